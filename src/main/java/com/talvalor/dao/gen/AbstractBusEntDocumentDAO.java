/*
 * Keeps rows of a table keyed by environment, business entity and document id in step with
 * BusEntDocumentVo objects. synchronizeDB reads the object's sync type and sends it to one private
 * write method: create, upsert, update, compare-then-update, physical delete or logical delete.
 * Each write fills its prepared statement from the object's three key ids, binding SQL NULL for
 * any id that is null. After the write, it calls insertLog. The SQL texts are class constants
 * looked up by key through I18N. The two createBusEntDocumentVo methods map a result row back into
 * an object.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.BusEntDocumentVo;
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

public abstract class AbstractBusEntDocumentDAO extends ConnectionDAO {

	/**
	 * Static, so every DAO instance shares one lookup object, and the SQL strings below are read
	 * once when the class loads.
	 */
	private static I18N messages = new I18N("com.talvalor.dao.gen.BusEntDocumentDAO");

	protected static final String SQL_CREATE = messages.getString("SQL_CREATE");

	protected static final String SQL_FINDBYPRIMARYKEY = messages.getString("SQL_FINDBYPRIMARYKEY");

	protected static final String SQL_UPDATE = messages.getString("SQL_UPDATE");

    protected static final String SQL_DELETE = messages.getString("SQL_REMOVE");
    /**
     * Reads the same key as SQL_UPDATE, so a logical delete runs the update statement, binding
     * status 1 where update binds 0.
     */
    protected static final String SQL_DELETE_LOGICAL = messages.getString("SQL_UPDATE");
    protected static final String SQL_UPDATE_CMP = messages.getString("SQL_UPDATE_CMP");
    
    protected static final String SQL_CREATE_LOG = messages.getString("SQL_CREATE_LOG"); 

	public void synchronizeDB(DBConnection dbConnection, BusEntDocumentVo vo, String user) throws DAOException {
		// verificar si acabo de ser creado
		if (vo.getEntitySyncType() == 1) {
			create(dbConnection, vo, user);
		}
		// verificar si estoy en estado modificado
		else if (vo.getEntitySyncType() == 2) {
			upsert(dbConnection, vo, user);
		}
		// verificar si me actualice y estoy en estado de sincronizado
		else if (vo.getEntitySyncType() == 3) {
			update(dbConnection, vo, user);
		}
		// verificar si me actualice y estoy en estado de sincronizado
		// comparando antes
		else if (vo.getEntitySyncType() == 4) {
			updateIfChanged(dbConnection, vo, user);
		}

		// borrado fisico
		if (vo.getEntitySyncType() == 5) {
			delete(dbConnection, vo, user);
		}
		// borrado logico
		else if (vo.getEntitySyncType() == 6) {
			deleteLogical(dbConnection, vo, user);
		}

		// Reached only when the write did not throw. A failed sync leaves the type set, so a later
		// call repeats the same action.
		vo.setEntitySyncType(0);
	};

	private void create(DBConnection dbConnection, BusEntDocumentVo vo, String user) throws DAOException {

		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.getStatement(getDBConnection(dbConnection), SQL_CREATE, true);
			if (vo.getEnvId() != null) {
				stmt.setInt(1, vo.getEnvId());
			} else {
				stmt.setNull(1, Types.INTEGER);
			}
			if (vo.getBusEntId() != null) {
				stmt.setInt(2, vo.getBusEntId());
			} else {
				stmt.setNull(2, Types.INTEGER);
			}
			if (vo.getDocId() != null) {
				stmt.setInt(3, vo.getDocId());
			} else {
				stmt.setNull(3, Types.INTEGER);
			}
			// The stamped user, status 0 and current time are written back into the object as well
			// as bound, so after the call the object matches the new row.
			vo.setRegUser(user);
			stmt.setString(4, vo.getRegUser());

			vo.setRegStatus(0);
			stmt.setInt(5, vo.getRegStatus());

			vo.setRegDate(new Date());
			stmt.setTimestamp(6, new java.sql.Timestamp(vo.getRegDate().getTime()));

			stmt.execute();
			// Runs only after execute succeeds, so a failed insert writes no "I" log row.
			insertLog(dbConnection, vo, user, "I");
		} catch (SQLException e) {
			throw new DAOException(e, stmt != null ? stmt.toString() : SQL_CREATE);
		} finally {
			try {
				if (stmt != null)
					stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	private void upsert(DBConnection dbConnection, BusEntDocumentVo vo, String user) throws DAOException {
		// Reads the row by key first. A missing row is created. An existing row with status 1, the
		// value deleteLogical writes, is revived through update. Any other status leaves the row
		// untouched and writes no log.
		BusEntDocumentVo vo2 = this.getBusEntDocumentVo(dbConnection, vo.getEnvId(), vo.getBusEntId(), vo.getDocId());
		if (vo2 == null)
			create(dbConnection, vo, user);
		else {
			if (vo2.getRegStatus().intValue() == 1) {
				update(dbConnection, vo, user);
			}
		}
	}

	protected void insertLog(DBConnection dbConnection, BusEntDocumentVo vo, String user, String commandType)
			throws DAOException {
		// With logging turned off, every write method still runs, and this returns before
		// preparing any statement.
		if(!Parameters.mustLog())
			return;
		
		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.getStatement(getDBConnection(dbConnection), SQL_CREATE_LOG, true);
			if (vo.getEnvId() != null) {
				stmt.setInt(1, vo.getEnvId());
			} else {
				stmt.setNull(1, Types.INTEGER);
			}
			if (vo.getBusEntId() != null) {
				stmt.setInt(2, vo.getBusEntId());
			} else {
				stmt.setNull(2, Types.INTEGER);
			}
			if (vo.getDocId() != null) {
				stmt.setInt(3, vo.getDocId());
			} else {
				stmt.setNull(3, Types.INTEGER);
			}
			// The log records the user passed in, not vo.getRegUser(). For deletes the two can
			// differ, because the delete methods do not stamp the object.
			stmt.setString(4, user);
			if (vo.getRegStatus() != null) {
				stmt.setInt(5, vo.getRegStatus());
			} else {
				// A null status is logged as 0, not as SQL NULL.
				stmt.setInt(5, 0);
			}
			// Uses the log time, not the object's reg date. For an update, this is a second Date
			// taken a moment after the one stored in the row.
			stmt.setTimestamp(6, new java.sql.Timestamp(new Date().getTime()));
			stmt.setString(7, commandType);
			stmt.execute();
		} catch (SQLException e) {
			throw new DAOException(e, stmt != null ? stmt.toString() : SQL_CREATE_LOG);
		} finally {
			try {
				if (stmt != null)
					stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}


	private void update(DBConnection dbConnection, BusEntDocumentVo vo, String user) throws DAOException {
		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.getStatement(getDBConnection(dbConnection), SQL_UPDATE, true);

			// The three SET values take parameters 1 to 3 and the key ids take 4 to 6, so the
			// statement's key columns must come after its SET columns.
			vo.setRegUser(user);
			stmt.setString(1, vo.getRegUser());

			// Forcing status 0 is what lets upsert restore a logically deleted row (status 1).
			vo.setRegStatus(0);
			stmt.setInt(2, vo.getRegStatus());

			vo.setRegDate(new Date());
			stmt.setTimestamp(3, new java.sql.Timestamp(vo.getRegDate().getTime()));
			if (vo.getEnvId() != null) {
				stmt.setInt(4, vo.getEnvId());
			} else {
				stmt.setNull(4, Types.INTEGER);
			}
			if (vo.getBusEntId() != null) {
				stmt.setInt(5, vo.getBusEntId());
			} else {
				stmt.setNull(5, Types.INTEGER);
			}
			if (vo.getDocId() != null) {
				stmt.setInt(6, vo.getDocId());
			} else {
				stmt.setNull(6, Types.INTEGER);
			}
			stmt.execute();
			insertLog(dbConnection, vo, user, "U");
		} catch (SQLException e) {
			throw new DAOException(e, stmt != null ? stmt.toString() : SQL_UPDATE);
		} finally {
			try {
				if (stmt != null)
					stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	private void updateIfChanged(DBConnection dbConnection, BusEntDocumentVo vo, String user) throws DAOException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// Bound as a query on the key ids plus the object's current status. Any returned row
			// counts as no change, and the update is skipped.
			stmt = StatementFactory.getStatement(getDBConnection(dbConnection), SQL_UPDATE_CMP, true);
			if (vo.getEnvId() != null) {
				stmt.setInt(1, vo.getEnvId());
			} else {
				stmt.setNull(1, Types.INTEGER);
			}
			if (vo.getBusEntId() != null) {
				stmt.setInt(2, vo.getBusEntId());
			} else {
				stmt.setNull(2, Types.INTEGER);
			}
			if (vo.getDocId() != null) {
				stmt.setInt(3, vo.getDocId());
			} else {
				stmt.setNull(3, Types.INTEGER);
			}
			if (vo.getRegStatus() != null) {
				stmt.setInt(4, vo.getRegStatus());
			} else {
				// A null status is bound as SQL NULL, so the comparison depends on how the
				// statement treats NULL.
				stmt.setNull(4, Types.INTEGER);
			}
			rs = stmt.executeQuery();
			if (rs.next()) {
				return;
			}
			// Runs the full update, including its log row, only when the compare query found no
			// row.
			update(dbConnection, vo, user);
		} catch (SQLException e) {
			throw new DAOException(e, stmt != null ? stmt.toString() : SQL_UPDATE_CMP);
		} finally {
			try {
				if (stmt != null)
					stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	private void delete(DBConnection dbConnection, BusEntDocumentVo vo, String user) throws DAOException {
		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.getStatement(getDBConnection(dbConnection), SQL_DELETE, true);
			if (vo.getEnvId() != null) {
				stmt.setInt(1, vo.getEnvId());
			} else {
				stmt.setNull(1, Types.INTEGER);
			}
			if (vo.getBusEntId() != null) {
				stmt.setInt(2, vo.getBusEntId());
			} else {
				stmt.setNull(2, Types.INTEGER);
			}
			if (vo.getDocId() != null) {
				stmt.setInt(3, vo.getDocId());
			} else {
				stmt.setNull(3, Types.INTEGER);
			}
			stmt.execute();
			// Logged as "D", the same code deleteLogical uses, so the log alone does not tell a
			// physical delete from a logical one.
			insertLog(dbConnection, vo, user, "D");
		} catch (SQLException e) {
			throw new DAOException(e, stmt != null ? stmt.toString() : SQL_DELETE);
		} finally {
			try {
				if (stmt != null)
					stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	private void deleteLogical(DBConnection dbConnection, BusEntDocumentVo vo, String user) throws DAOException {
		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.getStatement(getDBConnection(dbConnection), SQL_DELETE_LOGICAL, true);
			// Unlike update, this does not change the object. insertLog therefore records the
			// object's old status, not the 1 stored here.
			stmt.setString(1, user);
			// Status 1 marks the row as logically deleted. upsert and update both treat that value
			// as revivable.
			stmt.setInt(2, 1);
			stmt.setTimestamp(3, new java.sql.Timestamp(new Date().getTime()));
			if (vo.getEnvId() != null) {
				stmt.setInt(4, vo.getEnvId());
			} else {
				stmt.setNull(4, Types.INTEGER);
			}
			if (vo.getBusEntId() != null) {
				stmt.setInt(5, vo.getBusEntId());
			} else {
				stmt.setNull(5, Types.INTEGER);
			}
			if (vo.getDocId() != null) {
				stmt.setInt(6, vo.getDocId());
			} else {
				stmt.setNull(6, Types.INTEGER);
			}
			stmt.execute();
			insertLog(dbConnection, vo, user, "D");
		} catch (SQLException e) {
			throw new DAOException(e, stmt != null ? stmt.toString() : SQL_DELETE_LOGICAL);
		} finally {
			try {
				if (stmt != null)
					stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Returns null when no row matches. Only the first row is read if the query returns more than
	 * one.
	 */
	public BusEntDocumentVo getBusEntDocumentVo(DBConnection dbConnection, Integer envId, Integer busEntId,
			Integer docId) throws DAOException {

		BusEntDocumentVo vo = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = StatementFactory.getStatement(getDBConnection(dbConnection), SQL_FINDBYPRIMARYKEY, true);
			if (envId != null) {
				stmt.setInt(1, envId);
			} else {
				stmt.setNull(1, Types.INTEGER);
			}
			if (busEntId != null) {
				stmt.setInt(2, busEntId);
			} else {
				stmt.setNull(2, Types.INTEGER);
			}
			if (docId != null) {
				stmt.setInt(3, docId);
			} else {
				stmt.setNull(3, Types.INTEGER);
			}
			rs = stmt.executeQuery();
			if (rs.next()) {
				vo = createBusEntDocumentVo(dbConnection, rs);
			}
			// The finally block still closes the statement before the value reaches the caller.
			return vo;
		} catch (SQLException e) {
			throw new DAOException(e, stmt != null ? stmt.toString() : SQL_FINDBYPRIMARYKEY);
		} finally {
			try {
				if (stmt != null)
					stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	};

	protected BusEntDocumentVo createBusEntDocumentVo(DBConnection dbConnection, ResultSet rs)
			throws DAOException, SQLException {

		BusEntDocumentVo vo = new BusEntDocumentVo();

		// getInt returns 0 for SQL NULL, so the column is first checked through getString. For
		// example, a NULL ENV_ID leaves envId null rather than 0. The unused dbConnection
		// parameter keeps this overload apart from the one below.
		if (rs.getString("ENV_ID") != null)
			vo.setEnvId(rs.getInt("ENV_ID"));
		if (rs.getString("BUS_ENT_ID") != null)
			vo.setBusEntId(rs.getInt("BUS_ENT_ID"));
		if (rs.getString("DOC_ID") != null)
			vo.setDocId(rs.getInt("DOC_ID"));
		vo.setRegUser(rs.getString("REG_USER"));
		if (rs.getString("REG_STATUS") != null)
			vo.setRegStatus(rs.getInt("REG_STATUS"));
		vo.setRegDate(rs.getTimestamp("REG_DATE"));
		return vo;
	};

	/**
	 * Fills an existing object instead of a new one. A NULL key or status column skips its setter,
	 * so that field keeps whatever value the object already held.
	 */
	protected void createBusEntDocumentVo(ResultSet rs, BusEntDocumentVo vo)
			throws DAOException, SQLException {

		if (rs.getString("ENV_ID") != null)
			vo.setEnvId(rs.getInt("ENV_ID"));
		if (rs.getString("BUS_ENT_ID") != null)
			vo.setBusEntId(rs.getInt("BUS_ENT_ID"));
		if (rs.getString("DOC_ID") != null)
			vo.setDocId(rs.getInt("DOC_ID"));
		// REG_USER and REG_DATE are set unconditionally, so NULL columns overwrite earlier values
		// with null.
		vo.setRegUser(rs.getString("REG_USER"));
		if (rs.getString("REG_STATUS") != null)
			vo.setRegStatus(rs.getInt("REG_STATUS"));
		vo.setRegDate(rs.getTimestamp("REG_DATE"));
	};

}
