/*
 * Holds one XPDL mapping record as nullable boxed fields keyed by environment, process and process
 * version, and reports edits through the sync type inherited from BasicVo. Plain setters only
 * assign. Each Cmp setter assigns and calls setEntitySyncType(3) only when the new value differs
 * from the stored one, so applying unchanged values through Cmp setters leaves the sync type
 * alone. equals and hashCode both read only envId, proId and proVerId, which keeps them consistent
 * for hash collections. isSame widens the comparison to the XPDL content fields, so callers can
 * tell whether a record's content changed and not only its key.
 */
package com.talvalor.vo.gen;

/**
 * Abstract value object holding the XPDL data mapped to a process version
 * within an environment.
 */
public abstract class AbstractProXpdlMapVo extends BasicVo {

	/**
	 * Part of the key: equals and hashCode read envId, proId and proVerId through their getters
	 * and no other field.
	 */
	private java.lang.Integer envId;
	
	private java.lang.Integer proId;
	
	private java.lang.Integer proVerId;
	
	/**
	 * proXpdlDataFull and proXpdlData are compared by isSame but take no part in equals or
	 * hashCode, so changing them never moves the object within a hash-based collection.
	 */
	private java.lang.String proXpdlDataFull;
	
	private java.lang.String proXpdlData;
	
	private java.lang.String regUser;
	
	private java.lang.Integer regStatus;
	
	/**
	 * Stored by reference without a copy, so a Date the caller mutates after setRegDate changes
	 * this value too.
	 */
	private java.util.Date regDate;
	
	private java.lang.String proXpdlId;
	
	/**
	 * Default empty constructor
	 */
	public AbstractProXpdlMapVo () {
		super();
	}
		
    public java.lang.Integer getEnvId() {
    	return this.envId;
    }
    
    /**
     * Plain assignment that leaves the sync type untouched; setEnvIdCmp is the variant that
     * records a change.
     */
    public void setEnvId(java.lang.Integer envId) {
    	
    	this.envId = envId;

    }
    
    /**
     * Sets envId and sets entity sync type 3 when the value changes.
     * 
     * @param	envId	java.lang.Integer
     */
    public void setEnvIdCmp(java.lang.Integer envId) {
    	
    	// Null-aware change test, repeated in every Cmp setter of this class. With a stored value,
    	// equals decides, so replacing 5 with null counts as a change because 5.equals(null) is
    	// false. With nothing stored, only a non-null argument counts, so null over null marks
    	// nothing.
    	if( null!=this.envId ) {
			if( !this.envId.equals(envId) ) {
				this.envId = envId;
				// An equal value, such as Integer 7 written over Integer 7, skips both the
				// assignment and the marking, so repeating an identical edit never raises the sync
				// type.
				this.setEntitySyncType(3);
			}
		} else {
			if( null!=envId ) {
				this.envId = envId;
				this.setEntitySyncType(3);
			}
		}
    }
    
	
    public java.lang.Integer getProId() {
    	return this.proId;
    }
    
    public void setProId(java.lang.Integer proId) {
    	
    	this.proId = proId;

    }
    
    /**
     * Sets proId and sets entity sync type 3 when the value changes.
     * 
     * @param	proId	java.lang.Integer
     */
    public void setProIdCmp(java.lang.Integer proId) {
    	
    	if( null!=this.proId ) {
			if( !this.proId.equals(proId) ) {
				this.proId = proId;
				this.setEntitySyncType(3);
			}
		} else {
			if( null!=proId ) {
				this.proId = proId;
				this.setEntitySyncType(3);
			}
		}
    }
    
	
    public java.lang.Integer getProVerId() {
    	return this.proVerId;
    }
    
    public void setProVerId(java.lang.Integer proVerId) {
    	
    	this.proVerId = proVerId;

    }
    
    /**
     * Sets proVerId and sets entity sync type 3 when the value changes.
     * 
     * @param	proVerId	java.lang.Integer
     */
    public void setProVerIdCmp(java.lang.Integer proVerId) {
    	
    	if( null!=this.proVerId ) {
			if( !this.proVerId.equals(proVerId) ) {
				this.proVerId = proVerId;
				this.setEntitySyncType(3);
			}
		} else {
			if( null!=proVerId ) {
				this.proVerId = proVerId;
				this.setEntitySyncType(3);
			}
		}
    }
    
	
    public java.lang.String getProXpdlDataFull() {
    	return this.proXpdlDataFull;
    }
    
