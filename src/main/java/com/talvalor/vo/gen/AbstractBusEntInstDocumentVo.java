/*
 * Holds one document link for a business entity instance: environment, instance and document ids,
 * a language group, and registration user, status and date, on top of the inherited BasicVo state.
 * Each field has a plain setter and a Cmp setter. The Cmp setter writes only on a real change and
 * then calls the inherited setEntitySyncType(3). equals identifies a row by environment, instance
 * and document id. isSame also requires the language group to match.
 */
package com.talvalor.vo.gen;

import java.util.Date;

public abstract class AbstractBusEntInstDocumentVo extends BasicVo {

	private Integer envId;
	
	private Integer busEntInstId;
	
	private Integer docId;
	
	private Integer langGroup;
	
	private String regUser;
	
	private Integer regStatus;
	
	private Date regDate;
	
	public Integer getEnvId() {
		return this.envId;
	}
	
	/**
	 * Plain setter: it stores the value with no comparison and leaves the sync type as it was, so
	 * loaders can fill the object without flagging it.
	 */
	public void setEnvId(Integer value) {
		this.envId = value;
	}
	
	/**
	 * The sync type is raised only when the stored value actually changes, and null counts as a
	 * value. With current 4, passing 4 does nothing and passing null stores null and calls
	 * setEntitySyncType(3). With current null, passing null does nothing.
	 */
	public void setEnvIdCmp(Integer value) {
		if(this.envId != null){
			if(!this.envId.equals(value)){
				this.envId = value;
				this.setEntitySyncType(3);
			}
		}else{
			if(value != null){
				this.envId = value;
				this.setEntitySyncType(3);
			}
		}
	}
	
	public Integer getBusEntInstId() {
		return this.busEntInstId;
	}
	
	public void setBusEntInstId(Integer value) {
		this.busEntInstId = value;
	}
	
	public void setBusEntInstIdCmp(Integer value) {
		if(this.busEntInstId != null){
			if(!this.busEntInstId.equals(value)){
				this.busEntInstId = value;
				this.setEntitySyncType(3);
			}
		}else{
			if(value != null){
				this.busEntInstId = value;
				this.setEntitySyncType(3);
			}
		}
	}
	
	public Integer getDocId() {
		return this.docId;
	}
	
	public void setDocId(Integer value) {
		this.docId = value;
	}
	
	public void setDocIdCmp(Integer value) {
		if(this.docId != null){
			if(!this.docId.equals(value)){
				this.docId = value;
				this.setEntitySyncType(3);
			}
		}else{
			if(value != null){
				this.docId = value;
				this.setEntitySyncType(3);
			}
		}
	}
	
	public Integer getLangGroup() {
		return this.langGroup;
	}
	
	public void setLangGroup(Integer value) {
		this.langGroup = value;
	}
	
	public void setLangGroupCmp(Integer value) {
		if(this.langGroup != null){
			if(!this.langGroup.equals(value)){
				this.langGroup = value;
				this.setEntitySyncType(3);
			}
		}else{
			if(value != null){
				this.langGroup = value;
				this.setEntitySyncType(3);
			}
		}
	}
	
	public String getRegUser() {
		return this.regUser;
	}
	
	public void setRegUser(String value) {
		this.regUser = value;
	}
	
	public void setRegUserCmp(String value) {
		if(this.regUser != null){
			if(!this.regUser.equals(value)){
				this.regUser = value;
				this.setEntitySyncType(3);
			}
		}else{
			if(value != null){
				this.regUser = value;
				this.setEntitySyncType(3);
			}
		}
	}
	
	public Integer getRegStatus() {
		return this.regStatus;
	}
	
	public void setRegStatus(Integer value) {
		this.regStatus = value;
	}
	
	public void setRegStatusCmp(Integer value) {
		if(this.regStatus != null){
			if(!this.regStatus.equals(value)){
				this.regStatus = value;
				this.setEntitySyncType(3);
			}
		}else{
			if(value != null){
				this.regStatus = value;
				this.setEntitySyncType(3);
			}
		}
	}
	
	public Date getRegDate() {
		return this.regDate;
	}
	
	public void setRegDate(Date value) {
		this.regDate = value;
	}
	
	/**
	 * Date.equals compares the millisecond time, so a different Date object holding the same
	 * instant is treated as no change and does not call setEntitySyncType.
	 */
	public void setRegDateCmp(Date value) {
		if(this.regDate != null){
			if(!this.regDate.equals(value)){
				this.regDate = value;
				this.setEntitySyncType(3);
			}
		}else{
			if(value != null){
				this.regDate = value;
				this.setEntitySyncType(3);
			}
		}
	}
	
	/**
	 * Only envId, busEntInstId and docId decide equality. Each test passes when == holds, which
	 * covers both sides being null, or when the left side is non-null and equals the right. So
	 * null against 3 fails, and 3 against null fails through Integer.equals(null). A null argument
	 * fails instanceof and returns false.
	 */
	public boolean equals(Object o) {
		if (o instanceof AbstractBusEntInstDocumentVo) {
			AbstractBusEntInstDocumentVo vo = (AbstractBusEntInstDocumentVo)o;
			
			if (!(this.getEnvId() == vo.getEnvId() || (this.getEnvId() != null && this.getEnvId().equals(vo.getEnvId())))) return false;
			
			if (!(this.getBusEntInstId() == vo.getBusEntInstId() || (this.getBusEntInstId() != null && this.getBusEntInstId().equals(vo.getBusEntInstId())))) return false;
			
			if (!(this.getDocId() == vo.getDocId() || (this.getDocId() != null && this.getDocId().equals(vo.getDocId())))) return false;
			
			return true;
			
		} else return false;
	}
	
	/**
	 * Stricter than equals because langGroup must also match. Two objects with the same three ids
	 * but language groups 1 and 2 are equal yet not the same.
	 */
	public boolean isSame (Object o){
		if (o instanceof AbstractBusEntInstDocumentVo) {
			AbstractBusEntInstDocumentVo vo = (AbstractBusEntInstDocumentVo)o;
			
			if (!(this.getEnvId() == vo.getEnvId() || (this.getEnvId() != null && this.getEnvId().equals(vo.getEnvId())))) return false;
			
			if (!(this.getBusEntInstId() == vo.getBusEntInstId() || (this.getBusEntInstId() != null && this.getBusEntInstId().equals(vo.getBusEntInstId())))) return false;
			
			if (!(this.getDocId() == vo.getDocId() || (this.getDocId() != null && this.getDocId().equals(vo.getDocId())))) return false;
			
			if (!(this.getLangGroup() == vo.getLangGroup() || (this.getLangGroup() != null && this.getLangGroup().equals(vo.getLangGroup())))) return false;
			
			return true;
			
		} else return false;
	}
}
