/*
 * Holds an environment id, a user login, a style name and three registration fields on top of
 * BasicVo. Each field has a plain setter and a Cmp setter, and the Cmp setter calls
 * setEntitySyncType(3) only when the value changes. equals and isSame both check only envId,
 * usrLogin and styleName. Changing regUser, regStatus or regDate therefore can mark the object
 * without altering either comparison.
 */
package com.talvalor.vo.gen;

public abstract class AbstractUsrStylesVo extends BasicVo
{
	private Integer envId;
	private String usrLogin;
	/**
	 * styleName is the third identity field after envId and usrLogin, and both comparison methods
	 * use it.
	 */
	private String styleName;
	private String regUser;
	private Integer regStatus;
	private java.util.Date regDate;
/**	
** Методы доступа к полям
**/
	public Integer getEnvId()
	{
		return envId;
	}
	public void setEnvId(Integer newEnvId)
	{
		envId = newEnvId;
	}
	public void setEnvIdCmp(Integer newEnvId)
	{
		// Equal values, or null against null, return before any assignment, so
		// setEntitySyncType(3) runs only on a real change.
		if (this.envId!=null) {if (this.envId.equals(newEnvId)) return;} else if (newEnvId==null) return;
		this.envId = newEnvId;
		setEntitySyncType (3);
	}
	public String getUsrLogin()
	{
		return usrLogin;
	}
	public void setUsrLogin(String newUsrLogin)
	{
		usrLogin = newUsrLogin;
	}
	public void setUsrLoginCmp(String newUsrLogin)
	{
		if (this.usrLogin!=null) {if (this.usrLogin.equals(newUsrLogin)) return;} else if (newUsrLogin==null) return;
		this.usrLogin = newUsrLogin;
		setEntitySyncType (3);
	}
	public String getStyleName()
	{
		return styleName;
	}
	public void setStyleName(String newStyleName)
	{
		styleName = newStyleName;
	}
	public void setStyleNameCmp(String newStyleName)
	{
		if (this.styleName!=null) {if (this.styleName.equals(newStyleName)) return;} else if (newStyleName==null) return;
		this.styleName = newStyleName;
		setEntitySyncType (3);
	}
	public String getRegUser()
	{
		return regUser;
	}
	public void setRegUser(String newRegUser)
	{
		regUser = newRegUser;
	}
	public void setRegUserCmp(String newRegUser)
	{
		if (this.regUser!=null) {if (this.regUser.equals(newRegUser)) return;} else if (newRegUser==null) return;
		this.regUser = newRegUser;
		setEntitySyncType (3);
	}
	@Override
	public Integer getRegStatus()
	{
		return regStatus;
	}
	public void setRegStatus(Integer newRegStatus)
	{
		regStatus = newRegStatus;
	}
	public void setRegStatusCmp(Integer newRegStatus)
	{
		// A stored 1000 and a new Integer 1000 in a separate object pass Integer.equals, so this
		// is a no-op. A stored 1 against a new 2 assigns and marks.
		if (this.regStatus!=null) {if (this.regStatus.equals(newRegStatus)) return;} else if (newRegStatus==null) return;
		this.regStatus = newRegStatus;
		setEntitySyncType (3);
	}
	public java.util.Date getRegDate()
	{
		return regDate;
	}
	public void setRegDate(java.util.Date newRegDate)
	{
		regDate = newRegDate;
	}
	public void setRegDateCmp(java.util.Date newRegDate)
	{
		// Date.equals compares millisecond values, so re-setting the same instant through a new
		// Date object leaves the mark alone.
		if (this.regDate!=null) {if (this.regDate.equals(newRegDate)) return;} else if (newRegDate==null) return;
		this.regDate = newRegDate;
		setEntitySyncType (3);
	}
/**	
** Методы equals и isSame
**/
	@Override
	public boolean equals (final Object o)
	{
		if (o instanceof AbstractUsrStylesVo)
		{
			final AbstractUsrStylesVo vo = (AbstractUsrStylesVo)o;
			// A null on this side against a non-null value on the other fails. Two distinct but
			// equal values pass through equals.
			if (getEnvId()!=vo.getEnvId() && (getEnvId()==null || (getEnvId()!=null && !getEnvId().equals(vo.getEnvId())))) return false;
			if (getUsrLogin()!=vo.getUsrLogin() && (getUsrLogin()==null || (getUsrLogin()!=null && !getUsrLogin().equals(vo.getUsrLogin())))) return false;
			if (getStyleName()!=vo.getStyleName() && (getStyleName()==null || (getStyleName()!=null && !getStyleName().equals(vo.getStyleName())))) return false;
			return true;
		}
		else return false;
	}
	@Override
	public boolean isSame (final Object o)
	{
		// isSame checks the same three fields with the same logic as equals, so the two methods
		// give the same answer for any pair.
		if (o instanceof AbstractUsrStylesVo)
		{
			final AbstractUsrStylesVo vo = (AbstractUsrStylesVo)o;
			if (getEnvId()!=vo.getEnvId() && (getEnvId()==null || (getEnvId()!=null && !getEnvId().equals(vo.getEnvId())))) return false;
			if (getUsrLogin()!=vo.getUsrLogin() && (getUsrLogin()==null || (getUsrLogin()!=null && !getUsrLogin().equals(vo.getUsrLogin())))) return false;
			if (getStyleName()!=vo.getStyleName() && (getStyleName()==null || (getStyleName()!=null && !getStyleName().equals(vo.getStyleName())))) return false;
			// The registration fields are left out of this comparison as well as out of equals.
			return true;
		}
		else return false;
	}
}
