package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractEventVo;
import com.talvalor.vo.gen.BasicVo;

public class EventVo extends AbstractEventVo implements IEvent {

	private static final long serialVersionUID = -1194115337745660543L;
	private Integer execOrder;
	private BasicVo evtSource;
	private String evtFrmOwner;
	private boolean preview = false;
	private boolean fromMonitor = false;
	
	/**
	 * Maps only event ids 1, 4, 37, 60, 61, 62 and 65 to lower-case HTML event attribute names.
	 * Every other id gives "".
	 */
	public static String getHTMLEvent(int iEvent){
		String sEvent = "";
		switch (iEvent){
			case 1:
				sEvent = "onchange";
				break;
			case 4:
				sEvent = "onclick";
				break;
			case 60:
				sEvent = "onrowadd";
				break;
			case 61:
				sEvent = "onrowdelete";
				break;
			case 62:
				sEvent = "onrowsort";
				break;
			case 65:
				sEvent = "oncolselect";
				break;
			case 37:
				sEvent = "onmodalreturn";
				break;				
		}
		return sEvent;
	}	

	/**
	 * False only for ids 20 (stepChange) and 30 (work), as named in getEventById. A null event id
	 * throws.
	 */
	public boolean mustSync(){
		return getEvtId().intValue() != 20 && getEvtId().intValue() != 30;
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
	 * Returns null for ids with no case, such as 41 or 43 to 59. A null evtId throws on unboxing
	 * in the switch.
	 */
	public static String getEventById(Integer evtId) {
		String name=null;
		switch(evtId) {
			case 1:
				name = "onChange";
				break;
			case 2:
				name = "onLoad";
				break;
			case 3:
				name = "onSubmit";
				break;
			case 4:
				name = "onClick";
				break;
			case 5:
				name = "populate";
				break;
			case 6:
				name = "onWarningTask";
				break;
			case 7:
				name = "onOverdueTask";
				break;
			case 8:
				name = "acquire";
				break;
			case 9:
				name = "release";
				break;
			case 10:
				name = "completeTask";
				break;
			case 11:
				name = "ready";
				break;
			case 12:
				name = "createProcess";
				break;
			case 13:
				name = "completeProcess";
				break;
			case 14:
				name = "cancel";
				break;
			case 15:
				name = "onWarningProcess";
				break;
			case 16:
				name = "onOverdueProcess";
				break;
			case 17:
				name = "createEntity";
				break;
			case 18:
				name = "save";
				break;
			case 19:
				name = "onReload";
				break;
			case 20:
				name = "stepChange";
				break;
			case 21:
				name = "update";
				break;
			case 22:
				name = "delete";
				break;
			case 23:
				name = "reasign";
				break;
			case 24:
				name = "elevate";
				break;
			case 25:
				name = "delegate";
				break;
			case 26:
				name = "load";
				break;
			case 27:
				name = "filter";
				break;
			case 28:
				name = "execute";
				break;
			case 29:
				name = "filterChange";
				break;
			case 30:
				name = "work";
				break;
			case 31:
				name = "viewDetailsProcess";
				break;
			case 32:
				name = "viewDetailsTask";
				break;
			case 33:
				name = "suspend";
				break;
			case 34:
				name = "resume";
				break;
			case 35:
				name = "rollbackProcess";
				break;
			case 36:
				name = "rollbackTask";
				break;
			case 37:
				name = "onModalReturn";
				break;
			case 38:
				name = "viewEntityDetails";
				break;
			case 39:
				name = "beforeGetSQL";
				break;
			case 40:
				name = "beforeShow";
				break;
			case 42:
				name = "finalize";
				break;
			case 60:
				name = "gridAdd";
				break;
			case 61:
				name = "griDelete";
				break;
			case 62:
				name = "gridSort";
				break;
			case 63:
				name = "onBeforePrint";
				break;
			case 64:
				name = "onAfterPrint";
				break;
			case 65:
				name = "gridColumnSelect";
				break;
		}
		return name;
	}
}
