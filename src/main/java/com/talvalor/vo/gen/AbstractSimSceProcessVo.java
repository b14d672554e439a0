/*
 * Holds a record keyed by envId, simSceId and proId, with a generation type, up to three
 * generation values and registration fields, as a BasicVo subclass. Plain setters assign silently,
 * while each Cmp setter assigns only on a change and then calls setEntitySyncType(3). cleanValues
 * clears the three generation values at once. equals matches on the three key fields only. isSame
 * also compares the generation type and values, so a caller can tell whether a record with the
 * same key has different content.
 */
package com.talvalor.vo.gen;

import java.util.Date;

public abstract class AbstractSimSceProcessVo extends BasicVo {

	
	/**
	 * The three key fields, compared by both equals and isSame.
	 */
	private Integer envId;
	private Integer simSceId;
	private Integer proId;

	/**
	 * ssproGenVal1 is an Integer while ssproGenVal2 and ssproGenVal3 are Double, so their Cmp
	 * setters and isSame checks use Double.equals.
	 */
	private Integer ssproGenType;
	private Integer ssproGenVal1;
	private Double ssproGenVal2;
	private Double ssproGenVal3;

	private String regUser;
	private Integer regStatus;
	private Date regDate;

	
	public Integer getEnvId() {
		return envId;
	}
	public void setEnvId(Integer envId) {
		this.envId = envId;
	}
	/**
	 * Marks sync type 3 only on a change. With envId 4, argument 4 leaves everything alone and
	 * argument 9 stores 9 and marks. Null to null does nothing, and 4 to null stores null and
	 * marks, because equals(null) is false.
	 */
	public void setEnvIdCmp(Integer pEnvId) {
		if(envId != null) {
			if(!envId.equals(pEnvId)) {
				envId = pEnvId; setEntitySyncType(3); }}
		else if(pEnvId != null) {
			envId = pEnvId; setEntitySyncType(3); }
	}

	public Integer getSimSceId() {
		return simSceId;
	}
	public void setSimSceId(Integer simSceId) {
		this.simSceId = simSceId;
	}
	/**
	 * Same change test, and every other Cmp setter in this class repeats it for its own field.
	 */
	public void setSimSceIdCmp(Integer pSimSceId) {
		if(simSceId != null) {
			if(!simSceId.equals(pSimSceId)) {
				simSceId = pSimSceId; setEntitySyncType(3); }}
		else if(pSimSceId != null) {
			simSceId = pSimSceId; setEntitySyncType(3); }
	}

	public Integer getProId() {
		return proId;
	}
	public void setProId(Integer proId) {
		this.proId = proId;
	}
	public void setProIdCmp(Integer pProId) {
		if(proId != null) {
			if(!proId.equals(pProId)) {
				proId = pProId; setEntitySyncType(3); }}
		else if(pProId != null) {
			proId = pProId; setEntitySyncType(3); }
	}

	public Integer getSsproGenType() {
		return ssproGenType;
	}
	public void setSsproGenType(Integer ssproGenType) {
		this.ssproGenType = ssproGenType;
	}
	public void setSsproGenTypeCmp(Integer pSsproGenType) {
		if(ssproGenType != null) {
			if(!ssproGenType.equals(pSsproGenType)) {
				ssproGenType = pSsproGenType; setEntitySyncType(3); }}
		else if(pSsproGenType != null) {
			ssproGenType = pSsproGenType; setEntitySyncType(3); }
	}
	/**
	 * Assigns the fields directly rather than through the Cmp setters, so clearing them does not
	 * call setEntitySyncType. Setting each one to null through its Cmp setter would call it.
	 */
	public void cleanValues(){
		ssproGenVal1 = null;
		ssproGenVal2 = null;
		ssproGenVal3 = null;
	}
	public Integer getSsproGenVal1() {
		return ssproGenVal1;
	}
	public void setSsproGenVal1(Integer ssproGenVal1) {
		this.ssproGenVal1 = ssproGenVal1;
	}
	public void setSsproGenVal1Cmp(Integer pSsproGenVal1) {
		if(ssproGenVal1 != null) {
			if(!ssproGenVal1.equals(pSsproGenVal1)) {
				ssproGenVal1 = pSsproGenVal1; setEntitySyncType(3); }}
		else if(pSsproGenVal1 != null) {
			ssproGenVal1 = pSsproGenVal1; setEntitySyncType(3); }
	}

	public Double getSsproGenVal2() {
		return ssproGenVal2;
	}
	public void setSsproGenVal2(Double ssproGenVal2) {
		this.ssproGenVal2 = ssproGenVal2;
	}
	/**
	 * Double.equals compares bit patterns, so NaN matches NaN while 0.0 and -0.0 count as a change
	 * and mark the entity.
	 */
	public void setSsproGenVal2Cmp(Double pSsproGenVal2) {
		if(ssproGenVal2 != null) {
			if(!ssproGenVal2.equals(pSsproGenVal2)) {
				ssproGenVal2 = pSsproGenVal2; setEntitySyncType(3); }}
		else if(pSsproGenVal2 != null) {
			ssproGenVal2 = pSsproGenVal2; setEntitySyncType(3); }
	}

