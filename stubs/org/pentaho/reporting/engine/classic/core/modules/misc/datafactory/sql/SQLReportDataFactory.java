/*
 * Replaces org.pentaho.reporting.engine.classic.core.modules.misc.datafactory.sql.SQLReportDataFactory (Pentaho Reporting, a report engine not served by Maven Central). Part of a plain
 * stand-in: a report prints the rows of its data factory's query as one table.
 */
package org.pentaho.reporting.engine.classic.core.modules.misc.datafactory.sql;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import org.pentaho.reporting.engine.classic.core.DataFactory;
import org.pentaho.reporting.engine.classic.core.ReportProcessingException;

/**
 * Report data from SQL queries by name. A query's ${name} references are bound as statement
 * parameters from the report's parameter values.
 */
public class SQLReportDataFactory implements DataFactory {

	private static final Pattern PARAMETER = Pattern.compile("\\$\\{([^}]+)\\}");

	private final Connection connection;
	private final DriverConnectionProvider provider;
	private final Map<String, String> queries = new LinkedHashMap<String, String>();

	/** Runs the queries on the given open connection, which stays open. */
	public SQLReportDataFactory(Connection connection) {
		this.connection = connection;
		this.provider = null;
	}

	/** Runs each query on a connection of its own from the provider. */
	public SQLReportDataFactory(DriverConnectionProvider provider) {
		this.connection = null;
		this.provider = provider;
	}

	public void setQuery(String name, String sql) {
		queries.put(name, sql);
	}

	public TableModel queryData(String query, Map<String, Object> parameters) throws ReportProcessingException {
		String sql = query != null ? queries.get(query) : queries.isEmpty() ? null : queries.values().iterator().next();
		if (sql == null)
			throw new ReportProcessingException("No query " + (query != null ? query : "set"));
		List<Object> values = new ArrayList<Object>();
		Matcher m = PARAMETER.matcher(sql);
		StringBuffer statement = new StringBuffer();
		while (m.find()) {
			values.add(parameters != null ? parameters.get(m.group(1).trim()) : null);
			m.appendReplacement(statement, "?");
		}
		m.appendTail(statement);
		Connection con = null;
		try {
			con = connection != null ? connection : provider.createConnection();
			try (PreparedStatement ps = con.prepareStatement(statement.toString())) {
				for (int i = 0; i < values.size(); i++)
					ps.setObject(i + 1, values.get(i));
				try (ResultSet rs = ps.executeQuery()) {
					ResultSetMetaData md = rs.getMetaData();
					Vector<String> columns = new Vector<String>();
					for (int c = 1; c <= md.getColumnCount(); c++)
						columns.add(md.getColumnLabel(c));
					DefaultTableModel model = new DefaultTableModel(columns, 0);
					while (rs.next()) {
						Object[] row = new Object[columns.size()];
						for (int c = 0; c < row.length; c++)
							row[c] = rs.getObject(c + 1);
						model.addRow(row);
					}
					return model;
				}
			}
		} catch (SQLException e) {
			throw new ReportProcessingException("Query failed: " + e.getMessage(), e);
		} finally {
			if (connection == null && con != null) {
				try {
					con.close();
				} catch (SQLException e) {
					// the rows are read already
				}
			}
		}
	}
}
