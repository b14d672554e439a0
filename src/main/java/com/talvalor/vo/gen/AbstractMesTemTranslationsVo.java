/*
 * Holds one translation of a message template into one language, with a subject and a body, as a
 * value object. Every column has a plain setter that only assigns and a Cmp setter that assigns
 * and calls the inherited setEntitySyncType(3) only when the value differs. equals treats envId,
 * mesTemId and langId together as the key. isSame adds the subject and body text, and ignores the
 * three registration fields.
 */
package com.talvalor.vo.gen;

/**
 * Base value object for message template translations.
 *  
 */


public abstract class AbstractMesTemTranslationsVo extends BasicVo
{

	private Integer envId;
	private Integer mesTemId;
	private Integer langId;
	private String mesTemTraSubject;
	private String mesTemTraBody;
	private String regUser;
	private Integer regStatus;
	private java.util.Date regDate;


	public Integer getEnvId() {
		return envId;
	}


	public void setEnvId(Integer value) {
		this.envId = value;
	}
	
	public void setEnvIdCmp(Integer value) {
	  if (envId != null) {
		  if(!envId.equals(value)) {
			  envId = value;
			  setEntitySyncType(3);
		  }
	  } else if (value != null){
		  this.envId = value;
		  setEntitySyncType(3);
	  }
	}

    /**
     * Reference to the template
     * 
     */
	public Integer getMesTemId() {
		return mesTemId;
	}


    /**
     * Reference to the template
     * 
     */
	public void setMesTemId(Integer value) {
		this.mesTemId = value;
	}
	
	/**
	 * mesTemId is part of the equals key, so changing it through this setter both marks the object
	 * and changes which translations it equals. The update follows the null-aware rule: template 8
	 * to 8 does nothing, while 8 to 9, or 8 to null, stores the value and marks.
	 */
	public void setMesTemIdCmp(Integer value) {
	  if (mesTemId != null) {
		  if(!mesTemId.equals(value)) {
			  mesTemId = value;
			  setEntitySyncType(3);
		  }
	  } else if (value != null){
		  this.mesTemId = value;
		  setEntitySyncType(3);
	  }
	}

    /**
     * Reference to the language
     * 
     */
	public Integer getLangId() {
		return langId;
	}


    /**
     * Reference to the language
     * 
     */
	public void setLangId(Integer value) {
		this.langId = value;
	}
	
	/**
	 * langId is also part of the key. With langId 2, passing 2 does nothing and passing 3 stores
	 * and marks.
	 */
	public void setLangIdCmp(Integer value) {
	  if (langId != null) {
		  if(!langId.equals(value)) {
			  langId = value;
			  setEntitySyncType(3);
		  }
	  } else if (value != null){
		  this.langId = value;
		  setEntitySyncType(3);
	  }
	}

    /**
     * Template Subject translated
     * 
     */
	public String getMesTemTraSubject() {
		return mesTemTraSubject;
	}


    /**
     * Template Subject translated
     * 
     */
	public void setMesTemTraSubject(String text) {
		this.mesTemTraSubject = text;
	}
	
	public void setMesTemTraSubjectCmp(String text) {
	  if (mesTemTraSubject != null) {
		  if(!mesTemTraSubject.equals(text)) {
			  mesTemTraSubject = text;
			  setEntitySyncType(3);
		  }
	  } else if (text != null){
		  this.mesTemTraSubject = text;
		  setEntitySyncType(3);
	  }
	}

    /**
     * Template Body translated
     * 
     */
	public String getMesTemTraBody() {
		return mesTemTraBody;
	}


    /**
     * Template Body translated
     * 
     */
	public void setMesTemTraBody(String text) {
		this.mesTemTraBody = text;
	}
	
	/**
	 * Bodies are compared with String.equals over the whole text, so any one-character difference
	 * in a long body counts as a change.
	 */
	public void setMesTemTraBodyCmp(String text) {
	  if (mesTemTraBody != null) {
		  if(!mesTemTraBody.equals(text)) {
			  mesTemTraBody = text;
			  setEntitySyncType(3);
		  }
	  } else if (text != null){
		  this.mesTemTraBody = text;
		  setEntitySyncType(3);
	  }
	}

	public String getRegUser() {
		return regUser;
	}


	public void setRegUser(String text) {
		this.regUser = text;
	}
	
	public void setRegUserCmp(String text) {
	  if (regUser != null) {
		  if(!regUser.equals(text)) {
			  regUser = text;
			  setEntitySyncType(3);
		  }
	  } else if (text != null){
		  this.regUser = text;
		  setEntitySyncType(3);
	  }
	}

