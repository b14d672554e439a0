/*
 * Sends one message to a set of pools through one of three channels: a chat broadcast, an email to
 * the pools' users, or a stored notification linked to each pool. executeClass is empty, so the
 * work only happens when these methods are called directly. Each method rethrows its failures as
 * BusClassException. sendNotificationMsg saves the notification first, and then
 * syncNotificationPools writes one pool link per pool id using that same object.
 */
package com.talvalor.busClass;

import com.tortezo.chat.ApiaChatAgentFace;
import com.talvalor.Parameters;
import com.talvalor.dao.NotPoolDAO;
import com.talvalor.dao.NotificationDAO;
import com.talvalor.dao.PoolDAO;
import com.talvalor.dao.UserDAO;
import com.talvalor.vo.NotPoolVo;
import com.talvalor.vo.NotificationVo;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.UserVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.email.EmailData;
import com.st.util.email.EmailQueueSender;
import com.st.util.email.EmailSender;

import java.util.ArrayList;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.Set;

public class HelperNotificationClass extends ApiaAbstractClass {

	public static final String NOTIFICATION_EVENT_OVERDUE = "O";
	public static final String NOTIFICATION_EVENT_ALERT = "A";

	/**
	 * Running this as a business class has no effect.
	 */
	protected void executeClass() throws BusClassException {
		
	}
	
	
	/**
	 * Envia un mensaje vía chat a un grupo de pools.
	 */
	public void sendChatMsg(DBConnection dbc, Integer envId, String userId,
			final Set<Integer> poolIds, String message) throws BusClassException {
		try {
			Collection<String> poolsNotGenerated = new ArrayList<String>();
			Collection<String> poolsGenerated = new ArrayList<String>();
			// Each pool is fetched and sorted into one of two name lists by whether
			// getPoolGenerated() equals "1". An empty set broadcasts with two empty arrays.
			for (Integer poolId : poolIds) {
				PoolVo poolVo = PoolDAO.getInstance().getPoolVo(dbc, poolId);
				if ("1".equals(poolVo.getPoolGenerated())) {
					poolsGenerated.add(poolVo.getPoolName());
				} else {
					poolsNotGenerated.add(poolVo.getPoolName());
				}
			}
			// Generated pool names are passed before non-generated ones. Any Throwable, including
			// a failed lookup, is wrapped.
			ApiaChatAgentFace.sendBroadcast(message, poolsGenerated.toArray(new String[0]), 
					poolsNotGenerated.toArray(new String[0]), false);
		} catch (Throwable e) {
			throw new BusClassException(e);
		}
	}
	
	/**
	 * Envia un mensaje vía email a los usuarios de los pools ingresados.
	 */
	public void sendEmailUsersPool(DBConnection dbc, Integer envId, Integer entListId,
			Set<Integer> poolIds, String subject, String message) throws BusClassException {
		try {
			// All mail settings come from Parameters. The account user reuses the SMTP user, and
			// debug is on only when MAIL_DEBUG equals "true" ignoring case.
			EmailData emailData = new EmailData();
	        emailData.setHost(Parameters.MAIL_HOST);
	        emailData.setSmtpHost(Parameters.MAIL_SMTP_HOST);
	        emailData.setSmtpUser(Parameters.MAIL_SMTP_USER);
	        emailData.setSenderMail(Parameters.MAIL_FROM);
	        emailData.setSenderName(Parameters.MAIL_USER);
	        emailData.setSmtpPort(Parameters.MAIL_SMTP_PORT);
	        emailData.setSmtpSsl(Parameters.MAIL_SMTP_SSL);
	        emailData.setRequiereAuthentication(Parameters.MAIL_REQUIERE_AUTH);
	        emailData.setUserAccount(emailData.getSmtpUser());
	        emailData.setUserPassword(Parameters.MAIL_AUTH_PASSWORD);
	        emailData.setDebug(Parameters.MAIL_DEBUG.equalsIgnoreCase("true"));
	        emailData.setSubject(subject);
	        emailData.setMessage(message);
			Collection<UserVo> users = UserDAO.getInstance().getUsers(dbc, poolIds);
			boolean mailAdded = false;
			if (users != null && users.size() > 0) {
				for (UserVo userVo : users) {
					// Only users with a non-blank email become recipients. If every address is
					// blank, mailAdded stays false and nothing is sent, without an error.
					if (userVo.getUsrEmail() != null && userVo.getUsrEmail().trim().length() > 0) {
						emailData.addReciber(userVo.getUsrEmail(), userVo.getUsrName());
						mailAdded = true;
					}
				}
			}
			if (mailAdded) {
				// USE_MAIL_QUEUE chooses between queuing the message and sending it immediately.
				if (Parameters.USE_MAIL_QUEUE) {
					EmailQueueSender.sendMesage(emailData, false, null);
				} else {
					EmailSender.send(emailData);
				}
			}
		} catch (Exception e) {
			throw new BusClassException(e);
		}
	}

	
	/**
	 * Envia un mensaje de Notificación al Widget Notificacion, en los pools seleccionados.
	 */
	public void sendNotificationMsg(DBConnection dbc, Integer envId, String userId,
			Set<Integer> poolIds, String message) throws BusClassException {
		try {
			GregorianCalendar datet = new GregorianCalendar();
			// Crear la notificacion
			NotificationVo notificationVo = new NotificationVo();
			notificationVo.setEntitySyncType(1);
			notificationVo.setEnvId(envId);
			notificationVo.setNotDate(datet.getTime());
			notificationVo.setNotFrom(NotificationVo.NOTIFICATION_FROM_WIDGET);
			notificationVo.setNotMessage(message);
			// This must run before syncNotificationPools, which reads getNotId() from this same
			// object for every pool link.
			NotificationDAO.getInstance().synchronizeDB(dbc, notificationVo, userId);
			// Crear los pools con los que se envia.
			this.syncNotificationPools(dbc, poolIds, 
					notificationVo, userId);
		} catch (DAOException e) {
			throw new BusClassException(e);
		}
	}


	private void syncNotificationPools(DBConnection dbc, Set<Integer> poolIds,
			NotificationVo notVo, String userId) throws BusClassException {
		try {
			NotPoolVo notPoolVo;
			// Null pool ids are skipped. The first DAOException stops the loop, so pools after it
			// get no link.
			for (Integer poolId : poolIds) {
				if (poolId != null) {
					notPoolVo = new NotPoolVo();
					notPoolVo.setEntitySyncType(1);
					notPoolVo.setEnvId(notVo.getEnvId());
					notPoolVo.setNotId(notVo.getNotId());
					notPoolVo.setPoolId(poolId);
					NotPoolDAO.getInstance().synchronizeDB(dbc, notPoolVo, userId);
				}
			}
		} catch (DAOException e) {
			throw new BusClassException(e);
		}
	}
	
}
