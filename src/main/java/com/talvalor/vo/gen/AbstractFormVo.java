/*
 * Holds one form record as a mutable value object on top of BasicVo, with identifier, text,
 * project, AJAX-setting, parent, flag, unique-id and registration fields. Each tracked field has a
 * plain setter that always assigns and a Cmp setter. The Cmp setter assigns only when the value
 * actually changes, and then calls setEntitySyncType(3), so loading equal values through it leaves
 * the sync type untouched. equals treats two objects as the same record when envId and frmId
 * match, while isSame also compares the descriptive and AJAX fields. prjName sits outside both
 * comparisons and has no Cmp setter.
 */
package com.talvalor.vo.gen;

public abstract class AbstractFormVo extends BasicVo
{

	/**
	 * envId and frmId together form the key that equals compares; regUser, regStatus, regDate and
	 * prjName take part in neither equals nor isSame.
	 */
	private Integer envId;
	private Integer frmId;
	private String frmName;
	private String frmTitle;
	private String frmDesc;
	private Integer prjId;
	private String regUser;
	private Integer regStatus;
	private java.util.Date regDate;
	private Integer frmFiresAjax;
	private Integer frmUpdatedByAjax;
	private Integer frmAjaxReadonly;
	private Integer frmFather;
	private String frmFlags;
	private String frmUniqueId;
	
	private String prjName;


