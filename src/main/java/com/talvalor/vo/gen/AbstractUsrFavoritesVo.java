package com.talvalor.vo.gen;

/**
 * Base value object for a user's favorite.
 */
abstract public class AbstractUsrFavoritesVo extends BasicVo {
    /**
     * Both fields are compared by equals and by isSame, so the two methods always give the same
     * result for this class.
     */
    private String usrLogin;
    private Integer fncFavId;

    public String getUsrLogin(){
        return this.usrLogin;
    }

    /**
     * Assigns without calling setEntitySyncType, so the PO is not marked as changed. Use
     * setUsrLoginCmp when the change must be recorded.
     */
    public void setUsrLogin(String usrLogin){
        this.usrLogin = usrLogin;
    }

    /**
     * Updates usrLogin if not equal to the value in this PO, marks PO as changed 
     */
    public void setUsrLoginCmp(String usrLogin){
        // Only a real difference marks the PO. Non-null to null is a change, because equals(null)
        // is false. Null to null is not a change.
        if (this.usrLogin != null) {
            if (!this.usrLogin.equals(usrLogin)) {
                this.usrLogin = usrLogin;
                setEntitySyncType(3);
            }
        }else if (usrLogin != null){//PO has null and value is not null
            this.usrLogin = usrLogin;
            setEntitySyncType(3);
        }
    }

    public Integer getFncFavId(){
        return this.fncFavId;
    }

    public void setFncFavId(Integer fncFavId){
        this.fncFavId = fncFavId;
    }

    /**
     * Updates fncFavId if not equal to the value in this PO, marks PO as changed 
     */
    public void setFncFavIdCmp(Integer fncFavId){
        if (this.fncFavId != null) {
            if (!this.fncFavId.equals(fncFavId)) {
                this.fncFavId = fncFavId;
                setEntitySyncType(3);
            }
        }else if (fncFavId != null){//PO has null and value is not null
            this.fncFavId = fncFavId;
            setEntitySyncType(3);
        }
    }

    /** Compares all the fields of the vo, 
     *  returns true only if all the fields below have the same value
     */
    @Override
    public boolean equals(Object obj){
        // instanceof accepts any subclass of this class. The same reference or both-null fields
        // pass each check, and a single null side fails it.
        if (obj instanceof AbstractUsrFavoritesVo){
            AbstractUsrFavoritesVo vo=(AbstractUsrFavoritesVo)obj;
            if(this.getUsrLogin() != vo.getUsrLogin() && (this.getUsrLogin() == null || this.getUsrLogin() != null && !this.getUsrLogin().equals(vo.getUsrLogin()))){
                return false;
            }
            if(this.getFncFavId() != vo.getFncFavId() && (this.getFncFavId() == null || this.getFncFavId() != null && !this.getFncFavId().equals(vo.getFncFavId()))){
                return false;
            }
            return true;
        }
        
        return false;
    }

    /** Compares all the fields of the vo, 
     *  returns true only if all the fields below have the same value
     */
    @Override
    public boolean isSame(Object obj){
        if (obj instanceof AbstractUsrFavoritesVo){
            AbstractUsrFavoritesVo vo=(AbstractUsrFavoritesVo)obj;
            if(this.getUsrLogin() != vo.getUsrLogin() && (this.getUsrLogin() == null || this.getUsrLogin() != null && !this.getUsrLogin().equals(vo.getUsrLogin()))){
                return false;
            }
            if(this.getFncFavId() != vo.getFncFavId() && (this.getFncFavId() == null || this.getFncFavId() != null && !this.getFncFavId().equals(vo.getFncFavId()))){
                return false;
            }
            return true;
        }
        
        return false;
    }
}
