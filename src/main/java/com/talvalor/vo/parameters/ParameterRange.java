/*
 * Renders a slider from 0 to 1 in steps of 0.01, next to an output element that mirrors the
 * slider's value while it moves. It builds its own label and tooltip from getLabel and getTooltip
 * instead of calling getHTMLLabelTag.
 */
package com.talvalor.vo.parameters;

import com.talvalor.UserData;

public class ParameterRange extends StyleParametersVo {

	private static final long serialVersionUID = 8100856254553849685L;

	public ParameterRange(String paramName, String value, UserData uData) {
		super(paramName, value, uData);
	}

	@Override
	public String generateHTML() {
		StringBuffer buffer = new StringBuffer();
		// A null or empty value is replaced by "0.5" and written back to the field, so later
		// getValue calls also return "0.5".
		if(value == null || value.length() == 0) {
			value = "0.5";
		}
		buffer.append("<div class=\"field forcePadding\">");
		buffer.append("<label title=\"" + getTooltip() + "\"><span>" + getLabel() + "</span>");
		String encodedValue = escapeHtml(value);
		// The oninput handler copies the slider's value into the output element named paramName
		// plus "_out".
		buffer.append("<input type=\"range\" name=\"" + paramName + "\" id=\"" + paramName + "\"min=\"0\" max=\"1\" step=\"0.01\" value=\"" + encodedValue + "\" oninput=\"" + paramName + "_out.value = " + paramName + ".value\">");
		buffer.append("<output name=\"" + paramName + "_out\" id=\"" + paramName + "_out\" value=\"" + encodedValue + "\">" + encodedValue + "</output>");
		buffer.append("</label></div>");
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
