/*
 * Runs process instances and their element instances through their life cycle: start, suspend,
 * resume, cancel and finish processes, and acquire, release, move and close tasks. Completing an
 * element feeds its outgoing dependencies to evaluateDependency, which hands each target to
 * evaluateElement to activate, skip or conditionally skip it. End elements lead to evaluateEnd and
 * tryEndProcess, so one call can cascade through the graph and into parent and child instances.
 * State is read and written through DAO singletons, and events go through EventExecutor on a
 * second connection. Two shared flags, the ThreadData key WF_CREATING and UserData.isMultipling,
 * steer pool choice and parent completion.
 */
package com.talvalor.workflow;

import com.tortezo.core.ApiFacade;
import com.tortezo.core.CoreFacade;
import com.tortezo.design.DesignFacade;
import com.talvalor.DogmaConstants;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.business.execution.EntityFormService;
import com.talvalor.business.execution.EventExecutor;
import com.talvalor.business.execution.ProcessExecutionService;
import com.talvalor.workflow.ProcessSyncService;
import com.talvalor.controller.ThreadData;
import com.talvalor.dao.BusEntInstAttributeDAO;
import com.talvalor.dao.BusEntInstanceDAO;
import com.talvalor.dao.BusEntityDAO;
import com.talvalor.dao.CalendarDAO;
import com.talvalor.dao.ExtProEleDepInstanceDAO;
import com.talvalor.dao.ExtProEleInstanceDAO;
import com.talvalor.dao.PoolDAO;
import com.talvalor.dao.ProEleDepInstanceDAO;
import com.talvalor.dao.ProEleDependencyDAO;
import com.talvalor.dao.ProEleInstHistoryDAO;
import com.talvalor.dao.ProEleInstanceDAO;
import com.talvalor.dao.ProElePoolDAO;
import com.talvalor.dao.ProElementDAO;
import com.talvalor.dao.ProInstAttributeDAO;
import com.talvalor.dao.ProInstanceDAO;
import com.talvalor.dao.ProcessDAO;
import com.talvalor.dao.RolMappingDAO;
import com.talvalor.dao.RoleDAO;
import com.talvalor.dao.TaskDAO;
import com.talvalor.dao.TskSchNumberDAO;
import com.talvalor.dao.UsrPoolDAO;
import com.talvalor.util.GraphDesigner;
import com.talvalor.vo.BusEntInstanceVo;
import com.talvalor.vo.CalendarVo;
import com.talvalor.vo.EventVo;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.ProEleDepInstanceVo;
import com.talvalor.vo.ProEleDependencyVo;
import com.talvalor.vo.ProEleInstHistoryVo;
import com.talvalor.vo.ProEleInstanceVo;
import com.talvalor.vo.ProElePoolVo;
import com.talvalor.vo.ProElementVo;
import com.talvalor.vo.ProInstanceVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.RolMappingVo;
import com.talvalor.vo.RoleVo;
import com.talvalor.vo.TaskVo;
import com.talvalor.vo.TskSchNumberVo;
import com.talvalor.vo.UsrPoolVo;
import com.talvalor.vo.IProcess;
import com.talvalor.vo.custom.CompleteEntityVo;
import com.talvalor.vo.custom.CompleteProcessVo;
import com.talvalor.vo.custom.ExtProEleDepInstanceVo;
import com.talvalor.vo.custom.ExtProEleInstanceVo;
import com.talvalor.vo.custom.FrmFldValueVo;
import com.talvalor.condition.ConditionEvaluator;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.DateUtil;
import com.st.util.FileUtil;
import com.st.util.labels.LabelManager;
import com.st.util.log.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

/**
 * Methods call each other recursively on the same two connections, so one public call can write
 * many rows across parent and child instances; none of them commits or rolls back those
 * connections. Validation failures surface as WorkflowException carrying a message key and, for
 * the not-acquired cases, label parameters built by buildMonitorLabels.
 */
public class WorkflowEngine {
	
	/**
	 * Created eagerly when the class loads, so getInstance needs no locking and always returns
	 * this same object; concludeElement also reaches cancelProcess through it.
	 */
	private static final WorkflowEngine instance = new WorkflowEngine();
	
	public static WorkflowEngine getInstance() {
		return instance;
	}
	
	/**
	 * Builds the parameter list for the not-acquired WorkflowException messages thrown by the
	 * release, elevate, delegate, close and ownership checks. The element status is mapped to one
	 * of seven monitor label keys before being added through LabelManager.addLabel. Example: an
	 * element in READY status yields its task title, the entity identification and the label for
	 * lblMonProEleInstStaRea.
	 */
	private Collection buildMonitorLabels(DBConnection conn, ProInstanceVo po, ExtProEleInstanceVo pi) {
		//Message parameters: task title, entity identification and the label of the element status
		Collection msgParams = new ArrayList();
		msgParams.add(pi.getTskTitle());
		msgParams.add(ProInstanceVo.getEntityIdentification(po));
		// A status that matches none of the seven branches leaves the key null, and that null is
		// still handed to addLabel.
		String state = null;
		if (ProEleInstanceVo.ELE_STATUS_ACQUIRED.equals(pi.getProEleInstStatus())) {
			state = "lblMonProEleInstStaAcq";
		} else if (ProEleInstanceVo.ELE_STATUS_CANCELLED.equals(pi.getProEleInstStatus())) {
			state = "lblMonProEleInstStaCan";
		} else if (ProEleInstanceVo.ELE_STATUS_COMPLETED.equals(pi.getProEleInstStatus())) {
			state = "lblMonProEleInstStaCom";
		} else if (ProEleInstanceVo.ELE_STATUS_READY.equals(pi.getProEleInstStatus())) {
			state = "lblMonProEleInstStaRea";
		} else if (ProEleInstanceVo.ELE_STATUS_SKIPPED.equals(pi.getProEleInstStatus())) {
			state = "lblMonProEleInstStaSki";
		} else if (ProEleInstanceVo.ELE_STATUS_SUSPENDED.equals(pi.getProEleInstStatus())) {
			state = "lblMonProEleInstStaSus";
		} else if (ProEleInstanceVo.ELE_STATUS_WAITING.equals(pi.getProEleInstStatus())) {
			state = "lblMonProEleInstStaWai";
		}
		LabelManager.addLabel(msgParams, state);
		return msgParams;
	}
	
	/**
	 * Asks the DAO for the first task of the given process instance, starting from the given
	 * element instance, and wraps the returned data in a new ExtProEleInstanceVo; nothing is
	 * written.
	 */
	public ExtProEleInstanceVo getFirstTask2(DBConnection conn, Integer envId, Integer proInstId, Integer proEleInstId, UserData userData) throws DAOException {
		return new ExtProEleInstanceVo(ProElementDAO.getInstance().getFirstTask(conn, envId, proInstId, proEleInstId));
	}
	/**
	 * This method performs all actions required to start a process instance.
	 * 
	 * @param conn
	 * @param connEvent
	 * @param completeProcess
	 * @param procInstance
	 * @param pathElement
	 * @param userData
	 * @return the started process instance
	 * @throws DogmaException 
	 * @throws DAOException 
	 */
	public ProInstanceVo startProcess(DBConnection conn, DBConnection connEvent, CompleteProcessVo completeProcess, ProInstanceVo procInstance, ExtProEleInstanceVo pathElement, UserData userData) 
			throws DogmaException, DAOException {
		
		// Marks the current thread as creating a process. setElementPool reads this flag to
		// restrict pools without a condition to the creating user's own pools, then clears it, so
		// only the first pool choice that gets that far in this thread is restricted. Status,
		// creating user and creation date are set before the first save below.
		ThreadData.set("WF_CREATING", "true");
		procInstance.setProInstStatus(IProcess.PROC_STATUS_RUNNING);
		procInstance.setProInstCreateUser(userData.getUserId());
		procInstance.setProInstCreateDate(DateUtil.getDBDate());
		
		Integer alertDuration = completeProcess.getProcess().getProAlertDuration();
		Integer maxDuration = completeProcess.getProcess().getProMaxDuration();
		
		// A missing or zero alert duration means no warning date; any other value sets the warning
		// that many clock hours from now. Example: an alert duration of 8 at 09:00 gives a warning
		// at 17:00 the same day. These plain-hour dates are replaced below when the instance has a
		// calendar.
		if (alertDuration == null || alertDuration.intValue() == 0) {
			procInstance.setProInstWarnDate(null);
		} else {
			Calendar cal = new GregorianCalendar();
			cal.add(Calendar.HOUR, alertDuration);
			procInstance.setProInstWarnDate(cal.getTime());
		}
		
		// Same rule for the overdue date, derived from the maximum duration: null or 0 clears it,
		// any other value adds that many hours to the current time.
		if (maxDuration == null || maxDuration.intValue() == 0) {
			procInstance.setProInstOverdueDate(null);
		} else {
			Calendar cal = new GregorianCalendar();
			cal.add(Calendar.HOUR, maxDuration);
			procInstance.setProInstOverdueDate(cal.getTime());
		}
		
		// This first save must precede the calendar lookup, because that lookup and every later
		// step read the instance id through completeProcess, which is pointed at this instance
		// right after.
		ProInstanceDAO.getInstance().synchronizeDB(conn,procInstance,userData.getUserId());
		
		completeProcess.setProcInstance(procInstance);
		completeProcess.getProcInstance().setProInstId(procInstance.getProInstId());

		// When the instance has a calendar, DesignFacade recomputes the warning and overdue dates
		// from the calendar id and the same hour counts, so the result follows that calendar
		// rather than plain clock hours. The instance is saved a second time, with sync type 3,
		// only when at least one duration was non-zero; otherwise the values of the first save
		// stand.
		CalendarVo cal =  CalendarDAO.getInstance().getProInstCalendar(conn, completeProcess.getEnvId(), completeProcess.getProcInstance().getProInstId());
		boolean datesCalculatedWithCalendar = false;
		if(cal != null){
			if (alertDuration != null && !(alertDuration.intValue() == 0)){
				//Calculate the alert for the process with the calendar
				Date finalDate = DesignFacade.getInstance().calculateFinalDateProcess(conn, cal.getCalendarId(), alertDuration);
				procInstance.setProInstWarnDate(finalDate);
				datesCalculatedWithCalendar = true;
			}
			if (maxDuration != null && !(maxDuration.intValue() == 0)) {
				//Calculate the max duration for the process with the calendar
				Date finalDate = DesignFacade.getInstance().calculateFinalDateProcess(conn, cal.getCalendarId(), maxDuration); 
				procInstance.setProInstOverdueDate(finalDate);
				datesCalculatedWithCalendar = true;
			}
			//Save the modified scheduling dates
			if(datesCalculatedWithCalendar){
				procInstance.setEntitySyncType(3);
				ProInstanceDAO.getInstance().synchronizeDB(conn,procInstance,userData.getUserId());
			}
		}
		
		// Creates a waiting instance of every element and dependency of the process design and
		// returns the start element; it holds only ids and design data, so it is reloaded with
		// getCompleteElement before activation.
		ExtProEleInstanceVo initialTask = copyProcessInstance(conn,procInstance,userData);
		
		//Copy role mapping
		if(completeProcess.getCopyRolesFrom() != null){
			// When this process is started from a subprocess element, startSubProcess sets
			// copyRolesFrom to the parent instance id, so the parent's role mappings are copied
			// onto the new instance before activation chooses any pool.
			RolMappingDAO.getInstance().copyRolsToProcess(conn,initialTask.getEnvId(),completeProcess.getCopyRolesFrom(),initialTask.getProInstId());
		}
		
		//Role mapping added to process
		if(completeProcess.getUnSettedRoles() != null && completeProcess.getUnSettedRoles().size() > 0){
			// Roles named in the request are mapped to pools by name through mapRoleToPool; a role
			// or pool name that is not found only logs a debug line, which can show up later when
			// setElementPool finds no role mapping and throws msgWFProInv.
			Iterator iterator = completeProcess.getUnSettedRoles().iterator();
			com.talvalor.busClass.object.Process.RolMap rolMap;
			while(iterator.hasNext()){
				rolMap = (com.talvalor.busClass.object.Process.RolMap) iterator.next();
				mapRoleToPool(conn,completeProcess.getEnvId(), completeProcess.getProcInstance().getProInstId(),rolMap.getRolName(),rolMap.getPoolName(),rolMap.getRolIndex(),userData);
			}
		}
		
		//Get the initial activity complete, and checks the start element
		ExtProEleInstanceVo initialTaskComplete = ExtProEleInstanceDAO.getInstance().getCompleteElement(conn,initialTask);
		// requireFirstTask throws msgWFGnr when the DAO returns no first task after the start
		// element, so the start fails here, before any event is fired or any element is activated.
		procInstance.setFirstTask(requireFirstTask(conn, initialTaskComplete, userData));
		
		// syncProcess runs before the EVENT_PRO_CREATE event, so the creation event is fired only
		// after this synchronisation has succeeded.
		com.talvalor.business.execution.ProcessInstanceService.getInstance().syncProcess(conn, connEvent, completeProcess, procInstance.getFirstTask(), userData);
		//Generate the event to create the process
		EventVo event = new EventVo();
		event.setEvtId(EventVo.EVENT_PRO_CREATE);
		event.setEvtSource(procInstance);
		//Fire synchronous events
		EventExecutor.getInstance().execute(conn,connEvent,event,userData);
		
		// Activation starts the walk through the graph: the start element is handed to
		// activateElement, which completes any element that is neither a multiplied element, a
		// task nor a subprocess, and so evaluates its outgoing dependencies. A non-null
		// pathElement lets the caller fix dependency results and pools along that walk.
		activateElement(conn, connEvent, initialTaskComplete, pathElement, userData);
		
		return procInstance;
	}

	/**
	 * Cancels a process instance and every element instance in it that is neither skipped nor
	 * completed; ready and acquired elements also get a cancelled history entry. A ready element
	 * whose design is of subprocess type J or S also cancels its linked child when that child is
	 * running or suspended. EVENT_PRO_CANCEL fires after all elements are written. With cascade
	 * true, the element in the parent process that started this instance is completed unless it
	 * already is, so the parent flow continues past the cancelled child.
	 */
	public void cancelProcess(DBConnection conn, DBConnection connEvents, ProInstanceVo procInstance, boolean cascade, UserData userData) throws DAOException, DogmaException {
		
		// A null registration date is taken as a sign that the caller passed only ids, so the full
		// instance is reloaded before its status is changed; otherwise the object passed in is
		// saved as it is.
		if (procInstance.getRegDate() == null) {
			procInstance = ProInstanceDAO.getInstance().getProInstanceVo(conn, procInstance.getEnvId(), procInstance.getProInstId());
		}
		
		procInstance.setProInstStatusCmp(IProcess.PROC_STATUS_CANCELLED);
		procInstance.setProInstEndDateCmp(new Date());
		ProInstanceDAO.getInstance().synchronizeDB(conn,procInstance,userData.getUserId());
		
		Collection proEleInstances = ProEleInstanceDAO.getInstance().getProEleInstances(conn, procInstance.getEnvId(), procInstance.getProInstId());
		if (proEleInstances != null) {
			ProEleInstanceVo proEleInstance = null;
			for (Iterator i = proEleInstances.iterator(); i.hasNext();) {
				proEleInstance = (ProEleInstanceVo) i.next();
				if (!ProEleInstanceVo.ELE_STATUS_SKIPPED.equals(proEleInstance.getProEleInstStatus()) && 
						!ProEleInstanceVo.ELE_STATUS_COMPLETED.equals(proEleInstance.getProEleInstStatus())) {
					
					if (ProEleInstanceVo.ELE_STATUS_READY.equals(proEleInstance.getProEleInstStatus()) ||
							ProEleInstanceVo.ELE_STATUS_ACQUIRED.equals(proEleInstance.getProEleInstStatus())) {
						//Sync element history
						ProEleInstHistoryDAO.getInstance().syncHistory(conn,proEleInstance,ProEleInstHistoryVo.HTY_EVENT_CANCELLED,userData);
					}
					// Only elements still READY are checked for a running child. The child is
					// cancelled with cascade false because this element is itself cancelled just
					// below; with cascade true the child would try to complete this same element
					// in the parent.
					if (ProEleInstanceVo.ELE_STATUS_READY.equals(proEleInstance.getProEleInstStatus())) {
						//Validate if the process element instance has a SYNC process
						ProElementVo sourceElement = ProElementDAO.getInstance().getProElementVo(conn, proEleInstance.getEnvId(), proEleInstance.getProId(), proEleInstance.getProVerId(), proEleInstance.getProEleId());
						if (sourceElement != null && ("J".equals(sourceElement.getProEleProType()) 
								|| "S".equals(sourceElement.getProEleProType()))) {
							ProInstanceVo syncProcess = ProInstanceDAO.getInstance().getSyncProcess(conn, proEleInstance.getEnvId(), proEleInstance.getProInstId(), proEleInstance.getProEleInstId());
							if (syncProcess != null && (IProcess.PROC_STATUS_RUNNING.equals(syncProcess.getProInstStatus()) || IProcess.PROC_STATUS_SUSPENDED.equals(syncProcess.getProInstStatus()))) {
								cancelProcess(conn, connEvents, syncProcess, false, userData);
							}
						}
					}
					// Waiting and suspended elements are cancelled here as well, but without a
					// history entry, since only READY and ACQUIRED were recorded above.
					proEleInstance.setProEleInstDateEndCmp(new Date());
					proEleInstance.setProEleInstStatusCmp(ProEleInstanceVo.ELE_STATUS_CANCELLED);
					ProEleInstanceDAO.getInstance().synchronizeDB(conn,proEleInstance,userData.getUserId());
				}
			}
		}
		
		//Generate the event to cancel the process
		EventVo event = new EventVo();
		event.setEvtId(EventVo.EVENT_PRO_CANCEL);
		event.setEvtSource(procInstance);
		//Fire synchronous events
		EventExecutor.getInstance().execute(conn,connEvents,event,userData);
		
		//If the cancelled process has a parent activity in parent process, the task instance is completed
		
		if (cascade) {
			// The parent element is looked up in the parent instance through the father ids stored
			// on this instance; a top-level instance has no father element and nothing more
			// happens.
			if (procInstance.getProInstEleIdFather() != null) {
				ExtProEleInstanceVo proEleInstanceFather = ExtProEleInstanceDAO.getInstance().getExtProEleInstanceVo(conn, procInstance.getEnvId(), procInstance.getProInstIdFather(), procInstance.getProInstEleIdFather());
				//Call this method only if the task is not completed
				if (!ProEleInstanceVo.ELE_STATUS_COMPLETED.equals(proEleInstanceFather.getProEleInstStatus())) {
					completeElement(conn, connEvents, proEleInstanceFather, null, userData, true);
				}
			}
		}
	}
	
