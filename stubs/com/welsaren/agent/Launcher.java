/*
 * Replaces com.welsaren.agent.Launcher (starts the monitoring agent; the agent is served by no
 * registry). A plain stand-in: it only registers the MonitorLogger with log4j, so that the
 * product's Log finds it; no agent runs.
 */
package com.welsaren.agent;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggerFactory;

import com.welsaren.agent.logging.MonitorLogger;

/**
 * Starts and stops the monitoring stand-in.
 */
public final class Launcher {

	private Launcher() {
	}

	/** Registers the MonitorLogger under its name; later Logger.getLogger(NAME) calls return it. */
	public static void init() {
		LogManager.getLoggerRepository().getLogger(MonitorLogger.NAME, new LoggerFactory() {
			public Logger makeNewLoggerInstance(String name) {
				return new MonitorLogger(name);
			}
		});
	}

	/** Nothing runs, so there is nothing to stop. */
	public static void destroy() {
	}
}
