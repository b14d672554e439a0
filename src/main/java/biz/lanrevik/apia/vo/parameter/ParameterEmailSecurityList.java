/*
 * Renders the mail security setting as a select element with a validate['required'] class and four
 * options, codes 0 to 3. The option whose code equals the stored value is marked selected. Its
 * first three labels come from getLabelName and the last is fixed text.
 */
package biz.lanrevik.apia.vo.parameter;

import com.talvalor.UserData;

public class ParameterEmailSecurityList extends GlobalParameterVo{
	private static final long serialVersionUID = -2625399788040313658L;
	
	public ParameterEmailSecurityList(String paramName, String paramValue, UserData userData) {
		super(paramName, paramValue, userData);
	}

	@Override
	public String generateHtml() 
	{
		StringBuffer oTxt = new StringBuffer();

		oTxt.append("<select " + getHtmlIdName() + " class=\"validate['required']\" >");
		
		// Each option compares its code with the value itself, so a null or unlisted value matches
		// none of them and no option carries the selected attribute.
		oTxt.append("<option value='0' " + ("0".equals(value) ? "selected": "") + " >" + getLabelName("lblNo") + "</option>");

		oTxt.append("<option value='1' " + ("1".equals(value) ? "selected": "") + " >" + getLabelName("prmtMailSmtpSsl") + "</option>");		

		oTxt.append("<option value='2' " + ("2".equals(value) ? "selected": "") + " >" + getLabelName("prmtMailSmtpTls") + "</option>");
		
		oTxt.append("<option value='3' " + ("3".equals(value) ? "selected": "") + " >SSL / TLS</option>");

		oTxt.append("</select>");

		return oTxt.toString();
	} 

}
