/*
 * Describes one metadata field defined for a document type: the document-type id and type-metadata
 * id as key, plus name, type, required flag text, title, display order and registration user,
 * status and date. Plain setters assign directly, while Cmp setters assign and pass 3 to
 * setEntitySyncType only when the null-aware comparison finds a change. equals compares the two
 * ids. isSame compares the ids and the descriptive fields but not the registration fields.
 */
package com.talvalor.vo.gen;

import java.util.Date;

public abstract class AbstractDocTypeMetadataVo extends BasicVo {
	/**
	 * docTypeId and docTypeMetadataId, declared further down, form the key that equals compares.
	 */
	private Integer docTypeId;
	private String docTypeMetadataName;
	private String docTypeMetadataType;
	/**
	 * Kept as a String, so the Cmp setter and isSame compare its exact text, and different
	 * spellings of the same flag count as different.
	 */
	private String docTypeMetadataRequired;
	private String regUser;
	private Integer regStatus;
	private Date regDate;
	private String docTypeMetadataTitle;
	private Integer docTypeMetadataId;
	/**
	 * An Integer compared by value in its Cmp setter and isSame, so reordering fields makes isSame
	 * return false for each entry whose order changed.
	 */
	private Integer docTypeMetadataOrder;

	public Integer getDocTypeId() {
		return docTypeId;
	}

	public void setDocTypeId(Integer docTypeId) {
		this.docTypeId = docTypeId;
	}

	/**
	 * A differing argument, including null over a set value, is stored and passes 3 to
	 * setEntitySyncType. An equal argument, or null over null, leaves field and sync type
	 * unchanged. Every Cmp setter below repeats this.
	 */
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

	public String getDocTypeMetadataName() {
		return docTypeMetadataName;
	}

	public void setDocTypeMetadataName(String docTypeMetadataName) {
		this.docTypeMetadataName = docTypeMetadataName;
	}

	/**
	 * For example, current name "a" with argument "a" does nothing, while argument "b" stores it
	 * and flags the sync type.
	 */
	public void setDocTypeMetadataNameCmp(String docTypeMetadataName) {
		if (this.docTypeMetadataName != null) {
			if (!this.docTypeMetadataName.equals(docTypeMetadataName)) {
				this.docTypeMetadataName = docTypeMetadataName;
				this.setEntitySyncType(3);
			}
		} else {
			if (docTypeMetadataName != null) {
				this.docTypeMetadataName = docTypeMetadataName;
				this.setEntitySyncType(3);
			}
		}
	}

	public String getDocTypeMetadataType() {
		return docTypeMetadataType;
	}

	public void setDocTypeMetadataType(String docTypeMetadataType) {
		this.docTypeMetadataType = docTypeMetadataType;
	}

	public void setDocTypeMetadataTypeCmp(String docTypeMetadataType) {
		if (this.docTypeMetadataType != null) {
			if (!this.docTypeMetadataType.equals(docTypeMetadataType)) {
				this.docTypeMetadataType = docTypeMetadataType;
				this.setEntitySyncType(3);
			}
		} else {
			if (docTypeMetadataType != null) {
				this.docTypeMetadataType = docTypeMetadataType;
				this.setEntitySyncType(3);
			}
		}
	}

	public String getDocTypeMetadataRequired() {
		return docTypeMetadataRequired;
	}

	public void setDocTypeMetadataRequired(String docTypeMetadataRequired) {
		this.docTypeMetadataRequired = docTypeMetadataRequired;
	}

