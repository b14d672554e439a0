/*
 * Links a vwId, a usrLogin and a prfId, with registration user and date, as an abstract value
 * object built on BasicVo. Plain setters only store values, and the Cmp setters call
 * setEntitySyncType(3) only when a value changes. equals keys on vwId and usrLogin, while isSame
 * also requires prfId to match.
 */
package com.talvalor.vo.gen;

import java.util.Date;

abstract public class AbstractVwProfileVo extends BasicVo {

	private Integer vwId;
	private String usrLogin;
	private String regUser;
	private Date regDate;
	private Integer prfId;

	public Integer getVwId() {
		return vwId;
	}
	public void setVwId(Integer vwId) {
		this.vwId = vwId;
	}

	/**
	 * The parameter shadows the field, so this.vwId is the stored value and vwId is the argument.
	 * Dropping a "this." would compare or assign the argument to itself, so no change would ever
	 * be seen.
	 */
	public void setVwIdCmp(Integer vwId) {
		if(this.vwId != null){
			if (!this.vwId.equals(vwId)) {
				this.vwId = vwId;
				setEntitySyncType(3);
			}
		}else if (vwId != null){
			this.vwId = vwId;
			setEntitySyncType(3);
		}
	}
	public String getUsrLogin() {
		return usrLogin;
	}
	public void setUsrLogin(String value) {
		this.usrLogin = value;
	}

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
	public String getRegUser() {
		return regUser;
	}
	public void setRegUser(String regUser) {
		this.regUser = regUser;
	}

	/**
	 * Follows the same shadowing pattern as setVwIdCmp. It assigns and marks the object for "x" to
	 * "y" or for null to "y", and does nothing when both values are null.
	 */
	public void setRegUserCmp(String regUser) {
		if(this.regUser != null){
			if (!this.regUser.equals(regUser)) {
				this.regUser = regUser;
				setEntitySyncType(3);
			}
		}else if (regUser != null){
			this.regUser = regUser;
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
	public Integer getPrfId() {
		return prfId;
	}
	public void setPrfId(Integer prfId) {
		this.prfId = prfId;
	}

	public void setPrfIdCmp(Integer prfId) {
		if(this.prfId != null){
			if (!this.prfId.equals(prfId)) {
				this.prfId = prfId;
				setEntitySyncType(3);
			}
		}else if (prfId != null){
			this.prfId = prfId;
			setEntitySyncType(3);
		}
	}
	/**
	 * Treats the pair vwId and usrLogin as the key. Two objects with the same pair but different
	 * prfId values are equal.
	 */
	public boolean equals(Object obj) {

		if (obj instanceof AbstractVwProfileVo) {
			AbstractVwProfileVo that = (AbstractVwProfileVo) obj;

			if ( this.getVwId() != that.getVwId() && ( this.getVwId() == null || (this.getVwId() !=null && !this.getVwId().equals(that.getVwId())))){
				return false;
			}
			if ( this.getUsrLogin() != that.getUsrLogin() && ( this.getUsrLogin() == null || (this.getUsrLogin() !=null && !this.getUsrLogin().equals(that.getUsrLogin())))){
				return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * Adds prfId to the key checks, so the object (1, "u", 2) equals (1, "u", 3) but is not the
	 * same. regUser and regDate are not compared.
	 */
	public boolean isSame(Object that){
		if(that instanceof AbstractVwProfileVo){
			AbstractVwProfileVo vo = (AbstractVwProfileVo) that;

			if ( this.getVwId() != vo.getVwId() && ( this.getVwId() == null || (this.getVwId() !=null && !this.getVwId().equals(vo.getVwId())))){
				return false;
			}
			if ( this.getUsrLogin() != vo.getUsrLogin() && ( this.getUsrLogin() == null || (this.getUsrLogin() !=null && !this.getUsrLogin().equals(vo.getUsrLogin())))){
				return false;
			}
			if ( this.getPrfId() != vo.getPrfId() && ( this.getPrfId() == null || (this.getPrfId() !=null && !this.getPrfId().equals(vo.getPrfId())))){
				return false;
			}

			return true;
		}
		return false;
	}
}
