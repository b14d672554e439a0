/*
 * Reads and writes WidSql rows keyed by environment id, wid id and SQL part, choosing the database
 * action from the value object's sync type. synchronizeDB sends each object to insert,
 * insert-or-update, update, compare-then-update, physical delete or logical delete, then sets its
 * sync type back to 0. All SQL text is read from a resource bundle when the class is initialized.
 * Each statement method prepares a statement on the connection unwrapped by getDBConnection, binds
 * null Integer keys as SQL INTEGER nulls, executes, and closes the statement in finally. Rows read
 * back are mapped to WidSqlVo by createWidSqlVo.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.WidSqlVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

/**
 * AbstractWidSqlDAO with basic methods.
 */
public abstract class AbstractWidSqlDAO extends ConnectionDAO {

	/**
	 * The static SQL constants below read from this bundle during class initialization, which runs
	 * in textual order, so this field must stay declared above them.
	 */
	private static I18N i18n = new I18N("com.talvalor.dao.gen.WidSqlDAO");

	/**
	 * Properties for SQL.
	 */
	protected final static String SQL_CREATE = i18n.getString("SQL_CREATE");
	/**
	 * Takes the three key parts as parameters 1 to 3, in the order getWidSqlVo binds them.
	 */
	protected final static String SQL_FINDBYPRIMARYKEY = i18n
			.getString("SQL_FINDBYPRIMARYKEY");

	/**
	 * Binds SQL text, connection id, user and timestamp as parameters 1 to 4, then the three key
	 * parts as 5 to 7.
	 */
	protected final static String SQL_UPDATE = i18n.getString("SQL_UPDATE");
	/**
	 * Read from the SQL_REMOVE key and bound with the three key parts only.
	 */
	protected final static String SQL_DELETE = i18n.getString("SQL_REMOVE");
	/**
	 * Read from the same bundle key as SQL_UPDATE, so deleteWidSqlLogical binds the same seven
	 * slots in the same order as updateWidSql.
	 */
	protected final static String SQL_DELETE_LOGICAL = i18n
			.getString("SQL_UPDATE");
	/**
	 * Run as a query bound with all five stored values; any returned row means the stored row
	 * already matches.
	 */
	protected final static String SQL_UPDATE_CMP = i18n
			.getString("SQL_UPDATE_CMP");
	/**
	 * Bound with the five row values plus user, timestamp and message as parameters 6 to 8.
	 */
	protected final static String SQL_CREATE_LOG = i18n
			.getString("SQL_CREATE_LOG");

	/**
	 * Types 1 to 6 each run one action; any other value runs nothing but still resets to 0. For
	 * example, type 2 with no stored row inserts, then the type becomes 0. If an action throws,
	 * the reset is skipped and the type is left unchanged.
	 */
	public void synchronizeDB(DBConnection con, WidSqlVo tmpWidSqlVo, String user)
			throws DAOException {

		if (tmpWidSqlVo.getEntitySyncType() == 1) {
			// insert only
			insertWidSql(con, tmpWidSqlVo, user);
		} else if (tmpWidSqlVo.getEntitySyncType() == 2) {
			// insert if missing, update if it differs
			saveWidSql(con, tmpWidSqlVo, user);
		} else if (tmpWidSqlVo.getEntitySyncType() == 3) {
			// update by primary key
			updateWidSql(con, tmpWidSqlVo, user);
		} else if (tmpWidSqlVo.getEntitySyncType() == 4) {
			// update by primary key only when the stored row differs
			updateWidSqlIfDiffers(con, tmpWidSqlVo, user);
		}
		// A separate if is enough because the type values are distinct, so only one branch across
		// both chains can run.
		if (tmpWidSqlVo.getEntitySyncType() == 5) {
			deleteWidSql2(con, tmpWidSqlVo, user);
		} else if (tmpWidSqlVo.getEntitySyncType() == 6) {
			deleteWidSqlLogical(con, tmpWidSqlVo, user);
		}

		// reset the vo to DB updated
		tmpWidSqlVo.setEntitySyncType(0);

	}