	/**
	 * Finishes every running or suspended child started from any element of this process, then
	 * finishes the process itself. Each child's finishProcess completes the element that started
	 * it when that element is not yet completed, so those elements may be completed before the
	 * final finishProcess cancels what is left here. Only direct children are visited by the loop.
	 */
	public void finishProcessTree(DBConnection conn, DBConnection connEvents, ProInstanceVo procInstance, UserData userData) throws DAOException, DogmaException {
		Collection proEleInstances = ProEleInstanceDAO.getInstance().getProEleInstances(conn, procInstance.getEnvId(), procInstance.getProInstId());
		Iterator iterator = proEleInstances.iterator();
		while (iterator.hasNext()) {
			ProEleInstanceVo proEleInstanceFather = (ProEleInstanceVo) iterator.next();
			ProElementVo proElementFather = ProElementDAO.getInstance().getProElementVo(conn, procInstance.getEnvId(), proEleInstanceFather.getProId(), proEleInstanceFather.getProVerId(), proEleInstanceFather.getProEleId());
			// Only an element design with a subprocess id can own a child instance; getSyncProcess
			// then looks up the child linked to this element instance.
			if (proElementFather.getProEleProId() != null) {
				ProInstanceVo subProcess = ProInstanceDAO.getInstance().getSyncProcess(conn, procInstance.getEnvId(), procInstance.getProInstId(), proEleInstanceFather.getProEleInstId());
				if (subProcess != null && (subProcess.getProInstStatus().equals(IProcess.PROC_STATUS_RUNNING) 
						|| subProcess.getProInstStatus().equals(IProcess.PROC_STATUS_SUSPENDED))) {
					subProcess.setEnvId(procInstance.getEnvId());
					subProcess.setProInstId(subProcess.getProInstId());
					finishProcess(conn, connEvents, subProcess, userData);
				}
			}
		}
		finishProcess(conn, connEvents, procInstance, userData);
	}
	
	/**
	 * Ends the process with FINALIZED status and cancels every element that is neither skipped nor
	 * completed, recording a cancelled history entry for ready and acquired ones. Unlike
	 * cancelProcess it does not stop children of ready elements, which finishProcessTree handles,
	 * and it always tries to complete the parent element. EVENT_PRO_FINALIZE fires after the
	 * elements are written.
	 */
	public void finishProcess(DBConnection conn, DBConnection connEvents, ProInstanceVo procInstance, UserData userData) throws DAOException, DogmaException {
		
		if (procInstance.getRegDate() == null) {
			procInstance = ProInstanceDAO.getInstance().getProInstanceVo(conn, procInstance.getEnvId(), procInstance.getProInstId());
		}
		
		procInstance.setProInstStatusCmp(IProcess.PROC_STATUS_FINALIZED);
		procInstance.setProInstEndDateCmp(new Date());
		ProInstanceDAO.getInstance().synchronizeDB(conn,procInstance,userData.getUserId());
		
		Collection proEleInstances = ProEleInstanceDAO.getInstance().getProEleInstances(conn, procInstance.getEnvId(), procInstance.getProInstId());
		if (proEleInstances != null) {
			ProEleInstanceVo proEleInstance = null;
			for (Iterator i = proEleInstances.iterator(); i.hasNext();) {
				proEleInstance = (ProEleInstanceVo) i.next();
				if (!ProEleInstanceVo.ELE_STATUS_SKIPPED.equals(proEleInstance.getProEleInstStatus()) && !ProEleInstanceVo.ELE_STATUS_COMPLETED.equals(proEleInstance.getProEleInstStatus())) {
					
					if (ProEleInstanceVo.ELE_STATUS_READY.equals(proEleInstance.getProEleInstStatus()) || ProEleInstanceVo.ELE_STATUS_ACQUIRED.equals(proEleInstance.getProEleInstStatus())) {
						//Sync element history
						ProEleInstHistoryDAO.getInstance().syncHistory(conn,proEleInstance,ProEleInstHistoryVo.HTY_EVENT_CANCELLED,userData);
					}
					proEleInstance.setProEleInstDateEndCmp(new Date());
					proEleInstance.setProEleInstStatusCmp(ProEleInstanceVo.ELE_STATUS_CANCELLED);
					ProEleInstanceDAO.getInstance().synchronizeDB(conn,proEleInstance,userData.getUserId());
				}
			}
		}
		
		//Generate the event to finish the process
		EventVo event = new EventVo();
		event.setEvtId(EventVo.EVENT_PRO_FINALIZE);
		event.setEvtSource(procInstance);
		//Fire synchronous events
		EventExecutor.getInstance().execute(conn,connEvents,event,userData);
		
		//If the finished process has a parent activity in parent process, the task instance is completed
		
		if (procInstance.getProInstEleIdFather() != null) {
			// A subprocess instance carries the ids of the element that started it; completing
			// that element resumes the parent flow, and the status check below keeps it from being
			// completed twice, for example when a terminate end element finishes the whole tree.
			ExtProEleInstanceVo proEleInstanceFather = ExtProEleInstanceDAO.getInstance().getExtProEleInstanceVo(conn, procInstance.getEnvId(), procInstance.getProInstIdFather(), procInstance.getProInstEleIdFather());
			//Call this method only if the task is not completed
			if (!ProEleInstanceVo.ELE_STATUS_COMPLETED.equals(proEleInstanceFather.getProEleInstStatus())) {
				completeElement(conn, connEvents, proEleInstanceFather, null, userData, true);
			}
		}
		
		
	}
	
	/**
	 * Cancels an element only when isRunning is true, then spreads the cancellation: an end
	 * element goes to evaluateEnd, any other element evaluates each outgoing dependency with
	 * mustActivate false. That writes every such dependency as EVAL_FALSE, so successors whose
	 * incoming dependencies all end up false are skipped in turn. An element that is not running
	 * is left untouched and nothing is spread.
	 */
	private void cancelElement(DBConnection conn, DBConnection eventConnection, ExtProEleInstanceVo task, ExtProEleInstanceVo pathElement, UserData userData) throws DAOException, DogmaException {
	
		Log.debug("- CANCEL ELEMENT : "+task);
		
		if (task.isRunning()){
			task.setProEleInstStatusCmp(ProEleInstanceVo.ELE_STATUS_CANCELLED);
			task.setProEleInstDateEnd(DateUtil.getDBDate());
			ProEleInstanceDAO.getInstance().synchronizeDB(conn,task,userData.getUserId());
			
			//Register history cancelled arc
			ProEleInstHistoryDAO.getInstance().syncHistory(conn,task,ProEleInstHistoryVo.HTY_EVENT_CANCELLED, userData);
			
			if(task.isEleEnd()){
				evaluateEnd(conn, eventConnection, task, pathElement, userData);
			}else{
				
				Collection outDependencies = ExtProEleDepInstanceDAO.getInstance().getOutgoingDependencies(conn, task);
				// The dependencies are ordered as in completeElement, and orderDependencies also
				// marks each one WAITING in memory, which evaluateDependency needs before it
				// writes the false status.
				outDependencies = orderDependencies(conn, outDependencies , task.getEnvId(), task.getProId(), task.getProVerId());
				if (outDependencies != null) {
					Iterator oddi = outDependencies.iterator();
					ExtProEleDepInstanceVo oddv = null;
					while (oddi.hasNext()) {
						oddv = (ExtProEleDepInstanceVo) oddi.next();
						evaluateDependency(conn, eventConnection, oddv, pathElement, false, userData);
					}			
				}
			}			
		}

	}
	
	/**
	 * Completes the process's first task on behalf of the caller and then tries to end the
	 * process. If none of the user's pools is the task's pool, the element's first pool available
	 * to this user is assigned, and when the element has a role that pool is also written as a
	 * role mapping for the element's index; without such a pool the task keeps its own. The result
	 * is that of tryEndProcess: false while live elements remain, true once an end mark closes the
	 * process.
	 */
	public boolean closeInitialTask(DBConnection conn, DBConnection eventConnection, ProInstanceVo proInstance, ExtProEleInstanceVo pathElement, UserData userData) throws DogmaException, DAOException {
		Log.debug("- CLOSE INITIAL TASK --- ");
		ExtProEleInstanceVo initialTask = (ExtProEleInstanceVo) proInstance.getFirstTask();
				
		if(initialTask != null){ 
			initialTask = ExtProEleInstanceDAO.getInstance().getCompleteElement(conn,initialTask);
		}
		
		boolean encontre = false;
		Integer idPool; 
		Collection pools = PoolDAO.getInstance().getUserPools(conn, userData.getUserId());
		// Example: with user pools 3 and 7 and a task in pool 7 the loop finds a match and the
		// pool stays; with a task in pool 9 the fallback lookup below runs.
		for(PoolVo db : (Collection<PoolVo>) pools){
			if(db.getPoolId().intValue() == initialTask.getPoolId().intValue()) {
				encontre = true;
				break;
			}
		}
		if(!encontre){
			idPool = ProElePoolDAO.getInstance().getFirstPoolByUser(conn, initialTask.getEnvId(), initialTask.getProId(), initialTask.getProVerId(), initialTask.getProEleId(), userData.getUserId());
				if(idPool != null){
					initialTask.setPoolId(idPool);
					//Modify role mapping to set new pool
					if (initialTask.getRolId() != null) {
						this.addRoleMapping(conn, initialTask, idPool, getElementIndex(conn, initialTask, userData), userData);
					}
				}
		}
			
		completeElement(conn, eventConnection, initialTask, pathElement, userData, true);
		return this.tryEndProcess(conn, eventConnection, proInstance,null, userData); //Try to finish the process instance
	}
	
	/**
	 * Asks the DAO for the first task after the reloaded start element in the same environment and
	 * instance; the result, not the start element, becomes the process's first task.
	 */
	private ExtProEleInstanceVo requireFirstTask(DBConnection conn, ExtProEleInstanceVo initialTask, UserData userData) throws DogmaException, DAOException {

		ExtProEleInstanceVo firstTask = ExtProEleInstanceDAO.getInstance().getFirstTask(conn, initialTask.getEnvId(), initialTask.getProInstId(), initialTask.getProEleInstId());
		if (firstTask != null)
			return firstTask;
		throw new WorkflowException("msgWFGnr");
	}
	
	/**
	 * This method is used to mark a task as acquired by a user.
	 * 
	 * @param envId
	 * @param proInstId
	 * @param proEleInstId
	 * @param userData
	 * @throws DogmaException
	 * @throws DAOException
	 */
	public void acquireTask(DBConnection conn, DBConnection connEvent, Integer envId, Integer proInstId, Integer proEleInstId, UserData userData) throws DAOException, DogmaException {
		// Passes throwUserException true, so every failed check ends in a WorkflowException.
		acquireTaskChecked(conn,connEvent, envId, proInstId, proEleInstId, userData, true);
	}
	
	/**
	 * Moves a READY task to ACQUIRED for the calling user. The checks run in a fixed order: the
	 * task exists, is READY, has no end date, and its process is neither cancelled, suspended nor
	 * finalized. With throwUserException false a failing check returns quietly without changes,
	 * while the pool check at the end throws msgUsrCanNotAcq whatever that flag says.
	 */
	public void acquireTaskChecked(DBConnection conn, DBConnection connEvent, Integer envId, Integer proInstId, Integer proEleInstId, UserData userData, boolean throwUserException) throws DAOException, DogmaException {
		
		Log.debug("- ACQUIRE TASK : "+proEleInstId);
		ExtProEleInstanceVo instance = ExtProEleInstanceDAO.getInstance().getExtProEleInstanceVo(conn, envId, proInstId, proEleInstId);
		// The process instance is read only when the task exists, so it is null exactly when the
		// first check fails.
		ProInstanceVo proInstance = instance == null ? null : ProInstanceDAO.getInstance().getProInstanceVo(conn, envId, instance.getProInstId());
		
		if (instance == null) {
			if (throwUserException)
				throw new WorkflowException("msgTskNotExi");
		} else if (!instance.getProEleInstStatus().equals(ProEleInstanceVo.ELE_STATUS_READY)) {
			if (throwUserException)
				throw new WorkflowException("msgTskNotRea");
		} else if (instance.getProEleInstDateEnd() != null) {
			if (throwUserException)
				throw new WorkflowException("msgTskAllRedCom");
		} else if (IProcess.PROC_STATUS_CANCELLED.equals(proInstance.getProInstStatus())) {
			if (throwUserException)
				throw new WorkflowException("msgWFProCan");
		} else if (IProcess.PROC_STATUS_SUSPENDED.equals(proInstance.getProInstStatus())) {
			if (throwUserException)
				throw new WorkflowException("msgWFProSus");
		} else if (IProcess.PROC_STATUS_FINALIZED.equals(proInstance.getProInstStatus())) {
			if (throwUserException)
				throw new WorkflowException("msgWFProFin");
		} else {
			Collection pools = PoolDAO.getInstance().getUserPools(conn, userData.getUserId());
			PoolVo pool = null;
			PoolVo poolGenerated = null;
			// Scans the user's pools until one equals the task's pool; a non-matching pool is
			// reset to null so the loop goes on. Example: pools 3 and 7 with a task in pool 7 end
			// with pool 7 selected; pools 3 and 5 end with null and the acquisition is refused.
			for (Iterator i = pools.iterator(); i.hasNext() && pool == null;) {
				pool = (PoolVo) i.next();
				if("1".equals(pool.getPoolGenerated()))poolGenerated = pool;
				if (!pool.getPoolId().equals(instance.getPoolId())) {//The pool is not the pool of the task
					pool = null;
				}
			}
			
			if (pool == null) {
				throw new WorkflowException("msgUsrCanNotAcq");
			}else{
				// History and the EVENT_TSK_ACQUIRE event follow the save, and the event fires
				// only when mustFireEvent is true for this instance.
				instance.setProEleInstUserAcquiredCmp(userData.getUserId());
				instance.setProEleInstDateAcquiredCmp(DateUtil.getDBDate());
				instance.setProEleInstStatusCmp(ProEleInstanceVo.ELE_STATUS_ACQUIRED);
				ProEleInstanceDAO.getInstance().synchronizeDB(conn,instance,userData.getUserId());
				//Register history Acquired arc
				ProEleInstHistoryDAO.getInstance().syncHistory(conn,instance,ProEleInstHistoryVo.HTY_EVENT_ACQUIRED, userData);
				//Only in case it must fire events
				if(instance.mustFireEvent()){
					// generate the task acquired event
					EventVo event = new EventVo();
					event.setEvtId(EventVo.EVENT_TSK_ACQUIRE);
					event.setEvtSource(instance);
					// Fire synchronous events
					EventExecutor.getInstance().execute(conn,connEvent, event, userData);
				}
			}
		}
	}
	
	/**
	 * This method is used to mark a task as ready by a user.
	 * 
	 * @param envId
	 * @param proInstId
	 * @param proEleInstId
	 * @param userData
	 * @throws DogmaException
	 * @throws DAOException
	 */
	public void releaseTask(DBConnection conn, DBConnection connEvent, Integer envId, Integer proInstId, Integer proEleInstId, UserData userData) throws DAOException, DogmaException {
		// Passes throwUserException true, so every failed check ends in a WorkflowException.
		this.releaseTaskChecked(conn,connEvent,envId, proInstId, proEleInstId,userData,true);
	}
	
	/**
	 * Returns an ACQUIRED task to READY, but only for the user who acquired it; tasks that already
	 * ended and tasks of cancelled, suspended or finalized processes are rejected too. With
	 * throwUserException false any failing check leaves the task unchanged and returns without
	 * error. The two not-acquired messages carry the labels from buildMonitorLabels.
	 */
	public void releaseTaskChecked(DBConnection conn,DBConnection connEvent,Integer envId, Integer proInstId, Integer proEleInstId, UserData userData, boolean throwUserException) throws DAOException, DogmaException {
		
		Log.debug("- RELEASE TASK : "+proEleInstId);
		ExtProEleInstanceVo instance = ExtProEleInstanceDAO.getInstance().getExtProEleInstanceVo(conn, envId, proInstId, proEleInstId);
		ProInstanceVo proInstance = instance == null ? null : ProInstanceDAO.getInstance().getProInstanceVo(conn, envId, instance.getProInstId());
		
		if (instance == null) {
			if (throwUserException) {
				throw new WorkflowException("msgTskNotExi");
			}
		} else if (!instance.getProEleInstStatus().equals(ProEleInstanceVo.ELE_STATUS_ACQUIRED)) {
			if (throwUserException) {
				throw new WorkflowException("msgTskNotAcq",buildMonitorLabels(conn, proInstance ,instance));
			}
		} else if (!instance.getProEleInstUserAcquired().equals(userData.getUserId())) {
			if (throwUserException) {
				throw new WorkflowException("msgTskNotAcqUsr",buildMonitorLabels(conn, proInstance ,instance));
			}
		} else if (instance.getProEleInstDateEnd() != null) {
			if (throwUserException)
				throw new WorkflowException("msgTskAllRedCom");
		} else if (IProcess.PROC_STATUS_CANCELLED.equals(proInstance.getProInstStatus())) {
			if (throwUserException) {
				throw new WorkflowException("msgWFProCan");
			}
		} else if (IProcess.PROC_STATUS_SUSPENDED.equals(proInstance.getProInstStatus())) {
			if (throwUserException) {
				throw new WorkflowException("msgWFProSus");
			}
		} else if (IProcess.PROC_STATUS_FINALIZED.equals(proInstance.getProInstStatus())) {
			if (throwUserException) {
				throw new WorkflowException("msgWFProFin");
			}
		} else {
			// The current pool and acquiring user are copied to the previous fields before the
			// acquirer is cleared, so the history entry and event below, which receive this same
			// instance, still carry who held the task.
			instance.setPrevPoolId(instance.getPoolId());
			instance.setPrevUserAcquired(instance.getProEleInstUserAcquired());
			instance.setProEleInstUserAcquiredCmp(null);
			instance.setProEleInstDateAcquiredCmp(null);
			instance.setProEleInstStatusCmp(ProEleInstanceVo.ELE_STATUS_READY);
			ProEleInstanceDAO.getInstance().synchronizeDB(conn,instance,userData.getUserId());
			//Register history Released arc
			ProEleInstHistoryDAO.getInstance().syncHistory(conn,instance,ProEleInstHistoryVo.HTY_EVENT_RELEASE, userData);
			//Only in case it must fire events
			if(instance.mustFireEvent()){
				// generate events to release the task
				EventVo event = new EventVo();
				event.setEvtId(EventVo.EVENT_TSK_RELEASE);
				event.setEvtSource(instance);
				// Fire synchronous events
				EventExecutor.getInstance().execute(conn,connEvent, event, userData);
			}
		}
	}
	
	/**
	 * Sets a task's pool and acquiring user without any status check, taking poolId and userId as
	 * given, null included. The change is saved with a REASIGNED history entry only when ArcType
	 * is true; EVENT_TSK_DELEGATE fires whenever mustFireEvent holds, whatever ArcType is.
	 * setNewPool passes ArcType true when the task is not acquired.
	 */
	public void changeTaskPool(DBConnection conn, DBConnection connEvents, Integer envId, Integer proInstId, Integer proEleInstId, Integer poolId, String userId, boolean ArcType, UserData userData) throws DAOException, DogmaException {
		
		Log.debug("- CHANGRE TASK POOL: "+proEleInstId);
		ExtProEleInstanceVo instance = ExtProEleInstanceDAO.getInstance().getExtProEleInstanceVo(conn, envId, proInstId, proEleInstId);
		if (instance == null) {
			throw new WorkflowException("msgTskNotExi");
		} else {
			instance.setPoolIdCmp(poolId);
			instance.setProEleInstUserAcquiredCmp(userId);
			if(ArcType){
				ProEleInstanceDAO.getInstance().synchronizeDB(conn,instance,userData.getUserId());
				//Register history change pool arc
				ProEleInstHistoryDAO.getInstance().syncHistory(conn,instance,ProEleInstHistoryVo.HTY_EVENT_REASIGNED, userData);
			}
			//Only in case it must fire events
			if(instance.mustFireEvent()){
				// generate events to change task pool
				EventVo event = new EventVo();
				event.setEvtId(EventVo.EVENT_TSK_DELEGATE);
				event.setEvtSource(instance);
				// Fire synchronous events
				EventExecutor.getInstance().execute(conn,connEvents, event, userData);
			}
		}
	}
	
