/*
 * Holds one object-access record as a value object whose fields are set either plainly or through
 * Cmp setters. A Cmp setter writes its field and calls the inherited setEntitySyncType(3) only
 * when the new value differs from the current one. equals matches records on envId, objAccId,
 * poolId and objAccFlags. isSame also requires readOnly, readWrite and objAccUsePrj to match, so
 * it is the stricter test. Neither comparison looks at the reg fields.
 */
package com.talvalor.vo.gen;

public abstract class AbstractObjAccessVo extends com.talvalor.vo.gen.BasicVo {

	/**
	 * envId, objAccId, poolId and objAccFlags form the key used by equals; readOnly, readWrite and
	 * objAccUsePrj are checked only by isSame.
	 */
	private Integer envId;
	private Integer objAccId;
	private String objAccFlags;
	private Integer poolId;
	private Integer readOnly;
	private Integer readWrite;
	private Integer objAccUsePrj;

	/**
	 * These fields are ignored by both equals and isSame, so two records that differ only here
	 * still compare equal and same.
	 */
	private String regUser;
	private Integer regStatus;
	private java.util.Date regDate;

	public Integer getEnvId() {return envId;}
	public void setEnvId(Integer value) {envId=value; }
	/**
	 * Example with envId 5: passing 5 changes nothing and sets no sync type; passing 7 stores 7
	 * and sets sync type 3; passing null stores null and also sets it, because 5.equals(null) is
	 * false. With envId null, only a non-null value counts as a change.
	 */
	public void setEnvIdCmp(Integer value) {
		if(envId != null) {
			if(!envId.equals(value)) {
				envId=value;
				setEntitySyncType(3);
			}
		} else {
			if(value != null) {
				envId=value;
				setEntitySyncType(3);
			}
		}
	}

	public Integer getObjAccId() {return objAccId;}
	public void setObjAccId(Integer value) {objAccId=value; }
	/**
	 * Writes objAccId, using the same change rule as setEnvIdCmp.
	 */
	public void setObjIdCmp(Integer value) {
		if(objAccId != null) {
			if(!objAccId.equals(value)) {
				objAccId=value;
				setEntitySyncType(3);
			}
		} else {
			if(value != null) {
				objAccId=value;
				setEntitySyncType(3);
			}
		}
	}

	public String getObjAccFlags() {return objAccFlags;}
	public void setObjAccFlags(String value) {objAccFlags=value; }
	public void setObjAccFlagsCmp(String value) {
		if(objAccFlags != null) {
			if(!objAccFlags.equals(value)) {
				objAccFlags=value;
				setEntitySyncType(3);
			}
		} else {
			if(value != null) {
				objAccFlags=value;
				setEntitySyncType(3);
			}
		}
	}

	public Integer getPoolId() {return poolId;}
	public void setPoolId(Integer value) {poolId=value; }
	public void setPoolIdCmp(Integer value) {
		if(poolId != null) {
			if(!poolId.equals(value)) {
				poolId=value;
				setEntitySyncType(3);
			}
		} else {
			if(value != null) {
				poolId=value;
				setEntitySyncType(3);
			}
		}
	}

	public Integer getReadOnly() {return readOnly;}
	/**
	 * Plain setter for readOnly: it never changes the sync type, unlike setObjAccReadOnlyCmp.
	 */
	public void setObjAccReadOnly(Integer value) {readOnly=value; }
	public void setObjAccReadOnlyCmp(Integer value) {
		if(readOnly != null) {
			if(!readOnly.equals(value)) {
				readOnly=value;
				setEntitySyncType(3);
			}
		} else {
			if(value != null) {
				readOnly=value;
				setEntitySyncType(3);
			}
		}
	}

	public Integer getReadWrite() {return readWrite;}
	public void setObjAccReadWrite(Integer value) {readWrite=value; }
	public void setObjAccReadWriteCmp(Integer value) {
		if(readWrite != null) {
			if(!readWrite.equals(value)) {
				readWrite=value;
				setEntitySyncType(3);
			}
		} else {
			if(value != null) {
				readWrite=value;
				setEntitySyncType(3);
			}
		}
	}

