/*
 * Replaces jiggle.LinearSpringLaw (Jiggle, a force-directed graph layout library served by no registry).
 */
package jiggle;

/**
 * Springs whose force grows linearly with the stretch.
 */
public class LinearSpringLaw extends SpringLaw {

	public LinearSpringLaw(Graph graph, double preferredEdgeLength) {
		super(graph, preferredEdgeLength);
	}

	double strength(double stretch) {
		return stretch;
	}
}
