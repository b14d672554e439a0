/*
 * Writes scenario objects to one table and to a log table, picking insert, save, update,
 * compare-then-update, physical delete or logical delete from a numeric sync type carried on the
 * object. synchronizeDB is the entry point. Each write path binds the object's fields to a
 * prepared statement whose text comes from the message bundle, executes it, then calls insertLog
 * with a one-letter code. getSimScenarioVo reads one row by environment id and scenario id, and
 * the two createSimScenarioVo methods map a result row back into an object. Create and update also
 * stamp the caller's object with user, status and time, so it matches the row just written.
 */
package com.talvalor.dao.gen;

import com.talvalor.vo.SimScenarioVo;
import com.st.db.dataAccess.StatementFactory;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Subclasses inherit the sync entry point and the row mappers, and share the statement texts as
 * static state loaded once with the class.
 */
public abstract class AbstractSimScenarioDAO extends com.st.db.dataAccess.ConnectionDAO {
  /**
   * Every statement text below is looked up by key in this bundle, once, during static
   * initialisation.
   */
  private static com.st.util.i18n.I18N messages = new com.st.util.i18n.I18N("com.talvalor.dao.gen.SimScenarioDAO");
  
  protected static final String SQL_CREATE = messages.getString("SQL_CREATE");
  protected static final String SQL_FINDBYPRIMARYKEY = messages.getString("SQL_FINDBYPRIMARYKEY");
  protected static final String SQL_UPDATE = messages.getString("SQL_UPDATE");
  /**
   * The removal text is stored under the key SQL_REMOVE rather than SQL_DELETE.
   */
  protected static final String SQL_DELETE = messages.getString("SQL_REMOVE");
  /**
   * Logical delete reads the same SQL_UPDATE text, so deleteScenarioLogically must bind the same
   * 17 parameters in the same order as updateScenario.
   */
  protected static final String SQL_DELETE_LOGICAL = messages.getString("SQL_UPDATE");
  /**
   * Comparison query used by updateScenarioIfChanged, bound with 15 parameters.
   */
  protected static final String SQL_UPDATE_CMP = messages.getString("SQL_UPDATE_CMP");
  /**
   * Log insert text, bound with 18 parameters by insertLog.
   */
  protected static final String SQL_CREATE_LOG = messages.getString("SQL_CREATE_LOG");

  /**
   * Dispatches on the sync type: 1 create, 2 save, 3 update, 4 update if changed, 5 physical
   * delete, 6 logical delete; any other value writes nothing. For example, type 2 on an object
   * whose stored row is identical and has status 0 writes nothing and logs nothing.
   */
  public void synchronizeDB(com.st.db.dataAccess.DBConnection conn, SimScenarioVo vo, String strUserId) throws com.st.db.dataAccess.DAOException {
    //create
    if(vo.getEntitySyncType() == 1) {
      createScenario(conn, vo, strUserId);
    }
    //save
    else if(vo.getEntitySyncType() == 2) {
      saveScenario(conn, vo, strUserId);
    }
    //update
    else if(vo.getEntitySyncType() == 3) {
      updateScenario(conn, vo, strUserId);
    }
    //updateIfChanged
    else if(vo.getEntitySyncType() == 4) {
      updateScenarioIfChanged(conn, vo, strUserId);
    }
    
    //delete
    if(vo.getEntitySyncType() == 5) {
      deleteScenario(conn, vo, strUserId);
    }
    //delete logically
    else if(vo.getEntitySyncType() == 6) {
      deleteScenarioLogically(conn, vo, strUserId);
    }
    // The type is reset to 0 so a repeated call is a no-op. If a DAOException escapes a branch,
    // this line is skipped and the type keeps its value.
    vo.setEntitySyncType(0);
  }

