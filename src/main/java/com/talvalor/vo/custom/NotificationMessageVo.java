/*
 * Adds no members to NotificationVo; it only gives the type its own name and its own
 * serialVersionUID.
 */
package com.talvalor.vo.custom;

import com.talvalor.vo.NotificationVo;

public class NotificationMessageVo extends NotificationVo {
	
	private static final long serialVersionUID = 3621729567671378302L;
	
}
