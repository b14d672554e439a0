/*
 * Replaces desmoj.core.dist.RealDistErlang (DESMO-J, not served by Maven Central).
 */
package desmoj.core.dist;

import desmoj.core.simulator.Model;

/**
 * Erlang of the given order (number of phases) and mean.
 */
public class RealDistErlang extends RealDist {

	private final long order;
	private final double mean;

	public RealDistErlang(Model owner, String name, long order, double mean, boolean showInReport, boolean showInTrace) {
		super(owner, name, showInReport, showInTrace);
		this.order = order;
		this.mean = mean;
	}

	/** The sum of order exponential phases, each with mean mean / order. */
	public double sample() {
		return draw(() -> {
			double sum = 0;
			for (long i = 0; i < order; i++)
				sum += -(mean / order) * Math.log(1 - random.nextDouble());
			return sum;
		});
	}
}
