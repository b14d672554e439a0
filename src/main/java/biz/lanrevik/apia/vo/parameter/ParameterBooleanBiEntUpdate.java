/*
 * Adds to the yes/no select a handler that toggles two dependent fields together and runs once at
 * load.
 */
package biz.lanrevik.apia.vo.parameter;

import com.talvalor.UserData;

public class ParameterBooleanBiEntUpdate extends ParameterBoolean{
	
	private static final long serialVersionUID = -2625399788040313658L;

	public ParameterBooleanBiEntUpdate(String name, String label, UserData userData, boolean disabled) {
		super(name, label, userData, disabled);
	}

	@Override
	public String generateJavaScript(){
		StringBuffer js = new StringBuffer();
		js.append("$('"+name+"').addEvent('change', function(evt) {"+ "\r\n");
		js.append("var elements = ['prmtBIActOnErrEntUpd','prmtBIEntCbeUpdVerif'];\r\n");
		js.append("var value = this.options[this.selectedIndex].value;\r\n");
		// Only 'false' or a disabled select turns the fields off, so the blank option shown for an
		// unset value enables them.
		js.append("if (value == 'false' || this.disabled) {\r\n");
			js.append("\tdisableElements(elements);\r\n");
		js.append("} else {\r\n");
			js.append("\tenableElements(elements);\r\n");
		js.append("}\r\n");
		js.append("});\r\n");
		
		js.append("$('"+name+"').fireEvent('change');" + "\r\n");
		return js.toString();
	}
}
