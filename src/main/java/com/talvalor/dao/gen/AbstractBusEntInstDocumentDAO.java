/*
 * Reads and writes BusEntInstDocumentVo rows keyed by the triple envId, busEntInstId and docId,
 * using SQL texts loaded from a resource bundle. synchronizeDB reads the entity's sync type and
 * sends it to an insert, merge, update, compare-then-update, physical delete or logical delete,
 * then resets the type to 0. Insert and update stamp the entity with user, status 0 and the
 * current time before binding. Every successful write then calls insertLog, which adds an audit
 * row only when Parameters.mustLog() is true. Each method gets its statement from StatementFactory
 * on getDBConnection(aConnection), closes it in finally, and wraps SQLException in DAOException.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.BusEntInstDocumentVo;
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

public abstract class AbstractBusEntInstDocumentDAO extends ConnectionDAO {
	/**
	 * Every SQL text is read from this bundle once, when the class loads.
	 */
	private static I18N i18n = new I18N("com.talvalor.dao.gen.BusEntInstDocumentDAO");
	
	protected static final String SQL_CREATE = i18n.getString("SQL_CREATE");

	protected static final String SQL_FINDBYPRIMARYKEY =  i18n.getString("SQL_FINDBYPRIMARYKEY");

	protected static final String SQL_UPDATE =  i18n.getString("SQL_UPDATE");

	/**
	 * The physical delete text comes from the bundle key SQL_REMOVE.
	 */
	protected static final String SQL_DELETE =  i18n.getString("SQL_REMOVE");
	
	/** Logical removal (mark deleted) */
	protected static final String SQL_DELETE_LOGICAL =  i18n.getString("SQL_UPDATE");
	
	/**
	 * A query, not an update: its five parameters are the key triple, the lang group and the reg
	 * status, and any returned row means the stored row already holds these values.
	 */
	protected static final String SQL_UPDATE_CMP =  i18n.getString("SQL_UPDATE_CMP");
