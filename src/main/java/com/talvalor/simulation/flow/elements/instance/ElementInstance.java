/*
 * Represents one occurrence of a process element (task, operator, sub process, start or end)
 * inside a running ProcessInstance. It holds the element's lifecycle status, the
 * DependencyInstances entering and leaving it, the pool that works it, and its timing and cost
 * figures. The engine moves it through activate, acquired, complete and worked; each step stamps a
 * time, and for tasks it feeds statistics to the Task and Pool. Status changes are copied onto the
 * shared Element. Dependency lists start null and are created on first add; parent, pool and child
 * must be set before the methods that use them.
 */
package com.talvalor.simulation.flow.elements.instance;

import biz.lanrevik.sdk.util.CollectionUtil;

import com.talvalor.simulation.flow.TimeLine.Period;
import com.talvalor.simulation.flow.elements.Element;
import com.talvalor.simulation.flow.elements.End;
import com.talvalor.simulation.flow.elements.Operator;
import com.talvalor.simulation.flow.elements.Pool;
import com.talvalor.simulation.flow.elements.PoolAsigment;
import com.talvalor.simulation.flow.elements.Role;
import com.talvalor.simulation.flow.elements.Start;
import com.talvalor.simulation.flow.elements.SubProcess;
import com.talvalor.simulation.flow.elements.Task;
import com.talvalor.vo.custom.FrmFldValueVo;

import desmoj.core.simulator.Experiment;
import desmoj.core.simulator.SimTime;

import java.util.ArrayList;
import java.util.Collection;

public class ElementInstance {

	public static final int STATUS_WAITING = 0;
	public static final int STATUS_READY = 1;
	public static final int STATUS_WORKING = 2;
	public static final int STATUS_COMPLETED = 3;
	public static final int STATUS_SKIPPED = 4;

	private Integer id;
	private ProcessInstance parent;
	private ProcessInstance child;
	private Element element;
	/**
	 * Mirrors the Element's current status; change it through updateStatus.
	 */
	private int status;
	private Pool pool;
	/**
	 * When true, mustMultiply returns false whatever the multiply settings are.
	 */
	private boolean avoidMultiply;

	private Collection<DependencyInstance> outgoingDependencies;
	private Collection<DependencyInstance> incomeingDependencies;

	private double timeReady;
	private double timeAcquired;
	private double timeEnd;
	/**
	 * Holds the value last passed to worked, which is also added to timeWait for the service
	 * statistic.
	 */
	private double timeWork;
	private double timeWait;
	private double timeInactive;
	private double costWork;
	/**
	 * Replaced wholesale by worked and appended to by addWorkedPeriod.
	 */
	private Collection<Period> workedPeriods;

	/**
	 * Guards printDependencies so each element prints its edges once until setVisited(false)
	 * resets it.
	 */
	private boolean visited;

	/**
	 * Runtime flags set only through setters; they are separate from the breakpoints configured on
	 * the Element, which hasBreakpointActive and hasBreakpointComplete read.
	 */
	private boolean onBreakpointActive;
	private boolean onBreakpointComplete;

	// ________________________________________________________________
	// Constructor
	// ________________________________________________________________
	public ElementInstance(Integer id, Element element) {
		super();
		this.id = id;
		this.element = element;
		// Starts waiting, which also resets the Element's status; parent, pool and child stay null
		// until their setters run.
		this.updateStatus(STATUS_WAITING);

	}

	// ________________________________________________________________
	// Helpers
	// ________________________________________________________________

	@Override
	public String toString() {
		// A task with id 5 prints as "[TASK] [5] " followed by the element's own text.
		StringBuffer sb = new StringBuffer();
		if (this.isTask()) {
			sb.append("[TASK] ");
		}
		if (this.isOperator()) {
			sb.append("[OPERATOR] ");
		}
		if (this.isSubProcess()) {
			sb.append("[SUBPROCESS] ");
		}
		sb.append("[");
		sb.append(this.id);
		sb.append("] ");
		sb.append(this.element.toString());
		return sb.toString();
	}

	// ________________________________________________________________
	// Getters
	// ________________________________________________________________
	public Task getTask() {
		return this.isTask() ? (Task) this.element : null;
	}

	public SubProcess getSubProcess() {
		return this.isSubProcess() ? (SubProcess) this.element : null;
	}

	// ________________________________________________________________
	// Business Method
	// ________________________________________________________________

