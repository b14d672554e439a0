package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.ProEleRolScenarioVo;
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

/** An abstract class DAO to handle the ProEleRolScenario records.
  * The SQL statements are read from the ProEleRolScenarioDAO resource bundle.
  */
public abstract class AbstractProEleRolScenarioDAO extends ConnectionDAO {

  /**
   * The statements are loaded once, when the class is loaded, and are shared by all subclasses.
   */
  private static I18N messages = new I18N("com.talvalor.dao.gen.ProEleRolScenarioDAO");
  protected static final String SQL_CREATE = messages.getString("SQL_CREATE");
  protected static final String SQL_FINDBYPRIMARYKEY = messages.getString("SQL_FINDBYPRIMARYKEY");
  protected static final String SQL_UPDATE = messages.getString("SQL_UPDATE");
  protected static final String SQL_DELETE = messages.getString("SQL_REMOVE");
  /**
   * Logical delete reuses the update statement. deleteLogical must therefore bind the same 11
   * parameters in the same order as update(): PERS_PROB, user, status, date, then the seven key
   * columns.
   */
  protected final static String SQL_DELETE_LOGICAL = messages
      .getString("SQL_UPDATE");
  protected final static String SQL_UPDATE_CMP = messages.getString("SQL_UPDATE_CMP");
  protected final static String SQL_CREATE_LOG = messages.getString("SQL_CREATE_LOG");

  /**
   * Synchronize the instance of the DB
   */
  public void synchronizeDB(DBConnection con, ProEleRolScenarioVo vo,
      String usuario) throws DAOException {
    // Insert or update depending of the flag: 1 create, 2 create or update, 3 update, 4 update if changed
    if (vo.getEntitySyncType() == 1) {
      // Values 1 to 4 and 5 to 6 are distinct, so at most one operation runs per call.
      this.insert(con, vo, usuario);
    } else if (vo.getEntitySyncType() == 2) {
       this.createOrUpdate(con, vo, usuario);
    } else if (vo.getEntitySyncType() == 3) {
      this.update(con, vo, usuario);
    } else if (vo.getEntitySyncType() == 4) {
       this.updateIfChanged(con, vo, usuario);
    }
    // Remove (5) or logical delete (6)
    if (vo.getEntitySyncType() == 5) {
      this.delete(con, vo, usuario);
    } else if (vo.getEntitySyncType() == 6) {
       this.deleteLogical(con, vo, usuario);
    }

    // The flag is reset only after the chosen operation completes, so an exception leaves it set.
    // Values other than 1 to 6 do nothing but are still cleared to 0.
    vo.setEntitySyncType(0);
  }

  /**
   * Create a query with the values of the VO
   * 
   * @param vo
   *          the shipping for the data
   * @param usuario
   *          the user performing a logical DB operation
   * @throws DAOException
   *           if a DB exception occurs during the insert
   */
  private void insert(DBConnection con, ProEleRolScenarioVo vo, String usuario)
      throws DAOException {
    // Queries
    PreparedStatement pstmt = null;

    try {

      pstmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con),
          SQL_CREATE, true);

      // Parameters 1 to 7 are the seven key columns, 8 is PERS_PROB and 9 to 11 are the audit
      // fields. This order must match SQL_CREATE. A null id is bound as a typed SQL NULL.
      if (vo.getEnvId() != null)
        pstmt.setInt(1, vo.getEnvId());
      else
        pstmt.setNull(1, java.sql.Types.INTEGER);
      if (vo.getProId() != null)
        pstmt.setInt(2, vo.getProId());
      else
        pstmt.setNull(2, java.sql.Types.INTEGER);
      if (vo.getProVerId() != null)
        pstmt.setInt(3, vo.getProVerId());
      else
        pstmt.setNull(3, java.sql.Types.INTEGER);
      if (vo.getProEleId() != null)
        pstmt.setInt(4, vo.getProEleId());
      else
        pstmt.setNull(4, java.sql.Types.INTEGER);
      if (vo.getRolId() != null)
        pstmt.setInt(5, vo.getRolId());
      else
        pstmt.setNull(5, java.sql.Types.INTEGER);
      if (vo.getSimSceId() != null)
        pstmt.setInt(6, vo.getSimSceId());
      else
        pstmt.setNull(6, java.sql.Types.INTEGER);
      if (vo.getPoolId() != null)
        pstmt.setInt(7, vo.getPoolId());
      else
        pstmt.setNull(7, java.sql.Types.INTEGER);
      if (vo.getPersProb() != null)
        pstmt.setInt(8, vo.getPersProb());
      else
        pstmt.setNull(8, java.sql.Types.INTEGER);

