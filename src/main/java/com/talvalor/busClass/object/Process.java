/*
 * Wraps one process instance, new or already stored, for business-class scripts, and keeps all
 * loaded and pending state in a shared CompleteProcessVo. Reads load the instance record,
 * attributes, comments and process definition lazily through the DAOs on first use. Edits such as
 * added or removed forms, role mappings, comments, documents, dates and priority are queued on
 * that value object and usually flag it for sync. persist then either runs a new instance through
 * ProcessExecutionService or syncs a stored one through ProcessInstanceService on the two
 * connections. Lifecycle calls (cancel, finalize, suspend, resume, rollback) go straight to the
 * execution services, and several of them first reject a read-only instance.
 */
package com.talvalor.busClass.object;

import biz.lanrevik.apia.web.bean.execution.FormBean;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.StringUtil;

import com.tortezo.core.ApiFacade;
import com.tortezo.design.DesignFacade;
import com.talvalor.DogmaConstants;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.busClass.BusClassException;
import com.talvalor.business.DocumentService;
import com.talvalor.business.execution.ProcessInstanceService;
import com.talvalor.business.execution.EntityFormService;
import com.talvalor.business.execution.ProcessExecutionService;
import com.talvalor.business.execution.ProRollbackService;
import com.talvalor.business.execution.ProSuspendService;
import com.talvalor.controller.ThreadData;
import com.talvalor.dao.BusEntInstanceDAO;
import com.talvalor.dao.BusEntityDAO;
import com.talvalor.dao.CalendarDAO;
import com.talvalor.dao.DocLockDAO;
import com.talvalor.dao.ExtProEleInstanceDAO;
import com.talvalor.dao.FormDAO;
import com.talvalor.dao.PoolDAO;
import com.talvalor.dao.ProEleInstanceDAO;
import com.talvalor.dao.ProElementDAO;
import com.talvalor.dao.ProInstAttributeDAO;
import com.talvalor.dao.ProInstCommentDAO;
import com.talvalor.dao.ProInstRelationDAO;
import com.talvalor.dao.ProInstanceDAO;
import com.talvalor.dao.ProcessDAO;
import com.talvalor.dao.RolMappingDAO;
import com.talvalor.dao.RoleDAO;
import com.talvalor.dao.UserDAO;
import com.talvalor.vo.BusEntInstanceVo;
import com.talvalor.vo.CalendarVo;
import com.talvalor.vo.DocLockVo;
import com.talvalor.vo.DocPermissionVo;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.MonitorTaskVo;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.ProEleInstanceVo;
import com.talvalor.vo.ProElementVo;
import com.talvalor.vo.ProInstCommentVo;
import com.talvalor.vo.ProInstRelationVo;
import com.talvalor.vo.ProInstanceVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.RolMappingVo;
import com.talvalor.vo.RoleVo;
import com.talvalor.vo.TaskSchedulerVo;
import com.talvalor.vo.TaskVo;
import com.talvalor.vo.IProcess;
import com.talvalor.vo.custom.CompleteProcessVo;
import com.talvalor.vo.custom.ExtProEleInstanceVo;
import com.talvalor.vo.custom.FieldToSignVo;
import com.talvalor.vo.custom.FrmFldValueVo;
import com.talvalor.vo.custom.TaskSchedulerDateVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.DateUtil;
import com.st.util.FileUtil;
import com.st.util.labels.LabelManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;

public class Process extends BusClaObject {
	private static final long serialVersionUID = -371720654640161721L;
	/**
	 * Connection passed to every DAO call here; auxConnection is only forwarded, as a second
	 * connection, to the services and factories that take two.
	 */
	private DBConnection dbConnection;
	private DBConnection auxConnection;
	/**
	 * proInstId stays null for a new instance until persist copies the assigned id back from
	 * completeVo; most DAO lookups key on this field rather than on the value object.
	 */
	private Integer envId;
	private Integer proInstId;
	/**
	 * Temp file paths handed out by downloadDocument, kept so clearTmpDocuments can delete them
	 * later.
	 */
	private Collection<String> tmpFilePaths;
	/**
	 * Holds definition, instance record, forms, attributes, documents and every pending edit;
	 * nearly every method reads or mutates it, and entities and task-scheduler dates built here
	 * receive it too.
	 */
	private CompleteProcessVo completeVo;
	/**
	 * Taken from completeVo at construction; getTaskSchedulerDate checks these unsaved
	 * reservations before asking ApiFacade.
	 */
	private Collection<TaskSchedulerDate> pendingTskSchDates;
	/**
	 * Set only by getProVersionByDate; when present, loadAttributes uses the date-based attribute
	 * query instead of the current values.
	 */
	private Date attributesDate;
	/**
	 * Caller-chosen identifier for a new instance: getIdentifier returns it and persist copies its
	 * parts onto the instance record; entityIdentifier does the same for the entity instance.
	 */
	private Identifier identifier;
	private Identifier entityIdentifier;
	/**
	 * Counter for temporary ids of documents with no stored id: each such file-based addDocument
	 * takes the current value and decrements it, giving -1, -2, -3 and so on, so they never clash
	 * with stored positive ids.
	 */
	private Integer pendingDocId = -1;

	/**
	 * Priority scale from 1 (low) to 4 (urgent); changeProcessPriority accepts only these four
	 * values and getPriority falls back to NORMAL when none is stored.
	 */
	public static int PRO_PRIORITY_NORMAL = 2;
	public static int PRO_PRIORITY_LOW = 1;
	public static int PRO_PRIORITY_HIGH = 3;
	public static int PRO_PRIORITY_URGENT = 4;

	/**
	 * Wraps an existing value object, copying its env and instance ids into the fields. When the
	 * value object names a process to cancel, that instance's id is recorded on the instance
	 * record so getProcessToCancelIdentifier can resolve it later.
	 */
	Process(DBConnection conn, DBConnection auxConn, CompleteProcessVo vo, Identifier identifier, Identifier entityIdentifier, UserData userData) {
		super(userData);
		tmpFilePaths = new ArrayList<String>();
		completeVo = vo;
		
		if (vo != null) {
			envId = vo.getEnvId();
			proInstId = vo.getProInstId();
			
			if (vo.getProToCancel() != null) {
				completeVo.getProcInstance().setProToCancel(vo.getProToCancel().getProInstId());
			}
		}
		
		dbConnection = conn;
		auxConnection = auxConn;
		this.identifier = identifier;
		this.entityIdentifier = entityIdentifier;
		pendingTskSchDates = completeVo.getPendingTskSchDates();
	}

	/**
	 * Works in the opposite direction from the other constructor: the given ids are pushed into
	 * completeVo, so calls that read ids from the value object (persist, synchronizeRoles,
	 * getSubProcessIdentifiers) see the same ones as the fields.
	 */
	Process(DBConnection conn, DBConnection auxConn, Integer envId, Integer proInstId, CompleteProcessVo vo, UserData userData) {
		super(userData);
		tmpFilePaths = new ArrayList<String>();
		dbConnection = conn;
		auxConnection = auxConn;
		completeVo = vo;
		this.envId = envId;
		this.proInstId = proInstId;
		completeVo.setEnvId(envId);
		completeVo.setProInstId(proInstId);
		pendingTskSchDates = completeVo.getPendingTskSchDates();
	}
	
	/**
	 * Reports whether a form with this exact name is already present at the given step, among
	 * either the definition's forms or those queued by addForm. A null step never matches. addForm
	 * uses it so calling addForm("F", 2, ...) twice queues F at step 2 only once.
	 */
	private boolean hasFormAtStep(String frmName, Integer stepId){
		if (completeVo != null){
			if (completeVo.getProcessForms() != null){
				for (FormVo vo : completeVo.getProcessForms()){
					if (vo.getFrmName().equals(frmName) && stepId != null && stepId.equals(vo.getFrmStepId())) {
						return true;					
					}
				}
			}
			if (completeVo.getFrmToAdd() != null){
				for (FormVo vo : completeVo.getFrmToAdd()){
					if (vo.getFrmName().equals(frmName) && stepId != null && stepId.equals(vo.getFrmStepId())) {
						return true;					
					}
				}
			}
		}
		return false;
	}

	/**
	 * For a new instance the caller-supplied identifier is the only source and may be null;
	 * otherwise the stored identification string is read from the instance record, loading it
	 * first when needed.
	 */
	public String getIdentifier() throws BusClassException {
		if (completeVo.isNew()) {
			if (identifier != null) {
				return identifier.getIdentifier();
			}
			return null;
		}
		
		if(!completeVo.isInstanceLoaded()){
			loadProcInstance();
		}
		
		return completeVo.getProcInstance().getIdentification();
	}
	
	/**
	 * Prefers the definition already held in completeVo; otherwise it looks the process up by the
	 * instance's process id, and a DAO failure yields null instead of an exception.
	 */
	@Deprecated
	public String getName() throws BusClassException {
	
		// Used for not exist instances
		if (completeVo != null && completeVo.getProcess() != null) {
			return completeVo.getProcess().getProName();
		}
		
		// Used for exist instances
		if (completeVo.getProcInstance() != null && completeVo.getProcInstance().getProId() != null) {
			try {
				return ProcessDAO.getInstance().getProcessById(dbConnection, envId, completeVo.getProcInstance().getProId()).getProName();
			} catch (DAOException e) {
				return null;
			}
		}
		
		return null;
	}

	/**
	 * Returns the parent instance's identifier when this instance was launched from a parent
	 * element. It loads the parent instance, the launching element instance and that element's
	 * definition; when the element's pro type is "M" the result is null. Otherwise the identifier
	 * combines the parent's name prefix, number and postfix with the parent process name. DAO
	 * errors become code 0.
	 */
	public Identifier getFatherId() throws BusClassException {
		try {
			if (completeVo != null && completeVo.getProcInstance() != null && completeVo.getProcInstance().getProInstIdFather() != null) {
				ProInstanceVo fatherProEleInstanceVo = ProInstanceDAO.getInstance().getProInstanceVo(dbConnection, envId, completeVo.getProcInstance().getProInstIdFather());
				ProEleInstanceVo eleInstFather = ProEleInstanceDAO.getInstance().getProEleInstanceVo(dbConnection, envId, completeVo.getProcInstance().getProInstIdFather(), completeVo.getProcInstance().getProInstEleIdFather());
				ProElementVo elementFather = ProElementDAO.getInstance().getProElementVo(dbConnection, envId, eleInstFather.getProId(), eleInstFather.getProVerId(), eleInstFather.getProEleId());
				
				if("M".equals(elementFather.getProEleProType())){
					return null;
				}
				
				final ProcessVo fatherProcessVo = ProcessDAO.getInstance().getProcessById(dbConnection, envId, fatherProEleInstanceVo.getProId());
			
				Identifier identifier = new Identifier(fatherProEleInstanceVo.getProInstNamePre(), fatherProEleInstanceVo.getProInstNameNum(), fatherProEleInstanceVo.getProInstNamePos(), fatherProcessVo.getProName());
				return identifier;
			}
		
			return null;
		} catch (DAOException e) {
			throw new BusClassException(0, e);
		}
	}

	/**
	 * Unlike getIdentifier, this loads the instance record before the new check and returns a
	 * structured Identifier; for a stored instance the definition is fetched once and cached on
	 * completeVo to supply the process name.
	 */
	public Identifier getIdentifierObject() throws BusClassException {
		
		if(!completeVo.isInstanceLoaded()){
			loadProcInstance();
		}
		if (completeVo.isNew()) {
			return identifier;
		}
		
		if (completeVo.getProcess() == null) {
			try {
				completeVo.setProcess(ProcessDAO.getInstance().getProcessById(dbConnection, envId, completeVo.getProcInstance().getProId()));
			} catch (DAOException e) {
				throw new BusClassException(e);
			}
		}
				
		return new Identifier(completeVo.getProcInstance().getProInstNamePre(), completeVo.getProcInstance().getProInstNameNum(), completeVo.getProcInstance().getProInstNamePos(), completeVo.getProcess().getProName());
	}

	/**
	 * Loads the instance record first when it is not loaded, then defers to completeVo.isNew.
	 */
	public boolean isNew() throws BusClassException {
		if (!completeVo.isInstanceLoaded()){
			loadProcInstance();
		}
		
		return completeVo.isNew();
	}

	/**
	 * Defaults to step 1; the three-argument overload then defaults the display order to 1.
	 */
	public void addForm(String formName, boolean readOnly) throws BusClassException {
		addForm(formName, Integer.valueOf(1), readOnly);
	}

	public void addForm(String formName, Integer step, boolean readOnly) throws BusClassException {
		addForm(formName, step, readOnly, Integer.valueOf(1));
	}

	/**
	 * Queues a full copy of a named form for the given step and order, marked as user-added, with
	 * the read-only flag stored as a DB integer. The form is looked up by name first, and an
	 * unknown name raises error 47 with that name. Nothing happens when completeVo is null or the
	 * form is already present at that step.
	 */
	public void addForm(String formName, Integer step, boolean readOnly, Integer order) throws BusClassException {
		
		if (completeVo != null && !hasFormAtStep(formName, step)) {
			if (completeVo.getFrmToAdd() == null) {
				completeVo.setFrmToAdd(new ArrayList<FormVo>());
			}
			FormVo formWithoutContent = null;

			try {
				formWithoutContent = FormDAO.getInstance().getFormByName(dbConnection, completeVo.getEnvId(), formName);
				if (formWithoutContent == null){
					ArrayList<Object> errorValues = new ArrayList<Object>();
					errorValues.add(formName);
					throw new BusClassException(47, errorValues);
				} 
				FormVo form = FormDAO.getInstance().getCompleteFormForBusClassAdd(dbConnection, completeVo.getEnvId(), formWithoutContent.getFrmId());
				form.setFrmStepId(step);
				form.setFrmOrder(order);
				form.setUserAdded(true);
				form.setProEleBusEntFrmReadonly(readOnly ? DogmaConstants.DB_TRUE_INT : DogmaConstants.DB_FALSE_INT);
				completeVo.getFrmToAdd().add(form);
			} catch (DAOException e) {
				throw new BusClassException(e);
			}
		}
	}