	/**
	 * Overrides a getter declared above this class through BasicVo, so base-type callers read this
	 * object's regStatus.
	 */
	@Override
	public Integer getRegStatus() {
		return regStatus;
	}


	public void setRegStatus(Integer value) {
		this.regStatus = value;
	}
	
	public void setRegStatusCmp(Integer value) {
	  if (regStatus != null) {
		  if(!regStatus.equals(value)) {
			  regStatus = value;
			  setEntitySyncType(3);
		  }
	  } else if (value != null){
		  this.regStatus = value;
		  setEntitySyncType(3);
	  }
	}

	public java.util.Date getRegDate() {
		return regDate;
	}


	public void setRegDate(java.util.Date date) {
		this.regDate = date;
	}
	
	/**
	 * Date.equals compares instants, so a new Date with the same millisecond value leaves the
	 * object unmarked.
	 */
	public void setRegDateCmp(java.util.Date date) {
	  if (regDate != null) {
		  if(!regDate.equals(date)) {
			  regDate = date;
			  setEntitySyncType(3);
		  }
	  } else if (date != null){
		  this.regDate = date;
		  setEntitySyncType(3);
	  }
	}
	

	/**
	 * Two objects are equal as long as their environment, template and
	 * language identifiers are equal.
	 *                
	 * @param obj Object to be compared
	 * @return true if the argument has the same identifiers;
             *           false otherwise
	 */
	@Override
	public boolean equals(Object obj) {
		// Null or an object of another class fails instanceof, so the result is false before any
		// field is read.
		if (obj instanceof AbstractMesTemTranslationsVo) {
		  AbstractMesTemTranslationsVo objectToCompare = (AbstractMesTemTranslationsVo) obj;
		  
            
         // All three key parts must pass the null-safe test. Environment 1, template 8, language 2
         // equals environment 1, template 8, language 2, but not environment 1, template 8,
         // language 3. A null part matches only null in the same part of the other object.
         if ((this.getEnvId() != objectToCompare.getEnvId()) && ((this.getEnvId() == null) || (this.getEnvId() != null && !this.getEnvId().equals(objectToCompare.getEnvId())))) { return false; }        		
            
         if ((this.getMesTemId() != objectToCompare.getMesTemId()) && ((this.getMesTemId() == null) || (this.getMesTemId() != null && !this.getMesTemId().equals(objectToCompare.getMesTemId())))) { return false; }        		
            
         if ((this.getLangId() != objectToCompare.getLangId()) && ((this.getLangId() == null) || (this.getLangId() != null && !this.getLangId().equals(objectToCompare.getLangId())))) { return false; }        		
		  
		  return true;
		}
	return false;
	}
	
 
	/**
	 * Checks the equality of all fields except the registration fields.
	 * 
	 * @param obj Object to be compared
	 * @return true if both objects have the same values for those fields, false
             *  otherwise
	 */	
	@Override
	public boolean isSame(Object obj) {
		if (obj instanceof AbstractMesTemTranslationsVo) {
		  AbstractMesTemTranslationsVo objectToCompare = (AbstractMesTemTranslationsVo) obj;

       // The first three checks repeat the equals key. Subject and body follow, so two
       // translations with the same key but edited text are equal yet not the same.
       if ((this.getEnvId() != objectToCompare.getEnvId()) && ((this.getEnvId() == null) || (this.getEnvId() != null &&  !this.getEnvId().equals(objectToCompare.getEnvId()))))  {  return false; } 
       if ((this.getMesTemId() != objectToCompare.getMesTemId()) && ((this.getMesTemId() == null) || (this.getMesTemId() != null &&  !this.getMesTemId().equals(objectToCompare.getMesTemId()))))  {  return false; } 
       if ((this.getLangId() != objectToCompare.getLangId()) && ((this.getLangId() == null) || (this.getLangId() != null &&  !this.getLangId().equals(objectToCompare.getLangId()))))  {  return false; } 
       if ((this.getMesTemTraSubject() != objectToCompare.getMesTemTraSubject()) && ((this.getMesTemTraSubject() == null) || (this.getMesTemTraSubject() != null &&  !this.getMesTemTraSubject().equals(objectToCompare.getMesTemTraSubject()))))  {  return false; } 
       if ((this.getMesTemTraBody() != objectToCompare.getMesTemTraBody()) && ((this.getMesTemTraBody() == null) || (this.getMesTemTraBody() != null &&  !this.getMesTemTraBody().equals(objectToCompare.getMesTemTraBody()))))  {  return false; } 
		  
		  return true;
		}
	return false;
	}
	
	
}
