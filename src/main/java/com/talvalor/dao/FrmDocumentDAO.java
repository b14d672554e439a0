package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractFrmDocumentDAO;
import com.talvalor.vo.FrmDocumentVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Data Access Object for the table FRM_DOCUMENT.
 */
public class FrmDocumentDAO extends AbstractFrmDocumentDAO {

    /**
     * Fallback passed to Configuration.logDAOActivity. It is read only once, when the class loads,
     * so assigning it later does not change logActivity.
     */
    public static boolean defaultLog = true;
    public static boolean logActivity = Configuration.logDAOActivity("FrmDocumentDAO", defaultLog);
    
    /**
     * Created before i18n and the SQL strings below are set, so the constructor must not use those
     * fields.
     */
    private static final FrmDocumentDAO instance = new FrmDocumentDAO();
    
    private static I18N i18n = new I18N("com.talvalor.dao.FrmDocumentDAO");
    
    /**
     * Static fields initialise in text order, so i18n must stay above these lookups or it is still
     * null here. The query text lives in the resource bundle, not in this class.
     */
    private static String envSql = i18n.getString("SQL_GET_FRMDOC_BY_ENV");
    private static String frmIdSql = i18n.getString("SQL_GET_FRMDOC_BY_FRMID");
    
    /**
     * Get the singleton instance of this class.
     * @return The singleton instance of this class.
     */
    public static FrmDocumentDAO getInstance() {
        return instance;
    }

    private FrmDocumentDAO() {
        super();
    }

    /**
     * Writes the activity log only when logActivity is set for this DAO. Otherwise the call does
     * nothing.
     */
    protected void insertLog(DBConnection dbConn, FrmDocumentVo obj, String command, String sql) throws DAOException {
        if (!logActivity)
            return;
        else {
            super.insertLog(dbConn, obj, command, sql);
        }
    } 

    /**
     * Search the database for the <code>FrmDocumentVo</code> objects of the specified environment.
     * @param dbConn Connection to the database.
     * @param envId Environment id of the <code>FrmDocument</code> objects.
     * @return The <code>FrmDocument</code> objects found.
     * @throws DAOException
     */
    public Collection<FrmDocumentVo> getFrmDocumentByEnv(DBConnection dbConn, Integer envId) throws DAOException {
        // Returns an empty collection, never null, when no row matches. envId must not be null,
        // since unboxing it for setInt throws NullPointerException.
        ResultSet resultSet = null;
        PreparedStatement statement = null;
        Collection<FrmDocumentVo> results = new ArrayList<FrmDocumentVo>();
        try {
            statement = StatementFactory.getStatement(getDBConnection(dbConn), envSql, true);
            statement.setInt(1, envId);
            resultSet = statement.executeQuery();
            while (resultSet.next()) {
            	results.add(super.createFrmDocumentVo(dbConn, resultSet));
            }
        } catch (SQLException noRes) {
            // Carries the statement text so the failing query shows in the error.
            throw new DAOException(noRes, statement != null ? statement.toString() : envSql);
        } finally {
            try {
                // An exception thrown here replaces any exception already leaving the try block.
                if (statement != null)
                    statement.close();
            } catch (SQLException closeEx) {
                throw new DAOException(closeEx);
            }
        }
        return results;
    }    

    /**
     * Search the database for the <code>FrmDocumentVo</code> objects of the specified form.
     * @param dbConn Connection to the database.
     * @param envId Environment id of the <code>FrmDocument</code> objects.
     * @param frmId Form id of the <code>FrmDocument</code> objects.
     * @return The <code>FrmDocument</code> objects found.
     * @throws DAOException
     */
    public Collection<FrmDocumentVo> getFrmDocumentByFrmId(DBConnection dbConn, Integer envId, Integer frmId) throws DAOException {
        // Query parameters are 1 = envId and 2 = frmId, and neither may be null. Returns an empty
        // collection when nothing matches.
        ResultSet resultSet = null;
        PreparedStatement statement = null;
        Collection<FrmDocumentVo> results = new ArrayList<FrmDocumentVo>();
        try {
            statement = StatementFactory.getStatement(getDBConnection(dbConn), frmIdSql, true);
            statement.setInt(1, envId);
            statement.setInt(2, frmId);
            resultSet = statement.executeQuery();
            while (resultSet.next()) {
            	results.add(super.createFrmDocumentVo(dbConn, resultSet));
            }
        } catch (SQLException noRes) {
            throw new DAOException(noRes, statement != null ? statement.toString() : frmIdSql);
        } finally {
            try {
                if (statement != null)
                    statement.close();
            } catch (SQLException closeEx) {
                throw new DAOException(closeEx);
            }
        }
        return results;
    }
}
