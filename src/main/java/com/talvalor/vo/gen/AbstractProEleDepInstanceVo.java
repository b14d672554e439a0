package com.talvalor.vo.gen;

import java.util.Date;

/**
 * Holds one dependency between two element instances. equals keys on envId, proInstId,
 * proEleInstIdFrom and proEleInstIdTo. isSame adds the status string and proId, proVerId,
 * proEleIdFrom and proEleIdTo. Registration fields and the tag are in neither check.
 */
public abstract class AbstractProEleDepInstanceVo extends BasicVo {

    private Integer envId;
    private Integer proInstId;
    private Integer proEleInstIdFrom;
    private String regUser;
    private Integer regStatus;
    private Date regDate;
    private Integer proEleInstIdTo;
    private String proEleDepInstStatus;
    private Integer proId;
    private Integer proVerId;
    private Integer proEleIdFrom;
    private Integer proEleIdTo;
    private Integer proEleDepInstTag;

    /** Return value of 'EnvId'. */
    public Integer getEnvId()
    {
        return envId;
    }

    /** Set value of 'EnvId'. */
    public void setEnvId(Integer value)
    {
        envId = value;
    }

    /** Set value of 'EnvId', if the two values differ, and mark the entity as updated. */
    public void setEnvIdCmp(Integer value)
    {
        // Null is handled first so that equals is never called on a null field. Null onto null is
        // no change.
        if (this.envId != null)
        {
            // Value equality for Integer, so an equal but separately boxed id does not mark the
            // entity. Clearing a set value to null does mark it.
            if (!this.envId.equals(value))
            {
                this.envId = value;
                setEntitySyncType(3);
            }
        }
        else if (value != null)
        {
            this.envId = value;
            setEntitySyncType(3);
        }
    }

    /** Return value of 'ProInstId'. */
    public Integer getProInstId()
    {
        return proInstId;
    }

    /** Set value of 'ProInstId'. */
    public void setProInstId(Integer value)
    {
        proInstId = value;
    }

    /** Set value of 'ProInstId', if the two values differ, and mark the entity as updated. */
    public void setProInstIdCmp(Integer value)
    {
        if (this.proInstId != null)
        {
            if (!this.proInstId.equals(value))
            {
                this.proInstId = value;
                setEntitySyncType(3);
            }
        }
        else if (value != null)
        {
            this.proInstId = value;
            setEntitySyncType(3);
        }
    }

    /** Return value of 'ProEleInstIdFrom'. */
    public Integer getProEleInstIdFrom()
    {
        return proEleInstIdFrom;
    }

    /** Set value of 'ProEleInstIdFrom'. */
    public void setProEleInstIdFrom(Integer value)
    {
        proEleInstIdFrom = value;
    }

    /** Set value of 'ProEleInstIdFrom', if the two values differ, and mark the entity as updated. */
    public void setProEleInstIdFromCmp(Integer value)
    {
        if (this.proEleInstIdFrom != null)
        {
            if (!this.proEleInstIdFrom.equals(value))
            {
                this.proEleInstIdFrom = value;
                setEntitySyncType(3);
            }
        }
        else if (value != null)
        {
            this.proEleInstIdFrom = value;
            setEntitySyncType(3);
        }
    }

    /** Return value of 'RegUser'. */
    public String getRegUser()
    {
        return regUser;
    }

    /** Set value of 'RegUser'. */
    public void setRegUser(String value)
    {
        regUser = value;
    }

    /** Set value of 'RegUser', if the two values differ, and mark the entity as updated. */
    public void setRegUserCmp(String value)
    {
        if (this.regUser != null)
        {
            if (!this.regUser.equals(value))
            {
                this.regUser = value;
                setEntitySyncType(3);
            }
        }
        else if (value != null)
        {
            this.regUser = value;
            setEntitySyncType(3);
        }
    }

    /** Return value of 'RegStatus'. */
    @Override
    public Integer getRegStatus()
    {
        return regStatus;
    }

    /** Set value of 'RegStatus'. */
    public void setRegStatus(Integer value)
    {
        regStatus = value;
    }

    /** Set value of 'RegStatus', if the two values differ, and mark the entity as updated. */
    public void setRegStatusCmp(Integer value)
    {
        if (this.regStatus != null)
        {
            if (!this.regStatus.equals(value))
            {
                this.regStatus = value;
                setEntitySyncType(3);
            }
        }
        else if (value != null)
        {
            this.regStatus = value;
            setEntitySyncType(3);
        }
    }

    /** Return value of 'RegDate'. */
    public Date getRegDate()
    {
        return regDate;
    }

    /** Set value of 'RegDate'. */
    public void setRegDate(Date value)
    {
        regDate = value;
    }

