/*
 * An abstract value object with environment and task ids, an event string, a subject, a message
 * body and registration status, user and date. Every field has a getter, a plain setter that only
 * stores, and a "Cmp" setter that stores a value only when it differs and then calls
 * setEntitySyncType(3) from BasicVo. A record can be filled with plain setters and then edited
 * with Cmp setters, so that only real changes mark it. equals and hashCode use envId, tskId and
 * tskNotEvent as the key, and isSame also compares subject and message.
 */
package com.talvalor.vo.gen;

import java.util.Date;

public abstract class AbstractTskNotMessageVo extends BasicVo {
	/**
	 * envId, tskId and tskNotEvent form the identity that equals and hashCode read, so changing
	 * any of them while the object sits in a hash collection leaves it filed under the old hash.
	 */
	private Integer envId;

	private Integer tskId;

	private String tskNotEvent;

	private String tskNotSubject;

	private String tskNotMessage;

	private Integer regStatus;

	private String regUser;

	private Date regDate;

	public Integer getEnvId() {
		return envId;
	}

	public void setEnvId(Integer envId) {
		this.envId = envId;
	}

	/**
	 * Null-aware change test: stored 4 with new 4 does nothing; stored 4 with new null stores null
	 * and marks; stored null with new null does nothing; stored null with new 4 stores 4 and
	 * marks.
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

	/**
	 * Same rule as setEnvIdCmp: a repeated value leaves both the field and the sync type
	 * untouched.
	 */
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

	public String getTskNotEvent() {
		return tskNotEvent;
	}

	public void setTskNotEvent(String tskNotEvent) {
		this.tskNotEvent = tskNotEvent;
	}

	/**
	 * String values are compared with equals, so an equal but separate String instance does not
	 * count as a change.
	 */
	public void setTskNotEventCmp(String tskNotEvent) {
		if (this.tskNotEvent != null) {
			if (!this.tskNotEvent.equals(tskNotEvent)) {
				this.tskNotEvent = tskNotEvent;
				setEntitySyncType(3);
			}
		} else {
			if (tskNotEvent != null) {
				this.tskNotEvent = tskNotEvent;
				setEntitySyncType(3);
			}
		}
	}

	public String getTskNotSubject() {
		return tskNotSubject;
	}

	public void setTskNotSubject(String tskNotSubject) {
		this.tskNotSubject = tskNotSubject;
	}

	/**
	 * Subject is outside equals and hashCode, so changing it here can mark the record without
	 * changing its identity.
	 */
	public void setTskNotSubjectCmp(String tskNotSubject) {
		if (this.tskNotSubject != null) {
			if (!this.tskNotSubject.equals(tskNotSubject)) {
				this.tskNotSubject = tskNotSubject;
				setEntitySyncType(3);
			}
		} else {
			if (tskNotSubject != null) {
				this.tskNotSubject = tskNotSubject;
				setEntitySyncType(3);
			}
		}
	}

	public String getTskNotMessage() {
		return tskNotMessage;
	}

	public void setTskNotMessage(String tskNotMessage) {
		this.tskNotMessage = tskNotMessage;
	}

	public void setTskNotMessageCmp(String tskNotMessage) {
		if (this.tskNotMessage != null) {
			if (!this.tskNotMessage.equals(tskNotMessage)) {
				this.tskNotMessage = tskNotMessage;
				setEntitySyncType(3);
			}
		} else {
			if (tskNotMessage != null) {
				this.tskNotMessage = tskNotMessage;
				setEntitySyncType(3);
			}
		}
	}

	/**
	 * Overrides a getRegStatus declared higher up, so callers holding the BasicVo type read this
	 * class's regStatus field.
	 */
	@Override
	public Integer getRegStatus() {
		return regStatus;
	}

	public void setRegStatus(Integer regStatus) {
		this.regStatus = regStatus;
	}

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
	 * Date.equals compares the millisecond value, so a new Date for the same instant does not mark
	 * the record.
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

	/**
	 * Each key field must be null on both sides or equal. For a null field, the reference test
	 * returns false when the other side is non-null and falls through when both are null. Any
	 * subclass instance is accepted, so two subclasses with the same key compare equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof AbstractTskNotMessageVo) {
			AbstractTskNotMessageVo vo = (AbstractTskNotMessageVo) obj;
			if (getEnvId() != vo.getEnvId() && getEnvId() == null
					|| getEnvId() != null && !getEnvId().equals(vo.getEnvId())) {
				return false;
			}
			if (getTskId() != vo.getTskId() && getTskId() == null
					|| getTskId() != null && !getTskId().equals(vo.getTskId())) {
				return false;
			}
			if (getTskNotEvent() != vo.getTskNotEvent() && getTskNotEvent() == null
					|| getTskNotEvent() != null
							&& !getTskNotEvent().equals(vo.getTskNotEvent())) {
				return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * Folds the same three key fields as equals, with 0 for null. For example, envId 2, tskId 5
	 * and tskNotEvent null give 17*31+2=529, then 529*31+5=16404, then 16404*31+0=508524.
	 */
	@Override
	public int hashCode() {
		int result = 17;
		result = 31 * result + (getEnvId() == null ? 0 : getEnvId().hashCode());
		result = 31 * result + (getTskId() == null ? 0 : getTskId().hashCode());
		result = 31 * result + (getTskNotEvent() == null ? 0 : getTskNotEvent().hashCode());
		return result;
	}

	/**
	 * A stricter check than equals: the same three key fields and then subject and message, using
	 * the same null rule. The reg fields are never compared, so rows that differ only in status,
	 * user or date count as the same.
	 */
	@Override
	public boolean isSame(Object obj) {
		if (obj instanceof AbstractTskNotMessageVo) {
			AbstractTskNotMessageVo vo = (AbstractTskNotMessageVo) obj;
			if (getEnvId() != vo.getEnvId() && getEnvId() == null
					|| getEnvId() != null && !getEnvId().equals(vo.getEnvId())) {
				return false;
			}
			if (getTskId() != vo.getTskId() && getTskId() == null
					|| getTskId() != null && !getTskId().equals(vo.getTskId())) {
				return false;
			}
			if (getTskNotEvent() != vo.getTskNotEvent() && getTskNotEvent() == null
					|| getTskNotEvent() != null
							&& !getTskNotEvent().equals(vo.getTskNotEvent())) {
				return false;
			}
			// A null subject matches only a null subject, and a non-null subject must be equal by
			// content.
			if (getTskNotSubject() != vo.getTskNotSubject()
					&& getTskNotSubject() == null
					|| getTskNotSubject() != null
							&& !getTskNotSubject().equals(vo.getTskNotSubject())) {
				return false;
			}
			if (getTskNotMessage() != vo.getTskNotMessage()
					&& getTskNotMessage() == null
					|| getTskNotMessage() != null
							&& !getTskNotMessage().equals(vo.getTskNotMessage())) {
				return false;
			}
			return true;
		}
		return false;
	}
}
