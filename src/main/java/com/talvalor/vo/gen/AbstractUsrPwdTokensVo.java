/*
 * Holds a login, a token string and a token date on top of BasicVo. Each field has a plain setter
 * and a Cmp setter, and only the Cmp setter calls setEntitySyncType(3), and only when the value
 * actually changes. equals matches on the token alone, while isSame requires all three fields to
 * match.
 */
package com.talvalor.vo.gen;

public abstract class AbstractUsrPwdTokensVo extends BasicVo
{
	private String usrToken;
	private String usrLogin;
	private java.util.Date usrTokenDate;
/**	
** Методы доступа к полям
**/
	public String getUsrToken()
	{
		return usrToken;
	}
	public void setUsrToken(String newUsrToken)
	{
		usrToken = newUsrToken;
	}
	public void setUsrTokenCmp(String newUsrToken)
	{
		// Returns without touching state when the old and new values are equal or both null, so
		// the mark is set only on a real change. For example, "a" to "a" does nothing, while null
		// to "a" or "a" to null assigns and marks.
		if (this.usrToken!=null) {if (this.usrToken.equals(newUsrToken)) return;} else if (newUsrToken==null) return;
		this.usrToken = newUsrToken;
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
	public java.util.Date getUsrTokenDate()
	{
		return usrTokenDate;
	}
	public void setUsrTokenDate(java.util.Date newUsrTokenDate)
	{
		usrTokenDate = newUsrTokenDate;
	}
	public void setUsrTokenDateCmp(java.util.Date newUsrTokenDate)
	{
		if (this.usrTokenDate!=null) {if (this.usrTokenDate.equals(newUsrTokenDate)) return;} else if (newUsrTokenDate==null) return;
		this.usrTokenDate = newUsrTokenDate;
		setEntitySyncType (3);
	}
/**	
** Методы equals и isSame
**/
	@Override
	public boolean equals (final Object o)
	{
		if (o instanceof AbstractUsrPwdTokensVo)
		{
			final AbstractUsrPwdTokensVo vo = (AbstractUsrPwdTokensVo)o;
			// A reference mismatch alone does not fail the check, because two equal strings held
			// in distinct objects still pass through String.equals. A null token here against a
			// non-null one returns false, and both null passes.
			if (getUsrToken()!=vo.getUsrToken() && (getUsrToken()==null || (getUsrToken()!=null && !getUsrToken().equals(vo.getUsrToken())))) return false;
			return true;
		}
		else return false;
	}
	@Override
	public boolean isSame (final Object o)
	{
		if (o instanceof AbstractUsrPwdTokensVo)
		{
			final AbstractUsrPwdTokensVo vo = (AbstractUsrPwdTokensVo)o;
			if (getUsrToken()!=vo.getUsrToken() && (getUsrToken()==null || (getUsrToken()!=null && !getUsrToken().equals(vo.getUsrToken())))) return false;
			if (getUsrLogin()!=vo.getUsrLogin() && (getUsrLogin()==null || (getUsrLogin()!=null && !getUsrLogin().equals(vo.getUsrLogin())))) return false;
			// Date.equals compares millisecond values, so two separate Date objects for the same
			// instant count as the same.
			if (getUsrTokenDate()!=vo.getUsrTokenDate() && (getUsrTokenDate()==null || (getUsrTokenDate()!=null && !getUsrTokenDate().equals(vo.getUsrTokenDate())))) return false;
			return true;
		}
		else return false;
	}
}
