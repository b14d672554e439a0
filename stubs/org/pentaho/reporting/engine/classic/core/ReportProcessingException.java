/*
 * Replaces org.pentaho.reporting.engine.classic.core.ReportProcessingException (Pentaho Reporting, a report engine not served by Maven Central). Part of a plain
 * stand-in: a report prints the rows of its data factory's query as one table.
 */
package org.pentaho.reporting.engine.classic.core;

/**
 * A report that could not be made.
 */
public class ReportProcessingException extends Exception {

	private static final long serialVersionUID = 1L;

	public ReportProcessingException(String message) {
		super(message);
	}

	public ReportProcessingException(String message, Throwable cause) {
		super(message, cause);
	}
}
