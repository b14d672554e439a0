/*
 * Holds one record of thirteen fields as a value object built on BasicVo, with a plain setter and
 * a change-tracking "Cmp" setter for each field. Cmp setters store a value only when it differs
 * from the current one, treating null as a value, and then pass 3 to the inherited
 * setEntitySyncType. Plain setters assign without marking. equals matches on envId, monBusId and
 * proId. isSame adds monBusProFlags and the six qryId fields, and neither method compares regUser,
 * regStatus or regDate.
 */
package com.talvalor.vo.gen;

import java.util.Date;

public abstract class AbstractMonBusProcessVo extends BasicVo {
    /**
     * Every field starts null; nothing here fills defaults, so getters return null until a setter
     * runs.
     */
    private Integer envId;
    private Integer monBusId;
    private Integer proId;
    private String monBusProFlags;
    private String regUser;
    private Integer regStatus;
    private Date regDate;
    /**
     * Six Integer fields that play no part in equals but are all compared in isSame.
     */
    private Integer qryIdEleRelated;
    private Integer qryIdEleProperties;
    private Integer qryIdEleInstances;
    private Integer qryIdInstRelated;
    private Integer qryIdInstProperties;
    private Integer qryIdDepProperties;

    public AbstractMonBusProcessVo() {
        super();
    }

    public Integer getEnvId() {
        return envId;
    }

    public void setEnvId(Integer param) {
        this.envId = param;
    }
    
    /**
     * With envId 2, passing 2 does nothing and passing 6 stores 6 and flags. With envId null, a
     * null argument is ignored and a non-null one is stored and flagged.
     */
    public void setEnvIdCmp(Integer param) {
        if (this.envId != null) {
            if(!this.envId.equals(param)) {
                this.envId = param;
                // Only reached after a change, so repeated Cmp calls with the same value call
                // setEntitySyncType at most once.
                setEntitySyncType(3);
            }
        } else {
            if(param != null) {
                this.envId = param;
                setEntitySyncType(3);
            }
        }
    }

    public Integer getMonBusId() {
        return monBusId;
    }

    public void setMonBusId(Integer param) {
        this.monBusId = param;
    }
    
    /**
     * Same null-aware rule as setEnvIdCmp; passing null over 10 clears the field and flags, since
     * Integer.equals(null) is false.
     */
    public void setMonBusIdCmp(Integer param) {
        if (this.monBusId != null) {
            if(!this.monBusId.equals(param)) {
                this.monBusId = param;
                setEntitySyncType(3);
            }
        } else {
            if(param != null) {
                this.monBusId = param;
                setEntitySyncType(3);
            }
        }
    }

    public Integer getProId() {
        return proId;
    }

    public void setProId(Integer param) {
        this.proId = param;
    }
    
    /**
     * proId is the third equals key, so changing it can change which objects compare equal.
     */
    public void setProIdCmp(Integer param) {
        if (this.proId != null) {
            if(!this.proId.equals(param)) {
                this.proId = param;
                setEntitySyncType(3);
            }
        } else {
            if(param != null) {
                this.proId = param;
                setEntitySyncType(3);
            }
        }
    }

    public String getMonBusProFlags() {
        return monBusProFlags;
    }

    public void setMonBusProFlags(String param) {
        this.monBusProFlags = param;
    }
    
    /**
     * String.equals is case-sensitive and compares the whole text, so "A" replacing "a" is a
     * change.
     */
    public void setMonBusProFlagsCmp(String param) {
        if (this.monBusProFlags != null) {
            if(!this.monBusProFlags.equals(param)) {
                this.monBusProFlags = param;
                setEntitySyncType(3);
            }
        } else {
            if(param != null) {
                this.monBusProFlags = param;
                setEntitySyncType(3);
            }
        }
    }

    public String getRegUser() {
        return regUser;
    }

    public void setRegUser(String param) {
        this.regUser = param;
    }
    
    /**
     * regUser is not compared by equals or isSame, so a change here flags the object without
     * affecting either comparison.
     */
    public void setRegUserCmp(String param) {
        if (this.regUser != null) {
            if(!this.regUser.equals(param)) {
                this.regUser = param;
                setEntitySyncType(3);
            }
        } else {
            if(param != null) {
                this.regUser = param;
                setEntitySyncType(3);
            }
        }
    }

    /**
     * Overrides a supertype accessor, so code typed as BasicVo reads this field.
     */
    @Override
    public Integer getRegStatus() {
        return regStatus;
    }

    public void setRegStatus(Integer param) {
        this.regStatus = param;
    }
    
