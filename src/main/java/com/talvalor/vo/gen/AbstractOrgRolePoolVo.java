/*
 * Holds one link between an organisation role and a pool inside an environment, plus registration
 * data. Plain setters only store their value. Cmp setters store it and call the inherited
 * setEntitySyncType(3) only when it differs from the current value. equals and isSame check the
 * same three ids, envId, orgRoleId and poolId, and ignore the registration fields, so the two
 * methods always give the same answer here.
 */
package com.talvalor.vo.gen;

public abstract class AbstractOrgRolePoolVo extends com.talvalor.vo.gen.BasicVo {

	private Integer envId;
	private Integer orgRoleId;
	private Integer poolId;

	/**
	 * Registration data kept alongside the link; it is never compared, so records that differ only
	 * in these fields still count as equal.
	 */
	private Integer regStatus;
	private String regUser;
	private java.util.Date regDate;

	public Integer getEnvId() {return envId;}
	public void setEnvId(Integer value) {envId=value; }
	/**
	 * Example: envId null and value null leaves everything as is; envId 2 and value 3 stores 3 and
	 * sets sync type 3; envId 2 and value 2 does nothing.
	 */
	public void setEnvIdCmp(Integer value) {
		if(envId != null) {
			if(!envId.equals(value)) {
				envId=value;
				setEntitySyncType(3);
			}
		} else {
			if(value != null) {
				envId=value;
				setEntitySyncType(3);
			}
		}
	}

	public Integer getOrgRoleId() {return orgRoleId;}
	public void setOrgRoleId(Integer value) {orgRoleId=value; }
	public void setOrgRoleIdCmp(Integer value) {
		if(orgRoleId != null) {
			if(!orgRoleId.equals(value)) {
				orgRoleId=value;
				setEntitySyncType(3);
			}
		} else {
			if(value != null) {
				orgRoleId=value;
				setEntitySyncType(3);
			}
		}
	}

	public Integer getPoolId() {return poolId;}
	public void setPoolId(Integer value) {poolId=value; }
	public void setPoolIdCmp(Integer value) {
		if(poolId != null) {
			if(!poolId.equals(value)) {
				poolId=value;
				setEntitySyncType(3);
			}
		} else {
			if(value != null) {
				poolId=value;
				setEntitySyncType(3);
			}
		}
	}

	/**
	 * Overrides a getter declared higher in the hierarchy, so inherited code that reads the status
	 * uses this field.
	 */
	@Override
	public Integer getRegStatus() {return regStatus;}
	public void setRegStatus(Integer value) {regStatus=value; }
	public void setRegStatusCmp(Integer value) {
		if(regStatus != null) {
			if(!regStatus.equals(value)) {
				regStatus=value;
				setEntitySyncType(3);
			}
		} else {
			if(value != null) {
				regStatus=value;
				setEntitySyncType(3);
			}
		}
	}

	public String getRegUser() {return regUser;}
	public void setRegUser(String value) {regUser=value; }
	public void setRegUserCmp(String value) {
		if(regUser != null) {
			if(!regUser.equals(value)) {
				regUser=value;
				setEntitySyncType(3);
			}
		} else {
			if(value != null) {
				regUser=value;
				setEntitySyncType(3);
			}
		}
	}

	public java.util.Date getRegDate() {return regDate;}
	public void setRegDate(java.util.Date value) {regDate=value; }
	/**
	 * Date.equals compares the millisecond instants, so a different Date object holding the same
	 * instant is not a change.
	 */
	public void setRegDateCmp(java.util.Date value) {
		if(regDate != null) {
			if(!regDate.equals(value)) {
				regDate=value;
				setEntitySyncType(3);
			}
		} else {
			if(value != null) {
				regDate=value;
				setEntitySyncType(3);
			}
		}
	}

	@Override
	public boolean equals(Object obj) {
		// A null argument or an object outside this class hierarchy gives false. Each id matches
		// when both sides are null or when Integer.equals holds, which also covers equal values
		// held in different Integer objects.
		if(obj instanceof AbstractOrgRolePoolVo) {
			AbstractOrgRolePoolVo c = (AbstractOrgRolePoolVo)obj;
			if(!(getEnvId() == c.getEnvId()||(getEnvId()!=null&&getEnvId().equals(c.getEnvId())))) return false;
			if(!(getOrgRoleId() == c.getOrgRoleId()||(getOrgRoleId()!=null&&getOrgRoleId().equals(c.getOrgRoleId())))) return false;
			if(!(getPoolId() == c.getPoolId()||(getPoolId()!=null&&getPoolId().equals(c.getPoolId())))) return false;
			return true;
		}
		return false;
	}
	@Override
	public boolean isSame(Object obj) {
		// The checks are the same as in equals, so isSame adds no stricter test for this type.
		if(obj instanceof AbstractOrgRolePoolVo) {
			AbstractOrgRolePoolVo c = (AbstractOrgRolePoolVo)obj;
			if(!(getEnvId() == c.getEnvId()||(getEnvId()!=null&&getEnvId().equals(c.getEnvId())))) return false;
			if(!(getOrgRoleId() == c.getOrgRoleId()||(getOrgRoleId()!=null&&getOrgRoleId().equals(c.getOrgRoleId())))) return false;
			if(!(getPoolId() == c.getPoolId()||(getPoolId()!=null&&getPoolId().equals(c.getPoolId())))) return false;
			return true;
		}
		return false;
	}

}
