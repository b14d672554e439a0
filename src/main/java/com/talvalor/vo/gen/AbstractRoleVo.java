/*
 * Holds a role record scoped by environment and project, with name, description and registration
 * user, status and date, on top of BasicVo. Each field except prjName pairs a plain setter with a
 * Cmp setter that stores the value and calls setEntitySyncType(3) only on a null-aware difference.
 * Edits applied after loading therefore flag the object only when something really changed. equals
 * keys on environment and role id, and isSame adds the descriptive fields.
 */
package com.talvalor.vo.gen;

public abstract class AbstractRoleVo extends BasicVo {

	private Integer envId;

	private Integer rolId;

	private String rolName;

	private String rolDesc;

	private String regUser;

	private Integer regStatus;

	private java.util.Date regDate;

	private Integer prjId;
	
    /**
     * Has no Cmp setter, so changing it never touches the sync type, and neither equals nor isSame
     * reads it.
     */
    private String prjName;
    
	public String getPrjName() {
		return prjName;
	}

	public void setPrjName(String prjName) {
		this.prjName = prjName;
	}

	public Integer getEnvId() {
		return envId;
	}

	public void setEnvId(Integer value) {
		envId = value;
	}

	/**
	 * Same null-aware rule as every Cmp setter here: an equal value, or null over null, changes
	 * nothing. Any other assignment, including clearing to null, sets sync type 3.
	 */
	public void setEnvIdCmp(Integer value) {
		if (this.envId != null) {
			if (!this.envId.equals(value)) {
				this.envId = value;
				this.setEntitySyncType(3);
			}
		} else {
			if (value != null) {
				this.envId = value;
				this.setEntitySyncType(3);
			}
		}
	}

	public Integer getRolId() {
		return rolId;
	}

	public void setRolId(Integer value) {
		rolId = value;
	}

	public void setRolIdCmp(Integer value) {
		if (this.rolId != null) {
			if (!this.rolId.equals(value)) {
				this.rolId = value;
				this.setEntitySyncType(3);
			}
		} else {
			if (value != null) {
				this.rolId = value;
				this.setEntitySyncType(3);
			}
		}
	}

	public String getRolName() {
		return rolName;
	}

	public void setRolName(String value) {
		rolName = value;
	}

	public void setRolNameCmp(String value) {
		if (this.rolName != null) {
			if (!this.rolName.equals(value)) {
				this.rolName = value;
				this.setEntitySyncType(3);
			}
		} else {
			if (value != null) {
				this.rolName = value;
				this.setEntitySyncType(3);
			}
		}
	}

	public String getRolDesc() {
		return rolDesc;
	}

	public void setRolDesc(String value) {
		rolDesc = value;
	}

	public void setRolDescCmp(String value) {
		if (this.rolDesc != null) {
			if (!this.rolDesc.equals(value)) {
				this.rolDesc = value;
				this.setEntitySyncType(3);
			}
		} else {
			if (value != null) {
				this.rolDesc = value;
				this.setEntitySyncType(3);
			}
		}
	}

	public String getRegUser() {
		return regUser;
	}

	public void setRegUser(String value) {
		regUser = value;
	}

	public void setRegUserCmp(String value) {
		if (this.regUser != null) {
			if (!this.regUser.equals(value)) {
				this.regUser = value;
				this.setEntitySyncType(3);
			}
		} else {
			if (value != null) {
				this.regUser = value;
				this.setEntitySyncType(3);
			}
		}
	}

	@Override
	public Integer getRegStatus() {
		return regStatus;
	}

	public void setRegStatus(Integer value) {
		regStatus = value;
	}

	public void setRegStatusCmp(Integer value) {
		if (this.regStatus != null) {
			if (!this.regStatus.equals(value)) {
				this.regStatus = value;
				this.setEntitySyncType(3);
			}
		} else {
			if (value != null) {
				this.regStatus = value;
				this.setEntitySyncType(3);
			}
		}
	}

	public java.util.Date getRegDate() {
		return regDate;
	}

	public void setRegDate(java.util.Date value) {
		regDate = value;
	}

	/**
	 * Date.equals compares millisecond instants, so a different Date object holding the same
	 * instant counts as unchanged.
	 */
	public void setRegDateCmp(java.util.Date value) {
		if (this.regDate != null) {
			if (!this.regDate.equals(value)) {
				this.regDate = value;
				this.setEntitySyncType(3);
			}
		} else {
			if (value != null) {
				this.regDate = value;
				this.setEntitySyncType(3);
			}
		}
	}

	public Integer getPrjId() {
		return prjId;
	}

	public void setPrjId(Integer value) {
		prjId = value;
	}

	public void setPrjIdCmp(Integer value) {
		if (this.prjId != null) {
			if (!this.prjId.equals(value)) {
				this.prjId = value;
				this.setEntitySyncType(3);
			}
		} else {
			if (value != null) {
				this.prjId = value;
				this.setEntitySyncType(3);
			}
		}
	}

	/**
	 * Two roles match when envId and rolId match, with null equal only to null. Name, description,
	 * project and the registration fields are ignored.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof AbstractRoleVo) {
			AbstractRoleVo vo = (AbstractRoleVo) obj;
			if (getEnvId() != vo.getEnvId() && (getEnvId() == null || (getEnvId() != null && !getEnvId().equals(vo.getEnvId()))))
				return false;
			if (getRolId() != vo.getRolId() && (getRolId() == null || (getRolId() != null && !getRolId().equals(vo.getRolId()))))
				return false;
			return true;
		}
		return false;
	}

	/**
	 * Adds rolName, rolDesc and prjId to the equals keys but skips regUser, regStatus, regDate and
	 * prjName. A change made only through setRegUserCmp sets the sync type yet leaves isSame true
	 * against a copy holding the old value.
	 */
	@Override
	public boolean isSame(Object obj) {
		if (obj instanceof AbstractRoleVo) {
			AbstractRoleVo vo = (AbstractRoleVo) obj;
			if (getEnvId() != vo.getEnvId() && (getEnvId() == null || (getEnvId() != null && !getEnvId().equals(vo.getEnvId()))))
				return false;
			if (getRolId() != vo.getRolId() && (getRolId() == null || (getRolId() != null && !getRolId().equals(vo.getRolId()))))
				return false;
			// String.equals is case-sensitive, so "Admin" and "admin" count as different names.
			if (getRolName() != vo.getRolName() && (getRolName() == null || (getRolName() != null && !getRolName().equals(vo.getRolName()))))
				return false;
			if (getRolDesc() != vo.getRolDesc() && (getRolDesc() == null || (getRolDesc() != null && !getRolDesc().equals(vo.getRolDesc()))))
				return false;
			if (getPrjId() != vo.getPrjId() && (getPrjId() == null || (getPrjId() != null && !getPrjId().equals(vo.getPrjId()))))
				return false;
			return true;
		}
		return false;
	}
}
