/*
 * Holds a permission entry made of envId, folderId, folderPerId, usrLogin, poolId and
 * folderPerType, and records edits through a sync marker kept by BasicVo. Each field has a plain
 * setter that only stores the value. Each field also has a Cmp setter that stores the value and
 * calls setEntitySyncType(3), but only when the new value differs from the current one. equals
 * matches two entries on envId, folderId and folderPerId alone. isSame also requires usrLogin,
 * poolId and folderPerType to match, so it tells apart two entries that share a key but carry
 * different data.
 */
package com.talvalor.vo.gen;

public abstract class AbstractDocFolderPermissionVo extends BasicVo
{

    /**
     * First of the three key fields read by equals; envId, folderId and folderPerId together
     * identify an entry.
     */
    private Integer envId;

    public Integer getEnvId()
    {
        return envId;
    }

    /**
     * Stores the value without touching the sync marker; setEnvIdCmp is the variant that records a
     * change.
     */
    public void setEnvId(Integer val)
    {
        this.envId = val;
    }

    /**
     * Marks the object only on a real change. With current 4 and val 5, it stores 5 and calls
     * setEntitySyncType(3). With 5 and 5, or null and null, it does nothing. With current 5 and
     * val null, it clears the field and marks the object, because Integer.equals(null) is false.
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

    /**
     * Same compare-then-mark rule as setEnvIdCmp, applied to folderId.
     */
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
     * Third and last key field; equals reads no field declared after it.
     */
    private Integer folderPerId;

    public Integer getFolderPerId()
    {
        return folderPerId;
    }

    public void setFolderPerId(Integer val)
    {
        this.folderPerId = val;
    }

    public void setFolderPerIdCmp(Integer val)
    {
        if(this.folderPerId != null)
        {
            if(this.folderPerId.equals(val) == false)
            {
                this.folderPerId = val;
                this.setEntitySyncType(3);
            }
        }
        else
        {
            if(val != null)
            {
                this.folderPerId = val;
                this.setEntitySyncType(3);
            }
        }
    }

 

    private String usrLogin;

    public String getUsrLogin()
    {
        return usrLogin;
    }

    public void setUsrLogin(String val)
    {
        this.usrLogin = val;
    }

    /**
     * Uses String.equals, which is case-sensitive, so a login that differs only in letter case
     * still counts as a change and marks the object.
     */
    public void setUsrLoginCmp(String val)
    {
        if(this.usrLogin != null)
        {
            if(this.usrLogin.equals(val) == false)
            {
                this.usrLogin = val;
                this.setEntitySyncType(3);
            }
        }
        else
        {
            if(val != null)
            {
                this.usrLogin = val;
                this.setEntitySyncType(3);
            }
        }
    }

 

    private Integer poolId;

    public Integer getPoolId()
    {
        return poolId;
    }

    public void setPoolId(Integer val)
    {
        this.poolId = val;
    }

    /**
     * A null-to-null call leaves both poolId and the sync marker untouched, as in every Cmp setter
     * here.
     */
    public void setPoolIdCmp(Integer val)
    {
        if(this.poolId != null)
        {
            if(this.poolId.equals(val) == false)
            {
                this.poolId = val;
                this.setEntitySyncType(3);
            }
        }
        else
        {
            if(val != null)
            {
                this.poolId = val;
                this.setEntitySyncType(3);
            }
        }
    }

 

    /**
     * Only isSame compares this field, so two entries that differ only here are equal but not the
     * same.
     */
    private String folderPerType;

    public String getFolderPerType()
    {
        return folderPerType;
    }

    public void setFolderPerType(String val)
    {
        this.folderPerType = val;
    }

    public void setFolderPerTypeCmp(String val)
    {
        if(this.folderPerType != null)
        {
            if(this.folderPerType.equals(val) == false)
            {
                this.folderPerType = val;
                this.setEntitySyncType(3);
            }
        }
        else
        {
            if(val != null)
            {
                this.folderPerType = val;
                this.setEntitySyncType(3);
            }
        }
    }

 

    /** 
     * EnvId
     * FolderId
     * FolderPerId
     * This method compares the primary keys and returns true if they match.
     */
    @Override
    public boolean equals(Object o) {
    	// Any object that is not an AbstractDocFolderPermissionVo, including null, yields false; a
    	// subclass instance is compared on these inherited fields only.
    	if(o instanceof AbstractDocFolderPermissionVo) {
    		AbstractDocFolderPermissionVo cO = (AbstractDocFolderPermissionVo) o;
    		// Each key test fails when the references differ and this side is null or unequal.
    		// Both null passes; null vs 7 and 7 vs null both fail; 7 vs 7 passes through
    		// Integer.equals even when the boxes are distinct objects.
    		if (this.getEnvId() != cO.getEnvId() && (this.getEnvId() == null || (this.getEnvId() != null && !this.getEnvId().equals(cO.getEnvId())))) {
    			return false;
    		}
    		if (this.getFolderId() != cO.getFolderId() && (this.getFolderId() == null || (this.getFolderId() != null && !this.getFolderId().equals(cO.getFolderId())))) {
    			return false;
    		}
    		if (this.getFolderPerId() != cO.getFolderPerId() && (this.getFolderPerId() == null || (this.getFolderPerId() != null && !this.getFolderPerId().equals(cO.getFolderPerId())))) {
    			return false;
    		}
    		return true;
    	}
    	return false;
    }

    /** 
     * Env Id
     * Folder Id
     * Folder Per Id
     * This method will return true if the Object o has the same values
     * as this object.
     */ 
    @Override
    public boolean isSame(Object o) {
    	if(o instanceof AbstractDocFolderPermissionVo) {
    		AbstractDocFolderPermissionVo cO = (AbstractDocFolderPermissionVo) o;
    		// These three key checks repeat those in equals, so a true result from isSame implies
    		// equals is true as well.
    		if (this.getEnvId() != cO.getEnvId() && (this.getEnvId() == null || (this.getEnvId() != null && !this.getEnvId().equals(cO.getEnvId())))) {
    			return false;
    		}
    		if (this.getFolderId() != cO.getFolderId() && (this.getFolderId() == null || (this.getFolderId() != null && !this.getFolderId().equals(cO.getFolderId())))) {
    			return false;
    		}
    		if (this.getFolderPerId() != cO.getFolderPerId() && (this.getFolderPerId() == null || (this.getFolderPerId() != null && !this.getFolderPerId().equals(cO.getFolderPerId())))) {
    			return false;
    		}
    		// The non-key checks follow in the same null-aware form, so a same-keyed entry with a
    		// different login, pool or type is reported as not the same.
    		if (this.getUsrLogin() != cO.getUsrLogin() && (this.getUsrLogin() == null || (this.getUsrLogin() != null && !this.getUsrLogin().equals(cO.getUsrLogin())))) {
    			return false;
    		}
    		if (this.getPoolId() != cO.getPoolId() && (this.getPoolId() == null || (this.getPoolId() != null && !this.getPoolId().equals(cO.getPoolId())))) {
    			return false;
    		}
    		if (this.getFolderPerType() != cO.getFolderPerType() && (this.getFolderPerType() == null || (this.getFolderPerType() != null && !this.getFolderPerType().equals(cO.getFolderPerType())))) {
    			return false;
    		}
    		return true;
    	}
    	return false;
    }

}
