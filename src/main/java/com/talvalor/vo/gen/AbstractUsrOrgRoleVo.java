/*
 * Holds one link between an environment id, a login and an organisation role id, with a
 * registering user, a status and a date, on top of BasicVo. Plain setters assign unconditionally.
 * Cmp setters assign only when the value differs and then pass 3 to setEntitySyncType, and they
 * are the only methods here that touch the sync type. equals and isSame both compare envId,
 * usrLogin and orgRoleId only, so the registration fields never affect either result.
 */
package com.talvalor.vo.gen;

abstract public class AbstractUsrOrgRoleVo extends BasicVo {

	private java.lang.Integer envId;
	private java.lang.String usrLogin;
	private java.lang.Integer orgRoleId;
	private java.lang.Integer regStatus;
	private java.lang.String regUser;
	private java.util.Date regDate;

	public AbstractUsrOrgRoleVo() {
	}

	public java.lang.Integer getEnvId() {

		return envId;

	}

	public void setEnvId(final java.lang.Integer envId) {

		this.envId = envId;

	}

	/**
	 * Stores and flags only on a change: with 4 stored, an argument of 4 leaves everything as is,
	 * while an argument of null stores null and calls setEntitySyncType(3); with null stored, an
	 * argument of null does nothing.
	 */
	public void setEnvIdCmp(final java.lang.Integer envId) {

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

	public java.lang.String getUsrLogin() {

		return usrLogin;

	}

	public void setUsrLogin(final java.lang.String usrLogin) {

		this.usrLogin = usrLogin;

	}

	/**
	 * Same change rule for the login. String equals is case-sensitive, so "Ana" replacing "ana"
	 * counts as a change and is flagged.
	 */
	public void setUsrLoginCmp(final java.lang.String usrLogin) {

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

	public java.lang.Integer getOrgRoleId() {

		return orgRoleId;

	}

	public void setOrgRoleId(final java.lang.Integer orgRoleId) {

		this.orgRoleId = orgRoleId;

	}

	public void setOrgRoleIdCmp(final java.lang.Integer orgRoleId) {

		if (this.orgRoleId != null) {
			if (!this.orgRoleId.equals(orgRoleId)) {
				this.orgRoleId = orgRoleId;
				setEntitySyncType(3);
			}
		} else {
			if (orgRoleId != null) {
				this.orgRoleId = orgRoleId;
				setEntitySyncType(3);
			}
		}

	}

	/**
	 * Overrides BasicVo's getRegStatus, so status reads made through the base type return this
	 * field.
	 */
	@Override
	public java.lang.Integer getRegStatus() {

		return regStatus;

	}

	public void setRegStatus(final java.lang.Integer regStatus) {

		this.regStatus = regStatus;

	}

	public void setRegStatusCmp(final java.lang.Integer regStatus) {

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

	public java.lang.String getRegUser() {

		return regUser;

	}

	public void setRegUser(final java.lang.String regUser) {

		this.regUser = regUser;

	}

	public void setRegUserCmp(final java.lang.String regUser) {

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

	public java.util.Date getRegDate() {

		return regDate;

	}

	public void setRegDate(final java.util.Date regDate) {

		this.regDate = regDate;

	}

	/**
	 * The argument Date is kept by reference, so later changes to that Date object alter this
	 * field without going through a setter or calling setEntitySyncType.
	 */
	public void setRegDateCmp(final java.util.Date regDate) {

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
	 * Compares envId, then usrLogin, then orgRoleId, stopping at the first mismatch. The != test
	 * lets identical references and a pair of nulls through, and equals settles the rest, so null
	 * against a value is unequal. Arguments that are not an AbstractUsrOrgRoleVo, and null, give
	 * false.
	 */
	@Override
	public boolean equals(Object object) {

		if (object instanceof AbstractUsrOrgRoleVo) {

			AbstractUsrOrgRoleVo vo = (AbstractUsrOrgRoleVo) object;

			if (getEnvId() != vo.getEnvId()) {
				if (getEnvId() == null) {
					return false;
				}
				if (getEnvId() != null && !getEnvId().equals(vo.getEnvId())) {
					return false;
				}
			}

			if (getUsrLogin() != vo.getUsrLogin()) {
				if (getUsrLogin() == null) {
					return false;
				}
				if (getUsrLogin() != null && !getUsrLogin().equals(vo.getUsrLogin())) {
					return false;
				}
			}

			if (getOrgRoleId() != vo.getOrgRoleId()) {
				if (getOrgRoleId() == null) {
					return false;
				}
				if (getOrgRoleId() != null && !getOrgRoleId().equals(vo.getOrgRoleId())) {
					return false;
				}
			}

			return true;

		}
		return false;

	}

	/**
	 * Checks exactly the fields equals checks, so the two methods give the same answer for this
	 * type.
	 */
	@Override
	public boolean isSame(Object object) {

		if (object instanceof AbstractUsrOrgRoleVo) {

			AbstractUsrOrgRoleVo vo = (AbstractUsrOrgRoleVo) object;

			if (getEnvId() != vo.getEnvId()) {
				if (getEnvId() == null) {
					return false;
				}
				if (getEnvId() != null && !getEnvId().equals(vo.getEnvId())) {
					return false;
				}
			}

			if (getUsrLogin() != vo.getUsrLogin()) {
				if (getUsrLogin() == null) {
					return false;
				}
				if (getUsrLogin() != null && !getUsrLogin().equals(vo.getUsrLogin())) {
					return false;
				}
			}

			if (getOrgRoleId() != vo.getOrgRoleId()) {
				if (getOrgRoleId() == null) {
					return false;
				}
				if (getOrgRoleId() != null && !getOrgRoleId().equals(vo.getOrgRoleId())) {
					return false;
				}
			}

			return true;

		}
		return false;

	}

}
