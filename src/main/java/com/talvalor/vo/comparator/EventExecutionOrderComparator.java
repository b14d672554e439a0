package com.talvalor.vo.comparator;

import com.talvalor.vo.IEvent;
import com.talvalor.vo.custom.EvtBusClassVo;

import java.io.Serializable;
import java.util.Comparator;

public class EventExecutionOrderComparator implements Comparator<EvtBusClassVo>, Serializable{

	private static final long serialVersionUID = 6184520323642159783L;
	
	private static EventExecutionOrderComparator instance = new EventExecutionOrderComparator();
	
	private EventExecutionOrderComparator(){
		
	}
	
	public static EventExecutionOrderComparator getInstance(){
		return instance;
	}
	
	/**
	 * A null or empty list counts as having no business classes.
	 */
	private boolean hasBusClasses(EvtBusClassVo evtBusClassVo){
		return evtBusClassVo.getBusClassesJS() != null && evtBusClassVo.getBusClassesJS().size() > 0;
	}
	
	@Override
	public int compare(EvtBusClassVo o1, EvtBusClassVo o2) {
		
		// Entries for different events sort by ascending event id.
		if(!o1.getEvtId().equals(o2.getEvtId()))
			return o1.getEvtId() - o2.getEvtId();
		// For these events entries with business classes go first, for the next group they go last
		switch(o1.getEvtId()){			
			case IEvent.EVENT_FLD_ONCHANGE:
			case IEvent.EVENT_FRM_ONSUBMIT:
			case IEvent.EVENT_FLD_ONCLICK:
			case IEvent.EVENT_FLD_ONMODALRETURN:
				// For events 1, 3, 4 and 37, an entry with business classes sorts first.
				return Boolean.compare(hasBusClasses(o2), hasBusClasses(o1));
			case IEvent.EVENT_FRM_ONLOAD:
			case IEvent.EVENT_FLD_POPULATE:
			case IEvent.EVENT_FRM_ONRELOAD:
				// For events 2, 5 and 19, an entry with business classes sorts last.
				return Boolean.compare(hasBusClasses(o1), hasBusClasses(o2));
			default:
				// Any other event treats the two entries as equal, whatever they hold.
				return 0; 
		}
	}
}
