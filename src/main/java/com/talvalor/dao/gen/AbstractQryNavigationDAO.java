/*
 * Persists navigation records, identified by a four-part integer key (environment, query, action,
 * target query), according to a sync code on the value object. synchronizeDB picks one of several
 * private write paths, and each successful write then calls insertLog to add an audit row on the
 * same connection. Every statement is obtained from StatementFactory with SQL text loaded by key
 * from the I18N bundle. Parameters are bound by position, so the order of bind calls must match
 * the placeholders in that text. Reads go through getQryNavigationVo and the createQryNavigationVo
 * mappers, which store also uses to decide between insert and update.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.QryNavigationVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * This is an abstract class that provides the functionality for the
 * <code>QryNavigationDAO</code> class.
 */
public abstract class AbstractQryNavigationDAO extends ConnectionDAO {
  /**
   * <code>I18N</code> message localizer
   **/
  private static I18N messages = new I18N("com.talvalor.dao.gen.QryNavigationDAO");

  /**
   * The SQL text comes from the message bundle at class load, so changing a statement means
   * editing the bundle, and the bind order in the methods below must follow it.
   */
  protected final static String SQL_CREATE = messages.getString("SQL_CREATE");
  protected final static String SQL_FINDBYPRIMARYKEY = messages.getString("SQL_FINDBYPRIMARYKEY");
  protected final static String SQL_UPDATE = messages.getString("SQL_UPDATE");
  /**
   * Loaded from the bundle key SQL_REMOVE rather than SQL_DELETE.
   */
  protected final static String SQL_DELETE = messages.getString("SQL_REMOVE");
  /**
   * Reads the same bundle key as SQL_UPDATE, so deleteLogically binds parameters in the same order
   * as updateRecord: flags, user, status, date, then the four key parts.
   */
  protected final static String SQL_DELETE_LOGICAL = messages.getString("SQL_UPDATE");
  protected final static String SQL_UPDATE_CMP = messages.getString("SQL_UPDATE_CMP");
  protected final static String SQL_CREATE_LOG = messages.getString("SQL_CREATE_LOG");
  
  /**
  * Method 'synchronizeDB'.
  * Checks the value of the attribute 'EntitySyncType' of the received
  * Vo object, and according to it, executes the respective
  * action to make the Vo object persistent or not in the database.
  * Those actions are: 'Record Insertion', 'Record Storing', 'Record Updating',
  * 'Record Updating If Changed', 'Record Deleting', 'Logically Record Deleting'.
  * It also throws a DAOException if something happens while the method
  * accesses the data base.
  * @param: DBConnection connection: connection to the data base.
  * @param: QryNavigationVo ov: It's the received Vo object in which is
  *                                   defined the action that has to be
  *                                   executed.
  * @param: String userName: user registered as author of the change.
  */
  public void synchronizeDB(DBConnection connection, QryNavigationVo ov, String userName)
            throws DAOException {
    // Codes 1 to 6 select insert, store, update, update-if-changed, physical delete and logical
    // delete. Any other value, including 0, runs no statement.
    if (ov.getEntitySyncType() == 1)
      insertRecord(connection, ov, userName);
    else if (ov.getEntitySyncType() == 2)
      store(connection, ov, userName);
    else if (ov.getEntitySyncType() == 3)
      updateRecord(connection, ov, userName);
    else if (ov.getEntitySyncType() == 4)
      updateIfChanged(connection, ov, userName);
    // A code matches at most one branch, so starting a second if chain here runs no more than one
    // action.
    if (ov.getEntitySyncType() == 5)
      deleteRecord(connection, ov, userName);
    else if (ov.getEntitySyncType() == 6)
      deleteLogically(connection, ov, userName);

    // Resetting to 0 after the action means calling synchronizeDB again with the same object runs
    // nothing. If the action throws, this line is not reached and the code is kept.
    ov.setEntitySyncType(0);
  }
  
