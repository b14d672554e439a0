/*
 * Holds one record's nullable fields for subclasses: envId, busEntId, evtId, execOrder, entStaId,
 * the reg fields and the skipCond and skipCondSql strings. Each field has a plain setter and a
 * compare setter that assigns only on a real change and then calls the inherited
 * setEntitySyncType(3). equals and hashCode use the same four key fields, envId, busEntId, evtId
 * and entStaId, so equal objects get equal hashes and instances work as hash keys. isSame adds
 * execOrder and both skip strings for a content match; the reg fields take part in none of the
 * three.
 */
package com.talvalor.vo.gen;

import java.util.Date;

/**
 * Abstract, so only subclasses are created; the ten fields start null.
 */
public abstract class AbstractBusEntEvtEntStatusVo extends BasicVo {
	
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
	 * exec_order
	 */
	private Integer execOrder ;
	
	/**
	 * ent_sta_id
	 */
	private Integer entStaId ;
	
	/**
	 * reg_user
	 */
	private String regUser ;
	
	/**
	 * reg_status
	 */
	private Integer regStatus ;
	
	/**
	 * reg_date
	 */
	private Date regDate ;
	
	/**
	 * skip_cond
	 */
	private String skipCond ;
	
	/**
	 * skip_cond_sql
	 */
	private String skipCondSql ;
	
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
		// Compare setter: a non-null current value is checked with equals, which is false for
		// null, so null over a set value stores null and marks; null over null does nothing.
		// Example: current 3, argument 4 stores 4 and calls setEntitySyncType(3); argument 3
		// changes nothing.
		if(this.envId != null){
			if(!this.envId.equals(envId)) {
				this.envId = envId;
				setEntitySyncType(3);
			}
		} else if(envId != null){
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
	 * exec_order getter
	 */
	public Integer getExecOrder() {
		return this.execOrder;
	}

	
	/**
	 * exec_order setter
	 * @param execOrder execOrder 
	 */
	public void setExecOrder(Integer execOrder) {
		this.execOrder = execOrder;
	}
	
	
	/**
	 * exec_order compare setter
	 * @param execOrder execOrder 
	 */
	public void setExecOrderCmp(Integer execOrder) {
		// execOrder is outside equals and hashCode, so changing it here marks the object without
		// moving its hash; it does affect isSame.
		if(this.execOrder != null){
			if(!this.execOrder.equals(execOrder)) {
				this.execOrder = execOrder;
				setEntitySyncType(3);
			}
		} else if(execOrder != null){
			this.execOrder = execOrder;
			setEntitySyncType(3);
		}
	}
	
	
	/**
	 * ent_sta_id getter
	 */
	public Integer getEntStaId() {
		return this.entStaId;
	}

	
	/**
	 * ent_sta_id setter
	 * @param entStaId entStaId 
	 */
	public void setEntStaId(Integer entStaId) {
		this.entStaId = entStaId;
	}
	
	
	/**
	 * ent_sta_id compare setter
	 * @param entStaId entStaId 
	 */
	public void setEntStaIdCmp(Integer entStaId) {
		// entStaId feeds equals and hashCode, so change it only on objects not currently held as
		// keys in a hash-based collection, or lookups will miss them.
		if(this.entStaId != null){
			if(!this.entStaId.equals(entStaId)) {
				this.entStaId = entStaId;
				setEntitySyncType(3);
			}
		} else if(entStaId != null){
			this.entStaId = entStaId;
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
		// String.equals is exact and case-sensitive, so a case-only difference counts as a change.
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
	 * reg_status getter
	 */
	@Override
	public Integer getRegStatus() {
		// Overrides the BasicVo getter, so code holding a BasicVo reference reads this field.
		return this.regStatus;
	}

	
	/**
	 * reg_status setter
	 * @param regStatus regStatus 
	 */
	public void setRegStatus(Integer regStatus) {
		this.regStatus = regStatus;
	}
	
	
	/**
	 * reg_status compare setter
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
		// Date.equals compares millisecond values: a distinct Date for the same instant is no
		// change, otherwise the passed reference is stored.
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
	 * skip_cond getter
	 */
	public String getSkipCond() {
		return this.skipCond;
	}

	
	/**
	 * skip_cond setter
	 * @param skipCond skipCond 
	 */
	public void setSkipCond(String skipCond) {
		this.skipCond = skipCond;
	}
	
	
	/**
	 * skip_cond compare setter
	 * @param skipCond skipCond 
	 */
	public void setSkipCondCmp(String skipCond) {
		// skipCond takes part only in isSame, so a change here alters that result but leaves
		// equals and hashCode as they were.
		if(this.skipCond != null){
			if(!this.skipCond.equals(skipCond)) {
				this.skipCond = skipCond;
				setEntitySyncType(3);
			}
		} else if(skipCond != null){
			this.skipCond = skipCond;
			setEntitySyncType(3);
		}
	}
	
	
	/**
	 * skip_cond_sql getter
	 */
	public String getSkipCondSql() {
		return this.skipCondSql;
	}

	
	/**
	 * skip_cond_sql setter
	 * @param skipCondSql skipCondSql 
	 */
	public void setSkipCondSql(String skipCondSql) {
		this.skipCondSql = skipCondSql;
	}
	
	
	/**
	 * skip_cond_sql compare setter
	 * @param skipCondSql skipCondSql 
	 */
	public void setSkipCondSqlCmp(String skipCondSql) {
		if(this.skipCondSql != null){
			if(!this.skipCondSql.equals(skipCondSql)) {
				this.skipCondSql = skipCondSql;
				setEntitySyncType(3);
			}
		} else if(skipCondSql != null){
			this.skipCondSql = skipCondSql;
			setEntitySyncType(3);
		}
	}
	
		
	/**
	 * Matches on envId, busEntId, evtId and entStaId only, the same set hashCode hashes; a null
	 * argument or a non-subclass object fails the type check.
	 */
	@Override
	public boolean equals(Object object){
		if(!(object instanceof AbstractBusEntEvtEntStatusVo)){
			return false;
		}
		
		AbstractBusEntEvtEntStatusVo other = (AbstractBusEntEvtEntStatusVo) object;

		// Null-safe match: == accepts two nulls or one shared Integer, otherwise this side must be
		// non-null and equal; this 2 and other null fails, and so does this null with other 2.
		if(!(this.getEnvId() == other.getEnvId() || (this.getEnvId() != null && this.getEnvId().equals(other.getEnvId())))) return false;
		if(!(this.getBusEntId() == other.getBusEntId() || (this.getBusEntId() != null && this.getBusEntId().equals(other.getBusEntId())))) return false;
		if(!(this.getEvtId() == other.getEvtId() || (this.getEvtId() != null && this.getEvtId().equals(other.getEvtId())))) return false;
		if(!(this.getEntStaId() == other.getEntStaId() || (this.getEntStaId() != null && this.getEntStaId().equals(other.getEntStaId())))) return false;

		return true;
	}
	
	
	/**
	 * Hash over the same key fields as equals: envId, busEntId, evtId and entStaId.
	 */
	@Override
	public int hashCode(){
		// Each step multiplies by 31 and adds a field's hash, with null adding 0. All four null
		// gives 17·31^4 = 15699857; envId 1 with the rest null gives 15729648; larger values wrap
		// in int arithmetic without error.
		int result = 17;
		result = 31 * result + (this.getEnvId() == null ? 0 : this.getEnvId().hashCode());
		result = 31 * result + (this.getBusEntId() == null ? 0 : this.getBusEntId().hashCode());
		result = 31 * result + (this.getEvtId() == null ? 0 : this.getEvtId().hashCode());
		result = 31 * result + (this.getEntStaId() == null ? 0 : this.getEntStaId().hashCode());
		return result;
	}
	
	
	/**
	 * Content check over the four key fields plus execOrder, skipCond and skipCondSql, ignoring
	 * the reg fields; a true result implies equals is true, but equal objects may differ in
	 * execOrder and so fail here.
	 */
	@Override
	public boolean isSame(Object object){
		if(!(object instanceof AbstractBusEntEvtEntStatusVo)){
			return false;
		}
		
		AbstractBusEntEvtEntStatusVo other = (AbstractBusEntEvtEntStatusVo) object;

		if(!(this.getEnvId() == other.getEnvId() || (this.getEnvId() != null && this.getEnvId().equals(other.getEnvId())))) return false;
		if(!(this.getBusEntId() == other.getBusEntId() || (this.getBusEntId() != null && this.getBusEntId().equals(other.getBusEntId())))) return false;
		if(!(this.getEvtId() == other.getEvtId() || (this.getEvtId() != null && this.getEvtId().equals(other.getEvtId())))) return false;
		if(!(this.getExecOrder() == other.getExecOrder() || (this.getExecOrder() != null && this.getExecOrder().equals(other.getExecOrder())))) return false;
		if(!(this.getEntStaId() == other.getEntStaId() || (this.getEntStaId() != null && this.getEntStaId().equals(other.getEntStaId())))) return false;
		if(!(this.getSkipCond() == other.getSkipCond() || (this.getSkipCond() != null && this.getSkipCond().equals(other.getSkipCond())))) return false;
		if(!(this.getSkipCondSql() == other.getSkipCondSql() || (this.getSkipCondSql() != null && this.getSkipCondSql().equals(other.getSkipCondSql())))) return false;

		// All seven compared fields matched.
		return true;
	}

}
