/*
 * Replaces com.welsaren.agent.vo.ActionData (a value object of the monitoring agent, which no
 * registry serves).
 */
package com.welsaren.agent.vo;

/**
 * An action that a plug-in offers to the monitor: id, name, description and whether it takes a
 * parameter (and the parameter's name).
 */
public class ActionData {

	private String actionId;
	private String actionName;
	private String actionDesc;
	private boolean usesParameter;
	private String actionParName;

	public String getActionId() {
		return actionId;
	}

	public void setActionId(String actionId) {
		this.actionId = actionId;
	}

	public String getActionName() {
		return actionName;
	}

	public void setActionName(String actionName) {
		this.actionName = actionName;
	}

	public String getActionDesc() {
		return actionDesc;
	}

	public void setActionDesc(String actionDesc) {
		this.actionDesc = actionDesc;
	}

	public boolean isUsesParameter() {
		return usesParameter;
	}

	public void setUsesParameter(boolean usesParameter) {
		this.usesParameter = usesParameter;
	}

	public String getActionParName() {
		return actionParName;
	}

	public void setActionParName(String actionParName) {
		this.actionParName = actionParName;
	}
}
