package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.LblSetVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Date;

/**
 * The base data access object for LblSet.
 */
public abstract class AbstractLblSetDAO extends ConnectionDAO
{
	 /**
	  * All SQL used by this class is read from this resource bundle once, when the class loads, so
	  * every bound parameter order below must match the placeholders in the bundle's statements.
	  */
	 private static I18N messages  = new I18N( "com.talvalor.dao.gen.LblSetDAO" );

	/** The statement for creating a new LblSet. */
	protected static final String SQL_CREATE = messages.getString( "SQL_CREATE" );

	/** The statement for finding a LblSet by primary key. */
	protected static final String SQL_FINDBYPRIMARYKEY = messages.getString( "SQL_FINDBYPRIMARYKEY" );

	/** The statement for updating a LblSet. */
	protected static final String SQL_UPDATE = messages.getString( "SQL_UPDATE" );

	/** The statement for deleting a LblSet. */
	protected static final String SQL_DELETE = messages.getString( "SQL_REMOVE" );

	/** The statement for logically deleting a LblSet. */
	protected static final String SQL_DELETE_LOGICAL = messages.getString( "SQL_UPDATE" );

	/** The statement for updating a LblSet if changed*/ 
	protected static final String SQL_UPDATE_CMP = messages.getString( "SQL_UPDATE_CMP" );

	/**The statement to insert the LblSetVo into the log table. */
	protected static final String SQL_CREATE_LOG=messages.getString("SQL_CREATE_LOG");

	/**
	 * Synchronizes the database according to the passed syncType.
	 * @param conn the database connection
	 * @param lblSetVo the value object to synchronize
	 * @param userName the user who initiated the operation.
	 * @throws DAOException if error occurred when synchronizing
	 */
	public void synchronizeDB( DBConnection conn, LblSetVo lblSetVo, String userName ) throws DAOException
	{
			// 1 insert, 2 save, 3 update, 4 update if changed, 5 delete, 6 logical delete
			if ( lblSetVo.getEntitySyncType() == 1 )
			{
				insertLblSet( conn, lblSetVo, userName );
			}
			else if ( lblSetVo.getEntitySyncType() == 2 )
			{
				saveLblSet( conn, lblSetVo, userName );
			}
			else if ( lblSetVo.getEntitySyncType() == 3 )
			{
				updateLblSet( conn, lblSetVo, userName );
			}
			else if ( lblSetVo.getEntitySyncType() == 4 )
			{
				updateLblSetIfChanged( conn, lblSetVo, userName );
			}

			// This chain is separate from the one above, but the codes are distinct, so at most
			// one operation runs per call; any other code, including 0, does nothing.
			if ( lblSetVo.getEntitySyncType() == 5 )
			{
				deleteLblSet( conn, lblSetVo, userName );
			}
			else if ( lblSetVo.getEntitySyncType() == 6 )
			{
				deleteLblSetLogically( conn, lblSetVo, userName );
			}
			
			// Resetting to 0 after every call means a second call with the same object performs no
			// further database work.
			lblSetVo.setEntitySyncType( 0 );
	}
	
