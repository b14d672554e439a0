/*
 * Persists shortened-URL records through SQL texts read from a message bundle, with an audit row
 * written after each change when logging is enabled. The public entry point synchronizeDB reads
 * the sync type code on the value object and sends it to one private insert, save, update,
 * compare-then-update, delete or logical-delete routine, then clears the code. The save and
 * compare routines decide whether a write is needed and then fall through to the same insert or
 * update. Every routine takes its statement from the caller's connection.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.ShortenedUrlsVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

/**
 * The Data Access Object for shortened URLs.
 */
public abstract class AbstractShortenedUrlsDAO extends ConnectionDAO {

	/**
	 * Holds 18NResources values. 
	 */
	private static I18N messages = new I18N("com.talvalor.dao.gen.ShortenedUrlsDAO");

	/**
	 * Each SQL text is read once, when the class is initialised, from the bundle named above; the
	 * constants hold whatever text the bundle gives for their keys.
	 */
	protected static final String SQL_CREATE            = messages.getString( "SQL_CREATE" );

	protected static final String SQL_FINDBYPRIMARYKEY  = messages.getString( "SQL_FINDBYPRIMARYKEY" );

	protected static final String SQL_UPDATE            = messages.getString( "SQL_UPDATE" );

	/**
	 * The physical delete text is stored under the bundle key SQL_REMOVE, not SQL_DELETE.
	 */
	protected static final String SQL_DELETE            = messages.getString( "SQL_REMOVE" );

	/**
	 * Logical deletion reuses the update text; markShortenedUrlDeleted binds the same six
	 * parameters in the same order but passes status 1.
	 */
	protected static final String SQL_DELETE_LOGICAL    = messages.getString( "SQL_UPDATE" );

	protected static final String SQL_UPDATE_CMP        = messages.getString( "SQL_UPDATE_CMP" );

	protected static final String SQL_CREATE_LOG        = messages.getString( "SQL_CREATE_LOG" );

	/**
	 * The codes 1 to 4 and 5 to 6 sit in two separate chains, but since the type is read as one
	 * value, at most one action runs. Any other code, such as 0 or 7, does nothing except the
	 * reset below.
	 */
	public void synchronizeDB( DBConnection dbConn, ShortenedUrlsVo vo, String GTlUserAlias ) throws DAOException {
		if ( vo.getEntitySyncType() == 1 ) {
			insertShortenedUrl( dbConn, vo, GTlUserAlias );
		} else if ( vo.getEntitySyncType() == 2 ) {
			saveShortenedUrl( dbConn, vo, GTlUserAlias );
		} else if ( vo.getEntitySyncType() == 3 ) {
			updateShortenedUrl( dbConn, vo, GTlUserAlias );
		} else if ( vo.getEntitySyncType() == 4 ) {
			updateIfChanged( dbConn, vo, GTlUserAlias );
		} 

		if ( vo.getEntitySyncType() == 5 ) {
			deleteShortenedUrl( dbConn, vo, GTlUserAlias );
		} else if ( vo.getEntitySyncType() == 6 ) {
			markShortenedUrlDeleted( dbConn, vo, GTlUserAlias );
		}

		// reset the sync type once handled
		vo.setEntitySyncType( 0 );
	}

