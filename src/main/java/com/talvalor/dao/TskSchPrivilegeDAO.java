/*
 * Serves as the shared base for the task scheduler privilege DAOs: it picks the database-specific
 * subclass at run time and holds queries that run unchanged on all of them. getInstance reads
 * Configuration.DB_IMPLEMENTATION and returns the matching singleton, or null for an unknown
 * value. Both query methods use SQL from a resource bundle. Each binds its parameters, maps every
 * row through createTskSchPrivilegeVo, closes the statement in finally and wraps SQLException in
 * DAOException.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractTskSchPrivilegeDAO;
import com.talvalor.vo.TskSchPrivilegeVo;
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

/**
 * Abstract class that contains methods in common to all RDBMSs
 */
public abstract class TskSchPrivilegeDAO extends AbstractTskSchPrivilegeDAO {
  
  /**
   * The subclasses open this same bundle name.
   */
  private static I18N bundle=new I18N("com.talvalor.dao.TskSchPrivilegeDAO");

  //sql queries
  protected static final String SQL_GET_ALL_TSK_SCH_PRIVILEGES = bundle.getString("SQL_GET_ALL_TSK_SCH_PRIVILEGES");
  protected static final String SQL_GET_ALL_USER_PRIVILEGES = bundle.getString("SQL_GET_ALL_USER_PRIVILEGES");


  /**
   * Returns the instance of the required type of DAO accordingly to the database implementation
   * @return TskSchPrivilegeDAO
   */
  public static TskSchPrivilegeDAO getInstance() {
    // The comparison uses equals and is case-sensitive, so a lower-case value such as postgres
    // matches nothing.
    if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION)) {
      return com.talvalor.dao.TskSchPrivilegeDAO_Ora.getInstance();
    } else if ("POSTGRES".equals(Configuration.DB_IMPLEMENTATION)) {
      return com.talvalor.dao.TskSchPrivilegeDAO_Pgr.getInstance();
    } else if ("SQLSERVER".equals(Configuration.DB_IMPLEMENTATION)) {
      return com.talvalor.dao.TskSchPrivilegeDAO_Msq.getInstance();
    } else if ("MYSQL".equals(Configuration.DB_IMPLEMENTATION)) {
      return com.talvalor.dao.TskSchPrivilegeDAO_MySql.getInstance();
    } else if ("DB2".equals(Configuration.DB_IMPLEMENTATION)) {
      return com.talvalor.dao.TskSchPrivilegeDAO_DB2.getInstance();
    }
    // Callers get null, not an exception, when the setting matches none of the five names.
    return null;
  }

  /**
   * Unwraps the DBConnection and delegates to the Connection overload, so both entry points share
   * one query path.
   */
  public Collection<TskSchPrivilegeVo> getAllTskSchPrivileges(DBConnection dbCon, Integer offset, Integer limit) throws DAOException {
    return getAllTskSchPrivileges(getDBConnection(dbCon),offset,limit);
  }

  public Collection<TskSchPrivilegeVo> getAllTskSchPrivileges(Connection conn, Integer offset, Integer limit) throws DAOException {
    PreparedStatement statement = null;
    ResultSet rs = null;
    Collection<TskSchPrivilegeVo> col = new ArrayList<TskSchPrivilegeVo> ();

    try {
      statement = StatementFactory.getStatement(conn,SQL_GET_ALL_TSK_SCH_PRIVILEGES,true);

      /*Load the query params*/
      statement.setInt(1,offset);
      // offset binds to the first placeholder and limit to the second, so the bundle SQL must use
      // that order. Both are auto-unboxed, so a null value throws NullPointerException before the
      // query runs.
      statement.setInt(2,limit);

      rs = statement.executeQuery();
      while (rs.next()) {
        col.add(createTskSchPrivilegeVo(null,rs));
      }
    } catch(SQLException eSQL) {
      // If the statement was never created, the raw SQL text is reported instead.
      throw new DAOException(eSQL, statement != null ? statement.toString() : SQL_GET_ALL_TSK_SCH_PRIVILEGES);
    } finally {
      try {
        if (statement != null) statement.close();
      } catch(SQLException eSQL2) {
        throw new DAOException(eSQL2);
      }
    }
    return col;
  }
  
  public Collection<TskSchPrivilegeVo> getAllUserPrivileges(DBConnection dbc, String user, Integer moduleId) throws DAOException {
    PreparedStatement statement = null;
    ResultSet rs = null;
    Collection<TskSchPrivilegeVo> col = new ArrayList<TskSchPrivilegeVo> ();

    try {
      // Has no Connection overload; the connection is taken from dbc inline.
      statement = StatementFactory.getStatement(this.getDBConnection(dbc),SQL_GET_ALL_USER_PRIVILEGES,true);

      /*Load the query params*/
      statement.setString(1,user);
      // A null moduleId throws NullPointerException here, which is not wrapped in DAOException.
      statement.setInt(2,moduleId.intValue());

      rs = statement.executeQuery();
      while (rs.next()) {
        // Uses the same row mapper as the full listing, so both methods return value objects of
        // the same shape.
        col.add(createTskSchPrivilegeVo(null,rs));
      }
    } catch(SQLException eSQL) {
      throw new DAOException(eSQL, statement != null ? statement.toString() : SQL_GET_ALL_USER_PRIVILEGES);
    } finally {
      try {
        if (statement != null) statement.close();
      } catch(SQLException eSQL2) {
        throw new DAOException(eSQL2);
      }
    }
    return col;
  }

}
