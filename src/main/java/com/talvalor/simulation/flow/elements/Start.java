/*
 * Marks the entry point of a process; validation rejects a start with no outgoing dependency,
 * naming the owning process, before the shared element checks run.
 */
package com.talvalor.simulation.flow.elements;

import com.talvalor.simulation.simulator.SimulatorException;

import java.util.Collection;

public class Start extends Element {

	public Start(Integer proEleId) {
		super("Start", proEleId);
	}

	@Override
	public void validateProbablityData() throws SimulatorException {
		Collection<Dependency> dependencies = getOutgoingDependencies();
		if(dependencies == null || dependencies.size() == 0) throw new SimulatorException(4, new String[]{getFather().getName()});
		
		super.validateProbablityData();
	}
	
}
