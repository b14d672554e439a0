/*
 * Pairs one publication with a collection of publications; the setters store the given references,
 * and nothing here fills, copies or checks them.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.BasicVo;

import java.util.Collection;

public class WsTreeVo extends BasicVo {

	private static final long serialVersionUID = -650749985531405995L;
	private WsPublicationVo wsPublicationVo;
	private Collection<WsPublicationVo> wsTasks;


	public void setWsPublicationVo(WsPublicationVo wsPublicationVo) {
		this.wsPublicationVo = wsPublicationVo;
	}

	public WsPublicationVo getWsPublicationVo() {
		return wsPublicationVo;
	}

	public void setWsTasks(Collection<WsPublicationVo> wsTasks) {
		this.wsTasks = wsTasks;
	}

	public Collection<WsPublicationVo> getWsTasks() {
		return this.wsTasks;
	}
}
