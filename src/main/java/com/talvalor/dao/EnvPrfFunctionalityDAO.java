/*
 * Reads, checks and deletes rows that link environments, profiles and functionalities, through one
 * shared instance whose SQL texts are looked up by key from I18N when the class loads. Each method
 * prepares one statement on the caller's DBConnection, binds integer ids by position, runs it and
 * closes the statement in a finally block. The list methods map each row through the inherited
 * createEnvPrfFunctionalityVo into an ArrayList. Activity logging inherited from the base class is
 * switched by a flag that is fixed at class load. Every id is unboxed without a null check, so a
 * null id throws NullPointerException before the statement executes.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractEnvPrfFunctionalityDAO;
import com.talvalor.vo.EnvPrfFunctionalityVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

/**
 * 
 * Subclass of AbstractEnvPrfFunctionalityDAO.
 * 
 * 
 *
 */
public class EnvPrfFunctionalityDAO extends AbstractEnvPrfFunctionalityDAO {
    /**
	 * This value indicate if this DAO is to log actividad into database.
	 */
	 public static boolean defaultLog = true;
	 /**
	  * Evaluated once when the class loads, passing the class name and defaultLog. defaultLog is
	  * already true at that point because static fields initialize in textual order, and later
	  * changes to defaultLog do not change this flag.
	  */
	 public static boolean logActivity = Configuration.logDAOActivity("EnvPrfFunctionalityDAO", defaultLog);

	 /**
	  * Overrides the base logging hook so that, when logActivity is false, the base method is
	  * never called and nothing is written.
	  */
	 @Override
	 protected void insertLog(DBConnection dbConn, EnvPrfFunctionalityVo ObjectVo, String ep, String clientAddr) throws DAOException{
	        if (logActivity){
	            super.insertLog(dbConn, ObjectVo, ep, clientAddr);
	        }
	 	}
    /**
	 * Codigo para obtener las relaciones entre environments, profiles y functionalities
	 */
	private static final EnvPrfFunctionalityDAO instance = new EnvPrfFunctionalityDAO();

	/**
	 * The instance is created above this line, before i18n and the SQL strings are set. That order
	 * works only because the constructor is empty; constructor code that read these fields would
	 * see null.
	 */
	private static I18N i18n = new I18N("com.talvalor.dao.EnvPrfFunctionalityDAO");
	private static String getPrfEnvsFncsSql  = i18n.getString("SQL_GET_PRF_ENVS_FNCS");
    private static String getFncProfilesSql  = i18n.getString("SQL_GET_FNC_PROFILES");
	private static String getAllEnvFunctionalitySql  = i18n.getString("GET_ALL_ENV_FUNCTIONALITY");
	private static String getEnvPrfFuncByEnvSql  = i18n.getString("SQL_GET_ENVPRF_FUNC_BY_ENV");
	private static String getAllEnvPrfFuncByEpSql  = i18n.getString("GET_ALL_ENV_PRF_FUNCTIONALITY_BY_EP");
	private static String deleteAllByFncIdPrfIdSql  = i18n.getString("SQL_DELETE_ALL_ENV_PRF_FUNC_BY_FNCID_PRFID");
	private static String deleteAllByFncIdSql  = i18n.getString("SQL_DELETE_ALL_ENV_PRF_FUNC_BY_FNC_ID");		
	private static String getEnvPrfFncSql = i18n.getString("SQL_GET_ENV_PRF_FNC");
	private static String getAllCbeEnvFunctionalitiesSql = i18n.getString("SQL_GET_ALL_CBE_ENV_FUNCTIONALITY");
	private static String isUsedFncIdSql = i18n.getString("SQL_IS_USED_FNCID");

	private EnvPrfFunctionalityDAO (){ 
		
	}
	
	public static EnvPrfFunctionalityDAO getInstance() { 
		return instance; 
	}
	
