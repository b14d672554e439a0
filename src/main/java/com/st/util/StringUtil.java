package com.st.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String helpers of the application: emptiness checks, literal split and replace, the
 * escaping of values for XML, HTML, script strings, SQL literals and cookies (with their
 * reverse), message parameters (&lt;TOK1&gt;, &lt;TOK2&gt;...) and the regular expressions
 * that check numbers and dates typed with the environment's format.
 */
public class StringUtil {

	/** Separator of encodeString and decodeString when none is given. */
	public static final String DEFAULT_SEPARATOR = "|";

	/** Start of the message parameters that parseMessage replaces: TOKEN_START + n + TOKEN_END. */
	public static final String TOKEN_START = "<TOK";
	public static final String TOKEN_END = ">";

	/** First characters that make a spreadsheet take a cell as a formula. */
	private static final String FORMULA_STARTS = "=+-@\t\r";

	/** Quote put before a cell value to keep it as text. */
	private static final char FORMULA_GUARD = '\'';

	private static final Pattern BB_URL = Pattern.compile("\\[url=([^\\]]*)\\](.*?)\\[/url\\]", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final Pattern BB_URL_PLAIN = Pattern.compile("\\[url\\](.*?)\\[/url\\]", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final Pattern BB_COLOR = Pattern.compile("\\[color=([#a-zA-Z0-9]*)\\](.*?)\\[/color\\]", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final Pattern HTML_ENTITY = Pattern.compile("&(#[0-9]+|#[xX][0-9a-fA-F]+|[a-zA-Z]+);");
	private static final Pattern VALID_NAME = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");

	// ------------------------------------------------------------------ emptiness

	/** True for null or "" (no trim: a space is not empty). */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean notEmpty(String str) {
		return !isEmpty(str);
	}

	/** True for null or a text of blanks only. */
	public static boolean isEmptyTrim(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** True when exactly one of the texts is not empty (null counts as empty). */
	public static boolean onlyOneNotEmpty(String... strs) {
		int count = 0;
		if (strs != null) {
			for (String s : strs) {
				if (notEmpty(s)) count++;
			}
		}
		return count == 1;
	}

	/** True when no text is non-empty (null counts as empty). */
	public static boolean allAreEmpty(String... strs) {
		if (strs != null) {
			for (String s : strs) {
				if (notEmpty(s)) return false;
			}
		}
		return true;
	}

	/** The text, or "" for null. */
	public static String noNull(String str) {
		return str == null ? "" : str;
	}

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

	/** True for "true", "on", "1", "t", "s", "y", "yes" and "si" (case ignored): the values of a checked box or flag. */
	public static boolean isTrue(String str) {
		if (str == null) return false;
		String s = str.trim().toLowerCase();
		return "true".equals(s) || "on".equals(s) || "1".equals(s) || "t".equals(s) || "s".equals(s) || "y".equals(s) || "yes".equals(s) || "si".equals(s);
	}

	public static boolean isIntegerNumber(String str) {
		if (isEmptyTrim(str)) return false;
		try {
			Long.parseLong(str.trim());
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	public static boolean isDoubleNumber(String str) {
		if (isEmptyTrim(str)) return false;
		try {
			Double.parseDouble(str.trim());
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/** A name of letters, digits and '_' that does not start with a digit. */
	public static boolean isValidName(String name) {
		return name != null && VALID_NAME.matcher(name).matches();
	}

	// ------------------------------------------------------------------ conversion

	/** The text of the object, or "" for null. */
	public static String toString(Object obj) {
		return obj == null ? "" : obj.toString();
	}

	/** The text of the object, or def for null. */
	public static String toString(Object obj, String def) {
		return obj == null ? def : obj.toString();
	}

	/** The stack trace of the exception. */
	public static String toString(Throwable t) {
		if (t == null) return "";
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		t.printStackTrace(pw);
		pw.flush();
		return sw.toString();
	}

	/** The stack trace of the exception; with html, escaped and with one line per &lt;br&gt;. */
	public static String toString(Throwable t, boolean html) {
		String trace = toString(t);
		if (!html) return trace;
		return replace(replace(escapeHTML(trace), "\r", ""), "\n", "<br>");
	}

	/** Cuts the text to at most max characters; null stays null. */
	public static String truncate(String str, int max) {
		if (str == null || str.length() <= max) return str;
		return str.substring(0, max);
	}

	/** Reads text that was decoded as ISO-8859-1 from UTF-8 bytes again as UTF-8. */
	public static String toUTF8(String str) {
		if (str == null) return null;
		return new String(str.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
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
			try {
				java.text.ParsePosition pos = new java.text.ParsePosition(0);
				Date d = sdf.parse(v, pos);
				if (d != null && pos.getIndex() == v.length()) return new Timestamp(d.getTime());
			} catch (RuntimeException e) {
				// next format
			}
		}
		return null;
	}

	// ------------------------------------------------------------------ split, join, replace

	/** Splits at each occurrence of the literal separator; empty parts are kept. Null gives an empty array. */
	public static String[] split(String str, String separator) {
		if (str == null) return new String[0];
		if (isEmpty(separator)) return new String[] { str };
		ArrayList<String> parts = new ArrayList<String>();
		int start = 0;
		int idx;
		while ((idx = str.indexOf(separator, start)) >= 0) {
			parts.add(str.substring(start, idx));
			start = idx + separator.length();
		}
		parts.add(str.substring(start));
		return parts.toArray(new String[parts.size()]);
	}

	/** The parts of split as a list, without the empty ones. */
	public static Collection<String> splitToCol(String str, String separator) {
		Collection<String> result = new ArrayList<String>();
		if (isEmpty(str)) return result;
		for (String s : split(str, separator)) {
			if (notEmpty(s)) result.add(s);
		}
		return result;
	}

	/** The parts of split as integers, without the empty ones. */
	public static Collection<Integer> splitToColInt(String str, String separator) {
		Collection<Integer> result = new ArrayList<Integer>();
		for (String s : splitToCol(str, separator)) {
			if (notEmpty(s.trim())) result.add(Integer.valueOf(s.trim()));
		}
		return result;
	}

	public static String[] decodeString(String str) {
		return decodeString(str, DEFAULT_SEPARATOR);
	}

	/** The parts of the text between separators (as split). */
	public static String[] decodeString(String str, String separator) {
		return split(str, separator);
	}

	public static String encodeString(String[] values) {
		return encodeString(values, DEFAULT_SEPARATOR);
	}

	/** The values joined by the separator (null as ""); decodeString gives them back. */
	public static String encodeString(String[] values, String separator) {
		if (values == null) return "";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			if (i > 0) sb.append(separator);
			sb.append(noNull(values[i]));
		}
		return sb.toString();
	}

	/** The texts of the values joined by the separator (null as "null"). */
	public static String join(String separator, Object... values) {
		if (values == null) return "";
		return join(separator, Arrays.asList(values));
	}

	public static String join(String separator, Collection<?> values) {
		if (values == null) return "";
		StringBuilder sb = new StringBuilder();
		Iterator<?> it = values.iterator();
		while (it.hasNext()) {
			sb.append(String.valueOf(it.next()));
			if (it.hasNext()) sb.append(separator);
		}
		return sb.toString();
	}

	/** Replaces every occurrence of the literal text find (no regular expression); null stays null. */
	public static String replace(String str, String find, String replacement) {
		if (str == null || isEmpty(find)) return str;
		int idx = str.indexOf(find);
		if (idx < 0) return str;
		if (replacement == null) replacement = "";
		StringBuilder sb = new StringBuilder(str.length());
		int start = 0;
		while (idx >= 0) {
			sb.append(str, start, idx).append(replacement);
			start = idx + find.length();
			idx = str.indexOf(find, start);
		}
		sb.append(str.substring(start));
		return sb.toString();
	}

	/** As replace: every occurrence of the literal text. */
	public static String replaceAll(String str, String find, String replacement) {
		return replace(str, find, replacement);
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

	public static String parseMessage(String msg, Object[] params) {
		if (params == null) return msg;
		return parseMessage(msg, Arrays.asList(params));
	}

	/** Accents and other marks taken off letters (á to a, ñ to n). */
	public static String removeSpecials(String str) {
		if (str == null) return null;
		String decomposed = Normalizer.normalize(str, Normalizer.Form.NFD);
		return decomposed.replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
	}

	// ------------------------------------------------------------------ CSV

	/**
	 * Splits a CSV line at the separator outside double quotes; quoted fields lose their quotes
	 * and "" inside them stands for one quote.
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
				if (c == '"') {
					if (i + 1 < line.length() && line.charAt(i + 1) == '"') {
						field.append('"');
						i++;
					} else {
						quoted = false;
					}
				} else {
					field.append(c);
				}
				i++;
			} else if (c == '"') {
				quoted = true;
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

	// ------------------------------------------------------------------ SQL

	/** Doubles the single quotes, for a value put between quotes in SQL; null stays null. */
	public static String escapeSQL(String str) {
		return replace(str, "'", "''");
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

	// ------------------------------------------------------------------ XML and HTML

	/** Escapes &amp; &lt; &gt; " and ' as entities. */
	public static String escapeXML(String str) {
		if (str == null) return null;
		StringBuilder sb = new StringBuilder(str.length() + 16);
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/** Undoes escapeXML. */
	public static String unEscapeXML(String str) {
		if (str == null) return null;
		return replace(replace(replace(replace(replace(replace(str, "&lt;", "<"), "&gt;", ">"), "&quot;", "\""), "&apos;", "'"), "&#39;", "'"), "&amp;", "&");
	}

	/** Writes line feeds, carriage returns and tabs as character references, so that an attribute keeps them. */
	public static String escapeXML2(String str) {
		if (str == null) return null;
		return replace(replace(replace(str, "\n", "&#10;"), "\r", "&#13;"), "\t", "&#9;");
	}

	/** Undoes escapeXML2. */
	public static String unEscapeXML2(String str) {
		if (str == null) return null;
		return replace(replace(replace(str, "&#10;", "\n"), "&#13;", "\r"), "&#9;", "\t");
	}

	/** For a value between single quotes: escapes &amp; &lt; &gt; and '. */
	public static String escapeXML3(String str) {
		if (str == null) return null;
		return replace(replace(replace(replace(str, "&", "&amp;"), "<", "&lt;"), ">", "&gt;"), "'", "&apos;");
	}

	/** As escapeXML3, after dropping the characters that XML 1.0 does not allow. */
	public static String escapeXML4(String str) {
		if (str == null) return null;
		StringBuilder sb = new StringBuilder(str.length());
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (c == 0x9 || c == 0xA || c == 0xD || (c >= 0x20 && c <= 0xFFFD)) sb.append(c);
		}
		return escapeXML3(sb.toString());
	}

	/** For a value between double quotes: escapes &amp; &lt; &gt; and ". */
	public static String escapeXML5(String str) {
		if (str == null) return null;
		return replace(replace(replace(replace(str, "&", "&amp;"), "<", "&lt;"), ">", "&gt;"), "\"", "&quot;");
	}

	/** Escapes &amp; &lt; &gt; " and ' for HTML text and attributes. */
	public static String escapeHTML(String str) {
		if (str == null) return null;
		StringBuilder sb = new StringBuilder(str.length() + 16);
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/** Undoes escapeHTML. */
	public static String unEscapeHTML(String str) {
		if (str == null) return null;
		return replace(replace(replace(replace(replace(replace(str, "&lt;", "<"), "&gt;", ">"), "&quot;", "\""), "&#39;", "'"), "&apos;", "'"), "&amp;", "&");
	}

	/** Decodes the HTML entities of a text: numeric ones, the XML ones, &amp;nbsp; and the Latin-1 letters. */
	public static String unEscapeFromHTML(String str) {
		if (str == null) return null;
		Matcher m = HTML_ENTITY.matcher(str);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String ent = m.group(1);
			String rep = null;
			if (ent.startsWith("#x") || ent.startsWith("#X")) {
				rep = new String(Character.toChars(Integer.parseInt(ent.substring(2), 16)));
			} else if (ent.startsWith("#")) {
				rep = new String(Character.toChars(Integer.parseInt(ent.substring(1))));
			} else {
				rep = namedEntity(ent);
			}
			m.appendReplacement(sb, Matcher.quoteReplacement(rep != null ? rep : m.group()));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	private static final String[] NAMED_ENTITIES = { "amp", "&", "lt", "<", "gt", ">", "quot", "\"", "apos", "'", "nbsp", " ",
			"aacute", "\u00e1", "eacute", "\u00e9", "iacute", "\u00ed", "oacute", "\u00f3", "uacute", "\u00fa",
			"Aacute", "\u00c1", "Eacute", "\u00c9", "Iacute", "\u00cd", "Oacute", "\u00d3", "Uacute", "\u00da",
			"ntilde", "\u00f1", "Ntilde", "\u00d1", "uuml", "\u00fc", "Uuml", "\u00dc", "ccedil", "\u00e7", "Ccedil", "\u00c7",
			"iquest", "\u00bf", "iexcl", "\u00a1", "ordm", "\u00ba", "ordf", "\u00aa", "euro", "\u20ac", "copy", "\u00a9", "reg", "\u00ae" };

	private static String namedEntity(String name) {
		for (int i = 0; i < NAMED_ENTITIES.length; i += 2) {
			if (NAMED_ENTITIES[i].equals(name)) return NAMED_ENTITIES[i + 1];
		}
		return null;
	}

	/** The HTML text of a message body as it is shown: decoded entities and line breaks as &lt;br&gt;. */
	public static String ParseHTML(String str) {
		if (str == null) return null;
		return replace(replace(unEscapeFromHTML(str), "\r\n", "<br>"), "\n", "<br>");
	}

	/** Turns the BBCode tags [b] [i] [u] [s] [br] [color=x] and [url] of an (already escaped) text into HTML. */
	public static String parseBBCode(String str) {
		if (str == null) return null;
		String result = str;
		String[] simple = { "b", "i", "u", "s" };
		for (String t : simple) {
			result = result.replaceAll("(?i)\\[" + t + "\\]", "<" + t + ">").replaceAll("(?i)\\[/" + t + "\\]", "</" + t + ">");
		}
		result = result.replaceAll("(?i)\\[br\\]", "<br>");
		result = BB_COLOR.matcher(result).replaceAll("<span style=\"color:$1\">$2</span>");
		result = BB_URL.matcher(result).replaceAll("<a href=\"$1\" target=\"_blank\">$2</a>");
		result = BB_URL_PLAIN.matcher(result).replaceAll("<a href=\"$1\" target=\"_blank\">$1</a>");
		return result;
	}

	// ------------------------------------------------------------------ script strings

	/** For a value inside a quoted script string: backslashes, quotes and line breaks escaped. */
	public static String escapeStr(String str) {
		if (str == null) return null;
		StringBuilder sb = new StringBuilder(str.length() + 8);
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			switch (c) {
			case '\\': sb.append("\\\\"); break;
			case '\'': sb.append("\\'"); break;
			case '"': sb.append("\\\""); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '\t': sb.append("\\t"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/** As escapeStr, and "&lt;/" written "&lt;\/" so that the text cannot close a script block. */
	public static String escapeScriptStr(String str) {
		return replace(escapeStr(str), "</", "<\\/");
	}

	// ------------------------------------------------------------------ cookies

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

	// ------------------------------------------------------------------ spreadsheets

	/** Puts a quote before a cell text that a spreadsheet would take as a formula (=, +, -, @). */
	public static String fixFormulaInjection(String str) {
		if (isEmpty(str)) return str;
		if (FORMULA_STARTS.indexOf(str.charAt(0)) >= 0) return FORMULA_GUARD + str;
		return str;
	}

	/** Undoes fixFormulaInjection. */
	public static String removeFixFormulaInjection(String str) {
		if (str != null && str.length() > 1 && str.charAt(0) == FORMULA_GUARD && FORMULA_STARTS.indexOf(str.charAt(1)) >= 0) return str.substring(1);
		return str;
	}

	// ------------------------------------------------------------------ masks

	/**
	 * A regular expression "^...$" for numbers written with a mask such as "#,##0.00": the
	 * integer digits (grouped by thouSep when separateThousands), then at most as many decimals
	 * as the mask has after its '.', after decSep.
	 */
	public static String calcNumericRegExp(String mask, String decSep, String thouSep, boolean separateThousands) {
		String dec = Pattern.quote(isEmpty(decSep) ? "." : decSep);
		String thou = Pattern.quote(isEmpty(thouSep) ? "," : thouSep);
		int decimals = 0;
		if (mask != null && mask.lastIndexOf('.') >= 0) decimals = mask.length() - mask.lastIndexOf('.') - 1;
		String integer = separateThousands && notEmpty(thouSep) ? "(\\d{1,3}(" + thou + "\\d{3})*|\\d+)" : "\\d+";
		String decimal = decimals > 0 ? "(" + dec + "\\d{0," + decimals + "})?" : "";
		return "^-?" + integer + decimal + "$";
	}

	/** calcNumericRegExp as a script literal /^...$/, with thousands grouped when thouSep is given. */
	public static String calcNumericRegExpJS(String mask, String decSep, String thouSep) {
		boolean group = notEmpty(thouSep) && !"0".equals(thouSep) && thouSep.charAt(0) != 0;
		String re = calcNumericRegExp(mask, decSep, group ? thouSep : "", group);
		return "/" + replace(replace(re, "\\Q", ""), "\\E", "").replace("/", "\\/") + "/";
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

	// ------------------------------------------------------------------ documents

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
}
