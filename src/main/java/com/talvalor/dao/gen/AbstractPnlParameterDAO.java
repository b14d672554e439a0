/*
 * Persists PnlParameterVo rows through JDBC and keeps a history log of each change. The single
 * public entry point, synchronizeDB, reads the sync type stored on the value object and sends it
 * to one insert, update, compare or delete routine. That routine binds the vo's fields to an SQL
 * statement loaded from a resource bundle. After a successful write, the routine calls insertLog
 * to add an audit row tagged with an action code. Rows are keyed by environment id, panel id and
 * parameter id, and all calls share the caller's DBConnection.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.PnlParameterVo;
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
 * Subclasses inherit the connection lookup from ConnectionDAO through getDBConnection and can
 * reuse the row mapping and logging helpers, which are protected.
 */
public abstract class AbstractPnlParameterDAO extends ConnectionDAO {
  /**
   * The SQL text is not written in Java. Each statement below is read once, when the class loads,
   * from the bundle named here, so changing a query means editing that bundle.
   */
  private static I18N i18n = new I18N("com.talvalor.dao.gen.PnlParameterDAO");

  protected static final String SQL_CREATE =
		i18n.getString("SQL_CREATE");

  protected static final String SQL_FINDBYPRIMARYKEY =
		i18n.getString("SQL_FINDBYPRIMARYKEY");

  protected static final String SQL_UPDATE =
		i18n.getString("SQL_UPDATE");

  /**
   * The field name and the bundle key differ; the delete text is stored under SQL_REMOVE.
   */
  protected static final String SQL_DELETE =
		i18n.getString("SQL_REMOVE");

  /**
   * This uses the same statement text as SQL_UPDATE. deleteLogically binds the same thirteen
   * positions in the same order, but sets the status to 1.
   */
  protected static final String SQL_DELETE_LOGICAL =
		i18n.getString("SQL_UPDATE");

  protected static final String SQL_UPDATE_CMP =
		i18n.getString("SQL_UPDATE_CMP");
  
  protected static final String SQL_CREATE_LOG =
		i18n.getString("SQL_CREATE_LOG");

  // Sync types: 1 insert, 2 save if changed, 3 update, 4 update when changed, 5 delete, 6 logical delete
  public void synchronizeDB(DBConnection conn, PnlParameterVo vo, String iUser) throws DAOException {
    if (vo.getEntitySyncType() == 1)
      insertPnlParameter(conn, vo, iUser);
    else if (vo.getEntitySyncType() == 2)
      saveIfChanged(conn, vo, iUser);
    else if (vo.getEntitySyncType() == 3)
      updatePnlParameter(conn, vo, iUser);
    else if (vo.getEntitySyncType() == 4)
      updateWhenChanged(conn, vo, iUser);
    // Types 5 and 6 are checked in their own chain, but a type can match only one value, so at
    // most one action runs per call. A type of 0 or any other value matches nothing.
    if (vo.getEntitySyncType() == 5)
      deletePnlParameter(conn, vo, iUser);
    else if (vo.getEntitySyncType() == 6)
      deleteLogically(conn, vo, iUser);
    // Clearing the type makes a repeated call on the same vo do nothing. If the chosen action
    // throws, this line is skipped and the type stays set.
    vo.setEntitySyncType(0);
  }
    
