/*
 * Shows the user login as its text form and returns the fixed key "sbtDepSubst" from getLblDeps.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractUsrSubstituteProfileVo;

public class UsrSubstituteProfileVo extends AbstractUsrSubstituteProfileVo {

	private static final long serialVersionUID = 1982563736258837412L;

	
	@Override
	public String toString() {
		return getUsrLogin();
	}
	
	@Override
	public String getLblDeps() {
		return "sbtDepSubst";
	}
}
