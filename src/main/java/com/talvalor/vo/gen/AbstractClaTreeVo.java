package com.talvalor.vo.gen;

import java.util.Date;

/**
 * Value object for a tree row. Identity for equals is the pair envId and claTreId. isSame also
 * compares name, title, description, parent and project, and it ignores regUser, regStatus and
 * regDate. Each field has a plain setter, which only assigns. Each also has a Cmp setter, which in
 * addition marks the object with entity sync type 3 when the value really changes.
 */
public abstract class AbstractClaTreeVo extends BasicVo {

	/**
	 * Environemt identifier<br/>
	 * <i>Environemt identifier</i><br/>
	 */
	private Integer envId;

	/**
	 * Tree identifier<br/>
	 */
	private Integer claTreId;

	/**
	 * Tree name<br/>
	 */
	private String claTreName;

	/**
	 * Tree title<br/>
	 */
	private String claTreTitle;

	/**
	 * Tree description<br/>
	 */
	private String claTreDesc;

	/**
	 * Parent identifier<br/>
	 */
	private Integer claTreIdFather;

	/**
	 * Project identifier<br/>
	 */
	private Integer prjId;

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
		// The change check handles null. Null to null leaves the object untouched. Null to a
		// value, or a value to null, counts as a change. An equal value sets nothing, so loading
		// the same data again never marks the object. Sync type is only ever set in these setters,
		// never cleared.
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
	 * @return The tree identifier
	 */
	public Integer getClaTreId() {
		return claTreId;
	}

	/**
	 * Set the 'claTreId' field value.<br/>
	 * 
	 * @param value The new value for the 'ClaTreId' field
	 */
	public void setClaTreId(Integer value) {
		this.claTreId = value;
	}
	
	/**
	 * sets claTreId from value, compares the old value with the new one and if they differ, sets entity sync type to 3
	 */
	public void setClaTreIdCmp(Integer value) {
		if (claTreId != null) { 
			if (!claTreId.equals(value)) { 
				claTreId = value;
				setEntitySyncType(3); 
			}
		} else if (value != null) { 
			claTreId = value;
			setEntitySyncType(3); 
		}
	}

	/**
	 * 
	 * @return The tree name
	 */
	public String getClaTreName() {
		return claTreName;
	}

	/**
	 * Set the 'claTreName' field value.<br/>
	 * 
	 * @param value The new value for the 'ClaTreName' field
	 */
	public void setClaTreName(String value) {
		this.claTreName = value;
	}
	
	/**
	 * sets claTreName from value, compares the old value with the new one and if they differ, sets entity sync type to 3
	 */
	public void setClaTreNameCmp(String value) {
		if (claTreName != null) { 
			if (!claTreName.equals(value)) { 
				claTreName = value;
				setEntitySyncType(3); 
			}
		} else if (value != null) { 
			claTreName = value;
			setEntitySyncType(3); 
		}
	}

	/**
	 * 
	 * @return The tree title
	 */
	public String getClaTreTitle() {
		return claTreTitle;
	}

	/**
	 * Set the 'claTreTitle' field value.<br/>
	 * 
	 * @param value The new value for the 'ClaTreTitle' field
	 */
	public void setClaTreTitle(String value) {
		this.claTreTitle = value;
	}
	
	/**
	 * sets claTreTitle from value, compares the old value with the new one and if they differ, sets entity sync type to 3
	 */
	public void setClaTreTitleCmp(String value) {
		if (claTreTitle != null) { 
			if (!claTreTitle.equals(value)) { 
				claTreTitle = value;
				setEntitySyncType(3); 
			}
		} else if (value != null) { 
			claTreTitle = value;
			setEntitySyncType(3); 
		}
	}

	/**
	 * 
	 * @return The tree description
	 */
	public String getClaTreDesc() {
		return claTreDesc;
	}

	/**
	 * Set the 'claTreDesc' field value.<br/>
	 * 
	 * @param value The new value for the 'ClaTreDesc' field
	 */
	public void setClaTreDesc(String value) {
		this.claTreDesc = value;
	}
	
	/**
	 * sets claTreDesc from value, compares the old value with the new one and if they differ, sets entity sync type to 3
	 */
	public void setClaTreDescCmp(String value) {
		if (claTreDesc != null) { 
			if (!claTreDesc.equals(value)) { 
				claTreDesc = value;
				setEntitySyncType(3); 
			}
		} else if (value != null) { 
			claTreDesc = value;
			setEntitySyncType(3); 
		}
	}

