/*
 * Holds seven fields as a mutable value object on top of BasicVo, each with a plain getter, a
 * plain setter and a comparing setter whose name ends in Cmp. The Cmp setters write a field only
 * when the new value differs from the current one, and then call the inherited
 * setEntitySyncType(3). The plain setters never touch the sync type. equals, hashCode and isSame
 * all read only envId, proId, proVerId and docId, so two objects that differ only in regUser,
 * regStatus or regDate compare equal.
 */
package com.talvalor.vo.gen;

import java.util.Date;

public abstract class AbstractProDocumentVo extends BasicVo {
	
	/**
	 * envId, proId, proVerId and docId are the compared key; regUser, regStatus and regDate are
	 * never read by equals, hashCode or isSame.
	 */
	private Integer envId;
	private String regUser;
	private Integer regStatus;
	private Date regDate;
	private Integer proId;
	private Integer proVerId;
	private Integer docId;
	
	
    public Integer getEnvId() {
		return this.envId;
	}	
	public void setEnvId(Integer value) {
		this.envId = value;
	}
	/**
	 * Null-safe change detection. With envId 5, passing 5 does nothing, while passing 7 or null
	 * stores it and calls setEntitySyncType(3). With envId null, only a non-null value is stored
	 * and marked. Every Cmp setter below uses the same two branches.
	 */
	public void setEnvIdCmp(Integer value){
	 	
	 	if (this.envId != null){
	 		if (!this.envId.equals(value)){
	 		this.envId = value;
	 		this.setEntitySyncType(3);
	 		}
	 	} else {
	 		if (value != null){
	 			this.envId = value;
	 			this.setEntitySyncType(3);
	 		}
	 	}
	 }
    public String getRegUser() {
		return this.regUser;
	}	
	public void setRegUser(String value) {
		this.regUser = value;
	}
	public void setRegUserCmp(String value){
	 	
	 	if (this.regUser != null){
	 		if (!this.regUser.equals(value)){
	 		this.regUser = value;
	 		this.setEntitySyncType(3);
	 		}
	 	} else {
	 		if (value != null){
	 			this.regUser = value;
	 			this.setEntitySyncType(3);
	 		}
	 	}
	 }
	/**
	 * Overrides a getter declared in BasicVo, so base-class code that reads the status sees this
	 * field.
	 */
	@Override
    public Integer getRegStatus() {
		return this.regStatus;
	}	
	public void setRegStatus(Integer value) {
		this.regStatus = value;
	}
	public void setRegStatusCmp(Integer value){
	 	
	 	if (this.regStatus != null){
	 		if (!this.regStatus.equals(value)){
	 		this.regStatus = value;
	 		this.setEntitySyncType(3);
	 		}
	 	} else {
	 		if (value != null){
	 			this.regStatus = value;
	 			this.setEntitySyncType(3);
	 		}
	 	}
	 }
    public Date getRegDate() {
		return this.regDate;
	}	
	public void setRegDate(Date value) {
		this.regDate = value;
	}
	/**
	 * Date.equals compares the millisecond instant, so a different Date object holding the same
	 * time is no change.
	 */
	public void setRegDateCmp(Date value){
	 	
	 	if (this.regDate != null){
	 		if (!this.regDate.equals(value)){
	 		this.regDate = value;
	 		this.setEntitySyncType(3);
	 		}
	 	} else {
	 		if (value != null){
	 			this.regDate = value;
	 			this.setEntitySyncType(3);
	 		}
	 	}
	 }
    public Integer getProId() {
		return this.proId;
	}	
	public void setProId(Integer value) {
		this.proId = value;
	}
	public void setProIdCmp(Integer value){
	 	
	 	if (this.proId != null){
	 		if (!this.proId.equals(value)){
	 		this.proId = value;
	 		this.setEntitySyncType(3);
	 		}
	 	} else {
	 		if (value != null){
	 			this.proId = value;
	 			this.setEntitySyncType(3);
	 		}
	 	}
	 }
    public Integer getProVerId() {
		return this.proVerId;
	}	
	public void setProVerId(Integer value) {
		this.proVerId = value;
	}
	public void setProVerIdCmp(Integer value){
	 	
	 	if (this.proVerId != null){
	 		if (!this.proVerId.equals(value)){
	 		this.proVerId = value;
	 		this.setEntitySyncType(3);
	 		}
	 	} else {
	 		if (value != null){
	 			this.proVerId = value;
	 			this.setEntitySyncType(3);
	 		}
	 	}
	 }
    public Integer getDocId() {
		return this.docId;
	}	
	public void setDocId(Integer value) {
		this.docId = value;
	}
	public void setDocIdCmp(Integer value){
	 	
	 	if (this.docId != null){
	 		if (!this.docId.equals(value)){
	 		this.docId = value;
	 		this.setEntitySyncType(3);
	 		}
	 	} else {
	 		if (value != null){
	 			this.docId = value;
	 			this.setEntitySyncType(3);
	 		}
	 	}
	 }

	
	@Override
	public boolean equals(Object obj) {
		
		// Any other type, including null, gives false.
		if (obj instanceof AbstractProDocumentVo) {
			
			AbstractProDocumentVo _vo = (AbstractProDocumentVo)obj;
			
			// The == test covers both-null and same-box values, and equals handles distinct boxes
			// with equal numbers. If only this side is null, every test fails; if only the other
			// side is null, equals(null) is false.
			if (!(this.getEnvId() == _vo.getEnvId() || (this.getEnvId() != null && this.getEnvId() == _vo.getEnvId()) || (this.getEnvId() != null && this.getEnvId().equals(_vo.getEnvId())))) {
				return false;
			}
			if (!(this.getProId() == _vo.getProId() || (this.getProId() != null && this.getProId() == _vo.getProId()) || (this.getProId() != null && this.getProId().equals(_vo.getProId())))) {
				return false;
			}
			if (!(this.getProVerId() == _vo.getProVerId() || (this.getProVerId() != null && this.getProVerId() == _vo.getProVerId()) || (this.getProVerId() != null && this.getProVerId().equals(_vo.getProVerId())))) {
				return false;
			}
			if (!(this.getDocId() == _vo.getDocId() || (this.getDocId() != null && this.getDocId() == _vo.getDocId()) || (this.getDocId() != null && this.getDocId().equals(_vo.getDocId())))) {
				return false;
			}
		
			return true;
		}
		return false;
	}
	
