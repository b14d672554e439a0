/*
 * Persists calendar value objects through JDBC, using SQL text read once from a resource bundle
 * when the class is initialised. synchronizeDB is the public write entry point: it reads the
 * object's sync type and routes it to insert, lookup-then-insert-or-update, update,
 * compare-then-update, physical delete or logical delete, then marks the object clean. Each write
 * binds the object's fields into a prepared statement from StatementFactory and executes it. On
 * success it calls insertLog, which writes an audit row only when Parameters.mustLog() is true.
 * getCalendarVo and the createCalendarVo pair turn the row found by a primary-key lookup into a
 * CalendarVo.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.CalendarVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

public abstract class AbstractCalendarDAO
    extends ConnectionDAO
{
    /**
     * Resource bundle holding this DAO's SQL; every SQL_ constant below is read from it once at
     * class initialisation, so changing a statement means changing the bundle, not this class.
     */
    private static I18N sqlResources = new I18N("com.talvalor.dao.gen.CalendarDAO");

    protected static final String SQL_CREATE =  sqlResources.getString(
        "SQL_CREATE"
    );

    protected static final String SQL_FINDBYPRIMARYKEY =  sqlResources.getString(
        "SQL_FINDBYPRIMARYKEY"
    );

    protected static final String SQL_UPDATE =  sqlResources.getString(
        "SQL_UPDATE"
    );

    /**
     * Read from the bundle key SQL_REMOVE, not SQL_DELETE.
     */
    protected static final String SQL_DELETE = sqlResources.getString(
        "SQL_REMOVE"
    );

    /**
     * Loaded from the same key as SQL_UPDATE, so deleteLogically must bind its parameters in
     * exactly the layout updateRecord uses; only the bound status value differs.
     */
    protected static final String SQL_DELETE_LOGICAL = sqlResources.getString(
        "SQL_UPDATE"
    );

    /**
     * Run as a query by updateIfChanged with id, name, description and status; whether it returns
     * a row decides if an update follows.
     */
    protected static final String SQL_UPDATE_CMP = sqlResources.getString(
        "SQL_UPDATE_CMP"
    );

    protected static final String SQL_CREATE_LOG = sqlResources.getString(
        "SQL_CREATE_LOG"
    );


    /**
     * Synchronizes the object state with the DB
     *
     * @throws DAOException Connection or SQL error
     */
    public void synchronizeDB( DBConnection connection, CalendarVo calendarVo, String user )
        throws DAOException
    {
        // 1 insert, 2 synchronize, 3 update, 4 update if changed
        if ( calendarVo.getEntitySyncType() == 1 )
        {
            // Types 1 to 4 and types 5 to 6 are tested in two separate chains, but any value
            // matches at most one branch; any other value, including 0, runs no SQL and only
            // resets the type below.
            insertRecord( connection, calendarVo, user );
        }
        else if ( calendarVo.getEntitySyncType() == 2 )
        {
            synchronizeRecord( connection, calendarVo, user );
        }
        else if ( calendarVo.getEntitySyncType() == 3 )
        {
            updateRecord( connection, calendarVo, user );
        }
        else if ( calendarVo.getEntitySyncType() == 4 )
        {
            updateIfChanged( connection, calendarVo, user );
        }

        // 5 delete, 6 logical delete
        if ( calendarVo.getEntitySyncType() == 5 )
        {
            // If any branch throws a DAOException the reset to 0 is never reached, so a failed
            // object keeps its pending sync type and can be retried.
            deleteRecord ( connection, calendarVo, user );
        }
        else if ( calendarVo.getEntitySyncType() == 6 )
        {
            deleteLogically ( connection, calendarVo, user );
        }

        //Resets the synchronization status to clean
        calendarVo.setEntitySyncType( 0 );
    }

    private void insertRecord( DBConnection connection, CalendarVo calendarVo, String user )
        throws DAOException
    {
        PreparedStatement ps = null;
        try
        {
            ps = StatementFactory.getStatement(
                getDBConnection( connection ), SQL_CREATE, true
            );

            {
                // Any id already on the object is replaced by a new one from ObjectIDGenerator, so
                // a calendar passed in with id 42 is stored under whatever id the generator
                // returns, and calendarVo is updated to match.
                calendarVo.setCalendarId ( ObjectIDGenerator.getObjectId( "CalendarVo" ) );
            }
            if ( calendarVo.getCalendarId() != null )
            {
                ps.setInt ( 1, calendarVo.getCalendarId().intValue () );
            }
            else
            {
                ps.setNull ( 1, java.sql.Types.INTEGER );
            }

            ps.setString ( 2, calendarVo.getCalendarName () );

            ps.setString ( 3, calendarVo.getCalendarDesc () );

            calendarVo.setRegUser( user );
            ps.setString ( 4, calendarVo.getRegUser () );

            {
                // Status 0 marks a live row; deleteLogically writes 1, and synchronizeRecord
                // treats a stored 1 as needing an update.
                calendarVo.setRegStatus( new Integer( 0 ) );
            }
            ps.setInt ( 5, calendarVo.getRegStatus ().intValue () );
            
            // The timestamp is taken once and kept on the object, so the stored REG_DATE and
            // calendarVo.getRegDate() agree.
            calendarVo.setRegDate( new Date() );
            ps.setTimestamp ( 6, new Timestamp ( 
                calendarVo.getRegDate ().getTime () ) );



            ps.execute ();

            // The audit row is written only after the insert executes without error, and it uses
            // the same connection.
            insertLog( connection, calendarVo, user, "I" );
        }
        catch (SQLException e)
        {
            // Wraps the JDBC error together with the statement text so the failing SQL can be
            // diagnosed.
            throw new DAOException( e, ps.toString() );
        }
        finally
        {
            try
            {
                // A failure to close also becomes a DAOException; because it is thrown from
                // finally, it replaces any exception already leaving the try block.
                ps.close();
            }
            catch (SQLException e)
            {
                throw new DAOException( e );
            }
        }
    }


    /**
     * Inserts the record if it does not exist, or updates it if it differs
     * or is logically deleted
     *
     * @exception DAOException if some error occurs during the operations
     */
    private void synchronizeRecord( DBConnection connection, CalendarVo calendarVo, String user )
     throws DAOException
    {
        // Looks up by id only; when no row exists, insertRecord still assigns a fresh id, so the
        // inserted row can carry a different id from the one looked up.
        CalendarVo calendarVo2 = getCalendarVo( connection, calendarVo.getCalendarId() );
        if ( calendarVo2 == null )
        {
            insertRecord( connection, calendarVo, user );
        }
        else if ( ! calendarVo2.isSame( calendarVo ) ||
                  calendarVo2.getRegStatus().intValue() == 1 )
        {
            // Reached when isSame reports a difference or the stored status is 1 (logically
            // deleted); updateRecord sets the status back to 0, which restores the row. A matching
            // live row runs no SQL at all.
            updateRecord( connection, calendarVo, user );
        }
    }


    /**
     * Writes one audit row describing calendarVo with an operation code; the callers here pass I,
     * U or D. It is protected, so subclasses can call or override it.
     */
    protected void insertLog( DBConnection connection, CalendarVo calendarVo, String user, String operation )
        throws DAOException
    {
    	// Logging is switched off globally through Parameters.mustLog(); in that case no statement
    	// is prepared.
    	if (!Parameters.mustLog())
    		return;
        PreparedStatement ps = null;
        try
        {
            ps = StatementFactory.getStatement(
                getDBConnection( connection ), SQL_CREATE_LOG, true
            );

            if ( calendarVo.getCalendarId() != null )
            {
                ps.setInt ( 1, calendarVo.getCalendarId().intValue () );
            }
            else
            {
                ps.setNull ( 1, java.sql.Types.INTEGER );
            }

            ps.setString ( 2, calendarVo.getCalendarName () );

            ps.setString ( 3, calendarVo.getCalendarDesc () );

            // Logs the user passed in, not calendarVo.getRegUser(), so the entry names the acting
            // user even for deleteLogically, which does not update the object.
            ps.setString ( 4, user );

            if ( calendarVo.getRegStatus () != null )
            {
                ps.setInt ( 5, calendarVo.getRegStatus ().intValue () );
            }
            else   {
                // A null status is logged as 0 rather than SQL NULL.
                ps.setInt ( 5, 0 );
            }
            
            // The log time is the moment of logging and does not depend on the object's regDate.
            ps.setTimestamp ( 6, new Timestamp ( 
                (new java.util.Date()).getTime() ) ); 

            ps.setString ( 7, operation );
    
            ps.execute ();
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
     * Persistent update
     *
     * @exception DAOException if some error occurs during the operations
     */
    private void updateRecord( DBConnection connection, CalendarVo calendarVo, String user )
        throws DAOException
    {
        PreparedStatement ps = null;
        try
        {
            ps = StatementFactory.getStatement(
                getDBConnection( connection ), SQL_UPDATE, true
            );


            // The SET values take parameters 1 to 5 and the WHERE id is parameter 6; the
            // placeholders in SQL_UPDATE must keep this order.
            ps.setString ( 1, calendarVo.getCalendarName () );

            ps.setString ( 2, calendarVo.getCalendarDesc () );

            calendarVo.setRegUser( user );
            ps.setString ( 3, calendarVo.getRegUser () );

            {
                // Every update forces status 0, so updating a logically deleted calendar makes it
                // live again.
                calendarVo.setRegStatus( new Integer( 0 ) );
            }
            ps.setInt ( 4, calendarVo.getRegStatus ().intValue () );
            
            calendarVo.setRegDate( new Date() );
            ps.setTimestamp ( 5, new Timestamp ( 
                calendarVo.getRegDate ().getTime () ) );


            if ( calendarVo.getCalendarId() != null )
            {
                ps.setInt ( 6, calendarVo.getCalendarId().intValue () );
            }
            else
            {
                ps.setNull ( 6, java.sql.Types.INTEGER );
            }


            ps.execute ();

            // Logged as U only after the update executes.
            insertLog( connection, calendarVo, user, "U" );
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
     * Runs SQL_UPDATE_CMP as a query bound with the object's id, name, description and status. It
     * calls updateRecord only when the query returns no row; when at least one row comes back,
     * nothing is written or logged.
     */
    private void updateIfChanged( DBConnection connection, CalendarVo calendarVo, String user )
        throws DAOException
    {
        PreparedStatement ps = null;
        try
        {
            ps = StatementFactory.getStatement(
                getDBConnection( connection ), SQL_UPDATE_CMP, true
            );

            if ( calendarVo.getCalendarId() != null )
            {
                ps.setInt ( 1, calendarVo.getCalendarId().intValue () );
            }
            else
            {
                ps.setNull ( 1, java.sql.Types.INTEGER );
            }
    
            ps.setString ( 2, calendarVo.getCalendarName () );

            ps.setString ( 3, calendarVo.getCalendarDesc () );

            if ( calendarVo.getRegStatus () != null )
            {
                ps.setInt ( 4, calendarVo.getRegStatus ().intValue () );
            }
            else 
            {
                // A null status is bound as SQL NULL here, whereas insertLog would record it as 0.
                ps.setNull ( 4, java.sql.Types.INTEGER );
            }

            ResultSet resultSet = ps.executeQuery ();

            if ( ! resultSet.next () )
            {
                // updateRecord prepares its own statement while ps is still open, and it
                // overwrites regUser, regStatus and regDate on calendarVo.
                updateRecord( connection, calendarVo, user );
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
     * Deletes the persistent data from table
     *
     * @exception DAOException if some error occurs during the operations
     */
    private void deleteRecord( DBConnection connection, CalendarVo calendarVo, String user )
        throws DAOException
    {
        PreparedStatement ps = null;
        try
        {
            ps = StatementFactory.getStatement(
                getDBConnection( connection ), SQL_DELETE, true
            );

            if ( calendarVo.getCalendarId() != null )
            {
                ps.setInt ( 1, calendarVo.getCalendarId().intValue () );
            }
            else
            {
                ps.setNull ( 1, java.sql.Types.INTEGER );
            }
    
            ps.execute ();
            
            // Physical and logical deletes both log the code D, so the log alone does not tell
            // them apart.
            insertLog( connection, calendarVo, user, "D" );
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
     * Marks the persistent data as logically deleted
     *
     * @exception DAOException if some error occurs during the operations
     */
    private void deleteLogically( DBConnection connection, CalendarVo calendarVo, String user )
        throws DAOException
    {
        PreparedStatement ps = null;
        try
        {
            ps = StatementFactory.getStatement(
                getDBConnection( connection ), SQL_DELETE_LOGICAL, true
            );

            //Variables de la cláusula SET
            ps.setString ( 1, calendarVo.getCalendarName () );

            ps.setString ( 2, calendarVo.getCalendarDesc () );

            ps.setString ( 3, user );

            // Status 1 marks the row logically deleted; synchronizeRecord later treats such a row
            // as one that needs updating.
            ps.setInt ( 4, 1 );
            
            // Unlike updateRecord, the new user, status and time go only to the database;
            // calendarVo keeps its previous values, so the D log row carries the object's old
            // status.
            ps.setTimestamp ( 5, new Timestamp ( 
                (new java.util.Date()).getTime() ) ); 

            // Variables de la cláusula WHERE
            if ( calendarVo.getCalendarId() != null )
            {
                ps.setInt ( 6, calendarVo.getCalendarId().intValue () );
            }
            else
            {
                ps.setNull ( 6, java.sql.Types.INTEGER );
            }

            ps.execute ();

            insertLog( connection, calendarVo, user, "D" );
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
     * Searches for the calendar identified by the calendarId key
     * @param connection the connection to use
     * @param calendarId the calendar key
     * @return the calendar found, or null if none exists
     * @throws com.st.db.dataAccess.DAOException
     */
    public CalendarVo getCalendarVo( DBConnection connection, Integer calendarId )
        throws DAOException
    {
        CalendarVo calendarVo = null;
        ResultSet resultSet = null;
        PreparedStatement ps = null;
        try
        {
            ps = StatementFactory.getStatement(
               getDBConnection( connection ), SQL_FINDBYPRIMARYKEY, true
            );

            if ( calendarId != null )
            {
                ps.setInt ( 1, calendarId.intValue () );
            }
            else 
            {
                ps.setNull ( 1, java.sql.Types.INTEGER );
            }


            resultSet = ps.executeQuery();

            if ( resultSet.next() )
            {
                // Only the first matching row is converted; any further rows are ignored, and with
                // no row calendarVo stays null.
                calendarVo = createCalendarVo( connection, resultSet );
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
                // Closing the statement also closes resultSet, because JDBC closes a statement's
                // current result set along with it.
                ps.close();
            }
            catch (SQLException e)
            {
                throw new DAOException( e );
            }
        }
        return calendarVo;
    }

    /**
     * Builds a new CalendarVo from the current row of resultSet; the caller must already have
     * moved the cursor onto a row with next().
     */
    protected CalendarVo createCalendarVo( DBConnection connection, ResultSet resultSet )
        throws DAOException, SQLException
    {
        CalendarVo calendarVo = new CalendarVo();
        
        
        // getString is checked first because getInt returns 0 for SQL NULL: a NULL id leaves
        // calendarId null instead of turning it into 0.
        if ( resultSet.getString( "CALENDAR_ID_AUTO") != null )
        {
            calendarVo.setCalendarId( new Integer ( resultSet.getInt( "CALENDAR_ID_AUTO" ) ) );
        }
        

        calendarVo.setCalendarName( resultSet.getString( "CALENDAR_NAME" ) );

        calendarVo.setCalendarDesc( resultSet.getString( "CALENDAR_DESC" ) );

        calendarVo.setRegUser( resultSet.getString( "REG_USER" ) );

        // Same NULL test as for the id: a NULL REG_STATUS leaves regStatus null rather than 0.
        if ( resultSet.getString( "REG_STATUS" ) != null )
        {
            calendarVo.setRegStatus( new Integer ( resultSet.getInt( "REG_STATUS" ) ) );
        }

        calendarVo.setRegDate( resultSet.getTimestamp( "REG_DATE" ) );




        return calendarVo;
    }

    /**
     * Applies the same column mapping as the method above, but fills an existing object in place;
     * when the id or status column is NULL, that field keeps whatever value the object already
     * had.
     */
    protected void createCalendarVo( ResultSet resultSet, CalendarVo calendarVo )
        throws DAOException, SQLException
    {
        if ( resultSet.getString( "CALENDAR_ID_AUTO") != null )
        {
            calendarVo.setCalendarId( new Integer ( resultSet.getInt( "CALENDAR_ID_AUTO" ) ) );
        }

        calendarVo.setCalendarName( resultSet.getString( "CALENDAR_NAME" ) );

        calendarVo.setCalendarDesc( resultSet.getString( "CALENDAR_DESC" ) );

        calendarVo.setRegUser( resultSet.getString( "REG_USER" ) );

        if ( resultSet.getString( "REG_STATUS" ) != null )
        {
            calendarVo.setRegStatus( new Integer ( resultSet.getInt( "REG_STATUS" ) ) );
        }

        calendarVo.setRegDate( resultSet.getTimestamp( "REG_DATE" ) );
    }
}
