/*
 * Holds one record of twelve nullable fields, with a plain getter and setter plus a
 * change-tracking *Cmp setter for each field. equals treats two objects as the same record when
 * envId, proId, proVerId, evtId and busClaId all match. isSame also compares proEvtBusClaExeOrder,
 * busClaParBndId and proEvtBusClaSkipCondition to tell whether the content differs. The plain
 * setters never touch the sync state inherited from BasicVo; only the *Cmp setters call
 * setEntitySyncType. So the setter a caller picks decides whether a change is recorded.
 */
package com.talvalor.vo.gen;

import java.util.Date;

/**
 * The *Cmp setters only assign a differing value and then mark the entity
 * as changed (sync type 3).
 */
public abstract class AbstractProEvtBusClassVo  extends BasicVo {

	/**
	 * Every field starts as null. envId, proId, evtId, busClaId and proVerId together form the key
	 * that equals compares.
	 */
	private Integer             envId;
	private Integer             proId;
	private Integer             evtId;
	private Integer             busClaId;
	private Integer             proEvtBusClaExeOrder;
	private String              regUser;
	private Integer             regStatus;
	private Date                regDate;
	private Integer             proVerId;
	private Integer             busClaParBndId;
	/**
	 * isSame compares this text, but it does not compare the Sql counterpart declared next.
	 */
	private String              proEvtBusClaSkipCondition;
	private String              proEvtBusClaSkipConditionSql;

	/**
	 * Any subclass passes the instanceof test, so objects of two different subclasses can be
	 * equal. Each key is first compared by reference, and identical references, including both
	 * null, pass at once. Only when the references differ does the inner test run. It returns
	 * false if this side is null or if equals fails. Example: envId 1000 boxed separately on each
	 * side gives two references, equals returns true, and the check moves on. null against 4
	 * returns false, and 4 against null also returns false, because 4.equals(null) is false.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof AbstractProEvtBusClassVo) {
			AbstractProEvtBusClassVo myObj = (AbstractProEvtBusClassVo)obj;
			if(this.getEnvId()!=myObj.getEnvId()){
        		if(this.getEnvId()==null||this.getEnvId()!=null&&!this.getEnvId().equals(myObj.getEnvId())) return false;
        	}

			if(this.getProId()!=myObj.getProId()){
        		if(this.getProId()==null||this.getProId()!=null&&!this.getProId().equals(myObj.getProId())) return false;
        	}

			if(this.getProVerId()!=myObj.getProVerId()){
        		if(this.getProVerId()==null||this.getProVerId()!=null&&!this.getProVerId().equals(myObj.getProVerId())) return false;
        	}

			if(this.getEvtId()!=myObj.getEvtId()){
        		if(this.getEvtId()==null||this.getEvtId()!=null&&!this.getEvtId().equals(myObj.getEvtId())) return false;
        	}

			if(this.getBusClaId()!=myObj.getBusClaId()){
        		if(this.getBusClaId()==null||this.getBusClaId()!=null&&!this.getBusClaId().equals(myObj.getBusClaId())) return false;
        	}

			// Reached only when all five keys match. The registration fields, order, binding and
			// skip fields have no effect here.
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Uses the same null rule as equals over a wider set of fields. regUser, regStatus, regDate
	 * and proEvtBusClaSkipConditionSql are not compared. So two objects that differ only in those
	 * fields still count as the same.
	 */
	@Override
	public boolean isSame(Object obj0) {
		if (obj0 instanceof AbstractProEvtBusClassVo) {
			AbstractProEvtBusClassVo myObj = (AbstractProEvtBusClassVo)obj0;
			if(this.getEnvId()!=myObj.getEnvId()){
        		if(this.getEnvId()==null||this.getEnvId()!=null&&!this.getEnvId().equals(myObj.getEnvId())) return false;
        	}

			if(this.getProId()!=myObj.getProId()){
        		if(this.getProId()==null||this.getProId()!=null&&!this.getProId().equals(myObj.getProId())) return false;
        	}

			if(this.getEvtId()!=myObj.getEvtId()){
        		if(this.getEvtId()==null||this.getEvtId()!=null&&!this.getEvtId().equals(myObj.getEvtId())) return false;
        	}

			if(this.getBusClaId()!=myObj.getBusClaId()){
        		if(this.getBusClaId()==null||this.getBusClaId()!=null&&!this.getBusClaId().equals(myObj.getBusClaId())) return false;
        	}

			if(this.getProEvtBusClaExeOrder()!=myObj.getProEvtBusClaExeOrder()){
        		if(this.getProEvtBusClaExeOrder()==null||this.getProEvtBusClaExeOrder()!=null&&!this.getProEvtBusClaExeOrder().equals(myObj.getProEvtBusClaExeOrder())) return false;
        	}

			if(this.getProVerId()!=myObj.getProVerId()){
        		if(this.getProVerId()==null||this.getProVerId()!=null&&!this.getProVerId().equals(myObj.getProVerId())) return false;
        	}

			if(this.getBusClaParBndId()!=myObj.getBusClaParBndId()){
        		if(this.getBusClaParBndId()==null||this.getBusClaParBndId()!=null&&!this.getBusClaParBndId().equals(myObj.getBusClaParBndId())) return false;
        	}

			// String.equals is exact and case-sensitive, so "a" against "A", or a trailing space,
			// makes isSame return false.
			if(this.getProEvtBusClaSkipCondition()!=myObj.getProEvtBusClaSkipCondition()){
        		if(this.getProEvtBusClaSkipCondition()==null||this.getProEvtBusClaSkipCondition()!=null&&!this.getProEvtBusClaSkipCondition().equals(myObj.getProEvtBusClaSkipCondition())) return false;
        	}

			return true;
		} else {
			return false;
		}
	}
    
