/*
 * Holds a flat record of Integer and String fields plus one Date, each with a getter, a plain
 * setter that only assigns, and a Cmp setter that assigns and calls the inherited
 * setEntitySyncType(3) only when the value actually changes, nulls included. The key fields envId,
 * proId, proVerId and proEleId decide equals, while isSame compares every field except regUser,
 * regStatus and regDate. Both comparisons go through the getters and treat two nulls as matching.
 * Whether a change is flagged depends on the caller choosing the Cmp setter, since the plain
 * setters never touch the sync type.
 */
package com.talvalor.vo.gen;

import java.util.Date;

/**
 * Abstract, so objects exist only as subclasses; they inherit the fields, the change-flagging
 * setters and both comparisons.
 */
public abstract class AbstractProElementVo extends BasicVo {


	/**
	 * These four fields are the whole key read by equals; each may be null.
	 */
	private Integer envId;
	private Integer proId;
	private Integer proVerId;
	private Integer proEleId;
	/**
	 * From proEleStart through rolId, these fields play no part in equals but are each checked by
	 * isSame.
	 */
	private Integer proEleStart;
	private Integer proEleEnd;
	private Integer proEleProId;
	private Integer proEleIteration;
	/**
	 * proEleDesignXml is kept and compared as a plain String, so isSame and its Cmp setter react
	 * to any character difference in it, with no parsing.
	 */
	private String proEleDesignXml;
	private Integer proEleMultiplier;
	private Integer proEleAttBusEnt;
	private String proEleProType;
	private Integer proEleMultValue;
	private String proEleFlags;
	private Integer tskId;
	private Integer opeId;
	private Integer rolId;
	/**
	 * The three reg fields sit outside both comparisons; their Cmp setters still flag changes to
	 * them.
	 */
	private String regUser;
	private Integer regStatus;
	private Date regDate;
	/**
	 * Although declared after the reg fields, tskSchId and the two skip condition strings are
	 * compared by isSame like the other non-key fields.
	 */
	private Integer tskSchId;
	private String proEleSkipCondition;
	private String proEleSkipConditionSql;
	
	
	
	
	public Integer getEnvId() {
		return envId;
	}
	
	/**
	 * Plain assignment: no comparison and no call to setEntitySyncType, so an edit made here is
	 * not flagged.
	 */
	public void setEnvId(Integer value) {
		this.envId=value;
	}
	
	/**
	 * Stores value and calls setEntitySyncType(3) only on a real change: stored 2 and value 2 does
	 * nothing, stored 2 and value 3 stores 3 and flags, stored null and value 3 stores 3 and
	 * flags, and stored null and value null does nothing.
	 */
	public void setEnvIdCmp(Integer value) {
		
		// The null test must come first because equals cannot be called on a null field; a
		// non-null field compared against null is a change, since Integer.equals(null) returns
		// false.
		if(this.envId!=null) {
		
			if(!this.envId.equals(value)) {
			
				this.envId=value;
				setEntitySyncType(3);
			}
		
		} else if(value!=null) {
		
			this.envId=value;
			setEntitySyncType(3);
		}
	}
	
	
	
	
	public Integer getProId() {
		return proId;
	}
	
	public void setProId(Integer value) {
		this.proId=value;
	}
	
	public void setProIdCmp(Integer value) {
		
		if(this.proId!=null) {
		
			if(!this.proId.equals(value)) {
			
				this.proId=value;
				setEntitySyncType(3);
			}
		
		} else if(value!=null) {
		
			this.proId=value;
			setEntitySyncType(3);
		}
	}
	
	
	
	
	public Integer getProVerId() {
		return proVerId;
	}
	
	public void setProVerId(Integer value) {
		this.proVerId=value;
	}
	
	public void setProVerIdCmp(Integer value) {
		
		if(this.proVerId!=null) {
		
			if(!this.proVerId.equals(value)) {
			
				this.proVerId=value;
				setEntitySyncType(3);
			}
		
		} else if(value!=null) {
		
			this.proVerId=value;
			setEntitySyncType(3);
		}
	}
	
	
	
	
	public Integer getProEleId() {
		return proEleId;
	}
	
	public void setProEleId(Integer value) {
		this.proEleId=value;
	}
	
	public void setProEleIdCmp(Integer value) {
		
		if(this.proEleId!=null) {
		
			if(!this.proEleId.equals(value)) {
			
				this.proEleId=value;
				setEntitySyncType(3);
			}
		
		} else if(value!=null) {
		
			this.proEleId=value;
			setEntitySyncType(3);
		}
	}
	
	
	
	
	public Integer getProEleStart() {
		return proEleStart;
	}
	
