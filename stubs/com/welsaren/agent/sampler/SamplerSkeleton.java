/*
 * Replaces com.welsaren.agent.sampler.SamplerSkeleton (the monitoring agent's base of samplers;
 * the agent is served by no registry).
 */
package com.welsaren.agent.sampler;

import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * A sampler: set up once from properties, then asked for samples, each logged as an event id and
 * a value to the log4j logger "com.welsaren.agent.sampler".
 */
public abstract class SamplerSkeleton {

	protected Logger logger = Logger.getLogger("com.welsaren.agent.sampler");

	public abstract void init(Properties props);

	public abstract void takeSamples();

	protected void logEvent(int eventId, double value) {
		logger.info("event " + eventId + " = " + value);
	}

	protected void logEvent(int eventId, String instance, double value) {
		logger.info("event " + eventId + " [" + instance + "] = " + value);
	}
}
