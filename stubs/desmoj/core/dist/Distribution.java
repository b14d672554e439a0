/*
 * Replaces desmoj.core.dist.Distribution (DESMO-J, not served by Maven Central).
 */
package desmoj.core.dist;

import java.util.Random;

import desmoj.core.simulator.Model;
import desmoj.core.simulator.ModelComponent;

/**
 * A random distribution of a model, with its own random stream.
 */
public abstract class Distribution extends ModelComponent {

	/** Tries to draw a non-negative value before giving 0. */
	private static final int NON_NEGATIVE_TRIES = 1000;

	protected final Random random;
	private boolean nonNegative;

	public Distribution(Model owner, String name, boolean showInReport, boolean showInTrace) {
		super(owner, name, showInTrace);
		this.random = new Random(DistributionSeeds.next(owner));
	}

	/** When set, negative draws are drawn again. */
	public void setNonNegative(boolean nonNegative) {
		this.nonNegative = nonNegative;
	}

	/** Draws with the given draw, again while negative if non-negative is set. */
	protected double draw(java.util.function.DoubleSupplier draw) {
		double v = draw.getAsDouble();
		for (int i = 0; nonNegative && v < 0 && i < NON_NEGATIVE_TRIES; i++)
			v = draw.getAsDouble();
		return nonNegative && v < 0 ? 0 : v;
	}
}
