package com.talvalor.vo.gen;

import java.util.Date;

/**
 * An abstract Value Object class for abstract persistent entity <code>BusEntForm</code>.
 */
public abstract class AbstractBusEntFormVo extends BasicVo {

	/**
	 * Only envId, busEntId and frmId take part in equals. isSame also compares busEntFrmOrder.
	 * Neither method ever compares regUser, regStatus or regDate.
	 */
	private Integer envId;
	private Integer busEntId;
	private Integer frmId;
	private String regUser;
	private Integer regStatus;
	private Date regDate;
	private Integer busEntFrmOrder;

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
  		// Each null case is handled without throwing. Null given null leaves the object untouched.
  		// A non-null value replaced by null counts as a change, because equals(null) is false.
  		if(this.envId != null) {
  			if(!this.envId.equals(value)) {
  				this.envId = value;
  				// Sync type 3 is set only on a real change. An envId of 5 given 5 again stays
  				// unmarked, while 5 given 7 becomes 7 and is marked.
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
	 * Get value of property <code>busEntId</code>
	 * 
	 * @return <code>java.lang.Integer</code>
	 */
	public Integer getBusEntId() {
		return this.busEntId;
	}

	/**
	 * Set value of property <code>busEntId</code>
	 * 
	 * @param value
	 *            Value to set the property <code>busEntId</code>
	 */
	public void setBusEntId(Integer value) {
		this.busEntId = value;
	}

	/**
	 * Set value of property <code>busEntId</code>, but only when
	 * given value differs to old one.
	 * 
	 * @param value
	 *            Value to set the property <code>busEntId</code>
	 */
	public void setBusEntIdCmp(Integer value) {
  		if(this.busEntId != null) {
  			if(!this.busEntId.equals(value)) {
  				this.busEntId = value;
  				setEntitySyncType(3);
  			}
  		}
  		else {
  			if(value != null) {
  				this.busEntId = value;
  				setEntitySyncType(3);
  			}
  		}
	}

	/**
	 * Get value of property <code>frmId</code>
	 * 
	 * @return <code>java.lang.Integer</code>
	 */
	public Integer getFrmId() {
		return this.frmId;
	}

	/**
	 * Set value of property <code>frmId</code>
	 * 
	 * @param value
	 *            Value to set the property <code>frmId</code>
	 */
	public void setFrmId(Integer value) {
		this.frmId = value;
	}

	/**
	 * Set value of property <code>frmId</code>, but only when
	 * given value differs to old one.
	 * 
	 * @param value
	 *            Value to set the property <code>frmId</code>
	 */
	public void setFrmIdCmp(Integer value) {
  		if(this.frmId != null) {
  			if(!this.frmId.equals(value)) {
  				this.frmId = value;
  				setEntitySyncType(3);
  			}
  		}
  		else {
  			if(value != null) {
  				this.frmId = value;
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
  			// Date equality compares the millisecond instants. Two distinct Date objects for the
  			// same moment count as unchanged and do not mark the object.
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
	 * Get value of property <code>busEntFrmOrder</code>
	 * 
	 * @return <code>java.lang.Integer</code>
	 */
	public Integer getBusEntFrmOrder() {
		return this.busEntFrmOrder;
	}

	/**
	 * Set value of property <code>busEntFrmOrder</code>
	 * 
	 * @param value
	 *            Value to set the property <code>busEntFrmOrder</code>
	 */
	public void setBusEntFrmOrder(Integer value) {
		this.busEntFrmOrder = value;
	}

	/**
	 * Set value of property <code>busEntFrmOrder</code>, but only when
	 * given value differs to old one.
	 * 
	 * @param value
	 *            Value to set the property <code>busEntFrmOrder</code>
	 */
	public void setBusEntFrmOrderCmp(Integer value) {
  		if(this.busEntFrmOrder != null) {
  			if(!this.busEntFrmOrder.equals(value)) {
  				this.busEntFrmOrder = value;
  				setEntitySyncType(3);
  			}
  		}
  		else {
  			if(value != null) {
  				this.busEntFrmOrder = value;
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
  		// instanceof admits any subclass of this abstract type. Two different concrete subclasses
  		// with the same key values compare equal.
  		if(o instanceof AbstractBusEntFormVo) {
  		    final AbstractBusEntFormVo vo = (AbstractBusEntFormVo)o;

			// The reference test only short-cuts the same object or two nulls. Equal Integer
			// values held in distinct objects fall through to equals below.
			if(getEnvId() != vo.getEnvId()) {
				// This side is null and the other is not, so the keys differ.
				if(getEnvId() == null) {
					return false;
				}
				else if((getEnvId() != null) && !getEnvId().equals(vo.getEnvId())) {
					return false;
				}
			}
			if(getBusEntId() != vo.getBusEntId()) {
				if(getBusEntId() == null) {
					return false;
				}
				else if((getBusEntId() != null) && !getBusEntId().equals(vo.getBusEntId())) {
					return false;
				}
			}
			if(getFrmId() != vo.getFrmId()) {
				if(getFrmId() == null) {
					return false;
				}
				else if((getFrmId() != null) && !getFrmId().equals(vo.getFrmId())) {
					return false;
				}
			}
    		// All three key fields matched, with two nulls counting as a match.
    		return true;
  		}
		return false;
	}

  /**
   * Returns true if both objects are of the same type, and if their
   * primary key fields and <code>busEntFrmOrder</code> are exactly identical.
   * 
   * @param o object to be compared
   * @return <code>boolean</code> result
   */
	@Override
	public boolean isSame(Object o) {
		if(o instanceof AbstractBusEntFormVo) {
			final AbstractBusEntFormVo vo = (AbstractBusEntFormVo)o;

			if(getEnvId() != vo.getEnvId()) {
				if(getEnvId() == null) {
					return false;
				}
				else if((getEnvId() != null) && !getEnvId().equals(vo.getEnvId())) {
					return false;
				}
			}
			if(getBusEntId() != vo.getBusEntId()) {
				if(getBusEntId() == null) {
					return false;
				}
				else if((getBusEntId() != null) && !getBusEntId().equals(vo.getBusEntId())) {
					return false;
				}
			}
			if(getFrmId() != vo.getFrmId()) {
				if(getFrmId() == null) {
					return false;
				}
				else if((getFrmId() != null) && !getFrmId().equals(vo.getFrmId())) {
					return false;
				}
			}
			// busEntFrmOrder is the only non-key field compared. Two objects with equal keys but
			// different busEntFrmOrder values are equal, yet not the same.
			if(getBusEntFrmOrder() != vo.getBusEntFrmOrder()) {
				if(getBusEntFrmOrder() == null) {
					return false;
				}
				else if((getBusEntFrmOrder() != null) && !getBusEntFrmOrder().equals(vo.getBusEntFrmOrder())) {
					return false;
				}
			}
			return true;
		}
		return false;
	}

}
