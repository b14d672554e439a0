/*
 * Holds one report parameter's values and lets callers compare two instances at two depths. Each
 * field has a getter and a plain setter, and most also have a Cmp setter. A Cmp setter writes only
 * when the new value differs, then calls the inherited setEntitySyncType(3), so an object that was
 * loaded once can be updated field by field and is marked only if something really changed. equals
 * matches on envId, repId and repParName alone, while isSame also compares the descriptive and
 * value fields; the reg* fields take part in neither.
 */
package com.talvalor.vo.gen;

import java.util.Date;

public abstract class AbstractRepParameterVo extends BasicVo 
{
	private Integer repParReq;
	private Integer repId;
	private Integer envId;
	private Date regDate;
	private String repParDesc;
	private Integer regStatus;
	private String regUser;
	private String repParType;
	private Integer repParIndex;
	private Integer repParDefValue;
	private String repParValue;
	private String repParName;


	public Integer getEnvId()
	{
		 return envId;
	}

	public void setEnvId(Integer value)
	{
		 this.envId = value;
	}

	/**
	 * A null field takes any non-null value, and a non-null field takes any value it does not
	 * equal, including null. Only in those cases is the field written and setEntitySyncType(3)
	 * called. An equal value, or null over null, leaves both the field and the sync type
	 * untouched, so an earlier mark is never cleared here. The other Cmp setters below follow the
	 * same steps.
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

	public Integer getRepId()
	{
		 return repId;
	}

	public void setRepId(Integer value)
	{
		 this.repId = value;
	}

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

	public String getRepParName()
	{
		 return repParName;
	}

	public void setRepParName(String value)
	{
		 this.repParName = value;
	}

	public void setRepParNameCmp(String value)
	{
		if (this.repParName != null) {
			if (!this.repParName.equals(value)) {
				this.repParName = value;
				setEntitySyncType(3);
			}
		} else {
			if (value != null) {
				this.repParName = value;
				setEntitySyncType(3);
			}
		}
	}

	public String getRepParDesc()
	{
		 return repParDesc;
	}

	public void setRepParDesc(String value)
	{
		 this.repParDesc = value;
	}

	public void setRepParDescCmp(String value)
	{
		if (this.repParDesc != null) {
			if (!this.repParDesc.equals(value)) {
				this.repParDesc = value;
				setEntitySyncType(3);
			}
		} else {
			if (value != null) {
				this.repParDesc = value;
				setEntitySyncType(3);
			}
		}
	}

	public Integer getRepParIndex()
	{
		 return repParIndex;
	}

	public void setRepParIndex(Integer value)
	{
		 this.repParIndex = value;
	}

	public void setRepParIndexCmp(Integer value)
	{
		if (this.repParIndex != null) {
			if (!this.repParIndex.equals(value)) {
				this.repParIndex = value;
				setEntitySyncType(3);
			}
		} else {
			if (value != null) {
				this.repParIndex = value;
				setEntitySyncType(3);
			}
		}
	}

	public String getRepParType()
	{
		 return repParType;
	}

	public void setRepParType(String value)
	{
		 this.repParType = value;
	}

	public void setRepParTypeCmp(String value)
	{
		if (this.repParType != null) {
			if (!this.repParType.equals(value)) {
				this.repParType = value;
				setEntitySyncType(3);
			}
		} else {
			if (value != null) {
				this.repParType = value;
				setEntitySyncType(3);
			}
		}
	}

	public Integer getRepParReq()
	{
		 return repParReq;
	}

	public void setRepParReq(Integer value)
	{
		 this.repParReq = value;
	}

	public void setRepParReqCmp(Integer value)
	{
		if (this.repParReq != null) {
			if (!this.repParReq.equals(value)) {
				this.repParReq = value;
				setEntitySyncType(3);
			}
		} else {
			if (value != null) {
				this.repParReq = value;
				setEntitySyncType(3);
			}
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

	/**
	 * Overrides a BasicVo method, so code working through the BasicVo type reads this class's
	 * regStatus.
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
	 * Date.equals compares the millisecond instant, so a distinct Date holding the same time
	 * counts as unchanged and does not set the sync type.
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

	/**
	 * Tests identity on the three key fields only. Each check first compares references, which
	 * lets two nulls or the same object pass, and then falls back to equals. For example, this
	 * envId null against 5 returns false, 5 against null returns false, and two distinct Integer
	 * objects both holding 1000 pass. Any obj that is not an AbstractRepParameterVo, null
	 * included, gives false.
	 */
	@Override
	public boolean equals(Object obj)
	{
		 if ((obj instanceof AbstractRepParameterVo)){
			AbstractRepParameterVo cmp = (AbstractRepParameterVo) obj;
 
			if (this.getEnvId() != cmp.getEnvId() 
				&& (this.getEnvId() == null || (this.getEnvId() != null && !this.getEnvId().equals(cmp.getEnvId())))) { return false; }
			if (this.getRepId() != cmp.getRepId() 
				&& (this.getRepId() == null || (this.getRepId() != null && !this.getRepId().equals(cmp.getRepId())))) { return false; }
			if (this.getRepParName() != cmp.getRepParName() 
				&& (this.getRepParName() == null || (this.getRepParName() != null && !this.getRepParName().equals(cmp.getRepParName())))) { return false; }

			return true;
		}  
		return false;
	}
 
