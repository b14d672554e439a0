/*
 * Maps RolMappingVo objects to and from database rows. It uses SQL text read from a message bundle
 * into static constants when the class loads. synchronizeDB reads the object's sync type and hands
 * it to one private write method. Each write method prepares a statement through StatementFactory,
 * binds the object's Integer fields as INTEGER parameters (SQL NULL for a null field) and executes
 * it. upsert and updateIfChanged read before writing, and rows read back are turned into objects
 * by createRolMappingVo, which subclasses can also call.
 */
package com.talvalor.dao.gen;

import com.talvalor.vo.RolMappingVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The DAO class for RolMappingVo.
 */
public abstract class AbstractRolMappingDAO extends ConnectionDAO
{

    /**
     * Static initialisers run in declaration order, so this bundle is assigned before the SQL
     * constants below look their text up in it.
     */
    private static I18N messages = new I18N( "com.talvalor.dao.gen.RolMappingDAO" );
    protected static final String SQL_CREATE = messages.getString( "SQL_CREATE" );
    protected static final String SQL_FINDBYPRIMARYKEY = messages.getString( "SQL_FINDBYPRIMARYKEY" );
    protected static final String SQL_UPDATE = messages.getString( "SQL_UPDATE" );
    /**
     * Read from the bundle key SQL_REMOVE. delete binds four parameters to it: the object's EnvId,
     * ProInstId, RoleId and RolIndex, in that order.
     */
    protected static final String SQL_DELETE = messages.getString( "SQL_REMOVE" );
    /**
     * Read from the same bundle key as SQL_UPDATE, so markDeleted runs the same statement text as
     * update and binds the same five parameters in the same order.
     */
    protected static final String SQL_DELETE_LOGICAL = messages.getString( "SQL_UPDATE" );
    /**
     * Query used by updateIfChanged, bound with all five values. The code treats any returned row
     * as meaning the stored data already matches.
     */
    protected static final String SQL_UPDATE_CMP = messages.getString( "SQL_UPDATE_CMP" );
    protected static final String SQL_CREATE_LOG = messages.getString( "SQL_CREATE_LOG" );

    /**
     * Synchronizes argumented entity to Database.
     * Sync types: 1 insert, 2 upsert, 3 update, 4 update if changed,
     * 5 delete, 6 logical delete; afterwards the type is reset to 0.
     */
    public void synchronizeDB( DBConnection con, RolMappingVo synchronizable, String note )
            throws DAOException
    {

        // At most one of types 1 to 4 runs here. Any other value, including 0, falls through every
        // branch of both chains, and only the reset at the end takes effect.
        if( synchronizable.getEntitySyncType() == 1 )
            insert( con, synchronizable, note );
        else if( synchronizable.getEntitySyncType() == 2 )
            upsert( con, synchronizable, note );
        else if( synchronizable.getEntitySyncType() == 3 )
            update( con, synchronizable, note );
        else if( synchronizable.getEntitySyncType() == 4 )
            updateIfChanged( con, synchronizable, note );

        // A second, separate chain handles the delete types. The write methods above only read the
        // object and never change its sync type, so at most one branch across both chains runs per
        // call.
        if( synchronizable.getEntitySyncType() == 5 )
            delete( con, synchronizable, note );
        else if( synchronizable.getEntitySyncType() == 6 )
            markDeleted( con, synchronizable, note );

        // This reset runs only when no DAOException escapes, so a failed write leaves the object's
        // sync type as it was.
        synchronizable.setEntitySyncType( 0 );
    }

