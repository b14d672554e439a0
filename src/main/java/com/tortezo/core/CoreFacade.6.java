package com.tortezo.core;
import com.tortezo.design.DesignFacade;
import com.tortezo.execution.ExecutionFacade;
import com.tortezo.query.QueryFacade;
import com.tortezo.security.SecurityFacade;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.business.labels.LabelSetService;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.BusClaParBindingVo;
import com.talvalor.vo.BusClassVo;
import com.talvalor.vo.BusEntInstAttributeVo;
import com.talvalor.vo.BusEntStatusVo;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.ProEleBusEntFormVo;
import com.talvalor.vo.ProEleFormVo;
import com.talvalor.vo.ProInstAttributeVo;
import com.talvalor.vo.QryChartVo;
import com.talvalor.vo.QryColumnVo;
import com.talvalor.vo.QueryVo;
import com.talvalor.vo.SchBusClaActivityVo;
import com.talvalor.vo.TaskVo;
import com.talvalor.vo.TskLanguagesVo;
import com.talvalor.vo.custom.TskDefinitionVo;
import com.talvalor.vo.filter.BusEntStatusFilterVo;
import com.talvalor.vo.filter.DbConnectionFilterVo;
import com.talvalor.vo.filter.LabelFilterVo;
import com.talvalor.vo.filter.SchedulerFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import java.util.Collection;

/**
 * This class provide a public access to all the API Functionallity.
 */
public class CoreFacade {
	


