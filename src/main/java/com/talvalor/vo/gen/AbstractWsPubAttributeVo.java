/*
 * Carries six attribute values for one row identified by wsPubId, envId, attId and wsAttType, and
 * tracks edits through the sync state inherited from BasicVo. Each field has a plain setter, which
 * only assigns and is used to fill the object, and a Cmp setter, which assigns only on a real
 * change and then requests UPDATE. BasicVo.setEntitySyncType ignores UPDATE while the state is
 * INSERT, so a Cmp change on a newly inserted object keeps it an insert. equals checks the four
 * key fields, whereas isSame checks all six, so two objects can be equal yet not the same when
 * wsAttUk or multivaluated differ.
 */
package com.talvalor.vo.gen;

public abstract class AbstractWsPubAttributeVo extends BasicVo
{

    private Integer wsPubId;
    private Integer envId;
    private Integer attId;
    private String wsAttType;
    private String wsAttUk;
    private String multivaluated;

    public AbstractWsPubAttributeVo()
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
     * Change-detecting setter. When the field is non-null, any argument it does not equal, null
     * included, replaces it; when the field is null, only a non-null argument does. Example: field
     * 4 with argument 4 changes nothing, while argument 7 or null stores the new value and calls
     * setEntitySyncType(UPDATE).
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

    /**
     * Integer.equals compares values, so passing a different Integer object that holds the same
     * number leaves both the field and the sync state untouched.
     */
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

    public Integer getAttId()
    {
        return attId;
    }

    public void setAttId(Integer attId)
    {
        this.attId = attId;
    }

    public void setAttIdCmp(Integer attid)
    {
        if (this.attId != null)
        {
            if (!this.attId.equals(attid))
            {
                this.attId = attid;
                setEntitySyncType(UPDATE);
            }
        }
        else
        {
            if (attid != null)
            {
                this.attId = attid;
                setEntitySyncType(UPDATE);
            }
        }
    }

    public String getWsAttType()
    {
        return wsAttType;
    }

    public void setWsAttType(String wsAttType)
    {
        this.wsAttType = wsAttType;
    }

    /**
     * String.equals is exact and case-sensitive, so replacing "a" with "A" counts as a change and
     * requests UPDATE.
     */
    public void setWsAttTypeCmp(String WSAttType)
    {
        if (this.wsAttType != null)
        {
            if (!this.wsAttType.equals(WSAttType))
            {
                this.wsAttType = WSAttType;
                setEntitySyncType(UPDATE);
            }
        }
        else
        {
            if (WSAttType != null)
            {
                this.wsAttType = WSAttType;
                setEntitySyncType(UPDATE);
            }
        }
    }

    public String getWsAttUk()
    {
        return wsAttUk;
    }

    public void setWsAttUk(String wsAttUk)
    {
        this.wsAttUk = wsAttUk;
    }

    public void setWsAttUkCmp(String WSAttUk)
    {
        if (this.wsAttUk != null)
        {
            if (!this.wsAttUk.equals(WSAttUk))
            {
                this.wsAttUk = WSAttUk;
                setEntitySyncType(UPDATE);
            }
        }
        else
        {
            if (WSAttUk != null)
            {
                this.wsAttUk = WSAttUk;
                setEntitySyncType(UPDATE);
            }
        }
    }

    public String getMultivaluated()
    {
        return multivaluated;
    }

    public void setMultivaluated(String multivaluated)
    {
        this.multivaluated = multivaluated;
    }

    /**
     * An empty string and null are treated as different values, so replacing either one with the
     * other requests UPDATE.
     */
    public void setMultivaluatedCmp(String Multivaluated)
    {
        if (this.multivaluated != null)
        {
            if (!this.multivaluated.equals(Multivaluated))
            {
                this.multivaluated = Multivaluated;
                setEntitySyncType(UPDATE);
            }
        }
        else
        {
            if (Multivaluated != null)
            {
                this.multivaluated = Multivaluated;
                setEntitySyncType(UPDATE);
            }
        }
    }

    /**
     * Key-based equality over envId, wsPubId, attId and wsAttType; wsAttUk and multivaluated are
     * not consulted, so objects that differ only in those two fields are still equal.
     */
    @Override
    public boolean equals(Object other)
    {
        if (!(other instanceof AbstractWsPubAttributeVo))
        {
            return false;
        }
        AbstractWsPubAttributeVo otherVo = (AbstractWsPubAttributeVo)other;
        // The reference test comes first, so two nulls, or one shared Integer object, pass without
        // calling equals. A null on this side against a non-null on the other falls into the null
        // branch and fails, and a non-null here against null there fails through equals(null).
        // Example: envId 3 against 3 passes, while 3 against null and null against 3 both return
        // false.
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
        if (this.getAttId() != otherVo.getAttId() &&
            (this.getAttId() == null || (this.getAttId() != null &&
                                         !this.getAttId().equals(otherVo.getAttId()))))
        {
            return false;
        }
        if (this.getWsAttType() != otherVo.getWsAttType() &&
            (this.getWsAttType() == null || (this.getWsAttType() != null &&
                                             !this.getWsAttType().equals(otherVo.getWsAttType()))))
        {
            return false;
        }
        return true;
    }

    /**
     * Compares every field with the same null-safe pattern as equals, starting with wsPubId, and
     * returns false at the first field that differs. Example: identical keys with wsAttUk "x" on
     * one side and null on the other stop at the wsAttUk check.
     */
    @Override
    public boolean isSame(Object other)
    {
        if (!(other instanceof AbstractWsPubAttributeVo))
        {
            return false;
        }
        AbstractWsPubAttributeVo otherVo = (AbstractWsPubAttributeVo)other;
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
        if (this.getAttId() != otherVo.getAttId() &&
            (this.getAttId() == null || (this.getAttId() != null &&
                                         !this.getAttId().equals(otherVo.getAttId()))))
        {
            return false;
        }
        if (this.getWsAttType() != otherVo.getWsAttType() &&
            (this.getWsAttType() == null || (this.getWsAttType() != null &&
                                             !this.getWsAttType().equals(otherVo.getWsAttType()))))
        {
            return false;
        }
        // These last two checks are what make isSame stricter than equals in this class.
        if (this.getWsAttUk() != otherVo.getWsAttUk() &&
            (this.getWsAttUk() == null || (this.getWsAttUk() != null &&
                                           !this.getWsAttUk().equals(otherVo.getWsAttUk()))))
        {
            return false;
        }
        if (this.getMultivaluated() != otherVo.getMultivaluated() &&
            (this.getMultivaluated() == null || (this.getMultivaluated() != null &&
                                                 !this.getMultivaluated().equals(otherVo.getMultivaluated()))))
        {
            return false;
        }
        return true;
    }
}
