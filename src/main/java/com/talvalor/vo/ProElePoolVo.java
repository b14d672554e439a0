/*
 * Pool value object for a process element that adds a display pool name, stored and returned
 * unchanged, to its generated base.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractProElePoolVo;

public class ProElePoolVo extends AbstractProElePoolVo {
	private static final long serialVersionUID = -4089703735394416366L;
	
	private String poolName;
	
	public String getPoolName() {
		return poolName;
	};
	public void setPoolName(String poolName) {
        this.poolName = poolName;
		
	};

};
