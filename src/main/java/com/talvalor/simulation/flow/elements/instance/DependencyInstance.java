/*
 * Links a source and a target ElementInstance through one Dependency during a run, and tracks
 * whether that link is waiting or was evaluated true, false or skipped. Construction registers the
 * instance on both elements' outgoing and incoming lists. Every status change is copied onto the
 * shared Dependency, so views that read the Dependency see it. Loopback comes from the Dependency
 * unless overridden here, and forced evaluation always comes from the Dependency. Two orderings
 * are offered: natural order by the Dependency's execution order, and a comparator that moves self
 * loopbacks to the front.
 */
package com.talvalor.simulation.flow.elements.instance;

import com.talvalor.simulation.flow.elements.Dependency;

import java.util.Comparator;

public class DependencyInstance implements Comparable<DependencyInstance> {

	public static final int STATUS_WAITING = 0;
	public static final int STATUS_EVAL_TRUE = 1;
	public static final int STATUS_EVAL_FALSE = 2;
	public static final int STATUS_EVAL_SKIPPED = 3;

	private ElementInstance from;
	private ElementInstance to;
	private Dependency dependency;
	/**
	 * Mirrors the Dependency's current status; change it only through updateStatus so the two stay
	 * in step.
	 */
	private int status;
	/**
	 * Null means no override, so isLoopback defers to the Dependency.
	 */
	private Boolean overrideLoopback;

	private double probActive;

	// ________________________________________________________________
	// Constructor
	// ________________________________________________________________
	public DependencyInstance(ElementInstance elementInstance1,
			ElementInstance elementInstance2, Dependency dependency) {
		super();
		this.dependency = dependency;
		// Also resets the shared Dependency to waiting. Both elements must be non-null, because
		// update dereferences them.
		this.updateStatus(STATUS_WAITING);
		this.update(elementInstance1, elementInstance2);

	}

	// ________________________________________________________________
	// Business Method
	// ________________________________________________________________
	public boolean isEvaluated() {
		// Skipped counts as evaluated, so only waiting returns false.
		return this.status != STATUS_WAITING;
	}

	public boolean isActive() {
		// Only a true evaluation makes the link active; false and skipped do not.
		return this.status == STATUS_EVAL_TRUE;
	}

	public boolean isEvaluationForced() {
		return this.dependency.getForceEvaluationTo() != null;
	}

	public boolean isLoopback() {
		// A set override wins even when it is false, so one instance can stop being treated as a
		// loopback while its Dependency says otherwise.
		return this.overrideLoopback == null ? this.dependency.isLoopback()
				: this.overrideLoopback;
	}

	public boolean isSelfLoopback() {
		return this.dependency.isSelfLoopback();
	}

	public boolean getEvaluationForcedValue() {
		// Checking first avoids unboxing a null forced value; an unforced dependency reports
		// false.
		return this.isEvaluationForced()
				&& this.dependency.getForceEvaluationTo();
	}

	public String getType() {
		return this.dependency.getType();
	}

	public String getStatusText() {
		switch (this.status) {
		case STATUS_WAITING:
			return "waiting";
		case STATUS_EVAL_FALSE:
			return "false";
		case STATUS_EVAL_TRUE:
			return "true";
		case STATUS_EVAL_SKIPPED:
			return "skipped";
		default:
			// Unknown codes show their number, for example "n/a 7".
			return "n/a " + this.status;
		}

	}

	public void updateStatus(int status) {
		this.status = status;
		// If several instances share one Dependency, the Dependency holds the status of whichever
		// one was updated last.
		this.dependency.setCurrentStatus(status);
	}

	public void update(ElementInstance elementInstance1,
			ElementInstance elementInstance2) {
		// Only adds this instance to the new elements' lists; it never removes it from elements
		// that held it before.
		this.from = elementInstance1;
		this.to = elementInstance2;
		this.from.addOutgoingDependency(this);
		this.to.addIncomeingDependency(this);
	}

	// ________________________________________________________________
	// Getters
	// ________________________________________________________________
	public ProcessInstance getParent() {
		// The source's process is preferred; the target's is used only when there is no source.
		if (this.from != null) {
			return this.from.getParent();
		}
		if (this.to != null)
			return this.to.getParent();
		return null;
	}

	// ________________________________________________________________
	// Helpers
	// ________________________________________________________________
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(this.from.toString());
		sb.append(" -> ");
		sb.append(this.to.toString());
		return sb.toString();
	}

	@Override
	public int compareTo(DependencyInstance o) {

		// Dependencies with an execution order sort before those without, and ordered ones ascend.
		// Orders 2, null, 1 therefore sort as 1, 2, null; two unordered ones compare equal.
		if (this.dependency.getExecOrder() == null
				&& o.dependency.getExecOrder() == null) {
			return 0;
		}
		if (this.dependency.getExecOrder() != null
				&& o.dependency.getExecOrder() == null) {
			return -1;
		}
		if (this.dependency.getExecOrder() == null
				&& o.dependency.getExecOrder() != null) {
			return 1;
		}

		return this.dependency.getExecOrder().compareTo(
				o.dependency.getExecOrder());
	}

	// ________________________________________________________________
	// Getters/ Setters
	// ________________________________________________________________
	/**
	 * @return the status
	 */
	public int getStatus() {
		return this.status;
	}

	/**
	 * @return the from
	 */
	public ElementInstance getFrom() {
		return from;
	}

	/**
	 * @return the to
	 */
	public ElementInstance getTo() {
		return to;
	}

	/**
	 * @return the probActive
	 */
	public double getProbActiveGet() {
		return probActive;
	}

	/**
	 * @param probActive
	 *            the probActive to set
	 */
	public void setProbActiveGet(double probActive) {
		this.probActive = probActive;
	}

	/**
	 * @return the dependency
	 */
	public Dependency getDependency() {
		return this.dependency;
	}

	/**
	 * @return the overrideLoopback
	 */
	public Boolean getOverrideLoopback() {
		return this.overrideLoopback;
	}

	/**
	 * @param overrideLoopback
	 *            the overrideLoopback to set
	 */
	public void setOverrideLoopback(Boolean overrideLoopback) {
		this.overrideLoopback = overrideLoopback;
	}

	/**
	 * Puts self loopbacks first and treats every other pair as equal. A stable sort such as
	 * Collections.sort therefore keeps the remaining dependencies in their prior order.
	 */
	public static final class LoopbackSortComparator implements
			Comparator<DependencyInstance> {

		@Override
		public int compare(DependencyInstance o1, DependencyInstance o2) {
			if (o1.isSelfLoopback() && o2.isSelfLoopback()) {
				return 0;
			}
			if (o1.isSelfLoopback()) {
				return -1;
			}
			if (o2.isSelfLoopback()) {
				return 1;
			}
			return 0;
		}

	}

}
