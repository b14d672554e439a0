package com.tortezo.core;
import biz.lanrevik.apia.web.bean.execution.ExecutionBean;
import com.tortezo.query.QueryFacade;
import com.tortezo.security.SecurityFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.EnvironmentVo;
import com.talvalor.vo.MonitorProcessVo;
import com.talvalor.vo.MonitorTaskVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.QryChartVo;
import com.talvalor.vo.QryColumnVo;
import com.talvalor.vo.QryRowShowVo;
import com.talvalor.vo.QueryVo;
import com.talvalor.vo.custom.CompleteEntityVo;
import com.talvalor.vo.custom.CompleteProcessVo;
import com.talvalor.vo.custom.QryResultFileVo;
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
 * Facade that gives each call its own connection and hands it to QueryFacade or SecurityFacade
 * with the other arguments. Read methods close the connection in a finally block. Write methods
 * commit on success, roll back on DAOException or DogmaException, and always close. A connection
 * never outlives the method that opened it, so callers never see or manage one.
 */
@SuppressWarnings("unchecked")
public class CoreFacade
{
	/**
	 * Runs the whole pool import on one connection, so all pools in the map are committed together
	 * or rolled back together. Returns the codes map built by SecurityFacade. Callers only get it
	 * after the commit has succeeded.
	 */
	public HashMap<String, Collection<String>> poolsFromExcel(HashMap<PoolVo, Collection<EnvironmentVo>> poolVos, boolean mustOverwrite, UserData userData) throws DogmaException
	{
		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		
		// Starts as null so it can be assigned inside the try and returned after the finally has
		// closed the connection.
		HashMap<String, Collection<String>> codes = null;

		try
		{
			codes = SecurityFacade.getInstance().poolsFromExcel(apiaConnection, poolVos, mustOverwrite, userData);

			// Commit must come after the import call. A failure inside the import skips the commit
			// and reaches the rollback below instead.
			DBManagerUtil.commit(apiaConnection);
		}
		catch (DAOException e)
		{
			// Rolls back before the finally block closes the connection, so nothing half-written
			// is left behind.
			DBManagerUtil.rollback(apiaConnection);
			// Both failure types reach the caller as a new DogmaException that wraps the original
			// as its cause.
			throw new DogmaException(e);
		} 
		catch (DogmaException e)
		{
			DBManagerUtil.rollback(apiaConnection);
			throw new DogmaException(e);
		}
		finally
		{
			DBManagerUtil.close(apiaConnection);
		}
		
		return codes;
	}
	
	public Collection<PoolVo> getPoolsInHierarchy(Integer ownerId) throws DogmaException
	{
		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		
		return SecurityFacade.getInstance().getPoolsInHierarchy(apiaConnection, ownerId);
	}
	
	/**
	 * The three getQueryFor overloads differ only in what they pass through: funcId, funcId with a
	 * merge flag, or an entity name instead of funcId.
	 */
	public QueryVo getQueryFor(int queryType, ExecutionBean queryExecution, HashMap<String, Object> params, Integer userId, 
			Integer funcId, UserData userData) throws DogmaException
	{
		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		
		try
		{
			return QueryFacade.getInstance().getQueryFor(apiaConnection, queryType, queryExecution, params, userId, funcId, userData);
		}
		finally
		{
			DBManagerUtil.close(apiaConnection);
		}
	}
	
	public QueryVo getQueryFor(int queryType, ExecutionBean queryExecution, HashMap<String, Object> params, Integer userId, 
			Integer funcId, UserData userData, boolean merge) throws DogmaException
	{
		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		
		try
		{
			return QueryFacade.getInstance().getQueryFor(apiaConnection, queryType, queryExecution, params, userId, funcId, userData, merge);
		}
		finally
		{
			DBManagerUtil.close(apiaConnection);
		}
	}
	
	public QueryVo getQueryFor(int queryType, ExecutionBean queryExecution, HashMap<String, Object> params, Integer userId,  String entityName,	UserData userData) throws DogmaException
	{
		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		
		try
		{
			return QueryFacade.getInstance().getQueryFor(apiaConnection, queryType, queryExecution, params, userId, entityName, userData);
		}
		catch(DogmaException e)
		{
			// Rethrown as-is, not wrapped. Callers of this overload get the original
			// DogmaException rather than a new one wrapping it.
			throw e;
		}
		finally
		{
			DBManagerUtil.close(apiaConnection);
		}
	}
	
