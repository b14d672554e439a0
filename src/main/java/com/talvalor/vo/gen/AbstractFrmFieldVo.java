/*
 * Holds a form field's values as nullable wrappers: environment, form, field-type, field,
 * attribute and parent-field ids, X and Y positions, and registration user, status and date. Plain
 * setters only assign. Cmp setters assign only when the value changes, and then call the inherited
 * setEntitySyncType(3). equals and hashCode use envId, frmId and frmFldId. isSame compares eight
 * fields and leaves out the registration fields.
 */
package com.talvalor.vo.gen;

public abstract class AbstractFrmFieldVo extends BasicVo {

    private Integer envId;
    private Integer frmId;
    /**
     * fldTypId is compared by isSame but not by equals, so an instance with a different fldTypId
     * still equals one holding the old value.
     */
    private Integer fldTypId;
    private java.lang.String regUser;
    private Integer regStatus;
    private java.util.Date regDate;
    /**
     * frmFldId joins envId and frmId as the only fields of equals and hashCode. Its place after
     * the registration fields in the declarations has no effect on either method.
     */
    private Integer frmFldId;
    private Integer attId;
    /**
     * The positions are plain Integers with no range check here; negative values or null are
     * stored as given.
     */
    private Integer frmFldPosX;
    private Integer frmFldPosY;
    /**
     * Stored as a bare Integer; nothing here checks it against any other instance or checks that
     * it differs from frmFldId.
     */
    private Integer frmFldIdFather;

    /**
     * Get envId attribute. 
     *
     * @return Integer
     */
    public Integer getEnvId() {
        return envId;
    }

    /**
     * Set envId attribute. 
     *
     * @param envId value.
     */
    public void setEnvId(Integer envId) {
        // Plain setter: it never calls setEntitySyncType, so only setEnvIdCmp records a change.
        this.envId = envId;
    }

    /**
     * Set EnvId attribute. 
     *
     * @param envId value.
     */
    public void setEnvIdCmp(Integer envId) {
        // Example: current null and argument 4 stores 4 and marks the object. Current 4 and
        // argument 4 does nothing. Current 4 and argument null stores null and marks the object,
        // because Integer.equals(null) is false.
        if (this.envId != null) {
            if (! this.envId.equals(envId)) {
                this.envId = envId;
                setEntitySyncType(3);
            }
        } else if (envId != null) {
            this.envId = envId;
            setEntitySyncType(3);
        }
    }

    /**
     * Get frmId attribute. 
     *
     * @return Integer
     */
    public Integer getFrmId() {
        return frmId;
    }

    /**
     * Set frmId attribute. 
     *
     * @param frmId value.
     */
    public void setFrmId(Integer frmId) {
        this.frmId = frmId;
    }

    /**
     * Set FrmId attribute. 
     *
     * @param frmId value.
     */
    public void setFrmIdCmp(Integer frmId) {
        if (this.frmId != null) {
            if (! this.frmId.equals(frmId)) {
                this.frmId = frmId;
                setEntitySyncType(3);
            }
        } else if (frmId != null) {
            this.frmId = frmId;
            setEntitySyncType(3);
        }
    }

    /**
     * Get fldTypId attribute. 
     *
     * @return Integer
     */
    public Integer getFldTypId() {
        return fldTypId;
    }

    /**
     * Set fldTypId attribute. 
     *
     * @param fldTypId value.
     */
    public void setFldTypId(Integer fldTypId) {
        this.fldTypId = fldTypId;
    }

    /**
     * Set FldTypId attribute. 
     *
     * @param fldTypId value.
     */
    public void setFldTypIdCmp(Integer fldTypId) {
        if (this.fldTypId != null) {
            if (! this.fldTypId.equals(fldTypId)) {
                this.fldTypId = fldTypId;
                setEntitySyncType(3);
            }
        } else if (fldTypId != null) {
            this.fldTypId = fldTypId;
            setEntitySyncType(3);
        }
    }

    /**
     * Get regUser attribute. 
     *
     * @return String
     */
    public java.lang.String getRegUser() {
        return regUser;
    }

    /**
     * Set regUser attribute. 
     *
     * @param regUser value.
     */
    public void setRegUser(java.lang.String regUser) {
        this.regUser = regUser;
    }

    /**
     * Set RegUser attribute. 
     *
     * @param regUser value.
     */
    public void setRegUserCmp(java.lang.String regUser) {
        if (this.regUser != null) {
            // String.equals compares content, so an equal string in a new object is not treated as
            // a change.
            if (! this.regUser.equals(regUser)) {
                this.regUser = regUser;
                setEntitySyncType(3);
            }
        } else if (regUser != null) {
            this.regUser = regUser;
            setEntitySyncType(3);
        }
    }

    /**
     * Get regStatus attribute. 
     *
     * @return Integer
     */
    @Override
    public Integer getRegStatus() {
        return regStatus;
    }

