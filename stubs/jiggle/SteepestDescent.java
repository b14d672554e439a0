/*
 * Replaces jiggle.SteepestDescent (Jiggle, a force-directed graph layout library served by no registry).
 */
package jiggle;

/**
 * Moves every vertex along its force. The step grows while the forces after a step still point
 * the same way and halves when they turn back.
 */
public class SteepestDescent extends ForceDirectedOptimizationProcedure {

	private double stepSize;

	public SteepestDescent(Graph graph, ForceModel forceModel, double initialStepSize) {
		super(graph, forceModel);
		this.stepSize = initialStepSize;
	}

	public double improveGraph() {
		double[][] ng = forceModel.getNegativeGradient();
		move(ng, stepSize);
		double[][] after = forceModel.getNegativeGradient();
		stepSize = dot(after, ng) > 0 ? stepSize * 1.2 : stepSize * 0.5;
		return maxNorm(ng);
	}
}
