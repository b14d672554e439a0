/*
 * Carries a panel record as a BasicVo subclass, with fields for name, title, description, type,
 * executable, code, height and flags next to the ids and registration data. Values enter either
 * through plain setters or through Cmp setters. The Cmp setters write and call
 * setEntitySyncType(3) only when the incoming value differs from the stored one. equals treats
 * envId with pnlId as the identity. isSame requires the ten fields from envId through pnlFlags to
 * match, leaving out regUser, regStatus and regDate.
 */
package com.talvalor.vo.gen;

import java.util.Date;

public abstract class AbstractPanelVo extends BasicVo {
	/**
	 * Java serialization checks this value against the stream when reading an instance back.
	 * Changing it makes previously serialized panels fail to load.
	 */
	private static final long serialVersionUID = -3669395448391390377L;

	private Integer envId;
	private Integer pnlId;
	private String pnlName;
	private String pnlTitle;
	private String pnlDesc;
	private String pnlType;
	private String pnlExecutable;
	private String pnlCode;
	private Integer pnlHeight;
	private String pnlFlags;
	private String regUser;
	private Integer regStatus;
	private Date regDate;

	public Integer getEnvId() {
		return envId;
	}

	public void setEnvId(Integer pEnvId) {
		this.envId = pEnvId;
	}

	/**
	 * Stored 3 and argument 3 leaves everything as is. Stored 3 and argument 4 stores 4 and sets
	 * sync type 3. Stored null and argument null is a no-op. Stored 3 and argument null stores
	 * null and also sets sync type 3.
	 */
	public void setEnvIdCmp(Integer pEnvId) {
		if (this.envId!=null) {
			if (!this.envId.equals(pEnvId)) {
				this.envId = pEnvId;
				setEntitySyncType(3);
			}
		} else {
			if (pEnvId != null) {
				this.envId = pEnvId;
				setEntitySyncType(3);
			}
		}
	}

	public Integer getPnlId() {
		return pnlId;
	}

	public void setPnlId(Integer pPnlId) {
		this.pnlId = pPnlId;
	}

	public void setPnlIdCmp(Integer pPnlId) {
		if (this.pnlId!=null) {
			if (!this.pnlId.equals(pPnlId)) {
				this.pnlId = pPnlId;
				setEntitySyncType(3);
			}
		} else {
			if (pPnlId != null) {
				this.pnlId = pPnlId;
				setEntitySyncType(3);
			}
		}
	}

	public String getPnlName() {
		return pnlName;
	}

	public void setPnlName(String pPnlName) {
		this.pnlName = pPnlName;
	}

	/**
	 * Strings compare by content, so a name rebuilt as a new String with the same characters is no
	 * change. A case difference such as Main versus main does count as a change.
	 */
	public void setPnlNameCmp(String pPnlName) {
		if (this.pnlName!=null) {
			if (!this.pnlName.equals(pPnlName)) {
				this.pnlName = pPnlName;
				setEntitySyncType(3);
			}
		} else {
			if (pPnlName != null) {
				this.pnlName = pPnlName;
				setEntitySyncType(3);
			}
		}
	}

	public String getPnlTitle() {
		return pnlTitle;
	}

	public void setPnlTitle(String pPnlTitle) {
		this.pnlTitle = pPnlTitle;
	}

	public void setPnlTitleCmp(String pPnlTitle) {
		if (this.pnlTitle!=null) {
			if (!this.pnlTitle.equals(pPnlTitle)) {
				this.pnlTitle = pPnlTitle;
				setEntitySyncType(3);
			}
		} else {
			if (pPnlTitle != null) {
				this.pnlTitle = pPnlTitle;
				setEntitySyncType(3);
			}
		}
	}

	public String getPnlDesc() {
		return pnlDesc;
	}

	public void setPnlDesc(String pPnlDesc) {
		this.pnlDesc = pPnlDesc;
	}

	public void setPnlDescCmp(String pPnlDesc) {
		if (this.pnlDesc!=null) {
			if (!this.pnlDesc.equals(pPnlDesc)) {
				this.pnlDesc = pPnlDesc;
				setEntitySyncType(3);
			}
		} else {
			if (pPnlDesc != null) {
				this.pnlDesc = pPnlDesc;
				setEntitySyncType(3);
			}
		}
	}

