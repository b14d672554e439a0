package com.talvalor.vo.gen;

/**
 * Base value object for a panel on a user's dashboard.
 */
abstract public class AbstractUsrDshPanelVo extends BasicVo {
    /**
     * The key fields compared by equals are usrLogin, envId, dshId, pnlId and dshPnlId.
     * usrDshPnlSection, usrDshPnlPosition and usrDshPnlFlags are compared only by isSame.
     */
    private String usrLogin;
    private Integer envId;
    private Integer dshId;
    private Integer pnlId;
    private Integer usrDshPnlSection;
    private Integer usrDshPnlPosition;
    private String usrDshPnlFlags;
    private Integer dshPnlId;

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

    public Integer getPnlId(){
        return this.pnlId;
    }

    public void setPnlId(Integer pnlId){
        this.pnlId = pnlId;
    }

    /**
     * Updates pnlId if not equal to the value in this PO, marks PO as changed 
     */
    public void setPnlIdCmp(Integer pnlId){
        if (this.pnlId != null) {
            if (!this.pnlId.equals(pnlId)) {
                this.pnlId = pnlId;
                setEntitySyncType(3);
            }
        }else if (pnlId != null){//PO has null and value is not null
            this.pnlId = pnlId;
            setEntitySyncType(3);
        }
    }

    public Integer getUsrDshPnlSection(){
        return this.usrDshPnlSection;
    }

    public void setUsrDshPnlSection(Integer usrDshPnlSection){
        this.usrDshPnlSection = usrDshPnlSection;
    }

    /**
     * Updates usrDshPnlSection if not equal to the value in this PO, marks PO as changed 
     */
    public void setUsrDshPnlSectionCmp(Integer usrDshPnlSection){
        // Integer.equals compares values, not boxes. Passing a new Integer 1000 when the field
        // already holds a different Integer 1000 leaves the PO unmarked.
        if (this.usrDshPnlSection != null) {
            if (!this.usrDshPnlSection.equals(usrDshPnlSection)) {
                this.usrDshPnlSection = usrDshPnlSection;
                setEntitySyncType(3);
            }
        }else if (usrDshPnlSection != null){//PO has null and value is not null
            this.usrDshPnlSection = usrDshPnlSection;
            setEntitySyncType(3);
        }
    }

    public Integer getUsrDshPnlPosition(){
        return this.usrDshPnlPosition;
    }

    public void setUsrDshPnlPosition(Integer usrDshPnlPosition){
        this.usrDshPnlPosition = usrDshPnlPosition;
    }

    /**
     * Updates usrDshPnlPosition if not equal to the value in this PO, marks PO as changed 
     */
    public void setUsrDshPnlPositionCmp(Integer usrDshPnlPosition){
        if (this.usrDshPnlPosition != null) {
            if (!this.usrDshPnlPosition.equals(usrDshPnlPosition)) {
                this.usrDshPnlPosition = usrDshPnlPosition;
                setEntitySyncType(3);
            }
        }else if (usrDshPnlPosition != null){//PO has null and value is not null
            this.usrDshPnlPosition = usrDshPnlPosition;
            setEntitySyncType(3);
        }
    }

    public String getUsrDshPnlFlags(){
        return this.usrDshPnlFlags;
    }

    public void setUsrDshPnlFlags(String usrDshPnlFlags){
        this.usrDshPnlFlags = usrDshPnlFlags;
    }

    /**
     * Updates usrDshPnlFlags if not equal to the value in this PO, marks PO as changed 
     */
    public void setUsrDshPnlFlagsCmp(String usrDshPnlFlags){
        if (this.usrDshPnlFlags != null) {
            if (!this.usrDshPnlFlags.equals(usrDshPnlFlags)) {
                this.usrDshPnlFlags = usrDshPnlFlags;
                setEntitySyncType(3);
            }
        }else if (usrDshPnlFlags != null){//PO has null and value is not null
            this.usrDshPnlFlags = usrDshPnlFlags;
            setEntitySyncType(3);
        }
    }

    public Integer getDshPnlId(){
        return this.dshPnlId;
    }

    public void setDshPnlId(Integer dshPnlId){
        this.dshPnlId = dshPnlId;
    }

