/*
 * Groups two collections of business classes, one for JS and one for Java, under an event id and a
 * form field id. The add methods create each list on first use. Equality depends only on the two
 * ids and never on the collections.
 */
package com.talvalor.vo.custom;

import com.talvalor.vo.BusClassVo;
import com.talvalor.vo.gen.BasicVo;

import java.util.ArrayList;
import java.util.Collection;

public class EvtBusClassVo extends BasicVo {

	private static final long serialVersionUID = 3198754581813526177L;

	private Integer evtId;
	private Integer frmFldId;
	/**
	 * Stays null until addBusClaJS or setBusClassesJS runs, so getBusClassesJS may return null.
	 */
	private Collection<BusClassVo> busClassesJS;
	private Collection<BusClassVo> busClassesJava;
		
	/**
	 * Creates an ArrayList on the first call and then appends to it; the same class added twice is
	 * kept twice.
	 */
	public void addBusClaJS(BusClassVo busClassVo){
		if(busClassesJS==null){
			busClassesJS = new ArrayList<BusClassVo>();
		}
		busClassesJS.add(busClassVo);
	}
	
	public void addBusClaJava(BusClassVo busClassVo){
		if(busClassesJava==null){
			busClassesJava = new ArrayList<BusClassVo>();
		}
		busClassesJava.add(busClassVo);
	}
	
	public Collection<BusClassVo> getBusClassesJava() {
		return busClassesJava;
	}
	public Collection<BusClassVo> getBusClassesJS() {
		return busClassesJS;
	}
	public Integer getEvtId() {
		return evtId;
	}
	/**
	 * Replaces the collection outright, and later addBusClaJava calls append to whatever
	 * collection was passed here.
	 */
	public void setBusClassesJava(Collection<BusClassVo> busClassesJava) {
		this.busClassesJava = busClassesJava;
	}
	public void setBusClassesJS(Collection<BusClassVo> busClassesJS) {
		this.busClassesJS = busClassesJS;
	}
	public void setEvtId(Integer evtId) {
		this.evtId = evtId;
	}

	//$GETTERS_SETTERS_BEGIN$
	public Integer getFrmFldId() {
		return frmFldId;
	}
	public void setFrmFldId(Integer frmFldId) {
		this.frmFldId = frmFldId;
	}
	//$GETTERS_SETTERS_END$
	
	@Override
	public boolean equals(Object o) {
		if (o instanceof EvtBusClassVo) {
			EvtBusClassVo other = (EvtBusClassVo) o;
			// Each id matches when both sides hold the same reference, which covers both being
			// null, or when equals holds. An id that is null on one side only fails the test.
			if ((getEvtId() == other.getEvtId() || (getEvtId() != null && getEvtId().equals(other.getEvtId())))
					&& (getFrmFldId() == other.getFrmFldId() || (getFrmFldId() != null && getFrmFldId().equals(other.getFrmFldId())))) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}
}
