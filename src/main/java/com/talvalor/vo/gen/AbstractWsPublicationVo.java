/*
 * Holds nine values for one row keyed by envId and wsPubId: a name, a type, a reference id, flags
 * and three further string fields. It uses the same two-setter pattern as the other value classes:
 * plain setters only assign, while Cmp setters assign on a real change and request UPDATE through
 * BasicVo. While the sync state is INSERT the UPDATE request is ignored, so edits to a new object
 * do not turn it into an update. equals and hashCode both use only envId and wsPubId, which keeps
 * them consistent for hash-based collections, and isSame compares all nine fields to detect any
 * change in content.
 */
package com.talvalor.vo.gen;

public abstract class AbstractWsPublicationVo extends BasicVo
{

    private Integer wsPubId;
    private Integer envId;
    private String wsName;
    private String wsPubType;
    private Integer refId;
    
    private String flags;
    
    private String wsXmlDesign;
    private String wss;
    private String wssUser;
    
    public AbstractWsPublicationVo()
    {
    }

    public Integer getWsPubId()
    {
        return wsPubId;
    }

    public void setWsPubId(Integer wsPubId)
    {
        this.wsPubId = wsPubId;
    }

    /**
     * Null-safe change detection: a non-null field is replaced by any argument it does not equal,
     * null included, and a null field only by a non-null argument. Example: field 10 with argument
     * 10 does nothing, while argument 11 stores 11 and requests UPDATE.
     */
    public void setWsPubIdCmp(Integer WSPubId)
    {
        if (this.wsPubId != null)
        {
            if (!this.wsPubId.equals(WSPubId))
            {
                this.wsPubId = WSPubId;
                setEntitySyncType(UPDATE);
            }
        }
        else
        {
            if (WSPubId != null)
            {
                this.wsPubId = WSPubId;
                setEntitySyncType(UPDATE);
            }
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

    public void setEnvIdCmp(Integer Envid)
    {
        if (this.envId != null)
        {
            if (!this.envId.equals(Envid))
            {
                this.envId = Envid;
                setEntitySyncType(UPDATE);
            }
        }
        else
        {
            if (Envid != null)
            {
                this.envId = Envid;
                setEntitySyncType(UPDATE);
            }
        }
    }

    public String getWsName()
    {
        return wsName;
    }

    public void setWsName(String wsName)
    {
        this.wsName = wsName;
    }

    /**
     * String.equals is exact, so a name that differs only in case or in trailing spaces is stored
     * and marks the object for update.
     */
    public void setWsNameCmp(String WSName)
    {
        if (this.wsName != null)
        {
            if (!this.wsName.equals(WSName))
            {
                this.wsName = WSName;
                setEntitySyncType(UPDATE);
            }
        }
        else
        {
            if (WSName != null)
            {
                this.wsName = WSName;
                setEntitySyncType(UPDATE);
            }
        }
    }

    public String getWsPubType()
    {
        return wsPubType;
    }

    public void setWsPubType(String wsPubType)
    {
        this.wsPubType = wsPubType;
    }

    public void setWsPubTypeCmp(String WSPubType)
    {
        if (this.wsPubType != null)
        {
            if (!this.wsPubType.equals(WSPubType))
            {
                this.wsPubType = WSPubType;
                setEntitySyncType(UPDATE);
            }
        }
        else
        {
            if (WSPubType != null)
            {
                this.wsPubType = WSPubType;
                setEntitySyncType(UPDATE);
            }
        }
    }

    public Integer getRefId()
    {
        return refId;
    }

    public void setRefId(Integer refId)
    {
        this.refId = refId;
    }

    /**
     * Follows the same rule as the other Cmp setters; setting refId back to null from a value
     * counts as a change.
     */
    public void setRefIdCmp(Integer Refid)
    {
        if (this.refId != null)
        {
            if (!this.refId.equals(Refid))
            {
                this.refId = Refid;
                setEntitySyncType(UPDATE);
            }
        }
        else
        {
            if (Refid != null)
            {
                this.refId = Refid;
                setEntitySyncType(UPDATE);
            }
        }
    }

    public String getFlags()
    {
        return flags;
    }

    public void setFlags(String flags)
    {
        this.flags = flags;
    }

    /**
     * Flags are compared as whole strings, so the same characters in a different order are seen as
     * a change.
     */
    public void setFlagsCmp(String Flags)
    {
        if (this.flags != null)
        {
            if (!this.flags.equals(Flags))
            {
                this.flags = Flags;
                setEntitySyncType(UPDATE);
            }
        }
        else
        {
            if (Flags != null)
            {
                this.flags = Flags;
                setEntitySyncType(UPDATE);
            }
        }
    }


    public String getWsXmlDesign()
    {
        return wsXmlDesign;
    }

    public void setWsXmlDesign(String wsXmlDesign)
    {
        this.wsXmlDesign = wsXmlDesign;
    }

    /**
     * The whole string is compared with equals on each call, so the cost of the check grows with
     * the length of the value.
     */
    public void setWsXmlDesignCmp(String WSXmlDesign)
    {
        if (this.wsXmlDesign != null)
        {
            if (!this.wsXmlDesign.equals(WSXmlDesign))
            {
                this.wsXmlDesign = WSXmlDesign;
                setEntitySyncType(UPDATE);
            }
        }
        else
        {
            if (WSXmlDesign != null)
            {
                this.wsXmlDesign = WSXmlDesign;
                setEntitySyncType(UPDATE);
            }
        }
    }

    public String getWss()
    {
        return wss;
    }

    public void setWss(String wss)
    {
        this.wss = wss;
    }

    public void setWssCmp(String Wss)
    {
        if (this.wss != null)
        {
            if (!this.wss.equals(Wss))
            {
                this.wss = Wss;
                setEntitySyncType(UPDATE);
            }
        }
        else
        {
            if (Wss != null)
            {
                this.wss = Wss;
                setEntitySyncType(UPDATE);
            }
        }
    }

    public String getWssUser()
    {
        return wssUser;
    }

    public void setWssUser(String wssUser)
    {
        this.wssUser = wssUser;
    }

    /**
     * wss and wssUser are compared independently, so changing one neither requires nor affects the
     * other.
     */
    public void setWssUserCmp(String WSSUser)
    {
        if (this.wssUser != null)
        {
            if (!this.wssUser.equals(WSSUser))
            {
                this.wssUser = WSSUser;
                setEntitySyncType(UPDATE);
            }
        }
        else
        {
            if (WSSUser != null)
            {
                this.wssUser = WSSUser;
                setEntitySyncType(UPDATE);
            }
        }
    }

    /**
     * Key equality on envId and wsPubId only; the other seven fields do not affect the result.
     */
    @Override
    public boolean equals(Object other)
    {
        if (!(other instanceof AbstractWsPublicationVo))
        {
            return false;
        }
        AbstractWsPublicationVo otherVo = (AbstractWsPublicationVo)other;
        // The reference test comes first, so two nulls, or the same Integer object on both sides,
        // pass at once, while null against non-null fails in either direction. Example: envId 1
        // against 1 passes, 1 against null fails through equals(null), and null against 1 fails
        // through the null branch.
        if (this.getEnvId() != otherVo.getEnvId() &&
            (this.getEnvId() == null || (this.getEnvId() != null &&
                                         !this.getEnvId().equals(otherVo.getEnvId()))))
        {
            return false;
        }
        if (this.getWsPubId() != otherVo.getWsPubId() &&
            (this.getWsPubId() == null || (this.getWsPubId() != null &&
                                           !this.getWsPubId().equals(otherVo.getWsPubId()))))
        {
            return false;
        }
        return true;
    }

    /**
     * Combines the same two fields as equals using the usual multiplier 31, with null counting as
     * 0, so objects that are equal always hash alike. Example: envId 2 and wsPubId 5 give 31 * 2 +
     * 5 = 67, and envId null with wsPubId 5 gives 5.
     */
    @Override
    public int hashCode()
    {
        int result = (this.getEnvId() == null) ? 0 : this.getEnvId().hashCode();
        result = 31 * result + ((this.getWsPubId() == null) ? 0 : this.getWsPubId().hashCode());
        return result;
    }

    /**
     * Compares all nine fields in declaration order with the same null-safe test as equals and
     * returns false at the first mismatch. Two objects with the same keys but different wsName are
     * therefore equal yet not the same.
     */
    @Override
    public boolean isSame(Object other)
    {
        if (!(other instanceof AbstractWsPublicationVo))
        {
            return false;
        }
        AbstractWsPublicationVo otherVo = (AbstractWsPublicationVo)other;
        if (this.getWsPubId() != otherVo.getWsPubId() &&
            (this.getWsPubId() == null || (this.getWsPubId() != null &&
                                           !this.getWsPubId().equals(otherVo.getWsPubId()))))
        {
            return false;
        }
        if (this.getEnvId() != otherVo.getEnvId() &&
            (this.getEnvId() == null || (this.getEnvId() != null &&
                                         !this.getEnvId().equals(otherVo.getEnvId()))))
        {
            return false;
        }
        if (this.getWsName() != otherVo.getWsName() &&
            (this.getWsName() == null || (this.getWsName() != null &&
                                          !this.getWsName().equals(otherVo.getWsName()))))
        {
            return false;
        }
        if (this.getWsPubType() != otherVo.getWsPubType() &&
            (this.getWsPubType() == null || (this.getWsPubType() != null &&
                                             !this.getWsPubType().equals(otherVo.getWsPubType()))))
        {
            return false;
        }
        if (this.getRefId() != otherVo.getRefId() &&
            (this.getRefId() == null || (this.getRefId() != null &&
                                         !this.getRefId().equals(otherVo.getRefId()))))
        {
            return false;
        }
        if (this.getFlags() != otherVo.getFlags() &&
            (this.getFlags() == null || (this.getFlags() != null &&
                                         !this.getFlags().equals(otherVo.getFlags()))))
        {
            return false;
        }
        
        if (this.getWsXmlDesign() != otherVo.getWsXmlDesign() &&
            (this.getWsXmlDesign() == null || (this.getWsXmlDesign() != null &&
                                               !this.getWsXmlDesign().equals(otherVo.getWsXmlDesign()))))
        {
            return false;
        }
        if (this.getWss() != otherVo.getWss() &&
            (this.getWss() == null || (this.getWss() != null &&
                                       !this.getWss().equals(otherVo.getWss()))))
        {
            return false;
        }
        if (this.getWssUser() != otherVo.getWssUser() &&
            (this.getWssUser() == null || (this.getWssUser() != null &&
                                           !this.getWssUser().equals(otherVo.getWssUser()))))
        {
            return false;
        }
        return true;
    }
}
