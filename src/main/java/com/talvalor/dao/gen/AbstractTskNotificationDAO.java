/*
 * Reads and writes TSK_NOTIFICATION rows for a TskNotificationVo. Its sync type selects one
 * operation: insert, insert-or-update, update, update only when a comparison query returns no row,
 * physical delete, or logical delete by writing status 1. All SQL text is read once from a
 * resource bundle when the class loads, and each method binds its parameters in the order that
 * statement expects, binding a null Integer field as SQL NULL. Writes stamp status 0, the acting
 * user and the current time onto the value object, and insertLog then adds an audit row tagged I,
 * U or D when Parameters.mustLog() allows it. Reads map a result row back into a value object and
 * keep SQL NULL integer columns as null.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.TskNotificationVo;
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
  * Abstract DAO Class to get all the DAO methods generated from Table TSK_NOTIFICATION
  */
public abstract class AbstractTskNotificationDAO extends com.st.db.dataAccess.ConnectionDAO{

	/**
	 * The statements come from the resource named here; because the fields below are static final,
	 * a changed bundle takes effect only when the class is loaded again.
	 */
	private static final I18N sqlBundle = new I18N("com.talvalor.dao.gen.TskNotificationDAO");

	/**
	 * Each constant holds the SQL text for one operation; the parameter positions bound in the
	 * methods below must match the placeholder order of the text under that key.
	 */
	protected static final String SQL_CREATE = sqlBundle.getString("SQL_CREATE");
	protected static final String SQL_FINDBYPRIMARYKEY = sqlBundle.getString("SQL_FINDBYPRIMARYKEY");
	protected static final String SQL_UPDATE = sqlBundle.getString("SQL_UPDATE");
	/**
	 * Loaded from the SQL_REMOVE key, not a key named SQL_DELETE.
	 */
	protected static final String SQL_DELETE = sqlBundle.getString("SQL_REMOVE");	
	/**
	 * Reads the SQL_UPDATE key, so a logical delete runs the same statement as update;
	 * deleteLogical binds the same fifteen positions in the same order and differs only in the
	 * values written for status, user and date.
	 */
	protected static final String SQL_DELETE_LOGICAL = sqlBundle.getString("SQL_UPDATE");
	/**
	 * Used by updateIfChanged as a query that returns a result set, not as a write.
	 */
	protected static final String SQL_UPDATE_CMP = sqlBundle.getString("SQL_UPDATE_CMP");
	/**
	 * Audit insert: the fifteen table columns in the same order as SQL_CREATE, plus the operation
	 * code at position 16.
	 */
	protected static final String SQL_CREATE_LOG = sqlBundle.getString("SQL_CREATE_LOG");

	/**
 	 * Update data into database.
 	 * @param conn - A Connection to be used.
 	 * @param tskNotificationVo - the entity to synchronize
 	 * @param pUser - the user registering the change
 	 */
	public void synchronizeDB(DBConnection conn, TskNotificationVo tskNotificationVo, String pUser) throws DAOException{
		// Sync type codes: 1 insert, 2 insert or update by key, 3 update, 4 update only when the
		// comparison query returns no row, 5 physical delete, 6 logical delete; any other value
		// runs nothing but is still reset to 0.
		if (tskNotificationVo.getEntitySyncType() == 1) {
			insert(conn, tskNotificationVo, pUser);
		} else if (tskNotificationVo.getEntitySyncType() == 2) {
			upsert(conn, tskNotificationVo, pUser);
		} else if (tskNotificationVo.getEntitySyncType() == 3) {
			update(conn, tskNotificationVo, pUser);
		} else if (tskNotificationVo.getEntitySyncType() == 4) {
			updateIfChanged(conn, tskNotificationVo, pUser);
		} 

		// This is a separate chain, but one type value can match at most one branch across both
		// chains, so each call runs one operation or none.
		if (tskNotificationVo.getEntitySyncType() == 5) {
			delete(conn, tskNotificationVo, pUser);
		} else if (tskNotificationVo.getEntitySyncType() == 6) {
			deleteLogical(conn, tskNotificationVo, pUser);
		}

		// Reached only when the chosen operation returns without an exception; a DAOException
		// leaves the original type on the value object, while after success a repeat call with
		// type 0 matches no branch and writes nothing.
		tskNotificationVo.setEntitySyncType( 0 );
	}

