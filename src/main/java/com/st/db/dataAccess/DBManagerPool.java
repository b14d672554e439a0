package com.st.db.dataAccess;

import com.talvalor.Configuration;
import com.st.util.StringUtil;
import com.st.util.log.Log;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Vector;

/**
 * This is the superclass for all pooled DBManager classes.  It defines the common functionality shared between the 
 * classes.  It defines the methods to support connection pooling of java.sql.Connection objects.
 */

public abstract class DBManagerPool implements DBManager

{
    /**
     * Stays true until the pool has been built once, so a failed build is retried on the next
     * getConnection.
     */
    protected boolean blnFirstLoad = true;
    String managerId = "";
    protected DBManagerPool mInstance;
	/**
     * Minimum number of connections in the pool.  Initially, the number of DB connections in the pool.
     */
	protected  int minNumberOfConnections = Configuration.DB_MIN_CONNECTIONS; 
	/**
	 * Maximum number of connections in the pool
	 */
	protected int maxNumberOfConnections = Configuration.DB_MAX_CONNECTIONS; //Maximum number of connections in the pool
	/**
	 * Number of connections checked out of the pool
	 */
	protected int actNumberOfConnections = 0; 
	/**
	 * Session timeout in localunits
	 */
	protected long sessionTimeout = Configuration.DB_CON_WAIT_TIMEOUT; 
	/**
	 * Vector with the pooled connections
	 */
	protected Vector<SharedConnection> mConnections;//Vector for the pooled connections
	/**
	 * Vector with the check out connections
	 */
	protected Vector<SharedConnection> openConnections = new Vector<SharedConnection>(minNumberOfConnections);

	/**
	 * Closes all pooled connections
	 */
	public void destroy() {
		
				// mConnections is null until the first getConnection. Only idle pooled connections
				// are closed here; checked-out ones are left alone.
				if (mConnections != null && mConnections.size() > 0) {
						Iterator i = mConnections.iterator();
						SharedConnection connSh;
						while (i.hasNext()) {
							connSh = (SharedConnection)i.next();
							try {
								// Each close is tried separately, so one failure is logged and the
								// rest still get closed.
								connSh.getDbConn().getDBConnection().close();
							}
							catch( Exception e) {
								Log.error( StringUtil.toString(e));
							}
						}
						
				}
	}


	/**
	 * Takes a connection out of the pool, creating a new one when the pooled one is unusable
	 * or the pool is empty and not yet at its maximum size
	 */
	public synchronized Connection checkOut(String usr, String pwd, String url) throws DAOException {
		// mConnections must already exist, so this must run after getConnection has built the
		// pool.
		Connection conn = null;
		
		// Takes from the head while checkIn appends at the tail, so pooled connections are reused
		// first in, first out.
		if(mConnections.size() > 0) {
			//get the first connection as a preconfigured connection
			conn = (mConnections.firstElement()).getDbConn().getDBConnection();
	   		//The connection must be eliminated of the vector
			mConnections.removeElementAt(0);
			
			try {
				// An open connection is handed out only after a successful rollback, which
				// discards any uncommitted work left by its previous user.
				if(!conn.isClosed()) {
					try {
						//Control the connection state with a rollback
						conn.rollback();
						return conn;
					}
					catch(SQLException ex) {
						//The rollback failed: replace the connection with a new one
						try {
							((ConnectionWrapper)conn).closeReal();
						}
						catch(SQLException closeEx) {
							closeEx.printStackTrace();
						}
						conn = null;
						// The failed connection is closed and dropped. A fresh one is appended at the tail
						// and the recursion starts again from the head, which may be another
						// pooled connection.
						checkIn(new DBConnection(DriverManager.getConnection(url,usr,pwd),this.getManagerId(),url,usr,pwd, true));
						return checkOut(usr, pwd, url);
					}
				}
				//The connection is closed: create a new connection
				try {
					checkIn(new DBConnection(DriverManager.getConnection(url,usr,pwd),this.getManagerId(),url,usr,pwd, true));
					return checkOut(usr, pwd, url);
				}
				catch (Exception ex) {
					System.err.println("Unable to setup JDBC connection pool. " + ex);
					throw new DAOException(ex);
				}
			}
			catch(SQLException ex) {
				System.err.println("Connection pool checkout error " + ex.getMessage());
				throw new DAOException(ex);
			}
		} else { //Vector mConnections is empty
			try {
				// Grows only while idle plus checked-out connections stay below the maximum. For
				// example, with a maximum of 10 and 10 checked out, this returns null and
				// getConnection waits.
				if((openConnections.size()+mConnections.size()) < maxNumberOfConnections) { 
					//the vector is empty considering the connections asigned
					checkIn(new DBConnection(DriverManager.getConnection(url,usr,pwd),this.getManagerId(),url,usr,pwd, true));
					return checkOut(usr, pwd, url);
				} 
			}
			catch (Exception ex) {
			//vector is empty
				System.err.println("Connection pool checkin error " + ex.getMessage());
				throw new DAOException(ex);
			}
		}
		// Reaching here means the pool was empty and at its maximum, so conn is null.
		return conn;
	}
	