  /**
   * Inserts one row from ov, stamping it with the user, status 0 and the current time, then logs
   * it with type "I".
   */
  private void insertRecord(DBConnection connection, QryNavigationVo ov, String userName) throws DAOException {
    PreparedStatement stmt = null;
    try {
      stmt = StatementFactory.getStatement(getDBConnection(connection), SQL_CREATE, true);

      // A null key part is bound as SQL NULL instead of being unboxed, since intValue() on null
      // would throw.
      if (ov.getEnvId() != null)
        stmt.setInt(1, ov.getEnvId().intValue());
      else
        stmt.setNull(1, java.sql.Types.INTEGER);
      if (ov.getQryId() != null)
        stmt.setInt(2, ov.getQryId().intValue());
      else
        stmt.setNull(2, java.sql.Types.INTEGER);
      if (ov.getQryActId() != null)
        stmt.setInt(3, ov.getQryActId().intValue());
      else
        stmt.setNull(3, java.sql.Types.INTEGER);
      if (ov.getQryToId() != null)
        stmt.setInt(4, ov.getQryToId().intValue());
      else
        stmt.setNull(4, java.sql.Types.INTEGER);
      // The audit values are written back into ov before binding, so the caller's object matches
      // the stored row and insertLog later reads status 0 from it.
      ov.setRegUser(userName);
      stmt.setString(5, ov.getRegUser());
      ov.setRegStatus(new Integer(0));
      stmt.setInt(6, ov.getRegStatus().intValue());
      ov.setRegDate(new java.util.Date());
      // The SQL timestamp is built from the Date's milliseconds, so the stored value and
      // ov.getRegDate() refer to the same instant.
      stmt.setTimestamp(7, new java.sql.Timestamp(ov.getRegDate().getTime()));
      stmt.setString(8, ov.getQryNavFlags());
      stmt.execute();
      
      // The log row is written only after the insert runs without an SQLException, so a failed
      // insert leaves no log entry.
      insertLog(connection, ov, userName, "I");
    } catch (SQLException e) {
      // String.valueOf gives "null" when the statement was never obtained; otherwise the
      // statement's own text is attached to the exception.
      throw new DAOException(e, String.valueOf(stmt));
    } finally {
      try {
        if (stmt != null)
          stmt.close();
      } catch (SQLException ex) {
        // An exception thrown here from the finally block replaces any DAOException already
        // leaving the try block.
        throw new DAOException(ex);
      }
    }
  }
  
  /**
   * Looks up the row by ov's key. With no row, it inserts. With a row that isSame reports as
   * different, or one whose status is 1 (the value deleteLogically writes), it updates, and
   * updateRecord resets the status to 0. Example: a stored row with status 1 and equal fields is
   * updated and revived; a stored row with status 0 and equal fields causes no write.
   */
  private void store(DBConnection connection, QryNavigationVo ov, String userName) throws DAOException {
    QryNavigationVo dv = getQryNavigationVo(connection, ov.getEnvId(), ov.getQryId(), ov.getQryActId(), ov.getQryToId());
    if (dv == null)
      insertRecord(connection, ov, userName);
    else if (!dv.isSame(ov) || dv.getRegStatus().intValue() == 1)
      updateRecord(connection, ov, userName);
  }

  /**
   * Audit writer shared by every write path; type is the one-letter action code passed in by the
   * callers.
   */
  protected void insertLog(DBConnection connection, QryNavigationVo ov, String userName, String type) throws DAOException {
    // When Parameters.mustLog() is false, no statement is created and nothing is logged.
    if (!Parameters.mustLog())
      return;
    
    PreparedStatement stmt = null;
    try {
      stmt = StatementFactory.getStatement(getDBConnection(connection), SQL_CREATE_LOG, true);
      if (ov.getEnvId() != null)
        stmt.setInt(1, ov.getEnvId().intValue());
      else
        stmt.setNull(1, java.sql.Types.INTEGER);
      if (ov.getQryId() != null)
        stmt.setInt(2, ov.getQryId().intValue());
      else
        stmt.setNull(2, java.sql.Types.INTEGER);
      if (ov.getQryActId() != null)
        stmt.setInt(3, ov.getQryActId().intValue());
      else
        stmt.setNull(3, java.sql.Types.INTEGER);
      if (ov.getQryToId() != null)
        stmt.setInt(4, ov.getQryToId().intValue());
      else
        stmt.setNull(4, java.sql.Types.INTEGER);

      stmt.setString(5, userName);
      // A null status is logged as 0 here, whereas updateIfChanged binds a null status as SQL
      // NULL.
      if (ov.getRegStatus() != null)
        stmt.setInt(6, ov.getRegStatus().intValue());
      else
        stmt.setInt(6, 0);
      // Uses a fresh Date, so the log time can differ slightly from the regDate stamped on ov by
      // insertRecord or updateRecord.
      stmt.setTimestamp(7, new java.sql.Timestamp((new java.util.Date()).getTime()));
      stmt.setString(8, ov.getQryNavFlags());
      // Callers pass "I" for insert, "U" for update and "D" for both physical and logical
      // deletion.
      stmt.setString(9, type);

      stmt.execute();
    } catch (SQLException e) {
      throw new DAOException(e, String.valueOf(stmt));
    } finally {
      try {
        if (stmt != null)
          stmt.close();
      } catch (SQLException ex) {
        throw new DAOException(ex);
      }
    }
  }
  
