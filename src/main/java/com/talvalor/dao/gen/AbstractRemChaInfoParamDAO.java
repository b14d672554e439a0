/*
 * Data access for RemChaInfoParamVo rows, driven by a sync-type code on each value object:
 * synchronizeDB reads that code, sends the object to one insert, update or delete routine, then
 * resets the code to 0. Every SQL text is loaded once from the I18N bundle into static fields, so
 * the statements live outside the Java code. Each write routine binds parameters by position, runs
 * the statement, then calls insertLog with an operation letter. Reads go through
 * getRemChaInfoParamVo, which turns a result row into a value object with createRemChaInfoParamVo.
 * Each SQLException is wrapped in a DAOException that carries the statement text.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.RemChaInfoParamVo;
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

public abstract class AbstractRemChaInfoParamDAO extends ConnectionDAO {

	/**
	 * Bundle that holds the SQL texts under fixed keys, read once during class initialisation by
	 * the constants below.
	 */
	private static I18N i18n = new I18N("com.talvalor.dao.gen.RemChaInfoParamDAO");

	protected static final String SQL_CREATE = i18n.getString("SQL_CREATE");
	protected static final String SQL_FINDBYPRIMARYKEY = i18n.getString("SQL_FINDBYPRIMARYKEY");
	protected static final String SQL_UPDATE = i18n.getString("SQL_UPDATE");
	protected static final String SQL_DELETE = i18n.getString("SQL_REMOVE");
	/**
	 * Loads the same bundle entry as SQL_UPDATE, so deleteLogically binds the same eight positions
	 * in the same order as updateRecord, with status 1 at position 6.
	 */
	protected static final String SQL_DELETE_LOGICAL = i18n.getString("SQL_UPDATE");
	protected static final String SQL_UPDATE_CMP = i18n.getString("SQL_UPDATE_CMP");
	protected static final String SQL_CREATE_LOG = i18n.getString("SQL_CREATE_LOG");
	
	/**
	 * Codes 1 to 4 pick a write and codes 5 and 6 pick a delete. A value object holds one code, so
	 * at most one routine runs, and any other code, such as 0, runs nothing. The reset to 0 only
	 * happens when no exception is thrown, so a failed object keeps its code and can be sent
	 * again. A repeat call after success does nothing.
	 */
	public void synchronizeDB(DBConnection conn, RemChaInfoParamVo vo, String userId) throws DAOException {
		if (vo.getEntitySyncType()==1) {
			insertRecord(conn, vo, userId);
		} else if (vo.getEntitySyncType()==2) {
			upsertRecord(conn, vo, userId);
		} else if (vo.getEntitySyncType()==3) {
			updateRecord(conn, vo, userId);
		} else if (vo.getEntitySyncType()==4) {
			updateIfChanged(conn, vo, userId);
		}
		
		if (vo.getEntitySyncType()==5) {
			deleteRecord(conn, vo, userId);
		} else if (vo.getEntitySyncType()==6) {
			deleteLogically(conn, vo, userId);
		}
		vo.setEntitySyncType(0);
	}

	/**
	 * Binds eight positions: the environment id, the newly generated row id, the REM_CHA id, the
	 * two text fields, the user, status 0 and the current time.
	 */
	private void insertRecord(DBConnection conn, RemChaInfoParamVo vo, String userId) throws DAOException {
		PreparedStatement p = null;
		try {
			p = StatementFactory.getStatement(getDBConnection(conn), SQL_CREATE, true);
			if (vo.getEnvId() != null) {
				p.setInt(1, vo.getEnvId().intValue());
			} else {
				p.setNull(1, Types.INTEGER);
			}
			// A fresh id from ObjectIDGenerator replaces any id the caller set, so after the call
			// the value object holds the key that was written.
			vo.setRemChaInfoParId(ObjectIDGenerator.getObjectId("RemChaInfoParamVo"));
			if (vo.getRemChaInfoParId() != null) {
				p.setInt(2, vo.getRemChaInfoParId().intValue());
			} else {
				p.setNull(2, Types.INTEGER);
			}
			if (vo.getRemChaId() != null) {
				p.setInt(3, vo.getRemChaId().intValue());
			} else {
				p.setNull(3, Types.INTEGER);
			}
			p.setString(4, vo.getRemChaInfoParIde());
			p.setString(5, vo.getRemChaInfoParValue());
			// The user, status and date are written into the value object before binding, so the
			// caller's object ends up matching the stored row.
			vo.setRegUser(userId);
			p.setString(6, vo.getRegUser());
			vo.setRegStatus(new Integer(0));
			p.setInt(7, vo.getRegStatus().intValue());
			vo.setRegDate(new Date());
			p.setTimestamp(8, new Timestamp(vo.getRegDate().getTime()));
			p.execute();
			insertLog(conn, vo, userId, "I");
		} catch (SQLException e) {
			throw new DAOException(e, p.toString());
		} finally {
			try {
				p.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Looks the row up by id. If none exists it inserts, which also replaces the id. If a row
	 * exists, it updates only when isSame reports a difference or the stored status is 1. For
	 * example, a row saved with status 1 and unchanged values is still rewritten, with status 0.
	 */
	private void upsertRecord(DBConnection conn, RemChaInfoParamVo vo, String userId) throws DAOException {
		RemChaInfoParamVo origVo = getRemChaInfoParamVo(conn, vo.getRemChaInfoParId());
		if (origVo == null) {
			insertRecord(conn, vo, userId);
		} else {
			if ((!origVo.isSame(vo)) || origVo.getRegStatus().intValue() == 1) {
				updateRecord(conn, vo, userId);
			}
		}
	}
	
	/**
	 * Writes an audit row only when Parameters.mustLog() is true. It takes the given userId and
	 * the current time instead of the value object's fields, and the oper letter is "I", "U" or
	 * "D" from the callers.
	 */
	protected void insertLog(DBConnection conn, RemChaInfoParamVo vo, String userId, String oper) throws DAOException {
		if (!Parameters.mustLog()) return;            
		PreparedStatement p = null;
		try {

			p = StatementFactory.getStatement(getDBConnection(conn), SQL_CREATE_LOG, true);
			if (vo.getEnvId() != null) {
				p.setInt(1, vo.getEnvId().intValue());
			} else {
				p.setNull(1, Types.INTEGER);
			}
			if (vo.getRemChaInfoParId() != null) {
				p.setInt(2, vo.getRemChaInfoParId().intValue());
			} else {
				p.setNull(2, Types.INTEGER);
			}
			if (vo.getRemChaId() != null) {
				p.setInt(3, vo.getRemChaId().intValue());
			} else {
				p.setNull(3, Types.INTEGER);
			}
			p.setString(4, vo.getRemChaInfoParIde());
			p.setString(5, vo.getRemChaInfoParValue());
			p.setString(6, userId);
			if (vo.getRegStatus() != null) {
				p.setInt(7, vo.getRegStatus().intValue());
			} else {
				// A null status is logged as 0, whereas updateIfChanged binds a null status as SQL
				// NULL.
				p.setInt(7, 0);		
			}
			p.setTimestamp(8, new Timestamp((new Date()).getTime()));
			p.setString(9, oper);

            p.execute();
		} catch (SQLException e) {
			throw new DAOException(e, p.toString());
		} finally {
			try {
				p.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}	
	}

	/**
	 * The row id is bound last, at position 8, after the seven columns being set.
	 */
	private void updateRecord(DBConnection conn, RemChaInfoParamVo vo, String userId) throws DAOException {
		PreparedStatement p = null;
		try {
		
			p = StatementFactory.getStatement(getDBConnection(conn), SQL_UPDATE, true);
			if (vo.getEnvId() != null) {
				p.setInt(1, vo.getEnvId().intValue());
			} else {
				p.setNull(1, Types.INTEGER);
			}
			if (vo.getRemChaId() != null) {
				p.setInt(2, vo.getRemChaId().intValue());
			} else {
				p.setNull(2, Types.INTEGER);
			}
			p.setString(3, vo.getRemChaInfoParIde());
			p.setString(4, vo.getRemChaInfoParValue());
			vo.setRegUser(userId);
			p.setString(5, vo.getRegUser());
			vo.setRegStatus(new Integer(0));
			p.setInt(6, vo.getRegStatus().intValue());
			vo.setRegDate(new Date());
			p.setTimestamp(7, new Timestamp(vo.getRegDate().getTime()));
			if (vo.getRemChaInfoParId() != null) {
				p.setInt(8, vo.getRemChaInfoParId().intValue());
			} else {
				p.setNull(8, Types.INTEGER);
			}
            p.execute();
            insertLog(conn, vo, userId, "U");
		} catch (SQLException e) {
			throw new DAOException(e, p.toString());
		} finally {
			try {
				p.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}
	
	/**
	 * Runs the comparison query with every stored value bound. updateRecord runs only when the
	 * query returns no row, so a returned row counts as no change and nothing is written or
	 * logged.
	 */
	private void updateIfChanged(DBConnection conn, RemChaInfoParamVo vo, String userId) throws DAOException {
		PreparedStatement p = null;
		ResultSet rs = null;
		try {
		    
			p = StatementFactory.getStatement(getDBConnection(conn), SQL_UPDATE_CMP, true);
			if (vo.getEnvId() != null) {
				p.setInt(1, vo.getEnvId().intValue());
			} else {
				p.setNull(1, Types.INTEGER);
			}
			if (vo.getRemChaInfoParId() != null) {
				p.setInt(2, vo.getRemChaInfoParId().intValue());
			} else {
				p.setNull(2, Types.INTEGER);
			}
			if (vo.getRemChaId() != null) {
				p.setInt(3, vo.getRemChaId().intValue());
			} else {
				p.setNull(3, Types.INTEGER);
			}
			p.setString(4, vo.getRemChaInfoParIde());
			p.setString(5, vo.getRemChaInfoParValue());
			if (vo.getRegStatus() != null) {
				p.setInt(6, vo.getRegStatus().intValue());
			} else {
				p.setNull(6, Types.INTEGER);
			}
			rs = p.executeQuery();
			if (!rs.next()) {
				updateRecord(conn, vo, userId);
			}
		} catch (SQLException e) {
			throw new DAOException(e, p.toString());
		} finally {
			try {
				p.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}	

	/**
	 * Physical removal by row id, logged as "D" with the values the caller's object still holds.
	 */
	private void deleteRecord(DBConnection conn, RemChaInfoParamVo vo, String userId) throws DAOException {
		PreparedStatement p = null;
		try {
			p = StatementFactory.getStatement(getDBConnection(conn), SQL_DELETE, true);
			if (vo.getRemChaInfoParId() != null) {
				p.setInt(1, vo.getRemChaInfoParId().intValue());
			} else {
				p.setNull(1, Types.INTEGER);
			}
			p.execute();
			insertLog(conn, vo, userId, "D");
		} catch (SQLException e) {
			throw new DAOException(e, p.toString());
		} finally {
			try {
				p.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Keeps the row but writes status 1 together with the user and the current time. Unlike
	 * updateRecord, it does not copy these into the value object. It is also logged as "D", so the
	 * log does not tell the two kinds of delete apart.
	 */
	private void deleteLogically(DBConnection conn, RemChaInfoParamVo vo, String userId) throws DAOException {
		PreparedStatement p = null;
		try {
			p = StatementFactory.getStatement(getDBConnection(conn), SQL_DELETE_LOGICAL, true);
			if (vo.getEnvId() != null) {
				p.setInt(1, vo.getEnvId().intValue());
			} else {
				p.setNull(1, Types.INTEGER);
			}
			if (vo.getRemChaId() != null) {
				p.setInt(2, vo.getRemChaId().intValue());
			} else {
				p.setNull(2, Types.INTEGER);
			}
			p.setString(3, vo.getRemChaInfoParIde());
			p.setString(4, vo.getRemChaInfoParValue());
			p.setString(5, userId);
			p.setInt(6, 1);
			p.setTimestamp(7, new Timestamp((new Date()).getTime()));
			if (vo.getRemChaInfoParId() != null) {
				p.setInt(8, vo.getRemChaInfoParId().intValue());
			} else {
				p.setNull(8, Types.INTEGER);
			}
			p.execute();
			insertLog(conn, vo, userId, "D");
		} catch (SQLException e) {
			throw new DAOException(e, p.toString());
		} finally {
			try {
				p.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Returns null when no row matches, including when the id is null and bound as SQL NULL. When
	 * several rows match, only the first is mapped.
	 */
	public RemChaInfoParamVo getRemChaInfoParamVo(DBConnection conn, Integer remChaInfoParId) throws DAOException {
		RemChaInfoParamVo vo = null;
		PreparedStatement p = null;
		ResultSet rs = null;
		try {
			p = StatementFactory.getStatement(getDBConnection(conn), SQL_FINDBYPRIMARYKEY, true);
			if (remChaInfoParId != null) {
				p.setInt(1, remChaInfoParId.intValue());
			} else {
				p.setNull(1, Types.INTEGER);
			}
			rs = p.executeQuery();
			if (rs.next())
				vo = createRemChaInfoParamVo(conn, rs);
		} catch (SQLException e) {
			throw new DAOException(e, p.toString());
		} finally {
			try {
				p.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return vo;
	}

	/**
	 * Each integer column is checked with getString first because getInt returns 0 for SQL NULL.
	 * This way a NULL column leaves the field null instead of setting it to 0.
	 */
	protected RemChaInfoParamVo createRemChaInfoParamVo(DBConnection conn, ResultSet rs) throws DAOException, SQLException {
		RemChaInfoParamVo vo = new RemChaInfoParamVo();
		if (rs.getString("ENV_ID") != null) {
			vo.setEnvId(new Integer(rs.getInt("ENV_ID")));
		}
		if (rs.getString("REM_CHA_INFO_PAR_ID_AUTO") != null) {
			vo.setRemChaInfoParId(new Integer(rs.getInt("REM_CHA_INFO_PAR_ID_AUTO")));
		}
		if (rs.getString("REM_CHA_ID") != null) {
			vo.setRemChaId(new Integer(rs.getInt("REM_CHA_ID")));
		}
		vo.setRemChaInfoParIde(rs.getString("REM_CHA_INFO_PAR_IDE"));
		vo.setRemChaInfoParValue(rs.getString("REM_CHA_INFO_PAR_VALUE"));
		vo.setRegUser(rs.getString("REG_USER"));
		if (rs.getString("REG_STATUS") != null) {
			vo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
		}
		vo.setRegDate(rs.getTimestamp("REG_DATE"));
		return vo;
	}

	/**
	 * Fills a caller-supplied object instead of creating one. A column that is NULL leaves that
	 * integer field with whatever value it already had, so reusing an object can keep old ids or
	 * status.
	 */
	protected void createRemChaInfoParamVo(ResultSet rs, RemChaInfoParamVo vo) throws DAOException, SQLException {
		if (rs.getString("ENV_ID") != null) {
			vo.setEnvId(new Integer(rs.getInt("ENV_ID")));
		}
		if (rs.getString("REM_CHA_INFO_PAR_ID_AUTO") != null) {
			vo.setRemChaInfoParId(new Integer(rs.getInt("REM_CHA_INFO_PAR_ID_AUTO")));
		}
		if (rs.getString("REM_CHA_ID") != null) {
			vo.setRemChaId(new Integer(rs.getInt("REM_CHA_ID")));
		}
		vo.setRemChaInfoParIde(rs.getString("REM_CHA_INFO_PAR_IDE"));
		vo.setRemChaInfoParValue(rs.getString("REM_CHA_INFO_PAR_VALUE"));
		vo.setRegUser(rs.getString("REG_USER"));
		if (rs.getString("REG_STATUS") != null) {
			vo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
		}
		vo.setRegDate(rs.getTimestamp("REG_DATE"));
	}

}
