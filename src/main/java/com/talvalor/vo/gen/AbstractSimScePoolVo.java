/*
 * Holds one record keyed by envId, simSceId and poolId, with two pool settings and three
 * registration fields, as a BasicVo subclass. Each field has a plain setter that assigns silently
 * and a Cmp setter that assigns only when the value differs and then calls setEntitySyncType(3).
 * Values loaded through the Cmp setters therefore leave the sync type alone when nothing changed.
 * equals compares only the three key fields, while isSame also compares the two pool settings.
 * Neither method looks at the registration fields.
 */
package com.talvalor.vo.gen;

import java.util.Date;

public abstract class AbstractSimScePoolVo extends BasicVo {

	/**
	 * envId, simSceId and poolId together form the key that both equals and isSame compare first.
	 */
	private Integer envId;
	private Integer simSceId;
	private Integer poolId;

	private Integer sspResCant;
	private Integer sspResQueueType;
	private String regUser;
	private Integer regStatus;
	private Date regDate;

	public Integer getEnvId() {
		return envId;
	}

	public void setEnvId(Integer envId) {
		this.envId = envId;
	}

	/**
	 * Assigns and marks sync type 3 only on a real change. With envId 5, passing 5 does nothing
	 * and passing 7 stores 7 and marks. Null to null does nothing, and 5 to null stores null and
	 * marks, because equals(null) is false.
	 */
	public void setEnvIdCmp(Integer pEnvId) {
		if (envId != null) {
			if (!envId.equals(pEnvId)) {
				envId = pEnvId;
				setEntitySyncType(3);
			}
		} else if (pEnvId != null) {
			envId = pEnvId;
			setEntitySyncType(3);
		}
	}

	public Integer getPoolId() {
		return poolId;
	}

	public void setPoolId(Integer poolId) {
		this.poolId = poolId;
	}

	/**
	 * Same change test as setEnvIdCmp, applied to poolId.
	 */
	public void setPoolIdCmp(Integer pPoolId) {
		if (poolId != null) {
			if (!poolId.equals(pPoolId)) {
				poolId = pPoolId;
				setEntitySyncType(3);
			}
		} else if (pPoolId != null) {
			poolId = pPoolId;
			setEntitySyncType(3);
		}
	}

	public Integer getSimSceId() {
		return simSceId;
	}

	public void setSimSceId(Integer simSceId) {
		this.simSceId = simSceId;
	}

	public void setSimSceIdCmp(Integer pSimSceId) {
		if (simSceId != null) {
			if (!simSceId.equals(pSimSceId)) {
				simSceId = pSimSceId;
				setEntitySyncType(3);
			}
		} else if (pSimSceId != null) {
			simSceId = pSimSceId;
			setEntitySyncType(3);
		}
	}

	public Integer getSspResCant() {
		return sspResCant;
	}

	public void setSspResCant(Integer sspResCant) {
		this.sspResCant = sspResCant;
	}

	/**
	 * Same change test again, and the Cmp setters below repeat it. regDate is compared through
	 * Date.equals, which compares millisecond time.
	 */
	public void setSspResCantCmp(Integer pSspResCant) {
		if (sspResCant != null) {
			if (!sspResCant.equals(pSspResCant)) {
				sspResCant = pSspResCant;
				setEntitySyncType(3);
			}
		} else if (pSspResCant != null) {
			sspResCant = pSspResCant;
			setEntitySyncType(3);
		}
	}

	public Integer getSspResQueueType() {
		return sspResQueueType;
	}

	public void setSspResQueueType(Integer sspResQueueType) {
		this.sspResQueueType = sspResQueueType;
	}

	public void setSspResQueueTypeCmp(Integer pSspResQueueType) {
		if (sspResQueueType != null) {
			if (!sspResQueueType.equals(pSspResQueueType)) {
				sspResQueueType = pSspResQueueType;
				setEntitySyncType(3);
			}
		} else if (pSspResQueueType != null) {
			sspResQueueType = pSspResQueueType;
			setEntitySyncType(3);
		}
	}

	public String getRegUser() {
		return regUser;
	}

	public void setRegUser(String regUser) {
		this.regUser = regUser;
	}

