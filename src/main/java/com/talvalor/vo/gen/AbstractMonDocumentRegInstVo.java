/*
 * Holds one row tying a record keyed by envId and monDocId to the three values regInstPre,
 * regInstNum and regInstPos, with a docOrder and the fields regUser, regStatus and regDate, on top
 * of BasicVo. Plain setters only assign. Each Cmp setter assigns and calls setEntitySyncType(3)
 * only when the new value differs from the stored one, with null handled on both sides. equals and
 * isSame use different keys. equals matches on envId, monDocId and docOrder. isSame also requires
 * regInstPre, regInstNum and regInstPos to match. Neither method looks at regUser, regStatus or
 * regDate.
 */
package com.talvalor.vo.gen;

import java.util.Date;

public abstract class AbstractMonDocumentRegInstVo extends BasicVo
{

	private Integer envId;
	
	private Integer monDocId;
	
	private String regInstPre;
	
	private Integer regInstNum;
	
	private String regInstPos;
	
	private String regUser;
	
	private Integer regStatus;
	
	private Date regDate;
	
	private Integer docOrder;
	

	public AbstractMonDocumentRegInstVo()
	{
		super();
	}
	

	
	public Integer getEnvId()
	{
		return envId;
	}

	public void setEnvId(Integer envId)
	{
		this.envId = envId;
	}

	/**
	 * Stored 4 with argument 4 leaves everything alone. Stored 4 with null stores null and sets
	 * sync type 3. Stored null with 4 stores 4 and sets sync type 3. Stored null with null does
	 * nothing. The other Cmp setters in this class follow the same steps.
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
	
	
	
	public Integer getMonDocId()
	{
		return monDocId;
	}

	public void setMonDocId(Integer monDocId)
	{
		this.monDocId = monDocId;
	}

	public void setMonDocIdCmp(Integer monDocId)
	{
		if (this.monDocId != null)
		{
			if (!this.monDocId.equals(monDocId))
			{
				this.monDocId = monDocId;
				this.setEntitySyncType(3);
			}
		}
		else
		{
			if (monDocId != null)
			{
				this.monDocId = monDocId;
				this.setEntitySyncType(3);
			}
		}
	}
	
	
	
	public String getRegInstPre()
	{
		return regInstPre;
	}

	public void setRegInstPre(String regInstPre)
	{
		this.regInstPre = regInstPre;
	}

	/**
	 * String.equals is case-sensitive and exact, so a value differing only in letter case or
	 * trailing spaces counts as a change and sets sync type 3.
	 */
	public void setRegInstPreCmp(String regInstPre)
	{
		if (this.regInstPre != null)
		{
			if (!this.regInstPre.equals(regInstPre))
			{
				this.regInstPre = regInstPre;
				this.setEntitySyncType(3);
			}
		}
		else
		{
			if (regInstPre != null)
			{
				this.regInstPre = regInstPre;
				this.setEntitySyncType(3);
			}
		}
	}
	
	
	
	public Integer getRegInstNum()
	{
		return regInstNum;
	}

	public void setRegInstNum(Integer regInstNum)
	{
		this.regInstNum = regInstNum;
	}

	/**
	 * Integer.equals compares values, so a separate Integer object holding the same number leaves
	 * both the field and the sync type untouched.
	 */
	public void setRegInstNumCmp(Integer regInstNum)
	{
		if (this.regInstNum != null)
		{
			if (!this.regInstNum.equals(regInstNum))
			{
				this.regInstNum = regInstNum;
				this.setEntitySyncType(3);
			}
		}
		else
		{
			if (regInstNum != null)
			{
				this.regInstNum = regInstNum;
				this.setEntitySyncType(3);
			}
		}
	}
	
	
	
	public String getRegInstPos()
	{
		return regInstPos;
	}

	public void setRegInstPos(String regInstPos)
	{
		this.regInstPos = regInstPos;
	}

	public void setRegInstPosCmp(String regInstPos)
	{
		if (this.regInstPos != null)
		{
			if (!this.regInstPos.equals(regInstPos))
			{
				this.regInstPos = regInstPos;
				this.setEntitySyncType(3);
			}
		}
		else
		{
			if (regInstPos != null)
			{
				this.regInstPos = regInstPos;
				this.setEntitySyncType(3);
			}
		}
	}
	
	
	
