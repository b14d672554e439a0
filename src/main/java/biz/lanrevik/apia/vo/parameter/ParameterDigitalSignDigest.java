/*
 * Renders a drop-down offering the digest names SHA-256 and SHA1, selecting the one equal to
 * value.
 */
package biz.lanrevik.apia.vo.parameter;

import com.talvalor.UserData;

public class ParameterDigitalSignDigest extends GlobalParameterVo {

	private static final long serialVersionUID = -2463816591165604642L;

	public ParameterDigitalSignDigest(String id, String value, UserData userData) {
		super(id, value, userData);
	}
	
	@Override public String generateHtml() {
		StringBuffer output = new StringBuffer();
		output.append("<select " + getHtmlIdName() + "  >");
			     
		output.append("<option value=\"SHA-256\"");
		// Matching is exact and case-sensitive, so for instance 'SHA256' without the dash selects
		// nothing; value must be non-null.
		if(value.equals("SHA-256"))
		{
			output.append("selected");
		}
		output.append(">SHA-256</option>");
		
		output.append("<option value=\"SHA1\"");
		if(value.equals("SHA1"))
		{
			output.append("selected");
		}
		output.append(">SHA1</option>");
		
		output.append("</select>");
		return output.toString();
	}

}
