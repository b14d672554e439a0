/*
 * Holds one status record's fields as nullable wrappers and offers two ways to set each one. The
 * plain setter always assigns. The Cmp setter assigns and calls setEntitySyncType(3) only when the
 * new value differs from the current one. equals compares only envId and entStaId. isSame also
 * compares name, title, description and prjId. Neither compares regUser, regStatus or regDate.
 * Both accept any instance of this abstract type, so two different subclasses holding matching
 * values compare equal.
 */
package com.talvalor.vo.gen;

import java.util.Date;

/**
 * Subclasses inherit every field and accessor here. Each field starts as null and stays null until
 * a setter assigns it.
 */
public abstract class AbstractBusEntStatusVo extends BasicVo {

	private Integer envId;
	private Integer entStaId;
	private String entStaName;
	private String entStaTitle;
	private String entStaDesc;
	private Integer prjId;
	private String regUser;
	private Integer regStatus;
	private Date regDate;

	public Integer getEnvId(){
		return envId;
	}
	
	public void setEnvId(Integer value){
		this.envId = value;
	}

	/**
	 * The change test is null-safe. With envId 5, passing 5 does nothing, while passing 7 or null
	 * assigns and marks sync type 3. With envId null, passing null does nothing and passing 5
	 * assigns and marks. The plain setEnvId assigns without marking, so only this variant changes
	 * the sync type.
	 */
	public void setEnvIdCmp(Integer value){
		if (envId != null) {
			if (!envId.equals(value)) {
				envId = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			envId = value;
			setEntitySyncType(3);
		}
	}

	public Integer getEntStaId(){
		return entStaId;
	}
	
	public void setEntStaId(Integer value){
		this.entStaId = value;
	}

	public void setEntStaIdCmp(Integer value){
		if (entStaId != null) {
			if (!entStaId.equals(value)) {
				entStaId = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			entStaId = value;
			setEntitySyncType(3);
		}
	}

	public String getEntStaName(){
		return entStaName;
	}
	
	public void setEntStaName(String value){
		this.entStaName = value;
	}

	/**
	 * Follows the same rule as setEnvIdCmp using String.equals, so a value that differs only in
	 * case counts as a change.
	 */
	public void setEntStaNameCmp(String value){
		if (entStaName!= null) {
			if (!entStaName.equals(value)) {
				entStaName = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			entStaName = value;
			setEntitySyncType(3);
		}
	}

	public String getEntStaTitle(){
		return entStaTitle;
	}
	
	public void setEntStaTitle(String value){
		this.entStaTitle = value;
	}

	public void setEntStaTitleCmp(String value){
		if (entStaTitle!= null) {
			if (!entStaTitle.equals(value)) {
				entStaTitle = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			entStaTitle = value;
			setEntitySyncType(3);
		}
	}

	public String getEntStaDesc(){
		return entStaDesc;
	}
	
	public void setEntStaDesc(String value){
		this.entStaDesc = value;
	}

	public void setEntStaDescCmp(String value){
		if (entStaDesc!= null) {
			if (!entStaDesc.equals(value)) {
				entStaDesc = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			entStaDesc = value;
			setEntitySyncType(3);
		}
	}

	public Integer getPrjId(){
		return prjId;
	}
	
	public void setPrjId(Integer value){
		this.prjId = value;
	}

	public void setPrjIdCmp(Integer value){
		if (prjId != null) {
			if (!prjId.equals(value)) {
				prjId = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			prjId = value;
			setEntitySyncType(3);
		}
	}

	public String getRegUser(){
		return regUser;
	}
	
	public void setRegUser(String value){
		this.regUser = value;
	}

	public void setRegUserCmp(String value){
		if (regUser!= null) {
			if (!regUser.equals(value)) {
				regUser = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			regUser = value;
			setEntitySyncType(3);
		}
	}

	@Override
	public Integer getRegStatus(){
		return regStatus;
	}
	
	public void setRegStatus(Integer value){
		this.regStatus = value;
	}

	/**
	 * Marks sync type 3 even though equals and isSame both ignore regStatus, so a change to the
	 * status alone still flags the record.
	 */
	public void setRegStatusCmp(Integer value){
		if (regStatus != null) {
			if (!regStatus.equals(value)) {
				regStatus = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			regStatus = value;
			setEntitySyncType(3);
		}
	}

	public Date getRegDate(){
		return regDate;
	}
	
	public void setRegDate(Date value){
		this.regDate = value;
	}

	/**
	 * Date.equals compares millisecond time, so a new Date object for the same instant is not
	 * treated as a change.
	 */
	public void setRegDateCmp(Date value){
		if (regDate!= null) {
			if (!regDate.equals(value)) {
				regDate = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			regDate = value;
			setEntitySyncType(3);
		}
	}


	/************************************************************
	 * JAVA SPECIFIC CODE BLOCK
	 ***********************************************************/

	/**
	 * Java equals()
	 * Generates an equals object on uniqueid.
	 */
	@Override
	public boolean equals(Object obj) {

		// Each key matches when both sides are the same reference, which covers two nulls, or when
		// this side is non-null and equals the other. A null obj fails instanceof and returns
		// false.
		if (obj instanceof AbstractBusEntStatusVo) {
			AbstractBusEntStatusVo that = (AbstractBusEntStatusVo)obj;
			if (!(this.getEnvId() == that.getEnvId() || (this.getEnvId()!= null && this.getEnvId().equals(that.getEnvId())))) {
				return false;
			}
			if (!(this.getEntStaId() == that.getEntStaId() || (this.getEntStaId()!= null && this.getEntStaId().equals(that.getEntStaId())))) {
				return false;
			}
			return true;
		}
		return false;
	}


	/**
	 * Java isSame()
	 * Check the fields other than the registration data to determine the object equal.
	 */
	@Override
	public boolean isSame(Object obj) {

		// Checks the two key fields, then the content fields in order, and returns false at the
		// first mismatch. Registration fields are not compared, so records that differ only in
		// regUser, regStatus or regDate count as the same.
		if (obj instanceof AbstractBusEntStatusVo) {
			AbstractBusEntStatusVo that = (AbstractBusEntStatusVo)obj;
			if (!(this.getEnvId() == that.getEnvId() || (this.getEnvId()!= null && this.getEnvId().equals(that.getEnvId())))) {
				return false;
			}
			if (!(this.getEntStaId() == that.getEntStaId() || (this.getEntStaId()!= null && this.getEntStaId().equals(that.getEntStaId())))) {
				return false;
			}
			if (!(this.getEntStaName()== that.getEntStaName() || (this.getEntStaName()!= null && this.getEntStaName().equals(that.getEntStaName())))) {
				return false;
			}
			if (!(this.getEntStaTitle()== that.getEntStaTitle() || (this.getEntStaTitle()!= null && this.getEntStaTitle().equals(that.getEntStaTitle())))) {
				return false;
			}
			if (!(this.getEntStaDesc()== that.getEntStaDesc() || (this.getEntStaDesc()!= null && this.getEntStaDesc().equals(that.getEntStaDesc())))) {
				return false;
			}
			if (!(this.getPrjId() == that.getPrjId() || (this.getPrjId()!= null && this.getPrjId().equals(that.getPrjId())))) {
				return false;
			}
			return true;
		}
		return false;
	}

}
