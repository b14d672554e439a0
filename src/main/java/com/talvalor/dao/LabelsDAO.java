/*
 * Reads and changes label records that are grouped by label set and language. It can check whether
 * a set has any label in a language, and list the labels of a set, of a set in one language, or
 * whose name contains a substring. It can also fetch one label by id, set and language, and delete
 * all labels of a set or one language of it. Each method prepares SQL loaded once from a resource
 * bundle, binds parameters in order, runs it, and maps rows with the inherited createLabelsVo. The
 * statement is closed in finally. Inherited audit logging runs only while logActivity is set.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractLabelsDAO;
import com.talvalor.vo.LabelsVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class LabelsDAO extends AbstractLabelsDAO {
    public static boolean defaultLog = false;
    /**
     * Computed once at class load from Configuration, with defaultLog (false here) passed in;
     * insertLog reads this flag on every call.
     */
    public static boolean logActivity = Configuration.logDAOActivity("LabelsDAO", defaultLog);

    private static final LabelsDAO instance = new LabelsDAO();
    private static I18N i18n = new I18N("com.talvalor.dao.LabelsDAO");
    private static String sqlGetAllLabels = i18n.getString("SQL_GET_ALL_LABELS");
    private static String sqlRemoveLblsetLang = i18n.getString("SQL_REMOVE_LBLSET_LANG");
    private static String sqlGetLabelsForLanguage = i18n.getString("SQL_GET_LABELS_FOR_LANGUAGE");
    private static String sqlGetLabelsHasLanguage = i18n.getString("SQL_GET_LABELS_HAS_LANGUAGE");
    private static String sqlGetLabelsForName = i18n.getString("SQL_GET_LABELS_FOR_NAME");
    private static String sqlDeleteAllLabels = i18n.getString("SQL_DELETE_ALL_LABELS");
    private static String sqlGetLabelById = i18n.getString("SQL_GET_LABEL_BY_ID");

    private LabelsDAO() {
        super();
    }

    public static LabelsDAO getInstance() {
        return instance;
    }

    public boolean labelSetHasLanguage(DBConnection dbConn, Integer labelSetId, Integer langId) throws DAOException {
        PreparedStatement stmt = null;
        ResultSet rs;
        boolean rval = false;
        try {
            stmt = StatementFactory.getStatement(getDBConnection(dbConn), sqlGetLabelsHasLanguage, true);
            // setInt unboxes its Integer argument, so a null set or language id throws a
            // NullPointerException before the query runs.
            stmt.setInt(1, labelSetId);
            stmt.setInt(2, langId);
            rs = stmt.executeQuery();
            // Any returned row means true and its contents are never read; an empty result gives
            // false.
            if (rs.next()) {
                rval = true;
            }
        } catch (SQLException e) {
            // String.valueOf yields "null" instead of failing when stmt was never assigned, so the
            // wrapped exception can still be built.
            throw new DAOException(e, String.valueOf(stmt));
        } finally {
            try {
                if (stmt != null) stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return rval;
    }

    public Collection<LabelsVo> getAllLabels(DBConnection dbConn, Integer labelSetId) throws DAOException {

        PreparedStatement stmt = null;
        ResultSet rs;
        Collection<LabelsVo> rval = new ArrayList<LabelsVo>();
        try {
            stmt = StatementFactory.getStatement(getDBConnection(dbConn), sqlGetAllLabels, true);
            stmt.setInt(1, labelSetId);
            rs = stmt.executeQuery();
            while (rs.next()) {
                rval.add(createLabelsVo(dbConn, rs));
            }
        } catch (SQLException e) {
            throw new DAOException(e, String.valueOf(stmt));
        } finally {
            try {
                if (stmt != null) stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return rval;
    }

    public void deleteAllLabels(DBConnection dbConn, Integer labelSetId) throws DAOException {

        PreparedStatement stmt = null;
        try {
            stmt = StatementFactory.getStatement(getDBConnection(dbConn), sqlDeleteAllLabels, true);
            // Binds only the set id, unlike removeLanguage, which also binds a language id.
            stmt.setInt(1, labelSetId);
            stmt.execute();
        } catch (SQLException e) {
            // Unlike the other methods, this wrapped exception carries no statement text.
            throw new DAOException(e);
        } finally {
            try {
                if (stmt != null) stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }

    }

    public Collection<LabelsVo> getLabelsForLanguage(DBConnection dbConn, Integer labelSetId, Integer langId) throws DAOException {
        PreparedStatement stmt = null;
        ResultSet rs;
        Collection<LabelsVo> rval = new ArrayList<LabelsVo>();
        try {
            stmt = StatementFactory.getStatement(getDBConnection(dbConn), sqlGetLabelsForLanguage, true);
            // Set id goes to placeholder 1 and language id to 2; swapping them would silently
            // query a different set.
            stmt.setInt(1, labelSetId);
            stmt.setInt(2, langId);
            rs = stmt.executeQuery();
            while (rs.next()) {
                rval.add(createLabelsVo(dbConn, rs));
            }
        } catch (SQLException e) {
            throw new DAOException(e, String.valueOf(stmt));
        } finally {
            try {
                if (stmt != null) stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return rval;
    }

    public LabelsVo getLabelsById(DBConnection dbConn, String labelsId, Integer labelSetId, Integer langId) throws DAOException {
        PreparedStatement stmt = null;
        ResultSet rs;
        LabelsVo rval = null;
        try {
            // The label id is bound as a string, ahead of the two integer keys.
            stmt = StatementFactory.getStatement(getDBConnection(dbConn), sqlGetLabelById, true);
            stmt.setString(1, labelsId);
            stmt.setInt(2, labelSetId);
            stmt.setInt(3, langId);
            rs = stmt.executeQuery();
            // Only the first row is used; a missing label returns null, so callers must check for
            // it.
            if (rs.next()) {
                rval = createLabelsVo(dbConn, rs);
            }
        } catch (SQLException e) {
            throw new DAOException(e, String.valueOf(stmt));
        } finally {
            try {
                if (stmt != null) stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return rval;
    }

    public Collection<LabelsVo> getLabelsForName(DBConnection dbConn, String labelsId) throws DAOException {
        PreparedStatement stmt = null;
        ResultSet rs;
        Collection<LabelsVo> rval = new ArrayList<LabelsVo>();
        try {
            stmt = StatementFactory.getStatement(getDBConnection(dbConn), sqlGetLabelsForName, true);
            // Null and the empty string both give "%%". Any other name is wrapped, so "title"
            // becomes "%title%", a substring pattern.
            if (labelsId == null) {
                stmt.setString(1, "%%");
            } else {
                stmt.setString(1, "%" + labelsId + "%");
            }
            rs = stmt.executeQuery();
            while (rs.next()) {
                rval.add(createLabelsVo(dbConn, rs));
            }
        } catch (SQLException e) {
            throw new DAOException(e, String.valueOf(stmt));
        } finally {
            try {
                if (stmt != null) stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return rval;
    }

    @Override
    protected void insertLog(DBConnection dbConnection, LabelsVo labels, String action, String remarks) throws DAOException {
        // While logActivity is false the call is simply dropped. The flag is public and static, so
        // changing it at run time affects every later insert through this class.
        if (logActivity) {
            super.insertLog(dbConnection, labels, action, remarks);
        }
    }

    public void removeLanguage(DBConnection conn, Integer labelSetId, Integer languageId) throws DAOException {

        PreparedStatement stmt = null;
        try {
            stmt = StatementFactory.getStatement(getDBConnection(conn), sqlRemoveLblsetLang, true);
            stmt.setInt(1, labelSetId);
            stmt.setInt(2, languageId);
            // The statement is only executed; how many rows it removed is not reported, so
            // removing a language the set lacks passes without error.
            stmt.execute();
        } catch (SQLException e) {
            throw new DAOException(e, String.valueOf(stmt));
        } finally {
            try {
                if (stmt != null) stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

}
