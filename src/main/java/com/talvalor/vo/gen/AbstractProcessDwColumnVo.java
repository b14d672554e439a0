/*
 * Holds one column definition of a process as nullable boxed fields, whose identity is
 * processDwColumnId alone. Plain setters only assign. The Cmp setters assign and call the
 * inherited setEntitySyncType(3) only when the new value differs from the stored one. equals
 * compares processDwColumnId only, whereas isSame checks fourteen fields, letting callers tell a
 * record that merely shares an id from one whose content is unchanged. entMapId, attFrom and envId
 * have only plain accessors, so this class never marks a change to them.
 */
package com.talvalor.vo.gen;

/**
 * Abstract value object describing a data warehouse column of a process.
 */
public abstract class AbstractProcessDwColumnVo extends BasicVo {

	/**
	 * Sole field read by equals. Two objects whose ids are both null are equal under equals,
	 * whatever their other fields hold.
	 */
	private java.lang.Integer processDwColumnId;
	
	private java.lang.Integer processId;
	
	/**
	 * No Cmp setter exists for this field, so assigning it never marks the sync type, yet isSame
	 * still compares it.
	 */
	private java.lang.Integer entMapId;
	
	private java.lang.Integer attId;
	
	private java.lang.String attType;
	
	/**
	 * Not read by equals or isSame and has no Cmp setter, so a different attFrom never affects
	 * comparison or sync marking in this class.
	 */
	private java.lang.Integer attFrom;
	
	private java.lang.Integer dwType;
	
	private java.lang.String dwName;
	
	private java.lang.String lvlTimeFlag;
	
	private java.lang.String agregator;
	
	private java.lang.String format;
	
	private java.lang.String formula;
	
	private java.lang.String type;
	
	private java.lang.Integer visibility;
	
	/**
	 * Compared by isSame but assignable only through the plain setEnvId near the end of the class,
	 * so an envId change never marks the sync type.
	 */
	private java.lang.Integer envId;
	
	private java.lang.String regUser;
	
	/**
	 * Stored by reference without a copy, so a caller mutating the passed Date afterwards changes
	 * this record's value.
	 */
	private java.util.Date regDate;
	
	/**
	 * Default empty constructor
	 */
	public AbstractProcessDwColumnVo () {
		super();
	}
		
    public java.lang.Integer getProcessDwColumnId() {
    	return this.processDwColumnId;
    }
    
    /**
     * Plain assignment with no sync marking; setProcessDwColumnIdCmp is the variant that records a
     * change.
     */
    public void setProcessDwColumnId(java.lang.Integer processDwColumnId) {
    	
    	this.processDwColumnId = processDwColumnId;

    }
    
    /**
     * Sets processDwColumnId and sets entity sync type 3 when the value changes.
     * 
     * @param	processDwColumnId	java.lang.Integer
     */
    public void setProcessDwColumnIdCmp(java.lang.Integer processDwColumnId) {
    	
    	// Null-aware change test, shared by every Cmp setter in this class. With a stored value,
    	// equals decides, so 4 replaced by null is a change because equals(null) is false. With
    	// nothing stored, only a non-null argument counts, so null over null marks nothing.
    	if( null!=this.processDwColumnId ) {
			if( !this.processDwColumnId.equals(processDwColumnId) ) {
				this.processDwColumnId = processDwColumnId;
				// The sync type is set only on a real change. Writing 4 over 4 leaves both the
				// field and the sync type as they were, so repeated identical edits stay unmarked.
				this.setEntitySyncType(3);
			}
		} else {
			if( null!=processDwColumnId ) {
				this.processDwColumnId = processDwColumnId;
				this.setEntitySyncType(3);
			}
		}
    }
    
	
    public java.lang.Integer getProcessId() {
    	return this.processId;
    }
    
    public void setProcessId(java.lang.Integer processId) {
    	
    	this.processId = processId;

    }
    
    /**
     * Sets processId and sets entity sync type 3 when the value changes.
     * 
     * @param	processId	java.lang.Integer
     */
    public void setProcessIdCmp(java.lang.Integer processId) {
    	
    	if( null!=this.processId ) {
			if( !this.processId.equals(processId) ) {
				this.processId = processId;
				this.setEntitySyncType(3);
			}
		} else {
			if( null!=processId ) {
				this.processId = processId;
				this.setEntitySyncType(3);
			}
		}
    }
    
	
    public java.lang.Integer getAttId() {
    	return this.attId;
    }
    
