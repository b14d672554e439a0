/*
 * Renders the action taken on BI errors as a select between logging (0) and raising an exception
 * (1), with option texts taken from the label manager.
 */
package biz.lanrevik.apia.vo.parameter;

import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.bi.BIEngine;

public class ParameterBiActionOnError extends GlobalParameterVo
{
	private static final long serialVersionUID = -2625399788040313658L;

	
	/**
	 * Constructor
	 * @param name
	 * @param value
	 * @param uData
	 */
	public ParameterBiActionOnError(String name, String value, UserData uData)
	{
		super(name, value, uData);
	}
	

	@Override
	public String generateHtml()
	{
		StringBuffer html = new StringBuffer();
		// The select can be edited only when BI is installed correctly and both update flags are
		// true. Otherwise it is disabled and given the readonly class, and a browser does not
		// submit a disabled select with the form.
		if (BIEngine.biCorrectlyInstalled() && Parameters.BI_GENERAL_UPDATE && Parameters.BI_ENTITIES_UPDATE)
		{
			html.append("<select "+getHtmlIdName()+" class=\"validate['required']\" >");
		}else{
			html.append("<select "+getHtmlIdName()+" disabled class=\"readonly validate['required']\" >");
		}
		html.append("<option value='0' "+("0".equals(value)?"selected":"")+" >"+getLabelName("lblParBIOnErrActLog")+"</option>");
		html.append("<option value='1' "+("1".equals(value)?"selected":"")+" >"+getLabelName("lblParBIOnErrActException")+"</option>");
		html.append("</select>");
		return html.toString();
	}

}
