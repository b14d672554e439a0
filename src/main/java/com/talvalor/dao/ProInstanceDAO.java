/*
 * Reads and writes process instance rows for a database-backed workflow model, on top of the
 * generated AbstractProInstanceDAO. Every SQL statement is loaded once from an I18N bundle into
 * static strings, and getInstance hands back one of five database-specific subclasses. Most
 * methods follow one pattern: bind parameters on a statement from StatementFactory, map each row
 * through createProInstanceVo, then close the statement in a finally block. Instance numbers are
 * handed out by getNextNumId and checked by idExists. Both methods block the process on a separate
 * connection, reserve the number through GenericDAO and record it on the caller's connection.
 * insert retries with fresh numbers when a unique-number collision occurs.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.busClass.object.ProcessFilter;
import com.talvalor.dao.gen.AbstractProInstanceDAO;
import com.talvalor.dao.gen.GenericDAO;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.MonitorProcessVo;
import com.talvalor.vo.ProInstanceVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.ProjectVo;
import com.talvalor.vo.custom.ExtProEleInstanceVo;
import com.talvalor.vo.custom.ExtProInstanceVo;
import com.talvalor.vo.custom.GruDepProInstVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.StringUtil;
import com.st.util.i18n.I18N;
import com.st.util.log.Log;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

/**
 * DAO for a <code>ProInstanceVo</code>.
 */
public abstract class ProInstanceDAO extends AbstractProInstanceDAO {

	/**
	 * All SQL constants below are read from this bundle when the class loads, so each query's text
	 * lives outside this class. The parameter positions each method binds must match that external
	 * text.
	 */
	private static I18N i18n = new I18N("com.talvalor.dao.ProInstanceDAO");

	/**
	 * The protected constants can also be used by the database-specific subclasses, while the
	 * private ones are used only by methods in this class.
	 */
	protected static final String SQL_HAS_PROC_BEEN_INSTANCED = i18n.getString("SQL_HAS_PROC_BEEN_INSTANCED");

	protected static final String SQL_HAS_PROC_BEEN_INSTANCED_NO_VERSION = i18n
			.getString("SQL_HAS_PROC_BEEN_INSTANCED_NO_VERSION");

	protected static final String SQL_GET_PROC_DEPENDENCIES = i18n.getString("SQL_GET_PROC_DEPENDENCIES");

	protected static final String SQL_GET_ENV_DEPENDENCIES = i18n.getString("SQL_GET_ENV_DEPENDENCIES");

	protected static final String SQL_GET_POOL_DEPENDENCIES = i18n.getString("SQL_GET_POOL_DEPENDENCIES");

	protected static final String SQL_UPDATE_WARN = i18n.getString("SQL_UPDATE_WARN");

	protected static final String SQL_UPDATE_OVER = i18n.getString("SQL_UPDATE_OVER");

	/**
	 * Used by getNextNumId, which binds envId, proId, envId, proId in that order and reads the
	 * first column of each row as an existing instance number.
	 */
	private static final String nextNumIdSql = i18n.getString("SQL_NEXT_NUM_ID");

	private static final String identificationExistsSql = i18n.getString("SQL_IDENTIFICATION_EXISTS");

	private static final String proInstWithDefSql = i18n.getString("SQL_GET_PRO_INST_WITH_DEF");

	private static final String byDesignationSql = i18n.getString("SQL_GET_BY_DESIGNATION");

	private static final String processInstancesSql = i18n.getString("SQL_PROCESS_INSTANCESS");

	private static final String proInstOfBusEntInstSql = i18n.getString("SQL_GET_PRO_INST_OF_BUS_ENT_INST");

	private static final String hasUserActiveSql = i18n.getString("SQL_HAS_USER_ACTIVE");

	private static final String userDependenciesSql = i18n.getString("SQL_GET_USER_DEPENDENCIES");

	private static final String userUsageSql = i18n.getString("SQL_GET_USER_USAGE");

	private static final String rolDependenciesSql = i18n.getString("SQL_GET_ROL_DEPENDENCIES");

	private static final String countByStatusSql = i18n.getString("SQL_GET_COUNT_BY_STATUS");

	/**
	 * Executed on a separate connection by blockProcessInstanceForId with envId and proId.
	 * Whatever it holds lasts until unblockProcessInstance commits that connection.
	 */
	private static final String blockProcessForIdSql = i18n.getString("SQL_BLOCK_PROCESS_FOR_ID");

	private static final String proInstByEnvSql = i18n.getString("SQL_GET_PRO_INST_BY_ENV");

	private static final String syncProcessSql = i18n.getString("SQL_GET_SYNC_PROCESS");

	private static final String deleteProInstLogSql = i18n.getString("SQL_DEL_PRO_INST_LOG");

	private static final String clearElementFatherSql = i18n.getString("SQL_CLEAR_ELEMENT_FATHER");

	private static final String instancesForElementSql = i18n.getString("SQL_GET_INSTANCES_FOR_ELE");

	private static final String updateInstanceDepsSql = i18n.getString("SQL_UPD_INSTANCE_DEPS");

	private static final String subProcessesSql = i18n.getString("SQL_GET_PROCSS_SUB_PROCESSES");

	private static final String relatedProcessesSql = i18n.getString("SQL_GET_PROCSS_RELATED");

	private static final String procInstancesForEntitySql = i18n.getString("SQL_GET_PROC_INSTANCES_FOR_ENTITY");

	private static final String existProInstNumberSql = i18n.getString("SQL_EXIST_PRO_INST_NUMBER");

	private static final String hasRunningSubprocessesSql = i18n.getString("SQL_PRO_INSTANCE_HAS_RUNNING_SUBP");

	private static final String isProcessRunningSql = i18n.getString("SQL_IS_PROCESS_RUNNING");

	private static final String syncSubprocessesSql = i18n.getString("SQL_GET_SYNC_SUB_PROCESSES");

	private static final String artifactDependenciesSql = i18n.getString("SQL_GET_ARTIFACT_DEPENDENCIES");

	private static final String allCreatedInDatesSql = i18n.getString("SQL_GET_ALL_CREATED_IN_DATES");

	private static final String extFindByPrimaryKeySql = i18n.getString("SQL_EXTFINDBYPRIMARYKEY");

	private static final String extProcessInstancesSql = i18n.getString("SQL_EXT_PROCESS_INSTANCESS");

	private static final String updateProInstanceDatesSql = i18n.getString("SQL_UPD_PRO_INSTANCE_DATES");

	private static final String cmbAttValuesSql = i18n.getString("SQL_GET_CMB_ATT_VALUES");

	private static final String findProcessesBySpAttSql = i18n.getString("SQL_FIND_PROCESSES_BY_SP_ATT");

	private static final String proInstanceForTaskSql = i18n.getString("SQL_GET_PRO_INSTANCE_FOR_TASK");

	/**
	 * Takes four parameters, envId and extProId bound twice in that order, as bound in
	 * getProInstDependsOnDocuments.
	 */
	private static final String proInstAndAttDocumentsDependencySql = i18n
			.getString("SQL_PRO_INST_AND_ATT_DOCUMENTS_DEPENDENCY");

