/*
 * Holds a document type definition, on top of BasicVo. Its fields are an id, name, title, maximum
 * size, extension list, description, free metadata, flags and image path, plus a registration
 * user, status and date. Each field pairs a plain setter with a Cmp setter, which changes the
 * value only when it differs and then calls the inherited setEntitySyncType(3). equals treats two
 * instances as the same entity when their docTypeId matches. isSame also compares the descriptive
 * fields, so callers can tell "same record" apart from "same record with unchanged content". The
 * registration fields take part in neither comparison.
 */
package com.talvalor.vo.gen;

import java.util.Date;

/**
 * Abstract value object
 */

public abstract class AbstractDocTypeVo extends BasicVo
{

    /**
     * The only field equals looks at, and the first one isSame checks.
     */
    private Integer docTypeId;              

    private String docTypeName;             

    private String docTypeTitle;            

    /**
     * Boxed, so null is a value of its own. The Cmp setter and isSame treat it as distinct from
     * zero: going from null to 0 counts as a change.
     */
    private Integer docTypeMaxSize;    

    private String docTypeExtensions;       

    private String docTypeDesc;             

    private String docTypeFreeMetadata;     

    /**
     * regUser, regStatus and regDate are left out of both equals and isSame, so changing them
     * never makes two instances compare differently.
     */
    private String regUser;                 

    private Integer regStatus;         

    private Date regDate;               

    private String docTypeFlags;            

