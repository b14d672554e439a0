/*
 * Generates script for a boolean chat parameter whose default is fixed at false. The script
 * enables the 'prmtChatReqLogAt' field only while 'true' is selected, and fires change once so the
 * initial selection is applied.
 */
package biz.lanrevik.apia.vo.parameter;

import com.talvalor.UserData;

public class ParameterChatDoUnattendedReqLog extends ParameterBoolean {

	private static final long serialVersionUID = -154279066264548057L;

	public ParameterChatDoUnattendedReqLog(String imputtedName, String name, UserData imputtedUserRequest) {
		super(imputtedName, name, imputtedUserRequest, false);
	}

	@Override
	public String generateJavaScript() {
		StringBuffer buffer = new StringBuffer();

		buffer.append("$('" + name + "').addEvent('change', function(evt) {" + "\r\n");
		// Reads the option's value attribute, which is then compared as text against 'true'.
		buffer.append("\tvar value = this.options[this.selectedIndex].value;" + "\r\n");

		buffer.append("\tvar fields = ['prmtChatReqLogAt'];" + "\r\n");

		buffer.append("\tif (value == 'true') {" + "\r\n");
		buffer.append("\t\tenableElements(fields);" + "\r\n");
		buffer.append("\t} else {" + "\r\n");
		buffer.append("\t\tdisableElements(fields);" + "\r\n");
		buffer.append("\t}" + "\r\n");
		buffer.append("});" + "\r\n");

		buffer.append("$('" + name + "').fireEvent('change');" + "\r\n");

		return (buffer.toString());
	}

}
