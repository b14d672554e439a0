/*
 * Runs the automatic checks for one task element that arrives as a TaskVerifierVo. It takes a pair
 * of connections, sets a "busClass" user for the thread, and loads the extended element instance.
 * It then dispatches the warning and overdue alerts, assigns the task when process flag 5 is set,
 * and reassigns it when a group is given, in that order. All of this work is committed together or
 * rolled back on any exception, and the process then reports completion to the dispatcher.
 */
package com.talvalor.automatic;

import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.business.execution.EventExecutor;
import com.talvalor.controller.ThreadData;
import com.talvalor.dao.ExtProEleInstanceDAO;
import com.talvalor.dao.ProEleInstanceDAO;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.EventVo;
import com.talvalor.vo.ProEleInstanceVo;
import com.talvalor.vo.TasksListVo;
import com.talvalor.vo.custom.ExtProEleInstanceVo;
import com.talvalor.vo.custom.TaskVerifierVo;
import com.talvalor.workflow.WorkflowFacade;
import com.st.automatic.dispatcher.ControlProcess;
import com.st.automatic.dispatcher.LogDispatcher;
import com.st.automatic.processes.GenericProcess;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;

import java.util.ArrayList;
import java.util.Collection;

/**
 * This class process the elements of a task enabled for automatic execution:
 * alerts, overdue, automatic assignment and reassignment.
 * 
 */
public class TaskProcess extends GenericProcess {

	@Override
	public void run() {

		// Any other source type is only logged, and no database work is done for it.
		if (getObjectSource() instanceof TaskVerifierVo) {

			TaskVerifierVo taskVerifier = (TaskVerifierVo) getObjectSource();

			DBConnection[] connections = null;

			try {

				// Index 0 serves every read and update here. Index 1 is passed along as the
				// alternative connection to the event and workflow calls.
				connections = DBManagerUtil.getBothConnection();

				DBConnection connActual = connections[0];
				DBConnection connAlternative = connections[1];

				UserData usaData = new UserData();
				usaData.setUserId("busClass");
				usaData.setEnvironmentId(taskVerifier.getEnvId());

				// The thread-level user data is set before any event or workflow call runs.
				ThreadData.setUserData(usaData);

				ProEleInstanceVo proEleInstance = new ProEleInstanceVo();

				proEleInstance.setEnvId(taskVerifier.getEnvId());
				proEleInstance.setProId(taskVerifier.getProId());
				proEleInstance.setProVerId(taskVerifier.getProVerId());
				proEleInstance.setProInstId(taskVerifier.getProInstId());
				proEleInstance.setProEleInstId(taskVerifier.getProEleInstId());
				proEleInstance.setProEleInstUserAcquired(taskVerifier.getProEleInstUserAcquired());

				ExtProEleInstanceVo extProEleInstance =
					ExtProEleInstanceDAO.getInstance().getExtProEleInstanceVo(connActual, taskVerifier.getEnvId(), taskVerifier.getProInstId(),
						taskVerifier.getProEleInstId());

				EventVo evt = new EventVo();

				// A single EventVo serves both alerts and only its id changes. When both flags are
				// set, the warning event is dispatched before the overdue one.
				evt.setEvtSource(extProEleInstance);

				//Alert
				if (taskVerifier.isSendAlertWarning()) {

					evt.setEvtId(EventVo.EVENT_TSK_ONWARNING);

					// Sets the alert state to "A" on the element before the warning event is
					// dispatched, so both belong to the same transaction.
					ProEleInstanceDAO.getInstance().updateAlertWarn(connActual, extProEleInstance.getEnvId(), extProEleInstance.getProInstId(),
						extProEleInstance.getProEleInstId(), "A");

					EventExecutor.getInstance().dispatchEvent(connActual, connAlternative, evt, null, usaData);
				}
				if (taskVerifier.isSendAlertOverdue()) {

					evt.setEvtId(EventVo.EVENT_TSK_ONOVERDUE);

					// Same as the warning branch, but sets the state to "D" for overdue.
					ProEleInstanceDAO.getInstance().updateAlertWarn(connActual, extProEleInstance.getEnvId(), extProEleInstance.getProInstId(),
						extProEleInstance.getProEleInstId(), "D");

					EventExecutor.getInstance().dispatchEvent(connActual, connAlternative, evt, null, usaData);
				}

				if (taskVerifier.getProFlagValue(5)) {

					ProEleInstanceVo proEleInstanceRecovered =
						ProEleInstanceDAO.getInstance().getProEleInstanceVo(connActual, extProEleInstance.getEnvId(), extProEleInstance.getProInstId(),
							extProEleInstance.getProEleInstId());

					// The status is read again from the database, so the task is assigned only if
					// the element is still acquired at this point.
					boolean readyToAssign = proEleInstanceRecovered.getProEleInstStatus().equals(ProEleInstanceVo.ELE_STATUS_ACQUIRED);

					if (readyToAssign) {
						//Assign task
						WorkflowFacade.getInstance().assignTask(connActual, connAlternative, extProEleInstance.getEnvId(), extProEleInstance.getProInstId(),
							extProEleInstance.getProEleInstId(), usaData);
					}
				}

				//Reasigna Tarefa
				if (taskVerifier.getTskGruReasign() != null) {

					// A one-element list lets processTaskList, which takes a collection, reassign
					// just this task to the given group.
					Collection<TasksListVo> colAssignTask = new ArrayList<TasksListVo>();

					TasksListVo taskData = new TasksListVo();

					taskData.setProcInstId(extProEleInstance.getProInstId());
					taskData.setProEleInstId(extProEleInstance.getProEleInstId());

					colAssignTask.add(taskData);

					WorkflowFacade.getInstance().processTaskList(connActual, connAlternative, extProEleInstance.getEnvId(), colAssignTask, null,
						taskVerifier.getTskGruReasign(), usaData);
				}

				// Both connections are committed only after every step above has succeeded.
				DBManagerUtil.commit(connections);

			} catch (Exception ex) {
				if (ex instanceof DAOException) {
					LogDispatcher.log("TaskProcess - DAOException on task: %, process: %, exception: %", ex.toString(), LogDispatcher.LOG_TYPE_FILE_SOCKET);
				} else {
					LogDispatcher.log(ex.toString() + ", on: % - %", LogDispatcher.LOG_TYPE_FILE_SOCKET);
				}

				try {
					// Rolling back undoes any alert flags and assignments written earlier in this
					// run.
					DBManagerUtil.rollback(connections);
				} catch (DogmaException ex2) {
					LogDispatcher.log("TaskProcess - DogmaException on task: %, process: %, exception: %", ex.toString(), LogDispatcher.LOG_TYPE_FILE_SOCKET);
				}

			} finally {
				// Placed in finally, so the connections are released whether the run commits or
				// rolls back.
				DBManagerUtil.close(connections);
			}

		} else {
			LogDispatcher.log("TaskProcess - Bad objectSource", LogDispatcher.LOG_TYPE_FILE_SOCKET);
		}

		/** Informs the dispatcher that the process has been completed */
		ControlProcess.updListProcess(this, "D");

	}
}
