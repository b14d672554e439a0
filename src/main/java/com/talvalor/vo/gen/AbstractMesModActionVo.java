/*
 * Holds one message model action as a value object, with a plain getter and setter for each column
 * and a Cmp setter that records a change. Plain setters only assign. Cmp setters assign only when
 * the new value differs from the stored one, and then call the inherited setEntitySyncType with 3,
 * so the object carries a mark that it was edited. equals matches on the action ID alone. isSame
 * also compares the environment, model, action type and element fields, and ignores the three
 * registration fields.
 */
package com.talvalor.vo.gen;

/**
 * Base value object for message model actions.
 *  
 */


public abstract class AbstractMesModActionVo extends BasicVo
{

	private Integer envId;
	private Integer mesModActionId;
	private Integer mesModId;
	private Integer mesModActTypeId;
	private String mesModActionElementIde;
	/**
	 * regUser, regStatus and regDate are set and change-tracked like the other fields, but neither
	 * equals nor isSame reads them.
	 */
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
	 * Null-aware change check. With envId 5, setEnvIdCmp(5) does nothing, and setEnvIdCmp(7)
	 * stores 7 and calls setEntitySyncType(3). Passing null over a non-null value also counts as a
	 * change, because equals(null) is false. Null over null does nothing. Every Cmp setter in this
	 * class follows the same pattern.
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
	public Integer getMesModActionId() {
		return mesModActionId;
	}


    /**
     * Unique ID
     * 
     */
	public void setMesModActionId(Integer value) {
		this.mesModActionId = value;
	}
	
	public void setMesModActionIdCmp(Integer value) {
	  if (mesModActionId != null) {
		  if(!mesModActionId.equals(value)) {
			  mesModActionId = value;
			  setEntitySyncType(3);
		  }
	  } else if (value != null){
		  this.mesModActionId = value;
		  setEntitySyncType(3);
	  }
	}

    /**
     * Reference to model
     * 
     */
	public Integer getMesModId() {
		return mesModId;
	}


    /**
     * Reference to model
     * 
     */
	public void setMesModId(Integer value) {
		this.mesModId = value;
	}
	
	public void setMesModIdCmp(Integer value) {
	  if (mesModId != null) {
		  if(!mesModId.equals(value)) {
			  mesModId = value;
			  setEntitySyncType(3);
		  }
	  } else if (value != null){
		  this.mesModId = value;
		  setEntitySyncType(3);
	  }
	}

    /**
     * Reference to the action type
     * 
     */
	public Integer getMesModActTypeId() {
		return mesModActTypeId;
	}


    /**
     * Reference to the action type
     * 
     */
	public void setMesModActTypeId(Integer value) {
		this.mesModActTypeId = value;
	}
	
	public void setMesModActTypeIdCmp(Integer value) {
	  if (mesModActTypeId != null) {
		  if(!mesModActTypeId.equals(value)) {
			  mesModActTypeId = value;
			  setEntitySyncType(3);
		  }
	  } else if (value != null){
		  this.mesModActTypeId = value;
		  setEntitySyncType(3);
	  }
	}

	public String getMesModActionElementIde() {
		return mesModActionElementIde;
	}


	public void setMesModActionElementIde(String text) {
		this.mesModActionElementIde = text;
	}
	
	public void setMesModActionElementIdeCmp(String text) {
	  if (mesModActionElementIde != null) {
		  if(!mesModActionElementIde.equals(text)) {
			  mesModActionElementIde = text;
			  setEntitySyncType(3);
		  }
	  } else if (text != null){
		  this.mesModActionElementIde = text;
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
	 * Date.equals compares the millisecond instant, so a separate Date object holding the same
	 * time leaves the object unmarked.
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
		// A null argument, or an object of another type, fails the instanceof test and gives
		// false.
		if (obj instanceof AbstractMesModActionVo) {
		  AbstractMesModActionVo objectToCompare = (AbstractMesModActionVo) obj;
		  
            
         // Integer != compares references, so the first test alone could reject equal values held
         // in separate objects; the second test decides by value. Traced: both IDs null passes,
         // this null with other 4 fails, 4 against a separate 4 passes, and 4 against 9 fails. Two
         // actions whose IDs are both still null are therefore equal.
         if ((this.getMesModActionId() != objectToCompare.getMesModActionId()) && ((this.getMesModActionId() == null) || (this.getMesModActionId() != null && !this.getMesModActionId().equals(objectToCompare.getMesModActionId())))) { return false; }        		
		  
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
		if (obj instanceof AbstractMesModActionVo) {
		  AbstractMesModActionVo objectToCompare = (AbstractMesModActionVo) obj;

       // Each line applies the same null-safe test as equals and returns false at the first field
       // that differs. The order of the lines only decides which mismatch ends the check.
       if ((this.getEnvId() != objectToCompare.getEnvId()) && ((this.getEnvId() == null) || (this.getEnvId() != null &&  !this.getEnvId().equals(objectToCompare.getEnvId()))))  {  return false; } 
       if ((this.getMesModActionId() != objectToCompare.getMesModActionId()) && ((this.getMesModActionId() == null) || (this.getMesModActionId() != null &&  !this.getMesModActionId().equals(objectToCompare.getMesModActionId()))))  {  return false; } 
       if ((this.getMesModId() != objectToCompare.getMesModId()) && ((this.getMesModId() == null) || (this.getMesModId() != null &&  !this.getMesModId().equals(objectToCompare.getMesModId()))))  {  return false; } 
       if ((this.getMesModActTypeId() != objectToCompare.getMesModActTypeId()) && ((this.getMesModActTypeId() == null) || (this.getMesModActTypeId() != null &&  !this.getMesModActTypeId().equals(objectToCompare.getMesModActTypeId()))))  {  return false; } 
       if ((this.getMesModActionElementIde() != objectToCompare.getMesModActionElementIde()) && ((this.getMesModActionElementIde() == null) || (this.getMesModActionElementIde() != null &&  !this.getMesModActionElementIde().equals(objectToCompare.getMesModActionElementIde()))))  {  return false; } 
		  
		  return true;
		}
	return false;
	}
	
	
}
