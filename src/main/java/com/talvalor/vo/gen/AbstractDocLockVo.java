/*
 * Holds an envId and docId key with a usrLogin and a docLockDate, and records edits through a sync
 * marker from BasicVo. Cmp setters store a differing value and call setEntitySyncType(3), while
 * plain setters only store. equals matches on envId and docId alone, so records with the same key
 * but a different login or date are equal. isSame compares all four fields.
 */
package com.talvalor.vo.gen;

import java.util.Date;

public abstract class AbstractDocLockVo extends BasicVo
{

    /**
     * One half of the key pair read by equals; docId is the other half.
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
     * With login "a" and val "a", it does nothing. With val "b" or null, it stores the value and
     * marks the object. From null, only a non-null val is stored.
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

 

    private Date docLockDate;

    public Date getDocLockDate()
    {
        return docLockDate;
    }

    public void setDocLockDate(Date val)
    {
        this.docLockDate = val;
    }

    /**
     * Date.equals compares millisecond values, so re-stamping with the same instant leaves the
     * marker unset, while any other instant marks the object.
     */
    public void setDocLockDateCmp(Date val)
    {
        if(this.docLockDate != null)
        {
            if(this.docLockDate.equals(val) == false)
            {
                this.docLockDate = val;
                this.setEntitySyncType(3);
            }
        }
        else
        {
            if(val != null)
            {
                this.docLockDate = val;
                this.setEntitySyncType(3);
            }
        }
    }

 

    /** 
     * EnvId
     * DocId
     * This method compares the primary keys and returns true if they match.
     */
    @Override
    public boolean equals(Object o) {
    	// Objects that are not AbstractDocLockVo, and null, return false.
    	if(o instanceof AbstractDocLockVo) {
    		AbstractDocLockVo cO = (AbstractDocLockVo) o;
    		// Null-aware test: both null counts as a match and one null as a mismatch; otherwise
    		// Integer.equals decides, so equal numbers in distinct boxes match.
    		if (this.getEnvId() != cO.getEnvId() && (this.getEnvId() == null || (this.getEnvId() != null && !this.getEnvId().equals(cO.getEnvId())))) {
    			return false;
    		}
    		if (this.getDocId() != cO.getDocId() && (this.getDocId() == null || (this.getDocId() != null && !this.getDocId().equals(cO.getDocId())))) {
    			return false;
    		}
    		return true;
    	}
    	return false;
    }

    /** 
     * Env Id
     * Doc Id
     * This method will return true if the Object o has the same values
     * as this object.
     */ 
    @Override
    public boolean isSame(Object o) {
    	if(o instanceof AbstractDocLockVo) {
    		AbstractDocLockVo cO = (AbstractDocLockVo) o;
    		if (this.getEnvId() != cO.getEnvId() && (this.getEnvId() == null || (this.getEnvId() != null && !this.getEnvId().equals(cO.getEnvId())))) {
    			return false;
    		}
    		if (this.getDocId() != cO.getDocId() && (this.getDocId() == null || (this.getDocId() != null && !this.getDocId().equals(cO.getDocId())))) {
    			return false;
    		}
    		// Past the key, usrLogin is compared case-sensitively, so the same key with another
    		// login is not the same.
    		if (this.getUsrLogin() != cO.getUsrLogin() && (this.getUsrLogin() == null || (this.getUsrLogin() != null && !this.getUsrLogin().equals(cO.getUsrLogin())))) {
    			return false;
    		}
    		// docLockDate also takes part in isSame, compared to the millisecond, so the same key
    		// stamped with a new time is not the same.
    		if (this.getDocLockDate() != cO.getDocLockDate() && (this.getDocLockDate() == null || (this.getDocLockDate() != null && !this.getDocLockDate().equals(cO.getDocLockDate())))) {
    			return false;
    		}
    		return true;
    	}
    	return false;
    }

}
