package com.talvalor.vo.gen;

/**
 * Object type for [FUNCTIONALITY] entities
 */
public abstract class AbstractFunctionalityVo extends BasicVo {
	/**
	 * fncId is the only field equals looks at. The other fields, except the three reg* fields,
	 * matter only to isSame.
	 */
	private java.lang.Integer fncId;
	private java.lang.Integer envId;
	private java.lang.String fncName;
	private java.lang.String fncTitle;
	private java.lang.Integer fncIdFather;
	private java.lang.Integer fncOrder;
	private java.lang.String fncToolTip;
	private java.lang.String fncType;
	private java.lang.String fncUrl;
	private java.lang.Integer fncAllEnv;
	private java.lang.String fncDesc;
	private java.lang.Integer fncGroup;
	private java.lang.String fncFlags;
	private java.lang.String imgPath;
	private java.lang.String regUser;
	private java.lang.Integer regStatus;
	private java.util.Date regDate;
	private java.lang.String fncHlpId;

	public java.lang.Integer getFncId() {
		return this.fncId;
	}

	/**
	 * The plain setters never touch entitySyncType. Use the Cmp variant when the change must be
	 * recorded as sync type 3.
	 */
	public void setFncId(java.lang.Integer value) {
		this.fncId = value;
	}

	/**
	 * Sets fncId, but only sets [entitySyncType]=3 when value differs from
	 * current value.
	 */
	public void setFncIdCmp(java.lang.Integer value) {
		// equals cannot be called on a null current value, so the else branch tests the new value
		// instead. Setting null over null leaves the sync type untouched.
		if (this.fncId != null) {
			// equals(null) is false, so replacing a non-null value with null counts as a change
			// and flags type 3.
			if (!this.fncId.equals(value)) {
				this.fncId = value;
				setEntitySyncType(3);
			}
		} else {
			if (value != null) {
				this.fncId = value;
				setEntitySyncType(3);
			}
		}
	}

	public java.lang.Integer getEnvId() {
		return this.envId;
	}

	public void setEnvId(java.lang.Integer value) {
		this.envId = value;
	}

	/**
	 * Sets envId, but only sets [entitySyncType]=3 when value differs from
	 * current value.
	 */
	public void setEnvIdCmp(java.lang.Integer value) {
		if (this.envId != null) {
			if (!this.envId.equals(value)) {
				this.envId = value;
				setEntitySyncType(3);
			}
		} else {
			if (value != null) {
				this.envId = value;
				setEntitySyncType(3);
			}
		}
	}

	public java.lang.String getFncName() {
		return this.fncName;
	}

	public void setFncName(java.lang.String value) {
		this.fncName = value;
	}

	/**
	 * Sets fncName, but only sets [entitySyncType]=3 when value differs from
	 * current value.
	 */
	public void setFncNameCmp(java.lang.String value) {
		if (this.fncName != null) {
			if (!this.fncName.equals(value)) {
				this.fncName = value;
				setEntitySyncType(3);
			}
		} else {
			if (value != null) {
				this.fncName = value;
				setEntitySyncType(3);
			}
		}
	}

	public java.lang.String getFncTitle() {
		return this.fncTitle;
	}

	public void setFncTitle(java.lang.String value) {
		this.fncTitle = value;
	}

	/**
	 * Sets fncTitle, but only sets [entitySyncType]=3 when value differs from
	 * current value.
	 */
	public void setFncTitleCmp(java.lang.String value) {
		if (this.fncTitle != null) {
			if (!this.fncTitle.equals(value)) {
				this.fncTitle = value;
				setEntitySyncType(3);
			}
		} else {
			if (value != null) {
				this.fncTitle = value;
				setEntitySyncType(3);
			}
		}
	}

	public java.lang.Integer getFncIdFather() {
		return this.fncIdFather;
	}

	public void setFncIdFather(java.lang.Integer value) {
		this.fncIdFather = value;
	}

	/**
	 * Sets fncIdFather, but only sets [entitySyncType]=3 when value differs from
	 * current value.
	 */
	public void setFncIdFatherCmp(java.lang.Integer value) {
		if (this.fncIdFather != null) {
			if (!this.fncIdFather.equals(value)) {
				this.fncIdFather = value;
				setEntitySyncType(3);
			}
		} else {
			if (value != null) {
				this.fncIdFather = value;
				setEntitySyncType(3);
			}
		}
	}

