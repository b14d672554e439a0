package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.TskSchAttributeVo;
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
 * Data access for TskSchAttributeVo entities.
 */
public abstract class AbstractTskSchAttributeDAO extends ConnectionDAO {
	/**
	 * Resource bundle holding the SQL queries
	 */
	private static I18N bundle = new I18N("com.talvalor.dao.gen.TskSchAttributeDAO");

	/** Constant SQL queries.*/
	protected static final String SQL_CREATE = bundle.getString("SQL_CREATE");
	/**
	 * SQL text comes from the resource bundle, so the parameter indexes bound in each method must
	 * match the placeholders of the bundled statement.
	 */
	protected static final String SQL_FINDBYPRIMARYKEY = bundle.getString("SQL_FINDBYPRIMARYKEY");
	protected static final String SQL_UPDATE = bundle.getString("SQL_UPDATE");
	protected static final String SQL_DELETE = bundle.getString("SQL_REMOVE");
	/**
	 * The logical delete reuses the update statement, so deleteAttributeLogically must bind the
	 * same eight parameters in the same order as updateAttribute; only the status differs, 1
	 * instead of 0.
	 */
	protected static final String SQL_DELETE_LOGICAL = bundle.getString("SQL_UPDATE");
	protected static final String SQL_UPDATE_CMP = bundle.getString("SQL_UPDATE_CMP");
	protected static final String SQL_CREATE_LOG = bundle.getString("SQL_CREATE_LOG");

	/**
	 * AbstractTskSchAttributeDAO constructor
	 */
    public AbstractTskSchAttributeDAO() {
        super();
 	}

	/**
	 * Synchronize a TskSchAttributeVo in the Database in a transactional context 
	 * after appropriate validations
	 * 
	 * @param connection Database connection
	 * @param TskSchAttributeVo tskSchAttributeVo Entity to synchronize
	 * @param String		  regUser User itf code
	 */
	public void synchronizeDB(DBConnection connection, TskSchAttributeVo tskSchAttributeVo, String regUser) throws DAOException {
		// Types 1 to 4 and 5 to 6 sit in separate chains but test the same value, so at most one
		// action runs. Any other value writes nothing, yet the type is still reset to 0 below. If
		// the action throws, the reset is skipped and the type stays as it was.
		if (tskSchAttributeVo.getEntitySyncType() == 1) {	// insert into database
			insertAttribute(connection, tskSchAttributeVo, regUser);
		} else if (tskSchAttributeVo.getEntitySyncType() == 2) {	// save if not already existing in database
			saveAttribute(connection, tskSchAttributeVo, regUser);
		} else if (tskSchAttributeVo.getEntitySyncType() == 3) {	// update the database
			updateAttribute(connection, tskSchAttributeVo, regUser);
		} else if (tskSchAttributeVo.getEntitySyncType() == 4) {	// update the database only if it has changed
			updateAttributeIfChanged(connection, tskSchAttributeVo, regUser);
		}
		if (tskSchAttributeVo.getEntitySyncType() == 5) {	// delete from database
			deleteAttribute(connection, tskSchAttributeVo, regUser);
		} else if (tskSchAttributeVo.getEntitySyncType() == 6) {	// delete logically from database
			deleteAttributeLogically(connection, tskSchAttributeVo, regUser);
		}
			
		// reset entity status
		tskSchAttributeVo.setEntitySyncType(0);											
	}

