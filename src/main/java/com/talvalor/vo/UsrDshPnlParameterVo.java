/*
 * Adds to its generated base class a link to a PnlParameterVo, which is set and read only through
 * the plain accessors below.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractUsrDshPnlParameterVo;

public class UsrDshPnlParameterVo extends AbstractUsrDshPnlParameterVo {

	private static final long serialVersionUID = -3179047503734274271L;
	private PnlParameterVo pnlParameterVo;

	public PnlParameterVo getPnlParameterVo() {
		return pnlParameterVo;
	}

	public void setPnlParameterVo(PnlParameterVo pnlParameterVo) {
		this.pnlParameterVo = pnlParameterVo;
	}

}
