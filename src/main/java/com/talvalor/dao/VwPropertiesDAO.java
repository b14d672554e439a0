/*
 * Reads and deletes view property rows through one shared instance, with each SQL text fetched
 * once at class load from the class's I18N messages by key. Each method takes a DBConnection,
 * passes it through getDBConnection to StatementFactory for a prepared statement, and binds
 * integer ids. It then either maps result rows through createVwPropertiesVo or runs an update. Any
 * SQLException becomes a DAOException carrying the statement text, and the statement is closed in
 * finally, which under JDBC also closes its ResultSet. Three methods bind a null id as SQL NULL,
 * one returns null without querying, and two unbox ids, so they need non-null values.
 */
package com.talvalor.dao;

import com.talvalor.vo.VwPropertiesVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;

public class VwPropertiesDAO extends com.talvalor.dao.gen.AbstractVwPropertiesDAO {

  private static final VwPropertiesDAO instance = new VwPropertiesDAO();
  /**
   * Must stay above the SQL fields: static fields initialize in textual order and each SQL field
   * reads messages during that pass, so moving this below them would leave messages null when they
   * run.
   */
  private static I18N messages = new I18N("com.talvalor.dao.VwPropertiesDAO");
    //
    // === Sql variables
    //
  private static String getVwPropertiesSql = VwPropertiesDAO.messages.getString("SQL_GET_VW_PROPERTIES");
  private static String deleteVwPropertiesSql = VwPropertiesDAO.messages.getString("SQL_DELETE_VW_PROPERTIES");
  private static String deleteVwPropertySql = VwPropertiesDAO.messages.getString("SQL_DELETE_VW_PROPERTY");
  private static String getCubeVwPropertySql = VwPropertiesDAO.messages.getString("SQL_GET_CUBE_VW_PROP");
  private static String deleteVwButtonsPropertiesSql = VwPropertiesDAO.messages.getString("SQL_DELETE_VW_BUTTONS_PROPERTIES");
  private static String getVwBtnPropertiesSql = VwPropertiesDAO.messages.getString("SQL_GET_VW_BTN_PROPERTIES");

  /**
   * Private so the static instance field is the only object, and callers reach it through
   * getInstance.
   */
  private VwPropertiesDAO() {

        }

  public static VwPropertiesDAO getInstance() {
        return instance;
    }

  @Override
  public VwPropertiesVo createVwPropertiesVo(DBConnection connection, ResultSet rs) throws DAOException, SQLException {
    // Keeps the generated row mapping unchanged; every read method in this class builds its
    // results through this override.
    VwPropertiesVo vo = super.createVwPropertiesVo(connection, rs);
    return vo;
    }

  /**
   * Returns every row the query yields for the cube, in result order, as a new list that is empty
   * when nothing matches; a null cubeId is sent as an INTEGER NULL rather than failing.
   */
  public Collection<VwPropertiesVo> getVwProperties(DBConnection connection , Integer cubeId) throws DAOException {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    ArrayList<VwPropertiesVo> ret = new ArrayList<VwPropertiesVo>();
    try {
      stmt = StatementFactory.getStatement(getDBConnection(connection),getVwPropertiesSql,true);
      if(cubeId != null) {
                stmt.setInt(1, cubeId);
            } else
                 {
        stmt.setNull(1, Types.INTEGER);
    }
      rs = stmt.executeQuery();
      while(rs.next()) {
        ret.add(createVwPropertiesVo(connection,rs));
                }
        } catch (SQLException e) {
            throw new DAOException(e,stmt.toString());
        } finally {
            try {
                 stmt.close();
            } catch (SQLException ex) {
            throw new DAOException(ex);
        }
    }

    return ret;
    }

