package com.talvalor.dao;

import com.talvalor.Parameters;
import com.talvalor.vo.ProXpdlMapVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

/**
 * Derived object for type ProXpdlMapDAO.  All methods in super class use
 * standard database interface. If any DB Specific feature needs to be implemented
 * the methods will be overridden.
 */
public class ProXpdlMapDAO_DB2 extends ProXpdlMapDAO
{
    private static final ProXpdlMapDAO_DB2 instance = new ProXpdlMapDAO_DB2();

    /**
     * Creates a new instance.
     */
    private ProXpdlMapDAO_DB2()
    {
    }

    /**
     * Returns the singleton instance.
     *
     * @return Singleton instance.
     */
    public static ProXpdlMapDAO getInstance()
    {
        return instance;
    }

    /*
     *  Inserta o Actualiza la relación.
     */
    @Override
    protected void insertRelation(DBConnection con, ProXpdlMapVo vo, String user)
        throws DAOException
    {
        ProXpdlMapVo voBD = getProXpdlMapVo(con, vo.getEnvId(), vo.getProId(),
                vo.getProVerId());
        if (voBD == null)
        {
            insert(con, vo, user);
        }
        else
        {
            if ((!voBD.isSame(vo)) ||
                    (voBD.getRegStatus().intValue() == 1))
            {
                update(con, vo, user);
            }
        }
    }

