/*
 * Replaces mondrian.olap.Result (Mondrian, an OLAP engine not served by Maven Central). Part of a plain
 * stand-in: connections and MDX parsing work, MDX evaluation is not available in this build.
 */
package mondrian.olap;

/**
 * The result of an MDX query: cells by their position on the axes.
 */
public interface Result {

	Cell getCell(int[] position);
}
