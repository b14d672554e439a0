/*
 * Reads and writes document rows, including their binary content, with SQL statements loaded from
 * a resource bundle. synchronizeDB is the entry point: it reads the sync type set on a
 * DbDocumentVo, runs the matching insert, update, compare, delete or status-1 write, and then
 * resets the type to 0. Writes copy the user, status and timestamp into the passed VO, so the
 * caller sees what was stored. The two getDbDocumentVo lookups turn a result row into a VO through
 * createDbDocumentVo. Each method opens its own PreparedStatement on the caller's connection and
 * closes it in a finally block.
 */
package com.talvalor.dao;

import com.talvalor.dao.gen.ObjectIDGenerator;
import com.talvalor.vo.DbDocumentVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Blob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

/**
 * Singleton DAO whose statements are read from the com.talvalor.dao.DbDocumentDAO bundle; every
 * method binds parameters by position, so the binding order must match the statement text.
 */
public class DbDocumentDAO_Msq extends DbDocumentDAO {

	//
	// Singleton
	//
	private static DbDocumentDAO_Msq instance = new DbDocumentDAO_Msq();
	
	/**
	 * Every statement string below is read from this bundle once, when the class loads, so
	 * changing the SQL needs no code change but does need a restart.
	 */
	private static I18N messages = new I18N( "com.talvalor.dao.DbDocumentDAO" ); 
	
	protected static final String SQL_CREATE = messages.getString( "SQL_CREATE" );
	protected static final String SQL_FINDBYPRIMARYKEY = messages.getString( "SQL_FINDBYPRIMARYKEY" );
	protected static final String SQL_UPDATE = messages.getString( "SQL_UPDATE" );
	protected static final String SQL_DELETE = messages.getString( "SQL_REMOVE" );
	/**
	 * Reads the same SQL_UPDATE key as SQL_UPDATE, so markDeleted must bind its parameters in the
	 * same order as updateDocument.
	 */
	protected static final String SQL_DELETE_LOGICAL = messages.getString( "SQL_UPDATE" );
	protected static final String SQL_UPDATE_CMP = messages.getString( "SQL_UPDATE_CMP" );

	protected static final String SQL_CREATE_LOG = messages.getString( "SQL_CREATE_LOG" );
	
	

	/**
	 * Selects one document by environment id and document id, the two parameters bound in that
	 * order.
	 */
	private static String sqlGetDbDoc = messages.getString( "SQL_GET_DB_DOC" );
		
	/**
	 * Returns the one eagerly created instance, typed as the base DAO.
	 */
	public static DbDocumentDAO getInstance()
	{
		return instance;
	}
	
	/*
	 * @see com.talvalor.dao.DbDocumentDAO#synchronizeDB(com.st.db.dataAccess.DBConnection, com.talvalor.vo.DbDocumentVo, java.lang.String)
	 */
	@Override
	public void synchronizeDB( DBConnection conn, DbDocumentVo dbDoc, String user )
			throws DAOException {

		// insert/update types and delete types are checked separately
		if (dbDoc.getEntitySyncType() == 1)
		{
			insertDocument( conn, dbDoc, user );
		}
		else if (dbDoc.getEntitySyncType() == 2)
		{
			syncDocument( conn, dbDoc, user );
		}
		else if (dbDoc.getEntitySyncType() == 3)
		{
			updateDocument( conn, dbDoc, user );
		}
		else if (dbDoc.getEntitySyncType() == 4)
		{
			updateIfChanged( conn, dbDoc, user );
		}
		
		if (dbDoc.getEntitySyncType() == 5)
		{
			deleteDocument( conn, dbDoc, user );
		}
		else if (dbDoc.getEntitySyncType() == 6)
		{
			markDeleted( conn, dbDoc, user );
		}
		// Clearing the type means a second call with the same VO does no database work; any type
		// outside 1 to 6, including 0, falls through every branch.
		dbDoc.setEntitySyncType( 0 );
	}
	
