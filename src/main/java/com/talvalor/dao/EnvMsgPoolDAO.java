/*
 * Runs the message-pool statements from the EnvMsgPoolDAO I18N bundle on a caller-supplied
 * DBConnection and turns result rows into EnvMsgPoolVo objects through the inherited
 * createEnvMsgPoolVo. Every SQL string is read once, at class load, and callers reach the methods
 * through the single instance from getInstance. Each method follows the same pattern: obtain a
 * statement from StatementFactory, bind positional parameters, and execute it. Any SQLException is
 * wrapped in a DAOException carrying the statement text, and the statement is closed in finally.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractEnvMsgPoolDAO;
import com.talvalor.vo.EnvMsgPoolVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

public class EnvMsgPoolDAO extends AbstractEnvMsgPoolDAO {
	public static boolean defaultLog = true;
  	/**
  	 * Declared after defaultLog, so that field already holds true when this initializer passes it
  	 * to Configuration; the result is fixed at class load and checked by insertLog.
  	 */
  	public static boolean logActivity = Configuration.logDAOActivity("EnvMsgPoolDAO",defaultLog);
  
	private static final EnvMsgPoolDAO instance = new EnvMsgPoolDAO();
	private static I18N messages = new I18N("com.talvalor.dao.EnvMsgPoolDAO");

	/**
	 * These initializers run in declaration order and read messages, so they must stay below its
	 * declaration or getString would be called on null.
	 */
	private static String sqlMessagePools         = messages.getString("SQL_MSG_POOLS");
	private static String sqlPoolDependencies     = messages.getString("SQL_GET_POOL_DEPENDENCIES");
	private static String sqlMessagePoolsByEnv    = messages.getString("SQL_GET_MSG_POOLS_BY_ENV");
    private static String sqlDelOldMessagePools   = messages.getString("SQL_DEL_OLD_MSG_POOLS");
    private static String sqlDelOldEnvMessagePools= messages.getString("SQL_DEL_OLD_ENV_MSG_POOLS");

	private EnvMsgPoolDAO() {
	}
	
	public static EnvMsgPoolDAO getInstance() {
		return instance;
	}
	
	/**
	 * Binds envId as parameter 1 and the current time as parameter 2 of the
	 * SQL_DEL_OLD_ENV_MSG_POOLS statement; a null envId throws NullPointerException on unboxing
	 * before execution. Unlike deleteOldMessagesPool, a failure here does not roll back the
	 * connection.
	 */
	public void deleteOldEnvMessagesPool(DBConnection dbc, Integer envId) throws DAOException {
        PreparedStatement stmt = null;
        try {
            stmt = StatementFactory.getStatement(getDBConnection(dbc), sqlDelOldEnvMessagePools, true);
            stmt.setInt(1, envId);
            stmt.setTimestamp(2,new Timestamp(new Date().getTime()));
            
            stmt.execute();
        } catch (SQLException e) {
            String sqlExecuted = stmt.toString();
            throw new DAOException(e,sqlExecuted);
        } finally {
            try{
                stmt.close();
            }catch(SQLException e){
                throw new DAOException(e);
            }
        }    
    }
    
	/**
	 * Same pattern as the per-environment variant, but only the current time is bound, as
	 * parameter 1; on SQLException it rolls back dbc, when one was passed, before rethrowing.
	 */
	public void deleteOldMessagesPool(DBConnection dbc) throws DAOException {
        PreparedStatement stmt = null;
        try {
            stmt = StatementFactory.getStatement(getDBConnection(dbc), sqlDelOldMessagePools, true);
            stmt.setTimestamp(1,new Timestamp(new Date().getTime()));
            
            stmt.execute();
        } catch (SQLException e) {
            String sqlExecuted = stmt.toString();
            if (dbc != null){
            	dbc.rollback();
            }
            throw new DAOException(e,sqlExecuted);
        } finally {
            try{
                stmt.close();
            }catch(SQLException e){
                throw new DAOException(e);
            }
        }    
    }	
	
	public Collection<EnvMsgPoolVo> getPoolDependencies(DBConnection dbc, Integer msgId, Integer envId) throws DAOException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Collection<EnvMsgPoolVo> result = new ArrayList();

     	try {
            // The environment filter is appended only for a non-null envId, so the statement has
            // one placeholder or two. Example: msgId 5 with envId null binds just 5; with envId 3
            // the SQL gains ' and emp.env_id = ? ' and 3 is bound as parameter 2.
            stmt = StatementFactory.getStatement(getDBConnection(dbc), sqlPoolDependencies + (envId != null ? " and emp.env_id = ? " : ""), true);
    		stmt.setInt(1,msgId);
    		if(envId != null){
    			stmt.setInt(2,envId);
    		}
       		rs = stmt.executeQuery();
      		while (rs.next()) {
      		    // Besides the columns createEnvMsgPoolVo reads, these rows carry env_name and
      		    // env_msg_text, which are set on the value object.
      		    EnvMsgPoolVo message = createEnvMsgPoolVo(dbc, rs);
          		message.setEnvName(rs.getString("env_name"));
          		message.setMessage(rs.getString("env_msg_text"));
      			result.add(message);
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
	

	/**
	 * Both msgId and envId are bound unconditionally, so both must be non-null; unboxing a null
	 * throws NullPointerException, which the SQLException handler does not catch.
	 */
	public Collection<EnvMsgPoolVo> getMessagePools(DBConnection dbc, Integer msgId, Integer envId) throws DAOException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Collection<EnvMsgPoolVo> result = new ArrayList();

     	try {
            stmt = StatementFactory.getStatement(getDBConnection(dbc), sqlMessagePools, true);
    		stmt.setInt(1,msgId);
    		stmt.setInt(2,envId);
       		rs = stmt.executeQuery();
      		while (rs.next()) {
          		result.add(createEnvMsgPoolVo(dbc, rs));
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
	
	/**
	 * Returns an empty collection, not null, when the environment has no rows.
	 */
	public Collection<EnvMsgPoolVo> getMessagePoolsByEnvironment(DBConnection dbc, Integer envId) throws DAOException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Collection<EnvMsgPoolVo> result = new ArrayList();

     	try {
            stmt = StatementFactory.getStatement(getDBConnection(dbc), sqlMessagePoolsByEnv, true);
    		stmt.setInt(1,envId);
       		rs = stmt.executeQuery();
      		while (rs.next()) {
          		result.add(createEnvMsgPoolVo(dbc, rs));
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
	
	/**
	 * Forwards to the inherited logging only when logActivity is true; otherwise the call does
	 * nothing.
	 */
	@Override
    protected void insertLog(DBConnection dbc, EnvMsgPoolVo vo,String table, String operation) throws DAOException
    {
        if (logActivity)
            super.insertLog(dbc, vo,table, operation);
    }
	
}