  /**
   * Inserts a new row with a freshly generated id. It also writes the audit values (user, status
   * 0, current time) back into the vo so the caller sees what was stored, then logs the insert
   * with action "I".
   */
  private void insertPnlParameter(DBConnection conn, PnlParameterVo vo, String iUser) throws DAOException {
    PreparedStatement ps = null;
    try {
      ps = StatementFactory.getStatement(getDBConnection(conn), SQL_CREATE, true);
            if (vo.getEnvId() != null)
            ps.setInt(1, vo.getEnvId());
        else
            ps.setNull(1, java.sql.Types.INTEGER);
            if (vo.getPnlId() != null)
            ps.setInt(2, vo.getPnlId());
        else
            ps.setNull(2, java.sql.Types.INTEGER);
    		// Any id already on the vo is replaced before binding. The key passed to the generator
    		// names the entity type.
    		vo.setPnlParId(ObjectIDGenerator.getObjectId("PnlParameterVo"));
            if (vo.getPnlParId() != null)
            ps.setInt(3, vo.getPnlParId());
        else
            ps.setNull(3, java.sql.Types.INTEGER);
            ps.setString(4, vo.getPnlParName());
            ps.setString(5, vo.getPnlParTitle());
            ps.setString(6, vo.getPnlParDesc());
            ps.setString(7, vo.getPnlParType());
            ps.setString(8, vo.getPnlParSource());
    		vo.setRegUser(iUser);
            ps.setString(9, vo.getRegUser());
    		// Status 0 marks a live row. deleteLogically writes 1, and saveIfChanged treats a
    		// stored 1 as a reason to update.
    		vo.setRegStatus(new Integer(0));
            ps.setInt(10, vo.getRegStatus());
    		vo.setRegDate(new Date());
            ps.setTimestamp(11, new Timestamp(vo.getRegDate().getTime()));
            ps.setString(12, vo.getPnlParFlags());
            if (vo.getPnlParViewType() != null)
            ps.setInt(13, vo.getPnlParViewType());
        else
            ps.setNull(13, java.sql.Types.INTEGER);
		// Logging runs after a successful execute, so a failed insert leaves no log row.
		ps.execute();
        insertLog(conn, vo, iUser, "I");
    } catch (SQLException se) {
        throw new DAOException(se, ps.toString());
      } finally {
      try {
        // Closing in finally releases the statement on both success and failure. A close failure
        // is rethrown as a DAOException, which replaces any exception already in flight from the
        // try block.
        ps.close();
      } catch (SQLException doNotCareException) {
          throw new DAOException(doNotCareException);
      }
    }
  }
    
  /**
   * Inserts when no row exists for the vo's key. Otherwise it updates when the stored row differs
   * from the vo or is logically deleted. For example, a stored row with status 1 and the same
   * fields is still updated, and because the update resets status to 0, that row becomes live
   * again.
   */
  private void saveIfChanged(DBConnection conn, PnlParameterVo vo, String iUser) throws DAOException {
    PnlParameterVo dbVo;
    dbVo = getPnlParameterVo(conn, vo.getEnvId(), vo.getPnlId(), vo.getPnlParId());
    if (dbVo==null)
      insertPnlParameter(conn, vo, iUser);
    else
    if (!dbVo.isSame(vo)|| dbVo.getRegStatus().intValue()==1)
      updatePnlParameter(conn, vo, iUser);
  }

  /**
   * Adds one history row per change when Parameters.mustLog() allows it; otherwise it returns
   * before touching the database. Positions 1 to 13 follow the insert layout, and position 14
   * carries the action code: "I", "U" or "D".
   */
  protected void insertLog(DBConnection conn, PnlParameterVo vo, String iUser, String action) throws DAOException {
  	if (!Parameters.mustLog())
  		return;
    PreparedStatement ps = null;
    try {
        ps = StatementFactory.getStatement(getDBConnection(conn), SQL_CREATE_LOG, true);
            if (vo.getEnvId() != null)
            ps.setInt(1, vo.getEnvId());
        else
            ps.setNull(1, java.sql.Types.INTEGER);
            if (vo.getPnlId() != null)
            ps.setInt(2, vo.getPnlId());
        else
            ps.setNull(2, java.sql.Types.INTEGER);
            if (vo.getPnlParId() != null)
            ps.setInt(3, vo.getPnlParId());
        else
            ps.setNull(3, java.sql.Types.INTEGER);
            ps.setString(4, vo.getPnlParName());
            ps.setString(5, vo.getPnlParTitle());
            ps.setString(6, vo.getPnlParDesc());
            ps.setString(7, vo.getPnlParType());
            ps.setString(8, vo.getPnlParSource());
            // The user passed into the call is logged, not the vo's stored reg user, though insert
            // and update set both to the same value first.
            ps.setString(9, iUser);
            // A missing status is logged as 0 rather than as NULL.
            if (vo.getRegStatus() != null)
            ps.setInt(10, vo.getRegStatus());
        else
            ps.setInt(10, 0);
    		// The log time is taken fresh here, so it can differ by a few milliseconds from the
    		// reg date set on the vo.
    		Date datet = new Date();
            ps.setTimestamp(11, new Timestamp(datet.getTime()));
            ps.setString(12, vo.getPnlParFlags());
            if (vo.getPnlParViewType() != null)
            ps.setInt(13, vo.getPnlParViewType());
        else
            ps.setNull(13, java.sql.Types.INTEGER);
    	    ps.setString(14, action);
		ps.execute();
    } catch (SQLException se) {
        throw new DAOException(se, ps.toString());
      } finally {
      try {
        ps.close();
      } catch (SQLException doNotCareException) {
          throw new DAOException(doNotCareException);
      }
    }
  }
    
