/*
 * Holds the shared state of a value object keyed by envId, cmpId and poolId, plus registration
 * user, status and date. Plain setters always assign, while each Cmp setter assigns only when the
 * value really changes and then calls setEntitySyncType(3) on the inherited state. equals and
 * isSame both compare the three key fields only and ignore regUser, regStatus and regDate.
 */
package com.talvalor.vo.gen;

import java.util.Date;

public abstract class AbstractCmpPoolVo extends BasicVo{
	private Integer envId;
	private Integer cmpId;
	private Integer poolId;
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
	 * With envId 4, passing 4 is a no-op, and passing 9 or null stores the value and sets sync
	 * type 3. With envId null, only a non-null value is stored and flagged.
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
	
	public Integer getPoolId() {
		return poolId;
	}
	public void setPoolId(Integer poolId) {
		this.poolId = poolId;
	}
	
	/**
	 * Same rule for poolId. Calling setPoolId instead would change the value without touching the
	 * sync type.
	 */
	public void setPoolIdCmp(Integer poolId){
		if(this.poolId != null){
			if(!this.poolId.equals(poolId)){
				this.poolId = poolId;
				this.setEntitySyncType(3);
			}
		} else{
			if(poolId != null){
				this.poolId = poolId;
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
	 * Overrides the getter declared in BasicVo, so code holding a BasicVo reference reads this
	 * class's regStatus.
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
	 * Any AbstractCmpPoolVo subclass can match; null or another type returns false. Fields are
	 * checked in the order envId, cmpId, poolId.
	 */
	@Override
	public boolean equals(Object entity) {
		if (entity instanceof AbstractCmpPoolVo) {
			AbstractCmpPoolVo rhs = (AbstractCmpPoolVo) entity;
			// A reference match, including both null, skips the field. If only this side is null
			// the objects differ. Otherwise Integer.equals decides, so equal values held in
			// distinct Integer objects still pass.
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
            if(this.getPoolId()!= rhs.getPoolId()){ 
				if(this.getPoolId() == null || (this.getPoolId() != null && !this.getPoolId().equals(rhs.getPoolId()))){
					return false;
				}
			}
            return true;
		} else{
			return false;
		}
	}
	
	/**
	 * Repeats the equals test field for field, so the two always agree for this class.
	 */
	@Override
	public boolean isSame(Object entity) {
		if (entity instanceof AbstractCmpPoolVo) {
			AbstractCmpPoolVo rhs = (AbstractCmpPoolVo) entity;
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
            if(this.getPoolId()!= rhs.getPoolId()){ 
				if(this.getPoolId() == null || (this.getPoolId() != null && !this.getPoolId().equals(rhs.getPoolId()))){
					return false;
				}
			}
            return true;
		} else{
			return false;
		}
	}
}
