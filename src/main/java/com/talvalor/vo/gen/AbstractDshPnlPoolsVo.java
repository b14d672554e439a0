/*
 * Holds a record that links envId, dshId, pnlId and dshPnlId to a poolId, with regUser, regStatus
 * and regDate alongside, on top of BasicVo. Each field pairs a plain setter, which only assigns,
 * with a Cmp setter. The Cmp setter assigns and calls the inherited setEntitySyncType(3) only when
 * the value actually changes. equals and isSame run the same field-by-field test over the same
 * five Integer ids, so the three registration fields never affect either result.
 */
package com.talvalor.vo.gen;

public abstract class AbstractDshPnlPoolsVo extends BasicVo {
	private Integer envId;
	private Integer dshId;
	private Integer pnlId;
	private Integer dshPnlId;
	private Integer poolId;
	private String regUser;
	private Integer regStatus;
	private java.util.Date regDate;

	public Integer getEnvId() {
		return envId;
	}

	public void setEnvId(Integer value) {
		this.envId = value;
	}
	/**
	 * Example: with 3 stored, an argument of 3 returns with nothing changed, while an argument of
	 * 4 or null replaces the value and calls setEntitySyncType(3). A value set through setEnvId is
	 * never flagged, since that setter skips the comparison.
	 */
	public void setEnvIdCmp(Integer value) {
		if (this.envId != null) {
			if (!this.envId.equals(value)) {
				this.envId = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			this.envId = value;
			setEntitySyncType(3);
		}
	}

	public Integer getDshId() {
		return dshId;
	}

	public void setDshId(Integer value) {
		this.dshId = value;
	}
	public void setDshIdCmp(Integer value) {
		if (this.dshId != null) {
			if (!this.dshId.equals(value)) {
				this.dshId = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			this.dshId = value;
			setEntitySyncType(3);
		}
	}

	public Integer getPnlId() {
		return pnlId;
	}

	public void setPnlId(Integer value) {
		this.pnlId = value;
	}
	public void setPnlIdCmp(Integer value) {
		if (this.pnlId != null) {
			if (!this.pnlId.equals(value)) {
				this.pnlId = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			this.pnlId = value;
			setEntitySyncType(3);
		}
	}

	public Integer getDshPnlId() {
		return dshPnlId;
	}

	public void setDshPnlId(Integer value) {
		this.dshPnlId = value;
	}
	public void setDshPnlIdCmp(Integer value) {
		if (this.dshPnlId != null) {
			if (!this.dshPnlId.equals(value)) {
				this.dshPnlId = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			this.dshPnlId = value;
			setEntitySyncType(3);
		}
	}

	public Integer getPoolId() {
		return poolId;
	}

	public void setPoolId(Integer value) {
		this.poolId = value;
	}
	/**
	 * The poolId change check follows the same rules: null to null is no change, and a stored id
	 * replaced by null is a change.
	 */
	public void setPoolIdCmp(Integer value) {
		if (this.poolId != null) {
			if (!this.poolId.equals(value)) {
				this.poolId = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			this.poolId = value;
			setEntitySyncType(3);
		}
	}

	public String getRegUser() {
		return regUser;
	}

	public void setRegUser(String value) {
		this.regUser = value;
	}
	/**
	 * String.equals is case-sensitive, so changing regUser only in letter case still counts as a
	 * change and triggers setEntitySyncType(3).
	 */
	public void setRegUserCmp(String value) {
		if (this.regUser != null) {
			if (!this.regUser.equals(value)) {
				this.regUser = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			this.regUser = value;
			setEntitySyncType(3);
		}
	}

	public Integer getRegStatus() {
		return regStatus;
	}

	public void setRegStatus(Integer value) {
		this.regStatus = value;
	}
	/**
	 * Integer equality is by value, so passing a new Integer object equal to the stored one is not
	 * a change.
	 */
	public void setRegStatusCmp(Integer value) {
		if (this.regStatus != null) {
			if (!this.regStatus.equals(value)) {
				this.regStatus = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			this.regStatus = value;
			setEntitySyncType(3);
		}
	}

	public java.util.Date getRegDate() {
		return regDate;
	}

	public void setRegDate(java.util.Date value) {
		this.regDate = value;
	}
	/**
	 * The stored regDate is replaced only when the argument's millisecond instant differs, or when
	 * exactly one side is null.
	 */
	public void setRegDateCmp(java.util.Date value) {
		if (this.regDate != null) {
			if (!this.regDate.equals(value)) {
				this.regDate = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			this.regDate = value;
			setEntitySyncType(3);
		}
	}


   /**
    * Returns false for null or for any object outside the AbstractDshPnlPoolsVo hierarchy. For any
    * subclass it compares only the five ids. Each test fails when exactly one side is null, or
    * when both are non-null and unequal.
    */
   public boolean equals(Object obj) {
       if (obj instanceof AbstractDshPnlPoolsVo) {
           AbstractDshPnlPoolsVo vo = (AbstractDshPnlPoolsVo)obj;
           if (getEnvId()!=vo.getEnvId() && (getEnvId() == null || (getEnvId() != null && ! getEnvId().equals(vo.getEnvId())))) {
               return false;
           }
           if (getDshId()!=vo.getDshId() && (getDshId() == null || (getDshId() != null && ! getDshId().equals(vo.getDshId())))) {
               return false;
           }
           if (getPnlId()!=vo.getPnlId() && (getPnlId() == null || (getPnlId() != null && ! getPnlId().equals(vo.getPnlId())))) {
               return false;
           }
           if (getDshPnlId()!=vo.getDshPnlId() && (getDshPnlId() == null || (getDshPnlId() != null && ! getDshPnlId().equals(vo.getDshPnlId())))) {
               return false;
           }
           if (getPoolId()!=vo.getPoolId() && (getPoolId() == null || (getPoolId() != null && ! getPoolId().equals(vo.getPoolId())))) {
               return false;
           }
           return true;
       }
       return false;

   }

   /**
    * Makes the same five-id comparison as equals, so for this type the two methods give the same
    * answer. Two records that differ only in regStatus or regDate count as the same under both.
    */
   public boolean isSame(Object obj) {
       if (obj instanceof AbstractDshPnlPoolsVo) {
           AbstractDshPnlPoolsVo vo = (AbstractDshPnlPoolsVo)obj;
           if (getEnvId()!=vo.getEnvId() && (getEnvId() == null || (getEnvId() != null && ! getEnvId().equals(vo.getEnvId())))) {
               return false;
           }
           if (getDshId()!=vo.getDshId() && (getDshId() == null || (getDshId() != null && ! getDshId().equals(vo.getDshId())))) {
               return false;
           }
           if (getPnlId()!=vo.getPnlId() && (getPnlId() == null || (getPnlId() != null && ! getPnlId().equals(vo.getPnlId())))) {
               return false;
           }
           if (getDshPnlId()!=vo.getDshPnlId() && (getDshPnlId() == null || (getDshPnlId() != null && ! getDshPnlId().equals(vo.getDshPnlId())))) {
               return false;
           }
           if (getPoolId()!=vo.getPoolId() && (getPoolId() == null || (getPoolId() != null && ! getPoolId().equals(vo.getPoolId())))) {
               return false;
           }
           return true;
       }
       return false;

   }

}
