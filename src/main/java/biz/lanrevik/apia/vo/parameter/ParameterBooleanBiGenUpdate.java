/*
 * Adds to the yes/no select a handler that toggles three dependent fields and then cascades to two
 * of them. It runs once at load.
 */
package biz.lanrevik.apia.vo.parameter;

import com.talvalor.UserData;

public class ParameterBooleanBiGenUpdate extends ParameterBoolean{
	
	private static final long serialVersionUID = -2625399788040313658L;

	public ParameterBooleanBiGenUpdate(String name, String label, UserData userData, boolean disabled) {
		super(name, label, userData, disabled);
	}

	@Override
	public String generateJavaScript(){
		StringBuffer js = new StringBuffer();
		js.append("$('"+name+"').addEvent('change', function(evt) {"+ "\r\n");
		js.append("var elements = ['prmtBIEntitiesUpdate','prmtBIEntCbeUpdVerif','prmtBIProcessUpdate'];\r\n");
		js.append("var value = this.options[this.selectedIndex].value;\r\n");
		// A blank value on an enabled select counts as on, because only 'false' disables.
		js.append("if (value == 'false' || this.disabled) {\r\n");
			js.append("\tdisableElements(elements);\r\n");
		js.append("} else {\r\n");
			js.append("\tenableElements(elements);\r\n");
		js.append("}\r\n");
		// These fires come after toggling, so those fields' own handlers rerun against their new
		// disabled state.
		js.append("$('prmtBIEntitiesUpdate').fireEvent('change');\r\n");
		js.append("$('prmtBIProcessUpdate').fireEvent('change');\r\n");
		js.append("});\r\n");		
		js.append("$('"+name+"').fireEvent('change');" + "\r\n");
		return js.toString();
	}
}
