/*
 * Thrown by asignatePool when a task's role yields no active pool and throwExceptionRoleNoPool is
 * set; getParams is not overridden, so it stays null.
 */
package com.talvalor.simulation.flow;

import com.talvalor.simulation.flow.elements.Role;

public class SimulationEngineExceptionNoRolePool extends SimulationEngineException
{
	private static final long serialVersionUID = -8995869143881984520L;
	private Role role;
	
	public SimulationEngineExceptionNoRolePool(Role r)
	{
		role = r;
	}
	
	@Override
	public String toString()
	{
		return "No pool for: " + role.toString();
	}
	
	public Role getRole()
	{
		return role;
	}
}
