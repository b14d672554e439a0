/*
 * Replaces jiggle.SpringLaw (Jiggle, a force-directed graph layout library served by no registry).
 */
package jiggle;

/**
 * Springs along the edges: an edge longer than k pulls its ends together, a shorter one pushes
 * them apart, with the force strength(distance - k).
 */
abstract class SpringLaw extends ForceLaw {

	SpringLaw(Graph graph, double preferredEdgeLength) {
		super(graph, preferredEdgeLength);
	}

	abstract double strength(double stretch);

	void apply(double[][] negativeGradient) {
		double[] delta = new double[2];
		for (Vertex[] e : graph.edges) {
			int a = graph.indexOf(e[0]), b = graph.indexOf(e[1]);
			if (a < 0 || b < 0 || a == b)
				continue;
			double f = strength(Graph.distance(e[0], e[1], delta) - preferredEdgeLength);
			negativeGradient[a][0] += f * delta[0];
			negativeGradient[a][1] += f * delta[1];
			negativeGradient[b][0] -= f * delta[0];
			negativeGradient[b][1] -= f * delta[1];
		}
	}
}
