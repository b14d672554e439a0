package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.BusEntEvtEntStatusVo;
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
 * Base class for object storage operations
 * 
 * Database operations for class BusEntEvtEntStatus
 *
 */
public abstract class AbstractBusEntEvtEntStatusDAO extends ConnectionDAO {
  /**
   * Static representation of resource bundle
   */
  private static I18N messages = new I18N("com.talvalor.dao.gen.BusEntEvtEntStatusDAO");
  /**
   * SQL statement for creating a new object
   */
  protected static final String SQL_CREATE = messages.getString("SQL_CREATE");
  /**
   * SQL statement for finding an object by primary key
   */
  protected static final String SQL_FINDBYPRIMARYKEY = messages.getString("SQL_FINDBYPRIMARYKEY");
  /**
   * SQL statement for updating an object
   */
  protected static final String SQL_UPDATE = messages.getString("SQL_UPDATE");
  /**
   * SQL statement for deleting an object
   */
  protected static final String SQL_DELETE = messages.getString("SQL_REMOVE");
  /**
   * SQL statement for deleting an object logically
   */
  protected static final String SQL_DELETE_LOGICAL = messages.getString("SQL_UPDATE");
  /**
   * SQL statement for conditional object update
   */
  protected static final String SQL_UPDATE_CMP = messages.getString("SQL_UPDATE_CMP");
  /**
   * SQL statement for logging an operation to the database
   */
  protected static final String SQL_CREATE_LOG = messages.getString("SQL_CREATE_LOG");

  /**
   * Synchronize DB state according to vo's entity state
   * 
   * @param dbConn database connection
   * @param vo value object
   * @param callerClsName calling class name for query statements
   * @exception DAOException raised if execution failed
   */
  public void synchronizeDB(DBConnection dbConn, BusEntEvtEntStatusVo vo, String callerClsName) throws DAOException {
    // Sync types 1 to 4 write the row and 5 and 6 delete it. A vo holds one type, so at most one
    // branch runs across both chains, and any other value, including 0, writes nothing.
    if (vo.getEntitySyncType() == 1)
      insertStatus(dbConn, vo, callerClsName);
    else if (vo.getEntitySyncType() == 2)
      saveStatus(dbConn, vo, callerClsName);
    else if (vo.getEntitySyncType() == 3)
      updateStatus(dbConn, vo, callerClsName);
    else if (vo.getEntitySyncType() == 4)
      updateStatusIfNotCompleted(dbConn, vo, callerClsName);
    
    if (vo.getEntitySyncType() == 5)
      deleteStatus(dbConn, vo, callerClsName);
    else if (vo.getEntitySyncType() == 6)
      deleteStatusLogically(dbConn, vo, callerClsName);
    
    // The sync type is reset only after every branch returned normally. A vo whose write failed
    // keeps its sync type and can be synchronized again, and after success a repeated call does
    // nothing.
    vo.setEntitySyncType(0);
  }

  /**
   * Insert object to database
   * 
   * @param dbConn database connection
   * @param vo value object
   * @param callerClsName calling class name for query statements
   * @exception DAOException raised if execution failed
   */
  private void insertStatus(DBConnection dbConn, BusEntEvtEntStatusVo vo, String callerClsName) throws DAOException {
    PreparedStatement statement = null;
    try {
      statement = StatementFactory.getStatement(getDBConnection(dbConn), SQL_CREATE, true);
      // Null ids are bound as SQL NULL rather than 0. Bind positions 1 to 10 must follow the
      // column order of SQL_CREATE.
      if (vo.getEnvId() != null)
        statement.setInt(1, vo.getEnvId().intValue());
      else
        statement.setNull(1, Types.INTEGER);
      if (vo.getBusEntId() != null)
        statement.setInt(2, vo.getBusEntId().intValue());
      else
        statement.setNull(2, Types.INTEGER);
      if (vo.getEvtId() != null)
        statement.setInt(3, vo.getEvtId().intValue());
      else
        statement.setNull(3, Types.INTEGER);
      if (vo.getExecOrder() != null)
        statement.setInt(4, vo.getExecOrder().intValue());
      else
        statement.setNull(4, Types.INTEGER);
      if (vo.getEntStaId() != null)
        statement.setInt(5, vo.getEntStaId().intValue());
      else
        statement.setNull(5, Types.INTEGER);
      // The vo is changed before binding, so after the call it holds the registration user, status
      // 0 and timestamp that were written.
      vo.setRegUser(callerClsName);
      statement.setString(6, vo.getRegUser());
      vo.setRegStatus(new Integer(0));
      statement.setInt(7, vo.getRegStatus());
      vo.setRegDate(new java.util.Date());
      // The timestamp is built from the same date stored on the vo, so the vo and the row hold the
      // same registration time.
      statement.setTimestamp(8, new Timestamp(vo.getRegDate().getTime()));
      statement.setString(9, vo.getSkipCond());
      statement.setString(10, vo.getSkipCondSql());
      statement.execute();
      // Logging runs only after the insert executed without error. A logging failure reaches the
      // caller as DAOException after the insert statement has already executed.
      insertLog(dbConn, vo, callerClsName, "I");
    } catch (SQLException e) {
      throw new DAOException(e, statement.toString());
    } finally {
      // A failure while closing is raised as DAOException and, being thrown from finally, takes
      // the place of any exception already leaving the try block.
      try {
        statement.close();
      } catch (SQLException e) {
        throw new DAOException(e);
      }
    }
  }

