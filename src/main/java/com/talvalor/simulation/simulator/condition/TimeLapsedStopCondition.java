/*
 * Stops the run on an emergency stop, when a real wall-clock deadline has passed, or once the
 * model clock is past the given simulated end time.
 */
package com.talvalor.simulation.simulator.condition;

import com.talvalor.simulation.simulator.SimulatorEngine;

import desmoj.core.simulator.Condition;
import desmoj.core.simulator.Entity;
import desmoj.core.simulator.Model;
import desmoj.core.simulator.SimTime;

import java.util.Date;

public class TimeLapsedStopCondition extends Condition {

	private SimulatorEngine simulator;
	private SimTime endTime;

	public TimeLapsedStopCondition(SimulatorEngine sim, SimTime endTime, Model owner, String pName, boolean showInTrace) {
		super(owner,pName,showInTrace);
		simulator = sim;
		this.endTime = endTime;
	}

	@Override
	public boolean check() {
		if(!simulator.hasNoEmergencyStop())
			return true;
		if(simulator.getEngine().getOptions().getEndTimeControl() != null ){
			// Sets the reached flag in the engine options before stopping.
			if(simulator.getEngine().getOptions().getEndTimeControl().before(new Date(System.currentTimeMillis()))){
				simulator.getEngine().getOptions().setTimeControlReached(true);
				return true;
			}
		}
		return SimTime.isLarger(getModel().currentTime(), endTime);
	}

	@Override
	public boolean check(Entity e) {
		// Per-entity checks never match; only the no-argument check decides.
		return false;
	}

}
