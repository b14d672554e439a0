/*
 * Holds one form document-event record as a BasicVo subclass: environment, form, object id, event
 * id, event document text and registration fields. Tracked fields each have a plain setter and a
 * Cmp setter that stores a differing value and calls setEntitySyncType(3). equals identifies the
 * record by envId, frmId, evtId and objId, and isSame adds evtDoc to that comparison.
 */
package com.talvalor.vo.gen;

public abstract class AbstractFrmDocEventsVo extends BasicVo
{

	private Integer envId;
	private Integer frmId;
	private String objId;
	private Integer evtId;
	private String evtDoc;
	private String regUser;
	private Integer regStatus;
	private java.util.Date regDate;


	public Integer getEnvId()
	{
		return envId;
	}
	public void setEnvId(Integer value) 
	{
		envId = value;
	}
	/**
	 * The same change rule holds for every Cmp setter here. A value equal to the stored one, or
	 * null onto null, leaves both the field and the sync type alone. Anything else, including null
	 * replacing a value, is stored and sets sync type 3.
	 */
	public void setEnvIdCmp(Integer value) 
	{
		if (null != this.envId)
  		 { 
  		  	if (!this.envId.equals(value)) {
  		   	this.envId = value;
  		   	this.setEntitySyncType(3);
  		  	}
  		 }
  		 else if (null != value)
  		 {
  		  this.envId = value;
  		  this.setEntitySyncType(3);
  		 }
	}
	public Integer getFrmId()
	{
		return frmId;
	}
	public void setFrmId(Integer value) 
	{
		frmId = value;
	}
	public void setFrmIdCmp(Integer value) 
	{
		if (null != this.frmId)
  		 { 
  		  	if (!this.frmId.equals(value)) {
  		   	this.frmId = value;
  		   	this.setEntitySyncType(3);
  		  	}
  		 }
  		 else if (null != value)
  		 {
  		  this.frmId = value;
  		  this.setEntitySyncType(3);
  		 }
	}
	public String getObjId()
	{
		return objId;
	}
	public void setObjId(String value) 
	{
		objId = value;
	}
	public void setObjIdCmp(String value) 
	{
		if (null != this.objId)
  		 { 
  		  	if (!this.objId.equals(value)) {
  		   	this.objId = value;
  		   	this.setEntitySyncType(3);
  		  	}
  		 }
  		 else if (null != value)
  		 {
  		  this.objId = value;
  		  this.setEntitySyncType(3);
  		 }
	}
	public Integer getEvtId()
	{
		return evtId;
	}
	public void setEvtId(Integer value) 
	{
		evtId = value;
	}
	public void setEvtIdCmp(Integer value) 
	{
		if (null != this.evtId)
  		 { 
  		  	if (!this.evtId.equals(value)) {
  		   	this.evtId = value;
  		   	this.setEntitySyncType(3);
  		  	}
  		 }
  		 else if (null != value)
  		 {
  		  this.evtId = value;
  		  this.setEntitySyncType(3);
  		 }
	}
	public String getEvtDoc()
	{
		return evtDoc;
	}
	public void setEvtDoc(String value) 
	{
		evtDoc = value;
	}
	/**
	 * evtDoc is compared whole with String.equals, so any edit to the document text, even a single
	 * character, stores it and sets sync type 3.
	 */
	public void setEvtDocCmp(String value) 
	{
		if (null != this.evtDoc)
  		 { 
  		  	if (!this.evtDoc.equals(value)) {
  		   	this.evtDoc = value;
  		   	this.setEntitySyncType(3);
  		  	}
  		 }
  		 else if (null != value)
  		 {
  		  this.evtDoc = value;
  		  this.setEntitySyncType(3);
  		 }
	}
	public String getRegUser()
	{
		return regUser;
	}
	public void setRegUser(String value) 
	{
		regUser = value;
	}
	public void setRegUserCmp(String value) 
	{
		if (null != this.regUser)
  		 { 
  		  	if (!this.regUser.equals(value)) {
  		   	this.regUser = value;
  		   	this.setEntitySyncType(3);
  		  	}
  		 }
  		 else if (null != value)
  		 {
  		  this.regUser = value;
  		  this.setEntitySyncType(3);
  		 }
	}
	@Override
	public Integer getRegStatus()
	{
		return regStatus;
	}
	public void setRegStatus(Integer value) 
	{
		regStatus = value;
	}
	public void setRegStatusCmp(Integer value) 
	{
		if (null != this.regStatus)
  		 { 
  		  	if (!this.regStatus.equals(value)) {
  		   	this.regStatus = value;
  		   	this.setEntitySyncType(3);
  		  	}
  		 }
  		 else if (null != value)
  		 {
  		  this.regStatus = value;
  		  this.setEntitySyncType(3);
  		 }
	}
	public java.util.Date getRegDate()
	{
		return regDate;
	}
	public void setRegDate(java.util.Date value) 
	{
		regDate = value;
	}
	/**
	 * regDate uses Date.equals, so a Date for the same millisecond instant counts as unchanged.
	 */
	public void setRegDateCmp(java.util.Date value) 
	{
		if (null != this.regDate)
  		 { 
  		  	if (!this.regDate.equals(value)) {
  		   	this.regDate = value;
  		   	this.setEntitySyncType(3);
  		  	}
  		 }
  		 else if (null != value)
  		 {
  		  this.regDate = value;
  		  this.setEntitySyncType(3);
  		 }
	}

