package com.talvalor.vo.gen;

import java.util.Date;

/**
 * Base value object for a parameter of a panel on a user's dashboard.
 */
abstract public class AbstractUsrDshPnlParameterVo extends BasicVo {
    /**
     * The key fields compared by equals are usrLogin, envId, dshId, pnlId, pnlParId and dshPnlId.
     */
    private String usrLogin;
    private Integer envId;
    private Integer dshId;
    private Integer pnlId;
    private Integer pnlParId;
    /**
     * usrDshPnlParValueDte, usrDshPnlParValue and usrDshPnlVarValueNum hold the parameter's value.
     * Only isSame compares them.
     */
    private Date usrDshPnlParValueDte;
    private String usrDshPnlParValue;
    private Integer usrDshPnlVarValueNum;
    private Integer dshPnlId;

    public String getUsrLogin(){
        return this.usrLogin;
    }

    /**
     * Assigns without calling setEntitySyncType, so the PO is not marked as changed. The Cmp
     * variants are the ones that mark it.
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

    public Integer getPnlParId(){
        return this.pnlParId;
    }

    public void setPnlParId(Integer pnlParId){
        this.pnlParId = pnlParId;
    }

    /**
     * Updates pnlParId if not equal to the value in this PO, marks PO as changed 
     */
    public void setPnlParIdCmp(Integer pnlParId){
        if (this.pnlParId != null) {
            if (!this.pnlParId.equals(pnlParId)) {
                this.pnlParId = pnlParId;
                setEntitySyncType(3);
            }
        }else if (pnlParId != null){//PO has null and value is not null
            this.pnlParId = pnlParId;
            setEntitySyncType(3);
        }
    }

    public Date getUsrDshPnlParValueDte(){
        return this.usrDshPnlParValueDte;
    }

    public void setUsrDshPnlParValueDte(Date usrDshPnlParValueDte){
        // The Date is held by reference. Mutating the caller's Date afterwards changes this field
        // without setEntitySyncType being called.
        this.usrDshPnlParValueDte = usrDshPnlParValueDte;
    }

    /**
     * Updates usrDshPnlParValueDte if not equal to the value in this PO, marks PO as changed 
     */
    public void setUsrDshPnlParValueDteCmp(Date usrDshPnlParValueDte){
        // Date.equals compares the millisecond instant. A different Date object for the same
        // instant leaves the PO unmarked, and one a millisecond apart marks it.
        if (this.usrDshPnlParValueDte != null) {
            if (!this.usrDshPnlParValueDte.equals(usrDshPnlParValueDte)) {
                this.usrDshPnlParValueDte = usrDshPnlParValueDte;
                setEntitySyncType(3);
            }
        }else if (usrDshPnlParValueDte != null){//PO has null and value is not null
            this.usrDshPnlParValueDte = usrDshPnlParValueDte;
            setEntitySyncType(3);
        }
    }

    public String getUsrDshPnlParValue(){
        return this.usrDshPnlParValue;
    }

    public void setUsrDshPnlParValue(String usrDshPnlParValue){
        this.usrDshPnlParValue = usrDshPnlParValue;
    }

    /**
     * Updates usrDshPnlParValue if not equal to the value in this PO, marks PO as changed 
     */
    public void setUsrDshPnlParValueCmp(String usrDshPnlParValue){
        // Strings compare by content and are case-sensitive. An empty string is not null, so going
        // from null to "" marks a change.
        if (this.usrDshPnlParValue != null) {
            if (!this.usrDshPnlParValue.equals(usrDshPnlParValue)) {
                this.usrDshPnlParValue = usrDshPnlParValue;
                setEntitySyncType(3);
            }
        }else if (usrDshPnlParValue != null){//PO has null and value is not null
            this.usrDshPnlParValue = usrDshPnlParValue;
            setEntitySyncType(3);
        }
    }

    public Integer getUsrDshPnlVarValueNum(){
        return this.usrDshPnlVarValueNum;
    }

    public void setUsrDshPnlVarValueNum(Integer usrDshPnlVarValueNum){
        this.usrDshPnlVarValueNum = usrDshPnlVarValueNum;
    }

    /**
     * Updates usrDshPnlVarValueNum if not equal to the value in this PO, marks PO as changed 
     */
    public void setUsrDshPnlVarValueNumCmp(Integer usrDshPnlVarValueNum){
        if (this.usrDshPnlVarValueNum != null) {
            if (!this.usrDshPnlVarValueNum.equals(usrDshPnlVarValueNum)) {
                this.usrDshPnlVarValueNum = usrDshPnlVarValueNum;
                setEntitySyncType(3);
            }
        }else if (usrDshPnlVarValueNum != null){//PO has null and value is not null
            this.usrDshPnlVarValueNum = usrDshPnlVarValueNum;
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
        if (obj instanceof AbstractUsrDshPnlParameterVo){
            AbstractUsrDshPnlParameterVo vo=(AbstractUsrDshPnlParameterVo)obj;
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
            // pnlParId joins the panel key, so each parameter of the same panel is a distinct vo
            // under equals.
            if(this.getPnlParId() != vo.getPnlParId() && (this.getPnlParId() == null || this.getPnlParId() != null && !this.getPnlParId().equals(vo.getPnlParId()))){
                return false;
            }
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
        // Compares the key fields and also the three value fields. Two rows for the same parameter
        // with different values are equal but not the same.
        if (obj instanceof AbstractUsrDshPnlParameterVo){
            AbstractUsrDshPnlParameterVo vo=(AbstractUsrDshPnlParameterVo)obj;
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
            if(this.getPnlParId() != vo.getPnlParId() && (this.getPnlParId() == null || this.getPnlParId() != null && !this.getPnlParId().equals(vo.getPnlParId()))){
                return false;
            }
            // Dates are compared by instant. Two Date objects for the same millisecond match, but
            // a one-millisecond difference fails.
            if(this.getUsrDshPnlParValueDte() != vo.getUsrDshPnlParValueDte() && (this.getUsrDshPnlParValueDte() == null || this.getUsrDshPnlParValueDte() != null && !this.getUsrDshPnlParValueDte().equals(vo.getUsrDshPnlParValueDte()))){
                return false;
            }
            if(this.getUsrDshPnlParValue() != vo.getUsrDshPnlParValue() && (this.getUsrDshPnlParValue() == null || this.getUsrDshPnlParValue() != null && !this.getUsrDshPnlParValue().equals(vo.getUsrDshPnlParValue()))){
                return false;
            }
            if(this.getUsrDshPnlVarValueNum() != vo.getUsrDshPnlVarValueNum() && (this.getUsrDshPnlVarValueNum() == null || this.getUsrDshPnlVarValueNum() != null && !this.getUsrDshPnlVarValueNum().equals(vo.getUsrDshPnlVarValueNum()))){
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
