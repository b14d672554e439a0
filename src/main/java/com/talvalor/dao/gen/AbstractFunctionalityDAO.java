/*
 * Stores and loads functionality rows through SQL text read once, at class load, from a resource
 * bundle. synchronizeDB picks the write to run from the value object's sync type, and each write
 * binds the object's fields to a prepared statement on the caller's connection. Every successful
 * write then calls insertLog, which copies the row into a log table tagged with an action code
 * when logging is switched on. Reads go through getFunctionalityVo, and both createFunctionalityVo
 * overloads map the current result-set row onto a value object.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.FunctionalityVo;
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

/**
 * Abstract class to perform CRUD operations over functionalities.<br>
 * The value object used to perform the operations is: {@link com.talvalor.vo.FunctionalityVo FunctionalityVo}.
 *
 * @see com.talvalor.vo.FunctionalityVo FunctionalityVo
 */
public abstract class AbstractFunctionalityDAO extends ConnectionDAO {
	/**
	 * Bundle shared by every instance; each SQL constant below is looked up from it by key while
	 * the class is initialised.
	 */
	private static I18N messages = new I18N("com.talvalor.dao.gen.FunctionalityDAO");

	/** To save a new functionality row */
	protected static final String SQL_CREATE = messages.getString(
	"SQL_CREATE");

	/** To load a functionality row by its primary key */
	protected static final String SQL_FINDBYPRIMARYKEY = messages.getString(
	"SQL_FINDBYPRIMARYKEY");

	/** To update a functionality row */
	protected static final String SQL_UPDATE = messages.getString(
	"SQL_UPDATE");

	/** To delete a functionality row physically */
	protected static final String SQL_DELETE = messages.getString("SQL_REMOVE");
	
	/** Logical delete reuses the update statement, setting the status to 1 */
	protected static final String SQL_DELETE_LOGICAL = messages.getString("SQL_UPDATE");

	/**
	 * Query run by updateFunctionalityIfChanged. It receives sixteen parameters: the id, the
	 * column values and the status, but neither the user nor the date.
	 */
	protected static final String SQL_UPDATE_CMP = messages.getString(
	"SQL_UPDATE_CMP");

	/**
	 * Insert into the log table. Its nineteenth parameter is the action code: "I", "U" or "D".
	 */
	protected static final String SQL_CREATE_LOG = messages.getString(
	"SQL_CREATE_LOG");
	

	// -----
	// METHODS
	// -----

	/**
	 * Synchronizes the state of the value object parameter with physical database.
	 *
	 * @param conn Connection with the database.
	 * @param vo Value object to be synchronized.
	 * @param usrId User id in charge of the transaction.
	 * @throws com.st.db.dataAccess.DAOException If it can't be performed.
	 */
	public void synchronizeDB(DBConnection conn, FunctionalityVo vo, String usrId) throws
	DAOException {
		// Type 1 always inserts, 2 inserts or updates depending on whether the key exists, 3
		// always updates, and 4 updates only when the compare query finds no matching row.
		if (vo.getEntitySyncType() == 1) {
			insertFunctionality(conn, vo, usrId);
		}
		else if (vo.getEntitySyncType() == 2) {
			insertOrUpdateFunctionality(conn, vo, usrId);
		}
		else if (vo.getEntitySyncType() == 3) {
			updateFunctionality(conn, vo, usrId);
		}
		else if (vo.getEntitySyncType() == 4) {
			updateFunctionalityIfChanged(conn, vo, usrId);
		}
		// The delete types 5 (physical) and 6 (logical) are tested in a second if chain. Because
		// one vo carries only one type, at most one branch runs.
		if (vo.getEntitySyncType() == 5) {
			deleteFunctionality(conn, vo, usrId);
		}
		else if (vo.getEntitySyncType() == 6) {
			deleteFunctionalityLogically(conn, vo, usrId);
		}
		// The type is cleared even for values outside 1 to 6, in which case nothing is written. If
		// a write throws, this line is never reached and the vo keeps its type.
		vo.setEntitySyncType(0);
	}