	public java.lang.Integer getFncOrder() {
		return this.fncOrder;
	}

	public void setFncOrder(java.lang.Integer value) {
		this.fncOrder = value;
	}

	/**
	 * Sets fncOrder, but only sets [entitySyncType]=3 when value differs from
	 * current value.
	 */
	public void setFncOrderCmp(java.lang.Integer value) {
		if (this.fncOrder != null) {
			if (!this.fncOrder.equals(value)) {
				this.fncOrder = value;
				setEntitySyncType(3);
			}
		} else {
			if (value != null) {
				this.fncOrder = value;
				setEntitySyncType(3);
			}
		}
	}

	public java.lang.String getFncToolTip() {
		return this.fncToolTip;
	}

	public void setFncToolTip(java.lang.String value) {
		this.fncToolTip = value;
	}

	/**
	 * Sets fncToolTip, but only sets [entitySyncType]=3 when value differs from
	 * current value.
	 */
	public void setFncToolTipCmp(java.lang.String value) {
		if (this.fncToolTip != null) {
			if (!this.fncToolTip.equals(value)) {
				this.fncToolTip = value;
				setEntitySyncType(3);
			}
		} else {
			if (value != null) {
				this.fncToolTip = value;
				setEntitySyncType(3);
			}
		}
	}

	public java.lang.String getFncType() {
		return this.fncType;
	}

	public void setFncType(java.lang.String value) {
		this.fncType = value;
	}

	/**
	 * Sets fncType, but only sets [entitySyncType]=3 when value differs from
	 * current value.
	 */
	public void setFncTypeCmp(java.lang.String value) {
		if (this.fncType != null) {
			if (!this.fncType.equals(value)) {
				this.fncType = value;
				setEntitySyncType(3);
			}
		} else {
			if (value != null) {
				this.fncType = value;
				setEntitySyncType(3);
			}
		}
	}

	public java.lang.String getFncUrl() {
		return this.fncUrl;
	}

	public void setFncUrl(java.lang.String value) {
		this.fncUrl = value;
	}

	/**
	 * Sets fncUrl, but only sets [entitySyncType]=3 when value differs from
	 * current value.
	 */
	public void setFncUrlCmp(java.lang.String value) {
		if (this.fncUrl != null) {
			if (!this.fncUrl.equals(value)) {
				this.fncUrl = value;
				setEntitySyncType(3);
			}
		} else {
			if (value != null) {
				this.fncUrl = value;
				setEntitySyncType(3);
			}
		}
	}

	public java.lang.Integer getFncAllEnv() {
		return this.fncAllEnv;
	}

	public void setFncAllEnv(java.lang.Integer value) {
		this.fncAllEnv = value;
	}

	/**
	 * Sets fncAllEnv, but only sets [entitySyncType]=3 when value differs from
	 * current value.
	 */
	public void setFncAllEnvCmp(java.lang.Integer value) {
		if (this.fncAllEnv != null) {
			if (!this.fncAllEnv.equals(value)) {
				this.fncAllEnv = value;
				setEntitySyncType(3);
			}
		} else {
			if (value != null) {
				this.fncAllEnv = value;
				setEntitySyncType(3);
			}
		}
	}

	public java.lang.String getFncDesc() {
		return this.fncDesc;
	}

	public void setFncDesc(java.lang.String value) {
		this.fncDesc = value;
	}

	/**
	 * Sets fncDesc, but only sets [entitySyncType]=3 when value differs from
	 * current value.
	 */
	public void setFncDescCmp(java.lang.String value) {
		if (this.fncDesc != null) {
			if (!this.fncDesc.equals(value)) {
				this.fncDesc = value;
				setEntitySyncType(3);
			}
		} else {
			if (value != null) {
				this.fncDesc = value;
				setEntitySyncType(3);
			}
		}
	}

	public java.lang.Integer getFncGroup() {
		return this.fncGroup;
	}

	public void setFncGroup(java.lang.Integer value) {
		this.fncGroup = value;
	}

