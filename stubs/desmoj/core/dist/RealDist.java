/*
 * Replaces desmoj.core.dist.RealDist (DESMO-J, not served by Maven Central).
 */
package desmoj.core.dist;

import desmoj.core.simulator.Model;

/**
 * A distribution of real numbers.
 */
public abstract class RealDist extends Distribution {

	public RealDist(Model owner, String name, boolean showInReport, boolean showInTrace) {
		super(owner, name, showInReport, showInTrace);
	}

	public abstract double sample();
}
