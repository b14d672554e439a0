/*
 * Answers access-control questions about an object, identified by an id, a type id and an include
 * value, by running SQL text loaded from this class's resource bundle through the caller's
 * DBConnection. Each public method follows the same steps: resolve a JDBC connection, prepare the
 * statement, bind parameters by position, then either collect rows into ObjAccessVo objects or
 * answer yes/no by whether any row came back. The statement is closed in a finally block. Wherever
 * an include value is given, ObjAccessVo.createFlag turns it into the flag string with mode true
 * before binding. allCanRead is the only public method that calls another public method here,
 * consulting hasPermDefined before its own query. Callers reach all of this through the single
 * instance from getInstance.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractObjAccessDAO;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.PoolVo;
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
import java.util.Iterator;

/**
 * Implementation of the DAO Pattern to access DB for ObjAccessVo
 */
public class ObjAccessDAO extends com.talvalor.dao.gen.AbstractObjAccessDAO {
	 /** default value of the logging flag for the class */
    public static boolean defaultLog = true;

    /** logging flag for the class, read from the configuration */
	public static boolean logActivity = Configuration.logDAOActivity(ObjAccessDAO.class.getSimpleName(), defaultLog);
	
	/**
	 * Eagerly created singleton. The constructor does nothing, so creating it before the bundle
	 * and query fields below are initialized does not affect them.
	 */
	private final static ObjAccessDAO instance = new ObjAccessDAO();
	
    /**
     * Bundle named after this class that supplies all SQL text. It must stay declared above the
     * query fields, because static fields initialize top to bottom and those fields read from it
     * while the class loads.
     */
    private static I18N i18n = new I18N("com.talvalor.dao.ObjAccessDAO");

    /**
     * Each query string is looked up once, at class load. Changing SQL means editing the bundle
     * entry under the matching key, and the placeholders there must match the positional
     * parameters each method binds below.
     */
    private static String getPermissionsQuery = i18n.getString("SQL_GET_PERMISSIONS");
    private static String poolCanReadQuery = i18n.getString("SQL_CHK_POOL_CAN_READ");
    private static String poolCanWriteQuery = i18n.getString("SQL_CHK_POOL_CAN_WRITE");
    private static String hasPermDefinedQuery = i18n.getString("SQL_CHK_HAS_PERM_DEFINED");
    private static String poolHasPermDefinedQuery = i18n.getString("SQL_CHK_POOL_HAS_PERM_DEFINED");
    private static String allCanReadQuery = i18n.getString("SQL_CHK_ALL_CAN_READ");
    private static String allCanWriteQuery = i18n.getString("SQL_CHK_ALL_CAN_WRITE");
    private static String useProjectPermsQuery = i18n.getString("SQL_CHK_USE_PRJ_PERMS");
    private static String allPoolPrivilegesQuery = i18n.getString("SQL_GET_ALL_POOL_PRIVILEGES");
    private static String deleteFormPrivilegesQuery = i18n.getString("SQL_DELETE_FORM_PRIVILEGES");
    private static String userCanWriteQuery = i18n.getString("SQL_CHK_USER_CAN_WRITE");
    private static String userCanReadQuery = i18n.getString("SQL_CHK_USER_CAN_READ");
    
    
    

    /**
     * private Constructor - access through getInstance() method
     */
    private ObjAccessDAO(){

    }

    /**
     * Method to return single instance of the DAO
     * @return instance of ObjAccessDAO
     */
     public static ObjAccessDAO getInstance(){
         return instance;
     }
     
     /**
      * Lists every ObjAccessVo row for a request id and object type under the flag derived from
      * include, bound in the order request id, type id, flag. No matching rows gives an empty
      * list, not null.
      */
     public Collection<ObjAccessVo> getPermissions(DBConnection con, Integer requestId, Integer objTypeId, Integer include) throws DAOException{
    	 PreparedStatement pstmt = null;
    	 ResultSet rset = null;
    	 boolean mode = true;
    	 String flags = ObjAccessVo.createFlag(include, mode);
    	 try{
    		 Collection<ObjAccessVo> result = new ArrayList();
    		 Connection connection = getDBConnection(con);
    		 pstmt = StatementFactory.getStatement(connection, getPermissionsQuery, true); 
    		 pstmt.setInt(1, requestId.intValue());
    		 pstmt.setInt(2, objTypeId.intValue());
    		 pstmt.setString(3, flags);
    		 rset = pstmt.executeQuery();
    		 while (rset.next()){
    			 // Rows are mapped with the caller's DBConnection passed through, whereas
    			 // getAllUserPrivileges passes null.
    			 ObjAccessVo vo = createObjAccessVo(con, rset);
    		     result.add(vo);
    		 }
    		 return result;
    	 } catch (SQLException exce) {
             // SQL failures are rethrown as DAOException with the statement's toString as the
             // message, to identify the failing query.
             String msg = pstmt.toString();
             throw new DAOException(exce, msg);
         }
         finally{
        	 try{
        		 // Runs on every exit, including after the return above. If closing throws, the
        		 // resulting DAOException replaces the method's result or any exception already in
        		 // flight.
        		 pstmt.close();
        	 }
        	 catch (SQLException e){
        		 throw new DAOException(e);
        	 }
         }
    	 
     }
     