	public void setRegUserCmp(String pRegUser) {
		if (regUser != null) {
			if (!regUser.equals(pRegUser)) {
				regUser = pRegUser;
				setEntitySyncType(3);
			}
		} else if (pRegUser != null) {
			regUser = pRegUser;
			setEntitySyncType(3);
		}
	}

	/**
	 * Overrides the BasicVo accessor, so code holding a BasicVo reads this field.
	 */
	@Override
	public Integer getRegStatus() {
		return regStatus;
	}

	public void setRegStatus(Integer regStatus) {
		this.regStatus = regStatus;
	}

	public void setRegStatusCmp(Integer pRegStatus) {
		if (regStatus != null) {
			if (!regStatus.equals(pRegStatus)) {
				regStatus = pRegStatus;
				setEntitySyncType(3);
			}
		} else if (pRegStatus != null) {
			regStatus = pRegStatus;
			setEntitySyncType(3);
		}
	}

	public Date getRegDate() {
		return regDate;
	}

	public void setRegDate(Date regDate) {
		this.regDate = regDate;
	}

	public void setRegDateCmp(Date pRegDate) {
		if (regDate != null) {
			if (!regDate.equals(pRegDate)) {
				regDate = pRegDate;
				setEntitySyncType(3);
			}
		} else if (pRegDate != null) {
			regDate = pRegDate;
			setEntitySyncType(3);
		}
	}

	/**
	 * The != test on Integer compares references, so it only skips a field when both sides are the
	 * same object or both are null; otherwise equals decides. Two distinct Integer objects of 300
	 * pass the != test, this side is non-null and equals is true, so the check moves on. If this
	 * side is null and the other is not, the first clause returns false.
	 */
	@Override
	public boolean equals(Object vo) {
		if (vo instanceof AbstractSimScePoolVo) {
			AbstractSimScePoolVo compVo = (AbstractSimScePoolVo) vo;

			if (this.getEnvId() != compVo.getEnvId())
				if (this.getEnvId() == null
						|| (this.getEnvId() != null && !this.getEnvId()
								.equals(compVo.getEnvId())))
					return false;
			if (this.getPoolId() != compVo.getPoolId())
				if (this.getPoolId() == null
						|| (this.getPoolId() != null && !this.getPoolId()
								.equals(compVo.getPoolId())))
					return false;
			if (this.getSimSceId() != compVo.getSimSceId())
				if (this.getSimSceId() == null
						|| (this.getSimSceId() != null && !this.getSimSceId()
								.equals(compVo.getSimSceId())))
					return false;
			return true;
		}
		return false;
	}

	/**
	 * Stricter than equals, because the same null-aware checks also cover sspResCant and
	 * sspResQueueType. Two records with one key but different settings are equal yet not the same,
	 * and registration fields are ignored.
	 */
	@Override
	public boolean isSame(Object obj) {
		if (obj instanceof AbstractSimScePoolVo) {
			AbstractSimScePoolVo compVo = (AbstractSimScePoolVo) obj;

			if (this.getEnvId() != compVo.getEnvId())
				if (this.getEnvId() == null
						|| (this.getEnvId() != null && !this.getEnvId()
								.equals(compVo.getEnvId())))
					return false;
			if (this.getPoolId() != compVo.getPoolId())
				if (this.getPoolId() == null
						|| (this.getPoolId() != null && !this.getPoolId()
								.equals(compVo.getPoolId())))
					return false;
			if (this.getSimSceId() != compVo.getSimSceId())
				if (this.getSimSceId() == null
						|| (this.getSimSceId() != null && !this.getSimSceId()
								.equals(compVo.getSimSceId())))
					return false;

			if (this.getSspResCant() != compVo.getSspResCant())
				if (this.getSspResCant() == null
						|| (this.getSspResCant() != null && !this.getSspResCant()
								.equals(compVo.getSspResCant())))
					return false;

			if (this.getSspResQueueType() != compVo.getSspResQueueType())
				if (this.getSspResQueueType() == null
						|| (this.getSspResQueueType() != null && !this.getSspResQueueType()
								.equals(compVo.getSspResQueueType())))
					return false;

			return true;
		}
		return false;
	}
}
