package com.talvalor.vo.gen;

import java.util.Date;

/**
 * Value object for a company date window. Identity is envId, cmpId and cmpDateFrom, so two objects
 * for the same company with different start dates are not equal. cmpDateTo is not part of identity
 * and is compared only in isSame. Both comparisons ignore the registration fields.
 */
public abstract class AbstractCmpDateVo extends BasicVo {

	/**
	 * Environemt identifier<br/>
	 * <i>Environemt identifier</i><br/>
	 */
	private Integer envId;

	/**
	 * Company identifier<br/>
	 */
	private Integer cmpId;

	/**
	 * fnction company permission date from<br/>
	 */
	private Date cmpDateFrom;

	/**
	 * fnction company permission date to<br/>
	 */
	private Date cmpDateTo;

	/**
	 * Registration user<br/>
	 */
	private String regUser;

	/**
	 * Registration status<br/>
	 */
	private Integer regStatus;

	/**
	 * Registration date<br/>
	 */
	private Date regDate;

	/**
	 * 
	 * @return The environment identifier
	 */
	public Integer getEnvId() {
		return envId;
	}

	/**
	 * Set the 'envId' field value.<br/>
	 * 
	 * @param value The new value for the 'EnvId' field
	 */
	public void setEnvId(Integer value) {
		this.envId = value;
	}
	
	/**
	 * sets envId from value, compares the old value with the new one and if they differ, sets entity sync type to 3
	 */
	public void setEnvIdCmp(Integer value) {
		// Cmp setter rules: null to null is no change. Null to a value, or a value to null, is a
		// change. An equal value leaves everything as it was. Sync type 3 is set only on a real
		// change and is never cleared here.
		if (envId != null) { 
			if (!envId.equals(value)) { 
				envId = value;
				setEntitySyncType(3); 
			}
		} else if (value != null) { 
			envId = value;
			setEntitySyncType(3); 
		}
	}

	/**
	 * 
	 * @return The company identifier
	 */
	public Integer getCmpId() {
		return cmpId;
	}

	/**
	 * Set the 'cmpId' field value.<br/>
	 * 
	 * @param value The new value for the 'CmpId' field
	 */
	public void setCmpId(Integer value) {
		this.cmpId = value;
	}
	
	/**
	 * sets cmpId from value, compares the old value with the new one and if they differ, sets entity sync type to 3
	 */
	public void setCmpIdCmp(Integer value) {
		if (cmpId != null) { 
			if (!cmpId.equals(value)) { 
				cmpId = value;
				setEntitySyncType(3); 
			}
		} else if (value != null) { 
			cmpId = value;
			setEntitySyncType(3); 
		}
	}

	/**
	 * 
	 * @return The fnction company permission date from
	 */
	public Date getCmpDateFrom() {
		return cmpDateFrom;
	}

	/**
	 * Set the 'cmpDateFrom' field value.<br/>
	 * 
	 * @param value The new value for the 'CmpDateFrom' field
	 */
	public void setCmpDateFrom(Date value) {
		this.cmpDateFrom = value;
	}
	
	/**
	 * sets cmpDateFrom from value, compares the old value with the new one and if they differ, sets entity sync type to 3
	 */
	public void setCmpDateFromCmp(Date value) {
		// Date.equals compares millisecond values, so a start date one millisecond later counts as
		// a change. The time of day matters, not just the calendar day.
		if (cmpDateFrom != null) { 
			if (!cmpDateFrom.equals(value)) { 
				cmpDateFrom = value;
				setEntitySyncType(3); 
			}
		} else if (value != null) { 
			cmpDateFrom = value;
			setEntitySyncType(3); 
		}
	}

	/**
	 * 
	 * @return The fnction company permission date to
	 */
	public Date getCmpDateTo() {
		return cmpDateTo;
	}

	/**
	 * Set the 'cmpDateTo' field value.<br/>
	 * 
	 * @param value The new value for the 'CmpDateTo' field
	 */
	public void setCmpDateTo(Date value) {
		this.cmpDateTo = value;
	}
	
	/**
	 * sets cmpDateTo from value, compares the old value with the new one and if they differ, sets entity sync type to 3
	 */
	public void setCmpDateToCmp(Date value) {
		if (cmpDateTo != null) { 
			if (!cmpDateTo.equals(value)) { 
				cmpDateTo = value;
				setEntitySyncType(3); 
			}
		} else if (value != null) { 
			cmpDateTo = value;
			setEntitySyncType(3); 
		}
	}

