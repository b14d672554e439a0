/*
 * Holds a per-document statistics row: environment, document and statistic type as the key, plus a
 * display count. Plain setters only assign, while Cmp setters assign and pass 3 to
 * setEntitySyncType only when the null-aware comparison finds a difference. equals compares the
 * key, and isSame also compares the count.
 */
package com.talvalor.vo.gen;

public abstract class AbstractDocStatisticsVo extends BasicVo {
	private Integer envId;
	private Integer docId;
	private Integer docStaType;
	/**
	 * docDispCount is the only non-key field. equals ignores it and isSame compares it.
	 */
	private Integer docDispCount;

	public Integer getEnvId() {
		return envId;
	}

	public void setEnvId(Integer envId) {
		this.envId = envId;
	}

	/**
	 * Same change check as every Cmp setter here: null over null or an equal value does nothing,
	 * and any other argument is stored and flagged with 3.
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

	public Integer getDocStaType() {
		return docStaType;
	}

	public void setDocStaType(Integer docStaType) {
		this.docStaType = docStaType;
	}

	public void setDocStaTypeCmp(Integer docStaType) {
		if (this.docStaType != null) {
			if (!this.docStaType.equals(docStaType)) {
				this.docStaType = docStaType;
				this.setEntitySyncType(3);
			}
		} else {
			if (docStaType != null) {
				this.docStaType = docStaType;
				this.setEntitySyncType(3);
			}
		}
	}

	public Integer getDocDispCount() {
		return docDispCount;
	}

	public void setDocDispCount(Integer docDispCount) {
		this.docDispCount = docDispCount;
	}

	/**
	 * For example, current 4 with argument 5 stores 5 and flags 3. A later call with 5 again
	 * changes nothing, and a call with null clears the count and flags again.
	 */
	public void setDocDispCountCmp(Integer docDispCount) {
		if (this.docDispCount != null) {
			if (!this.docDispCount.equals(docDispCount)) {
				this.docDispCount = docDispCount;
				this.setEntitySyncType(3);
			}
		} else {
			if (docDispCount != null) {
				this.docDispCount = docDispCount;
				this.setEntitySyncType(3);
			}
		}
	}

	/**
	 * Equal when the object is an AbstractDocStatisticsVo whose envId, docId and docStaType each
	 * match, null only to null. Two rows differing only in count are equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof AbstractDocStatisticsVo) {
			AbstractDocStatisticsVo vo = (AbstractDocStatisticsVo) obj;
			// Identical references pass. A null here against a value fails, and a non-null value
			// is compared with equals.
			if ((this.getEnvId() != vo.getEnvId()) && (this.getEnvId() == null || (this.getEnvId() != null && !this.getEnvId().equals(vo.getEnvId())))) {
				return false;
			}
			if ((this.getDocId() != vo.getDocId()) && (this.getDocId() == null || (this.getDocId() != null && !this.getDocId().equals(vo.getDocId())))) {
				return false;
			}
			if ((this.getDocStaType() != vo.getDocStaType()) && (this.getDocStaType() == null || (this.getDocStaType() != null && !this.getDocStaType().equals(vo.getDocStaType())))) {
				return false;
			}

		} else {
			// A null obj also returns false here.
			return false;
		}
		return true;
	}

	/**
	 * Adds the display count to the key checks, so it detects whether a stored row's count differs
	 * from an incoming one.
	 */
	@Override
	public boolean isSame(Object obj) {
		if (obj instanceof AbstractDocStatisticsVo) {
			AbstractDocStatisticsVo vo = (AbstractDocStatisticsVo) obj;
			if ((this.getEnvId() != vo.getEnvId()) && (this.getEnvId() == null || (this.getEnvId() != null && !this.getEnvId().equals(vo.getEnvId())))) {
				return false;
			}
			if ((this.getDocId() != vo.getDocId()) && (this.getDocId() == null || (this.getDocId() != null && !this.getDocId().equals(vo.getDocId())))) {
				return false;
			}
			if ((this.getDocStaType() != vo.getDocStaType()) && (this.getDocStaType() == null || (this.getDocStaType() != null && !this.getDocStaType().equals(vo.getDocStaType())))) {
				return false;
			}
			if ((this.getDocDispCount() != vo.getDocDispCount()) && (this.getDocDispCount() == null || (this.getDocDispCount() != null && !this.getDocDispCount().equals(vo.getDocDispCount())))) {
				return false;
			}

		} else {
			return false;
		}
		return true;
	}

}
