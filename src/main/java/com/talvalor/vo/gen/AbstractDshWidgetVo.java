/*
 * Holds a pairing of dshId and widId with regUser and regDate, extending BasicVo. Cmp setters
 * assign and call the inherited setEntitySyncType(3) only on an actual change. equals and isSame
 * both compare just dshId and widId.
 */
package com.talvalor.vo.gen;

public abstract class AbstractDshWidgetVo extends BasicVo {

	private Integer dshId;

	private Integer widId;

	private String regUser;

	private java.util.Date regDate;

	public Integer getDshId() {
		return this.dshId;
	}

	public void setDshId(Integer dshId) {
		this.dshId = dshId;
	}

	/**
	 * The change check is null-safe. A stored null is replaced only by a non-null argument, and a
	 * stored value is replaced by any argument not equal to it, null included.
	 */
	public void setDshIdCmp(Integer dshId) {
		if (this.dshId != null) {
			if (!this.dshId.equals(dshId)) {
				this.dshId = dshId;
				setEntitySyncType(3);
			}
		} else if (dshId != null) {
			this.dshId = dshId;
			setEntitySyncType(3);
		}
	}

	public Integer getWidId() {
		return this.widId;
	}

	public void setWidId(Integer widId) {
		this.widId = widId;
	}

	public void setWidIdCmp(Integer widId) {
		if (this.widId != null) {
			if (!this.widId.equals(widId)) {
				this.widId = widId;
				setEntitySyncType(3);
			}
		} else if (widId != null) {
			this.widId = widId;
			setEntitySyncType(3);
		}
	}

	public String getRegUser() {
		return this.regUser;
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
		} else if (regUser != null) {
			this.regUser = regUser;
			setEntitySyncType(3);
		}
	}

	public java.util.Date getRegDate() {
		return this.regDate;
	}

	public void setRegDate(java.util.Date regDate) {
		this.regDate = regDate;
	}

	public void setRegDateCmp(java.util.Date regDate) {
		if (this.regDate != null) {
			if (!this.regDate.equals(regDate)) {
				this.regDate = regDate;
				setEntitySyncType(3);
			}
		} else if (regDate != null) {
			this.regDate = regDate;
			setEntitySyncType(3);
		}
	}

	/**
	 * A null argument, or any object outside this hierarchy, fails the instanceof check and
	 * returns false. Otherwise both ids must be both null or equal, so two pairings with the same
	 * dshId and widId are equal whatever their regUser or regDate.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof AbstractDshWidgetVo))
			return false;
		AbstractDshWidgetVo vo = (AbstractDshWidgetVo) obj;
		if (getDshId() != vo.getDshId() && (getDshId() == null || (getDshId() != null && !getDshId().equals(vo.getDshId()))))
			return false;
		if (getWidId() != vo.getWidId() && (getWidId() == null || (getWidId() != null && !getWidId().equals(vo.getWidId()))))
			return false;
		return true;
	}

	/**
	 * Identical to equals here, with the registration fields playing no part.
	 */
	public boolean isSame(Object obj) {
		if (!(obj instanceof AbstractDshWidgetVo))
			return false;
		AbstractDshWidgetVo vo = (AbstractDshWidgetVo) obj;
		if (getDshId() != vo.getDshId() && (getDshId() == null || (getDshId() != null && !getDshId().equals(vo.getDshId()))))
			return false;
		if (getWidId() != vo.getWidId() && (getWidId() == null || (getWidId() != null && !getWidId().equals(vo.getWidId()))))
			return false;
		return true;
	}
}