	private void insertDocument(
			DBConnection conn, DbDocumentVo dbDoc, String user) 
		throws DAOException {
		
		PreparedStatement pstmt = null;
		
		try {
			pstmt = StatementFactory.getStatement( 
					getDBConnection( conn ),
					SQL_CREATE, true ) ;
			
			// Parameter index that each bind advances, so the number of binds and their order must
			// match the placeholders in SQL_CREATE.
			int inc = 1;

            // A new id is generated for every insert, even when the VO already had one, and
            // written back into the VO so the caller learns the stored key.
            dbDoc.setDbDocumentId(
                    ObjectIDGenerator.getObjectId("DbDocumentVo"));
            
            if (dbDoc.getDbDocumentId() != null)
            {
                pstmt.setInt( inc++, dbDoc.getDbDocumentId().intValue() );
            }
            else
            {
                pstmt.setNull( inc++, Types.INTEGER );
            }
            
			if (dbDoc.getEnvId() != null) {
				pstmt.setInt( inc++, dbDoc.getEnvId().intValue() );
			} else {
				pstmt.setNull( inc++, Types.INTEGER );
			}
			
			// The document id has no null branch, so it must be set before an insert.
			pstmt.setInt( inc++, dbDoc.getDocId().intValue() );
			
			pstmt.setBytes( inc++, dbDoc.getDocData() );
			
			if (dbDoc.getDocDataLength() != null) {
				pstmt.setInt( inc++, dbDoc.getDocDataLength().intValue() );
			} else {
				pstmt.setNull( inc++, Types.INTEGER );
			}
			
			if (dbDoc.getEncId() != null) {
				pstmt.setInt( inc++, dbDoc.getEncId().intValue() );
			} else {
				pstmt.setNull( inc++, Types.INTEGER );
			}
			
			dbDoc.setRegUser( user );
			pstmt.setString( inc++, dbDoc.getRegUser() );
			
			// New rows always get status 0, and the VO is updated to match.
			dbDoc.setRegStatus( 0 );
			pstmt.setInt( inc++, dbDoc.getRegStatus().intValue() );
			
			dbDoc.setRegDate( new Date() );
	        pstmt.setTimestamp( inc++, new Timestamp( dbDoc.getRegDate().getTime() ) ); 
			
			pstmt.executeUpdate();
		} catch (SQLException x) {
			// String.valueOf is used because pstmt is still null if getStatement failed.
			throw new DAOException( x, String.valueOf(pstmt) );
		} finally {
			try {
				if (pstmt != null)
					pstmt.close();
			} catch (SQLException e) {
				throw new DAOException( e );
			}
		}
	}
	
	private void syncDocument(
			DBConnection conn, DbDocumentVo dbDoc, String user) 
		throws DAOException {
		
		// Looks up the stored row by the VO's primary key to choose between insert and update.
		DbDocumentVo dbDocCurrent = 
			getDbDocumentVo( conn, dbDoc.getDbDocumentId() );
		
		// No stored row means insert, which gives the document a new id. A stored row is rewritten
		// when its content differs or its status is 1, so a document marked deleted becomes active
		// again with status 0.
		if (dbDocCurrent == null) {
			insertDocument( conn, dbDoc, user );
		} else if (!dbDocCurrent.isSame( dbDoc ) || // a stored document with status 1 is updated as well
				(dbDocCurrent.getRegStatus().intValue() ==  1)
				){
			updateDocument( conn, dbDoc, user );
		}
	}
	
	private void updateDocument(
			DBConnection conn, DbDocumentVo dbDoc, String user) 
		throws DAOException {
		
		PreparedStatement pstmt = null;
		
		try {
			pstmt = StatementFactory.getStatement( 
					getDBConnection( conn ),
					SQL_UPDATE, true ) ;
			
			int inc = 1;
			
			// The environment id has no null branch here, unlike in insertDocument, so it must be
			// set before an update.
			pstmt.setInt( inc++, dbDoc.getEnvId().intValue() );
			
			pstmt.setBytes( inc++, dbDoc.getDocData() );
			
			if (dbDoc.getDocDataLength() != null) {
				pstmt.setInt( inc++, dbDoc.getDocDataLength().intValue() );
			} else {
				pstmt.setNull( inc++, Types.INTEGER );
			}
			
			dbDoc.setRegUser( user );
			pstmt.setString( inc++, dbDoc.getRegUser() );
			
			dbDoc.setRegStatus( 0 );
			pstmt.setInt( inc++, dbDoc.getRegStatus().intValue() );
			
			dbDoc.setRegDate( new Date() );
			pstmt.setTimestamp( inc++, new Timestamp( 
					dbDoc.getRegDate().getTime() ) ); 
			
			// The primary key is bound last, after the six SET values, which fits a WHERE clause
			// at the end of SQL_UPDATE.
			if (dbDoc.getDbDocumentId() != null) {
				pstmt.setInt( inc++, dbDoc.getDbDocumentId().intValue() );
			} else {
				pstmt.setNull( inc++, Types.INTEGER );
			}
			
			pstmt.execute();
		} catch (SQLException x) {
			throw new DAOException( x, pstmt.toString() );
		} finally {
			try {
				pstmt.close();
			} catch (SQLException e) {
				throw new DAOException( e );
			}
		}
	}

