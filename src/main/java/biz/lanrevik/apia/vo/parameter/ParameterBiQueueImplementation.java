/*
 * Renders a required dropdown of queue implementation names, optionally disabled and styled
 * read-only, with the current value preselected. Its script disables or enables the five BI queue
 * connection fields whenever the dropdown changes, and fires one change at load so the fields
 * start in the matching state.
 */
package biz.lanrevik.apia.vo.parameter;

import com.talvalor.UserData;
import com.talvalor.bi.queue.process.BIUpdProQueueSender;
import com.st.util.email.EmailQueueSender;

public class ParameterBiQueueImplementation extends GlobalParameterVo {
	
	private static final long serialVersionUID = -2625399788040313658L;

	private boolean disabled = false;
	
	public ParameterBiQueueImplementation(String name, String resourceName, UserData uData, boolean disabled) {
		super(name, resourceName, uData);
		this.disabled = disabled;
	}

	@Override
	public String generateHtml() {
		StringBuffer html = new StringBuffer();
		
		html.append("<select " + this.getHtmlIdName() + " " + (disabled ? "disabled" : "") + " class=\"" + (disabled ? "readonly " : "") + "validate['required']\" >");

		// Option values and labels come from EmailQueueSender.queueImplementations, and the one
		// equal to value is marked selected.
		for (int i=0; i < BIUpdProQueueSender.queueImplementations.length; i++) {
			html.append("<option value=\"" + EmailQueueSender.queueImplementations[i] + "\"");
			if (value.equals(EmailQueueSender.queueImplementations[i])) {
				html.append("selected");
			}
			html.append(">" + EmailQueueSender.queueImplementations[i] + "</option>");
		}
		html.append("</select>");
		
		return html.toString();
	}

	@Override
	public String generateJavaScript() {
		StringBuffer js = new StringBuffer();
		
		js.append("$('" + name + "').addEvent('change', function(evt) {" + "\r\n");
		js.append("var elements = ['prmtBIQueServer','prmtBIQuePort','prmtBIQueUser','prmtBIQuePassword','prmtBIQueName'];" + "\r\n");
		js.append("var value = this.options[this.selectedIndex].value;" + "\r\n");
		// Which branch runs depends only on whether the dropdown itself is disabled, not on the
		// selected option.
		js.append("if (this.disabled) {" + "\r\n");
		js.append("	disableElements(elements);" + "\r\n");
		js.append("} else {" + "\r\n");
		js.append("	enableElements(elements);" + "\r\n");
		js.append("}" + "\r\n");
		js.append("});" + "\r\n");
				
		js.append("$('" + name + "').fireEvent('change');" + "\r\n");
		
		return js.toString();
	}

}
