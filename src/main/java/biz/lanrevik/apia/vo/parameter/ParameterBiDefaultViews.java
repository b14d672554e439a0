/*
 * Renders a two-column grid that pairs each cube named in the stored value with a dropdown of that
 * cube's views. It also turns the submitted form back into one parameter per cube. getHtml parses
 * value using the environment, cube and cube-view maps given to the constructor. setValue reads
 * back the hidden cube ids and selects that getHtml wrote, index by index, and fills parametersVo,
 * which getParametersVo returns. parametersVo is rebuilt on each setValue call, so it holds only
 * the latest submission.
 */
package biz.lanrevik.apia.vo.parameter;

import biz.lanrevik.apia.web.bean.BasicBeanStatic;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.util.StringUtil;

import com.talvalor.UserData;
import com.talvalor.vo.CubeViewVo;
import com.talvalor.vo.CubeVo;
import com.talvalor.vo.EnvironmentVo;
import com.talvalor.vo.ParametersVo;
import com.talvalor.vo.gen.BasicVo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class ParameterBiDefaultViews extends GlobalParameterVo {
	
	/**
	 * Prefix of each stored parameter id; setValue appends an underscore and the cube id, giving
	 * for example prmtBIDefaultVw_12.
	 */
	public static final String PREFIX_PARAMETER_BI_DEFAULT_VW = "prmtBIDefaultVw";
	
	private static final long serialVersionUID = -2625399788040313658L;
	
	private HashMap<Integer, EnvironmentVo> environmentsById = null;
	
	private HashMap<Integer, CubeVo> cubesById = null;
	
	private HashMap<Integer, Collection<CubeViewVo>> cubeViewsByCube = null;
	
	private Collection<ParametersVo> parametersVo = null;
	
	public ParameterBiDefaultViews(String name, String resourceName, UserData uData,
			HashMap<Integer, EnvironmentVo> environmentsById, HashMap<Integer, CubeVo> cubesById,  HashMap<Integer, Collection<CubeViewVo>> cubeViewsByCube) {
		super(name, resourceName, uData);
		
		this.environmentsById = environmentsById;
		this.cubesById = cubesById;
		this.cubeViewsByCube = cubeViewsByCube;

		parametersVo = new ArrayList<ParametersVo>();
	}

	/**
	 * Looks the cube's environment up by its environment id and yields null when that id is not in
	 * the map.
	 */
	private String getEnvironmentName(CubeVo cbe){
		EnvironmentVo env = environmentsById.get(cbe.getEnvId());
		return (env == null) ? null : env.getEnvName();
	}
	
	@Override
	public String generateHtml() {
		return null;
	}
	
	@Override
	public String getHtml() {
		StringBuffer html = new StringBuffer();
		
		// Column widths in pixels, used by both the header table and the sizing row of the body
		// table so the two separate tables line up.
		int cubeIdGridCube = 450;
		int cubeIdGridDefView = 400;
		
		html.append("<div class='fieldGroup'><div class='fieldFull'>");
		
		//HEADER
		html.append("<div class='gridHeader' id='gridHeaderBiDefaultView'>\r\n");
		html.append("	<table>\r\n");
		html.append("		<thead>\r\n");
		html.append("			<tr id='trOrderByBiDefaultView' class='header'>\r\n");

		html.append("				<th title='" + getLabelTooltip("lblEnvs") + "'>" 
				  + "<div style='width: " + cubeIdGridCube + "px'>" + getLabelName("lblCube") + "</div></th>" + "\r\n");
		html.append("				<th title='" + getLabelTooltip("titEnvCube") + "'>" 
				  + "<div style='width: " + cubeIdGridDefView + "px'>" + getLabelName("lblDefView") + "</div></th>" + "\r\n");
		
		html.append("			</tr>\r\n");
		html.append("		</thead>\r\n");
		html.append("	</table>\r\n");
		html.append("</div>\r\n");
		
		//BODY
		html.append("<div class='gridBody' id='gridBodyBiDefaultView'>\r\n");
		html.append("	<table>\r\n");
		html.append("		<thead>" + "\r\n");
		html.append("			<tr>" + "\r\n");
		html.append("				<th width='" + cubeIdGridCube + "px'></th>" + "\r\n");
		html.append("				<th width='" + cubeIdGridDefView + "px'></th>" + "\r\n");
		
		html.append("			</tr>" + "\r\n");
		html.append("		</thead>" + "\r\n");
		html.append("		<tbody class='tableData' id='tableDataBiDefaultView'>\r\n");
		
		// value holds rows joined by - with fields joined by _. Only rows of exactly three fields
		// get a cube cell, with the middle field as the cube id; for example a_12_b-c_7_d yields
		// rows for cubes 12 and 7.
		if (StringUtil.notEmpty(value)) {
			String[] rows = value.split("-");
			boolean oddRow = false;
			for (int i=0; i < rows.length; i++) {
				html.append("<tr class='"+ (oddRow ? "trOdd" : "") + "'>");
				
				String cubeEnvs = rows[i];
				
				String[] cubeEnvsSpl = cubeEnvs.split("_");
				if (cubeEnvsSpl.length == 3) {  

				CubeVo cbe = null;
				// A non-numeric cube id makes the Integer constructor throw, and that row is
				// skipped, as is an id missing from cubesById.
				try {
					cbe = cubesById.get( new Integer(cubeEnvsSpl[1]));
				}
				catch (Exception ex)  {
					continue;	
				}
				if (cbe == null) {
					continue;
				}
				String cubeIdString = cubeEnvsSpl[1];
				String cubeTitle = "";
				String cubeDesc = "";
				String envName = this.getEnvironmentName(cbe);

				// Titles starting with lblDw or mnuDw are label keys. With a closing parenthesis
				// present, the key is the text before the space ahead of the opening parenthesis
				// and the parenthesised part is kept, so lblDwSales (Main) becomes the label text
				// plus (Main). Otherwise the whole title is the key and the environment name is
				// appended in parentheses.
				if (cbe.getCubeTitle().startsWith("lblDw") || cbe.getCubeTitle().startsWith("mnuDw") ) {
					if (cbe.getCubeTitle().indexOf(")") > 0) {
						cubeTitle = getLabelTooltip( cbe.getCubeTitle().substring(0, cbe.getCubeTitle().indexOf("(") - 1)) + " " + cbe.getCubeTitle().substring( cbe.getCubeTitle().indexOf("("), cbe.getCubeTitle().length());
					} else {
						cubeTitle = getLabelTooltip( cbe.getCubeTitle()) + " (" + envName + ")";
					}
				} else {
					cubeTitle = cbe.getCubeTitle();
				}

				// The description follows the same label-key rules as the title and stays empty
				// when the cube has none.
				if (cbe.getCubeDesc() != null) {
					if (cbe.getCubeDesc().startsWith("lblDw") || cbe.getCubeDesc().startsWith("mnuDw") )  {
						if (cbe.getCubeDesc().indexOf(")") > 0) {
							cubeDesc = getLabelTooltip( cbe.getCubeDesc().substring(0, cbe.getCubeDesc().indexOf("(") - 1)) + " " + cbe.getCubeDesc().substring( cbe.getCubeDesc().indexOf("("), cbe.getCubeDesc().length());
						} else {
							cubeDesc = getLabelTooltip( cbe.getCubeDesc()) + " (" + envName + ")";
						}
					} else {
						cubeDesc = cbe.getCubeDesc();
					}
				}

				html.append("<td  width='" + cubeIdGridCube + "px' title=\"" + com.st.util.StringUtil.escapeHTML(cubeDesc) + "\">" + com.st.util.StringUtil.escapeHTML(cubeTitle));
				// The hidden cube id goes back with the form so setValue can pair it with the view
				// select in the same row.
				html.append("<input type=\"hidden\" name=\"hidCbeId\" value=\"" + cubeIdString + "\" />");
				html.append("</td>");
				
				html.append("<td width='" + cubeIdGridDefView + "px'>");
				html.append("<select id=\"defVwCmb\" name=\"defVwCmb\">");
				Collection<CubeViewVo> cubeViewsList = cubeViewsByCube.get( new Integer(cubeIdString));
				if ( CollectionUtil.notEmpty(cubeViewsList) ) {
					for (CubeViewVo vw : cubeViewsList ) {
						html.append("<option value=\"" + vw.getVwId() + "\""); 
						// The view whose initial view flag is 1 is preselected. An empty view list
						// yields a select with a single empty option.
						if ( vw.getInitialView() == 1 )  html.append("selected");
						html.append(">"+ com.st.util.StringUtil.escapeHTML(vw.getVwName()) + "</option>");
					}
				} else {
					html.append("<option value=\"\"></option>");
				}
				html.append("</select></td>");
				
				html.append("</tr>");
				// Flips only after a full row is written, so the stripe class alternates over
				// drawn rows and not over skipped ones.
				oddRow = !oddRow;	
				}
			}
		}
		
		
		html.append("</tbody>");
		html.append("</table>");
		html.append("</div>");
		
		
		html.append("</div></div>");
		
		return html.toString();
	}	
	
	@Override
	public String generateJavaScript() {			
		StringBuffer js = new StringBuffer();
		
		// Sets up the scroll table on the first click of the biTab tab; the scrollTableSet flag on
		// the element stops later clicks from adding it again.
		js.append("$('biTab').addEvent('click', function(evt) {\r\n");
		
		js.append("	var tableDataBiDefaultView = $('tableDataBiDefaultView');\r\n");
		js.append("	if (! tableDataBiDefaultView.scrollTableSet) {\r\n");
		js.append("		tableDataBiDefaultView.scrollTableSet = true;\r\n");
		js.append("		addScrollTable($('tableDataBiDefaultView'));\r\n");
		js.append("	}\r\n");
		
		js.append("});\r\n");
		
		
		
		return js.toString();
	}	
	
	@Override
	public void setValue(HttpServletRequestResponse request) {
		// Cleared first so an earlier submission leaves nothing behind.
		parametersVo.clear();
		
		String[] hid_cubeId = BasicBeanStatic.getStaticParameterAsArray(request, "hidCbeId");
		String[] defVwCmbArray = BasicBeanStatic.getStaticParameterAsArray(request, "defVwCmb");
		
		
		if (hid_cubeId != null) {
			// Pairs the i-th hidden cube id with the i-th defVwCmb value, relying on the request
			// carrying one select value per hidden id in the same order getHtml writes them. For
			// cube 12 with view 3 selected this yields id prmtBIDefaultVw_12 and value 3.
			for (int i=0; i < hid_cubeId.length; i++) {
				String cubeId = hid_cubeId[i];
				String defVwId = defVwCmbArray[i];
				
				String paramsId = PREFIX_PARAMETER_BI_DEFAULT_VW + "_" + cubeId;
				String paramsValue = defVwId;
				ParametersVo param = new ParametersVo();
				parametersVo.add(param);
				
				param.setParameterId(paramsId);
				param.setParameterValue(paramsValue);
				param.setEntitySyncType(BasicVo.UPDATE_CMP);				
			}
		}
	}

	@Override
	public Collection<ParametersVo> getParametersVo() {
		return parametersVo;
	}
	
	
}
