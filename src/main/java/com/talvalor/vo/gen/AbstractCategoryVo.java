/*
 * Holds one record keyed by envId and catId, with catIdFather, name, title, description, url,
 * catOrder, flags and the registration user, status and date, on top of BasicVo. Each field pairs
 * a plain setter that only assigns with a Cmp setter. The Cmp setter also calls
 * setEntitySyncType(3), and only when the value actually changes. equals looks at the two key
 * fields only. isSame walks every descriptive field as well, and neither compares the registration
 * fields.
 */
package com.talvalor.vo.gen;

import java.util.Date;

public abstract class AbstractCategoryVo extends BasicVo {

	private Integer envId;

	private Integer catId;

	private Integer catIdFather;

	private String catName;

	private String catTitle;

	private String catDescription;

	private String catUrl;

	private Integer catOrder;

	/**
	 * Kept as one String and compared as whole text, both in setCatFlagsCmp and in isSame, so any
	 * character difference counts as a change.
	 */
	private String catFlags;

	private String regUser;

	private Integer regStatus;

	private Date regDate;

	public Integer getEnvId() {
		return this.envId;
	}

	public void setEnvId(Integer envId) {
		this.envId = envId;
	}

	/**
	 * Example: current 1, new 1 does nothing; 1 to 2 stores 2 and sets sync type 3; null to null
	 * does nothing; null to 1 stores 1 and marks the object.
	 */
	public void setEnvIdCmp(Integer envId) {
		if (this.envId != null) {
			if (!this.envId.equals(envId)) {
				this.envId = envId;

				this.setEntitySyncType(3);
			}
		} else if (envId != null) {
			this.envId = envId;

			this.setEntitySyncType(3);
		}
	}

	public Integer getCatId() {
		return this.catId;
	}

	public void setCatId(Integer catId) {
		this.catId = catId;
	}

	public void setCatIdCmp(Integer catId) {
		if (this.catId != null) {
			if (!this.catId.equals(catId)) {
				this.catId = catId;

				this.setEntitySyncType(3);
			}
		} else if (catId != null) {
			this.catId = catId;

			this.setEntitySyncType(3);
		}
	}

	public Integer getCatIdFather() {
		return this.catIdFather;
	}

	public void setCatIdFather(Integer catIdFather) {
		this.catIdFather = catIdFather;
	}

	/**
	 * Moving catIdFather from null to 12 stores 12 and marks sync type 3. Moving it from 12 back
	 * to null also marks, because Integer.equals(null) is false.
	 */
	public void setCatIdFatherCmp(Integer catIdFather) {
		if (this.catIdFather != null) {
			if (!this.catIdFather.equals(catIdFather)) {
				this.catIdFather = catIdFather;

				this.setEntitySyncType(3);
			}
		} else if (catIdFather != null) {
			this.catIdFather = catIdFather;

			this.setEntitySyncType(3);
		}
	}

	public String getCatName() {
		return this.catName;
	}

	public void setCatName(String catName) {
		this.catName = catName;
	}

	public void setCatNameCmp(String catName) {
		if (this.catName != null) {
			if (!this.catName.equals(catName)) {
				this.catName = catName;

				this.setEntitySyncType(3);
			}
		} else if (catName != null) {
			this.catName = catName;

			this.setEntitySyncType(3);
		}
	}

	public String getCatTitle() {
		return this.catTitle;
	}

	public void setCatTitle(String catTitle) {
		this.catTitle = catTitle;
	}

	public void setCatTitleCmp(String catTitle) {
		if (this.catTitle != null) {
			if (!this.catTitle.equals(catTitle)) {
				this.catTitle = catTitle;

				this.setEntitySyncType(3);
			}
		} else if (catTitle != null) {
			this.catTitle = catTitle;

			this.setEntitySyncType(3);
		}
	}

	public String getCatDescription() {
		return this.catDescription;
	}

	public void setCatDescription(String catDescription) {
		this.catDescription = catDescription;
	}

	public void setCatDescriptionCmp(String catDescription) {
		if (this.catDescription != null) {
			if (!this.catDescription.equals(catDescription)) {
				this.catDescription = catDescription;

				this.setEntitySyncType(3);
			}
		} else if (catDescription != null) {
			this.catDescription = catDescription;

			this.setEntitySyncType(3);
		}
	}

	public String getCatUrl() {
		return this.catUrl;
	}

	public void setCatUrl(String catUrl) {
		this.catUrl = catUrl;
	}

	public void setCatUrlCmp(String catUrl) {
		if (this.catUrl != null) {
			if (!this.catUrl.equals(catUrl)) {
				this.catUrl = catUrl;

				this.setEntitySyncType(3);
			}
		} else if (catUrl != null) {
			this.catUrl = catUrl;

			this.setEntitySyncType(3);
		}
	}

	public Integer getCatOrder() {
		return this.catOrder;
	}

	public void setCatOrder(Integer catOrder) {
		this.catOrder = catOrder;
	}

