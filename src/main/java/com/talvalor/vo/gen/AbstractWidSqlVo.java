/*
 * Holds an environment id, a wid id, a part number, a SQL text, a connection id and a registering
 * user and date. Each field but envId has a plain setter and a Cmp setter, and the Cmp setter
 * calls the inherited setEntitySyncType(3) only when the stored value actually changes. equals
 * treats two objects as equal when envId, widId and widSqlPart match, while isSame also requires
 * widSqlSent and dbConId to match. Neither method looks at regUser or regDate, and every
 * comparison uses the same null-safe test, so two nulls count as equal.
 */
package com.talvalor.vo.gen;

import java.util.Date;

/*Do not change below lines(unique key AbstractWidSqlVo)*/
@SuppressWarnings("serial")
public abstract class AbstractWidSqlVo extends BasicVo{
	
	/**
	 * envId has no Cmp setter, so changing it through setEnvId never calls setEntitySyncType.
	 */
	private Integer envId;
	private Integer widId;
	private Integer widSqlPart;
	private String widSqlSent;
	private Integer dbConId;
	private String regUser;
	private Date regDate;

	/*getters*/
	public Integer getWidId()	{	return widId; }
	public Integer getWidSqlPart()	{	return widSqlPart; }
	public String getWidSqlSent()	{	return widSqlSent; }
	public Integer getDbConId()	{	return dbConId; }
	public String getRegUser()	{	return regUser; }
	public Date getRegDate()	{	return regDate; }
	/*getters*/

	/*setters*//*@return void type*/
	public void setWidId(Integer pWidId)	{	this.widId = pWidId; }
	/*setter compared with existing object*/
	public void setWidIdCmp(Integer pWidId)	{ 
		// A non-null stored value defers to equals, and a null argument is unequal, so clearing 5
		// to null assigns and marks. A null stored value is replaced only by a non-null argument,
		// so null over null leaves the sync type untouched.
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
	public void setWidSqlPart(Integer pWidSqlPart)	{	this.widSqlPart = pWidSqlPart; }
	/*setter compared with existing object*/
	public void setWidSqlPartCmp(Integer pWidSqlPart)	{ 
		if(this.widSqlPart != null) {
			if(!this.widSqlPart.equals(pWidSqlPart)) {
				this.widSqlPart = pWidSqlPart;
				setEntitySyncType(3);
			}
		} else {
			if(pWidSqlPart != null) {
				this.widSqlPart = pWidSqlPart;
				setEntitySyncType(3);
			}
		}
	}
	public void setWidSqlSent(String pWidSqlSent)	{	this.widSqlSent = pWidSqlSent; }
	/*setter compared with existing object*/
	public void setWidSqlSentCmp(String pWidSqlSent)	{ 
		if(this.widSqlSent != null) {
			if(!this.widSqlSent.equals(pWidSqlSent)) {
				this.widSqlSent = pWidSqlSent;
				setEntitySyncType(3);
			}
		} else {
			if(pWidSqlSent != null) {
				this.widSqlSent = pWidSqlSent;
				setEntitySyncType(3);
			}
		}
	}
	public void setDbConId(Integer pDbConId)	{	this.dbConId = pDbConId; }
	/*setter compared with existing object*/
	public void setDbConIdCmp(Integer pDbConId)	{ 
		if(this.dbConId != null) {
			if(!this.dbConId.equals(pDbConId)) {
				this.dbConId = pDbConId;
				setEntitySyncType(3);
			}
		} else {
			if(pDbConId != null) {
				this.dbConId = pDbConId;
				setEntitySyncType(3);
			}
		}
	}
	public void setRegUser(String pRegUser)	{	this.regUser = pRegUser; }
	/*setter compared with existing object*/
	public void setRegUserCmp(String pRegUser)	{ 
		if(this.regUser != null) {
			if(!this.regUser.equals(pRegUser)) {
				this.regUser = pRegUser;
				setEntitySyncType(3);
			}
		} else {
			if(pRegUser != null) {
				this.regUser = pRegUser;
				setEntitySyncType(3);
			}
		}
	}
	public void setRegDate(Date pRegDate)	{	this.regDate = pRegDate; }
	/*setter compared with existing object*/
	public void setRegDateCmp(Date pRegDate)	{ 
		// Date.equals compares millisecond instants, so a different Date object for the same
		// instant is not a change and does not mark the object.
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
	/*setters*/

	/*compare with other object by unique key(UK) or primary key and check all variable(column data) is same(or not). Not include other data*/
	public boolean equals(Object obj) 
	{
	    if (obj instanceof AbstractWidSqlVo) {
	    	AbstractWidSqlVo castObj = (AbstractWidSqlVo)obj;
			// Returns false only when the references differ and either this side is null or equals
			// fails. Two separately boxed Integer 1000 values differ by reference but pass through
			// equals, and null against null passes the reference check.
			if(this.getEnvId() != castObj.getEnvId() && (this.getEnvId() == null || !(this.getEnvId() != null && this.getEnvId().equals(castObj.getEnvId())))){  			
	    		return false;
			}
			if(this.getWidId() != castObj.getWidId() && (this.getWidId() == null || !(this.getWidId() != null && this.getWidId().equals(castObj.getWidId())))){  			
	    		return false;
			}
			if(this.getWidSqlPart() != castObj.getWidSqlPart() && (this.getWidSqlPart() == null || !(this.getWidSqlPart() != null && this.getWidSqlPart().equals(castObj.getWidSqlPart())))){  			
	    		return false;
			}
	    	// Reached when all three key fields match, so objects with different SQL text,
	    	// connection id, user or date still compare equal.
	    	return true;
	    }
	    return false;
	}
	/*compare with other object by all unique key and check all variable(column data) is same(or not). !!!Include other data!!!*/
	public boolean isSame(Object obj)
	{
	    if (obj instanceof AbstractWidSqlVo) {
	    	AbstractWidSqlVo castObj = (AbstractWidSqlVo)obj;
			if(this.getEnvId() != castObj.getEnvId() && (this.getEnvId() == null || !(this.getEnvId() != null && this.getEnvId().equals(castObj.getEnvId())))){  			
	    		return false;
			}
			if(this.getWidId() != castObj.getWidId() && (this.getWidId() == null || !(this.getWidId() != null && this.getWidId().equals(castObj.getWidId())))){  			
	    		return false;
			}
			if(this.getWidSqlPart() != castObj.getWidSqlPart() && (this.getWidSqlPart() == null || !(this.getWidSqlPart() != null && this.getWidSqlPart().equals(castObj.getWidSqlPart())))){  			
	    		return false;
			}		
			//not part of unique or primary key error-proof
			if(this.getWidSqlSent() != castObj.getWidSqlSent() && (this.getWidSqlSent() == null || !(this.getWidSqlSent() != null && this.getWidSqlSent().equals(castObj.getWidSqlSent())))){  			
	    		return false;
			}
			if(this.getDbConId() != castObj.getDbConId() && (this.getDbConId() == null || !(this.getDbConId() != null && this.getDbConId().equals(castObj.getDbConId())))){  			
	    		return false;
			}
	    	return true;
	    }
	    return false;
	}

public Integer getEnvId() {
	return envId;
}

/**
 * Plain assignment with no sync-type marking, unlike the Cmp setters.
 */
public void setEnvId(Integer envId) {
	this.envId = envId;
}
}
