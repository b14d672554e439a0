/*
 * Exposes the dashboard entry's usrDshFlags string through IFlags, so FlagUtil can read it through
 * getFlags; isSelected asks FlagUtil for position FLAG_IS_SELECTED of that string.
 */
package com.talvalor.vo;

import biz.lanrevik.sdk.util.FlagUtil;
import biz.lanrevik.sdk.util.interfaces.IFlags;

import com.talvalor.vo.gen.AbstractUsrDashboardVo;

public class UsrDashboardVo extends AbstractUsrDashboardVo implements IFlags {

	private static final long serialVersionUID = -4508421026233267258L;

	public static int FLAG_IS_SELECTED =0;

	public boolean isSelected() {
		return FlagUtil.getFlagValue(this, FLAG_IS_SELECTED);
	}

	@Override
	public String getFlags() {
		return this.getUsrDshFlags();
	}

	@Override
	public void setFlags(String flags) {
		this.setUsrDshFlags(flags);

	}


}
