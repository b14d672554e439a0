/*
 * Carries envId, tskId and tskName over BasicVo. The Cmp setters provide change tracking. Each one
 * writes the argument only when it differs from the stored value, using equals and treating null
 * as a value of its own, and then calls setEntitySyncType(3). The plain setters write directly
 * with no such call. isSame is true for another instance of this type when all three fields match.
 */
package com.talvalor.automatic.export.vo.gen;

import com.talvalor.vo.gen.BasicVo;

/**
 * VO基类-任务类型名称表&gt;VO Base
 */

public abstract 
class AbstractCodTaskVo extends BasicVo {
    private Integer envId;
    private Integer tskId;
    private String tskName;
    
    public Integer getEnvId() {
        return envId;
    }

    public void setEnvId(Integer envId) {
        this.envId = envId;
    }

    /**
     * Stored null with argument 5 writes 5 and sets sync type 3. Stored 5 with argument 5 returns
     * without any change.
     */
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
    public Integer getTskId() {
        return tskId;
    }

    public void setTskId(Integer tskId) {
        this.tskId = tskId;
    }

    public void setTskIdCmp(Integer tskId) {
        if (this.tskId != null) {
            if (!this.tskId.equals(tskId)) {
                this.tskId = tskId;
                this.setEntitySyncType(3);
            }
        } else {
            if (tskId != null) {
                this.tskId = tskId;
                this.setEntitySyncType(3);
            }
        }
    }
    public String getTskName() {
        return tskName;
    }

    public void setTskName(String tskName) {
        this.tskName = tskName;
    }

    /**
     * The stored value is checked for null first so that equals is called only on a non-null
     * receiver.
     */
    public void setTskNameCmp(String tskName) {
        if (this.tskName != null) {
            if (!this.tskName.equals(tskName)) {
                this.tskName = tskName;
                this.setEntitySyncType(3);
            }
        } else {
            if (tskName != null) {
                this.tskName = tskName;
                this.setEntitySyncType(3);
            }
        }
    }

    public boolean equals(Object o) {
        if (o instanceof AbstractCodTaskVo) {
            AbstractCodTaskVo vo = (AbstractCodTaskVo) o;
            return true;
        } else {
            return false;
        }
    }
    
    public boolean isSame(Object o) {
        if (o instanceof AbstractCodTaskVo) {
            AbstractCodTaskVo vo = (AbstractCodTaskVo) o;
        if (this.getEnvId() != vo.getEnvId() && (this.getEnvId() == null || (this.getEnvId() != null && !this.getEnvId().equals(vo.getEnvId()))))
            return false;
            
        // This is compared after envId. tskId 7 on this side and null on the other fails, since
        // 7.equals(null) is false.
        if (this.getTskId() != vo.getTskId() && (this.getTskId() == null || (this.getTskId() != null && !this.getTskId().equals(vo.getTskId()))))
            return false;
            
        if (this.getTskName() != vo.getTskName() && (this.getTskName() == null || (this.getTskName() != null && !this.getTskName().equals(vo.getTskName()))))
            return false;
            
            return true;
        }
        return false;
    }
}
