/*
 * Holds one message model data source as a value object: an environment ID, its own ID, a label
 * and three registration fields. Each column has a plain setter that only assigns, and a Cmp
 * setter that assigns and calls the inherited setEntitySyncType(3) only when the value really
 * changes. equals compares the data source ID alone. isSame compares the environment, the ID and
 * the label, and skips the registration fields.
 */
package com.talvalor.vo.gen;

/**
 * Base value object for message model data sources.
 *  
 */


public abstract class AbstractMesModDataSourceVo extends BasicVo
{

	private Integer envId;
	private Integer mesModDatSrcId;
	private String mesModDatSrcLabel;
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
     * Unique ID
     * 
     */
	public Integer getMesModDatSrcId() {
		return mesModDatSrcId;
	}


    /**
     * Unique ID
     * 
     */
	public void setMesModDatSrcId(Integer value) {
		this.mesModDatSrcId = value;
	}
	
	/**
	 * With mesModDatSrcId 12, passing 12 leaves the object unmarked, and passing 15 or null stores
	 * the value and marks it. When the field is null, only a non-null argument is stored and
	 * marked.
	 */
	public void setMesModDatSrcIdCmp(Integer value) {
	  if (mesModDatSrcId != null) {
		  if(!mesModDatSrcId.equals(value)) {
			  mesModDatSrcId = value;
			  setEntitySyncType(3);
		  }
	  } else if (value != null){
		  this.mesModDatSrcId = value;
		  setEntitySyncType(3);
	  }
	}

    /**
     * Label for data source
     * 
     */
	public String getMesModDatSrcLabel() {
		return mesModDatSrcLabel;
	}


    /**
     * Label for data source
     * 
     */
	public void setMesModDatSrcLabel(String text) {
		this.mesModDatSrcLabel = text;
	}
	
	/**
	 * String.equals is exact and case-sensitive, so writing "Mail" over "mail" counts as a change
	 * and sets the sync type.
	 */
	public void setMesModDatSrcLabelCmp(String text) {
	  if (mesModDatSrcLabel != null) {
		  if(!mesModDatSrcLabel.equals(text)) {
			  mesModDatSrcLabel = text;
			  setEntitySyncType(3);
		  }
	  } else if (text != null){
		  this.mesModDatSrcLabel = text;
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
	 * Overrides a getter declared above this class through BasicVo, so callers that hold the base
	 * type get this object's regStatus.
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
		// Null, or any object that is not an AbstractMesModDataSourceVo, is never equal, even
		// another value object in this package with the same ID number.
		if (obj instanceof AbstractMesModDataSourceVo) {
		  AbstractMesModDataSourceVo objectToCompare = (AbstractMesModDataSourceVo) obj;
		  
            
         // Reference inequality alone is not enough for boxed Integers, so the equals call decides
         // whenever this ID is non-null. A null ID on both sides counts as a match, so two data
         // sources without IDs compare equal.
         if ((this.getMesModDatSrcId() != objectToCompare.getMesModDatSrcId()) && ((this.getMesModDatSrcId() == null) || (this.getMesModDatSrcId() != null && !this.getMesModDatSrcId().equals(objectToCompare.getMesModDatSrcId())))) { return false; }        		
		  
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
		if (obj instanceof AbstractMesModDataSourceVo) {
		  AbstractMesModDataSourceVo objectToCompare = (AbstractMesModDataSourceVo) obj;

       // The three checks share equals' null-safe pattern. regUser, regStatus and regDate are not
       // compared, so records that differ only in registration data are still the same.
       if ((this.getEnvId() != objectToCompare.getEnvId()) && ((this.getEnvId() == null) || (this.getEnvId() != null &&  !this.getEnvId().equals(objectToCompare.getEnvId()))))  {  return false; } 
       if ((this.getMesModDatSrcId() != objectToCompare.getMesModDatSrcId()) && ((this.getMesModDatSrcId() == null) || (this.getMesModDatSrcId() != null &&  !this.getMesModDatSrcId().equals(objectToCompare.getMesModDatSrcId()))))  {  return false; } 
       if ((this.getMesModDatSrcLabel() != objectToCompare.getMesModDatSrcLabel()) && ((this.getMesModDatSrcLabel() == null) || (this.getMesModDatSrcLabel() != null &&  !this.getMesModDatSrcLabel().equals(objectToCompare.getMesModDatSrcLabel()))))  {  return false; } 
		  
		  return true;
		}
	return false;
	}
	
	
}
