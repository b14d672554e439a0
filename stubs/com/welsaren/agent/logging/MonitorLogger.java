/*
 * Replaces com.welsaren.agent.logging.MonitorLogger (the monitoring agent's logger; the agent is
 * served by no registry). A plain stand-in: events and timers are written to this log4j logger
 * instead of being sent to a monitor.
 */
package com.welsaren.agent.logging;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * The log4j logger named NAME, which Launcher.init registers; it logs monitor events and timed
 * operations.
 */
public class MonitorLogger extends Logger {

	public static final String NAME = "com.welsaren.agent.logging.MonitorLogger";

	/** Start times of the running timers, by topic and operation. */
	private final Map<String, Long> timers = new ConcurrentHashMap<String, Long>();

	public MonitorLogger(String name) {
		super(name);
	}

	/** Logs one event of a topic; level 1 is the most severe, 3 and above informative. */
	public void single(int topic, String operation, int level, String description) {
		single(topic, operation, level, description, null);
	}

	public void single(int topic, String operation, int level, String description, Throwable e) {
		log(level <= 1 ? Level.ERROR : level == 2 ? Level.WARN : Level.INFO,
				"[" + topic + (operation != null ? "/" + operation : "") + "] " + description, e);
	}

	/** Starts timing an operation of a topic; returns the timer's id. */
	public String startTimer(int topic, String operation, String description) {
		String id = topic + "/" + operation;
		timers.put(id, Long.valueOf(System.currentTimeMillis()));
		info("[" + id + "] start " + (description != null ? description : ""));
		return id;
	}

	/** Stops the timer of an operation (the id that startTimer returned, as the callers pass it) and logs how long it ran. */
	public void stopTimer(int topic, String operation) {
		String id = operation;
		Long start = timers.remove(id);
		if (start != null)
			info("[" + id + "] " + (System.currentTimeMillis() - start.longValue()) + " ms");
	}
}
