/*
 * Carries one send-info record for subclasses of BasicVo: identifiers, status texts, a retry count
 * and a send time. Each field has a plain setter that only assigns and a Cmp setter that assigns
 * only when the new value differs from the stored one, null included, and then calls
 * setEntitySyncType(3). equals treats sendInfoId as the sole identity, while isSame compares the
 * content fields, so a caller can tell an edited record from a different one.
 */
package com.talvalor.vo.gen;

import java.util.Date;

public abstract class AbstractSendInfoVo extends BasicVo {

	private Integer envId;
	/**
	 * Only field that equals looks at.
	 */
	private Integer sendInfoId;
	private Integer remAppId;
	private Integer remChaId;
	private String sendInfoIdeMessage;
	private String sendInfoStatus;
	private String sendInfoRemProStatus;
	private String sendInfoRemProDescrStatus;
	/**
	 * Boxed, so it can be null. The Cmp setter compares with Integer.equals, not by reference.
	 */
	private Integer sendInfoRetry;
	private Date sendInfoDateSend;
	private String regUser;
	private Integer regStatus;
	private Date regDate;

	public Integer getEnvId() {
		return envId;
	}

	public void setEnvId(Integer value) {
		this.envId = value;
	}

	/**
	 * Stored 2 and value 2: no assignment and no sync-type call. Stored 2 and value 3: assigns 3
	 * and calls setEntitySyncType(3). Stored 2 and value null: equals(null) is false, so null is
	 * stored and the sync type is set. Stored null and value null: both branches skip.
	 */
	public void setEnvIdCmp(Integer value) {
		if (this.envId != null) {
			if (!this.envId.equals(value)) {
				this.envId = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			this.envId = value;
			setEntitySyncType(3);
		}
	}

	public Integer getSendInfoId() {
		return sendInfoId;
	}

	public void setSendInfoId(Integer value) {
		this.sendInfoId = value;
	}

	/**
	 * Changing the identity field through this setter also sets the sync type, and later equals
	 * calls compare against the new id.
	 */
	public void setSendInfoIdCmp(Integer value) {
		if (this.sendInfoId != null) {
			if (!this.sendInfoId.equals(value)) {
				this.sendInfoId = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			this.sendInfoId = value;
			setEntitySyncType(3);
		}
	}

	public Integer getRemAppId() {
		return remAppId;
	}

	public void setRemAppId(Integer value) {
		this.remAppId = value;
	}

	public void setRemAppIdCmp(Integer value) {
		if (this.remAppId != null) {
			if (!this.remAppId.equals(value)) {
				this.remAppId = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			this.remAppId = value;
			setEntitySyncType(3);
		}
	}

	public Integer getRemChaId() {
		return remChaId;
	}

	public void setRemChaId(Integer value) {
		this.remChaId = value;
	}

	public void setRemChaIdCmp(Integer value) {
		if (this.remChaId != null) {
			if (!this.remChaId.equals(value)) {
				this.remChaId = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			this.remChaId = value;
			setEntitySyncType(3);
		}
	}

	public String getSendInfoIdeMessage() {
		return sendInfoIdeMessage;
	}

	public void setSendInfoIdeMessage(String value) {
		this.sendInfoIdeMessage = value;
	}

	public void setSendInfoIdeMessageCmp(String value) {
		if (this.sendInfoIdeMessage != null) {
			if (!this.sendInfoIdeMessage.equals(value)) {
				this.sendInfoIdeMessage = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			this.sendInfoIdeMessage = value;
			setEntitySyncType(3);
		}
	}

	public String getSendInfoStatus() {
		return sendInfoStatus;
	}

	public void setSendInfoStatus(String value) {
		this.sendInfoStatus = value;
	}

	public void setSendInfoStatusCmp(String value) {
		if (this.sendInfoStatus != null) {
			if (!this.sendInfoStatus.equals(value)) {
				this.sendInfoStatus = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			this.sendInfoStatus = value;
			setEntitySyncType(3);
		}
	}

	public String getSendInfoRemProStatus() {
		return sendInfoRemProStatus;
	}

	public void setSendInfoRemProStatus(String value) {
		this.sendInfoRemProStatus = value;
	}

	public void setSendInfoRemProStatusCmp(String value) {
		if (this.sendInfoRemProStatus != null) {
			if (!this.sendInfoRemProStatus.equals(value)) {
				this.sendInfoRemProStatus = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			this.sendInfoRemProStatus = value;
			setEntitySyncType(3);
		}
	}

	public String getSendInfoRemProDescrStatus() {
		return sendInfoRemProDescrStatus;
	}

	public void setSendInfoRemProDescrStatus(String value) {
		this.sendInfoRemProDescrStatus = value;
	}

	public void setSendInfoRemProDescrStatusCmp(String value) {
		if (this.sendInfoRemProDescrStatus != null) {
			if (!this.sendInfoRemProDescrStatus.equals(value)) {
				this.sendInfoRemProDescrStatus = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			this.sendInfoRemProDescrStatus = value;
			setEntitySyncType(3);
		}
	}

	public Integer getSendInfoRetry() {
		return sendInfoRetry;
	}

	public void setSendInfoRetry(Integer value) {
		this.sendInfoRetry = value;
	}

	/**
	 * A retry count going from 0 to 1 counts as a change. Stored null with value 0 also counts,
	 * since null and zero are distinct here.
	 */
	public void setSendInfoRetryCmp(Integer value) {
		if (this.sendInfoRetry != null) {
			if (!this.sendInfoRetry.equals(value)) {
				this.sendInfoRetry = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			this.sendInfoRetry = value;
			setEntitySyncType(3);
		}
	}

	public Date getSendInfoDateSend() {
		return sendInfoDateSend;
	}

	public void setSendInfoDateSend(Date value) {
		this.sendInfoDateSend = value;
	}

	/**
	 * Date.equals compares getTime(), so a fresh Date with the same milliseconds is no change,
	 * while any other instant is.
	 */
	public void setSendInfoDateSendCmp(Date value) {
		if (this.sendInfoDateSend != null) {
			if (!this.sendInfoDateSend.equals(value)) {
				this.sendInfoDateSend = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			this.sendInfoDateSend = value;
			setEntitySyncType(3);
		}
	}

	public String getRegUser() {
		return regUser;
	}

	public void setRegUser(String value) {
		this.regUser = value;
	}

	public void setRegUserCmp(String value) {
		if (this.regUser != null) {
			if (!this.regUser.equals(value)) {
				this.regUser = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			this.regUser = value;
			setEntitySyncType(3);
		}
	}

	/**
	 * Overrides BasicVo's getter, so code working through the base type reads this regStatus.
	 */
	@Override
	public Integer getRegStatus() {
		return regStatus;
	}

	public void setRegStatus(Integer value) {
		this.regStatus = value;
	}

	public void setRegStatusCmp(Integer value) {
		if (this.regStatus != null) {
			if (!this.regStatus.equals(value)) {
				this.regStatus = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			this.regStatus = value;
			setEntitySyncType(3);
		}
	}

	public Date getRegDate() {
		return regDate;
	}

	public void setRegDate(Date value) {
		this.regDate = value;
	}

	public void setRegDateCmp(Date value) {
		if (this.regDate != null) {
			if (!this.regDate.equals(value)) {
				this.regDate = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			this.regDate = value;
			setEntitySyncType(3);
		}
	}

	@Override
	public boolean equals(Object object) {
		// Null and objects of other types fail instanceof and return false. The reference test
		// lets same-box or both-null ids pass straight through. Otherwise a null on this side, or
		// a failing equals, returns false.
		if (object instanceof AbstractSendInfoVo) {
			AbstractSendInfoVo vo = (AbstractSendInfoVo) object;
			if (this.getSendInfoId() != vo.getSendInfoId())
				if (this.getSendInfoId() == null || (this.getSendInfoId() != null && !this.getSendInfoId().equals(vo.getSendInfoId())))
					return false;
		} else
			return false;
		return true;
	}

	@Override
	public boolean isSame(Object object) {
		// Checks ten fields in declaration order and returns at the first mismatch. regUser,
		// regStatus and regDate are skipped, so records differing only in those still count as the
		// same.
		if (object instanceof AbstractSendInfoVo) {
			AbstractSendInfoVo vo = (AbstractSendInfoVo) object;
			// Example: envId 1 here and null there gives != true; this side is non-null and
			// 1.equals(null) is false, so the result is false. Null here and 1 there hits the null
			// test and also returns false.
			if (this.getEnvId() != vo.getEnvId())
				if (this.getEnvId() == null || (this.getEnvId() != null && !this.getEnvId().equals(vo.getEnvId())))
					return false;

			if (this.getSendInfoId() != vo.getSendInfoId())
				if (this.getSendInfoId() == null || (this.getSendInfoId() != null && !this.getSendInfoId().equals(vo.getSendInfoId())))
					return false;

			if (this.getRemAppId() != vo.getRemAppId())
				if (this.getRemAppId() == null || (this.getRemAppId() != null && !this.getRemAppId().equals(vo.getRemAppId())))
					return false;

			if (this.getRemChaId() != vo.getRemChaId())
				if (this.getRemChaId() == null || (this.getRemChaId() != null && !this.getRemChaId().equals(vo.getRemChaId())))
					return false;

			if (this.getSendInfoIdeMessage() != vo.getSendInfoIdeMessage())
				if (this.getSendInfoIdeMessage() == null || (this.getSendInfoIdeMessage() != null && !this.getSendInfoIdeMessage().equals(vo.getSendInfoIdeMessage())))
					return false;

			if (this.getSendInfoStatus() != vo.getSendInfoStatus())
				if (this.getSendInfoStatus() == null || (this.getSendInfoStatus() != null && !this.getSendInfoStatus().equals(vo.getSendInfoStatus())))
					return false;

			if (this.getSendInfoRemProStatus() != vo.getSendInfoRemProStatus())
				if (this.getSendInfoRemProStatus() == null || (this.getSendInfoRemProStatus() != null && !this.getSendInfoRemProStatus().equals(vo.getSendInfoRemProStatus())))
					return false;

			if (this.getSendInfoRemProDescrStatus() != vo.getSendInfoRemProDescrStatus())
				if (this.getSendInfoRemProDescrStatus() == null || (this.getSendInfoRemProDescrStatus() != null && !this.getSendInfoRemProDescrStatus().equals(vo.getSendInfoRemProDescrStatus())))
					return false;

			// Two separately boxed 1000 values differ by reference but pass equals, so the outcome
			// depends on value, not identity.
			if (this.getSendInfoRetry() != vo.getSendInfoRetry())
				if (this.getSendInfoRetry() == null || (this.getSendInfoRetry() != null && !this.getSendInfoRetry().equals(vo.getSendInfoRetry())))
					return false;

			if (this.getSendInfoDateSend() != vo.getSendInfoDateSend())
				if (this.getSendInfoDateSend() == null || (this.getSendInfoDateSend() != null && !this.getSendInfoDateSend().equals(vo.getSendInfoDateSend())))
					return false;

		} else
			return false;
		return true;
	}

}
