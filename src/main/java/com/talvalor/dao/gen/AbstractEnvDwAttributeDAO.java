/*
 * Writes EnvDwAttributeVo records to a table and reads them back by the three-part key of envId,
 * envDwAttType and envDwAttPos, using SQL texts loaded from a resource bundle. synchronizeDB is
 * the entry point: it picks an operation from the object's sync type code, runs it, and resets the
 * code to 0. Each write binds fields by position, with setNull for null Integer fields, and then
 * calls insertLog, which writes a copy row tagged with an action letter when Parameters.mustLog()
 * is true. SQLExceptions are wrapped in DAOException, carrying the statement text once a statement
 * exists.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.EnvDwAttributeVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

/**
 * Database operations for EnvDwAttributeVo records, with optional logging of each change.
 */

public abstract class AbstractEnvDwAttributeDAO extends ConnectionDAO {
	
	/**
	 * Every SQL text below is read from this bundle once, when the class is loaded.
	 */
	private static I18N bundle = new I18N("com.talvalor.dao.gen.EnvDwAttributeDAO");

	protected static final String SQL_CREATE = bundle.getString("SQL_CREATE");
	protected static final String SQL_FINDBYPRIMARYKEY = bundle.getString("SQL_FINDBYPRIMARYKEY");
	protected static final String SQL_UPDATE = bundle.getString("SQL_UPDATE");
	protected static final String SQL_DELETE = bundle.getString("SQL_REMOVE");
	/**
	 * The logical delete reads the same SQL_UPDATE key, so markDeleted binds the same nine
	 * parameters as updateRecord but writes status 1.
	 */
	protected static final String SQL_DELETE_LOGICAL = bundle.getString("SQL_UPDATE");
	protected static final String SQL_UPDATE_CMP = bundle.getString("SQL_UPDATE_CMP");
	protected static final String SQL_CREATE_LOG = bundle.getString("SQL_CREATE_LOG");	
		
	/**
	 * Codes: 1 inserts, 2 inserts or updates depending on the stored row, 3 updates, 4 updates
	 * only when no identical row is found, 5 deletes the row, 6 marks it deleted. Any other code
	 * only resets. Example: code 2 with no row stored for the key ends in insertRecord.
	 */
	public void synchronizeDB(DBConnection con, EnvDwAttributeVo theVo, String user) throws DAOException {
		if (theVo.getEntitySyncType() == 1) {
			insertRecord(con, theVo, user);
		}
		
		else if (theVo.getEntitySyncType() == 2) {
			synchronizeRecord(con, theVo, user);
		}
		
		else if (theVo.getEntitySyncType() == 3) {
			updateRecord(con, theVo, user);
		}
		
		else if (theVo.getEntitySyncType() == 4) {
			updateIfChanged(con, theVo, user);
		}

		if (theVo.getEntitySyncType() == 5) {
			deleteRecord(con, theVo, user);
		}
		
		else if (theVo.getEntitySyncType() == 6) {
			markDeleted(con, theVo, user);
		}		
		
		// After the reset, calling again with the same object does nothing until the caller sets a
		// new code.
		theVo.setEntitySyncType(0);		
	}

