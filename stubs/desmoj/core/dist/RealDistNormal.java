/*
 * Replaces desmoj.core.dist.RealDistNormal (DESMO-J, not served by Maven Central).
 */
package desmoj.core.dist;

import desmoj.core.simulator.Model;

/**
 * Normal with the given mean and standard deviation.
 */
public class RealDistNormal extends RealDist {

	private final double mean;
	private final double stdDev;

	public RealDistNormal(Model owner, String name, double mean, double stdDev, boolean showInReport, boolean showInTrace) {
		super(owner, name, showInReport, showInTrace);
		this.mean = mean;
		this.stdDev = stdDev;
	}

	public double sample() {
		return draw(() -> mean + stdDev * random.nextGaussian());
	}
}
