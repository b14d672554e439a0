/*
 * Replaces org.pentaho.reporting.libraries.repository.ContentLocation (Pentaho Reporting, a report engine not served by Maven Central). Part of a plain
 * stand-in: a report prints the rows of its data factory's query as one table.
 */
package org.pentaho.reporting.libraries.repository;

import java.io.OutputStream;

/**
 * A place in a repository where content items are written.
 */
public class ContentLocation {

	private final OutputStream outputStream;

	public ContentLocation(OutputStream outputStream) {
		this.outputStream = outputStream;
	}

	/** The stream that items written here go to. */
	public OutputStream getOutputStream() {
		return outputStream;
	}
}
