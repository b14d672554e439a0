package com.talvalor.vo.gen;

/**
 * Value object keyed by homePageId. equals compares that key only, and isSame adds the name,
 * description and HTML fields.
 */
public abstract class AbstractHomePageTemplateVo extends BasicVo {
	private java.lang.Integer homePageId;
	private java.lang.String homePageName;
	private java.lang.String homePageDesc;
	private java.lang.String homePageHtml;
	private java.lang.String regUser;
	private java.lang.Integer regStatus;
	private java.util.Date regDate;

	public java.lang.Integer getHomePageId() {
		return this.homePageId;
	}

	/**
	 * Like every plain setter here, this leaves entitySyncType unchanged. Only the Cmp variant
	 * flags type 3.
	 */
	public void setHomePageId(java.lang.Integer value) {
		this.homePageId = value;
	}

	/**
	 * Sets homePageId, but only sets [entitySyncType]=3 when value differs from
	 * current value.
	 */
	public void setHomePageIdCmp(java.lang.Integer value) {
		// The same change test as every Cmp setter applies. Null to null does nothing, and any
		// other difference, including setting null, stores the value and flags type 3.
		if (this.homePageId != null) {
			if (!this.homePageId.equals(value)) {
				this.homePageId = value;
				setEntitySyncType(3);
			}
		} else {
			if (value != null) {
				this.homePageId = value;
				setEntitySyncType(3);
			}
		}
	}

	public java.lang.String getHomePageName() {
		return this.homePageName;
	}

	public void setHomePageName(java.lang.String value) {
		this.homePageName = value;
	}

	/**
	 * Sets homePageName, but only sets [entitySyncType]=3 when value differs from
	 * current value.
	 */
	public void setHomePageNameCmp(java.lang.String value) {
		if (this.homePageName != null) {
			if (!this.homePageName.equals(value)) {
				this.homePageName = value;
				setEntitySyncType(3);
			}
		} else {
			if (value != null) {
				this.homePageName = value;
				setEntitySyncType(3);
			}
		}
	}

	public java.lang.String getHomePageDesc() {
		return this.homePageDesc;
	}

	public void setHomePageDesc(java.lang.String value) {
		this.homePageDesc = value;
	}

	/**
	 * Sets homePageDesc, but only sets [entitySyncType]=3 when value differs from
	 * current value.
	 */
	public void setHomePageDescCmp(java.lang.String value) {
		if (this.homePageDesc != null) {
			if (!this.homePageDesc.equals(value)) {
				this.homePageDesc = value;
				setEntitySyncType(3);
			}
		} else {
			if (value != null) {
				this.homePageDesc = value;
				setEntitySyncType(3);
			}
		}
	}

	public java.lang.String getHomePageHtml() {
		return this.homePageHtml;
	}

	public void setHomePageHtml(java.lang.String value) {
		this.homePageHtml = value;
	}

	/**
	 * Sets homePageHtml, but only sets [entitySyncType]=3 when value differs from
	 * current value.
	 */
	public void setHomePageHtmlCmp(java.lang.String value) {
		if (this.homePageHtml != null) {
			if (!this.homePageHtml.equals(value)) {
				this.homePageHtml = value;
				setEntitySyncType(3);
			}
		} else {
			if (value != null) {
				this.homePageHtml = value;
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

	/**
	 * Only pk fields are used for comparing objects; use isSame if need to compare
	 * all fields
	 */
	@Override
	public boolean equals(Object o) {
		// A null argument or an object of another type gives false. Subclass instances are
		// compared by homePageId alone.
		if (o instanceof AbstractHomePageTemplateVo) {
			AbstractHomePageTemplateVo vo = (AbstractHomePageTemplateVo) o;

			// Reference inequality alone does not fail the check. Two distinct Integer objects
			// holding 12 fall through to equals and match, while a null key on one side only
			// fails.
			if (getHomePageId() != vo.getHomePageId() && (getHomePageId() == null
					|| getHomePageId() != null && !getHomePageId().equals(vo.getHomePageId()))) {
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
		if (o instanceof AbstractHomePageTemplateVo) {
			AbstractHomePageTemplateVo vo = (AbstractHomePageTemplateVo) o;

			if (getHomePageId() != vo.getHomePageId() && (getHomePageId() == null
					|| getHomePageId() != null && !getHomePageId().equals(vo.getHomePageId()))) {
				return false;
			}
			if (getHomePageName() != vo.getHomePageName() && (getHomePageName() == null
					|| getHomePageName() != null && !getHomePageName().equals(vo.getHomePageName()))) {
				return false;
			}
			if (getHomePageDesc() != vo.getHomePageDesc() && (getHomePageDesc() == null
					|| getHomePageDesc() != null && !getHomePageDesc().equals(vo.getHomePageDesc()))) {
				return false;
			}
			// The comparison stops at homePageHtml, so regUser, regStatus and regDate never affect
			// the result.
			if (getHomePageHtml() != vo.getHomePageHtml() && (getHomePageHtml() == null
					|| getHomePageHtml() != null && !getHomePageHtml().equals(vo.getHomePageHtml()))) {
				return false;
			}

			return true;
		}

		return false;
	}
}