	public Integer getEnvId() {
		return envId;
	}

	/**
	 * Assigns without calling setEntitySyncType, so the entity's sync state stays as it was.
	 */
	public void setEnvId(Integer envId) {
		this.envId = envId;								
	}
	
	/**
	 * When the current value is non-null, the argument is compared with equals, so passing null
	 * replaces the value and marks the entity. When the current value is null, only a non-null
	 * argument is stored. Example: current 5 with argument 5 does nothing. Current 5 with null
	 * stores null and calls setEntitySyncType(3). Current null with null does nothing.
	 */
	public void setEnvIdCmp(Integer envId) {
		if(this.envId!=null) {
				if(!this.envId.equals(envId)) {
					this.envId = envId; 							
					setEntitySyncType(3);
				}
			
		} else {
			if(envId!=null) {
				this.envId = envId; 							
				setEntitySyncType(3);
			}
		}
	}	
	public Integer getProId() {
		return proId;
	}

	public void setProId(Integer proId) {
		this.proId = proId;								
	}
	
	public void setProIdCmp(Integer proId) {
		if(this.proId!=null) {
				if(!this.proId.equals(proId)) {
					this.proId = proId; 							
					setEntitySyncType(3);
				}
			
		} else {
			if(proId!=null) {
				this.proId = proId; 							
				setEntitySyncType(3);
			}
		}
	}	
	public Integer getEvtId() {
		return evtId;
	}

	public void setEvtId(Integer evtId) {
		this.evtId = evtId;								
	}
	
	public void setEvtIdCmp(Integer evtId) {
		if(this.evtId!=null) {
				if(!this.evtId.equals(evtId)) {
					this.evtId = evtId; 							
					setEntitySyncType(3);
				}
			
		} else {
			if(evtId!=null) {
				this.evtId = evtId; 							
				setEntitySyncType(3);
			}
		}
	}	
	public Integer getBusClaId() {
		return busClaId;
	}

	public void setBusClaId(Integer busClaId) {
		this.busClaId = busClaId;								
	}
	
	/**
	 * Follows the same null rule as setEnvIdCmp. A changed busClaId alters the equals key, so the
	 * object no longer equals records that matched its old key.
	 */
	public void setBusClaIdCmp(Integer busClaId) {
		if(this.busClaId!=null) {
				if(!this.busClaId.equals(busClaId)) {
					this.busClaId = busClaId; 							
					setEntitySyncType(3);
				}
			
		} else {
			if(busClaId!=null) {
				this.busClaId = busClaId; 							
				setEntitySyncType(3);
			}
		}
	}	
	public Integer getProEvtBusClaExeOrder() {
		return proEvtBusClaExeOrder;
	}

	public void setProEvtBusClaExeOrder(Integer proEvtBusClaExeOrder) {
		this.proEvtBusClaExeOrder = proEvtBusClaExeOrder;								
	}
	
	/**
	 * Integer.equals compares values, so storing 3 over a separately boxed 3 is not a change.
	 */
	public void setProEvtBusClaExeOrderCmp(Integer proEvtBusClaExeOrder) {
		if(this.proEvtBusClaExeOrder!=null) {
				if(!this.proEvtBusClaExeOrder.equals(proEvtBusClaExeOrder)) {
					this.proEvtBusClaExeOrder = proEvtBusClaExeOrder; 							
					setEntitySyncType(3);
				}
			
		} else {
			if(proEvtBusClaExeOrder!=null) {
				this.proEvtBusClaExeOrder = proEvtBusClaExeOrder; 							
				setEntitySyncType(3);
			}
		}
	}	
	public String getRegUser() {
		return regUser;
	}

	public void setRegUser(String regUser) {
		this.regUser = regUser;								
	}
	
