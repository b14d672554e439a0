/*
 * Holds a relation between two business entities in roles A and B, with an environment id, a
 * cardinality string and a role name for each side, and registration user, status and date. Every
 * field has a plain setter and a *Cmp setter that writes and passes 3 to setEntitySyncType only
 * when the value really changes. equals matches the environment and both entity ids. isSame also
 * matches both cardinalities and both role names. The three registration fields take part in
 * neither comparison.
 */
package com.talvalor.vo.gen;

/**
 * Relation between two business entities (role A and role B). The *Cmp setters only assign a value when it differs
 * from the current one and then set the entity sync type to 3.
 */
public abstract class AbstractBusEntRelatedVo extends BasicVo {
	/** 环境标识 */
	private java.lang.Integer envId;

	/** 对象A业务实体标识 */
	private java.lang.Integer busEntIdRoleA;

	/** 对象B业务实体标识 */
	private java.lang.Integer busEntIdRoleB;

	/** 对象A业务实体类型关系重数性 */
	private java.lang.String busEntIdRoleACardinality;

	/** 对象B业务实体类型关系重数性 */
	private java.lang.String busEntIdRoleBCardinality;

	/** 注册用户 */
	private java.lang.String regUser;

	/** 注册状态 */
	private java.lang.Integer regStatus;

	/** 注册日期 */
	private java.util.Date regDate;

	/** 对象A角色名称 */
	private java.lang.String busEntRelNameRoleA;

	/** 对象B角色名称 */
	private java.lang.String busEntRelNameRoleB;

	public java.lang.Integer getEnvId() {
		return this.envId;
	}

	/**
	 * Plain assignment: no comparison is made and the sync type is left as it was.
	 */
	public void setEnvId(java.lang.Integer envId) {
		this.envId = envId;
	}

	/**
	 * Example: with envId 2, setEnvIdCmp(2) leaves everything alone, while setEnvIdCmp(null) or
	 * setEnvIdCmp(9) stores the new value and sets sync type 3.
	 */
	public void setEnvIdCmp(java.lang.Integer envId) {
		// The current value is checked for null first so that equals is never called on null.
		if (this.envId != null) {
			if (!this.envId.equals(envId)) {
				this.envId = envId;
				this.setEntitySyncType(2 + 1);
			}
		} else {
			// Only a non-null argument counts as a change when nothing is stored yet.
			if (envId != null) {
				this.envId = envId;
				this.setEntitySyncType(2 + 1);
			}
		}
	}

	public java.lang.Integer getBusEntIdRoleA() {
		return this.busEntIdRoleA;
	}

	public void setBusEntIdRoleA(java.lang.Integer busEntIdRoleA) {
		this.busEntIdRoleA = busEntIdRoleA;
	}

	/**
	 * Role A is a separate field from role B, and the setters never swap or sort them, so the
	 * caller decides which entity goes in which role.
	 */
	public void setBusEntIdRoleACmp(java.lang.Integer busEntIdRoleA) {
		if (this.busEntIdRoleA != null) {
			if (!this.busEntIdRoleA.equals(busEntIdRoleA)) {
				this.busEntIdRoleA = busEntIdRoleA;
				this.setEntitySyncType(2 + 1);
			}
		} else {
			if (busEntIdRoleA != null) {
				this.busEntIdRoleA = busEntIdRoleA;
				this.setEntitySyncType(2 + 1);
			}
		}
	}

	public java.lang.Integer getBusEntIdRoleB() {
		return this.busEntIdRoleB;
	}

	public void setBusEntIdRoleB(java.lang.Integer busEntIdRoleB) {
		this.busEntIdRoleB = busEntIdRoleB;
	}

