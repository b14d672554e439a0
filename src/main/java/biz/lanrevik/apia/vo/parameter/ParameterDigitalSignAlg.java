/*
 * Renders a drop-down offering two fixed signature algorithm names, SHA256withRSA and SHA1withRSA,
 * selecting the one equal to value.
 */
package biz.lanrevik.apia.vo.parameter;

import com.talvalor.UserData;

public class ParameterDigitalSignAlg extends GlobalParameterVo {

	private static final long serialVersionUID = 5529552800130908349L;

	public ParameterDigitalSignAlg(String id, String value, UserData userData) {
		super(id, value, userData);
	}
	
	@Override public String generateHtml() {
		StringBuffer output = new StringBuffer();
		output.append("<select " + getHtmlIdName() + "  >");
			     
		output.append("<option value=\"SHA256withRSA\"");
		// Matching is exact and case-sensitive; value must be non-null, and any other text leaves
		// neither option selected.
		if(value.equals("SHA256withRSA"))
		{
			output.append("selected");
		}
		output.append(">SHA256withRSA</option>");
		
		output.append("<option value=\"SHA1withRSA\"");
		if(value.equals("SHA1withRSA"))
		{
			output.append("selected");
		}
		output.append(">SHA1withRSA</option>");
		
		output.append("</select>");
		return output.toString();
	}

}
