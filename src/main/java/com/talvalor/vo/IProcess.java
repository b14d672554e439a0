/*
 * Single-letter process status codes.
 */
package com.talvalor.vo;

public interface IProcess {

	public static final String PROC_STATUS_RUNNING = "R";
	/**
	 * Cancelled is "N"; "C" means completed.
	 */
	public static final String PROC_STATUS_CANCELLED = "N";
	public static final String PROC_STATUS_COMPLETED = "C";
	public static final String PROC_STATUS_SUSPENDED = "S";
	public static final String PROC_STATUS_FINALIZED = "F";


}//end IProcess