	/** 
	 * Insert a TskSchAttributeVo in the Database in a transactional context 
	 * 
	 * @param connection Database connection
	 * @param tskSchAttributeVo Entity to insert
	 */
	private void insertAttribute(DBConnection connection, TskSchAttributeVo tskSchAttributeVo, String regUser) throws DAOException  {
	   	PreparedStatement pstatement = null;
		try {
		    pstatement = StatementFactory.getStatement(getDBConnection(connection),SQL_CREATE, true);
		
			if (tskSchAttributeVo.getEnvId() != null) {
				pstatement.setInt(1, tskSchAttributeVo.getEnvId().intValue());
			} else {
				pstatement.setNull(1, Types.INTEGER);
			}
			if (tskSchAttributeVo.getTskSchId() != null) {
				pstatement.setInt(2, tskSchAttributeVo.getTskSchId().intValue());
			} else {
				pstatement.setNull(2, Types.INTEGER);
			}
			if (tskSchAttributeVo.getAttId() != null) {
				pstatement.setInt(3, tskSchAttributeVo.getAttId().intValue());
			} else {
				pstatement.setNull(3, Types.INTEGER);
			}
			pstatement.setString(4, tskSchAttributeVo.getTskSchAttOwner());
			pstatement.setString(5, tskSchAttributeVo.getTskSchAttFlag());
			// The VO is stamped with the user, status 0 and the current date before binding, so
			// afterwards the caller's object holds what was written.
			tskSchAttributeVo.setRegUser(regUser);
			pstatement.setString(6, tskSchAttributeVo.getRegUser());
			tskSchAttributeVo.setRegStatus(new Integer(0));
			pstatement.setInt(7, tskSchAttributeVo.getRegStatus().intValue());
			tskSchAttributeVo.setRegDate(new Date());
			pstatement.setTimestamp(8, new Timestamp(tskSchAttributeVo.getRegDate().getTime()));
			// The log row is written after the insert on the same connection; a logging failure
			// raises DAOException after the row was already inserted, and the insert is not undone
			// here.
			pstatement.execute();
			
	   		// log the attribute in the database
	   		insertLog(connection, tskSchAttributeVo, regUser, "I");
	   	} catch (SQLException se) {
			// The statement's string form is attached to the exception as context for the failing
			// call.
			throw new DAOException(se, pstatement.toString());
	   	} finally {
   			try {
				pstatement.close();
			} catch(SQLException se) {
				throw new DAOException(se);
			}
	   	}
	}

	/**
	 * Save a TskSchAttributeVo in the database in a transactional context only if it does not already exists
	 * If it already exists and it is different, it is updated.
	 * 
	 * @param connection Database connection
	 * @param TskSchAttributeVo tskSchAttributeVo Entity to save
	 * @param String regUser User itf code
	 */
	private void saveAttribute(DBConnection connection, TskSchAttributeVo tskSchAttributeVo, String regUser) throws DAOException {
		// Lookup is by the three key fields; a null key part is bound as SQL NULL.
		TskSchAttributeVo savedTskSchAttVo = getTskSchAttributeVo(connection, tskSchAttributeVo.getEnvId(), tskSchAttributeVo.getTskSchId(), tskSchAttributeVo.getAttId());			
		if (savedTskSchAttVo == null) {
			insertAttribute(connection, tskSchAttributeVo, regUser);
		} else {
			// attribute exists so update it if it has been modified
			// or if its stored status is marked as changed
			if (!savedTskSchAttVo.isSame(tskSchAttributeVo) ||
			    savedTskSchAttVo.getRegStatus().intValue() == 1 ) {
				// Status 1 is what deleteAttributeLogically writes, so this revives a logically
				// deleted row with status 0 even when its other fields are unchanged.
				updateAttribute(connection, tskSchAttributeVo, regUser);
			}
		}
	}

	/**
	 * Store into the log table the insertion of an attribute 
	 * 
	 * @param connection Database connection
	 * @param tskSchAttributeVo Attribute stored in the log table
	 * @param regUser User itf code
	 * @param action Action perform on the attribute (Create, update, delete)
 	 * @exception DAOException
	 */
	protected void insertLog(DBConnection connection, TskSchAttributeVo tskSchAttributeVo, String regUser, String action) throws DAOException {
		// if we don't have to log return immediately
		if (!Parameters.mustLog()) {
			return;
		}
	   	PreparedStatement pstatement = null;
		try {
		    pstatement = StatementFactory.getStatement(getDBConnection(connection),SQL_CREATE_LOG, true);
		
			if (tskSchAttributeVo.getEnvId() != null) {
				pstatement.setInt(1, tskSchAttributeVo.getEnvId().intValue());
			} else {
				pstatement.setNull(1, Types.INTEGER);
			}
			if (tskSchAttributeVo.getTskSchId() != null) {
				pstatement.setInt(2, tskSchAttributeVo.getTskSchId().intValue());
			} else {
				pstatement.setNull(2, Types.INTEGER);
			}
			if (tskSchAttributeVo.getAttId() != null) {
				pstatement.setInt(3, tskSchAttributeVo.getAttId().intValue());
			} else {
				pstatement.setNull(3, Types.INTEGER);
			}
			pstatement.setString(4, tskSchAttributeVo.getTskSchAttOwner());
			pstatement.setString(5, tskSchAttributeVo.getTskSchAttFlag());
			pstatement.setString(6, regUser);
			// A missing status is logged as 0 rather than NULL.
			if (tskSchAttributeVo.getRegStatus() != null) {
				pstatement.setInt(7, tskSchAttributeVo.getRegStatus().intValue());
			} else {
				pstatement.setInt(7, 0);
			}			
			// The log time is taken fresh, so it can differ from the regDate stamped on the VO by
			// the write just before it.
			pstatement.setTimestamp(8, new Timestamp(new Date().getTime()));				
			// Action codes used in this class are "I" for insert, "U" for update and "D" for both
			// physical and logical delete.
			pstatement.setString(9, action);
			pstatement.execute();
	   	} catch (SQLException se) {
			throw new DAOException(se, pstatement.toString());
	   	} finally {
   			try {
				pstatement.close();
			} catch(SQLException se) {
				throw new DAOException(se);
			}
		}
	}
	
