/*
 * Stores size-range rows keyed by environment id, document id and document order, and routes each
 * value object through synchronizeDB by its sync type to create, upsert, update, update only if
 * changed, delete, or logically delete. Every write binds each nullable Integer field as SQL NULL
 * when it is absent, stamps the acting user, status and time, and then calls insertLog. insertLog
 * appends an audit row tagged I, U or D when Parameters.mustLog() allows it. All SQL text comes
 * from one I18N bundle, read once into static fields. synchronizeRecord and updateIfChanged read
 * first and reuse createRow or updateRow only when a write is needed.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.MonDocumentDocSizeVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

abstract public class AbstractMonDocumentDocSizeDAO extends ConnectionDAO {
	/**
	 * Bundle that holds the SQL text. Each statement constant below is read from it once, when the
	 * class is initialized.
	 */
	private static I18N messages = new I18N("com.talvalor.dao.gen.MonDocumentDocSizeDAO");
	protected static final String SQL_CREATE = messages.getString("SQL_CREATE");
	protected static final String SQL_FINDBYPRIMARYKEY =  messages.getString("SQL_FINDBYPRIMARYKEY");
	protected static final String SQL_UPDATE =  messages.getString("SQL_UPDATE");
	protected static final String SQL_DELETE =  messages.getString("SQL_REMOVE");
	/**
	 * Same statement as SQL_UPDATE. deleteRowLogical binds the same eight parameters in the same
	 * order as updateRow, but writes status 1 instead of 0.
	 */
	protected static final String SQL_DELETE_LOGICAL =  messages.getString("SQL_UPDATE");
	protected static final String SQL_UPDATE_CMP = messages.getString("SQL_UPDATE_CMP");
	/**
	 * Takes nine parameters: the eight row columns in SQL_CREATE order, followed by the one-letter
	 * operation code.
	 */
	protected static final String SQL_CREATE_LOG = messages.getString("SQL_CREATE_LOG");

	/**
	 * Sync types: 1 create, 2 synchronize, 3 update, 4 update if changed,
	 * 5 delete, 6 logical delete; the type is reset to 0 afterwards.
	 */
	public void synchronizeDB(DBConnection conn, MonDocumentDocSizeVo monDocumentDocSize, String user) throws DAOException {
		// Types 1 to 4 are matched in this chain. For example, type 2 goes to synchronizeRecord,
		// which may end up creating, updating or doing nothing.
		if (monDocumentDocSize.getEntitySyncType() == 1) {
			createRow(conn, monDocumentDocSize, user);
		} else if (monDocumentDocSize.getEntitySyncType() == 2) {
			synchronizeRecord(conn, monDocumentDocSize, user);
		} else if (monDocumentDocSize.getEntitySyncType() == 3) {
			updateRow(conn, monDocumentDocSize, user);
		} else if (monDocumentDocSize.getEntitySyncType() == 4) {
			updateIfChanged(conn, monDocumentDocSize, user);		
		}
		// Separate chain from the one above. A type matches at most one branch, so types 5 and 6
		// reach here only after none of 1 to 4 matched.
		if (monDocumentDocSize.getEntitySyncType() == 5) {
			deleteRow(conn, monDocumentDocSize, user);
		} else if (monDocumentDocSize.getEntitySyncType() == 6) {
			deleteRowLogical(conn, monDocumentDocSize, user);
		}
		// Runs only when the chosen operation returns without throwing, so a failed write leaves
		// the type unchanged. Any value other than 1 to 6 performs no SQL but is still cleared to
		// 0.
		monDocumentDocSize.setEntitySyncType(0);
	}

	private void createRow(DBConnection conn, MonDocumentDocSizeVo monDocumentDocSize, String user) throws DAOException {
		PreparedStatement crs = null;
		try {
			// Parameters 1 to 8 are envId, monDocId, docSizeMin, docSizeMax, user, status,
			// registration time and docOrder. The three key parts are at 1, 2 and 8.
			crs = StatementFactory.getStatement(getDBConnection(conn), SQL_CREATE, true);
			if (monDocumentDocSize.getEnvId() != null) {
				crs.setInt(1, monDocumentDocSize.getEnvId().intValue());
			} else {
				crs.setNull(1, java.sql.Types.INTEGER);
			}										
			if (monDocumentDocSize.getMonDocId() != null) {
				crs.setInt(2, monDocumentDocSize.getMonDocId().intValue());
			} else {
				crs.setNull(2, java.sql.Types.INTEGER);
			}										
			if (monDocumentDocSize.getDocSizeMin() != null) {
				crs.setInt(3, monDocumentDocSize.getDocSizeMin().intValue());
			} else {
				crs.setNull(3, java.sql.Types.INTEGER);
			}										
			if (monDocumentDocSize.getDocSizeMax() != null) {
				crs.setInt(4, monDocumentDocSize.getDocSizeMax().intValue());
			} else {
				crs.setNull(4, java.sql.Types.INTEGER);
			}										
			// User, status 0 and the current time are written into the value object before
			// binding, so the caller's object holds the values just stored.
			monDocumentDocSize.setRegUser(user);
			crs.setString(5, monDocumentDocSize.getRegUser());											
			monDocumentDocSize.setRegStatus(new Integer(0));
			crs.setInt(6, monDocumentDocSize.getRegStatus().intValue());											
			monDocumentDocSize.setRegDate(new java.util.Date());
			crs.setTimestamp(7, new java.sql.Timestamp(monDocumentDocSize.getRegDate().getTime()));											
			if (monDocumentDocSize.getDocOrder() != null) {
				crs.setInt(8, monDocumentDocSize.getDocOrder().intValue());
			} else {
				crs.setNull(8, java.sql.Types.INTEGER);
			}										
			crs.execute();
			// The audit row is written only after the insert has executed, on the same connection,
			// and reuses the stamped values now in the object.
			insertLog(conn, monDocumentDocSize, user, "I");
		} catch (SQLException e) {
			// Each SQL failure is wrapped in a DAOException that carries the statement's text for
			// diagnosis.
			throw new DAOException(e, crs.toString());
		} finally {
			try {
				crs.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}												
		}
	}

	private void synchronizeRecord(DBConnection conn, MonDocumentDocSizeVo monDocumentDocSize, String user) throws DAOException {
		// Looks up the stored row by the three key parts. A null key part is bound as SQL NULL.
		MonDocumentDocSizeVo monDocumentDocSize_2 = getMonDocumentDocSizeVo(conn, monDocumentDocSize.getEnvId(), monDocumentDocSize.getMonDocId(), monDocumentDocSize.getDocOrder());
		
		if (monDocumentDocSize_2 == null) {
				createRow(conn, monDocumentDocSize, user);
		} else {
			// Updates when any compared field differs, or when the stored row has status 1. For
			// example, if the stored row is logically deleted but otherwise identical, updateRow
			// still runs and resets its status to 0.
			if (monDocumentDocSize_2.isSame(monDocumentDocSize) == false || monDocumentDocSize_2.getRegStatus().intValue() == 1) {
				updateRow(conn, monDocumentDocSize, user);
			}
		}
	}

	protected void insertLog(DBConnection conn, MonDocumentDocSizeVo monDocumentDocSizeVo, String user, String operation) throws DAOException {
		// When logging is switched off, every write still happens but leaves no audit row.
		if (!Parameters.mustLog()) {
			return;
		}
		PreparedStatement crs = null;
		try {
			crs = StatementFactory.getStatement(getDBConnection(conn), SQL_CREATE_LOG, true);
			if (monDocumentDocSizeVo.getEnvId() != null) {
				crs.setInt(1, monDocumentDocSizeVo.getEnvId().intValue());
			} else {
				crs.setNull(1, java.sql.Types.INTEGER);
			}										

			if (monDocumentDocSizeVo.getMonDocId() != null) {
				crs.setInt(2, monDocumentDocSizeVo.getMonDocId().intValue());
			} else {
				crs.setNull(2, java.sql.Types.INTEGER);
			}										

			if (monDocumentDocSizeVo.getDocSizeMin() != null) {
				crs.setInt(3, monDocumentDocSizeVo.getDocSizeMin().intValue());
			} else {
				crs.setNull(3, java.sql.Types.INTEGER);
			}										

			if (monDocumentDocSizeVo.getDocSizeMax() != null) {
				crs.setInt(4, monDocumentDocSizeVo.getDocSizeMax().intValue());
			} else {
				crs.setNull(4, java.sql.Types.INTEGER);
			}										

			// Records the acting user passed in, not the object's regUser.
			crs.setString(5, user);											
			// A missing status is logged as 0.
			if(monDocumentDocSizeVo.getRegStatus() != null) {
				crs.setInt(6, monDocumentDocSizeVo.getRegStatus().intValue());													
			} else {
				crs.setInt(6, 0);											
			}
			// Records the time of logging, not the object's regDate.
			crs.setTimestamp(7, new Timestamp(new java.util.Date().getTime()));							

			if (monDocumentDocSizeVo.getDocOrder() != null) {
				crs.setInt(8, monDocumentDocSizeVo.getDocOrder().intValue());
			} else {
				crs.setNull(8, java.sql.Types.INTEGER);
			}										

			crs.setString(9, operation);											
			crs.execute();
		} catch (SQLException e) {
			throw new DAOException(e, crs.toString());
		} finally {
			try {
				crs.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}												
		}
	}

	private void updateRow(DBConnection conn, MonDocumentDocSizeVo monDocumentDocSize, String user) throws DAOException {
		PreparedStatement crs = null;
		try {
			// Parameters 1 to 5 set min, max, user, status and time. Parameters 6 to 8 are the
			// key, so an update never changes envId, monDocId or docOrder.
			crs = StatementFactory.getStatement(getDBConnection(conn), SQL_UPDATE, true);
			if (monDocumentDocSize.getDocSizeMin() != null) {
				crs.setInt(1, monDocumentDocSize.getDocSizeMin().intValue());
			} else {
				crs.setNull(1, java.sql.Types.INTEGER);
			}										
			if (monDocumentDocSize.getDocSizeMax() != null) {
				crs.setInt(2, monDocumentDocSize.getDocSizeMax().intValue());
			} else {
				crs.setNull(2, java.sql.Types.INTEGER);
			}										
			monDocumentDocSize.setRegUser(user);
			crs.setString(3, monDocumentDocSize.getRegUser());											
			// Status 0 marks the row as active again, so updating a logically deleted row restores
			// it.
			monDocumentDocSize.setRegStatus(new Integer(0));
			crs.setInt(4, monDocumentDocSize.getRegStatus().intValue());											
			monDocumentDocSize.setRegDate(new java.util.Date());
			crs.setTimestamp(5, new java.sql.Timestamp(monDocumentDocSize.getRegDate().getTime()));											
			if (monDocumentDocSize.getEnvId() != null) {
				crs.setInt(6, monDocumentDocSize.getEnvId().intValue());
			} else {
				crs.setNull(6, java.sql.Types.INTEGER);
			}										
			if (monDocumentDocSize.getMonDocId() != null) {
				crs.setInt(7, monDocumentDocSize.getMonDocId().intValue());
			} else {
				crs.setNull(7, java.sql.Types.INTEGER);
			}										
			if (monDocumentDocSize.getDocOrder() != null) {
				crs.setInt(8, monDocumentDocSize.getDocOrder().intValue());
			} else {
				crs.setNull(8, java.sql.Types.INTEGER);
			}										
			crs.execute();
			insertLog(conn, monDocumentDocSize, user, "U");
		} catch (SQLException e) {
			throw new DAOException(e, crs.toString());
		} finally {
			try {
				crs.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}												
		}
	}
									
	private void updateIfChanged(DBConnection conn, MonDocumentDocSizeVo monDocumentDocSize, String user) throws DAOException {
		PreparedStatement crs = null;  
		ResultSet ret = null;
		try {
			// Runs a query, not an update. It binds all six compared fields (key parts, both sizes
			// and status) and matches only a row identical on all of them.
			crs = StatementFactory.getStatement(getDBConnection(conn), SQL_UPDATE_CMP, true);
			if (monDocumentDocSize.getEnvId() != null) {
				crs.setInt(1, monDocumentDocSize.getEnvId().intValue());
			} else {
				crs.setNull(1, java.sql.Types.INTEGER);
			}										
			if (monDocumentDocSize.getMonDocId() != null) {
				crs.setInt(2, monDocumentDocSize.getMonDocId().intValue());
			} else {
				crs.setNull(2, java.sql.Types.INTEGER);
			}										
			if (monDocumentDocSize.getDocSizeMin() != null) {
				crs.setInt(3, monDocumentDocSize.getDocSizeMin().intValue());
			} else {
				crs.setNull(3, java.sql.Types.INTEGER);
			}										
			if (monDocumentDocSize.getDocSizeMax() != null) {
				crs.setInt(4, monDocumentDocSize.getDocSizeMax().intValue());
			} else {
				crs.setNull(4, java.sql.Types.INTEGER);
			}										
			if (monDocumentDocSize.getRegStatus() != null) {
				crs.setInt(5, monDocumentDocSize.getRegStatus().intValue());
			} else {
				crs.setNull(5, java.sql.Types.INTEGER);
			}										
			if (monDocumentDocSize.getDocOrder() != null) {
				crs.setInt(6, monDocumentDocSize.getDocOrder().intValue());
			} else {
				crs.setNull(6, java.sql.Types.INTEGER);
			}										
			ret = crs.executeQuery();
			// no identical row found, so the stored one differs
			if (ret.next() == false) {
				// For example, if the object has docSizeMin 10 and the stored row has 20, no row
				// matches, so updateRow rewrites it and logs U. An identical row produces no write
				// and no log entry.
				updateRow(conn, monDocumentDocSize, user);
			}
		} catch (SQLException e) {
			throw new DAOException(e, crs.toString());
		} finally {
			try {
				crs.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}												
		}
	}

	private void deleteRow(DBConnection conn, MonDocumentDocSizeVo monDocumentDocSize, String user) throws DAOException {
		PreparedStatement crs = null;
		try {
			// Matches only on the three key parts. Size and status values in the object play no
			// part in the delete.
			crs = StatementFactory.getStatement(getDBConnection(conn), SQL_DELETE, true);
			if (monDocumentDocSize.getEnvId() != null) {
				crs.setInt(1, monDocumentDocSize.getEnvId().intValue());
			} else {
				crs.setNull(1, java.sql.Types.INTEGER);
			}										
			if (monDocumentDocSize.getMonDocId() != null) {
				crs.setInt(2, monDocumentDocSize.getMonDocId().intValue());
			} else {
				crs.setNull(2, java.sql.Types.INTEGER);
			}										
			if (monDocumentDocSize.getDocOrder() != null) {
				crs.setInt(3, monDocumentDocSize.getDocOrder().intValue());
			} else {
				crs.setNull(3, java.sql.Types.INTEGER);
			}										
			crs.execute();
			insertLog(conn, monDocumentDocSize, user, "D");
		} catch (SQLException e) {
			throw new DAOException(e, crs.toString());
		} finally {
			try {
				crs.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}												
		}
	}

	private void deleteRowLogical(DBConnection conn, MonDocumentDocSizeVo monDocumentDocSize, String user) throws DAOException {
		PreparedStatement crs = null;
		try {
			crs = StatementFactory.getStatement(getDBConnection(conn), SQL_DELETE_LOGICAL, true);
			if (monDocumentDocSize.getDocSizeMin() != null) {
				crs.setInt(1, monDocumentDocSize.getDocSizeMin().intValue());
			} else {
				crs.setNull(1, java.sql.Types.INTEGER);
			}										
			if (monDocumentDocSize.getDocSizeMax() != null) {
				crs.setInt(2, monDocumentDocSize.getDocSizeMax().intValue());
			} else {
				crs.setNull(2, java.sql.Types.INTEGER);
			}										
			// The row is kept. User, time and size values are overwritten, and status 1 marks it
			// as logically deleted.
			crs.setString(3, user);											
			// Status 1 is the value synchronizeRecord treats as needing an update, even when all
			// other fields match.
			crs.setInt(4, 1);											
			crs.setTimestamp(5, new Timestamp(new java.util.Date().getTime()));							
			if (monDocumentDocSize.getEnvId() != null) {
				crs.setInt(6, monDocumentDocSize.getEnvId().intValue());
			} else {
				crs.setNull(6, java.sql.Types.INTEGER);
			}										
			if (monDocumentDocSize.getMonDocId() != null) {
				crs.setInt(7, monDocumentDocSize.getMonDocId().intValue());
			} else {
				crs.setNull(7, java.sql.Types.INTEGER);
			}										
			if (monDocumentDocSize.getDocOrder() != null) {
				crs.setInt(8, monDocumentDocSize.getDocOrder().intValue());
			} else {
				crs.setNull(8, java.sql.Types.INTEGER);
			}										
			crs.execute();
			// Logged with the object's own status rather than the 1 just written, because
			// insertLog reads getRegStatus from the object.
			insertLog(conn, monDocumentDocSize, user, "D");
		} catch (SQLException e) {
			throw new DAOException(e,crs.toString());
		} finally {
			try {
				crs.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}												
		}
	}

	public MonDocumentDocSizeVo getMonDocumentDocSizeVo(DBConnection conn, Integer envId, Integer monDocId, Integer docOrder) throws DAOException {
		MonDocumentDocSizeVo vo = null;
		PreparedStatement crs = null;
		ResultSet rs = null;
		try {
			// Key parameters are envId, monDocId and docOrder, in that order, matching the WHERE
			// order used by deleteRow.
			crs = StatementFactory.getStatement(getDBConnection(conn), SQL_FINDBYPRIMARYKEY, true);
			if (envId != null) {
				crs.setInt(1, envId.intValue());
			} else {
				crs.setNull(1, java.sql.Types.INTEGER);
			}										
			if (monDocId != null) {
				crs.setInt(2, monDocId.intValue());
			} else {
				crs.setNull(2, java.sql.Types.INTEGER);
			}										
			if (docOrder != null) {
				crs.setInt(3, docOrder.intValue());
			} else {
				crs.setNull(3, java.sql.Types.INTEGER);
			}										
			rs = crs.executeQuery();
			// Only the first row is mapped. If no row matches, vo stays null, which callers such
			// as synchronizeRecord treat as "absent".
			if (rs.next()) {
				vo = createMonDocumentDocSizeVo(conn, rs);
			}
		} catch (SQLException e) {
			throw new DAOException(e, crs.toString());
		} finally {
			try {
				crs.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}												
		}
		// Returns null when no row was found.
		return vo;
	}

	protected MonDocumentDocSizeVo createMonDocumentDocSizeVo(DBConnection conn, ResultSet rs) throws DAOException, SQLException {
		MonDocumentDocSizeVo monDocumentDocSizeVo = new MonDocumentDocSizeVo();
		// getString is checked first because getInt returns 0 for SQL NULL. Checking keeps absent
		// columns as null fields instead of turning them into 0.
		if (rs.getString("ENV_ID") != null) {
			monDocumentDocSizeVo.setEnvId(new Integer(rs.getInt("ENV_ID")));
		}
		if (rs.getString("MON_DOC_ID") != null) {
			monDocumentDocSizeVo.setMonDocId(new Integer(rs.getInt("MON_DOC_ID")));
		}
		if (rs.getString("DOC_SIZE_MIN") != null) {
			monDocumentDocSizeVo.setDocSizeMin(new Integer(rs.getInt("DOC_SIZE_MIN")));
		}
		if (rs.getString("DOC_SIZE_MAX") != null) {
			monDocumentDocSizeVo.setDocSizeMax(new Integer(rs.getInt("DOC_SIZE_MAX")));
		}
		// REG_USER and REG_DATE are copied directly, so a SQL NULL becomes a null field.
		monDocumentDocSizeVo.setRegUser(rs.getString("REG_USER"));
		if (rs.getString("REG_STATUS") != null) {
			monDocumentDocSizeVo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
		}
		monDocumentDocSizeVo.setRegDate(rs.getTimestamp("REG_DATE"));
		if (rs.getString("DOC_ORDER") != null) {
			monDocumentDocSizeVo.setDocOrder(new Integer(rs.getInt("DOC_ORDER")));
		}
		return monDocumentDocSizeVo;
	}
	
	/**
	 * Fills an existing object instead of creating one. A numeric column that is SQL NULL leaves
	 * that field's previous value untouched, while regUser and regDate are always overwritten.
	 */
	protected void createMonDocumentDocSizeVo(ResultSet rs, MonDocumentDocSizeVo monDocumentDocSizeVo) throws DAOException, SQLException {
		if (rs.getString("ENV_ID") != null) {
			monDocumentDocSizeVo.setEnvId(new Integer(rs.getInt("ENV_ID")));
		}
		if (rs.getString("MON_DOC_ID") != null) {
			monDocumentDocSizeVo.setMonDocId(new Integer(rs.getInt("MON_DOC_ID")));
		}
		if (rs.getString("DOC_SIZE_MIN") != null) {
			monDocumentDocSizeVo.setDocSizeMin(new Integer(rs.getInt("DOC_SIZE_MIN")));
		}
		if (rs.getString("DOC_SIZE_MAX") != null) {
			monDocumentDocSizeVo.setDocSizeMax(new Integer(rs.getInt("DOC_SIZE_MAX")));
		}
		monDocumentDocSizeVo.setRegUser(rs.getString("REG_USER"));
		if (rs.getString("REG_STATUS") != null) {
			monDocumentDocSizeVo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
		}
		monDocumentDocSizeVo.setRegDate(rs.getTimestamp("REG_DATE"));
		if (rs.getString("DOC_ORDER") != null) {
			monDocumentDocSizeVo.setDocOrder(new Integer(rs.getInt("DOC_ORDER")));
		}
	}

}
