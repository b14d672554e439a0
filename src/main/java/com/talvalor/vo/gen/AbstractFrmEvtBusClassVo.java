/*
 * Holds one row's values as nullable wrappers: environment, form, event, business-class and
 * binding ids, an execution order, two skip-condition strings, and registration user, status and
 * date. Each field has two setters. The plain setter only assigns. The Cmp setter assigns only
 * when the value actually changes, and then calls the inherited setEntitySyncType(3), so a caller
 * who wants the instance marked only on a real change uses the Cmp form. equals and hashCode use
 * five fields. isSame compares eight fields and leaves out the three registration fields.
 */
package com.talvalor.vo.gen;

public abstract class AbstractFrmEvtBusClassVo extends BasicVo {

    /**
     * Every field here is a nullable wrapper; a null on both instances counts as a match in equals
     * and isSame.
     */
    private Integer envId;
    private Integer frmId;
    private Integer evtId;
    private Integer busClaId;
    /**
     * busClaParBndId is compared by isSame but not by equals or hashCode, so two instances that
     * differ only here are equal yet not the same.
     */
    private Integer busClaParBndId;
    /**
     * The execution order is part of equals and hashCode, so changing it on an object already held
     * in a HashSet or used as a HashMap key leaves it filed under its old hash.
     */
    private Integer frmEvtBusClaExecOrder;
    /**
     * regUser, regStatus and regDate take part in none of equals, hashCode or isSame.
     */
    private java.lang.String regUser;
    private Integer regStatus;
    private java.util.Date regDate;
    /**
     * Both skip-condition strings are compared only by isSame; equals ignores them.
     */
    private java.lang.String frmEvtBusClaSkipCond;
    private java.lang.String frmEvtBusClaSkipCondSql;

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
        // Assigns unconditionally, including the same value or null, and never calls
        // setEntitySyncType, so no change is recorded.
        this.envId = envId;
    }

    /**
     * Set EnvId attribute. 
     *
     * @param envId value.
     */
    public void setEnvIdCmp(Integer envId) {
        // The two branches cover every null case. With a current value, any different argument is
        // stored and marks the object; this includes null, because Integer.equals(null) is false.
        // With no current value, only a non-null argument is stored. Example: current 5 and
        // argument 5 changes nothing; current 5 and argument null clears the field and calls
        // setEntitySyncType(3); current null and argument null does nothing.
        if (this.envId != null) {
            if (! this.envId.equals(envId)) {
                this.envId = envId;
                // The mark is set only after the new value is stored. The call passes only the
                // code 3, the same for every field, so it carries nothing about which field
                // changed.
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
     * Get evtId attribute. 
     *
     * @return Integer
     */
    public Integer getEvtId() {
        return evtId;
    }

    /**
     * Set evtId attribute. 
     *
     * @param evtId value.
     */
    public void setEvtId(Integer evtId) {
        this.evtId = evtId;
    }

    /**
     * Set EvtId attribute. 
     *
     * @param evtId value.
     */
    public void setEvtIdCmp(Integer evtId) {
        if (this.evtId != null) {
            if (! this.evtId.equals(evtId)) {
                this.evtId = evtId;
                setEntitySyncType(3);
            }
        } else if (evtId != null) {
            this.evtId = evtId;
            setEntitySyncType(3);
        }
    }

    /**
     * Get busClaId attribute. 
     *
     * @return Integer
     */
    public Integer getBusClaId() {
        return busClaId;
    }

    /**
     * Set busClaId attribute. 
     *
     * @param busClaId value.
     */
    public void setBusClaId(Integer busClaId) {
        this.busClaId = busClaId;
    }

    /**
     * Set BusClaId attribute. 
     *
     * @param busClaId value.
     */
    public void setBusClaIdCmp(Integer busClaId) {
        if (this.busClaId != null) {
            if (! this.busClaId.equals(busClaId)) {
                this.busClaId = busClaId;
                setEntitySyncType(3);
            }
        } else if (busClaId != null) {
            this.busClaId = busClaId;
            setEntitySyncType(3);
        }
    }

    /**
     * Get busClaParBndId attribute. 
     *
     * @return Integer
     */
    public Integer getBusClaParBndId() {
        return busClaParBndId;
    }

    /**
     * Set busClaParBndId attribute. 
     *
     * @param busClaParBndId value.
     */
    public void setBusClaParBndId(Integer busClaParBndId) {
        this.busClaParBndId = busClaParBndId;
    }

    /**
     * Set BusClaParBndId attribute. 
     *
     * @param busClaParBndId value.
     */
    public void setBusClaParBndIdCmp(Integer busClaParBndId) {
        if (this.busClaParBndId != null) {
            if (! this.busClaParBndId.equals(busClaParBndId)) {
                this.busClaParBndId = busClaParBndId;
                setEntitySyncType(3);
            }
        } else if (busClaParBndId != null) {
            this.busClaParBndId = busClaParBndId;
            setEntitySyncType(3);
        }
    }

    /**
     * Get frmEvtBusClaExecOrder attribute. 
     *
     * @return Integer
     */
    public Integer getFrmEvtBusClaExecOrder() {
        return frmEvtBusClaExecOrder;
    }

    /**
     * Set frmEvtBusClaExecOrder attribute. 
     *
     * @param frmEvtBusClaExecOrder value.
     */
    public void setFrmEvtBusClaExecOrder(Integer frmEvtBusClaExecOrder) {
        this.frmEvtBusClaExecOrder = frmEvtBusClaExecOrder;
    }

    /**
     * Set FrmEvtBusClaExecOrder attribute. 
     *
     * @param frmEvtBusClaExecOrder value.
     */
    public void setFrmEvtBusClaExecOrderCmp(Integer frmEvtBusClaExecOrder) {
        if (this.frmEvtBusClaExecOrder != null) {
            if (! this.frmEvtBusClaExecOrder.equals(frmEvtBusClaExecOrder)) {
                this.frmEvtBusClaExecOrder = frmEvtBusClaExecOrder;
                setEntitySyncType(3);
            }
        } else if (frmEvtBusClaExecOrder != null) {
            this.frmEvtBusClaExecOrder = frmEvtBusClaExecOrder;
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
            // String.equals compares content, so a different String object with the same
            // characters neither replaces the field nor marks the object.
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
            // Date.equals compares the millisecond values, so a different Date object holding the
            // same instant leaves both the field and the mark untouched.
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
     * Get frmEvtBusClaSkipCond attribute. 
     *
     * @return String
     */
    public java.lang.String getFrmEvtBusClaSkipCond() {
        return frmEvtBusClaSkipCond;
    }

    /**
     * Set frmEvtBusClaSkipCond attribute. 
     *
     * @param frmEvtBusClaSkipCond value.
     */
    public void setFrmEvtBusClaSkipCond(java.lang.String frmEvtBusClaSkipCond) {
        this.frmEvtBusClaSkipCond = frmEvtBusClaSkipCond;
    }

    /**
     * Set FrmEvtBusClaSkipCond attribute. 
     *
     * @param frmEvtBusClaSkipCond value.
     */
    public void setFrmEvtBusClaSkipCondCmp(java.lang.String frmEvtBusClaSkipCond) {
        if (this.frmEvtBusClaSkipCond != null) {
            // Changing the skip condition here does not touch frmEvtBusClaSkipCondSql; each Cmp
            // setter handles only its own field.
            if (! this.frmEvtBusClaSkipCond.equals(frmEvtBusClaSkipCond)) {
                this.frmEvtBusClaSkipCond = frmEvtBusClaSkipCond;
                setEntitySyncType(3);
            }
        } else if (frmEvtBusClaSkipCond != null) {
            this.frmEvtBusClaSkipCond = frmEvtBusClaSkipCond;
            setEntitySyncType(3);
        }
    }

    /**
     * Get frmEvtBusClaSkipCondSql attribute. 
     *
     * @return String
     */
    public java.lang.String getFrmEvtBusClaSkipCondSql() {
        return frmEvtBusClaSkipCondSql;
    }

    /**
     * Set frmEvtBusClaSkipCondSql attribute. 
     *
     * @param frmEvtBusClaSkipCondSql value.
     */
    public void setFrmEvtBusClaSkipCondSql(java.lang.String frmEvtBusClaSkipCondSql) {
        this.frmEvtBusClaSkipCondSql = frmEvtBusClaSkipCondSql;
    }

    /**
     * Set FrmEvtBusClaSkipCondSql attribute. 
     *
     * @param frmEvtBusClaSkipCondSql value.
     */
    public void setFrmEvtBusClaSkipCondSqlCmp(java.lang.String frmEvtBusClaSkipCondSql) {
        if (this.frmEvtBusClaSkipCondSql != null) {
            if (! this.frmEvtBusClaSkipCondSql.equals(frmEvtBusClaSkipCondSql)) {
                this.frmEvtBusClaSkipCondSql = frmEvtBusClaSkipCondSql;
                setEntitySyncType(3);
            }
        } else if (frmEvtBusClaSkipCondSql != null) {
            this.frmEvtBusClaSkipCondSql = frmEvtBusClaSkipCondSql;
            setEntitySyncType(3);
        }
    }
    
    /**
     * Equality uses envId, frmId, evtId, busClaId and frmEvtBusClaExecOrder only. A null argument
     * fails instanceof and returns false. Any subclass instance passes instanceof, so objects of
     * two different subclasses with the same five values are equal.
     */
    @Override
    public boolean equals(final Object other) {
        if (!(other instanceof AbstractFrmEvtBusClassVo)) {
            return false;
        }
        AbstractFrmEvtBusClassVo castOther = (AbstractFrmEvtBusClassVo)other;
        // Each clause is true in two cases: both values are null or the same object (the == test),
        // or this side is non-null and equals the other. == alone compares Integer references, so
        // equal values held in separate objects fall through to equals. A null here against 7
        // there fails both parts.
        return ((this.getEnvId() == castOther.getEnvId()) || (this.getEnvId() != null && this.getEnvId().equals(castOther.getEnvId()))) && ((this.getFrmId() == castOther.getFrmId()) || (this.getFrmId() != null && this.getFrmId().equals(castOther.getFrmId()))) && ((this.getEvtId() == castOther.getEvtId()) || (this.getEvtId() != null && this.getEvtId().equals(castOther.getEvtId()))) && ((this.getBusClaId() == castOther.getBusClaId()) || (this.getBusClaId() != null && this.getBusClaId().equals(castOther.getBusClaId()))) && ((this.getFrmEvtBusClaExecOrder() == castOther.getFrmEvtBusClaExecOrder()) || (this.getFrmEvtBusClaExecOrder() != null && this.getFrmEvtBusClaExecOrder().equals(castOther.getFrmEvtBusClaExecOrder())));
    }

    /**
     * Hashes the same fields that equals compares, so equal objects give equal hash codes.
     */
    @Override
    public int hashCode() {
        // Arrays.hashCode starts at 1 and folds in each element as 31 times the running result
        // plus the element's hash, with null as 0. Example: the values 1, 2, 3, 4, 5 give 32, 994,
        // 30817, 955331, then 29615266.
        return java.util.Arrays.hashCode(new Object[] {getEnvId(), getFrmId(), getEvtId(), getBusClaId(), getFrmEvtBusClaExecOrder()});
    }

    /**
     * isSame is stricter than equals: it adds busClaParBndId and both skip-condition strings to
     * the five equals fields. Like equals, it ignores regUser, regStatus and regDate, so two
     * instances that match in all eight fields but have different regDate are the same.
     */
    @Override
    public boolean isSame(final Object other) {
        if (!(other instanceof AbstractFrmEvtBusClassVo)) {
            return false;
        }
        AbstractFrmEvtBusClassVo castOther = (AbstractFrmEvtBusClassVo)other;
        // Uses the same null-safe clause per field as equals; && short-circuits, so the comparison
        // stops at the first field that differs.
        return ((this.getEnvId() == castOther.getEnvId()) || (this.getEnvId() != null && this.getEnvId().equals(castOther.getEnvId()))) && ((this.getFrmId() == castOther.getFrmId()) || (this.getFrmId() != null && this.getFrmId().equals(castOther.getFrmId()))) && ((this.getEvtId() == castOther.getEvtId()) || (this.getEvtId() != null && this.getEvtId().equals(castOther.getEvtId()))) && ((this.getBusClaId() == castOther.getBusClaId()) || (this.getBusClaId() != null && this.getBusClaId().equals(castOther.getBusClaId()))) && ((this.getBusClaParBndId() == castOther.getBusClaParBndId()) || (this.getBusClaParBndId() != null && this.getBusClaParBndId().equals(castOther.getBusClaParBndId()))) && ((this.getFrmEvtBusClaExecOrder() == castOther.getFrmEvtBusClaExecOrder()) || (this.getFrmEvtBusClaExecOrder() != null && this.getFrmEvtBusClaExecOrder().equals(castOther.getFrmEvtBusClaExecOrder()))) && ((this.getFrmEvtBusClaSkipCond() == castOther.getFrmEvtBusClaSkipCond()) || (this.getFrmEvtBusClaSkipCond() != null && this.getFrmEvtBusClaSkipCond().equals(castOther.getFrmEvtBusClaSkipCond()))) && ((this.getFrmEvtBusClaSkipCondSql() == castOther.getFrmEvtBusClaSkipCondSql()) || (this.getFrmEvtBusClaSkipCondSql() != null && this.getFrmEvtBusClaSkipCondSql().equals(castOther.getFrmEvtBusClaSkipCondSql())));
    } 
}
