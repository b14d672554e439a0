/*
 * Renders the chat ring algorithm as a select with four RingAlgorithmType options. It emits script
 * in which only the ROUNDROBIN choice enables the ring time field and the three group chat fields.
 * Option values and the script's comparison both use the constants' string form.
 */
package biz.lanrevik.apia.vo.parameter;

import chat.core.ServerEngine.RingAlgorithmType;

import com.talvalor.UserData;

public class ParameterChatRingAlgorithm extends GlobalParameterVo {

	private static final long serialVersionUID = -972914568386050847L;

	public ParameterChatRingAlgorithm(String imputtedName, String name, UserData imputtedUserRequest) {
		super(imputtedName, name, imputtedUserRequest);
	}

	@Override
	public String generateHtml() {
		StringBuffer buffer = new StringBuffer();
		// Each option is selected only when its text equals the stored value exactly. With no
		// match, the browser shows the first option, RINGALL.
		buffer.append("<select " + getHtmlIdName() + " >");

		buffer.append("<option value='" + RingAlgorithmType.RINGALL.toString() + "' " + (RingAlgorithmType.RINGALL.toString().equals(value) ? "selected" : "") + " >" + getLabelName("lblRingAll") + "</option>");
		buffer.append("<option value='" + RingAlgorithmType.ROUNDROBIN.toString() + "' " + (RingAlgorithmType.ROUNDROBIN.toString().equals(value) ? "selected" : "") + " >" + getLabelName("lblRoundRobin") + "</option>");
		buffer.append("<option value='" + RingAlgorithmType.LEASTRECENT.toString() + "' " + (RingAlgorithmType.LEASTRECENT.toString().equals(value) ? "selected" : "") + " >" + getLabelName("lblLeastRecent") + "</option>");
		buffer.append("<option value='" + RingAlgorithmType.FEWESTCALLS.toString() + "' " + (RingAlgorithmType.FEWESTCALLS.toString().equals(value) ? "selected" : "") + " >" + getLabelName("lblFewestCalls") + "</option>");

		buffer.append("</select>");

		return buffer.toString();
	}

	@Override
	public String generateJavaScript() {
		StringBuffer buffer = new StringBuffer();

		buffer.append("$('" + name + "').addEvent('change', function(evt) {" + "\r\n");
		buffer.append("\tvar value = this.options[this.selectedIndex].value;" + "\r\n");

		buffer.append("\tvar fields = ['prmtRingTime', 'prmtChatDoMaxGrouCht', 'prmtChatMaxGroupChat', 'prmtChatMaxUnattReq'];" + "\r\n");

		// Any choice other than ROUNDROBIN, for example LEASTRECENT or FEWESTCALLS, disables all
		// four listed fields.
		buffer.append("\tif (value == '" + RingAlgorithmType.ROUNDROBIN + "') {" + "\r\n");
		buffer.append("\t\tenableElements(fields);" + "\r\n");
		// After all four fields are enabled, the change event of 'prmtChatDoMaxGrouCht' is fired.
		// Any handler bound to it then runs again and can narrow the two limit fields this branch
		// has just enabled.
		buffer.append("\t\tvar prmtChatDoMaxGrouCht = $('prmtChatDoMaxGrouCht');" + "\r\n");
		buffer.append("\t\tprmtChatDoMaxGrouCht.fireEvent('change');" + "\r\n");
		buffer.append("\t} else {" + "\r\n");
		buffer.append("\t\tdisableElements(fields);" + "\r\n");
		buffer.append("\t}" + "\r\n");
		buffer.append("});" + "\r\n");

		buffer.append("$('" + name + "').fireEvent('change');" + "\r\n");

		return (buffer.toString());
	}

}