	/**
	 * put a connection into the pool
	 */
	public void checkIn(DBConnection dbConn) throws DAOException {
		try {
			// A null or closed connection is silently not added. The start time is reset on each
			// check-in, so the age used by clearTimedOut and renewConnections counts from the last
			// return.
			if(dbConn != null &&!dbConn.getDBConnection().isClosed())
			{
				SharedConnection consh = new SharedConnection();
				consh.setStartTime(System.currentTimeMillis());
				consh.setDbConn(dbConn);
				consh.setUrl(dbConn.getUrl());
				consh.setUsr(dbConn.getUsr());
				consh.setPwd(dbConn.getPwd());
				mConnections.addElement(consh);
				consh = null;
				
			}
		}
		catch (SQLException ex){
			System.err.println("Connection pool checkin error " + ex.getMessage());
			throw new DAOException(ex);
		}
	}

	
	
/**
 * Closes the real connections of the pool, empties it and shuts down the cleaner
 *@exception DAOException Thrown for an JDBC error
 */
public synchronized void shutdown() throws DAOException
  {
	
		Object objTmp = null;
	  
	  
	try
	{
				// Every pooled connection must be a ConnectionWrapper or the cast fails.
				// Checked-out connections are not closed here.
				Iterator itCon =mConnections.iterator();
				while(itCon.hasNext()){
	    	    ((ConnectionWrapper)((SharedConnection)itCon.next()).getDbConn().getDBConnection()).closeReal();
				} 
				itCon=null;
				objTmp = null;
				//Clean all elements from the vector of connections
    			mConnections.removeAllElements(); 
    			// If any closeReal throws, the vector is not cleared and the cleaner is not
    			// stopped.
    			DBAdmin.shutDownCleaner();
	}
	 catch (SQLException e) {
         System.err.println("Unable to de-register the JDBC driver.");
         throw new DAOException(e);
     }
                

	// Cleared only when every close succeeded.
	mInstance = null;
  }

