/*
 * Notification pool value object that adds a pool name to the generated parent fields, plus
 * one-letter codes for the create, end, alert and overdue notification events.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractProNotPoolVo;

public class ProNotPoolVo extends AbstractProNotPoolVo {

	
	private static final long serialVersionUID = -1499966275437453514L;
	
	public static String  NOTIFICATION_EVENT_CREATE  = "C";
	public static String  NOTIFICATION_EVENT_END  = "E";
	public static String  NOTIFICATION_EVENT_ALERT  = "A";
	public static String  NOTIFICATION_EVENT_OVERDUE  = "O";

	private String poolName;
	
	/**
	 * @return the poolName
	 */
	public String getPoolName() {
		return poolName;
	}

	/**
	 * @param poolName the poolName to set
	 */
	public void setPoolName(String poolName) {
		this.poolName = poolName;
	}

}
