/*
 * Writes one module action parameter row by dispatching on the value object's sync type to insert,
 * upsert, update, compare-then-update, physical delete or logical delete. Each statement's SQL
 * text comes from an I18N resource. Each bind path maps null Integer fields to SQL INTEGER nulls
 * in a fixed parameter order. Inserts, updates and both deletes then add an audit row through
 * insertLog, unless Parameters.mustLog() is false. Lookups go through getMesModActionParameterVo,
 * which maps a row with createMesModActionParameterVo. synchronizeDB sets the sync type back to 0
 * after any branch it takes.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.MesModActionParameterVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Abstract base for concrete parameter DAOs; every statement here is obtained on the connection
 * returned by the inherited getDBConnection for the caller's DBConnection.
 */
public abstract class AbstractMesModActionParameterDAO extends ConnectionDAO
{

    /**
     * The SQL strings below are read from this resource once, when the class loads, so changing a
     * statement means changing the resource entries rather than this class.
     */
    private static I18N i18n =
        new I18N( "com.talvalor.dao.gen.MesModActionParameterDAO" );

    protected static final String SQL_CREATE = i18n.getString( "SQL_CREATE" );
    protected static final String SQL_FINDBYPRIMARYKEY =
        i18n.getString( "SQL_FINDBYPRIMARYKEY" );
    protected static final String SQL_UPDATE = i18n.getString( "SQL_UPDATE" );
    /**
     * SQL_DELETE is read from the resource key SQL_REMOVE, so the field name and the key differ.
     */
    protected static final String SQL_DELETE = i18n.getString( "SQL_REMOVE" );
    /**
     * This reads the same key as SQL_UPDATE, so markParameterDeleted must bind its twelve values
     * in exactly the order updateParameter uses.
     */
    protected static final String SQL_DELETE_LOGICAL =
        i18n.getString( "SQL_UPDATE" );
    protected static final String SQL_UPDATE_CMP =
        i18n.getString( "SQL_UPDATE_CMP" );
    protected static final String SQL_CREATE_LOG =
        i18n.getString( "SQL_CREATE_LOG" );

    /**
     * Sync type 1 inserts, 2 upserts, 3 updates, 4 updates only when the compare query finds no
     * matching row, 5 deletes the row and 6 marks it deleted. Any other value, including 0, writes
     * nothing. The second if chain tests values the first chain never matches, so at most one
     * branch runs per call.
     */
    public void synchronizeDB( DBConnection con, MesModActionParameterVo vo,
        String user ) throws DAOException
    {
        if ( vo.getEntitySyncType() == 1 )
        {
            insertParameter( con, vo, user );
        }
        else if ( vo.getEntitySyncType() == 2 )
        {
            // verificar si existe por PK
            upsertParameter( con, vo, user );
        }
        else if ( vo.getEntitySyncType() == 3 )
        {
            updateParameter( con, vo, user );
        }
        else if ( vo.getEntitySyncType() == 4 )
        {
            updateIfChanged( con, vo, user );
        }
        if ( vo.getEntitySyncType() == 5 )
        {
            deleteParameter( con, vo, user );
        }
        else if ( vo.getEntitySyncType() == 6 )
        {
            markParameterDeleted( con, vo, user );
        }
        // Clearing the type means a second call with the same value object writes nothing until
        // the caller sets a new type.
        vo.setEntitySyncType( 0 );
    }