  /**
   * Inserts a new row with 17 parameters in SQL_CREATE's placeholder order, then logs it with code
   * I. The caller's object is changed: it receives a new scenario id, the user, status 0 and the
   * current time.
   */
  private void createScenario(com.st.db.dataAccess.DBConnection conn, SimScenarioVo vo, String strUserId) throws com.st.db.dataAccess.DAOException {
    PreparedStatement stmt = null;
    try {
      stmt = StatementFactory.getStatement(com.st.db.dataAccess.ConnectionDAO.getDBConnection(conn), SQL_CREATE, true);

      if(vo.getEnvId() != null)
        stmt.setInt(1, vo.getEnvId().intValue());
      else
        stmt.setNull(1, java.sql.Types.INTEGER);

      // Any id already on the object is replaced by the value returned for the key SimScenarioVo
      // before binding, so both the insert and the log carry the new id.
      vo.setSimSceId(ObjectIDGenerator.getObjectId("SimScenarioVo"));
      if(vo.getSimSceId() != null)
        stmt.setInt(2, vo.getSimSceId().intValue());
      else
        stmt.setNull(2, java.sql.Types.INTEGER);

      stmt.setString(3, vo.getSimSceName());

      stmt.setString(4, vo.getSimSceDesc());

      // A null date is bound as SQL NULL typed DATE, and a present one as a timestamp that keeps
      // the time of day; every date parameter in this class follows this pattern.
      if(vo.getSimSceStartDate() != null)
        stmt.setTimestamp(5, new java.sql.Timestamp(vo.getSimSceStartDate().getTime()));
      else
        stmt.setNull(5, java.sql.Types.DATE);

      if(vo.getSimSceEndDate() != null)
        stmt.setTimestamp(6, new java.sql.Timestamp(vo.getSimSceEndDate().getTime()));
      else
        stmt.setNull(6, java.sql.Types.DATE);

      if(vo.getSimSceEndDays() != null)
        stmt.setInt(7, vo.getSimSceEndDays().intValue());
      else
        stmt.setNull(7, java.sql.Types.INTEGER);

      if(vo.getSimSceEndInsts() != null)
        stmt.setInt(8, vo.getSimSceEndInsts().intValue());
      else
        stmt.setNull(8, java.sql.Types.INTEGER);

      if(vo.getSimSceEndProInsts() != null)
        stmt.setInt(9, vo.getSimSceEndProInsts().intValue());
      else
        stmt.setNull(9, java.sql.Types.INTEGER);

      if(vo.getSimSceEndProId() != null)
        stmt.setInt(10, vo.getSimSceEndProId().intValue());
      else
        stmt.setNull(10, java.sql.Types.INTEGER);

      if(vo.getSimSceHistFrec() != null)
        stmt.setInt(11, vo.getSimSceHistFrec().intValue());
      else
        stmt.setNull(11, java.sql.Types.INTEGER);

      if(vo.getSimSceHistIni() != null)
        stmt.setTimestamp(12, new java.sql.Timestamp(vo.getSimSceHistIni().getTime()));
      else
        stmt.setNull(12, java.sql.Types.DATE);

      if(vo.getSimSceHistEnd() != null)
        stmt.setTimestamp(13, new java.sql.Timestamp(vo.getSimSceHistEnd().getTime()));
      else
        stmt.setNull(13, java.sql.Types.DATE);

      // Bound as a primitive int with no null branch, unlike the other numeric fields.
      stmt.setInt(14, vo.getCalId());

      // Stamps are written into the object before binding, so after a successful insert the object
      // holds the row's user, status and time. They stay set even if execute later fails.
      vo.setRegUser(strUserId);
      stmt.setString(15, vo.getRegUser());

      vo.setRegStatus(0);
      stmt.setInt(16, vo.getRegStatus());

      vo.setRegDate(new java.util.Date());
      stmt.setTimestamp(17, new java.sql.Timestamp(vo.getRegDate().getTime()));

      stmt.execute();
      // The log row is written only after the insert has executed; a log failure still surfaces as
      // DAOException from this method.
      insertLog(conn, vo, strUserId, "I");

    }
    catch(SQLException e) {
      // SQL errors are rethrown as DAOException carrying the statement's text form for diagnosis.
      throw new com.st.db.dataAccess.DAOException(e, stmt.toString());
    } 
    finally {
      // The statement is closed on every path, and a failure while closing is also raised as
      // DAOException.
      try {
        stmt.close();
      }
      catch(SQLException e) {
        throw new com.st.db.dataAccess.DAOException(e);
      }
    }
  }