  /**
   * The SET values take positions 1 to 4 and the key takes positions 5 to 8 for the WHERE clause.
   * The user, status 0 and date are stamped into ov just as insertRecord does.
   */
  private void updateRecord(DBConnection connection, QryNavigationVo ov, String userName) throws DAOException {
    PreparedStatement stmt = null;
    try {
      stmt = StatementFactory.getStatement(getDBConnection(connection), SQL_UPDATE, true);
      stmt.setString(1, ov.getQryNavFlags());
      ov.setRegUser(userName);
      stmt.setString(2, ov.getRegUser());
      ov.setRegStatus(new Integer(0));
      stmt.setInt(3, ov.getRegStatus().intValue());
      ov.setRegDate(new java.util.Date());
      stmt.setTimestamp(4, new java.sql.Timestamp(ov.getRegDate().getTime()));
      if (ov.getEnvId() != null)
        stmt.setInt(5, ov.getEnvId().intValue());
      else
        stmt.setNull(5, java.sql.Types.INTEGER);
      if (ov.getQryId() != null)
        stmt.setInt(6, ov.getQryId().intValue());
      else
        stmt.setNull(6, java.sql.Types.INTEGER);
      if (ov.getQryActId() != null)
        stmt.setInt(7, ov.getQryActId().intValue());
      else
        stmt.setNull(7, java.sql.Types.INTEGER);
      if (ov.getQryToId() != null)
        stmt.setInt(8, ov.getQryToId().intValue());
      else
        stmt.setNull(8, java.sql.Types.INTEGER);
      stmt.execute();
      
      // Logged as "U" only after the update executes without error. The log is written even if the
      // key matched no row.
      insertLog(connection, ov, userName, "U");
    } catch (SQLException e) {
      throw new DAOException(e, String.valueOf(stmt));
    } finally {
      try {
        if (stmt != null)
          stmt.close();
      } catch (SQLException ex) {
        throw new DAOException(ex);
      }
    }
  }
  
  /**
   * The query is bound with the key, status and flags. Returning a row means a stored record
   * already holds these values and nothing is written. Returning no row leads to updateRecord.
   * Example: stored flags "A" and ov flags "B" give no row, so the update runs.
   */
  private void updateIfChanged(DBConnection connection, QryNavigationVo ov, String userName) throws DAOException {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try {
      stmt = StatementFactory.getStatement(getDBConnection(connection), SQL_UPDATE_CMP, true);
      if (ov.getEnvId() != null)
        stmt.setInt(1, ov.getEnvId().intValue());
      else
        stmt.setNull(1, java.sql.Types.INTEGER);
      if (ov.getQryId() != null)
        stmt.setInt(2, ov.getQryId().intValue());
      else
        stmt.setNull(2, java.sql.Types.INTEGER);
      if (ov.getQryActId() != null)
        stmt.setInt(3, ov.getQryActId().intValue());
      else
        stmt.setNull(3, java.sql.Types.INTEGER);
      if (ov.getQryToId() != null)
        stmt.setInt(4, ov.getQryToId().intValue());
      else
        stmt.setNull(4, java.sql.Types.INTEGER);
      // A null status is bound as SQL NULL, so whether such a row matches depends on how
      // SQL_UPDATE_CMP compares it.
      if (ov.getRegStatus() != null)
        stmt.setInt(5, ov.getRegStatus().intValue());
      else
        stmt.setNull(5, java.sql.Types.INTEGER);
      stmt.setString(6, ov.getQryNavFlags());
      rs = stmt.executeQuery();
      // Only whether a row exists matters; none of its columns are read.
      if (!rs.next())
        updateRecord(connection, ov, userName);
    } catch (SQLException e) {
      throw new DAOException(e, String.valueOf(stmt));
    } finally {
      try {
        if (stmt != null)
          stmt.close();
      } catch (SQLException ex) {
        throw new DAOException(ex);
      }
    }
  }
  
