/*
 * Sends a push notification to the members of the pools named in POOLS and to the logins named in
 * USERS. TITLE, MESSAGE and URL supply the text and link, and each is empty when its parameter is
 * missing. Pools are resolved by name through PoolDAO and their members through UsrPoolDAO;
 * unknown pools are only logged. Nothing is looked up or sent unless push notifications are
 * enabled in Parameters. DAO and Dogma failures are wrapped in BusClassException.
 */
package com.talvalor.busClass;

import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.busClass.object.Parameter;
import com.talvalor.business.execution.NotificationService;
import com.talvalor.controller.ThreadData;
import com.talvalor.dao.PoolDAO;
import com.talvalor.dao.UsrPoolDAO;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.UsrPoolVo;
import com.st.db.dataAccess.DAOException;
import com.st.util.log.Log;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Bus class that send a notification to an user's mobile device.
 * 
 */
public class SendPushNotification extends ApiaAbstractClass {

	@Override
	protected void executeClass() throws BusClassException {
		try {
			Parameter poolNames = getParameter("POOLS");
			Parameter userLogins = getParameter("USERS");
			Parameter title = getParameter("TITLE");
			Parameter message = getParameter("MESSAGE");
			Parameter url = getParameter("URL");

			// A null value gives an empty array, so that list is simply skipped; "p1;p2" yields
			// two pool names.
			String[] poolsNameArray = poolNames.getValueAsString() != null ? poolNames.getValueAsString().split(";") : new String[] {};
			String[] usersLoginArray = userLogins.getValueAsString() != null ? userLogins.getValueAsString().split(";") : new String[] {};

			String t = title != null ? title.getValueAsString() : "";
			String m = message != null ? message.getValueAsString() : "";
			String u = url != null ? url.getValueAsString() : "";

			// Logins are not de-duplicated, so a user found in two pools, or also listed in USERS,
			// is added each time.
			Collection<String> logins = new ArrayList<String>();
			if (Parameters.PUSH_NOTIFICATIONS_ENABLED) {
				// Go through pool list received as parameter and get users.
				for (int i = 0; i < poolsNameArray.length; i++) {
					// Java's split keeps inner empty strings, so "a;;b" yields an empty name here,
					// which is skipped.
					if (!poolsNameArray[i].equals("")) {
						PoolDAO poolDAO = PoolDAO.getInstance();
						PoolVo poolVo = poolDAO.getPoolByName(getApiaConn(), poolsNameArray[i]);
						if (poolVo != null) {
							UsrPoolDAO usrPoolDAO = UsrPoolDAO.getInstance();
							Collection<UsrPoolVo> usersForPool = usrPoolDAO.getUsersForPool(getApiaConn(), poolVo.getPoolId());

							if (usersForPool != null && usersForPool.size() > 0) {
								for (UsrPoolVo usrPoolVo : usersForPool) {
									logins.add(usrPoolVo.getUsrLogin());
								}
							}
						} else {
							Log.debug("SendPushNotification : pool " + poolsNameArray[i] + " does not exsist.");
						}
					}
				}

				// Go through user list received as parameter and add to collection.
				for (int i = 0; i < usersLoginArray.length; i++) {
					if (!usersLoginArray[i].equals("")) {
						logins.add(usersLoginArray[i]);
					}
				}
				// The call is made even when no login was collected, and the current thread's user
				// id is passed along with it.
				NotificationService.getInstance().sendPushNotification(getApiaConn(), logins, t, m, u, ThreadData.getUserData().getUserId());
			}

		} catch (DAOException e) {
			throw new BusClassException(e);
		} catch (DogmaException e) {
			throw new BusClassException(e);
		}
	}
}
