/*
 * Holds one record of five Integer ids (envId, dshId, pnlId, pnlParId, dshPnlId) plus three value
 * fields: a String, a Date and an Integer. Each field has two setters. The plain setter only
 * assigns. The Cmp setter assigns and calls the inherited setEntitySyncType(3), but only when the
 * new value differs from the stored one. So a record filled through the plain setters is not
 * marked, while a later differing Cmp call is. equals matches two records on the five ids, while
 * isSame also compares the three value fields.
 */
package com.talvalor.vo.gen;

/**
 * Abstract, so instances come only from subclasses, and the instanceof checks in equals and isSame
 * accept any of them.
 */
public abstract class AbstractDshPnlParameterVo extends BasicVo {
	private Integer envId;
	private Integer dshId;
	private Integer pnlId;
	private Integer pnlParId;
	private String dshPnlParValue;
	private java.util.Date dshPnlParValueDte;
	private Integer dshPnlVarValueNum;
	private Integer dshPnlId;

	public Integer getEnvId() {
		return envId;
	}

	public void setEnvId(Integer value) {
		this.envId = value;
	}
	/**
	 * Compares before assigning. With envId 7 stored, setEnvIdCmp(7) leaves both the field and the
	 * sync type untouched. setEnvIdCmp(8) or setEnvIdCmp(null) stores the new value and calls
	 * setEntitySyncType(3). The stored-null branch below keeps equals from being called on null.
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

	public Integer getPnlParId() {
		return pnlParId;
	}

	public void setPnlParId(Integer value) {
		this.pnlParId = value;
	}
	public void setPnlParIdCmp(Integer value) {
		if (this.pnlParId != null) {
			if (!this.pnlParId.equals(value)) {
				this.pnlParId = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			this.pnlParId = value;
			setEntitySyncType(3);
		}
	}

	public String getDshPnlParValue() {
		return dshPnlParValue;
	}

	public void setDshPnlParValue(String value) {
		this.dshPnlParValue = value;
	}
	/**
	 * String.equals is case-sensitive, so a value that differs only in letter case is stored and
	 * flagged.
	 */
	public void setDshPnlParValueCmp(String value) {
		if (this.dshPnlParValue != null) {
			if (!this.dshPnlParValue.equals(value)) {
				this.dshPnlParValue = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			this.dshPnlParValue = value;
			setEntitySyncType(3);
		}
	}

	public java.util.Date getDshPnlParValueDte() {
		return dshPnlParValueDte;
	}

	public void setDshPnlParValueDte(java.util.Date value) {
		this.dshPnlParValueDte = value;
	}
	/**
	 * Date.equals compares the millisecond instant, so a different Date object holding the same
	 * time is not treated as a change.
	 */
	public void setDshPnlParValueDteCmp(java.util.Date value) {
		if (this.dshPnlParValueDte != null) {
			if (!this.dshPnlParValueDte.equals(value)) {
				this.dshPnlParValueDte = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			this.dshPnlParValueDte = value;
			setEntitySyncType(3);
		}
	}

	public Integer getDshPnlVarValueNum() {
		return dshPnlVarValueNum;
	}

	public void setDshPnlVarValueNum(Integer value) {
		this.dshPnlVarValueNum = value;
	}
	public void setDshPnlVarValueNumCmp(Integer value) {
		if (this.dshPnlVarValueNum != null) {
			if (!this.dshPnlVarValueNum.equals(value)) {
				this.dshPnlVarValueNum = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			this.dshPnlVarValueNum = value;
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


   /**
    * Matches on envId, dshId, pnlId, pnlParId and dshPnlId only, ignoring the three value fields.
    * So two records that differ only in dshPnlParValue are equal here but not under isSame. A null
    * argument, or any object outside this hierarchy, gives false.
    */
   public boolean equals(Object obj) {
       if (obj instanceof AbstractDshPnlParameterVo) {
           AbstractDshPnlParameterVo vo = (AbstractDshPnlParameterVo)obj;
           // Each field test returns false unless both sides are null or equal. The reference
           // check passes identical objects, including null == null. A null left side with a
           // non-null right side fails. Otherwise Integer.equals decides, so two distinct Integer
           // objects both holding 1000 pass.
           if (getEnvId()!=vo.getEnvId() && (getEnvId() == null || (getEnvId() != null && ! getEnvId().equals(vo.getEnvId())))) {
               return false;
           }
           if (getDshId()!=vo.getDshId() && (getDshId() == null || (getDshId() != null && ! getDshId().equals(vo.getDshId())))) {
               return false;
           }
           if (getPnlId()!=vo.getPnlId() && (getPnlId() == null || (getPnlId() != null && ! getPnlId().equals(vo.getPnlId())))) {
               return false;
           }
           if (getPnlParId()!=vo.getPnlParId() && (getPnlParId() == null || (getPnlParId() != null && ! getPnlParId().equals(vo.getPnlParId())))) {
               return false;
           }
           if (getDshPnlId()!=vo.getDshPnlId() && (getDshPnlId() == null || (getDshPnlId() != null && ! getDshPnlId().equals(vo.getDshPnlId())))) {
               return false;
           }
           return true;
       }
       return false;

   }

   /**
    * Runs the same null-tolerant per-field test as equals, but over all eight fields. It therefore
    * tells whether two records with matching ids also carry the same values.
    */
   public boolean isSame(Object obj) {
       if (obj instanceof AbstractDshPnlParameterVo) {
           AbstractDshPnlParameterVo vo = (AbstractDshPnlParameterVo)obj;
           if (getEnvId()!=vo.getEnvId() && (getEnvId() == null || (getEnvId() != null && ! getEnvId().equals(vo.getEnvId())))) {
               return false;
           }
           if (getDshId()!=vo.getDshId() && (getDshId() == null || (getDshId() != null && ! getDshId().equals(vo.getDshId())))) {
               return false;
           }
           if (getPnlId()!=vo.getPnlId() && (getPnlId() == null || (getPnlId() != null && ! getPnlId().equals(vo.getPnlId())))) {
               return false;
           }
           if (getPnlParId()!=vo.getPnlParId() && (getPnlParId() == null || (getPnlParId() != null && ! getPnlParId().equals(vo.getPnlParId())))) {
               return false;
           }
           if (getDshPnlParValue()!=vo.getDshPnlParValue() && (getDshPnlParValue() == null || (getDshPnlParValue() != null && ! getDshPnlParValue().equals(vo.getDshPnlParValue())))) {
               return false;
           }
           // The Date value is compared by its millisecond instant through Date.equals.
           if (getDshPnlParValueDte()!=vo.getDshPnlParValueDte() && (getDshPnlParValueDte() == null || (getDshPnlParValueDte() != null && ! getDshPnlParValueDte().equals(vo.getDshPnlParValueDte())))) {
               return false;
           }
           if (getDshPnlVarValueNum()!=vo.getDshPnlVarValueNum() && (getDshPnlVarValueNum() == null || (getDshPnlVarValueNum() != null && ! getDshPnlVarValueNum().equals(vo.getDshPnlVarValueNum())))) {
               return false;
           }
           if (getDshPnlId()!=vo.getDshPnlId() && (getDshPnlId() == null || (getDshPnlId() != null && ! getDshPnlId().equals(vo.getDshPnlId())))) {
               return false;
           }
           return true;
       }
       return false;

   }

}
