package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.ParametersVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Date;

/**
 * <p>The Data Access Object PARAMETERS<br><br></p>
 */
public abstract class AbstractParametersDAO extends ConnectionDAO{

	/**
	 * Internationalization messages
	 */
	private static I18N messages=new I18N( "com.talvalor.dao.gen.ParametersDAO");
	
	/**
	 * The CREATE SQL Statement
	 */
	protected final static String SQL_CREATE =messages.getString("SQL_CREATE");

	/**
	 * The FINDBYPRIMARYKEY SQL Statement
	 */
	protected final static String SQL_FINDBYPRIMARYKEY =messages.getString("SQL_FINDBYPRIMARYKEY");

	/**
	 * The UPDATE SQL Statement
	 */
	protected final static String SQL_UPDATE =messages.getString("SQL_UPDATE");

	/**
	 * The DELETE SQL Statement
	 */
	protected final static String SQL_DELETE =messages.getString("SQL_REMOVE");

	/**
	 * The DELETE LOGICAL SQL Statement
	 */
	protected final static String SQL_DELETE_LOGICAL =messages.getString("SQL_UPDATE");

	/**
	 * The UPDATE IF COMPARE SQL Statement
	 */
	protected final static String SQL_UPDATE_CMP =messages.getString("SQL_UPDATE_CMP");

	/**
	 * The CREATE SQL STATEMENT LOG
	 */
	protected final static String  SQL_CREATE_LOG = messages.getString("SQL_CREATE_LOG");
	
	/**
	 * Constructor AbstractParametersDAO
	 */
	public AbstractParametersDAO() {
		super();
	}
	
	/**
	 * Synchronizes VO and data base. Inserts, updates or removes PARAMETERS according to the syncType property of the Value Object
	 * @param conn the database connection
	 * @param ParametersVo
	 * @param user
	 * @throws DAOException
	 */
	public void synchronizeDB( DBConnection conn, ParametersVo ParametersVo, String user ) 
		throws DAOException {

		
		if ( ParametersVo.getEntitySyncType() == 1 )
			insertParameter( conn, ParametersVo, user );
		else if ( ParametersVo.getEntitySyncType() == 2 )
			saveParameter( conn, ParametersVo, user );
		else if ( ParametersVo.getEntitySyncType() == 3 )
			updateParameter( conn, ParametersVo, user );
		else if ( ParametersVo.getEntitySyncType() == 4 )
			updateIfChanged( conn, ParametersVo, user );

		// This is a separate chain from the one above, and the ranges do not overlap: 1 to 4 write
		// the row, while 5 and 6 delete it. Any other value, including 0, does nothing here. The
		// type is reset to 0 only when no DAOException is thrown, so a failed call leaves it
		// unchanged.
		if ( ParametersVo.getEntitySyncType() == 5 )
			deleteParameter( conn, ParametersVo, user );
		else if ( ParametersVo.getEntitySyncType() == 6 )
			softDeleteParameter( conn, ParametersVo, user );
		// Reset the ParametersVo status
		ParametersVo.setEntitySyncType( 0 );
	}

	/**
	 * Inserts a new PARAMETERS.
	 * @param conn the database connection
	 * @param ParametersVo
	 * @throws DAOException
	 */
	private void  insertParameter( DBConnection conn, ParametersVo ParametersVo, String user) 
		throws DAOException {

		PreparedStatement ps = null;
		try {
			ps = StatementFactory.getStatement( ConnectionDAO.getDBConnection( conn ), SQL_CREATE, true );

			ps.setString( 1, ParametersVo.getParameterId()  );
			ps.setString( 2, ParametersVo.getParameterValue()  );
 			// The caller's VO is changed before execute runs. If the insert fails, the VO still
 			// holds the new user, status 0 and date.
 			ParametersVo.setRegUser( user );
			ps.setString( 3, ParametersVo.getRegUser()  );
					// Status 
			ParametersVo.setRegStatus( new Integer(0)) ;
			ps.setInt( 4, ParametersVo.getRegStatus().intValue()  );
 			ParametersVo.setRegDate( new Date() );
			// The timestamp is built from regDate, so the row and the VO carry the same instant.
			// The log row at line 182 takes a separate, later Date.
			ps.setTimestamp( 5, new java.sql.Timestamp( ParametersVo.getRegDate().getTime() )  );

			ps.execute();
			
			// The log is written only after the main row, on the same connection. A failure here
			// throws after the PARAMETERS row has already been written.
			insertLog( conn, ParametersVo, user,"I");

		}
		catch( SQLException sqle ) {
			throw new DAOException( sqle, ps.toString() );
		}
		finally {
			try {
				ps.close();
			} catch( SQLException ex ) {
				throw new DAOException( ex );
			}
		}
	}
	
