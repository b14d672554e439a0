/*
 * Stores four Integer identifiers (envId, canId, busEntId, attId) and a condition part made of
 * attComparator and three typed value fields: a String, an Integer and a Date. It also stores
 * regUser, regStatus and regDate on top of BasicVo. Each field has a plain setter and a Cmp
 * setter; the Cmp setter assigns and calls setEntitySyncType(3) only when the value actually
 * changes. equals matches two objects by the four identifiers. isSame also requires equal
 * comparator and equal values in all three typed fields. The reg fields are ignored by both.
 */
package com.talvalor.vo.gen;

public abstract class AbstractCanvasEntDefConditionVo extends BasicVo {
	private java.lang.Integer envId;
	private java.lang.Integer canId;
	private java.lang.Integer busEntId;
	private java.lang.Integer attId;
	/**
	 * The comparator and the three value fields are independent. Nothing in this class checks
	 * which value field is filled, or that only one is.
	 */
	private java.lang.String attComparator;
	private java.lang.String attValueStr;
	private java.lang.Integer attValueNum;
	private java.util.Date attValueDte;
	private java.lang.String regUser;
	private java.lang.Integer regStatus;
	private java.util.Date regDate;
	
	public java.lang.Integer getEnvId(){
		return envId;
	}
	public void setEnvId(java.lang.Integer envId){
		this.envId = envId;
	}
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
	public java.lang.Integer getAttId(){
		return attId;
	}
	public void setAttId(java.lang.Integer attId){
		this.attId = attId;
	}
	/**
	 * Same null-aware change test as the other Cmp setters. Stored 7 with argument 7 is a no-op.
	 * Stored 7 with 8, null with 8, or 7 with null stores the argument and sets sync type 3.
	 */
	public void setAttIdCmp(java.lang.Integer attId){
		if(this.attId!=null){
			if(!this.attId.equals(attId)){
				this.attId = attId;
				setEntitySyncType(3);
			}
		}else{
			if(attId !=null){
				this.attId = attId;
				setEntitySyncType(3);
			}
		}
	}
	public java.lang.String getAttComparator(){
		return attComparator;
	}
	public void setAttComparator(java.lang.String attComparator){
		this.attComparator = attComparator;
	}
	/**
	 * The comparator string is matched exactly and case-sensitively, so changing its letter case
	 * alone counts as a change and sets sync type 3.
	 */
	public void setAttComparatorCmp(java.lang.String attComparator){
		if(this.attComparator!=null){
			if(!this.attComparator.equals(attComparator)){
				this.attComparator = attComparator;
				setEntitySyncType(3);
			}
		}else{
			if(attComparator !=null){
				this.attComparator = attComparator;
				setEntitySyncType(3);
			}
		}
	}
	public java.lang.String getAttValueStr(){
		return attValueStr;
	}
	public void setAttValueStr(java.lang.String attValueStr){
		this.attValueStr = attValueStr;
	}
	public void setAttValueStrCmp(java.lang.String attValueStr){
		if(this.attValueStr!=null){
			if(!this.attValueStr.equals(attValueStr)){
				this.attValueStr = attValueStr;
				setEntitySyncType(3);
			}
		}else{
			if(attValueStr !=null){
				this.attValueStr = attValueStr;
				setEntitySyncType(3);
			}
		}
	}
	public java.lang.Integer getAttValueNum(){
		return attValueNum;
	}
	public void setAttValueNum(java.lang.Integer attValueNum){
		this.attValueNum = attValueNum;
	}
	/**
	 * Integer.equals compares numeric value, not identity. Setting a separately boxed 0 over a
	 * stored 0 is not a change.
	 */
	public void setAttValueNumCmp(java.lang.Integer attValueNum){
		if(this.attValueNum!=null){
			if(!this.attValueNum.equals(attValueNum)){
				this.attValueNum = attValueNum;
				setEntitySyncType(3);
			}
		}else{
			if(attValueNum !=null){
				this.attValueNum = attValueNum;
				setEntitySyncType(3);
			}
		}
	}
	public java.util.Date getAttValueDte(){
		return attValueDte;
	}
	public void setAttValueDte(java.util.Date attValueDte){
		this.attValueDte = attValueDte;
	}
	/**
	 * Date equality is by millisecond value, so a new Date for the same instant leaves the field
	 * and sync type untouched. A time differing by one millisecond counts as a change.
	 */
	public void setAttValueDteCmp(java.util.Date attValueDte){
		if(this.attValueDte!=null){
			if(!this.attValueDte.equals(attValueDte)){
				this.attValueDte = attValueDte;
				setEntitySyncType(3);
			}
		}else{
			if(attValueDte !=null){
				this.attValueDte = attValueDte;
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
	 * Only the four identifiers decide equality. Two conditions on the same attribute with
	 * different comparators or values compare as equal here.
	 */
	public boolean equals(Object o) {
		if (o instanceof AbstractCanvasEntDefConditionVo) {
			AbstractCanvasEntDefConditionVo vo = (AbstractCanvasEntDefConditionVo) o;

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

			if (this.getAttId() != vo.getAttId() 
					&& (this.getAttId() == null || (this.getAttId() != null && !this.getAttId().equals(vo.getAttId())))) {
				return false;
			}

			return true;
		}

		return false;
	}
	/**
	 * Adds the comparator and the three value fields to the identifier checks that equals runs.
	 * All eight checks must pass, in the order shown, before this returns true.
	 */
	public boolean isSame(Object o) {
		if (o instanceof AbstractCanvasEntDefConditionVo) {
			AbstractCanvasEntDefConditionVo vo = (AbstractCanvasEntDefConditionVo) o;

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

			if (this.getAttId() != vo.getAttId() 
					&& (this.getAttId() == null || (this.getAttId() != null && !this.getAttId().equals(vo.getAttId())))) {
				return false;
			}

			// Example: same ids, comparator "=" here and ">" there, fails at this step even when
			// all values match. Null comparator on both sides passes.
			if (this.getAttComparator() != vo.getAttComparator() 
					&& (this.getAttComparator() == null || (this.getAttComparator() != null && !this.getAttComparator().equals(vo.getAttComparator())))) {
				return false;
			}

			if (this.getAttValueStr() != vo.getAttValueStr() 
					&& (this.getAttValueStr() == null || (this.getAttValueStr() != null && !this.getAttValueStr().equals(vo.getAttValueStr())))) {
				return false;
			}

			// Each value field is compared on its own. An object with attValueNum 10 and null
			// string differs from one with attValueStr "10" and null number: the string check
			// above fails first.
			if (this.getAttValueNum() != vo.getAttValueNum() 
					&& (this.getAttValueNum() == null || (this.getAttValueNum() != null && !this.getAttValueNum().equals(vo.getAttValueNum())))) {
				return false;
			}

			if (this.getAttValueDte() != vo.getAttValueDte() 
					&& (this.getAttValueDte() == null || (this.getAttValueDte() != null && !this.getAttValueDte().equals(vo.getAttValueDte())))) {
				return false;
			}

			return true;
		}

		return false;
	}
}
