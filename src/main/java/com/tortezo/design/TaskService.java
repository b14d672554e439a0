/*
 * Manages task definitions and their dependent rows: listing, loading, inserting, updating,
 * cloning and deleting tasks together with their generic, pool and message notifications, document
 * fields and events, documents, permissions and language rows. Each write goes through a DAO's
 * synchronizeDB after the row's entity sync type is set, so the sync type put on each value object
 * decides what the DAO does with it. Every method works on the caller's DBConnection and issues no
 * commit or rollback itself. DAOException is wrapped in DogmaException at each public entry, and
 * name or unique-id clashes are thrown as DogmaException carrying a message key and the clashing
 * value.
 */
package com.tortezo.design;

import biz.lanrevik.sdk.util.CollectionUtil;

import com.tortezo.security.TranslationService;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.business.DocumentService;
import com.talvalor.dao.CampaignDAO;
import com.talvalor.dao.DocPermissionDAO;
import com.talvalor.dao.DocumentDAO;
import com.talvalor.dao.MonDocumentDAO;
import com.talvalor.dao.NatLanguageDAO;
import com.talvalor.dao.ObjAccessDAO;
import com.talvalor.dao.ProEleBusEntFormDAO;
import com.talvalor.dao.ProEleFormDAO;
import com.talvalor.dao.ProElementDAO;
import com.talvalor.dao.ProcessDAO;
import com.talvalor.dao.SocMesChannelsDAO;
import com.talvalor.dao.TaskDAO;
import com.talvalor.dao.TskDocEventsDAO;
import com.talvalor.dao.TskDocFieldsDAO;
import com.talvalor.dao.TskLanguagesDAO;
import com.talvalor.dao.TskNotMessageDAO;
import com.talvalor.dao.TskNotPoolDAO;
import com.talvalor.dao.TskNotificationDAO;
import com.talvalor.document.DocumentAccessor;
import com.talvalor.document.DocumentManager;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.NatLanguageVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.ProEleBusEntFormVo;
import com.talvalor.vo.ProEleFormVo;
import com.talvalor.vo.TaskVo;
import com.talvalor.vo.TskDocEventsVo;
import com.talvalor.vo.TskDocFieldsVo;
import com.talvalor.vo.TskLanguagesVo;
import com.talvalor.vo.TskNotMessageVo;
import com.talvalor.vo.TskNotPoolVo;
import com.talvalor.vo.TskNotificationVo;
import com.talvalor.vo.custom.TskDefinitionVo;
import com.talvalor.vo.filter.TaskFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Holds no per-call state; callers reach it through getInstance.
 */
class TaskService
{
	/**
	 * Created eagerly when the class loads, so getInstance never returns null and needs no
	 * locking.
	 */
	private static TaskService instance = new TaskService();
	
	/**
	 * Protected, so only subclasses and same-package code can call it; other callers go through
	 * getInstance.
	 */
	protected TaskService() {
		// exists to defeat instantiation
	}
	
	public static TaskService getInstance() {
        return instance;
    }
    
    /**
     * Reads the generic notifications, pool notifications and messages of the task, in that order,
     * and saves each one with sync type 5, using the user's id as the acting user. A null
     * collection from a DAO skips that group. taskVo must be non-null because its env and task ids
     * drive all three lookups, and only the user id is read from userData. deleteTask runs the
     * same three steps inline.
     */
    private void markNotificationsDeleted(DBConnection conn, TaskVo taskVo, UserData userData) throws DAOException, DogmaException
	{
    	Collection colAux;
		
		// generic
    	colAux = TskNotificationDAO.getInstance().getNotifcationsTask(conn, taskVo.getEnvId(), taskVo.getTskId());
		if(colAux != null)
		{
			for(TskNotificationVo vo : (Collection<TskNotificationVo>) colAux)
			{
				vo.setEntitySyncType(5);
				TskNotificationDAO.getInstance().synchronizeDB(conn, vo, userData.getUserId());
			}
		}
		
		// pools
		colAux = TskNotPoolDAO.getInstance().getNotTaskPools(conn, taskVo.getEnvId(), taskVo.getTskId());
		if(colAux != null)
		{
			for(TskNotPoolVo vo : (Collection<TskNotPoolVo>) colAux)
			{
				vo.setEntitySyncType(5);
				TskNotPoolDAO.getInstance().synchronizeDB(conn, vo, userData.getUserId());
			}
		}
		
		// messages
		colAux = TskNotMessageDAO.getInstance().getMessagesTask(conn, taskVo.getEnvId(), taskVo.getTskId());
		if(colAux != null)
		{
			for(TskNotMessageVo vo : (Collection<TskNotMessageVo>) colAux)
			{
				vo.setEntitySyncType(5);
				TskNotMessageDAO.getInstance().synchronizeDB(conn, vo, userData.getUserId());
			}
		}
    }
    
