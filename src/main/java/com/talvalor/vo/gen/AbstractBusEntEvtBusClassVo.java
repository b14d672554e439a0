/*
 * Holds one record's values as nullable fields for subclasses to extend: envId, busEntId, evtId,
 * busEntEvtBusClaExecOrder, busClaId, busClaParBndId, the reg fields and two skip-condition
 * strings. Every field has a plain setter that always assigns and a compare setter that assigns
 * only on a real change, then calls the inherited setEntitySyncType(3), so loading unchanged
 * values through the compare setters never makes that call. Two comparisons build on the getters:
 * equals matches five key fields, and isSame checks those plus busClaParBndId and both
 * skip-condition strings, so callers can tell a record with the same key from one with the same
 * content.
 */
package com.talvalor.vo.gen;

import java.util.Date;

/**
 * Abstract, so only subclasses are created; all eleven fields start null, and setEntitySyncType,
 * the one BasicVo method the setters call, is always passed 3 here.
 */
public abstract class AbstractBusEntEvtBusClassVo extends BasicVo {
	
	/**
	 * env_id
	 */
	private Integer envId ;
	
	/**
	 * bus_ent_id
	 */
	private Integer busEntId ;
	
	/**
	 * evt_id
	 */
	private Integer evtId ;
	
	/**
	 * bus_ent_evt_bus_cla_exec_order
	 */
	private Integer busEntEvtBusClaExecOrder ;
	
	/**
	 * bus_cla_id
	 */
	private Integer busClaId ;
	
	/**
	 * bus_cla_par_bnd_id
	 */
	private Integer busClaParBndId ;
	
	/**
	 * reg_user
	 */
	private String regUser ;
	
	/**
	 * 등록상태
	 */
	private Integer regStatus ;
	
	/**
	 * reg_date
	 */
	private Date regDate ;
	
	/**
	 * bus_ent_evt_bus_cla_skip_condition
	 */
	private String busEntEvtBusClaSkipCondition ;
	
	/**
	 * bus_ent_evt_bus_cla_skip_condition_sql
	 */
	private String busEntEvtBusClaSkipConditionSql ;
	