    /**
     * Set regStatus attribute. 
     *
     * @param regStatus value.
     */
    public void setRegStatus(Integer regStatus) {
        this.regStatus = regStatus;
    }

    /**
     * Set RegStatus attribute. 
     *
     * @param regStatus value.
     */
    public void setRegStatusCmp(Integer regStatus) {
        if (this.regStatus != null) {
            if (! this.regStatus.equals(regStatus)) {
                this.regStatus = regStatus;
                setEntitySyncType(3);
            }
        } else if (regStatus != null) {
            this.regStatus = regStatus;
            setEntitySyncType(3);
        }
    }

    /**
     * Get regDate attribute. 
     *
     * @return java.util.Date
     */
    public java.util.Date getRegDate() {
        return regDate;
    }

    /**
     * Set regDate attribute. 
     *
     * @param regDate value.
     */
    public void setRegDate(java.util.Date regDate) {
        this.regDate = regDate;
    }

    /**
     * Set RegDate attribute. 
     *
     * @param regDate value.
     */
    public void setRegDateCmp(java.util.Date regDate) {
        if (this.regDate != null) {
            // Date.equals compares the millisecond values, so a separate Date for the same instant
            // is not a change.
            if (! this.regDate.equals(regDate)) {
                this.regDate = regDate;
                setEntitySyncType(3);
            }
        } else if (regDate != null) {
            this.regDate = regDate;
            setEntitySyncType(3);
        }
    }

    /**
     * Get frmFldId attribute. 
     *
     * @return Integer
     */
    public Integer getFrmFldId() {
        return frmFldId;
    }

    /**
     * Set frmFldId attribute. 
     *
     * @param frmFldId value.
     */
    public void setFrmFldId(Integer frmFldId) {
        this.frmFldId = frmFldId;
    }

    /**
     * Set FrmFldId attribute. 
     *
     * @param frmFldId value.
     */
    public void setFrmFldIdCmp(Integer frmFldId) {
        if (this.frmFldId != null) {
            if (! this.frmFldId.equals(frmFldId)) {
                this.frmFldId = frmFldId;
                setEntitySyncType(3);
            }
        } else if (frmFldId != null) {
            this.frmFldId = frmFldId;
            setEntitySyncType(3);
        }
    }

    /**
     * Get attId attribute. 
     *
     * @return Integer
     */
    public Integer getAttId() {
        return attId;
    }

    /**
     * Set attId attribute. 
     *
     * @param attId value.
     */
    public void setAttId(Integer attId) {
        this.attId = attId;
    }

    /**
     * Set AttId attribute. 
     *
     * @param attId value.
     */
    public void setAttIdCmp(Integer attId) {
        if (this.attId != null) {
            if (! this.attId.equals(attId)) {
                this.attId = attId;
                setEntitySyncType(3);
            }
        } else if (attId != null) {
            this.attId = attId;
            setEntitySyncType(3);
        }
    }

    /**
     * Get frmFldPosX attribute. 
     *
     * @return Integer
     */
    public Integer getFrmFldPosX() {
        return frmFldPosX;
    }

    /**
     * Set frmFldPosX attribute. 
     *
     * @param frmFldPosX value.
     */
    public void setFrmFldPosX(Integer frmFldPosX) {
        this.frmFldPosX = frmFldPosX;
    }

    /**
     * Set FrmFldPosX attribute. 
     *
     * @param frmFldPosX value.
     */
    public void setFrmFldPosXCmp(Integer frmFldPosX) {
        // Each coordinate has its own Cmp setter. Moving a field on both axes calls
        // setEntitySyncType(3) twice, once per changed coordinate; moving it on one axis calls it
        // once.
        if (this.frmFldPosX != null) {
            if (! this.frmFldPosX.equals(frmFldPosX)) {
                this.frmFldPosX = frmFldPosX;
                setEntitySyncType(3);
            }
        } else if (frmFldPosX != null) {
            this.frmFldPosX = frmFldPosX;
            setEntitySyncType(3);
        }
    }

    /**
     * Get frmFldPosY attribute. 
     *
     * @return Integer
     */
    public Integer getFrmFldPosY() {
        return frmFldPosY;
    }

    /**
     * Set frmFldPosY attribute. 
     *
     * @param frmFldPosY value.
     */
    public void setFrmFldPosY(Integer frmFldPosY) {
        this.frmFldPosY = frmFldPosY;
    }

    /**
     * Set FrmFldPosY attribute. 
     *
     * @param frmFldPosY value.
     */
    public void setFrmFldPosYCmp(Integer frmFldPosY) {
        if (this.frmFldPosY != null) {
            if (! this.frmFldPosY.equals(frmFldPosY)) {
                this.frmFldPosY = frmFldPosY;
                setEntitySyncType(3);
            }
        } else if (frmFldPosY != null) {
            this.frmFldPosY = frmFldPosY;
            setEntitySyncType(3);
        }
    }

