/*
 * Names a page template and where it lives, with an optional modal id. The integer constants
 * number the template variants, and -1 marks a custom one. name and location are fixed at
 * construction; only idForModal can change later.
 */
package com.talvalor.vo.custom;

import biz.lanrevik.sdk.util.ClassUtil;

public class TemplateVo {
	public static final int TEMP_COMPLETE=0;
	public static final int TEMP_ONLY_ENT=1;
	public static final int TEMP_ONLY_PRO=2;
	public static final int TEMP_ONLY_FRM=3;
	public static final int TEMP_FORM_DOC=4;
	public static final int TEMP_FORM_NO_OBS=5;
	public static final int TEMP_DOC_ENT_FRM=6;
	public static final int TEMP_WITH_MON=7;
	public static final int TEMP_USER_TABS=8;
	public static final int TEMP_FORM_MIN=9;
	public static final int TEMP_PORTAL_FORM=10;
	public static final int TEMP_CUSTOM=-1;
	
	private String name;
	private String location;
	private Integer idForModal;
	
	public TemplateVo(String name, String location){
		this.name = name;
		this.location = location;
	}
	
	/**
	 * Same as the two-argument constructor but also sets the modal id, which otherwise stays null.
	 */
	public TemplateVo(String name, String location, Integer idForModal){
		this.name = name;
		this.location = location;
		this.idForModal=idForModal;
	}

	/**
	 * Two templates are equal when their names match. location and idForModal are ignored, so
	 * templates with the same name and different locations compare equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null){
			return false;
		}
		if (!( obj instanceof TemplateVo) ){
			return false;
		}
		
		TemplateVo other = (TemplateVo)obj;
		return ClassUtil.equals(this.name, other.name);
	}

	public String getName() {
		return name;
	}

	public String getLocation() {
		return location;
	}

	public Integer getIdForModal() {
		return idForModal;
	}

	public void setIdForModal(Integer idForModal) {
		this.idForModal = idForModal;
	}
	
	
}