	private void insertShortenedUrl( DBConnection dbConn, ShortenedUrlsVo vo, String GTlUserAlias ) throws DAOException {
		PreparedStatement ps = null;
		try {
			ps = StatementFactory.getStatement( getDBConnection(dbConn), SQL_CREATE, true );
			// A fresh id always replaces any id already on the value object, so callers see the
			// stored key on vo afterwards.
			vo.setShortUrlId(ObjectIDGenerator.getObjectId("ShortenedUrlsVo"));
			if (vo.getShortUrlId() != null) {
				ps.setInt( 1, vo.getShortUrlId().intValue() ); 
			} else {
				ps.setNull( 1, Types.INTEGER );
			}
			ps.setString( 2, vo.getShortUrlCode() );
			ps.setString( 3, vo.getShortUrlFullUrl() );
			// The audit fields on vo are overwritten with the caller's alias, status 0 and the
			// current time, so vo matches the inserted row.
			vo.setRegUser(GTlUserAlias);
			ps.setString( 4, vo.getRegUser() );
			vo.setRegStatus(new Integer(0));
			ps.setInt( 5, vo.getRegStatus().intValue() );
			vo.setRegDate(new Date());
			ps.setTimestamp( 6, new Timestamp( vo.getRegDate().getTime() ) );
			ps.execute();
			insertLog( dbConn, vo, GTlUserAlias, "I" );
		} catch ( SQLException sqle ) {
			throw new DAOException( sqle, ps.toString() );
		} finally {
			try {
				ps.close();
			} catch ( SQLException e ) {
				throw new DAOException( e );
			}
		}
	}
			
	private void saveShortenedUrl( DBConnection dbConn, ShortenedUrlsVo vo, String GTlUserAlias ) throws DAOException {
		// The stored row is looked up by the object's id. If the id is null, the lookup binds SQL
		// NULL.
		ShortenedUrlsVo dbVo = getShortenedUrlsVo( dbConn, vo.getShortUrlId() );
		if ( dbVo == null ) { 
			// With no stored row, the insert assigns a new id, so the id that missed is not
			// reused.
			insertShortenedUrl( dbConn, vo, GTlUserAlias );
		} else {
			// A row with status 1, the marker set by logical deletion, is rewritten even when
			// unchanged; the update resets it to status 0, which revives the record.
			if ( ! dbVo.isSame(vo) || dbVo.getRegStatus().intValue() == 1) {
				updateShortenedUrl( dbConn, vo, GTlUserAlias );
			}
		}
	}

	protected void insertLog( DBConnection dbConn, ShortenedUrlsVo vo, String GTlUserAlias, String logOperation ) throws DAOException {
		// When logging is off, no log statement is prepared and the method returns at once.
		if ( ! Parameters.mustLog() ) return;
		PreparedStatement ps = null;
		try {
			ps = StatementFactory.getStatement( getDBConnection(dbConn), SQL_CREATE_LOG, true );
			if (vo.getShortUrlId() != null) {
				ps.setInt( 1, vo.getShortUrlId().intValue() ); 
			} else {
				ps.setNull( 1, Types.INTEGER );
			}
			ps.setString( 2, vo.getShortUrlCode() );
			ps.setString( 3, vo.getShortUrlFullUrl() );
			ps.setString( 4, GTlUserAlias );
			if (vo.getRegStatus() != null) {
				ps.setInt( 5, vo.getRegStatus().intValue() ); 
			} else {
				// A null status is logged as 0 rather than as SQL NULL.
				ps.setInt( 5, 0 ); 
			}
			// The log time is taken at logging time, not from vo's registration date.
			ps.setTimestamp( 6, new Timestamp( (new Date()).getTime() ) );
			// The operation code is "I" for insert, "U" for update and "D" for both kinds of
			// delete.
			ps.setString( 7, logOperation );
			ps.execute();
		} catch ( SQLException sqle ) {
			throw new DAOException( sqle, ps.toString() );
		} finally {
			try {
				ps.close();
			} catch ( SQLException e1) {
				throw new DAOException( e1 );
			}
		}
	}

