/*
 * Replaces org.pentaho.reporting.engine.classic.core.layout.output.AbstractReportProcessor (Pentaho Reporting, a report engine not served by Maven Central). Part of a plain
 * stand-in: a report prints the rows of its data factory's query as one table.
 */
package org.pentaho.reporting.engine.classic.core.layout.output;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableModel;

import org.pentaho.reporting.engine.classic.core.MasterReport;
import org.pentaho.reporting.engine.classic.core.ReportProcessingException;

/**
 * Runs a report: gets its rows from its data factory and hands them to the output.
 */
public abstract class AbstractReportProcessor {

	private final MasterReport report;

	protected AbstractReportProcessor(MasterReport report) {
		this.report = report;
	}

	public void processReport() throws ReportProcessingException {
		List<String> columns = new ArrayList<String>();
		List<Object[]> rows = new ArrayList<Object[]>();
		if (report.getDataFactory() != null) {
			TableModel data = report.getDataFactory().queryData(null, report.getParameterValues());
			for (int c = 0; c < data.getColumnCount(); c++)
				columns.add(data.getColumnName(c));
			for (int r = 0; r < data.getRowCount(); r++) {
				Object[] row = new Object[data.getColumnCount()];
				for (int c = 0; c < row.length; c++)
					row[c] = data.getValueAt(r, c);
				rows.add(row);
			}
		}
		write(report.getName(), columns, rows);
	}

	/** Writes the report's title, column names and rows to the output. */
	protected abstract void write(String title, List<String> columns, List<Object[]> rows) throws ReportProcessingException;

	/** Releases the processor; the output stream stays open, as its owner closes it. */
	public void close() {
	}
}
