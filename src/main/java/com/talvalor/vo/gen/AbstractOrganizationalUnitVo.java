/*
 * Models an organizational unit record, including a poolId, as a BasicVo subclass. Each field has
 * a getter, a plain setter and a Cmp setter. The Cmp form compares against the stored value, and
 * only on a difference does it store the new one and call setEntitySyncType(3), so repeated calls
 * with equal values leave the sync type alone. equals keys on envId plus orgUnitId, and isSame
 * widens that to orgUnitName and poolId.
 */
package com.talvalor.vo.gen;

import java.util.Date;

public abstract class AbstractOrganizationalUnitVo extends BasicVo {
	private Integer envId;
	private Integer orgUnitId;
	private String orgUnitName;
	private Integer poolId;
	private String regUser;
	private Integer regStatus;
	private Date regDate;

	public Integer getEnvId() {
		return envId;
	}

	public void setEnvId(Integer pEnvId) {
		this.envId = pEnvId;
	}

	/**
	 * A null stored value and a null argument count as equal and change nothing. Any other
	 * mismatch, including a non-null value cleared to null, stores the argument and sets sync type
	 * 3.
	 */
	public void setEnvIdCmp(Integer pEnvId) {
		if (this.envId!=null) {
			if (!this.envId.equals(pEnvId)) {
				this.envId = pEnvId;
				setEntitySyncType(3);
			}
		} else {
			if (pEnvId != null) {
				this.envId = pEnvId;
				setEntitySyncType(3);
			}
		}
	}

	public Integer getOrgUnitId() {
		return orgUnitId;
	}

	public void setOrgUnitId(Integer pOrgUnitId) {
		this.orgUnitId = pOrgUnitId;
	}

	public void setOrgUnitIdCmp(Integer pOrgUnitId) {
		if (this.orgUnitId!=null) {
			if (!this.orgUnitId.equals(pOrgUnitId)) {
				this.orgUnitId = pOrgUnitId;
				setEntitySyncType(3);
			}
		} else {
			if (pOrgUnitId != null) {
				this.orgUnitId = pOrgUnitId;
				setEntitySyncType(3);
			}
		}
	}

	public String getOrgUnitName() {
		return orgUnitName;
	}

	public void setOrgUnitName(String pOrgUnitName) {
		this.orgUnitName = pOrgUnitName;
	}

	public void setOrgUnitNameCmp(String pOrgUnitName) {
		if (this.orgUnitName!=null) {
			if (!this.orgUnitName.equals(pOrgUnitName)) {
				this.orgUnitName = pOrgUnitName;
				setEntitySyncType(3);
			}
		} else {
			if (pOrgUnitName != null) {
				this.orgUnitName = pOrgUnitName;
				setEntitySyncType(3);
			}
		}
	}

	public Integer getPoolId() {
		return poolId;
	}

	public void setPoolId(Integer pPoolId) {
		this.poolId = pPoolId;
	}

	/**
	 * Values are compared with equals, not ==, so a stored 1000 replaced by a different Integer
	 * object holding 1000 is no change.
	 */
	public void setPoolIdCmp(Integer pPoolId) {
		if (this.poolId!=null) {
			if (!this.poolId.equals(pPoolId)) {
				this.poolId = pPoolId;
				setEntitySyncType(3);
			}
		} else {
			if (pPoolId != null) {
				this.poolId = pPoolId;
				setEntitySyncType(3);
			}
		}
	}

	public String getRegUser() {
		return regUser;
	}

	public void setRegUser(String pRegUser) {
		this.regUser = pRegUser;
	}

	public void setRegUserCmp(String pRegUser) {
		if (this.regUser!=null) {
			if (!this.regUser.equals(pRegUser)) {
				this.regUser = pRegUser;
				setEntitySyncType(3);
			}
		} else {
			if (pRegUser != null) {
				this.regUser = pRegUser;
				setEntitySyncType(3);
			}
		}
	}

	public Integer getRegStatus() {
		return regStatus;
	}

	public void setRegStatus(Integer pRegStatus) {
		this.regStatus = pRegStatus;
	}

	public void setRegStatusCmp(Integer pRegStatus) {
		if (this.regStatus!=null) {
			if (!this.regStatus.equals(pRegStatus)) {
				this.regStatus = pRegStatus;
				setEntitySyncType(3);
			}
		} else {
			if (pRegStatus != null) {
				this.regStatus = pRegStatus;
				setEntitySyncType(3);
			}
		}
	}

	public Date getRegDate() {
		return regDate;
	}

	public void setRegDate(Date pRegDate) {
		this.regDate = pRegDate;
	}

	/**
	 * Date.equals compares the millisecond time, so a new Date object for the same instant does
	 * not mark the record.
	 */
	public void setRegDateCmp(Date pRegDate) {
		if (this.regDate!=null) {
			if (!this.regDate.equals(pRegDate)) {
				this.regDate = pRegDate;
				setEntitySyncType(3);
			}
		} else {
			if (pRegDate != null) {
				this.regDate = pRegDate;
				setEntitySyncType(3);
			}
		}
	}

	/**
	 * Only envId and orgUnitId decide equality, and every other field is ignored. The reference
	 * test up front covers both-null and identical objects. A null on this side with a value on
	 * the other returns false without calling equals.
	 */
	public boolean equals(Object pObj) {
		if (pObj instanceof AbstractOrganizationalUnitVo) {
			AbstractOrganizationalUnitVo lVo = (AbstractOrganizationalUnitVo) pObj;

			if (this.getEnvId() != lVo.getEnvId() && (this.getEnvId() == null || this.getEnvId() != null && !this.getEnvId().equals(lVo.getEnvId()))) {
				return false;	
			}

			if (this.getOrgUnitId() != lVo.getOrgUnitId() && (this.getOrgUnitId() == null || this.getOrgUnitId() != null && !this.getOrgUnitId().equals(lVo.getOrgUnitId()))) {
				return false;	
			}


			return true;
		} else {
			return false;
		}
	}

	/**
	 * Compares envId, orgUnitId, orgUnitName and poolId in that order and returns false at the
	 * first mismatch. regUser, regStatus and regDate take no part.
	 */
	public boolean isSame(Object pObj) {
		if (pObj instanceof AbstractOrganizationalUnitVo) {
			AbstractOrganizationalUnitVo lVo = (AbstractOrganizationalUnitVo) pObj;

			if (this.getEnvId() != lVo.getEnvId() && (this.getEnvId() == null || this.getEnvId() != null && !this.getEnvId().equals(lVo.getEnvId()))) {
				return false;	
			}

			if (this.getOrgUnitId() != lVo.getOrgUnitId() && (this.getOrgUnitId() == null || this.getOrgUnitId() != null && !this.getOrgUnitId().equals(lVo.getOrgUnitId()))) {
				return false;	
			}

			if (this.getOrgUnitName() != lVo.getOrgUnitName() && (this.getOrgUnitName() == null || this.getOrgUnitName() != null && !this.getOrgUnitName().equals(lVo.getOrgUnitName()))) {
				return false;	
			}

			if (this.getPoolId() != lVo.getPoolId() && (this.getPoolId() == null || this.getPoolId() != null && !this.getPoolId().equals(lVo.getPoolId()))) {
				return false;	
			}


			return true;
		} else {
			return false;
		}
	}


}
