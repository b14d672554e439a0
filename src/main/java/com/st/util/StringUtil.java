package com.st.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.sql.Timestamp;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * String helpers of the application. Those it shares with the SDK (emptiness, literal split,
 * replace and join, the XML, HTML, SQL and script escapes, numbers) are the SDK's StringUtil,
 * which the methods of the second part of this class call; the application's own are the
 * message parameters in the form of its labels (&lt;TOK1&gt;, &lt;TOK2&gt;...), CSV and cookie
 * values, LIKE conditions, the regular expressions a page checks masks and dates with, SQL
 * date-times and document links. Unlike the SDK's, it has no isEmpty(String...), so that
 * isEmpty(null) stays a test of one text.
 */
public class StringUtil {

	/** Separator of encodeString and decodeString when none is given. */
	public static final String DEFAULT_SEPARATOR = "|";

	/** Start of the message parameters that parseMessage replaces: TOKEN_START + n + TOKEN_END. */
	public static final String TOKEN_START = "<TOK";
	public static final String TOKEN_END = ">";

	/** The array without its last element (the same instances); null stays null, empty stays empty. */
	public static String[] removeLast(String[] arr) {
		if (arr == null) return null;
		if (arr.length == 0) return arr;
		return Arrays.copyOf(arr, arr.length - 1);
	}

	public static boolean inArray(String[] arr, String value) {
		if (arr == null) return false;
		for (String s : arr) {
			if (s == null ? value == null : s.equals(value)) return true;
		}
		return false;
	}

	/** Cuts the text into pieces of at most size characters (the last may be shorter). Null gives an empty array. */
	public static String[] split(String str, int size) {
		if (str == null) return new String[0];
		if (size <= 0 || str.length() <= size) return new String[] { str };
		String[] parts = new String[(str.length() + size - 1) / size];
		for (int i = 0; i < parts.length; i++) {
			parts[i] = str.substring(i * size, Math.min(str.length(), (i + 1) * size));
		}
		return parts;
	}

	public static String[] decodeString(String str) {
		return decodeString(str, DEFAULT_SEPARATOR);
	}

	public static String encodeString(String[] values) {
		return encodeString(values, DEFAULT_SEPARATOR);
	}

	/** The texts of the values joined by the separator (null as "null"). */
	public static String join(Object[] values, String separator) {
		if (values == null) return "";
		return join(separator, Arrays.asList(values));
	}

	/** The indexes of every occurrence of the character. */
	public static int[] positions(String str, char c) {
		if (str == null) return new int[0];
		int count = 0;
		for (int i = 0; i < str.length(); i++) {
			if (str.charAt(i) == c) count++;
		}
		int[] result = new int[count];
		int j = 0;
		for (int i = 0; i < str.length(); i++) {
			if (str.charAt(i) == c) result[j++] = i;
		}
		return result;
	}

	/** Replaces &lt;TOK1&gt;, &lt;TOK2&gt;... by the parameters in their order. */
	public static String parseMessage(String msg, Collection<?> params) {
		if (msg == null || params == null) return msg;
		String result = msg;
		int i = 1;
		for (Object p : params) {
			result = replace(result, TOKEN_START + i + TOKEN_END, p == null ? "" : p.toString());
			i++;
		}
		return result;
	}

	/** Replaces &lt;TOK1&gt; by the parameter. */
	public static String parseMessage(String msg, String param) {
		return parseMessage(msg, Arrays.asList(param));
	}

	public static String parseMessage(String msg, Object[] params) {
		if (params == null) return msg;
		return parseMessage(msg, Arrays.asList(params));
	}

