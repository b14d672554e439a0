/*
 * Replaces com.welsaren.agent.vo.ActionResult (a value object of the monitoring agent, which no
 * registry serves).
 */
package com.welsaren.agent.vo;

import java.util.Collection;

/**
 * The outcome of an action: a status text and the result rows.
 */
public class ActionResult {

	private String resultStatus;
	private Collection data;

	public String getResultStatus() {
		return resultStatus;
	}

	public void setResultStatus(String resultStatus) {
		this.resultStatus = resultStatus;
	}

	public Collection getData() {
		return data;
	}

	public void setData(Collection data) {
		this.data = data;
	}
}
