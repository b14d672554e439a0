/*
 * Holds one dashboard record: an environment id and dashboard id as its key, a name, title and
 * description, fncId, flags, a template id, an image path, and registration user, status and date.
 * Plain setters only assign. Each Cmp setter stores the new value only when it differs from the
 * stored one, and then calls the inherited setEntitySyncType(3). It leaves the object untouched
 * otherwise. equals compares only envId and dashboardId, and isSame adds the remaining descriptive
 * fields but ignores the registration fields.
 */
package com.talvalor.vo.gen;

import java.util.Date;

/**
 * Abstract, so instances are subclasses. equals and isSame accept any of them through instanceof.
 */
public abstract class AbstractDashboardVo extends BasicVo {
	/**
	 * envId and dashboardId form the key that equals compares.
	 */
	private Integer envId;
	private Integer dashboardId;
	private String dashboardName;
	private String dashboardTitle;
	private String dashboardDesc;
	private Integer fncId;
	private String dshFlags;
	private Integer templateId;
	private String imgPath;
	/**
	 * isSame never reads these registration fields, so differences here do not make two dashboards
	 * different.
	 */
	private String regUser;
	private Integer regStatus;
	private Date regDate;

	public Integer getEnvId() {
		return this.envId;
	}

	public void setEnvId(Integer val) {
		this.envId = val;
	}

	/**
	 * Change-tracking setter. With envId 2, passing 2 does nothing, while passing 5 stores 5 and
	 * calls setEntitySyncType(3). Passing null over a stored value also counts as a change, but
	 * null over null does not. The other Cmp setters repeat this logic for their own field.
	 */
	public void setEnvIdCmp(Integer nwVal) {
		if (this.envId != null) {
			if (!this.envId.equals(nwVal)) {
				this.envId = nwVal;
				setEntitySyncType(3);
			}
		} else if (nwVal != null) {
			this.envId = nwVal;
			setEntitySyncType(3);
		}
	}

	public Integer getDashboardId() {
		return this.dashboardId;
	}

	public void setDashboardId(Integer val) {
		this.dashboardId = val;
	}

	public void setDashboardIdCmp(Integer nwVal) {
		if (this.dashboardId != null) {
			if (!this.dashboardId.equals(nwVal)) {
				this.dashboardId = nwVal;
				setEntitySyncType(3);
			}
		} else if (nwVal != null) {
			this.dashboardId = nwVal;
			setEntitySyncType(3);
		}
	}

	public String getDashboardName() {
		return this.dashboardName;
	}

	public void setDashboardName(String val) {
		this.dashboardName = val;
	}

	public void setDashboardNameCmp(String nwVal) {
		if (this.dashboardName != null) {
			if (!this.dashboardName.equals(nwVal)) {
				this.dashboardName = nwVal;
				setEntitySyncType(3);
			}
		} else if (nwVal != null) {
			this.dashboardName = nwVal;
			setEntitySyncType(3);
		}
	}

	public String getDashboardTitle() {
		return this.dashboardTitle;
	}

	public void setDashboardTitle(String val) {
		this.dashboardTitle = val;
	}

	public void setDashboardTitleCmp(String nwVal) {
		if (this.dashboardTitle != null) {
			if (!this.dashboardTitle.equals(nwVal)) {
				this.dashboardTitle = nwVal;
				setEntitySyncType(3);
			}
		} else if (nwVal != null) {
			this.dashboardTitle = nwVal;
			setEntitySyncType(3);
		}
	}

	public String getDashboardDesc() {
		return this.dashboardDesc;
	}

	public void setDashboardDesc(String val) {
		this.dashboardDesc = val;
	}

	public void setDashboardDescCmp(String nwVal) {
		if (this.dashboardDesc != null) {
			if (!this.dashboardDesc.equals(nwVal)) {
				this.dashboardDesc = nwVal;
				setEntitySyncType(3);
			}
		} else if (nwVal != null) {
			this.dashboardDesc = nwVal;
			setEntitySyncType(3);
		}
	}

	public Integer getFncId() {
		return this.fncId;
	}

	public void setFncId(Integer val) {
		this.fncId = val;
	}

	public void setFncIdCmp(Integer nwVal) {
		if (this.fncId != null) {
			if (!this.fncId.equals(nwVal)) {
				this.fncId = nwVal;
				setEntitySyncType(3);
			}
		} else if (nwVal != null) {
			this.fncId = nwVal;
			setEntitySyncType(3);
		}
	}

	public String getDshFlags() {
		return this.dshFlags;
	}

	public void setDshFlags(String val) {
		this.dshFlags = val;
	}

	public void setDshFlagsCmp(String nwVal) {
		if (this.dshFlags != null) {
			if (!this.dshFlags.equals(nwVal)) {
				this.dshFlags = nwVal;
				setEntitySyncType(3);
			}
		} else if (nwVal != null) {
			this.dshFlags = nwVal;
			setEntitySyncType(3);
		}
	}

	public Integer getTemplateId() {
		return this.templateId;
	}

	public void setTemplateId(Integer val) {
		this.templateId = val;
	}

