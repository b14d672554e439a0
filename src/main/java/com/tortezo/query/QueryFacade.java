package com.tortezo.query;

import biz.lanrevik.apia.web.bean.execution.ExecutionBean;

import com.tortezo.query.extractors.ElementVo;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.FunctionalityVo;
import com.talvalor.vo.MonitorProcessVo;
import com.talvalor.vo.MonitorTaskVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.QryChartVo;
import com.talvalor.vo.QryColumnVo;
import com.talvalor.vo.QryNavReportVo;
import com.talvalor.vo.QryRowShowVo;
import com.talvalor.vo.QueryVo;
import com.talvalor.vo.custom.CompleteEntityVo;
import com.talvalor.vo.custom.CompleteProcessVo;
import com.talvalor.vo.custom.QryResultFileVo;
import com.talvalor.vo.filter.MonBusinessSecurityFilter;
import com.talvalor.vo.filter.MonitorEntityFilterVo;
import com.talvalor.vo.filter.MonitorProcessFilterVo;
import com.talvalor.vo.filter.MonitorTaskFilterVo;
import com.talvalor.vo.filter.QryColumnFilterVo;
import com.talvalor.vo.filter.QueryFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;

import java.util.Collection;
import java.util.HashMap;

import org.jfree.chart.JFreeChart;

/**
 * This class expose as service the following functionalities:
 * 		* Query Configuration
 * 		* Query Design
 * 		* Query Execution
 * 		* Query Panels
 * 		* Database explorer requires by the Query tool
 * 		* Process Monitor
 * 		* Task Monitor
 * 
 * @see QueryService
 * @see QueryExecutionService
 * @see MonitorProcessesService
 * @see MonitorTasksService
 */
public class QueryFacade {

	// action types:
	/** Static that repesents the action Query Administration */
	static public final int ACTION_ADMIN = 1;
	/** Static that repesents the action Query View Mode (simple consult) */
	static public final int ACTION_VIEW  = 2;
	/** Static that repesents the action Query Modal mode */
	static public final int ACTION_MODAL = 3;
	/** Static that repesents the action Get the Query (only data) from an entity (calls an specific query) */
	static public final int ACTION_ENTITY = 4;
	/** Static that repesents the action Get the Query for Task Monitor in the Ready filter */
	static public final int ACTION_TASK_LIST_READY = 5;
	/** Static that repesents the action Get the Query for Task Monitor in the Acquired filter */
	static public final int ACTION_TASK_LIST_ACQUIRED = 6;
	
	/** Static that repesents the action offline mode */
	static public final int ACTION_OFF	 = 7;
	/** Static that repesents the action APIA Query View Mode (simple consult) */
	static public final int ACTION_API	 = 8;
	/** Static that repesents the action APIA Query View Mode (simple information) */
	static public final int ACTION_INFORMATION   = 9;
	/** Static that repesents the action APIA Process Monitor */
	static public final int ACTION_PROCESS_MONITOR = 10;
	/** Static that repesents the action APIA Task Monitor */
	static public final int ACTION_TASK_NONITOR = 11;
	/** Static that repesents the action Process Cancel */
	static public final int ACTION_PROCESS_CANCELATION = 13;
	/** Static that repesents the action Process Altenrate */
	static public final int ACTION_PROCESS_ALTERATION = 14;
	/** Static that repesents the action Monitor Busienss */
	static public final int ACTION_MON_BUSIENSS = 15;
	/** Static that repesents the action Entity Monitor */
	static public final int ACTION_ENTITY_MONITOR = 16;
	
	
	
	// invalid action type
	static public final int ACTION_UNKNOWN = -1;

	/** Singleton instance of QueryFacade **/
	private static QueryFacade instance = new QueryFacade();
	/** Constructor private for singleton **/
	private QueryFacade() {}
	/**
	 * Get an instance of QueryFacade
	 * @return QueryFacade instance
	 */
	public static QueryFacade getInstance() { return instance; }

	// ------------------------------ Query Execution Business Logic
	// ---------------------------------------------

