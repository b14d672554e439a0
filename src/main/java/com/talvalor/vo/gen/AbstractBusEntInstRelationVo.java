/*
 * Holds a directed link between two business entity instances, A and B, within one environment,
 * with registration user, status and date. Each field has a plain setter and a Cmp setter. The Cmp
 * setter assigns only when the value differs and then calls the inherited setEntitySyncType(3).
 * equals and isSame both identify a link by environment plus the A and B ids.
 */
package com.talvalor.vo.gen;

import java.util.Date;

public abstract class AbstractBusEntInstRelationVo extends BasicVo {

	private Integer envId;
	
	/**
	 * A and B are compared position by position in equals and isSame. A link with A=1, B=2
	 * therefore does not match one with A=2, B=1.
	 */
	private Integer busEntInsIdA;
	
	private Integer busEntInsIdB;
	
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
	
	public Integer getBusEntInsIdA() {
		return this.busEntInsIdA;
	}
	
	public void setBusEntInsIdA(Integer value) {
		this.busEntInsIdA = value;
	}
	
	/**
	 * Mirrors the other Cmp setters. A differing value, including a switch to or from null, is
	 * stored and then setEntitySyncType(3) is called. Equal values, or null over null, leave the
	 * object untouched.
	 */
	public void setBusEntInsIdACmp(Integer value) {
		if(this.busEntInsIdA != null){
			if(!this.busEntInsIdA.equals(value)){
				this.busEntInsIdA = value;
				this.setEntitySyncType(3);
			}
		}else{
			if(value != null){
				this.busEntInsIdA = value;
				this.setEntitySyncType(3);
			}
		}
	}
	
	public Integer getBusEntInsIdB() {
		return this.busEntInsIdB;
	}
	
	public void setBusEntInsIdB(Integer value) {
		this.busEntInsIdB = value;
	}
	
	public void setBusEntInsIdBCmp(Integer value) {
		if(this.busEntInsIdB != null){
			if(!this.busEntInsIdB.equals(value)){
				this.busEntInsIdB = value;
				this.setEntitySyncType(3);
			}
		}else{
			if(value != null){
				this.busEntInsIdB = value;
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
	
	/**
	 * Two distinct Date objects with the same getTime() are equal here, so re-setting the same
	 * instant does not flag the object.
	 */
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
	 * Registration fields are ignored, so two links that differ only in regUser or regDate compare
	 * equal. A null argument or another type returns false.
	 */
	public boolean equals(Object o) {
		if (o instanceof AbstractBusEntInstRelationVo) {
			AbstractBusEntInstRelationVo vo = (AbstractBusEntInstRelationVo)o;
			
			if (!(this.getEnvId() == vo.getEnvId() || (this.getEnvId() != null && this.getEnvId().equals(vo.getEnvId())))) return false;
			
			if (!(this.getBusEntInsIdA() == vo.getBusEntInsIdA() || (this.getBusEntInsIdA() != null && this.getBusEntInsIdA().equals(vo.getBusEntInsIdA())))) return false;
			
			if (!(this.getBusEntInsIdB() == vo.getBusEntInsIdB() || (this.getBusEntInsIdB() != null && this.getBusEntInsIdB().equals(vo.getBusEntInsIdB())))) return false;
			
			return true;
			
		} else return false;
	}
	
	/**
	 * Checks exactly the same three fields as equals, so for any pair both methods return the same
	 * answer.
	 */
	public boolean isSame (Object o){
		if (o instanceof AbstractBusEntInstRelationVo) {
			AbstractBusEntInstRelationVo vo = (AbstractBusEntInstRelationVo)o;
			
			if (!(this.getEnvId() == vo.getEnvId() || (this.getEnvId() != null && this.getEnvId().equals(vo.getEnvId())))) return false;
			
			if (!(this.getBusEntInsIdA() == vo.getBusEntInsIdA() || (this.getBusEntInsIdA() != null && this.getBusEntInsIdA().equals(vo.getBusEntInsIdA())))) return false;
			
			if (!(this.getBusEntInsIdB() == vo.getBusEntInsIdB() || (this.getBusEntInsIdB() != null && this.getBusEntInsIdB().equals(vo.getBusEntInsIdB())))) return false;
			
			return true;
			
		} else return false;
	}
}
