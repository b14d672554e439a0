/*
 * Replaces jiggle.VertexVertexRepulsionLaw (Jiggle, a force-directed graph layout library served by no registry).
 */
package jiggle;

/**
 * Repulsion between every pair of vertices, with the force strength(distance).
 */
public abstract class VertexVertexRepulsionLaw extends ForceLaw {

	private double barnesHutTheta;

	protected VertexVertexRepulsionLaw(Graph graph, double preferredEdgeLength) {
		super(graph, preferredEdgeLength);
	}

	/**
	 * The accuracy allowed to an approximate (Barnes-Hut) sum. This one always sums every pair
	 * exactly, which is the limit of theta 0 and meets any theta.
	 */
	public void setBarnesHutTheta(double theta) {
		this.barnesHutTheta = theta;
	}

	public double getBarnesHutTheta() {
		return barnesHutTheta;
	}

	abstract double strength(double distance);

	void apply(double[][] negativeGradient) {
		double[] delta = new double[2];
		for (int a = 0; a < graph.numberOfVertices; a++) {
			for (int b = a + 1; b < graph.numberOfVertices; b++) {
				double f = strength(Graph.distance(graph.vertices[a], graph.vertices[b], delta));
				negativeGradient[a][0] -= f * delta[0];
				negativeGradient[a][1] -= f * delta[1];
				negativeGradient[b][0] += f * delta[0];
				negativeGradient[b][1] += f * delta[1];
			}
		}
	}
}