	public Double getSsproGenVal3() {
		return ssproGenVal3;
	}
	public void setSsproGenVal3(Double ssproGenVal3) {
		this.ssproGenVal3 = ssproGenVal3;
	}
	public void setSsproGenVal3Cmp(Double pSsproGenVal3) {
		if(ssproGenVal3 != null) {
			if(!ssproGenVal3.equals(pSsproGenVal3)) {
				ssproGenVal3 = pSsproGenVal3; setEntitySyncType(3); }}
		else if(pSsproGenVal3 != null) {
			ssproGenVal3 = pSsproGenVal3; setEntitySyncType(3); }
	}

	public String getRegUser() {
		return regUser;
	}
	public void setRegUser(String regUser) {
		this.regUser = regUser;
	}
	public void setRegUserCmp(String pRegUser) {
		if(regUser != null) {
			if(!regUser.equals(pRegUser)) {
				regUser = pRegUser; setEntitySyncType(3); }}
		else if(pRegUser != null) {
			regUser = pRegUser; setEntitySyncType(3); }
	}

	/**
	 * Overrides the BasicVo accessor, so code holding a BasicVo reads regStatus from here.
	 */
	@Override
	public Integer getRegStatus() {
		return regStatus;
	}
	public void setRegStatus(Integer regStatus) {
		this.regStatus = regStatus;
	}
	public void setRegStatusCmp(Integer pRegStatus) {
		if(regStatus != null) {
			if(!regStatus.equals(pRegStatus)) {
				regStatus = pRegStatus; setEntitySyncType(3); }}
		else if(pRegStatus != null) {
			regStatus = pRegStatus; setEntitySyncType(3); }
	}

	public Date getRegDate() {
		return regDate;
	}
	public void setRegDate(Date regDate) {
		this.regDate = regDate;
	}
	/**
	 * Date.equals compares millisecond time, so a different Date object for the same instant is
	 * not a change.
	 */
	public void setRegDateCmp(Date pRegDate) {
		if(regDate != null) {
			if(!regDate.equals(pRegDate)) {
				regDate = pRegDate; setEntitySyncType(3); }}
		else if(pRegDate != null) {
			regDate = pRegDate; setEntitySyncType(3); }
	}
	
	/**
	 * Compares the key only, and != on Integer tests references, so distinct objects with equal
	 * values fall through to equals. If this side is null and the other is not, the check returns
	 * false. If this side is set and the other is null, equals(null) returns false.
	 */
	@Override
	public boolean equals(Object vo) {
		if (vo instanceof AbstractSimSceProcessVo) {
			AbstractSimSceProcessVo compVo = (AbstractSimSceProcessVo) vo;
			
			if(this.getEnvId() != compVo.getEnvId())
				if(this.getEnvId() == null || (this.getEnvId() != null && !this.getEnvId().equals(compVo.getEnvId())))
					return false;
			if(this.getProId() != compVo.getProId())
				if(this.getProId() == null || (this.getProId() != null && !this.getProId().equals(compVo.getProId())))
					return false;
			if(this.getSimSceId() != compVo.getSimSceId())
				if(this.getSimSceId() == null || (this.getSimSceId() != null && !this.getSimSceId().equals(compVo.getSimSceId())))
					return false;
			return true;
		}
		return false;
	}
	/**
	 * Checks the key in a different order than equals, then ssproGenType and the three values with
	 * the same null-aware pattern, and ignores the registration fields. Two records keyed (1,2,3)
	 * with type 1 and val2 0.5 versus 0.75 are equal but not the same.
	 */
	@Override
	public boolean isSame(Object obj) {
		if (obj instanceof AbstractSimSceProcessVo) {
			AbstractSimSceProcessVo compVo = (AbstractSimSceProcessVo) obj;
			
			if(this.getEnvId() != compVo.getEnvId())
				if(this.getEnvId() == null || (this.getEnvId() != null && !this.getEnvId().equals(compVo.getEnvId())))
					return false;
			if(this.getSimSceId() != compVo.getSimSceId())
				if(this.getSimSceId() == null || (this.getSimSceId() != null && !this.getSimSceId().equals(compVo.getSimSceId())))
					return false;
			
			if(this.getProId() != compVo.getProId())
				if(this.getProId() == null || (this.getProId() != null && !this.getProId().equals(compVo.getProId())))
					return false;

			// Comparing type and values here makes isSame false when the generation setup differs,
			// even though the key matches.
			if(this.getSsproGenType() != compVo.getSsproGenType())
				if(this.getSsproGenType() == null || (this.getSsproGenType() != null && !this.getSsproGenType().equals(compVo.getSsproGenType())))
					return false;
			
			if(this.getSsproGenVal1() != compVo.getSsproGenVal1())
				if(this.getSsproGenVal1() == null || (this.getSsproGenVal1() != null && !this.getSsproGenVal1().equals(compVo.getSsproGenVal1())))
					return false;
			
			if(this.getSsproGenVal2() != compVo.getSsproGenVal2())
				if(this.getSsproGenVal2() == null || (this.getSsproGenVal2() != null && !this.getSsproGenVal2().equals(compVo.getSsproGenVal2())))
					return false;
			
			if(this.getSsproGenVal3() != compVo.getSsproGenVal3())
				if(this.getSsproGenVal3() == null || (this.getSsproGenVal3() != null && !this.getSsproGenVal3().equals(compVo.getSsproGenVal3())))
					return false;
			
		return true;
		}
		return false;
	}
}
