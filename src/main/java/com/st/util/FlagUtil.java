package com.st.util;

/**
 * Flags are stored as a string of '0' and '1' characters, one per index.
 */
public class FlagUtil {

	/**
	 * Returns a boolean value for a specific position in a string of flags
	 * @param values String containing flags
	 * @param index The index of the flag in question
	 * @return flag value
	 */
	public static boolean getFlagValue(String values, int index) {
		
		// A null string or out-of-range index reads as false, as does any character other than
		// '1'.
		if (values == null || index < 0 || values.length() < index + 1) {
			return false;
		}
		
		char attrChar = values.charAt(index);
		
		return (attrChar == '1');
	}
	
	
	/**
	 * Sets the value of a flag specified by index
	 * @param values String representing current active flags
	 * @param index The index of the flag in question
	 * @param value Boolean which indicates if the flag is active or not
	 * @return a new string representing the updated values
	 */
	public static String setFlagValue(String values, int index, boolean value) {
		
		String newVal = value ? "1" : "0";
		
		StringBuffer buff = null;
		
		if (values == null) {
			buff = new StringBuffer();
			
			// A null string becomes index+1 zeros, e.g. index 2 gives "000".
			for (int i = 0; i <= index; i++) {
				buff.append("0");
			}
		
			values = buff.toString();
		}
		else {
		
			// Pads to exactly index characters, so the new flag may be appended at the end. E.g.
			// "1", index 3, true gives "100" and then "1001".
			while (values.length() < index) {
				values = values + "0";
			}
		}
		
		// A negative index throws StringIndexOutOfBoundsException.
		return (values.substring(0, index) + newVal + ((index >= values.length()) ? "" : values.substring(index + 1)));
	}
	
	
	/**
	 * Returns the string used to perform a LIKE check in a SQL statement to look for a flag 
	 * in a values string that is in a specific position. Will always return a string with 
	 * trailing '%'.
	 * @param index The index of the flag in question.
	 * @param value The value of the flag.
	 * @return Returns String like '__1%' excluding the quotes
	 */
	public static String getSQLLike(int index, boolean value) {	
		
		StringBuffer ret = new StringBuffer();
		// In SQL LIKE, '_' matches one character. E.g. index 2, true gives "__1%".
		for (int i = 0; i < index; i++) {
			ret.append("_");
		}
		ret.append(value ? "1" : "0");
		
		ret.append("%");
	
		return ret.toString();
	}
}
