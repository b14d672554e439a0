package com.talvalor.dao;

import com.talvalor.dao.gen.AbstractDocPermissionDAO;
import com.talvalor.vo.DocPermissionVo;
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
 This class is reserved to get the permissions over a document.
 
 */
public class DocPermissionDAO extends AbstractDocPermissionDAO
{
	//Attributes
	//-------------------------------------------------------------------------
	private static final DocPermissionDAO instance;
	private static I18N messages66;

	/**
	 * Static initializers run in textual order, so this block must stay above the SQL fields
	 * below; if those fields came first, messages66 would still be null when they read from it.
	 */
	static
	{
		instance = new DocPermissionDAO();
		messages66 = new I18N("com.talvalor.dao.DocPermissionDAO");
	}
  
	private static String sqlPermsByUser = messages66.getString("SQL_GET_PER_BY_USER");
	private static String sqlPermsForDocUser = messages66.getString("SQL_GET_PER_FOR_DOC_USER");
	private static String sqlPermsForDocPool = messages66.getString("SQL_GET_PER_FOR_DOC_POOL");
	private static String sqlPermsByPoolId = messages66.getString("SQL_GET_PER_BY_POOL_ID");
	private static String sqlPermsByUsrLogin = messages66.getString("SQL_GET_PER_BY_USR_LOGIN");
	private static String sqlPermsForDocUserNoEnv = messages66.getString("SQL_GET_PER_FOR_DOC_USER_NO_ENV");
	private static String sqlPermsForDocPoolNoEnv = messages66.getString("SQL_GET_PER_FOR_DOC_POOL_NO_ENV");
	private static String sqlUsrPermitsOverDocument = messages66.getString("SQL_USER_PERMITS_OVER_A_DOCUMENT");
		
	//Methods
	//-------------------------------------------------------------------------
	//Constructor    
	private DocPermissionDAO()
	{
	}
	
	/**
	 * Returns the single shared instance built in the static block; the constructor is private.
	 */
	public static DocPermissionDAO getInstance()
	{
		return instance;
	}
  
	/**
	 * Gets the set of permissions of a specific pool.
	 * @return      Collection(DocPermissionVo), or null if there are none
	 * @param DBConnection
	 * @param The pool id.
	 * @param The environment that the permission belong to, or null for any.
	 */
	public Collection<DocPermissionVo> getDocPermissionsForPool(DBConnection conn, Integer poolId, Integer envId) throws DAOException
	{
		PreparedStatement ps = null;
		ResultSet rs = null;
		// Stays null until a row is read, so callers get null, not an empty collection, when the
		// pool has no permissions.
		Collection col = null;
		
		try
		{
			// Get a prepared statement.
			ps = StatementFactory.getStatement(this.getDBConnection(conn), sqlPermsByPoolId + (envId != null ? " and d.env_id = ?" : ""), true);
            
            // Set the query parameters.
			ps.setInt(1, poolId.intValue());
			// Parameter 2 exists only when the env filter was appended to the SQL above, so both
			// checks must test the same condition.
			if (envId != null)
			{
                           ps.setInt(2, envId.intValue());
			}
            
			// Execute the prepared statement.
			rs = ps.executeQuery();
			
			// Retrieve the results.        
			while (rs.next())
			{
                 if (col == null)
                 {
                	 col = new ArrayList();
                 }
                 col.add(this.createDocPermissionVo(conn, rs));
			}
		}
		catch (SQLException e)
		{
			throw new DAOException(e, ps.toString());
		}
		finally
		{
			try
			{
    				// Under JDBC, closing the statement also closes its result set.
    				ps.close();
			}
			catch (SQLException e)
			{
    				throw new DAOException(e);
			}
		}
		return col;
	}
  
