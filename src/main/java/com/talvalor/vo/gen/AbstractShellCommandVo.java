/*
 * Holds one shell-command record (name, description, flags, command text) plus registration data
 * for subclasses of BasicVo. Each field pairs a plain setter that only assigns with a Cmp setter
 * that assigns and calls setEntitySyncType(3) only when the value actually changes. equals uses
 * envId and shellCommId together as the identity, and isSame adds the four text fields while
 * leaving out the registration fields.
 */
package com.talvalor.vo.gen;

import java.util.Date;

public abstract class AbstractShellCommandVo extends BasicVo
{

    /**
     * Half of the pair that equals keys on; together with envId it forms the identity.
     */
    private Integer shellCommId;
    private Integer envId;
    private String shellCommName;
    private String shellCommDesc;
    private String shellCommFlags;
    private String shellCommCommand;
    private String regUser;
    private Integer regStatus;
    private Date regDate;

    public Integer getShellCommId()
    {
        return shellCommId;
    }

    public void setShellCommId(Integer value)
    {
        this.shellCommId = value;
    }

    /**
     * Stored 4 and value 4: nothing happens. Stored 4 and value 9: 9 is stored and the sync type
     * is set. Stored null and value 9: the same. Stored 4 and value null: null is stored and the
     * sync type set, because 4.equals(null) is false.
     */
    public void setShellCommIdCmp(Integer value)
    {
        if (this.shellCommId != null)
        {
            if (!this.shellCommId.equals(value))
            {
                this.shellCommId = value;
                setEntitySyncType(3);
            }
        } else if (value != null)
        {
            this.shellCommId = value;
            setEntitySyncType(3);
        }
    }

    public Integer getEnvId()
    {
        return envId;
    }

    public void setEnvId(Integer value)
    {
        this.envId = value;
    }

    public void setEnvIdCmp(Integer value)
    {
        if (this.envId != null)
        {
            if (!this.envId.equals(value))
            {
                this.envId = value;
                setEntitySyncType(3);
            }
        } else if (value != null)
        {
            this.envId = value;
            setEntitySyncType(3);
        }
    }

    public String getShellCommName()
    {
        return shellCommName;
    }

    public void setShellCommName(String value)
    {
        this.shellCommName = value;
    }

    public void setShellCommNameCmp(String value)
    {
        if (this.shellCommName != null)
        {
            if (!this.shellCommName.equals(value))
            {
                this.shellCommName = value;
                setEntitySyncType(3);
            }
        } else if (value != null)
        {
            this.shellCommName = value;
            setEntitySyncType(3);
        }
    }

    public String getShellCommDesc()
    {
        return shellCommDesc;
    }

    public void setShellCommDesc(String value)
    {
        this.shellCommDesc = value;
    }

    public void setShellCommDescCmp(String value)
    {
        if (this.shellCommDesc != null)
        {
            if (!this.shellCommDesc.equals(value))
            {
                this.shellCommDesc = value;
                setEntitySyncType(3);
            }
        } else if (value != null)
        {
            this.shellCommDesc = value;
            setEntitySyncType(3);
        }
    }

    public String getShellCommFlags()
    {
        return shellCommFlags;
    }

    public void setShellCommFlags(String value)
    {
        this.shellCommFlags = value;
    }

    /**
     * Flags are a String compared with equals, so "ab" against "ba" is a change; order and case
     * both matter.
     */
    public void setShellCommFlagsCmp(String value)
    {
        if (this.shellCommFlags != null)
        {
            if (!this.shellCommFlags.equals(value))
            {
                this.shellCommFlags = value;
                setEntitySyncType(3);
            }
        } else if (value != null)
        {
            this.shellCommFlags = value;
            setEntitySyncType(3);
        }
    }

    public String getShellCommCommand()
    {
        return shellCommCommand;
    }

    public void setShellCommCommand(String value)
    {
        this.shellCommCommand = value;
    }

    /**
     * String.equals is exact, so a trailing space or a case difference in the command text counts
     * as a change and sets the sync type.
     */
    public void setShellCommCommandCmp(String value)
    {
        if (this.shellCommCommand != null)
        {
            if (!this.shellCommCommand.equals(value))
            {
                this.shellCommCommand = value;
                setEntitySyncType(3);
            }
        } else if (value != null)
        {
            this.shellCommCommand = value;
            setEntitySyncType(3);
        }
    }

