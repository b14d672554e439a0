/*
 * Runs one dispatched process-instance check. The object source is the ProcessVerifierVo queued by
 * ProcessVerifier, and its warning and overdue flags decide which alert events fire. For each
 * flagged alert it marks the instance's alert state, commits, then dispatches the event.
 * Afterwards, depending on a process flag and a reassignment group, it fetches the instance's
 * acquired tasks, assigns them, revokes them to that group and commits again. Failures are logged
 * and rolled back, and the process is then reported to ControlProcess.
 */
package com.talvalor.automatic;

import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.business.execution.EventExecutor;
import com.talvalor.business.execution.TaskReasignService;
import com.talvalor.controller.ThreadData;
import com.talvalor.dao.ProInstanceDAO;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.EventVo;
import com.talvalor.vo.ProEleInstanceVo;
import com.talvalor.vo.ProInstanceVo;
import com.talvalor.vo.custom.ProcessVerifierVo;
import com.talvalor.workflow.WorkflowFacade;
import com.st.automatic.dispatcher.ControlProcess;
import com.st.automatic.dispatcher.LogDispatcher;
import com.st.automatic.processes.GenericProcess;
import com.st.db.dataAccess.DBConnection;

import java.util.Collection;
import java.util.Iterator;

public class ProcessProcess extends GenericProcess {

