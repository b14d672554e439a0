/*
 * Persists LogAccessVo rows through JDBC prepared statements whose SQL text is read from a
 * properties bundle once, when the class loads. The one public write entry point, synchronizeDB,
 * reads the value object's entity sync type and runs one private routine: insert, save, update,
 * compare-then-update, delete or logical delete. It then resets the type to 0. Each routine gets
 * its statement from StatementFactory on the connection returned by getDBConnection, binds the
 * value object's fields by position, executes, and closes the statement in a finally block,
 * wrapping any SQLException in a DAOException. getLogAccessVo and the createLogAccessVo overloads
 * turn a primary-key lookup back into a value object.
 */
package com.talvalor.dao.gen;

import com.talvalor.vo.LogAccessVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Generated DAO for the LogAccessVo class.
 */
public abstract class AbstractLogAccessDAO extends ConnectionDAO {

	/**
	 * Lookup for properties file with <code>SQL</code> statements.
	 */
	private static I18N logAccessMessages = new I18N
			( "com.talvalor.dao.gen.LogAccessDAO" );

	/**
	 * Property for <code>SQL_CREATE</code>.
	 */
	protected final static String SQL_CREATE = logAccessMessages.getString
			( "SQL_CREATE" );

	/**
	 * Property for <code>SQL_FINDBYPRIMARYKEY</code>.
	 */
	protected final static String SQL_FINDBYPRIMARYKEY = 
			logAccessMessages.getString( "SQL_FINDBYPRIMARYKEY" );


	/**
	 * Property for <code>SQL_UPDATE</code>.
	 */
	protected final static String SQL_UPDATE = logAccessMessages.getString
			( "SQL_UPDATE" );

	/**
	 * Property for <code>SQL_DELETE</code>.
	 */
	protected final static String SQL_DELETE = logAccessMessages.getString( 
			"SQL_REMOVE" );

	/**
	 * Property for <code>SQL_DELETE_LOGICAL</code>.
	 */
	protected final static String SQL_DELETE_LOGICAL = logAccessMessages.
			getString( "SQL_UPDATE" );
	
	/**
	 * Property for <code>SQL_UPDATE_CMP</code>.
	 */	
	protected final static String SQL_UPDATE_CMP = logAccessMessages.getString
	        ( "SQL_UPDATE_CMP" );

	/**
	 * Property for <code>SQL_CREATE_LOG</code>.
	 */	
	protected final static String SQL_CREATE_LOG = logAccessMessages.getString
	        ( "SQL_CREATE_LOG" );

	/**
	 * Method <code>synchronizeDB</code>.
	 *
	 * @param con a <code>DBConnection</code>.
	 * @param vo a <code>LogAccessVo</code>.
	 * @param user a <code>String</code>.
	 * @throws DAOException
	 */
	public void synchronizeDB( DBConnection con, LogAccessVo vo, String user)
		throws DAOException
	{
		// The sync type selects the operation: 1 insert, 2 save (insert or update depending on
		// whether the key already exists), 3 update, 4 update only when no row matches every
		// field, 5 physical delete, 6 logical delete. Any other value, such as 0, runs no
		// statement and only reaches the reset below.
		if ( vo.getEntitySyncType() == 1 )
		{
			insertLogAccess( con, vo, user );
		}
		else if ( vo.getEntitySyncType() == 2 )
		{
			saveLogAccess( con, vo, user );
		}
		else if ( vo.getEntitySyncType() == 3 )
		{
			updateLogAccess( con, vo, user );
		}
		else if ( vo.getEntitySyncType() == 4 )
		{
			updateIfNotMatched( con, vo, user );
		}
		
		// This chain is separate from the one above. None of the routines changes the sync type,
		// so a single call still runs at most one routine across both chains.
		if ( vo.getEntitySyncType() == 5 )
		{
			deleteLogAccess ( con, vo, user );
		}
		else if ( vo.getEntitySyncType() == 6 )
		{
			logicalDeleteLogAccess( con, vo, user );
		}
		// The reset happens only after the chosen routine returns. If that routine throws a
		// DAOException, this line is skipped and the value object keeps its pending sync type.
		vo.setEntitySyncType
	(0);
	}

