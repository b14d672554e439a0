/*
 * Holds one record carrying environment, project, version and simulation scenario ids, the ids
 * named proEleIdFrom and proEleIdTo, a pedsProb value and reg-prefixed fields. Each field has a
 * getter, a plain setter that only assigns, and a Cmp setter that stores a changed value and then
 * calls the inherited setEntitySyncType with 3. equals and hashCode agree on the six id fields,
 * while isSame also compares pedsProb, so two records can be equal yet not the same. regUser,
 * regStatus and regDate are read by none of equals, hashCode or isSame.
 */
package com.talvalor.vo.gen;

import java.util.Date;

public abstract class AbstractProEleDepScenarioVo
	extends BasicVo
{
	/**
	 * The first six fields form the key used by equals and hashCode; pedsProb is added only in
	 * isSame, and the last three are never compared.
	 */
	private Integer envId;
	private Integer proId;
	private Integer proVerId;
	private Integer proEleIdFrom;
	private Integer proEleIdTo;
	private Integer simSceId;
	private Integer pedsProb;
	private String regUser;
	private Integer regStatus;
	private Date regDate;
	
	public Integer getEnvId()
	{
		return envId;
	}
	/**
	 * Assigns without comparing and without calling setEntitySyncType, so code that needs a change
	 * noted must use setEnvIdCmp instead.
	 */
	public void setEnvId(Integer envId)
	{
		this.envId = envId;
	}
	/**
	 * Null-aware change check: with envId 5, passing 5 does nothing, while passing 6 or null
	 * stores it and calls setEntitySyncType(3); with envId null, passing null does nothing and
	 * passing 7 stores it and flags. Every other Cmp setter in this file follows the same pattern
	 * for its own field.
	 */
	public void setEnvIdCmp(Integer pEnvId)
	{
		// Integer.equals returns false for a null argument, so clearing a set value counts as a
		// change here.
		if( envId != null ){
			if( envId.equals(pEnvId) == false){
				this.envId = pEnvId;
				setEntitySyncType(3);
			}
		}else{
			if( pEnvId != null ){
				this.envId = pEnvId;
				setEntitySyncType(3);			
			}
		}
	}

	public Integer getProId()
	{
		return proId;
	}
	public void setProId(Integer proId)
	{
		this.proId = proId;
	}
	public void setProIdCmp(Integer pProId)
	{
		if( proId != null ){
			if( proId.equals(pProId) == false){
				this.proId = pProId;
				setEntitySyncType(3);
			}
		}else{
			if( pProId != null ){
				this.proId = pProId;
				setEntitySyncType(3);			
			}
		}
	}

	public Integer getProVerId()
	{
		return proVerId;
	}
	public void setProVerId(Integer proVerId)
	{
		this.proVerId = proVerId;
	}
	public void setProVerIdCmp(Integer pProVerId)
	{
		if( proVerId != null ){
			if( proVerId.equals(pProVerId) == false){
				this.proVerId = pProVerId;
				setEntitySyncType(3);
			}
		}else{
			if( pProVerId != null ){
				this.proVerId = pProVerId;
				setEntitySyncType(3);			
			}
		}
	}

	public Integer getProEleIdFrom()
	{
		return proEleIdFrom;
	}
	public void setProEleIdFrom(Integer proEleIdFrom)
	{
		this.proEleIdFrom = proEleIdFrom;
	}
	public void setProEleIdFromCmp(Integer pProEleIdFrom)
	{
		if( proEleIdFrom != null ){
			if( proEleIdFrom.equals(pProEleIdFrom) == false){
				this.proEleIdFrom = pProEleIdFrom;
				setEntitySyncType(3);
			}
		}else{
			if( pProEleIdFrom != null ){
				this.proEleIdFrom = pProEleIdFrom;
				setEntitySyncType(3);			
			}
		}
	}

	public Integer getProEleIdTo()
	{
		return proEleIdTo;
	}
	public void setProEleIdTo(Integer proEleIdTo)
	{
		this.proEleIdTo = proEleIdTo;
	}
	public void setProEleIdToCmp(Integer pProEleIdTo)
	{
		if( proEleIdTo != null ){
			if( proEleIdTo.equals(pProEleIdTo) == false){
				this.proEleIdTo = pProEleIdTo;
				setEntitySyncType(3);
			}
		}else{
			if( pProEleIdTo != null ){
				this.proEleIdTo = pProEleIdTo;
				setEntitySyncType(3);			
			}
		}
	}

	public Integer getSimSceId()
	{
		return simSceId;
	}
	public void setSimSceId(Integer simSceId)
	{
		this.simSceId = simSceId;
	}
	public void setSimSceIdCmp(Integer pSimSceId)
	{
		if( simSceId != null ){
			if( simSceId.equals(pSimSceId) == false){
				this.simSceId = pSimSceId;
				setEntitySyncType(3);
			}
		}else{
			if( pSimSceId != null ){
				this.simSceId = pSimSceId;
				setEntitySyncType(3);			
			}
		}
	}

	public Integer getPedsProb()
	{
		return pedsProb;
	}
	public void setPedsProb(Integer pedsProb)
	{
		this.pedsProb = pedsProb;
	}
	public void setPedsProbCmp(Integer pPedsProb)
	{
		if( pedsProb != null ){
			if( pedsProb.equals(pPedsProb) == false){
				this.pedsProb = pPedsProb;
				setEntitySyncType(3);
			}
		}else{
			if( pPedsProb != null ){
				this.pedsProb = pPedsProb;
				setEntitySyncType(3);			
			}
		}
	}

	public String getRegUser()
	{
		return regUser;
	}
	public void setRegUser(String regUser)
	{
		this.regUser = regUser;
	}
	public void setRegUserCmp(String pRegUser)
	{
		if( regUser != null ){
			if( regUser.equals(pRegUser) == false){
				this.regUser = pRegUser;
				setEntitySyncType(3);
			}
		}else{
			if( pRegUser != null ){
				this.regUser = pRegUser;
				setEntitySyncType(3);			
			}
		}
	}

	public Integer getRegStatus()
	{
		return regStatus;
	}
	public void setRegStatus(Integer regStatus)
	{
		this.regStatus = regStatus;
	}
	public void setRegStatusCmp(Integer pRegStatus)
	{
		if( regStatus != null ){
			if( regStatus.equals(pRegStatus) == false){
				this.regStatus = pRegStatus;
				setEntitySyncType(3);
			}
		}else{
			if( pRegStatus != null ){
				this.regStatus = pRegStatus;
				setEntitySyncType(3);			
			}
		}
	}

	public Date getRegDate()
	{
		return regDate;
	}
	public void setRegDate(Date regDate)
	{
		this.regDate = regDate;
	}
	/**
	 * Date.equals compares millisecond instants, so a different Date object holding the same
	 * instant is not treated as a change.
	 */
	public void setRegDateCmp(Date pRegDate)
	{
		if( regDate != null ){
			if( regDate.equals(pRegDate) == false){
				this.regDate = pRegDate;
				setEntitySyncType(3);
			}
		}else{
			if( pRegDate != null ){
				this.regDate = pRegDate;
				setEntitySyncType(3);			
			}
		}
	}

	/**
	 * Accepts an instance of any subclass of this abstract type and returns false for null or
	 * other types. It stops at the first differing id, and pedsProb and the reg fields are
	 * ignored.
	 */
	public boolean equals(Object obj) {
		if( obj instanceof AbstractProEleDepScenarioVo ){
			AbstractProEleDepScenarioVo vo = (AbstractProEleDepScenarioVo)obj;
			// The == test is true for two nulls or the same object. Otherwise this side must be
			// non-null and equal to the other, so a null on only one side fails either way.
			if( (getEnvId() == vo.getEnvId()) || (getEnvId()!=null && ( getEnvId() != null && getEnvId().equals(vo.getEnvId()) ) ))
				;
			else
				return false;
			if( (getProId() == vo.getProId()) || (getProId()!=null && ( getProId() != null && getProId().equals(vo.getProId()) ) ))
				;
			else
				return false;
			if( (getProVerId() == vo.getProVerId()) || (getProVerId()!=null && ( getProVerId() != null && getProVerId().equals(vo.getProVerId()) ) ))
				;
			else
				return false;
			if( (getProEleIdFrom() == vo.getProEleIdFrom()) || (getProEleIdFrom()!=null && ( getProEleIdFrom() != null && getProEleIdFrom().equals(vo.getProEleIdFrom()) ) ))
				;
			else
				return false;
			if( (getProEleIdTo() == vo.getProEleIdTo()) || (getProEleIdTo()!=null && ( getProEleIdTo() != null && getProEleIdTo().equals(vo.getProEleIdTo()) ) ))
				;
			else
				return false;
			if( (getSimSceId() == vo.getSimSceId()) || (getSimSceId()!=null && ( getSimSceId() != null && getSimSceId().equals(vo.getSimSceId()) ) ))
				;
			else
				return false;
		}else
			return false;
		return true;
	}

	/**
	 * Built from the same six id fields that equals compares, so equal records hash alike.
	 */
	public int hashCode() {
		// Standard 17/31 fold with null counted as 0. For envId 1 and proId 2, the first two steps
		// give 31*17+1 = 528 and 31*528+2 = 16370, and later steps may wrap past the int range
		// without error.
		int result = 17;
		result = 31 * result + (getEnvId() == null ? 0 : getEnvId().hashCode());
		result = 31 * result + (getProId() == null ? 0 : getProId().hashCode());
		result = 31 * result + (getProVerId() == null ? 0 : getProVerId().hashCode());
		result = 31 * result + (getProEleIdFrom() == null ? 0 : getProEleIdFrom().hashCode());
		result = 31 * result + (getProEleIdTo() == null ? 0 : getProEleIdTo().hashCode());
		result = 31 * result + (getSimSceId() == null ? 0 : getSimSceId().hashCode());
		return result;
	}

	/**
	 * Stricter than equals: it checks the same six ids in the same order plus pedsProb, with the
	 * same null rules, so equals can be true while isSame is false. The reg fields are still not
	 * compared.
	 */
	public boolean isSame(Object obj) {
		if( obj instanceof AbstractProEleDepScenarioVo ){
			AbstractProEleDepScenarioVo vo = (AbstractProEleDepScenarioVo)obj;
			if( (getEnvId() == vo.getEnvId()) || (getEnvId()!=null && ( getEnvId() != null && getEnvId().equals(vo.getEnvId()) ) ))
				;
			else
				return false;
			if( (getProId() == vo.getProId()) || (getProId()!=null && ( getProId() != null && getProId().equals(vo.getProId()) ) ))
				;
			else
				return false;
			if( (getProVerId() == vo.getProVerId()) || (getProVerId()!=null && ( getProVerId() != null && getProVerId().equals(vo.getProVerId()) ) ))
				;
			else
				return false;
			if( (getProEleIdFrom() == vo.getProEleIdFrom()) || (getProEleIdFrom()!=null && ( getProEleIdFrom() != null && getProEleIdFrom().equals(vo.getProEleIdFrom()) ) ))
				;
			else
				return false;
			if( (getProEleIdTo() == vo.getProEleIdTo()) || (getProEleIdTo()!=null && ( getProEleIdTo() != null && getProEleIdTo().equals(vo.getProEleIdTo()) ) ))
				;
			else
				return false;
			if( (getSimSceId() == vo.getSimSceId()) || (getSimSceId()!=null && ( getSimSceId() != null && getSimSceId().equals(vo.getSimSceId()) ) ))
				;
			else
				return false;
			if( (getPedsProb() == vo.getPedsProb()) || (getPedsProb()!=null && ( getPedsProb() != null && getPedsProb().equals(vo.getPedsProb()) ) ))
				;
			else
				return false;
		}else
			return false;
		return true;
	}

 
}
