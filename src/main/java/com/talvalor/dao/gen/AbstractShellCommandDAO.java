package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.ShellCommandVo;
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

public abstract class AbstractShellCommandDAO extends ConnectionDAO {
	/**
	 * Every SQL text is read by key from this bundle once, at class load. Each statement's
	 * placeholder order must match the binding order used in the methods below.
	 */
	private static I18N i18n = new I18N("com.talvalor.dao.gen.ShellCommandDAO");

	protected final static String SQL_CREATE = i18n.getString("SQL_CREATE");
	protected final static String SQL_FINDBYPRIMARYKEY = i18n.getString("SQL_FINDBYPRIMARYKEY");
	protected final static String SQL_UPDATE = i18n.getString("SQL_UPDATE");
	protected final static String SQL_DELETE = i18n.getString("SQL_REMOVE");
	/**
	 * SQL_DELETE_LOGICAL is the same statement as SQL_UPDATE, so deleteLogically must bind the
	 * same nine parameters in the same order as update(), with regStatus forced to 1.
	 */
	protected final static String SQL_DELETE_LOGICAL = i18n.getString("SQL_UPDATE");
	protected final static String SQL_UPDATE_CMP = i18n.getString("SQL_UPDATE_CMP");
	protected final static String SQL_CREATE_LOG = i18n.getString("SQL_CREATE_LOG");	

	/**
	 * Sync the database according to the requirements of the value object.
	 * @param connection Instance of a connection to the database
	 * @param vo Entity to be saved
	 * @param currentUser User that is making the change being saved
	 * @throws DAOException
	 */
	public void synchronizeDB(DBConnection connection, ShellCommandVo vo, String currentUser) throws DAOException {
		//Insert, update, or do a synch record
		if ( vo.getEntitySyncType() == 1 ) {
			// Sync types: 1 insert, 2 insert-or-update, 3 update, 4 update only if changed, 5
			// physical delete, 6 logical delete. Any other value writes nothing. If a write
			// throws, the reset to 0 is skipped, so a retry repeats the same operation.
			this.insert(connection, vo, currentUser);
		} else if ( vo.getEntitySyncType() == 2 ) {
			this.synchronizeRecord(connection,vo,currentUser);
		} else if ( vo.getEntitySyncType() == 3 ) {
			this.update(connection, vo, currentUser);
		} else if ( vo.getEntitySyncType() == 4 ) {
			this.updateCmp(connection, vo, currentUser);
		}

		//Physical and logical deletes
		if ( vo.getEntitySyncType() == 5 ) {
			this.deletePhysically(connection, vo, currentUser);
		} else if ( vo.getEntitySyncType() == 6 ) {
			this.deleteLogically(connection, vo, currentUser);
		}

		//Reset the crud type to none
		vo.setEntitySyncType(0);
	}

