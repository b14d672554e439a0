package com.talvalor.vo.gen;

import java.util.Date;

/**
 * The class <code>AbstractCmpTimeVo</code> holds the visualization data of
 * CmpTime instances.
 *
 */
public abstract class AbstractCmpTimeVo extends BasicVo {

    /**
     * Only envId, cmpId and cmpTimeFrom decide equals. isSame also compares cmpTimeTo. regUser,
     * regStatus and regDate take part in neither.
     */
    private Integer envId;

    private Integer cmpId;

    private Integer cmpTimeFrom;

    private Integer cmpTimeTo;

    private String regUser;

    private Integer regStatus;

    private Date regDate;

    /**
     * getter method, return type = Integer
     */
    public Integer getEnvId() {
        return envId;
    }

    /**
     * setter method of property envId
     */
    public void setEnvId(Integer envId) {
        this.envId = envId;
    }
    /**
     * setter that marks the entity for sync when the value changes
     */
    public void setEnvIdCmp(Integer envId) {
        // The field is assigned and setEntitySyncType(3) is called only on a real change. Null to
        // null, or an equal value, leaves both the field and the sync type untouched. The plain
        // setEnvId never marks.
        if (this.envId != null) {
            // equals(null) is false here, so clearing a set value counts as a change and marks
            // sync.
            if (!this.envId.equals(envId)) {
                this.envId = envId;
                setEntitySyncType(3);
            }
        } else {
            // From a null field, only a non-null argument is a change.
            if (envId != null) {
                this.envId = envId;
                setEntitySyncType(3);
            }
        }
    }

    /**
     * getter method, return type = Integer
     */
    public Integer getCmpId() {
        return cmpId;
    }

    /**
     * setter method of property cmpId
     */
    public void setCmpId(Integer cmpId) {
        this.cmpId = cmpId;
    }
    /**
     * setter that marks the entity for sync when the value changes
     */
    public void setCmpIdCmp(Integer cmpId) {
        if (this.cmpId != null) {
            if (!this.cmpId.equals(cmpId)) {
                this.cmpId = cmpId;
                setEntitySyncType(3);
            }
        } else {
            if (cmpId != null) {
                this.cmpId = cmpId;
                setEntitySyncType(3);
            }
        }
    }

    /**
     * getter method, return type = Integer
     */
    public Integer getCmpTimeFrom() {
        return cmpTimeFrom;
    }

    /**
     * setter method of property cmpTimeFrom
     */
    public void setCmpTimeFrom(Integer cmpTimeFrom) {
        this.cmpTimeFrom = cmpTimeFrom;
    }
    /**
     * setter that marks the entity for sync when the value changes
     */
    public void setCmpTimeFromCmp(Integer cmpTimeFrom) {
        // cmpTimeFrom is part of the equals key, so a marked change here can also change which
        // objects this one equals.
        if (this.cmpTimeFrom != null) {
            if (!this.cmpTimeFrom.equals(cmpTimeFrom)) {
                this.cmpTimeFrom = cmpTimeFrom;
                setEntitySyncType(3);
            }
        } else {
            if (cmpTimeFrom != null) {
                this.cmpTimeFrom = cmpTimeFrom;
                setEntitySyncType(3);
            }
        }
    }

    /**
     * getter method, return type = Integer
     */
    public Integer getCmpTimeTo() {
        return cmpTimeTo;
    }

    /**
     * setter method of property cmpTimeTo
     */
    public void setCmpTimeTo(Integer cmpTimeTo) {
        this.cmpTimeTo = cmpTimeTo;
    }
    /**
     * setter that marks the entity for sync when the value changes
     */
    public void setCmpTimeToCmp(Integer cmpTimeTo) {
        if (this.cmpTimeTo != null) {
            if (!this.cmpTimeTo.equals(cmpTimeTo)) {
                this.cmpTimeTo = cmpTimeTo;
                setEntitySyncType(3);
            }
        } else {
            if (cmpTimeTo != null) {
                this.cmpTimeTo = cmpTimeTo;
                setEntitySyncType(3);
            }
        }
    }

    /**
     * getter method, return type = String
     */
    public String getRegUser() {
        return regUser;
    }

    /**
     * setter method of property regUser
     */
    public void setRegUser(String regUser) {
        this.regUser = regUser;
    }
    /**
     * setter that marks the entity for sync when the value changes
     */
    public void setRegUserCmp(String regUser) {
        if (this.regUser != null) {
            if (!this.regUser.equals(regUser)) {
                this.regUser = regUser;
                setEntitySyncType(3);
            }
        } else {
            if (regUser != null) {
                this.regUser = regUser;
                setEntitySyncType(3);
            }
        }
    }

    /**
     * getter method, return type = Integer
     */
    @Override
    public Integer getRegStatus() {
        // @Override means BasicVo or a type above it declares getRegStatus, so code holding the
        // base type reads this field.
        return regStatus;
    }

