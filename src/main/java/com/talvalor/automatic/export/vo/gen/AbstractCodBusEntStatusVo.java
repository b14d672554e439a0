/*
 * Base data object for one business-entity status code row: environment id, status id and status
 * text, on top of BasicVo. Plain setters assign directly, while each Cmp setter assigns only on a
 * real change and then calls setEntitySyncType(3), letting callers detect that loaded data
 * differed. equals and hashCode treat envId and busEntStatusId as the key; isSame additionally
 * requires busEntStatus to match.
 */
package com.talvalor.automatic.export.vo.gen;

import com.talvalor.vo.gen.BasicVo;

/**
 * ORM for table(s) "COD_BUS_ENT_STATUS"
 */ 

public abstract class AbstractCodBusEntStatusVo extends BasicVo  { 
    private java.lang.Integer envId;
    private java.lang.Integer busEntStatusId;
    private java.lang.String busEntStatus;

    public java.lang.Integer getEnvId () {
	return envId;
    }
    public void setEnvId (java.lang.Integer arg) {
	envId = arg;
    }
    /**
     * A null current value is replaced only by a non-null arg; a non-null one only by an arg that
     * is not equal, null included, and each replacement marks sync type 3.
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

    public java.lang.Integer getBusEntStatusId () {
	return busEntStatusId;
    }
    public void setBusEntStatusId (java.lang.Integer arg) {
	busEntStatusId = arg;
    }
    public void setBusEntStatusIdCmp (java.lang.Integer arg) {
	if (busEntStatusId != null ) {
		if (!busEntStatusId.equals (arg)) {
			busEntStatusId = arg;
			this.setEntitySyncType(3);
		}
	} else {
		if (arg != null) {
			busEntStatusId = arg;
			this.setEntitySyncType(3);
		}
	}
    }

    public java.lang.String getBusEntStatus () {
	return busEntStatus;
    }
    public void setBusEntStatus (java.lang.String arg) {
	busEntStatus = arg;
    }
    public void setBusEntStatusCmp (java.lang.String arg) {
	if (busEntStatus != null ) {
		if (!busEntStatus.equals (arg)) {
			busEntStatus = arg;
			this.setEntitySyncType(3);
		}
	} else {
		if (arg != null) {
			busEntStatus = arg;
			this.setEntitySyncType(3);
		}
	}
    }


    /**
     * Objects.equals makes two null keys equal, so two rows with null envId and null
     * busEntStatusId match.
     */
    public boolean equals (Object o) {
        if (o instanceof AbstractCodBusEntStatusVo) {
            AbstractCodBusEntStatusVo vo = (AbstractCodBusEntStatusVo)o;
            return java.util.Objects.equals(getEnvId(), vo.getEnvId())
                && java.util.Objects.equals(getBusEntStatusId(), vo.getBusEntStatusId());
        } else {
            return false;
        }
    }

    /**
     * Objects.hash over the equals fields: both null give 31*(31*1+0)+0 = 961, and envId 1 with
     * busEntStatusId 2 gives 31*(31+1)+2 = 994.
     */
    public int hashCode () {
        return java.util.Objects.hash(getEnvId(), getBusEntStatusId());
    }

    /**
     * Returns false at the first of envId, busEntStatusId and busEntStatus that differs; identical
     * references, including two nulls, count as a match.
     */
    public boolean isSame (Object o) {
        if (o instanceof AbstractCodBusEntStatusVo) {
            AbstractCodBusEntStatusVo vo = (AbstractCodBusEntStatusVo)o;
                        if ((getEnvId() != vo.getEnvId()) && (getEnvId() == null  || (getEnvId() != null && !getEnvId().equals(vo.getEnvId())))) {
                            return false;
            }
                        if ((getBusEntStatusId() != vo.getBusEntStatusId()) && (getBusEntStatusId() == null  || (getBusEntStatusId() != null && !getBusEntStatusId().equals(vo.getBusEntStatusId())))) {
                            return false;
            }
                        if ((getBusEntStatus() != vo.getBusEntStatus()) && (getBusEntStatus() == null  || (getBusEntStatus() != null && !getBusEntStatus().equals(vo.getBusEntStatus())))) {
                            return false;
            }
                        return true;
        } else {
            return false;
        }
    }

}
