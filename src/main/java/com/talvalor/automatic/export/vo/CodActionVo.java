/*
 * Adds shared one- and two-letter action codes to its generated base;
 * DwProTskHistoryVo.prepareForInsert checks each entry's action id against the suspend and resume
 * codes.
 */
package com.talvalor.automatic.export.vo;

import com.talvalor.automatic.export.vo.gen.AbstractCodActionVo;

public class CodActionVo extends AbstractCodActionVo {

	private static final long serialVersionUID = -6731211978806837486L;

	public static String ACTION_CREATE_PROCESS = "CP";
	public static String ACTION_END_PROCESS = "EP";
	public static String ACTION_CREATE_TASK = "R";
	public static String ACTION_END_TASK = "C";
	public static String ACTION_ACQUIERE_TASK = "A";
	public static String ACTION_RELEASE_TASK = "E";
	public static String ACTION_CANCELED_TASK = "Z";
	public static String ACTION_SUSPENDED_TASK = "P";
	public static String ACTION_RESUME_TASK = "Q";
	
	
	/**
	 * A separate pair of codes that shares the value P with ACTION_SUSPENDED_TASK, so a P alone
	 * does not tell the two sets apart.
	 */
	public static String ACTION_TO_PROCESS = "P";
	public static String ACTION_TO_TASK = "T";
}
