/*
 * Writes and reads history rows for a process element instance. A row is keyed by environment id,
 * process instance id, element instance id, history date and event code. The SQL text is loaded
 * once from a message resource. synchronizeDB is the entry point: it reads the sync type on the
 * value object, runs one of six write routines, then sets the type back to 0. Each routine gets a
 * prepared statement from StatementFactory on the connection that ConnectionDAO resolves, binds
 * parameters by position, runs it and closes it in a finally block, wrapping any SQLException in a
 * DAOException. getProEleInstHistoryVo reads one row back by key and maps it through
 * createProEleInstHistoryVo.
 */
package com.talvalor.dao.gen;

import com.talvalor.vo.ProEleInstHistoryVo;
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

/**
 * Abstract base that keeps no instance state, so each call works only from the connection and
 * value object passed in.
 */
public abstract class AbstractProEleInstHistoryDAO extends ConnectionDAO
{

  /**
   * Ressource de messages
   */
  private static I18N messages =
    new I18N("com.talvalor.dao.gen.ProEleInstHistoryDAO");

  /**
   * SQL de création
   */
  protected final static String SQL_CREATE = messages.getString("SQL_CREATE");

  /**
   * SQL de recherche par clef primaire
   */
  protected final static String SQL_FINDBYPRIMARYKEY =
    messages.getString("SQL_FINDBYPRIMARYKEY");

  /**
   * SQL de modification
   */
  protected final static String SQL_UPDATE = messages.getString("SQL_UPDATE");

  /**
   * SQL de suppression
   */
  protected final static String SQL_DELETE = messages.getString("SQL_REMOVE");

  /**
   * SQL de suppression logique
   */
  protected final static String SQL_DELETE_LOGICAL =
    messages.getString("SQL_UPDATE");

  /**
   * SQL de modification si modification
   */
  protected final static String SQL_UPDATE_CMP =
    messages.getString("SQL_UPDATE_CMP");

  /**
   * SQL de création dans branche de log.
   */
  protected final static String SQL_CREATE_LOG =
    messages.getString("SQL_CREATE_LOG");

  /**
   * Picks the routine from the sync type: 1 insert, 2 insert or update, 3 update, 4 update if
   * changed, 5 physical delete, 6 logical delete; any other value, 0 included, writes nothing but
   * is still reset to 0. The reset is reached only if the chosen routine returns normally, so a
   * DAOException leaves the type set and a later call repeats the same action.
   */
  public void synchronizeDB(DBConnection pConnection,
                            ProEleInstHistoryVo pProEleInstHistoryVo,
                            String pEntitySyncHistTimeStamp)
    throws DAOException
  {
    if (pProEleInstHistoryVo.getEntitySyncType() == 1)
    {
      insertRecord(pConnection, pProEleInstHistoryVo,
                   pEntitySyncHistTimeStamp);
    }
    else if (pProEleInstHistoryVo.getEntitySyncType() == 2)
    {
      insertOrUpdateRecord(pConnection, pProEleInstHistoryVo,
                           pEntitySyncHistTimeStamp);
    }
    else if (pProEleInstHistoryVo.getEntitySyncType() == 3)
    {
      updateRecord(pConnection, pProEleInstHistoryVo,
                   pEntitySyncHistTimeStamp);
    }
    else if (pProEleInstHistoryVo.getEntitySyncType() == 4)
    {
      updateIfChanged(pConnection, pProEleInstHistoryVo,
                      pEntitySyncHistTimeStamp);
    }

    // The delete cases sit in a second if chain, but the type is one value, so at most one branch
    // of both chains runs: type 5 fails all four tests above and matches here.
    if (pProEleInstHistoryVo.getEntitySyncType() == 5)
    {
      deleteRecord(pConnection, pProEleInstHistoryVo,
                   pEntitySyncHistTimeStamp);
    }
    else if (pProEleInstHistoryVo.getEntitySyncType() == 6)
    {
      deleteRecordLogical(pConnection, pProEleInstHistoryVo,
                          pEntitySyncHistTimeStamp);
    }
    // reset the type of synchronization.
    pProEleInstHistoryVo.setEntitySyncType(0);
  }

