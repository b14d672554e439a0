/*
 * Holds one artifact row with name, type, annotation, group, linked data-object and registration
 * fields, on top of BasicVo. Every field has a plain setter and a Cmp setter. The Cmp setter
 * assigns only on change and then calls setEntitySyncType(3), so copying a full record through the
 * Cmp setters marks the object as soon as any field differs. equals and hashCode both depend on
 * artId alone, which keeps them consistent for hash-based collections. isSame compares the content
 * fields for change detection.
 */
package com.talvalor.vo.gen;

import java.util.Date;

public abstract class AbstractArtifactVo extends BasicVo
{
	
	/**
	 * Identity key used by equals and hashCode; two artifacts with null ids count as equal.
	 */
	private Integer artId;
    private String artName;
    private String artType;
    private String textAnnotation;
	private String groupName;
    private String dataObjId;
    private String dataObjName;
    private String dataObjState;
    private Integer envId;
    private String regUser;
    private Integer regStatus;
    private Date regDate;

	public Integer getArtId()
	{
		return artId;
	}

	public void setArtId(Integer artId)
	{
		this.artId = artId;
	}
	
	/**
	 * Change-only setter. With 7 held, setArtIdCmp(7) does nothing, while setArtIdCmp(8) assigns
	 * and sets the sync type. Null to null does nothing, and 7 to null assigns null and sets the
	 * sync type.
	 */
	public void setArtIdCmp(Integer artId)
    {
        if(  this.artId != null )
        {
            if( !this.artId.equals(artId) )
            {
                this.artId = artId;
                setEntitySyncType( 3 );
            }
        }
        else
            if( artId != null )
            {
                this.artId = artId;
                setEntitySyncType( 3 );
            }
    }
	public String getArtName()
	{
		return artName;
	}

	public void setArtName(String artName)
	{
		this.artName = artName;
	}
	
	/**
	 * Same rule as setArtIdCmp, comparing strings case-sensitively, so "Task" replacing "task"
	 * counts as a change.
	 */
	public void setArtNameCmp(String artName)
    {
        if(  this.artName != null )
        {
            if( !this.artName.equals(artName) )
            {
                this.artName = artName;
                setEntitySyncType( 3 );
            }
        }
        else
            if( artName != null )
            {
                this.artName = artName;
                setEntitySyncType( 3 );
            }
    }
	public String getArtType()
	{
		return artType;
	}

	public void setArtType(String artType)
	{
		this.artType = artType;
	}
	
	public void setArtTypeCmp(String artType)
    {
        if(  this.artType != null )
        {
            if( !this.artType.equals(artType) )
            {
                this.artType = artType;
                setEntitySyncType( 3 );
            }
        }
        else
            if( artType != null )
            {
                this.artType = artType;
                setEntitySyncType( 3 );
            }
    }
	public String getTextAnnotation()
	{
		return textAnnotation;
	}

	public void setTextAnnotation(String textAnnotation)
	{
		this.textAnnotation = textAnnotation;
	}
	
	/**
	 * An empty string replacing null, or null replacing an empty string, counts as a change,
	 * because only null-to-null is skipped.
	 */
	public void setTextAnnotationCmp(String textAnnotation)
    {
        if(  this.textAnnotation != null )
        {
            if( !this.textAnnotation.equals(textAnnotation) )
            {
                this.textAnnotation = textAnnotation;
                setEntitySyncType( 3 );
            }
        }
        else
            if( textAnnotation != null )
            {
                this.textAnnotation = textAnnotation;
                setEntitySyncType( 3 );
            }
    }
	
	public String getGroupName()
	{
		return groupName;
	}

	public void setGroupName(String groupName)
	{
		this.groupName = groupName;
	}
	
	public void setGroupNameCmp(String groupName)
    {
        if(  this.groupName != null )
        {
            if( !this.groupName.equals(groupName) )
            {
                this.groupName = groupName;
                setEntitySyncType( 3 );
            }
        }
        else
            if( groupName != null )
            {
                this.groupName = groupName;
                setEntitySyncType( 3 );
            }
    }
	public String getDataObjId()
	{
		return dataObjId;
	}

	public void setDataObjId(String dataObjId)
	{
		this.dataObjId = dataObjId;
	}
	
	/**
	 * dataObjId is a String, so "01" and "1" differ and count as a change.
	 */
	public void setDataObjIdCmp(String dataObjId)
    {
        if(  this.dataObjId != null )
        {
            if( !this.dataObjId.equals(dataObjId) )
            {
                this.dataObjId = dataObjId;
                setEntitySyncType( 3 );
            }
        }
        else
            if( dataObjId != null )
            {
                this.dataObjId = dataObjId;
                setEntitySyncType( 3 );
            }
    }
	public String getDataObjName()
	{
		return dataObjName;
	}

	public void setDataObjName(String dataObjName)
	{
		this.dataObjName = dataObjName;
	}
	
	public void setDataObjNameCmp(String dataObjName)
    {
        if(  this.dataObjName != null )
        {
            if( !this.dataObjName.equals(dataObjName) )
            {
                this.dataObjName = dataObjName;
                setEntitySyncType( 3 );
            }
        }
        else
            if( dataObjName != null )
            {
                this.dataObjName = dataObjName;
                setEntitySyncType( 3 );
            }
    }
	public String getDataObjState()
	{
		return dataObjState;
	}

