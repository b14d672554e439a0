/*
 * Generates script for a boolean chat parameter whose default is fixed at false. While 'true' is
 * selected, the script enables the maximum group chat and maximum unattended request fields, and
 * disables them otherwise.
 */
package biz.lanrevik.apia.vo.parameter;

import com.talvalor.UserData;

public class ParameterChatRestrictGroupChatCount extends ParameterBoolean {

	private static final long serialVersionUID = -154279066264548057L;

	public ParameterChatRestrictGroupChatCount(String imputtedName, String name, UserData imputtedUserRequest) {
		super(imputtedName, name, imputtedUserRequest, false);
	}

	@Override
	public String generateJavaScript() {
		StringBuffer buffer = new StringBuffer();

		buffer.append("$('" + name + "').addEvent('change', function(evt) {" + "\r\n");
		buffer.append("\tvar value = this.options[this.selectedIndex].value;" + "\r\n");

		buffer.append("\tvar fields = ['prmtChatMaxGroupChat', 'prmtChatMaxUnattReq'];" + "\r\n");

		buffer.append("\tif (value == 'true') {" + "\r\n");
		buffer.append("\t\tenableElements(fields);" + "\r\n");
		buffer.append("\t} else {" + "\r\n");
		buffer.append("\t\tdisableElements(fields);" + "\r\n");
		buffer.append("\t}" + "\r\n");
		buffer.append("});" + "\r\n");

		// Firing change once after binding sets both fields from the initially selected value
		// instead of waiting for user input.
		buffer.append("$('" + name + "').fireEvent('change');" + "\r\n");

		return (buffer.toString());
	}

}
