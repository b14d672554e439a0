/*
 * Holds the fields of a simulation scenario record as a mutable bean that subclasses extend, built
 * on BasicVo. Each field has a getter and a plain setter that assigns without side effects. Every
 * field except calId also has a Cmp setter that assigns only when the value actually changes and
 * then calls the inherited setEntitySyncType(3), so a caller can apply incoming values field by
 * field and leave the object unflagged when nothing differs. equals matches two objects on envId
 * and simSceId alone, while isSame also compares the scenario's name, description, dates, end
 * limits and history settings.
 */
package com.talvalor.vo.gen;

import java.util.Date;

public abstract class AbstractSimScenarioVo extends BasicVo
{
    /**
     * envId and simSceId together form the pair that equals compares; no other field is looked at
     * there.
     */
    private Integer envId;
    private Integer simSceId;
    private String simSceName;
    private String simSceDesc;
    private Date simSceStartDate;
    private Date simSceEndDate;
    private Integer simSceEndDays;
    private Integer simSceEndInsts;
    private Integer simSceEndProInsts;
    private Integer simSceEndProId;
    private Integer simSceHistFrec;
    private Date simSceHistIni;
    private Date simSceHistEnd;
    /**
     * calId is the only field here without a Cmp setter, so setCalId does not call
     * setEntitySyncType even when the value changes.
     */
    private Integer calId;
    /**
     * regUser, regStatus and regDate have Cmp setters like the other fields but are left out of
     * both equals and isSame.
     */
    private String regUser;
    private Integer regStatus;
    private Date regDate;

    // Bean Method Definition

    public Integer getEnvId()
    {
        return envId;
    }

    public void setEnvId(Integer _value)
    {
        envId = _value;
    }

    /**
     * Null-aware change detection: when envId is already set, Integer.equals decides whether the
     * new value differs, and equals(null) is false, so setEnvIdCmp(null) on an envId of 5 clears
     * it and flags the object. When envId is null, only a non-null value is stored and flagged.
     * For example, current 5 and new 5 leaves everything untouched, current 5 and new 7 stores 7
     * and calls setEntitySyncType(3), and current null with new null does nothing.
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
            // Reached only when the current value is null and the argument is not; a null argument
            // falls through without assignment, so null to null is not counted as a change.
            this.envId= _value;
            setEntitySyncType(3);
        }
    }

    public Integer getSimSceId()
    {
        return simSceId;
    }

    /**
     * Plain setter: stores the value, null included, and unlike setSimSceIdCmp it does not call
     * setEntitySyncType, even when the value changes.
     */
    public void setSimSceId(Integer _value)
    {
        simSceId = _value;
    }

    public void setSimSceIdCmp(Integer _value)
    {
        if(this.simSceId != null)
        {
            if (!this.simSceId.equals(_value))
            {
                this.simSceId = _value;
                setEntitySyncType(3);
            }
        }
        else if(_value!= null)
        {
            this.simSceId= _value;
            setEntitySyncType(3);
        }
    }

    public String getSimSceName()
    {
        return simSceName;
    }

    public void setSimSceName(String _value)
    {
        simSceName = _value;
    }

    /**
     * String.equals is case-sensitive, so renaming "Plan" to "plan" counts as a change and flags
     * the object.
     */
    public void setSimSceNameCmp(String _value)
    {
        if(this.simSceName != null)
        {
            if (!this.simSceName.equals(_value))
            {
                this.simSceName = _value;
                setEntitySyncType(3);
            }
        }
        else if(_value!= null)
        {
            this.simSceName= _value;
            setEntitySyncType(3);
        }
    }

    public String getSimSceDesc()
    {
        return simSceDesc;
    }

    public void setSimSceDesc(String _value)
    {
        simSceDesc = _value;
    }

    public void setSimSceDescCmp(String _value)
    {
        if(this.simSceDesc != null)
        {
            if (!this.simSceDesc.equals(_value))
            {
                this.simSceDesc = _value;
                setEntitySyncType(3);
            }
        }
        else if(_value!= null)
        {
            this.simSceDesc= _value;
            setEntitySyncType(3);
        }
    }