  /**
   * Adds a new row with all eleven fields. A null date or a null integer field is bound as SQL
   * NULL; the two strings are passed as they are, null included.
   */
  private void insertRecord(DBConnection pConnection,
                            ProEleInstHistoryVo pProEleInstHistoryVo,
                            String pEntitySyncHistTimeStamp)
    throws DAOException
  {
    PreparedStatement stmt = null;
    try
    {
      stmt =
        StatementFactory.getStatement(ConnectionDAO.getDBConnection(pConnection),
                                      SQL_CREATE, true);
      // Parameter order: 1 date, 2 event, 3 login, 4 environment, 5 process instance, 6 element
      // instance, 7 process, 8 process version, 9 element, 10 pool, 11 element index. It must
      // match the SQL_CREATE placeholders. A null date is bound as Types.DATE, while a set date is
      // bound as a timestamp, so the time of day is kept.
      if (pProEleInstHistoryVo.getHtyDate() != null)
        stmt.setTimestamp(1,
                          new java.sql.Timestamp(pProEleInstHistoryVo.getHtyDate().getTime()));
      else stmt.setNull(1, Types.DATE);
      stmt.setString(2, pProEleInstHistoryVo.getHtyEvent());
      stmt.setString(3, pProEleInstHistoryVo.getUsrLogin());
      if (pProEleInstHistoryVo.getEnvId() != null)
        stmt.setInt(4, pProEleInstHistoryVo.getEnvId().intValue());
      else stmt.setNull(4, Types.INTEGER);
      if (pProEleInstHistoryVo.getProInstId() != null)
        stmt.setInt(5, pProEleInstHistoryVo.getProInstId().intValue());
      else stmt.setNull(5, Types.INTEGER);
      if (pProEleInstHistoryVo.getProEleInstId() != null)
        stmt.setInt(6, pProEleInstHistoryVo.getProEleInstId().intValue());
      else stmt.setNull(6, Types.INTEGER);
      if (pProEleInstHistoryVo.getProId() != null)
        stmt.setInt(7, pProEleInstHistoryVo.getProId().intValue());
      else stmt.setNull(7, Types.INTEGER);
      if (pProEleInstHistoryVo.getProVerId() != null)
        stmt.setInt(8, pProEleInstHistoryVo.getProVerId().intValue());
      else stmt.setNull(8, Types.INTEGER);
      if (pProEleInstHistoryVo.getProEleId() != null)
        stmt.setInt(9, pProEleInstHistoryVo.getProEleId().intValue());
      else stmt.setNull(9, Types.INTEGER);
      if (pProEleInstHistoryVo.getPoolId() != null)
        stmt.setInt(10, pProEleInstHistoryVo.getPoolId().intValue());
      else stmt.setNull(10, Types.INTEGER);
      if (pProEleInstHistoryVo.getProEleInstIndex() != null)
        stmt.setInt(11,
                    pProEleInstHistoryVo.getProEleInstIndex().intValue());
      else stmt.setNull(11, Types.INTEGER);

      // The affected row count is not read; success only means no SQLException was raised.
      stmt.execute();
    }
    catch (SQLException ex)
    {
      // Wraps the driver error with the statement's text for diagnosis; the finally block still
      // runs and closes the statement.
      throw new DAOException(ex, stmt.toString());
    }
    finally
    {
      try
      {
        // Runs on every path, success or failure, so no statement is left open by this routine; a
        // failed close is itself rethrown as a DAOException.
        stmt.close();
      }
      catch (SQLException ex1)
      {
        throw new DAOException(ex1);
      }
    }
  }

