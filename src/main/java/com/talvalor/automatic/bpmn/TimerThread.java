/*
 * Polls on a fixed sleep for two kinds of due BPMN timer work. Expired timer tasks are each handed
 * to a TimerWorkerThread, and a static key map keeps a second worker off the same timer. Timed
 * processes whose first execution date has passed are started in their own transaction, then
 * either removed or rescheduled one cycle ahead. The constructor decides from Configuration
 * whether the loop runs at all; shutdown only clears the flag the loop checks.
 */
package com.talvalor.automatic.bpmn;

import com.tortezo.core.CoreFacade;
import com.talvalor.Configuration;
import com.talvalor.DogmaException;
import com.talvalor.InactivityPeriod;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.business.execution.ProcessExecutionService;
import com.talvalor.controller.ThreadData;
import com.talvalor.dao.BusEntityDAO;
import com.talvalor.dao.ProcessDAO;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.BpmnTimerProcessVo;
import com.talvalor.vo.BpmnTimerVo;
import com.talvalor.vo.BusEntInstanceVo;
import com.talvalor.vo.ProInstanceVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.custom.CompleteEntityVo;
import com.talvalor.vo.custom.CompleteProcessVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.DateUtil;
import com.st.util.log.Log;

import java.util.Date;
import java.util.HashMap;

/**
 * Thread in charge of executing BPMN Processes and gateways with time cycle
 * definitions
 *
 */
public class TimerThread implements Runnable {

	private boolean running;

	private long sleepTime;

	/**
	 * Shared with TimerWorkerThread through lock and unlock; keys have the form
	 * processInstanceId-elementInstanceId, e.g. "12-7", and every access synchronizes on the map
	 * itself.
	 */
	public static HashMap<String, String> inProcessTasks = new HashMap<String, String>();

	public void shutdown() {
		// The loop ends only after the current pass and its sleep.
		this.running = false;
	}

	public TimerThread() {
		this.sleepTime = Configuration.BPMN_TIMER_SLEEP;
		this.running = true;

		if (Configuration.disableBpmnTime == true) {
			// With BPMN timers disabled, run returns without doing any pass.
			this.running = false;
		}

		Log.debug("Starting BPMN Timer Thread");
	}

	public void run() {

		// The loop also stops once PARAMETERS_LOADED_CORRECTLY is false.
		while (running && Parameters.PARAMETERS_LOADED_CORRECTLY) {
			try {
				if (InactivityPeriod.getInstance().isActive()) {

					for (BpmnTimerVo timerTask : CoreFacade.getInstance().getBpmnTimerEndingTasks()) {

						// Only tasks whose end date is already past are handled on this pass; the
						// rest are seen again after the sleep.
						if (new Date().after(timerTask.getBpmnTimerEndDate())) {
							synchronized (inProcessTasks) {
								String inProcessTask = inProcessTasks.get(timerTask.getBpmnTimerProInstId().toString()
										+ "-" + timerTask.getBpmnTimerProEleInstId().toString());
								// A key found here means a worker is still closing this timer, so
								// no second worker is started. The key is added before the worker
								// starts and the worker removes it when done.
								if (inProcessTask == null) {
									if (CoreFacade.getInstance().getBpmnTimerTasks(timerTask) != null) {
										// Locking inside the same synchronized block as the lookup
										// makes check and insert one step, so two passes cannot
										// both start a worker for one key.
										lock(timerTask.getBpmnTimerProInstId().toString() + "-" + timerTask.getBpmnTimerProEleInstId().toString());
										TimerWorkerThread workerThread = new TimerWorkerThread(timerTask);
										Thread thread = new Thread(workerThread, "BPMN Timer Worker Thread");
										// As non-daemon threads, running workers keep the JVM
										// alive until their close finishes.
										thread.setDaemon(false);
										thread.start();
									}

								}
							}
						}
					}

					for (BpmnTimerProcessVo processVo : CoreFacade.getInstance().getBpmnTimerProcesses()) {

						boolean executeProcess = false;
						Date currentDate = new Date();

						if (processVo.getBpmnTimerFirstExec().before(currentDate)) {
							if (processVo.getBpmnTimerLastExec() == null) {
								executeProcess = true;
							}
							// The cycle is in milliseconds and becomes whole seconds, e.g. 90000
							// gives 90; a null cycle gives 0.
							int seconds = processVo.getBpmnTimerCycle() == null ? 0
									: (int) processVo.getBpmnTimerCycle().longValue() / 1000;
							// A cycle of -1 never sets the flag here, so such a process runs only
							// while its last execution date is null.
							if (processVo.getBpmnTimerCycle() != null && processVo.getBpmnTimerCycle().intValue() != -1
									&& processVo.getBpmnTimerLastExec() != null
									&& DateUtil.addSeconds(processVo.getBpmnTimerLastExec(), seconds)
											.after(new Date())) {
								executeProcess = true;
							}

							if (executeProcess) {
								startProcess(processVo);
								// A null or zero cycle, or a last execution date before now,
								// removes the timed process; otherwise the next branch moves its
								// first execution date forward.
								if (processVo.getBpmnTimerCycle() == null || processVo.getBpmnTimerCycle() == 0 || (processVo.getBpmnTimerLastExec() != null && processVo.getBpmnTimerLastExec().before(currentDate))) {
									UserData userData = new UserData();
									userData.setUserId("busClass");
									CoreFacade.getInstance().removeBpmnTimedProcess(processVo.getEnvId(),
											processVo.getBpmnTimerProId(), processVo.getBpmnTimerProVerId(), userData);
								} else if (processVo.getBpmnTimerCycle() != null) {
									UserData userData = new UserData();
									userData.setUserId("busClass");
									// With a 60000 ms cycle the first execution date becomes now
									// plus 60 seconds, so the process is not due again until then.
									processVo.setBpmnTimerFirstExec(DateUtil.addSeconds(currentDate, seconds));
									CoreFacade.getInstance().updateBpmnTimedProcess(processVo, userData);

								}

							}
						}

					}

				}

			} catch (DogmaException e) {
				// Only DogmaException is caught, so the loop goes on; any other exception ends the
				// thread after the finally sleep.
				Log.error(e.getCompleteStackTrace());
			} finally {
				try {
					// The sleep runs after every pass, failed ones too, so errors do not turn into
					// a busy loop.
					Thread.sleep(sleepTime);
				} catch (InterruptedException e) {
					// do nothing
				}
			}
		}
	}