  /**
   * Upserts by key. If no row is stored, it creates one. If the stored row differs by isSame, or
   * carries status 1, it runs a full update. Otherwise nothing is written or logged. Example: a
   * stored row with identical fields but status 1 is still updated, and the update resets its
   * status to 0.
   */
  private void saveScenario(com.st.db.dataAccess.DBConnection conn, SimScenarioVo vo, String strUserId) throws com.st.db.dataAccess.DAOException {
    SimScenarioVo aux = getSimScenarioVo(conn, vo.getEnvId(), vo.getSimSceId());
    // On the create path the scenario id passed in is not kept, because createScenario assigns a
    // fresh one.
    if(aux == null)
      createScenario(conn, vo, strUserId);
    else if(!(aux.isSame(vo)) || aux.getRegStatus().intValue() == 1)        
      updateScenario(conn, vo, strUserId);
  }
  
  protected void insertLog(com.st.db.dataAccess.DBConnection conn, SimScenarioVo vo, String strUserId, String code) throws com.st.db.dataAccess.DAOException {
    
    if(!com.talvalor.Parameters.mustLog())
      return;
    
    PreparedStatement stmt = null;
    try {
      stmt = StatementFactory.getStatement(com.st.db.dataAccess.ConnectionDAO.getDBConnection(conn), SQL_CREATE_LOG, true);

      if(vo.getEnvId() != null)
        stmt.setInt(1, vo.getEnvId().intValue());
      else
        stmt.setNull(1, java.sql.Types.INTEGER);

      if(vo.getSimSceId() != null)
        stmt.setInt(2, vo.getSimSceId().intValue());
      else
        stmt.setNull(2, java.sql.Types.INTEGER);

      stmt.setString(3, vo.getSimSceName());

      stmt.setString(4, vo.getSimSceDesc());

      if(vo.getSimSceStartDate() != null)
        stmt.setTimestamp(5, new java.sql.Timestamp(vo.getSimSceStartDate().getTime()));
      else
        stmt.setNull(5, java.sql.Types.DATE);

      if(vo.getSimSceEndDate() != null)
        stmt.setTimestamp(6, new java.sql.Timestamp(vo.getSimSceEndDate().getTime()));
      else
        stmt.setNull(6, java.sql.Types.DATE);

      if(vo.getSimSceEndDays() != null)
        stmt.setInt(7, vo.getSimSceEndDays().intValue());
      else
        stmt.setNull(7, java.sql.Types.INTEGER);

      if(vo.getSimSceEndInsts() != null)
        stmt.setInt(8, vo.getSimSceEndInsts().intValue());
      else
        stmt.setNull(8, java.sql.Types.INTEGER);

      if(vo.getSimSceEndProInsts() != null)
        stmt.setInt(9, vo.getSimSceEndProInsts().intValue());
      else
        stmt.setNull(9, java.sql.Types.INTEGER);

      if(vo.getSimSceEndProId() != null)
        stmt.setInt(10, vo.getSimSceEndProId().intValue());
      else
        stmt.setNull(10, java.sql.Types.INTEGER);

      if(vo.getSimSceHistFrec() != null)
        stmt.setInt(11, vo.getSimSceHistFrec().intValue());
      else
        stmt.setNull(11, java.sql.Types.INTEGER);

      if(vo.getSimSceHistIni() != null)
        stmt.setTimestamp(12, new java.sql.Timestamp(vo.getSimSceHistIni().getTime()));
      else
        stmt.setNull(12, java.sql.Types.DATE);

      if(vo.getSimSceHistEnd() != null)
        stmt.setTimestamp(13, new java.sql.Timestamp(vo.getSimSceHistEnd().getTime()));
      else
        stmt.setNull(13, java.sql.Types.DATE);

      stmt.setInt(14, vo.getCalId());

      // The user comes from the argument, not the object, so logical deletes, which leave the
      // object's user untouched, still log the acting user.
      stmt.setString(15, strUserId);

      // A missing status is logged as 0 rather than NULL. After a logical delete, the object's own
      // status is logged, not the 1 written to the row.
      if(vo.getRegStatus() != null)
        stmt.setInt(16, vo.getRegStatus().intValue());
      else
        stmt.setInt(16, 0);

      // A fresh timestamp is taken here, so it can differ slightly from the regDate stamped on the
      // object by create or update.
      stmt.setTimestamp(17, new java.sql.Timestamp(new java.util.Date().getTime()));
      stmt.setString(18, code);
      

      stmt.execute();

    }
    catch(SQLException e) {
      throw new com.st.db.dataAccess.DAOException(e, stmt.toString());
    } 
    finally {
      try {
        stmt.close();
      }
      catch(SQLException e) {
        throw new com.st.db.dataAccess.DAOException(e);
      }
    }
  }