	/*
	 * Updates the document only when the compare query finds no matching row.
	 */
	private void updateIfChanged(
			DBConnection conn, DbDocumentVo dbDoc, String user) 
		throws DAOException {
		
		PreparedStatement pstmt = null;
		
		// The compare query gets the key, environment, data, length and current status; if it
		// returns any row, the stored document is taken as unchanged.
		try {
			pstmt = StatementFactory.getStatement( 
					getDBConnection( conn ),
					SQL_UPDATE_CMP, true ) ;
			
			int inc = 1;

			if (dbDoc.getDbDocumentId() != null) {
				pstmt.setInt( inc++, dbDoc.getDbDocumentId().intValue() );
			} else {
				pstmt.setNull( inc++, Types.INTEGER );
			}
			pstmt.setInt( inc++, dbDoc.getEnvId().intValue() );
			pstmt.setBytes( inc++, dbDoc.getDocData() );
			if (dbDoc.getDocDataLength() != null) {
				pstmt.setInt( inc++, dbDoc.getDocDataLength().intValue() );
			} else {
				pstmt.setNull( inc++, Types.INTEGER );
			}
			// Here the VO's own status is compared, not reset to 0 as in the write methods.
			if (dbDoc.getRegStatus() != null)
			{
				pstmt.setInt( inc++, dbDoc.getRegStatus().intValue() );
			}
			else
			{
				pstmt.setNull( inc++, Types.INTEGER );
			}
			ResultSet rs = pstmt.executeQuery();
			// Only an empty result triggers updateDocument, which runs on the same connection
			// while this query's statement is still open.
			if (!rs.next()) {
				updateDocument( conn, dbDoc, user );
			}
		} catch (SQLException x) {
			throw new DAOException( x, pstmt.toString() );
		} finally {
			try {
				pstmt.close();
			} catch (SQLException e) {
				throw new DAOException( e );
			}
		}
	}
	
	private void deleteDocument(
			DBConnection conn, DbDocumentVo dbDoc, String user) 
		throws DAOException {
		
		PreparedStatement pstmt = null;
		
		try {
			pstmt = StatementFactory.getStatement( 
					getDBConnection( conn ),
					SQL_DELETE, true ) ;
			
			int inc = 1;
			
			// Deletion is by primary key alone; a null key is bound as SQL NULL.
			if (dbDoc.getDbDocumentId() != null) {
				pstmt.setInt( inc++, dbDoc.getDbDocumentId().intValue() );
			} else {
				pstmt.setNull( inc++, Types.INTEGER );
			}
			
			pstmt.execute();
		} catch (SQLException x) {
			throw new DAOException( x, pstmt.toString() );
		} finally {
			try {
				pstmt.close();
			} catch (SQLException e) {
				throw new DAOException( e );
			}
		}
	}
	
	private void markDeleted(
			DBConnection conn, DbDocumentVo dbDoc, String user) 
		throws DAOException {
		
		PreparedStatement pstmt = null;
		
		try {
			pstmt = StatementFactory.getStatement( 
					getDBConnection( conn ),
					SQL_DELETE_LOGICAL, true ) ;
			
			int inc = 1;
			
			pstmt.setInt( inc++, dbDoc.getEnvId().intValue() );
			
			pstmt.setBytes( inc++, dbDoc.getDocData() );
			
			if (dbDoc.getDocDataLength() != null) {
				pstmt.setInt( inc++, dbDoc.getDocDataLength().intValue() );
			} else {
				pstmt.setNull( inc++, Types.INTEGER );
			}
			
			// Unlike updateDocument, the VO's user, status and date are not changed here; the
			// values go only to the database.
			pstmt.setString( inc++, user );
			
			// Status 1 is written here; syncDocument treats a stored status of 1 as a reason to
			// update.
			pstmt.setInt( inc++, 1 );
			
			pstmt.setTimestamp( inc++, new Timestamp( 
					new Date().getTime() ) ); 

			if (dbDoc.getDbDocumentId() != null) {
				pstmt.setInt( inc++, dbDoc.getDbDocumentId().intValue() );
			} else {
				pstmt.setNull( inc++, Types.INTEGER );
			}
			
			pstmt.execute();
		} catch (SQLException x) {
			throw new DAOException( x, pstmt.toString() );
		} finally {
			try {
				pstmt.close();
			} catch (SQLException e) {
				throw new DAOException( e );
			}
		}
	}

