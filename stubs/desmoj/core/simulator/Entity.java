/*
 * Replaces desmoj.core.simulator.Entity (DESMO-J, not served by Maven Central).
 */
package desmoj.core.simulator;

/**
 * An object of the model that conditions can test and queues can hold.
 */
public abstract class Entity extends ModelComponent {

	public Entity(Model owner, String name, boolean showInTrace) {
		super(owner, name, showInTrace);
	}
}
