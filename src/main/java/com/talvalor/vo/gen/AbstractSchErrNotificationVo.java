/*
 * Holds a record of envId, schBusClaId, poolId and schErrNotType, plus regUser, regStatus and
 * regDate, on top of BasicVo. Each field has a getter, a plain setter that only assigns, and a Cmp
 * setter that assigns and calls the inherited setEntitySyncType(3) only when the new value differs
 * from the stored one. equals and isSame compare the same four fields in the same order, so they
 * agree for every argument. The last three fields play no part in either.
 */
package com.talvalor.vo.gen;

import java.util.Date;

public abstract class AbstractSchErrNotificationVo extends BasicVo
{

	/**
	 * envId, schBusClaId, poolId and schErrNotType together form the set of fields that both
	 * comparisons check.
	 */
	private Integer envId;

	private Integer schBusClaId;

	private Integer poolId;

	private String schErrNotType;

	private String regUser;

	private Integer regStatus;

	private Date regDate;

	public Integer getEnvId()
	{
		return this.envId;
	}

	/**
	 * Plain setter: no comparison and no call to setEntitySyncType, so changes made here go
	 * unflagged.
	 */
	public void setEnvId(Integer envId)
	{
		this.envId = envId;
	}

	/**
	 * Current 3 with argument 3 does nothing, and current 3 with argument 8 stores 8 and flags.
	 * Current null with argument 8 takes the else branch and flags, while null with null is
	 * ignored. The other Cmp setters here behave the same way.
	 */
	public void setEnvIdCmp(Integer envId)
	{
		if (this.envId != null)
		{
			if (!this.envId.equals(envId))
			{
				this.envId = envId;
				this.setEntitySyncType(3);
			}
		}
		else
		{
			if (envId != null)
			{
				this.envId = envId;
				this.setEntitySyncType(3);
			}
		}
	}

	public Integer getSchBusClaId()
	{
		return this.schBusClaId;
	}

	public void setSchBusClaId(Integer schBusClaId)
	{
		this.schBusClaId = schBusClaId;
	}

	public void setSchBusClaIdCmp(Integer schBusClaId)
	{
		if (this.schBusClaId != null)
		{
			if (!this.schBusClaId.equals(schBusClaId))
			{
				this.schBusClaId = schBusClaId;
				this.setEntitySyncType(3);
			}
		}
		else
		{
			if (schBusClaId != null)
			{
				this.schBusClaId = schBusClaId;
				this.setEntitySyncType(3);
			}
		}
	}

	public Integer getPoolId()
	{
		return this.poolId;
	}

	public void setPoolId(Integer poolId)
	{
		this.poolId = poolId;
	}

	public void setPoolIdCmp(Integer poolId)
	{
		if (this.poolId != null)
		{
			if (!this.poolId.equals(poolId))
			{
				this.poolId = poolId;
				this.setEntitySyncType(3);
			}
		}
		else
		{
			if (poolId != null)
			{
				this.poolId = poolId;
				this.setEntitySyncType(3);
			}
		}
	}

	public String getSchErrNotType()
	{
		return this.schErrNotType;
	}

	public void setSchErrNotType(String schErrNotType)
	{
		this.schErrNotType = schErrNotType;
	}

	/**
	 * String.equals is case sensitive, so a type value that differs only in letter case is stored
	 * and flagged.
	 */
	public void setSchErrNotTypeCmp(String schErrNotType)
	{
		if (this.schErrNotType != null)
		{
			if (!this.schErrNotType.equals(schErrNotType))
			{
				this.schErrNotType = schErrNotType;
				this.setEntitySyncType(3);
			}
		}
		else
		{
			if (schErrNotType != null)
			{
				this.schErrNotType = schErrNotType;
				this.setEntitySyncType(3);
			}
		}
	}

	public String getRegUser()
	{
		return this.regUser;
	}

	public void setRegUser(String regUser)
	{
		this.regUser = regUser;
	}

	public void setRegUserCmp(String regUser)
	{
		if (this.regUser != null)
		{
			if (!this.regUser.equals(regUser))
			{
				this.regUser = regUser;
				this.setEntitySyncType(3);
			}
		}
		else
		{
			if (regUser != null)
			{
				this.regUser = regUser;
				this.setEntitySyncType(3);
			}
		}
	}

