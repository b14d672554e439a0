/*
 * Reads task scheduler records from the database and picks a database-specific subclass at runtime
 * to serve them. Query texts are loaded by key from a message bundle when the class loads. Each
 * query method gets a prepared statement from StatementFactory, binds its parameters, and maps
 * rows into TaskSchedulerVo objects through the inherited createTaskSchedulerVo. Each method
 * closes its statement in a finally block and rethrows any SQLException as a DAOException. Paging,
 * dependency and history queries are abstract, so each database-specific subclass supplies its
 * own.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.Parameters;
import com.talvalor.dao.gen.AbstractTaskSchedulerDAO;
import com.talvalor.vo.BusClassVo;
import com.talvalor.vo.TaskSchedulerVo;
import com.talvalor.vo.custom.ProEleBusEntFormDepVo;
import com.talvalor.vo.custom.TaskSchedulerHistMonitorVo;
import com.talvalor.vo.filter.TaskSchFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;

public abstract class TaskSchedulerDAO extends AbstractTaskSchedulerDAO {
	/**
	 * Every SQL constant below is resolved from this bundle once, at class initialisation, so
	 * changing a query means editing the bundle entry under the same key rather than this class.
	 */
	private static I18N messages = new I18N("com.talvalor.dao.TaskSchedulerDAO");
	
	protected static final String SQL_TASK_SCHEDULER_BY_SCH_ID = messages.getString("SQL_TASK_SCHEDULER_BY_SCH_ID");
	protected static final String SQL_EXIST_TASK_SCHEDULER = messages.getString("SQL_EXIST_TASK_SCHEDULER");
	protected static final String SQL_GET_ALL_TASK_SCHEDULERS = messages.getString("SQL_GET_ALL_TASK_SCHEDULERS");
	protected static final String SQL_TASK_SCHEDULER_BY_SCH_NAME = messages.getString("SQL_TASK_SCHEDULER_BY_SCH_NAME");
	protected static final String SQL_GET_TASK_SCHEDULER_DEPENDENCIES = messages.getString("SQL_GET_TASK_SCHEDULER_DEPENDENCIES");
	protected static final String SQL_GET_ALL_TASK_SCHEDULERS_FROM_LOG = messages.getString("SQL_GET_ALL_TASK_SCHEDULERS_FROM_LOG");
	protected static final String SQL_GET_SCHEDULER_HISTORY = messages.getString("SQL_GET_SCHEDULER_HISTORY");
	protected static final String SQL_TASK_SCHEDULER_LOG = messages.getString("SQL_TASK_SCHEDULER_LOG");
	protected static final String SQL_GET_CALENDAR_DEPENDENCIES = messages.getString("SQL_GET_CALENDAR_DEPENDENCIES");
	protected static final String SQL_GET_TASK_SCHEDULER_FROM_PROCESS = messages.getString("SQL_GET_TASK_SCHEDULER_FROM_PROCESS");
	protected static final String SQL_GET_PROJ_DEPS = messages.getString("SQL_GET_PROJ_DEPS");
	protected static final String SQL_GET_TASK_SCHEDULER_FROM_PROCESS_INSTANCE = messages.getString("SQL_GET_TASK_SCHEDULER_FROM_PROCESS_INSTANCE");
	protected static final String SQL_GET_USR_TSK_SCHEDULERS = messages.getString("SQL_GET_USR_TSK_SCHEDULERS");
	protected static final String SQL_GET_TSK_SCH_BY_NAME = messages.getString("SQL_GET_TSK_SCH_BY_NAME");

	/**
	 * @see AbstractTaskSchedulerDAO#AbstractTaskSchedulerDAO()
	 */
	public TaskSchedulerDAO() {
		super();
	}

	/**
	 * Compares Configuration.DB_IMPLEMENTATION with five fixed names; any other value, including
	 * null, falls through to null, so callers get null rather than an exception for an unknown
	 * database.
	 */
	public static TaskSchedulerDAO getInstance() {
		if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION))
			return TaskSchedulerDAO_Ora.getInstance();
		else if ("POSTGRES".equals(Configuration.DB_IMPLEMENTATION))
			return TaskSchedulerDAO_Pgr.getInstance();
		else if ("SQLSERVER".equals(Configuration.DB_IMPLEMENTATION))
			return TaskSchedulerDAO_Msq.getInstance();		
		else if ("MYSQL".equals(Configuration.DB_IMPLEMENTATION))
			return TaskSchedulerDAO_MySql.getInstance();
        else if ("DB2".equals(Configuration.DB_IMPLEMENTATION))
            return TaskSchedulerDAO_DB2.getInstance();
		else
			return null;
	}

	public abstract Integer getPagedListCount(DBConnection connection, Integer page, Integer pageSize, TaskSchFilterVo filter) throws DAOException;

	public abstract Collection getPagedList(DBConnection connection, Integer page, Integer pageSize, TaskSchFilterVo filter) throws DAOException;

	public abstract Collection<ProEleBusEntFormDepVo> getTaskSchedulerDependencies(DBConnection connection, Integer envId, Integer envId2) throws DAOException;

	public abstract Collection<TaskSchedulerHistMonitorVo> getTaskSchedulerHistory(DBConnection connection, Integer busClaId, Integer entId, String fromDate, Integer limit, Integer pageSize, String showAll) throws DAOException;

	/**
	 * Returns true if the specified Task Scheduler name already exists, false if it doesn't.
	 * Task Scheduler names are unique within the scope of an Environment.
	 * 
	 * @param busClaId Business Class Id
	 * @param tskSchName Task Scheduler name
	 * @param tskSchId Task Scheduler Id
	 */
	public boolean existTskSchName(DBConnection connection, Integer busClaId, String tskSchName, Integer tskSchId) throws DAOException {
		PreparedStatement ps = null;
		
		try {
			ps = StatementFactory.getStatement(getDBConnection(connection), SQL_EXIST_TASK_SCHEDULER, true);
			// busClaId and tskSchName are dereferenced without checks, so a null for either raises
			// NullPointerException, which the catch below does not handle.
			ps.setInt(1, busClaId);
			// The name is bound upper-cased, so "Nightly" and "NIGHTLY" bind the same value.
			ps.setString(2, tskSchName.toUpperCase());
			// A null id is bound as 0 rather than SQL NULL, so the third placeholder always
			// receives an integer.
			if (tskSchId != null) {
				ps.setInt(3, tskSchId);
			} else {
				ps.setInt(3, 0);
			}
			
			ResultSet rs = ps.executeQuery();
			
			// Only the presence of a row matters; none of its columns are read.
			if (rs.next()) {
				return true;
			}
			
			return false;
		} catch (SQLException e) {
			// The statement's toString is attached to the exception so the failing SQL text
			// travels with it.
			throw new DAOException(e, ps.toString());
		} finally {
			try {
				// Closing the statement also closes the ResultSet it produced, so the result set
				// is never closed on its own.
				ps.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * For ORACLE, POSTGRES and SQLSERVER this delegates to the inherited createTaskSchedulerVo;
	 * for any other value, including MYSQL and DB2, it returns null without reading the row.
	 */
	public TaskSchedulerVo createTaskSchedVo(DBConnection connection, ResultSet resultSet) throws DAOException, SQLException {
		if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION)) {
			return super.createTaskSchedulerVo(connection, resultSet);
		} else if ("POSTGRES".equals(Configuration.DB_IMPLEMENTATION)) {
			return super.createTaskSchedulerVo(connection, resultSet);
		} else if ("SQLSERVER".equals(Configuration.DB_IMPLEMENTATION)) {
			return super.createTaskSchedulerVo(connection, resultSet);
		} else {
			return null;
		}
	}

	/**
	 * Returns a collection with all existing task schedulers.
	 * 
	 * @param connection The database connection
	 * @param envId environment ID, or null for all environments
	 * @return A collection of TaskSchedulerVo objects.
	 * @throws DAOException
	 */
	public Collection<TaskSchedulerVo> getAllTaskSchedulers(DBConnection connection, Integer envId) throws DAOException {
		PreparedStatement ps = null;
		Collection<TaskSchedulerVo> taskSchedulers = new ArrayList<TaskSchedulerVo>();
		// Starts from the bundle query and, when an environment is given, extends a local copy so
		// the shared constant stays unchanged.
		String SQL_GET_TASK_SCHEDULERS = SQL_GET_ALL_TASK_SCHEDULERS;

		try {
			
			Connection dbConnection = getDBConnection(connection);
			
			if (envId != null) {
				// The appended text starts with "and", so the bundle query must end in a where
				// clause. With envId 3 this adds "and env_id = ? order by TSK_SCH_NAME". With a
				// null envId, neither the filter nor the ordering is added.
				SQL_GET_TASK_SCHEDULERS = SQL_GET_TASK_SCHEDULERS + " and env_id = ? order by TSK_SCH_NAME";
			}
			
			ps = StatementFactory.getStatement(dbConnection, SQL_GET_TASK_SCHEDULERS, true);
			if (envId != null) {
				// The query has a placeholder only in the filtered form, so index 1 is bound only
				// then.
				ps.setInt(1, envId);
			}
			
			ResultSet rs = ps.executeQuery();
			
			while (rs.next()) {
				// Each row becomes one TaskSchedulerVo, and the caller's connection is handed on
				// to the mapper.
				taskSchedulers.add(createTaskSchedulerVo(connection, rs));
			}
			
			return taskSchedulers;
		} catch (SQLException e) {
			throw new DAOException(e, ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	public Collection<TaskSchedulerVo> getAllTaskSchedulersFromLog(DBConnection connection, Integer logId) throws DAOException {
		PreparedStatement ps = null;
		Collection<TaskSchedulerVo> taskSchedulers = new ArrayList<TaskSchedulerVo>();

		try {
			ps = StatementFactory.getStatement(getDBConnection(connection), SQL_GET_ALL_TASK_SCHEDULERS_FROM_LOG, true);
			ps.setInt(1, logId);
			
			ResultSet rs = ps.executeQuery();
			
			// Rows are de-duplicated by tskSchId, keeping the first occurrence in result order.
			// Ids 5, 7, 5 yield schedulers 5 and 7. The list lookup is linear, so cost grows with
			// the square of the row count.
			Collection<Integer> ids = new ArrayList<Integer>();
			while (rs.next()) {
				TaskSchedulerVo taskSch = createTaskSchedulerVo(connection, rs);
				if (!ids.contains(taskSch.getTskSchId())) {
					taskSchedulers.add(taskSch);
					ids.add(taskSch.getTskSchId());
				}
			}
			
			return taskSchedulers;
		} catch (SQLException e) {
			throw new DAOException(e, ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	public TaskSchedulerVo getTaskSchedulerVoByName(DBConnection connection, Integer busClaId, String tskSchName) throws DAOException {
		// Unwraps the DBConnection and delegates to the overload that takes a plain JDBC
		// Connection.
		return getTaskSchedulerVoByName(getDBConnection(connection), busClaId, tskSchName);
	}

	public TaskSchedulerVo getTaskSchedulerVoByName(Connection conn, Integer busClaId, String tskSchName) throws DAOException {
		TaskSchedulerVo taskSchVo = null;

		PreparedStatement ps = null;
		
		try {
			ps = StatementFactory.getStatement(conn, SQL_TASK_SCHEDULER_BY_SCH_NAME, true);
			// A null business class is bound as SQL NULL instead of being unboxed.
			if (busClaId != null) {
				ps.setInt(1, busClaId);
			} else {
				ps.setNull(1, Types.INTEGER);
			}
			// Unlike existTskSchName, the name is bound exactly as given, without upper-casing.
			ps.setString(2, tskSchName);
			
			ResultSet rs = ps.executeQuery();
			
			if (rs.next()) {
				// Only the first row is mapped, and null is passed for the DBConnection because
				// this overload holds only a JDBC Connection. The method returns null when no row
				// matches.
				taskSchVo = createTaskSchedulerVo(null, rs);
			}
			
			return taskSchVo;
		} catch (SQLException e) {
			throw new DAOException(e, ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	public TaskSchedulerVo getTaskSchedulerLogVo(DBConnection connection, Integer tskSchId, Integer logId) throws DAOException {
		PreparedStatement ps = null;
		TaskSchedulerVo taskSchVo = null;
		
		try {
			ps = StatementFactory.getStatement(getDBConnection(connection), SQL_TASK_SCHEDULER_LOG, true);
			// Both ids are unboxed, so neither may be null.
			ps.setInt(1, tskSchId);
			ps.setInt(2, logId);
			
			ResultSet rs = ps.executeQuery();
			
			if (rs.next()) {
				// Maps at most one row; the result stays null when the scheduler has no entry for
				// that log.
				taskSchVo = createTaskSchedulerVo(null, rs);
			}
		} catch (SQLException e) {
			throw new DAOException(e, ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}				
		
		return taskSchVo;
	}

	public Collection<TaskSchedulerVo> getCalDependencies(DBConnection connection, Integer tskSchId) throws DAOException {
		PreparedStatement ps = null;
		Collection<TaskSchedulerVo> tskSchColVo = new ArrayList<TaskSchedulerVo>();
		
		try {
			ps = StatementFactory.getStatement(getDBConnection(connection), SQL_GET_CALENDAR_DEPENDENCIES, true);
			ps.setInt(1, tskSchId);
			
			ResultSet rs = ps.executeQuery();
			
			while (rs.next()) {
				// Every row is mapped with a null DBConnection passed to createTaskSchedulerVo.
				tskSchColVo.add(createTaskSchedulerVo(null, rs));
			}
		} catch (SQLException e) {
			throw new DAOException(e, ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}				
		
		return tskSchColVo;
	}

	/**
	 * Return a collection of task scheduler that contain the process declared in a instance of a business proccess registed in the proces_bus_ins table.
	 * 
	 * @param connection
	 * @param proInsId the process instance id.
	 * @param envId the envId Id.
	 * @param proId the process id.
	 * @return A collection of objects of class TaskSchedulerVo.
	 * @throws DAOException
	 */
	public Collection<TaskSchedulerVo> getTaskSchedulerFromProcessInstance(DBConnection connection, Integer proInsId, Integer envId, Integer proId, Integer busClaId) throws DAOException {
		PreparedStatement ps = null;
		
		Collection<TaskSchedulerVo> tskSchCollection = new ArrayList<TaskSchedulerVo>();
		
		try {			
			ps = StatementFactory.getStatement(getDBConnection(connection), SQL_GET_TASK_SCHEDULER_FROM_PROCESS_INSTANCE, true);
			
			// Placeholders are bound in the order proInsId, busClaId, envId, proId, which differs
			// from the parameter order of the method.
			ps.setInt(1, proInsId);
			ps.setInt(2, busClaId);
			ps.setInt(3, envId);
			ps.setInt(4, proId);
			
			ResultSet rs = ps.executeQuery();
			
			while (rs.next()) {
				tskSchCollection.add(createTaskSchedulerVo(connection, rs));
			}
		} catch (SQLException e) {
			throw new DAOException(e, ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}									
		
		return tskSchCollection;
	}

	public Collection<TaskSchedulerVo> getTaskSchedulerFromProcess(DBConnection connection, Integer envId, Integer proId) throws DAOException {
		PreparedStatement ps = null;
		
		Collection<TaskSchedulerVo> tskSchCollection = new ArrayList<TaskSchedulerVo>();
		
		try {			
			ps = StatementFactory.getStatement(getDBConnection(connection), SQL_GET_TASK_SCHEDULER_FROM_PROCESS, true);
			
			ps.setInt(1, envId);
			// The second placeholder is always the fixed
			// BusClassVo.TASK_SCHEDULER_WORK_BUS_CLA_ID, not a caller-supplied value.
			ps.setInt(2, BusClassVo.TASK_SCHEDULER_WORK_BUS_CLA_ID);
			ps.setInt(3, proId);
			
			ResultSet rs = ps.executeQuery();
			
			while (rs.next()) {
				// The null check uses getString because getInt would turn a NULL tskschid into 0.
				// Each non-null id then needs a further getTaskSchedulerVo lookup, one per row.
				if (rs.getString("tskschid") != null)
					tskSchCollection.add(getTaskSchedulerVo(connection, envId, new Integer(rs.getInt("tskschid"))));
			}
		} catch (SQLException e) {
			throw new DAOException(e, ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}									
		
		return tskSchCollection;
	}

	public Collection<TaskSchedulerVo> getProjDependencies(DBConnection connection, Integer proId, Integer envId) throws DAOException {
		PreparedStatement ps = null;
		Collection<TaskSchedulerVo> taskSchColVo = new ArrayList<TaskSchedulerVo>();
		// The counter starts at -1 and is compared before it is incremented. With
		// MAX_DEPENDENCIES_SHOWN at 3, the comparisons -1, 0, 1 and 2 pass, so four rows are
		// added, and the fifth comparison (3 < 3) breaks.
		int cont = -1;
		try {
			ps = StatementFactory.getStatement(getDBConnection(connection), SQL_GET_PROJ_DEPS, true);
			ps.setInt(1, proId);
			ps.setInt(2, envId);
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				// Breaking stops reading further rows, so the remaining rows of the result set are
				// never mapped.
				if (cont++ < Parameters.MAX_DEPENDENCIES_SHOWN) {
					taskSchColVo.add(createTaskSchedulerVo(connection, rs));
				} else break;
			}						
		} catch (SQLException e) {
			throw new DAOException(e, ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}						
		return taskSchColVo;		
	}

	public Collection<TaskSchedulerVo> getUserTaskSchedulers(DBConnection connection, String usrCod) throws DAOException {
		PreparedStatement ps = null;
		Collection<TaskSchedulerVo> taskSchColVo = new ArrayList<TaskSchedulerVo>();
		
		try {
			ps = StatementFactory.getStatement(getDBConnection(connection), SQL_GET_USR_TSK_SCHEDULERS, true);
			// The user code is bound as given, and every matching row is mapped with the caller's
			// connection.
			ps.setString(1, usrCod);
			
			ResultSet rs = ps.executeQuery();
			
			while (rs.next()) {
				taskSchColVo.add(createTaskSchedulerVo(connection, rs));
			}						
		} catch (SQLException e) {
			throw new DAOException(e, ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}						
		
		return taskSchColVo;
	}    

	public Collection<String> getTaskSchedulersNameByExpression(DBConnection connection, Integer envId, String sct) throws DAOException {
		PreparedStatement ps = null;	
		Collection<String> taskSchColVo = new ArrayList<String>();
		try {
			// Only the tsk_sch_name column is read, so the result holds plain names rather than
			// value objects.
			ps = StatementFactory.getStatement(getDBConnection(connection), SQL_GET_TSK_SCH_BY_NAME, true);
			ps.setInt(1, envId);
			// sct is bound unchanged; this method adds no pattern characters or case conversion of
			// its own.
			ps.setString(2, sct);
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				taskSchColVo.add(rs.getString("tsk_sch_name"));
			}						
		} catch (SQLException e) {
			throw new DAOException(e, ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}						
		return taskSchColVo;
	}
}
