/*
 * Replaces desmoj.core.simulator.SimTime (DESMO-J discrete-event simulation, not served by Maven
 * Central). A point or span of simulation time in model time units.
 */
package desmoj.core.simulator;

/**
 * A simulation time value (in model time units; Experiment maps one unit to one minute).
 */
public class SimTime {

	private final double value;

	public SimTime(double value) {
		this.value = value;
	}

	public double getTimeValue() {
		return value;
	}

	/** True when a is strictly later than b. */
	public static boolean isLarger(SimTime a, SimTime b) {
		return a.value > b.value;
	}

	public String toString() {
		return String.valueOf(value);
	}
}