    /**
     * Inserts a new row under a freshly generated ID, replacing any ID already on the value
     * object. It binds twelve values: environment, ID, action, parameter type, destination name,
     * data source, origin name, is-out flag, datatype, user, status 0 and the current time. The
     * value object is changed in place, so the caller sees the new ID and the stamped audit fields
     * afterwards.
     */
    private void insertParameter( DBConnection con, MesModActionParameterVo vo,
        String user ) throws DAOException
    {
        PreparedStatement ps = null;

        try
        {
            ps =
                StatementFactory
                    .getStatement( getDBConnection( con ), SQL_CREATE, true );
            if ( vo.getEnvId() != null )
            {
                ps.setInt( 1, vo.getEnvId().intValue() );
            }
            else
            {
                ps.setNull( 1, java.sql.Types.INTEGER );
            }
            // se genera el siguiente ID
            vo.setMesModActParId( ObjectIDGenerator
                .getObjectId( "MesModActionParameterVo" ) );
            // The generated ID is checked like any other field; if the generator returns null, the
            // column is bound as SQL NULL.
            if ( vo.getMesModActParId() != null )
            {
                ps.setInt( 2, vo.getMesModActParId().intValue() );
            }
            else
            {
                ps.setNull( 2, java.sql.Types.INTEGER );
            }
            if ( vo.getMesModActionId() != null )
            {
                ps.setInt( 3, vo.getMesModActionId().intValue() );
            }
            else
            {
                ps.setNull( 3, java.sql.Types.INTEGER );
            }
            if ( vo.getMesModParTypeId() != null )
            {
                ps.setInt( 4, vo.getMesModParTypeId().intValue() );
            }
            else
            {
                ps.setNull( 4, java.sql.Types.INTEGER );
            }
            // String fields go straight to setString without a null check, unlike the Integer
            // fields around them.
            ps.setString( 5, vo.getMesModActParNameDest() );
            if ( vo.getMesModDatSrcId() != null )
            {
                ps.setInt( 6, vo.getMesModDatSrcId().intValue() );
            }
            else
            {
                ps.setNull( 6, java.sql.Types.INTEGER );
            }
            ps.setString( 7, vo.getMesModActParNameOri() );
            if ( vo.getMesModActParIsOut() != null )
            {
                ps.setInt( 8, vo.getMesModActParIsOut().intValue() );
            }
            else
            {
                ps.setNull( 8, java.sql.Types.INTEGER );
            }
            ps.setString( 9, vo.getMesModActParDatatype() );
            // The user, status and date are first stored on the value object and then bound from
            // it, so the row and the object agree. The later log entry also reads its status from
            // this object.
            vo.setRegUser( user );
            ps.setString( 10, vo.getRegUser() );
            vo.setRegStatus( 0 );
            ps.setInt( 11, vo.getRegStatus().intValue() );
            vo.setRegDate( new java.util.Date() );
            ps.setTimestamp( 12, new java.sql.Timestamp( vo.getRegDate()
                .getTime() ) );
            // The audit entry is written only after this execute returns; if it throws, control
            // jumps to the catch and no log row is added.
            ps.execute();

            insertLog( con, vo, user, "I" );
        }
        catch (SQLException e)
        {
            // The statement's text is attached to the DAOException so the failing SQL shows up
            // with the error.
            throw new DAOException( e, ps.toString() );
        }
        finally
        {
            try
            {
                // A DAOException thrown from this finally block replaces any exception already
                // leaving the try block.
                ps.close();
            }
            catch (SQLException e)
            {
                throw new DAOException( e );
            }
        }
    }

    /**
     * Looks up the stored row by the value object's current ID. If none exists, it inserts, and
     * the insert generates a new ID rather than reusing the looked-up one. If a row exists, it
     * updates only when isSame reports a difference or the stored status is 1. Status 1 is the
     * value markParameterDeleted writes. For example, a stored row with identical content but
     * status 1 is still updated, and the update sets the status back to 0.
     */
    private void upsertParameter( DBConnection con, MesModActionParameterVo vo,
        String user ) throws DAOException
    {
        // verificar si existe por PK
        MesModActionParameterVo auxVo =
            getMesModActionParameterVo( con, vo.getMesModActParId() );
        if ( auxVo == null )
        {
            insertParameter( con, vo, user );
        }
        else
        {
            if ( !auxVo.isSame( vo )
                || auxVo.getRegStatus().intValue() == 1 )
            {
                updateParameter( con, vo, user );
            }
        }
    }

