/*
 * Holds one record's nullable fields for subclasses: envId, busEntId, entStaId, evtId,
 * busEntStaOrder, the busEntStaEvalCond and busEntStaEvalSql strings and the reg fields. Each
 * field has a plain setter and a compare setter that assigns only on a real change and then calls
 * the inherited setEntitySyncType(3). equals treats envId, busEntId, entStaId and evtId as the
 * key, and isSame adds busEntStaOrder and both eval strings for a content match. The reg fields
 * are read and written here but compared by neither method.
 */
package com.talvalor.vo.gen;

import java.util.Date;

/**
 * Abstract, so only subclasses are created; all ten fields start null.
 */
public abstract class AbstractBusEntEvtStatusVo extends BasicVo {
	
	/**
	 * env_id
	 */
	private Integer envId ;
	
	/**
	 * bus_ent_id
	 */
	private Integer busEntId ;
	
	/**
	 * ent_sta_id
	 */
	private Integer entStaId ;
	
	/**
	 * evt_id
	 */
	private Integer evtId ;
	
	/**
	 * bus_ent_sta_order
	 */
	private Integer busEntStaOrder ;
	
	/**
	 * bus_ent_sta_eval_cond
	 */
	private String busEntStaEvalCond ;
	
	/**
	 * bus_ent_sta_eval_sql
	 */
	private String busEntStaEvalSql ;
	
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
		// Compare setter: with a non-null current value equals decides, and equals(null) is false,
		// so null over a set value stores null and marks. Example: current 9, argument 9 does
		// nothing; argument 10 stores 10 and calls setEntitySyncType(3).
		if(this.envId != null){
			if(!this.envId.equals(envId)) {
				this.envId = envId;
				setEntitySyncType(3);
			}
		} else if(envId != null){
			// Reached only from a null field; a null argument skips this branch, so null over null
			// never marks.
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
		// entStaId is a key field of equals, so a change here alters which instances this object
		// equals.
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
	 * bus_ent_sta_order getter
	 */
	public Integer getBusEntStaOrder() {
		return this.busEntStaOrder;
	}

	
	/**
	 * bus_ent_sta_order setter
	 * @param busEntStaOrder busEntStaOrder 
	 */
	public void setBusEntStaOrder(Integer busEntStaOrder) {
		this.busEntStaOrder = busEntStaOrder;
	}
	
	
	/**
	 * bus_ent_sta_order compare setter
	 * @param busEntStaOrder busEntStaOrder 
	 */
	public void setBusEntStaOrderCmp(Integer busEntStaOrder) {
		// busEntStaOrder is outside equals, so changing it marks the object and can change isSame
		// while equality with other instances stays the same.
		if(this.busEntStaOrder != null){
			if(!this.busEntStaOrder.equals(busEntStaOrder)) {
				this.busEntStaOrder = busEntStaOrder;
				setEntitySyncType(3);
			}
		} else if(busEntStaOrder != null){
			this.busEntStaOrder = busEntStaOrder;
			setEntitySyncType(3);
		}
	}
	
	
	/**
	 * bus_ent_sta_eval_cond getter
	 */
	public String getBusEntStaEvalCond() {
		return this.busEntStaEvalCond;
	}

	
	/**
	 * bus_ent_sta_eval_cond setter
	 * @param busEntStaEvalCond busEntStaEvalCond 
	 */
	public void setBusEntStaEvalCond(String busEntStaEvalCond) {
		this.busEntStaEvalCond = busEntStaEvalCond;
	}
	
	
	/**
	 * bus_ent_sta_eval_cond compare setter
	 * @param busEntStaEvalCond busEntStaEvalCond 
	 */
	public void setBusEntStaEvalCondCmp(String busEntStaEvalCond) {
		// String.equals is exact and case-sensitive, so a value differing only in case or
		// whitespace counts as a change and marks the object.
		if(this.busEntStaEvalCond != null){
			if(!this.busEntStaEvalCond.equals(busEntStaEvalCond)) {
				this.busEntStaEvalCond = busEntStaEvalCond;
				setEntitySyncType(3);
			}
		} else if(busEntStaEvalCond != null){
			this.busEntStaEvalCond = busEntStaEvalCond;
			setEntitySyncType(3);
		}
	}
	
	
	/**
	 * bus_ent_sta_eval_sql getter
	 */
	public String getBusEntStaEvalSql() {
		return this.busEntStaEvalSql;
	}

	
	/**
	 * bus_ent_sta_eval_sql setter
	 * @param busEntStaEvalSql busEntStaEvalSql 
	 */
	public void setBusEntStaEvalSql(String busEntStaEvalSql) {
		this.busEntStaEvalSql = busEntStaEvalSql;
	}
	
	
	/**
	 * bus_ent_sta_eval_sql compare setter
	 * @param busEntStaEvalSql busEntStaEvalSql 
	 */
	public void setBusEntStaEvalSqlCmp(String busEntStaEvalSql) {
		// busEntStaEvalSql is compared only by isSame, like busEntStaEvalCond.
		if(this.busEntStaEvalSql != null){
			if(!this.busEntStaEvalSql.equals(busEntStaEvalSql)) {
				this.busEntStaEvalSql = busEntStaEvalSql;
				setEntitySyncType(3);
			}
		} else if(busEntStaEvalSql != null){
			this.busEntStaEvalSql = busEntStaEvalSql;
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
		// Overrides the BasicVo getter, so code holding a BasicVo reference reads this field.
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
		// Date.equals compares millisecond values, so a distinct Date for the same instant is no
		// change; otherwise the passed reference is stored.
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
	 * Matches on envId, busEntId, entStaId and evtId only; a null argument or any object that is
	 * not a subclass instance returns false.
	 */
	@Override
	public boolean equals(Object object){
		if(!(object instanceof AbstractBusEntEvtStatusVo)){
			return false;
		}
		
		AbstractBusEntEvtStatusVo other = (AbstractBusEntEvtStatusVo) object;

		// Null-safe match: == accepts two nulls or one shared Integer, otherwise this side must be
		// non-null and equal. Example: two separate Integer objects of 400 fail == but pass
		// equals; this null, other 4 fails.
		if(!(this.getEnvId() == other.getEnvId() || (this.getEnvId() != null && this.getEnvId().equals(other.getEnvId())))) return false;
		if(!(this.getBusEntId() == other.getBusEntId() || (this.getBusEntId() != null && this.getBusEntId().equals(other.getBusEntId())))) return false;
		if(!(this.getEntStaId() == other.getEntStaId() || (this.getEntStaId() != null && this.getEntStaId().equals(other.getEntStaId())))) return false;
		if(!(this.getEvtId() == other.getEvtId() || (this.getEvtId() != null && this.getEvtId().equals(other.getEvtId())))) return false;

		// All four key fields matched; order, eval strings and reg fields never change this
		// result.
		return true;
	}
	
	
	/**
	 * Content check over the four key fields plus busEntStaOrder, busEntStaEvalCond and
	 * busEntStaEvalSql, ignoring the reg fields. A true result implies equals is true; equal
	 * objects whose eval condition differs fail here.
	 */
	@Override
	public boolean isSame(Object object){
		if(!(object instanceof AbstractBusEntEvtStatusVo)){
			return false;
		}
		
		AbstractBusEntEvtStatusVo other = (AbstractBusEntEvtStatusVo) object;

		if(!(this.getEnvId() == other.getEnvId() || (this.getEnvId() != null && this.getEnvId().equals(other.getEnvId())))) return false;
		if(!(this.getBusEntId() == other.getBusEntId() || (this.getBusEntId() != null && this.getBusEntId().equals(other.getBusEntId())))) return false;
		if(!(this.getEntStaId() == other.getEntStaId() || (this.getEntStaId() != null && this.getEntStaId().equals(other.getEntStaId())))) return false;
		if(!(this.getEvtId() == other.getEvtId() || (this.getEvtId() != null && this.getEvtId().equals(other.getEvtId())))) return false;
		if(!(this.getBusEntStaOrder() == other.getBusEntStaOrder() || (this.getBusEntStaOrder() != null && this.getBusEntStaOrder().equals(other.getBusEntStaOrder())))) return false;
		// Each eval string is compared with String.equals, so two nulls match but null against any
		// string does not.
		if(!(this.getBusEntStaEvalCond() == other.getBusEntStaEvalCond() || (this.getBusEntStaEvalCond() != null && this.getBusEntStaEvalCond().equals(other.getBusEntStaEvalCond())))) return false;
		if(!(this.getBusEntStaEvalSql() == other.getBusEntStaEvalSql() || (this.getBusEntStaEvalSql() != null && this.getBusEntStaEvalSql().equals(other.getBusEntStaEvalSql())))) return false;

		// All seven compared fields matched.
		return true;
	}

}
