/*
 * Holds one record keyed by envId and monDocId. Its descriptive fields are fncId, prjId,
 * monDocName, monDocTitle, monDocDesc, the two flag strings, docSrc and pnlId, along with regUser,
 * regStatus and regDate, all on top of BasicVo. Every field has a plain setter that only assigns
 * and a Cmp setter that assigns and calls setEntitySyncType(3) only when the value differs. equals
 * identifies the record by envId and monDocId alone. isSame additionally demands matching content
 * in the nine descriptive fields. So two loaded copies of one record can be equal while not the
 * same, which tells a caller the content has changed.
 */
package com.talvalor.vo.gen;

import java.util.Date;

public abstract class AbstractMonDocumentVo extends BasicVo
{

	private Integer envId;
	
	private Integer monDocId;
	
	private Integer fncId;
	
	private Integer prjId;
	
	private String monDocName;
	
	private String monDocTitle;
	
	private String monDocDesc;
	
	private String monDocFilterFlags;
	
	private String monDocDisplayFlags;
	
	private String docSrc;
	
	private String regUser;
	
	private Integer regStatus;
	
	private Date regDate;
	
	private Integer pnlId;
	

	public AbstractMonDocumentVo()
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
	 * Stored 12 with 12 does nothing. Stored 12 with null stores null and sets sync type 3. Stored
	 * null with 12 stores 12 and sets it. Stored null with null does nothing. All Cmp setters in
	 * this class follow this sequence, and none of them sets the sync type to any other value.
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

	/**
	 * monDocId is one of the two fields equals uses, so changing it makes this object stop
	 * equaling copies that carry the old id.
	 */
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
	
	
	
	public Integer getFncId()
	{
		return fncId;
	}

	public void setFncId(Integer fncId)
	{
		this.fncId = fncId;
	}

	/**
	 * Integer.equals compares values, so a distinct Integer holding the same number leaves the
	 * field and the sync type as they were.
	 */
	public void setFncIdCmp(Integer fncId)
	{
		if (this.fncId != null)
		{
			if (!this.fncId.equals(fncId))
			{
				this.fncId = fncId;
				this.setEntitySyncType(3);
			}
		}
		else
		{
			if (fncId != null)
			{
				this.fncId = fncId;
				this.setEntitySyncType(3);
			}
		}
	}
	
	
	
	public Integer getPrjId()
	{
		return prjId;
	}

	public void setPrjId(Integer prjId)
	{
		this.prjId = prjId;
	}

	public void setPrjIdCmp(Integer prjId)
	{
		if (this.prjId != null)
		{
			if (!this.prjId.equals(prjId))
			{
				this.prjId = prjId;
				this.setEntitySyncType(3);
			}
		}
		else
		{
			if (prjId != null)
			{
				this.prjId = prjId;
				this.setEntitySyncType(3);
			}
		}
	}
	
	
	
	public String getMonDocName()
	{
		return monDocName;
	}

	public void setMonDocName(String monDocName)
	{
		this.monDocName = monDocName;
	}

	/**
	 * String.equals is exact, so a name differing only in letter case or surrounding spaces is
	 * treated as a change.
	 */
	public void setMonDocNameCmp(String monDocName)
	{
		if (this.monDocName != null)
		{
			if (!this.monDocName.equals(monDocName))
			{
				this.monDocName = monDocName;
				this.setEntitySyncType(3);
			}
		}
		else
		{
			if (monDocName != null)
			{
				this.monDocName = monDocName;
				this.setEntitySyncType(3);
			}
		}
	}
	
	
	
	public String getMonDocTitle()
	{
		return monDocTitle;
	}

	public void setMonDocTitle(String monDocTitle)
	{
		this.monDocTitle = monDocTitle;
	}

	public void setMonDocTitleCmp(String monDocTitle)
	{
		if (this.monDocTitle != null)
		{
			if (!this.monDocTitle.equals(monDocTitle))
			{
				this.monDocTitle = monDocTitle;
				this.setEntitySyncType(3);
			}
		}
		else
		{
			if (monDocTitle != null)
			{
				this.monDocTitle = monDocTitle;
				this.setEntitySyncType(3);
			}
		}
	}
	
	
	
