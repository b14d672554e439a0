/*
 * Builds the page script for a boolean parameter. The script enables the 'prmtSqlEscapeChar' field
 * when the select holds 'true' and disables it otherwise.
 */
package biz.lanrevik.apia.vo.parameter;

import com.talvalor.UserData;

public class ParameterBooleanEscapeLike extends ParameterBoolean {

	private static final long serialVersionUID = -2625399788040313658L;

	public ParameterBooleanEscapeLike(String imputtedName, String name, UserData imputtedUserRequest, boolean defaultValue) {
		super(imputtedName, name, imputtedUserRequest, defaultValue);
	}

	@Override
	public String generateJavaScript() {

		StringBuffer buffer = new StringBuffer();

		buffer.append("$('" + name + "').addEvent('change', function(evt) {" + "\r\n");
		buffer.append("\tvar value = this.options[this.selectedIndex].value;" + "\r\n");

		buffer.append("\tvar elements = ['prmtSqlEscapeChar'];" + "\r\n");

		buffer.append("\tif (value == 'true') {" + "\r\n");
		buffer.append("\t\tenableElements(elements);" + "\r\n");
		buffer.append("\t} else {" + "\r\n");
		buffer.append("\t\tdisableElements(elements);" + "\r\n");
		buffer.append("\t}" + "\r\n");
		buffer.append("});" + "\r\n");

		// Firing change once, right after binding, applies the rule to the initially selected
		// value. The field's state is then right before any user interaction.
		buffer.append("$('" + name + "').fireEvent('change');" + "\r\n");

		return (buffer.toString());
	}

}
