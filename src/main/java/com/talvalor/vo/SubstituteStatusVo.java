/*
 * Serializable pair of a status code and its display name. Both values are set by the constructor
 * and can be replaced through the setters. Neither is checked, so either may be null.
 */
package com.talvalor.vo;

import java.io.Serializable;

public class SubstituteStatusVo implements Serializable {
	private static final long serialVersionUID = 7770544315547161255L;
	
	private String status;
	private String statusName;
	
	
	public SubstituteStatusVo(String status, String statusName) {
		this.status = status;
		this.statusName = statusName;
	}
	
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getStatusName() {
		return statusName;
	}
	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}
	

}
