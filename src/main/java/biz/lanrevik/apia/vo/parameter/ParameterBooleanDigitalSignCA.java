/*
 * Adds to the yes/no select a handler that toggles three certificate-check fields from the value
 * and runs it once at load.
 */
package biz.lanrevik.apia.vo.parameter;

import com.talvalor.UserData;

public class ParameterBooleanDigitalSignCA extends ParameterBoolean{
	
	private static final long serialVersionUID = 1167825876040041658L;

	public ParameterBooleanDigitalSignCA(String name, String label, UserData userData, boolean disabled) {
		super(name, label, userData, disabled);
	}

	@Override
	public String generateJavaScript(){
		StringBuffer js = new StringBuffer();
		js.append("$('"+name+"').addEvent('change', function(evt) {"+ "\r\n");
		js.append("\tvar value = this.options[this.selectedIndex].value;\r\n");
		js.append("\tvar elements = ['prmtRootCAs','prmtCheckRevoked','prmtCheckDate'];\r\n");
		// this.disabled is not checked, so a disabled select showing 'true' still enables the
		// fields, while a blank value disables them.
		js.append("\tif (value == 'true') {\r\n");
		js.append("\t\tenableElements(elements);\r\n");
		js.append("\t} else {\r\n");
		js.append("\t\tdisableElements(elements);\r\n");
		js.append("\t}\r\n");
		js.append("});\r\n");
		js.append("$('"+name+"').fireEvent('change');" + "\r\n");
		return js.toString();
	}
}