	/**
	 * save PARAMETERS.
	 * @param conn the database connection
	 * @param ParametersVo
	 * @throws DAOException
	 */
	private void saveParameter(  DBConnection conn, ParametersVo ParametersVo, String user ) 
		throws DAOException {

		// Get the object from the database according the internal key 
		ParametersVo parametersVo2 = getParametersVo( conn, ParametersVo.getParameterId() );
		// if the Object doesn't exists in data base
		if ( parametersVo2 == null ) {
			//Insert the Value Object in data base
			insertParameter(  conn, ParametersVo, user );
		} else {
			// A stored status of 1 forces an update even when the fields match. Because
			// updateParameter writes status 0, this brings a logically deleted row back.
			if ( !parametersVo2.isSame( ParametersVo ) ||
				(parametersVo2.getRegStatus() != null && parametersVo2.getRegStatus().intValue() == 1))
				updateParameter(  conn, ParametersVo, user );
		}
	}

	/**
	 * insert Log of PARAMETERS.
	 * @param conn the database connection
	 * @param ParametersVo
	 * @throws DAOException
	 */
	protected void insertLog(DBConnection conn,ParametersVo ParametersVo, String user,String modeType)
					throws DAOException{
		// When logging is off, this returns before any statement is prepared, and the caller's
		// write stands alone.
		if ( !Parameters.mustLog() )//if Log option is false
			return ;
		PreparedStatement	ps = null;		

		try {				
			ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn),  SQL_CREATE_LOG, true );
				ps.setString( 1, ParametersVo.getParameterId()  );
				ps.setString( 2, ParametersVo.getParameterValue()  );
				ps.setString( 3, user  );
				if( ParametersVo.getRegStatus() != null )
					ps.setInt( 4, ParametersVo.getRegStatus().intValue()  );
				else
					ps.setInt( 4, 0 );
				
				ps.setTimestamp(5, new java.sql.Timestamp( new Date().getTime() )  );
				ps.setString( 6, modeType  );
				