	public QueryVo getQueryFor(DBConnection conn, int actionType, ExecutionBean bean, HashMap<String, Object> filters, Integer id, Integer idV, UserData userData) throws DogmaException {
		// DogmaException is rethrown untouched so it is never wrapped twice. Anything else,
		// including unchecked exceptions and Errors, is wrapped in a new DogmaException, so
		// callers only ever see that checked type. The DogmaException catch has to stay ahead of
		// the Throwable catch, because Java rejects the reverse order as unreachable.
		try {
			// This overload always passes fromAPI as false. Use the overload below with the extra
			// boolean to request the API variant.
			return GenericQueryService.getInstance().getQueryFor(actionType, conn, bean, filters, id, idV, userData, false);
		} catch(DogmaException ex) {
			throw ex;
		} catch (Throwable e) {
			throw new DogmaException(e);
		}
	}
	
	public QueryVo getQueryFor(DBConnection conn, int actionType, ExecutionBean bean, HashMap<String, Object> filters, Integer id, Integer idV, UserData userData, boolean fromAPI) throws DogmaException {
		try {
			// This uses the same exception wrapping as the overload above, and fromAPI is
			// forwarded unchanged.
			return GenericQueryService.getInstance().getQueryFor(actionType, conn, bean, filters, id, idV, userData, fromAPI);
		} catch(DogmaException ex) {
			throw ex;
		} catch (Throwable e) {
			throw new DogmaException(e);
		}
	}
	/**
	 * Get the query required to execute a particular action, getting the final query according to the conditions and user columns
	 * @param conn - connection with the db to get all the correct information
	 * @param actionType - int with the action that is going to be executed with the required query.
	 * @param bean - ExecutionBean .
	 * @param filters - HashMap of filters to be applied to the query when it will be executed
	 * @param id - Integer Entity id
	 * @param status - String status
	 * @param userData - UserData of the current user
	 * @return QueryVo with the required actionType and according to EnvId and entity information
	 * @throws DogmaException
	 */
	public QueryVo getQueryFor(DBConnection conn, int actionType, ExecutionBean bean, HashMap<String, Object> filters, Integer id, String status, UserData userData) throws DogmaException {
		// Unlike the two overloads above, this one catches only DogmaException, so a runtime
		// exception or Error thrown by the service reaches the caller unwrapped. Callers that
		// expect every failure from getQueryFor to arrive as DogmaException must also handle
		// unchecked exceptions on this overload.
		try {
			return GenericQueryService.getInstance().getQueryFor(actionType, conn, bean, filters, id, status, userData);
		} catch(DogmaException ex) {
			throw ex;
		} 
	}
	
	/**
	 * Get Columns associated with the View name 
	 * @param conn - DBConnection to the db
	 * @param queryId - Integer with the query Id, for which reference the new columns will be mapped
	 * @param owner - String with the owner of the View
	 * @param viewName - String with the name of the View
	 * @param userData - UserData of the current user
	 * @param condition - condition to apply to the query
	 * @return ArrayList of QryColumnVo with the Columns that can be used in the filter or paging SQL
	 * @throws DogmaException
	 **/
	public Collection<QryColumnVo> getViewColumns(DBConnection conn, Integer queryId, String owner, String viewName, UserData userData, String condition) throws DogmaException {
		// The environment is read from userData rather than passed in, so the columns always
		// belong to the current user's environment. A null userData fails here with a
		// NullPointerException before the service is reached.
		return GenericQueryService.getInstance().getViewColumns(conn, queryId, owner, viewName, userData.getEnvironmentId(), condition);
	}
	
	/**
	 * Get the business class Columns of the query
	 * @param conn - DBConnection to the db
	 * @param queryId - Integer with the query Id, for which reference the new columns will be mapped
	 * @param userData - UserData of the current user
	 * @return ArrayList of QryColumnVo with the Columns that can be used in the filter or paging SQL
	 * @throws DogmaException
	 */
	public Collection<QryColumnVo> getBusClassColumns(DBConnection conn, Integer queryId, UserData userData) throws DogmaException{
		// The facade keeps no state apart from its single eagerly created instance. Every method
		// forwards to a service singleton, so one shared instance serves all callers.
		return GenericQueryService.getInstance().getBusClassColumns(conn, queryId, userData);
	}
	
	/**
	 * This facade never opens, commits or closes a connection. Every DBConnection passed to its
	 * methods stays owned by the caller, who must release it after the call, whether the call
	 * succeeds or fails.
	 */
	public void setDatabase(DBConnection jdbcConn, QueryVo query) throws DogmaException {
		GenericQueryService.getInstance().setDatabase(jdbcConn, query);
	}

	// ------------------------------ Monitor Processes Business Logic
	// ---------------------------------------------

