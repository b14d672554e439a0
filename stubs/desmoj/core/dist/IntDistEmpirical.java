/*
 * Replaces desmoj.core.dist.IntDistEmpirical (DESMO-J, not served by Maven Central).
 */
package desmoj.core.dist;

import desmoj.core.simulator.Model;

/**
 * Empirical: whole values with their cumulative probabilities.
 */
public class IntDistEmpirical extends IntDist {

	private final java.util.List<double[]> entries = new java.util.ArrayList<double[]>();

	public IntDistEmpirical(Model owner, String name, boolean showInReport, boolean showInTrace) {
		super(owner, name, showInReport, showInTrace);
	}

	/** A value by its cumulative probability (entries in rising order; the last is 1). */
	public void addEntry(long value, double cumulativeProbability) {
		entries.add(new double[] { value, cumulativeProbability });
	}

	/** A value drawn from the entries; with no entry there is no observed value and 0 is given. */
	public long sample() {
		return (long) draw(() -> {
			double u = random.nextDouble();
			for (double[] e : entries)
				if (u <= e[1])
					return e[0];
			return entries.isEmpty() ? 0 : entries.get(entries.size() - 1)[0];
		});
	}
}
