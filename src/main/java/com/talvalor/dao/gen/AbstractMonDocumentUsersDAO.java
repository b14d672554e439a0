/*
 * Keeps rows of document-user links, keyed by environment id, monitored-document id and user
 * login, in step with MonDocumentUsersVo objects. synchronizeDB reads the object's sync type and
 * sends it to one of the insert, update, compare-then-update, physical delete or logical delete
 * paths. Each path binds the key with JDBC NULL for missing ids, runs one statement on the
 * connection from getDBConnection and wraps any SQLException in a DAOException. Every write path
 * then calls insertLog, which adds an audit row only when Parameters.mustLog() is true.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.MonDocumentUsersVo;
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

public abstract class AbstractMonDocumentUsersDAO extends ConnectionDAO {

  /**
   * All SQL text for this DAO is read from this one I18N source when the class loads, so the
   * constants below never change at run time.
   */
  private static I18N sqlStrings=new I18N("com.talvalor.dao.gen.MonDocumentUsersDAO");

  protected static final String SQL_CREATE = sqlStrings.getString("SQL_CREATE");

  protected static final String SQL_FINDBYPRIMARYKEY  = sqlStrings.getString("SQL_FINDBYPRIMARYKEY");

  protected static final String SQL_UPDATE = sqlStrings.getString("SQL_UPDATE");

  protected static final String SQL_DELETE = sqlStrings.getString("SQL_REMOVE");

  /**
   * Reuses the SQL_UPDATE text: a logical delete is the normal update with the status bound to 1,
   * so its parameters must keep the update's order.
   */
  protected static final String SQL_DELETE_LOGICAL = sqlStrings.getString("SQL_UPDATE");

  protected static final String SQL_UPDATE_CMP = sqlStrings.getString("SQL_UPDATE_CMP");

  protected static final String SQL_CREATE_LOG = sqlStrings.getString("SQL_CREATE_LOG");

  /**
   * Types 1 to 4 and 5 to 6 sit in separate if chains, but only one branch can match because the
   * type holds one value. Any other value writes nothing. Resetting the type to 0 makes a second
   * call a no-op, but an exception skips the reset.
   */
  public void synchronizeDB (DBConnection c, MonDocumentUsersVo v, String userName)
      throws DAOException {
    if (v.getEntitySyncType()==1) {
      insertRow(c, v, userName);
    } else if (v.getEntitySyncType()==2) {
      insertOrUpdateRow(c, v, userName);
    } else if (v.getEntitySyncType()==3) {
      updateRow(c, v, userName);
    } else if (v.getEntitySyncType()==4) {
      updateIfChanged(c, v, userName);
    }
    if (v.getEntitySyncType()==5) {
      deleteRow(c, v, userName);
    } else if (v.getEntitySyncType()==6) {
      deleteLogicalRow(c, v, userName);
    }
    v.setEntitySyncType(0);
  }

  private void insertRow(DBConnection c, MonDocumentUsersVo v, String userName) throws DAOException {
    PreparedStatement pst=null;
    try {
      pst=StatementFactory.getStatement(getDBConnection(c), SQL_CREATE, true);
      if(v.getEnvId()!=null)
        pst.setInt (1, v.getEnvId().intValue());
      else
        pst.setNull(1, Types.INTEGER);
      if(v.getMonDocId()!=null)
        pst.setInt (2, v.getMonDocId().intValue());
      else
        pst.setNull(2, Types.INTEGER);
      pst.setString(3, v.getUsrLogin());
      // The object is stamped with the acting user, status 0 and the current time, so after the
      // insert the caller's object matches the stored row.
      v.setRegUser(userName);
      pst.setString(4, v.getRegUser());
      v.setRegStatus(new Integer(0));
      pst.setInt (5, v.getRegStatus().intValue());
      v.setRegDate(new Date());
      pst.setTimestamp(6, new java.sql.Timestamp(v.getRegDate().getTime()));
      pst.execute();
      // Logged after the insert succeeds, so a failed insert leaves no "I" audit row.
      insertLog(c, v, userName, "I");
    }catch(SQLException ex2){
      // The statement text goes into the exception to show which SQL and bindings failed.
      throw new DAOException (ex2, pst.toString());
    }
    finally {
      try {
        pst.close();
      }
      catch (SQLException ex1) {
        throw new DAOException( ex1);
      }
    }
  }

  private void insertOrUpdateRow(DBConnection c, MonDocumentUsersVo v, String userName) throws DAOException {
    // A full key lookup decides the path: no row means insert.
    MonDocumentUsersVo db=getMonDocumentUsersVo(c, v.getEnvId(),
                   v.getMonDocId(),v.getUsrLogin());
    if (db==null) {
      insertRow(c, v, userName);
    } else if ((!db.isSame(v))||(db.getRegStatus().intValue()==1)) {
      updateRow(c, v, userName);
    }
  }

  protected void insertLog(DBConnection c, MonDocumentUsersVo v, String userName, String action) throws DAOException {
    // When logging is off, write paths do only their main statement.
    if (!Parameters.mustLog())
    return;
    PreparedStatement pst=null;
    try {
      pst=StatementFactory.getStatement(getDBConnection(c), SQL_CREATE_LOG, true);
      if(v.getEnvId()!=null)
        pst.setInt (1, v.getEnvId().intValue());
      else
        pst.setNull(1, Types.INTEGER);
      if(v.getMonDocId()!=null)
        pst.setInt (2, v.getMonDocId().intValue());
      else
        pst.setNull(2, Types.INTEGER);
      pst.setString(3, v.getUsrLogin());
      pst.setString(4, userName);
      // A missing status is logged as 0, not NULL, unlike the main table's statements.
      if  (v.getRegStatus()!=null)
        pst.setInt (5, v.getRegStatus().intValue());
      else
        pst.setInt(5, 0);
      pst.setTimestamp(6, new java.sql.Timestamp(new Date().getTime()));
      // Action codes used here are "I" for insert, "U" for update and "D" for both kinds of
      // delete.
      pst.setString(7, action);
      pst.execute();
    }catch(SQLException ex2){
      throw new DAOException (ex2, pst.toString());
    }
    finally {
      try {
        pst.close();
      }
      catch (SQLException ex1) {
        throw new DAOException( ex1);
      }
    }
  }

  private void updateRow(DBConnection c, MonDocumentUsersVo v, String userName) throws DAOException {
    PreparedStatement pst=null;
    try {
      // The update binds the new values in slots 1 to 3 and the key in slots 4 to 6.
      // SQL_DELETE_LOGICAL depends on this same order.
      pst=StatementFactory.getStatement(getDBConnection(c), SQL_UPDATE, true);
      v.setRegUser(userName);
      pst.setString(1, v.getRegUser());
      v.setRegStatus(new Integer(0));
      pst.setInt (2, v.getRegStatus().intValue());
      v.setRegDate(new Date());
      pst.setTimestamp(3, new java.sql.Timestamp(v.getRegDate().getTime()));
      if(v.getEnvId()!=null)
        pst.setInt (4, v.getEnvId().intValue());
      else
        pst.setNull(4, Types.INTEGER);
      if(v.getMonDocId()!=null)
        pst.setInt (5, v.getMonDocId().intValue());
      else
        pst.setNull(5, Types.INTEGER);
      pst.setString(6, v.getUsrLogin());
      pst.execute();
      insertLog(c, v, userName, "U");
    }catch(SQLException ex2){
      throw new DAOException (ex2, pst.toString());
    }
    finally {
      try {
        pst.close();
      }
      catch (SQLException ex1) {
        throw new DAOException( ex1);
      }
    }
  }

  private void updateIfChanged(DBConnection c, MonDocumentUsersVo v, String userName) throws DAOException {
    PreparedStatement pst=null;
    ResultSet resultSet=null;
    try {
      // SQL_UPDATE_CMP is a query, not an update: it is bound with the key plus the caller's
      // status, and the result decides whether updateRow runs.
      pst=StatementFactory.getStatement(getDBConnection(c), SQL_UPDATE_CMP, true);
      if(v.getEnvId()!=null)
        pst.setInt (1, v.getEnvId().intValue());
      else
        pst.setNull(1, Types.INTEGER);
      if(v.getMonDocId()!=null)
        pst.setInt (2, v.getMonDocId().intValue());
      else
        pst.setNull(2, Types.INTEGER);
      pst.setString(3, v.getUsrLogin());
      if(v.getRegStatus()!=null)
        pst.setInt(4, v.getRegStatus().intValue());
      else
        pst.setNull(4, Types.INTEGER);
      resultSet=pst.executeQuery();
      // a matching row means nothing changed
      if (!resultSet.next()) {
        // updateRow stamps status 0, so a caller status of 2, for example, that finds no match is
        // written back as 0.
        updateRow(c, v, userName);
      }
    }catch(SQLException ex2){
      throw new DAOException (ex2, pst.toString());
    }
    finally {
      try {
        pst.close();
      }
      catch (SQLException ex1) {
        throw new DAOException( ex1);
      }
    }
  }

  private void deleteRow(DBConnection c, MonDocumentUsersVo v, String userName) throws DAOException {
    PreparedStatement pst=null;
    try {
      // Removes the row for good, unlike deleteLogicalRow, which keeps it and marks it with status
      // 1.
      pst=StatementFactory.getStatement(getDBConnection(c), SQL_DELETE, true);
      if(v.getEnvId()!=null)
        pst.setInt (1, v.getEnvId().intValue());
      else
        pst.setNull(1, Types.INTEGER);
      if(v.getMonDocId()!=null)
        pst.setInt (2, v.getMonDocId().intValue());
      else
        pst.setNull(2, Types.INTEGER);
      pst.setString(3, v.getUsrLogin());
      pst.execute();
      insertLog(c, v, userName, "D");
    }catch(SQLException ex2){
      throw new DAOException (ex2, pst.toString());
    }
    finally {
      try {
        pst.close();
      }
      catch (SQLException ex1) {
        throw new DAOException( ex1);
      }
    }
  }

  private void deleteLogicalRow(DBConnection c, MonDocumentUsersVo v, String userName) throws DAOException {
    PreparedStatement pst=null;
    try {
      pst=StatementFactory.getStatement(getDBConnection(c), SQL_DELETE_LOGICAL, true);
      pst.setString(1, userName);
      // Status 1 marks the row as logically deleted. insertOrUpdateRow later treats that status as
      // needing an update.
      pst.setInt (2, 1);
      pst.setTimestamp(3, new java.sql.Timestamp(new Date().getTime()));
      if(v.getEnvId()!=null)
        pst.setInt (4, v.getEnvId().intValue());
      else
        pst.setNull(4, Types.INTEGER);
      if(v.getMonDocId()!=null)
        pst.setInt (5, v.getMonDocId().intValue());
      else
        pst.setNull(5, Types.INTEGER);
      pst.setString(6, v.getUsrLogin());
      pst.execute();
      // v is not changed here, so the audit row records v's own status, not the 1 just written.
      insertLog(c, v, userName, "D");
    }catch(SQLException ex2){
      throw new DAOException (ex2, pst.toString());
    }
    finally {
      try {
        pst.close();
      }
      catch (SQLException ex1) {
        throw new DAOException( ex1);
      }
    }
  }

  /**
   * Returns null when no row has this key. When more rows match, only the first is mapped.
   */
  public MonDocumentUsersVo getMonDocumentUsersVo(DBConnection c, Integer xEnvId,
      Integer xMonDocId, String xUsrLogin)
      throws DAOException {
    MonDocumentUsersVo v=null;
    PreparedStatement pst=null;
    ResultSet resultSet=null;
    try {
      pst=StatementFactory.getStatement(getDBConnection(c), SQL_FINDBYPRIMARYKEY, true);
      if(xEnvId!=null)
        pst.setInt (1, xEnvId.intValue());
      else
        pst.setNull(1, Types.INTEGER);
      if(xMonDocId!=null)
        pst.setInt (2, xMonDocId.intValue());
      else
        pst.setNull(2, Types.INTEGER);
      pst.setString(3, xUsrLogin);
      resultSet=pst.executeQuery();
      if (resultSet.next()) {
        // The row is mapped while the result set is open, before the finally block closes the
        // statement.
        v=createMonDocumentUsersVo(c, resultSet);
      }
    }catch(SQLException ex2){
      throw new DAOException (ex2, pst.toString());
    }
    finally {
      try {
        pst.close();
      }
      catch (SQLException ex1) {
        throw new DAOException( ex1);
      }
    }
    return v;
  }

  protected MonDocumentUsersVo createMonDocumentUsersVo(DBConnection c,
      ResultSet resultSet) throws DAOException, SQLException {
    MonDocumentUsersVo v = new MonDocumentUsersVo();
    // getInt returns 0 for SQL NULL, so getString is checked first to leave the id null instead of
    // 0.
    if(resultSet.getString("ENV_ID")!=null)
      v.setEnvId(new Integer(resultSet.getInt("ENV_ID")));
    if(resultSet.getString("MON_DOC_ID")!=null)
      v.setMonDocId(new Integer(resultSet.getInt("MON_DOC_ID")));
    v.setUsrLogin(resultSet.getString("USR_LOGIN"));
    v.setRegUser(resultSet.getString("REG_USER"));
    if(resultSet.getString("REG_STATUS")!=null)
      v.setRegStatus(new Integer(resultSet.getInt("REG_STATUS")));
    // REG_DATE is stored as the Timestamp itself, and a NULL column gives a null date.
    v.setRegDate(resultSet.getTimestamp("REG_DATE"));
    return v;
  }

  /**
   * Fills an existing object instead of creating one: fields whose id or status columns are NULL
   * keep their previous values. USR_LOGIN, REG_USER and REG_DATE are always overwritten.
   */
  protected void createMonDocumentUsersVo(
      ResultSet resultSet, MonDocumentUsersVo v)
      throws DAOException, SQLException {
    if(resultSet.getString("ENV_ID")!=null)
      v.setEnvId(new Integer(resultSet.getInt("ENV_ID")));
    if(resultSet.getString("MON_DOC_ID")!=null)
      v.setMonDocId(new Integer(resultSet.getInt("MON_DOC_ID")));
    v.setUsrLogin(resultSet.getString("USR_LOGIN"));
    v.setRegUser(resultSet.getString("REG_USER"));
    if(resultSet.getString("REG_STATUS")!=null)
      v.setRegStatus(new Integer(resultSet.getInt("REG_STATUS")));
    v.setRegDate(resultSet.getTimestamp("REG_DATE"));
  }

}
