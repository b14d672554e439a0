/*
 * Holds one record keyed by environment, project and version ids and the ids named proEleIdFrom
 * and proEleIdTo. It also carries text fields for an evaluation condition, name, SQL, type, doc
 * and vert, an exec order and reg-prefixed fields. Each field has a getter, a plain setter that
 * only assigns, and a Cmp setter that stores a changed value and then calls the inherited
 * setEntitySyncType with 3. equals and hashCode use just the five ids, whereas isSame also
 * compares the seven descriptive fields. regUser, regStatus and regDate are read by none of
 * equals, hashCode or isSame.
 */
package com.talvalor.vo.gen;

import java.util.Date;

public abstract class AbstractProEleDependencyVo
	extends BasicVo
{
	/**
	 * These five ids are the whole key for equals and hashCode; every later field matters only to
	 * isSame or not at all.
	 */
	private Integer envId;
	private Integer proId;
	private Integer proVerId;
	private Integer proEleIdFrom;
	private Integer proEleIdTo;
	/**
	 * proEleDepEvalCond and the other String fields are compared with String.equals. Any
	 * difference in case or whitespace therefore counts as a change in the Cmp setters and as a
	 * mismatch in isSame.
	 */
	private String proEleDepEvalCond;
	private String proEleDepName;
	private String proEleDepEvalSql;
	private String proEleDepType;
	private String regUser;
	private Integer regStatus;
	private Date regDate;
	private String proEleDepDoc;
	private String proEleDepVert;
	private Integer proEleDepExecOrder;
	
	public Integer getEnvId()
	{
		return envId;
	}
	/**
	 * Assigns without checking for change and without calling setEntitySyncType, so code that
	 * needs the change noted must use setEnvIdCmp instead.
	 */
	public void setEnvId(Integer envId)
	{
		this.envId = envId;
	}
	/**
	 * Stores the argument and calls setEntitySyncType(3) only when it differs from the current
	 * value under null-aware equality. For example, with envId 4, argument 4 leaves everything as
	 * is, while argument 9 or null replaces it and flags; with envId null, argument null is a
	 * no-op. Every Cmp setter in this file follows this shape.
	 */
	public void setEnvIdCmp(Integer pEnvId)
	{
		// Integer.equals returns false for null, so replacing a set value with null is treated as
		// a change here.
		if( envId != null ){
			if( envId.equals(pEnvId) == false){
				this.envId = pEnvId;
				setEntitySyncType(3);
			}
		}else{
			// When the current value is null, only a non-null argument counts as a change; null to
			// null sets no flag.
			if( pEnvId != null ){
				this.envId = pEnvId;
				setEntitySyncType(3);			
			}
		}
	}

	public Integer getProId()
	{
		return proId;
	}
	public void setProId(Integer proId)
	{
		this.proId = proId;
	}
	public void setProIdCmp(Integer pProId)
	{
		if( proId != null ){
			if( proId.equals(pProId) == false){
				this.proId = pProId;
				setEntitySyncType(3);
			}
		}else{
			if( pProId != null ){
				this.proId = pProId;
				setEntitySyncType(3);			
			}
		}
	}

	public Integer getProVerId()
	{
		return proVerId;
	}
	public void setProVerId(Integer proVerId)
	{
		this.proVerId = proVerId;
	}
	public void setProVerIdCmp(Integer pProVerId)
	{
		if( proVerId != null ){
			if( proVerId.equals(pProVerId) == false){
				this.proVerId = pProVerId;
				setEntitySyncType(3);
			}
		}else{
			if( pProVerId != null ){
				this.proVerId = pProVerId;
				setEntitySyncType(3);			
			}
		}
	}

	public Integer getProEleIdFrom()
	{
		return proEleIdFrom;
	}
	public void setProEleIdFrom(Integer proEleIdFrom)
	{
		this.proEleIdFrom = proEleIdFrom;
	}
	public void setProEleIdFromCmp(Integer pProEleIdFrom)
	{
		if( proEleIdFrom != null ){
			if( proEleIdFrom.equals(pProEleIdFrom) == false){
				this.proEleIdFrom = pProEleIdFrom;
				setEntitySyncType(3);
			}
		}else{
			if( pProEleIdFrom != null ){
				this.proEleIdFrom = pProEleIdFrom;
				setEntitySyncType(3);			
			}
		}
	}

	public Integer getProEleIdTo()
	{
		return proEleIdTo;
	}
	public void setProEleIdTo(Integer proEleIdTo)
	{
		this.proEleIdTo = proEleIdTo;
	}
	public void setProEleIdToCmp(Integer pProEleIdTo)
	{
		if( proEleIdTo != null ){
			if( proEleIdTo.equals(pProEleIdTo) == false){
				this.proEleIdTo = pProEleIdTo;
				setEntitySyncType(3);
			}
		}else{
			if( pProEleIdTo != null ){
				this.proEleIdTo = pProEleIdTo;
				setEntitySyncType(3);			
			}
		}
	}

	public String getProEleDepEvalCond()
	{
		return proEleDepEvalCond;
	}
	public void setProEleDepEvalCond(String proEleDepEvalCond)
	{
		this.proEleDepEvalCond = proEleDepEvalCond;
	}
	public void setProEleDepEvalCondCmp(String pProEleDepEvalCond)
	{
		if( proEleDepEvalCond != null ){
			if( proEleDepEvalCond.equals(pProEleDepEvalCond) == false){
				this.proEleDepEvalCond = pProEleDepEvalCond;
				setEntitySyncType(3);
			}
		}else{
			if( pProEleDepEvalCond != null ){
				this.proEleDepEvalCond = pProEleDepEvalCond;
				setEntitySyncType(3);			
			}
		}
	}

	public String getProEleDepName()
	{
		return proEleDepName;
	}
	public void setProEleDepName(String proEleDepName)
	{
		this.proEleDepName = proEleDepName;
	}
	public void setProEleDepNameCmp(String pProEleDepName)
	{
		if( proEleDepName != null ){
			if( proEleDepName.equals(pProEleDepName) == false){
				this.proEleDepName = pProEleDepName;
				setEntitySyncType(3);
			}
		}else{
			if( pProEleDepName != null ){
				this.proEleDepName = pProEleDepName;
				setEntitySyncType(3);			
			}
		}
	}

	public String getProEleDepEvalSql()
	{
		return proEleDepEvalSql;
	}
	public void setProEleDepEvalSql(String proEleDepEvalSql)
	{
		this.proEleDepEvalSql = proEleDepEvalSql;
	}
	public void setProEleDepEvalSqlCmp(String pProEleDepEvalSql)
	{
		if( proEleDepEvalSql != null ){
			if( proEleDepEvalSql.equals(pProEleDepEvalSql) == false){
				this.proEleDepEvalSql = pProEleDepEvalSql;
				setEntitySyncType(3);
			}
		}else{
			if( pProEleDepEvalSql != null ){
				this.proEleDepEvalSql = pProEleDepEvalSql;
				setEntitySyncType(3);			
			}
		}
	}

	public String getProEleDepType()
	{
		return proEleDepType;
	}
	public void setProEleDepType(String proEleDepType)
	{
		this.proEleDepType = proEleDepType;
	}
	public void setProEleDepTypeCmp(String pProEleDepType)
	{
		if( proEleDepType != null ){
			if( proEleDepType.equals(pProEleDepType) == false){
				this.proEleDepType = pProEleDepType;
				setEntitySyncType(3);
			}
		}else{
			if( pProEleDepType != null ){
				this.proEleDepType = pProEleDepType;
				setEntitySyncType(3);			
			}
		}
	}

	public String getRegUser()
	{
		return regUser;
	}
	public void setRegUser(String regUser)
	{
		this.regUser = regUser;
	}
	public void setRegUserCmp(String pRegUser)
	{
		if( regUser != null ){
			if( regUser.equals(pRegUser) == false){
				this.regUser = pRegUser;
				setEntitySyncType(3);
			}
		}else{
			if( pRegUser != null ){
				this.regUser = pRegUser;
				setEntitySyncType(3);			
			}
		}
	}

	public Integer getRegStatus()
	{
		return regStatus;
	}
	public void setRegStatus(Integer regStatus)
	{
		this.regStatus = regStatus;
	}
	public void setRegStatusCmp(Integer pRegStatus)
	{
		if( regStatus != null ){
			if( regStatus.equals(pRegStatus) == false){
				this.regStatus = pRegStatus;
				setEntitySyncType(3);
			}
		}else{
			if( pRegStatus != null ){
				this.regStatus = pRegStatus;
				setEntitySyncType(3);			
			}
		}
	}

	public Date getRegDate()
	{
		return regDate;
	}
	public void setRegDate(Date regDate)
	{
		this.regDate = regDate;
	}
	/**
	 * Date.equals compares millisecond instants, so a new Date object for the same instant is not
	 * a change, while any other instant or null is.
	 */
	public void setRegDateCmp(Date pRegDate)
	{
		if( regDate != null ){
			if( regDate.equals(pRegDate) == false){
				this.regDate = pRegDate;
				setEntitySyncType(3);
			}
		}else{
			if( pRegDate != null ){
				this.regDate = pRegDate;
				setEntitySyncType(3);			
			}
		}
	}

	public String getProEleDepDoc()
	{
		return proEleDepDoc;
	}
	public void setProEleDepDoc(String proEleDepDoc)
	{
		this.proEleDepDoc = proEleDepDoc;
	}
	public void setProEleDepDocCmp(String pProEleDepDoc)
	{
		if( proEleDepDoc != null ){
			if( proEleDepDoc.equals(pProEleDepDoc) == false){
				this.proEleDepDoc = pProEleDepDoc;
				setEntitySyncType(3);
			}
		}else{
			if( pProEleDepDoc != null ){
				this.proEleDepDoc = pProEleDepDoc;
				setEntitySyncType(3);			
			}
		}
	}

	public String getProEleDepVert()
	{
		return proEleDepVert;
	}
	public void setProEleDepVert(String proEleDepVert)
	{
		this.proEleDepVert = proEleDepVert;
	}
	public void setProEleDepVertCmp(String pProEleDepVert)
	{
		if( proEleDepVert != null ){
			if( proEleDepVert.equals(pProEleDepVert) == false){
				this.proEleDepVert = pProEleDepVert;
				setEntitySyncType(3);
			}
		}else{
			if( pProEleDepVert != null ){
				this.proEleDepVert = pProEleDepVert;
				setEntitySyncType(3);			
			}
		}
	}

	public Integer getProEleDepExecOrder()
	{
		return proEleDepExecOrder;
	}
	public void setProEleDepExecOrder(Integer proEleDepExecOrder)
	{
		this.proEleDepExecOrder = proEleDepExecOrder;
	}
	/**
	 * The same rule applies to the exec order: an Integer of equal value, even a different object,
	 * sets no flag.
	 */
	public void setProEleDepExecOrderCmp(Integer pProEleDepExecOrder)
	{
		if( proEleDepExecOrder != null ){
			if( proEleDepExecOrder.equals(pProEleDepExecOrder) == false){
				this.proEleDepExecOrder = pProEleDepExecOrder;
				setEntitySyncType(3);
			}
		}else{
			if( pProEleDepExecOrder != null ){
				this.proEleDepExecOrder = pProEleDepExecOrder;
				setEntitySyncType(3);			
			}
		}
	}

	/**
	 * Returns false for null or any object not of this abstract type, and accepts instances of any
	 * subclass. It stops at the first id that differs, and no descriptive or reg field is
	 * consulted.
	 */
	public boolean equals(Object obj) {
		if( obj instanceof AbstractProEleDependencyVo ){
			AbstractProEleDependencyVo vo = (AbstractProEleDependencyVo)obj;
			// == is true for two nulls or the same object. Otherwise this side must be non-null
			// and equal to the other, so a null on only one side makes the check fail either way.
			if( (getEnvId() == vo.getEnvId()) || (getEnvId()!=null && ( getEnvId() != null && getEnvId().equals(vo.getEnvId()) ) ))
				;
			else
				return false;
			if( (getProId() == vo.getProId()) || (getProId()!=null && ( getProId() != null && getProId().equals(vo.getProId()) ) ))
				;
			else
				return false;
			if( (getProVerId() == vo.getProVerId()) || (getProVerId()!=null && ( getProVerId() != null && getProVerId().equals(vo.getProVerId()) ) ))
				;
			else
				return false;
			if( (getProEleIdFrom() == vo.getProEleIdFrom()) || (getProEleIdFrom()!=null && ( getProEleIdFrom() != null && getProEleIdFrom().equals(vo.getProEleIdFrom()) ) ))
				;
			else
				return false;
			if( (getProEleIdTo() == vo.getProEleIdTo()) || (getProEleIdTo()!=null && ( getProEleIdTo() != null && getProEleIdTo().equals(vo.getProEleIdTo()) ) ))
				;
			else
				return false;
		}else
			return false;
		return true;
	}

	/**
	 * Hash over the same five ids that equals uses.
	 */
	public int hashCode() {
		// Folds the five ids from 17 with multiplier 31 and 0 for null, in the same order equals
		// checks them. For envId 3 and proId null, the first two steps give 31*17+3 = 530 and
		// 31*530+0 = 16430, and int overflow in later steps just wraps.
		int h = 17;
		h = 31 * h + (getEnvId() == null ? 0 : getEnvId().hashCode());
		h = 31 * h + (getProId() == null ? 0 : getProId().hashCode());
		h = 31 * h + (getProVerId() == null ? 0 : getProVerId().hashCode());
		h = 31 * h + (getProEleIdFrom() == null ? 0 : getProEleIdFrom().hashCode());
		h = 31 * h + (getProEleIdTo() == null ? 0 : getProEleIdTo().hashCode());
		return h;
	}

	/**
	 * Checks the five ids first, then the seven descriptive fields from proEleDepEvalCond through
	 * proEleDepExecOrder, returning false at the first mismatch. Two records can thus be equal yet
	 * not the same.
	 */
	public boolean isSame(Object obj) {
		if( obj instanceof AbstractProEleDependencyVo ){
			AbstractProEleDependencyVo vo = (AbstractProEleDependencyVo)obj;
			if( (getEnvId() == vo.getEnvId()) || (getEnvId()!=null && ( getEnvId() != null && getEnvId().equals(vo.getEnvId()) ) ))
				;
			else
				return false;
			if( (getProId() == vo.getProId()) || (getProId()!=null && ( getProId() != null && getProId().equals(vo.getProId()) ) ))
				;
			else
				return false;
			if( (getProVerId() == vo.getProVerId()) || (getProVerId()!=null && ( getProVerId() != null && getProVerId().equals(vo.getProVerId()) ) ))
				;
			else
				return false;
			if( (getProEleIdFrom() == vo.getProEleIdFrom()) || (getProEleIdFrom()!=null && ( getProEleIdFrom() != null && getProEleIdFrom().equals(vo.getProEleIdFrom()) ) ))
				;
			else
				return false;
			if( (getProEleIdTo() == vo.getProEleIdTo()) || (getProEleIdTo()!=null && ( getProEleIdTo() != null && getProEleIdTo().equals(vo.getProEleIdTo()) ) ))
				;
			else
				return false;
			// Conditions, names and SQL text must match exactly; two nulls count as a match and a
			// null on only one side counts as a mismatch.
			if( (getProEleDepEvalCond() == vo.getProEleDepEvalCond()) || (getProEleDepEvalCond()!=null && ( getProEleDepEvalCond() != null && getProEleDepEvalCond().equals(vo.getProEleDepEvalCond()) ) ))
				;
			else
				return false;
			if( (getProEleDepName() == vo.getProEleDepName()) || (getProEleDepName()!=null && ( getProEleDepName() != null && getProEleDepName().equals(vo.getProEleDepName()) ) ))
				;
			else
				return false;
			if( (getProEleDepEvalSql() == vo.getProEleDepEvalSql()) || (getProEleDepEvalSql()!=null && ( getProEleDepEvalSql() != null && getProEleDepEvalSql().equals(vo.getProEleDepEvalSql()) ) ))
				;
			else
				return false;
			if( (getProEleDepType() == vo.getProEleDepType()) || (getProEleDepType()!=null && ( getProEleDepType() != null && getProEleDepType().equals(vo.getProEleDepType()) ) ))
				;
			else
				return false;
			if( (getProEleDepDoc() == vo.getProEleDepDoc()) || (getProEleDepDoc()!=null && ( getProEleDepDoc() != null && getProEleDepDoc().equals(vo.getProEleDepDoc()) ) ))
				;
			else
				return false;
			if( (getProEleDepVert() == vo.getProEleDepVert()) || (getProEleDepVert()!=null && ( getProEleDepVert() != null && getProEleDepVert().equals(vo.getProEleDepVert()) ) ))
				;
			else
				return false;
			// regUser, regStatus and regDate fall outside this method as well, so records
			// differing only in those still count as the same.
			if( (getProEleDepExecOrder() == vo.getProEleDepExecOrder()) || (getProEleDepExecOrder()!=null && ( getProEleDepExecOrder() != null && getProEleDepExecOrder().equals(vo.getProEleDepExecOrder()) ) ))
				;
			else
				return false;
		}else
			return false;
		return true;
	}

 
}
