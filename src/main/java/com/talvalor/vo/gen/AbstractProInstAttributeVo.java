/*
 * Holds one record of twelve nullable fields: a key, fields for a numeric, string, date and
 * document-id value, and registration fields. Each field has a plain getter and setter plus a
 * change-tracking *Cmp setter. equals treats two objects as the same record when envId, proInstId,
 * attId and attRowId match. isSame also compares attIndexId and the four value fields to tell
 * whether the content differs. Only the *Cmp setters call setEntitySyncType, so values loaded
 * through the plain setters leave the inherited sync state as it was.
 */
package com.talvalor.vo.gen;

import java.util.Date;

/**
 * The *Cmp setters only assign a differing value and then mark the entity
 * as changed (sync type 3).
 */
public abstract class AbstractProInstAttributeVo  extends BasicVo {

	/**
	 * Every field starts as null. envId, proInstId, attId and attRowId together form the key that
	 * equals compares.
	 */
	private Integer             envId;
	private Integer             proInstId;
	private Integer             attId;
	private Integer             attIndexId;
	private Double              proInstAttNumValue;
	private String              proInstAttStrValue;
	private Date                proInstAttDteValue;
	private Integer             proInstAttDocId;
	private String              regUser;
	private Integer             regStatus;
	private Date                regDate;
	/**
	 * attRowId is part of the equals key. Two records with the same envId, proInstId and attId but
	 * different attRowId are therefore different.
	 */
	private Integer             attRowId;

	/**
	 * Any subclass passes the instanceof test. Each key is compared by reference first, and
	 * identical references, including both null, pass at once. When the references differ, the
	 * method returns false if this side is null or equals fails. Example: attId 500 boxed
	 * separately on each side gives two references, equals returns true, and the next key is
	 * checked. attRowId 2 against null returns false.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof AbstractProInstAttributeVo) {
			AbstractProInstAttributeVo myObj = (AbstractProInstAttributeVo)obj;
			if(this.getEnvId()!=myObj.getEnvId()){
        		if(this.getEnvId()==null||this.getEnvId()!=null&&!this.getEnvId().equals(myObj.getEnvId())) return false;
        	}

			if(this.getProInstId()!=myObj.getProInstId()){
        		if(this.getProInstId()==null||this.getProInstId()!=null&&!this.getProInstId().equals(myObj.getProInstId())) return false;
        	}

			if(this.getAttId()!=myObj.getAttId()){
        		if(this.getAttId()==null||this.getAttId()!=null&&!this.getAttId().equals(myObj.getAttId())) return false;
        	}

			if(this.getAttRowId()!=myObj.getAttRowId()){
        		if(this.getAttRowId()==null||this.getAttRowId()!=null&&!this.getAttRowId().equals(myObj.getAttRowId())) return false;
        	}

			// attIndexId and the value fields are not part of the key, so records with equal keys
			// but different values are still equal.
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Compares the four keys plus attIndexId, the numeric, string and date values and the document
	 * id, with the same null rule as equals. regUser, regStatus and regDate are not compared.
	 */
	@Override
	public boolean isSame(Object obj0) {
		if (obj0 instanceof AbstractProInstAttributeVo) {
			AbstractProInstAttributeVo myObj = (AbstractProInstAttributeVo)obj0;
			if(this.getEnvId()!=myObj.getEnvId()){
        		if(this.getEnvId()==null||this.getEnvId()!=null&&!this.getEnvId().equals(myObj.getEnvId())) return false;
        	}

			if(this.getProInstId()!=myObj.getProInstId()){
        		if(this.getProInstId()==null||this.getProInstId()!=null&&!this.getProInstId().equals(myObj.getProInstId())) return false;
        	}

			if(this.getAttId()!=myObj.getAttId()){
        		if(this.getAttId()==null||this.getAttId()!=null&&!this.getAttId().equals(myObj.getAttId())) return false;
        	}

			if(this.getAttIndexId()!=myObj.getAttIndexId()){
        		if(this.getAttIndexId()==null||this.getAttIndexId()!=null&&!this.getAttIndexId().equals(myObj.getAttIndexId())) return false;
        	}

			// Two separately boxed Doubles holding 2.5 differ by reference but pass Double.equals.
			// Double.equals treats NaN as equal to NaN but 0.0 as different from -0.0, so those
			// two values make isSame return false.
			if(this.getProInstAttNumValue()!=myObj.getProInstAttNumValue()){
        		if(this.getProInstAttNumValue()==null||this.getProInstAttNumValue()!=null&&!this.getProInstAttNumValue().equals(myObj.getProInstAttNumValue())) return false;
        	}

			if(this.getProInstAttStrValue()!=myObj.getProInstAttStrValue()){
        		if(this.getProInstAttStrValue()==null||this.getProInstAttStrValue()!=null&&!this.getProInstAttStrValue().equals(myObj.getProInstAttStrValue())) return false;
        	}

			// Date.equals compares millisecond instants, so two Date objects for the same instant
			// pass.
			if(this.getProInstAttDteValue()!=myObj.getProInstAttDteValue()){
        		if(this.getProInstAttDteValue()==null||this.getProInstAttDteValue()!=null&&!this.getProInstAttDteValue().equals(myObj.getProInstAttDteValue())) return false;
        	}

			if(this.getProInstAttDocId()!=myObj.getProInstAttDocId()){
        		if(this.getProInstAttDocId()==null||this.getProInstAttDocId()!=null&&!this.getProInstAttDocId().equals(myObj.getProInstAttDocId())) return false;
        	}

			if(this.getAttRowId()!=myObj.getAttRowId()){
        		if(this.getAttRowId()==null||this.getAttRowId()!=null&&!this.getAttRowId().equals(myObj.getAttRowId())) return false;
        	}

			return true;
		} else {
			return false;
		}
	}
    
