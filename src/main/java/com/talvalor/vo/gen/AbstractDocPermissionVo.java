/*
 * Holds one permission entry on a document: environment, document and permission ids as the key,
 * plus a user login, a pool id and a permission type string. Each field pairs a plain setter with
 * a Cmp setter that stores a value and passes 3 to setEntitySyncType only when it differs under
 * null-aware equals. equals matches the three ids, and isSame also matches login, pool and type.
 */
package com.talvalor.vo.gen;

public abstract class AbstractDocPermissionVo extends BasicVo {
	/**
	 * envId, docId and docPerId are the three fields equals compares.
	 */
	private Integer envId;
	private Integer docId;
	private Integer docPerId;
	/**
	 * usrLogin and poolId are independent nullable fields. isSame counts null against a value as a
	 * difference for each of them.
	 */
	private String usrLogin;
	private Integer poolId;
	private String docPerType;

	public Integer getEnvId() {
		return envId;
	}

	public void setEnvId(Integer envId) {
		this.envId = envId;
	}

	/**
	 * Equal values and null over null change nothing. A differing argument, including null over a
	 * set value, is stored and passes 3 to setEntitySyncType, and the same holds for every Cmp
	 * setter below.
	 */
	public void setEnvIdCmp(Integer envId) {
		if (this.envId != null) {
			if (!this.envId.equals(envId)) {
				this.envId = envId;
				this.setEntitySyncType(3);
			}
		} else {
			if (envId != null) {
				this.envId = envId;
				this.setEntitySyncType(3);
			}
		}
	}

	public Integer getDocId() {
		return docId;
	}

	public void setDocId(Integer docId) {
		this.docId = docId;
	}

	public void setDocIdCmp(Integer docId) {
		if (this.docId != null) {
			if (!this.docId.equals(docId)) {
				this.docId = docId;
				this.setEntitySyncType(3);
			}
		} else {
			if (docId != null) {
				this.docId = docId;
				this.setEntitySyncType(3);
			}
		}
	}

	public Integer getDocPerId() {
		return docPerId;
	}

	public void setDocPerId(Integer docPerId) {
		this.docPerId = docPerId;
	}

	public void setDocPerIdCmp(Integer docPerId) {
		if (this.docPerId != null) {
			if (!this.docPerId.equals(docPerId)) {
				this.docPerId = docPerId;
				this.setEntitySyncType(3);
			}
		} else {
			if (docPerId != null) {
				this.docPerId = docPerId;
				this.setEntitySyncType(3);
			}
		}
	}

	public String getUsrLogin() {
		return usrLogin;
	}

	public void setUsrLogin(String usrLogin) {
		this.usrLogin = usrLogin;
	}

	/**
	 * String.equals is case-sensitive, so a login differing only in letter case is stored and
	 * flagged as a change.
	 */
	public void setUsrLoginCmp(String usrLogin) {
		if (this.usrLogin != null) {
			if (!this.usrLogin.equals(usrLogin)) {
				this.usrLogin = usrLogin;
				this.setEntitySyncType(3);
			}
		} else {
			if (usrLogin != null) {
				this.usrLogin = usrLogin;
				this.setEntitySyncType(3);
			}
		}
	}

	public Integer getPoolId() {
		return poolId;
	}

	public void setPoolId(Integer poolId) {
		this.poolId = poolId;
	}

	public void setPoolIdCmp(Integer poolId) {
		if (this.poolId != null) {
			if (!this.poolId.equals(poolId)) {
				this.poolId = poolId;
				this.setEntitySyncType(3);
			}
		} else {
			if (poolId != null) {
				this.poolId = poolId;
				this.setEntitySyncType(3);
			}
		}
	}

	public String getDocPerType() {
		return docPerType;
	}

	public void setDocPerType(String docPerType) {
		this.docPerType = docPerType;
	}

	public void setDocPerTypeCmp(String docPerType) {
		if (this.docPerType != null) {
			if (!this.docPerType.equals(docPerType)) {
				this.docPerType = docPerType;
				this.setEntitySyncType(3);
			}
		} else {
			if (docPerType != null) {
				this.docPerType = docPerType;
				this.setEntitySyncType(3);
			}
		}
	}

	/**
	 * Two permissions are equal when envId, docId and docPerId each match, with null matching only
	 * null. Differences in login, pool or type leave them equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof AbstractDocPermissionVo) {
			AbstractDocPermissionVo vo = (AbstractDocPermissionVo) obj;
			// Identical references pass. Otherwise a null here fails and a non-null value falls
			// back to equals, so boxed ids outside the Integer cache still compare by value.
			if ((this.getEnvId() != vo.getEnvId()) && (this.getEnvId() == null || (this.getEnvId() != null && !this.getEnvId().equals(vo.getEnvId())))) {
				return false;
			}
			if ((this.getDocId() != vo.getDocId()) && (this.getDocId() == null || (this.getDocId() != null && !this.getDocId().equals(vo.getDocId())))) {
				return false;
			}
			if ((this.getDocPerId() != vo.getDocPerId()) && (this.getDocPerId() == null || (this.getDocPerId() != null && !this.getDocPerId().equals(vo.getDocPerId())))) {
				return false;
			}

		} else {
			// Also reached for a null obj, since instanceof rejects null.
			return false;
		}
		return true;
	}

	/**
	 * Checks the key ids first and then login, pool id and type, returning false at the first
	 * mismatch.
	 */
	@Override
	public boolean isSame(Object obj) {
		if (obj instanceof AbstractDocPermissionVo) {
			AbstractDocPermissionVo vo = (AbstractDocPermissionVo) obj;
			if ((this.getEnvId() != vo.getEnvId()) && (this.getEnvId() == null || (this.getEnvId() != null && !this.getEnvId().equals(vo.getEnvId())))) {
				return false;
			}
			if ((this.getDocId() != vo.getDocId()) && (this.getDocId() == null || (this.getDocId() != null && !this.getDocId().equals(vo.getDocId())))) {
				return false;
			}
			if ((this.getDocPerId() != vo.getDocPerId()) && (this.getDocPerId() == null || (this.getDocPerId() != null && !this.getDocPerId().equals(vo.getDocPerId())))) {
				return false;
			}
			if ((this.getUsrLogin() != vo.getUsrLogin()) && (this.getUsrLogin() == null || (this.getUsrLogin() != null && !this.getUsrLogin().equals(vo.getUsrLogin())))) {
				return false;
			}
			if ((this.getPoolId() != vo.getPoolId()) && (this.getPoolId() == null || (this.getPoolId() != null && !this.getPoolId().equals(vo.getPoolId())))) {
				return false;
			}
			if ((this.getDocPerType() != vo.getDocPerType()) && (this.getDocPerType() == null || (this.getDocPerType() != null && !this.getDocPerType().equals(vo.getDocPerType())))) {
				return false;
			}

		} else {
			return false;
		}
		return true;
	}

}
