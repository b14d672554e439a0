/*
 * Persists calendar free-day entries, each keyed by the pair of calendar id and day string,
 * through JDBC. The SQL is read from a resource bundle when the class is initialised.
 * synchronizeDB reads the object's sync type and routes it to insert,
 * lookup-then-insert-or-update, update, compare-then-update, physical delete or logical delete,
 * then marks the object clean. Each write binds the key pair into a prepared statement, and each
 * successful write calls insertLog, which records an audit row only when Parameters.mustLog() is
 * true. getCalendarFreeDaysVo and the createCalendarFreeDaysVo pair read one entry back by its key
 * pair.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.CalendarFreeDaysVo;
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

public abstract class AbstractCalendarFreeDaysDAO
    extends ConnectionDAO
{
    /**
     * Resource bundle holding this DAO's SQL; every SQL_ constant below is read from it once at
     * class initialisation.
     */
    private static I18N sqlResources = new I18N("com.talvalor.dao.gen.CalendarFreeDaysDAO");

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
     * Read from the bundle key SQL_REMOVE; deleteRecord binds calendar id and day to it.
     */
    protected static final String SQL_DELETE = sqlResources.getString(
        "SQL_REMOVE"
    );

    /**
     * Loaded from the same key as SQL_UPDATE, so deleteLogically binds user, status, date,
     * calendar id and day in the same order updateRecord does, with status 1 instead of 0.
     */
    protected static final String SQL_DELETE_LOGICAL = sqlResources.getString(
        "SQL_UPDATE"
    );

    /**
     * Run as a query by updateIfChanged with calendar id, day and status; whether it returns a row
     * decides if an update follows.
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
    public void synchronizeDB( DBConnection connection, CalendarFreeDaysVo calendarFreeDaysVo, String user )
        throws DAOException
    {
        // 1 insert, 2 synchronize, 3 update, 4 update if changed
        if ( calendarFreeDaysVo.getEntitySyncType() == 1 )
        {
            // Types 1 to 4 and types 5 to 6 sit in two separate chains, but any value matches at
            // most one branch; any other value, including 0, runs no SQL and only resets the type.
            insertRecord( connection, calendarFreeDaysVo, user );
        }
        else if ( calendarFreeDaysVo.getEntitySyncType() == 2 )
        {
            synchronizeRecord( connection, calendarFreeDaysVo, user );
        }
        else if ( calendarFreeDaysVo.getEntitySyncType() == 3 )
        {
            updateRecord( connection, calendarFreeDaysVo, user );
        }
        else if ( calendarFreeDaysVo.getEntitySyncType() == 4 )
        {
            updateIfChanged( connection, calendarFreeDaysVo, user );
        }

        // 5 delete, 6 logical delete
        if ( calendarFreeDaysVo.getEntitySyncType() == 5 )
        {
            // When a branch throws, the reset to 0 below is never reached, so the object keeps its
            // pending sync type.
            deleteRecord ( connection, calendarFreeDaysVo, user );
        }
        else if ( calendarFreeDaysVo.getEntitySyncType() == 6 )
        {
            deleteLogically ( connection, calendarFreeDaysVo, user );
        }

        //Resets the synchronization status to clean
        calendarFreeDaysVo.setEntitySyncType( 0 );
    }

    /**
     * Inserts the entry under the exact calendarId and day held by the object; no id is generated
     * here, and a null calendarId is bound as SQL NULL. It writes the caller as registering user,
     * status 0 and the current time into both the row and the object, then logs I.
     */
    private void insertRecord( DBConnection connection, CalendarFreeDaysVo calendarFreeDaysVo, String user )
        throws DAOException
    {
        PreparedStatement ps = null;
        try
        {
            ps = StatementFactory.getStatement(
                getDBConnection( connection ), SQL_CREATE, true
            );

            if ( calendarFreeDaysVo.getCalendarId() != null )
            {
                ps.setInt ( 1, calendarFreeDaysVo.getCalendarId().intValue () );
            }
            else
            {
                ps.setNull ( 1, java.sql.Types.INTEGER );
            }

            ps.setString ( 2, calendarFreeDaysVo.getDay () );

            calendarFreeDaysVo.setRegUser( user );
            ps.setString ( 3, calendarFreeDaysVo.getRegUser () );

            {
                // Status 0 marks a live entry; deleteLogically writes 1, and synchronizeRecord
                // treats a stored 1 as needing an update.
                calendarFreeDaysVo.setRegStatus( new Integer( 0 ) );
            }
            ps.setInt ( 4, calendarFreeDaysVo.getRegStatus ().intValue () );
            
            // The timestamp is taken once and kept on the object, so the stored REG_DATE and the
            // object's regDate agree.
            calendarFreeDaysVo.setRegDate( new Date() );
            ps.setTimestamp ( 5, new Timestamp ( 
                calendarFreeDaysVo.getRegDate ().getTime () ) );



            ps.execute ();

            // The audit row is written only after the insert executes without error, on the same
            // connection.
            insertLog( connection, calendarFreeDaysVo, user, "I" );
        }
        catch (SQLException e)
        {
            // Wraps the JDBC error with the statement text so the failing SQL can be diagnosed.
            throw new DAOException( e, ps.toString() );
        }
        finally
        {
            try
            {
                // A close failure also becomes a DAOException; because it is thrown from finally,
                // it replaces any exception already leaving the try block.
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
    private void synchronizeRecord( DBConnection connection, CalendarFreeDaysVo calendarFreeDaysVo, String user )
     throws DAOException
    {
        // Looks up by the full key pair; when nothing matches, insertRecord stores that same pair,
        // so this branch acts as an upsert for the key.
        CalendarFreeDaysVo calendarFreeDaysVo2 = getCalendarFreeDaysVo( connection, calendarFreeDaysVo.getCalendarId(), calendarFreeDaysVo.getDay() );
        if ( calendarFreeDaysVo2 == null )
        {
            insertRecord( connection, calendarFreeDaysVo, user );
        }
        else if ( ! calendarFreeDaysVo2.isSame( calendarFreeDaysVo ) ||
                  calendarFreeDaysVo2.getRegStatus().intValue() == 1 )
        {
            // updateRecord only rewrites user, status and date, so this branch either revives a
            // logically deleted entry (status 1 back to 0) or refreshes the audit columns when
            // isSame reports a difference. A matching live entry causes no SQL.
            updateRecord( connection, calendarFreeDaysVo, user );
        }
    }


    /**
     * Writes one audit row for the entry with an operation code; the callers here pass I, U or D.
     * It is protected, so subclasses can call or override it.
     */
    protected void insertLog( DBConnection connection, CalendarFreeDaysVo calendarFreeDaysVo, String user, String operation )
        throws DAOException
    {
    	// When Parameters.mustLog() is false, the method returns before preparing any statement.
    	if (!Parameters.mustLog())
    		return;
        PreparedStatement ps = null;
        try
        {
            ps = StatementFactory.getStatement(
                getDBConnection( connection ), SQL_CREATE_LOG, true
            );

            if ( calendarFreeDaysVo.getCalendarId() != null )
            {
                ps.setInt ( 1, calendarFreeDaysVo.getCalendarId().intValue () );
            }
            else
            {
                ps.setNull ( 1, java.sql.Types.INTEGER );
            }

            ps.setString ( 2, calendarFreeDaysVo.getDay () );

            // Logs the user passed in rather than the object's regUser, so deleteLogically, which
            // leaves the object untouched, is still attributed to the acting user.
            ps.setString ( 3, user );

            if ( calendarFreeDaysVo.getRegStatus () != null )
            {
                ps.setInt ( 4, calendarFreeDaysVo.getRegStatus ().intValue () );
            }
            else   {
                // A null status is logged as 0, not SQL NULL.
                ps.setInt ( 4, 0 );
            }
            
            // The log time is the moment of logging and does not depend on the object's regDate.
            ps.setTimestamp ( 5, new Timestamp ( 
                (new java.util.Date()).getTime() ) ); 

            ps.setString ( 6, operation );
    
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
    private void updateRecord( DBConnection connection, CalendarFreeDaysVo calendarFreeDaysVo, String user )
        throws DAOException
    {
        PreparedStatement ps = null;
        try
        {
            ps = StatementFactory.getStatement(
                getDBConnection( connection ), SQL_UPDATE, true
            );


            // The entry has no columns besides the key, so the SET part covers only user, status
            // and time (parameters 1 to 3), and the WHERE part binds the key pair as parameters 4
            // and 5.
            calendarFreeDaysVo.setRegUser( user );
            ps.setString ( 1, calendarFreeDaysVo.getRegUser () );

            {
                // Every update forces status 0, so updating a logically deleted entry makes it
                // live again.
                calendarFreeDaysVo.setRegStatus( new Integer( 0 ) );
            }
            ps.setInt ( 2, calendarFreeDaysVo.getRegStatus ().intValue () );
            
            calendarFreeDaysVo.setRegDate( new Date() );
            ps.setTimestamp ( 3, new Timestamp ( 
                calendarFreeDaysVo.getRegDate ().getTime () ) );


            if ( calendarFreeDaysVo.getCalendarId() != null )
            {
                ps.setInt ( 4, calendarFreeDaysVo.getCalendarId().intValue () );
            }
            else
            {
                ps.setNull ( 4, java.sql.Types.INTEGER );
            }

            ps.setString ( 5, calendarFreeDaysVo.getDay () );


            ps.execute ();

            // Logged as U only after the update executes.
            insertLog( connection, calendarFreeDaysVo, user, "U" );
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
     * Runs SQL_UPDATE_CMP as a query bound with calendar id, day and status, and calls
     * updateRecord only when it returns no row; when a row comes back, nothing is written or
     * logged.
     */
    private void updateIfChanged( DBConnection connection, CalendarFreeDaysVo calendarFreeDaysVo, String user )
        throws DAOException
    {
        PreparedStatement ps = null;
        try
        {
            ps = StatementFactory.getStatement(
                getDBConnection( connection ), SQL_UPDATE_CMP, true
            );

            if ( calendarFreeDaysVo.getCalendarId() != null )
            {
                ps.setInt ( 1, calendarFreeDaysVo.getCalendarId().intValue () );
            }
            else
            {
                ps.setNull ( 1, java.sql.Types.INTEGER );
            }

            ps.setString ( 2, calendarFreeDaysVo.getDay () );

            if ( calendarFreeDaysVo.getRegStatus () != null )
            {
                ps.setInt ( 3, calendarFreeDaysVo.getRegStatus ().intValue () );
            }
            else 
            {
                // A null status is bound as SQL NULL here, whereas insertLog would record it as 0.
                ps.setNull ( 3, java.sql.Types.INTEGER );
            }

            ResultSet resultSet = ps.executeQuery ();

            if ( ! resultSet.next () )
            {
                // updateRecord prepares its own statement while ps is still open, and it
                // overwrites regUser, regStatus and regDate on the object.
                updateRecord( connection, calendarFreeDaysVo, user );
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
    private void deleteRecord( DBConnection connection, CalendarFreeDaysVo calendarFreeDaysVo, String user )
        throws DAOException
    {
        PreparedStatement ps = null;
        try
        {
            ps = StatementFactory.getStatement(
                getDBConnection( connection ), SQL_DELETE, true
            );

            if ( calendarFreeDaysVo.getCalendarId() != null )
            {
                ps.setInt ( 1, calendarFreeDaysVo.getCalendarId().intValue () );
            }
            else
            {
                ps.setNull ( 1, java.sql.Types.INTEGER );
            }

            // The day is the second key part; with only the calendar id bound, the delete would
            // not identify a single entry.
            ps.setString ( 2, calendarFreeDaysVo.getDay () );

            ps.execute ();

            // Physical and logical deletes both log the code D, so the log alone does not tell
            // them apart.
            insertLog( connection, calendarFreeDaysVo, user, "D" );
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
    private void deleteLogically( DBConnection connection, CalendarFreeDaysVo calendarFreeDaysVo, String user )
        throws DAOException
    {
        PreparedStatement ps = null;
        try
        {
            ps = StatementFactory.getStatement(
                getDBConnection( connection ), SQL_DELETE_LOGICAL, true
            );

            //Variables de la cláusula SET
            ps.setString ( 1, user );

            // Status 1 marks the entry logically deleted; synchronizeRecord later treats it as one
            // that needs updating.
            ps.setInt ( 2, 1 );
            
            // These values go only to the database; the object keeps its previous user, status and
            // date, so the D log row carries the object's old status.
            ps.setTimestamp ( 3, new Timestamp ( 
                (new java.util.Date()).getTime() ) ); 

            // Variables de la cláusula WHERE
            if ( calendarFreeDaysVo.getCalendarId() != null )
            {
                ps.setInt ( 4, calendarFreeDaysVo.getCalendarId().intValue () );
            }
            else
            {
                ps.setNull ( 4, java.sql.Types.INTEGER );
            }

            ps.setString ( 5, calendarFreeDaysVo.getDay () );

            ps.execute ();

            insertLog( connection, calendarFreeDaysVo, user, "D" );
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
     * Searches for the free day identified by the calendarId and day keys
     * @param connection the connection to use
     * @param calendarId the calendar key
     * @param day the day key
     * @return the free day found, or null if none exists
     * @throws com.st.db.dataAccess.DAOException
     */
    public CalendarFreeDaysVo getCalendarFreeDaysVo( DBConnection connection, Integer calendarId, String day )
        throws DAOException
    {
        CalendarFreeDaysVo calendarFreeDaysVo = null;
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

            // The day is bound as the second key part, matching the parameter order of
            // SQL_FINDBYPRIMARYKEY.
            ps.setString ( 2, day );

            resultSet = ps.executeQuery();

            if ( resultSet.next() )
            {
                // Only the first matching row is converted; with no row the result stays null.
                calendarFreeDaysVo = createCalendarFreeDaysVo( connection, resultSet );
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
        return calendarFreeDaysVo;
    }

    /**
     * Builds a new object from the current row of resultSet; the caller must already have moved
     * the cursor onto a row with next().
     */
    protected CalendarFreeDaysVo createCalendarFreeDaysVo( DBConnection connection, ResultSet resultSet )
        throws DAOException, SQLException
    {
        CalendarFreeDaysVo calendarFreeDaysVo = new CalendarFreeDaysVo();
        
        // getString is tested first because getInt returns 0 for SQL NULL, so a NULL CALENDAR_ID
        // leaves calendarId null. This table's column is CALENDAR_ID, whereas the calendar DAO
        // reads CALENDAR_ID_AUTO.
        if ( resultSet.getString( "CALENDAR_ID") != null )
        {
            calendarFreeDaysVo.setCalendarId( new Integer ( resultSet.getInt( "CALENDAR_ID" ) ) );
        }

        calendarFreeDaysVo.setDay( resultSet.getString( "DAY" ) );

        calendarFreeDaysVo.setRegUser( resultSet.getString( "REG_USER" ) );

        // Same NULL test as for the id: a NULL REG_STATUS leaves regStatus null rather than 0.
        if ( resultSet.getString( "REG_STATUS" ) != null )
        {
            calendarFreeDaysVo.setRegStatus( new Integer ( resultSet.getInt( "REG_STATUS" ) ) );
        }

        calendarFreeDaysVo.setRegDate( resultSet.getTimestamp( "REG_DATE" ) );




        return calendarFreeDaysVo;
    }

    /**
     * Applies the same mapping as the method above, but fills an existing object in place; when
     * the id or status column is NULL, that field keeps the value the object already had.
     */
    protected void createCalendarFreeDaysVo( ResultSet resultSet, CalendarFreeDaysVo calendarFreeDaysVo )
        throws DAOException, SQLException
    {
        if ( resultSet.getString( "CALENDAR_ID") != null )
        {
            calendarFreeDaysVo.setCalendarId( new Integer ( resultSet.getInt( "CALENDAR_ID" ) ) );
        }

        calendarFreeDaysVo.setDay( resultSet.getString( "DAY" ) );

        calendarFreeDaysVo.setRegUser( resultSet.getString( "REG_USER" ) );

        if ( resultSet.getString( "REG_STATUS" ) != null )
        {
            calendarFreeDaysVo.setRegStatus( new Integer ( resultSet.getInt( "REG_STATUS" ) ) );
        }

        calendarFreeDaysVo.setRegDate( resultSet.getTimestamp( "REG_DATE" ) );
    }
}