	public String getRegUser()
	{
		return regUser;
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
	
	
	
	@Override
	public Integer getRegStatus()
	{
		return regStatus;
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
		return regDate;
	}

	public void setRegDate(Date regDate)
	{
		this.regDate = regDate;
	}

	/**
	 * Date.equals compares millisecond instants, so only a different instant counts as a change.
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
	
	
	
	public Integer getDocOrder()
	{
		return docOrder;
	}

	public void setDocOrder(Integer docOrder)
	{
		this.docOrder = docOrder;
	}

	/**
	 * docOrder is part of the key used by equals, so changing it through either setter can change
	 * which rows equals treats as the same.
	 */
	public void setDocOrderCmp(Integer docOrder)
	{
		if (this.docOrder != null)
		{
			if (!this.docOrder.equals(docOrder))
			{
				this.docOrder = docOrder;
				this.setEntitySyncType(3);
			}
		}
		else
		{
			if (docOrder != null)
			{
				this.docOrder = docOrder;
				this.setEntitySyncType(3);
			}
		}
	}
	
	
	/**
	 * Example: two rows with envId 1, monDocId 10 and docOrder 2 but regInstNum 5 and 6 are equal
	 * here, while isSame returns false for them. A null obj fails instanceof and returns false.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (obj instanceof AbstractMonDocumentRegInstVo)
		{
			AbstractMonDocumentRegInstVo _monDocumentRegInst = (AbstractMonDocumentRegInstVo) obj;
			
			// A reference match lets two nulls or the same instance pass. Otherwise this side's
			// null fails, and a non-null value is checked with equals, which is false when only
			// the other side is null.
			if (this.getEnvId() != _monDocumentRegInst.getEnvId())
			{
				if (this.getEnvId() == null || (this.getEnvId() != null && !this.getEnvId().equals(_monDocumentRegInst.getEnvId())))
					return false;
			}

			if (this.getMonDocId() != _monDocumentRegInst.getMonDocId())
			{
				if (this.getMonDocId() == null || (this.getMonDocId() != null && !this.getMonDocId().equals(_monDocumentRegInst.getMonDocId())))
					return false;
			}

			if (this.getDocOrder() != _monDocumentRegInst.getDocOrder())
			{
				if (this.getDocOrder() == null || (this.getDocOrder() != null && !this.getDocOrder().equals(_monDocumentRegInst.getDocOrder())))
					return false;
			}

			
			return true;
		}
		else
			return false;
	}

	
	/**
	 * Compares envId, monDocId, the three regInst parts and docOrder, returning false at the first
	 * mismatch. Every field equals checks is also checked here, so isSame returning true implies
	 * equals would too.
	 */
	@Override
	public boolean isSame(Object obj)
	{
		if (obj instanceof AbstractMonDocumentRegInstVo)
		{
			AbstractMonDocumentRegInstVo _monDocumentRegInst = (AbstractMonDocumentRegInstVo) obj;
			
			if (this.getEnvId() != _monDocumentRegInst.getEnvId())
			{
				if (this.getEnvId() == null || (this.getEnvId() != null && !this.getEnvId().equals(_monDocumentRegInst.getEnvId())))
					return false;
			}

			if (this.getMonDocId() != _monDocumentRegInst.getMonDocId())
			{
				if (this.getMonDocId() == null || (this.getMonDocId() != null && !this.getMonDocId().equals(_monDocumentRegInst.getMonDocId())))
					return false;
			}

			if (this.getRegInstPre() != _monDocumentRegInst.getRegInstPre())
			{
				if (this.getRegInstPre() == null || (this.getRegInstPre() != null && !this.getRegInstPre().equals(_monDocumentRegInst.getRegInstPre())))
					return false;
			}

			if (this.getRegInstNum() != _monDocumentRegInst.getRegInstNum())
			{
				if (this.getRegInstNum() == null || (this.getRegInstNum() != null && !this.getRegInstNum().equals(_monDocumentRegInst.getRegInstNum())))
					return false;
			}

			if (this.getRegInstPos() != _monDocumentRegInst.getRegInstPos())
			{
				if (this.getRegInstPos() == null || (this.getRegInstPos() != null && !this.getRegInstPos().equals(_monDocumentRegInst.getRegInstPos())))
					return false;
			}

			if (this.getDocOrder() != _monDocumentRegInst.getDocOrder())
			{
				if (this.getDocOrder() == null || (this.getDocOrder() != null && !this.getDocOrder().equals(_monDocumentRegInst.getDocOrder())))
					return false;
			}

			
			return true;
		}
		else
			return false;
	}
	
	
	
}
