/*
 * Holds a composite key of environment id, object type, type id and number. Its value-based equals
 * and hashCode let it serve as a map or set key. All four fields take part in both methods, and
 * nulls are allowed.
 */
package com.talvalor.vo.custom;

import java.io.Serializable;

public class TmpObjNumberVo implements Serializable {
	private static final long serialVersionUID = 3554054399968375577L;
	private Integer envId;
	private String tmpObjType;
	private Integer tmpObjTypeId;
	private Integer tmpObjNumber;


	public Integer getEnvId() {
		return envId;
	}

	public void setEnvId(Integer envId) {
		this.envId = envId;
	}

	public Integer getTmpObjNumber() {
		return tmpObjNumber;
	}

	public void setTmpObjNumber(Integer tmpObjNumber) {
		this.tmpObjNumber = tmpObjNumber;
	}

	public String getTmpObjType() {
		return tmpObjType;
	}

	public void setTmpObjType(String tmpObjType) {
		this.tmpObjType = tmpObjType;
	}

	public Integer getTmpObjTypeId() {
		return tmpObjTypeId;
	}

	public void setTmpObjTypeId(Integer tmpObjTypeId) {
		this.tmpObjTypeId = tmpObjTypeId;
	}

	/**
	 * Standard 31-multiplier fold over the four fields, with null counting as 0. With every field
	 * null the result is 1, then 31, 961, 29791 and finally 923521.
	 */
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result	+ ((envId == null) ? 0 : envId.hashCode());
		result = prime * result + ((tmpObjNumber == null) ? 0 : tmpObjNumber.hashCode());
		result = prime * result + ((tmpObjType == null) ? 0	: tmpObjType.hashCode());
		result = prime * result + ((tmpObjTypeId == null) ? 0 : tmpObjTypeId.hashCode());
		return result;
	}

	/**
	 * Compares the same four fields as hashCode in the same null-aware way, so equal objects
	 * always hash alike. The getClass check means an instance of a subclass never equals an
	 * instance of this class.
	 */
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (obj.getClass() != getClass()) {
			return false;
		}
		final TmpObjNumberVo other = (TmpObjNumberVo) obj;
		if (this.envId == null) {
			if (other.envId != null) {
				return false;
			}
		} else if (!this.envId.equals(other.envId)) {
			return false;
		}
		if (this.tmpObjNumber == null) {
			if (other.tmpObjNumber != null) {
				return false;
			}
		} else if (!this.tmpObjNumber.equals(other.tmpObjNumber)) {
			return false;
		}
		if (this.tmpObjType == null) {
			if (other.tmpObjType != null) {
				return false;
			}
		} else if (!this.tmpObjType.equals(other.tmpObjType)) {
			return false;
		}
		if (this.tmpObjTypeId == null) {
			if (other.tmpObjTypeId != null) {
				return false;
			}
		} else if (!this.tmpObjTypeId.equals(other.tmpObjTypeId)) {
			return false;
		}
		return true;
	}
	
	

}