  /**
   * Positions 1 to 10 are the columns being set, and 11 to 13 are the key. This order must match
   * the SQL_UPDATE text. The audit values are also written back to the vo.
   */
  private void updatePnlParameter(DBConnection conn, PnlParameterVo vo, String iUser) throws DAOException {
    PreparedStatement ps = null;
    try {
        ps = StatementFactory.getStatement(getDBConnection(conn), SQL_UPDATE, true);
            ps.setString(1, vo.getPnlParName());
            ps.setString(2, vo.getPnlParTitle());
            ps.setString(3, vo.getPnlParDesc());
            ps.setString(4, vo.getPnlParType());
            ps.setString(5, vo.getPnlParSource());
    		vo.setRegUser(iUser);
            ps.setString(6, vo.getRegUser());
    		// Resetting the status to 0 means any update, including one from saveIfChanged,
    		// restores a logically deleted row.
    		vo.setRegStatus(new Integer(0));
            ps.setInt(7, vo.getRegStatus());
    		vo.setRegDate(new Date());
            ps.setTimestamp(8, new Timestamp(vo.getRegDate().getTime()));
            ps.setString(9, vo.getPnlParFlags());
            if (vo.getPnlParViewType() != null)
            ps.setInt(10, vo.getPnlParViewType());
        else
            ps.setNull(10, java.sql.Types.INTEGER);
            if (vo.getEnvId() != null)
            ps.setInt(11, vo.getEnvId());
        else
            ps.setNull(11, java.sql.Types.INTEGER);
            if (vo.getPnlId() != null)
            ps.setInt(12, vo.getPnlId());
        else
            ps.setNull(12, java.sql.Types.INTEGER);
            if (vo.getPnlParId() != null)
            ps.setInt(13, vo.getPnlParId());
        else
            ps.setNull(13, java.sql.Types.INTEGER);
		ps.execute();
        insertLog(conn, vo, iUser, "U");
    } catch (SQLException se) {
        throw new DAOException(se, ps.toString());
      } finally {
      try {
        ps.close();
      } catch (SQLException doNotCareException) {
          throw new DAOException(doNotCareException);
      }
    }
  }

  /**
   * Runs a lookup that matches the key together with the compared columns. The regular update and
   * its log run only when no matching row comes back. Reg user and reg date are not bound, so a
   * change in those alone does not trigger an update.
   */
  private void updateWhenChanged(DBConnection conn, PnlParameterVo vo, String iUser) throws DAOException {
    PreparedStatement ps = null;
    try {
        ps = StatementFactory.getStatement(getDBConnection(conn), SQL_UPDATE_CMP, true);
            if (vo.getEnvId() != null)
            ps.setInt(1, vo.getEnvId());
        else
            ps.setNull(1, java.sql.Types.INTEGER);
            if (vo.getPnlId() != null)
            ps.setInt(2, vo.getPnlId());
        else
            ps.setNull(2, java.sql.Types.INTEGER);
            if (vo.getPnlParId() != null)
            ps.setInt(3, vo.getPnlParId());
        else
            ps.setNull(3, java.sql.Types.INTEGER);
            ps.setString(4, vo.getPnlParName());
            ps.setString(5, vo.getPnlParTitle());
            ps.setString(6, vo.getPnlParDesc());
            ps.setString(7, vo.getPnlParType());
            ps.setString(8, vo.getPnlParSource());
            // The vo's current status takes part in the comparison, so a stored row with a
            // different status counts as changed.
            if (vo.getRegStatus() != null)
            ps.setInt(9, vo.getRegStatus());
        else
            ps.setNull(9, java.sql.Types.INTEGER);
            ps.setString(10, vo.getPnlParFlags());
            if (vo.getPnlParViewType() != null)
            ps.setInt(11, vo.getPnlParViewType());
        else
            ps.setNull(11, java.sql.Types.INTEGER);
		ResultSet rs = ps.executeQuery();
		// an identical row already exists, nothing to update
		if (rs.next()) return;
		updatePnlParameter(conn, vo, iUser);
    } catch (SQLException se) {
        throw new DAOException(se, ps.toString());
      } finally {
      try {
        ps.close();
      } catch (SQLException doNotCareException) {
          throw new DAOException(doNotCareException);
      }
    }
  }