     /**
      * Checks whether any of the given pools has read access to the object
      * No particular order of the values
      * @param con
      * @param id -- request or project id
      * @param type -- part of composite id in ObjAccess -- request type or project
      * @param include -- include flag in ObjAccess
      * @param pools -- collection of PoolVo objects
      * @return boolean
      * @exception com.st.db.dataAccess.DAOException
      */
    
    public boolean checkAnyPoolCanRead(DBConnection con, Integer id, Integer type, Integer include,
			Collection<PoolVo> pools) throws DAOException {
     PreparedStatement pstmt = null;
     ResultSet rset = null;
     try{
    	 Connection connection = getDBConnection(con);
    	 String flag = ObjAccessVo.createFlag(include, true);
    	 // One statement is prepared and reused for all pools. Id, type and flag are bound once;
    	 // only parameter 4 is rebound for each pool before it executes again.
    	 pstmt = StatementFactory.getStatement(connection, poolCanReadQuery, true);
    	 pstmt.setInt(1, id.intValue());
    	 pstmt.setInt(2, type.intValue());
    	 pstmt.setString(3, flag);
    	 // Returns true at the first pool with a matching row, so later pools are not queried; an
    	 // empty collection runs no query and returns false. Example: pools 3, 7 and 9 with a
    	 // match only for 7 executes two queries and returns true.
    	 for (Iterator iter = pools.iterator(); iter.hasNext();){
    		 // The raw Iterator is cast per element, so every element of pools must be a PoolVo.
    		 PoolVo poolVo = (PoolVo)iter.next();
    		 //no pool matched so far, keep trying the remaining ones
    		 pstmt.setInt(4, poolVo.getPoolId());
    		 rset = pstmt.executeQuery();
    		 if (rset.next()) return true;
    		 
    	 }
    	 return false;
     } catch (SQLException exce) {
         String msg = pstmt.toString();
         throw new DAOException(exce, msg);
     }
     finally{
    	 try{
    		 pstmt.close();
    	 }
    	 catch (SQLException e){
    		 throw new DAOException(e);
    	 }
     }

	}
    
    /**
     * Single-pool form of checkAnyPoolCanRead, with the same query and parameter order. It is true
     * when at least one row exists.
     */
    public boolean checkPoolCanRead(DBConnection con, Integer id, Integer type, Integer include, Integer pool) throws DAOException{
    	 PreparedStatement pstmt = null;
    	 ResultSet rset = null;

    	 try{
    		 Connection connection = getDBConnection(con);
    		 String flag = ObjAccessVo.createFlag(include, true);
    		 pstmt = StatementFactory.getStatement(connection, poolCanReadQuery, true);
    		 pstmt.setInt(1, id.intValue());
    		 pstmt.setInt(2, type.intValue());
    		 pstmt.setString(3, flag);
    		 pstmt.setInt(4, pool.intValue());
    		 rset = pstmt.executeQuery();
    		 return rset.next();
    	 } catch (SQLException exce) {
             String msg = pstmt.toString();
             throw new DAOException(exce, msg);
         }
         finally{
        	 try{
        		 pstmt.close();
        	 }
        	 catch (SQLException e){
        		 throw new DAOException(e);
        	 }
         }
    }
    
