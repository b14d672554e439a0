/*
 * Holds one navPropValue for a pair of vwId and navPropId, plus a regDate, as an abstract value
 * object built on BasicVo. Plain setters store values without side effects, and the Cmp setters
 * call setEntitySyncType(3) only on a real change. equals keys on vwId and navPropId, isSame also
 * compares navPropValue, and neither method looks at regDate.
 */
package com.talvalor.vo.gen;

import java.util.Date;

abstract public class AbstractVwPropertiesVo extends BasicVo {

	private Integer vwId;
	private Integer navPropId;
	private String navPropValue;
	private Date regDate;

	public Integer getVwId() {
		return vwId;
	}
	public void setVwId(Integer value) {
		this.vwId = value;
	}

	public void setVwIdCmp(Integer value){
		if(vwId != null){
			if (!vwId.equals(value)) {
				vwId = value;
				setEntitySyncType(3);
			}
		}else if (value != null){
			vwId = value;
			setEntitySyncType(3);
		}
	}
	public Integer getNavPropId() {
		return navPropId;
	}
	public void setNavPropId(Integer value) {
		this.navPropId = value;
	}

	public void setNavPropIdCmp(Integer value){
		if(navPropId != null){
			if (!navPropId.equals(value)) {
				navPropId = value;
				setEntitySyncType(3);
			}
		}else if (value != null){
			navPropId = value;
			setEntitySyncType(3);
		}
	}
	public String getNavPropValue() {
		return navPropValue;
	}
	public void setNavPropValue(String value) {
		this.navPropValue = value;
	}

	/**
	 * String.equals is case-sensitive, so changing "On" to "on" counts as a change and marks the
	 * object, while passing an equal string does not.
	 */
	public void setNavPropValueCmp(String value){
		if(navPropValue != null){
			if (!navPropValue.equals(value)) {
				navPropValue = value;
				setEntitySyncType(3);
			}
		}else if (value != null){
			navPropValue = value;
			setEntitySyncType(3);
		}
	}
	public Date getRegDate() {
		return regDate;
	}
	public void setRegDate(Date value) {
		this.regDate = value;
	}

	public void setRegDateCmp(Date value){
		if(regDate != null){
			if (!regDate.equals(value)) {
				regDate = value;
				setEntitySyncType(3);
			}
		}else if (value != null){
			regDate = value;
			setEntitySyncType(3);
		}
	}
	/**
	 * Uses the vwId and navPropId pair as the key. Both fields null on both sides counts as a
	 * match.
	 */
	public boolean equals(Object obj) {

		if (obj instanceof AbstractVwPropertiesVo) {
			AbstractVwPropertiesVo that = (AbstractVwPropertiesVo) obj;

			// A null this value facing a non-null that value returns false. Otherwise a difference
			// is only reported when equals also fails.
			if ( this.getVwId() != that.getVwId() && ( this.getVwId() == null || (this.getVwId() !=null && !this.getVwId().equals(that.getVwId())))){
				return false;
			}
			if ( this.getNavPropId() != that.getNavPropId() && ( this.getNavPropId() == null || (this.getNavPropId() !=null && !this.getNavPropId().equals(that.getNavPropId())))){
				return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * Also requires the same navPropValue, so objects with key (1, 2) holding "x" and "y" are
	 * equal but not the same.
	 */
	public boolean isSame(Object that){
		if(that instanceof AbstractVwPropertiesVo){
			AbstractVwPropertiesVo vo = (AbstractVwPropertiesVo) that;

			if ( this.getVwId() != vo.getVwId() && ( this.getVwId() == null || (this.getVwId() !=null && !this.getVwId().equals(vo.getVwId())))){
				return false;
			}
			if ( this.getNavPropId() != vo.getNavPropId() && ( this.getNavPropId() == null || (this.getNavPropId() !=null && !this.getNavPropId().equals(vo.getNavPropId())))){
				return false;
			}
			if ( this.getNavPropValue() != vo.getNavPropValue() && ( this.getNavPropValue() == null || (this.getNavPropValue() !=null && !this.getNavPropValue().equals(vo.getNavPropValue())))){
				return false;
			}

			return true;
		}
		return false;
	}
}