  /**
   * Removes the row matching the four key parts and then logs it as "D". ov's fields are not
   * changed.
   */
  private void deleteRecord(DBConnection connection, QryNavigationVo ov, String userName) throws DAOException {
    PreparedStatement stmt = null;
    try {
      stmt = StatementFactory.getStatement(getDBConnection(connection), SQL_DELETE, true);
      if (ov.getEnvId() != null)
        stmt.setInt(1, ov.getEnvId().intValue());
      else
        stmt.setNull(1, java.sql.Types.INTEGER);
      if (ov.getQryId() != null)
        stmt.setInt(2, ov.getQryId().intValue());
      else
        stmt.setNull(2, java.sql.Types.INTEGER);
      if (ov.getQryActId() != null)
        stmt.setInt(3, ov.getQryActId().intValue());
      else
        stmt.setNull(3, java.sql.Types.INTEGER);
      if (ov.getQryToId() != null)
        stmt.setInt(4, ov.getQryToId().intValue());
      else
        stmt.setNull(4, java.sql.Types.INTEGER);
      stmt.execute();

      insertLog(connection, ov, userName, "D");
    } catch (SQLException e) {
      throw new DAOException(e, String.valueOf(stmt));
    } finally {
      try {
        if (stmt != null)
          stmt.close();
      } catch (SQLException ex) {
        throw new DAOException(ex);
      }
    }
  }
  
  /**
   * Marks the row as deleted by setting status 1 with the current user and time, keeping the row.
   * Unlike updateRecord, these values are not copied into ov, so insertLog records ov's earlier
   * status rather than 1.
   */
  private void deleteLogically(DBConnection connection, QryNavigationVo ov, String userName) throws DAOException {
    PreparedStatement stmt = null;
    try {
      stmt = StatementFactory.getStatement(getDBConnection(connection), SQL_DELETE_LOGICAL, true);
      stmt.setString(1, ov.getQryNavFlags());
      stmt.setString(2, userName);
      // Status 1 is the value store treats as deleted, so a later store of the same key updates
      // the row back to status 0.
      stmt.setInt(3, 1);
      stmt.setTimestamp(4, new java.sql.Timestamp((new java.util.Date()).getTime()));
      if (ov.getEnvId() != null)
        stmt.setInt(5, ov.getEnvId().intValue());
      else
        stmt.setNull(5, java.sql.Types.INTEGER);
      if (ov.getQryId() != null)
        stmt.setInt(6, ov.getQryId().intValue());
      else
        stmt.setNull(6, java.sql.Types.INTEGER);
      if (ov.getQryActId() != null)
        stmt.setInt(7, ov.getQryActId().intValue());
      else
        stmt.setNull(7, java.sql.Types.INTEGER);
      if (ov.getQryToId() != null)
        stmt.setInt(8, ov.getQryToId().intValue());
      else
        stmt.setNull(8, java.sql.Types.INTEGER);
      stmt.execute();

      insertLog(connection, ov, userName, "D");
    } catch (SQLException e) {
      throw new DAOException(e, String.valueOf(stmt));
    } finally {
      try {
        if (stmt != null)
          stmt.close();
      } catch (SQLException ex) {
        throw new DAOException(ex);
      }
    }
  }
  
