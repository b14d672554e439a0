/*
 * Builds and starts the DESMO-J model of the simulated processes. DESMO-J calls init first, which
 * builds per-task service-time distributions and task queues keyed by task proEleId, one operator
 * queue per pool keyed by pool id, and each process's arrival distribution; doInitialSchedules
 * then starts the pool operators and one arrival generator per process. During the run, task
 * processes and pool operators meet through these queues: getTaskPoolQueue finds waiting work for
 * a pool, getQueuePool finds idle operators, and getTaskServiceTime samples how long a task takes.
 */
package com.talvalor.simulation.simulator.desmoj;

import com.talvalor.simulation.flow.elements.Pool;
import com.talvalor.simulation.flow.elements.Process;
import com.talvalor.simulation.flow.elements.Task;
import com.talvalor.simulation.simulator.SimulatorEngine;
import com.talvalor.simulation.simulator.condition.TaskPoolSearchCondition;
import com.talvalor.simulation.simulator.desmoj.generator.ProcessAmountSimGenerator;
import com.talvalor.simulation.simulator.desmoj.generator.ProcessDistributionSimGenerator;
import com.talvalor.simulation.simulator.desmoj.generator.ProcessHistorySimGenerator;
import com.talvalor.simulation.simulator.desmoj.generator.ProcessOnDemandSimGenerator;
import com.talvalor.simulation.simulator.distribution.History;
import com.talvalor.simulation.simulator.distribution.IntDistConstant;
import com.talvalor.simulation.simulator.distribution.IntDistEmpirical;
import com.talvalor.simulation.simulator.distribution.IntDistPoisson;
import com.talvalor.simulation.simulator.distribution.IntDistUniform;
import com.talvalor.simulation.simulator.distribution.LogicOnDemand;
import com.talvalor.simulation.simulator.distribution.RealDistConstant;
import com.talvalor.simulation.simulator.distribution.RealDistEmpirical;
import com.talvalor.simulation.simulator.distribution.RealDistErlang;
import com.talvalor.simulation.simulator.distribution.RealDistExponential;
import com.talvalor.simulation.simulator.distribution.RealDistNormal;
import com.talvalor.simulation.simulator.distribution.RealDistUniform;

