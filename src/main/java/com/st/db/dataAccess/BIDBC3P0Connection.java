/*
 * Wraps a pooled JDBC connection in a ConnectionWrapper and runs it as a manual transaction tied
 * to a named manager. Temporary object numbers taken during a transaction are recorded through
 * addTmpObjNumber; rollback frees them through GenericDAO on this same connection, while commit
 * and close simply forget them. commit, rollback and close all clear the uncommitable flag that
 * ConnectionDAO can set, and close hands the connection back to the manager found by its id.
 */
package com.st.db.dataAccess;

import com.talvalor.DogmaException;
import com.talvalor.dao.gen.GenericDAO;
import com.talvalor.vo.custom.TmpObjNumberVo;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class BIDBC3P0Connection extends DBConnection {
    private Connection connectionWrapper = null;
    private StackTraceElement creator = null;
    private Collection<TmpObjNumberVo> tmpObjNumbers2;

    public BIDBC3P0Connection(Connection dbCon, String managerId, String url, String usr, String pwd) throws DAOException {
        super(false);
        // The wrapper is tagged with BI_MANAGER_ID unless a manager id is given.
        String mng = BIDBAdmin.BI_MANAGER_ID;
        setManagerId(managerId);
        if (getManagerId() != null) {
            mng = getManagerId();
        }
        try {
            connectionWrapper = new ConnectionWrapper(dbCon, mng);
            if (dbCon == null) {
                throw new SQLException("No Connection");
            }
            // Auto-commit is forced off so every change needs an explicit commit or rollback.
            connectionWrapper.setAutoCommit(false);
            setUrl(url);
            setUsr(usr);
            setPwd(pwd);
            // Records the stack frame three levels above this constructor; built through
            // BIDBManagerDBCP.getConnection, that is the caller of whoever asked the manager for
            // the connection.
            Throwable err = new Throwable();
            creator = err.getStackTrace()[3];
        } catch (SQLException ex) {
            throw new DAOException(ex, "Connection Open Error: The conection could not be initiated");
        }
    }

    @Override
    public void commit() throws DAOException {
        try {
            Throwable err = new Throwable();
            StackTraceElement l = err.getStackTrace()[1];
            if (creator.getClassName().equals(l.getClassName())) {
                if (!creator.getMethodName().equals(l.getMethodName())) {
                }
            }
            // The flag set by ConnectionDAO.getUncommiteableDBConnection is cleared before
            // committing.
            if (connectionWrapper instanceof ConnectionWrapper) {
                ((ConnectionWrapper) connectionWrapper).setUnCommiteable(false);
            }
            connectionWrapper.commit();
            connectionWrapper.setAutoCommit(false);
            // Committed numbers are kept, so the list is dropped and a later rollback will not
            // free them.
            tmpObjNumbers2 = null;
            fireEventsCommit();
        } catch (SQLException ex) {
            throw new DAOException(ex, "Record Write Error: Commit could not be done");
        }
    }

    @Override
    public void rollback() throws DAOException {
        try {
            Throwable err = new Throwable();
            StackTraceElement l = err.getStackTrace()[1];
            if (creator.getClassName().equals(l.getClassName())) {
                if (!creator.getMethodName().equals(l.getMethodName())) {
                }
            }
            if (connectionWrapper instanceof ConnectionWrapper) {
                ((ConnectionWrapper) connectionWrapper).setUnCommiteable(false);
            }
            connectionWrapper.rollback();
            // libera los numeros temporales tomados durante la transaccion
            if (tmpObjNumbers2 != null) {
                for (TmpObjNumberVo tObj : tmpObjNumbers2) {
                    GenericDAO.getInstance().freeNumber(this, tObj.getEnvId(),
                            tObj.getTmpObjType(), tObj.getTmpObjTypeId(), tObj.getTmpObjNumber());
                }
                // The frees run after the rollback, in a new transaction, so this commit is what
                // makes them durable; without it they would stay uncommitted.
                connectionWrapper.commit();
                tmpObjNumbers2 = null;
            }
            connectionWrapper.setAutoCommit(false);
            fireEventsRollback();
        } catch (DogmaException ex) {
            throw new DAOException(ex, "Record Write Error: Rollback could not be done");
        } catch (SQLException ex) {
            throw new DAOException(ex, "Record Write Error: Rollback could not be done");
        }
    }

    /**
     * A DAOException from the manager lookup is caught, so close never throws; close events fire
     * when no wrapper is set, but are skipped if the lookup fails.
     */
    @Override
    public void close() {
        try {
            if (connectionWrapper != null) {
                if (connectionWrapper instanceof ConnectionWrapper) {
                    ((ConnectionWrapper) connectionWrapper).setUnCommiteable(false);
                }
                tmpObjNumbers2 = null;
                // Without a manager id the connection goes back to DOGMA_MANAGER.
                if (getManagerId() != null)
                    BIDBAdmin.getBIDBManager(getManagerId()).returnConnection(this);
                else
                    BIDBAdmin.getBIDBManager("DOGMA_MANAGER").returnConnection(this);


            }
            fireEventsClose();
        } catch (DAOException e) {
        }
    }

    public Connection getDBConnection() {
        return connectionWrapper;
    }

    public void setDbConnection(Connection dbConnection) {
        this.connectionWrapper = dbConnection;
    }

    /**
     * Ignores its argument and returns this object's wrapper.
     */
    protected Connection getRealConnection(Connection con) {
        return connectionWrapper;
    }

    /**
     * No-op until addTmpObjNumber has created the list; Collection.remove matches by equals, so
     * the freshly built value finds an entry only if TmpObjNumberVo equality compares these
     * fields.
     */
    public void removeTmpObjNumber(Integer envId,
                                   String tmpObjType, Integer tmpObjTypeId, Integer tmpObjNumber) {
        if (tmpObjNumbers2 != null) {
            TmpObjNumberVo tObj = new TmpObjNumberVo();
            tObj.setEnvId(envId);
            tObj.setTmpObjType(tmpObjType);
            tObj.setTmpObjTypeId(tmpObjTypeId);
            tObj.setTmpObjNumber(tmpObjNumber);
            tmpObjNumbers2.remove(tObj);
        }

    }

    /**
     * The list is created on first use after each commit, rollback or close; duplicates are
     * appended again, so rollback would free such a number twice.
     */
    public void addTmpObjNumber(Integer envId,
                                String tmpObjType, Integer tmpObjTypeId, Integer tmpObjNumber) {
        TmpObjNumberVo tObj = new TmpObjNumberVo();
        tObj.setEnvId(envId);
        tObj.setTmpObjType(tmpObjType);
        tObj.setTmpObjTypeId(tmpObjTypeId);
        tObj.setTmpObjNumber(tmpObjNumber);
        if (tmpObjNumbers2 == null) {
            tmpObjNumbers2 = new ArrayList<TmpObjNumberVo>();
        }
        tmpObjNumbers2.add(tObj);

    }

}
