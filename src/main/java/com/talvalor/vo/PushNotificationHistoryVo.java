package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractPushNotificationHistoryVo;

/**
 * Value object class.
 */
public class PushNotificationHistoryVo extends AbstractPushNotificationHistoryVo{

	/** Serial version. */
	private static final long serialVersionUID = -413749700378947288L;
	
}
