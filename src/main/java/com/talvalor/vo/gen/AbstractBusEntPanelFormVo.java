/*
 * Holds the placement of a form on a business entity's panel: environment, entity id, form order,
 * form id, and registration user, status and date. Each field has a plain setter and a Cmp setter.
 * The Cmp setter writes only on change and then calls the inherited setEntitySyncType(3). equals
 * identifies a placement by environment, entity and form. isSame also requires the order to match.
 */
package com.talvalor.vo.gen;

import java.util.Date;

public abstract class AbstractBusEntPanelFormVo extends BasicVo {

	private Integer envId;
	
	private Integer busEntId;
	
	/**
	 * The order takes part only in isSame. Reordering forms therefore changes isSame results but
	 * never equals results.
	 */
	private Integer busEntFrmOrder;
	
	private Integer frmId;
	
	private String regUser;
	
	private Integer regStatus;
	
	private Date regDate;
	
	public Integer getEnvId() {
		return this.envId;
	}
	
	public void setEnvId(Integer value) {
		this.envId = value;
	}
	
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
	
	public Integer getBusEntId() {
		return this.busEntId;
	}
	
	public void setBusEntId(Integer value) {
		this.busEntId = value;
	}
	
	public void setBusEntIdCmp(Integer value) {
		if(this.busEntId != null){
			if(!this.busEntId.equals(value)){
				this.busEntId = value;
				this.setEntitySyncType(3);
			}
		}else{
			if(value != null){
				this.busEntId = value;
				this.setEntitySyncType(3);
			}
		}
	}
	
	public Integer getBusEntFrmOrder() {
		return this.busEntFrmOrder;
	}
	
	public void setBusEntFrmOrder(Integer value) {
		this.busEntFrmOrder = value;
	}
	
	/**
	 * A changed order, such as 1 to 2 or 1 to null, is stored and followed by
	 * setEntitySyncType(3). Repeating the current order, or null over null, changes nothing.
	 */
	public void setBusEntFrmOrderCmp(Integer value) {
		if(this.busEntFrmOrder != null){
			if(!this.busEntFrmOrder.equals(value)){
				this.busEntFrmOrder = value;
				this.setEntitySyncType(3);
			}
		}else{
			if(value != null){
				this.busEntFrmOrder = value;
				this.setEntitySyncType(3);
			}
		}
	}
	
	public Integer getFrmId() {
		return this.frmId;
	}
	
	public void setFrmId(Integer value) {
		this.frmId = value;
	}
	
	public void setFrmIdCmp(Integer value) {
		if(this.frmId != null){
			if(!this.frmId.equals(value)){
				this.frmId = value;
				this.setEntitySyncType(3);
			}
		}else{
			if(value != null){
				this.frmId = value;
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
	 * Date.equals compares instants, so a new Date with the same millisecond value leaves the
	 * field unchanged and does not flag the object.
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
	 * Registration fields and busEntFrmOrder are not compared. The same form on the same entity
	 * and environment is equal at any position. A null argument fails instanceof and returns
	 * false.
	 */
	public boolean equals(Object o) {
		if (o instanceof AbstractBusEntPanelFormVo) {
			AbstractBusEntPanelFormVo vo = (AbstractBusEntPanelFormVo)o;
			
			if (!(this.getEnvId() == vo.getEnvId() || (this.getEnvId() != null && this.getEnvId().equals(vo.getEnvId())))) return false;
			
			if (!(this.getBusEntId() == vo.getBusEntId() || (this.getBusEntId() != null && this.getBusEntId().equals(vo.getBusEntId())))) return false;
			
			if (!(this.getFrmId() == vo.getFrmId() || (this.getFrmId() != null && this.getFrmId().equals(vo.getFrmId())))) return false;
			
			return true;
			
		} else return false;
	}
	
	/**
	 * Adds the order to the equals key. A form at order 1 and the same form at order 2 are equal
	 * but not the same.
	 */
	public boolean isSame (Object o){
		if (o instanceof AbstractBusEntPanelFormVo) {
			AbstractBusEntPanelFormVo vo = (AbstractBusEntPanelFormVo)o;
			
			if (!(this.getEnvId() == vo.getEnvId() || (this.getEnvId() != null && this.getEnvId().equals(vo.getEnvId())))) return false;
			
			if (!(this.getBusEntId() == vo.getBusEntId() || (this.getBusEntId() != null && this.getBusEntId().equals(vo.getBusEntId())))) return false;
			
			if (!(this.getBusEntFrmOrder() == vo.getBusEntFrmOrder() || (this.getBusEntFrmOrder() != null && this.getBusEntFrmOrder().equals(vo.getBusEntFrmOrder())))) return false;
			
			if (!(this.getFrmId() == vo.getFrmId() || (this.getFrmId() != null && this.getFrmId().equals(vo.getFrmId())))) return false;
			
			return true;
			
		} else return false;
	}
}
