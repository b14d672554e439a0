/*
 * Holds one report's metadata and stored content: a byte array for the report data, alongside
 * names, file and query references, and registration fields. Plain setters write directly. Cmp
 * setters, present for most fields, write and call the inherited setEntitySyncType(3) only on a
 * real change. equals and hashCode both use repId, envId and fncId, so an instance can serve as a
 * hash key as long as those three stay fixed. isSame also compares the content fields, including
 * repData by array contents.
 */
package com.talvalor.vo.gen;

import java.util.Arrays;
import java.util.Date;

public abstract class AbstractReportVo extends BasicVo 
{
	private Integer repId;
	private Integer envId;
	private String repName;
	private String repTitle;
	private String repDesc;
	private Integer fncId;
	private byte[] repData;
	private String fileName;
	private Integer dbConId;
	private String queryName;
	private String regUser;
	private Integer regStatus;
	private Date regDate;
	private String repExecutable;
	private String repImgPath;


	public Integer getRepId()
	{
		 return repId;
	}

	public void setRepId(Integer value)
	{
		 this.repId = value;
	}

	/**
	 * Assigns and marks only when the value changes: a null field takes any non-null value, and a
	 * non-null field takes anything it does not equal, null included. An equal value, or null over
	 * null, does nothing, so a mark set by an earlier call stays.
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

	/**
	 * envId feeds equals and hashCode, so changing it on an object already held as a hash set
	 * entry or map key leaves that object in the wrong bucket.
	 */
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

	public String getRepName()
	{
		 return repName;
	}

	public void setRepName(String value)
	{
		 this.repName = value;
	}

	public void setRepNameCmp(String value)
	{
		if (this.repName != null) {
			if (!this.repName.equals(value)) {
				this.repName = value;
				setEntitySyncType(3);
			}
		} else {
			if (value != null) {
				this.repName = value;
				setEntitySyncType(3);
			}
		}
	}

	public String getRepDesc()
	{
		 return repDesc;
	}

	public void setRepDesc(String value)
	{
		 this.repDesc = value;
	}

	public void setRepDescCmp(String value)
	{
		if (this.repDesc != null) {
			if (!this.repDesc.equals(value)) {
				this.repDesc = value;
				setEntitySyncType(3);
			}
		} else {
			if (value != null) {
				this.repDesc = value;
				setEntitySyncType(3);
			}
		}
	}

	public Integer getFncId()
	{
		 return fncId;
	}

	public void setFncId(Integer value)
	{
		 this.fncId = value;
	}

	public void setFncIdCmp(Integer value)
	{
		if (this.fncId != null) {
			if (!this.fncId.equals(value)) {
				this.fncId = value;
				setEntitySyncType(3);
			}
		} else {
			if (value != null) {
				this.fncId = value;
				setEntitySyncType(3);
			}
		}
	}

	/**
	 * Returns the stored array itself, so a caller that writes into it changes this object without
	 * going through any Cmp check.
	 */
	public byte[] getRepData()
	{
		 return repData;
	}

