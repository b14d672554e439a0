/*
 * Integer codes for form field kinds, with 0 for an empty field.
 */
package com.talvalor.vo;

public interface IFldType {

	public static final int TYPE_EMPTY = 0;
	public static final int TYPE_INPUT = 1;
	public static final int TYPE_SELECT = 2;
	/**
	 * The numbers do not follow the declaration order: check is 3 and radio is 4, image is 13 and
	 * grid is 14.
	 */
	public static final int TYPE_RADIO = 4;
	public static final int TYPE_CHECK = 3;
	public static final int TYPE_BUTTON = 5;
	public static final int TYPE_AREA = 6;
	public static final int TYPE_LABEL = 7;
	public static final int TYPE_TITLE = 8;
	public static final int TYPE_FILE = 9;
	public static final int TYPE_MULIPLE = 10;
	public static final int TYPE_HIDDEN = 11;
	public static final int TYPE_PASSWORD = 12;
	public static final int TYPE_GRID = 14;
	public static final int TYPE_IMAGE = 13;
	public static final int TYPE_HREF = 15;
	public static final int TYPE_EDITOR = 16;
	public static final int TYPE_TREE = 17;
	public static final int TYPE_CAPTCHA = 18;
	
		
	
}//end IFldType