	/**
	 * 
	 * @return The registration user
	 */
	public String getRegUser() {
		return regUser;
	}

	/**
	 * Set the 'regUser' field value.<br/>
	 * 
	 * @param value The new value for the 'RegUser' field
	 */
	public void setRegUser(String value) {
		this.regUser = value;
	}
	
	/**
	 * sets regUser from value, compares the old value with the new one and if they differ, sets entity sync type to 3
	 */
	public void setRegUserCmp(String value) {
		if (regUser != null) { 
			if (!regUser.equals(value)) { 
				regUser = value;
				setEntitySyncType(3); 
			}
		} else if (value != null) { 
			regUser = value;
			setEntitySyncType(3); 
		}
	}

	/**
	 * 
	 * @return The registration status
	 */
	@Override
	public Integer getRegStatus() {
		return regStatus;
	}

	/**
	 * Set the 'regStatus' field value.<br/>
	 * 
	 * @param value The new value for the 'RegStatus' field
	 */
	public void setRegStatus(Integer value) {
		this.regStatus = value;
	}
	
	/**
	 * sets regStatus from value, compares the old value with the new one and if they differ, sets entity sync type to 3
	 */
	public void setRegStatusCmp(Integer value) {
		if (regStatus != null) { 
			if (!regStatus.equals(value)) { 
				regStatus = value;
				setEntitySyncType(3); 
			}
		} else if (value != null) { 
			regStatus = value;
			setEntitySyncType(3); 
		}
	}

	/**
	 * 
	 * @return The registration date
	 */
	public Date getRegDate() {
		return regDate;
	}

	/**
	 * Set the 'regDate' field value.<br/>
	 * 
	 * @param value The new value for the 'RegDate' field
	 */
	public void setRegDate(Date value) {
		this.regDate = value;
	}
	
	/**
	 * sets regDate from value, compares the old value with the new one and if they differ, sets entity sync type to 3
	 */
	public void setRegDateCmp(Date value) {
		if (regDate != null) { 
			if (!regDate.equals(value)) { 
				regDate = value;
				setEntitySyncType(3); 
			}
		} else if (value != null) { 
			regDate = value;
			setEntitySyncType(3); 
		}
	}

	/**
	 * Object method to compare two AbstractCmpDateVo objects by their key fields<br/>
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof AbstractCmpDateVo) {
			AbstractCmpDateVo vo = (AbstractCmpDateVo) o;
		
			if (!(this.getEnvId() == vo.getEnvId() || (this.getEnvId() != null ) && this.getEnvId().equals(vo.getEnvId()))) return false;

			if (!(this.getCmpId() == vo.getCmpId() || (this.getCmpId() != null ) && this.getCmpId().equals(vo.getCmpId()))) return false;

			// The start date is part of the key and is tested with == first, which covers both
			// null. A null start date matches only another null start date.
			if (!(this.getCmpDateFrom() == vo.getCmpDateFrom() || (this.getCmpDateFrom() != null ) && this.getCmpDateFrom().equals(vo.getCmpDateFrom()))) return false;

			return true;
		}
		return false;
	}

	/**
	 * Determine if all non-registration fields of two AbstractCmpDateVo objects have the same values<br/>
	 */
	@Override
	public boolean isSame(Object o) {
		if (o instanceof AbstractCmpDateVo) {
			AbstractCmpDateVo vo = (AbstractCmpDateVo) o;
		
			if (!(this.getEnvId() == vo.getEnvId() || (this.getEnvId() != null ) && this.getEnvId().equals(vo.getEnvId()))) return false;

			if (!(this.getCmpId() == vo.getCmpId() || (this.getCmpId() != null ) && this.getCmpId().equals(vo.getCmpId()))) return false;

			if (!(this.getCmpDateFrom() == vo.getCmpDateFrom() || (this.getCmpDateFrom() != null ) && this.getCmpDateFrom().equals(vo.getCmpDateFrom()))) return false;

			// This is the only check isSame adds over equals. A changed end date keeps two objects
			// equal but makes isSame false.
			if (!(this.getCmpDateTo() == vo.getCmpDateTo() || (this.getCmpDateTo() != null ) && this.getCmpDateTo().equals(vo.getCmpDateTo()))) return false;

			return true;
		}
		return false;
	}

}
