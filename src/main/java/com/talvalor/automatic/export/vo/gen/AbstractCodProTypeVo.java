/*
 * Holds envId, proTypeId and proType as a BasicVo subclass. Change tracking runs through the Cmp
 * setters, which compare the argument with the current field, write it only on a difference and
 * then call setEntitySyncType(3). The plain setters skip that comparison and never touch the sync
 * type. isSame compares the three fields in declaration order and returns false on the first one
 * that differs.
 */
package com.talvalor.automatic.export.vo.gen;

import com.talvalor.vo.gen.BasicVo;

/**
 * VO基类-流程类型表&gt;VO Base
 */

public abstract 
class AbstractCodProTypeVo extends BasicVo {
    private Integer envId;
    private String proTypeId;
    private String proType;
    
    public Integer getEnvId() {
        return envId;
    }

    public void setEnvId(Integer envId) {
        this.envId = envId;
    }

    /**
     * Stored 2 with argument null is a change: equals(null) is false, so the field becomes null
     * and the sync type is set.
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
    public String getProTypeId() {
        return proTypeId;
    }

    public void setProTypeId(String proTypeId) {
        this.proTypeId = proTypeId;
    }

    /**
     * A second call with the same id finds the values equal, so the sync type is set only when the
     * id really changes.
     */
    public void setProTypeIdCmp(String proTypeId) {
        if (this.proTypeId != null) {
            if (!this.proTypeId.equals(proTypeId)) {
                this.proTypeId = proTypeId;
                this.setEntitySyncType(3);
            }
        } else {
            if (proTypeId != null) {
                this.proTypeId = proTypeId;
                this.setEntitySyncType(3);
            }
        }
    }
    public String getProType() {
        return proType;
    }

    public void setProType(String proType) {
        this.proType = proType;
    }

    public void setProTypeCmp(String proType) {
        if (this.proType != null) {
            if (!this.proType.equals(proType)) {
                this.proType = proType;
                this.setEntitySyncType(3);
            }
        } else {
            if (proType != null) {
                this.proType = proType;
                this.setEntitySyncType(3);
            }
        }
    }

    public boolean equals(Object o) {
        if (o instanceof AbstractCodProTypeVo) {
            AbstractCodProTypeVo vo = (AbstractCodProTypeVo) o;
            return true;
        } else {
            return false;
        }
    }
    
    public boolean isSame(Object o) {
        if (o instanceof AbstractCodProTypeVo) {
            AbstractCodProTypeVo vo = (AbstractCodProTypeVo) o;
        // Two null envIds pass because the reference test is false. One null and one set value
        // fail, whichever side holds the null.
        if (this.getEnvId() != vo.getEnvId() && (this.getEnvId() == null || (this.getEnvId() != null && !this.getEnvId().equals(vo.getEnvId()))))
            return false;
            
        if (this.getProTypeId() != vo.getProTypeId() && (this.getProTypeId() == null || (this.getProTypeId() != null && !this.getProTypeId().equals(vo.getProTypeId()))))
            return false;
            
        if (this.getProType() != vo.getProType() && (this.getProType() == null || (this.getProType() != null && !this.getProType().equals(vo.getProType()))))
            return false;
            
            return true;
        }
        return false;
    }
}
