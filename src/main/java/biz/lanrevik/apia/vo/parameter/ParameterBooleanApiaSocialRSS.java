/*
 * Adds to the yes/no select a handler that enables five RSS detail fields only when the value is
 * 'true' and the select is enabled. It runs once at load so the fields match the stored value.
 */
package biz.lanrevik.apia.vo.parameter;

import com.talvalor.UserData;

public class ParameterBooleanApiaSocialRSS extends ParameterBoolean{
	
	private static final long serialVersionUID = -2625399788040313658L;

	public ParameterBooleanApiaSocialRSS(String name, String label, UserData userData, boolean disabled) {
		super(name, label, userData, disabled);
	}

	@Override
	public String generateJavaScript(){
		StringBuffer js = new StringBuffer();
		js.append("$('"+name+"').addEvent('change', function(evt) {"+ "\r\n");
		js.append("\tvar value = this.options[this.selectedIndex].value;\r\n");
		// Both conditions are needed: a disabled select showing 'true' still disables the fields,
		// and a blank value also disables them.
		js.append("\tif (value == 'true' && ! this.disabled) {\r\n");
		js.append("\t\tenableElement('prmtApiaSocRSSPro');\r\n");
		js.append("\t\tenableElement('prmtApiaSocRSSTsk');\r\n");
		js.append("\t\tenableElement('prmtApiaSocRSSEnv');\r\n");
		js.append("\t\tenableElement('prmtApiaSocRSSPool');\r\n");
		js.append("\t\tenableElement('prmtApiaSocRSSUsr');\r\n");
		js.append("\t} else {\r\n");
		js.append("\t\tdisableElement('prmtApiaSocRSSPro');\r\n");
		js.append("\t\tdisableElement('prmtApiaSocRSSTsk');\r\n");
		js.append("\t\tdisableElement('prmtApiaSocRSSEnv');\r\n");
		js.append("\t\tdisableElement('prmtApiaSocRSSPool');\r\n");
		js.append("\t\tdisableElement('prmtApiaSocRSSUsr');\r\n");
		js.append("\t}\r\n");
		js.append("});\r\n");
		js.append("$('"+name+"').fireEvent('change');" + "\r\n");

		return js.toString();
	}
}