	/**
	 * Removes the task assignment and returns the task to the given pool
	 * @param envId
	 * @param proInstId
	 * @param proEleInstId
	 * @param poolId
	 * @param userData
	 * @throws DAOException
	 * @throws DogmaException
	 */
	public void elevateTask (DBConnection conn, DBConnection connEvents, Integer envId, Integer proInstId, Integer proEleInstId, Integer poolId, UserData userData) throws DAOException, DogmaException {
		// Puts an acquired task back to READY in the given pool and clears its acquirer; unlike
		// releaseTask it does not require the caller to be the acquirer, and it records an
		// ELEVATED history entry and the EVENT_TSK_ELEVATE event. A missing task, a task not
		// ACQUIRED, or a cancelled, suspended or finalized process throws before anything is
		// written.
		Log.debug("- ELEVATE TASK : "+proEleInstId);
		ExtProEleInstanceVo instance = ExtProEleInstanceDAO.getInstance().getExtProEleInstanceVo(conn, envId, proInstId, proEleInstId);
		ProInstanceVo proInstance = instance == null ? null : ProInstanceDAO.getInstance().getProInstanceVo(conn, envId, instance.getProInstId());
		
		if (instance == null) {
			throw new WorkflowException("msgTskNotExi");

		} 
		
		// The task must be in an acquired state to be elevated
		if (!instance.getProEleInstStatus().equals(ProEleInstanceVo.ELE_STATUS_ACQUIRED)) {
			throw new WorkflowException("msgTskNotAcq",buildMonitorLabels(conn, proInstance ,instance));
		}
			
		if (IProcess.PROC_STATUS_CANCELLED.equals(proInstance.getProInstStatus())) {
			throw new WorkflowException("msgWFProCan");
		} else if (IProcess.PROC_STATUS_SUSPENDED.equals(proInstance.getProInstStatus())) {
			throw new WorkflowException("msgWFProSus");
		} else if (IProcess.PROC_STATUS_FINALIZED.equals(proInstance.getProInstStatus())) {
			throw new WorkflowException("msgWFProFin");
		} 
		instance.setPoolId(poolId);
		instance.setProEleInstUserAcquiredCmp(null);
		instance.setProEleInstDateAcquiredCmp(null);
		instance.setProEleInstStatusCmp(ProEleInstanceVo.ELE_STATUS_READY);
		ProEleInstanceDAO.getInstance().synchronizeDB(conn,instance,userData.getUserId());
		// Register History Elevated Task
		ProEleInstHistoryDAO.getInstance().syncHistory(conn,instance,ProEleInstHistoryVo.HTY_EVENT_ELEVATED, userData);
		//Only in case it must fire events
		if(instance.mustFireEvent()){
			// generate the task elevated event
			EventVo event = new EventVo();
			event.setEvtId(EventVo.EVENT_TSK_ELEVATE);
			event.setEvtSource(instance);
			
			// Fire synchronous events
			EventExecutor.getInstance().execute(conn,connEvents, event, userData);
		} 
	}
	
	/**
	 * Delegates the task execution to another pool.
	 * 
	 * @param envId
	 * @param proInstId
	 * @param proEleInstId
	 * @param poolId
	 * @param userData
	 * @throws DAOException
	 * @throws DogmaException
	 */
	public void delegateTask (DBConnection conn, DBConnection connEvents, Integer envId, Integer proInstId, Integer proEleInstId, Integer poolId, UserData userData) throws DAOException, DogmaException {
		// Same checks and steps as elevateTask, differing only in the DELEGATED history entry and
		// the EVENT_TSK_DELEGATE event; the task ends READY in the new pool with no acquirer, so
		// acquireTask will then accept any user whose pools include that pool.
		Log.debug("- DELEGATE TASK : "+proEleInstId);
		ExtProEleInstanceVo instance = ExtProEleInstanceDAO.getInstance().getExtProEleInstanceVo(conn, envId, proInstId, proEleInstId);
		ProInstanceVo proInstance = instance == null ? null : ProInstanceDAO.getInstance().getProInstanceVo(conn, envId, instance.getProInstId());
		
		if (instance == null) {
			throw new WorkflowException("msgTskNotExi");

		} 
		
		/**
		 * The task must be in an acquired state to be delegated
		 */
		if (!instance.getProEleInstStatus().equals(ProEleInstanceVo.ELE_STATUS_ACQUIRED)) {
			throw new WorkflowException("msgTskNotAcq",buildMonitorLabels(conn, proInstance ,instance));
		}
		
		/**
		 * The process to which the task belongs should not be in cancelled, suspended or
		 * finished state.
		 */
		if (IProcess.PROC_STATUS_CANCELLED.equals(proInstance.getProInstStatus())) {
			throw new WorkflowException("msgWFProCan");
		} else if (IProcess.PROC_STATUS_SUSPENDED.equals(proInstance.getProInstStatus())) {
			throw new WorkflowException("msgWFProSus");
		} else if (IProcess.PROC_STATUS_FINALIZED.equals(proInstance.getProInstStatus())) {
			throw new WorkflowException("msgWFProFin");
		} 
		instance.setPoolId(poolId);
		instance.setProEleInstUserAcquiredCmp(null);
		instance.setProEleInstDateAcquiredCmp(null);
		instance.setProEleInstStatusCmp(ProEleInstanceVo.ELE_STATUS_READY);
		ProEleInstanceDAO.getInstance().synchronizeDB(conn,instance,userData.getUserId());
		//Register history delegate arc
		ProEleInstHistoryDAO.getInstance().syncHistory(conn,instance,ProEleInstHistoryVo.HTY_EVENT_DELEGATED, userData);
		//Only in case it must fire events
		if(instance.mustFireEvent()){
			// generate events to change task pool
			EventVo event = new EventVo();
			event.setEvtId(EventVo.EVENT_TSK_DELEGATE);
			event.setEvtSource(instance);
			// Fire synchronous events
			EventExecutor.getInstance().execute(conn,connEvents, event, userData);
		}
	}
	
	/**
	 * Moves an acquired task to the given pool as READY with no acquirer, recording a REASIGNED
	 * history entry and firing EVENT_TSK_REASIGN. The checks cover a missing task, a task not
	 * ACQUIRED and a cancelled or suspended process; the not-acquired error here carries no
	 * monitor labels.
	 */
	public void reassignTask(DBConnection conn, DBConnection eventConnection, Integer envId, Integer proInstId, Integer proEleInstId, Integer poolId, UserData userData) throws DAOException, DogmaException {
		Log.debug("- REASIGN TASK : "+proEleInstId);
		ExtProEleInstanceVo instance = ExtProEleInstanceDAO.getInstance().getExtProEleInstanceVo(conn, envId, proInstId, proEleInstId);
		ProInstanceVo proInstance = instance == null ? null : ProInstanceDAO.getInstance().getProInstanceVo(conn, envId, instance.getProInstId());
		
		if (instance == null) {
			throw new WorkflowException("msgTskNotExi");
		} else if (!instance.getProEleInstStatus().equals(ProEleInstanceVo.ELE_STATUS_ACQUIRED)) {
			throw new WorkflowException("msgTskNotAcq");
		} else if (IProcess.PROC_STATUS_CANCELLED.equals(proInstance.getProInstStatus())) {
			throw new WorkflowException("msgWFProCan");
		} else if (IProcess.PROC_STATUS_SUSPENDED.equals(proInstance.getProInstStatus())) {
			throw new WorkflowException("msgWFProSus");
		} 
		instance.setPoolId(poolId);
		instance.setProEleInstUserAcquiredCmp(null);
		instance.setProEleInstDateAcquiredCmp(null);
		instance.setProEleInstStatusCmp(ProEleInstanceVo.ELE_STATUS_READY);
		ProEleInstanceDAO.getInstance().synchronizeDB(conn,instance,userData.getUserId());
		//Register history change pool arc
		ProEleInstHistoryDAO.getInstance().syncHistory(conn,instance,ProEleInstHistoryVo.HTY_EVENT_REASIGNED, userData);
		//Only in case it must fire events
		if(instance.mustFireEvent()){
			// generate the task reassigned event
			EventVo event = new EventVo();
			event.setEvtId(EventVo.EVENT_TSK_REASIGN);
			event.setEvtSource(instance);
			// Fire synchronous events
			EventExecutor.getInstance().execute(conn,eventConnection, event, userData);
		}
	}
	
	/**
	 * Stores one role-to-pool mapping for a process instance, finding the pool by name and the
	 * role by environment and name, and keying it by rolIndex as setElementPool does when it looks
	 * a mapping up. When either name is not found only a debug line is written and no exception is
	 * raised, so the caller goes on without the mapping.
	 */
	public void mapRoleToPool(DBConnection conn, Integer envId, Integer proInstId, String rolName, String poolName, Integer rolIndex, UserData userData) throws DAOException{
		PoolVo pool = PoolDAO.getInstance().getPoolVo(conn,poolName,null);
		RoleVo rol  = RoleDAO.getInstance().getRoleVo(conn,envId,rolName);
		//Create the role mapping for the pool.
		if(pool != null && rol != null){
			RolMappingVo rolMap = new RolMappingVo();
			rolMap.setEnvId(envId);
			rolMap.setProInstId(proInstId);
			rolMap.setRoleId(rol.getRolId());
			rolMap.setPoolId(pool.getPoolId());
			rolMap.setRolIndex(rolIndex);
			rolMap.setEntitySyncType(2);
			RolMappingDAO.getInstance().synchronizeDB(conn,rolMap,userData.getUserId());
		}else{
			Log.debug("Cannot find pool for role");
		}
	}	
	
	/**
	 * Administrator variant of releaseTask: the caller need not be the acquirer, the history entry
	 * is DEALLOCATE instead of RELEASE, and the same EVENT_TSK_RELEASE event fires. Missing tasks,
	 * tasks not ACQUIRED and cancelled, suspended or finalized processes are rejected.
	 */
	public void releaseTaskAdmin(DBConnection conn, DBConnection connEvent, Integer envId, Integer proInstId, Integer proEleInstId, UserData userData) throws DAOException, DogmaException {
		
		Log.debug("- RELEASE TASK ADMIN : "+proEleInstId);
		ExtProEleInstanceVo instance = ExtProEleInstanceDAO.getInstance().getExtProEleInstanceVo(conn, envId, proInstId, proEleInstId);
		ProInstanceVo proInstance = instance == null ? null : ProInstanceDAO.getInstance().getProInstanceVo(conn, envId, instance.getProInstId());
		
		if (instance == null) {
			throw new WorkflowException("msgTskNotExi");
		} else if (!instance.getProEleInstStatus().equals(ProEleInstanceVo.ELE_STATUS_ACQUIRED)) {
			throw new WorkflowException("msgTskNotAcq",buildMonitorLabels(conn, proInstance ,instance));
		} else if (IProcess.PROC_STATUS_CANCELLED.equals(proInstance.getProInstStatus())) {
			throw new WorkflowException("msgWFProCan");
		} else if (IProcess.PROC_STATUS_SUSPENDED.equals(proInstance.getProInstStatus())) {
			throw new WorkflowException("msgWFProSus");
		} else if (IProcess.PROC_STATUS_FINALIZED.equals(proInstance.getProInstStatus())) {
			throw new WorkflowException("msgWFProFin");
		} else {
			instance.setPrevPoolId(instance.getPoolId());
			instance.setPrevUserAcquired(instance.getProEleInstUserAcquired());
			instance.setProEleInstUserAcquiredCmp(null); //Removes the user who acquired the task
			instance.setProEleInstDateAcquiredCmp(null); //Removes the acquisition date
			instance.setProEleInstStatusCmp(ProEleInstanceVo.ELE_STATUS_READY); //Instance is back in ready state
			ProEleInstanceDAO.getInstance().synchronizeDB(conn,instance,userData.getUserId());
			//Register history admin release arc
			ProEleInstHistoryDAO.getInstance().syncHistory(conn,instance,ProEleInstHistoryVo.HTY_EVENT_DEALLOCATE, userData);
			//Only in case it must fire events
			if(instance.mustFireEvent()){
				// generate events to release the task
				EventVo event = new EventVo();
				event.setEvtId(EventVo.EVENT_TSK_RELEASE);
				event.setEvtSource(instance);
				// Fire synchronous events
				EventExecutor.getInstance().execute(conn,connEvent, event, userData);
			}
		}
	}
	
	/**
	 * Lets an administrator move a task to another pool, optionally handing it to a user. Without
	 * a user, an acquired task is first released by releaseTaskAdmin and then moved by
	 * changeTaskPool. With a user, an acquired task is handed over by reassignTaskAdmin; any other
	 * task gets the new pool and acquirer from changeTaskPool and is then acquired by acquireTask
	 * in that user's name, which throws msgUsrCanNotAcq if the user is not in the new pool.
	 */
	public void setNewPool(DBConnection conn, DBConnection connEvent, Integer envId, Integer proInstId, Integer proEleInstId, String userId, Integer poolId, UserData userData) throws DAOException, DogmaException {
		
		Log.debug("- SET NEW POOL : "+proEleInstId);
		ExtProEleInstanceVo instance = ExtProEleInstanceDAO.getInstance().getExtProEleInstanceVo(conn, envId, proInstId, proEleInstId);
		ProInstanceVo proInstance = instance == null ? null : ProInstanceDAO.getInstance().getProInstanceVo(conn, envId, instance.getProInstId());
		
		if (instance == null) {
			throw new WorkflowException("msgTskNotExi");
		}  else if (IProcess.PROC_STATUS_CANCELLED.equals(proInstance.getProInstStatus())) {
			throw new WorkflowException("msgWFProCan");
		} else if (IProcess.PROC_STATUS_SUSPENDED.equals(proInstance.getProInstStatus())) {
			throw new WorkflowException("msgWFProSus");
		} else if (IProcess.PROC_STATUS_FINALIZED.equals(proInstance.getProInstStatus())) {
			throw new WorkflowException("msgWFProFin");
		}else { 
			if(userId == null){
				//Admin moves the task to another pool
				if(ProEleInstanceVo.ELE_STATUS_ACQUIRED.equals(instance.getProEleInstStatus())){
					//  Execute releaseTask
					this.releaseTaskAdmin(conn,connEvent,envId, proInstId, proEleInstId,userData);
					// The local copy is not reloaded after releaseTaskAdmin, so its status is set
					// to READY here; that makes the ArcType argument below true, and
					// changeTaskPool then saves the new pool and writes its history entry.
					// Example: an ACQUIRED task moved to pool 5 ends READY in pool 5 with a
					// DEALLOCATE and a REASIGNED history entry.
					instance.setProEleInstStatus(ProEleInstanceVo.ELE_STATUS_READY);
				}	
				this.changeTaskPool(conn,connEvent,envId, proInstId, proEleInstId, poolId,userId, !ProEleInstanceVo.ELE_STATUS_ACQUIRED.equals(instance.getProEleInstStatus()), userData);
				
			}else{
				//Admin assigns the acquired task to another user
				if(ProEleInstanceVo.ELE_STATUS_ACQUIRED.equals(instance.getProEleInstStatus())){ 
					reassignTaskAdmin(conn,connEvent,envId, proInstId, proEleInstId, userId, poolId, userData);
						
				}else{
					//Admin makes the user acquire a ready task
					if(ProEleInstanceVo.ELE_STATUS_ACQUIRED.equals(instance.getProEleInstStatus())){
						//  Execute releaseTask
						releaseTaskAdmin(conn, connEvent,envId, proInstId, proEleInstId,userData);
					}	
					changeTaskPool(conn, connEvent,envId, proInstId, proEleInstId, poolId, userId, !ProEleInstanceVo.ELE_STATUS_ACQUIRED.equals(instance.getProEleInstStatus()),userData);
					// Execute acquireTask
					UserData userData1 = new UserData();
					// acquireTask runs with a fresh UserData holding only the target user id, so
					// the pool check, the ACQUIRED history entry and the acquire event are all in
					// that user's name, not the administrator's.
					userData1.setUserId(userId);			
					acquireTask(conn, connEvent, envId, proInstId, proEleInstId,userData1);
					
				}
			}
		}
	}	

	/**
	 * This method is used to mark a task as acquired by another user, on behalf of an administrator
	 * 
	 * @param envId
	 * @param proInstId
	 * @param proEleInstId
	 * @param userData
	 * @throws DogmaException
	 * @throws DAOException
	 */
	public void reassignTaskAdmin(DBConnection conn, DBConnection connEvents, Integer envId, Integer proInstId, Integer proEleInstId, String userId, Integer poolId, UserData userData) throws DAOException, DogmaException {
		// Hands an acquired task straight to another user and pool, keeping it ACQUIRED with a new
		// acquisition date. Two history entries are written, REASIGNED under the administrator and
		// ACQUIRED under the new user, and when events are due three fire in order, release,
		// reassign and acquire, all with the administrator's UserData.
		Log.debug("- REASIGN TASK ADMIN : "+proEleInstId);
		ExtProEleInstanceVo instance = ExtProEleInstanceDAO.getInstance().getExtProEleInstanceVo(conn, envId, proInstId, proEleInstId);
		ProInstanceVo proInstance = instance == null ? null : ProInstanceDAO.getInstance().getProInstanceVo(conn, envId, instance.getProInstId());
		
		if (instance == null) {
			throw new WorkflowException("msgTskNotExi");
		} else if (!instance.getProEleInstStatus().equals(ProEleInstanceVo.ELE_STATUS_ACQUIRED)) {
			throw new WorkflowException("msgTskNotAcq",buildMonitorLabels(conn, proInstance ,instance));
		}  else if (IProcess.PROC_STATUS_CANCELLED.equals(proInstance.getProInstStatus())) {
			throw new WorkflowException("msgWFProCan");
		} else if (IProcess.PROC_STATUS_SUSPENDED.equals(proInstance.getProInstStatus()) ) {
			throw new WorkflowException("msgWFProSus");
		} else if (IProcess.PROC_STATUS_FINALIZED.equals(proInstance.getProInstStatus()) ) {
			throw new WorkflowException("msgWFProFin");
		} else {
			// The previous pool and acquirer are copied before they are overwritten, so the
			// history entries and events below still show who held the task.
			instance.setPrevPoolId(instance.getPoolId());
			instance.setPrevUserAcquired(instance.getProEleInstUserAcquired());
			instance.setProEleInstUserAcquiredCmp(userId); //Set the new user who acquired the task
			instance.setProEleInstDateAcquiredCmp(new Date()); //Set the new acquisition date of the task
			instance.setPoolId(poolId); //Sets the new pool
			ProEleInstanceDAO.getInstance().synchronizeDB(conn,instance,userData.getUserId());
			//Register history change pool arc	
			ProEleInstHistoryDAO.getInstance().syncHistory(conn,instance,ProEleInstHistoryVo.HTY_EVENT_REASIGNED, userData);
			//Register history acquired arc for the new user	
			UserData userData1=  new UserData();
			userData1.setUserId(userId); //Set the new user for register history
			ProEleInstHistoryDAO.getInstance().syncHistory(conn,instance,ProEleInstHistoryVo.HTY_EVENT_ACQUIRED, userData1);
			//Only in case it must fire events
			if(instance.mustFireEvent()){
				// generate the task released event
				EventVo event1 = new EventVo();
				event1.setEvtId(new Integer(EventVo.EVENT_TSK_RELEASE));
				event1.setEvtSource(instance);
				// Fire synchronous events
				EventExecutor.getInstance().execute(conn,connEvents, event1, userData);
				// generate the task reassigned event
				EventVo event2 = new EventVo();
				event2.setEvtId(new Integer(EventVo.EVENT_TSK_REASIGN));
				event2.setEvtSource(instance);
				// Fire synchronous events
				EventExecutor.getInstance().execute(conn,connEvents, event2, userData);
				// generate the task acquired event
				EventVo event3 = new EventVo();
				event3.setEvtId(new Integer(EventVo.EVENT_TSK_ACQUIRE));
				event3.setEvtSource(instance);
				// Fire synchronous events
				EventExecutor.getInstance().execute(conn,connEvents, event3, userData);
			}
		}
	}
	
