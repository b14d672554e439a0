/*
 * Maintains the dataware tables used for BI loading, and also declares the dialect-specific
 * queries that concrete subclasses implement for each supported database. Two static factories
 * pick the subclass singleton from a configured database name. Shared helpers build SQL filter
 * fragments and group joined task and history rows. Delete methods always remove task history
 * first, then process tasks, then processes, either for one environment or for all when the id is
 * -1. The codiguera sync reads source entities through one connection and writes lookup rows and
 * last-update records through the other.
 */
package com.talvalor.automatic.export.dao;

import com.talvalor.BIParameters;
import com.talvalor.Configuration;
import com.talvalor.automatic.export.vo.CodPoolVo;
import com.talvalor.automatic.export.vo.CodProcessVo;
import com.talvalor.automatic.export.vo.CodTaskVo;
import com.talvalor.automatic.export.vo.CodUserVo;
import com.talvalor.automatic.export.vo.DatawareUpdateVo;
import com.talvalor.automatic.export.vo.DwProTaskVo;
import com.talvalor.automatic.export.vo.DwProTskHistoryVo;
import com.talvalor.automatic.export.vo.DwProcessVo;
import com.talvalor.dao.EnvironmentDAO;
import com.talvalor.dao.PoolDAO;
import com.talvalor.dao.ProcessDAO;
import com.talvalor.dao.TaskDAO;
import com.talvalor.dao.UserDAO;
import com.talvalor.vo.EnvDwAttributeVo;
import com.talvalor.vo.EnvironmentVo;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.ProEleInstHistoryVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.TaskVo;
import com.talvalor.vo.UserVo;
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
import java.util.Date;
import java.util.Iterator;

/**
 * Each method resolves its JDBC connection through the inherited getDBConnection and leaves that
 * connection open for the caller.
 */
public abstract class DatawareInfoDAO extends ConnectionDAO {

	/**
	 * Every SQL text below is read once, at class load, from the resource bundle named after this
	 * class, so changing a query means editing the bundle rather than this code.
	 */
	private static I18N i18n = new I18N("com.talvalor.automatic.export.dao.DatawareInfoDAO");
	
	private static String sqlGetApiaEnvironments = i18n.getString("SQL_GET_APIA_ENVIRONMENTS");
	
	/**
	 * These three statements bind the process status as their only parameter, and an optional "
	 * AND env_id = n" is appended to them, so the bundle text must already end inside a WHERE
	 * clause.
	 */
	private static String sqlDeleteAllActiveProcess = i18n.getString("SQL_DELETE_ALL_ACTIVE_PROCESS");
	private static String sqlDeleteAllActiveProTask = i18n.getString("SQL_DELETE_ALL_ACTIVE_PRO_TASK");
	private static String sqlDeleteAllActiveProTskHistory = i18n.getString("SQL_DELETE_ALL_ACTIVE_PRO_TSK_HISTORY");
	/**
	 * These take no parameters; an optional " WHERE env_id = n" is appended, so the bundle text
	 * must have no WHERE of its own.
	 */
	private static String sqlDeleteAllProcess = i18n.getString("SQL_DELETE_ALL_PROCESS");
	private static String sqlDeleteAllProTask = i18n.getString("SQL_DELETE_ALL_PRO_TASK");
	private static String sqlDeleteAllProTskHistory = i18n.getString("SQL_DELETE_ALL_PRO_TSK_HISTORY");
	/**
	 * Both per-instance deletes bind the environment id first and the process instance id second.
	 */
	private static String sqlDeleteFromProcess = i18n.getString("SQL_DELETE_FROM_PROCESS");
	private static String sqlDeleteFromProTask = i18n.getString("SQL_DELETE_FROM_PRO_TASK");

	/**
	 * Bound as timestamp, then two status strings, with the same optional " AND env_id = n" suffix
	 * as the active-delete statements.
	 */
	private static String sqlClearDatawareProcess = i18n.getString("SQL_CLEAR_DATAWARE_PROCESS");
	private static String sqlClearDatawareProTask = i18n.getString("SQL_CLEAR_DATAWARE_PRO_TASK");
	private static String sqlClearDatawareProTskHistory = i18n.getString("SQL_CLEAR_DATAWARE_PRO_TSK_HISTORY");
	
