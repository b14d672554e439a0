/*
 * Renders a required drop-down of six document storage codes, 0 to 5, and emits script that,
 * whenever the choice changes, enables only the form fields for that storage and reveals its test
 * button. The script is bound to the element whose id is this parameter's name, and it fires once
 * at load so the fields match the initial selection. The id lists in the script must match the
 * field ids present on the same page.
 */
package biz.lanrevik.apia.vo.parameter;

import com.talvalor.UserData;

public class ParameterDocType extends GlobalParameterVo {

	private static final long serialVersionUID = -2625399788040313658L;

	public ParameterDocType(String id, String value, UserData userData) {
		super(id, value, userData);
	}
	
	@Override public String generateHtml() {
		StringBuffer output = new StringBuffer();
		
		output.append("<select "+getHtmlIdName()+" class=\"validate['required']\" >");
			// Codes 0 to 5 map to the labelled storage kinds; the script branches on these same
			// strings, so renumbering here requires matching edits there.
			output.append("<option value='0' " + (("0".equals(value))? "selected" : "") + " >" + getLabelName("lblParDocTipArc") + "</option>");
			output.append("<option value='1' " + (("1".equals(value))? "selected" : "") + " >" + getLabelName("lblParDocTipCVS") + "</option>");
			output.append("<option value='2' " + (("2".equals(value))? "selected" : "") + " >" + getLabelName("lblParDocTipDBDoc") + "</option>");
			output.append("<option value='3' " + (("3".equals(value))? "selected" : "") + " >" + getLabelName("lblParDocTipFTP") + "</option>");
			output.append("<option value='4' " + (("4".equals(value))? "selected" : "") + " >" + getLabelName("lblParDocTipSFTP") + "</option>");
			output.append("<option value='5' " + (("5".equals(value))? "selected" : "") + " >" + getLabelName("lblParDocTipCMIS") + "</option>");
		output.append("</select>");
		
		return output.toString();
	}
	
	@Override
	public String generateJavaScript() {
		StringBuffer js = new StringBuffer();
		
		js.append("$('" + this.name + "').addEvent('change', function(evt) {" + "\r\n");
		js.append("\tvar value = this.options[this.selectedIndex].value;\r\n");
		// Each array groups the field ids belonging to one storage kind, so a branch can enable or
		// disable a whole group at once.
		js.append("\tvar so = ['prmtDocumentStorage'];\r\n");
		js.append("\tvar repository = ['prmtDocCVSRep','prmtDocCVSUsu','prmtDocCVSPas','prmtDocCVSRoot','prmtDocCVSHost'];\r\n");
		js.append("\tvar db = ['prmtDocEncActive','prmtDocumentDBPwd'];\r\n");
		js.append("\tvar ftp = ['prmtFTPDocStorage','prmtFTPHost','prmtFTPPort','prmtFTPUser','prmtFTPPassword'];\r\n");
		js.append(" var cmis = ['prmtDocCMISUsu','prmtDocCMISPass','prmtDocCMISATOMPUB','prmtDocCMISREP'];\r\n");
		// All three test buttons are hidden first; each branch then reveals at most one, so
		// switching never leaves a stale button visible.
		js.append("\t$('btnTestParamLocDoc').addClass('hidden');\r\n");
		js.append("\t$('btnTestParamLocHost').addClass('hidden');\r\n");
		js.append("\t$('btnTestParamLocFtp').addClass('hidden');\r\n");
		
		// Code 0 enables the storage path group, reveals the document test button, and forces
		// prmtDocEncActive to its second option, firing change so its own dependent logic runs
		// even though that field is disabled.
		js.append("\tif (value == '0') {\r\n");
		js.append("\t\tenableElements(so);\r\n");
		js.append("\t\tdisableElements(repository);\r\n");
		js.append("\t\tdisableElements(db);\r\n");
		js.append("\t\tdisableElements(ftp);\r\n");
		js.append("\t\tdisableElements(cmis);\r\n");
		js.append("\t\tvar prmtDocEncActive = $('prmtDocEncActive');\r\n");
		js.append("\t\t$('btnTestParamLocDoc').removeClass('hidden');\r\n");
		js.append("\t\tprmtDocEncActive.selectedIndex = 1;\r\n");
		js.append("\t\tprmtDocEncActive.fireEvent('change');\r\n");
		
		js.append("\t} else if (value == '1') {\r\n");
		js.append("\t\tdisableElements(so);\r\n");
		js.append("\t\tenableElements(repository);\r\n");
		js.append("\t\tdisableElements(db);\r\n");
		js.append("\t\tdisableElements(ftp);\r\n");
		js.append("\t\tdisableElements(cmis);\r\n");
		js.append("\t\tvar prmtDocEncActive = $('prmtDocEncActive');\r\n");
		js.append("\t\tprmtDocEncActive.selectedIndex = 1;\r\n");
		js.append("\t\tprmtDocEncActive.fireEvent('change');\r\n");
		js.append("\t\t$('btnTestParamLocHost').removeClass('hidden');\r\n");
		
		// Code 2 enables the database group, including prmtDocEncActive, and fires its change
		// without resetting the selected index, keeping the user's choice.
		js.append("\t} else if (value == '2') {\r\n");
		js.append("\t\tdisableElements(so);\r\n");
		js.append("\t\tdisableElements(repository);\r\n");
		js.append("\t\tenableElements(db);\r\n");
		js.append("\t\tdisableElements(ftp);\r\n");
		js.append("\t\tdisableElements(cmis);\r\n");
		js.append("\t\tvar prmtDocEncActive = $('prmtDocEncActive');\r\n");
		js.append("\t\tprmtDocEncActive.fireEvent('change');\r\n");
		
		// Code 5 enables only the CMIS group and touches neither prmtDocEncActive nor any test
		// button.
		js.append("\t} else if (value == '5') {\r\n");
		js.append("\t\tenableElements(cmis);\r\n");
		js.append("\t\tdisableElements(so);\r\n");
		js.append("\t\tdisableElements(repository);\r\n");
		js.append("\t\tdisableElements(ftp);\r\n");
		js.append("\t\tdisableElements(db);\r\n");
		// The final branch catches codes 3 and 4 and any unexpected value, so FTP and SFTP share
		// the same fields and test button.
		js.append("\t} else {\r\n");
		js.append("\t\tdisableElements(so);\r\n");
		js.append("\t\tdisableElements(repository);\r\n");
		js.append("\t\tdisableElements(db);\r\n");
		js.append("\t\tenableElements(ftp);\r\n");
		js.append("\t\tdisableElements(cmis);\r\n");
		js.append("\t\tvar prmtDocEncActive = $('prmtDocEncActive');\r\n");
		js.append("\t\tprmtDocEncActive.selectedIndex = 1;\r\n");
		js.append("\t\tprmtDocEncActive.fireEvent('change');\r\n");
		js.append("\t\t$('btnTestParamLocFtp').removeClass('hidden');\r\n");
		js.append("\t}\r\n");
		js.append("});\r\n");
		// Triggering change right after binding applies the rules for the value selected when the
		// page loads.
		js.append("$('" + this.name + "').fireEvent('change');" + "\r\n");
		
		
		return js.toString();
	}
}
