/*
 * Event value object that adds run-time context to its generated base: an execution order, the
 * source object, an owning form name, and preview and monitor flags. Its static helpers turn
 * IEvent codes into names, one into HTML event attribute names for field and grid events, the
 * other into handler-style names for each event kind it lists.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractEventVo;
import com.talvalor.vo.gen.BasicVo;

public class EventVo extends AbstractEventVo implements IEvent {

	private static final long serialVersionUID = -1194115337745660543L;
	private Integer execOrder;
	/**
	 * The event's source, typed only as the shared BasicVo base.
	 */
	private BasicVo evtSource;
	private String evtFrmOwner;
	/**
	 * Both flags start false until set.
	 */
	private boolean preview = false;
	private boolean fromMonitor = false;
	
	/**
	 * Only seven codes have an HTML name, e.g. EVENT_FLD_GRID_DEL gives "onrowdelete"; any other
	 * code, including form and task events, gives an empty string.
	 */
	public static String getHTMLEvent(int iEvent){
		String sEvent = "";
		switch (iEvent){
			case EVENT_FLD_ONCHANGE:
				sEvent = "onchange";
				break;
			case EVENT_FLD_ONCLICK:
				sEvent = "onclick";
				break;
			case EVENT_FLD_GRID_ADD:
				sEvent = "onrowadd";
				break;
			case EVENT_FLD_GRID_DEL:
				sEvent = "onrowdelete";
				break;
			case EVENT_FLD_GRID_SORT:
				sEvent = "onrowsort";
				break;
			case EVENT_FLD_GRID_COLUMN_SELECT:
				sEvent = "oncolselect";
				break;
			case EVENT_FLD_ONMODALRETURN:
				sEvent = "onmodalreturn";
				break;				
		}
		return sEvent;
	}	

	/**
	 * False only for step-change and work task events and true for every other id; the id must be
	 * set, since it is unboxed.
	 */
	public boolean mustSync(){
		return getEvtId().intValue() != EVENT_TSK_STEPCHG && getEvtId().intValue() != EVENT_TSK_WORK;
	}
	
	public BasicVo getEvtSource() {
		return evtSource;
	}
	public void setEvtSource(BasicVo evtSource) {
		this.evtSource = evtSource;
	}
	public String getEvtFrmOwner() {
		return evtFrmOwner;
	}
	public void setEvtFrmOwner(String evtFrmOwner) {
		this.evtFrmOwner = evtFrmOwner;
	}
	
	public boolean isPreview() {
		return preview;
	}

	public void setPreview(boolean preview) {
		this.preview = preview;
	}

	public boolean isFromMonitor() {
		return fromMonitor;
	}

	public void setFromMonitor(boolean fromMonitor) {
		this.fromMonitor = fromMonitor;
	}

	public Integer getExecOrder() {
		return execOrder;
	}

	public void setExecOrder(Integer execOrder) {
		this.execOrder = execOrder;
	}

	/**
	 * Returns a name for each listed event code and null for any other; the switch unboxes evtId,
	 * so a null id fails before any case is checked.
	 */
	public static String getEventById(Integer evtId) {
		String name=null;
		// Case labels must be compile-time constants, so each IEvent code used here is one, and
		// adding a case that shares a value with another case would not compile.
		switch(evtId) {
			// The field change and click names differ from the HTML ones only in case, "onChange"
			// here and "onchange" there.
			case EVENT_FLD_ONCHANGE:
				name = "onChange";
				break;
			case EVENT_FRM_ONLOAD:
				name = "onLoad";
				break;
			case EVENT_FRM_ONSUBMIT:
				name = "onSubmit";
				break;
			case EVENT_FLD_ONCLICK:
				name = "onClick";
				break;
			case EVENT_FLD_POPULATE:
				name = "populate";
				break;
			case EVENT_TSK_ONWARNING:
				name = "onWarningTask";
				break;
			case EVENT_TSK_ONOVERDUE:
				name = "onOverdueTask";
				break;
			case EVENT_TSK_ACQUIRE:
				name = "acquire";
				break;
			case EVENT_TSK_RELEASE:
				name = "release";
				break;
			case EVENT_TSK_COMPLETE:
				name = "completeTask";
				break;
			case EVENT_TSK_READY:
				name = "ready";
				break;
			case EVENT_PRO_CREATE:
				name = "createProcess";
				break;
			case EVENT_PRO_COMPLETE:
				name = "completeProcess";
				break;
			case EVENT_PRO_CANCEL:
				name = "cancel";
				break;
			case EVENT_PRO_ONWARNING:
				name = "onWarningProcess";
				break;
			case EVENT_PRO_ONOVERDUE:
				name = "onOverdueProcess";
				break;
			case EVENT_ENT_CREATE:
				name = "createEntity";
				break;
			case EVENT_TSK_SAVE:
				name = "save";
				break;
			case EVENT_FRM_ONRELOAD:
				name = "onReload";
				break;
			case EVENT_TSK_STEPCHG:
				name = "stepChange";
				break;
			case EVENT_ENT_UPDATE:
				name = "update";
				break;
			case EVENT_ENT_DELETE:
				name = "delete";
				break;
			case EVENT_TSK_REASIGN:
				name = "reasign";
				break;
			case EVENT_TSK_ELEVATE:
				name = "elevate";
				break;
			case EVENT_TSK_DELEGATE:
				name = "delegate";
				break;
			case EVENT_QRY_LOAD:
				name = "load";
				break;
			case EVENT_QRY_FILTER:
				name = "filter";
				break;
			case EVENT_QRY_EXECUTE:
				name = "execute";
				break;
			case EVENT_QRY_FILTER_CHANGE:
				name = "filterChange";
				break;
			case EVENT_TSK_WORK:
				name = "work";
				break;
			case EVENT_MONITOR_PROCESS_VIEW_DETAILS:
				name = "viewDetailsProcess";
				break;
			case EVENT_MONITOR_TASK_VIEW_DETAILS:
				name = "viewDetailsTask";
				break;
			case EVENT_PRO_SUSPEND:
				name = "suspend";
				break;
			case EVENT_PRO_RESUME:
				name = "resume";
				break;
			case EVENT_PRO_ROLLBACK:
				name = "rollbackProcess";
				break;
			case EVENT_TSK_ROLLBACK:
				name = "rollbackTask";
				break;
			case EVENT_FLD_ONMODALRETURN:
				name = "onModalReturn";
				break;
			case EVENT_MONITOR_VIEW_ENTITY_DETAILS:
				name = "viewEntityDetails";
				break;
			case EVENT_QRY_BEFORE_GET_SQL:
				name = "beforeGetSQL";
				break;
			case EVENT_QRY_BEFORE_SHOW:
				name = "beforeShow";
				break;
			case EVENT_PRO_FINALIZE:
				name = "finalize";
				break;
			// Grid events get names here that differ from their HTML names, e.g. add gives
			// "gridAdd" here and "onrowadd" in getHTMLEvent.
			case EVENT_FLD_GRID_ADD:
				name = "gridAdd";
				break;
			case EVENT_FLD_GRID_DEL:
				name = "griDelete";
				break;
			case EVENT_FLD_GRID_SORT:
				name = "gridSort";
				break;
			case EVENT_FRM_ONBEFORE_PRINT:
				name = "onBeforePrint";
				break;
			case EVENT_FRM_ONAFTER_PRINT:
				name = "onAfterPrint";
				break;
			case EVENT_FLD_GRID_COLUMN_SELECT:
				name = "gridColumnSelect";
				break;
		}
		return name;
	}
}
