/*
 * Replaces desmoj.core.simulator.ProcessQueue (DESMO-J, not served by Maven Central).
 */
package desmoj.core.simulator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A queue of processes in FIFO (strategy 0) or LIFO (strategy 1) order, which keeps statistics of
 * its length over simulation time and of the time its members waited in it.
 */
public class ProcessQueue<P extends SimProcess> extends ModelComponent {

	public static final int FIFO = 0;
	public static final int LIFO = 1;

	private final List<P> members = new ArrayList<P>();
	private final Map<P, Double> entered = new HashMap<P, Double>();
	private int strategy = FIFO;

	// length statistics, weighted by time
	private double lastChange;
	private double lengthArea;
	private double lengthSquareArea;
	private int maxLength;
	private int minLength;

	// wait statistics, one observation per member that left
	private long waitCount;
	private double waitSum;
	private double waitSquareSum;
	private double waitMax;

	public ProcessQueue(Model owner, String name, boolean showInReport, boolean showInTrace) {
		super(owner, name, showInTrace);
	}

	public void setQueueStrategy(int strategy) {
		this.strategy = strategy;
	}

	/** The name of the queue order: FIFO or LIFO. */
	public String getQueueStrategy() {
		return strategy == LIFO ? "LIFO" : "FIFO";
	}

	public boolean insert(P process) {
		if (process == null || members.contains(process))
			return false;
		lengthChanging();
		if (strategy == LIFO)
			members.add(0, process);
		else
			members.add(process);
		entered.put(process, currentTime().getTimeValue());
		maxLength = Math.max(maxLength, members.size());
		return true;
	}

	public boolean remove(P process) {
		int i = members.indexOf(process);
		if (i < 0)
			return false;
		lengthChanging();
		members.remove(i);
		double wait = currentTime().getTimeValue() - entered.remove(process);
		waitCount++;
		waitSum += wait;
		waitSquareSum += wait * wait;
		waitMax = Math.max(waitMax, wait);
		minLength = Math.min(minLength, members.size());
		return true;
	}

	public boolean isEmpty() {
		return members.isEmpty();
	}

	public int length() {
		return members.size();
	}

	/** The head of the queue, or null when it is empty. */
	public P first() {
		return members.isEmpty() ? null : members.get(0);
	}

	/** The first member that the condition accepts, or null. */
	public P first(Condition condition) {
		for (P p : members)
			if (condition.check(p))
				return p;
		return null;
	}

	/** The last member that the condition accepts, or null. */
	public P last(Condition condition) {
		for (int i = members.size() - 1; i >= 0; i--)
			if (condition.check(members.get(i)))
				return members.get(i);
		return null;
	}

	public int maxLength() {
		return maxLength;
	}

	public int minLength() {
		return minLength;
	}

	/** Mean length over the simulation time so far (the current length at time 0). */
	public double averageLength() {
		lengthChanging();
		return lastChange > 0 ? lengthArea / lastChange : members.size();
	}

	public double stdDevLength() {
		double mean = averageLength();
		if (lastChange <= 0)
			return 0;
		return Math.sqrt(Math.max(0, lengthSquareArea / lastChange - mean * mean));
	}

	public SimTime averageWaitTime() {
		return new SimTime(waitCount == 0 ? 0 : waitSum / waitCount);
	}

	public SimTime maxWaitTime() {
		return new SimTime(waitMax);
	}

	public SimTime stdDevWaitTime() {
		if (waitCount < 2)
			return new SimTime(0);
		double mean = waitSum / waitCount;
		return new SimTime(Math.sqrt(Math.max(0, (waitSquareSum - waitCount * mean * mean) / (waitCount - 1))));
	}

	/** Adds the time since the last change, at the length held during it. */
	private void lengthChanging() {
		double now = currentTime().getTimeValue();
		double dt = now - lastChange;
		if (dt > 0) {
			lengthArea += members.size() * dt;
			lengthSquareArea += (double) members.size() * members.size() * dt;
			lastChange = now;
		}
	}
}
