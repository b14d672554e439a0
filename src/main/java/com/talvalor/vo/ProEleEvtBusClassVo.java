/*
 * Value object linking a process element event to a business class. It carries display names for
 * the event, class, process and task, plus a collection of parameter bindings stored as given.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractProEleEvtBusClassVo;

import java.util.Collection;

 public class ProEleEvtBusClassVo  extends AbstractProEleEvtBusClassVo {
	private static final long serialVersionUID = 8877460327778068637L;
	
	private String evtName;
	private String busClaName;
	
	private String proName;
	private String tskName;
	private Collection<BusClaParBindingVo> bindings;
	
	public String getBusClaName() {
		return busClaName;
	}

	public String getEvtName() {
		return evtName;
	}
	
	public void setBusClaName(String busClaName){
		this.busClaName =busClaName;
	};
	
	public void setEvtName(String evtName){
		this.evtName =evtName;
	};
	
	public String getProName() {
		return proName;
	}
	
	public String getTskName() {
		return tskName;
	}

	public void setProName(String proName){
		this.proName =proName;
	};

	public void setTskName(String tskName){
		this.tskName =tskName;
	};

	public Collection<BusClaParBindingVo> getBindings() {
		return bindings;
	}
	public void setBindings(Collection<BusClaParBindingVo> bindings) {
		this.bindings = bindings;
	}

	/**
	 * Joins the process and task names with a dash, and a null name prints as the text null; for
	 * example, "P1 - null" results when no task name is set.
	 */
	@Override
	public String toString() {
		return getProName() + " - " + getTskName();
	};
		
	/**
	 * Returns a fixed label key for dependencies of this type, overriding the generated base.
	 */
	@Override
	public String getLblDeps() {
		return "sbtDepProEle";
	}
};
