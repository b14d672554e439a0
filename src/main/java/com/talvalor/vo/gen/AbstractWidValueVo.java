/*
 * Carries an environment id, a wid id, a numeric value, an action string and a registration date,
 * with Cmp setters for widId, widValue and regDate that call setEntitySyncType(3) only on a real
 * change. equals keys on envId, widId and regDate, while isSame swaps regDate for widValue, so two
 * objects can be equal yet not the same, or the same yet not equal. execAction takes part in no
 * comparison and has no Cmp setter.
 */
package com.talvalor.vo.gen;

import java.util.Date;

/*Do not change below lines(unique key AbstractWidValueVo)*/
@SuppressWarnings("serial")
public abstract class AbstractWidValueVo extends BasicVo{
	
	private Integer envId;
	private Integer widId;
	private Double widValue;
	private String execAction;
	private Date regDate;

	public Integer getWidId()	{	return widId; }
	public Double getWidValue()	{	return widValue; }
	public Date getRegDate()	{	return regDate; }

	public void setWidId(Integer pWidId)	{	this.widId = pWidId; }

	public void setWidIdCmp(Integer pWidId)	{ 
		if(this.widId != null) {
			if(!this.widId.equals(pWidId)) {
				this.widId = pWidId;
				setEntitySyncType(3);
			}
		} else {
			if(pWidId != null) {
				this.widId = pWidId;
				setEntitySyncType(3);
			}
		}
	}
	public void setWidValue(Double pWidValue)	{	this.widValue = pWidValue; }
	/**
	 * Double.equals compares bit patterns, so replacing 0.0 with -0.0 counts as a change and marks
	 * the object, while NaN over NaN does not.
	 */
	public void setWidValueCmp(Double pWidValue)	{ 
		if(this.widValue != null) {
			if(!this.widValue.equals(pWidValue)) {
				this.widValue = pWidValue;
				setEntitySyncType(3);
			}
		} else {
			if(pWidValue != null) {
				this.widValue = pWidValue;
				setEntitySyncType(3);
			}
		}
	}
	public void setRegDate(Date pRegDate)	{	this.regDate = pRegDate; }
	public void setRegDateCmp(Date pRegDate)	{ 
		if(this.regDate != null) {
			if(!this.regDate.equals(pRegDate)) {
				this.regDate = pRegDate;
				setEntitySyncType(3);
			}
		} else {
			if(pRegDate != null) {
				this.regDate = pRegDate;
				setEntitySyncType(3);
			}
		}
	}

	public boolean equals(Object obj) 
	{
	    if (obj instanceof AbstractWidValueVo) {
	    	AbstractWidValueVo castObj = (AbstractWidValueVo)obj;
			if(this.getEnvId() != castObj.getEnvId() && (this.getEnvId() == null || !(this.getEnvId() != null && this.getEnvId().equals(castObj.getEnvId())))){  			
	    		return false;
			}
			if(this.getWidId() != castObj.getWidId() && (this.getWidId() == null || !(this.getWidId() != null && this.getWidId().equals(castObj.getWidId())))){  			
	    		return false;
			}
			// Date.equals compares millisecond instants, so dates one millisecond apart make
			// otherwise matching objects unequal.
			if(this.getRegDate() != castObj.getRegDate() && (this.getRegDate() == null || !(this.getRegDate() != null && this.getRegDate().equals(castObj.getRegDate())))){  			
	    		return false;
			}
	    	return true;
	    }
	    return false;
	}

	public boolean isSame(Object obj)
	{
	    if (obj instanceof AbstractWidValueVo) {
	    	AbstractWidValueVo castObj = (AbstractWidValueVo)obj;
			if(this.getEnvId() != castObj.getEnvId() && (this.getEnvId() == null || !(this.getEnvId() != null && this.getEnvId().equals(castObj.getEnvId())))){  			
	    		return false;
			}
			if(this.getWidId() != castObj.getWidId() && (this.getWidId() == null || !(this.getWidId() != null && this.getWidId().equals(castObj.getWidId())))){  			
	    		return false;
			}
			// regDate is not checked here, so objects with the same ids and value but different
			// dates are the same without being equal.
			if(this.getWidValue() != castObj.getWidValue() && (this.getWidValue() == null || !(this.getWidValue() != null && this.getWidValue().equals(castObj.getWidValue())))){  			
	    		return false;
			}
	    	return true;
	    }
	    return false;
	}

public String getExecAction() {
	return execAction;
}

/**
 * Plain assignment; changing execAction never calls setEntitySyncType.
 */
public void setExecAction(String execAction) {
	this.execAction = execAction;
}

public Integer getEnvId() {
	return envId;
}

public void setEnvId(Integer envId) {
	this.envId = envId;
}
}
