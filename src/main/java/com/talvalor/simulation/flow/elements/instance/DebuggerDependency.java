/*
 * Counts, for one Dependency, how many of its instances were seen in each status. It also exposes
 * the endpoints' process element ids and a one-letter code for the Dependency's current status.
 * The constructor reads both endpoints at once, so the Dependency must already have from and to
 * set.
 */
package com.talvalor.simulation.flow.elements.instance;

import com.talvalor.simulation.flow.elements.Dependency;

import java.util.HashMap;

public class DebuggerDependency {

	public static final int STATUS_WAITING = 0;
	public static final int STATUS_EVAL_TRUE = 1;
	public static final int STATUS_EVAL_FALSE = 2;
	public static final int STATUS_EVAL_SKIPPED = 3;

	private Dependency dependency;
	private Integer fromId;
	private Integer toId;
	private HashMap<Integer, Integer> statusCounts;

	public DebuggerDependency(Dependency dependency) {
		super();
		this.dependency = dependency;
		this.fromId = this.dependency.getFrom().getProEleId();
		this.toId = this.dependency.getTo().getProEleId();
		this.statusCounts = new HashMap<Integer, Integer>();
	}

	/**
	 * Counts the instance under the status it has at this moment; later changes on that instance
	 * are not reflected. Adding two waiting instances and one true instance gives {0=2, 1=1}.
	 */
	public void addInstance(DependencyInstance dependencyInstance) {
		Integer status = dependencyInstance.getStatus();
		if (!this.statusCounts.containsKey(status)) {
			this.statusCounts.put(status, 0);
		}
		this.statusCounts.put(status, this.statusCounts.get(status) + 1);
	}

	/**
	 * Reads the status last stored on the Dependency itself, not the counts; any unlisted value
	 * falls through to the empty string.
	 */
	public String getCurrentStatus() {
		switch (this.dependency.getCurrentStatus()) {
		case STATUS_WAITING:
			return "W";
		case STATUS_EVAL_FALSE:
			return "F";
		case STATUS_EVAL_TRUE:
			return "T";
		case STATUS_EVAL_SKIPPED:
			return "S";
			default:		
		}
		return "";
	}

	/**
	 * A status that was never added yields 0 rather than null.
	 */
	public Integer getCount(int type) {
		Integer result = this.statusCounts.get(type);
		if (result == null) {
			result = 0;
		}
		return result;
	}

	public Integer getFrom() {
		return this.fromId;
	}

	public Integer getTo() {
		return this.toId;
	}
}
