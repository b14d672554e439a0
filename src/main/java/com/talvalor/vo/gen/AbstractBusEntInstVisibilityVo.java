/*
 * Holds one visibility entry for a business entity instance: environment, instance and pool ids, a
 * flags string, and registration user, status and date. Each field has a plain setter and a Cmp
 * setter. The Cmp setter writes only on change and then calls the inherited setEntitySyncType(3).
 * equals identifies an entry by environment, instance and pool. isSame also requires the flags
 * string to match.
 */
package com.talvalor.vo.gen;

import java.util.Date;

public abstract class AbstractBusEntInstVisibilityVo extends BasicVo {

	private Integer envId;
	
	private Integer busEntInstId;
	
	private Integer poolId;
	
	/**
	 * The flags are kept as a single String. They are compared only as a whole, through
	 * String.equals in setBusEntInstVisFlagsCmp and isSame.
	 */
	private String busEntInstVisFlags;
	
	private String regUser;
	
	private Integer regStatus;
	
	private Date regDate;
	
	public Integer getEnvId() {
		return this.envId;
	}
	
	public void setEnvId(Integer value) {
		this.envId = value;
	}
	
	public void setEnvIdCmp(Integer value) {
		if(this.envId != null){
			if(!this.envId.equals(value)){
				this.envId = value;
				this.setEntitySyncType(3);
			}
		}else{
			if(value != null){
				this.envId = value;
				this.setEntitySyncType(3);
			}
		}
	}
	
	public Integer getBusEntInstId() {
		return this.busEntInstId;
	}
	
	public void setBusEntInstId(Integer value) {
		this.busEntInstId = value;
	}
	
	public void setBusEntInstIdCmp(Integer value) {
		if(this.busEntInstId != null){
			if(!this.busEntInstId.equals(value)){
				this.busEntInstId = value;
				this.setEntitySyncType(3);
			}
		}else{
			if(value != null){
				this.busEntInstId = value;
				this.setEntitySyncType(3);
			}
		}
	}
	
	public Integer getPoolId() {
		return this.poolId;
	}
	
	public void setPoolId(Integer value) {
		this.poolId = value;
	}
	
	public void setPoolIdCmp(Integer value) {
		if(this.poolId != null){
			if(!this.poolId.equals(value)){
				this.poolId = value;
				this.setEntitySyncType(3);
			}
		}else{
			if(value != null){
				this.poolId = value;
				this.setEntitySyncType(3);
			}
		}
	}
	
	public String getBusEntInstVisFlags() {
		return this.busEntInstVisFlags;
	}
	
	public void setBusEntInstVisFlags(String value) {
		this.busEntInstVisFlags = value;
	}
	
	/**
	 * String.equals is case-sensitive, so replacing "ab" with "AB" counts as a change and calls
	 * setEntitySyncType(3). Passing null when flags are already null does nothing.
	 */
	public void setBusEntInstVisFlagsCmp(String value) {
		if(this.busEntInstVisFlags != null){
			if(!this.busEntInstVisFlags.equals(value)){
				this.busEntInstVisFlags = value;
				this.setEntitySyncType(3);
			}
		}else{
			if(value != null){
				this.busEntInstVisFlags = value;
				this.setEntitySyncType(3);
			}
		}
	}
	
	public String getRegUser() {
		return this.regUser;
	}
	
	public void setRegUser(String value) {
		this.regUser = value;
	}
	
	public void setRegUserCmp(String value) {
		if(this.regUser != null){
			if(!this.regUser.equals(value)){
				this.regUser = value;
				this.setEntitySyncType(3);
			}
		}else{
			if(value != null){
				this.regUser = value;
				this.setEntitySyncType(3);
			}
		}
	}
	
	public Integer getRegStatus() {
		return this.regStatus;
	}
	
	public void setRegStatus(Integer value) {
		this.regStatus = value;
	}
	
	/**
	 * With a stored status of 1, passing 1 does nothing, while passing 2 stores it and calls
	 * setEntitySyncType(3).
	 */
	public void setRegStatusCmp(Integer value) {
		if(this.regStatus != null){
			if(!this.regStatus.equals(value)){
				this.regStatus = value;
				this.setEntitySyncType(3);
			}
		}else{
			if(value != null){
				this.regStatus = value;
				this.setEntitySyncType(3);
			}
		}
	}
	
	public Date getRegDate() {
		return this.regDate;
	}
	
	public void setRegDate(Date value) {
		this.regDate = value;
	}
	
	public void setRegDateCmp(Date value) {
		if(this.regDate != null){
			if(!this.regDate.equals(value)){
				this.regDate = value;
				this.setEntitySyncType(3);
			}
		}else{
			if(value != null){
				this.regDate = value;
				this.setEntitySyncType(3);
			}
		}
	}
	
	/**
	 * The flags and registration fields are ignored. Two entries for the same instance and pool
	 * are equal even if their flags differ. A null or non-matching argument returns false.
	 */
	public boolean equals(Object o) {
		if (o instanceof AbstractBusEntInstVisibilityVo) {
			AbstractBusEntInstVisibilityVo vo = (AbstractBusEntInstVisibilityVo)o;
			
			if (!(this.getEnvId() == vo.getEnvId() || (this.getEnvId() != null && this.getEnvId().equals(vo.getEnvId())))) return false;
			
			if (!(this.getBusEntInstId() == vo.getBusEntInstId() || (this.getBusEntInstId() != null && this.getBusEntInstId().equals(vo.getBusEntInstId())))) return false;
			
			if (!(this.getPoolId() == vo.getPoolId() || (this.getPoolId() != null && this.getPoolId().equals(vo.getPoolId())))) return false;
			
			return true;
			
		} else return false;
	}
	
	/**
	 * Each comparison accepts both-null through ==; otherwise the left value must be non-null and
	 * equal the right. Flags "ab" and "AB" make isSame false even though equals is true.
	 */
	public boolean isSame (Object o){
		if (o instanceof AbstractBusEntInstVisibilityVo) {
			AbstractBusEntInstVisibilityVo vo = (AbstractBusEntInstVisibilityVo)o;
			
			if (!(this.getEnvId() == vo.getEnvId() || (this.getEnvId() != null && this.getEnvId().equals(vo.getEnvId())))) return false;
			
			if (!(this.getBusEntInstId() == vo.getBusEntInstId() || (this.getBusEntInstId() != null && this.getBusEntInstId().equals(vo.getBusEntInstId())))) return false;
			
			if (!(this.getPoolId() == vo.getPoolId() || (this.getPoolId() != null && this.getPoolId().equals(vo.getPoolId())))) return false;
			
			if (!(this.getBusEntInstVisFlags() == vo.getBusEntInstVisFlags() || (this.getBusEntInstVisFlags() != null && this.getBusEntInstVisFlags().equals(vo.getBusEntInstVisFlags())))) return false;
			
			return true;
			
		} else return false;
	}
}
