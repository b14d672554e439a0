/*
 * Holds four properties on top of BasicVo: two Integer ids, a Date and a String. Each property has
 * a plain setter that stores the argument as given. Each also has a Cmp setter that stores the
 * argument and calls setEntitySyncType(3) only when the new value differs from the current one by
 * equals(), with null counting as equal only to null. isSame compares all four properties in that
 * same null-safe way and stops at the first mismatch.
 */
package com.talvalor.automatic.export.vo.gen;

public abstract class AbstractDatawareUpdateVo extends com.talvalor.vo.gen.BasicVo {

    // (환경 고유번호 속성)
    private java.lang.Integer envId;
    
    // (데이터웨어 업데이트 고유번호 속성)
    private java.lang.Integer datawareUpdateId;
    
    // (데이터웨어 업데이트 날짜 속성)
    private java.util.Date datawareUpdateDate;
    
    // (데이터웨어 객체 속성)
    private java.lang.String datawareObject;
    
    
    ///////////////////////////////////////////////////////
    // (환경 고유번호 속성 getter, setter 메소드)
    ///////////////////////////////////////////////////////
    public java.lang.Integer getEnvId() {
        return this.envId;
    }
    
    public void setEnvId(java.lang.Integer pEnvId) {
        this.envId = pEnvId;
    }
    
    /**
     * The comparison goes through equals(), so a new Integer with the same value, e.g. 42
     * replacing 42, is no change and the sync type is left alone. 42 replaced by 43, or by null,
     * is stored and flagged 3.
     */
    public void setEnvIdCmp(java.lang.Integer pEnvId) {    
        if (this.envId != null) {    
            if ( ! this.envId.equals(pEnvId)) {    
                this.envId = pEnvId;    
                this.setEntitySyncType(3);    
            }    
        } else {    
            if (pEnvId != null) {    
                this.envId = pEnvId;    
                this.setEntitySyncType(3);    
            }    
        }    
    } 
    
    ///////////////////////////////////////////////////////
    // (데이터웨어 업데이트 고유번호 속성 getter, setter 메소드)
    ///////////////////////////////////////////////////////
    public java.lang.Integer getDatawareUpdateId() {
        return this.datawareUpdateId;
    }
    
    public void setDatawareUpdateId(java.lang.Integer pDatawareUpdateId) {
        this.datawareUpdateId = pDatawareUpdateId;
    }
    
    /**
     * Same compare-then-flag steps as setEnvIdCmp; a null current value is replaced only by a
     * non-null argument.
     */
    public void setDatawareUpdateIdCmp(java.lang.Integer pDatawareUpdateId) {    
        if (this.datawareUpdateId != null) {    
            if ( ! this.datawareUpdateId.equals(pDatawareUpdateId)) {    
                this.datawareUpdateId = pDatawareUpdateId;    
                this.setEntitySyncType(3);    
            }    
        } else {    
            if (pDatawareUpdateId != null) {    
                this.datawareUpdateId = pDatawareUpdateId;    
                this.setEntitySyncType(3);    
            }    
        }    
    } 
    
    ///////////////////////////////////////////////////////
    // (데이터웨어 업데이트 날짜 속성 getter, setter 메소드)
    ///////////////////////////////////////////////////////
    public java.util.Date getDatawareUpdateDate() {
        return this.datawareUpdateDate;
    }
    
    /**
     * Stores the caller's Date reference without copying it. Later changes made to that Date
     * object through another reference show up here, and a later setDatawareUpdateDateCmp compares
     * against the changed value.
     */
    public void setDatawareUpdateDate(java.util.Date pDatawareUpdateDate) {
        this.datawareUpdateDate = pDatawareUpdateDate;
    }
    
    public void setDatawareUpdateDateCmp(java.util.Date pDatawareUpdateDate) {    
        if (this.datawareUpdateDate != null) {    
            // Date.equals compares millisecond times, so a different Date object holding the same
            // instant counts as unchanged and sets no sync type.
            if ( ! this.datawareUpdateDate.equals(pDatawareUpdateDate)) {    
                this.datawareUpdateDate = pDatawareUpdateDate;    
                this.setEntitySyncType(3);    
            }    
        } else {    
            if (pDatawareUpdateDate != null) {    
                this.datawareUpdateDate = pDatawareUpdateDate;    
                this.setEntitySyncType(3);    
            }    
        }    
    } 
    
    ///////////////////////////////////////////////////////
    // (데이터웨어 객체 속성 getter, setter 메소드)
    ///////////////////////////////////////////////////////
    public java.lang.String getDatawareObject() {
        return this.datawareObject;
    }
    
    public void setDatawareObject(java.lang.String pDatawareObject) {
        this.datawareObject = pDatawareObject;
    }
    
    public void setDatawareObjectCmp(java.lang.String pDatawareObject) {    
        if (this.datawareObject != null) {    
            // String.equals is case-sensitive, so "Abc" replacing "abc" counts as a change and
            // sets sync type 3. An equal string in a new object does not.
            if ( ! this.datawareObject.equals(pDatawareObject)) {    
                this.datawareObject = pDatawareObject;    
                this.setEntitySyncType(3);    
            }    
        } else {    
            if (pDatawareObject != null) {    
                this.datawareObject = pDatawareObject;    
                this.setEntitySyncType(3);    
            }    
        }    
    } 
    
    
    public boolean equals(Object pVo) {
        if (pVo instanceof AbstractDatawareUpdateVo) {
            AbstractDatawareUpdateVo compVo = (AbstractDatawareUpdateVo)pVo;
            return true;
        }
        return false;
    }
    
    public boolean isSame(Object pVo) {
        if (pVo instanceof AbstractDatawareUpdateVo) {
            AbstractDatawareUpdateVo compVo = (AbstractDatawareUpdateVo)pVo;
            // The reference test alone cannot settle Integers. Two separate Integer objects
            // holding 1000 differ by !=, so the check falls through to equals(), which finds them
            // equal and moves on. Only a null on this side, or a real value difference, returns
            // false.
            if (this.getEnvId() != compVo.getEnvId()) if (this.getEnvId() == null || (this.getEnvId() != null && ! this.getEnvId().equals(compVo.getEnvId()))) return false;
            if (this.getDatawareUpdateId() != compVo.getDatawareUpdateId()) if (this.getDatawareUpdateId() == null || (this.getDatawareUpdateId() != null && ! this.getDatawareUpdateId().equals(compVo.getDatawareUpdateId()))) return false;
            // As in the Cmp setter, Dates match by their millisecond time, not by object identity.
            if (this.getDatawareUpdateDate() != compVo.getDatawareUpdateDate()) if (this.getDatawareUpdateDate() == null || (this.getDatawareUpdateDate() != null && ! this.getDatawareUpdateDate().equals(compVo.getDatawareUpdateDate()))) return false;
            if (this.getDatawareObject() != compVo.getDatawareObject()) if (this.getDatawareObject() == null || (this.getDatawareObject() != null && ! this.getDatawareObject().equals(compVo.getDatawareObject()))) return false;
			return true;
        }
        return false;
    }
                            
                                            
}
