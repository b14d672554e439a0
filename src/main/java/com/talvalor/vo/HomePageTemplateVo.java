/*
 * Adds a check that marks a template as a default one when its home page id is below 1000, and
 * defines three fixed template ids.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractHomePageTemplateVo;

public class HomePageTemplateVo extends AbstractHomePageTemplateVo {
	
	private static final long serialVersionUID = -6854012828151626018L;
	//constantes para utilizar a modo de TAG
	public static final int DEFAULT_HOME_PAGE_TEMPLATE = 1;
	public static final int DEFAULT_LANDING_PAGE_TEMPLATE = 9;
	public static final int DEFAULT_MOBILE_LANDING_PAGE = 10;

	
	/**
	 * For example, id 9 gives true and id 1000 gives false; a null id gives false.
	 */
	public boolean isApiaDefaultHomePageTemplate() {
		return this.getHomePageId() != null ? this.getHomePageId().intValue() < 1000 : false;
	}
}