	/**
	 * Inserts the entity straight into the database without checking for
	 *   it's prior existence
	 * @param connection Instance of a connection to the database
	 * @param vo Entity to be inserted
	 * @param currentUser User that is making the change being saved
	 * @throws DAOException
	 */
	private void insert(DBConnection connection, ShellCommandVo vo, String currentUser) throws DAOException {
		PreparedStatement stmt = null;

		try {
			stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_CREATE, true);

			//Get the next object ID for shellCommId
			vo.setShellCommId( ObjectIDGenerator.getObjectId("ShellCommandVo") );
			// insert always replaces shellCommId with a fresh id from ObjectIDGenerator, so any id
			// the caller set is discarded. The null branch only applies if the generator returns
			// null.
			if ( vo.getShellCommId() != null) {
				stmt.setInt(1, vo.getShellCommId() );
			} else {
				stmt.setNull(1, Types.INTEGER);
			}

			if ( vo.getEnvId() != null) {
				stmt.setInt(2, vo.getEnvId() );
			} else {
				stmt.setNull(2, Types.INTEGER);
			}

			stmt.setString(3, vo.getShellCommName() );
			stmt.setString(4, vo.getShellCommDesc() );
			stmt.setString(5, vo.getShellCommFlags() );
			stmt.setString(6, vo.getShellCommCommand() );

			// regUser, regStatus 0 (not deleted) and regDate are stamped on the vo itself, so the
			// caller sees the values that were written.
			vo.setRegUser(currentUser);
			stmt.setString(7, vo.getRegUser() );
			vo.setRegStatus( new Integer( 0 ) );
			stmt.setInt(8, vo.getRegStatus() );
			vo.setRegDate( new Date() );
			stmt.setTimestamp(9, new java.sql.Timestamp( vo.getRegDate().getTime() ) );
			stmt.execute();

			// The log row is written after the data row on the same connection. A logging failure
			// still throws even though the insert has already executed.
			this.insertLog(connection, vo, currentUser, "I");
			
		} catch ( SQLException e ) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try { stmt.close(); } catch ( SQLException e ) { throw new DAOException(e); }
		}
	}

	/**
	 * Check whether the vo exists, then check for non compliance on the any key fields
	 *  then update/insert accordingly
	 * @param connection Instance of a connection to the database
	 * @param vo Entity to be synced with DB
	 * @param currentUser User that is making the change being saved
	 * @throws DAOException
	 */
	private void synchronizeRecord(DBConnection connection, ShellCommandVo vo, String currentUser) throws DAOException {
		// Lookup uses the caller's key, but the insert path assigns a new id. A record missing
		// under the given id is therefore stored under a generated id, not that one.
		ShellCommandVo persistantVo = this.getShellCommandVo(connection, vo.getEnvId(), vo.getShellCommId() );

		// A stored record that is equal and not deleted is left untouched, and no log row is
		// written for it.
		if ( persistantVo == null ) {
			this.insert(connection, vo, currentUser);
		} else if ( !persistantVo.isSame(vo) || persistantVo.getRegStatus().intValue() == 1 ) {
			//If any of the not primary key details differ, or the stored record is marked deleted, update
			this.update(connection, vo, currentUser);
		}
	}

	/**
	 * When we apply a change to the data store, we log that change in a backup table
	 * @param connection Instance of a connection to the database
	 * @param shellCommVo Data that is about to be updated/deleted/inserted
	 * @param currentUser User who is making changes
	 * @param operationKeyValue Key that defines the operation to be done
	 * @throws DAOException
	 */
	protected void insertLog(DBConnection connection, ShellCommandVo shellCommVo, String currentUser, String operationKeyValue) throws DAOException {
		// When logging is off, every write path silently skips the log.
		if ( !Parameters.mustLog() ) {
			return;
		}

		PreparedStatement stmt = null;

		try {
			stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_CREATE_LOG, true);

			//Data that defines what is in the record
			//shellCommId
			if ( shellCommVo.getShellCommId() != null) {
				stmt.setInt(1, shellCommVo.getShellCommId() );
			} else {
				stmt.setNull(1, Types.INTEGER);
			}

			//envId
			if ( shellCommVo.getEnvId() != null) {
				stmt.setInt(2, shellCommVo.getEnvId() );
			} else {
				stmt.setNull(2, Types.INTEGER);
			}

			//shellCommName
			stmt.setString(3, shellCommVo.getShellCommName() );

			//shellCommDesc
			stmt.setString(4, shellCommVo.getShellCommDesc() );

			//shellCommFlags
			stmt.setString(5, shellCommVo.getShellCommFlags() );

			//shellCommCommand
			stmt.setString(6, shellCommVo.getShellCommCommand() );

			//regUser
			stmt.setString(7, currentUser);

			//regStatus
			if ( shellCommVo.getRegStatus() != null ) {
				// deleteLogically never changes the vo, so its log row carries the vo's prior
				// status rather than 1. A null status is logged as 0.
				stmt.setInt(8, shellCommVo.getRegStatus() );
			} else {
				stmt.setInt(8, 0 );
			}

			//Data that holds data on the operation that is done
			stmt.setTimestamp(9, new java.sql.Timestamp( (new Date()).getTime() ) );

			//Always set the operation key value
			stmt.setString(10, operationKeyValue);
			stmt.execute();

		} catch ( SQLException e ) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try { stmt.close(); } catch ( SQLException e ) { throw new DAOException(e); }
		}
	}

	/**
	 * Updates the entity in the database by its primary key
	 * @param connection Instance of a connection to the database
	 * @param vo Entity to be updated
	 * @param currentUser User that is making the change being saved
	 * @throws DAOException
	 */
	protected void update(DBConnection connection, ShellCommandVo vo, String currentUser) throws DAOException {
		PreparedStatement stmt = null;

		try {
			// Parameters 1-7 are the values to set, 8 is envId and 9 is shellCommId, matching
			// SQL_UPDATE. Because regStatus is reset to 0, updating a logically deleted record
			// restores it.
			stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_UPDATE, true);
			stmt.setString(1, vo.getShellCommName() );
			stmt.setString(2, vo.getShellCommDesc() );
			stmt.setString(3, vo.getShellCommFlags() );
			stmt.setString(4, vo.getShellCommCommand() );
			vo.setRegUser(currentUser);
			stmt.setString(5, vo.getRegUser() );
			vo.setRegStatus( new Integer(0) );

			stmt.setInt(6, vo.getRegStatus() );
			vo.setRegDate( new Date() );
			stmt.setTimestamp(7, new java.sql.Timestamp( vo.getRegDate().getTime() ) );
			if ( vo.getEnvId() != null) {
				stmt.setInt(8, vo.getEnvId() );
			} else {
				stmt.setNull(8, Types.INTEGER);
			}
			if ( vo.getShellCommId() != null) {
				stmt.setInt(9, vo.getShellCommId() );
			} else {
				stmt.setNull(9, Types.INTEGER);
			}
			stmt.execute();

			this.insertLog(connection, vo, currentUser, "U");

		} catch ( SQLException e ) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try { stmt.close(); } catch ( SQLException e ) { throw new DAOException(e); }
		}
	}

	/**
	 * Update the shellCommand only if no record with the same values exists in the DB
	 * @param connection
	 * @param vo
	 * @param currentUser
	 * @throws DAOException
	 */
	protected void updateCmp(DBConnection connection, ShellCommandVo vo, String currentUser) throws DAOException {
		PreparedStatement stmt = null;
		ResultSet resultSet = null;

		try {
			// All six data fields plus regStatus are compared. A null regStatus is bound as NULL
			// here, whereas insertLog writes 0.
			stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_UPDATE_CMP, true);

			//shellCommId
			if ( vo.getShellCommId() != null) {
				stmt.setInt(1, vo.getShellCommId() );
			} else {
				stmt.setNull(1, Types.INTEGER);
			}

			//envId
			if ( vo.getEnvId() != null) {
				stmt.setInt(2, vo.getEnvId() );
			} else {
				stmt.setNull(2, Types.INTEGER);
			}

			//shellCommName
			stmt.setString(3, vo.getShellCommName() );

			//shellCommDesc
			stmt.setString(4, vo.getShellCommDesc() );

			//shellCommFlags
			stmt.setString(5, vo.getShellCommFlags() );

			//shellCommCommand
			stmt.setString(6, vo.getShellCommCommand() );

			//regStatus
			if ( vo.getRegStatus() != null ) {
				stmt.setInt(7, vo.getRegStatus() );
			} else {
				stmt.setNull(7, Types.INTEGER);
			}

			resultSet = stmt.executeQuery();
			// Any matching row means nothing differs, so the update and its log row are skipped.
			if ( !resultSet.next() ) {
				this.update(connection, vo, currentUser);
			}

		} catch ( SQLException e ) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try { stmt.close(); } catch ( SQLException e ) { throw new DAOException(e); }
		}
	}

	/**
	 * Delete an existing shellCommand from the DB
	 * @param connection
	 * @param vo
	 * @param currentUser
	 * @throws DAOException
	 */
	private void deletePhysically(DBConnection connection, ShellCommandVo vo, String currentUser) throws DAOException {
		PreparedStatement stmt = null;

		try {
			// Key order here is envId then shellCommId, the same as SQL_FINDBYPRIMARYKEY and the
			// reverse of SQL_UPDATE.
			stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_DELETE, true);
			if ( vo.getEnvId() != null) {
				stmt.setInt(1, vo.getEnvId() );
			} else {
				stmt.setNull(1, Types.INTEGER);
			}
			if ( vo.getShellCommId() != null) {
				stmt.setInt(2, vo.getShellCommId() );
			} else {
				stmt.setNull(2, Types.INTEGER);
			}
			stmt.execute();

			// The log row is taken from the vo as passed, not from the row that was just removed.
			this.insertLog(connection, vo, currentUser, "D");

		} catch ( SQLException e ) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try { stmt.close(); } catch ( SQLException e ) { throw new DAOException(e); }
		}
	}

	/**
	 * Mark an existing shellCommand as deleted in the DB
	 * @param connection
	 * @param vo
	 * @param currentUser
	 * @throws DAOException
	 */
	private void deleteLogically(DBConnection connection, ShellCommandVo vo, String currentUser) throws DAOException {
		PreparedStatement stmt = null;

		try {
			stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_DELETE_LOGICAL, true);
			// The descriptive fields are rewritten from the vo too, so a logically deleted row
			// also takes the vo's current values.
			stmt.setString(1, vo.getShellCommName() );
			stmt.setString(2, vo.getShellCommDesc() );
			stmt.setString(3, vo.getShellCommFlags() );
			stmt.setString(4, vo.getShellCommCommand() );

			stmt.setString(5, currentUser );
			// 1 is the deleted status; synchronizeRecord treats a stored 1 as needing an update.
			stmt.setInt(6, 1 );
			stmt.setTimestamp(7, new java.sql.Timestamp( new Date().getTime() ) );
			if ( vo.getEnvId() != null) {
				stmt.setInt(8, vo.getEnvId() );
			} else {
				stmt.setNull(8, Types.INTEGER);
			}
			if ( vo.getShellCommId() != null) {
				stmt.setInt(9, vo.getShellCommId() );
			} else {
				stmt.setNull(9, Types.INTEGER);
			}
			stmt.execute();

			// Logical and physical deletes are both logged as "D", so the operation key alone
			// cannot tell them apart.
			this.insertLog(connection, vo, currentUser, "D");

		} catch ( SQLException e ) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try { stmt.close(); } catch ( SQLException e ) { throw new DAOException(e); }
		}
	}

	/**
	 * find by primary key(s)
	 * @param connection
	 * @param envId
	 * @param shellCommId
	 * @return ShellCommandVo
	 * @throws DAOException
	 */
	public ShellCommandVo getShellCommandVo(
		DBConnection connection,
		Integer envId,
		Integer shellCommId
	) throws DAOException {
		ShellCommandVo shellCommandVo = null;
		PreparedStatement stmt = null;
		ResultSet resultSet = null;

		try {
			stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_FINDBYPRIMARYKEY, true);
			if ( envId != null) {
				stmt.setInt(1, envId );
			} else {
				stmt.setNull(1, Types.INTEGER);
			}
			if ( shellCommId != null) {
				stmt.setInt(2, shellCommId );
			} else {
				stmt.setNull(2, Types.INTEGER);
			}

			resultSet = stmt.executeQuery();

			// Only the first row is used. The result is null when no row matches.
			if ( resultSet.next() ) {
				shellCommandVo = this.createShellCommandVo(connection, resultSet);
			}
		} catch ( SQLException e ) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try { stmt.close(); } catch ( SQLException e ) { throw new DAOException(e); }
		}

		return shellCommandVo;
	}

    /**
     * Create ShellCommandVo using ResultSet
     * @param connection
     * @param resultSet
     * @return ShellCommandVo
     */
    protected ShellCommandVo createShellCommandVo(
            DBConnection connection,
            ResultSet resultSet) throws DAOException, SQLException {
        ShellCommandVo vo = new ShellCommandVo();

        // getInt returns 0 for SQL NULL, so getString is checked first to keep NULL ids as null
        // instead of 0.
        if (resultSet.getString("SHELL_COMM_ID_AUTO") != null) {
            vo.setShellCommId(new Integer(resultSet.getInt("SHELL_COMM_ID_AUTO")));
        }
        if (resultSet.getString("ENV_ID") != null) {
            vo.setEnvId(new Integer(resultSet.getInt("ENV_ID")));
        }

        vo.setShellCommName(resultSet.getString("SHELL_COMM_NAME"));
        vo.setShellCommDesc(resultSet.getString("SHELL_COMM_DESC"));
        vo.setShellCommFlags(resultSet.getString("SHELL_COMM_FLAGS"));
        vo.setShellCommCommand(resultSet.getString("SHELL_COMM_COMMAND"));
        vo.setRegUser(resultSet.getString("REG_USER"));
        // Same NULL check as the ids, so a missing status stays null rather than reading as 0 (not
        // deleted).
        if (resultSet.getString("REG_STATUS") != null) {
            vo.setRegStatus(new Integer(resultSet.getInt("REG_STATUS")));
        }

        vo.setRegDate(resultSet.getTimestamp("REG_DATE"));

        return vo;
    }

    /**
     * Fill the given ShellCommandVo using ResultSet
     * @param resultSet
     * @param vo
     */
    protected void createShellCommandVo(
            ResultSet resultSet,
            ShellCommandVo vo) throws DAOException, SQLException {

        // Fills a caller-supplied vo. Where id, envId or status is NULL, the vo keeps its previous
        // value, but string fields and regDate are always overwritten, even with null.
        if (resultSet.getString("SHELL_COMM_ID_AUTO") != null) {
            vo.setShellCommId(new Integer(resultSet.getInt("SHELL_COMM_ID_AUTO")));
        }
        if (resultSet.getString("ENV_ID") != null) {
            vo.setEnvId(new Integer(resultSet.getInt("ENV_ID")));
        }

        vo.setShellCommName(resultSet.getString("SHELL_COMM_NAME"));
        vo.setShellCommDesc(resultSet.getString("SHELL_COMM_DESC"));
        vo.setShellCommFlags(resultSet.getString("SHELL_COMM_FLAGS"));
        vo.setShellCommCommand(resultSet.getString("SHELL_COMM_COMMAND"));
        vo.setRegUser(resultSet.getString("REG_USER"));
        if (resultSet.getString("REG_STATUS") != null) {
            vo.setRegStatus(new Integer(resultSet.getInt("REG_STATUS")));
        }

        vo.setRegDate(resultSet.getTimestamp("REG_DATE"));

    }
}
