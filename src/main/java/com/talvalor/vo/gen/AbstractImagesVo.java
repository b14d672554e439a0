package com.talvalor.vo.gen;

/**
 * Object type for [IMAGES] entities
 */
public abstract class AbstractImagesVo extends BasicVo {
	/**
	 * imgPath is the key. Being a String, it is compared by text in equals, unlike imgData.
	 */
	private java.lang.String imgPath;
	private java.lang.String imgName;
	private java.lang.String imgDescription;
	private java.lang.String imgFlags;
	private byte[] imgData;
	private java.lang.String regUser;
	private java.lang.Integer regStatus;
	private java.util.Date regDate;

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

	public java.lang.String getImgName() {
		return this.imgName;
	}

	public void setImgName(java.lang.String value) {
		this.imgName = value;
	}

	/**
	 * Sets imgName, but only sets [entitySyncType]=3 when value differs from
	 * current value.
	 */
	public void setImgNameCmp(java.lang.String value) {
		if (this.imgName != null) {
			if (!this.imgName.equals(value)) {
				this.imgName = value;
				setEntitySyncType(3);
			}
		} else {
			if (value != null) {
				this.imgName = value;
				setEntitySyncType(3);
			}
		}
	}

	public java.lang.String getImgDescription() {
		return this.imgDescription;
	}

	public void setImgDescription(java.lang.String value) {
		this.imgDescription = value;
	}

	/**
	 * Sets imgDescription, but only sets [entitySyncType]=3 when value differs
	 * from current value.
	 */
	public void setImgDescriptionCmp(java.lang.String value) {
		if (this.imgDescription != null) {
			if (!this.imgDescription.equals(value)) {
				this.imgDescription = value;
				setEntitySyncType(3);
			}
		} else {
			if (value != null) {
				this.imgDescription = value;
				setEntitySyncType(3);
			}
		}
	}

	public java.lang.String getImgFlags() {
		return this.imgFlags;
	}

	public void setImgFlags(java.lang.String value) {
		this.imgFlags = value;
	}

	/**
	 * Sets imgFlags, but only sets [entitySyncType]=3 when value differs from
	 * current value.
	 */
	public void setImgFlagsCmp(java.lang.String value) {
		if (this.imgFlags != null) {
			if (!this.imgFlags.equals(value)) {
				this.imgFlags = value;
				setEntitySyncType(3);
			}
		} else {
			if (value != null) {
				this.imgFlags = value;
				setEntitySyncType(3);
			}
		}
	}

	public byte[] getImgData() {
		return this.imgData;
	}

	public void setImgData(byte[] value) {
		this.imgData = value;
	}

	/**
	 * Sets imgData, but only sets [entitySyncType]=3 when value is not the same
	 * array instance as the current value.
	 */
	public void setImgDataCmp(byte[] value) {
		if (this.imgData != null) {
			// Arrays do not override equals, so this is an identity test. A new array holding
			// identical bytes still flags type 3, and bytes changed inside the current array never
			// do.
			if (!this.imgData.equals(value)) {
				this.imgData = value;
				setEntitySyncType(3);
			}
		} else {
			if (value != null) {
				this.imgData = value;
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
		// false for null or a non-Images object. Otherwise only imgPath decides, whatever the
		// image bytes.
		if (o instanceof AbstractImagesVo) {
			AbstractImagesVo vo = (AbstractImagesVo) o;

			// Two null paths match, and a null path on this side against a non-null one fails.
			// Otherwise String.equals decides.
			if (getImgPath() != vo.getImgPath()
					&& (getImgPath() == null || getImgPath() != null && !getImgPath().equals(vo.getImgPath()))) {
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
		if (o instanceof AbstractImagesVo) {
			AbstractImagesVo vo = (AbstractImagesVo) o;

			if (getImgPath() != vo.getImgPath()
					&& (getImgPath() == null || getImgPath() != null && !getImgPath().equals(vo.getImgPath()))) {
				return false;
			}
			if (getImgName() != vo.getImgName()
					&& (getImgName() == null || getImgName() != null && !getImgName().equals(vo.getImgName()))) {
				return false;
			}
			if (getImgDescription() != vo.getImgDescription() && (getImgDescription() == null
					|| getImgDescription() != null && !getImgDescription().equals(vo.getImgDescription()))) {
				return false;
			}
			if (getImgFlags() != vo.getImgFlags()
					&& (getImgFlags() == null || getImgFlags() != null && !getImgFlags().equals(vo.getImgFlags()))) {
				return false;
			}
			// Arrays are compared by content, so two different instances with the same bytes pass.
			if (getImgData() != vo.getImgData()
					&& (getImgData() == null || getImgData() != null && !java.util.Arrays.equals(getImgData(), vo.getImgData()))) {
				return false;
			}

			// regUser, regStatus and regDate are left out, so records that differ only in them are
			// the same.
			return true;
		}

		return false;
	}
}
