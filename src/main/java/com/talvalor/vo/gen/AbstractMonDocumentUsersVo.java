/*
 * Holds one row linking a record keyed by envId and monDocId to a usrLogin string, plus the fields
 * regUser, regStatus and regDate, on top of BasicVo. Each field has two setters. The plain setter
 * just assigns. The Cmp setter assigns and calls setEntitySyncType(3) only when the value really
 * differs. equals and isSame compare the same three fields, envId, monDocId and usrLogin, so the
 * reg fields never affect either result.
 */
package com.talvalor.vo.gen;

import java.util.Date;

public abstract class AbstractMonDocumentUsersVo extends BasicVo
{

	private Integer envId;
	
	private Integer monDocId;
	
	private String usrLogin;
	
	private String regUser;
	
	private Integer regStatus;
	
	private Date regDate;
	

	public AbstractMonDocumentUsersVo()
	{
		super();
	}
	

	
	public Integer getEnvId()
	{
		return envId;
	}

	public void setEnvId(Integer envId)
	{
		this.envId = envId;
	}

	/**
	 * Change check that handles null on both sides. Stored 3 with 3 does nothing. Stored 3 with
	 * null stores null and sets sync type 3. Stored null with 3 stores 3 and sets it. Stored null
	 * with null does nothing. The later Cmp setters repeat these steps.
	 */
	public void setEnvIdCmp(Integer envId)
	{
		if (this.envId != null)
		{
			if (!this.envId.equals(envId))
			{
				this.envId = envId;
				this.setEntitySyncType(3);
			}
		}
		else
		{
			if (envId != null)
			{
				this.envId = envId;
				this.setEntitySyncType(3);
			}
		}
	}
	
	
	
	public Integer getMonDocId()
	{
		return monDocId;
	}

	public void setMonDocId(Integer monDocId)
	{
		this.monDocId = monDocId;
	}

	public void setMonDocIdCmp(Integer monDocId)
	{
		if (this.monDocId != null)
		{
			if (!this.monDocId.equals(monDocId))
			{
				this.monDocId = monDocId;
				this.setEntitySyncType(3);
			}
		}
		else
		{
			if (monDocId != null)
			{
				this.monDocId = monDocId;
				this.setEntitySyncType(3);
			}
		}
	}
	
	
	
	public String getUsrLogin()
	{
		return usrLogin;
	}

	public void setUsrLogin(String usrLogin)
	{
		this.usrLogin = usrLogin;
	}

	/**
	 * String.equals is exact and case-sensitive, so a login differing only in letter case counts
	 * as a change and marks sync type 3.
	 */
	public void setUsrLoginCmp(String usrLogin)
	{
		if (this.usrLogin != null)
		{
			if (!this.usrLogin.equals(usrLogin))
			{
				this.usrLogin = usrLogin;
				this.setEntitySyncType(3);
			}
		}
		else
		{
			if (usrLogin != null)
			{
				this.usrLogin = usrLogin;
				this.setEntitySyncType(3);
			}
		}
	}
	
	
	
	public String getRegUser()
	{
		return regUser;
	}

	public void setRegUser(String regUser)
	{
		this.regUser = regUser;
	}

	public void setRegUserCmp(String regUser)
	{
		if (this.regUser != null)
		{
			if (!this.regUser.equals(regUser))
			{
				this.regUser = regUser;
				this.setEntitySyncType(3);
			}
		}
		else
		{
			if (regUser != null)
			{
				this.regUser = regUser;
				this.setEntitySyncType(3);
			}
		}
	}
	
	
	
	@Override
	public Integer getRegStatus()
	{
		return regStatus;
	}

	public void setRegStatus(Integer regStatus)
	{
		this.regStatus = regStatus;
	}

	public void setRegStatusCmp(Integer regStatus)
	{
		if (this.regStatus != null)
		{
			if (!this.regStatus.equals(regStatus))
			{
				this.regStatus = regStatus;
				this.setEntitySyncType(3);
			}
		}
		else
		{
			if (regStatus != null)
			{
				this.regStatus = regStatus;
				this.setEntitySyncType(3);
			}
		}
	}
	
	
	
	public Date getRegDate()
	{
		return regDate;
	}

	public void setRegDate(Date regDate)
	{
		this.regDate = regDate;
	}

	/**
	 * Date.equals compares millisecond instants, so a new Date object for the same instant is not
	 * a change.
	 */
	public void setRegDateCmp(Date regDate)
	{
		if (this.regDate != null)
		{
			if (!this.regDate.equals(regDate))
			{
				this.regDate = regDate;
				this.setEntitySyncType(3);
			}
		}
		else
		{
			if (regDate != null)
			{
				this.regDate = regDate;
				this.setEntitySyncType(3);
			}
		}
	}
	
	
	/**
	 * Each field passes if both references are the same, which covers two nulls. Otherwise a null
	 * on this side fails, and a non-null one is compared with equals. A null obj fails instanceof
	 * and returns false. usrLogin is compared case-sensitively.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (obj instanceof AbstractMonDocumentUsersVo)
		{
			AbstractMonDocumentUsersVo _monDocumentUsers = (AbstractMonDocumentUsersVo) obj;
			
			if (this.getEnvId() != _monDocumentUsers.getEnvId())
			{
				if (this.getEnvId() == null || (this.getEnvId() != null && !this.getEnvId().equals(_monDocumentUsers.getEnvId())))
					return false;
			}

			if (this.getMonDocId() != _monDocumentUsers.getMonDocId())
			{
				if (this.getMonDocId() == null || (this.getMonDocId() != null && !this.getMonDocId().equals(_monDocumentUsers.getMonDocId())))
					return false;
			}

			if (this.getUsrLogin() != _monDocumentUsers.getUsrLogin())
			{
				if (this.getUsrLogin() == null || (this.getUsrLogin() != null && !this.getUsrLogin().equals(_monDocumentUsers.getUsrLogin())))
					return false;
			}

			
			return true;
		}
		else
			return false;
	}

	
	/**
	 * Uses the same three fields and steps as equals, so for this type both methods return the
	 * same result.
	 */
	@Override
	public boolean isSame(Object obj)
	{
		if (obj instanceof AbstractMonDocumentUsersVo)
		{
			AbstractMonDocumentUsersVo _monDocumentUsers = (AbstractMonDocumentUsersVo) obj;
			
			if (this.getEnvId() != _monDocumentUsers.getEnvId())
			{
				if (this.getEnvId() == null || (this.getEnvId() != null && !this.getEnvId().equals(_monDocumentUsers.getEnvId())))
					return false;
			}

			if (this.getMonDocId() != _monDocumentUsers.getMonDocId())
			{
				if (this.getMonDocId() == null || (this.getMonDocId() != null && !this.getMonDocId().equals(_monDocumentUsers.getMonDocId())))
					return false;
			}

			if (this.getUsrLogin() != _monDocumentUsers.getUsrLogin())
			{
				if (this.getUsrLogin() == null || (this.getUsrLogin() != null && !this.getUsrLogin().equals(_monDocumentUsers.getUsrLogin())))
					return false;
			}

			
			return true;
		}
		else
			return false;
	}
	
	
	
}
