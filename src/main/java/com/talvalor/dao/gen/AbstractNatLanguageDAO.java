/*
 * Keeps NatLanguageVo rows in step with the database through one entry point, synchronizeDB, which
 * reads the vo's sync type and runs an insert, a lookup followed by insert or update, a plain
 * update, a compare-then-update, a physical delete or a status-flag delete. All SQL text is read
 * once from a resource bundle into static constants. Each write method binds the vo's fields to
 * numbered placeholders whose order must match that text. Each successful insert, update or delete
 * then calls insertLog, which records the values, user, time and an action code through
 * SQL_CREATE_LOG when logging is on. Reads go through getNatLanguageVo and the createNatLanguageVo
 * mappers, which turn a result row into a vo.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.NatLanguageVo;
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
 * Abstract, so instances come from a subclass. Connections are obtained through the inherited
 * getDBConnection. Every method closes its statement in a finally block and turns a close failure
 * into a DAOException.
 */
public abstract class AbstractNatLanguageDAO extends ConnectionDAO {
  /**
   * Loaded when the class initialises, together with every SQL constant below. A later change to
   * the bundle is therefore not seen by constants that are already loaded.
   */
  private static I18N i18nBundle = new I18N("com.talvalor.dao.gen.NatLanguageDAO");
  
  protected static final String SQL_CREATE = i18nBundle.getString("SQL_CREATE");

  protected static final String SQL_FINDBYPRIMARYKEY =
    i18nBundle.getString("SQL_FINDBYPRIMARYKEY");

  protected static final String SQL_UPDATE = i18nBundle.getString("SQL_UPDATE");

  /**
   * Read from the bundle key SQL_REMOVE rather than SQL_DELETE; only the env id and nat lang id
   * are bound to it.
   */
  protected static final String SQL_DELETE = i18nBundle.getString("SQL_REMOVE");
  
  /**
   * Reads the same bundle entry as SQL_UPDATE, so a logical delete runs the update statement with
   * the same 17-placeholder layout. Only the bound values differ: the given user, status 1 and the
   * current time.
   */
  protected static final String SQL_DELETE_LOGICAL = i18nBundle.getString("SQL_UPDATE");

  /**
   * Used only by updateIfDifferent, which binds the two keys, the 12 data values and the status,
   * 15 placeholders in all.
   */
  protected static final String SQL_UPDATE_CMP = i18nBundle.getString("SQL_UPDATE_CMP");
  
  /**
   * Takes 18 placeholders: the 14 key and data values, then user, status, time and a one-letter
   * action code.
   */
  protected static final String SQL_CREATE_LOG = i18nBundle.getString("SQL_CREATE_LOG");

  /**
   * The two if-chains can never both fire, since each sync type matches at most one branch. Any
   * other value, such as 0 or 7, writes nothing. The type is reset to 0 afterwards, so calling
   * again with the same vo does nothing. If a branch throws, the reset is skipped and the type
   * stays set.
   */
  public void synchronizeDB(final DBConnection con, final NatLanguageVo vo, final String user) throws DAOException {
    // sync types: 1 insert, 2 synchronize, 3 update, 4 update if different, 5 delete, 6 logical delete
    if (vo.getEntitySyncType() == 1) {
      this.createRecord(con, vo, user);
    } else if (vo.getEntitySyncType() == 2) {
      this.synchronizeRecord(con, vo, user);
    } else if (vo.getEntitySyncType() == 3) {
      this.updateRecord(con, vo, user);
    } else if (vo.getEntitySyncType() == 4) {
      this.updateIfDifferent(con, vo, user);
    }  
    
    if (vo.getEntitySyncType() == 5) {
      this.deleteRecord(con, vo, user);
    } else if (vo.getEntitySyncType() == 6) {
      this.markRecordDeleted(con, vo, user);
    }

    vo.setEntitySyncType(0);
  }

