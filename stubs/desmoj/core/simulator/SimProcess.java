/*
 * Replaces desmoj.core.simulator.SimProcess (DESMO-J, not served by Maven Central). Each process
 * runs its lifeCycle in its own thread; the experiment lets exactly one run at a time.
 */
package desmoj.core.simulator;

import java.util.concurrent.Semaphore;

/**
 * An active entity of the simulation. Its lifeCycle runs in simulation time: hold waits a span,
 * passivate waits until another process activates it again.
 */
public abstract class SimProcess extends Entity {

	private final Semaphore resume = new Semaphore(0);
	private Thread thread;
	private boolean finished;

	public SimProcess(Model owner, String name, boolean showInTrace) {
		super(owner, name, showInTrace);
	}

	/** What the process does; returns when the process is over. */
	public abstract void lifeCycle();

	/** Schedules this process to run after the given span from now. */
	public void activate(SimTime dt) {
		experiment().schedule(this, experiment().now() + dt.getTimeValue());
	}

	/** Schedules this process to run right after the given one, at the same time. */
	public void activateAfter(SimProcess other) {
		experiment().scheduleAfter(this, other);
	}

	/** Waits the given span of simulation time. */
	public void hold(SimTime dt) {
		experiment().schedule(this, experiment().now() + dt.getTimeValue());
		yieldToExperiment();
	}

	/** Waits until another process activates this one. */
	public void passivate() {
		experiment().unschedule(this);
		yieldToExperiment();
	}

	private Experiment experiment() {
		return getModel().getExperiment();
	}

	/** Called by the experiment: runs this process until it holds, passivates or ends. */
	void runUntilYield() {
		if (finished)
			return;
		final Experiment e = experiment();
		if (thread == null) {
			thread = new Thread(new Runnable() {
				public void run() {
					try {
						resume.acquireUninterruptibly();
						if (e.isTerminating())
							return;
						lifeCycle();
					} catch (Experiment.Terminated t) {
						// the experiment ended while this process waited
					} catch (Throwable t) {
						e.fail(t);
					} finally {
						finished = true;
						e.processYielded();
					}
				}
			}, "SimProcess " + getName());
			thread.setDaemon(true);
			e.register(this);
			thread.start();
		}
		resume.release();
		e.awaitYield();
	}

	/** Called by the experiment at its end: lets a waiting process thread finish. */
	void terminate() {
		if (thread != null && !finished) {
			resume.release();
			experiment().awaitYield();
		}
	}

	private void yieldToExperiment() {
		Experiment e = experiment();
		e.processYielded();
		resume.acquireUninterruptibly();
		if (e.isTerminating())
			throw new Experiment.Terminated();
	}
}
