/*
 * Renders the parameter as a required select with two choices that post 0 or 1, labelled through
 * the label manager; GlobalParameterVo.getHtml wraps this markup in its field div and label.
 */
package biz.lanrevik.apia.vo.parameter;

import com.talvalor.UserData;

public class ParameterAsterixPosition extends GlobalParameterVo
{
	private static final long serialVersionUID = -2625399788040313658L;

	
	/**
	 * Constructor
	 * @param name
	 * @param value
	 * @param uData
	 */
	public ParameterAsterixPosition(String name, String value, UserData uData)
	{
		super(name, value, uData);
	}
	

	@Override
	public String generateHtml()
	{
		StringBuffer html = new StringBuffer();
		html.append("<select "+getHtmlIdName()+" class=\"validate['required']\" >");
		// An option is marked selected only when its value string equals the stored value, so a
		// null or other value marks neither option.
		html.append("<option value='0' "+("0".equals(value)?"selected":"")+" >"+getLabelName("lblParAfterField")+"</option>");
		html.append("<option value='1' "+("1".equals(value)?"selected":"")+" >"+getLabelName("lblParBeforeText")+"</option>");
		html.append("</select>");
		return html.toString();
	}

}