    public void setProXpdlDataFull(java.lang.String proXpdlDataFull) {
    	
    	this.proXpdlDataFull = proXpdlDataFull;

    }
    
    /**
     * Sets proXpdlDataFull and sets entity sync type 3 when the value changes.
     * 
     * @param	proXpdlDataFull	java.lang.String
     */
    public void setProXpdlDataFullCmp(java.lang.String proXpdlDataFull) {
    	
    	if( null!=this.proXpdlDataFull ) {
			if( !this.proXpdlDataFull.equals(proXpdlDataFull) ) {
				this.proXpdlDataFull = proXpdlDataFull;
				this.setEntitySyncType(3);
			}
		} else {
			if( null!=proXpdlDataFull ) {
				this.proXpdlDataFull = proXpdlDataFull;
				this.setEntitySyncType(3);
			}
		}
    }
    
	
    public java.lang.String getProXpdlData() {
    	return this.proXpdlData;
    }
    
    public void setProXpdlData(java.lang.String proXpdlData) {
    	
    	this.proXpdlData = proXpdlData;

    }
    
    /**
     * Sets proXpdlData and sets entity sync type 3 when the value changes.
     * 
     * @param	proXpdlData	java.lang.String
     */
    public void setProXpdlDataCmp(java.lang.String proXpdlData) {
    	
    	if( null!=this.proXpdlData ) {
			if( !this.proXpdlData.equals(proXpdlData) ) {
				this.proXpdlData = proXpdlData;
				this.setEntitySyncType(3);
			}
		} else {
			if( null!=proXpdlData ) {
				this.proXpdlData = proXpdlData;
				this.setEntitySyncType(3);
			}
		}
    }
    
	
    public java.lang.String getRegUser() {
    	return this.regUser;
    }
    
    public void setRegUser(java.lang.String regUser) {
    	
    	this.regUser = regUser;

    }
    
    /**
     * Sets regUser and sets entity sync type 3 when the value changes.
     * 
     * @param	regUser	java.lang.String
     */
    public void setRegUserCmp(java.lang.String regUser) {
    	
    	if( null!=this.regUser ) {
			if( !this.regUser.equals(regUser) ) {
				this.regUser = regUser;
				this.setEntitySyncType(3);
			}
		} else {
			if( null!=regUser ) {
				this.regUser = regUser;
				this.setEntitySyncType(3);
			}
		}
    }
    
	
    /**
     * Overrides a BasicVo accessor, so code that works through BasicVo reads this class's
     * regStatus field.
     */
    @Override
    public java.lang.Integer getRegStatus() {
    	return this.regStatus;
    }
    
    public void setRegStatus(java.lang.Integer regStatus) {
    	
    	this.regStatus = regStatus;

    }
    
    /**
     * Sets regStatus and sets entity sync type 3 when the value changes.
     * 
     * @param	regStatus	java.lang.Integer
     */
    public void setRegStatusCmp(java.lang.Integer regStatus) {
    	
    	if( null!=this.regStatus ) {
			if( !this.regStatus.equals(regStatus) ) {
				this.regStatus = regStatus;
				this.setEntitySyncType(3);
			}
		} else {
			if( null!=regStatus ) {
				this.regStatus = regStatus;
				this.setEntitySyncType(3);
			}
		}
    }
    
	
    public java.util.Date getRegDate() {
    	return this.regDate;
    }
    
    public void setRegDate(java.util.Date regDate) {
    	
    	this.regDate = regDate;

    }
    
    /**
     * Sets regDate and sets entity sync type 3 when the value changes.
     * 
     * @param	regDate	java.util.Date
     */
    public void setRegDateCmp(java.util.Date regDate) {
    	
    	// Date.equals compares millisecond timestamps, so a different Date instance for the same
    	// instant is not a change and sets no sync type.
    	if( null!=this.regDate ) {
			if( !this.regDate.equals(regDate) ) {
				this.regDate = regDate;
				this.setEntitySyncType(3);
			}
		} else {
			if( null!=regDate ) {
				this.regDate = regDate;
				this.setEntitySyncType(3);
			}
		}
    }
    
	
    public java.lang.String getProXpdlId() {
    	return this.proXpdlId;
    }
    
