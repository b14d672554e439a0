/*
 * Reads and deletes ProNotificationVo rows, and collects pool_id_auto values from the
 * SQL_GET_USR_PROCESS_TSK_ACQUIRED query, through one shared instance whose SQL is read from a
 * resource bundle at class initialization. Each method prepares its statement on the caller's
 * DBConnection through StatementFactory and binds parameters by position, using SQL NULL for
 * missing Integers except in getProNotificationsByEnv. The statement is closed in finally, and
 * SQLException is wrapped in DAOException. Every query method creates its list on the first row,
 * so it returns null rather than an empty collection when nothing matches.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractProNotificationDAO;
import com.talvalor.vo.ProNotificationVo;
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
 * Data access for ProNotificationVo rows. A single shared instance is used, with SQL loaded from
 * the com.talvalor.dao.ProNotificationDAO resource bundle.
 */
public class ProNotificationDAO
    extends AbstractProNotificationDAO
{
    //--------------------------------------------------------------------------
    // Constants
    //--------------------------------------------------------------------------
    public static boolean defaultLog = false;
    /**
     * Computed once, at class load, from Configuration with defaultLog as the second argument.
     * Reassigning defaultLog later has no effect on it.
     */
    public static boolean logActivity =
        Configuration.logDAOActivity(
            "ProNotificationDAO"
            , defaultLog
        );
    private static final ProNotificationDAO instance = new ProNotificationDAO();
    /**
     * Has to precede the SQL fields below, since static fields initialize top to bottom and those
     * fields read from messages.
     */
    private static I18N messages =
        new I18N("com.talvalor.dao.ProNotificationDAO");
    private static String getProcessNotificationsSql =
        messages.getString("SQL_GET_PROCESS_NOTIFICATIONS");
    private static String getUsrProcessTskAcquiredSql =
            messages.getString("SQL_GET_USR_PROCESS_TSK_ACQUIRED");
    private static String getProcessNotificationsByEnvSql =
    messages.getString("SQL_GET_PROCESS_NOTIFICATIONS_BY_ENV");
    private static String deleteProNotificationsSql =
        messages.getString("SQL_DELETE_PRO_NOTIFICATIONS");

    //--------------------------------------------------------------------------
    // Override methods
    //--------------------------------------------------------------------------
    @Override
    protected void insertLog(
        DBConnection conn
        , ProNotificationVo proNotification
        , String action
        , String user
    )   throws DAOException
    {
        // The inherited audit write happens only when logActivity is true.
        if (logActivity)
            super.insertLog(conn, proNotification, action, user);
    }

    //--------------------------------------------------------------------------
    // Constructor
    //--------------------------------------------------------------------------
    private ProNotificationDAO()
    {
    }

    //--------------------------------------------------------------------------
    public static ProNotificationDAO getInstance()
    {
        return(instance);
    }
    public Collection<ProNotificationVo> getProNotificationsByEnv(
            DBConnection conn
            , Integer envIdAuto
        )   throws DAOException
        {
            // Returns the notifications for one environment, or null when there are none.
            // envIdAuto must be non-null, because setInt unboxes it and a null throws
            // NullPointerException.
            PreparedStatement ps        = null;
            ResultSet rs                = null;
            Collection<ProNotificationVo> result
                                        = null;
            try {
                ps = StatementFactory.getStatement(
                    AbstractProNotificationDAO.getDBConnection(conn), getProcessNotificationsByEnvSql, true);
                ps.setInt(1, envIdAuto);
                rs = ps.executeQuery();
                while (rs.next())
                {
                    if (result == null)
                        result = new ArrayList<ProNotificationVo>();
                    result.add(createProNotificationVo(conn, rs));
                }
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
    public Collection<Integer> getUsersWithAcqTask(
            DBConnection conn
            , Integer proIdAuto
            , Integer envIdAuto
            , Integer poolIdAuto
            , Integer proVerId
        )   throws DAOException
        {
            // Parameters are bound in the order process, environment, pool, version, which differs
            // from the process, version, environment order of getNotifcationsProcess. That order
            // must match the bundle SQL's placeholders. For example, 2, 5, null, 1 binds 2, 5,
            // NULL, 1. The result is null when no row matches.
            PreparedStatement ps        = null;
            ResultSet rs                = null;
            Collection<Integer> result
                                        = null;
            try {
                ps = StatementFactory.getStatement(
                    AbstractProNotificationDAO.getDBConnection(conn), getUsrProcessTskAcquiredSql, true);
                if (proIdAuto != null)
                    ps.setInt(1, proIdAuto);
                else ps.setNull(1, java.sql.Types.INTEGER);
                if (envIdAuto != null)
                    ps.setInt(2, envIdAuto);
                else ps.setNull(2, java.sql.Types.INTEGER);
                if (poolIdAuto != null)
                    ps.setInt(3, poolIdAuto);
                else ps.setNull(3, java.sql.Types.INTEGER);
                if (proVerId != null)
                    ps.setInt(4, proVerId);
                else ps.setNull(4, java.sql.Types.INTEGER);
                rs = ps.executeQuery();
                while (rs.next())
                {
                    if (result == null)
                        result = new ArrayList<Integer>();
                    // Under JDBC, getInt returns 0 for a SQL NULL, so a NULL pool_id_auto appears
                    // in the result as 0.
                    result.add(rs.getInt("pool_id_auto"));
                }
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
    public Collection<ProNotificationVo> getNotifcationsProcess(
            DBConnection conn
            , Integer proIdAuto
            , Integer proVerId
            , Integer envIdAuto
        )   throws DAOException
    {
        // Binds process, version and environment as parameters 1 to 3, with SQL NULL for null
        // arguments, and maps each row with createProNotificationVo. The result is null when there
        // are no rows.
        PreparedStatement ps        = null;
        ResultSet rs                = null;
        Collection<ProNotificationVo> result
                                    = null;
		try {
            ps = StatementFactory.getStatement(
                AbstractProNotificationDAO.getDBConnection(conn), getProcessNotificationsSql, true);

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
			{
				if (result == null)
					result = new ArrayList<ProNotificationVo>();
                result.add(createProNotificationVo(conn, rs));
            }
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
    public void deleteProNotifications(
            DBConnection conn
            , Integer proIdAuto
            , Integer proVerId
        )   throws DAOException
    {
        // Runs SQL_DELETE_PRO_NOTIFICATIONS for a process and version, binding nulls as SQL NULL.
        // Because it uses execute(), the count of deleted rows is neither read nor returned.
        PreparedStatement ps        = null;

        try {

            ps = StatementFactory.getStatement(
                AbstractProNotificationDAO.getDBConnection(conn), deleteProNotificationsSql, true);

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
                // Closing the statement releases its ResultSet as well. An SQLException here is
                // thrown from finally and replaces any exception already propagating from the try
                // block.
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
