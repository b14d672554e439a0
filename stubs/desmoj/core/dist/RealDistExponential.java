/*
 * Replaces desmoj.core.dist.RealDistExponential (DESMO-J, not served by Maven Central).
 */
package desmoj.core.dist;

import desmoj.core.simulator.Model;

/**
 * Exponential with the given mean.
 */
public class RealDistExponential extends RealDist {

	private final double mean;

	public RealDistExponential(Model owner, String name, double mean, boolean showInReport, boolean showInTrace) {
		super(owner, name, showInReport, showInTrace);
		this.mean = mean;
	}

	public double sample() {
		return draw(() -> -mean * Math.log(1 - random.nextDouble()));
	}
}
