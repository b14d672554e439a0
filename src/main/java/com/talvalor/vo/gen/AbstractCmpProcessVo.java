/*
 * Holds the shared state of a value object keyed by envId, cmpId and proId, with registration
 * user, status and date alongside. Each field pairs a plain setter with a Cmp setter that writes
 * only on a real change and then marks the inherited sync type as 3. equals and isSame apply one
 * identical test over the three key fields, leaving the reg fields out.
 */
package com.talvalor.vo.gen;

import java.util.Date;

public abstract class AbstractCmpProcessVo extends BasicVo{
	private Integer envId;
	private Integer cmpId;
	private Integer proId;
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
	 * Unchanged input leaves both the field and the sync type as they are. For example, envId 2
	 * with argument 2 does nothing, while argument 3 or null stores it and sets sync type 3. Null
	 * over null is also a no-op.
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
	
	public Integer getProId() {
		return proId;
	}
	public void setProId(Integer proId) {
		this.proId = proId;
	}
	
	/**
	 * Same change rule applied to proId. Use setProId when loading values that should not mark the
	 * object.
	 */
	public void setProIdCmp(Integer proId){
		if(this.proId != null){
			if(!this.proId.equals(proId)){
				this.proId = proId;
				this.setEntitySyncType(3);
			}
		} else{
			if(proId != null){
				this.proId = proId;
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
	 * Compared with Date.equals, so only a different instant, or null over a set date, counts as a
	 * change.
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
	 * Returns false for null, a non-matching type, or the first differing key among envId, cmpId
	 * and proId.
	 */
	@Override
	public boolean equals(Object entity) {
		if (entity instanceof AbstractCmpProcessVo) {
			AbstractCmpProcessVo rhs = (AbstractCmpProcessVo) entity;
			// != is a reference check: the same object or both null skips ahead. A null on this
			// side against a non-null rhs is a mismatch, and otherwise Integer.equals compares the
			// values.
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
            if(this.getProId()!= rhs.getProId()){ 
				if(this.getProId() == null || (this.getProId() != null && !this.getProId().equals(rhs.getProId()))){
					return false;
				}
			}
            return true;
		} else{
			return false;
		}
	}
	
	/**
	 * Identical to equals, so either method can be used for key comparison.
	 */
	@Override
	public boolean isSame(Object entity) {
		if (entity instanceof AbstractCmpProcessVo) {
			AbstractCmpProcessVo rhs = (AbstractCmpProcessVo) entity;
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
            if(this.getProId()!= rhs.getProId()){ 
				if(this.getProId() == null || (this.getProId() != null && !this.getProId().equals(rhs.getProId()))){
					return false;
				}
			}
            return true;
		} else{
			return false;
		}
	}
}
