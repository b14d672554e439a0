/*
 * Renders one grid row per environment listed in the stored value, each with two checkboxes and a
 * profile dropdown. It also emits browser script that keeps each dropdown consistent with its
 * row's checkboxes. Form field names end in an underscore plus the environment id, which both the
 * script and setValue use to find a row's fields. setValue walks every environment in
 * environmentsById, not just the rows drawn, and rebuilds parametersVo with one prmtBIEnv_
 * parameter per environment, which getParametersVo returns.
 */
package biz.lanrevik.apia.vo.parameter;

import biz.lanrevik.apia.web.bean.BasicBeanStatic;
import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.util.StringUtil;

import com.talvalor.UserData;
import com.talvalor.vo.EnvironmentVo;
import com.talvalor.vo.ParametersVo;
import com.talvalor.vo.ProfileVo;
import com.talvalor.vo.gen.BasicVo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class ParameterBiGridValue extends GlobalParameterVo {
	
	/** PREFIJO */
	public static final String PREFIX_PARAMETER_BI_ENV = "prmtBIEnv";
	
	private static final long serialVersionUID = -2625399788040313658L;
	
	private HashMap<Integer, EnvironmentVo> environmentsById = null;
	
	private Collection<ProfileVo> profiles = null;
	
	private Collection<ParametersVo> parametersVo = null;
	
	

	
	public ParameterBiGridValue(String name, String resourceName, HashMap<Integer, EnvironmentVo> environmentsById, Collection<ProfileVo> profiles, UserData uData) {
		super(name, resourceName, uData);
		this.addLabel = false;
		this.isField = false;
		
		this.environmentsById = environmentsById;
		this.profiles = profiles;

		parametersVo = new ArrayList<ParametersVo>();
	}

	@Override
	public String generateHtml() {
		return null;
	}

	@Override
	public String getHtml() {
		StringBuffer html = new StringBuffer();
		
		// Column widths in pixels shared by the header table and the sizing row of the body table,
		// so both tables keep their four columns aligned.
		int biGridEnvs = 270;
		int biGridCubeEnvs = 160;
		int biGridAllCubeEnvs = 160;
		int biGridCbeProfile = 200;
	
		
		html.append("<div class='fieldGroup'><div class='fieldFull'>");
		
		//HEADER
		html.append("<div class='gridHeader' id='gridHeaderBiGrid'>\r\n");
		html.append("	<table>\r\n");
		html.append("		<thead>\r\n");
		html.append("			<tr id='trOrderByBiGrid' class='header'>\r\n");

		html.append("				<th title='" + getLabelTooltip("lblEnvs") + "'>" 
				  + "<div style='width: " + biGridEnvs + "px'>" + getLabelName("lblEnvs") + "</div></th>" + "\r\n");
		html.append("				<th title='" + getLabelTooltip("titEnvCube") + "'>" 
				  + "<div style='width: " + biGridCubeEnvs + "px'>" + getLabelName("titEnvCube") + "</div></th>" + "\r\n");
		html.append("				<th title='" + getLabelTooltip("titAllEnvCube") + "'>" 
				  + "<div style='width: " + biGridAllCubeEnvs + "px'>" + getLabelName("titAllEnvCube") + "</div></th>" + "\r\n");
		html.append("				<th title='" + getLabelTooltip("titInitCbeProfile") + "'>" 
				  + "<div style='width: " + biGridCbeProfile + "px'>" + getLabelName("titInitCbeProfile") + "</div></th>" + "\r\n");
		html.append("			</tr>\r\n");
		html.append("		</thead>\r\n");
		html.append("	</table>\r\n");
		html.append("</div>\r\n");
		
		//BODY
		html.append("<div class='gridBody' id='gridBodyBiGrid'>\r\n");
		html.append("	<table>\r\n");
		html.append("		<thead>" + "\r\n");
		html.append("			<tr>" + "\r\n");
		html.append("				<th width='" + biGridEnvs + "px'></th>" + "\r\n");
		html.append("				<th width='" + biGridCubeEnvs + "px'></th>" + "\r\n");
		html.append("				<th width='" + biGridAllCubeEnvs + "px'></th>" + "\r\n");
		html.append("				<th width='" + biGridCbeProfile + "px'></th>" + "\r\n");
		html.append("			</tr>" + "\r\n");
		html.append("		</thead>" + "\r\n");
		html.append("		<tbody class='tableData' id='tableDataBiGrid'>\r\n");
		
		// Each row is split on _ with the environment id in the second field, then the two
		// checkbox flags, then the profile id. For example x_3_1_0_5 draws environment 3 with the
		// first box checked, the second unchecked and profile 5 selected.
		if (StringUtil.notEmpty(value)) {
			String[] rows = value.split("-");
			boolean oddRow = false;
			for (String row : rows) {
				html.append("<tr class='"+ (oddRow ? "trOdd" : "") + "'>");
				
				String[] cols = row.split("_");
				EnvironmentVo env = (cols.length > 1) ? environmentsById.get(new Integer(cols[1])) : null;
				
				// Missing trailing fields leave the flags null and the id empty, so the boxes
				// render unchecked and only the empty option is selected. An environment id absent
				// from the map shows an empty name.
				String envIdString = (cols.length > 1) ? cols[1] : "";
				String biCube = (cols.length > 2) ? cols[2] : null;
				String cubeEnvIncluded =  (cols.length > 3) ? cols[3] : null;
				String cbeProfile =  (cols.length > 4) ? cols[4] : null;				
				
				String envName = (env != null) ? env.getEnvName() : "";
				html.append("<td width='" + biGridEnvs + "px'>");
				html.append(com.st.util.StringUtil.escapeHTML(envName));
				html.append("</td>");
				
				html.append("<td width='" + biGridCubeEnvs + "px' align='center'>");
				html.append("<input type='checkbox' id='chkboxEnvCbe_" + envIdString + "' name='chkboxEnvCbe_" + envIdString 
						+ "' class='chkboxEnvCbe' " + ("1".equals(biCube) ? "checked" : "") + " " + ("1".equals(envIdString) ? "disabled" : "") + " >" );
				html.append("</td>");
								
				html.append("<td width='" + biGridAllCubeEnvs + "px' align='center'>");
				html.append("<input type='checkbox' id='chkboxAllEnvCbe_" + envIdString + "' name='chkboxAllEnvCbe_" + envIdString 
						+ "' class='chkboxAllEnvCbe' " + ("1".equals(cubeEnvIncluded) ? "checked" : "") + "></td>");
				
				html.append("<td width='" + biGridCbeProfile + "px'>");
				html.append("<select id='prfCbe_" + envIdString + "' name='prfCbe_" + envIdString + "'>");
				
				// Option value 0 stands for no profile; setValue treats a missing select value the
				// same way, and the script returns to this option when both boxes are cleared.
				html.append("<option value='0'>" + "" + "</option>");
				
				for (ProfileVo prof : this.profiles) {
					html.append("<option value='" + prof.getPrfId() + "'");
					// Profiles are matched by numeric id, so a stored profile id absent from
					// profiles leaves the empty option selected.
					if (cbeProfile != null && prof.getPrfId() == Integer.parseInt(cbeProfile)) {
						html.append("selected");
					}
					html.append(">"+ com.st.util.StringUtil.escapeHTML(prof.getPrfName())  + "</option>");
				}
				
				html.append("</select></td>");
				
				html.append("</tr>");
				oddRow = !oddRow;
			}
		}
		
		
		html.append("\t\t</tbody>\r\n");
		html.append("	</table>\r\n");
		html.append("</div>\r\n");
		html.append("</div></div>");
		
		return html.toString();
	}	
	
	@Override
	public String generateJavaScript() {		
		
		StringBuffer js = new StringBuffer();
		
		// Sets up the scroll table once, on the first click of biTab, guarded by a flag stored on
		// the table element.
		js.append("$('biTab').addEvent('click', function(evt) {\r\n");
		
		js.append("	var tableDataBiGrid = $('tableDataBiGrid');\r\n");
		js.append("	if (! tableDataBiGrid.scrollTableSet) {\r\n");
		js.append("		tableDataBiGrid.scrollTableSet = true;\r\n");
		js.append("		addScrollTable(tableDataBiGrid);\r\n");
		js.append("	}\r\n");
		
		js.append("});\r\n");
		
		
		js.append("function fncBiCheckboxClick(evt) {" + "\r\n");
		
		// Takes the environment id from the clicked checkbox id after its first underscore, so
		// both checkbox kinds locate the same row's fields.
		js.append("	var number = this.id.substring(this.id.indexOf('_') + 1);" + "\r\n");
		
		js.append("	var chkboxEnvCbe = $('chkboxEnvCbe_' + number);" + "\r\n");
		js.append("	var chkboxAllEnvCbe = $('chkboxAllEnvCbe_' + number);" + "\r\n");
		js.append(" var selProfiles = $('prfCbe_' + number);" + "\r\n");
		// When either box is checked and no profile is chosen, the first real profile (index 1,
		// after the empty option) is selected, and with no profiles at all both boxes are cleared.
		// When both boxes are unchecked, the select returns to the empty option and is disabled.
		js.append("	if (chkboxEnvCbe.checked || chkboxAllEnvCbe.checked) {" + "\r\n");
		js.append("     if(selProfiles!=null && selProfiles.value == '0'){\r\n");
		js.append("         if (selProfiles.options.length >= 2) {\r\n");
		js.append("         \tselProfiles.selectedIndex = 1;\r\n");
		js.append("         }else {\r\n");
		js.append("             chkboxEnvCbe.set('checked', false);\r\n");
		js.append("             chkboxAllEnvCbe.set('checked', false);\r\n");
		js.append("             disableElement('prfCbe_' + number);\r\n");
		js.append("         }\r\n");
		js.append("     }\r\n");
		js.append("		enableElement('prfCbe_' + number);" + "\r\n");
		js.append("	} else {" + "\r\n");
		js.append("     selProfiles.selectedIndex = 0;" + "\r\n");
		js.append("		disableElement('prfCbe_' + number);" + "\r\n");
		js.append("	}" + "\r\n");
		js.append("}" + "\r\n");

		js.append("$$('input.chkboxEnvCbe').each(function(ele) { ele.addEvent('click', fncBiCheckboxClick); });" + "\r\n");
		// Firing click on each chkboxAllEnvCbe box at load runs the handler once per row, so each
		// dropdown starts enabled or disabled to match the rendered checkboxes.
		js.append("$$('input.chkboxAllEnvCbe').each(function(ele) { " + "\r\n");
		js.append("	ele.addEvent('click', fncBiCheckboxClick);" + "\r\n");
		js.append("	ele.fireEvent('click');" + "\r\n");
		js.append("});" + "\r\n");
		
		return js.toString();
	}	

	@Override
	public void setValue(HttpServletRequestResponse request) {

		parametersVo.clear();
		
		// Reads the fields for every environment id in the map; a checkbox absent from the request
		// counts as unchecked and a missing profile as 0.
		for (Integer envId : environmentsById.keySet()) {
			boolean biCubeEnv = BooleanUtils.isTrue(BasicBeanStatic.getStaticParameterAsString(request, "chkboxEnvCbe_" + envId));
			boolean cubeEnvsAuto = BooleanUtils.isTrue(BasicBeanStatic.getStaticParameterAsString(request, "chkboxAllEnvCbe_" + envId));
			Integer biProfile = BasicBeanStatic.getStaticParameterAsInteger(request, "prfCbe_" + envId, 0);
			
			// A profile is stored only when at least one box is checked; otherwise 0 is saved
			// whatever the select sent.
			if (! biCubeEnv && ! cubeEnvsAuto) {
				biProfile = 0;
			}
			
			String paramsId = PREFIX_PARAMETER_BI_ENV + "_" + envId.toString();
			// For environment 3 with only the first box checked and profile 5, this yields id
			// prmtBIEnv_3 and value 1_0_5.
			String paramsValue = (biCubeEnv ? "1" : "0") + "_" + (cubeEnvsAuto ? "1" : "0") + "_" + biProfile.toString() ;
			ParametersVo param = new ParametersVo();
			parametersVo.add(param);
			
			param.setParameterId(paramsId);
			param.setParameterValue(paramsValue);
			param.setEntitySyncType(BasicVo.UPDATE_CMP);
		}
	}

	@Override
	public Collection<ParametersVo> getParametersVo() {
		return parametersVo;
	}
}
