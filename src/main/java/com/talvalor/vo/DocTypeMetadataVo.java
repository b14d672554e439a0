/*
 * Adds code constants to the generated document type metadata record: one-letter data type codes,
 * and Y/N codes for whether a field is required.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractDocTypeMetadataVo;

public class DocTypeMetadataVo extends AbstractDocTypeMetadataVo {
	private static final long serialVersionUID = 4917645462542641912L;

	public static final String TYPE_STRING = "S";
	public static final String TYPE_NUMERIC = "N";
	public static final String TYPE_DATE = "D";
	
	public static final String REQUIRED_TRUE = "Y";
	public static final String REQUIRED_FALSE = "N";

	
}