	/**
	 * 
	 * @return The parent identifier
	 */
	public Integer getClaTreIdFather() {
		return claTreIdFather;
	}

	/**
	 * Set the 'claTreIdFather' field value.<br/>
	 * 
	 * @param value The new value for the 'ClaTreIdFather' field
	 */
	public void setClaTreIdFather(Integer value) {
		this.claTreIdFather = value;
	}
	
	/**
	 * sets claTreIdFather from value, compares the old value with the new one and if they differ, sets entity sync type to 3
	 */
	public void setClaTreIdFatherCmp(Integer value) {
		if (claTreIdFather != null) { 
			if (!claTreIdFather.equals(value)) { 
				claTreIdFather = value;
				setEntitySyncType(3); 
			}
		} else if (value != null) { 
			claTreIdFather = value;
			setEntitySyncType(3); 
		}
	}

	/**
	 * 
	 * @return The project identifier
	 */
	public Integer getPrjId() {
		return prjId;
	}

	/**
	 * Set the 'prjId' field value.<br/>
	 * 
	 * @param value The new value for the 'PrjId' field
	 */
	public void setPrjId(Integer value) {
		this.prjId = value;
	}
	
	/**
	 * sets prjId from value, compares the old value with the new one and if they differ, sets entity sync type to 3
	 */
	public void setPrjIdCmp(Integer value) {
		if (prjId != null) { 
			if (!prjId.equals(value)) { 
				prjId = value;
				setEntitySyncType(3); 
			}
		} else if (value != null) { 
			prjId = value;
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
		// Overrides the BasicVo declaration and returns this class's own regStatus field.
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
		// Date.equals compares millisecond instants, so 12:00:00.000 and 12:00:00.001 count as
		// different and mark the object.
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
	 * Object method to compare two AbstractClaTreeVo objects by their key fields<br/>
	 */
	@Override
	public boolean equals(Object o) {
		// Any subclass instance passes instanceof, so objects of two different subclasses with the
		// same envId and claTreId compare equal. Null or any other type gives false.
		if (o instanceof AbstractClaTreeVo) {
			AbstractClaTreeVo vo = (AbstractClaTreeVo) o;
		
			// The == test covers both-null and the same boxed instance. Otherwise equals runs only
			// when this side is non-null, so null on just one side gives false. Two separate
			// Integer objects holding 500 can fail == but still match through equals.
			if (!(this.getEnvId() == vo.getEnvId() || (this.getEnvId() != null ) && this.getEnvId().equals(vo.getEnvId()))) return false;

			if (!(this.getClaTreId() == vo.getClaTreId() || (this.getClaTreId() != null ) && this.getClaTreId().equals(vo.getClaTreId()))) return false;

			return true;
		}
		return false;
	}

	/**
	 * Determine if all non-registration fields of two AbstractClaTreeVo objects have the same values<br/>
	 */
	@Override
	public boolean isSame(Object o) {
		if (o instanceof AbstractClaTreeVo) {
			AbstractClaTreeVo vo = (AbstractClaTreeVo) o;
		
			// Key fields are checked first, then the descriptive ones, and the first mismatch
			// returns false. Registration fields are left out, so two rows that differ only in who
			// or when they were registered still count as the same.
			if (!(this.getEnvId() == vo.getEnvId() || (this.getEnvId() != null ) && this.getEnvId().equals(vo.getEnvId()))) return false;

			if (!(this.getClaTreId() == vo.getClaTreId() || (this.getClaTreId() != null ) && this.getClaTreId().equals(vo.getClaTreId()))) return false;

			if (!(this.getClaTreName() == vo.getClaTreName() || (this.getClaTreName() != null ) && this.getClaTreName().equals(vo.getClaTreName()))) return false;

			if (!(this.getClaTreTitle() == vo.getClaTreTitle() || (this.getClaTreTitle() != null ) && this.getClaTreTitle().equals(vo.getClaTreTitle()))) return false;

			if (!(this.getClaTreDesc() == vo.getClaTreDesc() || (this.getClaTreDesc() != null ) && this.getClaTreDesc().equals(vo.getClaTreDesc()))) return false;

			if (!(this.getClaTreIdFather() == vo.getClaTreIdFather() || (this.getClaTreIdFather() != null ) && this.getClaTreIdFather().equals(vo.getClaTreIdFather()))) return false;

			if (!(this.getPrjId() == vo.getPrjId() || (this.getPrjId() != null ) && this.getPrjId().equals(vo.getPrjId()))) return false;

			return true;
		}
		return false;
	}

}
