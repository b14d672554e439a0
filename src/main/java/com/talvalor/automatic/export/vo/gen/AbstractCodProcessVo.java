/*
 * Stores envId, proId and proName for BasicVo subclasses. For each field the getter and setter
 * give direct access. The Cmp setter writes only a changed value and then calls
 * setEntitySyncType(3), so the inherited state shows that an update happened. isSame compares
 * another instance of this type on all three fields with null-safe equality.
 */
package com.talvalor.automatic.export.vo.gen;

import com.talvalor.vo.gen.BasicVo;

/**
 * VO基类-流程名称&gt;VO Base
 */

public abstract 
class AbstractCodProcessVo extends BasicVo {
    private Integer envId;
    private Integer proId;
    private String proName;
    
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
     * With proId 10 stored, setProIdCmp(10) is ignored, setProIdCmp(11) stores 11 and sets sync
     * type 3, and setProIdCmp(null) stores null and sets it as well.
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

    /**
     * When the stored name is null, only a non-null argument is written, so null over null never
     * sets the sync type.
     */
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

    public boolean equals(Object o) {
        if (o instanceof AbstractCodProcessVo) {
            AbstractCodProcessVo vo = (AbstractCodProcessVo) o;
            return true;
        } else {
            return false;
        }
    }
    
    public boolean isSame(Object o) {
        if (o instanceof AbstractCodProcessVo) {
            AbstractCodProcessVo vo = (AbstractCodProcessVo) o;
        if (this.getEnvId() != vo.getEnvId() && (this.getEnvId() == null || (this.getEnvId() != null && !this.getEnvId().equals(vo.getEnvId()))))
            return false;
            
        // A mismatch on proId returns false before proName is read; all three checks must pass to
        // reach true.
        if (this.getProId() != vo.getProId() && (this.getProId() == null || (this.getProId() != null && !this.getProId().equals(vo.getProId()))))
            return false;
            
        if (this.getProName() != vo.getProName() && (this.getProName() == null || (this.getProName() != null && !this.getProName().equals(vo.getProName()))))
            return false;
            
            return true;
        }
        return false;
    }
}
