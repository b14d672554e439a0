/*
 * Decides when the run stops: at once on an emergency stop, when a real wall-clock deadline has
 * passed, or when enough process instances have completed, counted over all processes or only over
 * end-controlled ones according to the simulator's end type.
 */
package com.talvalor.simulation.simulator.condition;

import com.talvalor.simulation.flow.elements.Process;
import com.talvalor.simulation.flow.elements.instance.ProcessInstance;
import com.talvalor.simulation.simulator.SimulatorEngine;

import desmoj.core.simulator.Condition;
import desmoj.core.simulator.Entity;
import desmoj.core.simulator.Model;

import java.util.Date;

public class ProcessCreateStopCondition extends Condition {

	private SimulatorEngine simulator;

	public ProcessCreateStopCondition(SimulatorEngine simulator, Model owner, String pName, boolean showInTrace) {
		super(owner,pName,showInTrace);
		this.simulator = simulator;
	}

	@Override
	public boolean check() {
		// Stays 0 if the end type is neither amount mode, so the final test is then true only for
		// an end amount of 0 or less.
		int countEndProcess = 0;

		if(!simulator.hasNoEmergencyStop())
			return true;

		//1: count completed instances of all processes
		if(simulator.getSimEndType() == SimulatorEngine.SIMULATION_END_BY_AMOUNT_GLOBAL){
			for (Process processo : simulator.getProcesses()) {
				for (ProcessInstance processInstance : processo.getInstances()) {
					if(processInstance.isCompleted())
						countEndProcess++;
					// The break leaves only the inner loop; later processes are still counted,
					// which can push the count past the end amount but never lower it.
					if(countEndProcess >= simulator.getSimEndAmount())
						break;
				}
			}
		//2: count completed instances of end-controlled processes only
		}else if(simulator.getSimEndType() == SimulatorEngine.SIMULATION_END_BY_AMOUNT_PROCESS){
			for (Process processo : simulator.getProcesses()) {
				if(!processo.isEndControll())
					continue;
				for (ProcessInstance processInstance : processo.getInstances()) {
					if(processInstance.isCompleted())
						countEndProcess++;
					if(countEndProcess >= simulator.getSimEndAmount())
						break;
				}
			}
		}

		if(simulator.getEngine().getOptions().getEndTimeControl() != null ){
			// The deadline is compared with the system clock rather than simulated time, and the
			// reached flag is set before stopping.
			if(simulator.getEngine().getOptions().getEndTimeControl().before(new Date(System.currentTimeMillis()))){
				simulator.getEngine().getOptions().setTimeControlReached(true);
				return true;
			}
		}

		return countEndProcess >= simulator.getSimEndAmount();
	}

	@Override
	public boolean check(Entity e) {
		return false;
	}

}
