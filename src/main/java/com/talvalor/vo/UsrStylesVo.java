/*
 * Adds to its generated base class an environment name, held only here with a plain getter and
 * setter.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractUsrStylesVo;

public class UsrStylesVo extends AbstractUsrStylesVo {

	private static final long serialVersionUID = -5782496854953800429L;

	private String envName;

	public void setEnvName(String envName) {
		this.envName = envName;
	}

	public String getEnvName() {
		return envName;
	}
	
}