	/**
	 * Binds the key and data fields at 1-6 and the registration fields at 7-9. It also changes the
	 * passed object's regUser, regStatus and regDate.
	 */
	private void insertRecord(DBConnection con, EnvDwAttributeVo vo, String user) throws DAOException {
		java.sql.PreparedStatement statement = null;
		try {
			
			statement =
				  	StatementFactory
  				                  .getStatement(ConnectionDAO.getDBConnection(con), SQL_CREATE, true);

			// A null Integer is bound as an SQL NULL of INTEGER type, because calling intValue()
			// on it would throw NullPointerException.
			if (vo.getEnvId() != null) {
				statement.setInt(1, vo.getEnvId().intValue());
			}
			else {
				statement.setNull(1, java.sql.Types.INTEGER);
			}			
			statement.setString(2, vo.getEnvDwAttType());
			
			if (vo.getEnvDwAttPos() != null) {
				statement.setInt(3, vo.getEnvDwAttPos().intValue());
			}
			else {
				statement.setNull(3, java.sql.Types.INTEGER);
			}			
			statement.setString(4, vo.getEnvDwName());
			statement.setString(5, vo.getEnvDwAttFrom());
			
			if (vo.getAttId() != null) {
				statement.setInt(6, vo.getAttId().intValue());
			}
			else {
				statement.setNull(6, java.sql.Types.INTEGER);
			}			
			// The object is updated before binding, so the caller's copy matches what was written.
			// Status 0 here contrasts with the 1 written by markDeleted.
			vo.setRegUser(user);
			statement.setString(7, vo.getRegUser());
			vo.setRegStatus(0);
			statement.setInt(8, vo.getRegStatus().intValue());		
			vo.setRegDate(new java.util.Date());
			statement.setTimestamp(9, new java.sql.Timestamp(vo.getRegDate().getTime()));
			
			statement.execute();
			
			// The log row is written after the main statement executes. If logging throws, the
			// DAOException still propagates even though the insert has already run.
			insertLog(con, vo, user, "I");
			
		} catch (java.sql.SQLException e) {
			// toString() of the statement is passed along so the exception can carry the statement
			// text.
			throw statement == null ? new DAOException(e) : new DAOException(e, statement.toString());
		} finally {
			// If close() throws, the new DAOException replaces any exception already leaving the
			// try block.
			try {
				if (statement != null) statement.close();
			} catch (java.sql.SQLException e) {
				throw new DAOException(e);
			}
		}
		return;
	}

	/**
	 * Looks up the stored row by key. If none exists, the record is inserted. If one exists, it is
	 * updated only when isSame reports a difference or the stored status is 1. Example: a stored
	 * row with status 1 and identical fields is still updated, and updateRecord resets its status
	 * to 0.
	 */
	private void synchronizeRecord(DBConnection con, EnvDwAttributeVo vo, String user) throws DAOException{
		EnvDwAttributeVo vo2 =
			getEnvDwAttributeVo(
				con, 
				vo.getEnvId(),
				vo.getEnvDwAttType(),
				vo.getEnvDwAttPos() 
				
				);
		
		if (vo2 == null ) {
			insertRecord(con, vo, user);
			return;			
		} else {
			// update when changed or when the stored record is logically deleted (status 1)
			if (!vo2.isSame(vo) || vo2.getRegStatus().intValue() == 1) {
				updateRecord(con, vo, user);				
			}
		}
	}
	
   /**
    * Returns at once when logging is off. Otherwise it binds the same six fields as insertRecord,
    * then the user, the status, the current time and the action letter: "I", "U" or "D" from the
    * callers in this class.
    */
   protected void insertLog(DBConnection con, EnvDwAttributeVo vo, String user, String actionType) throws DAOException {
   	if (!Parameters.mustLog()) {
   		return;
   	}
   	
   	java.sql.PreparedStatement statement = null;
   	try {

   		statement =
   			StatementFactory
   					.getStatement(ConnectionDAO.getDBConnection(con), SQL_CREATE_LOG, true);

   		if (vo.getEnvId() != null) {
   			statement.setInt(1, vo.getEnvId().intValue());
   		}
   		else {
   			statement.setNull(1, java.sql.Types.INTEGER);
   		}			
   		
   		statement.setString(2, vo.getEnvDwAttType());

   		if (vo.getEnvDwAttPos() != null) {
   			statement.setInt(3, vo.getEnvDwAttPos().intValue());
   		}
   		else {
   			statement.setNull(3, java.sql.Types.INTEGER);
   		}			
   		
   		statement.setString(4, vo.getEnvDwName());
   		statement.setString(5, vo.getEnvDwAttFrom());

   		if (vo.getAttId() != null) {
   			statement.setInt(6, vo.getAttId().intValue());
   		}
   		else {
   			statement.setNull(6, java.sql.Types.INTEGER);
   		}			
   		// The user argument is bound directly instead of vo.getRegUser(), so callers that do not
   		// set regUser, such as markDeleted and deleteRecord, still log the acting user.
   		statement.setString(7, user);
   		
   		// A null status is logged as 0 instead of NULL.
   		if (vo.getRegStatus() != null) {
   			statement.setInt(8, vo.getRegStatus().intValue());
   		} else {
   			statement.setInt(8, 0);	
   		}
   		
   		
   		// A fresh timestamp is taken here, so it can differ slightly from the regDate just stored
   		// on the object.
   		statement.setTimestamp(9, new java.sql.Timestamp(new java.util.Date().getTime()));
   		statement.setString(10, actionType);

   		statement.execute();

   	} catch (java.sql.SQLException e) {
   		throw statement == null ? new DAOException(e) : new DAOException(e, statement.toString());
   	} finally {
   		try {
   			if (statement != null) statement.close();
   		} catch (java.sql.SQLException e) {
   			throw new DAOException(e);
   		}
   	}
   }	
   
