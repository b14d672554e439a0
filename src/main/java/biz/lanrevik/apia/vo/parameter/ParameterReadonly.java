/*
 * Shows a parameter as a disabled text input in a full-width field wrapper, marked read-only from
 * the constructor. It contributes nothing to getParametersVo.
 */
package biz.lanrevik.apia.vo.parameter;

import com.talvalor.UserData;
import com.talvalor.vo.ParametersVo;

import java.util.Collection;

public class ParameterReadonly extends GlobalParameterVo {

	private static final long	serialVersionUID	= -7079247866067008205L;
	
	public ParameterReadonly(String name, String value, UserData uData) {
		super(name, value, uData);
		// Uses the inherited isReadonly flag, unlike ParameterString, which keeps its own readonly
		// field.
		isReadonly = true;
	}
	
	
	@Override
	public String getHtml() {
		// Non-field parameters are never treated as required.
		if (!isField) {
			isRequired = false;
		}
		StringBuffer b = new StringBuffer();
		b.append("<div class='field fieldFull'>");
		if (addLabel) {
			b.append(getHtmlTagLabel());
		}
		b.append(generateHtml());
		b.append("</div>");
		return b.toString();
	}


	@Override
	public String generateHtml() {
		StringBuffer html = new StringBuffer();
		// The disabled attribute alone makes the browser leave this input out of form submission.
		html.append("<input type='text' " + getHtmlIdName() + " value='" + escapeHtml(value) + "' disabled class=\"readonly\">");
		return html.toString();
	}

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


	/**
	 * Returns null rather than an empty collection, so callers must handle null.
	 */
	@Override
	public Collection<ParametersVo> getParametersVo() {
		return null;
	}


}