	public void setTemplateIdCmp(Integer nwVal) {
		if (this.templateId != null) {
			if (!this.templateId.equals(nwVal)) {
				this.templateId = nwVal;
				setEntitySyncType(3);
			}
		} else if (nwVal != null) {
			this.templateId = nwVal;
			setEntitySyncType(3);
		}
	}

	public String getImgPath() {
		return this.imgPath;
	}

	public void setImgPath(String val) {
		this.imgPath = val;
	}

	public void setImgPathCmp(String nwVal) {
		if (this.imgPath != null) {
			if (!this.imgPath.equals(nwVal)) {
				this.imgPath = nwVal;
				setEntitySyncType(3);
			}
		} else if (nwVal != null) {
			this.imgPath = nwVal;
			setEntitySyncType(3);
		}
	}

	public String getRegUser() {
		return this.regUser;
	}

	public void setRegUser(String val) {
		this.regUser = val;
	}

	public void setRegUserCmp(String nwVal) {
		if (this.regUser != null) {
			if (!this.regUser.equals(nwVal)) {
				this.regUser = nwVal;
				setEntitySyncType(3);
			}
		} else if (nwVal != null) {
			this.regUser = nwVal;
			setEntitySyncType(3);
		}
	}

	/**
	 * Overrides a supertype declaration, so callers holding the supertype get this field.
	 */
	@Override
	public Integer getRegStatus() {
		return this.regStatus;
	}

	public void setRegStatus(Integer val) {
		this.regStatus = val;
	}

	public void setRegStatusCmp(Integer nwVal) {
		if (this.regStatus != null) {
			if (!this.regStatus.equals(nwVal)) {
				this.regStatus = nwVal;
				setEntitySyncType(3);
			}
		} else if (nwVal != null) {
			this.regStatus = nwVal;
			setEntitySyncType(3);
		}
	}

	public Date getRegDate() {
		return this.regDate;
	}

	public void setRegDate(Date val) {
		this.regDate = val;
	}

	/**
	 * A Date with the same millisecond instant is equal, so resubmitting the same time in a new
	 * object does not mark a change.
	 */
	public void setRegDateCmp(Date nwVal) {
		if (this.regDate != null) {
			if (!this.regDate.equals(nwVal)) {
				this.regDate = nwVal;
				setEntitySyncType(3);
			}
		} else if (nwVal != null) {
			this.regDate = nwVal;
			setEntitySyncType(3);
		}
	}

	/**
	 * Equality by key: envId, then dashboardId. Matching references, including both null, pass at
	 * once. Otherwise the check falls through to equals, and a null on this side fails.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof AbstractDashboardVo) {
			AbstractDashboardVo vo = (AbstractDashboardVo) o;

			// Example: envId 3 here and 3 on the other side may be separate Integer objects, so !=
			// can be true. Then 3.equals(3) holds and the check continues.
			if (getEnvId() != vo.getEnvId()) {
				if ((getEnvId() == null) || (!getEnvId().equals(vo.getEnvId())))
					return false;
			}

			if (getDashboardId() != vo.getDashboardId()) {
				if ((getDashboardId() == null) || (!getDashboardId().equals(vo.getDashboardId())))
					return false;
			}

			return true;
		}
		return false;
	}

	/**
	 * Compares the key plus name, title, description, fncId, flags, template id and image path,
	 * stopping at the first mismatch with the same null rules as equals.
	 */
	@Override
	public boolean isSame(Object o) {
		if (o instanceof AbstractDashboardVo) {
			AbstractDashboardVo vo = (AbstractDashboardVo) o;

			if (getEnvId() != vo.getEnvId()) {
				if ((getEnvId() == null) || (!getEnvId().equals(vo.getEnvId())))
					return false;
			}

			if (getDashboardId() != vo.getDashboardId()) {
				if ((getDashboardId() == null) || (!getDashboardId().equals(vo.getDashboardId())))
					return false;
			}

			if (getDashboardName() != vo.getDashboardName()) {
				if ((getDashboardName() == null) || (!getDashboardName().equals(vo.getDashboardName())))
					return false;
			}

			if (getDashboardTitle() != vo.getDashboardTitle()) {
				if ((getDashboardTitle() == null) || (!getDashboardTitle().equals(vo.getDashboardTitle())))
					return false;
			}

			if (getDashboardDesc() != vo.getDashboardDesc()) {
				if ((getDashboardDesc() == null) || (!getDashboardDesc().equals(vo.getDashboardDesc())))
					return false;
			}

			if (getFncId() != vo.getFncId()) {
				if ((getFncId() == null) || (!getFncId().equals(vo.getFncId())))
					return false;
			}

			if (getDshFlags() != vo.getDshFlags()) {
				if ((getDshFlags() == null) || (!getDshFlags().equals(vo.getDshFlags())))
					return false;
			}

			if (getTemplateId() != vo.getTemplateId()) {
				if ((getTemplateId() == null) || (!getTemplateId().equals(vo.getTemplateId())))
					return false;
			}

			if (getImgPath() != vo.getImgPath()) {
				if ((getImgPath() == null) || (!getImgPath().equals(vo.getImgPath())))
					return false;
			}

			// Reached only when all nine compared fields match. A null or non-dashboard argument
			// fails instanceof and returns false below.
			return true;
		}
		return false;
	}
}
