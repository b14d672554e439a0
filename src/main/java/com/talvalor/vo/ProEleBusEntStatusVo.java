/*
 * Value object extending its generated base with two display names, an event name and a status
 * name, each held in its own field and returned unchanged by its getter.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractProEleBusEntStatusVo;

public class ProEleBusEntStatusVo extends AbstractProEleBusEntStatusVo {
	
	private static final long serialVersionUID = -3164769269246823267L;
	
	private String eventName;
	private String staName;

	public String getEvtName() {
		return eventName;
	}

	public void setEvtName(String evtName) {
		 this.eventName = evtName;
	}

	public String getStaName() {
		return staName;
	}

	public void setStaName(String staName) {
		this.staName = staName;
	}
	
};
