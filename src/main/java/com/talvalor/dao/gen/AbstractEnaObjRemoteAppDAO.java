/*
 * Stores and reads EnaObjRemoteAppVo rows with SQL text loaded from a message bundle, keyed by
 * four columns: an env id, a module action type id, an element string and a remote app id.
 * synchronizeDB is the entry point; it chooses an insert, a compare-then-save, an update, a
 * status-checked update, a physical delete or a logical delete from the value object's sync type
 * code, then resets that code to 0. Each write binds a null key as SQL NULL, executes, and then
 * calls insertLog with an action letter on the same connection. Reads go through
 * getEnaObjRemoteAppVo, which maps a row through createEnaObjRemoteAppVo. Every method works on
 * the DBConnection the caller passes in.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.EnaObjRemoteAppVo;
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
 * Implements SQL access for the EnaObjRemoteAppVo.
 */
public abstract class AbstractEnaObjRemoteAppDAO extends ConnectionDAO {

  /**
   * Bundle whose keys hold the SQL statements; every constant below is fetched once, when the
   * class is loaded.
   */
  private static I18N messages = new I18N("com.talvalor.dao.gen.EnaObjRemoteAppDAO");

  protected static final String SQL_CREATE = messages.getString("SQL_CREATE");
  protected static final String SQL_FINDBYPRIMARYKEY = messages.getString("SQL_FINDBYPRIMARYKEY");
  protected static final String SQL_UPDATE = messages.getString("SQL_UPDATE");
  protected static final String SQL_DELETE = messages.getString("SQL_REMOVE");
  /**
   * Read from the SQL_UPDATE key, so a logical delete runs the same statement text as
   * updateRecord. The only difference is that deleteLogically binds status 1 instead of 0.
   */
  protected static final String SQL_DELETE_LOGICAL = messages.getString("SQL_UPDATE");
  protected static final String SQL_UPDATE_CMP = messages.getString("SQL_UPDATE_CMP");
  protected static final String SQL_CREATE_LOG = messages.getString("SQL_CREATE_LOG");

  /**
   * Codes 1 to 4 pick the insert or update paths and 5 or 6 the delete paths; any other code
   * writes nothing. The reset to 0 is reached only when no DAOException escapes, so a failed call
   * leaves the code set on the object.
   */
  public void synchronizeDB(DBConnection connection, EnaObjRemoteAppVo enaObjRemoteAppVo, String user) throws DAOException {
    if (enaObjRemoteAppVo.getEntitySyncType() == 1) {
      createRecord(connection, enaObjRemoteAppVo, user);
    } else if (enaObjRemoteAppVo.getEntitySyncType() == 2) {
      saveIfChanged(connection, enaObjRemoteAppVo, user);
    } else if (enaObjRemoteAppVo.getEntitySyncType() == 3) {
      updateRecord(connection, enaObjRemoteAppVo, user);
    } else if (enaObjRemoteAppVo.getEntitySyncType() == 4) {
      updateIfNotMatched(connection, enaObjRemoteAppVo, user);
    }
    if (enaObjRemoteAppVo.getEntitySyncType() == 5) {
      deleteRecord(connection, enaObjRemoteAppVo, user);
    } else if (enaObjRemoteAppVo.getEntitySyncType() == 6) {
      deleteLogically(connection, enaObjRemoteAppVo, user);
    }
    enaObjRemoteAppVo.setEntitySyncType(0);
  }

