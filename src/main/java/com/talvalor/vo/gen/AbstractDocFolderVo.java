/*
 * Holds a folder record with envId, folderId, folderIdFather, folderName, folderDesc and
 * folderAllowAll, plus regUser, regStatus and regDate, and tracks edits through a sync marker from
 * BasicVo. Plain setters only store the value. Each Cmp setter stores the value and calls
 * setEntitySyncType(3), but only when the value actually changes. equals matches on envId and
 * folderId. isSame also compares folderIdFather, folderName, folderDesc and folderAllowAll, but
 * leaves the three registration fields out, so folders that differ only in registration data still
 * count as the same.
 */
package com.talvalor.vo.gen;

import java.util.Date;

public abstract class AbstractDocFolderVo extends BasicVo
{

    /**
     * One half of the key pair read by equals; folderId is the other half.
     */
    private Integer envId;

    public Integer getEnvId()
    {
        return envId;
    }

    /**
     * Stores the value without marking the object, unlike setEnvIdCmp below.
     */
    public void setEnvId(Integer val)
    {
        this.envId = val;
    }

    /**
     * On a differing value, including a switch to or from null, this stores the value and calls
     * setEntitySyncType(3). Equal values, and null-to-null calls, leave both the field and the
     * marker untouched.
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

 

    private Integer folderId;

    public Integer getFolderId()
    {
        return folderId;
    }

    public void setFolderId(Integer val)
    {
        this.folderId = val;
    }

    public void setFolderIdCmp(Integer val)
    {
        if(this.folderId != null)
        {
            if(this.folderId.equals(val) == false)
            {
                this.folderId = val;
                this.setEntitySyncType(3);
            }
        }
        else
        {
            if(val != null)
            {
                this.folderId = val;
                this.setEntitySyncType(3);
            }
        }
    }

 

    /**
     * Compared by isSame but not by equals, so changing it keeps two folders equal while making
     * them not the same.
     */
    private Integer folderIdFather;

    public Integer getFolderIdFather()
    {
        return folderIdFather;
    }

    public void setFolderIdFather(Integer val)
    {
        this.folderIdFather = val;
    }

    /**
     * For example, with folderIdFather 10 and val 12, it stores 12 and marks the object; a later
     * call with 12 again is ignored, so repeating an unchanged value does not mark the object.
     */
    public void setFolderIdFatherCmp(Integer val)
    {
        if(this.folderIdFather != null)
        {
            if(this.folderIdFather.equals(val) == false)
            {
                this.folderIdFather = val;
                this.setEntitySyncType(3);
            }
        }
        else
        {
            if(val != null)
            {
                this.folderIdFather = val;
                this.setEntitySyncType(3);
            }
        }
    }

 

    private String folderName;

    public String getFolderName()
    {
        return folderName;
    }

    public void setFolderName(String val)
    {
        this.folderName = val;
    }

    /**
     * Compares with String.equals, which is case-sensitive, so renaming "Docs" to "docs" counts as
     * a change and marks the object.
     */
    public void setFolderNameCmp(String val)
    {
        if(this.folderName != null)
        {
            if(this.folderName.equals(val) == false)
            {
                this.folderName = val;
                this.setEntitySyncType(3);
            }
        }
        else
        {
            if(val != null)
            {
                this.folderName = val;
                this.setEntitySyncType(3);
            }
        }
    }

 

    private String folderDesc;

    public String getFolderDesc()
    {
        return folderDesc;
    }

    public void setFolderDesc(String val)
    {
        this.folderDesc = val;
    }

    public void setFolderDescCmp(String val)
    {
        if(this.folderDesc != null)
        {
            if(this.folderDesc.equals(val) == false)
            {
                this.folderDesc = val;
                this.setEntitySyncType(3);
            }
        }
        else
        {
            if(val != null)
            {
                this.folderDesc = val;
                this.setEntitySyncType(3);
            }
        }
    }

 

    /**
     * Held as a String and compared by exact text in both setFolderAllowAllCmp and isSame.
     */
    private String folderAllowAll;

