/*
 * Holds a comment record: envId and dshWidComId identify it, dshId, widId and dshPnlId are
 * references, and it also carries the dshWidComment text plus regUser and regDate. Plain setters
 * only assign. Cmp setters compare first and call the inherited setEntitySyncType(3) when the
 * stored value is replaced by a different one, including replacement by null. equals decides
 * identity on envId and dshWidComId alone, while isSame also compares the references and the
 * comment text.
 */
package com.talvalor.vo.gen;

public abstract class AbstractDshWidCommentVo extends BasicVo {
	private Integer envId;
	private Integer dshWidComId;
	private Integer dshId;
	private Integer widId;
	private String dshWidComment;
	private String regUser;
	private java.util.Date regDate;
	private Integer dshPnlId;

	public Integer getEnvId() {
		return envId;
	}

	public void setEnvId(Integer value) {
		this.envId = value;
	}
	public void setEnvIdCmp(Integer value) {
		if (this.envId != null) {
			if (!this.envId.equals(value)) {
				this.envId = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			this.envId = value;
			setEntitySyncType(3);
		}
	}

	public Integer getDshWidComId() {
		return dshWidComId;
	}

	public void setDshWidComId(Integer value) {
		this.dshWidComId = value;
	}
	/**
	 * A null stored dshWidComId counts as changed as soon as a non-null id is given. For example,
	 * null then 12 stores 12 and calls setEntitySyncType(3); a second call with 12 does nothing.
	 */
	public void setDshWidComIdCmp(Integer value) {
		if (this.dshWidComId != null) {
			if (!this.dshWidComId.equals(value)) {
				this.dshWidComId = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			this.dshWidComId = value;
			setEntitySyncType(3);
		}
	}

	public Integer getDshId() {
		return dshId;
	}

	public void setDshId(Integer value) {
		this.dshId = value;
	}
	public void setDshIdCmp(Integer value) {
		if (this.dshId != null) {
			if (!this.dshId.equals(value)) {
				this.dshId = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			this.dshId = value;
			setEntitySyncType(3);
		}
	}

	public Integer getWidId() {
		return widId;
	}

	public void setWidId(Integer value) {
		this.widId = value;
	}
	public void setWidIdCmp(Integer value) {
		if (this.widId != null) {
			if (!this.widId.equals(value)) {
				this.widId = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			this.widId = value;
			setEntitySyncType(3);
		}
	}

	public String getDshWidComment() {
		return dshWidComment;
	}

	public void setDshWidComment(String value) {
		this.dshWidComment = value;
	}
	/**
	 * An edited comment text flags a change only when it differs by String.equals, so resubmitting
	 * the identical text leaves the sync type alone.
	 */
	public void setDshWidCommentCmp(String value) {
		if (this.dshWidComment != null) {
			if (!this.dshWidComment.equals(value)) {
				this.dshWidComment = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			this.dshWidComment = value;
			setEntitySyncType(3);
		}
	}

	public String getRegUser() {
		return regUser;
	}

	public void setRegUser(String value) {
		this.regUser = value;
	}
	public void setRegUserCmp(String value) {
		if (this.regUser != null) {
			if (!this.regUser.equals(value)) {
				this.regUser = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			this.regUser = value;
			setEntitySyncType(3);
		}
	}

	public java.util.Date getRegDate() {
		return regDate;
	}

	public void setRegDate(java.util.Date value) {
		this.regDate = value;
	}
	/**
	 * A regDate replaced by another Date holding the same instant is not flagged; a switch to or
	 * from null is.
	 */
	public void setRegDateCmp(java.util.Date value) {
		if (this.regDate != null) {
			if (!this.regDate.equals(value)) {
				this.regDate = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			this.regDate = value;
			setEntitySyncType(3);
		}
	}

	public Integer getDshPnlId() {
		return dshPnlId;
	}

	public void setDshPnlId(Integer value) {
		this.dshPnlId = value;
	}
	public void setDshPnlIdCmp(Integer value) {
		if (this.dshPnlId != null) {
			if (!this.dshPnlId.equals(value)) {
				this.dshPnlId = value;
				setEntitySyncType(3);
			}
		} else if (value != null) {
			this.dshPnlId = value;
			setEntitySyncType(3);
		}
	}


   /**
    * Only envId and dshWidComId are compared. Two comments with envId 1 and dshWidComId 5 are
    * equal even when their text, dshId or widId differ; those differences are left to isSame.
    */
   public boolean equals(Object obj) {
       if (obj instanceof AbstractDshWidCommentVo) {
           AbstractDshWidCommentVo vo = (AbstractDshWidCommentVo)obj;
           if (getEnvId()!=vo.getEnvId() && (getEnvId() == null || (getEnvId() != null && ! getEnvId().equals(vo.getEnvId())))) {
               return false;
           }
           if (getDshWidComId()!=vo.getDshWidComId() && (getDshWidComId() == null || (getDshWidComId() != null && ! getDshWidComId().equals(vo.getDshWidComId())))) {
               return false;
           }
           return true;
       }
       return false;

   }

   /**
    * Extends equals with dshId, widId, dshWidComment and dshPnlId. regUser and regDate are not
    * compared, so records that differ only in who or when registered them still count as the same.
    */
   public boolean isSame(Object obj) {
       if (obj instanceof AbstractDshWidCommentVo) {
           AbstractDshWidCommentVo vo = (AbstractDshWidCommentVo)obj;
           if (getEnvId()!=vo.getEnvId() && (getEnvId() == null || (getEnvId() != null && ! getEnvId().equals(vo.getEnvId())))) {
               return false;
           }
           if (getDshWidComId()!=vo.getDshWidComId() && (getDshWidComId() == null || (getDshWidComId() != null && ! getDshWidComId().equals(vo.getDshWidComId())))) {
               return false;
           }
           if (getDshId()!=vo.getDshId() && (getDshId() == null || (getDshId() != null && ! getDshId().equals(vo.getDshId())))) {
               return false;
           }
           if (getWidId()!=vo.getWidId() && (getWidId() == null || (getWidId() != null && ! getWidId().equals(vo.getWidId())))) {
               return false;
           }
           // Comment text is compared exactly and case-sensitively, and a null text matches only
           // another null text.
           if (getDshWidComment()!=vo.getDshWidComment() && (getDshWidComment() == null || (getDshWidComment() != null && ! getDshWidComment().equals(vo.getDshWidComment())))) {
               return false;
           }
           if (getDshPnlId()!=vo.getDshPnlId() && (getDshPnlId() == null || (getDshPnlId() != null && ! getDshPnlId().equals(vo.getDshPnlId())))) {
               return false;
           }
           return true;
       }
       return false;

   }

}
