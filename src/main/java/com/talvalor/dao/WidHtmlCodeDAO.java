/*
 * Reads and deletes stored HTML code rows, with the SQL fetched once at class load from the I18N
 * messages. The class is abstract: getInstance picks a per-database singleton subclass from
 * Configuration.DB_IMPLEMENTATION, and those subclasses share the queries and methods defined
 * here. Each method prepares a statement through StatementFactory, binds integer ids and runs it.
 * It wraps any SQLException in a DAOException, and in finally it closes the statement only when
 * one was created.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.vo.WidHtmlCodeVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public abstract class WidHtmlCodeDAO extends com.talvalor.dao.gen.AbstractWidHtmlCodeDAO {


    //
    // === Static Stuff
	    private static I18N messages = new I18N("com.talvalor.dao.WidHtmlCodeDAO");
    //
    // === Sql variables
    //
    private static String getWidHtmlCodeSql = WidHtmlCodeDAO.messages.getString("SQL_GET_WID_HTML_CODE");
    private static String removeHtmlCodeSql = WidHtmlCodeDAO.messages.getString("SQL_REMOVE_HTML_CODE");
    private static String deleteAllByEnvIdSql = WidHtmlCodeDAO.messages.getString("SQL_DELETE_ALL_BY_ENV_ID");


     /*
     * Get the instance based on the configuration file
     */
    public static WidHtmlCodeDAO getInstance(){
        // Compares the configured name exactly, case included; any other value, such as "oracle"
        // or null, falls through to return null.
        if ( "ORACLE".equals(Configuration.DB_IMPLEMENTATION))
            return WidHtmlCodeDAO_Ora.getInstance();
        else if ("SQLSERVER".equals(Configuration.DB_IMPLEMENTATION))
            return WidHtmlCodeDAO_Msq.getInstance();
        else if ("POSTGRES".equals(Configuration.DB_IMPLEMENTATION))
            return WidHtmlCodeDAO_Pgr.getInstance();
        else if ("MYSQL".equals(Configuration.DB_IMPLEMENTATION))
            return WidHtmlCodeDAO_MySql.getInstance();
        else if ("DB2".equals(Configuration.DB_IMPLEMENTATION))
            return WidHtmlCodeDAO_DB2.getInstance();
        return null;
    }


    //
    // === Public Methods ===============================================
    //
    @Override
    public WidHtmlCodeVo createWidHtmlCodeVo(DBConnection connection, ResultSet rs) throws DAOException, SQLException {
        // Keeps the generated mapping unchanged; getWidHtmlCode calls it once per row.
        WidHtmlCodeVo vo = super.createWidHtmlCodeVo(connection, rs);
        return vo;
    }

    /**
     * Returns only the htmCde value of each matching row, in result order, and drops the rest of
     * each mapped object; kpiId and userId are unboxed, so both must be non-null.
     */
    public Collection<String> getWidHtmlCode(DBConnection connection , Integer kpiId, Integer userId) throws DAOException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList<String> ret = new ArrayList<>();
        try {
                stmt = StatementFactory.getStatement(getDBConnection(connection),getWidHtmlCodeSql,true);
                
                stmt.setInt(1, kpiId);
                stmt.setInt(2, userId);
                rs = stmt.executeQuery();
                while(rs.next()) {
					WidHtmlCodeVo htmlVo = createWidHtmlCodeVo(connection,rs);
					ret.add(htmlVo.getHtmCde());
                }
        } catch (SQLException e) {
            // String.valueOf gives "null" when preparing failed and stmt is still unset, so the
            // DAOException is built either way.
            throw new DAOException(e,String.valueOf(stmt));
        } finally {
                try {
                     if (stmt != null) stmt.close();
                } catch (SQLException ex) {
                throw new DAOException(ex);
            }
        }
        return ret;
    }

    /**
     * Removes Html Code
     */
	public void deleteWidHtmlCode(DBConnection connection, Integer kpiId, Integer userId) throws DAOException {
        PreparedStatement stmt = null;
        try {
			stmt = StatementFactory.getStatement(getDBConnection(connection),removeHtmlCodeSql,true);
			// kpiId is bound first and userId second; both are unboxed, so neither may be null,
			// and the result of execute is not checked.
			stmt.setInt(1, kpiId);
			stmt.setInt(2, userId);
			stmt.execute();
        } catch (SQLException e) {
			throw new DAOException(e,String.valueOf(stmt));
        } finally {
                try {
                     if (stmt != null) stmt.close();
                } catch (SQLException ex) {
                throw new DAOException(ex);
            }
        }

        return;
    }

	public void deleteByEnvId(DBConnection connection ,Integer widEnvId, String envExternalId ) throws DAOException {
      PreparedStatement stmt = null;

      try {
          stmt = StatementFactory.getStatement(getDBConnection(connection),deleteAllByEnvIdSql,true);
          // A null widEnvId skips execution entirely, though the statement is still prepared and
          // then closed.
          if(widEnvId != null) {
              stmt.setInt(1, widEnvId);
              stmt.execute();
          }
      } catch (SQLException e) {
          throw new DAOException(e,String.valueOf(stmt));
      } finally {
              try {
                   if (stmt != null) stmt.close();
              } catch (SQLException ex) {
              throw new DAOException(ex);
          }
      }

      return;
    }
}