/******Log Entity************************************************************************/
	protected static final String SQL_CREATE_LOG =  i18n.getString("SQL_CREATE_LOG");
	

	/**
	 * @param aConnection
	 * @param anEntity
	 * @throws DAOException
	 */
	public void synchronizeDB(DBConnection aConnection,
			BusEntInstDocumentVo anEntity, String aUser) throws DAOException {

		// Codes 1 to 4 choose insert, merge, unconditional update and update-if-changed; any other
		// value skips this chain.
		if (anEntity.getEntitySyncType() == 1) {			
			insertRecord(aConnection, anEntity, aUser);         
		} else if (anEntity.getEntitySyncType() == 2) {			
			mergeRecord(aConnection, anEntity, aUser);         
		} else if (anEntity.getEntitySyncType() == 3) {			
			updateRecord(aConnection, anEntity, aUser);
		} else if (anEntity.getEntitySyncType() == 4) {			
			updateIfChanged(aConnection, anEntity, aUser); 		
		};

		// A separate chain for removal: 5 deletes the row physically and 6 marks it deleted. Codes
		// 0 or above 6 do nothing at all.
		if (anEntity.getEntitySyncType() == 5) {			
			deleteRecord(aConnection, anEntity, aUser);
		} else if (anEntity.getEntitySyncType() == 6) {			
			markDeleted(aConnection, anEntity, aUser);
		};

		// Resetting to 0 makes a repeat call a no-op. If any operation above throws, this line is
		// not reached and the entity keeps its sync type.
		anEntity.setEntitySyncType(0);
	}
	
	/**
	 * @param aConnection
	 * @param anEntity
	 * @param aUser
	 * @throws DAOException
	 */
	private void insertRecord(DBConnection aConnection,
			BusEntInstDocumentVo anEntity, String aUser) throws DAOException {

		PreparedStatement stmt = null;

		try {
			stmt = StatementFactory.getStatement(getDBConnection(aConnection), SQL_CREATE, true );
			
                        
			// Null key or lang group values are bound as SQL NULL. Parameters 1 to 4 follow the
			// column order SQL_CREATE expects, and 5 to 7 hold the registration fields.
			if (anEntity.getEnvId() != null) {
				stmt.setInt(1, anEntity.getEnvId().intValue());
			} else {
				stmt.setNull(1, java.sql.Types.INTEGER);
			}

			if (anEntity.getBusEntInstId() != null) {
				stmt.setInt(2, anEntity.getBusEntInstId().intValue());
			} else {
				stmt.setNull(2, java.sql.Types.INTEGER);
			}

			if (anEntity.getDocId() != null) {
				stmt.setInt(3, anEntity.getDocId().intValue());
			} else {
				stmt.setNull(3, java.sql.Types.INTEGER);
			}

			if (anEntity.getLangGroup() != null) {
				stmt.setInt(4, anEntity.getLangGroup().intValue());
			} else {
				stmt.setNull(4, java.sql.Types.INTEGER);
			}

			// The entity itself is updated before binding, so after the call the caller sees the
			// exact user, status 0 and time that were written.
			anEntity.setRegUser(aUser);
			stmt.setString(5, anEntity.getRegUser());

			anEntity.setRegStatus(new Integer(0));
			stmt.setInt(6, anEntity.getRegStatus().intValue());

			anEntity.setRegDate(new java.util.Date());
			stmt.setTimestamp(7, new java.sql.Timestamp(anEntity.getRegDate().getTime()));

			stmt.execute();
			// The log row is written only after the insert succeeds, on the same connection.
			insertLog(aConnection, anEntity,aUser,"I");
	      
		} catch (SQLException se) {
			// If getStatement failed, stmt is still null and the message text becomes "null".
			throw new DAOException(se, String.valueOf(stmt));

		} finally {
			try {
				// A close failure throws from finally, and that exception replaces any
				// DAOException already thrown from the try block.
				if (stmt != null) stmt.close();
			} catch (SQLException se) {
				throw new DAOException(se);
			}
		}
	}

	private void mergeRecord(DBConnection aConnection, BusEntInstDocumentVo anEntity, String aUser) throws DAOException {
		
		// Merge looks up the stored row by the key triple. A missing row leads to an insert; an
		// existing row is updated only when needed.
		BusEntInstDocumentVo busEntInstDocumentVo = getBusEntInstDocumentVo(aConnection,
			anEntity.getEnvId(), anEntity.getBusEntInstId(), anEntity.getDocId());

		if (busEntInstDocumentVo == null) {
			insertRecord(aConnection, anEntity, aUser);
		} else {
			// For example, a stored row identical to anEntity but with reg status 1 is still
			// updated, and updateRecord writes status 0 to restore it.
			if (!busEntInstDocumentVo.isSame(anEntity) ||
			/* Update even if not changed, if it is marked as deleted. */
				busEntInstDocumentVo.getRegStatus().intValue() == 1) { 
						updateRecord(aConnection, anEntity, aUser);
					}
				}
			}

        protected void insertLog(DBConnection aConnection,
			BusEntInstDocumentVo anEntity, String aUser, String operationType) throws DAOException{
            // When logging is off, the method returns before a statement is created.
            if (!Parameters.mustLog())
                    return;
		PreparedStatement stmt = null;

		try {
			stmt = StatementFactory.getStatement(getDBConnection(aConnection), SQL_CREATE_LOG, true );
			
                        
			if (anEntity.getEnvId() != null) {
				stmt.setInt(1, anEntity.getEnvId().intValue());
			} else {
				stmt.setNull(1, java.sql.Types.INTEGER);
			}

			if (anEntity.getBusEntInstId() != null) {
				stmt.setInt(2, anEntity.getBusEntInstId().intValue());
			} else {
				stmt.setNull(2, java.sql.Types.INTEGER);
			}

			if (anEntity.getDocId() != null) {
				stmt.setInt(3, anEntity.getDocId().intValue());
			} else {
				stmt.setNull(3, java.sql.Types.INTEGER);
			}

			if (anEntity.getLangGroup() != null) {
				stmt.setInt(4, anEntity.getLangGroup().intValue());
			} else {
				stmt.setNull(4, java.sql.Types.INTEGER);
			}

			// The logged user is the aUser argument, not the entity's regUser field.
			stmt.setString(5, aUser);

			if (anEntity.getRegStatus() != null) {
				stmt.setInt(6, anEntity.getRegStatus().intValue());
			} else {
				// A null reg status is logged as 0 rather than as NULL.
				stmt.setInt(6, 0);
			}

			// The log time is taken fresh here, so it can differ slightly from the regDate stamped
			// on the entity.
			stmt.setTimestamp(7, new java.sql.Timestamp((new java.util.Date()).getTime()));
			// This class passes "I" for insert, "U" for update and "D" for both physical and
			// logical delete.
			stmt.setString(8, operationType);

			stmt.execute();
	      
		} catch (SQLException se) {
			throw new DAOException(se, String.valueOf(stmt));

		} finally {
			try {
				if (stmt != null) stmt.close();
			} catch (SQLException se) {
				throw new DAOException(se);
			}
		}
            
        }

	/**
	 * @param aConnection
	 * @param anEntity
	 * @param aUser
	 * @throws DAOException
	 */
	private void updateRecord(DBConnection aConnection,
			BusEntInstDocumentVo anEntity, String aUser) throws DAOException {

		PreparedStatement stmt = null;

		try {
			stmt = StatementFactory.getStatement(getDBConnection(aConnection), SQL_UPDATE, true );
			
			// SQL_UPDATE takes the SET values first (lang group, user, status, date) and the key
			// triple last, as parameters 5 to 7.
			if (anEntity.getLangGroup() != null) {
				stmt.setInt(1, anEntity.getLangGroup().intValue());
			} else {
				stmt.setNull(1, java.sql.Types.INTEGER);
			}

			anEntity.setRegUser(aUser);
			stmt.setString(2, anEntity.getRegUser());

			// Every update writes status 0, so it also clears a logical deletion.
			anEntity.setRegStatus(new Integer(0));
			stmt.setInt(3, anEntity.getRegStatus().intValue());

			anEntity.setRegDate(new java.util.Date());
			stmt.setTimestamp(4, new java.sql.Timestamp(anEntity.getRegDate().getTime()));

			if (anEntity.getEnvId() != null) {
				stmt.setInt(5, anEntity.getEnvId().intValue());
			} else {
				stmt.setNull(5, java.sql.Types.INTEGER);
			}

			if (anEntity.getBusEntInstId() != null) {
				stmt.setInt(6, anEntity.getBusEntInstId().intValue());
			} else {
				stmt.setNull(6, java.sql.Types.INTEGER);
			}

			if (anEntity.getDocId() != null) {
				stmt.setInt(7, anEntity.getDocId().intValue());
			} else {
				stmt.setNull(7, java.sql.Types.INTEGER);
			}

			stmt.execute();
			insertLog(aConnection, anEntity,aUser,"U");
	      
		} catch (SQLException se) {
			throw new DAOException(se, String.valueOf(stmt));
 		
 		} finally {
			try {
				if (stmt != null) stmt.close();
			} catch (SQLException se) {
				throw new DAOException(se);
			}
		}
	}
	
	/**
	 * @param aConnection
	 * @param anEntity
	 * @param aUser
	 * @throws DAOException
	 */
	private void updateIfChanged(DBConnection aConnection,
		BusEntInstDocumentVo anEntity, String aUser) throws DAOException {
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
   			// Parameter order here is the key triple, then lang group, then reg status, which
   			// differs from SQL_UPDATE.
   			stmt = StatementFactory.getStatement(getDBConnection(aConnection), SQL_UPDATE_CMP, true);

			if (anEntity.getEnvId() != null) {
				stmt.setInt(1, anEntity.getEnvId().intValue());
			} else {
				stmt.setNull(1, java.sql.Types.INTEGER);
			}

			if (anEntity.getBusEntInstId() != null) {
				stmt.setInt(2, anEntity.getBusEntInstId().intValue());
			} else {
				stmt.setNull(2, java.sql.Types.INTEGER);
			}

			if (anEntity.getDocId() != null) {
				stmt.setInt(3, anEntity.getDocId().intValue());
			} else {
				stmt.setNull(3, java.sql.Types.INTEGER);
			}

			if (anEntity.getLangGroup() != null) {
				stmt.setInt(4, anEntity.getLangGroup().intValue());
			} else {
				stmt.setNull(4, java.sql.Types.INTEGER);
			}

			if (anEntity.getRegStatus() != null) {
				stmt.setInt(5, anEntity.getRegStatus().intValue());
			} else {
				stmt.setNull(5, java.sql.Types.INTEGER);
			}

			rs = stmt.executeQuery();

			// No matching row means the stored values differ from the entity, so a full update and
			// log follow. A match skips both.
			if (!rs.next()) {
				updateRecord(aConnection, anEntity, aUser);
			}
		} catch (SQLException se) {
			throw new DAOException(se, String.valueOf(stmt));

		} finally {
			try {
				if (stmt != null) stmt.close();
			} catch (SQLException se) {
				throw new DAOException(se);
			}
		}
	}

	/**
	 * Perform deletion by a primary key triplet.
	 * @param aConnection
	 * @param anEntity
	 * @param aUser
	 * @throws DAOException
	 */
	private void deleteRecord(DBConnection aConnection,
			BusEntInstDocumentVo anEntity, String aUser) throws DAOException {

		PreparedStatement stmt = null;

		try {
			// Only the key triple is bound. The lang group and registration fields play no part in
			// the delete.
			stmt = StatementFactory.getStatement(getDBConnection(aConnection), SQL_DELETE, true );
			
			if (anEntity.getEnvId() != null) {
				stmt.setInt(1, anEntity.getEnvId().intValue());
			} else {
				stmt.setNull(1, java.sql.Types.INTEGER);
			}

			if (anEntity.getBusEntInstId() != null) {
				stmt.setInt(2, anEntity.getBusEntInstId().intValue());
			} else {
				stmt.setNull(2, java.sql.Types.INTEGER);
			}

			if (anEntity.getDocId() != null) {
				stmt.setInt(3, anEntity.getDocId().intValue());
			} else {
				stmt.setNull(3, java.sql.Types.INTEGER);
			}

			stmt.execute();
			insertLog(aConnection, anEntity,aUser,"D");
	      
		} catch (SQLException se) {
			throw new DAOException(se, String.valueOf(stmt));

		} finally {
			try {
				if (stmt != null) stmt.close();
			} catch (SQLException se) {
				throw new DAOException(se);
			}
		}
	}
	/**
	 * Mark the record deleted (reg. status 1) by a primary key triplet.
	 * @param aConnection
	 * @param anEntity
	 * @param aUser
	 * @throws DAOException
	 */
	private void markDeleted(DBConnection aConnection,
			BusEntInstDocumentVo anEntity, String aUser) throws DAOException {

		PreparedStatement stmt = null;

		try {
			// Reuses the SQL_UPDATE text, so the parameters follow updateRecord's layout: lang
			// group, user, status, date, then the key triple.
			stmt = StatementFactory.getStatement(getDBConnection(aConnection), SQL_DELETE_LOGICAL, true );
			
                        if (anEntity.getLangGroup() != null) {
				stmt.setInt(1, anEntity.getLangGroup().intValue());
			} else {
				stmt.setNull(1, java.sql.Types.INTEGER);
			}


			// Unlike updateRecord, this method does not change the entity. The user, status and
			// date are bound directly from the argument and the clock.
			stmt.setString(2, aUser);

			// Status 1 is the logical-deletion flag, which mergeRecord checks for.
			stmt.setInt(3, 1);

			stmt.setTimestamp(4, new java.sql.Timestamp((new java.util.Date()).getTime()));

			
			if (anEntity.getEnvId() != null) {
				stmt.setInt(5, anEntity.getEnvId().intValue());
			} else {
				stmt.setNull(5, java.sql.Types.INTEGER);
			}

			if (anEntity.getBusEntInstId() != null) {
				stmt.setInt(6, anEntity.getBusEntInstId().intValue());
			} else {
				stmt.setNull(6, java.sql.Types.INTEGER);
			}

			if (anEntity.getDocId() != null) {
				stmt.setInt(7, anEntity.getDocId().intValue());
			} else {
				stmt.setNull(7, java.sql.Types.INTEGER);
			}

			stmt.execute();
                        // The entity's reg status is not set to 1 here, so the log row carries the
                        // entity's existing status, or 0 if it is null, and not the 1 just
                        // written.
                        insertLog(aConnection, anEntity,aUser,"D");
	      
		} catch (SQLException se) {
			throw new DAOException(se, String.valueOf(stmt));

		} finally {
			try {
				if (stmt != null) stmt.close();
			} catch (SQLException se) {
				throw new DAOException(se);
			}
		}
	}

	/**
	 * @param aConnection
	 * @param envId
	 * @param busEntInstId
	 * @param docId
	 * @return
	 * @throws DAOException
	 */
	public BusEntInstDocumentVo getBusEntInstDocumentVo(DBConnection aConnection,
		Integer envId, Integer busEntInstId, Integer docId) throws DAOException {
		BusEntInstDocumentVo aBusEntInstDocumentVo = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			// Looks up one row by the key triple, binding any null part as SQL NULL.
			stmt = StatementFactory.getStatement(getDBConnection(aConnection), SQL_FINDBYPRIMARYKEY, true );
			   
			if (envId != null) {
				stmt.setInt(1, envId.intValue());
			} else {
				stmt.setNull(1, java.sql.Types.INTEGER);
			}

			if (busEntInstId != null) {
				stmt.setInt(2, busEntInstId.intValue());
			} else {
				stmt.setNull(2, java.sql.Types.INTEGER);
			}

			if (docId != null) {
				stmt.setInt(3, docId.intValue());
			} else {
				stmt.setNull(3, java.sql.Types.INTEGER);
			}

			rs = stmt.executeQuery();
			
			// Only the first row is mapped. If no row is found, the method returns null, and
			// mergeRecord treats that as a signal to insert.
			if (rs.next()) {
				aBusEntInstDocumentVo = createBusEntInstDocumentVo(aConnection, rs);
			}

		} catch (SQLException se) {
			throw new DAOException(se, String.valueOf(stmt));

		} finally {
			try {
				if (stmt != null) stmt.close();
			} catch (SQLException se) {
				throw new DAOException(se);
			}
		}

		return aBusEntInstDocumentVo;
	}

	/**
	 * @param aConnection
	 * @param rs
	 * @return
	 * @throws DAOException
	 * @throws SQLException
	 */
	protected BusEntInstDocumentVo createBusEntInstDocumentVo(DBConnection aConnection,
	 ResultSet rs) throws DAOException, SQLException {
		BusEntInstDocumentVo possibleBusEntInstDocument = new BusEntInstDocumentVo();
		
		// getString is checked first because getInt returns 0 for SQL NULL. A NULL column
		// therefore leaves the Vo field unset instead of setting it to 0.
		if (rs.getString("ENV_ID") != null) {
			possibleBusEntInstDocument.setEnvId(new Integer(rs.getInt("ENV_ID")));
		}
		if (rs.getString("BUS_ENT_INST_ID") != null) {
			possibleBusEntInstDocument.setBusEntInstId(new Integer(rs.getInt("BUS_ENT_INST_ID")));
		}
		if (rs.getString("DOC_ID") != null) {
			possibleBusEntInstDocument.setDocId(new Integer(rs.getInt("DOC_ID")));
		}
		if (rs.getString("LANG_GROUP") != null) {
			possibleBusEntInstDocument.setLangGroup(new Integer(rs.getInt("LANG_GROUP")));
		}
		// User and date are copied as they are, so a NULL column gives a null field.
		possibleBusEntInstDocument.setRegUser(rs.getString("REG_USER"));
		if (rs.getString("REG_STATUS") != null) {
			possibleBusEntInstDocument.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
		}
		possibleBusEntInstDocument.setRegDate(rs.getTimestamp("REG_DATE"));

		return possibleBusEntInstDocument;
	}

	/**
	 * @param rs
	 * @param vo
	 * @throws DAOException
	 * @throws SQLException
	 */
	protected void createBusEntInstDocumentVo(
		ResultSet rs,	BusEntInstDocumentVo vo)
		throws DAOException, SQLException {
	
		// This overload fills a Vo the caller supplies. For a NULL integer column the setter is
		// skipped, so the field keeps whatever value vo already had, while regUser and regDate are
		// always overwritten.
		if (rs.getString("ENV_ID") != null) {
			vo.setEnvId(new Integer(rs.getInt("ENV_ID")));
		}
		if (rs.getString("BUS_ENT_INST_ID") != null) {
			vo.setBusEntInstId(new Integer(rs.getInt("BUS_ENT_INST_ID")));
		}
		if (rs.getString("DOC_ID") != null) {
			vo.setDocId(new Integer(rs.getInt("DOC_ID")));
		}
		if (rs.getString("LANG_GROUP") != null) {
			vo.setLangGroup(new Integer(rs.getInt("LANG_GROUP")));
		}
		vo.setRegUser(rs.getString("REG_USER"));
		if (rs.getString("REG_STATUS") != null) {
			vo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
		}
		vo.setRegDate(rs.getTimestamp("REG_DATE"));

	}

}