	/**
	 * Obtienen todos las funcionalidades para todos los entornos del perfil pasado
	 * 
	 * @param dbConn
	 * @param prfId
	 * @return Collection con EnvPrfFunctionalityVo
	 * @throws DAOException
	 */
	public Collection<EnvPrfFunctionalityVo> getProfileEnvsFunctionalities(DBConnection dbConn, Integer prfId) throws DAOException {
		
		PreparedStatement preparedStatement = null;
		EnvPrfFunctionalityVo result = null;
        ResultSet rsProfileFnc = null;
        Collection<EnvPrfFunctionalityVo> profileFunctionalities=new ArrayList<EnvPrfFunctionalityVo>();
		
        try {
    		
    		preparedStatement = StatementFactory.getStatement(getDBConnection(dbConn),getPrfEnvsFncsSql, true);
    		
    		// A null prfId throws NullPointerException here. The SQLException handler does not
    		// catch it, but the finally block still closes the statement.
    		preparedStatement.setInt(1, prfId.intValue());
    		
    		rsProfileFnc = preparedStatement.executeQuery();        		
    		while (rsProfileFnc.next()) {
    			
    			// Each row becomes one EnvPrfFunctionalityVo, and an empty result gives an empty
    			// list, not null.
    			result = this.createEnvPrfFunctionalityVo(dbConn, rsProfileFnc);               		
        		profileFunctionalities.add(result);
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
        
        return profileFunctionalities;
        
	}
	
	/**
	 * Obtiene todos los perfiles de un entorno y funcionalidad
	 * 
	 * @param dbConn
	 * @param fncId
	 * @param envId
	 * @return
	 * @throws DAOException
	 */
	public Collection<EnvPrfFunctionalityVo> getAllEnvFnctionalityProfiles(DBConnection dbConn, Integer fncId, Integer envId) throws DAOException {
		
		PreparedStatement preparedStatement = null;
		EnvPrfFunctionalityVo result = null;
        ResultSet rsEnvPrfFunctionality = null;
        Collection<EnvPrfFunctionalityVo> profileFunctionalities=new ArrayList<EnvPrfFunctionalityVo>();
		
        try {
    		
    		preparedStatement = StatementFactory.getStatement(getDBConnection(dbConn),getAllEnvFunctionalitySql, true);
    		
    		// For this SQL the environment is parameter 1 and the functionality parameter 2, the
    		// reverse of the argument order (fncId, envId).
    		preparedStatement.setInt(1, envId.intValue());
    		preparedStatement.setInt(2, fncId.intValue());
    		
    		rsEnvPrfFunctionality = preparedStatement.executeQuery();        		
    		while (rsEnvPrfFunctionality.next()) {
    			
    			result = this.createEnvPrfFunctionalityVo(dbConn, rsEnvPrfFunctionality);               		
        		profileFunctionalities.add(result);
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
        
        return profileFunctionalities;
        
	}
	
	
	/**
	 * Obtiene todas las relaciones de un entorno y perfil
	 * 
	 * @param dbConn
	 * @param envId
	 * @param prfId
	 * @return
	 * @throws DAOException
	 */
	public Collection<EnvPrfFunctionalityVo> getAllEnvPrfFunctionalityByEnvPrf(DBConnection dbConn, Integer envId, Integer prfId) throws DAOException {
		
		PreparedStatement preparedStatement = null;
		EnvPrfFunctionalityVo result = null;
        ResultSet rsEnvPrfFunctionality = null;
        Collection<EnvPrfFunctionalityVo> profileFunctionalities=new ArrayList<EnvPrfFunctionalityVo>();
		
        try {
    		
    		preparedStatement = StatementFactory.getStatement(getDBConnection(dbConn),getAllEnvPrfFuncByEpSql, true);
    		
    		// Parameter 1 is the environment and parameter 2 the profile, matching the argument
    		// order.
    		preparedStatement.setInt(1, envId.intValue());
    		preparedStatement.setInt(2, prfId.intValue());
    		
    		rsEnvPrfFunctionality = preparedStatement.executeQuery();        		
    		while (rsEnvPrfFunctionality.next()) {
    			
    			result = this.createEnvPrfFunctionalityVo(dbConn, rsEnvPrfFunctionality);               		
        		profileFunctionalities.add(result);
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
        
        return profileFunctionalities;
        
	}
	
    
    /**
     * Takes the same (fncId, envId) arguments as getAllEnvFnctionalityProfiles but uses the
     * profiles SQL, which binds the functionality first and the environment second. Swapping these
     * binds would query with the ids in the wrong positions without any error.
     */
    public Collection<EnvPrfFunctionalityVo> getFncProfiles(DBConnection dbConn, Integer fncId, Integer envId) throws DAOException {
		
		PreparedStatement preparedStatement = null;
		EnvPrfFunctionalityVo result = null;
        ResultSet rsPrfFncs = null;
        Collection<EnvPrfFunctionalityVo> profileFunctionalities=new ArrayList<EnvPrfFunctionalityVo>();
		
        try {
    		
    		preparedStatement = StatementFactory.getStatement(getDBConnection(dbConn),getFncProfilesSql, true);
    		
    		preparedStatement.setInt(1, fncId.intValue());
    		preparedStatement.setInt(2, envId.intValue());
    		
    		rsPrfFncs = preparedStatement.executeQuery();        		
    		while (rsPrfFncs.next()) {
    			
    			result = this.createEnvPrfFunctionalityVo(dbConn, rsPrfFncs);               		
        		profileFunctionalities.add(result);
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
        
        return profileFunctionalities;
        
	}
    
    /**
	 * Devuelve todos los EnvPrfFunctionalityVo de un environment
	 * 
	 * @param dbConn
	 * @param envId
	 * @return
	 * @throws DAOException
	 */
	public Collection<EnvPrfFunctionalityVo> getEnvPrfFunctionalityByEnv(DBConnection dbConn, Integer envId) throws DAOException {
		
		PreparedStatement preparedStatement = null;
        Collection<EnvPrfFunctionalityVo> envPrfs = new ArrayList<EnvPrfFunctionalityVo>();
        ResultSet rs = null;
		
        try {
    		
    		preparedStatement = StatementFactory.getStatement(getDBConnection(dbConn), getEnvPrfFuncByEnvSql, true);
    		
    		preparedStatement.setInt(1, envId.intValue());
    		
    		rs = preparedStatement.executeQuery();        		
    		while (rs.next()) {
    			
    			// Calls the base factory through super, so an override of
    			// createEnvPrfFunctionalityVo in this class would not apply here, unlike the
    			// methods that call it through this.
    			envPrfs.add(super.createEnvPrfFunctionalityVo(dbConn, rs));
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
        
        return envPrfs;
        
	}
	
	 /**
     * Borra todas las relaciones entre entornos, perfiles y funcionalidades con esta funcionalidad
     * 
     * @param dbConn
     * @param fncId
     * @throws DAOException
     */
    public void deleteAllFncId(DBConnection dbConn, Integer fncId) throws DAOException {
		
		PreparedStatement preparedStatement = null;		
        
        try {
    		
    		// executeUpdate returns the number of deleted rows, but that count is discarded, so
    		// the caller cannot tell whether anything was removed.
    		preparedStatement = StatementFactory.getStatement(getDBConnection(dbConn),deleteAllByFncIdSql, true);    		    		
    		preparedStatement.setInt(1, fncId.intValue());    		
    		preparedStatement.executeUpdate();    		        	
        } catch (SQLException e) {
            throw new DAOException(e, preparedStatement.toString());
        } finally {
            try {
            	preparedStatement.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        
	}
    
	/**
	 * Borra las relaciones entre entornos, perfiles y funcionalidades con esta funcionalidad para un perfil 
	 * 
	 * @param dbConn
	 * @param fncId
	 * @param prfId
	 * @throws DAOException
	 */
	public void deleteAllByFncIdPrfId(DBConnection dbConn, Integer fncId, Integer prfId) throws DAOException {
		
		PreparedStatement preparedStatement = null;		
        
        try {
    		
    		// Parameter 1 is the functionality and parameter 2 the profile.
    		preparedStatement = StatementFactory.getStatement(getDBConnection(dbConn),deleteAllByFncIdPrfIdSql, true);    		    		
    		preparedStatement.setInt(1, fncId.intValue());
    		preparedStatement.setInt(2, prfId.intValue());
    		preparedStatement.executeUpdate();    		        	
        } catch (SQLException e) {
            throw new DAOException(e, preparedStatement.toString());
        } finally {
            try {
            	preparedStatement.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        
	}
	
	/**
	 * Returns true as soon as the lookup yields a first row, and false when it yields none. Any
	 * further rows are not read.
	 */
	public boolean existEnvPrfFnc(DBConnection dbConn, Integer envId, Integer prfId, Integer fncId) throws DAOException {
		
		PreparedStatement preparedStatement = null;
		ResultSet rSet = null;
		boolean exits = false;
		
        try {
        	
			preparedStatement = StatementFactory.getStatement(getDBConnection(dbConn),getEnvPrfFncSql, true);
			
			// The bind order is profile, environment, functionality, which differs from the
			// argument order (envId, prfId, fncId). For example, existEnvPrfFnc(conn, 1, 2, 3)
			// binds (2, 1, 3).
			preparedStatement.setInt(1, prfId.intValue());
			preparedStatement.setInt(2, envId.intValue());
			preparedStatement.setInt(3, fncId.intValue());			
            
			rSet = preparedStatement.executeQuery();
            if(rSet.next()){
            	exits = true;
            }                        
        } catch (SQLException e) {
            throw new DAOException(e, preparedStatement.toString());
        } finally {
            try {                
                preparedStatement.close();
            } catch (SQLException e) {
                // Here a close failure also carries the statement text, unlike the other methods
                // in this class.
                throw new DAOException(e, preparedStatement.toString());
            }
        }
        return exits;
	}
	
	public Collection<EnvPrfFunctionalityVo> getAllCbeEnvFunctionalities(DBConnection dbConn, Integer envId) throws DAOException {
		
		PreparedStatement preparedStatement = null;
		EnvPrfFunctionalityVo result = null;
        ResultSet rsEnvPrfFunctionality = null;
        Collection<EnvPrfFunctionalityVo> profileFunctionalities=new ArrayList<EnvPrfFunctionalityVo>();
		
        try {
    		
    		// Uses the SQL_GET_ALL_CBE_ENV_FUNCTIONALITY text, filtered by the environment alone,
    		// with the same row mapping as the other list queries.
    		preparedStatement = StatementFactory.getStatement(getDBConnection(dbConn),getAllCbeEnvFunctionalitiesSql, true);
    		
    		preparedStatement.setInt(1, envId.intValue());
    		    		
    		rsEnvPrfFunctionality = preparedStatement.executeQuery();        		
    		while (rsEnvPrfFunctionality.next()) {
    			
    			result = this.createEnvPrfFunctionalityVo(dbConn, rsEnvPrfFunctionality);               		
        		profileFunctionalities.add(result);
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
        
        return profileFunctionalities;
        
	}
	
	public boolean isUsedFncId(DBConnection dbConn, Integer fncId) throws DAOException {
    	
    	PreparedStatement preparedStatement = null;  
        
        try {
        	
            preparedStatement = StatementFactory.getStatement(getDBConnection(dbConn), isUsedFncIdSql, true);
            
            // The Integer is auto-unboxed here, so a null fncId throws NullPointerException just
            // as an explicit intValue call would.
            preparedStatement.setInt(1, fncId);
            
            ResultSet rs = preparedStatement.executeQuery();
            
            if(rs.next()){            	
            	// Returning from inside the try block still runs the finally block, so the
            	// statement is closed before the caller gets true. A close failure there would
            	// replace the true with a DAOException.
            	return true;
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
        // Reached only when the query returns no rows.
        return false;
    }
}
