/*
 * Replaces desmoj.core.simulator.Condition (DESMO-J, not served by Maven Central).
 */
package desmoj.core.simulator;

/**
 * A test on the model as a whole (check()) or on one entity (check(Entity)); used as the stop
 * condition of an experiment and to search queues.
 */
public abstract class Condition extends ModelComponent {

	public Condition(Model owner, String name, boolean showInTrace) {
		super(owner, name, showInTrace);
	}

	public abstract boolean check();

	public abstract boolean check(Entity e);
}