  /**
   * Removes the row by its three-part key. Only positions 1 to 3 are bound, and the log still
   * records the vo's other fields with action "D".
   */
  private void deletePnlParameter(DBConnection conn, PnlParameterVo vo, String iUser) throws DAOException {
    PreparedStatement ps = null;
    try {
        ps = StatementFactory.getStatement(getDBConnection(conn), SQL_DELETE, true);
            if (vo.getEnvId() != null)
            ps.setInt(1, vo.getEnvId());
        else
            ps.setNull(1, java.sql.Types.INTEGER);
            if (vo.getPnlId() != null)
            ps.setInt(2, vo.getPnlId());
        else
            ps.setNull(2, java.sql.Types.INTEGER);
            if (vo.getPnlParId() != null)
            ps.setInt(3, vo.getPnlParId());
        else
            ps.setNull(3, java.sql.Types.INTEGER);
		ps.execute();
        insertLog(conn, vo, iUser, "D");
    } catch (SQLException se) {
        throw new DAOException(se, ps.toString());
      } finally {
      try {
        ps.close();
      } catch (SQLException doNotCareException) {
          throw new DAOException(doNotCareException);
      }
    }
  }

  /**
   * Marks the row deleted instead of removing it, by writing status 1 with the calling user and
   * the current time. Unlike updatePnlParameter, it leaves the vo's own fields unchanged.
   */
  private void deleteLogically(DBConnection conn, PnlParameterVo vo, String iUser) throws DAOException {
    PreparedStatement ps = null;
    try {
        ps = StatementFactory.getStatement(getDBConnection(conn), SQL_DELETE_LOGICAL, true);
            ps.setString(1, vo.getPnlParName());
            ps.setString(2, vo.getPnlParTitle());
            ps.setString(3, vo.getPnlParDesc());
            ps.setString(4, vo.getPnlParType());
            ps.setString(5, vo.getPnlParSource());
            ps.setString(6, iUser);
            // The value 1 is the deleted status that saveIfChanged checks for.
            ps.setInt(7, 1);
    		Date datet = new Date();
            ps.setTimestamp(8, new Timestamp(datet.getTime()));
            ps.setString(9, vo.getPnlParFlags());
            if (vo.getPnlParViewType() != null)
            ps.setInt(10, vo.getPnlParViewType());
        else
            ps.setNull(10, java.sql.Types.INTEGER);
            if (vo.getEnvId() != null)
            ps.setInt(11, vo.getEnvId());
        else
            ps.setNull(11, java.sql.Types.INTEGER);
            if (vo.getPnlId() != null)
            ps.setInt(12, vo.getPnlId());
        else
            ps.setNull(12, java.sql.Types.INTEGER);
            if (vo.getPnlParId() != null)
            ps.setInt(13, vo.getPnlParId());
        else
            ps.setNull(13, java.sql.Types.INTEGER);
		ps.execute();
        // The log row gets the vo's own status, not the 1 written above, because the vo was not
        // modified.
        insertLog(conn, vo, iUser, "D");
    } catch (SQLException se) {
        throw new DAOException(se, ps.toString());
      } finally {
      try {
        ps.close();
      } catch (SQLException doNotCareException) {
          throw new DAOException(doNotCareException);
      }
    }
  }

