/*
 * Pairs a cube type code with a label language to give a yes or no display name.
 */
package com.talvalor.vo;

import com.st.util.labels.LabelManager;

public class EntitiesCubeTypeVo {
	
	private String type;
	private String typeName;
	private String labelLang;
	
	public EntitiesCubeTypeVo(String type, String labelLang) {
		this.type = type;
		this.labelLang = labelLang;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Only "0" maps to the no label and any other code yields yes; the lookup overwrites typeName
	 * on every call.
	 */
	public String getTypeName() {
		String labelKey = "lblYes";
		if (type.equals("0")) {
			labelKey ="lblNo";
		}
		
		this.typeName = LabelManager.getName(labelLang, labelKey);
		
		return this.typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
	
}
