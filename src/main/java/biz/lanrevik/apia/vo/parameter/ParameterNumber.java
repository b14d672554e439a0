/*
 * Renders a text input for a numeric parameter, escaping the current value and marking it
 * digit-only, and required when the constructor says so.
 */
package biz.lanrevik.apia.vo.parameter;

import com.talvalor.UserData;

public class ParameterNumber extends GlobalParameterVo {

	private static final long	serialVersionUID	= -2625399788040313658L;

	public ParameterNumber(String name, String value, UserData uData, boolean isRequired) {
		super(name, value, uData);
		this.isRequired = isRequired;
	}

	@Override
	public String generateHtml() {
		StringBuffer html = new StringBuffer();
		// With isRequired the class is validate['required','digit']; without it,
		// validate['digit'].
		html.append("<input type='text' " + getHtmlIdName() + " value='" + escapeHtml(value) + "' class=\"validate[" + (isRequired ? "'required'," : "") + "'digit']\" maxlength='50'>");
		return html.toString();
	}

	/**
	 * Entity-escapes &, <, >, " and '; null stays null.
	 */
	private static String escapeHtml(String s) {
		if (s == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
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
}