	/**
	 * Queues the form's id for removal; an unknown name is ignored, whereas addForm raises error
	 * 47 for it.
	 */
	public void removeForm(String formName) throws BusClassException {
				
		if (completeVo != null) {
			
			FormVo frm = null;
			
			try {
				frm = FormDAO.getInstance().getFormByName(dbConnection, completeVo.getEnvId(), formName);
				if (frm != null){
					if (completeVo.getFrmToRemove() == null) {
						completeVo.setFrmToRemove(new ArrayList<Integer>());
					}
					completeVo.getFrmToRemove().add(frm.getFrmId());
				}
			} catch (DAOException e) {
				throw new BusClassException(e);
			}
		}
	}
	
	/**
	 * Queues a removal by form position, in a list separate from the id-based removals; the
	 * position is stored as given and not checked here.
	 */
	public void removeForm(int frmNumPos) throws BusClassException {		
		if (completeVo != null) {
			if (completeVo.getFrmToRemoveByIndex() == null) {
				completeVo.setFrmToRemoveByIndex(new ArrayList<Integer>());
			}
			completeVo.getFrmToRemoveByIndex().add(frmNumPos);
		}
	}

	/**
	 * Calendar of the process definition; an absent calendar and a DAO failure both give null.
	 */
	public Calendar getCalendar() throws BusClassException{
		try {
			CalendarVo calendarVo = CalendarDAO.getInstance().getProCalendar(dbConnection, completeVo.getProcInstance().getProId(), completeVo.getEnvId());
			
			if (calendarVo == null){
				return null;
			} else {
				return BusClaObjFactory.getCalendar(dbConnection, calendarVo);
			}
		} catch (DAOException e) {
			
			return null;
		}
	}
	
	/**
	 * Same as getCalendar but for the calendar attached to this instance.
	 */
	public Calendar getInstCalendar() throws BusClassException {
		try {
			CalendarVo calendarVo = CalendarDAO.getInstance().getProInstCalendar(dbConnection, completeVo.getEnvId(), completeVo.getProcInstance().getProInstId());
			
			if (calendarVo == null){
				return null;
			} else {
				return BusClaObjFactory.getCalendar(dbConnection, calendarVo);
			}
		} catch (DAOException e) {
			return null;
		}
	}
	
	/**
	 * Returns the shared value object itself, so callers see and change the same state.
	 */
	CompleteProcessVo getInternalProcess() {
		return completeVo;
	}

	/**
	 * Passes only this instance, as a minimal record holding env and instance id, to
	 * prepareProInstance; subprocesses are handled by cancelProcess(boolean). A new instance is
	 * left alone, and any service failure is wrapped in BusClassException.
	 */
	public void cancelProcess() throws BusClassException {
		
		checkNotReadonly();
		
		if (!completeVo.isNew()) {
			ProInstanceVo proInstanceVo = new ProInstanceVo();
			proInstanceVo.setEnvId(envId);
			proInstanceVo.setProInstId(proInstId);
			try {
				ProcessInstanceService.getInstance().prepareProInstance(dbConnection, auxConnection, proInstanceVo, getUserData());
			} catch (Exception e) {
				throw new BusClassException(e);
			}
		}
	}

	/**
	 * Same pattern as cancelProcess() but through runProInstance, again only for a stored
	 * instance.
	 */
	public void finalizeProcess() throws BusClassException {
		
		if (!completeVo.isNew()) {
			ProInstanceVo proInstanceVo = new ProInstanceVo();
			proInstanceVo.setEnvId(envId);
			proInstanceVo.setProInstId(proInstId);
			try {
				ProcessInstanceService.getInstance().runProInstance(dbConnection, auxConnection, proInstanceVo, getUserData());
			} catch (Exception e) {
				throw new BusClassException(e);
			}
		}
	}

	public void cancelProcess(boolean sync, boolean async) throws BusClassException {
		
		cancelProcess(async);
	}

	/**
	 * Walks every element instance of this process and resolves each element definition to find
	 * those that launch a subprocess. A qualifying child instance is passed to prepareProInstance
	 * only while its status is running or suspended, so finished children are skipped. Children
	 * are handled before this instance, which cancelProcess() processes last.
	 */
	public void cancelProcess(boolean async) throws BusClassException {
		
		checkNotReadonly();
		
		try {
			Collection<ProEleInstanceVo> instanceVos = ProEleInstanceDAO.getInstance().getProEleInstances(dbConnection, envId, proInstId);
			
			Iterator<ProEleInstanceVo> instancesIt = instanceVos.iterator();
			
			while (instancesIt.hasNext()) {
				ProEleInstanceVo proEleInstanceVo = instancesIt.next();
				
				ProElementVo proEleVo = ProElementDAO.getInstance().getProElementVo(dbConnection, envId, proEleInstanceVo.getProId(), proEleInstanceVo.getProVerId(), proEleInstanceVo.getProEleId());
				
				// Search for subProcess
				if (proEleVo.getProEleProId() != null) {
					
					// Only asynchronous subprocesses are cancelled, and only when async is true
					if (proEleVo.getProEleProType().equals("A") && async) {
					
						ProInstanceVo subProInstance = ProInstanceDAO.getInstance().getSyncProcess(dbConnection, envId, proInstId, proEleInstanceVo.getProEleInstId());
					
						if ((subProInstance != null) && (subProInstance.getProInstStatus().equals(IProcess.PROC_STATUS_RUNNING) || subProInstance.getProInstStatus().equals(IProcess.PROC_STATUS_SUSPENDED))) {
							subProInstance.setEnvId(envId);
							subProInstance.setProInstId(subProInstance.getProInstId());
							try {
								ProcessInstanceService.getInstance().prepareProInstance(dbConnection, auxConnection, subProInstance, getUserData());
							} catch (Exception e) {
								throw new BusClassException(e);
							}
						}
					}
				}
			}
		} catch (DAOException e) {
			throw new BusClassException(e);
		}
		
		cancelProcess();
	}

	/**
	 * Mirror of cancelProcess(boolean) using runProInstance: children chosen by the flags and
	 * still running or suspended are run first, then this instance. Example: sync=true,
	 * async=false runs only children launched by "S" elements.
	 */
	public void finalizeProcess(boolean sync, boolean async) throws BusClassException {
		
		checkNotReadonly();
		
		try {
			Collection<ProEleInstanceVo> instanceVos = ProEleInstanceDAO.getInstance().getProEleInstances(dbConnection, envId, proInstId);
			
			Iterator<ProEleInstanceVo> instancesIt = instanceVos.iterator();
			
			while (instancesIt.hasNext()) {
				ProEleInstanceVo proEleInstanceVo = instancesIt.next();
				
				ProElementVo proEleVo = ProElementDAO.getInstance().getProElementVo(dbConnection, envId, proEleInstanceVo.getProId(), proEleInstanceVo.getProVerId(), proEleInstanceVo.getProEleId());
				
				// Search for subProcess
				if (proEleVo.getProEleProId() != null) {
					
					// Synchronous subprocesses are finalized when sync is true, asynchronous ones when async is true
					if ((proEleVo.getProEleProType().equals("S") && sync) || (proEleVo.getProEleProType().equals("A") && async)) {
					
						ProInstanceVo subProInstance = ProInstanceDAO.getInstance().getSyncProcess(dbConnection, envId, proInstId, proEleInstanceVo.getProEleInstId());
					
						if ((subProInstance != null) && (subProInstance.getProInstStatus().equals(IProcess.PROC_STATUS_RUNNING) || subProInstance.getProInstStatus().equals(IProcess.PROC_STATUS_SUSPENDED))) {
							subProInstance.setEnvId(envId);
							subProInstance.setProInstId(subProInstance.getProInstId());
							try {
								ProcessInstanceService.getInstance().runProInstance(dbConnection, auxConnection, subProInstance, getUserData());
							} catch (Exception e) {
								throw new BusClassException(e);
							}
						}
					}
				}
			}
		} catch (DAOException e) {
			throw new BusClassException(e);
		}
		
		finalizeProcess();
	}

	/**
	 * The instance id comes from the loaded record, falling back to the field when the record has
	 * none. Afterwards the instance record is reloaded so later getStatus calls reflect the
	 * change.
	 */
	public void suspend() throws BusClassException {
		
		checkNotReadonly();
		
		if (!completeVo.isNew()) {		
			try {
				ProSuspendService.getInstance().suspend(dbConnection, auxConnection, completeVo.getProcInstance().getEnvId(),
				completeVo.getProcInstance().getProInstId() != null ? completeVo.getProcInstance().getProInstId() : proInstId , getUserData());
				
				loadProcInstance();
				
			} catch (Exception e) {
				throw new BusClassException(e);
			}
		}
	}
	
	/**
	 * Same flow as suspend, through ProSuspendService.resume, including the reload afterwards.
	 */
	public void resume() throws BusClassException {
		
		checkNotReadonly();
		
		if (!completeVo.isNew()) {
			try {
				ProSuspendService.getInstance().resume(dbConnection, auxConnection, completeVo.getProcInstance().getEnvId(),
				completeVo.getProcInstance().getProInstId() != null ? completeVo.getProcInstance().getProInstId() : proInstId ,getUserData());
				
				loadProcInstance();
				
			} catch (Exception e) {
				throw new BusClassException(e);
			}
		}
	}

	/**
	 * Null for a new instance; otherwise the creating user's login is read from the instance
	 * record and resolved through the factory.
	 */
	public User getCreator() throws BusClassException {
		if (!completeVo.isNew()) {
			
			if(!completeVo.isInstanceLoaded()){
				loadProcInstance();
			}
			
			User user = BusClaObjFactory.getUser(dbConnection, auxConnection, completeVo.getProcInstance().getProInstCreateUser(), envId);
			return user;
		}
		
		return null;
	}

	/**
	 * Null when no definition is held; this method never loads one.
	 */
	public String getAction() {
		if (completeVo != null && completeVo.getProcess() != null) {
			return completeVo.getProcess().getProAction();
		}
		
		return null;
	}

	/**
	 * Falls back to NORMAL (2) when there is no value object, instance record or stored priority.
	 */
	public Integer getPriority(){
		if (completeVo != null && completeVo.getProcInstance() != null && completeVo.getProcInstance().getProPriority() != null){
			return completeVo.getProcInstance().getProPriority();
		}else{
			return PRO_PRIORITY_NORMAL;
		}
	}

	/**
	 * Stores the value in the instance's ProPriorityCmp field and flags completeVo for sync;
	 * unlike changeProcessPriority it does not compare the value with the four constants and
	 * leaves ProPriority alone.
	 */
	public void setPriority(int priority){
		if (completeVo != null && completeVo.getProcInstance() != null){
			completeVo.getProcInstance().setProPriorityCmp(priority);
			completeVo.setMustSync(true);
		}
	}

	/**
	 * Null for a new instance; otherwise the status string of the instance record, loaded on first
	 * use.
	 */
	public String getStatus() throws BusClassException {
		
		if (!completeVo.isNew()) {
			
			if(!completeVo.isInstanceLoaded()){
				loadProcInstance();
			}
			
			return completeVo.getProcInstance().getProInstStatus();
		}
		
		return null;
	}

	/**
	 * Searches in a fixed order and returns the first exact name match: definition forms at the
	 * current step, then forms queued by addForm at any step, then definition forms at any step,
	 * then the entity forms of the process version. Each hit is tagged with parent descriptor "P"
	 * and wrapped with this process as owner. When nothing matches, or completeVo is null, error
	 * 47 is raised with the name.
	 */
	public Form getForm(String name) throws BusClassException {
		
		if (completeVo != null) {
			
			// Search for process static forms
			if (completeVo.getProcessForms() != null) {
			
				Iterator<FormVo> formsIt = completeVo.getProcessForms().iterator();
			
				while (formsIt.hasNext()) {
					
					FormVo formVo = formsIt.next();
					
					if (formVo != null && formVo.getFrmName() != null && formVo.getFrmName().equals(name)) {
						if (formVo.getFrmStepId() != null && formVo.getFrmStepId().equals(completeVo.getCurrentStepId())){
							formVo.setParentBeanDesc("P");
							return new Form(formVo, null, this, getUserData());
						}
					}
				}
			}
			
			// Search for new form in the process
			if (completeVo.getFrmToAdd() != null) {
				Iterator<FormVo> formsIt = completeVo.getFrmToAdd().iterator();
			
				while (formsIt.hasNext()) {
					
					FormVo formVo = formsIt.next();
					
					if (formVo != null && formVo.getFrmName() != null && formVo.getFrmName().equals(name)) {
						formVo.setParentBeanDesc("P");
						return new Form(formVo, null, this, getUserData());
					}
				}
			}
			
			// Search for intances forms
			if (completeVo.getProcessForms() != null) {
			
				Iterator<FormVo> formsIt = completeVo.getProcessForms().iterator();
			
				while (formsIt.hasNext()) {
					FormVo formVo = formsIt.next();
					
					if (formVo != null && formVo.getFrmName() != null && formVo.getFrmName().equals(name)) {
						formVo.setParentBeanDesc("P");
						return new Form(formVo, null, this, getUserData());
					}
				}
			}
			
			// Search for entity forms
			try {
				// An instance without a version id uses the latest version of the process to fetch
				// entity forms.
				Integer proVerId = completeVo.getProcInstance().getProVerId();
				if (proVerId == null) {
						proVerId = ProcessDAO.getInstance().getLastProVersion(dbConnection, envId, completeVo.getProcInstance().getProId());
				}
				
				Collection<FormVo> entityForms = EntityFormService.getInstance().getCompleteFormsByEntity(completeVo.getEnvId(), completeVo.getProcInstance().getProId(), proVerId, "PRO");
					
				if (entityForms != null) {
					Iterator<FormVo> formsIt = entityForms.iterator();
					
					while (formsIt.hasNext()) {
						FormVo form = formsIt.next();
						
						if (form != null && form.getFrmName() != null &&  form.getFrmName().equals(name)) {
							form.setParentBeanDesc("P");
							return new Form(form, null, this, getUserData());
						}
					}
				}
			} catch (DAOException e) {
				throw new BusClassException(e);
			} catch (DogmaException e) {
				throw new BusClassException(e);
			}
		}
		
		//No se encontro ninguno
		ArrayList<Object> errorValues = new ArrayList<Object>();
		errorValues.add(name);
		throw new BusClassException(47, errorValues);
	}
	
