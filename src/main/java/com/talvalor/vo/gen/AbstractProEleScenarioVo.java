/*
 * Holds a flat record of Integer, Double, String and Date fields with three ways to touch each: a
 * getter, a plain setter that only assigns, and a Cmp setter that assigns and calls the inherited
 * setEntitySyncType(3) only when the new value differs from the stored one, nulls included. Two
 * comparisons read the fields through the getters: equals matches on envId, proId, proVerId,
 * proEleId and simSceId, while isSame also requires the four pes fields to match. The three reg
 * fields feed neither comparison. Callers that want an edit flagged must use the Cmp setters,
 * because the plain setters leave the sync type untouched.
 */
package com.talvalor.vo.gen;

import java.util.Date;

/**
 * Being abstract, it is instantiated only through subclasses, which inherit the fields and both
 * comparisons.
 */
public abstract class AbstractProEleScenarioVo extends BasicVo {


	/**
	 * These five fields form the key that equals compares; any of them may be null, and two nulls
	 * count as a match.
	 */
	private Integer envId;
	private Integer proId;
	private Integer proVerId;
	private Integer proEleId;
	private Integer simSceId;
	/**
	 * The four pes fields, together with the key, are what isSame compares; pesTaskCompVal1 and
	 * pesTaskCompVal2 are Doubles and so are compared with Double.equals.
	 */
	private Integer pesTaskCompType;
	private Double pesTaskCompVal1;
	private Double pesTaskCompVal2;
	private Integer pesQueueType;
	/**
	 * The reg fields are left out of both equals and isSame, though their Cmp setters still flag a
	 * change.
	 */
	private String regUser;
	private Integer regStatus;
	private Date regDate;
	
	
	
	
	public Integer getEnvId() {
		return envId;
	}
	
	/**
	 * Assigns without comparing, so no sync type is set; setEnvIdCmp is the path that flags the
	 * edit.
	 */
	public void setEnvId(Integer value) {
		this.envId=value;
	}
	
	/**
	 * Assigns and calls setEntitySyncType(3) only when value differs from the current one: stored
	 * 5 and value 5 leaves both untouched, stored 5 and value 7 stores 7 and flags, and stored 5
	 * and value null stores null and flags because equals(null) is false.
	 */
	public void setEnvIdCmp(Integer value) {
		
		// Testing the stored value first avoids calling equals on null; when the stored value is
		// null, only a non-null value counts as a change, so null over null does nothing.
		if(this.envId!=null) {
		
			if(!this.envId.equals(value)) {
			
				this.envId=value;
				setEntitySyncType(3);
			}
		
		} else if(value!=null) {
		
			this.envId=value;
			setEntitySyncType(3);
		}
	}
	
	
	
	
	public Integer getProId() {
		return proId;
	}
	
	public void setProId(Integer value) {
		this.proId=value;
	}
	
	public void setProIdCmp(Integer value) {
		
		if(this.proId!=null) {
		
			if(!this.proId.equals(value)) {
			
				this.proId=value;
				setEntitySyncType(3);
			}
		
		} else if(value!=null) {
		
			this.proId=value;
			setEntitySyncType(3);
		}
	}
	
	
	
	
	public Integer getProVerId() {
		return proVerId;
	}
	
	public void setProVerId(Integer value) {
		this.proVerId=value;
	}
	
	public void setProVerIdCmp(Integer value) {
		
		if(this.proVerId!=null) {
		
			if(!this.proVerId.equals(value)) {
			
				this.proVerId=value;
				setEntitySyncType(3);
			}
		
		} else if(value!=null) {
		
			this.proVerId=value;
			setEntitySyncType(3);
		}
	}
	
	
	
	
	public Integer getProEleId() {
		return proEleId;
	}
	
	public void setProEleId(Integer value) {
		this.proEleId=value;
	}
	
	public void setProEleIdCmp(Integer value) {
		
		if(this.proEleId!=null) {
		
			if(!this.proEleId.equals(value)) {
			
				this.proEleId=value;
				setEntitySyncType(3);
			}
		
		} else if(value!=null) {
		
			this.proEleId=value;
			setEntitySyncType(3);
		}
	}
	
	
	
	
	public Integer getSimSceId() {
		return simSceId;
	}
	
	public void setSimSceId(Integer value) {
		this.simSceId=value;
	}
	
