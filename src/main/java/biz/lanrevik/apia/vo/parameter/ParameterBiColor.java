/*
 * Renders a color parameter as a readonly text box holding the value, a palette icon inside a
 * link, and a swatch whose background is set to the value. For the five series color parameter
 * names it also appends a cell with that series' label and tooltip.
 */
package biz.lanrevik.apia.vo.parameter;

import com.talvalor.Parameters;
import com.talvalor.UserData;

public class ParameterBiColor extends GlobalParameterVo
{
	private static final long serialVersionUID = -2625399788040313658L;

	/**
	 * Constructor
	 * @param name
	 * @param value
	 * @param uData
	 */
	public ParameterBiColor(String name, String value, UserData uData)
	{
		super(name, value, uData);
	}
	

	@Override
	public String generateHtml()
	{
		StringBuffer html = new StringBuffer();
		// The same value feeds both this box and the swatch's CSS background-color below, so the
		// swatch shows a color only when value is a valid CSS color.
		html.append("<input type=\"input\" "+getHtmlIdName()+" style=\"width:60px;margin-right: 5px;\"  class=\"readonly\" readonly value=\"" +  value + "\"/>");	
		html.append("<a href=\"#\">");
		// The icon path is built from Parameters.ROOT_PATH, so it resolves under the application
		// root.
		html.append(new StringBuilder().append("<img class=\"colorPicker\" width=\"15\" height=\"13\" border=\"0\" src=\"").append(Parameters.ROOT_PATH).append("/css/base/img/palette.gif").append("\">").toString());
		html.append("</a>");
		html.append("<input maxlength=\"0\" type=\"text\" size=\"2\" style=\"width:20px;margin-left:10px;background-color:"+value+";\"></input>");
		// Names other than prmtBISerie1Color to prmtBISerie5Color get no extra label cell.
		if ("prmtBISerie1Color".equals(name)){
			html.append("<td align=\"left\" title=\""+getLabelTooltip("lblDefSer1Color")+"\">"+getLabelName("lblDefSer1Color")+"</td>");
		}else if ("prmtBISerie2Color".equals(name)){
			html.append("<td align=\"left\" title=\""+getLabelTooltip("lblDefSer2Color")+"\">"+getLabelName("lblDefSer2Color")+"</td>");
		}else if ("prmtBISerie3Color".equals(name)){
			html.append("<td align=\"left\" title=\""+getLabelTooltip("lblDefSer3Color")+"\">"+getLabelName("lblDefSer3Color")+"</td>");
		}else if ("prmtBISerie4Color".equals(name)){
			html.append("<td align=\"left\" title=\""+getLabelTooltip("lblDefSer4Color")+"\">"+getLabelName("lblDefSer4Color")+"</td>");
		}else if ("prmtBISerie5Color".equals(name)){
			html.append("<td align=\"left\" title=\""+getLabelTooltip("lblDefSer5Color")+"\">"+getLabelName("lblDefSer5Color")+"</td>");
		}
		return html.toString();
	}
	
	

}
