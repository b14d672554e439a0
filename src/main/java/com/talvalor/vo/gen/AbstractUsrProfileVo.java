/*
 * Holds a link from a login to a profile, with a flags string and a registering user, a status and
 * a date, on top of BasicVo. Each field except usrPrfFlags has a plain setter and a Cmp setter
 * that assigns and passes 3 to setEntitySyncType only when the value changes. equals compares
 * usrLogin and prfId, and isSame additionally requires equal usrPrfFlags, so isSame is the
 * stricter of the two tests here.
 */
package com.talvalor.vo.gen;

abstract public class AbstractUsrProfileVo extends BasicVo {

	private java.lang.String usrLogin;
	private java.lang.Integer prfId;
	private java.lang.String usrPrfFlags;
	private java.lang.String regUser;
	private java.lang.Integer regStatus;
	private java.util.Date regDate;

	public AbstractUsrProfileVo() {
	}

	public java.lang.String getUsrLogin() {

		return usrLogin;

	}

	public void setUsrLogin(final java.lang.String usrLogin) {

		this.usrLogin = usrLogin;

	}

	/**
	 * With null stored, a null argument is a no-op. With null stored and "ana" passed, or with
	 * "ana" stored and "bob" passed, the argument is stored and setEntitySyncType(3) is called.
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

	public java.lang.Integer getPrfId() {

		return prfId;

	}

	public void setPrfId(final java.lang.Integer prfId) {

		this.prfId = prfId;

	}

	/**
	 * prfId is compared with Integer.equals, so only a different numeric value or a switch to or
	 * from null counts as a change.
	 */
	public void setPrfIdCmp(final java.lang.Integer prfId) {

		if (this.prfId != null) {
			if (!this.prfId.equals(prfId)) {
				this.prfId = prfId;
				setEntitySyncType(3);
			}
		} else {
			if (prfId != null) {
				this.prfId = prfId;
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
	 * The argument Date is kept by reference and compared by its millisecond instant.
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
	 * Compares usrLogin and then prfId, returning false at the first mismatch; fields null on both
	 * sides match and a one-sided null fails. Flags are ignored, so records with flags "A" and "B"
	 * but the same login and prfId are equal.
	 */
	@Override
	public boolean equals(Object object) {

		if (object instanceof AbstractUsrProfileVo) {

			AbstractUsrProfileVo vo = (AbstractUsrProfileVo) object;

			if (getUsrLogin() != vo.getUsrLogin()) {
				if (getUsrLogin() == null) {
					return false;
				}
				if (getUsrLogin() != null && !getUsrLogin().equals(vo.getUsrLogin())) {
					return false;
				}
			}

			if (getPrfId() != vo.getPrfId()) {
				if (getPrfId() == null) {
					return false;
				}
				if (getPrfId() != null && !getPrfId().equals(vo.getPrfId())) {
					return false;
				}
			}

			return true;

		}
		return false;

	}

	/**
	 * Adds usrPrfFlags to the equals test, so the same two records with flags "A" and "B" give
	 * false here.
	 */
	@Override
	public boolean isSame(Object object) {

		if (object instanceof AbstractUsrProfileVo) {

			AbstractUsrProfileVo vo = (AbstractUsrProfileVo) object;

			if (getUsrLogin() != vo.getUsrLogin()) {
				if (getUsrLogin() == null) {
					return false;
				}
				if (getUsrLogin() != null && !getUsrLogin().equals(vo.getUsrLogin())) {
					return false;
				}
			}

			if (getPrfId() != vo.getPrfId()) {
				if (getPrfId() == null) {
					return false;
				}
				if (getPrfId() != null && !getPrfId().equals(vo.getPrfId())) {
					return false;
				}
			}

			if (getUsrPrfFlags() != vo.getUsrPrfFlags()) {
				if (getUsrPrfFlags() == null) {
					return false;
				}
				if (getUsrPrfFlags() != null && !getUsrPrfFlags().equals(vo.getUsrPrfFlags())) {
					return false;
				}
			}

			return true;

		}
		return false;

	}

	public java.lang.String getUsrPrfFlags() {


		return usrPrfFlags;


	}

	/**
	 * Plain assignment with no change check, so editing the flags does not call setEntitySyncType.
	 */
	public void setUsrPrfFlags(final java.lang.String usrPrfFlags) {


		this.usrPrfFlags = usrPrfFlags;


	}

	

}