	/**
	 * Runs a deeper comparison than equals: the same three keys plus repParDesc, repParIndex,
	 * repParType, repParReq, repParDefValue and repParValue, each with the same null-aware test.
	 * regUser, regStatus and regDate are not compared, so two objects that differ only in those
	 * still count as the same.
	 */
	@Override
	public boolean isSame(Object obj)
	{
		 if ((obj instanceof AbstractRepParameterVo)){
			AbstractRepParameterVo cmp = (AbstractRepParameterVo) obj;
 
			if (this.getEnvId() != cmp.getEnvId() 
				&& (this.getEnvId() == null || (this.getEnvId() != null && !this.getEnvId().equals(cmp.getEnvId())))) { return false; }
			if (this.getRepId() != cmp.getRepId() 
				&& (this.getRepId() == null || (this.getRepId() != null && !this.getRepId().equals(cmp.getRepId())))) { return false; }
			if (this.getRepParName() != cmp.getRepParName() 
				&& (this.getRepParName() == null || (this.getRepParName() != null && !this.getRepParName().equals(cmp.getRepParName())))) { return false; }
			if (this.getRepParDesc() != cmp.getRepParDesc() 
				&& (this.getRepParDesc() == null || (this.getRepParDesc() != null && !this.getRepParDesc().equals(cmp.getRepParDesc())))) { return false; }
			if (this.getRepParIndex() != cmp.getRepParIndex() 
				&& (this.getRepParIndex() == null || (this.getRepParIndex() != null && !this.getRepParIndex().equals(cmp.getRepParIndex())))) { return false; }
			if (this.getRepParType() != cmp.getRepParType() 
				&& (this.getRepParType() == null || (this.getRepParType() != null && !this.getRepParType().equals(cmp.getRepParType())))) { return false; }
			if (this.getRepParReq() != cmp.getRepParReq() 
				&& (this.getRepParReq() == null || (this.getRepParReq() != null && !this.getRepParReq().equals(cmp.getRepParReq())))) { return false; }
			if (this.getRepParDefValue() != cmp.getRepParDefValue() 
				&& (this.getRepParDefValue() == null || (this.getRepParDefValue() != null && !this.getRepParDefValue().equals(cmp.getRepParDefValue())))) { return false; }
			if (this.getRepParValue() != cmp.getRepParValue() 
				&& (this.getRepParValue() == null || (this.getRepParValue() != null && !this.getRepParValue().equals(cmp.getRepParValue())))) { return false; }

			return true;
		}  
		return false;
	}

	/**
	 * repParDefValue and repParValue have no Cmp setter, so changes made through these setters
	 * never call setEntitySyncType, even though isSame compares both.
	 */
	public Integer getRepParDefValue() {
		 return repParDefValue;
	}

	public void setRepParDefValue(Integer value) {
		 this.repParDefValue = value;
	}

	public String getRepParValue()
	{
		 return repParValue;
	}

	public void setRepParValue(String value)
	{
		 this.repParValue = value;
	}

}