  /**
   * Update or register object in the database according to object's existence
   * 
   * @param dbConn database connection
   * @param vo value object
   * @param callerClsName calling class name for query statements
   * @exception DAOException raised if execution failed
   */
  private void saveStatus(DBConnection dbConn, BusEntEvtEntStatusVo vo, String callerClsName) throws DAOException {
    // The lookup uses only the four key fields, so exec order is not part of a row's identity.
    // Nothing is written or logged when an identical row with status other than 1 exists. A row
    // with status 1 is rewritten even if identical, because the update sets its status back to 0.
    BusEntEvtEntStatusVo curVo = getBusEntEvtEntStatusVo(dbConn, vo.getEnvId(), vo.getBusEntId(), vo.getEvtId(), vo.getEntStaId());
    if (curVo == null)
      insertStatus(dbConn, vo, callerClsName);
    else if (!curVo.isSame(vo) || 
        curVo.getRegStatus().intValue() == 1)
      updateStatus(dbConn, vo, callerClsName);
  }

  /**
   * Log an operation on the object to the database
   * 
   * @param dbConn database connection
   * @param vo value object
   * @param userName user name
   * @param operName operation type short name
   * @exception DAOException raised if execution failed
   */
  protected void insertLog(DBConnection dbConn, BusEntEvtEntStatusVo vo, String userName, String operName) throws DAOException {
    // When logging is switched off, every operation returns here without writing a log row.
    if (!Parameters.mustLog())
      return;

    PreparedStatement statement = null;
    try {
      statement = StatementFactory.getStatement(getDBConnection(dbConn), SQL_CREATE_LOG, true);
      if (vo.getEnvId() != null)
        statement.setInt(1, vo.getEnvId().intValue());
      else
        statement.setNull(1, Types.INTEGER);
      if (vo.getBusEntId() != null)
        statement.setInt(2, vo.getBusEntId().intValue());
      else
        statement.setNull(2, Types.INTEGER);
      if (vo.getEvtId() != null)
        statement.setInt(3, vo.getEvtId().intValue());
      else
        statement.setNull(3, Types.INTEGER);
      if (vo.getExecOrder() != null)
        statement.setInt(4, vo.getExecOrder().intValue());
      else
        statement.setNull(4, Types.INTEGER);
      if (vo.getEntStaId() != null)
        statement.setInt(5, vo.getEntStaId().intValue());
      else
        statement.setNull(5, Types.INTEGER);
      statement.setString(6, userName);
      // A null status is logged as 0, not as NULL.
      if (vo.getRegStatus() != null)
        statement.setInt(7, vo.getRegStatus().intValue());
      else
        statement.setInt(7, 0);
      // The log time is taken anew, so it can differ slightly from the registration date set on
      // the vo.
      statement.setTimestamp(8, new Timestamp(new java.util.Date().getTime()));
      statement.setString(9, vo.getSkipCond());
      statement.setString(10, vo.getSkipCondSql());
      statement.setString(11, operName);
      statement.execute();
    } catch (SQLException e) {
      throw new DAOException(e, statement.toString());
    } finally {
      try {
        statement.close();
      } catch (SQLException e) {
        throw new DAOException(e);
      }
    }
  }

