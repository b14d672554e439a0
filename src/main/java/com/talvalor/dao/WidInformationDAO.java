/*
 * Reads and deletes widget information rows through one shared instance, with SQL texts fetched
 * once at class load from the I18N messages by key. Each method prepares a statement via
 * StatementFactory on the connection given by getDBConnection, binds integer ids and runs it. It
 * turns any SQLException into a DAOException with the statement text and closes the statement in
 * finally. The widget-and-environment methods unbox both ids, so null ids fail with
 * NullPointerException, while deleteByEnvId skips execution for a null environment id.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.vo.WidInformationVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class WidInformationDAO extends com.talvalor.dao.gen.AbstractWidInformationDAO {


    public static boolean defaultLog = true;
    /**
     * defaultLog must be declared above this line: it is not a compile-time constant, so static
     * initialization order decides whether logActivity is computed with true or with the default
     * false.
     */
    public static boolean logActivity = Configuration.logDAOActivity("WidInformationDAO",defaultLog);
    //
    // === Static Stuff
    private static final com.talvalor.dao.WidInformationDAO instance = new WidInformationDAO();
    /**
     * Declared before the SQL fields because their static initializers read it in textual order.
     */
    private static I18N messages = new I18N("com.talvalor.dao.WidInformationDAO");
    //
    // === Sql variables
    //
    private static String selectAllInfoSql =  WidInformationDAO.messages.getString("SQL_SELECT_ALL_INFO");
    private static String deleteAllInfoSql = WidInformationDAO.messages.getString("SQL_DELETE_ALL_INFO");
    private static String deleteAllByEnvIdSql = WidInformationDAO.messages.getString("SQL_DELETE_ALL_BY_ENV_ID");


    private WidInformationDAO() {}

    public static com.talvalor.dao.WidInformationDAO getInstance(){
        return instance;
    }

    /**
     * Get the Widget Information Collection
     *
     */
    public Collection<WidInformationVo> getWidInformationForWidget(DBConnection connection , Integer widId, Integer envId) throws DAOException {
        // Returns one value object per matching row, widId bound first and envId second, in result
        // order; the list is empty when nothing matches.
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList<WidInformationVo> ret = new ArrayList<WidInformationVo>();
        try {
            stmt = StatementFactory.getStatement(getDBConnection(connection),selectAllInfoSql,true);
            stmt.setInt(1, widId);
            stmt.setInt(2,envId);
            rs = stmt.executeQuery();
            while(rs.next()) {
                WidInformationVo vo = createWidInformationVo(connection,rs);
                ret.add(vo);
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

    /*
     * Delete Widget Information
     */
    public void deleteAllInformation(DBConnection connection , Integer widId, Integer envId) throws DAOException {
        PreparedStatement stmt = null;
        try {
            stmt = StatementFactory.getStatement(getDBConnection(connection),deleteAllInfoSql,true);
            stmt.setInt(1, widId);
            stmt.setInt(2, envId);
            // execute is used, so neither the result kind nor the deleted row count is checked,
            // and deleting zero rows is not an error.
            stmt.execute();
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

	public void deleteByEnvId(DBConnection connection ,Integer widEnvId, String envExternalId ) throws DAOException {
      PreparedStatement stmt = null;

      try {
          stmt = StatementFactory.getStatement(getDBConnection(connection),deleteAllByEnvIdSql,true);
          // With a null widEnvId the statement is prepared and closed but never run.
          if(widEnvId != null) {
              stmt.setInt(1, widEnvId);
              stmt.execute();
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

      return;
    }
}