	/**
	 * Like getForm(String) but every source must match the step as well, and the step-free pass
	 * over definition forms is left out; error 47 when nothing matches.
	 */
	public Form getForm(String frmName, int stepId) throws BusClassException {
		if (completeVo != null) {
			// Search for static forms in the process.
			if (completeVo.getProcessForms() != null) {
				Iterator<FormVo> formsIt = completeVo.getProcessForms().iterator();
				
				while (formsIt.hasNext()) {
					FormVo form = formsIt.next();
					
					if (form != null && form.getFrmName() != null && form.getFrmName().equals(frmName) && form.getFrmStepId() != null && form.getFrmStepId().intValue() == stepId) {
						form.setParentBeanDesc("P");
						return new Form(form, null, this, getUserData());
					}
				}
			}
			
			// Search for new form in the process.
			if (completeVo.getFrmToAdd() != null) {
				Iterator<FormVo> formsIt = completeVo.getFrmToAdd().iterator();
			
				while (formsIt.hasNext()) {
					FormVo form = formsIt.next();
					
					if (form != null && form.getFrmName() != null && form.getFrmName().equals(frmName) && form.getFrmStepId() != null && form.getFrmStepId().intValue() == stepId) {
						form.setParentBeanDesc("P");
						return new Form(form, null, this, getUserData());
					}
				}
			}
			
			// Search for entity forms.
			try {
				Integer proVerId = completeVo.getProcInstance().getProVerId();
				if (proVerId == null) {
						proVerId = ProcessDAO.getInstance().getLastProVersion(dbConnection, envId, completeVo.getProcInstance().getProId());	
				}
				
				Collection<FormVo> entityForms = EntityFormService.getInstance().getCompleteFormsByEntity(completeVo.getEnvId(), completeVo.getProcInstance().getProId(), proVerId, "PRO");
					
				if (entityForms != null) {
					Iterator<FormVo> formsIt = entityForms.iterator();
					
					while (formsIt.hasNext()) {
						FormVo form = formsIt.next();
						
						if (form != null && form.getFrmName() != null &&  form.getFrmName().equals(frmName) && form.getFrmStepId() != null && form.getFrmStepId().intValue() == stepId) {
							form.setParentBeanDesc("P");
							return new Form(form, null, this, getUserData());
						}
					}
				}
			} catch (DAOException e) {
				throw new BusClassException(e);
			} catch (DogmaException e) {
				throw new BusClassException(e);
			}
		}
		
		ArrayList<Object> errorValues = new ArrayList<Object>();
		errorValues.add(frmName);
		throw new BusClassException(47, errorValues);	
	}


	/**
	 * Concatenates definition forms, queued forms and entity forms without removing duplicates,
	 * tagging each with "P". Entity forms are fetched with the instance's version id as stored,
	 * without the latest-version lookup getForm uses. Error 62 when completeVo is null.
	 */
	public Collection<Form> getForms() throws BusClassException {
		if (completeVo != null) {
			
			ArrayList<Form> formCol = new ArrayList<Form>();
			
			// Search for process static forms
			if (completeVo.getProcessForms() != null) {
				
				Iterator<FormVo> formsIt = completeVo.getProcessForms().iterator();
				
				while (formsIt.hasNext()) {
					FormVo form = formsIt.next();	
					form.setParentBeanDesc("P");
					formCol.add(new Form(form, null, this, getUserData()));
				}
			}
			
			// Search for new forms in the process
			if (completeVo.getFrmToAdd() != null) {
				
				Iterator<FormVo> formsIt = completeVo.getFrmToAdd().iterator();
				
				while (formsIt.hasNext()) {
					FormVo form = formsIt.next();
					form.setParentBeanDesc("P");
					formCol.add(new Form(form, null, this, getUserData()));
				}
			}
			
			// Search for entity forms
			try {
				Collection<FormVo> entityForms = EntityFormService.getInstance().getCompleteFormsByEntity(completeVo.getEnvId(), completeVo.getProcInstance().getProId(), completeVo.getProcInstance().getProVerId(), "PRO");
					
				if (entityForms != null){
					Iterator<FormVo> formsIt = entityForms.iterator();
					
					while (formsIt.hasNext()){
						FormVo form = formsIt.next();
						form.setParentBeanDesc("P");
						formCol.add(new Form(form, null, this, getUserData()));
					}
				}
				
			} catch (DogmaException e) {
				throw new BusClassException(e);
			}
			
			return formCol;
		}
		
		throw new BusClassException(62);
	}

	/**
	 * Error 62 when no instance record is held; the record is not loaded here, and getEndDate
	 * behaves the same way.
	 */
	public Date getCreateDate() throws BusClassException {
		
		if (completeVo != null && completeVo.getProcInstance() != null) {
			return completeVo.getProcInstance().getProInstCreateDate();
		}
		
		throw new BusClassException(62);
	}

	public Date getEndDate() throws BusClassException {
		
		if (completeVo != null && completeVo.getProcInstance() != null) {
			return completeVo.getProcInstance().getProInstEndDate();
		}
		
		throw new BusClassException(62);
	}

	/**
	 * Creates the entity through the factory on first use and caches it on completeVo, then fills
	 * in its instance record and entity definition from the DAOs. The instance record is fetched
	 * only when missing, while the definition is fetched on every call. The entity takes the
	 * process's read-only flag before being wrapped with entityIdentifier. Error 62 when there is
	 * no value object or no entity could be created.
	 */
	public Entity getEntity() throws BusClassException {
		if (completeVo != null) {
			
			if (completeVo.getCompEntity() == null) {
				completeVo.setCompEntity(BusClaObjFactory.createEntity(dbConnection, envId, completeVo));
			}
			
			if (completeVo.getCompEntity() != null) {
			
				if (completeVo.getCompEntity().getEntInstanceVo() == null) {
					try {
						BusEntInstanceVo instanceVo = BusEntInstanceDAO.getInstance().getBusEntById(dbConnection, envId, completeVo.getCompEntity().getBusEntInstId());
						completeVo.getCompEntity().setEntInstanceVo(instanceVo);
					} catch (DAOException e) {
						throw new BusClassException(e);
					}
				}
			
				if (completeVo.getCompEntity().getEntInstanceVo() != null) {
					try {
						completeVo.getCompEntity().setEntityVo(BusEntityDAO.getInstance().getBusEntityVo(dbConnection, envId, completeVo.getCompEntity().getEntInstanceVo().getBusEntId()));
					} catch (DAOException e) {
						throw new BusClassException(e);
					}
				}
				
				completeVo.getCompEntity().setReadonly(completeVo.isReadonly());
				return BusClaObjFactory.getEntity(dbConnection, auxConnection, completeVo.getCompEntity(), entityIdentifier, getUserData());
			}
		}
		
		throw new BusClassException(62);
	}

	/**
	 * Saves pending changes as the internal user "busClass". The entity is created first so the
	 * value object carries it into executeOnConnections. Work happens only when the instance
	 * record is loaded: a new instance gets its identifier parts copied, its pending documents
	 * merged and is executed, while a stored one is synced. The sync flag is then cleared, and a
	 * newly assigned instance id is copied into proInstId. DAO and platform errors become code 0.
	 */
	public void persist() throws BusClassException {
		
		checkNotReadonly();
		
		try {
			
			UserData udt = new UserData();
			udt.setUserId("busClass");
			
			//llama a getEntity para inicializar la variable local en CompleteProcessVo. Se necesita para el executeOnConnections. 
			if (completeVo.getCompEntity() == null) {
				getEntity();
			}
			
			if (completeVo != null && completeVo.isInstanceLoaded()) {
			
				// If is the first time then run the process
				if (completeVo.isNew()) {
					// Caller identifier parts are copied only where the process definition allows:
					// prefix and postfix when their setting is "W", number unless its setting is
					// "A". Example: settings W, A, W copy prefix and postfix and keep the
					// generated number.
					if (identifier != null) {
						if ("W".equals(completeVo.getProcess().getProIdePre())) {
							completeVo.getProcInstance().setProInstNamePre(identifier.getPrefix());
						}
						
						if (!"A".equals(completeVo.getProcess().getProIdeNum())) {
							completeVo.getProcInstance().setProInstNameNum(identifier.getNumber());
						}
						
						if ("W".equals(completeVo.getProcess().getProIdePos())) {
							completeVo.getProcInstance().setProInstNamePos(identifier.getPostfix());
						}
					}
					
					// Same rules for the entity instance, read from the entity definition's
					// settings.
					if (entityIdentifier != null && completeVo.getCompEntity() != null) {
						if ("W".equals(completeVo.getCompEntity().getEntityVo().getBusEntIdePre())) {
							completeVo.getCompEntity().getEntInstanceVo().setBusEntInstNamePre(entityIdentifier.getPrefix());
						}
						
						if (!"A".equals(completeVo.getCompEntity().getEntityVo().getBusEntIdeNum())) {
							completeVo.getCompEntity().getEntInstanceVo().setBusEntInstNameNum(entityIdentifier.getNumber());
						}
						
						if ("W".equals(completeVo.getCompEntity().getEntityVo().getBusEntIdePos())) {
							completeVo.getCompEntity().getEntInstanceVo().setBusEntInstNamePos(entityIdentifier.getPostfix());
						}
					}
					
					// Folds documents queued while the instance did not exist into the main
					// document list before execution.
					mergeDocuments();
					
					ProcessExecutionService.getInstance().executeOnConnections(dbConnection, auxConnection, envId, completeVo, completeVo.getCompEntity(), null, udt);
				} else {
					ProcessInstanceService.getInstance().syncProcess(dbConnection, auxConnection, completeVo, null, udt);
				}
			
				completeVo.setMustSync(false);
			}
			
			// A new instance's id is only known after execution, so it is copied here for later
			// DAO lookups keyed on the field.
			if (proInstId == null) {
				proInstId = completeVo.getProInstId();
			}
		} catch (DAOException e) {
			throw new BusClassException(0, e);
		} catch (DogmaException e) {
			throw new BusClassException(0, e);
		}
	}
	
	/**
	 * Rebuilds the document list as the current documents followed by each pending document not
	 * equal to one already collected, then replaces completeVo's list with it. Example: documents
	 * [A, B] and pending [B, C] become [A, B, C].
	 */
	private void mergeDocuments() {
		Collection<DocumentVo> allDocumentsIntoProcess = new ArrayList<DocumentVo>();
		if (CollectionUtil.notEmpty(completeVo.getDocuments())) {
			allDocumentsIntoProcess.addAll(completeVo.getDocuments());
		}
		if (CollectionUtil.notEmpty(completeVo.getPendingDocuments())) {
			//si exite al menos un documento, itero para verificar que se pueden agregar
			if (CollectionUtil.notEmpty(allDocumentsIntoProcess)) {
				boolean canAdd;
				for (DocumentVo document : completeVo.getPendingDocuments()) {
					canAdd = true;
					for (DocumentVo bem : allDocumentsIntoProcess) {
						if (document.equals(bem)) {
							canAdd = false;
						}
					}
					if (canAdd) {
						allDocumentsIntoProcess.add(document);
					}
				}
			}
			else {
				allDocumentsIntoProcess.addAll(completeVo.getPendingDocuments());
			}
		}
		completeVo.setDocuments(allDocumentsIntoProcess);
	}

	/**
	 * Same flow as persist() but acting as the given user, resolved through the factory for its
	 * login. Here the entity identifier's prefix, number and postfix are all copied without
	 * consulting the entity definition's settings.
	 */
	public void persist(String login) throws BusClassException {
		checkNotReadonly();
		
		try {
			User user = BusClaObjFactory.getUser(dbConnection, auxConnection, login, envId);
			UserData udt = new UserData();
			udt.setUserId(user.getLogin());
			
			user.getName();
			
			//llama a getEntity para inicializar la variable local en CompleteProcessVo. Se necesita para el executeOnConnections. 
			if (completeVo.getCompEntity() == null) {
				getEntity();
			}
			
			if (completeVo != null && completeVo.isInstanceLoaded()) {
			
				// If is the first time then run the process
				if (completeVo.isNew()) {
					
					if (identifier != null) {
						if ("W".equals(completeVo.getProcess().getProIdePre())) {
							completeVo.getProcInstance().setProInstNamePre(identifier.getPrefix());
						}
						
						if (!"A".equals(completeVo.getProcess().getProIdeNum())) {
							completeVo.getProcInstance().setProInstNameNum(identifier.getNumber());
						}
						
						if ("W".equals(completeVo.getProcess().getProIdePos())) {
							completeVo.getProcInstance().setProInstNamePos(identifier.getPostfix());
						}
					}
					
					if (entityIdentifier != null) {
						completeVo.getCompEntity().getEntInstanceVo().setBusEntInstNamePre(entityIdentifier.getPrefix());
						completeVo.getCompEntity().getEntInstanceVo().setBusEntInstNameNum(entityIdentifier.getNumber());
						completeVo.getCompEntity().getEntInstanceVo().setBusEntInstNamePos(entityIdentifier.getPostfix());
					}
					
					mergeDocuments();
					
					ProcessExecutionService.getInstance().executeOnConnections(dbConnection, auxConnection, envId, completeVo, completeVo.getCompEntity(), null, udt);
				} else {
					ProcessInstanceService.getInstance().syncProcess(dbConnection, auxConnection, completeVo, null, udt);
				}
			}
			
			if (proInstId == null) {
				proInstId = completeVo.getProInstId();
			}
		} catch (DAOException e) {
			throw new BusClassException(0, e);
		} catch (DogmaException e) {
			throw new BusClassException(0, e);
		}
	}