    /**
     * Appends an audit row with thirteen values. The first nine use the same order and null
     * handling as insertParameter. Then come the user argument, the status, a fresh timestamp and
     * the action code: "I" from insert, "U" from update, "D" from both deletes. It is protected,
     * so subclasses can log their own actions.
     */
    protected void
        insertLog( DBConnection con, MesModActionParameterVo vo, String user,
            String action ) throws DAOException
    {
        // Returning before a statement is obtained means the finally block below never sees a
        // statement to close.
        if ( !Parameters.mustLog() )
            return;

        PreparedStatement ps = null;

        try
        {
            ps =
                StatementFactory.getStatement( getDBConnection( con ),
                    SQL_CREATE_LOG, true );
            if ( vo.getEnvId() != null )
            {
                ps.setInt( 1, vo.getEnvId().intValue() );
            }
            else
            {
                ps.setNull( 1, java.sql.Types.INTEGER );
            }
            if ( vo.getMesModActParId() != null )
            {
                ps.setInt( 2, vo.getMesModActParId().intValue() );
            }
            else
            {
                ps.setNull( 2, java.sql.Types.INTEGER );
            }
            if ( vo.getMesModActionId() != null )
            {
                ps.setInt( 3, vo.getMesModActionId().intValue() );
            }
            else
            {
                ps.setNull( 3, java.sql.Types.INTEGER );
            }
            if ( vo.getMesModParTypeId() != null )
            {
                ps.setInt( 4, vo.getMesModParTypeId().intValue() );
            }
            else
            {
                ps.setNull( 4, java.sql.Types.INTEGER );
            }
            ps.setString( 5, vo.getMesModActParNameDest() );
            if ( vo.getMesModDatSrcId() != null )
            {
                ps.setInt( 6, vo.getMesModDatSrcId().intValue() );
            }
            else
            {
                ps.setNull( 6, java.sql.Types.INTEGER );
            }
            ps.setString( 7, vo.getMesModActParNameOri() );
            if ( vo.getMesModActParIsOut() != null )
            {
                ps.setInt( 8, vo.getMesModActParIsOut().intValue() );
            }
            else
            {
                ps.setNull( 8, java.sql.Types.INTEGER );
            }
            ps.setString( 9, vo.getMesModActParDatatype() );
            // The user argument is logged directly rather than vo.getRegUser(), which only matters
            // where the caller has not just stamped the value object.
            ps.setString( 10, user );
            // A null status is logged as 0, while updateIfChanged binds a null status as SQL NULL.
            if ( vo.getRegStatus() != null )
            {
                ps.setInt( 11, vo.getRegStatus().intValue() );
            }
            else
            {
                ps.setInt( 11, 0 );
            }
            // The log gets its own current time, so it can differ slightly from the regDate just
            // stamped on the value object.
            ps.setTimestamp( 12,
                new java.sql.Timestamp( new java.util.Date().getTime() ) );

            ps.setString( 13, action );

            ps.execute();
        }
        catch (SQLException e)
        {
            throw new DAOException( e, ps.toString() );
        }
        finally
        {
            try
            {
                ps.close();
            }
            catch (SQLException e)
            {
                throw new DAOException( e );
            }
        }
    }

    /**
     * Rewrites every column of the row keyed by the ID. The ID moves to the last position (12),
     * and the other eleven values keep the insert order with the ID left out. The status is always
     * reset to 0, so an update also revives a row marked deleted. Like the insert, it stamps the
     * user, status and date onto the value object before binding them.
     */
    private void updateParameter( DBConnection con, MesModActionParameterVo vo,
        String user ) throws DAOException
    {
        PreparedStatement ps = null;

        try
        {
            ps =
                StatementFactory
                    .getStatement( getDBConnection( con ), SQL_UPDATE, true );
            if ( vo.getEnvId() != null )
            {
                ps.setInt( 1, vo.getEnvId().intValue() );
            }
            else
            {
                ps.setNull( 1, java.sql.Types.INTEGER );
            }
            if ( vo.getMesModActionId() != null )
            {
                ps.setInt( 2, vo.getMesModActionId().intValue() );
            }
            else
            {
                ps.setNull( 2, java.sql.Types.INTEGER );
            }
            if ( vo.getMesModParTypeId() != null )
            {
                ps.setInt( 3, vo.getMesModParTypeId().intValue() );
            }
            else
            {
                ps.setNull( 3, java.sql.Types.INTEGER );
            }
            ps.setString( 4, vo.getMesModActParNameDest() );
            if ( vo.getMesModDatSrcId() != null )
            {
                ps.setInt( 5, vo.getMesModDatSrcId().intValue() );
            }
            else
            {
                ps.setNull( 5, java.sql.Types.INTEGER );
            }
            ps.setString( 6, vo.getMesModActParNameOri() );
            if ( vo.getMesModActParIsOut() != null )
            {
                ps.setInt( 7, vo.getMesModActParIsOut().intValue() );
            }
            else
            {
                ps.setNull( 7, java.sql.Types.INTEGER );
            }
            ps.setString( 8, vo.getMesModActParDatatype() );
            vo.setRegUser( user );
            ps.setString( 9, vo.getRegUser() );
            vo.setRegStatus( 0 );
            ps.setInt( 10, vo.getRegStatus().intValue() );
            vo.setRegDate( new java.util.Date() );
            ps.setTimestamp( 11, new java.sql.Timestamp( vo.getRegDate()
                .getTime() ) );
            // The ID is bound last because it is the key of the row being updated; a null ID is
            // bound as SQL NULL.
            if ( vo.getMesModActParId() != null )
            {
                ps.setInt( 12, vo.getMesModActParId().intValue() );
            }
            else
            {
                ps.setNull( 12, java.sql.Types.INTEGER );
            }
            ps.execute();

            // The log receives the value object after stamping, so it records status 0 and the
            // given user.
            insertLog( con, vo, user, "U" );
        }
        catch (SQLException e)
        {
            throw new DAOException( e, ps.toString() );
        }
        finally
        {
            try
            {
                ps.close();
            }
            catch (SQLException e)
            {
                throw new DAOException( e );
            }
        }
    }

