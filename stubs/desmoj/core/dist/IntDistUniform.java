/*
 * Replaces desmoj.core.dist.IntDistUniform (DESMO-J, not served by Maven Central).
 */
package desmoj.core.dist;

import desmoj.core.simulator.Model;

/**
 * Uniform whole numbers between lower and upper.
 */
public class IntDistUniform extends IntDist {

	private final long lower;
	private final long upper;

	public IntDistUniform(Model owner, String name, long lower, long upper, boolean showInReport, boolean showInTrace) {
		super(owner, name, showInReport, showInTrace);
		this.lower = lower;
		this.upper = upper;
	}

	/** Uniform over lower..upper, both included. */
	public long sample() {
		return (long) draw(() -> lower + (long) Math.floor(random.nextDouble() * (upper - lower + 1)));
	}
}
