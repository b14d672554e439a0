/*
 * Holds one schedule record as nullable fields on top of BasicVo, each with a getter, a plain
 * setter and a Cmp setter. Plain setters only assign. Each Cmp setter assigns only when the new
 * value differs from the stored one, and then calls the inherited setEntitySyncType(3). A caller
 * that applies incoming values through the Cmp setters therefore triggers that call only if some
 * field actually changed; otherwise the sync type is left as it was. equals compares just
 * schBusClaId and envId, while isSame compares every field except regUser, regStatus and regDate.
 */
package com.talvalor.vo.gen;

import java.util.Date;

/**
 * Abstract, so instances come from subclasses. equals and isSame test the argument with instanceof
 * against this type, so any two subclass instances can compare equal.
 */
public abstract class AbstractSchBusClaActivityVo extends BasicVo
{

	/**
	 * envId and schBusClaId are the only two fields equals looks at; the rest matter only to
	 * isSame.
	 */
	private Integer envId;

	private Integer schBusClaId;

	private String schName;

	/**
	 * The Date fields keep the reference they are given. A later setTime on that same object
	 * changes the stored value without going through any Cmp setter.
	 */
	private Date lastExecution;

	private String executeOk;

	private String periodicity;

	private Date firstExecution;

	private Date endExecution;

	private Integer busClaId;

	private Integer busClaParBndId;

	private Integer schActStatus;

	private Date nextExecution;

	private String nodeName;

	private String schFlags;

	private Integer schAfterSchId;

	/**
	 * schRunStartHour and schRunEndHour are held as plain strings; nothing in this class checks
	 * their format or their order.
	 */
	private String schRunStartHour;

	private String schRunEndHour;

	private Integer schBusClaPriority;

	private Integer schMaxExecTime;

	private String schMaxExecMails;

	/**
	 * regUser, regStatus and regDate are left out of both equals and isSame, so two records that
	 * differ only in these three still compare as equal and as the same.
	 */
	private String regUser;

	private Integer regStatus;

	private Date regDate;

	public Integer getEnvId()
	{
		return this.envId;
	}

	/**
	 * Plain setter: assigns without comparing and never calls setEntitySyncType, so a change made
	 * through it is not flagged.
	 */
	public void setEnvId(Integer envId)
	{
		this.envId = envId;
	}

