/*
 * Replaces desmoj.core.simulator.ModelComponent (DESMO-J, not served by Maven Central).
 */
package desmoj.core.simulator;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Anything that belongs to a model: it knows its model, its name and the simulation clock.
 */
public abstract class ModelComponent {

	private static final Logger TRACE = Logger.getLogger("desmoj.trace");

	private Model owner;
	private final String name;
	private final boolean showInTrace;

	protected ModelComponent(Model owner, String name, boolean showInTrace) {
		this.owner = owner;
		this.name = name;
		this.showInTrace = showInTrace;
	}

	public String getName() {
		return name;
	}

	/** The model this component belongs to; a model without an owner is its own. */
	public Model getModel() {
		if (owner == null && this instanceof Model)
			return (Model) this;
		return owner;
	}

	public Model currentModel() {
		return getModel();
	}

	/** Now, on the clock of the experiment the model is connected to. */
	public SimTime currentTime() {
		Experiment e = getModel().getExperiment();
		return new SimTime(e == null ? 0 : e.now());
	}

	/** Writes a note to the trace log (java.util.logging, "desmoj.trace", level FINE). */
	public void sendTraceNote(String note) {
		if (showInTrace && TRACE.isLoggable(Level.FINE))
			TRACE.fine(currentTime() + " " + name + ": " + note);
	}
}
