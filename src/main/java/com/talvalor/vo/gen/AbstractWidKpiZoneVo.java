/*
 * Holds one zone record: the Double values widZneMin and widZneMax, name, description and colour
 * strings, an alpha and a repeat count, two Integer ids, a parameter name, and registration user
 * and date. Plain setters only assign. The Cmp setters assign only when the new value differs from
 * the stored one under null-aware equals, and then call setEntitySyncType(3) from BasicVo, so a
 * change applied through them marks the object. equals matches on envId, widId, widZneMin,
 * widZneMax, widZneBusClaId and widZneParBndId, while isSame compares every field except regUser
 * and regDate.
 */
package com.talvalor.vo.gen;

import java.util.Date;

public abstract class AbstractWidKpiZoneVo extends BasicVo
{
	private Integer		envId;
	private Integer		widId;
	private String		widZneName;
	private String      widZneDesc;
	/**
	 * These are boxed, so null means unset, and every comparison below goes through Double.equals,
	 * never numeric ==.
	 */
	private Double      widZneMin;
	private Double      widZneMax;
	private String      widZneColor;
	private Integer     widZneBusClaId;
	private String     widZneParName;
 	private Integer      widZneParBndId;
 	private Integer     widZneRepTimes;
 	private Integer     widZneAlpha;
    private String  	regUser;
	private Date    	regDate;
	