	/**
		 * This method returns DocPermissionVo for users.
		 * @param DBConnection
		 * @param the login of the user.
		 * @param the environment where the user belongs, or null for any.
		 * @return      Collection(DocPermissionVo), or null if there are none.
		 */
	public Collection<DocPermissionVo> getDocPermissionsForUser(DBConnection conn, String usrLogin, Integer envId) throws DAOException
	{
		PreparedStatement ps = null;
		ResultSet rs = null;
		// Null when no rows match; callers must check for null.
		Collection col = null;
		
		try
		{
			// Get a prepared statement.
			ps = StatementFactory.getStatement(this.getDBConnection(conn), sqlPermsByUsrLogin + (envId != null ? " and d.env_id = ?" : ""), true);
            
            // Set the query parameters.
			ps.setString(1, usrLogin);
			// Must match the condition that appended the env filter, or the placeholder count and
			// the bound parameters disagree.
			if (envId != null)
			{
				ps.setInt(2, envId.intValue());
			}
            
			// Execute the prepared statement.
			rs = ps.executeQuery();
			
			// Retrieve the results.        
			while (rs.next())
			{
				if (col == null)
                 {
					col = new ArrayList();
                 }
				col.add(this.createDocPermissionVo(conn, rs));
			}
		}
		catch (SQLException e)
		{
			throw new DAOException(e, ps.toString());
		}
		finally
		{
			try
			{
				ps.close();
			}
			catch (SQLException e)
			{
				throw new DAOException(e);
			}
		}
		return col;
	}
	
	/*
	 * This method returns DocPermissionVo for users.
	 * @param DBConnection
	 * @param usrId
	 * @param envId
	 * @param usrLogin
	 * @return Collection(DocPermissionVo), or null if there are none
	 */
	public Collection<DocPermissionVo> getDocPermissionsForUser(DBConnection conn, Integer usrId, Integer envId, String usrLogin) throws DAOException
	{
		PreparedStatement ps = null;
		ResultSet rs = null;
		Collection col = null;
		
		try
		{
			// Get a prepared statement.
			ps = StatementFactory.getStatement(this.getDBConnection(conn), sqlPermsByUser, true);
            
            // Set the query parameters.
			ps.setInt(1, usrId.intValue());
			// Unlike the login overload, envId is required here, and a null usrId or envId throws
			// NullPointerException on unboxing.
			ps.setInt(2, envId.intValue());
			// The query uses the login in two places, so the same value is bound to both
			// parameters 3 and 4.
			ps.setString(3, usrLogin);
			ps.setString(4, usrLogin);
            
			// Execute the prepared statement.
			rs = ps.executeQuery();
			
			// Retrieve the results.        
			while (rs.next())
			{
				if (col == null)
				{
					col = new ArrayList();
				}
            	col.add(this.createDocPermissionVo(conn, rs));
			}
		}
		catch (SQLException e)
		{
			throw new DAOException(e, ps.toString());
		}
		finally
		{
			try
			{
				ps.close();
			}
			catch (SQLException e)
			{
				throw new DAOException(e);
			}
		}
		return col;
	}
  
	 /**
	 * This method returns DocPermissionVo for users and pools.
	 * @param DBConnection
	 * @param docId
	 * @param envId
	 * @return      Collection(DocPermissionVo), or null if there are none
	 */
	public Collection<DocPermissionVo> getDocPermissions(DBConnection conn, Integer docId, Integer envId) throws DAOException
	{
		PreparedStatement ps = null;
		ResultSet rs = null;
		Collection col = null;
	    // Users and pools are collected into one list: user rows come first and carry USR_NAME,
	    // pool rows follow and carry POOL_NAME.
	    DocPermissionVo perm = null;
		
		try
		{				
			Connection dbconn = this.getDBConnection(conn);

			// Get a prepared statement for users.
			ps = StatementFactory.getStatement(dbconn, sqlPermsForDocUser, true);
		
			// Set the query parameters.
			ps.setInt(1, docId.intValue());
			if (envId != null)
			{
				ps.setInt(2, envId.intValue());
			}
			else
			{
				// This query always has a second placeholder, so a missing env is bound as SQL
				// NULL instead of being dropped from the text.
				ps.setNull(2, java.sql.Types.INTEGER);
			}
		
			// Execute the prepared statement.
			rs = ps.executeQuery();
		
			// Retrieve the results.        
			while (rs.next())
			{
				if (col == null)
				{
					col = new ArrayList();
				}
				perm = this.createDocPermissionVo(conn, rs);
				perm.setUsrName(rs.getString("USR_NAME"));
				col.add(perm);
			}
		
			//Close the statement
			rs.close();
			// ps is reused for the pool query, and the finally block closes only the last
			// statement, so the first one is closed here.
			ps.close();
		
			// Get a prepared statement for pools.
			ps = StatementFactory.getStatement(dbconn, sqlPermsForDocPool, true);
		
			// Set the query parameters.
			ps.setInt(1, docId.intValue());
			if (envId != null)
			{
				ps.setInt(2, envId.intValue());
			}
			else
			{
				ps.setNull(2, java.sql.Types.INTEGER);
			}
		
			// Execute the prepared statement.
			rs = ps.executeQuery();
		
			// Retrieve the results.        
			while (rs.next())
			{
				if (col == null)
				{
					col = new ArrayList();
				}
				perm = this.createDocPermissionVo(conn, rs);
				perm.setPoolName(rs.getString("POOL_NAME"));
				col.add(perm);
			}

		}
		catch (SQLException e)
		{
			throw new DAOException(e, ps.toString());
		}
		finally
		{
			try
			{
				// The null check covers a failure before the first statement was obtained.
				if (ps != null)
				{
					ps.close();
				}
			}
			catch (SQLException e)
			{
				throw new DAOException(e);
			}
		}
		// Null only when neither query returned a row.
		return col;
	}
	
