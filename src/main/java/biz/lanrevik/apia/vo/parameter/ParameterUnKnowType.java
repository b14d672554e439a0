/*
 * Shows a placeholder text for a parameter whose type code has no matching renderer, with the
 * type, name and value, and ignores both submission and ParametersVo collection.
 */
package biz.lanrevik.apia.vo.parameter;

import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.talvalor.UserData;
import com.talvalor.vo.ParametersVo;

import java.util.Collection;

public class ParameterUnKnowType extends GlobalParameterVo {

	private static final long	serialVersionUID	= -2625399788040313658L;
	
	private int type;

	public ParameterUnKnowType(String name, String value, int type, UserData uData) {
		super(name, value, uData);
		// Turning off the label and the field flag keeps this entry out of labelled field
		// rendering.
		this.addLabel = false;
		this.isField = false;
		this.type = type;
	}
	
	@Override
	public String generateHtml() {
		StringBuffer html = new StringBuffer();
		// Plain text, not a form control, so no value is posted back; name and value are
		// entity-escaped and type is printed as a number.
		html.append("Unknow parameter type: " + type  + " - " + escapeHtml(name) +" - " + escapeHtml(value));
		return html.toString();
	}

	/**
	 * Replaces &, <, >, " and ' with entities; null stays null and is then printed as "null".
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
	

	@Override
	public void setValue(HttpServletRequestResponse req) {
	}
	
	@Override
	public Collection<ParametersVo> getParametersVo() {
		return null;
	}
	
}