    public Date getSimSceStartDate()
    {
        return simSceStartDate;
    }

    public void setSimSceStartDate(Date _value)
    {
        simSceStartDate = _value;
    }

    /**
     * Date.equals compares millisecond timestamps, so a different Date instance holding the same
     * instant is not treated as a change.
     */
    public void setSimSceStartDateCmp(Date _value)
    {
        if(this.simSceStartDate != null)
        {
            if (!this.simSceStartDate.equals(_value))
            {
                this.simSceStartDate = _value;
                setEntitySyncType(3);
            }
        }
        else if(_value!= null)
        {
            this.simSceStartDate= _value;
            setEntitySyncType(3);
        }
    }

    public Date getSimSceEndDate()
    {
        return simSceEndDate;
    }

    public void setSimSceEndDate(Date _value)
    {
        simSceEndDate = _value;
    }

    public void setSimSceEndDateCmp(Date _value)
    {
        if(this.simSceEndDate != null)
        {
            if (!this.simSceEndDate.equals(_value))
            {
                this.simSceEndDate = _value;
                setEntitySyncType(3);
            }
        }
        else if(_value!= null)
        {
            this.simSceEndDate= _value;
            setEntitySyncType(3);
        }
    }

    public Integer getSimSceEndDays()
    {
        return simSceEndDays;
    }

    public void setSimSceEndDays(Integer _value)
    {
        simSceEndDays = _value;
    }

    public void setSimSceEndDaysCmp(Integer _value)
    {
        if(this.simSceEndDays != null)
        {
            if (!this.simSceEndDays.equals(_value))
            {
                this.simSceEndDays = _value;
                setEntitySyncType(3);
            }
        }
        else if(_value!= null)
        {
            this.simSceEndDays= _value;
            setEntitySyncType(3);
        }
    }

    public Integer getSimSceEndInsts()
    {
        return simSceEndInsts;
    }

    public void setSimSceEndInsts(Integer _value)
    {
        simSceEndInsts = _value;
    }

    public void setSimSceEndInstsCmp(Integer _value)
    {
        if(this.simSceEndInsts != null)
        {
            if (!this.simSceEndInsts.equals(_value))
            {
                this.simSceEndInsts = _value;
                setEntitySyncType(3);
            }
        }
        else if(_value!= null)
        {
            this.simSceEndInsts= _value;
            setEntitySyncType(3);
        }
    }

    public Integer getSimSceEndProInsts()
    {
        return simSceEndProInsts;
    }

    public void setSimSceEndProInsts(Integer _value)
    {
        simSceEndProInsts = _value;
    }

    public void setSimSceEndProInstsCmp(Integer _value)
    {
        if(this.simSceEndProInsts != null)
        {
            if (!this.simSceEndProInsts.equals(_value))
            {
                this.simSceEndProInsts = _value;
                setEntitySyncType(3);
            }
        }
        else if(_value!= null)
        {
            this.simSceEndProInsts= _value;
            setEntitySyncType(3);
        }
    }

    public Integer getSimSceEndProId()
    {
        return simSceEndProId;
    }

    public void setSimSceEndProId(Integer _value)
    {
        simSceEndProId = _value;
    }

    public void setSimSceEndProIdCmp(Integer _value)
    {
        if(this.simSceEndProId != null)
        {
            if (!this.simSceEndProId.equals(_value))
            {
                this.simSceEndProId = _value;
                setEntitySyncType(3);
            }
        }
        else if(_value!= null)
        {
            this.simSceEndProId= _value;
            setEntitySyncType(3);
        }
    }

    /**
     * The history end accessors appear before the frequency and start ones, but isSame compares
     * frequency, start and end in that order; the order only decides which mismatch returns first,
     * not the result.
     */
    public Date getSimSceHistEnd()
    {
        return simSceHistEnd;
    }

