package com.talvalor.busClass;

/**
 * Bus Class that cleans the session variables used by the Task Scheduler.
 *  
 */
public class TskSchedulerCleanVars extends ApiaAbstractClass {

	/** Name of the session variable holding the ID of the Task Scheduler*/ 
	private final String taskSchIdVariable = "TaskSchId";

	/** Name of the session variable holding the Assignment Type of the Task Scheduler*/ 
	private final String taskSchAsgTypeVariable = "TaskSchAsgType";

	/** Name of the session variable holding the Task ID of the Task Scheduler*/ 
	private final String taskSchTaskIdVariable = "TaskSchTaskId";

	@Override
	protected void executeClass() throws BusClassException {
		// Each variable is set to null so that a later Task Scheduler run does not pick up a
		// previous id, assignment type or task id.
		setSessionVariable(taskSchIdVariable, null);
		setSessionVariable(taskSchAsgTypeVariable, null);
		setSessionVariable(taskSchTaskIdVariable, null);
	}
}
