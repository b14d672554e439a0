/*
 * Persists ClaTreeVo records keyed by the pair (envId, claTreId). It dispatches on the value
 * object's sync type to insert, upsert, update, conditionally update, physically delete or
 * logically delete a row. Each write binds fields into a prepared statement whose SQL text is read
 * once through the I18N lookup and run on the connection from getDBConnection. After a successful
 * write it adds an audit row through insertLog, tagged I, U or D. Reads go through getClaTreeVo
 * and the two createClaTreeVo mappers. Create and update stamp regUser, regStatus and regDate onto
 * the value object itself, so callers see what was written.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.ClaTreeVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Inserts and lookups bind the key (envId, claTreId) as their first two parameters, while both
 * update statements bind it last, at positions 9 and 10.
 */
public abstract class AbstractClaTreeDAO extends ConnectionDAO {

	private static I18N messages = new I18N("com.talvalor.dao.gen.ClaTreeDAO");

	/**
	 * The SQL constants are looked up by key once, when the class loads, so changing the statement
	 * text needs no code change here.
	 */
	protected static final String SQL_CREATE = messages.getString("SQL_CREATE");

	protected static final String SQL_FINDBYPRIMARYKEY = messages.getString("SQL_FINDBYPRIMARYKEY");

	protected static final String SQL_UPDATE = messages.getString("SQL_UPDATE");

	protected static final String SQL_DELETE = messages.getString("SQL_REMOVE");
	/**
	 * Logical delete reuses the update statement text: deleteLogically binds the same ten
	 * parameters in the same order as updateRecord, but writes status 1 where updateRecord writes
	 * 0.
	 */
	protected static final String SQL_DELETE_LOGICAL = messages.getString("SQL_UPDATE");

	protected static final String SQL_UPDATE_CMP = messages.getString("SQL_UPDATE_CMP");

	protected static final String SQL_CREATE_LOG = messages.getString("SQL_CREATE_LOG");

	/**
	 * At most one action runs, since the sync type holds a single value; 0 or any unlisted value
	 * does nothing. The type is reset to 0 afterwards, so calling this again on the same object
	 * does no database work unless the caller sets a new type.
	 */
	public void synchronizeDB(DBConnection con, ClaTreeVo vo, String loggedUser) throws DAOException {

		// sync types: 1 create, 2 save, 3 update, 4 update if changed, 5 delete, 6 logical delete, 0 none
		if (vo.getEntitySyncType() == 1)
			createRecord(con, vo, loggedUser);
		else if (vo.getEntitySyncType() == 2)
			saveRecord(con, vo, loggedUser);
		else if (vo.getEntitySyncType() == 3)
			updateRecord(con, vo, loggedUser);
		else if (vo.getEntitySyncType() == 4)
			updateIfChanged(con, vo, loggedUser);

		// The delete types sit in a separate chain, but a value of 5 or 6 matches none of the
		// branches above, so the two chains never both act.
		if (vo.getEntitySyncType() == 5)
			deleteRecord(con, vo, loggedUser);
		else if (vo.getEntitySyncType() == 6)
			deleteLogically(con, vo, loggedUser);

		vo.setEntitySyncType(0);
	}

