/*
 * Opens connections to the main database through DBAdmin managers while counting consecutive
 * failures across all overloads. Each successful open resets the count and clears any forced
 * inactivity. Each failure logs the error and increments the count; once the count exceeds
 * maxFailures, it forces an inactivity period through InactivityPeriod.
 */
package com.talvalor.dataAccess;

import com.talvalor.Configuration;
import com.talvalor.DogmaException;
import com.talvalor.InactivityPeriod;
import com.talvalor.bean.DogmaAbstractBean;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBAdmin;
import com.st.db.dataAccess.DBConnection;

class DogmaDBManager {

    /**
     * Counts consecutive failures across every overload and is reset to 0 by any successful open.
     */
    private static int failureCount = 0;
    private static int maxFailures = 10;
    private static int forceInactiveLimit = 2;

    private DogmaDBManager() {
        // Suppress default constructor for noninstantiability
    }
    
    /**
     * With maxFailures at 10, the eleventh consecutive failure is the first that can force
     * inactivity, and only when no forced period is already running (FORCE_START is null).
     */
    private static void recordFailure() {
        failureCount++;
        if (failureCount > maxFailures && InactivityPeriod.FORCE_START == null) {
            
            InactivityPeriod.forceInactive(forceInactiveLimit);
        }
    }
    
    /**
     * Passes the connection through so the reset can wrap the library call; it runs only when that
     * call returned without throwing.
     */
    private static DBConnection resetFailures(DBConnection returning) {
        failureCount = 0;
        InactivityPeriod.clearForceInactive();
        return returning;
    }

    /**
     * Uses the "DOGMA_MANAGER" pool with the configured credentials; a DAOException counts as one
     * failure before being turned into "msgDbNotConError".
     */
    public static DBConnection getConnection() throws DogmaException {
        try {
            return resetFailures(DBAdmin.getDBManager("DOGMA_MANAGER").getConnection(
                    Configuration.DB_USR,
                    Configuration.DB_PWD,
                    Configuration.DB_URL));
        } catch (DAOException e) {
            DogmaAbstractBean.logError(e);
            recordFailure();
            throw new DogmaException("msgDbNotConError");
        }
    }
    
    public static DBConnection getConnection(String retrieverName, String username, String pwd, String urlDb) throws DogmaException {
        try {
            // Failures on any named retriever, including the DbConnectionVo-based ones, count
            // toward the same shared limit as the default pool.
            return resetFailures(DBAdmin.getDBManager(retrieverName).getConnection(username, pwd, urlDb));
        } catch (DAOException e) {
            DogmaAbstractBean.logError(e);
            recordFailure();
            throw new DogmaException("msgDbNotConError");
        }
    }

    public static DBConnection getConnection(String retrieverName, String username, String pwd, String urlDb, int initialPoolSize, int maxPoolSize) throws DogmaException {
        try {
            return resetFailures(DBAdmin.getDBManager(retrieverName).getConnection(username, pwd, urlDb, initialPoolSize, maxPoolSize));
        } catch (DAOException e) {
            DogmaAbstractBean.logError(e);
            recordFailure();
            throw new DogmaException("msgDbNotConError");
        }
    }

    public static DBConnection getConnection(String retrieverName, String username, String pwd, String urlDb, int initialPoolSize, int maxPoolSize,int removeAbandonedTimeout,int removeAbandonedTimeoutInSecs) throws DogmaException {
        try {
            return resetFailures(DBAdmin.getDBManager(retrieverName).getConnection(username, pwd, urlDb, initialPoolSize, maxPoolSize, removeAbandonedTimeout,removeAbandonedTimeoutInSecs));
        } catch (DAOException e) {
            DogmaAbstractBean.logError(e);
            recordFailure();
            throw new DogmaException("msgDbNotConError");
        }
    }
    
    /**
     * Wraps the DAOException and leaves the failure count unchanged.
     */
    public static void rollback(DBConnection dbConnection) throws DogmaException {
        try {
            dbConnection.rollback();
        } catch (DAOException e) {
            throw new DogmaException(e);
        }
    }
    
    
}
