/*
 * Session binding listener that records access events. Binding it to a session logs a login.
 * Unbinding first tells the security server, through SecurityClient, that usrId and candidateId
 * (empty unless set) logged out from this host and port, then logs a session invalidation. The
 * static doLog writes one access record per call, only when Parameters.mustLogAccess() is true,
 * and callers can also invoke it directly with their own action, message and user data.
 */
package com.talvalor.business;

import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.controller.ThreadData;
import com.talvalor.dao.LogAccessDAO;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.security.client.SecurityClient;
import com.talvalor.security.exception.SecurityServerException;
import com.talvalor.vo.LogAccessVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.log.Log;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

/**
 * Action Listener que deja un registro en el log de acceso al producto, ya sea
 * de login, logout, sesion expirada o acceso no permitido.
 */
public class SessionAccessListener extends ConnectionDAO implements HttpSessionBindingListener, Serializable {

	private static final long serialVersion = 8330569214389479923L;

	public static final String LOG_LOGIN = "Login";
	public static final String LOG_LOGOUT = "Logout";
	public static final String LOG_SESSION_INVALIDATE = "SessionInvalidate";
	public static final String LOG_NOT_ALLOW = "AccessNotAllow";
	
	private String hostName;
	private int port;
	
	private String usrId = "";
	private String candidateId = "";
	
	/**
	 * Uses the local machine's host name and falls back to the given host only when that name
	 * cannot be resolved; port is kept for the logout call.
	 */
	public SessionAccessListener(String host, int port) {
		
		try {
			hostName = InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
				hostName = host;
		}
		this.port = port;
	}
	
	public String getUsrId() {
		return usrId;
	}

	public void setUsrId(String usrId) {
		this.usrId = usrId;
	}
	
	public String getCandidateId() {
		return candidateId;
	}

	public void setCandidateId(String candidateId) {
		this.candidateId = candidateId;
	}
	
	/**
	 * Captura cuando se hace un login exitoso.
	 */
	public void valueBound(HttpSessionBindingEvent event) {
		
		doLog(event.getSession(), LOG_LOGIN, null, null);
	}

	/**
	 * Captura cuando se hace un logout.
	 */
	public void valueUnbound(HttpSessionBindingEvent event) {
		
		// This connection is used only by the security client; doLog opens and closes its own.
		DBConnection dbc = null;
		// A DogmaException here can only come from obtaining the connection; it skips both the
		// logout and the record, and it is not rethrown.
		try {
			dbc = DBManagerUtil.getApiaConnection();
			try {
				SecurityClient client = new SecurityClient();
				client.setDBConnection(dbc);
				client.setDoRestart(true);
				String sessionId = "";
				// If reading the session id throws, an empty id is sent with the logout.
				try {
					sessionId = event.getSession().getId();
				} catch (Exception npe) {}
				client.logout("APIA", usrId, candidateId, hostName, port, sessionId);
			} catch (SecurityServerException see) {
					Log.error(new DogmaException(see).getCompleteStackTrace());
			}
			
			doLog(event.getSession(), LOG_SESSION_INVALIDATE, null, null);
		} catch (DogmaException e) {
			//Do nothing here
		} finally {
			DBManagerUtil.close(dbc);
		}
	}
	
	public static void doLog(HttpSession session, String action,
											String msg, UserData userData) {
		
		if (Parameters.mustLogAccess()) {
			
			LogAccessVo logAccessVo = new LogAccessVo();
			
			// Without explicit user data the current thread's data is used; if that is also null,
			// the record has no environment, login, IP or user agent.
			if (userData == null) {
				userData = ThreadData.getUserData();
			}
			
			if (userData != null) {
				logAccessVo.setEnvId(userData.getEnvironmentId());
				logAccessVo.setUsrLogin(userData.getUserId());
				logAccessVo.setLogAccIp(userData.getRemoteIp());
				logAccessVo.setLogAccUserAgent(userData.getUserAgent());
			}

			logAccessVo.setLogAccDate(new Date());
			logAccessVo.setLogAccAction(action);
			logAccessVo.setLogAccObs(msg);
			logAccessVo.setLogAccObs(msg);
			logAccessVo.setLogAccSession(session.getId());
			logAccessVo.setEntitySyncType(1);
			
			try {
				// Each record uses its own connection: commit on success, rollback when the DAO
				// fails, close in every case; a failure to get the connection is only logged, so
				// doLog throws no checked exception.
				DBConnection dbc = DBManagerUtil.getApiaConnection();
				try {
					LogAccessDAO.getInstance().synchronizeDB(dbc, logAccessVo, logAccessVo.getUsrLogin());
					DBManagerUtil.commit(dbc);
				} catch (DAOException e) {
					Log.error(e.toString());
					e.printStackTrace();
					DBManagerUtil.rollback(dbc);
				} finally {
					DBManagerUtil.close(dbc);
				}
			} catch (DogmaException e) {
				Log.error(e.toString());
				e.printStackTrace();
			}
		}
	}
}