	public void setDataObjState(String dataObjState)
	{
		this.dataObjState = dataObjState;
	}
	
	public void setDataObjStateCmp(String dataObjState)
    {
        if(  this.dataObjState != null )
        {
            if( !this.dataObjState.equals(dataObjState) )
            {
                this.dataObjState = dataObjState;
                setEntitySyncType( 3 );
            }
        }
        else
            if( dataObjState != null )
            {
                this.dataObjState = dataObjState;
                setEntitySyncType( 3 );
            }
    }
	public Integer getEnvId()
	{
		return envId;
	}

	public void setEnvId(Integer envId)
	{
		this.envId = envId;
	}
	
	/**
	 * Integer values compare by value, not by instance, so an equal but separately boxed id is no
	 * change.
	 */
	public void setEnvIdCmp(Integer envId)
    {
        if(  this.envId != null )
        {
            if( !this.envId.equals(envId) )
            {
                this.envId = envId;
                setEntitySyncType( 3 );
            }
        }
        else
            if( envId != null )
            {
                this.envId = envId;
                setEntitySyncType( 3 );
            }
    }
	public String getRegUser()
	{
		return regUser;
	}

	public void setRegUser(String regUser)
	{
		this.regUser = regUser;
	}
	
	public void setRegUserCmp(String regUser)
    {
        if(  this.regUser != null )
        {
            if( !this.regUser.equals(regUser) )
            {
                this.regUser = regUser;
                setEntitySyncType( 3 );
            }
        }
        else
            if( regUser != null )
            {
                this.regUser = regUser;
                setEntitySyncType( 3 );
            }
    }
	
	public Integer getRegStatus()
	{
		return regStatus;
	}

	public void setRegStatus(Integer regStatus)
	{
		this.regStatus = regStatus;
	}
	
	/**
	 * Works like the other Cmp setters; regStatus is compared by Integer value.
	 */
	public void setRegStatusCmp(Integer regStatus)
    {
        if(  this.regStatus != null )
        {
            if( !this.regStatus.equals(regStatus) )
            {
                this.regStatus = regStatus;
                setEntitySyncType( 3 );
            }
        }
        else
            if( regStatus != null )
            {
                this.regStatus = regStatus;
                setEntitySyncType( 3 );
            }
    }
	
	public Date getRegDate()
	{
		return regDate;
	}

	public void setRegDate(Date regDate)
	{
		this.regDate = regDate;
	}
	
	/**
	 * Dates are compared by their millisecond value, so a copy of the same instant leaves the sync
	 * type untouched.
	 */
	public void setRegDateCmp(Date regDate)
    {
        if(  this.regDate != null )
        {
            if( !this.regDate.equals(regDate) )
            {
                this.regDate = regDate;
                setEntitySyncType( 3 );
            }
        }
        else
            if( regDate != null )
            {
                this.regDate = regDate;
                setEntitySyncType( 3 );
            }
    }
		
	public boolean equals(Object obj)
    {
        if( obj instanceof AbstractArtifactVo )
        {
            AbstractArtifactVo tmp = (AbstractArtifactVo)obj;
            // If both ids are null the == test returns true. If only this id is null the result is
            // false, and if only the other id is null, equals(null) returns false.
            return( (this.getArtId() == tmp.getArtId()) || ((this.getArtId() != null) && (this.getArtId().equals(tmp.getArtId()))) );
        }

        return false;
    }

    public int hashCode()
    {
        // A null id hashes to 0, and equal ids give equal hashes, which matches the rule used in
        // equals.
        return( (this.getArtId() == null) ? 0 : this.getArtId().hashCode() );
    }
	
	public boolean isSame(Object obj)
    {
        if( obj instanceof AbstractArtifactVo )
        {
            AbstractArtifactVo tmp = (AbstractArtifactVo)obj;
            // Null-safe comparison of nine fields, from artId through envId; regUser, regStatus
            // and regDate are excluded, so two artifacts that differ only in regDate are still the
            // same here.
            return( ((this.getArtId() == tmp.getArtId()) || ((this.getArtId() != null) && (this.getArtId().equals(tmp.getArtId())))) && ((this.getArtName() == tmp.getArtName()) || ((this.getArtName() != null) && (this.getArtName().equals(tmp.getArtName())))) && ((this.getArtType() == tmp.getArtType()) || ((this.getArtType() != null) && (this.getArtType().equals(tmp.getArtType())))) && ((this.getTextAnnotation() == tmp.getTextAnnotation()) || ((this.getTextAnnotation() != null) && (this.getTextAnnotation().equals(tmp.getTextAnnotation())))) && ((this.getGroupName() == tmp.getGroupName()) || ((this.getGroupName() != null) && (this.getGroupName().equals(tmp.getGroupName())))) && ((this.getDataObjId() == tmp.getDataObjId()) || ((this.getDataObjId() != null) && (this.getDataObjId().equals(tmp.getDataObjId())))) && ((this.getDataObjName() == tmp.getDataObjName()) || ((this.getDataObjName() != null) && (this.getDataObjName().equals(tmp.getDataObjName())))) && ((this.getDataObjState() == tmp.getDataObjState()) || ((this.getDataObjState() != null) && (this.getDataObjState().equals(tmp.getDataObjState())))) && ((this.getEnvId() == tmp.getEnvId()) || ((this.getEnvId() != null) && (this.getEnvId().equals(tmp.getEnvId())))) && true );
        }

        return false;
    }
}
