/*
 * Value object for an error notification sent by a scheduler. It adds the two notification type
 * codes and a PoolVo reference with plain accessors to its generated base.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractSchErrNotificationVo;

public class SchErrNotificationVo extends AbstractSchErrNotificationVo 
{
	//--------------------------------------------------------
	// Constants
	//--------------------------------------------------------	
	private static final long 			serialVersionUID	= -5335720577900547180L;
	
	/**
	 * Type codes compared with getSchErrNotType(), as SchBusClaActivityVo.getNotificationsFor does
	 * when it selects entries.
	 */
	public static final String 			NOTIFICATION_MESSAGE	= "M";
	public static final String 			NOTIFICATION_EMAIL	= "E";

	
	//--------------------------------------------------------
    // Instance variables
	//--------------------------------------------------------
    private PoolVo poolVo;

    //--------------------------------------------------------
    // Getters & Setters
    //--------------------------------------------------------	
    public PoolVo getPoolVo()
	{
		return poolVo;
	}

	public void setPoolVo(PoolVo poolVo)
	{
		this.poolVo = poolVo;
	}
}