	/**
	 * Find a DbDocumentVo by its pk
	 *
	 * @throws DAOException
	 */
	@Override
	public DbDocumentVo getDbDocumentVo(DBConnection conn, Integer dbDocumentId) throws DAOException {
		DbDocumentVo dbDocumentVo	= null;
		PreparedStatement pstmt = null;
		
		try {
			pstmt = StatementFactory.getStatement( 
					getDBConnection( conn ),
					SQL_FINDBYPRIMARYKEY, true );
			
			
			// A null key is bound as SQL NULL rather than rejected, so the query result decides
			// what comes back.
			if (dbDocumentId != null) {
				pstmt.setInt( 1, dbDocumentId.intValue() );
			} else {
				pstmt.setNull( 1, Types.INTEGER );
			}
			ResultSet rs = pstmt.executeQuery();
			// Only the first row is read; with no row the method returns null.
			if (rs.next()) {
				dbDocumentVo = createDbDocumentVo(conn,rs);
			}
		} catch (SQLException x) {
			throw new DAOException( x, pstmt.toString() );
		} finally {
			try {
				pstmt.close();
			} catch (SQLException e) {
				throw new DAOException( e );
			}
		}
		
		return dbDocumentVo;
	}
	

	/**
	 * Builds a DbDocumentVo from the current row of the result set.
	 */
	protected DbDocumentVo createDbDocumentVo(DBConnection conn, ResultSet rs) 
		throws DAOException, SQLException {
		
		DbDocumentVo dbDocument = new DbDocumentVo();
		
		// getInt returns 0 for SQL NULL, so getString is checked first to leave the id unset
		// instead of 0.
		if (rs.getString("DB_DOCUMENT_ID_AUTO") != null)
			dbDocument.setDbDocumentId(rs.getInt( "DB_DOCUMENT_ID_AUTO" ));
		
		dbDocument.setEnvId(rs.getInt( "ENV_ID" ));
		
		dbDocument.setDocId(rs.getInt( "DOC_ID" ));
		
		try {
			Blob blob = rs.getBlob( "DOC_DATA" );
			
			// Get a stream from the value...
			InputStream stream = blob.getBinaryStream();
			// The buffer is sized from the blob length; a blob over Integer.MAX_VALUE bytes does
			// not fit an int.
			byte[] buf = new byte[(int)blob.length()];					
			int off = 0, n;
			// read may return fewer bytes than asked, so it loops until the buffer is full or the
			// stream ends. For a 10-byte blob read as 6 then 4 bytes, off goes 0, 6, 10 and the
			// loop stops.
			while (off < buf.length && (n = stream.read(buf, off, buf.length - off)) > 0) {
				off += n;
			}
			 
			dbDocument.setDocData(buf);
		} catch (IOException e) {
		   throw new DAOException( e );
		}
		
		// Read as a string and parsed so that SQL NULL leaves the field unset; a value that is not
		// an integer would make Integer.valueOf throw.
		if (rs.getString("ENC_ID") != null)
			dbDocument.setEncId(Integer.valueOf(rs.getString("ENC_ID")));
		
		if (rs.getString("DOC_DATA_LENGTH") != null)
			dbDocument.setDocDataLength(Integer.valueOf(rs.getString("DOC_DATA_LENGTH")));
		
		dbDocument.setRegUser(rs.getString("REG_USER"));
		
		// Same null check as the id: a NULL status stays unset rather than becoming 0.
		if (rs.getString("REG_STATUS") != null)
			dbDocument.setRegStatus(rs.getInt( "REG_STATUS" ));
		
		// getTimestamp returns null for SQL NULL, so no check is needed for the date.
		dbDocument.setRegDate( rs.getTimestamp( "REG_DATE" ) );
	
		return dbDocument;
	}
	
	/**
	 * @see com.talvalor.dao.DbDocumentDAO#getDbDocumentVo(com.st.db.dataAccess.DBConnection, java.lang.Integer, java.lang.Integer)
	 */
	@Override
	public DbDocumentVo getDbDocumentVo(DBConnection conn, Integer envId, Integer docId)
			throws DAOException {
		DbDocumentVo dbDocument = null;
		
		PreparedStatement pstmt = null;
		
		try {
			pstmt = StatementFactory.getStatement( 
					getDBConnection( conn ),
					sqlGetDbDoc, true );
			
			// Both ids are unboxed directly, so a null envId or docId throws before the query
			// runs.
			pstmt.setInt( 1, envId.intValue() );
			pstmt.setInt( 2, docId.intValue() );
			
			ResultSet rs = pstmt.executeQuery();
			// Only the first matching row is returned; with none, the result stays null.
			if (rs.next()) {
				dbDocument = createDbDocumentVo(conn, rs); 
			}
		} catch (SQLException x) {
			throw new DAOException( x, pstmt.toString() );
		} finally {
			try {
				pstmt.close();
			} catch (SQLException e) {
				throw new DAOException( e );
			}
		}
		
		return dbDocument;
	}

	
}
