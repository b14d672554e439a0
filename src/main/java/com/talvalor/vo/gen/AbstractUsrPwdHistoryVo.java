/*
 * Holds one password-history entry on top of BasicVo: a login, a password string and a date. Each
 * field has a plain setter and a Cmp setter that assigns and passes 3 to setEntitySyncType only
 * when the value changes. equals requires a matching login, password and regDate, while isSame
 * drops the date, so two entries with the same login and password at different times are the same
 * but not equal.
 */
package com.talvalor.vo.gen;

abstract public class AbstractUsrPwdHistoryVo extends BasicVo {

	private java.lang.String usrLogin;
	private java.lang.String usrPassword;
	private java.util.Date regDate;

	public AbstractUsrPwdHistoryVo() {
	}

	public java.lang.String getUsrLogin() {

		return usrLogin;

	}

	public void setUsrLogin(final java.lang.String usrLogin) {

		this.usrLogin = usrLogin;

	}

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

	public java.lang.String getUsrPassword() {

		return usrPassword;

	}

	public void setUsrPassword(final java.lang.String usrPassword) {

		this.usrPassword = usrPassword;

	}

	/**
	 * The password string is compared with String.equals: with "x1" stored, an argument of "x1" is
	 * a no-op, and anything else is stored and flagged.
	 */
	public void setUsrPasswordCmp(final java.lang.String usrPassword) {

		if (this.usrPassword != null) {
			if (!this.usrPassword.equals(usrPassword)) {
				this.usrPassword = usrPassword;
				setEntitySyncType(3);
			}
		} else {
			if (usrPassword != null) {
				this.usrPassword = usrPassword;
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
	 * A Date for the same instant as the stored one is not a change; a different instant, or null
	 * over a value, is stored and flagged.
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
	 * Checks login, then password, then regDate; fields null on both sides match, a one-sided null
	 * fails, and Date values match only on the same millisecond.
	 */
	@Override
	public boolean equals(Object object) {

		if (object instanceof AbstractUsrPwdHistoryVo) {

			AbstractUsrPwdHistoryVo vo = (AbstractUsrPwdHistoryVo) object;

			if (getUsrLogin() != vo.getUsrLogin()) {
				if (getUsrLogin() == null) {
					return false;
				}
				if (getUsrLogin() != null && !getUsrLogin().equals(vo.getUsrLogin())) {
					return false;
				}
			}

			if (getUsrPassword() != vo.getUsrPassword()) {
				if (getUsrPassword() == null) {
					return false;
				}
				if (getUsrPassword() != null && !getUsrPassword().equals(vo.getUsrPassword())) {
					return false;
				}
			}

			if (getRegDate() != vo.getRegDate()) {
				if (getRegDate() == null) {
					return false;
				}
				if (getRegDate() != null && !getRegDate().equals(vo.getRegDate())) {
					return false;
				}
			}

			return true;

		}
		return false;

	}

	/**
	 * Ignores regDate, so it matches entries by login and password alone.
	 */
	@Override
	public boolean isSame(Object object) {

		if (object instanceof AbstractUsrPwdHistoryVo) {

			AbstractUsrPwdHistoryVo vo = (AbstractUsrPwdHistoryVo) object;

			if (getUsrLogin() != vo.getUsrLogin()) {
				if (getUsrLogin() == null) {
					return false;
				}
				if (getUsrLogin() != null && !getUsrLogin().equals(vo.getUsrLogin())) {
					return false;
				}
			}

			if (getUsrPassword() != vo.getUsrPassword()) {
				if (getUsrPassword() == null) {
					return false;
				}
				if (getUsrPassword() != null && !getUsrPassword().equals(vo.getUsrPassword())) {
					return false;
				}
			}

			return true;

		}
		return false;

	}

}