    /** Set value of 'RegDate', if the two values differ, and mark the entity as updated. */
    public void setRegDateCmp(Date value)
    {
        if (this.regDate != null)
        {
            // Date.equals compares milliseconds, so only a different instant marks the entity.
            if (!this.regDate.equals(value))
            {
                this.regDate = value;
                setEntitySyncType(3);
            }
        }
        else if (value != null)
        {
            this.regDate = value;
            setEntitySyncType(3);
        }
    }

    /** Return value of 'ProEleInstIdTo'. */
    public Integer getProEleInstIdTo()
    {
        return proEleInstIdTo;
    }

    /** Set value of 'ProEleInstIdTo'. */
    public void setProEleInstIdTo(Integer value)
    {
        proEleInstIdTo = value;
    }

    /** Set value of 'ProEleInstIdTo', if the two values differ, and mark the entity as updated. */
    public void setProEleInstIdToCmp(Integer value)
    {
        if (this.proEleInstIdTo != null)
        {
            if (!this.proEleInstIdTo.equals(value))
            {
                this.proEleInstIdTo = value;
                setEntitySyncType(3);
            }
        }
        else if (value != null)
        {
            this.proEleInstIdTo = value;
            setEntitySyncType(3);
        }
    }

    /** Return value of 'ProEleDepInstStatus'. */
    public String getProEleDepInstStatus()
    {
        return proEleDepInstStatus;
    }

    /** Set value of 'ProEleDepInstStatus'. */
    public void setProEleDepInstStatus(String value)
    {
        proEleDepInstStatus = value;
    }

    /** Set value of 'ProEleDepInstStatus', if the two values differ, and mark the entity as updated. */
    public void setProEleDepInstStatusCmp(String value)
    {
        if (this.proEleDepInstStatus != null)
        {
            // Exact, case-sensitive string comparison. An empty string and null are different
            // values here.
            if (!this.proEleDepInstStatus.equals(value))
            {
                this.proEleDepInstStatus = value;
                setEntitySyncType(3);
            }
        }
        else if (value != null)
        {
            this.proEleDepInstStatus = value;
            setEntitySyncType(3);
        }
    }

    /** Return value of 'ProId'. */
    public Integer getProId()
    {
        return proId;
    }

    /** Set value of 'ProId'. */
    public void setProId(Integer value)
    {
        proId = value;
    }

    /** Set value of 'ProId', if the two values differ, and mark the entity as updated. */
    public void setProIdCmp(Integer value)
    {
        if (this.proId != null)
        {
            if (!this.proId.equals(value))
            {
                this.proId = value;
                setEntitySyncType(3);
            }
        }
        else if (value != null)
        {
            this.proId = value;
            setEntitySyncType(3);
        }
    }

    /** Return value of 'ProVerId'. */
    public Integer getProVerId()
    {
        return proVerId;
    }

    /** Set value of 'ProVerId'. */
    public void setProVerId(Integer value)
    {
        proVerId = value;
    }

    /** Set value of 'ProVerId', if the two values differ, and mark the entity as updated. */
    public void setProVerIdCmp(Integer value)
    {
        if (this.proVerId != null)
        {
            if (!this.proVerId.equals(value))
            {
                this.proVerId = value;
                setEntitySyncType(3);
            }
        }
        else if (value != null)
        {
            this.proVerId = value;
            setEntitySyncType(3);
        }
    }

    /** Return value of 'ProEleIdFrom'. */
    public Integer getProEleIdFrom()
    {
        return proEleIdFrom;
    }

    /** Set value of 'ProEleIdFrom'. */
    public void setProEleIdFrom(Integer value)
    {
        proEleIdFrom = value;
    }

    /** Set value of 'ProEleIdFrom', if the two values differ, and mark the entity as updated. */
    public void setProEleIdFromCmp(Integer value)
    {
        if (this.proEleIdFrom != null)
        {
            if (!this.proEleIdFrom.equals(value))
            {
                this.proEleIdFrom = value;
                setEntitySyncType(3);
            }
        }
        else if (value != null)
        {
            this.proEleIdFrom = value;
            setEntitySyncType(3);
        }
    }

    /** Return value of 'ProEleIdTo'. */
    public Integer getProEleIdTo()
    {
        return proEleIdTo;
    }

    /** Set value of 'ProEleIdTo'. */
    public void setProEleIdTo(Integer value)
    {
        proEleIdTo = value;
    }

    /** Set value of 'ProEleIdTo', if the two values differ, and mark the entity as updated. */
    public void setProEleIdToCmp(Integer value)
    {
        if (this.proEleIdTo != null)
        {
            if (!this.proEleIdTo.equals(value))
            {
                this.proEleIdTo = value;
                setEntitySyncType(3);
            }
        }
        else if (value != null)
        {
            this.proEleIdTo = value;
            setEntitySyncType(3);
        }
    }


