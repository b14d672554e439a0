/*
 * Replaces org.pentaho.reporting.engine.classic.core.modules.output.table.html.StreamHtmlOutputProcessor (Pentaho Reporting, a report engine not served by Maven Central). Part of a plain
 * stand-in: a report prints the rows of its data factory's query as one table.
 */
package org.pentaho.reporting.engine.classic.core.modules.output.table.html;

import java.util.Properties;

/**
 * HTML output as one stream (one page).
 */
public class StreamHtmlOutputProcessor extends HtmlOutputProcessor {

	public StreamHtmlOutputProcessor(Properties configuration) {
	}
}
