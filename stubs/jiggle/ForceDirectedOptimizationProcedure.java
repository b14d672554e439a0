/*
 * Replaces jiggle.ForceDirectedOptimizationProcedure (Jiggle, a force-directed graph layout library served by no registry).
 */
package jiggle;

/**
 * Moves the vertices of a graph step by step towards a state where the forces balance.
 */
public abstract class ForceDirectedOptimizationProcedure {

	/** The largest move of one vertex in one step. */
	private static final double MAX_MOVE = 100;

	protected final Graph graph;
	protected final ForceModel forceModel;

	protected ForceDirectedOptimizationProcedure(Graph graph, ForceModel forceModel) {
		this.graph = graph;
		this.forceModel = forceModel;
	}

	/** One step; returns the largest force left on a vertex before the step. */
	public abstract double improveGraph();

	/** Moves each vertex by step times its direction, capped, and keeps it above the graph's minimum. */
	protected void move(double[][] direction, double step) {
		double[] min = graph.getMin();
		for (int i = 0; i < graph.numberOfVertices; i++) {
			double[] c = graph.vertices[i].getCoords();
			for (int d = 0; d < 2; d++) {
				double m = Math.max(-MAX_MOVE, Math.min(MAX_MOVE, step * direction[i][d]));
				c[d] += m;
				if (min != null && c[d] < min[d])
					c[d] = min[d];
			}
		}
	}

	static double dot(double[][] a, double[][] b) {
		double s = 0;
		for (int i = 0; i < a.length; i++)
			s += a[i][0] * b[i][0] + a[i][1] * b[i][1];
		return s;
	}

	static double maxNorm(double[][] a) {
		double m = 0;
		for (double[] v : a)
			m = Math.max(m, Math.sqrt(v[0] * v[0] + v[1] * v[1]));
		return m;
	}
}