	/**
	 * Update a TskSchAttributeVo in the Database in a transactional context 
	 * 
	 * @param connection Database connection
	 * @param tskSchAttributeVo Entity to update
	 * @exception DAOException
	 */
	private void updateAttribute(DBConnection connection, TskSchAttributeVo tskSchAttributeVo, String regUser) throws DAOException  {
	   	PreparedStatement pstatement = null;
		try {
		    // SET values are bound first (owner, flag, user, status, date) and the key fields last
		    // at 6 to 8, unlike the insert, which binds the key first.
		    pstatement = StatementFactory.getStatement(getDBConnection(connection),SQL_UPDATE, true);

		    // NOT NULL are set from VO and other values are possibly null
			pstatement.setString(1, tskSchAttributeVo.getTskSchAttOwner());
			pstatement.setString(2, tskSchAttributeVo.getTskSchAttFlag());
			tskSchAttributeVo.setRegUser(regUser);
			pstatement.setString(3, tskSchAttributeVo.getRegUser());
			tskSchAttributeVo.setRegStatus(new Integer(0));
			pstatement.setInt(4, tskSchAttributeVo.getRegStatus().intValue());
			tskSchAttributeVo.setRegDate(new Date());
			pstatement.setTimestamp(5, new Timestamp(tskSchAttributeVo.getRegDate().getTime()));
			if (tskSchAttributeVo.getEnvId() != null) {
				pstatement.setInt(6, tskSchAttributeVo.getEnvId().intValue());
			} else {
				pstatement.setNull(6, Types.INTEGER);
			}
			if (tskSchAttributeVo.getTskSchId() != null) {
				pstatement.setInt(7, tskSchAttributeVo.getTskSchId().intValue());
			} else {
				pstatement.setNull(7, Types.INTEGER);
			}
			if (tskSchAttributeVo.getAttId() != null) {
				pstatement.setInt(8, tskSchAttributeVo.getAttId().intValue());
			} else {
				pstatement.setNull(8, Types.INTEGER);
			}
			pstatement.execute();
	   		
	   		// log the update
	   		insertLog(connection, tskSchAttributeVo, regUser, "U");
	   	} catch (SQLException se) {
			throw new DAOException(se, pstatement.toString());
	   	} finally {
   			try {
				pstatement.close();
			} catch(SQLException se) {
				throw new DAOException(se);
			}
	   	}
    }

	/** 
	 * Update an existing TskSchAttributeVo in the Database only if its contents have been changed
	 * 
	 * @param conn Database connection
	 * @param tskSchAttributeVo Entity to update
	 */
	private void updateAttributeIfChanged(DBConnection conn, TskSchAttributeVo tskSchAttributeVo, String regUser) throws DAOException  {
		PreparedStatement pstatement = null;
		ResultSet resultset = null;
		try {
		    pstatement = StatementFactory.getStatement(getDBConnection(conn),SQL_UPDATE_CMP, true);
		    
		    if (tskSchAttributeVo.getEnvId() != null) {
				pstatement.setInt(1, tskSchAttributeVo.getEnvId().intValue());
			} else {
				pstatement.setNull(1, Types.INTEGER);
			}
			if (tskSchAttributeVo.getTskSchId() != null) {
				pstatement.setInt(2, tskSchAttributeVo.getTskSchId().intValue());
			} else {
				pstatement.setNull(2, Types.INTEGER);
			}
			if (tskSchAttributeVo.getAttId() != null) {
				pstatement.setInt(3, tskSchAttributeVo.getAttId().intValue());
			} else {
				pstatement.setNull(3, Types.INTEGER);
			}

			// NOT NULL are set from VO and other values are possibly null
			pstatement.setString(4, tskSchAttributeVo.getTskSchAttOwner());
			pstatement.setString(5, tskSchAttributeVo.getTskSchAttFlag());
			if (tskSchAttributeVo.getRegStatus() != null) {
				pstatement.setInt(6, tskSchAttributeVo.getRegStatus().intValue());
			} else {
				pstatement.setNull(6, Types.INTEGER);
			}

			// Any returned row means the stored values match and nothing is written. No row leads
			// to a full update, which also resets status to 0 and restamps user and date.
			resultset = pstatement.executeQuery();
			if (resultset.next()) {
				// result -> no change: done
				return;
			} else {
				// no result -> update
				updateAttribute(conn, tskSchAttributeVo, regUser);
			}
	   	} catch (SQLException se) {
	   		throw new DAOException(se, pstatement.toString());
	   	} finally {
			try {
				// Closing the statement also closes its result set, which is why resultset is not
				// closed directly; this runs on the early return above as well.
				pstatement.close();
			} catch(SQLException se) {
				throw new DAOException(se);
			}
	   	}
    }