	/**
	 * env_id getter
	 */
	public Integer getEnvId() {
		return this.envId;
	}

	
	/**
	 * env_id setter
	 * @param envId envId 
	 */
	public void setEnvId(Integer envId) {
		this.envId = envId;
	}
	
	
	/**
	 * env_id compare setter
	 * @param envId envId 
	 */
	public void setEnvIdCmp(Integer envId) {
		// This pattern is shared by every compare setter: with a non-null current value
		// Integer.equals decides, and equals(null) is false, so passing null over a set value
		// stores null and still counts as a change.
		if(this.envId != null){
			if(!this.envId.equals(envId)) {
				this.envId = envId;
				// The marker call comes after the assignment and only on a real change, so
				// repeated calls with the same value mark the object at most once.
				setEntitySyncType(3);
			}
		} else if(envId != null){
			// Reached only when the field is null and the argument is not; null over null falls
			// through with no assignment and no setEntitySyncType call. Example: current 7 with
			// argument 7 does nothing, current 7 with 8 stores 8 and marks, current null with 8
			// stores 8 and marks.
			this.envId = envId;
			setEntitySyncType(3);
		}
	}
	
	
	/**
	 * bus_ent_id getter
	 */
	public Integer getBusEntId() {
		return this.busEntId;
	}

	
	/**
	 * bus_ent_id setter
	 * @param busEntId busEntId 
	 */
	public void setBusEntId(Integer busEntId) {
		this.busEntId = busEntId;
	}
	
	
	/**
	 * bus_ent_id compare setter
	 * @param busEntId busEntId 
	 */
	public void setBusEntIdCmp(Integer busEntId) {
		if(this.busEntId != null){
			if(!this.busEntId.equals(busEntId)) {
				this.busEntId = busEntId;
				setEntitySyncType(3);
			}
		} else if(busEntId != null){
			this.busEntId = busEntId;
			setEntitySyncType(3);
		}
	}
	
	
	/**
	 * evt_id getter
	 */
	public Integer getEvtId() {
		return this.evtId;
	}

	
	/**
	 * evt_id setter
	 * @param evtId evtId 
	 */
	public void setEvtId(Integer evtId) {
		this.evtId = evtId;
	}
	
	
	/**
	 * evt_id compare setter
	 * @param evtId evtId 
	 */
	public void setEvtIdCmp(Integer evtId) {
		if(this.evtId != null){
			if(!this.evtId.equals(evtId)) {
				this.evtId = evtId;
				setEntitySyncType(3);
			}
		} else if(evtId != null){
			this.evtId = evtId;
			setEntitySyncType(3);
		}
	}
	
	
	/**
	 * bus_ent_evt_bus_cla_exec_order getter
	 */
	public Integer getBusEntEvtBusClaExecOrder() {
		return this.busEntEvtBusClaExecOrder;
	}

	
	/**
	 * bus_ent_evt_bus_cla_exec_order setter
	 * @param busEntEvtBusClaExecOrder busEntEvtBusClaExecOrder 
	 */
	public void setBusEntEvtBusClaExecOrder(Integer busEntEvtBusClaExecOrder) {
		this.busEntEvtBusClaExecOrder = busEntEvtBusClaExecOrder;
	}
	
	
	/**
	 * bus_ent_evt_bus_cla_exec_order compare setter
	 * @param busEntEvtBusClaExecOrder busEntEvtBusClaExecOrder 
	 */
	public void setBusEntEvtBusClaExecOrderCmp(Integer busEntEvtBusClaExecOrder) {
		// busEntEvtBusClaExecOrder is one of the equals key fields, so a change made here can also
		// change the result of equals against other instances.
		if(this.busEntEvtBusClaExecOrder != null){
			if(!this.busEntEvtBusClaExecOrder.equals(busEntEvtBusClaExecOrder)) {
				this.busEntEvtBusClaExecOrder = busEntEvtBusClaExecOrder;
				setEntitySyncType(3);
			}
		} else if(busEntEvtBusClaExecOrder != null){
			this.busEntEvtBusClaExecOrder = busEntEvtBusClaExecOrder;
			setEntitySyncType(3);
		}
	}
	
	
	/**
	 * bus_cla_id getter
	 */
	public Integer getBusClaId() {
		return this.busClaId;
	}

	
	/**
	 * bus_cla_id setter
	 * @param busClaId busClaId 
	 */
	public void setBusClaId(Integer busClaId) {
		this.busClaId = busClaId;
	}
	
	
	/**
	 * bus_cla_id compare setter
	 * @param busClaId busClaId 
	 */
	public void setBusClaIdCmp(Integer busClaId) {
		if(this.busClaId != null){
			if(!this.busClaId.equals(busClaId)) {
				this.busClaId = busClaId;
				setEntitySyncType(3);
			}
		} else if(busClaId != null){
			this.busClaId = busClaId;
			setEntitySyncType(3);
		}
	}
	
	
	/**
	 * bus_cla_par_bnd_id getter
	 */
	public Integer getBusClaParBndId() {
		return this.busClaParBndId;
	}

	
	/**
	 * bus_cla_par_bnd_id setter
	 * @param busClaParBndId busClaParBndId 
	 */
	public void setBusClaParBndId(Integer busClaParBndId) {
		this.busClaParBndId = busClaParBndId;
	}
	
	
	/**
	 * bus_cla_par_bnd_id compare setter
	 * @param busClaParBndId busClaParBndId 
	 */
	public void setBusClaParBndIdCmp(Integer busClaParBndId) {
		if(this.busClaParBndId != null){
			if(!this.busClaParBndId.equals(busClaParBndId)) {
				this.busClaParBndId = busClaParBndId;
				setEntitySyncType(3);
			}
		} else if(busClaParBndId != null){
			this.busClaParBndId = busClaParBndId;
			setEntitySyncType(3);
		}
	}
	
	
	/**
	 * reg_user getter
	 */
	public String getRegUser() {
		return this.regUser;
	}

	
	/**
	 * reg_user setter
	 * @param regUser regUser 
	 */
	public void setRegUser(String regUser) {
		this.regUser = regUser;
	}
	
	
	/**
	 * reg_user compare setter
	 * @param regUser regUser 
	 */
	public void setRegUserCmp(String regUser) {
		// String.equals is exact and case-sensitive, so a value differing only in case or
		// surrounding whitespace counts as a change.
		if(this.regUser != null){
			if(!this.regUser.equals(regUser)) {
				this.regUser = regUser;
				setEntitySyncType(3);
			}
		} else if(regUser != null){
			this.regUser = regUser;
			setEntitySyncType(3);
		}
	}
	
	
	/**
	 * 등록상태 getter
	 */
	@Override
	public Integer getRegStatus() {
		// Overrides the BasicVo getter, so code holding a BasicVo reference reads this class's own
		// regStatus field.
		return this.regStatus;
	}

	
	/**
	 * 등록상태 setter
	 * @param regStatus regStatus 
	 */
	public void setRegStatus(Integer regStatus) {
		this.regStatus = regStatus;
	}
	
	
	/**
	 * 등록상태 compare setter
	 * @param regStatus regStatus 
	 */
	public void setRegStatusCmp(Integer regStatus) {
		if(this.regStatus != null){
			if(!this.regStatus.equals(regStatus)) {
				this.regStatus = regStatus;
				setEntitySyncType(3);
			}
		} else if(regStatus != null){
			this.regStatus = regStatus;
			setEntitySyncType(3);
		}
	}
	
	
	/**
	 * reg_date getter
	 */
	public Date getRegDate() {
		return this.regDate;
	}

	
	/**
	 * reg_date setter
	 * @param regDate regDate 
	 */
	public void setRegDate(Date regDate) {
		this.regDate = regDate;
	}
	
	
	/**
	 * reg_date compare setter
	 * @param regDate regDate 
	 */
	public void setRegDateCmp(Date regDate) {
		// Date.equals compares millisecond values, so a different Date object for the same instant
		// is no change and the old object is kept; otherwise the argument reference itself is
		// stored.
		if(this.regDate != null){
			if(!this.regDate.equals(regDate)) {
				this.regDate = regDate;
				setEntitySyncType(3);
			}
		} else if(regDate != null){
			this.regDate = regDate;
			setEntitySyncType(3);
		}
	}
	
	
	/**
	 * bus_ent_evt_bus_cla_skip_condition getter
	 */
	public String getBusEntEvtBusClaSkipCondition() {
		return this.busEntEvtBusClaSkipCondition;
	}

	
	/**
	 * bus_ent_evt_bus_cla_skip_condition setter
	 * @param busEntEvtBusClaSkipCondition busEntEvtBusClaSkipCondition 
	 */
	public void setBusEntEvtBusClaSkipCondition(String busEntEvtBusClaSkipCondition) {
		this.busEntEvtBusClaSkipCondition = busEntEvtBusClaSkipCondition;
	}
	
	
	/**
	 * bus_ent_evt_bus_cla_skip_condition compare setter
	 * @param busEntEvtBusClaSkipCondition busEntEvtBusClaSkipCondition 
	 */
	public void setBusEntEvtBusClaSkipConditionCmp(String busEntEvtBusClaSkipCondition) {
		// Skip-condition strings are outside equals but inside isSame, so a change here, which
		// still marks the object, alters isSame results while equals stays as it was.
		if(this.busEntEvtBusClaSkipCondition != null){
			if(!this.busEntEvtBusClaSkipCondition.equals(busEntEvtBusClaSkipCondition)) {
				this.busEntEvtBusClaSkipCondition = busEntEvtBusClaSkipCondition;
				setEntitySyncType(3);
			}
		} else if(busEntEvtBusClaSkipCondition != null){
			this.busEntEvtBusClaSkipCondition = busEntEvtBusClaSkipCondition;
			setEntitySyncType(3);
		}
	}
	
	
	/**
	 * bus_ent_evt_bus_cla_skip_condition_sql getter
	 */
	public String getBusEntEvtBusClaSkipConditionSql() {
		return this.busEntEvtBusClaSkipConditionSql;
	}

	
	/**
	 * bus_ent_evt_bus_cla_skip_condition_sql setter
	 * @param busEntEvtBusClaSkipConditionSql busEntEvtBusClaSkipConditionSql 
	 */
	public void setBusEntEvtBusClaSkipConditionSql(String busEntEvtBusClaSkipConditionSql) {
		this.busEntEvtBusClaSkipConditionSql = busEntEvtBusClaSkipConditionSql;
	}
	
	
	/**
	 * bus_ent_evt_bus_cla_skip_condition_sql compare setter
	 * @param busEntEvtBusClaSkipConditionSql busEntEvtBusClaSkipConditionSql 
	 */
	public void setBusEntEvtBusClaSkipConditionSqlCmp(String busEntEvtBusClaSkipConditionSql) {
		if(this.busEntEvtBusClaSkipConditionSql != null){
			if(!this.busEntEvtBusClaSkipConditionSql.equals(busEntEvtBusClaSkipConditionSql)) {
				this.busEntEvtBusClaSkipConditionSql = busEntEvtBusClaSkipConditionSql;
				setEntitySyncType(3);
			}
		} else if(busEntEvtBusClaSkipConditionSql != null){
			this.busEntEvtBusClaSkipConditionSql = busEntEvtBusClaSkipConditionSql;
			setEntitySyncType(3);
		}
	}
	
		
	/**
	 * Equality uses only envId, busEntId, evtId, busClaId and busEntEvtBusClaExecOrder; any
	 * subclass instance passes the type check, and a null argument fails it and returns false.
	 */
	@Override
	public boolean equals(Object object){
		if(!(object instanceof AbstractBusEntEvtBusClassVo)){
			return false;
		}
		
		AbstractBusEntEvtBusClassVo other = (AbstractBusEntEvtBusClassVo) object;

		// Null-safe field match: == accepts two nulls or the same Integer object, and otherwise
		// this side must be non-null and equal. Example: this 5, other null gives 5.equals(null),
		// false, so the method returns false; this null, other 5 fails both tests; two separate
		// Integer objects of 500 fail == but pass equals.
		if(!(this.getEnvId() == other.getEnvId() || (this.getEnvId() != null && this.getEnvId().equals(other.getEnvId())))) return false;
		if(!(this.getBusEntId() == other.getBusEntId() || (this.getBusEntId() != null && this.getBusEntId().equals(other.getBusEntId())))) return false;
		if(!(this.getEvtId() == other.getEvtId() || (this.getEvtId() != null && this.getEvtId().equals(other.getEvtId())))) return false;
		if(!(this.getBusClaId() == other.getBusClaId() || (this.getBusClaId() != null && this.getBusClaId().equals(other.getBusClaId())))) return false;
		if(!(this.getBusEntEvtBusClaExecOrder() == other.getBusEntEvtBusClaExecOrder() || (this.getBusEntEvtBusClaExecOrder() != null && this.getBusEntEvtBusClaExecOrder().equals(other.getBusEntEvtBusClaExecOrder())))) return false;

		// Reached only when all five key fields matched; busClaParBndId, the skip strings and the
		// reg fields never affect the result.
		return true;
	}
	
	
	/**
	 * Content check over the five equals fields plus busClaParBndId and both skip-condition
	 * strings, still ignoring regUser, regStatus and regDate. A true result implies equals is
	 * true; two instances with the same keys but different skip conditions are equal yet not the
	 * same.
	 */
	@Override
	public boolean isSame(Object object){
		if(!(object instanceof AbstractBusEntEvtBusClassVo)){
			return false;
		}
		
		AbstractBusEntEvtBusClassVo other = (AbstractBusEntEvtBusClassVo) object;

		if(!(this.getEnvId() == other.getEnvId() || (this.getEnvId() != null && this.getEnvId().equals(other.getEnvId())))) return false;
		if(!(this.getBusEntId() == other.getBusEntId() || (this.getBusEntId() != null && this.getBusEntId().equals(other.getBusEntId())))) return false;
		if(!(this.getEvtId() == other.getEvtId() || (this.getEvtId() != null && this.getEvtId().equals(other.getEvtId())))) return false;
		// These checks run in a different order than in equals; since every one must pass, the
		// order changes only which check stops at a mismatch, not the result.
		if(!(this.getBusEntEvtBusClaExecOrder() == other.getBusEntEvtBusClaExecOrder() || (this.getBusEntEvtBusClaExecOrder() != null && this.getBusEntEvtBusClaExecOrder().equals(other.getBusEntEvtBusClaExecOrder())))) return false;
		if(!(this.getBusClaId() == other.getBusClaId() || (this.getBusClaId() != null && this.getBusClaId().equals(other.getBusClaId())))) return false;
		if(!(this.getBusClaParBndId() == other.getBusClaParBndId() || (this.getBusClaParBndId() != null && this.getBusClaParBndId().equals(other.getBusClaParBndId())))) return false;
		if(!(this.getBusEntEvtBusClaSkipCondition() == other.getBusEntEvtBusClaSkipCondition() || (this.getBusEntEvtBusClaSkipCondition() != null && this.getBusEntEvtBusClaSkipCondition().equals(other.getBusEntEvtBusClaSkipCondition())))) return false;
		if(!(this.getBusEntEvtBusClaSkipConditionSql() == other.getBusEntEvtBusClaSkipConditionSql() || (this.getBusEntEvtBusClaSkipConditionSql() != null && this.getBusEntEvtBusClaSkipConditionSql().equals(other.getBusEntEvtBusClaSkipConditionSql())))) return false;

		// All eight compared fields matched.
		return true;
	}

}
