/*
 * Plain holder of a business-class identifier, name and description, filled either field by field
 * through the setters or all at once through the three-argument constructor.
 */
package com.talvalor.vo.custom;

public class DshDataSrcVo {

	private Integer busClaId;
	private String busClaName;
	private String busClaDesc;
		
	/**
	 * The no-argument form leaves all three fields null, the same as Java's defaults, so callers
	 * must set each value before reading it.
	 */
	public DshDataSrcVo(){
		this.busClaId = null;
		this.busClaName = null;
		this.busClaDesc = null;
	}
	public DshDataSrcVo(Integer busClaId, String busClaName, String busClaDesc) {
		this.busClaId = busClaId;
		this.busClaName = busClaName;
		this.busClaDesc = busClaDesc;
		
	}
	
	//$GETTERS_SETTERS_BEGIN$
	public Integer getBusClaId() {
		return busClaId;
	}
	public void setBusClaId(Integer busClaId) {
		this.busClaId = busClaId;
	}
	
	public String getBusClaName() {
		return busClaName;
	}
	public void setBusClaName(String busClaName) {
		this.busClaName = busClaName;
	}
	
	public String getBusClaDesc() {
		return busClaDesc;
	}
	public void setBusClaDesc(String busClaDesc) {
		this.busClaDesc = busClaDesc;
	}
	//$GETTERS_SETTERS_END$
}