	/**
	 * Delegates to completeVo.refreshAttributes; does nothing when there is no value object.
	 */
	public void refresh() {
		
		if (completeVo != null) {
			completeVo.refreshAttributes();
		}
	}

	/**
	 * Builds a LIKE-style pattern from the upper-cased name and strategy, finds matching scheduler
	 * names, and keeps only schedulers that have at least one free date for the task in the
	 * window. Example: "room" with strategy 2 becomes "ROOM%"; strategy 1 or any unknown value
	 * gives "%ROOM%". A null name fails on toUpperCase.
	 */
	public Collection<TaskScheduler> getAvailableTaskSchedulers(String schName, int nameStrategy, Date minDate, Date maxDate, Integer minHour, Integer maxHour, String tskName) throws BusClassException {
		Collection<TaskScheduler> resp = new ArrayList<TaskScheduler>();
		try {
			schName = schName.toUpperCase();
			String likedName = "";
			switch(nameStrategy) {
				case 0: //"=";
					likedName = schName;
		    		break;
		    	case 1: //"Contains";
		    		likedName = "%" + schName + "%";
		    		break;
		    	case 2: //"Starts with "
		    		likedName = schName + "%";
		    		break;
		    	case 3: //"Ends with";
		    		likedName = "%" + schName;
		    		break;
		    	default:
		    		likedName = "%" + schName + "%";
		    		break;
		    }
			Collection<String> schIdsAux = ApiFacade.getInstance().getTaskSchedulersNameByExpression(dbConnection, envId, likedName);
			if (CollectionUtil.notEmpty(schIdsAux)) {
				for (String id : schIdsAux) {
					Collection<TaskSchedulerDate> tmdVosFree = getTaskSchedulerFreeDates(tskName, id, minDate, maxDate, minHour, maxHour);
					if (CollectionUtil.notEmpty(tmdVosFree)) {
						TaskSchedulerVo taskSchVo = ApiFacade.getInstance().getTaskSchedulerVoByName(dbConnection, getEnvId(), id);
						if (taskSchVo != null) {
							TaskScheduler sch = BusClaObjFactory.getTaskScheduler(dbConnection, taskSchVo);
							resp.add(sch);
						}
					}
				}
			}
		}
		catch (DogmaException e) {
			throw new BusClassException(e);
		}
		
		return resp;
	}

	/**
	 * Asks ApiFacade for free slots of the scheduler for this process name, id, version and
	 * instance number, then wraps them with completeVo through the factory.
	 */
	public Collection<TaskSchedulerDate> getTaskSchedulerFreeDates(String tskName, String tskSchName, Date minDate, Date maxDate, Integer minHour, Integer maxHour) throws BusClassException {
		try {
			Collection<TaskSchedulerDateVo> tskSchDateVos = ApiFacade.getInstance().getTaskSchedulerFreeDates(dbConnection, tskSchName, minDate, maxDate, minHour, maxHour, envId, getProcessName(), getProcessId(), getProVerId(), completeVo.getProcInstance().getProInstNameNum(), tskName);
			return BusClaObjFactory.getTaskSchedulerFreeDates(tskSchDateVos, completeVo);
		}
		catch (DogmaException e) { throw new BusClassException(e); }
	}

	/**
	 * Same query shape for dates already assigned; the results pass through the same factory
	 * wrapper as free dates.
	 */
	public Collection<TaskSchedulerDate> getTaskSchedulerAssignedDates(String tskName, String tskSchName, Date minDate, Date maxDate, Integer minHour, Integer maxHour) throws BusClassException {
		try {
			Collection<TaskSchedulerDateVo> tskSchDateVos = ApiFacade.getInstance().getTaskSchedulerAssignedDates(dbConnection, tskSchName, minDate, maxDate, minHour, maxHour, envId, getProcessName(), getProcessId(), getProVerId(), completeVo.getProcInstance().getProInstNameNum(), tskName);
			return BusClaObjFactory.getTaskSchedulerFreeDates(tskSchDateVos, completeVo);
		}
		catch (DogmaException e) { throw new BusClassException(e); }
	}

	/**
	 * Null when the service finds no free slot in the window.
	 */
	public TaskSchedulerDate getNextTaskSchedulerFreeDate(String tskName, String tskSchName, Date minDate, Date maxDate, Integer minHour, Integer maxHour) throws BusClassException {
		try {
			TaskSchedulerDateVo tskSchDateVo = ApiFacade.getInstance().getNextTaskSchedulerFreeDate(dbConnection, tskName, envId, tskSchName, minDate, maxDate, minHour, maxHour, getProcessName(), getProcessId(), getProVerId(), completeVo.getProcInstance().getProInstNameNum());
			if (tskSchDateVo == null) { return null; }
			else { return BusClaObjFactory.getTaskSchedulerFreeDate(tskSchDateVo, completeVo); }
		}
		catch (DogmaException e) { throw new BusClassException(e); }
	}

	/**
	 * Null when the instance has no number yet. Otherwise an unsaved reservation in
	 * pendingTskSchDates with this instance's number wins over the stored date; its start hour is
	 * HHMM coded, so 1430 on the reserved day yields 14:30. With no matching pending reservation,
	 * ApiFacade supplies the stored date.
	 */
	public Date getTaskSchedulerDate(String tskName, String tskSchName) throws BusClassException {
		try {
			if (completeVo.getProcInstance().getProInstNameNum() == null) { return null; }
			Date ret;
			if (getPendingTskSchDates() != null) {
				for (TaskSchedulerDate tmd : getPendingTskSchDates()) {
					if (tmd.getProNumber().intValue() == completeVo.getProcInstance().getProInstNameNum().intValue()) {
						GregorianCalendar gc = new GregorianCalendar();
						gc.setTime(tmd.getSchedDate());
						gc.set(java.util.Calendar.HOUR_OF_DAY, tmd.getStartHour() / 100);
						gc.set(java.util.Calendar.MINUTE, tmd.getStartHour() % 100);
						ret = gc.getTime();
						return ret;
					}
				}
				ret = ApiFacade.getInstance().getTaskSchedulerDate(dbConnection, envId, getProcessName(), getProcessId(), getProVerId(), completeVo.getProcInstance().getProInstNameNum(), tskName, tskSchName);
			}
			else {
				ret = ApiFacade.getInstance().getTaskSchedulerDate(dbConnection, envId, getProcessName(), getProcessId(), getProVerId(), completeVo.getProcInstance().getProInstNameNum(), tskName, tskSchName);
			}
			return ret;
		}
		catch (DogmaException e) { throw new BusClassException(e); }
	}

	/**
	 * Returns false without calling the service when the instance has no number yet; otherwise the
	 * service's answer.
	 */
	public boolean removeTaskSchedulerDate(String tskName, String tskSchName) throws BusClassException {
		try {
			if (completeVo.getProcInstance().getProInstNameNum() == null) { return false; }
			boolean ret = ApiFacade.getInstance().removeTaskSchedulerDate(dbConnection, envId, getProcessName(), getProcessId(), getProVerId(), completeVo.getProcInstance().getProInstNameNum(), tskName, tskSchName, true, getUserData());
			return ret;
		}
		catch (DogmaException e) { throw new BusClassException(e); }
	}

	/**
	 * Reserves the slot that starts exactly at date for this instance. Past dates return false.
	 * Free slots are searched from date to one day later, between its hour and the next hour, both
	 * HHMM coded; 09:05 gives 905 to 1005. When none are found, a date on a day with no weekly
	 * setting is tried instead. The first slot on the same day of month with the same hour and
	 * minute is reserved; otherwise false.
	 */
	public boolean setTaskSchedulerDate(String tskName, String tskSchName, Date date) throws BusClassException {
		try {
			if (date.before(new Date())) { return false; }
			
			Date tmpDate = DateUtil.addDay(date, 1); 
			int startHour = toHourCode(date.getHours() + ":" + date.getMinutes());
			int endHour = toHourCode(date.getHours() + 1 + ":" + date.getMinutes());
			
			Collection<TaskSchedulerDateVo> downCastCollAux = ApiFacade.getInstance().getTaskSchedulerFreeDates(dbConnection, tskSchName, date, tmpDate, startHour, endHour, envId, getProcessName(), getProcessId(), getProVerId(), completeVo.getProcInstance().getProInstNameNum(), tskName);
			if (downCastCollAux == null || downCastCollAux.size() == 0) {
				//Buscar entre las fechas con agenda que no tiene configurado en la semana.
				TaskSchedulerDateVo tmpTaskSchDateVo = ApiFacade.getInstance().checkCanSetNoConfWeekDate(dbConnection, tskSchName, getProcessName(), completeVo.getProcInstance().getProInstNameNum(), tskName, envId, getProcessId(), getProVerId(), date);
				if (tmpTaskSchDateVo == null) {
					return false;
				}
				else {
					if (downCastCollAux == null) {
						downCastCollAux = new ArrayList<TaskSchedulerDateVo>();
					}
					downCastCollAux.add(tmpTaskSchDateVo);
				}
			}
			
			Collection<TaskSchedulerDate> tmdAux = BusClaObjFactory.getTaskSchedulerFreeDates(downCastCollAux, completeVo);
			String sArrayHoursAux[] = null;
			int tmpHour;
			int tmpMinute;
			for (TaskSchedulerDate tsd : tmdAux) {
				// Each slot's start code is turned back into hour and minute, so 905 becomes
				// "09:05" and then 9 and 5.
				sArrayHoursAux = formatHour(tsd.getStartHour()).split(":");
				if (sArrayHoursAux.length < 2) {
					continue;
				}
				tmpHour = Integer.valueOf(sArrayHoursAux[0]);
				tmpMinute = Integer.valueOf(sArrayHoursAux[1]);
				if (tsd.getSchedDate().getDate() == date.getDate() && 
					tmpHour == date.getHours() &&
					tmpMinute == date.getMinutes()) {
					tsd.makeReservation(true);
					return true;
				}
			}
			
			return false;
		}
		catch (DogmaException e) { throw new BusClassException(e); }
	}
	
	/**
	 * Creates a one-off reservation for the named task at the given moment and reserves it at
	 * once. The start is HHMM coded, so 07:45 becomes 745. An instance with no number yet raises
	 * an error and an unknown task name returns false; the scheduler id is fixed at 1.
	 */
	public boolean setTaskWakeUpDate(String tskName, Date date) throws BusClassException {
		try {
			TaskSchedulerDate tskSchDate = new TaskSchedulerDate(getUserData());
			tskSchDate.setConn(dbConnection);
			tskSchDate.setEnvId(envId);
			tskSchDate.setNumbers(1);
			tskSchDate.setProName(getProcessName());
			if (completeVo.getProcInstance().getProInstNameNum() == null) {
				throw new BusClassException("Is not possible to put a task to sleep from the first task of a process.");
			}
			tskSchDate.setProNumber(completeVo.getProcInstance().getProInstNameNum());
			tskSchDate.setSchedDate(date);
			GregorianCalendar gc = new GregorianCalendar();
			gc.setTime(date);
			Integer hr = gc.get(java.util.Calendar.HOUR_OF_DAY);
			Integer mn = gc.get(java.util.Calendar.MINUTE);
			int startHour = hr * 100 + mn;
			tskSchDate.setStartHour(startHour);
			TaskVo tskVo = DesignFacade.getInstance().getTaskVoByTskName(dbConnection, envId, tskName);
			if (tskVo == null) {
				return false;
			}
			tskSchDate.setTskId(tskVo.getTskId());
			tskSchDate.setTskName(tskVo.getTskName());
			tskSchDate.setTskSchId(1);
			
			tskSchDate.setCompProcessVo(completeVo);
			
			tskSchDate.makeReservation(true);
			return true;
		}
		catch (DogmaException e) { throw new BusClassException(e); }
	}
	
	/**
	 * Turns "H:M" into H*100+M; minutes need no padding, so "9:5" gives 905.
	 */
	private int toHourCode(String hour) {
		String sHour[] = hour.split(":");
		return (Integer.valueOf(sHour[0]) * 100 + Integer.valueOf(sHour[1]));
	}
	
	/**
	 * Inverse of toHourCode: splits an HHMM code into hour and minute and zero-pads each by adding
	 * 100 and dropping the first digit, so 905 becomes "09:05" and 30 becomes "00:30".
	 */
	private String formatHour(int hr) {
		int bh = 0;
		if (hr < 60) {
			bh = 0;
		}
		else {
			bh = hr / 100;
		}
		int bm = hr % 100;
		
		String h = String.valueOf(100 + bh).substring(1, 3);
		String m = String.valueOf(100 + bm).substring(1, 3);
		return (h + ":" + m);
	}

	/**
	 * A new instance gets an empty map. For a stored one the existing map object is cleared and
	 * refilled rather than replaced, so holders of it see the fresh values; they come from the
	 * current query or, when attributesDate is set, from the date-based one. DAO errors become
	 * code 0.
	 */
	private void loadAttributes() throws BusClassException {
		try {
			if (completeVo.isNew()) {
				completeVo.setAttributes(new HashMap<Integer,FrmFldValueVo>());
			} else {
				
				if(!completeVo.isInstanceLoaded()){
					loadProcInstance();
				}
				
				HashMap<Integer,FrmFldValueVo> attributes = null;
			
				attributes = completeVo.getAttributes();
			
				if (attributes == null) {
					attributes = new HashMap<Integer,FrmFldValueVo>();
				}
			
				attributes.clear();
				HashMap<Integer,FrmFldValueVo> attributesLoaded = null;
				
				if (attributesDate == null) {
					attributesLoaded = ProInstAttributeDAO.getInstance().getAttributesValues(dbConnection, envId, proInstId);
				} else {
					attributesLoaded = ProInstAttributeDAO.getInstance().getAttributeValuesByDate(dbConnection, envId, proInstId, attributesDate);
				}
				
				attributes.putAll(attributesLoaded);
				
				completeVo.setAttributes(attributes);
			}
			
		} catch (DAOException e) {
			throw new BusClassException(0, e);
		}
	}

