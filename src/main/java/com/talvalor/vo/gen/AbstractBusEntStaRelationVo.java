/*
 * Holds the link between a business entity and one of its states within an environment, plus
 * registration user, status and date. Each field has a plain setter that assigns directly and a
 * *Cmp setter that assigns and passes 3 to setEntitySyncType only on an actual change, including a
 * change to null. equals and isSame check exactly the same three fields (environment, state and
 * entity ids) with the same null-safe test, so for any pair they return the same result.
 * Registration data is ignored by both.
 */
package com.talvalor.vo.gen;

/**
 * Relation between a business entity and one of its states. The *Cmp setters only assign a value when it differs from
 * the current one and then set the entity sync type to 3.
 */
public abstract class AbstractBusEntStaRelationVo extends BasicVo {
	/** 环境标识 */
	private java.lang.Integer envId;

	/** 业务实体状态标识 */
	private java.lang.Integer entStaId;

	/** 业务实体标识 */
	private java.lang.Integer busEntId;

	/** 注册状态 */
	private java.lang.Integer regStatus;

	/** 注册日期 */
	private java.util.Date regDate;

	/** 注册用户 */
	private java.lang.String regUser;

	public java.lang.Integer getEnvId() {
		return this.envId;
	}

	public void setEnvId(java.lang.Integer envId) {
		this.envId = envId;
	}

	/**
	 * Example: with envId 3, setEnvIdCmp(3) changes nothing, while setEnvIdCmp(4) stores 4 and
	 * sets sync type 3. With envId null, setEnvIdCmp(null) changes nothing.
	 */
	public void setEnvIdCmp(java.lang.Integer envId) {
		// Splitting on the current value avoids calling equals on null.
		if (this.envId != null) {
			if (!this.envId.equals(envId)) {
				this.envId = envId;
				this.setEntitySyncType(2 + 1);
			}
		} else {
			if (envId != null) {
				this.envId = envId;
				this.setEntitySyncType(2 + 1);
			}
		}
	}

	public java.lang.Integer getEntStaId() {
		return this.entStaId;
	}

	public void setEntStaId(java.lang.Integer entStaId) {
		this.entStaId = entStaId;
	}

	/**
	 * The state id is part of both equals and isSame, so changing it through this setter also
	 * changes how this object compares with others.
	 */
	public void setEntStaIdCmp(java.lang.Integer entStaId) {
		if (this.entStaId != null) {
			if (!this.entStaId.equals(entStaId)) {
				this.entStaId = entStaId;
				this.setEntitySyncType(2 + 1);
			}
		} else {
			if (entStaId != null) {
				this.entStaId = entStaId;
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
	 * Date.equals compares millisecond instants, so a new Date for the same moment is not treated
	 * as a change.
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

	public java.lang.String getRegUser() {
		return this.regUser;
	}

	public void setRegUser(java.lang.String regUser) {
		this.regUser = regUser;
	}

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
	 * Two relations are equal when environment, state id and entity id all match, with two nulls
	 * counting as a match. Registration user, status and date play no part.
	 */
	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		if (obj instanceof AbstractBusEntStaRelationVo) {
			AbstractBusEntStaRelationVo bVo = (AbstractBusEntStaRelationVo) obj;
			if (this.getEnvId() == bVo.getEnvId() || (this.getEnvId() != null && this.getEnvId().equals(bVo.getEnvId()))) {
				if (this.getEntStaId() == bVo.getEntStaId() || (this.getEntStaId() != null && this.getEntStaId().equals(bVo.getEntStaId()))) {
					if (this.getBusEntId() == bVo.getBusEntId() || (this.getBusEntId() != null && this.getBusEntId().equals(bVo.getBusEntId()))) {
						result = true;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Runs the same three checks as equals with nothing added, so it never gives a different
	 * answer from equals for the same argument.
	 */
	@Override
	public boolean isSame(Object obj) {
		boolean result = false;
		if (obj instanceof AbstractBusEntStaRelationVo) {
			AbstractBusEntStaRelationVo bVo = (AbstractBusEntStaRelationVo) obj;
			if (this.getEnvId() == bVo.getEnvId() || (this.getEnvId() != null && this.getEnvId().equals(bVo.getEnvId()))) {
				if (this.getEntStaId() == bVo.getEntStaId() || (this.getEntStaId() != null && this.getEntStaId().equals(bVo.getEntStaId()))) {
					if (this.getBusEntId() == bVo.getBusEntId() || (this.getBusEntId() != null && this.getBusEntId().equals(bVo.getBusEntId()))) {
						result = true;
					}
				}
			}
		}
		return result;
	}

}