  /**
   * Update existing object in database
   * 
   * @param dbConn database connection
   * @param vo value object
   * @param callerClsName calling class name for query statements
   * @exception DAOException raised if execution failed
   */
  private void updateStatus(DBConnection dbConn, BusEntEvtEntStatusVo vo, String callerClsName) throws DAOException {
    PreparedStatement statement = null;
    try {
      statement = StatementFactory.getStatement(getDBConnection(dbConn), SQL_UPDATE, true);
      // Parameters follow the statement's layout: the six updated columns come first and the four
      // key columns last, unlike the order used for insert.
      if (vo.getExecOrder() != null)
        statement.setInt(1, vo.getExecOrder().intValue());
      else
        statement.setNull(1, Types.INTEGER);
      vo.setRegUser(callerClsName);
      statement.setString(2, vo.getRegUser());
      vo.setRegStatus(new Integer(0));
      statement.setInt(3, vo.getRegStatus());
      vo.setRegDate(new java.util.Date());
      statement.setTimestamp(4, new Timestamp(vo.getRegDate().getTime()));
      statement.setString(5, vo.getSkipCond());
      statement.setString(6, vo.getSkipCondSql());
      if (vo.getEnvId() != null)
        statement.setInt(7, vo.getEnvId().intValue());
      else
        statement.setNull(7, Types.INTEGER);
      if (vo.getBusEntId() != null)
        statement.setInt(8, vo.getBusEntId().intValue());
      else
        statement.setNull(8, Types.INTEGER);
      if (vo.getEvtId() != null)
        statement.setInt(9, vo.getEvtId().intValue());
      else
        statement.setNull(9, Types.INTEGER);
      if (vo.getEntStaId() != null)
        statement.setInt(10, vo.getEntStaId().intValue());
      else
        statement.setNull(10, Types.INTEGER);
      statement.execute();
      // As with insert, the log row is written only after the update statement executed, with
      // operation name "U".
      insertLog(dbConn, vo, callerClsName, "U");
    } catch (SQLException e) {
      throw new DAOException(e, statement.toString());
    } finally {
      try {
        statement.close();
      } catch (SQLException e) {
        throw new DAOException(e);
      }
    }
  }

  /**
   * Update existing object in database if no row with identical values is found
   * 
   * @param dbConn database connection
   * @param vo value object
   * @param callerClsName calling class name for query statements
   * @exception DAOException raised if execution failed
   */
  private void updateStatusIfNotCompleted(DBConnection dbConn, BusEntEvtEntStatusVo vo, String callerClsName) throws DAOException {
    PreparedStatement statement = null;
    try {
      statement = StatementFactory.getStatement(getDBConnection(dbConn), SQL_UPDATE_CMP, true);
      if (vo.getEnvId() != null)
        statement.setInt(1, vo.getEnvId().intValue());
      else
        statement.setNull(1, Types.INTEGER);
      if (vo.getBusEntId() != null)
        statement.setInt(2, vo.getBusEntId().intValue());
      else
        statement.setNull(2, Types.INTEGER);
      if (vo.getEvtId() != null)
        statement.setInt(3, vo.getEvtId().intValue());
      else
        statement.setNull(3, Types.INTEGER);
      if (vo.getExecOrder() != null)
        statement.setInt(4, vo.getExecOrder().intValue());
      else
        statement.setNull(4, Types.INTEGER);
      if (vo.getEntStaId() != null)
        statement.setInt(5, vo.getEntStaId().intValue());
      else
        statement.setNull(5, Types.INTEGER);
      // Unlike the log, a null status is bound here as SQL NULL.
      if (vo.getRegStatus() != null)
        statement.setInt(6, vo.getRegStatus().intValue());
      else
        statement.setNull(6, Types.INTEGER);
      statement.setString(7, vo.getSkipCond());
      statement.setString(8, vo.getSkipCondSql());
      // Any returned row skips the update and its log entry; only an empty result calls
      // updateStatus. The result set is released when the statement is closed in finally.
      ResultSet resultSet = statement.executeQuery();
      if (!resultSet.next())
        updateStatus(dbConn, vo, callerClsName);
    } catch (SQLException e) {
      throw new DAOException(e, statement.toString());
    } finally {
      try {
        statement.close();
      } catch (SQLException e) {
        throw new DAOException(e);
      }
    }
  }