	/**
	 * Delete a TskSchAttributeVo in the Database in a transactional context 
	 * 
	 * @param connection Database connection
	 * @param tskSchAttributeVo Entity to be deleted
	 * @param regUser User itf code
 	 * @exception DAOException
	 */
	private void deleteAttribute(DBConnection connection, TskSchAttributeVo tskSchAttributeVo, String regUser) throws DAOException  {
		PreparedStatement pstatement = null;
		try {
		    pstatement = StatementFactory.getStatement(getDBConnection(connection),SQL_DELETE, true);

			if (tskSchAttributeVo.getEnvId() != null) {
				pstatement.setInt(1, tskSchAttributeVo.getEnvId().intValue());
			} else {
				pstatement.setNull(1, Types.INTEGER);
			}
			if (tskSchAttributeVo.getTskSchId() != null) {
				pstatement.setInt(2, tskSchAttributeVo.getTskSchId().intValue());
			} else {
				pstatement.setNull(2, Types.INTEGER);
			}
			if (tskSchAttributeVo.getAttId() != null) {
				pstatement.setInt(3, tskSchAttributeVo.getAttId().intValue());
			} else {
				pstatement.setNull(3, Types.INTEGER);
			}
			pstatement.execute();
	   	
			// log the deletion
			insertLog(connection, tskSchAttributeVo, regUser, "D");
		} catch (SQLException se) {
			throw new DAOException(se, pstatement.toString());
	   	} finally {
			try {
				pstatement.close();
			} catch(SQLException se) {
				throw new DAOException(se);
			}
	   	}
	}
	
	/**
	 * Delete logically TskSchAttributeVo in the Database in a transactional context 
	 * 
	 * @param connection Database connection
	 * @param tskSchAttributeVo Entity to be logically deleted
	 * @param regUser User itf code
 	 * @exception DAOException
	 */
	private void deleteAttributeLogically(DBConnection connection, TskSchAttributeVo tskSchAttributeVo, String regUser) throws DAOException{
		PreparedStatement pstatement = null;
		try {
			pstatement = StatementFactory.getStatement(getDBConnection(connection),SQL_DELETE_LOGICAL, true);

			pstatement.setString(1, tskSchAttributeVo.getTskSchAttOwner());
			pstatement.setString(2, tskSchAttributeVo.getTskSchAttFlag());
			pstatement.setString(3, regUser);
			// Status 1 marks the row as logically deleted. The VO's own status is left unchanged,
			// so the log row below records the VO's value rather than 1.
			pstatement.setInt(4, 1);
			pstatement.setTimestamp(5, new Timestamp(new Date().getTime()));
			if (tskSchAttributeVo.getEnvId() != null) {
				pstatement.setInt(6, tskSchAttributeVo.getEnvId().intValue());
			} else {
				pstatement.setNull(6, Types.INTEGER);
			}
			if (tskSchAttributeVo.getTskSchId() != null) {
				pstatement.setInt(7, tskSchAttributeVo.getTskSchId().intValue());
			} else {
				pstatement.setNull(7, Types.INTEGER);
			}
			if (tskSchAttributeVo.getAttId() != null) {
				pstatement.setInt(8, tskSchAttributeVo.getAttId().intValue());
			} else {
				pstatement.setNull(8, Types.INTEGER);
			}
			pstatement.execute();
	   	
			// log the deletion
			insertLog(connection, tskSchAttributeVo, regUser, "D");
		} catch (SQLException se) {
			throw new DAOException(se, pstatement.toString());
		} finally {
			try {
				pstatement.close();
			} catch(SQLException se) {
				throw new DAOException(se);
			}
		}
	}
	