	public NavigationVo getMonitorProcessesList(DBConnection conn, Integer actualPage, Integer rows, MonitorProcessFilterVo filter) throws DogmaException {
		// actualPage and rows are forwarded as given, with no null, zero or negative check here.
		// Any paging limits are whatever the service applies.
		return MonitorProcessesService.getInstance().getList(conn, actualPage, rows, filter);
	}

	public NavigationVo getMonitorEntityList(DBConnection jdbcConn, Integer actualPage, Integer rows, MonitorEntityFilterVo filter) throws DogmaException {
		return MonitorEntityService.getInstance().getList(jdbcConn, actualPage, rows, filter);
	}
	
	
	public MonitorProcessVo getMonitorProcessesProcessInstance(DBConnection conn, Integer processId, Integer pId) throws DogmaException {
		return MonitorProcessesService.getInstance().getProcessInstance(conn, processId, pId);
	}

	public boolean canHaveFunctionality(QueryVo qry) {
		return QueryService.getInstance().canHaveFunctionality(qry); 
	}
	
	public boolean executeCondition( 
			DBConnection conn           ,
			Integer entityId          ,
			String  tableName         ,
			String  alias             ,
			Integer timestampId       ,
			String  processField      ,
			String  processValue      ,
			String  condition         ,
			CompleteEntityVo entity,
			CompleteProcessVo process) throws DogmaException {
		// The extra empty-string argument is fixed here and not exposed to callers. entity and
		// process are forwarded after it unchanged.
		return MonitorProcessesService.getInstance().executeCondition(conn, entityId, tableName, alias, timestampId, processField, processValue, condition, "", entity, process);
	}

	// ------------------------------ Monitor Task Business Logic ---------------------------------------------

	public NavigationVo getMonitorTasksList(DBConnection conn, Integer actualPage, Integer rows, MonitorTaskFilterVo filter) throws DogmaException {
		return MonitorTasksService.getInstance().getList(conn, actualPage, rows, filter);
	}

	public Collection<MonitorTaskVo> getMonitorTasksProcessInstanceTasks(DBConnection conn, Integer processId, Integer pId, int type) throws DogmaException {
		// type is a plain int forwarded unchanged, so no value is checked or rejected here.
		return MonitorTasksService.getInstance().getProcessInstanceTasks(conn, processId, pId, type);
	}

	public Collection<MonitorTaskVo> getMonitTasksTaskDetails(DBConnection conn, Integer processId, Integer taskId)  throws DogmaException {
		return MonitorTasksService.getInstance().getTaskDetails(conn, processId, taskId);
	}

	public MonitorTaskVo getMonitorTasksTask(DBConnection conn, Integer processId, Integer taskId) throws DogmaException {
		// Filters are not applied unless asked for, because this shorter overload passes
		// applyFilters as false.
		return getMonitorTasksTask(conn, processId, taskId, false);
	}
	
	public MonitorTaskVo getMonitorTasksTask(DBConnection conn, Integer processId, Integer taskId, boolean applyFilters) throws DogmaException {
		return MonitorTasksService.getInstance().getTask(conn, processId, taskId, applyFilters);
	}
	
	public MonitorTaskVo getMonitorTasksTaskForAdtInfo(DBConnection conn, Integer processId, Integer taskId) throws DogmaException {
		return MonitorTasksService.getInstance().getMonitorTasksTaskForAdtInfo(conn, processId, taskId);
	}
	
	// ------------------------------ Query Data Business Logic
	// ---------------------------------------------
	public Collection<QryResultFileVo> getQueryExecutionFileList(QueryVo qry) throws DogmaException {
		return QueryExecutionService.getInstance().getFileList(qry);
	
	}

	/**
	 * gConn and qConn are two distinct connections and are forwarded in that order. Both are
	 * DBConnection, so swapping them still compiles; keep the argument order aligned with the
	 * service signature.
	 */
	public Collection<QryRowShowVo> getQueryExecutionDataModal(DBConnection gConn, DBConnection qConn, Object obj, ExecutionBean bn, QueryVo qry, boolean id, UserData ud)
			throws DogmaException {
		return QueryExecutionService.getInstance().getQueryDataModal(gConn, qConn, obj, bn, qry,id, ud);
	}

