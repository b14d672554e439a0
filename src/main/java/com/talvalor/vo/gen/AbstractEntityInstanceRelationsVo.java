/*
 * Holds three nullable Integer fields: envId, busEntInsIdA and busEntInsIdB. Each has a getter, a
 * plain setter and a Cmp setter. The Cmp setter assigns and calls the inherited
 * setEntitySyncType(3) only when the new value differs from the current one, treating null to null
 * as no change. The class declares no equals, hashCode or isSame of its own, so comparison comes
 * entirely from its supertypes.
 */
package com.talvalor.vo.gen;

/**
 * VO AbstractEntityInstanceRelationsVo
 *
 */
public abstract class AbstractEntityInstanceRelationsVo extends BasicVo {

    private java.lang.Integer envId;
    private java.lang.Integer busEntInsIdA;
    private java.lang.Integer busEntInsIdB;

    public java.lang.Integer getEnvId() {
        return this.envId;
    }

    public void setEnvId(java.lang.Integer value) {
        this.envId = value;
    }

    public void setEnvIdCmp(java.lang.Integer value) {
        if (this.envId != null) {
            if (!this.envId.equals(value)) {
                this.envId = value;
                setEntitySyncType(3);
            }
        } else {
            if (value != null) {
                this.envId = value;
                setEntitySyncType(3);
            }
        }
    }
    
    public java.lang.Integer getBusEntInsIdA() {
        return this.busEntInsIdA;
    }

    public void setBusEntInsIdA(java.lang.Integer value) {
        this.busEntInsIdA = value;
    }

    /**
     * Example: current 8 and value 9 assigns 9 and calls setEntitySyncType(3). Current null and
     * value null leaves both the field and the sync state untouched.
     */
    public void setBusEntInsIdACmp(java.lang.Integer value) {
        if (this.busEntInsIdA != null) {
            if (!this.busEntInsIdA.equals(value)) {
                this.busEntInsIdA = value;
                setEntitySyncType(3);
            }
        } else {
            if (value != null) {
                this.busEntInsIdA = value;
                setEntitySyncType(3);
            }
        }
    }
    
    public java.lang.Integer getBusEntInsIdB() {
        return this.busEntInsIdB;
    }

    public void setBusEntInsIdB(java.lang.Integer value) {
        this.busEntInsIdB = value;
    }

    /**
     * Mirrors setBusEntInsIdACmp for the second id. The two ids are set and checked independently.
     */
    public void setBusEntInsIdBCmp(java.lang.Integer value) {
        if (this.busEntInsIdB != null) {
            if (!this.busEntInsIdB.equals(value)) {
                this.busEntInsIdB = value;
                setEntitySyncType(3);
            }
        } else {
            if (value != null) {
                this.busEntInsIdB = value;
                setEntitySyncType(3);
            }
        }
    }
    
}
