/*
 * Exposes the inherited AbstractUsrPushNotificationDAO behaviour through one eagerly created
 * shared instance; the private constructor prevents any other instance.
 */
package com.talvalor.dao;

import com.talvalor.dao.gen.AbstractUsrPushNotificationDAO;

public class UsrPushNotificationDAO extends AbstractUsrPushNotificationDAO {

	private static final UsrPushNotificationDAO instance = new UsrPushNotificationDAO();

	private UsrPushNotificationDAO() {
		super();
	}

	public static UsrPushNotificationDAO getInstance() {
		return instance;
	}

}
