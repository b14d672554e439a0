/*
 * Holds one stored metadata value for a document: the key (environment, document, document type
 * and type-metadata ids), a value in one of three typed slots (string, number, date), and
 * registration user, status and date. Each field has a plain setter that only assigns and a Cmp
 * setter that assigns only when the value really differs, then passes 3 to setEntitySyncType
 * inherited from BasicVo. A caller can fill stored values with the plain setters and apply
 * incoming ones with the Cmp setters, so the sync type is touched only by genuine changes. equals
 * compares only the key, while isSame also compares the value slots.
 */
package com.talvalor.vo.gen;

import java.util.Date;

public abstract class AbstractDocMetadataVo extends BasicVo {
	/**
	 * envId and the next three fields form the key that both equals and isSame compare.
	 */
	private Integer envId;
	private Integer docId;
	private Integer docTypeId;
	private Integer docTypeMetadataId;
	/**
	 * Typed value slots for string, number and date values. isSame compares all three and equals
	 * compares none.
	 */
	private String docMetadataValueStr;
	private Double docMetadataValueNum;
	private Date docMetadataValueDte;
	/**
	 * Neither equals nor isSame reads the registration fields, so a change to them shows only
	 * through the sync type set by their Cmp setters.
	 */
	private String regUser;
	private Integer regStatus;
	private Date regDate;

	public Integer getEnvId() {
		return envId;
	}

	public void setEnvId(Integer envId) {
		this.envId = envId;
	}

	/**
	 * Null-aware change check. A non-null current value is replaced, even by null, whenever equals
	 * reports a difference, while a null current value takes only a non-null argument. Either
	 * replacement passes 3 to setEntitySyncType. For example, current 7 with argument 7 does
	 * nothing, and current 7 with argument null clears the field and flags it. Every Cmp setter
	 * below follows this pattern, and none of this class's setters puts the sync type back.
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

	public Integer getDocTypeId() {
		return docTypeId;
	}

	public void setDocTypeId(Integer docTypeId) {
		this.docTypeId = docTypeId;
	}

	public void setDocTypeIdCmp(Integer docTypeId) {
		if (this.docTypeId != null) {
			if (!this.docTypeId.equals(docTypeId)) {
				this.docTypeId = docTypeId;
				this.setEntitySyncType(3);
			}
		} else {
			if (docTypeId != null) {
				this.docTypeId = docTypeId;
				this.setEntitySyncType(3);
			}
		}
	}

	public Integer getDocTypeMetadataId() {
		return docTypeMetadataId;
	}

	public void setDocTypeMetadataId(Integer docTypeMetadataId) {
		this.docTypeMetadataId = docTypeMetadataId;
	}

	public void setDocTypeMetadataIdCmp(Integer docTypeMetadataId) {
		if (this.docTypeMetadataId != null) {
			if (!this.docTypeMetadataId.equals(docTypeMetadataId)) {
				this.docTypeMetadataId = docTypeMetadataId;
				this.setEntitySyncType(3);
			}
		} else {
			if (docTypeMetadataId != null) {
				this.docTypeMetadataId = docTypeMetadataId;
				this.setEntitySyncType(3);
			}
		}
	}

	public String getDocMetadataValueStr() {
		return docMetadataValueStr;
	}

	public void setDocMetadataValueStr(String docMetadataValueStr) {
		this.docMetadataValueStr = docMetadataValueStr;
	}

	public void setDocMetadataValueStrCmp(String docMetadataValueStr) {
		if (this.docMetadataValueStr != null) {
			if (!this.docMetadataValueStr.equals(docMetadataValueStr)) {
				this.docMetadataValueStr = docMetadataValueStr;
				this.setEntitySyncType(3);
			}
		} else {
			if (docMetadataValueStr != null) {
				this.docMetadataValueStr = docMetadataValueStr;
				this.setEntitySyncType(3);
			}
		}
	}

	public Double getDocMetadataValueNum() {
		return docMetadataValueNum;
	}

	public void setDocMetadataValueNum(Double docMetadataValueNum) {
		this.docMetadataValueNum = docMetadataValueNum;
	}

	/**
	 * Double.equals compares bit patterns, so replacing 0.0 with -0.0 counts as a change, while
	 * NaN over NaN does not.
	 */
	public void setDocMetadataValueNumCmp(Double docMetadataValueNum) {
		if (this.docMetadataValueNum != null) {
			if (!this.docMetadataValueNum.equals(docMetadataValueNum)) {
				this.docMetadataValueNum = docMetadataValueNum;
				this.setEntitySyncType(3);
			}
		} else {
			if (docMetadataValueNum != null) {
				this.docMetadataValueNum = docMetadataValueNum;
				this.setEntitySyncType(3);
			}
		}
	}

	public Date getDocMetadataValueDte() {
		return docMetadataValueDte;
	}

	public void setDocMetadataValueDte(Date docMetadataValueDte) {
		this.docMetadataValueDte = docMetadataValueDte;
	}

	/**
	 * Date.equals compares millisecond instants, so two distinct Date objects for the same moment
	 * leave the field and the sync type alone.
	 */
	public void setDocMetadataValueDteCmp(Date docMetadataValueDte) {
		if (this.docMetadataValueDte != null) {
			if (!this.docMetadataValueDte.equals(docMetadataValueDte)) {
				this.docMetadataValueDte = docMetadataValueDte;
				this.setEntitySyncType(3);
			}
		} else {
			if (docMetadataValueDte != null) {
				this.docMetadataValueDte = docMetadataValueDte;
				this.setEntitySyncType(3);
			}
		}
	}