    // Estas variables se usan para guarda estados internos entre una llamado y otro.
    private String htyEventsSqlFilterCache = null;

    /**
     * Matching is exact and case-sensitive on Configuration.DB_IMPLEMENTATION; any other value
     * returns null, so callers must check before use.
     */
    public static DatawareInfoDAO getInstance() {
        if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION)) {
            return DatawareInfoDAO_Ora.getInstance();
        } else if ("SQLSERVER".equals(Configuration.DB_IMPLEMENTATION)) {
            return DatawareInfoDAO_Msq.getInstance();
        } else if ("POSTGRES".equals(Configuration.DB_IMPLEMENTATION)) {
            return DatawareInfoDAO_Pgr.getInstance();
        } else if ("MYSQL".equals(Configuration.DB_IMPLEMENTATION)) {
            return DatawareInfoDAO_MySql.getInstance();
        } else if ("DB2".equals(Configuration.DB_IMPLEMENTATION)) {
            return DatawareInfoDAO_DB2.getInstance();
        }
        return null;
    }
    
    /**
     * Same dispatch as getInstance, but keyed on BIParameters.BIDB_IMPLEMENTATION, so the BI
     * database can use a different dialect from the main one.
     */
    public static DatawareInfoDAO getBIInstance() {
        if ("ORACLE".equals(BIParameters.BIDB_IMPLEMENTATION)) {
            return DatawareInfoDAO_Ora.getInstance();
        } else if ("SQLSERVER".equals(BIParameters.BIDB_IMPLEMENTATION)) {
            return DatawareInfoDAO_Msq.getInstance();
        } else if ("POSTGRES".equals(BIParameters.BIDB_IMPLEMENTATION)) {
            return DatawareInfoDAO_Pgr.getInstance();
        } else if ("MYSQL".equals(BIParameters.BIDB_IMPLEMENTATION)) {
        	return DatawareInfoDAO_MySql.getInstance();
        } else if ("DB2".equals(BIParameters.BIDB_IMPLEMENTATION)) {
        	return DatawareInfoDAO_DB2.getInstance();
        }
        return null;
    }
    
    /**
     * Dialect-specific readers; the overload pairs differ in taking a raw Connection or a
     * DBConnection, and subclasses supply the SQL.
     */
    abstract public Object[] getApiaProcessInformation(Connection conn, Integer proId, DatawareUpdateVo datawareUpdateVo) throws DAOException;
    
    abstract public Object[] getApiaProcessInformation(DBConnection connection, Integer envId, Integer proId, DatawareUpdateVo datawareUpdateVo) throws DAOException;
    
    abstract public Collection<DwProTaskVo> getAllProTasksWithHistory(Connection connection,Integer proInstId) throws DAOException;
    
    abstract public Collection<DwProTaskVo> getAllProTasksWithHistory(DBConnection connection,Integer env_id) throws DAOException;
    
    abstract public String getSqlEntityEnvAttribute(Collection<EnvDwAttributeVo> collection) throws DAOException;
    
    abstract public String getSqlProcessEnvAttribute(Collection<EnvDwAttributeVo> collection) throws DAOException;
    
    abstract public void getBusEntInstData(DBConnection connection,DwProcessVo dwProcessVo) throws DAOException;

    /**
     * Returns the affected row count, which the delete methods write into their summary strings.
     */
    private int executeUpdateAndClose(PreparedStatement stmt) throws SQLException {
		int res = stmt.executeUpdate();
		stmt.close();
		return res;
    }
    
	/**
	 * Rows must be ordered so that all rows of one task are adjacent. A new task is started
	 * whenever proTskId differs from the previous row's. For example, ids 5,5,7 give two tasks,
	 * the first with two history entries, while 5,7,5 would give three. An empty result gives an
	 * empty collection. The ResultSet is neither closed nor rewound here, and each task's proTskId
	 * must be non-null for the equals check.
	 */
	protected Collection<DwProTaskVo> processTaskWithHistory(ResultSet rs) throws DAOException, SQLException {
		Collection<DwProTaskVo> tasksVo = new ArrayList<DwProTaskVo>();
		DwProTaskVo taskVo = null;
		DwProTskHistoryVo htyVo = null;
		while(rs.next()) {
			htyVo = DwProTskHistoryDAO.getInstance().createVo(rs);
			if(taskVo == null || !taskVo.getProTskId().equals(htyVo.getProTskId())) {
				taskVo = DwProTaskDAO.getInstance().createVo(rs);
				tasksVo.add(taskVo);
			}
			taskVo.addHistory(htyVo);
		}
		return tasksVo;
	}
    
	/**
	 * Este metodo devuelve una cadena con los eventos de la historia necesarios para la carga de BI.
	 */
	protected String getHtyEventsSqlFilter() {
		// Built on the first call and kept in the instance field, so later changes to
		// BI_GET_HISTORY_EVENTS are not seen by the same instance. With events A and B the result
		// is " and ( hty_event = 'A' OR hty_event = 'B') ". The leading " and" means it must
		// follow an existing condition.
		if (htyEventsSqlFilterCache == null) {
			StringBuffer sbTemp = new StringBuffer();
			sbTemp.append(" and (");
			for (int i = 0; i < ProEleInstHistoryVo.BI_GET_HISTORY_EVENTS.length; i++) {
				if (i != 0)
					sbTemp.append(" OR");
				sbTemp.append(" hty_event = '" + ProEleInstHistoryVo.BI_GET_HISTORY_EVENTS[i] + "'");
			}
			sbTemp.append(") ");
			htyEventsSqlFilterCache = sbTemp.toString();
		}
		return htyEventsSqlFilterCache;
	}

	/**
	 * For attribute ids 3 and 9 this returns "(att_id = 3 OR att_id = 9)". An empty collection
	 * returns "", so callers must check the length before splicing it into a WHERE. Each attId
	 * must be non-null.
	 */
	protected String getEnvDwAttributesSqlFilter(Collection<EnvDwAttributeVo> attributes) {
		EnvDwAttributeVo attVo = null;
		StringBuffer sqlBuff = new StringBuffer();
		Iterator<EnvDwAttributeVo> it = attributes.iterator();
		while(it.hasNext()) {
			attVo = it.next();
			sqlBuff.append("att_id = " + attVo.getAttId().intValue());
			if (it.hasNext()) {
				sqlBuff.append(" OR ");
			}
		}
		if (sqlBuff.length() > 0) {
			sqlBuff.insert(0, "(");
			sqlBuff.append(")");
		}
		return sqlBuff.toString();
	}

	
    public Collection<EnvironmentVo> getApiaEnvironments(Connection connection) throws DAOException {
		Collection<EnvironmentVo> envVos = new ArrayList<EnvironmentVo>();
		PreparedStatement stmt = null;
		try {
			// The statement is closed in finally, and a failure while closing is also turned into
			// a DAOException.
			stmt = StatementFactory.getStatement(connection, sqlGetApiaEnvironments, true);
			ResultSet rs = stmt.executeQuery();
			while(rs.next()) {
				// Each row is mapped with a null first argument to EnvironmentDAO.createVo.
				envVos.add(EnvironmentDAO.getInstance().createVo(null, rs));
			}
		} catch (SQLException e) {
			throw new DAOException(e);
        } finally {
			try {
				if (stmt != null) stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}		
        }
		return envVos;    	
    }

	/**
	 * Este metodo borra todos los procesos, tareas e historias cuyo status es R y pertenecen al env_Id.
	 */
	public String deleteAllActiveProcessData(DBConnection connection, Integer env_id,DatawareUpdateVo dw)
			throws DAOException {
		PreparedStatement stmt = null;
		StringBuffer sbTemp = new StringBuffer();
		Connection conn = getDBConnection(connection);
		try {
			// Construyo los sqls.
			String strEnvId = (env_id.intValue() == -1 ? "" : " AND env_id = " + env_id.intValue());
			String sqlDeleteAllActiveProTskHistoryFinal = sqlDeleteAllActiveProTskHistory + strEnvId;
			String sqlDeleteAllActiveProTaskFinal = sqlDeleteAllActiveProTask + strEnvId;
			String sqlDeleteAllActiveProcessFinal = sqlDeleteAllActiveProcess + strEnvId;
			
			// Borro el historial de tareas .
			stmt = StatementFactory.getStatement(conn, sqlDeleteAllActiveProTskHistoryFinal, true);
			// "R" is the status value the javadoc calls active; all three statements use the same
			// value.
			stmt.setString(1, "R");
			sbTemp.append("history (" + executeUpdateAndClose(stmt) + ") ");
			
			// Borro las tareas de proceso segun env_id.
			stmt = StatementFactory.getStatement(conn, sqlDeleteAllActiveProTaskFinal, true);
			stmt.setString(1, "R");
			sbTemp.append(", task (" + executeUpdateAndClose(stmt) + ") ");
			
			// Borro los procesos segun env_id.
			stmt = StatementFactory.getStatement(conn, sqlDeleteAllActiveProcessFinal, true);
			stmt.setString(1, "R");
			sbTemp.append(" and process (" + executeUpdateAndClose(stmt) + ") ");

		} catch (SQLException e) {
			throw new DAOException(e);
		}
		return sbTemp.toString();
	}

	/**
	 * Este metodo borra todos los procesos terminados de mas de x dias atrás pertenecientes a un entorno.
	 */
	public String clearCompleatProcessData(DBConnection connection, Integer env_id,Date xDays) throws DAOException {
		PreparedStatement stmt = null;
		StringBuffer sbTemp = new StringBuffer();
		Connection conn = getDBConnection(connection);
		try {
			
			// Construyo los sqls.
			String strEnvId = (env_id.intValue() == -1 ? "" : " AND env_id = " + env_id.intValue());
			String sqlClearDatawareProTskHistoryFinal = sqlClearDatawareProTskHistory + strEnvId;
			String sqlClearDatawareProTaskFinal = sqlClearDatawareProTask + strEnvId;
			String sqlClearDatawareProcessFinal = sqlClearDatawareProcess + strEnvId;
			
			// Borro el historial de tareas .
			stmt = StatementFactory.getStatement(conn, sqlClearDatawareProTskHistoryFinal, true);
			// The cutoff is the exact instant passed in, not a day count. The caller computes it,
			// and each of the three statements binds it together with statuses "C" and "F" in that
			// order.
			stmt.setTimestamp(1, new java.sql.Timestamp(xDays.getTime()));
			stmt.setString(2, "C");
			stmt.setString(3, "F");
			sbTemp.append("history (" + executeUpdateAndClose(stmt) + ") ");
			
			// Borro las tareas de proceso segun env_id.
			stmt = StatementFactory.getStatement(conn, sqlClearDatawareProTaskFinal, true);
			stmt.setTimestamp(1, new java.sql.Timestamp(xDays.getTime()));
			stmt.setString(2, "C");
			stmt.setString(3, "F");
			sbTemp.append(", task (" + executeUpdateAndClose(stmt) + ") ");
			
			// Borro los procesos segun env_id.
			stmt = StatementFactory.getStatement(conn, sqlClearDatawareProcessFinal, true);
			stmt.setTimestamp(1, new java.sql.Timestamp(xDays.getTime()));
			stmt.setString(2, "C");
			stmt.setString(3, "F");
			// This part has no leading comma, so the summary reads for example "history (3) , task
			// (1) and process (1) ".
			sbTemp.append("and process (" + executeUpdateAndClose(stmt) + ") ");
			
		} catch (SQLException e) {
			throw new DAOException(e);
		}
		return sbTemp.toString();
	}

	/**
	 * Este metodo borra todos los datos del dataware: historia, tareas y procesos.
	 */
	public String deleteAllDataware(DBConnection connection, Integer env_id) throws DAOException {
		PreparedStatement stmt = null;
		StringBuffer sbTemp = new StringBuffer();
		Connection conn = getDBConnection(connection);
		try {
			
			// Construyo los sqls.
			String strEnvId = (env_id.intValue() == -1 ? "" : " WHERE env_id = " + env_id.intValue());
			String sqlDeleteAllProTskHistoryFinal = sqlDeleteAllProTskHistory + strEnvId;
			String sqlDeleteAllProTaskFinal = sqlDeleteAllProTask + strEnvId;
			String sqlDeleteAllProcessFinal = sqlDeleteAllProcess + strEnvId;
			
			// Borro el historial de tareas .
			stmt = StatementFactory.getStatement(conn, sqlDeleteAllProTskHistoryFinal, true);
			sbTemp.append("history (" + executeUpdateAndClose(stmt) + ") ");
			
			// Borro las tareas de proceso segun env_id.
			stmt = StatementFactory.getStatement(conn, sqlDeleteAllProTaskFinal, true);
			sbTemp.append(", task (" + executeUpdateAndClose(stmt) + ") ");
			
			// Borro los procesos segun env_id.
			stmt = StatementFactory.getStatement(conn, sqlDeleteAllProcessFinal, true);
			sbTemp.append(", process (" + executeUpdateAndClose(stmt) + ") ");

		} catch (SQLException e) {
			// The failing statement's text is attached to the exception; it is the last statement
			// prepared, or "[N/A]" if none was.
			throw new DAOException(e, stmt != null ? stmt.toString() : "[N/A]");
		}
		return sbTemp.toString();
	}

	/**
	 * Este metodo borra los datos del proins_id en la tabla de tareas de proceso.
	 */
	public void deleteOldProTaskData(DBConnection connection,DwProcessVo dwProcessVo)
			throws DAOException {
		PreparedStatement stmt = null;
		Connection conn = getDBConnection(connection);
		try {
			// Borro las tareas de proceso segun proins_id.
			stmt = StatementFactory.getStatement(conn, sqlDeleteFromProTask, true);
			// The argument order must match the placeholders in SQL_DELETE_FROM_PRO_TASK:
			// environment first, then process instance.
			stmt.setInt(1,dwProcessVo.getEnvId().intValue());
			stmt.setInt(2,dwProcessVo.getProInstId().intValue());
			stmt.executeUpdate();
			stmt.close();
		} catch (SQLException e) {
			throw new DAOException(e);
		}
	}

	/**
	 * Este metodo borra los datos del proins_id en la tabla de procesos.
	 */
	public void deleteOldProcessData(DBConnection connection,DwProcessVo dwProcessVo)
			throws DAOException {
		PreparedStatement stmt = null;
		Connection conn = getDBConnection(connection);
		try {
			// Borro los procesos segun env_id.
			stmt = StatementFactory.getStatement(conn, sqlDeleteFromProcess, true);
			// Same binding order as deleteOldProTaskData: environment, then process instance.
			stmt.setInt(1,dwProcessVo.getEnvId().intValue());
			stmt.setInt(2,dwProcessVo.getProInstId().intValue());
			stmt.executeUpdate();
			stmt.close();
		} catch (SQLException e) {
			throw new DAOException(e);
		}
	}

	/**
	 * Este metodo borra los datos del proins_id en la tabla de atributos de procesos.
	 */
	public void deleteOldProAttsData(DBConnection connection,DwProcessVo dwProcessVo)
	throws DAOException {
		PreparedStatement stmt = null;
		Connection conn = getDBConnection(connection);
		try {
			// Borro la informacion de un proins_id en los atributos de proceso.
			stmt = StatementFactory.getStatement(conn, "delete from dw_process_atts_" + dwProcessVo.getProId().intValue() + "_" + dwProcessVo.getEnvId().intValue() + " where pro_atts_inst_id = " + dwProcessVo.getProInstId().intValue(),true);
			
			// A failed delete is only printed, so this method never fails because the table is
			// missing. The statement is closed either way. The savepoint keeps the transaction
			// usable where a failed statement aborts it (PostgreSQL).
			java.sql.Savepoint beforeDelete = conn.setSavepoint();
			try {
				stmt.executeUpdate();
			} catch (SQLException e2) {
				//Si no existen atributos se produce un error
				e2.printStackTrace();
				// Rolling back to the savepoint undoes only the failed delete, keeping earlier
				// work in the same transaction.
				conn.rollback(beforeDelete);
			} finally {
				stmt.close();
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		}
	}
	
	/**
	 * Este metodo actualiza la informacion de la codiguera.
	 * 
	 * @param connection
	 * @param connBI
	 * @param dwProcessVo
	 * @param now
	 * @throws DAOException
	 */
	public void updateCodigueras(DBConnection connection,DBConnection connBI,DwProcessVo dwProcessVo,Date now) throws DAOException {
		// Four kinds of lookup rows are synced: the process, its creating user, and for every task
		// its pool and its task definition. Source data is read through connBI; existence checks,
		// writes and update dates use connection. Each uses the same rule: sync type 1 when the
		// row is absent, 0 when a last update exists and the source registration date is not after
		// it, otherwise 3.
		CodProcessVo codPro=new CodProcessVo();
		// The string key names the lookup the update date belongs to; saveLastUpdateDate below
		// must use the same key or the next comparison will not find it.
		DatawareUpdateVo datawareUpdateVo = DatawareUpdateDAO.getInstance().getLastUpdate(connection, dwProcessVo.getEnvId(),"dogma.automatic.export.dao.CodProcessDAO");
		ProcessVo proVo = ProcessDAO.getInstance().getProcessById(connBI, dwProcessVo.getEnvId(), dwProcessVo.getProId());
		if (proVo != null) {
			if (!CodProcessDAO.getInstance().existProcess(connection, dwProcessVo.getEnvId(), dwProcessVo.getProId())) {
				codPro.setEntitySyncType(1);
			} else if (datawareUpdateVo != null && !proVo.getRegDate().after(datawareUpdateVo.getDatawareUpdateDate())) {
				codPro.setEntitySyncType(0);
			} else {
				codPro.setEntitySyncType(3);
			}
			codPro.setEnvId(dwProcessVo.getEnvId());
			codPro.setProId(dwProcessVo.getProId());
			codPro.setProName(proVo.getProName());
			CodProcessDAO.getInstance().synchronizeDB(connection, codPro, null);
			if (codPro.getEntitySyncType()!=0) {
				saveLastUpdateDate(connection, dwProcessVo.getEnvId(), "dogma.automatic.export.dao.CodProcessDAO", now);
			}
		}
		
		CodUserVo codUserVo=new CodUserVo();
		DatawareUpdateVo datawareUpdateVo2 = DatawareUpdateDAO.getInstance().getLastUpdate(connection, dwProcessVo.getEnvId(),"dogma.automatic.export.dao.CodUserDAO");
		// The user is looked up by the process creator's login within the environment, but
		// existUser checks the login alone, without the environment.
		UserVo userVo = UserDAO.getInstance().getUserEnvVo(connBI, dwProcessVo.getEnvId(), dwProcessVo.getProCreateUser());
		if (userVo!=null) {
			if (!CodUserDAO.getInstance().existUser(connection, dwProcessVo.getProCreateUser())) {
				codUserVo.setEntitySyncType(1);
			} else if (datawareUpdateVo2!=null && !userVo.getRegDate().after(datawareUpdateVo2.getDatawareUpdateDate())) {
				codUserVo.setEntitySyncType(0);
			} else {
				codUserVo.setEntitySyncType(3);
			}
			codUserVo.setUsrLogin(dwProcessVo.getProCreateUser());
			codUserVo.setUsrName(userVo.getUsrName());
			CodUserDAO.getInstance().synchronizeDB(connection, codUserVo, null);
			if (codUserVo.getEntitySyncType()!=0) {
				saveLastUpdateDate(connection, dwProcessVo.getEnvId(), "dogma.automatic.export.dao.CodUserDAO", now);
			}
		}
		
		// A null or empty task collection skips the pool and task sync; the process and user sync
		// above still run.
		if (dwProcessVo.getTasks()!=null && dwProcessVo.getTasks().size()>0) {
			// The last pool and task update dates are read once before the loop, so a save made while
			// handling one task does not change the comparison for the tasks that follow.
			DatawareUpdateVo datawareUpdateVo3 = DatawareUpdateDAO.getInstance().getLastUpdate(connection, dwProcessVo.getEnvId(),"dogma.automatic.export.dao.CodPoolDAO");
			DatawareUpdateVo datawareUpdateVo4 = DatawareUpdateDAO.getInstance().getLastUpdate(connection, dwProcessVo.getEnvId(),"dogma.automatic.export.dao.CodTaskDAO");
			for (DwProTaskVo proTaskVo : dwProcessVo.getTasks()) {
				CodPoolVo codPoolVo=new CodPoolVo();
				// The pool is fetched by pool id alone, while its existence check also uses the
				// process environment.
				PoolVo poolVo = PoolDAO.getInstance().getPoolVo(connBI, proTaskVo.getPoolId());
				if (poolVo != null) {
					if (!CodPoolDAO.getInstance().existPool(connection, dwProcessVo.getEnvId(), proTaskVo.getPoolId())) {
						codPoolVo.setEntitySyncType(1);
					} else if (datawareUpdateVo3 != null && !poolVo.getRegDate().after(datawareUpdateVo3.getDatawareUpdateDate())) {
						codPoolVo.setEntitySyncType(0);
					} else {
						codPoolVo.setEntitySyncType(3);
					}
					codPoolVo.setEnvId(dwProcessVo.getEnvId());
					codPoolVo.setPoolId(proTaskVo.getPoolId());
					codPoolVo.setPoolName(poolVo.getPoolName());
					CodPoolDAO.getInstance().synchronizeDB(connection, codPoolVo, null);
					// Inside the loop this can insert one update record per task, all stamped with
					// the same now.
					if (codPoolVo.getEntitySyncType()!=0) {
						saveLastUpdateDate(connection, dwProcessVo.getEnvId(), "dogma.automatic.export.dao.CodPoolDAO", now);
					}
				}
				
				CodTaskVo codTaskVo=new CodTaskVo();
				// Task lookups use the task row's own environment id, not dwProcessVo's, although
				// the update date is still saved under dwProcessVo's environment.
				TaskVo taskVo = TaskDAO.getInstance().getTaskVo(connBI,proTaskVo.getEnvId(),proTaskVo.getTskId());
				if (taskVo != null) {
					if (!CodTaskDAO.getInstance().existTask(connection,proTaskVo.getEnvId(), proTaskVo.getTskId())) {
						codTaskVo.setEntitySyncType(1);
					} else if (datawareUpdateVo4 != null && !taskVo.getRegDate().after(datawareUpdateVo4.getDatawareUpdateDate())) {
						codTaskVo.setEntitySyncType(0);
					} else {
						codTaskVo.setEntitySyncType(3);
					}
					codTaskVo.setEnvId(proTaskVo.getEnvId());
					codTaskVo.setTskId(proTaskVo.getTskId());
					codTaskVo.setTskName(taskVo.getTskName());
					CodTaskDAO.getInstance().synchronizeDB(connection, codTaskVo, null);
					if (codTaskVo.getEntitySyncType()!=0) {
						saveLastUpdateDate(connection, dwProcessVo.getEnvId(), "dogma.automatic.export.dao.CodTaskDAO", now);
					}
				}
			}
		}
	}

	/**
	 * Always inserts a new record through insertDataware, with no update of an existing one;
	 * objects is the lookup key string used by updateCodigueras.
	 */
	public void saveLastUpdateDate(DBConnection connection, Integer env_id, String objects,Date now) throws DAOException {
		DatawareUpdateVo datawareVo = new DatawareUpdateVo();
		datawareVo.setEnvId(env_id);
		datawareVo.setDatawareUpdateDate(now);
		datawareVo.setDatawareObject(objects);
		DatawareUpdateDAO.getInstance().insertDataware(connection, datawareVo);
	}

	/**
	 * Processes with a cube are listed through the raw connection, and their attribute tables are
	 * emptied through connBI's connection. A null env_id lists processes of every environment.
	 */
	public void deleteAllAttsFactTables(Connection connection, DBConnection connBI, Integer env_id) throws DAOException {
		PreparedStatement stmt = null;
		Collection<ProcessVo> proVoCol = null;
		Connection conn = getDBConnection(connBI);
		try {
			if (env_id != null)
				proVoCol = ProcessDAO.getInstance().getAllProcessWithCube(connection, env_id);
			else
				proVoCol = ProcessDAO.getInstance().getAllProcessWithCube(connection);
			
			if (proVoCol != null && proVoCol.size()>0) {
				for (ProcessVo proVo : proVoCol) {
					// Borro los atributos de cada proceso con cubo.
					stmt = StatementFactory.getStatement(conn, "delete from dw_process_atts_" + proVo.getProId().intValue() + "_" + proVo.getEnvId().intValue(),true);
					
					// A failed delete is printed and rolled back to this savepoint, so one missing
					// table does not stop the loop from clearing the remaining processes.
					java.sql.Savepoint beforeDelete = conn.setSavepoint();
					try {
						stmt.executeUpdate();
					} catch (SQLException e2) {
						//Si no existen atributos se produce un error
						e2.printStackTrace();
						conn.rollback(beforeDelete);
					} finally {
						stmt.close();
					}
				}
			} 			
		} catch (SQLException e) {
			// Only SQLExceptions outside the inner catch reach here, such as savepoint, rollback
			// or close failures, and they carry the text of the last statement prepared.
			throw new DAOException(e, stmt != null ? stmt.toString() : "[N/A]");
		}
	}

}
