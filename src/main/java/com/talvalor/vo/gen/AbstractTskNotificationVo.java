/*
 * An abstract value object with environment and task ids, a recipient string (tskNotTo), nine
 * Integer settings named tskNotOn* for task events, and registration status, user and date. Each
 * field has a getter, a plain setter that only stores, and a "Cmp" setter that stores and calls
 * setEntitySyncType(3) only when the value differs, null included. equals uses envId, tskId and
 * tskNotTo as the key. isSame goes further and also requires all nine tskNotOn* values to match,
 * so it shows whether the event settings differ. The registration fields take part in neither
 * comparison.
 */
package com.talvalor.vo.gen;

import java.util.Date;

public abstract class AbstractTskNotificationVo extends BasicVo {
	private Integer envId;

	private Integer tskId;

	/**
	 * tskNotTo is the third key field, so one task can hold several rows that differ only by this
	 * value.
	 */
	private String tskNotTo;

	/**
	 * The tskNotOn* fields are boxed Integers whose range this class never checks. Null stays
	 * distinct from any number in both the Cmp setters and isSame.
	 */
	private Integer tskNotOnComplete;

	private Integer tskNotOnAlarm;

	private Integer tskNotOnOverdue;

	private Integer tskNotOnRelease;

	private Integer tskNotOnAcquired;

	private Integer tskNotOnAsigned;

	private Integer regStatus;

	private String regUser;

	private Date regDate;

	private Integer tskNotOnReasign;

	private Integer tskNotOnElevate;

	private Integer tskNotOnDelegate;

	public Integer getEnvId() {
		return envId;
	}

	public void setEnvId(Integer envId) {
		this.envId = envId;
	}

	/**
	 * Null-aware change test. Stored 1 with new 1 does nothing; stored 1 with new null stores null
	 * and marks; stored null with new null does nothing.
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

	public String getTskNotTo() {
		return tskNotTo;
	}

	public void setTskNotTo(String tskNotTo) {
		this.tskNotTo = tskNotTo;
	}

	/**
	 * Compared by content, so passing an equal string does not mark the record; a real change also
	 * alters the equals key.
	 */
	public void setTskNotToCmp(String tskNotTo) {
		if (this.tskNotTo != null) {
			if (!this.tskNotTo.equals(tskNotTo)) {
				this.tskNotTo = tskNotTo;
				setEntitySyncType(3);
			}
		} else {
			if (tskNotTo != null) {
				this.tskNotTo = tskNotTo;
				setEntitySyncType(3);
			}
		}
	}

	public Integer getTskNotOnComplete() {
		return tskNotOnComplete;
	}

	public void setTskNotOnComplete(Integer tskNotOnComplete) {
		this.tskNotOnComplete = tskNotOnComplete;
	}

	/**
	 * Same change test as the other Cmp setters. Stored 0 with new 1 stores 1 and marks the record
	 * once.
	 */
	public void setTskNotOnCompleteCmp(Integer tskNotOnComplete) {
		if (this.tskNotOnComplete != null) {
			if (!this.tskNotOnComplete.equals(tskNotOnComplete)) {
				this.tskNotOnComplete = tskNotOnComplete;
				setEntitySyncType(3);
			}
		} else {
			if (tskNotOnComplete != null) {
				this.tskNotOnComplete = tskNotOnComplete;
				setEntitySyncType(3);
			}
		}
	}

	public Integer getTskNotOnAlarm() {
		return tskNotOnAlarm;
	}

	public void setTskNotOnAlarm(Integer tskNotOnAlarm) {
		this.tskNotOnAlarm = tskNotOnAlarm;
	}

	/**
	 * Like the other tskNotOn* setters, an equal value leaves the record unmarked, so repeated
	 * form submits do not mark it.
	 */
	public void setTskNotOnAlarmCmp(Integer tskNotOnAlarm) {
		if (this.tskNotOnAlarm != null) {
			if (!this.tskNotOnAlarm.equals(tskNotOnAlarm)) {
				this.tskNotOnAlarm = tskNotOnAlarm;
				setEntitySyncType(3);
			}
		} else {
			if (tskNotOnAlarm != null) {
				this.tskNotOnAlarm = tskNotOnAlarm;
				setEntitySyncType(3);
			}
		}
	}

	public Integer getTskNotOnOverdue() {
		return tskNotOnOverdue;
	}

	public void setTskNotOnOverdue(Integer tskNotOnOverdue) {
		this.tskNotOnOverdue = tskNotOnOverdue;
	}

	/**
	 * Applies the same stored-versus-new comparison to the overdue setting before assigning.
	 */
	public void setTskNotOnOverdueCmp(Integer tskNotOnOverdue) {
		if (this.tskNotOnOverdue != null) {
			if (!this.tskNotOnOverdue.equals(tskNotOnOverdue)) {
				this.tskNotOnOverdue = tskNotOnOverdue;
				setEntitySyncType(3);
			}
		} else {
			if (tskNotOnOverdue != null) {
				this.tskNotOnOverdue = tskNotOnOverdue;
				setEntitySyncType(3);
			}
		}
	}

