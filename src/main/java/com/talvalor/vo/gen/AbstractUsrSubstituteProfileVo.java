/*
 * Holds one record tying a usrLogin to a substituteLogin, with poolId, prfId, a start and end date
 * and three registration fields, as an abstract value object built on BasicVo. Each field has a
 * plain setter that only stores the value. Each field also has a Cmp setter that stores the value
 * only when it differs from the current one, and then calls setEntitySyncType(3). equals and
 * isSame both decide on the same six fields, usrLogin through endDate, and ignore regUser,
 * regStatus and regDate.
 */
package com.talvalor.vo.gen;

import java.util.Date;

abstract public class AbstractUsrSubstituteProfileVo extends BasicVo {

	/**
	 * All nine fields may be null, and every comparison in this class treats two nulls as equal.
	 */
	private String usrLogin;
	private String substituteLogin;
	private Integer poolId;
	private Integer prfId;
	private Date startDate;
	private Date endDate;
	private String regUser;
	private Integer regStatus;
	private Date regDate;

	public String getUsrLogin() {
		return usrLogin;
	}
	public void setUsrLogin(String value) {
		this.usrLogin = value;
	}

	/**
	 * Assigns and marks the object only on a real change. "a" to "a" does nothing, "a" to null and
	 * null to "a" both assign and call setEntitySyncType(3), and null to null does nothing.
	 * setUsrLogin above never calls setEntitySyncType, whatever the value.
	 */
	public void setUsrLoginCmp(String value){
		if(usrLogin != null){
			if (!usrLogin.equals(value)) {
				usrLogin = value;
				setEntitySyncType(3);
			}
		}else if (value != null){
			usrLogin = value;
			setEntitySyncType(3);
		}
	}
	public String getSubstituteLogin() {
		return substituteLogin;
	}
	public void setSubstituteLogin(String value) {
		this.substituteLogin = value;
	}

	public void setSubstituteLoginCmp(String value){
		if(substituteLogin != null){
			if (!substituteLogin.equals(value)) {
				substituteLogin = value;
				setEntitySyncType(3);
			}
		}else if (value != null){
			substituteLogin = value;
			setEntitySyncType(3);
		}
	}
	public Integer getPoolId() {
		return poolId;
	}
	public void setPoolId(Integer value) {
		this.poolId = value;
	}

	/**
	 * Integers are compared with equals, not ==, so replacing 200 with a separately boxed 200
	 * counts as unchanged and does not mark the object.
	 */
	public void setPoolIdCmp(Integer value){
		if(poolId != null){
			if (!poolId.equals(value)) {
				poolId = value;
				setEntitySyncType(3);
			}
		}else if (value != null){
			poolId = value;
			setEntitySyncType(3);
		}
	}
	public Integer getPrfId() {
		return prfId;
	}
	public void setPrfId(Integer value) {
		this.prfId = value;
	}

	public void setPrfIdCmp(Integer value){
		if(prfId != null){
			if (!prfId.equals(value)) {
				prfId = value;
				setEntitySyncType(3);
			}
		}else if (value != null){
			prfId = value;
			setEntitySyncType(3);
		}
	}
	public Date getStartDate() {
		return startDate;
	}
	public void setStartDate(Date value) {
		this.startDate = value;
	}

	/**
	 * Date.equals compares the millisecond instant, so a new Date holding the same time as
	 * startDate is not treated as a change.
	 */
	public void setStartDateCmp(Date value){
		if(startDate != null){
			if (!startDate.equals(value)) {
				startDate = value;
				setEntitySyncType(3);
			}
		}else if (value != null){
			startDate = value;
			setEntitySyncType(3);
		}
	}
	public Date getEndDate() {
		return endDate;
	}
	public void setEndDate(Date value) {
		this.endDate = value;
	}

	public void setEndDateCmp(Date value){
		if(endDate != null){
			if (!endDate.equals(value)) {
				endDate = value;
				setEntitySyncType(3);
			}
		}else if (value != null){
			endDate = value;
			setEntitySyncType(3);
		}
	}
	public String getRegUser() {
		return regUser;
	}
	public void setRegUser(String value) {
		this.regUser = value;
	}

	/**
	 * The registration fields still mark the object when they change, even though equals and
	 * isSame never look at them.
	 */
	public void setRegUserCmp(String value){
		if(regUser != null){
			if (!regUser.equals(value)) {
				regUser = value;
				setEntitySyncType(3);
			}
		}else if (value != null){
			regUser = value;
			setEntitySyncType(3);
		}
	}
	public Integer getRegStatus() {
		return regStatus;
	}
	public void setRegStatus(Integer value) {
		this.regStatus = value;
	}

