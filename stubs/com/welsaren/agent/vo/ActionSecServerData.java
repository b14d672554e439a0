/*
 * Replaces com.welsaren.agent.vo.ActionSecServerData (a value object of the monitoring agent, which no
 * registry serves).
 */
package com.welsaren.agent.vo;

/**
 * One session of the security server, as shown by the monitor.
 */
public class ActionSecServerData {

	private String user;
	private String hostPort;
	private String sessionId;
	private String module;
	private String functionality;
	private String lastUpdate;
	private String milisToRecycle;

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getHostPort() {
		return hostPort;
	}

	public void setHostPort(String hostPort) {
		this.hostPort = hostPort;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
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

	public String getLastUpdate() {
		return lastUpdate;
	}

	public void setLastUpdate(String lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	public String getMilisToRecycle() {
		return milisToRecycle;
	}

	public void setMilisToRecycle(String milisToRecycle) {
		this.milisToRecycle = milisToRecycle;
	}
}