  /**
   * Rewrites every data column of the row matching the key, then logs with code U. Data values
   * take parameters 1 to 15 and the two keys come last at 16 and 17; this order must match
   * SQL_UPDATE's placeholders.
   */
  private void updateScenario(com.st.db.dataAccess.DBConnection conn, SimScenarioVo vo, String strUserId) throws com.st.db.dataAccess.DAOException {
    PreparedStatement stmt = null;
    try {
      stmt = StatementFactory.getStatement(com.st.db.dataAccess.ConnectionDAO.getDBConnection(conn), SQL_UPDATE, true);

      stmt.setString(1, vo.getSimSceName());

      stmt.setString(2, vo.getSimSceDesc());

      if(vo.getSimSceStartDate() != null)
        stmt.setTimestamp(3, new java.sql.Timestamp(vo.getSimSceStartDate().getTime()));
      else
        stmt.setNull(3, java.sql.Types.DATE);

      if(vo.getSimSceEndDate() != null)
        stmt.setTimestamp(4, new java.sql.Timestamp(vo.getSimSceEndDate().getTime()));
      else
        stmt.setNull(4, java.sql.Types.DATE);

      if(vo.getSimSceEndDays() != null)
        stmt.setInt(5, vo.getSimSceEndDays().intValue());
      else
        stmt.setNull(5, java.sql.Types.INTEGER);

      if(vo.getSimSceEndInsts() != null)
        stmt.setInt(6, vo.getSimSceEndInsts().intValue());
      else
        stmt.setNull(6, java.sql.Types.INTEGER);

      if(vo.getSimSceEndProInsts() != null)
        stmt.setInt(7, vo.getSimSceEndProInsts().intValue());
      else
        stmt.setNull(7, java.sql.Types.INTEGER);

      if(vo.getSimSceEndProId() != null)
        stmt.setInt(8, vo.getSimSceEndProId().intValue());
      else
        stmt.setNull(8, java.sql.Types.INTEGER);

      if(vo.getSimSceHistFrec() != null)
        stmt.setInt(9, vo.getSimSceHistFrec().intValue());
      else
        stmt.setNull(9, java.sql.Types.INTEGER);

      if(vo.getSimSceHistIni() != null)
        stmt.setTimestamp(10, new java.sql.Timestamp(vo.getSimSceHistIni().getTime()));
      else
        stmt.setNull(10, java.sql.Types.DATE);

      if(vo.getSimSceHistEnd() != null)
        stmt.setTimestamp(11, new java.sql.Timestamp(vo.getSimSceHistEnd().getTime()));
      else
        stmt.setNull(11, java.sql.Types.DATE);

      stmt.setInt(12, vo.getCalId());

      vo.setRegUser(strUserId);
      stmt.setString(13, vo.getRegUser());

      // Status is forced to 0 on every update, which is how a save clears a stored status of 1.
      vo.setRegStatus(0);
      stmt.setInt(14, vo.getRegStatus());

      vo.setRegDate(new java.util.Date());
      stmt.setTimestamp(15, new java.sql.Timestamp(vo.getRegDate().getTime()));

      if(vo.getEnvId() != null)
        stmt.setInt(16, vo.getEnvId().intValue());
      else
        stmt.setNull(16, java.sql.Types.INTEGER);

      if(vo.getSimSceId() != null)
        stmt.setInt(17, vo.getSimSceId().intValue());
      else
        stmt.setNull(17, java.sql.Types.INTEGER);

      stmt.execute();
      insertLog(conn, vo, strUserId, "U");

    }
    catch(SQLException e) {
      throw new com.st.db.dataAccess.DAOException(e, stmt.toString());
    } 
    finally {
      try {
        stmt.close();
      }
      catch(SQLException e) {
        throw new com.st.db.dataAccess.DAOException(e);
      }
    }
  }

