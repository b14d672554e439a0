/*
 * Adds form and entity names to the entity form data held by the base type.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractBusEntFormVo;

public class BusEntFormVo extends AbstractBusEntFormVo {
	private static final long serialVersionUID = -6233401690862390502L;

	private String frmName;

	private String busEntName;

	public String getFrmName() {
		return this.frmName;
	}

	public void setFrmName(String frmName) {
		this.frmName = frmName;
	}

	public String getBusEntName() {
		return this.busEntName;
	}

	public void setBusEntName(String busEntName) {
		this.busEntName = busEntName;
	}

	@Override
	public String toString() {
		// Shows the name and the id, e.g. Orders (4); unset values print as null.
		return getBusEntName() + " (" + getBusEntId() + ")";
	}

	@Override
	public String getLblDeps() {
		return "sbtDepBusEnt";
	}

}
