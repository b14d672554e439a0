/*
 * Ties a user login to an environment and cmp id; is compares a login through ClassUtil.equals and
 * does no case folding of its own.
 */
package com.talvalor.vo;

import biz.lanrevik.sdk.util.ClassUtil;

import com.talvalor.vo.gen.AbstractCmpUserVo;

public class CmpUserVo extends AbstractCmpUserVo {
	private static final long serialVersionUID = -916625436456183516L;
	public CmpUserVo() {
	}
	public CmpUserVo(Integer envId, Integer cmpId, String usrLogin) {
		setEnvId(envId);
		setCmpId(cmpId);
		setUsrLogin(usrLogin);
	}
	public boolean is(final String aUsername) {
		return ClassUtil.equals(this.getUsrLogin(), aUsername);
	}
}