	/**
	 * Cancels the element, evaluates the end and tries to finish the process instance.
	 * 
	 * @param task
	 * @param pathElement
	 * @param userData
	 * @throws DogmaException
	 * @throws DAOException
	 */
	public boolean closeTask(DBConnection conn, DBConnection eventConnection, ExtProEleInstanceVo task, ExtProEleInstanceVo pathElement, UserData userData) throws DogmaException, DAOException {
		// This path cancels rather than completes the task, so its successors receive false
		// dependencies. evaluateEnd then runs for the task even when it is not an end element, and
		// tryEndProcess returns false while live elements remain, true when an end mark closes the
		// process, and throws msgWFProInv when neither applies.
		cancelElement(conn,eventConnection,task,pathElement,userData);
		
		evaluateEnd(conn,eventConnection,task,pathElement,userData);
		
		//Try to finish the process instance
		return this.tryEndProcess(conn, eventConnection, task,null,userData);
	}
	
	/**
	 * Closes a task only when the caller has acquired it; the completion is forced, so a task that
	 * must fire events raises EVENT_TSK_COMPLETE.
	 */
	public boolean closeTaskChecked(DBConnection conn, DBConnection eventConnection, ExtProEleInstanceVo task, ExtProEleInstanceVo pathElement, UserData userData) throws DogmaException, DAOException{
		return this.closeTaskCore(conn,eventConnection,task,pathElement,userData,false,true);
	}
	
	/**
	 * Closes the task without checking that it is acquired by the user.
	 * 
	 * @param task
	 * @param pathElement
	 * @param userData
	 * @param force
	 * @return
	 * @throws DogmaException
	 * @throws DAOException
	 */
	public boolean closeTaskUnchecked(DBConnection conn,DBConnection eventConnection, ExtProEleInstanceVo task, ExtProEleInstanceVo pathElement, UserData userData, boolean force) throws DogmaException, DAOException{
		// skipChecks true drops only the acquired-status and acquirer checks; a missing task, a
		// task already ended and a cancelled, suspended or finalized process are still rejected,
		// the ended case except for timer closes.
		return this.closeTaskCore(conn, eventConnection, task, pathElement, userData, true,force);     
	}
	
	/**
	 * Shared body of both close variants: reloads the task, validates it, completes it, then runs
	 * evaluateEnd and tryEndProcess. The force flag goes to completeElement, where it decides
	 * whether EVENT_TSK_COMPLETE fires. A task that already has an end date counts as done when
	 * the close comes from a timer: the pending timed entry is removed and true is returned
	 * without completing anything; any other caller gets msgTskAllRedCom.
	 */
	private boolean closeTaskCore(DBConnection conn,DBConnection eventConnection, ExtProEleInstanceVo task, ExtProEleInstanceVo pathElement, UserData userData, boolean skipChecks, boolean force) throws DogmaException, DAOException {
		Log.debug("- CLOSE TASK : "+task);
		
		ExtProEleInstanceVo task_complete = ExtProEleInstanceDAO.getInstance().getCompleteElement(conn, task);
		// The timer flag is copied from the caller's object onto the reloaded one, because the
		// timer test and completeElement work on different objects.
		task_complete.setFromTimer(task.isFromTimer());
		ProInstanceVo proInstance = ProInstanceDAO.getInstance().getProInstanceVo(conn, task_complete.getEnvId(), task_complete.getProInstId());
		
		if (task_complete == null) {
			throw new WorkflowException("msgTskNotExi");
		} else if (IProcess.PROC_STATUS_CANCELLED.equals(proInstance.getProInstStatus())) {
			throw new WorkflowException("msgWFProCan");
		} else if (IProcess.PROC_STATUS_SUSPENDED.equals(proInstance.getProInstStatus()))	{
			throw new WorkflowException("msgWFProSus");
		} else if (IProcess.PROC_STATUS_FINALIZED.equals(proInstance.getProInstStatus())){
			throw new WorkflowException("msgWFProFin");
		} else if (!skipChecks && !task_complete.getProEleInstStatus().equals(ProEleInstanceVo.ELE_STATUS_ACQUIRED)) {
			throw new WorkflowException("msgTskNotAcq",buildMonitorLabels(conn, proInstance ,task_complete));
		} else if (!skipChecks && !task_complete.getProEleInstUserAcquired().equals(userData.getUserId())) {
			throw new WorkflowException("msgTskNotAcqUsr",buildMonitorLabels(conn, proInstance ,task_complete));
		} else if (task_complete.getProEleInstDateEnd() != null) {
			if (task.isFromTimer()) {
				ApiFacade.getInstance().removeBpmnTimedTask(conn, task.getEnvId(), proInstance.getProInstId(), task.getProEleInstId());
				return true;
			} else {
				throw new WorkflowException("msgTskAllRedCom");
			}
		}


		completeElement(conn, eventConnection, task_complete, pathElement, userData, force);
		// evaluateEnd and tryEndProcess receive the caller's task object rather than the reloaded
		// one and read its ids and status.
		evaluateEnd(conn,eventConnection,task,pathElement,userData);
		//try to finish the process instance
		return this.tryEndProcess(conn,eventConnection,task,null, userData);
		
			
	}
	
	/**
	 * Reschedules the overdue date of an element instance and resets its overdue alert field to 0,
	 * saving with sync type 3; no status or ownership is checked.
	 */
	public void scheduleOverdue(DBConnection conn, ExtProEleInstanceVo extProEleInstanceVo, Date date, UserData userData) throws DAOException {
		extProEleInstanceVo.setProInstOverdueDate(date);
		extProEleInstanceVo.setProEleInstAlertOver(0);
		extProEleInstanceVo.setEntitySyncType(3);
		ProEleInstanceDAO.getInstance().synchronizeDB(conn, extProEleInstanceVo, userData.getUserId());
	}
	
	/**
	 * Same as scheduleOverdue, for the warning date and the warning alert field.
	 */
	public void scheduleWarning(DBConnection conn, ExtProEleInstanceVo extProEleInstanceVo, Date date, UserData userData) throws DAOException {
		extProEleInstanceVo.setProInstWarnDate(date);
		extProEleInstanceVo.setProEleInstAlertWarn(0);
		extProEleInstanceVo.setEntitySyncType(3);
		ProEleInstanceDAO.getInstance().synchronizeDB(conn, extProEleInstanceVo, userData.getUserId());
	}
	
	/**
	 * Suspends a running process, then each of its running task elements with a SUSPENDED history
	 * entry, then recursively every subprocess returned by getSyncSubprocesses with filter "R".
	 * EVENT_PRO_SUSPEND for this instance fires last, after the events of its suspended children.
	 * A process not in RUNNING status is rejected with msgWFProNotRun before anything is written.
	 */
	public void suspendProcess(DBConnection conn, DBConnection eventConnection, Integer envId, Integer proInstId, UserData userData) throws DogmaException, DAOException {
		Log.debug("- SUSPEND PROCESS : "+proInstId);
		ProInstanceVo proInstance = ProInstanceDAO.getInstance().getProInstanceVo(conn, envId, proInstId);
		
		if (proInstance == null) {
			throw new WorkflowException("msgWFProNotExi");
		} else if (!proInstance.getProInstStatus().equals(IProcess.PROC_STATUS_RUNNING))	{
			throw new WorkflowException("msgWFProNotRun");
		}
		proInstance.setProInstStatusCmp(IProcess.PROC_STATUS_SUSPENDED);
		ProInstanceDAO.getInstance().synchronizeDB(conn,proInstance,userData.getUserId());
		
		Collection runningElements = ExtProEleInstanceDAO.getInstance().getRunningElementsOnlyTasks(conn, envId, proInstId);
		ProEleInstanceVo peiv = null;
		for (Iterator i = runningElements.iterator(); i.hasNext();) {
			peiv = (ProEleInstanceVo) i.next();
			peiv.setProEleInstStatusCmp(ProEleInstanceVo.ELE_STATUS_SUSPENDED);
			ProEleInstanceDAO.getInstance().synchronizeDB(conn,peiv,userData.getUserId());
			//Register history Suspended arc	
			ProEleInstHistoryDAO.getInstance().syncHistory(conn,peiv,ProEleInstHistoryVo.HTY_EVENT_SUSPENDED, userData);
		}
		
		//Looks for synchronized process and also suspends them
		Collection syncProcesses = ProInstanceDAO.getInstance().getSyncSubprocesses(conn, envId, proInstId, "R");
		if (syncProcesses != null && syncProcesses.size() > 0) {
			ProInstanceVo syncProInstance = null;
			for (Iterator j = syncProcesses.iterator(); j.hasNext();) {
				syncProInstance = (ProInstanceVo) j.next();
				suspendProcess(conn,eventConnection,envId,syncProInstance.getProInstId(),userData);
			}
		}
		
		//Generate suspend event
		EventVo event = new EventVo();
		event.setEvtId(EventVo.EVENT_PRO_SUSPEND);
		event.setEvtSource(proInstance);
		//Fire synchronous events
		EventExecutor.getInstance().execute(conn,eventConnection,event,userData);
		
	}
	
	/**
	 * Resumes a suspended process and restores each suspended element: one with an acquiring user
	 * goes back to ACQUIRED, any other to READY. Example: two suspended tasks, one held by a user
	 * and one not, come back as ACQUIRED and READY, each with a RESUME history entry. Subprocesses
	 * returned by getSyncSubprocesses with filter "S" are resumed recursively before
	 * EVENT_PRO_RESUME fires here.
	 */
	public void resumeProcess(DBConnection conn, DBConnection eventConnection, Integer envId, Integer proInstId, UserData userData) throws DogmaException, DAOException {
		Log.debug("- RESUME PROCESS : "+proInstId);
		ProInstanceVo proInstance = ProInstanceDAO.getInstance().getProInstanceVo(conn, envId, proInstId);
		
		if (proInstance == null) {
			throw new WorkflowException("msgWFProNotExi");
		} else if (IProcess.PROC_STATUS_CANCELLED.equals(proInstance.getProInstStatus())) {
			throw new WorkflowException("msgWFProCan");
		} else if (IProcess.PROC_STATUS_FINALIZED.equals(proInstance.getProInstStatus())) {
			throw new WorkflowException("msgWFProFin");
		} else if (!proInstance.getProInstStatus().equals(IProcess.PROC_STATUS_SUSPENDED))	{
			throw new WorkflowException("msgWFProNotSus");
		}
		proInstance.setProInstStatusCmp(IProcess.PROC_STATUS_RUNNING);
		ProInstanceDAO.getInstance().synchronizeDB(conn,proInstance,userData.getUserId());
		
		Collection suspendedElements = ProEleInstanceDAO.getInstance().getProElementsByStatus(conn,envId, proInstId, ProEleInstanceVo.ELE_STATUS_SUSPENDED);
		ProEleInstanceVo peiv = null;
		for (Iterator si = suspendedElements.iterator(); si.hasNext();) {
			peiv = (ProEleInstanceVo) si.next();
			if (peiv.getProEleInstUserAcquired() != null) {
				peiv.setProEleInstStatusCmp(ProEleInstanceVo.ELE_STATUS_ACQUIRED);
			} else {
				peiv.setProEleInstStatusCmp(ProEleInstanceVo.ELE_STATUS_READY);
			}
			ProEleInstanceDAO.getInstance().synchronizeDB(conn,peiv,userData.getUserId());
			//Register history Resumed arc	
			ProEleInstHistoryDAO.getInstance().syncHistory(conn,peiv,ProEleInstHistoryVo.HTY_EVENT_RESUME, userData);
		}
		
		//Looks for synchronized process and also resumes them
		Collection syncProcesses = ProInstanceDAO.getInstance().getSyncSubprocesses(conn, envId, proInstId, "S");
		if (syncProcesses != null && syncProcesses.size() > 0) {
			ProInstanceVo syncProInstance = null;
			for (Iterator j = syncProcesses.iterator(); j.hasNext();) {
				syncProInstance = (ProInstanceVo) j.next();
				resumeProcess(conn, eventConnection, envId,syncProInstance.getProInstId(),userData);
			}
		}
		
		//Generate resume event
		EventVo event = new EventVo();
		event.setEvtId(EventVo.EVENT_PRO_RESUME);
		event.setEvtSource(proInstance);
		//Fire synchronous events
		EventExecutor.getInstance().execute(conn,eventConnection,event,userData);
		
	}
	
	/**
	 * Builds a preview of the path that follows an element without saving anything. An element
	 * that points to a subprocess continues at that process's first task. A task or end element
	 * that is not the first stops the walk and carries its candidate pools with the pool cleared;
	 * any other element collects the outgoing dependencies whose condition is empty or true, each
	 * with its target prepared recursively. isFirst lets the starting element pass through so the
	 * walk reaches what follows it.
	 */
	public ExtProEleInstanceVo prepareElement(DBConnection conn, ExtProEleInstanceVo ppiv, UserData userData, boolean isFirst, CompleteEntityVo completeEntity, CompleteProcessVo completeProcess) throws DAOException, WorkflowException {
		ppiv = ExtProEleInstanceDAO.getInstance().getCompleteElement(conn, ppiv);
		if (ppiv == null) {
			throw new WorkflowException("msgWFProInv");
		}
		//The first may be any element
		if(isFirst){
			ppiv.setPoolId(null); //Ensure that the first task doesn't belong to any pool
		}
		
		if (ppiv.getProEleProId() != null) {
			return prepareElement(conn, new ExtProEleInstanceVo(ProElementDAO.getInstance().getFirstTask(conn, ppiv.getEnvId(), ppiv.getProEleProId())), userData, false, completeEntity, completeProcess);
		} else {
			// An end element inside a copied subprocess climbs to the element that started the
			// subprocess, which is then treated as a starting point so the walk continues past it
			// in the enclosing flow.
			if (ppiv.isEleEnd() && ppiv.getProEleInstFather() != null) {
				ppiv = ExtProEleInstanceDAO.getInstance().getElementFather(conn, ppiv);
				isFirst = true;
			}
			if (!isFirst && (ppiv.isEleTask() || ppiv.isEleEnd())) {
				Collection pools = PoolDAO.getInstance().getProElePools(conn, ppiv.getEnvId(), ppiv.getProId(), ppiv.getProVerId(), ppiv.getProEleId());
				ppiv.setPools(pools);
				ppiv.setPoolId(null);
				return ppiv;
			} else {
				Collection outgoings = ExtProEleDepInstanceDAO.getInstance().getOutgoingDependencies(conn, ppiv);
				if (outgoings != null) {
					Iterator i = outgoings.iterator();
					ExtProEleDepInstanceVo tvar = null;
					ExtProEleInstanceVo pi = null;
					ppiv.setDependencies(new ArrayList()); 
					while (i.hasNext()) {
						tvar = (ExtProEleDepInstanceVo) i.next();
						//Activates the loop dependency
						if (ProEleDependencyVo.DEP_TYPE_LOOP_BACK.equals(tvar.getProEleDependency().getProEleDepType())) {
							// Loop-back dependencies are set to WAITING only on this preview copy,
							// before their condition is looked at; the status is not saved.
							tvar.setProEleDepInstStatus(ProEleDepInstanceVo.DEP_STATUS_WAITING);
						}
						//Only follows the dependencies whose condition holds
						if (tvar.getProEleDependency().getProEleDepEvalCond() == null 
								|| ConditionEvaluator.evaluateCondition(conn,tvar.getEnvId(),
									tvar.getProEleDependency().getProEleDepName(),
									tvar.getProEleDependency().getProEleDepEvalCond(),
									tvar.getProEleDependency().getProEleDepEvalSql(),
									tvar.getProInstId(),
									completeEntity,completeProcess,
									false,
									userData.getUserId(), ppiv.getPoolName(), ppiv.getTskName(), "")) {
							// The condition sees the entity and process data passed in plus this
							// element's pool and task names, with false as the flag argument where
							// the execution paths pass true; each kept dependency receives its
							// prepared target and joins the preview.
							pi = prepareElement(conn,tvar.getToElement(),userData,false, completeEntity, completeProcess);
							// A target without an instance id comes from another process's first
							// task, so the dependency's target instance id is cleared to match.
							if (pi.getProEleInstId() == null) {//It's another process
								tvar.setProEleInstIdTo(null);
							}
							tvar.setToElement(pi);
							ppiv.getDependencies().add(tvar);
						}
					}
				}
				return ppiv;
			}
		}
	}
		
	/**
	 * Returns the task instance only when the caller holds it: the task exists, its process is not
	 * cancelled, suspended or finalized, it is ACQUIRED by this user and has no end date. The
	 * checks run in that order, so a task of a suspended process reports the process state even if
	 * someone else holds it.
	 */
	public ExtProEleInstanceVo checkTaskOwnership(DBConnection conn, Integer envId, Integer proInstId, Integer proEleInstId, UserData userData ) throws DAOException, DogmaException {
		ExtProEleInstanceVo instance = ExtProEleInstanceDAO.getInstance().getExtProEleInstanceVo(conn, envId, proInstId, proEleInstId);
		ProInstanceVo proInstance = instance == null ? null : ProInstanceDAO.getInstance().getProInstanceVo(conn, instance.getEnvId(), instance.getProInstId());
		
		if (instance == null) {
			throw new WorkflowException("msgTskNotExi");
		} else if (IProcess.PROC_STATUS_CANCELLED.equals(proInstance.getProInstStatus())) {
			throw new WorkflowException("msgWFProCan");
		} else if (IProcess.PROC_STATUS_SUSPENDED.equals(proInstance.getProInstStatus()))	{
			throw new WorkflowException("msgWFProSus");
		} else if (IProcess.PROC_STATUS_FINALIZED.equals(proInstance.getProInstStatus()))	{
			throw new WorkflowException("msgWFProFin");
		} else if (!instance.getProEleInstStatus().equals(ProEleInstanceVo.ELE_STATUS_ACQUIRED)) {
			throw new WorkflowException("msgTskNotAcq",buildMonitorLabels(conn, proInstance ,instance));
		} else if (!instance.getProEleInstUserAcquired().equals(userData.getUserId())) {
			throw new WorkflowException("msgTskNotAcqUsr",buildMonitorLabels(conn, proInstance ,instance));
		} else if (instance.getProEleInstDateEnd() != null) {
			throw new WorkflowException("msgTskAllRedCom");
		}
		return instance;
	}
	