	public void setProEleStart(Integer value) {
		this.proEleStart=value;
	}
	
	public void setProEleStartCmp(Integer value) {
		
		if(this.proEleStart!=null) {
		
			if(!this.proEleStart.equals(value)) {
			
				this.proEleStart=value;
				setEntitySyncType(3);
			}
		
		} else if(value!=null) {
		
			this.proEleStart=value;
			setEntitySyncType(3);
		}
	}
	
	
	
	
	public Integer getProEleEnd() {
		return proEleEnd;
	}
	
	public void setProEleEnd(Integer value) {
		this.proEleEnd=value;
	}
	
	public void setProEleEndCmp(Integer value) {
		
		if(this.proEleEnd!=null) {
		
			if(!this.proEleEnd.equals(value)) {
			
				this.proEleEnd=value;
				setEntitySyncType(3);
			}
		
		} else if(value!=null) {
		
			this.proEleEnd=value;
			setEntitySyncType(3);
		}
	}
	
	
	
	
	public Integer getProEleProId() {
		return proEleProId;
	}
	
	public void setProEleProId(Integer value) {
		this.proEleProId=value;
	}
	
	public void setProEleProIdCmp(Integer value) {
		
		if(this.proEleProId!=null) {
		
			if(!this.proEleProId.equals(value)) {
			
				this.proEleProId=value;
				setEntitySyncType(3);
			}
		
		} else if(value!=null) {
		
			this.proEleProId=value;
			setEntitySyncType(3);
		}
	}
	
	
	
	
	public Integer getProEleIteration() {
		return proEleIteration;
	}
	
	public void setProEleIteration(Integer value) {
		this.proEleIteration=value;
	}
	
	public void setProEleIterationCmp(Integer value) {
		
		if(this.proEleIteration!=null) {
		
			if(!this.proEleIteration.equals(value)) {
			
				this.proEleIteration=value;
				setEntitySyncType(3);
			}
		
		} else if(value!=null) {
		
			this.proEleIteration=value;
			setEntitySyncType(3);
		}
	}
	
	
	
	
	public String getProEleDesignXml() {
		return proEleDesignXml;
	}
	
	public void setProEleDesignXml(String value) {
		this.proEleDesignXml=value;
	}
	
	/**
	 * String.equals is exact and case-sensitive, so changing only the letter case of the text
	 * still stores it and flags.
	 */
	public void setProEleDesignXmlCmp(String value) {
		
		if(this.proEleDesignXml!=null) {
		
			if(!this.proEleDesignXml.equals(value)) {
			
				this.proEleDesignXml=value;
				setEntitySyncType(3);
			}
		
		} else if(value!=null) {
		
			this.proEleDesignXml=value;
			setEntitySyncType(3);
		}
	}
	
	
	
	
	public Integer getProEleMultiplier() {
		return proEleMultiplier;
	}
	
	public void setProEleMultiplier(Integer value) {
		this.proEleMultiplier=value;
	}
	
	public void setProEleMultiplierCmp(Integer value) {
		
		if(this.proEleMultiplier!=null) {
		
			if(!this.proEleMultiplier.equals(value)) {
			
				this.proEleMultiplier=value;
				setEntitySyncType(3);
			}
		
		} else if(value!=null) {
		
			this.proEleMultiplier=value;
			setEntitySyncType(3);
		}
	}
	
	
	
	
	public Integer getProEleAttBusEnt() {
		return proEleAttBusEnt;
	}
	
	public void setProEleAttBusEnt(Integer value) {
		this.proEleAttBusEnt=value;
	}
	
	public void setProEleAttBusEntCmp(Integer value) {
		
		if(this.proEleAttBusEnt!=null) {
		
			if(!this.proEleAttBusEnt.equals(value)) {
			
				this.proEleAttBusEnt=value;
				setEntitySyncType(3);
			}
		
		} else if(value!=null) {
		
			this.proEleAttBusEnt=value;
			setEntitySyncType(3);
		}
	}
	
	
	
	
	public String getProEleProType() {
		return proEleProType;
	}
	
	public void setProEleProType(String value) {
		this.proEleProType=value;
	}
	
	public void setProEleProTypeCmp(String value) {
		
		if(this.proEleProType!=null) {
		
			if(!this.proEleProType.equals(value)) {
			
				this.proEleProType=value;
				setEntitySyncType(3);
			}
		
		} else if(value!=null) {
		
			this.proEleProType=value;
			setEntitySyncType(3);
		}
	}
	
	
	
	
	public Integer getProEleMultValue() {
		return proEleMultValue;
	}
	
