/*
 * Holds one translated text, keyed by envId, objectId, typeId and langId, with transName and
 * transTooltip as its content. Each field has a getter, a plain setter and a Cmp setter that
 * stores a differing value and calls setEntitySyncType(3). equals compares the four key fields and
 * isSame adds the two text fields, so two objects can be equal yet not the same when only their
 * texts differ.
 */
package com.talvalor.vo.gen;

public abstract class AbstractTranslationVo extends BasicVo{   
	private Integer envId;
    private Integer objectId;
    private String typeId;
    private Integer langId;
    private String transName;
    private String transTooltip;
    
    
    public Integer getEnvId() {
		return envId;
	}

	public void setEnvId(Integer value) {
		this.envId = value;
	}
	
	/**
	 * Change-aware setter with the same three cases as the other Cmp setters: an equal value does
	 * nothing; a different value, or a null replacing a value, is stored and marked; null over
	 * null is ignored.
	 */
	public void setEnvIdCmp(Integer value){
		if(this.envId != null){
			if(!this.envId.equals(value)){
				this.envId = value;
				setEntitySyncType(3);			
			}
		}else{
			if(value != null){
				this.envId = value;
				setEntitySyncType(3);
			}
		}		
	}
	
	public Integer getObjectId() {
		return objectId;
	}

	public void setObjectId(Integer value) {
		this.objectId = value;
	}
	
	public void setObjectIdCmp(Integer value){
		if(this.objectId != null){
			if(!this.objectId.equals(value)){
				this.objectId = value;
				setEntitySyncType(3);			
			}
		}else{
			if(value != null){
				this.objectId = value;
				setEntitySyncType(3);
			}
		}		
	}
	
	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String value) {
		this.typeId = value;
	}
	
	/**
	 * typeId is a String compared by content, so equal text held in a different object is not a
	 * change.
	 */
	public void setTypeIdCmp(String value){
		if(this.typeId != null){
			if(!this.typeId.equals(value)){
				this.typeId = value;
				setEntitySyncType(3);			
			}
		}else{
			if(value != null){
				this.typeId = value;
				setEntitySyncType(3);
			}
		}		
	}
	
	public Integer getLangId() {
		return langId;
	}

	public void setLangId(Integer value) {
		this.langId = value;
	}
	
	public void setLangIdCmp(Integer value){
		if(this.langId != null){
			if(!this.langId.equals(value)){
				this.langId = value;
				setEntitySyncType(3);			
			}
		}else{
			if(value != null){
				this.langId = value;
				setEntitySyncType(3);
			}
		}		
	}
	
	public String getTransName() {
		return transName;
	}

	public void setTransName(String value) {
		this.transName = value;
	}
	
	/**
	 * Changing only the text through this setter marks the object but leaves it equal under
	 * equals, since transName is not a key field.
	 */
	public void setTransNameCmp(String value){
		if(this.transName != null){
			if(!this.transName.equals(value)){
				this.transName = value;
				setEntitySyncType(3);			
			}
		}else{
			if(value != null){
				this.transName = value;
				setEntitySyncType(3);
			}
		}		
	}
	
	public String getTransTooltip() {
		return transTooltip;
	}

	public void setTransTooltip(String value) {
		this.transTooltip = value;
	}
	
	public void setTransTooltipCmp(String value){
		if(this.transTooltip != null){
			if(!this.transTooltip.equals(value)){
				this.transTooltip = value;
				setEntitySyncType(3);			
			}
		}else{
			if(value != null){
				this.transTooltip = value;
				setEntitySyncType(3);
			}
		}		
	}
		
	/**
	 * Keys are checked in the order envId, objectId, langId, typeId. The order changes only which
	 * mismatch returns false first, not the result.
	 */
	public boolean equals(Object obj){
        if(!(obj instanceof AbstractTranslationVo))
        	return false;
        AbstractTranslationVo tmpVo = (AbstractTranslationVo)obj;
        // Null-safe: both null pass, a null on one side fails, otherwise equals decides. Example:
        // envId 1 against 1 passes, and 1 against 2 returns false.
        if (this.getEnvId() != tmpVo.getEnvId() && (this.getEnvId() == null || (this.getEnvId() != null && !this.getEnvId().equals(tmpVo.getEnvId())))) {return false;}
        if (this.getObjectId() != tmpVo.getObjectId() && (this.getObjectId() == null || (this.getObjectId() != null && !this.getObjectId().equals(tmpVo.getObjectId())))) {return false;}
        if (this.getLangId() != tmpVo.getLangId() && (this.getLangId() == null || (this.getLangId() != null && !this.getLangId().equals(tmpVo.getLangId())))) {return false;}
        if (this.getTypeId() != tmpVo.getTypeId() && (this.getTypeId() == null || (this.getTypeId() != null && !this.getTypeId().equals(tmpVo.getTypeId())))) {return false;}
        return true;
	}
	/**
	 * Checks all six fields, the keys first and then transName and transTooltip, returning false
	 * at the first difference.
	 */
	public boolean isSame(Object obj){
        if(!(obj instanceof AbstractTranslationVo))
        	return false;
        AbstractTranslationVo tmpVo = (AbstractTranslationVo)obj;
        if (this.getEnvId() != tmpVo.getEnvId() && (this.getEnvId() == null || (this.getEnvId() != null && !this.getEnvId().equals(tmpVo.getEnvId())))) {return false;}
        if (this.getObjectId() != tmpVo.getObjectId() && (this.getObjectId() == null || (this.getObjectId() != null && !this.getObjectId().equals(tmpVo.getObjectId())))) {return false;}
        if (this.getTypeId() != tmpVo.getTypeId() && (this.getTypeId() == null || (this.getTypeId() != null && !this.getTypeId().equals(tmpVo.getTypeId())))) {return false;}
        if (this.getLangId() != tmpVo.getLangId() && (this.getLangId() == null || (this.getLangId() != null && !this.getLangId().equals(tmpVo.getLangId())))) {return false;}
        if (this.getTransName() != tmpVo.getTransName() && (this.getTransName() == null || (this.getTransName() != null && !this.getTransName().equals(tmpVo.getTransName())))) {return false;}
        // transTooltip is the last field; reaching true means every field matched.
        if (this.getTransTooltip() != tmpVo.getTransTooltip() && (this.getTransTooltip() == null || (this.getTransTooltip() != null && !this.getTransTooltip().equals(tmpVo.getTransTooltip())))) {return false;}
        return true;
	}
}