    /**
     * Updates dshPnlId if not equal to the value in this PO, marks PO as changed 
     */
    public void setDshPnlIdCmp(Integer dshPnlId){
        if (this.dshPnlId != null) {
            if (!this.dshPnlId.equals(dshPnlId)) {
                this.dshPnlId = dshPnlId;
                setEntitySyncType(3);
            }
        }else if (dshPnlId != null){//PO has null and value is not null
            this.dshPnlId = dshPnlId;
            setEntitySyncType(3);
        }
    }

    /** Compares the key fields of the vo, 
     *  returns true only if all the fields below have the same value
     */
    @Override
    public boolean equals(Object obj){
        // instanceof accepts any subclass of this class, so vos of different subclasses are equal
        // when their key fields match.
        if (obj instanceof AbstractUsrDshPanelVo){
            AbstractUsrDshPanelVo vo=(AbstractUsrDshPanelVo)obj;
            if(this.getUsrLogin() != vo.getUsrLogin() && (this.getUsrLogin() == null || this.getUsrLogin() != null && !this.getUsrLogin().equals(vo.getUsrLogin()))){
                return false;
            }
            // The != test compares references. Two separate Integer boxes holding 1000 pass it,
            // and equals then finds them equal, so the check continues instead of failing.
            if(this.getEnvId() != vo.getEnvId() && (this.getEnvId() == null || this.getEnvId() != null && !this.getEnvId().equals(vo.getEnvId()))){
                return false;
            }
            if(this.getDshId() != vo.getDshId() && (this.getDshId() == null || this.getDshId() != null && !this.getDshId().equals(vo.getDshId()))){
                return false;
            }
            if(this.getPnlId() != vo.getPnlId() && (this.getPnlId() == null || this.getPnlId() != null && !this.getPnlId().equals(vo.getPnlId()))){
                return false;
            }
            // dshPnlId is part of the key here even though it is declared after the non-key
            // fields.
            if(this.getDshPnlId() != vo.getDshPnlId() && (this.getDshPnlId() == null || this.getDshPnlId() != null && !this.getDshPnlId().equals(vo.getDshPnlId()))){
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
        // Compares every field, so a vo can be equal by key yet not the same.
        if (obj instanceof AbstractUsrDshPanelVo){
            AbstractUsrDshPanelVo vo=(AbstractUsrDshPanelVo)obj;
            if(this.getUsrLogin() != vo.getUsrLogin() && (this.getUsrLogin() == null || this.getUsrLogin() != null && !this.getUsrLogin().equals(vo.getUsrLogin()))){
                return false;
            }
            if(this.getEnvId() != vo.getEnvId() && (this.getEnvId() == null || this.getEnvId() != null && !this.getEnvId().equals(vo.getEnvId()))){
                return false;
            }
            if(this.getDshId() != vo.getDshId() && (this.getDshId() == null || this.getDshId() != null && !this.getDshId().equals(vo.getDshId()))){
                return false;
            }
            if(this.getPnlId() != vo.getPnlId() && (this.getPnlId() == null || this.getPnlId() != null && !this.getPnlId().equals(vo.getPnlId()))){
                return false;
            }
            // A panel that only moved to another section or position is still equal by key but no
            // longer the same.
            if(this.getUsrDshPnlSection() != vo.getUsrDshPnlSection() && (this.getUsrDshPnlSection() == null || this.getUsrDshPnlSection() != null && !this.getUsrDshPnlSection().equals(vo.getUsrDshPnlSection()))){
                return false;
            }
            if(this.getUsrDshPnlPosition() != vo.getUsrDshPnlPosition() && (this.getUsrDshPnlPosition() == null || this.getUsrDshPnlPosition() != null && !this.getUsrDshPnlPosition().equals(vo.getUsrDshPnlPosition()))){
                return false;
            }
            if(this.getUsrDshPnlFlags() != vo.getUsrDshPnlFlags() && (this.getUsrDshPnlFlags() == null || this.getUsrDshPnlFlags() != null && !this.getUsrDshPnlFlags().equals(vo.getUsrDshPnlFlags()))){
                return false;
            }
            if(this.getDshPnlId() != vo.getDshPnlId() && (this.getDshPnlId() == null || this.getDshPnlId() != null && !this.getDshPnlId().equals(vo.getDshPnlId()))){
                return false;
            }
            return true;
        }
        
        return false;
    }
}