    /**
     * Parameter order differs from the pool checks: user id comes first, then type before id. The
     * type, id and flag triple is bound twice, at positions 2 to 4 and 5 to 7, so the bundle's
     * query must expect seven placeholders in that order.
     */
    public boolean checkUserCanRead(DBConnection con, Integer id, Integer type, Integer include, String userId) throws DAOException{
    	 PreparedStatement pstmt = null;
    	 ResultSet rset = null;

    	 try{
    		 Connection connection = getDBConnection(con);
    		 String flag = ObjAccessVo.createFlag(include, true);
    		 pstmt = StatementFactory.getStatement(connection, userCanReadQuery, true);
    		 pstmt.setString(1, userId);
    		 pstmt.setInt(2, type.intValue());
    		 pstmt.setInt(3, id.intValue());
    		 pstmt.setString(4, flag);
    		 pstmt.setInt(5, type.intValue());
    		 pstmt.setInt(6, id.intValue());
    		 pstmt.setString(7, flag);
    		 rset = pstmt.executeQuery();
    		 return rset.next();
    		 
    	 } catch (SQLException exce) {
             String msg = pstmt.toString();
             throw new DAOException(exce, msg);
         }
         finally{
        	 try{
        		 pstmt.close();
        	 }
        	 catch (SQLException e){
        		 throw new DAOException(e);
        	 }
         }
    }
    
    /**
     * Same seven-parameter binding layout as checkUserCanRead, only against the write query.
     */
    public boolean checkUserCanWrite(DBConnection con, Integer id, Integer type, Integer include, String userId) throws DAOException{
    	 PreparedStatement pstmt = null;
    	 ResultSet rset = null;

    	 try{
    		 Connection connection = getDBConnection(con);
    		 String flag = ObjAccessVo.createFlag(include, true);
    		 pstmt = StatementFactory.getStatement(connection, userCanWriteQuery, true);
    		 pstmt.setString(1, userId);
    		 pstmt.setInt(2, type.intValue());
    		 pstmt.setInt(3, id.intValue());
    		 pstmt.setString(4, flag);
    		 pstmt.setInt(5, type.intValue());
    		 pstmt.setInt(6, id.intValue());
    		 pstmt.setString(7, flag);
    		 rset = pstmt.executeQuery();
    		 return rset.next();
    		 
    	 } catch (SQLException exce) {
             String msg = pstmt.toString();
             throw new DAOException(exce, msg);
         }
         finally{
        	 try{
        		 pstmt.close();
        	 }
        	 catch (SQLException e){
        		 throw new DAOException(e);
        	 }
         }
    }
    
	/**
	 * Write counterpart of checkAnyPoolCanRead. It has identical binding, reuses one statement
	 * across pools and returns early on the first pool that matches.
	 */
	public boolean checkAnyPoolCanWrite(DBConnection con, Integer id, Integer type, Integer include,
			Collection<PoolVo> pools) throws DAOException {

	      PreparedStatement pstmt = null;
	      ResultSet rset = null;
	      try{
	     	 Connection connection = getDBConnection(con);
	     	 String flag = ObjAccessVo.createFlag(include, true);
	     	 pstmt = StatementFactory.getStatement(connection, poolCanWriteQuery, true);
	     	 pstmt.setInt(1, id.intValue());
	     	 pstmt.setInt(2, type.intValue());
	     	 pstmt.setString(3, flag);
	     	 for (Iterator iter = pools.iterator(); iter.hasNext();){
	     		 PoolVo poolVo = (PoolVo)iter.next();
	     		 //no pool matched so far, keep trying the remaining ones
	     		 pstmt.setInt(4, poolVo.getPoolId());
	     		 rset = pstmt.executeQuery();
	     		 if (rset.next()) return true;
	     		 
	     	 }
	     	 return false;
	      } catch (SQLException exce) {
	          String msg = pstmt.toString();
	          throw new DAOException(exce, msg);
	      }
	      finally{
	     	 try{
	     		 pstmt.close();
	     	 }
	     	 catch (SQLException e){
	     		 throw new DAOException(e);
	     	 }
	      }

	}

	/**
	 * Single-pool write check. It binds parameters in the same order as checkPoolCanRead, against
	 * the write query.
	 */
	public boolean checkPoolCanWrite(DBConnection con, Integer id, Integer type, Integer include, Integer pool) throws DAOException {

	    	 PreparedStatement pstmt = null;
	    	 ResultSet rset = null;

	    	 try{
	    		 Connection connection = getDBConnection(con);
	    		 String flag = ObjAccessVo.createFlag(include, true);
	    		 pstmt = StatementFactory.getStatement(connection, poolCanWriteQuery, true);
	    		 pstmt.setInt(1, id.intValue());
	    		 pstmt.setInt(2, type.intValue());
	    		 pstmt.setString(3, flag);
	    		 pstmt.setInt(4, pool.intValue());
	    		 rset = pstmt.executeQuery();
	    		 return rset.next();
	    	 } catch (SQLException exce) {
	             String msg = pstmt.toString();
	             throw new DAOException(exce, msg);
	         }
	         finally{
	        	 try{
	        		 pstmt.close();
	        	 }
	        	 catch (SQLException e){
	        		 throw new DAOException(e);
	        	 }
	         }

	}
	
