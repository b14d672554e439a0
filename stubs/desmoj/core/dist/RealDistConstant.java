/*
 * Replaces desmoj.core.dist.RealDistConstant (DESMO-J, not served by Maven Central).
 */
package desmoj.core.dist;

import desmoj.core.simulator.Model;

/**
 * Always the same value.
 */
public class RealDistConstant extends RealDist {

	private final double value;

	public RealDistConstant(Model owner, String name, double value, boolean showInReport, boolean showInTrace) {
		super(owner, name, showInReport, showInTrace);
		this.value = value;
	}

	public double sample() {
		return draw(() -> value);
	}
}
