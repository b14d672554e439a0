/*
 * Replaces desmoj.core.dist.IntDist (DESMO-J, not served by Maven Central).
 */
package desmoj.core.dist;

import desmoj.core.simulator.Model;

/**
 * A distribution of whole numbers.
 */
public abstract class IntDist extends Distribution {

	public IntDist(Model owner, String name, boolean showInReport, boolean showInTrace) {
		super(owner, name, showInReport, showInTrace);
	}

	public abstract long sample();
}
