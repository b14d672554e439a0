/*
 * Replaces org.pentaho.reporting.engine.classic.core.modules.output.table.html.HtmlPrinter (Pentaho Reporting, a report engine not served by Maven Central). Part of a plain
 * stand-in: a report prints the rows of its data factory's query as one table.
 */
package org.pentaho.reporting.engine.classic.core.modules.output.table.html;

import java.util.List;

import org.pentaho.reporting.engine.classic.core.ReportProcessingException;
import org.pentaho.reporting.libraries.repository.ContentLocation;
import org.pentaho.reporting.libraries.repository.DefaultNameGenerator;

/**
 * Writes a report as HTML.
 */
public interface HtmlPrinter {

	/** Where the main HTML content goes. */
	void setContentWriter(ContentLocation location, DefaultNameGenerator names);

	/** Where images and other data items go; null keeps them out. */
	void setDataWriter(ContentLocation location, DefaultNameGenerator names);

	void setUrlRewriter(FileSystemURLRewriter rewriter);

	void print(String title, List<String> columns, List<Object[]> rows) throws ReportProcessingException;
}
