/*
 * Renders a drop-down with three fixed codes, 0, 1 and 2, each labelled through getLabelName, and
 * marks as selected the option whose code equals value.
 */
package biz.lanrevik.apia.vo.parameter;

import com.talvalor.UserData;

public class ParameterChatTransferTask extends GlobalParameterVo {

	private static final long serialVersionUID = -2625399788040313658L;

	public ParameterChatTransferTask(String id, String value, UserData userData) {
		super(id, value, userData);
	}
	
	@Override public String generateHtml() {
		StringBuffer output = new StringBuffer();
		
		output.append("<select " + getHtmlIdName() + " >");
			// value is the argument of equals, so a null or unmatched value leaves no option
			// marked selected.
			output.append("<option value='0' " + (("0".equals(value))? "selected" : "") + " >" + getLabelName("lblNo") + "</option>");
			output.append("<option value='1' " + (("1".equals(value))? "selected" : "") + " >" + getLabelName("lblSi") + "</option>");
			output.append("<option value='2' " + (("2".equals(value))? "selected" : "") + " >" + getLabelName("lblParChatTipTransTask") + "</option>");
		output.append("</select>");
		
		return output.toString();
	}
	

}