	public void run() {
		
		// Any other object source is only logged; ControlProcess is still updated at the end of
		// run.
		if (getObjectSource() instanceof ProcessVerifierVo) {
			
			ProcessVerifierVo processVerifierVo = (ProcessVerifierVo)getObjectSource();
			
			DBConnection[] connections = null;    
			try {
				// Index 0 is used as the Apia connection and index 1 as the BI connection; commit,
				// rollback and close act on the pair.
				connections = DBManagerUtil.getBothConnection();
				DBConnection connection   = connections[0];
				DBConnection connectionBI = connections[1];

				UserData userData = new UserData();
				userData.setUserId("busClass");
				userData.setEnvironmentId(processVerifierVo.getEnvId());
				
				// Stores the busClass user for this thread, with the environment of the checked
				// instance.
				ThreadData.setUserData(userData);							

				// datos de la instancia de proceso
				ProInstanceVo proInstanceVo = new ProInstanceVo();
				proInstanceVo.setEnvId(processVerifierVo.getEnvId());
				proInstanceVo.setProId(processVerifierVo.getProId());
				proInstanceVo.setProVerId(processVerifierVo.getProVerId());
				proInstanceVo.setProInstId(processVerifierVo.getProInstId());
				proInstanceVo.setBusEntInstId(processVerifierVo.getBusEntInstId());
				proInstanceVo.setProInstCreateUser(processVerifierVo.getProInstCreateUser());
				proInstanceVo.setProInstCreateDate(processVerifierVo.getProInstCreateDate());

				EventVo eventProcessVo = new EventVo();
				// The event's source is the instance as loaded from the database; only the
				// environment and instance ids of proInstanceVo are read after this.
				eventProcessVo.setEvtSource(ProInstanceDAO.getInstance().getProInstanceVo(connection, proInstanceVo.getEnvId(), proInstanceVo.getProInstId()));
				
				if (processVerifierVo.isSendAlertWarning()) {
					eventProcessVo.setEvtId(EventVo.EVENT_PRO_ONWARNING);			
					ProInstanceDAO.getInstance().updateAlertWarn(connection, proInstanceVo.getEnvId(), proInstanceVo.getProInstId(), "A");	
					// Committing before dispatch keeps the alert mark even if the dispatch or a
					// later step fails, because the rollback in the catch only undoes uncommitted
					// work.
					DBManagerUtil.commit(connections);
					EventExecutor.getInstance().dispatchEvent(connection, connectionBI, eventProcessVo, null, userData);
				}

				if (processVerifierVo.isSendAlertOverdue()) {
					// The same EventVo is reused, so when both flags are set the warning event is
					// dispatched first and its id is then overwritten for the overdue event.
					eventProcessVo.setEvtId(EventVo.EVENT_PRO_ONOVERDUE);			
					ProInstanceDAO.getInstance().updateAlertWarn(connection, proInstanceVo.getEnvId(), proInstanceVo.getProInstId(), "D");
					DBManagerUtil.commit(connections);
					EventExecutor.getInstance().dispatchEvent(connection, connectionBI, eventProcessVo, null, userData);
				}							
				
				Collection processAcqTasksVo = null;
				// Acquired tasks are loaded only when one of the two blocks below can use them;
				// otherwise the collection stays null and both blocks are skipped.
				if ((processVerifierVo.getProFlagValue(6)) || 
					(processVerifierVo.getProGruReasign() != null)) {
					// Obtenidas las tareas de la instancia de proceso que se encuentran en estado ACQUIRED, para luego reasignarlas / desasignarlas
					processAcqTasksVo = TaskReasignService.getInstance().getProEleAcqTasks(proInstanceVo.getEnvId(), proInstanceVo.getProInstId());
				}

				// si el proceso cumple con FLAGS_REASIGN_USER
				if ((processVerifierVo.getProFlagValue(6)) && (processAcqTasksVo != null)) {

					for (Iterator iteratorAcqTask = processAcqTasksVo.iterator(); iteratorAcqTask.hasNext();){
						ProEleInstanceVo proEleInstanceVo = (ProEleInstanceVo)iteratorAcqTask.next();
						WorkflowFacade.getInstance().assignTask(connection, connectionBI, proEleInstanceVo.getEnvId(), proEleInstanceVo.getProInstId(), proEleInstanceVo.getProEleInstId(), userData);
					} 
				}

				// si el proceso tiene grupo de reasignacion (el revoke se puede hacer sobre la misma etapa asignada en el bloque anterior)
				if ((processVerifierVo.getProGruReasign()!= null) && (processAcqTasksVo != null)) {
					// Iterates the same collection fetched before the assign loop, so tasks
					// assigned above are revoked here too.
					for (Iterator iteratorAcqTask = processAcqTasksVo.iterator(); iteratorAcqTask.hasNext();){
						ProEleInstanceVo proEleInstanceVo = (ProEleInstanceVo)iteratorAcqTask.next();
						WorkflowFacade.getInstance().revokeTask(connection, connectionBI, proEleInstanceVo.getEnvId(), proEleInstanceVo.getProInstId(), proEleInstanceVo.getProEleInstId(), processVerifierVo.getProGruReasign(), userData);
					}
				}
				
				// Covers the task assignments and revocations; the alert marks were already
				// committed.
				DBManagerUtil.commit(connections);
			
			} catch (Exception e) {
				if (e instanceof DogmaException) {
					LogDispatcher.log("TaskProcess - DogmaException on task: %, process: %, exception: %", e.toString(), LogDispatcher.LOG_TYPE_FILE_SOCKET);
				} else {
					LogDispatcher.log(e.toString() + ", on: % - %", LogDispatcher.LOG_TYPE_FILE_SOCKET); 
				}
				try {
					// Only a DogmaException from the rollback is caught and logged; the close in
					// finally still runs.
					DBManagerUtil.rollback(connections);
				} catch (DogmaException e1) {
					LogDispatcher.log("TaskProcess - DogmaException on task: %, process: %, exception: %", e.toString(), LogDispatcher.LOG_TYPE_FILE_SOCKET);
				}

			} finally {
				DBManagerUtil.close(connections);
			}
			
		} else {
		
			LogDispatcher.log("ProcessProcess - Bad objectSource", LogDispatcher.LOG_TYPE_FILE_SOCKET);
			
		}
		
		// Reached after both branches, so the dispatcher's process list is updated even when the
		// work failed or the source was wrong.
		ControlProcess.updListProcess(this, "D");
	}

}