	/**
	 * Sets fncGroup, but only sets [entitySyncType]=3 when value differs from
	 * current value.
	 */
	public void setFncGroupCmp(java.lang.Integer value) {
		if (this.fncGroup != null) {
			if (!this.fncGroup.equals(value)) {
				this.fncGroup = value;
				setEntitySyncType(3);
			}
		} else {
			if (value != null) {
				this.fncGroup = value;
				setEntitySyncType(3);
			}
		}
	}

	public java.lang.String getFncFlags() {
		return this.fncFlags;
	}

	public void setFncFlags(java.lang.String value) {
		this.fncFlags = value;
	}

	/**
	 * Sets fncFlags, but only sets [entitySyncType]=3 when value differs from
	 * current value.
	 */
	public void setFncFlagsCmp(java.lang.String value) {
		if (this.fncFlags != null) {
			if (!this.fncFlags.equals(value)) {
				this.fncFlags = value;
				setEntitySyncType(3);
			}
		} else {
			if (value != null) {
				this.fncFlags = value;
				setEntitySyncType(3);
			}
		}
	}

	public java.lang.String getImgPath() {
		return this.imgPath;
	}

	public void setImgPath(java.lang.String value) {
		this.imgPath = value;
	}

	/**
	 * Sets imgPath, but only sets [entitySyncType]=3 when value differs from
	 * current value.
	 */
	public void setImgPathCmp(java.lang.String value) {
		if (this.imgPath != null) {
			if (!this.imgPath.equals(value)) {
				this.imgPath = value;
				setEntitySyncType(3);
			}
		} else {
			if (value != null) {
				this.imgPath = value;
				setEntitySyncType(3);
			}
		}
	}

	public java.lang.String getRegUser() {
		return this.regUser;
	}

	public void setRegUser(java.lang.String value) {
		this.regUser = value;
	}

	/**
	 * Sets regUser, but only sets [entitySyncType]=3 when value differs from
	 * current value.
	 */
	public void setRegUserCmp(java.lang.String value) {
		if (this.regUser != null) {
			if (!this.regUser.equals(value)) {
				this.regUser = value;
				setEntitySyncType(3);
			}
		} else {
			if (value != null) {
				this.regUser = value;
				setEntitySyncType(3);
			}
		}
	}

	@Override
	public java.lang.Integer getRegStatus() {
		return this.regStatus;
	}

	public void setRegStatus(java.lang.Integer value) {
		this.regStatus = value;
	}

	/**
	 * Sets regStatus, but only sets [entitySyncType]=3 when value differs from
	 * current value.
	 */
	public void setRegStatusCmp(java.lang.Integer value) {
		if (this.regStatus != null) {
			if (!this.regStatus.equals(value)) {
				this.regStatus = value;
				setEntitySyncType(3);
			}
		} else {
			if (value != null) {
				this.regStatus = value;
				setEntitySyncType(3);
			}
		}
	}

	public java.util.Date getRegDate() {
		return this.regDate;
	}

	public void setRegDate(java.util.Date value) {
		this.regDate = value;
	}

	/**
	 * Sets regDate, but only sets [entitySyncType]=3 when value differs from
	 * current value.
	 */
	public void setRegDateCmp(java.util.Date value) {
		// Date.equals compares the millisecond time value, so a different Date object for the same
		// instant does not flag a change.
		if (this.regDate != null) {
			if (!this.regDate.equals(value)) {
				this.regDate = value;
				setEntitySyncType(3);
			}
		} else {
			if (value != null) {
				this.regDate = value;
				setEntitySyncType(3);
			}
		}
	}

	public java.lang.String getFncHlpId() {
		return this.fncHlpId;
	}

	public void setFncHlpId(java.lang.String value) {
		this.fncHlpId = value;
	}

	/**
	 * Sets fncHlpId, but only sets [entitySyncType]=3 when value differs from
	 * current value.
	 */
	public void setFncHlpIdCmp(java.lang.String value) {
		if (this.fncHlpId != null) {
			if (!this.fncHlpId.equals(value)) {
				this.fncHlpId = value;
				setEntitySyncType(3);
			}
		} else {
			if (value != null) {
				this.fncHlpId = value;
				setEntitySyncType(3);
			}
		}
	}