    public String getFolderAllowAll()
    {
        return folderAllowAll;
    }

    public void setFolderAllowAll(String val)
    {
        this.folderAllowAll = val;
    }

    public void setFolderAllowAllCmp(String val)
    {
        if(this.folderAllowAll != null)
        {
            if(this.folderAllowAll.equals(val) == false)
            {
                this.folderAllowAll = val;
                this.setEntitySyncType(3);
            }
        }
        else
        {
            if(val != null)
            {
                this.folderAllowAll = val;
                this.setEntitySyncType(3);
            }
        }
    }

 

    /**
     * regUser, regStatus and regDate are left out of isSame, yet their Cmp setters still mark the
     * object when the value changes.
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
     * The annotation shows that getRegStatus is declared in BasicVo or a type above it, so code
     * holding the base type reads this field through that method.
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
     * Date.equals compares millisecond time values, so a new Date for the same instant leaves the
     * marker unset. The reference itself is stored, so later changes to the caller's Date object
     * show up in this field.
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
     * FolderId
     * This method compares the primary keys and returns true if they match.
     */
    @Override
    public boolean equals(Object o) {
    	// Objects that are not AbstractDocFolderVo, and null, return false before any field is
    	// read.
    	if(o instanceof AbstractDocFolderVo) {
    		AbstractDocFolderVo cO = (AbstractDocFolderVo) o;
    		// Null-aware check: both null counts as a match and one null as a mismatch; otherwise
    		// Integer.equals decides, so envId 3 vs 3 held in distinct boxes still matches.
    		if (this.getEnvId() != cO.getEnvId() && (this.getEnvId() == null || (this.getEnvId() != null && !this.getEnvId().equals(cO.getEnvId())))) {
    			return false;
    		}
    		if (this.getFolderId() != cO.getFolderId() && (this.getFolderId() == null || (this.getFolderId() != null && !this.getFolderId().equals(cO.getFolderId())))) {
    			return false;
    		}
    		return true;
    	}
    	return false;
    }

    /** 
     * Env Id
     * Folder Id
     * This method will return true if the Object o has the same values
     * as this object, not counting the registration fields.
     */ 
    @Override
    public boolean isSame(Object o) {
    	if(o instanceof AbstractDocFolderVo) {
    		AbstractDocFolderVo cO = (AbstractDocFolderVo) o;
    		// Starts with the same two key checks as equals, so isSame can only be true for equal
    		// folders.
    		if (this.getEnvId() != cO.getEnvId() && (this.getEnvId() == null || (this.getEnvId() != null && !this.getEnvId().equals(cO.getEnvId())))) {
    			return false;
    		}
    		if (this.getFolderId() != cO.getFolderId() && (this.getFolderId() == null || (this.getFolderId() != null && !this.getFolderId().equals(cO.getFolderId())))) {
    			return false;
    		}
    		if (this.getFolderIdFather() != cO.getFolderIdFather() && (this.getFolderIdFather() == null || (this.getFolderIdFather() != null && !this.getFolderIdFather().equals(cO.getFolderIdFather())))) {
    			return false;
    		}
    		if (this.getFolderName() != cO.getFolderName() && (this.getFolderName() == null || (this.getFolderName() != null && !this.getFolderName().equals(cO.getFolderName())))) {
    			return false;
    		}
    		if (this.getFolderDesc() != cO.getFolderDesc() && (this.getFolderDesc() == null || (this.getFolderDesc() != null && !this.getFolderDesc().equals(cO.getFolderDesc())))) {
    			return false;
    		}
    		// This is the last check. Because regUser, regStatus and regDate are never read here,
    		// isSame returns true for folders that differ only in those fields.
    		if (this.getFolderAllowAll() != cO.getFolderAllowAll() && (this.getFolderAllowAll() == null || (this.getFolderAllowAll() != null && !this.getFolderAllowAll().equals(cO.getFolderAllowAll())))) {
    			return false;
    		}
    		return true;
    	}
    	return false;
    }

}
