/*
 * Value object for a warehouse attribute of an environment, adding source and type code constants
 * and a name field to its generated base.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractEnvDwAttributeVo;

public class EnvDwAttributeVo extends AbstractEnvDwAttributeVo {

	private static final long serialVersionUID = 6680001202937310487L;

	public static String ATTRIBUTE_FROM_PROCESS = "P";
	public static String ATTRIBUTE_FROM_ENTITY = "E";

	public static String TYPE_STRING = "S";
	public static String TYPE_NUMERIC = "N";
	public static String TYPE_DATE = "D";
	
	public static int TYPE_STRING_COUNT = 5;
	public static int TYPE_NUMERIC_COUNT = 3;
	public static int TYPE_DATE_COUNT = 3;
	
	/**
	 * Counts as empty when it has no attribute id and its warehouse name is null or only
	 * whitespace.
	 */
	public boolean isEmpty() {
		return getAttId() == null && (this.getEnvDwName() == null || this.getEnvDwName().trim().length() == 0);
	}
	
	private String attName;
	
	public String getAttName() { return this.attName; }
	public void setAttName(String attName) { this.attName = attName; }
}
