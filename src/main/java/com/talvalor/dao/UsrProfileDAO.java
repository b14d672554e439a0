/*
 * Reads user-profile rows through one shared instance and adds or removes a user's profile link.
 * Each query method prepares SQL loaded from the com.talvalor.dao.UsrProfileDAO resource bundle
 * and binds one key. It maps every row with the inherited createUsrProfileVo and returns the list,
 * which is empty rather than null when nothing matches. updateFromLeave sends a value object
 * either to the inherited synchronizeDB or to the SQL_REMOVE_FROM_LEAVE statement. The logging
 * switch read at class load decides whether calls that go through this class's insertLog write
 * anything.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractUsrProfileDAO;
import com.talvalor.vo.UsrProfileVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;

public class UsrProfileDAO extends AbstractUsrProfileDAO {
	public static boolean defaultLog = true;
	/**
	 * Static fields initialise in textual order, so defaultLog already holds true when it is
	 * passed to Configuration.logDAOActivity under the key UserProfileDAO; the result is fixed
	 * once, at class load.
	 */
	public static boolean logActivity = Configuration.logDAOActivity("UserProfileDAO", defaultLog);

	/**
	 * Created before i18n and the SQL strings below. This works because the empty constructor
	 * reads none of them; code added to the constructor would see those fields as null.
	 */
	private static final UsrProfileDAO instance = new UsrProfileDAO();

	private static I18N i18n = new I18N("com.talvalor.dao.UsrProfileDAO");

	private static String getUserProfilesSql = i18n.getString("SQL_GET_USER_PROFILES");

	private static String getProfileDependenciesSql = i18n.getString("SQL_GET_PROFILE_DEPENDENCIES");

	private static String getUserProfilesByEnvironmentSql = i18n.getString("SQL_USER_PRF_BY_ENV");

	private static String getProfileUsersSql = i18n.getString("SQL_GET_PROFILE_USERS");

	private static final String removeFromLeaveSql = i18n.getString("SQL_REMOVE_FROM_LEAVE");

	private UsrProfileDAO() {
	}

	public static UsrProfileDAO getInstance() {
		return instance;
	}

	/**
	 * Binds prfId as parameter 1 and maps each row with createUsrProfileVo, passing the same
	 * dbConnection on; prfId must be non-null because setInt unboxes it.
	 */
	public Collection<UsrProfileVo> getProfileUsers(DBConnection dbConnection, Integer prfId) throws DAOException {
		Collection<UsrProfileVo> states = new ArrayList<UsrProfileVo>();
		PreparedStatement stmt = null;
		ResultSet rSet = null;
		try {
			stmt = StatementFactory.getStatement(getDBConnection(dbConnection), getProfileUsersSql, true);
			stmt.setInt(1, prfId);
			rSet = stmt.executeQuery();
			while (rSet.next()) {
				states.add(createUsrProfileVo(dbConnection, rSet));
			}

		} catch (SQLException sqle) {
			// The statement's toString() goes into the DAOException together with the cause, so
			// the failing query can be identified from the error.
			throw new DAOException(sqle, stmt.toString());
		} finally {
			try {
				// Closing the statement also closes its current ResultSet under JDBC rules, so
				// rSet needs no close of its own; this runs on both the success and the failure
				// path.
				stmt.close();
			} catch (SQLException sqle) {
				throw new DAOException(sqle);
			}
		}
		return states;
	}

	public Collection<UsrProfileVo> getUserProfiles(DBConnection dbConnection, String usrLgin) throws DAOException {
		Collection<UsrProfileVo> states = new ArrayList<UsrProfileVo>();
		PreparedStatement stmt = null;
		ResultSet rSet = null;
		try {
			stmt = StatementFactory.getStatement(getDBConnection(dbConnection), getUserProfilesSql, true);
			// The login is lowercased before binding, and a null usrLgin throws
			// NullPointerException here, before the query runs.
			stmt.setString(1, usrLgin.toLowerCase());
			rSet = stmt.executeQuery();
			while (rSet.next()) {
				states.add(createUsrProfileVo(dbConnection, rSet));
			}

		} catch (SQLException sqle) {
			throw new DAOException(sqle, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException sqle) {
				throw new DAOException(sqle);
			}
		}
		return states;
	}

	/**
	 * Same flow as getProfileUsers, keyed on prfId but using the SQL_GET_PROFILE_DEPENDENCIES
	 * statement.
	 */
	public Collection<UsrProfileVo> getProfileDependencies(DBConnection dbConnection, Integer prfId) throws DAOException {
		Collection<UsrProfileVo> states = new ArrayList<UsrProfileVo>();
		PreparedStatement stmt = null;
		ResultSet rSet = null;
		try {
			stmt = StatementFactory.getStatement(getDBConnection(dbConnection), getProfileDependenciesSql, true);
			stmt.setInt(1, prfId);
			rSet = stmt.executeQuery();
			while (rSet.next()) {
				states.add(createUsrProfileVo(dbConnection, rSet));
			}

		} catch (SQLException sqle) {
			throw new DAOException(sqle, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException sqle) {
				throw new DAOException(sqle);
			}
		}
		return states;
	}

	/**
	 * Same flow keyed on envId with SQL_USER_PRF_BY_ENV; envId must be non-null, and an empty
	 * list, not null, means no match.
	 */
	public Collection<UsrProfileVo> getUserProfilesByEnvironment(DBConnection dbConnection, Integer envId) throws DAOException {
		Collection<UsrProfileVo> states = new ArrayList<UsrProfileVo>();
		PreparedStatement stmt = null;
		ResultSet rSet = null;
		try {
			stmt = StatementFactory.getStatement(getDBConnection(dbConnection), getUserProfilesByEnvironmentSql, true);
			stmt.setInt(1, envId);
			rSet = stmt.executeQuery();
			while (rSet.next()) {
				states.add(createUsrProfileVo(dbConnection, rSet));
			}

		} catch (SQLException sqle) {
			throw new DAOException(sqle, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException sqle) {
				throw new DAOException(sqle);
			}
		}
		return states;
	}

	/**
	 * Writes the log entry only when activity logging is enabled for this DAO.
	 */
	@Override
	protected void insertLog(DBConnection conn, UsrProfileVo vo, String logMessage, String eventType) throws DAOException {
		if (!logActivity) {
			return;
		}
		super.insertLog(conn, vo, logMessage, eventType);
	}

	/**
	 * Sync type 5 takes the removal path. Every other value, including the 0 set after a removal,
	 * goes to the inherited synchronizeDB with the same log message.
	 */
	public void updateFromLeave(DBConnection dbConnection, UsrProfileVo vo, String logMessage) throws DAOException {
		if (vo.getEntitySyncType() != 5) {
			super.synchronizeDB(dbConnection, vo, logMessage);
		} else {
			removeFromLeave(dbConnection, vo, logMessage);
		}
	}

	/**
	 * Binds the login unchanged as parameter 1 and the profile id as parameter 2, executes the
	 * statement, writes a "D" log entry, and then marks the vo as handled.
	 */
	private void removeFromLeave(DBConnection dbConnection, UsrProfileVo vo, String message) throws DAOException {
		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.getStatement(getDBConnection(dbConnection), removeFromLeaveSql, true);
			stmt.setString(1, vo.getUsrLogin());
			// A null profile id is bound as SQL NULL instead of being unboxed, so a vo without a
			// profile id does not throw here.
			if (vo.getPrfId() != null) {
				stmt.setInt(2, vo.getPrfId().intValue());
			} else {
				stmt.setNull(2, Types.INTEGER);
			}
			stmt.execute();
			// Calling super.insertLog directly skips this class's override, so the "D" entry is
			// written even when logActivity is false.
			super.insertLog(dbConnection, vo, message, "D");
			// The reset to 0 happens only after both the statement and the log succeed. If either
			// throws, the vo keeps type 5, and a later updateFromLeave takes the removal path
			// again.
			vo.setEntitySyncType(0);
		} catch (SQLException sqle) {
			throw new DAOException(sqle, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException sqle) {
				throw new DAOException(sqle);
			}
		}
	}
}
