/*
 * Abstract base for dashboard panel data access that holds every query; getInstance returns one
 * database-specific singleton subclass chosen by configuration. Each query method fetches the
 * connection, prepares a statement loaded from the bundle, binds integer parameters in order, and
 * maps rows with createDshPanelVo, passing the connection along. Statements are closed in finally,
 * and any SQLException is wrapped in a DAOException carrying the statement text.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractDshPanelDAO;
import com.talvalor.vo.DshPanelVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public abstract class DshPanelDAO extends AbstractDshPanelDAO
{
  
  /**
   * The subclasses also open a bundle under this class's name, so all variants read the same
   * statement keys.
   */
  private static I18N i18n = new I18N("com.talvalor.dao.DshPanelDAO");
  private static String envPrfPanelsSql = i18n.getString("SQL_GET_ENV_PRF_DSH_PANELS");
  private static String dshPanelsSql = i18n.getString("SQL_GET_DSH_PANELS");
  private static String dshActivePanelsSql = i18n.getString("SQL_GET_DSH_ACTIVE_PANELS");
  private static String dshPanelsByDashPanelSql = i18n.getString("SQL_GET_DSH_PANELS_BY_DASH_PANEL");
  private static String deleteByEnvIdSql = i18n.getString("SQL_DELETE_ALL_BY_ENV_ID");
  private static String deleteByDshIdSql = i18n.getString("SQL_DELETE_ALL_BY_DSH_ID");
  private static String dshActivePanelsResponsiveSql = i18n.getString("SQL_GET_DSH_ACTIVE_PANELS_RESPONSIVE");
  private static String sectionsUsedByDashboardsSql = i18n.getString("SQL_GET_SECTIONS_USED_BY_DSHS");
  
  /**
   * Matching is exact and case-sensitive, so a value such as "postgres" or an unlisted database
   * returns null, and callers must handle that.
   */
  public static DshPanelDAO getInstance()
  {
    String dbImpl = Configuration.DB_IMPLEMENTATION;
    if ("ORACLE".equals(dbImpl)) {
      return com.talvalor.dao.DshPanelDAO_Ora.getInstance();
    }
    if ("POSTGRES".equals(dbImpl)) {
      return com.talvalor.dao.DshPanelDAO_Pgr.getInstance();
    }
    if ("SQLSERVER".equals(dbImpl)) {
      return com.talvalor.dao.DshPanelDAO_Msq.getInstance();
    }
    if ("MYSQL".equals(dbImpl)) {
      return com.talvalor.dao.DshPanelDAO_MySql.getInstance();
    }
    if ("DB2".equals(dbImpl)) {
      return com.talvalor.dao.DshPanelDAO_DB2.getInstance();
    }
    return null;
  }
  
  /**
   * Binds envId then prfId; a null argument throws NullPointerException on unboxing before the
   * query runs.
   */
  public Collection<DshPanelVo> getEnvPrfPanels(DBConnection connection, Integer envId, Integer prfId)
    throws DAOException
  {
    PreparedStatement stmt = null;
    Collection vos = new ArrayList();
    try {
      Connection conn = AbstractDshPanelDAO.getDBConnection(connection);
      stmt = StatementFactory.getStatement(conn, envPrfPanelsSql, true);
      int i = 1;
      stmt.setInt(i++, envId.intValue());
      stmt.setInt(i++, prfId.intValue());
      ResultSet rs = stmt.executeQuery();
      while (rs.next()) {
        vos.add(createDshPanelVo(connection, rs));
      }
    } catch (SQLException e) {
      // String.valueOf avoids failing here when stmt is still null and gives "null" as the text.
      throw new DAOException(e, String.valueOf(stmt));
    } finally {
      try {
        // stmt stays null if getDBConnection or getStatement threw, hence the check before
        // closing.
        if (stmt != null) stmt.close();
      } catch (SQLException e) {
        throw new DAOException(e);
      }
    }
    return vos;
  }
  
  /**
   * Binds envId then login, both as integers.
   */
  public Collection<DshPanelVo> getDshPanels(DBConnection connection, Integer envId, Integer login)
    throws DAOException
  {
    PreparedStatement stmt = null;
    Collection vos = new ArrayList();
    try {
      Connection conn = AbstractDshPanelDAO.getDBConnection(connection);
      stmt = StatementFactory.getStatement(conn, dshPanelsSql, true);
      int i = 1;
      stmt.setInt(i++, envId.intValue());
      stmt.setInt(i++, login.intValue());
            ResultSet rs = stmt.executeQuery();
      while (rs.next()) {
        vos.add(createDshPanelVo(connection, rs));
      }
    } catch (SQLException e) {
      throw new DAOException(e, String.valueOf(stmt));
    } finally {
      try {
        if (stmt != null) stmt.close();
      } catch (SQLException e) {
        throw new DAOException(e);
      }
    }
    return vos;
  }
  
  /**
   * Binds dshId then panelId; getDshActivePanelsResponsive binds the same way against a different
   * statement.
   */
  public Collection<DshPanelVo> getDshActivePanels(DBConnection connection, Integer dshId, Integer panelId)
    throws DAOException
  {
    PreparedStatement stmt = null;
    Collection vos = new ArrayList();
    try {
      Connection conn = AbstractDshPanelDAO.getDBConnection(connection);
      stmt = StatementFactory.getStatement(conn, dshActivePanelsSql, true);
      int i = 1;
      stmt.setInt(i++, dshId.intValue());
      stmt.setInt(i++, panelId.intValue());
      ResultSet rs = stmt.executeQuery();
      while (rs.next()) {
        vos.add(createDshPanelVo(connection, rs));
      }
    } catch (SQLException e) {
      throw new DAOException(e, String.valueOf(stmt));
    } finally {
      try {
        if (stmt != null) stmt.close();
      } catch (SQLException e) {
        throw new DAOException(e);
      }
    }
    return vos;
  }
  
  public Collection<DshPanelVo> getDshActivePanelsResponsive(DBConnection connection, Integer dshId, Integer panelId)
    throws DAOException
  {
    PreparedStatement stmt = null;
    Collection vos = new ArrayList();
    try {
      Connection conn = AbstractDshPanelDAO.getDBConnection(connection);
      stmt = StatementFactory.getStatement(conn, dshActivePanelsResponsiveSql, true);
      int i = 1;
      stmt.setInt(i++, dshId.intValue());
      stmt.setInt(i++, panelId.intValue());
      ResultSet rs = stmt.executeQuery();
      while (rs.next()) {
        vos.add(createDshPanelVo(connection, rs));
      }
    } catch (SQLException e) {
      throw new DAOException(e, String.valueOf(stmt));
    } finally {
      try {
        if (stmt != null) stmt.close();
      } catch (SQLException e) {
        throw new DAOException(e);
      }
    }
    return vos;
  }
  
  /**
   * Three parameters are bound in the order panelId, dshId, logDashId.
   */
  public Collection<DshPanelVo> getDshPanelsByDashPanel(DBConnection connection, Integer panelId, Integer dshId,
    Integer logDashId)
    throws DAOException
  {
    PreparedStatement stmt = null;
    Collection vos = new ArrayList();
    try {
      Connection conn = AbstractDshPanelDAO.getDBConnection(connection);
      stmt = StatementFactory.getStatement(conn, dshPanelsByDashPanelSql, true);
      int i = 1;
      stmt.setInt(i++, panelId.intValue());
      stmt.setInt(i++, dshId.intValue());
      stmt.setInt(i++, logDashId.intValue());
            ResultSet rs = stmt.executeQuery();
      while (rs.next()) {
        vos.add(createDshPanelVo(connection, rs));
      }
    } catch (SQLException e) {
      throw new DAOException(e, String.valueOf(stmt));
    } finally {
      try {
        if (stmt != null) stmt.close();
      } catch (SQLException e) {
        throw new DAOException(e);
      }
    }
    return vos;
  }
  
  /**
   * With a null envId, nothing is bound or executed, so no rows are deleted, but the statement is
   * still prepared and closed.
   */
  public void deleteByEnvId(DBConnection connection, Integer envId, String logLogin) 
    throws DAOException
  {
    PreparedStatement stmt = null;
    try {
      Connection conn = AbstractDshPanelDAO.getDBConnection(connection);
      stmt = StatementFactory.getStatement(conn, deleteByEnvIdSql, true);
      int i = 1;
      if (envId != null) {
        stmt.setInt(i++, envId.intValue());
        stmt.execute();
      }
    } catch (SQLException e) {
      throw new DAOException(e, String.valueOf(stmt));
    } finally {
      try {
        if (stmt != null) stmt.close();
      } catch (SQLException e) {
        throw new DAOException(e);
      }
    }
  }
  
  /**
   * Null ids are bound as 0 rather than skipping the delete; for example, dshId null and logDashId
   * 7 bind 0 and 7.
   */
  public void deleteByDshId(DBConnection connection, Integer dshId, Integer logDashId) 
    throws DAOException
  {
    PreparedStatement stmt = null;
    try {
      Connection conn = AbstractDshPanelDAO.getDBConnection(connection);
      stmt = StatementFactory.getStatement(conn, deleteByDshIdSql, true);
      int i = 1;
      if (dshId != null) {
        stmt.setInt(i++, dshId.intValue());
      } else {
        stmt.setInt(i++, 0);
      }
      if (logDashId != null) {
        stmt.setInt(i++, logDashId.intValue());
      } else {
        stmt.setInt(i++, 0);
      }
      stmt.execute();
    } catch (SQLException e) {
      throw new DAOException(e, String.valueOf(stmt));
    } finally {
      try {
        if (stmt != null) stmt.close();
      } catch (SQLException e) {
        throw new DAOException(e);
      }
    }
  }
  
  /**
   * Groups dashboard names by panel section; rows (1,"A"), (1,"B"), (2,"A") give {1=[A,B], 2=[A]}.
   * Names keep result set order within a section, but HashMap key order is not defined.
   */
  public Map<Integer, Collection<String>> getSectionsUsedByDashboards(DBConnection connection, Integer dash_group_id, Integer log_dash_id)
    throws DAOException
  {
    PreparedStatement stmt = null;
    Map sec = new HashMap();
    try {
      Connection conn = AbstractDshPanelDAO.getDBConnection(connection);
      stmt = StatementFactory.getStatement(conn, sectionsUsedByDashboardsSql, true);
      int i = 1;
      stmt.setInt(i++, dash_group_id.intValue());
      stmt.setInt(i++, log_dash_id.intValue());
      ResultSet rs = stmt.executeQuery();
      while (rs.next()) {
        // JDBC getInt returns 0 for SQL NULL, so rows without a section are grouped under key 0.
        Integer key = Integer.valueOf(rs.getInt("DSH_PNL_SECTION"));
        Collection value = (Collection)sec.get(key);
        if (value == null) {
          value = new ArrayList();
          sec.put(key, value);
        }
        value.add(rs.getString("DASHBOARD_NAME"));
      }
    } catch (SQLException e) {
      throw new DAOException(e, String.valueOf(stmt));
    } finally {
      try {
        if (stmt != null) stmt.close();
      } catch (SQLException e) {
        throw new DAOException(e);
      }
    }
    return sec;
  }
}