    public void setAttId(java.lang.Integer attId) {
    	
    	this.attId = attId;

    }
    
    /**
     * Sets attId and sets entity sync type 3 when the value changes.
     * 
     * @param	attId	java.lang.Integer
     */
    public void setAttIdCmp(java.lang.Integer attId) {
    	
    	if( null!=this.attId ) {
			if( !this.attId.equals(attId) ) {
				this.attId = attId;
				this.setEntitySyncType(3);
			}
		} else {
			if( null!=attId ) {
				this.attId = attId;
				this.setEntitySyncType(3);
			}
		}
    }
    
	
    public java.lang.String getAttType() {
    	return this.attType;
    }
    
    public void setAttType(java.lang.String attType) {
    	
    	this.attType = attType;

    }
    
    /**
     * Sets attType and sets entity sync type 3 when the value changes.
     * 
     * @param	attType	java.lang.String
     */
    public void setAttTypeCmp(java.lang.String attType) {
    	
    	// String.equals is case-sensitive, so "A" written over "a" counts as a change and sets
    	// sync type 3, while "a" over "a" does nothing.
    	if( null!=this.attType ) {
			if( !this.attType.equals(attType) ) {
				this.attType = attType;
				this.setEntitySyncType(3);
			}
		} else {
			if( null!=attType ) {
				this.attType = attType;
				this.setEntitySyncType(3);
			}
		}
    }
    
	
    public java.lang.Integer getDwType() {
    	return this.dwType;
    }
    
    public void setDwType(java.lang.Integer dwType) {
    	
    	this.dwType = dwType;

    }
    
    /**
     * Sets dwType and sets entity sync type 3 when the value changes.
     * 
     * @param	dwType	java.lang.Integer
     */
    public void setDwTypeCmp(java.lang.Integer dwType) {
    	
    	// Integer.equals compares numeric value, so a new Integer object holding the same number
    	// as dwType is not treated as a change.
    	if( null!=this.dwType ) {
			if( !this.dwType.equals(dwType) ) {
				this.dwType = dwType;
				this.setEntitySyncType(3);
			}
		} else {
			if( null!=dwType ) {
				this.dwType = dwType;
				this.setEntitySyncType(3);
			}
		}
    }
    
	
    public java.lang.String getDwName() {
    	return this.dwName;
    }
    
    public void setDwName(java.lang.String dwName) {
    	
    	this.dwName = dwName;

    }
    
    /**
     * Sets dwName and sets entity sync type 3 when the value changes.
     * 
     * @param	dwName	java.lang.String
     */
    public void setDwNameCmp(java.lang.String dwName) {
    	
    	if( null!=this.dwName ) {
			if( !this.dwName.equals(dwName) ) {
				this.dwName = dwName;
				this.setEntitySyncType(3);
			}
		} else {
			if( null!=dwName ) {
				this.dwName = dwName;
				this.setEntitySyncType(3);
			}
		}
    }
    
	
    public java.lang.String getLvlTimeFlag() {
    	return this.lvlTimeFlag;
    }
    
    public void setLvlTimeFlag(java.lang.String lvlTimeFlag) {
    	
    	this.lvlTimeFlag = lvlTimeFlag;

    }
    
    /**
     * Sets lvlTimeFlag and sets entity sync type 3 when the value changes.
     * 
     * @param	lvlTimeFlag	java.lang.String
     */
    public void setLvlTimeFlagCmp(java.lang.String lvlTimeFlag) {
    	
    	if( null!=this.lvlTimeFlag ) {
			if( !this.lvlTimeFlag.equals(lvlTimeFlag) ) {
				this.lvlTimeFlag = lvlTimeFlag;
				this.setEntitySyncType(3);
			}
		} else {
			if( null!=lvlTimeFlag ) {
				this.lvlTimeFlag = lvlTimeFlag;
				this.setEntitySyncType(3);
			}
		}
    }
    
	
    public java.lang.String getAgregator() {
    	return this.agregator;
    }
    
