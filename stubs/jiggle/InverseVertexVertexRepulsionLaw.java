/*
 * Replaces jiggle.InverseVertexVertexRepulsionLaw (Jiggle, a force-directed graph layout library served by no registry).
 */
package jiggle;

/**
 * Repulsion falling with the distance: k^2 / d.
 */
public class InverseVertexVertexRepulsionLaw extends VertexVertexRepulsionLaw {

	public InverseVertexVertexRepulsionLaw(Graph graph, double preferredEdgeLength) {
		super(graph, preferredEdgeLength);
	}

	double strength(double distance) {
		return preferredEdgeLength * preferredEdgeLength / distance;
	}
}
