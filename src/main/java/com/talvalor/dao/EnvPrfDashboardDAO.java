/*
 * Reads and deletes rows that link environments, profiles and dashboards, through one shared
 * instance whose SQL texts are looked up by key from I18N once, when the class loads. Each method
 * takes the caller's DBConnection and prepares one statement from one of those texts. It binds
 * integer ids by position, runs the statement and closes it in a finally block. The query methods
 * turn each result row into an EnvPrfDashboardVo through the inherited createEnvPrfDashboardVo and
 * return the rows in query order in an ArrayList. JDBC failures are rethrown as DAOException.
 */
package com.talvalor.dao;

import com.talvalor.dao.gen.AbstractEnvPrfDashboardDAO;
import com.talvalor.vo.EnvPrfDashboardVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class EnvPrfDashboardDAO extends AbstractEnvPrfDashboardDAO {
	
	/**
	 * Static fields initialize in textual order, so i18n must stay above the SQL strings that read
	 * from it; if it moved below them, each getString call would run on a null reference and class
	 * loading would fail.
	 */
	private static I18N i18n = new I18N("com.talvalor.dao.EnvPrfDashboardDAO");  
    
    /**
     * Each statement text is fixed when the class loads, and the positional parameters in it must
     * match the order of the setInt calls in the method that uses it.
     */
    private static String deleteByEnvIdSql  = i18n.getString("SQL_DELETE_ALL_BY_ENV_ID");
    private static String deleteByDshIdSql  = i18n.getString("SQL_DELETE_ALL_BY_DSH_ID");
    private static String getDshDependenciesSql  = i18n.getString("SQL_GET_DSH_DEPENDENCIES");
    private static String getProfileDashboardsSql  = i18n.getString("SQL_GET_PROFILE_DASHBOARDS");
    private static String getEnvProfileDashboardsSql  = i18n.getString("SQL_GET_ENV_PROFILE_DASHBOARDS");
    private static String getAllEnvProfileDashboardsSql  = i18n.getString("SQL_GET_ALL_ENV_PROFILE_DASHBOARDS");
	
    /**
	 * Only an instance of this class should exists
	 */
	private static final EnvPrfDashboardDAO instance = new EnvPrfDashboardDAO();

	/**
	 * The private constructor leaves getInstance as the only way to reach this DAO. This class
	 * declares no instance fields, so the single instance carries no per-call state between
	 * callers.
	 */
	private EnvPrfDashboardDAO (){ 
		
	}
	/**
	 * Get the instance of this class
	 */
	public static EnvPrfDashboardDAO getInstance() { 
		return instance; 
	}
	
	/**
	 * A null envId is not replaced with 0 here, unlike the other methods. The statement is
	 * prepared and then closed without being executed, so the call deletes nothing.
	 */
	public void deleteByEnvId(DBConnection dbConn, Integer envId, String ep) throws DAOException {

        PreparedStatement preparedStatement = null;

        try {

            preparedStatement = StatementFactory.getStatement(getDBConnection(dbConn), deleteByEnvIdSql, true);
            if (envId != null) {
                preparedStatement.setInt(1, envId.intValue());
                preparedStatement.execute();
            }

        } catch (SQLException e) {
            // The statement's text is attached so that the failing SQL is visible in the
            // exception.
            throw new DAOException(e, preparedStatement.toString());
        } finally {
        	// The close runs on both success and failure. An exception thrown from this finally
        	// block discards any exception already leaving the try block, so a close failure hides
        	// the original SQL error.
        	try{
                preparedStatement.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }

    }
	
	public void deleteByDshId(DBConnection dbConn, Integer envId, Integer dshId) throws DAOException {

        PreparedStatement preparedStatement = null;

        try {

            // Parameter 1 is the environment and parameter 2 the dashboard.
            preparedStatement = StatementFactory.getStatement(getDBConnection(dbConn), deleteByDshIdSql, true);
            // Each null id is bound as 0 rather than SQL NULL, so the delete always executes. For
            // example, deleteByDshId(conn, null, 7) runs with parameters (0, 7).
            if (envId != null) {
                preparedStatement.setInt(1, envId.intValue());
            } else {
            	preparedStatement.setInt(1, 0);
            }
            if (dshId != null) {
                preparedStatement.setInt(2, dshId.intValue());
            } else {
            	preparedStatement.setInt(2, 0);
            }            
            preparedStatement.execute();

        } catch (SQLException e) {
            throw new DAOException(e, preparedStatement.toString());
        } finally {
        	try{
                preparedStatement.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }
	
	/**
	 * Obtiene las relaciones entre los dashboard y el profile
	 *  
	 * @param dbConn
	 * @param prfId
	 * @return Collection con EnvPrfDashboardVo
	 * @throws DAOException
	 */
	public Collection<EnvPrfDashboardVo> getProfileDashboards(DBConnection dbConn, Integer prfId) throws DAOException {

        PreparedStatement preparedStatement = null;        
          
        Collection<EnvPrfDashboardVo> envPrfDashboards = null;        
        ResultSet rs = null;
        EnvPrfDashboardVo envPrfDashboardVo = null;
        
        try {
        	
        	// The list exists before the query runs, so a query with no rows returns an empty
        	// collection, never null.
        	envPrfDashboards = new ArrayList<EnvPrfDashboardVo>();        	 
            preparedStatement = StatementFactory.getStatement(getDBConnection(dbConn),getProfileDashboardsSql, true);
            
            // A null profile id is sent as 0, so the query still runs and matches whatever rows
            // carry 0 as their profile key.
            if(prfId!=null){            	
            	preparedStatement.setInt(1, prfId.intValue());
            } else {
            	preparedStatement.setInt(1, 0);
            }        		

    		rs = preparedStatement.executeQuery();        		
    		while (rs.next()) {
    			// Builds one value object per row from the row the cursor is currently on; the
    			// list keeps the order in which the query returns rows.
    			envPrfDashboardVo = createEnvPrfDashboardVo(dbConn, rs);                		
        		envPrfDashboards.add(envPrfDashboardVo);
        	}
    		        	
        } catch (SQLException e) {
            throw new DAOException(e, preparedStatement.toString());
        } finally {
            try {                
                preparedStatement.close();               
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        
        return envPrfDashboards;        
        
    }
	
	/**
	 * Obtiene las relaciones existentes entre los dashboard y el profile para el environment pasado
	 *  
	 * @param dbConn
	 * @param envId
	 * @param prfId
	 * @return Collection con EnvPrfDashboardVo
	 * @throws DAOException
	 */
	public Collection<EnvPrfDashboardVo> getEnvProfileDashboards(DBConnection dbConn, Integer envId, Integer prfId) throws DAOException {

        PreparedStatement preparedStatement = null;        
          
        Collection<EnvPrfDashboardVo> envPrfDashboards = null;        
        ResultSet rs = null;
        EnvPrfDashboardVo envPrfDashboardVo = null;
        
        try {
        	
        	envPrfDashboards = new ArrayList<EnvPrfDashboardVo>();        	 
            // Parameter 1 is the environment and parameter 2 the profile. Both fall back to 0, so
            // getEnvProfileDashboards(conn, null, 5) binds (0, 5).
            preparedStatement = StatementFactory.getStatement(getDBConnection(dbConn),getEnvProfileDashboardsSql, true);
            
            if(envId!=null){            	
            	preparedStatement.setInt(1, envId.intValue());
            } else {
            	preparedStatement.setInt(1, 0);
            }            
            if(prfId!=null){            	
            	preparedStatement.setInt(2, prfId.intValue());
            } else {
            	preparedStatement.setInt(2, 0);
            }

    		rs = preparedStatement.executeQuery();        		
    		while (rs.next()) {
    			envPrfDashboardVo = createEnvPrfDashboardVo(dbConn, rs);                		
        		envPrfDashboards.add(envPrfDashboardVo);
        	}
    		        	
        } catch (SQLException e) {
            throw new DAOException(e, preparedStatement.toString());
        } finally {
            try {                
                preparedStatement.close();               
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        
        return envPrfDashboards;        
        
    }
	
	/**
	 * Obtiene las relaciones existentes entre los dashboard y el profile para el environment pasado
	 *  
	 * @param dbConn
	 * @param envId
	 * @return Collection con EnvPrfDashboardVo
	 * @throws DAOException
	 */
	public Collection<EnvPrfDashboardVo> getEnvProfileDashboards(DBConnection dbConn, Integer envId) throws DAOException {

        PreparedStatement preparedStatement = null;        
          
        Collection<EnvPrfDashboardVo> envPrfDashboards = null;        
        ResultSet rs = null;
        EnvPrfDashboardVo envPrfDashboardVo = null;
        
        try {
        	
        	envPrfDashboards = new ArrayList<EnvPrfDashboardVo>();        	 
            // This overload uses a different SQL text that binds only the environment, so rows are
            // not narrowed to a single profile.
            preparedStatement = StatementFactory.getStatement(getDBConnection(dbConn),getAllEnvProfileDashboardsSql, true);
            
            if(envId!=null){            	
            	preparedStatement.setInt(1, envId.intValue());
            } else {
            	preparedStatement.setInt(1, 0);
            }        		

    		rs = preparedStatement.executeQuery();        		
    		while (rs.next()) {
    			envPrfDashboardVo = createEnvPrfDashboardVo(dbConn, rs);                		
        		envPrfDashboards.add(envPrfDashboardVo);
        	}
    		        	
        } catch (SQLException e) {
            throw new DAOException(e, preparedStatement.toString());
        } finally {
            try {                
                preparedStatement.close();               
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        
        return envPrfDashboards;        
        
    }
	
	/**
	 * Obtiene las relaciones entre los dashboard y el profile para el dashboard pasado
	 * 
	 * @param dbConn
	 * @param envId 
	 * @param dshId
	 * @return Collection con EnvPrfDashboardVo
	 * @throws DAOException
	 */
	public Collection<EnvPrfDashboardVo> getDashboardDependencies(DBConnection dbConn, Integer envId, Integer dshId) throws DAOException {

        PreparedStatement preparedStatement = null;        
          
        Collection<EnvPrfDashboardVo> envPrfDashboards = null;        
        ResultSet rs = null;
        EnvPrfDashboardVo envPrfDashboardVo = null;
        
        try {
        	
        	envPrfDashboards = new ArrayList<EnvPrfDashboardVo>();        	 
            // Parameter 1 is the environment and parameter 2 the dashboard, with 0 standing in for
            // either when it is null.
            preparedStatement = StatementFactory.getStatement(getDBConnection(dbConn),getDshDependenciesSql, true);
            
            if(envId!=null){
            	preparedStatement.setInt(1, envId.intValue());
            } else {            	
            	preparedStatement.setInt(1, 0);
            }
            
            if(dshId!=null){
            	preparedStatement.setInt(2, dshId.intValue());
            } else {            	
            	preparedStatement.setInt(2, 0);
            }            

    		rs = preparedStatement.executeQuery();        		
    		while (rs.next()) {
    			envPrfDashboardVo = createEnvPrfDashboardVo(dbConn, rs);
    			// This query's rows must also carry a PRF_NAME column. If the label is missing,
    			// getString throws SQLException, which reaches the caller as a DAOException. The
    			// profile name is filled only on this path, not in the other list methods.
    			envPrfDashboardVo.setPrfName(rs.getString("PRF_NAME"));
        		envPrfDashboards.add(envPrfDashboardVo);
        	}
    		        	
        } catch (SQLException e) {
            // The statement text is included so that the failing dependency lookup can be
            // identified.
            throw new DAOException(e, preparedStatement.toString());
        } finally {
            try {                
                preparedStatement.close();               
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        
        return envPrfDashboards;        
        
    }
}