    public String getRegUser()
    {
        return regUser;
    }

    public void setRegUser(String value)
    {
        this.regUser = value;
    }

    public void setRegUserCmp(String value)
    {
        if (this.regUser != null)
        {
            if (!this.regUser.equals(value))
            {
                this.regUser = value;
                setEntitySyncType(3);
            }
        } else if (value != null)
        {
            this.regUser = value;
            setEntitySyncType(3);
        }
    }

    /**
     * Overrides BasicVo's getter, letting base-type code read this regStatus.
     */
    @Override
    public Integer getRegStatus()
    {
        return regStatus;
    }

    public void setRegStatus(Integer value)
    {
        this.regStatus = value;
    }

    public void setRegStatusCmp(Integer value)
    {
        if (this.regStatus != null)
        {
            if (!this.regStatus.equals(value))
            {
                this.regStatus = value;
                setEntitySyncType(3);
            }
        } else if (value != null)
        {
            this.regStatus = value;
            setEntitySyncType(3);
        }
    }

    public Date getRegDate()
    {
        return regDate;
    }

    public void setRegDate(Date value)
    {
        this.regDate = value;
    }

    /**
     * Date.equals compares millisecond instants, so a different Date object at the same instant is
     * no change.
     */
    public void setRegDateCmp(Date value)
    {
        if (this.regDate != null)
        {
            if (!this.regDate.equals(value))
            {
                this.regDate = value;
                setEntitySyncType(3);
            }
        } else if (value != null)
        {
            this.regDate = value;
            setEntitySyncType(3);
        }
    }

    @Override
    public boolean equals(Object object)
    {
        // Null and other types return false. envId is tested first, then shellCommId, and both
        // must match. Id 5 in environments 1 and 2 is therefore unequal, while two objects with
        // both fields null compare equal.
        if (object instanceof AbstractShellCommandVo)
        {
            AbstractShellCommandVo vo = (AbstractShellCommandVo) object;
            // The reference test is only a shortcut: for Integer values outside the small cached
            // range it is usually true even when the values match, so equals decides. A null on
            // this side returns false unless the other side is also null.
            if (this.getEnvId() != vo.getEnvId())
                if (this.getEnvId() == null || (this.getEnvId() != null && !this.getEnvId().equals(vo.getEnvId())))
                    return false;
            if (this.getShellCommId() != vo.getShellCommId())
                if (this.getShellCommId() == null || (this.getShellCommId() != null && !this.getShellCommId().equals(vo.getShellCommId())))
                    return false;
        } else
            return false;
        return true;
    }

    @Override
    public boolean isSame(Object object)
    {
        // Compares id, envId, name, description, flags and command, returning false at the first
        // difference. regUser, regStatus and regDate are ignored, so a change only in registration
        // still counts as the same.
        if (object instanceof AbstractShellCommandVo)
        {
            AbstractShellCommandVo vo = (AbstractShellCommandVo) object;
            if (this.getShellCommId() != vo.getShellCommId())
                if (this.getShellCommId() == null || (this.getShellCommId() != null && !this.getShellCommId().equals(vo.getShellCommId())))
                    return false;

            if (this.getEnvId() != vo.getEnvId())
                if (this.getEnvId() == null || (this.getEnvId() != null && !this.getEnvId().equals(vo.getEnvId())))
                    return false;

            if (this.getShellCommName() != vo.getShellCommName())
                if (this.getShellCommName() == null || (this.getShellCommName() != null && !this.getShellCommName().equals(vo.getShellCommName())))
                    return false;

            if (this.getShellCommDesc() != vo.getShellCommDesc())
                if (this.getShellCommDesc() == null || (this.getShellCommDesc() != null && !this.getShellCommDesc().equals(vo.getShellCommDesc())))
                    return false;

            if (this.getShellCommFlags() != vo.getShellCommFlags())
                if (this.getShellCommFlags() == null || (this.getShellCommFlags() != null && !this.getShellCommFlags().equals(vo.getShellCommFlags())))
                    return false;

            // Last check. Reaching the end means all six fields match, with a null matching only a
            // null.
            if (this.getShellCommCommand() != vo.getShellCommCommand())
                if (this.getShellCommCommand() == null || (this.getShellCommCommand() != null && !this.getShellCommCommand().equals(vo.getShellCommCommand())))
                    return false;
        } else
            return false;
        return true;
    }

}
