/*
 * Replaces com.welsaren.events.ISamplingEvtTypes (the monitoring agent's event type groups; the
 * agent is served by no registry).
 */
package com.welsaren.events;

/**
 * Groups of sampling event types. A sampler names its group by implementing the nested
 * interface; the event ids themselves are numbers (1010xx for the application's samplers).
 */
public interface ISamplingEvtTypes {

	/** The application's own sampling events. */
	interface IApiaEvtType {
	}
}