	public String getPnlType() {
		return pnlType;
	}

	public void setPnlType(String pPnlType) {
		this.pnlType = pPnlType;
	}

	public void setPnlTypeCmp(String pPnlType) {
		if (this.pnlType!=null) {
			if (!this.pnlType.equals(pPnlType)) {
				this.pnlType = pPnlType;
				setEntitySyncType(3);
			}
		} else {
			if (pPnlType != null) {
				this.pnlType = pPnlType;
				setEntitySyncType(3);
			}
		}
	}

	public String getPnlExecutable() {
		return pnlExecutable;
	}

	public void setPnlExecutable(String pPnlExecutable) {
		this.pnlExecutable = pPnlExecutable;
	}

	public void setPnlExecutableCmp(String pPnlExecutable) {
		if (this.pnlExecutable!=null) {
			if (!this.pnlExecutable.equals(pPnlExecutable)) {
				this.pnlExecutable = pPnlExecutable;
				setEntitySyncType(3);
			}
		} else {
			if (pPnlExecutable != null) {
				this.pnlExecutable = pPnlExecutable;
				setEntitySyncType(3);
			}
		}
	}

	public String getPnlCode() {
		return pnlCode;
	}

	public void setPnlCode(String pPnlCode) {
		this.pnlCode = pPnlCode;
	}

	public void setPnlCodeCmp(String pPnlCode) {
		if (this.pnlCode!=null) {
			if (!this.pnlCode.equals(pPnlCode)) {
				this.pnlCode = pPnlCode;
				setEntitySyncType(3);
			}
		} else {
			if (pPnlCode != null) {
				this.pnlCode = pPnlCode;
				setEntitySyncType(3);
			}
		}
	}

	public Integer getPnlHeight() {
		return pnlHeight;
	}

	public void setPnlHeight(Integer pPnlHeight) {
		this.pnlHeight = pPnlHeight;
	}

	/**
	 * A stored height of 240 set to 240 leaves the record untouched. Set to 300 it stores 300 and
	 * marks the record. Set to null it stores null and marks it as well.
	 */
	public void setPnlHeightCmp(Integer pPnlHeight) {
		if (this.pnlHeight!=null) {
			if (!this.pnlHeight.equals(pPnlHeight)) {
				this.pnlHeight = pPnlHeight;
				setEntitySyncType(3);
			}
		} else {
			if (pPnlHeight != null) {
				this.pnlHeight = pPnlHeight;
				setEntitySyncType(3);
			}
		}
	}

	public String getPnlFlags() {
		return pnlFlags;
	}

	public void setPnlFlags(String pPnlFlags) {
		this.pnlFlags = pPnlFlags;
	}

	/**
	 * The flags are compared as one whole string, so the same characters in another order count as
	 * a change.
	 */
	public void setPnlFlagsCmp(String pPnlFlags) {
		if (this.pnlFlags!=null) {
			if (!this.pnlFlags.equals(pPnlFlags)) {
				this.pnlFlags = pPnlFlags;
				setEntitySyncType(3);
			}
		} else {
			if (pPnlFlags != null) {
				this.pnlFlags = pPnlFlags;
				setEntitySyncType(3);
			}
		}
	}

	public String getRegUser() {
		return regUser;
	}

	public void setRegUser(String pRegUser) {
		this.regUser = pRegUser;
	}

	public void setRegUserCmp(String pRegUser) {
		if (this.regUser!=null) {
			if (!this.regUser.equals(pRegUser)) {
				this.regUser = pRegUser;
				setEntitySyncType(3);
			}
		} else {
			if (pRegUser != null) {
				this.regUser = pRegUser;
				setEntitySyncType(3);
			}
		}
	}

	public Integer getRegStatus() {
		return regStatus;
	}

	public void setRegStatus(Integer pRegStatus) {
		this.regStatus = pRegStatus;
	}

	public void setRegStatusCmp(Integer pRegStatus) {
		if (this.regStatus!=null) {
			if (!this.regStatus.equals(pRegStatus)) {
				this.regStatus = pRegStatus;
				setEntitySyncType(3);
			}
		} else {
			if (pRegStatus != null) {
				this.regStatus = pRegStatus;
				setEntitySyncType(3);
			}
		}
	}

	public Date getRegDate() {
		return regDate;
	}