	public void setProEleMultValue(Integer value) {
		this.proEleMultValue=value;
	}
	
	public void setProEleMultValueCmp(Integer value) {
		
		if(this.proEleMultValue!=null) {
		
			if(!this.proEleMultValue.equals(value)) {
			
				this.proEleMultValue=value;
				setEntitySyncType(3);
			}
		
		} else if(value!=null) {
		
			this.proEleMultValue=value;
			setEntitySyncType(3);
		}
	}
	
	
	
	
	public String getProEleFlags() {
		return proEleFlags;
	}
	
	public void setProEleFlags(String value) {
		this.proEleFlags=value;
	}
	
	public void setProEleFlagsCmp(String value) {
		
		if(this.proEleFlags!=null) {
		
			if(!this.proEleFlags.equals(value)) {
			
				this.proEleFlags=value;
				setEntitySyncType(3);
			}
		
		} else if(value!=null) {
		
			this.proEleFlags=value;
			setEntitySyncType(3);
		}
	}
	
	
	
	
	public Integer getTskId() {
		return tskId;
	}
	
	public void setTskId(Integer value) {
		this.tskId=value;
	}
	
	public void setTskIdCmp(Integer value) {
		
		if(this.tskId!=null) {
		
			if(!this.tskId.equals(value)) {
			
				this.tskId=value;
				setEntitySyncType(3);
			}
		
		} else if(value!=null) {
		
			this.tskId=value;
			setEntitySyncType(3);
		}
	}
	
	
	
	
	public Integer getOpeId() {
		return opeId;
	}
	
	public void setOpeId(Integer value) {
		this.opeId=value;
	}
	
	public void setOpeIdCmp(Integer value) {
		
		if(this.opeId!=null) {
		
			if(!this.opeId.equals(value)) {
			
				this.opeId=value;
				setEntitySyncType(3);
			}
		
		} else if(value!=null) {
		
			this.opeId=value;
			setEntitySyncType(3);
		}
	}
	
	
	
	
	public Integer getRolId() {
		return rolId;
	}
	
	public void setRolId(Integer value) {
		this.rolId=value;
	}
	
	public void setRolIdCmp(Integer value) {
		
		if(this.rolId!=null) {
		
			if(!this.rolId.equals(value)) {
			
				this.rolId=value;
				setEntitySyncType(3);
			}
		
		} else if(value!=null) {
		
			this.rolId=value;
			setEntitySyncType(3);
		}
	}
	
	
	
	
	public String getRegUser() {
		return regUser;
	}
	
	public void setRegUser(String value) {
		this.regUser=value;
	}
	
	/**
	 * Flags a change even though regUser is compared by neither equals nor isSame, so reg edits
	 * reach the sync type only through these Cmp setters.
	 */
	public void setRegUserCmp(String value) {
		
		if(this.regUser!=null) {
		
			if(!this.regUser.equals(value)) {
			
				this.regUser=value;
				setEntitySyncType(3);
			}
		
		} else if(value!=null) {
		
			this.regUser=value;
			setEntitySyncType(3);
		}
	}
	
	
	
	
	/**
	 * Marked as an override, so this field is what callers get through getRegStatus on any
	 * reference type higher in the hierarchy.
	 */
	@Override
	public Integer getRegStatus() {
		return regStatus;
	}
	
	public void setRegStatus(Integer value) {
		this.regStatus=value;
	}
	
	public void setRegStatusCmp(Integer value) {
		
		if(this.regStatus!=null) {
		
			if(!this.regStatus.equals(value)) {
			
				this.regStatus=value;
				setEntitySyncType(3);
			}
		
		} else if(value!=null) {
		
			this.regStatus=value;
			setEntitySyncType(3);
		}
	}
	
	
	
	
	public Date getRegDate() {
		return regDate;
	}
	
	public void setRegDate(Date value) {
		this.regDate=value;
	}
	
	/**
	 * Date.equals compares the millisecond instant, so passing a different Date object for the
	 * same moment leaves the field and sync type as they were.
	 */
	public void setRegDateCmp(Date value) {
		
		if(this.regDate!=null) {
		
			if(!this.regDate.equals(value)) {
			
				this.regDate=value;
				setEntitySyncType(3);
			}
		
		} else if(value!=null) {
		
			this.regDate=value;
			setEntitySyncType(3);
		}
	}
	
	
	
	
	public Integer getTskSchId() {
		return tskSchId;
	}
	
