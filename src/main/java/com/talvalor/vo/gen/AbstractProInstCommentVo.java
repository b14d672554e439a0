/*
 * Holds the values of one record as wrapper-typed fields: envId, proInstId and proInstComId as its
 * key, proEleInstId, proInstComment, proInstCommFlag, proInstCommGroupId and proInstCommGroupOrder
 * as data, and regUser, regStatus and regDate as registration fields. Each field has a plain
 * setter that only assigns, and a Cmp setter that assigns and calls the inherited
 * setEntitySyncType(3) only when the new value differs from the stored one. If values are loaded
 * through the Cmp setters, the sync type moves only when something actually changed. equals
 * compares the three key fields; isSame compares the key and data fields but never the
 * registration fields.
 */
package com.talvalor.vo.gen;

import java.util.Date;

/**
 * Base application VO.
 */
public abstract class AbstractProInstCommentVo extends BasicVo {

	/**
	 * envId, proInstId and proInstComId are the only fields equals compares, so two instances that
	 * differ only in the other fields count as equal.
	 */
	private Integer envId;
	private Integer proInstId;
	private Integer proEleInstId;
	private Integer proInstComId;
	private String proInstComment;
	private Integer proInstCommFlag;
	private String proInstCommGroupId;
	private Integer proInstCommGroupOrder;
	/**
	 * regUser, regStatus and regDate are left out of both equals and isSame, so changing them
	 * alone never makes two instances differ there.
	 */
	private String regUser;
	private Integer regStatus;
	private Date regDate;

	public AbstractProInstCommentVo() {
	}

	public Integer getEnvId() {
		return envId;
	}

	/**
	 * Plain setters never touch the sync type, so they suit initial loading where no change should
	 * be recorded.
	 */
	public void setEnvId(Integer val) {
		this.envId = val;
	}

	/**
	 * Null-aware change check: with envId null, setEnvIdCmp(5) assigns and calls
	 * setEntitySyncType(3); a second setEnvIdCmp(5) finds 5.equals(5) true and does nothing;
	 * setEnvIdCmp(null) then finds 5.equals(null) false, clears the field and calls it again. Null
	 * to null does nothing.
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

	public Integer getProInstId() {
		return proInstId;
	}

	public void setProInstId(Integer val) {
		this.proInstId = val;
	}

	public void setProInstIdCmp(Integer val) {
		if (this.proInstId != null) { 
			if (!this.proInstId.equals(val)) {
				this.proInstId = val;
				setEntitySyncType(3);
			}
		} else if (val != null) { 
			this.proInstId = val;
			setEntitySyncType(3); 
		} 
	}

	public Integer getProEleInstId() {
		return proEleInstId;
	}

	public void setProEleInstId(Integer val) {
		this.proEleInstId = val;
	}

	public void setProEleInstIdCmp(Integer val) {
		if (this.proEleInstId != null) { 
			if (!this.proEleInstId.equals(val)) {
				this.proEleInstId = val;
				setEntitySyncType(3);
			}
		} else if (val != null) { 
			this.proEleInstId = val;
			setEntitySyncType(3); 
		} 
	}

	public Integer getProInstComId() {
		return proInstComId;
	}

	public void setProInstComId(Integer val) {
		this.proInstComId = val;
	}

	public void setProInstComIdCmp(Integer val) {
		if (this.proInstComId != null) { 
			if (!this.proInstComId.equals(val)) {
				this.proInstComId = val;
				setEntitySyncType(3);
			}
		} else if (val != null) { 
			this.proInstComId = val;
			setEntitySyncType(3); 
		} 
	}

	public String getProInstComment() {
		return proInstComment;
	}

	public void setProInstComment(String val) {
		this.proInstComment = val;
	}

	/**
	 * String values are compared by content through equals, so an equal string from a different
	 * object does not count as a change.
	 */
	public void setProInstCommentCmp(String val) {
		if (this.proInstComment != null) { 
			if (!this.proInstComment.equals(val)) {
				this.proInstComment = val;
				setEntitySyncType(3);
			}
		} else if (val != null) { 
			this.proInstComment = val;
			setEntitySyncType(3); 
		} 
	}

	public Integer getProInstCommFlag() {
		return proInstCommFlag;
	}

	public void setProInstCommFlag(Integer val) {
		this.proInstCommFlag = val;
	}

	public void setProInstCommFlagCmp(Integer val) {
		if (this.proInstCommFlag != null) { 
			if (!this.proInstCommFlag.equals(val)) {
				this.proInstCommFlag = val;
				setEntitySyncType(3);
			}
		} else if (val != null) { 
			this.proInstCommFlag = val;
			setEntitySyncType(3); 
		} 
	}

	public String getProInstCommGroupId() {
		return proInstCommGroupId;
	}

