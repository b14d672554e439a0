/*
 * Value object for an environment user, adding nothing to its generated base.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractEnvUserVo;

public class EnvUserVo extends AbstractEnvUserVo {

	private static final long serialVersionUID = -6988005545132420363L;
	
	public EnvUserVo() {
		super();
	}
	
}
