/*
 * Holds one parameter record as a value object: an environment id and parameter id as its key, a
 * name, label, description and type, a value in one of three typed slots (text, integer, date),
 * flags, and registration user, status and date. Each field has a plain setter that only assigns,
 * and a Cmp setter that assigns only when the value really differs and then calls the inherited
 * setEntitySyncType(3). A caller can fill fields through the plain setters and apply edits through
 * the Cmp setters, so the sync marker moves only on a real change. equals treats two objects as
 * equal by envId and parId alone, while isSame also compares the descriptive and value fields.
 */
package com.talvalor.vo.gen;

import java.util.Date;

/**
 * Declared abstract, so only subclasses are created; both comparison methods accept any subclass
 * instance through their instanceof test.
 */
public abstract class AbstractCustomParametersVo extends BasicVo {
	/**
	 * envId and parId together are the only fields equals compares.
	 */
	private Integer envId;
	private Integer parId;
	private String parName;
	private Integer prjId;
	private String parLabel;
	private String parDesc;
	private String parType;
	/**
	 * The value has three typed slots, text, integer and date; this class sets and compares each
	 * slot on its own, without regard to parType.
	 */
	private String parValStr;
	private Integer parValNum;
	private Date parValDte;
	/**
	 * The three registration fields are skipped by isSame, so two objects that differ only here
	 * still count as the same.
	 */
	private String regUser;
	private Integer regStatus;
	private Date regDate;
	private String parFlags;

	public Integer getEnvId() {
		return this.envId;
	}

	public void setEnvId(Integer val) {
		this.envId = val;
	}

	/**
	 * Change-tracking setter. With envId 4, passing 4 leaves both the field and the sync type
	 * alone, while passing 9 stores 9 and calls setEntitySyncType(3). Null to null is no change,
	 * but non-null to null is a change, because equals(null) returns false. Every other Cmp setter
	 * below follows the same steps.
	 */
	public void setEnvIdCmp(Integer nwVal) {
		if (this.envId != null) {
			if (!this.envId.equals(nwVal)) {
				this.envId = nwVal;
				setEntitySyncType(3);
			}
		} else if (nwVal != null) {
			this.envId = nwVal;
			setEntitySyncType(3);
		}
	}

	public Integer getParId() {
		return this.parId;
	}

	public void setParId(Integer val) {
		this.parId = val;
	}

	public void setParIdCmp(Integer nwVal) {
		if (this.parId != null) {
			if (!this.parId.equals(nwVal)) {
				this.parId = nwVal;
				setEntitySyncType(3);
			}
		} else if (nwVal != null) {
			this.parId = nwVal;
			setEntitySyncType(3);
		}
	}

	public String getParName() {
		return this.parName;
	}

	public void setParName(String val) {
		this.parName = val;
	}

	public void setParNameCmp(String nwVal) {
		if (this.parName != null) {
			if (!this.parName.equals(nwVal)) {
				this.parName = nwVal;
				setEntitySyncType(3);
			}
		} else if (nwVal != null) {
			this.parName = nwVal;
			setEntitySyncType(3);
		}
	}

	public Integer getPrjId() {
		return this.prjId;
	}

	public void setPrjId(Integer val) {
		this.prjId = val;
	}

	public void setPrjIdCmp(Integer nwVal) {
		if (this.prjId != null) {
			if (!this.prjId.equals(nwVal)) {
				this.prjId = nwVal;
				setEntitySyncType(3);
			}
		} else if (nwVal != null) {
			this.prjId = nwVal;
			setEntitySyncType(3);
		}
	}

	public String getParLabel() {
		return this.parLabel;
	}

	public void setParLabel(String val) {
		this.parLabel = val;
	}

	public void setParLabelCmp(String nwVal) {
		if (this.parLabel != null) {
			if (!this.parLabel.equals(nwVal)) {
				this.parLabel = nwVal;
				setEntitySyncType(3);
			}
		} else if (nwVal != null) {
			this.parLabel = nwVal;
			setEntitySyncType(3);
		}
	}

	public String getParDesc() {
		return this.parDesc;
	}

	public void setParDesc(String val) {
		this.parDesc = val;
	}

	public void setParDescCmp(String nwVal) {
		if (this.parDesc != null) {
			if (!this.parDesc.equals(nwVal)) {
				this.parDesc = nwVal;
				setEntitySyncType(3);
			}
		} else if (nwVal != null) {
			this.parDesc = nwVal;
			setEntitySyncType(3);
		}
	}

	public String getParType() {
		return this.parType;
	}

	public void setParType(String val) {
		this.parType = val;
	}

	public void setParTypeCmp(String nwVal) {
		if (this.parType != null) {
			if (!this.parType.equals(nwVal)) {
				this.parType = nwVal;
				setEntitySyncType(3);
			}
		} else if (nwVal != null) {
			this.parType = nwVal;
			setEntitySyncType(3);
		}
	}

	public String getParValStr() {
		return this.parValStr;
	}

	public void setParValStr(String val) {
		this.parValStr = val;
	}

	public void setParValStrCmp(String nwVal) {
		if (this.parValStr != null) {
			if (!this.parValStr.equals(nwVal)) {
				this.parValStr = nwVal;
				setEntitySyncType(3);
			}
		} else if (nwVal != null) {
			this.parValStr = nwVal;
			setEntitySyncType(3);
		}
	}

	public Integer getParValNum() {
		return this.parValNum;
	}

	public void setParValNum(Integer val) {
		this.parValNum = val;
	}

	public void setParValNumCmp(Integer nwVal) {
		if (this.parValNum != null) {
			if (!this.parValNum.equals(nwVal)) {
				this.parValNum = nwVal;
				setEntitySyncType(3);
			}
		} else if (nwVal != null) {
			this.parValNum = nwVal;
			setEntitySyncType(3);
		}
	}