	public void updateStatus(int status) {
		this.status = status;
		// Keeps the Element in step so code reading the Element sees this instance's latest state;
		// if instances share an Element, the last update wins.
		this.element.setCurrentStatus(status);
	}

	/**
	 * Walks incoming dependencies depth first and skips loopbacks not yet evaluated. Each active
	 * link adds its source, then that source's own predecessors. An element reached along two
	 * active paths is listed twice.
	 */
	public Collection<ElementInstance> getPrevious() {

		Collection<ElementInstance> pre = new ArrayList<ElementInstance>();

		if (this.incomeingDependencies != null) {
			for (DependencyInstance d : this.incomeingDependencies) {
				if (d.isLoopback() && !d.isEvaluated()) {
					continue;
				}
				if (d.isActive()) {
					pre.add(d.getFrom());
					pre.addAll(d.getFrom().getPrevious());
				}
			}

		}

		return pre;

	}

	/**
	 * Same walk as getPrevious, but collects the active dependencies themselves, each followed by
	 * the path leading into its source.
	 */
	public Collection<DependencyInstance> getPreviousPath() {
		Collection<DependencyInstance> pre = new ArrayList<DependencyInstance>();
		if (this.incomeingDependencies != null) {
			for (DependencyInstance d : this.incomeingDependencies) {
				if (d.isLoopback() && !d.isEvaluated()) {
					continue;
				}
				if (d.isActive()) {
					pre.add(d);
					pre.addAll(d.getFrom().getPreviousPath());
				}
			}

		}
		return pre;
	}

	/**
	 * Returns true when either multiply setting is present, including a zero. Elements other than
	 * tasks and sub processes have neither setting, so they multiply only if that changes.
	 */
	public boolean mustMultiply() {

		if (this.avoidMultiply) {
			return false;
		}
		Integer attMultiply = this.getAttMultiply();
		Integer amounMultiply = this.getAmounMultiply();
		if (attMultiply == null && amounMultiply == null) {
			return false;
		}
		return true;
	}

	/**
	 * Only a sub process whose iteration flag is exactly 1 can be iterated; null or any other
	 * value means no.
	 */
	public boolean canBeIterater() {
		if (!isSubProcess()) {
			return false;
		}
		Integer iterationFlag = this.getSubProcess().getIterationFlag();
		if (iterationFlag == null) {
			return false;
		}
		if (iterationFlag == 1) {
			return true;
		}
		return false;
	}

	public Integer getAttMultiply() {
		Integer result = null;
		if (isTask()) {
			result = this.getTask().getAttMultiply();
		}
		if (isSubProcess()) {
			result = this.getSubProcess().getAttMultiply();
		}
		return result;
	}

	public Integer getAmounMultiply() {
		if (isTask()) {
			return this.getTask().getAmountMultiply();
		}
		if (isSubProcess()) {
			return this.getSubProcess().getAmountMultiply();
		}
		return null;
	}

	/**
	 * Requires parent to be set. Each configured attribute is matched by id in the parent's
	 * composite entity attributes, then in its process attributes. A missing one is first created
	 * with no value and stored, then the configured value is added to it.
	 */
	public void workAttributes() {
		if (this.element.getEntityAttributsToUpdate() != null) {
			for (FrmFldValueVo item : this.element
					.getEntityAttributsToUpdate()) {
				FrmFldValueVo target = parent.getCompEntity().getAttributes()
						.get(item.getAttId());
				if (target == null) {
					target = new FrmFldValueVo(item.getAttId(),
							item.getAttName(), null);
					parent.getCompEntity().getAttributes()
							.put(target.getAttId(), target);
				}
				target.addValue(item.getValue(), 0);
			}
		}
		if (this.element.getProcessAttributsToUpdate() != null) {
			for (FrmFldValueVo item : this.element
					.getProcessAttributsToUpdate()) {
				FrmFldValueVo target = parent.getCompProcess().getAttributes()
						.get(item.getAttId());
				if (target == null) {
					target = new FrmFldValueVo(item.getAttId(),
							item.getAttName(), null);
					parent.getCompProcess().getAttributes()
							.put(target.getAttId(), target);
				}
				target.addValue(item.getValue(), 0);
			}
		}
	}

	/**
	 * A role the parent lacks is added as the same object held by the element. A role the parent
	 * already has keeps its own object and only takes the new pool.
	 */
	public void setRoles() {
		if (this.element.getRolesToSet() != null) {
			for (RoleInstance role : this.element.getRolesToSet()) {
				RoleInstance parentRole = this.parent.getRole(role.getId());
				if (parentRole == null) {
					this.parent.addRole(role);
				} else {
					parentRole.setPool(role.getPool());
				}

			}
		}
	}