	/**
	 * The SET values come first, at positions 1 to 5, and the id is bound last as the key at
	 * position 6.
	 */
	private void updateShortenedUrl( DBConnection dbConn, ShortenedUrlsVo vo, String GTlUserAlias ) throws DAOException {
		PreparedStatement ps = null;
		try {
			ps = StatementFactory.getStatement( getDBConnection(dbConn), SQL_UPDATE, true );
			vo.setRegUser(GTlUserAlias);
			ps.setString( 1, vo.getRegUser() );
			vo.setRegStatus(new Integer(0));
			ps.setInt( 2, vo.getRegStatus().intValue() );
			vo.setRegDate(new Date());
			ps.setTimestamp( 3, new Timestamp( vo.getRegDate().getTime() ) );
			ps.setString( 4, vo.getShortUrlCode() );
			ps.setString( 5, vo.getShortUrlFullUrl() );
			if (vo.getShortUrlId() != null) {
				ps.setInt( 6, vo.getShortUrlId().intValue() ); 
			} else {
				ps.setNull( 6, Types.INTEGER );
			}
			ps.execute();
			insertLog( dbConn, vo, GTlUserAlias, "U" );
		} catch ( SQLException sqle ) {
			throw new DAOException( sqle, ps.toString() );
		} finally {
			try {
				ps.close();
			} catch ( SQLException e ) {
				throw new DAOException( e );
			}
		}
	}	

	private void updateIfChanged( DBConnection dbConn, ShortenedUrlsVo vo, String GTlUserAlias ) throws DAOException {
		PreparedStatement ps = null;
		try {
			// The compare query is bound with all four business values. A returned row means an
			// identical record is already stored.
			ps = StatementFactory.getStatement( getDBConnection(dbConn), SQL_UPDATE_CMP, true );
			if (vo.getShortUrlId() != null) {
				ps.setInt( 1, vo.getShortUrlId().intValue() ); 
			} else {
				ps.setNull( 1, Types.INTEGER );
			}
			ps.setString( 2, vo.getShortUrlCode() );
			ps.setString( 3, vo.getShortUrlFullUrl() );
			if (vo.getRegStatus() != null) {
				ps.setInt( 4, vo.getRegStatus().intValue() ); 
			} else {
				ps.setNull( 4, Types.INTEGER );
			}
			ResultSet rs = ps.executeQuery();
			// Only when no row matches is the full update run. That update also writes the "U"
			// log, so an unchanged record produces neither a write nor a log entry.
			if ( ! rs.next() ) {
				updateShortenedUrl( dbConn, vo, GTlUserAlias );
			}
		} catch ( SQLException sqle ) {
			throw new DAOException( sqle, ps.toString() );
		} finally {
			try {
				ps.close();
			} catch ( SQLException e ) {
				throw new DAOException( e );
			}
		}		
	}

	private void deleteShortenedUrl( DBConnection dbConn, ShortenedUrlsVo vo, String GTlUserAlias ) throws DAOException {
		PreparedStatement ps = null;
		try {
			ps = StatementFactory.getStatement( getDBConnection(dbConn), SQL_DELETE, true ); 
			
			if (vo.getShortUrlId() != null) {
				ps.setInt( 1, vo.getShortUrlId().intValue() ); 
			} else {
				ps.setNull( 1, Types.INTEGER );
			}
			
			ps.execute();
			insertLog( dbConn, vo, GTlUserAlias, "D" );
		} catch ( SQLException sqle ) {
			throw new DAOException( sqle, ps.toString() );
		} finally {
			try {
				ps.close();
			} catch ( SQLException e1) {
				throw new DAOException( e1 );
			}
		}
	}

	private void markShortenedUrlDeleted( DBConnection dbConn, ShortenedUrlsVo vo, String GTlUserAlias ) throws DAOException {
		PreparedStatement ps = null;
		try {
			ps = StatementFactory.getStatement( getDBConnection(dbConn), SQL_DELETE_LOGICAL, true );

			ps.setString( 1, GTlUserAlias );
			// Status 1 marks the row as deleted while keeping it; saveShortenedUrl treats that
			// value as needing a rewrite.
			ps.setInt( 2, 1 );
			ps.setTimestamp( 3, new Timestamp( (new Date()).getTime() ) );			
			ps.setString( 4, vo.getShortUrlCode() );
			ps.setString( 5, vo.getShortUrlFullUrl() );
			if (vo.getShortUrlId() != null) {
				ps.setInt( 6, vo.getShortUrlId().intValue() ); 
			} else {
				ps.setNull( 6, Types.INTEGER );
			}
			ps.execute();
			// Logical deletion writes the same "D" log code as physical deletion.
			insertLog( dbConn, vo, GTlUserAlias, "D" );
		} catch ( SQLException sqle ) {
			throw new DAOException( sqle, ps.toString() );
		} finally {
			try {
				ps.close();
			} catch ( SQLException e1) {
				throw new DAOException( e1 );
			}
		}
	}

