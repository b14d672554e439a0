/*
 * Value object for a view property record: it adds a block of int identifiers and a constructor
 * that fills three inherited fields in one call. The identifiers sit in separate numeric bands
 * (1–15, 50–66, 100, 150–163, 200–202, 300–301), and no two share a value, so each one can be told
 * apart by its number alone. All state lives in the inherited class; this class keeps none of its
 * own.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractVwPropertiesVo;

/**
 * This is only an extension of the auto-generated POJO class.<br>
 * Please, do not use the code below.
 * 
 *
 */
public class VwPropertiesVo extends AbstractVwPropertiesVo {

	/**
	 * Kept fixed so that serialized instances stay compatible as long as the class shape is
	 * unchanged.
	 */
	private static final long serialVersionUID = 867373398293739602L;

	public final static int OLAP_NAVIGATOR = 1;
	public final static int SHOW_MDX_EDITOR = 2;
	public final static int CONFIG_OLAP_TABLE = 3;
	public final static int SHOW_PARENT_MEMBERS= 4;
	public final static int HIDE_SPANS= 5;
	public final static int SHOW_PROPERTIES= 6;
	public final static int DRILL_MEMBER= 8;
	public final static int DRILL_POSITION= 9;
	public final static int DRILL_REPLACE= 10;
	public final static int DRILL_THROUGH= 11;
	public final static int SHOW_CHART= 12;
	public final static int CHART_CONFIG= 13;
	public final static int PRINT_CONFIG=15;
	
	/**
	 * This band starts at 50, above every value in the first band, so the two bands never collide.
	 */
	public final static int BTN_OLAP_NAVIGATOR= 50;
	public final static int BTN_SHOW_MDX_EDITOR= 51;
	public final static int BTN_CONFIG_OLAP_TABLE= 52;
	public final static int BTN_SHOW_PARENT_MEMBERS= 53;
	public final static int BTN_HIDE_SPANS= 54;
	public final static int BTN_SUPRESS_EMPTY_ROWS= 55;
	public final static int BTN_SWAP_AXES= 56;
	public final static int BTN_SHOW_PROPERTIES= 57;
	public final static int BTN_DRILL_MEMBER= 58;
	public final static int BTN_DRILL_POSITION= 59;
	public final static int BTN_DRILL_REPLACE= 60;
	public final static int BTN_DRILL_THROUGH= 61;
	public final static int BTN_SHOW_CHART= 62;
	public final static int BTN_CHART_CONFIG= 63;
	public final static int BTN_PRINT_CONFIG= 64;
	public final static int BTN_PRINT_PDF= 65;
	public final static int BTN_PRINT_EXCEL= 66;
	
	public final static int CHART_TYPE= 100;
	
	public final static int ENABLE_DRILL_THROUGH= 150;
	public final static int CHART_TITLE= 151;
	public final static int CHART_TITLE_FONT= 152;
	public final static int HORIZONTAL_AXIS_LABEL= 153;
	public final static int VERTICAL_AXIS_LABEL= 154;
	public final static int AXES_LABEL_FONT= 155;
	public final static int AXES_TICK_LABEL_FONT= 156;
	public final static int SHOW_LEGEND= 157;
	public final static int LEGEND_FONT= 158;
	public final static int SHOW_SLICER= 159;
	public final static int SLICER_FONT= 160;
	public final static int CHART_HEIGHT= 161;
	public final static int CHART_WIDTH= 162;
	public final static int BACKGROUND= 163;

	public final static int SORT_MODE= 200;
	public final static int NUMBERS_OF_ROWS_FOR_RANKING= 201;
	public final static int SHOW_MEMBER_PROPERTIES= 202;
	
	public final static int TABSET_1 = 300;
	public final static int TABSET_2 = 301;
	

/**
 * The no-argument form leaves every inherited field at its default, for callers that fill the
 * object through setters.
 */
public VwPropertiesVo() {
}

/**
 * Passes each argument straight to the inherited setter, in the order view id, property id, value,
 * with no check made here.
 */
public VwPropertiesVo(Integer vwId, Integer navPropId, String navPropValue) {
	setVwId(vwId);
	setNavPropId(navPropId);
	setNavPropValue(navPropValue);
}

}
