package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.ProjectVo;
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

public abstract class AbstractProjectDAO extends ConnectionDAO {
  /**
   * All SQL text comes from this resource bundle and is read once when the class loads. Each
   * method binds parameters by position, so the order must match the placeholders in those
   * strings.
   */
  private static I18N messages = new I18N("com.talvalor.dao.gen.ProjectDAO");

  /** SQL to insert a bean into a database */
  protected static final String SQL_CREATE = messages.getString("SQL_CREATE");
  protected static final String SQL_FINDBYPRIMARYKEY = messages.getString("SQL_FINDBYPRIMARYKEY");
  protected static final String SQL_UPDATE = messages.getString("SQL_UPDATE");
  protected static final String SQL_DELETE = messages.getString("SQL_REMOVE");
  /**
   * The logical delete reuses the update statement, so markProjectDeleted must bind the same nine
   * parameters in the same order as updateProject, with status 1 in place of 0.
   */
  protected static final String SQL_DELETE_LOGICAL = messages.getString("SQL_UPDATE");
  protected static final String SQL_UPDATE_CMP = messages.getString("SQL_UPDATE_CMP");
  protected static final String SQL_CREATE_LOG = messages.getString("SQL_CREATE_LOG");

  /**
   * Synchronize data bean in memory and in database. Call methods to insert, delete, update, update changed or save/update.
   * The caller must set Project.setEntitySyncType(int). The default is 0 and the method does nothing but reset it.
   * @param con The connection.
   * @param vo The bean to be inserted in db.
   * @throws DAOException If fails to insert the data.
   */
  public void synchronizeDB(DBConnection con, ProjectVo vo, String user) throws DAOException {
    if (vo.getEntitySyncType() == 1) {
      insertProject(con, vo, user);
    } else if (vo.getEntitySyncType() == 2) {
      saveOrUpdateProject(con, vo, user);
    } else if (vo.getEntitySyncType() == 3) {
      updateProject(con, vo, user);
    } else if (vo.getEntitySyncType() == 4) {
      updateProjectIfChanged(con, vo, user);
    }
    // This is a separate chain, but a single sync type can only match one branch across both
    // chains. Values outside 1 to 6 only reset the type.
    if (vo.getEntitySyncType() == 5) {
      deleteProject(con, vo, user);
    } else if (vo.getEntitySyncType() == 6) {
      markProjectDeleted(con, vo, user);
    }
    // Only reached when no exception was thrown; after a failure the sync type stays set, so
    // calling again repeats the same operation.
    vo.setEntitySyncType(0);
  }

  /**
   * Insert a data bean in the database. It inserts using predefined sql command and also inserts a log.
   * @param con The connection.
   * @param vo The Project bean.
   * @throws DAOException If fails to insert the data.
   */
  private void insertProject(DBConnection con, ProjectVo vo, String user) throws DAOException {
    PreparedStatement prepStmt = null;
    try {
      prepStmt = StatementFactory.getStatement(getDBConnection(con), SQL_CREATE, true);
      // Any id already set by the caller is overwritten. After return the bean carries the
      // generated id, and the log row below uses it.
      vo.setPrjId(ObjectIDGenerator.getObjectId("ProjectVo"));
      if (vo.getPrjId() != null) {
        prepStmt.setInt(1, vo.getPrjId().intValue());
      } else {
        prepStmt.setNull(1, Types.INTEGER);
      }
      prepStmt.setString(2, vo.getPrjName());
      prepStmt.setString(3, vo.getPrjTitle());
      prepStmt.setString(4, vo.getPrjDesc());
      prepStmt.setString(5, vo.getPrjPrefix());
      if (vo.getEnvId() != null) {
        prepStmt.setInt(6, vo.getEnvId().intValue());
      } else {
        prepStmt.setNull(6, Types.INTEGER);
      }
      vo.setRegUser(user);
      prepStmt.setString(7, vo.getRegUser());
      // Status 0 marks an active register. User, status and date are stored back into the bean so
      // the caller sees what was written.
      vo.setRegStatus(new Integer(0));
      prepStmt.setInt(8, vo.getRegStatus().intValue());
      vo.setRegDate(new Date());
      prepStmt.setTimestamp(9, new Timestamp(vo.getRegDate().getTime()));
      prepStmt.execute();
      // logs the creation
      insertLog(con, vo, user, "I");
    } catch (SQLException ex) {
      throw new DAOException(ex, prepStmt.toString());
    } finally {
      try {
        prepStmt.close();
      } catch (SQLException ex1) {
        throw new DAOException(ex1);
      }
    }
  }