	/**
	 * Stamps the passed object with the user and the current time before binding, so after the
	 * call the caller's object holds the values that were written.
	 */
	private void insertWidSql(DBConnection dbCon, WidSqlVo widSqlVo, String user)
			throws DAOException {

		PreparedStatement preSta = null;
		try {
			preSta = StatementFactory.getStatement(ConnectionDAO.getDBConnection(dbCon), SQL_CREATE, true);

			// setInt cannot take null, so a missing key is bound as an INTEGER-typed SQL NULL
			// instead.
			if (widSqlVo.getEnvId() != null) {
				preSta.setInt(1, widSqlVo.getEnvId().intValue());
			} else {
				preSta.setNull(1, java.sql.Types.INTEGER);
			}

			if (widSqlVo.getWidId() != null) {
				preSta.setInt(2, widSqlVo.getWidId().intValue());
			} else {
				preSta.setNull(2, java.sql.Types.INTEGER);
			}

			if (widSqlVo.getWidSqlPart() != null) {
				preSta.setInt(3, widSqlVo.getWidSqlPart().intValue());
			} else {
				preSta.setNull(3, java.sql.Types.INTEGER);
			}

			// setString takes null directly, so the text needs no null branch.
			preSta.setString(4, widSqlVo.getWidSqlSent());

			if (widSqlVo.getDbConId() != null) {
				preSta.setInt(5, widSqlVo.getDbConId().intValue());
			} else {
				preSta.setNull(5, java.sql.Types.INTEGER);
			}

			widSqlVo.setRegUser(user);
			preSta.setString(6, widSqlVo.getRegUser());

			widSqlVo.setRegDate(new java.util.Date());
			preSta.setTimestamp(7, new java.sql.Timestamp(widSqlVo.getRegDate()
					.getTime()));

			preSta.execute();

		} catch (SQLException e) {
			// The statement's string form is added to the exception; if preparing failed, preSta
			// is still null and the text is "null".
			throw new DAOException(e, String.valueOf(preSta));
		} finally {
			// An exception thrown here from close replaces any exception already thrown in the try
			// block.
			try {
				if (preSta != null) preSta.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Looks the row up by its three key parts: no row means insert, and a row that isSame rejects
	 * means update. A matching row causes no write at all.
	 */
	private void saveWidSql(DBConnection con, WidSqlVo widSqlVo, String user)
			throws DAOException {
		WidSqlVo tmpWidSqlVo = getWidSqlVo(con, widSqlVo.getEnvId(), widSqlVo
				.getWidId(), widSqlVo.getWidSqlPart());
		if (tmpWidSqlVo == null) {
			insertWidSql(con, widSqlVo, user);
		} else if (!tmpWidSqlVo.isSame(widSqlVo)) {
			updateWidSql(con, widSqlVo, user);
		}
	}

	/**
	 * Inserts an entity in the database inside log tables.
	 */
	protected void insertLog(DBConnection dbCon, WidSqlVo widSqlVo, String user,
			String msg) throws DAOException {

		// When logging is turned off, returns before any statement is prepared.
		if (!Parameters.mustLog())
			return;

		PreparedStatement preSta = null;
		try {
			preSta = StatementFactory.getStatement(ConnectionDAO.getDBConnection(dbCon), SQL_CREATE_LOG, true);

			if (widSqlVo.getEnvId() != null) {
				preSta.setInt(1, widSqlVo.getEnvId().intValue());
			} else {
				preSta.setNull(1, java.sql.Types.INTEGER);
			}

			if (widSqlVo.getWidId() != null) {
				preSta.setInt(2, widSqlVo.getWidId().intValue());
			} else {
				preSta.setNull(2, java.sql.Types.INTEGER);
			}

			if (widSqlVo.getWidSqlPart() != null) {
				preSta.setInt(3, widSqlVo.getWidSqlPart().intValue());
			} else {
				preSta.setNull(3, java.sql.Types.INTEGER);
			}

			preSta.setString(4, widSqlVo.getWidSqlSent());

			if (widSqlVo.getDbConId() != null) {
				preSta.setInt(5, widSqlVo.getDbConId().intValue());
			} else {
				preSta.setNull(5, java.sql.Types.INTEGER);
			}

			// Unlike insertWidSql, the user and time are bound directly and the value object is
			// not stamped.
			preSta.setString(6, user);

			preSta.setTimestamp(7, new Timestamp(new java.util.Date().getTime()));
			preSta.setString(8, msg);

			preSta.execute();
		} catch (SQLException e) {
			throw new DAOException(e, String.valueOf(preSta));
		} finally {
			try {
				if (preSta != null) preSta.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Data columns fill parameters 1 to 4 and the key parts fill 5 to 7, matching the SQL_UPDATE
	 * order; the passed object is stamped with the user and time.
	 */
	private void updateWidSql(DBConnection dbCon, WidSqlVo widSqlVo,
			String user) throws DAOException {

		PreparedStatement preSta = null;
		try {
			preSta = StatementFactory.getStatement(ConnectionDAO.getDBConnection(dbCon), SQL_UPDATE, true);

			preSta.setString(1, widSqlVo.getWidSqlSent());
			if (widSqlVo.getDbConId() != null) {
				preSta.setInt(2, widSqlVo.getDbConId().intValue());
			} else {
				preSta.setNull(2, java.sql.Types.INTEGER);
			}

			widSqlVo.setRegUser(user);
			preSta.setString(3, widSqlVo.getRegUser());
			widSqlVo.setRegDate(new java.util.Date());
			preSta.setTimestamp(4, new java.sql.Timestamp(widSqlVo.getRegDate()
					.getTime()));

			if (widSqlVo.getEnvId() != null) {
				preSta.setInt(5, widSqlVo.getEnvId().intValue());
			} else {
				preSta.setNull(5, java.sql.Types.INTEGER);
			}
			if (widSqlVo.getWidId() != null) {
				preSta.setInt(6, widSqlVo.getWidId().intValue());
			} else {
				preSta.setNull(6, java.sql.Types.INTEGER);
			}
			if (widSqlVo.getWidSqlPart() != null) {
				preSta.setInt(7, widSqlVo.getWidSqlPart().intValue());
			} else {
				preSta.setNull(7, java.sql.Types.INTEGER);
			}
			preSta.execute();
		} catch (SQLException e) {
			throw new DAOException(e, String.valueOf(preSta));
		} finally {
			try {
				if (preSta != null) preSta.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Lets the database do the comparison: the query is bound with all five values, and only when
	 * it returns no row is the full update run through updateWidSql on the same connection.
	 */
	private void updateWidSqlIfDiffers(DBConnection dbCon, WidSqlVo widSqlVo,
			String user) throws DAOException {

		PreparedStatement preSta = null;
		ResultSet res = null;
		try {
			preSta = StatementFactory.getStatement(ConnectionDAO.getDBConnection(dbCon), SQL_UPDATE_CMP, true);

			if (widSqlVo.getEnvId() != null) {
				preSta.setInt(1, widSqlVo.getEnvId().intValue());
			} else {
				preSta.setNull(1, java.sql.Types.INTEGER);
			}

			if (widSqlVo.getWidId() != null) {
				preSta.setInt(2, widSqlVo.getWidId().intValue());
			} else {
				preSta.setNull(2, java.sql.Types.INTEGER);
			}

			if (widSqlVo.getWidSqlPart() != null) {
				preSta.setInt(3, widSqlVo.getWidSqlPart().intValue());
			} else {
				preSta.setNull(3, java.sql.Types.INTEGER);
			}

			preSta.setString(4, widSqlVo.getWidSqlSent());

			if (widSqlVo.getDbConId() != null) {
				preSta.setInt(5, widSqlVo.getDbConId().intValue());
			} else {
				preSta.setNull(5, java.sql.Types.INTEGER);
			}

			res = preSta.executeQuery();
			// The update prepares a second statement while this query's statement is still open.
			if (!res.next()) { // no WidSqlVo equal found, need to update
				updateWidSql(dbCon, widSqlVo, user);
			}

		} catch (SQLException e) {
			throw new DAOException(e, String.valueOf(preSta));
		} finally {
			try {
				if (preSta != null) preSta.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Deletes by the three key parts; the user argument is not bound.
	 */
	private void deleteWidSql2(DBConnection dbCon, WidSqlVo widSqlVo,
			String user) throws DAOException {

		PreparedStatement preSta = null;
		try {
			preSta = StatementFactory.getStatement(ConnectionDAO.getDBConnection(dbCon), SQL_DELETE, true);

			if (widSqlVo.getEnvId() != null) {
				preSta.setInt(1, widSqlVo.getEnvId().intValue());
			} else {
				preSta.setNull(1, java.sql.Types.INTEGER);
			}

			if (widSqlVo.getWidId() != null) {
				preSta.setInt(2, widSqlVo.getWidId().intValue());
			} else {
				preSta.setNull(2, java.sql.Types.INTEGER);
			}

			if (widSqlVo.getWidSqlPart() != null) {
				preSta.setInt(3, widSqlVo.getWidSqlPart().intValue());
			} else {
				preSta.setNull(3, java.sql.Types.INTEGER);
			}

			preSta.execute();

		} catch (SQLException e) {
			throw new DAOException(e, String.valueOf(preSta));
		} finally {
			try {
				if (preSta != null) preSta.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Binds the same seven slots as updateWidSql, with the current time, but leaves the passed
	 * object's user and date unchanged.
	 */
	private void deleteWidSqlLogical(DBConnection dbCon, WidSqlVo widSqlVo,
			String user) throws DAOException {

		PreparedStatement preSta = null;
		try {
			preSta = StatementFactory.getStatement(ConnectionDAO.getDBConnection(dbCon), SQL_DELETE_LOGICAL,
					true);
			preSta.setString(1, widSqlVo.getWidSqlSent());
			if (widSqlVo.getDbConId() != null) {
				preSta.setInt(2, widSqlVo.getDbConId().intValue());
			} else {
				preSta.setNull(2, java.sql.Types.INTEGER);
			}

			preSta.setString(3, user);
			preSta.setTimestamp(4, new Timestamp(new java.util.Date().getTime()));

			if (widSqlVo.getEnvId() != null) {
				preSta.setInt(5, widSqlVo.getEnvId().intValue());
			} else {
				preSta.setNull(5, java.sql.Types.INTEGER);
			}

			if (widSqlVo.getWidId() != null) {
				preSta.setInt(6, widSqlVo.getWidId().intValue());
			} else {
				preSta.setNull(6, java.sql.Types.INTEGER);
			}

			if (widSqlVo.getWidSqlPart() != null) {
				preSta.setInt(7, widSqlVo.getWidSqlPart().intValue());
			} else {
				preSta.setNull(7, java.sql.Types.INTEGER);
			}

			preSta.execute();

		} catch (SQLException e) {
			throw new DAOException(e, String.valueOf(preSta));
		} finally {
			try {
				if (preSta != null) preSta.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Returns null when no row matches; if several rows match, only the first is mapped.
	 */
	public WidSqlVo getWidSqlVo(DBConnection dbCon, Integer envId,
			Integer widId, Integer widSqlPart) throws DAOException {

		WidSqlVo tmpWidSqlVo = null;
		PreparedStatement preSta = null;
		ResultSet res = null;
		try {
			preSta = StatementFactory.getStatement(ConnectionDAO.getDBConnection(dbCon), SQL_FINDBYPRIMARYKEY,
					true);

			if (envId != null) {
				preSta.setInt(1, envId.intValue());
			} else {
				preSta.setNull(1, java.sql.Types.INTEGER);
			}

			if (widId != null) {
				preSta.setInt(2, widId.intValue());
			} else {
				preSta.setNull(2, java.sql.Types.INTEGER);
			}

			if (widSqlPart != null) {
				preSta.setInt(3, widSqlPart.intValue());
			} else {
				preSta.setNull(3, java.sql.Types.INTEGER);
			}

			res = preSta.executeQuery();

			// A single next() is enough because the lookup is by primary key.
			if (res.next()) {
				tmpWidSqlVo = createWidSqlVo(dbCon, res);
			}
		} catch (SQLException e) {
			throw new DAOException(e, String.valueOf(preSta));
		} finally {
			try {
				if (preSta != null) preSta.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return tmpWidSqlVo;
	}

	/**
	 * For each integer column, getString is checked first because getInt returns 0 for SQL NULL.
	 * For example, a NULL ENV_ID leaves setEnvId uncalled, while 7 becomes Integer 7. The dbCon
	 * argument is not used in the mapping.
	 */
	protected WidSqlVo createWidSqlVo(DBConnection dbCon, ResultSet res)
			throws DAOException, SQLException {

		WidSqlVo tmpWidSqlVo = new WidSqlVo();

		if (res.getString("ENV_ID") != null) {
			tmpWidSqlVo.setEnvId(new Integer(res.getInt("ENV_ID")));
		}

		if (res.getString("WID_ID") != null) {
			tmpWidSqlVo.setWidId(new Integer(res.getInt("WID_ID")));
		}

		if (res.getString("WID_SQL_PART") != null) {
			tmpWidSqlVo.setWidSqlPart(new Integer(res.getInt("WID_SQL_PART")));
		}

		tmpWidSqlVo.setWidSqlSent(res.getString("WID_SQL_SENT"));

		if (res.getString("DB_CON_ID") != null) {
			tmpWidSqlVo.setDbConId(new Integer(res.getInt("DB_CON_ID")));
		}

		tmpWidSqlVo.setRegUser(res.getString("REG_USER"));

		// getTimestamp returns null for a NULL column; a Timestamp is a Date, so it is stored as
		// is.
		tmpWidSqlVo.setRegDate(res.getTimestamp("REG_DATE"));

		return tmpWidSqlVo;
	}

	/**
	 * Fills an existing object instead of making a new one, so any integer field whose column is
	 * NULL keeps the value the object already had.
	 */
	protected void createWidSqlVo(ResultSet res, WidSqlVo tmpWidSqlVo)
			throws DAOException, SQLException {

		if (res.getString("ENV_ID") != null) {
			tmpWidSqlVo.setEnvId(new Integer(res.getInt("ENV_ID")));
		}

		if (res.getString("WID_ID") != null) {
			tmpWidSqlVo.setWidId(new Integer(res.getInt("WID_ID")));
		}

		if (res.getString("WID_SQL_PART") != null) {
			tmpWidSqlVo.setWidSqlPart(new Integer(res.getInt("WID_SQL_PART")));
		}

		// Text columns are copied as returned, so a NULL column sets the field to null here.
		tmpWidSqlVo.setWidSqlSent(res.getString("WID_SQL_SENT"));

		if (res.getString("DB_CON_ID") != null) {
			tmpWidSqlVo.setDbConId(new Integer(res.getInt("DB_CON_ID")));
		}

		tmpWidSqlVo.setRegUser(res.getString("REG_USER"));

		tmpWidSqlVo.setRegDate(res.getTimestamp("REG_DATE"));

	}

}
