/*
 * Replaces desmoj.core.dist.IntDistPoisson (DESMO-J, not served by Maven Central).
 */
package desmoj.core.dist;

import desmoj.core.simulator.Model;

/**
 * Poisson with the given mean.
 */
public class IntDistPoisson extends IntDist {

	private final double mean;

	public IntDistPoisson(Model owner, String name, double mean, boolean showInReport, boolean showInTrace) {
		super(owner, name, showInReport, showInTrace);
		this.mean = mean;
	}

	public long sample() {
		return (long) draw(() -> {
			// Knuth's method by products of uniforms; a normal approximation for large means.
			if (mean > 500)
				return Math.max(0, Math.round(mean + Math.sqrt(mean) * random.nextGaussian()));
			double limit = Math.exp(-mean), p = 1;
			long k = -1;
			do {
				k++;
				p *= random.nextDouble();
			} while (p > limit);
			return k;
		});
	}
}
