/*
 * Links a dashboard panel to a pool that can view it, adding the pool's name beside the generated
 * fields.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractDshPnlPoolsVo;

public class DshPnlPoolsVo extends AbstractDshPnlPoolsVo {

	private static final long serialVersionUID = -6410221740576439037L;

	private String poolName;

	public String getPoolName() {
		return poolName;
	}

	public void setPoolName(String poolName) {
		this.poolName = poolName;
	}
	
}
