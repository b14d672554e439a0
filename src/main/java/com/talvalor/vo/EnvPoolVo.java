/*
 * Environment pool value object, adding nothing to its generated base.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractEnvPoolVo;

public class EnvPoolVo extends AbstractEnvPoolVo{
	private static final long serialVersionUID = -8597270685747905911L;
	
	public EnvPoolVo() {
	}
}