	/**
	 * Inserts a new row under a freshly generated id and logs it with action "I". The vo is
	 * changed in place, so the caller can see the new id and the audit values afterwards.
	 */
	private void insertFunctionality(DBConnection conn, FunctionalityVo vo, String usrId) throws
	DAOException {
		PreparedStatement stmt = null;

		try {
			stmt = StatementFactory.getStatement(getDBConnection(conn), SQL_CREATE,
			true);
			// Any id the caller placed in the vo is overwritten by the generator. The null check
			// below still binds SQL NULL if the generator returns null.
			vo.setFncId(ObjectIDGenerator.getObjectId("FunctionalityVo"));
			if (vo.getFncId() != null) {
				stmt.setInt(1, vo.getFncId().intValue());
			} else {
				stmt.setNull(1, Types.INTEGER);
			}	
			if (vo.getEnvId() != null) {
				stmt.setInt(2, vo.getEnvId().intValue());
			} else {
				stmt.setNull(2, Types.INTEGER);
			}	
			stmt.setString(3, vo.getFncName());
			stmt.setString(4, vo.getFncTitle());
			if (vo.getFncIdFather() != null) {
				stmt.setInt(5, vo.getFncIdFather().intValue());
			} else {
				stmt.setNull(5, Types.INTEGER);
			}	
			if (vo.getFncOrder() != null) {
				stmt.setInt(6, vo.getFncOrder().intValue());
			} else {
				stmt.setNull(6, Types.INTEGER);
			}	
			stmt.setString(7, vo.getFncToolTip());
			stmt.setString(8, vo.getFncType());
			stmt.setString(9, vo.getFncUrl());
			if (vo.getFncAllEnv() != null) {
				stmt.setInt(10, vo.getFncAllEnv().intValue());
			} else {
				stmt.setNull(10, Types.INTEGER);
			}	
			stmt.setString(11, vo.getFncDesc());
			if (vo.getFncGroup() != null) {
				stmt.setInt(12, vo.getFncGroup().intValue());
			} else {
				stmt.setNull(12, Types.INTEGER);
			}	
			stmt.setString(13, vo.getFncFlags());
			stmt.setString(14, vo.getImgPath());
			// The user, status and date are written back into the vo before binding. The row and
			// the vo therefore agree, with status 0 and the current time.
			vo.setRegUser(usrId);
			stmt.setString(15, vo.getRegUser());
			vo.setRegStatus(new Integer(0));
			stmt.setInt(16, vo.getRegStatus().intValue());
			vo.setRegDate(new java.util.Date());
			stmt.setTimestamp(17, new Timestamp(vo.getRegDate().getTime()));
			stmt.setString(18, vo.getFncHlpId());
			stmt.execute();
			// Logging runs on the same connection as the insert, and only after the insert has
			// succeeded. If logging fails, its DAOException propagates even though the row is
			// already written.
			insertLog(conn, vo, usrId, "I");
		} catch (SQLException e) {
			// The statement's text goes into the exception so the failing SQL can be traced.
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	private void insertOrUpdateFunctionality(DBConnection conn, FunctionalityVo vo,
	String usrId) throws DAOException {
		// A null id binds SQL NULL in the lookup, so in that case the row is inserted.
		FunctionalityVo foundVo	 = getFunctionalityVo(conn, vo.getFncId());
		if (foundVo == null) {
			insertFunctionality(conn, vo, usrId);
		} else {
			// Example: a row with values equal to the vo but status 1 is updated anyway. The
			// update sets the status back to 0, which revives a logically deleted row. With equal
			// values and status 0, nothing is written and nothing is logged.
			if (!foundVo.isSame(vo) || (foundVo.getRegStatus().intValue() == 1))
				updateFunctionality(conn, vo, usrId);
		}
	}
	
	/**
	 * Writes one log row from the vo's current fields, the given user and the current time. The
	 * action code supplied by the caller is bound last, at index 19.
	 */
	protected void insertLog(DBConnection conn, FunctionalityVo vo, String usrId, String action)  throws DAOException {
		// When logging is off the method returns before a statement is prepared, and callers carry
		// on normally.
		if (!Parameters.mustLog())
			return; 
		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.getStatement(getDBConnection(conn), SQL_CREATE_LOG, true);
			if (vo.getFncId() != null) {
				stmt.setInt(1, vo.getFncId().intValue());
			} else {
				stmt.setNull(1, Types.INTEGER);
			}	
			if (vo.getEnvId() != null) {
				stmt.setInt(2, vo.getEnvId().intValue());
			} else {
				stmt.setNull(2, Types.INTEGER);
			}	
			stmt.setString(3, vo.getFncName());
			stmt.setString(4, vo.getFncTitle());
			if (vo.getFncIdFather() != null) {
				stmt.setInt(5, vo.getFncIdFather().intValue());
			} else {
				stmt.setNull(5, Types.INTEGER);
			}	
			if (vo.getFncOrder() != null) {
				stmt.setInt(6, vo.getFncOrder().intValue());
			} else {
				stmt.setNull(6, Types.INTEGER);
			}	
			stmt.setString(7, vo.getFncToolTip());
			stmt.setString(8, vo.getFncType());
			stmt.setString(9, vo.getFncUrl());
			if (vo.getFncAllEnv() != null) {
				stmt.setInt(10, vo.getFncAllEnv().intValue());
			} else {
				stmt.setNull(10, Types.INTEGER);
			}	
			stmt.setString(11, vo.getFncDesc());
			if (vo.getFncGroup() != null) {
				stmt.setInt(12, vo.getFncGroup().intValue());
			} else {
				stmt.setNull(12, Types.INTEGER);
			}	
			stmt.setString(13, vo.getFncFlags());
			stmt.setString(14, vo.getImgPath());
			stmt.setString(15, usrId);
			// A null status is logged as 0 rather than as SQL NULL.
			if (vo.getRegStatus() != null) {
				stmt.setInt(16, vo.getRegStatus().intValue());
			} else {
				stmt.setInt(16, 0);
			}	
			// The log time is taken here, not from the vo. It can therefore differ slightly from
			// the regDate written by the insert or update.
			stmt.setTimestamp(17, new Timestamp(new java.util.Date().getTime()));
			stmt.setString(18, vo.getFncHlpId());
			stmt.setString(19, action);
			stmt.execute();
		} catch (SQLException e) {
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
	 * Rewrites every column of the row keyed by the vo's id and logs it with "U". The id is bound
	 * last, at index 18, whereas the insert binds it first.
	 */
	private void updateFunctionality(DBConnection conn, FunctionalityVo vo, String usrId) throws
	DAOException {
		PreparedStatement stmt = null;

		try {
			stmt = StatementFactory.getStatement(getDBConnection(conn), SQL_UPDATE,
			true);
			if (vo.getEnvId() != null) {
				stmt.setInt(1, vo.getEnvId().intValue());
			} else {
				stmt.setNull(1, Types.INTEGER);
			}	
			stmt.setString(2, vo.getFncName());
			stmt.setString(3, vo.getFncTitle());
			if (vo.getFncIdFather() != null) {
				stmt.setInt(4, vo.getFncIdFather().intValue());
			} else {
				stmt.setNull(4, Types.INTEGER);
			}	
			if (vo.getFncOrder() != null) {
				stmt.setInt(5, vo.getFncOrder().intValue());
			} else {
				stmt.setNull(5, Types.INTEGER);
			}	
			stmt.setString(6, vo.getFncToolTip());
			stmt.setString(7, vo.getFncType());
			stmt.setString(8, vo.getFncUrl());
			if (vo.getFncAllEnv() != null) {
				stmt.setInt(9, vo.getFncAllEnv().intValue());
			} else {
				stmt.setNull(9, Types.INTEGER);
			}	
			stmt.setString(10, vo.getFncDesc());
			if (vo.getFncGroup() != null) {
				stmt.setInt(11, vo.getFncGroup().intValue());
			} else {
				stmt.setNull(11, Types.INTEGER);
			}	
			stmt.setString(12, vo.getFncFlags());
			stmt.setString(13, vo.getImgPath());
			vo.setRegUser(usrId);
			stmt.setString(14, vo.getRegUser());
			// Any update resets the status to 0. This is how the type-2 path restores a row whose
			// status was 1.
			vo.setRegStatus(new Integer(0));
			stmt.setInt(15, vo.getRegStatus().intValue());
			vo.setRegDate(new java.util.Date());
			stmt.setTimestamp(16, new Timestamp(vo.getRegDate().getTime()));
			stmt.setString(17, vo.getFncHlpId());
			if (vo.getFncId() != null) {
				stmt.setInt(18, vo.getFncId().intValue());
			} else {
				stmt.setNull(18, Types.INTEGER);
			}	
			stmt.execute();
			insertLog(conn, vo, usrId, "U");
		} catch (java.sql.SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/** Updates the row only when the compare query finds no identical row. */
	private void updateFunctionalityIfChanged(DBConnection conn, FunctionalityVo vo,
	String usrId) throws DAOException {
		PreparedStatement stmt = null;

		try {
			// The statement is run as a query, and only the existence of a row matters. Its
			// columns are never read.
			stmt = StatementFactory.getStatement(getDBConnection(conn), SQL_UPDATE_CMP,
			true);
			if (vo.getFncId() != null) {
				stmt.setInt(1, vo.getFncId().intValue());
			} else {
				stmt.setNull(1, Types.INTEGER);
			}	
			if (vo.getEnvId() != null) {
				stmt.setInt(2, vo.getEnvId().intValue());
			} else {
				stmt.setNull(2, Types.INTEGER);
			}	
			stmt.setString(3, vo.getFncName());
			stmt.setString(4, vo.getFncTitle());
			if (vo.getFncIdFather() != null) {
				stmt.setInt(5, vo.getFncIdFather().intValue());
			} else {
				stmt.setNull(5, Types.INTEGER);
			}	
			if (vo.getFncOrder() != null) {
				stmt.setInt(6, vo.getFncOrder().intValue());
			} else {
				stmt.setNull(6, Types.INTEGER);
			}	
			stmt.setString(7, vo.getFncToolTip());
			stmt.setString(8, vo.getFncType());
			stmt.setString(9, vo.getFncUrl());
			if (vo.getFncAllEnv() != null) {
				stmt.setInt(10, vo.getFncAllEnv().intValue());
			} else {
				stmt.setNull(10, Types.INTEGER);
			}	
			stmt.setString(11, vo.getFncDesc());
			if (vo.getFncGroup() != null) {
				stmt.setInt(12, vo.getFncGroup().intValue());
			} else {
				stmt.setNull(12, Types.INTEGER);
			}	
			stmt.setString(13, vo.getFncFlags());
			stmt.setString(14, vo.getImgPath());
			if (vo.getRegStatus() != null) {
				stmt.setInt(15, vo.getRegStatus().intValue());
			} else {
				stmt.setNull(15, Types.INTEGER);
			}	
			stmt.setString(16, vo.getFncHlpId());
			ResultSet rs = stmt.executeQuery();
			// An empty result means no identical row was found, so a full update follows. That
			// update rewrites the user, the date and the status. When a row is found, nothing is
			// written or logged.
			if (!rs.next()) {
				updateFunctionality(conn, vo, usrId);
			}
		} catch (java.sql.SQLException e) {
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
	 * Deletes the row keyed by the vo's id, then logs it with "D" using the vo's values, since the
	 * row itself is gone.
	 */
	private void deleteFunctionality(DBConnection conn, FunctionalityVo vo, String usrId) throws
	DAOException {
		PreparedStatement stmt = null;

		try {
			stmt = StatementFactory.getStatement(getDBConnection(conn), SQL_DELETE,
			true);
			if (vo.getFncId() != null) {
				stmt.setInt(1, vo.getFncId().intValue());
			} else {
				stmt.setNull(1, Types.INTEGER);
			}	
			stmt.execute();
			// A physical delete and a logical delete write the same action code to the log.
			insertLog(conn, vo, usrId, "D");
		} catch (java.sql.SQLException e) {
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
	 * Runs the update statement with status 1 instead of 0. The row stays in the table but is
	 * marked, and it is logged with "D".
	 */
	private void deleteFunctionalityLogically(DBConnection conn, FunctionalityVo vo, String usrId) throws
	DAOException {
		PreparedStatement stmt = null;

		try {
			stmt = StatementFactory.getStatement(getDBConnection(conn), SQL_DELETE_LOGICAL,
			true);
			if (vo.getEnvId() != null) {
				stmt.setInt(1, vo.getEnvId().intValue());
			} else {
				stmt.setNull(1, java.sql.Types.INTEGER);
			}	
			stmt.setString(2, vo.getFncName());
			stmt.setString(3, vo.getFncTitle());
			if (vo.getFncIdFather() != null) {
				stmt.setInt(4, vo.getFncIdFather().intValue());
			} else {
				stmt.setNull(4, java.sql.Types.INTEGER);
			}	
			if (vo.getFncOrder() != null) {
				stmt.setInt(5, vo.getFncOrder().intValue());
			} else {
				stmt.setNull(5, java.sql.Types.INTEGER);
			}	
			stmt.setString(6, vo.getFncToolTip());
			stmt.setString(7, vo.getFncType());
			stmt.setString(8, vo.getFncUrl());
			if (vo.getFncAllEnv() != null) {
				stmt.setInt(9, vo.getFncAllEnv().intValue());
			} else {
				stmt.setNull(9, java.sql.Types.INTEGER);
			}	
			stmt.setString(10, vo.getFncDesc());
			if (vo.getFncGroup() != null) {
				stmt.setInt(11, vo.getFncGroup().intValue());
			} else {
				stmt.setNull(11, java.sql.Types.INTEGER);
			}	
			stmt.setString(12, vo.getFncFlags());
			stmt.setString(13, vo.getImgPath());
			stmt.setString(14, usrId);
			// Unlike updateFunctionality, the vo's own user, status and date are left unchanged.
			// The log row therefore takes the status the vo already held, or 0 if that was null.
			stmt.setInt(15, 1);
			stmt.setTimestamp(16, new Timestamp(new java.util.Date().getTime()));
			stmt.setString(17, vo.getFncHlpId());
			if (vo.getFncId() != null) {
				stmt.setInt(18, vo.getFncId().intValue());
			} else {
				stmt.setNull(18, java.sql.Types.INTEGER);
			}	
			stmt.execute();
			insertLog(conn, vo, usrId, "D");

		} catch (java.sql.SQLException e) {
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
	 * Returns a FunctionalityVo
	 *
	 * @param conn Connection with the database.
	 * @param fncId Value identifier.
	 * @return A FunctionalityVo object
	 * @throws com.st.db.dataAccess.DAOException If it can't be performed.
	 */
	public FunctionalityVo getFunctionalityVo(DBConnection conn,
	Integer fncId) throws DAOException {
		PreparedStatement stmt = null;
		FunctionalityVo ret = null;

		try {
			// A null fncId binds SQL NULL. The method then returns null unless the statement
			// matches a row for that parameter.
			stmt = StatementFactory.getStatement(getDBConnection(conn),
			SQL_FINDBYPRIMARYKEY, true);
			if (fncId != null) {
				stmt.setInt(1, fncId.intValue());
			} else {
				stmt.setNull(1, java.sql.Types.INTEGER);
			}	
			ResultSet rs = stmt.executeQuery();
			// Only the first row is mapped. A missing row yields null, which
			// insertOrUpdateFunctionality treats as absent.
			if (rs.next()) {
				ret = createFunctionalityVo(conn, rs);
			}
		} catch (java.sql.SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return ret;
	}

	/**
	 * Creates a FunctionalityVo with current resultSet
	 *
	 * @param conn Connection with the database.
	 * @param rs Resultset with values of value object loaded in the current instance.
	 * @return a FunctionalityVo object
	 * @throws com.st.db.dataAccess.DAOException If it can't be performed.
	 * @throws java.sql.SQLException If it can't be performed.
	 */
	protected FunctionalityVo createFunctionalityVo(DBConnection conn,
	ResultSet rs) throws DAOException,	java.sql.SQLException {
		FunctionalityVo vo = new FunctionalityVo();
		// getInt returns 0 for SQL NULL, so each numeric column is first read as a string. A null
		// string leaves the Integer field unset, keeping a missing value distinct from 0.
		if (rs.getString("FNC_ID_AUTO") != null) {
			vo.setFncId(new Integer(rs.getInt("FNC_ID_AUTO")));
		}
		if (rs.getString("ENV_ID") != null) {
			vo.setEnvId(new Integer(rs.getInt("ENV_ID")));
		}
		vo.setFncName(rs.getString("FNC_NAME"));
		vo.setFncTitle(rs.getString("FNC_TITLE"));
		if (rs.getString("FNC_ID_FATHER") != null) {
			vo.setFncIdFather(new Integer(rs.getInt("FNC_ID_FATHER")));
		}
		if (rs.getString("FNC_ORDER") != null) {
			vo.setFncOrder(new Integer(rs.getInt("FNC_ORDER")));
		}
		vo.setFncToolTip(rs.getString("FNC_TOOL_TIP"));
		vo.setFncType(rs.getString("FNC_TYPE"));
		vo.setFncUrl(rs.getString("FNC_URL"));
		if (rs.getString("FNC_ALL_ENV") != null) {
			vo.setFncAllEnv(new Integer(rs.getInt("FNC_ALL_ENV")));
		}
		vo.setFncDesc(rs.getString("FNC_DESC"));
		if (rs.getString("FNC_GROUP") != null) {
			vo.setFncGroup(new Integer(rs.getInt("FNC_GROUP")));
		}
		vo.setFncFlags(rs.getString("FNC_FLAGS"));
		vo.setImgPath(rs.getString("IMG_PATH"));
		vo.setRegUser(rs.getString("REG_USER"));
		if (rs.getString("REG_STATUS") != null) {
			vo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
		}
		// The Timestamp is stored as is, since it is a java.util.Date.
		vo.setRegDate(rs.getTimestamp("REG_DATE"));
		vo.setFncHlpId(rs.getString("FNC_HLP_ID"));

		return vo;
	}

	/**
	 * Fills the given FunctionalityVo with the values of the current row
	 *
	 * @param rs Resultset with values of value object loaded in the current instance.
	 * @param vo Value object to be filled.
	 * @throws com.st.db.dataAccess.DAOException If it can't be performed.
	 * @throws java.sql.SQLException If it can't be performed.
	 */
	protected void createFunctionalityVo(ResultSet rs, FunctionalityVo vo) throws
	DAOException, java.sql.SQLException {
		// This overload fills an existing vo instead of creating one. When a numeric column is
		// NULL, the vo keeps its previous Integer value. String columns and the date are always
		// overwritten, so they become null when the column is NULL.
		if (rs.getString("FNC_ID_AUTO") != null) {
			vo.setFncId(new Integer(rs.getInt("FNC_ID_AUTO")));
		}
		if (rs.getString("ENV_ID") != null) {
			vo.setEnvId(new Integer(rs.getInt("ENV_ID")));
		}
		vo.setFncName(rs.getString("FNC_NAME"));
		vo.setFncTitle(rs.getString("FNC_TITLE"));
		if (rs.getString("FNC_ID_FATHER") != null) {
			vo.setFncIdFather(new Integer(rs.getInt("FNC_ID_FATHER")));
		}
		if (rs.getString("FNC_ORDER") != null) {
			vo.setFncOrder(new Integer(rs.getInt("FNC_ORDER")));
		}
		vo.setFncToolTip(rs.getString("FNC_TOOL_TIP"));
		vo.setFncType(rs.getString("FNC_TYPE"));
		vo.setFncUrl(rs.getString("FNC_URL"));
		if (rs.getString("FNC_ALL_ENV") != null) {
			vo.setFncAllEnv(new Integer(rs.getInt("FNC_ALL_ENV")));
		}
		vo.setFncDesc(rs.getString("FNC_DESC"));
		if (rs.getString("FNC_GROUP") != null) {
			vo.setFncGroup(new Integer(rs.getInt("FNC_GROUP")));
		}
		vo.setFncFlags(rs.getString("FNC_FLAGS"));
		vo.setImgPath(rs.getString("IMG_PATH"));
		vo.setRegUser(rs.getString("REG_USER"));
		if (rs.getString("REG_STATUS") != null) {
			vo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
		}
		vo.setRegDate(rs.getTimestamp("REG_DATE"));
		vo.setFncHlpId(rs.getString("FNC_HLP_ID"));
	}
}
