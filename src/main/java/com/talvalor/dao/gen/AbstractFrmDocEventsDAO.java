package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.FrmDocEventsVo;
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

/**
 * This class is an abstract superclass that implements all DAO operation (select, insert, update, delete)
 * for the "FRM_DOC_EVENTS" table. 
 */
public abstract class AbstractFrmDocEventsDAO extends ConnectionDAO {

	// Queries
	private static I18N messages = new I18N("com.talvalor.dao.gen.FrmDocEventsDAO");
	protected static final String SQL_CREATE = messages.getString("SQL_CREATE");
	protected static final String SQL_FINDBYPRIMARYKEY = messages.getString("SQL_FINDBYPRIMARYKEY");
	protected static final String SQL_UPDATE = messages.getString("SQL_UPDATE");
	protected static final String SQL_DELETE = messages.getString("SQL_REMOVE");
	/**
	 * The logical delete reuses the SQL_UPDATE statement, so markDeleted must bind its parameters
	 * in exactly the order updateRecord does: EVT_DOC, user, REG_STATUS, REG_DATE, then ENV_ID,
	 * FRM_ID, EVT_ID, OBJ_ID. Writing REG_STATUS = 1 is what marks the row as deleted.
	 */
	protected static final String SQL_DELETE_LOGICAL = messages.getString("SQL_UPDATE");
	protected static final String SQL_UPDATE_CMP = messages.getString("SQL_UPDATE_CMP");
	protected static final String SQL_CREATE_LOG = messages.getString("SQL_CREATE_LOG");


	/**
	 * This is a wrapper that inserts/updates/deletes a data row in FRM_DOC_EVENTS, depending
	 * on its syncronization type. It returns the syncronization type variable to zero.
	 * @param connection connection identifier.
	 * @param frmDocEventsVo data value object which value will be written. Its syncronization
	 * type will determine the procedure to be executed.
	 * @param user The login of the user responsible for this change.
	 * @exception DAOException indicates any internal error during execution.
	 */
	public void synchronizeDB(DBConnection connection, FrmDocEventsVo frmDocEventsVo, String user) throws DAOException {
		// Types 1 to 4 and types 5 and 6 are checked in two separate chains. Because the values
		// don't overlap, at most one operation runs per call. Any other value writes nothing but
		// still resets the type to 0.
		if (frmDocEventsVo.getEntitySyncType() == 1) {
			insertRecord(connection, frmDocEventsVo, user);
		} else if (frmDocEventsVo.getEntitySyncType() == 2) {
			saveOrUpdate(connection, frmDocEventsVo, user);
		} else if (frmDocEventsVo.getEntitySyncType() == 3) {
			updateRecord(connection, frmDocEventsVo, user);
		} else if (frmDocEventsVo.getEntitySyncType() == 4) {
			updateIfChanged(connection, frmDocEventsVo, user);
		}
			
		if (frmDocEventsVo.getEntitySyncType() == 5) {
			deleteRecord(connection, frmDocEventsVo, user);
		} else if (frmDocEventsVo.getEntitySyncType() == 6) {
			markDeleted(connection, frmDocEventsVo, user);
		}
		// The reset only happens when the operation completes. If a DAOException is thrown, the VO
		// keeps its sync type.
		frmDocEventsVo.setEntitySyncType(0);
	}


