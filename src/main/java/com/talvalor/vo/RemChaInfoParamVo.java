/*
 * Value object for one named connection parameter of a remote channel; the full constructor fills
 * the environment, channel id, parameter name and value through the base setters.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractRemChaInfoParamVo;

public class RemChaInfoParamVo extends AbstractRemChaInfoParamVo {
	
	private static final long serialVersionUID = 7376284666072817594L;

	public RemChaInfoParamVo() {}
	
	public RemChaInfoParamVo(Integer environmentId, Integer remChaId, String remChaInfoParIde, String remChaInfoParValue) {
		super();
		setEnvId(environmentId);
		setRemChaId(remChaId);
		setRemChaInfoParIde(remChaInfoParIde);
		setRemChaInfoParValue(remChaInfoParValue);
	}
	
}
