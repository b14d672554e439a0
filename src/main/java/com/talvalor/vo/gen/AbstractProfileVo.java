package com.talvalor.vo.gen;

/**
 * Abstract value object for a profile.
 */
public abstract class AbstractProfileVo extends BasicVo {

	/**
	 * prfId is the only field equals reads; two profiles with null ids are equal regardless of
	 * name or description.
	 */
	private java.lang.Integer prfId;
	
	private java.lang.String prfName;
	
	private java.lang.String prfDesc;
	
	private java.lang.Integer prfAllEnv;
	
	private java.lang.String regUser;
	
	private java.lang.Integer regStatus;
	
	private java.util.Date regDate;
	
	/**
	 * Default empty constructor
	 */
	public AbstractProfileVo () {
		super();
	}
		
    public java.lang.Integer getPrfId() {
    	return this.prfId;
    }
    
    /**
     * Plain setters never touch the entity sync type; only the Cmp variants record a change.
     */
    public void setPrfId(java.lang.Integer prfId) {
    	
    	this.prfId = prfId;

    }
    
    /**
     * Sets prfId and sets entity sync type 3 when the value changes.
     * 
     * @param	prfId	java.lang.Integer
     */
    public void setPrfIdCmp(java.lang.Integer prfId) {
    	
    	// With a stored value, equals(null) is false, so passing null clears the field and marks
    	// sync type 3. An equal value keeps the stored instance and the current sync type.
    	if( null!=this.prfId ) {
			if( !this.prfId.equals(prfId) ) {
				this.prfId = prfId;
				this.setEntitySyncType(3);
			}
		} else {
			// Null over null is no change.
			if( null!=prfId ) {
				this.prfId = prfId;
				this.setEntitySyncType(3);
			}
		}
    }
    
	
    public java.lang.String getPrfName() {
    	return this.prfName;
    }
    
    public void setPrfName(java.lang.String prfName) {
    	
    	this.prfName = prfName;

    }
    
    /**
     * Sets prfName and sets entity sync type 3 when the value changes.
     * 
     * @param	prfName	java.lang.String
     */
    public void setPrfNameCmp(java.lang.String prfName) {
    	
    	if( null!=this.prfName ) {
			if( !this.prfName.equals(prfName) ) {
				this.prfName = prfName;
				this.setEntitySyncType(3);
			}
		} else {
			if( null!=prfName ) {
				this.prfName = prfName;
				this.setEntitySyncType(3);
			}
		}
    }
    
	
    public java.lang.String getPrfDesc() {
    	return this.prfDesc;
    }
    
    public void setPrfDesc(java.lang.String prfDesc) {
    	
    	this.prfDesc = prfDesc;

    }
    
    /**
     * Sets prfDesc and sets entity sync type 3 when the value changes.
     * 
     * @param	prfDesc	java.lang.String
     */
    public void setPrfDescCmp(java.lang.String prfDesc) {
    	
    	if( null!=this.prfDesc ) {
			if( !this.prfDesc.equals(prfDesc) ) {
				this.prfDesc = prfDesc;
				this.setEntitySyncType(3);
			}
		} else {
			if( null!=prfDesc ) {
				this.prfDesc = prfDesc;
				this.setEntitySyncType(3);
			}
		}
    }
    
	
    public java.lang.Integer getPrfAllEnv() {
    	return this.prfAllEnv;
    }
    
    public void setPrfAllEnv(java.lang.Integer prfAllEnv) {
    	
    	this.prfAllEnv = prfAllEnv;

    }
    
    /**
     * Sets prfAllEnv and sets entity sync type 3 when the value changes.
     * 
     * @param	prfAllEnv	java.lang.Integer
     */
    public void setPrfAllEnvCmp(java.lang.Integer prfAllEnv) {
    	
    	// Integer.equals compares values, so a separate instance with the same number is no
    	// change.
    	if( null!=this.prfAllEnv ) {
			if( !this.prfAllEnv.equals(prfAllEnv) ) {
				this.prfAllEnv = prfAllEnv;
				this.setEntitySyncType(3);
			}
		} else {
			if( null!=prfAllEnv ) {
				this.prfAllEnv = prfAllEnv;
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
     * The override means a supertype declares getRegStatus, so callers typed as the supertype read
     * this field.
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
    	
    	// Date equality compares the millisecond time, so another instance with the same instant
    	// is no change.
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
    
	
    
    /**
     * @see java.lang.Object#equals(Object)
     */
    @Override
    public boolean equals(Object object)
    { 
        // A null argument fails instanceof and returns false.
        if(!(object instanceof AbstractProfileVo)) 
        {
            return false;
        }

        AbstractProfileVo rhs = (AbstractProfileVo) object;
        // The != test settles identical references and null on both sides; a null on one side only
        // returns false.
        if (getPrfId() != rhs.getPrfId()
                && (getPrfId() == null || !getPrfId().equals(rhs.getPrfId()))) {
            return false;
        }
        return true;
         
    }
    
    /**
     * Compares the profile attributes, ignoring the registration fields.
     * 
     * @see java.lang.Object#equals(Object)
     */
    @Override
    public boolean isSame(Object object)
    { 
        if(!(object instanceof AbstractProfileVo)) 
        {
            return false;
        }

        AbstractProfileVo rhs = (AbstractProfileVo) object;
        // Beyond prfId, only name, description and prfAllEnv are compared, each null-safe as in
        // equals.
        if (getPrfId() != rhs.getPrfId()
                && (getPrfId() == null || !getPrfId().equals(rhs.getPrfId()))) {
            return false;
        }
        if (getPrfName() != rhs.getPrfName()
                && (getPrfName() == null || !getPrfName().equals(rhs.getPrfName()))) {
            return false;
        }
        if (getPrfDesc() != rhs.getPrfDesc()
                && (getPrfDesc() == null || !getPrfDesc().equals(rhs.getPrfDesc()))) {
            return false;
        }
        if (getPrfAllEnv() != rhs.getPrfAllEnv()
                && (getPrfAllEnv() == null || !getPrfAllEnv().equals(rhs.getPrfAllEnv()))) {
            return false;
        }
        return true;
         
    }
}
