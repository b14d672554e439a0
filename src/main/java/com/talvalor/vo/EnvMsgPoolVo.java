/*
 * Message pool entry carrying an environment name and message text, with a shortened text form.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractEnvMsgPoolVo;

public class EnvMsgPoolVo extends AbstractEnvMsgPoolVo {

	private static final long serialVersionUID = -6127293096219899955L;
	
	private String envName;
	private String message;
	
	public String getEnvName() {
		return envName;
	}
	public void setEnvName(String envName) {
		this.envName = envName;
	}
	
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	
	@Override
	public String toString() {
		return getMessage().length() > 50 ? getMessage().substring(0,50) + " [...]" : getMessage();
	}
	
}
