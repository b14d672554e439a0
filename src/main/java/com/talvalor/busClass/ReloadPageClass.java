package com.talvalor.busClass;

/**
 * Business class that SplashExecutionTime creates by name for each dashboard panel call: the panel
 * reaches the business-class API (current user, environment, entities, processes, ...) through
 * it. It is never run as a step, so its execution does nothing.
 */
public class ReloadPageClass extends ApiaAbstractClass {

	@Override
	protected void executeClass() throws BusClassException {
	}
}
