/*
 * Adds to the yes/no select a handler that enables prmtDocumentDBPwd only for 'true' and runs it
 * once at load.
 */
package biz.lanrevik.apia.vo.parameter;

import com.talvalor.UserData;

public class ParameterBooleanDocEncription extends ParameterBoolean{
	
	private static final long serialVersionUID = -2625399788040313658L;

	public ParameterBooleanDocEncription(String name, String label, UserData userData, boolean disabled) {
		super(name, label, userData, disabled);
	}

	@Override
	public String generateJavaScript(){
		StringBuffer js = new StringBuffer();
		js.append("$('"+name+"').addEvent('change', function(evt) {"+ "\r\n");
		js.append("\tvar value = this.options[this.selectedIndex].value;\r\n");
		// The disabled state is ignored, so a disabled select holding 'true' still enables the
		// password field.
		js.append("\tif (value == 'true') {\r\n");
		js.append("\t\tenableElement('prmtDocumentDBPwd');\r\n");
		js.append("\t} else {\r\n");
		js.append("\t\tdisableElement('prmtDocumentDBPwd');\r\n");
		js.append("\t}\r\n");
		js.append("});\r\n");
		js.append("$('"+name+"').fireEvent('change');" + "\r\n");
		return js.toString();
	}
}
