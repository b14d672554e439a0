/*
 * Looks up and maintains the links between pools and environments with statements from the
 * EnvPoolDAO I18N bundle, reached through the single instance from getInstance. Every method binds
 * a pool id as its only parameter. The list queries share SQL_POOL_ENVS and differ in whether '
 * and e.reg_status=0' is appended and in whether they return ENV_ID integers or EnvPoolVo objects.
 * Errors are wrapped in DAOException with the statement text, and the statement is closed in
 * finally.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractEnvPoolDAO;
import com.talvalor.vo.EnvPoolVo;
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

public class EnvPoolDAO extends AbstractEnvPoolDAO {
	
    public static boolean defaultLog = false;
    /**
     * Computed once at class load from Configuration, with false passed in as the default;
     * insertLog consults it on every call.
     */
    public static boolean logActivity = Configuration.logDAOActivity("EnvPoolDAO",defaultLog);
    
  	/**
  	 * Forwards to the inherited insertLog only while logActivity is true.
  	 */
  	@Override
  	protected void insertLog(DBConnection dbc,EnvPoolVo vo, String changeBy, String changeType) throws DAOException
  	{
  		if (logActivity)
  			super.insertLog(dbc, vo,changeBy, changeType);
  	}
  	
	private static final EnvPoolDAO instance = new EnvPoolDAO();
	private static I18N messages = new I18N("com.talvalor.dao.EnvPoolDAO");
	
	private static String sqlPoolEnvs 		 	= messages.getString("SQL_POOL_ENVS");
	private static String sqlDeleteOld 			= messages.getString("SQL_DELETE_OLD");
	private static String sqlGetEnvFromPool 	= messages.getString("SQL_GET_ENV_FROM_POOL");

	private EnvPoolDAO() {
	}
	
	public static EnvPoolDAO getInstance() {
		return instance;
	}
	
	/**
	 * Defaults editMode to false, so only environments passing the reg_status=0 condition are
	 * returned.
	 */
	public Collection<Integer> getPoolEnvs(DBConnection dbc, Integer poolId) throws DAOException {
		return getPoolEnvs(dbc, poolId, false);
	}
	
	
	public Collection<Integer> getPoolEnvs(DBConnection dbc, Integer poolId, boolean editMode) throws DAOException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Collection<Integer> result = new ArrayList();

     	try {
     	   Connection con = getDBConnection(dbc);
     	   String sqlSt = sqlPoolEnvs;
     	   // Edit mode drops the reg_status=0 condition and returns every environment the base
     	   // query finds for the pool.
     	   if(!editMode){
     		  sqlSt = sqlSt + " and e.reg_status=0";
     	   }
     	   stmt = StatementFactory.getStatement(con, sqlSt, true);
    		stmt.setInt(1,poolId.intValue());
       		rs = stmt.executeQuery();
      		while (rs.next()) {
      			// JDBC getInt returns 0 for a SQL NULL, so a null ENV_ID would appear in the list
      			// as 0.
      			result.add(rs.getInt("ENV_ID"));
       		}
    	} catch (SQLException e) {
    		String sqlExecuted = stmt.toString();
    		throw new DAOException(e,sqlExecuted);
    	} finally {
    	    try {
    	        stmt.close();
    	    } catch (SQLException e) {
    	        throw new DAOException(e);
    	    }
    	}
		
	    return result;
	}
	
	public Collection<EnvPoolVo> getPoolEnvsVO(DBConnection dbc, Integer poolId) throws DAOException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Collection<EnvPoolVo> result = new ArrayList();

     	try {
            // Always applies the reg_status=0 condition, like getPoolEnvs with editMode false, but
            // maps whole rows to EnvPoolVo.
            stmt = StatementFactory.getStatement(getDBConnection(dbc), sqlPoolEnvs + " and e.reg_status=0" , true);
    		stmt.setInt(1,poolId.intValue());
       		rs = stmt.executeQuery();
      		while (rs.next()) {
      			result.add(createEnvPoolVo(dbc,rs));
       		}
    	} catch (SQLException e) {
    		String sqlExecuted = stmt.toString();
    		throw new DAOException(e,sqlExecuted);
    	} finally {
    	    try {
    	        stmt.close();
    	    } catch (SQLException e) {
    	        throw new DAOException(e);
    	    }
    	}
		
	    return result;
	}
	
	public void deleteOld(DBConnection dbc,  Integer poolId) throws DAOException {
		PreparedStatement stmt = null;

     	try {
            stmt = StatementFactory.getStatement(getDBConnection(dbc), sqlDeleteOld, true);
    		// poolId must be non-null; intValue() on null throws NullPointerException before the
    		// statement runs.
    		stmt.setInt(1,poolId.intValue());
    		stmt.execute();
    	} catch (SQLException e) {
    		String sqlExecuted = stmt.toString();
    		throw new DAOException(e,sqlExecuted);
    	} finally {
    	    try {
    	        stmt.close();
    	    } catch (SQLException e) {
    	        throw new DAOException(e);
    	    }
    	}
	}
	
	public Integer getEnvOfPool(DBConnection dbc, Integer poolId) throws DAOException {
		PreparedStatement stmt = null;
		ResultSet rs = null;

     	try {
            stmt = StatementFactory.getStatement(getDBConnection(dbc), sqlGetEnvFromPool , true);
    		stmt.setInt(1,poolId.intValue());
       		rs = stmt.executeQuery();
      		// Only the first row is used. The return inside try still runs the finally block, so
      		// the statement is closed, and when there is no row the method falls through to return
      		// null.
      		if (rs.next()) {
      			return rs.getInt("ENV_ID");
       		}
      		
    	} catch (SQLException e) {
    		String sqlExecuted = stmt.toString();
    		throw new DAOException(e,sqlExecuted);
    	} finally {
    	    try {
    	        stmt.close();
    	    } catch (SQLException e) {
    	        throw new DAOException(e);
    	    }
    	}
	
	    return null;
	}
	
}