    public void setAgregator(java.lang.String agregator) {
    	
    	this.agregator = agregator;

    }
    
    /**
     * Sets agregator and sets entity sync type 3 when the value changes.
     * 
     * @param	agregator	java.lang.String
     */
    public void setAgregatorCmp(java.lang.String agregator) {
    	
    	if( null!=this.agregator ) {
			if( !this.agregator.equals(agregator) ) {
				this.agregator = agregator;
				this.setEntitySyncType(3);
			}
		} else {
			if( null!=agregator ) {
				this.agregator = agregator;
				this.setEntitySyncType(3);
			}
		}
    }
    
	
    public java.lang.String getFormat() {
    	return this.format;
    }
    
    public void setFormat(java.lang.String format) {
    	
    	this.format = format;

    }
    
    /**
     * Sets format and sets entity sync type 3 when the value changes.
     * 
     * @param	format	java.lang.String
     */
    public void setFormatCmp(java.lang.String format) {
    	
    	if( null!=this.format ) {
			if( !this.format.equals(format) ) {
				this.format = format;
				this.setEntitySyncType(3);
			}
		} else {
			if( null!=format ) {
				this.format = format;
				this.setEntitySyncType(3);
			}
		}
    }
    
	
    public java.lang.String getFormula() {
    	return this.formula;
    }
    
    public void setFormula(java.lang.String formula) {
    	
    	this.formula = formula;

    }
    
    /**
     * Sets formula and sets entity sync type 3 when the value changes.
     * 
     * @param	formula	java.lang.String
     */
    public void setFormulaCmp(java.lang.String formula) {
    	
    	// The formula text is compared character for character. Any whitespace difference, such as
    	// a trailing space, counts as a change and marks sync type 3.
    	if( null!=this.formula ) {
			if( !this.formula.equals(formula) ) {
				this.formula = formula;
				this.setEntitySyncType(3);
			}
		} else {
			if( null!=formula ) {
				this.formula = formula;
				this.setEntitySyncType(3);
			}
		}
    }
    
	
    public java.lang.String getType() {
    	return this.type;
    }
    
    public void setType(java.lang.String type) {
    	
    	this.type = type;

    }
    
    /**
     * Sets type and sets entity sync type 3 when the value changes.
     * 
     * @param	type	java.lang.String
     */
    public void setTypeCmp(java.lang.String type) {
    	
    	if( null!=this.type ) {
			if( !this.type.equals(type) ) {
				this.type = type;
				this.setEntitySyncType(3);
			}
		} else {
			if( null!=type ) {
				this.type = type;
				this.setEntitySyncType(3);
			}
		}
    }
    
	
    public java.lang.Integer getVisibility() {
    	return this.visibility;
    }
    
    public void setVisibility(java.lang.Integer visibility) {
    	
    	this.visibility = visibility;

    }
    
