/*
 * Value object for a remote application link, adding to its generated base one name-code string
 * that stays null until set.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractEnaObjRemoteAppVo;

public class EnaObjRemoteAppVo extends AbstractEnaObjRemoteAppVo {

	private static final long serialVersionUID = -1440426324340116838L;
	
	private String remAppNameCode = null;
	
	public EnaObjRemoteAppVo() {
	}
	
	public String getRemAppNameCode() {
		return remAppNameCode;
	}
	
	public void setRemAppNameCode(String remAppNameCode) {
		this.remAppNameCode = remAppNameCode;
	}
	
}
