/*
 * Persists form-field property records for a four-part key (environment, form field, form,
 * property) through prepared statements whose SQL text is loaded from a message bundle.
 * synchronizeDB is the entry point: it reads the sync type on the value object and sends it to a
 * private create, save, update, compare-then-update, physical delete or logical delete routine,
 * then resets the type to 0. Each write except the compare query is followed by insertLog, which
 * appends an audit row tagged "I", "U" or "D" when logging is enabled. Reads go through
 * getFrmFldPropertyVo, which maps a result row into a value object with createFrmFldPropertyVo.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.FrmFldPropertyVo;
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

public abstract class AbstractFrmFldPropertyDAO extends ConnectionDAO {

	/**
	 * Bundle that holds the SQL texts; the constants below are read from it once, when the class
	 * is loaded.
	 */
	private static I18N messages = new I18N("com.talvalor.dao.gen.FrmFldPropertyDAO");

	protected static final String SQL_CREATE = messages.getString("SQL_CREATE");
	protected static final String SQL_FINDBYPRIMARYKEY = messages.getString("SQL_FINDBYPRIMARYKEY");
	protected static final String SQL_UPDATE = messages.getString("SQL_UPDATE");
	protected static final String SQL_DELETE = messages.getString("SQL_REMOVE");
	/**
	 * Reads the same bundle key as SQL_UPDATE, so logical delete and update run the same statement
	 * text, with the status parameter set to 1 instead of 0.
	 */
	protected static final String SQL_DELETE_LOGICAL = messages.getString("SQL_UPDATE");
	protected static final String SQL_UPDATE_CMP = messages.getString("SQL_UPDATE_CMP");
	protected static final String SQL_CREATE_LOG = messages.getString("SQL_CREATE_LOG");


	/**
	 * Sync types: 1 create, 2 save, 3 update, 4 update only if changed, 5 physical delete, 6
	 * logical delete. Any other value writes nothing but is still reset to 0. A failing write
	 * throws before the reset, so the object keeps its pending type.
	 */
	public void synchronizeDB(DBConnection conn, FrmFldPropertyVo vo, String usuario) throws DAOException {
		if (vo.getEntitySyncType() == 1) {
			createRecord(conn, vo, usuario);
		} else if (vo.getEntitySyncType() == 2) {
			saveRecord(conn, vo, usuario);
		} else if (vo.getEntitySyncType() == 3) {
			updateRecord(conn, vo, usuario);
		} else if (vo.getEntitySyncType() == 4) {
			updateIfChanged(conn, vo, usuario);
		}

		// A separate if chain, so a type from 1 to 4 can never also reach a delete branch.
		if (vo.getEntitySyncType() == 5) {
			deleteRecord(conn, vo, usuario);
		} else if (vo.getEntitySyncType() == 6) {
			markDeleted(conn, vo, usuario);
		}

		// Clearing the type keeps a second call on the same object from writing again.
		vo.setEntitySyncType(0);
	}

	/**
	 * Inserts one row and logs it as "I". The parameter order is envId, frmId, prpId, the three
	 * values, the audit user, status and date, and frmFldId last. This differs from the key order
	 * used by the find and delete statements.
	 */
	private void createRecord(DBConnection conn, FrmFldPropertyVo vo, String usuario)throws DAOException {

		PreparedStatement s = null;
		try {
			s = StatementFactory.getStatement(getDBConnection(conn), SQL_CREATE, true);

			if (vo.getEnvId() != null) {
				s.setInt(1, vo.getEnvId().intValue());
			} else {
				s.setNull(1, java.sql.Types.INTEGER);
			}
			if (vo.getFrmId() != null) {
				s.setInt(2, vo.getFrmId().intValue());
			} else {
				s.setNull(2, java.sql.Types.INTEGER);
			}
			if (vo.getPrpId() != null) {
				s.setInt(3, vo.getPrpId().intValue());
			} else {
				s.setNull(3, java.sql.Types.INTEGER);
			}
			if (vo.getFrmFldPrpNumValue() != null) {
				s.setLong(4, vo.getFrmFldPrpNumValue().longValue());
			} else {
				s.setNull(4, java.sql.Types.INTEGER);
			}
			s.setString(5, vo.getFrmFldPrpStrValue());
			if (vo.getFrmFldPrpDteValue() != null) {
				s.setTimestamp(6, new Timestamp(vo.getFrmFldPrpDteValue().getTime()));
			} else {
				s.setNull(6, java.sql.Types.DATE);
			}
			// The audit fields are written back onto the object, so after the call the caller sees
			// the user, status 0 and timestamp that were stored.
			vo.setRegUser(usuario);
			s.setString(7, vo.getRegUser());
			vo.setRegStatus(0);
			s.setInt(8, vo.getRegStatus().intValue());
			vo.setRegDate(new Date());
			s.setTimestamp(9, new Timestamp(vo.getRegDate().getTime()));

			if (vo.getFrmFldId() != null) {
				s.setInt(10, vo.getFrmFldId().intValue());
			} else {
				s.setNull(10, java.sql.Types.INTEGER);
			}
			s.execute();
			insertLog(conn, vo, usuario, "I");

		} catch (SQLException e) {
			throw new DAOException(e, s.toString());
		}finally{
			try {
				s.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}

	}

	/**
	 * Upsert by key. With no stored row it inserts. If the stored row has status 1 (set by
	 * markDeleted) it overwrites that row and revives it with status 0. With any other stored
	 * status nothing is written.
	 */
	private void saveRecord(DBConnection conn, FrmFldPropertyVo vo, String usuario)throws DAOException {
		FrmFldPropertyVo uVo = getFrmFldPropertyVo(conn, vo.getEnvId(), vo.getFrmFldId(), vo.getFrmId(), vo.getPrpId());
		if (uVo == null) {
			createRecord(conn, vo, usuario);
		} else if (uVo.getRegStatus().intValue() == 1) {
			updateRecord(conn, vo, usuario);
		}
	}

	/**
	 * Appends an audit row and returns without touching the database when Parameters.mustLog() is
	 * false. The action code is bound as the 11th parameter. The first ten follow createRecord's
	 * order, but the timestamp is taken fresh here instead of from the object.
	 */
	protected void insertLog(DBConnection conn, FrmFldPropertyVo vo, String usuario_, String accion_) throws DAOException {
		if (!Parameters.mustLog())
			return;
		PreparedStatement s = null;
		try {
			s = StatementFactory.getStatement(getDBConnection(conn), SQL_CREATE_LOG, true);

			if (vo.getEnvId() != null) {
				s.setInt(1, vo.getEnvId().intValue());
			} else {
				s.setNull(1, java.sql.Types.INTEGER);
			}
			if (vo.getFrmId() != null) {
				s.setInt(2, vo.getFrmId().intValue());
			} else {
				s.setNull(2, java.sql.Types.INTEGER);
			}
			if (vo.getPrpId() != null) {
				s.setInt(3, vo.getPrpId().intValue());
			} else {
				s.setNull(3, java.sql.Types.INTEGER);
			}
			if (vo.getFrmFldPrpNumValue() != null) {
				s.setLong(4, vo.getFrmFldPrpNumValue().longValue());
			} else {
				s.setNull(4, java.sql.Types.INTEGER);
			}
			s.setString(5, vo.getFrmFldPrpStrValue());
			if (vo.getFrmFldPrpDteValue() != null) {
				s.setTimestamp(6, new Timestamp(vo.getFrmFldPrpDteValue().getTime()));
			} else {
				s.setNull(6, java.sql.Types.DATE);
			}
			s.setString(7, usuario_);
			// A null status is logged as 0 rather than SQL NULL. This only matters for rows that
			// never passed through createRecord or updateRecord, which always set it.
			if (vo.getRegStatus() != null) {
				s.setInt(8, vo.getRegStatus().intValue());
			} else {
				s.setInt(8, 0);
			}
			s.setTimestamp(9, new Timestamp((new Date()).getTime()));
			if (vo.getFrmFldId() != null) {
				s.setInt(10, vo.getFrmFldId().intValue());
			} else {
				s.setNull(10, java.sql.Types.INTEGER);
			}
			s.setString(11, accion_);
			s.execute();
		} catch (SQLException e) {
			throw new DAOException(e, s.toString());
		}finally{
			try {
				s.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}

	}

	/**
	 * Overwrites the three values and the audit fields of the row matched by the key, bound last
	 * as envId, frmFldId, frmId, prpId. Like createRecord, it sets the user, status 0 and date on
	 * the object before binding.
	 */
	private void updateRecord(DBConnection conn, FrmFldPropertyVo vo, String usuario)throws DAOException {

        PreparedStatement s = null;
        try {
			s = StatementFactory.getStatement(getDBConnection(conn), SQL_UPDATE, true);

			if (vo.getFrmFldPrpNumValue() != null){
				s.setLong(1, vo.getFrmFldPrpNumValue().longValue());
			} else {
				s.setNull(1, java.sql.Types.INTEGER);
			}
			s.setString(2, vo.getFrmFldPrpStrValue());
			if (vo.getFrmFldPrpDteValue() != null){
				s.setTimestamp(3, new Timestamp(vo.getFrmFldPrpDteValue().getTime()));
			} else {
				s.setNull(3, java.sql.Types.DATE);
			}
			vo.setRegUser(usuario);
			s.setString(4, vo.getRegUser());
			vo.setRegStatus(0);
			s.setInt(5, vo.getRegStatus().intValue());
			vo.setRegDate(new Date());
			s.setTimestamp(6, new Timestamp(vo.getRegDate().getTime()));

			if (vo.getEnvId() != null){
				s.setInt(7, vo.getEnvId().intValue());
			} else {
				s.setNull(7, java.sql.Types.INTEGER);
			}
			if (vo.getFrmFldId() != null){
				s.setInt(8, vo.getFrmFldId().intValue());
			} else {
				s.setNull(8, java.sql.Types.INTEGER);
			}
			if (vo.getFrmId() != null){
				s.setInt(9, vo.getFrmId().intValue());
			} else {
				s.setNull(9, java.sql.Types.INTEGER);
			}
			if (vo.getPrpId() != null){
				s.setInt(10, vo.getPrpId().intValue());
			} else {
				s.setNull(10, java.sql.Types.INTEGER);
			}
			s.execute();

			insertLog(conn, vo, usuario, "U");

		} catch (SQLException e) {
			throw new DAOException(e, s.toString());
		}finally{
			try {
				s.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}

	}

	/**
	 * Runs the comparison query with every value, the current status and the key bound, and calls
	 * updateRecord only when no row comes back. Because of that, an update from type 4 leaves no
	 * audit row when the stored data already matches.
	 */
	private void updateIfChanged(DBConnection conn, FrmFldPropertyVo vo, String usuario)
			throws DAOException {

		PreparedStatement s = null;
		try {
			s = StatementFactory.getStatement(getDBConnection(conn), SQL_UPDATE_CMP, true);

			if (vo.getEnvId() != null) {
				s.setInt(1, vo.getEnvId().intValue());
			} else {
				s.setNull(1, java.sql.Types.INTEGER);
			}
			if (vo.getFrmId() != null) {
				s.setInt(2, vo.getFrmId().intValue());
			} else {
				s.setNull(2, java.sql.Types.INTEGER);
			}
			if (vo.getPrpId() != null) {
				s.setInt(3, vo.getPrpId().intValue());
			} else {
				s.setNull(3, java.sql.Types.INTEGER);
			}
			if (vo.getFrmFldPrpNumValue() != null) {
				s.setLong(4, vo.getFrmFldPrpNumValue().longValue());
			} else {
				s.setNull(4, java.sql.Types.INTEGER);
			}
			s.setString(5, vo.getFrmFldPrpStrValue());
			if (vo.getFrmFldPrpDteValue() != null) {
				s.setTimestamp(6, new Timestamp(vo.getFrmFldPrpDteValue().getTime()));
			} else {
				s.setNull(6, java.sql.Types.DATE);
			}
			// Unlike insertLog, a null status is bound here as SQL NULL.
			if (vo.getRegStatus() != null) {
				s.setInt(7, vo.getRegStatus().intValue());
			} else {
				s.setNull(7, java.sql.Types.INTEGER);
			}
			if (vo.getFrmFldId() != null) {
				s.setInt(8, vo.getFrmFldId().intValue());
			} else {
				s.setNull(8, java.sql.Types.INTEGER);
			}

			ResultSet rs = s.executeQuery();
			// A returned row means the stored record already has these values, so nothing is
			// written.
			if (!rs.next()) {
				updateRecord(conn, vo, usuario);
			}
		} catch (SQLException e) {
			throw new DAOException(e, s.toString());
		}finally{
			try {
				s.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}

	}


	/**
	 * Removes the row by its key in find-by-key order and logs the removal as "D", using the
	 * object's values as they were before the delete.
	 */
	private void deleteRecord(DBConnection conn, FrmFldPropertyVo vo, String usuario)throws DAOException {

		PreparedStatement s = null;
		try {
			s = StatementFactory.getStatement(getDBConnection(conn), SQL_DELETE, true);

			if (vo.getEnvId() != null) {
				s.setInt(1, vo.getEnvId().intValue());
			} else {
				s.setNull(1, java.sql.Types.INTEGER);
			}
			if (vo.getFrmFldId() != null) {
				s.setInt(2, vo.getFrmFldId().intValue());
			} else {
				s.setNull(2, java.sql.Types.INTEGER);
			}
			if (vo.getFrmId() != null) {
				s.setInt(3, vo.getFrmId().intValue());
			} else {
				s.setNull(3, java.sql.Types.INTEGER);
			}
			if (vo.getPrpId() != null) {
				s.setInt(4, vo.getPrpId().intValue());
			} else {
				s.setNull(4, java.sql.Types.INTEGER);
			}
			s.execute();
			insertLog(conn, vo, usuario, "D");

		} catch (SQLException e) {
			throw new DAOException(e, s.toString());
		}finally{
			try {
				s.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Logical delete: rewrites the values and stamps status 1 with the current user and time.
	 * Unlike updateRecord, it leaves the object's own audit fields unchanged, so the "D" log row
	 * carries the object's previous status, or 0 if that status is null.
	 */
	private void markDeleted(DBConnection conn, FrmFldPropertyVo vo, String usuario)throws DAOException {

		PreparedStatement s = null;
		try {
			s = StatementFactory.getStatement(getDBConnection(conn), SQL_DELETE_LOGICAL, true);

			if (vo.getFrmFldPrpNumValue() != null) {
				s.setLong(1, vo.getFrmFldPrpNumValue().longValue());
			} else {
				s.setNull(1, java.sql.Types.INTEGER);
			}
			s.setString(2, vo.getFrmFldPrpStrValue());
			if (vo.getFrmFldPrpDteValue() != null) {
				s.setTimestamp(3, new Timestamp(vo.getFrmFldPrpDteValue().getTime()));
			} else {
				s.setNull(3, java.sql.Types.DATE);
			}
			s.setString(4, usuario);
			// Status 1 is what saveRecord later treats as a deleted row that may be overwritten.
			s.setInt(5, 1);
			s.setTimestamp(6, new Timestamp((new Date()).getTime()));
			if (vo.getEnvId() != null) {
				s.setInt(7, vo.getEnvId().intValue());
			} else {
				s.setNull(7, java.sql.Types.INTEGER);
			}
			if (vo.getFrmFldId() != null) {
				s.setInt(8, vo.getFrmFldId().intValue());
			} else {
				s.setNull(8, java.sql.Types.INTEGER);
			}
			if (vo.getFrmId() != null) {
				s.setInt(9, vo.getFrmId().intValue());
			} else {
				s.setNull(9, java.sql.Types.INTEGER);
			}
			if (vo.getPrpId() != null) {
				s.setInt(10, vo.getPrpId().intValue());
			} else {
				s.setNull(10, java.sql.Types.INTEGER);
			}

			s.execute();
			insertLog(conn, vo, usuario, "D");
		} catch (SQLException e) {
			throw new DAOException(e, s.toString());
		}finally{
			try {
				s.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Returns the first row matching the four key parts, or null when none matches. A null key
	 * part is bound as SQL NULL rather than skipped.
	 */
	public FrmFldPropertyVo getFrmFldPropertyVo(DBConnection conn, Integer envId, Integer frmFldId, Integer frmId, Integer prpId)throws DAOException {

		FrmFldPropertyVo vo = null;
		PreparedStatement s = null;
		ResultSet rs = null;
		try {
			s = StatementFactory.getStatement(getDBConnection(conn), SQL_FINDBYPRIMARYKEY, true);

			if (envId != null) {
				s.setInt(1, envId.intValue());
			} else {
				s.setNull(1, java.sql.Types.INTEGER);
			}
			if (frmFldId != null) {
				s.setInt(2, frmFldId.intValue());
			} else {
				s.setNull(2, java.sql.Types.INTEGER);
			}
			if (frmId != null) {
				s.setInt(3, frmId.intValue());
			} else {
				s.setNull(3, java.sql.Types.INTEGER);
			}
			if (prpId != null) {
				s.setInt(4, prpId.intValue());
			} else {
				s.setNull(4, java.sql.Types.INTEGER);
			}
			rs = s.executeQuery();

			// Only the first row is mapped, so any further matches are ignored.
			if (rs.next()) {
				vo = createFrmFldPropertyVo(conn, rs);
			}
		} catch (SQLException e) {
			throw new DAOException(e, s.toString());
		}finally{
			try {
				s.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return vo;
	}

	/**
	 * Builds a new value object from the current row. Each integer column is first read as a
	 * string because getInt and getLong return 0 for SQL NULL. The null check keeps such fields
	 * null instead of 0.
	 */
	protected FrmFldPropertyVo createFrmFldPropertyVo(DBConnection conn, ResultSet rs) throws DAOException, SQLException {

		FrmFldPropertyVo vo = new FrmFldPropertyVo();
		if (rs.getString("ENV_ID") != null) {
			vo.setEnvId(new Integer(rs.getInt("ENV_ID")));
		}
		if (rs.getString("FRM_ID") != null) {
			vo.setFrmId(new Integer(rs.getInt("FRM_ID")));
		}
		if (rs.getString("PRP_ID") != null) {
			vo.setPrpId(new Integer(rs.getInt("PRP_ID")));
		}
		if (rs.getString("FRM_FLD_PRP_NUM_VALUE") != null) {
			vo.setFrmFldPrpNumValue(new Long(rs.getLong("FRM_FLD_PRP_NUM_VALUE")));
		}
		vo.setFrmFldPrpStrValue(rs.getString("FRM_FLD_PRP_STR_VALUE"));
		vo.setFrmFldPrpDteValue(rs.getTimestamp("FRM_FLD_PRP_DTE_VALUE"));
		vo.setRegUser(rs.getString("REG_USER"));
		if (rs.getString("REG_STATUS") != null) {
			vo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
		}
		vo.setRegDate(rs.getTimestamp("REG_DATE"));
		if (rs.getString("FRM_FLD_ID") != null) {
			vo.setFrmFldId(new Integer(rs.getInt("FRM_FLD_ID")));
		}
		return vo;
	}


	/**
	 * Fills an existing object from the current row. When an integer or long column is NULL the
	 * field keeps whatever it held before, while the string, timestamp and user fields are always
	 * overwritten, including with null.
	 */
	protected void createFrmFldPropertyVo(ResultSet rs, FrmFldPropertyVo vo) throws DAOException, SQLException {
		if (rs.getString("ENV_ID") != null) {
			vo.setEnvId(new Integer(rs.getInt("ENV_ID")));
		}
		if (rs.getString("FRM_ID") != null) {
			vo.setFrmId(new Integer(rs.getInt("FRM_ID")));
		}
		if (rs.getString("PRP_ID") != null) {
			vo.setPrpId(new Integer(rs.getInt("PRP_ID")));
		}
		if (rs.getString("FRM_FLD_PRP_NUM_VALUE") != null) {
			vo.setFrmFldPrpNumValue(new Long(rs.getLong("FRM_FLD_PRP_NUM_VALUE")));
		}
		vo.setFrmFldPrpStrValue(rs.getString("FRM_FLD_PRP_STR_VALUE"));
		vo.setFrmFldPrpDteValue(rs.getTimestamp("FRM_FLD_PRP_DTE_VALUE"));
		vo.setRegUser(rs.getString("REG_USER"));
		if (rs.getString("REG_STATUS") != null) {
			vo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
		}
		vo.setRegDate(rs.getTimestamp("REG_DATE"));
		if (rs.getString("FRM_FLD_ID") != null) {
			vo.setFrmFldId(new Integer(rs.getInt("FRM_FLD_ID")));
		}
	}

}
