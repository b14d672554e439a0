package com.talvalor.xpdl;

import com.talvalor.vo.WsPublicationVo;

/**
 * A message event attached to a task: the web service publication that receives the message.
 */
public class ApiaTriggerMessage extends ApiaIntermediateEvent {

	private WsPublicationVo wsPubVo;

	public WsPublicationVo getWsPubVo() {
		return wsPubVo;
	}

	public void setWsPubVo(WsPublicationVo wsPubVo) {
		this.wsPubVo = wsPubVo;
	}
}
