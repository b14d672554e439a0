package com.talvalor.vo.gen;

import java.util.Date;

/**
 * Value object linking a company to a function identifier. Identity is envId, cmpId and fncId.
 * Every non-registration field is a key field, so equals and isSame give the same result for any
 * pair.
 */
public abstract class AbstractCmpFunctionalityVo extends BasicVo {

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
	 * fnction identifier<br/>
	 */
	private Integer fncId;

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
		// change and sets sync type 3. An equal value sets nothing. Nothing in this class resets
		// the sync type.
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
	 * @return The fnction identifier
	 */
	public Integer getFncId() {
		return fncId;
	}

	/**
	 * Set the 'fncId' field value.<br/>
	 * 
	 * @param value The new value for the 'FncId' field
	 */
	public void setFncId(Integer value) {
		this.fncId = value;
	}
	
	/**
	 * sets fncId from value, compares the old value with the new one and if they differ, sets entity sync type to 3
	 */
	public void setFncIdCmp(Integer value) {
		if (fncId != null) { 
			if (!fncId.equals(value)) { 
				fncId = value;
				setEntitySyncType(3); 
			}
		} else if (value != null) { 
			fncId = value;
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
	 * Object method to compare two AbstractCmpFunctionalityVo objects by their key fields<br/>
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof AbstractCmpFunctionalityVo) {
			AbstractCmpFunctionalityVo vo = (AbstractCmpFunctionalityVo) o;
		
			// == alone is not enough for boxed values. Integer.valueOf shares instances only from
			// -128 to 127, so two boxed 1000 values can fail == and must pass through equals. A
			// null on one side only gives false.
			if (!(this.getEnvId() == vo.getEnvId() || (this.getEnvId() != null ) && this.getEnvId().equals(vo.getEnvId()))) return false;

			if (!(this.getCmpId() == vo.getCmpId() || (this.getCmpId() != null ) && this.getCmpId().equals(vo.getCmpId()))) return false;

			if (!(this.getFncId() == vo.getFncId() || (this.getFncId() != null ) && this.getFncId().equals(vo.getFncId()))) return false;

			return true;
		}
		return false;
	}

	/**
	 * Determine if all non-registration fields of two AbstractCmpFunctionalityVo objects have the same values<br/>
	 */
	@Override
	public boolean isSame(Object o) {
		if (o instanceof AbstractCmpFunctionalityVo) {
			AbstractCmpFunctionalityVo vo = (AbstractCmpFunctionalityVo) o;
		
			// The checks here repeat equals exactly. A non-key, non-registration field added to
			// this class belongs in isSame only.
			if (!(this.getEnvId() == vo.getEnvId() || (this.getEnvId() != null ) && this.getEnvId().equals(vo.getEnvId()))) return false;

			if (!(this.getCmpId() == vo.getCmpId() || (this.getCmpId() != null ) && this.getCmpId().equals(vo.getCmpId()))) return false;

			if (!(this.getFncId() == vo.getFncId() || (this.getFncId() != null ) && this.getFncId().equals(vo.getFncId()))) return false;

			return true;
		}
		return false;
	}

}