    public void setSimSceHistEnd(Date _value)
    {
        simSceHistEnd = _value;
    }

    public void setSimSceHistEndCmp(Date _value)
    {
        if(this.simSceHistEnd != null)
        {
            if (!this.simSceHistEnd.equals(_value))
            {
                this.simSceHistEnd = _value;
                setEntitySyncType(3);
            }
        }
        else if(_value!= null)
        {
            this.simSceHistEnd= _value;
            setEntitySyncType(3);
        }
    }

    public Integer getSimSceHistFrec()
    {
        return simSceHistFrec;
    }

    public void setSimSceHistFrec(Integer _value)
    {
        simSceHistFrec = _value;
    }

    public void setSimSceHistFrecCmp(Integer _value)
    {
        if(this.simSceHistFrec != null)
        {
            if (!this.simSceHistFrec.equals(_value))
            {
                this.simSceHistFrec = _value;
                setEntitySyncType(3);
            }
        }
        else if(_value!= null)
        {
            this.simSceHistFrec= _value;
            setEntitySyncType(3);
        }
    }

    public Date getSimSceHistIni()
    {
        return simSceHistIni;
    }

    public void setSimSceHistIni(Date _value)
    {
        simSceHistIni = _value;
    }

    public void setSimSceHistIniCmp(Date _value)
    {
        if(this.simSceHistIni != null)
        {
            if (!this.simSceHistIni.equals(_value))
            {
                this.simSceHistIni = _value;
                setEntitySyncType(3);
            }
        }
        else if(_value!= null)
        {
            this.simSceHistIni= _value;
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

    /**
     * Same rule as the other Cmp setters; a change to regUser is flagged even though neither
     * equals nor isSame looks at it.
     */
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
     * Overrides the BasicVo declaration and returns whatever setRegStatus or setRegStatusCmp last
     * stored, or null before either is called.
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

    /**
     * Matches on the key pair only, so other fields may differ and equals still returns true. Each
     * field is first compared by reference, which treats two nulls, or one shared instance, as
     * equal without calling equals. When the references differ, a null on this side fails at once;
     * otherwise Integer.equals decides. Example: envId 5 against 5 held in separate instances goes
     * to equals and passes, 5 against null fails because equals(null) is false, and null against 3
     * fails through the null check.
     */
    @Override
    public boolean equals(Object o)
    {
        // instanceof is false for null, so equals(null) returns false; it is true for any subclass
        // of this type as well.
        if (o instanceof AbstractSimScenarioVo)
        {
            AbstractSimScenarioVo vo = (AbstractSimScenarioVo)o;
            if (getEnvId()!=vo.getEnvId())
            {
                if (getEnvId() == null)
                {
                    return false;
                }
                else if ((getEnvId() != null) && !getEnvId().equals(vo.getEnvId()))
                {
                    // Reached with envId non-null, so Integer.equals does the comparison and a
                    // null on the other side fails it.
                    return false;
                }
            }
            if (getSimSceId()!=vo.getSimSceId())
            {
                if (getSimSceId() == null)
                {
                    return false;
                }
                else if ((getSimSceId() != null) && !getSimSceId().equals(vo.getSimSceId()))
                {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Compares the scenario content field by field: envId, simSceId, name, description, start and
     * end dates, the three end counts, simSceEndProId, then the history frequency, start and end.
     * Each field uses the same null-aware rule as equals, and the method stops at the first
     * difference. calId and the reg fields are not compared, so two records that differ only in
     * those are still the same.
     */
    @Override
    public boolean isSame(Object o)
    {
        if (o instanceof AbstractSimScenarioVo)
        {
            AbstractSimScenarioVo vo = (AbstractSimScenarioVo)o;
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
            if (getSimSceId()!=vo.getSimSceId())
            {
                if (getSimSceId() == null)
                {
                    return false;
                }
                else if ((getSimSceId() != null) && !getSimSceId().equals(vo.getSimSceId()))
                {
                    return false;
                }
            }
            // Names compare with String.equals, so differences in case or trailing spaces make the
            // records differ.
            if (getSimSceName()!=vo.getSimSceName())
            {
                if (getSimSceName() == null)
                {
                    return false;
                }
                else if ((getSimSceName() != null) && !getSimSceName().equals(vo.getSimSceName()))
                {
                    return false;
                }
            }
            if (getSimSceDesc()!=vo.getSimSceDesc())
            {
                if (getSimSceDesc() == null)
                {
                    return false;
                }
                else if ((getSimSceDesc() != null) && !getSimSceDesc().equals(vo.getSimSceDesc()))
                {
                    return false;
                }
            }
            // Dates compare by instant through Date.equals; two nulls also pass, through the
            // reference check.
            if (getSimSceStartDate()!=vo.getSimSceStartDate())
            {
                if (getSimSceStartDate() == null)
                {
                    return false;
                }
                else if ((getSimSceStartDate() != null) && !getSimSceStartDate().equals(vo.getSimSceStartDate()))
                {
                    return false;
                }
            }
            if (getSimSceEndDate()!=vo.getSimSceEndDate())
            {
                if (getSimSceEndDate() == null)
                {
                    return false;
                }
                else if ((getSimSceEndDate() != null) && !getSimSceEndDate().equals(vo.getSimSceEndDate()))
                {
                    return false;
                }
            }
            // End days, instance counts and the process id compare as Integer values once the
            // references differ, so separately boxed equal numbers still match.
            if (getSimSceEndDays()!=vo.getSimSceEndDays())
            {
                if (getSimSceEndDays() == null)
                {
                    return false;
                }
                else if ((getSimSceEndDays() != null) && !getSimSceEndDays().equals(vo.getSimSceEndDays()))
                {
                    return false;
                }
            }
            if (getSimSceEndInsts()!=vo.getSimSceEndInsts())
            {
                if (getSimSceEndInsts() == null)
                {
                    return false;
                }
                else if ((getSimSceEndInsts() != null) && !getSimSceEndInsts().equals(vo.getSimSceEndInsts()))
                {
                    return false;
                }
            }
            if (getSimSceEndProInsts()!=vo.getSimSceEndProInsts())
            {
                if (getSimSceEndProInsts() == null)
                {
                    return false;
                }
                else if ((getSimSceEndProInsts() != null) && !getSimSceEndProInsts().equals(vo.getSimSceEndProInsts()))
                {
                    return false;
                }
            }
            if (getSimSceEndProId()!=vo.getSimSceEndProId())
            {
                if (getSimSceEndProId() == null)
                {
                    return false;
                }
                else if ((getSimSceEndProId() != null) && !getSimSceEndProId().equals(vo.getSimSceEndProId()))
                {
                    return false;
                }
            }
            if (getSimSceHistFrec()!=vo.getSimSceHistFrec())
            {
                if (getSimSceHistFrec() == null)
                {
                    return false;
                }
                else if ((getSimSceHistFrec() != null) && !getSimSceHistFrec().equals(vo.getSimSceHistFrec()))
                {
                    return false;
                }
            }
            if (getSimSceHistIni()!=vo.getSimSceHistIni())
            {
                if (getSimSceHistIni() == null)
                {
                    return false;
                }
                else if ((getSimSceHistIni() != null) && !getSimSceHistIni().equals(vo.getSimSceHistIni()))
                {
                    return false;
                }
            }
            if (getSimSceHistEnd()!=vo.getSimSceHistEnd())
            {
                if (getSimSceHistEnd() == null)
                {
                    return false;
                }
                else if ((getSimSceHistEnd() != null) && !getSimSceHistEnd().equals(vo.getSimSceHistEnd()))
                {
                    return false;
                }
            }
            // Every compared field matched, or was null on both sides.
            return true;
        }
        return false;
    }

    /**
     * Plain accessor pair with no Cmp variant; calId takes part in neither equals nor isSame.
     */
    public Integer getCalId() {
		return calId;
	}

	public void setCalId(Integer calId) {
		this.calId = calId;
	}

}
