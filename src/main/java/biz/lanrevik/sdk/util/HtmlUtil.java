package biz.lanrevik.sdk.util;

/**
 * HTML helpers: escaping text for HTML and taking the text out of an HTML fragment.
 */
public class HtmlUtil {

	/**
	 * Same as StringUtil.escapeHTML.
	 */
	public static String escapeHTML(String value) {
		return StringUtil.escapeHTML(value);
	}

	/**
	 * The text of an HTML fragment: comments, script and style elements and all tags are removed,
	 * &lt;br&gt; and block ends become line breaks, and entities are decoded. Null gives null.
	 */
	public static String removeTags(String html) {
		if (html == null) {
			return null;
		}
		String text = html.replaceAll("(?s)<!--.*?-->", "");
		text = text.replaceAll("(?is)<(script|style)\\b[^>]*>.*?</\\1\\s*>", "");
		text = text.replaceAll("(?i)<br\\s*/?>|</(p|div|li|tr)\\s*>", "\n");
		text = text.replaceAll("(?s)<[^>]*>", "");
		return StringUtil.unEscapeHTML(text);
	}
}