	public String getMonDocDesc()
	{
		return monDocDesc;
	}

	public void setMonDocDesc(String monDocDesc)
	{
		this.monDocDesc = monDocDesc;
	}

	public void setMonDocDescCmp(String monDocDesc)
	{
		if (this.monDocDesc != null)
		{
			if (!this.monDocDesc.equals(monDocDesc))
			{
				this.monDocDesc = monDocDesc;
				this.setEntitySyncType(3);
			}
		}
		else
		{
			if (monDocDesc != null)
			{
				this.monDocDesc = monDocDesc;
				this.setEntitySyncType(3);
			}
		}
	}
	
	
	
	public String getMonDocFilterFlags()
	{
		return monDocFilterFlags;
	}

	public void setMonDocFilterFlags(String monDocFilterFlags)
	{
		this.monDocFilterFlags = monDocFilterFlags;
	}

	/**
	 * The flags are held and compared as a whole string. Any character difference, including a
	 * different order of the same characters, counts as a change here and as a mismatch in isSame.
	 */
	public void setMonDocFilterFlagsCmp(String monDocFilterFlags)
	{
		if (this.monDocFilterFlags != null)
		{
			if (!this.monDocFilterFlags.equals(monDocFilterFlags))
			{
				this.monDocFilterFlags = monDocFilterFlags;
				this.setEntitySyncType(3);
			}
		}
		else
		{
			if (monDocFilterFlags != null)
			{
				this.monDocFilterFlags = monDocFilterFlags;
				this.setEntitySyncType(3);
			}
		}
	}
	
	
	
	public String getMonDocDisplayFlags()
	{
		return monDocDisplayFlags;
	}

	public void setMonDocDisplayFlags(String monDocDisplayFlags)
	{
		this.monDocDisplayFlags = monDocDisplayFlags;
	}

	public void setMonDocDisplayFlagsCmp(String monDocDisplayFlags)
	{
		if (this.monDocDisplayFlags != null)
		{
			if (!this.monDocDisplayFlags.equals(monDocDisplayFlags))
			{
				this.monDocDisplayFlags = monDocDisplayFlags;
				this.setEntitySyncType(3);
			}
		}
		else
		{
			if (monDocDisplayFlags != null)
			{
				this.monDocDisplayFlags = monDocDisplayFlags;
				this.setEntitySyncType(3);
			}
		}
	}
	
	
	
	public String getDocSrc()
	{
		return docSrc;
	}

	public void setDocSrc(String docSrc)
	{
		this.docSrc = docSrc;
	}