	private void createRecord(DBConnection con, ClaTreeVo vo, String loggedUser) throws DAOException {

		PreparedStatement stmt = null;
		try {

			stmt = StatementFactory.getStatement(getDBConnection(con), SQL_CREATE, true);

			if (vo.getEnvId() != null)
				stmt.setInt(1, vo.getEnvId().intValue());
			else
				stmt.setNull(1, java.sql.Types.INTEGER);
			// A fresh id from ObjectIDGenerator, keyed by the class's simple name, replaces any id
			// already in vo, so the caller's object carries the new id after the insert.
			vo.setClaTreId(ObjectIDGenerator.getObjectId(ClaTreeVo.class.getSimpleName()));

			if (vo.getClaTreId() != null)
				stmt.setInt(2, vo.getClaTreId().intValue());
			else
				stmt.setNull(2, java.sql.Types.INTEGER);
			stmt.setString(3, vo.getClaTreName());
			stmt.setString(4, vo.getClaTreTitle());
			stmt.setString(5, vo.getClaTreDesc());
			if (vo.getClaTreIdFather() != null)
				stmt.setInt(6, vo.getClaTreIdFather().intValue());
			else
				stmt.setNull(6, java.sql.Types.INTEGER);
			if (vo.getPrjId() != null)
				stmt.setInt(7, vo.getPrjId().intValue());
			else
				stmt.setNull(7, java.sql.Types.INTEGER);
			// The audit fields are set on vo before binding so the object mirrors the inserted
			// row: the logged user, status 0 and the current time.
			vo.setRegUser(loggedUser);
			stmt.setString(8, vo.getRegUser());
			vo.setRegStatus(new Integer(0));
			stmt.setInt(9, vo.getRegStatus().intValue());
			vo.setRegDate(new java.util.Date());
			stmt.setTimestamp(10, new java.sql.Timestamp(vo.getRegDate().getTime()));

			stmt.execute();

			// The log insert sits inside the same try, so a failure while logging also surfaces as
			// a DAOException after the row was already written.
			insertLog(con, vo, loggedUser, "I");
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

	private void saveRecord(DBConnection con, ClaTreeVo vo, String loggedUser) throws DAOException {
		// Works as an upsert. A missing key leads to createRecord, which assigns a new id rather
		// than keeping vo's. An existing row that differs per isSame, or that has status 1, is
		// rewritten by updateRecord, which resets the status to 0. An identical active row causes
		// no write and no log entry.
		ClaTreeVo claTreeReaded = getClaTreeVo(con, vo.getEnvId(), vo.getClaTreId());

		if (claTreeReaded == null)
			createRecord(con, vo, loggedUser);
		else if (!claTreeReaded.isSame(vo) || claTreeReaded.getRegStatus().intValue() == 1)
			updateRecord(con, vo, loggedUser);
	}

	protected void insertLog(DBConnection con, ClaTreeVo vo, String loggedUser, String action) throws DAOException {
		if (!Parameters.mustLog())
			return;

		PreparedStatement stmt = null;
		try {

			stmt = StatementFactory.getStatement(getDBConnection(con), SQL_CREATE_LOG, true);

			if (vo.getEnvId() != null)
				stmt.setInt(1, vo.getEnvId().intValue());
			else
				stmt.setNull(1, java.sql.Types.INTEGER);

			if (vo.getClaTreId() != null)
				stmt.setInt(2, vo.getClaTreId().intValue());
			else
				stmt.setNull(2, java.sql.Types.INTEGER);
			stmt.setString(3, vo.getClaTreName());
			stmt.setString(4, vo.getClaTreTitle());
			stmt.setString(5, vo.getClaTreDesc());
			if (vo.getClaTreIdFather() != null)
				stmt.setInt(6, vo.getClaTreIdFather().intValue());
			else
				stmt.setNull(6, java.sql.Types.INTEGER);
			if (vo.getPrjId() != null)
				stmt.setInt(7, vo.getPrjId().intValue());
			else
				stmt.setNull(7, java.sql.Types.INTEGER);
			stmt.setString(8, loggedUser);
			// A null status is logged as 0 rather than as SQL NULL.
			if (vo.getRegStatus() != null)
				stmt.setInt(9, vo.getRegStatus().intValue());
			else
				stmt.setInt(9, 0);
			// The log timestamp is taken fresh here, not from vo.getRegDate(), so it can differ
			// slightly from the REG_DATE of the row just written.
			stmt.setTimestamp(10, new java.sql.Timestamp(new java.util.Date().getTime()));
			stmt.setString(11, action);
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

	private void updateRecord(DBConnection con, ClaTreeVo vo, String loggedUser) throws DAOException {
		PreparedStatement stmt = null;
		try {

			// The changed fields take positions 1 to 8 and the key comes last; the parameter order
			// must match the SQL_UPDATE text.
			stmt = StatementFactory.getStatement(getDBConnection(con), SQL_UPDATE, true);
			stmt.setString(1, vo.getClaTreName());
			stmt.setString(2, vo.getClaTreTitle());
			stmt.setString(3, vo.getClaTreDesc());
			if (vo.getClaTreIdFather() != null)
				stmt.setInt(4, vo.getClaTreIdFather().intValue());
			else
				stmt.setNull(4, java.sql.Types.INTEGER);
			if (vo.getPrjId() != null)
				stmt.setInt(5, vo.getPrjId().intValue());
			else
				stmt.setNull(5, java.sql.Types.INTEGER);

			vo.setRegUser(loggedUser);
			stmt.setString(6, vo.getRegUser());

			vo.setRegStatus(new Integer(0));
			stmt.setInt(7, vo.getRegStatus().intValue());

			vo.setRegDate(new java.util.Date());
			stmt.setTimestamp(8, new java.sql.Timestamp(vo.getRegDate().getTime()));

			if (vo.getEnvId() != null)
				stmt.setInt(9, vo.getEnvId().intValue());
			else
				stmt.setNull(9, java.sql.Types.INTEGER);

			if (vo.getClaTreId() != null)
				stmt.setInt(10, vo.getClaTreId().intValue());
			else
				stmt.setNull(10, java.sql.Types.INTEGER);

			stmt.execute();

			insertLog(con, vo, loggedUser, "U");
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
	 * Queries with every field, status included, bound alongside the key; a returned row means the
	 * stored values already match, so nothing is written. For example, if vo differs from the
	 * stored row only in its description, no row comes back, updateRecord runs, and a U log entry
	 * follows.
	 */
	private void updateIfChanged(DBConnection con, ClaTreeVo vo, String loggedUser) throws DAOException {

		PreparedStatement stmt = null;
		try {

			stmt = StatementFactory.getStatement(getDBConnection(con), SQL_UPDATE_CMP, true);

			if (vo.getEnvId() != null)
				stmt.setInt(1, vo.getEnvId().intValue());
			else
				stmt.setNull(1, java.sql.Types.INTEGER);

			if (vo.getClaTreId() != null)
				stmt.setInt(2, vo.getClaTreId().intValue());
			else
				stmt.setNull(2, java.sql.Types.INTEGER);

			stmt.setString(3, vo.getClaTreName());
			stmt.setString(4, vo.getClaTreTitle());
			stmt.setString(5, vo.getClaTreDesc());

			if (vo.getClaTreIdFather() != null)
				stmt.setInt(6, vo.getClaTreIdFather().intValue());
			else
				stmt.setNull(6, java.sql.Types.INTEGER);

			if (vo.getPrjId() != null)
				stmt.setInt(7, vo.getPrjId().intValue());
			else
				stmt.setNull(7, java.sql.Types.INTEGER);

			if (vo.getRegStatus() != null)
				stmt.setInt(8, vo.getRegStatus().intValue());
			else
				stmt.setNull(8, java.sql.Types.INTEGER);

			//        retrieve the result set
			ResultSet rs = stmt.executeQuery();
			// a matching row means the object did not change
			if (!rs.next()) {
				// updateRecord opens its own statement while this query's statement is still open
				// on the same connection.
				updateRecord(con, vo, loggedUser);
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

	private void deleteRecord(DBConnection con, ClaTreeVo vo, String loggedUser) throws DAOException {

		PreparedStatement stmt = null;
		try {

			// Physically removes the row by key, then logs D using the field values still held in
			// vo.
			stmt = StatementFactory.getStatement(getDBConnection(con), SQL_DELETE, true);
			if (vo.getEnvId() != null)
				stmt.setInt(1, vo.getEnvId().intValue());
			else
				stmt.setNull(1, java.sql.Types.INTEGER);

			if (vo.getClaTreId() != null)
				stmt.setInt(2, vo.getClaTreId().intValue());
			else
				stmt.setNull(2, java.sql.Types.INTEGER);

			stmt.execute();

			insertLog(con, vo, loggedUser, "D");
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

	private void deleteLogically(DBConnection con, ClaTreeVo vo, String loggedUser) throws DAOException {

		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.getStatement(getDBConnection(con), SQL_DELETE_LOGICAL, true);

			stmt.setString(1, vo.getClaTreName());
			stmt.setString(2, vo.getClaTreTitle());
			stmt.setString(3, vo.getClaTreDesc());
			if (vo.getClaTreIdFather() != null)
				stmt.setInt(4, vo.getClaTreIdFather().intValue());
			else
				stmt.setNull(4, java.sql.Types.INTEGER);
			if (vo.getPrjId() != null)
				stmt.setInt(5, vo.getPrjId().intValue());
			else
				stmt.setNull(5, java.sql.Types.INTEGER);
			stmt.setString(6, loggedUser);
			// Status 1 is the same value saveRecord treats as needing an update, so a later save
			// of this object rewrites the row with status 0.
			stmt.setInt(7, 1);
			stmt.setTimestamp(8, new java.sql.Timestamp(new java.util.Date().getTime()));

			if (vo.getEnvId() != null)
				stmt.setInt(9, vo.getEnvId().intValue());
			else
				stmt.setNull(9, java.sql.Types.INTEGER);

			if (vo.getClaTreId() != null)
				stmt.setInt(10, vo.getClaTreId().intValue());
			else
				stmt.setNull(10, java.sql.Types.INTEGER);

			stmt.execute();

			// The log reads vo.getRegStatus(), which this method never changes, so the log row
			// records the object's previous status, not 1.
			insertLog(con, vo, loggedUser, "D");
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
	 * Returns null when no row matches, and maps only the first row otherwise. Closing the
	 * statement in finally also closes its result set, per JDBC.
	 */
	public ClaTreeVo getClaTreeVo(DBConnection con, Integer EnvId, Integer claTreId) throws DAOException {

		ClaTreeVo result = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {

			stmt = StatementFactory.getStatement(getDBConnection(con), SQL_FINDBYPRIMARYKEY, true);

			if (EnvId != null)
				stmt.setInt(1, EnvId.intValue());
			else
				stmt.setNull(1, java.sql.Types.INTEGER);
			if (claTreId != null)
				stmt.setInt(2, claTreId.intValue());
			else
				stmt.setNull(2, java.sql.Types.INTEGER);

			rs = stmt.executeQuery();

			if (rs.next())
				result = createClaTreeVo(con, rs);

		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}

		}
		return result;
	}

	/**
	 * JDBC getInt returns 0 for SQL NULL, so each integer column is first tested with getString to
	 * keep a null distinct from 0. The column CLA_TRE_ID_AUTO fills claTreId.
	 */
	protected ClaTreeVo createClaTreeVo(DBConnection con, java.sql.ResultSet rs) throws DAOException, java.sql.SQLException {

		ClaTreeVo result = new ClaTreeVo();

		if (rs.getString("ENV_ID") != null)
			result.setEnvId(new Integer(rs.getInt("ENV_ID")));
		if (rs.getString("CLA_TRE_ID_AUTO") != null)
			result.setClaTreId(new Integer(rs.getInt("CLA_TRE_ID_AUTO")));
		result.setClaTreName(rs.getString("CLA_TRE_NAME"));
		result.setClaTreTitle(rs.getString("CLA_TRE_TITLE"));
		result.setClaTreDesc(rs.getString("CLA_TRE_DESC"));
		if (rs.getString("CLA_TRE_ID_FATHER") != null)
			result.setClaTreIdFather(new Integer(rs.getInt("CLA_TRE_ID_FATHER")));
		if (rs.getString("PRJ_ID") != null)
			result.setPrjId(new Integer(rs.getInt("PRJ_ID")));
		result.setRegUser(rs.getString("REG_USER"));
		if (rs.getString("REG_STATUS") != null)
			result.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
		result.setRegDate(rs.getTimestamp("REG_DATE"));

		return result;
	}

	/**
	 * Fills an existing object instead of making one. Integer fields keep their old value when the
	 * column is NULL, while the string fields and regDate are always overwritten, even with null.
	 */
	protected void createClaTreeVo(java.sql.ResultSet rs, ClaTreeVo result) throws DAOException, java.sql.SQLException {

		if (rs.getString("ENV_ID") != null)
			result.setEnvId(new Integer(rs.getInt("ENV_ID")));
		if (rs.getString("CLA_TRE_ID_AUTO") != null)
			result.setClaTreId(new Integer(rs.getInt("CLA_TRE_ID_AUTO")));
		result.setClaTreName(rs.getString("CLA_TRE_NAME"));
		result.setClaTreTitle(rs.getString("CLA_TRE_TITLE"));
		result.setClaTreDesc(rs.getString("CLA_TRE_DESC"));
		if (rs.getString("CLA_TRE_ID_FATHER") != null)
			result.setClaTreIdFather(new Integer(rs.getInt("CLA_TRE_ID_FATHER")));
		if (rs.getString("PRJ_ID") != null)
			result.setPrjId(new Integer(rs.getInt("PRJ_ID")));
		result.setRegUser(rs.getString("REG_USER"));
		if (rs.getString("REG_STATUS") != null)
			result.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
		result.setRegDate(rs.getTimestamp("REG_DATE"));
	}
}
