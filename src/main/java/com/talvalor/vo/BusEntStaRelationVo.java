/*
 * Extends the generated status-relation value object with a BusEntStatusVo reference, which is
 * stored and returned as given, with no checks.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractBusEntStaRelationVo;

@SuppressWarnings("serial")
public class BusEntStaRelationVo extends AbstractBusEntStaRelationVo{

	private static final long serialVersionUID = -3716684928015737837L;

	private BusEntStatusVo status;

	public BusEntStatusVo getStatus() {
		return status;
	}

	public void setStatus(BusEntStatusVo status) {
		this.status = status;
	}
	
}
