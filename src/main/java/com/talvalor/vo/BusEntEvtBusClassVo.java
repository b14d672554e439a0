/*
 * Pairs an entity event with a business class, adding display names for the entity, the event and
 * the class, and the parameter bindings used for the call. toString shows only the entity name,
 * and getLblDeps returns a fixed key string.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractBusEntEvtBusClassVo;

import java.util.Collection;

public class BusEntEvtBusClassVo extends AbstractBusEntEvtBusClassVo {
	private static final long serialVersionUID = -6445353011408946620L;

	private String busEntName;

	private String evtName;
	
	private String busClaName; 

	/**
	 * Null until setBindings is called; the setter keeps the given collection itself.
	 */
	private Collection<BusClaParBindingVo> bindings;

	public Collection<BusClaParBindingVo> getBindings() {
		return this.bindings;
	}

	public void setBindings(Collection<BusClaParBindingVo> connections) {
		this.bindings = connections;
	}

	public String getBusClaName() {
		return busClaName;
	}

	/**
	 * @param busClaName the busClaName to set
	 */
	public void setBusClaName(String busClaName) {
		this.busClaName = busClaName;
	}

	public String getEvtName() {
		return this.evtName;
	}

	public void setEvtName(String evtName) {
		this.evtName = evtName;
	}

	public String getBusEntName() {
		return this.busEntName;
	}

	public void setBusEntName(String busEntName) {
		this.busEntName = busEntName;
	}

	@Override
	public String toString() {
		return getBusEntName();
	}

	@Override
	public String getLblDeps() {
		return "sbtDepBusEntEvt";
	}

}