    /**
     * Insert RolMappingVo(synchronizable) into DB.
     */
    private void insert( DBConnection con, RolMappingVo synchronizable, String note )
            throws DAOException
    {

        // Declared outside the try so the finally block can reach and close it.
        PreparedStatement ps = null;
        try
        {
            // Parameters 1 to 5 are bound as EnvId, ProInstId, RoleId, RolIndex and PoolId. JDBC
            // binds by index, so this order must match the placeholders in SQL_CREATE.
            ps = StatementFactory.getStatement( getDBConnection( con ), SQL_CREATE, true );

            // A null Integer is bound as SQL NULL rather than unboxed, since calling intValue() on
            // null would throw NullPointerException.
            if( synchronizable.getEnvId() != null )
                ps.setInt( 1, synchronizable.getEnvId().intValue() );
            else
                ps.setNull( 1, java.sql.Types.INTEGER );

            if( synchronizable.getProInstId() != null )
                ps.setInt( 2, synchronizable.getProInstId().intValue() );
            else
                ps.setNull( 2, java.sql.Types.INTEGER );

            if( synchronizable.getRoleId() != null )
                ps.setInt( 3, synchronizable.getRoleId().intValue() );
            else
                ps.setNull( 3, java.sql.Types.INTEGER );

            if( synchronizable.getRolIndex() != null )
                ps.setInt( 4, synchronizable.getRolIndex().intValue() );
            else
                ps.setNull( 4, java.sql.Types.INTEGER );

            if( synchronizable.getPoolId() != null )
                ps.setInt( 5, synchronizable.getPoolId().intValue() );
            else
                ps.setNull( 5, java.sql.Types.INTEGER );

            ps.execute();

        }
        catch( SQLException e )
        {
            // The statement's text form is passed with the cause, so the DAOException carries the
            // bound SQL alongside the driver error.
            throw new DAOException( e, ps.toString() );
        }
        finally
        {
            try
            {
                // Runs on both success and failure, so the statement is released either way. A
                // close failure is rethrown as a DAOException without the statement text.
                ps.close();
            }
            catch( SQLException e )
            {
                throw new DAOException( e );
            }
        }
    }

    /**
     * Upsert RolMappingVo(synchronizable) into DB.
     */
    private void upsert( DBConnection con, RolMappingVo synchronizable, String note )
            throws DAOException
    {

        // Looks the row up by the four key fields only; PoolId takes no part. For example, an
        // object with keys (1, 2, 3, 0) and PoolId 7 finds the stored row for (1, 2, 3, 0),
        // whatever pool that row holds.
        RolMappingVo vo = getRolMappingVo( con,
                synchronizable.getEnvId(),
                synchronizable.getProInstId(),
                synchronizable.getRoleId(),
                synchronizable.getRolIndex() );
        // A null result means no row has these keys, so all five fields are inserted as a new row.
        if( vo == null )
        {
            insert( con, synchronizable, note );
        }
        else
        {
            // isSame compares the stored row with the incoming object. When it reports them equal,
            // no statement is executed.
            if( !vo.isSame( synchronizable ) )
                update( con, synchronizable, note );
        }
    }

    /**
     * Update RolMappingVo(synchronizable) into DB.
     */
    private void update( DBConnection con, RolMappingVo synchronizable, String note )
            throws DAOException
    {

        PreparedStatement ps = null;
        try
        {
            // Unlike insert, PoolId is bound first and the four key fields follow as parameters 2
            // to 5. SQL_UPDATE's placeholders are laid out in that order.
            ps = StatementFactory.getStatement( getDBConnection( con ), SQL_UPDATE, true );

            if( synchronizable.getPoolId() != null )
                ps.setInt( 1, synchronizable.getPoolId().intValue() );
            else
                ps.setNull( 1, java.sql.Types.INTEGER );

            if( synchronizable.getEnvId() != null )
                ps.setInt( 2, synchronizable.getEnvId().intValue() );
            else
                ps.setNull( 2, java.sql.Types.INTEGER );

            if( synchronizable.getProInstId() != null )
                ps.setInt( 3, synchronizable.getProInstId().intValue() );
            else
                ps.setNull( 3, java.sql.Types.INTEGER );

            if( synchronizable.getRoleId() != null )
                ps.setInt( 4, synchronizable.getRoleId().intValue() );
            else
                ps.setNull( 4, java.sql.Types.INTEGER );

            if( synchronizable.getRolIndex() != null )
                ps.setInt( 5, synchronizable.getRolIndex().intValue() );
            else
                ps.setNull( 5, java.sql.Types.INTEGER );

            ps.execute();

        }
        catch( SQLException e )
        {
            throw new DAOException( e, ps.toString() );
        }
        finally
        {
            try
            {
                ps.close();
            }
            catch( SQLException e )
            {
                throw new DAOException( e );
            }
        }
    }