  /**
   * Looks up one row by the three-part key and returns null when nothing matches. A null key part
   * is bound as SQL NULL, and only the first row of the result is mapped.
   */
  public PnlParameterVo getPnlParameterVo(DBConnection conn, Integer envId, Integer pnlId, Integer pnlParId) throws DAOException {
        PnlParameterVo vo = null;
    PreparedStatement ps = null;

    ResultSet rs = null;
    try {
        ps = StatementFactory.getStatement(getDBConnection(conn), SQL_FINDBYPRIMARYKEY, true);
            if (envId != null)
            ps.setInt(1, envId);
        else
            ps.setNull(1, java.sql.Types.INTEGER);
            if (pnlId != null)
            ps.setInt(2, pnlId);
        else
            ps.setNull(2, java.sql.Types.INTEGER);
            if (pnlParId != null)
            ps.setInt(3, pnlParId);
        else
            ps.setNull(3, java.sql.Types.INTEGER);
        rs = ps.executeQuery();
        // A second matching row, if the query returned one, would be ignored.
        if (rs.next()) {
				vo = createPnlParameterVo(conn, rs);
        }
      } catch (SQLException se) {
        throw new DAOException(se, ps.toString());
      } finally {
      try {
        ps.close();
      } catch (SQLException doNotCareException) {
          throw new DAOException(doNotCareException);
      }
    }
  	return vo;
  }

  /**
   * Builds a new vo from the current result-set row without moving the cursor. The column labels
   * here must match the names the bundle's SELECT statements return.
   */
  protected PnlParameterVo createPnlParameterVo(DBConnection conn, ResultSet rs) throws DAOException, SQLException {
		PnlParameterVo vo = new PnlParameterVo();

			// getInt returns 0 for SQL NULL, so the string check keeps a NULL column as a null
			// Integer instead of 0.
			if (rs.getString("ENV_ID") != null)
        vo.setEnvId(new Integer(rs.getInt("ENV_ID")));
			if (rs.getString("PNL_ID") != null)
        vo.setPnlId(new Integer(rs.getInt("PNL_ID")));
			if (rs.getString("PNL_PAR_ID_AUTO") != null)
        vo.setPnlParId(new Integer(rs.getInt("PNL_PAR_ID_AUTO")));
        vo.setPnlParName(rs.getString("PNL_PAR_NAME"));
        vo.setPnlParTitle(rs.getString("PNL_PAR_TITLE"));
        vo.setPnlParDesc(rs.getString("PNL_PAR_DESC"));
        vo.setPnlParType(rs.getString("PNL_PAR_TYPE"));
        vo.setPnlParSource(rs.getString("PNL_PAR_SOURCE"));
        vo.setRegUser(rs.getString("REG_USER"));
			if (rs.getString("REG_STATUS") != null)
        vo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
        vo.setRegDate(rs.getTimestamp("REG_DATE"));
        vo.setPnlParFlags(rs.getString("PNL_PAR_FLAGS"));
			if (rs.getString("PNL_PAR_VIEW_TYPE") != null)
        vo.setPnlParViewType(new Integer(rs.getInt("PNL_PAR_VIEW_TYPE")));
		return vo;
  }

  /**
   * Fills an existing vo in place with the same mapping as above. A nullable integer column that
   * is NULL leaves that vo field with whatever value it held before, instead of clearing it.
   */
  protected void createPnlParameterVo(ResultSet rs, PnlParameterVo vo) throws DAOException, SQLException {
			if (rs.getString("ENV_ID") != null)
        vo.setEnvId(new Integer(rs.getInt("ENV_ID")));
			if (rs.getString("PNL_ID") != null)
        vo.setPnlId(new Integer(rs.getInt("PNL_ID")));
			if (rs.getString("PNL_PAR_ID_AUTO") != null)
        vo.setPnlParId(new Integer(rs.getInt("PNL_PAR_ID_AUTO")));
        vo.setPnlParName(rs.getString("PNL_PAR_NAME"));
        vo.setPnlParTitle(rs.getString("PNL_PAR_TITLE"));
        vo.setPnlParDesc(rs.getString("PNL_PAR_DESC"));
        vo.setPnlParType(rs.getString("PNL_PAR_TYPE"));
        vo.setPnlParSource(rs.getString("PNL_PAR_SOURCE"));
        vo.setRegUser(rs.getString("REG_USER"));
			if (rs.getString("REG_STATUS") != null)
        vo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
        vo.setRegDate(rs.getTimestamp("REG_DATE"));
        vo.setPnlParFlags(rs.getString("PNL_PAR_FLAGS"));
			if (rs.getString("PNL_PAR_VIEW_TYPE") != null)
        vo.setPnlParViewType(new Integer(rs.getInt("PNL_PAR_VIEW_TYPE")));
  }

}