	public void setRegStatusCmp(Integer value){
		if(regStatus != null){
			if (!regStatus.equals(value)) {
				regStatus = value;
				setEntitySyncType(3);
			}
		}else if (value != null){
			regStatus = value;
			setEntitySyncType(3);
		}
	}
	public Date getRegDate() {
		return regDate;
	}
	public void setRegDate(Date value) {
		this.regDate = value;
	}

	public void setRegDateCmp(Date value){
		if(regDate != null){
			if (!regDate.equals(value)) {
				regDate = value;
				setEntitySyncType(3);
			}
		}else if (value != null){
			regDate = value;
			setEntitySyncType(3);
		}
	}
	/**
	 * Returns false for null and for any object outside this class hierarchy, because instanceof
	 * is false in both cases.
	 */
	public boolean equals(Object obj) {

		if (obj instanceof AbstractUsrSubstituteProfileVo) {
			AbstractUsrSubstituteProfileVo that = (AbstractUsrSubstituteProfileVo) obj;

			// Null-safe test that returns false only when the two values differ. Both null makes
			// != false, so the check is skipped. A null this and a non-null "b" in that returns
			// false. Two distinct String objects both holding "a" make != true, but equals then
			// succeeds, so the loop of checks continues.
			if ( this.getUsrLogin() != that.getUsrLogin() && ( this.getUsrLogin() == null || (this.getUsrLogin() !=null && !this.getUsrLogin().equals(that.getUsrLogin())))){
				return false;
			}
			if ( this.getSubstituteLogin() != that.getSubstituteLogin() && ( this.getSubstituteLogin() == null || (this.getSubstituteLogin() !=null && !this.getSubstituteLogin().equals(that.getSubstituteLogin())))){
				return false;
			}
			if ( this.getPoolId() != that.getPoolId() && ( this.getPoolId() == null || (this.getPoolId() !=null && !this.getPoolId().equals(that.getPoolId())))){
				return false;
			}
			if ( this.getPrfId() != that.getPrfId() && ( this.getPrfId() == null || (this.getPrfId() !=null && !this.getPrfId().equals(that.getPrfId())))){
				return false;
			}
			if ( this.getStartDate() != that.getStartDate() && ( this.getStartDate() == null || (this.getStartDate() !=null && !this.getStartDate().equals(that.getStartDate())))){
				return false;
			}
			if ( this.getEndDate() != that.getEndDate() && ( this.getEndDate() == null || (this.getEndDate() !=null && !this.getEndDate().equals(that.getEndDate())))){
				return false;
			}
			// All six fields matched, so two objects that differ only in regUser, regStatus or
			// regDate are equal.
			return true;
		}
		return false;
	}

	/**
	 * Compares the same six fields in the same order as equals, so for any pair of objects the two
	 * methods give the same answer.
	 */
	public boolean isSame(Object that){
		if(that instanceof AbstractUsrSubstituteProfileVo){
			AbstractUsrSubstituteProfileVo vo = (AbstractUsrSubstituteProfileVo) that;

			if ( this.getUsrLogin() != vo.getUsrLogin() && ( this.getUsrLogin() == null || (this.getUsrLogin() !=null && !this.getUsrLogin().equals(vo.getUsrLogin())))){
				return false;
			}
			if ( this.getSubstituteLogin() != vo.getSubstituteLogin() && ( this.getSubstituteLogin() == null || (this.getSubstituteLogin() !=null && !this.getSubstituteLogin().equals(vo.getSubstituteLogin())))){
				return false;
			}
			if ( this.getPoolId() != vo.getPoolId() && ( this.getPoolId() == null || (this.getPoolId() !=null && !this.getPoolId().equals(vo.getPoolId())))){
				return false;
			}
			if ( this.getPrfId() != vo.getPrfId() && ( this.getPrfId() == null || (this.getPrfId() !=null && !this.getPrfId().equals(vo.getPrfId())))){
				return false;
			}
			if ( this.getStartDate() != vo.getStartDate() && ( this.getStartDate() == null || (this.getStartDate() !=null && !this.getStartDate().equals(vo.getStartDate())))){
				return false;
			}
			if ( this.getEndDate() != vo.getEndDate() && ( this.getEndDate() == null || (this.getEndDate() !=null && !this.getEndDate().equals(vo.getEndDate())))){
				return false;
			}

			return true;
		}
		return false;
	}
}
