/*
 * Value object for an environment message that adds a collection of pools to its generated base;
 * the collection is null until set.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractEnvMessageVo;

import java.util.Collection;

public class EnvMessageVo extends AbstractEnvMessageVo {

	private static final long serialVersionUID = -6291249195178578468L;
	
	Collection<PoolVo> msgPools;

	public Collection<PoolVo> getMsgPools() {
		return msgPools;
	}

	public void setMsgPools(Collection<PoolVo> msgPools) {
		this.msgPools = msgPools;
	}
	
}
