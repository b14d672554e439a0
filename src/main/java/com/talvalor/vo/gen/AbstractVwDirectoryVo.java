/*
 * Holds a directory entry with vwDirId, vwDirName, vwDirParent, registration data and cubeId, as
 * an abstract value object built on BasicVo. Each field has a plain setter that only stores the
 * value, and a Cmp setter that calls setEntitySyncType(3) only when the value actually changes.
 * equals treats vwDirId alone as the identity, while isSame also compares name, parent and cubeId.
 * An equal pair can therefore still fail isSame.
 */
package com.talvalor.vo.gen;

import java.util.Date;

abstract public class AbstractVwDirectoryVo extends BasicVo {

	private Integer vwDirId;
	private String vwDirName;
	private Integer vwDirParent;
	private Date regDate;
	private String regUser;
	private Integer cubeId;

	public Integer getVwDirId() {
		return vwDirId;
	}
	public void setVwDirId(Integer value) {
		this.vwDirId = value;
	}

	/**
	 * Changes the id and marks the object only when the new value differs. Null to null and 5 to 5
	 * leave everything untouched, while 5 to null assigns null and marks the object.
	 */
	public void setVwDirIdCmp(Integer value){
		if(vwDirId != null){
			if (!vwDirId.equals(value)) {
				vwDirId = value;
				setEntitySyncType(3);
			}
		}else if (value != null){
			vwDirId = value;
			setEntitySyncType(3);
		}
	}
	public String getVwDirName() {
		return vwDirName;
	}
	public void setVwDirName(String value) {
		this.vwDirName = value;
	}

	public void setVwDirNameCmp(String value){
		if(vwDirName != null){
			if (!vwDirName.equals(value)) {
				vwDirName = value;
				setEntitySyncType(3);
			}
		}else if (value != null){
			vwDirName = value;
			setEntitySyncType(3);
		}
	}
	public Integer getVwDirParent() {
		return vwDirParent;
	}
	public void setVwDirParent(Integer value) {
		this.vwDirParent = value;
	}

	public void setVwDirParentCmp(Integer value){
		if(vwDirParent != null){
			if (!vwDirParent.equals(value)) {
				vwDirParent = value;
				setEntitySyncType(3);
			}
		}else if (value != null){
			vwDirParent = value;
			setEntitySyncType(3);
		}
	}
	public Date getRegDate() {
		return regDate;
	}
	public void setRegDate(Date value) {
		this.regDate = value;
	}

	/**
	 * Date.equals compares the instant, so passing a copy of the current regDate does not mark the
	 * object.
	 */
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
	public String getRegUser() {
		return regUser;
	}
	public void setRegUser(String value) {
		this.regUser = value;
	}

	public void setRegUserCmp(String value){
		if(regUser != null){
			if (!regUser.equals(value)) {
				regUser = value;
				setEntitySyncType(3);
			}
		}else if (value != null){
			regUser = value;
			setEntitySyncType(3);
		}
	}
	public Integer getCubeId() {
		return cubeId;
	}
	public void setCubeId(Integer value) {
		this.cubeId = value;
	}

	public void setCubeIdCmp(Integer value){
		if(cubeId != null){
			if (!cubeId.equals(value)) {
				cubeId = value;
				setEntitySyncType(3);
			}
		}else if (value != null){
			cubeId = value;
			setEntitySyncType(3);
		}
	}
	/**
	 * Decides only by vwDirId, so objects with id 5 named "A" and "B" are equal. Two objects whose
	 * ids are both null are also equal.
	 */
	public boolean equals(Object obj) {

		if (obj instanceof AbstractVwDirectoryVo) {
			AbstractVwDirectoryVo that = (AbstractVwDirectoryVo) obj;

			// For ids above 127, two boxed Integers with the same value are usually distinct
			// objects, so != is true, and the equals call then decides the result.
			if ( this.getVwDirId() != that.getVwDirId() && ( this.getVwDirId() == null || (this.getVwDirId() !=null && !this.getVwDirId().equals(that.getVwDirId())))){
				return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * Compares name, parent and cubeId on top of the id. regDate and regUser are never checked, so
	 * records that differ only in registration data still count as the same.
	 */
	public boolean isSame(Object that){
		if(that instanceof AbstractVwDirectoryVo){
			AbstractVwDirectoryVo vo = (AbstractVwDirectoryVo) that;

			if ( this.getVwDirId() != vo.getVwDirId() && ( this.getVwDirId() == null || (this.getVwDirId() !=null && !this.getVwDirId().equals(vo.getVwDirId())))){
				return false;
			}
			if ( this.getVwDirName() != vo.getVwDirName() && ( this.getVwDirName() == null || (this.getVwDirName() !=null && !this.getVwDirName().equals(vo.getVwDirName())))){
				return false;
			}
			if ( this.getVwDirParent() != vo.getVwDirParent() && ( this.getVwDirParent() == null || (this.getVwDirParent() !=null && !this.getVwDirParent().equals(vo.getVwDirParent())))){
				return false;
			}
			if ( this.getCubeId() != vo.getCubeId() && ( this.getCubeId() == null || (this.getCubeId() !=null && !this.getCubeId().equals(vo.getCubeId())))){
				return false;
			}

			return true;
		}
		return false;
	}
}