	public void getQueryExecutionData(DBConnection gConn, DBConnection qConn, ExecutionBean bn, Collection<QryColumnFilterVo> col, QueryVo qry, Integer actualPage, Integer rows, UserData ud, Integer timeout)
			throws DogmaException {
		QueryExecutionService.getInstance().getQueryData(gConn, qConn, bn, col, qry, actualPage, rows, ud, timeout);
	}
	
	public void getQueryExecutionData(DBConnection gConn, DBConnection qConn, ExecutionBean bn, Collection<QryColumnFilterVo> col, QueryVo qry, Integer actualPage, Integer rows, UserData ud)
			throws DogmaException {
		// This overload passes null as the timeout. Use the overload above to supply one.
		QueryExecutionService.getInstance().getQueryData(gConn, qConn, bn, col, qry, actualPage, rows, ud, null);
	}

	/**
	 * Unlike the two void overloads above, this variant returns a NavigationVo. It also takes the
	 * id flag, maxVirtualPage and virtualRowsFactor, all forwarded unchanged.
	 */
	public NavigationVo getQueryExecutionData(DBConnection gConn, DBConnection qConn, ExecutionBean bn, Collection<QryColumnFilterVo> col, QueryVo qry, Integer actualPage, Integer rows, UserData ud, boolean id, int maxVirtualPage, int virtualRowsFactor)
			throws DogmaException {
		return QueryExecutionService.getInstance().getQueryData(gConn, qConn, bn, col, qry, actualPage, rows, ud, id, maxVirtualPage, virtualRowsFactor);
	}
	
	public JFreeChart getQueryExecutionChartData(QryChartVo chart, Collection<QryRowShowVo> data, Collection<QryColumnVo> col) throws DogmaException{
		return QueryExecutionService.getInstance().getChartData(chart,data,col);
	}
	
	public String getQueryExecutionDataXML(DBConnection gConn, DBConnection qConn, Integer timeout, ExecutionBean bn, Collection<QryColumnFilterVo> col, QueryVo qry, UserData ud)
			throws DogmaException{
		return QueryExecutionService.getInstance().getQueryDataXML(gConn, qConn, timeout, bn, col, qry, ud);
	}
	
	public Collection<Object> getQueryExecutionModalShowColumn(DBConnection conn, Integer id, QueryVo ref, UserData ud) throws DogmaException{
		return QueryExecutionService.getInstance().getQueryModalShowColumn(conn, id, ref, ud);
	}
		
	// ------------------------------ Query Edition Business Logic
	// ---------------------------------------------
	/**
	 * Insert a new Query in the db
	 * @param conn - db connection
	 * @param query - QueryVo with all the information required to create a new query
	 * @param objAccess - Collection<ObjAccessVo> with the access information of the query
	 * @param userData - UserData with the current user information
	 * @throws DogmaException
	 */
	public void insertQuery(DBConnection conn, QueryVo query, Collection<ObjAccessVo> objAccess, UserData userData) throws DogmaException {
		// updateHst defaults to true. Call the five-argument overload to choose it.
		insertQuery(conn, query, objAccess, userData, true);
	}

	public void insertQuery(DBConnection conn, QueryVo query, Collection<ObjAccessVo> objAccess, UserData userData, boolean updateHst) throws DogmaException {
		QueryService.getInstance().insertQuery(conn, query, objAccess, userData, updateHst);
	}

	/**
	 * Update an existing Query in the db
	 * @param conn - db connection
	 * @param query - QueryVo with all the information required to update an existing query
	 * @param objAccess - Collection<ObjAccessVo> with the access information of the query
	 * @param userData - UserData with the current user information
	 * @throws DogmaException
	 */
	public void updateQuery(DBConnection conn, QueryVo query, Collection<ObjAccessVo> objAccess, UserData userData) throws DogmaException {
		// updateHst defaults to true. Through the overload below, updateFatherFunctionality is
		// also forced to true.
		updateQuery(conn, query, objAccess, userData, true);
	}


	public void updateQuery(DBConnection conn, QueryVo query, Collection<ObjAccessVo> objAccess, UserData userData, boolean updateHst) throws DogmaException {
		// On this path the facade always passes true for updateFatherFunctionality, and updateHst
		// goes through as the service's final argument. Callers that must not touch the father
		// functionality have to use the overloads that take that flag explicitly.
		QueryService.getInstance().updateQuery(conn, query, true, objAccess, userData, updateHst);
	}

