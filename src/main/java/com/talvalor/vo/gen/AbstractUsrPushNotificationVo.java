/*
 * Holds a login's push-notification registration on top of BasicVo: an environment id, a phone
 * identifier, a flags string and a string called notSo, with no registering user, status or date
 * fields. Every field has a plain setter and a Cmp setter that assigns and passes 3 to
 * setEntitySyncType only when the value changes. equals compares the login alone, while isSame
 * compares all five fields, so two registrations for one login on different phones are equal but
 * not the same.
 */
package com.talvalor.vo.gen;

abstract public class AbstractUsrPushNotificationVo extends BasicVo {

	private java.lang.String usrLogin;
	private java.lang.Integer envId;
	private java.lang.String notPhoneId;
	private java.lang.String notFlags;
	private java.lang.String notSo;

	public AbstractUsrPushNotificationVo() {
	}

	public java.lang.String getUsrLogin() {

		return usrLogin;

	}

	public void setUsrLogin(final java.lang.String usrLogin) {

		this.usrLogin = usrLogin;

	}

	/**
	 * With "ana" stored, an argument of "ana" is a no-op, while "bob", or null over "ana", is
	 * stored and flagged.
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

	public java.lang.String getNotPhoneId() {

		return notPhoneId;

	}

	public void setNotPhoneId(final java.lang.String notPhoneId) {

		this.notPhoneId = notPhoneId;

	}

	/**
	 * A phone id changed from "p1" to "p2" is stored and flagged; passing "p1" again leaves the
	 * sync type untouched.
	 */
	public void setNotPhoneIdCmp(final java.lang.String notPhoneId) {

		if (this.notPhoneId != null) {
			if (!this.notPhoneId.equals(notPhoneId)) {
				this.notPhoneId = notPhoneId;
				setEntitySyncType(3);
			}
		} else {
			if (notPhoneId != null) {
				this.notPhoneId = notPhoneId;
				setEntitySyncType(3);
			}
		}

	}

	public java.lang.String getNotFlags() {


		return notFlags;


	}

	public void setNotFlags(final java.lang.String notFlags) {


		this.notFlags = notFlags;


	}

	/**
	 * Flags get change tracking here: "A" replaced by "AB" is stored and flagged with
	 * setEntitySyncType(3).
	 */
	public void setNotFlagsCmp(final java.lang.String notFlags) {

		if (this.notFlags != null) {
			if (!this.notFlags.equals(notFlags)) {
				this.notFlags = notFlags;
				setEntitySyncType(3);
			}
		} else {
			if (notFlags != null) {
				this.notFlags = notFlags;
				setEntitySyncType(3);
			}
		}

	}

	public java.lang.String getNotSo() {


		return notSo;


	}

	public void setNotSo(final java.lang.String notSo) {


		this.notSo = notSo;


	}

	public void setNotSoCmp(final java.lang.String notSo) {

		if (this.notSo != null) {
			if (!this.notSo.equals(notSo)) {
				this.notSo = notSo;
				setEntitySyncType(3);
			}
		} else {
			if (notSo != null) {
				this.notSo = notSo;
				setEntitySyncType(3);
			}
		}

	}

	/**
	 * Only usrLogin decides equality: both null counts as equal, null against a value does not,
	 * and envId, notPhoneId, notFlags and notSo are ignored.
	 */
	@Override
	public boolean equals(Object object) {

		if (object instanceof AbstractUsrPushNotificationVo) {

			AbstractUsrPushNotificationVo vo = (AbstractUsrPushNotificationVo) object;

			if (getUsrLogin() != vo.getUsrLogin()) {
				if (getUsrLogin() == null) {
					return false;
				}
				if (getUsrLogin() != null && !getUsrLogin().equals(vo.getUsrLogin())) {
					return false;
				}
			}

			return true;

		}
		return false;

	}

	/**
	 * Checks usrLogin, envId, notPhoneId, notFlags and notSo in order and stops at the first
	 * mismatch. Example: the same login with envId 1 and phone ids "p1" and "p2" gives false here,
	 * while equals gives true.
	 */
	@Override
	public boolean isSame(Object object) {

		if (object instanceof AbstractUsrPushNotificationVo) {

			AbstractUsrPushNotificationVo vo = (AbstractUsrPushNotificationVo) object;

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

			if (getNotPhoneId() != vo.getNotPhoneId()) {
				if (getNotPhoneId() == null) {
					return false;
				}
				if (getNotPhoneId() != null && !getNotPhoneId().equals(vo.getNotPhoneId())) {
					return false;
				}
			}

			if (getNotFlags() != vo.getNotFlags()) {
				if (getNotFlags() == null) {
					return false;
				}
				if (getNotFlags() != null && !getNotFlags().equals(vo.getNotFlags())) {
					return false;
				}
			}

			if (getNotSo() != vo.getNotSo()) {
				if (getNotSo() == null) {
					return false;
				}
				if (getNotSo() != null && !getNotSo().equals(vo.getNotSo())) {
					return false;
				}
			}

			return true;

		}
		return false;

	}

	

}
