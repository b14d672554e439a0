/*
 * Persists canvas records through SQL statements loaded from a resource bundle, choosing per call
 * between insert, upsert, update, compare-then-update, physical delete and logical delete.
 * synchronizeDB reads the value object's sync type, runs the matching private method on the
 * caller's connection and then resets the type to 0, so a second call with the same object does
 * nothing. Every write binds parameters positionally with a running index and binds images
 * differently when Configuration names ORACLE. Each successful insert, update or physical or
 * logical delete then appends a history row through insertLog, tagged I, U or D. getCanvasVo and
 * the two createCanvasVo methods map a stored row back into a CanvasVo.
 */
package com.talvalor.dao.gen;

import com.talvalor.Configuration;
import com.talvalor.Parameters;
import com.talvalor.vo.CanvasVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.io.ByteArrayInputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

public abstract class AbstractCanvasDAO extends ConnectionDAO {
	/**
	 * All statement texts are read from this bundle once, at class initialisation; each method's
	 * bind order must match the placeholders of its bundle entry.
	 */
	private static I18N sqlBundle = new I18N(
			"com.talvalor.dao.gen.CanvasDAO");

	protected static final String SQL_CREATE = sqlBundle
			.getString("SQL_CREATE");

	protected static final String SQL_FINDBYPRIMARYKEY = sqlBundle
			.getString("SQL_FINDBYPRIMARYKEY");

	protected static final String SQL_UPDATE = sqlBundle.getString("SQL_UPDATE");

	/**
	 * Read from the SQL_REMOVE key; only the environment id and then the canvas id are bound to
	 * it.
	 */
	protected static final String SQL_DELETE = sqlBundle
			.getString("SQL_REMOVE");

	/**
	 * Reads the same SQL_UPDATE key as SQL_UPDATE, so deleteCanvasLogically binds the same
	 * parameters in the same order as updateCanvas, differing in the status and in leaving vo
	 * untouched.
	 */
	protected static final String SQL_DELETE_LOGICAL = sqlBundle
			.getString("SQL_UPDATE");

	/**
	 * A query whose result updateCanvasIfChanged reads: any returned row counts as the stored data
	 * being unchanged.
	 */
	protected static final String SQL_UPDATE_CMP = sqlBundle
			.getString("SQL_UPDATE_CMP");

	protected static final String SQL_CREATE_LOG = sqlBundle
			.getString("SQL_CREATE_LOG");

	/**
	 * Codes: 1 insert, 2 upsert, 3 update, 4 update only when changed, 5 delete, 6 logical delete;
	 * any other value writes nothing but still resets the type to 0.
	 */
	public void synchronizeDB(DBConnection trans, CanvasVo vo, String user)
			throws DAOException {
		if (vo.getEntitySyncType() == 1) {
			insertCanvas(trans, vo, user);
		} else if (vo.getEntitySyncType() == 2) {
			upsertCanvas(trans, vo, user);
		} else if (vo.getEntitySyncType() == 3) {
			updateCanvas(trans, vo, user);
		} else if (vo.getEntitySyncType() == 4) {
			updateCanvasIfChanged(trans, vo, user);
		}
		if (vo.getEntitySyncType() == 5) {
			deleteCanvas(trans, vo, user);
		} else if (vo.getEntitySyncType() == 6) {
			deleteCanvasLogically(trans, vo, user);
		}
		// Resetting after the write keeps a repeated sync of the same object from writing it
		// again; if a write throws, this line is not reached and the type survives.
		vo.setEntitySyncType(0);
	}

