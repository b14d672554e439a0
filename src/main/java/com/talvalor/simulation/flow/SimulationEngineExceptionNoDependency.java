/*
 * Thrown by evaluateOutDependencies when the process instance is no longer valid after dependency
 * evaluation.
 */
package com.talvalor.simulation.flow;

public class SimulationEngineExceptionNoDependency extends SimulationEngineException
{
	private static final long serialVersionUID = -8745994645374360665L;
}
