/*
 * Holds one running copy of a process: its element instances, the first start element, the end
 * elements and a role map keyed by role id. Elements join through addElement, which records start
 * and end elements and points each element back to this instance. Completion, validity and timing
 * are read from the end elements' states. calculateRequieredAtEnd sums task cost and gathers
 * worked periods into a time line once, after the run. setParent must be called before toString or
 * calculateRequieredAtEnd.
 */
package com.talvalor.simulation.flow.elements.instance;

import com.talvalor.simulation.flow.TimeLine;
import com.talvalor.simulation.flow.elements.Process;
import com.talvalor.vo.custom.CompleteEntityVo;
import com.talvalor.vo.custom.CompleteProcessVo;
import com.talvalor.vo.custom.FrmFldValueVo;

import desmoj.core.simulator.Experiment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class ProcessInstance {
	private Collection<ElementInstance> elements;
	private ElementInstance startElement;
	private Collection<ElementInstance> endElements;
	private HashMap<Integer, RoleInstance> roles;
	private TimeLine timeLine;

	/**
	 * Set once calculateRequieredAtEnd has run, so later calls return at once; clear it to allow a
	 * rerun.
	 */
	private boolean calculatedRequired = false;
	private Process process;
	private ElementInstance parentInstance;
	/**
	 * Sum of getCostWork over completed tasks and synchronous subprocesses, filled by
	 * calculateRequieredAtEnd.
	 */
	private double costWork;

	/**
	 * Static, so ids from newEleInstId keep rising across every ProcessInstance rather than
	 * restarting per instance.
	 */
	private static int instanceCounter = 1;

	private boolean breakpointForce;

	private CompleteEntityVo compEntity;	// Atributos de la entidad siendo simulada.
	private CompleteProcessVo compProcess;	// Atributos de la simulacion trabajando con el proceso.

	public ProcessInstance() {
		this.elements = new ArrayList<ElementInstance>();
		this.endElements = new ArrayList<ElementInstance>();
		this.roles = new HashMap<Integer, RoleInstance>();

		compEntity = new CompleteEntityVo();
		compProcess = new CompleteProcessVo();

		compEntity.setAttributes(new HashMap<Integer, FrmFldValueVo>());
		compProcess.setAttributes(new HashMap<Integer, FrmFldValueVo>());
	}

	/**
	 * Goes through addElement so start and end elements are picked out and each element's parent
	 * is set; a null collection throws NullPointerException.
	 */
	public ProcessInstance(Collection<ElementInstance> elements) {
		this();
		clearElements();
		addElements(elements);
	}

	@Override
	public String toString() {
		return "Instance of " + process.toString();
	}

	public HashMap<Integer, RoleInstance> getRoles() {
		return roles;
	}

	public void clearElements() {
		elements.clear();
	}

	public void addElement(ElementInstance element) {
		if (elements == null) {
			elements = new ArrayList<ElementInstance>();
		}
		// Only the first start element seen becomes startElement; later start elements are stored
		// but not promoted.
		if (startElement == null && element.isStart()) {
			startElement = element;
		}
		if (element.isEnd()) {
			endElements.add(element);
		}
		elements.add(element);
		element.setParent(this);
	}

	public void addElements(Collection<ElementInstance> element) {
		for (ElementInstance elementInstance : element) {
			addElement(elementInstance);
		}
	}

	public int newEleInstId() {
		// Post-increment: the first call returns 1 and leaves the counter at 2.
		return ProcessInstance.instanceCounter++;
	}

	public void clearInstanecAttributes() {
		compEntity.getAttributes().clear();
		compProcess.getAttributes().clear();
	}

	/**
	 * True when every end element is completed or skipped, and also when there are no end elements
	 * at all.
	 */
	public boolean isCompleted() {
		for (ElementInstance element : endElements) {
			if (element.isEnd()) {
				if (!element.isCompleted() && !element.isSkipped()) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * When finished, valid means at least one end actually completed: two skipped ends give false,
	 * one skipped and one completed give true. While running, it needs an end that is waiting or
	 * ready.
	 */
	public boolean isValid() {
		if (isCompleted()) {
			for (ElementInstance element : endElements) {
				if (element.isEnd()) {
					if (element.isCompleted()) {
						return true;
					}
				}
			}
			return false;
		} else {
			for (ElementInstance element : endElements) {
				if (element.isEnd()) {
					if (element.isWaiting() || element.isReady()) {
						return true;
					}
				}
			}
			return false;
		}
	}

	public Collection<ElementInstance> getEndElements() {
		// Builds a new list, so changes to the result do not touch this instance.
		Collection<ElementInstance> ret = new ArrayList<ElementInstance>();
		for (ElementInstance instance : endElements) {
			if (instance.isEnd()) {
				ret.add(instance);
			}
		}
		return ret;
	}

	/**
	 * Latest end time of the completed ends minus the start's ready time: ready at 5 with ends at
	 * 12 and 20 gives 15. With no completed end, the result is minus the ready time.
	 */
	public double getCompleteTime() {
		double timeE = 0;
		for (ElementInstance element : endElements) {
			if (element.isEnd()) {
				if (element.isCompleted()) {
					timeE = Math.max(timeE, element.getTimeEnd());
				}
			}
		}
		return timeE - startElement.getTimeReady();
	}

	public double getTimeStart() {
		return startElement.getTimeReady();
	}

	public double getTimeEnd() {
		// Starts from the start time, so the result never falls below it, unlike getCompleteTime.
		double timeE = getTimeStart();
		for (ElementInstance element : endElements) {
			if (element.isEnd()) {
				if (element.isCompleted()) {
					timeE = Math.max(timeE, element.getTimeEnd());
				}
			}
		}
		return timeE;
	}

	public RoleInstance getRole(Integer roleId) {
		if (roles == null)
			return null;
		return roles.get(roleId);
	}

	/**
	 * Keyed by role id, so a second role with the same id replaces the first.
	 */
	public void addRole(RoleInstance role) {
		if (roles == null)
			roles = new HashMap<Integer, RoleInstance>();
		roles.put(role.getId(), role);
	}

	public void calculateRequieredAtEnd(Experiment experiment) throws Exception {
		if (calculatedRequired)
			return;
		// Totals are reset before summing, so a rerun after clearing calculatedRequired does not
		// double count.
		costWork = 0;
		timeLine = new TimeLine();
		for (ElementInstance element : elements) {
			if ((element.isTask() || element.isSubProcessSync()) && element.isCompleted()) {
				element.calculateRequieredAtEnd(experiment);
				if (element.isTask()) {
					double timeW = element.getTimeWork();
					double totalTime = experiment.toSimTime(process.getParent().getSimDateEnd().getTime() - process.getParent().getSimDateStart().getTime(), 0).getTimeValue(); // obtengo unidades de tiempo en que se elijio discretizar el tiempo de la simulacion
					// Inactive time is the whole simulated span less the time worked: a span of
					// 100 units with 30 worked gives 70. It is set before calculateRequieredAtEnd2
					// runs.
					element.setTimeInactive(totalTime - timeW);
				} else if (element.isSubProcessSync()) {

				}
				element.calculateRequieredAtEnd2(experiment);
				costWork += element.getCostWork();
				timeLine.addPeriods(element.getWorkedPeriods());
			}
		}
		calculatedRequired = true;
	}

	public String printDependencies() {
		StringBuffer sb = new StringBuffer();
		for (ElementInstance elem : elements) {
			// Flags are reset first because they stay on the elements between calls.
			elem.setVisited(false);
		}
		for (ElementInstance elem : elements) {
			// One DOT-style node line per element, with the id and its text as the label, ended by
			// CRLF.
			sb.append(elem.getId() + "[label=\"" + elem.toString() + "\"]\r\n");
		}
		for (ElementInstance elem : elements) {
			// Only elements still unvisited are asked to print, so ones already marked during this
			// pass are not printed again.
			if (!elem.isVisited()) {
				sb.append(elem.printDependencies());
			}
		}
		return sb.toString();
	}

	public Collection<DependencyInstance> getDependencies() {
		Collection<DependencyInstance> dependencies = new ArrayList<DependencyInstance>();
		for (ElementInstance element : elements) {
			if (element.getOutgoingDependencies() != null) {
				dependencies.addAll(element.getOutgoingDependencies());
			}
		}
		return dependencies;
	}

	public Collection<ElementInstance> getElementsNoStartNoEnd() {
		Collection<ElementInstance> ret = new ArrayList<ElementInstance>();
		for (ElementInstance element : elements) {
			if (!element.isStart() && !element.isEnd()) {
				ret.add(element);
			}
		}
		return ret;
	}

	/* GETS & SETS */

	public ElementInstance getStartElement() {
		return startElement;
	}

	/**
	 * Returns the live collection, not a copy.
	 */
	public Collection<ElementInstance> getElements() {
		return elements;
	}

	/**
	 * Null until calculateRequieredAtEnd has run.
	 */
	public TimeLine getTimeLine() {
		return timeLine;
	}

	public ElementInstance getParentInstance() {
		return parentInstance;
	}

	public void setParentInstance(ElementInstance parentInstance) {
		this.parentInstance = parentInstance;
	}

	public void setParent(Process process) {
		this.process = process;
	}

	public boolean isCalculatedRequired() {
		return calculatedRequired;
	}

	public void setCalculatedRequired(boolean calculatedRequired) {
		this.calculatedRequired = calculatedRequired;
	}

	public double getCostWork() {
		return costWork;
	}

	public void setCostWork(double costWork) {
		this.costWork = costWork;
	}

	public boolean wasCalculatedRequired() {
		return calculatedRequired;
	}

	public boolean isBreakpointForce() {
		return breakpointForce;
	}

	public void setBreakpointForce(boolean breakpointForce) {
		this.breakpointForce = breakpointForce;
	}

	public CompleteEntityVo getCompEntity() {
		return compEntity;
	}

	public void setCompEntity(CompleteEntityVo compEntity) {
		this.compEntity = compEntity;
	}

	public CompleteProcessVo getCompProcess() {
		return compProcess;
	}

	public void setCompProcess(CompleteProcessVo compProcess) {
		this.compProcess = compProcess;
	}
}