    public void setRegStatusCmp(Integer param) {
        if (this.regStatus != null) {
            if(!this.regStatus.equals(param)) {
                this.regStatus = param;
                setEntitySyncType(3);
            }
        } else {
            if(param != null) {
                this.regStatus = param;
                setEntitySyncType(3);
            }
        }
    }

    public Date getRegDate() {
        return regDate;
    }

    public void setRegDate(Date param) {
        this.regDate = param;
    }
    
    /**
     * Date.equals compares millisecond instants, so an equal-instant Date object is treated as
     * unchanged.
     */
    public void setRegDateCmp(Date param) {
        if (this.regDate != null) {
            if(!this.regDate.equals(param)) {
                this.regDate = param;
                setEntitySyncType(3);
            }
        } else {
            if(param != null) {
                this.regDate = param;
                setEntitySyncType(3);
            }
        }
    }

    public Integer getQryIdEleRelated() {
        return qryIdEleRelated;
    }

    public void setQryIdEleRelated(Integer param) {
        this.qryIdEleRelated = param;
    }
    
    /**
     * Setting 15 over 15 is a no-op, while setting 16 stores it and flags.
     */
    public void setQryIdEleRelatedCmp(Integer param) {
        if (this.qryIdEleRelated != null) {
            if(!this.qryIdEleRelated.equals(param)) {
                this.qryIdEleRelated = param;
                setEntitySyncType(3);
            }
        } else {
            if(param != null) {
                this.qryIdEleRelated = param;
                setEntitySyncType(3);
            }
        }
    }

    public Integer getQryIdEleProperties() {
        return qryIdEleProperties;
    }

    public void setQryIdEleProperties(Integer param) {
        this.qryIdEleProperties = param;
    }
    
    /**
     * Same rule as the other qryId setters; clearing to null when a value is stored still flags.
     */
    public void setQryIdElePropertiesCmp(Integer param) {
        if (this.qryIdEleProperties != null) {
            if(!this.qryIdEleProperties.equals(param)) {
                this.qryIdEleProperties = param;
                setEntitySyncType(3);
            }
        } else {
            if(param != null) {
                this.qryIdEleProperties = param;
                setEntitySyncType(3);
            }
        }
    }

    public Integer getQryIdEleInstances() {
        return qryIdEleInstances;
    }

    public void setQryIdEleInstances(Integer param) {
        this.qryIdEleInstances = param;
    }
    
    /**
     * A null argument over a null field does nothing, so it cannot mark the object.
     */
    public void setQryIdEleInstancesCmp(Integer param) {
        if (this.qryIdEleInstances != null) {
            if(!this.qryIdEleInstances.equals(param)) {
                this.qryIdEleInstances = param;
                setEntitySyncType(3);
            }
        } else {
            if(param != null) {
                this.qryIdEleInstances = param;
                setEntitySyncType(3);
            }
        }
    }

    public Integer getQryIdInstRelated() {
        return qryIdInstRelated;
    }

    public void setQryIdInstRelated(Integer param) {
        this.qryIdInstRelated = param;
    }
    
    /**
     * Comparison uses Integer.equals, so separate Integer objects holding the same number count as
     * unchanged.
     */
    public void setQryIdInstRelatedCmp(Integer param) {
        if (this.qryIdInstRelated != null) {
            if(!this.qryIdInstRelated.equals(param)) {
                this.qryIdInstRelated = param;
                setEntitySyncType(3);
            }
        } else {
            if(param != null) {
                this.qryIdInstRelated = param;
                setEntitySyncType(3);
            }
        }
    }

    public Integer getQryIdInstProperties() {
        return qryIdInstProperties;
    }

    public void setQryIdInstProperties(Integer param) {
        this.qryIdInstProperties = param;
    }
    
    /**
     * Any change here also changes the isSame result against an object with the old value.
     */
    public void setQryIdInstPropertiesCmp(Integer param) {
        if (this.qryIdInstProperties != null) {
            if(!this.qryIdInstProperties.equals(param)) {
                this.qryIdInstProperties = param;
                setEntitySyncType(3);
            }
        } else {
            if(param != null) {
                this.qryIdInstProperties = param;
                setEntitySyncType(3);
            }
        }
    }

    public Integer getQryIdDepProperties() {
        return qryIdDepProperties;
    }

    public void setQryIdDepProperties(Integer param) {
        this.qryIdDepProperties = param;
    }
    
    /**
     * Last of the Cmp setters, with the same store-then-flag order as the others.
     */
    public void setQryIdDepPropertiesCmp(Integer param) {
        if (this.qryIdDepProperties != null) {
            if(!this.qryIdDepProperties.equals(param)) {
                this.qryIdDepProperties = param;
                setEntitySyncType(3);
            }
        } else {
            if(param != null) {
                this.qryIdDepProperties = param;
                setEntitySyncType(3);
            }
        }
    }
    
