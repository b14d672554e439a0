/*
 * Reads and deletes ProNotPoolVo rows, and builds ProNotPoolDepVo listings, through one shared
 * instance whose SQL is read from a resource bundle when the class initializes. Each method
 * prepares its statement on the caller's DBConnection via StatementFactory, binds parameters by
 * position, maps the rows and closes the statement in finally, wrapping SQLException in
 * DAOException. The four ProNotPoolVo queries return null instead of an empty collection when no
 * row matches, while getUserGroupDependencies returns an empty list. Two queries append an env_id
 * condition to their bundle SQL only when an environment id is given, so their placeholder count
 * varies.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractProNotPoolDAO;
import com.talvalor.vo.ProNotPoolVo;
import com.talvalor.vo.custom.ProNotPoolDepVo;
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
 * Data access for ProNotPoolVo rows and ProNotPoolDepVo dependency listings. A single shared
 * instance is used, with SQL loaded from the com.talvalor.dao.ProNotPoolDAO resource bundle.
 */
public class ProNotPoolDAO
    extends AbstractProNotPoolDAO
{
    //--------------------------------------------------------------------------
    // Constants
    //--------------------------------------------------------------------------
    public static boolean defaultLog = false;
    /**
     * Computed once, at class load, from Configuration with defaultLog as the fallback argument.
     * Later changes to defaultLog do not affect it.
     */
    public static boolean logActivity =
        Configuration.logDAOActivity(
            "ProNotPoolDAO"
            , defaultLog
        );
    private static final ProNotPoolDAO instance = new ProNotPoolDAO();
    /**
     * Must stay above the SQL fields, because static initializers run in textual order and those
     * fields read from messages.
     */
    private static I18N messages =
        new I18N("com.talvalor.dao.ProNotPoolDAO");
    private static String getProcessPoolsSql =
        messages.getString("SQL_GET_PROCESS_POOLS");
    private static String getProcessPoolsNotSql =
        messages.getString("SQL_GET_PROCESS_POOLS_NOT");
    private static String getPoolProcessesSql =
        messages.getString("SQL_GET_POOL_PROCESSES");
    private static String getProcessPoolsByEnvSql =
    		messages.getString("SQL_GET_PROCESS_POOLS_BY_ENV");
    private static String deleteForPoolSql =
    		messages.getString("SQL_DEL_FOR_POOL");
    private static String getUserGroupDependenciesSql =
        messages.getString("SQL_GET_USER_GROUP_DEPENDENCIES");

    //--------------------------------------------------------------------------
    // Override methods
    //--------------------------------------------------------------------------
    @Override
    protected void insertLog(
        DBConnection conn
        , ProNotPoolVo proNotPool
        , String action
        , String user
    )   throws DAOException
    {
        // While logActivity is false, no audit row is written for pool changes.
        if (logActivity)
            super.insertLog(conn, proNotPool, action, user);
    }

    //--------------------------------------------------------------------------
    // Constructor
    //--------------------------------------------------------------------------
    private ProNotPoolDAO()
    {
    }

    //--------------------------------------------------------------------------
    public static ProNotPoolDAO getInstance()
    {
        return(instance);
    }

    // deletes all references this pool id has in pro_not_pool
    public void removePool( DBConnection conn, Integer poolId )
    throws DAOException
    {
    	// poolId is unboxed by setInt, so it must be non-null. The number of deleted rows is not
    	// read.
    	PreparedStatement ps        = null;

    	try {
    		ps = StatementFactory.getStatement(
    			AbstractProNotPoolDAO.getDBConnection(conn), deleteForPoolSql, true);
    		ps.setInt(1, poolId);
    		ps.execute();
    	} catch (SQLException e) {
    		throw new DAOException(e, ps.toString());
    	} finally {
    		try { ps.close(); }
    		catch (SQLException e) { throw new DAOException(e); }
    	}
    }

    public Collection<ProNotPoolVo> getProNotPoolByEnv(
    		DBConnection conn
    		, Integer envIdAuto )
    throws DAOException
    {
    	// Returns the pool rows for one environment, or null when none match, so callers must
    	// check for null before iterating. envIdAuto must be non-null, because setInt unboxes it.
    	PreparedStatement ps        = null;
    	ResultSet rs                = null;
    	Collection<ProNotPoolVo> result
    	= null;
    	try {
    		ps = StatementFactory.getStatement(
    			AbstractProNotPoolDAO.getDBConnection(conn), getProcessPoolsByEnvSql, true);
    		ps.setInt(1, envIdAuto);
    		rs = ps.executeQuery();
    		while (rs.next())
			{
				// The list is created lazily on the first row, which is what makes a result with
				// no rows null instead of empty.
				if (result == null)
					result = new ArrayList<ProNotPoolVo>();
				result.add(createProNotPoolVo(conn, rs));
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
    public Collection<ProNotPoolVo> getNotProcessPools(
            DBConnection conn
            , Integer proIdAuto
            , Integer proVerId
            , Integer envIdAuto
        )   throws DAOException
    {
        // Binds process, version and environment as parameters 1 to 3, with SQL NULL for a missing
        // value, and runs SQL_GET_PROCESS_POOLS.
        PreparedStatement ps        = null;
        ResultSet rs                = null;
        Collection<ProNotPoolVo> result
                                    = null;
		try {
			ps = StatementFactory.getStatement(
				AbstractProNotPoolDAO.getDBConnection(conn), getProcessPoolsSql, true);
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
					result = new ArrayList<ProNotPoolVo>();
				ProNotPoolVo p = createProNotPoolVo(conn, rs);
				// POOL_NAME is read by column label and set on top of what createProNotPoolVo
				// maps. The bundle SQL must select that column, or getString throws an
				// SQLException that surfaces as a DAOException.
				p.setPoolName(rs.getString("POOL_NAME"));
				result.add(p);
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



    public Collection<ProNotPoolVo> getNotProcessPools(
            DBConnection conn
            , Integer proIdAuto
            , Integer proVerId
            , Integer envIdAuto
            , String userGroup
        )   throws DAOException
    {
        // Same flow as the four-argument overload, but it runs SQL_GET_PROCESS_POOLS_NOT and binds
        // userGroup as a fourth parameter of type VARCHAR, with SQL NULL when userGroup is absent.
        PreparedStatement ps        = null;
        ResultSet rs                = null;
        Collection<ProNotPoolVo> result
                                    = null;
		try {
			ps = StatementFactory.getStatement(
				AbstractProNotPoolDAO.getDBConnection(conn), getProcessPoolsNotSql, true);
            if (proIdAuto != null)
                ps.setInt(1, proIdAuto);
            else ps.setNull(1, java.sql.Types.INTEGER);
            if (proVerId != null)
                ps.setInt(2, proVerId);
            else ps.setNull(2, java.sql.Types.INTEGER);
            if (envIdAuto != null)
                ps.setInt(3, envIdAuto);
            else ps.setNull(3, java.sql.Types.INTEGER);
            if (userGroup != null)
                ps.setString(4, userGroup);
            else ps.setNull(4, java.sql.Types.VARCHAR);
			rs = ps.executeQuery();
			while (rs.next())
			{
				if (result == null)
					result = new ArrayList<ProNotPoolVo>();
				ProNotPoolVo p = createProNotPoolVo(conn, rs);
				p.setPoolName(rs.getString("POOL_NAME"));
				result.add(p);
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


    public Collection<ProNotPoolVo> getNotPoolProcesses(
           DBConnection conn
           , Integer poolIdAuto
           , Integer envIdAuto
       )   throws DAOException
{
    // Lists rows for one pool, optionally narrowed to one environment, each carrying POOL_NAME.
    // Returns null when nothing matches.
    PreparedStatement ps        = null;
    ResultSet rs                = null;
    Collection<ProNotPoolVo> result
                                = null;
		try {
			// The env_id condition is appended only for a non-null envIdAuto, so the bundle SQL
			// must end where an extra "and" clause can follow. With poolIdAuto=4 and envIdAuto=9,
			// the statement gets a second placeholder and binds 4 then 9. With envIdAuto null, it
			// keeps one placeholder and rows from every environment match.
			ps = StatementFactory.getStatement(
				AbstractProNotPoolDAO.getDBConnection(conn), getPoolProcessesSql
					+ (envIdAuto!=null?" and pnp.env_id = ?":""), true);
            if (poolIdAuto != null)
                ps.setInt(1, poolIdAuto);
            else ps.setNull(1, java.sql.Types.INTEGER);
            // This parameter has no setNull branch, because when envIdAuto is null the second
            // placeholder was never added to the SQL.
            if (envIdAuto != null)
                ps.setInt(2, envIdAuto);
			rs = ps.executeQuery();
			while (rs.next())
			{
				if (result == null)
					result = new ArrayList<ProNotPoolVo>();
				ProNotPoolVo p = createProNotPoolVo(conn, rs);
				p.setPoolName(rs.getString("POOL_NAME"));
				result.add(p);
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

    public Collection<ProNotPoolDepVo> getUserGroupDependencies(
        DBConnection conn
        , String userGroup
        , Integer envIdAuto
    )   throws DAOException
    {
        // Lists process names, environment names, process ids and version ids for userGroup,
        // optionally filtered on p.env_id with the same appended-clause scheme. The result is an
        // empty list, not null, when nothing matches.
        PreparedStatement ps        = null;
        ResultSet rs                = null;
        Collection<ProNotPoolDepVo> result
                                    = new ArrayList<ProNotPoolDepVo>();
        try {
            ps = StatementFactory.getStatement(
                AbstractProNotPoolDAO.getDBConnection(conn), getUserGroupDependenciesSql
            		+ (envIdAuto!=null?" and p.env_id = ?":""), true);
            // userGroup is always parameter 1. envIdAuto becomes parameter 2 only when its clause
            // was appended.
            ps.setString(1, userGroup);
            if (envIdAuto != null)
                ps.setInt(2, envIdAuto);
            rs = ps.executeQuery();
            while (rs.next())
            {
                ProNotPoolDepVo p = new ProNotPoolDepVo();
                p.setProName(rs.getString("PRO_NAME"));
                p.setEnvName(rs.getString("ENV_NAME"));
                // The id columns are read as strings and parsed with Integer.valueOf. A NULL or
                // non-numeric value therefore throws NumberFormatException, which is not an
                // SQLException, so it leaves the method unwrapped after the finally block closes
                // the statement.
                p.setProId(Integer.valueOf(rs.getString("PRO_ID_AUTO")));
                p.setProVerId(Integer.valueOf(rs.getString("PRO_VER_ID")));
                result.add(p);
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


}