	/**
	 * checkout the connection from the pool
	 */
	private synchronized DBConnection checkOutPooledConnection(String usr, String pwd, String url) throws DAOException {
		DBConnection dbConnRet = null;
		Connection conn = null;
		// A null result means the pool is at its maximum, and getConnection retries.
		conn = checkOut(usr, pwd, url);
	    if (conn !=null) {
	    	dbConnRet = new DBConnection(conn, this.getManagerId(), url, usr, pwd, true);
	    	actNumberOfConnections = openConnections.size();
	    	dbConnRet.outPool(); //Changes the status of the connections in the DBConnection
	    	//Manage the condition in openConnections
	    	SharedConnection consh = new SharedConnection();
	    	consh.setStartTime(System.currentTimeMillis());
	    	consh.setDbConn(dbConnRet);
	    	consh.setUrl(dbConnRet.getUrl());
		consh.setUsr(dbConnRet.getUsr());
		consh.setPwd(dbConnRet.getPwd());
	    	// returnConnection removes this entry through Vector.remove, which matches by equals,
	    	// not by identity.
	    	openConnections.addElement(consh);
		    consh = null;
		    }
		return dbConnRet; //if the connection was in the pool returns the connection
	}

/**
 * Returns a new DBConnection to the caller
 * @return DBConnection
 */
public DBConnection getConnection(String usr, String pwd, String url, int minSize, int maxSize) throws DAOException 
  {
    // The sizes are ignored. Pool limits come from Configuration when the object is created.
    return getConnection(usr, pwd, url);
  }

/**
 * Returns a new DBConnection to the caller
 * @return DBConnection
 */
 public DBConnection getConnection(String usr, String pwd, String url, int minSize, int maxSize, int timeout, int trys) throws DAOException 
 {
    return getConnection(usr, pwd, url, minSize, maxSize);
 }

/**
 * Returns a pooled DBConnection based on url, usr and pwd
 * @param usr java.lang.String
 * @param pwd java.lang.String
 * @param url java.lang.String
 * @return DBConnection
 * @exception DAOException The exception description
 */
public DBConnection getConnection(String usr, String pwd, String url) throws DAOException 
{
  
  // The first caller's usr, pwd and url build minNumberOfConnections connections. Later callers
  // with other credentials still draw from those.
  synchronized (this) {
      if(this.blnFirstLoad) {
        try {
          	// Create the pool
            mConnections = new Vector<SharedConnection>(minNumberOfConnections);
          	for (int i = 0; i < minNumberOfConnections; i++) {
          		Connection conn = DriverManager.getConnection(url,usr,pwd);
				SharedConnection consh = new SharedConnection();
				consh.setStartTime(System.currentTimeMillis());
          		DBConnection cc = new DBConnection(conn, this.getManagerId(), url, usr, pwd, true);
				consh.setDbConn(cc);
	    		consh.setUrl(cc.getUrl());
				consh.setUsr(cc.getUsr());
			consh.setPwd(cc.getPwd());
				mConnections.addElement(consh);
	    	}
          	blnFirstLoad = false;
         }          
        catch(Exception e) {
            // The failure is printed and the connections already opened are closed. blnFirstLoad
            // stays true, so the next call rebuilds mConnections from scratch.
            System.err.println("Unable to setup JDBC connection pool. " + e);
            if (mConnections != null) {
                for (SharedConnection opened : mConnections) {
                    try {
                        ((ConnectionWrapper)opened.getDbConn().getDBConnection()).closeReal();
                    }
                    catch (SQLException closeEx) {
                        Log.error(StringUtil.toString(closeEx));
                    }
                }
                mConnections.removeAllElements();
            }
          }
        }
    }
	DBConnection dbConn = null;
	long startTime = System.currentTimeMillis();
	// Polls every 100 ms, with the sleep outside this class's lock so returned connections can be
	// picked up. It stops once more than 2000 ms have passed, which is about 20 attempts.
	while (dbConn ==null) {
		dbConn = checkOutPooledConnection(usr, pwd, url);
		if (dbConn == null) 
		{
			try 
			{ 
				Thread.sleep(100); 
			}
			catch(InterruptedException e) 
			{
				// An interrupt ends the wait with a DAOException.
				throw new DAOException(e);
			}
		}
		if (System.currentTimeMillis()- startTime > 2000) 
		{
			throw new DAOException("Connection timed out: the system was waiting for a new connection more than " + sessionTimeout + "ms");
			
		}
	}
	return dbConn;
}

