/*
 * Holds one record keyed by envId and canId, with a name, title, description, raw background image
 * bytes, and the registration user, status and date, extending BasicVo. Every field has a plain
 * setter that only assigns and a Cmp setter. The Cmp setter assigns and calls setEntitySyncType(3)
 * only when the value changes. equals and hashCode use just the two key fields. isSame also
 * compares the descriptive fields and the image bytes, so two objects can be equal without being
 * the same.
 */
package com.talvalor.vo.gen;

import java.util.Arrays;
import java.util.Date;

public abstract class AbstractCanvasVo extends BasicVo {

	private Integer envId;

	private Integer canId;

	private String canName;

	private String canTitle;

	private String canDesc;

	/**
	 * The getter and both setters pass the caller's array reference through without copying it, so
	 * changes to the array elsewhere show up here.
	 */
	private byte[] canBgImage;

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
	 * A differing value, or a non-null value replacing null, is stored and marks sync type 3;
	 * equal values and null over null are ignored. Example: 4 then 4 leaves the object unmarked,
	 * while 4 then 9 marks it.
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

	public Integer getCanId() {
		return this.canId;
	}

	public void setCanId(Integer canId) {
		this.canId = canId;
	}

	public void setCanIdCmp(Integer canId) {
		if (this.canId != null) {
			if (!this.canId.equals(canId)) {
				this.canId = canId;

				this.setEntitySyncType(3);
			}
		} else if (canId != null) {
			this.canId = canId;

			this.setEntitySyncType(3);
		}
	}

	public String getCanName() {
		return this.canName;
	}

	public void setCanName(String canName) {
		this.canName = canName;
	}

	/**
	 * String.equals decides the change, so identical text in a different String object does not
	 * mark the object.
	 */
	public void setCanNameCmp(String canName) {
		if (this.canName != null) {
			if (!this.canName.equals(canName)) {
				this.canName = canName;

				this.setEntitySyncType(3);
			}
		} else if (canName != null) {
			this.canName = canName;

			this.setEntitySyncType(3);
		}
	}

	public String getCanTitle() {
		return this.canTitle;
	}

	public void setCanTitle(String canTitle) {
		this.canTitle = canTitle;
	}

	public void setCanTitleCmp(String canTitle) {
		if (this.canTitle != null) {
			if (!this.canTitle.equals(canTitle)) {
				this.canTitle = canTitle;

				this.setEntitySyncType(3);
			}
		} else if (canTitle != null) {
			this.canTitle = canTitle;

			this.setEntitySyncType(3);
		}
	}

	public String getCanDesc() {
		return this.canDesc;
	}

	public void setCanDesc(String canDesc) {
		this.canDesc = canDesc;
	}

	public void setCanDescCmp(String canDesc) {
		if (this.canDesc != null) {
			if (!this.canDesc.equals(canDesc)) {
				this.canDesc = canDesc;

				this.setEntitySyncType(3);
			}
		} else if (canDesc != null) {
			this.canDesc = canDesc;

			this.setEntitySyncType(3);
		}
	}

	public byte[] getCanBgImage() {
		return this.canBgImage;
	}

	public void setCanBgImage(byte[] canBgImage) {
		this.canBgImage = canBgImage;
	}

	public void setCanBgImageCmp(byte[] canBgImage) {
		if (this.canBgImage != null) {
			if (!this.canBgImage.equals(canBgImage)) {
				this.canBgImage = canBgImage;

				this.setEntitySyncType(3);
			}
		} else if (canBgImage != null) {
			this.canBgImage = canBgImage;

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
	 * Identity is envId plus canId. The != test lets identical references and two nulls through;
	 * otherwise a null on this side fails and a non-null value is compared with equals.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof AbstractCanvasVo) {
			AbstractCanvasVo vo = (AbstractCanvasVo) o;

			if (this.getEnvId() != vo.getEnvId() && 
				(this.getEnvId() == null || (this.getEnvId() != null && !this.getEnvId().equals(vo.getEnvId())))) return false;

			if (this.getCanId() != vo.getCanId() && 
				(this.getCanId() == null || (this.getCanId() != null && !this.getCanId().equals(vo.getCanId())))) return false;

			return true;
		}

		return false;
	}

	/**
	 * Built from the same two fields as equals, so equal objects share a hash. Example: envId 2
	 * and canId 7 give 31*2+7 = 69; a null envId counts as 0, leaving just canId's hash.
	 */
	@Override
	public int hashCode() {
		int result = (this.getEnvId() == null) ? 0 : this.getEnvId().hashCode();
		return 31 * result + ((this.getCanId() == null) ? 0 : this.getCanId().hashCode());
	}

	/**
	 * Starts from the key checks of equals, then adds name, title, description and image; the
	 * registration user, status and date are never compared.
	 */
	@Override
	public boolean isSame(Object o) {
		if (o instanceof AbstractCanvasVo) {
			AbstractCanvasVo vo = (AbstractCanvasVo) o;

			if (this.getEnvId() != vo.getEnvId() && 
				(this.getEnvId() == null || (this.getEnvId() != null && !this.getEnvId().equals(vo.getEnvId())))) return false;

			if (this.getCanId() != vo.getCanId() && 
				(this.getCanId() == null || (this.getCanId() != null && !this.getCanId().equals(vo.getCanId())))) return false;

			if (this.getCanName() != vo.getCanName() && 
				(this.getCanName() == null || (this.getCanName() != null && !this.getCanName().equals(vo.getCanName())))) return false;

			if (this.getCanTitle() != vo.getCanTitle() && 
				(this.getCanTitle() == null || (this.getCanTitle() != null && !this.getCanTitle().equals(vo.getCanTitle())))) return false;

			if (this.getCanDesc() != vo.getCanDesc() && 
				(this.getCanDesc() == null || (this.getCanDesc() != null && !this.getCanDesc().equals(vo.getCanDesc())))) return false;

			// The image uses Arrays.equals, comparing contents byte by byte. Two distinct arrays
			// with the same bytes therefore count as the same, while null against a non-null array
			// fails either way round.
			if (this.getCanBgImage() != vo.getCanBgImage() && 
				(this.getCanBgImage() == null || (this.getCanBgImage() != null && !Arrays.equals(this.getCanBgImage(), vo.getCanBgImage())))) return false;

			return true;
		}

		return false;
	}
}