	public Integer getTskNotOnRelease() {
		return tskNotOnRelease;
	}

	public void setTskNotOnRelease(Integer tskNotOnRelease) {
		this.tskNotOnRelease = tskNotOnRelease;
	}

	/**
	 * Only a different value, or a change between null and non-null, triggers the assignment and
	 * the mark.
	 */
	public void setTskNotOnReleaseCmp(Integer tskNotOnRelease) {
		if (this.tskNotOnRelease != null) {
			if (!this.tskNotOnRelease.equals(tskNotOnRelease)) {
				this.tskNotOnRelease = tskNotOnRelease;
				setEntitySyncType(3);
			}
		} else {
			if (tskNotOnRelease != null) {
				this.tskNotOnRelease = tskNotOnRelease;
				setEntitySyncType(3);
			}
		}
	}

	public Integer getTskNotOnAcquired() {
		return tskNotOnAcquired;
	}

	public void setTskNotOnAcquired(Integer tskNotOnAcquired) {
		this.tskNotOnAcquired = tskNotOnAcquired;
	}

	/**
	 * Integer.equals compares numeric value, so an equal value in a different boxed instance is
	 * not a change.
	 */
	public void setTskNotOnAcquiredCmp(Integer tskNotOnAcquired) {
		if (this.tskNotOnAcquired != null) {
			if (!this.tskNotOnAcquired.equals(tskNotOnAcquired)) {
				this.tskNotOnAcquired = tskNotOnAcquired;
				setEntitySyncType(3);
			}
		} else {
			if (tskNotOnAcquired != null) {
				this.tskNotOnAcquired = tskNotOnAcquired;
				setEntitySyncType(3);
			}
		}
	}

	public Integer getTskNotOnAsigned() {
		return tskNotOnAsigned;
	}

	public void setTskNotOnAsigned(Integer tskNotOnAsigned) {
		this.tskNotOnAsigned = tskNotOnAsigned;
	}

	/**
	 * The same change test again; the field and its accessors keep the name tskNotOnAsigned.
	 */
	public void setTskNotOnAsignedCmp(Integer tskNotOnAsigned) {
		if (this.tskNotOnAsigned != null) {
			if (!this.tskNotOnAsigned.equals(tskNotOnAsigned)) {
				this.tskNotOnAsigned = tskNotOnAsigned;
				setEntitySyncType(3);
			}
		} else {
			if (tskNotOnAsigned != null) {
				this.tskNotOnAsigned = tskNotOnAsigned;
				setEntitySyncType(3);
			}
		}
	}

	/**
	 * Overrides the inherited accessor, so BasicVo-level code reads this regStatus.
	 */
	@Override
	public Integer getRegStatus() {
		return regStatus;
	}

	public void setRegStatus(Integer regStatus) {
		this.regStatus = regStatus;
	}

	/**
	 * A status change marks the record even though equals and isSame ignore regStatus.
	 */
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

	/**
	 * The user string is compared by content before it is assigned or marked.
	 */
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
	 * Date equality is by instant, so a new Date for the same time leaves the record unmarked.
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

	public Integer getTskNotOnReasign() {
		return tskNotOnReasign;
	}

	public void setTskNotOnReasign(Integer tskNotOnReasign) {
		this.tskNotOnReasign = tskNotOnReasign;
	}

	/**
	 * These three fields come after the reg fields in declaration order, but they behave like the
	 * other tskNotOn* settings and isSame compares them.
	 */
	public void setTskNotOnReasignCmp(Integer tskNotOnReasign) {
		if (this.tskNotOnReasign != null) {
			if (!this.tskNotOnReasign.equals(tskNotOnReasign)) {
				this.tskNotOnReasign = tskNotOnReasign;
				setEntitySyncType(3);
			}
		} else {
			if (tskNotOnReasign != null) {
				this.tskNotOnReasign = tskNotOnReasign;
				setEntitySyncType(3);
			}
		}
	}

	public Integer getTskNotOnElevate() {
		return tskNotOnElevate;
	}

	public void setTskNotOnElevate(Integer tskNotOnElevate) {
		this.tskNotOnElevate = tskNotOnElevate;
	}

	/**
	 * Stores and marks only when the elevate setting actually differs.
	 */
	public void setTskNotOnElevateCmp(Integer tskNotOnElevate) {
		if (this.tskNotOnElevate != null) {
			if (!this.tskNotOnElevate.equals(tskNotOnElevate)) {
				this.tskNotOnElevate = tskNotOnElevate;
				setEntitySyncType(3);
			}
		} else {
			if (tskNotOnElevate != null) {
				this.tskNotOnElevate = tskNotOnElevate;
				setEntitySyncType(3);
			}
		}
	}

	public Integer getTskNotOnDelegate() {
		return tskNotOnDelegate;
	}

	public void setTskNotOnDelegate(Integer tskNotOnDelegate) {
		this.tskNotOnDelegate = tskNotOnDelegate;
	}

