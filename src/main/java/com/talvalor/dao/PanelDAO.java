/*
 * Provides the panel data access shared by all five database flavours. getInstance picks a
 * singleton subclass from Configuration.DB_IMPLEMENTATION, the subclasses supply the paged count
 * and list queries, and the queries defined here run unchanged on any of them. SQL text comes from
 * the com.talvalor.dao.PanelDAO resource bundle and is loaded once into static fields when the
 * class initialises. Each method prepares a statement on the connection resolved by
 * getDBConnection, binds parameters by position and closes the statement in finally, wrapping any
 * SQLException in a DAOException. The readers turn rows into PanelVo objects through the inherited
 * createPanelVo.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractPanelDAO;
import com.talvalor.vo.PanelVo;
import com.talvalor.vo.filter.PanelFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public abstract class PanelDAO extends AbstractPanelDAO {

  /**
   * Each key below names a statement that PanelDAO runs itself, so every subclass shares the same
   * text for these queries.
   */
  private static I18N i18n = new I18N("com.talvalor.dao.PanelDAO");

  private static String existPanelSql = i18n.getString("SQL_EXIST_PANEL");
  private static String widgetPanelSql = i18n.getString("SQL_GET_WIDGET_PANEL");
  private static String defaultPanelsSql = i18n.getString("SQL_GET_DEFAULT_PANELS");
  private static String dshPanelsSql = i18n.getString("SQL_GET_DASH_PANELS");
  private static String deleteByEnvIdSql = i18n.getString("SQL_DELETE_ALL_BY_ENV_ID");
  private static String widgetDependenciesSql = i18n.getString("SQL_GET_WIDGET_DEPENDENCIES");

  /*
   *  Return an instance of the DAO
   *
   * @return instance of PanelDAO
   */
  public static PanelDAO getInstance (){
    // The match is exact and case sensitive against the five names. Any other value, or null,
    // leaves dao null, so callers get null rather than an exception. Each branch returns that
    // subclass's eagerly built singleton, so repeated calls give the same object.
    PanelDAO dao = null;

    if ( "ORACLE".equals(Configuration.DB_IMPLEMENTATION) ){
      dao = PanelDAO_Ora.getInstance();
    }else if ( "POSTGRES".equals(Configuration.DB_IMPLEMENTATION) ){
      dao = PanelDAO_Pgr.getInstance();
    }else if ( "SQLSERVER".equals(Configuration.DB_IMPLEMENTATION) ){
      dao = PanelDAO_Msq.getInstance();
    }else if ( "MYSQL".equals(Configuration.DB_IMPLEMENTATION) ){
      dao = PanelDAO_MySql.getInstance();
    }else if ( "DB2".equals(Configuration.DB_IMPLEMENTATION) ){
      dao = PanelDAO_DB2.getInstance();
    }
    return dao;
  }

  /**
   * Each database subclass implements these two methods, building the SQL from the filter and
   * binding the paging bounds itself.
   */
  abstract public Integer getPagedListCount (DBConnection connection, Integer firstResult, Integer maxResults, PanelFilterVo filter) throws DAOException;

  abstract public Collection<PanelVo> getPagedList (DBConnection connection, Integer firstResult, Integer maxResults, PanelFilterVo filter) throws DAOException;

  /**
   * Checking on if the panelName is in db on this environment
   * @param connection
   * @param panelName
   * @param envId
   * @return
   * @throws DAOException
   */
  public boolean existPanelName (DBConnection connection, String panelName, Integer envId) throws DAOException {
    PreparedStatement stm = null;
    boolean toRet = false;
    try {
      stm = StatementFactory.getStatement(AbstractPanelDAO.getDBConnection(connection), existPanelSql, true);
      stm.setString (1, panelName );
      // A null envId is bound as 0 instead of SQL NULL, so the second placeholder always gets a
      // concrete integer.
      if ( envId != null ) {
        stm.setInt(2, envId);
      } else {
        stm.setInt(2, 0);
      }
      ResultSet result = stm.executeQuery();
      // Only the existence of a row matters and no column is read, so true means at least one row
      // matched.
      if (result.next()) {
        toRet = true;
      }
    } catch (SQLException ex) {
      throw new DAOException(ex, stm.toString());
    } finally {
      try {
        // Closing a JDBC statement also closes the result set it produced, so result needs no
        // close of its own.
        stm.close();
      } catch (SQLException ex) {
        throw new DAOException(ex);
      }
    }
    return toRet;
  }

  public PanelVo getWidgetPanel (DBConnection connection, Integer groupId, Integer envId) throws DAOException {
    PreparedStatement stm = null;
    PanelVo toRet = null;
    try {
      stm = StatementFactory.getStatement(AbstractPanelDAO.getDBConnection(connection), widgetPanelSql, true);
      stm.setInt (1, groupId );
      // The second placeholder always receives the literal string "5". envId is bound as text
      // through toString, so it must not be null.
      stm.setString(2, "5");
      stm.setString(3, envId.toString());
      ResultSet result = stm.executeQuery();
      // Only the first row is used, and with no rows the method returns null.
      if (result.next()) {
        toRet = createPanelVo(connection, result);
      }
    } catch (SQLException ex) {
      throw new DAOException(ex, stm.toString());
    } finally {
      try {
        stm.close();
      } catch (SQLException ex) {
        throw new DAOException(ex);
      }
    }
    return toRet;
  }

  public Collection<PanelVo> getDefaultPanels(DBConnection connection) throws DAOException {
    PreparedStatement stm = null;
    Collection<PanelVo> toRet = new ArrayList<PanelVo>();
    try {
      stm = StatementFactory.getStatement(AbstractPanelDAO.getDBConnection(connection), defaultPanelsSql, true);
      
      // No parameters are bound. Every returned row becomes a PanelVo in query order, and an empty
      // result gives an empty list rather than null.
      ResultSet result = stm.executeQuery();
      while (result.next()) {
        PanelVo panel = createPanelVo(connection, result);
        toRet.add(panel);
      }
    } catch (SQLException ex) {
      throw new DAOException(ex, stm.toString());
    } finally {
      try {
        stm.close();
      } catch (SQLException ex) {
        throw new DAOException(ex);
      }
    }
    return toRet;
  }

  public Collection<PanelVo> getDshPanels(DBConnection connection, Integer groupId, Integer envId) throws DAOException {
    PreparedStatement stm = null;
    Collection<PanelVo> toRet = new ArrayList<PanelVo>();
    try {
      stm = StatementFactory.getStatement(AbstractPanelDAO.getDBConnection(connection), dshPanelsSql, true);
      // Both Integers unbox to int here, so a null groupId or envId throws NullPointerException
      // before the query runs.
      stm.setInt (1, groupId );
      stm.setInt (2, envId ); 
      ResultSet result = stm.executeQuery();
      while (result.next()) {
        PanelVo panel = createPanelVo(connection, result);
        toRet.add(panel);
      }
    } catch (SQLException ex) {
      throw new DAOException(ex, stm.toString());
    } finally {
      try {
        stm.close();
      } catch (SQLException ex) {
        throw new DAOException(ex);
      }
    }
    return toRet;
  }



  public void deleteByEnvId (DBConnection connection, Integer userId, String userName ) throws DAOException {
    PreparedStatement stm = null;
    try {
      stm = StatementFactory.getStatement(AbstractPanelDAO.getDBConnection(connection), deleteByEnvIdSql, true);
      // userName is never read. When userId is null the prepared statement is closed without
      // executing, so nothing is deleted.
      if ( userId != null ){
        stm.setInt(1, userId);
        stm.execute();
      }
    } catch (SQLException ex) {
      throw new DAOException(ex, stm.toString());
    } finally {
      try {
        stm.close();
      } catch (SQLException ex) {
        throw new DAOException(ex);
      }
    }
  }

  public Collection<PanelVo> getWidgetDependencies (DBConnection connection, Integer panelId, Integer envId) throws DAOException {
    PreparedStatement stm = null;
    Collection<PanelVo> toRet = new ArrayList<PanelVo>();
    try {
      stm = StatementFactory.getStatement(AbstractPanelDAO.getDBConnection(connection), widgetDependenciesSql, true);
      // panelId binds as an int and envId as its decimal string, so both must be non-null.
      stm.setInt (1, panelId );
      stm.setString (2, envId.toString() );
      ResultSet result = stm.executeQuery();
      while (result.next()) {
        PanelVo panel = createPanelVo(connection, result);
        toRet.add(panel);
      }
    } catch (SQLException ex) {
      throw new DAOException(ex, stm.toString());
    } finally {
      try {
        stm.close();
      } catch (SQLException ex) {
        throw new DAOException(ex);
      }
    }
    return toRet;
  }
}
