/*
 * Holds six values for a BasicVo subclass: priKey, envId, proId, proName, tskId and tskName. Each
 * has a plain setter that assigns and a Cmp setter that assigns only on a null-safe difference and
 * then calls setEntitySyncType(3). equals matches two instances of this type on priKey alone.
 * isSame compares priKey, envId, proName and tskName; neither method reads proId or tskId. Because
 * equals dereferences this object's priKey, priKey must be set before this object is compared with
 * equals.
 */
package com.talvalor.automatic.export.vo.gen;

import com.talvalor.vo.gen.BasicVo;

/**
 * VO基类-流程信息&gt;VO Base
 */

public abstract 
class AbstractCodProtaskVo extends BasicVo {
    /**
     * priKey is the only field equals looks at, so two objects with the same priKey but different
     * task data are equal.
     */
    private String priKey;
    private Integer envId;
    private Integer proId;
    private String proName;
    private Integer tskId;
    private String tskName;
    
    public String getPriKey() {
        return priKey;
    }

    public void setPriKey(String priKey) {
        this.priKey = priKey;
    }

    /**
     * Example: with "K1" stored, argument "K1" does nothing, and argument "K2" stores it and sets
     * sync type 3.
     */
    public void setPriKeyCmp(String priKey) {
        if (this.priKey != null) {
            if (!this.priKey.equals(priKey)) {
                this.priKey = priKey;
                this.setEntitySyncType(3);
            }
        } else {
            if (priKey != null) {
                this.priKey = priKey;
                this.setEntitySyncType(3);
            }
        }
    }
    public Integer getEnvId() {
        return envId;
    }

    public void setEnvId(Integer envId) {
        this.envId = envId;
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
    public Integer getProId() {
        return proId;
    }

    public void setProId(Integer proId) {
        this.proId = proId;
    }

    /**
     * Integer comparison goes through equals, so with 500 stored, passing a new Integer 500 leaves
     * both the field and the sync type alone.
     */
    public void setProIdCmp(Integer proId) {
        if (this.proId != null) {
            if (!this.proId.equals(proId)) {
                this.proId = proId;
                this.setEntitySyncType(3);
            }
        } else {
            if (proId != null) {
                this.proId = proId;
                this.setEntitySyncType(3);
            }
        }
    }
    public String getProName() {
        return proName;
    }

    public void setProName(String proName) {
        this.proName = proName;
    }

    public void setProNameCmp(String proName) {
        if (this.proName != null) {
            if (!this.proName.equals(proName)) {
                this.proName = proName;
                this.setEntitySyncType(3);
            }
        } else {
            if (proName != null) {
                this.proName = proName;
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
     * Null over a non-null name is written and counted as a change.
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
        if (o instanceof AbstractCodProtaskVo) {
            AbstractCodProtaskVo vo = (AbstractCodProtaskVo) o;
            // A null priKey on this object throws NullPointerException here. A null priKey on the
            // other object only makes the result false.
            if (this.getPriKey().equals(vo.getPriKey())) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
    
    /**
     * Stops at the first field that differs. Two instances that differ only in proId or tskId
     * still return true.
     */
    public boolean isSame(Object o) {
        if (o instanceof AbstractCodProtaskVo) {
            AbstractCodProtaskVo vo = (AbstractCodProtaskVo) o;
        if (this.getPriKey() != vo.getPriKey() && (this.getPriKey() == null || (this.getPriKey() != null && !this.getPriKey().equals(vo.getPriKey()))))
            return false;
            
        if (this.getEnvId() != vo.getEnvId() && (this.getEnvId() == null || (this.getEnvId() != null && !this.getEnvId().equals(vo.getEnvId()))))
            return false;
            
        // The same null-safe rule applies: both null passes, one null fails, and otherwise String
        // equals decides.
        if (this.getProName() != vo.getProName() && (this.getProName() == null || (this.getProName() != null && !this.getProName().equals(vo.getProName()))))
            return false;

        if (this.getTskName() != vo.getTskName() && (this.getTskName() == null || (this.getTskName() != null && !this.getTskName().equals(vo.getTskName()))))
            return false;
            
            return true;
        }
        return false;
    }
}
