/*
 * Value object linking a profile to a functionality, adding nothing to its generated base.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractEnvPrfFunctionalityVo;

public class EnvPrfFunctionalityVo extends AbstractEnvPrfFunctionalityVo{

	private static final long serialVersionUID = -2349105057198092382L;
	
	
	public EnvPrfFunctionalityVo(){
		super();

	}
	
}