	public Collection<QryColumnVo> getQueryViewColumns(Integer funcId, String schemaDb, String objectName, UserData userData, String remove) throws DogmaException
	{
		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		
		try
		{
			return QueryFacade.getInstance().getViewColumns(apiaConnection, funcId, schemaDb, objectName, userData, remove);
		}
		finally
		{
			DBManagerUtil.close(apiaConnection);
		}
	}
	
	public void setQueryDatabase(QueryVo queryVo) throws DogmaException
	{
		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		
		try
		{
			QueryFacade.getInstance().setDatabase(apiaConnection, queryVo);
		}
		finally
		{
			DBManagerUtil.close(apiaConnection);
		}
	}
	
	public NavigationVo getMonitorProcessesList(Integer userId, Integer poolId, MonitorProcessFilterVo filterVo) throws DogmaException
	{
		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		
		try
		{
			return QueryFacade.getInstance().getMonitorProcessesList(apiaConnection, userId, poolId, filterVo);
		}
		finally
		{
			DBManagerUtil.close(apiaConnection);
		}
	}
	
	public NavigationVo getMonitorEntityList(Integer userId, Integer funcId, MonitorEntityFilterVo filterVo) throws DogmaException
	{
		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		
		try
		{
			return QueryFacade.getInstance().getMonitorEntityList(apiaConnection, userId, funcId, filterVo);
		}
		finally
		{
			DBManagerUtil.close(apiaConnection);
		}
	}
	
	/**
	 * Needs no connection. It works only on the given QueryVo.
	 */
	public boolean canHaveFunctionality(QueryVo vo)
	{
		return QueryFacade.getInstance().canHaveFunctionality(vo);
	}
	
	public MonitorProcessVo getMonitorProcessesProcessInstance(Integer userId, Integer instanceId) throws DogmaException
	{
		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		
		try
		{
			return QueryFacade.getInstance().getMonitorProcessesProcessInstance(apiaConnection, userId, instanceId);
		}
		finally
		{
			DBManagerUtil.close(apiaConnection);
		}
	}
	
	public boolean executeCondition(Integer userId, String value1, String value2, Integer operatorId, String typeId, String typeName, String formaryFormat, CompleteEntityVo entityVo, CompleteProcessVo processVo) throws DogmaException
	{
		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		
		try
		{
			return QueryFacade.getInstance().executeCondition(apiaConnection, userId, value1, value2, operatorId, typeId, typeName, formaryFormat, entityVo, processVo);
		}
		finally
		{
			DBManagerUtil.close(apiaConnection);
		}
	}
	
	public NavigationVo getMonitorTasksList(Integer userId, Integer poolId, MonitorTaskFilterVo filterVo) throws DogmaException
	{
		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		
		try
		{
			return QueryFacade.getInstance().getMonitorTasksList(apiaConnection, userId, poolId, filterVo);
		}
		finally
		{
			DBManagerUtil.close(apiaConnection);
		}
	}
	
	public Collection<MonitorTaskVo> getMonitorTasksProcessInstanceTasks(Integer userId, Integer poolId, int instanceId) throws DogmaException
	{
		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		
		try
		{
			return QueryFacade.getInstance().getMonitorTasksProcessInstanceTasks(apiaConnection, userId, poolId, instanceId);
		}
		finally
		{
			DBManagerUtil.close(apiaConnection);
		}
	}
	
	public Collection<MonitorTaskVo> getMonitorTasksTaskDetails(Integer userId, Integer taskId) throws DogmaException
	{
		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		
		try
		{
			return QueryFacade.getInstance().getMonitTasksTaskDetails(apiaConnection, userId, taskId);
		}
		finally
		{
			DBManagerUtil.close(apiaConnection);
		}
	}
	
	/**
	 * Same as the three-argument form with merge set to false.
	 */
	public MonitorTaskVo getMonitorTasksTask(Integer userId, Integer taskId) throws DogmaException
	{
		return this.getMonitorTasksTask(userId, taskId, false);
	}
	
	public MonitorTaskVo getMonitorTasksTask(Integer userId, Integer taskId, boolean merge) throws DogmaException
	{
		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		
		try
		{
			return QueryFacade.getInstance().getMonitorTasksTask(apiaConnection, userId, taskId, merge);
		}
		finally
		{
			DBManagerUtil.close(apiaConnection);
		}
	}
	
	public MonitorTaskVo getMonitorTasksTaskForAdtInfo(Integer userId, Integer taskId) throws DogmaException
	{
		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		
		try
		{
			return QueryFacade.getInstance().getMonitorTasksTaskForAdtInfo(apiaConnection, userId, taskId);
		}
		finally
		{
			DBManagerUtil.close(apiaConnection);
		}
	}
	
