/*
 * Replaces org.pentaho.reporting.engine.classic.core.modules.misc.datafactory.sql.DriverConnectionProvider (Pentaho Reporting, a report engine not served by Maven Central). Part of a plain
 * stand-in: a report prints the rows of its data factory's query as one table.
 */
package org.pentaho.reporting.engine.classic.core.modules.misc.datafactory.sql;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Opens JDBC connections from a driver class, a URL and properties (user, password, ...).
 */
public class DriverConnectionProvider {

	private String driver;
	private String url;
	private final Properties properties = new Properties();

	public void setDriver(String driver) {
		this.driver = driver;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setProperty(String name, String value) {
		if (value != null)
			properties.setProperty(name, value);
	}

	public Connection createConnection() throws SQLException {
		if (driver != null && driver.length() > 0) {
			try {
				Class.forName(driver);
			} catch (ClassNotFoundException e) {
				throw new SQLException("JDBC driver not found: " + driver, e);
			}
		}
		return DriverManager.getConnection(url, properties);
	}
}