  /**
   * Delete existing object from database
   * 
   * @param dbConn database connection
   * @param vo value object
   * @param callerClsName calling class name for query statements
   * @exception DAOException raised if execution failed
   */
  private void deleteStatus(DBConnection dbConn, BusEntEvtEntStatusVo vo, String callerClsName) throws DAOException {
    PreparedStatement statement = null;
    try {
      statement = StatementFactory.getStatement(getDBConnection(dbConn), SQL_DELETE, true);
      // Only the four key fields are bound, so exec order plays no part in choosing the row to
      // delete.
      if (vo.getEnvId() != null)
        statement.setInt(1, vo.getEnvId().intValue());
      else
        statement.setNull(1, Types.INTEGER);
      if (vo.getBusEntId() != null)
        statement.setInt(2, vo.getBusEntId().intValue());
      else
        statement.setNull(2, Types.INTEGER);
      if (vo.getEvtId() != null)
        statement.setInt(3, vo.getEvtId().intValue());
      else
        statement.setNull(3, Types.INTEGER);
      if (vo.getEntStaId() != null)
        statement.setInt(4, vo.getEntStaId().intValue());
      else
        statement.setNull(4, Types.INTEGER);
      statement.execute();
      insertLog(dbConn, vo, callerClsName, "D");
    } catch (SQLException e) {
      throw new DAOException(e, statement.toString());
    } finally {
      try {
        statement.close();
      } catch (SQLException e) {
        throw new DAOException(e);
      }
    }
  }

  /**
   * Logically delete existing object from database
   * 
   * @param dbConn database connection
   * @param vo value object
   * @param callerClsName calling class name for query statements
   * @exception DAOException raised if execution failed
   */
  private void deleteStatusLogically(DBConnection dbConn, BusEntEvtEntStatusVo vo, String callerClsName) throws DAOException {
    PreparedStatement statement = null;
    try {
      // The logical delete runs the same statement text as updateStatus with the same parameter
      // order, but binds status 1 and the caller name without changing the vo.
      statement = StatementFactory.getStatement(getDBConnection(dbConn), SQL_DELETE_LOGICAL, true);
      if (vo.getExecOrder() != null)
        statement.setInt(1, vo.getExecOrder().intValue());
      else
        statement.setNull(1, Types.INTEGER);
      statement.setString(2, callerClsName);
      // Status 1 marks the row as logically deleted, and saveStatus treats such a row as needing a
      // rewrite.
      statement.setInt(3, 1);
      statement.setTimestamp(4, new Timestamp(new java.util.Date().getTime()));
      statement.setString(5, vo.getSkipCond());
      statement.setString(6, vo.getSkipCondSql());
      if (vo.getEnvId() != null)
        statement.setInt(7, vo.getEnvId().intValue());
      else
        statement.setNull(7, Types.INTEGER);
      if (vo.getBusEntId() != null)
        statement.setInt(8, vo.getBusEntId().intValue());
      else
        statement.setNull(8, Types.INTEGER);
      if (vo.getEvtId() != null)
        statement.setInt(9, vo.getEvtId().intValue());
      else
        statement.setNull(9, Types.INTEGER);
      if (vo.getEntStaId() != null)
        statement.setInt(10, vo.getEntStaId().intValue());
      else
        statement.setNull(10, Types.INTEGER);
      statement.execute();
      // The vo is not changed here, so the log row carries the vo's own status rather than 1.
      // Physical and logical deletes are both logged as "D".
      insertLog(dbConn, vo, callerClsName, "D");
    } catch (SQLException e) {
      throw new DAOException(e, statement.toString());
    } finally {
      try {
        statement.close();
      } catch (SQLException e) {
        throw new DAOException(e);
      }
    }
  }

