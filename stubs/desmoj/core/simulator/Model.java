/*
 * Replaces desmoj.core.simulator.Model (DESMO-J, not served by Maven Central).
 */
package desmoj.core.simulator;

/**
 * A simulation model. Subclasses build their components in init() and schedule their first
 * processes in doInitialSchedules(); Experiment.start calls both in that order.
 */
public abstract class Model extends ModelComponent {

	private Experiment experiment;

	public Model(Model owner, String name, boolean showInReport, boolean showInTrace) {
		super(owner, name, showInTrace);
	}

	public abstract String description();

	public abstract void doInitialSchedules();

	public abstract void init();

	public void connectToExperiment(Experiment experiment) {
		this.experiment = experiment;
		experiment.setModel(this);
	}

	public Experiment getExperiment() {
		if (experiment == null && getModel() != this && getModel() != null)
			return getModel().getExperiment();
		return experiment;
	}
}