	/**
	 * Method <code>insertLogAccess</code>.
	 *
	 * @param con a <code>DBConnection</code>.
	 * @param vo a <code>LogAccessVo</code>.
	 * @param user a <code>String</code>.
	 * @throws DAOException
	 */
	private void insertLogAccess( DBConnection con, LogAccessVo vo, String user )
		throws DAOException
	{
		PreparedStatement ps = null;
		try
		{
			// The positions bound below must follow the placeholder order of the SQL_CREATE text
			// from the bundle: the id at 1, then the eight data columns at 2 to 9.
			ps = StatementFactory.getStatement( getDBConnection( con ), SQL_CREATE, true );

			// Generate the automatic primary key. 
			vo.setLogAccId( ObjectIDGenerator.getObjectId( "LogAccessVo" ) ); 	
			// The generated id has already been written into the value object, so the caller sees
			// the key used for the new row. If the generator returned null, the id is bound as SQL
			// NULL.
			if( vo.getLogAccId() != null )
			{
				ps.setInt( 1, vo.getLogAccId().intValue() );
			}
			else
			{
				ps.setNull( 1, java.sql.Types.INTEGER );
			}

			ps.setString( 2, vo.getLogAccAction() );		
			if (vo.getLogAccDate() != null)
			{
				// The java.util.Date is converted through its millisecond value, so the time of
				// day is kept along with the date.
				ps.setTimestamp( 3,new java.sql.Timestamp(vo.getLogAccDate().getTime()));
			}
			else
			{
				ps.setNull( 3, java.sql.Types.DATE );						
			}
			ps.setString( 4, vo.getLogAccIp() );					
			ps.setString( 5, vo.getLogAccObs() );					
			if( vo.getEnvId() != null )
			{
				ps.setInt( 6, vo.getEnvId().intValue() );
			}
			else
			{
				ps.setNull( 6, java.sql.Types.INTEGER );
			}
			ps.setString( 7, vo.getUsrLogin() );					
			ps.setString( 8, vo.getLogAccSession() );					
			ps.setString( 9, vo.getLogAccUserAgent() );					
			ps.execute();
		}
		catch( SQLException ex )
		{
			// The statement text is passed along with the SQLException, so the DAOException
			// carries the SQL that failed.
			throw( new DAOException( ex, ps.toString() ) );
		}
		finally
		{
			try
			{
				// Closing in finally releases the statement whether execute succeeded or threw. A
				// failure while closing is itself wrapped in a DAOException.
				ps.close();
			}
			catch (SQLException e)
			{
				throw new DAOException( e );
			}
		}


	}

	/**
	 * Method <code>saveLogAccess</code>.
	 *
	 * @param con a <code>DBConnection</code>.
	 * @param vo a <code>LogAccessVo</code>.
	 * @param user a <code>String</code>.
	 * @throws DAOException
	 */
	private void saveLogAccess( DBConnection con, LogAccessVo vo, String user )
		throws DAOException
	{
		// Save acts as an upsert keyed on logAccId. The row is read back first: it is inserted
		// when absent, updated when present but not isSame, and left untouched when isSame
		// matches. The insert path replaces vo's logAccId with a newly generated id.
		LogAccessVo myVo = getLogAccessVo( con, vo.getLogAccId() );
		if( myVo == null )
		{
			insertLogAccess( con, vo, user );
		}
		else if( !myVo.isSame( vo ) )
		{
			updateLogAccess( con, vo, user );
		}
	}

