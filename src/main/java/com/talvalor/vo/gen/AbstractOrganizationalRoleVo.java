/*
 * Holds one organizational role record on top of BasicVo. Each field has a plain setter that
 * always assigns and a Cmp setter that assigns only on a real change and then calls the inherited
 * setEntitySyncType(3). equals keys on the pair envId and orgRoleId, while isSame also compares
 * orgRoleName and orgRoleDesc. Neither method looks at regStatus, regUser or regDate. Callers that
 * need the change mark must use the Cmp variants, because the plain setters leave the sync type
 * untouched.
 */
package com.talvalor.vo.gen;

import java.util.Date;

public abstract class AbstractOrganizationalRoleVo extends BasicVo {
	private Integer envId;
	private Integer orgRoleId;
	private String orgRoleName;
	private String orgRoleDesc;
	private Integer regStatus;
	private String regUser;
	private Date regDate;

	public Integer getEnvId() {
		return envId;
	}

	public void setEnvId(Integer pEnvId) {
		this.envId = pEnvId;
	}

	/**
	 * Changes envId only when the new value differs by equals. 5 to 5 does nothing, and null to
	 * null does nothing. 5 to 7 or 5 to null assigns and calls setEntitySyncType(3), as does null
	 * to 7.
	 */
	public void setEnvIdCmp(Integer pEnvId) {
		if (this.envId!=null) {
			if (!this.envId.equals(pEnvId)) {
				this.envId = pEnvId;
				setEntitySyncType(3);
			}
		} else {
			if (pEnvId != null) {
				this.envId = pEnvId;
				setEntitySyncType(3);
			}
		}
	}

	public Integer getOrgRoleId() {
		return orgRoleId;
	}

	public void setOrgRoleId(Integer pOrgRoleId) {
		this.orgRoleId = pOrgRoleId;
	}

	/**
	 * Integer.equals compares values, so a separate Integer object holding 12 replacing a stored
	 * 12 counts as unchanged.
	 */
	public void setOrgRoleIdCmp(Integer pOrgRoleId) {
		if (this.orgRoleId!=null) {
			if (!this.orgRoleId.equals(pOrgRoleId)) {
				this.orgRoleId = pOrgRoleId;
				setEntitySyncType(3);
			}
		} else {
			if (pOrgRoleId != null) {
				this.orgRoleId = pOrgRoleId;
				setEntitySyncType(3);
			}
		}
	}

	public String getOrgRoleName() {
		return orgRoleName;
	}

	public void setOrgRoleName(String pOrgRoleName) {
		this.orgRoleName = pOrgRoleName;
	}

	public void setOrgRoleNameCmp(String pOrgRoleName) {
		if (this.orgRoleName!=null) {
			if (!this.orgRoleName.equals(pOrgRoleName)) {
				this.orgRoleName = pOrgRoleName;
				setEntitySyncType(3);
			}
		} else {
			if (pOrgRoleName != null) {
				this.orgRoleName = pOrgRoleName;
				setEntitySyncType(3);
			}
		}
	}

	public String getOrgRoleDesc() {
		return orgRoleDesc;
	}

	public void setOrgRoleDesc(String pOrgRoleDesc) {
		this.orgRoleDesc = pOrgRoleDesc;
	}

	public void setOrgRoleDescCmp(String pOrgRoleDesc) {
		if (this.orgRoleDesc!=null) {
			if (!this.orgRoleDesc.equals(pOrgRoleDesc)) {
				this.orgRoleDesc = pOrgRoleDesc;
				setEntitySyncType(3);
			}
		} else {
			if (pOrgRoleDesc != null) {
				this.orgRoleDesc = pOrgRoleDesc;
				setEntitySyncType(3);
			}
		}
	}

	public Integer getRegStatus() {
		return regStatus;
	}

	public void setRegStatus(Integer pRegStatus) {
		this.regStatus = pRegStatus;
	}

