/*
 * Renders a two-option select (0 or 1) that is editable only when BI is installed and both BI
 * update flags are on, plus script that enables prmtBIQueImpl only for option 1 on an enabled
 * select. Toggling happens before firing change on prmtBIQueImpl, so that field's handler sees its
 * new state.
 */
package biz.lanrevik.apia.vo.parameter;

import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.bi.BIEngine;

public class ParameterBiUpdProMethod extends GlobalParameterVo{
	
	private static final long serialVersionUID = -2625399788040313658L;

	public ParameterBiUpdProMethod(String name, String label, UserData userData) {
		super(name, label, userData);
	}

	@Override
	public String generateHtml() {
		StringBuffer select = new StringBuffer();
		if (BIEngine.biCorrectlyInstalled() && Parameters.BI_GENERAL_UPDATE && Parameters.BI_PROCESS_UPDATE){
			select.append("<select "+getHtmlIdName()+" class=\"validate['required']\" >");
		} else {
			// When any check fails, id and name are written out directly and the select is
			// disabled with the readonly class.
			select.append("<select disabled id=\""+name+"\" name=\""+name+"\" class=\"readonly vaidate['required']\" onchange='prmtBIProUpdMethFunc()' >");
		}
		select.append("<option value=\"0\"");
		// value is dereferenced directly, so it must be non-null here; a value other than 0 or 1
		// marks no option, and the browser shows the first.
		if(value.equals("0")){
			select.append("selected");
		}
		select.append(">"+getLabelName("lblSch")+"</option>");
		select.append("<option value=\"1\"");
		if(value.equals("1") ){
			select.append("selected");
		}
		select.append(">"+getLabelName("lblMsgQueue")+"</option>");
		select.append("</select>");
		
		return select.toString();
	}
	
	@Override
	public String generateJavaScript(){
		StringBuffer js = new StringBuffer();
		js.append("$('"+name+"').addEvent('change', function(evt) {"+ "\r\n");
		js.append("var value = this.options[this.selectedIndex].value;\r\n");
		js.append("if (value == '0' || this.disabled) {\r\n");
			js.append("\tdisableElement('prmtBIQueImpl');\r\n");
		js.append("} else {\r\n");
			js.append("\tenableElement('prmtBIQueImpl');\r\n");
		js.append("}\r\n");
		js.append("$('prmtBIQueImpl').fireEvent('change');\r\n");
		js.append("});\r\n");
		// Runs once when the script loads, so prmtBIQueImpl matches the rendered value before any
		// user change.
		js.append("$('"+name+"').fireEvent('change');" + "\r\n");
		return js.toString();
	}
}