	public Integer getWidId() {
		return widId;
	}
	public void setWidId(Integer widId) {
		this.widId = widId;
	}
	/**
	 * Stored 12 and argument 12 leave everything alone. Stored 12 and argument 13, or stored 12
	 * and argument null, replace the value and set the sync mark. With nothing stored, only a
	 * non-null argument is assigned.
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
	public String getWidZneName() {
		return widZneName;
	}
	public void setWidZneName(String widZneName) {
		this.widZneName = widZneName;
	}
	public void setWidZneNameCmp(String widZneName) {
	       if (this.widZneName != null)
	       {
	           if (!this.widZneName.equals(widZneName))
	           {
	        	   this.widZneName = widZneName;
	                 setEntitySyncType(3);
	           }
	        } else {
	              if (widZneName != null)
	              {
	            	  this.widZneName = widZneName;
	                  setEntitySyncType(3);
	              }
	        }
	}
	public String getWidZneDesc() {
		return widZneDesc;
	}
	public void setWidZneDesc(String widZneDesc) {
		this.widZneDesc = widZneDesc;
	}
	public void setWidZneDescCmp(String widZneDesc) {
	       if (this.widZneDesc != null)
	       {
	           if (!this.widZneDesc.equals(widZneDesc))
	           {
	        	   this.widZneDesc = widZneDesc;
	                 setEntitySyncType(3);
	           }
	        } else {
	              if (widZneDesc != null)
	              {
	            	  this.widZneDesc = widZneDesc;
	                  setEntitySyncType(3);
	              }
	        }
	}
	public Double getWidZneMin() {
		return widZneMin;
	}
	public void setWidZneMin(Double widZneMin) {
		this.widZneMin = widZneMin;
	}
	/**
	 * Double.equals compares bit patterns rather than numeric value. Stored 0.0 with argument -0.0
	 * counts as a change and sets the sync mark, while stored NaN with argument NaN counts as
	 * equal and does nothing. A null argument against a stored value clears it and marks the
	 * change.
	 */
	public void setWidZneMinCmp(Double widZneMin) {
	       if (this.widZneMin != null)
	       {
	           if (!this.widZneMin.equals(widZneMin))
	           {
	        	   this.widZneMin = widZneMin;
	                 setEntitySyncType(3);
	           }
	        } else {
	              if (widZneMin != null)
	              {
	            	  this.widZneMin = widZneMin;
	                  setEntitySyncType(3);
	              }
	        }
	}
	public Double getWidZneMax() {
		return widZneMax;
	}
	public void setWidZneMax(Double widZneMax) {
		this.widZneMax = widZneMax;
	}
	/**
	 * Same rule as widZneMinCmp. Nothing here compares the two values, so a caller can store a
	 * widZneMax below widZneMin.
	 */
	public void setWidZneMaxCmp(Double widZneMax) {
	       if (this.widZneMax != null)
	       {
	           if (!this.widZneMax.equals(widZneMax))
	           {
	        	   this.widZneMax = widZneMax;
	                 setEntitySyncType(3);
	           }
	        } else {
	              if (widZneMax != null)
	              {
	            	  this.widZneMax = widZneMax;
	                  setEntitySyncType(3);
	              }
	        }
	}
	public String getWidZneColor() {
		return widZneColor;
	}
	public void setWidZneColor(String widZneColor) {
		this.widZneColor = widZneColor;
	}
	/**
	 * The colour string is compared exactly: stored 'abc' and argument 'ABC' differ, so the value
	 * is replaced and the sync mark set.
	 */
	public void setWidZneColorCmp(String widZneColor) {
	       if (this.widZneColor != null)
	       {
	           if (!this.widZneColor.equals(widZneColor))
	           {
	        	   this.widZneColor = widZneColor;
	                 setEntitySyncType(3);
	           }
	        } else {
	              if (widZneColor != null)
	              {
	            	  this.widZneColor = widZneColor;
	                  setEntitySyncType(3);
	              }
	        }
	}
	public Integer getWidZneBusClaId() {
		return widZneBusClaId;
	}
	public void setWidZneBusClaId(Integer widZneButClaId) {
		this.widZneBusClaId = widZneButClaId;
	}
	/**
	 * Compares against the stored widZneBusClaId through Integer.equals, so two separately boxed
	 * 500 values count as equal and nothing is marked.
	 */
	public void setWidZneBusClaIdCmp(Integer widZneButClaId) {
	       if (this.widZneBusClaId != null)
	       {
	           if (!this.widZneBusClaId.equals(widZneButClaId))
	           {
	        	   this.widZneBusClaId = widZneButClaId;
	                 setEntitySyncType(3);
	           }
	        } else {
	              if (widZneButClaId != null)
	              {
	            	  this.widZneBusClaId = widZneButClaId;
	                  setEntitySyncType(3);
	              }
	        }
	}
	public String getWidZneParName() {
		return widZneParName;
	}
	public void setWidZneParName(String widZneParName) {
		this.widZneParName = widZneParName;
	}
	public void setWidZneParNameCmp(String widZneParName) {
	       if (this.widZneParName != null)
	       {
	           if (!this.widZneParName.equals(widZneParName))
	           {
	        	   this.widZneParName = widZneParName;
	                 setEntitySyncType(3);
	           }
	        } else {
	              if (widZneParName != null)
	              {
	            	  this.widZneParName = widZneParName;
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
	 * Date.equals compares millisecond instants, so another Date at the same instant is no change.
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
	 * Two records with matching envId and widId are equal only if widZneMin, widZneMax,
	 * widZneBusClaId and widZneParBndId also match; names, colours, alpha and repeat count do not
	 * affect the result. The Double fields use Double.equals here too, so a record holding 0.0 and
	 * one holding -0.0 are not equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof AbstractWidKpiZoneVo)
		{
			AbstractWidKpiZoneVo vo = (AbstractWidKpiZoneVo)obj;
			// Trace: this 1000 and other 1000 from separate boxes may differ by reference, so
			// Integer.equals decides and they match. This null and other 7 fail on the null check.
			// This 7 and other null fail because Integer.equals(null) is false. Both null pass on
			// the reference test.
			if  (this.getEnvId() != vo.getEnvId() && (this.getEnvId()== null || (this.getEnvId() != null && !this.getEnvId().equals(vo.getEnvId()))))
				return false;
			if  (this.getWidId() != vo.getWidId() && (this.getWidId()== null || (this.getWidId() != null && !this.getWidId().equals(vo.getWidId()))))
				return false;
			if  (this.getWidZneMin() != vo.getWidZneMin() && (this.getWidZneMin()== null || (this.getWidZneMin() != null && !this.getWidZneMin().equals(vo.getWidZneMin()))))
				return false;
			if  (this.getWidZneMax() != vo.getWidZneMax() && (this.getWidZneMax()== null || (this.getWidZneMax() != null && !this.getWidZneMax().equals(vo.getWidZneMax()))))
				return false;
			if  (this.getWidZneBusClaId() != vo.getWidZneBusClaId() && (this.getWidZneBusClaId()== null || (this.getWidZneBusClaId() != null && !this.getWidZneBusClaId().equals(vo.getWidZneBusClaId()))))
				return false;
			if  (this.getWidZneParBndId() != vo.getWidZneParBndId() && (this.getWidZneParBndId()== null || (this.getWidZneParBndId() != null && !this.getWidZneParBndId().equals(vo.getWidZneParBndId()))))
				return false;
			return true;
		}
		return false;
	}
	/**
	 * Compares all twelve fields other than regUser and regDate with the same null-safe test.
	 * Objects that are equal can therefore still differ here, for instance by widZneColor.
	 */
	@Override
	public boolean isSame(Object obj) {
		if (obj instanceof AbstractWidKpiZoneVo)
		{
			AbstractWidKpiZoneVo vo = (AbstractWidKpiZoneVo)obj;
			if  (this.getEnvId() != vo.getEnvId() && (this.getEnvId()== null || (this.getEnvId() != null && !this.getEnvId().equals(vo.getEnvId()))))
				return false;
			if  (this.getWidId() != vo.getWidId() && (this.getWidId()== null || (this.getWidId() != null && !this.getWidId().equals(vo.getWidId()))))
				return false;
			if  (this.getWidZneName() != vo.getWidZneName() && (this.getWidZneName()== null || (this.getWidZneName() != null && !this.getWidZneName().equals(vo.getWidZneName()))))
				return false;
			if  (this.getWidZneDesc() != vo.getWidZneDesc() && (this.getWidZneDesc()== null || (this.getWidZneDesc() != null && !this.getWidZneDesc().equals(vo.getWidZneDesc()))))
				return false;
			if  (this.getWidZneMin() != vo.getWidZneMin() && (this.getWidZneMin()== null || (this.getWidZneMin() != null && !this.getWidZneMin().equals(vo.getWidZneMin()))))
				return false;
			if  (this.getWidZneMax() != vo.getWidZneMax() && (this.getWidZneMax()== null || (this.getWidZneMax() != null && !this.getWidZneMax().equals(vo.getWidZneMax()))))
				return false;
			if  (this.getWidZneColor() != vo.getWidZneColor() && (this.getWidZneColor()== null || (this.getWidZneColor() != null && !this.getWidZneColor().equals(vo.getWidZneColor()))))
				return false;
			if  (this.getWidZneBusClaId() != vo.getWidZneBusClaId() && (this.getWidZneBusClaId()== null || (this.getWidZneBusClaId() != null && !this.getWidZneBusClaId().equals(vo.getWidZneBusClaId()))))
				return false;
			if  (this.getWidZneParName() != vo.getWidZneParName() && (this.getWidZneParName()== null || (this.getWidZneParName() != null && !this.getWidZneParName().equals(vo.getWidZneParName()))))
				return false;
			if  (this.getWidZneRepTimes() != vo.getWidZneRepTimes() && (this.getWidZneRepTimes()== null || (this.getWidZneRepTimes() != null && !this.getWidZneRepTimes().equals(vo.getWidZneRepTimes()))))
				return false;
			if  (this.getWidZneParBndId() != vo.getWidZneParBndId() && (this.getWidZneParBndId()== null || (this.getWidZneParBndId() != null && !this.getWidZneParBndId().equals(vo.getWidZneParBndId()))))
				return false;
			if  (this.getWidZneAlpha() != vo.getWidZneAlpha() && (this.getWidZneAlpha()== null || (this.getWidZneAlpha() != null && !this.getWidZneAlpha().equals(vo.getWidZneAlpha()))))
				return false;
			return true;
		}
		return false;
	}
	/**
	 * widZneParBndId has only a plain setter, so changing it never sets the sync mark, even though
	 * both equals and isSame compare it.
	 */
	public Integer getWidZneParBndId() {
		return widZneParBndId;
	}
	public void setWidZneParBndId(Integer widZneParBndId) {
		this.widZneParBndId = widZneParBndId;
	}
	public Integer getWidZneRepTimes() {
		return widZneRepTimes;
	}
	public void setWidZneRepTimes(Integer widZneRepTimes) {
		this.widZneRepTimes = widZneRepTimes;
	}
	/**
	 * Stored 3 and argument 4 replace the count and set the sync mark; stored null and argument
	 * null leave both alone.
	 */
	public void setWidZneRepTimesCmp(Integer widZneRepTimes) {
	       if (this.widZneRepTimes != null)
	       {
	           if (!this.widZneRepTimes.equals(widZneRepTimes))
	           {
	        	   this.widZneRepTimes = widZneRepTimes;
	                 setEntitySyncType(3);
	           }
	        } else {
	              if (widZneRepTimes != null)
	              {
	            	  this.widZneRepTimes = widZneRepTimes;
	                  setEntitySyncType(3);
	              }
	        }
	}
	public Integer getWidZneAlpha() {
		return widZneAlpha;
	}
	public void setWidZneAlpha(Integer widZneAlpha) {
		this.widZneAlpha = widZneAlpha;
	}
	/**
	 * No range is checked: any differing Integer, negative included, is stored and marked.
	 */
	public void setWidZneAlphaCmp(Integer widZneAlpha) {
	       if (this.widZneAlpha != null)
	       {
	           if (!this.widZneAlpha.equals(widZneAlpha))
	           {
	        	   this.widZneAlpha = widZneAlpha;
	                 setEntitySyncType(3);
	           }
	        } else {
	              if (widZneAlpha != null)
	              {
	            	  this.widZneAlpha = widZneAlpha;
	                  setEntitySyncType(3);
	              }
	        }
	}
	/**
	 * envId has no Cmp setter, so setting it never marks the object, though equals and isSame both
	 * compare it.
	 */
	public Integer getEnvId() {
		return envId;
	}
	public void setEnvId(Integer envId) {
		this.envId = envId;
	}
		 
}