  /**
   * Binds the keys first (1-2), then the data columns (3-14), then user, status and time (15-17).
   * It writes the new id, user, status 0 and current time back into the vo, so the caller holds
   * the stored values. insertLog runs only after execute returns, with action I.
   */
  private void createRecord(final DBConnection con, NatLanguageVo vo, String user) throws DAOException {
    PreparedStatement stmt = null;

    try {
      stmt = StatementFactory.getStatement(getDBConnection(con), SQL_CREATE, true);

      if (vo.getEnvId() != null) {
        stmt.setInt(1, vo.getEnvId().intValue());
      } else {
        stmt.setNull(1, java.sql.Types.INTEGER);
      }

      // Any natLangId already on the vo is replaced by a newly generated one, so a caller cannot
      // choose the id of an inserted row. A null result is bound as SQL NULL.
      vo.setNatLangId(ObjectIDGenerator.getObjectId("NatLanguageVo"));
      if (vo.getNatLangId() != null) {
        stmt.setInt(2, vo.getNatLangId().intValue());
      } else {
        stmt.setNull(2, java.sql.Types.INTEGER);
      }

      stmt.setString(3, vo.getNatLangName());

      stmt.setString(4, vo.getNatLangTitle());

      stmt.setString(5, vo.getNatLangDesc());

      stmt.setString(6, vo.getNatLangType());

      if (vo.getFrmId() != null) {
        stmt.setInt(7, vo.getFrmId().intValue());
      } else {
        stmt.setNull(7, java.sql.Types.INTEGER);
      }

      if (vo.getBusEntId() != null) {
        stmt.setInt(8, vo.getBusEntId().intValue());
      } else {
        stmt.setNull(8, java.sql.Types.INTEGER);
      }

      if (vo.getPoolId() != null) {
        stmt.setInt(9, vo.getPoolId().intValue());
      } else {
        stmt.setNull(9, java.sql.Types.INTEGER);
      }

      if (vo.getTskId() != null) {
        stmt.setInt(10, vo.getTskId().intValue());
      } else {
        stmt.setNull(10, java.sql.Types.INTEGER);
      }

      if (vo.getProId() != null) {
        stmt.setInt(11, vo.getProId().intValue());
      } else {
        stmt.setNull(11, java.sql.Types.INTEGER);
      }

      if (vo.getProVerId() != null) {
        stmt.setInt(12, vo.getProVerId().intValue());
      } else {
        stmt.setNull(12, java.sql.Types.INTEGER);
      }

      if (vo.getLangId() != null) {
        stmt.setInt(13, vo.getLangId().intValue());
      } else {
        stmt.setNull(13, java.sql.Types.INTEGER);
      }

      stmt.setString(14, vo.getNatLangFlags());

      vo.setRegUser(user);
      stmt.setString(15, vo.getRegUser());

      // New rows start at status 0. markRecordDeleted writes 1, and synchronizeRecord treats a
      // stored 1 as needing an update.
      vo.setRegStatus(new Integer(0));
      stmt.setInt(16, vo.getRegStatus().intValue());

      vo.setRegDate(new Date());
      // The timestamp is built from the date just stored in the vo, so the row and the vo hold the
      // same millisecond value.
      stmt.setTimestamp(17, new Timestamp(vo.getRegDate().getTime()));

      stmt.execute();
      this.insertLog(con, vo, user, "I");
    } catch (SQLException e) {
      // The statement's toString is attached to the wrapped driver error to help locate the
      // failing statement.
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
   * Looks the row up by env id and nat lang id. If no row exists, it inserts, which replaces the
   * vo's id with a generated one. If a row exists, it updates when isSame reports a difference or
   * the stored status is 1. A row at status 1 is thus brought back to status 0 even when its
   * fields match. Otherwise nothing is written and no log entry is made.
   */
  private void synchronizeRecord(final DBConnection con, NatLanguageVo vo, String user) throws DAOException {
    NatLanguageVo foundVo = this.getNatLanguageVo(con, vo.getEnvId(), vo.getNatLangId());

    if (foundVo == null) {
      this.createRecord(con, vo, user);
    } else if (!foundVo.isSame(vo) || foundVo.getRegStatus().intValue() == 1) {
      this.updateRecord(con, vo, user);
    }
  }

  protected void insertLog(final DBConnection con, NatLanguageVo vo, String user, String action) throws DAOException {
    if (!Parameters.mustLog()) {
      return;
    }

    PreparedStatement stmt = null;

    try {
      stmt = StatementFactory.getStatement(getDBConnection(con), SQL_CREATE_LOG, true);

      if (vo.getEnvId() != null) {
        stmt.setInt(1, vo.getEnvId().intValue());
      } else {
        stmt.setNull(1, java.sql.Types.INTEGER);
      }

      if (vo.getNatLangId() != null) {
        stmt.setInt(2, vo.getNatLangId().intValue());
      } else {
        stmt.setNull(2, java.sql.Types.INTEGER);
      }

      stmt.setString(3, vo.getNatLangName());

      stmt.setString(4, vo.getNatLangTitle());

      stmt.setString(5, vo.getNatLangDesc());

      stmt.setString(6, vo.getNatLangType());

      if (vo.getFrmId() != null) {
        stmt.setInt(7, vo.getFrmId().intValue());
      } else {
        stmt.setNull(7, java.sql.Types.INTEGER);
      }

      if (vo.getBusEntId() != null) {
        stmt.setInt(8, vo.getBusEntId().intValue());
      } else {
        stmt.setNull(8, java.sql.Types.INTEGER);
      }

      if (vo.getPoolId() != null) {
        stmt.setInt(9, vo.getPoolId().intValue());
      } else {
        stmt.setNull(9, java.sql.Types.INTEGER);
      }

      if (vo.getTskId() != null) {
        stmt.setInt(10, vo.getTskId().intValue());
      } else {
        stmt.setNull(10, java.sql.Types.INTEGER);
      }

      if (vo.getProId() != null) {
        stmt.setInt(11, vo.getProId().intValue());
      } else {
        stmt.setNull(11, java.sql.Types.INTEGER);
      }

      if (vo.getProVerId() != null) {
        stmt.setInt(12, vo.getProVerId().intValue());
      } else {
        stmt.setNull(12, java.sql.Types.INTEGER);
      }

      if (vo.getLangId() != null) {
        stmt.setInt(13, vo.getLangId().intValue());
      } else {
        stmt.setNull(13, java.sql.Types.INTEGER);
      }

      stmt.setString(14, vo.getNatLangFlags());

      stmt.setString(15, user);

      // A null status is logged as 0 rather than NULL. updateIfDifferent, by contrast, binds a
      // null status as NULL.
      if (vo.getRegStatus() != null) {
        stmt.setInt(16, vo.getRegStatus().intValue());
      } else {
        stmt.setInt(16, 0);
      }

      stmt.setTimestamp(17, new Timestamp(new Date().getTime()));

      stmt.setString(18, action);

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
   * Binds the data columns (1-12), then user, status and time (13-15), then the two keys last
   * (16-17). This order must match SQL_UPDATE's placeholders. Like createRecord, it stores user,
   * status 0 and now into the vo. The affected-row count is not checked, so an update that matches
   * no row still writes a U log entry.
   */
  private void updateRecord(final DBConnection con, NatLanguageVo vo, String user) throws DAOException {
    PreparedStatement stmt = null;

    try {
      stmt = StatementFactory.getStatement(getDBConnection(con), SQL_UPDATE, true);

      stmt.setString(1, vo.getNatLangName());

      stmt.setString(2, vo.getNatLangTitle());

      stmt.setString(3, vo.getNatLangDesc());

      stmt.setString(4, vo.getNatLangType());

      if (vo.getFrmId() != null) {
        stmt.setInt(5, vo.getFrmId().intValue());
      } else {
        stmt.setNull(5, java.sql.Types.INTEGER);
      }

      if (vo.getBusEntId() != null) {
        stmt.setInt(6, vo.getBusEntId().intValue());
      } else {
        stmt.setNull(6, java.sql.Types.INTEGER);
      }

      if (vo.getPoolId() != null) {
        stmt.setInt(7, vo.getPoolId().intValue());
      } else {
        stmt.setNull(7, java.sql.Types.INTEGER);
      }

      if (vo.getTskId() != null) {
        stmt.setInt(8, vo.getTskId().intValue());
      } else {
        stmt.setNull(8, java.sql.Types.INTEGER);
      }

      if (vo.getProId() != null) {
        stmt.setInt(9, vo.getProId().intValue());
      } else {
        stmt.setNull(9, java.sql.Types.INTEGER);
      }

      if (vo.getProVerId() != null) {
        stmt.setInt(10, vo.getProVerId().intValue());
      } else {
        stmt.setNull(10, java.sql.Types.INTEGER);
      }

      if (vo.getLangId() != null) {
        stmt.setInt(11, vo.getLangId().intValue());
      } else {
        stmt.setNull(11, java.sql.Types.INTEGER);
      }

      stmt.setString(12, vo.getNatLangFlags());

      vo.setRegUser(user);
      stmt.setString(13, vo.getRegUser());

      // Resetting to 0 on every update is what clears a status of 1 left by markRecordDeleted.
      vo.setRegStatus(new Integer(0));
      stmt.setInt(14, vo.getRegStatus().intValue());

      vo.setRegDate(new Date());
      stmt.setTimestamp(15, new Timestamp(vo.getRegDate().getTime()));

      if (vo.getEnvId() != null) {
        stmt.setInt(16, vo.getEnvId().intValue());
      } else {
        stmt.setNull(16, java.sql.Types.INTEGER);
      }

      if (vo.getNatLangId() != null) {
        stmt.setInt(17, vo.getNatLangId().intValue());
      } else {
        stmt.setNull(17, java.sql.Types.INTEGER);
      }

      stmt.execute();
      this.insertLog(con, vo, user, "U");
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
   * Runs SQL_UPDATE_CMP as a query and calls updateRecord only when it returns no row. An
   * identical stored row is therefore left untouched and no log entry is written. The result set
   * is only tested with next() and never mapped. updateRecord opens its own statement while this
   * one is still open.
   */
  private void updateIfDifferent(final DBConnection con, NatLanguageVo vo, String user) throws DAOException {
    PreparedStatement stmt = null;
    ResultSet rst = null;

    try {
      stmt = StatementFactory.getStatement(getDBConnection(con), SQL_UPDATE_CMP, true);

      if (vo.getEnvId() != null) {
        stmt.setInt(1, vo.getEnvId().intValue());
      } else {
        stmt.setNull(1, java.sql.Types.INTEGER);
      }

      if (vo.getNatLangId() != null) {
        stmt.setInt(2, vo.getNatLangId().intValue());
      } else {
        stmt.setNull(2, java.sql.Types.INTEGER);
      }

      stmt.setString(3, vo.getNatLangName());

      stmt.setString(4, vo.getNatLangTitle());

      stmt.setString(5, vo.getNatLangDesc());

      stmt.setString(6, vo.getNatLangType());

      if (vo.getFrmId() != null) {
        stmt.setInt(7, vo.getFrmId().intValue());
      } else {
        stmt.setNull(7, java.sql.Types.INTEGER);
      }

      if (vo.getBusEntId() != null) {
        stmt.setInt(8, vo.getBusEntId().intValue());
      } else {
        stmt.setNull(8, java.sql.Types.INTEGER);
      }

      if (vo.getPoolId() != null) {
        stmt.setInt(9, vo.getPoolId().intValue());
      } else {
        stmt.setNull(9, java.sql.Types.INTEGER);
      }

      if (vo.getTskId() != null) {
        stmt.setInt(10, vo.getTskId().intValue());
      } else {
        stmt.setNull(10, java.sql.Types.INTEGER);
      }

      if (vo.getProId() != null) {
        stmt.setInt(11, vo.getProId().intValue());
      } else {
        stmt.setNull(11, java.sql.Types.INTEGER);
      }

      if (vo.getProVerId() != null) {
        stmt.setInt(12, vo.getProVerId().intValue());
      } else {
        stmt.setNull(12, java.sql.Types.INTEGER);
      }

      if (vo.getLangId() != null) {
        stmt.setInt(13, vo.getLangId().intValue());
      } else {
        stmt.setNull(13, java.sql.Types.INTEGER);
      }

      stmt.setString(14, vo.getNatLangFlags());

      // A null status is compared as SQL NULL here. insertLog, by contrast, would record it as 0.
      if (vo.getRegStatus() != null) {
        stmt.setInt(15, vo.getRegStatus().intValue());
      } else {
        stmt.setNull(15, java.sql.Types.INTEGER);
      }

      // Example: a vo differing from the stored row only in its title gets no matching row, so
      // updateRecord runs and logs U.
      rst = stmt.executeQuery();

      // no identical row found, so the stored record differs
      if (!rst.next()) {
        this.updateRecord(con, vo, user);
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

  /**
   * Removes the row by its two keys. It then logs D with the vo's values as the caller passed
   * them; nothing is reloaded from the database before the delete.
   */
  private void deleteRecord(final DBConnection con, NatLanguageVo vo, String user) throws DAOException {
    PreparedStatement stmt = null;

    try {
      stmt = StatementFactory.getStatement(getDBConnection(con), SQL_DELETE, true);

      if (vo.getEnvId() != null) {
        stmt.setInt(1, vo.getEnvId().intValue());
      } else {
        stmt.setNull(1, java.sql.Types.INTEGER);
      }

      if (vo.getNatLangId() != null) {
        stmt.setInt(2, vo.getNatLangId().intValue());
      } else {
        stmt.setNull(2, java.sql.Types.INTEGER);
      }

      stmt.execute();
      this.insertLog(con, vo, user, "D");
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
   * Rewrites the row through the update statement with the given user, status 1 and the current
   * time. Unlike updateRecord, it leaves the vo's user, status and date unchanged. The D log entry
   * written next therefore carries the vo's own status, not the 1 just stored.
   */
  private void markRecordDeleted(final DBConnection con, NatLanguageVo vo, String user) throws DAOException {
    PreparedStatement stmt = null;

    try {
      stmt = StatementFactory.getStatement(getDBConnection(con), SQL_DELETE_LOGICAL, true);

      stmt.setString(1, vo.getNatLangName());

      stmt.setString(2, vo.getNatLangTitle());

      stmt.setString(3, vo.getNatLangDesc());

      stmt.setString(4, vo.getNatLangType());

      if (vo.getFrmId() != null) {
        stmt.setInt(5, vo.getFrmId().intValue());
      } else {
        stmt.setNull(5, java.sql.Types.INTEGER);
      }

      if (vo.getBusEntId() != null) {
        stmt.setInt(6, vo.getBusEntId().intValue());
      } else {
        stmt.setNull(6, java.sql.Types.INTEGER);
      }

      if (vo.getPoolId() != null) {
        stmt.setInt(7, vo.getPoolId().intValue());
      } else {
        stmt.setNull(7, java.sql.Types.INTEGER);
      }

      if (vo.getTskId() != null) {
        stmt.setInt(8, vo.getTskId().intValue());
      } else {
        stmt.setNull(8, java.sql.Types.INTEGER);
      }

      if (vo.getProId() != null) {
        stmt.setInt(9, vo.getProId().intValue());
      } else {
        stmt.setNull(9, java.sql.Types.INTEGER);
      }

      if (vo.getProVerId() != null) {
        stmt.setInt(10, vo.getProVerId().intValue());
      } else {
        stmt.setNull(10, java.sql.Types.INTEGER);
      }

      if (vo.getLangId() != null) {
        stmt.setInt(11, vo.getLangId().intValue());
      } else {
        stmt.setNull(11, java.sql.Types.INTEGER);
      }

      stmt.setString(12, vo.getNatLangFlags());

      stmt.setString(13, user);

      // Status 1 is the value synchronizeRecord checks for. The next sync of this row through type
      // 2 will run updateRecord and set it back to 0.
      stmt.setInt(14, 1);
      
      stmt.setTimestamp(15, new Timestamp(new Date().getTime()));
      
      // The keys come last, as in updateRecord, because both methods share the same statement
      // text.
      if (vo.getEnvId() != null) {
        stmt.setInt(16, vo.getEnvId().intValue());
      } else {
        stmt.setNull(16, java.sql.Types.INTEGER);
      }

      if (vo.getNatLangId() != null) {
        stmt.setInt(17, vo.getNatLangId().intValue());
      } else {
        stmt.setNull(17, java.sql.Types.INTEGER);
      }

      stmt.execute();
      this.insertLog(con, vo, user, "D");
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
   * Binds a null key as SQL NULL. Returns null when no row matches. If several rows match, only
   * the first is mapped.
   */
  public NatLanguageVo getNatLanguageVo(final DBConnection con, Integer envId,  Integer natLangId) 
      throws DAOException {
    NatLanguageVo vo = null;
    PreparedStatement stmt = null;
    ResultSet rst = null;

    try {
      stmt = StatementFactory.getStatement(getDBConnection(con), SQL_FINDBYPRIMARYKEY, true);

      if (envId != null) {
        stmt.setInt(1, envId.intValue());
      } else {
        stmt.setNull(1, java.sql.Types.INTEGER);
      }

      if (natLangId != null) {
        stmt.setInt(2, natLangId.intValue());
      } else {
        stmt.setNull(2, java.sql.Types.INTEGER);
      }

      rst = stmt.executeQuery();

      if (rst.next()) {
        vo = this.createNatLanguageVo(con, rst);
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
   * Builds a fresh vo from the current row without advancing the cursor. Integer columns are first
   * tested with getString because getInt returns 0 for SQL NULL. With the test, a NULL column
   * leaves the field null instead of turning it into 0. The id comes from the NAT_LANG_ID_AUTO
   * column.
   */
  protected NatLanguageVo createNatLanguageVo(final DBConnection con, ResultSet rst) throws DAOException,
    SQLException {
    NatLanguageVo vo = new NatLanguageVo();

    // Example: a NULL ENV_ID gives null from getString, so envId stays null. A stored 7 passes the
    // test and getInt returns 7.
    if (rst.getString("ENV_ID") != null) {
      vo.setEnvId(new Integer(rst.getInt("ENV_ID")));
    }

    if (rst.getString("NAT_LANG_ID_AUTO") != null) {
      vo.setNatLangId(new Integer(rst.getInt("NAT_LANG_ID_AUTO")));
    }

    vo.setNatLangName(rst.getString("NAT_LANG_NAME"));

    vo.setNatLangTitle(rst.getString("NAT_LANG_TITLE"));

    vo.setNatLangDesc(rst.getString("NAT_LANG_DESC"));

    vo.setNatLangType(rst.getString("NAT_LANG_TYPE"));

    if (rst.getString("FRM_ID") != null) {
      vo.setFrmId(new Integer(rst.getInt("FRM_ID")));
    }

    if (rst.getString("BUS_ENT_ID") != null) {
      vo.setBusEntId(new Integer(rst.getInt("BUS_ENT_ID")));
    }

    if (rst.getString("POOL_ID") != null) {
      vo.setPoolId(new Integer(rst.getInt("POOL_ID")));
    }

    if (rst.getString("TSK_ID") != null) {
      vo.setTskId(new Integer(rst.getInt("TSK_ID")));
    }

    if (rst.getString("PRO_ID") != null) {
      vo.setProId(new Integer(rst.getInt("PRO_ID")));
    }

    if (rst.getString("PRO_VER_ID") != null) {
      vo.setProVerId(new Integer(rst.getInt("PRO_VER_ID")));
    }

    if (rst.getString("LANG_ID") != null) {
      vo.setLangId(new Integer(rst.getInt("LANG_ID")));
    }

    vo.setNatLangFlags(rst.getString("NAT_LANG_FLAGS"));

    vo.setRegUser(rst.getString("REG_USER"));

    // Same NULL test as above. A missing status stays null, which synchronizeRecord would then
    // call intValue() on.
    if (rst.getString("REG_STATUS") != null) {
      vo.setRegStatus(new Integer(rst.getInt("REG_STATUS")));
    }

    // getTimestamp returns null for a NULL column. A Timestamp is a java.util.Date, so it is
    // stored as it is.
    vo.setRegDate(rst.getTimestamp("REG_DATE"));

    return vo;
  }

  /**
   * Fills a vo supplied by the caller instead of creating one. A NULL integer column skips its
   * setter, so that field keeps whatever value the vo already had. String columns and REG_DATE are
   * set unconditionally, so NULL there becomes null.
   */
  protected void createNatLanguageVo(ResultSet rst, NatLanguageVo vo) throws DAOException, SQLException {
    if (rst.getString("ENV_ID") != null) {
      vo.setEnvId(new Integer(rst.getInt("ENV_ID")));
    }

    if (rst.getString("NAT_LANG_ID_AUTO") != null) {
      vo.setNatLangId(new Integer(rst.getInt("NAT_LANG_ID_AUTO")));
    }

    vo.setNatLangName(rst.getString("NAT_LANG_NAME"));

    vo.setNatLangTitle(rst.getString("NAT_LANG_TITLE"));

    vo.setNatLangDesc(rst.getString("NAT_LANG_DESC"));

    vo.setNatLangType(rst.getString("NAT_LANG_TYPE"));

    if (rst.getString("FRM_ID") != null) {
      vo.setFrmId(new Integer(rst.getInt("FRM_ID")));
    }

    if (rst.getString("BUS_ENT_ID") != null) {
      vo.setBusEntId(new Integer(rst.getInt("BUS_ENT_ID")));
    }

    if (rst.getString("POOL_ID") != null) {
      vo.setPoolId(new Integer(rst.getInt("POOL_ID")));
    }

    if (rst.getString("TSK_ID") != null) {
      vo.setTskId(new Integer(rst.getInt("TSK_ID")));
    }

    if (rst.getString("PRO_ID") != null) {
      vo.setProId(new Integer(rst.getInt("PRO_ID")));
    }

    if (rst.getString("PRO_VER_ID") != null) {
      vo.setProVerId(new Integer(rst.getInt("PRO_VER_ID")));
    }

    if (rst.getString("LANG_ID") != null) {
      vo.setLangId(new Integer(rst.getInt("LANG_ID")));
    }

    // The flag text is copied as returned, null included. Nothing here parses or checks its
    // content.
    vo.setNatLangFlags(rst.getString("NAT_LANG_FLAGS"));

    vo.setRegUser(rst.getString("REG_USER"));

    if (rst.getString("REG_STATUS") != null) {
      vo.setRegStatus(new Integer(rst.getInt("REG_STATUS")));
    }

    vo.setRegDate(rst.getTimestamp("REG_DATE"));
  }

}