  /** Use this method to gracefully return the connection back to the pool
 *@param dbConn 
 **/
public synchronized void returnConnection(DBConnection dbConn) throws DAOException 
{
	// dbConn must not be null. A connection already marked in the pool is ignored, so returning it
	// twice adds it only once.
	if (!dbConn.isInPool()) {
		// checkIn skips a closed connection, but its open entry is still removed below, so it
		// simply drops out of the count.
		checkIn(dbConn);
		//Manage the openConnections: eliminate the connection from it
		SharedConnection consh = new SharedConnection();
		consh.setDbConn(dbConn);
		consh.setUrl(dbConn.getUrl());
		consh.setUsr(dbConn.getUsr());
		consh.setPwd(dbConn.getPwd());
		openConnections.remove(consh);
		consh = null;
		actNumberOfConnections = openConnections.size();
		dbConn.inPool();//Changes the status of the connections in the DBConnection
		
	}
}
	
/** Use this method to gracefully return the connection back to the pool
 *@param dbConn 
 *@param idMainClass 
 **/
public synchronized void returnConnection(DBConnection dbConn, String idMainClass) throws DAOException 
{
	// Behaves like the one-argument form. idMainClass is
	// unused.
	if (!dbConn.isInPool()) {
		checkIn(dbConn);
		//Manage the openConnections: eliminate the connection from it
		SharedConnection consh = new SharedConnection();
		consh.setDbConn(dbConn);
		consh.setUrl(dbConn.getUrl());
		consh.setUsr(dbConn.getUsr());
		consh.setPwd(dbConn.getPwd());
		openConnections.remove(consh);
		consh = null;
		actNumberOfConnections = openConnections.size();
		dbConn.inPool();//Changes the status of the connections in the DBConnection
	
	}
}
	
/**
 * Closes and removes the first pooled connection older than five seconds while the pool holds
 * more than the minimum number of connections
 */
public synchronized void clearTimedOut() { 
  Iterator it;
  
  // Runs only while the total exceeds the minimum, and removes at most one connection per call.
  if((this.getAvailableConnectionsCount()+this.getOpenConnectionsCount())>minNumberOfConnections){

		SharedConnection consh=null;
		it = mConnections.listIterator();
		boolean to = false;
		while (it.hasNext()) {
			consh=((SharedConnection)it.next());
			//Furthermore analyze the timeout
			if (System.currentTimeMillis() - consh.getStartTime()>5000) { 
				to = true; 
				break;
			}
		}
		// consh still holds the last element examined even when none timed out, hence the to flag.
		if(consh != null && to) { 
			try {
		    	((ConnectionWrapper)consh.getDbConn().getDBConnection()).closeReal();
		    } 
			catch (SQLException e) {
				e.printStackTrace();
			}
		    // Removed even when closeReal failed.
		    mConnections.remove(consh);
		}
		
		consh=null;
	}
}

/**
 * Replaces the first pooled connection older than the renew time with a new one
 */
public synchronized void renewConnections() { 
  Iterator it;
  // The threshold is a total above one, not the configured minimum. At most one connection is
  // renewed per call.
  if((this.getAvailableConnectionsCount()+this.getOpenConnectionsCount())>1) {
  	SharedConnection consh=null;
  	it = mConnections.listIterator();
	boolean to = false;
	while (it.hasNext()) {
		consh=((SharedConnection)it.next());
		//Furthermore analyze the timeout
		if (System.currentTimeMillis() - consh.getStartTime()>Configuration.DB_CONN_RENEW_TIME) { 
				to = true;
				break; 
		}
  	}
	String url=null;
	String usr=null;
	String pwd=null;
	// The replacement reuses the old connection's url, usr and pwd.
	if(consh != null && to) { 
		try {
				url = consh.getDbConn().getUrl();
				usr = consh.getDbConn().getUsr();
				pwd = consh.getDbConn().getPwd();
		    	((ConnectionWrapper)consh.getDbConn().getDBConnection()).closeReal();
		    } 
		catch (SQLException e) {
				e.printStackTrace();
		}
		// If opening the replacement fails, the pool shrinks by one and the exception is only
		// printed.
		mConnections.remove(consh);
	    try {
			Connection realConn = null;
			realConn = DriverManager.getConnection(url,usr,pwd);
			SharedConnection consh2 = new SharedConnection();
		    consh2.setStartTime(System.currentTimeMillis());
			DBConnection cc = new DBConnection(realConn, this.getManagerId(), url, usr, pwd, true);
		    consh2.setDbConn(cc);
	    	consh2.setUrl(cc.getUrl());
			consh2.setUsr(cc.getUsr());
		consh2.setPwd(cc.getPwd());
			mConnections.addElement(consh2);
			consh2=null;
	    }
			catch (Exception e) {
				e.printStackTrace();
			}
		
	}
	consh=null;
	}
}

/** 
 *@return Obtiene el numero de conexiones disponibles
 **/
public synchronized int getAvailableConnectionsCount() {
    // mConnections is null before the first getConnection, so 0 is reported then.
    if(mConnections != null) {
        return mConnections.size();
    }
    else return 0;
}

/** 
 *@return Obtiene el numero de conexiones en uso
 **/
public synchronized int getOpenConnectionsCount() { 
    if(openConnections != null) {
        return openConnections.size();
    }
    else return 0;
}

String getManagerId() {
	return managerId;
}

void setManagerId(String managerID) {
    managerId = managerID;
}
}
