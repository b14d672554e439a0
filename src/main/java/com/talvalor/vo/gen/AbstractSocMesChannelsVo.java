/*
 * Holds an Integer message id, an object type string, an object id string and an environment id,
 * plus registration user, status and date, as a mutable bean over BasicVo. Every field has a
 * getter, a plain setter and a Cmp setter. The Cmp setter stores a differing value and calls
 * setEntitySyncType(3), and does nothing when the value is unchanged or both values are null.
 * equals treats socMesId, socMesObjType and socMesObjId as the identity, and isSame adds envId;
 * the reg fields count in neither.
 */
package com.talvalor.vo.gen;

import java.util.Date;

public abstract class AbstractSocMesChannelsVo extends BasicVo
{
    /**
     * socMesObjType and socMesObjId are Strings while socMesId is an Integer; all three together
     * make up the equals key.
     */
    private Integer socMesId;
    private String socMesObjType;
    private String socMesObjId;
    private String regUser;
    private Integer regStatus;
    private Date regDate;
    private Integer envId;

    // Bean Method Definition

    public Integer getSocMesId()
    {
        return socMesId;
    }

    public void setSocMesId(Integer _value)
    {
        socMesId = _value;
    }

    /**
     * Integer.equals compares values, not instances, so 200 against a separately boxed 200 counts
     * as unchanged and nothing is flagged; a null argument on a non-null field is stored and
     * flagged.
     */
    public void setSocMesIdCmp(Integer _value)
    {
        if(this.socMesId != null)
        {
            if (!this.socMesId.equals(_value))
            {
                this.socMesId = _value;
                setEntitySyncType(3);
            }
        }
        else if(_value!= null)
        {
            this.socMesId= _value;
            setEntitySyncType(3);
        }
    }

    public String getSocMesObjType()
    {
        return socMesObjType;
    }

    public void setSocMesObjType(String _value)
    {
        socMesObjType = _value;
    }

    /**
     * String.equals is exact, so "Task" and "task" differ and the object gets flagged.
     */
    public void setSocMesObjTypeCmp(String _value)
    {
        if(this.socMesObjType != null)
        {
            if (!this.socMesObjType.equals(_value))
            {
                this.socMesObjType = _value;
                setEntitySyncType(3);
            }
        }
        else if(_value!= null)
        {
            this.socMesObjType= _value;
            setEntitySyncType(3);
        }
    }

    public String getSocMesObjId()
    {
        return socMesObjId;
    }

    public void setSocMesObjId(String _value)
    {
        socMesObjId = _value;
    }

    public void setSocMesObjIdCmp(String _value)
    {
        if(this.socMesObjId != null)
        {
            if (!this.socMesObjId.equals(_value))
            {
                this.socMesObjId = _value;
                setEntitySyncType(3);
            }
        }
        else if(_value!= null)
        {
            this.socMesObjId= _value;
            setEntitySyncType(3);
        }
    }

    public String getRegUser()
    {
        return regUser;
    }

    public void setRegUser(String _value)
    {
        regUser = _value;
    }

    public void setRegUserCmp(String _value)
    {
        if(this.regUser != null)
        {
            if (!this.regUser.equals(_value))
            {
                this.regUser = _value;
                setEntitySyncType(3);
            }
        }
        else if(_value!= null)
        {
            this.regUser= _value;
            setEntitySyncType(3);
        }
    }

    /**
     * Overrides BasicVo's getRegStatus; regStatus plays no part in equals or isSame.
     */
    @Override
    public Integer getRegStatus()
    {
        return regStatus;
    }

    public void setRegStatus(Integer _value)
    {
        regStatus = _value;
    }

    public void setRegStatusCmp(Integer _value)
    {
        if(this.regStatus != null)
        {
            if (!this.regStatus.equals(_value))
            {
                this.regStatus = _value;
                setEntitySyncType(3);
            }
        }
        else if(_value!= null)
        {
            this.regStatus= _value;
            setEntitySyncType(3);
        }
    }

    public Date getRegDate()
    {
        return regDate;
    }

