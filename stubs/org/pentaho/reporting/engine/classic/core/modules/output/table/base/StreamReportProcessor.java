/*
 * Replaces org.pentaho.reporting.engine.classic.core.modules.output.table.base.StreamReportProcessor (Pentaho Reporting, a report engine not served by Maven Central). Part of a plain
 * stand-in: a report prints the rows of its data factory's query as one table.
 */
package org.pentaho.reporting.engine.classic.core.modules.output.table.base;

import java.util.List;

import org.pentaho.reporting.engine.classic.core.MasterReport;
import org.pentaho.reporting.engine.classic.core.ReportProcessingException;
import org.pentaho.reporting.engine.classic.core.layout.output.AbstractReportProcessor;
import org.pentaho.reporting.engine.classic.core.modules.output.table.html.StreamHtmlOutputProcessor;

/**
 * Prints a report as one HTML page through the output's printer.
 */
public class StreamReportProcessor extends AbstractReportProcessor {

	private final StreamHtmlOutputProcessor output;

	public StreamReportProcessor(MasterReport report, StreamHtmlOutputProcessor output) {
		super(report);
		this.output = output;
	}

	protected void write(String title, List<String> columns, List<Object[]> rows) throws ReportProcessingException {
		if (output.getPrinter() == null)
			throw new ReportProcessingException("No HTML printer set");
		output.getPrinter().print(title, columns, rows);
	}
}
