/*
 * Base data object for one classification tree code row: environment id, tree id and tree name,
 * extending BasicVo. The plain setters assign unconditionally, and each Cmp setter assigns only
 * when the new value differs, then calls setEntitySyncType(3). equals accepts any instance of this
 * type regardless of field values, and isSame is where all three fields are compared.
 */
package com.talvalor.automatic.export.vo.gen;

import com.talvalor.vo.gen.BasicVo;

/**
 * ORM for table(s) "COD_CLA_TREE"
 * 
 * Classification tree
 */ 

public abstract class AbstractCodClaTreeVo extends BasicVo  { 
    private java.lang.Integer envId;
    private java.lang.Integer claTreId;
    private java.lang.String claTreName;

    public java.lang.Integer getEnvId () {
	return envId;
    }
    public void setEnvId (java.lang.Integer arg) {
	envId = arg;
    }
    /**
     * Same rule for every Cmp setter here: null-safe comparison against the current value,
     * assignment and sync type 3 only when they differ.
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

    public java.lang.Integer getClaTreId () {
	return claTreId;
    }
    public void setClaTreId (java.lang.Integer arg) {
	claTreId = arg;
    }
    public void setClaTreIdCmp (java.lang.Integer arg) {
	if (claTreId != null ) {
		if (!claTreId.equals (arg)) {
			claTreId = arg;
			this.setEntitySyncType(3);
		}
	} else {
		if (arg != null) {
			claTreId = arg;
			this.setEntitySyncType(3);
		}
	}
    }

    public java.lang.String getClaTreName () {
	return claTreName;
    }
    public void setClaTreName (java.lang.String arg) {
	claTreName = arg;
    }
    public void setClaTreNameCmp (java.lang.String arg) {
	if (claTreName != null ) {
		if (!claTreName.equals (arg)) {
			claTreName = arg;
			this.setEntitySyncType(3);
		}
	} else {
		if (arg != null) {
			claTreName = arg;
			this.setEntitySyncType(3);
		}
	}
    }


    /**
     * Field values play no part: every instance of this type equals every other, and null or a
     * different type returns false.
     */
    public boolean equals (Object o) {
        if (o instanceof AbstractCodClaTreeVo) {
            AbstractCodClaTreeVo vo = (AbstractCodClaTreeVo)o;
            return true;
        } else {
            return false;
        }
    }

    /**
     * A field mismatch, such as claTreId 1 against 2 or 1 against null, returns false at once; all
     * three fields matching returns true.
     */
    public boolean isSame (Object o) {
        if (o instanceof AbstractCodClaTreeVo) {
            AbstractCodClaTreeVo vo = (AbstractCodClaTreeVo)o;
                        if ((getEnvId() != vo.getEnvId()) && (getEnvId() == null  || (getEnvId() != null && !getEnvId().equals(vo.getEnvId())))) {
                            return false;
            }
                        if ((getClaTreId() != vo.getClaTreId()) && (getClaTreId() == null  || (getClaTreId() != null && !getClaTreId().equals(vo.getClaTreId())))) {
                            return false;
            }
                        if ((getClaTreName() != vo.getClaTreName()) && (getClaTreName() == null  || (getClaTreName() != null && !getClaTreName().equals(vo.getClaTreName())))) {
                            return false;
            }
                        return true;
        } else {
            return false;
        }
    }

}
