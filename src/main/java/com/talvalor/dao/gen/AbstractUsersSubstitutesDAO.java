/*
 * Writes one user-substitute record to the database according to the sync code carried by its
 * value object, and reads such records back. The SQL text for every statement comes from a
 * resource bundle, and each statement binds user login, substitute login, start date and end date
 * as the four key values. synchronizeDB is the entry point: it picks insert, update, conditional
 * update, physical delete or logical delete. Each write stamps audit values and then calls
 * insertLog on the same connection, so the log row follows the change it records. Each statement
 * is closed in a finally block, and SQL errors are wrapped in DAOException together with the
 * statement text.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.UsersSubstitutesVo;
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

public abstract class AbstractUsersSubstitutesDAO extends ConnectionDAO {

  /**
   * The bundle is read once, when the class loads, so changing the SQL text needs a restart.
   */
  private static I18N resources = new I18N("com.talvalor.dao.gen.UsersSubstitutesDAO");

  protected static final String SQL_CREATE = resources.getString("SQL_CREATE");
  protected static final String SQL_FINDBYPRIMARYKEY = resources.getString("SQL_FINDBYPRIMARYKEY");
  protected static final String SQL_UPDATE = resources.getString("SQL_UPDATE");
  protected static final String SQL_DELETE = resources.getString("SQL_REMOVE");
  /**
   * Logical delete reads the same key as SQL_UPDATE, so markDeleted must bind its parameters in
   * the same order as updateSubstitute: user, status, date, then the four key values.
   */
  protected static final String SQL_DELETE_LOGICAL = resources.getString("SQL_UPDATE");
  protected static final String SQL_UPDATE_CMP = resources.getString("SQL_UPDATE_CMP");
  protected static final String SQL_CREATE_LOG = resources.getString("SQL_CREATE_LOG");

  /**
   * Dispatch codes: 1 insert, 2 insert or update when different, 3 update, 4 update when the
   * comparison query finds no row, 5 physical delete, 6 logical delete. Any other code writes
   * nothing.
   */
  public void synchronizeDB(DBConnection conn, UsersSubstitutesVo usersSubstitutesVo, String userMode) throws DAOException {
    if (usersSubstitutesVo.getEntitySyncType() == 1)
      insertSubstitute(conn, usersSubstitutesVo, userMode);
    else if (usersSubstitutesVo.getEntitySyncType() == 2)
      SaveIfChanged(conn, usersSubstitutesVo, userMode);
    else if (usersSubstitutesVo.getEntitySyncType() == 3)
      updateSubstitute(conn, usersSubstitutesVo, userMode);
    else if (usersSubstitutesVo.getEntitySyncType() == 4)
         updateIfNotMatching(conn, usersSubstitutesVo, userMode);
    // This is a second if chain, but the sync type holds one value, so at most one branch runs
    // across both chains.
    if (usersSubstitutesVo.getEntitySyncType() == 5)
      deleteSubstitute(conn, usersSubstitutesVo, userMode);
    else if (usersSubstitutesVo.getEntitySyncType() == 6)
      markDeleted(conn, usersSubstitutesVo, userMode);
    // Resetting the code to 0 makes a repeated call a no-op until the caller sets a new code.
    usersSubstitutesVo.setEntitySyncType(0);
  }

  /**
   * Inserts the row and then logs action "I". The audit fields are written back into the value
   * object before binding, so the caller sees what was stored.
   */
  private void insertSubstitute(DBConnection conn, UsersSubstitutesVo usersSubstitutesVo, String userMode) throws DAOException {
    PreparedStatement ps = null;
    try { // begin finally
      try {
        ps = StatementFactory.getStatement(getDBConnection(conn), SQL_CREATE, true);
        ps.setString(1, usersSubstitutesVo.getUsrLogin());
        ps.setString(2, usersSubstitutesVo.getUsrSubstituteLogin());
        if (usersSubstitutesVo.getStartDate()!=null) {
          ps.setTimestamp(3, new Timestamp(usersSubstitutesVo.getStartDate().getTime()));
        } else {
          // A missing date is bound as SQL NULL, while a present one is bound as a Timestamp with
          // millisecond precision taken from getTime.
          ps.setNull(3, Types.DATE);
        }
        if (usersSubstitutesVo.getEndDate()!=null) {
          ps.setTimestamp(4, new Timestamp(usersSubstitutesVo.getEndDate().getTime()));
        } else {
          ps.setNull(4, Types.DATE);
        }
        // The caller's userMode becomes the row's registering user. Status 0 marks the row as
        // active, as opposed to the 1 that markDeleted writes.
        usersSubstitutesVo.setRegUser(userMode);
        ps.setString(5, usersSubstitutesVo.getRegUser());
        usersSubstitutesVo.setRegStatus(0);
        ps.setInt(6, usersSubstitutesVo.getRegStatus());
        usersSubstitutesVo.setRegDate(new java.util.Date());
        ps.setTimestamp(7, new Timestamp(usersSubstitutesVo.getRegDate().getTime()));
        ps.execute();
        // The log is written only after execute succeeds. If the insert fails, the SQLException
        // skips the log and surfaces as a DAOException.
        insertLog(conn, usersSubstitutesVo, userMode, "I");
      } catch (SQLException sqle) { // catch
        throw new DAOException(sqle, ps.toString());
      } 
    } finally {
      try {
        ps.close();
      } catch (SQLException e) {
        throw new DAOException(e);
      }
    } // end finally
  }

  /**
   * Looks up the row by its four key values. If none exists it inserts. Otherwise it updates when
   * the stored row differs by isSame, or when its status is 1, which is the value markDeleted
   * writes. Updating then resets the status to 0 and revives a logically deleted row.
   */
  private void SaveIfChanged(DBConnection conn, UsersSubstitutesVo usersSubstitutesVo, String userMode) throws DAOException {
    UsersSubstitutesVo vo = getUsersSubstitutesVo(conn, usersSubstitutesVo.getUsrLogin(), usersSubstitutesVo.getUsrSubstituteLogin(), usersSubstitutesVo.getStartDate(), usersSubstitutesVo.getEndDate());
    if (vo==null) insertSubstitute(conn, usersSubstitutesVo, userMode);    
    else if ((!vo.isSame(usersSubstitutesVo)) || vo.getRegStatus().intValue()==1)
      updateSubstitute(conn, usersSubstitutesVo, userMode);

  }

  /**
   * Adds an audit row with an action code, "I", "U" or "D", supplied by the caller. The caller's
   * statement has already run on the same connection.
   */
  protected void insertLog(DBConnection conn, UsersSubstitutesVo usersSubstitutesVo, String userMode, String actionReg) throws DAOException {
 		// Si no registramos log, salimos
	  if (!Parameters.mustLog()) return;
	  
  	PreparedStatement ps = null;
    try { // begin finally
      try {
        ps = StatementFactory.getStatement(getDBConnection(conn), SQL_CREATE_LOG, true);
        ps.setString(1, usersSubstitutesVo.getUsrLogin());
        ps.setString(2, usersSubstitutesVo.getUsrSubstituteLogin());
        if (usersSubstitutesVo.getStartDate()!=null) {
          ps.setTimestamp(3, new Timestamp(usersSubstitutesVo.getStartDate().getTime()));
        } else {
          ps.setNull(3, Types.DATE);
        }
        if (usersSubstitutesVo.getEndDate()!=null) {
          ps.setTimestamp(4, new Timestamp(usersSubstitutesVo.getEndDate().getTime()));
        } else {
          ps.setNull(4, Types.DATE);
        }
         // The logged user is the userMode argument, not the value object's regUser, although the
         // write paths set these to the same value.
         ps.setString(5, userMode);
        if (usersSubstitutesVo.getRegStatus()!=null) {
          ps.setInt(6, usersSubstitutesVo.getRegStatus());
        } else {
          // A null status is logged as 0, the same value an active row gets.
          ps.setInt(6, 0);
        }
        // The log timestamp is taken here, so it can differ by a few milliseconds from the regDate
        // stamped on the main row.
        ps.setTimestamp(7, new Timestamp(new java.util.Date().getTime()));
        ps.setString(8, actionReg);
        ps.execute();
      } catch (SQLException sqle) { // catch
        throw new DAOException(sqle, ps.toString());
      } 
    } finally {
      try {
        ps.close();
      } catch (SQLException e) {
        throw new DAOException(e);
      }
    } // end finally
   }

  /**
   * Parameters 1 to 3 carry the new audit values. Parameters 4 to 7 are the four key values, so
   * the key itself is never changed through this path.
   */
  private void updateSubstitute(DBConnection conn, UsersSubstitutesVo usersSubstitutesVo, String userMode) throws DAOException {
    PreparedStatement ps = null;
    try { // begin finally
      try {
        ps = StatementFactory.getStatement(getDBConnection(conn), SQL_UPDATE, true);
        usersSubstitutesVo.setRegUser(userMode);
        ps.setString(1, usersSubstitutesVo.getRegUser());
        usersSubstitutesVo.setRegStatus(0);
        ps.setInt(2, usersSubstitutesVo.getRegStatus());
        usersSubstitutesVo.setRegDate(new java.util.Date());
        ps.setTimestamp(3, new Timestamp(usersSubstitutesVo.getRegDate().getTime()));
        ps.setString(4, usersSubstitutesVo.getUsrLogin());
        ps.setString(5, usersSubstitutesVo.getUsrSubstituteLogin());
        if (usersSubstitutesVo.getStartDate()!=null) {
          ps.setTimestamp(6, new Timestamp(usersSubstitutesVo.getStartDate().getTime()));
        } else {
          ps.setNull(6, Types.DATE);
        }
        if (usersSubstitutesVo.getEndDate()!=null) {
          ps.setTimestamp(7, new Timestamp(usersSubstitutesVo.getEndDate().getTime()));
        } else {
          ps.setNull(7, Types.DATE);
        }
        ps.execute();
        // Every update is logged as "U", including the ones reached from SaveIfChanged and
        // updateIfNotMatching.
        insertLog(conn, usersSubstitutesVo, userMode, "U");
      } catch (SQLException sqle) { // catch
        throw new DAOException(sqle, ps.toString());
      } 
    } finally {
      try {
        ps.close();
      } catch (SQLException e) {
        throw new DAOException(e);
      }
    } // end finally
  }

  /**
   * Runs a comparison query on the key plus the current status. A returned row means a matching
   * record already exists and nothing is written. No row leads to a full updateSubstitute.
   */
  private void updateIfNotMatching(DBConnection conn, UsersSubstitutesVo usersSubstitutesVo, String userMode) throws DAOException {
    PreparedStatement ps = null;
    ResultSet rs = null;
    try { // begin finally
      try {
        ps = StatementFactory.getStatement(getDBConnection(conn), SQL_UPDATE_CMP, true);
        ps.setString(1, usersSubstitutesVo.getUsrLogin());
        ps.setString(2, usersSubstitutesVo.getUsrSubstituteLogin());
        if (usersSubstitutesVo.getStartDate()!=null) {
          ps.setTimestamp(3, new Timestamp(usersSubstitutesVo.getStartDate().getTime()));
        } else {
          ps.setNull(3, Types.DATE);
        }
        if (usersSubstitutesVo.getEndDate()!=null) {
          ps.setTimestamp(4, new Timestamp(usersSubstitutesVo.getEndDate().getTime()));
        } else {
          ps.setNull(4, Types.DATE);
        }
        if (usersSubstitutesVo.getRegStatus()!=null) {
          ps.setInt(5, usersSubstitutesVo.getRegStatus());
        } else {
          // Unlike the dates, a null status is bound as an INTEGER null.
          ps.setNull(5, Types.INTEGER);
        }
        rs = ps.executeQuery();
        // Only the presence of a row matters here; its columns are never read.
        if (!rs.next()) {
          updateSubstitute(conn, usersSubstitutesVo, userMode);
        }
      } catch (SQLException sqle) { // catch
        throw new DAOException(sqle, ps.toString());
      } 
    } finally {
      try {
        ps.close();
      } catch (SQLException e) {
        throw new DAOException(e);
      }
    } // end finally
  }

  /**
   * Removes the row for good, then logs it as "D", the same code markDeleted uses. The log alone
   * therefore does not tell a physical delete from a logical one.
   */
  private void deleteSubstitute(DBConnection conn, UsersSubstitutesVo usersSubstitutesVo, String userMode) throws DAOException {
    PreparedStatement ps = null;
    try { // begin finally
      try {
        ps = StatementFactory.getStatement(getDBConnection(conn), SQL_DELETE, true);
        ps.setString(1, usersSubstitutesVo.getUsrLogin());
        ps.setString(2, usersSubstitutesVo.getUsrSubstituteLogin());
        if (usersSubstitutesVo.getStartDate()!=null) {
          ps.setTimestamp(3, new Timestamp(usersSubstitutesVo.getStartDate().getTime()));
        } else {
          ps.setNull(3, Types.DATE);
        }
        if (usersSubstitutesVo.getEndDate()!=null) {
          ps.setTimestamp(4, new Timestamp(usersSubstitutesVo.getEndDate().getTime()));
        } else {
          ps.setNull(4, Types.DATE);
        }
        ps.execute();
        
        insertLog(conn, usersSubstitutesVo, userMode, "D");
      } catch (SQLException sqle) { // catch
        throw new DAOException(sqle, ps.toString());
      } 
    } finally {
      try {
        ps.close();
      } catch (SQLException e) {
        throw new DAOException(e);
      }
    } // end finally
  }

  /**
   * Keeps the row but sets its status to 1 with the current user and time. Unlike
   * updateSubstitute, these values are bound directly and not copied into the value object.
   */
  private void markDeleted(DBConnection conn, UsersSubstitutesVo usersSubstitutesVo, String userMode) throws DAOException {
    PreparedStatement ps = null;
    try { // begin finally
      try {
        ps = StatementFactory.getStatement(getDBConnection(conn), SQL_DELETE_LOGICAL, true);
        ps.setString(1, userMode);
        ps.setInt(2, 1);
        ps.setTimestamp(3, new Timestamp(new java.util.Date().getTime()));
        ps.setString(4, usersSubstitutesVo.getUsrLogin());
        ps.setString(5, usersSubstitutesVo.getUsrSubstituteLogin());
        if (usersSubstitutesVo.getStartDate()!=null) {
          ps.setTimestamp(6, new Timestamp(usersSubstitutesVo.getStartDate().getTime()));
        } else {
          ps.setNull(6, Types.DATE);
        }
        if (usersSubstitutesVo.getEndDate()!=null) {
          ps.setTimestamp(7, new Timestamp(usersSubstitutesVo.getEndDate().getTime()));
        } else {
          ps.setNull(7, Types.DATE);
        }
        ps.execute();
        // The log takes its status from the value object, which this method does not change. It
        // records the status the caller held, not the 1 just written.
        insertLog(conn, usersSubstitutesVo, userMode, "D");
      } catch (SQLException sqle) { // catch
        throw new DAOException(sqle, ps.toString());
      } 
    } finally {
      try {
        ps.close();
      } catch (SQLException e) {
        throw new DAOException(e);
      }
    } // end finally
  }

  /**
   * Returns the first row matching the four key values, or null when none matches. A null date
   * argument is bound as SQL NULL.
   */
  public UsersSubstitutesVo getUsersSubstitutesVo(DBConnection conn, String usrLogin, String usrSubstituteLogin, Date startDate, Date endDate) throws DAOException {
    UsersSubstitutesVo vo = null;
    PreparedStatement ps = null;
    ResultSet rs = null;
    try { // begin finally
      try {
        ps = StatementFactory.getStatement(getDBConnection(conn), SQL_FINDBYPRIMARYKEY, true);
        ps.setString(1, usrLogin);
        ps.setString(2, usrSubstituteLogin);
        if (startDate!=null) {
          ps.setTimestamp(3, new Timestamp(startDate.getTime()));
        } else {
          ps.setNull(3, Types.DATE);
        }
        if (endDate!=null) {
          ps.setTimestamp(4, new Timestamp(endDate.getTime()));
        } else {
          ps.setNull(4, Types.DATE);
        }
        rs = ps.executeQuery();
        if (rs.next()) vo = createUsersSubstitutesVo(conn, rs);
      } catch (SQLException sqle) { // catch
        throw new DAOException(sqle, ps.toString());
      } 
    } finally {
      try {
        ps.close();
      } catch (SQLException e) {
        throw new DAOException(e);
      }
    } // end finally
    return vo;
  }

  /**
   * Builds a new value object from the current result set row. The conn argument is not used to
   * read anything.
   */
  protected UsersSubstitutesVo createUsersSubstitutesVo(DBConnection conn, ResultSet rs) throws DAOException, SQLException {
    UsersSubstitutesVo vo = new UsersSubstitutesVo();
    vo.setUsrLogin(rs.getString("USR_LOGIN"));
    vo.setUsrSubstituteLogin(rs.getString("USR_SUBSTITUTE_LOGIN"));
    vo.setStartDate(rs.getTimestamp("START_DATE"));
    vo.setEndDate(rs.getTimestamp("END_DATE"));
    vo.setRegUser(rs.getString("REG_USER"));
    // getInt returns 0 for SQL NULL, so the column is first checked through getString. A NULL
    // status then leaves the object's status unset instead of reading as 0, the active value.
    if (rs.getString("REG_STATUS")!=null)
      vo.setRegStatus(rs.getInt("REG_STATUS"));
    vo.setRegDate(rs.getTimestamp("REG_DATE"));
    return vo;
  }

  /**
   * Same mapping as the overload above, but fills an object the caller supplies. Fields not
   * covered by these columns keep their existing values.
   */
  protected void createUsersSubstitutesVo(ResultSet rs, UsersSubstitutesVo vo) throws DAOException, SQLException {
    vo.setUsrLogin(rs.getString("USR_LOGIN"));
    vo.setUsrSubstituteLogin(rs.getString("USR_SUBSTITUTE_LOGIN"));
    vo.setStartDate(rs.getTimestamp("START_DATE"));
    vo.setEndDate(rs.getTimestamp("END_DATE"));
    vo.setRegUser(rs.getString("REG_USER"));
    if (rs.getString("REG_STATUS")!=null)
      vo.setRegStatus(rs.getInt("REG_STATUS"));
    vo.setRegDate(rs.getTimestamp("REG_DATE"));
  }

}
