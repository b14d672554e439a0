/*
 * Holds a state code and a locale. getTypeName maps R, N, F and C to their own label keys and any
 * other code to lblMonInstProStaSus. It resolves the key for the locale and stores the result in
 * typeName, replacing any earlier value. A null code throws NullPointerException.
 */
package com.talvalor.vo;

import com.st.util.labels.LabelManager;

public class ProcessesStateVo{
	private String type;
	private String typeName;
	private String locale;
	
	public ProcessesStateVo(String type, String locale) {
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
		String labelName="lblMonInstProStaSus";
		if(type.equals("R"))
			labelName="lblMonInstProStaRun";
		else if(type.equals("N"))
			labelName="lblMonInstProStaCan";
		else if(type.equals("F"))
			labelName="lblMonInstProStaFin";
		else if(type.equals("C"))
			labelName="lblMonInstProStaCom";
		typeName=LabelManager.getName(locale,labelName);
		return typeName;
	}
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

}
