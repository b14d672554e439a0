package com.talvalor.vo.gen;

import java.util.Date;

/**
 * Value object for a company IP range. Identity is envId, cmpId and cmpIpFrom. cmpIpTo is compared
 * only in isSame. Both comparisons ignore the registration fields.
 */
public abstract class AbstractCmpIpVo extends BasicVo {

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
	 * fnction company permission IP from<br/>
	 */
	private String cmpIpFrom;

	/**
	 * fnction company permission IP to<br/>
	 */
	private String cmpIpTo;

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
		// change. An equal value sets nothing. Sync type 3 is set only on a real change and is
		// never cleared here.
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
	 * @return The fnction company permission IP from
	 */
	public String getCmpIpFrom() {
		return cmpIpFrom;
	}

	/**
	 * Set the 'cmpIpFrom' field value.<br/>
	 * 
	 * @param value The new value for the 'CmpIpFrom' field
	 */
	public void setCmpIpFrom(String value) {
		this.cmpIpFrom = value;
	}
	
	/**
	 * sets cmpIpFrom from value, compares the old value with the new one and if they differ, sets entity sync type to 3
	 */
	public void setCmpIpFromCmp(String value) {
		if (cmpIpFrom != null) { 
			if (!cmpIpFrom.equals(value)) { 
				cmpIpFrom = value;
				setEntitySyncType(3); 
			}
		} else if (value != null) { 
			cmpIpFrom = value;
			setEntitySyncType(3); 
		}
	}

	/**
	 * 
	 * @return The fnction company permission IP to
	 */
	public String getCmpIpTo() {
		return cmpIpTo;
	}

	/**
	 * Set the 'cmpIpTo' field value.<br/>
	 * 
	 * @param value The new value for the 'CmpIpTo' field
	 */
	public void setCmpIpTo(String value) {
		this.cmpIpTo = value;
	}
	
	/**
	 * sets cmpIpTo from value, compares the new value with the old one and if they differ, sets entity sync type to 3
	 */
	public void setCmpIpToCmp(String value) {
		if (cmpIpTo != null) { 
			if (!cmpIpTo.equals(value)) { 
				cmpIpTo = value;
				setEntitySyncType(3); 
			}
		} else if (value != null) { 
			cmpIpTo = value;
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
	 * Object method to compare two AbstractCmpIpVo objects by their key fields<br/>
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof AbstractCmpIpVo) {
			AbstractCmpIpVo vo = (AbstractCmpIpVo) o;
		
			if (!(this.getEnvId() == vo.getEnvId() || (this.getEnvId() != null ) && this.getEnvId().equals(vo.getEnvId()))) return false;

			if (!(this.getCmpId() == vo.getCmpId() || (this.getCmpId() != null ) && this.getCmpId().equals(vo.getCmpId()))) return false;

			// The start IP key is compared by text as well, so two rows whose start IPs differ
			// only in formatting are not equal. A null start IP matches only another null.
			if (!(this.getCmpIpFrom() == vo.getCmpIpFrom() || (this.getCmpIpFrom() != null ) && this.getCmpIpFrom().equals(vo.getCmpIpFrom()))) return false;

			return true;
		}
		return false;
	}

	/**
	 * Determine if all non-registration fields of two AbstractCmpIpVo objects have the same values<br/>
	 */
	@Override
	public boolean isSame(Object o) {
		if (o instanceof AbstractCmpIpVo) {
			AbstractCmpIpVo vo = (AbstractCmpIpVo) o;
		
			if (!(this.getEnvId() == vo.getEnvId() || (this.getEnvId() != null ) && this.getEnvId().equals(vo.getEnvId()))) return false;

			if (!(this.getCmpId() == vo.getCmpId() || (this.getCmpId() != null ) && this.getCmpId().equals(vo.getCmpId()))) return false;

			if (!(this.getCmpIpFrom() == vo.getCmpIpFrom() || (this.getCmpIpFrom() != null ) && this.getCmpIpFrom().equals(vo.getCmpIpFrom()))) return false;

			// A different end IP with the same start leaves equals true but makes isSame false. A
			// changed range end is detected here only.
			if (!(this.getCmpIpTo() == vo.getCmpIpTo() || (this.getCmpIpTo() != null ) && this.getCmpIpTo().equals(vo.getCmpIpTo()))) return false;

			return true;
		}
		return false;
	}

}
