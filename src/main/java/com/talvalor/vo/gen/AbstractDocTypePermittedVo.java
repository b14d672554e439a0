/*
 * Holds a record that links an environment, a document type and an object (objId plus objType)
 * with a registration user, status and date, on top of BasicVo. Each field has a plain setter that
 * always assigns. Each field also has a Cmp setter that assigns only on a real change and then
 * calls the inherited setEntitySyncType(3). Loading code can use the plain setters and editing
 * code the Cmp ones, so that only instances that were really modified get flagged. Both equals and
 * isSame compare the four key fields envId, docTypeId, objId and objType without failing on nulls,
 * and both ignore the registration fields.
 */
package com.talvalor.vo.gen;

import java.util.Date;

/**
 * Abstract value object
 */

public abstract class AbstractDocTypePermittedVo extends BasicVo
{

    /**
     * First of the four key fields that equals and isSame compare; regUser, regStatus and regDate
     * below take no part in either comparison.
     */
    private Integer envId;                  

    private Integer docTypeId;              

    private Integer objId;                  

    private String objType;                 

    private String regUser;                 

    private Integer regStatus;         

    private Date regDate;               
    

    public Integer getEnvId()
    {
        return this.envId;
    }

    public void setEnvId(Integer value)
    {
        this.envId = value;
    }

    /**
     * Sets the value and marks the entity for update when it changes.
     */
    public void setEnvIdCmp(Integer value)
    {
        // A non-null current value is compared with equals. With envId 5, setEnvIdCmp(5) leaves
        // state untouched, while setEnvIdCmp(7) or setEnvIdCmp(null) assigns and flags.
        if(this.envId!=null)
        {
            if(!this.envId.equals(value))
            {
                this.envId = value;
                setEntitySyncType(3);
            }
        }
        else if(value!=null)
        {
            // Reached only when the field is null and the argument is not, so a null-to-null call
            // never flags the entity.
            this.envId = value;
            setEntitySyncType(3);
        }
    }

    public Integer getDocTypeId()
    {
        return this.docTypeId;
    }

    public void setDocTypeId(Integer value)
    {
        this.docTypeId = value;
    }

    /**
     * Sets the value and marks the entity for update when it changes.
     */
    public void setDocTypeIdCmp(Integer value)
    {
        if(this.docTypeId!=null)
        {
            if(!this.docTypeId.equals(value))
            {
                this.docTypeId = value;
                setEntitySyncType(3);
            }
        }
        else if(value!=null)
        {
            this.docTypeId = value;
            setEntitySyncType(3);
        }
    }

    public Integer getObjId()
    {
        return this.objId;
    }

    public void setObjId(Integer value)
    {
        this.objId = value;
    }

    /**
     * Sets the value and marks the entity for update when it changes.
     */
    public void setObjIdCmp(Integer value)
    {
        if(this.objId!=null)
        {
            if(!this.objId.equals(value))
            {
                this.objId = value;
                setEntitySyncType(3);
            }
        }
        else if(value!=null)
        {
            this.objId = value;
            setEntitySyncType(3);
        }
    }

    public String getObjType()
    {
        return this.objType;
    }

    public void setObjType(String value)
    {
        this.objType = value;
    }

    /**
     * Sets the value and marks the entity for update when it changes.
     */
    public void setObjTypeCmp(String value)
    {
        if(this.objType!=null)
        {
            if(!this.objType.equals(value))
            {
                this.objType = value;
                setEntitySyncType(3);
            }
        }
        else if(value!=null)
        {
            this.objType = value;
            setEntitySyncType(3);
        }
    }

    public String getRegUser()
    {
        return this.regUser;
    }

    public void setRegUser(String value)
    {
        this.regUser = value;
    }

    /**
     * Sets the value and marks the entity for update when it changes.
     */
    public void setRegUserCmp(String value)
    {
        if(this.regUser!=null)
        {
            if(!this.regUser.equals(value))
            {
                this.regUser = value;
                setEntitySyncType(3);
            }
        }
        else if(value!=null)
        {
            this.regUser = value;
            setEntitySyncType(3);
        }
    }

