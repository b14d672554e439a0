/*
 * Replaces mondrian.olap.DriverManager (Mondrian, an OLAP engine not served by Maven Central). Part of a plain
 * stand-in: connections and MDX parsing work, MDX evaluation is not available in this build.
 */
package mondrian.olap;

import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Opens connections from a connect string "Provider=mondrian;Jdbc=url;JdbcUser=..;JdbcPassword=..;
 * Catalog=file;JdbcDrivers=class;".
 */
public final class DriverManager {

	private DriverManager() {
	}

	/**
	 * Opens the JDBC data source that the connect string names. The catalog locator (which finds
	 * the Catalog file) is not used.
	 */
	public static Connection getConnection(String connectString, Object catalogLocator) {
		Map<String, String> props = new LinkedHashMap<String, String>();
		for (String part : connectString.split(";")) {
			int eq = part.indexOf('=');
			if (eq > 0)
				props.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
		}
		String url = props.get("Jdbc");
		if (url == null)
			throw new MondrianException("Connect string has no Jdbc property: " + connectString);
		try {
			String drivers = props.get("JdbcDrivers");
			if (drivers != null)
				for (String d : drivers.split(","))
					if (d.trim().length() > 0)
						Class.forName(d.trim());
			return new Connection(props, java.sql.DriverManager.getConnection(url, props.get("JdbcUser"), props.get("JdbcPassword")));
		} catch (ClassNotFoundException e) {
			throw new MondrianException("JDBC driver not found: " + e.getMessage(), e);
		} catch (SQLException e) {
			throw new MondrianException("Cannot open data source " + url + ": " + e.getMessage(), e);
		}
	}
}