	/**
	 * Forces a fresh read even when attributes were already loaded, unlike the lazy load in
	 * getAttribute.
	 */
	public void reloadAttributes() throws BusClassException {
		loadAttributes();
	}

	/**
	 * Replaces the instance record on completeVo with the stored one keyed by the proInstId field;
	 * suspend and resume rely on it to refresh the status.
	 */
	private void loadProcInstance() throws BusClassException {
		try {			
			completeVo.setProcInstance(ProInstanceDAO.getInstance().getProInstanceVo(dbConnection, envId, proInstId));
		} catch (DAOException e) {
			throw new BusClassException(0, e);
		}
	}

	/**
	 * Trims the name, loads attributes on first use and resolves the attribute through the factory
	 * in the user's language, or the default language when the user has none. A null name fails on
	 * trim.
	 */
	public Attribute getAttribute(String name) throws BusClassException {
		String trimName = name.trim();
		
		if (!completeVo.isAttributesLoaded()) {
			loadAttributes();
		}
		
		Integer langId = getUserData().getLangId();
		
		if(langId == null) {
			langId = com.talvalor.Parameters.DEFAULT_LANG;
		}
		
		return BusClaObjFactory.getProAttribute(dbConnection, trimName, completeVo, null, langId);
	}

	/**
	 * Same as getAttribute(String) but passes the role flag through to the factory instead of
	 * null.
	 */
	public Attribute getAttribute(String name, boolean isRole) throws BusClassException {
		String trimName = name.trim();
		
		if (!completeVo.isAttributesLoaded()) {
			loadAttributes();
		}
		
		Integer langId = getUserData().getLangId();
		
		if(langId == null) {
			langId = com.talvalor.Parameters.DEFAULT_LANG;
		}
		
		return BusClaObjFactory.getProAttribute(dbConnection, trimName, completeVo, isRole, langId);
	}
	
	public Attribute getAttribute(Integer index) throws BusClassException {
		ArrayList<Object> errorValues = new ArrayList<Object>();
		errorValues.add(index.toString());
		throw new BusClassException(42, errorValues);
	}

	/**
	 * Names come from the loaded map's values, in HashMap iteration order, which is unspecified.
	 */
	public Collection<String> getAttributeNames() throws BusClassException {
						
		if (!completeVo.isAttributesLoaded()) {
			loadAttributes();
		}
		
		Collection<FrmFldValueVo> attValueCol = completeVo.getAttributes().values();
		Collection<String> attNameCol = new ArrayList<String>();
		
		if (attValueCol != null) {
			FrmFldValueVo frmFldValueVo = null;
			Iterator<FrmFldValueVo> attIt = attValueCol.iterator();
			while (attIt.hasNext()) {
				frmFldValueVo = attIt.next();
				attNameCol.add(frmFldValueVo.getAttName());
			}
		}
		
		return attNameCol;
	}

	/**
	 * Returns a separate Process built on a fresh value object that holds this one's env id,
	 * definition and instance record, so attributes and pending edits are not shared. Its
	 * attributesDate makes its first attribute read use the date-based query.
	 */
	public Process getProVersionByDate(Date date) throws BusClassException {
				
		CompleteProcessVo tmpCompletProcessVo = new CompleteProcessVo();
		tmpCompletProcessVo.setEnvId(completeVo.getEnvId());
		tmpCompletProcessVo.setProcess(completeVo.getProcess());
		tmpCompletProcessVo.setProcInstance(completeVo.getProcInstance());
			
		Process process = new Process(dbConnection, auxConnection, tmpCompletProcessVo, null, null, getUserData());
		process.attributesDate = date;
		
		return process;
	}

	/**
	 * Error 35 when the instance has no id yet. Lists running elements that are tasks, passing the
	 * process's read-only flag and task attributes to each Task.
	 */
	public Collection<Task> getAvailableTasks() throws BusClassException {
		try {
			if (proInstId == null) {
				throw new BusClassException(35);
			}
			
			Collection<ExtProEleInstanceVo> tasksVo = ExtProEleInstanceDAO.getInstance().getRunningElementsOnlyTasks(dbConnection, envId, proInstId);
			Collection<Task> tasks = new ArrayList<Task>();
			
			if (CollectionUtil.notEmpty(tasksVo)) {
				for (ExtProEleInstanceVo extprocinstVo : tasksVo) {
					extprocinstVo.setReadonly(completeVo.isReadonly());
					tasks.add(BusClaObjFactory.getTask(dbConnection, auxConnection, extprocinstVo, completeVo.getTskAttributes()));
				}
			}
					
			return tasks;
		} catch (DAOException e) {
			throw new BusClassException(0, e);
		}
	}

	/**
	 * A stored instance gets the mapping written at once through synchronizeRoles. For a new one
	 * the role (error 54) and pool (error 53) are checked and the pair is queued as a RolMap on
	 * completeVo's unset roles.
	 */
	public void setRol(String roleName, String pool) throws BusClassException {
		
		if (!isNew()) {
			synchronizeRoles(roleName, pool, null);
			completeVo.setMustSync(true);
		} else {
		
			try {
				if (RoleDAO.getInstance().getRoleIdByName(dbConnection, envId, roleName) == null) {
					
					ArrayList<Object> errorValues = new ArrayList<Object>();
					errorValues.add(roleName);
					throw new BusClassException(54, errorValues); 	
				}
			
				if (PoolDAO.getInstance().getPoolVo(dbConnection, pool, null) == null) {
					
					ArrayList<Object> errorValues = new ArrayList<Object>();
					errorValues.add(pool);
					throw new BusClassException(53, errorValues);
				}
			
				RolMap rolMap = new RolMap();
				rolMap.setPoolName(pool);
				rolMap.setRolName(roleName);
			
				if (completeVo.getUnSettedRoles() == null) {
					completeVo.setUnSettedRoles(new ArrayList<RolMap>());
				}
			
				completeVo.getUnSettedRoles().add(rolMap);
			} catch (DAOException e) {
				throw new BusClassException(0, e);
			}
		}
	}
	
	/**
	 * Indexed variant; for a new instance the mapping is queued with its index as given, without
	 * the existence checks of the two-argument form.
	 */
	public void setRol(String roleName, String pool, Integer rolIndex) throws BusClassException{
		if (!isNew()){
			synchronizeRoles(roleName, pool, rolIndex);
			completeVo.setMustSync(true);
		} else {
			RolMap rolMap = new RolMap();
			rolMap.setPoolName(pool);
			rolMap.setRolName(roleName);
			rolMap.setRolIndex(rolIndex);
			
			if (completeVo.getUnSettedRoles() == null) {
				completeVo.setUnSettedRoles(new ArrayList<RolMap>());
			}
		
			completeVo.getUnSettedRoles().add(rolMap);
		}
	}

	/**
	 * Uses role index 0.
	 */
	public String getRolePool(String roleName) throws BusClassException {
		return getRolePool(roleName, 0);
	}
	
	/**
	 * Null when the role name is unknown or no mapping exists for this instance, role and index;
	 * otherwise the mapped pool's name.
	 */
	public String getRolePool(String roleName, int rolIndex) throws BusClassException{
		try {
			Integer roleId = RoleDAO.getInstance().getRoleIdByName(dbConnection, envId, roleName);
			
			if(roleId == null){
				return null;
			}
			
			RolMappingVo rolVo = RolMappingDAO.getInstance().getRolMappingVo(dbConnection, envId, proInstId, roleId, rolIndex);
			RolMappingVo rolMappingVo;
			PoolVo poolVo;
		
			if ((rolMappingVo = rolVo) == null) {
				return null;
			}
		
			poolVo = PoolDAO.getInstance().getPoolVo(dbConnection, rolMappingVo.getPoolId());
		
			return poolVo.getPoolName();
		} catch (DAOException e) {
			
			throw new BusClassException(e);
		}
	}

	/**
	 * Writes one role-to-pool mapping for this instance directly through RolMappingDAO, recorded
	 * under the current user's id. Missing names raise error 73 when both are unknown, 53 for the
	 * pool alone and 54 for the role alone, listing the missing names in that order.
	 */
	private void synchronizeRoles(String trimmedRoleName, String trimmedPool, Integer rolIndex) throws BusClassException {
		
		try {
			PoolVo poolVo = PoolDAO.getInstance().getPoolVo(dbConnection, trimmedPool, null);
			RoleVo roleVo = RoleDAO.getInstance().getRoleVo(dbConnection, completeVo.getEnvId(), trimmedRoleName);
		
			if ((poolVo == null) || (roleVo == null)) {
				ArrayList<Object> errorValues = new ArrayList<Object>();
				
				Integer errCod = null;
				if ((poolVo == null) && (roleVo == null)) {
					errorValues.add(trimmedPool);
					errorValues.add(trimmedRoleName);
					errCod = 73;
				} else if (poolVo == null) {
					errorValues.add(trimmedPool);
					errCod = 53;
				} else if (roleVo == null) {
					errorValues.add(trimmedRoleName);
					errCod = 54;
				}
								
				throw new BusClassException(errCod.intValue(), errorValues);
			}
		
			RolMappingVo rolMappingVo = new RolMappingVo();
			rolMappingVo.setEnvId(completeVo.getEnvId());
			rolMappingVo.setProInstId(completeVo.getProInstId());
			rolMappingVo.setRoleId(roleVo.getRolId());
			rolMappingVo.setPoolId(poolVo.getPoolId());
			rolMappingVo.setRolIndex(rolIndex);
			rolMappingVo.setEntitySyncType(2);
		
			RolMappingDAO.getInstance().synchronizeDB(dbConnection, rolMappingVo, getUserData().getUserId());
		
			completeVo.setMustSync(true);
		} catch (DAOException e) {
				
			throw new BusClassException(0, e);
		}
	}

	/**
	 * Comments are read from the DAO once and cached on completeVo; later calls reuse that list
	 * and only wrap each entry again.
	 */
	public Collection<ProcessComment> getProcessComments() throws BusClassException {
		try{			
			
			if (!completeVo.isCommentsLoaded()) {
				Collection<ProInstCommentVo> comments = ProInstCommentDAO.getInstance().getProComments(dbConnection, envId, proInstId);			
				completeVo.setComments(comments);
			}
			
			Collection<ProInstCommentVo> commentsVo = completeVo.getComments();
			Collection<ProcessComment> commentsBean = new ArrayList<ProcessComment>();
		
			if (commentsVo != null) {
				Iterator<ProInstCommentVo> commentVoIt = commentsVo.iterator();
				while (commentVoIt.hasNext()) {
					ProInstCommentVo comment = commentVoIt.next();
					commentsBean.add(BusClaObjFactory.createProcessComment(dbConnection, auxConnection, comment));
				}
			}
			
			return commentsBean;
		} catch (DAOException e) {
			
			throw new BusClassException(0, e);
		}	
	}
	
	/**
	 * The overloads default to the internal user "busClass" and an unset flag.
	 */
	public void addComment(String comment, Task task) throws BusClassException {
		addComment(comment, task, false);
	}
	
	public void addComment(String comment, Task task, boolean flag) throws BusClassException {				
		addComment(comment, task, "busClass", flag);
	}
		
	public void addComment(String comment, Task task, String user) throws BusClassException {
		addComment(comment, task, user, false);
	}
	
	/**
	 * The user must exist (error 7). For a stored instance the task must belong to it, otherwise a
	 * labelled error names the task and process. Each built chunk is marked dirty and queued as a
	 * pending comment, and completeVo is flagged for sync.
	 */
	public void addComment(String comment, Task task, String userId, boolean flag) throws BusClassException {
		try{		
			if (UserDAO.getInstance().getUsersVo(dbConnection, userId, false) == null){
				throw new BusClassException(7);
			}
			
			Collection<ProInstCommentVo> commentsVo = buildComments(comment, task, flag, userId);
				
			if (!isNew() && !ProInstCommentDAO.getInstance().existTaskInProcess(dbConnection, envId, proInstId, task.getProEleId())) {
				ArrayList<Object> errorValues = new ArrayList<Object>();
				errorValues.add(task.getTaskName());
				errorValues.add(getProcessName());
				throw new BusClassException(LabelManager.getName("msgSubProcTskCommentNotValid"), errorValues);
			}
			
			// Add the new process comments to the pending comments.
			for (ProInstCommentVo commentVo : commentsVo) {
				completeVo.setMustSync(true);
				commentVo.setAjaxDirty(true);
			
				// The collection is not initialized
				if (completeVo.getComments() == null) {
					completeVo.setComments(new ArrayList<ProInstCommentVo>());
				}
				
				completeVo.addPendingComment(commentVo);
			}
		} catch (DAOException e) {
			throw new BusClassException(0, e);
		}
	}
	
