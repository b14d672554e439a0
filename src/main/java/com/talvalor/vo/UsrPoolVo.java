/*
 * Extends a user-pool link with the pool name and poolGenerated value, plus read and write access
 * to its usrPoolFlags string. In that string, each index holds one character, and '1' means the
 * flag is set. Reading a null string, or a position past its end, gives false. Writing first pads
 * the string with '0' characters.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractUsrPoolVo;

public class UsrPoolVo extends AbstractUsrPoolVo {

	private static final long serialVersionUID = 2208491685564265697L;

	public static final int FLAG_SUBSTITUTION = 0;
	public static final int FLAG_SET_BY_USER = 1;

	public static final int FLAG_DESC_AD_GEN_POOL = 2;
	public static final int FLAG_DESC_AD_HIERARCHICAL_POOL = 3;
	

	private String poolName;
	private String poolGenerated;
	
	public String getPoolGenerated() {
		return poolGenerated;
	}
	
	public void setPoolGenerated(String poolGenerated) {
		this.poolGenerated = poolGenerated;
	}
	
	public String getPoolName() {
		return poolName;
	}
	
	public void setPoolName(String poolName) {
		this.poolName = poolName;
	}
	
	public boolean getFlagValue(int flagIndex) {
		return getFlagValue(getUsrPoolFlags(), flagIndex);
	}

	/**
	 * For example, flags "01" give true at index 1 and false at index 2, because the length 2 is
	 * less than 3.
	 */
	public static boolean getFlagValue(String flags, int flagIndex) {
		if (flags == null || flags.length() < flagIndex + 1)
			return false;
		return flags.charAt(flagIndex) == '1';
	}

	public void setFlagValue(int flagIndex, boolean flagValue) {
		String currFlags = super.getUsrPoolFlags();
		String flagStr = flagValue ? "1" : "0";
		if (currFlags == null) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i <= flagIndex; ++i)
				sb.append("0");
			currFlags = sb.toString();
		} else {
			// Pads up to flagIndex characters: "1" with index 3 becomes "100", then gets "1"
			// appended, giving "1001".
			for (int i=currFlags.length(); i < flagIndex; ++i)
				currFlags += "0";
		}
		// Only the character at flagIndex changes and any tail after it is kept, so "110" cleared
		// at index 0 becomes "010".
		setUsrPoolFlags(currFlags.substring(0, flagIndex) + flagStr
				+ (flagIndex >= currFlags.length() ? "" : currFlags.substring(flagIndex + 1)));		
	}
	

}
