/*
 * Adds to the yes/no select a handler that toggles two chat fields and cascades to
 * prmtApiaChatIndex. It runs once at load.
 */
package biz.lanrevik.apia.vo.parameter;

import com.talvalor.UserData;

public class ParameterBooleanChatSave extends ParameterBoolean{
	
	private static final long serialVersionUID = -2625399788040313658L;

	public ParameterBooleanChatSave(String name, String label, UserData userData, boolean disabled) {
		super(name, label, userData, disabled);
	}

	@Override
	public String generateJavaScript(){
		StringBuffer js = new StringBuffer();
		js.append("$('"+name+"').addEvent('change', function(evt) {"+ "\r\n");
		js.append("\tvar value = this.options[this.selectedIndex].value;\r\n");
		js.append("\tif (value == 'true' && ! this.disabled) {\r\n");
		js.append("\t\tenableElement('prmtApiaChatSaveAt');\r\n");
		js.append("\t\tenableElement('prmtApiaChatIndex');\r\n");
		js.append("\t} else {\r\n");
		js.append("\t\tdisableElement('prmtApiaChatSaveAt');\r\n");
		js.append("\t\tdisableElement('prmtApiaChatIndex');\r\n");
		js.append("\t}\r\n");
		// Fired after toggling, so prmtApiaChatIndex's own handler sees whether it is now disabled
		// and updates its dependents.
		js.append("\t$('prmtApiaChatIndex').fireEvent('change');\r\n");
		js.append("});\r\n");
		js.append("$('"+name+"').fireEvent('change');" + "\r\n");

		return js.toString();
	}
}