	/**
	 * Key comparison over four fields. Because objId is a String, objId "btnSave" and "btnsave"
	 * give different records even with the same envId, frmId and evtId. A null argument or another
	 * type returns false.
	 */
	@Override
	public boolean equals(Object obj) {
		if ( obj instanceof AbstractFrmDocEventsVo)
		{
			AbstractFrmDocEventsVo cmp = (AbstractFrmDocEventsVo)obj;
			// Each check passes on two nulls or on equal values, so two records whose envId is
			// null are equal on that field.
			if (! (this.getEnvId() == cmp.getEnvId() || this.getEnvId() != null && this.getEnvId().equals(cmp.getEnvId())) ) return false;
			if (! (this.getFrmId() == cmp.getFrmId() || this.getFrmId() != null && this.getFrmId().equals(cmp.getFrmId())) ) return false;
			if (! (this.getEvtId() == cmp.getEvtId() || this.getEvtId() != null && this.getEvtId().equals(cmp.getEvtId())) ) return false;
			if (! (this.getObjId() == cmp.getObjId() || this.getObjId() != null && this.getObjId().equals(cmp.getObjId())) ) return false;
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Compares the four key fields and then evtDoc; regUser, regStatus and regDate are ignored, so
	 * a record whose only difference is its registration data still reports true.
	 */
	@Override
	public boolean isSame(Object obj) {
		if ( obj instanceof AbstractFrmDocEventsVo)
		{
			AbstractFrmDocEventsVo cmp = (AbstractFrmDocEventsVo)obj;
			if (! (this.getEnvId() == cmp.getEnvId() || this.getEnvId() != null && this.getEnvId().equals(cmp.getEnvId())) ) return false;
			if (! (this.getFrmId() == cmp.getFrmId() || this.getFrmId() != null && this.getFrmId().equals(cmp.getFrmId())) ) return false;
			if (! (this.getObjId() == cmp.getObjId() || this.getObjId() != null && this.getObjId().equals(cmp.getObjId())) ) return false;
			if (! (this.getEvtId() == cmp.getEvtId() || this.getEvtId() != null && this.getEvtId().equals(cmp.getEvtId())) ) return false;
			if (! (this.getEvtDoc() == cmp.getEvtDoc() || this.getEvtDoc() != null && this.getEvtDoc().equals(cmp.getEvtDoc())) ) return false;
			return true;
		}
		else
		{
			return false;
		}
	}

}
