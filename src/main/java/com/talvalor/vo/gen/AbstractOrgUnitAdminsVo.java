/*
 * Holds one pairing of a user login with an organisation unit inside an environment, plus
 * registration data. Plain setters only store their value. Cmp setters store it and call the
 * inherited setEntitySyncType(3) only when it differs from the current value. equals and isSame
 * both compare envId, orgUnitId and usrLogin and ignore the registration fields, so the two
 * methods always give the same answer here.
 */
package com.talvalor.vo.gen;

public abstract class AbstractOrgUnitAdminsVo extends com.talvalor.vo.gen.BasicVo {

	private Integer envId;
	private Integer orgUnitId;
	private String usrLogin;

	/**
	 * Registration data that neither comparison reads, so records differing only here still count
	 * as equal and same.
	 */
	private String regUser;
	private Integer regStatus;
	private java.util.Date regDate;

	public Integer getEnvId() {return envId;}
	public void setEnvId(Integer value) {envId=value; }
	/**
	 * Example: envId 1 and value 1 does nothing; envId 1 and value 6 stores 6 and sets sync type
	 * 3; envId null and value 6 also stores and sets it.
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

	public Integer getOrgUnitId() {return orgUnitId;}
	public void setOrgUnitId(Integer value) {orgUnitId=value; }
	public void setOrgUnitIdCmp(Integer value) {
		if(orgUnitId != null) {
			if(!orgUnitId.equals(value)) {
				orgUnitId=value;
				setEntitySyncType(3);
			}
		} else {
			if(value != null) {
				orgUnitId=value;
				setEntitySyncType(3);
			}
		}
	}

	public String getUsrLogin() {return usrLogin;}
	public void setUsrLogin(String value) {usrLogin=value; }
	/**
	 * String.equals is case-sensitive, so changing only the letter case of a login counts as a
	 * change and sets sync type 3.
	 */
	public void setUsrLoginCmp(String value) {
		if(usrLogin != null) {
			if(!usrLogin.equals(value)) {
				usrLogin=value;
				setEntitySyncType(3);
			}
		} else {
			if(value != null) {
				usrLogin=value;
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

	/**
	 * Overrides a getter declared higher in the hierarchy, so inherited code that reads the status
	 * gets this field.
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

	public java.util.Date getRegDate() {return regDate;}
	public void setRegDate(java.util.Date value) {regDate=value; }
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
		// A null argument or an object outside this class hierarchy gives false. The login
		// comparison is case-sensitive, and a null on just one side of any field fails the match.
		if(obj instanceof AbstractOrgUnitAdminsVo) {
			AbstractOrgUnitAdminsVo c = (AbstractOrgUnitAdminsVo)obj;
			if(!(getEnvId() == c.getEnvId()||(getEnvId()!=null&&getEnvId().equals(c.getEnvId())))) return false;
			if(!(getOrgUnitId() == c.getOrgUnitId()||(getOrgUnitId()!=null&&getOrgUnitId().equals(c.getOrgUnitId())))) return false;
			if(!(getUsrLogin() == c.getUsrLogin()||(getUsrLogin()!=null&&getUsrLogin().equals(c.getUsrLogin())))) return false;
			return true;
		}
		return false;
	}
	@Override
	public boolean isSame(Object obj) {
		// Uses the same three fields as equals, so isSame adds no stricter test for this type.
		if(obj instanceof AbstractOrgUnitAdminsVo) {
			AbstractOrgUnitAdminsVo c = (AbstractOrgUnitAdminsVo)obj;
			if(!(getEnvId() == c.getEnvId()||(getEnvId()!=null&&getEnvId().equals(c.getEnvId())))) return false;
			if(!(getOrgUnitId() == c.getOrgUnitId()||(getOrgUnitId()!=null&&getOrgUnitId().equals(c.getOrgUnitId())))) return false;
			if(!(getUsrLogin() == c.getUsrLogin()||(getUsrLogin()!=null&&getUsrLogin().equals(c.getUsrLogin())))) return false;
			return true;
		}
		return false;
	}

}
