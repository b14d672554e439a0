/*
 * Replaces jiggle.QuadraticSpringLaw (Jiggle, a force-directed graph layout library served by no registry).
 */
package jiggle;

/**
 * Springs whose force grows with the square of the stretch (scaled by k).
 */
public class QuadraticSpringLaw extends SpringLaw {

	public QuadraticSpringLaw(Graph graph, double preferredEdgeLength) {
		super(graph, preferredEdgeLength);
	}

	double strength(double stretch) {
		return stretch * Math.abs(stretch) / preferredEdgeLength;
	}
}
