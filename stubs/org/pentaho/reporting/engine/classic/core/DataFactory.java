/*
 * Replaces org.pentaho.reporting.engine.classic.core.DataFactory (Pentaho Reporting, a report engine not served by Maven Central). Part of a plain
 * stand-in: a report prints the rows of its data factory's query as one table.
 */
package org.pentaho.reporting.engine.classic.core;

import java.util.Map;

import javax.swing.table.TableModel;

/**
 * Gives the data of a report.
 */
public interface DataFactory {

	/**
	 * The rows of the named query, with the report's parameter values; a null name means the
	 * factory's first query.
	 */
	TableModel queryData(String query, Map<String, Object> parameters) throws ReportProcessingException;
}
