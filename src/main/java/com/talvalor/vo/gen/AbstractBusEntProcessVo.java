/*
 * Holds one business entity process record: environment, process, business entity and process
 * version ids, begin and end state ids, and registration user, status and date. Each field has a
 * plain setter that assigns unconditionally and a *Cmp setter that assigns only on a real change
 * and then passes 3 to setEntitySyncType. equals compares the four key ids (environment, process,
 * entity, version). isSame also compares the begin and end state ids. Neither method reads the
 * three registration fields.
 */
package com.talvalor.vo.gen;

/**
 * Business entity process value object. The *Cmp setters only assign a value when it differs from the current one and
 * then set the entity sync type to 3.
 */
public abstract class AbstractBusEntProcessVo extends BasicVo {
	/** 环境标识 */
	private java.lang.Integer envId;

	/** 流程标识 */
	private java.lang.Integer proId;

	/** 业务实体标识 */
	private java.lang.Integer busEntId;

	/** 业务实体流程初始状态标识 */
	private java.lang.Integer busEntProBeginEntStaId;

	/** 业务实体流程结束状态标识 */
	private java.lang.Integer busEntProEndEntStaId;

	/** 注册用户 */
	private java.lang.String regUser;

	/** 注册状态 */
	private java.lang.Integer regStatus;

	/** 注册日期 */
	private java.util.Date regDate;

	/** 流程版本标识 */
	private java.lang.Integer proVerId;

	public java.lang.Integer getEnvId() {
		return this.envId;
	}

	/**
	 * Assigns without comparing and leaves the entity sync type untouched, so a value set here is
	 * not flagged the way setEnvIdCmp flags it.
	 */
	public void setEnvId(java.lang.Integer envId) {
		this.envId = envId;
	}

	/**
	 * Example: with envId 5, setEnvIdCmp(5) does nothing, setEnvIdCmp(7) stores 7 and sets sync
	 * type 3, and setEnvIdCmp(null) stores null and also sets sync type 3, because clearing a
	 * value counts as a change.
	 */
	public void setEnvIdCmp(java.lang.Integer envId) {
		// The null branch is split out because calling equals on a null current value would throw
		// NullPointerException.
		if (this.envId != null) {
			if (!this.envId.equals(envId)) {
				this.envId = envId;
				this.setEntitySyncType(2 + 1);
			}
		} else {
			// Null in and null already stored is no change, so the sync type is not touched.
			if (envId != null) {
				this.envId = envId;
				this.setEntitySyncType(2 + 1);
			}
		}
	}

	public java.lang.Integer getProId() {
		return this.proId;
	}

	public void setProId(java.lang.Integer proId) {
		this.proId = proId;
	}

	/**
	 * Same compare-then-flag rule as setEnvIdCmp, applied to the process id.
	 */
	public void setProIdCmp(java.lang.Integer proId) {
		if (this.proId != null) {
			if (!this.proId.equals(proId)) {
				this.proId = proId;
				this.setEntitySyncType(2 + 1);
			}
		} else {
			if (proId != null) {
				this.proId = proId;
				this.setEntitySyncType(2 + 1);
			}
		}
	}

	public java.lang.Integer getBusEntId() {
		return this.busEntId;
	}

	public void setBusEntId(java.lang.Integer busEntId) {
		this.busEntId = busEntId;
	}

	public void setBusEntIdCmp(java.lang.Integer busEntId) {
		if (this.busEntId != null) {
			if (!this.busEntId.equals(busEntId)) {
				this.busEntId = busEntId;
				this.setEntitySyncType(2 + 1);
			}
		} else {
			if (busEntId != null) {
				this.busEntId = busEntId;
				this.setEntitySyncType(2 + 1);
			}
		}
	}

	public java.lang.Integer getBusEntProBeginEntStaId() {
		return this.busEntProBeginEntStaId;
	}

	public void setBusEntProBeginEntStaId(java.lang.Integer busEntProBeginEntStaId) {
		this.busEntProBeginEntStaId = busEntProBeginEntStaId;
	}

	/**
	 * The begin state id is not part of equals, but isSame compares it, so a change here alters
	 * isSame and leaves equals unchanged.
	 */
	public void setBusEntProBeginEntStaIdCmp(java.lang.Integer busEntProBeginEntStaId) {
		if (this.busEntProBeginEntStaId != null) {
			if (!this.busEntProBeginEntStaId.equals(busEntProBeginEntStaId)) {
				this.busEntProBeginEntStaId = busEntProBeginEntStaId;
				this.setEntitySyncType(2 + 1);
			}
		} else {
			if (busEntProBeginEntStaId != null) {
				this.busEntProBeginEntStaId = busEntProBeginEntStaId;
				this.setEntitySyncType(2 + 1);
			}
		}
	}

	public java.lang.Integer getBusEntProEndEntStaId() {
		return this.busEntProEndEntStaId;
	}

	public void setBusEntProEndEntStaId(java.lang.Integer busEntProEndEntStaId) {
		this.busEntProEndEntStaId = busEntProEndEntStaId;
	}

	public void setBusEntProEndEntStaIdCmp(java.lang.Integer busEntProEndEntStaId) {
		if (this.busEntProEndEntStaId != null) {
			if (!this.busEntProEndEntStaId.equals(busEntProEndEntStaId)) {
				this.busEntProEndEntStaId = busEntProEndEntStaId;
				this.setEntitySyncType(2 + 1);
			}
		} else {
			if (busEntProEndEntStaId != null) {
				this.busEntProEndEntStaId = busEntProEndEntStaId;
				this.setEntitySyncType(2 + 1);
			}
		}
	}

