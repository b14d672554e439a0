package com.talvalor.vo.gen;

import java.util.Date;

/**
 * An abstract Value Object class for abstract persistent entity <code>BusEntInstCategory</code>.
 */
public abstract class AbstractBusEntInstCategoryVo extends BasicVo {

	/**
	 * The key is envId, busEntInstId and catId. equals and isSame compare exactly these fields, so
	 * both always give the same answer.
	 */
	private Integer envId;
	private Integer busEntInstId;
	private Integer catId;
	private String regUser;
	private Integer regStatus;
	private Date regDate;

	/**
	 * Get value of property <code>envId</code>
	 * 
	 * @return <code>java.lang.Integer</code>
	 */
	public Integer getEnvId() {
		return this.envId;
	}

	/**
	 * Set value of property <code>envId</code>
	 * 
	 * @param value
	 *            Value to set the property <code>envId</code>
	 */
	public void setEnvId(Integer value) {
		// Plain setters assign without comparing and never call setEntitySyncType. Use the Cmp
		// variant when the change must be recorded.
		this.envId = value;
	}

	/**
	 * Set value of property <code>envId</code>, but only when
	 * given value differs to old one.
	 * 
	 * @param value
	 *            Value to set the property <code>envId</code>
	 */
	public void setEnvIdCmp(Integer value) {
  		// Null given null leaves the object untouched. A non-null value replaced by null counts as
  		// a change, because equals(null) is false.
  		if(this.envId != null) {
  			if(!this.envId.equals(value)) {
  				this.envId = value;
  				// Sync type 3 is set only on a real change. A catId of 2 given 2 stays unmarked,
  				// while 2 given 3 is assigned and marked.
  				setEntitySyncType(3);
  			}
  		}
  		else {
  			if(value != null) {
  				this.envId = value;
  				setEntitySyncType(3);
  			}
  		}
	}

	/**
	 * Get value of property <code>busEntInstId</code>
	 * 
	 * @return <code>java.lang.Integer</code>
	 */
	public Integer getBusEntInstId() {
		return this.busEntInstId;
	}

	/**
	 * Set value of property <code>busEntInstId</code>
	 * 
	 * @param value
	 *            Value to set the property <code>busEntInstId</code>
	 */
	public void setBusEntInstId(Integer value) {
		this.busEntInstId = value;
	}

	/**
	 * Set value of property <code>busEntInstId</code>, but only when
	 * given value differs to old one.
	 * 
	 * @param value
	 *            Value to set the property <code>busEntInstId</code>
	 */
	public void setBusEntInstIdCmp(Integer value) {
  		if(this.busEntInstId != null) {
  			if(!this.busEntInstId.equals(value)) {
  				this.busEntInstId = value;
  				setEntitySyncType(3);
  			}
  		}
  		else {
  			if(value != null) {
  				this.busEntInstId = value;
  				setEntitySyncType(3);
  			}
  		}
	}

	/**
	 * Get value of property <code>catId</code>
	 * 
	 * @return <code>java.lang.Integer</code>
	 */
	public Integer getCatId() {
		return this.catId;
	}

	/**
	 * Set value of property <code>catId</code>
	 * 
	 * @param value
	 *            Value to set the property <code>catId</code>
	 */
	public void setCatId(Integer value) {
		this.catId = value;
	}

	/**
	 * Set value of property <code>catId</code>, but only when
	 * given value differs to old one.
	 * 
	 * @param value
	 *            Value to set the property <code>catId</code>
	 */
	public void setCatIdCmp(Integer value) {
  		if(this.catId != null) {
  			if(!this.catId.equals(value)) {
  				this.catId = value;
  				setEntitySyncType(3);
  			}
  		}
  		else {
  			if(value != null) {
  				this.catId = value;
  				setEntitySyncType(3);
  			}
  		}
	}

	/**
	 * Get value of property <code>regUser</code>
	 * 
	 * @return <code>java.lang.String</code>
	 */
	public String getRegUser() {
		return this.regUser;
	}

	/**
	 * Set value of property <code>regUser</code>
	 * 
	 * @param value
	 *            Value to set the property <code>regUser</code>
	 */
	public void setRegUser(String value) {
		this.regUser = value;
	}

	/**
	 * Set value of property <code>regUser</code>, but only when
	 * given value differs to old one.
	 * 
	 * @param value
	 *            Value to set the property <code>regUser</code>
	 */
	public void setRegUserCmp(String value) {
  		if(this.regUser != null) {
  			if(!this.regUser.equals(value)) {
  				this.regUser = value;
  				setEntitySyncType(3);
  			}
  		}
  		else {
  			if(value != null) {
  				this.regUser = value;
  				setEntitySyncType(3);
  			}
  		}
	}

	/**
	 * Get value of property <code>regStatus</code>
	 * 
	 * @return <code>java.lang.Integer</code>
	 */
	@Override
	public Integer getRegStatus() {
		return this.regStatus;
	}