	public static void lock(String key) {
		synchronized (inProcessTasks) {
			inProcessTasks.put(key, "Running");
		}
	}

	public static void unlock(String key) {
		synchronized (inProcessTasks) {
			inProcessTasks.remove(key);
		}
	}

	/**
	 * Runs one timed process in its own transaction on a fresh domain and technical connection
	 * pair, committing both on success, rolling both back on failure, and closing them in every
	 * case.
	 */
	public void startProcess(BpmnTimerProcessVo bpmnTimerProcess) throws DogmaException {

		DBConnection[] connections = DBManagerUtil.getBothConnection();
		DBConnection domainConn = connections[0];
		DBConnection techConn = connections[1];
		try {
			UserData userData = new UserData();
			userData.setUserId("busClass");
			userData.setEnvironmentId(bpmnTimerProcess.getEnvId());
			ThreadData.setUserData(userData);

			CompleteProcessVo completeProcess = new CompleteProcessVo();
			completeProcess.setProcess(ProcessDAO.getInstance().getProcessById(domainConn,
					bpmnTimerProcess.getEnvId(), bpmnTimerProcess.getBpmnTimerProId()));

			ProInstanceVo procInsVo = new ProInstanceVo();
			procInsVo.setEnvId(userData.getEnvironmentId());
			procInsVo.setProInstCreateUser(userData.getUserId());
			// Without a configured number, the instance's name number is left unset.
			if (bpmnTimerProcess.getBpmnTimerNumber() != null) {
				procInsVo.setProInstNameNum(bpmnTimerProcess.getBpmnTimerNumber());
			}
			procInsVo.setProInstNamePos(bpmnTimerProcess.getBpmnTimerPosfix());
			procInsVo.setProInstNamePre(bpmnTimerProcess.getBpmnTimerPrefix());
			procInsVo.setProInstCreateDate(new Date());
			completeProcess.setProcInstance(procInsVo);
			completeProcess.getProcInstance().setProId(completeProcess.getProcess().getProId());
			completeProcess.getProcInstance().setProVerId(completeProcess.getProcess().getProVerId());
			completeProcess.getProcInstance().setEntitySyncType(1);

			CompleteEntityVo completeEntity = new CompleteEntityVo();
			completeEntity.setEntityVo(BusEntityDAO.getInstance().getBusEntityVo(domainConn,
					userData.getEnvironmentId(), completeProcess.getProcess().getEntityProcessVo().getBusEntId()));

			// Only the creation action gets an entity instance before execution.
			if (ProcessVo.PROCESS_ACTION_CREATION.equals(completeProcess.getProcess().getProAction())) {
				BusEntInstanceVo busEntInsVo = new BusEntInstanceVo();
				busEntInsVo.setEnvId(userData.getEnvironmentId());
				busEntInsVo.setBusEntInstCreateUser(userData.getUserId());
				busEntInsVo.setBusEntInstCreateData(new Date());
				completeEntity.setEntInstanceVo(busEntInsVo);
				completeEntity.getEntInstanceVo().setBusEntId(completeEntity.getEntityVo().getBusEntId());
				completeEntity.getEntInstanceVo().setEntitySyncType(1);
			} else if (ProcessVo.PROCESS_ACTION_ALTERATION.equals(completeProcess.getProcess().getProAction())) {

			} else if (ProcessVo.PROCESS_ACTION_CANCEL.equals(completeProcess.getProcess().getProAction())) {

			}

			// Both attribute maps start empty.
			completeProcess.setAttributes(new HashMap<>());
			completeEntity.setAttributes(new HashMap<>());

			ProcessExecutionService.getInstance().executeOnConnections(domainConn, techConn, userData.getEnvironmentId(),
					completeProcess, completeEntity, null, userData);

			DBManagerUtil.commit(domainConn, techConn);
		} catch (DAOException e) {
			e.printStackTrace();
			DBManagerUtil.rollback(domainConn, techConn);
			// DAOException is rethrown wrapped, so the caller only sees DogmaException.
			throw new DogmaException(e);
		} catch (DogmaException e) {
			e.printStackTrace();
			DBManagerUtil.rollback(domainConn, techConn);
			throw e;
		} finally {
			DBManagerUtil.close(domainConn, techConn);
		}
	}
}