	public Integer getEnvId()
	{
		return envId;
	}
	/**
	 * Plain setters such as this one assign unconditionally and never call setEntitySyncType, so
	 * values set this way are not recorded as changes.
	 */
	public void setEnvId(Integer value) 
	{
		envId = value;
	}
	/**
	 * Null-aware change detection. With envId 5, passing 5 does nothing, and passing 7 stores 7
	 * and sets sync type 3. Passing null also counts as a change: it clears the field and sets
	 * sync type 3. Passing null onto a null field does nothing.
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
	public String getFrmName()
	{
		return frmName;
	}
	public void setFrmName(String value) 
	{
		frmName = value;
	}
	/**
	 * For String fields the test is String.equals, so case or whitespace differences count as
	 * changes: frmName "Main" followed by "main" stores the new value and sets sync type 3.
	 */
	public void setFrmNameCmp(String value) 
	{
		if (null != this.frmName)
  		 { 
  		  	if (!this.frmName.equals(value)) {
  		   	this.frmName = value;
  		   	this.setEntitySyncType(3);
  		  	}
  		 }
  		 else if (null != value)
  		 {
  		  this.frmName = value;
  		  this.setEntitySyncType(3);
  		 }
	}
	public String getFrmTitle()
	{
		return frmTitle;
	}
	public void setFrmTitle(String value) 
	{
		frmTitle = value;
	}
	public void setFrmTitleCmp(String value) 
	{
		if (null != this.frmTitle)
  		 { 
  		  	if (!this.frmTitle.equals(value)) {
  		   	this.frmTitle = value;
  		   	this.setEntitySyncType(3);
  		  	}
  		 }
  		 else if (null != value)
  		 {
  		  this.frmTitle = value;
  		  this.setEntitySyncType(3);
  		 }
	}
	public String getFrmDesc()
	{
		return frmDesc;
	}
	public void setFrmDesc(String value) 
	{
		frmDesc = value;
	}
	public void setFrmDescCmp(String value) 
	{
		if (null != this.frmDesc)
  		 { 
  		  	if (!this.frmDesc.equals(value)) {
  		   	this.frmDesc = value;
  		   	this.setEntitySyncType(3);
  		  	}
  		 }
  		 else if (null != value)
  		 {
  		  this.frmDesc = value;
  		  this.setEntitySyncType(3);
  		 }
	}
	public Integer getPrjId()
	{
		return prjId;
	}
	public void setPrjId(Integer value) 
	{
		prjId = value;
	}
	public void setPrjIdCmp(Integer value) 
	{
		if (null != this.prjId)
  		 { 
  		  	if (!this.prjId.equals(value)) {
  		   	this.prjId = value;
  		   	this.setEntitySyncType(3);
  		  	}
  		 }
  		 else if (null != value)
  		 {
  		  this.prjId = value;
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
	 * Overrides the BasicVo getter, so code handling this object as a BasicVo reads this class's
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
	 * Date.equals compares the millisecond instant, so passing a different Date object that holds
	 * the same time leaves regDate and the sync type unchanged.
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
	public Integer getFrmFiresAjax()
	{
		return frmFiresAjax;
	}
	public void setFrmFiresAjax(Integer value) 
	{
		frmFiresAjax = value;
	}
	public void setFrmFiresAjaxCmp(Integer value) 
	{
		if (null != this.frmFiresAjax)
  		 { 
  		  	if (!this.frmFiresAjax.equals(value)) {
  		   	this.frmFiresAjax = value;
  		   	this.setEntitySyncType(3);
  		  	}
  		 }
  		 else if (null != value)
  		 {
  		  this.frmFiresAjax = value;
  		  this.setEntitySyncType(3);
  		 }
	}
	public Integer getFrmUpdatedByAjax()
	{
		return frmUpdatedByAjax;
	}
	public void setFrmUpdatedByAjax(Integer value) 
	{
		frmUpdatedByAjax = value;
	}
	public void setFrmUpdatedByAjaxCmp(Integer value) 
	{
		if (null != this.frmUpdatedByAjax)
  		 { 
  		  	if (!this.frmUpdatedByAjax.equals(value)) {
  		   	this.frmUpdatedByAjax = value;
  		   	this.setEntitySyncType(3);
  		  	}
  		 }
  		 else if (null != value)
  		 {
  		  this.frmUpdatedByAjax = value;
  		  this.setEntitySyncType(3);
  		 }
	}
	public Integer getFrmAjaxReadonly()
	{
		return frmAjaxReadonly;
	}
	public void setFrmAjaxReadonly(Integer value) 
	{
		frmAjaxReadonly = value;
	}
	public void setFrmAjaxReadonlyCmp(Integer value) 
	{
		if (null != this.frmAjaxReadonly)
  		 { 
  		  	if (!this.frmAjaxReadonly.equals(value)) {
  		   	this.frmAjaxReadonly = value;
  		   	this.setEntitySyncType(3);
  		  	}
  		 }
  		 else if (null != value)
  		 {
  		  this.frmAjaxReadonly = value;
  		  this.setEntitySyncType(3);
  		 }
	}
	public Integer getFrmFather()
	{
		return frmFather;
	}
	public void setFrmFather(Integer value) 
	{
		frmFather = value;
	}
	public void setFrmFatherCmp(Integer value) 
	{
		if (null != this.frmFather)
  		 { 
  		  	if (!this.frmFather.equals(value)) {
  		   	this.frmFather = value;
  		   	this.setEntitySyncType(3);
  		  	}
  		 }
  		 else if (null != value)
  		 {
  		  this.frmFather = value;
  		  this.setEntitySyncType(3);
  		 }
	}
	public String getFrmFlags()
	{
		return frmFlags;
	}
	public void setFrmFlags(String value) 
	{
		frmFlags = value;
	}
	public void setFrmFlagsCmp(String value) 
	{
		if (null != this.frmFlags)
  		 { 
  		  	if (!this.frmFlags.equals(value)) {
  		   	this.frmFlags = value;
  		   	this.setEntitySyncType(3);
  		  	}
  		 }
  		 else if (null != value)
  		 {
  		  this.frmFlags = value;
  		  this.setEntitySyncType(3);
  		 }
	}
	public String getFrmUniqueId()
	{
		return frmUniqueId;
	}
	public void setFrmUniqueId(String value) 
	{
		frmUniqueId = value;
	}
	public void setFrmUniqueIdCmp(String value) 
	{
		if (null != this.frmUniqueId)
  		 { 
  		  	if (!this.frmUniqueId.equals(value)) {
  		   	this.frmUniqueId = value;
  		   	this.setEntitySyncType(3);
  		  	}
  		 }
  		 else if (null != value)
  		 {
  		  this.frmUniqueId = value;
  		  this.setEntitySyncType(3);
  		 }
	}

	/**
	 * Identity test on the key only: two forms with the same envId and frmId are equal even if
	 * their names, titles or registration data differ. A null or non-AbstractFormVo argument
	 * reaches the else branch and returns false.
	 */
	@Override
	public boolean equals(Object obj) {
		if ( obj instanceof AbstractFormVo)
		{
			AbstractFormVo cmp = (AbstractFormVo)obj;
			// The == test covers two nulls and the same boxed instance; otherwise equals runs on
			// this side's value. So envId 300 on both sides matches even when the Integer objects
			// differ, while null against 300 fails.
			if (! (this.getEnvId() == cmp.getEnvId() || this.getEnvId() != null && this.getEnvId().equals(cmp.getEnvId())) ) return false;
			if (! (this.getFrmId() == cmp.getFrmId() || this.getFrmId() != null && this.getFrmId().equals(cmp.getFrmId())) ) return false;
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Content comparison that starts with the key fields, then checks names, description, project,
	 * AJAX settings, parent, flags and unique id, and returns false at the first mismatch.
	 * regUser, regStatus, regDate and prjName are not compared, so two objects that differ only in
	 * those still report true.
	 */
	@Override
	public boolean isSame(Object obj) {
		if ( obj instanceof AbstractFormVo)
		{
			AbstractFormVo cmp = (AbstractFormVo)obj;
			if (! (this.getEnvId() == cmp.getEnvId() || this.getEnvId() != null && this.getEnvId().equals(cmp.getEnvId())) ) return false;
			if (! (this.getFrmId() == cmp.getFrmId() || this.getFrmId() != null && this.getFrmId().equals(cmp.getFrmId())) ) return false;
			if (! (this.getFrmName() == cmp.getFrmName() || this.getFrmName() != null && this.getFrmName().equals(cmp.getFrmName())) ) return false;
			if (! (this.getFrmTitle() == cmp.getFrmTitle() || this.getFrmTitle() != null && this.getFrmTitle().equals(cmp.getFrmTitle())) ) return false;
			if (! (this.getFrmDesc() == cmp.getFrmDesc() || this.getFrmDesc() != null && this.getFrmDesc().equals(cmp.getFrmDesc())) ) return false;
			if (! (this.getPrjId() == cmp.getPrjId() || this.getPrjId() != null && this.getPrjId().equals(cmp.getPrjId())) ) return false;
			if (! (this.getFrmFiresAjax() == cmp.getFrmFiresAjax() || this.getFrmFiresAjax() != null && this.getFrmFiresAjax().equals(cmp.getFrmFiresAjax())) ) return false;
			if (! (this.getFrmUpdatedByAjax() == cmp.getFrmUpdatedByAjax() || this.getFrmUpdatedByAjax() != null && this.getFrmUpdatedByAjax().equals(cmp.getFrmUpdatedByAjax())) ) return false;
			if (! (this.getFrmAjaxReadonly() == cmp.getFrmAjaxReadonly() || this.getFrmAjaxReadonly() != null && this.getFrmAjaxReadonly().equals(cmp.getFrmAjaxReadonly())) ) return false;
			if (! (this.getFrmFather() == cmp.getFrmFather() || this.getFrmFather() != null && this.getFrmFather().equals(cmp.getFrmFather())) ) return false;
			if (! (this.getFrmFlags() == cmp.getFrmFlags() || this.getFrmFlags() != null && this.getFrmFlags().equals(cmp.getFrmFlags())) ) return false;
			if (! (this.getFrmUniqueId() == cmp.getFrmUniqueId() || this.getFrmUniqueId() != null && this.getFrmUniqueId().equals(cmp.getFrmUniqueId())) ) return false;
			return true;
		}
		else
		{
			return false;
		}
	}

	
	
	/**
	 * prjName is a plain carried value: it has no Cmp setter, never changes the sync type and is
	 * left out of equals and isSame.
	 */
	public String getPrjName() {
		return prjName;
	}
    public void setPrjName(String value) {
    	this.prjName = value;
    }

}
