/*
 * Matches queued task processes whose element belongs to a given pool;
 * ProcessModel.getTaskPoolQueue passes it to ProcessQueue.first to find waiting work for that
 * pool.
 */
package com.talvalor.simulation.simulator.condition;

import com.talvalor.simulation.simulator.SimulatorEngine;
import com.talvalor.simulation.simulator.desmoj.TaskSimGenerator;

import desmoj.core.simulator.Condition;
import desmoj.core.simulator.Entity;
import desmoj.core.simulator.Model;

public class TaskPoolSearchCondition extends Condition {

	private SimulatorEngine simulator;
	private Integer poolId;

	public TaskPoolSearchCondition(SimulatorEngine sim, Integer poolId, Model owner, String pName, boolean showInTrace) {
		super(owner,pName,showInTrace);
		simulator = sim;
		this.poolId = poolId;
	}

	public boolean check(){
		return false;
	}

	/**
	 * Only TaskSimGenerator entities can match, except that an emergency stop makes every entity
	 * match.
	 */
	public boolean check(Entity e){
		if(!simulator.hasNoEmergencyStop())
			return true;
		if(e instanceof TaskSimGenerator)
			return check((TaskSimGenerator)e);
		else
			return false;
	}
	
	public boolean check(TaskSimGenerator e){
		if(!simulator.hasNoEmergencyStop())
			return true;
		// A task with no pool never matches; otherwise the pool ids are compared with equals, so a
		// null poolId never matches.
		if(e.getElement().getPool() == null)
			return false;
		return e.getElement().getPool().getId().equals(poolId);
	}
}
