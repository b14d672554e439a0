/*
 * Replaces jiggle.HybridVertexVertexRepulsionLaw (Jiggle, a force-directed graph layout library served by no registry).
 */
package jiggle;

/**
 * Repulsion by the inverse-square law closer than k and the inverse law farther away.
 */
public class HybridVertexVertexRepulsionLaw extends VertexVertexRepulsionLaw {

	public HybridVertexVertexRepulsionLaw(Graph graph, double preferredEdgeLength) {
		super(graph, preferredEdgeLength);
	}

	double strength(double distance) {
		double k = preferredEdgeLength;
		return distance < k ? k * k * k / (distance * distance) : k * k / distance;
	}
}
