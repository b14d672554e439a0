package com.talvalor.vo.gen;

/**
 * Base value object for a user's dashboard.
 */
abstract public class AbstractUsrDashboardVo extends BasicVo {
    /**
     * usrLogin, envId and dshId are the key fields that equals compares. usrDshFlags is compared
     * only by isSame.
     */
    private String usrLogin;
    private Integer envId;
    private Integer dshId;
    private String usrDshFlags;

    public String getUsrLogin(){
        return this.usrLogin;
    }

    /**
     * The plain setters assign without calling setEntitySyncType, so the PO is not marked as
     * changed. The Cmp variants are the ones that mark it.
     */
    public void setUsrLogin(String usrLogin){
        this.usrLogin = usrLogin;
    }

    /**
     * Updates usrLogin if not equal to the value in this PO, marks PO as changed 
     */
    public void setUsrLoginCmp(String usrLogin){
        // Replacing a non-null value with null counts as a change, because equals(null) is false.
        // Null replaced by null leaves the sync type untouched.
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

    public Integer getEnvId(){
        return this.envId;
    }

    public void setEnvId(Integer envId){
        this.envId = envId;
    }

    /**
     * Updates envId if not equal to the value in this PO, marks PO as changed 
     */
    public void setEnvIdCmp(Integer envId){
        if (this.envId != null) {
            if (!this.envId.equals(envId)) {
                this.envId = envId;
                setEntitySyncType(3);
            }
        }else if (envId != null){//PO has null and value is not null
            this.envId = envId;
            setEntitySyncType(3);
        }
    }

    public Integer getDshId(){
        return this.dshId;
    }

    public void setDshId(Integer dshId){
        this.dshId = dshId;
    }

    /**
     * Updates dshId if not equal to the value in this PO, marks PO as changed 
     */
    public void setDshIdCmp(Integer dshId){
        if (this.dshId != null) {
            if (!this.dshId.equals(dshId)) {
                this.dshId = dshId;
                setEntitySyncType(3);
            }
        }else if (dshId != null){//PO has null and value is not null
            this.dshId = dshId;
            setEntitySyncType(3);
        }
    }

    public String getUsrDshFlags(){
        return this.usrDshFlags;
    }

    public void setUsrDshFlags(String usrDshFlags){
        this.usrDshFlags = usrDshFlags;
    }

    /**
     * Updates usrDshFlags if not equal to the value in this PO, marks PO as changed 
     */
    public void setUsrDshFlagsCmp(String usrDshFlags){
        if (this.usrDshFlags != null) {
            if (!this.usrDshFlags.equals(usrDshFlags)) {
                this.usrDshFlags = usrDshFlags;
                setEntitySyncType(3);
            }
        }else if (usrDshFlags != null){//PO has null and value is not null
            this.usrDshFlags = usrDshFlags;
            setEntitySyncType(3);
        }
    }

    /** Compares the key fields of the vo, 
     *  returns true only if all the fields below have the same value
     */
    @Override
    public boolean equals(Object obj){
        // instanceof accepts any subclass, so two vos of different subclasses are equal when their
        // key fields match.
        if (obj instanceof AbstractUsrDashboardVo){
            AbstractUsrDashboardVo vo=(AbstractUsrDashboardVo)obj;
            // The same reference or both null passes. One null side fails: null against "a" fails
            // on the null test, and "a" against null fails because equals(null) is false.
            if(this.getUsrLogin() != vo.getUsrLogin() && (this.getUsrLogin() == null || this.getUsrLogin() != null && !this.getUsrLogin().equals(vo.getUsrLogin()))){
                return false;
            }
            if(this.getEnvId() != vo.getEnvId() && (this.getEnvId() == null || this.getEnvId() != null && !this.getEnvId().equals(vo.getEnvId()))){
                return false;
            }
            if(this.getDshId() != vo.getDshId() && (this.getDshId() == null || this.getDshId() != null && !this.getDshId().equals(vo.getDshId()))){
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
        if (obj instanceof AbstractUsrDashboardVo){
            AbstractUsrDashboardVo vo=(AbstractUsrDashboardVo)obj;
            // Unlike equals, this also compares usrDshFlags, so two vos can be equal yet not the
            // same when only their flags differ.
            if(this.getUsrLogin() != vo.getUsrLogin() && (this.getUsrLogin() == null || this.getUsrLogin() != null && !this.getUsrLogin().equals(vo.getUsrLogin()))){
                return false;
            }
            if(this.getEnvId() != vo.getEnvId() && (this.getEnvId() == null || this.getEnvId() != null && !this.getEnvId().equals(vo.getEnvId()))){
                return false;
            }
            if(this.getDshId() != vo.getDshId() && (this.getDshId() == null || this.getDshId() != null && !this.getDshId().equals(vo.getDshId()))){
                return false;
            }
            if(this.getUsrDshFlags() != vo.getUsrDshFlags() && (this.getUsrDshFlags() == null || this.getUsrDshFlags() != null && !this.getUsrDshFlags().equals(vo.getUsrDshFlags()))){
                return false;
            }
            return true;
        }
        
        return false;
    }
}