	/**
	 * Ends an element with ROLLBACK status and writes all its outgoing dependencies as EVAL_TRUE
	 * directly, without evaluating conditions or visiting their targets; a ROLLBACK history entry
	 * and, when due, EVENT_TSK_ROLLBACK follow. When the element stands for an S or J type
	 * subprocess, its linked child instance is cancelled with cascade true.
	 */
	void concludeElement(DBConnection conn, DBConnection eventConnection, ProEleInstanceVo task, UserData userData) throws DogmaException, DAOException{
			task.setProEleInstDateEndCmp(new Date());
			task.setProEleInstStatusCmp(ProEleInstanceVo.ELE_STATUS_ROLLBACK);
			ProEleInstanceDAO.getInstance().synchronizeDB(conn,task,userData.getUserId());
			
			// Activates the outgoing dependencies
			Collection outgoingDependencies = ProEleDepInstanceDAO.getInstance().getOutgoingDependencies(conn, task.getEnvId(), task.getProInstId(), task.getProEleInstId());
			if (outgoingDependencies != null) {
				ProEleDepInstanceVo outgoingDependency = null;
				for (Iterator odi = outgoingDependencies.iterator(); odi.hasNext();) {
					outgoingDependency = (ProEleDepInstanceVo) odi.next();
					outgoingDependency.setEntitySyncType(3);
					outgoingDependency.setProEleDepInstStatus(ProEleDepInstanceVo.DEP_STATUS_EVAL_TRUE);
					ProEleDepInstanceDAO.getInstance().synchronizeDB(conn,outgoingDependency,userData.getUserId());
				}
			}
			//Register history Concluded arc	
			ExtProEleInstanceVo proEleInstance = ExtProEleInstanceDAO.getInstance().getExtProEleInstanceVo(conn, task.getEnvId(), task.getProInstId(), task.getProEleInstId());
			ProEleInstHistoryDAO.getInstance().syncHistory(conn,proEleInstance,ProEleInstHistoryVo.HTY_EVENT_ROLLBACK, userData);
			//Only in case it must fire events
			if(proEleInstance.mustFireEvent()){
				//Fire the events to let know the task is concluded
				EventVo event = new EventVo();
				event.setEvtId(EventVo.EVENT_TSK_ROLLBACK);
				event.setEvtSource(proEleInstance);
				//Fire synchronous events
				EventExecutor.getInstance().execute(conn,eventConnection, event, userData);
			}
			if (proEleInstance.getProEleProId() != null 
					&& ("S".equals(proEleInstance.getProEleProType())
							|| "J".equals(proEleInstance.getProEleProType()))) {
				ProInstanceVo proInstance = ProInstanceDAO.getInstance().getSyncProcess(conn, task.getEnvId(), task.getProInstId(), task.getProEleInstId());
				getInstance().cancelProcess(conn,eventConnection,proInstance, true, userData);
			}
	}
	
	/**
	 * This method should only be invoked from the workflow engine. The method moves the state of the ProEleInstance to completed,
	 * and evaluates the successors of the element.
	 * 
	 * @param task
	 * @param pathElement
	 * @param userData
	 * @param force
	 * @throws DogmaException
	 * @throws DAOException
	 */
	private void completeElement(DBConnection conn,DBConnection eventConnection,ExtProEleInstanceVo task, ExtProEleInstanceVo pathElement, UserData userData, boolean force) throws DAOException, DogmaException{
		
		// Marks an element COMPLETED and continues the flow from it, but only when isRunning is
		// true, so a call on an element that is no longer running has no effect. End elements go
		// to evaluateEnd, after finishing the whole process tree when the terminate flag is set.
		// Other elements evaluate their outgoing dependencies in passes until none is left WAITING
		// in the database.
		Log.debug("- COMPLETE ELEMENT : "+task);
		
		if (task.isRunning()){ //It was not concluded, suspended or cancelled
			
			task.setProEleInstStatusCmp(ProEleInstanceVo.ELE_STATUS_COMPLETED);
			task.setProEleInstDateEnd(DateUtil.getDBDate());
			ProEleInstanceDAO.getInstance().synchronizeDB(conn,task,userData.getUserId());
			
			// A task raises EVENT_TSK_COMPLETE only when force is true and it must fire events;
			// when that branch does not apply, a subprocess element raises EVENT_PRO_COMPLETE with
			// no further condition.
			if(force && task.isEleTask() && task.mustFireEvent()){
				EventVo event = new EventVo();
				event.setEvtId(EventVo.EVENT_TSK_COMPLETE);
				event.setEvtSource(task);
				//Fire synchronous events
				EventExecutor.getInstance().execute(conn,eventConnection, event, userData);
			}else if(task.isEleSubProcess()){
				EventVo event = new EventVo();
				event.setEvtId(EventVo.EVENT_PRO_COMPLETE);
				event.setEvtSource(task);
				//Fire synchronous events
				EventExecutor.getInstance().execute(conn,eventConnection, event, userData);
			}
			//Registers history just if it is not an end, start or operator element
			if(!task.isEleEnd() && !task.isEleStart() && !task.isEleOperator()){
				ProEleInstHistoryDAO.getInstance().syncHistory(conn,task,ProEleInstHistoryVo.HTY_EVENT_COMPLETED, userData);
			}
			
			if (task.isEleEnd()) {
				
				// With the terminate flag on the end element, finishProcessTree finishes this
				// instance and its running children before evaluateEnd looks at what is left.
				if (task.getProElement().getFlagValue(ProElementVo.POS_END_EVT_TERMINATE)) {
					ProInstanceVo proInstance = ProInstanceDAO.getInstance().getProInstanceVo(conn, task.getEnvId(), task.getProInstId());
					finishProcessTree(conn, eventConnection, proInstance, userData);
				}
				
				evaluateEnd(conn,eventConnection,task,pathElement, userData);
				
			} else {
				Collection outgoingDependencies = ExtProEleDepInstanceDAO.getInstance().getOutgoingDependencies(conn, task);
				boolean isWaiting = false; //Repeats while dependencies remain waiting
				// Each pass orders the dependencies, evaluates them and re-reads them from the
				// database; the loop repeats while any stored dependency is still WAITING. That
				// happens when a true loop-back breaks a pass early and leaves the later
				// dependencies unevaluated; the next pass runs after the loop-back has duplicated
				// its tasks.
				do{
					boolean parallelMode = false;
					boolean deactivateMode = false; //Exclusive choice
					// An operator id of 4 takes its own order: dependencies are sorted by
					// execution order, then loop-backs come first, ordinary targets next and
					// dependencies to end elements last. In this mode the first non-loop
					// dependency that turns out true and activated switches on deactivateMode, and
					// every dependency after it is forced false. Example: execution orders 1, 2
					// and 3 whose conditions give false, true and true end as false, true and
					// false.
					if (task.getProElement().getOpeId() != null && task.getProElement().getOpeId().intValue() == 4) {
						parallelMode = true;
						// The sort works in place, so the DAO result must be an ArrayList;
						// ExecOrderComparator places dependencies with an execution order ahead of
						// those without one.
						Collections.sort((ArrayList) outgoingDependencies, new ExecOrderComparator());
						Collection sortedOutgoingDependencies = new ArrayList();
						Collection newDeps = new ArrayList();
						Collection finishDeps = new ArrayList();
						for (Iterator i = outgoingDependencies.iterator(); i.hasNext();) {
							ExtProEleDepInstanceVo var = (ExtProEleDepInstanceVo) i.next();
							ProElementVo var2 = ProElementDAO.getInstance().getProElementVo(conn, var.getEnvId(), var.getProId(), var.getProVerId(), var.getProEleIdTo());
							var.setProEleDepInstStatus(ProEleDepInstanceVo.DEP_STATUS_WAITING);
							if (var.getProEleDepType().equals(ProEleDependencyVo.DEP_TYPE_LOOP_BACK)) {
								sortedOutgoingDependencies.add(var);
							} else if (var2.getProEleEnd() != null && var2.getProEleEnd().intValue() == 1) {
								// A target counts as an end element here only when its end flag
								// equals 1, whereas orderDependencies accepts any non-null flag.
								finishDeps.add(var);
							} else {
								newDeps.add(var);
							}
						}
						sortedOutgoingDependencies.addAll(newDeps);
						sortedOutgoingDependencies.addAll(finishDeps);
						outgoingDependencies = sortedOutgoingDependencies;

					} else {
						outgoingDependencies = orderDependencies(conn,outgoingDependencies,task.getEnvId(),task.getProId(),task.getProVerId());
					}
					//Stops at the execution of the first loop
					if (outgoingDependencies != null && outgoingDependencies.size() > 0) {
						ExtProEleDepInstanceVo oddi = null;
						for (Iterator i = outgoingDependencies.iterator(); i.hasNext();) {
							oddi = (ExtProEleDepInstanceVo) i.next();
							// mustEvalFalse makes evaluateDependency write EVAL_FALSE regardless
							// of the condition, and the target is still evaluated, so it is
							// skipped when it has no other true input.
							if (deactivateMode) {
								oddi.setMustEvalFalse(true); //Force dependency to false
							}
							if (!ProEleDepInstanceVo.DEP_STATUS_WAITING.equals(oddi.getProEleDepInstStatus())) {
								continue;
							}
							try {
								// A true loop-back stops the pass at once; other true results
								// matter only for deactivateMode, and false results let the pass
								// go on.
								if (evaluateDependency(conn,eventConnection,oddi, pathElement, true, userData)) {
									if (ProEleDependencyVo.DEP_TYPE_LOOP_BACK.equals(oddi.getProEleDependency().getProEleDepType())) {
										break;
									} else {
										if (parallelMode && oddi.isActivated()) {
											deactivateMode = true;
										}
									}
								}
							} catch (DogmaException e) {
								// Workflow exceptions pass through unchanged so their message keys
								// reach the caller; any other exception is wrapped in a
								// DogmaException whose full stack trace is logged before it is
								// thrown.
								throw e;
							} catch (Exception e) {
									DogmaException dce = new DogmaException(e);
									Log.error(dce.getCompleteStackTrace());
									throw dce;
							}
						} //End for
						// The WAITING test must see the stored statuses, not the in-memory copies
						// that the ordering step set to WAITING, so the dependencies are read
						// again.
						outgoingDependencies = ExtProEleDepInstanceDAO.getInstance().getOutgoingDependencies(conn, task);
						isWaiting = false;
						for (Iterator i = outgoingDependencies.iterator(); i.hasNext() && !isWaiting;) {
							ExtProEleDepInstanceVo v = (ExtProEleDepInstanceVo) i.next();
							isWaiting = ProEleDepInstanceVo.DEP_STATUS_WAITING.equals(v.getProEleDepInstStatus());
						}
					} else {
						isWaiting = false;
					}
				}while(isWaiting == true);
			}
		}
	}
	
	/**
	 * This method orders the outgoing dependencies: first the self loops, then the loop dependencies,
	 * the normal elements, the actions, the subprocesses, the multiplied subprocesses and at the end
	 * the dependencies to end elements. All of them are set to waiting.
	 */
	private Collection<ExtProEleDepInstanceVo> orderDependencies(DBConnection conn, Collection<ExtProEleDepInstanceVo> outDeps, Integer envId, Integer proId, Integer proVerId) throws DAOException{
		// A single dependency skips classification and is only set to WAITING; the collection must
		// then be an ArrayList for the cast. With more dependencies each is classified by its
		// target's instance and design, testing in order: self-loop on the same instance, end
		// element, type A or K, type S or J split by multiplier, then loop-back or normal. The
		// first test that matches wins, so a loop-back whose target is an end element is filed
		// with the end dependencies.
		if(outDeps != null && outDeps.size() == 1 ){//Evaluates the only dependency
			( (ArrayList<ExtProEleDepInstanceVo>) outDeps).get(0).setProEleDepInstStatus(ProEleDepInstanceVo.DEP_STATUS_WAITING);
			return outDeps;
		}else{
			Collection finishDepsVector = new ArrayList();
			Collection autoDepsVector = new ArrayList();
			Collection colaboratoryDepsVector = new ArrayList();
			Collection subProDepsVector = new ArrayList();
			Collection multiProDepsVector = new ArrayList();
			Collection autoLoopDepsVector = new ArrayList();
			Collection normalDepsVector = new ArrayList();
			ProEleInstanceVo instancePoint = null;
			//Classifying the dependencies vectors
			for(ExtProEleDepInstanceVo me : outDeps){
				// The target instance is read to get its process id and version, and the element
				// design is read with those, so targets inside a copied subprocess are classified
				// by that subprocess's design.
				instancePoint = ProEleInstanceDAO.getInstance().getProEleInstanceVo(conn,envId,me.getProInstId(),me.getToElement().getProEleInstId());
				ProElementVo proElePoint = ProElementDAO.getInstance().getProElementVo(conn,envId,instancePoint.getProId(),instancePoint.getProVerId(), instancePoint.getProEleId());
				if(me.getProEleInstIdFrom().equals(me.getProEleInstIdTo())){
					autoLoopDepsVector.add(me);
				}else if( proElePoint.getProEleEnd() != null ){
					finishDepsVector.add(me);
				}else if("A".equals(proElePoint.getProEleProType()) 
						|| "K".equals(proElePoint.getProEleProType())){
					autoDepsVector.add(me);
				}else if("S".equals(proElePoint.getProEleProType()) 
						|| "J".equals(proElePoint.getProEleProType())){
					if (proElePoint.getProEleMultiplier() != null) {
						multiProDepsVector.add(me);
					} else {
						subProDepsVector.add(me);
					}
				}else{
					if(me.getProEleDepType().equals(ProEleDependencyVo.DEP_TYPE_LOOP_BACK)){
						colaboratoryDepsVector.add(me);
					}else{
						normalDepsVector.add(me);
					}
				}
				// Every dependency leaves here as WAITING in memory, which evaluateDependency
				// needs before it writes a new status.
				me.setProEleDepInstStatus(ProEleDepInstanceVo.DEP_STATUS_WAITING);
			}
			//Joining the vectors
			Collection retorno = new ArrayList();
			retorno.addAll(autoLoopDepsVector);
			retorno.addAll(colaboratoryDepsVector);
			retorno.addAll(normalDepsVector);
			retorno.addAll(autoDepsVector);
			retorno.addAll(subProDepsVector);
			retorno.addAll(multiProDepsVector);
			retorno.addAll(finishDepsVector);
			return retorno;
		}
	}
	
	/**
	 * Skip element
	 */
	private void skipElement(DBConnection conn, DBConnection eventConnection, ExtProEleInstanceVo task, ExtProEleInstanceVo pathElement, UserData userData) throws DAOException, DogmaException{
		
		// Skips an element only while isWaiting is true: it ends with SKIPPED status and a history
		// entry, and the skip spreads, since every outgoing dependency is evaluated with
		// mustActivate false and so written as EVAL_FALSE. An end element goes to evaluateEnd
		// instead. An element in any other status is left as it is, which stops the spread at
		// elements already activated or finished.
		Log.debug("- SKIP ELEMENT : "+task);
		
		if (task.isWaiting()){
			task.setProEleInstStatusCmp(ProEleInstanceVo.ELE_STATUS_SKIPPED);
			task.setProEleInstDateEnd(DateUtil.getDBDate());
			ProEleInstanceDAO.getInstance().synchronizeDB(conn,task,userData.getUserId());
			
			//Register history Skipped arc	
			ProEleInstHistoryDAO.getInstance().syncHistory(conn,task,ProEleInstHistoryVo.HTY_EVENT_SKIPPED,userData);
		
			if (task.isEleEnd()) {
				evaluateEnd(conn,eventConnection,task,pathElement, userData);
			} else {
				Collection odds = ExtProEleDepInstanceDAO.getInstance().getOutgoingDependencies(conn, task);
				odds = orderDependencies(conn,odds,task.getEnvId(),task.getProId(),task.getProVerId());
				if (odds != null) {
					Iterator oddi = odds.iterator();
					ExtProEleDepInstanceVo oddv = null;
					while (oddi.hasNext()) {
						oddv = (ExtProEleDepInstanceVo) oddi.next();
						evaluateDependency(conn,eventConnection,oddv, pathElement, false, userData);
					}		
				}
			}
		}
	}
	