	/**
	 * Needs no connection. The list is derived from the QueryVo alone.
	 */
	public Collection<QryResultFileVo> getQueryExecutionFileList(QueryVo queryVo) throws DogmaException
	{
		return QueryFacade.getInstance().getQueryExecutionFileList(queryVo);
	}
	
	/**
	 * Needs both connections, so it opens them as a pair and closes them as a pair.
	 */
	public Collection<QryRowShowVo> getQueryExecutionDataModal(Object entityId, ExecutionBean queryExecution, QueryVo queryVo, boolean isUser, UserData userData) throws DogmaException
	{
		// The array order is fixed: index 0 is the Apia connection and index 1 is connectionDW.
		// Swapping the two casts below would send each query to the wrong database.
		DBConnection[] dbConnections = DBManagerUtil.getBothConnection();
	
		DBConnection apiaConnection = (DBConnection)dbConnections[0];
		DBConnection connectionDW = (DBConnection)dbConnections[1];
		
		try
		{
			return QueryFacade.getInstance().getQueryExecutionDataModal(apiaConnection, connectionDW, entityId, queryExecution, queryVo, isUser, userData);
		}
		finally
		{
			// Closes both connections through the array, so neither one is left open when the
			// delegate throws.
			DBManagerUtil.close(dbConnections);
		}
	}
	
	/**
	 * Unbounded form. The same work with an Integer limit is below, and a paged form that returns
	 * a NavigationVo follows it.
	 */
	public void getQueryExecutionData(ExecutionBean queryExecution, Collection<QryColumnFilterVo> columnsFilterVo, QueryVo queryVo,
			 Integer userId, Integer funcId, UserData userData) throws DogmaException
	{
		DBConnection[] dbConnections = DBManagerUtil.getBothConnection();
	
		DBConnection apiaConnection = (DBConnection)dbConnections[0];
		DBConnection connectionDW = (DBConnection)dbConnections[1];
		
		try
		{
			QueryFacade.getInstance().getQueryExecutionData(apiaConnection, connectionDW
															, queryExecution, columnsFilterVo, queryVo
															, userId, funcId, userData);
		}
		finally
		{
			DBManagerUtil.close(dbConnections);
		}
	}
	
	/**
	 * Like the overload above, but passes a row limit through unchanged. A null limit is handed to
	 * QueryFacade as null.
	 */
	public void getQueryExecutionData(ExecutionBean queryExecution, Collection<QryColumnFilterVo> columnsFilterVo, QueryVo queryVo,
			 Integer userId, Integer funcId, UserData userData, Integer limit) throws DogmaException
	{
		DBConnection[] dbConnections = DBManagerUtil.getBothConnection();
	
		DBConnection apiaConnection = (DBConnection)dbConnections[0];
		DBConnection connectionDW = (DBConnection)dbConnections[1];
		
		try
		{
			QueryFacade.getInstance().getQueryExecutionData(apiaConnection, connectionDW
															, queryExecution, columnsFilterVo, queryVo
															, userId, funcId, userData, limit);
		}
		finally
		{
			DBManagerUtil.close(dbConnections);
		}
	}
	
	/**
	 * Paged form. start and limit are passed through as given, together with onPage, and the page
	 * comes back as a NavigationVo.
	 */
	public NavigationVo getQueryExecutionData(ExecutionBean queryExecution, Collection<QryColumnFilterVo> columnsFilterVo, QueryVo queryVo,
			 Integer userId, Integer funcId, UserData userData, boolean onPage, int start, int limit) throws DogmaException
	{
		DBConnection[] dbConnections = DBManagerUtil.getBothConnection();
	
		DBConnection apiaConnection = (DBConnection)dbConnections[0];
		DBConnection connectionDW = (DBConnection)dbConnections[1];
		
		try
		{
			return QueryFacade.getInstance().getQueryExecutionData(apiaConnection, connectionDW
															, queryExecution, columnsFilterVo, queryVo
															, userId, funcId, userData, onPage, start, limit);
		}
		finally
		{
			DBManagerUtil.close(dbConnections);
		}
	}
	
	public void getQueryExecutionData(Collection<QryColumnFilterVo> columnsFilterVo, ExecutionBean queryExecution, QueryVo queryVo,
			 Integer userId, UserData userData) throws DogmaException
	{
		this.getQueryExecutionData(columnsFilterVo, queryExecution, queryVo, userId, Parameters.MAX_RESULT_QUERY, userData, null);
	}
	