    /**
     * Three-key comparison. For each key, == passes both-null or the same object, a null only on
     * this side fails, and otherwise Integer.equals decides. Flags and the qryId fields are
     * ignored, so records that differ only there are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof AbstractMonBusProcessVo) {
            AbstractMonBusProcessVo vo = (AbstractMonBusProcessVo) o;

            // The empty branch is a match; control moves on to the next key.
            if (this.getEnvId() == vo.getEnvId()) {
            } else if ((this.getEnvId() == null) || ((this.getEnvId() != null) && !this.getEnvId().equals(vo.getEnvId()))) {
                return false;
            }
            if (this.getMonBusId() == vo.getMonBusId()) {
            } else if ((this.getMonBusId() == null) || ((this.getMonBusId() != null) && !this.getMonBusId().equals(vo.getMonBusId()))) {
                return false;
            }
            if (this.getProId() == vo.getProId()) {
            } else if ((this.getProId() == null) || ((this.getProId() != null) && !this.getProId().equals(vo.getProId()))) {
                return false;
            }
            

            // Reached only after envId, monBusId and proId all matched.
            return true;
        } else {
            return false;
        }
    }

    /**
     * Extends equals with monBusProFlags and all six qryId fields. Two records with equal keys but
     * qryIdEleRelated 1 and 2 are equal but not the same.
     */
    @Override
    public boolean isSame(Object o) {
        if (o instanceof AbstractMonBusProcessVo) {
            AbstractMonBusProcessVo vo = (AbstractMonBusProcessVo) o;

            if (this.getEnvId() == vo.getEnvId()) {
            } else if ((this.getEnvId() == null) || ((this.getEnvId() != null) && !this.getEnvId().equals(vo.getEnvId()))) {
                return false;
            }
            if (this.getMonBusId() == vo.getMonBusId()) {
            } else if ((this.getMonBusId() == null) || ((this.getMonBusId() != null) && !this.getMonBusId().equals(vo.getMonBusId()))) {
                return false;
            }
            if (this.getProId() == vo.getProId()) {
            } else if ((this.getProId() == null) || ((this.getProId() != null) && !this.getProId().equals(vo.getProId()))) {
                return false;
            }
            // Text is compared by content through String.equals after the same null checks used
            // for the Integer fields.
            if (this.getMonBusProFlags() == vo.getMonBusProFlags()) {
            } else if ((this.getMonBusProFlags() == null) || ((this.getMonBusProFlags() != null) && !this.getMonBusProFlags().equals(vo.getMonBusProFlags()))) {
                return false;
            }
            // The qryId checks run in declaration order, and the first mismatch returns false
            // without checking the rest.
            if (this.getQryIdEleRelated() == vo.getQryIdEleRelated()) {
            } else if ((this.getQryIdEleRelated() == null) || ((this.getQryIdEleRelated() != null) && !this.getQryIdEleRelated().equals(vo.getQryIdEleRelated()))) {
                return false;
            }
            if (this.getQryIdEleProperties() == vo.getQryIdEleProperties()) {
            } else if ((this.getQryIdEleProperties() == null) || ((this.getQryIdEleProperties() != null) && !this.getQryIdEleProperties().equals(vo.getQryIdEleProperties()))) {
                return false;
            }
            if (this.getQryIdEleInstances() == vo.getQryIdEleInstances()) {
            } else if ((this.getQryIdEleInstances() == null) || ((this.getQryIdEleInstances() != null) && !this.getQryIdEleInstances().equals(vo.getQryIdEleInstances()))) {
                return false;
            }
            if (this.getQryIdInstRelated() == vo.getQryIdInstRelated()) {
            } else if ((this.getQryIdInstRelated() == null) || ((this.getQryIdInstRelated() != null) && !this.getQryIdInstRelated().equals(vo.getQryIdInstRelated()))) {
                return false;
            }
            if (this.getQryIdInstProperties() == vo.getQryIdInstProperties()) {
            } else if ((this.getQryIdInstProperties() == null) || ((this.getQryIdInstProperties() != null) && !this.getQryIdInstProperties().equals(vo.getQryIdInstProperties()))) {
                return false;
            }
            // Final check; the reg fields are never compared, so records differing only in them
            // are still the same.
            if (this.getQryIdDepProperties() == vo.getQryIdDepProperties()) {
            } else if ((this.getQryIdDepProperties() == null) || ((this.getQryIdDepProperties() != null) && !this.getQryIdDepProperties().equals(vo.getQryIdDepProperties()))) {
                return false;
            }
            

            return true;
        } else {
            return false;
        }
    }
}
