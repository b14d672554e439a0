/*
 * Replaces mondrian.olap.Query (Mondrian, an OLAP engine not served by Maven Central). Part of a plain
 * stand-in: connections and MDX parsing work, MDX evaluation is not available in this build.
 */
package mondrian.olap;

/**
 * A parsed MDX query: its text and the cube it reads.
 */
public class Query {

	private final String mdx;
	private final String cubeName;

	Query(String mdx, String cubeName) {
		this.mdx = mdx;
		this.cubeName = cubeName;
	}

	public String getCubeName() {
		return cubeName;
	}

	public String toString() {
		return mdx;
	}
}
