/*
 * An abstract value object that links a task and event to a pool id within an environment, plus
 * registration status, user and date. Each field has a getter, a plain setter, and a "Cmp" setter
 * that calls setEntitySyncType(3) only when the stored value really changes. equals, hashCode and
 * isSame all use the same four fields (envId, tskId, poolId, tskNotEvent), so here isSame gives
 * the same answer as equals for objects of this type.
 */
package com.talvalor.vo.gen;

import java.util.Date;

public abstract class AbstractTskNotPoolVo extends BasicVo {
	private Integer envId;

	private Integer tskId;

	/**
	 * poolId is part of the key, so two rows for the same task and event but different pools are
	 * distinct.
	 */
	private Integer poolId;

	private String tskNotEvent;

	private Integer regStatus;

	private String regUser;

	private Date regDate;

	public Integer getEnvId() {
		return envId;
	}

	public void setEnvId(Integer envId) {
		this.envId = envId;
	}

	/**
	 * Stores and marks only on a real change. Stored 3 with new 3 does nothing; stored null with
	 * new 3, or stored 3 with new null, stores the new value and marks.
	 */
	public void setEnvIdCmp(Integer envId) {
		if (this.envId != null) {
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

	public Integer getTskId() {
		return tskId;
	}

	public void setTskId(Integer tskId) {
		this.tskId = tskId;
	}

	public void setTskIdCmp(Integer tskId) {
		if (this.tskId != null) {
			if (!this.tskId.equals(tskId)) {
				this.tskId = tskId;
				setEntitySyncType(3);
			}
		} else {
			if (tskId != null) {
				this.tskId = tskId;
				setEntitySyncType(3);
			}
		}
	}

	public Integer getPoolId() {
		return poolId;
	}

	public void setPoolId(Integer poolId) {
		this.poolId = poolId;
	}

	/**
	 * Same change test as the other Cmp setters, applied to the pool key; a change here also
	 * changes the hashCode.
	 */
	public void setPoolIdCmp(Integer poolId) {
		if (this.poolId != null) {
			if (!this.poolId.equals(poolId)) {
				this.poolId = poolId;
				setEntitySyncType(3);
			}
		} else {
			if (poolId != null) {
				this.poolId = poolId;
				setEntitySyncType(3);
			}
		}
	}

	public String getTskNotEvent() {
		return tskNotEvent;
	}

	public void setTskNotEvent(String tskNotEvent) {
		this.tskNotEvent = tskNotEvent;
	}

	/**
	 * The event string is compared by content, so an equal string passed again does not mark the
	 * record.
	 */
	public void setTskNotEventCmp(String tskNotEvent) {
		if (this.tskNotEvent != null) {
			if (!this.tskNotEvent.equals(tskNotEvent)) {
				this.tskNotEvent = tskNotEvent;
				setEntitySyncType(3);
			}
		} else {
			if (tskNotEvent != null) {
				this.tskNotEvent = tskNotEvent;
				setEntitySyncType(3);
			}
		}
	}

	/**
	 * Overrides the inherited accessor, so code that works on BasicVo reads this field.
	 */
	@Override
	public Integer getRegStatus() {
		return regStatus;
	}

	public void setRegStatus(Integer regStatus) {
		this.regStatus = regStatus;
	}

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

	public String getRegUser() {
		return regUser;
	}

	public void setRegUser(String regUser) {
		this.regUser = regUser;
	}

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

	public Date getRegDate() {
		return regDate;
	}

	public void setRegDate(Date regDate) {
		this.regDate = regDate;
	}

	/**
	 * Date values that hold the same instant compare equal, so re-setting them leaves the sync
	 * type unchanged.
	 */
	public void setRegDateCmp(Date regDate) {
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
	 * Null-safe comparison of the four key fields. Null matches only null, and a non-null value is
	 * compared with equals. The reg fields are ignored.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof AbstractTskNotPoolVo) {
			AbstractTskNotPoolVo vo = (AbstractTskNotPoolVo) obj;
			if (getEnvId() != vo.getEnvId() && getEnvId() == null
					|| getEnvId() != null && !getEnvId().equals(vo.getEnvId())) {
				return false;
			}
			if (getTskId() != vo.getTskId() && getTskId() == null
					|| getTskId() != null && !getTskId().equals(vo.getTskId())) {
				return false;
			}
			if (getPoolId() != vo.getPoolId() && getPoolId() == null
					|| getPoolId() != null && !getPoolId().equals(vo.getPoolId())) {
				return false;
			}
			if (getTskNotEvent() != vo.getTskNotEvent() && getTskNotEvent() == null
					|| getTskNotEvent() != null
							&& !getTskNotEvent().equals(vo.getTskNotEvent())) {
				return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * Starts from 1 and folds the four key fields, with 0 for null. For example, envId 2, tskId 5,
	 * poolId 7 and a null event give 33, then 1028, then 31875, then 988125.
	 */
	@Override
	public int hashCode() {
		int result = 1;
		result = 31 * result + (getEnvId() == null ? 0 : getEnvId().hashCode());
		result = 31 * result + (getTskId() == null ? 0 : getTskId().hashCode());
		result = 31 * result + (getPoolId() == null ? 0 : getPoolId().hashCode());
		result = 31 * result + (getTskNotEvent() == null ? 0 : getTskNotEvent().hashCode());
		return result;
	}

	/**
	 * Checks the same four fields as equals, with the same null rule. There are no non-key fields
	 * for it to compare beyond that.
	 */
	@Override
	public boolean isSame(Object obj) {
		if (obj instanceof AbstractTskNotPoolVo) {
			AbstractTskNotPoolVo vo = (AbstractTskNotPoolVo) obj;
			if (getEnvId() != vo.getEnvId() && getEnvId() == null
					|| getEnvId() != null && !getEnvId().equals(vo.getEnvId())) {
				return false;
			}
			if (getTskId() != vo.getTskId() && getTskId() == null
					|| getTskId() != null && !getTskId().equals(vo.getTskId())) {
				return false;
			}
			if (getPoolId() != vo.getPoolId() && getPoolId() == null
					|| getPoolId() != null && !getPoolId().equals(vo.getPoolId())) {
				return false;
			}
			if (getTskNotEvent() != vo.getTskNotEvent() && getTskNotEvent() == null
					|| getTskNotEvent() != null
							&& !getTskNotEvent().equals(vo.getTskNotEvent())) {
				return false;
			}
			return true;
		}
		return false;
	}
}
