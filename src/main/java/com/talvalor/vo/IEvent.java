package com.talvalor.vo;

/**
 * Constans to manage events in diferents EVENT_CONSTANTS scopes.
 * All events have the same name EVENT_ then is letter the name is different for each scopes:
 * * I => EVENT_FLD_NNNN => EVENT FLD has defined some event for field (I from field)
 * * F => EVENT_FRM_NNNN => EVENT FRM has defined some event for the full form (F from form)
 * * T => EVENT_TSK_NNNN => EVENT TSK has defined some event for task (T from task)
 */
public interface IEvent {

	/**
	 * Ids are unique across all scopes but are not grouped by value. Before adding one, check
	 * every constant here, not just its neighbours. The scheduler event has no scope prefix.
	 */
	public static final int EVENT_SCHEDULER = 0;
	public static final int EVENT_FLD_ONCHANGE = 1;
	public static final int EVENT_FLD_ONCLICK = 4;
	public static final int EVENT_FLD_POPULATE = 5;
	public static final int EVENT_FLD_ONMODALRETURN = 37;
	
	public static final int EVENT_FLD_GRID_ADD = 60;
	public static final int EVENT_FLD_GRID_DEL = 61;
	public static final int EVENT_FLD_GRID_SORT = 62;
	public static final int EVENT_FLD_GRID_COLUMN_SELECT = 65;
	
	/**
	 * The print events belong to the form scope even though their ids sit among the grid ids.
	 */
	public static final int EVENT_FRM_ONBEFORE_PRINT = 63;
	public static final int EVENT_FRM_ONAFTER_PRINT = 64;

	
	
	public static final int EVENT_FRM_ONLOAD = 2;
	public static final int EVENT_FRM_ONSUBMIT = 3;
	public static final int EVENT_FRM_ONRELOAD = 19;
	public static final int EVENT_TSK_ONWARNING = 6;
	public static final int EVENT_TSK_ONOVERDUE = 7;
	public static final int EVENT_TSK_ACQUIRE = 8;
	public static final int EVENT_TSK_RELEASE = 9;
	public static final int EVENT_TSK_COMPLETE = 10;
	public static final int EVENT_TSK_READY = 11;
	public static final int EVENT_TSK_SAVE = 18;
	public static final int EVENT_TSK_STEPCHG = 20;
	public static final int EVENT_TSK_WORK = 30;// Event when the user do some work in the task (save, iportar, etc), independent if the user kep the task or if it has released.
	public static final int EVENT_TSK_REASIGN = 23;
	public static final int EVENT_TSK_ELEVATE = 24;
	public static final int EVENT_TSK_DELEGATE = 25;
	public static final int EVENT_TSK_ROLLBACK = 36;
	public static final int EVENT_PRO_CREATE = 12;
	public static final int EVENT_PRO_COMPLETE = 13;
	public static final int EVENT_PRO_CANCEL = 14;
	public static final int EVENT_PRO_ONWARNING = 15;
	public static final int EVENT_PRO_ONOVERDUE = 16;
	public static final int EVENT_PRO_SUSPEND = 33;
	public static final int EVENT_PRO_RESUME = 34;
	public static final int EVENT_PRO_ROLLBACK = 35;
	public static final int EVENT_PRO_FINALIZE = 42;
	public static final int EVENT_ENT_CREATE = 17;
	public static final int EVENT_ENT_UPDATE = 21;
	public static final int EVENT_ENT_DELETE = 22;
	public static final int EVENT_QRY_LOAD = 26;
	public static final int EVENT_QRY_FILTER = 27;
	public static final int EVENT_QRY_EXECUTE = 28;// - executed after get the resulset
	public static final int EVENT_QRY_FILTER_CHANGE = 29;// - executed when a filed on the page had been canged after (or no)EVENT_QRY_FILTER
	public static final int EVENT_QRY_BEFORE_GET_SQL = 39;
	public static final int EVENT_QRY_BEFORE_SHOW = 40;

	public static final int EVENT_MONITOR_PROCESS_VIEW_DETAILS = 31;
	public static final int EVENT_MONITOR_TASK_VIEW_DETAILS = 32;
	public static final int EVENT_MONITOR_VIEW_ENTITY_DETAILS = 38;
	
	// TYPES OF EVENTS
	public static final String EVT_SCOPE_FIELD = "I";
	public static final String EVT_SCOPE_FORM = "F";
	public static final String EVT_SCOPE_ENTITY = "E";
	public static final String EVT_SCOPE_PROCESS = "P";
	public static final String EVT_SCOPE_TASK = "T";
	public static final String EVT_SCOPE_QUERY = "Q";

	// FIN TYPES OF EVENTS
	
	
	
}//end IEvent
