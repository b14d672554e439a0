/*
 * Replaces mondrian.olap.Connection (Mondrian, an OLAP engine not served by Maven Central). Part of a plain
 * stand-in: connections and MDX parsing work, MDX evaluation is not available in this build.
 */
package mondrian.olap;

import java.sql.SQLException;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A connection to a cube schema (the Catalog file) over a JDBC data source.
 */
public class Connection {

	private static final Pattern SELECT = Pattern.compile("(?is)^\\s*(WITH\\s.+?\\s)?SELECT\\s.+\\sFROM\\s+\\[([^\\]]+)\\].*$");

	private final Map<String, String> properties;
	private final java.sql.Connection jdbc;

	Connection(Map<String, String> properties, java.sql.Connection jdbc) {
		this.properties = properties;
		this.jdbc = jdbc;
	}

	/** Checks that the text is a SELECT ... FROM [cube] query and names the cube. */
	public Query parseQuery(String mdx) {
		Matcher m = SELECT.matcher(mdx == null ? "" : mdx);
		if (!m.matches())
			throw new MondrianException("Syntax error in MDX: expected SELECT ... FROM [cube]: " + mdx);
		return new Query(mdx, m.group(2));
	}

	/** Evaluates a query; this build has no OLAP engine, so it always fails. */
	public Result execute(Query query) {
		throw new MondrianException("Cannot evaluate MDX on cube [" + query.getCubeName() + "] of " + properties.get("Catalog")
				+ ": this build has no OLAP engine");
	}

	public void close() {
		try {
			jdbc.close();
		} catch (SQLException e) {
			throw new MondrianException("Cannot close the data source connection", e);
		}
	}
}
