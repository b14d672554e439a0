/*
 * Holds a numeric view code and a locale. getTypeName parses the code on each call and gives 0 to
 * 4 their own label keys, with lblMonTskShoTim for any other number. It resolves the key for the
 * locale and stores the result in typeName, replacing any earlier value. A non-numeric code throws
 * NumberFormatException.
 */
package com.talvalor.vo;

import com.st.util.labels.LabelManager;

public class ProcessesShowVo{
	private String type;
	private String typeName;
	private String locale;
	
	public ProcessesShowVo(String type, String locale) {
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
		String labelName="lblMonTskShoTim";
		if(Integer.parseInt(type)==0)
			labelName="lblMonTskShoSte";
		else if(Integer.parseInt(type)==1)
			labelName="lblMonTskShoHis";
		else if(Integer.parseInt(type)==2)
			labelName="lblMonTskShoGrp";
		else if(Integer.parseInt(type)==3)
			labelName="lblMonTskShoGan";
		else if(Integer.parseInt(type)==4)
			labelName="lblMonTskShoVis";
		typeName=LabelManager.getName(locale,labelName);
		return typeName;
	}
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

}
