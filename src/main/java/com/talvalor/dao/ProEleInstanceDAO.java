/*
 * Reads and writes process element instance rows for an environment and a process instance, using
 * SQL text fetched once, by key, when the class loads. Most query methods follow one pattern: they
 * get a JDBC connection from the DBConnection and prepare a statement through StatementFactory.
 * They then bind positional parameters in the order the fetched SQL expects, map rows with the
 * inherited createProEleInstanceVo, and close the statement in finally, wrapping SQLException in
 * DAOException. Writes run either as single statements or through synchronizeDBBatch, which groups
 * objects by sync type into batched statements. No per-instance state exists; the shared instance,
 * log flag and SQL strings are static.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.Parameters;
import com.talvalor.dao.gen.AbstractProEleInstanceDAO;
import com.talvalor.dao.gen.ObjectIDGenerator;
import com.talvalor.vo.MonitorTaskVo;
import com.talvalor.vo.PoolHierarchyVo;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.ProEleInstanceVo;
import com.talvalor.vo.UsrPoolVo;
import com.talvalor.vo.custom.CmbDataVo;
import com.talvalor.vo.custom.ProEleInstanceDepVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

public class ProEleInstanceDAO extends AbstractProEleInstanceDAO {
	/**
	 * Default passed to Configuration.logDAOActivity. It is declared above logActivity because
	 * static initializers run in textual order, so its value is already set when that call reads
	 * it.
	 */
	public static boolean defaultLog = false;
	/**
	 * Computed once when the class loads. It decides whether the single-row insertLog override
	 * writes anything and whether synchronizeDBBatch binds and executes log rows. Being public and
	 * non-final, a later assignment changes behavior for later calls only.
	 */
	public static boolean logActivity = Configuration.logDAOActivity(ProEleInstanceDAO.class.getSimpleName(), defaultLog);
		
	/**
	 * The one instance handed out by getInstance; the constructor is private, so no other instance
	 * can be created outside this class.
	 */
	private static final ProEleInstanceDAO sharedInstance;
	/**
	 * Source of every SQL string below, each read by key with getString at class load. The
	 * statement text and its placeholder order therefore live outside this file, and each method's
	 * bind sequence must match the entry with the same key.
	 */
	private static I18N messages =  new I18N("com.talvalor.dao.ProEleInstanceDAO");

	static {
		// The constructor is empty, so creating the instance here, before the SQL constants below
		// are initialized, reads none of them.
		sharedInstance = new ProEleInstanceDAO();
	}

	/**
	 * Each SQL_ constant is fixed text fetched from messages; being protected, subclasses can run
	 * the same statements.
	 */
	protected final static String SQL_GET_USER_DEPENDENCIES = messages.getString("SQL_GET_USER_DEPENDENCIES");

	protected final static String SQL_GET_TASK_DEPENDENCIES = messages.getString("SQL_GET_TASK_DEPENDENCIES");

	protected final static String SQL_GET_END_MARKS = messages.getString("SQL_GET_END_MARKS");

	protected final static String SQL_GET_AND_MARKS = messages.getString("SQL_GET_AND_MARKS");

	protected final static String SQL_GET_ELE_BY_STATUS = messages.getString("SQL_GET_ELE_BY_STATUS");

	protected final static String SQL_UPDATE_WARN = messages.getString("SQL_UPDATE_WARN");

	protected final static String SQL_UPDATE_OVER = messages.getString("SQL_UPDATE_OVER");

	protected final static String SQL_GET_ELE_FOR_PROCESS = messages.getString("SQL_GET_ELE_FOR_PROCESS");

	protected final static String SQL_GET_FIRST_TASK = messages.getString("SQL_GET_FIRST_TASK");

	/**
	 * Unlike its neighbours, this field and the next are not final, so their text can be
	 * reassigned; getProElementPossibleUsers reads whatever value they hold at call time.
	 */
	protected static String SQL_GET_PRO_ELE_POSSIBLE_USERS = messages.getString("SQL_GET_PRO_ELE_POSSIBLE_USERS");

	protected static String SQL_GET_PRO_ELE_POSSIBLE_USERS_ROL = messages.getString("SQL_GET_PRO_ELE_POSSIBLE_USERS_ROL");

	protected final static String SQL_GET_WIZARD_TASKS = messages.getString("SQL_GET_WIZARD_TASKS");

	protected final static String SQL_GET_WIZARD_SUB_PROCESS = messages.getString("SQL_GET_WIZARD_SUB_PROCESS");

	protected final static String SQL_GET_WIZARD_SUB_P_TASKS = messages.getString("SQL_GET_WIZARD_SUB_P_TASKS");

	protected final static String SQL_GET_USER_USAGE = messages.getString("SQL_GET_USER_USAGE");

	protected final static String SQL_GET_SUB_ELE_FOR_PROCESS = messages.getString("SQL_GET_SUB_ELE_FOR_PROCESS");

	protected final static String SQL_GET_NOT_SUB_ELE_FOR_PROCESS = messages.getString("SQL_GET_NOT_SUB_ELE_FOR_PROCESS");

	protected final static String SQL_GET_PRO_ELE_INST_BY_ENV = messages.getString("SQL_GET_PRO_ELE_INST_BY_ENV");

	protected final static String SQL_DEL_PRO_ELE_INST_LOG = messages.getString("SQL_DEL_PRO_ELE_INST_LOG");

	protected final static String SQL_GET_PRO_ELE_INST_POOL = messages.getString("SQL_GET_PRO_ELE_INST_POOL");

	protected final static String SQL_GET_PRO_ELE_ACQ_TSKS = messages.getString("SQL_GET_PRO_ELE_ACQ_TSKS");

	protected final static String SQL_EXIST_TASK_IN_PROCESS = messages.getString("SQL_EXIST_TASK_IN_PROCESS");
	
	protected final static String SQL_GET_TASK_NAME_FORM_INST = messages.getString("SQL_GET_TASK_NAME_FORM_INST");
	
	protected final static String SQL_BLOCK_ELE_INSTANCE = messages.getString("SQL_BLOCK_ELE_INSTANCE");
	
	protected final static String SQL_SKIP_CHILDS_FOR_ROLLBACK = messages.getString("SQL_SKIP_CHILDS_FOR_ROLLBACK");

	protected final static String SQL_GET_ELE_INSTANCE_BY_FATHER = messages.getString("SQL_GET_ELE_INSTANCE_BY_FATHER");
	
	protected final static String SQL_GET_PRO_ELE_INST_BY_PRO_ID = messages.getString("SQL_GET_PRO_ELE_INST_BY_PRO_ID");
	
	protected final static String SQL_GET_PRO_ELE_INST_FOR_WS = messages.getString("SQL_GET_PRO_ELE_INST_FOR_WS");
	
	protected final static String SQL_GET_ELE_INSTANCE_BY_TASK_ID = messages.getString("SQL_GET_ELE_INSTANCE_BY_TASK_ID");
	
	protected final static String SQL_GET_FOR_SIMULATION_ASIG_POOL_PROB = messages.getString("SQL_GET_FOR_SIMULATION_ASIG_POOL_PROB");
	
	protected final static String SQL_GET_FOR_SIMULATION_ASIG_ROLE_PROB = messages.getString("SQL_GET_FOR_SIMULATION_ASIG_ROLE_PROB");
	
	protected final static String SQL_GET_ALL_ELEMENTS_FOR_TASK = messages.getString("SQL_GET_ALL_ELEMENTS_FOR_TASK");

	protected final static String SQL_GET_ELE_INSTANCE_USED_BY_SCH_TASK = messages.getString("SQL_GET_ELE_INSTANCE_USED_BY_SCH_TASK");
	
	protected final static String SQL_GET_SCHEDULED_TASK = messages.getString("SQL_GET_SCHEDULED_TASK");
	
	/**
	 * Prefix and suffix of a statement that checkEqualProEleId completes by splicing a
	 * comma-separated id list between them, because the list length varies per call.
	 */
	private static final String sqlProEleIdProIdPrefix = messages.getString("SQL_GET_PRO_ELE_ID_PRO_ID_BY_PRO_ELE_INST_ID_1");
	private static final String sqlProEleIdProIdSuffix = messages.getString("SQL_GET_PRO_ELE_ID_PRO_ID_BY_PRO_ELE_INST_ID_2");
	/**
	 * Update used by updateProEleInstanceDates; its five placeholders take warn end, overdue end,
	 * environment, element instance and process instance, in that order.
	 */
	private static final String sqlUpdateInstanceDates = messages.getString("SQL_UPD_PRO_ELE_INSTANCE_DATES");

	private ProEleInstanceDAO() {
	}

	public static ProEleInstanceDAO getInstance() {
		return sharedInstance;
	}

	/**
	 * Returns the element instance mapped from the first row, or null when no row matches; any
	 * further rows are ignored. envId binds before proInstId, and both must be non-null because
	 * setInt unboxes them and a null Integer throws NullPointerException.
	 */
	public ProEleInstanceVo getFirstTask(DBConnection conn, Integer proInstId, Integer envId) throws DAOException {
		PreparedStatement ps = null;
		ProEleInstanceVo proEleInstVo = null;

		try {
			ps = StatementFactory.getStatement(getDBConnection(conn), SQL_GET_FIRST_TASK, true);

			ps.setInt(1, envId);
			ps.setInt(2, proInstId);

			ResultSet rs = ps.executeQuery();

			if (rs.next()) {
				proEleInstVo = createProEleInstanceVo(conn, rs);
			}

		} catch (SQLException e) {
			throw new DAOException(e, ps.toString());
		} finally {
			try {
				// Closing the statement also closes the ResultSet it produced, which is why none
				// of these methods closes its result set on its own.
				ps.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}

		return proEleInstVo;
	}

	/**
	 * Lists the element instances a user depends on, each carrying task, process and environment
	 * names, with an optional environment filter.
	 */
	public Collection<ProEleInstanceDepVo> getUserDependencies(DBConnection conn, String usrLogin, Integer envId) throws DAOException {
		PreparedStatement ps = null;
		Collection<ProEleInstanceDepVo> proEleInstCol = new ArrayList<ProEleInstanceDepVo>();

		try {
			// The environment clause is appended only for a non-null envId, so the statement has
			// two placeholders when envId is null and three otherwise. The appended text assumes
			// the fetched query names a table p. Example: envId 4 adds ' and p.env_id = ?' and
			// binds 4 at index 3.
			String theSQL = SQL_GET_USER_DEPENDENCIES + (envId != null ? " and p.env_id = ?" : "");

			ps = StatementFactory.getStatement(getDBConnection(conn), theSQL, true);

			ps.setString(1, usrLogin);
			// The second placeholder always gets the literal code 'A', fixed here rather than
			// passed by callers.
			ps.setString(2, "A");

			if (envId != null) {
				ps.setInt(3, envId);
			}

			ResultSet rs = ps.executeQuery();

			while (rs.next()) {
				ProEleInstanceDepVo proEleInstDepVo = createProEleInstanceDepVo(conn, rs);
				// env_name is read here rather than in createProEleInstanceDepVo, so only this
				// query has to return it in addition to the dependency columns.
				proEleInstDepVo.setEnvName(rs.getString("env_name"));
				proEleInstCol.add(proEleInstDepVo);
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

		return proEleInstCol;
	}
	
	/**
	 * Runs the fetched delete for one process instance. The bind order here is process instance
	 * first and environment second, the reverse of most other methods, and it must follow the SQL
	 * entry.
	 */
	public void deleteEleInstanceLog(DBConnection conn, Integer proInstId, Integer envId) throws DAOException {
		PreparedStatement ps = null;

		try {
			ps = StatementFactory.getStatement(getDBConnection(conn), SQL_DEL_PRO_ELE_INST_LOG, true);

			ps.setInt(1, proInstId);
			ps.setInt(2, envId);

			ps.execute();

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


	/**
	 * Reports whether the query returns any row for the login, with the code 'A' bound second. No
	 * column is read, so only the existence of a first row matters.
	 */
	public boolean getUserUsage(DBConnection conn, String usrLogin) throws DAOException {
		PreparedStatement ps = null;
		boolean ret = false;

		try {
			ps = StatementFactory.getStatement(getDBConnection(conn), SQL_GET_USER_USAGE, true);
			ps.setString(1, usrLogin);
			ps.setString(2, "A");

			ResultSet rs = ps.executeQuery();

			if (rs.next()) {
				ret = true;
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
		return ret;
	}

	/**
	 * Returns dependency rows for a process instance, cut off by Parameters.MAX_DEPENDENCIES_SHOWN
	 * as traced below.
	 */
	public Collection<ProEleInstanceDepVo> getTaskDependencies(DBConnection conn, Integer proInstId, Integer envId) throws DAOException {
		PreparedStatement ps = null;
		Collection<ProEleInstanceDepVo> proEleInstCol = new ArrayList<ProEleInstanceDepVo>();

		try {
			ps = StatementFactory.getStatement(getDBConnection(conn), SQL_GET_TASK_DEPENDENCIES, true);

			ps.setInt(1, proInstId);
			ps.setInt(2, envId);

			ResultSet rs = ps.executeQuery();
			int i = -1;
			// rs.next() is evaluated before the counter, and i starts at -1 and is compared before
			// it increments, so MAX_DEPENDENCIES_SHOWN + 1 rows are kept. Example with a limit of
			// 2: i is -1, 0 and 1 on rows one to three, and each passes. Then 2 < 2 fails on row
			// four, which the cursor has already moved onto but which is not added.
			while (rs.next() && i++ < Parameters.MAX_DEPENDENCIES_SHOWN) {
				ProEleInstanceDepVo proEleInstDepVo = createProEleInstanceDepVo(conn, rs);
				proEleInstCol.add(proEleInstDepVo);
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

		return proEleInstCol;
	}
	
	
	/**
	 * Returns the direct children of one element instance, binding environment, process instance
	 * and father id in that order.
	 */
	public Collection<ProEleInstanceVo> getProEleInstanceByFather(DBConnection conn, Integer envId, Integer proInstId, Integer proEleInstFather) throws DAOException {
		PreparedStatement ps = null;
		Collection<ProEleInstanceVo> collProEleInst = new ArrayList<ProEleInstanceVo>();

		try {
			ps = StatementFactory.getStatement(getDBConnection(conn), SQL_GET_ELE_INSTANCE_BY_FATHER, true);

			ps.setInt(1, envId);
			ps.setInt(2, proInstId);
			ps.setInt(3, proEleInstFather);

			ResultSet rs = ps.executeQuery();

			while (rs.next()) {
				ProEleInstanceVo proEleInstVo = createProEleInstanceVo(conn, rs);
				collProEleInst.add(proEleInstVo);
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

		return collProEleInst;
	}

	/**
	 * Maps one row into a dependency value object. The inherited createProEleInstanceVo(rs, vo)
	 * fills the base fields, then five name columns are read, so any query routed through here
	 * must select TSK_NAME, PRO_NAME and the three PRO_INST_NAME columns as well as the base
	 * columns.
	 */
	protected ProEleInstanceDepVo createProEleInstanceDepVo(DBConnection conn, ResultSet rs) throws DAOException, SQLException {
		ProEleInstanceDepVo proEleInstVo;
		proEleInstVo = new ProEleInstanceDepVo();
		createProEleInstanceVo (rs, proEleInstVo);
		proEleInstVo.setTskName(rs.getString("TSK_NAME"));
		proEleInstVo.setProName(rs.getString("PRO_NAME"));
		proEleInstVo.setProNamePre(rs.getString("PRO_INST_NAME_PRE"));
		proEleInstVo.setProNameNum(rs.getString("PRO_INST_NAME_NUM"));
		proEleInstVo.setProNamePos(rs.getString("PRO_INST_NAME_POS"));
		return proEleInstVo;
	}
	
	/**
	 * Returns the end-mark elements of a process instance under the given father, or at top level
	 * when father is null.
	 */
	public Collection<ProEleInstanceVo> getEndMarks(DBConnection conn, Integer envId, Integer proInstId, Integer proEleInstFather) throws DAOException {
		PreparedStatement ps = null;
		Collection<ProEleInstanceVo> proEleInstCol = new ArrayList<ProEleInstanceVo>();

		try {
			String theSQL = SQL_GET_END_MARKS;
			// SQL equality with NULL never matches, so a null father needs the separate 'is null'
			// clause, which also drops the third placeholder. For example, father 12 binds 12 at
			// index 3, while a null father binds only environment and process instance.
			if (proEleInstFather != null)
				theSQL = theSQL + " and pro_ele_inst_father = ?";
			else 
				theSQL = theSQL + " and pro_ele_inst_father is null";
		
			ps = StatementFactory.getStatement(getDBConnection(conn), theSQL, true);

			ps.setInt(1, envId);
			ps.setInt(2, proInstId);
			if (proEleInstFather != null) {
				ps.setInt(3, proEleInstFather);
			}

			ResultSet rs = ps.executeQuery();

			while (rs.next()) {
				ProEleInstanceVo proEleInstVo = createProEleInstanceVo(conn, rs);

				proEleInstCol.add(proEleInstVo);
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

		return proEleInstCol;
	}

	/**
	 * Returns the element instances of a process instance whose status matches the given code,
	 * bound as a string at index 3.
	 */
	public Collection<ProEleInstanceVo> getProElementsByStatus(DBConnection conn, Integer envId, Integer proInstId, String status) throws DAOException {
		PreparedStatement ps = null;
		Collection<ProEleInstanceVo> proEleInstCol = new ArrayList<ProEleInstanceVo>();

		try {
			ps = StatementFactory.getStatement(getDBConnection(conn), SQL_GET_ELE_BY_STATUS, true);

			ps.setInt(1, envId);
			ps.setInt(2, proInstId);
			ps.setString(3, status);

			ResultSet rs = ps.executeQuery();

			while (rs.next()) {
				ProEleInstanceVo proEleInstVo = createProEleInstanceVo(conn, rs);

				proEleInstCol.add(proEleInstVo);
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

		return proEleInstCol;
	}

	/**
	 * Updates alert state for one element: state 'D' selects SQL_UPDATE_OVER and 'A' selects
	 * SQL_UPDATE_WARN. Either statement is bound with element id, environment and process
	 * instance, in that order.
	 */
	public void updateAlertWarn(DBConnection conn, Integer proEleId, Integer envId, Integer proInstId, String proEleState) throws DAOException {
		PreparedStatement ps = null;

		try {
			String theSql = "";
			// equals is called on proEleState itself, so a null state throws NullPointerException
			// before any statement is prepared.
			if (proEleState.equals("D")) {
				theSql = SQL_UPDATE_OVER;
			} else if (proEleState.equals("A")) {
				theSql = SQL_UPDATE_WARN;
			}

			ps = StatementFactory.getStatement(getDBConnection(conn), theSql, true);

			ps.setInt(1, proEleId);
			ps.setInt(2, envId);
			ps.setInt(3, proInstId);

			ps.execute();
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

	/**
	 * Returns the element instances SQL_GET_ELE_FOR_PROCESS yields for the process instance. Like
	 * the other list methods, it returns an empty list, never null, when nothing matches.
	 */
	public Collection<ProEleInstanceVo> getProEleInstances(DBConnection conn, Integer envId, Integer proInstId) throws DAOException {
		PreparedStatement ps = null;
		Collection<ProEleInstanceVo> proEleInstCol = new ArrayList<ProEleInstanceVo>();

		try {
			ps = StatementFactory.getStatement(getDBConnection(conn), SQL_GET_ELE_FOR_PROCESS, true);

			ps.setInt(1, envId);
			ps.setInt(2, proInstId);

			ResultSet rs = ps.executeQuery();

			while (rs.next()) {
				ProEleInstanceVo proEleInstVo = createProEleInstanceVo(conn, rs);

				proEleInstCol.add(proEleInstVo);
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

		return proEleInstCol;
	}

	/**
	 * Counterpart of getSubProEleInstances using SQL_GET_NOT_SUB_ELE_FOR_PROCESS, with the same
	 * environment and process instance bindings.
	 */
	public Collection<ProEleInstanceVo> getNotSubProEleInstances(DBConnection conn, Integer envId, Integer proInstId) throws DAOException {
		PreparedStatement ps = null;
		Collection<ProEleInstanceVo> proEleInstCol = new ArrayList<ProEleInstanceVo>();

		try {
			ps = StatementFactory.getStatement(getDBConnection(conn), SQL_GET_NOT_SUB_ELE_FOR_PROCESS, true);

			ps.setInt(1, envId);
			ps.setInt(2, proInstId);

			ResultSet rs = ps.executeQuery();

			while (rs.next()) {
				ProEleInstanceVo proEleInstVo = createProEleInstanceVo(conn, rs);

				proEleInstCol.add(proEleInstVo);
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

		return proEleInstCol;
	}

	/**
	 * Same shape as getNotSubProEleInstances but with SQL_GET_SUB_ELE_FOR_PROCESS; the two differ
	 * only in the fetched text.
	 */
	public Collection<ProEleInstanceVo> getSubProEleInstances(DBConnection conn, Integer envId, Integer proInstId) throws DAOException {
		PreparedStatement ps = null;
		Collection<ProEleInstanceVo> proEleInstCol = new ArrayList<ProEleInstanceVo>();

		try {
			ps = StatementFactory.getStatement(getDBConnection(conn), SQL_GET_SUB_ELE_FOR_PROCESS, true);

			ps.setInt(1, envId);
			ps.setInt(2, proInstId);

			ResultSet rs = ps.executeQuery();

			while (rs.next()) {
				ProEleInstanceVo proEleInstVo = createProEleInstanceVo(conn, rs);

				proEleInstCol.add(proEleInstVo);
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

		return proEleInstCol;
	}

	/**
	 * Single-row log path: the inherited insertLog runs only while logActivity is true, so turning
	 * the flag off suppresses these log rows without changing callers.
	 */
	@Override
	protected void insertLog(DBConnection conn, ProEleInstanceVo proEleInstVo, String userLogin, String oper) throws DAOException {
		if(logActivity) super.insertLog(conn, proEleInstVo, userLogin, oper);
	}

	/**
	 * Builds combo entries for users who may take an element instance, first from the pool query
	 * and then from the role query, skipping role rows whose login the first query already gave.
	 * Returns null, not an empty list, when both queries return no rows.
	 */
	public Collection<CmbDataVo> getProElementPossibleUsers(DBConnection conn, Integer envId, Integer proInstId, Integer proEleInstId) throws DAOException {
		PreparedStatement ps = null;
		PreparedStatement ps2 = null;
		Collection<CmbDataVo> usrCol = null;
		Collection<String> usrLogins = new ArrayList<String>();

		CmbDataVo cmbDataVo = null;

		try {
			Connection c = getDBConnection(conn);

			ps = StatementFactory.getStatement(c, SQL_GET_PRO_ELE_POSSIBLE_USERS, true);

			ps.setInt(1, envId);
			ps.setInt(2, proInstId);
			ps.setInt(3, proEleInstId);

			ResultSet rs = ps.executeQuery();

			while (rs.next()) {
				if (usrCol == null)
					usrCol = new ArrayList<CmbDataVo>();

				cmbDataVo = new CmbDataVo();
				// The value joins pool id and login with a middle dot, so pool 7 and login u1 give
				// '7·u1', while the displayed text is just 'u1'.
				cmbDataVo.setValue(rs.getString("POOL_ID") + "·" + rs.getString("USR_LOGIN"));
				cmbDataVo.setText(rs.getString("USR_LOGIN"));
				usrCol.add(cmbDataVo);
				// Only logins from this first query are remembered, so the check below filters
				// role rows against pool rows, not against earlier role rows.
				usrLogins.add(rs.getString("USR_LOGIN"));
			}

			ps2 = StatementFactory.getStatement(c, SQL_GET_PRO_ELE_POSSIBLE_USERS_ROL, true);

			ps2.setInt(1, envId);
			ps2.setInt(2, proInstId);
			ps2.setInt(3, proEleInstId);

			ResultSet rs2 = ps2.executeQuery();

			while (rs2.next()) {
				if (usrCol == null)
					usrCol = new ArrayList<CmbDataVo>();

				cmbDataVo = new CmbDataVo();
				cmbDataVo.setValue(rs2.getString("POOL_ID") + "·" + rs2.getString("USR_LOGIN"));
				cmbDataVo.setText(rs2.getString("USR_LOGIN"));
				// A login returned by both queries is kept once, with the pool id from the first
				// query; for example, u1 in pool 7 from the first and pool 9 from the second
				// yields only '7·u1'.
				if (!usrLogins.contains(rs2.getString("USR_LOGIN")))
					usrCol.add(cmbDataVo);
				
			}
			
		} catch (SQLException e) {
			throw new DAOException(e, ps.toString());
		} finally {
			try {
				ps2.close();
				ps.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}

		return usrCol;
	}

	/**
	 * Returns the pool id from the first matching row, or null when no row matches. POOL_ID is
	 * read as a string and parsed, so a SQL NULL or a non-numeric value ends in
	 * NumberFormatException, which is not wrapped in DAOException.
	 */
	public Integer getProElementPool(DBConnection conn, Integer envId, Integer proInstId, Integer proEleInstId) throws DAOException {
		PreparedStatement ps = null;
		Integer poolId = null;

		try {
			ps = StatementFactory.getStatement(getDBConnection(conn), SQL_GET_PRO_ELE_INST_POOL, true);

			ps.setInt(1, envId);
			ps.setInt(2, proInstId);
			ps.setInt(3, proEleInstId);

			ResultSet rs = ps.executeQuery();

			if (rs.next()) {
				poolId = Integer.valueOf(rs.getString("POOL_ID"));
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

		return poolId;
	}

	/**
	 * Returns element instances from SQL_GET_PRO_ELE_ACQ_TSKS for a process instance, mapped like
	 * the other list queries.
	 */
	public Collection<ProEleInstanceVo> getProEleAcqTasks(DBConnection conn, Integer envId, Integer proInstId) throws DAOException {
		PreparedStatement ps = null;
		Collection<ProEleInstanceVo> itemCol = new ArrayList<ProEleInstanceVo>();

		try {
			ps = StatementFactory.getStatement(getDBConnection(conn), SQL_GET_PRO_ELE_ACQ_TSKS, true);

			ps.setInt(1, envId);
			ps.setInt(2, proInstId);

			ResultSet rs = ps.executeQuery();

			while (rs.next()) {
				ProEleInstanceVo proEleInstVo = createProEleInstanceVo(conn, rs);

				itemCol.add(proEleInstVo);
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

		return itemCol;
	}

	/**
	 * Builds combo entries from the element's pool and its child pools: getProElementPool finds
	 * the pool, PoolHierarchyDAO supplies the children, and UsrPoolDAO lists each pool's users.
	 * Returns null when the element has no pool.
	 */
	public Collection<CmbDataVo> getHierarchyPossibleUsers(DBConnection conn, Integer envId, Integer proInstId, Integer proEleInstId) throws DAOException {
		Collection<UsrPoolVo> usrPoolCol = null;
		Collection<CmbDataVo> usrCol = null;

		CmbDataVo cmbDataVo = null;

		Integer poolId = getProElementPool(conn, envId, proInstId, proEleInstId);

		if (poolId != null) {
			Collection<PoolHierarchyVo> poolRelCol = PoolHierarchyDAO.getInstance().getPoolSoons(conn, poolId, null);

			// A hierarchy entry holding only the element's own pool is appended after the
			// children, so that pool's users are listed too, and listed last. The collection
			// returned by getPoolSoons must therefore accept add.
			PoolHierarchyVo poolHierarchyVo = new PoolHierarchyVo();
			poolHierarchyVo.setPoolIdChild(poolId);
			poolRelCol.add(poolHierarchyVo);

			if (poolRelCol.size() > 0) {
				for (PoolHierarchyVo poolRelVo : poolRelCol) {
					Integer lPoolId = poolRelVo.getPoolIdChild();

					if (usrPoolCol == null)
						usrPoolCol = new ArrayList<UsrPoolVo>();

					// Users are concatenated per pool without de-duplication, so a login in two of
					// these pools appears once per pool, each time with its own pool id.
					usrPoolCol.addAll(UsrPoolDAO.getInstance().getUsersForPool(conn, lPoolId));
				}

				if (usrCol == null) {
					usrCol = new ArrayList<CmbDataVo>();
				}

				for (UsrPoolVo usrPoolVo : usrPoolCol) {
					cmbDataVo = new CmbDataVo();
					cmbDataVo.setValue(usrPoolVo.getPoolId().toString() + "·" + usrPoolVo.getUsrLogin());
					cmbDataVo.setText(usrPoolVo.getUsrLogin());
					// The second setText replaces the first, so the displayed text includes the
					// pool name: login u1 in pool 4 named Sales shows 'u1 (Sales)' with value
					// '4·u1'.
					cmbDataVo.setText(usrPoolVo.getUsrLogin() + " (" + usrPoolVo.getPoolName() + ")");
					usrCol.add(cmbDataVo);
				}
			}
		}

		return usrCol;
	}

	/**
	 * Returns the wizard tasks for a user in a process instance. The fetched query takes eight
	 * parameters, mixing fixed codes with environment, process instance and the login, which is
	 * bound twice, at indexes 2 and 7.
	 */
	public Collection<ProEleInstanceVo> getWizardTasks(DBConnection conn, Integer envId, Integer proInstId, String usrLogin) throws DAOException {
		PreparedStatement ps = null;
		Collection<ProEleInstanceVo> proEleInstCol = new ArrayList<ProEleInstanceVo>();

		try {
			ps = StatementFactory.getStatement(getDBConnection(conn), SQL_GET_WIZARD_TASKS, true);
			ps.setString(1, "A");
			ps.setString(2, usrLogin);
			ps.setString(3, "R");
			ps.setString(4, "W");
			ps.setInt(5, envId);
			ps.setInt(6, proInstId);
			ps.setString(7,usrLogin);
			ps.setString(8,"T");

			ResultSet rs = ps.executeQuery();

			while (rs.next()) {
				ProEleInstanceVo proEleInstVo = createProEleInstanceVo(conn, rs);

				proEleInstCol.add(proEleInstVo);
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
		return proEleInstCol;
	}

	/**
	 * Returns sub-process element instances for the wizard; only environment and process instance
	 * are bound.
	 */
	public Collection<ProEleInstanceVo> getWizardSubProcesses(DBConnection conn, Integer envId, Integer proInstId, String usrLogin) throws DAOException {
		PreparedStatement ps = null;
		Collection<ProEleInstanceVo> proEleInstCol = new ArrayList<ProEleInstanceVo>();

		try {
			ps = StatementFactory.getStatement(getDBConnection(conn), SQL_GET_WIZARD_SUB_PROCESS, true);

			ps.setInt(1, envId);
			ps.setInt(2, proInstId);

			ResultSet rs = ps.executeQuery();

			while (rs.next()) {
				ProEleInstanceVo proEleInstVo = createProEleInstanceVo(conn, rs);
				proEleInstCol.add(proEleInstVo);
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

		return proEleInstCol;
	}

	/**
	 * Returns the wizard tasks inside one sub-process element; the bind order starts with the
	 * login and puts environment last, unlike most methods here.
	 */
	public Collection<ProEleInstanceVo> getWizardSubprocessTasks(DBConnection conn, Integer envId, Integer proInstId, Integer proEleInstId, String usrLogin) throws DAOException {
		PreparedStatement ps = null;
		Collection<ProEleInstanceVo> proEleInstCol = new ArrayList<ProEleInstanceVo>();

		try {
			ps = StatementFactory.getStatement(getDBConnection(conn), SQL_GET_WIZARD_SUB_P_TASKS, true);

			ps.setString(1, usrLogin);
			ps.setInt(2, proInstId);
			ps.setInt(3, proEleInstId);
			ps.setInt(4, envId);

			ResultSet rs = ps.executeQuery();

			while (rs.next()) {
				ProEleInstanceVo proEleInstVo = createProEleInstanceVo(conn, rs);
				proEleInstCol.add(proEleInstVo);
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

		return proEleInstCol;
	}

	/**
	 * Returns lightweight objects for the simulation in which only role id, pool id and the
	 * aggregated amount are set; other fields keep their defaults. getInt turns a SQL NULL into 0.
	 */
	public Collection<ProEleInstanceVo> getProEleRolePoolCount(DBConnection conn, Integer envId, Integer proInstId) throws DAOException {
		PreparedStatement ps = null;
		Collection<ProEleInstanceVo> proEleInstCol = new ArrayList<ProEleInstanceVo>();

		try {
			ps = StatementFactory.getStatement(getDBConnection(conn), SQL_GET_FOR_SIMULATION_ASIG_ROLE_PROB, true);

			ps.setInt(1, envId);
			ps.setInt(2, proInstId);

			ResultSet rs = ps.executeQuery();

			while (rs.next()) {
				ProEleInstanceVo proEleInstVo = new ProEleInstanceVo();
				proEleInstVo.setRoleId(rs.getInt("ROL_ID"));
				proEleInstVo.setPoolId(rs.getInt("POOL_ID"));
				proEleInstVo.setCount(rs.getInt("amount"));

				proEleInstCol.add(proEleInstVo);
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

		return proEleInstCol;
	}
	
	/**
	 * Pool counterpart of getProEleRolePoolCount: each object holds PRO_ELE_ID, POOL_ID and amount
	 * from SQL_GET_FOR_SIMULATION_ASIG_POOL_PROB.
	 */
	public Collection<ProEleInstanceVo> getProElePoolCount(DBConnection conn, Integer envId, Integer proInstId) throws DAOException {
		PreparedStatement ps = null;
		Collection<ProEleInstanceVo> proEleInstCol = new ArrayList<ProEleInstanceVo>();

		try {
			ps = StatementFactory.getStatement(getDBConnection(conn), SQL_GET_FOR_SIMULATION_ASIG_POOL_PROB, true);

			ps.setInt(1, envId);
			ps.setInt(2, proInstId);

			ResultSet rs = ps.executeQuery();

			while (rs.next()) {
				ProEleInstanceVo proEleInstVo = new ProEleInstanceVo();
				proEleInstVo.setProEleId(rs.getInt("PRO_ELE_ID"));
				proEleInstVo.setPoolId(rs.getInt("POOL_ID"));
				proEleInstVo.setCount(rs.getInt("amount"));

				proEleInstCol.add(proEleInstVo);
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

		return proEleInstCol;
	}

	
	/**
	 * Returns rows for one element between two dates, mapped with createProEleInstanceDepVo, so
	 * the query must also return the dependency name columns. The objects are of the dependency
	 * subtype even though the collection is typed with the base class.
	 */
	public Collection<ProEleInstanceVo> getAllProEleInstances(DBConnection conn, Integer envId, Integer proInstId, Integer proEleInstIdAuto, Date dateFrom, Date dateTo) throws DAOException {
		PreparedStatement ps = null;
		Collection<ProEleInstanceVo> proEleInstCol = new ArrayList<ProEleInstanceVo>();

		try {
			ps = StatementFactory.getStatement(getDBConnection(conn), SQL_GET_ALL_ELEMENTS_FOR_TASK, true);

			ps.setInt(1, envId);
			ps.setInt(2, proInstId);
			ps.setInt(3, proEleInstIdAuto);
			// Both dates are required: they are converted to timestamps here, so a null date
			// throws NullPointerException before the query runs.
			ps.setTimestamp(4, new Timestamp(dateFrom.getTime()));
			ps.setTimestamp(5, new Timestamp(dateTo.getTime()));


			ResultSet rs = ps.executeQuery();

			while (rs.next()) {
				ProEleInstanceVo proEleInstVo = createProEleInstanceDepVo(conn, rs);

				proEleInstCol.add(proEleInstVo);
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

		return proEleInstCol;
	}
	/**
	 * Returns every element instance SQL_GET_PRO_ELE_INST_BY_ENV yields for one environment, with
	 * no process instance filter.
	 */
	public Collection<ProEleInstanceVo> getProEleInstancesByEnv(DBConnection conn, Integer envId) throws DAOException {
		PreparedStatement ps = null;
		Collection<ProEleInstanceVo> proEleInstCol = new ArrayList<ProEleInstanceVo>();

		try {
			ps = StatementFactory.getStatement(getDBConnection(conn), SQL_GET_PRO_ELE_INST_BY_ENV, true);

			ps.setInt(1, envId);

			ResultSet rs = ps.executeQuery();

			while (rs.next()) {
				ProEleInstanceVo proEleInstVo = createProEleInstanceVo(conn, rs);

				proEleInstCol.add(proEleInstVo);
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

		return proEleInstCol;
	}

	/**
	 * Looks up an element instance in a process instance by element key and returns
	 * pro_ele_inst_id_auto from the first row, or null when none matches.
	 */
	public Integer existTaskInProcess(DBConnection conn, Integer envId, Integer proInstId, String proEleId) throws DAOException {
		PreparedStatement ps = null;
		Integer ret = null;

		try {
			ps = StatementFactory.getStatement(getDBConnection(conn), SQL_EXIST_TASK_IN_PROCESS, true);
			ps.setInt(1, envId);
			ps.setInt(2, proInstId);
			// The key is upper-cased before binding, so 'task1' and 'TASK1' bind the same value; a
			// null key throws NullPointerException here.
			ps.setString(3, proEleId.toUpperCase());

			ResultSet rs = ps.executeQuery();

			if (rs.next()) {
				// getInt returns 0 for a SQL NULL, so the result is null only when no row is
				// found.
				ret = rs.getInt("pro_ele_inst_id_auto");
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
		return ret;
	}
	
	/**
	 * Returns tsk_title from the first matching row, or null when no row matches.
	 */
	public String getTaskName(DBConnection conn, Integer envId, Integer proInstId, Integer proEleInsId) throws DAOException {
		PreparedStatement ps = null;
		String ret = null;

		try {
			ps = StatementFactory.getStatement(getDBConnection(conn), SQL_GET_TASK_NAME_FORM_INST, true);
			ps.setInt(1, envId);
			ps.setInt(2, proInstId);
			ps.setInt(3, proEleInsId);

			ResultSet rs = ps.executeQuery();

			if (rs.next()) {
				ret = rs.getString("tsk_title");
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
		return ret;
	}
	
	/**
	 * Runs SQL_BLOCK_ELE_INSTANCE for one element instance, binding environment, process instance
	 * and element instance. No row count is checked, so a key that matches nothing raises no
	 * error.
	 */
	public void updateRegStatus(DBConnection conn, Integer envId, Integer proInstId, Integer proEleInstId) throws DAOException {
		PreparedStatement ps = null;
		try {
			ps = StatementFactory.getStatement(getDBConnection(conn), SQL_BLOCK_ELE_INSTANCE, true);
			ps.setInt(1, envId);
			ps.setInt(2, proInstId);
			ps.setInt(3, proEleInstId);

			ps.execute();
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
	

	/**
	 * Runs SQL_SKIP_CHILDS_FOR_ROLLBACK for a process instance, with fixed codes bound first and
	 * last around environment and process instance. The codes belong to the statement and are not
	 * chosen by callers.
	 */
	public void skipChildsForRollback(DBConnection conn, Integer envId, Integer proInstId) throws DAOException {
		PreparedStatement ps = null;
		try {
			ps = StatementFactory.getStatement(getDBConnection(conn), SQL_SKIP_CHILDS_FOR_ROLLBACK, true);
			ps.setString(1, "S");
			ps.setInt(2, envId);
			ps.setInt(3, proInstId);
			ps.setString(4, "W");

			ps.execute();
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
	
	
	/**
	 * Returns element instances from SQL_GET_PRO_ELE_INST_BY_PRO_ID for one process instance.
	 */
	public Collection<ProEleInstanceVo> getProEleInstancesByProcess(DBConnection conn, Integer envId, Integer proInstId) throws DAOException {
		PreparedStatement ps = null;
		Collection<ProEleInstanceVo> proEleInstCol = new ArrayList<ProEleInstanceVo>();

		try {
			ps = StatementFactory.getStatement(getDBConnection(conn), SQL_GET_PRO_ELE_INST_BY_PRO_ID, true);

			ps.setInt(1, envId);
			ps.setInt(2, proInstId);

			ResultSet rs = ps.executeQuery();

			while (rs.next()) {
				ProEleInstanceVo proEleInstVo = createProEleInstanceVo(conn, rs);

				proEleInstCol.add(proEleInstVo);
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

		return proEleInstCol;
	}
	
	/**
	 * Returns element instances from SQL_GET_PRO_ELE_INST_FOR_WS, binding environment, process
	 * instance, element instance, element id and the fixed code 'R' at index 5.
	 */
	public Collection<ProEleInstanceVo> getProEleInstancesForWs(DBConnection conn, Integer envId, Integer proInstId, Integer proEleInstId, Integer proEleId) throws DAOException {
		PreparedStatement ps = null;
		Collection<ProEleInstanceVo> proEleInstCol = new ArrayList<ProEleInstanceVo>();

		try {
			ps = StatementFactory.getStatement(getDBConnection(conn), SQL_GET_PRO_ELE_INST_FOR_WS, true);

			ps.setInt(1, envId);
			ps.setInt(2, proInstId);
			ps.setInt(3, proEleInstId);
			ps.setInt(4, proEleId);
			ps.setString(5, "R");

			ResultSet rs = ps.executeQuery();

			while (rs.next()) {
				ProEleInstanceVo proEleInstVo = createProEleInstanceVo(conn, rs);

				proEleInstCol.add(proEleInstVo);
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

		return proEleInstCol;
	}
	
	/**
	 * Writes pending changes for a collection of element instances in batches, choosing insert,
	 * update or delete per object from its sync type. A null or empty collection returns at once
	 * without touching the database.
	 */
	public void synchronizeDBBatch(DBConnection connection, Collection<ProEleInstanceVo> proEleInstanceVoCol, String userLogin) throws DAOException {		
		if (proEleInstanceVoCol != null && proEleInstanceVoCol.size() > 0) {
			PreparedStatement psCreate = null;
			PreparedStatement psUpdate = null;
			PreparedStatement psDelete = null;
			PreparedStatement psLog = null;

			try {
				Connection conn = getDBConnection(connection);				
				
				// One id is reserved per object, whatever its sync type, and only creates consume
				// them, in iteration order. Example: with five objects where the second and fourth
				// are creates, five ids are reserved. The second object gets the first id, the
				// fourth gets the second, and three stay unused.
				Collection<Integer> collIds = ObjectIDGenerator.getObjectId(connection, ProEleInstanceVo.class.getSimpleName(), proEleInstanceVoCol.size());
				Iterator<Integer> it = collIds.iterator();
				
				// sync types: 1 = create, 3 = update, 5 = delete, 0 = no action
				for (ProEleInstanceVo proEleInstanceVo : proEleInstanceVoCol) {
					if (proEleInstanceVo.getEntitySyncType() == 1) {
						// Statements are prepared lazily, so a collection without creates never
						// prepares the insert. The log statement is prepared by whichever of the
						// three branches runs first and is then shared.
						if (psCreate == null) 
							psCreate = StatementFactory.getStatement(conn, SQL_CREATE, true);
						if (psLog == null) 
							psLog = StatementFactory.getStatement(conn, SQL_CREATE_LOG, true);

						// insert also writes the new id and the registration fields back into the
						// object, so callers see them after this call.
						insert(connection, psCreate, proEleInstanceVo, it.next(), userLogin);
						
						psCreate.addBatch();
						
						// The log row is bound and queued only when logActivity is set, although
						// psLog is prepared either way and closed in finally.
						if (logActivity) {
							insertLog(psLog, proEleInstanceVo, userLogin, "I");
							psLog.addBatch();
						}
					} else if (proEleInstanceVo.getEntitySyncType() == 3) {
						if (psUpdate == null)
							psUpdate = StatementFactory.getStatement(conn, SQL_UPDATE, true);
						if (psLog == null)
							psLog = StatementFactory.getStatement(conn, SQL_CREATE_LOG, true);

						// bindUpdateParams stamps registration user, status and date on the object
						// before binding, as insert does.
						bindUpdateParams(psUpdate, proEleInstanceVo, userLogin);
						
						psUpdate.addBatch();
						
						if (logActivity) {
						    insertLog(psLog, proEleInstanceVo, userLogin, "U");
						    psLog.addBatch();
						}
					} else if (proEleInstanceVo.getEntitySyncType() == 5) {
						if (psDelete == null)
							psDelete = StatementFactory.getStatement(conn, SQL_DELETE, true);
						if (psLog == null)
							psLog = StatementFactory.getStatement(conn, SQL_CREATE_LOG, true);
						
						bindDeleteParams(psDelete, proEleInstanceVo, userLogin);
						
						psDelete.addBatch();
						
						if (logActivity) {
							insertLog(psLog,  proEleInstanceVo, userLogin, "D");
							psLog.addBatch();
						}
					}
					
					// Every object, including one with an unrecognised type, is reset to 0 as soon
					// as it is bound, before any batch runs. If a later executeBatch fails, the
					// objects no longer show which changes were pending.
					proEleInstanceVo.setEntitySyncType(0);
				}
				
				
				// Batches run by kind, with all creates first, then updates, then deletes, then
				// log rows, rather than in collection order. Each statement is closed and set to
				// null after its batch so the finally block does not close it a second time.
				if (psCreate != null) {
					psCreate.executeBatch();
					psCreate.close();
					psCreate = null;
				}

				if (psUpdate != null) {
					psUpdate.executeBatch();
					psUpdate.close();
					psUpdate = null;
				}

				if (psDelete != null) {
					psDelete.executeBatch();
					psDelete.close();
					psDelete = null;
				}

                // Log rows execute only while logActivity is on; otherwise a prepared psLog is
                // left for the finally block to close.
                if (logActivity && psLog != null) {
                    psLog.executeBatch();
                    psLog.close();
                    psLog = null;
                }				
			} catch (SQLException e) {
				// Batch failures are wrapped without statement text, unlike the single-statement
				// methods.
				throw new DAOException(e);
			} finally {
				try {
					if (psCreate != null) psCreate.close();
					if (psUpdate != null) psUpdate.close();
					if (psDelete != null) psDelete.close();
					if (psLog != null) psLog.close();
				} catch (SQLException e) {
					throw new DAOException(e);
				}
			}
		}
	}	
	
	/**
	 * Binds the 22 insert parameters for one object after writing the generated id and the
	 * registration user, status 0 and current date into it, so the row and the object agree.
	 * Nullable integers use setNull with INTEGER and nullable dates use setNull with DATE; dates
	 * that are present are bound as timestamps.
	 */
	protected void insert(DBConnection conn, PreparedStatement ps, ProEleInstanceVo proEleInstanceVo, Integer proEleInstId, String userId) throws DAOException {
		try {
			if (proEleInstanceVo.getEnvId() != null) {
				ps.setInt(1, proEleInstanceVo.getEnvId());
			} else {
				ps.setNull(1, java.sql.Types.INTEGER);
			}
			if (proEleInstanceVo.getProInstId() != null) {
				ps.setInt(2, proEleInstanceVo.getProInstId());
			} else {
				ps.setNull(2, java.sql.Types.INTEGER);
			}
			// The id from ObjectIDGenerator replaces any id the object already had.
			proEleInstanceVo.setProEleInstId(proEleInstId);
			if (proEleInstanceVo.getProEleInstId() != null) {
				ps.setInt(3, proEleInstanceVo.getProEleInstId());
			} else {
				ps.setNull(3, java.sql.Types.INTEGER);
			}
			if (proEleInstanceVo.getProEleInstIndex() != null) {
				ps.setInt(4, proEleInstanceVo.getProEleInstIndex());
			} else {
				ps.setNull(4, java.sql.Types.INTEGER);
			}
			if (proEleInstanceVo.getProEleInstFather() != null) {
				ps.setInt(5, proEleInstanceVo.getProEleInstFather());
			} else {
				ps.setNull(5, java.sql.Types.INTEGER);
			}
			ps.setString(6, proEleInstanceVo.getProEleInstStatus());
			if (proEleInstanceVo.getProEleInstDateRelease() != null) {
				ps.setTimestamp(7, new Timestamp(proEleInstanceVo.getProEleInstDateRelease().getTime()));
			} else {
				ps.setNull(7, java.sql.Types.DATE);
			}
			if (proEleInstanceVo.getProEleInstAlertWarn() != null) {
				ps.setInt(8, proEleInstanceVo.getProEleInstAlertWarn());
			} else {
				ps.setNull(8, java.sql.Types.INTEGER);
			}
			if (proEleInstanceVo.getProEleInstAlertOver() != null) {
				ps.setInt(9, proEleInstanceVo.getProEleInstAlertOver());
			} else {
				ps.setNull(9, java.sql.Types.INTEGER);
			}
			if (proEleInstanceVo.getProEleInstDateAcquired() != null) {
				ps.setTimestamp(10, new Timestamp(proEleInstanceVo.getProEleInstDateAcquired().getTime()));
			} else {
				ps.setNull(10, java.sql.Types.DATE);
			}
			if (proEleInstanceVo.getProEleInstDateReady() != null) {
				ps.setTimestamp(11, new Timestamp(proEleInstanceVo.getProEleInstDateReady().getTime()));
			} else {
				ps.setNull(11, java.sql.Types.DATE);
			}
			ps.setString(12, proEleInstanceVo.getProEleInstUserAcquired());
			if (proEleInstanceVo.getProEleInstDateEnd() != null) {
				ps.setTimestamp(13, new Timestamp(proEleInstanceVo.getProEleInstDateEnd().getTime()));
			} else {
				ps.setNull(13, java.sql.Types.DATE);
			}
			if (proEleInstanceVo.getPoolId() != null) {
				ps.setInt(14, proEleInstanceVo.getPoolId());
			} else {
				ps.setNull(14, java.sql.Types.INTEGER);
			}
			if (proEleInstanceVo.getProId() != null) {
				ps.setInt(15, proEleInstanceVo.getProId());
			} else {
				ps.setNull(15, java.sql.Types.INTEGER);
			}
			if (proEleInstanceVo.getProVerId() != null) {
				ps.setInt(16, proEleInstanceVo.getProVerId());
			} else {
				ps.setNull(16, java.sql.Types.INTEGER);
			}
			if (proEleInstanceVo.getProEleId() != null) {
				ps.setInt(17, proEleInstanceVo.getProEleId());
			} else {
				ps.setNull(17, java.sql.Types.INTEGER);
			}
			
			proEleInstanceVo.setRegUser(userId);
			ps.setString(18, proEleInstanceVo.getRegUser());
			
			proEleInstanceVo.setRegStatus(0);
			ps.setInt(19, proEleInstanceVo.getRegStatus());

			proEleInstanceVo.setRegDate(new java.util.Date());
			// The registration date is the time of binding, not of batch execution, so objects in
			// one batch get slightly different stamps.
			ps.setTimestamp(20, new Timestamp(proEleInstanceVo.getRegDate().getTime()));
			// Warn and overdue dates go last, at 21 and 22, after the registration fields.
			if (proEleInstanceVo.getProInstWarnDate() != null) {
				ps.setTimestamp(21, new Timestamp(proEleInstanceVo.getProInstWarnDate().getTime()));
			} else {
				ps.setNull(21, java.sql.Types.DATE);
			}
			if (proEleInstanceVo.getProInstOverdueDate() != null) {
				ps.setTimestamp(22, new Timestamp(proEleInstanceVo.getProInstOverdueDate().getTime()));
			} else {
				ps.setNull(22, java.sql.Types.DATE);
			}
		} catch (SQLException e) {
			throw new DAOException(e, ps.toString());
		}
	}
	
	
	/**
	 * Binds one log row: the same 22 columns as insert plus the operation code at index 23 ('I',
	 * 'U' or 'D' from synchronizeDBBatch). It returns without binding anything when
	 * Parameters.mustLog() is false.
	 */
	protected void insertLog(PreparedStatement ps, ProEleInstanceVo proEleInstanceVo, String userId, String oper) throws DAOException {
		if (!Parameters.mustLog())
			return;
		
		try {
			if (proEleInstanceVo.getEnvId() != null) {
				ps.setInt(1, proEleInstanceVo.getEnvId());
			} else {
				ps.setNull(1, java.sql.Types.INTEGER);
			}
			if (proEleInstanceVo.getProInstId() != null) {
				ps.setInt(2, proEleInstanceVo.getProInstId());
			} else {
				ps.setNull(2, java.sql.Types.INTEGER);
			}
			if (proEleInstanceVo.getProEleInstId() != null) {
				ps.setInt(3, proEleInstanceVo.getProEleInstId());
			} else {
				ps.setNull(3, java.sql.Types.INTEGER);
			}
			if (proEleInstanceVo.getProEleInstIndex() != null) {
				ps.setInt(4, proEleInstanceVo.getProEleInstIndex());
			} else {
				ps.setNull(4, java.sql.Types.INTEGER);
			}
			if (proEleInstanceVo.getProEleInstFather() != null) {
				ps.setInt(5, proEleInstanceVo.getProEleInstFather());
			} else {
				ps.setNull(5, java.sql.Types.INTEGER);
			}
			ps.setString(6, proEleInstanceVo.getProEleInstStatus());
			if (proEleInstanceVo.getProEleInstDateRelease() != null) {
				ps.setTimestamp(7, new Timestamp(proEleInstanceVo.getProEleInstDateRelease().getTime()));
			} else {
				ps.setNull(7, java.sql.Types.DATE);
			}
			if (proEleInstanceVo.getProEleInstAlertWarn() != null) {
				ps.setInt(8, proEleInstanceVo.getProEleInstAlertWarn());
			} else {
				ps.setNull(8, java.sql.Types.INTEGER);
			}
			if (proEleInstanceVo.getProEleInstAlertOver() != null) {
				ps.setInt(9, proEleInstanceVo.getProEleInstAlertOver());
			} else {
				ps.setNull(9, java.sql.Types.INTEGER);
			}
			if (proEleInstanceVo.getProEleInstDateAcquired() != null) {
				ps.setTimestamp(10, new Timestamp(proEleInstanceVo.getProEleInstDateAcquired().getTime()));
			} else {
				ps.setNull(10, java.sql.Types.DATE);
			}
			if (proEleInstanceVo.getProEleInstDateReady() != null) {
				ps.setTimestamp(11, new Timestamp(proEleInstanceVo.getProEleInstDateReady().getTime()));
			} else {
				ps.setNull(11, java.sql.Types.DATE);
			}
			ps.setString(12, proEleInstanceVo.getProEleInstUserAcquired());
			if (proEleInstanceVo.getProEleInstDateEnd() != null) {
				ps.setTimestamp(13, new Timestamp(proEleInstanceVo.getProEleInstDateEnd().getTime()));
			} else {
				ps.setNull(13, java.sql.Types.DATE);
			}
			if (proEleInstanceVo.getPoolId() != null) {
				ps.setInt(14, proEleInstanceVo.getPoolId());
			} else {
				ps.setNull(14, java.sql.Types.INTEGER);
			}
			if (proEleInstanceVo.getProId() != null) {
				ps.setInt(15, proEleInstanceVo.getProId());
			} else {
				ps.setNull(15, java.sql.Types.INTEGER);
			}
			if (proEleInstanceVo.getProVerId() != null) {
				ps.setInt(16, proEleInstanceVo.getProVerId());
			} else {
				ps.setNull(16, java.sql.Types.INTEGER);
			}
			if (proEleInstanceVo.getProEleId() != null) {
				ps.setInt(17, proEleInstanceVo.getProEleId());
			} else {
				ps.setNull(17, java.sql.Types.INTEGER);
			}
			// Unlike insert, the object is left unchanged: the user comes from the argument, a
			// null registration status is logged as 0, and the date is the current time.
			ps.setString(18, userId);
			if (proEleInstanceVo.getRegStatus() != null) {
				ps.setInt(19, proEleInstanceVo.getRegStatus());
			} else {
				ps.setInt(19, 0);
			}
			ps.setTimestamp(20, new Timestamp(new java.util.Date().getTime()));

			if (proEleInstanceVo.getProInstWarnDate() != null) {
				ps.setTimestamp(21, new Timestamp(proEleInstanceVo.getProInstWarnDate().getTime()));
			} else {
				ps.setNull(21, java.sql.Types.DATE);
			}
			if (proEleInstanceVo.getProInstOverdueDate() != null) {
				ps.setTimestamp(22, new Timestamp(proEleInstanceVo.getProInstOverdueDate().getTime()));
			} else {
				ps.setNull(22, java.sql.Types.DATE);
			}
			ps.setString(23, oper);
			
		} catch (SQLException e) {
			throw new DAOException(e, ps.toString());
		}
	}

	/**
	 * Binds the update with changed columns at 1 to 19, starting with the warn and overdue dates.
	 * The key follows at 20 to 22 as environment, process instance and element instance, matching
	 * the placeholder order of SQL_UPDATE.
	 */
	private void bindUpdateParams(PreparedStatement psUpdate, ProEleInstanceVo proEleInstanceVo, String userId) throws DAOException {
		try {
			if (proEleInstanceVo.getProInstWarnDate() != null) {
				psUpdate.setTimestamp(1, new Timestamp(proEleInstanceVo.getProInstWarnDate().getTime()));
			} else {
				psUpdate.setNull(1, java.sql.Types.DATE);
			}
			if (proEleInstanceVo.getProInstOverdueDate() != null) {
				psUpdate.setTimestamp(2, new Timestamp(proEleInstanceVo.getProInstOverdueDate().getTime()));
			} else {
				psUpdate.setNull(2, java.sql.Types.DATE);
			}
			if (proEleInstanceVo.getProEleInstIndex() != null) {
				psUpdate.setInt(3, proEleInstanceVo.getProEleInstIndex());
			} else {
				psUpdate.setNull(3, java.sql.Types.INTEGER);
			}
			if (proEleInstanceVo.getProEleInstFather() != null) {
				psUpdate.setInt(4, proEleInstanceVo.getProEleInstFather());
			} else {
				psUpdate.setNull(4, java.sql.Types.INTEGER);
			}
			psUpdate.setString(5, proEleInstanceVo.getProEleInstStatus());
			if (proEleInstanceVo.getProEleInstDateRelease() != null) {
				psUpdate.setTimestamp(6, new Timestamp(proEleInstanceVo.getProEleInstDateRelease().getTime()));
			} else {
				psUpdate.setNull(6, java.sql.Types.DATE);
			}
			if (proEleInstanceVo.getProEleInstAlertWarn() != null) {
				psUpdate.setInt(7, proEleInstanceVo.getProEleInstAlertWarn());
			} else {
				psUpdate.setNull(7, java.sql.Types.INTEGER);
			}
			if (proEleInstanceVo.getProEleInstAlertOver() != null) {
				psUpdate.setInt(8, proEleInstanceVo.getProEleInstAlertOver());
			} else {
				psUpdate.setNull(8, java.sql.Types.INTEGER);
			}
			if (proEleInstanceVo.getProEleInstDateAcquired() != null) {
				psUpdate.setTimestamp(9, new Timestamp(proEleInstanceVo.getProEleInstDateAcquired().getTime()));
			} else {
				psUpdate.setNull(9, java.sql.Types.DATE);
			}
			if (proEleInstanceVo.getProEleInstDateReady() != null) {
				psUpdate.setTimestamp(10, new Timestamp(proEleInstanceVo.getProEleInstDateReady().getTime()));
			} else {
				psUpdate.setNull(10, java.sql.Types.DATE);
			}
			psUpdate.setString(11, proEleInstanceVo.getProEleInstUserAcquired());
			if (proEleInstanceVo.getProEleInstDateEnd() != null) {
				psUpdate.setTimestamp(12, new Timestamp(proEleInstanceVo.getProEleInstDateEnd().getTime()));
			} else {
				psUpdate.setNull(12, java.sql.Types.DATE);
			}
			if (proEleInstanceVo.getPoolId() != null) {
				psUpdate.setInt(13, proEleInstanceVo.getPoolId());
			} else {
				psUpdate.setNull(13, java.sql.Types.INTEGER);
			}
			if (proEleInstanceVo.getProId() != null) {
				psUpdate.setInt(14, proEleInstanceVo.getProId());
			} else {
				psUpdate.setNull(14, java.sql.Types.INTEGER);
			}
			if (proEleInstanceVo.getProVerId() != null) {
				psUpdate.setInt(15, proEleInstanceVo.getProVerId());
			} else {
				psUpdate.setNull(15, java.sql.Types.INTEGER);
			}
			if (proEleInstanceVo.getProEleId() != null) {
				psUpdate.setInt(16, proEleInstanceVo.getProEleId());
			} else {
				psUpdate.setNull(16, java.sql.Types.INTEGER);
			}
			
			// As in insert, these lines overwrite the object's registration user, status and date
			// before binding.
			proEleInstanceVo.setRegUser(userId);
			psUpdate.setString(17, proEleInstanceVo.getRegUser());
			proEleInstanceVo.setRegStatus(0);
			psUpdate.setInt(18, proEleInstanceVo.getRegStatus());
			proEleInstanceVo.setRegDate(new java.util.Date());
			psUpdate.setTimestamp(19, new Timestamp(proEleInstanceVo.getRegDate().getTime()));
			
			if (proEleInstanceVo.getEnvId() != null) {
				psUpdate.setInt(20, proEleInstanceVo.getEnvId());
			} else {
				psUpdate.setNull(20, java.sql.Types.INTEGER);
			}
			if (proEleInstanceVo.getProInstId() != null) {
				psUpdate.setInt(21, proEleInstanceVo.getProInstId());
			} else {
				psUpdate.setNull(21, java.sql.Types.INTEGER);
			}
			if (proEleInstanceVo.getProEleInstId() != null) {
				psUpdate.setInt(22, proEleInstanceVo.getProEleInstId());
			} else {
				psUpdate.setNull(22, java.sql.Types.INTEGER);
			}
			
		} catch (SQLException e) {
			throw new DAOException(e, psUpdate.toString());
		}
	}
	
	/**
	 * Binds only the three key columns, environment, process instance and element instance, in the
	 * same order insert uses for its first three.
	 */
	private void bindDeleteParams(PreparedStatement psDelete, ProEleInstanceVo proEleInstanceVo, String userId) throws DAOException {
		try {
			if (proEleInstanceVo.getEnvId() != null) {
				psDelete.setInt(1, proEleInstanceVo.getEnvId());
			} else {
				psDelete.setNull(1, java.sql.Types.INTEGER);
			}
			if (proEleInstanceVo.getProInstId() != null) {
				psDelete.setInt(2, proEleInstanceVo.getProInstId());
			} else {
				psDelete.setNull(2, java.sql.Types.INTEGER);
			}
			if (proEleInstanceVo.getProEleInstId() != null) {
				psDelete.setInt(3, proEleInstanceVo.getProEleInstId());
			} else {
				psDelete.setNull(3, java.sql.Types.INTEGER);
			}
			
		} catch (SQLException e) {
			throw new DAOException(e, psDelete.toString());
		}
	}
	
	
	/**
	 * Returns the AND-mark elements of a process instance with the same null-father handling as
	 * getEndMarks: 'is null' with two parameters, or '= ?' with the father bound at index 3.
	 */
	public Collection<ProEleInstanceVo> getANDMarks(DBConnection conn, Integer envId, Integer proInstId, Integer proEleInstFather) throws DAOException {
		PreparedStatement ps = null;
		Collection<ProEleInstanceVo> proEleInstCol = new ArrayList<ProEleInstanceVo>();

		try {
			String theSQL = SQL_GET_AND_MARKS;
			if (proEleInstFather != null)
				theSQL = theSQL + " and pro_ele_inst_father = ?";
			else 
				theSQL = theSQL + " and pro_ele_inst_father is null";
		
			ps = StatementFactory.getStatement(getDBConnection(conn), theSQL, true);

			ps.setInt(1, envId);
			ps.setInt(2, proInstId);
			if (proEleInstFather != null) {
				ps.setInt(3, proEleInstFather);
			}

			ResultSet rs = ps.executeQuery();

			while (rs.next()) {
				ProEleInstanceVo proEleInstVo = createProEleInstanceVo(conn, rs);

				proEleInstCol.add(proEleInstVo);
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

		return proEleInstCol;
	}
	
	/**
	 * Returns the first instance of the given element id within a process instance, or null when
	 * none exists.
	 */
	public ProEleInstanceVo getProEleInstanceByTaskId(DBConnection conn, Integer envId, Integer proInstId, Integer proEleId) throws DAOException {
		PreparedStatement ps = null;
		ProEleInstanceVo proEleInstanceVo=null;

		try {
			ps = StatementFactory.getStatement(getDBConnection(conn), SQL_GET_ELE_INSTANCE_BY_TASK_ID, true);

			ps.setInt(1, envId);
			ps.setInt(2, proInstId);
			ps.setInt(3, proEleId);

			ResultSet rs = ps.executeQuery();

			if (rs.next()) {
				proEleInstanceVo = createProEleInstanceVo(conn, rs);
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

		return proEleInstanceVo;
	}	
	
	/**
	 * Reports whether SQL_GET_ELE_INSTANCE_USED_BY_SCH_TASK finds any row for the process
	 * instance, with PoolVo.POOL_TASK_SCHEDULER bound third.
	 */
	public boolean isUsedBySchedulerTask(DBConnection connection, Integer envId, Integer proInstId) throws DAOException {
		PreparedStatement ps = null;

		try {
			ps = StatementFactory.getStatement(getDBConnection(connection), SQL_GET_ELE_INSTANCE_USED_BY_SCH_TASK, true);
			
			ps.setInt(1, envId);
		  	ps.setInt(2, proInstId);
		  	ps.setInt(3, PoolVo.POOL_TASK_SCHEDULER);
			
			ResultSet rs = ps.executeQuery();
			
			if (rs.next()) {
				// Returning from inside try still runs finally, so the statement is closed on this
				// path too.
				return true;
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
		
		return false;
	}
	
	/**
	 * Returns element instances from SQL_GET_SCHEDULED_TASK, binding environment, process instance
	 * and the scheduler task's process instance id.
	 */
	public Collection<ProEleInstanceVo> getScheduledTasks(DBConnection conn, Integer envId, Integer proInstId, Integer proInstIdschedulerTask ) throws DAOException {
		PreparedStatement ps = null;
		Collection<ProEleInstanceVo> proEleInstCol = new ArrayList<ProEleInstanceVo>();

		try {
			ps = StatementFactory.getStatement(getDBConnection(conn), SQL_GET_SCHEDULED_TASK, true);

			ps.setInt(1, envId);
			ps.setInt(2, proInstId);
			ps.setInt(3, proInstIdschedulerTask);

			ResultSet rs = ps.executeQuery();

			while (rs.next()) {
				ProEleInstanceVo proEleInstVo = createProEleInstanceVo(conn, rs);

				proEleInstCol.add(proEleInstVo);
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

		return proEleInstCol;
	}	
	
	/**
	 * Reports whether the given element instance ids resolve to at most one row of the spliced
	 * query: zero or one row gives true, and a second row returns false at once.
	 */
	public boolean checkEqualProEleId(DBConnection conn, Collection<Integer> proEleIdCol) throws DAOException {
		PreparedStatement ps = null;
		// true unless the query returns more than one row
		boolean ret = true;

		try {
			Connection c = getDBConnection(conn);
			String el = "";
			
			// Ids are joined by commas without spaces, so [3, 8, 12] becomes '3,8,12'; the first
			// pass adds no leading comma because el is still empty. A null element throws
			// NullPointerException.
			for (Integer id : proEleIdCol) {
				if (!"".equals(el))
					el = el + ",";
				el = el + id.toString();
			}
			
			// The list is placed into the SQL text rather than bound, because the number of ids
			// varies, so the statement takes no parameters.
			String theSQL = sqlProEleIdProIdPrefix + el + sqlProEleIdProIdSuffix;

			ps = StatementFactory.getStatement(c, theSQL, true);
			ResultSet rs = ps.executeQuery();

			boolean prim = true;
			
			while (rs.next()) {
				if (prim) {
					prim = false;
				} else {
					// The early return still passes through finally, which closes the statement.
					return false;
				}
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
		
		return ret;
	}	
	
	/**
	 * Writes warn and overdue end dates from a MonitorTaskVo onto one element instance; a null
	 * date is stored as NULL.
	 */
	public void updateProEleInstanceDates(DBConnection conn, MonitorTaskVo monitorTaskVo, String userLogin) throws DAOException {		
		PreparedStatement ps = null;
		
		try {
			Connection c = getDBConnection(conn);
							
			ps = StatementFactory.getStatement(c, sqlUpdateInstanceDates, true);
			
			if (monitorTaskVo.getTaskWarnEnd() != null) {
				ps.setTimestamp(1, new Timestamp(monitorTaskVo.getTaskWarnEnd().getTime()));
			} else {
				ps.setNull(1, java.sql.Types.DATE);
			}
			
			if (monitorTaskVo.getTaskOverEnd() != null) {
				ps.setTimestamp(2, new Timestamp(monitorTaskVo.getTaskOverEnd().getTime()));
			} else {
				ps.setNull(2, java.sql.Types.DATE);
			}			
			
			// The key order is environment, element instance, then process instance, as the
			// fetched update expects; most other methods put process instance before element
			// instance.
			ps.setInt(3, monitorTaskVo.getEnvId());
			ps.setInt(4, monitorTaskVo.getProEleInstId());
			ps.setInt(5, monitorTaskVo.getProInstId());
			// The row count from executeUpdate is ignored, so a key that matches nothing raises no
			// error.
			ps.executeUpdate();
			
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


}