	/**
	 * The last Cmp setter, with the same null-aware change rule as all the others in this class.
	 */
	public void setTskNotOnDelegateCmp(Integer tskNotOnDelegate) {
		if (this.tskNotOnDelegate != null) {
			if (!this.tskNotOnDelegate.equals(tskNotOnDelegate)) {
				this.tskNotOnDelegate = tskNotOnDelegate;
				setEntitySyncType(3);
			}
		} else {
			if (tskNotOnDelegate != null) {
				this.tskNotOnDelegate = tskNotOnDelegate;
				setEntitySyncType(3);
			}
		}
	}

	/**
	 * Null-safe check of the three key fields: null matches only null, and non-null values use
	 * equals. The tskNotOn* settings and reg fields are ignored, so rows with different event
	 * settings but the same key compare equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof AbstractTskNotificationVo) {
			AbstractTskNotificationVo vo = (AbstractTskNotificationVo) obj;
			if (getEnvId() != vo.getEnvId() && getEnvId() == null
					|| getEnvId() != null && !getEnvId().equals(vo.getEnvId())) {
				return false;
			}
			if (getTskId() != vo.getTskId() && getTskId() == null
					|| getTskId() != null && !getTskId().equals(vo.getTskId())) {
				return false;
			}
			if (getTskNotTo() != vo.getTskNotTo() && getTskNotTo() == null
					|| getTskNotTo() != null
							&& !getTskNotTo().equals(vo.getTskNotTo())) {
				return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * Starts with the same key test as equals, then walks the nine tskNotOn* settings in turn and
	 * returns false at the first one that differs. Only when all twelve fields match does it
	 * return true.
	 */
	@Override
	public boolean isSame(Object obj) {
		if (obj instanceof AbstractTskNotificationVo) {
			AbstractTskNotificationVo vo = (AbstractTskNotificationVo) obj;
			if (getEnvId() != vo.getEnvId() && getEnvId() == null
					|| getEnvId() != null && !getEnvId().equals(vo.getEnvId())) {
				return false;
			}
			if (getTskId() != vo.getTskId() && getTskId() == null
					|| getTskId() != null && !getTskId().equals(vo.getTskId())) {
				return false;
			}
			if (getTskNotTo() != vo.getTskNotTo() && getTskNotTo() == null
					|| getTskNotTo() != null
							&& !getTskNotTo().equals(vo.getTskNotTo())) {
				return false;
			}
			// From here each tskNotOn* check reads the same way: a null value fails against a
			// non-null one, and a non-null value must equal the other object's value.
			if (getTskNotOnComplete() != vo.getTskNotOnComplete()
					&& getTskNotOnComplete() == null
					|| getTskNotOnComplete() != null
							&& !getTskNotOnComplete()
									.equals(vo.getTskNotOnComplete())) {
				return false;
			}
			if (getTskNotOnAlarm() != vo.getTskNotOnAlarm()
					&& getTskNotOnAlarm() == null
					|| getTskNotOnAlarm() != null
							&& !getTskNotOnAlarm().equals(vo.getTskNotOnAlarm())) {
				return false;
			}
			if (getTskNotOnOverdue() != vo.getTskNotOnOverdue()
					&& getTskNotOnOverdue() == null
					|| getTskNotOnOverdue() != null
							&& !getTskNotOnOverdue()
									.equals(vo.getTskNotOnOverdue())) {
				return false;
			}
			if (getTskNotOnRelease() != vo.getTskNotOnRelease()
					&& getTskNotOnRelease() == null
					|| getTskNotOnRelease() != null
							&& !getTskNotOnRelease()
									.equals(vo.getTskNotOnRelease())) {
				return false;
			}
			if (getTskNotOnAcquired() != vo.getTskNotOnAcquired()
					&& getTskNotOnAcquired() == null
					|| getTskNotOnAcquired() != null
							&& !getTskNotOnAcquired()
									.equals(vo.getTskNotOnAcquired())) {
				return false;
			}
			// The checks continue in declaration order, so the three settings declared after the
			// reg fields are compared last.
			if (getTskNotOnAsigned() != vo.getTskNotOnAsigned()
					&& getTskNotOnAsigned() == null
					|| getTskNotOnAsigned() != null
							&& !getTskNotOnAsigned()
									.equals(vo.getTskNotOnAsigned())) {
				return false;
			}
			if (getTskNotOnReasign() != vo.getTskNotOnReasign()
					&& getTskNotOnReasign() == null
					|| getTskNotOnReasign() != null
							&& !getTskNotOnReasign()
									.equals(vo.getTskNotOnReasign())) {
				return false;
			}
			if (getTskNotOnElevate() != vo.getTskNotOnElevate()
					&& getTskNotOnElevate() == null
					|| getTskNotOnElevate() != null
							&& !getTskNotOnElevate()
									.equals(vo.getTskNotOnElevate())) {
				return false;
			}
			// The final setting; when it also matches, control reaches the true return.
			if (getTskNotOnDelegate() != vo.getTskNotOnDelegate()
					&& getTskNotOnDelegate() == null
					|| getTskNotOnDelegate() != null
							&& !getTskNotOnDelegate()
									.equals(vo.getTskNotOnDelegate())) {
				return false;
			}
			return true;
		}
		return false;
	}
}
