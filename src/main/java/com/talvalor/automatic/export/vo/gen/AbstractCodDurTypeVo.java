/*
 * Holds one record of three values, envId, durTypeId and durType, for subclasses built on BasicVo.
 * Each value has a plain setter that only stores it and a Cmp setter that stores it only when it
 * differs and then calls setEntitySyncType(3), so a caller can load data and learn from the
 * inherited state whether anything changed. isSame compares all three values null-safely, field by
 * field, and stops at the first mismatch.
 */
package com.talvalor.automatic.export.vo.gen;

import com.talvalor.vo.gen.BasicVo;

/**
 * VO基类-DurType&gt;VO Base
 */

public abstract 
class AbstractCodDurTypeVo extends BasicVo {
    private Integer envId;
    private String durTypeId;
    private String durType;
    
    public Integer getEnvId() {
        return envId;
    }

    public void setEnvId(Integer envId) {
        this.envId = envId;
    }

    /**
     * The check is null-safe. With envId 4 stored, passing 4 does nothing, while passing 9 stores
     * 9 and sets sync type 3. With null stored, passing null does nothing.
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
    public String getDurTypeId() {
        return durTypeId;
    }

    public void setDurTypeId(String durTypeId) {
        this.durTypeId = durTypeId;
    }

    public void setDurTypeIdCmp(String durTypeId) {
        if (this.durTypeId != null) {
            // A non-null value replaced by null also counts as a change, because equals(null) is
            // false here.
            if (!this.durTypeId.equals(durTypeId)) {
                this.durTypeId = durTypeId;
                this.setEntitySyncType(3);
            }
        } else {
            if (durTypeId != null) {
                this.durTypeId = durTypeId;
                this.setEntitySyncType(3);
            }
        }
    }
    public String getDurType() {
        return durType;
    }

    public void setDurType(String durType) {
        this.durType = durType;
    }

    public void setDurTypeCmp(String durType) {
        if (this.durType != null) {
            if (!this.durType.equals(durType)) {
                this.durType = durType;
                this.setEntitySyncType(3);
            }
        } else {
            if (durType != null) {
                this.durType = durType;
                this.setEntitySyncType(3);
            }
        }
    }

    public boolean equals(Object o) {
        if (o instanceof AbstractCodDurTypeVo) {
            AbstractCodDurTypeVo vo = (AbstractCodDurTypeVo) o;
            return true;
        } else {
            return false;
        }
    }
    
    public boolean isSame(Object o) {
        if (o instanceof AbstractCodDurTypeVo) {
            AbstractCodDurTypeVo vo = (AbstractCodDurTypeVo) o;
        // A test fails only when the two values are different references and either this side is
        // null or they are not equal. So two nulls match, and two distinct Integer objects that
        // both hold 200 match through equals.
        if (this.getEnvId() != vo.getEnvId() && (this.getEnvId() == null || (this.getEnvId() != null && !this.getEnvId().equals(vo.getEnvId()))))
            return false;
            
        if (this.getDurTypeId() != vo.getDurTypeId() && (this.getDurTypeId() == null || (this.getDurTypeId() != null && !this.getDurTypeId().equals(vo.getDurTypeId()))))
            return false;
            
        if (this.getDurType() != vo.getDurType() && (this.getDurType() == null || (this.getDurType() != null && !this.getDurType().equals(vo.getDurType()))))
            return false;
            
            return true;
        }
        return false;
    }
}