  /**
   * Deletes the property rows the delete SQL matches for cubeId; the row count from executeUpdate
   * is discarded, so deleting nothing is not an error.
   */
  public void deleteVwProperties(DBConnection connection , Integer cubeId) throws DAOException {
    PreparedStatement stmt = null;
    try {
      stmt = StatementFactory.getStatement(getDBConnection(connection),deleteVwPropertiesSql,true);
      if(cubeId != null) {
                stmt.setInt(1, cubeId);
            } else
                 {
        stmt.setNull(1, Types.INTEGER);
    }
      stmt.executeUpdate();
        } catch (SQLException e) {
            throw new DAOException(e,stmt.toString());
        } finally {
            try {
                 stmt.close();
            } catch (SQLException ex) {
            throw new DAOException(ex);
        }
    }

    return;
    }

  /**
   * viewId is unboxed to int when bound, so a null viewId throws NullPointerException before any
   * SQL runs; the update count is ignored.
   */
  public void deleteVwButtonsProperties(DBConnection connection , Integer viewId) throws DAOException {
    PreparedStatement stmt = null;
    try {
      stmt = StatementFactory.getStatement(getDBConnection(connection),deleteVwButtonsPropertiesSql,true);
      stmt.setInt(1, viewId);
      stmt.executeUpdate();
        } catch (SQLException e) {
            throw new DAOException(e,stmt.toString());
        } finally {
            try {
                 stmt.close();
            } catch (SQLException ex) {
            throw new DAOException(ex);
        }
    }

    return;
    }

  /**
   * Binds cubeId as the first and propertyId as the second parameter, each as INTEGER NULL when
   * absent, so the bind positions must follow the placeholder order of SQL_DELETE_VW_PROPERTY.
   */
  public void deleteVwProperty(DBConnection connection , Integer cubeId, Integer propertyId) throws DAOException {
    PreparedStatement stmt = null;
    try {
      stmt = StatementFactory.getStatement(getDBConnection(connection),deleteVwPropertySql,true);
      if(cubeId != null) {
                stmt.setInt(1, cubeId);
            } else
                 {
        stmt.setNull(1, Types.INTEGER);
    }
      if(propertyId != null) {
                stmt.setInt(2, propertyId);
            } else
                 {
        stmt.setNull(2, Types.INTEGER);
    }
      stmt.executeUpdate();
        } catch (SQLException e) {
            throw new DAOException(e,stmt.toString());
        } finally {
            try {
                 stmt.close();
            } catch (SQLException ex) {
            throw new DAOException(ex);
        }
    }

    return;
    }

  /**
   * Returns only the first matching row, or null when no row matches; any further rows are
   * ignored.
   */
  public VwPropertiesVo getCubeVwProperty(DBConnection connection , Integer cubeId, Integer propertyId) throws DAOException {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try {
      stmt = StatementFactory.getStatement(getDBConnection(connection),getCubeVwPropertySql,true);
      // Both ids are needed: if either is null the method returns null without executing, and
      // finally still closes the prepared statement.
      if(cubeId != null && propertyId != null) {
          stmt.setInt(1, cubeId);
          stmt.setInt(2, propertyId);
        }
        else {
          return null;
        }
      rs = stmt.executeQuery();
      if(rs.next()) {
        return createVwPropertiesVo(connection,rs);
                }
        } catch (SQLException e) {
            throw new DAOException(e,stmt.toString());
        } finally {
            try {
                 stmt.close();
            } catch (SQLException ex) {
            throw new DAOException(ex);
        }
    }

    return null;
    }

  /**
   * Collects rows like getVwProperties but over the button-properties query; cubeId is unboxed, so
   * null throws NullPointerException instead of being bound as SQL NULL.
   */
  public Collection<VwPropertiesVo> getVwBtnProperties(DBConnection connection , Integer cubeId) throws DAOException {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    ArrayList<VwPropertiesVo> ret = new ArrayList<VwPropertiesVo>();
    try {
      stmt = StatementFactory.getStatement(getDBConnection(connection),getVwBtnPropertiesSql,true);
      stmt.setInt(1, cubeId);
      rs = stmt.executeQuery();
      while(rs.next()) {
        ret.add(createVwPropertiesVo(connection,rs));
                }
        } catch (SQLException e) {
            throw new DAOException(e,stmt.toString());
        } finally {
            try {
                 stmt.close();
            } catch (SQLException ex) {
            throw new DAOException(ex);
        }
    }

    return ret;
    }

   

}