	/**
	 * Stores the given reference. There is no Cmp variant for repData, so setting it never calls
	 * setEntitySyncType.
	 */
	public void setRepData(byte[] value)
	{
		 this.repData = value;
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
		if (this.regUser != null) {
			if (!this.regUser.equals(value)) {
				this.regUser = value;
				setEntitySyncType(3);
			}
		} else {
			if (value != null) {
				this.regUser = value;
				setEntitySyncType(3);
			}
		}
	}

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
		if (this.regStatus != null) {
			if (!this.regStatus.equals(value)) {
				this.regStatus = value;
				setEntitySyncType(3);
			}
		} else {
			if (value != null) {
				this.regStatus = value;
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

	/**
	 * Date.equals compares the millisecond instant, so passing a new Date with the same time is
	 * not treated as a change.
	 */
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

	public String getRepExecutable()
	{
		 return repExecutable;
	}

	public void setRepExecutable(String value)
	{
		 this.repExecutable = value;
	}

	public void setRepExecutableCmp(String value)
	{
		if (this.repExecutable != null) {
			if (!this.repExecutable.equals(value)) {
				this.repExecutable = value;
				setEntitySyncType(3);
			}
		} else {
			if (value != null) {
				this.repExecutable = value;
				setEntitySyncType(3);
			}
		}
	}

	public String getRepImgPath()
	{
		 return repImgPath;
	}

	public void setRepImgPath(String value)
	{
		 this.repImgPath = value;
	}

	public void setRepImgPathCmp(String value)
	{
		if (this.repImgPath != null) {
			if (!this.repImgPath.equals(value)) {
				this.repImgPath = value;
				setEntitySyncType(3);
			}
		} else {
			if (value != null) {
				this.repImgPath = value;
				setEntitySyncType(3);
			}
		}
	}

	/**
	 * Report identity rests on repId, envId and fncId. Each check accepts the same reference or
	 * two nulls before falling back to equals, so null against a value returns false. Any obj that
	 * is not an AbstractReportVo, null included, gives false.
	 */
	@Override
	public boolean equals(Object obj)
	{
		 if ((obj instanceof AbstractReportVo)){
			AbstractReportVo cmp = (AbstractReportVo) obj;
 
			if (this.getRepId() != cmp.getRepId() 
				&& (this.getRepId() == null || (this.getRepId() != null && !this.getRepId().equals(cmp.getRepId())))) { return false; }
			if (this.getEnvId() != cmp.getEnvId() 
				&& (this.getEnvId() == null || (this.getEnvId() != null && !this.getEnvId().equals(cmp.getEnvId())))) { return false; }
			if (this.getFncId() != cmp.getFncId() 
				&& (this.getFncId() == null || (this.getFncId() != null && !this.getFncId().equals(cmp.getFncId())))) { return false; }

			return true;
		}  
		return false;
	}

	/**
	 * Combines the same three fields as equals with the 31 multiplier, counting nulls as 0, so
	 * equal objects produce equal hashes. An Integer hashes to its own value: repId 1, envId 2 and
	 * fncId 3 give 1, then 31*1+2=33, then 31*33+3=1026.
	 */
	@Override
	public int hashCode()
	{
		int result = (this.getRepId() == null) ? 0 : this.getRepId().hashCode();
		result = 31 * result + ((this.getEnvId() == null) ? 0 : this.getEnvId().hashCode());
		return 31 * result + ((this.getFncId() == null) ? 0 : this.getFncId().hashCode());
	}
 
	/**
	 * Broader than equals: adds repName, repDesc, repData, dbConId, queryName, repExecutable and
	 * repImgPath to the key fields. repTitle, fileName, regUser, regStatus and regDate are left
	 * out, so objects that differ only in those count as the same.
	 */
	@Override
	public boolean isSame(Object obj)
	{
		 if ((obj instanceof AbstractReportVo)){
			AbstractReportVo cmp = (AbstractReportVo) obj;
 
			if (this.getRepId() != cmp.getRepId() 
				&& (this.getRepId() == null || (this.getRepId() != null && !this.getRepId().equals(cmp.getRepId())))) { return false; }
			if (this.getEnvId() != cmp.getEnvId() 
				&& (this.getEnvId() == null || (this.getEnvId() != null && !this.getEnvId().equals(cmp.getEnvId())))) { return false; }
			if (this.getRepName() != cmp.getRepName() 
				&& (this.getRepName() == null || (this.getRepName() != null && !this.getRepName().equals(cmp.getRepName())))) { return false; }
			if (this.getRepDesc() != cmp.getRepDesc() 
				&& (this.getRepDesc() == null || (this.getRepDesc() != null && !this.getRepDesc().equals(cmp.getRepDesc())))) { return false; }
			if (this.getFncId() != cmp.getFncId() 
				&& (this.getFncId() == null || (this.getFncId() != null && !this.getFncId().equals(cmp.getFncId())))) { return false; }
			// Arrays are compared by content, so two different byte[] instances with identical
			// contents pass. The same array, or both null, also passes.
			if (this.getRepData() != cmp.getRepData() 
				&& (this.getRepData() == null || (this.getRepData() != null && !Arrays.equals(this.getRepData(), cmp.getRepData())))) { return false; }
			// dbConId and queryName are compared here but have only plain setters, so isSame
			// detects a change to them that is never marked through setEntitySyncType.
			if (this.getDbConId() != cmp.getDbConId() 
				&& (this.getDbConId() == null || (this.getDbConId() != null && !this.getDbConId().equals(cmp.getDbConId())))) { return false; }
			if (this.getQueryName() != cmp.getQueryName() 
				&& (this.getQueryName() == null || (this.getQueryName() != null && !this.getQueryName().equals(cmp.getQueryName())))) { return false; }
			if (this.getRepExecutable() != cmp.getRepExecutable() 
				&& (this.getRepExecutable() == null || (this.getRepExecutable() != null && !this.getRepExecutable().equals(cmp.getRepExecutable())))) { return false; }
			if (this.getRepImgPath() != cmp.getRepImgPath() 
				&& (this.getRepImgPath() == null || (this.getRepImgPath() != null && !this.getRepImgPath().equals(cmp.getRepImgPath())))) { return false; }

			return true;
		}  
		return false;
	}

	/**
	 * repTitle and fileName are read by none of equals, hashCode or isSame.
	 */
	public String getRepTitle() {
		 return repTitle;
	}

	public void setRepTitle(String value) {
		 this.repTitle = value;
	}

	public String getFileName() {
		 return fileName;
	}

	public void setFileName(String value) {
		 this.fileName = value;
	}

	public Integer getDbConId() {
		 return dbConId;
	}

	public void setDbConId(Integer value) {
		 this.dbConId = value;
	}

	public String getQueryName() {
		 return queryName;
	}

	public void setQueryName(String value) {
		 this.queryName = value;
	}

}