	public String getRegUser() {
		return regUser;
	}

	public void setRegUser(String regUser) {
		this.regUser = regUser;
	}

	public void setRegUserCmp(String regUser) {
		if (this.regUser != null) {
			if (!this.regUser.equals(regUser)) {
				this.regUser = regUser;
				this.setEntitySyncType(3);
			}
		} else {
			if (regUser != null) {
				this.regUser = regUser;
				this.setEntitySyncType(3);
			}
		}
	}

	/**
	 * Overrides BasicVo's getRegStatus, so code holding this object as a BasicVo reads this field.
	 */
	@Override
	public Integer getRegStatus() {
		return regStatus;
	}

	public void setRegStatus(Integer regStatus) {
		this.regStatus = regStatus;
	}

	public void setRegStatusCmp(Integer regStatus) {
		if (this.regStatus != null) {
			if (!this.regStatus.equals(regStatus)) {
				this.regStatus = regStatus;
				this.setEntitySyncType(3);
			}
		} else {
			if (regStatus != null) {
				this.regStatus = regStatus;
				this.setEntitySyncType(3);
			}
		}
	}

	public Date getRegDate() {
		return regDate;
	}

	public void setRegDate(Date regDate) {
		this.regDate = regDate;
	}

	public void setRegDateCmp(Date regDate) {
		if (this.regDate != null) {
			if (!this.regDate.equals(regDate)) {
				this.regDate = regDate;
				this.setEntitySyncType(3);
			}
		} else {
			if (regDate != null) {
				this.regDate = regDate;
				this.setEntitySyncType(3);
			}
		}
	}

	/**
	 * Returns true only for an AbstractDocMetadataVo of any subclass whose four key fields each
	 * match, with null matching only null. Two rows with the same key but different values are
	 * therefore equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof AbstractDocMetadataVo) {
			AbstractDocMetadataVo vo = (AbstractDocMetadataVo) obj;
			// The reference test lets identical references, including null against null, pass.
			// Otherwise a null on this side fails, and a non-null side uses equals, so distinct
			// Integer objects both holding 1000 still match.
			if ((this.getEnvId() != vo.getEnvId()) && (this.getEnvId() == null || (this.getEnvId() != null && !this.getEnvId().equals(vo.getEnvId())))) {
				return false;
			}
			if ((this.getDocId() != vo.getDocId()) && (this.getDocId() == null || (this.getDocId() != null && !this.getDocId().equals(vo.getDocId())))) {
				return false;
			}
			if ((this.getDocTypeId() != vo.getDocTypeId()) && (this.getDocTypeId() == null || (this.getDocTypeId() != null && !this.getDocTypeId().equals(vo.getDocTypeId())))) {
				return false;
			}
			if ((this.getDocTypeMetadataId() != vo.getDocTypeMetadataId()) && (this.getDocTypeMetadataId() == null || (this.getDocTypeMetadataId() != null && !this.getDocTypeMetadataId().equals(vo.getDocTypeMetadataId())))) {
				return false;
			}

		} else {
			// A null obj also ends here, because instanceof is false for null.
			return false;
		}
		return true;
	}

	/**
	 * Same null-aware checks as equals, extended to the three value slots, so it reports whether
	 * both key and stored value match. regUser, regStatus and regDate are still ignored.
	 */
	@Override
	public boolean isSame(Object obj) {
		if (obj instanceof AbstractDocMetadataVo) {
			AbstractDocMetadataVo vo = (AbstractDocMetadataVo) obj;
			if ((this.getEnvId() != vo.getEnvId()) && (this.getEnvId() == null || (this.getEnvId() != null && !this.getEnvId().equals(vo.getEnvId())))) {
				return false;
			}
			if ((this.getDocId() != vo.getDocId()) && (this.getDocId() == null || (this.getDocId() != null && !this.getDocId().equals(vo.getDocId())))) {
				return false;
			}
			if ((this.getDocTypeId() != vo.getDocTypeId()) && (this.getDocTypeId() == null || (this.getDocTypeId() != null && !this.getDocTypeId().equals(vo.getDocTypeId())))) {
				return false;
			}
			if ((this.getDocTypeMetadataId() != vo.getDocTypeMetadataId()) && (this.getDocTypeMetadataId() == null || (this.getDocTypeMetadataId() != null && !this.getDocTypeMetadataId().equals(vo.getDocTypeMetadataId())))) {
				return false;
			}
			if ((this.getDocMetadataValueStr() != vo.getDocMetadataValueStr()) && (this.getDocMetadataValueStr() == null || (this.getDocMetadataValueStr() != null && !this.getDocMetadataValueStr().equals(vo.getDocMetadataValueStr())))) {
				return false;
			}
			if ((this.getDocMetadataValueNum() != vo.getDocMetadataValueNum()) && (this.getDocMetadataValueNum() == null || (this.getDocMetadataValueNum() != null && !this.getDocMetadataValueNum().equals(vo.getDocMetadataValueNum())))) {
				return false;
			}
			if ((this.getDocMetadataValueDte() != vo.getDocMetadataValueDte()) && (this.getDocMetadataValueDte() == null || (this.getDocMetadataValueDte() != null && !this.getDocMetadataValueDte().equals(vo.getDocMetadataValueDte())))) {
				return false;
			}

		} else {
			return false;
		}
		return true;
	}

}