	public void setBusEntIdRoleBCmp(java.lang.Integer busEntIdRoleB) {
		if (this.busEntIdRoleB != null) {
			if (!this.busEntIdRoleB.equals(busEntIdRoleB)) {
				this.busEntIdRoleB = busEntIdRoleB;
				this.setEntitySyncType(2 + 1);
			}
		} else {
			if (busEntIdRoleB != null) {
				this.busEntIdRoleB = busEntIdRoleB;
				this.setEntitySyncType(2 + 1);
			}
		}
	}

	public java.lang.String getBusEntIdRoleACardinality() {
		return this.busEntIdRoleACardinality;
	}

	public void setBusEntIdRoleACardinality(java.lang.String busEntIdRoleACardinality) {
		this.busEntIdRoleACardinality = busEntIdRoleACardinality;
	}

	/**
	 * Cardinality is free text compared with case-sensitive String.equals, so "1" against "1 "
	 * (trailing space) counts as a change and flags the sync type.
	 */
	public void setBusEntIdRoleACardinalityCmp(java.lang.String busEntIdRoleACardinality) {
		if (this.busEntIdRoleACardinality != null) {
			if (!this.busEntIdRoleACardinality.equals(busEntIdRoleACardinality)) {
				this.busEntIdRoleACardinality = busEntIdRoleACardinality;
				this.setEntitySyncType(2 + 1);
			}
		} else {
			if (busEntIdRoleACardinality != null) {
				this.busEntIdRoleACardinality = busEntIdRoleACardinality;
				this.setEntitySyncType(2 + 1);
			}
		}
	}

	public java.lang.String getBusEntIdRoleBCardinality() {
		return this.busEntIdRoleBCardinality;
	}

	public void setBusEntIdRoleBCardinality(java.lang.String busEntIdRoleBCardinality) {
		this.busEntIdRoleBCardinality = busEntIdRoleBCardinality;
	}