	public Date getParValDte() {
		return this.parValDte;
	}

	public void setParValDte(Date val) {
		this.parValDte = val;
	}

	/**
	 * Date.equals compares millisecond instants, so a different Date object holding the same
	 * instant is not treated as a change.
	 */
	public void setParValDteCmp(Date nwVal) {
		if (this.parValDte != null) {
			if (!this.parValDte.equals(nwVal)) {
				this.parValDte = nwVal;
				setEntitySyncType(3);
			}
		} else if (nwVal != null) {
			this.parValDte = nwVal;
			setEntitySyncType(3);
		}
	}

	public String getRegUser() {
		return this.regUser;
	}

	public void setRegUser(String val) {
		this.regUser = val;
	}

	public void setRegUserCmp(String nwVal) {
		if (this.regUser != null) {
			if (!this.regUser.equals(nwVal)) {
				this.regUser = nwVal;
				setEntitySyncType(3);
			}
		} else if (nwVal != null) {
			this.regUser = nwVal;
			setEntitySyncType(3);
		}
	}

	/**
	 * Overrides a declaration from the supertype, so code typed against that supertype reads this
	 * field.
	 */
	@Override
	public Integer getRegStatus() {
		return this.regStatus;
	}

	public void setRegStatus(Integer val) {
		this.regStatus = val;
	}

	public void setRegStatusCmp(Integer nwVal) {
		if (this.regStatus != null) {
			if (!this.regStatus.equals(nwVal)) {
				this.regStatus = nwVal;
				setEntitySyncType(3);
			}
		} else if (nwVal != null) {
			this.regStatus = nwVal;
			setEntitySyncType(3);
		}
	}

	public Date getRegDate() {
		return this.regDate;
	}

	public void setRegDate(Date val) {
		this.regDate = val;
	}

	public void setRegDateCmp(Date nwVal) {
		if (this.regDate != null) {
			if (!this.regDate.equals(nwVal)) {
				this.regDate = nwVal;
				setEntitySyncType(3);
			}
		} else if (nwVal != null) {
			this.regDate = nwVal;
			setEntitySyncType(3);
		}
	}

	public String getParFlags() {
		return this.parFlags;
	}

	public void setParFlags(String val) {
		this.parFlags = val;
	}

	public void setParFlagsCmp(String nwVal) {
		if (this.parFlags != null) {
			if (!this.parFlags.equals(nwVal)) {
				this.parFlags = nwVal;
				setEntitySyncType(3);
			}
		} else if (nwVal != null) {
			this.parFlags = nwVal;
			setEntitySyncType(3);
		}
	}

	/**
	 * Equality by key only. The != test compares references, so two null values or the same object
	 * skip the check. Otherwise a null on this side, or values unequal by equals, return false.
	 * Example: parId 7 here and null on the other side gives 7 != null, then !7.equals(null),
	 * which returns false.
	 */
	@Override
	public boolean equals(Object o) {
		// A null or unrelated argument fails instanceof and reaches the final return false.
		if (o instanceof AbstractCustomParametersVo) {
			AbstractCustomParametersVo vo = (AbstractCustomParametersVo) o;

			if (getEnvId() != vo.getEnvId()) {
				if ((getEnvId() == null) || (!getEnvId().equals(vo.getEnvId())))
					return false;
			}

			if (getParId() != vo.getParId()) {
				if ((getParId() == null) || (!getParId().equals(vo.getParId())))
					return false;
			}

			return true;
		}
		return false;
	}

	@Override
	public boolean isSame(Object o) {
		if (o instanceof AbstractCustomParametersVo) {
			AbstractCustomParametersVo vo = (AbstractCustomParametersVo) o;

			if (getEnvId() != vo.getEnvId()) {
				if ((getEnvId() == null) || (!getEnvId().equals(vo.getEnvId())))
					return false;
			}

			if (getParId() != vo.getParId()) {
				if ((getParId() == null) || (!getParId().equals(vo.getParId())))
					return false;
			}

			if (getParName() != vo.getParName()) {
				if ((getParName() == null) || (!getParName().equals(vo.getParName())))
					return false;
			}

			if (getPrjId() != vo.getPrjId()) {
				if ((getPrjId() == null) || (!getPrjId().equals(vo.getPrjId())))
					return false;
			}

			if (getParLabel() != vo.getParLabel()) {
				if ((getParLabel() == null) || (!getParLabel().equals(vo.getParLabel())))
					return false;
			}

			if (getParDesc() != vo.getParDesc()) {
				if ((getParDesc() == null) || (!getParDesc().equals(vo.getParDesc())))
					return false;
			}

			if (getParType() != vo.getParType()) {
				if ((getParType() == null) || (!getParType().equals(vo.getParType())))
					return false;
			}

			if (getParValStr() != vo.getParValStr()) {
				if ((getParValStr() == null) || (!getParValStr().equals(vo.getParValStr())))
					return false;
			}

			if (getParValNum() != vo.getParValNum()) {
				if ((getParValNum() == null) || (!getParValNum().equals(vo.getParValNum())))
					return false;
			}

			if (getParValDte() != vo.getParValDte()) {
				if ((getParValDte() == null) || (!getParValDte().equals(vo.getParValDte())))
					return false;
			}

			// parFlags is the last field compared. regUser, regStatus and regDate are left out.
			if (getParFlags() != vo.getParFlags()) {
				if ((getParFlags() == null) || (!getParFlags().equals(vo.getParFlags())))
					return false;
			}

			return true;
		}
		return false;
	}
}
