/*
 * Exposes the notification setting's notFlags string through IFlags and reads single positions
 * from it, where '1' means set; FLAG_ENABLED is index 0.
 */
package com.talvalor.vo;

import biz.lanrevik.sdk.util.interfaces.IFlags;

import com.talvalor.vo.gen.AbstractUsrPushNotificationVo;

public class UsrPushNotificationVo extends AbstractUsrPushNotificationVo implements IFlags {

	private static final long serialVersionUID = -1409633648543102109L;
    public static final int FLAG_ENABLED  = 0;
    

	public String getFlags() {
		return getNotFlags();
	}
	
	public void setFlags(String flags) {
		setNotFlags(flags);
	}
	
	
	public boolean getFlagValue(int flagIndex) {
		return UsrPushNotificationVo.getFlagValue(getNotFlags(), flagIndex);
	}
	
	public static boolean getFlagValue(String flags, int flagIndex) {
		// A null string, or one shorter than flagIndex+1, counts as unset: "1" asked at index 1
		// returns false.
		if (flags == null || flags.length() < flagIndex + 1)
			return false;
		return flags.charAt(flagIndex) == '1';
	}

}