	public void setSimSceIdCmp(Integer value) {
		
		if(this.simSceId!=null) {
		
			if(!this.simSceId.equals(value)) {
			
				this.simSceId=value;
				setEntitySyncType(3);
			}
		
		} else if(value!=null) {
		
			this.simSceId=value;
			setEntitySyncType(3);
		}
	}
	
	
	
	
	
	public Integer getPesTaskCompType() {
		return pesTaskCompType;
	}
	
	public void setPesTaskCompType(Integer value) {
		this.pesTaskCompType=value;
	}
	
	public void setPesTaskCompTypeCmp(Integer value) {
		
		if(this.pesTaskCompType!=null) {
		
			if(!this.pesTaskCompType.equals(value)) {
			
				this.pesTaskCompType=value;
				setEntitySyncType(3);
			}
		
		} else if(value!=null) {
		
			this.pesTaskCompType=value;
			setEntitySyncType(3);
		}
	}
	
	
	
	
	public Double getPesTaskCompVal1() {
		return pesTaskCompVal1;
	}
	
	public void setPesTaskCompVal1(Double value) {
		this.pesTaskCompVal1=value;
	}
	
	/**
	 * Double.equals compares bit patterns, so storing -0.0 over 0.0 counts as a change and flags,
	 * while NaN over NaN does not.
	 */
	public void setPesTaskCompVal1Cmp(Double value) {
		
		if(this.pesTaskCompVal1!=null) {
		
			if(!this.pesTaskCompVal1.equals(value)) {
			
				this.pesTaskCompVal1=value;
				setEntitySyncType(3);
			}
		
		} else if(value!=null) {
		
			this.pesTaskCompVal1=value;
			setEntitySyncType(3);
		}
	}
	
	
	
	
	public Double getPesTaskCompVal2() {
		return pesTaskCompVal2;
	}
	
	public void setPesTaskCompVal2(Double value) {
		this.pesTaskCompVal2=value;
	}
	
	public void setPesTaskCompVal2Cmp(Double value) {
		
		if(this.pesTaskCompVal2!=null) {
		
			if(!this.pesTaskCompVal2.equals(value)) {
			
				this.pesTaskCompVal2=value;
				setEntitySyncType(3);
			}
		
		} else if(value!=null) {
		
			this.pesTaskCompVal2=value;
			setEntitySyncType(3);
		}
	}
	
	
	
	
	public Integer getPesQueueType() {
		return pesQueueType;
	}
	
	public void setPesQueueType(Integer value) {
		this.pesQueueType=value;
	}
	
	public void setPesQueueTypeCmp(Integer value) {
		
		if(this.pesQueueType!=null) {
		
			if(!this.pesQueueType.equals(value)) {
			
				this.pesQueueType=value;
				setEntitySyncType(3);
			}
		
		} else if(value!=null) {
		
			this.pesQueueType=value;
			setEntitySyncType(3);
		}
	}
	
	
	
	
	public String getRegUser() {
		return regUser;
	}
	
	public void setRegUser(String value) {
		this.regUser=value;
	}
	
	public void setRegUserCmp(String value) {
		
		if(this.regUser!=null) {
		
			if(!this.regUser.equals(value)) {
			
				this.regUser=value;
				setEntitySyncType(3);
			}
		
		} else if(value!=null) {
		
			this.regUser=value;
			setEntitySyncType(3);
		}
	}
	
	
	
	
	/**
	 * Overrides the getRegStatus declared higher in the hierarchy, so calls through a BasicVo
	 * reference return this field.
	 */
	@Override
	public Integer getRegStatus() {
		return regStatus;
	}
	
	public void setRegStatus(Integer value) {
		this.regStatus=value;
	}
	
	public void setRegStatusCmp(Integer value) {
		
		if(this.regStatus!=null) {
		
			if(!this.regStatus.equals(value)) {
			
				this.regStatus=value;
				setEntitySyncType(3);
			}
		
		} else if(value!=null) {
		
			this.regStatus=value;
			setEntitySyncType(3);
		}
	}
	
	
	
	
	public Date getRegDate() {
		return regDate;
	}
	
	public void setRegDate(Date value) {
		this.regDate=value;
	}
	
