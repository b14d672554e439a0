/*
 * Holds the values of one record that links proInstIdA to proInstIdB within an envId, tagged by a
 * relType string, with regStatus, regUser and regDate as registration fields. Each plain setter
 * only assigns; each Cmp setter assigns and calls the inherited setEntitySyncType(3) only when the
 * new value differs from the stored one. equals matches on envId, proInstIdA and proInstIdB, and
 * isSame also requires relType to match, so two instances can be equal yet not the same.
 */
package com.talvalor.vo.gen;

import java.util.Date;

/**
 * Base application VO.
 */
public abstract class AbstractProInstRelationVo extends BasicVo {

	private Integer envId;
	/**
	 * proInstIdA and proInstIdB are compared position by position, so an instance with A=1, B=2 is
	 * not equal to one with A=2, B=1.
	 */
	private Integer proInstIdA;
	private Integer proInstIdB;
	/**
	 * relType is not part of the key: it affects isSame but not equals.
	 */
	private String relType;
	private Integer regStatus;
	private String regUser;
	private Date regDate;

	public AbstractProInstRelationVo() {
	}

	public Integer getEnvId() {
		return envId;
	}

	public void setEnvId(Integer val) {
		this.envId = val;
	}

	/**
	 * A null stored value is a change only when the argument is non-null; a non-null stored value
	 * is a change whenever equals with the argument is false, including when the argument is null.
	 */
	public void setEnvIdCmp(Integer val) {
		if (this.envId != null) { 
			if (!this.envId.equals(val)) {
				this.envId = val;
				setEntitySyncType(3);
			}
		} else if (val != null) { 
			this.envId = val;
			setEntitySyncType(3); 
		} 
	}

	public Integer getProInstIdA() {
		return proInstIdA;
	}

	public void setProInstIdA(Integer val) {
		this.proInstIdA = val;
	}

	public void setProInstIdACmp(Integer val) {
		if (this.proInstIdA != null) { 
			if (!this.proInstIdA.equals(val)) {
				this.proInstIdA = val;
				setEntitySyncType(3);
			}
		} else if (val != null) { 
			this.proInstIdA = val;
			setEntitySyncType(3); 
		} 
	}

	public Integer getProInstIdB() {
		return proInstIdB;
	}

	public void setProInstIdB(Integer val) {
		this.proInstIdB = val;
	}

	public void setProInstIdBCmp(Integer val) {
		if (this.proInstIdB != null) { 
			if (!this.proInstIdB.equals(val)) {
				this.proInstIdB = val;
				setEntitySyncType(3);
			}
		} else if (val != null) { 
			this.proInstIdB = val;
			setEntitySyncType(3); 
		} 
	}

	public String getRelType() {
		return relType;
	}

	public void setRelType(String val) {
		this.relType = val;
	}

	/**
	 * relType is compared by string content, so an equal string from another object does not
	 * record a change.
	 */
	public void setRelTypeCmp(String val) {
		if (this.relType != null) { 
			if (!this.relType.equals(val)) {
				this.relType = val;
				setEntitySyncType(3);
			}
		} else if (val != null) { 
			this.relType = val;
			setEntitySyncType(3); 
		} 
	}

	/**
	 * Overrides a getter declared in a supertype, so code working against that supertype reads
	 * this field.
	 */
	@Override
	public Integer getRegStatus() {
		return regStatus;
	}

	public void setRegStatus(Integer val) {
		this.regStatus = val;
	}

	public void setRegStatusCmp(Integer val) {
		if (this.regStatus != null) { 
			if (!this.regStatus.equals(val)) {
				this.regStatus = val;
				setEntitySyncType(3);
			}
		} else if (val != null) { 
			this.regStatus = val;
			setEntitySyncType(3); 
		} 
	}

	public String getRegUser() {
		return regUser;
	}

	public void setRegUser(String val) {
		this.regUser = val;
	}

	public void setRegUserCmp(String val) {
		if (this.regUser != null) { 
			if (!this.regUser.equals(val)) {
				this.regUser = val;
				setEntitySyncType(3);
			}
		} else if (val != null) { 
			this.regUser = val;
			setEntitySyncType(3); 
		} 
	}

	public Date getRegDate() {
		return regDate;
	}

	public void setRegDate(Date val) {
		this.regDate = val;
	}

	public void setRegDateCmp(Date val) {
		if (this.regDate != null) { 
			if (!this.regDate.equals(val)) {
				this.regDate = val;
				setEntitySyncType(3);
			}
		} else if (val != null) { 
			this.regDate = val;
			setEntitySyncType(3); 
		} 
	}

	/**
	 * Implementation of equals method to compare VOs by their key fields though they are not the same memory address.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof AbstractProInstRelationVo) {
			AbstractProInstRelationVo vo = (AbstractProInstRelationVo)o;
		
			// Only the reference test and then equals decide each field; with envId 3 here and
			// null in the other instance, 3.equals(null) is false and equals returns false.
			if (this.getEnvId() != vo.getEnvId()) { if (this.getEnvId() == null || this.getEnvId() != null && !this.getEnvId().equals(vo.getEnvId())) { return false; }  }
			if (this.getProInstIdA() != vo.getProInstIdA()) { if (this.getProInstIdA() == null || this.getProInstIdA() != null && !this.getProInstIdA().equals(vo.getProInstIdA())) { return false; }  }
			if (this.getProInstIdB() != vo.getProInstIdB()) { if (this.getProInstIdB() == null || this.getProInstIdB() != null && !this.getProInstIdB().equals(vo.getProInstIdB())) { return false; }  }
			return true;
		}
		return false;
	}

	/**
	 * Implementation of isSame method to compare VOs to see if their data attributes
	 * (all but the registration fields) have the same value.
	 */
	@Override
	public boolean isSame(Object o) {
		if (o instanceof AbstractProInstRelationVo) {
			AbstractProInstRelationVo vo = (AbstractProInstRelationVo)o;
		
			if (this.getEnvId() != vo.getEnvId()) { if (this.getEnvId() == null || this.getEnvId() != null && !this.getEnvId().equals(vo.getEnvId())) { return false; }  }
			if (this.getProInstIdA() != vo.getProInstIdA()) { if (this.getProInstIdA() == null || this.getProInstIdA() != null && !this.getProInstIdA().equals(vo.getProInstIdA())) { return false; }  }
			if (this.getProInstIdB() != vo.getProInstIdB()) { if (this.getProInstIdB() == null || this.getProInstIdB() != null && !this.getProInstIdB().equals(vo.getProInstIdB())) { return false; }  }
			// The only check isSame adds over equals: with matching key fields, relType values of
			// null against any non-null string make the result false.
			if (this.getRelType() != vo.getRelType()) { if (this.getRelType() == null || this.getRelType() != null && !this.getRelType().equals(vo.getRelType())) { return false; }  }
			return true;
		}
		return false;
	}

}
