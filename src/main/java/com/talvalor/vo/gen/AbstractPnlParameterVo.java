/*
 * Holds one record's values in boxed fields that all start null, with a getter, a plain setter and
 * a change-tracking "Cmp" setter for each field, plus two comparisons. A plain setter only stores
 * its value. A Cmp setter stores the value and passes 3 to setEntitySyncType, inherited from
 * BasicVo, only when the new value differs from the stored one, so the sync type is touched only
 * by real changes. equals matches two records on envId, pnlId and pnlParId alone, while isSame
 * checks every field except regUser, regStatus and regDate. The class is abstract, so all of this
 * state is used through a concrete subclass.
 */
package com.talvalor.vo.gen;

import java.util.Date;

public abstract class AbstractPnlParameterVo
    extends BasicVo
{
    /**
     * envId, pnlId and pnlParId together form the identity that equals compares; no setter here
     * rejects null for them or for any other field.
     */
    private Integer envId;
    private Integer pnlId;
    private Integer pnlParId;
    private String pnlParName;
    private String pnlParTitle;
    private String pnlParDesc;
    private String pnlParType;
    private String pnlParSource;
    /**
     * regUser, regStatus and regDate are left out of isSame, so two records that differ only in
     * these fields still count as having the same content.
     */
    private String regUser;
    private Integer regStatus;
    private Date regDate;
    private String pnlParFlags;
    private Integer pnlParViewType;

    public Integer getEnvId()
    {
        return this.envId;
    }

    /**
     * Stores the value as given, null included, and never calls setEntitySyncType, so a change
     * made through a plain setter is not flagged.
     */
    public void setEnvId(Integer value)
    {
        this.envId = value;
    }

    /**
     * Cmp setters flag a change only when one happened: with envId 5, passing 5 leaves both the
     * field and the sync type untouched, while passing 7 stores 7 and calls setEntitySyncType(3).
     */
    public void setEnvIdCmp(Integer value)
    {
        // With a stored value, Integer.equals decides; equals(null) returns false, so passing null
        // clears the field and also flags the change.
        if(this.envId != null)
        {
            if(!this.envId.equals(value))
            {
                this.envId = value;
                setEntitySyncType(3);
            }
        }
        else
        {
            // Starting from null, only a non-null value counts as a change; null over null does
            // nothing.
            if(value != null)
            {
                this.envId = value;
                setEntitySyncType(3);
            }
        }
    }

    public Integer getPnlId()
    {
        return this.pnlId;
    }

    public void setPnlId(Integer value)
    {
        this.pnlId = value;
    }

    /**
     * Same rule as setEnvIdCmp: 5 to 5 is ignored, 5 to 6 or 5 to null stores and flags, null to
     * null is ignored.
     */
    public void setPnlIdCmp(Integer value)
    {
        if(this.pnlId != null)
        {
            if(!this.pnlId.equals(value))
            {
                this.pnlId = value;
                setEntitySyncType(3);
            }
        }
        else
        {
            if(value != null)
            {
                this.pnlId = value;
                setEntitySyncType(3);
            }
        }
    }

    public Integer getPnlParId()
    {
        return this.pnlParId;
    }

    public void setPnlParId(Integer value)
    {
        this.pnlParId = value;
    }

    public void setPnlParIdCmp(Integer value)
    {
        if(this.pnlParId != null)
        {
            if(!this.pnlParId.equals(value))
            {
                this.pnlParId = value;
                setEntitySyncType(3);
            }
        }
        else
        {
            if(value != null)
            {
                this.pnlParId = value;
                setEntitySyncType(3);
            }
        }
    }

    public String getPnlParName()
    {
        return this.pnlParName;
    }

    public void setPnlParName(String value)
    {
        this.pnlParName = value;
    }

    /**
     * String.equals compares characters exactly, so "abc" over "ABC" is a change, while a
     * different String object with the same characters is not.
     */
    public void setPnlParNameCmp(String value)
    {
        if(this.pnlParName != null)
        {
            if(!this.pnlParName.equals(value))
            {
                this.pnlParName = value;
                setEntitySyncType(3);
            }
        }
        else
        {
            if(value != null)
            {
                this.pnlParName = value;
                setEntitySyncType(3);
            }
        }
    }

    public String getPnlParTitle()
    {
        return this.pnlParTitle;
    }

    public void setPnlParTitle(String value)
    {
        this.pnlParTitle = value;
    }

    public void setPnlParTitleCmp(String value)
    {
        if(this.pnlParTitle != null)
        {
            if(!this.pnlParTitle.equals(value))
            {
                this.pnlParTitle = value;
                setEntitySyncType(3);
            }
        }
        else
        {
            if(value != null)
            {
                this.pnlParTitle = value;
                setEntitySyncType(3);
            }
        }
    }

    public String getPnlParDesc()
    {
        return this.pnlParDesc;
    }

    public void setPnlParDesc(String value)
    {
        this.pnlParDesc = value;
    }

    public void setPnlParDescCmp(String value)
    {
        if(this.pnlParDesc != null)
        {
            if(!this.pnlParDesc.equals(value))
            {
                this.pnlParDesc = value;
                setEntitySyncType(3);
            }
        }
        else
        {
            if(value != null)
            {
                this.pnlParDesc = value;
                setEntitySyncType(3);
            }
        }
    }

    public String getPnlParType()
    {
        return this.pnlParType;
    }

    public void setPnlParType(String value)
    {
        this.pnlParType = value;
    }

    public void setPnlParTypeCmp(String value)
    {
        if(this.pnlParType != null)
        {
            if(!this.pnlParType.equals(value))
            {
                this.pnlParType = value;
                setEntitySyncType(3);
            }
        }
        else
        {
            if(value != null)
            {
                this.pnlParType = value;
                setEntitySyncType(3);
            }
        }
    }

    public String getPnlParSource()
    {
        return this.pnlParSource;
    }

    public void setPnlParSource(String value)
    {
        this.pnlParSource = value;
    }

    public void setPnlParSourceCmp(String value)
    {
        if(this.pnlParSource != null)
        {
            if(!this.pnlParSource.equals(value))
            {
                this.pnlParSource = value;
                setEntitySyncType(3);
            }
        }
        else
        {
            if(value != null)
            {
                this.pnlParSource = value;
                setEntitySyncType(3);
            }
        }
    }

    public String getRegUser()
    {
        return this.regUser;
    }

    public void setRegUser(String value)
    {
        this.regUser = value;
    }

    public void setRegUserCmp(String value)
    {
        if(this.regUser != null)
        {
            if(!this.regUser.equals(value))
            {
                this.regUser = value;
                setEntitySyncType(3);
            }
        }
        else
        {
            if(value != null)
            {
                this.regUser = value;
                setEntitySyncType(3);
            }
        }
    }

    @Override
    public Integer getRegStatus()
    {
        return this.regStatus;
    }

    public void setRegStatus(Integer value)
    {
        this.regStatus = value;
    }

    /**
     * regStatus has a Cmp setter like every other field, even though isSame ignores it, so a
     * status change still sets the sync type.
     */
    public void setRegStatusCmp(Integer value)
    {
        if(this.regStatus != null)
        {
            if(!this.regStatus.equals(value))
            {
                this.regStatus = value;
                setEntitySyncType(3);
            }
        }
        else
        {
            if(value != null)
            {
                this.regStatus = value;
                setEntitySyncType(3);
            }
        }
    }

    public Date getRegDate()
    {
        return this.regDate;
    }

    public void setRegDate(Date value)
    {
        this.regDate = value;
    }

    /**
     * Date.equals compares the millisecond instant, so a different Date object holding the same
     * time is not treated as a change.
     */
    public void setRegDateCmp(Date value)
    {
        if(this.regDate != null)
        {
            if(!this.regDate.equals(value))
            {
                this.regDate = value;
                setEntitySyncType(3);
            }
        }
        else
        {
            if(value != null)
            {
                this.regDate = value;
                setEntitySyncType(3);
            }
        }
    }

    public String getPnlParFlags()
    {
        return this.pnlParFlags;
    }

    public void setPnlParFlags(String value)
    {
        this.pnlParFlags = value;
    }

    public void setPnlParFlagsCmp(String value)
    {
        if(this.pnlParFlags != null)
        {
            if(!this.pnlParFlags.equals(value))
            {
                this.pnlParFlags = value;
                setEntitySyncType(3);
            }
        }
        else
        {
            if(value != null)
            {
                this.pnlParFlags = value;
                setEntitySyncType(3);
            }
        }
    }

    public Integer getPnlParViewType()
    {
        return this.pnlParViewType;
    }

    public void setPnlParViewType(Integer value)
    {
        this.pnlParViewType = value;
    }

    /**
     * Like every Cmp setter here, a change in either direction between null and a value is
     * flagged.
     */
    public void setPnlParViewTypeCmp(Integer value)
    {
        if(this.pnlParViewType != null)
        {
            if(!this.pnlParViewType.equals(value))
            {
                this.pnlParViewType = value;
                setEntitySyncType(3);
            }
        }
        else
        {
            if(value != null)
            {
                this.pnlParViewType = value;
                setEntitySyncType(3);
            }
        }
    }

    /**
     *   Returns true if 'o' is an AbstractPnlParameterVo instance that has the same values for fields used in identification
     *   (primary key and key candidates), false otherwise.
     */
    @Override
    public boolean equals(Object o)
    {
        // Any instance of this abstract type passes, whatever its concrete subclass; null or
        // another type fails the instanceof test.
        if(o instanceof AbstractPnlParameterVo)
        {
            AbstractPnlParameterVo vo = (AbstractPnlParameterVo)o;

            // A key matches when both values are the same reference (which covers both null) or
            // the left one is non-null and equals the right; two distinct Integer objects holding
            // 1000 fail == but pass equals, while null against 4 fails both tests.
            if( ( getEnvId() == vo.getEnvId() ) || (
                    getEnvId() != null &&
                    ( getEnvId() == vo.getEnvId() || ( getEnvId() != null && getEnvId().equals( vo.getEnvId()) ) ) ) )
            {
            }
            else
            {
                // The empty then-branch lets a match fall through to the next key; the first
                // mismatch ends the method here.
                return false;
            }

            if( ( getPnlId() == vo.getPnlId() ) || (
                    getPnlId() != null &&
                    ( getPnlId() == vo.getPnlId() || ( getPnlId() != null && getPnlId().equals( vo.getPnlId()) ) ) ) )
            {
            }
            else
            {
                return false;
            }

            if( ( getPnlParId() == vo.getPnlParId() ) || (
                    getPnlParId() != null &&
                    ( getPnlParId() == vo.getPnlParId() || ( getPnlParId() != null && getPnlParId().equals( vo.getPnlParId()) ) ) ) )
            {
            }
            else
            {
                return false;
            }

            // Reached only when envId, pnlId and pnlParId all matched; no other field takes part,
            // so records with different names but the same three keys are equal.
            return true;
        }
        else
        {
            // Any other argument, null included, gives false rather than an exception.
            return false;
        }
    }

    /**
     *   Returns true if 'o' is an AbstractPnlParameterVo instance that has the same values for all fields (except the
     *   registration user, status and date), false otherwise.
     */
    @Override
    public boolean isSame(Object o)
    {
        // Applies the same null-aware test as equals to each compared field in turn and stops at
        // the first mismatch.
        if(o instanceof AbstractPnlParameterVo)
        {
            AbstractPnlParameterVo vo = (AbstractPnlParameterVo)o;

            if( ( getEnvId() == vo.getEnvId() ) || (
                    getEnvId() != null &&
                    ( getEnvId() == vo.getEnvId() || ( getEnvId() != null && getEnvId().equals( vo.getEnvId()) ) ) ) )
            {
            }
            else
            {
                return false;
            }

            if( ( getPnlId() == vo.getPnlId() ) || (
                    getPnlId() != null &&
                    ( getPnlId() == vo.getPnlId() || ( getPnlId() != null && getPnlId().equals( vo.getPnlId()) ) ) ) )
            {
            }
            else
            {
                return false;
            }

            if( ( getPnlParId() == vo.getPnlParId() ) || (
                    getPnlParId() != null &&
                    ( getPnlParId() == vo.getPnlParId() || ( getPnlParId() != null && getPnlParId().equals( vo.getPnlParId()) ) ) ) )
            {
            }
            else
            {
                return false;
            }

            // The three keys above are checked first, then the content fields; names "A" and "a"
            // fail here even when all three keys matched.
            if( ( getPnlParName() == vo.getPnlParName() ) || (
                    getPnlParName() != null &&
                    ( getPnlParName() == vo.getPnlParName() || ( getPnlParName() != null && getPnlParName().equals( vo.getPnlParName()) ) ) ) )
            {
            }
            else
            {
                return false;
            }

            if( ( getPnlParTitle() == vo.getPnlParTitle() ) || (
                    getPnlParTitle() != null &&
                    ( getPnlParTitle() == vo.getPnlParTitle() || ( getPnlParTitle() != null && getPnlParTitle().equals( vo.getPnlParTitle()) ) ) ) )
            {
            }
            else
            {
                return false;
            }

            if( ( getPnlParDesc() == vo.getPnlParDesc() ) || (
                    getPnlParDesc() != null &&
                    ( getPnlParDesc() == vo.getPnlParDesc() || ( getPnlParDesc() != null && getPnlParDesc().equals( vo.getPnlParDesc()) ) ) ) )
            {
            }
            else
            {
                return false;
            }

            if( ( getPnlParType() == vo.getPnlParType() ) || (
                    getPnlParType() != null &&
                    ( getPnlParType() == vo.getPnlParType() || ( getPnlParType() != null && getPnlParType().equals( vo.getPnlParType()) ) ) ) )
            {
            }
            else
            {
                return false;
            }

            if( ( getPnlParSource() == vo.getPnlParSource() ) || (
                    getPnlParSource() != null &&
                    ( getPnlParSource() == vo.getPnlParSource() || ( getPnlParSource() != null && getPnlParSource().equals( vo.getPnlParSource()) ) ) ) )
            {
            }
            else
            {
                return false;
            }

            if( ( getPnlParFlags() == vo.getPnlParFlags() ) || (
                    getPnlParFlags() != null &&
                    ( getPnlParFlags() == vo.getPnlParFlags() || ( getPnlParFlags() != null && getPnlParFlags().equals( vo.getPnlParFlags()) ) ) ) )
            {
            }
            else
            {
                return false;
            }

            if( ( getPnlParViewType() == vo.getPnlParViewType() ) || (
                    getPnlParViewType() != null &&
                    ( getPnlParViewType() == vo.getPnlParViewType() || ( getPnlParViewType() != null && getPnlParViewType().equals( vo.getPnlParViewType()) ) ) ) )
            {
            }
            else
            {
                return false;
            }

            // True only when all ten compared fields matched, so a record can be equal to another
            // under equals yet not the same under isSame.
            return true;
        }
        else
        {
            return false;
        }
    }
}