  /**
   * Obtain object by primary key
   * 
   * @param dbConn database connection
   * @param envId ID of environment
   * @param busEntId ID of business entity
   * @param evtId ID of event
   * @param entStaId ID of entity status
   * @exception DAOException raised if execution failed
   */
  public BusEntEvtEntStatusVo getBusEntEvtEntStatusVo(DBConnection dbConn, Integer envId, Integer busEntId, Integer evtId, Integer entStaId) throws DAOException {
    BusEntEvtEntStatusVo vo = null;
    PreparedStatement statement = null;
    try {
      statement = StatementFactory.getStatement(getDBConnection(dbConn), SQL_FINDBYPRIMARYKEY, true);
      if (envId != null)
        statement.setInt(1, envId.intValue());
      else
        statement.setNull(1, Types.INTEGER);
      if (busEntId != null)
        statement.setInt(2, busEntId.intValue());
      else
        statement.setNull(2, Types.INTEGER);
      if (evtId != null)
        statement.setInt(3, evtId.intValue());
      else
        statement.setNull(3, Types.INTEGER);
      if (entStaId != null)
        statement.setInt(4, entStaId.intValue());
      else
        statement.setNull(4, Types.INTEGER);
      ResultSet resultSet = statement.executeQuery();
      // Only the first row is used; with no row the method returns null.
      if (resultSet.next())
        vo = createBusEntEvtEntStatusVo(dbConn, resultSet);
    } catch (SQLException e) {
      throw new DAOException(e, statement.toString());
    } finally {
      try {
        statement.close();
      } catch (SQLException e) {
        throw new DAOException(e);
      }
    }
    return vo;
  }

  /**
   * Create object instance from result set row
   * 
   * @param resultSet result set with object values
   * @exception SQLException raised if execution failed
   * @exception DAOException wrapper
   */
  protected BusEntEvtEntStatusVo createBusEntEvtEntStatusVo(DBConnection dbConn, ResultSet resultSet) throws DAOException, SQLException {
    BusEntEvtEntStatusVo vo = new BusEntEvtEntStatusVo();
    // getInt returns 0 for SQL NULL, so the column is first read as a string to keep NULL as a
    // null Integer rather than 0.
    if (resultSet.getString("ENV_ID") != null)
      vo.setEnvId(new Integer(resultSet.getInt("ENV_ID")));
    if (resultSet.getString("BUS_ENT_ID") != null)
      vo.setBusEntId(new Integer(resultSet.getInt("BUS_ENT_ID")));
    if (resultSet.getString("EVT_ID") != null)
      vo.setEvtId(new Integer(resultSet.getInt("EVT_ID")));
    if (resultSet.getString("EXEC_ORDER") != null)
      vo.setExecOrder(new Integer(resultSet.getInt("EXEC_ORDER")));
    if (resultSet.getString("ENT_STA_ID") != null)
      vo.setEntStaId(new Integer(resultSet.getInt("ENT_STA_ID")));
    vo.setRegUser(resultSet.getString("REG_USER"));
    if (resultSet.getString("REG_STATUS") != null)
      vo.setRegStatus(new Integer(resultSet.getInt("REG_STATUS")));
    vo.setRegDate(resultSet.getTimestamp("REG_DATE"));
    vo.setSkipCond(resultSet.getString("SKIP_COND"));
    vo.setSkipCondSql(resultSet.getString("SKIP_COND_SQL"));
    return vo;
  }

  /**
   * Fill object instance fields from result set row
   * 
   * @param resultSet result set with object values
   * @param vo instance of value object
   * @exception SQLException raised if execution failed
   * @exception DAOException wrapper
   */
  protected void createBusEntEvtEntStatusVo(ResultSet resultSet, BusEntEvtEntStatusVo vo) throws DAOException, SQLException {
    if (resultSet.getString("ENV_ID") != null)
      vo.setEnvId(new Integer(resultSet.getInt("ENV_ID")));
    if (resultSet.getString("BUS_ENT_ID") != null)
      vo.setBusEntId(new Integer(resultSet.getInt("BUS_ENT_ID")));
    if (resultSet.getString("EVT_ID") != null)
      vo.setEvtId(new Integer(resultSet.getInt("EVT_ID")));
    if (resultSet.getString("EXEC_ORDER") != null)
      vo.setExecOrder(new Integer(resultSet.getInt("EXEC_ORDER")));
    if (resultSet.getString("ENT_STA_ID") != null)
      vo.setEntStaId(new Integer(resultSet.getInt("ENT_STA_ID")));
    vo.setRegUser(resultSet.getString("REG_USER"));
    // Unlike the other overload, this fills an existing vo. A NULL Integer column leaves the vo's
    // previous value in place, while the string and date fields are always overwritten, with null
    // when the column is NULL.
    if (resultSet.getString("REG_STATUS") != null)
      vo.setRegStatus(new Integer(resultSet.getInt("REG_STATUS")));
    vo.setRegDate(resultSet.getTimestamp("REG_DATE"));
    vo.setSkipCond(resultSet.getString("SKIP_COND"));
    vo.setSkipCondSql(resultSet.getString("SKIP_COND_SQL"));
  }

}
