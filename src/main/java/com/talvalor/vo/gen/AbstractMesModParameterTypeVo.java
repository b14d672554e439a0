/*
 * Holds one message model parameter type as a value object: an environment ID, a type ID, a label
 * and three registration fields. Plain setters only assign. The Cmp variants compare first and
 * call the inherited setEntitySyncType(3) only on a real change, so setting an equal value leaves
 * the object unmarked. equals decides by the type ID alone. isSame adds the environment and the
 * label, and leaves out the registration fields.
 */
package com.talvalor.vo.gen;

/**
 * Base value object for message model parameter types.
 *  
 */


public abstract class AbstractMesModParameterTypeVo extends BasicVo
{

	private Integer envId;
	private Integer mesModParTypeId;
	private String mesModParTypeLabel;
	private String regUser;
	private Integer regStatus;
	private java.util.Date regDate;


	public Integer getEnvId() {
		return envId;
	}


	public void setEnvId(Integer value) {
		this.envId = value;
	}
	
	/**
	 * Traced: with envId 2, setEnvIdCmp(2) does nothing, and setEnvIdCmp(3) stores 3 and marks.
	 * With envId null, setEnvIdCmp(null) does nothing, and setEnvIdCmp(3) stores and marks.
	 * Clearing a set value with null is stored and marked as well.
	 */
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
     * Unique ID
     * 
     */
	public Integer getMesModParTypeId() {
		return mesModParTypeId;
	}


    /**
     * Unique ID
     * 
     */
	public void setMesModParTypeId(Integer value) {
		this.mesModParTypeId = value;
	}
	
	public void setMesModParTypeIdCmp(Integer value) {
	  if (mesModParTypeId != null) {
		  if(!mesModParTypeId.equals(value)) {
			  mesModParTypeId = value;
			  setEntitySyncType(3);
		  }
	  } else if (value != null){
		  this.mesModParTypeId = value;
		  setEntitySyncType(3);
	  }
	}

    /**
     * name of the type
     * 
     */
	public String getMesModParTypeLabel() {
		return mesModParTypeLabel;
	}


    /**
     * name of the type
     * 
     */
	public void setMesModParTypeLabel(String text) {
		this.mesModParTypeLabel = text;
	}
	
	/**
	 * The comparison uses String.equals, so a label that differs only in letter case or spacing is
	 * stored and marks the object.
	 */
	public void setMesModParTypeLabelCmp(String text) {
	  if (mesModParTypeLabel != null) {
		  if(!mesModParTypeLabel.equals(text)) {
			  mesModParTypeLabel = text;
			  setEntitySyncType(3);
		  }
	  } else if (text != null){
		  this.mesModParTypeLabel = text;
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
	 * Date values are compared by their millisecond instant through Date.equals, not by identity,
	 * so an equal Date object does not mark the object as changed.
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
	 * Two objects are equal as long as their unique identifiers are equal.
	 *                
	 * @param obj Object to be compared
	 * @return true if the argument has the same identifier;
             *           false otherwise
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof AbstractMesModParameterTypeVo) {
		  AbstractMesModParameterTypeVo objectToCompare = (AbstractMesModParameterTypeVo) obj;
		  
            
         // The left side compares Integer references, and the right side falls back to value
         // equality. A type ID of 6 matches another 6 even when the boxes differ, while null
         // matches only null. Two unsaved parameter types with null IDs are therefore equal.
         if ((this.getMesModParTypeId() != objectToCompare.getMesModParTypeId()) && ((this.getMesModParTypeId() == null) || (this.getMesModParTypeId() != null && !this.getMesModParTypeId().equals(objectToCompare.getMesModParTypeId())))) { return false; }        		
		  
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
		if (obj instanceof AbstractMesModParameterTypeVo) {
		  AbstractMesModParameterTypeVo objectToCompare = (AbstractMesModParameterTypeVo) obj;

       // Returns false at the first of the three fields that differs. Registration fields are not
       // part of this comparison, so a change only to regUser, regStatus or regDate keeps isSame
       // true.
       if ((this.getEnvId() != objectToCompare.getEnvId()) && ((this.getEnvId() == null) || (this.getEnvId() != null &&  !this.getEnvId().equals(objectToCompare.getEnvId()))))  {  return false; } 
       if ((this.getMesModParTypeId() != objectToCompare.getMesModParTypeId()) && ((this.getMesModParTypeId() == null) || (this.getMesModParTypeId() != null &&  !this.getMesModParTypeId().equals(objectToCompare.getMesModParTypeId()))))  {  return false; } 
       if ((this.getMesModParTypeLabel() != objectToCompare.getMesModParTypeLabel()) && ((this.getMesModParTypeLabel() == null) || (this.getMesModParTypeLabel() != null &&  !this.getMesModParTypeLabel().equals(objectToCompare.getMesModParTypeLabel()))))  {  return false; } 
		  
		  return true;
		}
	return false;
	}
	
	
}