    /**
     * setter method of property regStatus
     */
    public void setRegStatus(Integer regStatus) {
        this.regStatus = regStatus;
    }
    /**
     * setter that marks the entity for sync when the value changes
     */
    public void setRegStatusCmp(Integer regStatus) {
        if (this.regStatus != null) {
            if (!this.regStatus.equals(regStatus)) {
                this.regStatus = regStatus;
                setEntitySyncType(3);
            }
        } else {
            if (regStatus != null) {
                this.regStatus = regStatus;
                setEntitySyncType(3);
            }
        }
    }

    /**
     * getter method, return type = Date
     */
    public Date getRegDate() {
        return regDate;
    }

    /**
     * setter method of property regDate
     */
    public void setRegDate(Date regDate) {
        this.regDate = regDate;
    }
    /**
     * setter that marks the entity for sync when the value changes
     */
    public void setRegDateCmp(Date regDate) {
        // Date.equals compares the millisecond instant, so a different Date object for the same
        // instant is not a change and does not mark sync.
        if (this.regDate != null) {
            if (!this.regDate.equals(regDate)) {
                this.regDate = regDate;
                setEntitySyncType(3);
            }
        } else {
            if (regDate != null) {
                this.regDate = regDate;
                setEntitySyncType(3);
            }
        }
    }
    /**
     * Determines if this value object is equals to the passed instance
     *
     * @param object instance to which to compare this value object
     *
     * return true if the objects are equals, false otherwise. Objects that are
     * not AbstractCmpTimeVo instances will always return false.
     */
    @Override
    public boolean equals(Object object) {

    	// Any subclass of AbstractCmpTimeVo can match. Null and other types fall through to false.
    	if(object instanceof AbstractCmpTimeVo) {
	        AbstractCmpTimeVo objectAsAbstractCmpTimeVo = (AbstractCmpTimeVo)object;

			// == is true when both are null or are the same Integer object. Otherwise the value
			// comparison decides, so two distinct boxes holding 1000 still compare equal.
			if (!(getEnvId() == objectAsAbstractCmpTimeVo.getEnvId() || (getEnvId() != null && getEnvId()!= null && getEnvId().equals(objectAsAbstractCmpTimeVo.getEnvId())))) {
				return false;
			}
			if (!(getCmpId() == objectAsAbstractCmpTimeVo.getCmpId() || (getCmpId() != null && getCmpId()!= null && getCmpId().equals(objectAsAbstractCmpTimeVo.getCmpId())))) {
				return false;
			}
			// cmpTimeTo is not checked, so two objects differing only in cmpTimeTo are equal but
			// not isSame.
			if (!(getCmpTimeFrom() == objectAsAbstractCmpTimeVo.getCmpTimeFrom() || (getCmpTimeFrom() != null && getCmpTimeFrom()!= null && getCmpTimeFrom().equals(objectAsAbstractCmpTimeVo.getCmpTimeFrom())))) {
				return false;
			}
    		return true;
    	}
    	return false;
    }

    /**
     * Determines if this value object is same as the passed instance
     *
     * @param object instance to compare to this value object
     *
     * @return true if the objects have the same envId, cmpId, cmpTimeFrom and cmpTimeTo.
     */
    @Override
    public boolean isSame(Object object) {

    	// This is stricter than equals because it adds cmpTimeTo, so it can return false where
    	// equals returns true.
    	if(object instanceof AbstractCmpTimeVo) {
	        AbstractCmpTimeVo objectAsAbstractCmpTimeVo = (AbstractCmpTimeVo)object;

			if (!(getEnvId() == objectAsAbstractCmpTimeVo.getEnvId() || (getEnvId() != null && getEnvId()!= null && getEnvId().equals(objectAsAbstractCmpTimeVo.getEnvId())))) {
				return false;
			}
			if (!(getCmpId() == objectAsAbstractCmpTimeVo.getCmpId() || (getCmpId() != null && getCmpId()!= null && getCmpId().equals(objectAsAbstractCmpTimeVo.getCmpId())))) {
				return false;
			}
			if (!(getCmpTimeFrom() == objectAsAbstractCmpTimeVo.getCmpTimeFrom() || (getCmpTimeFrom() != null && getCmpTimeFrom()!= null && getCmpTimeFrom().equals(objectAsAbstractCmpTimeVo.getCmpTimeFrom())))) {
				return false;
			}
			if (!(getCmpTimeTo() == objectAsAbstractCmpTimeVo.getCmpTimeTo() || (getCmpTimeTo() != null && getCmpTimeTo()!= null && getCmpTimeTo().equals(objectAsAbstractCmpTimeVo.getCmpTimeTo())))) {
				return false;
			}
			return true;
    	}
    	return false;
    }
}
