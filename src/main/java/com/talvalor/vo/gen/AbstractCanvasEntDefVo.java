/*
 * Stores three Integer identifiers (envId, canId, busEntId), a busEntInstances integer, and
 * regUser, regStatus and regDate, extending BasicVo. Plain setters assign directly. Cmp setters
 * assign and call setEntitySyncType(3) just when the stored value changes under a null-aware
 * comparison, so unchanged input leaves the sync type alone. equals matches on the three
 * identifiers. isSame additionally requires busEntInstances to match, and neither looks at the reg
 * fields.
 */
package com.talvalor.vo.gen;

public abstract class AbstractCanvasEntDefVo extends BasicVo {
	private java.lang.Integer envId;
	private java.lang.Integer canId;
	private java.lang.Integer busEntId;
	private java.lang.Integer busEntInstances;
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
	 * Null and non-null count as different in both directions. Null over null, or an equal value
	 * over the stored one, changes nothing; any other argument is stored and sync type 3 is set.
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
	public java.lang.Integer getBusEntInstances(){
		return busEntInstances;
	}
	public void setBusEntInstances(java.lang.Integer busEntInstances){
		this.busEntInstances = busEntInstances;
	}
	/**
	 * Example: stored 3, argument 3 does nothing; argument 4 stores 4 and sets sync type 3. Stored
	 * null with argument 0 also counts as a change, because null and 0 differ.
	 */
	public void setBusEntInstancesCmp(java.lang.Integer busEntInstances){
		if(this.busEntInstances!=null){
			if(!this.busEntInstances.equals(busEntInstances)){
				this.busEntInstances = busEntInstances;
				setEntitySyncType(3);
			}
		}else{
			if(busEntInstances !=null){
				this.busEntInstances = busEntInstances;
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
	 * busEntInstances is not part of this test. Two objects with the same three identifiers but
	 * different busEntInstances compare equal.
	 */
	public boolean equals(Object o) {
		if (o instanceof AbstractCanvasEntDefVo) {
			AbstractCanvasEntDefVo vo = (AbstractCanvasEntDefVo) o;

			// The reference test passes two nulls or one shared instance. Otherwise a null here,
			// or Integer.equals returning false, ends the method with false.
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

			return true;
		}

		return false;
	}
	/**
	 * Repeats the three identifier checks of equals, then adds busEntInstances as a fourth
	 * condition.
	 */
	public boolean isSame(Object o) {
		if (o instanceof AbstractCanvasEntDefVo) {
			AbstractCanvasEntDefVo vo = (AbstractCanvasEntDefVo) o;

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

			// Example: ids 1, 2, 3 on both sides with busEntInstances 2 here and 5 there give
			// equals true but isSame false. Null against null still passes through the reference
			// test.
			if (this.getBusEntInstances() != vo.getBusEntInstances() 
					&& (this.getBusEntInstances() == null || (this.getBusEntInstances() != null && !this.getBusEntInstances().equals(vo.getBusEntInstances())))) {
				return false;
			}

			return true;
		}

		return false;
	}
}