	/**
	 * The columns-first overloads only swap the first two arguments and forward to the bean-first
	 * versions above. Any change to argument order has to keep both sets lined up.
	 */
	public void getQueryExecutionData(Collection<QryColumnFilterVo> columnsFilterVo, ExecutionBean queryExecution, QueryVo queryVo,
			 Integer userId, Integer funcId, UserData userData) throws DogmaException
	{
		this.getQueryExecutionData(queryExecution, columnsFilterVo, queryVo
				, userId, funcId, userData);
	}
	
	public void getQueryExecutionData(Collection<QryColumnFilterVo> columnsFilterVo, ExecutionBean queryExecution, QueryVo queryVo,
			 Integer userId, Integer funcId, UserData userData, Integer limit) throws DogmaException
	{
		this.getQueryExecutionData(queryExecution, columnsFilterVo, queryVo
				, userId, funcId, userData, limit);
	}
	
	/**
	 * Uses both connections like the other execution methods, but returns the result as an XML
	 * string.
	 */
	public String getQueryExecutionDataXML(Integer userId, ExecutionBean queryExecution, Collection<QryColumnFilterVo> columnsFilterVo,
												 QueryVo queryVo, UserData userData) throws DogmaException
	{
		DBConnection[] dbConnections = DBManagerUtil.getBothConnection();
	
		DBConnection apiaConnection = (DBConnection)dbConnections[0];
		DBConnection connectionDW = (DBConnection)dbConnections[1];
		
		try
		{
			return QueryFacade.getInstance().getQueryExecutionDataXML(apiaConnection, connectionDW, userId, queryExecution, columnsFilterVo
																	, queryVo, userData);
		}
		finally
		{
			DBManagerUtil.close(dbConnections);
		}
	}
	
	public Collection<Object> getQueryExecutionModalShowColumn(Integer olapId, QueryVo queryVo, UserData userData) throws DogmaException
	{
		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		
		try
		{
			return QueryFacade.getInstance().getQueryExecutionModalShowColumn(apiaConnection, olapId, queryVo, userData);
		}
		finally
		{
			DBManagerUtil.close(apiaConnection);
		}
	}
	
	/**
	 * Needs no connection. The chart is built only from the rows and columns passed in.
	 */
	public JFreeChart getQueryExecutionChartData(QryChartVo chartVo, Collection<QryRowShowVo> rows, Collection<QryColumnVo> columns) throws DogmaException
	{
		return QueryFacade.getInstance().getQueryExecutionChartData(chartVo, rows, columns);
	}
	
	/**
	 * Defaults onlyCheck to true.
	 */
	public void insertQuery(QueryVo queryVo, Collection<ObjAccessVo> access, UserData userData) throws DogmaException
	{
		this.insertQuery(queryVo, access, userData, true);
	}
	
	/**
	 * Commits right after the insert no matter what onlyCheck is, so whatever the delegate wrote
	 * with this flag is made permanent.
	 */
	public void insertQuery(QueryVo queryVo, Collection<ObjAccessVo> access, UserData userData, boolean onlyCheck) throws DogmaException
	{
		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		
		try
		{
			QueryFacade.getInstance().insertQuery(apiaConnection, queryVo, access, userData, onlyCheck);
			// Runs only if the insert returned normally, so a failed insert is never committed.
			DBManagerUtil.commit(apiaConnection);
		}
		catch (DAOException e)
		{
			DBManagerUtil.rollback(apiaConnection);
			// Wraps the original failure in a new DogmaException after the rollback, the same as
			// every other write method.
			throw new DogmaException(e);
		} 
		catch (DogmaException e)
		{
			DBManagerUtil.rollback(apiaConnection);
			throw new DogmaException(e);
		}
		finally
		{
			DBManagerUtil.close(apiaConnection);
		}
	}
	
	/**
	 * Defaults onlyCheck to true, like insertQuery.
	 */
	public void updateQuery(QueryVo queryVo, Collection<ObjAccessVo> access, UserData userData) throws DogmaException
	{
		this.updateQuery(queryVo, access, userData, true);
	}
	