    /**
     * Runs the SQL_UPDATE_CMP query with ten values taken from the value object as they are: ID,
     * data fields and status, with no user or date. If the query returns a row, nothing is written
     * or logged. If it returns none, updateParameter runs, which also adds a "U" log entry.
     */
    private void updateIfChanged( DBConnection con, MesModActionParameterVo vo,
        String user ) throws DAOException
    {

        PreparedStatement ps = null;
        ResultSet rs = null;
        try
        {
            ps =
                StatementFactory.getStatement( getDBConnection( con ),
                    SQL_UPDATE_CMP, true );
            if ( vo.getEnvId() != null )
            {
                ps.setInt( 1, vo.getEnvId().intValue() );
            }
            else
            {
                ps.setNull( 1, java.sql.Types.INTEGER );
            }
            if ( vo.getMesModActParId() != null )
            {
                ps.setInt( 2, vo.getMesModActParId().intValue() );
            }
            else
            {
                ps.setNull( 2, java.sql.Types.INTEGER );
            }
            if ( vo.getMesModActionId() != null )
            {
                ps.setInt( 3, vo.getMesModActionId().intValue() );
            }
            else
            {
                ps.setNull( 3, java.sql.Types.INTEGER );
            }
            if ( vo.getMesModParTypeId() != null )
            {
                ps.setInt( 4, vo.getMesModParTypeId().intValue() );
            }
            else
            {
                ps.setNull( 4, java.sql.Types.INTEGER );
            }
            ps.setString( 5, vo.getMesModActParNameDest() );
            if ( vo.getMesModDatSrcId() != null )
            {
                ps.setInt( 6, vo.getMesModDatSrcId().intValue() );
            }
            else
            {
                ps.setNull( 6, java.sql.Types.INTEGER );
            }
            ps.setString( 7, vo.getMesModActParNameOri() );
            if ( vo.getMesModActParIsOut() != null )
            {
                ps.setInt( 8, vo.getMesModActParIsOut().intValue() );
            }
            else
            {
                ps.setNull( 8, java.sql.Types.INTEGER );
            }
            ps.setString( 9, vo.getMesModActParDatatype() );
            // Unlike insertLog, a null status here is bound as SQL NULL, not 0.
            if ( vo.getRegStatus() != null )
            {
                ps.setInt( 10, vo.getRegStatus().intValue() );
            }
            else
            {
                ps.setNull( 10, java.sql.Types.INTEGER );
            }

            rs = ps.executeQuery();

            // Only whether a first row exists matters; its columns are never read.
            if ( !rs.next() )
            {
                updateParameter( con, vo, user );
            }

        }
        catch (SQLException e)
        {
            throw new DAOException( e, ps.toString() );
        }
        finally
        {
            try
            {
                ps.close();
            }
            catch (SQLException e)
            {
                throw new DAOException( e );
            }
        }
    }

    /**
     * Removes the row by ID alone, so only one value is bound. The log entry that follows is built
     * entirely from the value object in memory, because the row no longer exists.
     */
    private void deleteParameter( DBConnection con, MesModActionParameterVo vo,
        String user ) throws DAOException
    {
        PreparedStatement ps = null;

        try
        {
            ps =
                StatementFactory
                    .getStatement( getDBConnection( con ), SQL_DELETE, true );
            if ( vo.getMesModActParId() != null )
            {
                ps.setInt( 1, vo.getMesModActParId().intValue() );
            }
            else
            {
                ps.setNull( 1, java.sql.Types.INTEGER );
            }
            ps.execute();

            insertLog( con, vo, user, "D" );
        }
        catch (SQLException e)
        {
            throw new DAOException( e, ps.toString() );
        }
        finally
        {
            try
            {
                ps.close();
            }
            catch (SQLException e)
            {
                throw new DAOException( e );
            }
        }
    }

