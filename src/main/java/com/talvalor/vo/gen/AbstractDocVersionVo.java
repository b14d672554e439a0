/*
 * Holds one version entry of a document, on top of BasicVo. Its fields are envId, docId, docDate,
 * usrLogin, docPath and dbDocId. Five of these fields have Cmp setters, which assign only on a
 * real change and then call the inherited setEntitySyncType(3). dbDocId has only a plain setter,
 * so setting it never flags the instance. equals identifies a version by envId, docId and docDate,
 * while isSame also requires usrLogin, docPath and dbDocId to match.
 */
package com.talvalor.vo.gen;

import java.util.Date;

/**
 * Abstract value object
 */

public abstract class AbstractDocVersionVo extends BasicVo
{

    private Integer envId;                  

    private Integer docId;                  

    /**
     * Part of the identity used by equals. Date.equals compares millisecond time values, so two
     * versions one millisecond apart are distinct.
     */
    private Date docDate;               

    private String usrLogin;                

    private String docPath;                 

    /**
     * Compared only by isSame, and assigned only through setDbDocId, which does not touch the sync
     * type.
     */
    private Integer dbDocId;           
    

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
            this.envId = value;
            setEntitySyncType(3);
        }
    }

    public Integer getDocId()
    {
        return this.docId;
    }

    public void setDocId(Integer value)
    {
        this.docId = value;
    }

    /**
     * Sets the value and marks the entity for update when it changes.
     */
    public void setDocIdCmp(Integer value)
    {
        if(this.docId!=null)
        {
            if(!this.docId.equals(value))
            {
                this.docId = value;
                setEntitySyncType(3);
            }
        }
        else if(value!=null)
        {
            this.docId = value;
            setEntitySyncType(3);
        }
    }

    public Date getDocDate()
    {
        return this.docDate;
    }

    public void setDocDate(Date value)
    {
        this.docDate = value;
    }

    /**
     * Sets the value and marks the entity for update when it changes.
     */
    public void setDocDateCmp(Date value)
    {
        // With docDate at time T, passing a new Date with the same time is no change. Any other
        // time, or null, assigns and flags.
        if(this.docDate!=null)
        {
            if(!this.docDate.equals(value))
            {
                this.docDate = value;
                setEntitySyncType(3);
            }
        }
        else if(value!=null)
        {
            this.docDate = value;
            setEntitySyncType(3);
        }
    }

    public String getUsrLogin()
    {
        return this.usrLogin;
    }

    public void setUsrLogin(String value)
    {
        this.usrLogin = value;
    }

    /**
     * Sets the value and marks the entity for update when it changes.
     */
    public void setUsrLoginCmp(String value)
    {
        if(this.usrLogin!=null)
        {
            if(!this.usrLogin.equals(value))
            {
                this.usrLogin = value;
                setEntitySyncType(3);
            }
        }
        else if(value!=null)
        {
            this.usrLogin = value;
            setEntitySyncType(3);
        }
    }

    public String getDocPath()
    {
        return this.docPath;
    }

    public void setDocPath(String value)
    {
        this.docPath = value;
    }

    /**
     * Sets the value and marks the entity for update when it changes.
     */
    public void setDocPathCmp(String value)
    {
        if(this.docPath!=null)
        {
            if(!this.docPath.equals(value))
            {
                this.docPath = value;
                setEntitySyncType(3);
            }
        }
        else if(value!=null)
        {
            this.docPath = value;
            setEntitySyncType(3);
        }
    }

	@Override
	public boolean equals(Object obj)
	{
		if(obj instanceof AbstractDocVersionVo)
		{
			AbstractDocVersionVo otherObj = (AbstractDocVersionVo)obj;

			// Each test passes on identical references or when both are null. It fails when this
			// side is null and the other is not, or when equals rejects the other value.
			if (getEnvId() != otherObj.getEnvId() && (getEnvId() == null || (getEnvId() != null && !getEnvId().equals(otherObj.getEnvId())))) {
return false;
}
			if (getDocId() != otherObj.getDocId() && (getDocId() == null || (getDocId() != null && !getDocId().equals(otherObj.getDocId())))) {
return false;
}
			if (getDocDate() != otherObj.getDocDate() && (getDocDate() == null || (getDocDate() != null && !getDocDate().equals(otherObj.getDocDate())))) {
return false;
}
// envId, docId and docDate matched, so path, login and dbDocId do not affect equality.
return true;
		}
		// Returned for null or any object that is not an AbstractDocVersionVo.
		return false;
	}

	@Override
	public boolean isSame(Object obj)
	{
		if(obj instanceof AbstractDocVersionVo)
		{
			AbstractDocVersionVo otherObj = (AbstractDocVersionVo)obj;

			if (getEnvId() != otherObj.getEnvId() && (getEnvId() == null || (getEnvId() != null && !getEnvId().equals(otherObj.getEnvId())))) {
return false;
}
			if (getDocId() != otherObj.getDocId() && (getDocId() == null || (getDocId() != null && !getDocId().equals(otherObj.getDocId())))) {
return false;
}
			if (getDocDate() != otherObj.getDocDate() && (getDocDate() == null || (getDocDate() != null && !getDocDate().equals(otherObj.getDocDate())))) {
return false;
}
			if (getUsrLogin() != otherObj.getUsrLogin() && (getUsrLogin() == null || (getUsrLogin() != null && !getUsrLogin().equals(otherObj.getUsrLogin())))) {
return false;
}
			if (getDocPath() != otherObj.getDocPath() && (getDocPath() == null || (getDocPath() != null && !getDocPath().equals(otherObj.getDocPath())))) {
return false;
}
			// Reads dbDocId through the getter declared below, using the same null-safe rule as
			// the other fields.
			if (getDbDocId() != otherObj.getDbDocId() && (getDbDocId() == null || (getDbDocId() != null && !getDbDocId().equals(otherObj.getDbDocId())))) {
return false;
}
return true;
		}
		return false;
	}


    /**
     * A plain accessor pair with no Cmp variant, so assigning through setDbDocId leaves the entity
     * sync type unchanged.
     */
    public Integer getDbDocId()
    {
        return this.dbDocId;
    }

    public void setDbDocId(Integer value)
    {
        this.dbDocId = value;
    }

}
