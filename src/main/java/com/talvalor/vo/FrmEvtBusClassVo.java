/*
 * Form event value object that extends its superclass with an event name, a business class name
 * and a collection of parameter bindings.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractFrmEvtBusClassVo;

import java.util.Collection;

public class FrmEvtBusClassVo extends AbstractFrmEvtBusClassVo {

	private static final long serialVersionUID = 4463334676725981006L;

	private String evtName;
	private String busClaName;
	
	/**
	 * Starts as null; FormVo's compare methods replace it with the merged bindings or stamp its
	 * entries' sync type.
	 */
	private Collection<BusClaParBindingVo> bindings;
	
	public String getBusClaName() {
		return busClaName;
	}

	public String getEvtName() {
		return evtName;
	}

	public void setBusClaName(String busClaName) {
		this.busClaName = busClaName;
	}

	public void setEvtName(String evtName) {
		this.evtName = evtName;
	}
	
	public Collection<BusClaParBindingVo> getBindings() {
		return bindings;
	}

	public void setBindings(Collection<BusClaParBindingVo> bindings) {
		this.bindings = bindings;
	}
}
