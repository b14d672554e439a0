/*
 * Stores and reads filter records keyed by environment id, bus id and filter id, using SQL text
 * taken from a message bundle. synchronizeDB is the entry point: it reads the value object's sync
 * type and sends it to insert, upsert, update, compare-then-update, physical delete or logical
 * delete, then clears the type to 0. Insert, update and both deletes call insertLog after their
 * statement, and insertLog writes an audit row tagged I, U or D when Parameters.mustLog() allows.
 * Upsert reads the stored row through getMonBusFilterVo, which maps the row with
 * createMonBusFilterVo, and uses it to choose between insert and update.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.MonBusFilterVo;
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

/**
 *
 * USED SQL QUERY NAMES (tag properties):
 * AbstractMonBusFilterDAO.SQL_FINDBYPRIMARYKEY
 * AbstractMonBusFilterDAO.SQL_REMOVE
 * AbstractMonBusFilterDAO.SQL_CREATE
 * AbstractMonBusFilterDAO.SQL_UPDATE
 * AbstractMonBusFilterDAO.SQL_UPDATE_CMP
 * AbstractMonBusFilterDAO.SQL_CREATE_LOG
 *
 *
 */
public abstract class AbstractMonBusFilterDAO extends ConnectionDAO
{
  /**
   * Must stay declared above the SQL constants: static fields initialise in source order, so the
   * getString calls below would otherwise run while i18n is still null.
   */
  private static I18N i18n = new I18N("com.talvalor.dao.gen.MonBusFilterDAO");

  protected static final String SQL_CREATE =i18n.getString("SQL_CREATE");
  protected static final String SQL_FINDBYPRIMARYKEY=i18n.getString("SQL_FINDBYPRIMARYKEY");
  protected static final String SQL_UPDATE =i18n.getString("SQL_UPDATE");
  protected static final String SQL_DELETE=i18n.getString("SQL_REMOVE");

  /**
   * Reuses the SQL_UPDATE text. markDeletedMonBusFilter binds the same eleven parameters as
   * updateMonBusFilter but with status 1, so a logical delete is an ordinary update that sets the
   * status to 1.
   */
  protected static final String SQL_DELETE_LOGICAL=i18n.getString("SQL_UPDATE");
  /**
   * Queried by updateIfDifferent with the key in parameters 1 to 3, the five text fields in 4 to 8
   * and the status in 9; any returned row is taken to mean the stored record already matches.
   */
  protected static final String SQL_UPDATE_CMP=i18n.getString("SQL_UPDATE_CMP");
  protected static final String SQL_CREATE_LOG=i18n.getString("SQL_CREATE_LOG");

  /**
   * Synchronize the MonBusFilterVo with the database according to its entity sync type
   * (1 insert, 2 upsert, 3 update, 4 update if different, 5 delete, 6 mark as deleted),
   * then resets the sync type to 0.
   */
  public void synchronizeDB(DBConnection conn, MonBusFilterVo vo, String regUser) throws DAOException
  {
    // Update/Create the record
    if(vo.getEntitySyncType() == 1) insertMonBusFilter(conn,vo,regUser);
    else if(vo.getEntitySyncType() == 2) upsertMonBusFilter(conn,vo,regUser);
    else if(vo.getEntitySyncType() == 3) updateMonBusFilter(conn,vo,regUser);
    else if(vo.getEntitySyncType() == 4) updateIfDifferent(conn,vo,regUser);
    // Check for deletCandidate
    if(vo.getEntitySyncType() == 5) deleteMonBusFilter(conn,vo,regUser);
    else if(vo.getEntitySyncType() == 6) markDeletedMonBusFilter(conn,vo,regUser);
    // The reset runs for every type, including 0 or values no branch matched, so a repeated call
    // does nothing until the caller sets a new type. Types 5 and 6 sit in their own if chain, but
    // since the type is a single value at most one action runs per call.
    vo.setEntitySyncType(0);
  }