	/**
	 * Every read method below follows one pattern. It borrows a connection from DBManagerUtil,
	 * hands it to the delegate, and closes it in finally, so the connection is released whether
	 * the delegate returns or throws. No commit or rollback is issued on reads. The connection is
	 * taken before the try block, so if getApiaConnection itself throws there is nothing to close.
	 */
	public Collection<QryChartVo> getQueryCharts (Integer idClass, Integer idObject) throws DogmaException {
		// The null start value never reaches the caller on failure, because any exception from the
		// delegate propagates after finally runs. The method returns exactly what the delegate
		// returned, null included.
		Collection<QryChartVo> vo = null;
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			vo = QueryFacade.getInstance().getQueryCharts(connection, idClass, idObject);
		} finally {
			DBManagerUtil.close(connection);
		} 
		return vo;
	}

	/**
	 * Return the queries of the class as xml
	 * @param userName
	 * @param idClass
	 * @param idObject
	 * @return
	 * @throws DogmaException
	 */
	public String getQuerysXML(String userName, String idClass, int idObject) throws DogmaException {
		// The empty string is not a fallback. It is overwritten by the delegate's result, and an
		// exception skips the return entirely.
		String result = "";
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			result = QueryFacade.getInstance().getQuerysXML(connection, userName, idClass, idObject);
		} finally {
			DBManagerUtil.close(connection);
		} 
		return result;
	}


	/**
	 * Return the user filters of the query as xml
	 * @param idClass
	 * @param idObject
	 * @return
	 * @throws DogmaException
	 */
	public String getQryUserFiltersXML(Integer idClass, Integer idObject) throws DogmaException {
		String vo = null;
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			vo = QueryFacade.getInstance().getQryUserFiltersXML(connection, idClass, idObject);
		} finally {
			DBManagerUtil.close(connection);
		} 		
		return vo;
	}

	/**
	 * Return the user filters of the query
	 * @param idClass
	 * @param idObject
	 * @return
	 * @throws DogmaException
	 */
	public Collection<QryColumnVo> getQryUserFilters(Integer idClass, Integer idObject) throws DogmaException {
		Collection<QryColumnVo> vo = null;
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			vo = QueryFacade.getInstance().getQryUserFilters(connection, idClass, idObject);
		} finally {
			DBManagerUtil.close(connection);
		} 		
		return vo;
	}
	
	
	/**
	 * Return the process queries
	 * @param idClass
	 * @param user
	 * @param idObject
	 * @return
	 * @throws DogmaException
	 */
	public Collection<QueryVo> getProcessQuerys(Integer idClass, String user, Integer idObject) throws DogmaException {
		Collection<QueryVo> vo = null;
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			vo = QueryFacade.getInstance().getProcessQuerys(connection, idClass, user, idObject);
		} finally {
			DBManagerUtil.close(connection);
		} 	
		return vo;
	}
	
	/**
	 * Return the process queries as xml
	 * @param idClass
	 * @param user
	 * @param idObject
	 * @return
	 * @throws DogmaException
	 */
	public String getProcessQuerysXML(Integer idClass, String user, Integer idObject) throws DogmaException {
		String result = "";
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			result = QueryFacade.getInstance().getProcessQuerysXML(connection, idClass, user, idObject);
		} finally {
			DBManagerUtil.close(connection);
		} 		
		return result;
	}
	
	/**
	 * Return the queries of all the objects of this class
	 * @param idClass
	 * @param withGraph
	 * @param withDetails
	 * @return Collection of qry vo
	 * @throws DogmaException
	 */
	public Collection<QueryVo> getAllQuerysWithGraph( Integer idClass, boolean withGraph, boolean withDetails) throws DogmaException {
		Collection<QueryVo> result = null;
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			// Both flags are forwarded unchanged, so the graph and detail contents depend only on
			// the delegate.
			result = QueryFacade.getInstance().getAllQuerysWithGraph(connection, idClass,  withGraph, withDetails);
		} finally {
			DBManagerUtil.close(connection);
		} 		
		return result;
	}
	
	/**
	 * Retuns a qryVo with its details or without them if specified
	 * @param idClass
	 * @param idQuery
	 * @param withDetail
	 * @return
	 * @throws DogmaException
	 */
	public QueryVo getQueryVo(Integer idClass, Integer idQuery, boolean withDetail) throws DogmaException {
		QueryVo qryVo = null;
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			// withDetail is passed through unchanged. The delegate decides how much of the query
			// is loaded.
			qryVo = QueryFacade.getInstance().getQueryVo(connection, idClass, idQuery, withDetail);
		} finally {
			DBManagerUtil.close(connection);
		} 
		return qryVo;
	}

	
	/**
	 * Return the user columns of the query as xml
	 * @param idClass
	 * @param idObject
	 * @return
	 * @throws DogmaException
	 */
	public String getQryUserColumnsXML(Integer idClass, Integer idObject) throws DogmaException {
		String result = "";
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			result = QueryFacade.getInstance().getQryUserColumnsXML(connection, idClass, idObject);
		} finally {
			DBManagerUtil.close(connection);
		} 		
		return result;
	}

	/**
	 * Return the user columns of the query
	 * @param idClass
	 * @param idObject
	 * @return
	 * @throws DogmaException
	 */
	public Collection<QryColumnVo> getQryUserColumns(Integer idClass, Integer idObject) throws DogmaException {
		Collection<QryColumnVo> result = null;
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			result = QueryFacade.getInstance().getQryUserColumns(connection, idClass, idObject);
		} finally {
			DBManagerUtil.close(connection);
		} 
		return result;
	}
	
	/**
	 * Return the query column with the given id
	 * @param idColPK
	 * @param idObject
	 * @return
	 * @throws DogmaException
	 */
	public QryColumnVo getQryColumnById(Integer idColPK,  Integer idObject) throws DogmaException {
		QryColumnVo qryColumnVo = null;
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			qryColumnVo = QueryFacade.getInstance().getQryColumnById(connection, idColPK, idObject);
		} finally {
			DBManagerUtil.close(connection);
		} 
		
		return qryColumnVo;
	}	
	
	/**
	 * The false start value is always replaced by the delegate's answer for this class and user,
	 * or the exception propagates.
	 */
	public boolean isQueryEntityModal(Integer idClass, String user) throws DogmaException {
		boolean result = false;
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			result = QueryFacade.getInstance().isQueryEntityModal(connection, idClass, user);
		} finally {
			DBManagerUtil.close(connection);
		} 
		return result;
	}
	
	/**
	 * Tells whether the query can have a panel
	 * @param queryVo
	 */
	public boolean queryCanHavePanel(QueryVo queryVo) {
		// No connection is opened here. The query facade answers from the given queryVo alone.
		boolean result = QueryFacade.getInstance().queryCanHavePanel(queryVo);
		return result;
	}
	
	
	/**
	 * This method return al the view names used in the columns of the query 
	 * @param idQry
	 * @return
	 */
	public Collection<String> getQryViewNameUsed(Integer idQry) throws DogmaException {
		Collection<String> result = null;
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			result = QueryFacade.getInstance().getQryViewNameUsed(connection, idQry);
		} finally {
			DBManagerUtil.close(connection);
		} 		
		return result;
	}
	
	
	
	/**********************************************************
	 * Methods delegating to the ExecutionFacade              *
	 **********************************************************/
	/**
	 * Return the scheduled business classes
	 * @return
	 * @throws DogmaException
	 */
	public Collection<SchBusClaActivityVo> getScheduledClasses(Integer idClass, Integer idObject) throws DogmaException {
		// Shorthand that passes disabledOk as false to the three-argument overload below.
		return this.getScheduledClasses(idClass, idObject, false);
	}

	public Collection<SchBusClaActivityVo> getScheduledClasses(Integer idClass, Integer idObject, boolean disabledOk) throws DogmaException {
		Collection<SchBusClaActivityVo> result = null;
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			// disabledOk is forwarded unchanged to the execution facade.
			result = ExecutionFacade.getInstance().getScheduledClasses(connection, idClass, idObject, disabledOk);
		} finally {
			DBManagerUtil.close(connection);
		} 		
		return result;
	}
	
	/**
	 * Return the variable bindings defined to the ProcessClass idProcess in the scheduler idSchedule
	 * @param idObject
	 * @param idProcess
	 * @param idSchedule
	 * @return
	 * @throws DogmaException
	 */
	public Collection<BusClaParBindingVo> getSchedulerExecutionBindings(Integer idObject, Integer idProcess, Integer idSchedule) throws DogmaException {
		Collection<BusClaParBindingVo> result = null;
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			result = ExecutionFacade.getInstance().getSchedulerExecutionBindings(connection, idObject, idProcess, idSchedule);
		} finally {
			DBManagerUtil.close(connection);
		} 		
		return result;
	}
	
	
	/**
	 * Insert the entity attribute value given in the vo for the task
	 * @param ent
	 * @param user
	 * @throws DogmaException
	 */
	public void insertExecutionEntAttInTsk(BusEntInstAttributeVo ent, String user) throws DogmaException {
		// Every write method below follows one transactional pattern. The delegate does its work
		// on the borrowed connection, and commit is called only after it returns normally. A
		// DAOException or DogmaException is rolled back first and then rethrown wrapped in a new
		// DogmaException, so callers get the original as the cause, even when it already was a
		// DogmaException. Any other exception skips the explicit rollback and goes straight to
		// finally, which closes the connection.
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			ExecutionFacade.getInstance().insertExecutionEntAttInTsk(connection, ent, user);
			// Commit must stay after the delegate call and inside the try. Called earlier, it
			// would not cover this insert. Moved past finally, it would run on a connection that
			// is already closed.
			DBManagerUtil.commit(connection);
		} catch(DAOException e){
			DBManagerUtil.rollback(connection);
			throw new DogmaException(e);
		} catch (DogmaException e) {
			DBManagerUtil.rollback(connection);
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		} 
	}

	/**
	 * Insert the process attribute value given in the vo for the task
	 * @param pro
	 * @param user
	 * @throws DogmaException
	 */
	public void insertExecutionProAttInTsk(ProInstAttributeVo pro, String user) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			// Same commit and rollback pattern as insertExecutionEntAttInTsk. The delegate method
			// here is insertProAttInTsk.
			ExecutionFacade.getInstance().insertProAttInTsk(connection, pro, user);
			DBManagerUtil.commit(connection);
		} catch(DAOException e){
			DBManagerUtil.rollback(connection);
			throw new DogmaException(e);
		} catch (DogmaException e) {
			DBManagerUtil.rollback(connection);
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		} 
	}
	
	/**************************************************************************
	 * Scheduler methods delegating to the SecurityFacade                     *
	 **************************************************************************/
	/**
	 * Method to consult all the business class scheduler
	 * @return
	 * @throws DogmaException
	 */
	public Collection<BusClassVo> getBusinessClassesScheduler(Integer idGroup) throws DogmaException {
		Collection<BusClassVo> result = null;
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			result = SecurityFacade.getInstance().getBusinessClassesScheduler(connection, idGroup);
		} finally {
			DBManagerUtil.close(connection);
		} 				
		return result;
	}
	
	/**
	 * Method to consult all the business class query
	 * @return Collection of BusClaVo
	 * @throws DogmaException
	 */
	public Collection<BusClassVo> getBusinessClasses(Integer idGroup) throws DogmaException {
		Collection<BusClassVo> result = null;
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			result = SecurityFacade.getInstance().getBusinessClasses(connection, idGroup);
		} finally {
			DBManagerUtil.close(connection);
		} 	
		return result;
	}
	
	
	public Collection<SchBusClaActivityVo> getSchedulersException(Integer idSchBusCla, Integer idGroup) throws DogmaException {
		Collection<SchBusClaActivityVo> result = null;
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			result = SecurityFacade.getInstance().getSchedulersException(connection, idSchBusCla, idGroup);
		} finally {
			DBManagerUtil.close(connection);
		} 	
		return result;
	}
	
	/**
	 * Method to select a determinate scheduler
	 * @param idSchedulerObject
	 * @param isGlobal
	 * @return
	 * @throws DogmaException
	 */
	public SchBusClaActivityVo getScheduler(Integer idSchedulerObject, String isGlobal) throws DogmaException {
		SchBusClaActivityVo result = null;
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			result = SecurityFacade.getInstance().getScheduler(connection, idSchedulerObject, isGlobal);
		} finally {
			DBManagerUtil.close(connection);
		} 		
		return result;
	}
	
	public SchBusClaActivityVo getScheduler(Integer idSchBusCla, Integer idGroup) throws DogmaException {
		SchBusClaActivityVo result = null;
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			result = SecurityFacade.getInstance().getScheduler(connection, idSchBusCla, idGroup);
		} finally {
			DBManagerUtil.close(connection);
		} 
		return result;
	}
	
	/**
	 * This method only opens a connection and closes it in finally. Unlike the other scheduler
	 * writes in this class, it calls neither commit nor rollback.
	 */
	public void runSchedulerNow(Integer idSchBusCla, Integer idObject) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			SecurityFacade.getInstance().runSchedulerNow(connection, idSchBusCla, idObject);
		} finally {
			DBManagerUtil.close(connection);
		} 
	}
	
	
	
	/**
	 * Method to select a determinate scheduler
	 * @param idSchedulerObject
	 * @param isGlobal
	 * @param idBusCla
	 * @param isQuery
	 * @return
	 * @throws DogmaException
	 */
	public SchBusClaActivityVo getScheduler(Integer idSchedulerObject, String isGlobal, Integer idBusCla, String isQuery) throws DogmaException {
		SchBusClaActivityVo result = null;
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			result = SecurityFacade.getInstance().getScheduler(connection, idSchedulerObject, isGlobal, idBusCla, isQuery);
		} finally {
			DBManagerUtil.close(connection);
		} 		
		return result;
	}
	
	/**
	 * Disables o enables scheduler
	 * @param schBusClaActivityCol
	 * @param userData
	 * @throws DogmaException
	 */
	public void enableDisableScheduler( Collection<SchBusClaActivityVo> schBusClaActivityCol, UserData userData ) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			// One commit covers the whole collection. If the delegate throws a DAOException or
			// DogmaException, rollback is called for everything done on this connection, including
			// work for elements handled before the failure.
			SecurityFacade.getInstance().enableDisableScheduler(connection, schBusClaActivityCol, userData);
			DBManagerUtil.commit(connection);
		} catch(DAOException e){
			DBManagerUtil.rollback(connection);
			throw new DogmaException(e);
		} catch (DogmaException e) {
			DBManagerUtil.rollback(connection);
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		}
		 
	}	
	
	/**
	 * Method to Consult the list of schedulers
	 * @param idClass
	 * @param idObject
	 * @param filter
	 * @return
	 * @throws DogmaException
	 */
	public NavigationVo getSchedulersList(Integer idClass, Integer idObject, SchedulerFilterVo filter) throws DogmaException {
		NavigationVo result = null;
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {			
			// The filter is passed as is. The paging in the returned NavigationVo is built by the
			// delegate.
			result = SecurityFacade.getInstance().getSchedulersList(connection, idClass,idObject, filter);
		} finally {
			DBManagerUtil.close(connection);
		} 		
		return result;
	}
	
	/**
	 * Method to insert a new scheduler
	 * @param schBusClaActivity
	 * @param user
	 * @throws DogmaException
	 */
	public void insertScheduler(SchBusClaActivityVo schBusClaActivity, UserData user) throws DogmaException {
		DBConnection connection =  DBManagerUtil.getApiaConnection();
		try {			 
			// Insert and commit share this connection only. A failure in either one leads to
			// rollback and close, and no scheduler is left half written by this call.
			SecurityFacade.getInstance().insertScheduler(connection, schBusClaActivity, user);
			DBManagerUtil.commit(connection);
		} catch(DAOException e){
			DBManagerUtil.rollback(connection);
			throw new DogmaException(e);
		} catch (DogmaException e) {
			DBManagerUtil.rollback(connection);
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		} 
	}
	
	public Collection<BasicVo> getSchedulerDependencies(Integer idClass, Integer idObject) throws DogmaException {
		Collection<BasicVo> result = null;
		DBConnection connection =  DBManagerUtil.getApiaConnection();
		try {	
			result = SecurityFacade.getInstance().getSchedulerDependencies(connection, idClass, idObject);
		} finally {
			DBManagerUtil.close(connection);
		} 
		return result;
	}
	
	/**
	 * Method to find the scheduler with business class idBusCla except for the class with idProcess 
	 * @param idObjectToFindBuc
	 * @param idBusCla
	 * @param idProcess
	 * @param userData
	 * @return
	 * @throws DogmaException
	 */
	public Collection<String> findSchedulersWithBusClassExceptFor(Integer idObjectToFindBuc, Integer idBusCla, Integer idProcess, UserData userData) throws DogmaException {
		Collection<String> result = null;
		DBConnection connection =  DBManagerUtil.getApiaConnection();
		try {			 
			result = SecurityFacade.getInstance().findSchedulersWithBusClassExceptFor(connection, idObjectToFindBuc, idBusCla, idProcess);
		} finally {
			DBManagerUtil.close(connection);
		} 
		return result;
	}
	
	/**
	 * Method to update the scheduler
	 * @param schBusClaActivity
	 * @param userData
	 * @throws DogmaException
	 */
	public void updateScheduler(SchBusClaActivityVo schBusClaActivity, UserData userData) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {			
			// Same single-commit pattern as insertScheduler. The userData is passed through to the
			// security facade.
			SecurityFacade.getInstance().updateScheduler(connection, schBusClaActivity, userData);
			DBManagerUtil.commit(connection);
		} catch(DAOException e){
			DBManagerUtil.rollback(connection);
			throw new DogmaException(e);
		} catch (DogmaException e) {
			DBManagerUtil.rollback(connection);
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		} 
	}
	
	
	public Collection<String> removeScheduler(Collection<SchBusClaActivityVo> schBusClaActivityCol, String isGlobal) throws DogmaException {
		Collection<String> result = null;
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			 // The result is returned only after the commit call completes. If anything throws
			 // first, the caller gets the exception and no result.
			 result = SecurityFacade.getInstance().removeScheduler(connection, schBusClaActivityCol, isGlobal);
			 DBManagerUtil.commit(connection);
		} catch(DAOException e){
			DBManagerUtil.rollback(connection);
			throw new DogmaException(e);
		} catch (DogmaException e) {
			DBManagerUtil.rollback(connection);
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		} 		
		return result;
	}
	
	/**
	 * This scheduler read goes to ExecutionFacade, not to SecurityFacade like the neighboring
	 * scheduler methods.
	 */
	public Collection<SchBusClaActivityVo> getWidgetSchedulersForGlobalExecution(Integer idClass) throws DogmaException {
		Collection<SchBusClaActivityVo> result = null;
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			result = ExecutionFacade.getInstance().getWidgetSchedulersForGlobalExecution(connection, idClass);
		} finally {
			DBManagerUtil.close(connection);
		} 
		return result;
	}
	
	/***************************************************** 
	 * Methods for the task definitions                  *
	 *****************************************************/
	
	public TaskVo getTask(Integer id, Integer idObject) throws DogmaException{
		TaskVo result = null;
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			result = DesignFacade.getInstance().getTask(connection, id, idObject);
		} finally {
			DBManagerUtil.close(connection);
		} 		
		return result;
	}
	
	public Collection<TaskVo> getAllTasks(Integer idClass, String isQuery) throws DogmaException{
		Collection<TaskVo> result = null;
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			result = DesignFacade.getInstance().getAllTasks(connection, idClass, isQuery);
		} finally {
			DBManagerUtil.close(connection);
		} 		
		return result;
	}
	
	/**
	 * With the wildcard element type, callers can read the items as BasicVo but cannot add
	 * elements to the returned collection.
	 */
	public Collection<? extends BasicVo> getTaskDependencies(Integer idClass, Integer idObject) throws DogmaException {
		Collection<? extends BasicVo> result = null;
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			result = DesignFacade.getInstance().getTaskDependencies(connection, idClass, idObject);
		} finally {
			DBManagerUtil.close(connection);
		} 		
		return result;		
	}
	
	public TskDefinitionVo getTaskDefinition(Integer id, Integer idBusCla, UserData userData) throws DogmaException{
		TskDefinitionVo result = null;
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			result = DesignFacade.getInstance().getTaskDefinition(connection, id, idBusCla, userData);
		} finally {
			DBManagerUtil.close(connection);
		} 		
		return result;
	}
	
	/**
	 * Method that Consult all the form for the entity in process for the tasks TskId
	 * @param entity
	 * @param tskId
	 * @param userData
	 * @return
	 * @throws DogmaException
	 */
	public Collection<ProEleBusEntFormVo> getAllTaskEntityForms(Integer entity, Integer tskId, Integer userData) throws DogmaException{
		Collection<ProEleBusEntFormVo> result = null;
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			result = DesignFacade.getInstance().getAllTaskEntityForms(connection, entity, tskId, userData);
		} finally {
			DBManagerUtil.close(connection);
		} 
		return result;
	}
	
	
	/**
	 * Method to consult all the process forms of the task idTask in the classs idClass
	 * @param idClass
	 * @param idTask
	 * @param userData
	 * @return
	 * @throws DogmaException
	 */
	public Collection<ProEleFormVo> getAllTaskProcessForms(Integer idClass, Integer idTask, Integer userData) throws DogmaException{
		Collection<ProEleFormVo> result = null;
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			result = DesignFacade.getInstance().getAllTaskProcessForms(connection, idClass, idTask, userData);
		} finally {
			DBManagerUtil.close(connection);
		} 
		return result;
	}
	
	
	public void insertTask(TskDefinitionVo vo, Collection<DocumentVo> collection, Collection<TskLanguagesVo> voCollection, Collection<ObjAccessVo> objVoCollection,  UserData userData) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			// The task definition, its documents, its language entries and its access entries go
			// to the delegate together and are committed once. A DAOException or DogmaException
			// rolls back all of them together.
			DesignFacade.getInstance().insertTask(connection, vo, collection, voCollection, objVoCollection, userData);
			DBManagerUtil.commit(connection);
		} catch(DAOException e){
			DBManagerUtil.rollback(connection);
			throw new DogmaException(e);
		} catch (DogmaException e) {
			DBManagerUtil.rollback(connection);
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		} 
	}
	
	public void updateTask(TskDefinitionVo vo, Collection<TskLanguagesVo> collection, Collection<ObjAccessVo> objCollection, UserData userData)throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			// The definition, its language entries and its access entries are updated under a
			// single commit. They are rolled back together on a DAOException or DogmaException.
			DesignFacade.getInstance().updateTask(connection, vo, collection, objCollection, userData);
			DBManagerUtil.commit(connection);
		} catch(DAOException e){
			DBManagerUtil.rollback(connection);
			throw new DogmaException(e);
		} catch (DogmaException e) {
			DBManagerUtil.rollback(connection);
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		} 
	}
	
	public Collection<Object> removeTasks(Collection<TaskVo> collection, UserData userData) throws DogmaException{
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			// Returning from inside the try still runs finally, so the connection is closed after
			// the commit and before the caller receives the result.
			Collection<Object> result = DesignFacade.getInstance().removeTasks(connection, collection, userData);
			DBManagerUtil.commit(connection);
			return result;
		} catch(DAOException e){
			DBManagerUtil.rollback(connection);
			throw new DogmaException(e);
		} catch (DogmaException e) {
			DBManagerUtil.rollback(connection);
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		} 		
	}
	
	
	public void cloneTask(Integer idObjectOld, TskDefinitionVo taskNew, UserData userData) throws DogmaException{
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			// The clone is committed as one unit. A DAOException or DogmaException from the
			// delegate rolls back everything done on this connection.
			DesignFacade.getInstance().cloneTask(connection, idObjectOld, taskNew, userData);
			DBManagerUtil.commit(connection);
		} catch(DAOException e){
			DBManagerUtil.rollback(connection);
			throw new DogmaException(e);
		} catch (DogmaException e) {
			DBManagerUtil.rollback(connection);
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(connection);
		} 
	}	
	
	
	/*****************************************
	 *	Methods that consult the statuses.   *
	 *****************************************/
	public BusEntStatusVo getStatus(Integer idMarket, Integer idObject) throws DogmaException{
		BusEntStatusVo result = null;
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			result = DesignFacade.getInstance().getStatus(connection, idMarket, idObject);
		} finally {
			DBManagerUtil.close(connection);
		} 		
		return result;
	}
	
	public Collection<BusEntStatusVo> getAllStatus(Integer idClass) throws DogmaException{
		Collection<BusEntStatusVo> result = null;
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			result = DesignFacade.getInstance().getAllStatus(connection, idClass);
		} finally {
			DBManagerUtil.close(connection);
		} 		
		return result;
	}
	
	/**
	 * Consult the statuses of the entity.
	 * @param idClass
	 * @param userData
	 * @return
	 * @throws DogmaException
	 */
	public Collection<BusEntStatusVo> getStatusForEntity(Integer idClass, Integer userData) throws DogmaException{
		Collection<BusEntStatusVo> result = null;
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			result = DesignFacade.getInstance().getStatusForEntity(connection, idClass, userData);
		} finally {
			DBManagerUtil.close(connection);
		} 
		return result;
	}	
	
	/**
	 * Collection of dependencies 
	 * @param status
	 * @param idClass
	 * @return
	 * @throws DogmaException
	 */
	public Collection<BasicVo> getStatusDependencies(Integer status, Integer idClass) throws DogmaException{
		Collection<BasicVo> result = null;	
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			result = DesignFacade.getInstance().getStatusDependencies(connection, status, idClass);
		} finally {
			DBManagerUtil.close(connection);
		} 
		return result;
	}
	
	public NavigationVo getStatusList(Integer idClass, Integer category, BusEntStatusFilterVo statusFilterVo) throws DogmaException{
		NavigationVo result = null;
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			// The category and the status filter are forwarded unchanged. The paged result comes
			// from the delegate.
			result = DesignFacade.getInstance().getStatusList(connection, idClass, category, statusFilterVo);
		} finally {
			DBManagerUtil.close(connection);
		} 
		return result;
	}
	
	
	
	/******************************************************
	 *   Methods that consult the DBConnections 		  *
	 *******************************************************/
	
	public NavigationVo getConnsList(Integer idClass, Integer idObject, DbConnectionFilterVo dbConnectionFilterVo) throws DogmaException{
		NavigationVo result = null;
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			// The connection list comes from getDbConnsList on the design facade, with the filter
			// forwarded unchanged.
			result = DesignFacade.getInstance().getDbConnsList(connection, idClass, idObject, dbConnectionFilterVo);
		} finally {
			DBManagerUtil.close(connection);
		} 
		return result;
	}
	
	/**
	 * Returns the label sets paged accordind to the filters
	 * @param idClass
	 * @param idObject
	 * @param labelFilter
	 * @return
	 * @throws DogmaException
	 */
	public NavigationVo getLblSetList(Integer idClass, Integer idObject, LabelFilterVo labelFilter) throws DogmaException {
		// No connection is opened or closed here. LabelSetService is called without one, so
		// connection handling is left to it.
		return LabelSetService.getInstance().getPagedLabelSets(idClass, idObject, labelFilter);
	}
	
	
	
	
	
	
	

}