    /**
     * Update RolMappingVo(synchronizable) into DB if there is difference between table columns values and synchronizable' values.
     */
    private void updateIfChanged( DBConnection con, RolMappingVo synchronizable, String note )
            throws DAOException
    {

        PreparedStatement ps = null;
        ResultSet rs = null;

        try
        {
            // Bound in the same order as insert, with PoolId last.
            ps = StatementFactory.getStatement( getDBConnection( con ), SQL_UPDATE_CMP, true );

            if( synchronizable.getEnvId() != null )
                ps.setInt( 1, synchronizable.getEnvId().intValue() );
            else
                ps.setNull( 1, java.sql.Types.INTEGER );

            if( synchronizable.getProInstId() != null )
                ps.setInt( 2, synchronizable.getProInstId().intValue() );
            else
                ps.setNull( 2, java.sql.Types.INTEGER );

            if( synchronizable.getRoleId() != null )
                ps.setInt( 3, synchronizable.getRoleId().intValue() );
            else
                ps.setNull( 3, java.sql.Types.INTEGER );

            if( synchronizable.getRolIndex() != null )
                ps.setInt( 4, synchronizable.getRolIndex().intValue() );
            else
                ps.setNull( 4, java.sql.Types.INTEGER );

            if( synchronizable.getPoolId() != null )
                ps.setInt( 5, synchronizable.getPoolId().intValue() );
            else
                ps.setNull( 5, java.sql.Types.INTEGER );

            // An empty result counts as a difference and triggers update. That call prepares its
            // own statement while this one is still open. A returned row means nothing is written.
            rs = ps.executeQuery();

            //if there is any difference, update table
            if( !rs.next() )
                update( con, synchronizable, note );

        }
        catch( SQLException e )
        {
            throw new DAOException( e, ps.toString() );
        }
        finally
        {
            try
            {
                ps.close();
            }
            catch( SQLException e )
            {
                throw new DAOException( e );
            }
        }
    }

    /**
     * Delete RolMappingVo(synchronizable) from DB.
     */
    private void delete( DBConnection con, RolMappingVo synchronizable, String note )
            throws DAOException
    {

        PreparedStatement ps = null;
        try
        {
            // Only the four key fields are bound, so PoolId has no effect on which row is removed.
            ps = StatementFactory.getStatement( getDBConnection( con ), SQL_DELETE, true );

            if( synchronizable.getEnvId() != null )
                ps.setInt( 1, synchronizable.getEnvId().intValue() );
            else
                ps.setNull( 1, java.sql.Types.INTEGER );

            if( synchronizable.getProInstId() != null )
                ps.setInt( 2, synchronizable.getProInstId().intValue() );
            else
                ps.setNull( 2, java.sql.Types.INTEGER );

            if( synchronizable.getRoleId() != null )
                ps.setInt( 3, synchronizable.getRoleId().intValue() );
            else
                ps.setNull( 3, java.sql.Types.INTEGER );

            if( synchronizable.getRolIndex() != null )
                ps.setInt( 4, synchronizable.getRolIndex().intValue() );
            else
                ps.setNull( 4, java.sql.Types.INTEGER );

            ps.execute();

        }
        catch( SQLException e )
        {
            throw new DAOException( e, ps.toString() );
        }
        finally
        {
            try
            {
                ps.close();
            }
            catch( SQLException e )
            {
                throw new DAOException( e );
            }
        }
    }

    /**
     * Mark RolMappingVo(synchronizable) as deleted in DB.
     */
    private void markDeleted( DBConnection con, RolMappingVo synchronizable, String note )
            throws DAOException
    {

        PreparedStatement ps = null;
        try
        {
            // Binding order matches update: PoolId first, then the four key fields as parameters 2
            // to 5.
            ps = StatementFactory.getStatement( getDBConnection( con ), SQL_DELETE_LOGICAL, true );

            if( synchronizable.getPoolId() != null )
                ps.setInt( 1, synchronizable.getPoolId().intValue() );
            else
                ps.setNull( 1, java.sql.Types.INTEGER );

            if( synchronizable.getEnvId() != null )
                ps.setInt( 2, synchronizable.getEnvId().intValue() );
            else
                ps.setNull( 2, java.sql.Types.INTEGER );

            if( synchronizable.getProInstId() != null )
                ps.setInt( 3, synchronizable.getProInstId().intValue() );
            else
                ps.setNull( 3, java.sql.Types.INTEGER );

            if( synchronizable.getRoleId() != null )
                ps.setInt( 4, synchronizable.getRoleId().intValue() );
            else
                ps.setNull( 4, java.sql.Types.INTEGER );

            if( synchronizable.getRolIndex() != null )
                ps.setInt( 5, synchronizable.getRolIndex().intValue() );
            else
                ps.setNull( 5, java.sql.Types.INTEGER );

            ps.execute();

        }
        catch( SQLException e )
        {
            throw new DAOException( e, ps.toString() );
        }
        finally
        {
            try
            {
                ps.close();
            }
            catch( SQLException e )
            {
                throw new DAOException( e );
            }
        }
    }

