/*
 * Adds to the pool value object a single condition string, stored and returned exactly as set.
 */
package com.talvalor.vo.custom;

import com.talvalor.vo.PoolVo;

public class ProTskPoolVo extends PoolVo
{

    private static final long serialVersionUID = -1226867447853582686L;

    
    private String proTskPoolCond;

    public String getProTskPoolCond() {
        return proTskPoolCond;
    }

    public void setProTskPoolCond(String proTskPoolCond) {
        this.proTskPoolCond = proTskPoolCond;
    }


    
}
