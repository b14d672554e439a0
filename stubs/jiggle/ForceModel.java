/*
 * Replaces jiggle.ForceModel (Jiggle, a force-directed graph layout library served by no registry).
 */
package jiggle;

import java.util.ArrayList;
import java.util.List;

/**
 * The force laws acting on a graph, summed.
 */
public class ForceModel {

	private final Graph graph;
	private final List<ForceLaw> laws = new ArrayList<ForceLaw>();

	public ForceModel(Graph graph) {
		this.graph = graph;
	}

	/** Adds a law; null is ignored. */
	public void addForceLaw(ForceLaw law) {
		if (law != null)
			laws.add(law);
	}

	/** The total force on each vertex, as [vertex index][x or y]. */
	double[][] getNegativeGradient() {
		double[][] ng = new double[graph.numberOfVertices][2];
		for (ForceLaw law : laws)
			law.apply(ng);
		return ng;
	}
}
