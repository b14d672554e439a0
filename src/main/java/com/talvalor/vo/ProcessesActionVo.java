/*
 * Holds an action code and a locale for display. getTypeName maps C and A to their own label keys
 * and every other code to lblMonProActCan, then resolves the key for the locale. Each call
 * overwrites typeName, replacing any value given to setTypeName, and a null type throws
 * NullPointerException.
 */
package com.talvalor.vo;

import com.st.util.labels.LabelManager;

public class ProcessesActionVo{
	private String type;
	private String typeName;
	private String locale;
	
	public ProcessesActionVo(String type, String locale) {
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
		String labelName="lblMonProActCan";
		if(type.equals("C"))
			labelName="lblMonProActCre";
		else if(type.equals("A"))
			labelName="lblMonProActAlt";
		typeName=LabelManager.getName(locale,labelName);
		return typeName;
	}
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

}