import desmoj.core.dist.Distribution;
import desmoj.core.dist.IntDist;
import desmoj.core.dist.RealDist;
import desmoj.core.simulator.Model;
import desmoj.core.simulator.SimTime;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class ProcessModel extends Model {
	/**
	 * Keyed by task proEleId; filled once in init and read by getTaskServiceTime.
	 */
	private HashMap<Integer, Distribution> distributions;		//distributions asociate with task time process
	private HashMap<Integer, TaskSimQueue> taskQueues;			//queues of tasks associates with a task node 
	/**
	 * Keyed by pool id; the map itself is handed out by getQueuePool.
	 */
	private HashMap<Integer, PoolSimQueue> poolQueues;			//queues of pool 
	private SimulatorEngine simulator;

	public ProcessModel(SimulatorEngine simulator, Model owner, String name, boolean showInReport, boolean showInTrace) {
		super(owner, name, showInReport, showInTrace);
		this.simulator = simulator;
	}

	/**
	 * Maps each configured distribution type to its DESMO-J counterpart, named eventName and built
	 * from the configured parameters; a null or unrecognized distribution returns null. The two
	 * empirical types start without any entries.
	 */
	private Distribution createDistribution(String eventName, com.talvalor.simulation.simulator.Distribution distribution){
		if(distribution instanceof RealDistConstant)
			return new desmoj.core.dist.RealDistConstant(this, eventName, distribution.getParam1Double(), true, false);
		else if(distribution instanceof RealDistEmpirical)
			return new desmoj.core.dist.RealDistEmpirical(this, eventName, true, false);
		else if(distribution instanceof RealDistErlang)
			return new desmoj.core.dist.RealDistErlang(this, eventName, distribution.getParam1Long(), distribution.getParam2Double(), true, false);
		else if(distribution instanceof RealDistExponential)
			return new desmoj.core.dist.RealDistExponential(this, eventName, distribution.getParam1Double(), true, false);
		else if(distribution instanceof RealDistNormal)
			return new desmoj.core.dist.RealDistNormal(this, eventName, distribution.getParam1Double(), distribution.getParam2Double(), true, false);
		else if(distribution instanceof RealDistUniform)
			return new desmoj.core.dist.RealDistUniform(this, eventName, distribution.getParam1Double(), distribution.getParam2Double(), true, false);
		else if(distribution instanceof IntDistConstant)
			return new desmoj.core.dist.IntDistConstant(this, eventName, distribution.getParam1Long(), true, false);
		else if(distribution instanceof IntDistEmpirical)
			return new desmoj.core.dist.IntDistEmpirical(this, eventName, true, false);
		else if(distribution instanceof IntDistPoisson)
			return new desmoj.core.dist.IntDistPoisson(this, eventName, distribution.getParam1Double(), true, false);
		else if(distribution instanceof IntDistUniform)
			return new desmoj.core.dist.IntDistUniform(this, eventName, distribution.getParam1Long(), distribution.getParam2Long(), true, false);
		else if(distribution instanceof LogicOnDemand)
			return new com.talvalor.simulation.simulator.desmoj.distribution.LogicOnDemand(this, eventName, true, false);
		else if(distribution instanceof History)
			return new com.talvalor.simulation.simulator.desmoj.distribution.History(this, eventName, true, false);
		return null;
	}

	/**
	 * Builds a readable label such as IntDistUniform(1,5) from the parameters; History, like null
	 * or unknown types, yields null.
	 */
	public static String createDistributionInformation(com.talvalor.simulation.simulator.Distribution distribution){
		if(distribution instanceof RealDistConstant)
			return "RealDistConstant("+distribution.getParam1Double()+")";
		else if(distribution instanceof RealDistEmpirical)
			return "RealDistEmpirical";
		else if(distribution instanceof RealDistErlang)
			return "RealDistErlang("+distribution.getParam1Long()+","+distribution.getParam2Double()+")";
		else if(distribution instanceof RealDistExponential)
			return "RealDistExponential("+distribution.getParam1Double()+")";
		else if(distribution instanceof RealDistNormal)
			return "RealDistNormal("+distribution.getParam1Double()+","+distribution.getParam2Double()+")";
		else if(distribution instanceof RealDistUniform)
			return "RealDistUniform("+distribution.getParam1Double()+","+distribution.getParam2Double()+")";
		else if(distribution instanceof IntDistConstant)
			return "IntDistConstant("+distribution.getParam1Long()+")";
		else if(distribution instanceof IntDistEmpirical)
			return "IntDistEmpirical";
		else if(distribution instanceof IntDistPoisson)
			return "IntDistPoisson("+distribution.getParam1Double()+")";
		else if(distribution instanceof IntDistUniform)
			return "IntDistUniform("+distribution.getParam1Long()+","+distribution.getParam2Long()+")";
		else if(distribution instanceof LogicOnDemand)
			return "LogicOnDemand";
		return null;
	}


	@Override
	public String description() {
		// Fixed description text for the DESMO-J model report.
		return "Ejemplo de proceso simple";
	}

	@Override
	public void doInitialSchedules() {
		//generate operators of the task 
		for (Pool pool : simulator.getPools()) {
			// Starts pool.getUsers() operators at time 0, each of which takes waiting work or
			// parks in its pool queue; a count of -1 for unlimited users, or 0, starts none here.
			for (int i = 0; i < pool.getUsers(); i++)
				new PoolSimOperator(pool, this, true).activate(new SimTime(0));
		}

		//generate process task generator for each specific process defined by client
		for (Process process : simulator.getProcesses()) {
			//generate process task generator for each type of process generator
			//2: amount, 1: on demand, 0: distribution, 3: history
			GenericProcessSimGenerator generator = null;
			// Picks one generator class by the process's generator type; any other type leaves
			// generator null, so that process produces no arrivals.
			if(process.getGeneratorType() == Process.GENERATE_PROCESS_BY_AMOUNT){
				generator = new ProcessAmountSimGenerator(simulator, process.getGeneratorCalendar(), this, process, false);
			}else if(process.getGeneratorType() == Process.GENERATE_PROCESS_BY_DEMAND){
				generator = new ProcessOnDemandSimGenerator(simulator, process.getGeneratorCalendar(), this, process, false);
			}else if(process.getGeneratorType() == Process.GENERATE_PROCESS_BY_DISTRIBUTION){
				generator = new ProcessDistributionSimGenerator(simulator, process.getGeneratorCalendar(), this, process, false);
			}else if(process.getGeneratorType() == Process.GENERATE_PROCESS_BY_HISTORY){
				generator = new ProcessHistorySimGenerator(simulator, process.getGeneratorCalendar(), this, process, false);
			}

			if(generator != null)
				generator.activate(new SimTime(0));
		}
	}

	@Override
	public void init() {
		//create distributions of the process 
		distributions = new LinkedHashMap<Integer, Distribution>();
		for (Process process : simulator.getProcesses()) {
			for (Task task : process.getElementsTask()) {
				// A task with no usable distribution stores null, and getTaskServiceTime then
				// returns 0 for it.
				Distribution d = createDistribution(task.getName(), task.getCompleteDistTime());
				// Tasks sharing a proEleId overwrite each other, keeping the last one in process
				// order.
				distributions.put(task.getProEleId(), d);
			}
		}

		//create queue of taks for each task of the process
		taskQueues = new LinkedHashMap<Integer, TaskSimQueue>();
		for (Process process : simulator.getProcesses()) {
			for (Task task : process.getElementsTask()) {
				// One queue per task proEleId, with no element attached.
				TaskSimQueue queue = new TaskSimQueue(null, this, task, true, true);
				taskQueues.put(task.getProEleId(), queue);
			}
		}

		//create queues for the pools associates with the queue
		poolQueues = new LinkedHashMap<Integer, PoolSimQueue>();
		for (Pool pool : simulator.getPools()) {
			// Pool queues must exist before doInitialSchedules starts operators, which insert
			// themselves into them.
			poolQueues.put(pool.getId(), new PoolSimQueue(this, pool, true, true));
		}

		//define sequence of the stream of generation of the process
		for (Process process : simulator.getProcesses()) {
			//init distribution for each process
			Distribution distribution = createDistribution("Process init stream", process.getProGenDistribution());
			// The process keeps this as its start time sequence; it stays null when no
			// distribution type matches.
			process.setTimeSequenceStartProcess(distribution);
			if(process.getTimeSequenceStartProcess() != null){
				// A History distribution is filled with the process's recorded samples before use.
				if(process.getTimeSequenceStartProcess() instanceof com.talvalor.simulation.simulator.desmoj.distribution.History)
					((com.talvalor.simulation.simulator.desmoj.distribution.History)process.getTimeSequenceStartProcess()).addSamples(process.getHistSamples());
				// Asks DESMO-J to return only non-negative samples, so this sequence yields no
				// negative values.
				process.getTimeSequenceStartProcess().setNonNegative(true);
			}
		}
	}

	/**
	 * Samples the task's duration: an IntDist value, for example a constant 5, comes back as 5.0
	 * and a RealDist value as is; an unknown id, a null or any other kind of distribution gives 0.
	 */
	public double getTaskServiceTime(Integer proEleId){
		Distribution distribution = distributions.get(proEleId);
		if(distribution instanceof IntDist)
			return ((IntDist)distribution).sample();
		else if(distribution instanceof RealDist)
			return ((RealDist)distribution).sample();
		return 0;
	}

	public Collection<TaskSimQueue> getTaskQueue(){
		return taskQueues.values();
	}

	public Collection<PoolSimQueue> getPoolQueue(){
		return poolQueues.values();
	}

	/**
	 * Scans task queues in init's insertion order and returns the first holding any task of this
	 * pool, or null if none does; a new named condition is created for each queue scanned. During
	 * an emergency stop the condition matches any entity, so the first non-empty queue is
	 * returned.
	 */
	public TaskSimQueue getTaskPoolQueue(Integer poolId){
		for (TaskSimQueue queue : taskQueues.values()) {
			TaskSimGenerator obj = queue.getQueue().first(
					new TaskPoolSearchCondition(simulator, poolId, this, "PoolSearchCondition", true));
			if(obj != null){
				return queue;
			}
		}
		return null;
	}

	/**
	 * Returns the live map rather than a copy, so changes made through it affect the model.
	 */
	public HashMap<Integer, PoolSimQueue> getQueuePool(){
		return poolQueues;
	}

	public TaskSimQueue getQueueTask(Integer proEleId){
		// Returns null for a proEleId that init did not register.
		return taskQueues.get(proEleId);
	}

	public SimulatorEngine getSimulation(){
		return simulator;
	}

}
