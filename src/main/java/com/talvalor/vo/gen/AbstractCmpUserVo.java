package com.talvalor.vo.gen;

import java.util.Date;

/**
 * The class <code>AbstractCmpUserVo</code> holds the visualization data of
 * CmpUser instances.
 *
 */
public abstract class AbstractCmpUserVo extends BasicVo {

    /**
     * equals and isSame compare the same three fields: envId, cmpId and usrLogin. regUser,
     * regStatus and regDate take part in neither.
     */
    private Integer envId;

    private Integer cmpId;

    private String usrLogin;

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
        // The field is assigned and sync type 3 is set only when the value changes. A null or
        // equal argument on a null or equal field does nothing. setEnvId itself never marks.
        if (this.envId != null) {
            // equals(null) is false, so replacing a value with null marks sync.
            if (!this.envId.equals(envId)) {
                this.envId = envId;
                setEntitySyncType(3);
            }
        } else {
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
     * getter method, return type = String
     */
    public String getUsrLogin() {
        return usrLogin;
    }

    /**
     * setter method of property usrLogin
     */
    public void setUsrLogin(String usrLogin) {
        this.usrLogin = usrLogin;
    }
    /**
     * setter that marks the entity for sync when the value changes
     */
    public void setUsrLoginCmp(String usrLogin) {
        // String.equals is case-sensitive, so a login differing only in letter case counts as a
        // change and marks sync.
        if (this.usrLogin != null) {
            if (!this.usrLogin.equals(usrLogin)) {
                this.usrLogin = usrLogin;
                setEntitySyncType(3);
            }
        } else {
            if (usrLogin != null) {
                this.usrLogin = usrLogin;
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
        // This overrides a getter declared above BasicVo, so base-type callers see this field.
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
        // Equal instants held in different Date objects are not treated as a change.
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
     * not AbstractCmpUserVo instances will always return false.
     */
    @Override
    public boolean equals(Object object) {

    	// Null and non-AbstractCmpUserVo arguments return false. Any subclass pair can match.
    	if(object instanceof AbstractCmpUserVo) {
	        AbstractCmpUserVo objectAsAbstractCmpUserVo = (AbstractCmpUserVo)object;

			if (!(getEnvId() == objectAsAbstractCmpUserVo.getEnvId() || (getEnvId() != null && getEnvId()!= null && getEnvId().equals(objectAsAbstractCmpUserVo.getEnvId())))) {
				return false;
			}
			if (!(getCmpId() == objectAsAbstractCmpUserVo.getCmpId() || (getCmpId() != null && getCmpId()!= null && getCmpId().equals(objectAsAbstractCmpUserVo.getCmpId())))) {
				return false;
			}
			// == on String is identity. Equal text in separate String objects is decided by the
			// equals call.
			if (!(getUsrLogin() == objectAsAbstractCmpUserVo.getUsrLogin() || (getUsrLogin() != null && getUsrLogin()!= null && getUsrLogin().equals(objectAsAbstractCmpUserVo.getUsrLogin())))) {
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
     * @return true if the objects have the same envId, cmpId and usrLogin.
     */
    @Override
    public boolean isSame(Object object) {

    	// This checks the same fields as equals, so the two methods agree for this class.
    	if(object instanceof AbstractCmpUserVo) {
	        AbstractCmpUserVo objectAsAbstractCmpUserVo = (AbstractCmpUserVo)object;

			if (!(getEnvId() == objectAsAbstractCmpUserVo.getEnvId() || (getEnvId() != null && getEnvId()!= null && getEnvId().equals(objectAsAbstractCmpUserVo.getEnvId())))) {
				return false;
			}
			if (!(getCmpId() == objectAsAbstractCmpUserVo.getCmpId() || (getCmpId() != null && getCmpId()!= null && getCmpId().equals(objectAsAbstractCmpUserVo.getCmpId())))) {
				return false;
			}
			if (!(getUsrLogin() == objectAsAbstractCmpUserVo.getUsrLogin() || (getUsrLogin() != null && getUsrLogin()!= null && getUsrLogin().equals(objectAsAbstractCmpUserVo.getUsrLogin())))) {
				return false;
			}
			return true;
    	}
    	return false;
    }
}
