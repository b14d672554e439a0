/*
 * Replaces desmoj.core.dist.RealDistEmpirical (DESMO-J, not served by Maven Central).
 */
package desmoj.core.dist;

import desmoj.core.simulator.Model;

/**
 * Empirical: values with their cumulative probabilities.
 */
public class RealDistEmpirical extends RealDist {

	private final java.util.List<double[]> entries = new java.util.ArrayList<double[]>();

	public RealDistEmpirical(Model owner, String name, boolean showInReport, boolean showInTrace) {
		super(owner, name, showInReport, showInTrace);
	}

	/** A value by its cumulative probability (entries in rising order; the last is 1). */
	public void addEntry(double value, double cumulativeProbability) {
		entries.add(new double[] { value, cumulativeProbability });
	}

	/** A value drawn from the entries; with no entry there is no observed value and 0 is given. */
	public double sample() {
		return draw(() -> {
			double u = random.nextDouble();
			for (double[] e : entries)
				if (u <= e[1])
					return e[0];
			return entries.isEmpty() ? 0 : entries.get(entries.size() - 1)[0];
		});
	}
}
