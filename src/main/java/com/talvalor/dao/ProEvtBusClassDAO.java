/*
 * Holds the database-independent queries for process event business-class rows and picks a
 * dialect-specific subclass at run time. getInstance compares Configuration.DB_IMPLEMENTATION with
 * five fixed names and returns the matching subclass's singleton, or null for any other value.
 * Callers therefore reach both the shared methods and the abstract getProcessEvents through
 * whichever subclass matches. Each shared method prepares one bundled statement and binds integer
 * ids, then either maps every row through createProEvtBusClassVo or executes a delete. Activity
 * logging is gated by a flag read once at class load.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractProEvtBusClassDAO;
import com.talvalor.vo.ProEvtBusClassVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;

public abstract class ProEvtBusClassDAO extends AbstractProEvtBusClassDAO {
    public static boolean defaultLog = true;
    public static boolean logActivity = Configuration.logDAOActivity("ProEvtBusClassDAO", defaultLog);

    public static ProEvtBusClassDAO getInstance() {
        // The comparison is exact and case-sensitive, so a configured value such as lowercase
        // oracle matches nothing and yields null.
        if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION)) {
            return ProEvtBusClassDAO_Ora.getInstance();
        } else if ("POSTGRES".equals(Configuration.DB_IMPLEMENTATION)) {
            return ProEvtBusClassDAO_Pgr.getInstance();
        } else if ("SQLSERVER".equals(Configuration.DB_IMPLEMENTATION)) {
            return ProEvtBusClassDAO_Msq.getInstance();
        } else if ("MYSQL".equals(Configuration.DB_IMPLEMENTATION)) {
            return ProEvtBusClassDAO_MySql.getInstance();
        } else if ("DB2".equals(Configuration.DB_IMPLEMENTATION)) {
            return ProEvtBusClassDAO_DB2.getInstance();
        } else
            return null;
    }

    /**
     * Subclasses build their own I18N over this same class name, so their dialect statements live
     * in the same bundle as these three.
     */
    private static I18N messages = new I18N(ProEvtBusClassDAO.class.getName());
    private static String proEvtBusClassForEventSql = messages.getString("SQL_GET_PRO_EVT_BUS_CLASS_FOR_EVENT");
    private static String envProcessEventsSql = messages.getString("SQL_GET_ENV_PROCESS_EVENTS");
    private static String delProEvtBusClassForInitSql = messages.getString("SQL_DEL_PRO_EVT_BUS_CLASS_FOR_INIT");

    /**
     * Override to make call to log only if configuration says to.
     */
    @Override
    protected void insertLog(DBConnection con, ProEvtBusClassVo vo, String en, String idfn) throws DAOException {
        // When the flag is false, the superclass log insert is never called.
        if (logActivity) {
            super.insertLog(con, vo, en, idfn);
        }
    }

    /**
     * Get all business class objects
     * 
     * @param: DBConnection con, Integer envId, Integer proId, Integer proVerId, Integer proEleId
     */
    public Collection<ProEvtBusClassVo> getProEvtBusClass(DBConnection con, Integer envId, Integer proId, Integer proVerId, Integer proEleId)
            throws DAOException {
        PreparedStatement pstmt = null;
        ResultSet results = null;
        Collection<ProEvtBusClassVo> proEvtBusClasses = new ArrayList<ProEvtBusClassVo>();

        try {
            pstmt = StatementFactory.getStatement(getDBConnection(con), proEvtBusClassForEventSql, true);
            // All four ids are required; a null one throws at intValue before the query runs. Rows
            // are mapped in result order with no grouping.
            pstmt.setInt(1, envId.intValue());
            pstmt.setInt(2, proId.intValue());
            pstmt.setInt(3, proVerId.intValue());
            pstmt.setInt(4, proEleId.intValue());
            results = pstmt.executeQuery();
            while (results.next()) {
                proEvtBusClasses.add(super.createProEvtBusClassVo(con, results));
            }
        } catch (SQLException ex) {
            throw new DAOException(ex, pstmt.toString());
        } finally {
            try {
                pstmt.close();
            } catch (SQLException ex) {
                throw new DAOException(ex);
            }
        }
        return proEvtBusClasses;
    }

    /**
     * Get all process event business classes of an environment
     */
    public Collection<ProEvtBusClassVo> getFrmEvtBusClassByEnv(DBConnection con, Integer envId) throws DAOException {
        PreparedStatement pstmt = null;
        ResultSet results = null;
        // Returns an empty collection, never null, when the environment has no rows. The dialect
        // getProcessEvents methods differ here.
        Collection proEvtBusClasses = new ArrayList();

        try {
            pstmt = StatementFactory.getStatement(getDBConnection(con), envProcessEventsSql, true);
            pstmt.setInt(1, envId.intValue());
            results = pstmt.executeQuery();
            while (results.next()) {
                proEvtBusClasses.add(super.createProEvtBusClassVo(con, results));
            }
        } catch (SQLException ex) {
            throw new DAOException(ex, pstmt.toString());
        } finally {
            try {
                pstmt.close();
            } catch (SQLException sqle) {
                throw new DAOException(sqle);
            }
        }
        return proEvtBusClasses;
    }

    /**
     * Delete all process Ele Event Business Class , either for the whole environment or for a given process
     */
    public void deleteProEvtBusClassForInit(DBConnection con, Integer envId, Integer proId) throws DAOException {
        PreparedStatement pstmt = null;
        try {
            pstmt = StatementFactory.getStatement(getDBConnection(con), delProEvtBusClassForInitSql, true);
            // An absent id is bound as SQL NULL instead of being left unset. The statement always
            // receives both parameters, and its own text decides how a NULL widens the delete.
            if (envId != null) {
                pstmt.setInt(1, envId.intValue());
            } else {
                pstmt.setNull(1, Types.INTEGER);
            }
            if (proId != null) {
                pstmt.setInt(2, proId.intValue());
            } else {
                pstmt.setNull(2, Types.INTEGER);
            }
            // The boolean result of execute is ignored, and the number of deleted rows is not
            // reported to the caller.
            pstmt.execute();
        } catch (SQLException ex) {
            throw new DAOException(ex, pstmt.toString());
        } finally {
            try {
                pstmt.close();
            } catch (SQLException sqle) {
                throw new DAOException(sqle);
            }
        }
    }

    /**
     * Implemented by each dialect subclass with its own statement text. The subclasses shown
     * return null, not an empty collection, when no rows match.
     */
    public abstract Collection<ProEvtBusClassVo> getProcessEvents(DBConnection con, Integer envId, Integer proId, Integer proVerId)
            throws DAOException;
}