	/**
	 * Flags only a real change. Current 5 with argument 5 leaves everything untouched. Current 5
	 * with argument 7 stores 7 and calls setEntitySyncType(3). Current null with argument null
	 * does nothing. Every Cmp setter in this class follows the same pattern.
	 */
	public void setEnvIdCmp(Integer envId)
	{
		// With a non-null current value, equals decides. Integer.equals(null) is false, so passing
		// null here clears the field and flags the change.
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
			// The current value is null, so calling equals on it would throw. Instead, any
			// non-null argument counts as a change and a null argument is ignored.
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

	public String getSchName()
	{
		return this.schName;
	}

	public void setSchName(String schName)
	{
		this.schName = schName;
	}

	public void setSchNameCmp(String schName)
	{
		if (this.schName != null)
		{
			if (!this.schName.equals(schName))
			{
				this.schName = schName;
				this.setEntitySyncType(3);
			}
		}
		else
		{
			if (schName != null)
			{
				this.schName = schName;
				this.setEntitySyncType(3);
			}
		}
	}

	public Date getLastExecution()
	{
		return this.lastExecution;
	}

	public void setLastExecution(Date lastExecution)
	{
		this.lastExecution = lastExecution;
	}

	/**
	 * Date.equals compares millisecond instants. Two distinct Date objects for the same instant
	 * are not treated as a change, and the stored reference stays the old one.
	 */
	public void setLastExecutionCmp(Date lastExecution)
	{
		if (this.lastExecution != null)
		{
			if (!this.lastExecution.equals(lastExecution))
			{
				this.lastExecution = lastExecution;
				this.setEntitySyncType(3);
			}
		}
		else
		{
			if (lastExecution != null)
			{
				this.lastExecution = lastExecution;
				this.setEntitySyncType(3);
			}
		}
	}

	public String getExecuteOk()
	{
		return this.executeOk;
	}

	public void setExecuteOk(String executeOk)
	{
		this.executeOk = executeOk;
	}

	/**
	 * String.equals is case sensitive, so a value that differs only in letter case is stored and
	 * flagged as a change.
	 */
	public void setExecuteOkCmp(String executeOk)
	{
		if (this.executeOk != null)
		{
			if (!this.executeOk.equals(executeOk))
			{
				this.executeOk = executeOk;
				this.setEntitySyncType(3);
			}
		}
		else
		{
			if (executeOk != null)
			{
				this.executeOk = executeOk;
				this.setEntitySyncType(3);
			}
		}
	}

	public String getPeriodicity()
	{
		return this.periodicity;
	}

	public void setPeriodicity(String periodicity)
	{
		this.periodicity = periodicity;
	}

	public void setPeriodicityCmp(String periodicity)
	{
		if (this.periodicity != null)
		{
			if (!this.periodicity.equals(periodicity))
			{
				this.periodicity = periodicity;
				this.setEntitySyncType(3);
			}
		}
		else
		{
			if (periodicity != null)
			{
				this.periodicity = periodicity;
				this.setEntitySyncType(3);
			}
		}
	}

	public Date getFirstExecution()
	{
		return this.firstExecution;
	}

	public void setFirstExecution(Date firstExecution)
	{
		this.firstExecution = firstExecution;
	}

	public void setFirstExecutionCmp(Date firstExecution)
	{
		if (this.firstExecution != null)
		{
			if (!this.firstExecution.equals(firstExecution))
			{
				this.firstExecution = firstExecution;
				this.setEntitySyncType(3);
			}
		}
		else
		{
			if (firstExecution != null)
			{
				this.firstExecution = firstExecution;
				this.setEntitySyncType(3);
			}
		}
	}

	public Date getEndExecution()
	{
		return this.endExecution;
	}

	public void setEndExecution(Date endExecution)
	{
		this.endExecution = endExecution;
	}

	public void setEndExecutionCmp(Date endExecution)
	{
		if (this.endExecution != null)
		{
			if (!this.endExecution.equals(endExecution))
			{
				this.endExecution = endExecution;
				this.setEntitySyncType(3);
			}
		}
		else
		{
			if (endExecution != null)
			{
				this.endExecution = endExecution;
				this.setEntitySyncType(3);
			}
		}
	}

	public Integer getBusClaId()
	{
		return this.busClaId;
	}

	public void setBusClaId(Integer busClaId)
	{
		this.busClaId = busClaId;
	}

	public void setBusClaIdCmp(Integer busClaId)
	{
		if (this.busClaId != null)
		{
			if (!this.busClaId.equals(busClaId))
			{
				this.busClaId = busClaId;
				this.setEntitySyncType(3);
			}
		}
		else
		{
			if (busClaId != null)
			{
				this.busClaId = busClaId;
				this.setEntitySyncType(3);
			}
		}
	}

	public Integer getBusClaParBndId()
	{
		return this.busClaParBndId;
	}

	public void setBusClaParBndId(Integer busClaParBndId)
	{
		this.busClaParBndId = busClaParBndId;
	}

	public void setBusClaParBndIdCmp(Integer busClaParBndId)
	{
		if (this.busClaParBndId != null)
		{
			if (!this.busClaParBndId.equals(busClaParBndId))
			{
				this.busClaParBndId = busClaParBndId;
				this.setEntitySyncType(3);
			}
		}
		else
		{
			if (busClaParBndId != null)
			{
				this.busClaParBndId = busClaParBndId;
				this.setEntitySyncType(3);
			}
		}
	}

	public Integer getSchActStatus()
	{
		return this.schActStatus;
	}

	public void setSchActStatus(Integer schActStatus)
	{
		this.schActStatus = schActStatus;
	}

	/**
	 * Integer.equals compares values, not references. A new Integer holding the same number as the
	 * stored one is not a change, even outside the small cached range.
	 */
	public void setSchActStatusCmp(Integer schActStatus)
	{
		if (this.schActStatus != null)
		{
			if (!this.schActStatus.equals(schActStatus))
			{
				this.schActStatus = schActStatus;
				this.setEntitySyncType(3);
			}
		}
		else
		{
			if (schActStatus != null)
			{
				this.schActStatus = schActStatus;
				this.setEntitySyncType(3);
			}
		}
	}

	public Date getNextExecution()
	{
		return this.nextExecution;
	}

	public void setNextExecution(Date nextExecution)
	{
		this.nextExecution = nextExecution;
	}

	public void setNextExecutionCmp(Date nextExecution)
	{
		if (this.nextExecution != null)
		{
			if (!this.nextExecution.equals(nextExecution))
			{
				this.nextExecution = nextExecution;
				this.setEntitySyncType(3);
			}
		}
		else
		{
			if (nextExecution != null)
			{
				this.nextExecution = nextExecution;
				this.setEntitySyncType(3);
			}
		}
	}

	public String getNodeName()
	{
		return this.nodeName;
	}

	public void setNodeName(String nodeName)
	{
		this.nodeName = nodeName;
	}

	public void setNodeNameCmp(String nodeName)
	{
		if (this.nodeName != null)
		{
			if (!this.nodeName.equals(nodeName))
			{
				this.nodeName = nodeName;
				this.setEntitySyncType(3);
			}
		}
		else
		{
			if (nodeName != null)
			{
				this.nodeName = nodeName;
				this.setEntitySyncType(3);
			}
		}
	}

	public String getSchFlags()
	{
		return this.schFlags;
	}

	public void setSchFlags(String schFlags)
	{
		this.schFlags = schFlags;
	}

	public void setSchFlagsCmp(String schFlags)
	{
		if (this.schFlags != null)
		{
			if (!this.schFlags.equals(schFlags))
			{
				this.schFlags = schFlags;
				this.setEntitySyncType(3);
			}
		}
		else
		{
			if (schFlags != null)
			{
				this.schFlags = schFlags;
				this.setEntitySyncType(3);
			}
		}
	}

	public Integer getSchAfterSchId()
	{
		return this.schAfterSchId;
	}

	public void setSchAfterSchId(Integer schAfterSchId)
	{
		this.schAfterSchId = schAfterSchId;
	}

	public void setSchAfterSchIdCmp(Integer schAfterSchId)
	{
		if (this.schAfterSchId != null)
		{
			if (!this.schAfterSchId.equals(schAfterSchId))
			{
				this.schAfterSchId = schAfterSchId;
				this.setEntitySyncType(3);
			}
		}
		else
		{
			if (schAfterSchId != null)
			{
				this.schAfterSchId = schAfterSchId;
				this.setEntitySyncType(3);
			}
		}
	}

	public String getSchRunStartHour()
	{
		return this.schRunStartHour;
	}

	public void setSchRunStartHour(String schRunStartHour)
	{
		this.schRunStartHour = schRunStartHour;
	}

	public void setSchRunStartHourCmp(String schRunStartHour)
	{
		if (this.schRunStartHour != null)
		{
			if (!this.schRunStartHour.equals(schRunStartHour))
			{
				this.schRunStartHour = schRunStartHour;
				this.setEntitySyncType(3);
			}
		}
		else
		{
			if (schRunStartHour != null)
			{
				this.schRunStartHour = schRunStartHour;
				this.setEntitySyncType(3);
			}
		}
	}

	public String getSchRunEndHour()
	{
		return this.schRunEndHour;
	}

	public void setSchRunEndHour(String schRunEndHour)
	{
		this.schRunEndHour = schRunEndHour;
	}

	public void setSchRunEndHourCmp(String schRunEndHour)
	{
		if (this.schRunEndHour != null)
		{
			if (!this.schRunEndHour.equals(schRunEndHour))
			{
				this.schRunEndHour = schRunEndHour;
				this.setEntitySyncType(3);
			}
		}
		else
		{
			if (schRunEndHour != null)
			{
				this.schRunEndHour = schRunEndHour;
				this.setEntitySyncType(3);
			}
		}
	}

	public Integer getSchBusClaPriority()
	{
		return this.schBusClaPriority;
	}

	public void setSchBusClaPriority(Integer schBusClaPriority)
	{
		this.schBusClaPriority = schBusClaPriority;
	}

	public void setSchBusClaPriorityCmp(Integer schBusClaPriority)
	{
		if (this.schBusClaPriority != null)
		{
			if (!this.schBusClaPriority.equals(schBusClaPriority))
			{
				this.schBusClaPriority = schBusClaPriority;
				this.setEntitySyncType(3);
			}
		}
		else
		{
			if (schBusClaPriority != null)
			{
				this.schBusClaPriority = schBusClaPriority;
				this.setEntitySyncType(3);
			}
		}
	}

	public Integer getSchMaxExecTime()
	{
		return this.schMaxExecTime;
	}

	public void setSchMaxExecTime(Integer schMaxExecTime)
	{
		this.schMaxExecTime = schMaxExecTime;
	}

	public void setSchMaxExecTimeCmp(Integer schMaxExecTime)
	{
		if (this.schMaxExecTime != null)
		{
			if (!this.schMaxExecTime.equals(schMaxExecTime))
			{
				this.schMaxExecTime = schMaxExecTime;
				this.setEntitySyncType(3);
			}
		}
		else
		{
			if (schMaxExecTime != null)
			{
				this.schMaxExecTime = schMaxExecTime;
				this.setEntitySyncType(3);
			}
		}
	}

	public String getSchMaxExecMails()
	{
		return this.schMaxExecMails;
	}

	public void setSchMaxExecMails(String schMaxExecMails)
	{
		this.schMaxExecMails = schMaxExecMails;
	}

	public void setSchMaxExecMailsCmp(String schMaxExecMails)
	{
		if (this.schMaxExecMails != null)
		{
			if (!this.schMaxExecMails.equals(schMaxExecMails))
			{
				this.schMaxExecMails = schMaxExecMails;
				this.setEntitySyncType(3);
			}
		}
		else
		{
			if (schMaxExecMails != null)
			{
				this.schMaxExecMails = schMaxExecMails;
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
	 * Overrides an inherited getRegStatus, so code that holds this object as a BasicVo reads this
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
	 * Although regDate plays no part in equals or isSame, a change here still calls
	 * setEntitySyncType(3). The flag can therefore be raised for a record that isSame still
	 * reports as unchanged.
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
	 * Identity test on two key fields, schBusClaId first and then envId. A null argument or an
	 * object of another type fails the instanceof check and yields false. Two records whose keys
	 * are both null compare equal.
	 */
	@Override
	public boolean equals(Object o)
	{
		if (o instanceof AbstractSchBusClaActivityVo)
		{
			AbstractSchBusClaActivityVo vo = (AbstractSchBusClaActivityVo) o;

			// Returns false only when the references differ and either this side is null or the
			// values are unequal. This 10 against vo null fails through Integer.equals(null). This
			// null against vo 10 fails through the null branch. Null against null skips the test
			// because the references match. The != on boxed values is only a shortcut; different
			// objects holding equal numbers still reach equals and pass.
			if (this.getSchBusClaId() != vo.getSchBusClaId() && (this.getSchBusClaId() == null || this.getSchBusClaId() != null && !this.getSchBusClaId().equals(vo.getSchBusClaId())))
			{
				return false;
			}

			if (this.getEnvId() != vo.getEnvId() && (this.getEnvId() == null || this.getEnvId() != null && !this.getEnvId().equals(vo.getEnvId())))
			{
				return false;
			}

			// Both keys matched. Names, dates and status are not considered, so records with equal
			// keys but different content are equal.
			return true;
		}
		else
		{
			return false;
		}

	}

	/**
	 * Stricter than equals: checks envId, schBusClaId and then each schedule field in turn with
	 * the same null-aware test, returning false at the first mismatch. For example, equal keys
	 * with schName "a" against "b" stop at the third check.
	 */
	@Override
	public boolean isSame(Object o)
	{
		if (o instanceof AbstractSchBusClaActivityVo)
		{
			AbstractSchBusClaActivityVo vo = (AbstractSchBusClaActivityVo) o;

			if (this.getEnvId() != vo.getEnvId() && (this.getEnvId() == null || this.getEnvId() != null && !this.getEnvId().equals(vo.getEnvId())))
			{
				return false;
			}

			if (this.getSchBusClaId() != vo.getSchBusClaId() && (this.getSchBusClaId() == null || this.getSchBusClaId() != null && !this.getSchBusClaId().equals(vo.getSchBusClaId())))
			{
				return false;
			}

			if (this.getSchName() != vo.getSchName() && (this.getSchName() == null || this.getSchName() != null && !this.getSchName().equals(vo.getSchName())))
			{
				return false;
			}

			if (this.getLastExecution() != vo.getLastExecution() && (this.getLastExecution() == null || this.getLastExecution() != null && !this.getLastExecution().equals(vo.getLastExecution())))
			{
				return false;
			}

			if (this.getExecuteOk() != vo.getExecuteOk() && (this.getExecuteOk() == null || this.getExecuteOk() != null && !this.getExecuteOk().equals(vo.getExecuteOk())))
			{
				return false;
			}

			if (this.getPeriodicity() != vo.getPeriodicity() && (this.getPeriodicity() == null || this.getPeriodicity() != null && !this.getPeriodicity().equals(vo.getPeriodicity())))
			{
				return false;
			}

			if (this.getFirstExecution() != vo.getFirstExecution() && (this.getFirstExecution() == null || this.getFirstExecution() != null && !this.getFirstExecution().equals(vo.getFirstExecution())))
			{
				return false;
			}

			if (this.getEndExecution() != vo.getEndExecution() && (this.getEndExecution() == null || this.getEndExecution() != null && !this.getEndExecution().equals(vo.getEndExecution())))
			{
				return false;
			}

			if (this.getBusClaId() != vo.getBusClaId() && (this.getBusClaId() == null || this.getBusClaId() != null && !this.getBusClaId().equals(vo.getBusClaId())))
			{
				return false;
			}

			if (this.getBusClaParBndId() != vo.getBusClaParBndId() && (this.getBusClaParBndId() == null || this.getBusClaParBndId() != null && !this.getBusClaParBndId().equals(vo.getBusClaParBndId())))
			{
				return false;
			}

			if (this.getSchActStatus() != vo.getSchActStatus() && (this.getSchActStatus() == null || this.getSchActStatus() != null && !this.getSchActStatus().equals(vo.getSchActStatus())))
			{
				return false;
			}

			if (this.getNextExecution() != vo.getNextExecution() && (this.getNextExecution() == null || this.getNextExecution() != null && !this.getNextExecution().equals(vo.getNextExecution())))
			{
				return false;
			}

			if (this.getNodeName() != vo.getNodeName() && (this.getNodeName() == null || this.getNodeName() != null && !this.getNodeName().equals(vo.getNodeName())))
			{
				return false;
			}

			if (this.getSchFlags() != vo.getSchFlags() && (this.getSchFlags() == null || this.getSchFlags() != null && !this.getSchFlags().equals(vo.getSchFlags())))
			{
				return false;
			}

			if (this.getSchAfterSchId() != vo.getSchAfterSchId() && (this.getSchAfterSchId() == null || this.getSchAfterSchId() != null && !this.getSchAfterSchId().equals(vo.getSchAfterSchId())))
			{
				return false;
			}

			if (this.getSchRunStartHour() != vo.getSchRunStartHour() && (this.getSchRunStartHour() == null || this.getSchRunStartHour() != null && !this.getSchRunStartHour().equals(vo.getSchRunStartHour())))
			{
				return false;
			}

			if (this.getSchRunEndHour() != vo.getSchRunEndHour() && (this.getSchRunEndHour() == null || this.getSchRunEndHour() != null && !this.getSchRunEndHour().equals(vo.getSchRunEndHour())))
			{
				return false;
			}

			if (this.getSchBusClaPriority() != vo.getSchBusClaPriority() && (this.getSchBusClaPriority() == null || this.getSchBusClaPriority() != null && !this.getSchBusClaPriority().equals(vo.getSchBusClaPriority())))
			{
				return false;
			}

			if (this.getSchMaxExecTime() != vo.getSchMaxExecTime() && (this.getSchMaxExecTime() == null || this.getSchMaxExecTime() != null && !this.getSchMaxExecTime().equals(vo.getSchMaxExecTime())))
			{
				return false;
			}

			if (this.getSchMaxExecMails() != vo.getSchMaxExecMails() && (this.getSchMaxExecMails() == null || this.getSchMaxExecMails() != null && !this.getSchMaxExecMails().equals(vo.getSchMaxExecMails())))
			{
				return false;
			}

			// Every compared field matched. regUser, regStatus and regDate were never examined, so
			// differing values there do not prevent a true result.
			return true;
		}
		else
		{
			return false;
		}

	}
}
