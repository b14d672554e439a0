/*
 * Value object that adds to its generated base a list of remote application links, filled item by
 * item or replaced whole.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractEnableObjectVo;

import java.util.ArrayList;
import java.util.Collection;

public class EnableObjectVo extends AbstractEnableObjectVo {

	private static final long serialVersionUID = 4002084572670453346L;
	
	private Collection<EnaObjRemoteAppVo> colEnableObjRemoteAppVo = new ArrayList<EnaObjRemoteAppVo>();
	
	public EnableObjectVo() {
	}
	
	public Collection<EnaObjRemoteAppVo> getColEnableObjRemoteAppVo() {
		return colEnableObjRemoteAppVo;
	}
	
	public void setColEnableObjRemoteAppVo(Collection<EnaObjRemoteAppVo> obj) {
		this.colEnableObjRemoteAppVo = obj;
	}
	
	/**
	 * Appends to whatever collection the setter last installed, or to the initial empty ArrayList.
	 */
	public void addEnableObjRemoteAppVo(EnaObjRemoteAppVo o) {
		this.colEnableObjRemoteAppVo.add(o);
	}
	
}