  /**
   * Runs the comparison query with all 15 current values, keys and status included. If the query
   * returns any row, nothing is written or logged; if it returns none, the full updateScenario
   * runs and logs.
   */
  private void updateScenarioIfChanged(com.st.db.dataAccess.DBConnection conn, SimScenarioVo vo, String strUserId) throws com.st.db.dataAccess.DAOException {
    PreparedStatement stmt = null;
    try {
      stmt = StatementFactory.getStatement(com.st.db.dataAccess.ConnectionDAO.getDBConnection(conn), SQL_UPDATE_CMP, true);

      if(vo.getEnvId() != null)
        stmt.setInt(1, vo.getEnvId().intValue());
      else
        stmt.setNull(1, java.sql.Types.INTEGER);

      if(vo.getSimSceId() != null)
        stmt.setInt(2, vo.getSimSceId().intValue());
      else
        stmt.setNull(2, java.sql.Types.INTEGER);

      stmt.setString(3, vo.getSimSceName());

      stmt.setString(4, vo.getSimSceDesc());

      if(vo.getSimSceStartDate() != null)
        stmt.setTimestamp(5, new java.sql.Timestamp(vo.getSimSceStartDate().getTime()));
      else
        stmt.setNull(5, java.sql.Types.DATE);

      if(vo.getSimSceEndDate() != null)
        stmt.setTimestamp(6, new java.sql.Timestamp(vo.getSimSceEndDate().getTime()));
      else
        stmt.setNull(6, java.sql.Types.DATE);

      if(vo.getSimSceEndDays() != null)
        stmt.setInt(7, vo.getSimSceEndDays().intValue());
      else
        stmt.setNull(7, java.sql.Types.INTEGER);

      if(vo.getSimSceEndInsts() != null)
        stmt.setInt(8, vo.getSimSceEndInsts().intValue());
      else
        stmt.setNull(8, java.sql.Types.INTEGER);

      if(vo.getSimSceEndProInsts() != null)
        stmt.setInt(9, vo.getSimSceEndProInsts().intValue());
      else
        stmt.setNull(9, java.sql.Types.INTEGER);

      if(vo.getSimSceEndProId() != null)
        stmt.setInt(10, vo.getSimSceEndProId().intValue());
      else
        stmt.setNull(10, java.sql.Types.INTEGER);

      if(vo.getSimSceHistFrec() != null)
        stmt.setInt(11, vo.getSimSceHistFrec().intValue());
      else
        stmt.setNull(11, java.sql.Types.INTEGER);

      if(vo.getSimSceHistIni() != null)
        stmt.setTimestamp(12, new java.sql.Timestamp(vo.getSimSceHistIni().getTime()));
      else
        stmt.setNull(12, java.sql.Types.DATE);

      if(vo.getSimSceHistEnd() != null)
        stmt.setTimestamp(13, new java.sql.Timestamp(vo.getSimSceHistEnd().getTime()));
      else
        stmt.setNull(13, java.sql.Types.DATE);

      stmt.setInt(14, vo.getCalId());

      // Unlike insertLog, a null status is bound here as SQL NULL, not 0, so the comparison sees
      // null.
      if(vo.getRegStatus() != null)
        stmt.setInt(15, vo.getRegStatus().intValue());
      else
        stmt.setNull(15, java.sql.Types.INTEGER);

      // Only the existence of a first row is checked; the result set is not read further.
      ResultSet rs = stmt.executeQuery();
      if(!rs.next())
        updateScenario(conn, vo, strUserId);
    }
    catch(SQLException e) {
      throw new com.st.db.dataAccess.DAOException(e, stmt.toString());
    } 
    finally {
      try {
        stmt.close();
      }
      catch(SQLException e) {
        throw new com.st.db.dataAccess.DAOException(e);
      }
    }
  }