	/**
	 * Insert a LblSet into the database.
	 * @param conn the database connection
	 * @param lblSetVo the value object to create
	 * @param userName the user who initiated the operation.
	 * @throws DAOException if error occurred when creating
	 */
	private void insertLblSet( DBConnection conn, LblSetVo lblSetVo, String userName ) throws DAOException
	{
		String sql = null;
		PreparedStatement stmt = null;
		try
		{
			sql = SQL_CREATE;
			Connection con = ConnectionDAO.getDBConnection( conn );
			stmt = StatementFactory.getStatement( con, sql, true );
			// Any id already on the value object is replaced by a newly generated one, so the
			// caller must read the id back from the object after the insert.
			int counter = 1;			lblSetVo.setLblSetId(ObjectIDGenerator.getObjectId(conn,"LblSetVo"));
			if (lblSetVo.getLblSetId() != null){
				stmt.setInt( counter, lblSetVo.getLblSetId());
			}else{
				stmt.setNull( counter, Types.INTEGER);
			}
			counter++;			stmt.setString( counter, lblSetVo.getLblSetName());
			counter++;			stmt.setString( counter, lblSetVo.getLblSetDesc());
			counter++;			lblSetVo.setRegUser(userName);
			stmt.setString( counter, lblSetVo.getRegUser());
			// Status 0 marks an active row; the logical delete writes 1, so an insert or update
			// always makes the row active again.
			counter++;			lblSetVo.setRegStatus(0);
			stmt.setInt( counter, lblSetVo.getRegStatus());
			counter++;			lblSetVo.setRegDate(new Date()); // current date
			stmt.setTimestamp( counter, new java.sql.Timestamp(lblSetVo.getRegDate().getTime()));
			counter++;			if (lblSetVo.getLangId() != null){
				stmt.setInt( counter, lblSetVo.getLangId());
			}else{
				stmt.setNull( counter, Types.INTEGER);
			}

			stmt.execute();
			// The log row is written only after the main statement succeeds; an exception before
			// this point skips the log.
			insertLog(conn,lblSetVo,userName,"I");
		}
		catch( SQLException ex )
		{
			throw new DAOException( ex, stmt != null ? stmt.toString() : sql );
		}
		finally
		{
			try
			{
				if ( stmt != null ) stmt.close();
			}
			catch( SQLException ex )
			{
				throw new DAOException( ex );
			}
		}
	}

	/**
	 * Save a LblSet.
	 * @param conn the database connection
	 * @param lblSetVo the value object to save
	 * @param userName the user who initiated the operation.
	 * @throws DAOException if error occurred when saving
	 */
	private void saveLblSet( DBConnection conn, LblSetVo lblSetVo, String userName ) throws DAOException
	{
		// A missing row is inserted under a newly generated id, not under the id the caller
		// supplied.
		LblSetVo lblSetVoDB = getLblSetVo( conn, lblSetVo.getLblSetId() );
		if ( lblSetVoDB == null )
		{
			insertLblSet( conn, lblSetVo, userName );
		}
		else if ( !lblSetVoDB.isSame(lblSetVo) || lblSetVoDB.getRegStatus().intValue() == 1 )
		{
			// A row with status 1 is rewritten even when unchanged, because the update resets the
			// status to 0 and so restores a logically deleted row.
			updateLblSet( conn, lblSetVo, userName );
		}
	}
	
	 /**
	  * Inserts the LblSetVo to the log table.
	  * @param conn the database connection.
      * @param lblSetVo the value object to create log of
	  * @param userName who is creating it.
	  * @param operation the operation done on the main table.
	  * @throws DAOException if error occurred when creating.
	  */
	protected void insertLog(DBConnection conn,LblSetVo lblSetVo,String userName, String operation ) throws DAOException
	{ 
		// With logging turned off, every insert, update and delete skips the log table entirely.
		if (!Parameters.mustLog()){
			return;
		}
		String sql = null;
		PreparedStatement stmt = null;
		try
		{
			sql = SQL_CREATE_LOG;
			Connection con = ConnectionDAO.getDBConnection( conn );
			stmt = StatementFactory.getStatement( con, sql,true );
			int counter = 1;			if (lblSetVo.getLblSetId() != null){
				stmt.setInt( counter, lblSetVo.getLblSetId());
			}else{
				stmt.setNull( counter, Types.INTEGER);
			}
			counter++;			stmt.setString( counter, lblSetVo.getLblSetName());
			counter++;			stmt.setString( counter, lblSetVo.getLblSetDesc());
			// The log records the user passed in and the current time, not the user or date held
			// on the value object.
			counter++;			stmt.setString( counter, userName);
			counter++;			if (lblSetVo.getRegStatus() != null){ 
				stmt.setInt( counter, lblSetVo.getRegStatus());
			}else{ 
				// A missing status is logged as 0 rather than as SQL NULL.
				stmt.setInt( counter, 0);
			}
			counter++;			stmt.setTimestamp( counter, new java.sql.Timestamp(new java.util.Date().getTime()));
			counter++;			if (lblSetVo.getLangId() != null){
				stmt.setInt( counter, lblSetVo.getLangId());
			}else{
				stmt.setNull( counter, Types.INTEGER);
			}
			// The operation code is "I" for insert, "U" for update and "D" for both physical and
			// logical deletes.
			counter++;			stmt.setString(counter, operation);
			stmt.execute();
	
		}
		catch( SQLException ex )
		{
			throw new DAOException( ex, stmt != null ? stmt.toString() : sql );
		}
		finally
		{
			try
			{
				if ( stmt != null ) stmt.close();
			}
			catch( SQLException ex )
			{
				throw new DAOException( ex );
			}
		}
	}
	