	public Integer getEnvId() {
		return envId;
	}

	/**
	 * Assigns without calling setEntitySyncType, so nothing is marked as changed.
	 */
	public void setEnvId(Integer envId) {
		this.envId = envId;								
	}
	
	/**
	 * When the current value is non-null, the argument is compared with equals, so a null argument
	 * replaces the value and marks the entity. When the current value is null, only a non-null
	 * argument is stored. Example: current 7 with argument 7 does nothing. Current 7 with argument
	 * 8 stores 8 and calls setEntitySyncType(3). Current null with null does nothing.
	 */
	public void setEnvIdCmp(Integer envId) {
		if(this.envId!=null) {
				if(!this.envId.equals(envId)) {
					this.envId = envId; 							
					setEntitySyncType(3);
				}
			
		} else {
			if(envId!=null) {
				this.envId = envId; 							
				setEntitySyncType(3);
			}
		}
	}	
	public Integer getProInstId() {
		return proInstId;
	}

	public void setProInstId(Integer proInstId) {
		this.proInstId = proInstId;								
	}
	
	public void setProInstIdCmp(Integer proInstId) {
		if(this.proInstId!=null) {
				if(!this.proInstId.equals(proInstId)) {
					this.proInstId = proInstId; 							
					setEntitySyncType(3);
				}
			
		} else {
			if(proInstId!=null) {
				this.proInstId = proInstId; 							
				setEntitySyncType(3);
			}
		}
	}	
	public Integer getAttId() {
		return attId;
	}

	public void setAttId(Integer attId) {
		this.attId = attId;								
	}
	
	public void setAttIdCmp(Integer attId) {
		if(this.attId!=null) {
				if(!this.attId.equals(attId)) {
					this.attId = attId; 							
					setEntitySyncType(3);
				}
			
		} else {
			if(attId!=null) {
				this.attId = attId; 							
				setEntitySyncType(3);
			}
		}
	}	
	public Integer getAttIndexId() {
		return attIndexId;
	}

	public void setAttIndexId(Integer attIndexId) {
		this.attIndexId = attIndexId;								
	}
	
	public void setAttIndexIdCmp(Integer attIndexId) {
		if(this.attIndexId!=null) {
				if(!this.attIndexId.equals(attIndexId)) {
					this.attIndexId = attIndexId; 							
					setEntitySyncType(3);
				}
			
		} else {
			if(attIndexId!=null) {
				this.attIndexId = attIndexId; 							
				setEntitySyncType(3);
			}
		}
	}	
	public Double getProInstAttNumValue() {
		return proInstAttNumValue;
	}

	public void setProInstAttNumValue(Double proInstAttNumValue) {
		this.proInstAttNumValue = proInstAttNumValue;								
	}
	
	/**
	 * Uses Double.equals, so current 0.0 with argument -0.0 counts as a change and marks the
	 * entity, while NaN over NaN does not.
	 */
	public void setProInstAttNumValueCmp(Double proInstAttNumValue) {
		if(this.proInstAttNumValue!=null) {
				if(!this.proInstAttNumValue.equals(proInstAttNumValue)) {
					this.proInstAttNumValue = proInstAttNumValue; 							
					setEntitySyncType(3);
				}
			
		} else {
			if(proInstAttNumValue!=null) {
				this.proInstAttNumValue = proInstAttNumValue; 							
				setEntitySyncType(3);
			}
		}
	}	
	public String getProInstAttStrValue() {
		return proInstAttStrValue;
	}