  /**
   * Physically removes the row with the two keys, then logs with code D using the object's current
   * field values.
   */
  private void deleteScenario(com.st.db.dataAccess.DBConnection conn, SimScenarioVo vo, String strUserId) throws com.st.db.dataAccess.DAOException {
    PreparedStatement stmt = null;
    try {
      stmt = StatementFactory.getStatement(com.st.db.dataAccess.ConnectionDAO.getDBConnection(conn), SQL_DELETE, true);

      if(vo.getEnvId() != null)
        stmt.setInt(1, vo.getEnvId().intValue());
      else
        stmt.setNull(1, java.sql.Types.INTEGER);

      if(vo.getSimSceId() != null)
        stmt.setInt(2, vo.getSimSceId().intValue());
      else
        stmt.setNull(2, java.sql.Types.INTEGER);

      stmt.execute();
      insertLog(conn, vo, strUserId, "D");

    }
    catch(SQLException e) {
      throw new com.st.db.dataAccess.DAOException(e, stmt.toString());
    } 
    finally {
      try {
        stmt.close();
      }
      catch(SQLException e) {
        throw new com.st.db.dataAccess.DAOException(e);
      }
    }
  }

  /**
   * Rewrites the row through the update text with status 1, the given user and the current time,
   * then logs with code D. Unlike updateScenario, it leaves the object's user, status and date
   * unchanged.
   */
  private void deleteScenarioLogically(com.st.db.dataAccess.DBConnection conn, SimScenarioVo vo, String strUserId) throws com.st.db.dataAccess.DAOException {
    PreparedStatement stmt = null;
    try {
      stmt = StatementFactory.getStatement(com.st.db.dataAccess.ConnectionDAO.getDBConnection(conn), SQL_DELETE_LOGICAL, true);

      stmt.setString(1, vo.getSimSceName());

      stmt.setString(2, vo.getSimSceDesc());

      if(vo.getSimSceStartDate() != null)
        stmt.setTimestamp(3, new java.sql.Timestamp(vo.getSimSceStartDate().getTime()));
      else
        stmt.setNull(3, java.sql.Types.DATE);

      if(vo.getSimSceEndDate() != null)
        stmt.setTimestamp(4, new java.sql.Timestamp(vo.getSimSceEndDate().getTime()));
      else
        stmt.setNull(4, java.sql.Types.DATE);

      if(vo.getSimSceEndDays() != null)
        stmt.setInt(5, vo.getSimSceEndDays().intValue());
      else
        stmt.setNull(5, java.sql.Types.INTEGER);

      if(vo.getSimSceEndInsts() != null)
        stmt.setInt(6, vo.getSimSceEndInsts().intValue());
      else
        stmt.setNull(6, java.sql.Types.INTEGER);

      if(vo.getSimSceEndProInsts() != null)
        stmt.setInt(7, vo.getSimSceEndProInsts().intValue());
      else
        stmt.setNull(7, java.sql.Types.INTEGER);

      if(vo.getSimSceEndProId() != null)
        stmt.setInt(8, vo.getSimSceEndProId().intValue());
      else
        stmt.setNull(8, java.sql.Types.INTEGER);

      if(vo.getSimSceHistFrec() != null)
        stmt.setInt(9, vo.getSimSceHistFrec().intValue());
      else
        stmt.setNull(9, java.sql.Types.INTEGER);

      if(vo.getSimSceHistIni() != null)
        stmt.setTimestamp(10, new java.sql.Timestamp(vo.getSimSceHistIni().getTime()));
      else
        stmt.setNull(10, java.sql.Types.DATE);

      if(vo.getSimSceHistEnd() != null)
        stmt.setTimestamp(11, new java.sql.Timestamp(vo.getSimSceHistEnd().getTime()));
      else
        stmt.setNull(11, java.sql.Types.DATE);

      stmt.setInt(12, vo.getCalId());

      stmt.setString(13, strUserId);

      // A stored status of 1 is what later makes saveScenario run a full update even when the
      // fields match.
      stmt.setInt(14, 1);

      stmt.setTimestamp(15, new java.sql.Timestamp(new java.util.Date().getTime()));

      if(vo.getEnvId() != null)
        stmt.setInt(16, vo.getEnvId().intValue());
      else
        stmt.setNull(16, java.sql.Types.INTEGER);

      if(vo.getSimSceId() != null)
        stmt.setInt(17, vo.getSimSceId().intValue());
      else
        stmt.setNull(17, java.sql.Types.INTEGER);

      stmt.execute();
      insertLog(conn, vo, strUserId, "D");

    }
    catch(SQLException e) {
      throw new com.st.db.dataAccess.DAOException(e, stmt.toString());
    } 
    finally {
      try {
        stmt.close();
      }
      catch(SQLException e) {
        throw new com.st.db.dataAccess.DAOException(e);
      }
    }
  }


