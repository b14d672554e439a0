/*
 * Renders the forbidden-words filter choice as a select with three ForbiddenWordsFilterType
 * options. It also emits script that enables the filter file and token fields for either active
 * filter type. Option values and the script's comparisons both use the constants' string form, so
 * markup and handler stay matched.
 */
package biz.lanrevik.apia.vo.parameter;

import chat.core.ServerEngine.ForbiddenWordsFilterType;

import com.talvalor.UserData;

public class ParameterChatForbiddenFilter extends GlobalParameterVo {

	private static final long serialVersionUID = -7512785032447613019L;

	public ParameterChatForbiddenFilter(String imputtedName, String name, UserData imputtedUserRequest) {
		super(imputtedName, name, imputtedUserRequest);
	}

	@Override
	public String generateHtml() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("<select " + getHtmlIdName() + " >");

		// An option is marked selected only when the stored value equals its constant's text
		// exactly. If the value matches none of them, no option is marked and the browser shows
		// the first one, NONE.
		buffer.append("<option value='" + ForbiddenWordsFilterType.NONE.toString() + "' " + (ForbiddenWordsFilterType.NONE.toString().equals(value) ? "selected" : "") + " >" + getLabelName("lblChatDontFilter") + "</option>");
		buffer.append("<option value='" + ForbiddenWordsFilterType.REGEXPMSG.toString() + "' " + (ForbiddenWordsFilterType.REGEXPMSG.toString().equals(value) ? "selected" : "") + " >" + getLabelName("lblChatRegexpMsg") + "</option>");
		buffer.append("<option value='" + ForbiddenWordsFilterType.SEARCHSET.toString() + "' " + (ForbiddenWordsFilterType.SEARCHSET.toString().equals(value) ? "selected" : "") + " >" + getLabelName("lblChatSearchSet") + "</option>");

		buffer.append("</select>");

		return buffer.toString();
	}

	@Override
	public String generateJavaScript() {
		StringBuffer buffer = new StringBuffer();

		buffer.append("$('" + name + "').addEvent('change', function(evt) {" + "\r\n");
		buffer.append("\tvar value = this.options[this.selectedIndex].value;" + "\r\n");

		// Concatenation calls toString() on each constant, giving the same text used as option
		// values. For example, choosing REGEXPMSG or SEARCHSET enables both fields, while NONE
		// disables them.
		buffer.append("\tif (value == '" + ForbiddenWordsFilterType.REGEXPMSG + "' || value == '" + ForbiddenWordsFilterType.SEARCHSET + "') {" + "\r\n");
		buffer.append("\t\tenableElement('prmtChatForbFiltFile');" + "\r\n");
		buffer.append("\t\tenableElement('prmtChatForbFiltTkn');" + "\r\n");
		buffer.append("\t} else {" + "\r\n");
		buffer.append("\t\tdisableElement('prmtChatForbFiltFile');" + "\r\n");
		buffer.append("\t\tdisableElement('prmtChatForbFiltTkn');" + "\r\n");
		buffer.append("\t}" + "\r\n");
		buffer.append("});" + "\r\n");

		buffer.append("$('" + name + "').fireEvent('change');" + "\r\n");

		return (buffer.toString());
	}

}
