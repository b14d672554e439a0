package com.talvalor.vo.custom;

/**
 * View of a cube with its MDX text, identified by schId, cbeId and vwId. Nothing here validates or
 * requires any field.
 */
public class CubeViewMdxVo {
	/** identifier field */
	private Integer schId;
	private Integer cbeId;
	private Integer vwId;
	private String vwName;
	private String vwDesc;
	private String vwMDX;

	/**
	 * Every field starts null.
	 */
	public CubeViewMdxVo(){
		schId = null;
		cbeId = null;
		vwId = null;
		vwName = null;
		vwDesc = null;
		vwMDX = null;
	}
	
	/**
	 * Arguments are stored in the given order without checks.
	 */
	public CubeViewMdxVo(
		java.lang.Integer schId,
		java.lang.Integer cbeId,
		java.lang.Integer vwId,
		java.lang.String vwName,
		java.lang.String vwDesc,
		java.lang.String vwMDX
	) {
		this.schId = schId;
		this.cbeId = cbeId;
		this.vwId = vwId;
		this.vwName = vwName;
		this.vwDesc = vwDesc;
		this.vwMDX = vwMDX;
	}

	/**
	 * @return Returns the cbeId.
	 */
	public Integer getCbeId() {
		return cbeId;
	}
	/**
	 * @param cbeId The cbeId to set.
	 */
	public void setCbeId(Integer cbeId) {
		this.cbeId = cbeId;
	}
	/**
	 * @return Returns the schId.
	 */
	public Integer getSchId() {
		return schId;
	}
	/**
	 * @param schId The schId to set.
	 */
	public void setSchId(Integer schId) {
		this.schId = schId;
	}
	/**
	 * @return Returns the vwDesc.
	 */
	public String getVwDesc() {
		return vwDesc;
	}
	/**
	 * @param vwDesc The vwDesc to set.
	 */
	public void setVwDesc(String vwDesc) {
		this.vwDesc = vwDesc;
	}
	/**
	 * @return Returns the vwMDX.
	 */
	public String getVwMDX() {
		return vwMDX;
	}
	/**
	 * @param vwMDX The vwMDX to set.
	 */
	public void setVwMDX(String vwMDX) {
		this.vwMDX = vwMDX;
	}
	/**
	 * @return Returns the vwName.
	 */
	public String getVwName() {
		return vwName;
	}
	/**
	 * @param vwName The vwName to set.
	 */
	public void setVwName(String vwName) {
		this.vwName = vwName;
	}
	/**
	 * @return Returns the vwId.
	 */
	public Integer getVwId() {
		return vwId;
	}
	/**
	 * @param vwId The vwId to set.
	 */
	public void setVwId(Integer vwId) {
		this.vwId = vwId;
	}
}
