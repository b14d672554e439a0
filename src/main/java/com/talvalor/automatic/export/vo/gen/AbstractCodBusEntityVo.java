/*
 * Base data object for one business-entity code row: environment id, entity id and entity name, on
 * top of BasicVo. Each field has a plain setter and a Cmp setter that assigns only when the value
 * changes and then calls setEntitySyncType(3). equals returns true for any two instances of this
 * type whatever their fields, so field comparison is left to isSame.
 */
package com.talvalor.automatic.export.vo.gen;

import com.talvalor.vo.gen.BasicVo;

/**
 * ORM for table(s) "COD_BUS_ENTITY"
 */ 

public abstract class AbstractCodBusEntityVo extends BasicVo  { 
    private java.lang.Integer envId;
    private java.lang.Integer busEntId;
    private java.lang.String busEntName;

    public java.lang.Integer getEnvId () {
	return envId;
    }
    public void setEnvId (java.lang.Integer arg) {
	envId = arg;
    }
    /**
     * No change means nothing happens; for example envId null with arg null, or 4 with arg 4,
     * leaves both the field and the sync type as they were.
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

    public java.lang.Integer getBusEntId () {
	return busEntId;
    }
    public void setBusEntId (java.lang.Integer arg) {
	busEntId = arg;
    }
    public void setBusEntIdCmp (java.lang.Integer arg) {
	if (busEntId != null ) {
		if (!busEntId.equals (arg)) {
			busEntId = arg;
			this.setEntitySyncType(3);
		}
	} else {
		if (arg != null) {
			busEntId = arg;
			this.setEntitySyncType(3);
		}
	}
    }

    public java.lang.String getBusEntName () {
	return busEntName;
    }
    public void setBusEntName (java.lang.String arg) {
	busEntName = arg;
    }
    public void setBusEntNameCmp (java.lang.String arg) {
	if (busEntName != null ) {
		if (!busEntName.equals (arg)) {
			busEntName = arg;
			this.setEntitySyncType(3);
		}
	} else {
		if (arg != null) {
			busEntName = arg;
			this.setEntitySyncType(3);
		}
	}
    }


    /**
     * Ignores every field: any two instances of this type, subclasses included, are equal, while
     * null or another type gives false.
     */
    public boolean equals (Object o) {
        if (o instanceof AbstractCodBusEntityVo) {
            AbstractCodBusEntityVo vo = (AbstractCodBusEntityVo)o;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Fails at the first of envId, busEntId and busEntName that differs; two nulls in a field pass
     * because the references are identical.
     */
    public boolean isSame (Object o) {
        if (o instanceof AbstractCodBusEntityVo) {
            AbstractCodBusEntityVo vo = (AbstractCodBusEntityVo)o;
                        if ((getEnvId() != vo.getEnvId()) && (getEnvId() == null  || (getEnvId() != null && !getEnvId().equals(vo.getEnvId())))) {
                            return false;
            }
                        if ((getBusEntId() != vo.getBusEntId()) && (getBusEntId() == null  || (getBusEntId() != null && !getBusEntId().equals(vo.getBusEntId())))) {
                            return false;
            }
                        if ((getBusEntName() != vo.getBusEntName()) && (getBusEntName() == null  || (getBusEntName() != null && !getBusEntName().equals(vo.getBusEntName())))) {
                            return false;
            }
                        return true;
        } else {
            return false;
        }
    }

}