	/**
	 * Skip element by condition
	 */
	protected void skipElementByCondition(DBConnection conn, DBConnection eventConnection, ExtProEleInstanceVo task, ExtProEleInstanceVo pathElement, UserData userData) throws DAOException, DogmaException{
		// Used when an element's skip condition holds: it ends with CONDITIONAL_SKIPPED status,
		// ready and end dates both set to now, and a matching history entry. Unlike skipElement it
		// evaluates the outgoing dependencies with mustActivate true, so their conditions are
		// evaluated as if the element had completed and the flow continues through it.
		Log.debug("- SKIP ELEMENT BY CONDITION: "+task);
		task.setProEleInstStatusCmp(ProEleInstanceVo.ELE_STATUS_CONDITIONAL_SKIPPED);
		task.setProEleInstDateReady(DateUtil.getDBDate());
		task.setProEleInstDateEnd(DateUtil.getDBDate());
		ProEleInstanceDAO.getInstance().synchronizeDB(conn,task,userData.getUserId());
		
		//Register history skipped by condition arc
		ProEleInstHistoryDAO.getInstance().syncHistory(conn,task,ProEleInstHistoryVo.HTY_EVENT_CONDITIONAL_SKIPPED, userData);
		
		Collection odds = ExtProEleDepInstanceDAO.getInstance().getOutgoingDependencies(conn, task);
		odds = orderDependencies(conn,odds,task.getEnvId(),task.getProId(),task.getProVerId());
		if (odds != null) {
			Iterator oddi = odds.iterator();
			ExtProEleDepInstanceVo oddv = null;
			while (oddi.hasNext()) {
				oddv = (ExtProEleDepInstanceVo) oddi.next();
				evaluateDependency(conn,eventConnection,oddv, pathElement, true, userData);	
			}		
		}
	}
	
	
	/**
	 * This method sets the status of the element in the ready state.
	 * 
	 * @param task
	 * @param pathElement
	 * @param userData
	 * @throws DogmaException
	 * @throws DAOException
	 */
	protected void activateElement(DBConnection conn, DBConnection eventConnection, ExtProEleInstanceVo task, ExtProEleInstanceVo pathElement, UserData userData) throws DAOException, DogmaException {
		
		// Brings an element to READY and acts by kind. A multiplied element without an instance
		// index creates its multiplied instances; a task gets warning and overdue dates, a pool, a
		// save, a READY history entry and EVENT_TSK_READY; a subprocess element starts or copies
		// its subprocess; any other element is completed at once. For a task the READY status is
		// saved only after setElementPool succeeds, so a task with no pool is never left READY.
		Log.debug("- ACTIVATE ELEMENT : "+task);
		task.setProEleInstStatusCmp(ProEleInstanceVo.ELE_STATUS_READY);
		task.setProEleInstDateReady(DateUtil.getDBDate());
		
		// Only an element without an instance index creates multiplied instances; an element with
		// an index takes the normal branches below.
		if (task.isEleMultiplied() && task.getProEleInstIndex() == null) {
			Collection executeVector;
			// The element id stays in UserData.isMultipling while its instances are created, and
			// the finally block removes it even when creation fails. While it is there,
			// evaluateEnd and completeFatherElement do not complete this element when one of its
			// child processes ends.
			try {
				//Marks the element while its multiplied instances are created
				UserData.isMultipling.add(task.getProEleInstId());
				executeVector = ProcessInstanceService.getInstance().createMultiplierInstances(conn, eventConnection, task, pathElement, userData);
			} catch (DAOException e) {
				throw e;
			} catch (DogmaException e) {
				throw e;
			} finally {
				UserData.isMultipling.remove(task.getProEleInstId());
			}
			// Once the marker is gone, and unless the subprocess type is null or M, each created
			// instance whose process is not running and which is not already completed is
			// completed here.
			if (task.getProElement().getProEleProType() != null 
					&& "M".equals(task.getProElement().getProEleProType()) == false) {
				for (Iterator i = executeVector.iterator(); i.hasNext();) {
					ExtProEleInstanceVo var = (ExtProEleInstanceVo) i.next();
					if (!ProInstanceDAO.getInstance().isProcessRunning(conn, var.getEnvId(), var.getProInstId(), var.getProEleInstId()) 
							&& !ProEleInstanceVo.ELE_STATUS_COMPLETED.equals(var.getProEleInstStatus())) {
						completeElement(conn, eventConnection, var, pathElement, userData, true);
					}
				}
			}
		} else {
			if (task.isEleTask()) {
				
				// Durations come from the task design: null or 0 clears the date; otherwise the
				// process instance's calendar computes the final date when there is one, and plain
				// clock hours are added to now when there is none. Example: a maximum duration of
				// 24 on an instance without a calendar gives an overdue date exactly one day after
				// activation.
				TaskVo taskVo = TaskDAO.getInstance().getTaskVo(conn, task.getEnvId(), task.getTskId());
				Integer alertDuration = taskVo.getTskAlertDuration();
				Integer maxDuration = taskVo.getTskMaxDuration();
				
				if (alertDuration == null || alertDuration.intValue() == 0) {
					task.setProInstWarnDate(null);
				} else {
					Calendar calendar = new GregorianCalendar();
					CalendarVo cal = CalendarDAO.getInstance().getProInstCalendar(conn, task.getEnvId(), task.getProInstId());
					if (cal != null) {
						Date finalDate = DesignFacade.getInstance().calculateFinalDateProcess(conn, cal.getCalendarId(), alertDuration);
						task.setProInstWarnDate(finalDate);
					} else {
						calendar.add(Calendar.HOUR, alertDuration);
						task.setProInstWarnDate(calendar.getTime());
					}
					
				}
				
				if (maxDuration == null || maxDuration.intValue() == 0) {
					task.setProInstOverdueDate(null);
				} else {
					Calendar calendar = new GregorianCalendar();
					CalendarVo cal = CalendarDAO.getInstance().getProInstCalendar(conn, task.getEnvId(), task.getProInstId());
					if (cal != null) {
						Date finalDate = DesignFacade.getInstance().calculateFinalDateProcess(conn, cal.getCalendarId(), maxDuration);
						task.setProInstOverdueDate(finalDate);
					} else {
						calendar.add(Calendar.HOUR, maxDuration);
						task.setProInstOverdueDate(calendar.getTime());
					}
				}
				
				// The pool is chosen before the first save, so when no pool can be found
				// msgWFProInv is thrown with nothing of this activation written.
				setElementPool(conn, task, pathElement, userData);
				
				ProEleInstanceDAO.getInstance().synchronizeDB(conn,task,userData.getUserId());
				//Register history Ready arc with an empty user
				ProEleInstHistoryDAO.getInstance().syncHistory(conn,task, ProEleInstHistoryVo.HTY_EVENT_READY, new UserData());
				if(task.mustFireEvent()){
				// inform about the task
					EventVo event = new EventVo();
					event.setEvtId(EventVo.EVENT_TSK_READY);
					event.setEvtSource(task);
					// Fire synchronous events
					EventExecutor.getInstance().execute(conn,eventConnection, event, userData);
				}
			} else if (task.isEleSubProcess()) {
				// The subprocess element is saved as READY with a history entry before its
				// subprocess starts. Types S and J leave this element open here, while A and K
				// complete it right after the child is started; J and K also set skip-first-task
				// on the child. Any other type has its elements copied into this same instance
				// under this element, the copy's start element is activated, and the subprocess's
				// scheduled tasks are assigned.
				ProEleInstanceDAO.getInstance().synchronizeDB(conn,task,userData.getUserId());
				ProEleInstHistoryDAO.getInstance().syncHistory(conn,task, ProEleInstHistoryVo.HTY_EVENT_READY, userData);
				if ("S".equals(task.getProEleProType())) {
					startSubProcess(conn,eventConnection,task,pathElement,true,false, userData);
				} else if ("A".equals(task.getProEleProType())) {
					startSubProcess(conn,eventConnection,task,pathElement,false,false, userData);
				} else if ( "J".equals(task.getProEleProType()) ) {
					startSubProcess(conn,eventConnection,task,pathElement,true,true, userData);
				} else if ( "K".equals(task.getProEleProType()) ) {
					startSubProcess(conn,eventConnection,task,pathElement,false,true, userData);
				}else {
					//Copies the elements of the subprocess into the instance and activates its first element
					ExtProEleInstanceVo firts = copySubProcess(conn, task, userData);
					activateElement(conn, eventConnection, firts, pathElement, userData);
					assignScheduledTasks(conn, task.getEnvId(), task.getProInstId(), task.getProEleProId(), userData);
				}
				
			} else {
				completeElement(conn,eventConnection,task, pathElement,userData,true);
			}	
		}	
	}
	
	/**
	 * For every task schedule number stored for this instance and subprocess, each scheduled task
	 * instance found by that schedule's instance and task id is scheduled to
	 * PoolVo.POOL_TASK_SCHEDULER in this instance. A null list at either level schedules nothing.
	 */
	private void assignScheduledTasks(DBConnection conn, Integer envId, Integer proInstId, Integer proEleProId, UserData userData) throws DAOException, DogmaException {
		Collection scheduledTasks = TskSchNumberDAO.getInstance().getTskSchNumbersByProInstId(conn, envId, proInstId, proEleProId);
		if (scheduledTasks != null) {
			for (Iterator i = scheduledTasks.iterator(); i.hasNext();) {
				TskSchNumberVo tskSchNumber = (TskSchNumberVo) i.next();
				Collection tasks = ProEleInstanceDAO.getInstance().getScheduledTasks(conn, envId, tskSchNumber.getProInstId(), tskSchNumber.getTskId());
				if (tasks != null) {
					for (Iterator j = tasks.iterator(); j.hasNext();) {
						ProEleInstanceVo task = (ProEleInstanceVo) j.next();
						ProcessInstanceService.getInstance().scheduleTask(conn, envId, proInstId, task.getProEleInstId(), PoolVo.POOL_TASK_SCHEDULER, userData);
					}
				}
			}
		}
	}
	
	/**
	 * Selects the pool of a task without pool (task id 1 is excluded):
	 * 1. The pool of the matching element in the path element, if any.
	 * 2. If the element has only one pool, this is used.
	 * 3. Otherwise the first pool whose condition holds; pools without condition are taken directly
	 * unless the process is being created by a user, in which case only the user's pools are taken.
	 * 4. If no pool was found, the role mapping of the process instance is used.
	 * When no pool can be determined the process is invalid.
	 * 
	 * @param peiv
	 * @param pathElement
	 * @param userData
	 * @throws DogmaException
	 * @throws DAOException
	 */
	private void setElementPool(DBConnection conn, ExtProEleInstanceVo peiv, ExtProEleInstanceVo pathElement, UserData userData) throws DogmaException, DAOException {
		// A pool already set is kept and task id 1 is left alone; both early returns happen before
		// the WF_CREATING flag is cleared below.
		Log.debug("- SET POOL : "+peiv);
		if (peiv.getPoolId() != null) {
			return;
		}
		
		if (peiv.getTskId().equals(1)) {
			return;
		}
		
		Integer poolId = null;
		//We see if there is a previous pool in the pathElementVo
		if (pathElement != null) {
			// When the path element is for a different element, getPathElement looks up the entry
			// for this one, and a pool stored there wins over every rule below.
			if (!peiv.getProEleId().equals(pathElement.getProEleId())) {
				pathElement = pathElement.getPathElement(peiv);
			}
			if (pathElement != null && pathElement.getPoolId() != null) {
				poolId = pathElement.getPoolId();
			}
		}
		
		if (poolId == null) {
			Collection pools = ProElePoolDAO.getInstance().getProElePools(conn, peiv.getEnvId(),peiv.getProId(),peiv.getProVerId(), peiv.getProEleId());
			if (pools != null) {
				// A single configured pool is taken without evaluating its condition. Example: an
				// element with pool 4 only gets pool 4; with pools 4 and 6 the conditions below
				// decide.
				if (pools.size() == 1) {
					poolId = ((ProElePoolVo) ((ArrayList) pools).get(0)).getPoolId();
				} else {
					//Trying to evaluate conditions
					Collection cUserPools = UsrPoolDAO.getInstance().getUserPools(conn, userData.getUserId());
					// The user's pool ids are collected first because during process creation a
					// pool without a condition is accepted only when the creating user belongs to
					// it.
					Collection userPools = new ArrayList();
					if (cUserPools != null) {
						for (Iterator ie = cUserPools.iterator(); ie.hasNext();) {
							UsrPoolVo upv = (UsrPoolVo) ie.next(); 
							userPools.add(upv.getPoolId());
						}
					}
					for (Iterator i = pools.iterator();i.hasNext();) {
						ProElePoolVo proElePool = (ProElePoolVo) i.next();
						// Pools are tried in DAO order and the first match wins. A pool with a
						// condition is taken when it evaluates true for this user, pool name and
						// task; one without is taken at once outside creation or for the user
						// busClass, and during creation only when it is among the user's pools.
						// Example: during creation with unconditioned pools 4 and 6 and a user
						// only in pool 6, pool 6 is chosen; outside creation pool 4 would be.
						if (proElePool.getProElePoolEvalCond() != null) {
							if (ConditionEvaluator.evaluateCondition(conn,peiv.getEnvId(), 
									null,
								proElePool.getProElePoolEvalCond(),
								proElePool.getProElePoolEvalSql(),
							peiv.getProInstId(),null,null,true, userData.getUserId(), proElePool.getPoolName(), peiv.getTskName(), "")) { 
								poolId = proElePool.getPoolId();
								break;
							}
						} else {
							if (!"true".equals((String) ThreadData.get("WF_CREATING")) || "busClass".equals(userData.getUserId())) { 
								poolId = proElePool.getPoolId();
								break;
							} else if (userPools.contains(proElePool.getPoolId())) {
								poolId = proElePool.getPoolId();
								break;
							}
						}
					}
				}
			}
		}
		// Clearing the flag here means only the first pool choice in this thread that reaches this
		// point is limited to the creating user's pools.
		ThreadData.set("WF_CREATING", "");
		
		// A chosen pool is also written as a role mapping for the element's role and index, which
		// is the key the fallback below reads for later elements with the same role.
		if (poolId != null) {
			peiv.setPoolIdCmp(poolId);
			if (peiv.getRolId() != null) {
				this.addRoleMapping(conn, peiv, poolId, getElementIndex(conn, peiv, userData), userData);
			}
		} else {
			//Checks the role mapping
			if (peiv.getRolId() != null) {
				//Searches for role mapping
				Integer proInstEleIdFather = getElementIndex(conn, peiv, userData);
				
				// With no pool found, an existing role mapping for this role and index supplies
				// the pool and the method returns without writing a new mapping. Otherwise, with
				// logging on, the missing role is logged and the invalid state dumped, and
				// msgWFProInv is thrown.
				RolMappingVo rolMapping = RolMappingDAO.getInstance().getRolMappingVo(conn, peiv.getEnvId(), peiv.getProInstId(), peiv.getRolId(), proInstEleIdFather);
				if (rolMapping != null) {
					peiv.setPoolIdCmp(rolMapping.getPoolId());
					return;
				} else {
					RoleVo role = CoreFacade.getInstance().getRole(peiv.getEnvId(), peiv.getRolId());
					if (role != null && Parameters.EXEC_PROC_ADD_LOG) {
						Collection msgParams = new ArrayList();
						msgParams.add(role.getRolName());
						Log.error(LabelManager.getName(userData, "msgSimProInvRole", msgParams)+ " - "+peiv);
					}
				}
			}
			if (Parameters.EXEC_PROC_ADD_LOG) {
				logInvalidState(conn, peiv);
			}
			throw new WorkflowException("msgWFProInv");
		}
	}

	/**
	 * Returns the element's own instance index or, when it has none but sits inside a copied
	 * subprocess, the index of the element that started that subprocess; otherwise null. Example:
	 * a task with no index whose father element has index 2 gets 2.
	 */
	private Integer getElementIndex(DBConnection conn, ExtProEleInstanceVo peiv, UserData userData) throws DogmaException {
		Integer proEleInstFather = peiv.getProEleInstIndex();
		if (proEleInstFather == null && peiv.getProEleInstFather() != null) {
			//Looks for the index of the father element
			ExtProEleInstanceVo fatherElement = ProcessExecutionService.getInstance().queryExtProEleInstance(conn, peiv.getEnvId(), peiv.getProInstId(), peiv.getProEleInstFather());
			if (fatherElement != null && fatherElement.getProEleInstIndex() != null) {
				proEleInstFather = fatherElement.getProEleInstIndex();
			}
		}
		return proEleInstFather;
	}

	/**
	 * Writes a role-to-pool mapping for the element's role in its instance, keyed by the given
	 * index, with sync type 2; both callers pass the index from getElementIndex.
	 */
	private void addRoleMapping(DBConnection conn, ExtProEleInstanceVo peiv, Integer poolId, Integer proEleInstFather,UserData userData) throws DogmaException, DAOException {
		RolMappingVo rolMap = new RolMappingVo();
		rolMap.setEnvId(peiv.getEnvId());
		rolMap.setProInstId(peiv.getProInstId());
		rolMap.setRoleId(peiv.getRolId());
		rolMap.setPoolId(poolId);
		rolMap.setRolIndex(proEleInstFather);
		rolMap.setEntitySyncType(2);
		RolMappingDAO.getInstance().synchronizeDB(conn,rolMap,userData.getUserId());
	}
	
	/**
	 * This method evaluates the dependency condition and, depending on the result,
	 * evaluates the next element.
	 * 
	 * @param dependency
	 * @param pathElement
	 * @param userData
	 * @throws DogmaException
	 * @throws DAOException
	 */
	private boolean evaluateDependency(DBConnection conn, DBConnection eventConnection, ExtProEleDepInstanceVo dependency, ExtProEleInstanceVo pathElement, boolean mustActivate, UserData userData) throws DogmaException, DAOException {
		
		// Decides one dependency and passes the flow to its target. It is decided only while
		// WAITING, or always when it is a loop-back: a result fixed in the path element is copied
		// unless mustActivate is false, mustActivate false forces EVAL_FALSE, a missing condition
		// gives EVAL_TRUE, and otherwise the condition decides. mustEvalFalse overrides last, and
		// the status is saved. Any non-loop dependency then evaluates its target, true or false,
		// which is how skips spread; the result also goes into the activated flag read by
		// completeElement.
		String stringToLog = "";
		
		if(dependency.getProEleDependency() != null && dependency.getProEleDependency().getProEleDepEvalCond()!=null){
			stringToLog = dependency.getProEleDependency().getProEleDepEvalCond();
		} else {
			stringToLog = "NOT AVAILEBLE CONDITION";
		}
		
		Log.debug("- EVALUATE DEPENDENCY : ("+dependency.getProEleInstIdFrom()+"-"+dependency.getProEleInstIdTo()+")("
				+dependency.getProEleIdFrom()+"-"+dependency.getProEleIdTo()+")("+stringToLog+")");
				
				
		boolean isTrue = false;
		// A dependency already decided that is not a loop-back keeps its status and reports false,
		// but its target is still evaluated below.
		if (dependency.isWaiting()|| ProEleDependencyVo.DEP_TYPE_LOOP_BACK.equals(dependency.getProEleDependency().getProEleDepType())) {
			ExtProEleDepInstanceVo mappingDependency = null;
			if (pathElement != null) {
				mappingDependency = pathElement.getPathDependency(dependency);
			}
			
			// Example: a path element that marks this dependency EVAL_TRUE, with mustActivate
			// true, makes it true without evaluating its condition; with mustActivate false it
			// becomes false whatever the path says.
			if (mappingDependency != null && mappingDependency.isDepEvaluated()) {
				//If the mapping has been evaluated, this value is used in the evaluation of the condition
				Log.debug("Path set manually : "+ mappingDependency.getProEleDepInstStatus());
				if (!mustActivate) {
					dependency.setProEleDepInstStatusCmp(ProEleDepInstanceVo.DEP_STATUS_EVAL_FALSE);
					isTrue = false;
				} else {
					dependency.setProEleDepInstStatusCmp(mappingDependency.getProEleDepInstStatus());
					isTrue = (ProEleDepInstanceVo.DEP_STATUS_EVAL_TRUE.equals(mappingDependency.getProEleDepInstStatus()));
				}
			} else {
				if (!mustActivate) {
					dependency.setProEleDepInstStatusCmp(ProEleDepInstanceVo.DEP_STATUS_EVAL_FALSE);
				} else if (dependency.getProEleDependency().getProEleDepEvalCond() == null) {
					dependency.setProEleDepInstStatusCmp(ProEleDepInstanceVo.DEP_STATUS_EVAL_TRUE);
					isTrue = true;
				} else {
					
					// The condition sees the calling user, the name of the source element's pool
					// and the name of its task, each an empty string when the source has none.
					String user = userData.getUserId();
										
					ProEleInstanceVo fromElement = ProEleInstanceDAO.getInstance().getProEleInstanceVo(conn, dependency.getEnvId(), dependency.getProInstId(), dependency.getProEleInstIdFrom());
					String pool = fromElement.getPoolId() == null ? "" : PoolDAO.getInstance().getPoolVo(conn, fromElement.getPoolId()).getPoolName();
					ProElementVo proElement = ProElementDAO.getInstance().getProElementVo(conn, dependency.getEnvId(), fromElement.getProId(), fromElement.getProVerId(), dependency.getProEleIdFrom());
					String task = proElement.getTskId() == null ? "" : TaskDAO.getInstance().getTaskVo(conn, fromElement.getEnvId(), proElement.getTskId()).getTskName();
					
					if(ConditionEvaluator.evaluateCondition(conn,dependency.getEnvId(),dependency.getProEleDependency().getProEleDepName(),dependency.getProEleDependency().getProEleDepEvalCond(),dependency.getProEleDependency().getProEleDepEvalSql(),dependency.getProInstId(),null,null,true,user,pool,task,"")){
						dependency.setProEleDepInstStatusCmp(ProEleDepInstanceVo.DEP_STATUS_EVAL_TRUE);
						isTrue = true;
					} else {
						dependency.setProEleDepInstStatusCmp(ProEleDepInstanceVo.DEP_STATUS_EVAL_FALSE);
					}
				}
			}
			if (dependency.isMustEvalFalse()) {
				dependency.setProEleDepInstStatusCmp(ProEleDepInstanceVo.DEP_STATUS_EVAL_FALSE);
				isTrue = false;
			}
			
			ProEleDepInstanceDAO.getInstance().synchronizeDB(conn, dependency, userData.getUserId());
		}
		
		// A dependency from an element to itself is treated as normal from here on, on the
		// in-memory design object, so it skips the loop-back duplication and its target is
		// evaluated instead.
		if (dependency.getProEleIdFrom().equals(dependency.getProEleIdTo())) {
			dependency.getProEleDependency().setProEleDepType(ProEleDependencyVo.DEP_TYPE_NORMAL);
		}
		
		// A true loop-back hands its target and source instances to duplicateTaskInstance with the
		// path element's entry for it, if any; a false loop-back does nothing more.
		if (isTrue && ProEleDependencyVo.DEP_TYPE_LOOP_BACK.equals(dependency.getProEleDependency().getProEleDepType())) {
			ExtProEleDepInstanceVo mappingDependency = null;
			if (pathElement != null) {
				mappingDependency = pathElement.getPathDependency(dependency);
			}
			//Duplicates the tasks of the process
			ProcessInstanceService.getInstance().duplicateTaskInstance(conn, eventConnection, dependency.getEnvId(), dependency.getProInstId(), dependency.getProEleInstIdTo(), dependency.getProEleInstIdFrom(), mappingDependency, userData);
		} else if (!ProEleDependencyVo.DEP_TYPE_LOOP_BACK.equals(dependency.getProEleDependency().getProEleDepType())) {
			evaluateElement(conn, eventConnection, dependency.getToElement(), pathElement, userData);
		}
		
		Log.debug("- EVALUATE DEPENDENCY : ("+dependency.getProEleInstIdFrom()+"-"+dependency.getProEleInstIdTo()+")("+dependency.getProEleIdFrom()+"-"+dependency.getProEleIdTo()+")("+stringToLog+")("+isTrue+")" );
		
		//Marks whether the dependency was activated
		dependency.setActivated(isTrue);
		
		return isTrue;
		
	}
		