	public void testFreeSQL(DBConnection conn, QueryVo query, UserData userData) throws DogmaException {
		QueryService.getInstance().testFreeSQL(conn, query, userData);
	}

	public void updateQuery(DBConnection conn, QueryVo query, boolean updateFatherFunctionality, Collection<ObjAccessVo> objAccess, UserData userData) throws DogmaException {
		// checkDelSelect defaults to true on this shorter overload.
		updateQuery(conn, query, updateFatherFunctionality, objAccess, userData, true);
	}
	
	public void updateQuery(DBConnection conn, QueryVo query, boolean updateFatherFunctionality, Collection<ObjAccessVo> objAccess, UserData userData, boolean checkDelSelect) throws DogmaException {
		// This reaches the same service method as the path above. Here the caller chooses
		// updateFatherFunctionality, and checkDelSelect fills the final argument.
		QueryService.getInstance().updateQuery(conn, query, updateFatherFunctionality, objAccess, userData, checkDelSelect);
	}

	/**
	 * Get a list of Querys in the db
	 * @param conn - db connection
	 * @param actualPage - the actual page of the browser
	 * @param rows - the amount of rows that will be brought and shown by the browser
	 * @param filter - QueryFilterVo with the filters to apply
	 * @return NavigationVo with all the information required to create an HTML Page with the list of Querys
	 * @throws DogmaException
	 */
	public NavigationVo getQuerysList(DBConnection conn, Integer actualPage, Integer rows, QueryFilterVo filter) throws DogmaException {
		return QueryService.getInstance().getQuerysList(conn, actualPage, rows, filter);
	}

	public Collection<String> getDbViewList(DBConnection conn, Integer environment, UserData ud) throws DogmaException {
		return QueryService.getInstance().getDbViewList(conn, environment, ud);
	}
	
	public Collection<String> getDbProcedureList(DBConnection conn, Integer environment, UserData ud) throws DogmaException{
		return QueryService.getInstance().getDbProcedureList(conn, environment, ud);
	}
	
	/**
	 * The result is typed as a collection of some BasicVo subtype, so callers can read elements as
	 * BasicVo but cannot add to it.
	 */
	public Collection<? extends BasicVo> getQueryDependencies(DBConnection conn, Integer qryId, Integer environment) throws DogmaException {
		return QueryService.getInstance().getDependencies(conn, qryId, environment);
	}
	
	public void cloneQuery(DBConnection conn, Integer idFrom, QueryVo query, UserData userData) throws DogmaException{
		QueryService.getInstance().cloneQuery(conn,idFrom,query,userData);
	}
	
	/**
	 * This method declares DAOException as well as DogmaException, and both reach the caller
	 * exactly as the service throws them.
	 */
	public void regenerateQuerys(DBConnection conn, Integer idFrom, Collection<Integer> queryIds, UserData userData) throws DAOException, DogmaException{
		QueryService.getInstance().regenerateQuerys(conn, idFrom, queryIds, userData);
	}
	
	/**
	 * This overload removes several queries and returns a collection of objects from the service.
	 * The overload below removes one and reports a boolean while letting the caller choose
	 * updateHst.
	 */
	public Collection<Object> removeQuery(DBConnection conn, Collection<QueryVo> querys, UserData ud) throws DogmaException {
		return QueryService.getInstance().removeQuery(conn, querys, ud);
	}
	
	public boolean removeQuery(DBConnection conn, QueryVo query, UserData ud, boolean updateHst) throws DogmaException {
		return QueryService.getInstance().removeQuery(conn, query, ud, updateHst);
	}
	
	public void checkQueryCanDeleteFunctionality(DBConnection conn, QueryVo query) throws DogmaException {
		QueryService.getInstance().checkCanDeleteFunctionality(conn, query);
	}
	
	public Collection<QueryVo> getQuerysByType(DBConnection conn, Integer typeId, String where) throws DogmaException {
		return QueryService.getInstance().getQuerysByType(conn, typeId, where);
	}
	
	public Collection<QueryVo> getQueryByFncId(DBConnection conn, Integer fncId, Integer environment) throws DogmaException {
		return QueryService.getInstance().getQueryByFncId(conn, fncId, environment);
	}
	
	public Collection<QryColumnVo> getDbProcedureParam(DBConnection conn, Integer envId, String schema, String name, UserData ud) throws DogmaException{
		return QueryService.getInstance().getDbProcedureParam(conn,envId,schema,name,ud);
	}
	