	public void setRegDate(Date pRegDate) {
		this.regDate = pRegDate;
	}

	/**
	 * When regDate is already null, passing null is a no-op, so clearing an empty date never sets
	 * sync type 3.
	 */
	public void setRegDateCmp(Date pRegDate) {
		if (this.regDate!=null) {
			if (!this.regDate.equals(pRegDate)) {
				this.regDate = pRegDate;
				setEntitySyncType(3);
			}
		} else {
			if (pRegDate != null) {
				this.regDate = pRegDate;
				setEntitySyncType(3);
			}
		}
	}

	/**
	 * Identity check on envId and pnlId only, so two panels with the same ids but different titles
	 * or code are equal. Each test passes when both sides are the same reference or both null. It
	 * fails when this side is null and the other is not, and otherwise it defers to equals. A null
	 * argument fails the instanceof test and returns false.
	 */
	public boolean equals(Object pObj) {
		if (pObj instanceof AbstractPanelVo) {
			AbstractPanelVo lVo = (AbstractPanelVo) pObj;

			if (this.getEnvId() != lVo.getEnvId() && (this.getEnvId() == null || this.getEnvId() != null && !this.getEnvId().equals(lVo.getEnvId()))) {
				return false;	
			}

			if (this.getPnlId() != lVo.getPnlId() && (this.getPnlId() == null || this.getPnlId() != null && !this.getPnlId().equals(lVo.getPnlId()))) {
				return false;	
			}


			return true;
		} else {
			return false;
		}
	}

	/**
	 * Checks the ten compared fields in order and stops at the first difference. For pnlHeight
	 * with null here and 200 there, the references differ and this side is null, so false is
	 * returned. With null on both sides the reference test fails and the field passes. Two panels
	 * that differ only in regDate are therefore the same.
	 */
	public boolean isSame(Object pObj) {
		if (pObj instanceof AbstractPanelVo) {
			AbstractPanelVo lVo = (AbstractPanelVo) pObj;

			if (this.getEnvId() != lVo.getEnvId() && (this.getEnvId() == null || this.getEnvId() != null && !this.getEnvId().equals(lVo.getEnvId()))) {
				return false;	
			}

			if (this.getPnlId() != lVo.getPnlId() && (this.getPnlId() == null || this.getPnlId() != null && !this.getPnlId().equals(lVo.getPnlId()))) {
				return false;	
			}

			if (this.getPnlName() != lVo.getPnlName() && (this.getPnlName() == null || this.getPnlName() != null && !this.getPnlName().equals(lVo.getPnlName()))) {
				return false;	
			}

			if (this.getPnlTitle() != lVo.getPnlTitle() && (this.getPnlTitle() == null || this.getPnlTitle() != null && !this.getPnlTitle().equals(lVo.getPnlTitle()))) {
				return false;	
			}

			if (this.getPnlDesc() != lVo.getPnlDesc() && (this.getPnlDesc() == null || this.getPnlDesc() != null && !this.getPnlDesc().equals(lVo.getPnlDesc()))) {
				return false;	
			}

			if (this.getPnlType() != lVo.getPnlType() && (this.getPnlType() == null || this.getPnlType() != null && !this.getPnlType().equals(lVo.getPnlType()))) {
				return false;	
			}

			if (this.getPnlExecutable() != lVo.getPnlExecutable() && (this.getPnlExecutable() == null || this.getPnlExecutable() != null && !this.getPnlExecutable().equals(lVo.getPnlExecutable()))) {
				return false;	
			}

			if (this.getPnlCode() != lVo.getPnlCode() && (this.getPnlCode() == null || this.getPnlCode() != null && !this.getPnlCode().equals(lVo.getPnlCode()))) {
				return false;	
			}

			if (this.getPnlHeight() != lVo.getPnlHeight() && (this.getPnlHeight() == null || this.getPnlHeight() != null && !this.getPnlHeight().equals(lVo.getPnlHeight()))) {
				return false;	
			}

			if (this.getPnlFlags() != lVo.getPnlFlags() && (this.getPnlFlags() == null || this.getPnlFlags() != null && !this.getPnlFlags().equals(lVo.getPnlFlags()))) {
				return false;	
			}


			// Reached only after every compared field matched.
			return true;
		} else {
			return false;
		}
	}


}
