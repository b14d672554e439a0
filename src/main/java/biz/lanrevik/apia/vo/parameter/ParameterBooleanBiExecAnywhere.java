/*
 * Adds to the yes/no select a handler that disables five server connection fields when the value
 * is 'true'. This is the inverse of most sibling classes.
 */
package biz.lanrevik.apia.vo.parameter;

import com.talvalor.UserData;

public class ParameterBooleanBiExecAnywhere extends ParameterBoolean{
	
	private static final long serialVersionUID = -2625399788040313658L;

	public ParameterBooleanBiExecAnywhere(String name, String label, UserData userData, boolean disabled) {
		super(name, label, userData, disabled);
	}

	@Override
	public String generateJavaScript(){
		StringBuffer js = new StringBuffer();
		js.append("$('"+name+"').addEvent('change', function(evt) {"+ "\r\n");
		js.append("var elements = ['prmtBIExecServer','prmtBIExecPort','prmtBIExecWebName','prmtBIExecUser','prmtBIExecPassword'];\r\n");
		js.append("var value = this.options[this.selectedIndex].value;\r\n");
		// For example, 'false' or the blank option on an enabled select enables the fields; 'true'
		// or a disabled select disables them.
		js.append("if (value == 'true' || this.disabled) {\r\n");
			js.append("\tdisableElements(elements);\r\n");
		js.append("} else {\r\n");
			js.append("\tenableElements(elements);\r\n");
		js.append("}\r\n");
		js.append("});\r\n");
		
		js.append("$('"+name+"').fireEvent('change');" + "\r\n");
		return js.toString();
	}
}