	/**
	 * Comments up to 2000 characters become one entry; longer ones are cut into 2000-character
	 * chunks sharing one time-based group id, ordered 0, 1, 2 and so on. Example: 4500 characters
	 * gives ceil(2.25) = 3 chunks of 2000, 2000 and 500.
	 */
	private Collection<ProInstCommentVo> buildComments(String comment, Task task, boolean flag, String userId) {
		// Encapsulate the comment.
		Collection<ProInstCommentVo> commentsVo = new ArrayList<ProInstCommentVo>();
		
		if ((comment != null) && (comment.length() <= 2000)) {
		
			ProInstCommentVo commentVo = null;
		
			commentVo = new ProInstCommentVo();
			commentVo.setEnvId(envId);
			commentVo.setProInstId(proInstId);
			commentVo.setProEleInstId(task.getInternalTask().getProEleInstId());
			commentVo.setProInstComment(comment);
			if(flag){
				commentVo.setProInstCommFlag(1);
			}else{
				commentVo.setProInstCommFlag(0);
			}
			commentVo.setEntitySyncType(1);
			commentVo.setProInstCommGroupId("" + new Date().getTime());
			commentVo.setProInstCommGroupOrder(0);
			commentVo.setUserId(userId);
			commentsVo.add(commentVo);
		} else {
			
			// Maximum supported comment size is 2000
						
			int maxSize = 2000;
			
			if (comment.length() > maxSize ) {
				
				// Split the comment into multiple text.
				double commentToday = comment.length();
				double commentSplitted = maxSize;
				double division = (float) commentToday / (float) commentSplitted;
				double groups = Math.ceil(division);	
			
				String subString = null;
				String strRemain = comment;

				String groupId = "" + new Date().getTime();
				
				// Compose new comment into each group
				for (int i = 0; i < groups; i++) {
				
					// Each pass takes the next 2000 characters and keeps the rest; the final pass
					// takes whatever remains.
					if(strRemain.length() > maxSize){
						subString = strRemain.substring(0, maxSize);
						strRemain = strRemain.substring(maxSize, strRemain.length());
					}else{
						subString = strRemain;
					}

					
					ProInstCommentVo commentVo = new ProInstCommentVo();
					commentVo.setEnvId(envId);
					commentVo.setProInstId(proInstId);
					commentVo.setProEleInstId(task.getInternalTask().getProEleInstId());
					commentVo.setProInstComment(subString);
					if(flag){
						commentVo.setProInstCommFlag(1);
					}else{
						commentVo.setProInstCommFlag(0);
					}
					commentVo.setEntitySyncType(1);
					commentVo.setProInstCommGroupId(groupId);
					commentVo.setProInstCommGroupOrder(i);
					commentVo.setUserId(userId);
					commentsVo.add(commentVo);
				}
			}
		}
		return commentsVo;
	}
	
	/**
	 * Changes the date on the instance record, marks the record with sync type 3 and flags
	 * completeVo for sync; changeWarningDate follows the same steps.
	 */
	public void changeOverdueDate(Date date) {
		completeVo.getProcInstance().setProInstOverdueDate(date);
		completeVo.getProcInstance().setEntitySyncType(3);
		completeVo.setMustSync(true);
	}
	
	public Date getOverdueDate() {
		return completeVo.getProcInstance().getProInstOverdueDate();
	}
	
	public Date getWarningDate() {
		return completeVo.getProcInstance().getProInstWarnDate();
	}
	
	public void changeWarningDate(Date date) {
		completeVo.getProcInstance().setProInstWarnDate(date);
		completeVo.getProcInstance().setEntitySyncType(3);
		completeVo.setMustSync(true);
	}
	
	/**
	 * Resolves the instance recorded as the one to cancel into an identifier with its process
	 * name; null when none is recorded.
	 */
	public Identifier getProcessToCancelIdentifier() throws BusClassException {
		try {
			if (completeVo.getProcInstance().getProToCancel() != null) {
				ProInstanceVo procToCancel = ProInstanceDAO.getInstance().getProInstanceVo(dbConnection, envId, completeVo.getProcInstance().getProToCancel());
				String procToCancelName = ProcessDAO.getInstance().getProcessById(dbConnection, envId, procToCancel.getProId()).getProName();
			
				return new Identifier(procToCancel.getProInstNamePre(), procToCancel.getProInstNameNum(), procToCancel.getProInstNamePos(), procToCancelName);
			}
		}
		catch (DAOException e) {
			throw new BusClassException(0, e);
		}
		
		return null;
	}
	
	/**
	 * Builds the parent's identifier from its name parts only, without the process name and
	 * without the element-type check done by getFatherId.
	 */
	public Identifier getProcessParentIdentifier() throws BusClassException {
		try {
			if (completeVo.getProcInstance().getProInstIdFather() != null) {
				ProInstanceVo procToCancel = ProInstanceDAO.getInstance().getProInstanceVo(dbConnection, envId, completeVo.getProcInstance().getProInstIdFather());
			
				return new Identifier(procToCancel.getProInstNamePre(), procToCancel.getProInstNameNum(), procToCancel.getProInstNamePos());
			}
		}
		catch (DAOException e) {
			throw new BusClassException(0, e);
		}
		
		return null;
	}
	
	/**
	 * Values outside the four priority constants raise error 26; the value goes to ProPriority
	 * without flagging completeVo for sync.
	 */
	public void changeProcessPriority(int priority) throws BusClassException {
		
		if (priority == PRO_PRIORITY_LOW || priority == PRO_PRIORITY_NORMAL ||
			priority == PRO_PRIORITY_HIGH || priority == PRO_PRIORITY_URGENT) {
			completeVo.getProcInstance().setProPriority(priority);
		} else {
			throw new BusClassException(26);
		}
	}
	
	/**
	 * Gathers tasks of this instance and, recursively, of its subprocesses, then turns each one
	 * into a RollbackPoint carrying pool, element, dates, status, users, names and the owning
	 * instance id.
	 */
	public Collection<RollbackPoint> getTasksForRollback() throws BusClassException {
		Collection<RollbackPoint> rollbackPoints = new ArrayList<RollbackPoint>();
		Collection<MonitorTaskVo> tasks = collectRollbackTasks(proInstId, new ArrayList<MonitorTaskVo>());
		
		for (MonitorTaskVo task : tasks) {
			if (!task.isAlive()) { // Only tasks that are no longer alive can be rolled back
				RollbackPoint rollbackPoint = new RollbackPoint();
				rollbackPoint.setPoolName(task.getPoolName());
				rollbackPoint.setProEleId(task.getProEleId());
				rollbackPoint.setProEleInstDateEnd(task.getProEleInstDateEnd());
				rollbackPoint.setProEleInstDateReady(task.getProEleInstDateReady());
				rollbackPoint.setProEleInstId(task.getProEleInstId());
				rollbackPoint.setProEleInstStatus(task.getProEleInstStatus());
				rollbackPoint.setProEleInstUserAcquired(task.getProEleInstUserAcquired());
				rollbackPoint.setProName(task.getProName());
				rollbackPoint.setTskName(task.getTskName());
				rollbackPoint.setTskTitle(task.getTskTitle());
				rollbackPoint.setUsrCompleted(task.getUsrLogin());
				rollbackPoint.setProInstId(task.getProInstId());
				rollbackPoints.add(rollbackPoint);
			}
		}
		
		return rollbackPoints;
	}
	
	/**
	 * Allowed only while this instance is running, otherwise error 29; the rollback targets the
	 * point's own instance and element instance, which may belong to a subprocess.
	 */
	public void rollback(RollbackPoint rollbackPoint) throws BusClassException {
		try {
			if (IProcess.PROC_STATUS_RUNNING.equals(completeVo.getProcInstance().getProInstStatus())) {
				ProRollbackService.getInstance().rollback(dbConnection, auxConnection, envId, rollbackPoint.getProInstId(), rollbackPoint.getProEleInstId(), getUserData());
			} else { throw new BusClassException(29); }
		}
		catch (DogmaException e) {
			throw new BusClassException(e);
		}
	}
	
	/**
	 * Depth-first walk that appends into the shared tasksVo list. Entries without a pool name are
	 * subprocess nodes and their element instance id becomes the instance id for the next level;
	 * all other entries are collected.
	 */
	private Collection<MonitorTaskVo> collectRollbackTasks(Integer proInstId, Collection<MonitorTaskVo> tasksVo) throws BusClassException {
		try {
			Collection<MonitorTaskVo> tasksAPI = ProRollbackService.getInstance().getTasksForAPI(dbConnection, envId, proInstId, false);

			if (tasksAPI != null) {
				for (MonitorTaskVo monitorTaskVo : tasksAPI) {
					if (monitorTaskVo.getPoolName() == null) {
						tasksVo = collectRollbackTasks(monitorTaskVo.getProEleInstId(), tasksVo); // Is subprocess
					} else {
						tasksVo.add(monitorTaskVo);
					}
				}
			}
			
			return tasksVo;
		} catch (DogmaException e) {
			throw new BusClassException(e);
		}
	}
	
	/**
	 * Each child's process definition is looked up with the child's own env id to supply the
	 * process name.
	 */
	public Collection<Identifier> getSubProcessIdentifiers() throws BusClassException {
		try {
			Collection<ProInstanceVo> instances = ProInstanceDAO.getInstance().getSubProcess(dbConnection, envId, completeVo.getProInstId());
			Collection<Identifier> identifiers = new ArrayList<Identifier>();
		
			for (ProInstanceVo proInstanceVo : instances) {
				ProcessVo processVo = ProcessDAO.getInstance().getProcessById(dbConnection, proInstanceVo.getEnvId(), proInstanceVo.getProId());
				identifiers.add(new Identifier(proInstanceVo.getProInstNamePre(), proInstanceVo.getProInstNameNum(), proInstanceVo.getProInstNamePos(), processVo.getProName()));
			}
			return identifiers;
		}
		catch (DAOException e) {
			throw new BusClassException(0, e);
		}
	}

	public FormBean getFormBean() {
		return completeVo.getCurrentFormBean();
	}

	/**
	 * Wraps every stored role mapping of this instance; an empty list when the DAO returns null.
	 */
	public Collection<Role> getInstanceRoles() throws BusClassException {
		try {
			Collection<Role> roles = new ArrayList<Role>();

			// Get the instance mapping.
			Collection<RolMappingVo> rolesMapping = RolMappingDAO.getInstance().getProInstRolMapping(dbConnection, envId, proInstId);
			
			if (rolesMapping != null) {
				for (RolMappingVo rolMappingVo : rolesMapping) {
					roles.add(BusClaObjFactory.getRole(dbConnection, rolMappingVo));
				}
			}
			
			return roles;
		}
		catch (DAOException e) {
			throw new BusClassException(e);
		}
	}
	
	/**
	 * Loads the definition and caches it on completeVo when missing; getProcessId and getProVerId
	 * share the same lazy load.
	 */
	public String getProcessName() throws BusClassException {
		if (completeVo.getProcess() == null) {
			try {
				completeVo.setProcess(ProcessDAO.getInstance().getProcessById(dbConnection, envId, completeVo.getProcInstance().getProId()));
			} catch (DAOException e) { throw new BusClassException(e); }
		}
		
		return completeVo.getProcess().getProName();
	}
	/**
	 * The language comes from the thread's user data, not from this object's user data.
	 */
	public String getProcessTitle() throws BusClassException {
		UserData userData = ThreadData.getUserData();
		String langCode =userData.getLangCode();
		return getTitle(langCode);
	}
	
	Integer getProcessId() throws BusClassException {
		if (completeVo.getProcess() == null) {
			try {
				completeVo.setProcess(ProcessDAO.getInstance().getProcessById(dbConnection, envId, completeVo.getProcInstance().getProId()));
			} catch (DAOException e) { throw new BusClassException(e); }
		}
		
		return completeVo.getProcess().getProId();
	}
	/**
	 * The version comes from the cached definition, not from the instance record.
	 */
	public Integer getProVerId() throws BusClassException {
		if (completeVo.getProcess() == null) {
			try {
				completeVo.setProcess(ProcessDAO.getInstance().getProcessById(dbConnection, envId, completeVo.getProcInstance().getProId()));
			} catch (DAOException e) { throw new BusClassException(e); }
		}
		
		return completeVo.getProcess().getProVerId();
	}
	
	/**
	 * Both instances must already be stored, otherwise a plain-text error is raised. The relation
	 * has type "U", sync type 2 and the given login as registering user, and the DAO writes it
	 * immediately under "busClass".
	 */
	public void relateTo(Process process, String login) throws BusClassException {
		if (!isNew()) {
			if (!process.isNew()) {
				ProInstRelationVo relVo = new ProInstRelationVo();
				relVo.setEnvId(envId);
				relVo.setProInstIdA(proInstId);
				relVo.setProInstIdB(process.completeVo.getProInstId());
				relVo.setRelType("U");
				relVo.setEntitySyncType(2);
				relVo.setRegUser(login);
				
				try {
					ProInstRelationDAO.getInstance().synchronizeDB(dbConnection, relVo, "busClass");
				} catch (DAOException e) {
					throw new BusClassException(e);
				}
				
				
			} else { throw new BusClassException("RELATED PROCESS IS NOT CREATED"); }	
		} else { throw new BusClassException("MASTER PROCESS DOES IS CREATED"); }
	}
	
	public void relateTo(Process process) throws BusClassException {
			relateTo(process, "busClass");
	}
	
	public void unRelateTo(Process process) throws BusClassException {
		unRelateTo(process, "busClass");
	}
	
	/**
	 * Builds the same relation record as relateTo but with sync type 5 and passes it to the DAO.
	 */
	public void unRelateTo(Process process, String login) throws BusClassException {
		if (!isNew()) {
			if (!process.isNew()) {
				
				ProInstRelationVo relVo = new ProInstRelationVo();
				relVo.setEnvId(envId);
				relVo.setProInstIdA(proInstId);
				relVo.setProInstIdB(process.completeVo.getProInstId());
				relVo.setRelType("U");
				relVo.setEntitySyncType(5);
				relVo.setRegUser(login);
				
				try {
					ProInstRelationDAO.getInstance().synchronizeDB(dbConnection, relVo, "busClass");
				} catch (DAOException e) {
					throw new BusClassException(e);
				}
			} else { throw new BusClassException("RELATED PROCESS IS NOT CREATED"); } 	
		} else { throw new BusClassException("MASTER PROCESS DOES IS CREATED"); }
	}	
	
