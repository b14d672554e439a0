/*
 * Base data object for one duration status code row: environment id, a String status id and status
 * text, extending BasicVo. Each Cmp setter stores its argument only when it differs from the
 * current value, null-safely, and then calls setEntitySyncType(3); the plain setters never touch
 * the sync type. equals treats all instances of this type as equal, and isSame compares the three
 * fields.
 */
package com.talvalor.automatic.export.vo.gen;

import com.talvalor.vo.gen.BasicVo;

/**
 * ORM for table(s) "COD_DUR_STATUS"
 */ 

public abstract class AbstractCodDurStatusVo extends BasicVo  { 
    private java.lang.Integer envId;
    private java.lang.String durStatusId;
    private java.lang.String durStatus;

    public java.lang.Integer getEnvId () {
	return envId;
    }
    public void setEnvId (java.lang.Integer arg) {
	envId = arg;
    }
    /**
     * For example envId 7 with arg null counts as a change: envId becomes null and sync type 3 is
     * set.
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

    public java.lang.String getDurStatusId () {
	return durStatusId;
    }
    public void setDurStatusId (java.lang.String arg) {
	durStatusId = arg;
    }
    public void setDurStatusIdCmp (java.lang.String arg) {
	if (durStatusId != null ) {
		if (!durStatusId.equals (arg)) {
			durStatusId = arg;
			this.setEntitySyncType(3);
		}
	} else {
		if (arg != null) {
			durStatusId = arg;
			this.setEntitySyncType(3);
		}
	}
    }

    public java.lang.String getDurStatus () {
	return durStatus;
    }
    public void setDurStatus (java.lang.String arg) {
	durStatus = arg;
    }
    public void setDurStatusCmp (java.lang.String arg) {
	if (durStatus != null ) {
		if (!durStatus.equals (arg)) {
			durStatus = arg;
			this.setEntitySyncType(3);
		}
	} else {
		if (arg != null) {
			durStatus = arg;
			this.setEntitySyncType(3);
		}
	}
    }


    /**
     * Returns true for any two instances of this type without looking at fields; null or another
     * type gives false.
     */
    public boolean equals (Object o) {
        if (o instanceof AbstractCodDurStatusVo) {
            AbstractCodDurStatusVo vo = (AbstractCodDurStatusVo)o;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Compares envId, durStatusId and durStatus in turn; the first that differs returns false, and
     * same references, two nulls included, pass.
     */
    public boolean isSame (Object o) {
        if (o instanceof AbstractCodDurStatusVo) {
            AbstractCodDurStatusVo vo = (AbstractCodDurStatusVo)o;
                        if ((getEnvId() != vo.getEnvId()) && (getEnvId() == null  || (getEnvId() != null && !getEnvId().equals(vo.getEnvId())))) {
                            return false;
            }
                        if ((getDurStatusId() != vo.getDurStatusId()) && (getDurStatusId() == null  || (getDurStatusId() != null && !getDurStatusId().equals(vo.getDurStatusId())))) {
                            return false;
            }
                        if ((getDurStatus() != vo.getDurStatus()) && (getDurStatus() == null  || (getDurStatus() != null && !getDurStatus().equals(vo.getDurStatus())))) {
                            return false;
            }
                        return true;
        } else {
            return false;
        }
    }

}
