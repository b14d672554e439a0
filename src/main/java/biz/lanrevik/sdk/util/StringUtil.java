package biz.lanrevik.sdk.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.text.Normalizer;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

/**
 * String helpers of the SDK: null-safe tests, literal split/replace/join, and the escapes used
 * when text goes into HTML, XML, SQL literals and JavaScript strings.
 */
public class StringUtil {

	/** Characters that start a formula in a spreadsheet cell. */
	private static final String FORMULA_CHARS = "=+-@\t\r";

	/** Prefix that makes a spreadsheet read a cell as plain text. */
	private static final String FORMULA_GUARD = "'";

	/**
	 * True for null and for "" (blanks are not empty).
	 */
	public static boolean isEmpty(String value) {
		return value == null || value.length() == 0;
	}

	/**
	 * True when no value is given or every value of the String[] is empty (the reverse of
	 * notEmpty(String[]) only for a single value). Typed Object so that isEmpty(null) still picks
	 * isEmpty(String) here and in the classes that extend this one.
	 */
	public static boolean isEmpty(Object values) {
		if (values == null) {
			return true;
		}
		for (String value : (String[]) values) {
			if (!isEmpty(value)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * True when both values are empty.
	 */
	public static boolean isEmpty(String value1, String value2) {
		return isEmpty(value1) && isEmpty(value2);
	}

	/**
	 * True for null and for text of blanks only.
	 */
	public static boolean isEmptyTrim(String value) {
		return value == null || value.trim().length() == 0;
	}

	public static boolean notEmpty(String value) {
		return !isEmpty(value);
	}

	/**
	 * True only when the array is not null and none of its elements is empty.
	 */
	public static boolean notEmpty(String[] values) {
		if (values == null) {
			return false;
		}
		for (String value : values) {
			if (isEmpty(value)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * True when exactly one of the values is not empty.
	 */
	public static boolean onlyOneNotEmpty(String... values) {
		int count = 0;
		for (int i = 0; values != null && i < values.length; i++) {
			if (notEmpty(values[i])) {
				count++;
			}
		}
		return count == 1;
	}

	/**
	 * True when no value is given or every value is empty.
	 */
	public static boolean allAreEmpty(String... values) {
		for (int i = 0; values != null && i < values.length; i++) {
			if (notEmpty(values[i])) {
				return false;
			}
		}
		return true;
	}

	/**
	 * "" for null, else the value itself.
	 */
	public static String noNull(String value) {
		return value == null ? "" : value;
	}

	/**
	 * The value, or defaultValue when the value is empty.
	 */
	public static String get(String value, String defaultValue) {
		return isEmpty(value) ? defaultValue : value;
	}

	/**
	 * Text of an object: null for null, the stack trace for a Throwable, else toString().
	 */
	public static String toString(Object value) {
		if (value == null) {
			return null;
		}
		if (value instanceof Throwable) {
			return toString((Throwable) value);
		}
		return value.toString();
	}

	/**
	 * Like toString(Object), but defaultValue for null.
	 */
	public static String toString(Object value, String defaultValue) {
		return value == null ? defaultValue : toString(value);
	}

	/**
	 * The full stack trace of the throwable, causes included; null for null.
	 */
	public static String toString(Throwable t) {
		if (t == null) {
			return null;
		}
		StringWriter writer = new StringWriter();
		t.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}

	/**
	 * The stack trace of the throwable; with html, each line is HTML-escaped and the lines are
	 * joined by "&lt;br&gt;" (blanks of the indentation as &amp;nbsp;). Null for null.
	 */
	public static String toString(Throwable t, boolean html) {
		String text = toString(t);
		if (!html || text == null) {
			return text;
		}
		StringBuilder sb = new StringBuilder();
		String[] lines = text.split("\\r?\\n");
		for (int i = 0; i < lines.length; i++) {
			if (i > 0) {
				sb.append("<br>");
			}
			String line = escapeHTML(lines[i]);
			int indent = 0;
			while (indent < line.length() && (line.charAt(indent) == ' ' || line.charAt(indent) == '\t')) {
				sb.append("&nbsp;&nbsp;");
				indent++;
			}
			sb.append(line.substring(indent));
		}
		return sb.toString();
	}

	/**
	 * True for "true", "t", "yes", "y", "si", "s", "on" and "1" (any case, blanks ignored).
	 */
	public static boolean isTrue(String value) {
		if (value == null) {
			return false;
		}
		String v = value.trim().toLowerCase();
		return "true".equals(v) || "t".equals(v) || "yes".equals(v) || "y".equals(v) || "si".equals(v)
				|| "s".equals(v) || "on".equals(v) || "1".equals(v);
	}

	/**
	 * Splits by a literal separator (no regular expression). Empty tokens are kept but a last one,
	 * as a separator may end each entry: "a##b" by "#" gives {"a", "", "b"} and "a#" gives {"a"}.
	 * A null value gives an empty array.
	 */
	public static String[] split(String value, String separator) {
		String[] tokens = split(value, separator, true);
		return tokens.length > 1 && tokens[tokens.length - 1].length() == 0 ? Arrays.copyOf(tokens, tokens.length - 1) : tokens;
	}

	/**
	 * split keeping every empty token (keepEmpty, so "a#" gives {"a", ""}) or dropping them, so
	 * "pdf,,doc" by "," without keepEmpty gives {"pdf", "doc"}.
	 */
	public static String[] split(String value, String separator, boolean keepEmpty) {
		if (value == null) {
			return new String[0];
		}
		if (isEmpty(separator)) {
			return new String[] { value };
		}
		ArrayList<String> tokens = new ArrayList<String>();
		int start = 0;
		int pos;
		while ((pos = value.indexOf(separator, start)) != -1) {
			tokens.add(value.substring(start, pos));
			start = pos + separator.length();
		}
		tokens.add(value.substring(start));
		if (keepEmpty) {
			return tokens.toArray(new String[tokens.size()]);
		}
		ArrayList<String> kept = new ArrayList<String>();
		for (String token : tokens) {
			if (token.length() > 0) {
				kept.add(token);
			}
		}
		return kept.toArray(new String[kept.size()]);
	}

	/**
	 * split as a list; an empty value gives an empty list.
	 */
	public static ArrayList<String> splitToCol(String value, String separator) {
		ArrayList<String> result = new ArrayList<String>();
		if (isEmpty(value)) {
			return result;
		}
		for (String token : split(value, separator)) {
			result.add(token);
		}
		return result;
	}

	/**
	 * split as a list of integers; empty tokens are skipped, a token that is not an integer
	 * throws NumberFormatException.
	 */
	public static ArrayList<Integer> splitToColInt(String value, String separator) {
		ArrayList<Integer> result = new ArrayList<Integer>();
		for (String token : splitToCol(value, separator)) {
			if (!isEmptyTrim(token)) {
				result.add(Integer.valueOf(token.trim()));
			}
		}
		return result;
	}

	/**
	 * Like split, but a null or empty value gives an empty array.
	 */
	public static String[] decodeString(String value, String separator) {
		if (isEmpty(value)) {
			return new String[0];
		}
		return split(value, separator);
	}

	/**
	 * Joins the values with the separator; null values are written as "". The reverse of
	 * decodeString.
	 */
	public static String encodeString(String[] values, String separator) {
		return join(separator, (Object[]) values);
	}

	/**
	 * Joins the text of the values with the separator; null values are written as "".
	 */
	public static String join(String separator, Object... values) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; values != null && i < values.length; i++) {
			if (i > 0) {
				sb.append(separator);
			}
			sb.append(toString(values[i], ""));
		}
		return sb.toString();
	}

	/**
	 * Joins the text of the elements with the separator; null elements are written as "".
	 */
	public static String join(String separator, Collection<?> values) {
		if (values == null) {
			return "";
		}
		return join(separator, values.toArray());
	}

	/**
	 * Replaces every occurrence of a literal text (no regular expression), in one pass. A null
	 * value gives null.
	 */
	public static String replace(String value, String from, String to) {
		if (value == null || isEmpty(from)) {
			return value;
		}
		StringBuilder sb = new StringBuilder();
		int start = 0;
		int pos;
		String with = noNull(to);
		while ((pos = value.indexOf(from, start)) != -1) {
			sb.append(value, start, pos).append(with);
			start = pos + from.length();
		}
		sb.append(value.substring(start));
		return sb.toString();
	}

	/**
	 * Replaces a literal text until none is left, so replaceAll("a///b", "//", "/") gives "a/b".
	 * When the replacement itself holds the text, one pass is made.
	 */
	public static String replaceAll(String value, String from, String to) {
		String result = replace(value, from, to);
		if (result == null || isEmpty(from) || noNull(to).contains(from)) {
			return result;
		}
		while (result.contains(from)) {
			result = replace(result, from, to);
		}
		return result;
	}

	/**
	 * Puts the parameters into the message, in the form of the labels: "<TOK1>" takes the first,
	 * "<TOK2>" the second, and so on. Unused markers stay as they are.
	 */
	public static String parseMessage(String message, Collection<?> params) {
		if (message == null || params == null) {
			return message;
		}
		String result = message;
		int i = 0;
		for (Iterator<?> it = params.iterator(); it.hasNext(); i++) {
			result = replace(result, "<TOK" + (i + 1) + ">", toString(it.next(), ""));
		}
		return result;
	}

	/**
	 * Same as parseMessage with a collection.
	 */
	public static String parseMessage(String message, Object[] params) {
		if (params == null) {
			return message;
		}
		ArrayList<Object> list = new ArrayList<Object>();
		for (Object param : params) {
			list.add(param);
		}
		return parseMessage(message, list);
	}

	/**
	 * Cuts the value to at most size characters. With dots, a longer value is cut to size - 3
	 * characters and ends in "...". A null value gives null.
	 */
	public static String sizeLimite(String value, int size, boolean dots) {
		if (value == null || value.length() <= size) {
			return value;
		}
		if (dots && size > 3) {
			return value.substring(0, size - 3) + "...";
		}
		return value.substring(0, size);
	}

	/**
	 * The first size characters of the value (the whole value when shorter); null gives null.
	 */
	public static String truncate(String value, int size) {
		if (value == null || value.length() <= size) {
			return value;
		}
		return value.substring(0, size);
	}

	/**
	 * True for an optionally signed whole number, such as "12" or "-3".
	 */
	public static boolean isIntegerNumber(String value) {
		return value != null && value.trim().matches("[+-]?\\d+");
	}

	/**
	 * True for a number with an optional sign and decimal part, such as "12", "-3.5" or ".5".
	 */
	public static boolean isDoubleNumber(String value) {
		return value != null && value.trim().matches("[+-]?(\\d+(\\.\\d*)?|\\.\\d+)");
	}

	/**
	 * True for a name made of letters, digits and "_", starting with a letter or "_".
	 */
	public static boolean isValidName(String value) {
		return value != null && value.matches("[A-Za-z_][A-Za-z0-9_]*");
	}

	/**
	 * Parses "dd/MM/yyyy HH:mm:ss", "dd/MM/yyyy HH:mm" or "dd/MM/yyyy" (tried in that order);
	 * null when empty or not a date in any of them.
	 */
	public static Timestamp getStringAsTimestamp(String value) {
		if (isEmptyTrim(value)) {
			return null;
		}
		String[] formats = { "dd/MM/yyyy HH:mm:ss", "dd/MM/yyyy HH:mm", "dd/MM/yyyy" };
		for (String format : formats) {
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			sdf.setLenient(false);
			try {
				String text = value.trim();
				ParsePosition pos = new ParsePosition(0);
				java.util.Date date = sdf.parse(text, pos);
				if (date == null || pos.getIndex() != text.length()) {
					throw new ParseException(text, pos.getIndex());
				}
				return new Timestamp(date.getTime());
			} catch (ParseException e) {
				// try the next format
			}
		}
		return null;
	}

	/**
	 * Escapes the five XML special characters: &amp; &lt; &gt; &quot; and &#39;.
	 */
	public static String escapeHTML(String value) {
		if (value == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(value.length() + 16);
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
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

	/**
	 * Reverse of escapeHTML; also turns the named accents of replaceHtmlAcents, &nbsp; and
	 * numeric references (&#NN; and &#xNN;) back into characters.
	 */
	public static String unEscapeHTML(String value) {
		if (value == null || value.indexOf('&') == -1) {
			return value;
		}
		StringBuilder sb = new StringBuilder(value.length());
		int i = 0;
		while (i < value.length()) {
			char c = value.charAt(i);
			int end = c == '&' ? value.indexOf(';', i) : -1;
			if (end != -1 && end - i <= 10) {
				String entity = value.substring(i + 1, end);
				String decoded = decodeEntity(entity);
				if (decoded != null) {
					sb.append(decoded);
					i = end + 1;
					continue;
				}
			}
			sb.append(c);
			i++;
		}
		return sb.toString();
	}

	/**
	 * Same as unEscapeHTML.
	 */
	public static String unEscapeFromHTML(String value) {
		return unEscapeHTML(value);
	}

	/** Accented letters and the HTML entity of each. */
	private static final String[][] ACCENTS = {
		{ "á", "&aacute;" }, { "é", "&eacute;" }, { "í", "&iacute;" }, { "ó", "&oacute;" }, { "ú", "&uacute;" },
		{ "Á", "&Aacute;" }, { "É", "&Eacute;" }, { "Í", "&Iacute;" }, { "Ó", "&Oacute;" }, { "Ú", "&Uacute;" },
		{ "à", "&agrave;" }, { "è", "&egrave;" }, { "ì", "&igrave;" }, { "ò", "&ograve;" }, { "ù", "&ugrave;" },
		{ "À", "&Agrave;" }, { "È", "&Egrave;" }, { "Ì", "&Igrave;" }, { "Ò", "&Ograve;" }, { "Ù", "&Ugrave;" },
		{ "â", "&acirc;" }, { "ê", "&ecirc;" }, { "î", "&icirc;" }, { "ô", "&ocirc;" }, { "û", "&ucirc;" },
		{ "Â", "&Acirc;" }, { "Ê", "&Ecirc;" }, { "Î", "&Icirc;" }, { "Ô", "&Ocirc;" }, { "Û", "&Ucirc;" },
		{ "ã", "&atilde;" }, { "õ", "&otilde;" }, { "Ã", "&Atilde;" }, { "Õ", "&Otilde;" },
		{ "ä", "&auml;" }, { "ë", "&euml;" }, { "ï", "&iuml;" }, { "ö", "&ouml;" }, { "ü", "&uuml;" },
		{ "Ä", "&Auml;" }, { "Ë", "&Euml;" }, { "Ï", "&Iuml;" }, { "Ö", "&Ouml;" }, { "Ü", "&Uuml;" },
		{ "ñ", "&ntilde;" }, { "Ñ", "&Ntilde;" }, { "ç", "&ccedil;" }, { "Ç", "&Ccedil;" },
		{ "¿", "&iquest;" }, { "¡", "&iexcl;" }, { "º", "&ordm;" }, { "ª", "&ordf;" }
	};

	/**
	 * Replaces accented letters (and ¿ ¡ º ª) by their named HTML entities, e.g. "á" by
	 * "&aacute;".
	 */
	public static String replaceHtmlAcents(String value) {
		if (value == null) {
			return null;
		}
		String result = value;
		for (String[] accent : ACCENTS) {
			result = replace(result, accent[0], accent[1]);
		}
		return result;
	}

	private static String decodeEntity(String entity) {
		if (entity.startsWith("#x") || entity.startsWith("#X")) {
			try {
				return new String(Character.toChars(Integer.parseInt(entity.substring(2), 16)));
			} catch (IllegalArgumentException e) {
				return null;
			}
		}
		if (entity.startsWith("#")) {
			try {
				return new String(Character.toChars(Integer.parseInt(entity.substring(1))));
			} catch (IllegalArgumentException e) {
				return null;
			}
		}
		switch (entity) {
			case "amp": return "&";
			case "lt": return "<";
			case "gt": return ">";
			case "quot": return "\"";
			case "apos": return "'";
			case "nbsp": return "\u00a0";
			default:
				for (String[] accent : ACCENTS) {
					if (accent[1].equals("&" + entity + ";")) {
						return accent[0];
					}
				}
				return null;
		}
	}

	/**
	 * Escapes the five XML special characters (&amp; &lt; &gt; &quot; &apos;), for element text
	 * and attribute values in either quote.
	 */
	public static String escapeXML(String value) {
		if (value == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(value.length() + 16);
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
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

	/**
	 * escapeXML, and also line feeds, carriage returns and tabs as character references, so they
	 * survive in an attribute value (a parser turns raw ones into blanks).
	 */
	public static String escapeXML2(String value) {
		String result = escapeXML(value);
		if (result == null) {
			return null;
		}
		result = replace(result, "\r", "&#13;");
		result = replace(result, "\n", "&#10;");
		return replace(result, "\t", "&#9;");
	}

	/**
	 * escapeXML without the control characters XML 1.0 does not allow (all below a blank except
	 * tab, line feed and carriage return), which are dropped.
	 */
	public static String escapeXML3(String value) {
		return escapeXML(removeInvalidXmlChars(value));
	}

	/**
	 * For element text: escapes only &amp; &lt; and &gt;, and drops the control characters XML
	 * 1.0 does not allow.
	 */
	public static String escapeXML4(String value) {
		String v = removeInvalidXmlChars(value);
		if (v == null) {
			return null;
		}
		return replace(replace(replace(v, "&", "&amp;"), "<", "&lt;"), ">", "&gt;");
	}

	/**
	 * escapeXML3, and every character beyond ASCII as a numeric reference (&#NNN;), for output
	 * whose encoding is not known.
	 */
	public static String escapeXML5(String value) {
		String v = escapeXML3(value);
		if (v == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(v.length());
		for (int i = 0; i < v.length(); i++) {
			int cp = v.codePointAt(i);
			if (cp > 127) {
				sb.append("&#").append(cp).append(';');
				if (Character.isSupplementaryCodePoint(cp)) {
					i++;
				}
			} else {
				sb.append((char) cp);
			}
		}
		return sb.toString();
	}

	/**
	 * Reverse of escapeXML: the five entities back into characters (&amp; last).
	 */
	public static String unEscapeXML(String value) {
		if (value == null) {
			return null;
		}
		String result = replace(value, "&lt;", "<");
		result = replace(result, "&gt;", ">");
		result = replace(result, "&quot;", "\"");
		result = replace(result, "&apos;", "'");
		result = replace(result, "&#39;", "'");
		return replace(result, "&amp;", "&");
	}

	/**
	 * Reverse of escapeXML2 and escapeXML5: the five entities and every numeric reference.
	 */
	public static String unEscapeXML2(String value) {
		if (value == null || value.indexOf('&') == -1) {
			return value;
		}
		StringBuilder sb = new StringBuilder(value.length());
		int i = 0;
		while (i < value.length()) {
			char c = value.charAt(i);
			int end = c == '&' ? value.indexOf(';', i) : -1;
			if (end != -1) {
				String entity = value.substring(i + 1, end);
				String decoded = entity.startsWith("#") || entity.equals("amp") || entity.equals("lt")
						|| entity.equals("gt") || entity.equals("quot") || entity.equals("apos") ? decodeEntity(entity) : null;
				if (decoded != null) {
					sb.append(decoded);
					i = end + 1;
					continue;
				}
			}
			sb.append(c);
			i++;
		}
		return sb.toString();
	}

	/**
	 * Same as escapeXML3 (text to go into an XML document).
	 */
	public static String toXml(String value) {
		return escapeXML3(value);
	}

	/**
	 * Doubles single quotes, for a value put inside a quoted SQL literal.
	 */
	public static String escapeSQL(String value) {
		return replace(value, "'", "''");
	}

	/**
	 * Escapes a value for a JavaScript string literal in either quote: backslash, both quotes,
	 * line breaks, tabs, and "&lt;/" (so the text cannot end a script element).
	 */
	public static String escapeStr(String value) {
		if (value == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(value.length() + 16);
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '\\': sb.append("\\\\"); break;
				case '\'': sb.append("\\'"); break;
				case '"': sb.append("\\\""); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				case '\t': sb.append("\\t"); break;
				case '/':
					sb.append(i > 0 && value.charAt(i - 1) == '<' ? "\\/" : "/");
					break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Guards a value written to a spreadsheet cell: a value that starts with =, +, -, @, tab or
	 * carriage return gets a leading "'" so it is not run as a formula.
	 */
	public static String fixFormulaInjection(String value) {
		if (isEmpty(value) || FORMULA_CHARS.indexOf(value.charAt(0)) == -1) {
			return value;
		}
		return FORMULA_GUARD + value;
	}

	/**
	 * Reverse of fixFormulaInjection: removes the "'" it added in front of a formula character.
	 */
	public static String removeFixFormulaInjection(String value) {
		if (value != null && value.length() > 1 && value.startsWith(FORMULA_GUARD)
				&& FORMULA_CHARS.indexOf(value.charAt(1)) != -1) {
			return value.substring(1);
		}
		return value;
	}

	/**
	 * Takes away accents and the like (á becomes a, ñ becomes n), for matching text regardless
	 * of them.
	 */
	public static String removeSpecials(String value) {
		if (value == null) {
			return null;
		}
		return Normalizer.normalize(value, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
	}

	/**
	 * Drops characters that cannot be shown: control characters other than tab and line breaks,
	 * the replacement character U+FFFD and unpaired surrogates.
	 */
	public static String removeUnknownChars(String value) {
		if (value == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '\t' || c == '\n' || c == '\r') {
				sb.append(c);
			} else if (Character.isHighSurrogate(c) && i + 1 < value.length() && Character.isLowSurrogate(value.charAt(i + 1))) {
				sb.append(c).append(value.charAt(++i));
			} else if (!Character.isISOControl(c) && c != '\ufffd' && !Character.isSurrogate(c)) {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Reads text whose UTF-8 bytes were taken as ISO-8859-1 characters (as a servlet container
	 * does with query strings) back as UTF-8. Null gives null.
	 */
	public static String toUTF8(String value) {
		if (value == null) {
			return null;
		}
		return new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
	}

	/**
	 * Turns the BBCode tags [b], [i], [u], [s], [url] and [url=...], [img] and [color=...] into
	 * HTML. Meant for text already escaped with escapeHTML; tags without a closing one stay.
	 */
	public static String parseBBCode(String value) {
		if (value == null) {
			return null;
		}
		String result = value;
		result = result.replaceAll("(?is)\\[b\\](.*?)\\[/b\\]", "<b>$1</b>");
		result = result.replaceAll("(?is)\\[i\\](.*?)\\[/i\\]", "<i>$1</i>");
		result = result.replaceAll("(?is)\\[u\\](.*?)\\[/u\\]", "<u>$1</u>");
		result = result.replaceAll("(?is)\\[s\\](.*?)\\[/s\\]", "<s>$1</s>");
		result = result.replaceAll("(?is)\\[url\\]((?:https?|ftp)://[^\\[\"]*?)\\[/url\\]", "<a href=\"$1\" target=\"_blank\">$1</a>");
		result = result.replaceAll("(?is)\\[url=((?:https?|ftp)://[^\\]\"]*)\\](.*?)\\[/url\\]", "<a href=\"$1\" target=\"_blank\">$2</a>");
		result = result.replaceAll("(?is)\\[img\\]((?:https?)://[^\\[\"]*?)\\[/img\\]", "<img src=\"$1\"/>");
		result = result.replaceAll("(?is)\\[color=(#?[A-Za-z0-9]+)\\](.*?)\\[/color\\]", "<span style=\"color:$1\">$2</span>");
		return result;
	}

	/**
	 * Regular expression that accepts a number written with a numeric mask such as "#,##0.00":
	 * an optional minus, the integer part (grouped by the group separator when separateThousands,
	 * else plain digits) and up to as many decimals as the mask has after its ".". The expression
	 * is anchored with ^ and $.
	 */
	public static String calcNumericRegExp(String mask, String decimalSeparator, String groupSeparator, boolean separateThousands) {
		int decimals = 0;
		if (mask != null && mask.lastIndexOf('.') != -1) {
			decimals = mask.length() - mask.lastIndexOf('.') - 1;
		}
		String dec = java.util.regex.Pattern.quote(isEmpty(decimalSeparator) ? "." : decimalSeparator);
		StringBuilder sb = new StringBuilder("^-?");
		if (separateThousands && notEmpty(groupSeparator)) {
			String grp = java.util.regex.Pattern.quote(groupSeparator);
			sb.append("(\\d{1,3}(").append(grp).append("\\d{3})*|\\d+)");
		} else {
			sb.append("\\d+");
		}
		if (decimals > 0) {
			sb.append("(").append(dec).append("\\d{1,").append(decimals).append("})?");
		}
		sb.append("$");
		return sb.toString();
	}

	private static String removeInvalidXmlChars(String value) {
		if (value == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c >= 0x20 || c == '\t' || c == '\n' || c == '\r') {
				if (c != '\ufffe' && c != '\uffff') {
					sb.append(c);
				}
			}
		}
		return sb.toString();
	}
}
