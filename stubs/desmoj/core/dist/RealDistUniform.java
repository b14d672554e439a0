/*
 * Replaces desmoj.core.dist.RealDistUniform (DESMO-J, not served by Maven Central).
 */
package desmoj.core.dist;

import desmoj.core.simulator.Model;

/**
 * Uniform between lower and upper.
 */
public class RealDistUniform extends RealDist {

	private final double lower;
	private final double upper;

	public RealDistUniform(Model owner, String name, double lower, double upper, boolean showInReport, boolean showInTrace) {
		super(owner, name, showInReport, showInTrace);
		this.lower = lower;
		this.upper = upper;
	}

	public double sample() {
		return draw(() -> lower + random.nextDouble() * (upper - lower));
	}
}