    /**
     * Get frmFldIdFather attribute. 
     *
     * @return Integer
     */
    public Integer getFrmFldIdFather() {
        return frmFldIdFather;
    }

    /**
     * Set frmFldIdFather attribute. 
     *
     * @param frmFldIdFather value.
     */
    public void setFrmFldIdFather(Integer frmFldIdFather) {
        this.frmFldIdFather = frmFldIdFather;
    }

    /**
     * Set FrmFldIdFather attribute. 
     *
     * @param frmFldIdFather value.
     */
    public void setFrmFldIdFatherCmp(Integer frmFldIdFather) {
        if (this.frmFldIdFather != null) {
            if (! this.frmFldIdFather.equals(frmFldIdFather)) {
                this.frmFldIdFather = frmFldIdFather;
                setEntitySyncType(3);
            }
        } else if (frmFldIdFather != null) {
            this.frmFldIdFather = frmFldIdFather;
            setEntitySyncType(3);
        }
    }
    
    /**
     * Equality uses envId, frmId and frmFldId only; position, parent, type and attribute are
     * ignored, so two instances of the same field at different positions are equal. null fails
     * instanceof and returns false. Any subclass passes instanceof.
     */
    @Override
    public boolean equals(final Object other) {
        if (!(other instanceof AbstractFrmFieldVo)) {
            return false;
        }
        AbstractFrmFieldVo castOther = (AbstractFrmFieldVo)other;
        // Per field, == catches both-null or the same object, and otherwise a non-null left side
        // decides through equals. Null on the left against a value on the right is unequal.
        return ((this.getEnvId() == castOther.getEnvId()) || (this.getEnvId() != null && this.getEnvId().equals(castOther.getEnvId()))) && ((this.getFrmId() == castOther.getFrmId()) || (this.getFrmId() != null && this.getFrmId().equals(castOther.getFrmId()))) && ((this.getFrmFldId() == castOther.getFrmFldId()) || (this.getFrmFldId() != null && this.getFrmFldId().equals(castOther.getFrmFldId())));
    }

    /**
     * Hash code built from the same fields that equals compares.
     */
    @Override
    public int hashCode() {
        // Starts at 17 and multiplies by 37 before adding each field's hash, with null as 0, so
        // the order of the fields matters. Example: envId 1, frmId 2 and frmFldId 3 give 630,
        // 23312, then 862547; all three null give 861101. int arithmetic wraps on overflow, so
        // large ids still yield a fixed value.
        int result = 17;
        result = 37 * result + (this.getEnvId() == null ? 0 : this.getEnvId().hashCode());
        result = 37 * result + (this.getFrmId() == null ? 0 : this.getFrmId().hashCode());
        result = 37 * result + (this.getFrmFldId() == null ? 0 : this.getFrmFldId().hashCode());
        return result;
    }

    /**
     * isSame compares envId, frmId, fldTypId, frmFldId, attId, both positions and frmFldIdFather,
     * so moving a field makes it differ here while it stays equal.
     */
    @Override
    public boolean isSame(final Object other) {
        if (!(other instanceof AbstractFrmFieldVo)) {
            return false;
        }
        AbstractFrmFieldVo castOther = (AbstractFrmFieldVo)other;
        // Uses the same null-safe clause per field as equals, and stops at the first mismatch
        // through &&.
        return ((this.getEnvId() == castOther.getEnvId()) || (this.getEnvId() != null && this.getEnvId().equals(castOther.getEnvId()))) && ((this.getFrmId() == castOther.getFrmId()) || (this.getFrmId() != null && this.getFrmId().equals(castOther.getFrmId()))) && ((this.getFldTypId() == castOther.getFldTypId()) || (this.getFldTypId() != null && this.getFldTypId().equals(castOther.getFldTypId()))) && ((this.getFrmFldId() == castOther.getFrmFldId()) || (this.getFrmFldId() != null && this.getFrmFldId().equals(castOther.getFrmFldId()))) && ((this.getAttId() == castOther.getAttId()) || (this.getAttId() != null && this.getAttId().equals(castOther.getAttId()))) && ((this.getFrmFldPosX() == castOther.getFrmFldPosX()) || (this.getFrmFldPosX() != null && this.getFrmFldPosX().equals(castOther.getFrmFldPosX()))) && ((this.getFrmFldPosY() == castOther.getFrmFldPosY()) || (this.getFrmFldPosY() != null && this.getFrmFldPosY().equals(castOther.getFrmFldPosY()))) && ((this.getFrmFldIdFather() == castOther.getFrmFldIdFather()) || (this.getFrmFldIdFather() != null && this.getFrmFldIdFather().equals(castOther.getFrmFldIdFather())));
    } 
}
