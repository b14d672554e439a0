/*
 * Holds one property entry: a string propId and a string propValue tied to a dshId and a widId.
 * Each of the four fields has a plain setter that only assigns, and a Cmp setter that assigns and
 * calls setEntitySyncType(3) from BasicVo only when the value differs under null-aware equals.
 * equals identifies an entry by dshId, widId and propId, and isSame also requires an equal
 * propValue. An edited value therefore leaves two objects equal but not the same.
 */
package com.talvalor.vo.gen;

public abstract class AbstractWidPropertiesVo extends BasicVo
{
	private Integer		dshId;
	private Integer		widId;
	private String		propId;
	private String  	propValue;
	
	public Integer getDshId() {
		return dshId;
	}
	public void setDshId(Integer dshId) {
		this.dshId = dshId;
	}
	public void setDshIdCmp(Integer dshId) {
	       if (this.dshId != null)
	       {
	           if (!this.dshId.equals(dshId))
	           {
	        	   this.dshId = dshId;
	                 setEntitySyncType(3);
	           }
	        } else {
	              if (dshId != null)
	              {
	            	  this.dshId = dshId;
	                  setEntitySyncType(3);
	              }
	        }
	}
	public Integer getWidId() {
		return widId;
	}
	public void setWidId(Integer widId) {
		this.widId = widId;
	}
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
	public String getPropId() {
		return propId;
	}
	public void setPropId(String propId) {
		this.propId = propId;
	}
	/**
	 * propId is part of the equals key, so changing it through either setter changes which entries
	 * this one equals.
	 */
	public void setPropIdCmp(String propId) {
	       if (this.propId != null)
	       {
	           if (!this.propId.equals(propId))
	           {
	        	   this.propId = propId;
	                 setEntitySyncType(3);
	           }
	        } else {
	              if (propId != null)
	              {
	            	  this.propId = propId;
	                  setEntitySyncType(3);
	              }
	        }
	}
	public String getPropValue() {
		return propValue;
	}
	public void setPropValue(String propValue) {
		this.propValue = propValue;
	}
	/**
	 * String.equals is exact. Stored 'on' with argument 'On' replaces the value and sets the sync
	 * mark. Stored null with argument null does nothing. Stored 'on' with argument null clears it
	 * and marks the change.
	 */
	public void setPropValueCmp(String propValue) {
	       if (this.propValue != null)
	       {
	           if (!this.propValue.equals(propValue))
	           {
	        	   this.propValue = propValue;
	                 setEntitySyncType(3);
	           }
	        } else {
	              if (propValue != null)
	              {
	            	  this.propValue = propValue;
	                  setEntitySyncType(3);
	              }
	        }
	}
	/**
	 * Null-safe per field: two nulls pass, and null against a value fails in either direction.
	 * propValue is ignored, so entries differing only in value are equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof AbstractWidPropertiesVo)
		{
			AbstractWidPropertiesVo vo = (AbstractWidPropertiesVo)obj;
			if  (this.getDshId() != vo.getDshId() && (this.getDshId()== null || (this.getDshId() != null && !this.getDshId().equals(vo.getDshId()))))
				return false;
			if  (this.getWidId() != vo.getWidId() && (this.getWidId()== null || (this.getWidId() != null && !this.getWidId().equals(vo.getWidId()))))
				return false;
			if  (this.getPropId() != vo.getPropId() && (this.getPropId()== null || (this.getPropId() != null && !this.getPropId().equals(vo.getPropId()))))
				return false;
			return true;
		}
		return false;
	}
	
	/**
	 * Same key test plus propValue, which is the only field separating isSame from equals.
	 */
	@Override
	public boolean isSame(Object obj) {
		if (obj instanceof AbstractWidPropertiesVo)
		{
			AbstractWidPropertiesVo vo = (AbstractWidPropertiesVo)obj;
			if  (this.getDshId() != vo.getDshId() && (this.getDshId()== null || (this.getDshId() != null && !this.getDshId().equals(vo.getDshId()))))
				return false;
			if  (this.getWidId() != vo.getWidId() && (this.getWidId()== null || (this.getWidId() != null && !this.getWidId().equals(vo.getWidId()))))
				return false;
			if  (this.getPropId() != vo.getPropId() && (this.getPropId()== null || (this.getPropId() != null && !this.getPropId().equals(vo.getPropId()))))
				return false;
			if  (this.getPropValue() != vo.getPropValue() && (this.getPropValue()== null || (this.getPropValue() != null && !this.getPropValue().equals(vo.getPropValue()))))
				return false;
			return true;
		}
		return false;
	}
	 
}
