package com.talvalor.vo.gen;

import java.util.Date;

/**
 * An abstract Value Object class for abstract persistent entity <code>BusEntInstAsociation</code>.
 */
public abstract class AbstractBusEntInstAsociationVo extends BasicVo {

	/**
	 * The key is envId, busEntInstIdA and busEntInstIdB, and equals uses only these. isSame also
	 * compares busEntInstAsocName. regUser, regStatus and regDate are never compared.
	 */
	private Integer envId;
	private Integer busEntInstIdA;
	private Integer busEntInstIdB;
	private String busEntInstAsocName;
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
  				// Sync type 3 is set only on a real change. An envId of 4 given 4 stays unmarked,
  				// while 4 given 9 is assigned and marked.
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
	 * Get value of property <code>busEntInstIdA</code>
	 * 
	 * @return <code>java.lang.Integer</code>
	 */
	public Integer getBusEntInstIdA() {
		return this.busEntInstIdA;
	}

	/**
	 * Set value of property <code>busEntInstIdA</code>
	 * 
	 * @param value
	 *            Value to set the property <code>busEntInstIdA</code>
	 */
	public void setBusEntInstIdA(Integer value) {
		this.busEntInstIdA = value;
	}

	/**
	 * Set value of property <code>busEntInstIdA</code>, but only when
	 * given value differs to old one.
	 * 
	 * @param value
	 *            Value to set the property <code>busEntInstIdA</code>
	 */
	public void setBusEntInstIdACmp(Integer value) {
  		if(this.busEntInstIdA != null) {
  			if(!this.busEntInstIdA.equals(value)) {
  				this.busEntInstIdA = value;
  				setEntitySyncType(3);
  			}
  		}
  		else {
  			if(value != null) {
  				this.busEntInstIdA = value;
  				setEntitySyncType(3);
  			}
  		}
	}

	/**
	 * Get value of property <code>busEntInstIdB</code>
	 * 
	 * @return <code>java.lang.Integer</code>
	 */
	public Integer getBusEntInstIdB() {
		return this.busEntInstIdB;
	}

	/**
	 * Set value of property <code>busEntInstIdB</code>
	 * 
	 * @param value
	 *            Value to set the property <code>busEntInstIdB</code>
	 */
	public void setBusEntInstIdB(Integer value) {
		this.busEntInstIdB = value;
	}

	/**
	 * Set value of property <code>busEntInstIdB</code>, but only when
	 * given value differs to old one.
	 * 
	 * @param value
	 *            Value to set the property <code>busEntInstIdB</code>
	 */
	public void setBusEntInstIdBCmp(Integer value) {
  		if(this.busEntInstIdB != null) {
  			if(!this.busEntInstIdB.equals(value)) {
  				this.busEntInstIdB = value;
  				setEntitySyncType(3);
  			}
  		}
  		else {
  			if(value != null) {
  				this.busEntInstIdB = value;
  				setEntitySyncType(3);
  			}
  		}
	}

	/**
	 * Get value of property <code>busEntInstAsocName</code>
	 * 
	 * @return <code>java.lang.String</code>
	 */
	public String getBusEntInstAsocName() {
		return this.busEntInstAsocName;
	}

	/**
	 * Set value of property <code>busEntInstAsocName</code>
	 * 
	 * @param value
	 *            Value to set the property <code>busEntInstAsocName</code>
	 */
	public void setBusEntInstAsocName(String value) {
		this.busEntInstAsocName = value;
	}

	/**
	 * Set value of property <code>busEntInstAsocName</code>, but only when
	 * given value differs to old one.
	 * 
	 * @param value
	 *            Value to set the property <code>busEntInstAsocName</code>
	 */
	public void setBusEntInstAsocNameCmp(String value) {
  		if(this.busEntInstAsocName != null) {
  			// String equality is case-sensitive. A name "a" given "A" is a change, and so is null
  			// given an empty string.
  			if(!this.busEntInstAsocName.equals(value)) {
  				this.busEntInstAsocName = value;
  				setEntitySyncType(3);
  			}
  		}
  		else {
  			if(value != null) {
  				this.busEntInstAsocName = value;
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
  		if(o instanceof AbstractBusEntInstAsociationVo) {
  		    final AbstractBusEntInstAsociationVo vo = (AbstractBusEntInstAsociationVo)o;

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
			// The A and B ids are compared position by position. A=1, B=2 is not equal to A=2,
			// B=1.
			if(getBusEntInstIdA() != vo.getBusEntInstIdA()) {
				if(getBusEntInstIdA() == null) {
					return false;
				}
				else if((getBusEntInstIdA() != null) && !getBusEntInstIdA().equals(vo.getBusEntInstIdA())) {
					return false;
				}
			}
			if(getBusEntInstIdB() != vo.getBusEntInstIdB()) {
				if(getBusEntInstIdB() == null) {
					return false;
				}
				else if((getBusEntInstIdB() != null) && !getBusEntInstIdB().equals(vo.getBusEntInstIdB())) {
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
   * primary key fields and <code>busEntInstAsocName</code> are exactly identical.
   * 
   * @param o object to be compared
   * @return <code>boolean</code> result
   */
	@Override
	public boolean isSame(Object o) {
		if(o instanceof AbstractBusEntInstAsociationVo) {
			final AbstractBusEntInstAsociationVo vo = (AbstractBusEntInstAsociationVo)o;

			if(getEnvId() != vo.getEnvId()) {
				if(getEnvId() == null) {
					return false;
				}
				else if((getEnvId() != null) && !getEnvId().equals(vo.getEnvId())) {
					return false;
				}
			}
			if(getBusEntInstIdA() != vo.getBusEntInstIdA()) {
				if(getBusEntInstIdA() == null) {
					return false;
				}
				else if((getBusEntInstIdA() != null) && !getBusEntInstIdA().equals(vo.getBusEntInstIdA())) {
					return false;
				}
			}
			if(getBusEntInstIdB() != vo.getBusEntInstIdB()) {
				if(getBusEntInstIdB() == null) {
					return false;
				}
				else if((getBusEntInstIdB() != null) && !getBusEntInstIdB().equals(vo.getBusEntInstIdB())) {
					return false;
				}
			}
			// Equal names held in distinct String objects fail the reference test and are decided
			// by equals, which is case-sensitive.
			if(getBusEntInstAsocName() != vo.getBusEntInstAsocName()) {
				if(getBusEntInstAsocName() == null) {
					return false;
				}
				else if((getBusEntInstAsocName() != null) && !getBusEntInstAsocName().equals(vo.getBusEntInstAsocName())) {
					return false;
				}
			}
			return true;
		}
		return false;
	}

}