    /**
     * Overrides a getter declared in BasicVo, so base-class code that reads the registration
     * status sees this field.
     */
    @Override
    public Integer getRegStatus()
    {
        return this.regStatus;
    }

    public void setRegStatus(Integer value)
    {
        this.regStatus = value;
    }

    /**
     * Sets the value and marks the entity for update when it changes.
     */
    public void setRegStatusCmp(Integer value)
    {
        if(this.regStatus!=null)
        {
            if(!this.regStatus.equals(value))
            {
                this.regStatus = value;
                setEntitySyncType(3);
            }
        }
        else if(value!=null)
        {
            this.regStatus = value;
            setEntitySyncType(3);
        }
    }

    public Date getRegDate()
    {
        return this.regDate;
    }

    public void setRegDate(Date value)
    {
        this.regDate = value;
    }

    /**
     * Sets the value and marks the entity for update when it changes.
     */
    public void setRegDateCmp(Date value)
    {
        if(this.regDate!=null)
        {
            if(!this.regDate.equals(value))
            {
                this.regDate = value;
                setEntitySyncType(3);
            }
        }
        else if(value!=null)
        {
            this.regDate = value;
            setEntitySyncType(3);
        }
    }

	@Override
	public boolean equals(Object obj)
	{
		if(obj instanceof AbstractDocTypePermittedVo)
		{
			AbstractDocTypePermittedVo otherObj = (AbstractDocTypePermittedVo)obj;

			// A shared reference or two nulls passes. Otherwise a null on this side, or an equals
			// mismatch, fails. For example, null vs 4 fails, 4 vs null fails through
			// Integer.equals(null), and two distinct Integer objects holding 300 pass through
			// equals.
			if (getEnvId() != otherObj.getEnvId() && (getEnvId() == null || (getEnvId() != null && !getEnvId().equals(otherObj.getEnvId())))) {
return false;
}
			if (getDocTypeId() != otherObj.getDocTypeId() && (getDocTypeId() == null || (getDocTypeId() != null && !getDocTypeId().equals(otherObj.getDocTypeId())))) {
return false;
}
			if (getObjId() != otherObj.getObjId() && (getObjId() == null || (getObjId() != null && !getObjId().equals(otherObj.getObjId())))) {
return false;
}
			if (getObjType() != otherObj.getObjType() && (getObjType() == null || (getObjType() != null && !getObjType().equals(otherObj.getObjType())))) {
return false;
}
// All four key fields matched, so records that differ only in regUser, regStatus or regDate count
// as equal.
return true;
		}
		// Any object that is not an AbstractDocTypePermittedVo is unequal, null included, since
		// instanceof is false for null.
		return false;
	}

	/**
	 * Runs the same four-field check as equals, so for this type isSame and equals always give the
	 * same answer.
	 */
	@Override
	public boolean isSame(Object obj)
	{
		if(obj instanceof AbstractDocTypePermittedVo)
		{
			AbstractDocTypePermittedVo otherObj = (AbstractDocTypePermittedVo)obj;

			if (getEnvId() != otherObj.getEnvId() && (getEnvId() == null || (getEnvId() != null && !getEnvId().equals(otherObj.getEnvId())))) {
return false;
}
			if (getDocTypeId() != otherObj.getDocTypeId() && (getDocTypeId() == null || (getDocTypeId() != null && !getDocTypeId().equals(otherObj.getDocTypeId())))) {
return false;
}
			if (getObjId() != otherObj.getObjId() && (getObjId() == null || (getObjId() != null && !getObjId().equals(otherObj.getObjId())))) {
return false;
}
			if (getObjType() != otherObj.getObjType() && (getObjType() == null || (getObjType() != null && !getObjType().equals(otherObj.getObjType())))) {
return false;
}
return true;
		}
		return false;
	}
}
