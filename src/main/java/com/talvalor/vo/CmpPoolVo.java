/*
 * Links an environment and cmp id to a pool id, with an optional loaded PoolVo.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractCmpPoolVo;

public class CmpPoolVo extends AbstractCmpPoolVo {
	private static final long serialVersionUID = -1979428530530418868L;

	private PoolVo poolVo;

    public CmpPoolVo(final Integer envId, final Integer cmpId, final Integer poolId) {
	    super();
	    setEnvId(envId);
	    setCmpId(cmpId);
	    setPoolId(poolId);
    }
    public CmpPoolVo() {
    }
	public PoolVo getPoolVo() {
    	return poolVo;
    }
	/**
	 * Only the object is stored; poolId keeps its value.
	 */
	public void setPoolVo(PoolVo poolVo) {
    	this.poolVo = poolVo;
    }
	
}