				ps.execute();
		}			
		catch( SQLException sqle ) {
		throw new DAOException( sqle, ps.toString() );
		}
		finally {
		try {
			ps.close();
		} catch( SQLException ex ) {
			throw new DAOException( ex );
		}
		}
	}

	/**
	 * Modify  PARAMETERS.
	 * @param conn the database connection
	 * @param ParametersVo
	 * @throws DAOException
	 */
	private void updateParameter( DBConnection conn, ParametersVo ParametersVo , String user)  
		throws DAOException {
			
		PreparedStatement ps = null;
		try {
			ps = StatementFactory.getStatement( ConnectionDAO.getDBConnection( conn ), SQL_UPDATE, true );

			ps.setString( 1, ParametersVo.getParameterValue()  );
			ParametersVo.setRegUser(user);
			ps.setString( 2, ParametersVo.getRegUser()  );
			
			// The status is reset to 0 on every update, so an update always reactivates the row.
			ParametersVo.setRegStatus( new Integer(0)) ;
			ps.setInt( 3, ParametersVo.getRegStatus().intValue()  );
			
 			ParametersVo.setRegDate( new Date() );
			ps.setTimestamp( 4, new java.sql.Timestamp( ParametersVo.getRegDate().getTime() )  );
			ps.setString( 5, ParametersVo.getParameterId()  );

			ps.execute();

		insertLog( conn, ParametersVo, user,"U");
		}
		catch( SQLException sqle ) {
			throw new DAOException( sqle, ps.toString() );
		}
		finally {
			try {
				ps.close();
			} catch( SQLException ex ) {
				throw new DAOException( ex );
			}
		}
	}

	/**
	 * if  a row is modified.
	 * @param conn the database connection
	 * @param ParametersVo
	 * @throws DAOException
	 */
	private void updateIfChanged( DBConnection conn, ParametersVo ParametersVo,String user )
		throws DAOException {

		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = StatementFactory.getStatement( ConnectionDAO.getDBConnection( conn ), SQL_UPDATE_CMP, true );

			ps.setString( 1, ParametersVo.getParameterId()  );
			ps.setString( 2, ParametersVo.getParameterValue()  );
			// A null status is bound as SQL NULL rather than 0, so the comparison sees the VO
			// exactly as it is.
			if( ParametersVo.getRegStatus() != null )
				ps.setInt( 3, ParametersVo.getRegStatus().intValue()  );
			else
				ps.setNull( 3, Types.INTEGER );
	

			rs = ps.executeQuery();

			// SQL_UPDATE_CMP returns a row only when the stored id, value and status all match the
			// VO. No row means something differs, so the row is written.
			if ( !rs.next() ) { // NO UNCHANGED ROW FOUND, SO UPDATE THE OBJECT IN DATA BASE
				updateParameter( conn, ParametersVo, user );
			}
		}
		catch( SQLException sqle ) {
			throw new DAOException( sqle, ps.toString() );
		}
		finally {
			try {
				ps.close();
			} catch( SQLException ex ) {
				throw new DAOException( ex );
			}
		}
	}

	/**
	 * Deletes one PARAMETERS by primary key.
	 * @param conn the database connection
	 * @param ParametersVo
	 * @throws DAOException
	 */
	private void  deleteParameter( DBConnection conn, ParametersVo ParametersVo, String user) 
		throws DAOException {
		
		PreparedStatement ps = null;
		try {
			ps = StatementFactory.getStatement( ConnectionDAO.getDBConnection( conn ), SQL_DELETE, true );

			ps.setString( 1, ParametersVo.getParameterId() ) ;

			ps.execute();
			
			insertLog( conn, ParametersVo, user,"D");

		}
		catch( SQLException sqle ) {
			throw new DAOException( sqle, ps.toString() );
		}
		finally {
			try {
				ps.close();
			} catch( SQLException ex ) {
				throw new DAOException( ex );
			}
		}
	}

	/**
	 * delete logically PARAMETERS by primary key.
	 * @param conn the database connection
	 * @param ParametersVo
	 * @throws DAOException
	 */
	private void  softDeleteParameter( DBConnection conn, ParametersVo ParametersVo,String user) 
		throws DAOException {

		PreparedStatement ps = null;
		try {
			// SQL_DELETE_LOGICAL is read from the same message key as SQL_UPDATE, so the binds
			// follow the update order: value, user, status, date, id.
			ps = StatementFactory.getStatement( ConnectionDAO.getDBConnection( conn ), SQL_DELETE_LOGICAL, true );
			
			ps.setString( 1, ParametersVo.getParameterValue()  );
			ps.setString( 2, user  );
			// Status 
			ps.setInt( 3, 1  );
			ps.setTimestamp( 4, new java.sql.Timestamp( (new java.util.Date()).getTime() )  );
			ps.setString( 5, ParametersVo.getParameterId() ) ;

			ps.execute();
			
			// This logs "D" like a hard delete. The log row takes its status from the VO, which
			// this method leaves unchanged.
			insertLog( conn, ParametersVo, user,"D");

		}
		catch( SQLException sqle ) {
			throw new DAOException( sqle, ps.toString() );
		}
		finally {
			try {
				ps.close();
			} catch( SQLException ex ) {
				throw new DAOException( ex );
			}
		}
	}

	/**
	 * Gets PARAMETERS by the internal key fields
	 * @param conn the database connection
	 * @param ParametersId*/
	public ParametersVo getParametersVo( DBConnection conn, String ParametersId ) throws DAOException {
		// This stays null when no row matches. saveParameter relies on that null to choose an
		// insert.
		ParametersVo parametersVo = null;

		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = StatementFactory.getStatement( ConnectionDAO.getDBConnection( conn ), SQL_FINDBYPRIMARYKEY, true );

			ps.setString( 1, ParametersId ) ;

			rs = ps.executeQuery();

			if ( rs.next() ) {
				// Only the first matching row is read; any further rows are ignored.
				parametersVo = createParametersVo( conn, rs );
			}
		}
		catch( SQLException sqle ) {
			throw new DAOException( sqle, ps.toString() );
		}
		finally {
			try {
				ps.close();
			} catch( SQLException ex ) {
				throw new DAOException( ex );
			}
		}
		return parametersVo;
	}

	/**
	 * Creates a new instance of ParametersVo class from a data base result set.
	 * @param conn the database connection
	 * @param rs the result set
	 * @throws DAOException
	 * @throws SQLException
	 */
	protected ParametersVo createParametersVo( DBConnection conn, ResultSet rs ) throws DAOException, SQLException {
		ParametersVo parametersVo;
		parametersVo = new ParametersVo();
		parametersVo.setParameterId( rs.getString( "PARAMETER_ID" ) );
		parametersVo.setParameterValue( rs.getString( "PARAMETER_VALUE" ) );
		parametersVo.setRegUser( rs.getString( "REG_USER" ) );
		// getInt returns 0 for SQL NULL, so the string check keeps regStatus null instead of
		// turning it into 0.
		if(rs.getString( "REG_STATUS" ) != null )
			parametersVo.setRegStatus( new Integer( rs.getInt( "REG_STATUS" ) ) );
		parametersVo.setRegDate( rs.getTimestamp( "REG_DATE" ) );
		return parametersVo;
	}		

	/**
	 * Fills out the attributes of ParametersVo class from a data base result set.
	 * @param rs the result set
	 * @throws DAOException
	 * @throws SQLException
	 */
	protected void createParametersVo(ResultSet rs, ParametersVo parametersVo ) 
		throws DAOException, SQLException {
		parametersVo.setParameterId( rs.getString( "PARAMETER_ID" ) );
		parametersVo.setParameterValue( rs.getString( "PARAMETER_VALUE" ) );
		parametersVo.setRegUser( rs.getString( "REG_USER" ) );
		if(rs.getString( "REG_STATUS" ) != null )
			parametersVo.setRegStatus( new Integer( rs.getInt( "REG_STATUS" ) ) );
		parametersVo.setRegDate( rs.getTimestamp( "REG_DATE" ) );
	}

}
