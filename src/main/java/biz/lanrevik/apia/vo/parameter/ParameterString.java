/*
 * Renders a text input for a string parameter with a configurable maxlength (default 50), optional
 * required validation and an optional disabled, read-only look. The escaped value is prefilled.
 */
package biz.lanrevik.apia.vo.parameter;

import com.talvalor.UserData;

public class ParameterString extends GlobalParameterVo {

	private static final long	serialVersionUID	= -2625399788040313658L;
	/**
	 * Local flag that controls only the disabled attribute and the readonly class; it is separate
	 * from the inherited isReadonly.
	 */
	private boolean readonly = false;
	private int maxLength = 50;

	public ParameterString(String name, String value, UserData uData, boolean isRequired, boolean readonly) {
		super(name, value, uData);
		this.isRequired = isRequired;
		this.readonly = readonly;
	}

	public ParameterString(String name, String value, UserData uData, boolean isRequired, boolean readonly, int maxLength) {
		super(name, value, uData);
		this.isRequired = isRequired;
		this.readonly = readonly;
		this.maxLength = maxLength;
	}


	/**
	 * The only constructor that sets the inherited isReadonly as well as the local readonly flag.
	 */
	public ParameterString(String name, String value, UserData uData, boolean isRequired, boolean readonly, boolean isReadonly, int maxLength) {
		super(name, value, uData);
		this.isRequired = isRequired;
		this.readonly = readonly;
		this.maxLength = maxLength;
		this.isReadonly = isReadonly;
	}
	
	@Override
	public String generateHtml() {
		StringBuffer html = new StringBuffer();
		// For required, editable input the class is validate['required']; for readonly it is
		// readonly, with the attribute disabled.
		html.append("<input type='text' " + getHtmlIdName() + " value='" + escapeHtml(value) + "' " + (readonly ? "disabled" : "") + " class=\"" + (readonly ? "readonly " : "") + (isRequired ? "validate['required'] " : "") + "\" maxlength='" + maxLength+ "'>");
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
	 * Returns maxLength boxed as an Integer, so 50 unless a constructor set another length.
	 */
	public Integer getLength() {
		return maxLength;
	}
	

}
