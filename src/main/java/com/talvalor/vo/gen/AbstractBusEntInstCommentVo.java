package com.talvalor.vo.gen;

import java.util.Date;

/**
 * An abstract Value Object class for abstract persistent entity <code>BusEntInstComment</code>.
 */
public abstract class AbstractBusEntInstCommentVo extends BasicVo {

	/**
	 * The key is envId, busEntInstId and busEntInstComId, and equals uses only these. isSame adds
	 * the comment text, flag, usrLogin and busEntInstComDate. regUser, regStatus and regDate are
	 * never compared.
	 */
	private Integer envId;
	private Integer busEntInstId;
	private Integer busEntInstComId;
	private String busEntInstComment;
	private String busEntInstCommFlag;
	private String regUser;
	private Integer regStatus;
	private Date regDate;
	/**
	 * usrLogin is held apart from regUser. Only usrLogin takes part in isSame.
	 */
	private String usrLogin;
	private Date busEntInstComDate;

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
  				// Sync type 3 is set only on a real change. An envId of 5 given 5 stays unmarked,
  				// while 5 given 7 is assigned and marked.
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
	 * Get value of property <code>busEntInstComId</code>
	 * 
	 * @return <code>java.lang.Integer</code>
	 */
	public Integer getBusEntInstComId() {
		return this.busEntInstComId;
	}

	/**
	 * Set value of property <code>busEntInstComId</code>
	 * 
	 * @param value
	 *            Value to set the property <code>busEntInstComId</code>
	 */
	public void setBusEntInstComId(Integer value) {
		this.busEntInstComId = value;
	}

	/**
	 * Set value of property <code>busEntInstComId</code>, but only when
	 * given value differs to old one.
	 * 
	 * @param value
	 *            Value to set the property <code>busEntInstComId</code>
	 */
	public void setBusEntInstComIdCmp(Integer value) {
  		if(this.busEntInstComId != null) {
  			if(!this.busEntInstComId.equals(value)) {
  				this.busEntInstComId = value;
  				setEntitySyncType(3);
  			}
  		}
  		else {
  			if(value != null) {
  				this.busEntInstComId = value;
  				setEntitySyncType(3);
  			}
  		}
	}

	/**
	 * Get value of property <code>busEntInstComment</code>
	 * 
	 * @return <code>java.lang.String</code>
	 */
	public String getBusEntInstComment() {
		return this.busEntInstComment;
	}

	/**
	 * Set value of property <code>busEntInstComment</code>
	 * 
	 * @param value
	 *            Value to set the property <code>busEntInstComment</code>
	 */
	public void setBusEntInstComment(String value) {
		this.busEntInstComment = value;
	}

	/**
	 * Set value of property <code>busEntInstComment</code>, but only when
	 * given value differs to old one.
	 * 
	 * @param value
	 *            Value to set the property <code>busEntInstComment</code>
	 */
	public void setBusEntInstCommentCmp(String value) {
  		// The comment text is compared whole and case-sensitively. Changing one letter's case, or
  		// replacing null with an empty string, marks the object.
  		if(this.busEntInstComment != null) {
  			if(!this.busEntInstComment.equals(value)) {
  				this.busEntInstComment = value;
  				setEntitySyncType(3);
  			}
  		}
  		else {
  			if(value != null) {
  				this.busEntInstComment = value;
  				setEntitySyncType(3);
  			}
  		}
	}

	/**
	 * Get value of property <code>busEntInstCommFlag</code>
	 * 
	 * @return <code>java.lang.String</code>
	 */
	public String getBusEntInstCommFlag() {
		return this.busEntInstCommFlag;
	}

	/**
	 * Set value of property <code>busEntInstCommFlag</code>
	 * 
	 * @param value
	 *            Value to set the property <code>busEntInstCommFlag</code>
	 */
	public void setBusEntInstCommFlag(String value) {
		this.busEntInstCommFlag = value;
	}

