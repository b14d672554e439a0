/*
 * Holds a social message as a mutable bean over BasicVo: an Integer id, the message text and a
 * date, plus the registration user, status and date. Plain setters assign directly, while Cmp
 * setters assign only a differing value and then call setEntitySyncType(3). equals identifies a
 * message by socMesId alone, and isSame also requires the same text and date.
 */
package com.talvalor.vo.gen;

import java.util.Date;

public abstract class AbstractSocialMessageVo extends BasicVo
{
    /**
     * socMesId is the only field equals compares, so two messages with the same id are equal
     * whatever their text.
     */
    private Integer socMesId;
    private String socMesMessage;
    private Date socMesDate;
    private String regUser;
    private Integer regStatus;
    private Date regDate;

    // Bean Method Definition

    public Integer getSocMesId()
    {
        return socMesId;
    }

    public void setSocMesId(Integer _value)
    {
        socMesId = _value;
    }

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

    public String getSocMesMessage()
    {
        return socMesMessage;
    }

    public void setSocMesMessage(String _value)
    {
        socMesMessage = _value;
    }

    /**
     * Setting the same text again leaves the sync type untouched; replacing text with null, or
     * null with text, counts as a change.
     */
    public void setSocMesMessageCmp(String _value)
    {
        if(this.socMesMessage != null)
        {
            if (!this.socMesMessage.equals(_value))
            {
                this.socMesMessage = _value;
                setEntitySyncType(3);
            }
        }
        else if(_value!= null)
        {
            this.socMesMessage= _value;
            setEntitySyncType(3);
        }
    }

    public Date getSocMesDate()
    {
        return socMesDate;
    }

    public void setSocMesDate(Date _value)
    {
        socMesDate = _value;
    }

    /**
     * A Date carrying the same millisecond value as the stored one is not a change, even when it
     * is a different instance.
     */
    public void setSocMesDateCmp(Date _value)
    {
        if(this.socMesDate != null)
        {
            if (!this.socMesDate.equals(_value))
            {
                this.socMesDate = _value;
                setEntitySyncType(3);
            }
        }
        else if(_value!= null)
        {
            this.socMesDate= _value;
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

    /**
     * regDate changes are flagged like any other field, though neither equals nor isSame compares
     * it.
     */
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

    /**
     * Identity by socMesId only: null on both sides is a match and null on one side is not.
     * Otherwise Integer.equals compares values, so ids 42 and 42 held in separate Integer objects
     * are equal.
     */
    @Override
    public boolean equals(Object o)
    {
        if (o instanceof AbstractSocialMessageVo)
        {
            AbstractSocialMessageVo vo = (AbstractSocialMessageVo)o;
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
            return true;
        }
        return false;
    }

    /**
     * Content comparison of socMesId, then socMesMessage, then socMesDate, stopping at the first
     * mismatch. The reg fields are left out, so two copies of a message that differ only in
     * registration data are the same.
     */
    @Override
    public boolean isSame(Object o)
    {
        if (o instanceof AbstractSocialMessageVo)
        {
            AbstractSocialMessageVo vo = (AbstractSocialMessageVo)o;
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
            if (getSocMesMessage()!=vo.getSocMesMessage())
            {
                if (getSocMesMessage() == null)
                {
                    return false;
                }
                else if ((getSocMesMessage() != null) && !getSocMesMessage().equals(vo.getSocMesMessage()))
                {
                    return false;
                }
            }
            // Two null dates count as a match through the reference check; otherwise Date.equals
            // compares the instants.
            if (getSocMesDate()!=vo.getSocMesDate())
            {
                if (getSocMesDate() == null)
                {
                    return false;
                }
                else if ((getSocMesDate() != null) && !getSocMesDate().equals(vo.getSocMesDate()))
                {
                    return false;
                }
            }
            // Reached once id, text and date all matched.
            return true;
        }
        return false;
    }

}
