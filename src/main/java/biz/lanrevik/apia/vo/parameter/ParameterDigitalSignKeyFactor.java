/*
 * Renders a drop-down whose single option is RSA, marked selected only when value equals 'RSA'
 * exactly.
 */
package biz.lanrevik.apia.vo.parameter;

import com.talvalor.UserData;

public class ParameterDigitalSignKeyFactor extends GlobalParameterVo {

	private static final long serialVersionUID = -3576618278069281211L;

	public ParameterDigitalSignKeyFactor(String id, String value, UserData userData) {
		super(id, value, userData);
	}
	
	@Override public String generateHtml() {
		StringBuffer output = new StringBuffer();
		output.append("<select " + getHtmlIdName() + "  >");
			     
		output.append("<option value=\"RSA\"");
		// With one option the browser shows RSA whether or not it is marked selected; value must
		// be non-null.
		if(value.equals("RSA"))
		{
			output.append("selected");
		}
		output.append(">RSA</option>");
		
		output.append("</select>");
		return output.toString();
	}

}