    /**
     * Returns the vo from the primary key
     *
     * @param con : Database connection
     * @param pEnvId : ENV_ID
     * @param pProInstId : PRO_INST_ID
     * @param pRoleId : ROLE_ID
     * @param pRolIndex : ROL_INDEX
     *
     */
    public RolMappingVo getRolMappingVo( DBConnection con,
                                         Integer pEnvId,
                                         Integer pProInstId,
                                         Integer pRoleId,
                                         Integer pRolIndex )
            throws DAOException
    {
        RolMappingVo vo = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        try
        {
            // Each of the four key parameters below is bound as SQL NULL when its argument is
            // null.
            ps = StatementFactory.getStatement( getDBConnection( con ), SQL_FINDBYPRIMARYKEY, true );

            if( pEnvId != null )
                ps.setInt( 1, pEnvId.intValue() );
            else
                ps.setNull( 1, java.sql.Types.INTEGER );

            if( pProInstId != null )
                ps.setInt( 2, pProInstId.intValue() );
            else
                ps.setNull( 2, java.sql.Types.INTEGER );

            if( pRoleId != null )
                ps.setInt( 3, pRoleId.intValue() );
            else
                ps.setNull( 3, java.sql.Types.INTEGER );

            if( pRolIndex != null )
                ps.setInt( 4, pRolIndex.intValue() );
            else
                ps.setNull( 4, java.sql.Types.INTEGER );

            rs = ps.executeQuery();

            // Only the first row is read. If the query returns no row, vo stays null and the
            // method returns null, which upsert takes as the signal to insert.
            if( rs.next() )
            {
                vo = createRolMappingVo( con, rs );
            }
        }
        catch( SQLException e )
        {
            throw new DAOException( e, ps.toString() );
        }
        finally
        {
            try
            {
                ps.close();
            }
            catch( SQLException e )
            {
                throw new DAOException( e );
            }
        }

        return vo;
    }



    //==========================================================================
    // Common method
    //==========================================================================

    /**
     * Create the Vo returned.
     */
    protected RolMappingVo createRolMappingVo( DBConnection con, ResultSet rs )
            throws DAOException, SQLException
    {

        // Built fresh for each row, so every field whose column is NULL stays at the object's
        // default.
        RolMappingVo vo = new RolMappingVo();

        // getString serves as a NULL test before getInt, because JDBC's getInt returns 0 for SQL
        // NULL. Without this test a NULL column would be stored as 0 instead of being left unset.
        if( rs.getString( "ENV_ID" ) != null )
            vo.setEnvId( rs.getInt( "ENV_ID" ) );

        if( rs.getString( "PRO_INST_ID" ) != null )
            vo.setProInstId( rs.getInt( "PRO_INST_ID" ) );

        if( rs.getString( "ROLE_ID" ) != null )
            vo.setRoleId( rs.getInt( "ROLE_ID" ) );

        if( rs.getString( "ROL_INDEX" ) != null )
            vo.setRolIndex( rs.getInt( "ROL_INDEX" ) );

        if( rs.getString( "POOL_ID" ) != null )
            vo.setPoolId( rs.getInt( "POOL_ID" ) );

        return vo;
    }

    /**
     * Uses the same column mapping as the method above but fills a caller-supplied object. Fields
     * whose columns are NULL keep whatever value vo already held.
     */
    protected void createRolMappingVo( ResultSet rs, RolMappingVo vo )
            throws DAOException, SQLException
    {
        if( rs.getString( "ENV_ID" ) != null )
            vo.setEnvId( rs.getInt( "ENV_ID" ) );

        if( rs.getString( "PRO_INST_ID" ) != null )
            vo.setProInstId( rs.getInt( "PRO_INST_ID" ) );

        if( rs.getString( "ROLE_ID" ) != null )
            vo.setRoleId( rs.getInt( "ROLE_ID" ) );

        if( rs.getString( "ROL_INDEX" ) != null )
            vo.setRolIndex( rs.getInt( "ROL_INDEX" ) );

        if( rs.getString( "POOL_ID" ) != null )
            vo.setPoolId( rs.getInt( "POOL_ID" ) );

    }


}
