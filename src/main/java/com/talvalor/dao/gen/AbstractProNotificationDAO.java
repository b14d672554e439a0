package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.ProNotificationVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

/**
 * <p><b>Title:</b> AbstractProNotificationDAO</p> 
 * <p><b>Description:</b> It is the abstract DAO Class that contains the methods to perform CRUD operations
 * on ProNotificationVo entities.</p>
 */
public abstract class AbstractProNotificationDAO extends ConnectionDAO {

	/**
	 * SQL text is read from the resource bundle named after this DAO, so every key below must
	 * exist there. The positions bound in the methods must match the placeholders in that text.
	 */
	private static I18N i18n = new I18N("com.talvalor.dao.gen.ProNotificationDAO");

    protected static final String SQL_CREATE = i18n.getString("SQL_CREATE");
    protected static final String SQL_FINDBYPRIMARYKEY = i18n.getString("SQL_FINDBYPRIMARYKEY");
    protected static final String SQL_UPDATE = i18n.getString("SQL_UPDATE");
    /**
     * Read from the SQL_REMOVE key; the constant name and the bundle key differ.
     */
    protected static final String SQL_DELETE = i18n.getString("SQL_REMOVE");
    /**
     * Uses the same bundle key as SQL_UPDATE, so a logical delete runs the update statement. It
     * must bind the same eleven parameters in the same order, with status 1.
     */
    protected static final String SQL_DELETE_LOGICAL = i18n.getString("SQL_UPDATE");
    protected static final String SQL_UPDATE_CMP = i18n.getString("SQL_UPDATE_CMP");
    protected static final String SQL_CREATE_LOG = i18n.getString("SQL_CREATE_LOG");
    
	/** 
	 * Synchronizes the DataBase creating, removing or updating depending on the value of the ProNotificationVo Entity Sync Type
	 * @throws DAOException If a SQLException occurs
	 * @param conn Connection to DataBase
	 * @param proNotificationVo ProNotificationVo
     * @param userName User where this operation makes modifications
	 */
	public void synchronizeDB(DBConnection conn, ProNotificationVo proNotificationVo, String userName) throws DAOException {

		// Types 1 to 4 are handled by this chain and 5 and 6 by the next one. Each value matches
		// at most one branch, so at most one operation runs. Any other value, including 0, runs
		// nothing.
		if (proNotificationVo.getEntitySyncType() == 1) 
			create(conn, proNotificationVo, userName);
		else if (proNotificationVo.getEntitySyncType() == 2) 
			insertRelation(conn, proNotificationVo, userName);
		else if (proNotificationVo.getEntitySyncType() == 3) 
			update(conn, proNotificationVo, userName);
		else if (proNotificationVo.getEntitySyncType() == 4) 
			updateCmp(conn, proNotificationVo, userName);
		
		if (proNotificationVo.getEntitySyncType() == 5) 
			delete(conn, proNotificationVo, userName);
		else if (proNotificationVo.getEntitySyncType() == 6) 
				deleteLogical(conn, proNotificationVo, userName);
		// Reached only when the operation returns normally. If it throws a DAOException, the VO
		// keeps its sync type and a later call repeats the same operation.
		proNotificationVo.setEntitySyncType(0);
	}