	public void setProInstCommGroupId(String val) {
		this.proInstCommGroupId = val;
	}

	public void setProInstCommGroupIdCmp(String val) {
		if (this.proInstCommGroupId != null) { 
			if (!this.proInstCommGroupId.equals(val)) {
				this.proInstCommGroupId = val;
				setEntitySyncType(3);
			}
		} else if (val != null) { 
			this.proInstCommGroupId = val;
			setEntitySyncType(3); 
		} 
	}

	public Integer getProInstCommGroupOrder() {
		return proInstCommGroupOrder;
	}

	public void setProInstCommGroupOrder(Integer val) {
		this.proInstCommGroupOrder = val;
	}

	public void setProInstCommGroupOrderCmp(Integer val) {
		if (this.proInstCommGroupOrder != null) { 
			if (!this.proInstCommGroupOrder.equals(val)) {
				this.proInstCommGroupOrder = val;
				setEntitySyncType(3);
			}
		} else if (val != null) { 
			this.proInstCommGroupOrder = val;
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

	public Date getRegDate() {
		return regDate;
	}

	public void setRegDate(Date val) {
		this.regDate = val;
	}

	/**
	 * Date.equals compares the millisecond instant, so a different Date object holding the same
	 * instant is not a change.
	 */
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
		// instanceof is false for null, so equals(null) returns false; instances of any subclass
		// pass and are compared on the same fields.
		if (o instanceof AbstractProInstCommentVo) {
			AbstractProInstCommentVo vo = (AbstractProInstCommentVo)o;
		
			// The != test only skips the check when both sides are the same reference or both
			// null. Otherwise a null on this side returns false, and a non-null side falls to
			// equals: for 7 against null, 7.equals(null) is false and the method returns false;
			// for two separate Integer objects holding 1000, equals is true and the check passes.
			if (this.getEnvId() != vo.getEnvId()) { if (this.getEnvId() == null || this.getEnvId() != null && !this.getEnvId().equals(vo.getEnvId())) { return false; }  }
			if (this.getProInstId() != vo.getProInstId()) { if (this.getProInstId() == null || this.getProInstId() != null && !this.getProInstId().equals(vo.getProInstId())) { return false; }  }
			// proEleInstId is not checked here, so two instances with the same key but different
			// proEleInstId are still equal.
			if (this.getProInstComId() != vo.getProInstComId()) { if (this.getProInstComId() == null || this.getProInstComId() != null && !this.getProInstComId().equals(vo.getProInstComId())) { return false; }  }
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
		if (o instanceof AbstractProInstCommentVo) {
			AbstractProInstCommentVo vo = (AbstractProInstCommentVo)o;
		
			if (this.getEnvId() != vo.getEnvId()) { if (this.getEnvId() == null || this.getEnvId() != null && !this.getEnvId().equals(vo.getEnvId())) { return false; }  }
			if (this.getProInstId() != vo.getProInstId()) { if (this.getProInstId() == null || this.getProInstId() != null && !this.getProInstId().equals(vo.getProInstId())) { return false; }  }
			// Beyond the key, isSame also checks proEleInstId and the comment text, flag, group id
			// and group order, using the same null-aware pattern as equals.
			if (this.getProEleInstId() != vo.getProEleInstId()) { if (this.getProEleInstId() == null || this.getProEleInstId() != null && !this.getProEleInstId().equals(vo.getProEleInstId())) { return false; }  }
			if (this.getProInstComId() != vo.getProInstComId()) { if (this.getProInstComId() == null || this.getProInstComId() != null && !this.getProInstComId().equals(vo.getProInstComId())) { return false; }  }
			if (this.getProInstComment() != vo.getProInstComment()) { if (this.getProInstComment() == null || this.getProInstComment() != null && !this.getProInstComment().equals(vo.getProInstComment())) { return false; }  }
			if (this.getProInstCommFlag() != vo.getProInstCommFlag()) { if (this.getProInstCommFlag() == null || this.getProInstCommFlag() != null && !this.getProInstCommFlag().equals(vo.getProInstCommFlag())) { return false; }  }
			if (this.getProInstCommGroupId() != vo.getProInstCommGroupId()) { if (this.getProInstCommGroupId() == null || this.getProInstCommGroupId() != null && !this.getProInstCommGroupId().equals(vo.getProInstCommGroupId())) { return false; }  }
			if (this.getProInstCommGroupOrder() != vo.getProInstCommGroupOrder()) { if (this.getProInstCommGroupOrder() == null || this.getProInstCommGroupOrder() != null && !this.getProInstCommGroupOrder().equals(vo.getProInstCommGroupOrder())) { return false; }  }
			// Reached only when all eight compared fields match or are null on both sides.
			return true;
		}
		return false;
	}

}
