/*
 * Replaces mondrian.olap.Cell (Mondrian, an OLAP engine not served by Maven Central). Part of a plain
 * stand-in: connections and MDX parsing work, MDX evaluation is not available in this build.
 */
package mondrian.olap;

/**
 * One cell of a query result.
 */
public interface Cell {

	/** The value as the cube's format shows it. */
	String getFormattedValue();
}
