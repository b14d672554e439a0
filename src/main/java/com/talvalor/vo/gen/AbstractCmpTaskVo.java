/*
 * Holds the shared state of a value object keyed by envId, cmpId and tskId, together with
 * registration user, status and date. Each field has a plain setter and a Cmp setter; the Cmp
 * setter writes only on a real change and then sets the inherited sync type to 3. equals and
 * isSame run the same test over the three key fields and ignore the reg fields.
 */
package com.talvalor.vo.gen;

import java.util.Date;

public abstract class AbstractCmpTaskVo extends BasicVo{
	private Integer envId;
	private Integer cmpId;
	private Integer tskId;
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
	 * With envId 1, passing 1 is a no-op, and passing 5 or null stores it and sets sync type 3.
	 * With envId null, only a non-null argument is written and flagged.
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
	
	public Integer getTskId() {
		return tskId;
	}
	public void setTskId(Integer tskId) {
		this.tskId = tskId;
	}
	
	/**
	 * Same change rule for tskId. setTskId writes without marking the object.
	 */
	public void setTskIdCmp(Integer tskId){
		if(this.tskId != null){
			if(!this.tskId.equals(tskId)){
				this.tskId = tskId;
				this.setEntitySyncType(3);
			}
		} else{
			if(tskId != null){
				this.tskId = tskId;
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
	 * Date.equals compares milliseconds, so another Date for the same instant is not a change.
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
	 * Returns false for null, another type, or the first differing key in the order envId, cmpId,
	 * tskId.
	 */
	@Override
	public boolean equals(Object entity) {
		if (entity instanceof AbstractCmpTaskVo) {
			AbstractCmpTaskVo rhs = (AbstractCmpTaskVo) entity;
			// != compares references, so the same object or both null skips this field. If only
			// this side is null they differ; otherwise Integer.equals compares the values.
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
            if(this.getTskId()!= rhs.getTskId()){ 
				if(this.getTskId() == null || (this.getTskId() != null && !this.getTskId().equals(rhs.getTskId()))){
					return false;
				}
			}
            return true;
		} else{
			return false;
		}
	}
	
	/**
	 * Identical check to equals, so the two methods always agree here.
	 */
	@Override
	public boolean isSame(Object entity) {
		if (entity instanceof AbstractCmpTaskVo) {
			AbstractCmpTaskVo rhs = (AbstractCmpTaskVo) entity;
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
            if(this.getTskId()!= rhs.getTskId()){ 
				if(this.getTskId() == null || (this.getTskId() != null && !this.getTskId().equals(rhs.getTskId()))){
					return false;
				}
			}
            return true;
		} else{
			return false;
		}
	}
}
