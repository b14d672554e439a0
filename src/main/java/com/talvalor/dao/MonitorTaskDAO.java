/*
 * Reads task-level monitoring data for process instances and turns each row into a MonitorTaskVo.
 * A static factory picks the vendor subclass from the configured database type, and the subclasses
 * supply the paged count and list. The shared queries here are read by key once at class load and
 * run with bound parameters. getTaskDetails, getTask and getProcessInstanceTasks map rows through
 * createMonitorTaskVo, which expects the full column set, while getMonitorTasksTaskForAdtInfo maps
 * its own columns inline. Each query method wraps SQLException in DAOException and closes its
 * statement in a finally block.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.MonitorTaskVo;
import com.talvalor.vo.ProEleInstanceVo;
import com.talvalor.vo.filter.MonitorTaskFilterVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public abstract class MonitorTaskDAO extends ConnectionDAO {

	/**
	 * The text of each query below is looked up by key from this message source, so changing a
	 * query means editing that resource rather than this class.
	 */
	private static I18N messages = new I18N("com.talvalor.dao.MonitorTaskDAO");

	// SQL's

	protected static String SQL_PROCESS_INSTANCE_TASKS_SHOW_STATE = messages
	.getString("SQL_PROCESS_INSTANCE_TASKS_SHOW_STATE");
	
	/**
	 * Loaded once when the class initialises; each text must declare exactly the placeholders that
	 * its method binds.
	 */
	protected static String SQL_PROCESS_INSTANCE_TASKS_ROLLBACK = messages
	.getString("SQL_PROCESS_INSTANCE_TASKS_ROLLBACK");
	
	protected static String SQL_PROCESS_INSTANCE_TASKS_HISTORY = messages
	.getString("SQL_PROCESS_INSTANCE_TASKS_HISTORY");
	
	protected static String SQL_PROCESS_INSTANCE_TASKS_GROUP = messages
	.getString("SQL_PROCESS_INSTANCE_TASKS_GROUP");

	protected static String SQL_PROCESS_INSTANCE_TASKS = messages
			.getString("SQL_PROCESS_INSTANCE_TASKS");
	
	protected static String SQL_GET_TASK_DETAILS = messages
			.getString("SQL_GET_TASK_DETAILS");
	
	protected static String SQL_GET_TASK = messages
			.getString("SQL_GET_TASK");
	
	protected static String SQL_GET_TASK_ADT_INFO = messages
			.getString("SQL_GET_TASK_ADT_INFO");


	// Methods

	public static MonitorTaskDAO getInstance() {

		// The comparison is exact and case-sensitive, so a value such as "postgres" matches no
		// branch.
		if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION)) {
			return MonitorTaskDAO_Ora.getInstance();
		} else if ("POSTGRES".equals(Configuration.DB_IMPLEMENTATION)) {
			return MonitorTaskDAO_Pgr.getInstance();
		} else if ("SQLSERVER".equals(Configuration.DB_IMPLEMENTATION)) {
			return MonitorTaskDAO_Msq.getInstance();
		} else if ("MYSQL".equals(Configuration.DB_IMPLEMENTATION)) {
			return MonitorTaskDAO_MySql.getInstance();
		} else if ("DB2".equals(Configuration.DB_IMPLEMENTATION)) {
			return MonitorTaskDAO_DB2.getInstance();
		} 
		
		// An unrecognised or unset implementation yields null, and a caller that uses the result
		// without checking fails on its first call.
		return null;

	}
	
	/**
	 * Each vendor subclass returned by getInstance must supply this and getPagedList.
	 */
	public abstract Integer getPagedListCount(DBConnection con, Integer envId,
			Integer processInstanceId, MonitorTaskFilterVo filterVo)
			throws DAOException;

	public abstract Collection<MonitorTaskVo> getPagedList(DBConnection con,
			Integer pageNo, Integer pageSize, MonitorTaskFilterVo filterVo)
			throws DAOException;

	/**
	 * Returns every matching row for the environment and id, or an empty collection when nothing
	 * matches. A null envId or detailsOf fails when it is unboxed for setInt.
	 */
	public Collection<MonitorTaskVo> getTaskDetails(DBConnection con, Integer envId, Integer detailsOf) throws DAOException {
		
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Collection coll = new ArrayList();
		
		try {
			
			// Each row gets the full mapping, so this query must return every column that
			// createMonitorTaskVo reads.
			stmt = StatementFactory.getStatement(getDBConnection(con),
					SQL_GET_TASK_DETAILS, true);

				stmt.setInt(1, envId);
				stmt.setInt(2, detailsOf);
				
				rs = stmt.executeQuery();
				
				while( rs.next() )
				{
					coll.add( createMonitorTaskVo(con, rs) );
				}
											
		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} catch (DAOException daoe) {
			throw daoe;
		} finally {
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return coll;
		
	}
	
	/**
	 * Only the first matching row is used, and the result is null when there is none. The two type
	 * strings follow the two ids as parameters 3 and 4.
	 */
	public MonitorTaskVo getTask(DBConnection con, Integer monitorFor, Integer detailsOf, String proType, String taskType) throws DAOException {
		
		PreparedStatement stmt = null;
		ResultSet rs = null;
		MonitorTaskVo mtVo = null;
		
		try {
			
			stmt = StatementFactory.getStatement(getDBConnection(con),
					SQL_GET_TASK, true);

				stmt.setInt(1, monitorFor);
				stmt.setInt(2, detailsOf);
				stmt.setString(3, proType);
				stmt.setString(4, taskType);
				
				rs = stmt.executeQuery();
				
				if( rs.next() )
				{
					mtVo = createMonitorTaskVo(con, rs);
				}
											
		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} catch (DAOException daoe) {
			throw daoe;
		} finally {
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return mtVo;
		
	}

	/**
	 * showState selects the query: 0 and 3 share one query, 1, 2 and 5 each have their own, and
	 * any other value falls back to the plain task query. Only state 0 post-processes the rows it
	 * reads.
	 */
	public Collection<MonitorTaskVo> getProcessInstanceTasks(DBConnection con,
			Integer envId, Integer processInstanceId, int showState)
	throws DAOException {
		
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Collection coll = new ArrayList();
		
		try {
			
			// One connection is fetched before the switch and reused by whichever branch runs.
			Connection dbCon = getDBConnection(con);
			
			switch(showState){
			
			case 0:
			case 3:
				
				// Parameters 1 to 6 bind the environment and instance twice around the literal "S"
				// and FOR_TASK. Parameters 7 to 10 pass four further MonitorTaskVo constants.
				stmt = StatementFactory.getStatement(dbCon,
						SQL_PROCESS_INSTANCE_TASKS_SHOW_STATE, true);

				stmt.setInt(1, envId);
				stmt.setInt(2, processInstanceId);
				stmt.setString(3, "S");
				stmt.setString(4, MonitorTaskVo.FOR_TASK);
				stmt.setInt(5, envId);
				stmt.setInt(6, processInstanceId);
				
				stmt.setString(7, MonitorTaskVo.FOR_PROCESS_ASYNC);
				stmt.setString(8, MonitorTaskVo.FOR_PROCESS_SYNC);
				
				stmt.setString(9, MonitorTaskVo.FOR_REL_A);
				stmt.setString(10, MonitorTaskVo.FOR_REL_B);

				break;
				
			case 1:
				
				stmt = StatementFactory.getStatement(dbCon,
						SQL_PROCESS_INSTANCE_TASKS_HISTORY, true);

				// The history and group queries (states 1 and 2) take the same three parameters in
				// the same order.
				stmt.setInt(1, envId);
				stmt.setInt(2, processInstanceId);
				stmt.setString(3, "S");
				
				break;
				
			case 2:
				
				stmt = StatementFactory.getStatement(dbCon,
						SQL_PROCESS_INSTANCE_TASKS_GROUP, true);
				stmt.setInt(1, envId);
				stmt.setInt(2, processInstanceId);
				stmt.setString(3, "S");
				
				break;
			
			case 5:
				
				// The rollback query takes FOR_TASK twice, then the literal "R", after the two
				// ids.
				stmt = StatementFactory.getStatement(dbCon,
						SQL_PROCESS_INSTANCE_TASKS_ROLLBACK, true);
				stmt.setInt(1, envId);
				stmt.setInt(2, processInstanceId);
				stmt.setString(3, MonitorTaskVo.FOR_TASK);
				stmt.setString(4, MonitorTaskVo.FOR_TASK);
				stmt.setString(5, "R");
				
				break;
			
			// Covers state 4 and every unlisted value, binding only the two ids.
			default:
				
				stmt = StatementFactory.getStatement(dbCon,
						SQL_PROCESS_INSTANCE_TASKS, true);

				stmt.setInt(1, envId);
				stmt.setInt(2, processInstanceId);
				
				break;
			}
				
				// stmt is assigned on every path because the default branch catches all values the
				// cases miss.
				rs = stmt.executeQuery();
				
				MonitorTaskVo mtvoProcess = null;
				
				while( rs.next() )
				{
					MonitorTaskVo mtVo = createMonitorTaskVo(con, rs);
					if(showState==0){ // keep only the latest row for each element
						// Whatever earlier entry DogmaUtil.getObject returns for this row is
						// dropped before the new row is added, so the query's result order decides
						// which row survives.
						mtvoProcess = (MonitorTaskVo)DogmaUtil.getObject(coll, mtVo);
						
						if(mtvoProcess!=null){
							coll.remove(mtvoProcess);
						}
					
						// This status rewrite happens only in state 0, after the earlier entry is
						// removed, and only for rows whose mon_for is "S". State 3 runs the same
						// query but keeps every row unchanged.
						if( "S".equals(mtVo.getMonFor()) && 
								ProEleInstanceVo.ELE_STATUS_SKIPPED.equals(mtVo.getProEleInstStatus()) ){
							mtVo.setProEleInstStatus( "P" );
						}

						coll.add( mtVo );
						
					} else{
						// States other than 0 keep every row, including several rows for the same
						// element.
						coll.add( mtVo );
					}
					
				}					
											
		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} catch (DAOException daoe) {
			throw daoe;
		} finally {
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return coll;
		
	}
	
	/**
	 * Gets MonitorTaskVo from ResultSet
	 * 
	 * @param con
	 * @param rs
	 * @return MonitorTaskVo
	 * @throws DAOException
	 */
	protected MonitorTaskVo createMonitorTaskVo(DBConnection con, ResultSet rs)
			throws DAOException {
		// Expects every column read below in the current row; a missing column raises
		// SQLException, which is wrapped as DAOException. Integer columns are first tested with
		// getString because getInt returns 0 for SQL NULL, so a null stays unset on the VO instead
		// of becoming 0.
		try {
			
			MonitorTaskVo monitorTaskVo = new MonitorTaskVo();
			
			if (rs.getString("env_id") != null) {
				monitorTaskVo.setEnvId(rs.getInt("env_id"));
			}
			monitorTaskVo.setMonFor(rs.getString("mon_for"));
			
			if (rs.getString("bus_ent_inst_id") != null) {
				monitorTaskVo.setBusEntInstId(rs.getInt("bus_ent_inst_id"));
			}
			
			if (rs.getString("bus_ent_id") != null) {
				monitorTaskVo.setBusEntId(rs.getInt("bus_ent_id"));
			}
			if (rs.getString("pro_id") != null) {
				monitorTaskVo.setProId(rs.getInt("pro_id"));
			}
			// Set without a guard because getTimestamp already returns null for a NULL value, so
			// the VO simply receives null.
			monitorTaskVo.setProInstCreateDate(rs.getTimestamp("PRO_INST_CREATE_DATE"));
			if (rs.getTimestamp("PRO_INST_END_DATE") != null) {
				monitorTaskVo.setProInstEndDate(rs.getTimestamp("PRO_INST_END_DATE"));
			}
			if (rs.getString("PRO_INST_CREATE_USER") != null) {
				monitorTaskVo.setProUserName(rs.getString("PRO_INST_CREATE_USER"));
			}
			monitorTaskVo.setProInstStatus(rs.getString("PRO_INST_STATUS"));
			
			if (rs.getString("pro_inst_id") != null) {
				monitorTaskVo.setProInstId(rs.getInt("pro_inst_id"));
			}
			if (rs.getString("pro_ele_inst_id") != null) {
				monitorTaskVo.setProEleInstId(rs.getInt("pro_ele_inst_id"));
			}
			// String columns are copied as they are, so a NULL status arrives as null; the state-0
			// check in getProcessInstanceTasks compares constants against it.
			monitorTaskVo.setProEleInstStatus(rs.getString("pro_ele_inst_status"));
			
			if (rs.getString("pro_ele_inst_date_ready") != null) {
				monitorTaskVo.setProEleInstDateReady(rs.getTimestamp("pro_ele_inst_date_ready"));
			}
			if (rs.getString("pro_ele_inst_date_end") != null) {
				monitorTaskVo.setProEleInstDateEnd(rs.getTimestamp("pro_ele_inst_date_end"));
			}
			
			if (rs.getString("pro_ele_id") != null) {
				monitorTaskVo.setProEleId(rs.getInt("pro_ele_id"));
			}
			monitorTaskVo.setTskName(rs.getString("tsk_name"));
			monitorTaskVo.setTskTitle(rs.getString("tsk_title"));
			
			if (rs.getString("tsk_max_duration") != null) {
				monitorTaskVo.setTskMaxDuration(rs.getInt("tsk_max_duration"));
			}
			if (rs.getString("tsk_alert_duration") != null) {
				monitorTaskVo.setTskAlertDuration(rs.getInt("tsk_alert_duration"));
			}
			
			monitorTaskVo.setProName(rs.getString("pro_name"));
			monitorTaskVo.setProTitle(rs.getString("pro_title"));
			
			if (rs.getString("pro_ver_id") != null) {
				monitorTaskVo.setProVerId(rs.getInt("pro_ver_id"));
			}
			
			if (rs.getString("pro_max_duration") != null) {
				monitorTaskVo.setProMaxDuration(rs.getInt("pro_max_duration"));
			}
			
			monitorTaskVo.setProInstNamePre(rs.getString("pro_inst_name_pre"));
			
			if (rs.getString("pro_inst_name_num") != null) {
				monitorTaskVo.setProInstNameNum(rs.getInt("pro_inst_name_num"));
			}
			monitorTaskVo.setProInstNamePos(rs.getString("pro_inst_name_pos"));
			monitorTaskVo.setPoolName(rs.getString("pool_name"));
			
			if (rs.getString("hty_date") != null) {
				monitorTaskVo.setHtyDate(rs.getTimestamp("hty_date"));
			}
			monitorTaskVo.setHtyEvent(rs.getString("hty_event"));
			monitorTaskVo.setUsrLogin(rs.getString("usr_login"));
			
			if (rs.getString("pro_inst_ele_id_father") != null) {
				monitorTaskVo.setProInstEleIdFather(rs.getInt("pro_inst_ele_id_father"));
			}
			
			if (rs.getString("pro_inst_warn_date") != null) {
				monitorTaskVo.setTaskWarnEnd(rs.getTimestamp("pro_inst_warn_date"));
			}
			if (rs.getString("pro_inst_overdue_date") != null) {
				monitorTaskVo.setTaskOverEnd(rs.getTimestamp("pro_inst_overdue_date"));
			}
			
			return monitorTaskVo;
		} catch (SQLException e) {
			throw new DAOException(e);
		}
	}

	/**
	 * Maps the narrower column set of list rows. Unlike createMonitorTaskVo, it reads pro_priority
	 * and img_path but not mon_for, the business-entity, duration, history or father-element
	 * columns. It also null-guards pro_inst_name_pos. The same getString test keeps NULL integers
	 * unset.
	 */
	protected MonitorTaskVo createListMonitorTaskVo(DBConnection con, ResultSet rs)
	throws DAOException {
	try {
		
		MonitorTaskVo monitorTaskVo = new MonitorTaskVo();
		
		if (rs.getString("env_id") != null) {
			monitorTaskVo.setEnvId(rs.getInt("env_id"));
		}
		
		if (rs.getString("pro_id") != null) {
			monitorTaskVo.setProId(rs.getInt("pro_id"));
		}
		monitorTaskVo.setProInstCreateDate(rs.getTimestamp("PRO_INST_CREATE_DATE"));
		if (rs.getTimestamp("PRO_INST_END_DATE") != null) {
			monitorTaskVo.setProInstEndDate(rs.getTimestamp("PRO_INST_END_DATE"));
		}
		if (rs.getString("PRO_INST_CREATE_USER") != null) {
			monitorTaskVo.setProUserName(rs.getString("PRO_INST_CREATE_USER"));
		}
		monitorTaskVo.setProInstStatus(rs.getString("PRO_INST_STATUS"));
		
		if (rs.getString("pro_inst_id") != null) {
			monitorTaskVo.setProInstId(rs.getInt("pro_inst_id"));
		}
		if (rs.getString("pro_ele_inst_id") != null) {
			monitorTaskVo.setProEleInstId(rs.getInt("pro_ele_inst_id"));
		}
		monitorTaskVo.setProEleInstStatus(rs.getString("pro_ele_inst_status"));
		
		if (rs.getString("pro_ele_inst_date_ready") != null) {
			monitorTaskVo.setProEleInstDateReady(rs.getTimestamp("pro_ele_inst_date_ready"));
		}
		if (rs.getString("pro_ele_inst_date_end") != null) {
			monitorTaskVo.setProEleInstDateEnd(rs.getTimestamp("pro_ele_inst_date_end"));
		}
		
		if (rs.getString("pro_ele_id") != null) {
			monitorTaskVo.setProEleId(rs.getInt("pro_ele_id"));
		}
		
		if (rs.getString("pro_priority") != null) {
			monitorTaskVo.setProPriority(rs.getInt("pro_priority"));
		}
		
		monitorTaskVo.setTskName(rs.getString("tsk_name"));
		monitorTaskVo.setTskTitle(rs.getString("tsk_title"));
		monitorTaskVo.setProName(rs.getString("pro_name"));
		monitorTaskVo.setPoolName(rs.getString("pool_name"));
		monitorTaskVo.setProTitle(rs.getString("pro_title"));
		
		if (rs.getString("pro_ver_id") != null) {
			monitorTaskVo.setProVerId(rs.getInt("pro_ver_id"));
		}

		monitorTaskVo.setProInstNamePre(rs.getString("pro_inst_name_pre"));
		
		if (rs.getString("pro_inst_name_num") != null) {
			monitorTaskVo.setProInstNameNum(rs.getInt("pro_inst_name_num"));
		}
		if (rs.getString("pro_inst_name_pos") != null) {
			monitorTaskVo.setProInstNamePos(rs.getString("pro_inst_name_pos"));
		}
		
		// JDBC matches column labels case-insensitively, so these upper-case names read the same
		// columns as the lower-case spellings used in createMonitorTaskVo.
		if (rs.getString("PRO_INST_WARN_DATE") != null) {
			monitorTaskVo.setTaskWarnEnd(rs.getTimestamp("PRO_INST_WARN_DATE"));
		}
		if (rs.getString("PRO_INST_OVERDUE_DATE") != null) {
			monitorTaskVo.setTaskOverEnd(rs.getTimestamp("PRO_INST_OVERDUE_DATE"));
		}
		if (rs.getString("img_path") != null) {
			monitorTaskVo.setTaskImage(rs.getString("img_path"));
		}
		
		return monitorTaskVo;
	} catch (SQLException e) {
		throw new DAOException(e);
	}
}
	

	/**
	 * Maps at most one row inline rather than through createMonitorTaskVo, because this query
	 * returns a different column set. The result is null when no row matches.
	 */
	public MonitorTaskVo getMonitorTasksTaskForAdtInfo(DBConnection con, Integer envId, Integer proInstId)
	throws DAOException {	

		PreparedStatement stmt = null;
		ResultSet rs = null;
		MonitorTaskVo monitorTaskVo = null;
		
		try {
			stmt = StatementFactory.getStatement(getDBConnection(con),
					SQL_GET_TASK_ADT_INFO, true);
			
			stmt.setInt(1, envId);
			stmt.setInt(2, proInstId);
			
			rs = stmt.executeQuery();
			
			if( rs.next() ){
				
				monitorTaskVo = new MonitorTaskVo();
				
				if (rs.getString("env_id") != null) {
					monitorTaskVo.setEnvId(rs.getInt("env_id"));
				}
				if (rs.getString("pro_inst_id") != null) {
					monitorTaskVo.setProInstId(rs.getInt("pro_inst_id"));
				}
				// The id comes from pro_ele_inst_id_auto but fills the same ProEleInstId field
				// that the other mappers fill from pro_ele_inst_id.
				if (rs.getString("pro_ele_inst_id_auto") != null) {
					monitorTaskVo.setProEleInstId(rs.getInt("pro_ele_inst_id_auto"));
				}
				
				monitorTaskVo.setProEleInstStatus(rs.getString("pro_ele_inst_status"));
				
				if (rs.getString("PRO_INST_CREATE_USER") != null) {
					monitorTaskVo.setProUserName(rs.getString("PRO_INST_CREATE_USER"));
				}
				
				if (rs.getString("pro_id") != null) {
					monitorTaskVo.setProId(rs.getInt("pro_id"));
				}

				monitorTaskVo.setProInstCreateDate(rs.getTimestamp("PRO_INST_CREATE_DATE"));
				if (rs.getTimestamp("PRO_INST_END_DATE") != null) {
					monitorTaskVo.setProInstEndDate(rs.getTimestamp("PRO_INST_END_DATE"));
				}

				
				if (rs.getString("pro_ele_inst_date_ready") != null) {
					monitorTaskVo.setProEleInstDateReady(rs.getTimestamp("pro_ele_inst_date_ready"));
				}
				
				// Read without a null guard, so a NULL acquiring user reaches the VO as null.
				monitorTaskVo.setProEleInstUserAcquired(rs.getString("pro_ele_inst_user_acquired"));
				
				if (rs.getString("pro_ele_inst_date_end") != null) {
					monitorTaskVo.setProEleInstDateEnd(rs.getTimestamp("pro_ele_inst_date_end"));
				}
				if (rs.getString("pro_ver_id") != null) {
					monitorTaskVo.setProVerId(rs.getInt("pro_ver_id"));
				}
				
				if (rs.getString("pro_ele_id") != null) {
					monitorTaskVo.setProEleId(rs.getInt("pro_ele_id"));
				}
				
				if (rs.getString("PRO_INST_WARN_DATE") != null) {
					monitorTaskVo.setTaskWarnEnd(rs.getTimestamp("PRO_INST_WARN_DATE"));
				}
				if (rs.getString("PRO_INST_OVERDUE_DATE") != null) {
					monitorTaskVo.setTaskOverEnd(rs.getTimestamp("PRO_INST_OVERDUE_DATE"));
				}
				monitorTaskVo.setProInstStatus(rs.getString("PRO_INST_STATUS"));
				
				if (rs.getString("pro_priority") != null) {
					monitorTaskVo.setProPriority(rs.getInt("pro_priority"));
				}
				
				monitorTaskVo.setPoolName(rs.getString("pool_name"));
				
			}
			
		} catch (SQLException e) {
			// stmt.toString() puts the statement text into the exception message.
			throw new DAOException(e, stmt.toString());
		} finally{
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch(SQLException e) {
				throw new DAOException(e);
			}
		}
		
		// A missing row yields null rather than an empty VO, so callers must test for it.
		return monitorTaskVo;
	
	}
	
}
