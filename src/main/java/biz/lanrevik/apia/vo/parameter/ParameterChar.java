/*
 * Renders a parameter as a required text input capped at three characters and pre-filled with the
 * current value.
 */
package biz.lanrevik.apia.vo.parameter;

import com.talvalor.UserData;

public class ParameterChar extends GlobalParameterVo {

	private static final long serialVersionUID = -2625399788040313658L;

	public ParameterChar(String imputtedName, String name, UserData imputtedUserRequest) {
		super(imputtedName, name, imputtedUserRequest);
	}

	@Override
	public String generateHtml() {

		StringBuffer buffer = new StringBuffer();
		// The required rule and the length cap exist only as markup attributes read in the
		// browser.
		buffer.append("<input type='text' " + getHtmlIdName() + " value='" + value + "' class=\"validate['required']\" maxlength='3'>");

		return (buffer.toString());
	}

}
