/*
 * Holds seven nullable fields of an abstract base that concrete subclasses extend. Each field has
 * a getter, a plain setter that always assigns, and a Cmp setter. The Cmp setter assigns and calls
 * the inherited setEntitySyncType(3) only when the new value differs from the current one,
 * comparing with null in mind. equals and isSame apply the same test to four fields: envId,
 * mesModActTypeId, enaObjElementIde and remAppId. regUser, regStatus and regDate take no part in
 * either comparison. No hashCode is declared in this class.
 */
package com.talvalor.vo.gen;

/**
 * VO AbstractEnaObjRemoteAppVo
 *
 */
public abstract class AbstractEnaObjRemoteAppVo extends BasicVo {

    /**
     * The first four fields form the key that equals and isSame compare. The three reg fields
     * below are only carried and never compared.
     */
    private java.lang.Integer envId;
    private java.lang.Integer mesModActTypeId;
    private java.lang.String enaObjElementIde;
    private java.lang.Integer remAppId;
    private java.lang.String regUser;
    private java.lang.Integer regStatus;
    private java.util.Date regDate;

    public java.lang.Integer getEnvId() {
        return this.envId;
    }

    public void setEnvId(java.lang.Integer value) {
        this.envId = value;
    }

    /**
     * Every Cmp setter in this class follows this shape. For example, current 5 and value 5
     * changes nothing. Going from 5 to 7, from 5 to null, or from null to 7 assigns the value and
     * calls setEntitySyncType(3). Going from null to null does nothing.
     */
    public void setEnvIdCmp(java.lang.Integer value) {
        if (this.envId != null) {
            if (!this.envId.equals(value)) {
                this.envId = value;
                setEntitySyncType(3);
            }
        } else {
            if (value != null) {
                this.envId = value;
                setEntitySyncType(3);
            }
        }
    }
    
    public java.lang.Integer getMesModActTypeId() {
        return this.mesModActTypeId;
    }

    public void setMesModActTypeId(java.lang.Integer value) {
        this.mesModActTypeId = value;
    }

    /**
     * The outer null check is needed because calling equals on a null current value would throw.
     * The null branch therefore handles the first assignment separately.
     */
    public void setMesModActTypeIdCmp(java.lang.Integer value) {
        if (this.mesModActTypeId != null) {
            if (!this.mesModActTypeId.equals(value)) {
                this.mesModActTypeId = value;
                setEntitySyncType(3);
            }
        } else {
            if (value != null) {
                this.mesModActTypeId = value;
                setEntitySyncType(3);
            }
        }
    }
    
    public java.lang.String getEnaObjElementIde() {
        return this.enaObjElementIde;
    }

    public void setEnaObjElementIde(java.lang.String value) {
        this.enaObjElementIde = value;
    }

    /**
     * Strings are compared by content. A different String object with the same characters is not a
     * change, so it neither assigns nor calls setEntitySyncType.
     */
    public void setEnaObjElementIdeCmp(java.lang.String value) {
        if (this.enaObjElementIde != null) {
            if (!this.enaObjElementIde.equals(value)) {
                this.enaObjElementIde = value;
                setEntitySyncType(3);
            }
        } else {
            if (value != null) {
                this.enaObjElementIde = value;
                setEntitySyncType(3);
            }
        }
    }
    
    public java.lang.Integer getRemAppId() {
        return this.remAppId;
    }

    public void setRemAppId(java.lang.Integer value) {
        this.remAppId = value;
    }

    public void setRemAppIdCmp(java.lang.Integer value) {
        if (this.remAppId != null) {
            if (!this.remAppId.equals(value)) {
                this.remAppId = value;
                setEntitySyncType(3);
            }
        } else {
            if (value != null) {
                this.remAppId = value;
                setEntitySyncType(3);
            }
        }
    }
    
    public java.lang.String getRegUser() {
        return this.regUser;
    }

