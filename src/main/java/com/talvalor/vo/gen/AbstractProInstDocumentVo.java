/*
 * Holds the values of one record whose key is envId, proInstId and docId, plus regUser, regStatus
 * and regDate registration fields. As with the other value classes here, each plain setter only
 * assigns, while each Cmp setter assigns and calls the inherited setEntitySyncType(3) only when
 * the value differs, treating null against non-null as a change. equals and isSame both compare
 * just the three key fields, so for this class they give the same answer.
 */
package com.talvalor.vo.gen;

import java.util.Date;

/**
 * Base application VO.
 */
public abstract class AbstractProInstDocumentVo extends BasicVo {

	private Integer envId;
	private Integer proInstId;
	/**
	 * docId is the third key field; it is checked by both equals and isSame.
	 */
	private Integer docId;
	private String regUser;
	private Integer regStatus;
	private Date regDate;

	public AbstractProInstDocumentVo() {
	}

	public Integer getEnvId() {
		return envId;
	}

	public void setEnvId(Integer val) {
		this.envId = val;
	}

	/**
	 * With envId 4, setEnvIdCmp(4) leaves the field and the sync type alone, while setEnvIdCmp(9)
	 * or setEnvIdCmp(null) stores the value and calls setEntitySyncType(3). With envId null, only
	 * a non-null argument counts as a change.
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

	public Integer getDocId() {
		return docId;
	}

	public void setDocId(Integer val) {
		this.docId = val;
	}

	/**
	 * Same change check as the other Cmp setters, applied to docId.
	 */
	public void setDocIdCmp(Integer val) {
		if (this.docId != null) { 
			if (!this.docId.equals(val)) {
				this.docId = val;
				setEntitySyncType(3);
			}
		} else if (val != null) { 
			this.docId = val;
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
	 * Date.equals compares the instant, so an equal instant held in a new Date object is not
	 * treated as a change.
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
		if (o instanceof AbstractProInstDocumentVo) {
			AbstractProInstDocumentVo vo = (AbstractProInstDocumentVo)o;
		
			// A null on this side with a non-null other side returns false; when both are non-null
			// but distinct objects, equals decides by value, so two Integers holding 500 still
			// match.
			if (this.getEnvId() != vo.getEnvId()) { if (this.getEnvId() == null || this.getEnvId() != null && !this.getEnvId().equals(vo.getEnvId())) { return false; }  }
			if (this.getProInstId() != vo.getProInstId()) { if (this.getProInstId() == null || this.getProInstId() != null && !this.getProInstId().equals(vo.getProInstId())) { return false; }  }
			if (this.getDocId() != vo.getDocId()) { if (this.getDocId() == null || this.getDocId() != null && !this.getDocId().equals(vo.getDocId())) { return false; }  }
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
		if (o instanceof AbstractProInstDocumentVo) {
			AbstractProInstDocumentVo vo = (AbstractProInstDocumentVo)o;
		
			// Checks the same three fields as equals, because this class has no data fields beyond
			// its key and registration fields.
			if (this.getEnvId() != vo.getEnvId()) { if (this.getEnvId() == null || this.getEnvId() != null && !this.getEnvId().equals(vo.getEnvId())) { return false; }  }
			if (this.getProInstId() != vo.getProInstId()) { if (this.getProInstId() == null || this.getProInstId() != null && !this.getProInstId().equals(vo.getProInstId())) { return false; }  }
			if (this.getDocId() != vo.getDocId()) { if (this.getDocId() == null || this.getDocId() != null && !this.getDocId().equals(vo.getDocId())) { return false; }  }
			return true;
		}
		return false;
	}

}