    /**
     * Returns true when the task does not exist or was removed, and false when any reference
     * blocks it. All blocking checks run before the first write, so a false result leaves the
     * database unchanged. On the removal path it clears documents, the three notification groups,
     * document fields, document events, message channel entries and language rows, and only then
     * the task row itself.
     */
    private boolean deleteTask(DBConnection conn, TaskVo taskVo, UserData userData) throws DogmaException
	{
    	Collection colAux;
    	
		try
		{
			// if it doesn't exist, delete is successful
			if(TaskDAO.getInstance().getTaskVo(conn, taskVo.getEnvId(), taskVo.getTskId()) == null)
				return true;
			
			// If the task is used in a process -> don't delete
			if(ProElementDAO.getInstance().isTaskUsed(conn, taskVo.getEnvId(), taskVo.getTskId()))
				return false;
			
			// If the task is connected to a campaign -> don't delete
			colAux = CampaignDAO.getInstance().getTaskDependencies(conn, taskVo.getEnvId(), taskVo.getTskId());
			if(CollectionUtil.notEmpty(colAux))
				return false;
			
			// If the task is connected to a document -> don't delete
			colAux = MonDocumentDAO.getInstance().getTaskDependencies(conn, taskVo.getEnvId(), taskVo.getTskId());
			if(CollectionUtil.notEmpty(colAux))
				return false;
			
			// If the task is referenced by a natural language element -> don't delete
			colAux = NatLanguageDAO.getInstance().getNatLangForElement(conn, taskVo.getEnvId(), taskVo.getTskId(), NatLanguageVo.TYPE_TASK);
			if(CollectionUtil.notEmpty(colAux))
				return false;
			
			// we must delete documents related
			DocumentService.getInstance().deleteDocumentsForEntity(conn, taskVo, userData, false);
			
			// tsk not generic
			colAux = TskNotificationDAO.getInstance().getNotifcationsTask(conn, taskVo.getEnvId(), taskVo.getTskId());
			if(colAux != null)
			{
				for(TskNotificationVo vo : (Collection<TskNotificationVo>) colAux)
				{
					vo.setEntitySyncType(5);
					TskNotificationDAO.getInstance().synchronizeDB(conn, vo, userData.getUserId());
				}
			}
			
			// tsk not pool
			colAux = TskNotPoolDAO.getInstance().getNotTaskPools(conn, taskVo.getEnvId(), taskVo.getTskId());
			if(colAux != null)
			{
				for(TskNotPoolVo vo : (Collection<TskNotPoolVo>) colAux)
				{
					vo.setEntitySyncType(5);
					TskNotPoolDAO.getInstance().synchronizeDB(conn, vo, userData.getUserId());
				}
			}
			
			// tsk not message
			colAux = TskNotMessageDAO.getInstance().getMessagesTask(conn, taskVo.getEnvId(), taskVo.getTskId());
			if(colAux != null)
			{
				for(TskNotMessageVo vo : (Collection<TskNotMessageVo>) colAux)
				{
					vo.setEntitySyncType(5);
					TskNotMessageDAO.getInstance().synchronizeDB(conn, vo, userData.getUserId());
				}
			}
			
			// tsk doc fields
			TskDocFieldsVo docFieldsVo = TskDocFieldsDAO.getInstance().getTskDocFieldsVo(conn, taskVo.getEnvId(), taskVo.getTskId());
			if(docFieldsVo != null)
			{
				docFieldsVo.setEntitySyncType(5);
				TskDocFieldsDAO.getInstance().synchronizeDB(conn, docFieldsVo, userData.getUserId());
			}
			
			// tsk doc events
			Collection<TskDocEventsVo> colEvents = TskDocEventsDAO.getInstance().getAllEventsForTask(conn, taskVo.getEnvId(), taskVo.getTskId());
			for(TskDocEventsVo vo : colEvents)
			{
				vo.setEntitySyncType(5);
				TskDocEventsDAO.getInstance().synchronizeDB(conn, vo, userData.getUserId());
			}
			
			// msg channels
			SocMesChannelsDAO.getInstance().removeObjMessages(conn, taskVo.getEnvId(), "T", taskVo.getTskId().toString());
			
			// tsk languages
			Collection<TskLanguagesVo> colLanguages = TskLanguagesDAO.getInstance().getTskLanguagesForTask(conn, taskVo.getEnvId(), taskVo.getTskId());
			if(colLanguages != null)
			{
				for(TskLanguagesVo vo : colLanguages)
				{
					vo.setEntitySyncType(5);
					TskLanguagesDAO.getInstance().synchronizeDB(conn, vo, userData.getUserId());
				}
			}
			
			// delete task
			taskVo.setEntitySyncType(5);
			TaskDAO.getInstance().synchronizeDB(conn, taskVo, userData.getUserId());
			
			return true;
		}
		catch (DAOException e)
		{
			throw new DogmaException(e);
		}
	}
    
