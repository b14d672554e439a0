/*
 * Provides data access for process XPDL map records and hands out a database-specific singleton
 * chosen by Configuration.DB_IMPLEMENTATION. Callers get an instance through getInstance, which
 * returns one of the vendor subclasses, never this base class itself. deleteProXpdlMap runs a
 * bundle-loaded delete keyed by process and version. The row-building and write methods here do
 * nothing, and vendor subclasses such as ProXpdlMapDAO_DB2 override them with real statements.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.DogmaException;
import com.talvalor.dao.gen.AbstractProXpdlMapDAO;
import com.talvalor.vo.ProXpdlMapVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class ProXpdlMapDAO extends AbstractProXpdlMapDAO
{
    /**
     * Passed as the fallback to Configuration.logDAOActivity while static fields initialize, so
     * changing it later does not change logActivity.
     */
    public static boolean defaultLog = true;

    /**
     * log flag
     */
    public static boolean logActivity = Configuration.logDAOActivity(
            "ProXpdlMapDAO", defaultLog);

    private static I18N messages = new I18N("com.talvalor.dao.ProXpdlMapDAO");

    /**
     * Read once from the resource bundle at class load; its two placeholders are bound in
     * deleteProXpdlMap, process id first and version id second.
     */
    private static String sqlDeleteProXpdlMap = messages.getString(
            "SQL_DELETE_PRO_XPDL_MAP");

    /**
     * Returns an instance.
     * @return an instance.
     */
    public static ProXpdlMapDAO getInstance()
    {
        // Matching uses exact, case-sensitive strings; any other value, including null, falls
        // through to return null, so callers must handle a null DAO.
        if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION))
        {
            return ProXpdlMapDAO_Ora.getInstance();
        }
        else if ("POSTGRES".equals(Configuration.DB_IMPLEMENTATION))
        {
            return ProXpdlMapDAO_Pgr.getInstance();
        }
        else if ("SQLSERVER".equals(Configuration.DB_IMPLEMENTATION))
        {
            return ProXpdlMapDAO_Msq.getInstance();
        }
        else if ("MYSQL".equals(Configuration.DB_IMPLEMENTATION))
        {
            return ProXpdlMapDAO_MySql.getInstance();
        }
        else if ("DB2".equals(Configuration.DB_IMPLEMENTATION))
        {
            return ProXpdlMapDAO_DB2.getInstance();
        }
        return null;
    }

    /**
     * A null id is bound as SQL NULL instead of being left out, so the placeholder order in the
     * bundle statement must stay proId then proVerId.
     */
    public void deleteProXpdlMap(DBConnection con, Integer proId,
        Integer proVerId) throws DAOException
    {
        PreparedStatement ps = null;
        try
        {
            ps = StatementFactory.getStatement(getDBConnection(con),
                    sqlDeleteProXpdlMap, true);

            if (proId != null)
            {
                ps.setInt(1, proId.intValue());
            }
            else
            {
                ps.setNull(1, Types.INTEGER);
            }
            if (proVerId != null)
            {
                ps.setInt(2, proVerId.intValue());
            }
            else
            {
                ps.setNull(2, Types.INTEGER);
            }
            ps.execute();
        }
        catch (SQLException ex)
        {
            // The statement text is attached to the exception so the failing SQL can be seen.
            throw new DAOException(ex, ps.toString());
        }
        finally
        {
            try
            {
                ps.close();
            }
            catch (SQLException ex)
            {
                throw new DAOException(ex);
            }
        }
    }

    /**
     * Empty here; on this base class these overrides write nothing, and the ResultSet variant
     * returns null.
     */
    @Override
    protected void createProXpdlMapVo(ResultSet rs, ProXpdlMapVo vo)
        throws DAOException, SQLException
    {
    }

    @Override
    protected ProXpdlMapVo createProXpdlMapVo(DBConnection con, ResultSet rs)
        throws DAOException, SQLException
    {
        return null;
    }

    @Override
    protected void delete(DBConnection con, ProXpdlMapVo vo, String user)
        throws DAOException, DogmaException
    {
    }

    @Override
    protected void deleteLogical(DBConnection con, ProXpdlMapVo vo, String user)
        throws DAOException, DogmaException
    {
    }

    @Override
    protected void insert(DBConnection con, ProXpdlMapVo vo, String user)
        throws DAOException, DogmaException
    {
    }

    @Override
    protected void insertLog(DBConnection con, ProXpdlMapVo vo, String user,
        String action) throws DAOException, DogmaException
    {
    }

    @Override
    protected void insertRelation(DBConnection con, ProXpdlMapVo vo,
        String user) throws DAOException, DogmaException
    {
    }

    @Override
    protected void update(DBConnection con, ProXpdlMapVo vo, String user)
        throws DAOException, DogmaException
    {
    }

    @Override
    protected void updateCmp(DBConnection con, ProXpdlMapVo vo, String user)
        throws DAOException, DogmaException
    {
    }
}