    private String imgPath;                 
    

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
        // With docTypeId 12, setDocTypeIdCmp(12) does nothing, while setDocTypeIdCmp(13) assigns
        // and flags. No method of this class ever passes any value other than 3 to
        // setEntitySyncType.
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
            // Only a non-null argument gets here, so replacing null with null leaves the sync type
            // as it was.
            this.docTypeId = value;
            setEntitySyncType(3);
        }
    }

    public String getDocTypeName()
    {
        return this.docTypeName;
    }

    public void setDocTypeName(String value)
    {
        this.docTypeName = value;
    }

    /**
     * Sets the value and marks the entity for update when it changes.
     */
    public void setDocTypeNameCmp(String value)
    {
        if(this.docTypeName!=null)
        {
            if(!this.docTypeName.equals(value))
            {
                this.docTypeName = value;
                setEntitySyncType(3);
            }
        }
        else if(value!=null)
        {
            this.docTypeName = value;
            setEntitySyncType(3);
        }
    }

    public String getDocTypeTitle()
    {
        return this.docTypeTitle;
    }

    public void setDocTypeTitle(String value)
    {
        this.docTypeTitle = value;
    }

    /**
     * Sets the value and marks the entity for update when it changes.
     */
    public void setDocTypeTitleCmp(String value)
    {
        if(this.docTypeTitle!=null)
        {
            if(!this.docTypeTitle.equals(value))
            {
                this.docTypeTitle = value;
                setEntitySyncType(3);
            }
        }
        else if(value!=null)
        {
            this.docTypeTitle = value;
            setEntitySyncType(3);
        }
    }

    public Integer getDocTypeMaxSize()
    {
        return this.docTypeMaxSize;
    }

    public void setDocTypeMaxSize(Integer value)
    {
        this.docTypeMaxSize = value;
    }

    /**
     * Sets the value and marks the entity for update when it changes.
     */
    public void setDocTypeMaxSizeCmp(Integer value)
    {
        // Integer.equals compares values, so a different Integer object holding the same number as
        // the stored one is no change.
        if(this.docTypeMaxSize!=null)
        {
            if(!this.docTypeMaxSize.equals(value))
            {
                this.docTypeMaxSize = value;
                setEntitySyncType(3);
            }
        }
        else if(value!=null)
        {
            this.docTypeMaxSize = value;
            setEntitySyncType(3);
        }
    }

    public String getDocTypeExtensions()
    {
        return this.docTypeExtensions;
    }

    public void setDocTypeExtensions(String value)
    {
        this.docTypeExtensions = value;
    }

    /**
     * Sets the value and marks the entity for update when it changes.
     */
    public void setDocTypeExtensionsCmp(String value)
    {
        if(this.docTypeExtensions!=null)
        {
            if(!this.docTypeExtensions.equals(value))
            {
                this.docTypeExtensions = value;
                setEntitySyncType(3);
            }
        }
        else if(value!=null)
        {
            this.docTypeExtensions = value;
            setEntitySyncType(3);
        }
    }

    public String getDocTypeDesc()
    {
        return this.docTypeDesc;
    }

    public void setDocTypeDesc(String value)
    {
        this.docTypeDesc = value;
    }

    /**
     * Sets the value and marks the entity for update when it changes.
     */
    public void setDocTypeDescCmp(String value)
    {
        if(this.docTypeDesc!=null)
        {
            if(!this.docTypeDesc.equals(value))
            {
                this.docTypeDesc = value;
                setEntitySyncType(3);
            }
        }
        else if(value!=null)
        {
            this.docTypeDesc = value;
            setEntitySyncType(3);
        }
    }

    public String getDocTypeFreeMetadata()
    {
        return this.docTypeFreeMetadata;
    }

    public void setDocTypeFreeMetadata(String value)
    {
        this.docTypeFreeMetadata = value;
    }

    /**
     * Sets the value and marks the entity for update when it changes.
     */
    public void setDocTypeFreeMetadataCmp(String value)
    {
        // For strings the check is the case-sensitive String.equals, so going from "A" to "a"
        // counts as a change and flags the entity.
        if(this.docTypeFreeMetadata!=null)
        {
            if(!this.docTypeFreeMetadata.equals(value))
            {
                this.docTypeFreeMetadata = value;
                setEntitySyncType(3);
            }
        }
        else if(value!=null)
        {
            this.docTypeFreeMetadata = value;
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
     * status gets this field.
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

    public String getDocTypeFlags()
    {
        return this.docTypeFlags;
    }

    public void setDocTypeFlags(String value)
    {
        this.docTypeFlags = value;
    }

    /**
     * Sets the value and marks the entity for update when it changes.
     */
    public void setDocTypeFlagsCmp(String value)
    {
        if(this.docTypeFlags!=null)
        {
            if(!this.docTypeFlags.equals(value))
            {
                this.docTypeFlags = value;
                setEntitySyncType(3);
            }
        }
        else if(value!=null)
        {
            this.docTypeFlags = value;
            setEntitySyncType(3);
        }
    }

    public String getImgPath()
    {
        return this.imgPath;
    }

    public void setImgPath(String value)
    {
        this.imgPath = value;
    }

    /**
     * Sets the value and marks the entity for update when it changes.
     */
    public void setImgPathCmp(String value)
    {
        if(this.imgPath!=null)
        {
            if(!this.imgPath.equals(value))
            {
                this.imgPath = value;
                setEntitySyncType(3);
            }
        }
        else if(value!=null)
        {
            this.imgPath = value;
            setEntitySyncType(3);
        }
    }

	@Override
	public boolean equals(Object obj)
	{
		if(obj instanceof AbstractDocTypeVo)
		{
			AbstractDocTypeVo otherObj = (AbstractDocTypeVo)obj;

			// If both ids are null, the reference test already finds them identical, so two
			// instances that both lack an id compare equal.
			if (getDocTypeId() != otherObj.getDocTypeId() && (getDocTypeId() == null || (getDocTypeId() != null && !getDocTypeId().equals(otherObj.getDocTypeId())))) {
return false;
}
// Only docTypeId decides equality. Two instances with id 12 but different names are equal here,
// yet isSame returns false for them.
return true;
		}
		// Returned for any object of another type, and for null.
		return false;
	}

	@Override
	public boolean isSame(Object obj)
	{
		if(obj instanceof AbstractDocTypeVo)
		{
			AbstractDocTypeVo otherObj = (AbstractDocTypeVo)obj;

			// Every field below uses the same rule as equals. A shared reference or both null
			// passes. A null here against a non-null value fails, and so does an equals mismatch.
			if (getDocTypeId() != otherObj.getDocTypeId() && (getDocTypeId() == null || (getDocTypeId() != null && !getDocTypeId().equals(otherObj.getDocTypeId())))) {
return false;
}
			if (getDocTypeName() != otherObj.getDocTypeName() && (getDocTypeName() == null || (getDocTypeName() != null && !getDocTypeName().equals(otherObj.getDocTypeName())))) {
return false;
}
			if (getDocTypeTitle() != otherObj.getDocTypeTitle() && (getDocTypeTitle() == null || (getDocTypeTitle() != null && !getDocTypeTitle().equals(otherObj.getDocTypeTitle())))) {
return false;
}
			// Boxed sizes compare by value through equals, so 100 vs 100 passes even when the two
			// are different objects.
			if (getDocTypeMaxSize() != otherObj.getDocTypeMaxSize() && (getDocTypeMaxSize() == null || (getDocTypeMaxSize() != null && !getDocTypeMaxSize().equals(otherObj.getDocTypeMaxSize())))) {
return false;
}
			if (getDocTypeExtensions() != otherObj.getDocTypeExtensions() && (getDocTypeExtensions() == null || (getDocTypeExtensions() != null && !getDocTypeExtensions().equals(otherObj.getDocTypeExtensions())))) {
return false;
}
			if (getDocTypeDesc() != otherObj.getDocTypeDesc() && (getDocTypeDesc() == null || (getDocTypeDesc() != null && !getDocTypeDesc().equals(otherObj.getDocTypeDesc())))) {
return false;
}
			if (getDocTypeFreeMetadata() != otherObj.getDocTypeFreeMetadata() && (getDocTypeFreeMetadata() == null || (getDocTypeFreeMetadata() != null && !getDocTypeFreeMetadata().equals(otherObj.getDocTypeFreeMetadata())))) {
return false;
}
			// Flags and image path are compared too, but regUser, regStatus and regDate are
			// skipped.
			if (getDocTypeFlags() != otherObj.getDocTypeFlags() && (getDocTypeFlags() == null || (getDocTypeFlags() != null && !getDocTypeFlags().equals(otherObj.getDocTypeFlags())))) {
return false;
}
			if (getImgPath() != otherObj.getImgPath() && (getImgPath() == null || (getImgPath() != null && !getImgPath().equals(otherObj.getImgPath())))) {
return false;
}
// Every compared field matched, either as the same reference, as both null, or through equals.
return true;
		}
		return false;
	}
}