           /**
            * Inserts one row: the key at positions 1 to 3, six notification flags at 4 to 9,
            * status, user and date at 10 to 12, and the remaining three flags at 13 to 15; each
            * absent Integer is bound as SQL NULL.
            */
           private void insert(DBConnection pCon, TskNotificationVo tskNotificationVo, String pUser) throws DAOException {
               PreparedStatement stmt = null;
               try {
			stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(pCon), SQL_CREATE , true);
			if (tskNotificationVo.getEnvId()!=null)
				stmt.setInt(1, tskNotificationVo.getEnvId());
			else
				stmt.setNull(1, Types.INTEGER);

			if (tskNotificationVo.getTskId()!=null)
				stmt.setInt(2, tskNotificationVo.getTskId());
			else
				stmt.setNull(2, Types.INTEGER);
				// The third key part is a String and is bound without the null check used for the
				// Integer key parts.
				stmt.setString(3,tskNotificationVo.getTskNotTo()) ;
				if (tskNotificationVo.getTskNotOnComplete()!=null)
					stmt.setInt(4, tskNotificationVo.getTskNotOnComplete());
				else
					stmt.setNull(4, Types.INTEGER);
				if (tskNotificationVo.getTskNotOnAlarm()!=null)
					stmt.setInt(5, tskNotificationVo.getTskNotOnAlarm());
				else
					stmt.setNull(5, Types.INTEGER);
				if (tskNotificationVo.getTskNotOnOverdue()!=null)
					stmt.setInt(6, tskNotificationVo.getTskNotOnOverdue());
				else
					stmt.setNull(6, Types.INTEGER);
				if (tskNotificationVo.getTskNotOnRelease()!=null)
					stmt.setInt(7, tskNotificationVo.getTskNotOnRelease());
				else
					stmt.setNull(7, Types.INTEGER);
				if (tskNotificationVo.getTskNotOnAcquired()!=null)
					stmt.setInt(8, tskNotificationVo.getTskNotOnAcquired());
				else
					stmt.setNull(8, Types.INTEGER);
				if (tskNotificationVo.getTskNotOnAsigned()!=null)
					stmt.setInt(9, tskNotificationVo.getTskNotOnAsigned());
				else
					stmt.setNull(9, Types.INTEGER);
				// Status, user and date are set on the value object before binding, so after the
				// call it holds what was written (status 0, regUser equal to pUser, regDate now)
				// and insertLog below logs status 0.
				tskNotificationVo.setRegStatus( 0 );
				stmt.setInt(10, tskNotificationVo.getRegStatus());
				tskNotificationVo.setRegUser( pUser );
				stmt.setString(11,tskNotificationVo.getRegUser());
				tskNotificationVo.setRegDate( new Date() );
				stmt.setTimestamp(12, new Timestamp(tskNotificationVo.getRegDate().getTime()));
				if (tskNotificationVo.getTskNotOnReasign()!=null)
					stmt.setInt(13, tskNotificationVo.getTskNotOnReasign());
				else
					stmt.setNull(13, Types.INTEGER);
				if (tskNotificationVo.getTskNotOnElevate()!=null)
					stmt.setInt(14, tskNotificationVo.getTskNotOnElevate());
				else
					stmt.setNull(14, Types.INTEGER);
				if (tskNotificationVo.getTskNotOnDelegate()!=null)
					stmt.setInt(15, tskNotificationVo.getTskNotOnDelegate());
				else
					stmt.setNull(15, Types.INTEGER);

				stmt.execute();
				// The audit row is written only after the insert has executed on the same
				// connection; if logging fails, the caller gets a DAOException although the insert
				// statement already ran.
				insertLog( pCon, tskNotificationVo, pUser, "I" );
                     } catch (SQLException sqle) {
                     	// The wrapped exception carries the statement text for diagnosis.
                     	throw new DAOException(sqle,stmt.toString());
			} finally {
				try {
					// An exception thrown from this finally block replaces any DAOException
					// already propagating from the catch above.
					stmt.close();
				} catch(SQLException sqle) {
                         		throw new DAOException(sqle);
				}
			}
		}


           private void upsert(DBConnection pCon, TskNotificationVo tskNotificationVo, String pUser) throws DAOException {
		// Looks up the stored row by the same three-part key that insert and update bind.
		TskNotificationVo tskNotificationVoDB = getTskNotificationVo(pCon, tskNotificationVo.getEnvId(), tskNotificationVo.getTskId(), tskNotificationVo.getTskNotTo());
		if (tskNotificationVoDB == null) {
			insert(pCon, tskNotificationVo, pUser);
		} else {
			// Updates when isSame reports a difference or the stored status is 1, the value
			// deleteLogical writes; for example a logically deleted row with unchanged flags is
			// still updated, and update binds status 0. A present, identical row with status 0 is
			// left alone and gets no log row.
			if (!tskNotificationVoDB.isSame( tskNotificationVo ) || tskNotificationVoDB.getRegStatus().intValue() == 1) 
				update(pCon, tskNotificationVo, pUser);
		}
	}

	protected void insertLog(DBConnection pCon, TskNotificationVo tskNotificationVo, String pUser, String pOperacion ) throws DAOException {
		if( !Parameters.mustLog() )
			return;
		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.getStatement( ConnectionDAO.getDBConnection(pCon), SQL_CREATE_LOG , true);
			if (tskNotificationVo.getEnvId()!=null)
				stmt.setInt(1, tskNotificationVo.getEnvId());
			else
				stmt.setNull(1, Types.INTEGER);
			if (tskNotificationVo.getTskId()!=null)
				stmt.setInt(2, tskNotificationVo.getTskId());
			else
				stmt.setNull(2, Types.INTEGER);
			stmt.setString(3,tskNotificationVo.getTskNotTo()) ;
			if (tskNotificationVo.getTskNotOnComplete()!=null)
				stmt.setInt(4, tskNotificationVo.getTskNotOnComplete());
			else
				stmt.setNull(4, Types.INTEGER);
			if (tskNotificationVo.getTskNotOnAlarm()!=null)
				stmt.setInt(5, tskNotificationVo.getTskNotOnAlarm());
			else
				stmt.setNull(5, Types.INTEGER);
			if (tskNotificationVo.getTskNotOnOverdue()!=null)
				stmt.setInt(6, tskNotificationVo.getTskNotOnOverdue());
			else
				stmt.setNull(6, Types.INTEGER);
			if (tskNotificationVo.getTskNotOnRelease()!=null)
				stmt.setInt(7, tskNotificationVo.getTskNotOnRelease());
			else
				stmt.setNull(7, Types.INTEGER);
			if (tskNotificationVo.getTskNotOnAcquired()!=null)
				stmt.setInt(8, tskNotificationVo.getTskNotOnAcquired());
			else
				stmt.setNull(8, Types.INTEGER);
			if (tskNotificationVo.getTskNotOnAsigned()!=null)
				stmt.setInt(9, tskNotificationVo.getTskNotOnAsigned());
			else
				stmt.setNull(9, Types.INTEGER);
			// A null status is logged as 0 rather than SQL NULL, unlike every other Integer column
			// here.
			if (tskNotificationVo.getRegStatus() != null) 
				stmt.setInt(10, tskNotificationVo.getRegStatus());
			else
				stmt.setInt(10, 0);
			stmt.setString(11, pUser );
			// A fresh timestamp, so it can differ by a few milliseconds from the regDate that
			// insert or update just stored.
			stmt.setTimestamp(12, new Timestamp(new Date().getTime()));
			if (tskNotificationVo.getTskNotOnReasign()!=null)
				stmt.setInt(13, tskNotificationVo.getTskNotOnReasign());
			else
				stmt.setNull(13, Types.INTEGER);
			if (tskNotificationVo.getTskNotOnElevate()!=null)
				stmt.setInt(14, tskNotificationVo.getTskNotOnElevate());
			else
				stmt.setNull(14, Types.INTEGER);
			if (tskNotificationVo.getTskNotOnDelegate()!=null)
				stmt.setInt(15, tskNotificationVo.getTskNotOnDelegate());
			else
				stmt.setNull(15, Types.INTEGER);
			stmt.setString(16, pOperacion );
			stmt.execute();
		} catch (SQLException sqle) {
			throw new DAOException(sqle,stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch(SQLException sqle) {
                         	throw new DAOException(sqle);
			}
		}
	}



           /**
            * Binds the settable columns first (the three later flags at 1 to 3, the six flags at 4
            * to 9, status, user and date at 10 to 12) and the key last at 13 to 15; this order
            * differs from insert, so changes here must follow SQL_UPDATE's placeholders.
            */
           private void update(DBConnection pCon, TskNotificationVo tskNotificationVo, String pUser) throws DAOException {
               PreparedStatement stmt = null;
               try {
			stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(pCon), SQL_UPDATE, true);
			if (tskNotificationVo.getTskNotOnReasign()!=null)
				stmt.setInt(1, tskNotificationVo.getTskNotOnReasign());
			else
				stmt.setNull(1, Types.INTEGER);
			if (tskNotificationVo.getTskNotOnElevate()!=null)
				stmt.setInt(2, tskNotificationVo.getTskNotOnElevate());
			else
				stmt.setNull(2, Types.INTEGER);
			if (tskNotificationVo.getTskNotOnDelegate()!=null)
				stmt.setInt(3, tskNotificationVo.getTskNotOnDelegate());
			else
				stmt.setNull(3, Types.INTEGER);
			if (tskNotificationVo.getTskNotOnComplete()!=null)
				stmt.setInt(4, tskNotificationVo.getTskNotOnComplete());
			else
				stmt.setNull(4, Types.INTEGER);
			if (tskNotificationVo.getTskNotOnAlarm()!=null)
				stmt.setInt(5, tskNotificationVo.getTskNotOnAlarm());
			else
				stmt.setNull(5, Types.INTEGER);
			if (tskNotificationVo.getTskNotOnOverdue()!=null)
				stmt.setInt(6, tskNotificationVo.getTskNotOnOverdue());
			else
				stmt.setNull(6, Types.INTEGER);
			if (tskNotificationVo.getTskNotOnRelease()!=null)
				stmt.setInt(7, tskNotificationVo.getTskNotOnRelease());
			else
				stmt.setNull(7, Types.INTEGER);
			if (tskNotificationVo.getTskNotOnAcquired()!=null)
				stmt.setInt(8, tskNotificationVo.getTskNotOnAcquired());
			else
				stmt.setNull(8, Types.INTEGER);
			if (tskNotificationVo.getTskNotOnAsigned()!=null)
				stmt.setInt(9, tskNotificationVo.getTskNotOnAsigned());
			else
				stmt.setNull(9, Types.INTEGER);
			// As in insert, the value object is stamped before binding, so the following insertLog
			// records status 0 and the same user.
			tskNotificationVo.setRegStatus( 0 );
			stmt.setInt(10, tskNotificationVo.getRegStatus());
			tskNotificationVo.setRegUser( pUser );
			stmt.setString(11,tskNotificationVo.getRegUser());
			tskNotificationVo.setRegDate( new Date() );	
			stmt.setTimestamp(12, new Timestamp(tskNotificationVo.getRegDate().getTime()));
	
			if (tskNotificationVo.getEnvId()!=null)
				stmt.setInt(13, tskNotificationVo.getEnvId());
			else
				stmt.setNull(13, Types.INTEGER);
			if (tskNotificationVo.getTskId()!=null)
				stmt.setInt(14, tskNotificationVo.getTskId());
			else
				stmt.setNull(14, Types.INTEGER);
			stmt.setString(15,tskNotificationVo.getTskNotTo()) ;
				stmt.execute();
				// Logged as U after the statement has executed on the same connection.
				insertLog( pCon, tskNotificationVo, pUser, "U" );
           } catch (SQLException sqle) {
             throw new DAOException(sqle,stmt.toString());
			} finally {
				try {
					stmt.close();
				} catch(SQLException sqle) {
                         		throw new DAOException(sqle);
				}
			}
		}

           /**
            * Runs SQL_UPDATE_CMP with the key and the column values at positions 1 to 13: key 1 to
            * 3, six flags 4 to 9, status 10, three flags 11 to 13. User and date are not bound. If
            * the query returns at least one row nothing is written; otherwise the full update runs
            * and logs U.
            */
           private void updateIfChanged(DBConnection pCon, TskNotificationVo tskNotificationVo, String pUser) throws DAOException {
               PreparedStatement stmt = null;
               try {
			stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(pCon), SQL_UPDATE_CMP, true);
			if (tskNotificationVo.getEnvId()!=null)
				stmt.setInt(1, tskNotificationVo.getEnvId());
			else
				stmt.setNull(1, Types.INTEGER);
			if (tskNotificationVo.getTskId()!=null)
				stmt.setInt(2, tskNotificationVo.getTskId());
			else
				stmt.setNull(2, Types.INTEGER);
			stmt.setString(3,tskNotificationVo.getTskNotTo()) ;
			if (tskNotificationVo.getTskNotOnComplete()!=null)
				stmt.setInt(4, tskNotificationVo.getTskNotOnComplete());
			else
				stmt.setNull(4, Types.INTEGER);
			if (tskNotificationVo.getTskNotOnAlarm()!=null)
				stmt.setInt(5, tskNotificationVo.getTskNotOnAlarm());
			else
				stmt.setNull(5, Types.INTEGER);
			if (tskNotificationVo.getTskNotOnOverdue()!=null)
				stmt.setInt(6, tskNotificationVo.getTskNotOnOverdue());
			else
				stmt.setNull(6, Types.INTEGER);
			if (tskNotificationVo.getTskNotOnRelease()!=null)
				stmt.setInt(7, tskNotificationVo.getTskNotOnRelease());
			else
				stmt.setNull(7, Types.INTEGER);
			if (tskNotificationVo.getTskNotOnAcquired()!=null)
				stmt.setInt(8, tskNotificationVo.getTskNotOnAcquired());
			else
				stmt.setNull(8, Types.INTEGER);
			if (tskNotificationVo.getTskNotOnAsigned()!=null)
				stmt.setInt(9, tskNotificationVo.getTskNotOnAsigned());
			else
				stmt.setNull(9, Types.INTEGER);
			// Unlike insert and update, the status is taken from the value object here and bound
			// as SQL NULL when absent.
			if (tskNotificationVo.getRegStatus() != null) 
				stmt.setInt(10, tskNotificationVo.getRegStatus());
			else
				stmt.setNull(10, Types.INTEGER);
			if (tskNotificationVo.getTskNotOnReasign()!=null)
				stmt.setInt(11, tskNotificationVo.getTskNotOnReasign());
			else
				stmt.setNull(11, Types.INTEGER);
			if (tskNotificationVo.getTskNotOnElevate()!=null)
				stmt.setInt(12, tskNotificationVo.getTskNotOnElevate());
			else
				stmt.setNull(12, Types.INTEGER);
			if (tskNotificationVo.getTskNotOnDelegate()!=null)
				stmt.setInt(13, tskNotificationVo.getTskNotOnDelegate());
			else
				stmt.setNull(13, Types.INTEGER);
			ResultSet rs = stmt.executeQuery();
			// update prepares its own statement while this statement and its result set are still
			// open on the same connection.
			if( !rs.next() ) {
				update(pCon, tskNotificationVo, pUser);
			}
                     } catch (SQLException sqle) {
                     	throw new DAOException(sqle,stmt.toString());
			} finally {
				try {
					stmt.close();
				} catch(SQLException sqle) {
                         		throw new DAOException(sqle);
				}
			}
		}
		
		/**
		 * Physical delete bound by the three-part key only; the audit row written afterwards still
		 * carries every field of the value object as the caller passed it.
		 */
		private void delete(DBConnection pCon, TskNotificationVo tskNotificationVo, String pUser) throws DAOException {
		           PreparedStatement stmt = null;
		           try {
				stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(pCon), SQL_DELETE , true);
				if (tskNotificationVo.getEnvId()!=null)
					stmt.setInt(1, tskNotificationVo.getEnvId());
				else
					stmt.setNull(1, Types.INTEGER);
				if (tskNotificationVo.getTskId()!=null)
					stmt.setInt(2, tskNotificationVo.getTskId());
				else
					stmt.setNull(2, Types.INTEGER);
    				stmt.setString(3,tskNotificationVo.getTskNotTo()) ;
				stmt.execute();
				insertLog( pCon, tskNotificationVo, pUser, "D" );
                        } catch (SQLException sqle) {
                        	throw new DAOException(sqle,stmt.toString());
				} finally {
					try {
						stmt.close();
					} catch(SQLException sqle) {
                         			throw new DAOException(sqle);
					}
				}
			}
			
		/**
		 * Marks the row deleted through the update statement, with the same fifteen positions as
		 * update but status fixed at 1 and user and time taken from pUser and the clock. Unlike
		 * update, it leaves the value object's status, user and date unchanged, and the log row is
		 * tagged D, as for a physical delete.
		 */
		private void deleteLogical(DBConnection pCon, TskNotificationVo tskNotificationVo, String pUser) throws DAOException {
				           PreparedStatement stmt = null;
				           try {
			stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(pCon), SQL_DELETE_LOGICAL , true);
			if (tskNotificationVo.getTskNotOnReasign()!=null)
				stmt.setInt(1, tskNotificationVo.getTskNotOnReasign()); 
			   else
			       stmt.setNull(1, Types.INTEGER); 
			if (tskNotificationVo.getTskNotOnElevate()!=null)
				stmt.setInt(2, tskNotificationVo.getTskNotOnElevate()); 
			   else
			       stmt.setNull(2, Types.INTEGER); 
			if (tskNotificationVo.getTskNotOnDelegate()!=null)
				stmt.setInt(3, tskNotificationVo.getTskNotOnDelegate()); 
			   else
			       stmt.setNull(3, Types.INTEGER); 
			if (tskNotificationVo.getTskNotOnComplete()!=null)
				stmt.setInt(4, tskNotificationVo.getTskNotOnComplete()); 
			   else
			       stmt.setNull(4, Types.INTEGER);
			if (tskNotificationVo.getTskNotOnAlarm()!=null)
				stmt.setInt(5, tskNotificationVo.getTskNotOnAlarm()); 
			   else
			       stmt.setNull(5, Types.INTEGER);
			if (tskNotificationVo.getTskNotOnOverdue()!=null)
				stmt.setInt(6, tskNotificationVo.getTskNotOnOverdue()); 
			   else
			       stmt.setNull(6, Types.INTEGER);
			if (tskNotificationVo.getTskNotOnRelease()!=null)
				stmt.setInt(7, tskNotificationVo.getTskNotOnRelease()); 
			   else
			       stmt.setNull(7, Types.INTEGER);
			if (tskNotificationVo.getTskNotOnAcquired()!=null)
				stmt.setInt(8, tskNotificationVo.getTskNotOnAcquired()); 
			   else
			       stmt.setNull(8, Types.INTEGER);
			if (tskNotificationVo.getTskNotOnAsigned()!=null)
				stmt.setInt(9, tskNotificationVo.getTskNotOnAsigned()); 
			   else
			       stmt.setNull(9, Types.INTEGER);
			// Status 1 is the value upsert checks for: a row stored with it is updated even when
			// isSame finds no difference.
			stmt.setInt(10, 1 );
			stmt.setString(11, pUser );
			stmt.setTimestamp(12, new Timestamp(new Date().getTime()));
			if (tskNotificationVo.getEnvId()!=null)
				stmt.setInt(13, tskNotificationVo.getEnvId()); 
			   else
			       stmt.setNull(13, Types.INTEGER);
			if (tskNotificationVo.getTskId()!=null)
				stmt.setInt(14, tskNotificationVo.getTskId()); 
			   else
			       stmt.setNull(14, Types.INTEGER); 
			stmt.setString(15,tskNotificationVo.getTskNotTo()) ;
				stmt.execute();
				insertLog( pCon, tskNotificationVo, pUser, "D" );
                        } catch (SQLException sqle) {
                        	throw new DAOException(sqle,stmt.toString());
				} finally {
					try {
						stmt.close();
					} catch(SQLException sqle) {
                         			throw new DAOException(sqle);
					}
				}
			}


      /**
 	 * Retrieve one TskNotificationVo by its primary keys
 	 * @param pCon - A Connection to be used.
 	 * @param envId, tskId, tskNotTo - the primary keys
 	 * @return a TskNotificationVo instance, or null if none is found
 	 */
	public TskNotificationVo getTskNotificationVo(DBConnection pCon,   Integer 	envId 
	, Integer 	tskId 
	, String 	tskNotTo 
	) throws DAOException {
                      // Integer key parts that are null are bound as SQL NULL; only the first
                      // result row is mapped, and when no row is returned the method gives null.
                      TskNotificationVo vo = null;
                      PreparedStatement stmt = null;
                      ResultSet rs = null;
                      try {
			stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(pCon), SQL_FINDBYPRIMARYKEY, true);
			if (envId!=null)
				stmt.setInt(1, envId.intValue());
			else
				stmt.setNull(1, Types.INTEGER);
			if (tskId!=null)
				stmt.setInt(2, tskId.intValue());
			else
				stmt.setNull(2, Types.INTEGER);
				stmt.setString(3,tskNotTo) ;
			rs = stmt.executeQuery();
			if (rs.next()) {
				// The connection is passed to the mapper, which does not read it.
				vo = createTskNotificationVo(pCon, rs);
			}
               } catch (SQLException sqle) {
            		throw new DAOException(sqle,stmt.toString());
                  } finally {
				try {
					stmt.close();
				} catch(SQLException sqle) {
                        		throw new DAOException(sqle);
				}
			}
			
			return vo;
			}

 /**
  * Method to create TskNotificationVo from the Resultset passed in.
  * @param pCon Jdbc Connection.
  * @param rs        ResultSet.
  * @return TskNotificationVo  an instance of TskNotificationVo
  * @throws DAOException
  * @throws java.sql.SQLException
  */
    protected TskNotificationVo createTskNotificationVo(DBConnection pCon, ResultSet rs) throws DAOException, SQLException {
                       // Each Integer column is first read with getString to detect SQL NULL,
                       // because getInt returns 0 for NULL; for example a NULL in TSK_NOT_ON_ALARM
                       // leaves getTskNotOnAlarm() null, while a stored 0 sets it to 0. String and
                       // timestamp columns are copied directly, since their getters already return
                       // null for NULL.
                       TskNotificationVo tskNotificationVo = new TskNotificationVo();
                       if (rs.getString("ENV_ID")!=null)
                         tskNotificationVo.setEnvId( rs.getInt("ENV_ID"));
                       if (rs.getString("TSK_ID")!=null)
                         tskNotificationVo.setTskId( rs.getInt("TSK_ID"));
                       tskNotificationVo.setTskNotTo( rs.getString("TSK_NOT_TO"));
                       if (rs.getString("TSK_NOT_ON_COMPLETE")!=null)
                         tskNotificationVo.setTskNotOnComplete( rs.getInt("TSK_NOT_ON_COMPLETE"));
                       if (rs.getString("TSK_NOT_ON_ALARM")!=null)
                         tskNotificationVo.setTskNotOnAlarm( rs.getInt("TSK_NOT_ON_ALARM"));
                       if (rs.getString("TSK_NOT_ON_OVERDUE")!=null)
                         tskNotificationVo.setTskNotOnOverdue( rs.getInt("TSK_NOT_ON_OVERDUE"));
                       if (rs.getString("TSK_NOT_ON_RELEASE")!=null)
                         tskNotificationVo.setTskNotOnRelease( rs.getInt("TSK_NOT_ON_RELEASE"));
                       if (rs.getString("TSK_NOT_ON_ACQUIRED")!=null)
                         tskNotificationVo.setTskNotOnAcquired( rs.getInt("TSK_NOT_ON_ACQUIRED"));
                       if (rs.getString("TSK_NOT_ON_ASIGNED")!=null)
                         tskNotificationVo.setTskNotOnAsigned( rs.getInt("TSK_NOT_ON_ASIGNED"));
                       if (rs.getString("REG_STATUS")!=null)
                         tskNotificationVo.setRegStatus( rs.getInt("REG_STATUS"));
                       tskNotificationVo.setRegUser( rs.getString("REG_USER"));
                       // getTimestamp returns a java.sql.Timestamp, a subclass of Date, so it is
                       // stored as regDate without conversion.
                       tskNotificationVo.setRegDate( rs.getTimestamp("REG_DATE"));
                       if (rs.getString("TSK_NOT_ON_REASIGN")!=null)
                         tskNotificationVo.setTskNotOnReasign( rs.getInt("TSK_NOT_ON_REASIGN"));
                       if (rs.getString("TSK_NOT_ON_ELEVATE")!=null)
                         tskNotificationVo.setTskNotOnElevate( rs.getInt("TSK_NOT_ON_ELEVATE"));
                       if (rs.getString("TSK_NOT_ON_DELEGATE")!=null)
                         tskNotificationVo.setTskNotOnDelegate( rs.getInt("TSK_NOT_ON_DELEGATE"));
		return tskNotificationVo;
      }
	
 /**
  * Fills the given TskNotificationVo from the Resultset passed in.
  * @param rs        ResultSet.
  * @param tskNotificationVo an instance of TskNotificationVo
  * @throws DAOException
  * @throws java.sql.SQLException
  */
    protected void createTskNotificationVo(ResultSet rs,TskNotificationVo tskNotificationVo) throws DAOException, SQLException {
                       // Fills an existing object instead of creating one: a NULL Integer column
                       // skips its setter, so the object keeps whatever value that field already
                       // had, while the recipient, user and date fields are always overwritten,
                       // with null when the column is NULL.
                       if (rs.getString("ENV_ID")!=null)
                         tskNotificationVo.setEnvId( rs.getInt("ENV_ID"));
                       if (rs.getString("TSK_ID")!=null)
                         tskNotificationVo.setTskId( rs.getInt("TSK_ID"));
                       tskNotificationVo.setTskNotTo( rs.getString("TSK_NOT_TO"));
                       if (rs.getString("TSK_NOT_ON_COMPLETE")!=null)
                         tskNotificationVo.setTskNotOnComplete( rs.getInt("TSK_NOT_ON_COMPLETE"));
                       if (rs.getString("TSK_NOT_ON_ALARM")!=null)
                         tskNotificationVo.setTskNotOnAlarm( rs.getInt("TSK_NOT_ON_ALARM"));
                       if (rs.getString("TSK_NOT_ON_OVERDUE")!=null)
                         tskNotificationVo.setTskNotOnOverdue( rs.getInt("TSK_NOT_ON_OVERDUE"));
                       if (rs.getString("TSK_NOT_ON_RELEASE")!=null)
                         tskNotificationVo.setTskNotOnRelease( rs.getInt("TSK_NOT_ON_RELEASE"));
                       if (rs.getString("TSK_NOT_ON_ACQUIRED")!=null)
                         tskNotificationVo.setTskNotOnAcquired( rs.getInt("TSK_NOT_ON_ACQUIRED"));
                       if (rs.getString("TSK_NOT_ON_ASIGNED")!=null)
                         tskNotificationVo.setTskNotOnAsigned( rs.getInt("TSK_NOT_ON_ASIGNED"));
                       if (rs.getString("REG_STATUS")!=null)
                         tskNotificationVo.setRegStatus( rs.getInt("REG_STATUS"));
                       tskNotificationVo.setRegUser( rs.getString("REG_USER"));
                       tskNotificationVo.setRegDate( rs.getTimestamp("REG_DATE"));
                       if (rs.getString("TSK_NOT_ON_REASIGN")!=null)
                         tskNotificationVo.setTskNotOnReasign( rs.getInt("TSK_NOT_ON_REASIGN"));
                       if (rs.getString("TSK_NOT_ON_ELEVATE")!=null)
                         tskNotificationVo.setTskNotOnElevate( rs.getInt("TSK_NOT_ON_ELEVATE"));
                       if (rs.getString("TSK_NOT_ON_DELEGATE")!=null)
                         tskNotificationVo.setTskNotOnDelegate( rs.getInt("TSK_NOT_ON_DELEGATE"));
      }

}