	/**
	 * Splits a CSV line at the separator outside double quotes; each field is kept as written,
	 * quotes included, as DownloadUtil.decodeStr takes them off.
	 */
	public static String[] splitCsv(String line, String separator) {
		if (line == null) return new String[0];
		ArrayList<String> fields = new ArrayList<String>();
		StringBuilder field = new StringBuilder();
		boolean quoted = false;
		int i = 0;
		while (i < line.length()) {
			char c = line.charAt(i);
			if (quoted) {
				quoted = c != '"';
				field.append(c);
				i++;
			} else if (c == '"') {
				quoted = true;
				field.append(c);
				i++;
			} else if (line.startsWith(separator, i)) {
				fields.add(field.toString());
				field.setLength(0);
				i += separator.length();
			} else {
				field.append(c);
				i++;
			}
		}
		fields.add(field.toString());
		return fields.toArray(new String[fields.size()]);
	}

	/** Takes the CSV quotes off each field ("a ""b""" to a "b"). */
	public static String[] decodeCsv(String[] fields) {
		if (fields == null) return null;
		String[] result = new String[fields.length];
		for (int i = 0; i < fields.length; i++) {
			String f = fields[i];
			if (f != null && f.length() >= 2 && f.startsWith("\"") && f.endsWith("\"")) {
				f = replace(f.substring(1, f.length() - 1), "\"\"", "\"");
			}
			result[i] = f;
		}
		return result;
	}

	/**
	 * "like 'value' " for a where clause: the value's '*' become '%', quotes are doubled, and a
	 * value with no wildcard is matched as a prefix ('value%').
	 */
	public static String getLikeStatement(String value) {
		String v = replace(escapeSQL(noNull(value)), "*", "%");
		if (v.indexOf('%') < 0 && v.indexOf('_') < 0) v = v + "%";
		return "like '" + v + "' ";
	}

	/** The HTML text of a message body as it is shown: decoded entities and line breaks as &lt;br&gt;. */
	public static String ParseHTML(String str) {
		if (str == null) return null;
		return replace(replace(unEscapeFromHTML(str), "\r\n", "<br>"), "\n", "<br>");
	}

	/** For a value inside a quoted script string: the escape of escapeStr (which also writes "&lt;/" as "&lt;\\/"). */
	public static String escapeScriptStr(String str) {
		return escapeStr(str);
	}

	/** URL-encodes (UTF-8) a value for a cookie. */
	public static String escapeCookie(String str) {
		if (str == null) return null;
		try {
			return URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return str;
		}
	}

	/** Undoes escapeCookie and escapeCookie2. */
	public static String unEscapeCookie(String str) {
		if (str == null) return null;
		try {
			return URLDecoder.decode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return str;
		}
	}

	/** As escapeCookie, with blanks as %20 (as a script's encodeURIComponent writes them). */
	public static String escapeCookie2(String str) {
		return replace(escapeCookie(str), "+", "%20");
	}

	public static String unEscapeCookie2(String str) {
		return unEscapeCookie(str);
	}

	/**
	 * calcNumericRegExp as a script literal /^...$/ (separators escaped for a script's regular
	 * expression), with the thousands grouped when thouSep is given.
	 */
	public static String calcNumericRegExpJS(String mask, String decSep, String thouSep) {
		boolean group = notEmpty(thouSep) && thouSep.charAt(0) != 0;
		int decimals = 0;
		if (mask != null && mask.lastIndexOf('.') >= 0) decimals = mask.length() - mask.lastIndexOf('.') - 1;
		StringBuilder sb = new StringBuilder("/^-?");
		sb.append(group ? "(\\d{1,3}(" + jsQuote(thouSep) + "\\d{3})*|\\d+)" : "\\d+");
		if (decimals > 0) sb.append("(" + jsQuote(isEmpty(decSep) ? "." : decSep) + "\\d{0," + decimals + "})?");
		return sb.append("$/").toString();
	}

