/*
 * Renders a select of the queue implementations listed in EmailQueueSender.queueImplementations,
 * with value selected. It also emits script that enables or disables related connection fields by
 * id whenever the choice changes.
 */
package biz.lanrevik.apia.vo.parameter;

import com.talvalor.UserData;
import com.st.util.email.EmailQueueSender;

public class ParameterQueueImplementation extends GlobalParameterVo {

	private static final long	serialVersionUID	= -2625399788040313658L;

	public ParameterQueueImplementation(String name, String value, UserData uData) {
		super(name, value, uData);
	}

	@Override
	public String generateHtml() {
		StringBuffer html = new StringBuffer();
		html.append("<select " + getHtmlIdName() + "  >");
		for(String impl : EmailQueueSender.queueImplementations) {
			html.append("<option value=\"" + impl + "\"");
			// value is dereferenced for every option, so it must be non-null when this runs.
			if (value.equals(impl)) {
				html.append("selected");
			}
			html.append(">" + impl + "</option>");
		}
		html.append("</select>");
		return html.toString();
	}

	@Override
	public String generateJavaScript() {
		StringBuffer html = new StringBuffer();
		html.append("$('"+name+"').addEvent('change', function(evt) {"+"\r\n");
		html.append("\tvar swift = ['prmtQueSwiftRouter'];\r\n");
		html.append("\tvar queue = ['prmtQueManager','prmtQueChannel'];\r\n");
		html.append("\tvar global = ['prmtQueServer','prmtQuePort','prmtQueUser','prmtQuePassword','prmtQueName'];\r\n");
		html.append("\tvar value = this.options[this.selectedIndex].value;\r\n");
		// A disabled select turns off all three field groups, whatever is chosen.
		html.append("\tif (this.disabled) {;\r\n");
		html.append("\t\tdisableElements(global);\r\n");
		html.append("\t\tdisableElements(swift);\r\n");
		html.append("\t\tdisableElements(queue);\r\n");
		// ACTIVEMQ enables only the global fields, SWIFTMQ enables the global and swift fields,
		// and any other value enables the global and queue fields.
		html.append("\t} else if (value == 'ACTIVEMQ') {\r\n");
		html.append("\t\tenableElements(global);\r\n");
		html.append("\t\tdisableElements(swift);\r\n");
		html.append("\t\tdisableElements(queue);\r\n");
		html.append("\t} else if (value == 'SWIFTMQ') {\r\n");
		html.append("\t\tenableElements(global);\r\n");
		html.append("\t\tdisableElements(queue);\r\n");
		html.append("\t\tenableElements(swift);\r\n");
		html.append("\t} else {\r\n");
		html.append("\t\tenableElements(global);\r\n");
		html.append("\t\tenableElements(queue);\r\n");
		html.append("\t\tdisableElements(swift);\r\n");
		html.append("\t}\r\n");
		html.append("});\r\n");
		// Fires the handler once after binding, so the fields match the initial selection on page
		// load.
		html.append("$('"+name+"').fireEvent('change');"+"\r\n");
		return html.toString();
	}
}
