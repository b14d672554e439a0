/*
 * Pairs a business class type code with a language string and resolves the type's localized
 * display name through LabelManager each time it is asked, choosing the label key by comparing the
 * code against the BusClassVo type constants.
 */
package com.talvalor.vo;

import com.st.util.labels.LabelManager;

public class BusClaTypeVo {

	private String type;
	private String typeName;
	private String language;
	
	public BusClaTypeVo(String type,String language){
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
	 * Tests the constants in order, and the first match picks the key. A code that matches none of
	 * the listed constants falls back to lblTipClaWS, and a null type throws NullPointerException.
	 * The lookup overwrites typeName, so a value passed to setTypeName is replaced on the next
	 * call.
	 */
	public String getTypeName() {
		String lbl="lblTipClaWS";
		if(type.equals(BusClassVo.TYPE_DATA_BASE))
			lbl="lblTipClaDB";
		else if(type.equals(BusClassVo.TYPE_JSCPT_PROGRAMMING))
			lbl="lblTipClaScr";
		else if(type.equals(BusClassVo.TYPE_JAVA_PROGRAMMING))
			lbl="lblTipClaJav";
		else if(type.equals(BusClassVo.TYPE_QRY_FILTER))
			lbl="lblTipClaQryFil";
		else if(type.equals(BusClassVo.TYPE_DATA_BASE_PROC))
			lbl="lblTipClaDBProc";
		else if(type.equals(BusClassVo.TYPE_COMPLEX_WEB_SERVICE))
			lbl="lblTipClaCpxWS";
		else if(type.equals(BusClassVo.TYPE_BUSINESS_RULE))
			lbl="lblTipClaBusRul";
		else if(type.equals(BusClassVo.TYPE_REST_WEB_SERVICE))
			lbl="lblTipClaBusRest";
		
		typeName = LabelManager.getName(this.language,lbl);
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	
	
	
}
