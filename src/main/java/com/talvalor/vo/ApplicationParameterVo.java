/*
 * Concrete value object that adds only a no-argument constructor and a fixed serialVersionUID to
 * AbstractApplicationParameterVo.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractApplicationParameterVo;

public class ApplicationParameterVo extends AbstractApplicationParameterVo {

   private static final long serialVersionUID = -4625614614531786705L;

	public ApplicationParameterVo() {
		super();
	}
}
