/*
 * Holds a docFreeMetadataTitle and docFreeMetadataValue pair for a docId within an envId, plus
 * regUser, regStatus and regDate, and records edits through a sync marker from BasicVo. Plain
 * setters only store the value. Each Cmp setter stores it and calls setEntitySyncType(3), but only
 * on a real change. equals treats envId, docId and the title as the key, so one docId can hold
 * several pairs that are told apart by title. isSame adds the value to that key and ignores the
 * registration fields, so it reports whether a same-titled pair carries a different value.
 */
package com.talvalor.vo.gen;

import java.util.Date;

public abstract class AbstractDocFreeMetadataVo extends BasicVo
{

    /**
     * First of the three key fields read by equals, together with docId and docFreeMetadataTitle.
     */
    private Integer envId;

    public Integer getEnvId()
    {
        return envId;
    }

    public void setEnvId(Integer val)
    {
        this.envId = val;
    }

    /**
     * For example, with envId 2 and val 2, nothing changes. With val 3, it stores 3 and calls
     * setEntitySyncType(3). With val null and a non-null current value, it stores null and marks
     * the object; null-to-null is ignored.
     */
    public void setEnvIdCmp(Integer val)
    {
        if(this.envId != null)
        {
            if(this.envId.equals(val) == false)
            {
                this.envId = val;
                this.setEntitySyncType(3);
            }
        }
        else
        {
            if(val != null)
            {
                this.envId = val;
                this.setEntitySyncType(3);
            }
        }
    }

 

    private Integer docId;

    public Integer getDocId()
    {
        return docId;
    }

    public void setDocId(Integer val)
    {
        this.docId = val;
    }

    public void setDocIdCmp(Integer val)
    {
        if(this.docId != null)
        {
            if(this.docId.equals(val) == false)
            {
                this.docId = val;
                this.setEntitySyncType(3);
            }
        }
        else
        {
            if(val != null)
            {
                this.docId = val;
                this.setEntitySyncType(3);
            }
        }
    }

 

    /**
     * Part of the key, so changing the title through setDocFreeMetadataTitleCmp both marks the
     * object and changes which entries equals matches it against.
     */
    private String docFreeMetadataTitle;

    public String getDocFreeMetadataTitle()
    {
        return docFreeMetadataTitle;
    }

    public void setDocFreeMetadataTitle(String val)
    {
        this.docFreeMetadataTitle = val;
    }

    public void setDocFreeMetadataTitleCmp(String val)
    {
        if(this.docFreeMetadataTitle != null)
        {
            if(this.docFreeMetadataTitle.equals(val) == false)
            {
                this.docFreeMetadataTitle = val;
                this.setEntitySyncType(3);
            }
        }
        else
        {
            if(val != null)
            {
                this.docFreeMetadataTitle = val;
                this.setEntitySyncType(3);
            }
        }
    }

 

    /**
     * Neither a key field nor a registration field, this is the only extra value that isSame
     * checks.
     */
    private String docFreeMetadataValue;

    public String getDocFreeMetadataValue()
    {
        return docFreeMetadataValue;
    }

    public void setDocFreeMetadataValue(String val)
    {
        this.docFreeMetadataValue = val;
    }

    /**
     * Compare-then-mark: "A" to "A" is ignored, while "A" to "B" or "A" to null stores the new
     * value and calls setEntitySyncType(3).
     */
    public void setDocFreeMetadataValueCmp(String val)
    {
        if(this.docFreeMetadataValue != null)
        {
            if(this.docFreeMetadataValue.equals(val) == false)
            {
                this.docFreeMetadataValue = val;
                this.setEntitySyncType(3);
            }
        }
        else
        {
            if(val != null)
            {
                this.docFreeMetadataValue = val;
                this.setEntitySyncType(3);
            }
        }
    }

 

    /**
     * Registration fields from here down do not affect isSame, but their Cmp setters still mark
     * the object when the value changes.
     */
    private String regUser;

    public String getRegUser()
    {
        return regUser;
    }

    public void setRegUser(String val)
    {
        this.regUser = val;
    }

    public void setRegUserCmp(String val)
    {
        if(this.regUser != null)
        {
            if(this.regUser.equals(val) == false)
            {
                this.regUser = val;
                this.setEntitySyncType(3);
            }
        }
        else
        {
            if(val != null)
            {
                this.regUser = val;
                this.setEntitySyncType(3);
            }
        }
    }

 

