/*
 * Replaces org.pentaho.reporting.libraries.repository.stream.StreamRepository (Pentaho Reporting, a report engine not served by Maven Central). Part of a plain
 * stand-in: a report prints the rows of its data factory's query as one table.
 */
package org.pentaho.reporting.libraries.repository.stream;

import java.io.OutputStream;

import org.pentaho.reporting.libraries.repository.ContentLocation;

/**
 * A repository of one stream: whatever is written to its root goes to the stream.
 */
public class StreamRepository {

	private final ContentLocation root;

	public StreamRepository(OutputStream outputStream) {
		this.root = new ContentLocation(outputStream);
	}

	public ContentLocation getRoot() {
		return root;
	}
}
