package biz.lanrevik.apia.vo.parameter;

import com.talvalor.UserData;

/**
 * Adds to the yes/no select a handler that enables prmtBIProUpdMethod only for 'true' on an
 * enabled select, and then fires its change so its dependents follow.
 */
public class ParameterBooleanBiProUpdate extends ParameterBoolean{
	
	private static final long serialVersionUID = -2625399788040313658L;

	public ParameterBooleanBiProUpdate(String name, String label, UserData userData, boolean disabled) {
		super(name, label, userData, disabled);
	}

	@Override
	public String generateJavaScript(){
		StringBuffer js = new StringBuffer();
		js.append("$('"+name+"').addEvent('change', function(evt) {"+ "\r\n");
		js.append("\tvar elements = ['prmtBIProUpdMethod'];\r\n");
		js.append("\tvar value = this.options[this.selectedIndex].value;\r\n");
		// Runs on every change, whatever the value. This handler never removes the hidden class
		// again.
		js.append("\t$('btnTestParamLocIndex').addClass('hidden');\r\n");
		
		js.append("\tif (value == 'true' && ! this.disabled) {\r\n");
		js.append("\t\tenableElements(elements);\r\n");
		js.append("\t} else {\r\n");
		js.append("\t\tdisableElements(elements);\r\n");
		js.append("\t}\r\n");
		// Fired after toggling, so the method field's handler sees whether it is now disabled.
		js.append("\t$('prmtBIProUpdMethod').fireEvent('change'); \r\n");
		js.append("});\r\n");
		
		js.append("$('"+name+"').fireEvent('change');" + "\r\n");
		return js.toString();
	}
}