    public void setProXpdlId(java.lang.String proXpdlId) {
    	
    	this.proXpdlId = proXpdlId;

    }
    
    /**
     * Sets proXpdlId and sets entity sync type 3 when the value changes.
     * 
     * @param	proXpdlId	java.lang.String
     */
    public void setProXpdlIdCmp(java.lang.String proXpdlId) {
    	
    	if( null!=this.proXpdlId ) {
			if( !this.proXpdlId.equals(proXpdlId) ) {
				this.proXpdlId = proXpdlId;
				this.setEntitySyncType(3);
			}
		} else {
			if( null!=proXpdlId ) {
				this.proXpdlId = proXpdlId;
				this.setEntitySyncType(3);
			}
		}
    }
    
	
    
    /**
     * @see java.lang.Object#equals(Object)
     */
    @Override
    public boolean equals(Object object)
    { 
        // instanceof rejects null and accepts any subclass, so the concrete subclass of the
        // argument does not affect the result.
        if(!(object instanceof AbstractProXpdlMapVo)) 
        {
            return false;
        }

        AbstractProXpdlMapVo rhs = (AbstractProXpdlMapVo) object;
        // Each key check returns false only when the values really differ. Identical references,
        // including both null, pass the != test. A null here against a non-null rhs fails, and
        // otherwise Integer.equals decides.
        if (getEnvId() != rhs.getEnvId()
                && (getEnvId() == null || !getEnvId().equals(rhs.getEnvId()))) {
            return false;
        }
        if (getProId() != rhs.getProId()
                && (getProId() == null || !getProId().equals(rhs.getProId()))) {
            return false;
        }
        if (getProVerId() != rhs.getProVerId()
                && (getProVerId() == null || !getProVerId().equals(rhs.getProVerId()))) {
            return false;
        }
        return true;
         
    }
    
    /**
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode()
    {
        // Folds the three equals keys with the usual 17/31 scheme, counting null as 0. For
        // example, envId 1, proId 2 and proVerId 3 give 17*31+1=528, 528*31+2=16370,
        // 16370*31+3=507473. Large values simply wrap in int arithmetic.
        int result = 17;
        result = 31 * result + (getEnvId() == null ? 0 : getEnvId().hashCode());
        result = 31 * result + (getProId() == null ? 0 : getProId().hashCode());
        result = 31 * result + (getProVerId() == null ? 0 : getProVerId().hashCode());
        return result;
    }
    
    /**
     * Compares the key and XPDL data attributes, ignoring the registration fields.
     * 
     * @see java.lang.Object#equals(Object)
     */
    @Override
    public boolean isSame(Object object)
    { 
        if(!(object instanceof AbstractProXpdlMapVo)) 
        {
            return false;
        }

        AbstractProXpdlMapVo rhs = (AbstractProXpdlMapVo) object;
        if (getEnvId() != rhs.getEnvId()
                && (getEnvId() == null || !getEnvId().equals(rhs.getEnvId()))) {
            return false;
        }
        if (getProId() != rhs.getProId()
                && (getProId() == null || !getProId().equals(rhs.getProId()))) {
            return false;
        }
        if (getProVerId() != rhs.getProVerId()
                && (getProVerId() == null || !getProVerId().equals(rhs.getProVerId()))) {
            return false;
        }
        // Beyond the equals keys, the two XPDL strings and proXpdlId must match under
        // String.equals. Two records with the same keys but edited XPDL text are therefore equal,
        // yet not the same.
        if (getProXpdlData() != rhs.getProXpdlData()
                && (getProXpdlData() == null || !getProXpdlData().equals(rhs.getProXpdlData()))) {
            return false;
        }
        if (getProXpdlDataFull() != rhs.getProXpdlDataFull()
                && (getProXpdlDataFull() == null || !getProXpdlDataFull().equals(rhs.getProXpdlDataFull()))) {
            return false;
        }
        if (getProXpdlId() != rhs.getProXpdlId()
                && (getProXpdlId() == null || !getProXpdlId().equals(rhs.getProXpdlId()))) {
            return false;
        }
        return true;
         
    }
}