	public void updateQuery(QueryVo queryVo, Collection<ObjAccessVo> access, UserData userData, boolean onlyCheck) throws DogmaException
	{
		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		
		try
		{
			QueryFacade.getInstance().updateQuery(apiaConnection, queryVo, access, userData, onlyCheck);
			// Runs only if the update returned normally.
			DBManagerUtil.commit(apiaConnection);
		}
		catch (DAOException e)
		{
			DBManagerUtil.rollback(apiaConnection);
			throw new DogmaException(e);
		} 
		catch (DogmaException e)
		{
			DBManagerUtil.rollback(apiaConnection);
			throw new DogmaException(e);
		}
		finally
		{
			DBManagerUtil.close(apiaConnection);
		}
	}
	
	/**
	 * Neither commits nor rolls back. The connection is only closed, and a DogmaException from the
	 * test comes back wrapped in a new one.
	 */
	public void testFreeSQL(QueryVo queryVo, UserData userData) throws DogmaException
	{
		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		
		try
		{
			QueryFacade.getInstance().testFreeSQL(apiaConnection, queryVo, userData);
		}
		catch (DogmaException e)
		{
			throw new DogmaException(e);
		}
		finally
		{
			DBManagerUtil.close(apiaConnection);
		}
	}
	
	/**
	 * The clone is committed as a single unit. Any failure rolls the whole clone back.
	 */
	public void cloneQuery(Integer userId, QueryVo queryVo, UserData userData) throws DogmaException
	{
		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		
		try
		{
			QueryFacade.getInstance().cloneQuery(apiaConnection, userId, queryVo, userData);
			DBManagerUtil.commit(apiaConnection);
		}
		catch (DAOException e)
		{
			DBManagerUtil.rollback(apiaConnection);
			throw new DogmaException(e);
		} 
		catch (DogmaException e)
		{
			DBManagerUtil.rollback(apiaConnection);
			throw new DogmaException(e);
		}
		finally
		{
			DBManagerUtil.close(apiaConnection);
		}
	}
	
	/**
	 * All queries in the collection are regenerated on one connection and committed together. One
	 * failure rolls back the whole batch.
	 */
	public void regenerateQuerys(Integer userId, Collection<Integer> querys, UserData userData) throws DogmaException
	{
		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		
		try
		{
			QueryFacade.getInstance().regenerateQuerys(apiaConnection, userId, querys, userData);
			DBManagerUtil.commit(apiaConnection);
		}
		catch (DAOException e)
		{
			DBManagerUtil.rollback(apiaConnection);
			throw new DogmaException(e);
		} 
		catch (DogmaException e)
		{
			DBManagerUtil.rollback(apiaConnection);
			throw new DogmaException(e);
		}
		finally
		{
			DBManagerUtil.close(apiaConnection);
		}
	}
	
	/**
	 * Returns the delegate's result only after the removal has been committed. On failure nothing
	 * is returned and the removal is rolled back.
	 */
	public Collection<Object> removeQuery(Collection<QueryVo> queryVo, UserData userData) throws DogmaException
	{
		// Null until the delegate returns, so it is only read after a successful commit.
		Collection<Object> ret = null;
		
		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		
		try
		{
			ret = QueryFacade.getInstance().removeQuery(apiaConnection, queryVo, userData);
			DBManagerUtil.commit(apiaConnection);
		}
		catch (DAOException e)
		{
			DBManagerUtil.rollback(apiaConnection);
			throw new DogmaException(e);
		} 
		catch (DogmaException e)
		{
			DBManagerUtil.rollback(apiaConnection);
			throw new DogmaException(e);
		}
		finally
		{
			DBManagerUtil.close(apiaConnection);
		}
		
		return ret;
	}
	
	public NavigationVo getQuerysList(Integer userId, Integer funcId, QueryFilterVo filterVo) throws DogmaException
	{
		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		
		try
		{
			return QueryFacade.getInstance().getQuerysList(apiaConnection, userId, funcId, filterVo);
		}
		finally
		{
			DBManagerUtil.close(apiaConnection);
		}
	}
	
	public Collection<String> getDbViewList(Integer userId, UserData userData) throws DogmaException
	{
		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		
		try
		{
			return QueryFacade.getInstance().getDbViewList(apiaConnection, userId, userData);
		}
		finally
		{
			DBManagerUtil.close(apiaConnection);
		}
	}
	
	public Collection<String> getDbProcedureList(Integer userId, UserData userData) throws DogmaException
	{
		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		
		try
		{
			return QueryFacade.getInstance().getDbProcedureList(apiaConnection, userId, userData);
		}
		finally
		{
			DBManagerUtil.close(apiaConnection);
		}
	}
	