  /**
   * Save or update a data bean in the database. It verifies if the bean exists in database before going ahead with the operation.
   * @param con The connection.
   * @param vo The Project bean.
   * @throws DAOException If fails to save or update the data.
   */
  private void saveOrUpdateProject(DBConnection con, ProjectVo vo, String user) throws DAOException {
    ProjectVo oldVo = getProjectVo(con, vo.getEnvId(), vo.getPrjId());
    if (oldVo == null) {
      // insertProject always generates a new prjId, so the id the caller passed is replaced
      // whenever the key was not found.
      insertProject(con, vo, user);
    } else {
      // status 1 marks a logically deleted register
      if (!oldVo.isSame(vo) || oldVo.getRegStatus().intValue() == 1) {
        updateProject(con, vo, user);
      }
    }
  }


  /**
   * Insert the change in the log table. The action should be I-> Insert, U-> Update, D->Delete
   * @param con The connection.
   * @param vo The table bean.
   * @param user The user's name.
   * @throws DAOException If fails to insert the change in log.
   */
  protected void insertLog(DBConnection con, ProjectVo vo, String user, String action) throws DAOException {
    // Checks if should log.
    if (!Parameters.mustLog()) {
      return;
    }
    PreparedStatement prepStmt = null;
    try {
      prepStmt = StatementFactory.getStatement(getDBConnection(con), SQL_CREATE_LOG, true);
      if (vo.getPrjId() != null) {
        prepStmt.setInt(1, vo.getPrjId().intValue());
      } else {
        prepStmt.setNull(1, Types.INTEGER);
      }
      prepStmt.setString(2, vo.getPrjName());
      prepStmt.setString(3, vo.getPrjTitle());
      prepStmt.setString(4, vo.getPrjDesc());
      prepStmt.setString(5, vo.getPrjPrefix());
      if (vo.getEnvId() != null) {
        prepStmt.setInt(6, vo.getEnvId().intValue());
      } else {
        prepStmt.setNull(6, Types.INTEGER);
      }
      prepStmt.setString(7, user);
      if (vo.getRegStatus() != null) {
        prepStmt.setInt(8, vo.getRegStatus().intValue());
      } else {
        // A null status is logged as 0, the active value, rather than as NULL.
        prepStmt.setInt(8, 0);
      }
      // The log time is always the current time, not the bean's registration date.
      prepStmt.setTimestamp(9, new Timestamp(new Date().getTime()));
      // The action code is I, U or D, as passed by the insert, update and delete methods.
      prepStmt.setString(10, action);
      prepStmt.execute();
    } catch (SQLException ex) {
      throw new DAOException(ex, prepStmt.toString());
    } finally {
      try {
        prepStmt.close();
      } catch (SQLException ex1) {
        throw new DAOException(ex1);
      }
    }
  }


  /**
  * Update a data bean in the database without check values.
  * @param con The connection.
  * @param vo The bean to be inserted in db.
  * @throws DAOException If fails to update the data.
  */
  private void updateProject(DBConnection con, ProjectVo vo, String user) throws DAOException {
    PreparedStatement prepStmt = null;
    try {
      prepStmt = StatementFactory.getStatement(getDBConnection(con), SQL_UPDATE, true);
      prepStmt.setString(1, vo.getPrjName());
      prepStmt.setString(2, vo.getPrjTitle());
      prepStmt.setString(3, vo.getPrjDesc());
      prepStmt.setString(4, vo.getPrjPrefix());
      vo.setRegUser(user);
      prepStmt.setString(5, vo.getRegUser());
      vo.setRegStatus(new Integer(0));
      prepStmt.setInt(6, vo.getRegStatus().intValue());
      vo.setRegDate(new Date());
      prepStmt.setTimestamp(7, new Timestamp(vo.getRegDate().getTime()));
      // The key fields come last here (env id, then project id), after the data columns, unlike
      // the insert order.
      if (vo.getEnvId() != null) {
        prepStmt.setInt(8, vo.getEnvId().intValue());
      } else {
        prepStmt.setNull(8, Types.INTEGER);
      }
      if (vo.getPrjId() != null) {
        prepStmt.setInt(9, vo.getPrjId().intValue());
      } else {
        prepStmt.setNull(9, Types.INTEGER);
      }
      prepStmt.execute();
      // Logs the changes
      insertLog(con, vo, user, "U");
    } catch (SQLException ex) {
      throw new DAOException(ex, prepStmt.toString());
    } finally {
      try {
        prepStmt.close();
      } catch (SQLException ex1) {
        throw new DAOException(ex1);
      }
    }
  }