	/**
	 * Checks if we have entries that guarantee public read access
	 * @param con
	 * @param objId
	 * @param objTypeId
	 * @param include
	 * @return boolean
	 * @throws DAOException
	 */
	public boolean allCanRead(DBConnection con, Integer objId, Integer objTypeId, Integer include) throws DAOException{
		PreparedStatement pstmt = null;
		ResultSet rset = null;
		
		try{
			Connection connection = getDBConnection(con);
			String flag = ObjAccessVo.createFlag(include, true);
			// An object with no entries under this flag is treated as readable by everyone, so the
			// read query runs only when hasPermDefined finds at least one entry. That check
			// prepares and closes its own statement, using the same DBConnection.
			boolean defined = hasPermDefined(con, objId, objTypeId, include);
			if (defined){
				pstmt = StatementFactory.getStatement(connection, allCanReadQuery, true);
				pstmt.setInt(1, objId.intValue());
				pstmt.setInt(2, objTypeId.intValue());
				pstmt.setString(3, flag);
				rset = pstmt.executeQuery();
				if (rset.next()) return true;
				return false;
			}
			//if permissions do not exist return true
			return true;
		}
		
		catch (SQLException exce) {
	         String msg = pstmt.toString();
	         throw new DAOException(exce, msg);
	     }
	     finally{
	    	 try{
	    		 // The null check matters here because the early return above leaves pstmt unset
	    		 // when no permissions are defined.
	    		 if (pstmt != null)	 pstmt.close();
	    	 }
	        	 catch (SQLException e){
	        		 throw new DAOException(e);
	        	 }
	     }
	}
	
	/**
	 * Checks if we have entries that guarantee public write access
	 * @param con
	 * @param objId
	 * @param objTypeId
	 * @param include
	 * @return boolean
	 * @throws DAOException
	 */
	public boolean allCanWrite(DBConnection con, Integer objId, Integer objTypeId, Integer include) throws DAOException{
		PreparedStatement pstmt = null;
		ResultSet rset = null;
		
		try{
			Connection connection = getDBConnection(con);
			String flag = ObjAccessVo.createFlag(include, true);
			// Unlike allCanRead, no hasPermDefined check is made first. The answer is whatever the
			// write query finds: true only if it returns a row.
			pstmt = StatementFactory.getStatement(connection, allCanWriteQuery, true);
			pstmt.setInt(1, objId.intValue());
			pstmt.setInt(2, objTypeId.intValue());
			pstmt.setString(3, flag);
			rset = pstmt.executeQuery();
			if (rset.next()) return true;
			return false;
		}
		
		catch (SQLException exce) {
      String msg = pstmt.toString();
      throw new DAOException(exce, msg);
  }
  finally{
 	 try{
 		 // Guards the close in the same way as allCanRead, in case preparing the statement did not
 		 // complete.
 		 if (pstmt != null)	 pstmt.close();
 	 }
     	 catch (SQLException e){
     		 throw new DAOException(e);
     	 }
  }
}
	
