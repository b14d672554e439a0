/*
 * Replaces desmoj.core.dist.DistributionSeeds (DESMO-J, not served by Maven Central).
 */
package desmoj.core.dist;

import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;

import desmoj.core.simulator.Model;

/**
 * Hands out the seeds of a model's distributions from one fixed stream per model, so that the
 * runs of a model repeat.
 */
final class DistributionSeeds {

	private static final Map<Model, Random> STREAMS = new WeakHashMap<Model, Random>();

	private DistributionSeeds() {
	}

	static synchronized long next(Model model) {
		Random r = STREAMS.get(model);
		if (r == null) {
			r = new Random(979L);
			if (model != null)
				STREAMS.put(model, r);
		}
		return r.nextLong();
	}
}
