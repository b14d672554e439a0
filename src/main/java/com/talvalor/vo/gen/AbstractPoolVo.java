/*
 * Holds one record identified by poolId, with descriptive, numeric, cost, image-path, flag and
 * registration fields, all boxed and starting null. Each field has a getter, a plain setter that
 * only stores, and a Cmp setter that stores and calls setEntitySyncType(3), inherited from
 * BasicVo, only when the value actually changes. equals compares poolId alone, while isSame
 * compares every field except regUser, regStatus and regDate. The class is abstract, so it is used
 * through a concrete subclass.
 */
package com.talvalor.vo.gen;

import java.util.Date;

public abstract class AbstractPoolVo
    extends BasicVo
{
    /**
     * poolId is the only field equals looks at.
     */
    private Integer poolId;
    private String poolName;
    private String poolDesc;
    private String poolGenerated;
    /**
     * Numeric settings are plain Integers; no range is enforced by any setter here.
     */
    private Integer poolAllEnvs;
    private Integer poolSimType;
    private Integer poolSimCalId;
    /**
     * The two cost fields are Doubles, and Double.equals compares bit patterns: 0.0 and -0.0
     * differ, while NaN equals NaN; this applies to their Cmp setters and to isSame.
     */
    private Double poolSimCostHour;
    private Double poolSimCostFixed;
    /**
     * regUser, regStatus and regDate are left out of isSame, so records differing only in these
     * count as the same content.
     */
    private String regUser;
    private Integer regStatus;
    private Date regDate;
    private String imgPath;
    private String poolFlags;

    public Integer getPoolId()
    {
        return this.poolId;
    }

    /**
     * Stores without calling setEntitySyncType, so the change goes unflagged.
     */
    public void setPoolId(Integer value)
    {
        this.poolId = value;
    }

    /**
     * Flags only a real change: poolId 3 to 3 does nothing, 3 to 4 or 3 to null stores and flags,
     * null to 4 stores and flags, null to null does nothing.
     */
    public void setPoolIdCmp(Integer value)
    {
        if(this.poolId != null)
        {
            if(!this.poolId.equals(value))
            {
                this.poolId = value;
                setEntitySyncType(3);
            }
        }
        else
        {
            if(value != null)
            {
                this.poolId = value;
                setEntitySyncType(3);
            }
        }
    }

    public String getPoolName()
    {
        return this.poolName;
    }

    public void setPoolName(String value)
    {
        this.poolName = value;
    }

    /**
     * String.equals compares characters exactly, so "Pool" over "pool" is a change, but a new
     * String with the same text is not.
     */
    public void setPoolNameCmp(String value)
    {
        if(this.poolName != null)
        {
            if(!this.poolName.equals(value))
            {
                this.poolName = value;
                setEntitySyncType(3);
            }
        }
        else
        {
            if(value != null)
            {
                this.poolName = value;
                setEntitySyncType(3);
            }
        }
    }

    public String getPoolDesc()
    {
        return this.poolDesc;
    }

    public void setPoolDesc(String value)
    {
        this.poolDesc = value;
    }

    public void setPoolDescCmp(String value)
    {
        if(this.poolDesc != null)
        {
            if(!this.poolDesc.equals(value))
            {
                this.poolDesc = value;
                setEntitySyncType(3);
            }
        }
        else
        {
            if(value != null)
            {
                this.poolDesc = value;
                setEntitySyncType(3);
            }
        }
    }

    public String getPoolGenerated()
    {
        return this.poolGenerated;
    }

    public void setPoolGenerated(String value)
    {
        this.poolGenerated = value;
    }

    public void setPoolGeneratedCmp(String value)
    {
        if(this.poolGenerated != null)
        {
            if(!this.poolGenerated.equals(value))
            {
                this.poolGenerated = value;
                setEntitySyncType(3);
            }
        }
        else
        {
            if(value != null)
            {
                this.poolGenerated = value;
                setEntitySyncType(3);
            }
        }
    }

    public Integer getPoolAllEnvs()
    {
        return this.poolAllEnvs;
    }

    public void setPoolAllEnvs(Integer value)
    {
        this.poolAllEnvs = value;
    }

    public void setPoolAllEnvsCmp(Integer value)
    {
        if(this.poolAllEnvs != null)
        {
            if(!this.poolAllEnvs.equals(value))
            {
                this.poolAllEnvs = value;
                setEntitySyncType(3);
            }
        }
        else
        {
            if(value != null)
            {
                this.poolAllEnvs = value;
                setEntitySyncType(3);
            }
        }
    }

    public Integer getPoolSimType()
    {
        return this.poolSimType;
    }

    public void setPoolSimType(Integer value)
    {
        this.poolSimType = value;
    }

    public void setPoolSimTypeCmp(Integer value)
    {
        if(this.poolSimType != null)
        {
            if(!this.poolSimType.equals(value))
            {
                this.poolSimType = value;
                setEntitySyncType(3);
            }
        }
        else
        {
            if(value != null)
            {
                this.poolSimType = value;
                setEntitySyncType(3);
            }
        }
    }

    public Integer getPoolSimCalId()
    {
        return this.poolSimCalId;
    }

    public void setPoolSimCalId(Integer value)
    {
        this.poolSimCalId = value;
    }

    public void setPoolSimCalIdCmp(Integer value)
    {
        if(this.poolSimCalId != null)
        {
            if(!this.poolSimCalId.equals(value))
            {
                this.poolSimCalId = value;
                setEntitySyncType(3);
            }
        }
        else
        {
            if(value != null)
            {
                this.poolSimCalId = value;
                setEntitySyncType(3);
            }
        }
    }

    public Double getPoolSimCostHour()
    {
        return this.poolSimCostHour;
    }

    public void setPoolSimCostHour(Double value)
    {
        this.poolSimCostHour = value;
    }

    /**
     * With 12.5 stored, passing 12.5 changes nothing; passing -0.0 over 0.0 is flagged because
     * Double.equals treats them as different.
     */
    public void setPoolSimCostHourCmp(Double value)
    {
        if(this.poolSimCostHour != null)
        {
            if(!this.poolSimCostHour.equals(value))
            {
                this.poolSimCostHour = value;
                setEntitySyncType(3);
            }
        }
        else
        {
            if(value != null)
            {
                this.poolSimCostHour = value;
                setEntitySyncType(3);
            }
        }
    }

    public Double getPoolSimCostFixed()
    {
        return this.poolSimCostFixed;
    }

    public void setPoolSimCostFixed(Double value)
    {
        this.poolSimCostFixed = value;
    }

    public void setPoolSimCostFixedCmp(Double value)
    {
        if(this.poolSimCostFixed != null)
        {
            if(!this.poolSimCostFixed.equals(value))
            {
                this.poolSimCostFixed = value;
                setEntitySyncType(3);
            }
        }
        else
        {
            if(value != null)
            {
                this.poolSimCostFixed = value;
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
     * Date.equals compares the millisecond instant, so another Date with the same time is not
     * flagged.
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

    public String getImgPath()
    {
        return this.imgPath;
    }

    public void setImgPath(String value)
    {
        this.imgPath = value;
    }

    public void setImgPathCmp(String value)
    {
        if(this.imgPath != null)
        {
            if(!this.imgPath.equals(value))
            {
                this.imgPath = value;
                setEntitySyncType(3);
            }
        }
        else
        {
            if(value != null)
            {
                this.imgPath = value;
                setEntitySyncType(3);
            }
        }
    }

    public String getPoolFlags()
    {
        return this.poolFlags;
    }

    public void setPoolFlags(String value)
    {
        this.poolFlags = value;
    }

    /**
     * Like every Cmp setter here, a change between null and a value, in either direction, is
     * flagged.
     */
    public void setPoolFlagsCmp(String value)
    {
        if(this.poolFlags != null)
        {
            if(!this.poolFlags.equals(value))
            {
                this.poolFlags = value;
                setEntitySyncType(3);
            }
        }
        else
        {
            if(value != null)
            {
                this.poolFlags = value;
                setEntitySyncType(3);
            }
        }
    }

    /**
     *   Returns true if 'o' is an AbstractPoolVo instance that has the same values for fields used in identification (primary
     *   key and key candidates), false otherwise.
     */
    @Override
    public boolean equals(Object o)
    {
        // Any instance of this abstract type passes, whatever its subclass; null or another type
        // gives false.
        if(o instanceof AbstractPoolVo)
        {
            AbstractPoolVo vo = (AbstractPoolVo)o;

            // Passes when both ids are the same reference (both null included) or the left id is
            // non-null and equals the right; two records with poolId 7 but different names are
            // therefore equal.
            if( ( getPoolId() == vo.getPoolId() ) || (
                    getPoolId() != null &&
                    ( getPoolId() == vo.getPoolId() || ( getPoolId() != null && getPoolId().equals( vo.getPoolId()) ) ) ) )
            {
            }
            else
            {
                return false;
            }

            // Reached only when poolId matched; no other field is consulted.
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     *   Returns true if 'o' is an AbstractPoolVo instance that has the same values for all fields (except the registration
     *   user, status and date), false otherwise.
     */
    @Override
    public boolean isSame(Object o)
    {
        // Checks poolId first, then each content field in turn, and stops at the first mismatch.
        if(o instanceof AbstractPoolVo)
        {
            AbstractPoolVo vo = (AbstractPoolVo)o;

            if( ( getPoolId() == vo.getPoolId() ) || (
                    getPoolId() != null &&
                    ( getPoolId() == vo.getPoolId() || ( getPoolId() != null && getPoolId().equals( vo.getPoolId()) ) ) ) )
            {
            }
            else
            {
                return false;
            }

            if( ( getPoolName() == vo.getPoolName() ) || (
                    getPoolName() != null &&
                    ( getPoolName() == vo.getPoolName() || ( getPoolName() != null && getPoolName().equals( vo.getPoolName()) ) ) ) )
            {
            }
            else
            {
                return false;
            }

            if( ( getPoolDesc() == vo.getPoolDesc() ) || (
                    getPoolDesc() != null &&
                    ( getPoolDesc() == vo.getPoolDesc() || ( getPoolDesc() != null && getPoolDesc().equals( vo.getPoolDesc()) ) ) ) )
            {
            }
            else
            {
                return false;
            }

            if( ( getPoolGenerated() == vo.getPoolGenerated() ) || (
                    getPoolGenerated() != null &&
                    ( getPoolGenerated() == vo.getPoolGenerated() || ( getPoolGenerated() != null && getPoolGenerated().equals( vo.getPoolGenerated()) ) ) ) )
            {
            }
            else
            {
                return false;
            }

            if( ( getPoolAllEnvs() == vo.getPoolAllEnvs() ) || (
                    getPoolAllEnvs() != null &&
                    ( getPoolAllEnvs() == vo.getPoolAllEnvs() || ( getPoolAllEnvs() != null && getPoolAllEnvs().equals( vo.getPoolAllEnvs()) ) ) ) )
            {
            }
            else
            {
                return false;
            }

            if( ( getPoolSimType() == vo.getPoolSimType() ) || (
                    getPoolSimType() != null &&
                    ( getPoolSimType() == vo.getPoolSimType() || ( getPoolSimType() != null && getPoolSimType().equals( vo.getPoolSimType()) ) ) ) )
            {
            }
            else
            {
                return false;
            }

            if( ( getPoolSimCalId() == vo.getPoolSimCalId() ) || (
                    getPoolSimCalId() != null &&
                    ( getPoolSimCalId() == vo.getPoolSimCalId() || ( getPoolSimCalId() != null && getPoolSimCalId().equals( vo.getPoolSimCalId()) ) ) ) )
            {
            }
            else
            {
                return false;
            }

            // For Doubles, == compares references, so two separate objects holding 2.5 fail it and
            // are then matched by Double.equals.
            if( ( getPoolSimCostHour() == vo.getPoolSimCostHour() ) || (
                    getPoolSimCostHour() != null &&
                    ( getPoolSimCostHour() == vo.getPoolSimCostHour() || ( getPoolSimCostHour() != null && getPoolSimCostHour().equals( vo.getPoolSimCostHour()) ) ) ) )
            {
            }
            else
            {
                return false;
            }

            if( ( getPoolSimCostFixed() == vo.getPoolSimCostFixed() ) || (
                    getPoolSimCostFixed() != null &&
                    ( getPoolSimCostFixed() == vo.getPoolSimCostFixed() || ( getPoolSimCostFixed() != null && getPoolSimCostFixed().equals( vo.getPoolSimCostFixed()) ) ) ) )
            {
            }
            else
            {
                return false;
            }

            // The registration fields sit between the cost fields and imgPath in the field list
            // but are skipped, so only imgPath and poolFlags remain.
            if( ( getImgPath() == vo.getImgPath() ) || (
                    getImgPath() != null &&
                    ( getImgPath() == vo.getImgPath() || ( getImgPath() != null && getImgPath().equals( vo.getImgPath()) ) ) ) )
            {
            }
            else
            {
                return false;
            }

            if( ( getPoolFlags() == vo.getPoolFlags() ) || (
                    getPoolFlags() != null &&
                    ( getPoolFlags() == vo.getPoolFlags() || ( getPoolFlags() != null && getPoolFlags().equals( vo.getPoolFlags()) ) ) ) )
            {
            }
            else
            {
                return false;
            }

            // True only when poolId and all ten content fields matched, so a record can be equal
            // to another under equals yet not the same under isSame.
            return true;
        }
        else
        {
            // Any other argument, null included, gives false rather than an exception.
            return false;
        }
    }
}
