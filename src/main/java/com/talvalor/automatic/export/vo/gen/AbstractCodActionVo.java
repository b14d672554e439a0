/*
 * Base data object for one action code row: environment id, action id and name, on top of BasicVo.
 * Each field has a plain setter and a Cmp setter; the Cmp setter assigns only when the value
 * changes and then calls setEntitySyncType(3), so reloading identical data leaves the sync state
 * alone. equals and hashCode use envId and actId as the key, while isSame also compares actName.
 */
package com.talvalor.automatic.export.vo.gen;

import com.talvalor.vo.gen.BasicVo;

/**
 * ORM for table(s) "COD_ACTION"
 */ 

public abstract class AbstractCodActionVo extends BasicVo  { 
    private java.lang.Integer envId;
    private java.lang.String actId;
    private java.lang.String actName;

    public java.lang.Integer getEnvId () {
	return envId;
    }
    public void setEnvId (java.lang.Integer arg) {
	envId = arg;
    }
    /**
     * Null-safe change check: equal values or null to null do nothing, any other case assigns and
     * marks; envId 5 with arg 5 is a no-op, while arg 6 or null stores it and sets sync type 3.
     */
    public void setEnvIdCmp (java.lang.Integer arg) {
	if (envId != null ) {
		if (!envId.equals (arg)) {
			envId = arg;
			this.setEntitySyncType(3);
		}
	} else {
		if (arg != null) {
			envId = arg;
			this.setEntitySyncType(3);
		}
	}
    }

    public java.lang.String getActId () {
	return actId;
    }
    public void setActId (java.lang.String arg) {
	actId = arg;
    }
    public void setActIdCmp (java.lang.String arg) {
	if (actId != null ) {
		if (!actId.equals (arg)) {
			actId = arg;
			this.setEntitySyncType(3);
		}
	} else {
		if (arg != null) {
			actId = arg;
			this.setEntitySyncType(3);
		}
	}
    }

    public java.lang.String getActName () {
	return actName;
    }
    public void setActName (java.lang.String arg) {
	actName = arg;
    }
    public void setActNameCmp (java.lang.String arg) {
	if (actName != null ) {
		if (!actName.equals (arg)) {
			actName = arg;
			this.setEntitySyncType(3);
		}
	} else {
		if (arg != null) {
			actName = arg;
			this.setEntitySyncType(3);
		}
	}
    }


    /**
     * Rows that differ only in actName are equal here; each key field is compared null-safely.
     */
    public boolean equals (Object o) {
        if (o instanceof AbstractCodActionVo) {
            AbstractCodActionVo vo = (AbstractCodActionVo)o;
            return (getEnvId() == null ? vo.getEnvId() == null : getEnvId().equals(vo.getEnvId()))
                && (getActId() == null ? vo.getActId() == null : getActId().equals(vo.getActId()));
        } else {
            return false;
        }
    }

    /**
     * Uses the same two fields as equals, with null counted as 0: envId 2 and actId null give 31*2
     * + 0 = 62.
     */
    public int hashCode () {
        int h = getEnvId() == null ? 0 : getEnvId().hashCode();
        return 31 * h + (getActId() == null ? 0 : getActId().hashCode());
    }

    /**
     * Checks all three fields; a field passes when both references are the same, which covers both
     * null, or when equals holds.
     */
    public boolean isSame (Object o) {
        if (o instanceof AbstractCodActionVo) {
            AbstractCodActionVo vo = (AbstractCodActionVo)o;
                        if ((getEnvId() != vo.getEnvId()) && (getEnvId() == null  || (getEnvId() != null && !getEnvId().equals(vo.getEnvId())))) {
                            return false;
            }
                        if ((getActId() != vo.getActId()) && (getActId() == null  || (getActId() != null && !getActId().equals(vo.getActId())))) {
                            return false;
            }
                        if ((getActName() != vo.getActName()) && (getActName() == null  || (getActName() != null && !getActName().equals(vo.getActName())))) {
                            return false;
            }
                        return true;
        } else {
            return false;
        }
    }

}
