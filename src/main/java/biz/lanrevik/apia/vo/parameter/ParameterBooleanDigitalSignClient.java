/*
 * Adds to the yes/no select a handler that toggles seven signing fields from the value and runs it
 * once at load.
 */
package biz.lanrevik.apia.vo.parameter;

import com.talvalor.UserData;

public class ParameterBooleanDigitalSignClient extends ParameterBoolean{
	
	private static final long serialVersionUID = -2625399788040313658L;

	public ParameterBooleanDigitalSignClient(String name, String label, UserData userData, boolean disabled) {
		super(name, label, userData, disabled);
	}

	@Override
	public String generateJavaScript(){
		StringBuffer js = new StringBuffer();
		js.append("$('"+name+"').addEvent('change', function(evt) {"+ "\r\n");
		js.append("\tvar value = this.options[this.selectedIndex].value;\r\n");
		// The list includes prmtRootCAs, prmtCheckRevoked and prmtCheckDate, so this handler and
		// any other handler on those fields both set their state.
		js.append("\tvar elements = ['prmtSignValCAinAPIA','prmtSignalwaysBrowse','prmtRootCAs','prmtSearchAtts','prmtCheckRevoked','prmtCheckDate','prmtSignNSSEToken'];\r\n");
		// Only the value is tested, not this.disabled.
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
