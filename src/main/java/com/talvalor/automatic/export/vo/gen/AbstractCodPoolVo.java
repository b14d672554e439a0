/*
 * Carries envId, poolId and poolName for subclasses of BasicVo. The plain setters assign without
 * any check. Each Cmp setter writes only a value that differs from the current one and then calls
 * setEntitySyncType(3), so repeated Cmp calls with unchanged data leave the inherited sync state
 * as it was. isSame checks envId, then poolId, then poolName, and returns false at the first
 * difference.
 */
package com.talvalor.automatic.export.vo.gen;

import com.talvalor.vo.gen.BasicVo;

/**
 * VO基类-命令资源池表&gt;VO Base
 */

public abstract 
class AbstractCodPoolVo extends BasicVo {
    private Integer envId;
    private Integer poolId;
    private String poolName;
    
    public Integer getEnvId() {
        return envId;
    }

    public void setEnvId(Integer envId) {
        this.envId = envId;
    }

    public Integer getPoolId() {
        return poolId;
    }

    public void setPoolId(Integer poolId) {
        this.poolId = poolId;
    }

    public void setEnvIdCmp(Integer envId) {
        if (this.envId != null) {
            if (!this.envId.equals(envId)) {
                this.envId = envId;
                this.setEntitySyncType(3);
            }
        } else {
            if (envId != null) {
                this.envId = envId;
                this.setEntitySyncType(3);
            }
        }
    }
    /**
     * Integer values are compared with equals, not ==, so a stored 1000 and a separately boxed
     * 1000 are treated as equal and nothing is written.
     */
    public void setPoolIdCmp(Integer poolId) {
        if (this.poolId != null) {
            if (!this.poolId.equals(poolId)) {
                this.poolId = poolId;
                this.setEntitySyncType(3);
            }
        } else {
            if (poolId != null) {
                this.poolId = poolId;
                this.setEntitySyncType(3);
            }
        }
    }
    public String getPoolName() {
        return poolName;
    }

    public void setPoolName(String poolName) {
        this.poolName = poolName;
    }

    /**
     * Passing the stored name again does nothing. Passing null over a non-null name clears it and
     * sets sync type 3.
     */
    public void setPoolNameCmp(String poolName) {
        if (this.poolName != null) {
            if (!this.poolName.equals(poolName)) {
                this.poolName = poolName;
                this.setEntitySyncType(3);
            }
        } else {
            if (poolName != null) {
                this.poolName = poolName;
                this.setEntitySyncType(3);
            }
        }
    }

    public boolean equals(Object o) {
        if (o instanceof AbstractCodPoolVo) {
            AbstractCodPoolVo vo = (AbstractCodPoolVo) o;
            return true;
        } else {
            return false;
        }
    }
    
    public boolean isSame(Object o) {
        if (o instanceof AbstractCodPoolVo) {
            AbstractCodPoolVo vo = (AbstractCodPoolVo) o;
        if (this.getEnvId() != vo.getEnvId() && (this.getEnvId() == null || (this.getEnvId() != null && !this.getEnvId().equals(vo.getEnvId()))))
            return false;
            
        // The leading != only short-cuts identical references, including the case where both are
        // null. A null here with a non-null argument returns false without calling equals.
        if (this.getPoolId() != vo.getPoolId() && (this.getPoolId() == null || (this.getPoolId() != null && !this.getPoolId().equals(vo.getPoolId()))))
            return false;
            
        if (this.getPoolName() != vo.getPoolName() && (this.getPoolName() == null || (this.getPoolName() != null && !this.getPoolName().equals(vo.getPoolName()))))
            return false;
            
            return true;
        }
        return false;
    }
}
