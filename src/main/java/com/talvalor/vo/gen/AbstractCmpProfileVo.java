/*
 * Holds the shared state of a value object keyed by envId, cmpId and prfId, plus registration
 * user, status and date. Plain setters assign unconditionally, while Cmp setters assign only when
 * the new value differs and then call setEntitySyncType(3) on the inherited state. equals and
 * isSame share one comparison limited to the three key fields.
 */
package com.talvalor.vo.gen;

import java.util.Date;

public abstract class AbstractCmpProfileVo extends BasicVo{
	private Integer envId;
	private Integer cmpId;
	private Integer prfId;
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
	 * With envId 6, argument 6 leaves everything as is, while 8 or null replaces it and sets sync
	 * type 3. With envId null, only a non-null argument is written and flagged.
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
	
	public Integer getPrfId() {
		return prfId;
	}
	public void setPrfId(Integer prfId) {
		this.prfId = prfId;
	}
	
	/**
	 * Same rule for prfId. Repeating the current value never touches the sync type.
	 */
	public void setPrfIdCmp(Integer prfId){
		if(this.prfId != null){
			if(!this.prfId.equals(prfId)){
				this.prfId = prfId;
				this.setEntitySyncType(3);
			}
		} else{
			if(prfId != null){
				this.prfId = prfId;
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
	
	/**
	 * Overrides the getter declared in BasicVo, returning this class's own field.
	 */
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
	 * Compares envId, cmpId and prfId in turn and stops at the first mismatch. Null or a
	 * non-AbstractCmpProfileVo argument gives false.
	 */
	@Override
	public boolean equals(Object entity) {
		if (entity instanceof AbstractCmpProfileVo) {
			AbstractCmpProfileVo rhs = (AbstractCmpProfileVo) entity;
			// Same reference, or both null, skips the field. This side null with rhs set is a
			// mismatch. Otherwise Integer.equals compares values, so two distinct Integer objects
			// holding 500 still match.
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
            if(this.getPrfId()!= rhs.getPrfId()){ 
				if(this.getPrfId() == null || (this.getPrfId() != null && !this.getPrfId().equals(rhs.getPrfId()))){
					return false;
				}
			}
            return true;
		} else{
			return false;
		}
	}
	
	/**
	 * Same three-field test as equals, so both return the same result.
	 */
	@Override
	public boolean isSame(Object entity) {
		if (entity instanceof AbstractCmpProfileVo) {
			AbstractCmpProfileVo rhs = (AbstractCmpProfileVo) entity;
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
            if(this.getPrfId()!= rhs.getPrfId()){ 
				if(this.getPrfId() == null || (this.getPrfId() != null && !this.getPrfId().equals(rhs.getPrfId()))){
					return false;
				}
			}
            return true;
		} else{
			return false;
		}
	}
}