	/**
	 * Integer.equals compares numeric values, so passing a different Integer object holding the
	 * same number, such as 3 over 3, leaves the sync type untouched.
	 */
	public void setCatOrderCmp(Integer catOrder) {
		if (this.catOrder != null) {
			if (!this.catOrder.equals(catOrder)) {
				this.catOrder = catOrder;

				this.setEntitySyncType(3);
			}
		} else if (catOrder != null) {
			this.catOrder = catOrder;

			this.setEntitySyncType(3);
		}
	}

	public String getCatFlags() {
		return this.catFlags;
	}

	public void setCatFlags(String catFlags) {
		this.catFlags = catFlags;
	}

	public void setCatFlagsCmp(String catFlags) {
		if (this.catFlags != null) {
			if (!this.catFlags.equals(catFlags)) {
				this.catFlags = catFlags;

				this.setEntitySyncType(3);
			}
		} else if (catFlags != null) {
			this.catFlags = catFlags;

			this.setEntitySyncType(3);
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

				this.setEntitySyncType(3);
			}
		} else if (regUser != null) {
			this.regUser = regUser;

			this.setEntitySyncType(3);
		}
	}

	@Override
	public Integer getRegStatus() {
		return this.regStatus;
	}

	public void setRegStatus(Integer regStatus) {
		this.regStatus = regStatus;
	}

	public void setRegStatusCmp(Integer regStatus) {
		if (this.regStatus != null) {
			if (!this.regStatus.equals(regStatus)) {
				this.regStatus = regStatus;

				this.setEntitySyncType(3);
			}
		} else if (regStatus != null) {
			this.regStatus = regStatus;

			this.setEntitySyncType(3);
		}
	}

	public Date getRegDate() {
		return this.regDate;
	}

	public void setRegDate(Date regDate) {
		this.regDate = regDate;
	}

	/**
	 * Date.equals compares millisecond instants, so a different Date object for the same instant
	 * is not treated as a change.
	 */
	public void setRegDateCmp(Date regDate) {
		if (this.regDate != null) {
			if (!this.regDate.equals(regDate)) {
				this.regDate = regDate;

				this.setEntitySyncType(3);
			}
		} else if (regDate != null) {
			this.regDate = regDate;

			this.setEntitySyncType(3);
		}
	}

	/**
	 * Key-only equality: two objects with the same envId and catId are equal even when names, urls
	 * or flags differ. Identical references, including two nulls, pass each check, while a null on
	 * this side against a value fails.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof AbstractCategoryVo) {
			AbstractCategoryVo vo = (AbstractCategoryVo) o;

			if (this.getEnvId() != vo.getEnvId() && 
				(this.getEnvId() == null || (this.getEnvId() != null && !this.getEnvId().equals(vo.getEnvId())))) return false;

			if (this.getCatId() != vo.getCatId() && 
				(this.getCatId() == null || (this.getCatId() != null && !this.getCatId().equals(vo.getCatId())))) return false;

			return true;
		}

		return false;
	}

	/**
	 * Checks the keys as equals does, then catIdFather, name, title, description, url, catOrder
	 * and catFlags in turn, and returns false at the first mismatch. regUser, regStatus and
	 * regDate are skipped.
	 */
	@Override
	public boolean isSame(Object o) {
		if (o instanceof AbstractCategoryVo) {
			AbstractCategoryVo vo = (AbstractCategoryVo) o;

			if (this.getEnvId() != vo.getEnvId() && 
				(this.getEnvId() == null || (this.getEnvId() != null && !this.getEnvId().equals(vo.getEnvId())))) return false;

			if (this.getCatId() != vo.getCatId() && 
				(this.getCatId() == null || (this.getCatId() != null && !this.getCatId().equals(vo.getCatId())))) return false;

			if (this.getCatIdFather() != vo.getCatIdFather() && 
				(this.getCatIdFather() == null || (this.getCatIdFather() != null && !this.getCatIdFather().equals(vo.getCatIdFather())))) return false;

			if (this.getCatName() != vo.getCatName() && 
				(this.getCatName() == null || (this.getCatName() != null && !this.getCatName().equals(vo.getCatName())))) return false;

			if (this.getCatTitle() != vo.getCatTitle() && 
				(this.getCatTitle() == null || (this.getCatTitle() != null && !this.getCatTitle().equals(vo.getCatTitle())))) return false;

			if (this.getCatDescription() != vo.getCatDescription() && 
				(this.getCatDescription() == null || (this.getCatDescription() != null && !this.getCatDescription().equals(vo.getCatDescription())))) return false;

			if (this.getCatUrl() != vo.getCatUrl() && 
				(this.getCatUrl() == null || (this.getCatUrl() != null && !this.getCatUrl().equals(vo.getCatUrl())))) return false;

			// Integers above 127 are usually distinct objects, so the != shortcut seldom passes
			// for large catOrder values. The check then falls through to equals, which still
			// matches equal numbers.
			if (this.getCatOrder() != vo.getCatOrder() && 
				(this.getCatOrder() == null || (this.getCatOrder() != null && !this.getCatOrder().equals(vo.getCatOrder())))) return false;

			if (this.getCatFlags() != vo.getCatFlags() && 
				(this.getCatFlags() == null || (this.getCatFlags() != null && !this.getCatFlags().equals(vo.getCatFlags())))) return false;

			return true;
		}

		return false;
	}
}
