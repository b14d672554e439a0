/*
 * Holds one record of an envId, a widId and a qryColId, with qryColType, qryColName and
 * qryColValue strings. Apart from envId, each field has a plain setter that only assigns, and a
 * Cmp setter that assigns and calls setEntitySyncType(3) from BasicVo only when the value differs
 * under null-aware equals. equals identifies a record by envId, widId and qryColId, while isSame
 * also compares the three strings. An edited qryColValue therefore keeps two objects equal but not
 * the same.
 */
package com.talvalor.vo.gen;

public abstract class AbstractWidQryFilterVo extends BasicVo
{
	/**
	 * envId, widId and qryColId form the key compared by equals.
	 */
	private Integer		envId;
	private Integer		widId;
	private Integer		qryColId;
	private String		qryColType;
	private String      qryColName;
	private String      qryColValue;
	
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
	public Integer getQryColId() {
		return qryColId;
	}
	public void setQryColId(Integer qryColId) {
		this.qryColId = qryColId;
	}
	/**
	 * Stored 2 with argument 2 does nothing. Stored 2 with argument 9, or with null, replaces the
	 * value and sets the sync mark. With nothing stored, only a non-null argument is assigned and
	 * marked.
	 */
	public void setQryColIdCmp(Integer qryColId) {
	       if (this.qryColId != null)
	       {
	           if (!this.qryColId.equals(qryColId))
	           {
	        	   this.qryColId = qryColId;
	                 setEntitySyncType(3);
	           }
	        } else {
	              if (qryColId != null)
	              {
	            	  this.qryColId = qryColId;
	                  setEntitySyncType(3);
	              }
	        }
	}
	public String getQryColType() {
		return qryColType;
	}
	public void setQryColType(String qryColType) {
		this.qryColType = qryColType;
	}
	public void setQryColTypeCmp(String qryColType) {
	       if (this.qryColType != null)
	       {
	           if (!this.qryColType.equals(qryColType))
	           {
	        	   this.qryColType = qryColType;
	                 setEntitySyncType(3);
	           }
	        } else {
	              if (qryColType != null)
	              {
	            	  this.qryColType = qryColType;
	                  setEntitySyncType(3);
	              }
	        }
	}
	public String getQryColName() {
		return qryColName;
	}
	public void setQryColName(String qryColName) {
		this.qryColName = qryColName;
	}
	public void setQryColNameCmp(String qryColName) {
	       if (this.qryColName != null)
	       {
	           if (!this.qryColName.equals(qryColName))
	           {
	        	   this.qryColName = qryColName;
	                 setEntitySyncType(3);
	           }
	        } else {
	              if (qryColName != null)
	              {
	            	  this.qryColName = qryColName;
	                  setEntitySyncType(3);
	              }
	        }
	}
	public String getQryColValue() {
		return qryColValue;
	}
	public void setQryColValue(String propValue) {
		this.qryColValue = propValue;
	}
	/**
	 * Exact String.equals: stored 'x' with argument 'x ' counts as a change because of the
	 * trailing space, so the value is replaced and marked.
	 */
	public void setQryColValueCmp(String propValue) {
	       if (this.qryColValue != null)
	       {
	           if (!this.qryColValue.equals(propValue))
	           {
	        	   this.qryColValue = propValue;
	                 setEntitySyncType(3);
	           }
	        } else {
	              if (propValue != null)
	              {
	            	  this.qryColValue = propValue;
	                  setEntitySyncType(3);
	              }
	        }
	}
	/**
	 * Each key field passes when both sides are null or equal, and fails when only one side is
	 * null. qryColType, qryColName and qryColValue are ignored.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof AbstractWidQryFilterVo)
		{
			AbstractWidQryFilterVo vo = (AbstractWidQryFilterVo)obj;
			if  (this.getEnvId() != vo.getEnvId() && (this.getEnvId()== null || (this.getEnvId() != null && !this.getEnvId().equals(vo.getEnvId()))))
				return false;
			if  (this.getWidId() != vo.getWidId() && (this.getWidId()== null || (this.getWidId() != null && !this.getWidId().equals(vo.getWidId()))))
				return false;
			if  (this.getQryColId() != vo.getQryColId() && (this.getQryColId()== null || (this.getQryColId() != null && !this.getQryColId().equals(vo.getQryColId()))))
				return false;
			return true;
		}
		return false;
	}
	/**
	 * Same test over the key plus qryColType, qryColName and qryColValue.
	 */
	@Override
	public boolean isSame(Object obj) {
		if (obj instanceof AbstractWidQryFilterVo)
		{
			AbstractWidQryFilterVo vo = (AbstractWidQryFilterVo)obj;
			if  (this.getEnvId() != vo.getEnvId() && (this.getEnvId()== null || (this.getEnvId() != null && !this.getEnvId().equals(vo.getEnvId()))))
				return false;
			if  (this.getWidId() != vo.getWidId() && (this.getWidId()== null || (this.getWidId() != null && !this.getWidId().equals(vo.getWidId()))))
				return false;
			if  (this.getQryColId() != vo.getQryColId() && (this.getQryColId()== null || (this.getQryColId() != null && !this.getQryColId().equals(vo.getQryColId()))))
				return false;
			if  (this.getQryColType() != vo.getQryColType() && (this.getQryColType()== null || (this.getQryColType() != null && !this.getQryColType().equals(vo.getQryColType()))))
				return false;
			if  (this.getQryColName() != vo.getQryColName() && (this.getQryColName()== null || (this.getQryColName() != null && !this.getQryColName().equals(vo.getQryColName()))))
				return false;
			if  (this.getQryColValue() != vo.getQryColValue() && (this.getQryColValue()== null || (this.getQryColValue() != null && !this.getQryColValue().equals(vo.getQryColValue()))))
				return false;
			return true;
		}
		return false;
	}
	public Integer getEnvId() {
		return envId;
	}
	/**
	 * Because this is the only envId setter, a new envId changes what this record equals while
	 * leaving the sync mark as it was.
	 */
	public void setEnvId(Integer envId) {
		this.envId = envId;
	}
	 
}
