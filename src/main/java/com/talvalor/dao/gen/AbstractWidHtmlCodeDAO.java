/*
 * Reads and writes rows keyed by three nullable integers (env id, wid id and HTM code part) that
 * carry an HTML code string, using SQL text loaded once from an I18N resource bundle.
 * synchronizeDB is the entry point: it reads the value object's sync type, runs one of the private
 * insert, compare-and-write, update, conditional-update, delete or logical-delete helpers, then
 * resets the type. Each helper gets a prepared statement from StatementFactory over the connection
 * that ConnectionDAO.getDBConnection resolves, binds null keys as SQL NULL integers and wraps any
 * SQLException in a DAOException. getWidHtmlCodeVo reads a single row by key, and the
 * createWidHtmlCodeVo overloads map its columns onto a value object.
 */
package com.talvalor.dao.gen;

import com.talvalor.vo.WidHtmlCodeVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public abstract class AbstractWidHtmlCodeDAO extends ConnectionDAO {
    /**
     * The bundle is looked up once, when the class is initialised, and every SQL constant below is
     * read from it.
     */
    private static I18N messages = new I18N("com.talvalor.dao.gen.WidHtmlCodeDAO");

    /**
     * These are static finals, so the statement text is fixed for the life of the loaded class.
     */
    protected static final String SQL_CREATE = messages.getString("SQL_CREATE");
    protected static final String SQL_FINDBYPRIMARYKEY = messages.getString("SQL_FINDBYPRIMARYKEY");
    protected static final String SQL_UPDATE = messages.getString("SQL_UPDATE");
    protected static final String SQL_DELETE = messages.getString("SQL_REMOVE");
    protected static final String SQL_DELETE_LOGICAL = messages.getString("SQL_UPDATE");
    protected static final String SQL_UPDATE_CMP = messages.getString("SQL_UPDATE_CMP");
    protected static final String SQL_CREATE_LOG = messages.getString("SQL_CREATE_LOG");


    /**
     * Types 1 to 4 form one if-else chain and types 5 and 6 a second one, so each valid type runs
     * exactly one helper. Any other value, such as 0, runs no SQL at all. For example, type 2
     * calls syncRow, the second chain matches nothing, and the type is then set to 0.
     */
    public void synchronizeDB(DBConnection dbConnection, WidHtmlCodeVo vo, String userId) throws DAOException {
        if (vo.getEntitySyncType() == 1)
            insertRow(dbConnection, vo, userId);
        else if (vo.getEntitySyncType() == 2)
            syncRow(dbConnection, vo, userId);
        else if (vo.getEntitySyncType() == 3)
            updateRow(dbConnection, vo, userId);
        else if (vo.getEntitySyncType() == 4)
            insertIfMissing(dbConnection, vo, userId);

        if (vo.getEntitySyncType() == 5)
            deleteRow(dbConnection, vo, userId);
        else if (vo.getEntitySyncType() == 6)
            deleteLogically(dbConnection, vo, userId);

        // This line runs only if the chosen helper returned normally; when a DAOException
        // propagates, the object keeps its sync type.
        vo.setEntitySyncType(0); // reset default value

    }

    /**
     * Parameters are bound as env id, wid id, part, then code, and this order must match the
     * placeholders in SQL_CREATE.
     */
    private void insertRow(DBConnection dbConnection, WidHtmlCodeVo vo, String userId) throws DAOException {
        PreparedStatement stmt = null;
        try {
            stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(dbConnection),
                                                 SQL_CREATE, true);
            // A null key is bound with setNull as INTEGER, because unboxing it for setInt would
            // throw a NullPointerException.
            if (vo.getEnvId() != null)
               stmt.setInt(1, vo.getEnvId());
            else
               stmt.setNull(1, java.sql.Types.INTEGER);
            if (vo.getWidId() != null)
               stmt.setInt(2, vo.getWidId());
            else
               stmt.setNull(2, java.sql.Types.INTEGER);
            if (vo.getHtmCdePart() != null)
               stmt.setInt(3, vo.getHtmCdePart());
            else
               stmt.setNull(3, java.sql.Types.INTEGER);
            stmt.setString(4, vo.getHtmCde());
            stmt.execute();
        } catch (SQLException e) {
            // stmt is still null if getStatement itself failed, and then the exception carries an
            // empty statement text.
            throw new DAOException(e, (stmt != null ? stmt.toString() : ""));
        } finally {
            try {
                // The statement is closed in finally on both paths. A close failure raises a new
                // DAOException, which replaces any exception already thrown in the try block.
                if (stmt != null) stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Does a read and then a write: with no row for the key it inserts, with a row that isSame
     * reports as different it updates, and with a matching row it writes nothing.
     */
    private void syncRow(DBConnection dbConnection, WidHtmlCodeVo vo, String userId) throws DAOException {
    WidHtmlCodeVo vodb = getWidHtmlCodeVo(dbConnection, vo.getEnvId(), vo.getWidId(), vo.getHtmCdePart());
        if (vodb == null)
            insertRow(dbConnection, vo, userId);
        else if (!vodb.isSame(vo) )
                updateRow(dbConnection, vo, userId);
    }

    /**
     * Here the code is bound first and the three keys follow as parameters 2 to 4, so SQL_UPDATE
     * must list its code placeholder before the key placeholders.
     */
    private void updateRow(DBConnection dbConnection, WidHtmlCodeVo vo, String userId) throws DAOException {
        PreparedStatement stmt = null;
        try {
            stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(dbConnection), SQL_UPDATE, true);
            stmt.setString(1, vo.getHtmCde());
            if (vo.getEnvId() != null)
               stmt.setInt(2, vo.getEnvId());
            else
               stmt.setNull(2, java.sql.Types.INTEGER);
            if (vo.getWidId() != null)
               stmt.setInt(3, vo.getWidId());
            else
               stmt.setNull(3, java.sql.Types.INTEGER);
            if (vo.getHtmCdePart() != null)
               stmt.setInt(4, vo.getHtmCdePart());
            else
               stmt.setNull(4, java.sql.Types.INTEGER);
            stmt.execute();
        } catch (SQLException e) {
            throw new DAOException(e, (stmt != null ? stmt.toString() : ""));
        } finally {
            try {
                if (stmt != null) stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Runs SQL_UPDATE_CMP as a query, binding the three keys and then the code. If the query
     * returns no row it calls updateRow; if at least one row comes back, nothing is written.
     */
    private void insertIfMissing(DBConnection dbConnection, WidHtmlCodeVo vo, String userId) throws DAOException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(dbConnection), SQL_UPDATE_CMP, true);
            if (vo.getEnvId() != null)
               stmt.setInt(1, vo.getEnvId());
            else
               stmt.setNull(1, java.sql.Types.INTEGER);
            if (vo.getWidId() != null)
               stmt.setInt(2, vo.getWidId());
            else
               stmt.setNull(2, java.sql.Types.INTEGER);
            if (vo.getHtmCdePart() != null)
               stmt.setInt(3, vo.getHtmCdePart());
            else
               stmt.setNull(3, java.sql.Types.INTEGER);
            stmt.setString(4, vo.getHtmCde());
            rs = stmt.executeQuery();
            // Only the presence of a first row is checked; the column values are never read.
            if (!rs.next())
                updateRow(dbConnection, vo, userId);
        } catch (SQLException e) {
            throw new DAOException(e, (stmt != null ? stmt.toString() : ""));
        } finally {
            try {
                if (stmt != null) stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Binds only the three keys, in the same order as insertRow; the code is not passed to
     * SQL_DELETE.
     */
    private void deleteRow(DBConnection dbConnection, WidHtmlCodeVo vo, String userId) throws DAOException {
        PreparedStatement stmt = null;
        try {
            stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(dbConnection),
                                                 SQL_DELETE, true);
            if (vo.getEnvId() != null)
               stmt.setInt(1, vo.getEnvId());
            else
               stmt.setNull(1, java.sql.Types.INTEGER);
            if (vo.getWidId() != null)
               stmt.setInt(2, vo.getWidId());
            else
               stmt.setNull(2, java.sql.Types.INTEGER);
            if (vo.getHtmCdePart() != null)
               stmt.setInt(3, vo.getHtmCdePart());
            else
               stmt.setNull(3, java.sql.Types.INTEGER);
            stmt.execute();
        } catch (SQLException e) {
            throw new DAOException(e, (stmt != null ? stmt.toString() : ""));
        } finally {
            try {
                if (stmt != null) stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Uses the same binding layout as updateRow: the code as parameter 1, then the keys as
     * parameters 2 to 4.
     */
    private void deleteLogically(DBConnection dbConnection, WidHtmlCodeVo vo, String userId) throws DAOException {
        PreparedStatement stmt = null;
        try {
            stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(dbConnection),
                                                 SQL_DELETE_LOGICAL, true);
            stmt.setString(1, vo.getHtmCde());
            if (vo.getEnvId() != null)
               stmt.setInt(2, vo.getEnvId());
            else
               stmt.setNull(2, java.sql.Types.INTEGER);
            if (vo.getWidId() != null)
               stmt.setInt(3, vo.getWidId());
            else
               stmt.setNull(3, java.sql.Types.INTEGER);
            if (vo.getHtmCdePart() != null)
               stmt.setInt(4, vo.getHtmCdePart());
            else
               stmt.setNull(4, java.sql.Types.INTEGER);
            stmt.execute();
        } catch (SQLException e) {
            throw new DAOException(e, (stmt != null ? stmt.toString() : ""));
        } finally {
            try {
                if (stmt != null) stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Returns null when the query yields no row. Null key arguments are bound as SQL NULL
     * integers, just as the helpers bind them.
     */
    public WidHtmlCodeVo getWidHtmlCodeVo(DBConnection dbConnection, Integer envId, Integer widId, Integer htmCdePart) throws DAOException {
        WidHtmlCodeVo vo = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = StatementFactory.getStatement(
                    ConnectionDAO.getDBConnection(dbConnection),
                    SQL_FINDBYPRIMARYKEY, true);
            if (envId != null)
               stmt.setInt(1, envId);
            else
               stmt.setNull(1, java.sql.Types.INTEGER);
            if (widId != null)
               stmt.setInt(2, widId);
            else
               stmt.setNull(2, java.sql.Types.INTEGER);
            if (htmCdePart != null)
               stmt.setInt(3, htmCdePart);
            else
               stmt.setNull(3, java.sql.Types.INTEGER);
            rs = stmt.executeQuery();
            // If the query returns more than one row, only the first is mapped.
            if (rs.next()) {
                vo = createWidHtmlCodeVo(dbConnection, rs);
            }
        } catch (SQLException e) {
            throw new DAOException(e, (stmt != null ? stmt.toString() : ""));
        } finally {
            try {
                if (stmt != null) stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return vo;
    }

    /**
     * Builds a new value object from the current row. Each integer column is first tested with
     * getString because getInt returns 0 for SQL NULL. For example, a NULL ENV_ID gives getString
     * == null, so setEnvId is skipped rather than being called with 0.
     */
    protected WidHtmlCodeVo createWidHtmlCodeVo(DBConnection dbConnection, ResultSet rs) throws DAOException, SQLException {
        WidHtmlCodeVo vo = new WidHtmlCodeVo();
        if (rs.getString("ENV_ID") != null)
           vo.setEnvId(rs.getInt("ENV_ID"));
        if (rs.getString("WID_ID") != null)
           vo.setWidId(rs.getInt("WID_ID"));
        if (rs.getString("HTM_CDE_PART") != null)
           vo.setHtmCdePart(rs.getInt("HTM_CDE_PART"));
        vo.setHtmCde(rs.getString("HTM_CDE"));
        return vo;
    }

    /**
     * Fills a value object the caller supplies, using the same column rules. A NULL integer column
     * leaves that field at whatever value vo already held, while HTM_CDE is always overwritten,
     * with null if the column is NULL.
     */
    protected void createWidHtmlCodeVo(ResultSet rs, WidHtmlCodeVo vo) throws DAOException, SQLException {
        if (rs.getString("ENV_ID") != null)
           vo.setEnvId(rs.getInt("ENV_ID"));
        if (rs.getString("WID_ID") != null)
           vo.setWidId(rs.getInt("WID_ID"));
        if (rs.getString("HTM_CDE_PART") != null)
           vo.setHtmCdePart(rs.getInt("HTM_CDE_PART"));
        vo.setHtmCde(rs.getString("HTM_CDE"));
    }
}