	/**
	 * Set value of property <code>busEntInstCommFlag</code>, but only when
	 * given value differs to old one.
	 * 
	 * @param value
	 *            Value to set the property <code>busEntInstCommFlag</code>
	 */
	public void setBusEntInstCommFlagCmp(String value) {
  		if(this.busEntInstCommFlag != null) {
  			if(!this.busEntInstCommFlag.equals(value)) {
  				this.busEntInstCommFlag = value;
  				setEntitySyncType(3);
  			}
  		}
  		else {
  			if(value != null) {
  				this.busEntInstCommFlag = value;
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
	 * Get value of property <code>usrLogin</code>
	 * 
	 * @return <code>java.lang.String</code>
	 */
	public String getUsrLogin() {
		return this.usrLogin;
	}

	/**
	 * Set value of property <code>usrLogin</code>
	 * 
	 * @param value
	 *            Value to set the property <code>usrLogin</code>
	 */
	public void setUsrLogin(String value) {
		this.usrLogin = value;
	}

	/**
	 * Set value of property <code>usrLogin</code>, but only when
	 * given value differs to old one.
	 * 
	 * @param value
	 *            Value to set the property <code>usrLogin</code>
	 */
	public void setUsrLoginCmp(String value) {
  		if(this.usrLogin != null) {
  			if(!this.usrLogin.equals(value)) {
  				this.usrLogin = value;
  				setEntitySyncType(3);
  			}
  		}
  		else {
  			if(value != null) {
  				this.usrLogin = value;
  				setEntitySyncType(3);
  			}
  		}
	}

	/**
	 * Get value of property <code>busEntInstComDate</code>
	 * 
	 * @return <code>java.util.Date</code>
	 */
	public Date getBusEntInstComDate() {
		return this.busEntInstComDate;
	}

	/**
	 * Set value of property <code>busEntInstComDate</code>
	 * 
	 * @param value
	 *            Value to set the property <code>busEntInstComDate</code>
	 */
	public void setBusEntInstComDate(Date value) {
		this.busEntInstComDate = value;
	}

	/**
	 * Set value of property <code>busEntInstComDate</code>, but only when
	 * given value differs to old one.
	 * 
	 * @param value
	 *            Value to set the property <code>busEntInstComDate</code>
	 */
	public void setBusEntInstComDateCmp(Date value) {
  		if(this.busEntInstComDate != null) {
  			// Date equality compares millisecond instants. A new Date object for the same moment
  			// leaves the object unmarked.
  			if(!this.busEntInstComDate.equals(value)) {
  				this.busEntInstComDate = value;
  				setEntitySyncType(3);
  			}
  		}
  		else {
  			if(value != null) {
  				this.busEntInstComDate = value;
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
  		if(o instanceof AbstractBusEntInstCommentVo) {
  		    final AbstractBusEntInstCommentVo vo = (AbstractBusEntInstCommentVo)o;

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
			// busEntInstComId is the third key field, so comments under one busEntInstId differ
			// only by it.
			if(getBusEntInstComId() != vo.getBusEntInstComId()) {
				if(getBusEntInstComId() == null) {
					return false;
				}
				else if((getBusEntInstComId() != null) && !getBusEntInstComId().equals(vo.getBusEntInstComId())) {
					return false;
				}
			}
    		// All three key fields matched, with two nulls counting as a match.
    		return true;
  		}
		return false;
	}

  /**
   * Overrides Object.hashCode method. Uses only the primary key fields,
   * matching equals.
   * 
   * @return <code>int</code> hash code
   */
	@Override
	public int hashCode() {
		int result = 17;
		result = 31 * result + (getEnvId() != null ? getEnvId().hashCode() : 0);
		result = 31 * result + (getBusEntInstId() != null ? getBusEntInstId().hashCode() : 0);
		result = 31 * result + (getBusEntInstComId() != null ? getBusEntInstComId().hashCode() : 0);
		return result;
	}

  /**
   * Returns true if both objects are of the same type, and if their
   * primary key fields and the comment, flag, login and comment date
   * fields are exactly identical.
   * 
   * @param o object to be compared
   * @return <code>boolean</code> result
   */
	@Override
	public boolean isSame(Object o) {
		if(o instanceof AbstractBusEntInstCommentVo) {
			final AbstractBusEntInstCommentVo vo = (AbstractBusEntInstCommentVo)o;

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
			if(getBusEntInstComId() != vo.getBusEntInstComId()) {
				if(getBusEntInstComId() == null) {
					return false;
				}
				else if((getBusEntInstComId() != null) && !getBusEntInstComId().equals(vo.getBusEntInstComId())) {
					return false;
				}
			}
			// Non-key fields are checked only after the keys. Null and an empty string differ
			// here, and the text comparison is case-sensitive.
			if(getBusEntInstComment() != vo.getBusEntInstComment()) {
				if(getBusEntInstComment() == null) {
					return false;
				}
				else if((getBusEntInstComment() != null) && !getBusEntInstComment().equals(vo.getBusEntInstComment())) {
					return false;
				}
			}
			if(getBusEntInstCommFlag() != vo.getBusEntInstCommFlag()) {
				if(getBusEntInstCommFlag() == null) {
					return false;
				}
				else if((getBusEntInstCommFlag() != null) && !getBusEntInstCommFlag().equals(vo.getBusEntInstCommFlag())) {
					return false;
				}
			}
			// usrLogin is compared, but regUser is not.
			if(getUsrLogin() != vo.getUsrLogin()) {
				if(getUsrLogin() == null) {
					return false;
				}
				else if((getUsrLogin() != null) && !getUsrLogin().equals(vo.getUsrLogin())) {
					return false;
				}
			}
			// Distinct Date objects for the same millisecond pass through equals. Dates differing
			// by one millisecond are not the same.
			if(getBusEntInstComDate() != vo.getBusEntInstComDate()) {
				if(getBusEntInstComDate() == null) {
					return false;
				}
				else if((getBusEntInstComDate() != null) && !getBusEntInstComDate().equals(vo.getBusEntInstComDate())) {
					return false;
				}
			}
			// Keys and all four extra fields matched, with two nulls counting as a match.
			return true;
		}
		return false;
	}

}