	public void setDocSrcCmp(String docSrc)
	{
		if (this.docSrc != null)
		{
			if (!this.docSrc.equals(docSrc))
			{
				this.docSrc = docSrc;
				this.setEntitySyncType(3);
			}
		}
		else
		{
			if (docSrc != null)
			{
				this.docSrc = docSrc;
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
	 * Date.equals compares millisecond instants, so only a different instant sets sync type 3.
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
	
	
	
	public Integer getPnlId()
	{
		return pnlId;
	}

	public void setPnlId(Integer pnlId)
	{
		this.pnlId = pnlId;
	}

	/**
	 * pnlId is checked by isSame but not by equals, so changing it affects only the isSame result.
	 */
	public void setPnlIdCmp(Integer pnlId)
	{
		if (this.pnlId != null)
		{
			if (!this.pnlId.equals(pnlId))
			{
				this.pnlId = pnlId;
				this.setEntitySyncType(3);
			}
		}
		else
		{
			if (pnlId != null)
			{
				this.pnlId = pnlId;
				this.setEntitySyncType(3);
			}
		}
	}
	
	
	/**
	 * Example: two records with envId 1 and monDocId 50 but different monDocTitle values are equal
	 * here, while isSame returns false for them. A null obj fails instanceof and returns false.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (obj instanceof AbstractMonDocumentVo)
		{
			AbstractMonDocumentVo _monDocument = (AbstractMonDocumentVo) obj;
			
			// A reference match lets two nulls or the same instance pass. Otherwise this side's
			// null fails, and a non-null value is checked with equals, which is false when only
			// the other side is null.
			if (this.getEnvId() != _monDocument.getEnvId())
			{
				if (this.getEnvId() == null || (this.getEnvId() != null && !this.getEnvId().equals(_monDocument.getEnvId())))
					return false;
			}

			if (this.getMonDocId() != _monDocument.getMonDocId())
			{
				if (this.getMonDocId() == null || (this.getMonDocId() != null && !this.getMonDocId().equals(_monDocument.getMonDocId())))
					return false;
			}

			
			return true;
		}
		else
			return false;
	}

	
	/**
	 * Checks envId and monDocId, then the nine descriptive fields, returning false at the first
	 * mismatch. regUser, regStatus and regDate are never compared, so a copy that differs only in
	 * those fields still counts as the same. Because isSame covers every field equals checks, a
	 * true result here implies equals is true as well.
	 */
	@Override
	public boolean isSame(Object obj)
	{
		if (obj instanceof AbstractMonDocumentVo)
		{
			AbstractMonDocumentVo _monDocument = (AbstractMonDocumentVo) obj;
			
			if (this.getEnvId() != _monDocument.getEnvId())
			{
				if (this.getEnvId() == null || (this.getEnvId() != null && !this.getEnvId().equals(_monDocument.getEnvId())))
					return false;
			}

			if (this.getMonDocId() != _monDocument.getMonDocId())
			{
				if (this.getMonDocId() == null || (this.getMonDocId() != null && !this.getMonDocId().equals(_monDocument.getMonDocId())))
					return false;
			}

			if (this.getFncId() != _monDocument.getFncId())
			{
				if (this.getFncId() == null || (this.getFncId() != null && !this.getFncId().equals(_monDocument.getFncId())))
					return false;
			}

			if (this.getPrjId() != _monDocument.getPrjId())
			{
				if (this.getPrjId() == null || (this.getPrjId() != null && !this.getPrjId().equals(_monDocument.getPrjId())))
					return false;
			}

			if (this.getMonDocName() != _monDocument.getMonDocName())
			{
				if (this.getMonDocName() == null || (this.getMonDocName() != null && !this.getMonDocName().equals(_monDocument.getMonDocName())))
					return false;
			}

			if (this.getMonDocTitle() != _monDocument.getMonDocTitle())
			{
				if (this.getMonDocTitle() == null || (this.getMonDocTitle() != null && !this.getMonDocTitle().equals(_monDocument.getMonDocTitle())))
					return false;
			}

			if (this.getMonDocDesc() != _monDocument.getMonDocDesc())
			{
				if (this.getMonDocDesc() == null || (this.getMonDocDesc() != null && !this.getMonDocDesc().equals(_monDocument.getMonDocDesc())))
					return false;
			}

			// Both flag strings are compared with exact String.equals, so a case or order
			// difference makes isSame return false.
			if (this.getMonDocFilterFlags() != _monDocument.getMonDocFilterFlags())
			{
				if (this.getMonDocFilterFlags() == null || (this.getMonDocFilterFlags() != null && !this.getMonDocFilterFlags().equals(_monDocument.getMonDocFilterFlags())))
					return false;
			}

			if (this.getMonDocDisplayFlags() != _monDocument.getMonDocDisplayFlags())
			{
				if (this.getMonDocDisplayFlags() == null || (this.getMonDocDisplayFlags() != null && !this.getMonDocDisplayFlags().equals(_monDocument.getMonDocDisplayFlags())))
					return false;
			}

			if (this.getDocSrc() != _monDocument.getDocSrc())
			{
				if (this.getDocSrc() == null || (this.getDocSrc() != null && !this.getDocSrc().equals(_monDocument.getDocSrc())))
					return false;
			}

			if (this.getPnlId() != _monDocument.getPnlId())
			{
				if (this.getPnlId() == null || (this.getPnlId() != null && !this.getPnlId().equals(_monDocument.getPnlId())))
					return false;
			}

			
			return true;
		}
		else
			return false;
	}
	
	
	
}
