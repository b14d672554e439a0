/*
 * Holds the one-letter event codes written to a process element instance history and adds no
 * behaviour to its generated base. Ten of these letters match the status codes in
 * ProEleInstanceVo: W, R, A, C, S, P, Z, V, U and K.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractProEleInstHistoryVo;

public class ProEleInstHistoryVo extends AbstractProEleInstHistoryVo {
	private static final long serialVersionUID = 43943284856272096L;

	public static final String HTY_EVENT_CREATED = "T";
	public static final String HTY_EVENT_WAITING = "W";
	public static final String HTY_EVENT_READY = "R";
	public static final String HTY_EVENT_ACQUIRED = "A";
	public static final String HTY_EVENT_COMPLETED = "C";
	public static final String HTY_EVENT_SKIPPED = "S";
	public static final String HTY_EVENT_CANCELLED = "Z";
	public static final String HTY_EVENT_ROLLBACK = "V";
	public static final String HTY_EVENT_UNDO = "U";
	public static final String HTY_EVENT_CONDITIONAL_SKIPPED ="K";
	public static final String HTY_EVENT_AD_HOC = "H";
	public static final String HTY_EVENT_SUSPENDED = "P";
	public static final String HTY_EVENT_RESUME = "Q";
	public static final String HTY_EVENT_RELEASE = "E";
	public static final String HTY_EVENT_REASIGNED = "I";
	public static final String HTY_EVENT_ELEVATED = "X";
	public static final String HTY_EVENT_DELEGATED = "Y";
	public static final String HTY_EVENT_DEALLOCATE = "D";
	
	/**
	 * Selects eight of the eighteen codes: ready, acquired, completed, cancelled, suspended,
	 * resume, release and undo. Creation, waiting, both skip kinds, rollback, ad hoc,
	 * reassignment, elevation, delegation and deallocation are left out.
	 */
	public static final String[] BI_GET_HISTORY_EVENTS = {
			HTY_EVENT_READY,
			HTY_EVENT_ACQUIRED,
			HTY_EVENT_COMPLETED,
			HTY_EVENT_CANCELLED,
			HTY_EVENT_SUSPENDED,
			HTY_EVENT_RESUME,
			HTY_EVENT_RELEASE,
			HTY_EVENT_UNDO
	};
};