	/**
	* Inserts a data table row in the database table FRM_DOC_EVENTS,
	* represented by a frmDocEventsVo object.
	* @param connection connection identifier.
	* @param frmDocEventsVo data value object which value will be inserted on the database.
	 * @param user The login of the user responsible for this change.
	* @exception DAOException indicates any internal error during execution.
	*/
	private void insertRecord(DBConnection connection, FrmDocEventsVo frmDocEventsVo, String user) throws DAOException {
		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.getStatement(getDBConnection(connection), SQL_CREATE, true);


			// Bind order follows SQL_CREATE: ENV_ID, FRM_ID, OBJ_ID, EVT_ID, EVT_DOC, REG_USER,
			// REG_STATUS, REG_DATE. Note that OBJ_ID comes before EVT_ID here, unlike the key
			// lookups.
			if (frmDocEventsVo.getEnvId() != null) {
				stmt.setInt(1, frmDocEventsVo.getEnvId().intValue());
			} else {
				stmt.setNull(1,java.sql.Types.INTEGER);
			}


			if (frmDocEventsVo.getFrmId() != null) {
				stmt.setInt(2, frmDocEventsVo.getFrmId().intValue());
			} else {
				stmt.setNull(2,java.sql.Types.INTEGER);
			}


			stmt.setString(3, frmDocEventsVo.getObjId());


			if (frmDocEventsVo.getEvtId() != null) {
				stmt.setInt(4, frmDocEventsVo.getEvtId().intValue());
			} else {
				stmt.setNull(4,java.sql.Types.INTEGER);
			}


			stmt.setString(5, frmDocEventsVo.getEvtDoc());


			// The audit fields are written back into the VO before binding, so the caller sees the
			// user, status 0 and date that were stored.
			frmDocEventsVo.setRegUser(user);
			stmt.setString(6, frmDocEventsVo.getRegUser());

			frmDocEventsVo.setRegStatus(0);
			stmt.setInt(7, frmDocEventsVo.getRegStatus());

			frmDocEventsVo.setRegDate(new Date());
			stmt.setTimestamp(8, new java.sql.Timestamp(frmDocEventsVo.getRegDate().getTime()));

			stmt.execute();
			insertLog(connection, frmDocEventsVo, user, "I");
		} catch (SQLException e) {
			throw new DAOException(e,stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	* Inserts or updates a data table row in the database table FRM_DOC_EVENTS,
	* represented by a frmDocEventsVo object.
	* @param connection connection identifier.
	* @param frmDocEventsVo data value object which value will be inserted or updated on the database.
	 * @param user The login of the user responsible for this change.
	* @exception DAOException indicates any internal error during execution.
	*/
	private void saveOrUpdate(DBConnection connection, FrmDocEventsVo frmDocEventsVo, String user) throws DAOException {
		// The key is passed here as envId, frmId, evtId, objId, which is the order
		// getFrmDocEventsVo expects. It is not the column order used by the insert.
		FrmDocEventsVo dbValues = this.getFrmDocEventsVo(connection,frmDocEventsVo.getEnvId(),frmDocEventsVo.getFrmId(),frmDocEventsVo.getEvtId(),frmDocEventsVo.getObjId());
		if (dbValues == null) {
			insertRecord(connection, frmDocEventsVo, user);
		} else {
			// A stored row with REG_STATUS 1 (logically deleted, see markDeleted) is always
			// rewritten, even when its data is identical. updateRecord sets the status back to 0,
			// which brings the row back.
			if (!dbValues.isSame(frmDocEventsVo) || dbValues.getRegStatus().intValue() == 1) {
				updateRecord(connection, frmDocEventsVo, user);
			}
		}
	}
	
	
	
	/**
	* Inserts an operation into the log table associated with the database table FRM_DOC_EVENTS,
	* represented by a frmDocEventsVo object.
	* @param connection connection identifier.
	* @param frmDocEventsVo data value object with data which operation will be inserted into the log table.
	 * @param user The login of the user responsible for this change.
	 * @param operation The operation being performed.
	* @exception DAOException indicates any internal error during execution.
	*/
	protected void insertLog(DBConnection connection, FrmDocEventsVo frmDocEventsVo, String user, String operation) throws DAOException {
		// When logging is off the method returns before touching the connection, so callers still
		// write the main row without a log entry.
		if (!Parameters.mustLog()) return;

		PreparedStatement stmt = null;
		try {
			// The log insert runs on the same connection after the main statement has executed. If
			// it fails, the DAOException propagates even though the data change was already sent.
			stmt = StatementFactory.getStatement(getDBConnection(connection), SQL_CREATE_LOG, true);


			if (frmDocEventsVo.getEnvId() != null) {
				stmt.setInt(1, frmDocEventsVo.getEnvId().intValue());
			} else {
				stmt.setNull(1,java.sql.Types.INTEGER);
			}


			if (frmDocEventsVo.getFrmId() != null) {
				stmt.setInt(2, frmDocEventsVo.getFrmId().intValue());
			} else {
				stmt.setNull(2,java.sql.Types.INTEGER);
			}


			stmt.setString(3, frmDocEventsVo.getObjId());


			if (frmDocEventsVo.getEvtId() != null) {
				stmt.setInt(4, frmDocEventsVo.getEvtId().intValue());
			} else {
				stmt.setNull(4,java.sql.Types.INTEGER);
			}


			stmt.setString(5, frmDocEventsVo.getEvtDoc());


			stmt.setString(6, user);

			if (frmDocEventsVo.getRegStatus() != null) {
				stmt.setInt(7, frmDocEventsVo.getRegStatus().intValue());
			} else {
				stmt.setInt(7, 0);
			}

			// This takes its own timestamp rather than the VO's REG_DATE, so the log time can
			// differ slightly from the stored row's time.
			stmt.setTimestamp(8, new java.sql.Timestamp((new Date()).getTime()));

			// The operation code is "I" from insertRecord, "U" from updateRecord, and "D" from
			// both deleteRecord and markDeleted.
			stmt.setString(9, operation);
			stmt.execute();
		} catch (SQLException e) {
			throw new DAOException(e,stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}
	

	/**
	* Updates a data table row in the database table FRM_DOC_EVENTS,
	* represented by a frmDocEventsVo object.
	* @param connection connection identifier.
	* @param frmDocEventsVo data value object which value will be updated on the database.
	 * @param user The login of the user responsible for this change.
	* @exception DAOException indicates any internal error during execution.
	*/
	private void updateRecord(DBConnection connection, FrmDocEventsVo frmDocEventsVo, String user) throws DAOException {
		
		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.getStatement(getDBConnection(connection), SQL_UPDATE, true);


			// SET values are bound first (EVT_DOC, REG_USER, REG_STATUS, REG_DATE), then the key
			// in the order ENV_ID, FRM_ID, EVT_ID, OBJ_ID.
			stmt.setString(1, frmDocEventsVo.getEvtDoc());


			frmDocEventsVo.setRegUser(user);
			stmt.setString(2, frmDocEventsVo.getRegUser());

			// Every update resets REG_STATUS to 0, so updating a logically deleted row also
			// restores it.
			frmDocEventsVo.setRegStatus(0);
			stmt.setInt(3, frmDocEventsVo.getRegStatus());

			frmDocEventsVo.setRegDate(new Date());
			stmt.setTimestamp(4, new java.sql.Timestamp(frmDocEventsVo.getRegDate().getTime()));


			if (frmDocEventsVo.getEnvId() != null) {
				stmt.setInt(5, frmDocEventsVo.getEnvId().intValue());
			} else {
				stmt.setNull(5,java.sql.Types.INTEGER);
			}


			if (frmDocEventsVo.getFrmId() != null) {
				stmt.setInt(6, frmDocEventsVo.getFrmId().intValue());
			} else {
				stmt.setNull(6,java.sql.Types.INTEGER);
			}


			if (frmDocEventsVo.getEvtId() != null) {
				stmt.setInt(7, frmDocEventsVo.getEvtId().intValue());
			} else {
				stmt.setNull(7,java.sql.Types.INTEGER);
			}


			stmt.setString(8, frmDocEventsVo.getObjId());
		
			stmt.execute();
			insertLog(connection, frmDocEventsVo, user, "U");
		} catch (SQLException e) {
			throw new DAOException(e,stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}
	
	
	/**
	* Updates a data table row in the database table FRM_DOC_EVENTS,
	* represented by a frmDocEventsVo object, if the comparable fields changed.
	* @param connection connection identifier.
	* @param frmDocEventsVo data value object which value will be updated on the database.
	 * @param user The login of the user responsible for this change.
	* @exception DAOException indicates any internal error during execution.
	*/
	private void updateIfChanged(DBConnection connection, FrmDocEventsVo frmDocEventsVo, String user) throws DAOException {
		
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = StatementFactory.getStatement(getDBConnection(connection), SQL_UPDATE_CMP, true);


			if (frmDocEventsVo.getEnvId() != null) {
				stmt.setInt(1, frmDocEventsVo.getEnvId().intValue());
			} else {
				stmt.setNull(1,java.sql.Types.INTEGER);
			}


			if (frmDocEventsVo.getFrmId() != null) {
				stmt.setInt(2, frmDocEventsVo.getFrmId().intValue());
			} else {
				stmt.setNull(2,java.sql.Types.INTEGER);
			}


			stmt.setString(3, frmDocEventsVo.getObjId());


			if (frmDocEventsVo.getEvtId() != null) {
				stmt.setInt(4, frmDocEventsVo.getEvtId().intValue());
			} else {
				stmt.setNull(4,java.sql.Types.INTEGER);
			}


			stmt.setString(5, frmDocEventsVo.getEvtDoc());


			// A null REG_STATUS is bound as SQL NULL here. insertLog writes 0 in the same case.
			if (frmDocEventsVo.getRegStatus() != null) {
				stmt.setInt(6, frmDocEventsVo.getRegStatus().intValue());
			} else {
				stmt.setNull(6,java.sql.Types.INTEGER);
			}

		
			// A row is returned only when the stored row already matches every compared field. An
			// empty result means something differs, so that is the only case that triggers
			// updateRecord.
			rs = stmt.executeQuery();
			if (!rs.next()) {
				updateRecord(connection, frmDocEventsVo, user);
			}
		} catch (SQLException e) {
			throw new DAOException(e,stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}
	

	/**
	* Deletes a data table row in the database table FRM_DOC_EVENTS,
	* represented by a frmDocEventsVo object.
	* @param connection connection identifier.
	* @param frmDocEventsVo data value object which value will be updated on the database.
	* @param user The login of the user responsible for this change.
	* @exception DAOException indicates any internal error during execution.
	*/
	private void deleteRecord(DBConnection connection, FrmDocEventsVo frmDocEventsVo, String user) throws DAOException {
		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.getStatement(getDBConnection(connection), SQL_DELETE,true);
			// Key order for SQL_REMOVE is ENV_ID, FRM_ID, EVT_ID, OBJ_ID. Null Integer keys are
			// bound as SQL NULL.
			if (frmDocEventsVo.getEnvId() != null) {
				stmt.setInt(1, frmDocEventsVo.getEnvId().intValue());
			} else {
				stmt.setNull(1,java.sql.Types.INTEGER);
			}
			if (frmDocEventsVo.getFrmId() != null) {
				stmt.setInt(2, frmDocEventsVo.getFrmId().intValue());
			} else {
				stmt.setNull(2,java.sql.Types.INTEGER);
			}
			if (frmDocEventsVo.getEvtId() != null) {
				stmt.setInt(3, frmDocEventsVo.getEvtId().intValue());
			} else {
				stmt.setNull(3,java.sql.Types.INTEGER);
			}
			stmt.setString(4, frmDocEventsVo.getObjId());
			stmt.execute();
			insertLog(connection, frmDocEventsVo, user, "D");	
		} catch (SQLException e) {
			throw new DAOException(e,stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}
	
	/**
	* Deletes a data table row in the database table FRM_DOC_EVENTS,
	* represented by a frmDocEventsVo object (logical delete).
	* @param connection connection identifier.
	* @param frmDocEventsVo data value object which value will be updated on the database.
	* @param user The login of the user responsible for this change.
	* @exception DAOException indicates any internal error during execution.
	*/
	private void markDeleted(DBConnection connection, FrmDocEventsVo frmDocEventsVo, String user) throws DAOException {
		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.getStatement(getDBConnection(connection), SQL_DELETE_LOGICAL, true);
			stmt.setString(1, frmDocEventsVo.getEvtDoc());
			stmt.setString(2, user);
			// Status 1 is the logical delete marker checked in saveOrUpdate.
			stmt.setInt(3, 1);
			stmt.setTimestamp(4, new java.sql.Timestamp((new Date()).getTime()));
			if (frmDocEventsVo.getEnvId() != null) {
				stmt.setInt(5, frmDocEventsVo.getEnvId().intValue());
			} else {
				stmt.setNull(5,java.sql.Types.INTEGER);
			}
			if (frmDocEventsVo.getFrmId() != null) {
				stmt.setInt(6, frmDocEventsVo.getFrmId().intValue());
			} else {
				stmt.setNull(6,java.sql.Types.INTEGER);
			}
			if (frmDocEventsVo.getEvtId() != null) {
				stmt.setInt(7, frmDocEventsVo.getEvtId().intValue());
			} else {
				stmt.setNull(7,java.sql.Types.INTEGER);
			}
			stmt.setString(8, frmDocEventsVo.getObjId());
			stmt.execute();
			insertLog(connection, frmDocEventsVo, user, "D");	
		} catch (SQLException e) {
			throw new DAOException(e,stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}
	

	/**
	* Returns a data table row (as a frmDocEventsVo object) in the database table FRM_DOC_EVENTS,
	* if this row satisfies all units in the primary key.
	* <P>
	* If no row matches the primary key, this method will return a null object.
	* <P>
	 * @param connection connection identifier.
	* @exception DAOException indicates any internal error during execution.
	*/
	public FrmDocEventsVo getFrmDocEventsVo(DBConnection connection, Integer envId , Integer frmId , Integer evtId , String objId ) throws DAOException {
		FrmDocEventsVo frmDocEventsVo = null;
		PreparedStatement stmt = null;
	   	ResultSet  rs = null;

	   	try {
		   	stmt = StatementFactory.getStatement(getDBConnection(connection), SQL_FINDBYPRIMARYKEY, true);

			if (envId != null) {
				stmt.setInt(1, envId.intValue());
			} else {
				stmt.setNull(1,java.sql.Types.INTEGER);
			}
			if (frmId != null) {
				stmt.setInt(2, frmId.intValue());
			} else {
				stmt.setNull(2,java.sql.Types.INTEGER);
			}
			if (evtId != null) {
				stmt.setInt(3, evtId.intValue());
			} else {
				stmt.setNull(3,java.sql.Types.INTEGER);
			}
			stmt.setString(4, objId);
		   	rs = stmt.executeQuery();
		   	// Only the first matching row is read. If no row matches, the method returns null.
		   	if (rs.next()) {
		   	   	frmDocEventsVo = createFrmDocEventsVo(connection, rs);
		   	}
	   	} catch (SQLException e) {
			throw new DAOException(e,stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	   	return frmDocEventsVo;
	}



	/**
	* This is a facility method that creates and returns a frmDocEventsVo object
	* filled with the data of the current row of the given ResultSet.
 	* <P> 
 	* @param connection connection identifier.
	* @param rs ResultSet positioned in the current row we want to deal with.
	*/
	protected FrmDocEventsVo createFrmDocEventsVo(DBConnection connection, ResultSet rs) throws DAOException, SQLException {
		FrmDocEventsVo frmDocEventsVo = new FrmDocEventsVo();

		// getInt returns 0 for an SQL NULL, so getString is checked first. This keeps a NULL
		// column as a null Integer instead of turning it into 0.
		if (rs.getString("ENV_ID") != null) {
			frmDocEventsVo.setEnvId( Integer.valueOf(rs.getInt("ENV_ID")));
		}

		if (rs.getString("FRM_ID") != null) {
			frmDocEventsVo.setFrmId( Integer.valueOf(rs.getInt("FRM_ID")));
		}

		frmDocEventsVo.setObjId(rs.getString("OBJ_ID"));

		if (rs.getString("EVT_ID") != null) {
			frmDocEventsVo.setEvtId( Integer.valueOf(rs.getInt("EVT_ID")));
		}

		frmDocEventsVo.setEvtDoc(rs.getString("EVT_DOC"));

		frmDocEventsVo.setRegUser(rs.getString("REG_USER"));

		if (rs.getString("REG_STATUS") != null) {
			frmDocEventsVo.setRegStatus( Integer.valueOf(rs.getInt("REG_STATUS")));
		}

		frmDocEventsVo.setRegDate(rs.getTimestamp("REG_DATE"));

		return frmDocEventsVo;
	}

 
	/**
	* This is a facility method that loads and populates an existing frmDocEventsVo object.
	* <P> 
	* @param rs ResultSet positioned in the current row we want to retrieve data from.
	* @param frmDocEventsVo frmDocEventsVo object where data will be stored.
	*/
	protected void createFrmDocEventsVo(ResultSet rs, FrmDocEventsVo frmDocEventsVo) throws DAOException, SQLException {
		// If an Integer column is NULL, the VO's existing value is kept rather than cleared.
		// String and date fields are always overwritten, including with null.
		if (rs.getString("ENV_ID") != null) {
			frmDocEventsVo.setEnvId( Integer.valueOf(rs.getInt("ENV_ID")));
		}

		if (rs.getString("FRM_ID") != null) {
			frmDocEventsVo.setFrmId( Integer.valueOf(rs.getInt("FRM_ID")));
		}

		frmDocEventsVo.setObjId(rs.getString("OBJ_ID"));

		if (rs.getString("EVT_ID") != null) {
			frmDocEventsVo.setEvtId( Integer.valueOf(rs.getInt("EVT_ID")));
		}

		frmDocEventsVo.setEvtDoc(rs.getString("EVT_DOC"));

		frmDocEventsVo.setRegUser(rs.getString("REG_USER"));

		if (rs.getString("REG_STATUS") != null) {
			frmDocEventsVo.setRegStatus( Integer.valueOf(rs.getInt("REG_STATUS")));
		}

		frmDocEventsVo.setRegDate(rs.getTimestamp("REG_DATE"));

	}

}
