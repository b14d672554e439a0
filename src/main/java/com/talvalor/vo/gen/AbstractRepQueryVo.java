/*
 * Holds one piece of a report query, keyed by repId, envId and partNum, with its text in qryPart.
 * Each field has a plain setter and a Cmp setter; the Cmp setter writes and calls the inherited
 * setEntitySyncType(3) only when the value really changes. equals matches the three key fields,
 * and isSame adds qryPart.
 */
package com.talvalor.vo.gen;

import java.util.Date;

public abstract class AbstractRepQueryVo extends BasicVo 
{
	private Integer repId;
	private Integer envId;
	private Integer partNum;
	private String qryPart;
	private Date regDate;


	public Integer getRepId()
	{
		 return repId;
	}

	public void setRepId(Integer value)
	{
		 this.repId = value;
	}

	/**
	 * Writes only on a real change: a null field receiving a non-null value, or a non-null field
	 * receiving a value it does not equal, including null. Only then is setEntitySyncType(3)
	 * called, and an unchanged value never clears an earlier mark.
	 */
	public void setRepIdCmp(Integer value)
	{
		if (this.repId != null) {
			if (!this.repId.equals(value)) {
				this.repId = value;
				setEntitySyncType(3);
			}
		} else {
			if (value != null) {
				this.repId = value;
				setEntitySyncType(3);
			}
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
		if (this.envId != null) {
			if (!this.envId.equals(value)) {
				this.envId = value;
				setEntitySyncType(3);
			}
		} else {
			if (value != null) {
				this.envId = value;
				setEntitySyncType(3);
			}
		}
	}

	public Integer getPartNum()
	{
		 return partNum;
	}

	public void setPartNum(Integer value)
	{
		 this.partNum = value;
	}

	/**
	 * partNum is one of the key fields, so changing it through either setter changes which objects
	 * equals will match.
	 */
	public void setPartNumCmp(Integer value)
	{
		if (this.partNum != null) {
			if (!this.partNum.equals(value)) {
				this.partNum = value;
				setEntitySyncType(3);
			}
		} else {
			if (value != null) {
				this.partNum = value;
				setEntitySyncType(3);
			}
		}
	}

	public String getQryPart()
	{
		 return qryPart;
	}

	public void setQryPart(String value)
	{
		 this.qryPart = value;
	}

	public void setQryPartCmp(String value)
	{
		if (this.qryPart != null) {
			if (!this.qryPart.equals(value)) {
				this.qryPart = value;
				setEntitySyncType(3);
			}
		} else {
			if (value != null) {
				this.qryPart = value;
				setEntitySyncType(3);
			}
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

	public void setRegDateCmp(Date value)
	{
		if (this.regDate != null) {
			if (!this.regDate.equals(value)) {
				this.regDate = value;
				setEntitySyncType(3);
			}
		} else {
			if (value != null) {
				this.regDate = value;
				setEntitySyncType(3);
			}
		}
	}

	/**
	 * Two query pieces are equal when repId, envId and partNum all agree. A null on one side and a
	 * value on the other returns false, while two nulls match. A null or foreign obj gives false.
	 */
	@Override
	public boolean equals(Object obj)
	{
		 if ((obj instanceof AbstractRepQueryVo)){
			AbstractRepQueryVo cmp = (AbstractRepQueryVo) obj;
 
			if (this.getRepId() != cmp.getRepId() 
				&& (this.getRepId() == null || (this.getRepId() != null && !this.getRepId().equals(cmp.getRepId())))) { return false; }
			if (this.getEnvId() != cmp.getEnvId() 
				&& (this.getEnvId() == null || (this.getEnvId() != null && !this.getEnvId().equals(cmp.getEnvId())))) { return false; }
			if (this.getPartNum() != cmp.getPartNum() 
				&& (this.getPartNum() == null || (this.getPartNum() != null && !this.getPartNum().equals(cmp.getPartNum())))) { return false; }

			return true;
		}  
		return false;
	}
 
	/**
	 * Adds qryPart to the key fields. regDate is compared by neither method, so two parts that
	 * differ only in regDate count as the same.
	 */
	@Override
	public boolean isSame(Object obj)
	{
		 if ((obj instanceof AbstractRepQueryVo)){
			AbstractRepQueryVo cmp = (AbstractRepQueryVo) obj;
 
			if (this.getRepId() != cmp.getRepId() 
				&& (this.getRepId() == null || (this.getRepId() != null && !this.getRepId().equals(cmp.getRepId())))) { return false; }
			if (this.getEnvId() != cmp.getEnvId() 
				&& (this.getEnvId() == null || (this.getEnvId() != null && !this.getEnvId().equals(cmp.getEnvId())))) { return false; }
			if (this.getPartNum() != cmp.getPartNum() 
				&& (this.getPartNum() == null || (this.getPartNum() != null && !this.getPartNum().equals(cmp.getPartNum())))) { return false; }
			if (this.getQryPart() != cmp.getQryPart() 
				&& (this.getQryPart() == null || (this.getQryPart() != null && !this.getQryPart().equals(cmp.getQryPart())))) { return false; }

			return true;
		}  
		return false;
	}

}
