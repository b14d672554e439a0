package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.Parameters;
import com.talvalor.dao.gen.AbstractTaskDAO;
import com.talvalor.vo.TaskVo;
import com.talvalor.vo.custom.GruDepTasksVo;
import com.talvalor.vo.custom.TskDefinitionVo;
import com.talvalor.vo.filter.BasicFilterVo;
import com.talvalor.vo.filter.MonitorTaskFilterVo;
import com.talvalor.vo.filter.TaskFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.StringUtil;
import com.st.util.i18n.I18N;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Shared, database-neutral queries for tasks. The paged queries are left to the per-database
 * subclasses returned by getInstance.
 */
public abstract class TaskDAO extends AbstractTaskDAO {
	// /////////////////////////////////////////////////////////
	// CLASS FIELDS
	// /////////////////////////////////////////////////////////
	public static boolean defaultLog = true;
	/**
	 * Read once at class load. defaultLog is declared above, so it already holds true when passed
	 * in. Assigning defaultLog later does not change logActivity.
	 */
	public static boolean logActivity = Configuration.logDAOActivity(TaskDAO.class.getSimpleName(), defaultLog);

	/** the I18N properties*/
	private static I18N messages = new I18N(TaskDAO.class.getName());
	/** the select clause for basic queries*/
	private static String allTasksSelectSql = messages.getString("SQL_GET_ALL_TASKS_1");  //$NON-NLS-1$
	/** The order by clause for basic queries*/
	private static String allTasksOrderSql = messages.getString("SQL_GET_ALL_TASKS_3");  //$NON-NLS-1$
	/** the existTaskNameIs query */
	private static String existTaskNameSql = messages.getString("SQL_EXIST_TASK_NAME"); //$NON-NLS-1$
	/** the query to get the pool task for notification */

	private static String poolTasksNotificationSql = messages.getString("SQL_GET_POOL_TSK_NOT"); //$NON-NLS-1$
	

	private static String poolTasksWorkSql = messages.getString("SQL_GET_POOL_TSK_WORK"); //$NON-NLS-1$
	/** the query to get the task dependencies on other proyects */
	private static String projDependenciesSql = messages.getString("SQL_GET_PROJ_DEPS"); //$NON-NLS-1$
	/** the queries to get tasks for assignation by name */
	private static String tasksForProcessSql = messages.getString("SQL_TASKS_FOR_PROCESS"); //$NON-NLS-1$
	private static String tasksForProcessSkipSql = messages.getString("SQL_TASKS_FOR_PROCESS_SKIP"); //$NON-NLS-1$
	/** the query to find by taskName*/
	private static String findByTskNameSql = messages.getString("SQL_FIND_BY_TSK_NAME");  //$NON-NLS-1$
	