    /**
     * Create a new ProXpdlMap.
     * @param con the Connection to use.
     * @param vo the ProXpdlMap object to create.
     * @param user the User creating the ProXpdlMap
     * @throws DAOException if an error occurred accessing the persistent
     * store.
     */
    @Override
    protected void insert(DBConnection con, ProXpdlMapVo vo, String user)
        throws DAOException
    {
        PreparedStatement ps = null;

        try
        {
            ps = StatementFactory.getStatement(getDBConnection(con), SQL_CREATE,
                    true);

            if (vo.getEnvId() != null)
            {
                ps.setInt(1, vo.getEnvId());
            }
            else
            {
                ps.setNull(1, Types.INTEGER);
            }
            if (vo.getProId() != null)
            {
                ps.setInt(2, vo.getProId());
            }
            else
            {
                ps.setNull(2, Types.INTEGER);
            }
            if (vo.getProVerId() != null)
            {
                ps.setInt(3, vo.getProVerId());
            }
            else
            {
                ps.setNull(3, Types.INTEGER);
            }
            ps.setObject(4, vo.getProXpdlDataFull());
            ps.setObject(5, vo.getProXpdlData());

            vo.setRegUser(user);
            ps.setString(6, vo.getRegUser());

            vo.setRegStatus(0);
            ps.setInt(7, vo.getRegStatus().intValue());

            vo.setRegDate(new Date());
            ps.setTimestamp(8, new Timestamp((vo.getRegDate()).getTime()));
            ps.execute();

            insertLog(con, vo, user, "I");
        }
        catch (SQLException ex)
        {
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
     * Insert a proXpdlMapData into the persistent store.
     * @param con the Connection to use.
     * @param vo the ProXpdlMap object to insert in log table.
     * @param user the User updating the ProXpdlMap
     * @param action the insert action to store in activity log
     * @throws DAOException on errors
     */
    @Override
    protected void insertLog(DBConnection con, ProXpdlMapVo vo, String user,
        String action) throws DAOException
    {
        if (!Parameters.mustLog())
        {
            return;
        }

        PreparedStatement ps = null;

        try
        {
            ps = StatementFactory.getStatement(getDBConnection(con),
                    SQL_CREATE_LOG, true);

            if (vo.getEnvId() != null)
            {
                ps.setInt(1, vo.getEnvId());
            }
            else
            {
                ps.setNull(1, Types.INTEGER);
            }
            if (vo.getProId() != null)
            {
                ps.setInt(2, vo.getProId());
            }
            else
            {
                ps.setNull(2, Types.INTEGER);
            }
            if (vo.getProVerId() != null)
            {
                ps.setInt(3, vo.getProVerId());
            }
            else
            {
                ps.setNull(3, Types.INTEGER);
            }
            ps.setObject(4, vo.getProXpdlDataFull());
            ps.setObject(5, vo.getProXpdlData());

            ps.setString(6, user);

            if (vo.getRegStatus() != null)
            {
                ps.setInt(7, vo.getRegStatus().intValue());
            }
            else
            {
                ps.setInt(7, 0);
            }
            ps.setTimestamp(8, new Timestamp((new Date()).getTime()));

            ps.setString(9, action);

            ps.execute();
        }
        catch (SQLException ex)
        {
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
     * Update a proXpdlMapData in the persistent store.
     * @param con the Connection to use.
     * @param vo the ProXpdlMap object to update.
     * @param user the User updating the ProXpdlMap.
     * @throws DAOException if an error occurred accessing the persistent
     * store.
     */
    @Override
    protected void update(DBConnection con, ProXpdlMapVo vo, String user)
        throws DAOException
    {
        PreparedStatement ps = null;

        try
        {
            ps = StatementFactory.getStatement(getDBConnection(con), SQL_UPDATE,
                    true);

            ps.setObject(1, vo.getProXpdlDataFull());
            ps.setObject(2, vo.getProXpdlData());

            vo.setRegUser(user);
            ps.setString(3, vo.getRegUser());

            vo.setRegStatus(0);
            ps.setInt(4, vo.getRegStatus().intValue());

            vo.setRegDate(new Date());
            ps.setTimestamp(5, new Timestamp((vo.getRegDate()).getTime()));

            if (vo.getEnvId() != null)
            {
                ps.setInt(6, vo.getEnvId());
            }
            else
            {
                ps.setNull(6, Types.INTEGER);
            }
            if (vo.getProId() != null)
            {
                ps.setInt(7, vo.getProId());
            }
            else
            {
                ps.setNull(7, Types.INTEGER);
            }
            if (vo.getProVerId() != null)
            {
                ps.setInt(8, vo.getProVerId());
            }
            else
            {
                ps.setNull(8, Types.INTEGER);
            }
            ps.execute();

            insertLog(con, vo, user, "U");
        }
        catch (SQLException ex)
        {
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
     * Actualiza si los datos guardados son diferentes.
     * @param con both connection
     * @param vo   data to compare
     * @param user the User updating the ProXpdlMap
     * @throws DAOException on errors
     */
    @Override
    protected void updateCmp(DBConnection con, ProXpdlMapVo vo, String user)
        throws DAOException
    {
        PreparedStatement ps = null;
        ResultSet rs = null;

        try
        {
            ps = StatementFactory.getStatement(getDBConnection(con),
                    SQL_UPDATE_CMP, true);

            if (vo.getEnvId() != null)
            {
                ps.setInt(1, vo.getEnvId());
            }
            else
            {
                ps.setNull(1, Types.INTEGER);
            }
            if (vo.getProId() != null)
            {
                ps.setInt(2, vo.getProId());
            }
            else
            {
                ps.setNull(2, Types.INTEGER);
            }
            if (vo.getProVerId() != null)
            {
                ps.setInt(3, vo.getProVerId());
            }
            else
            {
                ps.setNull(3, Types.INTEGER);
            }
            ps.setObject(4, vo.getProXpdlDataFull());
            ps.setObject(5, vo.getProXpdlData());

            if (vo.getRegStatus() != null)
            {
                ps.setInt(6, vo.getRegStatus().intValue());
            }
            else
            {
                ps.setNull(6, Types.INTEGER);
            }

            rs = ps.executeQuery();
            if (!rs.next())
            {
                //Es diferente actualizo.....
                update(con, vo, user);
            }
        }
        catch (SQLException ex)
        {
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
     * Delete a proXpdlMapData in the persistent store.
     * @param con the Connection to use.
     * @param vo the ProXpdlMap object to delete.
     * @param user the User deleting the ProXpdlMap.
     * @throws DAOException if an error occurred accessing the persistent
     * store.
     */
    @Override
    protected void delete(DBConnection con, ProXpdlMapVo vo, String user)
        throws DAOException
    {
        PreparedStatement ps = null;

        try
        {
            ps = StatementFactory.getStatement(getDBConnection(con), SQL_DELETE,
                    true);

            if (vo.getEnvId() != null)
            {
                ps.setInt(1, vo.getEnvId());
            }
            else
            {
                ps.setNull(1, Types.INTEGER);
            }
            if (vo.getProId() != null)
            {
                ps.setInt(2, vo.getProId());
            }
            else
            {
                ps.setNull(2, Types.INTEGER);
            }
            if (vo.getProVerId() != null)
            {
                ps.setInt(3, vo.getProVerId());
            }
            else
            {
                ps.setNull(3, Types.INTEGER);
            }
            ps.execute();

            insertLog(con, vo, user, "D");
        }
        catch (SQLException ex)
        {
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
     * Logic Delete a proXpdlMapData in the persistent store.
     * @param con the Connection to use.
     * @param vo the ProXpdlMap object to delete.
     * @param user the User deleting the ProXpdlMap.
     * @throws DAOException if an error occurred accessing the persistent
     * store.
     */
    @Override
    protected void deleteLogical(DBConnection con, ProXpdlMapVo vo, String user)
        throws DAOException
    {
        PreparedStatement ps = null;

        try
        {
            ps = StatementFactory.getStatement(getDBConnection(con),
                    SQL_DELETE_LOGICAL, true);

            ps.setObject(1, vo.getProXpdlDataFull());
            ps.setObject(2, vo.getProXpdlData());
            ps.setString(3, user);
            vo.setRegStatus(1);
            ps.setInt(4, 1);
            ps.setTimestamp(5, new Timestamp((new Date()).getTime()));

            if (vo.getEnvId() != null)
            {
                ps.setInt(6, vo.getEnvId());
            }
            else
            {
                ps.setNull(6, Types.INTEGER);
            }
            if (vo.getProId() != null)
            {
                ps.setInt(7, vo.getProId());
            }
            else
            {
                ps.setNull(7, Types.INTEGER);
            }
            if (vo.getProVerId() != null)
            {
                ps.setInt(8, vo.getProVerId());
            }
            else
            {
                ps.setNull(8, Types.INTEGER);
            }
            ps.execute();

            insertLog(con, vo, user, "D");
        }
        catch (SQLException ex)
        {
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
     * Create a ProXpdlMapVo from a result table.
     * @param con the Connection to use.
     * @param rs the result set positioned on the row to read.
     * @return result
     * @throws DAOException on errors.
     * @throws SQLException on errors.
     */
    @Override
    protected ProXpdlMapVo createProXpdlMapVo(DBConnection con, ResultSet rs)
        throws DAOException, SQLException
    {
        ProXpdlMapVo vo = new ProXpdlMapVo();

        if (rs.getString("ENV_ID") != null)
        {
            vo.setEnvId(rs.getInt("ENV_ID"));
        }
        if (rs.getString("PRO_ID") != null)
        {
            vo.setProId(rs.getInt("PRO_ID"));
        }
        if (rs.getString("PRO_VER_ID") != null)
        {
            vo.setProVerId(rs.getInt("PRO_VER_ID"));
        }
        vo.setProXpdlDataFull(rs.getString("PRO_XPDL_DATA_FULL"));
        vo.setProXpdlData(rs.getString("PRO_XPDL_DATA"));
        vo.setRegUser(rs.getString("REG_USER"));
        if (rs.getString("REG_STATUS") != null)
        {
            vo.setRegStatus(rs.getInt("REG_STATUS"));
        }
        vo.setRegDate(rs.getTimestamp("REG_DATE"));
        return vo;
    }

    /**
     * Fills a ProXpdlMapVo from the current row of a result table.
     * @param rs the result set positioned on the row to read.
     * @param vo the object to fill.
     * @throws DAOException on errors.
     * @throws SQLException on errors.
     */
    @Override
    protected void createProXpdlMapVo(ResultSet rs, ProXpdlMapVo vo)
        throws DAOException, SQLException
    {
        if (rs.getString("ENV_ID") != null)
        {
            vo.setEnvId(rs.getInt("ENV_ID"));
        }
        if (rs.getString("PRO_ID") != null)
        {
            vo.setProId(rs.getInt("PRO_ID"));
        }
        if (rs.getString("PRO_VER_ID") != null)
        {
            vo.setProVerId(rs.getInt("PRO_VER_ID"));
        }
        vo.setProXpdlDataFull(rs.getString("PRO_XPDL_DATA_FULL"));
        vo.setProXpdlData(rs.getString("PRO_XPDL_DATA"));
        vo.setRegUser(rs.getString("REG_USER"));
        if (rs.getString("REG_STATUS") != null)
        {
            vo.setRegStatus(rs.getInt("REG_STATUS"));
        }
        vo.setRegDate(rs.getTimestamp("REG_DATE"));
    }
}
