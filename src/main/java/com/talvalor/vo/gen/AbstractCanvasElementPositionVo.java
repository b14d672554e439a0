/*
 * Stores four Integer identifiers (envId, canId, busEntId, busEntInstId), a position string, and
 * regUser, regStatus and regDate on top of BasicVo. Plain setters only assign. Each Cmp setter
 * assigns and calls setEntitySyncType(3) when the argument differs from the stored value under a
 * null-aware equals, and otherwise does nothing. equals matches objects on the four identifiers,
 * while isSame also requires equal position strings. Two objects with the same identifiers but
 * different positions are therefore equal yet not the same. No comparison reads regUser, regStatus
 * or regDate.
 */
package com.talvalor.vo.gen;

public abstract class AbstractCanvasElementPositionVo extends BasicVo {
	private java.lang.Integer envId;
	private java.lang.Integer canId;
	private java.lang.Integer busEntId;
	private java.lang.Integer busEntInstId;
	private java.lang.String position;
	private java.lang.String regUser;
	private java.lang.Integer regStatus;
	private java.util.Date regDate;
	
	public java.lang.Integer getEnvId(){
		return envId;
	}
	public void setEnvId(java.lang.Integer envId){
		this.envId = envId;
	}
	/**
	 * Marks sync type 3 on a real change only. Setting null over null, or an equal Integer over
	 * the stored one, leaves the field and the sync type as they were; clearing a set value to
	 * null counts as a change.
	 */
	public void setEnvIdCmp(java.lang.Integer envId){
		if(this.envId!=null){
			if(!this.envId.equals(envId)){
				this.envId = envId;
				setEntitySyncType(3);
			}
		}else{
			if(envId !=null){
				this.envId = envId;
				setEntitySyncType(3);
			}
		}
	}
	public java.lang.Integer getCanId(){
		return canId;
	}
	public void setCanId(java.lang.Integer canId){
		this.canId = canId;
	}
	public void setCanIdCmp(java.lang.Integer canId){
		if(this.canId!=null){
			if(!this.canId.equals(canId)){
				this.canId = canId;
				setEntitySyncType(3);
			}
		}else{
			if(canId !=null){
				this.canId = canId;
				setEntitySyncType(3);
			}
		}
	}
	public java.lang.Integer getBusEntId(){
		return busEntId;
	}
	public void setBusEntId(java.lang.Integer busEntId){
		this.busEntId = busEntId;
	}
	public void setBusEntIdCmp(java.lang.Integer busEntId){
		if(this.busEntId!=null){
			if(!this.busEntId.equals(busEntId)){
				this.busEntId = busEntId;
				setEntitySyncType(3);
			}
		}else{
			if(busEntId !=null){
				this.busEntId = busEntId;
				setEntitySyncType(3);
			}
		}
	}
	public java.lang.Integer getBusEntInstId(){
		return busEntInstId;
	}
	public void setBusEntInstId(java.lang.Integer busEntInstId){
		this.busEntInstId = busEntInstId;
	}
	public void setBusEntInstIdCmp(java.lang.Integer busEntInstId){
		if(this.busEntInstId!=null){
			if(!this.busEntInstId.equals(busEntInstId)){
				this.busEntInstId = busEntInstId;
				setEntitySyncType(3);
			}
		}else{
			if(busEntInstId !=null){
				this.busEntInstId = busEntInstId;
				setEntitySyncType(3);
			}
		}
	}
	public java.lang.String getPosition(){
		return position;
	}
	public void setPosition(java.lang.String position){
		this.position = position;
	}
	/**
	 * String.equals is exact and case-sensitive. A stored "10,20" and a new "10, 20" count as a
	 * change and set sync type 3, even if both mean the same place.
	 */
	public void setPositionCmp(java.lang.String position){
		if(this.position!=null){
			if(!this.position.equals(position)){
				this.position = position;
				setEntitySyncType(3);
			}
		}else{
			if(position !=null){
				this.position = position;
				setEntitySyncType(3);
			}
		}
	}
	public java.lang.String getRegUser(){
		return regUser;
	}
	public void setRegUser(java.lang.String regUser){
		this.regUser = regUser;
	}
	public void setRegUserCmp(java.lang.String regUser){
		if(this.regUser!=null){
			if(!this.regUser.equals(regUser)){
				this.regUser = regUser;
				setEntitySyncType(3);
			}
		}else{
			if(regUser !=null){
				this.regUser = regUser;
				setEntitySyncType(3);
			}
		}
	}
	public java.lang.Integer getRegStatus(){
		return regStatus;
	}
	public void setRegStatus(java.lang.Integer regStatus){
		this.regStatus = regStatus;
	}
	public void setRegStatusCmp(java.lang.Integer regStatus){
		if(this.regStatus!=null){
			if(!this.regStatus.equals(regStatus)){
				this.regStatus = regStatus;
				setEntitySyncType(3);
			}
		}else{
			if(regStatus !=null){
				this.regStatus = regStatus;
				setEntitySyncType(3);
			}
		}
	}
	public java.util.Date getRegDate(){
		return regDate;
	}
	public void setRegDate(java.util.Date regDate){
		this.regDate = regDate;
	}
	/**
	 * Date.equals compares millisecond values, so a fresh Date instance holding the same instant
	 * is not a change and does not set sync type 3.
	 */
	public void setRegDateCmp(java.util.Date regDate){
		if(this.regDate!=null){
			if(!this.regDate.equals(regDate)){
				this.regDate = regDate;
				setEntitySyncType(3);
			}
		}else{
			if(regDate !=null){
				this.regDate = regDate;
				setEntitySyncType(3);
			}
		}
	}
	/**
	 * Position is left out here, so this comparison identifies an element by envId, canId,
	 * busEntId and busEntInstId alone. The first identifier that fails returns false.
	 */
	public boolean equals(Object o) {
		if (o instanceof AbstractCanvasElementPositionVo) {
			AbstractCanvasElementPositionVo vo = (AbstractCanvasElementPositionVo) o;

			if (this.getEnvId() != vo.getEnvId() 
					&& (this.getEnvId() == null || (this.getEnvId() != null && !this.getEnvId().equals(vo.getEnvId())))) {
				return false;
			}

			if (this.getCanId() != vo.getCanId() 
					&& (this.getCanId() == null || (this.getCanId() != null && !this.getCanId().equals(vo.getCanId())))) {
				return false;
			}

			if (this.getBusEntId() != vo.getBusEntId() 
					&& (this.getBusEntId() == null || (this.getBusEntId() != null && !this.getBusEntId().equals(vo.getBusEntId())))) {
				return false;
			}

			if (this.getBusEntInstId() != vo.getBusEntInstId() 
					&& (this.getBusEntInstId() == null || (this.getBusEntInstId() != null && !this.getBusEntInstId().equals(vo.getBusEntInstId())))) {
				return false;
			}

			return true;
		}

		return false;
	}
	/**
	 * Starts with the four identifier checks used by equals and then adds position.
	 */
	public boolean isSame(Object o) {
		if (o instanceof AbstractCanvasElementPositionVo) {
			AbstractCanvasElementPositionVo vo = (AbstractCanvasElementPositionVo) o;

			if (this.getEnvId() != vo.getEnvId() 
					&& (this.getEnvId() == null || (this.getEnvId() != null && !this.getEnvId().equals(vo.getEnvId())))) {
				return false;
			}

			if (this.getCanId() != vo.getCanId() 
					&& (this.getCanId() == null || (this.getCanId() != null && !this.getCanId().equals(vo.getCanId())))) {
				return false;
			}

			if (this.getBusEntId() != vo.getBusEntId() 
					&& (this.getBusEntId() == null || (this.getBusEntId() != null && !this.getBusEntId().equals(vo.getBusEntId())))) {
				return false;
			}

			if (this.getBusEntInstId() != vo.getBusEntInstId() 
					&& (this.getBusEntInstId() == null || (this.getBusEntInstId() != null && !this.getBusEntInstId().equals(vo.getBusEntInstId())))) {
				return false;
			}

			// Example: both objects have ids 1, 2, 3, 4; position "5,5" here and "6,6" there.
			// equals returns true, but this check returns false. Null position on both sides
			// passes the reference test.
			if (this.getPosition() != vo.getPosition() 
					&& (this.getPosition() == null || (this.getPosition() != null && !this.getPosition().equals(vo.getPosition())))) {
				return false;
			}

			return true;
		}

		return false;
	}
}
