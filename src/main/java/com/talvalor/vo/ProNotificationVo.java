/*
 * Notification settings value object for an environment and a recipient code, one of the NOTIFY_*
 * letters. The two-argument constructor marks it as not loaded, with fromDb false, while the
 * no-argument one keeps fromDb true.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractProNotificationVo;

public class ProNotificationVo extends AbstractProNotificationVo{
	private static final long serialVersionUID = 5537436870939380570L;

	public static final String NOTIFY_CREATE_USER  = "U";
	public static final String NOTIFY_POOL_CREATE_USER = "P";
	public static final String NOTIFY_ENTITY_CREATE_USER = "E";
	public static final String NOTIFY_USER_ACQ_TASK = "A";
	public static final String NOTIFY_POOL_ASIG_TASK = "T";
	
	public static final int NOTIFY_POOL_NO = -1;
	public static final int NOTIFY_POOL_YES = -2;
	public static final int NOTIFY_POOL_FATHER = -3;
	public static final int NOTIFY_POOL_ANCESTOR = -4;
	public static final int NOTIFY_POOL_X_LEVELS = 0;
	
	
	private boolean fromDb=true;
	
	public ProNotificationVo(String proNotTo, Integer envId){
		
		setEnvId(envId);
		setProNotTo(proNotTo);
		
		fromDb=false;
	}
	
	public ProNotificationVo(){
		
	}
	
	/**
	 * True only when every one of the four event settings (alert, create, end, overdue) is either
	 * null or NOTIFY_POOL_NO.
	 */
	public boolean isEmpty(){
		
		return (getProNotOnAlert() == null || getProNotOnAlert() == NOTIFY_POOL_NO)&& 
				(getProNotOnCreate() == null || getProNotOnCreate() == NOTIFY_POOL_NO) &&
					(getProNotOnEnd() == null || getProNotOnEnd() == NOTIFY_POOL_NO) &&
						(getProNotOnOverdue() == null || getProNotOnOverdue() == NOTIFY_POOL_NO);
	}

	public boolean isFromDb() {
		return fromDb;
	}

	public void setFromDb(boolean fromDb) {
		this.fromDb = fromDb;
	}

	
}
