/*
 * Prepares session state for the task scheduler form. It reads the scheduler id, assignment type,
 * task id and optional sub-process id from the call parameters. When the API assignment flag in
 * session is "true", it replaces them with values set in session, resolving task and sub-process
 * names to ids. It then resets that flag and writes the four values to the session keys that
 * TskSchedulerLoader reads outside the monitor path.
 */
package com.talvalor.busClass;

import com.talvalor.controller.ThreadData;
import com.talvalor.dao.ProcessDAO;
import com.talvalor.dao.TaskDAO;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.TaskVo;
import com.st.db.dataAccess.DAOException;

public class TskSchedulerLoaderPrev extends ApiaAbstractClass {

	private final String taskIdKey = "TaskSchId";
	private final String asgTypeKey = "TaskSchAsgType";
	private final String taskSchIdKey = "TaskSchTaskId";
	private final String subProIdKey = "TaskSchSubProId";
	private final String apiAsgKey ="TaskSchApiAsingation";
	private final String taskNameKey = "TaskName";
	private final String subProNameKey = "SubProName";

	private Integer taskSchId;
	private String taskSchAsgType;
	private Integer taskId;
	private Integer subProId;

	@Override
	protected void executeClass() throws BusClassException {

		// These three parameters are required: a missing parameter or a non-numeric id throws
		// before any session value is written.
		this.taskSchId = Integer.valueOf(this.getParameter(taskIdKey).getValueAsString());

		this.taskSchAsgType = this.getParameter(asgTypeKey).getValueAsString().toUpperCase();

		this.taskId = Integer.valueOf(this.getParameter(taskSchIdKey).getValueAsString());

		// An empty, "undefined" or null value leaves subProId null, which the loader reads as no
		// sub-process.
		if (this.getParameter(subProIdKey) != null && !"".equals(this.getParameter(subProIdKey).getValueAsString()) && !"undefined".equals(this.getParameter(subProIdKey).getValueAsString()) && this.getParameter(subProIdKey).getValueAsString() != null) {

			this.subProId = Integer.valueOf(this.getParameter(subProIdKey).getValueAsString());
		}
		try {

			// Each override applies only when its own session variable is set; the rest keep their
			// parameter values.
			if ("true".equals(this.getSessionVariable(this.apiAsgKey))) {

				// load from rule session variables
				if(this.getSessionVariable(this.taskIdKey) != null){
					this.taskSchId = (Integer) this.getSessionVariable(this.taskIdKey);
				}
				if(this.getSessionVariable(this.taskNameKey) != null){

					String taskSchName = this.getSessionVariable(this.taskNameKey).toString();

					TaskVo taskVo = TaskDAO.getInstance().getTaskVoByTskName(this.getApiaConn(), this.getEnvId(), taskSchName);

					// An unknown name aborts the run before the session is written.
					if(taskVo == null){
						throw new BusClassException("The task '" + taskSchName + "' set to schedule not exist!");
					}
					this.taskId = taskVo.getTskId();
				}
				if(this.getSessionVariable(this.subProNameKey) != null){

					String subProName = this.getSessionVariable(this.subProNameKey).toString();

					ProcessVo proVo = ProcessDAO.getInstance().getProcessByName(this.getApiaConn(), this.getEnvId(), subProName);

					if(proVo == null){
						throw new BusClassException("The process '" + subProName + "' set to schedule not exist!");
					}

					this.subProId = proVo.getProId();
				}


			}

			// reset api assignment flag
			this.setSessionVariable(apiAsgKey, "false");

			// taskIdKey ("TaskSchId") stores the scheduler id and taskSchIdKey ("TaskSchTaskId")
			// stores the task id, the same pairing the loader reads back.
			this.setSessionVariable(this.taskIdKey, this.taskSchId);
			this.setSessionVariable(this.asgTypeKey, this.taskSchAsgType);
			this.setSessionVariable(this.taskSchIdKey, this.taskId);
			this.setSessionVariable(this.subProIdKey, this.subProId);

			// Clean any previous scheduling date introduced in session
			this.setSessionVariable("schDate" + ThreadData.get("tabId"), null);
		} catch (DAOException e) {
			throw new BusClassException(e);
		}

	}
}