  /**
   * Chooses between insert and update by reading the stored row first, so a record sent with type
   * 2 can be applied again without a second insert.
   */
  private void insertOrUpdateRecord(DBConnection pConnection,
                                    ProEleInstHistoryVo pProEleInstHistoryVo,
                                    String pEntitySyncHistTimeStamp)
    throws DAOException
  {
    // Looks the row up by the same five key fields that updateRecord and deleteRecord use to find
    // it.
    ProEleInstHistoryVo tProEleInstHistoryVo =
      getProEleInstHistoryVo(pConnection,
                             pProEleInstHistoryVo.getEnvId(),
                             pProEleInstHistoryVo.getProInstId(),
                             pProEleInstHistoryVo.getProEleInstId(),
                             pProEleInstHistoryVo.getHtyDate(),
                             pProEleInstHistoryVo.getHtyEvent());
    // With no stored row it inserts. With a stored row it updates only when isSame reports a
    // difference; otherwise nothing is written.
    if (tProEleInstHistoryVo == null)
      insertRecord(pConnection, pProEleInstHistoryVo,
                   pEntitySyncHistTimeStamp);
    else if (!tProEleInstHistoryVo.isSame(pProEleInstHistoryVo))
      updateRecord(pConnection, pProEleInstHistoryVo,
                   pEntitySyncHistTimeStamp);
  }

  /**
   * Rewrites the non-key fields of the row found by its key. Parameters 1 to 5 are process,
   * process version, element, pool and element index; 6 is the login; 7 to 11 are the key:
   * environment, process instance, element instance, date and event.
   */
  private void updateRecord(DBConnection pConnection,
                            ProEleInstHistoryVo pProEleInstHistoryVo,
                            String pEntitySyncHistTimeStamp)
    throws DAOException
  {
    PreparedStatement stmt = null;
    try
    {
      stmt =
        StatementFactory.getStatement(ConnectionDAO.getDBConnection(pConnection),
                                      SQL_UPDATE, true);
      if (pProEleInstHistoryVo.getProId() != null)
        stmt.setInt(1, pProEleInstHistoryVo.getProId().intValue());
      else stmt.setNull(1, Types.INTEGER);
      if (pProEleInstHistoryVo.getProVerId() != null)
        stmt.setInt(2, pProEleInstHistoryVo.getProVerId().intValue());
      else stmt.setNull(2, Types.INTEGER);
      if (pProEleInstHistoryVo.getProEleId() != null)
        stmt.setInt(3, pProEleInstHistoryVo.getProEleId().intValue());
      else stmt.setNull(3, Types.INTEGER);
      if (pProEleInstHistoryVo.getPoolId() != null)
        stmt.setInt(4, pProEleInstHistoryVo.getPoolId().intValue());
      else stmt.setNull(4, Types.INTEGER);
      if (pProEleInstHistoryVo.getProEleInstIndex() != null)
        stmt.setInt(5,
                    pProEleInstHistoryVo.getProEleInstIndex().intValue());
      else stmt.setNull(5, Types.INTEGER);

      stmt.setString(6, pProEleInstHistoryVo.getUsrLogin());

      if (pProEleInstHistoryVo.getEnvId() != null)
        stmt.setInt(7, pProEleInstHistoryVo.getEnvId().intValue());
      else stmt.setNull(7, Types.INTEGER);
      if (pProEleInstHistoryVo.getProInstId() != null)
        stmt.setInt(8, pProEleInstHistoryVo.getProInstId().intValue());
      else stmt.setNull(8, Types.INTEGER);
      if (pProEleInstHistoryVo.getProEleInstId() != null)
        stmt.setInt(9, pProEleInstHistoryVo.getProEleInstId().intValue());
      else stmt.setNull(9, Types.INTEGER);
      // Unlike the other bindings, the date has no null check here: the history date must be set,
      // or getTime throws a NullPointerException. That exception is not a SQLException, so it
      // passes out uncaught, though the finally block still closes the statement.
      stmt.setTimestamp(10,
                        new java.sql.Timestamp(pProEleInstHistoryVo.getHtyDate().getTime()));
      stmt.setString(11, pProEleInstHistoryVo.getHtyEvent());

      // When no row matches the key, zero rows change and no error is raised.
      stmt.execute();
    }
    catch (SQLException ex)
    {
      throw new DAOException(ex, stmt.toString());
    }
    finally
    {
      try
      {
        stmt.close();
      }
      catch (SQLException ex1)
      {
        throw new DAOException(ex1);
      }
    }
  }

