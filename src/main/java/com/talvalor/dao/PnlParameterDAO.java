/*
 * Reads and deletes panel parameter rows with SQL loaded from the PnlParameterDAO bundle. Three
 * list queries take a panel id and an environment id and differ only in which statement they run:
 * all parameters, those for administration or both, and those for execution or both.
 * getPnlParaameterByName narrows the result to one row by name, and deleteByEnvId removes the rows
 * of one environment. Every method prepares its own statement on the supplied connection and
 * closes it in finally.
 */
package com.talvalor.dao;

import com.talvalor.dao.gen.AbstractPnlParameterDAO;
import com.talvalor.vo.PnlParameterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class PnlParameterDAO extends AbstractPnlParameterDAO {

	/**
	 * The single instance; the private constructor keeps callers on getInstance.
	 */
	private final static PnlParameterDAO sharedInstance = new PnlParameterDAO();
		
    private static I18N messages = new I18N("com.talvalor.dao.PnlParameterDAO");
    
    private static String allPanelParametersSql = messages.getString("SQL_ALL_PANEL_PARAMETERS"); 
    
    private static String adminOrBothSql = messages.getString("SQL_GET_PANEL_PARAMETERS_ADM_BOTH"); 
    
    private static String executionOrBothSql = messages.getString("SQL_GET_PANEL_PARAMETERS_EXEC_BOTH"); 
    
    private static String deleteAllByEnvIdSql = messages.getString("SQL_DELETE_ALL_BY_ENV_ID"); 
    
    private static String byNameSql = messages.getString("SQL_GET_PANEL_PARAMETERS_BY_NAME"); 
    
    private PnlParameterDAO(){
        super();
    }
   
    public static PnlParameterDAO getInstance()
    {
        return sharedInstance;
    }
    
  /**
   * Returns the matching rows in query order, and an empty collection rather than null when
   * nothing matches.
   */
  public Collection<PnlParameterVo> getPanelParameters(DBConnection dbConnection, Integer panelId, Integer envId) throws DAOException {
        PreparedStatement stmt = null;
        ResultSet rs = null;

        Collection<PnlParameterVo> collSync = new ArrayList();
        try {
            {
                stmt = StatementFactory.getStatement(getDBConnection(dbConnection), allPanelParametersSql, true);
                // A null id is bound as 0 rather than as SQL NULL, so the query compares against
                // 0: a null panelId with envId 5 binds 0 and 5.
                if (panelId != null) {
                    stmt.setInt(1, panelId);
                }
                else {
                    stmt.setInt(1, 0);
                }
                if (envId != null) {
                    stmt.setInt(2, envId);
                }
                else {
                    stmt.setInt(2, 0);
                }
                rs = stmt.executeQuery();
                while (rs.next()) {
                    collSync.add(createPnlParameterVo(dbConnection,rs));
                }
                return collSync;
            }
        }
        catch (SQLException ex) {
            // The statement text travels with the SQL cause so the failing query can be
            // identified.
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
 * Binds the same way as getPanelParameters, including 0 for a null id; only the SQL run differs.
 */
public Collection<PnlParameterVo> getPanelParametersAdminOrBoth(DBConnection dbConnection, Integer panelId, Integer envId) throws DAOException {
    PreparedStatement stmt = null;
    ResultSet rs = null;

    Collection<PnlParameterVo> collSync = new ArrayList();
    try {
        {
            stmt = StatementFactory.getStatement(getDBConnection(dbConnection), adminOrBothSql, true);
            if (panelId != null) {
                stmt.setInt(1, panelId);
            }
            else {
                stmt.setInt(1, 0);
            }
            if (envId != null) {
                stmt.setInt(2, envId);
            }
            else {
                stmt.setInt(2, 0);
            }
            rs = stmt.executeQuery();
            while (rs.next()) {
                collSync.add(createPnlParameterVo(dbConnection,rs));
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
 * Binds the same way as getPanelParameters, including 0 for a null id; only the SQL run differs.
 */
public Collection<PnlParameterVo> getPanelParametersExecutionOrBoth(DBConnection dbConnection, Integer panelId, Integer envId) throws DAOException {
    PreparedStatement stmt = null;
    ResultSet rs = null;

    Collection<PnlParameterVo> collSync = new ArrayList();
    try {
        {
            stmt = StatementFactory.getStatement(getDBConnection(dbConnection), executionOrBothSql, true);
            if (panelId != null) {
                stmt.setInt(1, panelId);
            }
            else {
                stmt.setInt(1, 0);
            }
            if (envId != null) {
                stmt.setInt(2, envId);
            }
            else {
                stmt.setInt(2, 0);
            }
            rs = stmt.executeQuery();
            while (rs.next()) {
                collSync.add(createPnlParameterVo(dbConnection,rs));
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
 * Returns only the first row the query yields, or null when there is none.
 */
public PnlParameterVo getPnlParaameterByName(DBConnection dbConnection, Integer panelId, Integer envId, String name) throws DAOException {
    PreparedStatement stmt = null;
    ResultSet rs = null;

    PnlParameterVo pnlParameterVo = null;
    try {
        {
            stmt = StatementFactory.getStatement(getDBConnection(dbConnection), byNameSql, true);
            // Unlike the list queries, the ids are unboxed directly, so a null panelId or envId
            // throws NullPointerException instead of binding 0.
            stmt.setInt(1, panelId);    
            stmt.setInt(2, envId);    
            stmt.setString(3, name);    
            rs = stmt.executeQuery();
            if (rs.next()) {
                pnlParameterVo = createPnlParameterVo(dbConnection,rs);
            }
            return pnlParameterVo;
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
 * Deletes every row the bundle statement matches for envId.
 */
public void deleteByEnvId(DBConnection dbConnection, Integer envId, String paramToExclude) throws DAOException {
    PreparedStatement stmt = null;
    try {
        {
            StringBuilder sqlString = new StringBuilder(deleteAllByEnvIdSql);
            stmt = StatementFactory.getStatement(getDBConnection(dbConnection), sqlString.toString(), true);            
            // With a null envId the statement is prepared and closed but never executed, so the
            // call deletes nothing and raises no error.
            if (envId != null) {
                stmt.setInt(1, envId);
                stmt.execute();                
            }            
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
  
}
