/*
 * Abstract value object built on BasicVo that holds an environment id, a document id and
 * registration user, status and date. Each field has a plain setter that assigns unconditionally
 * and a Cmp setter that assigns and calls setEntitySyncType(3) only when the new value really
 * differs, so a caller that wants a change recorded must use the Cmp form. Identity rests on envId
 * and docId alone: equals and isSame apply the same two-field test.
 */
package com.talvalor.vo.gen;

import java.util.Date;

abstract public class AbstractEnvDocumentVo extends BasicVo {
	public AbstractEnvDocumentVo(){
		super();
	}
	private Integer envId;
	public Integer getEnvId() {
		return envId;
	}
	public void setEnvId(Integer aValue) {
		this.envId= aValue;
	}
	/**
	 * Null-aware change check: with envId 5, passing 5 leaves the object untouched, while passing
	 * 7 or null stores the new value and sets the sync type to 3. Passing null while envId is
	 * already null does nothing.
	 */
	public void setEnvIdCmp(Integer aValue) {
		if (envId!=null) {
			if (!envId.equals(aValue)) {
				envId=aValue;
				setEntitySyncType(3);
			}
		} else {
			if (aValue!=null) {
				envId=aValue;
				setEntitySyncType(3);
			}
		}
	}
	private Integer docId;
	public Integer getDocId() {
		return docId;
	}
	public void setDocId(Integer aValue) {
		this.docId= aValue;
	}
	public void setDocIdCmp(Integer aValue) {
		if (docId!=null) {
			if (!docId.equals(aValue)) {
				docId=aValue;
				setEntitySyncType(3);
			}
		} else {
			if (aValue!=null) {
				docId=aValue;
				setEntitySyncType(3);
			}
		}
	}
	private String regUser;
	public String getRegUser() {
		return regUser;
	}
	public void setRegUser(String aValue) {
		this.regUser= aValue;
	}
	public void setRegUserCmp(String aValue) {
		if (regUser!=null) {
			if (!regUser.equals(aValue)) {
				regUser=aValue;
				setEntitySyncType(3);
			}
		} else {
			if (aValue!=null) {
				regUser=aValue;
				setEntitySyncType(3);
			}
		}
	}
	private Integer regStatus;
	/**
	 * Overrides a supertype method, so calls made through the supertype read this class's
	 * regStatus field.
	 */
	@Override
	public Integer getRegStatus() {
		return regStatus;
	}
	public void setRegStatus(Integer aValue) {
		this.regStatus= aValue;
	}
	public void setRegStatusCmp(Integer aValue) {
		if (regStatus!=null) {
			if (!regStatus.equals(aValue)) {
				regStatus=aValue;
				setEntitySyncType(3);
			}
		} else {
			if (aValue!=null) {
				regStatus=aValue;
				setEntitySyncType(3);
			}
		}
	}
	private Date regDate;
	public Date getRegDate() {
		return regDate;
	}
	public void setRegDate(Date aValue) {
		this.regDate= aValue;
	}
	/**
	 * Date.equals compares the millisecond instant, so a different Date object holding the same
	 * time neither replaces the field nor sets the sync type.
	 */
	public void setRegDateCmp(Date aValue) {
		if (regDate!=null) {
			if (!regDate.equals(aValue)) {
				regDate=aValue;
				setEntitySyncType(3);
			}
		} else {
			if (aValue!=null) {
				regDate=aValue;
				setEntitySyncType(3);
			}
		}
	}
	//========== End attributes section ================
	@Override
	public boolean equals(Object obj) {
		// Any subclass instance passes this test, and null does not. Each key is first compared by
		// reference, then with equals: two distinct Integer objects both holding 1000 fail the !=
		// test but pass equals, so the check goes on. A null on one side only returns false; null
		// on both sides counts as a match.
		if (obj instanceof AbstractEnvDocumentVo) {
			AbstractEnvDocumentVo rhs = (AbstractEnvDocumentVo) obj;
			if (this.getEnvId()!=rhs.getEnvId()) {
				if ( this.getEnvId()==null || (this.getEnvId()!=null && !this.getEnvId().equals(rhs.getEnvId())) ) {
					return false;
				} 
			}
			if (this.getDocId()!=rhs.getDocId()) {
				if ( this.getDocId()==null || (this.getDocId()!=null && !this.getDocId().equals(rhs.getDocId())) ) {
					return false;
				} 
			}
			return true;
		}
		return false;
	}
	/**
	 * Same key-only test as equals, so objects that differ only in regUser, regStatus or regDate
	 * still count as the same.
	 */
	@Override
	public boolean isSame(Object obj) {
		if (obj instanceof AbstractEnvDocumentVo) {
			AbstractEnvDocumentVo rhs = (AbstractEnvDocumentVo) obj;
			if (this.getEnvId()!=rhs.getEnvId()) {
				if ( this.getEnvId()==null || (this.getEnvId()!=null && !this.getEnvId().equals(rhs.getEnvId())) ) {
					return false;
				} 
			}
			if (this.getDocId()!=rhs.getDocId()) {
				if ( this.getDocId()==null || (this.getDocId()!=null && !this.getDocId().equals(rhs.getDocId())) ) {
					return false;
				} 
			}
			return true;
		}
		return false;
	}
}