	/**
	 * Method <code>updateLogAccess</code>.
	 *
	 * @param con a <code>DBConnection</code>.
	 * @param vo a <code>LogAccessVo</code>.
	 * @param user a <code>String</code>.
	 * @throws DAOException
	 */
	private void updateLogAccess ( DBConnection con, LogAccessVo vo, String user )
		throws DAOException
	{
		PreparedStatement ps = null;
		
		try
		{
			// The eight data fields take positions 1 to 8 and the id comes last at 9, the reverse
			// of insert, so the values must line up with the placeholders of SQL_UPDATE in that
			// order.
			ps = StatementFactory.getStatement( getDBConnection( con ), SQL_UPDATE, true );

			ps.setString( 1, vo.getLogAccAction() );		
			if (vo.getLogAccDate() != null)
			{
				ps.setTimestamp( 2,new java.sql.Timestamp(vo.getLogAccDate().getTime()));
			}
			else
			{
				ps.setNull( 2, java.sql.Types.DATE );						
			}
			ps.setString( 3, vo.getLogAccIp() );					
			ps.setString( 4, vo.getLogAccObs() );					
			if( vo.getEnvId() != null )
			{
				ps.setInt( 5, vo.getEnvId().intValue() );
			}
			else
			{
				ps.setNull( 5, java.sql.Types.INTEGER );
			}
			ps.setString( 6, vo.getUsrLogin() );					
			ps.setString( 7, vo.getLogAccSession() );					
			ps.setString( 8, vo.getLogAccUserAgent() );					
			// Set the Keys.
			if( vo.getLogAccId() != null )
			{
				ps.setInt( 9, vo.getLogAccId().intValue() );				
			}
			else
			{
				ps.setNull( 9, java.sql.Types.INTEGER );				
			}
			ps.execute();
		}
		catch( SQLException ex )
		{
			throw new DAOException( ex, ps.toString() );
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
	 * Method <code>updateIfNotMatched</code>.
	 *
	 * @param con a <code>DBConnection</code>.
	 * @param vo a <code>LogAccessVo</code>.
	 * @param user a <code>String</code>.
	 * @throws DAOException
	 */
	private void updateIfNotMatched( DBConnection con, LogAccessVo vo, String user )
	    throws DAOException
	{
		PreparedStatement ps = null;
		// Set to true only when SQL_UPDATE_CMP returns at least one row for the values bound
		// below.
		boolean inDatabase = false;
		
		try 
		{			
			// The id and all eight data fields are bound in the same order as in insertLogAccess,
			// so SQL_UPDATE_CMP receives every stored column of the value object.
			ps = StatementFactory.getStatement( getDBConnection( con ), SQL_UPDATE_CMP, true );

			if( vo.getLogAccId() != null )
			{
				ps.setInt( 1, vo.getLogAccId().intValue() );				
			}
			else
			{
				ps.setNull( 1, java.sql.Types.INTEGER );				
			}

			ps.setString( 2, vo.getLogAccAction() );		
			if (vo.getLogAccDate() != null)
			{
				ps.setTimestamp( 3,new java.sql.Timestamp(vo.getLogAccDate().getTime()));
			}
			else
			{
				ps.setNull( 3, java.sql.Types.DATE );						
			}
			ps.setString( 4, vo.getLogAccIp() );					
			ps.setString( 5, vo.getLogAccObs() );					
			if( vo.getEnvId() != null )
			{
				ps.setInt( 6, vo.getEnvId().intValue() );
			}
			else
			{
				ps.setNull( 6, java.sql.Types.INTEGER );
			}
			ps.setString( 7, vo.getUsrLogin() );					
			ps.setString( 8, vo.getLogAccSession() );					
			ps.setString( 9, vo.getLogAccUserAgent() );					

			ResultSet rs = ps.executeQuery();
			// Only whether a row comes back matters; the row's contents are never read.
			if (rs.next())
			{
				inDatabase = true;
			}
			
			if (!inDatabase)
			{
			    // The update opens its own statement on the same connection while ps is still
			    // open; ps is closed afterwards in finally.
			    updateLogAccess( con, vo, user );
			}
		}
		catch( SQLException ex )
		{
			throw new DAOException( ex, ps.toString() );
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
	 * Method <code>deleteLogAccess</code>.
	 *
	 * @param con a <code>DBConnection</code>.
	 * @param vo a <code>LogAccessVo</code>.
	 * @param user a <code>String</code>.
	 * @throws DAOException
	 */
	private void deleteLogAccess( DBConnection con, LogAccessVo vo, String user )
		throws DAOException
	{
		PreparedStatement ps = null;
		try
		{
			// SQL_DELETE comes from the bundle key SQL_REMOVE and takes the id as its only
			// parameter; a null id is bound as SQL NULL.
			ps = StatementFactory.getStatement( getDBConnection( con ), SQL_DELETE, true );
			if( vo.getLogAccId() != null )
			{
				ps.setInt( 1, vo.getLogAccId().intValue() );
			}
			else
			{
				ps.setNull( 1, java.sql.Types.INTEGER );
			}
			ps.execute();
		}
		catch( SQLException ex )
		{
			throw( new DAOException( ex, ps.toString() ) );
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
	 * Method <code>logicalDeleteLogAccess</code>.
	 *
	 * @param con
	 * @param vo
	 * @param user
	 * @throws DAOException
	 */
	private void logicalDeleteLogAccess( DBConnection con, LogAccessVo vo, String user )
		throws DAOException
	{
		PreparedStatement ps = null;
		try
		{
			// Binds the same nine positions in the same order as updateLogAccess: the eight data
			// fields, then the id for the condition.
			ps = StatementFactory.getStatement( getDBConnection( con ), SQL_DELETE_LOGICAL, true );
			ps.setString( 1, vo.getLogAccAction() );		
			if (vo.getLogAccDate() != null)
			{
				ps.setTimestamp( 2,new java.sql.Timestamp(vo.getLogAccDate().getTime()));
			}
			else
			{
				ps.setNull( 2, java.sql.Types.DATE );						
			}
			ps.setString( 3, vo.getLogAccIp() );					
			ps.setString( 4, vo.getLogAccObs() );					
			if( vo.getEnvId() != null )
			{
				ps.setInt( 5, vo.getEnvId().intValue() );
			}
			else
			{
				ps.setNull( 5, java.sql.Types.INTEGER );
			}
			ps.setString( 6, vo.getUsrLogin() );					
			ps.setString( 7, vo.getLogAccSession() );					
			ps.setString( 8, vo.getLogAccUserAgent() );					
			
			// Set parameter for condition
			if( vo.getLogAccId() != null )
			{
				ps.setInt( 9, vo.getLogAccId().intValue() );
			}
			else
			{
				ps.setNull( 9, java.sql.Types.INTEGER );
			}
			ps.execute();
		}
		catch( SQLException ex )
		{
			throw( new DAOException( ex, ps.toString() ) );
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
	 * Method <code>getLogAccessVo</code>.
	 *
	 * @param con a <code>DBConnection</code>.
	 * @param logAccId a <code>Integer</code>.
	 * @throws DAOException
	 */
	public LogAccessVo getLogAccessVo( DBConnection con, Integer logAccId)
		throws DAOException
	{
		// Stays null when no row matches the key; saveLogAccess relies on this null to choose
		// insert.
		LogAccessVo vo = null;
		PreparedStatement ps = null;
		try
		{
			ps = StatementFactory.getStatement( 
				getDBConnection( con ), SQL_FINDBYPRIMARYKEY, true );		
			if( logAccId != null )
			{
				ps.setInt( 1, logAccId.intValue() );
			}
			else
			{
				ps.setNull( 1, java.sql.Types.INTEGER );
			}
			ResultSet rs = ps.executeQuery();

			// Only the first row is mapped; any further rows are ignored.
			if( rs.next() )
			{
				vo = createLogAccessVo( con, rs );
			}
		}
		catch( SQLException ex )
		{
			throw( new DAOException( ex, ps.toString() ) );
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
	 * Method <code>createLogAccessVo</code>.
	 *
	 * @param con a <code>DBConnection</code>.
	 * @param rs a <code>ResultSet</code>.
	 * @throws DAOException
	 * @throws SQLException
	 */
	protected LogAccessVo createLogAccessVo ( DBConnection con, ResultSet rs )
		throws DAOException, SQLException
	{
		LogAccessVo vo = new LogAccessVo();	

		// getString is checked first because getInt returns 0 for SQL NULL. Testing for null keeps
		// a NULL id apart from id 0 and leaves the field unset instead.
		if ( rs.getString( "LOG_ACC_ID_AUTO" ) != null )
		{
			vo.setLogAccId( new Integer( rs.getInt( "LOG_ACC_ID_AUTO" )));
		}

		vo.setLogAccAction( rs.getString( "LOG_ACC_ACTION" ));

		// The Timestamp is stored through the Date setter as it is, keeping its time of day.
		vo.setLogAccDate( rs.getTimestamp( "LOG_ACC_DATE"));
	
		vo.setLogAccIp( rs.getString( "LOG_ACC_IP" ));

		vo.setLogAccObs( rs.getString( "LOG_ACC_OBS" ));

		// Same NULL rule as the id: a NULL ENV_ID leaves envId unset rather than setting it to 0.
		if ( rs.getString( "ENV_ID" ) != null )
		{
			vo.setEnvId( new Integer( rs.getInt( "ENV_ID" )));
		}

		vo.setUsrLogin( rs.getString( "USR_LOGIN" ));

		vo.setLogAccSession( rs.getString( "LOG_ACC_SESSION" ));

		vo.setLogAccUserAgent( rs.getString( "LOG_ACC_USER_AGENT" ));

		return( vo );
	}

	/**
	 * Method <code>createLogAccessVo</code>.
	 *
	 * @param rs a <code>ResultSet</code>.
	 * @param vo a <code>LogAccessVo</code>.
	 * @throws DAOException
	 * @throws SQLException
	 */
	protected void createLogAccessVo(ResultSet rs, LogAccessVo vo)
			throws DAOException, SQLException
	{

		// Fills a value object supplied by the caller from the current row instead of creating
		// one. When LOG_ACC_ID_AUTO or ENV_ID is NULL, the matching field is not touched, so any
		// value already in vo stays.
		if ( rs.getString( "LOG_ACC_ID_AUTO" ) != null )
		{
			vo.setLogAccId( new Integer( rs.getInt( "LOG_ACC_ID_AUTO" )));
		}

		vo.setLogAccAction( rs.getString( "LOG_ACC_ACTION" ));

		vo.setLogAccDate( rs.getTimestamp( "LOG_ACC_DATE"));
	
		vo.setLogAccIp( rs.getString( "LOG_ACC_IP" ));

		vo.setLogAccObs( rs.getString( "LOG_ACC_OBS" ));

		if ( rs.getString( "ENV_ID" ) != null )
		{
			vo.setEnvId( new Integer( rs.getInt( "ENV_ID" )));
		}

		vo.setUsrLogin( rs.getString( "USR_LOGIN" ));

		vo.setLogAccSession( rs.getString( "LOG_ACC_SESSION" ));

		vo.setLogAccUserAgent( rs.getString( "LOG_ACC_USER_AGENT" ));

	}
}