	/** the query to find by ProEleInstId*/
	private static String findByProEleInstIdSql = messages.getString("SQL_FIND_BY_PRO_ELE_INST_ID");  //$NON-NLS-1$
	
	
	/** the queries to get tasks to be reassigned */
	private static String tasksForProcessByIdSql = messages.getString("SQL_TASKS_FOR_PROCESS_BY_ID"); //$NON-NLS-1$
	private static String tasksForProcessByIdAllSql = messages.getString("SQL_TASKS_FOR_PROCESS_BY_ID_ALL"); //$NON-NLS-1$
	private static String tasksInProcessSql = messages.getString("SQL_TASKS_IN_PROCESS"); //$NON-NLS-1$
	private static String reassignTasksForProcessByIdSql = messages.getString("SQL_TASKS_REASIGN_PROCESS_BY_ID"); //$NON-NLS-1$
	private static String reassignTasksForProcessByIdAllSql = messages.getString("SQL_TASKS_REASIGN_PROCESS_BY_ID_ALL"); //$NON-NLS-1$
	private static String reassignTasksInProcessSql = messages.getString("SQL_TASKS_REASIGN_IN_PROCESS"); //$NON-NLS-1$
	private static String allTasksInProcessSql = messages.getString("SQL_TASKS_ALL_IN_PROCESS"); //$NON-NLS-1$
	/** the query for the monitor task processes list  */
	private static String monitorTaskProcessesListSql = messages.getString("SQL_MON_TASK_PROCESSES_LIST"); //$NON-NLS-1$
	/** the query for the monitor task by project with element inst id  */
	private static String proTasksSql = messages.getString("SQL_GET_PRO_TASKS"); //$NON-NLS-1$
	/** the query for the existAttTaskIs query */
	private static String existAttEntInTaskSql = messages.getString("SQL_EXIST_ATT_ENT_IN_TASK"); //$NON-NLS-1$
	/** the query for the existAttProcInTaskSql */
	private static String existAttProcInTaskSql = messages.getString("SQL_EXIST_ATT_PROC_IN_TASK"); //$NON-NLS-1$
	/** the query for the existTaskUniqueIdSql query */
	private static String existTaskUniqueIdSql = messages.getString("SQL_EXIST_TASK_UNIQUE_ID"); //$NON-NLS-1$
	/** the query for the getting of the collection of task that depends on the image in smFile*/
	private static String imagesDependenciesSql = messages.getString("SQL_GET_IMAGES_DEPENDENCIES"); //$NON-NLS-1$
	/** the query for updating the image path on smFiles in selected process*/
	private static String updateImagePathSql = messages.getString("SQL_UPDATE_IMG_PATH"); //$NON-NLS-1$
	/** the query to get the tasks for RSS*/
	private static String taskRssSql = messages.getString("SQL_GET_TASK_RSS"); //$NON-NLS-1$
	/** the query to get the task dependencies on documents */
	private static String taskDocumentsDependencySql = messages.getString("SQL_TASK_DOCUMENTS_DEPENDENCY"); //$NON-NLS-1$
	

	/**
	 * Gets an instance of TaskDAO
	 * 
	 * @return the TaskDAO implementation for the configured database, or null if none matches
	 */
	public static TaskDAO getInstance() {
		// Returns null when DB_IMPLEMENTATION matches none of these names, so callers must check
		// before use.
		if("ORACLE".equals(Configuration.DB_IMPLEMENTATION)) {
			return TaskDAO_Ora.getInstance();
		} else if("POSTGRES".equals(Configuration.DB_IMPLEMENTATION)) {
			return TaskDAO_Pgr.getInstance();
		} else if("SQLSERVER".equals(Configuration.DB_IMPLEMENTATION)) {
			return TaskDAO_Msq.getInstance();
		} else if ("MYSQL".equals(Configuration.DB_IMPLEMENTATION)) {
			return TaskDAO_MySql.getInstance();
		} else if ("DB2".equals(Configuration.DB_IMPLEMENTATION)) {
			return TaskDAO_DB2.getInstance();
		}
		return null;
	}

	/**
	 * Gets the count of the TaskVo objects that comply with the filter criteria
	 * 
	 * @param dbConnection DBConnection for the database access
	 * @param filter TaskFilterVo with the filter criteria
	 * 
	 * @return Integer number of TaskVo objects that comply with the filter criteria
	 * 
	 * @throws DAOException
	 */
	public abstract Integer getPagedListCount(DBConnection dbConnection, Integer rowCount, Integer pageNumber, TaskFilterVo filter)
			throws DAOException;
		
	
	/**
	 * Gets a collection of TaskVo objects for an specific page of results in a paged search
	 * 
	 * @param dbConnection DBConnection for the database access
	 * @param filter TaskFilterVo with the filter criteria
	 * 
	 * @return Collection<TaskVo> collection of TaskVo objects that comply with the filter criteria
	 * 
	 * @throws DAOException
	 */
	public abstract Collection<TaskVo> getPagedList(DBConnection dbConnection, Integer rowCount, Integer pageNumber, TaskFilterVo filter)
	throws DAOException;
	