	/** The text with the characters special in a script's regular expression escaped. */
	private static String jsQuote(String str) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if ("\\^$.|?*+()[]{}/-".indexOf(c) >= 0) sb.append('\\');
			sb.append(c);
		}
		return sb.toString();
	}

	/** A regular expression "^...$" for dates written with a format such as "dd/MM/yyyy". */
	public static String calcDateRegExp(String format) {
		if (format == null) return null;
		StringBuilder sb = new StringBuilder("^");
		int i = 0;
		String f = format.trim();
		while (i < f.length()) {
			char c = f.charAt(i);
			int j = i;
			while (j < f.length() && f.charAt(j) == c) j++;
			int n = j - i;
			if (Character.isLetter(c)) {
				sb.append("\\d{" + (n == 1 ? "1,2" : String.valueOf(n)) + "}");
			} else {
				for (int k = 0; k < n; k++) sb.append(Pattern.quote(String.valueOf(c)));
			}
			i = j;
		}
		return sb.append("$").toString();
	}

	/** The encrypted part of a document link ".../shortUrl/doc/&lt;envId&gt;/&lt;encrypted&gt;"; other text comes back as is. */
	public static String getEncriptedDocIdFromUrl(String url) {
		if (url == null) return null;
		String marker = "shortUrl/doc/";
		int idx = url.indexOf(marker);
		if (idx < 0) return url;
		int slash = url.indexOf('/', idx + marker.length());
		if (slash < 0) return url;
		return url.substring(slash + 1);
	}
	/**
	 * A date-time in SQL form, "yyyy-MM-dd HH:mm:ss", also written with no blank between date
	 * and time; a date alone is midnight. Null or "" give null, as does a value in no such form.
	 */
	public static Date getStringAsTimestamp(String value) {
		if (isEmptyTrim(value)) return null;
		String v = value.trim();
		String[] formats = { "yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-ddHH:mm:ss.SSS", "yyyy-MM-ddHH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-ddHH:mm", "yyyy-MM-dd" };
		for (String f : formats) {
			SimpleDateFormat sdf = new SimpleDateFormat(f);
			sdf.setLenient(false);
			ParsePosition pos = new ParsePosition(0);
			Date d = sdf.parse(v, pos);
			if (d != null && pos.getIndex() == v.length()) return new Timestamp(d.getTime());
		}
		return null;
	}

	// ------------------------------------------------------------------ shared with the SDK

	public static boolean isEmpty(String value) {
		return biz.lanrevik.sdk.util.StringUtil.isEmpty(value);
	}

	public static boolean notEmpty(String value) {
		return biz.lanrevik.sdk.util.StringUtil.notEmpty(value);
	}

	public static boolean isEmptyTrim(String value) {
		return biz.lanrevik.sdk.util.StringUtil.isEmptyTrim(value);
	}

	public static boolean onlyOneNotEmpty(String... values) {
		return biz.lanrevik.sdk.util.StringUtil.onlyOneNotEmpty(values);
	}

	public static boolean allAreEmpty(String... values) {
		return biz.lanrevik.sdk.util.StringUtil.allAreEmpty(values);
	}

	public static String noNull(String value) {
		return biz.lanrevik.sdk.util.StringUtil.noNull(value);
	}

	public static boolean isTrue(String value) {
		return biz.lanrevik.sdk.util.StringUtil.isTrue(value);
	}

	public static boolean isIntegerNumber(String value) {
		return biz.lanrevik.sdk.util.StringUtil.isIntegerNumber(value);
	}

	public static boolean isDoubleNumber(String value) {
		return biz.lanrevik.sdk.util.StringUtil.isDoubleNumber(value);
	}

	public static boolean isValidName(String value) {
		return biz.lanrevik.sdk.util.StringUtil.isValidName(value);
	}

	public static String toString(Object value) {
		return biz.lanrevik.sdk.util.StringUtil.toString(value);
	}

	public static String toString(Object value, String defaultValue) {
		return biz.lanrevik.sdk.util.StringUtil.toString(value, defaultValue);
	}

	public static String toString(Throwable t) {
		return biz.lanrevik.sdk.util.StringUtil.toString(t);
	}

	public static String toString(Throwable t, boolean html) {
		return biz.lanrevik.sdk.util.StringUtil.toString(t, html);
	}

	public static String truncate(String value, int size) {
		return biz.lanrevik.sdk.util.StringUtil.truncate(value, size);
	}

	public static String toUTF8(String value) {
		return biz.lanrevik.sdk.util.StringUtil.toUTF8(value);
	}

	/** The SDK's split, but an empty value gives no element (its callers test length > 0 for none). */
	public static String[] split(String value, String separator) {
		return isEmpty(value) ? new String[0] : biz.lanrevik.sdk.util.StringUtil.split(value, separator);
	}

	public static String[] split(String value, String separator, boolean keepEmpty) {
		return biz.lanrevik.sdk.util.StringUtil.split(value, separator, keepEmpty);
	}

	public static ArrayList<String> splitToCol(String value, String separator) {
		return biz.lanrevik.sdk.util.StringUtil.splitToCol(value, separator);
	}

	public static ArrayList<Integer> splitToColInt(String value, String separator) {
		return biz.lanrevik.sdk.util.StringUtil.splitToColInt(value, separator);
	}

	public static String[] decodeString(String value, String separator) {
		return biz.lanrevik.sdk.util.StringUtil.decodeString(value, separator);
	}

	public static String encodeString(String[] values, String separator) {
		return biz.lanrevik.sdk.util.StringUtil.encodeString(values, separator);
	}

	public static String join(String separator, Object... values) {
		return biz.lanrevik.sdk.util.StringUtil.join(separator, values);
	}

	public static String join(String separator, Collection<?> values) {
		return biz.lanrevik.sdk.util.StringUtil.join(separator, values);
	}

	public static String replace(String value, String from, String to) {
		return biz.lanrevik.sdk.util.StringUtil.replace(value, from, to);
	}

	public static String replaceAll(String value, String from, String to) {
		return biz.lanrevik.sdk.util.StringUtil.replaceAll(value, from, to);
	}

	public static String removeSpecials(String value) {
		return biz.lanrevik.sdk.util.StringUtil.removeSpecials(value);
	}

	public static String escapeSQL(String value) {
		return biz.lanrevik.sdk.util.StringUtil.escapeSQL(value);
	}

	public static String escapeXML(String value) {
		return biz.lanrevik.sdk.util.StringUtil.escapeXML(value);
	}

	public static String escapeXML2(String value) {
		return biz.lanrevik.sdk.util.StringUtil.escapeXML2(value);
	}

	public static String escapeXML3(String value) {
		return biz.lanrevik.sdk.util.StringUtil.escapeXML3(value);
	}

	public static String escapeXML4(String value) {
		return biz.lanrevik.sdk.util.StringUtil.escapeXML4(value);
	}

	public static String escapeXML5(String value) {
		return biz.lanrevik.sdk.util.StringUtil.escapeXML5(value);
	}

	public static String unEscapeXML(String value) {
		return biz.lanrevik.sdk.util.StringUtil.unEscapeXML(value);
	}

	public static String unEscapeXML2(String value) {
		return biz.lanrevik.sdk.util.StringUtil.unEscapeXML2(value);
	}

	public static String escapeHTML(String value) {
		return biz.lanrevik.sdk.util.StringUtil.escapeHTML(value);
	}

	public static String unEscapeHTML(String value) {
		return biz.lanrevik.sdk.util.StringUtil.unEscapeHTML(value);
	}

	public static String unEscapeFromHTML(String value) {
		return biz.lanrevik.sdk.util.StringUtil.unEscapeFromHTML(value);
	}

	public static String parseBBCode(String value) {
		return biz.lanrevik.sdk.util.StringUtil.parseBBCode(value);
	}

	public static String escapeStr(String value) {
		return biz.lanrevik.sdk.util.StringUtil.escapeStr(value);
	}

	public static String fixFormulaInjection(String value) {
		return biz.lanrevik.sdk.util.StringUtil.fixFormulaInjection(value);
	}

	public static String removeFixFormulaInjection(String value) {
		return biz.lanrevik.sdk.util.StringUtil.removeFixFormulaInjection(value);
	}

	public static String calcNumericRegExp(String mask, String decimalSeparator, String groupSeparator, boolean separateThousands) {
		return biz.lanrevik.sdk.util.StringUtil.calcNumericRegExp(mask, decimalSeparator, groupSeparator, separateThousands);
	}
}