	/** 
	 * Loads a TskSchAttributeVo from the database using the primary key
	 * 
	 * @param connection Database connection
	 * @param envId EnvId of the TskSchAttributeVo
	 * @param tskSchId TskSchId of the TskSchAttributeVo
	 * @param attId AttId of the TskSchAttributeVo
	 * @return TskSchAttributeVo, or null if the entity is not found
	 */
	public TskSchAttributeVo getTskSchAttributeVo(DBConnection connection, Integer envId, Integer tskSchId, Integer attId) throws DAOException {
	   	TskSchAttributeVo tskSchAttributeVo = null;
		PreparedStatement pstatement = null;
	    ResultSet resultset = null;
	    try {
            pstatement = StatementFactory.getStatement(getDBConnection(connection),SQL_FINDBYPRIMARYKEY, true);

            if (envId != null) {
				pstatement.setInt(1, envId.intValue());
			} else {
				pstatement.setNull(1, Types.INTEGER);
			}
			if (tskSchId != null) {
				pstatement.setInt(2, tskSchId.intValue());
			} else {
				pstatement.setNull(2, Types.INTEGER);
			}
			if (attId != null) {
				pstatement.setInt(3, attId.intValue());
			} else {
				pstatement.setNull(3, Types.INTEGER);
			}
			resultset = pstatement.executeQuery();
			// Only the first matching row is read; when none matches, null is returned.
			if (resultset.next()) {
				tskSchAttributeVo = createTskSchAttributeVo(connection, resultset);			
			}
	   	} catch (SQLException se) {
			throw new DAOException(se, pstatement.toString());
	   	} finally {
			try {
				pstatement.close();
			} catch(SQLException se) {
				throw new DAOException(se);
			}
	   	}
	   	return tskSchAttributeVo;
	}

	/**
	 * Load TskSchAttributeVo from resultSet
	 */
	protected TskSchAttributeVo createTskSchAttributeVo(DBConnection connection, ResultSet resultset) throws DAOException, SQLException {
		TskSchAttributeVo dto = new TskSchAttributeVo();
		// getInt returns 0 for SQL NULL, so the column is first read as a string; a NULL column
		// leaves the field null instead of turning it into 0.
		if (resultset.getString("ENV_ID") != null) {
			dto.setEnvId(new Integer(resultset.getInt("ENV_ID")));
		}
		if (resultset.getString("TSK_SCH_ID") != null) {
			dto.setTskSchId(new Integer(resultset.getInt("TSK_SCH_ID")));
		}
		if (resultset.getString("ATT_ID") != null) {
			dto.setAttId(new Integer(resultset.getInt("ATT_ID")));
		}
		dto.setTskSchAttOwner(resultset.getString("TSK_SCH_ATT_OWNER"));
		dto.setTskSchAttFlag(resultset.getString("TSK_SCH_ATT_FLAG"));
		dto.setRegUser(resultset.getString("REG_USER"));
		if (resultset.getString("REG_STATUS") != null) {
			dto.setRegStatus(new Integer(resultset.getInt("REG_STATUS")));
		}
		dto.setRegDate(resultset.getTimestamp("REG_DATE"));		
		return dto;
	}

	/**
	 * Load TskSchAttributeVo from resultSet
	 */
	protected void createTskSchAttributeVo(ResultSet resultset, TskSchAttributeVo dto) throws DAOException, SQLException {
		// Fills an existing object. A NULL numeric column skips its setter, so that field keeps
		// whatever dto already held, while owner, flag, user and date are always overwritten.
		if (resultset.getString("ENV_ID") != null) {
			dto.setEnvId(new Integer(resultset.getInt("ENV_ID")));
		}
		if (resultset.getString("TSK_SCH_ID") != null) {
			dto.setTskSchId(new Integer(resultset.getInt("TSK_SCH_ID")));
		}
		if (resultset.getString("ATT_ID") != null) {
			dto.setAttId(new Integer(resultset.getInt("ATT_ID")));
		}
		dto.setTskSchAttOwner(resultset.getString("TSK_SCH_ATT_OWNER"));
		dto.setTskSchAttFlag(resultset.getString("TSK_SCH_ATT_FLAG"));
		dto.setRegUser(resultset.getString("REG_USER"));
		if (resultset.getString("REG_STATUS") != null) {
			dto.setRegStatus(new Integer(resultset.getInt("REG_STATUS")));
		}
		dto.setRegDate(resultset.getTimestamp("REG_DATE"));		
	}
}