	/**
	 * Inserts an object into the database.
	 * @param dbConn DataBase connection
	 * @param proNotificationVo ProNotificationVo to persist
     * @param userName User where this operation makes modifications
	 * @throws DAOException if an exception happens
	 */
	private void create(DBConnection dbConn, ProNotificationVo proNotificationVo, String userName) throws DAOException {
		PreparedStatement stmt = null;
		try {
			Connection conn = ConnectionDAO.getDBConnection(dbConn);
			stmt = StatementFactory.getStatement(conn, SQL_CREATE, true);
			if (proNotificationVo.getProId() != null)
				stmt.setInt(1, proNotificationVo.getProId().intValue());
			else stmt.setNull(1, Types.INTEGER);
			if (proNotificationVo.getProVerId() != null)
				stmt.setInt(2, proNotificationVo.getProVerId().intValue());
			else stmt.setNull(2, Types.INTEGER);
			if (proNotificationVo.getEnvId() != null)
				stmt.setInt(3, proNotificationVo.getEnvId().intValue());
			else stmt.setNull(3, Types.INTEGER);
			stmt.setString(4, proNotificationVo.getProNotTo());
			if (proNotificationVo.getProNotOnCreate() != null)
				stmt.setInt(5, proNotificationVo.getProNotOnCreate().intValue());
			else stmt.setNull(5, Types.INTEGER);
			if (proNotificationVo.getProNotOnEnd() != null)
				stmt.setInt(6, proNotificationVo.getProNotOnEnd().intValue());
			else stmt.setNull(6, Types.INTEGER);
			if (proNotificationVo.getProNotOnAlert() != null)
				stmt.setInt(7, proNotificationVo.getProNotOnAlert().intValue());
			else stmt.setNull(7, Types.INTEGER);
			if (proNotificationVo.getProNotOnOverdue() != null)
				stmt.setInt(8, proNotificationVo.getProNotOnOverdue().intValue());
			else stmt.setNull(8, Types.INTEGER);
            // The registry fields are written onto the VO before binding. After the call, the
            // caller's object holds the stored values: status 0, the given user and the insertion
            // time.
            proNotificationVo.setRegStatus(0);
            stmt.setInt(9, proNotificationVo.getRegStatus().intValue());
            proNotificationVo.setRegUser(userName);
            stmt.setString(10, proNotificationVo.getRegUser());
			proNotificationVo.setRegDate(new Date());
            stmt.setTimestamp(11, new Timestamp(proNotificationVo.getRegDate().getTime()));
			stmt.execute();

			// Logged with action "I" only after the insert has executed, on the same connection. A
			// failed insert writes no log row.
			this.insertLog(dbConn, proNotificationVo, userName, "I");

		}  catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				stmt.close(); 
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Inserts the object if it does not exist yet; otherwise updates it when it differs
	 * from the stored row or the stored row is logically deleted.
     * @param conn DataBase connection
	 * @param proNotificationVo ProNotificationVo to persist
     * @param userName User where this operation makes modifications
	 * @throws DAOException if an exception happens
	 */
	private void insertRelation(DBConnection conn, ProNotificationVo proNotificationVo, String userName) throws DAOException {
		// The lookup matches all four key fields, including the recipient string. The same
		// process, version and environment with a different recipient counts as a new row.
		ProNotificationVo proNotificationAux = this.getProNotificationVo(conn, proNotificationVo.getProId(), proNotificationVo.getProVerId(), proNotificationVo.getEnvId(), proNotificationVo.getProNotTo());
		// A missing row is inserted. An existing row is updated when its values differ or its
		// status is 1. Update resets the status to 0, so this also restores a logically deleted
		// row. An identical active row is left untouched and no log row is written.
		if (proNotificationAux == null)
			this.create(conn, proNotificationVo, userName);
		else
			if (!proNotificationAux.isSame(proNotificationVo) || proNotificationAux.getRegStatus().intValue() == 1)
				this.update(conn, proNotificationVo, userName);
	}

	/**
	 * Inserts a log row into the DataBase for the made operation.
     * @param dbConn DataBase connection
	 * @param proNotificationVo ProNotificationVo to persist
     * @param userName User where this operation makes modifications
     * @param action Action that has been performed on table
	 * @throws DAOException if an exception happens
	 */
	protected void insertLog(DBConnection dbConn, ProNotificationVo proNotificationVo, String userName, String action) throws DAOException {

		// When logging is disabled, no statement is prepared at all.
		if (!Parameters.mustLog()) return;

		PreparedStatement stmt = null;
		try {
			Connection conn = ConnectionDAO.getDBConnection(dbConn);
			stmt = StatementFactory.getStatement(conn, SQL_CREATE_LOG, true);
			if (proNotificationVo.getProId() != null)
				stmt.setInt(1, proNotificationVo.getProId().intValue());
			else stmt.setNull(1, Types.INTEGER);
			if (proNotificationVo.getProVerId() != null)
				stmt.setInt(2, proNotificationVo.getProVerId().intValue());
			else stmt.setNull(2, Types.INTEGER);
			if (proNotificationVo.getEnvId() != null)
				stmt.setInt(3, proNotificationVo.getEnvId().intValue());
			else stmt.setNull(3, Types.INTEGER);
			stmt.setString(4, proNotificationVo.getProNotTo());
			if (proNotificationVo.getProNotOnCreate() != null)
				stmt.setInt(5, proNotificationVo.getProNotOnCreate().intValue());
			else stmt.setNull(5, Types.INTEGER);
			if (proNotificationVo.getProNotOnEnd() != null)
				stmt.setInt(6, proNotificationVo.getProNotOnEnd().intValue());
			else stmt.setNull(6, Types.INTEGER);
			if (proNotificationVo.getProNotOnAlert() != null)
				stmt.setInt(7, proNotificationVo.getProNotOnAlert().intValue());
			else stmt.setNull(7, Types.INTEGER);
			if (proNotificationVo.getProNotOnOverdue() != null)
				stmt.setInt(8, proNotificationVo.getProNotOnOverdue().intValue());
			else stmt.setNull(8, Types.INTEGER);
			// A VO without a status is logged as 0, the status every insert and update stores.
			if (proNotificationVo.getRegStatus() != null)
				stmt.setInt(9, proNotificationVo.getRegStatus().intValue());
			else stmt.setInt(9, 0);
            // User and time come from the argument and the current clock, not from the VO. The log
            // time can therefore differ by some milliseconds from the row's REG_DATE.
            stmt.setString(10, userName);
            stmt.setTimestamp(11, new Timestamp(new Date().getTime()));
            // Action codes used in this class are "I" for insert and "U" for update. Both physical
            // and logical deletes use "D".
            stmt.setString(12, action);
			stmt.execute();

		}  catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				stmt.close(); 
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Updates an object into the DataBase  
     * @param dbConn DataBase connection
	 * @param proNotificationVo ProNotificationVo to update
     * @param userName User where this operation makes modifications	 
	 * @throws DAOException if an exception happens
	 */
	private void update(DBConnection dbConn, ProNotificationVo proNotificationVo, String userName) throws DAOException {
		PreparedStatement stmt = null;
		try {
			Connection conn = ConnectionDAO.getDBConnection(dbConn);
			stmt = StatementFactory.getStatement(conn, SQL_UPDATE, true);
			// The four flags are bound first (1 to 4), then the registry fields (5 to 7), and the
			// four key fields last (8 to 11). deleteLogical binds the same layout because it runs
			// the same statement text.
			if (proNotificationVo.getProNotOnCreate() != null)
				stmt.setInt(1, proNotificationVo.getProNotOnCreate().intValue());
			else stmt.setNull(1, Types.INTEGER);
			if (proNotificationVo.getProNotOnEnd() != null)
				stmt.setInt(2, proNotificationVo.getProNotOnEnd().intValue());
			else stmt.setNull(2, Types.INTEGER);
			if (proNotificationVo.getProNotOnAlert() != null)
				stmt.setInt(3, proNotificationVo.getProNotOnAlert().intValue());
			else stmt.setNull(3, Types.INTEGER);
			if (proNotificationVo.getProNotOnOverdue() != null)
				stmt.setInt(4, proNotificationVo.getProNotOnOverdue().intValue());
			else stmt.setNull(4, Types.INTEGER);
            // The status is forced to 0, so updating a logically deleted row makes it active
            // again.
            proNotificationVo.setRegStatus(0);
            stmt.setInt(5, proNotificationVo.getRegStatus().intValue());
            proNotificationVo.setRegUser(userName);
            stmt.setString(6, proNotificationVo.getRegUser());
			proNotificationVo.setRegDate(new Date());
            stmt.setTimestamp(7, new Timestamp(proNotificationVo.getRegDate().getTime()));
			if (proNotificationVo.getProId() != null)
				stmt.setInt(8, proNotificationVo.getProId().intValue());
			else stmt.setNull(8, Types.INTEGER);
			if (proNotificationVo.getProVerId() != null)
				stmt.setInt(9, proNotificationVo.getProVerId().intValue());
			else stmt.setNull(9, Types.INTEGER);
			if (proNotificationVo.getEnvId() != null)
				stmt.setInt(10, proNotificationVo.getEnvId().intValue());
			else stmt.setNull(10, Types.INTEGER);
			stmt.setString(11, proNotificationVo.getProNotTo());
			stmt.execute();

			this.insertLog(dbConn, proNotificationVo, userName, "U");

		}  catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				stmt.close(); 
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Updates the object into the DB only if no row with identical values is found
     * @param dbConn DataBase connection
	 * @param proNotificationVo ProNotificationVo to update
     * @param userName User where this operation makes modifications
	 * @throws DAOException if an exception happens
	 */
	private void updateCmp(DBConnection dbConn, ProNotificationVo proNotificationVo, String userName) throws DAOException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			Connection conn = ConnectionDAO.getDBConnection(dbConn);
			stmt = StatementFactory.getStatement(conn, SQL_UPDATE_CMP, true);
			if (proNotificationVo.getProId() != null)
				stmt.setInt(1, proNotificationVo.getProId().intValue());
			else stmt.setNull(1, Types.INTEGER);
			if (proNotificationVo.getProVerId() != null)
				stmt.setInt(2, proNotificationVo.getProVerId().intValue());
			else stmt.setNull(2, Types.INTEGER);
			if (proNotificationVo.getEnvId() != null)
				stmt.setInt(3, proNotificationVo.getEnvId().intValue());
			else stmt.setNull(3, Types.INTEGER);
			stmt.setString(4, proNotificationVo.getProNotTo());
			if (proNotificationVo.getProNotOnCreate() != null)
				stmt.setInt(5, proNotificationVo.getProNotOnCreate().intValue());
			else stmt.setNull(5, Types.INTEGER);
			if (proNotificationVo.getProNotOnEnd() != null)
				stmt.setInt(6, proNotificationVo.getProNotOnEnd().intValue());
			else stmt.setNull(6, Types.INTEGER);
			if (proNotificationVo.getProNotOnAlert() != null)
				stmt.setInt(7, proNotificationVo.getProNotOnAlert().intValue());
			else stmt.setNull(7, Types.INTEGER);
			if (proNotificationVo.getProNotOnOverdue() != null)
				stmt.setInt(8, proNotificationVo.getProNotOnOverdue().intValue());
			else stmt.setNull(8, Types.INTEGER);
			// A missing status binds SQL NULL here, while insertLog writes 0 for it.
			if (proNotificationVo.getRegStatus() != null)
				stmt.setInt(9, proNotificationVo.getRegStatus().intValue());
			else stmt.setNull(9, Types.INTEGER);
			// A returned row means the database already holds these exact values, so no update and
			// no log row follow. When nothing is found, update runs and stores status 0 whatever
			// status was compared.
			rs = stmt.executeQuery();
			if (!rs.next())
				this.update(dbConn, proNotificationVo, userName);
		}  catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				stmt.close(); 
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Destroys the ProNotificationVo Entity making a real remove of the DB record. 
     * @param dbConn DataBase connection
	 * @param proNotificationVo ProNotificationVo to delete
     * @param userName User where this operation makes modifications
	 * @throws DAOException If a SQLException occurs
	 */
	private void delete(DBConnection dbConn, ProNotificationVo proNotificationVo, String userName) throws DAOException {
		PreparedStatement stmt = null;
		try {
			Connection conn = ConnectionDAO.getDBConnection(dbConn);
			// Only the four key fields are bound; the flag and registry values of the VO play no
			// part.
			stmt = StatementFactory.getStatement(conn, SQL_DELETE, true);
			if (proNotificationVo.getProId() != null)
				stmt.setInt(1, proNotificationVo.getProId().intValue());
			else stmt.setNull(1, Types.INTEGER);
			if (proNotificationVo.getProVerId() != null)
				stmt.setInt(2, proNotificationVo.getProVerId().intValue());
			else stmt.setNull(2, Types.INTEGER);
			if (proNotificationVo.getEnvId() != null)
				stmt.setInt(3, proNotificationVo.getEnvId().intValue());
			else stmt.setNull(3, Types.INTEGER);
			stmt.setString(4, proNotificationVo.getProNotTo());
			stmt.execute();

			// The log row carries the VO's values as they were before the delete.
			this.insertLog(dbConn, proNotificationVo, userName, "D");

		}  catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				stmt.close(); 
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Destroys logically the ProNotificationVo Entity by setting its register status to deleted (1).
	 * @param dbConn DataBase connection
	 * @param proNotificationVo ProNotificationVo
	 * @param userName User where this operation makes modifications
	 * @throws DAOException If a SQLException occurs
	 */
	private void deleteLogical(DBConnection dbConn, ProNotificationVo proNotificationVo, String userName) throws DAOException {
		PreparedStatement stmt = null;
		try {
			Connection conn = ConnectionDAO.getDBConnection(dbConn);
			stmt = StatementFactory.getStatement(conn, SQL_DELETE_LOGICAL, true);
			if (proNotificationVo.getProNotOnCreate() != null)
				stmt.setInt(1, proNotificationVo.getProNotOnCreate().intValue());
			else stmt.setNull(1, Types.INTEGER);
			if (proNotificationVo.getProNotOnEnd() != null)
				stmt.setInt(2, proNotificationVo.getProNotOnEnd().intValue());
			else stmt.setNull(2, Types.INTEGER);
			if (proNotificationVo.getProNotOnAlert() != null)
				stmt.setInt(3, proNotificationVo.getProNotOnAlert().intValue());
			else stmt.setNull(3, Types.INTEGER);
			if (proNotificationVo.getProNotOnOverdue() != null)
				stmt.setInt(4, proNotificationVo.getProNotOnOverdue().intValue());
			else stmt.setNull(4, Types.INTEGER);
			// Status 1 marks the row as logically deleted. The user and time come from the
			// argument and the clock. The VO's own registry fields are left unchanged.
			stmt.setInt(5, 1);
			stmt.setString(6, userName);
			stmt.setTimestamp(7, new Timestamp(new Date().getTime()));
			if (proNotificationVo.getProId() != null)
				stmt.setInt(8, proNotificationVo.getProId().intValue());
			else stmt.setNull(8, Types.INTEGER);
			if (proNotificationVo.getProVerId() != null)
				stmt.setInt(9, proNotificationVo.getProVerId().intValue());
			else stmt.setNull(9, Types.INTEGER);
			if (proNotificationVo.getEnvId() != null)
				stmt.setInt(10, proNotificationVo.getEnvId().intValue());
			else stmt.setNull(10, Types.INTEGER);
			stmt.setString(11, proNotificationVo.getProNotTo());
			stmt.execute();

			this.insertLog(dbConn, proNotificationVo, userName, "D");

		}  catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				stmt.close(); 
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Loads a ProNotificationVo from the DataBase   
     * @param dbConn DataBase connection
     * @param proId proId
	 * @param proVerId proVerId
	 * @param envId envId
	 * @param proNotTo proNotTo
	 * @return Instance of the Entity if exists
	 * @throws DAOException if an exception occurs
	 */
	public ProNotificationVo getProNotificationVo(DBConnection dbConn, Integer proId, Integer proVerId, Integer envId, String proNotTo) throws DAOException {
		// Stays null when no row matches the key.
		ProNotificationVo proNotificationVo = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			Connection conn = ConnectionDAO.getDBConnection(dbConn);
			stmt = StatementFactory.getStatement(conn, SQL_FINDBYPRIMARYKEY, true);
			if (proId != null)
				stmt.setInt(1, proId.intValue());
			else stmt.setNull(1, Types.INTEGER);
			if (proVerId != null)
				stmt.setInt(2, proVerId.intValue());
			else stmt.setNull(2, Types.INTEGER);
			if (envId != null)
				stmt.setInt(3, envId.intValue());
			else stmt.setNull(3, Types.INTEGER);
			stmt.setString(4, proNotTo);
			rs = stmt.executeQuery();
			// Only the first row is read; any further matching rows are ignored.
			if (rs.next()) 
				proNotificationVo = this.createProNotificationVo(dbConn, rs);
		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				stmt.close(); 
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return proNotificationVo;
	}

	/**
	 * Loads a ProNotificationVo from the ResultSet  
     * @param dbConn DataBase connection
     * @param rs ResultSet
     * @throws DAOException if an exception occurs
     * @throws SQLException if an exception occurs     
	 * @return Instance of the Entity
	 */
	protected ProNotificationVo createProNotificationVo(DBConnection dbConn, ResultSet rs) throws DAOException, SQLException {
		ProNotificationVo proNotificationVo = new ProNotificationVo();
			// getInt returns 0 for SQL NULL, so each numeric column is checked through getString
			// first. A NULL then leaves the Integer field null instead of turning it into 0.
			if (rs.getString("PRO_ID") != null)
				proNotificationVo.setProId(rs.getInt("PRO_ID"));
			if (rs.getString("PRO_VER_ID") != null)
				proNotificationVo.setProVerId(rs.getInt("PRO_VER_ID"));
			if (rs.getString("ENV_ID") != null)
				proNotificationVo.setEnvId(rs.getInt("ENV_ID"));
			// String and timestamp columns are copied directly and may be null.
			proNotificationVo.setProNotTo(rs.getString("PRO_NOT_TO"));
			if (rs.getString("PRO_NOT_ON_CREATE") != null)
				proNotificationVo.setProNotOnCreate(rs.getInt("PRO_NOT_ON_CREATE"));
			if (rs.getString("PRO_NOT_ON_END") != null)
				proNotificationVo.setProNotOnEnd(rs.getInt("PRO_NOT_ON_END"));
			if (rs.getString("PRO_NOT_ON_ALERT") != null)
				proNotificationVo.setProNotOnAlert(rs.getInt("PRO_NOT_ON_ALERT"));
			if (rs.getString("PRO_NOT_ON_OVERDUE") != null)
				proNotificationVo.setProNotOnOverdue(rs.getInt("PRO_NOT_ON_OVERDUE"));
			if (rs.getString("REG_STATUS") != null)
				proNotificationVo.setRegStatus(rs.getInt("REG_STATUS"));
			proNotificationVo.setRegUser(rs.getString("REG_USER"));
			proNotificationVo.setRegDate(rs.getTimestamp("REG_DATE"));
		return proNotificationVo;
	}


/**
 * Loads a ProNotificationVo from the ResultSet  
	 * @param rs ResultSet
	 * @param proNotificationVo ProNotificationVo
	 */
	protected void createProNotificationVo(ResultSet rs, ProNotificationVo proNotificationVo) throws DAOException, SQLException {
			// Fills the given VO in place. For the Integer columns, a NULL leaves the VO's
			// existing value unchanged. PRO_NOT_TO, REG_USER and REG_DATE are always overwritten,
			// with null when the column is NULL.
			if (rs.getString("PRO_ID") != null)
				proNotificationVo.setProId(rs.getInt("PRO_ID"));
			if (rs.getString("PRO_VER_ID") != null)
				proNotificationVo.setProVerId(rs.getInt("PRO_VER_ID"));
			if (rs.getString("ENV_ID") != null)
				proNotificationVo.setEnvId(rs.getInt("ENV_ID"));
			proNotificationVo.setProNotTo(rs.getString("PRO_NOT_TO"));
			if (rs.getString("PRO_NOT_ON_CREATE") != null)
				proNotificationVo.setProNotOnCreate(rs.getInt("PRO_NOT_ON_CREATE"));
			if (rs.getString("PRO_NOT_ON_END") != null)
				proNotificationVo.setProNotOnEnd(rs.getInt("PRO_NOT_ON_END"));
			if (rs.getString("PRO_NOT_ON_ALERT") != null)
				proNotificationVo.setProNotOnAlert(rs.getInt("PRO_NOT_ON_ALERT"));
			if (rs.getString("PRO_NOT_ON_OVERDUE") != null)
				proNotificationVo.setProNotOnOverdue(rs.getInt("PRO_NOT_ON_OVERDUE"));
			if (rs.getString("REG_STATUS") != null)
				proNotificationVo.setRegStatus(rs.getInt("REG_STATUS"));
			proNotificationVo.setRegUser(rs.getString("REG_USER"));
			proNotificationVo.setRegDate(rs.getTimestamp("REG_DATE"));
	}
}
