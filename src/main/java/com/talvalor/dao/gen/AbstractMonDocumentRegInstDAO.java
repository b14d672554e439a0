/*
 * Writes one MonDocumentRegInstVo record to the database according to the sync code the record
 * carries, and reads records back by key. synchronizeDB picks one of six write paths: insert,
 * upsert, update, update-if-different, physical delete or logical delete. Each write path binds
 * the record's fields to a prepared statement whose SQL text comes from a resource bundle. Every
 * path except the comparison query then calls insertLog with a one-letter operation code. All
 * methods run on the caller's DBConnection, and the record is keyed by envId, monDocId and
 * docOrder.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.MonDocumentRegInstVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

/** Abstract DAO class for MonDocumentRegInstVo records.
*/ 
public abstract class AbstractMonDocumentRegInstDAO extends ConnectionDAO {

	/**
	 * Resource bundle that supplies the SQL text; the static constants below read their statements
	 * from it once, when the class loads.
	 */
	private static I18N sqlBundle = new I18N("com.talvalor.dao.gen.MonDocumentRegInstDAO");

	////////////////////////////////////////////////////////////////////////////////
	// SQL Statements -->

	/** Constants for the SQL Statements.
		*/
    protected static final String SQL_CREATE =
         sqlBundle.getString("SQL_CREATE");

	/** Constants for the SQL Statements.
		*/
    protected static final String SQL_FINDBYPRIMARYKEY =
          sqlBundle.getString("SQL_FINDBYPRIMARYKEY");

	/** Constants for the SQL Statements.
		*/
    protected static final String SQL_UPDATE =
        sqlBundle.getString("SQL_UPDATE");
        
    /**
     * Physical delete statement, looked up under the bundle key SQL_REMOVE rather than a key
     * matching the constant's name.
     */
    protected static final String SQL_DELETE =
        sqlBundle.getString("SQL_REMOVE");
    
    /**
     * Logical delete reuses the SQL_UPDATE text, so logicalDeleteMonDocumentRegInst must bind the
     * same nine parameters in the same order as updateMonDocumentRegInst, differing only in status
     * and user.
     */
    protected static final String SQL_DELETE_LOGICAL =
        sqlBundle.getString("SQL_UPDATE");
        
    /**
     * Query run by updateIfDifferent; the update is skipped when this query returns a row.
     */
    protected static final String SQL_UPDATE_CMP =
        sqlBundle.getString("SQL_UPDATE_CMP");
        
    /**
     * Insert into the log table; it takes the nine record columns plus an operation code as a
     * tenth parameter.
     */
    protected static final String SQL_CREATE_LOG =
        sqlBundle.getString("SQL_CREATE_LOG");

	/**
	 * Dispatches on the sync code: 1 insert, 2 upsert, 3 update, 4 update-if-different, 5 delete,
	 * 6 logical delete. Any other code writes nothing and only resets the code to 0. If a write
	 * throws DAOException, the reset is skipped, so the record keeps its code.
	 */
	public void synchronizeDB(DBConnection connection, MonDocumentRegInstVo vo, String userName) throws DAOException{
		if (vo.getEntitySyncType() == 1){
			insertMonDocumentRegInst(connection,vo, userName);
		}
		else if (vo.getEntitySyncType() == 2){
			upsertMonDocumentRegInst(connection,vo, userName);
		}
		else if (vo.getEntitySyncType() == 3){
			updateMonDocumentRegInst(connection,vo, userName);
		}
		else if (vo.getEntitySyncType() == 4){
			updateIfDifferent(connection,vo, userName);
		}
		if (vo.getEntitySyncType() == 5){
			deleteMonDocumentRegInst(connection,vo, userName);
		}
		else if (vo.getEntitySyncType() == 6){
			logicalDeleteMonDocumentRegInst(connection,vo, userName);
		}
			
		// mark the entity as synchronized
		vo.setEntitySyncType(0);
	}

