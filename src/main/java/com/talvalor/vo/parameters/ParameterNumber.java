/*
 * Renders a numeric parameter as its label plus a number input with maxlength 3, prefilled with
 * the HTML-escaped value.
 */
package com.talvalor.vo.parameters;

import com.talvalor.UserData;

public class ParameterNumber extends StyleParametersVo {

	private static final long serialVersionUID = -8518458749706575263L;

	public ParameterNumber(String paramName, String value, UserData uData) {
		super(paramName, value, uData);
	}

	@Override
	public String generateHTML() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(getHTMLLabelTag());
		buffer.append("<label title=\"" + paramName + "\">");
		// For a null value, escapeHtml returns null and string concatenation writes the text
		// "null" into the value attribute.
		buffer.append("<input maxlength=\"3\" type=\"number\" name=\"" + paramName + "\" id=\"" + paramName + "\" value=\"" + escapeHtml(value) + "\" />");
		return buffer.toString();
	}

	private static String escapeHtml(String text) {
		if (text == null) {
			return null;
		}
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}

	@Override
	public boolean getOption() {
		return false;
	}

}
