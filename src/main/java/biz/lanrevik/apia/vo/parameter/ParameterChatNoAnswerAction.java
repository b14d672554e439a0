/*
 * Renders the chat no-answer action as a select with three NoAnswerActionType options. It emits
 * script that enables the follow-up fields each action needs, then fires change once to apply the
 * initial selection. Option values and the script's comparisons both come from the constants'
 * string form, so they stay aligned.
 */
package biz.lanrevik.apia.vo.parameter;

import chat.core.ServerEngine.NoAnswerActionType;

import com.talvalor.UserData;

public class ParameterChatNoAnswerAction extends GlobalParameterVo {

	private static final long serialVersionUID = -7512785032447613019L;

	public ParameterChatNoAnswerAction(String imputtedName, String name, UserData imputtedUserRequest) {
		super(imputtedName, name, imputtedUserRequest);
	}

	@Override
	public String generateHtml() {
		StringBuffer buffer = new StringBuffer();
		// Each option below is marked selected only on an exact text match with the stored value.
		// With no match, none is marked and the browser falls back to the first option, NONE.
		buffer.append("<select " + getHtmlIdName() + " >");

		// LOS VALUE COINCIDEN CON LOS TIPOS DE ACCION EN ServerEngine.NoAnswerActionType

		buffer.append("<option value='" + NoAnswerActionType.NONE.toString() + "' " + (NoAnswerActionType.NONE.toString().equals(value) ? "selected" : "") + " >" + getLabelName("lblChatNoAction") + "</option>");
		buffer.append("<option value='" + NoAnswerActionType.HANGUP.toString() + "' " + (NoAnswerActionType.HANGUP.toString().equals(value) ? "selected" : "") + " >" + getLabelName("lblChatHangUp") + "</option>");
		buffer.append("<option value='" + NoAnswerActionType.TRANSFERGROUP.toString() + "' " + (NoAnswerActionType.TRANSFERGROUP.toString().equals(value) ? "selected" : "") + " >" + getLabelName("lblChatTransferToGroup") + "</option>");

		buffer.append("</select>");

		return buffer.toString();
	}

	@Override
	public String generateJavaScript() {
		StringBuffer buffer = new StringBuffer();

		buffer.append("$('" + name + "').addEvent('change', function(evt) {" + "\r\n");
		buffer.append("\tvar value = this.options[this.selectedIndex].value;" + "\r\n");

		// The three branches form a table: NONE disables time, message and group; HANGUP enables
		// time and message but not group; TRANSFERGROUP enables time and group but not message. A
		// value matching none of them leaves all three fields as they were.
		buffer.append("\tif (value == '" + NoAnswerActionType.NONE + "') {" + "\r\n");
		buffer.append("\t\tdisableElement('prmtChatNoAnsTime');" + "\r\n");
		buffer.append("\t\tdisableElement('prmtChatNoAnsMsg');" + "\r\n");
		buffer.append("\t\tdisableElement('prmtChatNoAnsGroup');" + "\r\n");
		buffer.append("\t} else if (value == '" + NoAnswerActionType.HANGUP + "') {" + "\r\n");
		buffer.append("\t\tenableElement('prmtChatNoAnsTime');" + "\r\n");
		buffer.append("\t\tenableElement('prmtChatNoAnsMsg');" + "\r\n");
		buffer.append("\t\tdisableElement('prmtChatNoAnsGroup');" + "\r\n");
		buffer.append("\t} else if (value == '" + NoAnswerActionType.TRANSFERGROUP + "') {" + "\r\n");
		buffer.append("\t\tenableElement('prmtChatNoAnsTime');" + "\r\n");
		buffer.append("\t\tdisableElement('prmtChatNoAnsMsg');" + "\r\n");
		buffer.append("\t\tenableElement('prmtChatNoAnsGroup');" + "\r\n");
		buffer.append("\t}" + "\r\n");
		buffer.append("});" + "\r\n");

		buffer.append("$('" + name + "').fireEvent('change');" + "\r\n");

		return (buffer.toString());
	}

}