	/**
	 * Find a ShortenedUrlsVo by the primary key
	 * @param dbConn the connection
	 * @param shortUrlId
	 * @return the ShortenedUrlsVo, if doesn't  exists return null.
	 */
	public ShortenedUrlsVo getShortenedUrlsVo( DBConnection dbConn, Integer shortUrlId ) throws DAOException {
		ShortenedUrlsVo vo = null;
		PreparedStatement ps = null;
		try {
			
			ps = StatementFactory.getStatement( getDBConnection(dbConn), SQL_FINDBYPRIMARYKEY, true );
			if (shortUrlId != null) {
				ps.setInt( 1, shortUrlId.intValue() ); 
			} else {
				ps.setNull( 1, Types.INTEGER );
			}
			
			ResultSet rs = ps.executeQuery();
			// Only the first matching row is read; the method returns null when none matches.
			if ( rs.next() ) vo = createShortenedUrlsVo( dbConn, rs );
		} catch ( SQLException sqle ) {
			throw new DAOException( sqle, ps.toString() );
		} finally {
			try {
				ps.close();
			} catch ( SQLException e ) {
				throw new DAOException( e );
			}
		}
		return vo;
	}

	/**
	 * Create a ShortenedUrlsVo from a ResultSet
	 * @param rs the ResultSet
	 * @return a ShortenedUrlsVo
	 * @throws DAOException
	 * @throws SQLException 
	 */
	protected ShortenedUrlsVo createShortenedUrlsVo( DBConnection dbConn, ResultSet rs ) throws DAOException, SQLException {
		ShortenedUrlsVo vo = new ShortenedUrlsVo();
		// getInt returns 0 for SQL NULL, so the string test keeps a NULL id as null instead of 0.
		// REG_STATUS is handled the same way below.
		if (rs.getString("SHORT_URL_ID_AUTO") != null) {
			vo.setShortUrlId(new Integer(rs.getInt("SHORT_URL_ID_AUTO")));
		}
		vo.setShortUrlCode( rs.getString( "SHORT_URL_CODE" ) );
		
		vo.setShortUrlFullUrl( rs.getString( "SHORT_URL_FULL_URL" ) );
		
		vo.setRegUser( rs.getString( "REG_USER" ) );
		
		if (rs.getString("REG_STATUS") != null) {
			vo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
		}
		
		vo.setRegDate( rs.getTimestamp( "REG_DATE" ) );
		

		return vo;
	}

	/**
	 * Fills an existing object instead of building a new one. Unlike the builder above, a NULL id
	 * or status leaves vo's earlier value in place instead of clearing it.
	 */
	protected void createShortenedUrlsVo( ResultSet rs, ShortenedUrlsVo vo ) throws DAOException, SQLException {

		if (rs.getString("SHORT_URL_ID_AUTO") != null) {
			vo.setShortUrlId(new Integer(rs.getInt("SHORT_URL_ID_AUTO")));
		}
		vo.setShortUrlCode( rs.getString( "SHORT_URL_CODE" ) );
		
		vo.setShortUrlFullUrl( rs.getString( "SHORT_URL_FULL_URL" ) );
		
		vo.setRegUser( rs.getString( "REG_USER" ) );
		
		if (rs.getString("REG_STATUS") != null) {
			vo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
		}
		
		vo.setRegDate( rs.getTimestamp( "REG_DATE" ) );
	}


}
