/*
 * Holds the shared state of a value object keyed by envId, cmpId and cmpNodeName, plus
 * registration user, status and date. Each field has a plain setter that always assigns and a Cmp
 * setter that assigns only on a real change and then sets the inherited sync type to 3 through
 * setEntitySyncType. equals and isSame run the same check over the three key fields only, so
 * objects that differ just in the reg fields compare equal.
 */
package com.talvalor.vo.gen;

import java.util.Date;

public abstract class AbstractCmpNodeVo extends BasicVo{
	private Integer envId;
	private Integer cmpId;
	private String cmpNodeName;
	private String regUser;
	private Integer regStatus;
	private Date regDate;
	
	public Integer getEnvId() {
		return envId;
	}
	public void setEnvId(Integer envId) {
		this.envId = envId;
	}
	
	/**
	 * Null-aware change test: with envId 5, passing 5 leaves the field and the sync type alone,
	 * while passing 7 or null stores it and sets sync type 3. With envId null, only a non-null
	 * argument is stored and flagged, so null over null does nothing.
	 */
	public void setEnvIdCmp(Integer envId){
		if(this.envId != null){
			if(!this.envId.equals(envId)){
				this.envId = envId;
				this.setEntitySyncType(3);
			}
		} else{
			if(envId != null){
				this.envId = envId;
				this.setEntitySyncType(3);
			}
		}
	}
	
	public Integer getCmpId() {
		return cmpId;
	}
	public void setCmpId(Integer cmpId) {
		this.cmpId = cmpId;
	}
	
	public void setCmpIdCmp(Integer cmpId){
		if(this.cmpId != null){
			if(!this.cmpId.equals(cmpId)){
				this.cmpId = cmpId;
				this.setEntitySyncType(3);
			}
		} else{
			if(cmpId != null){
				this.cmpId = cmpId;
				this.setEntitySyncType(3);
			}
		}
	}
	
	public String getCmpNodeName() {
		return cmpNodeName;
	}
	public void setCmpNodeName(String cmpNodeName) {
		this.cmpNodeName = cmpNodeName;
	}
	
	public void setCmpNodeNameCmp(String cmpNodeName){
		if(this.cmpNodeName != null){
			if(!this.cmpNodeName.equals(cmpNodeName)){
				this.cmpNodeName = cmpNodeName;
				this.setEntitySyncType(3);
			}
		} else{
			if(cmpNodeName != null){
				this.cmpNodeName = cmpNodeName;
				this.setEntitySyncType(3);
			}
		}
	}
	
	public String getRegUser() {
		return regUser;
	}
	public void setRegUser(String regUser) {
		this.regUser = regUser;
	}
	
	public void setRegUserCmp(String regUser){
		if(this.regUser != null){
			if(!this.regUser.equals(regUser)){
				this.regUser = regUser;
				this.setEntitySyncType(3);
			}
		} else{
			if(regUser != null){
				this.regUser = regUser;
				this.setEntitySyncType(3);
			}
		}
	}
	
	@Override
	public Integer getRegStatus() {
		return regStatus;
	}
	public void setRegStatus(Integer regStatus) {
		this.regStatus = regStatus;
	}
	
	public void setRegStatusCmp(Integer regStatus){
		if(this.regStatus != null){
			if(!this.regStatus.equals(regStatus)){
				this.regStatus = regStatus;
				this.setEntitySyncType(3);
			}
		} else{
			if(regStatus != null){
				this.regStatus = regStatus;
				this.setEntitySyncType(3);
			}
		}
	}
	
	public Date getRegDate() {
		return regDate;
	}
	public void setRegDate(Date regDate) {
		this.regDate = regDate;
	}
	
	/**
	 * Date.equals compares millisecond values, so a different Date instance for the same instant
	 * is treated as unchanged.
	 */
	public void setRegDateCmp(Date regDate){
		if(this.regDate != null){
			if(!this.regDate.equals(regDate)){
				this.regDate = regDate;
				this.setEntitySyncType(3);
			}
		} else{
			if(regDate != null){
				this.regDate = regDate;
				this.setEntitySyncType(3);
			}
		}
	}
	
	/**
	 * Checks envId, cmpId, then cmpNodeName, returning false at the first mismatch. Any subclass
	 * instance can match, and null fails instanceof.
	 */
	@Override
	public boolean equals(Object entity) {
		if (entity instanceof AbstractCmpNodeVo) {
			AbstractCmpNodeVo rhs = (AbstractCmpNodeVo) entity;
			// The != test compares references and skips the field when both are null or the same
			// object. Otherwise a null on this side means only rhs has a value, so they differ;
			// two separate Integer objects holding 1000 reach equals and still match.
			if(this.getEnvId()!= rhs.getEnvId()){ 
				if(this.getEnvId() == null || (this.getEnvId() != null && !this.getEnvId().equals(rhs.getEnvId()))){
					return false;
				}
			}
            if(this.getCmpId()!= rhs.getCmpId()){ 
				if(this.getCmpId() == null || (this.getCmpId() != null && !this.getCmpId().equals(rhs.getCmpId()))){
					return false;
				}
			}
            if(this.getCmpNodeName()!= rhs.getCmpNodeName()){ 
				if(this.getCmpNodeName() == null || (this.getCmpNodeName() != null && !this.getCmpNodeName().equals(rhs.getCmpNodeName()))){
					return false;
				}
			}
            return true;
		} else{
			return false;
		}
	}
	
	/**
	 * Same three-field test as equals, so both methods give the same answer here.
	 */
	@Override
	public boolean isSame(Object entity) {
		if (entity instanceof AbstractCmpNodeVo) {
			AbstractCmpNodeVo rhs = (AbstractCmpNodeVo) entity;
			if(this.getEnvId()!= rhs.getEnvId()){ 
				if(this.getEnvId() == null || (this.getEnvId() != null && !this.getEnvId().equals(rhs.getEnvId()))){
					return false;
				}
			}
            if(this.getCmpId()!= rhs.getCmpId()){ 
				if(this.getCmpId() == null || (this.getCmpId() != null && !this.getCmpId().equals(rhs.getCmpId()))){
					return false;
				}
			}
            if(this.getCmpNodeName()!= rhs.getCmpNodeName()){ 
				if(this.getCmpNodeName() == null || (this.getCmpNodeName() != null && !this.getCmpNodeName().equals(rhs.getCmpNodeName()))){
					return false;
				}
			}
            return true;
		} else{
			return false;
		}
	}
}