	 /**
	 * This method returns DocPermissionVo for users and pools, without taking the environment into account.
	 * @param DBConnection
	 * @param docId
	 * @return Collection(DocPermissionVo), or null if there are none
	 */
	public Collection<DocPermissionVo> getDocPermissions(DBConnection conn, Integer docId) throws DAOException
	{
		PreparedStatement ps = null;
		ResultSet rs = null;
		Collection col = null;
	    DocPermissionVo perm = null;
		
		try
		{				
			Connection dbconn = this.getDBConnection(conn);

			// Get a prepared statement for users.
			ps = StatementFactory.getStatement(dbconn, sqlPermsForDocUserNoEnv, true);
		
			// Set the query parameters.
			ps.setInt(1, docId.intValue());
		
			// Execute the prepared statement.
			rs = ps.executeQuery();
		
			// Retrieve the results.        
			while (rs.next())
			{
				if (col == null)
				{
					col = new ArrayList();
				}
				perm = this.createDocPermissionVo(conn, rs);
				perm.setUsrName(rs.getString("USR_NAME"));
				col.add(perm);
			}
		
			//Close the statement
			rs.close();
			ps.close();
		
			// Get a prepared statement for pools.
			ps = StatementFactory.getStatement(dbconn, sqlPermsForDocPoolNoEnv, true);
		
			// Set the query parameters.
			ps.setInt(1, docId.intValue());
		
			// Execute the prepared statement.
			rs = ps.executeQuery();
		
			// Retrieve the results.        
			while (rs.next())
			{
				if (col == null)
				{
					col = new ArrayList();
				}
				perm = this.createDocPermissionVo(conn, rs);
				perm.setPoolName(rs.getString("POOL_NAME"));
				col.add(perm);
			}

		}
		catch (SQLException e)
		{
			throw new DAOException(e, ps.toString());
		}
		finally
		{
			try
			{
				if (ps != null)
				{
					ps.close();
				}
			}
			catch (SQLException e)
			{
				throw new DAOException(e);
			}
		}
		return col;
	}
	
	/**
	 * 
	 * Returns a non null DocPermissionVo if the login passed by parameter has permissions over Environment where
	 * the document is running, or if the login's Pool has permits over the environment.<BR>
	 * In other case, Returns an empty DocPermissionVo
	 * 
	 **/
	public DocPermissionVo getUsrPermsOverDocument(DBConnection conn, Integer docId, String usrLogin) throws DAOException
	{                            
		// Starts as an empty object, so the method never returns null, even when no row matches.
		DocPermissionVo perm = new DocPermissionVo();
		Connection dbconn = this.getDBConnection(conn);

		try (PreparedStatement ps = StatementFactory.getStatement(dbconn, sqlUsrPermitsOverDocument, true)) {

      // Set the query parameters.
      ps.setInt(1, docId.intValue());
      ps.setString(2, usrLogin);

      // Execute the prepared statement.
      ResultSet rs = ps.executeQuery();
      // Only the first row is read, and any further rows are ignored.
      if(rs.next()) {
        // Einzeiliges Ergebnis
        perm = this.createDocPermissionVo(conn, rs);
      }
		} catch (SQLException e) {
      // The try-with-resources block has already closed the statement, and its result set with it.
      throw new DAOException(e);
		}

		return perm;
	}                                       
}
