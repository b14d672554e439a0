/*
 * Base checked exception for simulation failures, optionally wrapping a WorkflowException as
 * cause; getParams yields null unless a subclass supplies message parameters.
 */
package com.talvalor.simulation.flow;

import com.talvalor.workflow.WorkflowException;

public class SimulationEngineException extends Exception
{
	private static final long serialVersionUID = -2641852652024086363L;

	public SimulationEngineException() { }
	public SimulationEngineException(WorkflowException e) { super(e); }
	
	public String[] getParams()
	{
		return null;
	}
}
