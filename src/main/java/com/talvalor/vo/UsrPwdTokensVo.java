/*
 * Overrides the login, token and token-date accessors to keep those values in this class's own
 * fields. The getters here therefore return only what these setters stored.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractUsrPwdTokensVo;

import java.util.Date;

public class UsrPwdTokensVo extends AbstractUsrPwdTokensVo {

	private static final long serialVersionUID = 5199412758519803515L;

	private String usrLogin2;
	private String usrToken2;
	private Date usrTokenDate2;
	
	@Override
	public String getUsrLogin() {
		return usrLogin2;
	}
	@Override
	public void setUsrLogin(String usrLogin) {
		this.usrLogin2 = usrLogin;
	}
	
	@Override
	public String getUsrToken() {
		return usrToken2;
	}
	@Override
	public void setUsrToken(String usrToken) {
		this.usrToken2 = usrToken;
	}
	
	@Override
	public Date getUsrTokenDate() {
		return usrTokenDate2;
	}
	@Override
	public void setUsrTokenDate(Date usrTokenDate) {
		this.usrTokenDate2 = usrTokenDate;
	}
	
	@Override
	public String toString() {
		// Joins login and token with " - "; a field never set appears as the text null.
		return usrLogin2 + " - " + usrToken2;
	}

}
