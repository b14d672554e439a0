/*
 * Holds an HTTP method code and a language, and turns the code into a localized method name
 * through LabelManager.
 */
package com.talvalor.vo;

import com.st.util.labels.LabelManager;

public class HttpMethodsTagsVo {

	private String type;
	private String typeName;
	private String language;
	
	public HttpMethodsTagsVo(String type, String language){
		this.type = type;
		this.language = language;
	}

	public String getType(){
		return this.type;
	}

	public void setType(String newVal){
		this.type = newVal;
	}

	/**
	 * Only "G" and "P" map to label keys; any other code yields an empty string. The result
	 * overwrites typeName, so a value set through setTypeName is replaced on the next call.
	 */
	public String getTypeName(){
		String label = "";
		if (this.type.equals("G")){
			label = "lblHttpGetMet";
		}else if (this.type.equals("P")){
			label = "lblHttpPostMet";
		}
		typeName = !label.equals("") ? LabelManager.getName(language, label) : "";
		return typeName;
	}

	public void setTypeName(String newVal){
		this.typeName = newVal;
	}

}//end HttpMethodsTagsVo
