/*
 * Models envId and the string fields tskStatusId and tskStatus on a BasicVo subclass. Reads go
 * through getters. Writes either go straight to the field or, through the Cmp variants, are
 * applied only when the new value differs and are then followed by setEntitySyncType(3). isSame
 * answers whether another instance of this type holds the same three values, treating two nulls as
 * equal.
 */
package com.talvalor.automatic.export.vo.gen;

import com.talvalor.vo.gen.BasicVo;

/**
 * VO基类-任务状态表&gt;VO Base
 */

public abstract 
class AbstractCodTskStatusVo extends BasicVo {
    private Integer envId;
    private String tskStatusId;
    private String tskStatus;
    
    public Integer getEnvId() {
        return envId;
    }

    public void setEnvId(Integer envId) {
        this.envId = envId;
    }

    /**
     * If the value is unchanged, neither the field nor the sync type is touched, so repeating the
     * call with the same data has no further effect.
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
    public String getTskStatusId() {
        return tskStatusId;
    }

    public void setTskStatusId(String tskStatusId) {
        this.tskStatusId = tskStatusId;
    }

    /**
     * Example: with "01" stored, argument "02" stores "02" and sets sync type 3, and argument "01"
     * does nothing.
     */
    public void setTskStatusIdCmp(String tskStatusId) {
        if (this.tskStatusId != null) {
            if (!this.tskStatusId.equals(tskStatusId)) {
                this.tskStatusId = tskStatusId;
                this.setEntitySyncType(3);
            }
        } else {
            if (tskStatusId != null) {
                this.tskStatusId = tskStatusId;
                this.setEntitySyncType(3);
            }
        }
    }
    public String getTskStatus() {
        return tskStatus;
    }

    public void setTskStatus(String tskStatus) {
        this.tskStatus = tskStatus;
    }

    public void setTskStatusCmp(String tskStatus) {
        if (this.tskStatus != null) {
            if (!this.tskStatus.equals(tskStatus)) {
                this.tskStatus = tskStatus;
                this.setEntitySyncType(3);
            }
        } else {
            if (tskStatus != null) {
                this.tskStatus = tskStatus;
                this.setEntitySyncType(3);
            }
        }
    }

    public boolean equals(Object o) {
        if (o instanceof AbstractCodTskStatusVo) {
            AbstractCodTskStatusVo vo = (AbstractCodTskStatusVo) o;
            return true;
        } else {
            return false;
        }
    }
    
    public boolean isSame(Object o) {
        if (o instanceof AbstractCodTskStatusVo) {
            AbstractCodTskStatusVo vo = (AbstractCodTskStatusVo) o;
        // The checks run envId, then tskStatusId, then tskStatus. The first mismatch returns
        // false, and later fields are not read.
        if (this.getEnvId() != vo.getEnvId() && (this.getEnvId() == null || (this.getEnvId() != null && !this.getEnvId().equals(vo.getEnvId()))))
            return false;
            
        if (this.getTskStatusId() != vo.getTskStatusId() && (this.getTskStatusId() == null || (this.getTskStatusId() != null && !this.getTskStatusId().equals(vo.getTskStatusId()))))
            return false;
            
        // Different String objects with equal text pass through equals; only identical references
        // skip that call.
        if (this.getTskStatus() != vo.getTskStatus() && (this.getTskStatus() == null || (this.getTskStatus() != null && !this.getTskStatus().equals(vo.getTskStatus()))))
            return false;
            
            return true;
        }
        return false;
    }
}