	/**
	 * Replaces the list with an empty one rather than null. The removed links are not taken off
	 * their targets' incoming lists.
	 */
	public void clearOutgoingDependency() {
		this.outgoingDependencies = new ArrayList<DependencyInstance>();
	}

	/**
	 * DependencyInstance does not override equals, so only the identical object is removed.
	 */
	public void clearIncomeingDependency(DependencyInstance dependency) {
		if (this.incomeingDependencies != null) {
			this.incomeingDependencies.remove(dependency);
		}
	}

	public void clearOutgoingDependency(DependencyInstance dependency) {
		if (this.outgoingDependencies != null) {
			this.outgoingDependencies.remove(dependency);
		}
	}

	public void addOutgoingDependency(DependencyInstance dependency) {
		if (this.outgoingDependencies == null) {
			this.outgoingDependencies = new ArrayList<DependencyInstance>();
		}
		this.outgoingDependencies.add(dependency);
	}

	public void addIncomeingDependency(DependencyInstance dependency) {
		if (this.incomeingDependencies == null) {
			this.incomeingDependencies = new ArrayList<DependencyInstance>();
		}
		this.incomeingDependencies.add(dependency);
	}

	/**
	 * Loopbacks are ignored entirely. Any other incoming link still waiting returns false, while
	 * true, false and skipped all count as done; no incoming list gives true.
	 */
	public boolean previousCompleted() {
		if (this.incomeingDependencies == null) {
			return true;
		}
		for (DependencyInstance d : this.incomeingDependencies) {
			if (d.isLoopback()) {
				continue;
			}
			if (d.getStatus() == DependencyInstance.STATUS_WAITING) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns true only when every considered link was evaluated false or skipped; a single true
	 * or waiting link gives false. With skipLoopback false, loopbacks must be settled too, and no
	 * incoming list gives true.
	 */
	public boolean allIncomeDependencyInFalse(boolean skipLoopback) {
		if (this.incomeingDependencies == null) {
			return true;
		}
		for (DependencyInstance d : this.incomeingDependencies) {
			if (skipLoopback && d.isLoopback()) {
				continue;
			}
			if (d.getStatus() == DependencyInstance.STATUS_EVAL_TRUE) {
				return false;
			}
			if (d.getStatus() == DependencyInstance.STATUS_WAITING) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Non-task elements give null rather than an empty collection.
	 */
	public Collection<PoolAsigment> getPossiblePools() {
		if (!isTask()) {
			return null;
		}
		Task t = this.getTask();
		return t.getPools();
	}

	public boolean hasPossiblePools() {
		if (!isTask()) {
			return false;
		}
		Task t = this.getTask();
		return t.getPools() != null && t.getPools().size() > 0;
	}

	/**
	 * timeReady is the base from which acquired computes the wait.
	 */
	public void activate(double simTime) {
		this.updateStatus(STATUS_READY);
		this.timeReady = simTime;
	}

	/**
	 * Requires a pool set with setPool. The wait is acquired time minus ready time: ready at 10
	 * and acquired at 14 gives 4, and tasks record it in their wait statistic.
	 */
	public void acquired(double simTime) {
		this.updateStatus(STATUS_WORKING);
		this.timeAcquired = simTime;
		this.timeWait = this.timeAcquired - this.timeReady;
		
		// automated increment of busy pool
		this.pool.incAmountAsigned();
 

		if (this.isTask()) {
			this.getTask().updateWaitStatistic(
					this.timeAcquired - this.timeReady);
		}
	}

	/**
	 * For tasks the pool must be set. The acquired duration is end minus acquired, so 14 to 20
	 * gives 6, recorded under the pool id.
	 */
	public void complete(double simTime) {
		this.updateStatus(STATUS_COMPLETED);
		this.timeEnd = simTime;
		if (this.isTask()) {
			this.getTask().updateAcquiredStatistic(this.pool.getId(),
					this.timeEnd - this.timeAcquired);
		}
	}

	/**
	 * Only tasks and sync sub processes record work. For a task the value is booked per pool, and
	 * it is added to the wait for the service statistic, so a wait of 4 and work of 5 give 9. The
	 * pool's cost for that work is stored, but it is added to the task's cost only when an
	 * experiment is given.
	 */
	public void worked(double simTime, Collection<Period> periods,
			Experiment experiment) {

		if (this.isTask() || this.isSubProcessSync()) {

			this.timeWork = simTime;
			if (this.isTask()) {
				this.getTask().updateWorkedStatistic(this.pool.getId(),
						simTime);
				this.getTask().updateServiceStatistic(timeWait + simTime);
				this.pool.updateStatistic(simTime);
				this.costWork = this.pool.getCostOfWorking(simTime, experiment);
				if (experiment != null) {
					this.getTask().updateWorkedCost(costWork);
				}
			}
			// The given periods replace any collected earlier, including those added by
			// addWorkedPeriod.
			this.workedPeriods = periods;
		}
	}

	public void addWorkedPeriod(Period period) {
		if (this.workedPeriods == null) {
			this.workedPeriods = new ArrayList<Period>();
		}
		this.workedPeriods.add(period);
	}
	
	/**
	 * Only tasks carry a role; every other element returns null.
	 */
	public Role getRole() {
		if (!isTask()) {
			return null;
		}
		return ((Task) this.element).getRole();
	}

	/**
	 * Delegates to the operator; non-operators report false.
	 */
	public boolean only1ConditionTrue() {
		return this.isOperator() ? ((Operator) this.element)
				.only1ConditionTrue() : false;
	}

	public boolean hasSortedDependencies() {
		return this.isOperator() ? ((Operator) this.element)
				.hasSortedDependencies() : false;
	}

	public boolean isReady() {
		return this.status == STATUS_READY;
	}

	public boolean isAcquired() {
		return status == STATUS_WORKING;
	}

	public boolean isCompleted() {
		return status == STATUS_COMPLETED;
	}

	public boolean isWaiting() {
		return status == STATUS_WAITING;
	}

	public boolean isSkipped() {
		return status == STATUS_SKIPPED;
	}

	public boolean isTask() {
		return this.element instanceof Task;
	}

	public boolean isSubProcess() {
		return this.element instanceof SubProcess;
	}

	public boolean isSubProcessSync() {
		// type 1 marks a synchronous sub process
		return this.isSubProcess()
				&& this.getSubProcess().getType() == 1;
	}

	public boolean isEnd() {
		return this.element instanceof End;
	}

	public boolean isStart() {
		return this.element instanceof Start;
	}

	public boolean isOperator() {
		return this.element instanceof Operator;
	}

	public boolean isOperatorManual() {
		return this.isOperator() && ((Operator) this.element).isManual();
	}

	/**
	 * Only a manual operator can report all outputs forced.
	 */
	public boolean hasAllOutputForced() {
		return this.isOperatorManual() && this.element.hasAllOutputForced();
	}

	public boolean noOutDependncyForced() {
		// Returns true when there are no outgoing links, or when none of them has a forced
		// evaluation.
		if (CollectionUtil.isEmpty(this.outgoingDependencies)) {
			return true;
		}
		for (DependencyInstance d : this.outgoingDependencies) {
			if (d.isEvaluationForced()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * For a sync sub process, the child's figures are computed first if that has not been done.
	 * The child's start and end times are then converted to real dates through the experiment and
	 * appended as a worked period, and the child's cost becomes this element's cost. Requires
	 * child to be set.
	 */
	public void calculateRequieredAtEnd(Experiment experiment) throws Exception {
		if (isTask()) {
			if (this.pool != null) {
			}
		} else if (this.isSubProcessSync()) {
			if (!this.getChild().wasCalculatedRequired()) {
				this.getChild().calculateRequieredAtEnd(experiment);
			}
			double startTime = this.child.getTimeStart();
			double endTime = this.child.getTimeEnd();
			Period thisPeriod = new Period(experiment.toTrueDate(
					new SimTime(startTime)).getTime(), experiment.toTrueDate(
					new SimTime(endTime)).getTime());
			this.addWorkedPeriod(thisPeriod);
			this.costWork = this.getChild().getCostWork();
		}
	}

	public void calculateRequieredAtEnd2(Experiment experiment)
			throws Exception {
		if (isTask()) {
		} else if (this.isSubProcessSync()) {

		}
	}

	public boolean hasBreakpointActive() {
		// Requires parent; a parent that forces breakpoints makes every one of its elements report
		// a breakpoint.
		return this.element.hasBreakpointActive() || this.parent.isBreakpointForce();
	}

	public boolean hasBreakpointComplete() {
		return this.element.hasBreakpointComplete() || this.parent.isBreakpointForce();
	}

	public boolean hasBreakpoints() {
		return this.onBreakpointActive || this.onBreakpointComplete;
	}

	/**
	 * Emits one line per outgoing link in Graphviz DOT edge form, such as 3 -> 4 [label="true"],
	 * ending in CRLF. A second call returns an empty string until visited is reset.
	 */
	public String printDependencies() {
		if (visited) {
			return "";
		}
		visited = true;
		if (this.outgoingDependencies == null) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		for (DependencyInstance d : this.outgoingDependencies) {
			sb.append(d.getFrom().getId() + " -> " + d.getTo().getId()
					+ "  [label=\"" + d.getStatusText() + "\"]\r\n");
		}
		return sb.toString();
	}

	public Integer getProEleId() {
		return this.element.getProEleId();
	}

	// ________________________________________________________________
	// Getters / Setters
	// ________________________________________________________________
	/**
	 * @return the status
	 */
	public int getStatus() {
		return this.status;
	}

	/**
	 * @return the dependencies
	 */
	public Collection<DependencyInstance> getOutgoingDependencies() {
		// Null until the first outgoing link is added.
		return this.outgoingDependencies;
	}

	public void setPool(Pool pool) {
		this.pool = pool;
	}

	public Pool getPool() {
		return this.pool;
	}

	public double getTimeReady() {
		return this.timeReady;
	}

	public double getTimeEnd() {
		return this.timeEnd;
	}

	public double getTimeAcquired() {
		return this.timeAcquired;
	}

	/**
	 * @return the parent
	 */
	public ProcessInstance getParent() {
		return parent;
	}

	/**
	 * @param parent
	 *            the parent to set
	 */
	public void setParent(ProcessInstance parent) {
		this.parent = parent;
	}

	public double getTimeWork() {
		return this.timeWork;
	}

	public double getTimeWait() {
		return this.timeWait;
	}

	/**
	 * @return the timeInactive
	 */
	public double getTimeInactive() {
		return timeInactive;
	}

	/**
	 * @param timeInactive
	 *            the timeInactive to set
	 */
	public void setTimeInactive(double timeInactive) {
		// Only set from outside; nothing in this class computes it.
		this.timeInactive = timeInactive;
	}

	public Collection<Period> getWorkedPeriods() {
		return this.workedPeriods;
	}

	public Element getElement() {
		return this.element;
	}

	/**
	 * @return the child
	 */
	public ProcessInstance getChild() {
		return child;
	}

	/**
	 * @param child
	 *            the child to set
	 */
	public void setChild(ProcessInstance child) {
		this.child = child;
	}

	/**
	 * @return the costWork
	 */
	public double getCostWork() {
		return costWork;
	}

	/**
	 * @return the onBreakpointActive
	 */
	public boolean isOnBreakpointActive() {
		return onBreakpointActive;
	}

	/**
	 * @param onBreakpointActive
	 *            the onBreakpointActive to set
	 */
	public void setOnBreakpointActive(boolean onBreakpointActive) {
		this.onBreakpointActive = onBreakpointActive;
	}

	/**
	 * @return the onBreakpointComplete
	 */
	public boolean isOnBreakpointComplete() {
		return onBreakpointComplete;
	}

	/**
	 * @param onBreakpointComplete
	 *            the onBreakpointComplete to set
	 */
	public void setOnBreakpointComplete(boolean onBreakpointComplete) {
		this.onBreakpointComplete = onBreakpointComplete;
	}

	/**
	 * @return the avoidMultiply
	 */
	public boolean avoidMultiply() {
		return avoidMultiply;
	}

	/**
	 * @param avoidMultiply
	 *            the avoidMultiply to set
	 */
	public void setAvoidMultiply(boolean avoidMultiply) {
		this.avoidMultiply = avoidMultiply;
	}

	/**
	 * @return the id
	 */
	public Integer getId() {
		return id;
	}

	/**
	 * @return the incomeingDependencies
	 */
	public Collection<DependencyInstance> getIncomeingDependencies() {
		// Null until the first incoming link is added.
		return incomeingDependencies;
	}

	/**
	 * @return the visited
	 */
	public boolean isVisited() {
		return visited;
	}

	/**
	 * @param visited
	 *            the visited to set
	 */
	public void setVisited(boolean visited) {
		this.visited = visited;
	}
}