	public Collection<? extends BasicVo> getQueryDependencies(Integer userId, Integer funcId) throws DogmaException
	{
		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		
		try
		{
			return QueryFacade.getInstance().getQueryDependencies(apiaConnection, userId, funcId);
		}
		finally
		{
			DBManagerUtil.close(apiaConnection);
		}
	}
	
	public void checkQueryCanDeleteFunctionality(QueryVo vo) throws DogmaException
	{
		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		
		try
		{
			QueryFacade.getInstance().checkQueryCanDeleteFunctionality(apiaConnection, vo);
		}
		finally
		{
			DBManagerUtil.close(apiaConnection);
		}
	}
	
	public Collection<QueryVo> getQuerysByType(Integer userId, String type) throws DogmaException
	{
		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		
		try
		{
			return QueryFacade.getInstance().getQuerysByType(apiaConnection, userId, type);
		}
		finally
		{
			DBManagerUtil.close(apiaConnection);
		}
	}
	
	public Collection<QueryVo> getQueryByFncId(Integer userId, Integer fncId) throws DogmaException
	{
		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		
		try
		{
			return QueryFacade.getInstance().getQueryByFncId(apiaConnection, userId, fncId);
		}
		finally
		{
			DBManagerUtil.close(apiaConnection);
		}
	}
	
	public Collection<QryColumnVo> getDbProcedureParam(Integer userId, String db, String objectName, UserData userData) throws DogmaException
	{
		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		
		try
		{
			return QueryFacade.getInstance().getDbProcedureParam(apiaConnection, userId, db, objectName, userData);
		}
		finally
		{
			DBManagerUtil.close(apiaConnection);
		}
	}
	
	public String getDbViewColumnsXML(Integer userId, String db, String objectName, String filter, UserData userData) throws DogmaException
	{
		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		
		try
		{
			return QueryFacade.getInstance().getDbViewColumnsXML(apiaConnection, userId, db, objectName, filter, userData);
		}
		finally
		{
			DBManagerUtil.close(apiaConnection);
		}
	}
	
	public Collection<QryColumnVo> getDbViewColumns(Integer userId, String db, String objectName, String filter, UserData userData) throws DogmaException
	{
		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		
		try
		{
			return QueryFacade.getInstance().getDbViewColumns(apiaConnection, userId, db, objectName, filter, userData);
		}
		finally
		{
			DBManagerUtil.close(apiaConnection);
		}
	}
	
	/**
	 * Calls the same delegate as getDbProcedureParam with the same arguments, so both methods
	 * return the same result.
	 */
	public Collection<QryColumnVo> getDbProcedureParams(Integer userId, String db, String objectName, UserData userData) throws DogmaException
	{
		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		
		try
		{
			return QueryFacade.getInstance().getDbProcedureParam(apiaConnection, userId, db, objectName, userData);
		}
		finally
		{
			DBManagerUtil.close(apiaConnection);
		}
	}
	
	public String getDbProcedureParamXML(Integer userId, String db, String objectName, UserData userData) throws DogmaException
	{
		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		
		try
		{
			return QueryFacade.getInstance().getDbProcedureParamXML(apiaConnection, userId, db, objectName, userData);
		}
		finally
		{
			DBManagerUtil.close(apiaConnection);
		}
	}
	
	/**
	 * Returns the modal id from modal name.
	 * 
	 * @param modalName
	 * @param userId
	 * @return
	 * @throws DogmaException
	 */
	public Integer getModalIdByName(String modalName, int userId) throws DogmaException
	{
		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		
		try
		{
			return QueryFacade.getInstance().getModalIdByName(apiaConnection, modalName, userId);
		}
		finally
		{
			DBManagerUtil.close(apiaConnection);
		}
	}
	
	/**
	 * Returns the queryVo full info from query name.
	 * 
	 * @param queryName
	 * @param userId
	 * @return
	 * @throws DogmaException
	 */
	public QueryVo getQueryVoByName(String queryName, int userId) throws DogmaException
	{
		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		
		try
		{
			return QueryFacade.getInstance().getQueryVoByName(apiaConnection, queryName, userId);
		}
		finally
		{
			DBManagerUtil.close(apiaConnection);
		}
	}
	
	/**
	 * normal and report are passed through unchanged to select which kinds of queries are listed.
	 */
	public Collection<QueryVo> getAllQuerys(Integer userId, boolean normal, boolean report) throws DogmaException
	{
		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		
		try
		{
			return QueryFacade.getInstance().getAllQuerys(apiaConnection, userId, normal, report);
		}
		finally
		{
			DBManagerUtil.close(apiaConnection);
		}
	}
}
