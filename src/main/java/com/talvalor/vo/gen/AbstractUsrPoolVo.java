/*
 * Holds a link from a login to a pool, with a flags string and a registering user, a status and a
 * date, on top of BasicVo. Most fields have a plain setter and a Cmp setter that assigns and
 * passes 3 to setEntitySyncType only when the value changes. usrPoolFlags has only the plain
 * setter, so changing it never touches the sync type. equals compares usrLogin, poolId and
 * usrPoolFlags, while isSame drops the flags, so two records for the same login and pool with
 * different flags are the same but not equal.
 */
package com.talvalor.vo.gen;

abstract public class AbstractUsrPoolVo extends BasicVo {

	private java.lang.String usrLogin;
	private java.lang.Integer poolId;
	private java.lang.String usrPoolFlags;
	private java.lang.String regUser;
	private java.lang.Integer regStatus;
	private java.util.Date regDate;

	public AbstractUsrPoolVo() {
	}

	public java.lang.String getUsrLogin() {

		return usrLogin;

	}

	public void setUsrLogin(final java.lang.String usrLogin) {

		this.usrLogin = usrLogin;

	}

	/**
	 * With "ana" stored, passing "ana" is a no-op; any other value, null included, is stored and
	 * flagged with setEntitySyncType(3).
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

	public java.lang.Integer getPoolId() {

		return poolId;

	}

	public void setPoolId(final java.lang.Integer poolId) {

		this.poolId = poolId;

	}

	/**
	 * Integer comparison uses equals, so a new Integer 12 replacing a stored 12 is not a change.
	 */
	public void setPoolIdCmp(final java.lang.Integer poolId) {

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
	 * Marked as an override, so BasicVo declares this status accessor.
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
	 * Checks three keys and returns false at the first mismatch; matching nulls pass and a null
	 * against a value fails. Example: logins "ana", pool 5 and flags "A" versus "B" give false
	 * here but true from isSame.
	 */
	@Override
	public boolean equals(Object object) {

		if (object instanceof AbstractUsrPoolVo) {

			AbstractUsrPoolVo vo = (AbstractUsrPoolVo) object;

			if (getUsrLogin() != vo.getUsrLogin()) {
				if (getUsrLogin() == null) {
					return false;
				}
				if (getUsrLogin() != null && !getUsrLogin().equals(vo.getUsrLogin())) {
					return false;
				}
			}

			if (getPoolId() != vo.getPoolId()) {
				if (getPoolId() == null) {
					return false;
				}
				if (getPoolId() != null && !getPoolId().equals(vo.getPoolId())) {
					return false;
				}
			}

			if (getUsrPoolFlags() != vo.getUsrPoolFlags()) {
				if (getUsrPoolFlags() == null) {
					return false;
				}
				if (getUsrPoolFlags() != null && !getUsrPoolFlags().equals(vo.getUsrPoolFlags())) {
					return false;
				}
			}

			return true;

		}
		return false;

	}

	/**
	 * Leaves out usrPoolFlags, so it matches records by login and pool alone.
	 */
	@Override
	public boolean isSame(Object object) {

		if (object instanceof AbstractUsrPoolVo) {

			AbstractUsrPoolVo vo = (AbstractUsrPoolVo) object;

			if (getUsrLogin() != vo.getUsrLogin()) {
				if (getUsrLogin() == null) {
					return false;
				}
				if (getUsrLogin() != null && !getUsrLogin().equals(vo.getUsrLogin())) {
					return false;
				}
			}

			if (getPoolId() != vo.getPoolId()) {
				if (getPoolId() == null) {
					return false;
				}
				if (getPoolId() != null && !getPoolId().equals(vo.getPoolId())) {
					return false;
				}
			}

			return true;

		}
		return false;

	}

	public java.lang.String getUsrPoolFlags() {


		return usrPoolFlags;


	}

	/**
	 * Assigns without a change check and without calling setEntitySyncType.
	 */
	public void setUsrPoolFlags(final java.lang.String usrPoolFlags) {


		this.usrPoolFlags = usrPoolFlags;


	}

	

}