	public String getRegUser() {return regUser;}
	public void setRegUser(String value) {regUser=value; }
	public void setRegUserCmp(String value) {
		if(regUser != null) {
			if(!regUser.equals(value)) {
				regUser=value;
				setEntitySyncType(3);
			}
		} else {
			if(value != null) {
				regUser=value;
				setEntitySyncType(3);
			}
		}
	}

	/**
	 * Overrides a getter declared higher in the hierarchy, so inherited code that reads the status
	 * gets this field.
	 */
	@Override
	public Integer getRegStatus() {return regStatus;}
	public void setRegStatus(Integer value) {regStatus=value; }
	public void setRegStatusCmp(Integer value) {
		if(regStatus != null) {
			if(!regStatus.equals(value)) {
				regStatus=value;
				setEntitySyncType(3);
			}
		} else {
			if(value != null) {
				regStatus=value;
				setEntitySyncType(3);
			}
		}
	}

	public java.util.Date getRegDate() {return regDate;}
	public void setRegDate(java.util.Date value) {regDate=value; }
	public void setRegDateCmp(java.util.Date value) {
		if(regDate != null) {
			if(!regDate.equals(value)) {
				regDate=value;
				setEntitySyncType(3);
			}
		} else {
			if(value != null) {
				regDate=value;
				setEntitySyncType(3);
			}
		}
	}

	@Override
	public boolean equals(Object obj) {
		// instanceof turns a null argument into false and accepts any subclass of this class. Each
		// field matches when both sides are null (the == test) or when equals holds, so a null on
		// just one side fails.
		if(obj instanceof AbstractObjAccessVo) {
			AbstractObjAccessVo c = (AbstractObjAccessVo)obj;
			if(!(getEnvId() == c.getEnvId()||(getEnvId()!=null&&getEnvId().equals(c.getEnvId())))) return false;
			if(!(getObjAccId() == c.getObjAccId()||(getObjAccId()!=null&&getObjAccId().equals(c.getObjAccId())))) return false;
			if(!(getPoolId() == c.getPoolId()||(getPoolId()!=null&&getPoolId().equals(c.getPoolId())))) return false;
			if(!(getObjAccFlags() == c.getObjAccFlags()||(getObjAccFlags()!=null&&getObjAccFlags().equals(c.getObjAccFlags())))) return false;
			return true;
		}
		return false;
	}
	@Override
	public boolean isSame(Object obj) {
		// Starts from the same four key checks as equals and then also requires readOnly,
		// readWrite and objAccUsePrj to match.
		if(obj instanceof AbstractObjAccessVo) {
			AbstractObjAccessVo c = (AbstractObjAccessVo)obj;
			if(!(getEnvId() == c.getEnvId()||(getEnvId()!=null&&getEnvId().equals(c.getEnvId())))) return false;
			if(!(getObjAccId() == c.getObjAccId()||(getObjAccId()!=null&&getObjAccId().equals(c.getObjAccId())))) return false;
			if(!(getObjAccFlags() == c.getObjAccFlags()||(getObjAccFlags()!=null&&getObjAccFlags().equals(c.getObjAccFlags())))) return false;
			if(!(getPoolId() == c.getPoolId()||(getPoolId()!=null&&getPoolId().equals(c.getPoolId())))) return false;
			if(!(getReadOnly() == c.getReadOnly()||(getReadOnly()!=null&&getReadOnly().equals(c.getReadOnly())))) return false;
			if(!(getReadWrite() == c.getReadWrite()||(getReadWrite()!=null&&getReadWrite().equals(c.getReadWrite())))) return false;
			if(!(getObjAccUsePrj() == c.getObjAccUsePrj()||(getObjAccUsePrj()!=null&&getObjAccUsePrj().equals(c.getObjAccUsePrj())))) return false;
			return true;
		}
		return false;
	}


	public Integer getObjAccUsePrj() {
		return objAccUsePrj;
	}


	/**
	 * objAccUsePrj has no Cmp setter, so changing it never sets the sync type, even though isSame
	 * compares it.
	 */
	public void setObjAccUsePrj(Integer objAccUsePrj) {
		this.objAccUsePrj = objAccUsePrj;
	}

	
}