	/**
	 * Seed 17 and multiplier 31 over the same four fields as equals, with null counted as 0, so
	 * equal objects hash alike. With all four fields null the result is 17 × 31^4 = 15699857.
	 */
	@Override
	public int hashCode() {
		int result = 17;
		result = 31 * result + (this.getEnvId() == null ? 0 : this.getEnvId().hashCode());
		result = 31 * result + (this.getProId() == null ? 0 : this.getProId().hashCode());
		result = 31 * result + (this.getProVerId() == null ? 0 : this.getProVerId().hashCode());
		result = 31 * result + (this.getDocId() == null ? 0 : this.getDocId().hashCode());
		return result;
	}
	
	@Override
	public boolean isSame(Object obj) {
		
		// Same four fields and the same null-safe tests as equals, so isSame and equals give the
		// same answer here.
		if (obj instanceof AbstractProDocumentVo) {
			
			AbstractProDocumentVo _vo = (AbstractProDocumentVo)obj;
			
			if (!(this.getEnvId() == _vo.getEnvId() || (this.getEnvId() != null && this.getEnvId() == _vo.getEnvId()) || (this.getEnvId() != null && this.getEnvId().equals(_vo.getEnvId())))) {
				return false;
			}
			if (!(this.getProId() == _vo.getProId() || (this.getProId() != null && this.getProId() == _vo.getProId()) || (this.getProId() != null && this.getProId().equals(_vo.getProId())))) {
				return false;
			}
			if (!(this.getProVerId() == _vo.getProVerId() || (this.getProVerId() != null && this.getProVerId() == _vo.getProVerId()) || (this.getProVerId() != null && this.getProVerId().equals(_vo.getProVerId())))) {
				return false;
			}
			if (!(this.getDocId() == _vo.getDocId() || (this.getDocId() != null && this.getDocId() == _vo.getDocId()) || (this.getDocId() != null && this.getDocId().equals(_vo.getDocId())))) {
				return false;
			}
		
			return true;
		}
		return false;
	}

}
