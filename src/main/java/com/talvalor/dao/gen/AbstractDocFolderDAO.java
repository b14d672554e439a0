/*
 * Stores and reads folder records (environment id, folder id, parent folder id, name, description,
 * allow-all flag and registration user, status and date) through prepared SQL whose text comes
 * from a resource bundle. synchronizeDB picks a write path from the record's sync type: insert,
 * update if changed, plain update, update unless an identical row exists, physical delete or
 * logical delete. Each of insert, update, delete and deleteLogical writes an audit row through
 * insertLog after its statement runs. getDocFolderVo reads one row by environment and folder id,
 * mapping it with createDocFolderVo, and syncIfChanged uses that read to choose between insert and
 * update.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.DocFolderVo;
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
 * This class contains all database handling that is needed to permanently store
 * and retrieve DocFolderVo instances.
 */
public abstract class AbstractDocFolderDAO extends ConnectionDAO {

	/*************************************************
	 * SQL code for various CRUD methods
	 ************************************************/

	private static I18N bundle = new I18N("com.talvalor.dao.gen.DocFolderDAO");

	/**
	 * Insert text, bound in this order: env id, folder id, parent id, name, description, allow-all
	 * flag, user, status, date.
	 */
	static protected final String SQL_CREATE = bundle.getString("SQL_CREATE");

	static protected final String SQL_FINDBYPRIMARYKEY = bundle.getString("SQL_FINDBYPRIMARYKEY");

	static protected final String SQL_UPDATE = bundle.getString("SQL_UPDATE");

	static protected final String SQL_DELETE = bundle.getString("SQL_REMOVE");

	/**
	 * Reads the same bundle key as SQL_UPDATE, so deleteLogical runs the update statement and must
	 * bind parameters in update's order: SET values 1-7, then env id and folder id at 8 and 9.
	 */
	static protected final String SQL_DELETE_LOGICAL = bundle.getString("SQL_UPDATE");

	/**
	 * Query used by updateUnlessSame. It binds env id, folder id, parent id, name, description,
	 * allow-all flag and status, and a returned row is read as "an identical record is already
	 * stored".
	 */
	static protected final String SQL_UPDATE_CMP = bundle.getString("SQL_UPDATE_CMP");

	static protected final String SQL_CREATE_LOG = bundle.getString("SQL_CREATE_LOG");

	/**
	 * Types 1-4 and 5-6 sit in two separate if-chains, but no value matches both, so at most one
	 * write runs. For example, type 2 goes to syncIfChanged, while type 0 or any other unlisted
	 * value writes nothing and only resets the type.
	 */
	public void synchronizeDB(DBConnection dbConnection, DocFolderVo vo, String userId) throws DAOException {
		if (vo.getEntitySyncType() == 1) {
			this.insert(dbConnection, vo, userId);
		} else if (vo.getEntitySyncType() == 2) {
			this.syncIfChanged(dbConnection, vo, userId);
		} else if (vo.getEntitySyncType() == 3) {
			this.update(dbConnection, vo, userId);
		} else if (vo.getEntitySyncType() == 4) {
			this.updateUnlessSame(dbConnection, vo, userId);
		}
		if (vo.getEntitySyncType() == 5) {
			this.delete(dbConnection, vo, userId);
		} else if (vo.getEntitySyncType() == 6) {
			this.deleteLogical(dbConnection, vo, userId);
		}
		// The type is reset only when no write threw, so a failed record keeps its type and can be
		// synchronized again.
		vo.setEntitySyncType(0);
	}

