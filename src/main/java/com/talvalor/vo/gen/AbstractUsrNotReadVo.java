/*
 * Holds one record keyed by a login, an environment id and a notification id, plus a registering
 * user, a status and a date, on top of the shared state in BasicVo. Each field has a plain setter
 * that always assigns and a Cmp setter that assigns only on a real change and then passes 3 to
 * setEntitySyncType, so callers that want the change flagged must use the Cmp form. equals and
 * isSame both compare only the three key fields, so records that differ only in regUser, regStatus
 * or regDate still count as equal.
 */
package com.talvalor.vo.gen;

abstract public class AbstractUsrNotReadVo extends BasicVo {

	private java.lang.String usrLogin;
	private java.lang.Integer envId;
	private java.lang.Integer notId;
	private java.lang.String regUser;
	private java.lang.Integer regStatus;
	private java.util.Date regDate;

	public AbstractUsrNotReadVo() {
	}

	public java.lang.String getUsrLogin() {

		return usrLogin;

	}

	public void setUsrLogin(final java.lang.String usrLogin) {

		this.usrLogin = usrLogin;

	}

	/**
	 * Null-aware change check: with "ana" stored, passing "ana" does nothing, while passing "bob"
	 * or null stores it and calls setEntitySyncType(3); with null stored, only a non-null argument
	 * is stored and flagged.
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

	public java.lang.Integer getEnvId() {

		return envId;

	}

	public void setEnvId(final java.lang.Integer envId) {

		this.envId = envId;

	}

	/**
	 * Integer values are compared with equals, so two distinct Integer objects both holding 7
	 * count as unchanged and do not trigger setEntitySyncType(3).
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

	public java.lang.Integer getNotId() {

		return notId;

	}

	public void setNotId(final java.lang.Integer notId) {

		this.notId = notId;

	}

	public void setNotIdCmp(final java.lang.Integer notId) {

		if (this.notId != null) {
			if (!this.notId.equals(notId)) {
				this.notId = notId;
				setEntitySyncType(3);
			}
		} else {
			if (notId != null) {
				this.notId = notId;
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

	/**
	 * Marked as an override, so BasicVo declares getRegStatus, and status reads made through the
	 * base type return this field.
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

	public java.util.Date getRegDate() {

		return regDate;

	}

	public void setRegDate(final java.util.Date regDate) {

		this.regDate = regDate;

	}

	/**
	 * Date equality compares the millisecond instant, so a new Date object for the same moment
	 * leaves the record unflagged.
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
	 * Compares usrLogin, envId and notId in that order and returns false at the first mismatch. A
	 * field that is null on both sides passes the reference test and counts as a match, while null
	 * on only one side fails. Any object that is not an AbstractUsrNotReadVo, including null,
	 * gives false.
	 */
	@Override
	public boolean equals(Object object) {

		if (object instanceof AbstractUsrNotReadVo) {

			AbstractUsrNotReadVo vo = (AbstractUsrNotReadVo) object;

			if (getUsrLogin() != vo.getUsrLogin()) {
				if (getUsrLogin() == null) {
					return false;
				}
				if (getUsrLogin() != null && !getUsrLogin().equals(vo.getUsrLogin())) {
					return false;
				}
			}

			if (getEnvId() != vo.getEnvId()) {
				if (getEnvId() == null) {
					return false;
				}
				if (getEnvId() != null && !getEnvId().equals(vo.getEnvId())) {
					return false;
				}
			}

			if (getNotId() != vo.getNotId()) {
				if (getNotId() == null) {
					return false;
				}
				if (getNotId() != null && !getNotId().equals(vo.getNotId())) {
					return false;
				}
			}

			return true;

		}
		return false;

	}

	/**
	 * Runs the same three-field test as equals, so isSame and equals always agree for this type.
	 */
	@Override
	public boolean isSame(Object object) {

		if (object instanceof AbstractUsrNotReadVo) {

			AbstractUsrNotReadVo vo = (AbstractUsrNotReadVo) object;

			if (getUsrLogin() != vo.getUsrLogin()) {
				if (getUsrLogin() == null) {
					return false;
				}
				if (getUsrLogin() != null && !getUsrLogin().equals(vo.getUsrLogin())) {
					return false;
				}
			}

			if (getEnvId() != vo.getEnvId()) {
				if (getEnvId() == null) {
					return false;
				}
				if (getEnvId() != null && !getEnvId().equals(vo.getEnvId())) {
					return false;
				}
			}

			if (getNotId() != vo.getNotId()) {
				if (getNotId() == null) {
					return false;
				}
				if (getNotId() != null && !getNotId().equals(vo.getNotId())) {
					return false;
				}
			}

			return true;

		}
		return false;

	}

}