    /**
     * Binds the same twelve positions as updateParameter but writes status 1 with the given user
     * and the current time. It does not store these on the value object. So the following log
     * entry records the object's existing status (0 if null), not 1, under action "D".
     */
    private void markParameterDeleted( DBConnection con,
        MesModActionParameterVo vo, String user ) throws DAOException
    {
        PreparedStatement ps = null;

        try
        {
            ps =
                StatementFactory.getStatement( getDBConnection( con ),
                    SQL_DELETE_LOGICAL, true );
            if ( vo.getEnvId() != null )
            {
                ps.setInt( 1, vo.getEnvId().intValue() );
            }
            else
            {
                ps.setNull( 1, java.sql.Types.INTEGER );
            }
            if ( vo.getMesModActionId() != null )
            {
                ps.setInt( 2, vo.getMesModActionId().intValue() );
            }
            else
            {
                ps.setNull( 2, java.sql.Types.INTEGER );
            }
            if ( vo.getMesModParTypeId() != null )
            {
                ps.setInt( 3, vo.getMesModParTypeId().intValue() );
            }
            else
            {
                ps.setNull( 3, java.sql.Types.INTEGER );
            }
            ps.setString( 4, vo.getMesModActParNameDest() );
            if ( vo.getMesModDatSrcId() != null )
            {
                ps.setInt( 5, vo.getMesModDatSrcId().intValue() );
            }
            else
            {
                ps.setNull( 5, java.sql.Types.INTEGER );
            }
            ps.setString( 6, vo.getMesModActParNameOri() );
            if ( vo.getMesModActParIsOut() != null )
            {
                ps.setInt( 7, vo.getMesModActParIsOut().intValue() );
            }
            else
            {
                ps.setNull( 7, java.sql.Types.INTEGER );
            }
            ps.setString( 8, vo.getMesModActParDatatype() );
            ps.setString( 9, user );
            // Status 1 is the value upsertParameter checks when deciding to rewrite an existing
            // row.
            ps.setInt( 10, 1 );
            ps.setTimestamp( 11,
                new java.sql.Timestamp( new java.util.Date().getTime() ) );
            if ( vo.getMesModActParId() != null )
            {
                ps.setInt( 12, vo.getMesModActParId().intValue() );
            }
            else
            {
                ps.setNull( 12, java.sql.Types.INTEGER );
            }
            ps.execute();

            insertLog( con, vo, user, "D" );
        }
        catch (SQLException e)
        {
            throw new DAOException( e, ps.toString() );
        }
        finally
        {
            try
            {
                ps.close();
            }
            catch (SQLException e)
            {
                throw new DAOException( e );
            }
        }
    }

    /**
     * Returns the row whose ID matches, or null when no row is found. Only the first row of the
     * result is mapped. A null ID is bound as SQL NULL rather than rejected.
     */
    public MesModActionParameterVo getMesModActionParameterVo(
        DBConnection con, Integer id_mesmodactpar ) throws DAOException
    {
        MesModActionParameterVo vo = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        try
        {
            ps =
                StatementFactory.getStatement( getDBConnection( con ),
                    SQL_FINDBYPRIMARYKEY, true );
            if ( id_mesmodactpar != null )
            {
                ps.setInt( 1, id_mesmodactpar.intValue() );
            }
            else
            {
                ps.setNull( 1, java.sql.Types.INTEGER );
            }
            rs = ps.executeQuery();
            if ( rs.next() )
            {
                // Mapping happens while the result set is still open, before the finally block
                // closes the statement.
                vo = createMesModActionParameterVo( con, rs );
            }
        }
        catch (SQLException e)
        {
            throw new DAOException( e, ps.toString() );
        }
        finally
        {
            try
            {
                ps.close();
            }
            catch (SQLException e)
            {
                throw new DAOException( e );
            }
        }
        return vo;
    }