  /**
   * Looks up a row by both keys. It returns null when no row matches, and maps only the first row
   * when several match.
   */
  public SimScenarioVo getSimScenarioVo(com.st.db.dataAccess.DBConnection conn, Integer envId, Integer simSceId) throws com.st.db.dataAccess.DAOException {
    SimScenarioVo vo = null;
    PreparedStatement stmt = null;
    try {
      stmt = StatementFactory.getStatement(com.st.db.dataAccess.ConnectionDAO.getDBConnection(conn), SQL_FINDBYPRIMARYKEY, true);

      if(envId != null)
        stmt.setInt(1, envId.intValue());
      else
        stmt.setNull(1, java.sql.Types.INTEGER);

      if(simSceId != null)
        stmt.setInt(2, simSceId.intValue());
      else
        stmt.setNull(2, java.sql.Types.INTEGER);

      ResultSet rs = stmt.executeQuery();
      if(rs.next())
        vo = createSimScenarioVo(conn, rs);
    }
    catch(SQLException e) {
      throw new com.st.db.dataAccess.DAOException(e, stmt.toString());
    } 
    finally {
      try {
        stmt.close();
      }
      catch(SQLException e) {
        throw new com.st.db.dataAccess.DAOException(e);
      }
    }
    return vo;
  }

