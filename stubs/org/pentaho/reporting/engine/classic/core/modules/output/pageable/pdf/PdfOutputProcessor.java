/*
 * Replaces org.pentaho.reporting.engine.classic.core.modules.output.pageable.pdf.PdfOutputProcessor (Pentaho Reporting, a report engine not served by Maven Central). Part of a plain
 * stand-in: a report prints the rows of its data factory's query as one table.
 */
package org.pentaho.reporting.engine.classic.core.modules.output.pageable.pdf;

import java.io.OutputStream;
import java.util.Properties;

import org.pentaho.reporting.libraries.resourceloader.ResourceManager;

/**
 * Where a PDF report goes.
 */
public class PdfOutputProcessor {

	private final OutputStream outputStream;

	public PdfOutputProcessor(Properties configuration, OutputStream outputStream, ResourceManager resourceManager) {
		this.outputStream = outputStream;
	}

	public OutputStream getOutputStream() {
		return outputStream;
	}
}