    /**
     * Builds a new value object from the current row. Each numeric column is first read with
     * getString, because getInt returns 0 for SQL NULL. For example, a NULL MES_MOD_DAT_SRC_ID
     * gives a null getString, so the setter is skipped and the field stays null instead of
     * becoming 0. The ID is read from the MES_MOD_ACT_PAR_ID_AUTO column.
     */
    protected MesModActionParameterVo createMesModActionParameterVo(
        DBConnection con, ResultSet rs ) throws DAOException, SQLException
    {
        MesModActionParameterVo vo = new MesModActionParameterVo();
        if ( rs.getString( "ENV_ID" ) != null )
        {
            vo.setEnvId( new Integer( rs.getInt( "ENV_ID" ) ) );
        }
        if ( rs.getString( "MES_MOD_ACT_PAR_ID_AUTO" ) != null )
        {
            vo.setMesModActParId( new Integer( rs
                .getInt( "MES_MOD_ACT_PAR_ID_AUTO" ) ) );
        }
        if ( rs.getString( "MES_MOD_ACTION_ID" ) != null )
        {
            vo.setMesModActionId( new Integer( rs.getInt( "MES_MOD_ACTION_ID" ) ) );
        }
        if ( rs.getString( "MES_MOD_PAR_TYPE_ID" ) != null )
        {
            vo.setMesModParTypeId( new Integer( rs
                .getInt( "MES_MOD_PAR_TYPE_ID" ) ) );
        }
        vo.setMesModActParNameDest( rs.getString( "MES_MOD_ACT_PAR_NAME_DEST" ) );
        if ( rs.getString( "MES_MOD_DAT_SRC_ID" ) != null )
        {

            vo.setMesModDatSrcId( new Integer( rs.getInt( "MES_MOD_DAT_SRC_ID" ) ) );
        }
        vo.setMesModActParNameOri( rs.getString( "MES_MOD_ACT_PAR_NAME_ORI" ) );
        if ( rs.getString( "MES_MOD_ACT_PAR_IS_OUT" ) != null )
        {
            vo.setMesModActParIsOut( new Integer( rs
                .getInt( "MES_MOD_ACT_PAR_IS_OUT" ) ) );
        }
        vo.setMesModActParDatatype( rs.getString( "MES_MOD_ACT_PAR_DATATYPE" ) );
        // String and timestamp columns are copied as-is; getString and getTimestamp already return
        // null for SQL NULL.
        vo.setRegUser( rs.getString( "REG_USER" ) );
        if ( rs.getString( "REG_STATUS" ) != null )
        {
            vo.setRegStatus( new Integer( rs.getInt( "REG_STATUS" ) ) );
        }
        vo.setRegDate( rs.getTimestamp( "REG_DATE" ) );
        return vo;
    }

    /**
     * Fills a value object supplied by the caller instead of creating one. A NULL numeric column
     * leaves that field's existing value untouched. String and date fields are always overwritten,
     * with null when the column is NULL.
     */
    protected void createMesModActionParameterVo( ResultSet rs,
        MesModActionParameterVo vo ) throws DAOException, SQLException
    {
        if ( rs.getString( "ENV_ID" ) != null )
        {
            vo.setEnvId( new Integer( rs.getInt( "ENV_ID" ) ) );
        }
        if ( rs.getString( "MES_MOD_ACT_PAR_ID_AUTO" ) != null )
        {
            vo.setMesModActParId( new Integer( rs
                .getInt( "MES_MOD_ACT_PAR_ID_AUTO" ) ) );
        }
        if ( rs.getString( "MES_MOD_ACTION_ID" ) != null )
        {
            vo.setMesModActionId( new Integer( rs.getInt( "MES_MOD_ACTION_ID" ) ) );
        }
        if ( rs.getString( "MES_MOD_PAR_TYPE_ID" ) != null )
        {
            vo.setMesModParTypeId( new Integer( rs
                .getInt( "MES_MOD_PAR_TYPE_ID" ) ) );
        }
        vo.setMesModActParNameDest( rs.getString( "MES_MOD_ACT_PAR_NAME_DEST" ) );
        if ( rs.getString( "MES_MOD_DAT_SRC_ID" ) != null )
        {
            vo.setMesModDatSrcId( new Integer( rs.getInt( "MES_MOD_DAT_SRC_ID" ) ) );
        }
        vo.setMesModActParNameOri( rs.getString( "MES_MOD_ACT_PAR_NAME_ORI" ) );
        if ( rs.getString( "MES_MOD_ACT_PAR_IS_OUT" ) != null )
        {
            vo.setMesModActParIsOut( new Integer( rs
                .getInt( "MES_MOD_ACT_PAR_IS_OUT" ) ) );
        }
        vo.setMesModActParDatatype( rs.getString( "MES_MOD_ACT_PAR_DATATYPE" ) );
        vo.setRegUser( rs.getString( "REG_USER" ) );
        // As above, a NULL status skips the setter, so any status already on the supplied object
        // is kept.
        if ( rs.getString( "REG_STATUS" ) != null )
        {
            vo.setRegStatus( new Integer( rs.getInt( "REG_STATUS" ) ) );
        }
        // The date is always replaced, so a NULL REG_DATE clears any earlier value on the object.
        vo.setRegDate( rs.getTimestamp( "REG_DATE" ) );
    }
}