	/**
	 * Binds the changeable fields at 1-3 and the registration fields at 4-6, then the three key
	 * fields at 7-9. Like insertRecord, it stamps user, status 0 and the current date onto the
	 * passed object before logging "U".
	 */
	private void updateRecord(DBConnection con, EnvDwAttributeVo vo, String user)
		throws DAOException {
		java.sql.PreparedStatement statement = null;
		try {
			
			statement =
				  	StatementFactory
				  		  .getStatement(ConnectionDAO.getDBConnection(con), SQL_UPDATE, true);

			statement.setString(1, vo.getEnvDwName());
			statement.setString(2, vo.getEnvDwAttFrom());
			
			if (vo.getAttId() != null) {
				statement.setInt(3, vo.getAttId().intValue());
			}
			else {
				statement.setNull(3, java.sql.Types.INTEGER);
			}			
			vo.setRegUser(user);
			statement.setString(4, vo.getRegUser());
			vo.setRegStatus(0);
			statement.setInt(5, vo.getRegStatus().intValue());		
			vo.setRegDate(new java.util.Date());
			statement.setTimestamp(6, new java.sql.Timestamp(vo.getRegDate().getTime()));		

			// The key parameters come last and must stay at positions 7-9 in the order envId,
			// envDwAttType, envDwAttPos.
			if (vo.getEnvId() != null) {
				statement.setInt(7, vo.getEnvId().intValue());
			}
			else {
				statement.setNull(7, java.sql.Types.INTEGER);
			}			
			statement.setString(8, vo.getEnvDwAttType());
			
			if (vo.getEnvDwAttPos() != null) {
				statement.setInt(9, vo.getEnvDwAttPos().intValue());
			}
			else {
				statement.setNull(9, java.sql.Types.INTEGER);
			}			
			
			statement.execute();
			
			insertLog(con, vo, user, "U");			
			
		} catch (java.sql.SQLException e) {
			throw statement == null ? new DAOException(e) : new DAOException(e, statement.toString());
		} finally {
			try {
				if (statement != null) statement.close();
			} catch (java.sql.SQLException e) {
				throw new DAOException(e);
			}
		}
		return;
	}
	
	/**
	 * Runs the comparison query with all seven values. A returned row is taken to mean an
	 * identical record is stored, so nothing is written or logged. No row leads to updateRecord.
	 * Example: the object has regStatus 1 while the stored row has 0, so the query finds no match
	 * and the update rewrites the status as 0.
	 */
	private void updateIfChanged(DBConnection con, EnvDwAttributeVo vo, String user)
			throws DAOException {
			java.sql.PreparedStatement statement = null;
			java.sql.ResultSet resultSet = null;
			try {
				
				statement =
					  	StatementFactory
					  		  .getStatement(ConnectionDAO.getDBConnection(con), SQL_UPDATE_CMP, true);

				if (vo.getEnvId() != null) {
					statement.setInt(1, vo.getEnvId().intValue());
				}
				else {
					statement.setNull(1, java.sql.Types.INTEGER);
				}				
				
				statement.setString(2, vo.getEnvDwAttType());
				
				if (vo.getEnvDwAttPos() != null) {
					statement.setInt(3, vo.getEnvDwAttPos().intValue());
				}
				else {
					statement.setNull(3, java.sql.Types.INTEGER);
				}				
				
				statement.setString(4, vo.getEnvDwName());
				statement.setString(5, vo.getEnvDwAttFrom());
				
				if (vo.getAttId() != null) {
					statement.setInt(6, vo.getAttId().intValue());
				}
				else {
					statement.setNull(6, java.sql.Types.INTEGER);
				}				
				
				// Unlike insertLog, a null status is bound here as NULL rather than 0.
				if (vo.getRegStatus() != null) {
					statement.setInt(7, vo.getRegStatus().intValue());
				}
				else {
					statement.setNull(7, java.sql.Types.INTEGER);
				}				
				
				// Only whether a first row exists matters; its columns are never read.
				resultSet = statement.executeQuery();
				if (resultSet.next()) {
					// nothing the record is the same
				}
				else {
					updateRecord(con, vo, user);					
				}
				
			} catch (java.sql.SQLException e) {
				throw statement == null ? new DAOException(e) : new DAOException(e, statement.toString());
			} finally {
				try {
					if (statement != null) statement.close();
				} catch (java.sql.SQLException e) {
					throw new DAOException(e);
				}
			}
			return;
		}	
	

