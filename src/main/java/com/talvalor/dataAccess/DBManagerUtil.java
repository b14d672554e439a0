/*
 * Central entry point for getting, committing, rolling back and closing connections to the main
 * (apia) and BI databases. Each getter first calls isActive, which reads a static flag that a
 * background thread refreshes once a second from InactivityPeriod. When the flag is false,
 * isActive also removes and shuts down the "DOGMA_MANAGER" and "BI_MANAGER" pools, and the getter
 * throws "msgInactivityPeriod". destroy stops the thread and forces that inactive path. The
 * varargs close, commit and rollback helpers skip null entries, so callers can pass connections
 * that were never opened.
 */
package com.talvalor.dataAccess;

import com.talvalor.BIParameters;
import com.talvalor.Configuration;
import com.talvalor.DogmaException;
import com.talvalor.InactivityPeriod;
import com.talvalor.vo.DbConnectionVo;
import com.st.db.dataAccess.BIDBAdmin;
import com.st.db.dataAccess.BIDBManagerDBCP;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBAdmin;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.DBManager;
import com.st.db.dataAccess.DBManagerDBCP;

public class DBManagerUtil {
    
    /**
     * Written by the monitor thread and by destroy; read by isActive before every connection
     * request.
     */
    public static boolean isActive = true;
    
    /**
     * Created once in the static block; destroy clears its running flag to end the polling loop.
     */
    private final static ActivityMonitor monitor;
    
    /**
     * Array positions of the two connections in the result of getBothConnection.
     */
    public final static int INDEX_APIA = 0;
    public final static int INDEX_BI = 1;

    static {
        // The monitor thread starts when the class is first loaded, so any use of DBManagerUtil
        // begins the once-a-second polling of InactivityPeriod.
        monitor = new ActivityMonitor();
        final Thread monitorThread = new Thread(monitor, "Inactivity Verifier Thread");
        // As a non-daemon thread it keeps the JVM alive until destroy sets running to false.
        monitorThread.setDaemon(false);
        monitorThread.setContextClassLoader(null);
        monitorThread.start();
    }
    
    /**
     * Stops the monitor loop, then calls isActive with the flag already false, which shuts down
     * both pools.
     */
    public static void destroy() {
        monitor.running = false;
        isActive = false;
        isActive();
    }        
    
    /**
     * Has a side effect: each call made while inactive removes the two manager entries and shuts
     * down any DBCP pool it finds.
     */
    public static boolean isActive() {
        if (!isActive) {
            DogmaManagerShutdown.shutdownDogmaManager();
            BiManagerShutdown.shutdownBiManager();
        }
        return isActive;
    }
    
    /**
     * Marks the returned connection as an apia connection; a connection failure surfaces as the
     * DogmaException from DogmaDBManager.
     */
    public static DBConnection getApiaConnection() throws DogmaException {
        if (!isActive()) throw new DogmaException("msgInactivityPeriod");
        DBConnection conn = DogmaDBManager.getConnection();
        if (conn != null) {
            conn.setApiaConnection(true);            
        }
        return conn;
    }

    /**
     * conn is null when BI is not installed or is misconfigured (see
     * BIDBManager.getConnectionSecure), and that null is returned to the caller.
     */
    public static DBConnection getBiConnection() throws DogmaException {
        if (!isActive()) throw new DogmaException("msgInactivityPeriod");
        DBConnection conn = BIDBManager.getConnectionSecure();
        if (conn != null) {
            conn.setApiaConnection(false);            
        }
        return conn;
    }
    
    /**
     * When implementation, URL, user and password all match between the main and BI settings, both
     * slots hold the same connection object, so a commit or close through one slot affects the
     * other.
     */
    public static DBConnection[] getBothConnection() throws DogmaException {
        if (!isActive()) throw new DogmaException("msgInactivityPeriod");
        DBConnection[] conns = new DBConnection[2];
        try {
            // The Configuration.DB_* values are dereferenced here, so they must be non-null; the
            // BI values are only equals arguments.
            if (Configuration.DB_IMPLEMENTATION.equals(BIParameters.BIDB_IMPLEMENTATION) &&
                Configuration.DB_URL.equals(BIParameters.BIDB_URL) &&
                Configuration.DB_USR.equals(BIParameters.BIDB_USR) &&
                Configuration.DB_PWD.equals(BIParameters.BIDB_PWD)) {
                // share the same connection
                conns[INDEX_APIA] = getApiaConnection();
                conns[INDEX_BI] = conns[INDEX_APIA];
                
            } else {
                conns[INDEX_APIA] = getApiaConnection();
                conns[INDEX_BI] = getBiConnection();
            }
        } catch (DogmaException e) {
            // On failure, closes whatever was already opened, for example the apia connection when
            // the BI connection could not be obtained.
            close(conns);
            throw e;
        }
        return conns;
    }
    
    
    public static DBConnection getApiaConnection(String retrieverName, String username, String pwd, String urlDb) throws DogmaException {
        if (!isActive()) throw new DogmaException("msgInactivityPeriod");
        return DogmaDBManager.getConnection(retrieverName, username, pwd, urlDb);
    }

