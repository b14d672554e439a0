/*
 * Keeps envId and the string pair proStatusId and proStatus on a BasicVo subclass. Every field has
 * a getter, a setter that assigns as given, and a Cmp setter that assigns and calls
 * setEntitySyncType(3) only when the value changes, with null treated as a value of its own.
 * isSame gives true only for another instance of this type whose three fields all match under that
 * same null-safe rule.
 */
package com.talvalor.automatic.export.vo.gen;

import com.talvalor.vo.gen.BasicVo;

/**
 * VO基类-流程状态表&gt;VO Base
 */

public abstract 
class AbstractCodProStatusVo extends BasicVo {
    private Integer envId;
    private String proStatusId;
    private String proStatus;
    
    public Integer getEnvId() {
        return envId;
    }

    public void setEnvId(Integer envId) {
        this.envId = envId;
    }

    /**
     * The stored value is tested for null first so that equals is never called on null.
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
    public String getProStatusId() {
        return proStatusId;
    }

    public void setProStatusId(String proStatusId) {
        this.proStatusId = proStatusId;
    }

    /**
     * Example: with "A" stored, argument "A" leaves everything as it is, and argument "B" stores
     * "B" and sets sync type 3. With null stored, argument null also does nothing.
     */
    public void setProStatusIdCmp(String proStatusId) {
        if (this.proStatusId != null) {
            if (!this.proStatusId.equals(proStatusId)) {
                this.proStatusId = proStatusId;
                this.setEntitySyncType(3);
            }
        } else {
            if (proStatusId != null) {
                this.proStatusId = proStatusId;
                this.setEntitySyncType(3);
            }
        }
    }
    public String getProStatus() {
        return proStatus;
    }

    public void setProStatus(String proStatus) {
        this.proStatus = proStatus;
    }

    /**
     * Unlike setProStatus, which only assigns, this path is the one that records a change in the
     * inherited sync type.
     */
    public void setProStatusCmp(String proStatus) {
        if (this.proStatus != null) {
            if (!this.proStatus.equals(proStatus)) {
                this.proStatus = proStatus;
                this.setEntitySyncType(3);
            }
        } else {
            if (proStatus != null) {
                this.proStatus = proStatus;
                this.setEntitySyncType(3);
            }
        }
    }

    public boolean equals(Object o) {
        if (o instanceof AbstractCodProStatusVo) {
            AbstractCodProStatusVo vo = (AbstractCodProStatusVo) o;
            return true;
        } else {
            return false;
        }
    }
    
    public boolean isSame(Object o) {
        if (o instanceof AbstractCodProStatusVo) {
            AbstractCodProStatusVo vo = (AbstractCodProStatusVo) o;
        if (this.getEnvId() != vo.getEnvId() && (this.getEnvId() == null || (this.getEnvId() != null && !this.getEnvId().equals(vo.getEnvId()))))
            return false;
            
        // String ids are compared by content, so two distinct String objects with the same
        // characters count as the same.
        if (this.getProStatusId() != vo.getProStatusId() && (this.getProStatusId() == null || (this.getProStatusId() != null && !this.getProStatusId().equals(vo.getProStatusId()))))
            return false;
            
        if (this.getProStatus() != vo.getProStatus() && (this.getProStatus() == null || (this.getProStatus() != null && !this.getProStatus().equals(vo.getProStatus()))))
            return false;
            
            return true;
        }
        return false;
    }
}