	public void setDocTypeMetadataRequiredCmp(String docTypeMetadataRequired) {
		if (this.docTypeMetadataRequired != null) {
			if (!this.docTypeMetadataRequired.equals(docTypeMetadataRequired)) {
				this.docTypeMetadataRequired = docTypeMetadataRequired;
				this.setEntitySyncType(3);
			}
		} else {
			if (docTypeMetadataRequired != null) {
				this.docTypeMetadataRequired = docTypeMetadataRequired;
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
	 * Overrides BasicVo's getRegStatus, so BasicVo-typed callers read this field.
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

	/**
	 * Date.equals compares millisecond instants, so a new Date object for the same moment is not
	 * treated as a change.
	 */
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

	public String getDocTypeMetadataTitle() {
		return docTypeMetadataTitle;
	}

	public void setDocTypeMetadataTitle(String docTypeMetadataTitle) {
		this.docTypeMetadataTitle = docTypeMetadataTitle;
	}

	public void setDocTypeMetadataTitleCmp(String docTypeMetadataTitle) {
		if (this.docTypeMetadataTitle != null) {
			if (!this.docTypeMetadataTitle.equals(docTypeMetadataTitle)) {
				this.docTypeMetadataTitle = docTypeMetadataTitle;
				this.setEntitySyncType(3);
			}
		} else {
			if (docTypeMetadataTitle != null) {
				this.docTypeMetadataTitle = docTypeMetadataTitle;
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

	/**
	 * The key id has a Cmp setter like any other field, so changing it on an existing object flags
	 * the sync type too.
	 */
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

	public Integer getDocTypeMetadataOrder() {
		return docTypeMetadataOrder;
	}

	public void setDocTypeMetadataOrder(Integer docTypeMetadataOrder) {
		this.docTypeMetadataOrder = docTypeMetadataOrder;
	}

	public void setDocTypeMetadataOrderCmp(Integer docTypeMetadataOrder) {
		if (this.docTypeMetadataOrder != null) {
			if (!this.docTypeMetadataOrder.equals(docTypeMetadataOrder)) {
				this.docTypeMetadataOrder = docTypeMetadataOrder;
				this.setEntitySyncType(3);
			}
		} else {
			if (docTypeMetadataOrder != null) {
				this.docTypeMetadataOrder = docTypeMetadataOrder;
				this.setEntitySyncType(3);
			}
		}
	}

	/**
	 * Returns true for any AbstractDocTypeMetadataVo whose docTypeId and docTypeMetadataId both
	 * match, null only to null. Name, title, order and the rest may differ.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof AbstractDocTypeMetadataVo) {
			AbstractDocTypeMetadataVo vo = (AbstractDocTypeMetadataVo) obj;
			// Identical references, including both null, pass. A null here against a value fails,
			// and otherwise equals decides, so separate Integer objects with the same value match.
			if ((this.getDocTypeId() != vo.getDocTypeId()) && (this.getDocTypeId() == null || (this.getDocTypeId() != null && !this.getDocTypeId().equals(vo.getDocTypeId())))) {
				return false;
			}
			if ((this.getDocTypeMetadataId() != vo.getDocTypeMetadataId()) && (this.getDocTypeMetadataId() == null || (this.getDocTypeMetadataId() != null && !this.getDocTypeMetadataId().equals(vo.getDocTypeMetadataId())))) {
				return false;
			}

		} else {
			// Also the result for a null obj, because instanceof is false for null.
			return false;
		}
		return true;
	}

	/**
	 * Compares docTypeId, then name, type, required, title, the metadata id and order, returning
	 * false at the first mismatch. regUser, regStatus and regDate are not checked.
	 */
	@Override
	public boolean isSame(Object obj) {
		if (obj instanceof AbstractDocTypeMetadataVo) {
			AbstractDocTypeMetadataVo vo = (AbstractDocTypeMetadataVo) obj;
			if ((this.getDocTypeId() != vo.getDocTypeId()) && (this.getDocTypeId() == null || (this.getDocTypeId() != null && !this.getDocTypeId().equals(vo.getDocTypeId())))) {
				return false;
			}
			if ((this.getDocTypeMetadataName() != vo.getDocTypeMetadataName()) && (this.getDocTypeMetadataName() == null || (this.getDocTypeMetadataName() != null && !this.getDocTypeMetadataName().equals(vo.getDocTypeMetadataName())))) {
				return false;
			}
			if ((this.getDocTypeMetadataType() != vo.getDocTypeMetadataType()) && (this.getDocTypeMetadataType() == null || (this.getDocTypeMetadataType() != null && !this.getDocTypeMetadataType().equals(vo.getDocTypeMetadataType())))) {
				return false;
			}
			if ((this.getDocTypeMetadataRequired() != vo.getDocTypeMetadataRequired()) && (this.getDocTypeMetadataRequired() == null || (this.getDocTypeMetadataRequired() != null && !this.getDocTypeMetadataRequired().equals(vo.getDocTypeMetadataRequired())))) {
				return false;
			}
			if ((this.getDocTypeMetadataTitle() != vo.getDocTypeMetadataTitle()) && (this.getDocTypeMetadataTitle() == null || (this.getDocTypeMetadataTitle() != null && !this.getDocTypeMetadataTitle().equals(vo.getDocTypeMetadataTitle())))) {
				return false;
			}
			// The key id is checked after the descriptive fields. Order changes only which check
			// fails first, not the result.
			if ((this.getDocTypeMetadataId() != vo.getDocTypeMetadataId()) && (this.getDocTypeMetadataId() == null || (this.getDocTypeMetadataId() != null && !this.getDocTypeMetadataId().equals(vo.getDocTypeMetadataId())))) {
				return false;
			}
			if ((this.getDocTypeMetadataOrder() != vo.getDocTypeMetadataOrder()) && (this.getDocTypeMetadataOrder() == null || (this.getDocTypeMetadataOrder() != null && !this.getDocTypeMetadataOrder().equals(vo.getDocTypeMetadataOrder())))) {
				return false;
			}

		} else {
			return false;
		}
		return true;
	}

}