	public void setRegUserCmp(String regUser) {
		if(this.regUser!=null) {
				if(!this.regUser.equals(regUser)) {
					this.regUser = regUser; 							
					setEntitySyncType(3);
				}
			
		} else {
			if(regUser!=null) {
				this.regUser = regUser; 							
				setEntitySyncType(3);
			}
		}
	}	
	/**
	 * Overrides a method inherited through BasicVo, so code holding this object as a BasicVo reads
	 * this field.
	 */
	@Override
	public Integer getRegStatus() {
		return regStatus;
	}

	public void setRegStatus(Integer regStatus) {
		this.regStatus = regStatus;								
	}
	
	public void setRegStatusCmp(Integer regStatus) {
		if(this.regStatus!=null) {
				if(!this.regStatus.equals(regStatus)) {
					this.regStatus = regStatus; 							
					setEntitySyncType(3);
				}
			
		} else {
			if(regStatus!=null) {
				this.regStatus = regStatus; 							
				setEntitySyncType(3);
			}
		}
	}	
	public Date getRegDate() {
		return regDate;
	}

	/**
	 * Stores the given Date object itself. Later changes made to that object through another
	 * reference show up in getRegDate.
	 */
	public void setRegDate(Date regDate) {
		this.regDate = regDate;								
	}
	
	/**
	 * Date.equals compares millisecond instants, so a different Date object for the same instant
	 * leaves the entity unmarked.
	 */
	public void setRegDateCmp(Date regDate) {
		if(this.regDate!=null) {
				if(!this.regDate.equals(regDate)) {
					this.regDate = regDate; 							
					setEntitySyncType(3);
				}
			
		} else {
			if(regDate!=null) {
				this.regDate = regDate; 							
				setEntitySyncType(3);
			}
		}
	}	
	public Integer getProVerId() {
		return proVerId;
	}

	public void setProVerId(Integer proVerId) {
		this.proVerId = proVerId;								
	}
	
	public void setProVerIdCmp(Integer proVerId) {
		if(this.proVerId!=null) {
				if(!this.proVerId.equals(proVerId)) {
					this.proVerId = proVerId; 							
					setEntitySyncType(3);
				}
			
		} else {
			if(proVerId!=null) {
				this.proVerId = proVerId; 							
				setEntitySyncType(3);
			}
		}
	}	
	public Integer getBusClaParBndId() {
		return busClaParBndId;
	}

	public void setBusClaParBndId(Integer busClaParBndId) {
		this.busClaParBndId = busClaParBndId;								
	}
	
	public void setBusClaParBndIdCmp(Integer busClaParBndId) {
		if(this.busClaParBndId!=null) {
				if(!this.busClaParBndId.equals(busClaParBndId)) {
					this.busClaParBndId = busClaParBndId; 							
					setEntitySyncType(3);
				}
			
		} else {
			if(busClaParBndId!=null) {
				this.busClaParBndId = busClaParBndId; 							
				setEntitySyncType(3);
			}
		}
	}	
	public String getProEvtBusClaSkipCondition() {
		return proEvtBusClaSkipCondition;
	}

	public void setProEvtBusClaSkipCondition(String proEvtBusClaSkipCondition) {
		this.proEvtBusClaSkipCondition = proEvtBusClaSkipCondition;								
	}
	
	public void setProEvtBusClaSkipConditionCmp(String proEvtBusClaSkipCondition) {
		if(this.proEvtBusClaSkipCondition!=null) {
				if(!this.proEvtBusClaSkipCondition.equals(proEvtBusClaSkipCondition)) {
					this.proEvtBusClaSkipCondition = proEvtBusClaSkipCondition; 							
					setEntitySyncType(3);
				}
			
		} else {
			if(proEvtBusClaSkipCondition!=null) {
				this.proEvtBusClaSkipCondition = proEvtBusClaSkipCondition; 							
				setEntitySyncType(3);
			}
		}
	}	
	public String getProEvtBusClaSkipConditionSql() {
		return proEvtBusClaSkipConditionSql;
	}

	public void setProEvtBusClaSkipConditionSql(String proEvtBusClaSkipConditionSql) {
		this.proEvtBusClaSkipConditionSql = proEvtBusClaSkipConditionSql;								
	}
	
	/**
	 * Marks the entity on change just as the other *Cmp setters do, even though isSame ignores
	 * this field.
	 */
	public void setProEvtBusClaSkipConditionSqlCmp(String proEvtBusClaSkipConditionSql) {
		if(this.proEvtBusClaSkipConditionSql!=null) {
				if(!this.proEvtBusClaSkipConditionSql.equals(proEvtBusClaSkipConditionSql)) {
					this.proEvtBusClaSkipConditionSql = proEvtBusClaSkipConditionSql; 							
					setEntitySyncType(3);
				}
			
		} else {
			if(proEvtBusClaSkipConditionSql!=null) {
				this.proEvtBusClaSkipConditionSql = proEvtBusClaSkipConditionSql; 							
				setEntitySyncType(3);
			}
		}
	}	

	
}
