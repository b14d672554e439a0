package biz.lanrevik.sdk.util;

import biz.lanrevik.sdk.util.interfaces.IFlags;

/**
 * Flag strings ('0'/'1' per position) of the SDK. The string rules come from
 * com.st.util.FlagUtil, which this class extends; here they are applied to IFlags objects too.
 */
public class FlagUtil extends com.st.util.FlagUtil {

	/**
	 * The flag at the index of the object's flag string; false for a null object.
	 */
	public static boolean getFlagValue(IFlags flags, int index) {
		return flags != null && getFlagValue(flags.getFlags(), index);
	}

	/**
	 * Sets the flag at the index of the object's flag string (see setFlagValue(String, int,
	 * boolean)).
	 */
	public static void setFlagValue(IFlags flags, int index, boolean value) {
		flags.setFlags(setFlagValue(flags.getFlags(), index, value));
	}

	/**
	 * True when at least one of the flags at the indexes is set.
	 */
	public static boolean isOneTrue(IFlags flags, int[] indexes) {
		for (int i = 0; indexes != null && i < indexes.length; i++) {
			if (getFlagValue(flags, indexes[i])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True when no flag of the string is set (also for null and "").
	 */
	public static boolean allFalse(String values) {
		return values == null || values.indexOf('1') == -1;
	}

	/**
	 * A SQL LIKE pattern (without the trailing '%') that checks one flag: the given pattern
	 * (null for none) padded with '_' up to the index, with '1' or '0' at the index. Patterns can
	 * be chained: getSqlFlagValue(getSqlFlagValue(null, 2, true), 4, false) gives "__1_0".
	 */
	public static String getSqlFlagValue(String pattern, int index, boolean value) {
		StringBuilder sb = new StringBuilder(pattern == null ? "" : pattern);
		while (sb.length() <= index) {
			sb.append('_');
		}
		sb.setCharAt(index, value ? '1' : '0');
		return sb.toString();
	}
}