  /**
   * Binds the key to parameters 1 to 3, the five text fields to 4 to 8 and user, status 0 and
   * current time to 9 to 11, writing those audit values back into vo so the caller sees what was
   * stored.
   */
  private void insertMonBusFilter(DBConnection conn, MonBusFilterVo vo, String regUser) throws DAOException
  {
    PreparedStatement stmt = null;
    try
    {
      stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn),SQL_CREATE,true);
      if(vo.getEnvId()!=null) stmt.setInt(1,vo.getEnvId().intValue());
      else stmt.setNull(1,Types.INTEGER);
      if(vo.getMonBusId()!=null) stmt.setInt(2,vo.getMonBusId().intValue());
      else stmt.setNull(2,Types.INTEGER);
      // The filter id is always replaced by a value from ObjectIDGenerator before binding, so any
      // id the caller set is discarded; the null branch below applies only if the generator
      // returns null.
      vo.setMonBusFilId(ObjectIDGenerator.getObjectId("MonBusFilterVo"));
      if(vo.getMonBusFilId()!=null) stmt.setInt(3,vo.getMonBusFilId().intValue());
      else stmt.setNull(3,Types.INTEGER);
      stmt.setString(4,vo.getMonBusFilName());
      stmt.setString(5,vo.getMonBusFilTitle());
      stmt.setString(6,vo.getMonBusFilType());
      stmt.setString(7,vo.getMonBusFilValue());
      stmt.setString(8,vo.getMonBusFilFlags());
      vo.setRegUser(regUser);
      stmt.setString(9,vo.getRegUser());
      vo.setRegStatus(new Integer(0));
      stmt.setInt(10,vo.getRegStatus().intValue());
      vo.setRegDate(new Date());
      stmt.setTimestamp(11,new Timestamp(vo.getRegDate().getTime()));
      // The audit row is written only after execute returns; a failing insert throws a
      // DAOException before any log is attempted.
      stmt.execute();
      // Audit if needed
      insertLog(conn, vo, regUser,"I");
    }
    catch(SQLException ex){throw new DAOException(ex,stmt.toString());}
    finally
    {
      try{stmt.close();
      }catch(SQLException ex){ throw new DAOException(ex);}
    }
  }

  /**
   * Example: a stored row with status 1 (logically deleted) and the same field values as vo is
   * still updated, which writes status 0 and revives it; a stored row with status 0 that isSame
   * reports equal is left alone and nothing is logged.
   */
  private void upsertMonBusFilter(DBConnection conn, MonBusFilterVo vo, String regUser) throws DAOException
  {
    MonBusFilterVo monBusFilterVo = getMonBusFilterVo(conn,vo.getEnvId(),vo.getMonBusId(),vo.getMonBusFilId());
    if(monBusFilterVo == null) insertMonBusFilter(conn,vo,regUser);
    else if(!monBusFilterVo.isSame(vo) || monBusFilterVo.getRegStatus().intValue() == 1) // Update when the entry differs or is marked as removed
      updateMonBusFilter(conn,vo,regUser);
  }

  /**
   * When Parameters.mustLog() is false, no statement is prepared. Parameters 1 to 11 follow the
   * insert layout and 12 carries the action code. The user comes from the regUser argument and the
   * time from the moment of logging, not from vo, and a null status is written as 0.
   */
  protected void insertLog(DBConnection conn, MonBusFilterVo vo,String regUser, String type) throws DAOException
  {
    if(!Parameters.mustLog()) return;
    PreparedStatement stmt = null;
    try
    {
      stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn),SQL_CREATE_LOG,true);
      if(vo.getEnvId()!=null) stmt.setInt(1,vo.getEnvId().intValue());
      else stmt.setNull(1,Types.INTEGER);
      if(vo.getMonBusId()!=null) stmt.setInt(2,vo.getMonBusId().intValue());
      else stmt.setNull(2,Types.INTEGER);
      if(vo.getMonBusFilId()!=null) stmt.setInt(3,vo.getMonBusFilId().intValue());
      else stmt.setNull(3,Types.INTEGER);
      stmt.setString(4,vo.getMonBusFilName());
      stmt.setString(5,vo.getMonBusFilTitle());
      stmt.setString(6,vo.getMonBusFilType());
      stmt.setString(7,vo.getMonBusFilValue());
      stmt.setString(8,vo.getMonBusFilFlags());
      stmt.setString(9,regUser);
      if(vo.getRegStatus()!=null) stmt.setInt(10,vo.getRegStatus().intValue());
      else stmt.setInt(10,0);
      stmt.setTimestamp(11,new Timestamp((new Date()).getTime()));
      stmt.setString(12,type);
      stmt.execute();
    }
    catch(SQLException ex){throw new DAOException(ex,stmt.toString());}
    finally
    {
      try{stmt.close();
      }catch(SQLException ex){ throw new DAOException(ex);}
    }
  }

  /**
   * Parameter order differs from insert: the five text fields come first (1 to 5), then user,
   * status 0 and current time (6 to 8), and the key last (9 to 11). Status 0 is always written, so
   * an update also undoes a logical delete.
   */
  private void updateMonBusFilter(DBConnection conn, MonBusFilterVo vo, String regUser) throws DAOException
  {
    PreparedStatement stmt = null;
    try
    {
      stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn),SQL_UPDATE,true);
      stmt.setString(1,vo.getMonBusFilName());
      stmt.setString(2,vo.getMonBusFilTitle());
      stmt.setString(3,vo.getMonBusFilType());
      stmt.setString(4,vo.getMonBusFilValue());
      stmt.setString(5,vo.getMonBusFilFlags());
      vo.setRegUser(regUser);
      stmt.setString(6,vo.getRegUser());
      vo.setRegStatus(new Integer(0));
      stmt.setInt(7,vo.getRegStatus().intValue());
      vo.setRegDate(new Date());
      stmt.setTimestamp(8,new Timestamp(vo.getRegDate().getTime()));
      if(vo.getEnvId()!=null) stmt.setInt(9,vo.getEnvId().intValue());
      else stmt.setNull(9,Types.INTEGER);
      if(vo.getMonBusId()!=null) stmt.setInt(10,vo.getMonBusId().intValue());
      else stmt.setNull(10,Types.INTEGER);
      if(vo.getMonBusFilId()!=null) stmt.setInt(11,vo.getMonBusFilId().intValue());
      else stmt.setNull(11,Types.INTEGER);
      stmt.execute();
      // Audit if needed
      insertLog(conn, vo, regUser,"U");
    }
    catch(SQLException ex){throw new DAOException(ex,stmt.toString());}
    finally
    {
      try{stmt.close();
      }catch(SQLException ex){ throw new DAOException(ex);}
    }
  }

  /**
   * Runs the comparison query and calls updateMonBusFilter only when it returns no row; when a row
   * comes back nothing is written and no audit row is added. A null status is bound as SQL NULL
   * here, whereas insertLog writes 0 in that case.
   */
  private void updateIfDifferent(DBConnection conn, MonBusFilterVo vo, String regUser) throws DAOException
  {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn),SQL_UPDATE_CMP,true);
      if(vo.getEnvId()!=null) stmt.setInt(1,vo.getEnvId().intValue());
      else stmt.setNull(1,Types.INTEGER);
      if(vo.getMonBusId()!=null) stmt.setInt(2,vo.getMonBusId().intValue());
      else stmt.setNull(2,Types.INTEGER);
      if(vo.getMonBusFilId()!=null) stmt.setInt(3,vo.getMonBusFilId().intValue());
      else stmt.setNull(3,Types.INTEGER);
      stmt.setString(4,vo.getMonBusFilName());
      stmt.setString(5,vo.getMonBusFilTitle());
      stmt.setString(6,vo.getMonBusFilType());
      stmt.setString(7,vo.getMonBusFilValue());
      stmt.setString(8,vo.getMonBusFilFlags());
      if(vo.getRegStatus()!=null) stmt.setInt(9,vo.getRegStatus().intValue());
      else stmt.setNull(9,Types.INTEGER);
      rs = stmt.executeQuery();
      // No identical row found: update the record
      if(!rs.next()) updateMonBusFilter(conn, vo, regUser);
    }
    catch(SQLException ex){throw new DAOException(ex,stmt.toString());}
    finally
    {
      try{stmt.close();
      }catch(SQLException ex){ throw new DAOException(ex);}
    }
  }

  /**
   * Removes the row by its three key values, then logs with code D from vo's in-memory fields,
   * since the stored row no longer exists.
   */
  private void deleteMonBusFilter(DBConnection conn, MonBusFilterVo vo, String regUser) throws DAOException
  {
    PreparedStatement stmt = null;
    try
    {
      stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn),SQL_DELETE,true);
      if(vo.getEnvId()!=null) stmt.setInt(1,vo.getEnvId().intValue());
      else stmt.setNull(1,Types.INTEGER);
      if(vo.getMonBusId()!=null) stmt.setInt(2,vo.getMonBusId().intValue());
      else stmt.setNull(2,Types.INTEGER);
      if(vo.getMonBusFilId()!=null) stmt.setInt(3,vo.getMonBusFilId().intValue());
      else stmt.setNull(3,Types.INTEGER);
      stmt.execute();
      // Audit if needed
      insertLog(conn, vo, regUser,"D");
    }
    catch(SQLException ex){throw new DAOException(ex,stmt.toString());}
    finally
    {
      try{stmt.close();
      }catch(SQLException ex){ throw new DAOException(ex);}
    }
  }

  /**
   * Same parameter layout as updateMonBusFilter, but status 1 and the current time are bound
   * directly instead of being written into vo. So vo keeps its earlier user, status and date, and
   * the audit row records that earlier status. It logs with the same D code as a physical delete.
   */
  private void markDeletedMonBusFilter(DBConnection conn, MonBusFilterVo vo, String regUser) throws DAOException
  {
    PreparedStatement stmt = null;
    try
    {
      stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn),SQL_DELETE_LOGICAL,true);
      stmt.setString(1,vo.getMonBusFilName());
      stmt.setString(2,vo.getMonBusFilTitle());
      stmt.setString(3,vo.getMonBusFilType());
      stmt.setString(4,vo.getMonBusFilValue());
      stmt.setString(5,vo.getMonBusFilFlags());
      stmt.setString(6,regUser);
      stmt.setInt(7,1);
      stmt.setTimestamp(8,new Timestamp((new Date()).getTime()));
      if(vo.getEnvId()!=null) stmt.setInt(9,vo.getEnvId().intValue());
      else stmt.setNull(9,Types.INTEGER);
      if(vo.getMonBusId()!=null) stmt.setInt(10,vo.getMonBusId().intValue());
      else stmt.setNull(10,Types.INTEGER);
      if(vo.getMonBusFilId()!=null) stmt.setInt(11,vo.getMonBusFilId().intValue());
      else stmt.setNull(11,Types.INTEGER);
      stmt.execute();
      // Audit if needed
      insertLog(conn, vo, regUser,"D");
    }
    catch(SQLException ex){throw new DAOException(ex,stmt.toString());}
    finally
    {
      try{stmt.close();
      }catch(SQLException ex){ throw new DAOException(ex);}
    }
  }


  /**
   * Read a MonBusFilterVo for its primary key.
   * @param envId
   * @param monBusId
   * @param monBusFilId
   */
  public MonBusFilterVo getMonBusFilterVo(DBConnection conn, Integer envId, Integer monBusId, Integer monBusFilId) throws DAOException
  {
    // Stays null when the query returns no row, which upsertMonBusFilter treats as the signal to
    // insert; only the first row is mapped.
    MonBusFilterVo ret = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn),SQL_FINDBYPRIMARYKEY,true);
      if(envId!=null) stmt.setInt(1,envId.intValue());
      else stmt.setNull(1,Types.INTEGER);
      if(monBusId!=null) stmt.setInt(2,monBusId.intValue());
      else stmt.setNull(2,Types.INTEGER);
      if(monBusFilId!=null) stmt.setInt(3,monBusFilId.intValue());
      else stmt.setNull(3,Types.INTEGER);
      rs = stmt.executeQuery();
      if(rs.next()) ret = createMonBusFilterVo(conn,rs);
    }
    catch(SQLException ex){throw new DAOException(ex,stmt.toString());}
    finally
    {
      try{stmt.close();
      }catch(SQLException ex){ throw new DAOException(ex);}
    }
    return ret;
  }


  /**
   * Maps the current row into a new value object. Integer columns are first read with getString
   * because getInt returns 0 for SQL NULL, so checking first leaves the field null instead of 0.
   * The filter id comes from column MON_BUS_FIL_ID_AUTO.
   */
  protected MonBusFilterVo createMonBusFilterVo(DBConnection conn, ResultSet rs) throws DAOException, SQLException
  {
    MonBusFilterVo vo = new MonBusFilterVo();
    if(rs.getString("ENV_ID")!=null )vo.setEnvId(new Integer(rs.getInt("ENV_ID")));
    if(rs.getString("MON_BUS_ID")!=null )vo.setMonBusId(new Integer(rs.getInt("MON_BUS_ID")));
    if(rs.getString("MON_BUS_FIL_ID_AUTO")!=null )vo.setMonBusFilId(new Integer(rs.getInt("MON_BUS_FIL_ID_AUTO")));
    vo.setMonBusFilName(rs.getString("MON_BUS_FIL_NAME"));
    vo.setMonBusFilTitle(rs.getString("MON_BUS_FIL_TITLE"));
    vo.setMonBusFilType(rs.getString("MON_BUS_FIL_TYPE"));
    vo.setMonBusFilValue(rs.getString("MON_BUS_FIL_VALUE"));
    vo.setMonBusFilFlags(rs.getString("MON_BUS_FIL_FLAGS"));
    vo.setRegUser(rs.getString("REG_USER"));
    if(rs.getString("REG_STATUS")!=null )vo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
    // getTimestamp already returns null for SQL NULL, so no check is needed here.
    vo.setRegDate(rs.getTimestamp("REG_DATE"));

    return vo;
  }

  /**
   * Fills an existing object instead of creating one. For the integer columns a SQL NULL leaves
   * the field's earlier value in place, while the text fields and the date are always overwritten,
   * with null when the column is null.
   */
  protected void createMonBusFilterVo(ResultSet rs, MonBusFilterVo vo)throws DAOException, SQLException
  {
    if(rs.getString("ENV_ID")!=null )vo.setEnvId(new Integer(rs.getInt("ENV_ID")));
    if(rs.getString("MON_BUS_ID")!=null )vo.setMonBusId(new Integer(rs.getInt("MON_BUS_ID")));
    if(rs.getString("MON_BUS_FIL_ID_AUTO")!=null )vo.setMonBusFilId(new Integer(rs.getInt("MON_BUS_FIL_ID_AUTO")));
    vo.setMonBusFilName(rs.getString("MON_BUS_FIL_NAME"));
    vo.setMonBusFilTitle(rs.getString("MON_BUS_FIL_TITLE"));
    vo.setMonBusFilType(rs.getString("MON_BUS_FIL_TYPE"));
    vo.setMonBusFilValue(rs.getString("MON_BUS_FIL_VALUE"));
    vo.setMonBusFilFlags(rs.getString("MON_BUS_FIL_FLAGS"));
    vo.setRegUser(rs.getString("REG_USER"));
    if(rs.getString("REG_STATUS")!=null )vo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
    vo.setRegDate(rs.getTimestamp("REG_DATE"));
  }
}