	/**
	 * Writes a new row and then logs it with operation "I". The regUser, regStatus and regDate
	 * values come from this call, not from the caller, and are written back into vo, so the
	 * caller's object matches the stored row.
	 */
	private void insertMonDocumentRegInst(DBConnection connection, MonDocumentRegInstVo vo, String username) throws DAOException {
		PreparedStatement statement = null;
		try {
			statement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_CREATE, true);

			if (vo.getEnvId() != null)
				statement.setInt(1, vo.getEnvId().intValue());
			else
				statement.setNull(1, Types.INTEGER);

			if (vo.getMonDocId() != null)
				statement.setInt(2, vo.getMonDocId().intValue());
			else
				statement.setNull(2, Types.INTEGER);

			statement.setString(3, vo.getRegInstPre());

			if (vo.getRegInstNum() != null)
				statement.setInt(4, vo.getRegInstNum().intValue());
			else
				statement.setNull(4, Types.INTEGER);

			statement.setString(5, vo.getRegInstPos());
			// Setting the value on vo before binding it is what lets insertLog see this user and
			// status 0 later on.
			vo.setRegUser(username);
			statement.setString(6, vo.getRegUser());
			vo.setRegStatus(new Integer(0));
			statement.setInt(7, vo.getRegStatus().intValue());
			vo.setRegDate(new Date());
			statement.setTimestamp(8, new Timestamp(vo.getRegDate().getTime()));

			if (vo.getDocOrder() != null)
				statement.setInt(9, vo.getDocOrder().intValue());
			else
				statement.setNull(9, Types.INTEGER);

			// The log row is written only after the insert has succeeded; a failed insert throws
			// before any log entry is made.
			statement.execute();
			
			insertLog(connection, vo, username, "I");
		} catch (SQLException e) {
			// The statement's text is attached to the exception to help diagnose which bound
			// values failed.
			throw new DAOException(e, statement.toString());
		} finally {
			try {
				statement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Looks the record up by its three key fields and inserts it when no row exists. An existing
	 * row is rewritten when any field differs or when the row is logically deleted (status 1). For
	 * example, a stored row with identical fields but status 1 is updated, and the update resets
	 * its status to 0, which restores the row. An identical row with status 0 is left alone and no
	 * log entry is made.
	 */
	private void upsertMonDocumentRegInst(DBConnection connection, MonDocumentRegInstVo vo, String username) throws DAOException{
		MonDocumentRegInstVo dbVo = getMonDocumentRegInstVo(connection, vo.getEnvId(),vo.getMonDocId(),vo.getDocOrder());
		if (dbVo == null){
			insertMonDocumentRegInst(connection, vo, username);
		}
		// status 1 marks a logically deleted record
		else if (!dbVo.isSame(vo) || dbVo.getRegStatus().intValue() == 1){
			updateMonDocumentRegInst(connection, vo, username);
		}
	}
	
	/**
	 * Adds an audit row with the given operation code ("I", "U" or "D" from this class). It
	 * returns at once, without touching the database, when Parameters.mustLog() is false.
	 */
	protected void insertLog(DBConnection connection, MonDocumentRegInstVo vo, String username, String operation) throws DAOException {
        if (!Parameters.mustLog())
            return;

		PreparedStatement statement = null;
		try {
			statement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_CREATE_LOG, true);

			if (vo.getEnvId() != null)
				statement.setInt(1, vo.getEnvId().intValue());
			else
				statement.setNull(1, Types.INTEGER);

			if (vo.getMonDocId() != null)
				statement.setInt(2, vo.getMonDocId().intValue());
			else
				statement.setNull(2, Types.INTEGER);

			statement.setString(3, vo.getRegInstPre());

			if (vo.getRegInstNum() != null)
				statement.setInt(4, vo.getRegInstNum().intValue());
			else
				statement.setNull(4, Types.INTEGER);

			statement.setString(5, vo.getRegInstPos());
			statement.setString(6, username);

			// A null status is logged as 0 rather than as SQL NULL.
			if (vo.getRegStatus() != null)
				statement.setInt(7, vo.getRegStatus().intValue());
			else
				statement.setInt(7, 0);

			// The log timestamp is taken freshly at logging time, not copied from vo.getRegDate().
			statement.setTimestamp(8, new Timestamp(new Date().getTime()));

			if (vo.getDocOrder() != null)
				statement.setInt(9, vo.getDocOrder().intValue());
			else
				statement.setNull(9, Types.INTEGER);
				
			statement.setString(10, operation);

			statement.execute();

		} catch (SQLException e) {
			throw new DAOException(e, statement.toString());
		} finally {
			try {
				statement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Updates the row identified by envId, monDocId and docOrder. The changed columns are bound as
	 * parameters 1 to 6 and the key as parameters 7 to 9. Like insert, it stamps the user, status
	 * 0 and the current date into vo, then logs with "U".
	 */
	private void updateMonDocumentRegInst(DBConnection connection, MonDocumentRegInstVo vo, String username) throws DAOException {
		PreparedStatement statement = null;
		try {
			statement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_UPDATE, true);

			statement.setString(1, vo.getRegInstPre());

			if (vo.getRegInstNum() != null)
				statement.setInt(2, vo.getRegInstNum().intValue());
			else
				statement.setNull(2, Types.INTEGER);

			statement.setString(3, vo.getRegInstPos());
			vo.setRegUser(username);
			statement.setString(4, vo.getRegUser());
			vo.setRegStatus(new Integer(0));
			statement.setInt(5, vo.getRegStatus().intValue());
			vo.setRegDate(new Date());
			statement.setTimestamp(6, new Timestamp(vo.getRegDate().getTime()));

			// Key parameters start at position 7, after the six SET values, so the SQL_UPDATE text
			// must list its placeholders in this order.
			if (vo.getEnvId() != null)
				statement.setInt(7, vo.getEnvId().intValue());
			else
				statement.setNull(7, Types.INTEGER);

			if (vo.getMonDocId() != null)
				statement.setInt(8, vo.getMonDocId().intValue());
			else
				statement.setNull(8, Types.INTEGER);

			if (vo.getDocOrder() != null)
				statement.setInt(9, vo.getDocOrder().intValue());
			else
				statement.setNull(9, Types.INTEGER);


			statement.execute();
			
			insertLog(connection, vo, username, "U");
		} catch (SQLException e) {
			throw new DAOException(e, statement.toString());
		} finally {
			try {
				statement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}
	/**
	 * Binds the seven stored values (no user or date) to the comparison query. A full update, with
	 * its log entry, happens only when the query returns no row. When a row comes back, nothing is
	 * written and nothing is logged.
	 */
	private void updateIfDifferent(DBConnection connection, MonDocumentRegInstVo vo, String username) throws DAOException {
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			statement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_UPDATE_CMP, true);

			if (vo.getEnvId() != null) {
				statement.setInt(1, vo.getEnvId().intValue());
			} else {
				statement.setNull(1, Types.INTEGER);
			}

			if (vo.getMonDocId() != null) {
				statement.setInt(2, vo.getMonDocId().intValue());
			} else {
				statement.setNull(2, Types.INTEGER);
			}

			statement.setString(3, vo.getRegInstPre());

			if (vo.getRegInstNum() != null) {
				statement.setInt(4, vo.getRegInstNum().intValue());
			} else {
				statement.setNull(4, Types.INTEGER);
			}

			statement.setString(5, vo.getRegInstPos());

			if (vo.getRegStatus() != null) {
				statement.setInt(6, vo.getRegStatus().intValue());
			} else {
				statement.setNull(6, Types.INTEGER);
			}

			if (vo.getDocOrder() != null) {
				statement.setInt(7, vo.getDocOrder().intValue());
			} else {
				statement.setNull(7, Types.INTEGER);
			}

			result = statement.executeQuery();
			// Only whether at least one row exists matters here; the row's contents are never
			// read.
			if (!result.next()) {
				updateMonDocumentRegInst(connection, vo, username);
			}
		} catch (SQLException e) {
			throw new DAOException(e, statement.toString());
		} finally {
			try {
				statement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}
    
	/**
	 * Removes the row by its three key fields and logs the removal with "D", using the field
	 * values still held in vo.
	 */
	private void deleteMonDocumentRegInst(DBConnection connection, MonDocumentRegInstVo vo, String username) throws DAOException {
		PreparedStatement statement = null;
		try {
			statement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_DELETE, true);

			if (vo.getEnvId() != null) {
				statement.setInt(1, vo.getEnvId().intValue());
			} else {
				statement.setNull(1, Types.INTEGER);
			}

			if (vo.getMonDocId() != null) {
				statement.setInt(2, vo.getMonDocId().intValue());
			} else {
				statement.setNull(2, Types.INTEGER);
			}

			if (vo.getDocOrder() != null) {
				statement.setInt(3, vo.getDocOrder().intValue());
			} else {
				statement.setNull(3, Types.INTEGER);
			}


			statement.execute();
			
			insertLog(connection, vo, username, "D");
		} catch (SQLException e) {
			throw new DAOException(e, statement.toString());
		} finally {
			try {
				statement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Marks the row deleted instead of removing it. It writes status 1, the given user and the
	 * current time through the update statement, with the key bound at positions 7 to 9. The vo
	 * itself is not changed, so the log entry records vo's own status rather than 1.
	 */
	private void logicalDeleteMonDocumentRegInst(DBConnection connection, MonDocumentRegInstVo vo, String username) throws DAOException {
		PreparedStatement statement = null;
		try {
			statement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_DELETE_LOGICAL, true);

			statement.setString(1, vo.getRegInstPre());

			if (vo.getRegInstNum() != null) {
				statement.setInt(2, vo.getRegInstNum().intValue());
			} else {
				statement.setNull(2, Types.INTEGER);
			}

			statement.setString(3, vo.getRegInstPos());

			statement.setString(4, username);

			// status 1 marks the record as logically deleted
			statement.setInt(5, 1);

			// The current time is bound directly here; unlike the update path, it is not stored in
			// vo.
			statement.setTimestamp(6, new Timestamp(new java.util.Date().getTime()));

			if (vo.getEnvId() != null) {
				statement.setInt(7, vo.getEnvId().intValue());
			} else {
				statement.setNull(7, Types.INTEGER);
			}

			if (vo.getMonDocId() != null) {
				statement.setInt(8, vo.getMonDocId().intValue());
			} else {
				statement.setNull(8, Types.INTEGER);
			}

			if (vo.getDocOrder() != null) {
				statement.setInt(9, vo.getDocOrder().intValue());
			} else {
				statement.setNull(9, Types.INTEGER);
			}


			statement.execute();
			
			insertLog(connection, vo, username, "D");
		} catch (SQLException e) {
			throw new DAOException(e, statement.toString());
		} finally {
			try {
				statement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}
    
	/**
	 * Returns the row for the given key, or null when none matches. A null key part is bound as
	 * SQL NULL. Only the first row of the result is read.
	 */
	public MonDocumentRegInstVo getMonDocumentRegInstVo(DBConnection connection, Integer envId, Integer monDocId, Integer docOrder) throws DAOException {
		MonDocumentRegInstVo vo = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		try {
			statement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_FINDBYPRIMARYKEY, true);

			if (envId != null)
				statement.setInt(1, envId.intValue());
			else
				statement.setNull(1, Types.INTEGER);

			if (monDocId != null)
				statement.setInt(2, monDocId.intValue());
			else
				statement.setNull(2, Types.INTEGER);

			if (docOrder != null)
				statement.setInt(3, docOrder.intValue());
			else
				statement.setNull(3, Types.INTEGER);

			result = statement.executeQuery();
			// Calling next() once means that any further rows matching the key are ignored.
			if (result.next()) {
				vo = createMonDocumentRegInstVo(connection,result);
			}
		} catch (SQLException e) {
			throw new DAOException(e, statement.toString());
		} finally {
			try {
				statement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return vo;
	}

	/**
	 * Builds a new value object from the result set's current row. Integer columns are read with
	 * getString first, because getInt returns 0 for SQL NULL. The null check keeps a NULL column
	 * as a null Integer instead of 0.
	 */
	protected MonDocumentRegInstVo createMonDocumentRegInstVo(DBConnection connection,ResultSet result) throws DAOException, SQLException {
		MonDocumentRegInstVo vo = new MonDocumentRegInstVo();
		
		// For example, a NULL ENV_ID leaves envId null, whereas a stored 0 gives Integer 0.
		if (result.getString("ENV_ID") != null) {
			vo.setEnvId(new Integer(result.getInt("ENV_ID")));
		}

		if (result.getString("MON_DOC_ID") != null) {
			vo.setMonDocId(new Integer(result.getInt("MON_DOC_ID")));
		}

		vo.setRegInstPre(result.getString("REG_INST_PRE"));

		if (result.getString("REG_INST_NUM") != null) {
			vo.setRegInstNum(new Integer(result.getInt("REG_INST_NUM")));
		}

		vo.setRegInstPos(result.getString("REG_INST_POS"));
		vo.setRegUser(result.getString("REG_USER"));

		if (result.getString("REG_STATUS") != null) {
			vo.setRegStatus(new Integer(result.getInt("REG_STATUS")));
		}

		vo.setRegDate(result.getTimestamp("REG_DATE"));

		if (result.getString("DOC_ORDER") != null) {
			vo.setDocOrder(new Integer(result.getInt("DOC_ORDER")));
		}

		return vo;
	}

	/**
	 * Fills an existing object instead of creating a new one. An integer column that is NULL
	 * leaves the matching field at whatever value vo already held, while the string and date
	 * fields are always overwritten, with null if the column is null.
	 */
	protected void createMonDocumentRegInstVo(ResultSet result,MonDocumentRegInstVo vo) throws DAOException, SQLException {
		if (result.getString("ENV_ID") != null) {
			vo.setEnvId(new Integer(result.getInt("ENV_ID")));
		}

		if (result.getString("MON_DOC_ID") != null) {
			vo.setMonDocId(new Integer(result.getInt("MON_DOC_ID")));
		}

		vo.setRegInstPre(result.getString("REG_INST_PRE"));

		if (result.getString("REG_INST_NUM") != null) {
			vo.setRegInstNum(new Integer(result.getInt("REG_INST_NUM")));
		}

		vo.setRegInstPos(result.getString("REG_INST_POS"));
		vo.setRegUser(result.getString("REG_USER"));

		if (result.getString("REG_STATUS") != null) {
			vo.setRegStatus(new Integer(result.getInt("REG_STATUS")));
		}

		vo.setRegDate(result.getTimestamp("REG_DATE"));

		if (result.getString("DOC_ORDER") != null) {
			vo.setDocOrder(new Integer(result.getInt("DOC_ORDER")));
		}
	}

} // AbstractMonDocumentRegInstDAO