	public void setTskSchId(Integer value) {
		this.tskSchId=value;
	}
	
	/**
	 * Same Cmp pattern: a change from any value to null, or from null to any value, stores it and
	 * flags.
	 */
	public void setTskSchIdCmp(Integer value) {
		
		if(this.tskSchId!=null) {
		
			if(!this.tskSchId.equals(value)) {
			
				this.tskSchId=value;
				setEntitySyncType(3);
			}
		
		} else if(value!=null) {
		
			this.tskSchId=value;
			setEntitySyncType(3);
		}
	}
	
	
	
	
	public String getProEleSkipCondition() {
		return proEleSkipCondition;
	}
	
	/**
	 * Plain setter, so the skip condition text can be replaced without any sync flag.
	 */
	public void setProEleSkipCondition(String value) {
		this.proEleSkipCondition=value;
	}
	
	public void setProEleSkipConditionCmp(String value) {
		
		if(this.proEleSkipCondition!=null) {
		
			if(!this.proEleSkipCondition.equals(value)) {
			
				this.proEleSkipCondition=value;
				setEntitySyncType(3);
			}
		
		} else if(value!=null) {
		
			this.proEleSkipCondition=value;
			setEntitySyncType(3);
		}
	}
	
	
	
	
	public String getProEleSkipConditionSql() {
		return proEleSkipConditionSql;
	}
	
	public void setProEleSkipConditionSql(String value) {
		this.proEleSkipConditionSql=value;
	}
	
