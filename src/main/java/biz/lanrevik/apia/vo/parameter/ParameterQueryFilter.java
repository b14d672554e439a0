/*
 * Renders a required select of eight filter operators coded 1 to 8, each labelled through
 * getLabelName, with the option whose code string equals value marked selected.
 */
package biz.lanrevik.apia.vo.parameter;

import com.talvalor.UserData;

public class ParameterQueryFilter extends GlobalParameterVo {

	private static final long	serialVersionUID	= -2625399788040313658L;

	public ParameterQueryFilter(String name, String value, UserData uData) {
		super(name, value, uData);
	}

	@Override
	public String generateHtml() {
		StringBuffer html = new StringBuffer();
		html.append("<select " + getHtmlIdName() + " class=\"validate['required']\" >");
		// Matching is by string, so value "3" selects the lblFilLikLef option; a null or
		// non-matching value, such as " 3", selects none.
		html.append("<option value='1' " + (Integer.toString(1).equals(value) ? "selected" : "") + " >" + getLabelName("lblFilEqu") + "</option>");
		html.append("<option value='2' " + (Integer.toString(2).equals(value) ? "selected" : "") + " >" + getLabelName("lblFilLikRig") + "</option>");
		html.append("<option value='3' " + (Integer.toString(3).equals(value) ? "selected" : "") + " >" + getLabelName("lblFilLikLef") + "</option>");
		html.append("<option value='4' " + (Integer.toString(4).equals(value) ? "selected" : "") + " >" + getLabelName("lblFilLik") + "</option>");
		html.append("<option value='5' " + (Integer.toString(5).equals(value) ? "selected" : "") + " >" + getLabelName("lblFilNotEqu") + "</option>");
		html.append("<option value='6' " + (Integer.toString(6).equals(value) ? "selected" : "") + " >" + getLabelName("lblFilNotLikRig") + "</option>");
		html.append("<option value='7' " + (Integer.toString(7).equals(value) ? "selected" : "") + " >" + getLabelName("lblFilNotLikLef") + "</option>");
		html.append("<option value='8' " + (Integer.toString(8).equals(value) ? "selected" : "") + " >" + getLabelName("lblFilNotLik") + "</option>");
		html.append("</select>");
		return html.toString();
	}
}