	/**
	 * Gets a collection of TaskVo that depends on other process
	 * 
	 * @param dbConnection DBConnection for the database access
	 * 
	 * @return Collection<GruDepTasksVo>
	 * 
	 * @throws DAOException
	 */
	public abstract Collection<GruDepTasksVo> getTskDepsWithPool(DBConnection dbConnection, Integer tskId, Integer proAutoId)
			throws DAOException;
	

	
	/**
	 * Returns true if any row matches the process and upper-cased name. tskIdAuto, or 0 when null,
	 * is the third parameter.
	 */
	public boolean existTaskName(DBConnection dbConnection, Integer proAutoId, String name, Integer tskIdAuto) throws DAOException{
		PreparedStatement statement = null;
		boolean existTask = false;
		
		try {
			statement = StatementFactory.getStatement(getDBConnection(dbConnection), existTaskNameSql, true);
			statement.setInt(1, proAutoId);
			
			// The name is upper-cased before binding, so a null name throws NullPointerException
			// instead of DAOException. A null proAutoId fails the same way when it is unboxed for
			// setInt.
			statement.setString(2, name.toUpperCase());
			if (tskIdAuto != null){
				statement.setInt(3, tskIdAuto);
			}else{
				// A null tskIdAuto is bound as 0, so parameter 3 is always set and the query
				// always compares against a number.
				statement.setInt(3, 0);
			}
			
			ResultSet rs = statement.executeQuery();
			if (rs.next()) existTask =  true;
			
		} catch (SQLException e) {
			throw new DAOException(e, String.valueOf(statement));
		}finally{
			// Closing the statement also closes the ResultSet it produced. A failure here is
			// thrown from finally and replaces any DAOException already thrown from the try block.
			try {
				if (statement != null) statement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		
		return existTask;
		
	}
	
	
	/*
	 * Get the task by tskId and proId
	 */
	public TskDefinitionVo getTskDefinitionVo(DBConnection dbConnection, Integer proAutoId, Integer tskIdAuto) throws DAOException{
		PreparedStatement statement = null;
		TskDefinitionVo tskDefinitionVo = null;
		
		try {
			// Primary key order is process first, then task. Each null is bound as SQL NULL, and
			// null is returned when no row exists.
			statement = StatementFactory.getStatement(getDBConnection(dbConnection), SQL_FINDBYPRIMARYKEY, true);
			if(proAutoId != null){
				statement.setInt(1, proAutoId);
			} else {
				statement.setNull(1, Types.INTEGER);
			}
			if(tskIdAuto != null){
				statement.setInt(2, tskIdAuto);
			} else {
				statement.setNull(2, Types.INTEGER);
			}
			ResultSet rs = statement.executeQuery();
			if (rs.next()){
				tskDefinitionVo = new TskDefinitionVo();
				createTaskVo(rs, tskDefinitionVo);
			}
			
		} catch (SQLException e) {
			throw new DAOException(e, String.valueOf(statement));
		}finally{
			try {
				if (statement != null) statement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		
		return tskDefinitionVo;
		
	}
	
	
	
	public Collection<TaskVo> getProjDependencies(DBConnection dbConnection, Integer projAutoId, Integer proAutoId) throws DAOException{
		PreparedStatement statement = null;
		Collection<TaskVo> tasks = null;
		tasks = new ArrayList<TaskVo>();
		int i = -1;
		try {
			statement = StatementFactory.getStatement(getDBConnection(dbConnection), projDependenciesSql, true);
			statement.setInt(1, projAutoId);
			statement.setInt(2, proAutoId);
			ResultSet rs = statement.executeQuery();
			// With i starting at -1 and compared before it is incremented, up to
			// MAX_DEPENDENCIES_SHOWN + 1 rows are added (10 gives 11). rs.next() runs first, so
			// the cursor moves one row past the last one added.
			while (rs.next() && i++ < Parameters.MAX_DEPENDENCIES_SHOWN ) {
				tasks.add(createTaskVo(dbConnection, rs));
			}
			
		} catch (SQLException e) {
			throw new DAOException(e, String.valueOf(statement));
		}finally{
			try {
				if (statement != null) statement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		
		return tasks;
	}
	
	/**
	 * Gets the collection with all the tasks for the given process 
	 * @param dbConnection
	 * @param proId
	 * @return
	 */
	public Collection<TaskVo> getAllTasks(DBConnection dbConnection, Integer proId, String tskName) throws DAOException{
		
		PreparedStatement statement = null;
		Collection<TaskVo> tasks = null;
		ResultSet rs = null;
		tasks = new ArrayList<TaskVo>();
		
		try {
			StringBuffer sbCriteria = new StringBuffer();
			boolean filterByName = (tskName != null)&&(tskName.length() > 0);
			
			if (filterByName){
				sbCriteria.append(" and tsk_name like ? ");
			} 
			// Every call adds this condition, so only tasks with tsk_id_auto of 1000 or more are
			// listed. It goes between the select and the order by, so the select text must end
			// where " and ..." can follow.
			sbCriteria.append(" and tsk_id_auto >= 1000 ");
			
			String sql = allTasksSelectSql + sbCriteria.toString()+" "+ allTasksOrderSql;
			statement = StatementFactory.getStatement(getDBConnection(dbConnection), sql, true);
			// The select text holds one placeholder for the process, so the optional name pattern
			// is always parameter 2.
			statement.setInt(1, proId);
			if (filterByName){
				// The name is upper-cased and wrapped for a substring match: "abc" becomes
				// "%ABC%". An empty name counts as no filter.
				statement.setString(2, "%" + tskName.toUpperCase() + "%");
			}
			rs = statement.executeQuery();
			
			while (rs.next()) {
				tasks.add(createTaskVo(dbConnection, rs));
			}
		
		} catch (SQLException e) {
			throw new DAOException(e, String.valueOf(statement));
		}finally{
			try {
				if (statement != null) statement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		
		return tasks;
	}
	
	/**
	 * Gets the pool tasks that are not notified yet
	 * 
	 * @param dbConnection
	 * @param proId
	 * @param envId
	 * @return
	 */
	public Collection<TaskVo> getTaskForPoolForNotification(DBConnection dbConnection, Integer proId, Integer envId) throws DAOException{
		PreparedStatement statement = null;
		Collection<TaskVo> tasks = null;
		tasks = new ArrayList<TaskVo>();
		
		try {
			// The environment condition is appended only when envId is given, so the base query
			// must end in a clause that " and ..." can extend. It binds as parameter 2.
			statement = StatementFactory.getStatement(getDBConnection(dbConnection), poolTasksNotificationSql + (envId != null ? " and t.env_id = ?" : ""), true);
			statement.setInt(1, proId);
			if (envId != null) {
				statement.setInt(2, envId);
			}
			ResultSet rs = statement.executeQuery();
			while (rs.next()) {
				TaskVo task = createTaskVo(dbConnection, rs);
				// env_name must be a column of the pool query; the created TaskVo does not carry
				// it.
				task.setEnvName(rs.getString("env_name"));
				tasks.add(task);
			}
		
		} catch (SQLException e) {
			throw new DAOException(e, String.valueOf(statement));
		}finally{
			try {
				if (statement != null) statement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		
		return tasks;		
	}
	
	/**
	 * Gets the pool tasks to show in work page
	 * 
	 * @param dbConnection
	 * @param proId
	 * @param envId
	 * @return
	 */
	public Collection<TaskVo> getTaskForPoolForWork(DBConnection dbConnection, Integer proId, Integer envId) throws DAOException{
		PreparedStatement statement = null;
		Collection<TaskVo> tasks = null;
		tasks = new ArrayList<TaskVo>();
		
		try {
			// Same optional environment condition as the notification query; envId binds as
			// parameter 2 when present.
			statement = StatementFactory.getStatement(getDBConnection(dbConnection), poolTasksWorkSql + (envId != null ? " and t.env_id = ?" : ""), true);
			statement.setInt(1, proId);
			if (envId != null) {
				statement.setInt(2, envId);
			}
			ResultSet rs = statement.executeQuery();
			while (rs.next()) {
				TaskVo task = createTaskVo(dbConnection, rs);
				task.setEnvName(rs.getString("env_name"));
				tasks.add(task);
			}
		
		} catch (SQLException e) {
			throw new DAOException(e, String.valueOf(statement));
		}finally{
			try {
				if (statement != null) statement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		
		return tasks;		
	}
	
	/*
	 * used to get the tasks whose name matches the name parameter
	 * @param dbConnection
	 * @param tskId
	 * @param name
	 * @param skip
	 * @return Collection<TaskVo>
	 */
	
	public Collection<TaskVo> getTasksForProcess(DBConnection dbConnection, Integer tskId, String name, boolean skip) throws DAOException{
		PreparedStatement statement = null;
		Collection<TaskVo> tasks = null;
		tasks = new ArrayList<TaskVo>();
		
		try {
			Connection connection = getDBConnection(dbConnection);
			String statementSQL = tasksForProcessSql;
			// skip only swaps the query text; both variants bind tskId and then name.
			if (skip) {
				statementSQL = tasksForProcessSkipSql;
			}
			statement = StatementFactory.getStatement(connection, statementSQL, true);
			statement.setInt(1, tskId);
			statement.setString(2, name);
			ResultSet rs = statement.executeQuery();
			while (rs.next()) {
				tasks.add(createTaskVo(dbConnection, rs));
			}
		
		} catch (SQLException e) {
			throw new DAOException(e, String.valueOf(statement));
		}finally{
			try {
				if (statement != null) statement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		
		return tasks;
		
	}
	
	/**
	 * Logs the action performed on the object by the user, when activity logging is enabled
	 * 
	 * @param dbConnection DBConnection  for the database access
	 * @param task TaskVo Object to be logged
	 * @param actionLog String action performed on the object
	 * @param user String username of the user that performs the action
	 * @throws DAOException
	 */
	@Override
	protected void insertLog(DBConnection dbConnection, TaskVo task, String actionLog, String user)
			throws DAOException {
			// Entries are written only when activity logging is enabled; otherwise the call does
			// nothing.
			if (logActivity){
				super.insertLog(dbConnection, task, actionLog, user);
				return;
			}	
		}
	
	/**
	 * Gets a instance of TaskVo according to the given process and task name
	 * 
	 * @param dbConnection DBConnection for the database access 
	 * @param proId
	 * @param name
	 * @return a taskVO object, or null if the task does not exist
	 * @throws DAOException
	 */
	public TaskVo getTaskVoByTskName(DBConnection dbConnection, Integer proId, String name) throws DAOException {
		PreparedStatement statement = null;
		TaskVo taskVo = null;
		
		try {
			statement = StatementFactory.getStatement(getDBConnection(dbConnection), findByTskNameSql, true);
			if(proId != null){
				statement.setInt(1, proId);
			} else {
				statement.setNull(1, Types.INTEGER);
			}
			// A null name is bound as SQL NULL instead of being upper-cased, so it can be passed
			// safely.
			if(name != null){
				statement.setString(2, name);
			} else {
				statement.setNull(2, Types.VARCHAR);
			}
			ResultSet rs = statement.executeQuery();
			if (rs.next()){
				taskVo = createTaskVo(dbConnection, rs);
			}
			
		} catch (SQLException e) {
			throw new DAOException(e, String.valueOf(statement));
		}finally{
			try {
				if (statement != null) statement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		
		return taskVo;
		
	}
		
	/*
	 * Get the task by proId and proEleInstId
	 */
	public TaskVo getTskDefinitionVoForProEleInstId(DBConnection dbConnection, Integer proId, Integer proEleInstId) throws DAOException{
		
		PreparedStatement statement = null;
		TaskVo taskVo = null;
		
		try {
			statement = StatementFactory.getStatement(getDBConnection(dbConnection), findByProEleInstIdSql, true);
			if(proId != null){
				statement.setInt(1, proId);
			} else {
				statement.setNull(1, Types.INTEGER);
			}
			if(proEleInstId != null){
				statement.setInt(2, proEleInstId);
			} else {
				statement.setNull(2, Types.INTEGER);
			}
			ResultSet rs = statement.executeQuery();
			if (rs.next()){
				taskVo = createTaskVo(dbConnection, rs);
			}
			
		} catch (SQLException e) {
			throw new DAOException(e, String.valueOf(statement));
		}finally{
			try {
				if (statement != null) statement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		
		return taskVo;
	}
	/*
	 * Get the attId of the Ent Att founb in the elements of certain process. 
	 */
	public Integer checkAttEntExist(DBConnection dbConnection, String name, String value, Integer proId) throws  DAOException{
		
		PreparedStatement statement = null;
		Integer attId = null;
		
		try {
			statement = StatementFactory.getStatement(getDBConnection(dbConnection), existAttEntInTaskSql, true);
			statement.setString(1, value.toUpperCase());
			statement.setInt(2, proId);
			statement.setString(3,name.toUpperCase());
			ResultSet rs = statement.executeQuery();
			// null means no row matched. A row whose ATT_ID is SQL NULL comes back as 0, because
			// getInt returns 0 for NULL.
			if (rs.next()) attId = rs.getInt("ATT_ID");
		} catch (SQLException e) {
			throw new DAOException(e, String.valueOf(statement));
		}finally{
			try {
				if (statement != null) statement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		
		return attId;
		
	}
	
	/*
	 * Get the attId of the Proc Att founb in the elements of certain process. 
	 */
	public Integer checkAttProcExist(DBConnection dbConnection, String name, String value, Integer proId) throws  DAOException{
		
		PreparedStatement statement = null;
		Integer attId = null;
		
		try {
			statement = StatementFactory.getStatement(getDBConnection(dbConnection), existAttProcInTaskSql, true);
			statement.setString(1, value.toUpperCase());
			statement.setInt(2, proId);
			statement.setString(3,name.toUpperCase());
			ResultSet rs = statement.executeQuery();
			// null means no row matched. A NULL ATT_ID comes back as 0.
			if (rs.next()) attId = rs.getInt("ATT_ID");
			
		} catch (SQLException e) {
			throw new DAOException(e, String.valueOf(statement));
		}finally{
			try {
				if (statement != null) statement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		
		return attId;
		
	}
	
	
	public boolean checkUniqueId(DBConnection dbConnection, Integer proAutoId, String uniqueId, Integer tskIdAuto) throws  DAOException{
		
		PreparedStatement statement = null;
		boolean existTask = false;
		
		try {
			statement = StatementFactory.getStatement(getDBConnection(dbConnection), existTaskUniqueIdSql, true);
			statement.setInt(1, proAutoId);
			// A null uniqueId is bound as SQL NULL; a non-null one is upper-cased first.
			if (uniqueId!= null){
				statement.setString(2,uniqueId.toUpperCase());
			}else{
				statement.setNull(2, Types.VARCHAR);
			}
			if (tskIdAuto != null){
				statement.setInt(3, tskIdAuto);
			}else{
				statement.setInt(3, 0);
			}
			ResultSet rs = statement.executeQuery();
			if (rs.next()) existTask =  true;
			
		} catch (SQLException e) {
			throw new DAOException(e, String.valueOf(statement));
		}finally{
			try {
				if (statement != null) statement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		
		return existTask;
		
	}
	
	
	public Integer getTaskId(DBConnection dbConnection, Integer proAutoId, String name) throws DAOException {
		PreparedStatement statement = null;
		Integer taskId = null;
		
		try {
			statement = StatementFactory.getStatement(getDBConnection(dbConnection), findByTskNameSql, true);
			if(proAutoId != null){
				statement.setInt(1, proAutoId);
			} else {
				statement.setNull(1, Types.INTEGER);
			}
			if(name != null){
				statement.setString(2, name);
			} else {
				statement.setNull(2, Types.VARCHAR);
			}
			ResultSet rs = statement.executeQuery();
			if (rs.next()){
				// This reuses the find-by-name query but reads only tsk_id_auto. The name is bound
				// as given, not upper-cased as in existTaskName.
				taskId = rs.getInt("tsk_id_auto");
			}
			
		} catch (SQLException e) {
			throw new DAOException(e, String.valueOf(statement));
		}finally{
			try {
				if (statement != null) statement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		
		return taskId;
		
	}
	
	public Collection<TaskVo> getTaskForProcess(DBConnection dbConnection, Integer proId, Integer proAutoId, Integer proEleInstId, Boolean pool, BasicFilterVo bFvTmp) throws DAOException{
		PreparedStatement statement = null;
		Collection<TaskVo> tasks = null;
		int i=1;
		tasks = new ArrayList<TaskVo>();
		
		try {
			Connection connection = getDBConnection(dbConnection);
			//changedDate filter
			if(bFvTmp != null && bFvTmp instanceof MonitorTaskFilterVo){
				//select all tasks not only the executed
				if(((MonitorTaskFilterVo)bFvTmp).isFromChangeDates()){
					statement = StatementFactory.getStatement(connection, allTasksInProcessSql, true);
					statement.setInt(i++, proId);
					statement.setInt(i++, proAutoId);
				} else {
					statement = StatementFactory.getStatement(connection, proTasksSql, true);
					statement.setInt(1, proId);
					statement.setInt(2, proAutoId);
				}
			} else {
				// Outside the monitor branch pool is unboxed, so it must be non-null. Without
				// proAutoId only proId is bound.
				if(proAutoId==null){
					if(pool){
						statement = StatementFactory.getStatement(connection, reassignTasksInProcessSql, true);
					}else{
						statement = StatementFactory.getStatement(connection, tasksInProcessSql, true);
					}
					statement.setInt(i++, proId);
				}else {
					if(pool){
						// With an element instance the query takes three parameters (proId,
						// proAutoId, proEleInstId). The _ALL variant takes only the first two.
						statement = StatementFactory.getStatement(connection, proEleInstId!=null ? reassignTasksForProcessByIdSql:reassignTasksForProcessByIdAllSql, true);
					}else{
						statement = StatementFactory.getStatement(connection, proEleInstId!=null ? tasksForProcessByIdSql:tasksForProcessByIdAllSql, true);
					}
					statement.setInt(i++, proId);
					statement.setInt(i++, proAutoId);
					// proEleInstId is bound only when it selected the three-parameter query above,
					// so the placeholder count matches.
					if(proEleInstId!=null){
						statement.setInt(i++, proEleInstId);
					}
				}
			}
			ResultSet rs = statement.executeQuery();
			while (rs.next()) {
				tasks.add(createTaskVo(dbConnection, rs));
			}
		
		} catch (SQLException e) {
			throw new DAOException(e, String.valueOf(statement));
		}finally{
			try {
				if (statement != null) statement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		
		return tasks;
	}
	


	/**
	 * Only delegates, so subclasses and callers reach the parent's row mapping through this class.
	 */
	@Override
	public TaskVo createTaskVo(DBConnection dbConnection, ResultSet rs) throws DAOException, SQLException{
		return super.createTaskVo(dbConnection, rs);
	}

	/*
	* used to test if certain functionality have image
	*/
	public boolean hasFunctionalityWithImage(DBConnection dbConnection, String imagePath) throws DAOException{
		PreparedStatement statement = null;
		boolean hasImagePath = false;
		
		try {
			statement = StatementFactory.getStatement(getDBConnection(dbConnection), imagesDependenciesSql, true);
			statement.setString(1, imagePath);
			ResultSet rs = statement.executeQuery();
			if (rs.next()){
				hasImagePath = true;
			}
		} catch (SQLException e) {
			throw new DAOException(e, String.valueOf(statement));
		}finally{
			try {
				if (statement != null) statement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		
		return hasImagePath;
	}

	/*
	* Update the oldPath in smFile for new path.
	*/
	public void updateImagePath(DBConnection dbConnection, String oldPath, String newPath) throws DAOException{
		PreparedStatement statement = null;
		
		try {
			// The new path binds as parameter 1 and the old path as parameter 2, in the order of
			// SQL_UPDATE_IMG_PATH.
			statement = StatementFactory.getStatement(getDBConnection(dbConnection), updateImagePathSql, true);
			statement.setString(1, newPath);
			statement.setString(2, oldPath);
			statement.execute();
		} catch (SQLException e) {
			throw new DAOException(e, String.valueOf(statement));
		}finally{
			try {
				if (statement != null) statement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Returns an empty list when the process has no matching tasks.
	 */
	public Collection<TaskVo> getTaskRSS(DBConnection dbConnection, Integer proId)throws DAOException{
		PreparedStatement statement = null;
		Collection<TaskVo> tasks = null;
		tasks = new ArrayList<TaskVo>();
		
		try {
			statement = StatementFactory.getStatement(getDBConnection(dbConnection), taskRssSql, true);
			statement.setInt(1, proId);
			
			ResultSet rs = statement.executeQuery();
			while (rs.next()) {
				tasks.add(createTaskVo(dbConnection, rs));
			}
		
		} catch (SQLException e) {
			throw new DAOException(e, String.valueOf(statement));
		}finally{
			try {
				if (statement != null) statement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		
		return tasks;
		
	}

	
	/* 
	* used to get the tasks that depend on the given image
	* @param dbConnection
	* @param imagePath
	* @return Collection<TaskVo>
	*/	
	public Collection<TaskVo> getImagesDependencies(DBConnection dbConnection, String imagePath) throws DAOException{
		PreparedStatement statement = null;
		Collection<TaskVo> tasks = null;
		tasks = new ArrayList<TaskVo>();
		
		try {
			statement = StatementFactory.getStatement(getDBConnection(dbConnection), imagesDependenciesSql, true);
			statement.setString(1, imagePath);
			ResultSet rs = statement.executeQuery();
			while (rs.next()) {
				tasks.add(createTaskVo(dbConnection, rs));
			}
		
		} catch (SQLException e) {
			throw new DAOException(e, String.valueOf(statement));
		}finally{
			try {
				if (statement != null) statement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		
		return tasks;
		
	}
	
	
	

public Collection<TaskVo> getTaskDependsOnDocuments(DBConnection dbConnection, Integer proId, Integer tskId) throws DAOException{
	
	// The connection is taken outside the try. The statement is closed automatically, and a
	// SQLException is wrapped without the statement text.
	Connection connection = getDBConnection(dbConnection);
	Collection<TaskVo> tasks = null;
	tasks = new ArrayList<TaskVo>();
	
	try (PreparedStatement statement = StatementFactory.getStatement(connection, taskDocumentsDependencySql, true)){
			
			statement.setInt(1, proId);
			statement.setInt(2, tskId);
			ResultSet rs = statement.executeQuery();
			int i = -1;
			// With i starting at -1 and the check "<=", up to MAX_DEPENDENCIES_SHOWN + 2 rows are
			// added (10 gives 12). This differs from getProjDependencies, which uses "<".
			while (rs.next() && i++ <= Parameters.MAX_DEPENDENCIES_SHOWN) {
				tasks.add(createTaskVo(dbConnection, rs));
			}				
	}catch(SQLException e){
		throw new DAOException(e);
	}
	
	return tasks;		
	
	
}

	
}
