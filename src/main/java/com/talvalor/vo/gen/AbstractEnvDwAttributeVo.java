/*
 * Abstract value object on BasicVo holding an environment id, an attribute type, a position, a
 * name, a from value, an attribute id and registration user, status and date. Plain setters assign
 * unconditionally. The Cmp setters assign and call setEntitySyncType(3) only when the value
 * actually changes, which lets the supertype track that this object was modified. Two comparisons
 * are offered: equals identifies an object by envId, envDwAttType and envDwAttPos. isSame
 * additionally requires envDwName, envDwAttFrom and attId to match. Neither of them looks at the
 * registration fields.
 */
package com.talvalor.vo.gen;

import java.util.Date;

abstract public class AbstractEnvDwAttributeVo extends BasicVo {
	public AbstractEnvDwAttributeVo(){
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
	 * With envId 3, passing 3 is a no-op, and passing 4 stores 4 and sets the sync type to 3.
	 * Passing null clears the field and flags it, because envId.equals(null) is false. If the
	 * field is already null, a null argument changes nothing.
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
	private String envDwAttType;
	public String getEnvDwAttType() {
		return envDwAttType;
	}
	public void setEnvDwAttType(String aValue) {
		this.envDwAttType= aValue;
	}
	/**
	 * String.equals is case-sensitive, so with envDwAttType "A", passing "a" replaces the value
	 * and flags a change.
	 */
	public void setEnvDwAttTypeCmp(String aValue) {
		if (envDwAttType!=null) {
			if (!envDwAttType.equals(aValue)) {
				envDwAttType=aValue;
				setEntitySyncType(3);
			}
		} else {
			if (aValue!=null) {
				envDwAttType=aValue;
				setEntitySyncType(3);
			}
		}
	}
	private Integer envDwAttPos;
	public Integer getEnvDwAttPos() {
		return envDwAttPos;
	}
	public void setEnvDwAttPos(Integer aValue) {
		this.envDwAttPos= aValue;
	}
	/**
	 * envDwAttPos is part of the equals key, so changing it through either setter also changes
	 * which objects this one equals.
	 */
	public void setEnvDwAttPosCmp(Integer aValue) {
		if (envDwAttPos!=null) {
			if (!envDwAttPos.equals(aValue)) {
				envDwAttPos=aValue;
				setEntitySyncType(3);
			}
		} else {
			if (aValue!=null) {
				envDwAttPos=aValue;
				setEntitySyncType(3);
			}
		}
	}
	private String envDwName;
	public String getEnvDwName() {
		return envDwName;
	}
	public void setEnvDwName(String aValue) {
		this.envDwName= aValue;
	}
	public void setEnvDwNameCmp(String aValue) {
		if (envDwName!=null) {
			if (!envDwName.equals(aValue)) {
				envDwName=aValue;
				setEntitySyncType(3);
			}
		} else {
			if (aValue!=null) {
				envDwName=aValue;
				setEntitySyncType(3);
			}
		}
	}
	private String envDwAttFrom;
	public String getEnvDwAttFrom() {
		return envDwAttFrom;
	}
	public void setEnvDwAttFrom(String aValue) {
		this.envDwAttFrom= aValue;
	}
	public void setEnvDwAttFromCmp(String aValue) {
		if (envDwAttFrom!=null) {
			if (!envDwAttFrom.equals(aValue)) {
				envDwAttFrom=aValue;
				setEntitySyncType(3);
			}
		} else {
			if (aValue!=null) {
				envDwAttFrom=aValue;
				setEntitySyncType(3);
			}
		}
	}
	/**
	 * attId takes part in isSame but not in equals, so two objects can be equal while carrying
	 * different attIds.
	 */
	private Integer attId;
	public Integer getAttId() {
		return attId;
	}
	public void setAttId(Integer aValue) {
		this.attId= aValue;
	}
	public void setAttIdCmp(Integer aValue) {
		if (attId!=null) {
			if (!attId.equals(aValue)) {
				attId=aValue;
				setEntitySyncType(3);
			}
		} else {
			if (aValue!=null) {
				attId=aValue;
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
	 * Overrides a supertype method, so calls through the supertype return this class's regStatus.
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
	 * Date.equals compares instants, so a new Date object for the same moment is not treated as a
	 * change.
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
		// Matches any instance of this class or a subclass, and rejects null. Each of the three
		// key fields must match: the same reference (including both null) passes directly, and
		// otherwise this side must be non-null and equal to the other.
		if (obj instanceof AbstractEnvDwAttributeVo) {
			AbstractEnvDwAttributeVo rhs = (AbstractEnvDwAttributeVo) obj;
			// The != test compares Integer references; equal values held in distinct boxes fall
			// through to equals and still match. For example, envId 500 on both sides passes even
			// when the boxes differ.
			if (this.getEnvId()!=rhs.getEnvId()) {
				if ( this.getEnvId()==null || (this.getEnvId()!=null && !this.getEnvId().equals(rhs.getEnvId())) ) {
					return false;
				} 
			}
			if (this.getEnvDwAttType()!=rhs.getEnvDwAttType()) {
				if ( this.getEnvDwAttType()==null || (this.getEnvDwAttType()!=null && !this.getEnvDwAttType().equals(rhs.getEnvDwAttType())) ) {
					return false;
				} 
			}
			if (this.getEnvDwAttPos()!=rhs.getEnvDwAttPos()) {
				if ( this.getEnvDwAttPos()==null || (this.getEnvDwAttPos()!=null && !this.getEnvDwAttPos().equals(rhs.getEnvDwAttPos())) ) {
					return false;
				} 
			}
			return true;
		}
		return false;
	}
	/**
	 * Stricter than equals: after the same three key fields it also checks envDwName, envDwAttFrom
	 * and attId. Two objects with equal keys but different names are therefore equal yet not the
	 * same.
	 */
	@Override
	public boolean isSame(Object obj) {
		if (obj instanceof AbstractEnvDwAttributeVo) {
			AbstractEnvDwAttributeVo rhs = (AbstractEnvDwAttributeVo) obj;
			if (this.getEnvId()!=rhs.getEnvId()) {
				if ( this.getEnvId()==null || (this.getEnvId()!=null && !this.getEnvId().equals(rhs.getEnvId())) ) {
					return false;
				} 
			}
			if (this.getEnvDwAttType()!=rhs.getEnvDwAttType()) {
				if ( this.getEnvDwAttType()==null || (this.getEnvDwAttType()!=null && !this.getEnvDwAttType().equals(rhs.getEnvDwAttType())) ) {
					return false;
				} 
			}
			if (this.getEnvDwAttPos()!=rhs.getEnvDwAttPos()) {
				if ( this.getEnvDwAttPos()==null || (this.getEnvDwAttPos()!=null && !this.getEnvDwAttPos().equals(rhs.getEnvDwAttPos())) ) {
					return false;
				} 
			}
			// A null name on one side and a set name on the other fails in both directions. When
			// this side is null, the first operand of the || returns false. When only the other
			// side is null, equals(null) is false.
			if (this.getEnvDwName()!=rhs.getEnvDwName()) {
				if ( this.getEnvDwName()==null || (this.getEnvDwName()!=null && !this.getEnvDwName().equals(rhs.getEnvDwName())) ) {
					return false;
				} 
			}
			if (this.getEnvDwAttFrom()!=rhs.getEnvDwAttFrom()) {
				if ( this.getEnvDwAttFrom()==null || (this.getEnvDwAttFrom()!=null && !this.getEnvDwAttFrom().equals(rhs.getEnvDwAttFrom())) ) {
					return false;
				} 
			}
			if (this.getAttId()!=rhs.getAttId()) {
				if ( this.getAttId()==null || (this.getAttId()!=null && !this.getAttId().equals(rhs.getAttId())) ) {
					return false;
				} 
			}
			return true;
		}
		return false;
	}
}