	/**
	 * Overrides an inherited getRegStatus, so callers holding this object as a BasicVo read this
	 * field.
	 */
	@Override
	public Integer getRegStatus()
	{
		return this.regStatus;
	}

	public void setRegStatus(Integer regStatus)
	{
		this.regStatus = regStatus;
	}

	public void setRegStatusCmp(Integer regStatus)
	{
		if (this.regStatus != null)
		{
			if (!this.regStatus.equals(regStatus))
			{
				this.regStatus = regStatus;
				this.setEntitySyncType(3);
			}
		}
		else
		{
			if (regStatus != null)
			{
				this.regStatus = regStatus;
				this.setEntitySyncType(3);
			}
		}
	}

	public Date getRegDate()
	{
		return this.regDate;
	}

	public void setRegDate(Date regDate)
	{
		this.regDate = regDate;
	}

	/**
	 * regDate is ignored by both comparisons, yet changing it here still calls
	 * setEntitySyncType(3).
	 */
	public void setRegDateCmp(Date regDate)
	{
		if (this.regDate != null)
		{
			if (!this.regDate.equals(regDate))
			{
				this.regDate = regDate;
				this.setEntitySyncType(3);
			}
		}
		else
		{
			if (regDate != null)
			{
				this.regDate = regDate;
				this.setEntitySyncType(3);
			}
		}
	}

	/**
	 * A null argument or an object of another type yields false. Within the four checks, two nulls
	 * match, while null against a value or two unequal values return false at once. For example,
	 * envId 1 vs 1, schBusClaId 4 vs 4, poolId null vs null, and schErrNotType differing gives
	 * false at the fourth check.
	 */
	@Override
	public boolean equals(Object o)
	{
		if (o instanceof AbstractSchErrNotificationVo)
		{
			AbstractSchErrNotificationVo vo = (AbstractSchErrNotificationVo) o;

			if (this.getEnvId() != vo.getEnvId() && (this.getEnvId() == null || this.getEnvId() != null && !this.getEnvId().equals(vo.getEnvId())))
			{
				return false;
			}

			if (this.getSchBusClaId() != vo.getSchBusClaId() && (this.getSchBusClaId() == null || this.getSchBusClaId() != null && !this.getSchBusClaId().equals(vo.getSchBusClaId())))
			{
				return false;
			}

			if (this.getPoolId() != vo.getPoolId() && (this.getPoolId() == null || this.getPoolId() != null && !this.getPoolId().equals(vo.getPoolId())))
			{
				return false;
			}

			if (this.getSchErrNotType() != vo.getSchErrNotType() && (this.getSchErrNotType() == null || this.getSchErrNotType() != null && !this.getSchErrNotType().equals(vo.getSchErrNotType())))
			{
				return false;
			}

			return true;
		}
		else
		{
			return false;
		}

	}

	/**
	 * Repeats exactly the checks of equals, so the two methods never give different answers for
	 * the same argument.
	 */
	@Override
	public boolean isSame(Object o)
	{
		if (o instanceof AbstractSchErrNotificationVo)
		{
			AbstractSchErrNotificationVo vo = (AbstractSchErrNotificationVo) o;

			if (this.getEnvId() != vo.getEnvId() && (this.getEnvId() == null || this.getEnvId() != null && !this.getEnvId().equals(vo.getEnvId())))
			{
				return false;
			}

			if (this.getSchBusClaId() != vo.getSchBusClaId() && (this.getSchBusClaId() == null || this.getSchBusClaId() != null && !this.getSchBusClaId().equals(vo.getSchBusClaId())))
			{
				return false;
			}

			if (this.getPoolId() != vo.getPoolId() && (this.getPoolId() == null || this.getPoolId() != null && !this.getPoolId().equals(vo.getPoolId())))
			{
				return false;
			}

			if (this.getSchErrNotType() != vo.getSchErrNotType() && (this.getSchErrNotType() == null || this.getSchErrNotType() != null && !this.getSchErrNotType().equals(vo.getSchErrNotType())))
			{
				return false;
			}

			return true;
		}
		else
		{
			return false;
		}

	}
}