      // The VO itself is stamped with the user, status 0 and the current time. After the call it
      // reflects the row just written.
      vo.setRegUser(usuario);
      pstmt.setString(9, vo.getRegUser());

      vo.setRegStatus(0);
      pstmt.setInt(10, vo.getRegStatus());

      vo.setRegDate(new Date());
      pstmt.setTimestamp(11, new Timestamp(vo.getRegDate().getTime()));

      pstmt.execute();

      // The insert is logged as "I" only after execute succeeds.
      insertLog(con, vo, usuario, "I");
    } catch (SQLException sqle) {
      throw new DAOException(sqle, pstmt.toString());
    } finally {
      try {
        pstmt.close();
      } catch (SQLException e) {
        throw new DAOException(e);
      }
    }

  }

  /**
   * Create a record if it doesn't exist, otherwise update the record only if different values
   * 
   * @param vo
   *          the shipping for the data
   * @param usuario
   *          the user performing a logical DB operation
   * @throws DAOException
   *           if a DB exception occurs during the operation
   */
  private void createOrUpdate(DBConnection con, ProEleRolScenarioVo vo, String usuario)
      throws DAOException {
    // The status check below depends on this lookup also returning rows whose status is 1.
    ProEleRolScenarioVo previousData = this.getProEleRolScenarioVo(con, vo.getEnvId(), vo.getProId(), vo.getProVerId(), vo.getProEleId(), vo.getRolId(), vo.getSimSceId(), vo.getPoolId());
    
    if (previousData==null) {
      this.insert(con, vo, usuario);
    }
    else {
      
      // was deleted
      if (!previousData.isSame(vo) || previousData.getRegStatus().intValue()==1) {
        // This is reached when the values differ or the stored row has status 1. Because update
        // writes status 0, it also brings a logically deleted row back.
        this.update(con, vo, usuario);
      }
    }
  }

  /**
         * Insert a new record in the log table
         * 
         * @param vo
         *                   the shipping for the data
         * @param usuario
         *                   the user performing a logical DB operation
         * @throws DAOException
         *                   if a DB exception occurs during the insert
         */
  protected void insertLog(DBConnection con, ProEleRolScenarioVo vo, String usuario,
        String operacion) throws DAOException {
    // check if log is activated
    if (!Parameters.mustLog())
      return;

    // Queries
    PreparedStatement pstmt = null;

    try {
      pstmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con),
          SQL_CREATE_LOG, true);

      // This uses the same column order as the insert, with the operation code at 12. The order
      // must match SQL_CREATE_LOG.
      if (vo.getEnvId() != null)
        pstmt.setInt(1, vo.getEnvId());
      else
        pstmt.setNull(1, java.sql.Types.INTEGER);
      if (vo.getProId() != null)
        pstmt.setInt(2, vo.getProId());
      else
        pstmt.setNull(2, java.sql.Types.INTEGER);
      if (vo.getProVerId() != null)
        pstmt.setInt(3, vo.getProVerId());
      else
        pstmt.setNull(3, java.sql.Types.INTEGER);
      if (vo.getProEleId() != null)
        pstmt.setInt(4, vo.getProEleId());
      else
        pstmt.setNull(4, java.sql.Types.INTEGER);
      if (vo.getRolId() != null)
        pstmt.setInt(5, vo.getRolId());
      else
        pstmt.setNull(5, java.sql.Types.INTEGER);
      if (vo.getSimSceId() != null)
        pstmt.setInt(6, vo.getSimSceId());
      else
        pstmt.setNull(6, java.sql.Types.INTEGER);
      if (vo.getPoolId() != null)
        pstmt.setInt(7, vo.getPoolId());
      else
        pstmt.setNull(7, java.sql.Types.INTEGER);
      if (vo.getPersProb() != null)
        pstmt.setInt(8, vo.getPersProb());
      else
        pstmt.setNull(8, java.sql.Types.INTEGER);
      // The log records the user argument and a fresh timestamp, not the VO's REG_USER or
      // REG_DATE.
      pstmt.setString(9, usuario);
      // A null status is logged as 0.
      if (vo.getRegStatus() != null)
        pstmt.setInt(10, vo.getRegStatus());
      else
        pstmt.setInt(10, 0);
      pstmt.setTimestamp(11, new Timestamp(new Date().getTime()));
      // Operation codes are "I" for insert, "U" for update, and "D" for both physical and logical
      // delete.
      pstmt.setString(12, operacion);

      pstmt.execute();
    } catch (SQLException sqle) {
      throw new DAOException(sqle, pstmt.toString());
    } finally {
      try {
        pstmt.close();
      } catch (SQLException e) {
        throw new DAOException(e);
      }
    }
  }

  /**
   * Already exists the record get its data and update it
   * 
   * @param vo
   *          the shipping for the data
   * @param usuario
   *          the user performing a logical DB operation
   * @throws DAOException
   *           if a DB exception occurs during the update
   */
  private void update(DBConnection con, ProEleRolScenarioVo vo, String usuario)
      throws DAOException {

    PreparedStatement pstmt = null;

    try {
      pstmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con),
          SQL_UPDATE, true);

      // Parameters 1 to 4 are the SET values and 5 to 11 the key columns. This order must match
      // SQL_UPDATE and SQL_DELETE_LOGICAL.
      if (vo.getPersProb() != null)
        pstmt.setInt(1, vo.getPersProb());
      else
        pstmt.setNull(1, java.sql.Types.INTEGER);

      // As in insert, the VO is stamped. Its status returns to 0 even when it was loaded from a
      // logically deleted row.
      vo.setRegUser(usuario);
      pstmt.setString(2, vo.getRegUser());

      vo.setRegStatus(0);
      pstmt.setInt(3, vo.getRegStatus());

      vo.setRegDate(new Date());
      pstmt.setTimestamp(4, new Timestamp(vo.getRegDate().getTime()));

      if (vo.getEnvId() != null)
        pstmt.setInt(5, vo.getEnvId());
      else
        pstmt.setNull(5, java.sql.Types.INTEGER);
      if (vo.getProId() != null)
        pstmt.setInt(6, vo.getProId());
      else
        pstmt.setNull(6, java.sql.Types.INTEGER);
      if (vo.getProVerId() != null)
        pstmt.setInt(7, vo.getProVerId());
      else
        pstmt.setNull(7, java.sql.Types.INTEGER);
      if (vo.getProEleId() != null)
        pstmt.setInt(8, vo.getProEleId());
      else
        pstmt.setNull(8, java.sql.Types.INTEGER);
      if (vo.getRolId() != null)
        pstmt.setInt(9, vo.getRolId());
      else
        pstmt.setNull(9, java.sql.Types.INTEGER);
      if (vo.getSimSceId() != null)
        pstmt.setInt(10, vo.getSimSceId());
      else
        pstmt.setNull(10, java.sql.Types.INTEGER);
      if (vo.getPoolId() != null)
        pstmt.setInt(11, vo.getPoolId());
      else
        pstmt.setNull(11, java.sql.Types.INTEGER);

      pstmt.execute();

      insertLog(con, vo, usuario, "U");
    } catch (SQLException sqle) {
      throw new DAOException(sqle, pstmt.toString());
    } finally {
      try {
        pstmt.close();
      } catch (SQLException e) {
        throw new DAOException(e);
      }
    }
  }

  /**
   * Update the record only if no row with the same values is found
   * 
   * @param vo
   *          the shipping for the data
   * @param usuario
   *          the user performing a logical DB operation
   * @throws DAOException
   *           if a DB exception occurs during the operation
   */
  private void updateIfChanged(DBConnection con, ProEleRolScenarioVo vo, String usuario)
      throws DAOException {

    PreparedStatement pstmt = null;

    try {
      pstmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con),
          SQL_UPDATE_CMP, true);

      if (vo.getEnvId() != null)
        pstmt.setInt(1, vo.getEnvId());
      else
        pstmt.setNull(1, java.sql.Types.INTEGER);
      if (vo.getProId() != null)
        pstmt.setInt(2, vo.getProId());
      else
        pstmt.setNull(2, java.sql.Types.INTEGER);
      if (vo.getProVerId() != null)
        pstmt.setInt(3, vo.getProVerId());
      else
        pstmt.setNull(3, java.sql.Types.INTEGER);
      if (vo.getProEleId() != null)
        pstmt.setInt(4, vo.getProEleId());
      else
        pstmt.setNull(4, java.sql.Types.INTEGER);
      if (vo.getRolId() != null)
        pstmt.setInt(5, vo.getRolId());
      else
        pstmt.setNull(5, java.sql.Types.INTEGER);
      if (vo.getSimSceId() != null)
        pstmt.setInt(6, vo.getSimSceId());
      else
        pstmt.setNull(6, java.sql.Types.INTEGER);
      if (vo.getPoolId() != null)
        pstmt.setInt(7, vo.getPoolId());
      else
        pstmt.setNull(7, java.sql.Types.INTEGER);
      if (vo.getPersProb() != null)
        pstmt.setInt(8, vo.getPersProb());
      else
        pstmt.setNull(8, java.sql.Types.INTEGER);

      // A null status is bound as NULL here, while insertLog writes 0 for it.
      if (vo.getRegStatus() != null)
        pstmt.setInt(9, vo.getRegStatus());
      else
        pstmt.setNull(9, java.sql.Types.INTEGER);

      // SQL_UPDATE_CMP is run as a query over the key columns plus PERS_PROB and REG_STATUS. Any
      // returned row means the stored data already matches, and nothing is written.
      ResultSet rs = pstmt.executeQuery();
      if (!rs.next()) {
        // This runs a second statement while this one is still open. A DAOException from it passes
        // straight through, since only SQLException is caught here.
        update(con, vo, usuario);
      }

    } catch (SQLException sqle) {
      throw new DAOException(sqle, pstmt.toString());
    } finally {
      try {
        pstmt.close();
      } catch (SQLException e) {
        throw new DAOException(e);
      }
    }
  }

  /**
   * Delete record from DB
   * 
   * @param vo
   *          the shipping for the data
   * @param usuario
   *          the user performing a logical DB operation
   * @throws DAOException
   *           if a DB exception occurs during the delete
   */
  private void delete(DBConnection con, ProEleRolScenarioVo vo, String usuario)
      throws DAOException {

    PreparedStatement pstmt = null;

    try {

      pstmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con),
          SQL_DELETE,
          true);

      // Only the seven key columns are bound; PERS_PROB and the audit fields play no part in the
      // delete.
      if (vo.getEnvId() != null)
        pstmt.setInt(1, vo.getEnvId());
      else
        pstmt.setNull(1, java.sql.Types.INTEGER);
      if (vo.getProId() != null)
        pstmt.setInt(2, vo.getProId());
      else
        pstmt.setNull(2, java.sql.Types.INTEGER);
      if (vo.getProVerId() != null)
        pstmt.setInt(3, vo.getProVerId());
      else
        pstmt.setNull(3, java.sql.Types.INTEGER);
      if (vo.getProEleId() != null)
        pstmt.setInt(4, vo.getProEleId());
      else
        pstmt.setNull(4, java.sql.Types.INTEGER);
      if (vo.getRolId() != null)
        pstmt.setInt(5, vo.getRolId());
      else
        pstmt.setNull(5, java.sql.Types.INTEGER);
      if (vo.getSimSceId() != null)
        pstmt.setInt(6, vo.getSimSceId());
      else
        pstmt.setNull(6, java.sql.Types.INTEGER);
      if (vo.getPoolId() != null)
        pstmt.setInt(7, vo.getPoolId());
      else
        pstmt.setNull(7, java.sql.Types.INTEGER);

      pstmt.execute();

      // This is logged with the VO's values because no row remains to read, under the same "D"
      // code as a logical delete.
      insertLog(con, vo, usuario, "D");
    } catch (SQLException sqle) {
      throw new DAOException(sqle, pstmt.toString());
    } finally {
      try {
        pstmt.close();
      } catch (SQLException e) {
        throw new DAOException(e);
      }
    }
  }

  /**
   * Delete logico, se guarda el registro pero se actualiza el indicador a eliminado <br>
   * 
   * @param vo
   *          .... the data
   * @param usuario
   *          the one doing the delete
   * @throws DAOException
   *           if an excpetion occurs on DB ops
   */
  private void deleteLogical(DBConnection con, ProEleRolScenarioVo vo, String usuario)
      throws DAOException {

    PreparedStatement pstmt = null;

    try {
      pstmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con),
          SQL_DELETE_LOGICAL, true);

      if (vo.getPersProb() != null)
        pstmt.setInt(1, vo.getPersProb());
      else
        pstmt.setNull(1, java.sql.Types.INTEGER);

      // The user, status 1 and current time are written to the row but not to the VO.
      pstmt.setString(2, usuario);

      // status 1 marks the record as deleted
      pstmt.setInt(3, 1);

      pstmt.setTimestamp(4, new Timestamp(new Date().getTime()));

      if (vo.getEnvId() != null)
        pstmt.setInt(5, vo.getEnvId());
      else
        pstmt.setNull(5, java.sql.Types.INTEGER);
      if (vo.getProId() != null)
        pstmt.setInt(6, vo.getProId());
      else
        pstmt.setNull(6, java.sql.Types.INTEGER);
      if (vo.getProVerId() != null)
        pstmt.setInt(7, vo.getProVerId());
      else
        pstmt.setNull(7, java.sql.Types.INTEGER);
      if (vo.getProEleId() != null)
        pstmt.setInt(8, vo.getProEleId());
      else
        pstmt.setNull(8, java.sql.Types.INTEGER);
      if (vo.getRolId() != null)
        pstmt.setInt(9, vo.getRolId());
      else
        pstmt.setNull(9, java.sql.Types.INTEGER);
      if (vo.getSimSceId() != null)
        pstmt.setInt(10, vo.getSimSceId());
      else
        pstmt.setNull(10, java.sql.Types.INTEGER);
      if (vo.getPoolId() != null)
        pstmt.setInt(11, vo.getPoolId());
      else
        pstmt.setNull(11, java.sql.Types.INTEGER);

      pstmt.execute();

      // The VO is not stamped here, so the log row carries the VO's own REG_STATUS (0 when null),
      // not the 1 written above.
      insertLog(con, vo, usuario, "D");

    } catch (SQLException sqle) {
      throw new DAOException(sqle, pstmt.toString());
    } finally {
      try {
        pstmt.close();
      } catch (SQLException e) {
        throw new DAOException(e);
      }
    }
  }

  /**
   * Gets form DB the row pointed by the received key
   * 
   * @return the value object that have the data from the db, or null if no row matches
   * @throws DAOException
   */
  public ProEleRolScenarioVo getProEleRolScenarioVo(DBConnection con,

  Integer envId, Integer proId, Integer proVerId, Integer proEleId,
      Integer rolId, Integer simSceId, Integer poolId)
      throws DAOException {
    ProEleRolScenarioVo proelerolscenarioVo = null;
    PreparedStatement pstmt = null;
    
        try {
          pstmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con),
        SQL_FINDBYPRIMARYKEY, true);
    
            if (envId != null)
              pstmt.setInt(1, envId);
            else
              pstmt.setNull(1, java.sql.Types.INTEGER);
            if (proId != null)
              pstmt.setInt(2, proId);
            else
              pstmt.setNull(2, java.sql.Types.INTEGER);
            if (proVerId != null)
              pstmt.setInt(3, proVerId);
            else
              pstmt.setNull(3, java.sql.Types.INTEGER);
            if (proEleId != null)
              pstmt.setInt(4, proEleId);
            else
              pstmt.setNull(4, java.sql.Types.INTEGER);
            if (rolId != null)
              pstmt.setInt(5, rolId);
            else
              pstmt.setNull(5, java.sql.Types.INTEGER);
            if (simSceId != null)
              pstmt.setInt(6, simSceId);
            else
              pstmt.setNull(6, java.sql.Types.INTEGER);
            if (poolId != null)
              pstmt.setInt(7, poolId);
            else
              pstmt.setNull(7, java.sql.Types.INTEGER);
              
          ResultSet result = pstmt.executeQuery();
          
            if (result.next()) {
            // Only the first matching row is read. The VO must be built here, before the finally
            // block closes the statement, because closing a statement also closes its ResultSet.
            proelerolscenarioVo = createProEleRolScenarioVo(con, result);
           }
        } catch (SQLException sqle) {
          throw new DAOException(sqle, pstmt.toString());
        } finally {
          try {
            pstmt.close();
          } catch (SQLException e) {
            throw new DAOException(e);
          }
        }
    
        return proelerolscenarioVo;
      }

      /**
       * Build the object from the data of the current row of the record set
       * 
       * @param rs
       *                   the DB data into a record set
       * @return the data of the row mapped into the varios attributes of the
       *               value object
       * @throws DAOException
       * @throws SQLException
       */
      protected ProEleRolScenarioVo createProEleRolScenarioVo(DBConnection con, ResultSet rs)
        throws DAOException, SQLException {

      ProEleRolScenarioVo vo = new ProEleRolScenarioVo();

      // getInt returns 0 for a SQL NULL, so checking getString first stops a NULL column from
      // becoming 0. For example, a NULL PERS_PROB leaves persProb unset instead of 0. REG_USER and
      // REG_DATE are read directly because getString and getTimestamp already return null for
      // NULL.
      if (rs.getString("ENV_ID") != null)
          vo.setEnvId(rs.getInt("ENV_ID"));
      if (rs.getString("PRO_ID") != null)
          vo.setProId(rs.getInt("PRO_ID"));
      if (rs.getString("PRO_VER_ID") != null)
          vo.setProVerId(rs.getInt("PRO_VER_ID"));
      if (rs.getString("PRO_ELE_ID") != null)
          vo.setProEleId(rs.getInt("PRO_ELE_ID"));
      if (rs.getString("ROL_ID") != null)
          vo.setRolId(rs.getInt("ROL_ID"));
      if (rs.getString("SIM_SCE_ID") != null)
          vo.setSimSceId(rs.getInt("SIM_SCE_ID"));
      if (rs.getString("POOL_ID") != null)
          vo.setPoolId(rs.getInt("POOL_ID"));
      if (rs.getString("PERS_PROB") != null)
          vo.setPersProb(rs.getInt("PERS_PROB"));
      vo.setRegUser(rs.getString("REG_USER"));
      if (rs.getString("REG_STATUS") != null)
          vo.setRegStatus(rs.getInt("REG_STATUS"));
      vo.setRegDate(rs.getTimestamp("REG_DATE"));

    return vo;
  }

  /**
   * Build the object from the data of the current row of the record set
   * 
   * @param rs
   *          the DB data into a record set
   * @param vo
   *          The vo to be set with the data of the record
   * @throws DAOException
   * @throws SQLException
   */
  protected void createProEleRolScenarioVo(ResultSet rs, ProEleRolScenarioVo vo)
      throws DAOException, SQLException {

    // Unlike the other overload, a NULL column here leaves whatever value the passed VO already
    // held.
    if (rs.getString("ENV_ID") != null)
      vo.setEnvId(rs.getInt("ENV_ID"));
    if (rs.getString("PRO_ID") != null)
      vo.setProId(rs.getInt("PRO_ID"));
    if (rs.getString("PRO_VER_ID") != null)
      vo.setProVerId(rs.getInt("PRO_VER_ID"));
    if (rs.getString("PRO_ELE_ID") != null)
      vo.setProEleId(rs.getInt("PRO_ELE_ID"));
    if (rs.getString("ROL_ID") != null)
      vo.setRolId(rs.getInt("ROL_ID"));
    if (rs.getString("SIM_SCE_ID") != null)
      vo.setSimSceId(rs.getInt("SIM_SCE_ID"));
    if (rs.getString("POOL_ID") != null)
      vo.setPoolId(rs.getInt("POOL_ID"));
    if (rs.getString("PERS_PROB") != null)
      vo.setPersProb(rs.getInt("PERS_PROB"));
    vo.setRegUser(rs.getString("REG_USER"));
    if (rs.getString("REG_STATUS") != null)
      vo.setRegStatus(rs.getInt("REG_STATUS"));
    vo.setRegDate(rs.getTimestamp("REG_DATE"));

  }

}
