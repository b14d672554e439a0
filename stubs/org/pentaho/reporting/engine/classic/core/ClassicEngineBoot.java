/*
 * Replaces org.pentaho.reporting.engine.classic.core.ClassicEngineBoot (Pentaho Reporting, a report engine not served by Maven Central). Part of a plain
 * stand-in: a report prints the rows of its data factory's query as one table.
 */
package org.pentaho.reporting.engine.classic.core;

/**
 * Starts the report engine once per JVM.
 */
public final class ClassicEngineBoot {

	private static final ClassicEngineBoot INSTANCE = new ClassicEngineBoot();

	private boolean started;

	private ClassicEngineBoot() {
	}

	public static ClassicEngineBoot getInstance() {
		return INSTANCE;
	}

	/** Starts the engine; later calls do nothing. */
	public synchronized void start() {
		started = true;
	}

}