	public String getDbViewColumnsXML(DBConnection conn, Integer envId, String owner, String name, String user, UserData ud) throws DogmaException{
		return QueryService.getInstance().getDbViewColumnsXML(conn,envId,owner,name,user,ud);
	}
	
	public Collection<QryColumnVo> getDbViewColumns(DBConnection conn, Integer envId, String owner, String name, String user, UserData ud) throws DogmaException{
		return QueryService.getInstance().getDbViewColumns(conn,envId,owner,name, user, ud);
	}
	
	public String getDbProcedureParamXML(DBConnection conn, Integer envId, String schema, String name, UserData ud) throws DogmaException{
		return QueryService.getInstance().getDbProcedureParamXML(conn,envId,schema,name,ud);
	}
	
	public Integer getModalIdByName(DBConnection conn, String name, int envId) throws DogmaException {
		return QueryService.getInstance().getModalIdByName(conn, name, envId);
	}
	
	public QueryVo getQueryVoByName(DBConnection conn, String name, int envId) throws DogmaException{
		return QueryService.getInstance().getQueryVoByName(conn, name, envId);
	}
	
	/**
	 * onlyEntity and onlyModal are forwarded as independent flags, and this facade puts no
	 * restriction on setting both.
	 */
	public Collection<QueryVo> getAllQuerys(DBConnection conn, Integer environment, boolean onlyEntity, boolean onlyModal) throws DogmaException{
		return QueryService.getInstance().getAllQuerys(conn,environment, onlyEntity, onlyModal);
	}
	
	public Collection<QryChartVo> getQueryCharts(DBConnection conn, Integer environment, Integer idQuery) throws DogmaException{
		return QueryService.getInstance().getQueryCharts(conn, environment, idQuery);
	}

	public String getQuerysXML(DBConnection conn, String objName, String user, int type) throws DogmaException {
		return QueryService.getInstance().getQuerysXML(conn, objName, user, type);
	}
	
	public String getQryUserFiltersXML(DBConnection conn, Integer environment, Integer idQuery) throws DogmaException{
		return QueryService.getInstance().getQryUserFiltersXML(conn, environment, idQuery);
	}
	
	public Collection<QryColumnVo>  getQryUserFilters(DBConnection conn, Integer environment, Integer idQuery) throws DogmaException{
		return QueryService.getInstance().getQryUserFilters(conn, environment, idQuery);
	}
	
	public Collection<QueryVo> getProcessQuerys(DBConnection conn, Integer environment, String classId, Integer processId) throws DogmaException{
		return QueryService.getInstance().getProcessQuerys(conn, environment, classId, processId);
	}
	
	public String getProcessQuerysXML(DBConnection conn, Integer environment, String classId, Integer processId) throws DogmaException{
		return QueryService.getInstance().getProcessQuerysXML(conn, environment, classId, processId);
	}
	
	public Collection<QueryVo> getAllQuerysWithGraph(DBConnection conn, Integer environment, boolean onlyEntity, boolean onlyModal) throws DogmaException{
		return QueryService.getInstance().getAllQuerysWithGraph(conn,environment, onlyEntity, onlyModal);
	}
	
	public QueryVo getQueryVo(DBConnection conn, Integer environment, Integer idQuery, boolean onlyEntity) throws DogmaException{
		return QueryService.getInstance().getQueryVo(conn,environment, idQuery,onlyEntity);
	}
	
	public QryColumnVo getQryColumnById(DBConnection conn, Integer environment, Integer idQryColumn) throws DogmaException{
		return QueryService.getInstance().getQryColumnById(conn,environment, idQryColumn);
	}
	
	public String getQryUserColumnsXML(DBConnection conn, Integer environment, Integer idQuery) throws DogmaException{
		return QueryService.getInstance().getQryUserColumnsXML(conn, environment, idQuery);
	}
	
	/**
	 * Get a list of all user selected columns for the given query Id and environment Id
	 * @param DBConnection conn
	 * @param Integer environment
	 * @param Integer idQuery
	 * @return ArrayList<QryColumnVo>
	 */
	public Collection<QryColumnVo>  getQryUserColumns(DBConnection conn, Integer environment, Integer idQuery) throws DogmaException {
		return QueryService.getInstance().getQryUserColumns(conn , environment, idQuery);
	}
	
