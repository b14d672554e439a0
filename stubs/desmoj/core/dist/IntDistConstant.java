/*
 * Replaces desmoj.core.dist.IntDistConstant (DESMO-J, not served by Maven Central).
 */
package desmoj.core.dist;

import desmoj.core.simulator.Model;

/**
 * Always the same whole number.
 */
public class IntDistConstant extends IntDist {

	private final long value;

	public IntDistConstant(Model owner, String name, long value, boolean showInReport, boolean showInTrace) {
		super(owner, name, showInReport, showInTrace);
		this.value = value;
	}

	public long sample() {
		return (long) draw(() -> value);
	}
}
