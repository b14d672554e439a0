/*
 * Extends a business entity instance with an image path and builds itself by copying each listed
 * property out of an existing instance through its getters and the matching setters. The image
 * path is not taken from the source object, so it starts null and must be set separately after
 * construction.
 */
package com.talvalor.vo.custom;

import com.talvalor.vo.BusEntInstanceVo;

public class ExtBusEntInstanceVo extends BusEntInstanceVo {

	private static final long serialVersionUID = -5946294273887678240L;

	//$GETTERS_SETTERS_BEGIN$ Non-Transient Variables -------------------------
	private String imgPath;	
	//$GETTERS_SETTERS_END$
	
	public ExtBusEntInstanceVo(BusEntInstanceVo original) {
		// A null original throws NullPointerException at the first getter call. Any property not
		// named in this list keeps whatever the parent's no-argument constructor gives it, so a
		// property added to the parent is carried over only once it is added here as well.
		this.setEnvId(original.getEnvId());
		this.setBusEntInstId(original.getBusEntInstId());
		this.setBusEntId(original.getBusEntId());
		this.setBusEntInstNamePos(original.getBusEntInstNamePos());
		this.setBusEntInstNameNum(original.getBusEntInstNameNum());
		this.setBusEntInstNamePre(original.getBusEntInstNamePre());
		this.setBusEntInstCreateUser(original.getBusEntInstCreateUser());
		this.setBusEntInstCreateData(original.getBusEntInstCreateData());
		this.setEntStaId(original.getEntStaId());
		this.setAttValue1(original.getAttValue1());
		this.setAttValue2(original.getAttValue2());
		this.setAttValue3(original.getAttValue3());
		this.setAttValue4(original.getAttValue4());
		this.setAttValue5(original.getAttValue5());
		this.setAttValueNum1(original.getAttValueNum1());
		this.setAttValueNum2(original.getAttValueNum2());
		this.setAttValueNum3(original.getAttValueNum3());
		this.setAttValueDte1(original.getAttValueDte1());
		this.setAttValueDte2(original.getAttValueDte2());
		this.setAttValueDte3(original.getAttValueDte3());
		this.setAttValueCmb(original.getAttValueCmb());
		this.setRegUser(original.getRegUser());
		this.setRegStatus(original.getRegStatus());
		this.setRegDate(original.getRegDate());
		this.setAttValue6(original.getAttValue6());
		this.setAttValue7(original.getAttValue7());
		this.setAttValue8(original.getAttValue8());
		this.setAttValue9(original.getAttValue9());
		this.setAttValue10(original.getAttValue10());
		this.setAttValueNum4(original.getAttValueNum4());
		this.setAttValueNum5(original.getAttValueNum5());
		this.setAttValueNum6(original.getAttValueNum6());
		this.setAttValueNum7(original.getAttValueNum7());
		this.setAttValueNum8(original.getAttValueNum8());
		this.setAttValueDte4(original.getAttValueDte4());
		this.setAttValueDte5(original.getAttValueDte5());
		this.setAttValueDte6(original.getAttValueDte6());
	}

	public String getImgPath() { return imgPath; }
	public void setImgPath(String imgPath) { this.imgPath = imgPath; }
}