	public void setBusEntIdRoleBCardinalityCmp(java.lang.String busEntIdRoleBCardinality) {
		if (this.busEntIdRoleBCardinality != null) {
			if (!this.busEntIdRoleBCardinality.equals(busEntIdRoleBCardinality)) {
				this.busEntIdRoleBCardinality = busEntIdRoleBCardinality;
				this.setEntitySyncType(2 + 1);
			}
		} else {
			if (busEntIdRoleBCardinality != null) {
				this.busEntIdRoleBCardinality = busEntIdRoleBCardinality;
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
	 * Registration fields use the same compare-then-flag rule even though neither equals nor
	 * isSame reads them.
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
	 * Overrides the supertype method, so a BasicVo reference reads this class's regStatus.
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
	 * Compared by Date.equals, that is by millisecond instant, not by object identity.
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

	public java.lang.String getBusEntRelNameRoleA() {
		return this.busEntRelNameRoleA;
	}

	public void setBusEntRelNameRoleA(java.lang.String busEntRelNameRoleA) {
		this.busEntRelNameRoleA = busEntRelNameRoleA;
	}

	/**
	 * The role name takes part only in isSame, so a change here can make isSame false while equals
	 * stays true.
	 */
	public void setBusEntRelNameRoleACmp(java.lang.String busEntRelNameRoleA) {
		if (this.busEntRelNameRoleA != null) {
			if (!this.busEntRelNameRoleA.equals(busEntRelNameRoleA)) {
				this.busEntRelNameRoleA = busEntRelNameRoleA;
				this.setEntitySyncType(2 + 1);
			}
		} else {
			if (busEntRelNameRoleA != null) {
				this.busEntRelNameRoleA = busEntRelNameRoleA;
				this.setEntitySyncType(2 + 1);
			}
		}
	}

	public java.lang.String getBusEntRelNameRoleB() {
		return this.busEntRelNameRoleB;
	}

	public void setBusEntRelNameRoleB(java.lang.String busEntRelNameRoleB) {
		this.busEntRelNameRoleB = busEntRelNameRoleB;
	}

	public void setBusEntRelNameRoleBCmp(java.lang.String busEntRelNameRoleB) {
		if (this.busEntRelNameRoleB != null) {
			if (!this.busEntRelNameRoleB.equals(busEntRelNameRoleB)) {
				this.busEntRelNameRoleB = busEntRelNameRoleB;
				this.setEntitySyncType(2 + 1);
			}
		} else {
			if (busEntRelNameRoleB != null) {
				this.busEntRelNameRoleB = busEntRelNameRoleB;
				this.setEntitySyncType(2 + 1);
			}
		}
	}

	/**
	 * Identity is environment plus role A and role B entity ids, and the sides are not
	 * interchangeable: A=1,B=2 does not equal A=2,B=1.
	 */
	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		if (obj instanceof AbstractBusEntRelatedVo) {
			AbstractBusEntRelatedVo bVo = (AbstractBusEntRelatedVo) obj;
			// The == test passes when both sides are null or the same instance; equals() then
			// handles equal values held in different Integer objects.
			if (this.getEnvId() == bVo.getEnvId() || (this.getEnvId() != null && this.getEnvId().equals(bVo.getEnvId()))) {
				// Role A of this object is compared only with role A of the other; there is no
				// cross-role comparison.
				if (this.getBusEntIdRoleA() == bVo.getBusEntIdRoleA()
						|| (this.getBusEntIdRoleA() != null && this.getBusEntIdRoleA().equals(bVo.getBusEntIdRoleA()))) {
					if (this.getBusEntIdRoleB() == bVo.getBusEntIdRoleB()
							|| (this.getBusEntIdRoleB() != null && this.getBusEntIdRoleB().equals(bVo.getBusEntIdRoleB()))) {
						result = true;
					}
				}
			}
		}
		return result;
	}

	/**
	 * isSame starts with the same three checks as equals and adds both cardinalities and both role
	 * names, so isSame true implies equals true.
	 */
	@Override
	public boolean isSame(Object obj) {
		boolean result = false;
		if (obj instanceof AbstractBusEntRelatedVo) {
			AbstractBusEntRelatedVo bVo = (AbstractBusEntRelatedVo) obj;
			if (this.getEnvId() == bVo.getEnvId() || (this.getEnvId() != null && this.getEnvId().equals(bVo.getEnvId()))) {
				if (this.getBusEntIdRoleA() == bVo.getBusEntIdRoleA()
						|| (this.getBusEntIdRoleA() != null && this.getBusEntIdRoleA().equals(bVo.getBusEntIdRoleA()))) {
					if (this.getBusEntIdRoleB() == bVo.getBusEntIdRoleB()
							|| (this.getBusEntIdRoleB() != null && this.getBusEntIdRoleB().equals(bVo.getBusEntIdRoleB()))) {
						// A null cardinality matches only another null. A null on one side with
						// "n" on the other fails.
						if (this.getBusEntIdRoleACardinality() == bVo.getBusEntIdRoleACardinality()
								|| (this.getBusEntIdRoleACardinality() != null && this.getBusEntIdRoleACardinality().equals(
										bVo.getBusEntIdRoleACardinality()))) {
							if (this.getBusEntIdRoleBCardinality() == bVo.getBusEntIdRoleBCardinality()
									|| (this.getBusEntIdRoleBCardinality() != null && this.getBusEntIdRoleBCardinality().equals(
											bVo.getBusEntIdRoleBCardinality()))) {
								if (this.getBusEntRelNameRoleA() == bVo.getBusEntRelNameRoleA()
										|| (this.getBusEntRelNameRoleA() != null && this.getBusEntRelNameRoleA().equals(
												bVo.getBusEntRelNameRoleA()))) {
									// Role B's name is the last check; only when all seven fields
									// match does result become true.
									if (this.getBusEntRelNameRoleB() == bVo.getBusEntRelNameRoleB()
											|| (this.getBusEntRelNameRoleB() != null && this.getBusEntRelNameRoleB().equals(
													bVo.getBusEntRelNameRoleB()))) {
										result = true;
									}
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
