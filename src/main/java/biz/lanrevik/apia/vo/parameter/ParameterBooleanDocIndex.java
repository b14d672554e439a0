/*
 * Adds to the yes/no select a handler that enables three index fields and shows the test button
 * only for 'true'. It runs once at load.
 */
package biz.lanrevik.apia.vo.parameter;

import com.talvalor.UserData;

public class ParameterBooleanDocIndex extends ParameterBoolean{
	
	private static final long serialVersionUID = -2625399788040313658L;

	public ParameterBooleanDocIndex(String name, String label, UserData userData, boolean disabled) {
		super(name, label, userData, disabled);
	}

	@Override
	public String generateJavaScript(){
		StringBuffer js = new StringBuffer();
		js.append("$('"+name+"').addEvent('change', function(evt) {"+ "\r\n");
		js.append("\tvar value = this.options[this.selectedIndex].value;\r\n");
		// The button is hidden first and shown again only in the true branch, so it is visible
		// exactly when the value is 'true'.
		js.append("\t$('btnTestParamLocIndex').addClass('hidden');\r\n");
		js.append("\tif (value == 'true') {\r\n");
		js.append("\t\tenableElement('prmtDocIndexPath');\r\n");
		js.append("\t\tenableElement('prmtDocIndexBatch');\r\n");
		js.append("\t\tenableElement('prmtDocIndexExt');\r\n");
		js.append("\t\t$('btnTestParamLocIndex').removeClass('hidden');\r\n");
		js.append("\t} else {\r\n");
		js.append("\t\tdisableElement('prmtDocIndexPath');\r\n");
		js.append("\t\tdisableElement('prmtDocIndexBatch');\r\n");
		js.append("\t\tdisableElement('prmtDocIndexExt');\r\n");
		js.append("\t}\r\n");
		js.append("});\r\n");
		js.append("$('"+name+"').fireEvent('change');" + "\r\n");
		return js.toString();
	}
}
