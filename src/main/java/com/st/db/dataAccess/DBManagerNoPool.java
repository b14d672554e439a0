package com.st.db.dataAccess;

import com.st.util.StringUtil;
import com.st.util.log.Log;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * This is the superclass for the DBManager classes that work without a connection pool.  It defines the common
 * functionality shared between those classes and the self-contained methods to support all database connection tasks.
 */

public class DBManagerNoPool implements DBManager
{
    protected boolean blnFirstLoad = true;
    String managerId = "";
    protected DBManagerNoPool mInstance;
    
    public DBManagerNoPool () {}
        
    /**
     * Nothing is pooled, so there are no resources to release.
     *@exception DAOException Thrown for an JDBC error
     */
    public synchronized void shutdown() throws DAOException 
    {
    }

	/**
	 * Releases the resources held by this manager
	 */
	public void destroy() {
			// Errors from shutdown are logged, not rethrown, so destroy never throws.
			try {
				shutdown();
			}
			catch( Exception e) {
				Log.error( StringUtil.toString(e));
			}
	}



/**
 * Returns a new DBConnection to the caller
 * @return DBConnection
 */
public DBConnection getConnection(String usr, String pwd, String url, int minSize, int maxSize) throws DAOException 
  {
    // The pool sizes are ignored. Every call opens a new physical connection.
    return getConnection(usr, pwd, url);
  }

/**
 * Returns a new DBConnection based on url, usr and pwd
 * @param usr java.lang.String
 * @param pwd java.lang.String
 * @param url java.lang.String
 * @return DBConnection
 * @exception DAOException The exception description
 */
public DBConnection getConnection(String usr, String pwd, String url) throws DAOException 
{
   DBConnection dbConnection = null;
   Connection conn = null;
   // Nothing is cached, so each connection handed out here stays open until returnConnection
   // closes it.
   try{
   		conn = DriverManager.getConnection(url,usr,pwd);
   		dbConnection =  new DBConnection(conn, this.getManagerId(), url, usr, pwd, true);
   }
   catch(SQLException ex)
   {
   		// The failure is printed to stderr and the SQLException is wrapped.
   		System.err.println("Connection pool checkout error " + ex.getMessage());
   		throw new DAOException(ex);
   }
   return dbConnection;
}
 
/**
 * Returns a new DBConnection to the caller
 * @return DBConnection
 */
 public DBConnection getConnection(String usr, String pwd, String url, int minSize, int maxSize, int timeout, int trys) throws DAOException 
 {
    // The timeout and retry count are dropped along with the sizes.
    return getConnection(usr, pwd, url, minSize, maxSize);
 }

/**
 * Use this method to gracefully release the connection: the real connection is closed.
 * @param DBConnection
 * @exception DAOException The exception description
 */
public synchronized void returnConnection(DBConnection conn) throws DAOException 
{
   // A null connection is ignored. Close failures are printed, not thrown, so the caller never
   // learns that the close failed.
   if(conn != null)
   {
	try {
		conn.getRealConnection(conn.getDBConnection()).close();
	} catch (SQLException e) {
		e.printStackTrace();
	}
   }
}
 	
/** 
 * Use this method to gracefully release the connection: the real connection is closed.
 *@param mainClassId java.lang.String
 */
public void returnConnection(DBConnection conn, String mainClassId) throws DAOException 
{
   // Behaves like the one-argument form, except that it is not synchronized. mainClassId is not
   // used.
   if(conn != null)
   {
	try {
		conn.getRealConnection(conn.getDBConnection()).close();
	} catch (SQLException e) {
		e.printStackTrace();
	}
   }
}
	
/**
 * Nothing is pooled, so there is nothing to expire or renew.
 */
public synchronized void clearTimedOut() { 
}

public synchronized void renewConnections() {
}

//Get the DBManager type (i.e. MySQL, Postgre)
public String getDBType(){
    return "NOPOOL";
}

/**
 * Package-private. Subclass constructors set the id through setManagerId.
 */
String getManagerId() {
	return managerId;
}

void setManagerId(String managerID) {
	managerId = managerID;
}

}