	/**
	 * The folder id always comes from ObjectIDGenerator, so any id already on the vo is replaced
	 * and the caller sees the new id on the vo afterwards.
	 */
	private void insert(DBConnection dbConnection, DocFolderVo vo, String userId) throws DAOException {
		PreparedStatement statement = null;
		try {
			statement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(dbConnection), SQL_CREATE, true);
			if (vo.getEnvId() != null) {
				statement.setInt(1, vo.getEnvId().intValue());
			} else {
				statement.setNull(1, java.sql.Types.INTEGER);
			}

			// the folder id is taken from the object id generator
			vo.setFolderId(ObjectIDGenerator.getObjectId("DocFolderVo"));
			if (vo.getFolderId() != null) {
				statement.setInt(2, vo.getFolderId().intValue());
			} else {
				statement.setNull(2, java.sql.Types.INTEGER);
			}
			if (vo.getFolderIdFather() != null) {
				statement.setInt(3, vo.getFolderIdFather().intValue());
			} else {
				statement.setNull(3, java.sql.Types.INTEGER);
			}
			statement.setString(4, vo.getFolderName());
			statement.setString(5, vo.getFolderDesc());
			statement.setString(6, vo.getFolderAllowAll());
			// The user, status and date are set on the vo before binding, so after the call the vo
			// matches the inserted row's registration fields.
			vo.setRegUser(userId);
			statement.setString(7, vo.getRegUser());

			// New rows get status 0. syncIfChanged treats a stored status of 1 as needing an
			// update, and deleteLogical writes 1.
			vo.setRegStatus(new Integer(0));
			statement.setInt(8, vo.getRegStatus().intValue());
			vo.setRegDate(new Date());
			statement.setTimestamp(9, new Timestamp(vo.getRegDate().getTime()));

			statement.execute();
			// The log row is written only after the insert has executed, with action "I".
			this.insertLog(dbConnection, vo, userId, "I");
		} catch (SQLException e) {
			throw new DAOException(e, statement.toString());
		} finally {
			try { // free sql resources
				// The statement is closed on both success and failure, and an SQLException from
				// close is wrapped in a DAOException.
				statement.close();
			} catch (SQLException e1) {
				throw new DAOException(e1);
			}
		}
	}

	/**
	 * A missing stored row leads to insert, which gives the folder a generated id instead of the
	 * one passed in. Example: the stored row is identical but has status 1, so update runs and
	 * writes status 0 back.
	 */
	private void syncIfChanged(DBConnection dbConnection, DocFolderVo vo, String userId) throws DAOException {
		// get vo by primarykey
		DocFolderVo storedVo;
		storedVo = this.getDocFolderVo(dbConnection, vo.getEnvId(), vo.getFolderId());
		if (storedVo == null)
			this.insert(dbConnection, vo, userId);
		// only update if vo not same as existing vo in db or stored regStatus is 1
		else if ((!storedVo.isSame(vo)) || storedVo.getRegStatus().intValue() == 1)
			this.update(dbConnection, vo, userId);
		// else no update
	}

	/**
	 * Returns at once unless Parameters.mustLog() is true. The log row takes the passed userId and
	 * the current time rather than the vo's registration date, writes status 0 when the vo has
	 * none, and ends with the action code ("I", "U" or "D") at parameter 10.
	 */
	protected void insertLog(DBConnection dbConnection, DocFolderVo vo, String userId, String action)
			throws DAOException {
		if (!Parameters.mustLog())
			return;
		PreparedStatement statement = null;
		try {
			statement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(dbConnection), SQL_CREATE_LOG,
					true);

			if (vo.getEnvId() != null) {
				statement.setInt(1, vo.getEnvId().intValue());
			} else {
				statement.setNull(1, java.sql.Types.INTEGER);
			}

			if (vo.getFolderId() != null) {
				statement.setInt(2, vo.getFolderId().intValue());
			} else {
				statement.setNull(2, java.sql.Types.INTEGER);
			}
			if (vo.getFolderIdFather() != null) {
				statement.setInt(3, vo.getFolderIdFather().intValue());
			} else {
				statement.setNull(3, java.sql.Types.INTEGER);
			}
			statement.setString(4, vo.getFolderName());
			statement.setString(5, vo.getFolderDesc());
			statement.setString(6, vo.getFolderAllowAll());

			statement.setString(7, userId);

			if (vo.getRegStatus() != null) {
				statement.setInt(8, vo.getRegStatus().intValue());
			} else {
				statement.setInt(8, 0);
			}

			Date regDate = new Date();
			statement.setTimestamp(9, new Timestamp(regDate.getTime()));

			statement.setString(10, action);

			statement.execute();

		} catch (SQLException e) {
			throw new DAOException(e, statement.toString());
		} finally {
			try { // free sql resources
				statement.close();
			} catch (SQLException e1) {
				throw new DAOException(e1);
			}
		}
	}
 
	/**
	 * Binds the changed columns and new registration values as parameters 1-7 and the key (env id,
	 * folder id) as 8-9. It sets the user, status 0 and the current date on the vo before logging
	 * "U".
	 */
	private void update(DBConnection dbConnection, DocFolderVo vo, String userId) throws DAOException {
		PreparedStatement statement = null;
		try {
			statement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(dbConnection), SQL_UPDATE, true);

			if (vo.getFolderIdFather() != null) {
				statement.setInt(1, vo.getFolderIdFather().intValue());
			} else {
				statement.setNull(1, java.sql.Types.INTEGER);
			}

			statement.setString(2, vo.getFolderName());
			statement.setString(3, vo.getFolderDesc());
			statement.setString(4, vo.getFolderAllowAll());
			vo.setRegUser(userId);
			statement.setString(5, vo.getRegUser());
			vo.setRegStatus(new Integer(0));
			statement.setInt(6, vo.getRegStatus().intValue());
			vo.setRegDate(new Date());
			statement.setTimestamp(7, new Timestamp(vo.getRegDate().getTime()));

			if (vo.getEnvId() != null) {
				statement.setInt(8, vo.getEnvId().intValue());
			} else {
				statement.setNull(8, java.sql.Types.INTEGER);
			}

			if (vo.getFolderId() != null) {
				statement.setInt(9, vo.getFolderId().intValue());
			} else {
				statement.setNull(9, java.sql.Types.INTEGER);
			}

			statement.execute();
			this.insertLog(dbConnection, vo, userId, "U");
		} catch (SQLException e) {
			throw new DAOException(e, statement.toString());

		} finally {
			try { // free sql resources
				statement.close();
			} catch (SQLException e1) {
				throw new DAOException(e1);
			}
		}
	}

	
	
	/**
	 * No row from the comparison query means the stored record differs or is missing, so update
	 * runs and logs. A returned row leaves the database unchanged and writes no log.
	 */
	private void updateUnlessSame(DBConnection dbConnection, DocFolderVo vo, String userId) throws DAOException {
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			statement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(dbConnection), SQL_UPDATE_CMP,
					true);
			if (vo.getEnvId() != null) {
				statement.setInt(1, vo.getEnvId().intValue());
			} else {
				statement.setNull(1, java.sql.Types.INTEGER);
			}
			if (vo.getFolderId() != null) {
				statement.setInt(2, vo.getFolderId().intValue());
			} else {
				statement.setNull(2, java.sql.Types.INTEGER);
			}
			if (vo.getFolderIdFather() != null) {
				statement.setInt(3, vo.getFolderIdFather().intValue());
			} else {
				statement.setNull(3, java.sql.Types.INTEGER);
			}
			statement.setString(4, vo.getFolderName());
			statement.setString(5, vo.getFolderDesc());
			statement.setString(6, vo.getFolderAllowAll());
			if (vo.getRegStatus() != null) {
				statement.setInt(7, vo.getRegStatus().intValue());
			} else {
				statement.setNull(7, java.sql.Types.INTEGER);
			}
			// now check if a resultset is returned...
			rs = statement.executeQuery();
			// no record found
			if (!rs.next()) {
				// go update...
				this.update(dbConnection, vo, userId);
			}
			// record found, dont do anything
		} catch (SQLException e) {
			throw new DAOException(e, statement.toString());
		} finally {
			try { // free sql resources
				statement.close();
			} catch (SQLException e1) {
				throw new DAOException(e1);
			}
		}

	}

	/**
	 * Deletes by env id and folder id, then logs "D" with the vo's current field values.
	 */
	private void delete(DBConnection dbConnection, DocFolderVo vo, String userId) throws DAOException {
		PreparedStatement statement = null;

		try {
			statement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(dbConnection), SQL_DELETE, true);

			if (vo.getEnvId() != null) {
				statement.setInt(1, vo.getEnvId().intValue());
			} else {
				statement.setNull(1, java.sql.Types.INTEGER);
			}

			if (vo.getFolderId() != null) {
				statement.setInt(2, vo.getFolderId().intValue());
			} else {
				statement.setNull(2, java.sql.Types.INTEGER);
			}

			statement.execute();
			this.insertLog(dbConnection, vo, userId, "D");
		} catch (SQLException e) {
			throw new DAOException(e, statement.toString());
		} finally {
			try { // free sql resources
				statement.close();
			} catch (SQLException e1) {
				throw new DAOException(e1);
			}
		}
	}

	/**
	 * Writes status 1, the passed user and the current time through the update statement, but
	 * unlike update it leaves the vo's registration fields untouched. The log row therefore
	 * carries the vo's old status, and it uses the same action "D" as a physical delete.
	 */
	private void deleteLogical(DBConnection dbConnection, DocFolderVo vo, String userId) throws DAOException {
		PreparedStatement statement = null;
		try {
			statement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(dbConnection), SQL_DELETE_LOGICAL,
					true);

			if (vo.getFolderIdFather() != null) {
				statement.setInt(1, vo.getFolderIdFather().intValue());
			} else {
				statement.setNull(1, java.sql.Types.INTEGER);
			}

			statement.setString(2, vo.getFolderName());
			statement.setString(3, vo.getFolderDesc());
			statement.setString(4, vo.getFolderAllowAll());
			statement.setString(5, userId);
			// Status 1 marks the row as logically deleted and is the value syncIfChanged checks.
			statement.setInt(6, 1);
			Date deleteDate = new Date();
			statement.setTimestamp(7, new Timestamp(deleteDate.getTime()));

			if (vo.getEnvId() != null) {
				statement.setInt(8, vo.getEnvId().intValue());
			} else {
				statement.setNull(8, java.sql.Types.INTEGER);
			}

			if (vo.getFolderId() != null) {
				statement.setInt(9, vo.getFolderId().intValue());
			} else {
				statement.setNull(9, java.sql.Types.INTEGER);
			}

			statement.execute();
			this.insertLog(dbConnection, vo, userId, "D");
		} catch (SQLException e) {
			throw new DAOException(e, statement.toString());
		} finally {
			try { // free sql resources
				statement.close();
			} catch (SQLException e1) {
				throw new DAOException(e1);
			}
		}
	}

	// ---------------------------------------------------------------------------------------------
	// metodos de extraccion
	// ---------------------------------------------------------------------------------------------

	public DocFolderVo getDocFolderVo(DBConnection dbConnection, Integer envId, Integer folderId) throws DAOException {

		// Stays null when the key matches no row, which is how syncIfChanged decides to insert. If
		// several rows match, only the first is mapped.
		DocFolderVo docFolderVo = null;
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		try {
			statement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(dbConnection),
					SQL_FINDBYPRIMARYKEY, true);

			if (envId != null) {
				statement.setInt(1, envId.intValue());
			} else {
				statement.setNull(1, java.sql.Types.INTEGER);
			}

			if (folderId != null) {
				statement.setInt(2, folderId.intValue());
			} else {
				statement.setNull(2, java.sql.Types.INTEGER);
			}
			resultSet = statement.executeQuery();

			if (resultSet.next()) {
				docFolderVo = createDocFolderVo(dbConnection, resultSet);
			}
		} catch (SQLException sqlException) {
			throw new DAOException(sqlException, statement.toString());
		} finally {
			try {
				statement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return docFolderVo;
	}

	/**
	 * Each integer column is first checked with getString, because getInt returns 0 for SQL NULL.
	 * For example, a NULL FOLDER_ID_FATHER leaves folderIdFather null rather than setting it to 0.
	 * FOLDER_ID_AUTO maps to folderId.
	 */
	protected DocFolderVo createDocFolderVo(DBConnection dbConnection, ResultSet rs)
			throws DAOException, SQLException {
		DocFolderVo vo = new DocFolderVo();

		if (rs.getString("ENV_ID") != null) {
			vo.setEnvId(new Integer(rs.getInt("ENV_ID")));
		}

		if (rs.getString("FOLDER_ID_AUTO") != null) {
			vo.setFolderId(new Integer(rs.getInt("FOLDER_ID_AUTO")));
		}
		if (rs.getString("FOLDER_ID_FATHER") != null) {
			vo.setFolderIdFather(new Integer(rs.getInt("FOLDER_ID_FATHER")));
		}
		vo.setFolderName(rs.getString("FOLDER_NAME"));
		vo.setFolderDesc(rs.getString("FOLDER_DESC"));
		vo.setFolderAllowAll(rs.getString("FOLDER_ALLOW_ALL"));

		vo.setRegUser(rs.getString("REG_USER"));

		if (rs.getString("REG_STATUS") != null) {
			vo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
		}
		// getTimestamp returns a Timestamp, which is a Date subclass, or null when the column is
		// NULL.
		vo.setRegDate(rs.getTimestamp("REG_DATE"));

		return vo;
	}

	/**
	 * Fills an existing vo instead of creating one. An integer column that is NULL leaves that
	 * field's previous value in place, while the string and date fields are always overwritten,
	 * with null when their column is NULL.
	 */
	protected void createDocFolderVo(ResultSet rs, DocFolderVo vo) throws DAOException, SQLException {

		if (rs.getString("ENV_ID") != null) {
			vo.setEnvId(new Integer(rs.getInt("ENV_ID")));
		}

		if (rs.getString("FOLDER_ID_AUTO") != null) {
			vo.setFolderId(new Integer(rs.getInt("FOLDER_ID_AUTO")));
		}
		if (rs.getString("FOLDER_ID_FATHER") != null) {
			vo.setFolderIdFather(new Integer(rs.getInt("FOLDER_ID_FATHER")));
		}
		vo.setFolderName(rs.getString("FOLDER_NAME"));
		vo.setFolderDesc(rs.getString("FOLDER_DESC"));
		vo.setFolderAllowAll(rs.getString("FOLDER_ALLOW_ALL"));

		vo.setRegUser(rs.getString("REG_USER"));

		if (rs.getString("REG_STATUS") != null) {
			vo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
		}
		vo.setRegDate(rs.getTimestamp("REG_DATE"));
	}

}