	public void setProInstAttStrValue(String proInstAttStrValue) {
		this.proInstAttStrValue = proInstAttStrValue;								
	}
	
	public void setProInstAttStrValueCmp(String proInstAttStrValue) {
		if(this.proInstAttStrValue!=null) {
				if(!this.proInstAttStrValue.equals(proInstAttStrValue)) {
					this.proInstAttStrValue = proInstAttStrValue; 							
					setEntitySyncType(3);
				}
			
		} else {
			if(proInstAttStrValue!=null) {
				this.proInstAttStrValue = proInstAttStrValue; 							
				setEntitySyncType(3);
			}
		}
	}	
	public Date getProInstAttDteValue() {
		return proInstAttDteValue;
	}

	/**
	 * Stores the given Date object itself, so later changes to that object show up in
	 * getProInstAttDteValue.
	 */
	public void setProInstAttDteValue(Date proInstAttDteValue) {
		this.proInstAttDteValue = proInstAttDteValue;								
	}
	
	public void setProInstAttDteValueCmp(Date proInstAttDteValue) {
		if(this.proInstAttDteValue!=null) {
				if(!this.proInstAttDteValue.equals(proInstAttDteValue)) {
					this.proInstAttDteValue = proInstAttDteValue; 							
					setEntitySyncType(3);
				}
			
		} else {
			if(proInstAttDteValue!=null) {
				this.proInstAttDteValue = proInstAttDteValue; 							
				setEntitySyncType(3);
			}
		}
	}	
	public Integer getProInstAttDocId() {
		return proInstAttDocId;
	}

	public void setProInstAttDocId(Integer proInstAttDocId) {
		this.proInstAttDocId = proInstAttDocId;								
	}
	
	/**
	 * Follows the same null rule as setEnvIdCmp. Clearing the document id with null marks the
	 * entity only when an id was present.
	 */
	public void setProInstAttDocIdCmp(Integer proInstAttDocId) {
		if(this.proInstAttDocId!=null) {
				if(!this.proInstAttDocId.equals(proInstAttDocId)) {
					this.proInstAttDocId = proInstAttDocId; 							
					setEntitySyncType(3);
				}
			
		} else {
			if(proInstAttDocId!=null) {
				this.proInstAttDocId = proInstAttDocId; 							
				setEntitySyncType(3);
			}
		}
	}	
	public String getRegUser() {
		return regUser;
	}

	public void setRegUser(String regUser) {
		this.regUser = regUser;								
	}
	
	public void setRegUserCmp(String regUser) {
		if(this.regUser!=null) {
				if(!this.regUser.equals(regUser)) {
					this.regUser = regUser; 							
					setEntitySyncType(3);
				}
			
		} else {
			if(regUser!=null) {
				this.regUser = regUser; 							
				setEntitySyncType(3);
			}
		}
	}	
	/**
	 * Overrides a method inherited through BasicVo, so code holding this object as a BasicVo reads
	 * this field.
	 */
	@Override
	public Integer getRegStatus() {
		return regStatus;
	}

	public void setRegStatus(Integer regStatus) {
		this.regStatus = regStatus;								
	}
	
	public void setRegStatusCmp(Integer regStatus) {
		if(this.regStatus!=null) {
				if(!this.regStatus.equals(regStatus)) {
					this.regStatus = regStatus; 							
					setEntitySyncType(3);
				}
			
		} else {
			if(regStatus!=null) {
				this.regStatus = regStatus; 							
				setEntitySyncType(3);
			}
		}
	}	
	public Date getRegDate() {
		return regDate;
	}

	public void setRegDate(Date regDate) {
		this.regDate = regDate;								
	}
	
	public void setRegDateCmp(Date regDate) {
		if(this.regDate!=null) {
				if(!this.regDate.equals(regDate)) {
					this.regDate = regDate; 							
					setEntitySyncType(3);
				}
			
		} else {
			if(regDate!=null) {
				this.regDate = regDate; 							
				setEntitySyncType(3);
			}
		}
	}	
	public Integer getAttRowId() {
		return attRowId;
	}

	public void setAttRowId(Integer attRowId) {
		this.attRowId = attRowId;								
	}
	
	/**
	 * A changed attRowId alters the equals key, so the object no longer equals the records that
	 * matched its old key.
	 */
	public void setAttRowIdCmp(Integer attRowId) {
		if(this.attRowId!=null) {
				if(!this.attRowId.equals(attRowId)) {
					this.attRowId = attRowId; 							
					setEntitySyncType(3);
				}
			
		} else {
			if(attRowId!=null) {
				this.attRowId = attRowId; 							
				setEntitySyncType(3);
			}
		}
	}	

	
}