  /**
   * Runs the comparison query with all eleven current values, then calls updateRecord only when
   * that query returns no row; any returned row stops the write.
   */
  private void updateIfChanged(DBConnection pConnection,
                               ProEleInstHistoryVo pProEleInstHistoryVo,
                               String pEntitySyncHistTimeStamp)
    throws DAOException
  {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt =
        StatementFactory.getStatement(ConnectionDAO.getDBConnection(pConnection),
                                      SQL_UPDATE_CMP, true);
      // Bound in the same order and with the same null handling as insertRecord, so SQL_UPDATE_CMP
      // must list its placeholders in the SQL_CREATE order.
      if (pProEleInstHistoryVo.getHtyDate() != null)
        stmt.setTimestamp(1,
                          new java.sql.Timestamp(pProEleInstHistoryVo.getHtyDate().getTime()));
      else stmt.setNull(1, Types.DATE);
      stmt.setString(2, pProEleInstHistoryVo.getHtyEvent());
      stmt.setString(3, pProEleInstHistoryVo.getUsrLogin());
      if (pProEleInstHistoryVo.getEnvId() != null)
        stmt.setInt(4, pProEleInstHistoryVo.getEnvId().intValue());
      else stmt.setNull(4, Types.INTEGER);
      if (pProEleInstHistoryVo.getProInstId() != null)
        stmt.setInt(5, pProEleInstHistoryVo.getProInstId().intValue());
      else stmt.setNull(5, Types.INTEGER);
      if (pProEleInstHistoryVo.getProEleInstId() != null)
        stmt.setInt(6, pProEleInstHistoryVo.getProEleInstId().intValue());
      else stmt.setNull(6, Types.INTEGER);
      if (pProEleInstHistoryVo.getProId() != null)
        stmt.setInt(7, pProEleInstHistoryVo.getProId().intValue());
      else stmt.setNull(7, Types.INTEGER);
      if (pProEleInstHistoryVo.getProVerId() != null)
        stmt.setInt(8, pProEleInstHistoryVo.getProVerId().intValue());
      else stmt.setNull(8, Types.INTEGER);
      if (pProEleInstHistoryVo.getProEleId() != null)
        stmt.setInt(9, pProEleInstHistoryVo.getProEleId().intValue());
      else stmt.setNull(9, Types.INTEGER);
      if (pProEleInstHistoryVo.getPoolId() != null)
        stmt.setInt(10, pProEleInstHistoryVo.getPoolId().intValue());
      else stmt.setNull(10, Types.INTEGER);
      if (pProEleInstHistoryVo.getProEleInstIndex() != null)
        stmt.setInt(11,
                    pProEleInstHistoryVo.getProEleInstIndex().intValue());
      else stmt.setNull(11, Types.INTEGER);
      rs = stmt.executeQuery();
      // Only the presence of a first row is tested. updateRecord opens its own statement on the
      // same connection while this query's statement is still open.
      if (!rs.next()) updateRecord(pConnection, pProEleInstHistoryVo,
                                   pEntitySyncHistTimeStamp);
    }
    catch (SQLException ex)
    {
      throw new DAOException(ex, stmt.toString());
    }
    finally
    {
      try
      {
        stmt.close();
      }
      catch (SQLException ex1)
      {
        throw new DAOException(ex1);
      }
    }
  }

  /**
   * Physically removes the row found by its key. The fields are bound as environment, process
   * instance, element instance, date and event, the same order getProEleInstHistoryVo uses.
   */
  private void deleteRecord(DBConnection pConnection,
                            ProEleInstHistoryVo pProEleInstHistoryVo,
                            String pEntitySyncHistTimeStamp)
    throws DAOException
  {
    PreparedStatement stmt = null;
    try
    {
      stmt =
        StatementFactory.getStatement(ConnectionDAO.getDBConnection(pConnection),
                                      SQL_DELETE, true);
      if (pProEleInstHistoryVo.getEnvId() != null)
        stmt.setInt(1, pProEleInstHistoryVo.getEnvId().intValue());
      else stmt.setNull(1, Types.INTEGER);
      if (pProEleInstHistoryVo.getProInstId() != null)
        stmt.setInt(2, pProEleInstHistoryVo.getProInstId().intValue());
      else stmt.setNull(2, Types.INTEGER);
      if (pProEleInstHistoryVo.getProEleInstId() != null)
        stmt.setInt(3, pProEleInstHistoryVo.getProEleInstId().intValue());
      else stmt.setNull(3, Types.INTEGER);
      // Here a null date is allowed and bound as SQL NULL, unlike in updateRecord.
      if (pProEleInstHistoryVo.getHtyDate() != null)
        stmt.setTimestamp(4,
                          new java.sql.Timestamp(pProEleInstHistoryVo.getHtyDate().getTime()));
      else stmt.setNull(4, Types.DATE);
      stmt.setString(5, pProEleInstHistoryVo.getHtyEvent());

      stmt.execute();
    }
    catch (SQLException ex)
    {
      throw new DAOException(ex, stmt.toString());
    }
    finally
    {
      try
      {
        stmt.close();
      }
      catch (SQLException ex1)
      {
        throw new DAOException(ex1);
      }
    }
  }

  /**
   * Binds exactly as updateRecord, since its SQL comes from the same resource key. That includes
   * needing a set history date at parameter 10.
   */
  private void deleteRecordLogical(DBConnection pConnection,
                                   ProEleInstHistoryVo pProEleInstHistoryVo,
                                   String pEntitySyncHistTimeStamp)
    throws DAOException
  {
    PreparedStatement stmt = null;
    try
    {
      stmt =
        StatementFactory.getStatement(ConnectionDAO.getDBConnection(pConnection),
                                      SQL_DELETE_LOGICAL, true);
      if (pProEleInstHistoryVo.getProId() != null)
        stmt.setInt(1, pProEleInstHistoryVo.getProId().intValue());
      else stmt.setNull(1, Types.INTEGER);
      if (pProEleInstHistoryVo.getProVerId() != null)
        stmt.setInt(2, pProEleInstHistoryVo.getProVerId().intValue());
      else stmt.setNull(2, Types.INTEGER);
      if (pProEleInstHistoryVo.getProEleId() != null)
        stmt.setInt(3, pProEleInstHistoryVo.getProEleId().intValue());
      else stmt.setNull(3, Types.INTEGER);
      if (pProEleInstHistoryVo.getPoolId() != null)
        stmt.setInt(4, pProEleInstHistoryVo.getPoolId().intValue());
      else stmt.setNull(4, Types.INTEGER);
      if (pProEleInstHistoryVo.getProEleInstIndex() != null)
        stmt.setInt(5,
                    pProEleInstHistoryVo.getProEleInstIndex().intValue());
      else stmt.setNull(5, Types.INTEGER);

      stmt.setString(6, pProEleInstHistoryVo.getUsrLogin());

      if (pProEleInstHistoryVo.getEnvId() != null)
        stmt.setInt(7, pProEleInstHistoryVo.getEnvId().intValue());
      else stmt.setNull(7, Types.INTEGER);
      if (pProEleInstHistoryVo.getProInstId() != null)
        stmt.setInt(8, pProEleInstHistoryVo.getProInstId().intValue());
      else stmt.setNull(8, Types.INTEGER);
      if (pProEleInstHistoryVo.getProEleInstId() != null)
        stmt.setInt(9, pProEleInstHistoryVo.getProEleInstId().intValue());
      else stmt.setNull(9, Types.INTEGER);
      stmt.setTimestamp(10,
                        new java.sql.Timestamp(pProEleInstHistoryVo.getHtyDate().getTime()));
      stmt.setString(11, pProEleInstHistoryVo.getHtyEvent());

      stmt.execute();
    }
    catch (SQLException ex)
    {
      throw new DAOException(ex, stmt.toString());
    }
    finally
    {
      try
      {
        stmt.close();
      }
      catch (SQLException ex1)
      {
        throw new DAOException(ex1);
      }
    }
  }

  /**
   * charge une instance de ProEleInstHistoryVo.
   * 
   * @param pEnvId
   *            de ProEleInstHistoryVo Id de l'environnement de chargement
   * @param pProInstId
   *            de ProEleInstHistoryVo ID INSTANCE PROCESSUS
   * @param pProEleInstId
   *            de ProEleInstHistoryVo ID INSTANCE ELEMENT DE PROCESSUS
   * @param pHtyDate
   *            de ProEleInstHistoryVo DATE HISTORIQUE
   * @param pHtyEvent
   *            de ProEleInstHistoryVo CODE ACTION HISTORIQUE
   * @return ProEleInstHistoryVo
   */
  public ProEleInstHistoryVo getProEleInstHistoryVo(DBConnection pConnection,
                                                    Integer pEnvId,
                                                    Integer pProInstId,
                                                    Integer pProEleInstId,
                                                    java.util.Date pHtyDate,
                                                    String pHtyEvent)
    throws DAOException
  {
    // Stays null unless a row is found, and that null is the result the caller gets.
    ProEleInstHistoryVo vo = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt =
        StatementFactory.getStatement(ConnectionDAO.getDBConnection(pConnection),
                                      SQL_FINDBYPRIMARYKEY, true);
      // Key fields are bound in the same order as in deleteRecord. A null argument is bound as SQL
      // NULL, not skipped.
      if (pEnvId != null) stmt.setInt(1, pEnvId.intValue());
      else stmt.setNull(1, Types.INTEGER);
      if (pProInstId != null) stmt.setInt(2, pProInstId.intValue());
      else stmt.setNull(2, Types.INTEGER);
      if (pProEleInstId != null)
        stmt.setInt(3, pProEleInstId.intValue());
      else stmt.setNull(3, Types.INTEGER);
      if (pHtyDate != null) stmt.setTimestamp(4, new Timestamp(pHtyDate.getTime()));
      else stmt.setNull(4, Types.DATE);
      stmt.setString(5, pHtyEvent);

      rs = stmt.executeQuery();
      // Only the first row is mapped. With no row the method returns null, which
      // insertOrUpdateRecord treats as the record being absent.
      if (rs.next())
      {
        vo = createProEleInstHistoryVo(pConnection, rs);
      }
    }
    catch (SQLException ex)
    {
      throw new DAOException(ex, stmt.toString());
    }
    finally
    {
      try
      {
        stmt.close();
      }
      catch (SQLException ex1)
      {
        throw new DAOException(ex1);
      }
    }

    return vo;
  }

  /**
   * Création d'un vo
   */
  protected ProEleInstHistoryVo createProEleInstHistoryVo(DBConnection pConnection,
                                                          ResultSet rs)
    throws DAOException, SQLException
  {

    // Columns are read by label, so the query's column names must match these strings exactly.
    ProEleInstHistoryVo vo = new ProEleInstHistoryVo();
    // getTimestamp returns null for a NULL column, so a missing date stays null on the value
    // object.
    vo.setHtyDate(rs.getTimestamp("HTY_DATE"));
    vo.setHtyEvent(rs.getString("HTY_EVENT"));
    vo.setUsrLogin(rs.getString("USR_LOGIN"));
    // getInt returns 0 for SQL NULL, so each nullable integer column is first read with getString.
    // For example, a NULL ENV_ID leaves envId null instead of turning it into 0, while a stored 12
    // gives Integer 12.
    if (rs.getString("ENV_ID") != null)
      vo.setEnvId(Integer.valueOf(rs.getInt("ENV_ID")));
    if (rs.getString("PRO_INST_ID") != null)
      vo.setProInstId(Integer.valueOf(rs.getInt("PRO_INST_ID")));
    if (rs.getString("PRO_ELE_INST_ID") != null)
      vo.setProEleInstId(Integer.valueOf(rs.getInt("PRO_ELE_INST_ID")));
    if (rs.getString("PRO_ID") != null)
      vo.setProId(Integer.valueOf(rs.getInt("PRO_ID")));
    if (rs.getString("PRO_VER_ID") != null)
      vo.setProVerId(Integer.valueOf(rs.getInt("PRO_VER_ID")));
    if (rs.getString("PRO_ELE_ID") != null)
      vo.setProEleId(Integer.valueOf(rs.getInt("PRO_ELE_ID")));
    if (rs.getString("POOL_ID") != null)
      vo.setPoolId(Integer.valueOf(rs.getInt("POOL_ID")));
    if (rs.getString("PRO_ELE_INST_INDEX") != null)
      vo.setProEleInstIndex(Integer.valueOf(rs.getInt("PRO_ELE_INST_INDEX")));
    // The result is a new object built from the current row; the cursor is not moved, so the
    // caller decides whether to read more rows.
    return vo;
  }

  /**
   * Remplissage d'une vo à partir d'un jeu d'enregistrement
   */
  protected void createProEleInstHistoryVo(ResultSet rs,
                                                                ProEleInstHistoryVo vo)
    throws DAOException, SQLException
  {

    // Fills a value object the caller passes in instead of creating one. The date, event and login
    // are always overwritten, a null from the row included.
    vo.setHtyDate(rs.getTimestamp("HTY_DATE"));
    vo.setHtyEvent(rs.getString("HTY_EVENT"));
    vo.setUsrLogin(rs.getString("USR_LOGIN"));
    // When an integer column is NULL, its field keeps whatever value it had before; it is not
    // reset to null. So if one vo is reused, POOL_ID 7 on one row followed by NULL on the next
    // leaves poolId at 7.
    if (rs.getString("ENV_ID") != null)
      vo.setEnvId(Integer.valueOf(rs.getInt("ENV_ID")));
    if (rs.getString("PRO_INST_ID") != null)
      vo.setProInstId(Integer.valueOf(rs.getInt("PRO_INST_ID")));
    if (rs.getString("PRO_ELE_INST_ID") != null)
      vo.setProEleInstId(Integer.valueOf(rs.getInt("PRO_ELE_INST_ID")));
    if (rs.getString("PRO_ID") != null)
      vo.setProId(Integer.valueOf(rs.getInt("PRO_ID")));
    if (rs.getString("PRO_VER_ID") != null)
      vo.setProVerId(Integer.valueOf(rs.getInt("PRO_VER_ID")));
    if (rs.getString("PRO_ELE_ID") != null)
      vo.setProEleId(Integer.valueOf(rs.getInt("PRO_ELE_ID")));
    if (rs.getString("POOL_ID") != null)
      vo.setPoolId(Integer.valueOf(rs.getInt("POOL_ID")));
    // Has the same column labels and null checks as the other mapper, so a column added to the
    // table has to be mapped in both methods.
    if (rs.getString("PRO_ELE_INST_INDEX") != null)
      vo.setProEleInstIndex(Integer.valueOf(rs.getInt("PRO_ELE_INST_INDEX")));
  }

}
