/*
 * Replaces jiggle.ConjugateGradients (Jiggle, a force-directed graph layout library served by no registry).
 */
package jiggle;

/**
 * Non-linear conjugate gradients (Polak-Ribiere): each step goes along the force plus a share of
 * the previous direction. The direction restarts at the plain force when successive forces are
 * far from orthogonal (their normalised product above the restart threshold). The step length
 * adapts as in SteepestDescent.
 */
public class ConjugateGradients extends ForceDirectedOptimizationProcedure {

	private double stepSize;
	private final double restartThreshold;
	private double[][] previousGradient;
	private double[][] direction;

	public ConjugateGradients(Graph graph, ForceModel forceModel, double initialStepSize, double restartThreshold) {
		super(graph, forceModel);
		this.stepSize = initialStepSize;
		this.restartThreshold = restartThreshold;
	}

	public double improveGraph() {
		double[][] ng = forceModel.getNegativeGradient();
		if (direction == null || direction.length != ng.length) {
			direction = copy(ng);
		} else {
			double gg = dot(ng, ng), pp = dot(previousGradient, previousGradient);
			double beta = pp == 0 ? 0 : Math.max(0, (gg - dot(ng, previousGradient)) / pp);
			boolean restart = gg == 0 || Math.abs(dot(ng, previousGradient)) / gg > restartThreshold;
			for (int i = 0; i < ng.length; i++)
				for (int d = 0; d < 2; d++)
					direction[i][d] = ng[i][d] + (restart ? 0 : beta * direction[i][d]);
		}
		previousGradient = ng;
		move(direction, stepSize);
		double[][] after = forceModel.getNegativeGradient();
		stepSize = dot(after, direction) > 0 ? stepSize * 1.2 : stepSize * 0.5;
		return maxNorm(ng);
	}

	private static double[][] copy(double[][] a) {
		double[][] c = new double[a.length][];
		for (int i = 0; i < a.length; i++)
			c[i] = a[i].clone();
		return c;
	}
}
