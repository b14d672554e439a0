/*
 * Replaces com.welsaren.agent.vo.ActionResultData (a value object of the monitoring agent, which no
 * registry serves).
 */
package com.welsaren.agent.vo;

/**
 * One result row of an action: a key and its value.
 */
public class ActionResultData {

	private String key;
	private Object value;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