	public boolean checkQueryDelete(DBConnection conn, QueryVo eqc, boolean onlyChk) throws DogmaException {
		return QueryService.getInstance().checkDelete(conn, eqc, onlyChk);
	}
	
	public void updateQueryWithAttribute(DBConnection conn, AttributeVo attr, UserData ud) throws DogmaException {
		QueryService.getInstance().updateQueryWithAttribute(conn, attr, ud);
	}
	
	public void updateClonedQuerys(DBConnection conn, Integer environment, Integer value, boolean isModal, HashMap<Integer, Integer> map, UserData userData) throws DogmaException {
		QueryService.getInstance().updateClonedQuerys(conn, environment, value, isModal, map, userData);
	}
	/**
	 * This method declares DAOException, not DogmaException like its neighbours, so callers need a
	 * separate catch for it.
	 */
	public FunctionalityVo updateQueryFunctionality(DBConnection conn,QueryVo qry, UserData userData) throws DAOException{
		return QueryService.getInstance().updateFunctionality(conn, qry, userData);
	}

	public boolean isQueryEntityModal(DBConnection conn, Integer environment, String instance) throws DogmaException {
		return QueryService.getInstance().isQueryEntityModal(conn, environment, instance);
	}
	
	public void initQuery(DBConnection conn, Integer queryId, Integer environment, String instance) throws DogmaException{
		QueryService.getInstance().initQuery(conn,queryId, environment, instance);
	}
	
	
	public String monitorBusinessExtractXml(DBConnection conn, Integer environment, String entity, Integer idInstance, MonBusinessSecurityFilter monBusFilter, UserData ud) throws DogmaException {
		return MonitorBusinessService.getInstance().extractXml(conn,environment,entity, idInstance, monBusFilter, ud);
	}
	
	
	public ElementVo monitorBusinessExtractCenter(DBConnection conn, Integer environment, String entity, Integer idInstance, MonBusinessSecurityFilter monBusFilter, UserData ud) throws DogmaException {
		return MonitorBusinessService.getInstance().extractCenterElement(conn,environment,entity, idInstance, monBusFilter, ud);
	}

	public ElementVo monitorBusinessFilterElementInstances(DBConnection conn, Integer index, ElementVo ev, MonBusinessSecurityFilter monBusFilter, String field, String cond, String value) throws DogmaException {
		return MonitorBusinessService.getInstance().filterElementInstances(conn, index, ev, monBusFilter, field, cond, value);
	}
	
	/**
	 * Export needs no connection; it works only on the given element, the records collection and
	 * the user data.
	 */
	public String export(String name, ElementVo ev, Collection<ElementVo> allRecords, UserData ud) throws DogmaException {
		return MonitorBusinessService.getInstance().export(name, ev, allRecords, ud);
	}
	
	public Collection<ElementVo> monitorBusinessFind(DBConnection conn, Integer environment, String field, String value, MonBusinessSecurityFilter monBusFilter, UserData ud) throws DogmaException {
		return MonitorBusinessService.getInstance().find(conn,environment,field,value, monBusFilter, ud);
	}
	
	public Collection<QueryVo> getQuerys(DBConnection conn, String objName, String schema, int envId) throws DogmaException{
		return QueryService.getInstance().getQuerys(conn, objName, schema, envId);
	}
	
	public Collection<QueryVo> getQuerysWithCharts(DBConnection conn, int envId) throws DogmaException{
		return QueryService.getInstance().getQuerysWithCharts(conn,  envId);
	}
	public boolean queryCanHavePanel(QueryVo query) {
		return QueryService.getInstance().canHavePanel(query);
	}

	public Collection<String> getQryViewNameUsed(DBConnection conn, Integer envId) throws DogmaException {
		return QueryService.getInstance().getQryViewNameUsed(conn, envId);
	}
	
	public void deletePanelQueriesByEnvId(DBConnection conn, Integer envId) throws DogmaException {
		QueryService.getInstance().deletePanelQueriesByEnvId(conn, envId);
	}

	public Integer getQueryFatherId(DBConnection conn, Integer queryId, Integer environId) throws DogmaException
	{
		return QueryService.getInstance().getQueryFatherID(conn, queryId, environId);
	}

	public Collection<QryNavReportVo> getAllReportsByQryId(DBConnection conn, Integer environId, Integer qryId) throws DogmaException
	{
		return QueryService.getInstance().getAllReportsByQryId(conn, environId, qryId);
	}
}
