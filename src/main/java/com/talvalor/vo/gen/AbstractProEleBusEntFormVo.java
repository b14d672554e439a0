/*
 * Holds sixteen fields as a mutable value object on top of BasicVo, each with a plain getter, a
 * plain setter and a comparing setter whose name ends in Cmp. The Cmp setters store a value only
 * when it differs null-safely from the current one, and then call the inherited
 * setEntitySyncType(3); plain setters leave the sync type alone. equals matches two objects on the
 * first seven fields, envId through proEleBusEntFrmStepId. isSame checks those seven plus the
 * readonly, order, multiply, evalCond, evalSql and doc fields, so it can report a difference that
 * equals ignores. Neither method reads regUser, regStatus or regDate.
 */
package com.talvalor.vo.gen;

import java.util.Date;

public abstract class AbstractProEleBusEntFormVo extends BasicVo {
	
	/**
	 * envId through proEleBusEntFrmStepId form the key that equals compares; isSame also reads the
	 * five fields after it and proEleBusEntFrmDoc.
	 */
	private Integer envId;
	private Integer proId;
	private Integer proVerId;
	private Integer proEleId;
	private Integer busEntId;
	private Integer frmId;
	/**
	 * This is the last field equals compares, and the only field named with the ProEleBusEntFrm
	 * prefix that equals reads.
	 */
	private Integer proEleBusEntFrmStepId;
	/**
	 * Kept as an Integer rather than a boolean, so its Cmp setter and isSame compare numeric
	 * values, and null differs from any number.
	 */
	private Integer proEleBusEntFrmReadonly;
	private Integer proEleBusEntFrmOrder;
	private String proEleBusEntFrmMultiply;
	private String proEleBusEntFrmEvalCond;
	private String proEleBusEntFrmEvalSql;
	/**
	 * regUser, regStatus and regDate can mark the sync type through their Cmp setters, but neither
	 * equals nor isSame looks at them.
	 */
	private String regUser;
	private Integer regStatus;
	private Date regDate;
	private String proEleBusEntFrmDoc;
	
	
    public Integer getEnvId() {
		return this.envId;
	}	
	public void setEnvId(Integer value) {
		this.envId = value;
	}
	/**
	 * Change check: with envId 5, passing 5 leaves the field and sync type untouched, while
	 * passing 7 or null stores it and calls setEntitySyncType(3). Every Cmp setter in this class
	 * follows this pattern.
	 */
	public void setEnvIdCmp(Integer value){
	 	
	 	if (this.envId != null){
	 		if (!this.envId.equals(value)){
	 		this.envId = value;
	 		this.setEntitySyncType(3);
	 		}
	 	} else {
	 		// Null to null is not a change, so a null argument here leaves both the field and the
	 		// sync type as they are.
	 		if (value != null){
	 			this.envId = value;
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
    public Integer getProEleId() {
		return this.proEleId;
	}	
	public void setProEleId(Integer value) {
		this.proEleId = value;
	}
	public void setProEleIdCmp(Integer value){
	 	
	 	if (this.proEleId != null){
	 		if (!this.proEleId.equals(value)){
	 		this.proEleId = value;
	 		this.setEntitySyncType(3);
	 		}
	 	} else {
	 		if (value != null){
	 			this.proEleId = value;
	 			this.setEntitySyncType(3);
	 		}
	 	}
	 }
    public Integer getBusEntId() {
		return this.busEntId;
	}	
	public void setBusEntId(Integer value) {
		this.busEntId = value;
	}
	public void setBusEntIdCmp(Integer value){
	 	
	 	if (this.busEntId != null){
	 		if (!this.busEntId.equals(value)){
	 		this.busEntId = value;
	 		this.setEntitySyncType(3);
	 		}
	 	} else {
	 		if (value != null){
	 			this.busEntId = value;
	 			this.setEntitySyncType(3);
	 		}
	 	}
	 }
    public Integer getFrmId() {
		return this.frmId;
	}	
	public void setFrmId(Integer value) {
		this.frmId = value;
	}
	public void setFrmIdCmp(Integer value){
	 	
	 	if (this.frmId != null){
	 		if (!this.frmId.equals(value)){
	 		this.frmId = value;
	 		this.setEntitySyncType(3);
	 		}
	 	} else {
	 		if (value != null){
	 			this.frmId = value;
	 			this.setEntitySyncType(3);
	 		}
	 	}
	 }
    public Integer getProEleBusEntFrmStepId() {
		return this.proEleBusEntFrmStepId;
	}	
	public void setProEleBusEntFrmStepId(Integer value) {
		this.proEleBusEntFrmStepId = value;
	}
	public void setProEleBusEntFrmStepIdCmp(Integer value){
	 	
	 	if (this.proEleBusEntFrmStepId != null){
	 		if (!this.proEleBusEntFrmStepId.equals(value)){
	 		this.proEleBusEntFrmStepId = value;
	 		this.setEntitySyncType(3);
	 		}
	 	} else {
	 		if (value != null){
	 			this.proEleBusEntFrmStepId = value;
	 			this.setEntitySyncType(3);
	 		}
	 	}
	 }
    public Integer getProEleBusEntFrmReadonly() {
		return this.proEleBusEntFrmReadonly;
	}	
	public void setProEleBusEntFrmReadonly(Integer value) {
		this.proEleBusEntFrmReadonly = value;
	}
	public void setProEleBusEntFrmReadonlyCmp(Integer value){
	 	
	 	if (this.proEleBusEntFrmReadonly != null){
	 		if (!this.proEleBusEntFrmReadonly.equals(value)){
	 		this.proEleBusEntFrmReadonly = value;
	 		this.setEntitySyncType(3);
	 		}
	 	} else {
	 		if (value != null){
	 			this.proEleBusEntFrmReadonly = value;
	 			this.setEntitySyncType(3);
	 		}
	 	}
	 }
    public Integer getProEleBusEntFrmOrder() {
		return this.proEleBusEntFrmOrder;
	}	
	public void setProEleBusEntFrmOrder(Integer value) {
		this.proEleBusEntFrmOrder = value;
	}
	/**
	 * Order is not part of the equals key. Two objects with equal keys and orders 1 and 2 are
	 * equal, yet isSame returns false.
	 */
	public void setProEleBusEntFrmOrderCmp(Integer value){
	 	
	 	if (this.proEleBusEntFrmOrder != null){
	 		if (!this.proEleBusEntFrmOrder.equals(value)){
	 		this.proEleBusEntFrmOrder = value;
	 		this.setEntitySyncType(3);
	 		}
	 	} else {
	 		if (value != null){
	 			this.proEleBusEntFrmOrder = value;
	 			this.setEntitySyncType(3);
	 		}
	 	}
	 }
    public String getProEleBusEntFrmMultiply() {
		return this.proEleBusEntFrmMultiply;
	}	
	public void setProEleBusEntFrmMultiply(String value) {
		this.proEleBusEntFrmMultiply = value;
	}
	/**
	 * String.equals compares characters, so a new String with the same text is no change. Passing
	 * null over existing text stores null and marks the sync type.
	 */
	public void setProEleBusEntFrmMultiplyCmp(String value){
	 	
	 	if (this.proEleBusEntFrmMultiply != null){
	 		if (!this.proEleBusEntFrmMultiply.equals(value)){
	 		this.proEleBusEntFrmMultiply = value;
	 		this.setEntitySyncType(3);
	 		}
	 	} else {
	 		if (value != null){
	 			this.proEleBusEntFrmMultiply = value;
	 			this.setEntitySyncType(3);
	 		}
	 	}
	 }
    public String getProEleBusEntFrmEvalCond() {
		return this.proEleBusEntFrmEvalCond;
	}	
	public void setProEleBusEntFrmEvalCond(String value) {
		this.proEleBusEntFrmEvalCond = value;
	}
	public void setProEleBusEntFrmEvalCondCmp(String value){
	 	
	 	if (this.proEleBusEntFrmEvalCond != null){
	 		if (!this.proEleBusEntFrmEvalCond.equals(value)){
	 		this.proEleBusEntFrmEvalCond = value;
	 		this.setEntitySyncType(3);
	 		}
	 	} else {
	 		if (value != null){
	 			this.proEleBusEntFrmEvalCond = value;
	 			this.setEntitySyncType(3);
	 		}
	 	}
	 }
    public String getProEleBusEntFrmEvalSql() {
		return this.proEleBusEntFrmEvalSql;
	}	
	public void setProEleBusEntFrmEvalSql(String value) {
		this.proEleBusEntFrmEvalSql = value;
	}
	public void setProEleBusEntFrmEvalSqlCmp(String value){
	 	
	 	if (this.proEleBusEntFrmEvalSql != null){
	 		if (!this.proEleBusEntFrmEvalSql.equals(value)){
	 		this.proEleBusEntFrmEvalSql = value;
	 		this.setEntitySyncType(3);
	 		}
	 	} else {
	 		if (value != null){
	 			this.proEleBusEntFrmEvalSql = value;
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
	 * Date.equals compares the millisecond instant, so a separate Date for the same moment counts
	 * as unchanged.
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
    public String getProEleBusEntFrmDoc() {
		return this.proEleBusEntFrmDoc;
	}	
	public void setProEleBusEntFrmDoc(String value) {
		this.proEleBusEntFrmDoc = value;
	}
	/**
	 * A change here marks the sync type and shows in isSame, but objects differing only in this
	 * text stay equal under equals.
	 */
	public void setProEleBusEntFrmDocCmp(String value){
	 	
	 	if (this.proEleBusEntFrmDoc != null){
	 		if (!this.proEleBusEntFrmDoc.equals(value)){
	 		this.proEleBusEntFrmDoc = value;
	 		this.setEntitySyncType(3);
	 		}
	 	} else {
	 		if (value != null){
	 			this.proEleBusEntFrmDoc = value;
	 			this.setEntitySyncType(3);
	 		}
	 	}
	 }

	
	@Override
	public boolean equals(Object obj) {
		
		// Any other type, including null, gives false.
		if (obj instanceof AbstractProEleBusEntFormVo) {
			
			AbstractProEleBusEntFormVo _vo = (AbstractProEleBusEntFormVo)obj;
			
			// Each test passes when both values are null or the same box, or when this value is
			// non-null and equals the other. A null on only one side fails every test and returns
			// false.
			if (!(this.getEnvId() == _vo.getEnvId() || (this.getEnvId() != null && this.getEnvId() == _vo.getEnvId()) || (this.getEnvId() != null && this.getEnvId().equals(_vo.getEnvId())))) {
				return false;
			}
			if (!(this.getProId() == _vo.getProId() || (this.getProId() != null && this.getProId() == _vo.getProId()) || (this.getProId() != null && this.getProId().equals(_vo.getProId())))) {
				return false;
			}
			if (!(this.getProVerId() == _vo.getProVerId() || (this.getProVerId() != null && this.getProVerId() == _vo.getProVerId()) || (this.getProVerId() != null && this.getProVerId().equals(_vo.getProVerId())))) {
				return false;
			}
			if (!(this.getProEleId() == _vo.getProEleId() || (this.getProEleId() != null && this.getProEleId() == _vo.getProEleId()) || (this.getProEleId() != null && this.getProEleId().equals(_vo.getProEleId())))) {
				return false;
			}
			if (!(this.getBusEntId() == _vo.getBusEntId() || (this.getBusEntId() != null && this.getBusEntId() == _vo.getBusEntId()) || (this.getBusEntId() != null && this.getBusEntId().equals(_vo.getBusEntId())))) {
				return false;
			}
			if (!(this.getFrmId() == _vo.getFrmId() || (this.getFrmId() != null && this.getFrmId() == _vo.getFrmId()) || (this.getFrmId() != null && this.getFrmId().equals(_vo.getFrmId())))) {
				return false;
			}
			// Seventh and last key field; content fields below the key are left to isSame.
			if (!(this.getProEleBusEntFrmStepId() == _vo.getProEleBusEntFrmStepId() || (this.getProEleBusEntFrmStepId() != null && this.getProEleBusEntFrmStepId() == _vo.getProEleBusEntFrmStepId()) || (this.getProEleBusEntFrmStepId() != null && this.getProEleBusEntFrmStepId().equals(_vo.getProEleBusEntFrmStepId())))) {
				return false;
			}
		
			return true;
		}
		return false;
	}
	
	@Override
	public boolean isSame(Object obj) {
		
		// Unlike equals, this runs through all thirteen non-registration fields, so it detects any
		// content change between two copies of the same key.
		if (obj instanceof AbstractProEleBusEntFormVo) {
			
			AbstractProEleBusEntFormVo _vo = (AbstractProEleBusEntFormVo)obj;
			
			if (!(this.getEnvId() == _vo.getEnvId() || (this.getEnvId() != null && this.getEnvId() == _vo.getEnvId()) || (this.getEnvId() != null && this.getEnvId().equals(_vo.getEnvId())))) {
				return false;
			}
			if (!(this.getProId() == _vo.getProId() || (this.getProId() != null && this.getProId() == _vo.getProId()) || (this.getProId() != null && this.getProId().equals(_vo.getProId())))) {
				return false;
			}
			if (!(this.getProVerId() == _vo.getProVerId() || (this.getProVerId() != null && this.getProVerId() == _vo.getProVerId()) || (this.getProVerId() != null && this.getProVerId().equals(_vo.getProVerId())))) {
				return false;
			}
			if (!(this.getProEleId() == _vo.getProEleId() || (this.getProEleId() != null && this.getProEleId() == _vo.getProEleId()) || (this.getProEleId() != null && this.getProEleId().equals(_vo.getProEleId())))) {
				return false;
			}
			if (!(this.getBusEntId() == _vo.getBusEntId() || (this.getBusEntId() != null && this.getBusEntId() == _vo.getBusEntId()) || (this.getBusEntId() != null && this.getBusEntId().equals(_vo.getBusEntId())))) {
				return false;
			}
			if (!(this.getFrmId() == _vo.getFrmId() || (this.getFrmId() != null && this.getFrmId() == _vo.getFrmId()) || (this.getFrmId() != null && this.getFrmId().equals(_vo.getFrmId())))) {
				return false;
			}
			if (!(this.getProEleBusEntFrmStepId() == _vo.getProEleBusEntFrmStepId() || (this.getProEleBusEntFrmStepId() != null && this.getProEleBusEntFrmStepId() == _vo.getProEleBusEntFrmStepId()) || (this.getProEleBusEntFrmStepId() != null && this.getProEleBusEntFrmStepId().equals(_vo.getProEleBusEntFrmStepId())))) {
				return false;
			}
			// From here on, the comparisons go past the equals key: readonly, order, multiply,
			// evalCond and evalSql, in field order.
			if (!(this.getProEleBusEntFrmReadonly() == _vo.getProEleBusEntFrmReadonly() || (this.getProEleBusEntFrmReadonly() != null && this.getProEleBusEntFrmReadonly() == _vo.getProEleBusEntFrmReadonly()) || (this.getProEleBusEntFrmReadonly() != null && this.getProEleBusEntFrmReadonly().equals(_vo.getProEleBusEntFrmReadonly())))) {
				return false;
			}
			if (!(this.getProEleBusEntFrmOrder() == _vo.getProEleBusEntFrmOrder() || (this.getProEleBusEntFrmOrder() != null && this.getProEleBusEntFrmOrder() == _vo.getProEleBusEntFrmOrder()) || (this.getProEleBusEntFrmOrder() != null && this.getProEleBusEntFrmOrder().equals(_vo.getProEleBusEntFrmOrder())))) {
				return false;
			}
			if (!(this.getProEleBusEntFrmMultiply() == _vo.getProEleBusEntFrmMultiply() || (this.getProEleBusEntFrmMultiply() != null && this.getProEleBusEntFrmMultiply() == _vo.getProEleBusEntFrmMultiply()) || (this.getProEleBusEntFrmMultiply() != null && this.getProEleBusEntFrmMultiply().equals(_vo.getProEleBusEntFrmMultiply())))) {
				return false;
			}
			if (!(this.getProEleBusEntFrmEvalCond() == _vo.getProEleBusEntFrmEvalCond() || (this.getProEleBusEntFrmEvalCond() != null && this.getProEleBusEntFrmEvalCond() == _vo.getProEleBusEntFrmEvalCond()) || (this.getProEleBusEntFrmEvalCond() != null && this.getProEleBusEntFrmEvalCond().equals(_vo.getProEleBusEntFrmEvalCond())))) {
				return false;
			}
			if (!(this.getProEleBusEntFrmEvalSql() == _vo.getProEleBusEntFrmEvalSql() || (this.getProEleBusEntFrmEvalSql() != null && this.getProEleBusEntFrmEvalSql() == _vo.getProEleBusEntFrmEvalSql()) || (this.getProEleBusEntFrmEvalSql() != null && this.getProEleBusEntFrmEvalSql().equals(_vo.getProEleBusEntFrmEvalSql())))) {
				return false;
			}
			// proEleBusEntFrmDoc is compared last; the three registration fields declared before
			// it are skipped, so objects differing only there are still the same.
			if (!(this.getProEleBusEntFrmDoc() == _vo.getProEleBusEntFrmDoc() || (this.getProEleBusEntFrmDoc() != null && this.getProEleBusEntFrmDoc() == _vo.getProEleBusEntFrmDoc()) || (this.getProEleBusEntFrmDoc() != null && this.getProEleBusEntFrmDoc().equals(_vo.getProEleBusEntFrmDoc())))) {
				return false;
			}
		
			return true;
		}
		return false;
	}

}
