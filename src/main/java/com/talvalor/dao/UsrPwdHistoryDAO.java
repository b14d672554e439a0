/*
 * Removes and checks stored password history for a login through one shared instance, using SQL
 * loaded once from the class's resource bundle. removeUsrHistory runs SQL_REMOVE_USR_HISTORY for
 * the lowercased login. checkPasswordInRange runs SQL_CHECK_PWD_IN_RANGE with the login, the
 * password and a time window that ends now, and reports whether the query returned any row.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.Parameters;
import com.talvalor.dao.gen.AbstractUsrPwdHistoryDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.DateUtil;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

public class UsrPwdHistoryDAO extends AbstractUsrPwdHistoryDAO {
	public static boolean defaultLog = true;
	/**
	 * defaultLog is initialised first, so it is true when passed to Configuration.logDAOActivity
	 * under the key UsrPwdHistoryDAO.
	 */
	public static boolean logActivity = Configuration.logDAOActivity("UsrPwdHistoryDAO", defaultLog);

	private static final UsrPwdHistoryDAO instance = new UsrPwdHistoryDAO();

	private static I18N i18n = new I18N("com.talvalor.dao.UsrPwdHistoryDAO");

	private static String checkPwdInRangeSql = i18n.getString("SQL_CHECK_PWD_IN_RANGE");

	private static String removeUsrHistorySql = i18n.getString("SQL_REMOVE_USR_HISTORY");

	private UsrPwdHistoryDAO() {
	}

	public static UsrPwdHistoryDAO getInstance() {
		return instance;
	}

	public void removeUsrHistory(DBConnection dbConnection, String login) throws DAOException {
		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.getStatement(getDBConnection(dbConnection), removeUsrHistorySql, true);
			// Lowercased like the other login lookups here; a null login throws
			// NullPointerException before execution.
			stmt.setString(1, login.toLowerCase());
			stmt.execute();
		} catch (SQLException sqle) {
			throw new DAOException(sqle, stmt.toString());
		} finally {
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (SQLException sqle) {
				throw new DAOException(sqle);
			}
		}
	}

	public boolean checkPasswordInRange(DBConnection dbConnection, String login, String password) throws DAOException {
		PreparedStatement stmt = null;
		ResultSet rSet = null;
		// An exclusion window of 0 days turns the check off: it returns false without preparing a
		// statement.
		if (Parameters.PWD_EXCLUSION_DAYS.intValue() == 0) {
			return false;
		}
		try {
			// The window start is the current time minus PWD_EXCLUSION_DAYS days. With 30, the
			// window runs from 30 days before the call up to the call itself.
			Date actualDate = DateUtil.addDay(new Date(), -Parameters.PWD_EXCLUSION_DAYS.intValue());
			stmt = StatementFactory.getStatement(getDBConnection(dbConnection), checkPwdInRangeSql, true);
			stmt.setString(1, login.toLowerCase());
			// The password is bound unchanged, while the login is lowercased.
			stmt.setString(2, password);
			stmt.setTimestamp(3, new Timestamp(actualDate.getTime()));
			// The window end takes a second clock reading, a moment later than the one used for
			// the start.
			stmt.setTimestamp(4, new Timestamp(new Date().getTime()));
			rSet = stmt.executeQuery();
			// Any returned row counts as a match and its columns are never read; the finally block
			// still closes the statement after this return.
			if (rSet.next()) {
				return true;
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
		return false;
	}

}
