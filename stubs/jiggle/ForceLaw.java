/*
 * Replaces jiggle.ForceLaw (Jiggle, a force-directed graph layout library served by no registry).
 */
package jiggle;

/**
 * One kind of force between vertices, with a preferred edge length k.
 */
public abstract class ForceLaw {

	protected final Graph graph;
	protected final double preferredEdgeLength;

	protected ForceLaw(Graph graph, double preferredEdgeLength) {
		this.graph = graph;
		this.preferredEdgeLength = preferredEdgeLength;
	}

	/** Adds this law's force on each vertex (indexed as in graph.vertices) to negativeGradient. */
	abstract void apply(double[][] negativeGradient);
}
