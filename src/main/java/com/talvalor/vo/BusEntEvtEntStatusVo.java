/*
 * Links an entity event with an entity status and carries display names for the entity, the event
 * and the status. Beyond plain getters and setters it has no logic, and each name stays null until
 * it is set.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractBusEntEvtEntStatusVo;

public class BusEntEvtEntStatusVo extends AbstractBusEntEvtEntStatusVo {
	private static final long serialVersionUID = -6445353011408946620L;

	private String busEntName;

	private String evtName;
	
	private String entStaName; 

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

	/**
	 * @param entStaName the entStaName to set
	 */
	public void setEntStaName(String entStaName) {
		this.entStaName = entStaName;
	}

	/**
	 * @return the entStaName
	 */
	public String getEntStaName() {
		return entStaName;
	}

}