	/** 
	 * This method evaluates whether the element holds enough conditions to be evaluated, and
	 * updates its status.
	 * 
	 * @param peiv
	 * @param pathElement
	 * @param userData
	 * @throws DogmaException
	 * @throws DAOException
	 */
	private void evaluateElement(DBConnection conn, DBConnection eventConnection, ExtProEleInstanceVo peiv, ExtProEleInstanceVo pathElement, UserData userData) throws DogmaException, DAOException {
		
		// Decides what happens to an element after a dependency into it was set. An incoming
		// dependency still WAITING from another element, other than a loop-back, makes it return
		// and wait, so an element with several inputs acts only when the last one is decided. Then
		// at least one true input and no end date activate it unless its skip condition holds,
		// which skips it by condition; no true input skips it. Example: inputs true and waiting
		// return; once the second is set false the element activates.
		ExtProEleInstanceVo element = ExtProEleInstanceDAO.getInstance().getCompleteElement(conn, peiv);

		Log.debug("- EVALUATE ELEMENT : "+element);
		
		//Searches for the status of the incoming dependencies of the element
		Collection incomingDependencies = ExtProEleDepInstanceDAO.getInstance().getIncomingDependencies(conn, element);
		boolean dependenciesTrue = false;
		if (incomingDependencies != null) {
			ExtProEleDepInstanceVo dependencyInstanceVo = null;
			for(Iterator i = incomingDependencies.iterator(); i.hasNext();){
				dependencyInstanceVo = (ExtProEleDepInstanceVo) i.next();
				if (dependencyInstanceVo.isWaiting() && !dependencyInstanceVo.getProEleInstIdFrom().equals(element.getProEleInstId())
						&& !ProEleDependencyVo.DEP_TYPE_LOOP_BACK.equals(dependencyInstanceVo.getProEleDepType())){
					//If a dependency in the incoming set is in Waiting status, the element cannot be activated
					return; 
				} 
				dependenciesTrue = (dependenciesTrue || dependencyInstanceVo.isTrue());
				
			}
		} 

		// Reloaded after the incoming check so the end date tested below is the stored one.
		element = ExtProEleInstanceDAO.getInstance().getCompleteElement(conn, element);
		Log.debug("- COMP EVALUATE ELEMENT : "+element);
		
		if (dependenciesTrue && element.getProEleInstDateEnd() == null) {
			//The dependencies contain at least one true state and the element is not finished
			boolean activate = true;
			ProElementVo proElement = ProElementDAO.getInstance().getProElementVo(conn, element.getEnvId(), element.getProId(), element.getProVerId(), element.getProEleId());
			// The skip condition sees the user id, the element's pool name and its task name,
			// blank when absent; when it holds, the element is skipped by condition and the flow
			// still continues through it.
			if (proElement.getProEleSkipCondition() != null) {
				String user = userData.getUserId();
				String pool = element.getPoolId() == null ? "" : PoolDAO.getInstance().getPoolVo(conn, element.getPoolId()).getPoolName();
				String task = element.getProElement().getTskId() == null ? "" : TaskDAO.getInstance().getTaskVo(conn, element.getEnvId(), element.getProElement().getTskId()).getTskName();
				
				if (ConditionEvaluator.evaluateCondition(conn,element.getEnvId(), null, proElement.getProEleSkipCondition(), proElement.getProEleSkipConditionSql(), element.getProInstId(), null, null, true, user, pool, task, "")) {
					activate = false;
				}
			}
			if (activate)
				activateElement(conn, eventConnection,element,pathElement, userData);
			else
				skipElementByCondition(conn, eventConnection,element, pathElement, userData);
		} else {
			//All the incoming dependencies are false
			skipElement(conn, eventConnection,element, pathElement, userData);
		}
	}
	
	/**
	 * Decides whether a context, the whole instance or one copied subprocess identified by the
	 * father element, has finished. It returns while any end mark of the context is not dead, any
	 * ready element of the context exists, or any live element remains. A non-skipped element
	 * whose incoming dependencies are all EVAL_FALSE throws msgWFProInv. A finished subprocess
	 * context completes its father element; a finished top-level instance is marked COMPLETED,
	 * fires EVENT_PRO_COMPLETE, drops its role mappings and completes its parent element
	 * elsewhere.
	 */
	private void evaluateEnd(DBConnection conn, DBConnection eventConnection, ExtProEleInstanceVo pi, ExtProEleInstanceVo pathElement, UserData userData) throws DogmaException, DAOException {
		//There should be an end element instance per context (associated with the father element)
		Log.debug("- EVALUATE END");
		Collection endMarks = ProEleInstanceDAO.getInstance().getEndMarks(conn, pi.getEnvId(), pi.getProInstId(), pi.getProEleInstFather());
		if(endMarks != null){
			ProEleInstanceVo endPei = null;
			for(Iterator i = endMarks.iterator();i.hasNext();){
				endPei = (ProEleInstanceVo) i.next();
				if(!endPei.isDead()){
					return;
				}
			}
		}
		//Are there other ready elements in the same context
		Collection readyElements = ExtProEleInstanceDAO.getInstance().getReadyElements(conn, pi.getEnvId(), pi.getProInstId());
		if (readyElements != null && readyElements.size() > 0) {
			ProEleInstanceVo ready = null;
			// Example: for an element with father 40, a ready element with father 40 stops here
			// and one with father 12 is passed over; for a top-level element any ready element
			// stops here.
			for (Iterator i = readyElements.iterator(); i.hasNext();) {
				ready = (ProEleInstanceVo) i.next();
				if (pi.getProEleInstFather() != null && !pi.getProEleInstFather().equals(ready.getProEleInstFather())) {
					continue;//The element belongs to another context
				}
				return;
			}
		}
		//Are there live elements
		Collection liveElements = ExtProEleInstanceDAO.getInstance().getLiveElements(conn, pi.getEnvId(), pi.getProInstId(), pi.getProEleInstFather());
		if (liveElements != null && liveElements.size() > 0) {
			return;
		}

		if (!ProEleInstanceVo.ELE_STATUS_SKIPPED.equals(pi.getProEleInstStatus())) {
			Collection ds = ExtProEleDepInstanceDAO.getInstance().getIncomingDependencies(conn, pi);
			if (ds != null) {
				ExtProEleDepInstanceVo var = null;
				boolean todoFalse = true;
				for (Iterator i = ds.iterator(); i.hasNext();) {
					var = (ExtProEleDepInstanceVo) i.next();
					if (!var.getProEleDepInstStatus().equals(ProEleDepInstanceVo.DEP_STATUS_EVAL_FALSE)) {
						todoFalse = false;
					}
				}
				if (todoFalse) {
					if (Parameters.EXEC_PROC_ADD_LOG) {
						logInvalidState(conn, pi);
					}
					System.out.println("Invaid process END ELEMENT all incoming dependencies false");
					throw new WorkflowException("msgWFProInv");
				}
			}
		}
		// For a subprocess context tryEndProcess runs first, and then the father element is
		// completed; completeElement does nothing when that element is no longer running.
		if (pi.getProEleInstFather() != null) {
			//If it is a subprocess, tries to finish the parent process instance
			tryEndProcess(conn, eventConnection, pi,pi.getProEleInstFather(), userData);
			
			ExtProEleInstanceVo parent = ExtProEleInstanceDAO.getInstance().getElementFather(conn, pi);
			completeElement(conn, eventConnection, parent, pathElement, userData, true);
		} else {
			//Are there dependencies that have not been evaluated
			Collection dep = ExtProEleDepInstanceDAO.getInstance().getLiveDependencies(conn, pi.getEnvId(), pi.getProInstId());
			// A top-level instance completes only when no live dependency and no live element
			// remain anywhere in it, not just in this context.
			if (dep != null && dep.size() > 0) {
				return;
			} 
			liveElements = ExtProEleInstanceDAO.getInstance().getLiveElements(conn, pi.getEnvId(), pi.getProInstId(), null);
			if (liveElements != null && liveElements.size() > 0) {
				return;
			}
			ProInstanceVo proInstanceVo = ProInstanceDAO.getInstance().getProInstanceVo(conn, pi.getEnvId(), pi.getProInstId());		
			
			// The status check keeps the completion, its event and the removal of role mappings
			// from running twice when several end elements reach this point.
			if (!proInstanceVo.getProInstStatus().equals(IProcess.PROC_STATUS_COMPLETED)) {
				proInstanceVo.setProInstStatusCmp(IProcess.PROC_STATUS_COMPLETED);
				proInstanceVo.setProInstEndDateCmp(DateUtil.getDBDate());
				ProInstanceDAO.getInstance().synchronizeDB(conn,proInstanceVo,userData.getUserId());
				//Fires end event
				EventVo event = new EventVo();
				event.setEvtId(EventVo.EVENT_PRO_COMPLETE);
				event.setEvtSource(proInstanceVo);
				//Fire synchronous events
				EventExecutor.getInstance().execute(conn,eventConnection,event,userData);
				//delete the roles mapping
				Collection mappings = RolMappingDAO.getInstance().getProInstRolMapping(conn, pi.getEnvId(), pi.getProInstId());
				RolMappingVo mapping = null;
				if (mappings != null) {
					for (Iterator i = mappings.iterator(); i.hasNext();) {
						mapping = (RolMappingVo) i.next();
						mapping.setEntitySyncType(5);
						RolMappingDAO.getInstance().synchronizeDB(conn,mapping,userData.getUserId());
					}
				}
				// The parent element in the parent process is completed only when it is not
				// COMPLETED and its id is not in UserData.isMultipling.
				if (proInstanceVo.getProInstEleIdFather() != null && !UserData.isMultipling.contains(proInstanceVo.getProInstEleIdFather())) {
					ExtProEleInstanceVo parent = ExtProEleInstanceDAO.getInstance().getExtProEleInstanceVo(conn, pi.getEnvId(), proInstanceVo.getProInstIdFather(), proInstanceVo.getProInstEleIdFather());
					if (!ProEleInstanceVo.ELE_STATUS_COMPLETED.equals(parent.getProEleInstStatus())) {
						completeElement(conn, eventConnection, parent, null, userData, true);
					}
				}
			}
		}
	}
	
	/**
	 * Tries to finish the process instance.
	 * 
	 * @param objProInstEleatedId a process instance or a process element instance
	 * @param proEleInstFather
	 * @param userData
	 */
	private boolean tryEndProcess(DBConnection conn, DBConnection eventConnection, Object objProInstEleatedId, Integer proEleInstFather, UserData userData ) throws WorkflowException, DAOException, DogmaException {
		// Checks after a completion whether a process or subprocess context has ended. Live
		// elements in the context return false. Otherwise the end marks are scanned: the first
		// completed one completes the father element and returns true, an ended cancelled one
		// returns true, and an ended skipped one inside a subprocess returns true. When none
		// matches the invalid state is logged and msgWFProInv thrown. The first argument is a
		// process instance, whose first task serves only the log line, or an element instance.
		Integer envId = null;
		Integer proInstId = null;
		Object proEleInstance = null;
		if (objProInstEleatedId instanceof ProInstanceVo) {
			envId = ((ProInstanceVo) objProInstEleatedId).getEnvId();
			proInstId = ((ProInstanceVo) objProInstEleatedId).getProInstId();
			proEleInstance = ((ProInstanceVo) objProInstEleatedId).getFirstTask();
		} else if (objProInstEleatedId instanceof ExtProEleInstanceVo) {
			envId = ((ExtProEleInstanceVo) objProInstEleatedId).getEnvId();
			proInstId = ((ExtProEleInstanceVo) objProInstEleatedId).getProInstId();
			proEleInstance = objProInstEleatedId;
		}
		
		Collection processElementInstances = ExtProEleInstanceDAO.getInstance().getLiveElements(conn, envId, proInstId, proEleInstFather);
		if (processElementInstances == null || processElementInstances.size() == 0) {
			// No more active process element instances, check if there are pending
			// end marks.
			Collection peis = ProEleInstanceDAO.getInstance().getEndMarks(conn, envId, proInstId, proEleInstFather);
			if (peis != null) {
				ProEleInstanceVo peiv = null;
				for (Iterator i = peis.iterator(); i.hasNext();) {
					peiv = (ProEleInstanceVo) i.next();
					if (peiv.isCompleted()) {
						boolean mapped = false;
						if (peiv.getProEleInstFather() != null) {
							// When isProEleProTypeMapping is true for the end mark's father
							// element, that element in this instance is completed; otherwise the
							// element that started this instance in the parent process is.
							mapped = ProElementDAO.getInstance().isProEleProTypeMapping(conn, envId, proInstId, peiv.getProEleInstFather());
						}
						if (!mapped) {
							completeFatherElement(conn, eventConnection, envId, proInstId, userData, null);
						} else {
							completeFatherElement(conn, eventConnection, envId, proInstId, userData, peiv.getProEleInstFather());
						}
						return true; //Finish the process
					} else {
						if (peiv.getProEleInstDateEnd() != null && peiv.getProEleInstStatus().equals(ProEleInstanceVo.ELE_STATUS_CANCELLED)) {
							return true; //Process was cancelled
						}
						if (peiv.getProEleInstDateEnd() != null && peiv.getProEleInstStatus().equals(ProEleInstanceVo.ELE_STATUS_SKIPPED) && peiv.getProEleInstFather() != null) {
							return true; //Process was skipped
						}
					}
				}
			}
		} else {
			for (Iterator i = processElementInstances.iterator(); i.hasNext();) {
				ExtProEleInstanceVo peiv = (ExtProEleInstanceVo) i.next();
				if (peiv.isEleTask() && peiv.getPoolId() == null) {
				}
			}
			return false; //There are live elements
		}
		if (Parameters.EXEC_PROC_ADD_LOG) {
			Log.error(LabelManager.getName(userData, "msgExeProInv") +" - "+proEleInstance);
			logInvalidState(conn, objProInstEleatedId);
		}
		throw new WorkflowException("msgWFProInv");
	}
	
	
	/**
	 * Completes the element one level up, but only for an instance that has both a parent instance
	 * and a parent element. With father null that is the starting element in the parent instance;
	 * otherwise it is the element with that id in this instance. An element already COMPLETED or
	 * listed in UserData.isMultipling is left alone.
	 */
	private void completeFatherElement(DBConnection conn, DBConnection eventConnection, Integer envId, Integer proInstId, UserData userData, Integer father) throws WorkflowException, DAOException, DogmaException {
		ProInstanceVo pi = ProInstanceDAO.getInstance().getProInstanceVo(conn, envId, proInstId);
		if (pi.getProInstIdFather() != null && pi.getProInstEleIdFather() != null) {
			ExtProEleInstanceVo parent = null;
			if (father == null) {
				parent = ExtProEleInstanceDAO.getInstance().getExtProEleInstanceVo(conn, envId, pi.getProInstIdFather(), pi.getProInstEleIdFather());
			} else {
				parent = ExtProEleInstanceDAO.getInstance().getExtProEleInstanceVo(conn, envId, proInstId, father);
			}
			if (parent != null && !ProEleInstanceVo.ELE_STATUS_COMPLETED.equals(parent.getProEleInstStatus()) 
					&& !UserData.isMultipling.contains(parent.getProEleInstId())) {
				completeElement(conn, eventConnection, parent, null, userData, true);
			}
		}
	}
	
	/**
	 * This method verifies if the entity and the entity instance are the same
	 */
	private boolean sameBusEntityInstance(Integer entityId, Integer entityInstId, Integer pEntityId, Integer pEntityInstId) {
		// True only when both entity ids match and both instance ids are non-null and equal.
		// Example: entity 5 with instances 10 and 10 gives true; instances 10 and null give false.
		if (entityId.equals(pEntityId)) { //They should be the same entity
			if (entityInstId != null && pEntityInstId != null ) {
				if (entityInstId.equals(pEntityInstId)) { //They should be the same instance
					return true;
				}
				return false;
			}
			return false; 
		}
		return false;
	}
	
