/*
 * Looks up parameter records through a shared singleton. getLabelsSetDependencies runs a
 * bundle-loaded query keyed by a labels-set id. getBIParametersVo runs the inherited primary-key
 * query with a text key built from a numeric id. Both map each row with createParametersVo and
 * close their statement in finally.
 */
package com.talvalor.dao;

import com.talvalor.dao.gen.AbstractParametersDAO;
import com.talvalor.vo.ParametersVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class ParametersDAO extends AbstractParametersDAO {

	private final static ParametersDAO sharedInstance = new ParametersDAO();
		
    private static I18N messages = new I18N("com.talvalor.dao.ParametersDAO");
    
    /**
     * Loaded once at class initialization from the ParametersDAO bundle and reused by every call.
     */
    private static String labelsSetDependenciesSql = messages.getString("SQL_LBLSET_DEPENDENCIES"); 
    
    private ParametersDAO(){
        super();
    }
   
    public static ParametersDAO getInstance()
    {
        return sharedInstance;
    }
    
  /**
   * Returns all matching rows in query order, and an empty collection rather than null when none
   * match.
   */
  public Collection<ParametersVo> getLabelsSetDependencies(DBConnection dbConnection, Integer labelsSetId) throws DAOException {
        PreparedStatement stmt = null;
        ResultSet rs = null;

        Collection<ParametersVo> collSync = new ArrayList();
        try {
            {
                stmt = StatementFactory.getStatement(getDBConnection(dbConnection), labelsSetDependenciesSql, true);
                // The id is bound as text, so 42 binds "42"; a null id throws NullPointerException
                // before the query runs.
                stmt.setString(1, labelsSetId.toString());
                rs = stmt.executeQuery();
                while (rs.next()) {
                    collSync.add(createParametersVo(dbConnection,rs));
                }
                return collSync;
            }
        }
        catch (SQLException ex) {
            throw new DAOException(ex,stmt.toString());
        }
        finally {
            try {
                stmt.close();
            }
            catch (SQLException ex1) {
                throw new DAOException(ex1);
            }
        }
  }
  
  /**
   * Collects every row the primary-key query yields for the composed key, so an absent key gives
   * an empty collection rather than null.
   */
  public Collection<ParametersVo> getBIParametersVo(final DBConnection dbConnection, final Integer biParaId) throws DAOException {
      final Collection<ParametersVo> collSync;
      {
          PreparedStatement stmt = null;
          ResultSet rs = null;
          collSync = new ArrayList();
          try {
              {
                  StringBuilder sqlString = new StringBuilder(SQL_FINDBYPRIMARYKEY);
                  stmt = StatementFactory.getStatement(getDBConnection(dbConnection), sqlString.toString(), true);
                  // The key is the fixed prefix followed by the id in decimal: biParaId 7 binds
                  // "prmtBIEnv_7".
                  stmt.setString(1, "prmtBIEnv_" + biParaId.intValue());
                  rs = stmt.executeQuery();
                  while (rs.next())
                      collSync.add(createParametersVo(dbConnection,rs));
              }
              return collSync;
          }
          catch (SQLException ex) {
              throw new DAOException(ex,stmt.toString());
          }
          finally {
              // Closing in finally releases the statement on both the success and the failure
              // path; a close failure is rethrown as DAOException.
              try {
                  stmt.close();
              }
              catch (SQLException ex1) {
                  throw new DAOException(ex1);
              }
          }
      }
  }    
}
