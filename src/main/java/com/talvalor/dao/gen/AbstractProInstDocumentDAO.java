/*
 * Reads and writes rows keyed by ENV_ID, PRO_INST_ID and DOC_ID, which also carry REG_USER,
 * REG_STATUS and REG_DATE. All SQL text comes from a resource bundle, loaded once when the class
 * is initialised. synchronizeDB is the public write entry point: it reads the value object's sync
 * type and routes it to one private writer. Each writer that completes calls insertLog, which
 * appends an audit row when logging is enabled. Updates write status 0 and logical deletes write
 * status 1, and saveDocument relies on that split to decide whether an existing row should be
 * rewritten.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.ProInstDocumentVo;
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

public abstract class AbstractProInstDocumentDAO extends ConnectionDAO {

	/**
	 * Bundle keys are resolved here at class load, so a missing key fails when the class is first
	 * used rather than when a method is called.
	 */
	private static I18N resources = new I18N("com.talvalor.dao.gen.ProInstDocumentDAO");
	

	protected static final String SQL_CREATE = resources.getString( "SQL_CREATE" );

	protected static final String SQL_FINDBYPRIMARYKEY = resources.getString( "SQL_FINDBYPRIMARYKEY" );

	protected static final String SQL_UPDATE = resources.getString( "SQL_UPDATE" );

	protected static final String SQL_DELETE =  resources.getString( "SQL_REMOVE" );

	/**
	 * Reads the same bundle key as SQL_UPDATE, so the logical delete binds parameters in the same
	 * order as updateDocument: user, status, date, then the three keys.
	 */
	protected static final String SQL_DELETE_LOGICAL =  resources.getString( "SQL_UPDATE" );

	protected static final String SQL_UPDATE_CMP = resources.getString("SQL_UPDATE_CMP");

	protected static final String SQL_CREATE_LOG = resources.getString( "SQL_CREATE_LOG" );



	// Sync types: 1 insert, 2 save, 3 update, 4 update if changed, 5 delete, 6 logical delete; reset to 0 afterwards.
	public void synchronizeDB(DBConnection con, ProInstDocumentVo vo, String userId) throws DAOException {
	        // The two if-chains test one value, so at most one writer runs. Any value outside 1 to
	        // 6 runs nothing but is still reset to 0 below.
	        if ( vo.getEntitySyncType() == 1 )
				insertDocument(con,vo, userId);
			else if ( vo.getEntitySyncType() == 2 )
				saveDocument(con,vo, userId);
			else if ( vo.getEntitySyncType() == 3 )
				updateDocument(con, vo, userId);
			else if ( vo.getEntitySyncType() == 4 )
				updateIfChanged(con, vo, userId);

			if ( vo.getEntitySyncType() == 5 )
				deleteDocument(con,vo, userId);
			else if ( vo.getEntitySyncType() == 6)
				logicalDeleteDocument(con, vo, userId);
			// Not reached if a writer throws, so a failed object keeps its sync type and can be
			// retried.
			vo.setEntitySyncType(0);
		}

	private void insertDocument(DBConnection con, ProInstDocumentVo vo, String userId)throws DAOException {

		PreparedStatement ps = null;

		try {

			ps = StatementFactory.getStatement(getDBConnection(con), SQL_CREATE, true );

			int i = 1;
			if( vo.getEnvId() != null )
				ps.setInt(i++, vo.getEnvId());
			else
				ps.setNull(i++, java.sql.Types.INTEGER);

			if( vo.getProInstId() != null )
				ps.setInt(i++, vo.getProInstId());
			else
				ps.setNull(i++, java.sql.Types.INTEGER);

			if( vo.getDocId() != null )
				ps.setInt(i++, vo.getDocId());
			else
				ps.setNull(i++, java.sql.Types.INTEGER);

			// The value object is stamped with the user, status 0 and the current time before
			// binding, so after the call the caller's object matches the stored row.
			vo.setRegUser(userId);
			ps.setString(i++, vo.getRegUser());

			vo.setRegStatus(0);
			ps.setInt(i++, vo.getRegStatus().intValue());

			vo.setRegDate( new Date());
			ps.setTimestamp(i++, new java.sql.Timestamp(vo.getRegDate().getTime()));

			ps.execute();

			// The log runs on the same connection, after the insert has executed successfully.
			insertLog(con, vo, userId, "I");

		} catch ( SQLException e ) {
			// The exception carries the statement's string form when one was prepared, or the raw
			// SQL when preparation itself failed.
			throw new DAOException( e, ps != null ? ps.toString() : SQL_CREATE );
		}
		finally {
			try {
				if ( ps != null ) ps.close();
			} catch ( SQLException e ) {
				throw new DAOException( e );
			}
		}
	}

	private void saveDocument(DBConnection con, ProInstDocumentVo vo, String userId) throws DAOException {

		// This acts as an upsert by key. A missing row is inserted. A row with status 1 is
		// rewritten by updateDocument, which sets it back to status 0. A row already at status 0
		// is left alone and gets no log entry.
		ProInstDocumentVo tmpVo = getProInstDocumentVo(con, vo.getEnvId(), vo.getProInstId(), vo.getDocId());

		if ( tmpVo == null )
			insertDocument(con, vo, userId);
		else if ( tmpVo.getRegStatus().intValue() == 1 )
			updateDocument(con, vo, userId);
	}

	protected void insertLog(DBConnection con, ProInstDocumentVo vo, String userId, String logMode) throws DAOException {

		// When logging is disabled, no statement is prepared at all.
		if (!Parameters.mustLog()) return;

		PreparedStatement ps = null;

		try{
			ps = StatementFactory.getStatement(getDBConnection(con), SQL_CREATE_LOG, true );

			int i = 1;
			if( vo.getEnvId() != null ) {
				ps.setInt(i++, vo.getEnvId().intValue());
			} else {
				ps.setNull(i++, java.sql.Types.INTEGER);
			}

			if( vo.getProInstId() != null ) {
				ps.setInt(i++, vo.getProInstId().intValue());
			} else {
				ps.setNull(i++, java.sql.Types.INTEGER);
			}

			if( vo.getDocId() != null ) {
				ps.setInt(i++, vo.getDocId().intValue());
			} else {
				ps.setNull(i++, java.sql.Types.INTEGER);
			}

			ps.setString(i++, userId);

			// A null status is logged as 0, not as SQL NULL.
			if( vo.getRegStatus() != null )
				ps.setInt(i++, vo.getRegStatus().intValue());
			else
				ps.setInt(i++, 0);

			// The log timestamp is taken fresh here and can differ slightly from the REG_DATE
			// already stamped on the value object.
			ps.setTimestamp(i++, new java.sql.Timestamp( new Date().getTime()));
			ps.setString(i++, logMode);

			ps.execute();



		} catch ( SQLException e ) {
			throw new DAOException( e, ps != null ? ps.toString() : SQL_CREATE_LOG );
		}
		finally {
			try {
				if ( ps != null ) ps.close();
			} catch ( SQLException e ) {
				throw new DAOException( e );
			}
		}
	}

	private void updateDocument(DBConnection con, ProInstDocumentVo vo, String userId) throws DAOException {

		PreparedStatement ps = null;

		try {

			ps = StatementFactory.getStatement(getDBConnection(con), SQL_UPDATE, true );

			// Positions 1 to 3 hold the new values and 4 to 6 hold the key. This order must match
			// the bundle's SQL_UPDATE text, because logicalDeleteDocument reuses that same text.
			vo.setRegUser(userId);
			ps.setString(1, vo.getRegUser());
			vo.setRegStatus(0);
			ps.setInt(2, vo.getRegStatus().intValue());
			vo.setRegDate( new Date());
			ps.setTimestamp(3, new java.sql.Timestamp(vo.getRegDate().getTime()));
			if( vo.getEnvId() != null )
			ps.setInt(4, vo.getEnvId());
			else
			ps.setNull(4, java.sql.Types.INTEGER);
			if( vo.getProInstId() != null )
			ps.setInt(5, vo.getProInstId());
			else
			ps.setNull(5, java.sql.Types.INTEGER);
			if( vo.getDocId() != null )
			ps.setInt(6, vo.getDocId());
			else
			ps.setNull(6, java.sql.Types.INTEGER);

			ps.execute();

			insertLog(con, vo, userId, "U");

		} catch ( SQLException e ) {
			throw new DAOException( e, ps != null ? ps.toString() : SQL_UPDATE );
		}
		finally {
			try {
				if ( ps != null ) ps.close();
			} catch ( SQLException e ) {
				throw new DAOException( e );
			}
		}
	}

	private void updateIfChanged(DBConnection con, ProInstDocumentVo vo, String userId) throws DAOException {
		PreparedStatement ps = null;
		ResultSet rs = null;

		try {

			ps = StatementFactory.getStatement(getDBConnection(con), SQL_UPDATE_CMP, true );

			int i = 1;
			if( vo.getEnvId() != null )
				ps.setInt(i++, vo.getEnvId().intValue());
			else
				ps.setNull(i++, java.sql.Types.INTEGER);

			if( vo.getProInstId() != null )
				ps.setInt(i++, vo.getProInstId().intValue());
			else
				ps.setNull(i++, java.sql.Types.INTEGER);

			if( vo.getDocId() != null )
				ps.setInt(i++, vo.getDocId().intValue());
			else
				ps.setNull(i++, java.sql.Types.INTEGER);

			// The object's current status is bound together with the key. The statement is
			// expected to return a row only when the stored record already matches.
			if( vo.getRegStatus() != null )
				ps.setInt(i++, vo.getRegStatus().intValue());
			else
				ps.setNull(i++, java.sql.Types.INTEGER);


			rs = ps.executeQuery();

			// A returned row means nothing has changed, so the write is skipped. For example, with
			// status 0 both in the object and in storage, no update or log is made. With no row
			// returned, a full updateDocument runs. The ResultSet is not closed separately; JDBC
			// closes it when ps is closed.
			if ( !rs.next() ) updateDocument(con, vo, userId);

		} catch ( SQLException e ) {
			throw new DAOException( e, ps != null ? ps.toString() : SQL_UPDATE_CMP );
		}
		finally {
			try {
				if ( ps != null ) ps.close();
			} catch ( SQLException e ) {
				throw new DAOException( e );
			}
		}

	}



	private void deleteDocument(DBConnection con, ProInstDocumentVo vo, String userId) throws DAOException  {


		PreparedStatement ps = null;

		try {

			ps = StatementFactory.getStatement(getDBConnection(con), SQL_DELETE, true );

			if( vo.getEnvId() != null )
				ps.setInt(1, vo.getEnvId());
			else
				ps.setNull(1, java.sql.Types.INTEGER);

			if( vo.getProInstId() != null )
				ps.setInt(2, vo.getProInstId());
			else
				ps.setNull(2, java.sql.Types.INTEGER);

			if( vo.getDocId() != null )
				ps.setInt(3, vo.getDocId());
			else
				ps.setNull(3, java.sql.Types.INTEGER);

			ps.execute();

			// Physical deletes and logical deletes share log mode "D". In both, the logged status
			// is whatever the object holds.
			insertLog(con, vo, userId, "D");



		} catch ( SQLException e ) {
			throw new DAOException( e, ps != null ? ps.toString() : SQL_DELETE );
		}
		finally {
			try {
				if ( ps != null ) ps.close();
			} catch ( SQLException e ) {
				throw new DAOException( e );
			}
		}
	}

	private void logicalDeleteDocument(DBConnection con, ProInstDocumentVo vo, String userId)  throws DAOException {

		PreparedStatement ps = null;


		try {

			ps = StatementFactory.getStatement(getDBConnection(con), SQL_DELETE_LOGICAL, true );


			// Unlike updateDocument, this binds the user, status 1 and the time directly without
			// changing the value object. Its REG_* fields therefore stay as they were and are
			// logged as they are.
			ps.setString(1, userId);
			ps.setInt(2, 1);
			ps.setTimestamp(3, new java.sql.Timestamp( new Date().getTime()));
			if( vo.getEnvId() != null )
				ps.setInt(4, vo.getEnvId());
			else
				ps.setNull(4, java.sql.Types.INTEGER);

			if( vo.getProInstId() != null )
				ps.setInt(5, vo.getProInstId());
			else
				ps.setNull(5, java.sql.Types.INTEGER);

			if( vo.getDocId() != null )
				ps.setInt(6, vo.getDocId());
			else
				ps.setNull(6, java.sql.Types.INTEGER);

			ps.execute();

			insertLog(con, vo, userId, "D");

		} catch ( SQLException e ) {
			throw new DAOException( e, ps != null ? ps.toString() : SQL_DELETE_LOGICAL );
		}
		finally {
			try {
				if ( ps != null ) ps.close();
			} catch ( SQLException e ) {
				throw new DAOException( e );
			}
		}
	}

	/**
	 * Each null key is bound as SQL NULL. The method returns null when no row matches, and only
	 * the first row is read if several match.
	 */
	public ProInstDocumentVo getProInstDocumentVo( DBConnection con,Integer envId, Integer proInstId, Integer docId) throws DAOException {


		ProInstDocumentVo proInstDocumentVo = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		try {

			ps = StatementFactory.getStatement(getDBConnection(con), SQL_FINDBYPRIMARYKEY, true);

			if( envId != null )
				ps.setInt(1, envId);
			else
				ps.setNull(1, java.sql.Types.INTEGER);

			if( proInstId != null )
				ps.setInt(2, proInstId);
			else
				ps.setNull(2, java.sql.Types.INTEGER);

			if( docId != null )
				ps.setInt(3, docId);
			else
				ps.setNull(3, java.sql.Types.INTEGER);


			rs = ps.executeQuery();



			// Callers such as saveDocument rely on a null result to mean the row is absent.
			if (rs.next()){
				proInstDocumentVo = createProInstDocumentVo( con,rs );
			}
		} catch ( SQLException e ) {
			throw new DAOException( e, ps != null ? ps.toString() : SQL_FINDBYPRIMARYKEY );
		}
		finally {
			try {
				if ( ps != null ) ps.close();
			} catch ( SQLException e ) {
				throw new DAOException( e );
			}
		}
		return proInstDocumentVo;
	}


	protected ProInstDocumentVo createProInstDocumentVo( DBConnection con,ResultSet rs ) throws DAOException, SQLException {


		ProInstDocumentVo vo = new ProInstDocumentVo();

		// Checking getString for null separates SQL NULL from 0, because getInt returns 0 for
		// NULL. A NULL column therefore leaves the matching field null.
		if (rs.getString("ENV_ID") != null)
			vo.setEnvId(rs.getInt("ENV_ID"));


		if (rs.getString("PRO_INST_ID") != null)
			vo.setProInstId(rs.getInt("PRO_INST_ID"));


		if (rs.getString("DOC_ID") != null)
			vo.setDocId(rs.getInt("DOC_ID"));


		vo.setRegUser(rs.getString("REG_USER"));
		if (rs.getString("REG_STATUS") != null)
			vo.setRegStatus(rs.getInt("REG_STATUS"));


		vo.setRegDate(rs.getTimestamp("REG_DATE"));

		return vo;
	}

	/**
	 * Fills a caller-supplied object instead of creating one. A NULL in an integer column leaves
	 * that field's earlier value in place, while REG_USER and REG_DATE are always overwritten,
	 * even with null.
	 */
	protected void createProInstDocumentVo( ResultSet rs, ProInstDocumentVo invo ) throws DAOException, SQLException {


		if (rs.getString("ENV_ID") != null)
			invo.setEnvId(rs.getInt("ENV_ID"));


		if (rs.getString("PRO_INST_ID") != null)
			invo.setProInstId(rs.getInt("PRO_INST_ID"));


		if (rs.getString("DOC_ID") != null)
			invo.setDocId(rs.getInt("DOC_ID"));


		invo.setRegUser(rs.getString("REG_USER"));
		if (rs.getString("REG_STATUS") != null)
			invo.setRegStatus(rs.getInt("REG_STATUS"));


		invo.setRegDate(rs.getTimestamp("REG_DATE"));


	}
}