  /**
  * Method 'getQryNavigationVo'.
  * This method returns the Vo object that has the primary key
  * specified in the parameters of the method, or null if there is none.
  * It also throws a DAOException if something happens while the method tries
  * to locate the data base Vo object.
  * @param: DBConnection connection: connection to the data base.
  * @param: Integer envId: Primary Key member
  * @param: Integer qryId: Primary Key member
  * @param: Integer qryActId: Primary Key member
  * @param: Integer qryToId: Primary Key member
  */
  public QryNavigationVo getQryNavigationVo(DBConnection connection, Integer envId, Integer qryId, Integer qryActId, Integer qryToId) throws DAOException {
    // Stays null when no row matches, and that null is what store uses to choose an insert.
    QryNavigationVo vo = null;
    ResultSet rs = null;
    PreparedStatement stmt = null;
    try {
      stmt = StatementFactory.getStatement(getDBConnection(connection), SQL_FINDBYPRIMARYKEY, true);
      
      if (envId != null)
        stmt.setInt(1, envId.intValue());
      else
        stmt.setNull(1, java.sql.Types.INTEGER);
      if (qryId != null)
        stmt.setInt(2, qryId.intValue());
      else
        stmt.setNull(2, java.sql.Types.INTEGER);
      if (qryActId != null)
        stmt.setInt(3, qryActId.intValue());
      else
        stmt.setNull(3, java.sql.Types.INTEGER);
      if (qryToId != null)
        stmt.setInt(4, qryToId.intValue());
      else
        stmt.setNull(4, java.sql.Types.INTEGER);
      rs = stmt.executeQuery();
      // Only the first row is mapped, so if several rows match, the rest are ignored.
      if (rs.next()) {
        vo = createQryNavigationVo(connection, rs);
      }
    } catch (SQLException e) {
      throw new DAOException(e, String.valueOf(stmt));
    } finally {
      try {
        if (stmt != null)
          stmt.close();
      } catch (SQLException ex) {
        throw new DAOException(ex);
      }
    }
    return vo;
  }
  
  /**
  * Method 'createQryNavigationVo'.
  * Creates QryNavigationVo objects from a data base result.
  * @param: DBConnection connection: connection to the data base.
  * @param: ResultSet rs: Result set of a query to the data base.
  */
  protected QryNavigationVo createQryNavigationVo(DBConnection connection, ResultSet rs) throws DAOException, SQLException {
    // Needs rs to be positioned on a row; the caller calls rs.next() first.
    QryNavigationVo vo = new QryNavigationVo();
    // For each field of the retrieved record we set the corresponding
    // attribute in the valueObject
    if (rs.getString("ENV_ID") != null)
      vo.setEnvId(new Integer(rs.getInt("ENV_ID")));

    // The getString check comes first because getInt returns 0 for SQL NULL, which would otherwise
    // turn a missing id into 0.
    if (rs.getString("QRY_ID") != null)
      vo.setQryId(new Integer(rs.getInt("QRY_ID")));

    if (rs.getString("QRY_ACT_ID") != null)
      vo.setQryActId(new Integer(rs.getInt("QRY_ACT_ID")));

    if (rs.getString("QRY_TO_ID") != null)
      vo.setQryToId(new Integer(rs.getInt("QRY_TO_ID")));

    vo.setRegUser(rs.getString("REG_USER"));

    if (rs.getString("REG_STATUS") != null)
      vo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));

    // Date and string columns are copied directly, so SQL NULL becomes null in the object.
    vo.setRegDate(rs.getTimestamp("REG_DATE"));

    vo.setQryNavFlags(rs.getString("QRY_NAV_FLAGS"));

    return vo;
  }
  
  /**
  * Method 'createQryNavigationVo'.
  * Updates QryNavigationVo objects from a data base result.
  * @param: ResultSet rs: Result set of a query to the data base.
  * @param: QryNavigationVo vo: Vo object
  */
  protected void createQryNavigationVo(ResultSet rs, QryNavigationVo vo) throws DAOException, SQLException {
    // For each field of the retrieved record we set the corresponding
    // attribute in the valueObject
    if (rs.getString("ENV_ID") != null)
      vo.setEnvId(new Integer(rs.getInt("ENV_ID")));

    // In this overload, numeric columns that are SQL NULL leave vo's current value in place, while
    // the user, date and flags are always overwritten.
    if (rs.getString("QRY_ID") != null)
      vo.setQryId(new Integer(rs.getInt("QRY_ID")));

    if (rs.getString("QRY_ACT_ID") != null)
      vo.setQryActId(new Integer(rs.getInt("QRY_ACT_ID")));

    if (rs.getString("QRY_TO_ID") != null)
      vo.setQryToId(new Integer(rs.getInt("QRY_TO_ID")));

    vo.setRegUser(rs.getString("REG_USER"));

    if (rs.getString("REG_STATUS") != null)
      vo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));

    vo.setRegDate(rs.getTimestamp("REG_DATE"));

    vo.setQryNavFlags(rs.getString("QRY_NAV_FLAGS"));
  }
}
