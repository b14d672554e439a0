/*
 * Adds read and write access to the user-profile link's usrPrfFlags string, which holds one
 * character per index with '1' meaning set. toString shows the user login. getLblDeps returns a
 * fixed key.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractUsrProfileVo;

public class UsrProfileVo extends AbstractUsrProfileVo {

	private static final long serialVersionUID = -7973145838373679073L;

	public static final int FLAG_SUBSTITUTION = 0;
	public static final int FLAG_SET_BY_USER = 1;

	public boolean getFlagValue(int flagIndex) {
		return getFlagValue(getUsrPrfFlags(), flagIndex);
	}

	public static boolean getFlagValue(String flags, int flagIndex) {
		if (flags == null || flags.length() < flagIndex + 1)
			return false;
		return flags.charAt(flagIndex) == '1';
	}

	public void setFlagValue(int flagIndex, boolean flagValue) {
		String currFlags = super.getUsrPrfFlags();
		String flagStr = flagValue ? "1" : "0";
		// With no flags yet, builds flagIndex+1 zeros: for index 1 that is "00", which becomes
		// "01" once the flag is set.
		if (currFlags == null) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i <= flagIndex; ++i)
				sb.append("0");
			currFlags = sb.toString();
		} else {
			// On an existing string, appends '0' until it reaches flagIndex characters, so the
			// write below lands at the end or replaces one character.
			for (int i=currFlags.length(); i < flagIndex; ++i)
				currFlags += "0";
		}
		setUsrPrfFlags(currFlags.substring(0, flagIndex) + flagStr
				+ (flagIndex >= currFlags.length() ? "" : currFlags.substring(flagIndex + 1)));		
	}
	
	@Override
	public String toString() {
		return getUsrLogin();
	}
	
	@Override
	public String getLblDeps() {
		return "sbtDepUsu";
	}

}