	/**
	 * Update a LblSet.
	 * @param conn the database connection
	 * @param lblSetVo the value object to update
	 * @param userName the user who initiated the operation.
	 * @throws DAOException if error occurred when updating
	 */
	private void updateLblSet( DBConnection conn, LblSetVo lblSetVo, String userName ) throws DAOException
	{
		String sql = null;
		PreparedStatement stmt = null;
		try
		{
			sql = SQL_UPDATE;
			Connection con = ConnectionDAO.getDBConnection( conn );
			stmt = StatementFactory.getStatement( con, sql, true );
			// Parameters follow the order name, description, user, status, date, language, then id
			// last.
			int counter = 1;			stmt.setString( counter, lblSetVo.getLblSetName());
			counter++;			stmt.setString( counter, lblSetVo.getLblSetDesc());
			// The value object is updated with the new user, status and date, so after the call it
			// mirrors what was written.
			counter++;			lblSetVo.setRegUser(userName);
			stmt.setString( counter, lblSetVo.getRegUser());
			counter++;			lblSetVo.setRegStatus(0);
			stmt.setInt( counter, lblSetVo.getRegStatus());
			counter++;			lblSetVo.setRegDate(new Date()); // current date
			stmt.setTimestamp( counter, new java.sql.Timestamp(lblSetVo.getRegDate().getTime()));
			counter++;			if (lblSetVo.getLangId() != null){
				stmt.setInt( counter, lblSetVo.getLangId());
			}else{
				stmt.setNull( counter, Types.INTEGER);
			}

			counter++;			if (lblSetVo.getLblSetId() != null){
				stmt.setInt( counter, lblSetVo.getLblSetId());
			}else{
				stmt.setNull( counter, Types.INTEGER);
			}

			stmt.execute();
			insertLog(conn,lblSetVo,userName,"U");
		}
		catch( SQLException ex )
		{
			throw new DAOException( ex, stmt != null ? stmt.toString() : sql );
		}
		finally
		{
			try
			{
				if ( stmt != null ) stmt.close();
			}
			catch( SQLException ex )
			{
				throw new DAOException( ex );
			}
		}
	}
	
	
	/**
	 * Update a LblSet if changed.
	 * @param conn the database connection
	 * @param lblSetVo the value object to update
	 * @param userName the user who initiated the operation.
	 * @throws DAOException if error occurred when updating
	 */
	private void updateLblSetIfChanged( DBConnection conn, LblSetVo lblSetVo, String userName ) throws DAOException
	{
		String sql = null;
		PreparedStatement stmt = null;		
		try
		{
			sql = SQL_UPDATE_CMP;
			Connection con = ConnectionDAO.getDBConnection( conn );
			stmt = StatementFactory.getStatement( con, sql, true );
			// Parameters follow the order id, name, description, status, language; the update runs
			// only when the query returns no row for these values.
			int counter = 1;
			if (lblSetVo.getLblSetId() != null){
				stmt.setInt( counter, lblSetVo.getLblSetId());
			}else{
				stmt.setNull( counter, Types.INTEGER);
			}
			counter++;			stmt.setString( counter, lblSetVo.getLblSetName());
			counter++;			stmt.setString( counter, lblSetVo.getLblSetDesc());
			counter++;			if (lblSetVo.getRegStatus() != null){
				stmt.setInt( counter, lblSetVo.getRegStatus());
			}else{
				stmt.setNull( counter, Types.INTEGER);
			}
			counter++;			if (lblSetVo.getLangId() != null){
				stmt.setInt( counter, lblSetVo.getLangId());
			}else{
				stmt.setNull( counter, Types.INTEGER);
			}

			ResultSet result = stmt.executeQuery();

			if( !result.next() )
			{
				// This nested update writes its own "U" log entry, so an unchanged row produces no
				// log entry at all.
				updateLblSet( conn, lblSetVo, userName );
			}
		}
		catch( SQLException ex )
		{
			throw new DAOException( ex, stmt != null ? stmt.toString() : sql );
		}
		finally
		{
			try
			{
				if ( stmt != null ) stmt.close();
			}
			catch( SQLException ex )
			{
				throw new DAOException( ex );
			}
		}
	}

