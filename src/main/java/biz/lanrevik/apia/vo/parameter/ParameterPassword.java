/*
 * Renders a password input that never carries the stored value, and script that makes the field
 * required only while nothing is stored or something has been typed.
 */
package biz.lanrevik.apia.vo.parameter;

import com.talvalor.UserData;

public class ParameterPassword extends GlobalParameterVo {

	private static final long	serialVersionUID	= -2625399788040313658L;
	private boolean readonly = false;
	/**
	 * True only when no value is stored (null or empty) and isRequired, so an existing password
	 * may be left blank.
	 */
	private boolean required = false;

	public ParameterPassword(String name, String value, UserData uData, boolean isRequired, boolean readonly) {
		super(name, value, uData);
		this.isRequired = isRequired;
		this.readonly = readonly;
		this.required = (this.value == null || this.value.isEmpty()) && isRequired;
	}

	@Override
	public String generateHtml() {
		StringBuffer html = new StringBuffer();
		// No value attribute is written, so the stored password is not sent to the page.
		html.append("<input type='password' " + getHtmlIdName() + (readonly ? "disabled" : "") + " class=\""+ (readonly ? "readonly ": "") + (required ? "validate['required'] " : "") + "\" maxlength='50'>");
		return html.toString();
	}

	@Override
	public String generateJavaScript() {
		StringBuffer html = new StringBuffer();
		// Recomputed here as true only when no value is stored (null or empty) and isRequired.
		boolean jsRequired = (value == null || value.isEmpty()) && isRequired;
		html.append("registerPassword($('"+name+"'), "+jsRequired+");"+"\r\n");
		html.append("$('"+name+"').addEvent('keyup',function(e){"+"\r\n");
		// On each keystroke the field is registered again, required exactly when it is non-empty.
		html.append("  registerPassword(this, this.value!='');\r\n");
		html.append("});\r\n");
		return html.toString();
	}
	
}
