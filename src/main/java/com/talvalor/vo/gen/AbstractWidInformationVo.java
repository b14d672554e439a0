/*
 * Holds one information record keyed by envId, widId and widInfoType, with a description,
 * visibility value, order value and registration user and date. Most fields have two setters: the
 * plain one only assigns, while the Cmp one assigns only when the value differs from the stored
 * one and then calls setEntitySyncType(3) from BasicVo. Loading stored values with plain setters
 * and then applying edits through Cmp setters therefore marks the object only on a real change.
 * equals matches on the three key fields, and isSame also compares description, visibility and
 * order.
 */
package com.talvalor.vo.gen;

import java.util.Date;

public abstract class AbstractWidInformationVo extends BasicVo
{
	/**
	 * envId, widId and widInfoType are the only fields equals compares; the others matter only to
	 * isSame, or to neither comparison.
	 */
	private Integer		envId;
	private Integer		widId;
	private String  widInfoType;
	private String  widInfoDesc;
	private Integer  widInfoVisible;
	private Integer	widInfoOrder;
	private String  regUser;
	private Date    regDate;
	
	public Integer getWidId() {
		return widId;
	}
	public void setWidId(Integer widId) {
		this.widId = widId;
	}
	/**
	 * Null-aware change check: stored 5 and argument 5 do nothing. Stored 5 and argument 7, or
	 * stored 5 and argument null (Integer.equals(null) is false), replace the value and set the
	 * sync mark. With nothing stored, only a non-null argument is assigned and marked, so null
	 * over null stays silent.
	 */
	public void setWidIdCmp(Integer widId) {
	       if (this.widId != null)
	       {
	           if (!this.widId.equals(widId))
	           {
	                 this.widId = widId;               
	                 setEntitySyncType(3);
	           }
	        } else {
	              if (widId != null)
	              {
	                  this.widId = widId;
	                  setEntitySyncType(3);
	              }
	        }
	}
	public String getWidInfoType() {
		return widInfoType;
	}
	public void setWidInfoType(String widInfoType) {
		this.widInfoType = widInfoType;
				
	}
	/**
	 * String.equals is exact and case-sensitive, so stored 'abc' and argument 'ABC' count as a
	 * change and set the sync mark.
	 */
	public void setWidInfoTypeCmp(String widInfoType) {
	       if (this.widInfoType != null)
	       {
	           if (!this.widInfoType.equals(widInfoType))
	           {
	        	   this.widInfoType = widInfoType;
	                 setEntitySyncType(3);
	           }
	        } else {
	              if (widInfoType != null)
	              {
	            	  this.widInfoType = widInfoType;
	                  setEntitySyncType(3);
	              }
	        }
	}
	public String getWidInfoDesc() {
		return widInfoDesc;
	}
	public void setWidInfoDesc(String widInfoDesc) {
		this.widInfoDesc = widInfoDesc;
			
	}
	public void setWidInfoDescCmp(String widInfoDesc) {
	       if (this.widInfoDesc != null)
	       {
	           if (!this.widInfoDesc.equals(widInfoDesc))
	           {
	        	   this.widInfoDesc = widInfoDesc;
	                 setEntitySyncType(3);
	           }
	        } else {
	              if (widInfoDesc != null)
	              {
	            	  this.widInfoDesc = widInfoDesc;
	                  setEntitySyncType(3);
	              }
	        }
	}
	public Integer getWidInfoVisible() {
		return widInfoVisible;
	}
	public void setWidInfoVisible(Integer widInfoVisible) {
		this.widInfoVisible = widInfoVisible;
			
	}
	public void setWidInfoVisibleCmp(Integer widInfoVisible) {
	       if (this.widInfoVisible != null)
	       {
	           if (!this.widInfoVisible.equals(widInfoVisible))
	           {
	        	   this.widInfoVisible = widInfoVisible;
	                 setEntitySyncType(3);
	           }
	        } else {
	              if (widInfoVisible != null)
	              {
	            	  this.widInfoVisible = widInfoVisible;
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
	       if (this.regUser != null)
	       {
	           if (!this.regUser.equals(regUser))
	           {
	        	   this.regUser = regUser;
	                 setEntitySyncType(3);
	           }
	        } else {
	              if (regUser != null)
	              {
	            	  this.regUser = regUser;
	                  setEntitySyncType(3);
	              }
	        }
	}
	public Date getRegDate() {
		return regDate;
	}
	public void setRegDate(Date regDate) {
		this.regDate = regDate;
			
	}
	/**
	 * Date.equals compares millisecond instants, so a different Date object holding the same
	 * instant is not a change and leaves the sync mark alone.
	 */
	public void setRegDateCmp(Date regDate) {
	       if (this.regDate != null)
	       {
	           if (!this.regDate.equals(regDate))
	           {
	        	   this.regDate = regDate;
	                 setEntitySyncType(3);
	           }
	        } else {
	              if (regDate != null)
	              {
	            	  this.regDate = regDate;
	                  setEntitySyncType(3);
	              }
	        }
	}
	/**
	 * Each test fails only when the references differ and this side is null or unequal. Two nulls
	 * or one shared instance pass, while null against a value fails in either direction. Because
	 * the check is instanceof, objects of different subclasses can match. Changing a key field
	 * through any setter changes what this object equals.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof AbstractWidInformationVo)
		{
			AbstractWidInformationVo vo = (AbstractWidInformationVo)obj;
			if  (this.getEnvId() != vo.getEnvId() && (this.getEnvId()== null || (this.getEnvId() != null && !this.getEnvId().equals(vo.getEnvId()))))
				return false;
			if  (this.getWidId() != vo.getWidId() && (this.getWidId()== null || (this.getWidId() != null && !this.getWidId().equals(vo.getWidId()))))
				return false;
			if  (this.getWidInfoType() != vo.getWidInfoType() && (this.getWidInfoType()== null || (this.getWidInfoType() != null && !this.getWidInfoType().equals(vo.getWidInfoType()))))
				return false;
			return true;
		}
		return false;
	}
	/**
	 * Uses the same null-safe test over the key plus widInfoDesc, widInfoVisible and widInfoOrder.
	 * regUser and regDate are never compared, so objects differing only in registration data count
	 * as the same here.
	 */
	@Override
	public boolean isSame(Object obj) {
		if (obj instanceof AbstractWidInformationVo)
		{
			AbstractWidInformationVo vo = (AbstractWidInformationVo)obj;
			if  (this.getEnvId() != vo.getEnvId() && (this.getEnvId()== null || (this.getEnvId() != null && !this.getEnvId().equals(vo.getEnvId()))))
				return false;
			if  (this.getWidId() != vo.getWidId() && (this.getWidId()== null || (this.getWidId() != null && !this.getWidId().equals(vo.getWidId()))))
				return false;
			if  (this.getWidInfoType() != vo.getWidInfoType() && (this.getWidInfoType()== null || (this.getWidInfoType() != null && !this.getWidInfoType().equals(vo.getWidInfoType()))))
				return false;
			if  (this.getWidInfoDesc() != vo.getWidInfoDesc() && (this.getWidInfoDesc()== null || (this.getWidInfoDesc() != null && !this.getWidInfoDesc().equals(vo.getWidInfoDesc()))))
				return false;
			if  (this.getWidInfoVisible() != vo.getWidInfoVisible() && (this.getWidInfoVisible()== null || (this.getWidInfoVisible() != null && !this.getWidInfoVisible().equals(vo.getWidInfoVisible()))))
				return false;
			if  (this.getWidInfoOrder() != vo.getWidInfoOrder() && (this.getWidInfoOrder()== null || (this.getWidInfoOrder() != null && !this.getWidInfoOrder().equals(vo.getWidInfoOrder()))))
				return false;
			return true;
		}
		return false;
	}
	/**
	 * widInfoOrder and envId have only plain setters, so changing them never calls
	 * setEntitySyncType even though isSame compares both.
	 */
	public Integer getWidInfoOrder() {
		return widInfoOrder;
	}
	public void setWidInfoOrder(Integer widInfoOrder) {
		this.widInfoOrder = widInfoOrder;
	}
	public Integer getEnvId() {
		return envId;
	}
	public void setEnvId(Integer envId) {
		this.envId = envId;
	}
	 
}