	/**
	 * Physical delete a LblSet.
	 * @param conn the database connection
	 * @param lblSetVo the value object to delete
	 * @param userName the user who initiated the operation.
	 * @throws DAOException if error occurred when deleting
	 */
	private void deleteLblSet( DBConnection conn, LblSetVo lblSetVo, String userName ) throws DAOException
	{
		String sql = null;
		PreparedStatement stmt = null;
		try
		{
			sql = SQL_DELETE;
			Connection con = ConnectionDAO.getDBConnection( conn );
			stmt = StatementFactory.getStatement( con, sql, true );
			int counter = 1;			if (lblSetVo.getLblSetId() != null){
				stmt.setInt( counter, lblSetVo.getLblSetId());
			}else{
				stmt.setNull( counter, Types.INTEGER);
			}

			stmt.execute();
			insertLog(conn,lblSetVo,userName,"D");
		}
		catch( SQLException ex )
		{
			throw new DAOException( ex, stmt != null ? stmt.toString() : sql );
		}
		finally
		{
			try
			{
				if ( stmt != null ) stmt.close();
			}
			catch( SQLException ex )
			{
				throw new DAOException( ex );
			}
		}
	}

	/**
	 * Logically delete a LblSet.
	 * @param conn the database connection
	 * @param lblSetVo the value object to delete
	 * @param userName the user who initiated the operation.
	 * @throws DAOException if error occurred when deleting
	 */
	private void deleteLblSetLogically( DBConnection conn, LblSetVo lblSetVo, String userName ) throws DAOException
	{
		String sql = null;
		PreparedStatement stmt = null;
		try
		{
			sql = SQL_DELETE_LOGICAL;
			Connection con = ConnectionDAO.getDBConnection( conn );
			stmt = StatementFactory.getStatement( con, sql, true );
			// This binds the same parameter layout as the regular update, with status 1 and the
			// current time, but the value object's own fields are left as they were.
			int counter = 1;			stmt.setString( counter, lblSetVo.getLblSetName());
			counter++;			stmt.setString( counter, lblSetVo.getLblSetDesc());
			counter++;			stmt.setString( counter, userName);
			counter++;			stmt.setInt( counter, 1);
			counter++;			stmt.setTimestamp( counter, new java.sql.Timestamp(new java.util.Date().getTime()) ); // current date
			counter++;			if (lblSetVo.getLangId() != null){
				stmt.setInt( counter, lblSetVo.getLangId());
			}else{
				stmt.setNull( counter, Types.INTEGER);
			}

			counter++;			if (lblSetVo.getLblSetId() != null){
				stmt.setInt( counter, lblSetVo.getLblSetId());
			}else{
				stmt.setNull( counter, Types.INTEGER);
			}

			stmt.execute();
			// A logical delete is logged with the same "D" code as a physical delete.
			insertLog(conn,lblSetVo,userName,"D");
		}
		catch( SQLException ex )
		{
			throw new DAOException( ex, stmt != null ? stmt.toString() : sql );
		}
		finally
		{
			try
			{
				if ( stmt != null ) stmt.close();
			}
			catch( SQLException ex )
			{
				throw new DAOException( ex );
			}
		}
	}
	
