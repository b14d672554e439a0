/*
 * Holds seven nullable fields, each with a getter, a plain setter and a Cmp setter. The Cmp setter
 * calls the inherited setEntitySyncType(3) only when the value actually changes. equals and
 * hashCode agree on a three-field key: envId, mesModActTypeId and enaObjElementIde. This keeps
 * equal instances in the same hash bucket. isSame is stricter and also compares
 * enaObjSecurityFlag, so two instances can be equal without being the same. regUser, regStatus and
 * regDate appear in none of the three methods.
 */
package com.talvalor.vo.gen;

/**
 * VO AbstractEnableObjectVo
 *
 */
public abstract class AbstractEnableObjectVo extends BasicVo {

    /**
     * envId, mesModActTypeId and enaObjElementIde are the key shared by equals, hashCode and
     * isSame.
     */
    private java.lang.Integer envId;
    private java.lang.Integer mesModActTypeId;
    private java.lang.String enaObjElementIde;
    /**
     * Compared only by isSame, not by equals or hashCode.
     */
    private java.lang.String enaObjSecurityFlag;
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
     * Nothing happens when value equals the current one, including null to null. Otherwise the
     * setter assigns and calls setEntitySyncType(3). A change here also changes equals and
     * hashCode, since envId is part of the key.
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
     * Because this field is in the hash key, changing it through either setter moves the instance
     * to a different hashCode. A hash-based collection holding it under the old value will not
     * find it afterwards.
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
    
    public java.lang.String getEnaObjSecurityFlag() {
        return this.enaObjSecurityFlag;
    }

    public void setEnaObjSecurityFlag(java.lang.String value) {
        this.enaObjSecurityFlag = value;
    }

    /**
     * A real change to this flag calls setEntitySyncType(3) but leaves equals and hashCode
     * unaffected. Only isSame notices it.
     */
    public void setEnaObjSecurityFlagCmp(java.lang.String value) {
        if (this.enaObjSecurityFlag != null) {
            if (!this.enaObjSecurityFlag.equals(value)) {
                this.enaObjSecurityFlag = value;
                setEntitySyncType(3);
            }
        } else {
            if (value != null) {
                this.enaObjSecurityFlag = value;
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
    
    /**
     * Overrides the supertype's getRegStatus. The field itself is not used in equals, hashCode or
     * isSame.
     */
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
     * A null current date with a null value leaves the object unmarked. A non-null current date
     * with a null value assigns null and marks the object.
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
     * Uses the same null-aware test per field as isSame, but stops after the three key fields. A
     * null other fails instanceof and yields false.
     */
    @Override
    public boolean equals(Object other) {
        if (other instanceof AbstractEnableObjectVo)
        {
            AbstractEnableObjectVo castOther = (AbstractEnableObjectVo)other;
            return 
                (this.getEnvId() == castOther.getEnvId() || this.getEnvId() != null && this.getEnvId().equals(castOther.getEnvId()) )                && (this.getMesModActTypeId() == castOther.getMesModActTypeId() || this.getMesModActTypeId() != null && this.getMesModActTypeId().equals(castOther.getMesModActTypeId()) )                && (this.getEnaObjElementIde() == castOther.getEnaObjElementIde() || this.getEnaObjElementIde() != null && this.getEnaObjElementIde().equals(castOther.getEnaObjElementIde()) );        }
        else return false;
    }

    /**
     * Uses the 17/31 scheme, with null contributing 0, over the same fields as equals so that
     * equal instances hash alike. With all three null the result is 17, then 527, then 16337, then
     * 506447. With only envId = 1 it is 528, then 16368, then 507408.
     */
    @Override
    public int hashCode() {
        int result = 17;
        result = 31 * result + (this.getEnvId() == null ? 0 : this.getEnvId().hashCode());
        result = 31 * result + (this.getMesModActTypeId() == null ? 0 : this.getMesModActTypeId().hashCode());
        result = 31 * result + (this.getEnaObjElementIde() == null ? 0 : this.getEnaObjElementIde().hashCode());
        return result;
    }

    /**
     * Example: two instances with the same three key values but enaObjSecurityFlag "Y" on one and
     * null on the other are equal and share a hash, yet this returns false.
     */
    @Override
    public boolean isSame(Object other) {
        if (other instanceof AbstractEnableObjectVo)
        {
            AbstractEnableObjectVo castOther = (AbstractEnableObjectVo)other;
            return 
                (this.getEnvId() == castOther.getEnvId() || this.getEnvId() != null && this.getEnvId().equals(castOther.getEnvId()) )                && (this.getMesModActTypeId() == castOther.getMesModActTypeId() || this.getMesModActTypeId() != null && this.getMesModActTypeId().equals(castOther.getMesModActTypeId()) )                && (this.getEnaObjElementIde() == castOther.getEnaObjElementIde() || this.getEnaObjElementIde() != null && this.getEnaObjElementIde().equals(castOther.getEnaObjElementIde()) )                && (this.getEnaObjSecurityFlag() == castOther.getEnaObjSecurityFlag() || this.getEnaObjSecurityFlag() != null && this.getEnaObjSecurityFlag().equals(castOther.getEnaObjSecurityFlag()) );        }
        else return false;
    }
}
