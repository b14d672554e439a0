/*
 * Value object for an environment profile that adds a collection of functionality links to its
 * generated base; the collection stays null until the setter provides one.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractEnvProfileVo;

import java.util.Collection;

public class EnvProfileVo extends AbstractEnvProfileVo {

	private static final long serialVersionUID = -556970662345620785L;
	
	private Collection<EnvPrfFunctionalityVo> functionalities;
	
	public EnvProfileVo() {
		super();
	}

	public Collection<EnvPrfFunctionalityVo> getFunctionalities() {
		return functionalities;
	}

	public void setFunctionalities(Collection<EnvPrfFunctionalityVo> functionalities) {
		this.functionalities = functionalities;
	}
	
}