    /**
     * Sets visibility and sets entity sync type 3 when the value changes.
     * 
     * @param	visibility	java.lang.Integer
     */
    public void setVisibilityCmp(java.lang.Integer visibility) {
    	
    	// With visibility null, passing null leaves the sync type unchanged, while passing 0
    	// stores 0 and marks sync type 3, because only the non-null argument counts in that
    	// branch.
    	if( null!=this.visibility ) {
			if( !this.visibility.equals(visibility) ) {
				this.visibility = visibility;
				this.setEntitySyncType(3);
			}
		} else {
			if( null!=visibility ) {
				this.visibility = visibility;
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
    	// instant is not a change, while any difference of one millisecond is.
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
        // instanceof rejects null and accepts any subclass, so the concrete subclass of the
        // argument does not affect the result.
        if(!(object instanceof AbstractProcessDwColumnVo)) 
        {
            return false;
        }

        AbstractProcessDwColumnVo rhs = (AbstractProcessDwColumnVo) object;
        // Returns false only when the ids differ. Identical references, including both null, pass
        // the != test. A null id here against a non-null one fails, and otherwise Integer.equals
        // decides. For example, ids 10 and 10 are equal even if every other field differs.
        if (getProcessDwColumnId() != rhs.getProcessDwColumnId()
                && (getProcessDwColumnId() == null || !getProcessDwColumnId().equals(rhs.getProcessDwColumnId()))) {
            return false;
        }
        return true;
         
    }
    
    /**
     * Compares the column attributes, ignoring attFrom and the registration fields.
     * 
     * @see java.lang.Object#equals(Object)
     */
    @Override
    public boolean isSame(Object object)
    { 
        if(!(object instanceof AbstractProcessDwColumnVo)) 
        {
            return false;
        }

        AbstractProcessDwColumnVo rhs = (AbstractProcessDwColumnVo) object;
        // The same id test as equals runs first, so isSame returning true always implies equals
        // returning true for the same pair.
        if (getProcessDwColumnId() != rhs.getProcessDwColumnId()
                && (getProcessDwColumnId() == null || !getProcessDwColumnId().equals(rhs.getProcessDwColumnId()))) {
            return false;
        }
        // Checks run in field order and return at the first mismatch. A differing processId ends
        // the comparison before any later getter is called.
        if (getProcessId() != rhs.getProcessId()
                && (getProcessId() == null || !getProcessId().equals(rhs.getProcessId()))) {
            return false;
        }
        // entMapId is read through getEntMapId, declared near the end of the class. It is compared
        // here even though no Cmp setter tracks its changes.
        if (getEntMapId() != rhs.getEntMapId()
                && (getEntMapId() == null || !getEntMapId().equals(rhs.getEntMapId()))) {
            return false;
        }
        if (getAttId() != rhs.getAttId()
                && (getAttId() == null || !getAttId().equals(rhs.getAttId()))) {
            return false;
        }
        if (getAttType() != rhs.getAttType()
                && (getAttType() == null || !getAttType().equals(rhs.getAttType()))) {
            return false;
        }
        if (getDwType() != rhs.getDwType()
                && (getDwType() == null || !getDwType().equals(rhs.getDwType()))) {
            return false;
        }
        if (getDwName() != rhs.getDwName()
                && (getDwName() == null || !getDwName().equals(rhs.getDwName()))) {
            return false;
        }
        if (getLvlTimeFlag() != rhs.getLvlTimeFlag()
                && (getLvlTimeFlag() == null || !getLvlTimeFlag().equals(rhs.getLvlTimeFlag()))) {
            return false;
        }
        if (getAgregator() != rhs.getAgregator()
                && (getAgregator() == null || !getAgregator().equals(rhs.getAgregator()))) {
            return false;
        }
        if (getFormat() != rhs.getFormat()
                && (getFormat() == null || !getFormat().equals(rhs.getFormat()))) {
            return false;
        }
        if (getFormula() != rhs.getFormula()
                && (getFormula() == null || !getFormula().equals(rhs.getFormula()))) {
            return false;
        }
        if (getType() != rhs.getType()
                && (getType() == null || !getType().equals(rhs.getType()))) {
            return false;
        }
        if (getVisibility() != rhs.getVisibility()
                && (getVisibility() == null || !getVisibility().equals(rhs.getVisibility()))) {
            return false;
        }
        // envId is the last field compared. Because its only setter does not mark the sync type, a
        // changed envId can make isSame false while the sync type stays unmarked.
        if (getEnvId() != rhs.getEnvId()
                && (getEnvId() == null || !getEnvId().equals(rhs.getEnvId()))) {
            return false;
        }
        return true;
         
    }
    
	/**
	 * Plain accessors without Cmp variants. Assigning entMapId, attFrom or envId through them
	 * always leaves the entity sync type as it was.
	 */
	public java.lang.Integer getEntMapId() {
		return entMapId;
	}
	public void setEntMapId(java.lang.Integer entMapId) {
		this.entMapId = entMapId;
	}

	/**
	 * attFrom is only stored and returned. No method of this class compares it or marks a sync
	 * type when it changes.
	 */
	public java.lang.Integer getAttFrom() {
		return attFrom;
	}

	public void setAttFrom(java.lang.Integer attFrom) {
		this.attFrom = attFrom;
	}

	public java.lang.Integer getEnvId() {
		return envId;
	}
	public void setEnvId(java.lang.Integer envId) {
		this.envId = envId;
	}
	}
