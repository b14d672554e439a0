/*
 * Holds a substitution entry on top of BasicVo: a user login, a substitute login, a pool id, start
 * and end dates, and three registration fields. Each field has a plain setter and a Cmp setter,
 * and only the Cmp setter calls setEntitySyncType(3), and only when the value actually changes.
 * equals and isSame both compare the same five fields in different orders, so they agree on every
 * pair. The registration fields take part in neither comparison.
 */
package com.talvalor.vo.gen;

public abstract class AbstractUsrSubstitutePoolVo extends BasicVo
{
	private String usrSubstituteLogin;
	private Integer poolId;
	/**
	 * startDate and endDate are part of the identity, so entries with the same logins and pool but
	 * a different start or end date are not equal.
	 */
	private java.util.Date startDate;
	private java.util.Date endDate;
	private String regUser;
	private Integer regStatus;
	private java.util.Date regDate;
	private String usrLogin;
/**	
** Методы доступа к полям
**/
	public String getUsrSubstituteLogin()
	{
		return usrSubstituteLogin;
	}
	public void setUsrSubstituteLogin(String newUsrSubstituteLogin)
	{
		usrSubstituteLogin = newUsrSubstituteLogin;
	}
	public void setUsrSubstituteLoginCmp(String newUsrSubstituteLogin)
	{
		// Returns early when the values are equal or both null. For example, "a" to "a" is a
		// no-op, while "a" to null assigns and marks.
		if (this.usrSubstituteLogin!=null) {if (this.usrSubstituteLogin.equals(newUsrSubstituteLogin)) return;} else if (newUsrSubstituteLogin==null) return;
		this.usrSubstituteLogin = newUsrSubstituteLogin;
		setEntitySyncType (3);
	}
	public Integer getPoolId()
	{
		return poolId;
	}
	public void setPoolId(Integer newPoolId)
	{
		poolId = newPoolId;
	}
	public void setPoolIdCmp(Integer newPoolId)
	{
		// Integer.equals compares values, so a new Integer 1000 in a separate object matches a
		// stored 1000 and causes no mark.
		if (this.poolId!=null) {if (this.poolId.equals(newPoolId)) return;} else if (newPoolId==null) return;
		this.poolId = newPoolId;
		setEntitySyncType (3);
	}
	public java.util.Date getStartDate()
	{
		return startDate;
	}
	public void setStartDate(java.util.Date newStartDate)
	{
		// The Date reference is stored as given. A later change to that Date object also changes
		// this field and what equals sees.
		startDate = newStartDate;
	}
	public void setStartDateCmp(java.util.Date newStartDate)
	{
		// Date.equals compares millisecond values, so a separate Date for the same instant is not
		// treated as a change.
		if (this.startDate!=null) {if (this.startDate.equals(newStartDate)) return;} else if (newStartDate==null) return;
		this.startDate = newStartDate;
		setEntitySyncType (3);
	}
	public java.util.Date getEndDate()
	{
		return endDate;
	}
	public void setEndDate(java.util.Date newEndDate)
	{
		endDate = newEndDate;
	}
	public void setEndDateCmp(java.util.Date newEndDate)
	{
		if (this.endDate!=null) {if (this.endDate.equals(newEndDate)) return;} else if (newEndDate==null) return;
		this.endDate = newEndDate;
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
		// regDate is compared for the Cmp check only, since neither equals nor isSame looks at it.
		if (this.regDate!=null) {if (this.regDate.equals(newRegDate)) return;} else if (newRegDate==null) return;
		this.regDate = newRegDate;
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
/**	
** Методы equals и isSame
**/
	@Override
	public boolean equals (final Object o)
	{
		// instanceof is false for null, so equals(null) returns false. Any subclass passes this
		// test.
		if (o instanceof AbstractUsrSubstitutePoolVo)
		{
			final AbstractUsrSubstitutePoolVo vo = (AbstractUsrSubstitutePoolVo)o;
			// usrLogin is checked first here, and checking stops at the first mismatching field.
			if (getUsrLogin()!=vo.getUsrLogin() && (getUsrLogin()==null || (getUsrLogin()!=null && !getUsrLogin().equals(vo.getUsrLogin())))) return false;
			if (getUsrSubstituteLogin()!=vo.getUsrSubstituteLogin() && (getUsrSubstituteLogin()==null || (getUsrSubstituteLogin()!=null && !getUsrSubstituteLogin().equals(vo.getUsrSubstituteLogin())))) return false;
			if (getPoolId()!=vo.getPoolId() && (getPoolId()==null || (getPoolId()!=null && !getPoolId().equals(vo.getPoolId())))) return false;
			if (getStartDate()!=vo.getStartDate() && (getStartDate()==null || (getStartDate()!=null && !getStartDate().equals(vo.getStartDate())))) return false;
			// A null endDate on both sides passes. A null on only one side fails, either directly
			// or because Date.equals(null) is false.
			if (getEndDate()!=vo.getEndDate() && (getEndDate()==null || (getEndDate()!=null && !getEndDate().equals(vo.getEndDate())))) return false;
			return true;
		}
		else return false;
	}
	@Override
	public boolean isSame (final Object o)
	{
		if (o instanceof AbstractUsrSubstitutePoolVo)
		{
			final AbstractUsrSubstitutePoolVo vo = (AbstractUsrSubstitutePoolVo)o;
			// isSame checks the same five fields as equals, only starting with usrSubstituteLogin,
			// so its result matches equals for any pair.
			if (getUsrSubstituteLogin()!=vo.getUsrSubstituteLogin() && (getUsrSubstituteLogin()==null || (getUsrSubstituteLogin()!=null && !getUsrSubstituteLogin().equals(vo.getUsrSubstituteLogin())))) return false;
			if (getPoolId()!=vo.getPoolId() && (getPoolId()==null || (getPoolId()!=null && !getPoolId().equals(vo.getPoolId())))) return false;
			if (getStartDate()!=vo.getStartDate() && (getStartDate()==null || (getStartDate()!=null && !getStartDate().equals(vo.getStartDate())))) return false;
			if (getEndDate()!=vo.getEndDate() && (getEndDate()==null || (getEndDate()!=null && !getEndDate().equals(vo.getEndDate())))) return false;
			// The registration fields regUser, regStatus and regDate are left out here too, so
			// entries differing only in them still count as the same.
			if (getUsrLogin()!=vo.getUsrLogin() && (getUsrLogin()==null || (getUsrLogin()!=null && !getUsrLogin().equals(vo.getUsrLogin())))) return false;
			return true;
		}
		else return false;
	}
}