	/**
	 * Method checks if there are existing privilege entries for this particular object
	 * @param con
	 * @param objId
	 * @param objTypeId
	 * @param include
	 * @return boolean 
	 */
	public boolean hasPermDefined(DBConnection con, Integer objId, Integer objTypeId, Integer include) throws DAOException{
		PreparedStatement pstmt = null;
		ResultSet rset = null;
		
		try{
			Connection connection = getDBConnection(con);
			String flag = ObjAccessVo.createFlag(include, true);
			// Existence test only. The first row decides the answer and its column values are
			// never read.
			pstmt = StatementFactory.getStatement(connection, hasPermDefinedQuery, true);
			pstmt.setInt(1, objId.intValue());
			pstmt.setInt(2, objTypeId.intValue());
			pstmt.setString(3, flag);
			rset = pstmt.executeQuery();
			if (rset.next()) return true;
			return false;
		}
		catch (SQLException exce) {
            String msg = pstmt.toString();
            throw new DAOException(exce, msg);
        }
		finally{
			try{
				pstmt.close();
			}catch (SQLException e){
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Method checks if there are existing privilege entries for this pool and object combination
	 * @param con
	 * @param objId
	 * @param objTypeId
	 * @param include
	 * @param poolId
	 * @return boolean
	 */
	public boolean poolHasPermDefined(DBConnection con, Integer objId, Integer objTypeId, Integer include, Integer poolId) throws DAOException{
		PreparedStatement pstmt = null;
		ResultSet rset = null;
		
		try{
			Connection connection = getDBConnection(con);
			String flag = ObjAccessVo.createFlag(include, true);
			// Same existence test as hasPermDefined, narrowed by the pool id bound as the fourth
			// parameter.
			pstmt = StatementFactory.getStatement(connection, poolHasPermDefinedQuery, true);
			pstmt.setInt(1, objId.intValue());
			pstmt.setInt(2, objTypeId.intValue());
			pstmt.setString(3, flag);
			pstmt.setInt(4, poolId.intValue());
			rset = pstmt.executeQuery();
			if (rset.next()) return true;
			return false;
		}
		catch (SQLException exce) {
            String msg = pstmt.toString();
            throw new DAOException(exce, msg);
        }
		finally{
			try{
				pstmt.close();
			}catch (SQLException e){
				throw new DAOException(e);
			}
		}
	}

	/** returns true if this object uses the project permissions
	 * @param con
	 * @param objId
	 * @param objTypeId
	 * @param include
	 * @return boolean
	 */
	public boolean useProjectPermissions(DBConnection con, Integer objId, Integer objTypeId, Integer include) throws DAOException{
		PreparedStatement pstmt = null;
		ResultSet rset = null;
		try{
			Connection connection = getDBConnection(con);
			String flag = ObjAccessVo.createFlag(include, true);
			// True when the query returns any row for this object, type and flag. The row's
			// contents are ignored.
			pstmt = StatementFactory.getStatement(connection, useProjectPermsQuery, true);
			pstmt.setInt(1, objId.intValue());
			pstmt.setInt(2, objTypeId.intValue());
			pstmt.setString(3, flag);
			rset = pstmt.executeQuery();
			if (rset.next()) return true;
			return false;
		}
		catch (SQLException exce) {
            String msg = pstmt.toString();
            throw new DAOException(exce, msg);
        }
		finally{
			try{
				pstmt.close();
			}catch (SQLException e){
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Returns all pool privilege entries for the given type
	 * @param con
	 * @param type
	 * @return Collection
	 */
	public Collection<ObjAccessVo> getAllUserPrivileges(DBConnection con, Integer type) throws DAOException{
		PreparedStatement pstmt = null;
		ResultSet rset = null;
		try{
			Connection connection = getDBConnection(con);
			
			// Only the type is bound here. No object id, flag or pool is passed to this query.
			pstmt = StatementFactory.getStatement(connection, allPoolPrivilegesQuery, true);
			Collection<ObjAccessVo> result= new ArrayList();
			pstmt.setInt(1, type.intValue());
			rset = pstmt.executeQuery();
			while (rset.next()){
				// Rows are mapped with null in place of the caller's DBConnection.
				ObjAccessVo vo = createObjAccessVo(null, rset);
				result.add(vo);
			}
			return result;
			
		}
		catch (SQLException exce) {
            String msg = pstmt.toString();
            throw new DAOException(exce, msg);
        }
		finally{
			try{
				pstmt.close();
			}catch (SQLException e){
				throw new DAOException(e);
			}
		}
	}
	
	/**
	 * Deletes all privileges associated with this object and privileges flag
	 * @param con
	 * @param requestType
	 * @param objTypeId
	 * @param include
	 */
	public void deleteTypePrivileges(DBConnection con, Integer requestType, Integer objTypeId, Integer include) throws DAOException{
		PreparedStatement pstmt = null;
		try{
			Connection connection = getDBConnection(con);
			boolean mode = true;
			String flags = ObjAccessVo.createFlag(include, mode);
			// Binds the same type, object type and flag order as the lookups above. It runs
			// through execute, so the number of deleted rows is not reported, and a delete that
			// matches nothing completes without error.
			pstmt = StatementFactory.getStatement(connection, deleteFormPrivilegesQuery, true);
			pstmt.setInt(1, requestType.intValue());
			pstmt.setInt(2, objTypeId.intValue());
			pstmt.setString(3, flags);
			pstmt.execute();
		}
		catch (SQLException exce) {
            String msg = pstmt.toString();
            throw new DAOException(exce, msg);
        }
		finally{
			try{
				pstmt.close();
			}catch (SQLException e){
				throw new DAOException(e);
			}
		}
		
	}
}
