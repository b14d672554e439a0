/*
 * Holds one form-document link record on top of BasicVo: environment, form and document ids plus
 * registration user, status and date. Plain setters always assign, while Cmp setters store a
 * differing value and call setEntitySyncType(3). equals and isSame both compare exactly envId,
 * frmId and docId, so they always return the same answer for this class.
 */
package com.talvalor.vo.gen;

public abstract class AbstractFrmDocumentVo extends BasicVo
{

	private Integer envId;
	private Integer frmId;
	private Integer docId;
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
	public Integer getDocId()
	{
		return docId;
	}
	public void setDocId(Integer value) 
	{
		docId = value;
	}
	/**
	 * With docId 12 stored, setDocIdCmp(12) does nothing, and setDocIdCmp(13) stores 13 and sets
	 * sync type 3. setDocIdCmp(null) clears the field and also sets sync type 3.
	 */
	public void setDocIdCmp(Integer value) 
	{
		if (null != this.docId)
  		 { 
  		  	if (!this.docId.equals(value)) {
  		   	this.docId = value;
  		   	this.setEntitySyncType(3);
  		  	}
  		 }
  		 else if (null != value)
  		 {
  		  this.docId = value;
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
	/**
	 * Overrides the BasicVo getter, so code handling the object as a BasicVo reads this class's
	 * regStatus field.
	 */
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
	 * Date.equals compares millisecond instants, so a new Date object for the same moment does not
	 * count as a change.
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
	 * Record identity is the triple envId, frmId and docId; the registration fields do not count,
	 * and a null argument or another type returns false.
	 */
	@Override
	public boolean equals(Object obj) {
		if ( obj instanceof AbstractFrmDocumentVo)
		{
			AbstractFrmDocumentVo cmp = (AbstractFrmDocumentVo)obj;
			if (! (this.getEnvId() == cmp.getEnvId() || this.getEnvId() != null && this.getEnvId().equals(cmp.getEnvId())) ) return false;
			if (! (this.getFrmId() == cmp.getFrmId() || this.getFrmId() != null && this.getFrmId().equals(cmp.getFrmId())) ) return false;
			if (! (this.getDocId() == cmp.getDocId() || this.getDocId() != null && this.getDocId().equals(cmp.getDocId())) ) return false;
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Checks the same three fields as equals, so a change to only regUser, regStatus or regDate is
	 * not seen by this comparison.
	 */
	@Override
	public boolean isSame(Object obj) {
		if ( obj instanceof AbstractFrmDocumentVo)
		{
			AbstractFrmDocumentVo cmp = (AbstractFrmDocumentVo)obj;
			if (! (this.getEnvId() == cmp.getEnvId() || this.getEnvId() != null && this.getEnvId().equals(cmp.getEnvId())) ) return false;
			if (! (this.getFrmId() == cmp.getFrmId() || this.getFrmId() != null && this.getFrmId().equals(cmp.getFrmId())) ) return false;
			if (! (this.getDocId() == cmp.getDocId() || this.getDocId() != null && this.getDocId().equals(cmp.getDocId())) ) return false;
			return true;
		}
		else
		{
			return false;
		}
	}

}
