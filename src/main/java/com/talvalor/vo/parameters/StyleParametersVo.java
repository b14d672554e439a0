/*
 * Base for parameter renderers. It holds the parameter name, the current value, and the user data
 * used to look up label and tooltip text through LabelManager. Subclasses supply generateHTML and
 * getOption. getHtml wraps the subclass markup in a div with vertical margins, and getHTMLLabelTag
 * builds the shared label. Both the label width and the wrapper's class depend on getOption.
 */
package com.talvalor.vo.parameters;

import com.talvalor.UserData;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.labels.LabelManager;

public abstract class StyleParametersVo extends BasicVo {

	private static final long serialVersionUID = 6875427705547347451L;
	
	protected String paramName;
	protected String value;
	protected UserData uData;
	
	public StyleParametersVo() {
	}

	public StyleParametersVo(String paramName, String value, UserData uData) {
		this.paramName = paramName;
		this.value = value;
		this.uData = uData;
	}

	public String getParamName() {
		return paramName;
	}

	public void setParamName(String paramName) {
		this.paramName = paramName;
	}

	protected String getLabel() {
		return LabelManager.getName(uData, paramName);
	}
	
	protected String getTooltip() {
		return LabelManager.getToolTip(uData, paramName);
	}
	
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public UserData getuData() {
		return uData;
	}

	public void setuData(UserData uData) {
		this.uData = uData;
	}
	
	/**
	 * The label is 150px wide, or 50px when its looked-up text is exactly one character long. A
	 * true getOption overrides both with 220px. getLabel is called twice, so the lookup runs
	 * twice.
	 */
	public String getHTMLLabelTag() {
		String labelWidth = "150px";
		if(getLabel().length() == 1) {
			labelWidth = "50px";
		}
		return 
		"<label title=\"" + getTooltip() + "\"" +
			" style=\"width:" + (getOption() ? "220px" : labelWidth) + "\"" + 
				">" + getLabel() +
		"</label>";
	}
	
	public abstract String generateHTML();
	
	public abstract boolean getOption();
	
	public String getHtml() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("<div style=\"margin-top: 5px; margin-bottom: 5px;\"" + (getOption() ? "class=\"field fieldOneQuarter\" style=\"white-space: nowrap;\"" : "") + ">");
		buffer.append(generateHTML());
		buffer.append("</div>");
		return buffer.toString();
	}
	
	

}