    public void setRegUser(java.lang.String value) {
        this.regUser = value;
    }

    public void setRegUserCmp(java.lang.String value) {
        if (this.regUser != null) {
            if (!this.regUser.equals(value)) {
                this.regUser = value;
                setEntitySyncType(3);
            }
        } else {
            if (value != null) {
                this.regUser = value;
                setEntitySyncType(3);
            }
        }
    }
    
    @Override
    public java.lang.Integer getRegStatus() {
        return this.regStatus;
    }

    public void setRegStatus(java.lang.Integer value) {
        this.regStatus = value;
    }

    public void setRegStatusCmp(java.lang.Integer value) {
        if (this.regStatus != null) {
            if (!this.regStatus.equals(value)) {
                this.regStatus = value;
                setEntitySyncType(3);
            }
        } else {
            if (value != null) {
                this.regStatus = value;
                setEntitySyncType(3);
            }
        }
    }
    
    public java.util.Date getRegDate() {
        return this.regDate;
    }

    public void setRegDate(java.util.Date value) {
        this.regDate = value;
    }

    /**
     * Date.equals compares millisecond time values, so a different Date object for the same
     * instant counts as no change. When a change is detected, the field keeps the passed Date
     * reference itself.
     */
    public void setRegDateCmp(java.util.Date value) {
        if (this.regDate != null) {
            if (!this.regDate.equals(value)) {
                this.regDate = value;
                setEntitySyncType(3);
            }
        } else {
            if (value != null) {
                this.regDate = value;
                setEntitySyncType(3);
            }
        }
    }
    
    /**
     * Each key field matches when both sides are the same reference, which covers both being null,
     * or when this side is non-null and equals the other side. The == test comes first so that
     * equals is never called on a null. A null or foreign argument fails instanceof and gives
     * false.
     */
    @Override
    public boolean equals(Object other) {
        if (other instanceof AbstractEnaObjRemoteAppVo)
        {
            AbstractEnaObjRemoteAppVo castOther = (AbstractEnaObjRemoteAppVo)other;
            return 
                (this.getEnvId() == castOther.getEnvId() || this.getEnvId() != null && this.getEnvId().equals(castOther.getEnvId()) )                && (this.getMesModActTypeId() == castOther.getMesModActTypeId() || this.getMesModActTypeId() != null && this.getMesModActTypeId().equals(castOther.getMesModActTypeId()) )                && (this.getEnaObjElementIde() == castOther.getEnaObjElementIde() || this.getEnaObjElementIde() != null && this.getEnaObjElementIde().equals(castOther.getEnaObjElementIde()) )                && (this.getRemAppId() == castOther.getRemAppId() || this.getRemAppId() != null && this.getRemAppId().equals(castOther.getRemAppId()) );        }
        else return false;
    }

    /**
     * Applies exactly the same four-field test as equals. Two instances that differ only in
     * regUser, regStatus or regDate are therefore both equal and same.
     */
    @Override
    public boolean isSame(Object other) {
        if (other instanceof AbstractEnaObjRemoteAppVo)
        {
            AbstractEnaObjRemoteAppVo castOther = (AbstractEnaObjRemoteAppVo)other;
            return 
                (this.getEnvId() == castOther.getEnvId() || this.getEnvId() != null && this.getEnvId().equals(castOther.getEnvId()) )                && (this.getMesModActTypeId() == castOther.getMesModActTypeId() || this.getMesModActTypeId() != null && this.getMesModActTypeId().equals(castOther.getMesModActTypeId()) )                && (this.getEnaObjElementIde() == castOther.getEnaObjElementIde() || this.getEnaObjElementIde() != null && this.getEnaObjElementIde().equals(castOther.getEnaObjElementIde()) )                && (this.getRemAppId() == castOther.getRemAppId() || this.getRemAppId() != null && this.getRemAppId().equals(castOther.getRemAppId()) );        }
        else return false;
    }
}
