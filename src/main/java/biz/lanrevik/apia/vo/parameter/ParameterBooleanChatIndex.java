/*
 * Adds to the yes/no select a handler that enables prmtApiaChatIndexAt only when the value is
 * 'true' and the select is enabled. It runs once at load.
 */
package biz.lanrevik.apia.vo.parameter;

import com.talvalor.UserData;

public class ParameterBooleanChatIndex extends ParameterBoolean{
	
	private static final long serialVersionUID = -2625399788040313658L;

	public ParameterBooleanChatIndex(String name, String label, UserData userData, boolean disabled) {
		super(name, label, userData, disabled);
	}

	@Override
	public String generateJavaScript(){
		StringBuffer js = new StringBuffer();
		js.append("$('"+name+"').addEvent('change', function(evt) {"+ "\r\n");
		js.append("\tvar value = this.options[this.selectedIndex].value;\r\n");
		// A disabled select holding 'true' still disables the dependent field.
		js.append("\tif (value == 'true' && ! this.disabled) {\r\n");
		js.append("\t\tenableElement('prmtApiaChatIndexAt');\r\n");
		js.append("\t} else {\r\n");
		js.append("\t\tdisableElement('prmtApiaChatIndexAt');\r\n");
		js.append("\t}\r\n");
		js.append("});\r\n");
		js.append("$('"+name+"').fireEvent('change');" + "\r\n");

		return js.toString();
	}
}
