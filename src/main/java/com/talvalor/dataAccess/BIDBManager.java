/*
 * Opens connections to the BI database through the "BI_MANAGER" entry of BIDBAdmin, after checking
 * that BI is installed and correctly configured. Connection failures are logged and turned into a
 * DogmaException with the "msgDbNotConError" message key. The overloads that take a retriever name
 * and pool settings skip the installation checks.
 */
package com.talvalor.dataAccess;

import com.talvalor.BIParameters;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.bean.DogmaAbstractBean;
import com.talvalor.bi.BIEngine;
import com.st.db.dataAccess.BIDBAdmin;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;

class BIDBManager {

    private BIDBManager() {
        // Suppress default constructor for noninstantiability
    }

    /**
     * Runs the checks in order, BI_INSTALLED first and then BIEngine.biCorrectlyInstalled; each
     * failed check throws a DogmaException with its own message, so this method never returns null
     * because of configuration.
     */
    public static DBConnection getConnection() throws DogmaException {
        if (Parameters.BI_INSTALLED) {
            if (BIEngine.biCorrectlyInstalled()) {
                try {
                    return BIDBAdmin.getBIDBManager("BI_MANAGER").getConnection(
                            BIParameters.BIDB_USR,
                            BIParameters.BIDB_PWD,
                            BIParameters.BIDB_URL);
                } catch (DAOException e) {
                    DogmaAbstractBean.logError(e);
                    throw new DogmaException("msgDbNotConError");
                }
            } else {
                throw new DogmaException(BIEngine.getBIConfErrorLbl());
            }
        } else {
            throw new DogmaException("msgBINotInstalled");
        }
    }
    
    /**
     * Evaluates the same two conditions that getConnection checks, without throwing.
     */
    public static boolean isSecure() {
        return Parameters.BI_INSTALLED && BIEngine.biCorrectlyInstalled();
    }

    /**
     * Returns null instead of throwing when BI is unavailable; DBManagerUtil.getBiConnection
     * null-checks this result before marking the connection.
     */
    public static DBConnection getConnectionSecure() throws DogmaException {
        if (isSecure()) {
            return getConnection();
        } else {
            return null;
        }
    }
    
    /**
     * Uses the named BIDBAdmin manager instead of "BI_MANAGER" and performs no installation check.
     */
    public static DBConnection getConnection(String retrieverName, String username, String pwd, String urlDb) throws DogmaException {
        try {
            return BIDBAdmin.getBIDBManager(retrieverName).getConnection(username, pwd, urlDb);
        } catch (DAOException e) {
            DogmaAbstractBean.logError(e);
            throw new DogmaException("msgDbNotConError");
        }
    }

    public static DBConnection getConnection(String retrieverName, String username, String pwd, String urlDb, int initialPoolSize, int maxPoolSize) throws DogmaException {
        try {
            return BIDBAdmin.getBIDBManager(retrieverName).getConnection(username, pwd, urlDb, initialPoolSize, maxPoolSize);
        } catch (DAOException e) {
            DogmaAbstractBean.logError(e);
            throw new DogmaException("msgDbNotConError");
        }
    }

    /**
     * Passes the pool sizes and abandon timeouts through unchanged.
     */
    public static DBConnection getConnection(String retrieverName, String username, String pwd, String urlDb, int initialPoolSize, int maxPoolSize,int removeAbandonedTimeout,int removeAbandonedTimeoutInSecs) throws DogmaException {
        try {
            return BIDBAdmin.getBIDBManager(retrieverName).getConnection(username, pwd, urlDb, initialPoolSize, maxPoolSize, removeAbandonedTimeout,removeAbandonedTimeoutInSecs);
        } catch (DAOException e) {
            DogmaAbstractBean.logError(e);
            throw new DogmaException("msgDbNotConError");
        }
    }  
    
    /**
     * Converts the library DAOException into a DogmaException; dbConnection must be non-null.
     */
    public static void rollback(DBConnection dbConnection) throws DogmaException {
        try {
            dbConnection.rollback();
        } catch (DAOException e) {
            throw new DogmaException(e);
        }
    }
    
    
}
