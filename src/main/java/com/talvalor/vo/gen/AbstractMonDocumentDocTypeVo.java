/*
 * Holds one link row between a record keyed by envId and monDocId and a docTypeId, plus the fields
 * regUser, regStatus and regDate, on top of BasicVo. Each field has two setters. The plain setter
 * only assigns. The Cmp setter assigns only when the value really changes, and then calls
 * setEntitySyncType(3). So values loaded through the plain setters and edits applied through the
 * Cmp setters set sync type 3 only if some edit differed. equals and isSame both match on envId,
 * monDocId and docTypeId alone, so rows that differ only in the reg fields compare equal.
 */
package com.talvalor.vo.gen;

import java.util.Date;

public abstract class AbstractMonDocumentDocTypeVo extends BasicVo
{

	private Integer envId;
	
	private Integer monDocId;
	
	private Integer docTypeId;
	
	private String regUser;
	
	private Integer regStatus;
	
	private Date regDate;
	

	public AbstractMonDocumentDocTypeVo()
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
	 * The change check handles null on both sides. Stored 7 with argument 7 does nothing. Stored 7
	 * with null stores null and sets sync type 3. Stored null with null does nothing. Every Cmp
	 * setter below follows this pattern, and none of them sets the sync type to anything other
	 * than 3.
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
	
	
	
	public Integer getDocTypeId()
	{
		return docTypeId;
	}

	public void setDocTypeId(Integer docTypeId)
	{
		this.docTypeId = docTypeId;
	}

	public void setDocTypeIdCmp(Integer docTypeId)
	{
		if (this.docTypeId != null)
		{
			if (!this.docTypeId.equals(docTypeId))
			{
				this.docTypeId = docTypeId;
				this.setEntitySyncType(3);
			}
		}
		else
		{
			if (docTypeId != null)
			{
				this.docTypeId = docTypeId;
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
	 * Date.equals compares millisecond instants, so a different Date object holding the same
	 * instant is not treated as a change.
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
	 * Each key is first compared by reference, so two nulls or the same instance pass. Otherwise a
	 * null on this side fails, and a non-null one falls back to equals, which is also false when
	 * only the other side is null. A null obj fails instanceof and returns false.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (obj instanceof AbstractMonDocumentDocTypeVo)
		{
			AbstractMonDocumentDocTypeVo _monDocumentDocType = (AbstractMonDocumentDocTypeVo) obj;
			
			if (this.getEnvId() != _monDocumentDocType.getEnvId())
			{
				if (this.getEnvId() == null || (this.getEnvId() != null && !this.getEnvId().equals(_monDocumentDocType.getEnvId())))
					return false;
			}

			if (this.getMonDocId() != _monDocumentDocType.getMonDocId())
			{
				if (this.getMonDocId() == null || (this.getMonDocId() != null && !this.getMonDocId().equals(_monDocumentDocType.getMonDocId())))
					return false;
			}

			if (this.getDocTypeId() != _monDocumentDocType.getDocTypeId())
			{
				if (this.getDocTypeId() == null || (this.getDocTypeId() != null && !this.getDocTypeId().equals(_monDocumentDocType.getDocTypeId())))
					return false;
			}

			
			return true;
		}
		else
			return false;
	}

	
	/**
	 * Checks exactly the same three fields as equals, so for this type the two methods give the
	 * same answer.
	 */
	@Override
	public boolean isSame(Object obj)
	{
		if (obj instanceof AbstractMonDocumentDocTypeVo)
		{
			AbstractMonDocumentDocTypeVo _monDocumentDocType = (AbstractMonDocumentDocTypeVo) obj;
			
			if (this.getEnvId() != _monDocumentDocType.getEnvId())
			{
				if (this.getEnvId() == null || (this.getEnvId() != null && !this.getEnvId().equals(_monDocumentDocType.getEnvId())))
					return false;
			}

			if (this.getMonDocId() != _monDocumentDocType.getMonDocId())
			{
				if (this.getMonDocId() == null || (this.getMonDocId() != null && !this.getMonDocId().equals(_monDocumentDocType.getMonDocId())))
					return false;
			}

			if (this.getDocTypeId() != _monDocumentDocType.getDocTypeId())
			{
				if (this.getDocTypeId() == null || (this.getDocTypeId() != null && !this.getDocTypeId().equals(_monDocumentDocType.getDocTypeId())))
					return false;
			}

			
			return true;
		}
		else
			return false;
	}
	
	
	
}