  /**
  * Update a data bean in the database only if values changed.
  * @param con The connection.
  * @param vo The bean to be inserted in db.
  * @throws DAOException If fails to update the data.
  */
  private void updateProjectIfChanged(DBConnection con, ProjectVo vo, String user) throws DAOException {
    PreparedStatement prepStmt = null;
    ResultSet result = null;
    try {
      prepStmt = StatementFactory.getStatement(getDBConnection(con), SQL_UPDATE_CMP, true);
      if (vo.getPrjId() != null) {
        prepStmt.setInt(1, vo.getPrjId().intValue());
      } else {
        prepStmt.setNull(1, Types.INTEGER);
      }
      prepStmt.setString(2, vo.getPrjName());
      prepStmt.setString(3, vo.getPrjTitle());
      prepStmt.setString(4, vo.getPrjDesc());
      prepStmt.setString(5, vo.getPrjPrefix());
      if (vo.getEnvId() != null) {
        prepStmt.setInt(6, vo.getEnvId().intValue());
      } else {
        prepStmt.setNull(6, Types.INTEGER);
      }
      if (vo.getRegStatus() != null) {
        prepStmt.setInt(7, vo.getRegStatus().intValue());
      } else {
        prepStmt.setNull(7, Types.INTEGER);
      }
      // A returned row means the stored values already match the bean. An empty result runs the
      // full update, which also stamps user, status 0 and the current date and writes a "U" log.
      result = prepStmt.executeQuery();
      if (!result.next()) {
        updateProject(con, vo, user);
      }
    } catch (SQLException ex) {
      throw new DAOException(ex, prepStmt.toString());
    } finally {
      try {
        prepStmt.close();
      } catch (SQLException ex1) {
        throw new DAOException(ex1);
      }
    }
  }

  /**
  * Delete a data bean in the database. It deletes using predefined sql sequence and also inserts a log.
  * If the user only deletes a logical register (mark as deleted and insert a register in the
  * log) can use markProjectDeleted(...).
  * @param con The connection.
  * @param vo The table bean.
  * @param user The user's name.
  * @throws DAOException If fails to delete the data.
  */
  private void deleteProject(DBConnection con, ProjectVo vo, String user) throws DAOException {
    PreparedStatement prepStmt = null;
    try {
      prepStmt = StatementFactory.getStatement(getDBConnection(con), SQL_DELETE, true);
      // The key order is env id then project id, the same order getProjectVo uses.
      if (vo.getEnvId() != null) {
        prepStmt.setInt(1, vo.getEnvId().intValue());
      } else {
        prepStmt.setNull(1, Types.INTEGER);
      }
      if (vo.getPrjId() != null) {
        prepStmt.setInt(2, vo.getPrjId().intValue());
      } else {
        prepStmt.setNull(2, Types.INTEGER);
      }
      prepStmt.execute();
      insertLog(con, vo, user, "D");
    } catch (SQLException ex) {
      throw new DAOException(ex, prepStmt.toString());
    } finally {
      try {
        prepStmt.close();
      } catch (SQLException ex1) {
        throw new DAOException(ex1);
      }
    }
  }

  /**
  * Delete a data bean in the database. Works as a logical deletion.
  * Use this method when the user only deletes a logical register. If the user
  * deletes a register on the database should use deleteProject(...) to proper delete
  * of the database. It also inserts a log.
  * @param con The connection.
  * @param vo The table bean.
  * @param user The user's name.
  * @throws DAOException If fails to delete the data.
  */
  private void markProjectDeleted(DBConnection con, ProjectVo vo, String user) throws DAOException {
    PreparedStatement prepStmt = null;
    try {
      prepStmt = StatementFactory.getStatement(getDBConnection(con), SQL_DELETE_LOGICAL, true);
      prepStmt.setString(1, vo.getPrjName());
      prepStmt.setString(2, vo.getPrjTitle());
      prepStmt.setString(3, vo.getPrjDesc());
      prepStmt.setString(4, vo.getPrjPrefix());
      prepStmt.setString(5, user);
      // Status 1 is the logical deletion mark. The bean itself is not changed, so the log row
      // written next takes the status the bean already had, not 1.
      prepStmt.setInt(6, 1);
      prepStmt.setTimestamp(7, new Timestamp(new Date().getTime()));
      if (vo.getEnvId() != null) {
        prepStmt.setInt(8, vo.getEnvId().intValue());
      } else {
        prepStmt.setNull(8, Types.INTEGER);
      }
      if (vo.getPrjId() != null) {
        prepStmt.setInt(9, vo.getPrjId().intValue());
      } else {
        prepStmt.setNull(9, Types.INTEGER);
      }
      prepStmt.execute();
      insertLog(con, vo, user, "D");
    } catch (SQLException ex) {
      throw new DAOException(ex, prepStmt.toString());
    } finally {
      try {
        prepStmt.close();
      } catch (SQLException ex1) {
        throw new DAOException(ex1);
      }
    }
  }

