/*
 * Abstract value object on BasicVo holding an environment id, a message id, a pool id and
 * registration user, status and date. Plain setters assign unconditionally. Cmp setters assign and
 * call setEntitySyncType(3) only when the value differs from the current one. The three ids
 * together form the identity used by equals, and isSame applies exactly the same three-field test.
 */
package com.talvalor.vo.gen;

import java.util.Date;

abstract public class AbstractEnvMsgPoolVo extends BasicVo {
	public AbstractEnvMsgPoolVo(){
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
	 * With envId 1, passing 1 is a no-op, and passing 6 stores 6 and sets the sync type to 3.
	 * Passing null clears a set field and flags it. A null argument while the field is already
	 * null does nothing.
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
	private Integer envMsgId;
	public Integer getEnvMsgId() {
		return envMsgId;
	}
	public void setEnvMsgId(Integer aValue) {
		this.envMsgId= aValue;
	}
	public void setEnvMsgIdCmp(Integer aValue) {
		if (envMsgId!=null) {
			if (!envMsgId.equals(aValue)) {
				envMsgId=aValue;
				setEntitySyncType(3);
			}
		} else {
			if (aValue!=null) {
				envMsgId=aValue;
				setEntitySyncType(3);
			}
		}
	}
	private Integer poolId;
	public Integer getPoolId() {
		return poolId;
	}
	public void setPoolId(Integer aValue) {
		this.poolId= aValue;
	}
	/**
	 * poolId is part of the identity key, so changing it through either setter makes this object
	 * equal to a different set of others.
	 */
	public void setPoolIdCmp(Integer aValue) {
		if (poolId!=null) {
			if (!poolId.equals(aValue)) {
				poolId=aValue;
				setEntitySyncType(3);
			}
		} else {
			if (aValue!=null) {
				poolId=aValue;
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
	 * Date.equals compares instants, so only a different moment, or null replacing a set date,
	 * counts as a change.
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
		// Accepts any instance of this class or a subclass. envId, envMsgId and poolId must each
		// match, either as the same reference (both null included) or via equals on a non-null
		// left side. For example, 1/2/3 against 1/2/4 fails on poolId.
		if (obj instanceof AbstractEnvMsgPoolVo) {
			AbstractEnvMsgPoolVo rhs = (AbstractEnvMsgPoolVo) obj;
			if (this.getEnvId()!=rhs.getEnvId()) {
				if ( this.getEnvId()==null || (this.getEnvId()!=null && !this.getEnvId().equals(rhs.getEnvId())) ) {
					return false;
				} 
			}
			if (this.getEnvMsgId()!=rhs.getEnvMsgId()) {
				if ( this.getEnvMsgId()==null || (this.getEnvMsgId()!=null && !this.getEnvMsgId().equals(rhs.getEnvMsgId())) ) {
					return false;
				} 
			}
			if (this.getPoolId()!=rhs.getPoolId()) {
				if ( this.getPoolId()==null || (this.getPoolId()!=null && !this.getPoolId().equals(rhs.getPoolId())) ) {
					return false;
				} 
			}
			return true;
		}
		return false;
	}
	/**
	 * Identical to equals: only the three ids are compared, so differences in the registration
	 * fields never make two objects differ here.
	 */
	@Override
	public boolean isSame(Object obj) {
		if (obj instanceof AbstractEnvMsgPoolVo) {
			AbstractEnvMsgPoolVo rhs = (AbstractEnvMsgPoolVo) obj;
			if (this.getEnvId()!=rhs.getEnvId()) {
				if ( this.getEnvId()==null || (this.getEnvId()!=null && !this.getEnvId().equals(rhs.getEnvId())) ) {
					return false;
				} 
			}
			if (this.getEnvMsgId()!=rhs.getEnvMsgId()) {
				if ( this.getEnvMsgId()==null || (this.getEnvMsgId()!=null && !this.getEnvMsgId().equals(rhs.getEnvMsgId())) ) {
					return false;
				} 
			}
			if (this.getPoolId()!=rhs.getPoolId()) {
				if ( this.getPoolId()==null || (this.getPoolId()!=null && !this.getPoolId().equals(rhs.getPoolId())) ) {
					return false;
				} 
			}
			return true;
		}
		return false;
	}
}
