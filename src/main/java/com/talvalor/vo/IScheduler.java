/*
 * Status codes for a scheduled run: disabled is -1, below the neutral 0, and the two finished
 * outcomes are 3 and 4.
 */
package com.talvalor.vo;

public interface IScheduler {
	
	public static final int STATUS_DISABLED = -1;
	public static final int STATUS_NONE = 0;
	public static final int STATUS_IN_EXECUTION = 1;
	public static final int STATUS_CANCEL = 2;
	public static final int STATUS_FINISH_OK = 3;
	public static final int STATUS_FINISH_ERROR = 4;

}