	/**
	 * Only pk fields are used for comparing objects; use isSame if need to compare
	 * all fields
	 */
	@Override
	public boolean equals(Object o) {
		// instanceof is false for null, so equals(null) returns false. An instance of any subclass
		// with the same fncId counts as equal.
		if (o instanceof AbstractFunctionalityVo) {
			AbstractFunctionalityVo vo = (AbstractFunctionalityVo) o;

			// The != test is only a shortcut. It passes two nulls or the same Integer instance.
			// Otherwise a null fncId on this side fails, and two distinct Integer objects both
			// holding 7 still pass through equals.
			if (getFncId() != vo.getFncId()
					&& (getFncId() == null || getFncId() != null && !getFncId().equals(vo.getFncId()))) {
				return false;
			}

			return true;
		}

		return false;
	}

	/**
	 * Compares all fields; use equals if u only need to compare pk fields
	 */
	@Override
	public boolean isSame(Object o) {
		if (o instanceof AbstractFunctionalityVo) {
			AbstractFunctionalityVo vo = (AbstractFunctionalityVo) o;

			// Each field check uses the same null-tolerant pattern as equals: null matches only
			// null, and non-null values match by equals.
			if (getFncId() != vo.getFncId()
					&& (getFncId() == null || getFncId() != null && !getFncId().equals(vo.getFncId()))) {
				return false;
			}
			if (getEnvId() != vo.getEnvId()
					&& (getEnvId() == null || getEnvId() != null && !getEnvId().equals(vo.getEnvId()))) {
				return false;
			}
			if (getFncName() != vo.getFncName()
					&& (getFncName() == null || getFncName() != null && !getFncName().equals(vo.getFncName()))) {
				return false;
			}
			if (getFncTitle() != vo.getFncTitle()
					&& (getFncTitle() == null || getFncTitle() != null && !getFncTitle().equals(vo.getFncTitle()))) {
				return false;
			}
			if (getFncIdFather() != vo.getFncIdFather() && (getFncIdFather() == null
					|| getFncIdFather() != null && !getFncIdFather().equals(vo.getFncIdFather()))) {
				return false;
			}
			if (getFncOrder() != vo.getFncOrder()
					&& (getFncOrder() == null || getFncOrder() != null && !getFncOrder().equals(vo.getFncOrder()))) {
				return false;
			}
			if (getFncToolTip() != vo.getFncToolTip() && (getFncToolTip() == null
					|| getFncToolTip() != null && !getFncToolTip().equals(vo.getFncToolTip()))) {
				return false;
			}
			if (getFncType() != vo.getFncType()
					&& (getFncType() == null || getFncType() != null && !getFncType().equals(vo.getFncType()))) {
				return false;
			}
			if (getFncUrl() != vo.getFncUrl()
					&& (getFncUrl() == null || getFncUrl() != null && !getFncUrl().equals(vo.getFncUrl()))) {
				return false;
			}
			if (getFncAllEnv() != vo.getFncAllEnv()
					&& (getFncAllEnv() == null || getFncAllEnv() != null && !getFncAllEnv().equals(vo.getFncAllEnv()))) {
				return false;
			}
			if (getFncDesc() != vo.getFncDesc()
					&& (getFncDesc() == null || getFncDesc() != null && !getFncDesc().equals(vo.getFncDesc()))) {
				return false;
			}
			if (getFncGroup() != vo.getFncGroup()
					&& (getFncGroup() == null || getFncGroup() != null && !getFncGroup().equals(vo.getFncGroup()))) {
				return false;
			}
			if (getFncFlags() != vo.getFncFlags()
					&& (getFncFlags() == null || getFncFlags() != null && !getFncFlags().equals(vo.getFncFlags()))) {
				return false;
			}
			if (getImgPath() != vo.getImgPath()
					&& (getImgPath() == null || getImgPath() != null && !getImgPath().equals(vo.getImgPath()))) {
				return false;
			}
			// regUser, regStatus and regDate are never compared, so two records that differ only
			// in these fields are still the same.
			if (getFncHlpId() != vo.getFncHlpId()
					&& (getFncHlpId() == null || getFncHlpId() != null && !getFncHlpId().equals(vo.getFncHlpId()))) {
				return false;
			}

			return true;
		}

		return false;
	}
}
