/*
 * Persists ProEleSceMultVo rows through SQL text loaded from a message bundle. Rows are keyed by
 * the six integer fields envId, proId, proVerId, proEleId, simSceId and pesmMultiplier;
 * pesmMultProb is the only other data column, alongside registration user, status and date.
 * synchronizeDB is the public entry point: it reads the vo's sync type, sends it to one private
 * insert, update or delete routine, and then clears the type. Every successful write calls
 * insertLog, which appends an audit row tagged I, U or D when Parameters.mustLog() is true.
 * getProEleSceMultVo and the two createProEleSceMultVo methods map a result row back to a vo,
 * leaving fields unset for SQL NULL columns.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.ProEleSceMultVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

public abstract class AbstractProEleSceMultDAO extends ConnectionDAO {

	/**
	 * Bundle holding the SQL texts below. Every statement is read once, when the class is
	 * initialised, so a changed bundle takes effect only when the class is loaded again.
	 */
	private static I18N messages   = new I18N("com.talvalor.dao.gen.ProEleSceMultDAO");

	protected static final String SQL_CREATE         = messages.getString("SQL_CREATE");
	protected static final String SQL_FINDBYPRIMARYKEY = messages.getString("SQL_FINDBYPRIMARYKEY");
	protected static final String SQL_UPDATE         = messages.getString("SQL_UPDATE");
	/**
	 * The physical delete reads the bundle key SQL_REMOVE, not SQL_DELETE.
	 */
	protected static final String SQL_DELETE         = messages.getString("SQL_REMOVE");
	/**
	 * The logical delete reuses the SQL_UPDATE text. logicalDeleteEntry binds the same ten
	 * parameters as updateEntry but passes status 1.
	 */
	protected static final String SQL_DELETE_LOGICAL = messages.getString("SQL_UPDATE");
	/**
	 * Query used by updateIfChanged to test for a row that matches all seven data fields plus the
	 * status.
	 */
	protected static final String SQL_UPDATE_CMP     = messages.getString("SQL_UPDATE_CMP");
	/**
	 * Insert into the audit log, used only by insertLog.
	 */
	protected static final String SQL_CREATE_LOG     = messages.getString("SQL_CREATE_LOG");

	/**
	 * This method synchronizes the entry in the database that corresponds to
	 * <code>vo</code>. If the transient field <code>vo.entitySyncType</code>
	 * is
	 * <ul>
	 * <li>
	 * 1 then a new entry is inserted or
	 * <li>
	 * 2 then a new entry is inserted if one does not exist (as determined by
	 * the SQL_FINDBYPRIMARYKEY query) and an existing one is updated if it
	 * differs or is logically deleted or
	 * <li>
	 * 3 then the entry is updated or
	 * <li>
	 * 4 then an existing entry is updated only if it has changed.
	 * </ul>
	 * Afterwards, if it is 5 the entry is deleted, and if it is 6 the entry
	 * is logically deleted. The sync type is then reset to 0.
	 */
	public void synchronizeDB(DBConnection con, ProEleSceMultVo vo, String regUser) throws DAOException {
    	// The type is read again for each branch, so an insert or update type (1 to 4) and a
    	// delete type (5 or 6) are handled by separate if chains. Any other value, including 0,
    	// does nothing in either chain. Example: type 2 runs syncEntry, fails both delete tests
    	// and is then reset to 0.
    	if (vo.getEntitySyncType() == 1)
			insertEntry(con, vo, regUser);
    	else if (vo.getEntitySyncType() == 2)
			syncEntry(con, vo, regUser);
    	else if (vo.getEntitySyncType() == 3)
			updateEntry(con, vo, regUser);
    	else if (vo.getEntitySyncType() == 4)
    		updateIfChanged(con, vo, regUser);
    	// This chain is checked even after an insert or update branch ran. Because one type value
    	// can match only one branch of either chain, at most one write routine runs per call.
    	if (vo.getEntitySyncType() == 5)
			deleteEntry(con, vo, regUser);
	    else if (vo.getEntitySyncType() == 6)
	    	logicalDeleteEntry(con, vo, regUser);
		// Resetting to 0 makes a repeated call on the same vo do nothing until the caller sets a
		// new type. If any routine throws, this line is never reached, so the type survives a
		// failed write.
		vo.setEntitySyncType(0);
	}

	/**
	 * This method inserts an entry into the database representing
	 * <code>vo</code>.
	 */
	private void insertEntry(DBConnection con, ProEleSceMultVo vo, String regUser) throws DAOException {
        PreparedStatement stmt = null;
        try {
			// Parameters 1 to 7 are the six key fields followed by pesmMultProb. Each is bound as
			// SQL NULL when its boxed value is null, because setInt cannot take null.
			stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con), SQL_CREATE, true);
            if (vo.getEnvId() != null) {
				stmt.setInt(1, vo.getEnvId());
			} else {
				stmt.setNull(1, java.sql.Types.INTEGER);
			}
            if (vo.getProId() != null) {
				stmt.setInt(2, vo.getProId());
			} else {
				stmt.setNull(2, java.sql.Types.INTEGER);
			}
            if (vo.getProVerId() != null) {
				stmt.setInt(3, vo.getProVerId());
			} else {
				stmt.setNull(3, java.sql.Types.INTEGER);
			}
            if (vo.getProEleId() != null) {
				stmt.setInt(4, vo.getProEleId());
			} else {
				stmt.setNull(4, java.sql.Types.INTEGER);
			}
            if (vo.getSimSceId() != null) {
				stmt.setInt(5, vo.getSimSceId());
			} else {
				stmt.setNull(5, java.sql.Types.INTEGER);
			}
            if (vo.getPesmMultiplier() != null) {
				stmt.setInt(6, vo.getPesmMultiplier());
			} else {
				stmt.setNull(6, java.sql.Types.INTEGER);
			}
            if (vo.getPesmMultProb() != null) {
				stmt.setInt(7, vo.getPesmMultProb());
			} else {
				stmt.setNull(7, java.sql.Types.INTEGER);
			}
			// The vo itself is stamped with the user, status 0 and the current time before
			// binding, so after the call the caller's object carries the audit values that were
			// written.
			vo.setRegUser(regUser);
			stmt.setString(8, vo.getRegUser());
			vo.setRegStatus(0);
			stmt.setInt(9, vo.getRegStatus());
			vo.setRegDate(new Date());
			stmt.setTimestamp(10, new java.sql.Timestamp(vo.getRegDate().getTime()));
            // The log row is written only after the insert executes. A failure in insertLog still
            // surfaces as DAOException, even though the insert has already been sent.
            stmt.execute();
			insertLog(con, vo, regUser, "I");
        } catch (SQLException se) {
            // Wraps the driver error together with the statement's text for context.
            throw new DAOException(se, stmt.toString());
        } finally {
            // Closing in finally releases the statement on both success and failure, and a close
            // error is rethrown as DAOException.
            try {
                stmt.close();
            } catch (SQLException se) {
                throw new DAOException(se);
            }
        }
    }

	/**
	 * Locates the row in the database that appears to represent the
	 * entity represented by <code>vo</code>. If no such row exists, a new
	 * row is inserted; if it exists and differs or is logically deleted,
	 * it is updated.
	 */
	private void syncEntry(DBConnection con, ProEleSceMultVo vo, String regUser) throws DAOException {
		// Looks up the existing row by the six key fields alone, so a change only to pesmMultProb
		// finds the old row instead of inserting a second one.
		ProEleSceMultVo oldVo = this.getProEleSceMultVo(con, vo.getEnvId(), vo.getProId(), vo.getProVerId(), vo.getProEleId(), vo.getSimSceId(), vo.getPesmMultiplier());
		if (oldVo == null) {
			insertEntry(con, vo, regUser);
		} else if (!oldVo.isSame(vo) || oldVo.getRegStatus().intValue() == 1) {
			updateEntry(con, vo, regUser);
		}
	}

	protected void insertLog(DBConnection con, ProEleSceMultVo vo, String regUser, String logOP) throws DAOException {
		// Logging is switched off globally through Parameters, and returning here skips all SQL
		// work for the log.
		if (!Parameters.mustLog()) {
			return;
		}
		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con), SQL_CREATE_LOG, true);
			if (vo.getEnvId() != null) {
				stmt.setInt(1, vo.getEnvId().intValue());
			} else {
				stmt.setNull(1, java.sql.Types.INTEGER);
			}
            if (vo.getProId() != null) {
				stmt.setInt(2, vo.getProId().intValue());
			} else {
				stmt.setNull(2, java.sql.Types.INTEGER);
			}
            if (vo.getProVerId() != null) {
				stmt.setInt(3, vo.getProVerId().intValue());
			} else {
				stmt.setNull(3, java.sql.Types.INTEGER);
			}
            if (vo.getProEleId() != null) {
				stmt.setInt(4, vo.getProEleId().intValue());
			} else {
				stmt.setNull(4, java.sql.Types.INTEGER);
			}
            if (vo.getSimSceId() != null) {
				stmt.setInt(5, vo.getSimSceId().intValue());
			} else {
				stmt.setNull(5, java.sql.Types.INTEGER);
			}
            if (vo.getPesmMultiplier() != null) {
				stmt.setInt(6, vo.getPesmMultiplier().intValue());
			} else {
				stmt.setNull(6, java.sql.Types.INTEGER);
			}
            if (vo.getPesmMultProb() != null) {
				stmt.setInt(7, vo.getPesmMultProb().intValue());
			} else {
				stmt.setNull(7, java.sql.Types.INTEGER);
			}
            // The user comes from the argument, not from the vo, so a logical delete, which does
            // not stamp the vo, still records who acted.
            stmt.setString(8, regUser);
            // A vo that never had a status set is logged with status 0.
            if (vo.getRegStatus() != null) {
				stmt.setInt(9, vo.getRegStatus().intValue());
			} else {
				stmt.setInt(9, 0);
			}
            // The log time is taken fresh here and can differ slightly from the regDate stamped on
            // the vo.
            stmt.setTimestamp(10, new java.sql.Timestamp(new java.util.Date().getTime()));
            stmt.setString(11, logOP);
			stmt.execute();
		} catch (SQLException se) {
			throw new DAOException(se, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException se) {
                throw new DAOException(se);
            }
        }
	}

	/**
	 * This method updates an entry in the database that corresponds to
	 * <code>vo</code>.
	 */
	private void updateEntry(DBConnection con, ProEleSceMultVo vo, String regUser) throws DAOException {
        PreparedStatement stmt = null;
        try {
			// Parameters 1 to 4 fill the values being set (pesmMultProb, user, status, date) and
			// parameters 5 to 10 the six key fields. These positions must follow the placeholder
			// order of the SQL_UPDATE text.
			stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con), SQL_UPDATE, true);

            if (vo.getPesmMultProb() != null) {
				stmt.setInt(1, vo.getPesmMultProb());
			} else {
				stmt.setNull(1, java.sql.Types.INTEGER);
			}
			// Same stamping as insertEntry. Status 0 is what reactivates a row that a logical
			// delete marked with 1.
			vo.setRegUser(regUser);
			stmt.setString(2, vo.getRegUser());
			vo.setRegStatus(0);
			stmt.setInt(3, vo.getRegStatus());
			vo.setRegDate(new Date());
			stmt.setTimestamp(4, new java.sql.Timestamp(vo.getRegDate().getTime()));

            if (vo.getEnvId() != null) {
				stmt.setInt(5, vo.getEnvId());
			} else {
				stmt.setNull(5, java.sql.Types.INTEGER);
			}
            if (vo.getProId() != null) {
				stmt.setInt(6, vo.getProId());
			} else {
				stmt.setNull(6, java.sql.Types.INTEGER);
			}
            if (vo.getProVerId() != null) {
				stmt.setInt(7, vo.getProVerId());
			} else {
				stmt.setNull(7, java.sql.Types.INTEGER);
			}
            if (vo.getProEleId() != null) {
				stmt.setInt(8, vo.getProEleId());
			} else {
				stmt.setNull(8, java.sql.Types.INTEGER);
			}
            if (vo.getSimSceId() != null) {
				stmt.setInt(9, vo.getSimSceId());
			} else {
				stmt.setNull(9, java.sql.Types.INTEGER);
			}
            if (vo.getPesmMultiplier() != null) {
				stmt.setInt(10, vo.getPesmMultiplier());
			} else {
				stmt.setNull(10, java.sql.Types.INTEGER);
			}
            stmt.execute();
			insertLog(con, vo, regUser, "U");
        } catch (SQLException se) {
            throw new DAOException(se, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException se) {
                throw new DAOException(se);
            }
        }
    }

	/**
	 * This method updates an entry in the database that corresponds to
	 * <code>vo</code> if no row with exactly these field values exists.
	 */
	private void updateIfChanged(DBConnection con, ProEleSceMultVo vo, String regUser) throws DAOException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// SQL_UPDATE_CMP runs as a query with eight parameters: the six keys, pesmMultProb and
			// regStatus. A returned row means the stored row already holds these values.
			stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con), SQL_UPDATE_CMP, true);

            if (vo.getEnvId() != null) {
				stmt.setInt(1, vo.getEnvId().intValue());
			} else {
				stmt.setNull(1, java.sql.Types.INTEGER);
			}
            if (vo.getProId() != null) {
				stmt.setInt(2, vo.getProId().intValue());
			} else {
				stmt.setNull(2, java.sql.Types.INTEGER);
			}
            if (vo.getProVerId() != null) {
				stmt.setInt(3, vo.getProVerId().intValue());
			} else {
				stmt.setNull(3, java.sql.Types.INTEGER);
			}
            if (vo.getProEleId() != null) {
				stmt.setInt(4, vo.getProEleId().intValue());
			} else {
				stmt.setNull(4, java.sql.Types.INTEGER);
			}
            if (vo.getSimSceId() != null) {
				stmt.setInt(5, vo.getSimSceId().intValue());
			} else {
				stmt.setNull(5, java.sql.Types.INTEGER);
			}
            if (vo.getPesmMultiplier() != null) {
				stmt.setInt(6, vo.getPesmMultiplier().intValue());
			} else {
				stmt.setNull(6, java.sql.Types.INTEGER);
			}
            if (vo.getPesmMultProb() != null) {
				stmt.setInt(7, vo.getPesmMultProb().intValue());
			} else {
				stmt.setNull(7, java.sql.Types.INTEGER);
			}
			// Unlike insertLog, this method binds a null status as SQL NULL rather than 0.
			if (vo.getRegStatus() != null) {
				stmt.setInt(8, vo.getRegStatus().intValue());
			} else {
				stmt.setNull(8, java.sql.Types.INTEGER);
			}
			rs = stmt.executeQuery();
			// The result set is only tested for a first row, never read. With no match, the full
			// updateEntry runs and also writes the log. Example: stored pesmMultProb 5 and vo
			// pesmMultProb 7 give no row back, so the update runs.
			if (!rs.next()) {
				updateEntry(con, vo, regUser);
			}

		} catch (SQLException se) {
			throw new DAOException(se, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException se) {
                throw new DAOException(se);
            }
        }
	}

	/**
	 * This method deletes the entry in the database that corresponds to
	 * <code>vo</code>.
	 */
	private void deleteEntry(DBConnection con, ProEleSceMultVo vo, String regUser) throws DAOException {
        PreparedStatement stmt = null;
        try {
			// Deletes by the six key fields only; pesmMultProb and the audit fields are not bound.
			stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con), SQL_DELETE, true);
            if (vo.getEnvId() != null) {
				stmt.setInt(1, vo.getEnvId().intValue());
			} else {
				stmt.setNull(1, java.sql.Types.INTEGER);
			}
            if (vo.getProId() != null) {
				stmt.setInt(2, vo.getProId().intValue());
			} else {
				stmt.setNull(2, java.sql.Types.INTEGER);
			}
            if (vo.getProVerId() != null) {
				stmt.setInt(3, vo.getProVerId().intValue());
			} else {
				stmt.setNull(3, java.sql.Types.INTEGER);
			}
            if (vo.getProEleId() != null) {
				stmt.setInt(4, vo.getProEleId().intValue());
			} else {
				stmt.setNull(4, java.sql.Types.INTEGER);
			}
            if (vo.getSimSceId() != null) {
				stmt.setInt(5, vo.getSimSceId().intValue());
			} else {
				stmt.setNull(5, java.sql.Types.INTEGER);
			}
            if (vo.getPesmMultiplier() != null) {
				stmt.setInt(6, vo.getPesmMultiplier().intValue());
			} else {
				stmt.setNull(6, java.sql.Types.INTEGER);
			}
            stmt.execute();
			// Logged with D and the vo's current values after the row has been removed.
			insertLog(con, vo, regUser, "D");
        } catch (SQLException se) {
            throw new DAOException(se, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException se) {
                throw new DAOException(se);
            }
        }
    }

	/**
	 * This method marks the entry in the database that corresponds to
	 * <code>vo</code> as deleted (status 1) without removing it.
	 */
    private void logicalDeleteEntry(DBConnection con, ProEleSceMultVo vo, String regUser) throws DAOException {
        PreparedStatement stmt = null;
        try {
			// Bound like updateEntry but with status 1 and the current time, so the row stays in
			// the table marked as deleted. The vo's own regUser, regStatus and regDate are not
			// changed.
			stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con), SQL_DELETE_LOGICAL, true);
			if (vo.getPesmMultProb() != null) {
				stmt.setInt(1, vo.getPesmMultProb().intValue());
			} else {
				stmt.setNull(1, java.sql.Types.INTEGER);
			}
			stmt.setString(2, regUser);
			stmt.setInt(3, 1);
			stmt.setTimestamp(4, new java.sql.Timestamp(new java.util.Date().getTime()));
			if (vo.getEnvId() != null) {
				stmt.setInt(5, vo.getEnvId().intValue());
			} else {
				stmt.setNull(5, java.sql.Types.INTEGER);
			}
            if (vo.getProId() != null) {
				stmt.setInt(6, vo.getProId().intValue());
			} else {
				stmt.setNull(6, java.sql.Types.INTEGER);
			}
            if (vo.getProVerId() != null) {
				stmt.setInt(7, vo.getProVerId().intValue());
			} else {
				stmt.setNull(7, java.sql.Types.INTEGER);
			}
            if (vo.getProEleId() != null) {
				stmt.setInt(8, vo.getProEleId().intValue());
			} else {
				stmt.setNull(8, java.sql.Types.INTEGER);
			}
            if (vo.getSimSceId() != null) {
				stmt.setInt(9, vo.getSimSceId().intValue());
			} else {
				stmt.setNull(9, java.sql.Types.INTEGER);
			}
            if (vo.getPesmMultiplier() != null) {
				stmt.setInt(10, vo.getPesmMultiplier().intValue());
			} else {
				stmt.setNull(10, java.sql.Types.INTEGER);
			}
            stmt.execute();
			// Logical and physical deletes share the D log code, so the log alone does not tell
			// them apart.
			insertLog(con, vo, regUser, "D");
        } catch (SQLException se) {
            throw new DAOException(se, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException se) {
                throw new DAOException(se);
            }
        }
    }

	/**
	 * Returns a value object representing the row in the database with
	 * the given <b>primary key</b>.
	 */
	public ProEleSceMultVo getProEleSceMultVo(DBConnection con, Integer envId, Integer proId, Integer proVerId, Integer proEleId, Integer simSceId, Integer pesmMultiplier) throws DAOException {
		PreparedStatement stmt = null;
		ProEleSceMultVo vo = null;
		ResultSet rs = null;
		try {

			// Binds the six key fields in the same order as the other statements, with null values
			// bound as SQL NULL.
			stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con), SQL_FINDBYPRIMARYKEY, true);
			if (envId != null) {
				stmt.setInt(1, envId.intValue());
			} else {
				stmt.setNull(1, java.sql.Types.INTEGER);
			}
			if (proId != null) {
				stmt.setInt(2, proId.intValue());
			} else {
				stmt.setNull(2, java.sql.Types.INTEGER);
			}
			if (proVerId != null) {
				stmt.setInt(3, proVerId.intValue());
			} else {
				stmt.setNull(3, java.sql.Types.INTEGER);
			}
			if (proEleId != null) {
				stmt.setInt(4, proEleId.intValue());
			} else {
				stmt.setNull(4, java.sql.Types.INTEGER);
			}
			if (simSceId != null) {
				stmt.setInt(5, simSceId.intValue());
			} else {
				stmt.setNull(5, java.sql.Types.INTEGER);
			}
			if (pesmMultiplier != null) {
				stmt.setInt(6, pesmMultiplier.intValue());
			} else {
				stmt.setNull(6, java.sql.Types.INTEGER);
			}
			rs = stmt.executeQuery();
			// Only the first row is mapped. With no row the method returns null, which syncEntry
			// treats as absent and answers with an insert.
			if (rs.next()) {
				vo = this.createProEleSceMultVo(con, rs);
			}
		} catch (SQLException se) {
			throw new DAOException(se, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException se) {
				throw new DAOException(se);
			}
		}
		return vo;
    }

	/**
	 * This method creates a new ProEleSceMultVo representing
	 * the current row in <code>rs</code>. This new object is
	 * returned. It is assumed that the current row of <code>rs</code> is not
	 * <code>null</code>.
	 */
	protected ProEleSceMultVo createProEleSceMultVo(DBConnection con, ResultSet rs) throws DAOException, SQLException
	{
		ProEleSceMultVo vo;
		vo = new ProEleSceMultVo();
		// getString is checked first because getInt returns 0 for SQL NULL. This keeps a NULL
		// column as a null field instead of turning it into 0.
		if (null != rs.getString("ENV_ID")) {
			vo.setEnvId(rs.getInt("ENV_ID"));
		}
	        if (null != rs.getString("PRO_ID")) {
			vo.setProId(rs.getInt("PRO_ID"));
		}
	        if (null != rs.getString("PRO_VER_ID")) {
			vo.setProVerId(rs.getInt("PRO_VER_ID"));
		}
	        if (null != rs.getString("PRO_ELE_ID")) {
			vo.setProEleId(rs.getInt("PRO_ELE_ID"));
		}
	        if (null != rs.getString("SIM_SCE_ID")) {
			vo.setSimSceId(rs.getInt("SIM_SCE_ID"));
		}
	        if (null != rs.getString("PESM_MULTIPLIER")) {
			vo.setPesmMultiplier(rs.getInt("PESM_MULTIPLIER"));
		}
	        if (null != rs.getString("PESM_MULT_PROB")) {
			vo.setPesmMultProb(rs.getInt("PESM_MULT_PROB"));
		}
	
		// REG_USER and REG_DATE are copied directly, since getString and getTimestamp already
		// return null for SQL NULL.
		vo.setRegUser(rs.getString("REG_USER"));
	        if (null != rs.getString("REG_STATUS")) {
			vo.setRegStatus(rs.getInt("REG_STATUS"));
		}
        vo.setRegDate(rs.getTimestamp("REG_DATE"));
        return vo;
	}

	/**
	 * This method configures <code>vo</code> to represent
	 * the current row in <code>rs</code>.  It is assumed that the current
	 * row of <code>rs</code> is not <code>null</code>.
	 */
	protected void createProEleSceMultVo(ResultSet rs, ProEleSceMultVo vo) throws DAOException, SQLException
	{
			// Fills an existing vo in place. When a column is NULL its setter is skipped, so the
			// vo keeps whatever value that field already held instead of being cleared.
			if (null != rs.getString("ENV_ID")) {
			vo.setEnvId(rs.getInt("ENV_ID"));
		}
	        if (null != rs.getString("PRO_ID")) {
			vo.setProId(rs.getInt("PRO_ID"));
		}
	        if (null != rs.getString("PRO_VER_ID")) {
			vo.setProVerId(rs.getInt("PRO_VER_ID"));
		}
	        if (null != rs.getString("PRO_ELE_ID")) {
			vo.setProEleId(rs.getInt("PRO_ELE_ID"));
		}
	        if (null != rs.getString("SIM_SCE_ID")) {
			vo.setSimSceId(rs.getInt("SIM_SCE_ID"));
		}
	        if (null != rs.getString("PESM_MULTIPLIER")) {
			vo.setPesmMultiplier(rs.getInt("PESM_MULTIPLIER"));
		}
	        if (null != rs.getString("PESM_MULT_PROB")) {
			vo.setPesmMultProb(rs.getInt("PESM_MULT_PROB"));
		}
	
		vo.setRegUser(rs.getString("REG_USER"));
	        if (null != rs.getString("REG_STATUS")) {
			vo.setRegStatus(rs.getInt("REG_STATUS"));
		}
        vo.setRegDate(rs.getTimestamp("REG_DATE"));
	}
}
