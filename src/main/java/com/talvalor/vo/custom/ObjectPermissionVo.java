/*
 * Pairs an object id and type with an optional project id and two access flags. The flags are
 * Boolean objects that both constructors leave null, so each flag has three states: unset, true
 * and false.
 */
package com.talvalor.vo.custom;

public class ObjectPermissionVo {
	private Integer objtId;
	private Integer objType;
	private Boolean canRead;
	private Boolean canWrite;
	private Integer prjId;
	
	/**
	 * Leaves prjId null; use the three-argument constructor to set it at creation.
	 */
	public ObjectPermissionVo(Integer objtId, Integer objType){
		this.objtId = objtId;
		this.objType = objType;
		this.prjId = null;
		this.canRead = null;
		this.canWrite = null;
	}
	
	public ObjectPermissionVo(Integer objtId, Integer objType, Integer prjId){
		this.objtId = objtId;
		this.objType = objType;
		this.prjId = prjId;
		this.canRead = null;
		this.canWrite = null;
	}

	public Integer getObjtId() {
		return objtId;
	}

	public void setObjtId(Integer objtId) {
		this.objtId = objtId;
	}

	public Integer getObjType() {
		return objType;
	}

	public void setObjType(Integer objType) {
		this.objType = objType;
	}

	/**
	 * Returns null until set, so a caller must check for null before using the value as a boolean,
	 * because unboxing null throws NullPointerException.
	 */
	public Boolean getCanRead() {
		return canRead;
	}

	public void setCanRead(Boolean canRead) {
		this.canRead = canRead;
	}

	public Boolean getCanWrite() {
		return canWrite;
	}

	public void setCanWrite(Boolean canWrite) {
		this.canWrite = canWrite;
	}

	public Integer getPrjId() {
		return prjId;
	}

	public void setPrjId(Integer prjId) {
		this.prjId = prjId;
	}
	
}