  /**
   * Builds a new object from the current row. Nullable integer and history-date columns are first
   * read as strings, because getInt returns 0 for SQL NULL; testing for null first leaves the
   * field null instead. CAL_ID has no such check, so a NULL there becomes 0.
   */
  protected SimScenarioVo createSimScenarioVo(com.st.db.dataAccess.DBConnection conn, ResultSet rs)
    throws com.st.db.dataAccess.DAOException, SQLException {

    SimScenarioVo vo = new SimScenarioVo();

    if(rs.getString("ENV_ID") != null)
      vo.setEnvId(rs.getInt("ENV_ID"));

    // The scenario id is read from the column SIM_SCE_ID_AUTO.
    if(rs.getString("SIM_SCE_ID_AUTO") != null)
      vo.setSimSceId(rs.getInt("SIM_SCE_ID_AUTO"));

    vo.setSimSceName(rs.getString("SIM_SCE_NAME"));
    vo.setSimSceDesc(rs.getString("SIM_SCE_DESC"));
    // Start and end dates are read directly with getTimestamp, which already yields null for SQL
    // NULL.
    vo.setSimSceStartDate(rs.getTimestamp("SIM_SCE_START_DATE"));
    vo.setSimSceEndDate(rs.getTimestamp("SIM_SCE_END_DATE"));

    if(rs.getString("SIM_SCE_END_DAYS") != null)
      vo.setSimSceEndDays(rs.getInt("SIM_SCE_END_DAYS"));

    if(rs.getString("SIM_SCE_END_INSTS") != null)
      vo.setSimSceEndInsts(rs.getInt("SIM_SCE_END_INSTS"));

    if(rs.getString("SIM_SCE_END_PRO_INSTS") != null)
      vo.setSimSceEndProInsts(rs.getInt("SIM_SCE_END_PRO_INSTS"));

    if(rs.getString("SIM_SCE_END_PRO_ID") != null)
      vo.setSimSceEndProId(rs.getInt("SIM_SCE_END_PRO_ID"));

    if(rs.getString("SIM_SCE_HIST_FREC") != null)
      vo.setSimSceHistFrec(rs.getInt("SIM_SCE_HIST_FREC"));

    if(rs.getString("SIM_SCE_HIST_INI") != null)
      vo.setSimSceHistIni(rs.getTimestamp("SIM_SCE_HIST_INI"));

    if(rs.getString("SIM_SCE_HIST_END") != null)
      vo.setSimSceHistEnd(rs.getTimestamp("SIM_SCE_HIST_END"));

    // The user and date that follow are read without checks; a NULL column gives null.
    vo.setCalId(rs.getInt("CAL_ID"));
    vo.setRegUser(rs.getString("REG_USER"));

    if(rs.getString("REG_STATUS") != null)
      vo.setRegStatus(rs.getInt("REG_STATUS"));

    vo.setRegDate(rs.getTimestamp("REG_DATE"));

    return vo;
  }

  /**
   * Fills an existing object from the row instead of making one. Guarded fields whose columns are
   * NULL are not set, so they keep whatever the object held before. Unguarded fields such as the
   * name are always overwritten, with null when the column is NULL.
   */
  protected void createSimScenarioVo(ResultSet rs, SimScenarioVo vo)
    throws com.st.db.dataAccess.DAOException, SQLException {

    if(rs.getString("ENV_ID") != null)
      vo.setEnvId(rs.getInt("ENV_ID"));

    if(rs.getString("SIM_SCE_ID_AUTO") != null)
      vo.setSimSceId(rs.getInt("SIM_SCE_ID_AUTO"));

    vo.setSimSceName(rs.getString("SIM_SCE_NAME"));
    vo.setSimSceDesc(rs.getString("SIM_SCE_DESC"));
    vo.setSimSceStartDate(rs.getTimestamp("SIM_SCE_START_DATE"));
    vo.setSimSceEndDate(rs.getTimestamp("SIM_SCE_END_DATE"));

    if(rs.getString("SIM_SCE_END_DAYS") != null)
      vo.setSimSceEndDays(rs.getInt("SIM_SCE_END_DAYS"));

    if(rs.getString("SIM_SCE_END_INSTS") != null)
      vo.setSimSceEndInsts(rs.getInt("SIM_SCE_END_INSTS"));

    if(rs.getString("SIM_SCE_END_PRO_INSTS") != null)
      vo.setSimSceEndProInsts(rs.getInt("SIM_SCE_END_PRO_INSTS"));

    if(rs.getString("SIM_SCE_END_PRO_ID") != null)
      vo.setSimSceEndProId(rs.getInt("SIM_SCE_END_PRO_ID"));

    if(rs.getString("SIM_SCE_HIST_FREC") != null)
      vo.setSimSceHistFrec(rs.getInt("SIM_SCE_HIST_FREC"));

    if(rs.getString("SIM_SCE_HIST_INI") != null)
      vo.setSimSceHistIni(rs.getTimestamp("SIM_SCE_HIST_INI"));

    if(rs.getString("SIM_SCE_HIST_END") != null)
      vo.setSimSceHistEnd(rs.getTimestamp("SIM_SCE_HIST_END"));

    vo.setCalId(rs.getInt("CAL_ID"));
    vo.setRegUser(rs.getString("REG_USER"));

    if(rs.getString("REG_STATUS") != null)
      vo.setRegStatus(rs.getInt("REG_STATUS"));

    vo.setRegDate(rs.getTimestamp("REG_DATE"));
  }

}