	/**
	 * Binds only the three key fields. The log row afterwards copies the object's in-memory
	 * fields, because the deleted row is not read back.
	 */
	private void deleteRecord(DBConnection con, EnvDwAttributeVo vo, String user) throws DAOException {
		java.sql.PreparedStatement statement = null;
		try {
			
			statement =
			    StatementFactory
			          .getStatement(ConnectionDAO.getDBConnection(con), SQL_DELETE, true);

			if (vo.getEnvId() != null) {
				statement.setInt(1, vo.getEnvId().intValue());
			}
			else {
				statement.setNull(1, java.sql.Types.INTEGER);
			}			
			statement.setString(2, vo.getEnvDwAttType());
			
			if (vo.getEnvDwAttPos() != null) {
				statement.setInt(3, vo.getEnvDwAttPos().intValue());
			}
			else {
				statement.setNull(3, java.sql.Types.INTEGER);
			}			
			
			statement.execute();			
			
			insertLog(con, vo, user, "D");			
			
		} catch (java.sql.SQLException e) {
			throw statement == null ? new DAOException(e) : new DAOException(e, statement.toString());
		} finally {
			try {
				if (statement != null) statement.close();
			} catch (java.sql.SQLException e) {
				throw new DAOException(e);
			}
		}
		return;
	}

	/**
	 * Writes the acting user, status 1 and the current time, but leaves the passed object
	 * unchanged. The "D" log row therefore records the object's own regStatus, or 0 when that is
	 * null, rather than 1.
	 */
	private void markDeleted(DBConnection con, EnvDwAttributeVo vo, String user) throws DAOException {
		java.sql.PreparedStatement statement = null;
		try {
			statement =
		  	  StatementFactory
			          .getStatement(ConnectionDAO.getDBConnection(con), SQL_DELETE_LOGICAL, true);

			statement.setString(1, vo.getEnvDwName());
			statement.setString(2, vo.getEnvDwAttFrom());
			
			if (vo.getAttId() != null) {
				statement.setInt(3, vo.getAttId().intValue());
			}
			else {
				statement.setNull(3, java.sql.Types.INTEGER);
			}			
			statement.setString(4, user);
			
			// Status 1 is the value synchronizeRecord treats as a logically deleted record.
			statement.setInt(5, 1);		
			statement.setTimestamp(6, new java.sql.Timestamp(new java.util.Date().getTime()));
			
			if (vo.getEnvId() != null) {
				statement.setInt(7, vo.getEnvId().intValue());
			}
			else {
				statement.setNull(7, java.sql.Types.INTEGER);
			}			
			statement.setString(8, vo.getEnvDwAttType());
			
			if (vo.getEnvDwAttPos() != null) {
				statement.setInt(9, vo.getEnvDwAttPos().intValue());
			}
			else {
				statement.setNull(9, java.sql.Types.INTEGER);
			}			
			
			statement.execute();			
			
			insertLog(con, vo, user, "D");					
			
		} catch (java.sql.SQLException e) {
			throw statement == null ? new DAOException(e) : new DAOException(e, statement.toString());
		} finally {
			try {
				if (statement != null) statement.close();
			} catch (java.sql.SQLException e) {
				throw new DAOException(e);
			}
		}
		return;
	}
	
	

