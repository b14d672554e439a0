package com.talvalor.security.business;

import java.io.Serializable;
import java.util.Date;

/**
 * One session held by the security server: who (application, login, candidate id), where (host,
 * port, HTTP session id), what it uses now (module and functionality) and when it was last
 * updated. The server sends these to the client serialized (getSessions), and keeps them in its
 * licence state between checkpoints.
 */
public class SessionEntry implements Serializable {

	private static final long serialVersionUID = -6310455226087429713L;

	private String application;
	private String login;
	private String candidateid;
	private String host;
	private int port;
	private String sessionid;
	private String module;
	private String functionality;
	private Date lastUpdate;
	/** Time in milliseconds that the session may stay idle before it is recycled. */
	private long timeout;

	/**
	 * Creates a session entry updated now.
	 * 
	 * @param application Application name
	 * @param login User login
	 * @param candidateid Unique id of the client, "" when none
	 * @param host Host of the web server that serves the session
	 * @param port Port of the web server
	 * @param sessionid HTTP session id
	 * @param module Module (licence group) in use
	 * @param functionality Functionality in use
	 * @param timeout Idle time in milliseconds after which the session is recycled
	 */
	public SessionEntry(String application, String login, String candidateid, String host, int port, String sessionid,
			String module, String functionality, long timeout) {
		this.application = application;
		this.login = login;
		this.candidateid = candidateid;
		this.host = host;
		this.port = port;
		this.sessionid = sessionid;
		this.module = module;
		this.functionality = functionality;
		this.timeout = timeout;
		this.lastUpdate = new Date();
	}

	/**
	 * Key under which the server keeps the session: application, login and candidate id. Host,
	 * port and HTTP session id are left out, so a user who logs in again (new HTTP session)
	 * finds the same entry.
	 * 
	 * @return The session key
	 */
	public String getSessionKey() {
		return application + "#" + login + "#" + (candidateid == null ? "" : candidateid);
	}

	/**
	 * @return Milliseconds left before the session is recycled for inactivity, 0 when the time is
	 *         up
	 */
	public long getMilisToRecycle() {
		long idle = lastUpdate == null ? 0 : System.currentTimeMillis() - lastUpdate.getTime();
		return Math.max(0, timeout - idle);
	}

	public String getApplication() {
		return application;
	}

	public String getLogin() {
		return login;
	}

	public String getCandidateid() {
		return candidateid;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getSessionid() {
		return sessionid;
	}

	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}

	public String getModule() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
	}

	public String getFunctionality() {
		return functionality;
	}

	public void setFunctionality(String functionality) {
		this.functionality = functionality;
	}

	public Date getLastUpdate() {
		return lastUpdate;
	}

	public void setLastUpdate(Date lastUpdate) {
		this.lastUpdate = lastUpdate;
	}
}