	/**
	 * Stored instances only; each related instance becomes an identifier whose process name comes
	 * from the related record itself.
	 */
	public Collection<Identifier> getRelated() throws BusClassException {
		if (!isNew()) {
			try {
				Collection<ProInstanceVo> relatedProVos = ProInstanceDAO.getInstance().getRelatedProcess(dbConnection, envId, completeVo.getProInstId());
				Iterator<ProInstanceVo> it = relatedProVos.iterator();
				Collection<Identifier> relatedProsId = new ArrayList<Identifier>();
				ProInstanceVo relatedProVo;
			
				while (it.hasNext()) {
					relatedProVo = it.next();
					relatedProsId.add(new Identifier(relatedProVo.getProInstNamePre(), relatedProVo.getProInstNameNum(), relatedProVo.getProInstNamePos(), relatedProVo.getProName()));
				}
			
				return relatedProsId;
			} catch (DAOException e) {
				throw new BusClassException(0, e);
			}
		} else { throw new BusClassException("MASTER PROCESS DOES IS CREATED"); }
	}
	
	public Collection<TaskSchedulerDate> getPendingTskSchDates() {
		return pendingTskSchDates;
	}
	
	/**
	 * Null for an instance with no parent or when the launching element instance is not found;
	 * otherwise that element instance's index.
	 */
	public Integer getSubProcessIndex() throws BusClassException {
		ProInstanceVo proInstVo = completeVo.getProcInstance();
		
		try {
			//si no es subproceso
			if (proInstVo.getProInstIdFather() == null) { return null; }
			
			ExtProEleInstanceVo extpeivo = ExtProEleInstanceDAO.getInstance().getExtProEleInstanceVo(dbConnection, envId, proInstVo.getProInstIdFather(), proInstVo.getProInstEleIdFather());
			//si no se pudo encontrar valores
			if (extpeivo == null) { return null; }
			
			return extpeivo.getProEleInstIndex();
		}
		catch (DAOException e) {
			throw new BusClassException(e);
		}
	}
	
	/**
	 * Uses the source file name as the document name, so the extension check always compares equal
	 * names, and flags completeVo for sync.
	 */
	public Document addDocument(String docSourcePath, String docDescription) throws BusClassException {
		String fileName = FileUtil.getFileNameFromPath(docSourcePath);
		Document document = addDocument(docSourcePath, fileName, docDescription);
		completeVo.setMustSync(true);
		return document;
	}

	/**
	 * The overload chain defaults to unlocked, no acting user and no expiry date.
	 */
	public Document addDocument(String docSourcePath, String docName, String docDescription) throws BusClassException {
		return addDocument(docSourcePath, docName, docDescription, false);
	}
	
	public Document addDocument(String docSourcePath, String docName, String docDescription, boolean docLocked) throws BusClassException {
		return addDocument(docSourcePath, docName, docDescription, docLocked, null);
	}

	public Document addDocument(String docSourcePath, String docName, String docDescription, boolean docLocked, String userId) throws BusClassException {
		return addDocument(docSourcePath, docName, docDescription, docLocked, userId, null);
	}
	
	/**
	 * Attaches a file from disk as a document named docName. The name must carry an extension
	 * (error 89) equal, ignoring case, to the source file's (error 70). The file is copied to
	 * temporary storage and its entry is either moved into the stored instance at once or queued
	 * as pending until persist. Any failure resets inserted flags on the in-memory documents
	 * before being wrapped.
	 */
	public Document addDocument(String docSourcePath, String docName, String docDescription, boolean docLocked, String userId, Date docExpDate) throws BusClassException {
		
		if(!completeVo.isInstanceLoaded()){
			loadProcInstance();
		}
		
		Collection<String> paramCol = new ArrayList<String>();
		paramCol.add(docName);
		
		UserData userData = getUserData();
		// When a user id is given, the document calls below act as that user instead of the
		// caller.
		if (userId != null) {
			User usr = BusClaObjFactory.getUser(dbConnection, auxConnection, userId, getEnvId());
			usr.getName();
			
			// debe utilizar el usuario proporcionado como entrada.
			userData = new UserData();
			userData.setUserId(usr.getLogin());
			userData.setEnvironmentId(getEnvId());
		}
		
		try {
			final File file = new File(docSourcePath);
			
			String fileName = FileUtil.getFileNameFromPath(docSourcePath);
			// Extension is the text after the last dot, so "report.v2.PDF" gives "PDF"; it matches
			// a docName ending in ".pdf".
			String fileNameExt = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
			String docExt = null;
			
			if (StringUtil.notEmpty(docName) && docName.contains(".")) {				
				docExt = docName.substring(docName.lastIndexOf(".") + 1, docName.length());
			}
	
			if (StringUtil.isEmpty(docExt)) {
				throw new BusClassException(89, paramCol);
			}
			
			if (!fileNameExt.equalsIgnoreCase(docExt)) {
				throw new BusClassException(70, paramCol);
			}
			
			// The temp copy, prefixed with the current millis, is what gets moved or queued; the
			// source file is only read.
			String destPath = Parameters.TMP_FILE_STORAGE +File.separator+ System.currentTimeMillis() + fileName;
			FileUtil.copyFile(file, new File(destPath));
			
			Integer docId = null;
			Collection<DocumentVo> procDocuments = new ArrayList<DocumentVo>(); 
			DocumentVo docVo = null;

			Collection<DocumentVo> procAssociatedDocuments =  DocumentService.getInstance().getDocumentsForEntity(dbConnection, completeVo.getEnvId(), completeVo.getProcInstance(), userData);
			
			// A same-named entry in the in-memory list is taken out and reused, so the re-added
			// entry replaces it; the other entries keep their order.
			if (CollectionUtil.notEmpty(completeVo.getDocuments())) {
				for (DocumentVo docPro : completeVo.getDocuments()) {
					if (docPro.getDocName().equals(docName)) {
						docVo = docPro;
						docId = docPro.getDocId();
					}
					else {
						procDocuments.add(docPro);
					}
				}
				completeVo.setDocuments(procDocuments);
			}
			
			// Otherwise a same-named stored document lends its id, so the entry gets sync type 3
			// instead of 1.
			if (docId == null && CollectionUtil.notEmpty(procAssociatedDocuments)) {
				for (DocumentVo docAss : procAssociatedDocuments) {
					if (docAss.getDocName().equals(docName)) {
						docId = docAss.getDocId();
					}
				}				
			}
			
			if (docVo == null) {
				docVo = new DocumentVo();	
			}
			
			// Documents with no id at all take the next negative temporary id from pendingDocId.
			if (docId == null) {
				docVo.setDocId(pendingDocId--);
			}
			else{
				docVo.setDocId(docId);
			}
			
			docVo.setEntitySyncType((docId==null)?1:3);

			docVo.setEnvId(completeVo.getEnvId());
			docVo.setDocAllowAll(DocPermissionVo.DOC_PER_TYPE_MODIFY);
			docVo.setDocDesc(docDescription);

			docVo.setDocName(docName);
			docVo.setDocPath("PATH");
			docVo.setDocSize(new Long(file.length()));
			docVo.setDocStatus("U");
			docVo.setTmpFilePath(destPath);
			docVo.setNewVersion(true);
			docVo.setLockedByUser(docLocked);
			docVo.setTmpUser(userId);
			docVo.setDocTypeId(1);
			docVo.setFlagValue(DocumentVo.FLAG_DOCUMENT_ASSOCIATED,true);
			
			if(docExpDate != null && new Date().compareTo(docExpDate) < 0){//La fecha pasada por parametro es posterior a la actual
				docVo.setDocExpDate(docExpDate);
			}
			
			// A stored instance receives the document at once through moveDocuments and the entry
			// is marked inserted; an unsaved instance queues it in pendingDocuments, which persist
			// merges in.
			if (completeVo.getProcInstance().getProInstId() != null) {
				Collection<DocumentVo> docsAux = new ArrayList<DocumentVo>();
				docsAux.add(docVo);
				DocumentService.getInstance().moveDocuments(dbConnection, completeVo.getProcInstance(), docsAux, userData);
				
				docVo.setDocInserted(true);
				if (completeVo.getDocuments() == null) {
					completeVo.setDocuments(new ArrayList<DocumentVo>());
				}
				completeVo.getDocuments().add(docVo);
			}
			else {
				completeVo.setMustSync(true);
				if (completeVo.getPendingDocuments() == null) {
					completeVo.setPendingDocuments(new ArrayList<DocumentVo>());
				}
				if (docVo.getDocId() == null) {
					// La coleccion contiene un doc temporal ya insertado (es el id mas chico)
					int smallerId = 0;
					for (DocumentVo doc : completeVo.getPendingDocuments()) {
						if (doc.getDocId() != null && doc.getDocId() < smallerId) {
							smallerId = doc.getDocId();
						}
					}
					docVo.setDocId(--smallerId);
					docVo.setRegDate(new Date());
				}
				completeVo.getPendingDocuments().add(docVo);
			}
			
			return BusClaObjFactory.getDocument(dbConnection, docVo, completeVo.getProcInstance(), getUserData());
		} 
		catch (Exception e) {
			//clean de temporal flag
			DocumentService.getInstance().markInsertedDocumentsNew(completeVo.getDocuments());
			throw new BusClassException(e);
		}
	}
	
	/**
	 * Attaches an existing Document object; null is ignored. Its name must not match, and its
	 * positive id must not equal, any entry among the in-memory, pending or stored documents
	 * (error 86 with the name). It then takes the same immediate-or-pending path as the file-based
	 * addDocument, with sync type 2.
	 */
	public void addDocument(Document document) throws BusClassException {
		UserData userData = getUserData();	
		if(document != null){
			DocumentVo documentVo = document.getDocumentVo();
			try {
				Collection<DocumentVo> procAssociatedDocuments =  DocumentService.getInstance().getDocumentsForEntity(dbConnection, completeVo.getEnvId(), completeVo.getProcInstance(), userData);
				Collection<DocumentVo> allDocumentsIntoProcess = completeVo.getDocuments();
				Collection<DocumentVo> pendingDocumentsOfProcess = completeVo.getPendingDocuments();
				//verificar que no exista un docuemnto cuyo nombre sea igual al docunento que se quiere agregar
				//id del docVo es distinto de temporal
				if (CollectionUtil.notEmpty(allDocumentsIntoProcess)) {
					for (DocumentVo p : allDocumentsIntoProcess) {
						if (p.getDocName().equals(documentVo.getDocName()) || ((p.getDocId().intValue() > 0) && (p.getDocId().intValue() == documentVo.getDocId().intValue()))) {
							//colision con otro documento
							Collection<String> paramCol = new ArrayList<String>(1);
							paramCol.add(documentVo.getDocName());
							throw new BusClassException(86, paramCol);
						}					
					}		
				}			
				if (CollectionUtil.notEmpty(pendingDocumentsOfProcess)) {
					for (DocumentVo p : pendingDocumentsOfProcess) {
						if (p.getDocName().equals(documentVo.getDocName()) || ((p.getDocId().intValue() > 0) && (p.getDocId().intValue() == documentVo.getDocId().intValue()))) {
							//colision con otro documento
							Collection<String> paramCol = new ArrayList<String>(1);
							paramCol.add(documentVo.getDocName());
							throw new BusClassException(86, paramCol);
						}					
					}
				}
				if (CollectionUtil.notEmpty(procAssociatedDocuments)) {
					for (DocumentVo p : procAssociatedDocuments) {
						if (p.getDocName().equals(documentVo.getDocName()) || ((p.getDocId().intValue() > 0) && (p.getDocId().intValue() == documentVo.getDocId().intValue()))) {
							//colision con otro documento
							Collection<String> paramCol = new ArrayList<String>(1);
							paramCol.add(documentVo.getDocName());
							throw new BusClassException(86, paramCol);
						}					
					}
				}
				documentVo.setEntitySyncType(2);
				
				documentVo.setFlagValue(DocumentVo.FLAG_DOCUMENT_ASSOCIATED,true);
				
				if (completeVo.getProcInstance().getProInstId() != null) {
					Collection<DocumentVo> docsAux = new ArrayList<DocumentVo>();
					docsAux.add(documentVo);
					DocumentService.getInstance().moveDocuments(dbConnection, completeVo.getProcInstance(), docsAux, userData);
					
					documentVo.setDocInserted(true);
					if (completeVo.getDocuments() == null) {
						completeVo.setDocuments(new ArrayList<DocumentVo>());
					}
					completeVo.getDocuments().add(documentVo);
				}
				else {
					completeVo.setMustSync(true);
					if (completeVo.getPendingDocuments() == null) {
						completeVo.setPendingDocuments(new ArrayList<DocumentVo>());
					}
					completeVo.getPendingDocuments().add(documentVo);
				}
			} 
			catch (Exception e) {
				//clean de temporal flag
				DocumentService.getInstance().markInsertedDocumentsNew(completeVo.getDocuments());
				throw new BusClassException(e);
			}
		}
	}
	
	/**
	 * Deletes every stored document of the instance one by one, then resets both in-memory lists
	 * and sets flagDeleteDocuments on completeVo.
	 */
	public void clearDocuments() throws BusClassException {
		try {
			if(!completeVo.isInstanceLoaded()){
				loadProcInstance();
			}
			
			//Borro todos los documentos que pertencen al processo
			Collection<DocumentVo> collDc = DocumentService.getInstance().getDocumentsForEntity(dbConnection, completeVo.getEnvId(), completeVo.getProcInstance(), getUserData());
			
			if (collDc != null && collDc.size() > 0) {
				Iterator<DocumentVo> itDc = collDc.iterator();
				DocumentVo dc = null;
				while (itDc.hasNext()) {
					dc = itDc.next();
					DocumentService.getInstance().deleteDocument(completeVo.getEnvId(), dc.getDocId(), completeVo.getProcInstance(), getUserData());
				}
			}
			
			//Borro la coleccion de documentos asociados y pendientes a entidad
			completeVo.setPendingDocuments(new ArrayList<DocumentVo>());
			completeVo.setDocuments(new ArrayList<DocumentVo>());
			completeVo.flagDeleteDocuments = true;
		} catch (Exception e) {
		}
	}
	