	/**
	 * Returns null when no row matches the key. A null envId or envDwAttPos is bound as SQL NULL.
	 */
	public EnvDwAttributeVo getEnvDwAttributeVo(
			DBConnection con,
	        java.lang.Integer envId,
			String envDwAttType,
			java.lang.Integer envDwAttPos
	) throws DAOException {
		EnvDwAttributeVo vo = null;
		java.sql.PreparedStatement statement = null;
		java.sql.ResultSet resultSet = null;
		try {

			statement =
				  StatementFactory
                           .getStatement(ConnectionDAO.getDBConnection(con), SQL_FINDBYPRIMARYKEY, true);

			if (envId != null) {
				statement.setInt(1, envId.intValue());
			}
			else {
				statement.setNull(1, java.sql.Types.INTEGER);
			}				
			statement.setString(2, envDwAttType);
			
			if (envDwAttPos != null) {
				statement.setInt(3, envDwAttPos.intValue());
			}
			else {
				statement.setNull(3, java.sql.Types.INTEGER);
			}				
			resultSet = statement.executeQuery();
			// Only the first row is mapped; any further rows are ignored.
			if (resultSet.next()) {
				vo = createEnvDwAttributeVo(con, resultSet);
			}
		} catch (java.sql.SQLException e) {
			throw statement == null ? new DAOException(e) : new DAOException(e, statement.toString());
		} finally {
			try {
				if (statement != null) statement.close();
			} catch (java.sql.SQLException e) {
				throw new DAOException(e);
			}
		}
		return vo;
	}

	/**
	 * Builds a new object from the current row. getString is checked first because getInt returns
	 * 0 for SQL NULL, so a NULL integer column leaves the field unset instead of storing 0. The
	 * con argument is not used in the mapping.
	 */
	protected EnvDwAttributeVo createEnvDwAttributeVo(DBConnection con, java.sql.ResultSet resultSet)
		throws DAOException, java.sql.SQLException {
			EnvDwAttributeVo vo = new EnvDwAttributeVo();
                                    
		     
							     if (resultSet.getString("ENV_ID") != null) {
							         vo.setEnvId(resultSet.getInt("ENV_ID"));
							     }			
			                     vo.setEnvDwAttType(resultSet.getString("ENV_DW_ATT_TYPE")); 
			 
							     if (resultSet.getString("ENV_DW_ATT_POS") != null) {
							         vo.setEnvDwAttPos(resultSet.getInt("ENV_DW_ATT_POS"));
							     }			
			                     vo.setEnvDwName(resultSet.getString("ENV_DW_NAME")); 
			                     vo.setEnvDwAttFrom(resultSet.getString("ENV_DW_ATT_FROM")); 
			 
							     if (resultSet.getString("ATT_ID") != null) {
							         vo.setAttId(resultSet.getInt("ATT_ID"));
							     }			
			                     vo.setRegUser(resultSet.getString("REG_USER")); 
			 
							     if (resultSet.getString("REG_STATUS") != null) {
							         vo.setRegStatus(resultSet.getInt("REG_STATUS"));
							     }			
			                     vo.setRegDate(resultSet.getTimestamp("REG_DATE")); 

		     
		return vo;
	}
	
	/**
	 * Fills an existing object from the current row. A field whose integer column is NULL keeps
	 * whatever value the object already held, while the string and date fields are always
	 * overwritten, including with null.
	 */
	protected void createEnvDwAttributeVo(java.sql.ResultSet resultSet, EnvDwAttributeVo vo)
		throws DAOException, java.sql.SQLException {
		
		     
							     if (resultSet.getString("ENV_ID") != null) {
							         vo.setEnvId(resultSet.getInt("ENV_ID"));
							     }			
			                     vo.setEnvDwAttType(resultSet.getString("ENV_DW_ATT_TYPE")); 
			 
							     if (resultSet.getString("ENV_DW_ATT_POS") != null) {
							         vo.setEnvDwAttPos(resultSet.getInt("ENV_DW_ATT_POS"));
							     }			
			                     vo.setEnvDwName(resultSet.getString("ENV_DW_NAME")); 
			                     vo.setEnvDwAttFrom(resultSet.getString("ENV_DW_ATT_FROM")); 
			 
							     if (resultSet.getString("ATT_ID") != null) {
							         vo.setAttId(resultSet.getInt("ATT_ID"));
							     }			
			                     vo.setRegUser(resultSet.getString("REG_USER")); 
			 
							     if (resultSet.getString("REG_STATUS") != null) {
							         vo.setRegStatus(resultSet.getInt("REG_STATUS"));
							     }			
			                     vo.setRegDate(resultSet.getTimestamp("REG_DATE")); 

	}	
	
	
}