	public java.lang.String getRegUser() {
		return this.regUser;
	}

	public void setRegUser(java.lang.String regUser) {
		this.regUser = regUser;
	}

	/**
	 * String.equals is case-sensitive, so replacing "abc" with "ABC" counts as a change and sets
	 * the sync type.
	 */
	public void setRegUserCmp(java.lang.String regUser) {
		if (this.regUser != null) {
			if (!this.regUser.equals(regUser)) {
				this.regUser = regUser;
				this.setEntitySyncType(2 + 1);
			}
		} else {
			if (regUser != null) {
				this.regUser = regUser;
				this.setEntitySyncType(2 + 1);
			}
		}
	}

	/**
	 * Overrides the supertype's getRegStatus, so calls made through a BasicVo reference return
	 * this field.
	 */
	@Override
	public java.lang.Integer getRegStatus() {
		return this.regStatus;
	}

	public void setRegStatus(java.lang.Integer regStatus) {
		this.regStatus = regStatus;
	}

	public void setRegStatusCmp(java.lang.Integer regStatus) {
		if (this.regStatus != null) {
			if (!this.regStatus.equals(regStatus)) {
				this.regStatus = regStatus;
				this.setEntitySyncType(2 + 1);
			}
		} else {
			if (regStatus != null) {
				this.regStatus = regStatus;
				this.setEntitySyncType(2 + 1);
			}
		}
	}

	public java.util.Date getRegDate() {
		return this.regDate;
	}

	public void setRegDate(java.util.Date regDate) {
		this.regDate = regDate;
	}

	/**
	 * Date.equals compares the millisecond instant, so passing a different Date object for the
	 * same moment is no change.
	 */
	public void setRegDateCmp(java.util.Date regDate) {
		if (this.regDate != null) {
			if (!this.regDate.equals(regDate)) {
				this.regDate = regDate;
				this.setEntitySyncType(2 + 1);
			}
		} else {
			if (regDate != null) {
				this.regDate = regDate;
				this.setEntitySyncType(2 + 1);
			}
		}
	}

	public java.lang.Integer getProVerId() {
		return this.proVerId;
	}

	public void setProVerId(java.lang.Integer proVerId) {
		this.proVerId = proVerId;
	}

	/**
	 * The version id is one of the four fields equals compares, so changing it through this setter
	 * also changes equality with other objects.
	 */
	public void setProVerIdCmp(java.lang.Integer proVerId) {
		if (this.proVerId != null) {
			if (!this.proVerId.equals(proVerId)) {
				this.proVerId = proVerId;
				this.setEntitySyncType(2 + 1);
			}
		} else {
			if (proVerId != null) {
				this.proVerId = proVerId;
				this.setEntitySyncType(2 + 1);
			}
		}
	}

	/**
	 * Equality covers only environment, process, business entity and process version; two objects
	 * that differ only in state ids or registration data compare equal.
	 */
	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		if (obj instanceof AbstractBusEntProcessVo) {
			AbstractBusEntProcessVo bVo = (AbstractBusEntProcessVo) obj;
			// The == test accepts two nulls or the same Integer instance, and equals() covers
			// equal values in different instances. When only this side is null both tests fail, so
			// null against 4 is unequal.
			if (this.getEnvId() == bVo.getEnvId() || (this.getEnvId() != null && this.getEnvId().equals(bVo.getEnvId()))) {
				if (this.getProId() == bVo.getProId() || (this.getProId() != null && this.getProId().equals(bVo.getProId()))) {
					if (this.getBusEntId() == bVo.getBusEntId() || (this.getBusEntId() != null && this.getBusEntId().equals(bVo.getBusEntId()))) {
						if (this.getProVerId() == bVo.getProVerId() || (this.getProVerId() != null && this.getProVerId().equals(bVo.getProVerId()))) {
							result = true;
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * isSame compares everything equals does plus the begin and end state ids, so isSame true
	 * implies equals true. Registration user, status and date are still ignored.
	 */
	@Override
	public boolean isSame(Object obj) {
		boolean result = false;
		if (obj instanceof AbstractBusEntProcessVo) {
			AbstractBusEntProcessVo bVo = (AbstractBusEntProcessVo) obj;
			if (this.getEnvId() == bVo.getEnvId() || (this.getEnvId() != null && this.getEnvId().equals(bVo.getEnvId()))) {
				if (this.getProId() == bVo.getProId() || (this.getProId() != null && this.getProId().equals(bVo.getProId()))) {
					if (this.getBusEntId() == bVo.getBusEntId() || (this.getBusEntId() != null && this.getBusEntId().equals(bVo.getBusEntId()))) {
						// Same null-safe pattern: both null or equal values pass, and a null on
						// only one side fails the whole check.
						if (this.getBusEntProBeginEntStaId() == bVo.getBusEntProBeginEntStaId()
								|| (this.getBusEntProBeginEntStaId() != null && this.getBusEntProBeginEntStaId().equals(
										bVo.getBusEntProBeginEntStaId()))) {
							if (this.getBusEntProEndEntStaId() == bVo.getBusEntProEndEntStaId()
									|| (this.getBusEntProEndEntStaId() != null && this.getBusEntProEndEntStaId().equals(
											bVo.getBusEntProEndEntStaId()))) {
								if (this.getProVerId() == bVo.getProVerId()
										|| (this.getProVerId() != null && this.getProVerId().equals(bVo.getProVerId()))) {
									result = true;
								}
							}
						}
					}
				}
			}
		}
		return result;
	}

}