	/**
	 * Loads the first stored document with exactly this name into a temp file, records its path
	 * for clearTmpDocuments and returns it; null when no stored document matches. Pending
	 * documents are not searched.
	 */
	public String downloadDocument(String docName) throws BusClassException {
		try {
			Collection<DocumentVo> col = DocumentService.getInstance().getDocumentsForEntity(dbConnection, completeVo.getEnvId(), completeVo.getProcInstance(), getUserData());
			
			if (col != null) {
				Iterator<DocumentVo> it = col.iterator();
				DocumentVo vo = null;
				
				while (it.hasNext()) {
					vo = it.next();
					
					if (vo.getDocName().equals(docName)) {
						DocumentVo docAux = DocumentService.getInstance().loadDocument(getEnvId(), vo.getDocId(), getUserData());
						tmpFilePaths.add(docAux.getTmpFilePath());
						return docAux.getTmpFilePath();
					}
				}
			}
		} catch (Exception e) {
			throw new BusClassException(e);
		}
		
		return null;
	}
	
	/**
	 * Returns how many recorded paths were processed, whether or not each delete succeeded.
	 */
	public int clearTmpDocuments() throws BusClassException {
		File file = null;
		int count = 0;
		
		for (String filePath : tmpFilePaths) {
			file = new File(filePath);
			file.delete();
			count++;
		}
		return count;
	}

	/**
	 * Deletes every stored document with this name, then drops the first same-named entry from
	 * each in-memory list.
	 */
	public void removeDocument(String docName) throws BusClassException {
		try {
			Collection<DocumentVo> col = DocumentService.getInstance().getDocumentsForEntity(dbConnection, completeVo.getEnvId(), completeVo.getProcInstance(), getUserData());
			
			if (col != null) {
				Iterator<DocumentVo> it = col.iterator();
				DocumentVo vo = null;
				
				while (it.hasNext()) {
					vo = it.next();
					
					if (vo.getDocName().equals(docName)) {
						DocumentService.getInstance().deleteDocument(completeVo.getEnvId(), vo.getDocId(), completeVo.getProcInstance(), getUserData());
					}
				}
			}
			//Borro de la coleccion de documentos del proceso
			if (completeVo.getDocuments() != null) {
				DocumentVo docInList = null;
				for (Iterator<DocumentVo> itd = completeVo.getDocuments().iterator() ; itd.hasNext() && docInList == null; ) {
					docInList = itd.next(); 
					if (!docInList.getDocName().equals(docName)) {
						docInList = null;
					}
				} 
				if (docInList != null) {
					completeVo.getDocuments().remove(docInList);
				}
			}
			//Borro de pendingDocuments
			if (completeVo.getPendingDocuments() != null) {
				DocumentVo docInList = null;
				for (Iterator<DocumentVo> itd = completeVo.getPendingDocuments().iterator() ; itd.hasNext() && docInList == null; ) {
					docInList = itd.next(); 
					if (!docInList.getDocName().equals(docName)) {
						docInList = null;
					}
				} 
				if (docInList != null) {
					completeVo.getPendingDocuments().remove(docInList);
				}
			}
		} catch (Exception e) {
			throw new BusClassException(e);
		}
	}
	
	/**
	 * Deletes all stored documents one by one and empties both in-memory lists in place.
	 */
	public void removeDocuments() throws BusClassException {
		try {
			Collection<DocumentVo> col = DocumentService.getInstance().getDocumentsForEntity(dbConnection, completeVo.getEnvId(), completeVo.getProcInstance(), getUserData());
			
			if (col != null) {
				Iterator<DocumentVo> it = col.iterator();
				DocumentVo vo = null;
				
				while (it.hasNext()) {
					vo = it.next();
					DocumentService.getInstance().deleteDocument(completeVo.getEnvId(), vo.getDocId(), completeVo.getProcInstance(), getUserData());
				}
			}
			if (completeVo.getDocuments() != null) {
				completeVo.getDocuments().clear();
			}
			if (completeVo.getPendingDocuments() != null) {
				completeVo.getPendingDocuments().clear();
			}
		} catch (Exception e) {
			throw new BusClassException(e);
		}
	}
	
	/**
	 * Merges stored and in-memory documents. Stored ones are keyed by id with their lock state;
	 * in-memory entries with a non-negative id replace the stored wrapper with that id, while
	 * those with a null or negative id are listed first. Returns null, not an empty list, when
	 * there are none.
	 */
	public Collection<Document> getDocuments() throws BusClassException {
		try {
			HashMap<Integer, Document> hmDc = new HashMap<Integer, Document>(); //docs en DB (ya existente)
			Collection<Document> procDocuments = new ArrayList<Document>(); //docs nuevos con id negativo
			
			Collection<DocumentVo> dbDocuments = DocumentService.getInstance().getDocumentsForEntity(dbConnection, completeVo.getEnvId(), completeVo.getProcInstance(), getUserData());
			
			
			if (dbDocuments != null) {
				Iterator<DocumentVo> itDc$ = dbDocuments.iterator();
				DocumentVo documentVo;
				DocLockVo documentLockVo;
				
				while (itDc$.hasNext()) {
					documentVo = itDc$.next();
					
					documentLockVo = DocLockDAO.getInstance().getDocLockVo(dbConnection, completeVo.getEnvId(), documentVo.getDocId());
					if (documentLockVo != null){
						documentVo.setDocLock(documentLockVo);
						documentVo.setLockedByUser(true);
					}else{
						documentVo.setLockedByUser(false);
					}
					hmDc.put(documentVo.getDocId(), BusClaObjFactory.getDocument(dbConnection, documentVo, completeVo.getProcInstance(), getUserData()));
				}
			}
			
			if (completeVo.getDocuments() != null && completeVo.getDocuments().size() > 0) {
				Iterator<DocumentVo> itDc$ = completeVo.getDocuments().iterator();
				DocumentVo documentVo;
				
				while (itDc$.hasNext()) {
					documentVo = itDc$.next();
					//seteo flag a false para indicar que es un proDoc (no "LockedEntityDoc"
					documentVo.setLockedByUser(false);
					if (documentVo.getDocId() == null || documentVo.getDocId() < 0) { //Solo se agregan inserciones (los ediciones con id ya aparecen en la consulta directa)
						procDocuments.add(BusClaObjFactory.getDocument(dbConnection, documentVo, completeVo.getProcInstance(), getUserData()));
					}
					else {
						hmDc.put(documentVo.getDocId(), BusClaObjFactory.getDocument(dbConnection, documentVo, completeVo.getProcInstance(), getUserData()));
					}
				}
			}
			
			//Agrego todos los documentos ya registrados
			if (hmDc.size() > 0) {
				procDocuments.addAll(hmDc.values());
			}
			
			if (procDocuments.size() > 0) {
				return procDocuments;
			}
		} catch (Exception e) {
			throw new BusClassException(e);
		}
		
		return null;
	}

	/**
	 * Case-insensitive match: a stored document wins and gets its lock state, otherwise an
	 * in-memory entry is returned unlocked; null when neither matches.
	 */
	public Document getDocument(String docName) throws BusClassException {
		try {
			Collection<DocumentVo> dbDocuments = DocumentService.getInstance().getDocumentsForEntity(dbConnection, completeVo.getEnvId(), completeVo.getProcInstance(), getUserData());
			
			if (dbDocuments != null) {
				Iterator<DocumentVo> itDc$ = dbDocuments.iterator();
				DocumentVo documentVo;
				DocLockVo documentLockVo;
				
				while (itDc$.hasNext()) {
					documentVo = itDc$.next();
					if (!documentVo.getDocName().equalsIgnoreCase(docName)) {
						continue;
					}
					
					documentLockVo = DocLockDAO.getInstance().getDocLockVo(dbConnection, completeVo.getEnvId(), documentVo.getDocId());
					if (documentLockVo != null){
						documentVo.setDocLock(documentLockVo);
						documentVo.setLockedByUser(true);
					}else{
						documentVo.setLockedByUser(false);
					}
					return BusClaObjFactory.getDocument(dbConnection, documentVo, completeVo.getProcInstance(), getUserData());
				}
			}
			
			Collection<DocumentVo> documents = completeVo.getDocuments();
			if (documents != null && documents.size() > 0) {
				Iterator<DocumentVo> itDc$ = documents.iterator();
				DocumentVo documentVo;
				
				while (itDc$.hasNext()) {
					documentVo = itDc$.next();
					if (documentVo.getDocName().equalsIgnoreCase(docName)) {
						documentVo.setLockedByUser(false);
						return BusClaObjFactory.getDocument(dbConnection, documentVo, completeVo.getProcInstance(), getUserData());
					}
				}
			}
			
			return null;
		} catch (Exception e) {
			throw new BusClassException(e);
		}
	}

	/**
	 * Loads every stored document into temp files and returns their paths; unlike downloadDocument
	 * these paths are not recorded for clearTmpDocuments.
	 */
	public Collection<String> downloadAllDocuments() throws BusClassException {
		Collection<String> paths = new ArrayList<String>();
		try {
			Collection<DocumentVo> dbDocuments = DocumentService.getInstance().getDocumentsForEntity(dbConnection, completeVo.getEnvId(), completeVo.getProcInstance(), getUserData());
			
			if (dbDocuments != null) {
				Iterator<DocumentVo> itDc$ = dbDocuments.iterator();
				DocumentVo documentVo;
				
				while (itDc$.hasNext()) {
					documentVo = itDc$.next();
					paths.add(DocumentService.getInstance().loadDocument(dbConnection, completeVo.getEnvId(), documentVo.getDocId(), getUserData()).getTmpFilePath());
				}
			}
			
			return paths;
		} catch (Exception e) {
			throw new BusClassException(e);
		}
	}
	
	/**
	 * Exact-name check against stored documents first, then against pending ones.
	 */
	public boolean processHasDocument(String docName) throws BusClassException {
		try{
			Document doc = null;
			//Busca tanto en los documentos en DB como en los pendientes
			Collection<DocumentVo> dbDocuments = DocumentService.getInstance().getDocumentsForEntity(dbConnection, completeVo.getEnvId(), completeVo.getProcInstance(), getUserData());
			//Si tengo docs en DB
			if (dbDocuments != null && dbDocuments.size() > 0) {
				Iterator<DocumentVo> itDc$ = dbDocuments.iterator();
				DocumentVo documentVo;
				//recorro los documentos buscando el nombre que me pasaron
				while (itDc$.hasNext() && doc == null) {
					documentVo = itDc$.next();
					if (documentVo.getDocName().equals(docName)) {
						return true;
					}
				}
			}
			//Si no encontre en la DB y tengo pendientes
			if (completeVo.getPendingDocuments() != null) {
				Iterator<DocumentVo> itDc$ = completeVo.getPendingDocuments().iterator();
				DocumentVo documentVo;
				//recorro los documentos buscando el nombre que me pasaron
				while (itDc$.hasNext()) {
					documentVo = itDc$.next();
					if (documentVo.getDocName().equals(docName)) {
						return true;
					}
				}
			}
			//No lo encontre.
			return false;
			
		}
		catch (DogmaException e) { throw new BusClassException(e); }
	}

	Integer getProInstId() {
		return proInstId;
	}

	/**
	 * Queues a field, given by form position, row and column, for signing along with its required
	 * flag.
	 */
	void markFieldToSign(int frmNumPos, int rowPos, int colPos, boolean required) throws DogmaException {
		if (completeVo.getFieldsToSign() == null) {
			completeVo.setFieldsToSign(new ArrayList<FieldToSignVo>());
		}
		completeVo.getFieldsToSign().add(new FieldToSignVo(rowPos, colPos, frmNumPos, required));
	}
	
	/**
	 * Loads the definition when needed, then resolves the title through the base class using
	 * descriptor "P", the process name and the stored title.
	 */
	public String getTitle(String langCode) throws BusClassException{
		if (completeVo.getProcess() == null) {
			try {
				completeVo.setProcess(ProcessDAO.getInstance().getProcessById(dbConnection, envId, completeVo.getProcInstance().getProId()));
			} catch (DAOException e) { throw new BusClassException(e); }
		}
		return getTitle(langCode, "P", getProcessName(), completeVo.getProcess().getProTitle());
	}
	
	/**
	 * Argument order matters here: getProcessName loads the definition before getProDesc is read
	 * from it.
	 */
	public String getDescription(String langCode) throws BusClassException {
		return getDescription(langCode, "P", getProcessName(), completeVo.getProcess().getProDesc());
	}
	
	/**
	 * Role-to-pool request queued by setRol for a new instance; the index stays null when the
	 * two-argument setRol is used.
	 */
	public class RolMap{
		private String poolName;
		private String rolName;
		private Integer rolIndex;
		
		public String getPoolName() {
			return poolName;
		}
		public void setPoolName(String poolName) {
			this.poolName = poolName;
		}
		public String getRolName() {
			return rolName;
		}
		public void setRolName(String rolName) {
			this.rolName = rolName;
		}
		public Integer getRolIndex() {
			return rolIndex;
		}
		public void setRolIndex(Integer rolIndex) {
			this.rolIndex = rolIndex;
		}
	}
	
	/**
	 * Raises error 78 with the instance identifier when the value object is read-only; cancel,
	 * finalizeProcess(boolean, boolean), suspend, resume and persist call it first so they stop
	 * before any work.
	 */
	private void checkNotReadonly() throws BusClassException{
		if (completeVo != null && completeVo.isReadonly()){
			ArrayList<Object> errorValues = new ArrayList<Object>(1);
			errorValues.add(getIdentifier());
			throw new BusClassException(78, errorValues);
		}
	}
}
