/*
 * Maps one operator entity between an OperatorVo and the database through JDBC prepared
 * statements, with the SQL text read by key from a message set. synchronizeDB is the write entry
 * point: it reads the VO's sync type, runs at most one insert, update or delete path, then clears
 * the type. getOperatorVo reads a row by id and builds a VO from it, and the insert-if-missing
 * path uses it to check for an existing row. Every write path gets its statement from
 * StatementFactory on the connection passed in, binds the VO's fields by position, executes, and
 * closes the statement in a finally block.
 */
package com.talvalor.dao.gen;

import com.talvalor.vo.OperatorVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public abstract class AbstractOperatorDAO extends ConnectionDAO {

	/**
	 * Every SQL string below is read from this message set by key, once, when the class is loaded,
	 * so a changed text only takes effect after the class is loaded again.
	 */
	private static I18N operatorMessages = new I18N("com.talvalor.dao.gen.OperatorDAO");

	// SQL statements for operations
	protected static final String SQL_CREATE = operatorMessages.getString("SQL_CREATE");
	protected static final String SQL_FINDBYPRIMARYKEY = operatorMessages.getString("SQL_FINDBYPRIMARYKEY");
	protected static final String SQL_UPDATE = operatorMessages.getString("SQL_UPDATE");
	/**
	 * The physical delete reads key SQL_REMOVE, not SQL_DELETE.
	 */
	protected static final String SQL_DELETE = operatorMessages.getString("SQL_REMOVE");
	/**
	 * Read from the same SQL_UPDATE key as SQL_UPDATE, and logicalDeleteOperator binds name,
	 * description and id in the same order as updateOperator.
	 */
	protected static final String SQL_DELETE_LOGICAL = operatorMessages.getString("SQL_UPDATE");
	protected static final String SQL_UPDATE_CMP = operatorMessages.getString("SQL_UPDATE_CMP");
	protected static final String SQL_CREATE_LOG = operatorMessages.getString("SQL_CREATE_LOG");

	// Synchronize Methods
	// ***************************************************************

	public void synchronizeDB(DBConnection connection, OperatorVo operator, String userId) throws DAOException {

		// The sync type picks the action: 1 inserts, 2 inserts only when no row has this id, 3
		// updates, 4 updates only when the stored row differs, 5 deletes the row and 6 runs the
		// logical delete. For example, type 4 runs updateIfChanged, the 5/6 test below fails, and
		// the type is then set to 0. Any other value writes nothing.
		if (operator.getEntitySyncType() == 1)
			insertOperator(connection, operator, userId);
		else if (operator.getEntitySyncType() == 2)
			insertIfMissing(connection, operator, userId);
		else if (operator.getEntitySyncType() == 3)
			updateOperator(connection, operator, userId);
		else if (operator.getEntitySyncType() == 4)
			updateIfChanged(connection, operator, userId);
		// The chain restarts here, but the values 1–4 and 5–6 cannot both match, so at most one
		// action runs per call.
		if (operator.getEntitySyncType() == 5)
			deleteOperator(connection, operator, userId);
		else if (operator.getEntitySyncType() == 6)
			logicalDeleteOperator(connection, operator, userId);
		// Clearing the type means a second synchronizeDB call on the same VO writes nothing until
		// the caller sets a new type.
		operator.setEntitySyncType(0);
	}

	// INSERT - PRIVATE
	// ***************************************************************
	private void insertOperator(DBConnection connection, OperatorVo operator, String userId) throws DAOException {
		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.getStatement(getDBConnection(connection), SQL_CREATE, true);
			// A new id is taken from the generator and stored in the VO before it is bound, so
			// after the insert the caller's VO holds the key of the new row.
			operator.setOpeId(ObjectIDGenerator.getObjectId(connection, "OperatorVo"));
			if (operator.getOpeId() != null) {
				stmt.setInt(1, operator.getOpeId().intValue());
			} else {
				// If the generator yields null, the id column is written as SQL NULL.
				stmt.setNull(1, Types.INTEGER);
			}
			stmt.setString(2, operator.getOpeName());
			stmt.setString(3, operator.getOpeDesc());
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

	private void insertIfMissing(DBConnection connection, OperatorVo operator, String userId) throws DAOException {
		// The lookup is by id only, so an existing row is left untouched even when its name or
		// description differ from the VO.
		OperatorVo operator1 = getOperatorVo(connection, operator.getOpeId());
		if (operator1 == null) {
			insertOperator(connection, operator, userId);
		}
	}

	// UPDATE - PRIVATE
	// ***************************************************************
	private void updateOperator(DBConnection connection, OperatorVo operator, String userId) throws DAOException {
		PreparedStatement stmt = null;
		try {
			// Name and description take parameters 1 and 2, and the id comes last at 3; this order
			// must match the placeholders in SQL_UPDATE.
			stmt = StatementFactory.getStatement(getDBConnection(connection), SQL_UPDATE, true);
			stmt.setString(1, operator.getOpeName());
			stmt.setString(2, operator.getOpeDesc());
			if (operator.getOpeId() != null) {
				stmt.setInt(3, operator.getOpeId().intValue());
			} else {
				stmt.setNull(3, Types.INTEGER);
			}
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

	private void updateIfChanged(DBConnection connection, OperatorVo operator, String userId) throws DAOException {
		PreparedStatement stmt = null;
		ResultSet rset = null;
		try {
			// SQL_UPDATE_CMP is a query, not a write: it is bound with id, name and description,
			// and a returned row means the stored row already holds these values.
			stmt = StatementFactory.getStatement(getDBConnection(connection), SQL_UPDATE_CMP, true);
			if (operator.getOpeId() != null) {
				stmt.setInt(1, operator.getOpeId().intValue());
			} else {
				stmt.setNull(1, Types.INTEGER);
			}

			stmt.setString(2, operator.getOpeName());

			stmt.setString(3, operator.getOpeDesc());

			// When no row matches, for example a stored name "A" against a VO name "B",
			// updateOperator writes the VO's values. When a row matches, nothing is written.
			rset = stmt.executeQuery();
			if (!rset.next()) {
				updateOperator(connection, operator, userId);
			}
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

	// DELETE - PRIVATE
	// ***************************************************************
	private void deleteOperator(DBConnection connection, OperatorVo operator, String userId) throws DAOException {
		PreparedStatement stmt = null;
		try {
			// Removes the row by id, and a null id is bound as SQL NULL.
			stmt = StatementFactory.getStatement(getDBConnection(connection), SQL_DELETE, true);
			if (operator.getOpeId() != null) {
				stmt.setInt(1, operator.getOpeId().intValue());
			} else {
				stmt.setNull(1, Types.INTEGER);
			}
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

	private void logicalDeleteOperator(DBConnection connection, OperatorVo operator, String userId) throws DAOException {
		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.getStatement(getDBConnection(connection), SQL_DELETE_LOGICAL, true);
			stmt.setString(1, operator.getOpeName());
			stmt.setString(2, operator.getOpeDesc());
			if (operator.getOpeId() != null) {
				stmt.setInt(3, operator.getOpeId().intValue());
			} else {
				stmt.setNull(3, Types.INTEGER);
			}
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

	// Query Methods
	// ***************************************************************
	public OperatorVo getOperatorVo(DBConnection connection, Integer opeId) throws DAOException {
		OperatorVo operatorVo = null;
		PreparedStatement stmt = null;
		ResultSet rset = null;
		try {
			// Only the first row of the result is read, so a key that matched several rows would
			// return just one of them.
			stmt = StatementFactory.getStatement(getDBConnection(connection), SQL_FINDBYPRIMARYKEY, true);
			if (opeId != null) {
				stmt.setInt(1, opeId.intValue());
			} else {
				stmt.setNull(1, Types.INTEGER);
			}
			rset = stmt.executeQuery();
			if (rset.next()) {
				operatorVo = createOperatorVo(connection, rset);
			}
		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		// Null means no row matched, which insertIfMissing treats as the signal to insert.
		return operatorVo;
	}

	// VO Assemble Method
	// ***************************************************************
	protected OperatorVo createOperatorVo(DBConnection connection, ResultSet rset) throws DAOException, SQLException {
		OperatorVo operator = new OperatorVo();

		// Assign fields from the result set
		if (rset.getString("OPE_ID_AUTO") != null) {
			// getInt returns 0 for an SQL NULL, so the getString test above leaves opeId null
			// instead of setting it to 0.
			operator.setOpeId(rset.getInt("OPE_ID_AUTO"));
		}
		operator.setOpeName(rset.getString("OPE_NAME"));
		operator.setOpeDesc(rset.getString("OPE_DESC"));

		return operator;
	}

	/**
	 * Fills a VO the caller passes in rather than creating one, and when OPE_ID_AUTO is NULL it
	 * leaves that VO's current opeId in place.
	 */
	protected void createOperatorVo(ResultSet rset, OperatorVo operator) throws DAOException, SQLException {

		// Assign fields from the result set
		if (rset.getString("OPE_ID_AUTO") != null) {
			operator.setOpeId(rset.getInt("OPE_ID_AUTO"));
		}
		operator.setOpeName(rset.getString("OPE_NAME"));
		operator.setOpeDesc(rset.getString("OPE_DESC"));
	}

}
