/*
 * Replaces mondrian.olap.MondrianException (Mondrian, an OLAP engine not served by Maven Central). Part of a plain
 * stand-in: connections and MDX parsing work, MDX evaluation is not available in this build.
 */
package mondrian.olap;

/**
 * An OLAP connection or query that failed.
 */
public class MondrianException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public MondrianException(String message) {
		super(message);
	}

	public MondrianException(String message, Throwable cause) {
		super(message, cause);
	}
}
