/*
 * Holds an htmCde string keyed by envId, widId and htmCdePart, as an abstract value object built
 * on BasicVo. Plain setters only store values, while the Cmp setters call setEntitySyncType(3)
 * only when a value differs from the current one. equals compares the three key fields, and isSame
 * also compares htmCde.
 */
package com.talvalor.vo.gen;

abstract public class AbstractWidHtmlCodeVo extends BasicVo {

	/**
	 * envId has only a plain getter and setter, which sit at the end of the class. Setting it
	 * never calls setEntitySyncType, even though both equals and isSame compare it.
	 */
	private Integer envId;
	private Integer widId;
	private Integer htmCdePart;
	private String htmCde;

	public Integer getWidId() {
		return widId;
	}
	public void setWidId(Integer value) {
		this.widId = value;
	}

	public void setWidIdCmp(Integer value){
		if(widId != null){
			if (!widId.equals(value)) {
				widId = value;
				setEntitySyncType(3);
			}
		}else if (value != null){
			widId = value;
			setEntitySyncType(3);
		}
	}
	public Integer getHtmCdePart() {
		return htmCdePart;
	}
	public void setHtmCdePart(Integer value) {
		this.htmCdePart = value;
	}

	public void setHtmCdePartCmp(Integer value){
		if(htmCdePart != null){
			if (!htmCdePart.equals(value)) {
				htmCdePart = value;
				setEntitySyncType(3);
			}
		}else if (value != null){
			htmCdePart = value;
			setEntitySyncType(3);
		}
	}
	public String getHtmCde() {
		return htmCde;
	}
	public void setHtmCde(String value) {
		this.htmCde = value;
	}

	/**
	 * Calls String.equals on the whole text, so passing identical content, even as a separate
	 * String object, leaves the object unmarked.
	 */
	public void setHtmCdeCmp(String value){
		if(htmCde != null){
			if (!htmCde.equals(value)) {
				htmCde = value;
				setEntitySyncType(3);
			}
		}else if (value != null){
			htmCde = value;
			setEntitySyncType(3);
		}
	}
	/**
	 * Uses envId, widId and htmCdePart as the key, so two parts holding different htmCde text are
	 * still equal.
	 */
	public boolean equals(Object obj) {

		if (obj instanceof AbstractWidHtmlCodeVo) {
			AbstractWidHtmlCodeVo that = (AbstractWidHtmlCodeVo) obj;

			// The getters are null-safe here. When both envId values are null the check is
			// skipped, and when only one is null the method returns false.
			if ( this.getEnvId() != that.getEnvId() && ( this.getEnvId() == null || (this.getEnvId() !=null && !this.getEnvId().equals(that.getEnvId())))){
				return false;
			}
			if ( this.getWidId() != that.getWidId() && ( this.getWidId() == null || (this.getWidId() !=null && !this.getWidId().equals(that.getWidId())))){
				return false;
			}
			if ( this.getHtmCdePart() != that.getHtmCdePart() && ( this.getHtmCdePart() == null || (this.getHtmCdePart() !=null && !this.getHtmCdePart().equals(that.getHtmCdePart())))){
				return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * Adds htmCde to the three key checks. Objects with the same key and the texts "a" and "b" are
	 * equal but not the same.
	 */
	public boolean isSame(Object that){
		if(that instanceof AbstractWidHtmlCodeVo){
			AbstractWidHtmlCodeVo vo = (AbstractWidHtmlCodeVo) that;

			if ( this.getEnvId() != vo.getEnvId() && ( this.getEnvId() == null || (this.getEnvId() !=null && !this.getEnvId().equals(vo.getEnvId())))){
				return false;
			}
			if ( this.getWidId() != vo.getWidId() && ( this.getWidId() == null || (this.getWidId() !=null && !this.getWidId().equals(vo.getWidId())))){
				return false;
			}
			if ( this.getHtmCdePart() != vo.getHtmCdePart() && ( this.getHtmCdePart() == null || (this.getHtmCdePart() !=null && !this.getHtmCdePart().equals(vo.getHtmCdePart())))){
				return false;
			}
			if ( this.getHtmCde() != vo.getHtmCde() && ( this.getHtmCde() == null || (this.getHtmCde() !=null && !this.getHtmCde().equals(vo.getHtmCde())))){
				return false;
			}

			return true;
		}
		return false;
	}
	/**
	 * Read by equals and isSame above through this getter rather than through the field.
	 */
	public Integer getEnvId() {
		return envId;
	}
	public void setEnvId(Integer value) {
		this.envId = value;
	}
}