	/**
	 * Works like the other String Cmp setters; as with proEleSkipCondition, the text is stored as
	 * given without any check of its content.
	 */
	public void setProEleSkipConditionSqlCmp(String value) {
		
		if(this.proEleSkipConditionSql!=null) {
		
			if(!this.proEleSkipConditionSql.equals(value)) {
			
				this.proEleSkipConditionSql=value;
				setEntitySyncType(3);
			}
		
		} else if(value!=null) {
		
			this.proEleSkipConditionSql=value;
			setEntitySyncType(3);
		}
	}
	
	
	
	
	/**
	 * True for any instance of this abstract type, of any subclass, whose four key fields match;
	 * other types and null give false, and the non-key fields are ignored, so two objects
	 * differing only in proEleFlags are equal.
	 */
	@Override
	public boolean equals(Object obj) {
		
		if(obj instanceof AbstractProElementVo) {
		
			AbstractProElementVo compared = (AbstractProElementVo)obj;
			
			// Fails only when references differ and either this side is null or its equals rejects
			// the other side: null against null passes, 8 against 8 passes even as separate
			// Integer objects, and 8 against null or null against 8 fails.
			if(getEnvId()!=compared.getEnvId()&&(getEnvId()==null||(getEnvId()!=null&&!getEnvId().equals(compared.getEnvId())))) {
				
				return false;
			}
			
			
			if(getProId()!=compared.getProId()&&(getProId()==null||(getProId()!=null&&!getProId().equals(compared.getProId())))) {
				
				return false;
			}
			
			
			if(getProVerId()!=compared.getProVerId()&&(getProVerId()==null||(getProVerId()!=null&&!getProVerId().equals(compared.getProVerId())))) {
				
				return false;
			}
			
			
			if(getProEleId()!=compared.getProEleId()&&(getProEleId()==null||(getProEleId()!=null&&!getProEleId().equals(compared.getProEleId())))) {
				
				return false;
			}
			
			
			// Reached only after all four key checks pass.
			return true;
		}
		
		return false;
	}
	
	
	
	
	/**
	 * Field-by-field match over everything but the three reg fields, using the same null-aware
	 * test as equals; the first differing field ends the check with false.
	 */
	@Override
	public boolean isSame(Object obj) {
		
		if(obj instanceof AbstractProElementVo) {
		
			AbstractProElementVo compared = (AbstractProElementVo)obj;
			
			if(getEnvId()!=compared.getEnvId()&&(getEnvId()==null||(getEnvId()!=null&&!getEnvId().equals(compared.getEnvId())))) {
				
				return false;
			}
			
			
			if(getProId()!=compared.getProId()&&(getProId()==null||(getProId()!=null&&!getProId().equals(compared.getProId())))) {
				
				return false;
			}
			
			
			if(getProVerId()!=compared.getProVerId()&&(getProVerId()==null||(getProVerId()!=null&&!getProVerId().equals(compared.getProVerId())))) {
				
				return false;
			}
			
			
			if(getProEleId()!=compared.getProEleId()&&(getProEleId()==null||(getProEleId()!=null&&!getProEleId().equals(compared.getProEleId())))) {
				
				return false;
			}
			
			
			// Past the key, every remaining field must also agree, so equal objects can still
			// differ here, for instance when proEleStart is 1 on one side and 2 on the other.
			if(getProEleStart()!=compared.getProEleStart()&&(getProEleStart()==null||(getProEleStart()!=null&&!getProEleStart().equals(compared.getProEleStart())))) {
				
				return false;
			}
			
			
			if(getProEleEnd()!=compared.getProEleEnd()&&(getProEleEnd()==null||(getProEleEnd()!=null&&!getProEleEnd().equals(compared.getProEleEnd())))) {
				
				return false;
			}
			
			
			if(getProEleProId()!=compared.getProEleProId()&&(getProEleProId()==null||(getProEleProId()!=null&&!getProEleProId().equals(compared.getProEleProId())))) {
				
				return false;
			}
			
			
			if(getProEleIteration()!=compared.getProEleIteration()&&(getProEleIteration()==null||(getProEleIteration()!=null&&!getProEleIteration().equals(compared.getProEleIteration())))) {
				
				return false;
			}
			
			
			// String fields such as the design text go through String.equals, so any single
			// character difference makes isSame false.
			if(getProEleDesignXml()!=compared.getProEleDesignXml()&&(getProEleDesignXml()==null||(getProEleDesignXml()!=null&&!getProEleDesignXml().equals(compared.getProEleDesignXml())))) {
				
				return false;
			}
			
			
			if(getProEleMultiplier()!=compared.getProEleMultiplier()&&(getProEleMultiplier()==null||(getProEleMultiplier()!=null&&!getProEleMultiplier().equals(compared.getProEleMultiplier())))) {
				
				return false;
			}
			
			
			if(getProEleAttBusEnt()!=compared.getProEleAttBusEnt()&&(getProEleAttBusEnt()==null||(getProEleAttBusEnt()!=null&&!getProEleAttBusEnt().equals(compared.getProEleAttBusEnt())))) {
				
				return false;
			}
			
			
			if(getProEleProType()!=compared.getProEleProType()&&(getProEleProType()==null||(getProEleProType()!=null&&!getProEleProType().equals(compared.getProEleProType())))) {
				
				return false;
			}
			
			
			if(getProEleMultValue()!=compared.getProEleMultValue()&&(getProEleMultValue()==null||(getProEleMultValue()!=null&&!getProEleMultValue().equals(compared.getProEleMultValue())))) {
				
				return false;
			}
			
			
			if(getProEleFlags()!=compared.getProEleFlags()&&(getProEleFlags()==null||(getProEleFlags()!=null&&!getProEleFlags().equals(compared.getProEleFlags())))) {
				
				return false;
			}
			
			
			if(getTskId()!=compared.getTskId()&&(getTskId()==null||(getTskId()!=null&&!getTskId().equals(compared.getTskId())))) {
				
				return false;
			}
			
			
			if(getOpeId()!=compared.getOpeId()&&(getOpeId()==null||(getOpeId()!=null&&!getOpeId().equals(compared.getOpeId())))) {
				
				return false;
			}
			
			
			if(getRolId()!=compared.getRolId()&&(getRolId()==null||(getRolId()!=null&&!getRolId().equals(compared.getRolId())))) {
				
				return false;
			}
			
			
			// tskSchId and the two skip condition fields are checked last, after rolId, in the
			// order they were declared.
			if(getTskSchId()!=compared.getTskSchId()&&(getTskSchId()==null||(getTskSchId()!=null&&!getTskSchId().equals(compared.getTskSchId())))) {
				
				return false;
			}
			
			
			if(getProEleSkipCondition()!=compared.getProEleSkipCondition()&&(getProEleSkipCondition()==null||(getProEleSkipCondition()!=null&&!getProEleSkipCondition().equals(compared.getProEleSkipCondition())))) {
				
				return false;
			}
			
			
			if(getProEleSkipConditionSql()!=compared.getProEleSkipConditionSql()&&(getProEleSkipConditionSql()==null||(getProEleSkipConditionSql()!=null&&!getProEleSkipConditionSql().equals(compared.getProEleSkipConditionSql())))) {
				
				return false;
			}
			
			
			// True only after every one of the twenty compared fields has matched.
			return true;
		}
		
		return false;
	}
	
	
	
	
	
}