	/**
	 * Gets LblSetVo given primary key.
	 * @param conn the database connection
	 * @param lblSetId the primary key
	 * @throws DAOException if error occurred when finding the LblSetVo.
	 * @return requested LblSetVo.
	 */
	public LblSetVo getLblSetVo(DBConnection conn, Integer lblSetId) throws DAOException
	{
		LblSetVo lblSetVo = null;
		String sql = null;
		PreparedStatement stmt = null;
		ResultSet result = null;
		try
		{
			sql = SQL_FINDBYPRIMARYKEY;
			Connection con = ConnectionDAO.getDBConnection( conn );
			stmt = StatementFactory.getStatement( con, sql, true );
			// A null id is bound as SQL NULL rather than passed to setInt.
			if (lblSetId != null){
				stmt.setInt( 1, lblSetId.intValue());
			}else{
				stmt.setNull( 1, Types.INTEGER);
			}

			result = stmt.executeQuery();

			// Only the first matching row is read; the method returns null when no row is found.
			if( result.next() )
			{
				// Rows are built with the same column names that both createLblSetVo overloads
				// use.
				lblSetVo = createLblSetVo( conn, result );
			}
		}
		catch( SQLException ex )
		{
			throw new DAOException( ex, stmt != null ? stmt.toString() : sql );
		}
		finally
		{
			try
			{
				if ( stmt != null ) stmt.close();
			}
			catch( SQLException ex )
			{
				throw new DAOException( ex );
			}
		}
		return lblSetVo;
	}

	/**
	 * Creates a LblSetVo object given a result set.
	 * @param result The result set.
	 * @param conn the database connection
	 * @throws DAOException if error occurred when creating the LblSetVo.
	 * @throws SQLException if error occurred when creating the LblSetVo.
	 * @return The LblSetVo object.
	 */
	protected LblSetVo createLblSetVo(DBConnection conn, ResultSet result) throws DAOException, SQLException
	{
		LblSetVo lblSetVo = new LblSetVo();
		// getInt returns 0 for SQL NULL, so the column is first checked with getString to keep a
		// NULL id as null instead of 0.
		if (result.getString("LBL_SET_ID_AUTO") != null){
			lblSetVo.setLblSetId( result.getInt( "LBL_SET_ID_AUTO" ) );
		}
		lblSetVo.setLblSetName( result.getString( "LBL_SET_NAME" ) );
		lblSetVo.setLblSetDesc( result.getString( "LBL_SET_DESC" ) );
		lblSetVo.setRegUser( result.getString( "REG_USER" ) );
		// Same NULL check as for the id, so a NULL status stays null rather than becoming 0.
		if (result.getString("REG_STATUS") != null){
			lblSetVo.setRegStatus( result.getInt( "REG_STATUS" ) );
		}
		lblSetVo.setRegDate( result.getTimestamp( "REG_DATE" ) );
		if (result.getString("LANG_ID") != null){
			lblSetVo.setLangId( result.getInt( "LANG_ID" ) );
		}
		return lblSetVo;
	}

	/**
	 * Populates the LblSetVo object given a result set.
	 * @param result The result set.
	 * @param lblSetVo the value object to populate
	 * @throws DAOException if error occurred when populating the LblSetVo.
	 * @throws SQLException if error occurred when populating the LblSetVo.
	 */
	protected void createLblSetVo( ResultSet result, LblSetVo lblSetVo ) throws DAOException, SQLException
	{
		// Unlike the overload above, this one fills an existing object; when a nullable column is
		// NULL, the object's previous id, status or language is kept.
		if (result.getString("LBL_SET_ID_AUTO") != null){
			lblSetVo.setLblSetId( result.getInt( "LBL_SET_ID_AUTO" ) );
		}
		lblSetVo.setLblSetName( result.getString( "LBL_SET_NAME" ) );
		lblSetVo.setLblSetDesc( result.getString( "LBL_SET_DESC" ) );
		lblSetVo.setRegUser( result.getString( "REG_USER" ) );
		if (result.getString("REG_STATUS") != null){
			lblSetVo.setRegStatus( result.getInt( "REG_STATUS" ) );
		}
		// The date is always overwritten, with null when the column is NULL.
		lblSetVo.setRegDate( result.getTimestamp( "REG_DATE" ) );
		if (result.getString("LANG_ID") != null){
			lblSetVo.setLangId( result.getInt( "LANG_ID" ) );
		}
	}

}