    private Integer regStatus;

    /**
     * The annotation shows that getRegStatus is declared in BasicVo or a type above it, so
     * base-type code reads this field through that method.
     */
    @Override
    public Integer getRegStatus()
    {
        return regStatus;
    }

    public void setRegStatus(Integer val)
    {
        this.regStatus = val;
    }

    public void setRegStatusCmp(Integer val)
    {
        if(this.regStatus != null)
        {
            if(this.regStatus.equals(val) == false)
            {
                this.regStatus = val;
                this.setEntitySyncType(3);
            }
        }
        else
        {
            if(val != null)
            {
                this.regStatus = val;
                this.setEntitySyncType(3);
            }
        }
    }

 

    private Date regDate;

    public Date getRegDate()
    {
        return regDate;
    }

    public void setRegDate(Date val)
    {
        this.regDate = val;
    }

    /**
     * Date.equals compares millisecond values, so passing a different Date object for the same
     * instant is not treated as a change.
     */
    public void setRegDateCmp(Date val)
    {
        if(this.regDate != null)
        {
            if(this.regDate.equals(val) == false)
            {
                this.regDate = val;
                this.setEntitySyncType(3);
            }
        }
        else
        {
            if(val != null)
            {
                this.regDate = val;
                this.setEntitySyncType(3);
            }
        }
    }

 

    /** 
     * EnvId
     * DocId
     * DocFreeMetadataTitle
     * This method compares the primary keys and returns true if they match.
     */
    @Override
    public boolean equals(Object o) {
    	// A non-AbstractDocFreeMetadataVo argument, or null, returns false at once.
    	if(o instanceof AbstractDocFreeMetadataVo) {
    		AbstractDocFreeMetadataVo cO = (AbstractDocFreeMetadataVo) o;
    		if (this.getEnvId() != cO.getEnvId() && (this.getEnvId() == null || (this.getEnvId() != null && !this.getEnvId().equals(cO.getEnvId())))) {
    			return false;
    		}
    		if (this.getDocId() != cO.getDocId() && (this.getDocId() == null || (this.getDocId() != null && !this.getDocId().equals(cO.getDocId())))) {
    			return false;
    		}
    		// The title is matched with String.equals, so titles that differ only in letter case
    		// make the entries unequal.
    		if (this.getDocFreeMetadataTitle() != cO.getDocFreeMetadataTitle() && (this.getDocFreeMetadataTitle() == null || (this.getDocFreeMetadataTitle() != null && !this.getDocFreeMetadataTitle().equals(cO.getDocFreeMetadataTitle())))) {
    			return false;
    		}
    		return true;
    	}
    	return false;
    }

    /** 
     * Env Id
     * Doc Id
     * Doc Free Metadata Title
     * This method will return true if the Object o has the same values
     * as this object, not counting the registration fields.
     */ 
    @Override
    public boolean isSame(Object o) {
    	if(o instanceof AbstractDocFreeMetadataVo) {
    		AbstractDocFreeMetadataVo cO = (AbstractDocFreeMetadataVo) o;
    		if (this.getEnvId() != cO.getEnvId() && (this.getEnvId() == null || (this.getEnvId() != null && !this.getEnvId().equals(cO.getEnvId())))) {
    			return false;
    		}
    		if (this.getDocId() != cO.getDocId() && (this.getDocId() == null || (this.getDocId() != null && !this.getDocId().equals(cO.getDocId())))) {
    			return false;
    		}
    		if (this.getDocFreeMetadataTitle() != cO.getDocFreeMetadataTitle() && (this.getDocFreeMetadataTitle() == null || (this.getDocFreeMetadataTitle() != null && !this.getDocFreeMetadataTitle().equals(cO.getDocFreeMetadataTitle())))) {
    			return false;
    		}
    		// This is the only check beyond the key, so isSame stays true when regUser, regStatus
    		// or regDate differ.
    		if (this.getDocFreeMetadataValue() != cO.getDocFreeMetadataValue() && (this.getDocFreeMetadataValue() == null || (this.getDocFreeMetadataValue() != null && !this.getDocFreeMetadataValue().equals(cO.getDocFreeMetadataValue())))) {
    			return false;
    		}
    		return true;
    	}
    	return false;
    }

}
