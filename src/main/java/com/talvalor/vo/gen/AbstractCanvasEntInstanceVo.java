/*
 * Holds one record keyed by envId, canId and busEntInstId, plus the registration user, status and
 * date, on top of BasicVo. Each field has two setters. The plain setter only assigns. The Cmp
 * setter assigns and calls setEntitySyncType(3), but only when the new value differs from the
 * current one. equals and isSame compare the three key fields alone.
 */
package com.talvalor.vo.gen;

import java.util.Date;

public abstract class AbstractCanvasEntInstanceVo extends BasicVo {

	/**
	 * Boxed types let each field be null; the Cmp setters and the comparisons below test for null
	 * before calling equals.
	 */
	private Integer envId;

	private Integer canId;

	private Integer busEntInstId;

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
	 * Example: current 5, new 5 changes nothing; 5 to 7 stores 7 and sets sync type 3; null to
	 * null changes nothing; 5 to null stores null and marks the object, since Integer.equals(null)
	 * is false.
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

	public Integer getBusEntInstId() {
		return this.busEntInstId;
	}

	public void setBusEntInstId(Integer busEntInstId) {
		this.busEntInstId = busEntInstId;
	}

	public void setBusEntInstIdCmp(Integer busEntInstId) {
		if (this.busEntInstId != null) {
			if (!this.busEntInstId.equals(busEntInstId)) {
				this.busEntInstId = busEntInstId;

				this.setEntitySyncType(3);
			}
		} else if (busEntInstId != null) {
			this.busEntInstId = busEntInstId;

			this.setEntitySyncType(3);
		}
	}

	public String getRegUser() {
		return this.regUser;
	}

	public void setRegUser(String regUser) {
		this.regUser = regUser;
	}

	/**
	 * String.equals decides the change, so the same text in a new String object leaves the object
	 * unmarked.
	 */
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
	 * Date.equals compares the millisecond instant, so a new Date for the same moment leaves the
	 * sync type untouched.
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
	 * Two instances are equal when envId, canId and busEntInstId each match, and the registration
	 * fields never affect the result. For each key, the != test lets identical references through,
	 * including two nulls. Otherwise a null on this side fails, and a non-null value defers to
	 * equals.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof AbstractCanvasEntInstanceVo) {
			AbstractCanvasEntInstanceVo vo = (AbstractCanvasEntInstanceVo) o;

			if (this.getEnvId() != vo.getEnvId() && 
				(this.getEnvId() == null || (this.getEnvId() != null && !this.getEnvId().equals(vo.getEnvId())))) return false;

			if (this.getCanId() != vo.getCanId() && 
				(this.getCanId() == null || (this.getCanId() != null && !this.getCanId().equals(vo.getCanId())))) return false;

			if (this.getBusEntInstId() != vo.getBusEntInstId() && 
				(this.getBusEntInstId() == null || (this.getBusEntInstId() != null && !this.getBusEntInstId().equals(vo.getBusEntInstId())))) return false;

			return true;
		}

		return false;
	}

	/**
	 * Applies the same three-key comparison as equals, so for this class the two methods always
	 * give the same answer.
	 */
	@Override
	public boolean isSame(Object o) {
		if (o instanceof AbstractCanvasEntInstanceVo) {
			AbstractCanvasEntInstanceVo vo = (AbstractCanvasEntInstanceVo) o;

			if (this.getEnvId() != vo.getEnvId() && 
				(this.getEnvId() == null || (this.getEnvId() != null && !this.getEnvId().equals(vo.getEnvId())))) return false;

			if (this.getCanId() != vo.getCanId() && 
				(this.getCanId() == null || (this.getCanId() != null && !this.getCanId().equals(vo.getCanId())))) return false;

			if (this.getBusEntInstId() != vo.getBusEntInstId() && 
				(this.getBusEntInstId() == null || (this.getBusEntInstId() != null && !this.getBusEntInstId().equals(vo.getBusEntInstId())))) return false;

			return true;
		}

		return false;
	}
}