	/**
	 * Starts a child process for a subprocess element. The child points back to this element and
	 * instance, gets normal priority, the process calendar unless the type is M, and the element's
	 * attribute values marked dirty. Its entity is resolved from the parent's entity and the
	 * process action, the parent's role mappings are marked for copying, and
	 * ProcessExecutionService runs the child on both connections. With isSync false the element is
	 * completed right after; skip is passed on as skip-first-task.
	 */
	private void startSubProcess(DBConnection conn, DBConnection eventConnection, ExtProEleInstanceVo task, ExtProEleInstanceVo pathElement, boolean isSync, boolean skip, UserData userData) throws DogmaException, DAOException{
		
		ProcessVo process = ProcessDAO.getInstance().getProcessById(conn, task.getEnvId(), task.getProEleProId());
		
		// When the lookup by id finds nothing, a second lookup by process id picks the message:
		// msgWFProNotExi when that also fails, msgWFProNotEntity with the process name otherwise.
		if (process == null) {
			ProcessVo errorProcess = ProcessDAO.getInstance().getProcessByProId(conn, task.getEnvId(), task.getProEleProId());
			if (errorProcess == null) { 
				throw new WorkflowException("msgWFProNotExi");
			} else {
				throw new WorkflowException("msgWFProNotEntity",errorProcess.getProName());
			}
		}
		ProInstanceVo subprocInstanceVo = new ProInstanceVo();
		
		subprocInstanceVo.setProInstEleIdFather(task.getProEleInstId());
		subprocInstanceVo.setProInstIdFather(task.getProInstId());
		
		subprocInstanceVo.setProId(process.getProId());
		subprocInstanceVo.setProVerId(process.getProVerId());
		subprocInstanceVo.setEnvId(task.getEnvId());
		subprocInstanceVo.setProPriority(ProInstanceVo.PRO_PRIORITY_NORMAL);
		
		if (!"M".equals(task.getProEleProType())){
			subprocInstanceVo.setCalId(process.getCalendarId());
		}
		
		HashMap attributes = ProInstAttributeDAO.getInstance().getElementAttributeValues(conn, task.getEnvId(), task.getProInstId(), task.getProId(), task.getProVerId(), task.getProEleId());
		EntityFormService.getInstance().markDirty(attributes);
		CompleteProcessVo completeProcess = new CompleteProcessVo();
		completeProcess.setProcess(process);
		completeProcess.setProcInstance(subprocInstanceVo);
		completeProcess.setAttributes(attributes);
		completeProcess.setSkipFirstTask(skip);
		
		//Load data from process instance
		
		BusEntInstanceVo busEntInstance = BusEntInstanceDAO.getInstance().getBusEntInstByProInst(conn, task.getEnvId(),task.getProInstId());
		CompleteEntityVo parentCompleteEntity = new CompleteEntityVo();

		Integer entId = null;
		// The element's entity attribute holds a designator; when it has a value for this
		// element's index, it is turned into an instance id of the child's entity type, used below
		// to see whether the child works on the parent's own entity instance.
		Integer desig = ProInstAttributeDAO.getInstance().getProInstAttributeNumValue(conn, task.getEnvId(), task.getProInstId(), task.getProEleAttBusEnt(), task.getProEleInstIndex());
		if (desig != null) {
			entId = BusEntInstanceDAO.getInstance().getBusEntInstIdByDesig(conn, task.getEnvId(), process.getEntityProcessVo().getBusEntId(), desig);
		}
		
		// Three ways to supply the child's entity: the parent's own instance when it is the same
		// one, with sync type 0; a new instance with sync type 1 for a creation process, prefilled
		// with the element's attribute values from the parent entity; or an existing instance for
		// an alteration process. Any other action throws msgWF15.
		if (this.sameBusEntityInstance(busEntInstance.getBusEntId(), busEntInstance.getBusEntInstId(), process.getEntityProcessVo().getBusEntId(), entId)) {
			parentCompleteEntity.setEntInstanceVo(busEntInstance);
			parentCompleteEntity.setEntityVo(BusEntityDAO.getInstance().getBusEntityVo(conn, task.getEnvId(), parentCompleteEntity.getEntInstanceVo().getBusEntId()));
			parentCompleteEntity.getEntInstanceVo().setEntitySyncType(0);
		} else if (process.getProAction().equals(ProcessVo.PROCESS_ACTION_CREATION)) {//Creates a new entity instance
			BusEntInstanceVo busEntityInstanceVo = new BusEntInstanceVo();
			busEntityInstanceVo.setEntitySyncType(1);
			busEntityInstanceVo.setEnvId(task.getEnvId());
			busEntityInstanceVo.setBusEntId(process.getEntityProcessVo().getBusEntId());
			parentCompleteEntity.setEntInstanceVo(busEntityInstanceVo);
			
			HashMap attributes2 = BusEntInstAttributeDAO.getInstance().getElementAttributeValues(conn, task.getEnvId(), busEntInstance.getBusEntInstId(), task.getProId(), task.getProVerId(), task.getProEleId());
			parentCompleteEntity.setAttributes(attributes2);
			parentCompleteEntity.setAttributeDirty();
			parentCompleteEntity.setEntityVo(BusEntityDAO.getInstance().getBusEntityVo(conn, task.getEnvId(), process.getEntityProcessVo().getBusEntId()));
		} else if (process.getProAction().equals(ProcessVo.PROCESS_ACTION_ALTERATION)) {//Uses an existing entity instance
			
			Integer entityId = task.getProEleAttBusEnt();
			BusEntInstanceVo entInstanceVo = null;
			boolean oneEntAttr = false;
			
			// With an entity attribute on the element, its stored value picks the instance: the
			// single value when the element has no index, otherwise the value at the 1-based
			// index. Example: index 2 with values 11.0 and 14.0 reads 14.0 and looks up designator
			// 14; index 3 with two values finds nothing. Without the attribute, the parent's
			// entity instance is used when it has the child's entity type.
			if (entityId != null) {
				FrmFldValueVo value = ProInstAttributeDAO.getInstance().getAttrValueById(conn, task.getEnvId(), task.getProInstId(), entityId);
				
				if (value != null && value.getValue() != null) {
					Integer entInstId = null;
					if (task.getProEleInstIndex() == null) {
						entInstId = BusEntInstanceDAO.getInstance().getBusEntInstIdByDesig(conn, process.getEnvId(), process.getEntityProcessVo().getBusEntId(), Integer.valueOf(((Double) value.getValue()).intValue()));
					} else if(value.getValues().size() >= task.getProEleInstIndex().intValue()){
						entInstId = BusEntInstanceDAO.getInstance().getBusEntInstIdByDesig(conn, process.getEnvId(), process.getEntityProcessVo().getBusEntId(), Integer.valueOf(((Double) value.getValues().get(task.getProEleInstIndex().intValue() - 1)).intValue()));
					}
					
					if(entInstId != null) {
						entInstanceVo = BusEntInstanceDAO.getInstance().getBusEntInstanceVo(conn, process.getEnvId(), entInstId);
						oneEntAttr = true;
					}
				}
				
			} else {
				if (busEntInstance.getBusEntId().equals( process.getEntityProcessVo().getBusEntId() )) {
					entInstanceVo = busEntInstance;
				}
			}
			
			// No instance found for an alteration throws msgWF14. When the instance came from the
			// attribute, its own attributes are loaded, defaulting to an empty map, and the
			// element's dirty-marked attribute values from the parent entity are merged over them,
			// replacing matching keys.
			if (entInstanceVo == null) {
				throw new WorkflowException("msgWF14");
			} else {
				parentCompleteEntity.setEntInstanceVo(entInstanceVo);
				parentCompleteEntity.setEntityVo(BusEntityDAO.getInstance().getBusEntityVo(conn, task.getEnvId(), process.getEntityProcessVo().getBusEntId() ));
				if (oneEntAttr) {
					//Loads the attributes of the entity instance
					parentCompleteEntity.setAttributes(BusEntInstAttributeDAO.getInstance().getAttributesValues(conn, process.getEnvId(), entInstanceVo.getBusEntInstId()));
					if (parentCompleteEntity.getAttributes() == null) {
						parentCompleteEntity.setAttributes(new HashMap());
					}
					
					HashMap attributes2 = BusEntInstAttributeDAO.getInstance().getElementAttributeValues(conn, task.getEnvId(), busEntInstance.getBusEntInstId(), task.getProId(), task.getProVerId(), task.getProEleId());
					EntityFormService.getInstance().markDirty(attributes2);
					
					//Merges the attributes
					parentCompleteEntity.getAttributes().putAll(attributes2);
				}
				
			}
			
		} else {
			throw new WorkflowException("msgWF15");
		}
		
		// startProcess copies the role mappings of the instance named here onto the new child
		// instance.
		completeProcess.setCopyRolesFrom(task.getProInstId());
		ProcessExecutionService.getInstance().executeOnConnections(conn, eventConnection, task.getEnvId(), completeProcess, parentCompleteEntity, pathElement, userData);
		
		// Elements started with isSync false, types A and K, are completed here so the parent flow
		// continues at once; S and J elements stay open.
		if(!isSync) {
			completeElement(conn, eventConnection,task, pathElement, userData, true);
		}
		

		
	}

	
	/**
	 * Copies the whole design of the instance's process and version with no father element and
	 * returns the start element.
	 */
	private ExtProEleInstanceVo copyProcessInstance(DBConnection conn, ProInstanceVo proInstanceVo, UserData userData) throws DAOException {
		return copyProcessElements(conn,proInstanceVo.getEnvId(),proInstanceVo.getProId(),proInstanceVo.getProVerId(),proInstanceVo.getProInstId(), null, userData);
	}

	/**
	 * Copies the latest version of the subprocess design into the parent's own instance, with the
	 * given element as father of every copy, so the subprocess elements run inside the same
	 * process instance.
	 */
	private ExtProEleInstanceVo copySubProcess(DBConnection conn, ExtProEleInstanceVo eleInst, UserData userData) throws DAOException {
		Integer proId = eleInst.getProEleProId();
		Integer newVersion = ProcessDAO.getInstance().getLastProVersion(conn, eleInst.getEnvId(), proId);

		return copyProcessElements(conn, eleInst.getEnvId(),proId,newVersion, eleInst.getProInstId(), eleInst, userData);
	} 
	
	/**
	 * Creates the runtime copy of a process design: one WAITING element instance per design
	 * element, saved in one batch, then one WAITING dependency instance per design dependency, its
	 * ends mapped from design element ids to the new instance ids. Returns the start element as an
	 * ExtProEleInstanceVo, or null when the design has no elements or no start element. For a
	 * father element flagged for iteration its own dependencies are then rewired.
	 */
	private ExtProEleInstanceVo copyProcessElements(DBConnection conn, Integer envId, Integer proId, Integer proVerId, Integer subProInstId,  ExtProEleInstanceVo eleInstanceVo, UserData userData) throws DAOException {
		Log.debug("-- COPY PROCESS --");
		
		/**
		 * The instance process elements are created
		 */
		Map processElementNames = new HashMap();
		
		Collection elements = ProElementDAO.getInstance().getProcessElements(conn, envId, proId, proVerId);
		
		ExtProEleInstanceVo first = null;
		if (elements != null) {
			
			Iterator iter = elements.iterator();
			ProEleInstanceVo pei = null;
			ProElementVo proEle = null;
			ProEleInstanceVo startInstance = null;
			ProElementVo startElement = null;
			Collection proElementInstances = new ArrayList();
			
			while (iter.hasNext()) {
				proEle = (ProElementVo) iter.next();
				pei = new ProEleInstanceVo();
				pei.setEnvId(envId);
				pei.setProId(proId);
				pei.setProVerId(proVerId);
				pei.setProInstId(subProInstId);
				pei.setProEleInstFather(eleInstanceVo == null ? null : eleInstanceVo.getProEleInstId());
				pei.setProEleInstStatus(ProEleInstanceVo.ELE_STATUS_WAITING);
				pei.setEntitySyncType(1);
				pei.setProEleId(proEle.getProEleId());
				proElementInstances.add(pei);
				
				// If more than one element has a start flag, the last one in DAO order is kept.
				if (proEle.getProEleStart() != null) {//Remembers the start element, it is returned to be activated
					startInstance = pei;
					startElement = proEle;
				}
			}
			
			ProEleInstanceDAO.getInstance().synchronizeDBBatch(conn,proElementInstances,userData.getUserId());
			
			pei = null;
			iter = proElementInstances.iterator();
			while (iter.hasNext()) {
				pei = (ProEleInstanceVo) iter.next();
				// The map built here is what the dependency copy below uses, so it has to follow
				// the batch save.
				processElementNames.put(pei.getProEleId(), pei.getProEleInstId()); //the id has been added after save
			}
			
			if (startInstance != null) {
				first = new ExtProEleInstanceVo(startElement);
				first.setProInstId(startInstance.getProInstId());
				first.setProEleInstId(startInstance.getProEleInstId());
				first.setProEleInstFather(eleInstanceVo == null ? null : eleInstanceVo.getProEleInstId());
				first.setProEleInstStatus(ProEleInstanceVo.ELE_STATUS_WAITING);
			}
		}
		
		//creates the instances of dependencies
		//The following code maps the proEleId with the proEleInstId
		
		Collection dependencies = ProEleDependencyDAO.getInstance().getProcessDependencies(conn, envId, proId, proVerId);
		if (dependencies != null) {
			ProEleDepInstanceVo depId = null;
			Collection proEleDepInstances = new ArrayList();
			for (Iterator iter = dependencies.iterator(); iter.hasNext();) {
				ProEleDependencyVo dItem = (ProEleDependencyVo) iter.next();
				depId = new ProEleDepInstanceVo();
				depId.setEnvId(envId);
				depId.setProInstId(subProInstId);
				depId.setProId(proId);
				depId.setProVerId(proVerId);
				depId.setProEleDepInstStatus(ProEleDepInstanceVo.DEP_STATUS_WAITING);
				depId.setEntitySyncType(1);
				
				depId.setProEleIdFrom(dItem.getProEleIdFrom());
				depId.setProEleIdTo(dItem.getProEleIdTo());
				// An end that is missing from the map gives a null instance id at that end.
				depId.setProEleInstIdTo((Integer) processElementNames.get(dItem.getProEleIdTo()));
				depId.setProEleInstIdFrom((Integer) processElementNames.get(dItem.getProEleIdFrom()));
				proEleDepInstances.add(depId);
			}
			
			ProEleDepInstanceDAO.getInstance().synchronizeDBBatch(conn,proEleDepInstances,userData.getUserId());
		}
		
		//WORKAROUND FOR THE ITERATION
		if (eleInstanceVo != null && DogmaConstants.DB_TRUE_INT.equals(eleInstanceVo.getProEleIteration())) {
			// The father element's first two outgoing dependencies are used, so at least two must
			// exist. The father is written again as WAITING with sync type 1; the dependency
			// pointing back to it is written with sync type 5, then with its target and later its
			// source set to the father with sync type 1; the other dependency gets the father as
			// its source.
			Log.debug("-- GENERATE ITERATION --");
			ExtProEleDepInstanceVo first2 = null;
			ExtProEleDepInstanceVo second = null;
			Collection items = ExtProEleDepInstanceDAO.getInstance().getOutgoingDependencies(conn, eleInstanceVo);
			
			// Example: if the first item points to the father element it is the loop and the
			// second is the onward dependency; otherwise the first is onward and the second the
			// loop.
			first2 = (ExtProEleDepInstanceVo) ((ArrayList) items).get(0);
			if (first2.getProEleInstIdTo().equals(eleInstanceVo.getProEleInstId())) {//The loop is the first one
				second = first2;
				first2 = (ExtProEleDepInstanceVo) ((ArrayList) items).get(1);
			} else {
				second = (ExtProEleDepInstanceVo) ((ArrayList) items).get(1);
			}
			
			Log.debug("-- CREATE NEW ELEMENT--");
			eleInstanceVo.setEntitySyncType(1);
			eleInstanceVo.setProEleInstStatus(ProEleInstanceVo.ELE_STATUS_WAITING);
			ProEleInstanceDAO.getInstance().synchronizeDB(conn,eleInstanceVo,userData.getUserId());
			
			Log.debug("-- ALTER AUTO DEP --");
			second.setEntitySyncType(5);
			ProEleDepInstanceDAO.getInstance().synchronizeDB(conn,second,userData.getUserId());
			second.setEntitySyncType(1);
			second.setProEleInstIdToCmp(eleInstanceVo.getProEleInstId());
			ProEleDepInstanceDAO.getInstance().synchronizeDB(conn,second,userData.getUserId());
			
			Log.debug("-- CREATE AUTO DEP --");
			second.setEntitySyncType(1);
			second.setProEleInstIdFromCmp(eleInstanceVo.getProEleInstId());
			ProEleDepInstanceDAO.getInstance().synchronizeDB(conn,second,userData.getUserId());
			
			Log.debug("-- CREATE NEXT DEP --");
			first2.setEntitySyncType(1);
			first2.setProEleInstIdFromCmp(eleInstanceVo.getProEleInstId());
			ProEleDepInstanceDAO.getInstance().synchronizeDB(conn,first2,userData.getUserId());
		}
		
		return first;
	}
	
	/**
	 * Logs a diagnostic for an instance in an invalid state: the process name, taken from the
	 * instance itself or from the element's process and version, and a graph description from
	 * GraphDesigner saved as a .dot file in the log directory. A failed name lookup prints its
	 * stack trace and leaves the name null; a failed graph generation only changes the logged
	 * text. Nothing is thrown, and every caller throws its own WorkflowException after it returns.
	 */
	private void logInvalidState(DBConnection conn, Object pi) {
		String procName = null;
		String additionalMessage = "";
		Integer envId = null;
		Integer proInstId = null;
		
		if (pi instanceof ProInstanceVo) {
			envId = ((ProInstanceVo) pi).getEnvId();
			procName = ((ProInstanceVo) pi).getProcess().getProName();
			proInstId = ((ProInstanceVo) pi).getProInstId();
		} else if (pi instanceof ExtProEleInstanceVo) {
			envId = ((ExtProEleInstanceVo) pi).getEnvId();
			try {
				procName = DesignFacade.getInstance().getProcess(conn, envId, ((ExtProEleInstanceVo) pi).getProId(), ((ExtProEleInstanceVo) pi).getProVerId()).getProName();
			} catch (DogmaException e) {
				
				e.printStackTrace();
			}
			proInstId = ((ExtProEleInstanceVo) pi).getProInstId();
		}
		
		additionalMessage += "PROCESS IS IN AN INVALID STATE: "+procName+". ";
		
		try {
			GraphDesigner gd = new GraphDesigner(conn, envId, proInstId);
			String str = gd.generateGravitzConfigurationFile();
			// A random UUID names each dump, so dumps from repeated failures do not overwrite each
			// other.
			String fileName = Parameters.LOG_DIRECTORY+File.separator+UUID.randomUUID().toString()+".dot";
			FileUtil.saveFile(str, fileName);
			additionalMessage += "GRAPH DESIGNER INFORMATION WAS GENERATED AT: "+fileName;
		} catch (Exception e) {
			additionalMessage += "COULD NOT GENERATE GRAPH DESIGNER INFORMATION";
		}
		
		Log.error(additionalMessage);
	}
	
	/**
	 * Orders the dependencies by their execution order; dependencies without execution order go last.
	 */
	private class ExecOrderComparator implements Comparator {
		/**
		 * Compares by the design's execution order, lower first. Example: orders 2 and 5 give -3,
		 * so order 2 sorts first. When only the first has an order it comes first with -1; in
		 * every other case 1 is returned.
		 */
		@Override
		public int compare(Object o1, Object o2) {
			ExtProEleDepInstanceVo n1 = (ExtProEleDepInstanceVo) o1;
			ExtProEleDepInstanceVo n2 = (ExtProEleDepInstanceVo) o2;
			
			if (n1.getProEleDependency().getProEleDepExecOrder() != null
					&& n2.getProEleDependency().getProEleDepExecOrder() != null) {
				return (
						n1.getProEleDependency().getProEleDepExecOrder().intValue()
						- n2.getProEleDependency().getProEleDepExecOrder().intValue());
			} else if (n1.getProEleDependency().getProEleDepExecOrder() != null) {
				return -1;
			} else {
				return 1;
			}
		}

		/**
		 * Equality is identity; the comparator holds no state of its own.
		 */
		@Override
		public boolean equals(Object obj) {
			return this == obj;
		}
	}
}
