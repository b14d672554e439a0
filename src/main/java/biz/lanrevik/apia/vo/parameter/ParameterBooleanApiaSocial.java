/*
 * Adds to the yes/no select a change handler that enables seven social and RSS fields only when
 * the value is 'true' and the select is enabled, and disables them otherwise. The handler also
 * runs once at load.
 */
package biz.lanrevik.apia.vo.parameter;

import com.talvalor.UserData;

public class ParameterBooleanApiaSocial extends ParameterBoolean{
	
	private static final long serialVersionUID = -2625399788040313658L;

	public ParameterBooleanApiaSocial(String name, String label, UserData userData, boolean disabled) {
		super(name, label, userData, disabled);
	}

	@Override
	public String generateJavaScript(){
		StringBuffer js = new StringBuffer();
		js.append("$('"+name+"').addEvent('change', function(evt) {"+ "\r\n");
		js.append("\tvar value = this.options[this.selectedIndex].value;\r\n");
		js.append("\tif (value == 'true' && ! this.disabled) {\r\n");
		js.append("\t\tenableElement('prmtApiaSocialAnt');\r\n");
		// The RSS sub-fields are enabled here directly, without firing change on
		// prmtApiaSocRSSActive, so after this branch they are enabled whatever that field holds.
		js.append("\t\tenableElement('prmtApiaSocRSSActive');\r\n");
		js.append("\t\tenableElement('prmtApiaSocRSSPro');\r\n");
		js.append("\t\tenableElement('prmtApiaSocRSSTsk');\r\n");
		js.append("\t\tenableElement('prmtApiaSocRSSEnv');\r\n");
		js.append("\t\tenableElement('prmtApiaSocRSSPool');\r\n");
		js.append("\t\tenableElement('prmtApiaSocRSSUsr');\r\n");
		js.append("\t} else {\r\n");
		js.append("\t\tdisableElement('prmtApiaSocialAnt');\r\n");
		js.append("\t\tdisableElement('prmtApiaSocRSSActive');\r\n");
		js.append("\t\tdisableElement('prmtApiaSocRSSPro');\r\n");
		js.append("\t\tdisableElement('prmtApiaSocRSSTsk');\r\n");
		js.append("\t\tdisableElement('prmtApiaSocRSSEnv');\r\n");
		js.append("\t\tdisableElement('prmtApiaSocRSSPool');\r\n");
		js.append("\t\tdisableElement('prmtApiaSocRSSUsr');\r\n");
		js.append("\t}\r\n");
		js.append("});\r\n");
		// Must follow addEvent, since firing before the handler is attached would leave the
		// initial state unset.
		js.append("$('"+name+"').fireEvent('change');" + "\r\n");

		return js.toString();
	}
}
