/*
 * Produces the page script for a boolean landing-page parameter that toggles two groups of fields
 * in opposite directions. When the select holds 'false', the four login template and page fields
 * are enabled and 'prmtLogLandPageEnv' is disabled; any other value reverses both.
 */
package biz.lanrevik.apia.vo.parameter;

import com.talvalor.UserData;

public class ParameterBooleanLoginLandingPage extends ParameterBoolean {

	private static final long serialVersionUID = -2625399788040313658L;

	/**
	 * The default value handed to the parent is fixed at false, not taken from the caller as in
	 * the sibling boolean parameters.
	 */
	public ParameterBooleanLoginLandingPage(String imputtedName, String name, UserData imputtedUserRequest) {
		super(imputtedName, name, imputtedUserRequest, false);
	}

	@Override
	public String generateJavaScript() {

		StringBuffer buffer = new StringBuffer();

		buffer.append("$('" + name + "').addEvent('change', function(evt) {" + "\r\n");
		buffer.append("\tvar value = this.options[this.selectedIndex].value;" + "\r\n");

		buffer.append("\tvar elements = ['prmtLoginTemplate','prmtLoginJspLogin','prmtLoginJspChgPwd','prmtLoginJspRqtPwd'];" + "\r\n");
		buffer.append("\tvar elements2 = ['prmtLogLandPageEnv'];" + "\r\n");

		buffer.append("\tif (value == 'false') {" + "\r\n");
		buffer.append("\t\tenableElements(elements);" + "\r\n");
		buffer.append("\t\tdisableElements(elements2);" + "\r\n");
		buffer.append("\t} else {" + "\r\n");
		buffer.append("\t\tdisableElements(elements);" + "\r\n");
		buffer.append("\t\tenableElements(elements2);" + "\r\n");
		buffer.append("\t}" + "\r\n");
		buffer.append("});" + "\r\n");

		buffer.append("$('" + name + "').fireEvent('change');" + "\r\n");

		return (buffer.toString());
	}

}
