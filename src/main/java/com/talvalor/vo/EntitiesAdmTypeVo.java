/*
 * Pairs an administration type code with a label language to give a display name.
 */
package com.talvalor.vo;

import com.st.util.labels.LabelManager;

public class EntitiesAdmTypeVo {
	
	private String type;
	private String typeName;
	private String labelLang;
	
	public EntitiesAdmTypeVo(String type, String labelLang) {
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
	 * "P" and "B" get their own label keys and any other code gets the default one; the looked-up
	 * label overwrites typeName on each call, so a value from setTypeName lasts only until the
	 * next get.
	 */
	public String getTypeName() {
		String labelKey = "lblTipAdmFun";
		if (type.equals("P")) {
			labelKey ="lblTipAdmPro";
		} else if (type.equals("B")) {
			labelKey ="lblTipAdmAmb";
		}
		
		this.typeName = LabelManager.getName(labelLang, labelKey);
		
		return this.typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
	
}
