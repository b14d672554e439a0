/*
 * Renders the parameter as a required select between Login and Full, which post the strings false
 * and true; getHtml in GlobalParameterVo adds the surrounding div and label.
 */
package biz.lanrevik.apia.vo.parameter;

import com.talvalor.UserData;

public class ParameterAuthFull extends GlobalParameterVo
{
	private static final long serialVersionUID = -2625399788040313658L;

	
	/**
	 * Constructor
	 * @param name
	 * @param value
	 * @param uData
	 */
	public ParameterAuthFull(String name, String value, UserData uData)
	{
		super(name, value, uData);
	}
	

	@Override
	public String generateHtml()
	{
		StringBuffer html = new StringBuffer();
		html.append("<select "+getHtmlIdName()+" class=\"validate['required']\" >");
		// Matching uses exact strings, so a stored value such as TRUE selects neither option.
		html.append("<option value='false' "+("false".equals(value)?"selected":"")+" >Login</option>");
		html.append("<option value='true' "+("true".equals(value)?"selected":"")+" >Full</option>");
		html.append("</select>");
		return html.toString();
	}

}
