/*
 * Replaces desmoj.core.simulator.Experiment (DESMO-J, not served by Maven Central). Holds the
 * clock and the event list and runs the processes of a model one at a time in time order.
 */
package desmoj.core.simulator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Semaphore;

/**
 * A run of a model. One model time unit is one minute of true time; true dates count from the
 * epoch (a span of 90 units is new Date(5400000)).
 */
public class Experiment {

	/** Milliseconds of true time in one model time unit. */
	private static final double MILLIS_PER_UNIT = 60000d;
	/** The text form of true dates that toSimTime(String) reads. */
	private static final String DATE_FORMAT = "dd.MM.yyyy HH:mm:ss:SSS";

	/** Thrown in a waiting process thread when the experiment ends. */
	static class Terminated extends Error {
		private static final long serialVersionUID = 1L;
	}

	private static class Event {
		final double time;
		final SimProcess process;

		Event(double time, SimProcess process) {
			this.time = time;
			this.process = process;
		}
	}

	private final String name;
	private Model model;
	private Condition stopCondition;
	private double now;
	private final List<Event> events = new ArrayList<Event>();
	private final Set<SimProcess> started = new LinkedHashSet<SimProcess>();
	private final Semaphore yielded = new Semaphore(0);
	private volatile boolean terminating;
	private Throwable failure;

	public Experiment(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	void setModel(Model model) {
		this.model = model;
	}

	/** Whether to show a progress bar while running; this experiment shows none. */
	public void setShowProgressBar(boolean show) {
	}

	/** The run ends before the next event once the condition holds. */
	public void stop(Condition condition) {
		this.stopCondition = condition;
	}

	/**
	 * Initialises the model, schedules its first processes and runs events in time order until
	 * none is left or the stop condition holds. An error in a process ends the run and is thrown
	 * here.
	 */
	public void start() {
		model.init();
		model.doInitialSchedules();
		while (failure == null && !events.isEmpty()) {
			if (stopCondition != null && stopCondition.check())
				break;
			Event e = events.remove(0);
			now = e.time;
			e.process.runUntilYield();
		}
		if (failure != null) {
			Throwable f = failure;
			finish();
			if (f instanceof RuntimeException)
				throw (RuntimeException) f;
			if (f instanceof Error)
				throw (Error) f;
			throw new RuntimeException(f);
		}
	}

	/** Ends the threads of the processes that still wait. */
	public void finish() {
		terminating = true;
		events.clear();
		for (SimProcess p : new ArrayList<SimProcess>(started))
			p.terminate();
		started.clear();
	}

	/** The true date of a simulation time: units in minutes from the epoch. */
	public Date toTrueDate(SimTime time) {
		return new Date(Math.round(time.getTimeValue() * MILLIS_PER_UNIT));
	}

	/** The simulation time of a true date written as dd.MM.yyyy HH:mm:ss:SSS. */
	public SimTime toSimTime(String date) throws ParseException {
		return new SimTime(new SimpleDateFormat(DATE_FORMAT).parse(date).getTime() / MILLIS_PER_UNIT);
	}

	/** The simulation time of a true span of millis milliseconds and nanos nanoseconds. */
	public SimTime toSimTime(long millis, int nanos) {
		return new SimTime((millis + nanos / 1000000d) / MILLIS_PER_UNIT);
	}

	double now() {
		return now;
	}

	boolean isTerminating() {
		return terminating;
	}

	/** Puts the process in the event list at the given time, after those already there. */
	void schedule(SimProcess p, double time) {
		unschedule(p);
		int i = 0;
		while (i < events.size() && events.get(i).time <= time)
			i++;
		events.add(i, new Event(time, p));
	}

	/** Puts the process right after other; if other is the one running, first at this time. */
	void scheduleAfter(SimProcess p, SimProcess other) {
		unschedule(p);
		for (int i = 0; i < events.size(); i++) {
			if (events.get(i).process == other) {
				events.add(i + 1, new Event(events.get(i).time, p));
				return;
			}
		}
		int i = 0;
		while (i < events.size() && events.get(i).time < now)
			i++;
		events.add(i, new Event(now, p));
	}

	void unschedule(SimProcess p) {
		for (int i = 0; i < events.size(); i++) {
			if (events.get(i).process == p) {
				events.remove(i);
				return;
			}
		}
	}

	void register(SimProcess p) {
		started.add(p);
	}

	void processYielded() {
		yielded.release();
	}

	void awaitYield() {
		yielded.acquireUninterruptibly();
	}

	void fail(Throwable t) {
		if (failure == null)
			failure = t;
	}
}
