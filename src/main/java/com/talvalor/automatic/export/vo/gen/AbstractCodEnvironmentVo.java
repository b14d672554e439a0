/*
 * Carries a single envId value on top of BasicVo. setEnvId stores without side effects, while
 * setEnvIdCmp stores and calls setEntitySyncType(3) only when the new value differs from the
 * stored one, comparing null-safely. isSame reports a match for another instance of this type
 * whose envId is equal or is also null.
 */
package com.talvalor.automatic.export.vo.gen;

import com.talvalor.vo.gen.BasicVo;

/**
 * VO基类-环境表&gt;VO Base
 */

public abstract 
class AbstractCodEnvironmentVo extends BasicVo {
    private Integer envId;
    
    public Integer getEnvId() {
        return envId;
    }

    public void setEnvId(Integer envId) {
        this.envId = envId;
    }

    /**
     * For example, stored null and argument 3 counts as a change, while stored 3 and argument 3
     * leaves the object untouched.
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

    public boolean equals(Object o) {
        if (o instanceof AbstractCodEnvironmentVo) {
            AbstractCodEnvironmentVo vo = (AbstractCodEnvironmentVo) o;
            return true;
        } else {
            return false;
        }
    }
    
    public boolean isSame(Object o) {
        if (o instanceof AbstractCodEnvironmentVo) {
            AbstractCodEnvironmentVo vo = (AbstractCodEnvironmentVo) o;
        if (this.getEnvId() != vo.getEnvId() && (this.getEnvId() == null || (this.getEnvId() != null && !this.getEnvId().equals(vo.getEnvId()))))
            return false;
            
            return true;
        }
        return false;
    }
}
