package biz.lanrevik.sdk.util;

/**
 * Reads booleans out of the values that forms, parameters and the database give.
 */
public class BooleanUtils {

	/**
	 * True for Boolean.TRUE, for a number other than 0, and for text that StringUtil.isTrue
	 * accepts ("true", "on", "1", "yes", ...); false for null and anything else.
	 */
	public static boolean isTrue(Object value) {
		if (value == null) {
			return false;
		}
		if (value instanceof Boolean) {
			return ((Boolean) value).booleanValue();
		}
		if (value instanceof Number) {
			return ((Number) value).doubleValue() != 0;
		}
		return StringUtil.isTrue(value.toString());
	}

	public static boolean isTrue(Boolean value) {
		return value != null && value.booleanValue();
	}

	public static boolean isTrue(String value) {
		return StringUtil.isTrue(value);
	}

	/**
	 * "true" or "false".
	 */
	public static String toString(boolean value) {
		return value ? "true" : "false";
	}

	/**
	 * "true" or "false"; null counts as false.
	 */
	public static String toString(Boolean value) {
		return toString(isTrue(value));
	}
}
