/*
 * Stores one configuration row per combination of environment, form field, form, event, business
 * class and execution order. It turns the pending sync type held in a value object into one JDBC
 * write: insert, upsert, update, compare-then-update, physical delete or logical delete. Each
 * write that succeeds also calls insertLog, which copies the row into a log table when
 * Parameters.mustLog() allows it. The SQL text is read once from a message bundle. Each method
 * binds its parameters by position, in the order its statement's placeholders expect. Rows read
 * back become value objects through the createFrmFldEvtBusClassVo helpers.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.FrmFldEvtBusClassVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public abstract class AbstractFrmFldEvtBusClassDAO extends ConnectionDAO {

	/**
	 * Bundle that supplies every SQL string below; the constants are filled when the class loads,
	 * so a missing key surfaces then, not when a method runs.
	 */
	private static I18N messages = new I18N("com.talvalor.dao.gen.FrmFldEvtBusClassDAO");

	protected static final String SQL_CREATE = messages.getString("SQL_CREATE");
	protected static final String SQL_FINDBYPRIMARYKEY = messages.getString("SQL_FINDBYPRIMARYKEY");
	protected static final String SQL_UPDATE = messages.getString("SQL_UPDATE");
	/**
	 * The bundle key is SQL_REMOVE, so this constant name does not match its key.
	 */
	protected static final String SQL_DELETE = messages.getString("SQL_REMOVE");
	/**
	 * Read from the same key as SQL_UPDATE; markEntryDeleted binds its 13 parameters in the same
	 * order as updateEntry.
	 */
	protected static final String SQL_DELETE_LOGICAL = messages.getString("SQL_UPDATE");
	protected static final String SQL_UPDATE_CMP = messages.getString("SQL_UPDATE_CMP");
	protected static final String SQL_CREATE_LOG = messages.getString("SQL_CREATE_LOG");

	/**
	 * Runs the write chosen by the vo's sync type: 1 insert, 2 upsert, 3 update, 4 update only
	 * when the comparison query finds no match, 5 physical delete, 6 logical delete. Any other
	 * value writes nothing. The two if-chains test values that cannot both hold, so at most one
	 * write runs per call.
	 */
	public void synchronizeDB( DBConnection connection, FrmFldEvtBusClassVo vo, String user )
		throws DAOException {
		if ( vo.getEntitySyncType() == 1 )
			insertEntry( connection, vo, user );
		else if ( vo.getEntitySyncType() == 2 )
			upsertEntry( connection, vo, user );
		else if ( vo.getEntitySyncType() == 3 )
			updateEntry( connection, vo, user );
		else if ( vo.getEntitySyncType() == 4 )
			updateIfChanged( connection, vo, user );

		if ( vo.getEntitySyncType() == 5 )
			deleteEntry( connection, vo, user );
		else if ( vo.getEntitySyncType() == 6 ) markEntryDeleted( connection, vo, user );

		// Reached only when no write threw, so a vo whose write failed keeps its pending sync
		// type. After success the type is 0, and calling again with the same vo writes nothing.
		vo.setEntitySyncType( 0 );
	}

	/**
	 * Inserts a new row whose audit fields are stamped here rather than taken from the caller. The
	 * vo is changed as a side effect: regUser becomes the given user, regStatus becomes 0 and
	 * regDate becomes now, so after the call it matches what was stored.
	 */
	private void insertEntry( DBConnection connection, FrmFldEvtBusClassVo vo, String user )
		throws DAOException {
		PreparedStatement statement = null;
		try {
			statement = StatementFactory.getStatement( ConnectionDAO.getDBConnection( connection ),
				SQL_CREATE, true );

			// Columns 1 to 7 go in as envId, frmId, evtId, busClaId, busClaParBndId, execOrder,
			// frmFldId, which is the placeholder order of SQL_CREATE. Each null Integer is bound
			// as SQL NULL instead of being unboxed.
			if ( vo.getEnvId() != null ) {
				statement.setInt(1, vo.getEnvId().intValue());
			} else {
				statement.setNull(1, java.sql.Types.INTEGER);
			}
			if ( vo.getFrmId() != null ) {
				statement.setInt(2, vo.getFrmId().intValue());
			} else {
				statement.setNull(2, java.sql.Types.INTEGER);
			}
			if ( vo.getEvtId() != null ) {
				statement.setInt(3, vo.getEvtId().intValue());
			} else {
				statement.setNull(3, java.sql.Types.INTEGER);
			}
			if ( vo.getBusClaId() != null ) {
				statement.setInt(4, vo.getBusClaId().intValue());
			} else {
				statement.setNull(4, java.sql.Types.INTEGER);
			}
			if ( vo.getBusClaParBndId() != null ) {
				statement.setInt(5, vo.getBusClaParBndId().intValue());
			} else {
				statement.setNull(5, java.sql.Types.INTEGER);
			}
			if ( vo.getFrmFldEvtBusClaExecOrder() != null ) {
				statement.setInt(6, vo.getFrmFldEvtBusClaExecOrder().intValue());
			} else {
				statement.setNull(6, java.sql.Types.INTEGER);
			}
			if ( vo.getFrmFldId() != null ) {
				statement.setInt(7, vo.getFrmFldId().intValue());
			} else {
				statement.setNull(7, java.sql.Types.INTEGER);
			}
			// Each audit value is written to the vo first and then read back for binding, so the
			// row and the vo get the same date instance. With user "ana", the row gets REG_USER
			// "ana", status 0 and the current timestamp.
			vo.setRegUser( user );
			statement.setString( 8, vo.getRegUser() );
			vo.setRegStatus( new Integer( 0 ) );
			statement.setInt(9, vo.getRegStatus().intValue());
			vo.setRegDate( new java.util.Date() );
			statement.setTimestamp( 10, new java.sql.Timestamp( vo.getRegDate().getTime() ) );
			statement.setString( 11, vo.getFrmFldEvtBcSkipCond());
			statement.setString( 12, vo.getFrmFldEvtBcSkipCondSql());
			statement.setString( 13, vo.getFrmFldEvtBusClassFlags());

			statement.execute();

			// Runs after execute and on the same connection, so the log row is written only if the
			// insert succeeded.
			insertLog( connection, vo, user, "I" );

		} catch (SQLException e) {
			throw new DAOException( e, statement.toString() );
		} finally {
			try {
				statement.close();
			} catch (SQLException e1) {
			    throw new DAOException(e1);
			}
		}
	}

	/**
	 * Looks up the current row by the six key columns. If there is none, it inserts. If the stored
	 * row differs from vo by isSame, or has status 1, it updates. Otherwise it writes nothing. For
	 * example, a stored row with status 1 and the same content is still updated, and updateEntry
	 * sets its status back to 0.
	 */
	private void upsertEntry( DBConnection connection, FrmFldEvtBusClassVo vo, String user )
		throws DAOException {
		FrmFldEvtBusClassVo existing = getFrmFldEvtBusClassVo( connection, vo.getEnvId(),
																												 vo.getFrmFldId(), vo.getFrmId(),
																												 vo.getEvtId(), vo.getBusClaId(),
																												 vo.getFrmFldEvtBusClaExecOrder() );

		if ( existing == null )
			insertEntry( connection, vo, user );
		else if ( !existing.isSame( vo )
							|| existing.getRegStatus().intValue() == 1 )
			updateEntry( connection, vo, user );
	}

	/**
	 * Writes one log row of the vo's 13 columns plus the operation code as parameter 14: "I" for
	 * insert, "U" for update, "D" for both kinds of delete. When Parameters.mustLog() is false it
	 * returns before opening a statement.
	 */
	protected void insertLog( DBConnection connection, FrmFldEvtBusClassVo vo, String user, String operation )
		throws DAOException {
		if ( !Parameters.mustLog() )
			return;

		PreparedStatement statement = null;
		try {
			statement = StatementFactory.getStatement( ConnectionDAO.getDBConnection( connection ),
				SQL_CREATE_LOG, true );

			if ( vo.getEnvId() != null ) {
				statement.setInt(1, vo.getEnvId().intValue());
			} else {
				statement.setNull(1, java.sql.Types.INTEGER);
			}
			if ( vo.getFrmId() != null ) {
				statement.setInt(2, vo.getFrmId().intValue());
			} else {
				statement.setNull(2, java.sql.Types.INTEGER);
			}
			if ( vo.getEvtId() != null ) {
				statement.setInt(3, vo.getEvtId().intValue());
			} else {
				statement.setNull(3, java.sql.Types.INTEGER);
			}
			if ( vo.getBusClaId() != null ) {
				statement.setInt(4, vo.getBusClaId().intValue());
			} else {
				statement.setNull(4, java.sql.Types.INTEGER);
			}
			if ( vo.getBusClaParBndId() != null ) {
				statement.setInt(5, vo.getBusClaParBndId().intValue());
			} else {
				statement.setNull(5, java.sql.Types.INTEGER);
			}
			if ( vo.getFrmFldEvtBusClaExecOrder() != null ) {
				statement.setInt(6, vo.getFrmFldEvtBusClaExecOrder().intValue());
			} else {
				statement.setNull(6, java.sql.Types.INTEGER);
			}
			if ( vo.getFrmFldId() != null ) {
				statement.setInt(7, vo.getFrmFldId().intValue());
			} else {
				statement.setNull(7, java.sql.Types.INTEGER);
			}
			// Binds the user argument, not vo.getRegUser(). The callers that stamp the vo first
			// set the two to the same value.
			statement.setString( 8, user );
			if ( vo.getRegStatus() != null ) {
				statement.setInt(9, vo.getRegStatus().intValue());
			} else {
				// A vo with no status is logged as 0, the status that insert and update assign.
				statement.setInt(9, 0);//default status
			}
			// A fresh timestamp, taken later than the one insertEntry or updateEntry stored, so
			// the log time can differ slightly from the row's REG_DATE.
			statement.setTimestamp( 10, new java.sql.Timestamp( new java.util.Date().getTime() ) );
			statement.setString( 11, vo.getFrmFldEvtBcSkipCond());
			statement.setString( 12, vo.getFrmFldEvtBcSkipCondSql());
			statement.setString( 13, vo.getFrmFldEvtBusClassFlags());

			statement.setString( 14, operation );

			statement.execute();

		} catch (SQLException e) {
			throw new DAOException( e, statement.toString() );
		} finally {
			try {
				statement.close();
			} catch (SQLException e1) {
			    throw new DAOException(e1);
			}
		}
	}

	/**
	 * Overwrites the non-key columns of the row identified by the six key columns. It stamps user,
	 * status 0 and the current date into the vo, just as insertEntry does. Status 0 is written
	 * unconditionally, so this also restores a row that markEntryDeleted set to status 1.
	 */
	private void updateEntry( DBConnection connection, FrmFldEvtBusClassVo vo, String user )
		throws DAOException {
		PreparedStatement statement = null;
		try {
			statement = StatementFactory.getStatement( ConnectionDAO.getDBConnection( connection ),
				SQL_UPDATE, true );

			// Parameters 1 to 7 are the SET values: busClaParBndId, user, status, date and the
			// three text columns. Parameters 8 to 13 are the key, in the order envId, frmFldId,
			// frmId, evtId, busClaId, execOrder, which differs from the column order used by
			// insertEntry.
			if ( vo.getBusClaParBndId() != null ) {
				statement.setInt(1, vo.getBusClaParBndId().intValue());
			} else {
				statement.setNull(1, java.sql.Types.INTEGER);
			}
			vo.setRegUser( user );
			statement.setString( 2, vo.getRegUser() );
			vo.setRegStatus( new Integer( 0 ) );
			statement.setInt(3, vo.getRegStatus().intValue());
			vo.setRegDate( new java.util.Date() );
			statement.setTimestamp( 4, new java.sql.Timestamp( vo.getRegDate().getTime() ) );
			statement.setString( 5, vo.getFrmFldEvtBcSkipCond());
			statement.setString( 6, vo.getFrmFldEvtBcSkipCondSql());
			statement.setString( 7, vo.getFrmFldEvtBusClassFlags());

			if ( vo.getEnvId() != null ) {
				statement.setInt(8, vo.getEnvId().intValue());
			} else {
				statement.setNull(8, java.sql.Types.INTEGER);
			}
			if ( vo.getFrmFldId() != null ) {
				statement.setInt(9, vo.getFrmFldId().intValue());
			} else {
				statement.setNull(9, java.sql.Types.INTEGER);
			}
			if ( vo.getFrmId() != null ) {
				statement.setInt(10, vo.getFrmId().intValue());
			} else {
				statement.setNull(10, java.sql.Types.INTEGER);
			}
			if ( vo.getEvtId() != null ) {
				statement.setInt(11, vo.getEvtId().intValue());
			} else {
				statement.setNull(11, java.sql.Types.INTEGER);
			}
			if ( vo.getBusClaId() != null ) {
				statement.setInt(12, vo.getBusClaId().intValue());
			} else {
				statement.setNull(12, java.sql.Types.INTEGER);
			}
			if ( vo.getFrmFldEvtBusClaExecOrder() != null ) {
				statement.setInt(13, vo.getFrmFldEvtBusClaExecOrder().intValue());
			} else {
				statement.setNull(13, java.sql.Types.INTEGER);
			}

			statement.execute();

			insertLog( connection, vo, user, "U" );

		} catch (SQLException e) {
			throw new DAOException( e, statement.toString() );
		} finally {
			try {
				statement.close();
			} catch (SQLException e1) {
			    throw new DAOException(e1);
			}
		}
	}

	/**
	 * Runs the SQL_UPDATE_CMP query with the vo's seven Integer columns, its status and its three
	 * text columns, without user or date. If the query returns no row, it calls updateEntry. If
	 * any row comes back, it writes nothing and logs nothing.
	 */
	private void updateIfChanged( DBConnection connection, FrmFldEvtBusClassVo vo, String user )
		throws DAOException {
		PreparedStatement statement = null;
		ResultSet resultSet = null;

		try {
			statement = StatementFactory.getStatement( ConnectionDAO.getDBConnection( connection ),
				SQL_UPDATE_CMP, true );

			if ( vo.getEnvId() != null ) {
				statement.setInt(1, vo.getEnvId().intValue());
			} else {
				statement.setNull(1, java.sql.Types.INTEGER);
			}
			if ( vo.getFrmId() != null ) {
				statement.setInt(2, vo.getFrmId().intValue());
			} else {
				statement.setNull(2, java.sql.Types.INTEGER);
			}
			if ( vo.getEvtId() != null ) {
				statement.setInt(3, vo.getEvtId().intValue());
			} else {
				statement.setNull(3, java.sql.Types.INTEGER);
			}
			if ( vo.getBusClaId() != null ) {
				statement.setInt(4, vo.getBusClaId().intValue());
			} else {
				statement.setNull(4, java.sql.Types.INTEGER);
			}
			if ( vo.getBusClaParBndId() != null ) {
				statement.setInt(5, vo.getBusClaParBndId().intValue());
			} else {
				statement.setNull(5, java.sql.Types.INTEGER);
			}
			if ( vo.getFrmFldEvtBusClaExecOrder() != null ) {
				statement.setInt(6, vo.getFrmFldEvtBusClaExecOrder().intValue());
			} else {
				statement.setNull(6, java.sql.Types.INTEGER);
			}
			if ( vo.getFrmFldId() != null ) {
				statement.setInt(7, vo.getFrmFldId().intValue());
			} else {
				statement.setNull(7, java.sql.Types.INTEGER);
			}
			// Unlike insertLog, a null status here is bound as SQL NULL rather than 0.
			if ( vo.getRegStatus() != null ) {
				statement.setInt(8, vo.getRegStatus().intValue());
			} else {
				statement.setNull(8, java.sql.Types.INTEGER);
			}
			statement.setString( 9, vo.getFrmFldEvtBcSkipCond());
			statement.setString( 10, vo.getFrmFldEvtBcSkipCondSql());
			statement.setString( 11, vo.getFrmFldEvtBusClassFlags());

			resultSet = statement.executeQuery();
			// Only whether a first row exists matters; its contents are never read.
			if ( !resultSet.next() ) {
				updateEntry( connection, vo, user );
			}
		} catch (SQLException e) {
			throw new DAOException( e, statement.toString() );
		} finally {
			try {
				statement.close();
			} catch (SQLException e1) {
			    throw new DAOException(e1);
			}
		}
	}

	/**
	 * Physically removes the row matching the six key columns, then logs "D" with the vo's current
	 * values. The vo's audit fields are left unchanged.
	 */
	private void deleteEntry( DBConnection connection, FrmFldEvtBusClassVo vo, String user )
		throws DAOException {
		PreparedStatement statement = null;
		try {
			statement = StatementFactory.getStatement( ConnectionDAO.getDBConnection( connection ),
				SQL_DELETE, true );

			if ( vo.getEnvId() != null ) {
				statement.setInt(1, vo.getEnvId().intValue());
			} else {
				statement.setNull(1, java.sql.Types.INTEGER);
			}
			if ( vo.getFrmFldId() != null ) {
				statement.setInt(2, vo.getFrmFldId().intValue());
			} else {
				statement.setNull(2, java.sql.Types.INTEGER);
			}
			if ( vo.getFrmId() != null ) {
				statement.setInt(3, vo.getFrmId().intValue());
			} else {
				statement.setNull(3, java.sql.Types.INTEGER);
			}
			if ( vo.getEvtId() != null ) {
				statement.setInt(4, vo.getEvtId().intValue());
			} else {
				statement.setNull(4, java.sql.Types.INTEGER);
			}
			if ( vo.getBusClaId() != null ) {
				statement.setInt(5, vo.getBusClaId().intValue());
			} else {
				statement.setNull(5, java.sql.Types.INTEGER);
			}
			if ( vo.getFrmFldEvtBusClaExecOrder() != null ) {
				statement.setInt(6, vo.getFrmFldEvtBusClaExecOrder().intValue());
			} else {
				statement.setNull(6, java.sql.Types.INTEGER);
			}
			statement.execute();

			insertLog( connection, vo, user, "D" );

		} catch (SQLException e) {
			throw new DAOException( e, statement.toString() );
		} finally {
			try {
				statement.close();
			} catch (SQLException e1) {
			    throw new DAOException(e1);
			}
		}
	}

	/**
	 * Keeps the row but writes status 1 with the given user and the current time. It also rewrites
	 * busClaParBndId and the three text columns from the vo. Unlike updateEntry, it does not copy
	 * these audit values into the vo.
	 */
	private void markEntryDeleted( DBConnection connection, FrmFldEvtBusClassVo vo, String user )
		throws DAOException {
		PreparedStatement statement = null;
		try {
			statement = StatementFactory.getStatement( ConnectionDAO.getDBConnection( connection ),
				SQL_DELETE_LOGICAL, true );

			if ( vo.getBusClaParBndId() != null ) {
				statement.setInt(1, vo.getBusClaParBndId().intValue());
			} else {
				statement.setNull(1, java.sql.Types.INTEGER);
			}
			statement.setString( 2, user );
			// Status 1 is the value that upsertEntry treats as needing an update even when the
			// content is unchanged.
			statement.setInt(3, 1);

			statement.setTimestamp( 4, new java.sql.Timestamp( new java.util.Date().getTime() ) );
			statement.setString( 5, vo.getFrmFldEvtBcSkipCond());
			statement.setString( 6, vo.getFrmFldEvtBcSkipCondSql());
			statement.setString( 7, vo.getFrmFldEvtBusClassFlags());

			if ( vo.getEnvId() != null ) {
				statement.setInt(8, vo.getEnvId().intValue());
			} else {
				statement.setNull(8, java.sql.Types.INTEGER);
			}
			if ( vo.getFrmFldId() != null ) {
				statement.setInt(9, vo.getFrmFldId().intValue());
			} else {
				statement.setNull(9, java.sql.Types.INTEGER);
			}
			if ( vo.getFrmId() != null ) {
				statement.setInt(10, vo.getFrmId().intValue());
			} else {
				statement.setNull(10, java.sql.Types.INTEGER);
			}
			if ( vo.getEvtId() != null ) {
				statement.setInt(11, vo.getEvtId().intValue());
			} else {
				statement.setNull(11, java.sql.Types.INTEGER);
			}
			if ( vo.getBusClaId() != null ) {
				statement.setInt(12, vo.getBusClaId().intValue());
			} else {
				statement.setNull(12, java.sql.Types.INTEGER);
			}
			if ( vo.getFrmFldEvtBusClaExecOrder() != null ) {
				statement.setInt(13, vo.getFrmFldEvtBusClaExecOrder().intValue());
			} else {
				statement.setNull(13, java.sql.Types.INTEGER);
			}

			statement.execute();

			// The log gets the same "D" code as a physical delete, and it records the vo's own
			// regStatus, not the 1 just written, because the vo was not updated.
			insertLog( connection, vo, user, "D" );

		} catch (SQLException e) {
			throw new DAOException( e, statement.toString() );
		} finally {
			try {
				statement.close();
			} catch (SQLException e1) {
			    throw new DAOException(e1);
			}
		}
	}

	/**
	 * Returns the row matching the six key arguments, or null when there is none. If the query
	 * returns more than one row, only the first is mapped. A null argument is bound as SQL NULL,
	 * and in SQL a NULL never equals NULL, so whether such a lookup finds anything depends on the
	 * SQL text.
	 */
	public FrmFldEvtBusClassVo getFrmFldEvtBusClassVo( DBConnection connection, Integer envId, Integer frmFldId, Integer frmId, Integer evtId, Integer busClaId, Integer frmFldEvtBusClaExecOrder )
		throws DAOException {
		FrmFldEvtBusClassVo vo = null;
		PreparedStatement statement = null;
		ResultSet resultSet = null;

		try {
			statement = StatementFactory.getStatement( ConnectionDAO.getDBConnection( connection ),
				SQL_FINDBYPRIMARYKEY, true );

			if ( envId != null ) {
				statement.setInt(1, envId.intValue());
			} else {
				statement.setNull(1, java.sql.Types.INTEGER);
			}
			if ( frmFldId != null ) {
				statement.setInt(2, frmFldId.intValue());
			} else {
				statement.setNull(2, java.sql.Types.INTEGER);
			}
			if ( frmId != null ) {
				statement.setInt(3, frmId.intValue());
			} else {
				statement.setNull(3, java.sql.Types.INTEGER);
			}
			if ( evtId != null ) {
				statement.setInt(4, evtId.intValue());
			} else {
				statement.setNull(4, java.sql.Types.INTEGER);
			}
			if ( busClaId != null ) {
				statement.setInt(5, busClaId.intValue());
			} else {
				statement.setNull(5, java.sql.Types.INTEGER);
			}
			if ( frmFldEvtBusClaExecOrder != null ) {
				statement.setInt(6, frmFldEvtBusClaExecOrder.intValue());
			} else {
				statement.setNull(6, java.sql.Types.INTEGER);
			}

			// The vo is built while the result set is still open; the statement is closed only in
			// the finally block after mapping.
			resultSet = statement.executeQuery();
			if ( resultSet.next() ) {
				vo = createFrmFldEvtBusClassVo( connection, resultSet );
			}
		} catch (SQLException e) {
			throw new DAOException( e, statement.toString() );
		} finally {
			try {
				statement.close();
			} catch (SQLException e1) {
			    throw new DAOException(e1);
			}
		}

		return vo;
	}

	/**
	 * Builds a new vo from the current row of an open result set. Each Integer column is first
	 * read with getString, because JDBC getInt returns 0 for SQL NULL. For example, a NULL
	 * BUS_CLA_PAR_BND_ID leaves the field null rather than 0. The connection argument is not used.
	 */
	protected FrmFldEvtBusClassVo createFrmFldEvtBusClassVo( DBConnection connection, ResultSet resultSet )
		throws DAOException, SQLException {
		FrmFldEvtBusClassVo vo = new FrmFldEvtBusClassVo();
		if ( (resultSet.getString( "ENV_ID" ) != null) ) {
			vo.setEnvId( new Integer( resultSet.getInt( "ENV_ID" ) ) );
		}
		if ( (resultSet.getString( "FRM_ID" ) != null) ) {
			vo.setFrmId( new Integer( resultSet.getInt( "FRM_ID" ) ) );
		}
		if ( (resultSet.getString( "EVT_ID" ) != null) ) {
			vo.setEvtId( new Integer( resultSet.getInt( "EVT_ID" ) ) );
		}
		if ( (resultSet.getString( "BUS_CLA_ID" ) != null) ) {
			vo.setBusClaId( new Integer( resultSet.getInt( "BUS_CLA_ID" ) ) );
		}
		if ( (resultSet.getString( "BUS_CLA_PAR_BND_ID" ) != null) ) {
			vo.setBusClaParBndId( new Integer( resultSet.getInt( "BUS_CLA_PAR_BND_ID" ) ) );
		}
		if ( (resultSet.getString( "FRM_FLD_EVT_BUS_CLA_EXEC_ORDER" ) != null) ) {
			vo.setFrmFldEvtBusClaExecOrder( new Integer( resultSet.getInt( "FRM_FLD_EVT_BUS_CLA_EXEC_ORDER" ) ) );
		}
		if ( (resultSet.getString( "FRM_FLD_ID" ) != null) ) {
			vo.setFrmFldId( new Integer( resultSet.getInt( "FRM_FLD_ID" ) ) );
		}
		vo.setRegUser( resultSet.getString( "REG_USER" ) );
		if ( (resultSet.getString( "REG_STATUS" ) != null) ) {
			vo.setRegStatus( new Integer( resultSet.getInt( "REG_STATUS" ) ) );
		}
		// getTimestamp returns null for a NULL column, so regDate and the string fields need no
		// null check.
		vo.setRegDate( resultSet.getTimestamp( "REG_DATE" ) );
		vo.setFrmFldEvtBcSkipCond( resultSet.getString( "FRM_FLD_EVT_BC_SKIP_COND" ));
		vo.setFrmFldEvtBcSkipCondSql( resultSet.getString( "FRM_FLD_EVT_BC_SKIP_COND_SQL" ));
		vo.setFrmFldEvtBusClassFlags( resultSet.getString( "FRM_FLD_EVT_BUS_CLASS_FLAGS" ));

		return vo;
	}

	/**
	 * Same mapping as the overload above, but it fills a vo the caller supplies. For a NULL
	 * Integer column the setter is skipped, so that field keeps whatever value the vo already had
	 * instead of becoming null.
	 */
	protected void createFrmFldEvtBusClassVo( ResultSet resultSet, FrmFldEvtBusClassVo vo )
		throws DAOException, SQLException {
		if ( (resultSet.getString( "ENV_ID" ) != null) ) {
			vo.setEnvId( new Integer( resultSet.getInt( "ENV_ID" ) ) );
		}
		if ( (resultSet.getString( "FRM_ID" ) != null) ) {
			vo.setFrmId( new Integer( resultSet.getInt( "FRM_ID" ) ) );
		}
		if ( (resultSet.getString( "EVT_ID" ) != null) ) {
			vo.setEvtId( new Integer( resultSet.getInt( "EVT_ID" ) ) );
		}
		if ( (resultSet.getString( "BUS_CLA_ID" ) != null) ) {
			vo.setBusClaId( new Integer( resultSet.getInt( "BUS_CLA_ID" ) ) );
		}
		if ( (resultSet.getString( "BUS_CLA_PAR_BND_ID" ) != null) ) {
			vo.setBusClaParBndId( new Integer( resultSet.getInt( "BUS_CLA_PAR_BND_ID" ) ) );
		}
		if ( (resultSet.getString( "FRM_FLD_EVT_BUS_CLA_EXEC_ORDER" ) != null) ) {
			vo.setFrmFldEvtBusClaExecOrder( new Integer( resultSet.getInt( "FRM_FLD_EVT_BUS_CLA_EXEC_ORDER" ) ) );
		}
		if ( (resultSet.getString( "FRM_FLD_ID" ) != null) ) {
			vo.setFrmFldId( new Integer( resultSet.getInt( "FRM_FLD_ID" ) ) );
		}
		vo.setRegUser( resultSet.getString( "REG_USER" ) );
		if ( (resultSet.getString( "REG_STATUS" ) != null) ) {
			vo.setRegStatus( new Integer( resultSet.getInt( "REG_STATUS" ) ) );
		}
		vo.setRegDate( resultSet.getTimestamp( "REG_DATE" ) );
		vo.setFrmFldEvtBcSkipCond( resultSet.getString( "FRM_FLD_EVT_BC_SKIP_COND" ));
		vo.setFrmFldEvtBcSkipCondSql( resultSet.getString( "FRM_FLD_EVT_BC_SKIP_COND_SQL" ));
		vo.setFrmFldEvtBusClassFlags( resultSet.getString( "FRM_FLD_EVT_BUS_CLASS_FLAGS" ));

	}
}
