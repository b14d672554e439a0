package com.talvalor.busClass;

import com.talvalor.UserData;
import com.talvalor.busClass.object.Task;
import com.talvalor.dao.ProInstanceDAO;
import com.talvalor.dao.ProcessDAO;
import com.talvalor.dao.TaskDAO;
import com.talvalor.dao.TskSchNumberDAO;
import com.talvalor.vo.ProInstanceVo;
import com.talvalor.vo.TaskVo;
import com.talvalor.vo.TskSchNumberVo;
import com.st.db.dataAccess.DBConnection;
import com.st.util.log.Log;

import java.util.Date;

/**
 * This reviver activates the tasks that should be activated, according to the process number activation date
 */

public class TskSchedulerRevive extends ApiaAbstractClass {

	/**
	 * Completes scheduler tasks whose activation date has passed and marks their numbers
	 * processed.
	 */
	@Override
	protected void executeClass() throws BusClassException {

		// get security info
		UserData userData = this.getUserData();

		// get db connection
		DBConnection conn = this.getApiaConn();

		// get env id
		Integer envId = this.getEnvId();

		// get now date
		Date intialDate = new Date();

		// process name
		String proName = null;

		// task name
		String taskName = null;

		try {

			// for each scheduled number pending activation
			for (TskSchNumberVo tskSchNumber : TskSchNumberDAO.getInstance().getAllDateNumberForActivate(conn, envId)) {

				// if now is an activating date of tsk scheduler
				if (intialDate.after(tskSchNumber.getTskSchNumActDte())) {

					// after() is strict, so a number due exactly now waits for the next run.
					ProInstanceVo proInstance = ProInstanceDAO.getInstance().getProInstanceVo(conn, envId, tskSchNumber.getProInstId());

					// if does not exists the process instance
					if (proInstance == null) {
						// Skipped rows stay unprocessed and are checked again on the next run.
						continue;
					}

					// get task aplication
					TaskVo task = TaskDAO.getInstance().getTaskVo(conn, envId, tskSchNumber.getTskId());

					// if task does not exist
					if (task == null) {
						continue;
					}

					// find proName
					proName = ProcessDAO.getInstance().getProcessVo(conn, envId, proInstance.getProId(), proInstance.getProVerId()).getProName();

					// get process
					com.talvalor.busClass.object.Process process = this.getProcess(proName, proInstance.getProInstNamePre(), proInstance.getProInstNameNum(), proInstance.getProInstNamePos());

					// if process not exist
					if (process == null) {
						continue;
					}

					// search in availables tasks
					for (Task taskActivity : process.getAvailableTasks()) {
						// if the scheduler task is available for activate.
						if ("tskScheduler".equals(taskActivity.getGroup().getName()) && taskActivity.getTaskName().equals(task.getTskName())) {

							// One failed activation aborts the whole run; numbers synchronized
							// before it stay processed.
							try {

								// get name
								taskName = taskActivity.getTaskName();

								// complete task
								taskActivity.complete();

								// mark as processed
								tskSchNumber.setTskSchNumProcessed(1);

								// mark for update
								tskSchNumber.setEntitySyncType(3);

								// Runs after complete(), so if the sync fails the task is already
								// completed while the number stays at 0. TskSchedulerLoader treats
								// only 0 as pending.
								TskSchNumberDAO.getInstance().synchronizeDB(conn, tskSchNumber, userData.getUserId());

							} catch (Exception e) {

								// log error
								Log.debug("<--TASK SCHEDULER REVIVER : Error trying to activate task '" + taskName + "' from process '" + proName + "': " + e.getMessage());

								throw new BusClassException(e);
							}
						}
					}
				}
			}
		} catch (Exception e) {

			// if process name exists
			if (proName != null && taskName != null) {

				// log message
				Log.debug("<--TASK SCHEDULER REVIVER : Error reviving the task '" + taskName + "' of process '" + proName + "': " + e.getMessage());

			} else if (proName != null) {

				// log message
				Log.debug("<--TASK SCHEDULER REVIVER : Error reviving one task of process '" + proName + "': " + e.getMessage());

			} else {

				// log message
				Log.debug("<--TASK SCHEDULER REVIVER : Error :' " + e.getMessage());
			}

			// proName and taskName keep their values from earlier iterations, so the log names the
			// last ones set.
			throw new BusClassException(e);
		}
	}
}
