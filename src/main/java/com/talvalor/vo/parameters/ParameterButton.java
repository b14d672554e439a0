/*
 * Renders one parameter as its label followed by a button whose visible text is the HTML-escaped
 * value. Because getOption always returns false, the label gets the base class's non-option width
 * and the wrapper div gets no extra class.
 */
package com.talvalor.vo.parameters;

import com.talvalor.UserData;

public class ParameterButton extends StyleParametersVo {

	private static final long serialVersionUID = -1680248818386656847L;

	public ParameterButton(String paramName, String value, UserData uData) {
		super(paramName, value, uData);
	}

	@Override
	public String generateHTML() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(getHTMLLabelTag());
		// The id replaces every "prmt" in the name with "btn", so a name "prmtSave" gives
		// name="prmtSave" and id="btnSave".
		buffer.append("<button type=\"button\" class=\"genericBtn\" name=\"" + paramName + "\" id=\"" +  paramName.replace("prmt", "btn") + "\">" + escapeHtml(value) + "</button>");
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
