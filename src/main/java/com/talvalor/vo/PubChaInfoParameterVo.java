/*
 * Parameter value object whose second constructor fills environment, parameter id, identifier,
 * value and share value in one call.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractPubChaInfoParameterVo;

/**
 * Value object class.
 */
public class PubChaInfoParameterVo extends AbstractPubChaInfoParameterVo{

	/** Serial version. */
	private static final long serialVersionUID = 6374809193416033473L;
	
	public PubChaInfoParameterVo() {
	}
	
	public PubChaInfoParameterVo(Integer envId, Integer parId, String ide, String value, String shareValue){
		setEnvId(envId);
		setPubChaInfoParIde(ide);
		setPubChaInfoParValue(value);
		setPubChaInfoParShareValue(shareValue);
		setPubChaInfParId(parId);
		// A null parameter id marks the entry with sync type 1; with a non-null id, the sync type
		// is not set here.
		if(parId == null)
			setEntitySyncType(1);
	}
}