    public static DBConnection getApiaConnection(String retrieverName, String username, String pwd, String urlDb, int initialPoolSize, int maxPoolSize, int removeAbandonedTimeout,int removeAbandonedTimeoutInSecs) throws DogmaException {
        if (!isActive()) throw new DogmaException("msgInactivityPeriod");
        return DogmaDBManager.getConnection(retrieverName, username, pwd, urlDb, initialPoolSize, maxPoolSize, removeAbandonedTimeout,removeAbandonedTimeoutInSecs);
    }

    public static DBConnection getBiConnection(String retrieverName, String username, String pwd, String urlDb, int initialPoolSize, int maxPoolSize, int removeAbandonedTimeout,int removeAbandonedTimeoutInSecs) throws DogmaException {
        if (!isActive()) throw new DogmaException("msgInactivityPeriod");
        return BIDBManager.getConnection(retrieverName, username, pwd, urlDb, initialPoolSize, maxPoolSize, removeAbandonedTimeout,removeAbandonedTimeoutInSecs);
    }

    public static DBConnection getDbVoConnection(DbConnectionVo vo) throws DogmaException {
        if (!isActive()) throw new DogmaException("msgInactivityPeriod");
        // The retriever name is the connection type name followed by a middle-dot character
        // (U+00B7); the two-argument overload lets callers choose the name themselves.
        String retrieverName = vo.getDbConTypeName() + '\u00b7';
        return getDbVoConnection(retrieverName, vo);
    }

    public static DBConnection getDbVoConnection(String retrieverName, DbConnectionVo vo) throws DogmaException {
        if (!isActive()) throw new DogmaException("msgInactivityPeriod");
        // The credentials and URL come from the value object; the retriever name selects which
        // DBAdmin manager serves the connection.
        return DogmaDBManager.getConnection(retrieverName, vo.getDbConUser(), vo.getDbConPassword(), vo.getDbConString());
    }

    /** accept a variable length number of connections to close */
    public static void close(DBConnection... dbConns) {
        // Attempts every non-null connection even after one fails; only the first DogmaException
        // is kept and rethrown, wrapped in an unchecked RuntimeException, so finally blocks that
        // call this need no catch.
        if (dbConns == null) return;
        DogmaException err = null;
        for (DBConnection conn : dbConns) {
            if (conn != null) {
                try {
                    conn.close();
                } catch (DogmaException ex) {
                    if (err == null) err = ex;
                }
            }
        }
        if (err != null) {
            throw new RuntimeException(err);
        }
    }
    
    /** accept a variable length number of connections to commit */
    public static void commit(DBConnection... dbConns) throws DAOException {
        // Stops at the first commit that throws, so later connections stay uncommitted while
        // earlier ones remain committed.
        if (dbConns == null) return;
        for (DBConnection conn : dbConns) {
            if (conn != null) {
                conn.commit();
            }
        }
    }
    
    
    /** accept a variable length number of connections to roll back */
    public static void rollback(DBConnection... dbConns) throws DogmaException {
        // Like close, attempts every connection and throws only the first failure, here as a
        // checked DogmaException.
        if (dbConns == null) return;
        DogmaException err = null;
        for (DBConnection conn : dbConns) {
            if (conn != null) {
                try {
                    conn.rollback();
                } catch (DAOException ex) {
                    if (err == null) err = new DogmaException(ex);
                }
            }
        }
        if (err != null) {
            throw err; 
        }
    }
    
    public static boolean isBiSecure() {
        return BIDBManager.isSecure();
    }
    
    /**
     * Copies InactivityPeriod's state into isActive once per second, so the getters see a value
     * that is at most about a second old.
     */
    private static class ActivityMonitor implements Runnable {
        
        public volatile boolean running = true;


        @Override
        public void run() {
            while (running) {
                isActive = InactivityPeriod.getInstance().isActive();
                try {
                    // The running check skips the final one-second sleep once destroy has cleared
                    // the flag; an interrupt is swallowed, and the loop ends only when running is
                    // false.
                    if (running) Thread.sleep(1000);
                } catch  ( InterruptedException ex ) {
                    
                }
            }
        }        
        
    }
    
    
    /**
     * Extends DBAdmin only to reach its managersMap; the entry is removed before shutdown, so each
     * registered pool is shut down at most once.
     */
    private static class DogmaManagerShutdown extends DBAdmin {

        public static void shutdownDogmaManager() {
            DBManager h = managersMap.remove("DOGMA_MANAGER");
            // Only DBCP-backed managers have a shutdown method; managers of other kinds are just
            // removed from the map.
            if (h != null && (h instanceof DBManagerDBCP)) {
                try {
                    ((DBManagerDBCP)h).shutdown();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
        
    private static class BiManagerShutdown extends BIDBAdmin {

        public static void shutdownBiManager() {
            DBManager h = managersMap.remove("BI_MANAGER");
            if (h != null && (h instanceof BIDBManagerDBCP)) {
                try {
                    ((BIDBManagerDBCP)h).shutdown();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        
    }

}
