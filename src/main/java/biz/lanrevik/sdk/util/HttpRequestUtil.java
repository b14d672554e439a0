package biz.lanrevik.sdk.util;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

/**
 * Reads request parameters as typed values. A missing parameter gives null (false for
 * booleans); text that does not parse as the type asked also gives null. Text parameters are
 * trimmed unless the caller asks for them exactly as sent (passwords, for example). Web beans
 * extend this class; the getStatic... methods serve code that has no bean.
 */
public class HttpRequestUtil {

	/**
	 * The parameter trimmed; null when missing.
	 */
	public String getParameterAsString(HttpServletRequestResponse http, String name) {
		return getStaticParameterAsString(http, name, true);
	}

	/**
	 * The parameter, trimmed when trim is true, exactly as sent otherwise; null when missing.
	 */
	public String getParameterAsString(HttpServletRequestResponse http, String name, boolean trim) {
		return getStaticParameterAsString(http, name, trim);
	}

	/**
	 * The parameter as sent, "" when missing.
	 */
	public String getParameterAsText(HttpServletRequestResponse http, String name) {
		return StringUtil.noNull(getStaticParameterAsString(http, name, false));
	}

	/**
	 * The parameter exactly as sent (HTML content included); null when missing.
	 */
	public String getParameterAsHtml(HttpServletRequestResponse http, String name) {
		return getStaticParameterAsString(http, name, false);
	}

	public Integer getParameterAsInteger(HttpServletRequestResponse http, String name) {
		return getStaticParameterAsInteger(http, name, null);
	}

	/**
	 * The parameter as an integer; defaultValue when missing, empty or not an integer.
	 */
	public Integer getParameterAsInteger(HttpServletRequestResponse http, String name, Integer defaultValue) {
		return getStaticParameterAsInteger(http, name, defaultValue);
	}

	/**
	 * Like getParameterAsInteger, but a decimal value such as "3.0" or "3.7" is cut to 3.
	 */
	public Integer getParameterAsInt(HttpServletRequestResponse http, String name) {
		Double value = toDouble(getStaticParameterAsString(http, name, false));
		return value == null ? null : Integer.valueOf(value.intValue());
	}

	public Long getParameterAsLong(HttpServletRequestResponse http, String name) {
		String value = getStaticParameterAsString(http, name, false);
		try {
			return StringUtil.isEmptyTrim(value) ? null : Long.valueOf(value.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public Double getParameterAsDouble(HttpServletRequestResponse http, String name) {
		return toDouble(getStaticParameterAsString(http, name, false));
	}

	/**
	 * True when the parameter is a true value for BooleanUtils ("true", "on" for a checked box,
	 * "1", ...); false otherwise, also when missing.
	 */
	public Boolean getParameterAsBoolean(HttpServletRequestResponse http, String name) {
		return Boolean.valueOf(BooleanUtils.isTrue(getStaticParameterAsString(http, name, false)));
	}

	/**
	 * A "dd/MM/yyyy" date (optionally with time), see DateUtil.stringToDate.
	 */
	public Date getParameterAsDate(HttpServletRequestResponse http, String name) {
		return DateUtil.stringToDate(getStaticParameterAsString(http, name, false));
	}

	/**
	 * All values of the parameter, each trimmed; null when missing.
	 */
	public String[] getParameterAsArray(HttpServletRequestResponse http, String name) {
		return getStaticParameterAsArray(http, name);
	}

	/**
	 * All values of the parameter as integers (null where a value is not one).
	 */
	public Integer[] getParameterAsArrayInt(HttpServletRequestResponse http, String name) {
		String[] values = getRawValues(http, name);
		if (values == null) {
			return null;
		}
		Integer[] result = new Integer[values.length];
		for (int i = 0; i < values.length; i++) {
			result[i] = toInteger(values[i]);
		}
		return result;
	}

	public Boolean[] getParameterAsArrayBool(HttpServletRequestResponse http, String name) {
		String[] values = getRawValues(http, name);
		if (values == null) {
			return null;
		}
		Boolean[] result = new Boolean[values.length];
		for (int i = 0; i < values.length; i++) {
			result[i] = Boolean.valueOf(BooleanUtils.isTrue(values[i]));
		}
		return result;
	}

	public Date[] getParameterAsArrayDate(HttpServletRequestResponse http, String name) {
		String[] values = getRawValues(http, name);
		if (values == null) {
			return null;
		}
		Date[] result = new Date[values.length];
		for (int i = 0; i < values.length; i++) {
			result[i] = DateUtil.stringToDate(values[i]);
		}
		return result;
	}

	/**
	 * True when the request holds the parameter (even empty).
	 */
	public boolean parameterExist(HttpServletRequestResponse http, String name) {
		return http.getRequest().getParameter(name) != null;
	}

	public static String getStaticParameterAsString(HttpServletRequestResponse http, String name) {
		return getStaticParameterAsString(http, name, true);
	}

	public static String getStaticParameterAsString(HttpServletRequestResponse http, String name, boolean trim) {
		return getStaticParameterAsString(http.getRequest(), name, trim);
	}

	/**
	 * The parameter, trimmed when trim is true, exactly as sent otherwise; null when missing.
	 */
	public static String getStaticParameterAsString(HttpServletRequest request, String name, boolean trim) {
		String value = request.getParameter(name);
		return trim && value != null ? value.trim() : value;
	}

	/**
	 * The parameter as an integer; defaultValue when missing, empty or not an integer.
	 */
	public static Integer getStaticParameterAsInteger(HttpServletRequestResponse http, String name, Integer defaultValue) {
		Integer value = toInteger(getStaticParameterAsString(http, name, false));
		return value == null ? defaultValue : value;
	}

	/**
	 * All values of the parameter, each trimmed; null when missing.
	 */
	public static String[] getStaticParameterAsArray(HttpServletRequestResponse http, String name) {
		String[] values = getRawValues(http, name);
		if (values == null) {
			return null;
		}
		String[] result = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			result[i] = values[i] == null ? null : values[i].trim();
		}
		return result;
	}

	private static String[] getRawValues(HttpServletRequestResponse http, String name) {
		return http.getRequest().getParameterValues(name);
	}

	private static Integer toInteger(String value) {
		if (StringUtil.isEmptyTrim(value)) {
			return null;
		}
		try {
			return Integer.valueOf(value.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static Double toDouble(String value) {
		if (StringUtil.isEmptyTrim(value)) {
			return null;
		}
		try {
			return Double.valueOf(value.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
