/*
 * Builds small HTML tag strings for radio inputs and images. Each create method opens with "<" and
 * the tag prefix, appends attributes made by formatAttribute, and closes with ">", so every result
 * is one start tag.
 */
package biz.lanrevik.apia.xml.html;

import biz.lanrevik.sdk.util.StringUtil;

public final class HtmlFactory {
	
	public static final String HTML_INPUT_RADIO = "input type='radio' ";
	public static final String HTML_IMG = "img ";

	public static final String ATTRIBUTE_NAME = "name";
	public static final String ATTRIBUTE_VALUE = "value";
	
	public static final String ATTRIBUTE_CHECKED = "checked=\"checked\"";

	
	public static final String ATTRIBUTE_CLASS = "class";

	public static final String ATTRIBUTE_SRC = "src";
	
	private static final String HTML_TAG_START = "<";
	private static final String HTML_TAG_END = ">";
	
	private HtmlFactory() {
	}

	/**
	 * Renders one attribute as name='value' followed by a space, so results can be appended back
	 * to back; a value that StringUtil.toString turns into null renders as an empty value.
	 */
	private static String formatAttribute(String attributeName, Object attributeValue){
		String value = StringUtil.toString(attributeValue);
		if(value==null){
			value = "";
		}
		return attributeName+"='"+value+"' ";
	}

	public static String createInputRadio(String htmlName, Object htmlValue){
		return createInputRadio(htmlName, htmlValue, false, null);
	}

	public static String createInputRadio(String htmlName, Object htmlValue, boolean checked, String cssClass){
		StringBuffer sb = new StringBuffer();
		sb.append(HTML_TAG_START);
		sb.append(HTML_INPUT_RADIO);
		sb.append(formatAttribute(ATTRIBUTE_NAME, htmlName));
		sb.append(formatAttribute(ATTRIBUTE_VALUE, htmlValue));
		// Attributes come out in a fixed order: name, value, then checked, then class, which is
		// skipped for a class that StringUtil.notEmpty rejects.
		if(checked){
			sb.append(ATTRIBUTE_CHECKED);
		}
		if(StringUtil.notEmpty(cssClass)){
			sb.append(formatAttribute(ATTRIBUTE_CLASS, cssClass));
		}
		sb.append(HTML_TAG_END);
		return sb.toString();
	}

	public static String createImage(String src){
		StringBuffer sb = new StringBuffer();
		sb.append(HTML_TAG_START);
		sb.append(HTML_IMG);
		sb.append(formatAttribute(ATTRIBUTE_SRC, src));
		sb.append(HTML_TAG_END);
		return sb.toString();
	}
}