    /**
     * Runs the count query first and the paged data query only when hasDataInCount reports rows,
     * so a filter that matches nothing costs a single query. The same envId, usrId and filter
     * drive both queries, so the count and the page describe the same set.
     */
    public NavigationVo getTasksList(DBConnection conn, Integer envId, Integer usrId, TaskFilterVo filterVo) throws DogmaException
	{
		try
		{
			NavigationVo navigationVo = new NavigationVo();
			navigationVo.setMaxCount(TaskDAO.getInstance().getPagedListCount(conn, envId, usrId, filterVo));
			if(navigationVo.hasDataInCount())
				navigationVo.setData(TaskDAO.getInstance().getPagedList(conn, envId, usrId, filterVo));
			return navigationVo;
		}
		catch(DAOException e)
		{
			throw new DogmaException(e);
		}
	}
    
    public TaskVo getTask(DBConnection conn, Integer envId, Integer taskId) throws DogmaException
    {
    	try
		{
			// Returns null when no task matches. Otherwise the task's language rows are loaded by
			// a separate query and attached before it is returned.
			TaskVo task = TaskDAO.getInstance().getTaskVo(conn, envId, taskId);
			if(task != null)
			{
				task.setTskLanguages(TskLanguagesDAO.getInstance().getTskLanguagesForTask(conn, envId, taskId));
			}
			return task;
		}
    	catch (DAOException e)
		{
    		throw new DogmaException(e);
		}
    }
    
