/*
 * Holds a priority code as a numeric string plus a locale. getTypeName parses the code and picks a
 * label key for 3, 1 or 2, or lblMonInstProPriUrg for any other number, then resolves it for the
 * locale. Each call overwrites typeName, and a non-numeric code throws NumberFormatException.
 */
package com.talvalor.vo;

import com.st.util.labels.LabelManager;

public class ProcessesPriorityVo{
	private String type;
	private String typeName;
	private String locale;
	
	public ProcessesPriorityVo(String type, String locale) {
		this.type = type;
		this.locale = locale;
	}
	
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getTypeName() {
		String labelName="lblMonInstProPriUrg";
		if(Integer.parseInt(type)==3)
			labelName="lblMonInstProPriAlt";
		else if(Integer.parseInt(type)==1)
			labelName="lblMonInstProPriBaj";
		else if(Integer.parseInt(type)==2)
			labelName="lblMonInstProPriNor";
		typeName=LabelManager.getName(locale,labelName);
		return typeName;
	}
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

}
