/*
 * Holds a record keyed by envId, poolIdFather and poolIdChild, plus a tree string and three
 * registration fields, all boxed and starting null. Each field has a getter, a plain setter that
 * only stores, and a Cmp setter that stores and calls setEntitySyncType(3), inherited from
 * BasicVo, only when the value actually changes. equals compares the three key fields, and isSame
 * compares those three plus tree, skipping regStatus, regUser and regDate.
 */
package com.talvalor.vo.gen;

import java.util.Date;

public abstract class AbstractPoolHierarchyVo
    extends BasicVo
{
    /**
     * poolIdFather, poolIdChild and envId make up the identity equals compares; nothing here
     * requires the two pool ids to differ or to be non-null.
     */
    private Integer poolIdFather;
    private Integer poolIdChild;
    private Integer envId;
    /**
     * tree is the only non-key field that isSame compares; its content is not checked anywhere in
     * this class.
     */
    private String tree;
    private Integer regStatus;
    private String regUser;
    private Date regDate;

    public Integer getPoolIdFather()
    {
        return this.poolIdFather;
    }

    /**
     * Stores without calling setEntitySyncType, so the change goes unflagged.
     */
    public void setPoolIdFather(Integer value)
    {
        this.poolIdFather = value;
    }

    /**
     * Flags only a real change: father 10 to 10 does nothing, 10 to 12 or 10 to null stores and
     * flags, null to 12 stores and flags, null to null does nothing.
     */
    public void setPoolIdFatherCmp(Integer value)
    {
        if(this.poolIdFather != null)
        {
            if(!this.poolIdFather.equals(value))
            {
                this.poolIdFather = value;
                setEntitySyncType(3);
            }
        }
        else
        {
            if(value != null)
            {
                this.poolIdFather = value;
                setEntitySyncType(3);
            }
        }
    }

    public Integer getPoolIdChild()
    {
        return this.poolIdChild;
    }

    public void setPoolIdChild(Integer value)
    {
        this.poolIdChild = value;
    }

    public void setPoolIdChildCmp(Integer value)
    {
        if(this.poolIdChild != null)
        {
            if(!this.poolIdChild.equals(value))
            {
                this.poolIdChild = value;
                setEntitySyncType(3);
            }
        }
        else
        {
            if(value != null)
            {
                this.poolIdChild = value;
                setEntitySyncType(3);
            }
        }
    }

    public Integer getEnvId()
    {
        return this.envId;
    }

    public void setEnvId(Integer value)
    {
        this.envId = value;
    }

    public void setEnvIdCmp(Integer value)
    {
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
            if(value != null)
            {
                this.envId = value;
                setEntitySyncType(3);
            }
        }
    }

    public String getTree()
    {
        return this.tree;
    }

    public void setTree(String value)
    {
        this.tree = value;
    }

    /**
     * String.equals decides, so a different String object with the same characters leaves the sync
     * type alone.
     */
    public void setTreeCmp(String value)
    {
        if(this.tree != null)
        {
            if(!this.tree.equals(value))
            {
                this.tree = value;
                setEntitySyncType(3);
            }
        }
        else
        {
            if(value != null)
            {
                this.tree = value;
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

    public Date getRegDate()
    {
        return this.regDate;
    }

    public void setRegDate(Date value)
    {
        this.regDate = value;
    }

    /**
     * Date.equals compares the millisecond instant, so a copy of the same time is not flagged.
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

    /**
     *   Returns true if 'o' is an AbstractPoolHierarchyVo instance that has the same values for fields used in identification
     *   (primary key and key candidates), false otherwise.
     */
    @Override
    public boolean equals(Object o)
    {
        // Any instance of this abstract type passes, whatever its subclass; null or another type
        // gives false.
        if(o instanceof AbstractPoolHierarchyVo)
        {
            AbstractPoolHierarchyVo vo = (AbstractPoolHierarchyVo)o;

            // Keys are checked in the order envId, poolIdFather, poolIdChild; each passes when
            // both values are the same reference (both null included) or the left one is non-null
            // and equals the right.
            if( ( getEnvId() == vo.getEnvId() ) || (
                    getEnvId() != null &&
                    ( getEnvId() == vo.getEnvId() || ( getEnvId() != null && getEnvId().equals( vo.getEnvId()) ) ) ) )
            {
            }
            else
            {
                return false;
            }

            if( ( getPoolIdFather() == vo.getPoolIdFather() ) || (
                    getPoolIdFather() != null &&
                    ( getPoolIdFather() == vo.getPoolIdFather() || ( getPoolIdFather() != null && getPoolIdFather().equals( vo.getPoolIdFather()) ) ) ) )
            {
            }
            else
            {
                return false;
            }

            if( ( getPoolIdChild() == vo.getPoolIdChild() ) || (
                    getPoolIdChild() != null &&
                    ( getPoolIdChild() == vo.getPoolIdChild() || ( getPoolIdChild() != null && getPoolIdChild().equals( vo.getPoolIdChild()) ) ) ) )
            {
            }
            else
            {
                return false;
            }

            // All three keys matched; tree and the registration fields are ignored, so records
            // with different tree strings are still equal.
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     *   Returns true if 'o' is an AbstractPoolHierarchyVo instance that has the same values for all fields (except the
     *   registration status, user and date), false otherwise.
     */
    @Override
    public boolean isSame(Object o)
    {
        // Compares the three key fields in a different order than equals, then tree, returning
        // false at the first mismatch.
        if(o instanceof AbstractPoolHierarchyVo)
        {
            AbstractPoolHierarchyVo vo = (AbstractPoolHierarchyVo)o;

            if( ( getPoolIdFather() == vo.getPoolIdFather() ) || (
                    getPoolIdFather() != null &&
                    ( getPoolIdFather() == vo.getPoolIdFather() || ( getPoolIdFather() != null && getPoolIdFather().equals( vo.getPoolIdFather()) ) ) ) )
            {
            }
            else
            {
                return false;
            }

            if( ( getPoolIdChild() == vo.getPoolIdChild() ) || (
                    getPoolIdChild() != null &&
                    ( getPoolIdChild() == vo.getPoolIdChild() || ( getPoolIdChild() != null && getPoolIdChild().equals( vo.getPoolIdChild()) ) ) ) )
            {
            }
            else
            {
                return false;
            }

            if( ( getEnvId() == vo.getEnvId() ) || (
                    getEnvId() != null &&
                    ( getEnvId() == vo.getEnvId() || ( getEnvId() != null && getEnvId().equals( vo.getEnvId()) ) ) ) )
            {
            }
            else
            {
                return false;
            }

            // A mismatch here, after the keys matched, means the same key with different tree
            // content.
            if( ( getTree() == vo.getTree() ) || (
                    getTree() != null &&
                    ( getTree() == vo.getTree() || ( getTree() != null && getTree().equals( vo.getTree()) ) ) ) )
            {
            }
            else
            {
                return false;
            }

            // True only when both pool ids, envId and tree all matched.
            return true;
        }
        else
        {
            return false;
        }
    }
}
