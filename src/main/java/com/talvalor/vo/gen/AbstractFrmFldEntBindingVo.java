/*
 * Holds environment, form and business-entity ids, three attribute ids and registration user,
 * status and date, all as nullable wrappers. Plain setters only assign. Cmp setters assign only
 * when the value changes, and then call the inherited setEntitySyncType(3). equals compares five
 * fields and leaves out attIdEnt, which isSame adds. Neither method compares the registration
 * fields.
 */
package com.talvalor.vo.gen;

public abstract class AbstractFrmFldEntBindingVo extends BasicVo {

    private Integer envId;
    private Integer frmId;
    /**
     * busEntId is compared by both equals and isSame.
     */
    private Integer busEntId;
    /**
     * attIdBnd, attIdEnt and attIdFrm are independent values with no link enforced between them
     * here; of the three, only attIdEnt is left out of equals.
     */
    private Integer attIdBnd;
    private Integer attIdEnt;
    private Integer attIdFrm;
    private java.lang.String regUser;
    private Integer regStatus;
    private java.util.Date regDate;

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
        // Assigns without calling setEntitySyncType, so no change is recorded even when the value
        // differs.
        this.envId = envId;
    }

    /**
     * Set EnvId attribute. 
     *
     * @param envId value.
     */
    public void setEnvIdCmp(Integer envId) {
        // Example: current 2 and argument 3 stores 3 and marks the object. Current 2 and argument
        // 2 does nothing. Current null and argument null does nothing. Current 2 and argument null
        // clears the field and marks the object.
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
     * Get busEntId attribute. 
     *
     * @return Integer
     */
    public Integer getBusEntId() {
        return busEntId;
    }

    /**
     * Set busEntId attribute. 
     *
     * @param busEntId value.
     */
    public void setBusEntId(Integer busEntId) {
        this.busEntId = busEntId;
    }

    /**
     * Set BusEntId attribute. 
     *
     * @param busEntId value.
     */
    public void setBusEntIdCmp(Integer busEntId) {
        if (this.busEntId != null) {
            if (! this.busEntId.equals(busEntId)) {
                this.busEntId = busEntId;
                setEntitySyncType(3);
            }
        } else if (busEntId != null) {
            this.busEntId = busEntId;
            setEntitySyncType(3);
        }
    }

    /**
     * Get attIdBnd attribute. 
     *
     * @return Integer
     */
    public Integer getAttIdBnd() {
        return attIdBnd;
    }

    /**
     * Set attIdBnd attribute. 
     *
     * @param attIdBnd value.
     */
    public void setAttIdBnd(Integer attIdBnd) {
        this.attIdBnd = attIdBnd;
    }

    /**
     * Set AttIdBnd attribute. 
     *
     * @param attIdBnd value.
     */
    public void setAttIdBndCmp(Integer attIdBnd) {
        // attIdBnd is an equals field, so changing it through this setter also changes the result
        // of equals against instances that still hold the old value.
        if (this.attIdBnd != null) {
            if (! this.attIdBnd.equals(attIdBnd)) {
                this.attIdBnd = attIdBnd;
                setEntitySyncType(3);
            }
        } else if (attIdBnd != null) {
            this.attIdBnd = attIdBnd;
            setEntitySyncType(3);
        }
    }

    /**
     * Get attIdEnt attribute. 
     *
     * @return Integer
     */
    public Integer getAttIdEnt() {
        return attIdEnt;
    }

    /**
     * Set attIdEnt attribute. 
     *
     * @param attIdEnt value.
     */
    public void setAttIdEnt(Integer attIdEnt) {
        this.attIdEnt = attIdEnt;
    }

    /**
     * Set AttIdEnt attribute. 
     *
     * @param attIdEnt value.
     */
    public void setAttIdEntCmp(Integer attIdEnt) {
        // A change of attIdEnt is marked like any other, but it affects only isSame, not equals.
        if (this.attIdEnt != null) {
            if (! this.attIdEnt.equals(attIdEnt)) {
                this.attIdEnt = attIdEnt;
                setEntitySyncType(3);
            }
        } else if (attIdEnt != null) {
            this.attIdEnt = attIdEnt;
            setEntitySyncType(3);
        }
    }

    /**
     * Get attIdFrm attribute. 
     *
     * @return Integer
     */
    public Integer getAttIdFrm() {
        return attIdFrm;
    }

    /**
     * Set attIdFrm attribute. 
     *
     * @param attIdFrm value.
     */
    public void setAttIdFrm(Integer attIdFrm) {
        this.attIdFrm = attIdFrm;
    }

    /**
     * Set AttIdFrm attribute. 
     *
     * @param attIdFrm value.
     */
    public void setAttIdFrmCmp(Integer attIdFrm) {
        if (this.attIdFrm != null) {
            if (! this.attIdFrm.equals(attIdFrm)) {
                this.attIdFrm = attIdFrm;
                setEntitySyncType(3);
            }
        } else if (attIdFrm != null) {
            this.attIdFrm = attIdFrm;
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
            // String.equals compares content, so the same text in a new object is not a change.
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
            // Date.equals compares the millisecond values, so only a different instant counts as a
            // change.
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
     * Equality uses envId, frmId, attIdBnd, busEntId and attIdFrm. The order of the checks affects
     * only where && stops, not the result. null fails instanceof and returns false.
     */
    @Override
    public boolean equals(final Object other) {
        if (!(other instanceof AbstractFrmFldEntBindingVo)) {
            return false;
        }
        AbstractFrmFldEntBindingVo castOther = (AbstractFrmFldEntBindingVo)other;
        // Example: two instances with envId 1, frmId 2, busEntId 3, attIdBnd 4 and attIdFrm 5, one
        // with attIdEnt 6 and the other with attIdEnt 9, are equal here but not the same under
        // isSame.
        return ((this.getEnvId() == castOther.getEnvId()) || (this.getEnvId() != null && this.getEnvId().equals(castOther.getEnvId()))) && ((this.getFrmId() == castOther.getFrmId()) || (this.getFrmId() != null && this.getFrmId().equals(castOther.getFrmId()))) && ((this.getAttIdBnd() == castOther.getAttIdBnd()) || (this.getAttIdBnd() != null && this.getAttIdBnd().equals(castOther.getAttIdBnd()))) && ((this.getBusEntId() == castOther.getBusEntId()) || (this.getBusEntId() != null && this.getBusEntId().equals(castOther.getBusEntId()))) && ((this.getAttIdFrm() == castOther.getAttIdFrm()) || (this.getAttIdFrm() != null && this.getAttIdFrm().equals(castOther.getAttIdFrm())));
    }

    /**
     * isSame compares envId, frmId, busEntId, attIdBnd, attIdEnt and attIdFrm; the registration
     * user, status and date are ignored.
     */
    @Override
    public boolean isSame(final Object other) {
        if (!(other instanceof AbstractFrmFldEntBindingVo)) {
            return false;
        }
        AbstractFrmFldEntBindingVo castOther = (AbstractFrmFldEntBindingVo)other;
        // Each field uses the same null-safe == or equals clause as equals, and the comparison
        // stops at the first field that differs.
        return ((this.getEnvId() == castOther.getEnvId()) || (this.getEnvId() != null && this.getEnvId().equals(castOther.getEnvId()))) && ((this.getFrmId() == castOther.getFrmId()) || (this.getFrmId() != null && this.getFrmId().equals(castOther.getFrmId()))) && ((this.getBusEntId() == castOther.getBusEntId()) || (this.getBusEntId() != null && this.getBusEntId().equals(castOther.getBusEntId()))) && ((this.getAttIdBnd() == castOther.getAttIdBnd()) || (this.getAttIdBnd() != null && this.getAttIdBnd().equals(castOther.getAttIdBnd()))) && ((this.getAttIdEnt() == castOther.getAttIdEnt()) || (this.getAttIdEnt() != null && this.getAttIdEnt().equals(castOther.getAttIdEnt()))) && ((this.getAttIdFrm() == castOther.getAttIdFrm()) || (this.getAttIdFrm() != null && this.getAttIdFrm().equals(castOther.getAttIdFrm())));
    } 
}