	/**
	 * When the stored value is null, the argument is only tested against null, so equals is never
	 * called on a null field.
	 */
	public void setRegStatusCmp(Integer pRegStatus) {
		if (this.regStatus!=null) {
			if (!this.regStatus.equals(pRegStatus)) {
				this.regStatus = pRegStatus;
				setEntitySyncType(3);
			}
		} else {
			if (pRegStatus != null) {
				this.regStatus = pRegStatus;
				setEntitySyncType(3);
			}
		}
	}

	public String getRegUser() {
		return regUser;
	}

	public void setRegUser(String pRegUser) {
		this.regUser = pRegUser;
	}

	public void setRegUserCmp(String pRegUser) {
		if (this.regUser!=null) {
			if (!this.regUser.equals(pRegUser)) {
				this.regUser = pRegUser;
				setEntitySyncType(3);
			}
		} else {
			if (pRegUser != null) {
				this.regUser = pRegUser;
				setEntitySyncType(3);
			}
		}
	}

	public Date getRegDate() {
		return regDate;
	}

	public void setRegDate(Date pRegDate) {
		this.regDate = pRegDate;
	}

	public void setRegDateCmp(Date pRegDate) {
		if (this.regDate!=null) {
			if (!this.regDate.equals(pRegDate)) {
				this.regDate = pRegDate;
				setEntitySyncType(3);
			}
		} else {
			if (pRegDate != null) {
				this.regDate = pRegDate;
				setEntitySyncType(3);
			}
		}
	}

	/**
	 * Equal when envId and orgRoleId both match. Each test first compares references, which lets
	 * two nulls or the same object pass, then falls back to equals. With 300 and a separate 300
	 * the references differ but equals holds, so the check passes. A null argument or a non-role
	 * object yields false, and any subclass instance is accepted.
	 */
	public boolean equals(Object pObj) {
		if (pObj instanceof AbstractOrganizationalRoleVo) {
			AbstractOrganizationalRoleVo lVo = (AbstractOrganizationalRoleVo) pObj;

			if (this.getEnvId() != lVo.getEnvId() && (this.getEnvId() == null || this.getEnvId() != null && !this.getEnvId().equals(lVo.getEnvId()))) {
				return false;	
			}

			if (this.getOrgRoleId() != lVo.getOrgRoleId() && (this.getOrgRoleId() == null || this.getOrgRoleId() != null && !this.getOrgRoleId().equals(lVo.getOrgRoleId()))) {
				return false;	
			}


			return true;
		} else {
			return false;
		}
	}

	/**
	 * Adds orgRoleName and orgRoleDesc to the key fields, so two roles with the same ids but
	 * different names are equal yet not the same.
	 */
	public boolean isSame(Object pObj) {
		if (pObj instanceof AbstractOrganizationalRoleVo) {
			AbstractOrganizationalRoleVo lVo = (AbstractOrganizationalRoleVo) pObj;

			if (this.getEnvId() != lVo.getEnvId() && (this.getEnvId() == null || this.getEnvId() != null && !this.getEnvId().equals(lVo.getEnvId()))) {
				return false;	
			}

			if (this.getOrgRoleId() != lVo.getOrgRoleId() && (this.getOrgRoleId() == null || this.getOrgRoleId() != null && !this.getOrgRoleId().equals(lVo.getOrgRoleId()))) {
				return false;	
			}

			if (this.getOrgRoleName() != lVo.getOrgRoleName() && (this.getOrgRoleName() == null || this.getOrgRoleName() != null && !this.getOrgRoleName().equals(lVo.getOrgRoleName()))) {
				return false;	
			}

			if (this.getOrgRoleDesc() != lVo.getOrgRoleDesc() && (this.getOrgRoleDesc() == null || this.getOrgRoleDesc() != null && !this.getOrgRoleDesc().equals(lVo.getOrgRoleDesc()))) {
				return false;	
			}


			return true;
		} else {
			return false;
		}
	}


}
