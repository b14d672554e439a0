/*
 * Renders a boolean parameter as a checkbox input that is ticked only when the value is exactly
 * the string "true", with an onChange attribute added only when onChange is non-null and
 * non-empty. The option flag picks the layout. With option set, the label comes first and the base
 * class widens both the label and the wrapper. Without it, the box comes first and the label
 * follows, but only when labelAfter is set.
 */
package com.talvalor.vo.parameters;

import com.talvalor.UserData;

public class ParameterCheckbox extends StyleParametersVo {
	
	private static final long serialVersionUID = 7427982427617992269L;
	
	private boolean option;
	private boolean labelAfter;
	private String onChange;
	
	public ParameterCheckbox(String paramName, String value, boolean option, boolean labelAfter, String onChange, UserData uData) {
		super(paramName, value, uData);
		this.option = option;
		this.onChange = onChange;
		this.labelAfter = labelAfter;
	}
	
	public void setOption(boolean option) {
		this.option = option;
	}

	public void setOnChange(String onChange) {
		this.onChange = onChange;
	}

	@Override
	public String generateHTML() {
		StringBuffer buffer = new StringBuffer();
		// When option and labelAfter are both false, neither branch appends anything and the
		// method returns an empty string.
		if(option) {
			buffer.append(getHTMLLabelTag());
			buffer.append("<input id=\"" + paramName + "\" name=\"" + paramName + "\" type=\"checkbox\" " + ("true".equals(value) ? "checked" : "") + (onChange != null && onChange.length() > 0 ? " onChange=\"" + onChange + "\"" : "") + ">");
		} else {
			if(labelAfter) {
				buffer.append("<input id=\"" + paramName + "\" name=\"" + paramName + "\" type=\"checkbox\" " + ("true".equals(value) ? "checked" : "") + (onChange != null && onChange.length() > 0 ? " onChange=\"" + onChange + "\"" : "") + ">");
				buffer.append(getHTMLLabelTag());
			}
		}
		return buffer.toString();
	}

	@Override
	public boolean getOption() {
		return option;
	}

}
