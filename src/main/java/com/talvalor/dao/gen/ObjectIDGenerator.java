/*
 * Hands out numeric object ids from a named id source, for either the main (apia) database or the
 * BI database, by delegating to GenericDAO.getNextId. The public methods are thin entry points
 * that forward to private helpers. The helpers that take a caller's connection use it only when
 * the configured implementation is "ORACLE"; otherwise they open their own connection, commit it
 * and close it. Helpers that open a connection roll it back on failure, rethrow a DAOException
 * unchanged, wrap any other exception in a DAOException, and pass the connection to
 * DBManagerUtil.close in their finally block.
 */
package com.talvalor.dao.gen;

import com.talvalor.BIParameters;
import com.talvalor.Configuration;
import com.talvalor.dataAccess.DBManagerUtil;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;

import java.util.Collection;

public class ObjectIDGenerator {

    /**
     * Uses a new transaction and connection
     */
    public static Integer getObjectId(String idSource) throws DAOException {
        return allocateApiaObjectId(idSource);
    }

    
    /**
     * Gets its connection from DBManagerUtil.getBiConnection, so it depends on BI being installed
     * and correctly configured.
     */
    public static Integer getBIObjectId(String idSource) throws DAOException {
        return allocateBiObjectId(idSource);
    }

    /**
     * Can be used inside an existing transaction
     */
    public static Integer getObjectId(DBConnection conn, String idSource) throws DAOException {
        return nextApiaObjectId(conn, idSource);
    }

    
    /**
     * BI counterpart of the connection-taking overload; the given connection is used only when
     * BIParameters.BIDB_IMPLEMENTATION is "ORACLE".
     */
    public static Integer getBIObjectId(DBConnection conn, String idSource) throws DAOException {
        return nextBiObjectId(conn, idSource);
    }
    
    /**
     * Can be used inside an existing transaction
     */
    public static Collection<Integer> getObjectId(DBConnection conn, String idSource, int poolSize) throws DAOException {
        // Reserves poolSize ids in one call; the contents of the collection come from the
        // three-argument GenericDAO.getNextId.
        return nextApiaObjectIds(conn, idSource, poolSize);
    }    

    /**
     * On Oracle uses the given connection; otherwise uses a new dogma connection
     * and commits it before returning.
     */
    private static Integer nextApiaObjectId(DBConnection conn, String idSource) throws DAOException {
        // Stays null on the Oracle path, so the catch blocks skip rollback; close(null) then
        // receives a one-element array holding null, and close ignores that element.
        DBConnection localConn = null;
        try {
            // On Oracle the id is read on the caller's connection and is neither committed nor
            // closed here, so it follows the caller's transaction.
            if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION)) {
                return GenericDAO.getInstance().getNextId(conn, idSource);
            } else {
                localConn = DBManagerUtil.getApiaConnection();
                Integer id = GenericDAO.getInstance().getNextId(localConn, idSource);
                // Commits the id fetch on the private connection before returning, so it does not
                // wait on any transaction the caller has open.
                DBManagerUtil.commit(localConn);
                return id;
            }
        }
        catch (DAOException e) {
            if (localConn != null) {
                localConn.rollback();
            }
            throw e;
        }
        catch (Exception e) {
            if (localConn != null) {
                localConn.rollback();
            }
            // Wraps any other failure, such as a DogmaException from getApiaConnection when the
            // inactivity check fails; localConn is still null in that case, so nothing is rolled
            // back.
            throw new DAOException(e);
        } finally {
            DBManagerUtil.close(localConn);
        }
    }

    /**
     * On Oracle uses the given connection; otherwise uses a new BI connection
     * and commits it before returning.
     */
    private static Integer nextBiObjectId(DBConnection conn, String idSource) throws DAOException {
        DBConnection localConn = null;
        try {
                // Same flow as nextApiaObjectId, but it is keyed off the BI implementation setting
                // and uses the BI GenericDAO instance.
                if ("ORACLE".equals(BIParameters.BIDB_IMPLEMENTATION)) {
                return GenericDAO.getBIInstance().getNextId(conn, idSource);
            } else {
                // getBiConnection returns null when BI is not installed or not correctly
                // configured; the rollback and close steps skip a null connection.
                localConn = DBManagerUtil.getBiConnection();
                Integer id = GenericDAO.getBIInstance().getNextId(localConn, idSource);
                DBManagerUtil.commit(localConn);
                return id;
            }
        }
        catch (DAOException e) {
            if (localConn != null) {
                localConn.rollback();
            }
            throw e;
        }
        catch (Exception e) {
            if (localConn != null) {
                localConn.rollback();
            }
            throw new DAOException(e);
        } finally {
            DBManagerUtil.close(localConn);
        }
    }       

    /**
     * On Oracle uses the given connection; otherwise uses a new dogma connection
     * and commits it before returning.
     */
    private static Collection<Integer> nextApiaObjectIds(DBConnection conn, String idSource, int itemCount) throws DAOException {
        DBConnection localConn = null;
        try {
            // On Oracle the ids are taken on the caller's connection and returned without a
            // commit.
            if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION)) {
                return GenericDAO.getInstance().getNextId(conn, idSource, itemCount);
            } else {                
                localConn = DBManagerUtil.getApiaConnection();
                // Takes itemCount ids in one call on the private connection; the commit on the
                // next line covers all of them together.
                Collection<Integer> ids = GenericDAO.getInstance().getNextId(localConn, idSource, itemCount);
                DBManagerUtil.commit(localConn);
                return ids;
            }
        }
        catch (DAOException e) {
            if (localConn != null) {
                localConn.rollback();
            }
            throw e;
        }
        catch (Exception e) {
            if (localConn != null) {
                localConn.rollback();
            }
            throw new DAOException(e);
        } finally {
            DBManagerUtil.close(localConn);
        }
    }    

    /**
     * Unlike the connection-taking helpers, this always opens its own apia connection, even on
     * Oracle.
     */
    private static Integer allocateApiaObjectId(String idSource) throws DAOException {
        DBConnection conn = null;
        try {
            conn = DBManagerUtil.getApiaConnection();
            // On Oracle the id is returned without calling commit; the finally block still closes
            // the connection.
            if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION)) {
                return GenericDAO.getInstance().getNextId(conn, idSource);
            } else {
                Integer id = GenericDAO.getInstance().getNextId(conn, idSource);
                DBManagerUtil.commit(conn);
                return id;
            }
        }
        catch (DAOException e) {
            if (conn != null) {
                conn.rollback();
            }
            throw e;
        }
        catch (Exception e) {
            if (conn != null) {
                conn.rollback();
            }
            throw new DAOException(e);
        } finally {
            DBManagerUtil.close(conn);
        }
    }

    /**
     * BI version of allocateApiaObjectId, using getBiConnection and the BI GenericDAO instance.
     */
    private static Integer allocateBiObjectId(String idSource) throws DAOException {
        DBConnection conn = null;
        try {
            conn = DBManagerUtil.getBiConnection();
            if ("ORACLE".equals(BIParameters.BIDB_IMPLEMENTATION )) {
                return GenericDAO.getBIInstance().getNextId(conn, idSource);
            } else {
                Integer id = GenericDAO.getBIInstance().getNextId(conn, idSource);
                DBManagerUtil.commit(conn);
                return id;
            }
        }
        catch (DAOException e) {
            if (conn != null) {
                conn.rollback();
            }
            throw e;
        }
        catch (Exception e) {
            if (conn != null) {
                conn.rollback();
            }
            throw new DAOException(e);
        } finally {
            DBManagerUtil.close(conn);
        }
    } 
 
    
}
