/*
 * Stores three Integer identifiers (envId, canId, poolId) plus regUser, regStatus and regDate, on
 * top of the inherited BasicVo state. Every field has a plain setter that just assigns, and a Cmp
 * setter that assigns and calls the inherited setEntitySyncType(3) only when the new value differs
 * from the stored one. Code that copies values in through the Cmp setters therefore leaves the
 * sync type unchanged when nothing differs. equals and isSame match two objects when envId, canId
 * and poolId agree, including null against null; regUser, regStatus and regDate take part in
 * neither comparison.
 */
package com.talvalor.vo.gen;

public abstract class AbstractCanvasEditPoolVo extends BasicVo {
	private java.lang.Integer envId;
	private java.lang.Integer canId;
	private java.lang.Integer poolId;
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
	 * The check treats null as a value. Stored 5 with argument 5 does nothing. Stored 5 with 7,
	 * null with 7, or 5 with null stores the argument and sets sync type 3. Null with null leaves
	 * the field and the sync type untouched.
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
	public java.lang.Integer getPoolId(){
		return poolId;
	}
	public void setPoolId(java.lang.Integer poolId){
		this.poolId = poolId;
	}
	public void setPoolIdCmp(java.lang.Integer poolId){
		if(this.poolId!=null){
			if(!this.poolId.equals(poolId)){
				this.poolId = poolId;
				setEntitySyncType(3);
			}
		}else{
			if(poolId !=null){
				this.poolId = poolId;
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
	 * The instanceof test turns away a null argument and any object outside this hierarchy with
	 * false. After it, each identifier is checked in turn and the first mismatch returns false.
	 */
	public boolean equals(Object o) {
		if (o instanceof AbstractCanvasEditPoolVo) {
			AbstractCanvasEditPoolVo vo = (AbstractCanvasEditPoolVo) o;

			// The reference test lets two nulls, or the same boxed instance, pass at once;
			// otherwise equals decides. Example: 1000 here and a separate Integer 1000 there
			// differ by reference but are equal, so they pass. Null here and 1000 there fail on
			// the null branch. 1000 here and null there fail because Integer.equals(null) is
			// false.
			if (this.getEnvId() != vo.getEnvId() 
					&& (this.getEnvId() == null || (this.getEnvId() != null && !this.getEnvId().equals(vo.getEnvId())))) {
				return false;
			}

			if (this.getCanId() != vo.getCanId() 
					&& (this.getCanId() == null || (this.getCanId() != null && !this.getCanId().equals(vo.getCanId())))) {
				return false;
			}

			if (this.getPoolId() != vo.getPoolId() 
					&& (this.getPoolId() == null || (this.getPoolId() != null && !this.getPoolId().equals(vo.getPoolId())))) {
				return false;
			}

			return true;
		}

		return false;
	}
	/**
	 * Runs the same three identifier checks as equals; this class compares no other field here.
	 */
	public boolean isSame(Object o) {
		if (o instanceof AbstractCanvasEditPoolVo) {
			AbstractCanvasEditPoolVo vo = (AbstractCanvasEditPoolVo) o;

			if (this.getEnvId() != vo.getEnvId() 
					&& (this.getEnvId() == null || (this.getEnvId() != null && !this.getEnvId().equals(vo.getEnvId())))) {
				return false;
			}

			if (this.getCanId() != vo.getCanId() 
					&& (this.getCanId() == null || (this.getCanId() != null && !this.getCanId().equals(vo.getCanId())))) {
				return false;
			}

			if (this.getPoolId() != vo.getPoolId() 
					&& (this.getPoolId() == null || (this.getPoolId() != null && !this.getPoolId().equals(vo.getPoolId())))) {
				return false;
			}

			return true;
		}

		return false;
	}
}
