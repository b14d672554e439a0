/*
 * Thrown by completeElement when a non-multiplying element exceeds ten status changes and loop
 * checking is enabled.
 */
package com.talvalor.simulation.flow;

public class SimulationEngineExceptionInfLoop extends SimulationEngineException
{
	private static final long serialVersionUID = -8995869143881984520L;

	@Override
	public String toString()
	{
		return "Infinite loop detected";
	}
}
