/*
 * Holds the switches SimulationEngine reads, as plain getter/setter pairs without validation;
 * doSystemOut, throwExceptionInitieLoop and avoidZeroTaskWorkTime start true, the rest false or
 * null.
 */
package com.talvalor.simulation.flow;

import java.util.Date;

public class SimulationEngineOptions
{
	/**
	 * When true, createSubProcess expands the subprocess into a process instance; otherwise it
	 * only activates the element and returns it.
	 */
	private boolean creatSubProcessInstances;
	/**
	 * Chooses random probability evaluation for dependencies, pools and multiplication counts
	 * instead of conditions and process attributes.
	 */
	private boolean useProbability;
	private boolean throwExceptionRoleNoPool;
	/**
	 * Gates console tracing, including the dependency graph printed before an invalid-process
	 * exception.
	 */
	private boolean doSystemOut = true;
	/**
	 * Lets completeElement throw the infinite-loop exception past ten status changes.
	 */
	private boolean throwExceptionInitieLoop = true;
	/**
	 * Makes completeElement hold manual operators at a complete breakpoint when their outputs are
	 * not forced.
	 */
	private boolean forceBreakCompleteOnOperatorManual;
	private boolean avoidZeroTaskWorkTime = true;
	private Date endTimeControl;
	private boolean timeControlReached;
	
	public boolean isCreatSubProcessInstances()
	{
		return creatSubProcessInstances;
	}
	public void setCreatSubProcessInstances(boolean b)
	{
		creatSubProcessInstances = b;
	}
	public boolean isUseProbability()
	{
		return useProbability;
	}
	public void setUseProbability(boolean b)
	{
		useProbability = b;
	}
	public boolean isThrowExceptionRoleNoPool()
	{
		return throwExceptionRoleNoPool;
	}
	public void setThrowExceptionRoleNoPool(boolean b)
	{
		throwExceptionRoleNoPool = b;
	}
	public boolean isDoSystemOut()
	{
		return doSystemOut;
	}
	public void setDoSystemOut(boolean b)
	{
		doSystemOut = b;
	}
	public boolean isForceBreakCompleteOnOperatorManual()
	{
		return forceBreakCompleteOnOperatorManual;
	}
	public void setForceBreakCompleteOnOperatorManual(boolean b)
	{
		forceBreakCompleteOnOperatorManual = b;
	}
	public boolean mustAvoidZeroTaskWorkTime()
	{
		return avoidZeroTaskWorkTime;
	}
	public void setAvoidZeroTaskWorkTime(boolean b)
	{
		avoidZeroTaskWorkTime = b;
	}
	public Date getEndTimeControl()
	{
		return endTimeControl;
	}
	public void setEndTimeControl(Date endTimeControl)
	{
		this.endTimeControl = endTimeControl;
	}
	public boolean isTimeControlReached()
	{
		return timeControlReached;
	}
	public void setTimeControlReached(boolean timeControlReached)
	{
		this.timeControlReached = timeControlReached;
	}
	public boolean isThrowExceptionInitieLoop()
	{
		return throwExceptionInitieLoop;
	}
	public void setThrowExceptionInitieLoop(boolean b)
	{
		throwExceptionInitieLoop = b;
	}
}