  /**
  * Retrieves a Project from the database given the primary key fields.
  * @param con The connection.
  * @param envId The env id.
  * @param prjId The prj id.
  * @return ProjectVo The retrieved Project.
  * @throws DAOException If fails to retrieve the data.
  */
  public ProjectVo getProjectVo(DBConnection con, Integer envId, Integer prjId) throws DAOException {
    ProjectVo vo = null;
    PreparedStatement prepStmt = null;
    ResultSet result = null;
    try {
      prepStmt = StatementFactory.getStatement(getDBConnection(con), SQL_FINDBYPRIMARYKEY, true);
      if (envId != null) {
        prepStmt.setInt(1, envId.intValue());
      } else {
        prepStmt.setNull(1, Types.INTEGER);
      }
      if (prjId != null) {
        prepStmt.setInt(2, prjId.intValue());
      } else {
        prepStmt.setNull(2, Types.INTEGER);
      }
      result = prepStmt.executeQuery();
      // Only the first row is read; when no row matches, null is returned, which
      // saveOrUpdateProject treats as "insert".
      if (result.next()) {
        vo = createProjectVo(con, result);
      }
    } catch (SQLException ex) {
      throw new DAOException(ex, prepStmt.toString());
    } finally {
      try {
        prepStmt.close();
      } catch (SQLException ex1) {
        throw new DAOException(ex1);
      }
    }
    return vo;
  }

  /**
   * Creates a Project with the data in the ResultSet.
   * @return ProjectVo The filled bean.
   * @param con The connection.
   * @param result The result of a database query.
   * @throws DAOException If fails to create the Project.
   * @throws SQLException If fail while obtaining the columns from the ResultSet.
   */
  protected ProjectVo createProjectVo(DBConnection con, ResultSet result) throws DAOException, SQLException {
    ProjectVo vo = new ProjectVo();
    // getInt returns 0 for SQL NULL, so the column is read as a string first; a NULL leaves the
    // field null instead of turning it into 0.
    if (result.getString("PRJ_ID_AUTO") != null) {
      vo.setPrjId(new Integer(result.getInt("PRJ_ID_AUTO")));
    }
    vo.setPrjName(result.getString("PRJ_NAME"));
    vo.setPrjTitle(result.getString("PRJ_TITLE"));
    vo.setPrjDesc(result.getString("PRJ_DESC"));
    vo.setPrjPrefix(result.getString("PRJ_PREFIX"));
    if (result.getString("ENV_ID") != null) {
      vo.setEnvId(new Integer(result.getInt("ENV_ID")));
    }
    vo.setRegUser(result.getString("REG_USER"));
    if (result.getString("REG_STATUS") != null) {
      vo.setRegStatus(new Integer(result.getInt("REG_STATUS")));
    }
    vo.setRegDate(result.getTimestamp("REG_DATE"));
    return vo;
  }

  /**
   * Fills a Project with the data in the ResultSet.
   * @param result The result of a database query.
   * @param vo The bean to be filled.
   * @throws DAOException If fails to create the Project.
   * @throws SQLException If fail while obtaining the columns from the ResultSet.
   */
  protected void createProjectVo(ResultSet result, ProjectVo vo) throws DAOException, SQLException {
    // Unlike the other overload, this fills an existing bean, so a NULL column leaves whatever id,
    // env id or status the bean already held.
    if (result.getString("PRJ_ID_AUTO") != null) {
      vo.setPrjId(new Integer(result.getInt("PRJ_ID_AUTO")));
    }
    vo.setPrjName(result.getString("PRJ_NAME"));
    vo.setPrjTitle(result.getString("PRJ_TITLE"));
    vo.setPrjDesc(result.getString("PRJ_DESC"));
    vo.setPrjPrefix(result.getString("PRJ_PREFIX"));
    if (result.getString("ENV_ID") != null) {
      vo.setEnvId(new Integer(result.getInt("ENV_ID")));
    }
    vo.setRegUser(result.getString("REG_USER"));
    if (result.getString("REG_STATUS") != null) {
      vo.setRegStatus(new Integer(result.getInt("REG_STATUS")));
    }
    vo.setRegDate(result.getTimestamp("REG_DATE"));
  }
}