	/**
	 * Date.equals compares millisecond time values, so a new Date object holding the same instant
	 * is not treated as a change.
	 */
	public void setRegDateCmp(Date value) {
		
		if(this.regDate!=null) {
		
			if(!this.regDate.equals(value)) {
			
				this.regDate=value;
				setEntitySyncType(3);
			}
		
		} else if(value!=null) {
		
			this.regDate=value;
			setEntitySyncType(3);
		}
	}
	
	
	
	
	/**
	 * Any instance of this abstract type, whatever its concrete subclass, equals this one when all
	 * five key fields match; any other type, or null, gives false.
	 */
	@Override
	public boolean equals(Object obj) {
		
		if(obj instanceof AbstractProEleScenarioVo) {
		
			AbstractProEleScenarioVo compared = (AbstractProEleScenarioVo)obj;
			
			// Null-aware check: equal references, including both null, pass; otherwise a null here
			// or a value whose equals rejects the other side fails, so 4 against null or 4 against
			// 6 returns false, while two distinct Integer objects both holding 4 pass through
			// equals.
			if(getEnvId()!=compared.getEnvId()&&(getEnvId()==null||(getEnvId()!=null&&!getEnvId().equals(compared.getEnvId())))) {
				
				return false;
			}
			
			
			if(getProId()!=compared.getProId()&&(getProId()==null||(getProId()!=null&&!getProId().equals(compared.getProId())))) {
				
				return false;
			}
			
			
			if(getProVerId()!=compared.getProVerId()&&(getProVerId()==null||(getProVerId()!=null&&!getProVerId().equals(compared.getProVerId())))) {
				
				return false;
			}
			
			
			if(getProEleId()!=compared.getProEleId()&&(getProEleId()==null||(getProEleId()!=null&&!getProEleId().equals(compared.getProEleId())))) {
				
				return false;
			}
			
			
			if(getSimSceId()!=compared.getSimSceId()&&(getSimSceId()==null||(getSimSceId()!=null&&!getSimSceId().equals(compared.getSimSceId())))) {
				
				return false;
			}
			
			
			return true;
		}
		
		return false;
	}
	
	
	
	
	/**
	 * A stricter match than equals: the five key fields plus the four pes fields must all agree,
	 * each with the same null-aware test, and the reg fields are ignored.
	 */
	@Override
	public boolean isSame(Object obj) {
		
		if(obj instanceof AbstractProEleScenarioVo) {
		
			AbstractProEleScenarioVo compared = (AbstractProEleScenarioVo)obj;
			
			if(getEnvId()!=compared.getEnvId()&&(getEnvId()==null||(getEnvId()!=null&&!getEnvId().equals(compared.getEnvId())))) {
				
				return false;
			}
			
			
			if(getProId()!=compared.getProId()&&(getProId()==null||(getProId()!=null&&!getProId().equals(compared.getProId())))) {
				
				return false;
			}
			
			
			if(getProVerId()!=compared.getProVerId()&&(getProVerId()==null||(getProVerId()!=null&&!getProVerId().equals(compared.getProVerId())))) {
				
				return false;
			}
			
			
			if(getProEleId()!=compared.getProEleId()&&(getProEleId()==null||(getProEleId()!=null&&!getProEleId().equals(compared.getProEleId())))) {
				
				return false;
			}
			
			
			if(getSimSceId()!=compared.getSimSceId()&&(getSimSceId()==null||(getSimSceId()!=null&&!getSimSceId().equals(compared.getSimSceId())))) {
				
				return false;
			}
			
			
			// From here the checks go beyond the key, so two objects that are equal may still not
			// be the same when, say, pesQueueType is 1 on one and null on the other.
			if(getPesTaskCompType()!=compared.getPesTaskCompType()&&(getPesTaskCompType()==null||(getPesTaskCompType()!=null&&!getPesTaskCompType().equals(compared.getPesTaskCompType())))) {
				
				return false;
			}
			
			
			if(getPesTaskCompVal1()!=compared.getPesTaskCompVal1()&&(getPesTaskCompVal1()==null||(getPesTaskCompVal1()!=null&&!getPesTaskCompVal1().equals(compared.getPesTaskCompVal1())))) {
				
				return false;
			}
			
			
			if(getPesTaskCompVal2()!=compared.getPesTaskCompVal2()&&(getPesTaskCompVal2()==null||(getPesTaskCompVal2()!=null&&!getPesTaskCompVal2().equals(compared.getPesTaskCompVal2())))) {
				
				return false;
			}
			
			
			if(getPesQueueType()!=compared.getPesQueueType()&&(getPesQueueType()==null||(getPesQueueType()!=null&&!getPesQueueType().equals(compared.getPesQueueType())))) {
				
				return false;
			}
			
			
			// Reached only when all nine compared fields match.
			return true;
		}
		
		return false;
	}
	
	
	
	
	
}
