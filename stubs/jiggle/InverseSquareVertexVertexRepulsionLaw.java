/*
 * Replaces jiggle.InverseSquareVertexVertexRepulsionLaw (Jiggle, a force-directed graph layout library served by no registry).
 */
package jiggle;

/**
 * Repulsion falling with the square of the distance: k^3 / d^2.
 */
public class InverseSquareVertexVertexRepulsionLaw extends VertexVertexRepulsionLaw {

	public InverseSquareVertexVertexRepulsionLaw(Graph graph, double preferredEdgeLength) {
		super(graph, preferredEdgeLength);
	}

	double strength(double distance) {
		return preferredEdgeLength * preferredEdgeLength * preferredEdgeLength / (distance * distance);
	}
}
