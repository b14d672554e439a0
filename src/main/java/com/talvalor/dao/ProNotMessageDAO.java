/*
 * Reads and deletes ProNotMessageVo rows through one shared instance, whose SQL text is read from
 * a resource bundle when the class initializes. Each method prepares its statement on the caller's
 * DBConnection through StatementFactory, binds parameters by position and closes the statement in
 * a finally block. Any SQLException is wrapped in a DAOException. The query methods map each row
 * with the inherited createProNotMessageVo, and the inherited audit write runs only while
 * logActivity is true.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractProNotMessageDAO;
import com.talvalor.vo.ProNotMessageVo;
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
 * Data access for ProNotMessageVo rows. A single shared instance is reached through getInstance(),
 * and its SQL text is loaded from the com.talvalor.dao.ProNotMessageDAO resource bundle.
 */
public class ProNotMessageDAO
    extends AbstractProNotMessageDAO
{
    //--------------------------------------------------------------------------
    // Constants
    //--------------------------------------------------------------------------
    public static boolean defaultLog = false;
    /**
     * Computed once, at class load, from Configuration with defaultLog as the second argument.
     * Assigning defaultLog later does not change this value, although logActivity is public and
     * can itself be reassigned.
     */
    public static boolean logActivity =
        Configuration.logDAOActivity(
            "ProNotMessageDAO"
            , defaultLog
        );

    private static final ProNotMessageDAO instance = new ProNotMessageDAO();
    /**
     * Static fields initialize in textual order, so messages must stay above the SQL fields that
     * read from it, or they would see null.
     */
    private static I18N messages =
        new I18N("com.talvalor.dao.ProNotMessageDAO");
    private static String getProcessMessagesSql =
        messages.getString("SQL_GET_PROCESS_MESSAGES");
    private static String getProcessMessagesByEnvSql =
            messages.getString("SQL_GET_PROCESS_MESSAGES_BY_ENV");
    private static String deleteProNotMessagesSql =
        messages.getString("SQL_DELETE_PRO_NOT_MESSAGES");

    //--------------------------------------------------------------------------
    // Override methods
    //--------------------------------------------------------------------------
    @Override
    protected void insertLog(
        DBConnection conn
        , ProNotMessageVo proNotMessage
        , String action
        , String user
    )   throws DAOException
    {
        // When logActivity is false, the base-class audit write is skipped and nothing is logged.
        if (logActivity)
            super.insertLog(conn, proNotMessage, action, user);
    }

    //--------------------------------------------------------------------------
    // Constructor
    //--------------------------------------------------------------------------
    private ProNotMessageDAO()
    {
    }

    //--------------------------------------------------------------------------
    public static ProNotMessageDAO getInstance()
    {
        return(instance);
    }
    public Collection<ProNotMessageVo> getProNotMessagesByEnv(
            DBConnection conn
            , Integer envIdAuto
        )   throws DAOException
        {
            // Returns every message for one environment, as an empty list rather than null when no
            // row matches. envIdAuto must be non-null, because setInt unboxes it and a null throws
            // NullPointerException before the query runs.
            PreparedStatement ps        = null;
            ResultSet rs                = null;
            Collection<ProNotMessageVo> result
                                        = new ArrayList<ProNotMessageVo>();
            try {
                ps = StatementFactory.getStatement(
                    AbstractProNotMessageDAO.getDBConnection(conn), getProcessMessagesByEnvSql, true);
                ps.setInt(1, envIdAuto);
                rs = ps.executeQuery();
                while (rs.next())
                    result.add(createProNotMessageVo(conn, rs));
            }
            catch (SQLException e) {
                // The statement's text goes into the exception so that the failing query can be
                // identified.
                throw new DAOException(e, ps.toString());
            }
            finally {
                try {
                    // Under JDBC, closing the statement also closes its ResultSet, so rs is not
                    // closed on its own. A failure here is thrown from finally and replaces any
                    // exception already leaving the try block.
                    ps.close();
                }
                catch (SQLException e) {
                    throw new DAOException(e);
                }
            }
            return(result);
        }
    //--------------------------------------------------------------------------

    public Collection<ProNotMessageVo> getMessagesProcess(
            DBConnection conn
            , Integer proIdAuto
            , Integer proVerId
            , Integer envIdAuto
        )   throws DAOException
    {
        // Filters by process, version and environment, bound as parameters 1, 2 and 3 in the order
        // the bundle SQL expects. Any argument may be null, and no match gives an empty list.
        PreparedStatement ps        = null;
        ResultSet rs                = null;
        Collection<ProNotMessageVo> result
                                    = new ArrayList<ProNotMessageVo>();
        try {
            ps = StatementFactory.getStatement(
                AbstractProNotMessageDAO.getDBConnection(conn), getProcessMessagesSql, true);
            // A null Integer cannot pass through setInt without unboxing, so it is bound as SQL
            // NULL of type INTEGER instead. For example, proIdAuto=null, proVerId=3 and
            // envIdAuto=7 bind NULL, 3, 7.
            if (proIdAuto != null)
                ps.setInt(1, proIdAuto);
            else ps.setNull(1, java.sql.Types.INTEGER);
            if (proVerId != null)
                ps.setInt(2, proVerId);
            else ps.setNull(2, java.sql.Types.INTEGER);
            if (envIdAuto != null)
                ps.setInt(3, envIdAuto);
            else ps.setNull(3, java.sql.Types.INTEGER);
            rs = ps.executeQuery();
            while (rs.next())
                result.add(createProNotMessageVo(conn, rs));
        }
        catch (SQLException e) {
            throw new DAOException(e, ps.toString());
        }
        finally {
            try {
                ps.close();
            }
            catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return(result);
    }

    //--------------------------------------------------------------------------
    public void deleteProNotMessages(
            DBConnection conn
            , Integer proIdAuto
            , Integer proVerId
        )   throws DAOException
    {
        // Runs SQL_DELETE_PRO_NOT_MESSAGES for a process and version, binding nulls as SQL NULL.
        // Because it uses execute(), the number of deleted rows is never read or returned.
        PreparedStatement ps        = null;

        try {

            ps = StatementFactory.getStatement(
                AbstractProNotMessageDAO.getDBConnection(conn), deleteProNotMessagesSql, true);
            if (proIdAuto != null)
                ps.setInt(1, proIdAuto);
            else ps.setNull(1, java.sql.Types.INTEGER);

            if (proVerId != null)
                ps.setInt(2, proVerId);
            else ps.setNull(2, java.sql.Types.INTEGER);

            ps.execute();

        } catch (SQLException e) {
            throw new DAOException(e, ps.toString());
        } finally {
            try {
                ps.close();
            }
            catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return;
    }

    //--------------------------------------------------------------------------



}