    public TaskVo getTaskByTaskName(DBConnection conn, Integer envId, String tsk_name) throws DogmaException
	{
		try {
			return TaskDAO.getInstance().getTaskVoByTskName(conn, envId, tsk_name);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}
    
    /**
     * Builds the full editable definition: the base row from TaskDAO, then, only if that row
     * exists, each dependent group loaded by env and task id. Messages also receive the user's
     * label set and language, and generic notifications the env id. Returns null when there is no
     * such task.
     */
    public TskDefinitionVo getTskDefinition(DBConnection conn, Integer envId, Integer tskId, UserData userData) throws DogmaException
    {
    	try
		{
			TskDefinitionVo definitionVo = TaskDAO.getInstance().getTskDefinitionVo(conn, envId, tskId);
			if(definitionVo != null)
			{
				// generic
				definitionVo.setTskNotGeneric(TskNotificationDAO.getInstance().getNotifcationsTask(conn, envId, tskId), envId);
				// pools
				definitionVo.setTskNotPools(TskNotPoolDAO.getInstance().getNotTaskPools(conn, envId, tskId));
				// messages
				definitionVo.setTskNotMessages(TskNotMessageDAO.getInstance().getMessagesTask(conn, envId, tskId),envId,userData.getLabelSetId(),userData.getLangId());
				// document fields
				definitionVo.setTskDocFields(TskDocFieldsDAO.getInstance().getTskDocFieldsVo(conn, envId, tskId));
				// document events
				definitionVo.setTskDocEvents(TskDocEventsDAO.getInstance().getAllEventsForTask(conn, envId, tskId));
				// translations
				definitionVo.setTskLanguages(TskLanguagesDAO.getInstance().getTskLanguagesForTask(conn, envId, tskId));
			}
			return definitionVo;
		}
    	catch (DAOException e)
		{
    		throw new DogmaException(e);
		}
    }
    
    /**
     * Finds the task through a process element instance id rather than a task id. A missing task
     * counts as not transferible instead of raising an error.
     */
    public boolean isTaskTransferible(DBConnection conn, Integer envId, Integer proEleInstId) throws DogmaException {
    	try
		{
			TaskVo vo = TaskDAO.getInstance().getTskDefinitionVoForProEleInstId(conn, envId, proEleInstId);
			if (vo == null)
				return false;
			
			// flag 6: task is transferible
			return vo.getFlagValue(6);
		}
    	catch (DAOException e) {
    		throw new DogmaException(e);
		}
	}
    
	/**
	 * Creation runs in order: reject a duplicate name or unique id, save the task row with sync
	 * type 1 and the session's environment id, and save each dependent group with the task's env
	 * and id copied in. The task row is then saved again with sync type 3 once flag 4 is known.
	 * Permissions and languages arrive as separate arguments and are written after that second
	 * save. The caller's value objects are changed in place (ids, env, sync types).
	 */
	public void insertTask(DBConnection conn, TskDefinitionVo taskVo
						  ,Collection<DocumentVo> colDocuments
						  ,Collection<TskLanguagesVo> colLanguages
						  ,Collection<ObjAccessVo> colPermissions
						  ,UserData userData) throws DogmaException
	{
		try
		{
			// The null last argument excludes no task from the name check; updateTask passes the
			// task's own id there so a task can keep its current name.
			if(TaskDAO.getInstance().existTaskName(conn, userData.getEnvironmentId(), taskVo.getTskName(), null))
			{
				ArrayList<String> param = new ArrayList<String>();
				param.add(taskVo.getTskName());
				throw new DogmaException("msgTarExi", param);
			}
			if(TaskDAO.getInstance().checkUniqueId(conn, userData.getEnvironmentId(), taskVo.getTskUniqueId(), null))
			{
				ArrayList<String> param = new ArrayList<String>();
				param.add(taskVo.getTskUniqueId());
				throw new DogmaException("msgTarIdExi", param);
			}
			// task info
			taskVo.setEntitySyncType(1);
			taskVo.setEnvId(userData.getEnvironmentId());
			TaskDAO.getInstance().synchronizeDB(conn, taskVo, userData.getUserId());
			
			boolean hasAtLeastOneNotification = false;
			boolean hasAtLeastOnePoolNotification = false;
			// notifications
			if(taskVo.getTskNotGenericCol() != null){
				for(TskNotificationVo vo : taskVo.getTskNotGenericCol()){
					vo.setEnvId(taskVo.getEnvId());
					vo.setTskId(taskVo.getTskId());
					// An empty notification is still passed to synchronizeDB, but with sync type
					// 0, and does not count toward flag 4. A non-empty one gets type 1 and sets
					// hasAtLeastOneNotification.
					if(vo.isEmpty()){
						vo.setEntitySyncType(0);
					}else{
						hasAtLeastOneNotification = true;
						vo.setEntitySyncType(1);
					}
					TskNotificationDAO.getInstance().synchronizeDB(conn, vo, userData.getUserId());
				}
			}
			
			// Task Pool Notifications
			if(taskVo.getTskNotPools() != null){
				for(TskNotPoolVo vo : taskVo.getTskNotPools()){
					// Any pool notification present sets the pool flag, because pool entries get
					// no isEmpty check here.
					hasAtLeastOnePoolNotification = true;
					vo.setEntitySyncType(1);
					vo.setEnvId(taskVo.getEnvId());
					vo.setTskId(taskVo.getTskId());
					TskNotPoolDAO.getInstance().synchronizeDB(conn, vo, userData.getUserId());
				}
			}
			// messages
			if(taskVo.getTskNotMessages() != null && taskVo.getTskNotMessages().values() != null){
				// Messages are held in a map; only its values are saved, and they never affect
				// flag 4.
				for(TskNotMessageVo vo : taskVo.getTskNotMessages().values()){
					vo.setEnvId(taskVo.getEnvId());
					vo.setTskId(taskVo.getTskId());
					if(vo.isEmpty()){
						vo.setEntitySyncType(0);
					}else{
						vo.setEntitySyncType(1);
					}
					TskNotMessageDAO.getInstance().synchronizeDB(conn, vo, userData.getUserId());
				}
			}
			// documents
			DocumentService.getInstance().moveDocuments(conn, taskVo, colDocuments, userData);
			
			// document fields
			if(taskVo.getTskDocFields() != null)
			{
				taskVo.getTskDocFields().setEntitySyncType(1);
				taskVo.getTskDocFields().setTskId(taskVo.getTskId());
				taskVo.getTskDocFields().setEnvId(taskVo.getEnvId());
				TskDocFieldsDAO.getInstance().synchronizeDB(conn, taskVo.getTskDocFields(), userData.getUserId());
			}
			
			// tsk doc events
			if(taskVo.getTskDocEvents() != null && taskVo.getTskDocEvents().size() != 0)
			{
				for(TskDocEventsVo vo : taskVo.getTskDocEvents())
				{
					vo.setTskId(taskVo.getTskId());
					vo.setEnvId(taskVo.getEnvId());
					vo.setEntitySyncType(1);
					TskDocEventsDAO.getInstance().synchronizeDB(conn, vo, userData.getUserId());
				}
			}
			
			// in order to make sure that all the changes related to tsk and docuemnts are done
			// we only set the notification enabled flag (4) in the end of the process
			taskVo.setFlagValue(4, (taskVo.getTskAlertType() != null && (hasAtLeastOneNotification || hasAtLeastOnePoolNotification)));
			// A second save of the same task row, now with sync type 3, stores flag 4.
			taskVo.setEntitySyncType(3);
			TaskDAO.getInstance().synchronizeDB(conn, taskVo, userData.getUserId());
			
			// permissions
			if(colPermissions != null && colPermissions.size() > 0)
			{
				for(ObjAccessVo vo : colPermissions)
				{
					vo.setEntitySyncType(1);
					// Each permission row gets the new task id through setObjAccId; its other
					// fields are used as the caller sent them.
					vo.setObjAccId(taskVo.getTskId());
					ObjAccessDAO.getInstance().synchronizeDB(conn, vo, userData.getUserId());
				}
			}
			
			// tsk languages
			if(colLanguages != null)
			{
				for(TskLanguagesVo vo : colLanguages)
				{
					vo.setEntitySyncType(1);
					vo.setTskId(taskVo.getTskId());
					TskLanguagesDAO.getInstance().synchronizeDB(conn, vo, userData.getUserId());
				}
			}
		}
		catch (DAOException e)
		{
			// we mark documents as new to overwrite them if they exist in the database
			DocumentService.getInstance().markInsertedDocumentsNew(colDocuments);
			// Callers see only DogmaException. The duplicate-name and unique-id errors are thrown
			// directly and never reach this catch, so they skip the document reset.
			throw new DogmaException(e);
		}
	}
    
    /**
     * Follows the same order as insertTask, but reconciles each group against what is stored.
     * Generic notifications and messages go through compareNotifications and compareMessages. Pool
     * notifications, permissions and languages go through DogmaUtil.compareCollections. Document
     * events are replaced by deleting every stored event and inserting the sent ones. The task row
     * is saved once, last, with sync type 3 and flag 4 set from the reconciled notifications.
     */
    public void updateTask(DBConnection conn, TskDefinitionVo taskVo
						  ,Collection<TskLanguagesVo> colLanguages
						  ,Collection<ObjAccessVo> colPermissions
						  ,UserData userData) throws DogmaException
	{
		Collection<TskDocEventsVo> doEvents;
		
		try
		{
			// Passing the task's own id excludes it, so keeping the current name does not count as
			// a clash.
			if(TaskDAO.getInstance().existTaskName(conn, userData.getEnvironmentId(), taskVo.getTskName(), taskVo.getTskId()))
			{
				ArrayList<String> param = new ArrayList<String>();
				param.add(taskVo.getTskName());
				throw new DogmaException("msgTarExi", param);
			}
			// A null unique id skips this check entirely.
			if(taskVo.getTskUniqueId() != null && TaskDAO.getInstance().checkUniqueId(conn, userData.getEnvironmentId(), taskVo.getTskUniqueId(), taskVo.getTskId()))
			{
				ArrayList<String> param = new ArrayList<String>();
				param.add(taskVo.getTskUniqueId());
				throw new DogmaException("msgTarIdExi", param);
			}

			// task information
			taskVo.setEntitySyncType(3);
			taskVo.setEnvId(userData.getEnvironmentId());
			
			boolean hasAtLeastOneNotification = false;
			boolean hasAtLeastOnePoolNotification = false;
			
			// Task Generic Notifications
			Collection<TskNotificationVo> colTaskGenericNotification = TskNotificationDAO.getInstance()
					.getNotifcationsTask(conn, taskVo.getEnvId(), taskVo.getTskId());
			
			// Task Pool Notifications
			Collection<TskNotPoolVo> colTaskPoolNotification = TskNotPoolDAO.getInstance()
					.getNotTaskPools(conn, taskVo.getEnvId(), taskVo.getTskId());
			
			// Task Message Notifications
			Collection<TskNotMessageVo> colTaskMessagesNotification = TskNotMessageDAO.getInstance()
					.getMessagesTask(conn, taskVo.getEnvId(), taskVo.getTskId());
			
			// Determine which notifications were deleted from the Task
			taskVo.compareNotifications(colTaskGenericNotification
										,2
										,5);
			taskVo.compareMessages(colTaskMessagesNotification
								  ,2
								  ,5);
			// Unlike the other two comparisons, the pool comparison returns a new collection, and
			// only that collection is saved below. The sent pools are passed with 1 rather than 2
			// as the first sync type.
			Collection<TskNotPoolVo> colRemoveNotPool = DogmaUtil.compareCollections(taskVo.getTskNotPools()
																					,colTaskPoolNotification
																					,1
																					,5);
			
			// notifications
			if(taskVo.getTskNotGenericCol() != null){
				for(TskNotificationVo vo : taskVo.getTskNotGenericCol()){
					// A notification counts toward flag 4 unless it carries sync type 5. Example:
					// stored A and B, sent only A; once the comparison has marked B with 5, A
					// still counts, and the flag becomes true if an alert type is set.
					if(vo.getEntitySyncType()!=5 && hasAtLeastOneNotification==false){
						hasAtLeastOneNotification = true;
					}
					vo.setEnvId(taskVo.getEnvId());
					vo.setTskId(taskVo.getTskId());
					TskNotificationDAO.getInstance().synchronizeDB(conn, vo, userData.getUserId());
				}
			}
			
			// Task Pool Notifications
			if(colRemoveNotPool != null){
				for(TskNotPoolVo vo : colRemoveNotPool){
					if(vo.getEntitySyncType()!=5 && hasAtLeastOnePoolNotification==false){
						hasAtLeastOnePoolNotification = true;
					}
					vo.setEnvId(taskVo.getEnvId());
					vo.setTskId(taskVo.getTskId());
					TskNotPoolDAO.getInstance().synchronizeDB(conn, vo, userData.getUserId());
				}
			}
			
			// messages
			if(taskVo.getTskNotMessages() != null && taskVo.getTskNotMessages().values() != null){
				for(TskNotMessageVo vo : taskVo.getTskNotMessages().values()){
					vo.setEnvId(taskVo.getEnvId());
					vo.setTskId(taskVo.getTskId());
					TskNotMessageDAO.getInstance().synchronizeDB(conn, vo, userData.getUserId());
				}
			}
			// Setting the notification enabled flag (4) after analyze
			// the status of the existing notifications and the new notifications
			taskVo.setFlagValue(4, (taskVo.getTskAlertType() != null && (hasAtLeastOneNotification || hasAtLeastOnePoolNotification)));
			
			// document fields
			if(taskVo.getTskDocFields() != null && taskVo.getTskDocFields().getTskId() != null)
			{
				taskVo.getTskDocFields().setEntitySyncType(2);
				TskDocFieldsDAO.getInstance().synchronizeDB(conn, taskVo.getTskDocFields(), userData.getUserId());
			}
			
			// tsk doc events
			doEvents = TskDocEventsDAO.getInstance().getAllEventsForTask(conn, taskVo.getEnvId(), taskVo.getTskId());
			
			// delete all events
			for(TskDocEventsVo vo : doEvents)
			{
				vo.setEntitySyncType(5);
				TskDocEventsDAO.getInstance().synchronizeDB(conn, vo, userData.getUserId());
			}
			
			if(taskVo.getTskDocEvents() != null && taskVo.getTskDocEvents().size() > 0)
			{
				for(TskDocEventsVo vo : taskVo.getTskDocEvents())
				{
					vo.setEnvId(taskVo.getEnvId());
					vo.setTskId(taskVo.getTskId());
					vo.setEntitySyncType(1);
					TskDocEventsDAO.getInstance().synchronizeDB(conn, vo, userData.getUserId());
				}
			}
			
			// permissions
			// compares permissions sent in colPermissions with those in the database, and marks
			// as deleted those that were not sent but were in db
			Collection<ObjAccessVo> colDbPermissions = ObjAccessDAO.getInstance()
					.getPermissions(conn, taskVo.getEnvId(), taskVo.getTskId(), Integer.valueOf(7));
			// The returned rows already carry their sync types, so the loop saves them without
			// setting one.
			Collection<ObjAccessVo> colAccess = DogmaUtil.compareCollections(colPermissions, colDbPermissions
																			,2
																			,5);
			// save permissions modified
			if(colAccess != null)
			{
				for(ObjAccessVo vo : colAccess)
				{
					ObjAccessDAO.getInstance().synchronizeDB(conn, vo, userData.getUserId());
				}
			}
			
			// tsk languages
			// compare languages sent in colLanguages with those in database, and mark as deleted those
			// that were not sent but were in database
			Collection<TskLanguagesVo> colDbLanguages = TskLanguagesDAO.getInstance()
					.getTskLanguagesForTask(conn, userData.getEnvironmentId(), taskVo.getTskId());
			Collection<TskLanguagesVo> colLangs = DogmaUtil.compareCollections(colLanguages, colDbLanguages
																			  ,2
																			  ,5);
			// save languages modified
			if(colLangs != null)
			{
				for(TskLanguagesVo vo : colLangs)
				{
					TskLanguagesDAO.getInstance().synchronizeDB(conn, vo, userData.getUserId());
				}
			}
			
			// save task
			TaskDAO.getInstance().synchronizeDB(conn, taskVo, userData.getUserId());
		}
		catch (DAOException e)
		{
			throw new DogmaException(e);
		}
	}
    
    /**
     * Returns a three-element list in fixed order: names refused because deleteTask found
     * references, names the user may not write, and the Integer count of deleted tasks. Example: A
     * deletable, B used by a process and C not writable gives [[B], [C], 1]. A null collection
     * gives [[], [], 0]. The first DogmaException ends the loop, and the deletions made before it
     * stay.
     */
    public Collection<Object> removeTasks(DBConnection conn, Collection<TaskVo> colTasks, UserData userData) throws DogmaException
	{
		Collection<Object> colResult = new ArrayList<Object>();
		int deleteCount = 0;
		Collection<String> colNames = new ArrayList<String>();
		Collection<String> noPermissions = new ArrayList<String>();
		
		try
		{
			if(colTasks != null)
			{
				for(TaskVo vo : colTasks)
				{
					// Write permission is checked per task, using that task's own env, id and
					// project, so one batch can mix allowed and refused tasks.
					if(DesignFacade.getInstance().checkUsrCanWrite(conn, vo.getEnvId(), vo.getTskId(), vo.getPrjId()
																	,7
																	,userData.getUserId()))
					{
						if(!deleteTask(conn, vo, userData))
						{
							colNames.add(vo.getTskName());
						}
						else
						{
							deleteCount++;
						}
					}
					else
					{
						noPermissions.add(vo.getTskName());
					}
				}
			}
			colResult.add(colNames);
			colResult.add(noPermissions);
			colResult.add(deleteCount);
			return colResult;
		}
		catch(DogmaException e)
		{
			throw e;
		}
	}
    
    /**
     * Copies a task into a new row. taskVo arrives holding the source definition and is saved
     * again with sync type 1 and the session environment. The method then recreates its documents,
     * its non-empty notifications and messages, its pools, and its document fields and events.
     * Permissions, languages and translations are read from oriTaskId. Only the name is checked
     * for duplicates; the unique id is cleared instead.
     */
    public void cloneTask(DBConnection conn, Integer oriTaskId, TskDefinitionVo taskVo, UserData userData) throws DogmaException
	{
    	Collection<DocumentVo> colDocuments;
    	Collection<ObjAccessVo> colPermissions;
    	Collection<TskLanguagesVo> colLanguages;
		
		try
		{
			// first check that it doesn't exist a task with the same name
			if(TaskDAO.getInstance().existTaskName(conn, userData.getEnvironmentId(), taskVo.getTskName(), null))
			{
				ArrayList<String> param = new ArrayList<String>();
				param.add(taskVo.getTskName());
				throw new DogmaException("msgTarExi", param);
			}
			
			// Kept so the translation copy at the end still has the source id after the save,
			// which may replace taskVo's id.
			Integer oldTskId = taskVo.getTskId();
			
			// the clone creates a new task, so it must not keep the unique id
			taskVo.setTskUniqueId(null);
			
			// backup documents attached to task
			colDocuments = DocumentDAO.getInstance().getDocuments(conn, taskVo.getEnvId(), taskVo, false);
			DocumentManager documentManager = DocumentAccessor.getInstance().getDocumentManager(conn);
			
			// task information
			taskVo.setEntitySyncType(1);
			taskVo.setEnvId(userData.getEnvironmentId());
			TaskDAO.getInstance().synchronizeDB(conn, taskVo, userData.getUserId());
			
			// documents
			if(colDocuments != null)
			{
				for(DocumentVo vo : colDocuments)
				{
					vo.setEntitySyncType(1);
					// we need to get the permissions from the database because they have the ID set
					vo.setDocPermissions(DocPermissionDAO.getInstance().getDocPermissions(conn, taskVo.getEnvId(), vo.getDocId()));
					// Each document is flagged as a new version and its file fetched through the
					// document manager before moveDocuments attaches the whole list to the new
					// task.
					vo.setNewVersion(true);
					
					// download docs
					documentManager.downloadDocument(vo, userData);
				}
				// insert document mon
				DocumentService.getInstance().moveDocuments(conn, taskVo, colDocuments, userData);
			}
			
			// notifications
			if(taskVo.getTskNotGenericCol() != null)
			{
				for(TskNotificationVo vo : taskVo.getTskNotGenericCol())
				{
					// Empty notifications and messages are skipped here, not saved with sync type
					// 0 as insertTask does; every pool notification is copied.
					if(!vo.isEmpty())
					{
						vo.setEntitySyncType(1);
						vo.setEnvId(taskVo.getEnvId());
						vo.setTskId(taskVo.getTskId());
						TskNotificationDAO.getInstance().synchronizeDB(conn, vo, userData.getUserId());
					}
				}
			}
			
			// Task Pool Notifications
			if(taskVo.getTskNotPools() != null)
			{
				for(TskNotPoolVo vo : taskVo.getTskNotPools())
				{
					vo.setEntitySyncType(1);
					vo.setEnvId(taskVo.getEnvId());
					vo.setTskId(taskVo.getTskId());
					TskNotPoolDAO.getInstance().synchronizeDB(conn, vo, userData.getUserId());
				}
			}
			
			// messages
			if(taskVo.getTskNotMessages() != null && taskVo.getTskNotMessages().values() != null)
			{
				for(TskNotMessageVo vo : taskVo.getTskNotMessages().values())
				{
					if(!vo.isEmpty())
					{
						vo.setEntitySyncType(1);
						vo.setEnvId(taskVo.getEnvId());
						vo.setTskId(taskVo.getTskId());
						TskNotMessageDAO.getInstance().synchronizeDB(conn, vo, userData.getUserId());
					}
				}
			}
			
			// document fields
			if(taskVo.getTskDocFields() != null)
			{
				taskVo.getTskDocFields().setEntitySyncType(1);
				taskVo.getTskDocFields().setTskId(taskVo.getTskId());
				taskVo.getTskDocFields().setEnvId(taskVo.getEnvId());
				TskDocFieldsDAO.getInstance().synchronizeDB(conn, taskVo.getTskDocFields(), userData.getUserId());
			}
				
			// tsk doc events
			if(taskVo.getTskDocEvents() != null && taskVo.getTskDocEvents().size() != 0)
			{
				for(TskDocEventsVo vo : taskVo.getTskDocEvents())
				{
					vo.setTskId(taskVo.getTskId());
					vo.setEnvId(taskVo.getEnvId());
					vo.setEntitySyncType(1);
					TskDocEventsDAO.getInstance().synchronizeDB(conn, vo, userData.getUserId());
				}
			}
			
			// permissions
			// get permissions for cloned object
			colPermissions = DesignFacade.getInstance().getPermissions(conn, taskVo.getEnvId(), oriTaskId, 7);
			if(colPermissions != null)
			{
				for(ObjAccessVo vo : colPermissions)
				{
					vo.setEntitySyncType(1);
					vo.setObjIdCmp(taskVo.getTskId());
					ObjAccessDAO.getInstance().synchronizeDB(conn, vo, userData.getUserId());
				}
			}
			
			// tsk languages
			colLanguages = TskLanguagesDAO.getInstance().getTskLanguagesForTask(conn, taskVo.getEnvId(), oriTaskId);
			if(colLanguages != null)
			{
				for(TskLanguagesVo vo : colLanguages)
				{
					vo.setEntitySyncType(1);
					vo.setTskId(taskVo.getTskId());
					TskLanguagesDAO.getInstance().synchronizeDB(conn, vo, userData.getUserId());
				}
			}
			
			// clone task label fields
			TranslationService.getInstance().cloneTranslation(conn, userData.getEnvironmentId(), oldTskId, taskVo.getTskId(), "T");
		}
		catch (DAOException e)
		{
			throw new DogmaException(e);
		}
	}
    
    /**
     * Marks as deleted all the task notifications (generic, pool and messages)
     */
    public void initTask(DBConnection conn, Integer envId, Integer tskId, String userId) throws DogmaException
	{
    	UserData userData;
    	TaskVo taskVo;
		
		try
		{
			// Only the user id and environment are set, and markNotificationsDeleted reads just
			// the user id.
			userData = new UserData();
			userData.setUserId(userId);
			userData.setEnvironmentId(envId);
			
			taskVo = TaskDAO.getInstance().getTaskVo(conn, envId, tskId);
			
			markNotificationsDeleted(conn, taskVo, userData);
		}
		catch (DAOException e)
		{
			throw new DogmaException(e);
		}
	}
    
    /**
     * Concatenates four reference sources in order: processes, campaigns, documents and natural
     * language elements. The campaign, document and natural language queries are the same ones
     * that block deleteTask. Process references, however, come from ProcessDAO here, while
     * deleteTask asks ProElementDAO.isTaskUsed. Returns an empty list when nothing refers to the
     * task.
     */
    public Collection<? extends BasicVo> getTaskDependencies(DBConnection conn, Integer envId, Integer tskId) throws DogmaException
	{
		Collection<BasicVo> colDependencies;
		
		try
		{
			colDependencies = new ArrayList<BasicVo>();
			colDependencies.addAll(ProcessDAO.getInstance().getTaskDependencies(conn, envId, tskId));
			colDependencies.addAll(CampaignDAO.getInstance().getTaskDependencies(conn, envId, tskId));
			colDependencies.addAll(MonDocumentDAO.getInstance().getTaskDependencies(conn, envId, tskId));
			colDependencies.addAll(NatLanguageDAO.getInstance().getNatLangForElement(conn, envId, tskId, NatLanguageVo.TYPE_TASK));
			return colDependencies;
		}
		catch (DAOException e)
		{
			throw new DogmaException(e);
		}
	}
    
    public Collection<TaskVo> getAllTasks(DBConnection conn, Integer envId, String orderBySQL) throws DogmaException
	{
		try
		{
			// orderBySQL is handed to the DAO exactly as given.
			return TaskDAO.getInstance().getAllTasks(conn, envId, orderBySQL);
		}
		catch (DAOException e)
		{
			throw new DogmaException(e);
		}
	}
    
    public Collection<TaskVo> getProcessTasksNames(DBConnection conn, Integer envId, String processName, boolean isActualVersion) throws DogmaException
	{
		try
		{
			// Looks tasks up by process name, with isActualVersion passed through unchanged.
			return TaskDAO.getInstance().getTasksForProcess(conn, envId, processName, isActualVersion);
		}
		catch (DAOException e)
		{
			throw new DogmaException(e);
		}
	}
    
    /**
	 * Retrieves all the entity forms of a given task
	 */
    public Collection<ProEleBusEntFormVo> getAllTaskEntityForms(DBConnection conn, Integer envId, Integer usrId, Integer tskId) throws DogmaException {
		try
		{
			// Resolves the user's last active process version first and reads the entity forms of
			// that version for the task.
			return ProEleBusEntFormDAO.getInstance().getAllProEleBusEntForm(conn, envId, usrId, ProcessDAO.getInstance().getLastActiveProVersion(conn, envId, usrId), tskId);
		}
		catch (DAOException e)
		{
			throw new DogmaException(e);
		}
	}
	
	/**
	 * Retrieves the process forms of a given task
	 */
	public Collection<ProEleFormVo> getAllTaskProcessForms(DBConnection conn, Integer envId, Integer usrId, Integer tskId) throws DogmaException {
		try
		{
			return ProEleFormDAO.getInstance().getProcessElementForms(conn, envId, usrId, ProcessDAO.getInstance().getLastActiveProVersion(conn, envId, usrId) ,tskId);
		}
		catch (DAOException e)
		{
			throw new DogmaException(e);
		}
	}
}
