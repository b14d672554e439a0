/*
 * Thrown by asignatePool when a task ends with no pool, whether chosen directly or through its
 * role; it keeps the task and exposes its name as the only message parameter.
 */
package com.talvalor.simulation.flow;

import com.talvalor.simulation.flow.elements.Task;

public class SimulationEngineExceptionNoPool extends SimulationEngineException
{
	private static final long serialVersionUID = 8556296109805714926L;
	private Task task;
	
	public SimulationEngineExceptionNoPool(Task t)
	{
		task = t;
	}

	@Override
	public String toString()
	{
		return "No pool for: " + task.toString();
	}
	
	@Override
	public String[] getParams()
	{
		String[] params = {task.getName()};
		return params;
	}
	
	public Task getTask()
	{
		return task;
	}
}