	/**
	 * Set value of property <code>regStatus</code>
	 * 
	 * @param value
	 *            Value to set the property <code>regStatus</code>
	 */
	public void setRegStatus(Integer value) {
		this.regStatus = value;
	}

	/**
	 * Set value of property <code>regStatus</code>, but only when
	 * given value differs to old one.
	 * 
	 * @param value
	 *            Value to set the property <code>regStatus</code>
	 */
	public void setRegStatusCmp(Integer value) {
  		if(this.regStatus != null) {
  			if(!this.regStatus.equals(value)) {
  				this.regStatus = value;
  				setEntitySyncType(3);
  			}
  		}
  		else {
  			if(value != null) {
  				this.regStatus = value;
  				setEntitySyncType(3);
  			}
  		}
	}

	/**
	 * Get value of property <code>regDate</code>
	 * 
	 * @return <code>java.util.Date</code>
	 */
	public Date getRegDate() {
		return this.regDate;
	}

	/**
	 * Set value of property <code>regDate</code>
	 * 
	 * @param value
	 *            Value to set the property <code>regDate</code>
	 */
	public void setRegDate(Date value) {
		this.regDate = value;
	}

	/**
	 * Set value of property <code>regDate</code>, but only when
	 * given value differs to old one.
	 * 
	 * @param value
	 *            Value to set the property <code>regDate</code>
	 */
	public void setRegDateCmp(Date value) {
  		if(this.regDate != null) {
  			if(!this.regDate.equals(value)) {
  				this.regDate = value;
  				setEntitySyncType(3);
  			}
  		}
  		else {
  			if(value != null) {
  				this.regDate = value;
  				setEntitySyncType(3);
  			}
  		}
	}

  /**
   * Overrides Object.equals method. Returns true if both objects
   * are of the same type, and if their primary key fields are exactly identical
   * 
   * @param o object to be compared
   * @return <code>boolean</code> result
   */
	@Override
	public boolean equals(Object o) {
  		// instanceof admits any subclass of this abstract type. Different concrete subclasses with
  		// equal keys compare equal.
  		if(o instanceof AbstractBusEntInstCategoryVo) {
  		    final AbstractBusEntInstCategoryVo vo = (AbstractBusEntInstCategoryVo)o;

			// The reference test only short-cuts the same object or two nulls. Distinct objects
			// holding equal values go on to equals.
			if(getEnvId() != vo.getEnvId()) {
				// This side is null and the other is not, so the keys differ.
				if(getEnvId() == null) {
					return false;
				}
				else if((getEnvId() != null) && !getEnvId().equals(vo.getEnvId())) {
					return false;
				}
			}
			if(getBusEntInstId() != vo.getBusEntInstId()) {
				if(getBusEntInstId() == null) {
					return false;
				}
				else if((getBusEntInstId() != null) && !getBusEntInstId().equals(vo.getBusEntInstId())) {
					return false;
				}
			}
			if(getCatId() != vo.getCatId()) {
				if(getCatId() == null) {
					return false;
				}
				else if((getCatId() != null) && !getCatId().equals(vo.getCatId())) {
					return false;
				}
			}
    		// All three key fields matched, with two nulls counting as a match.
    		return true;
  		}
		return false;
	}

  /**
   * Overrides Object.hashCode method. Built from the primary key fields only,
   * so objects that are equal give the same hash code.
   * 
   * @return <code>int</code> result
   */
	@Override
	public int hashCode() {
		int result = 17;
		result = 31 * result + (getEnvId() == null ? 0 : getEnvId().hashCode());
		result = 31 * result + (getBusEntInstId() == null ? 0 : getBusEntInstId().hashCode());
		result = 31 * result + (getCatId() == null ? 0 : getCatId().hashCode());
		return result;
	}

  /**
   * Returns true if both objects are of the same type, and if their
   * primary key fields are exactly identical.
   * 
   * @param o object to be compared
   * @return <code>boolean</code> result
   */
	@Override
	public boolean isSame(Object o) {
		// No field beyond the key is compared. Objects differing only in regUser, regStatus or
		// regDate are still the same.
		if(o instanceof AbstractBusEntInstCategoryVo) {
			final AbstractBusEntInstCategoryVo vo = (AbstractBusEntInstCategoryVo)o;

			if(getEnvId() != vo.getEnvId()) {
				if(getEnvId() == null) {
					return false;
				}
				else if((getEnvId() != null) && !getEnvId().equals(vo.getEnvId())) {
					return false;
				}
			}
			if(getBusEntInstId() != vo.getBusEntInstId()) {
				if(getBusEntInstId() == null) {
					return false;
				}
				else if((getBusEntInstId() != null) && !getBusEntInstId().equals(vo.getBusEntInstId())) {
					return false;
				}
			}
			if(getCatId() != vo.getCatId()) {
				if(getCatId() == null) {
					return false;
				}
				else if((getCatId() != null) && !getCatId().equals(vo.getCatId())) {
					return false;
				}
			}
			return true;
		}
		return false;
	}

}