    /** Compare this with another object. Only compares the id attributes, and *not* the other attributes. */
    @Override
    public boolean equals(Object obj)
    {
        // Null fails instanceof and returns false. Any subclass is accepted, so equality rests on
        // the four ids alone.
        if (!(obj instanceof AbstractProEleDepInstanceVo)) return false;

        AbstractProEleDepInstanceVo that=(AbstractProEleDepInstanceVo) obj;


        // Compare integers, envId
        if (this.getEnvId() != that.getEnvId() && (this.getEnvId() == null || this.getEnvId() != null && !this.getEnvId().equals(that.getEnvId())))
        {
            return false;
        }
        // Compare integers, proInstId
        if (this.getProInstId() != that.getProInstId() && (this.getProInstId() == null || this.getProInstId() != null && !this.getProInstId().equals(that.getProInstId())))
        {
            return false;
        }
        // Compare integers, proEleInstIdFrom
        if (this.getProEleInstIdFrom() != that.getProEleInstIdFrom() && (this.getProEleInstIdFrom() == null || this.getProEleInstIdFrom() != null && !this.getProEleInstIdFrom().equals(that.getProEleInstIdFrom())))
        {
            return false;
        }
        // Compare integers, proEleInstIdTo
        if (this.getProEleInstIdTo() != that.getProEleInstIdTo() && (this.getProEleInstIdTo() == null || this.getProEleInstIdTo() != null && !this.getProEleInstIdTo().equals(that.getProEleInstIdTo())))
        {
            return false;
        }

        // proId, proVerId, proEleIdFrom, proEleIdTo and the status do not affect equality. Two
        // dependencies between the same instances are equal even if those fields differ.
        return true;
    }

    /** Check whether two objects are the same. Checks the id attributes and the other data attributes, but not the registration attributes or the tag. */
    @Override
    public boolean isSame(Object obj)
    {
        // This checks the four ids plus the status and the element and process ids. Registration
        // fields and proEleDepInstTag are skipped.
        if (!(obj instanceof AbstractProEleDepInstanceVo)) return false;

        AbstractProEleDepInstanceVo that=(AbstractProEleDepInstanceVo) obj;


        // Check integers, envId
        if (this.getEnvId() != that.getEnvId() && (this.getEnvId() == null || this.getEnvId() != null && !this.getEnvId().equals(that.getEnvId())))
        {
            return false;
        }

        // Check integers, proInstId
        if (this.getProInstId() != that.getProInstId() && (this.getProInstId() == null || this.getProInstId() != null && !this.getProInstId().equals(that.getProInstId())))
        {
            return false;
        }

        // Check integers, proEleInstIdFrom
        if (this.getProEleInstIdFrom() != that.getProEleInstIdFrom() && (this.getProEleInstIdFrom() == null || this.getProEleInstIdFrom() != null && !this.getProEleInstIdFrom().equals(that.getProEleInstIdFrom())))
        {
            return false;
        }

        // Check integers, proEleInstIdTo
        if (this.getProEleInstIdTo() != that.getProEleInstIdTo() && (this.getProEleInstIdTo() == null || this.getProEleInstIdTo() != null && !this.getProEleInstIdTo().equals(that.getProEleInstIdTo())))
        {
            return false;
        }

        // Check strings, proEleDepInstStatus
        if (this.getProEleDepInstStatus() != that.getProEleDepInstStatus() && (this.getProEleDepInstStatus() == null || this.getProEleDepInstStatus() != null && !this.getProEleDepInstStatus().equals(that.getProEleDepInstStatus())))
        {
            return false;
        }

        // Check integers, proId
        if (this.getProId() != that.getProId() && (this.getProId() == null || this.getProId() != null && !this.getProId().equals(that.getProId())))
        {
            return false;
        }

        // Check integers, proVerId
        if (this.getProVerId() != that.getProVerId() && (this.getProVerId() == null || this.getProVerId() != null && !this.getProVerId().equals(that.getProVerId())))
        {
            return false;
        }

        // Check integers, proEleIdFrom
        if (this.getProEleIdFrom() != that.getProEleIdFrom() && (this.getProEleIdFrom() == null || this.getProEleIdFrom() != null && !this.getProEleIdFrom().equals(that.getProEleIdFrom())))
        {
            return false;
        }

        // Check integers, proEleIdTo
        if (this.getProEleIdTo() != that.getProEleIdTo() && (this.getProEleIdTo() == null || this.getProEleIdTo() != null && !this.getProEleIdTo().equals(that.getProEleIdTo())))
        {
            return false;
        }

        // Differences in regUser, regStatus, regDate or the tag never make this false.
        return true;
    }


	/**
	 * The tag has no Cmp setter and is excluded from equals and isSame. Changing it never marks
	 * the entity and never makes two objects differ.
	 */
	public Integer getProEleDepInstTag() {
		return proEleDepInstTag;
	}


	/**
	 * This is a plain store that does not call setEntitySyncType.
	 */
	public void setProEleDepInstTag(Integer proEleDepInstTag) {
		this.proEleDepInstTag = proEleDepInstTag;
	}
}