	private void insertCanvas(DBConnection trans, CanvasVo vo, String user)
			throws DAOException {
		PreparedStatement stmt = null;
		try {
			int index = 0;
			// Parameter order: environment id, canvas id, name, title, description, image, user,
			// status, registration time.
			stmt = StatementFactory.getStatement(getDBConnection(trans), SQL_CREATE,
					true);
			if (vo.getEnvId() != null) {
				stmt.setInt(++index, vo.getEnvId());
			} else {
				stmt.setNull(++index, Types.INTEGER);
			}
			// A fresh id from ObjectIDGenerator replaces whatever canvas id the object carried, so
			// callers must read the id back from vo after the insert.
			vo.setCanId(ObjectIDGenerator.getObjectId("CanvasVo"));
			if (vo.getCanId() != null) {
				stmt.setInt(++index, vo.getCanId());
			} else {
				stmt.setNull(++index, Types.INTEGER);
			}
			stmt.setString(++index, vo.getCanName());
			stmt.setString(++index, vo.getCanTitle());
			stmt.setString(++index, vo.getCanDesc());
			// On ORACLE the image goes in as a stream with its exact length and a null image as a
			// typed BLOB null; other databases take the byte array directly through setBytes, null
			// included.
			if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION)) {
				if (vo.getCanBgImage() != null) {
					stmt.setBinaryStream(++index, new ByteArrayInputStream(
							vo.getCanBgImage()), vo.getCanBgImage().length);
				} else {
					stmt.setNull(++index, Types.BLOB);
				}
			} else {
				stmt.setBytes(++index, vo.getCanBgImage());
			}
			// The registration fields are written back into vo so the caller's object matches the
			// stored row: acting user, status 0 and the current time.
			vo.setRegUser(user);
			stmt.setString(++index, vo.getRegUser());
			vo.setRegStatus(new Integer(0));
			stmt.setInt(++index, vo.getRegStatus());
			vo.setRegDate(new Date());
			stmt.setTimestamp(++index, new Timestamp(vo.getRegDate().getTime()));
			stmt.execute();
			// The log row is written only after the insert succeeded, on the same connection.
			insertLog(trans, vo, user, "I");
		} catch (SQLException e) {
			// SQL errors are rethrown as DAOException carrying the statement text; a failure while
			// closing the statement also becomes a DAOException.
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	private void upsertCanvas(DBConnection trans, CanvasVo vo, String user)
			throws DAOException {
		// Example: no stored row gives an insert; a stored row with status 1, left by
		// deleteCanvasLogically, is updated even when isSame holds, which resets its status to 0;
		// an identical row with status 0 is left untouched and nothing is logged.
		CanvasVo ivo = getCanvasVo(trans, vo.getEnvId(), vo.getCanId());
		if (ivo == null) {
			insertCanvas(trans, vo, user);
		} else if (!ivo.isSame(vo)
				|| ivo.getRegStatus().intValue() == 1) {
			updateCanvas(trans, vo, user);
		}
	}

	protected void insertLog(DBConnection trans, CanvasVo vo, String user,
			String operation) throws DAOException {
		// With logging switched off by Parameters.mustLog, every write still happens but no
		// history row is written.
		if (!Parameters.mustLog()) {
			return;
		}
		PreparedStatement stmt = null;
		try {
			int index = 0;
			stmt = StatementFactory.getStatement(getDBConnection(trans),
					SQL_CREATE_LOG, true);
			if (vo.getEnvId() != null) {
				stmt.setInt(++index, vo.getEnvId());
			} else {
				stmt.setNull(++index, Types.INTEGER);
			}
			if (vo.getCanId() != null) {
				stmt.setInt(++index, vo.getCanId());
			} else {
				stmt.setNull(++index, Types.INTEGER);
			}
			stmt.setString(++index, vo.getCanName());
			stmt.setString(++index, vo.getCanTitle());
			stmt.setString(++index, vo.getCanDesc());
			if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION)) {
				if (vo.getCanBgImage() != null) {
					stmt.setBinaryStream(++index, new ByteArrayInputStream(
							vo.getCanBgImage()), vo.getCanBgImage().length);
				} else {
					stmt.setNull(++index, Types.BLOB);
				}
			} else {
				stmt.setBytes(++index, vo.getCanBgImage());
			}
			// The log records the acting user and the current time rather than the registration
			// fields held in vo; a null status is logged as 0.
			stmt.setString(++index, user);
			if (vo.getRegStatus() != null) {
				stmt.setInt(++index, vo.getRegStatus());
			} else {
				stmt.setInt(++index, 0);
			}
			stmt.setTimestamp(++index, new Timestamp(
					new Date().getTime()));
			stmt.setString(++index, operation);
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

	private void updateCanvas(DBConnection trans, CanvasVo vo, String user)
			throws DAOException {
		PreparedStatement stmt = null;
		try {
			int index = 0;
			// Environment id and canvas id are bound last, after all new values, so the
			// statement's key placeholders must come after its value placeholders.
			stmt = StatementFactory.getStatement(getDBConnection(trans), SQL_UPDATE,
					true);
			stmt.setString(++index, vo.getCanName());
			stmt.setString(++index, vo.getCanTitle());
			stmt.setString(++index, vo.getCanDesc());
			if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION)) {
				if (vo.getCanBgImage() != null) {
					stmt.setBinaryStream(++index, new ByteArrayInputStream(
							vo.getCanBgImage()), vo.getCanBgImage().length);
				} else {
					stmt.setNull(++index, Types.BLOB);
				}
			} else {
				stmt.setBytes(++index, vo.getCanBgImage());
			}
			vo.setRegUser(user);
			stmt.setString(++index, vo.getRegUser());
			vo.setRegStatus(new Integer(0));
			stmt.setInt(++index, vo.getRegStatus());
			vo.setRegDate(new Date());
			stmt.setTimestamp(++index, new Timestamp(vo.getRegDate().getTime()));
			if (vo.getEnvId() != null) {
				stmt.setInt(++index, vo.getEnvId());
			} else {
				stmt.setNull(++index, Types.INTEGER);
			}
			if (vo.getCanId() != null) {
				stmt.setInt(++index, vo.getCanId());
			} else {
				stmt.setNull(++index, Types.INTEGER);
			}
			stmt.execute();
			insertLog(trans, vo, user, "U");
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

	private void updateCanvasIfChanged(DBConnection trans, CanvasVo vo,
			String user) throws DAOException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = StatementFactory.getStatement(getDBConnection(trans),
					SQL_UPDATE_CMP, true);
			// Binds the key, then name, title, description, image and status; the user and
			// registration time take no part in the comparison.
			int index = 0;
			if (vo.getEnvId() != null) {
				stmt.setInt(++index, vo.getEnvId());
			} else {
				stmt.setNull(++index, Types.INTEGER);
			}
			if (vo.getCanId() != null) {
				stmt.setInt(++index, vo.getCanId());
			} else {
				stmt.setNull(++index, Types.INTEGER);
			}
			stmt.setString(++index, vo.getCanName());
			stmt.setString(++index, vo.getCanTitle());
			stmt.setString(++index, vo.getCanDesc());
			if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION)) {
				if (vo.getCanBgImage() != null) {
					stmt.setBinaryStream(++index, new ByteArrayInputStream(
							vo.getCanBgImage()), vo.getCanBgImage().length);
				} else {
					stmt.setNull(++index, Types.BLOB);
				}
			} else {
				stmt.setBytes(++index, vo.getCanBgImage());
			}
			if (vo.getRegStatus() != null) {
				stmt.setInt(++index, vo.getRegStatus());
			} else {
				// Unlike insertLog, a null status is bound here as SQL NULL, not as 0.
				stmt.setNull(++index, Types.INTEGER);
			}
			rs = stmt.executeQuery();
			// no matching row means the stored data differs
			if (!rs.next()) {
				// The update runs on the same connection and logs U like any other update,
				// stamping vo with the acting user, status 0 and the current time.
				updateCanvas(trans, vo, user);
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

	private void deleteCanvas(DBConnection trans, CanvasVo vo, String user)
			throws DAOException {
		PreparedStatement stmt = null;
		try {
			int index = 0;
			// Removes the row outright by key; the logged row still carries the full vo contents
			// as they were before the delete.
			stmt = StatementFactory.getStatement(getDBConnection(trans), SQL_DELETE,
					true);
			if (vo.getEnvId() != null) {
				stmt.setInt(++index, vo.getEnvId());
			} else {
				stmt.setNull(++index, Types.INTEGER);
			}
			if (vo.getCanId() != null) {
				stmt.setInt(++index, vo.getCanId());
			} else {
				stmt.setNull(++index, Types.INTEGER);
			}
			stmt.execute();
			insertLog(trans, vo, user, "D");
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

	private void deleteCanvasLogically(DBConnection trans, CanvasVo vo,
			String user) throws DAOException {
		PreparedStatement stmt = null;
		try {
			int index = 0;
			stmt = StatementFactory.getStatement(getDBConnection(trans),
					SQL_DELETE_LOGICAL, true);
			stmt.setString(++index, vo.getCanName());
			stmt.setString(++index, vo.getCanTitle());
			stmt.setString(++index, vo.getCanDesc());
			if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION)) {
				if (vo.getCanBgImage() != null) {
					stmt.setBinaryStream(++index, new ByteArrayInputStream(
							vo.getCanBgImage()), vo.getCanBgImage().length);
				} else {
					stmt.setNull(++index, Types.BLOB);
				}
			} else {
				stmt.setBytes(++index, vo.getCanBgImage());
			}
			stmt.setString(++index, user);
			// Status 1 marks the row as logically deleted; upsertCanvas treats a stored status of
			// 1 as a reason to update even an unchanged row. Unlike updateCanvas, vo's
			// registration fields are not changed here.
			stmt.setInt(++index, 1);
			stmt.setTimestamp(++index, new Timestamp(
					new Date().getTime()));
			if (vo.getEnvId() != null) {
				stmt.setInt(++index, vo.getEnvId());
			} else {
				stmt.setNull(++index, Types.INTEGER);
			}
			if (vo.getCanId() != null) {
				stmt.setInt(++index, vo.getCanId());
			} else {
				stmt.setNull(++index, Types.INTEGER);
			}
			stmt.execute();
			insertLog(trans, vo, user, "D");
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

	public CanvasVo getCanvasVo(DBConnection trans, Integer envId,
			Integer canId) throws DAOException {
		CanvasVo vo = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// Only the first matching row is mapped; with no row the method returns null, which
			// upsertCanvas reads as a reason to insert.
			stmt = StatementFactory.getStatement(getDBConnection(trans),
					SQL_FINDBYPRIMARYKEY, true);
			int index = 0;
			if (envId != null) {
				stmt.setInt(++index, envId);
			} else {
				stmt.setNull(++index, Types.INTEGER);
			}
			if (canId != null) {
				stmt.setInt(++index, canId);
			} else {
				stmt.setNull(++index, Types.INTEGER);
			}
			rs = stmt.executeQuery();
			if (rs.next()) {
				vo = createCanvasVo(trans, rs);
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
		return vo;
	}

	/**
	 * getInt returns 0 for SQL NULL, so each integer column is first checked with getString; a
	 * NULL ENV_ID, CAN_ID_AUTO or REG_STATUS leaves the field null instead of 0. The canvas id
	 * comes from the CAN_ID_AUTO column.
	 */
	protected CanvasVo createCanvasVo(DBConnection trans, ResultSet rs)
			throws DAOException, SQLException {
		CanvasVo vo = new CanvasVo();
		if (rs.getString("ENV_ID") != null) {
			vo.setEnvId(new Integer(rs.getInt("ENV_ID")));
		}
		if (rs.getString("CAN_ID_AUTO") != null) {
			vo.setCanId(new Integer(rs.getInt("CAN_ID_AUTO")));
		}
		vo.setCanName(rs.getString("CAN_NAME"));
		vo.setCanTitle(rs.getString("CAN_TITLE"));
		vo.setCanDesc(rs.getString("CAN_DESC"));
		vo.setCanBgImage(rs.getBytes("CAN_BG_IMAGE"));
		vo.setRegUser(rs.getString("REG_USER"));
		if (rs.getString("REG_STATUS") != null) {
			vo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
		}
		vo.setRegDate(rs.getTimestamp("REG_DATE"));
		return vo;
	}

	/**
	 * Fills an existing vo from the current row; where an integer column is NULL its setter is
	 * skipped, so that field keeps its earlier value instead of becoming null, while the string,
	 * byte and timestamp fields are always overwritten.
	 */
	protected void createCanvasVo(ResultSet rs, CanvasVo vo)
			throws DAOException, SQLException {
		if (rs.getString("ENV_ID") != null) {
			vo.setEnvId(new Integer(rs.getInt("ENV_ID")));
		}
		if (rs.getString("CAN_ID_AUTO") != null) {
			vo.setCanId(new Integer(rs.getInt("CAN_ID_AUTO")));
		}
		vo.setCanName(rs.getString("CAN_NAME"));
		vo.setCanTitle(rs.getString("CAN_TITLE"));
		vo.setCanDesc(rs.getString("CAN_DESC"));
		vo.setCanBgImage(rs.getBytes("CAN_BG_IMAGE"));
		vo.setRegUser(rs.getString("REG_USER"));
		if (rs.getString("REG_STATUS") != null) {
			vo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
		}
		vo.setRegDate(rs.getTimestamp("REG_DATE"));
	}

}
