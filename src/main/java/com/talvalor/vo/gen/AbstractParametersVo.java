/*
 * Represents one parameter entry as a string parameterId with its string parameterValue plus
 * registration data, built on BasicVo. Cmp setters write and call setEntitySyncType(3) only when
 * the value differs from what is stored. Plain setters always write without marking. Equality
 * rests on parameterId alone, and isSame also requires the value to match.
 */
package com.talvalor.vo.gen;

import java.util.Date;

public abstract class AbstractParametersVo extends BasicVo {
	private String parameterId;
	private String parameterValue;
	private String regUser;
	private Integer regStatus;
	private Date regDate;

	public String getParameterId() {
		return parameterId;
	}

	public void setParameterId(String pParameterId) {
		this.parameterId = pParameterId;
	}

	/**
	 * Changing the id here marks the record like any other field, and afterwards equals matches by
	 * the new id. A null id set to a non-null one stores and marks it. A non-null id set to null
	 * stores null and marks it.
	 */
	public void setParameterIdCmp(String pParameterId) {
		if (this.parameterId!=null) {
			if (!this.parameterId.equals(pParameterId)) {
				this.parameterId = pParameterId;
				setEntitySyncType(3);
			}
		} else {
			if (pParameterId != null) {
				this.parameterId = pParameterId;
				setEntitySyncType(3);
			}
		}
	}

	public String getParameterValue() {
		return parameterValue;
	}

	public void setParameterValue(String pParameterValue) {
		this.parameterValue = pParameterValue;
	}

	/**
	 * Comparison is exact and case-sensitive through String.equals. A null and any non-null value
	 * count as different in either direction.
	 */
	public void setParameterValueCmp(String pParameterValue) {
		if (this.parameterValue!=null) {
			if (!this.parameterValue.equals(pParameterValue)) {
				this.parameterValue = pParameterValue;
				setEntitySyncType(3);
			}
		} else {
			if (pParameterValue != null) {
				this.parameterValue = pParameterValue;
				setEntitySyncType(3);
			}
		}
	}

	public String getRegUser() {
		return regUser;
	}

	public void setRegUser(String pRegUser) {
		this.regUser = pRegUser;
	}

	public void setRegUserCmp(String pRegUser) {
		if (this.regUser!=null) {
			if (!this.regUser.equals(pRegUser)) {
				this.regUser = pRegUser;
				setEntitySyncType(3);
			}
		} else {
			if (pRegUser != null) {
				this.regUser = pRegUser;
				setEntitySyncType(3);
			}
		}
	}

	public Integer getRegStatus() {
		return regStatus;
	}

	public void setRegStatus(Integer pRegStatus) {
		this.regStatus = pRegStatus;
	}

	public void setRegStatusCmp(Integer pRegStatus) {
		if (this.regStatus!=null) {
			if (!this.regStatus.equals(pRegStatus)) {
				this.regStatus = pRegStatus;
				setEntitySyncType(3);
			}
		} else {
			if (pRegStatus != null) {
				this.regStatus = pRegStatus;
				setEntitySyncType(3);
			}
		}
	}

	public Date getRegDate() {
		return regDate;
	}

	public void setRegDate(Date pRegDate) {
		this.regDate = pRegDate;
	}

	public void setRegDateCmp(Date pRegDate) {
		if (this.regDate!=null) {
			if (!this.regDate.equals(pRegDate)) {
				this.regDate = pRegDate;
				setEntitySyncType(3);
			}
		} else {
			if (pRegDate != null) {
				this.regDate = pRegDate;
				setEntitySyncType(3);
			}
		}
	}

	/**
	 * Only parameterId is compared, so two entries with the same id but different values are
	 * equal. Two null ids also count as equal, because the reference test lets them pass.
	 */
	public boolean equals(Object pObj) {
		if (pObj instanceof AbstractParametersVo) {
			AbstractParametersVo lVo = (AbstractParametersVo) pObj;

			if (this.getParameterId() != lVo.getParameterId() && (this.getParameterId() == null || this.getParameterId() != null && !this.getParameterId().equals(lVo.getParameterId()))) {
				return false;	
			}


			return true;
		} else {
			return false;
		}
	}

	/**
	 * Adds parameterValue to the id check. An entry whose value changed is therefore equal to its
	 * older copy but not the same, while the registration fields are ignored.
	 */
	public boolean isSame(Object pObj) {
		if (pObj instanceof AbstractParametersVo) {
			AbstractParametersVo lVo = (AbstractParametersVo) pObj;

			if (this.getParameterId() != lVo.getParameterId() && (this.getParameterId() == null || this.getParameterId() != null && !this.getParameterId().equals(lVo.getParameterId()))) {
				return false;	
			}

			if (this.getParameterValue() != lVo.getParameterValue() && (this.getParameterValue() == null || this.getParameterValue() != null && !this.getParameterValue().equals(lVo.getParameterValue()))) {
				return false;	
			}


			return true;
		} else {
			return false;
		}
	}


}
