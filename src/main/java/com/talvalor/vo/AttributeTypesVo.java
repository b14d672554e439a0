/*
 * Pairs an attribute type code with a language string and resolves the type's localized display
 * name through LabelManager each time it is asked.
 */
package com.talvalor.vo;

import com.st.util.labels.LabelManager;

public class AttributeTypesVo {

	private String type;
	private String typeName;
	private String language;
	
	public AttributeTypesVo(String type,String language){
		super();
		this.type=type;
		this.language=language;
	}
	
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Picks the label key from the code: TYPE_NUMERIC gives lblNum, TYPE_DATE gives lblFec, and
	 * anything else, including TYPE_STRING and TYPE_INT, falls back to lblStr. A null type throws
	 * NullPointerException. The lookup overwrites typeName, so a value passed to setTypeName is
	 * replaced on the next call.
	 */
	public String getTypeName() {
		String lbl="lblStr";
		if(type.equals(AttributeVo.TYPE_NUMERIC))
			lbl="lblNum";
		else if(type.equals(AttributeVo.TYPE_DATE))
			lbl="lblFec";
		
		typeName = LabelManager.getName(this.language,lbl);
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	
	
	
}
