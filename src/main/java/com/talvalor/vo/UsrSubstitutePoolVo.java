/*
 * Carries three extra values beside its generated base class: pool name, poolGenerated value and
 * environment name. Each is held only in this class with a plain getter and setter.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractUsrSubstitutePoolVo;

public class UsrSubstitutePoolVo extends AbstractUsrSubstitutePoolVo {

	private static final long serialVersionUID = -249965447341089244L;
	
	private String poolName;
	private String poolGenerated;
	private String envName;
	
	public String getPoolName() {
		return poolName;
	}
	
	public void setPoolName(String poolName) {
		this.poolName = poolName;
	}
	
	public String getPoolGenerated() {
		return poolGenerated;
	}
	
	public void setPoolGenerated(String poolGenerated) {
		this.poolGenerated = poolGenerated;
	}
	
	public String getEnvName() {
		return envName;
	}
	
	public void setEnvName(String envName) {
		this.envName = envName;
	}
}