  /**
   * The bind order is the four key columns, then user, status and date (positions 1 to 7). On
   * success it writes an "I" log row.
   */
  private void createRecord(DBConnection connection, EnaObjRemoteAppVo enaObjRemoteAppVo, String user) throws DAOException {
    PreparedStatement statement = null;
    try {
      statement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_CREATE, true);

      if(enaObjRemoteAppVo.getEnvId() != null){
        statement.setInt(1, enaObjRemoteAppVo.getEnvId().intValue());
      } else {
        statement.setNull(1, java.sql.Types.INTEGER);
      }

      if(enaObjRemoteAppVo.getMesModActTypeId() != null){
        statement.setInt(2, enaObjRemoteAppVo.getMesModActTypeId().intValue());
      } else {
        statement.setNull(2, java.sql.Types.INTEGER);
      }

      statement.setString(3, enaObjRemoteAppVo.getEnaObjElementIde());

      if(enaObjRemoteAppVo.getRemAppId() != null){
        statement.setInt(4, enaObjRemoteAppVo.getRemAppId().intValue());
      } else {
        statement.setNull(4, java.sql.Types.INTEGER);
      }

      // The audit fields are set on the caller's object before binding, so afterwards the object
      // holds the same user, status 0 and date that were stored.
      enaObjRemoteAppVo.setRegUser(user);
      statement.setString(5, enaObjRemoteAppVo.getRegUser());

      enaObjRemoteAppVo.setRegStatus(new Integer(0));
      statement.setInt(6, enaObjRemoteAppVo.getRegStatus().intValue());

      enaObjRemoteAppVo.setRegDate(new Date());
      statement.setTimestamp(7, new java.sql.Timestamp(enaObjRemoteAppVo.getRegDate().getTime()));

      statement.execute();

      insertLog(connection, enaObjRemoteAppVo, user, "I");
    } catch(SQLException e){
      // The statement text is attached to the DAOException to help diagnose the failing bind or
      // execute.
      throw new DAOException(e, statement.toString());
    } finally {
      try {
        statement.close();
      } catch (SQLException ignore) {
        throw new DAOException(ignore);
      }
    }
  }

  /**
   * Loads the stored row by its four key values. With no row it inserts. Otherwise it updates when
   * isSame reports a difference, or when the stored status is 1. For example, a stored row
   * identical to the object but with status 1 is still updated, and updateRecord resets its status
   * to 0.
   */
  private void saveIfChanged(DBConnection connection, EnaObjRemoteAppVo enaObjRemoteAppVo, String user) throws DAOException {
    EnaObjRemoteAppVo enaObjRemoteAppVoDB = getEnaObjRemoteAppVo(connection, enaObjRemoteAppVo.getEnvId(), enaObjRemoteAppVo.getMesModActTypeId(), enaObjRemoteAppVo.getEnaObjElementIde(), enaObjRemoteAppVo.getRemAppId());
    if (enaObjRemoteAppVoDB == null) {
      createRecord(connection, enaObjRemoteAppVo, user);
    } else if (!enaObjRemoteAppVoDB.isSame(enaObjRemoteAppVo) || (enaObjRemoteAppVoDB.getRegStatus().intValue() == 1)) {
      updateRecord(connection, enaObjRemoteAppVo, user);
    }
  }

  /**
   * Does nothing unless Parameters.mustLog() is true. It binds the key, the user argument (not the
   * object's regUser), the status, the current time and the action letter: "I" for insert, "U" for
   * update, "D" for both delete kinds.
   */
  protected void insertLog(DBConnection connection, EnaObjRemoteAppVo enaObjRemoteAppVo, String user, String accion) throws DAOException {
    if (!Parameters.mustLog()) {
      return;
    }
    PreparedStatement statement = null;
    try {
      statement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_CREATE_LOG, true);

      if(enaObjRemoteAppVo.getEnvId() != null){
        statement.setInt(1, enaObjRemoteAppVo.getEnvId().intValue());
      } else {
        statement.setNull(1, java.sql.Types.INTEGER);
      }

      if(enaObjRemoteAppVo.getMesModActTypeId() != null){
        statement.setInt(2, enaObjRemoteAppVo.getMesModActTypeId().intValue());
      } else {
        statement.setNull(2, java.sql.Types.INTEGER);
      }

      statement.setString(3, enaObjRemoteAppVo.getEnaObjElementIde());

      if(enaObjRemoteAppVo.getRemAppId() != null){
        statement.setInt(4, enaObjRemoteAppVo.getRemAppId().intValue());
      } else {
        statement.setNull(4, java.sql.Types.INTEGER);
      }

      statement.setString(5, user);

      // A null status is logged as 0 rather than SQL NULL.
      if(enaObjRemoteAppVo.getRegStatus() != null){
        statement.setInt(6, enaObjRemoteAppVo.getRegStatus().intValue());
      } else {
        statement.setInt(6, 0);
      }

      // The log time is taken fresh here, so it can differ slightly from the RegDate set by the
      // write that triggered the log.
      statement.setTimestamp(7, new java.sql.Timestamp(new Date().getTime()));

      statement.setString(8, accion);
      statement.execute();
    } catch(SQLException e){
      throw new DAOException(e, statement.toString());
    } finally {
      try {
        statement.close();
      } catch (SQLException ignore) {
        throw new DAOException(ignore);
      }
    }
  }

  /**
   * Positions 1 to 3 are the new user, status 0 and current date; positions 4 to 7 are the key.
   * Writing status 0 also clears a logical delete. It logs "U" after executing.
   */
  private void updateRecord(DBConnection connection, EnaObjRemoteAppVo enaObjRemoteAppVo, String user) throws DAOException {
    PreparedStatement statement = null;
    try {
      statement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_UPDATE, true);

      enaObjRemoteAppVo.setRegUser(user);
      statement.setString(1, enaObjRemoteAppVo.getRegUser());

      enaObjRemoteAppVo.setRegStatus(new Integer(0));
      statement.setInt(2, enaObjRemoteAppVo.getRegStatus().intValue());

      enaObjRemoteAppVo.setRegDate(new Date());
      statement.setTimestamp(3, new java.sql.Timestamp(enaObjRemoteAppVo.getRegDate().getTime()));

      if(enaObjRemoteAppVo.getEnvId() != null){
        statement.setInt(4, enaObjRemoteAppVo.getEnvId().intValue());
      } else {
        statement.setNull(4, java.sql.Types.INTEGER);
      }

      if(enaObjRemoteAppVo.getMesModActTypeId() != null){
        statement.setInt(5, enaObjRemoteAppVo.getMesModActTypeId().intValue());
      } else {
        statement.setNull(5, java.sql.Types.INTEGER);
      }

      statement.setString(6, enaObjRemoteAppVo.getEnaObjElementIde());

      if(enaObjRemoteAppVo.getRemAppId() != null){
        statement.setInt(7, enaObjRemoteAppVo.getRemAppId().intValue());
      } else {
        statement.setNull(7, java.sql.Types.INTEGER);
      }

      statement.execute();

      insertLog(connection, enaObjRemoteAppVo, user, "U");
    } catch(SQLException e){
      throw new DAOException(e, statement.toString());
    } finally {
      try {
        statement.close();
      } catch (SQLException ignore) {
        throw new DAOException(ignore);
      }
    }
  }

  /**
   * Queries with the key plus the object's status, and runs updateRecord only when the query
   * returns no row. So a stored row whose key and status already match is left untouched. A null
   * status is bound as SQL NULL.
   */
  private void updateIfNotMatched(DBConnection connection, EnaObjRemoteAppVo enaObjRemoteAppVo, String user) throws DAOException {
    PreparedStatement statement = null;
    ResultSet resultSet = null;
    try {
      statement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_UPDATE_CMP, true);

      if(enaObjRemoteAppVo.getEnvId() != null){
        statement.setInt(1, enaObjRemoteAppVo.getEnvId().intValue());
      } else {
        statement.setNull(1, java.sql.Types.INTEGER);
      }

      if(enaObjRemoteAppVo.getMesModActTypeId() != null){
        statement.setInt(2, enaObjRemoteAppVo.getMesModActTypeId().intValue());
      } else {
        statement.setNull(2, java.sql.Types.INTEGER);
      }

      statement.setString(3, enaObjRemoteAppVo.getEnaObjElementIde());

      if(enaObjRemoteAppVo.getRemAppId() != null){
        statement.setInt(4, enaObjRemoteAppVo.getRemAppId().intValue());
      } else {
        statement.setNull(4, java.sql.Types.INTEGER);
      }

      if(enaObjRemoteAppVo.getRegStatus() != null){
        statement.setInt(5, enaObjRemoteAppVo.getRegStatus().intValue());
      } else {
        statement.setNull(5, java.sql.Types.INTEGER);
      }

      resultSet = statement.executeQuery();
      // Only the presence of a first row matters; no column of it is read.
      if (!resultSet.next()) {
        updateRecord(connection, enaObjRemoteAppVo, user);
      }

    } catch(SQLException e){
      throw new DAOException(e, statement.toString());
    } finally {
      try {
        statement.close();
      } catch (SQLException ignore) {
        throw new DAOException(ignore);
      }
    }
  }

  /**
   * Removes the row matching the four key values, then logs "D" using the object's current field
   * values.
   */
  private void deleteRecord(DBConnection connection, EnaObjRemoteAppVo enaObjRemoteAppVo, String user) throws DAOException {
    PreparedStatement statement = null;
    try {
      statement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_DELETE, true);

      if(enaObjRemoteAppVo.getEnvId() != null){
        statement.setInt(1, enaObjRemoteAppVo.getEnvId().intValue());
      } else {
        statement.setNull(1, java.sql.Types.INTEGER);
      }

      if(enaObjRemoteAppVo.getMesModActTypeId() != null){
        statement.setInt(2, enaObjRemoteAppVo.getMesModActTypeId().intValue());
      } else {
        statement.setNull(2, java.sql.Types.INTEGER);
      }

      statement.setString(3, enaObjRemoteAppVo.getEnaObjElementIde());

      if(enaObjRemoteAppVo.getRemAppId() != null){
        statement.setInt(4, enaObjRemoteAppVo.getRemAppId().intValue());
      } else {
        statement.setNull(4, java.sql.Types.INTEGER);
      }

      statement.execute();
      insertLog(connection, enaObjRemoteAppVo, user, "D");
    } catch(SQLException e){
      throw new DAOException(e, statement.toString());
    } finally {
      try {
        statement.close();
      } catch (SQLException ignore) {
        throw new DAOException(ignore);
      }
    }
  }

  /**
   * Marks the row as deleted instead of removing it, by writing the user, status 1 and the current
   * time against the key at positions 4 to 7.
   */
  private void deleteLogically(DBConnection connection, EnaObjRemoteAppVo enaObjRemoteAppVo, String user) throws DAOException {
    PreparedStatement statement = null;
    try {
      statement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_DELETE_LOGICAL, true);

      // The object itself is not changed here, so the "D" log row carries the object's own status
      // (or 0 if null), not the 1 written to the table.
      statement.setString(1, user);
      statement.setInt(2, 1);
      statement.setTimestamp(3, new java.sql.Timestamp(new Date().getTime()));

      if(enaObjRemoteAppVo.getEnvId() != null){
        statement.setInt(4, enaObjRemoteAppVo.getEnvId().intValue());
      } else {
        statement.setNull(4, java.sql.Types.INTEGER);
      }

      if(enaObjRemoteAppVo.getMesModActTypeId() != null){
        statement.setInt(5, enaObjRemoteAppVo.getMesModActTypeId().intValue());
      } else {
        statement.setNull(5, java.sql.Types.INTEGER);
      }

      statement.setString(6, enaObjRemoteAppVo.getEnaObjElementIde());

      if(enaObjRemoteAppVo.getRemAppId() != null){
        statement.setInt(7, enaObjRemoteAppVo.getRemAppId().intValue());
      } else {
        statement.setNull(7, java.sql.Types.INTEGER);
      }

      statement.execute();
      insertLog(connection, enaObjRemoteAppVo, user, "D");
    } catch(SQLException e){
      throw new DAOException(e, statement.toString());
    } finally {
      try {
        statement.close();
      } catch (SQLException ignore) {
        throw new DAOException(ignore);
      }
    }
  }

  /**
   * Returns null when no row matches. When the query yields several rows, only the first is
   * mapped.
   */
  public EnaObjRemoteAppVo getEnaObjRemoteAppVo(DBConnection connection, Integer ENVId, Integer MESModActTypeId, String ENAObjElementIde, Integer REMAppId) throws DAOException {
    EnaObjRemoteAppVo valueObject = null;
    PreparedStatement statement = null;
    ResultSet resultSet = null;
    try {
      statement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_FINDBYPRIMARYKEY, true);

      if(ENVId != null){
        statement.setInt(1, ENVId.intValue());
      } else {
        statement.setNull(1, java.sql.Types.INTEGER);
      }

      if(MESModActTypeId != null){
        statement.setInt(2, MESModActTypeId.intValue());
      } else {
        statement.setNull(2, java.sql.Types.INTEGER);
      }

      statement.setString(3, ENAObjElementIde);

      if(REMAppId != null){
        statement.setInt(4, REMAppId.intValue());
      } else {
        statement.setNull(4, java.sql.Types.INTEGER);
      }

      resultSet = statement.executeQuery();
      if(resultSet.next()){
        valueObject = createEnaObjRemoteAppVo(connection, resultSet);
      }
    } catch(SQLException e){
      throw new DAOException(e, statement.toString());
    } finally {
      try {
        statement.close();
      } catch (SQLException ignore) {
        throw new DAOException(ignore);
      }
    }
    return valueObject;
  }

  /**
   * Builds a new object from the current row. Each integer column is first read with getString
   * because JDBC getInt returns 0 for SQL NULL. For example, a NULL REG_STATUS leaves regStatus
   * null instead of setting it to 0.
   */
  protected EnaObjRemoteAppVo createEnaObjRemoteAppVo(DBConnection connection, ResultSet resultSet) throws DAOException, java.sql.SQLException {
    EnaObjRemoteAppVo enaObjRemoteAppVo = new EnaObjRemoteAppVo();
    if (resultSet.getString("ENV_ID") != null) {
      enaObjRemoteAppVo.setEnvId(new Integer(resultSet.getInt("ENV_ID")));
    }

    if (resultSet.getString("MES_MOD_ACT_TYPE_ID") != null) {
      enaObjRemoteAppVo.setMesModActTypeId(new Integer(resultSet.getInt("MES_MOD_ACT_TYPE_ID")));
    }

    enaObjRemoteAppVo.setEnaObjElementIde(resultSet.getString("ENA_OBJ_ELEMENT_IDE"));

    if (resultSet.getString("REM_APP_ID") != null) {
      enaObjRemoteAppVo.setRemAppId(new Integer(resultSet.getInt("REM_APP_ID")));
    }

    enaObjRemoteAppVo.setRegUser(resultSet.getString("REG_USER"));

    if (resultSet.getString("REG_STATUS") != null) {
      enaObjRemoteAppVo.setRegStatus(new Integer(resultSet.getInt("REG_STATUS")));
    }

    enaObjRemoteAppVo.setRegDate(resultSet.getTimestamp("REG_DATE"));

    return enaObjRemoteAppVo;
  }


  /**
   * Fills an existing object from the current row with the same NULL checks. Fields whose column
   * is NULL keep whatever value the object already held; they are not cleared.
   */
  protected void createEnaObjRemoteAppVo(ResultSet resultSet, EnaObjRemoteAppVo enaObjRemoteAppVo) throws DAOException, java.sql.SQLException {
    if (resultSet.getString("ENV_ID") != null) {
      enaObjRemoteAppVo.setEnvId(new Integer(resultSet.getInt("ENV_ID")));
    }

    if (resultSet.getString("MES_MOD_ACT_TYPE_ID") != null) {
      enaObjRemoteAppVo.setMesModActTypeId(new Integer(resultSet.getInt("MES_MOD_ACT_TYPE_ID")));
    }

    enaObjRemoteAppVo.setEnaObjElementIde(resultSet.getString("ENA_OBJ_ELEMENT_IDE"));

    if (resultSet.getString("REM_APP_ID") != null) {
      enaObjRemoteAppVo.setRemAppId(new Integer(resultSet.getInt("REM_APP_ID")));
    }

    enaObjRemoteAppVo.setRegUser(resultSet.getString("REG_USER"));

    if (resultSet.getString("REG_STATUS") != null) {
      enaObjRemoteAppVo.setRegStatus(new Integer(resultSet.getInt("REG_STATUS")));
    }

    enaObjRemoteAppVo.setRegDate(resultSet.getTimestamp("REG_DATE"));

  }

}