	/**
	 * Decides the implementation class to be used to get a concrete instance
	 * 
	 * @return concrete instance of this DAO
	 */
	public static ProInstanceDAO getInstance() {
		// The subclass is chosen by comparing Configuration.DB_IMPLEMENTATION with five exact
		// upper-case names. Any other value, including null, falls through to the final return of
		// null, so callers get no instance in that case.
		if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION)) {
			return ProInstanceDAO_Ora.getInstance();
		} else if ("POSTGRES".equals(Configuration.DB_IMPLEMENTATION)) {
			return ProInstanceDAO_Pgr.getInstance();
		} else if ("SQLSERVER".equals(Configuration.DB_IMPLEMENTATION)) {
			return ProInstanceDAO_Msq.getInstance();
		} else if ("MYSQL".equals(Configuration.DB_IMPLEMENTATION)) {
			return ProInstanceDAO_MySql.getInstance();
		} else if ("DB2".equals(Configuration.DB_IMPLEMENTATION)) {
			return ProInstanceDAO_DB2.getInstance();
		}
		return null;
	}

	/**
	 * Log activation for this DAO
	 */
	public static boolean defaultLog = true;

	/**
	 * Evaluated once at class initialisation, when defaultLog is already true. Changing defaultLog
	 * afterwards therefore does not change logActivity, and insertLog consults only logActivity.
	 */
	public static boolean logActivity = Configuration.logDAOActivity("ProInstanceDAO", defaultLog);

	/**
	 * Null ids are bound as SQL NULL rather than failing. Only the first row is used, wrapped by
	 * createExtProInstanceVo, and the result is null when the query returns no rows.
	 */
	public ExtProInstanceVo getExtProInstanceVo(DBConnection conn, Integer envId, Integer proInstId)
			throws DAOException {
		ExtProInstanceVo ext = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		try {
			try {
				st = StatementFactory.getStatement(getDBConnection(conn), extFindByPrimaryKeySql, true);
				if (envId != null) {
					st.setInt(1, envId);
				} else {
					st.setNull(1, Types.INTEGER);
				}
				if (proInstId != null) {
					st.setInt(2, proInstId);
				} else {
					st.setNull(2, Types.INTEGER);
				}
				rs = st.executeQuery();
				if (rs.next()) {
					ext = createExtProInstanceVo(conn, rs);
				}
			} catch (SQLException e) {
				// The DAOException carries the statement's string form, so the failing query text
				// travels with the error.
				throw new DAOException(e, st.toString());
			}
		} finally {
			try {
				// Per JDBC, closing the statement also closes its current ResultSet, which is why
				// rs is never closed on its own here or in the similar methods below.
				st.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return ext;
	}

	/**
	 * Returns every matching row as an ExtProInstanceVo in the order the query yields them, or an
	 * empty list when none match.
	 */
	@SuppressWarnings("resource")
	public Collection<ExtProInstanceVo> getExtInstances(DBConnection conn, Integer envId, Integer proInstId)
			throws DAOException {
		PreparedStatement st = null;
		ResultSet rs = null;
		Collection<ExtProInstanceVo> extProInsts = new ArrayList<ExtProInstanceVo>();
		try {
			try {
				st = StatementFactory.getStatement(getDBConnection(conn), extProcessInstancesSql, true);
				// setInt unboxes its argument, so envId and proInstId must be non-null here,
				// unlike getExtProInstanceVo which binds SQL NULL for missing ids.
				st.setInt(1, envId);
				st.setInt(2, proInstId);
				rs = st.executeQuery();
				while (rs.next()) {
					extProInsts.add(createExtProInstanceVo(conn, rs));
				}
			} catch (SQLException e) {
				throw new DAOException(e, st.toString());
			}
		} finally {
			try {
				st.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return extProInsts;
	}

	public abstract Collection<ProInstanceVo> getBusEntInstDependencies(DBConnection conn, Integer envId,
			Integer proInstId) throws DAOException;

	/**
	 * The numbering check runs before anything is written. A vo whose entity sync type is 1, 2, 3
	 * or 4 and that has no instance number is rejected, and super.synchronizeDB is never reached.
	 * Other sync types pass through without the check.
	 */
	@Override
	public void synchronizeDB(DBConnection conn, ProInstanceVo vo, String exAction) throws DAOException {
		// Synchronized process creations cannot be saved without an instance number
		if ((vo.getEntitySyncType() == 1
				|| vo.getEntitySyncType() == 3
				|| vo.getEntitySyncType() == 2
				|| vo.getEntitySyncType() == 4) && vo.getProInstNameNum() == null) {
			DAOException e = new DAOException("Process numeration error");
			Log.debug("Process numeration error", e);
			throw e;
		}
		super.synchronizeDB(conn, vo, exAction);
	}

	/**
	 * Returns true as soon as the query yields any row. The environment filter is optional: with a
	 * null envId the check covers every environment.
	 */
	public boolean userHasActiveInstances(DBConnection conn, String userId, Integer envId) throws DAOException {
		PreparedStatement st = null;
		ResultSet rs = null;
		boolean exists = false;
		try {
			try {
				// The clause is appended only when envId is given, and it supplies placeholder 2.
				// The base SQL must therefore end in a condition list that accepts a trailing
				// "and" and must have userId as its only placeholder.
				st = StatementFactory.getStatement(getDBConnection(conn),
						hasUserActiveSql + (envId != null ? " and env_id = ? " : ""), true);
				st.setString(1, userId);
				if (envId != null) {
					st.setInt(2, envId);
				}
				rs = st.executeQuery();
				exists = rs.next();
			} catch (SQLException e) {
				throw new DAOException(e, st.toString());
			}
		} finally {
			try {
				st.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return exists;
	}

	/**
	 * Runs the delete for one instance's log rows, keyed by envId and proInstId. The affected row
	 * count is not checked, so deleting nothing is not an error.
	 */
	public void deleteProInstanceLog(DBConnection conn, Integer envId, Integer proInstId) throws DAOException {
		PreparedStatement st = null;
		try {
			try {
				st = StatementFactory.getStatement(getDBConnection(conn), deleteProInstLogSql, true);
				st.setInt(1, envId);
				st.setInt(2, proInstId);
				st.execute();
			} catch (SQLException e) {
				throw new DAOException(e, st.toString());
			}
		} finally {
			try {
				st.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Each mapped instance also gets the pro_name column copied onto it. Unlike the role and
	 * artifact lookups, this result is not capped at Parameters.MAX_DEPENDENCIES_SHOWN.
	 */
	public Collection<ProInstanceVo> getUserDependencies(DBConnection conn, String userId, Integer envId)
			throws DAOException {
		PreparedStatement st = null;
		ResultSet rs = null;
		Collection<ProInstanceVo> proInstVos = new ArrayList<ProInstanceVo>();
		ProInstanceVo instVo = null;
		try {
			try {
				// As in userHasActiveInstances, the env filter and its placeholder 2 are added
				// only for a non-null envId.
				st = StatementFactory.getStatement(getDBConnection(conn),
						userDependenciesSql + (envId != null ? " and pi.env_id = ?" : ""), true);
				st.setString(1, userId);
				if (envId != null)
					st.setInt(2, envId);
				rs = st.executeQuery();
				while (rs.next()) {
					instVo = createProInstanceVo(conn, rs);
					instVo.setProName(rs.getString("pro_name"));
					proInstVos.add(instVo);
				}
			} catch (SQLException e) {
				throw new DAOException(e, st.toString());
			}
		} finally {
			try {
				st.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return proInstVos;
	}

	/**
	 * Lists the rows returned by the sub-process query for one instance, each mapped by
	 * createProInstanceVo without extra columns.
	 */
	@SuppressWarnings("resource")
	public Collection<ProInstanceVo> getSubProcess(DBConnection conn, Integer envId, Integer proInstId)
			throws DAOException {
		PreparedStatement st = null;
		ResultSet rs = null;
		Collection<ProInstanceVo> proInstVos = new ArrayList<ProInstanceVo>();
		try {
			try {
				st = StatementFactory.getStatement(getDBConnection(conn), subProcessesSql, true);
				st.setInt(1, envId);
				st.setInt(2, proInstId);
				rs = st.executeQuery();
				while (rs.next()) {
					proInstVos.add(createProInstanceVo(conn, rs));
				}
			} catch (SQLException e) {
				throw new DAOException(e, st.toString());
			}
		} finally {
			try {
				st.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return proInstVos;
	}

	/**
	 * Same shape as getSubProcess, but each result also carries pro_name from the row.
	 */
	public Collection<ProInstanceVo> getRelatedProcess(DBConnection conn, Integer envId, Integer proInstId)
			throws DAOException {
		PreparedStatement st = null;
		ResultSet rs = null;
		Collection<ProInstanceVo> proInstVos = new ArrayList<ProInstanceVo>();
		ProInstanceVo instVo = null;
		try {
			try {
				st = StatementFactory.getStatement(getDBConnection(conn), relatedProcessesSql, true);
				st.setInt(1, envId);
				st.setInt(2, proInstId);
				rs = st.executeQuery();
				while (rs.next()) {
					instVo = createProInstanceVo(conn, rs);
					instVo.setProName(rs.getString("pro_name"));
					proInstVos.add(instVo);
				}
			} catch (SQLException e) {
				throw new DAOException(e, st.toString());
			}
		} finally {
			try {
				st.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return proInstVos;
	}

	/**
	 * Collects instances that the query links to a role, capped by
	 * Parameters.MAX_DEPENDENCIES_SHOWN, with pro_name copied onto each one.
	 */
	public Collection<ProInstanceVo> getRolDependencies(DBConnection conn, Integer envId, Integer rolId)
			throws DAOException {
		PreparedStatement st = null;
		ResultSet rs = null;
		Collection<ProInstanceVo> proInstVos = new ArrayList<ProInstanceVo>();
		ProInstanceVo instVo = null;
		try {
			try {
				st = StatementFactory.getStatement(getDBConnection(conn), rolDependenciesSql, true);
				st.setInt(1, envId);
				st.setInt(2, rolId);
				rs = st.executeQuery();
				// The post-increment compares the old value of cont, so rows are added while that
				// value runs from -1 up to MAX. With MAX_DEPENDENCIES_SHOWN = 10 the loop adds at
				// most 12 instances. rs.next() runs before the test, so one further row may be
				// fetched and then dropped.
				int cont = -1;
				while (rs.next() && cont++ <= Parameters.MAX_DEPENDENCIES_SHOWN) {
					instVo = createProInstanceVo(conn, rs);
					instVo.setProName(rs.getString("pro_name"));
					proInstVos.add(instVo);
				}
			} catch (SQLException e) {
				throw new DAOException(e, st.toString());
			}
		} finally {
			try {
				st.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return proInstVos;
	}

	/**
	 * Builds a map from pro_inst_status to the amount column. If the query returned the same
	 * status twice, the later row would replace the earlier one. Statuses with no row are absent
	 * rather than zero.
	 */
	public HashMap<String, Integer> countInstancesByStatus(DBConnection conn, Integer envId, Integer proId)
			throws DAOException {
		PreparedStatement st = null;
		ResultSet rs = null;
		HashMap<String, Integer> results = new HashMap<String, Integer>();
		try {
			try {
				st = StatementFactory.getStatement(getDBConnection(conn), countByStatusSql, true);
				st.setInt(1, envId);
				st.setInt(2, proId);
				rs = st.executeQuery();
				while (rs.next()) {
					results.put(rs.getString("pro_inst_status"), rs.getInt("amount"));
				}
			} catch (SQLException e) {
				throw new DAOException(e, st.toString());
			}
		} finally {
			try {
				st.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return results;
	}

	/**
	 * Same capped pattern as getRolDependencies, keyed by envId and proId: at most
	 * MAX_DEPENDENCIES_SHOWN + 2 rows are kept.
	 */
	public Collection<ProInstanceVo> getArtifactDependencies(DBConnection conn, Integer envId, Integer proId)
			throws DAOException {
		PreparedStatement st = null;
		ResultSet rs = null;
		Collection<ProInstanceVo> proInstVos = new ArrayList<ProInstanceVo>();
		ProInstanceVo instVo = null;
		try {
			try {
				st = StatementFactory.getStatement(getDBConnection(conn), artifactDependenciesSql, true);
				st.setInt(1, envId);
				st.setInt(2, proId);
				rs = st.executeQuery();
				int cont = -1;
				while (rs.next() && cont++ <= Parameters.MAX_DEPENDENCIES_SHOWN) {
					instVo = createProInstanceVo(conn, rs);
					instVo.setProName(rs.getString("pro_name"));
					proInstVos.add(instVo);
				}
			} catch (SQLException e) {
				throw new DAOException(e, st.toString());
			}
		} finally {
			try {
				st.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return proInstVos;
	}

	/**
	 * True when the usage query yields any row for the user. No environment filter is applied.
	 */
	public boolean getUserUsage(DBConnection conn, String userId) throws DAOException {
		PreparedStatement st = null;
		ResultSet rs = null;
		boolean hasUsage = false;
		try {
			try {
				st = StatementFactory.getStatement(getDBConnection(conn), userUsageSql, true);
				st.setString(1, userId);
				rs = st.executeQuery();
				hasUsage = rs.next();
			} catch (SQLException e) {
				throw new DAOException(e, st.toString());
			}
		} finally {
			try {
				st.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return hasUsage;
	}

	/**
	 * The query takes the environment, process and version triple twice, at positions 1 to 3 and
	 * again at 4 to 6. Each null is bound as SQL NULL. The answer is true only when the first
	 * column of the first row is above zero. A count of 0, or no row at all, gives false.
	 */
	public boolean hasProcessBeenInstanced(DBConnection conn, Integer envId, Integer proId, Integer proVerId)
			throws DAOException {
		PreparedStatement st = null;
		ResultSet rs = null;
		try {
			try {
				st = StatementFactory.getStatement(getDBConnection(conn), SQL_HAS_PROC_BEEN_INSTANCED, true);
				if (envId != null) {
					st.setInt(1, envId);
				} else {
					st.setNull(1, Types.INTEGER);
				}
				if (proId != null) {
					st.setInt(2, proId);
				} else {
					st.setNull(2, Types.INTEGER);
				}
				if (proVerId != null) {
					st.setInt(3, proVerId);
				} else {
					st.setNull(3, Types.INTEGER);
				}
				if (envId != null) {
					st.setInt(4, envId);
				} else {
					st.setNull(4, Types.INTEGER);
				}
				if (proId != null) {
					st.setInt(5, proId);
				} else {
					st.setNull(5, Types.INTEGER);
				}
				if (proVerId != null) {
					st.setInt(6, proVerId);
				} else {
					st.setNull(6, Types.INTEGER);
				}
				rs = st.executeQuery();
				if (rs.next()) {
					if (rs.getInt(1) > 0) return true;
				}
				return false;
			} catch (SQLException e) {
				throw new DAOException(e, st.toString());
			}
		} finally {
			try {
				st.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Same as hasProcessBeenInstanced without the version: envId and proId are bound at positions
	 * 1 and 2 and again at 3 and 4.
	 */
	public boolean hasProcessBeenInstancedNoVersion(DBConnection conn, Integer envId, Integer proId)
			throws DAOException {
		PreparedStatement st = null;
		ResultSet rs = null;
		try {
			try {
				st = StatementFactory.getStatement(getDBConnection(conn), SQL_HAS_PROC_BEEN_INSTANCED_NO_VERSION, true);
				if (envId != null) {
					st.setInt(1, envId);
				} else {
					st.setNull(1, Types.INTEGER);
				}
				if (proId != null) {
					st.setInt(2, proId);
				} else {
					st.setNull(2, Types.INTEGER);
				}
				if (envId != null) {
					st.setInt(3, envId);
				} else {
					st.setNull(3, Types.INTEGER);
				}
				if (proId != null) {
					st.setInt(4, proId);
				} else {
					st.setNull(4, Types.INTEGER);
				}
				rs = st.executeQuery();
				if (rs.next()) {
					if (rs.getInt(1) > 0) return true;
				}
				return false;
			} catch (SQLException e) {
				throw new DAOException(e, st.toString());
			}
		} finally {
			try {
				st.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Capped like getRolDependencies. Here the name is not set on the instance itself but on a new
	 * ProcessVo holding only pro_name, which is attached as the instance's process.
	 */
	public Collection<ProInstanceVo> getProcDependencies(DBConnection conn, Integer envId, Integer proInstId)
			throws DAOException {
		PreparedStatement st = null;
		ResultSet rs = null;
		Collection<ProInstanceVo> proInstVos = new ArrayList<ProInstanceVo>();
		ProInstanceVo instVo = null;
		try {
			try {
				st = StatementFactory.getStatement(getDBConnection(conn), SQL_GET_PROC_DEPENDENCIES, true);
				st.setInt(1, envId);
				st.setInt(2, proInstId);
				rs = st.executeQuery();
				int cont = -1;
				while (rs.next() && cont++ <= Parameters.MAX_DEPENDENCIES_SHOWN) {
					instVo = createProInstanceVo(conn, rs);
					ProcessVo proVo = new ProcessVo();
					proVo.setProName(rs.getString("pro_name"));
					instVo.setProcess(proVo);
					proInstVos.add(instVo);
				}
			} catch (SQLException e) {
				throw new DAOException(e, st.toString());
			}
		} finally {
			try {
				st.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return proInstVos;
	}

	/**
	 * For each instance tied to the given key, a ProcessVo is built from the instance's own env,
	 * process and version ids plus the PRO_NAME column. It is attached so callers can read the
	 * process name without a second query.
	 */
	public Collection<ProInstanceVo> getProInstBusEntInst(DBConnection conn, Integer envId, Integer proId,
			String key) throws DAOException {
		PreparedStatement st = null;
		ResultSet rs = null;
		Collection<ProInstanceVo> processes = new ArrayList<ProInstanceVo>();
		ProcessVo pro = null;
		ProInstanceVo pi = null;
		try {
			try {
				st = StatementFactory.getStatement(getDBConnection(conn), proInstOfBusEntInstSql, true);
				st.setInt(1, envId);
				st.setInt(2, proId);
				st.setString(3, key);
				rs = st.executeQuery();
				while (rs.next()) {
					pi = createProInstanceVo(conn, rs);
					pro = new ProcessVo();
					pro.setEnvId(pi.getEnvId());
					pro.setProId(pi.getProId());
					pro.setProVerId(pi.getProVerId());
					pro.setProName(rs.getString("PRO_NAME"));
					pi.setProcess(pro);

					processes.add(pi);
				}
			} catch (SQLException e) {
				throw new DAOException(e, st.toString());
			}
		} finally {
			try {
				st.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return processes;
	}

	/**
	 * Lists instances that depend on an environment, with pro_name copied onto each.
	 */
	public Collection<ProInstanceVo> getEnvironmentDependencies(DBConnection conn, Integer envId) throws DAOException {
		PreparedStatement st = null;
		ResultSet rs = null;
		Collection<ProInstanceVo> proInstVos = new ArrayList<ProInstanceVo>();
		ProInstanceVo instVo = null;
		try {
			try {
				st = StatementFactory.getStatement(getDBConnection(conn), SQL_GET_ENV_DEPENDENCIES, true);
				st.setInt(1, envId);
				rs = st.executeQuery();
				int cont = -1;
				// This test uses a strict "<", so cont's old value runs from -1 to MAX minus one.
				// With MAX_DEPENDENCIES_SHOWN = 10 this keeps at most 11 rows, one fewer than the
				// "<=" loops elsewhere in this class.
				while (rs.next() && cont++ < Parameters.MAX_DEPENDENCIES_SHOWN) {
					instVo = createProInstanceVo(conn, rs);
					instVo.setProName(rs.getString("pro_name"));
					proInstVos.add(instVo);
				}
			} catch (SQLException e) {
				throw new DAOException(e, st.toString());
			}
		} finally {
			try {
				st.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return proInstVos;
	}

	/**
	 * proId comes before envId in the signature, and in the SQL proId is placeholder 1. The env
	 * filter is appended with placeholder 2 only when envId is non-null, and the result is
	 * uncapped.
	 */
	public Collection<ProInstanceVo> getPoolDependencies(DBConnection conn, Integer proId, Integer envId)
			throws DAOException {
		PreparedStatement st = null;
		ResultSet rs = null;
		Collection<ProInstanceVo> proInstVos = new ArrayList<ProInstanceVo>();
		ProInstanceVo instVo = null;
		try {
			try {
				st = StatementFactory.getStatement(getDBConnection(conn),
						SQL_GET_POOL_DEPENDENCIES + (envId != null ? " and env_id = ?" : ""), true);
				st.setInt(1, proId);
				if (envId != null) st.setInt(2, envId);
				rs = st.executeQuery();
				while (rs.next()) {
					instVo = createProInstanceVo(conn, rs);
					instVo.setProName(rs.getString("pro_name"));
					proInstVos.add(instVo);
				}
			} catch (SQLException e) {
				throw new DAOException(e, st.toString());
			}
		} finally {
			try {
				st.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return proInstVos;
	}

	/**
	 * Runs the same pool query as getPoolDependencies, but builds a GruDepProInstVo per row from
	 * further lookups. Those lookups are role pool dependencies, the project of the process and
	 * the environment name, and they go to other DAOs over the same connection while this result
	 * set is still open.
	 */
	@SuppressWarnings("resource")
	public Collection<GruDepProInstVo> getProInstDepWithPool(DBConnection conn, Integer proId, Integer envId)
			throws DAOException {
		PreparedStatement st = null;
		ResultSet rs = null;
		Collection<GruDepProInstVo> gruDepProInstVo = new ArrayList<GruDepProInstVo>();
		try {
			try {
				st = StatementFactory.getStatement(getDBConnection(conn),
						SQL_GET_POOL_DEPENDENCIES + (envId != null ? " and env_id = ?" : ""), true);
				st.setInt(1, proId);
				if (envId != null) st.setInt(2, envId);
				rs = st.executeQuery();
				while (rs.next()) {
					// JDBC getInt returns 0 for SQL NULL, so a null PRO_INST_ID_AUTO arrives here
					// as 0. The same holds for PRO_INST_NAME_NUM and TSK_ID_AUTO below.
					Integer proInstIdAuto = rs.getInt("PRO_INST_ID_AUTO");
					// The envId passed on is the method argument, which may be null when no
					// environment filter was requested. The row's own ENV_ID is used only for the
					// environment name.
					Collection rolPoolDeps = RoleDAO.getInstance().getRolPoolDeps(conn, envId,
							proInstIdAuto, proId);
					// A missing project leaves projectName null, while the environment lookup
					// below is dereferenced directly.
					ProjectVo prjVo = ProjectDAO.getInstance().getProjectOfProc(conn, rs.getInt("PRO_ID"), envId);
					String projectName = null;
					if (prjVo != null) {
						projectName = prjVo.getPrjName();
					}
					String envName = EnvironmentDAO.getInstance().getEnvironmentVo(conn, rs.getInt("ENV_ID"))
							.getEnvName();
					gruDepProInstVo.add(new GruDepProInstVo(proInstIdAuto, projectName, envName,
							rs.getString("PRO_NAME"), rs.getString("PRO_INST_NAME_PRE"),
							rs.getInt("PRO_INST_NAME_NUM"), rs.getString("PRO_INST_NAME_POS"),
							rs.getInt("TSK_ID_AUTO"), rs.getString("TSK_NAME"),
							rolPoolDeps));
				}
			} catch (SQLException e) {
				throw new DAOException(e, st.toString());
			}
		} finally {
			try {
				st.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return gruDepProInstVo;
	}

	public abstract ProInstanceVo getProcInstanceForEntity(DBConnection conn, Integer envId, Integer entityId)
			throws DAOException;

	/**
	 * Returns every instance the query ties to the entity, as opposed to the abstract
	 * getProcInstanceForEntity, whose single-row lookup each subclass supplies.
	 */
	@SuppressWarnings("resource")
	public Collection<ProInstanceVo> getProcInstancesForEntity(DBConnection conn, Integer envId, Integer entityId)
			throws DAOException {
		PreparedStatement st = null;
		ResultSet rs = null;
		Collection<ProInstanceVo> proInstVos = new ArrayList<ProInstanceVo>();
		try {
			try {
				st = StatementFactory.getStatement(getDBConnection(conn), procInstancesForEntitySql, true);
				st.setInt(1, envId);
				st.setInt(2, entityId);
				rs = st.executeQuery();
				while (rs.next()) {
					proInstVos.add(createProInstanceVo(conn, rs));
				}
			} catch (SQLException e) {
				throw new DAOException(e, st.toString());
			}
		} finally {
			try {
				st.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return proInstVos;
	}

	/**
	 * The status picks the statement: "D" runs SQL_UPDATE_OVER and "A" runs SQL_UPDATE_WARN, both
	 * bound with envId and entityId. status must be non-null because equals is called on it.
	 */
	public void updateAlertWarn(DBConnection conn, Integer envId, Integer entityId, String status) throws DAOException {
		PreparedStatement st = null;
		try {
			try {
				String sql = "";
				if (status.equals("D")) {
					sql = SQL_UPDATE_OVER;
				} else if (status.equals("A")) {
					sql = SQL_UPDATE_WARN;
				}
				st = StatementFactory.getStatement(getDBConnection(conn), sql, true);
				st.setInt(1, envId);
				st.setInt(2, entityId);
				st.execute();
			} catch (SQLException e) {
				throw new DAOException(e, st.toString());
			}
		} finally {
			try {
				st.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Fills a new ProInstanceVo through the two-argument createProInstanceVo variant. It then
	 * attaches a ProcessVo carrying only PRO_NAME and PRO_ACTION. The result is null when no row
	 * matches.
	 */
	public ProInstanceVo getProInstWithDefVo(DBConnection conn, Integer envId, Integer proInstId) throws DAOException {
		ProInstanceVo vo = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		try {
			try {
				st = StatementFactory.getStatement(getDBConnection(conn), proInstWithDefSql, true);
				if (envId != null) {
					st.setInt(1, envId);
				} else {
					st.setNull(1, Types.INTEGER);
				}
				if (proInstId != null) {
					st.setInt(2, proInstId);
				} else {
					st.setNull(2, Types.INTEGER);
				}
				rs = st.executeQuery();
				if (rs.next()) {
					vo = new ProInstanceVo();
					createProInstanceVo(rs, vo);
					ProcessVo pro = new ProcessVo();
					pro.setProName(rs.getString("PRO_NAME"));
					pro.setProAction(rs.getString("PRO_ACTION"));
					vo.setProcess(pro);
				}
			} catch (SQLException e) {
				throw new DAOException(e, st.toString());
			}
		} finally {
			try {
				st.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return vo;
	}

	/**
	 * Shorthand that passes checkIncomplete as false, so only rows with reg_status 0 are found.
	 */
	public ProInstanceVo getProByDesig(DBConnection conn, Integer envId, String proName, String namePre, Integer num,
			String namePos) throws DAOException {
		return getProByDesig(conn, envId, proName, namePre, num, namePos, false);
	}

	public ProInstanceVo getProByDesig(DBConnection conn, Integer envId, String proName, String namePre, Integer num,
			String namePos, boolean checkIncomplete) throws DAOException {
		// Unwraps the JDBC connection and delegates to the Connection overload that filters by
		// process name.
		return getProByDesig(getDBConnection(conn), envId, proName, namePre, num, namePos, checkIncomplete);
	}

	public ProInstanceVo getProByDesig(DBConnection conn, Integer envId, Integer proId, String namePre, Integer num,
			String namePos, boolean checkIncomplete) throws DAOException {
		// Unwraps the JDBC connection and delegates to the Connection overload that filters by
		// process id.
		return getProByDesig(getDBConnection(conn), envId, proId, namePre, num, namePos, checkIncomplete);
	}

	/**
	 * Finds one instance from its designation: optional prefix, number, optional suffix and
	 * process name. Only envId and num are bind parameters, at positions 1 and 2 of
	 * byDesignationSql.
	 */
	public ProInstanceVo getProByDesig(Connection conn, Integer envId, String proName, String namePre, Integer num,
			String namePos, boolean checkIncomplete) throws DAOException {
		ProInstanceVo vo = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		try {
			try {
				StringBuffer customSql = new StringBuffer();
				// A null or empty prefix, suffix or name adds no condition, so it matches any
				// value rather than an empty one.
				if (namePre != null && namePre.length() > 0) {
					// Text values are passed through StringUtil.escapeSQL and embedded as quoted
					// literals, so they do not shift the bind positions.
					customSql.append(" and pro_inst_name_pre = '" + StringUtil.escapeSQL(namePre) + "'");
				}
				if (namePos != null && namePos.length() > 0) {
					customSql.append(" and pro_inst_name_pos = '" + StringUtil.escapeSQL(namePos) + "'");
				}
				if (proName != null && proName.length() > 0) {
					customSql.append(" and pro_name = '" + StringUtil.escapeSQL(proName) + "'");
				}
				String query = byDesignationSql + customSql.toString();
				// Unless checkIncomplete is true, only rows with pi.reg_status = 0 are considered.
				if (!checkIncomplete) {
					query += " and pi.reg_status=0";
				}
				st = StatementFactory.getStatement(conn, query, true);
				if (envId != null) {
					st.setInt(1, envId);
				} else {
					st.setNull(1, Types.INTEGER);
				}
				if (num != null) {
					st.setInt(2, num);
				} else {
					st.setNull(2, Types.INTEGER);
				}
				rs = st.executeQuery();
				// Only the first matching row is returned, and it is mapped with a null
				// DBConnection.
				if (rs.next()) {
					vo = createProInstanceVo(null, rs);
				}
			} catch (SQLException e) {
				throw new DAOException(e, st.toString());
			}
		} finally {
			try {
				if (st != null) {
					st.close();
				}
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return vo;
	}

	/**
	 * Same as the name-based overload, except the process is matched by pro_id, whose integer
	 * value is written straight into the SQL text.
	 */
	public ProInstanceVo getProByDesig(Connection conn, Integer envId, Integer proId, String namePre, Integer num,
			String namePos, boolean checkIncomplete) throws DAOException {
		ProInstanceVo vo = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		try {
			try {
				StringBuffer customSql = new StringBuffer();
				if (namePre != null && namePre.length() > 0) {
					customSql.append(" and pro_inst_name_pre = '" + StringUtil.escapeSQL(namePre) + "'");
				}
				if (namePos != null && namePos.length() > 0) {
					customSql.append(" and pro_inst_name_pos = '" + StringUtil.escapeSQL(namePos) + "'");
				}
				if (proId != null) {
					customSql.append(" and pro_id = " + proId);
				}
				String query = byDesignationSql + customSql.toString();
				if (!checkIncomplete) {
					query += " and pi.reg_status=0";
				}
				st = StatementFactory.getStatement(conn, query, true);
				if (envId != null) {
					st.setInt(1, envId);
				} else {
					st.setNull(1, Types.INTEGER);
				}
				if (num != null) {
					st.setInt(2, num);
				} else {
					st.setNull(2, Types.INTEGER);
				}
				rs = st.executeQuery();
				if (rs.next()) {
					vo = createProInstanceVo(null, rs);
				}
			} catch (SQLException e) {
				throw new DAOException(e, st.toString());
			}
		} finally {
			try {
				if (st != null) {
					st.close();
				}
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return vo;
	}

	/**
	 * Uses the same filters as the proId overload of getProByDesig but returns every matching row.
	 * The list is created only after the query runs, so a failure yields an exception rather than
	 * a partial list.
	 */
	public Collection<ProInstanceVo> getAllProcessByDesig(Connection conn, Integer envId, Integer proId,
			String namePre, Integer num, String namePos, boolean checkIncomplete) throws DAOException {
		Collection<ProInstanceVo> col = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		try {
			try {
				StringBuffer customSql = new StringBuffer();
				if (namePre != null && namePre.length() > 0) {
					customSql.append(" and pro_inst_name_pre = '" + StringUtil.escapeSQL(namePre) + "'");
				}
				if (namePos != null && namePos.length() > 0) {
					customSql.append(" and pro_inst_name_pos = '" + StringUtil.escapeSQL(namePos) + "'");
				}
				if (proId != null) {
					customSql.append(" and pro_id = " + proId);
				}
				String query = byDesignationSql + customSql.toString();
				if (!checkIncomplete) {
					query += " and pi.reg_status=0";
				}
				st = StatementFactory.getStatement(conn, query, true);
				if (envId != null) {
					st.setInt(1, envId);
				} else {
					st.setNull(1, Types.INTEGER);
				}
				if (num != null) {
					st.setInt(2, num);
				} else {
					st.setNull(2, Types.INTEGER);
				}
				rs = st.executeQuery();
				col = new ArrayList<ProInstanceVo>();
				while (rs.next()) {
					col.add(createProInstanceVo(null, rs));
				}
			} catch (SQLException e) {
				throw new DAOException(e, st.toString());
			}
		} finally {
			try {
				if (st != null) {
					st.close();
				}
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return col;
	}

	/**
	 * Returns every instance of one process in one environment, mapped without extra columns.
	 */
	public Collection<ProInstanceVo> getInstances(DBConnection conn, Integer envId, Integer proId)
			throws DAOException {
		PreparedStatement st = null;
		ResultSet rs = null;
		Collection<ProInstanceVo> col = new ArrayList<ProInstanceVo>();
		try {
			try {
				st = StatementFactory.getStatement(getDBConnection(conn), processInstancesSql, true);
				st.setInt(1, envId);
				st.setInt(2, proId);
				rs = st.executeQuery();
				while (rs.next()) {
					col.add(createProInstanceVo(conn, rs));
				}
			} catch (SQLException e) {
				throw new DAOException(e, st.toString());
			}
		} finally {
			try {
				st.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return col;
	}

	/**
	 * When logActivity is false, no log row is written for inserts, updates or deletes routed
	 * through insertLog.
	 */
	@Override
	protected void insertLog(DBConnection conn, ProInstanceVo vo, String actFlag, String exAct) throws DAOException {
		if (logActivity) {
			super.insertLog(conn, vo, actFlag, exAct);
		}
	}

	/**
	 * Public entry to the row mapper for other code, turning the mapper's SQLException into a
	 * DAOException.
	 */
	public ProInstanceVo createVo(DBConnection conn, ResultSet rs) throws DAOException {
		try {
			return createProInstanceVo(conn, rs);
		} catch (SQLException e) {
			throw new DAOException(e);
		}
	}

	/**
	 * Opens a separate connection from DBManagerUtil, runs the block statement for the process on
	 * it and returns that connection still open. The caller owns it and must hand it to
	 * unblockProcessInstance, whose commit ends the block. If the statement fails, the connection
	 * is released before the error is rethrown.
	 */
	DBConnection blockProcessInstanceForId(Integer envId, Integer proId) throws DAOException {
		try {
			DBConnection tmpConn = DBManagerUtil.getApiaConnection();
			PreparedStatement st = null;
			try {
				try {
					st = StatementFactory.getStatement(getDBConnection(tmpConn), blockProcessForIdSql, true);
					st.setInt(1, envId);
					st.setInt(2, proId);
					st.execute();
				} catch (SQLException e) {
					// Releases the separate connection here because the caller never receives it
					// on this path.
					unblockProcessInstance(tmpConn);
					throw new DAOException(e, st.toString());
				}
			} finally {
				try {
					if (st != null) st.close();
				} catch (SQLException e) {
					throw new DAOException(e);
				}
			}
			return tmpConn;
		} catch (DogmaException e) {
			// A DogmaException from opening the connection is wrapped, so callers see only
			// DAOException.
			throw new DAOException(e);
		}
	}

	/**
	 * Commits and then always closes the given connection, even when the commit throws. A null
	 * connection is ignored, so callers can pass whatever they got back.
	 */
	void unblockProcessInstance(DBConnection tmpConn) throws DAOException {
		if (tmpConn != null) {
			try {
				DBManagerUtil.commit(tmpConn);
			} catch (DAOException e) {
				throw e;
			} finally {
				DBManagerUtil.close(tmpConn);
			}
		}
	}

	/**
	 * Lists the instances of a process created in a time window. from and to must be non-null, and
	 * each keeps its milliseconds as a Timestamp.
	 */
	public Collection<ProInstanceVo> getAllCreatedInstances(DBConnection conn, Integer envId, Integer proId,
			Date from, Date to) throws DAOException {
		PreparedStatement st = null;
		ResultSet rs = null;
		Collection<ProInstanceVo> col = new ArrayList<ProInstanceVo>();
		try {
			try {
				st = StatementFactory.getStatement(getDBConnection(conn), allCreatedInDatesSql, true);
				st.setInt(1, envId);
				st.setInt(2, proId);
				st.setTimestamp(3, new Timestamp(from.getTime()));
				st.setTimestamp(4, new Timestamp(to.getTime()));
				rs = st.executeQuery();
				while (rs.next()) {
					col.add(createProInstanceVo(conn, rs));
				}
			} catch (SQLException e) {
				throw new DAOException(e, st.toString());
			}
		} finally {
			try {
				st.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return col;
	}

	/**
	 * Returns all instances of one environment, mapped without extra columns.
	 */
	public Collection<ProInstanceVo> getProInstancesByEnv(DBConnection conn, Integer envId) throws DAOException {
		PreparedStatement st = null;
		ResultSet rs = null;
		Collection<ProInstanceVo> col = new ArrayList<ProInstanceVo>();
		try {
			try {
				st = StatementFactory.getStatement(getDBConnection(conn), proInstByEnvSql, true);
				st.setInt(1, envId);
				rs = st.executeQuery();
				while (rs.next()) {
					col.add(createProInstanceVo(conn, rs));
				}
			} catch (SQLException e) {
				throw new DAOException(e, st.toString());
			}
		} finally {
			try {
				st.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return col;
	}

	/**
	 * Drops the number this connection already holds for the process from its temporary records,
	 * then takes a fresh one. insert uses it to replace a number that collided.
	 */
	public Integer getNextNumId(DBConnection connection, Integer envId, Integer proId, Integer proInstNameNum)
			throws DogmaException, DAOException {
		connection.removeTmpObjNumber(envId, "P", proId, proInstNameNum);
		return getNextNumId(connection, envId, proId);
	}

	/**
	 * Gets and reserves the next free instance number of a process.
	 * 
	 * @param connection
	 *        Database connection
	 * @param envId
	 *        Environment id
	 * @param proId
	 *        Process id
	 * @throws DogmaException
	 * @throws DAOException
	 */
	public Integer getNextNumId(DBConnection connection, Integer envId, Integer proId) throws DogmaException,
			DAOException {
		PreparedStatement st = null;
		ResultSet rs = null;
		Integer maxProcessNumId = null;
		Integer nextNumId = 1;
		// The block is taken on its own connection before reading, so that reading existing
		// numbers and reserving the new one happen while the process is blocked.
		DBConnection tmpConn = blockProcessInstanceForId(envId, proId);
		try {
			try {
				st = StatementFactory.getStatement(getDBConnection(tmpConn), nextNumIdSql, true);
				st.setInt(1, envId);
				st.setInt(2, proId);
				st.setInt(3, envId);
				st.setInt(4, proId);
				rs = st.executeQuery();
				// Rows with a null first column are skipped. The first non-null value seeds
				// maxProcessNumId, and each later value no larger than max + 1 becomes the new
				// max. The first larger value ends the scan. The outcome depends on the order the
				// rows arrive in.
				while (rs.next()) {
					if (rs.getString(1) == null) continue;
					if (maxProcessNumId == null || rs.getInt(1) <= maxProcessNumId + 1) {
						maxProcessNumId = rs.getInt(1);
					} else {
						nextNumId = rs.getInt(1) + 1;
						break;
					}
				}
				// After the scan the result is max + 1. For example, rows 1, 2, 3, 7 stop at 7
				// because 7 > 4, giving 4. With no non-null rows the starting value 1 is kept.
				if (maxProcessNumId != null) {
					nextNumId = maxProcessNumId + 1;
				}
				// The reservation is written on the separate connection, so it is committed when
				// that connection is released in the finally block below.
				GenericDAO.getInstance().reserveNumber(tmpConn, envId, "P", proId, nextNumId);
			} catch (SQLException e) {
				throw new DAOException(e, st.toString());
			}
		} finally {
			// Releasing comes first so the block is dropped before the number is recorded on the
			// caller's connection, where getNextNumId's four-argument form can later remove it.
			unblockProcessInstance(tmpConn);
			connection.addTmpObjNumber(envId, "P", proId, nextNumId);
			try {
				if (st != null) {
					st.close();
				}
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return nextNumId;
	}

	/**
	 * Tells whether vo's instance number is taken by another instance, under the same
	 * separate-connection block as getNextNumId. vo.getProInstNameNum() must be non-null because
	 * it is unboxed for binding. The number is reserved only when it is free, and it is recorded
	 * on the caller's connection unless another instance owns it.
	 */
	public boolean idExists(DBConnection connection, ProInstanceVo vo) throws DogmaException, DAOException {
		PreparedStatement st = null;
		ResultSet rs = null;
		boolean exists = false;
		boolean deleteTemp = true;
		DBConnection tmpConn = blockProcessInstanceForId(vo.getEnvId(), vo.getProId());
		try {
			try {
				st = StatementFactory.getStatement(getDBConnection(tmpConn), identificationExistsSql, true);
				st.setInt(1, vo.getEnvId());
				st.setInt(2, vo.getProId());
				st.setInt(3, vo.getProInstNameNum());
				rs = st.executeQuery();
				if (rs.next()) {
					// A row that belongs to vo itself, matched by PRO_INST_ID, does not count as
					// taken. Any row when vo has no id yet, or a row with a different id, does
					// count.
					if (vo.getProInstId() == null || rs.getInt("PRO_INST_ID") != vo.getProInstId().intValue()) {
						exists = true;
						deleteTemp = false;
					}
					// This returns without reserving, even when the row is vo's own. deleteTemp
					// stays true in that case, so the number is still recorded on the connection.
					return exists;
				}
				// No row means the number is free, so it is reserved on the separate connection
				// before false is returned.
				GenericDAO.getInstance().reserveNumber(tmpConn, vo.getEnvId(), "P", vo.getProId(),
						vo.getProInstNameNum());
				return exists;
			} catch (SQLException e) {
				throw new DAOException(e, st.toString());
			}
		} finally {
			unblockProcessInstance(tmpConn);
			if (deleteTemp) {
				connection.addTmpObjNumber(vo.getEnvId(), "P", vo.getProId(), vo.getProInstNameNum());
			}
			try {
				if (st != null) {
					st.close();
				}
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Checks only whether a row exists for the number, with no block, reservation or temporary
	 * record. SQL errors are wrapped without the statement text.
	 */
	public boolean idExists(DBConnection conn, Integer envId, Integer proId, Integer entNumId) throws DAOException {
		PreparedStatement st = null;
		ResultSet rs = null;
		boolean exists = false;
		try {
			try {
				st = StatementFactory.getStatement(getDBConnection(conn), existProInstNumberSql, true);
				st.setInt(1, envId);
				st.setInt(2, proId);
				st.setInt(3, entNumId);
				rs = st.executeQuery();
				if (rs.next()) {
					exists = true;
				}
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		} finally {
			try {
				if (st != null) {
					st.close();
				}
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return exists;
	}

	public ExtProEleInstanceVo instantiateProcess(DBConnection conn, Integer proId, Integer proVerId, Integer userId,
			Integer envId, Integer reversibleInstId, String priority, String priorityObs, String batchProName)
			throws DAOException {
		return null;
	}

	/**
	 * Executes the clear statement for the given environment, process and father entity id. All
	 * three must be non-null for binding.
	 */
	public void clearElementFather(DBConnection conn, Integer envId, Integer proId, Integer entityFatherId)
			throws DAOException {
		PreparedStatement st = null;
		try {
			try {
				st = StatementFactory.getStatement(getDBConnection(conn), clearElementFatherSql, true);
				st.setInt(1, envId);
				st.setInt(2, proId);
				st.setInt(3, entityFatherId);
				st.execute();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		} finally {
			try {
				if (st != null) {
					st.close();
				}
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Looks up the instance linked to an external environment, process and instance triple. Nulls
	 * are bound as SQL NULL, and only the first row is used.
	 */
	public ProInstanceVo getSyncProcess(DBConnection conn, Integer extEnvId, Integer extProId, Integer extProInstId)
			throws DAOException {
		ProInstanceVo vo = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		try {
			try {
				st = StatementFactory.getStatement(getDBConnection(conn), syncProcessSql, true);
				if (extEnvId != null) {
					st.setInt(1, extEnvId);
				} else {
					st.setNull(1, Types.INTEGER);
				}
				if (extProId != null) {
					st.setInt(2, extProId);
				} else {
					st.setNull(2, Types.INTEGER);
				}
				if (extProInstId != null) {
					st.setInt(3, extProInstId);
				} else {
					st.setNull(3, Types.INTEGER);
				}
				rs = st.executeQuery();
				if (rs.next()) {
					vo = createProInstanceVo(conn, rs);
				}
			} catch (SQLException e) {
				throw new DAOException(e, st.toString());
			}
		} finally {
			try {
				st.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return vo;
	}

	/**
	 * The external ids are upper-cased before binding, so they must be non-null and the match
	 * ignores their case. getPrevious appends " desc" to the end of the SQL, reversing its
	 * trailing sort, and the first row read is returned.
	 */
	public ProInstanceVo getProInstaceForTask(DBConnection conn, Integer envId, String extProId, String extProInstId,
			boolean getPrevious) throws DAOException {
		PreparedStatement st = null;
		ResultSet rs = null;
		ProInstanceVo vo = null;
		try {
			try {
				st = StatementFactory.getStatement(getDBConnection(conn), proInstanceForTaskSql
						+ (getPrevious ? " desc" : ""), true);
				st.setInt(1, envId);
				st.setString(2, extProId.toUpperCase());
				st.setString(3, extProInstId.toUpperCase());
				rs = st.executeQuery();
				if (rs.next()) {
					vo = createProInstanceVo(conn, rs);
				}
			} catch (SQLException e) {
				throw new DAOException(e, st.toString());
			}
		} finally {
			try {
				st.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return vo;
	}

	/**
	 * Returns all instances the query links to the given process element id.
	 */
	public Collection<ProInstanceVo> getProInstacesForProElement(DBConnection conn, Integer envId, Integer eleProId)
			throws DAOException {
		PreparedStatement st = null;
		ResultSet rs = null;
		Collection<ProInstanceVo> col = new ArrayList<ProInstanceVo>();
		try {
			try {
				st = StatementFactory.getStatement(getDBConnection(conn), instancesForElementSql, true);
				st.setInt(1, envId);
				st.setInt(2, eleProId);
				rs = st.executeQuery();
				while (rs.next()) {
					col.add(createProInstanceVo(conn, rs));
				}
			} catch (SQLException e) {
				throw new DAOException(e, st.toString());
			}
		} finally {
			try {
				st.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return col;
	}

	/**
	 * Runs the dependency update for one instance. No result count is checked.
	 */
	public void updateProInstDependencies(DBConnection conn, Integer envId, Integer proInstId) throws DAOException {
		PreparedStatement st = null;
		try {
			try {
				st = StatementFactory.getStatement(getDBConnection(conn), updateInstanceDepsSql, true);
				st.setInt(1, envId);
				st.setInt(2, proInstId);
				st.execute();
			} catch (SQLException e) {
				throw new DAOException(e, st.toString());
			}
		} finally {
			try {
				st.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Retries the generated insert when the failure message names UC_ENTITY_INST_NUM, taking a new
	 * number each time. Despite its name, inserted is true only after such a collision. Trace: a
	 * first collision sets cont to 1, a second to 2 and a third to 3; a fourth collision with cont
	 * equal to 3 is rethrown. That allows at most four insert attempts and three renumberings.
	 */
	@Override
	protected void insert(DBConnection conn, ProInstanceVo vo, String exAct) throws DAOException {
		boolean inserted = false;
		int cont = 0;
		do {
			inserted = false;
			try {
				super.insert(conn, vo, exAct);
			} catch (DAOException e) {
				// Only the constraint name in the message is examined. Any other DAOException is
				// rethrown at once with no retry.
				inserted = e.getMessage().indexOf("UC_ENTITY_INST_NUM") != -1;
				if (cont == 3 || !inserted) {
					throw e;
				}
			}
			if (inserted) {
				cont++;
				try {
					// The old number goes in so getNextNumId can drop it from the connection's
					// temporary records before reserving the replacement.
					vo.setProInstNameNum(getNextNumId(conn, vo.getEnvId(), vo.getProId(), vo.getProInstNameNum()));
				} catch (DogmaException e) {
					throw new DAOException(e);
				}
			}
		} while (!(!inserted || cont >= 4));
	}

	/**
	 * true only when the first matching row's PRO_INST_STATUS is "R" or "S". Any other status, or
	 * no row, gives false.
	 */
	public boolean isProcessRunning(DBConnection conn, Integer envId, Integer proId, Integer proInstId)
			throws DAOException {
		PreparedStatement st = null;
		ResultSet rs = null;
		boolean running = false;
		try {
			try {
				st = StatementFactory.getStatement(getDBConnection(conn), isProcessRunningSql, true);
				st.setInt(1, envId);
				st.setInt(2, proId);
				st.setInt(3, proInstId);
				rs = st.executeQuery();
				if (rs.next()) {
					if ("R".equals(rs.getString("PRO_INST_STATUS"))
							|| "S".equals(rs.getString("PRO_INST_STATUS"))) {
						running = true;
					}
				}
			} catch (SQLException e) {
				throw new DAOException(e, st.toString());
			}
		} finally {
			try {
				st.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return running;
	}

	/**
	 * Returns the instances the query finds for the given instance and key, mapped without extra
	 * columns.
	 */
	@SuppressWarnings("resource")
	public Collection<ProInstanceVo> getSyncSubprocesses(DBConnection conn, Integer envId, Integer proInstId, String key)
			throws DAOException {
		PreparedStatement st = null;
		ResultSet rs = null;
		Collection<ProInstanceVo> proInstVos = new ArrayList<ProInstanceVo>();
		try {
			try {
				st = StatementFactory.getStatement(getDBConnection(conn), syncSubprocessesSql, true);
				st.setInt(1, envId);
				st.setInt(2, proInstId);
				st.setString(3, key);
				rs = st.executeQuery();
				while (rs.next()) {
					proInstVos.add(createProInstanceVo(conn, rs));
				}
			} catch (SQLException e) {
				throw new DAOException(e, st.toString());
			}
		} finally {
			try {
				st.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return proInstVos;
	}

	/**
	 * Binds the fixed strings "C" and "N" as parameters 3 and 4 of the query. Any returned row
	 * makes the answer true.
	 */
	public boolean processHasRunningSubprocesses(DBConnection conn, Integer envId, Integer proInstId)
			throws DAOException {
		PreparedStatement st = null;
		ResultSet rs = null;
		boolean running = false;
		try {
			try {
				st = StatementFactory.getStatement(getDBConnection(conn), hasRunningSubprocessesSql, true);
				st.setInt(1, envId);
				st.setInt(2, proInstId);
				st.setString(3, "C");
				st.setString(4, "N");
				rs = st.executeQuery();
				if (rs.next()) {
					running = true;
				}
			} catch (SQLException e) {
				throw new DAOException(e, st.toString());
			}
		} finally {
			try {
				st.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return running;
	}

	/**
	 * Wraps the base mapping in an ExtProInstanceVo, so rs must also contain an IMG_PATH column.
	 * The image path is set only when non-null, leaving the wrapper's default otherwise.
	 */
	protected ExtProInstanceVo createExtProInstanceVo(DBConnection conn, ResultSet rs) throws DAOException,
			SQLException {
		ExtProInstanceVo ext = new ExtProInstanceVo(createProInstanceVo(conn, rs));
		if (rs.getString("IMG_PATH") != null) {
			ext.setImgPath(rs.getString("IMG_PATH"));
		}
		return ext;
	}

	/**
	 * Writes the warning and overdue dates of one instance from a MonitorProcessVo. A non-null
	 * date is bound as a Timestamp keeping its time of day, while a null one is bound as SQL NULL.
	 * envId and proInstId must be non-null.
	 */
	public void updateProInstancesDates(DBConnection conn, MonitorProcessVo vo, String exAct) throws DAOException {
		PreparedStatement st = null;
		try {
			try {
				st = StatementFactory.getStatement(getDBConnection(conn), updateProInstanceDatesSql, true);
				if (vo.getProInstWarnDate() != null) {
					st.setTimestamp(1, new Timestamp(vo.getProInstWarnDate().getTime()));
				} else {
					st.setNull(1, Types.DATE);
				}
				if (vo.getProInstOverdueDate() != null) {
					st.setTimestamp(2, new Timestamp(vo.getProInstOverdueDate().getTime()));
				} else {
					st.setNull(2, Types.DATE);
				}
				st.setInt(3, vo.getEnvId());
				st.setInt(4, vo.getProInstId());
				st.executeUpdate();
			} catch (SQLException e) {
				throw new DAOException(e, st.toString());
			}
		} finally {
			try {
				st.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	public String getEntityAttCmbValue(DBConnection conn, Integer proInstId, Integer attId, Integer cmbId)
			throws DAOException {
		PreparedStatement st = null;
		ResultSet rs = null;
		String returnValue = null;
		try {
			try {
				Connection dbConn = getDBConnection(conn);
				StringBuffer filter = new StringBuffer();
				// attId becomes part of a column name, so attId 3 yields the condition
				// "cmb_id.att_id = cmb_id.att_id_3".
				filter.append(" and cmb_id.att_id = cmb_id.att_id_" + attId.toString());
				st = StatementFactory.getStatement(dbConn, cmbAttValuesSql + filter.toString(), true);
				st.setInt(1, cmbId);
				st.setInt(2, proInstId);
				rs = st.executeQuery();
				if (rs.next()) {
					returnValue = rs.getString("att_value_cmb");
				} else {
					// When no row matches, the combo id itself is returned as text, so cmbId 7
					// yields "7".
					returnValue = cmbId.toString();
				}
			} catch (SQLException e) {
				throw new DAOException(e, st.toString());
			}
		} finally {
			try {
				st.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return returnValue;
	}

	/**
	 * Extends the base query with one AND condition per filter, in collection order. envId and
	 * proId take placeholders 1 and 2, and filter values follow from 3. A null collection adds
	 * nothing and returns the base query's rows.
	 */
	public Collection<ProInstanceVo> findProcessesBySpecificAttributes(DBConnection conn, Integer envId,
			Integer proId, Collection<ProcessFilter> valuesToFilter) throws DAOException {
		PreparedStatement st = null;
		ResultSet rs = null;
		Collection<ProInstanceVo> results;
		try {
			try {
				String sql = findProcessesBySpAttSql;
				Collection<Object> valuesBindParam = new ArrayList<Object>();
				if (valuesToFilter != null) {
					for (ProcessFilter pf : valuesToFilter) {
						String op = "";
						// Each filter type letter maps to a SQL operator. "T" and "N" become IS
						// NOT NULL and IS NULL, which take no bind value.
						if ("D".equals(pf.getFilterType())) {
							op = "!=?";
						} else if ("E".equals(pf.getFilterType())) {
							op = "=?";
						} else if ("L".equals(pf.getFilterType())) {
							op = "<?";
						} else if ("S".equals(pf.getFilterType())) {
							op = "<=?";
						} else if ("I".equals(pf.getFilterType())) {
							op = " like ?";
						} else if ("K".equals(pf.getFilterType())) {
							op = " not like ?";
						} else if ("W".equals(pf.getFilterType())) {
							op = " like ?";
						} else if ("M".equals(pf.getFilterType())) {
							op = ">?";
						} else if ("O".equals(pf.getFilterType())) {
							op = ">=?";
						} else if ("T".equals(pf.getFilterType())) {
							op = " IS NOT NULL";
						} else if ("N".equals(pf.getFilterType())) {
							op = " IS NULL";
						}
						sql += " AND ";
						// The column is chosen by the value's Java type: String uses
						// att_value_<index>, Double att_value_num_<index> and Date
						// att_value_dte_<index>.
						if (pf.getValue() instanceof String) {
							sql += "att_value_" + pf.getIndex() + op;
						} else if (pf.getValue() instanceof Double) {
							sql += "att_value_num_" + pf.getIndex() + op;
						} else if (pf.getValue() instanceof Date) {
							sql += "att_value_dte_" + pf.getIndex() + op;
						}
						// Bind values are collected in the same order as their conditions, so
						// their positions match the placeholders.
						if (!"T".equals(pf.getFilterType())
								&& !"N".equals(pf.getFilterType())) {
							if ("I".equals(pf.getFilterType())
									|| "K".equals(pf.getFilterType())) {
								// "I" and "K" wrap the value as %value% for contains and
								// does-not-contain, while "W" appends % for starts-with. For
								// example, W with "ab" binds "ab%".
								valuesBindParam.add("%" + pf.getValue() + "%");
							} else if ("W".equals(pf.getFilterType())) {
								valuesBindParam.add(pf.getValue() + "%");
							} else valuesBindParam.add(pf.getValue());
						}
					}
				}
				st = StatementFactory.getStatement(getDBConnection(conn), sql, true);
				if (envId != null) {
					st.setInt(1, envId);
				} else {
					st.setNull(1, Types.INTEGER);
				}
				if (proId != null) {
					st.setInt(2, proId);
				} else {
					st.setNull(2, Types.INTEGER);
				}
				// Trace: filters (E, "x", index 2) then (I, "y", index 5) append "att_value_2=?"
				// and "att_value_5 like ?". They then bind "x" at position 3 and "%y%" at position
				// 4.
				int cont = 3;
				for (Object obj : valuesBindParam) {
					if (obj instanceof String) {
						st.setString(cont, obj.toString());
					} else if (obj instanceof Double) {
						// Double values are bound as double, keeping any fractional part.
						st.setDouble(cont, ((Double) obj).doubleValue());
					} else if (obj instanceof Date) {
						// Date values are bound through java.sql.Date built from the same
						// millisecond value.
						st.setDate(cont, new java.sql.Date(((Date) obj).getTime()));
					}
					cont++;
				}
				rs = st.executeQuery();
				results = new ArrayList<ProInstanceVo>();
				while (rs.next()) {
					results.add(createProInstanceVo(conn, rs));
				}
			} catch (SQLException e) {
				throw new DAOException(e, st.toString());
			}
		} finally {
			try {
				st.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return results;
	}

	/**
	 * Lists instances whose attributes depend on documents of an external process, capped like
	 * getRolDependencies, so at most MAX_DEPENDENCIES_SHOWN + 2 rows are kept. Errors are wrapped
	 * without the statement text.
	 */
	public Collection<ProInstanceVo> getProInstDependsOnDocuments(DBConnection conn, Integer envId, Integer extProId)
			throws DAOException {
		Connection dbConn = getDBConnection(conn);
		Collection<ProInstanceVo> proInstVos = new ArrayList<ProInstanceVo>();
		ProInstanceVo instVo = null;
		// try-with-resources closes both the statement and the result set, even on failure.
		try (PreparedStatement st = StatementFactory.getStatement(dbConn, proInstAndAttDocumentsDependencySql, true);) {
			st.setInt(1, envId);
			st.setInt(2, extProId);
			st.setInt(3, envId);
			st.setInt(4, extProId);
			try (ResultSet rs = st.executeQuery();) {
				int cont = -1;
				while (rs.next() && cont++ <= Parameters.MAX_DEPENDENCIES_SHOWN) {
					instVo = createProInstanceVo(conn, rs);
					instVo.setProName(rs.getString("pro_name"));
					proInstVos.add(instVo);
				}
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		}
		return proInstVos;
	}
}