    public void setRegDate(Date _value)
    {
        regDate = _value;
    }

    public void setRegDateCmp(Date _value)
    {
        if(this.regDate != null)
        {
            if (!this.regDate.equals(_value))
            {
                this.regDate = _value;
                setEntitySyncType(3);
            }
        }
        else if(_value!= null)
        {
            this.regDate= _value;
            setEntitySyncType(3);
        }
    }

    public Integer getEnvId()
    {
        return envId;
    }

    public void setEnvId(Integer _value)
    {
        envId = _value;
    }

    /**
     * envId sits outside the equals key but is compared by isSame, so changing it through this
     * setter flags the object while equals results stay the same.
     */
    public void setEnvIdCmp(Integer _value)
    {
        if(this.envId != null)
        {
            if (!this.envId.equals(_value))
            {
                this.envId = _value;
                setEntitySyncType(3);
            }
        }
        else if(_value!= null)
        {
            this.envId= _value;
            setEntitySyncType(3);
        }
    }

    /**
     * Three-field key: socMesId, socMesObjType and socMesObjId must all match, with null matching
     * null, while envId and the reg fields are ignored. For each field, identical references pass
     * outright; otherwise a null on this side fails, and a non-null value goes to equals, so "A"
     * against null fails there.
     */
    @Override
    public boolean equals(Object o)
    {
        if (o instanceof AbstractSocMesChannelsVo)
        {
            AbstractSocMesChannelsVo vo = (AbstractSocMesChannelsVo)o;
            // Reference inequality on Integer objects only shows they are different instances; the
            // equals call below settles whether the values differ.
            if (getSocMesId()!=vo.getSocMesId())
            {
                if (getSocMesId() == null)
                {
                    return false;
                }
                else if ((getSocMesId() != null) && !getSocMesId().equals(vo.getSocMesId()))
                {
                    return false;
                }
            }
            if (getSocMesObjType()!=vo.getSocMesObjType())
            {
                if (getSocMesObjType() == null)
                {
                    return false;
                }
                else if ((getSocMesObjType() != null) && !getSocMesObjType().equals(vo.getSocMesObjType()))
                {
                    return false;
                }
            }
            if (getSocMesObjId()!=vo.getSocMesObjId())
            {
                if (getSocMesObjId() == null)
                {
                    return false;
                }
                else if ((getSocMesObjId() != null) && !getSocMesObjId().equals(vo.getSocMesObjId()))
                {
                    return false;
                }
            }
            // Reached only after all three key fields matched.
            return true;
        }
        return false;
    }

    /**
     * Runs the same checks as equals in the same order, plus envId last, so an object that isSame
     * with another is also equal to it.
     */
    @Override
    public boolean isSame(Object o)
    {
        if (o instanceof AbstractSocMesChannelsVo)
        {
            AbstractSocMesChannelsVo vo = (AbstractSocMesChannelsVo)o;
            if (getSocMesId()!=vo.getSocMesId())
            {
                if (getSocMesId() == null)
                {
                    return false;
                }
                else if ((getSocMesId() != null) && !getSocMesId().equals(vo.getSocMesId()))
                {
                    return false;
                }
            }
            if (getSocMesObjType()!=vo.getSocMesObjType())
            {
                if (getSocMesObjType() == null)
                {
                    return false;
                }
                else if ((getSocMesObjType() != null) && !getSocMesObjType().equals(vo.getSocMesObjType()))
                {
                    return false;
                }
            }
            if (getSocMesObjId()!=vo.getSocMesObjId())
            {
                if (getSocMesObjId() == null)
                {
                    return false;
                }
                else if ((getSocMesObjId() != null) && !getSocMesObjId().equals(vo.getSocMesObjId()))
                {
                    return false;
                }
            }
            // envId is the only field isSame checks beyond those in equals.
            if (getEnvId()!=vo.getEnvId())
            {
                if (getEnvId() == null)
                {
                    return false;
                }
                else if ((getEnvId() != null) && !getEnvId().equals(vo.getEnvId()))
                {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

}
