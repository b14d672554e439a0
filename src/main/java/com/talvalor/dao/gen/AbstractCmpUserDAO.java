/*
 * Writes CMP user rows, keyed by environment id, company id and login, according to the sync type
 * carried by the value object, and reads such rows back into value objects. synchronizeDB picks
 * one private write method: insert, compare-then-write, update, conditional update, physical
 * delete or logical delete. It then resets the object's sync type to 0. SQL text comes from a
 * message bundle read once into static fields. Insert, update and both deletes call insertLog
 * after executing, which adds an audit row tagged I, U or D when Parameters.mustLog() is true.
 * Each statement is built by StatementFactory on the caller's connection and closed in a finally
 * block.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.CmpUserVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * <P>A superclass for JDBC DAOs.</P>
 */
public abstract class AbstractCmpUserDAO extends ConnectionDAO {
	
	/**
	 * Bundle holding the SQL text for this table; it is read once when the class loads, so the
	 * constants below are fixed for the life of the class.
	 */
	private static I18N cmpUserMessages = new I18N("com.talvalor.dao.gen.CmpUserDAO");

	protected static final String SQL_CREATE = cmpUserMessages.getString("SQL_CREATE");
	protected static final String SQL_FINDBYPRIMARYKEY = cmpUserMessages.getString("SQL_FINDBYPRIMARYKEY");
	protected static final String SQL_UPDATE = cmpUserMessages.getString("SQL_UPDATE");;
	/**
	 * The delete statement is read from the bundle key SQL_REMOVE, not SQL_DELETE.
	 */
	protected static final String SQL_DELETE = cmpUserMessages.getString("SQL_REMOVE");
	protected static final String SQL_DELETE_LOGICAL = cmpUserMessages.getString("SQL_UPDATE");;
	protected static final String SQL_UPDATE_CMP = cmpUserMessages.getString("SQL_UPDATE_CMP");
	protected static final String SQL_CREATE_LOG = cmpUserMessages.getString("SQL_CREATE_LOG");
	
	
	/**
	 * Runs exactly one write chosen by the sync type, 1 to 6, and then clears that type. Any other
	 * value runs no SQL and is only reset to 0, so a second call with the same object does
	 * nothing.
	 */
	public void synchronizeDB(DBConnection connection, CmpUserVo vo, String requestor) throws DAOException {
		if (vo.getEntitySyncType() == 1) {
			insert(connection, vo, requestor);
		} else if (vo.getEntitySyncType() == 2) {
			saveIfChanged(connection, vo, requestor);
		} else if (vo.getEntitySyncType() == 3) {
			update(connection, vo, requestor);
		} else if (vo.getEntitySyncType() == 4) {
			updateCmp(connection, vo, requestor);
		}

		// A separate if chain; values 1 to 4 never match here, so at most one branch of the two
		// chains runs.
		if (vo.getEntitySyncType() == 5)
			delete(connection, vo, requestor);
		else if (vo.getEntitySyncType() == 6)
			deleteLogical(connection, vo, requestor);
		
			
		// Reset after the write, so the object is not synchronized again; an exception thrown
		// above skips this and leaves the type as it was.
		vo.setEntitySyncType(0);
		
	}
	
	/**
	 * Binds ENV_ID, CMP_ID, USR_LOGIN, REG_USER, REG_STATUS and REG_DATE to parameters 1 to 6, in
	 * that order. Null integer keys are bound as SQL NULL.
	 */
	private void insert(DBConnection connection, CmpUserVo vo, String requestor) throws DAOException {
	
		java.sql.PreparedStatement stmt = null;
		try {
				stmt = StatementFactory.getStatement(getDBConnection(connection), SQL_CREATE, true);
		
		// set ENV_ID
		if (vo.getEnvId() != null) 
			stmt.setInt(1, vo.getEnvId().intValue()); 
		else 
			stmt.setNull(1, java.sql.Types.INTEGER);
		
		// set CMP_ID
		if (vo.getCmpId() != null) 
			stmt.setInt(2, vo.getCmpId().intValue()); 
		else 
			stmt.setNull(2, java.sql.Types.INTEGER);
		
		// set USR_LOGIN
		stmt.setString(3, vo.getUsrLogin());
		
		// set REG_USER
		 vo.setRegUser(requestor);
		// The requestor and the registration fields are first stored on the object and then bound,
		// so the caller's object holds the same audit values that were written.
		stmt.setString(4, vo.getRegUser());
		
		// set REG_STATUS
		vo.setRegStatus( new Integer(0));
		// A new row always starts with status 0; deleteLogical later sets it to 1.
		stmt.setInt(5, vo.getRegStatus().intValue());
		
		 // set REG_DATE
		vo.setRegDate(new java.util.Date());
		stmt.setTimestamp(6, new java.sql.Timestamp(vo.getRegDate().getTime()));
		
		// The log row is written only after the insert has succeeded; if the insert fails, no log
		// is written.
		stmt.execute();
		//Inserimento log
		insertLog(connection, vo, requestor, "I");

		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) { 
				throw new DAOException(e);
			}
		}
	}
	
	/**
	 * Looks up the stored row by its three-part key. If there is none, it inserts; otherwise it
	 * updates only when the stored row differs (isSame is false) or has status 1. The update
	 * resets status to 0, so a logically deleted row is brought back.
	 */
	private void saveIfChanged (DBConnection connection, CmpUserVo vo, String requestor) throws DAOException {
		
		
	    	CmpUserVo myVo = getCmpUserVo(connection,vo.getEnvId(),vo.getCmpId(), vo.getUsrLogin());
			if (myVo == null) {
	    		insert(connection, vo, requestor);
			} else {    	
				if (! myVo.isSame(vo) || (myVo.getRegStatus().intValue() == 1)){
				    	 update(connection, vo, requestor);
				}
			}
	}
	
	/**
	 * Replica le informazioni inserite/modificate sulle corrispondenti tabelle dedicate
	 * alla storicizzazione delle operazioni.
	 * In particolare inserisce un nuovo record nelle tabelle di log per effetto delle operazioni
	 * di insert, update e delete sulle anagrafiche del dominio.
	 */
	protected void insertLog(DBConnection connection, CmpUserVo vo, String requestor, String action) throws DAOException {
	
		// When logging is off, the method returns before any statement is created.
		if (!Parameters.mustLog()) return;
		
		java.sql.PreparedStatement stmt = null;
		try {
				stmt = StatementFactory.getStatement(getDBConnection(connection), SQL_CREATE_LOG, true);
		
		// set ENV_ID
		if (vo.getEnvId() != null) 
			stmt.setInt(1, vo.getEnvId().intValue()); 
		else 
			stmt.setNull(1, java.sql.Types.INTEGER);
		
		// set CMP_ID
		if (vo.getCmpId() != null) 
			stmt.setInt(2, vo.getCmpId().intValue()); 
		else 
			stmt.setNull(2, java.sql.Types.INTEGER);
		
		// set USR_LOGIN
		stmt.setString(3, vo.getUsrLogin());
		
		// set REG_USER
		stmt.setString(4, requestor);
		
		// set REG_STATUS
		if (vo.getRegStatus() != null)
			stmt.setInt(5, vo.getRegStatus().intValue());
		else
			stmt.setInt(5, 0);
		
		 // set REG_DATE
		stmt.setTimestamp(6, new java.sql.Timestamp(new java.util.Date().getTime()));
		
		stmt.setString(7, action);
		
		stmt.execute();

		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) { 
				throw new DAOException(e);
			}
		}
	}
	
	/**
	 * Parameters 1 to 3 are the new REG_USER, REG_STATUS and REG_DATE; parameters 4 to 6 are the
	 * key columns. Status is forced to 0 and the new values are copied onto the object.
	 */
	private void update(DBConnection connection, CmpUserVo vo, String requestor) throws DAOException {
	
		java.sql.PreparedStatement stmt = null;
		try {
				stmt = StatementFactory.getStatement(getDBConnection(connection), SQL_UPDATE, true);
		
		vo.setRegUser(requestor);
		stmt.setString(1, vo.getRegUser());

		vo.setRegStatus( new Integer(0));
		stmt.setInt(2, vo.getRegStatus().intValue());

		vo.setRegDate(new java.util.Date());
		stmt.setTimestamp(3, new java.sql.Timestamp(vo.getRegDate().getTime()));

		
		// set ENV_ID
		if (vo.getEnvId() != null) 
			stmt.setInt(4, vo.getEnvId().intValue()); 
		else 
			stmt.setNull(4, java.sql.Types.INTEGER);
		
		// set CMP_ID
		if (vo.getCmpId() != null) 
			stmt.setInt(5, vo.getCmpId().intValue()); 
		else 
			stmt.setNull(5, java.sql.Types.INTEGER);
		
		// set USR_LOGIN
		stmt.setString(6, vo.getUsrLogin());
		
		stmt.execute();

		// The log row carries status 0, because it reads the value just stored on the object.
		insertLog(connection, vo, requestor, "U");
		
		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) { 
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Runs a query matching the three keys plus REG_STATUS. Only when no row comes back is update
	 * called, so an unchanged row is left alone. Example: a null status binds NULL to parameter 4.
	 */
	private void updateCmp(DBConnection connection, CmpUserVo vo, String requestor) throws DAOException {
		ResultSet rs = null;
		java.sql.PreparedStatement stmt = null;
		try {
				stmt = StatementFactory.getStatement(getDBConnection(connection), SQL_UPDATE_CMP, true);
		
		// set ENV_ID
		if (vo.getEnvId() != null) 
			stmt.setInt(1, vo.getEnvId().intValue()); 
		else 
			stmt.setNull(1, java.sql.Types.INTEGER);
		
		// set CMP_ID
		if (vo.getCmpId() != null) 
			stmt.setInt(2, vo.getCmpId().intValue()); 
		else 
			stmt.setNull(2, java.sql.Types.INTEGER);
		
		// set USR_LOGIN
		stmt.setString(3, vo.getUsrLogin());
		
		if (vo.getRegStatus() != null)
			stmt.setInt(4, vo.getRegStatus().intValue());
		else
			stmt.setNull(4, java.sql.Types.INTEGER);
		
		rs = stmt.executeQuery();
		
		// The update runs while this query's statement is still open, because the statement is
		// closed only in finally.
		if (! rs.next()) {
			update(connection, vo, requestor);
		}

		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) { 
				throw new DAOException(e);
			}
		}
	
	}
	
	
	/**
	 * Removes the row by its three-part key and then logs it with action D.
	 */
	private void delete(DBConnection connection, CmpUserVo vo, String requestor) throws DAOException {
	
		java.sql.PreparedStatement stmt = null;
		try {
				stmt = StatementFactory.getStatement(getDBConnection(connection), SQL_DELETE, true);
		
		// set ENV_ID
		if (vo.getEnvId() != null) 
			stmt.setInt(1, vo.getEnvId().intValue()); 
		else 
			stmt.setNull(1, java.sql.Types.INTEGER);
		
		// set CMP_ID
		if (vo.getCmpId() != null) 
			stmt.setInt(2, vo.getCmpId().intValue()); 
		else 
			stmt.setNull(2, java.sql.Types.INTEGER);
		
		// set USR_LOGIN
		stmt.setString(3, vo.getUsrLogin());
		
		stmt.execute();

		insertLog(connection, vo, requestor, "D");
		

		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) { 
				throw new DAOException(e);
			}
		}
	
	}
	
	/**
	 * Logical delete: parameters 1 to 3 set REG_USER to the requestor, REG_STATUS to 1 and
	 * REG_DATE to the current time; parameters 4 to 6 are the key.
	 */
	private void deleteLogical(DBConnection connection, CmpUserVo vo, String requestor) throws DAOException {
		
		java.sql.PreparedStatement stmt = null;
		try {
				stmt = StatementFactory.getStatement(getDBConnection(connection), SQL_DELETE_LOGICAL, true);
		
		// set REG_USER
		stmt.setString(1,requestor);
		
		// set REG_STATUS
		stmt.setInt(2,1);
		
		// set REG_DATE
		stmt.setTimestamp(3, new java.sql.Timestamp(new java.util.Date().getTime()));
		
		// set ENV_ID
		if (vo.getEnvId() != null) 
			stmt.setInt(4, vo.getEnvId().intValue()); 
		else 
			stmt.setNull(4, java.sql.Types.INTEGER);
		
		// set CMP_ID
		if (vo.getCmpId() != null) 
			stmt.setInt(5, vo.getCmpId().intValue()); 
		else 
			stmt.setNull(5, java.sql.Types.INTEGER);
		
		// set USR_LOGIN
		stmt.setString(6, vo.getUsrLogin());
		
		// Execute statement
		stmt.execute();		
		// The object itself is not changed here, so the log records whatever status the object
		// already held.
		insertLog(connection, vo, requestor, "D");
		

		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) { 
				throw new DAOException(e);
			}
		}
	}
	/**
	 * Returns null when no row matches the key; when several rows match, only the first one is
	 * mapped.
	 */
	public CmpUserVo getCmpUserVo(DBConnection connection, Integer pEnvId, Integer pCmpId, String	pUsrLogin) throws DAOException {
		CmpUserVo vo = null;
		ResultSet rs = null;
		java.sql.PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.getStatement(getDBConnection(connection), SQL_FINDBYPRIMARYKEY, true);
		
		// set ENV_ID
		if (pEnvId != null) 
			stmt.setInt(1, pEnvId.intValue()); 
		else 
			stmt.setNull(1, java.sql.Types.INTEGER);
		
		// set CMP_ID
		if (pCmpId != null) 
			stmt.setInt(2, pCmpId.intValue()); 
		else 
			stmt.setNull(2, java.sql.Types.INTEGER);
		
		// set USR_LOGIN
		stmt.setString(3, pUsrLogin);
		
		rs = stmt.executeQuery();
			
		if (rs.next()) 
			vo = createCmpUserVo(connection, rs);
			
		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) { 
				throw new DAOException(e);
			}
		}
		return vo;
	}
	
	/**
	 * getString is checked first because getInt returns 0 for SQL NULL; this way NULL stays a null
	 * Integer and is not turned into 0.
	 */
	protected CmpUserVo createCmpUserVo(DBConnection connection, ResultSet rs) throws DAOException, SQLException {
		
		CmpUserVo vo = new CmpUserVo();
		
		// set ENV_ID
		if (rs.getString("ENV_ID") != null) vo.setEnvId(new Integer(rs.getInt("ENV_ID")));
		// set CMP_ID
		if (rs.getString("CMP_ID") != null) vo.setCmpId(new Integer(rs.getInt("CMP_ID")));
		// set USR_LOGIN
		vo.setUsrLogin(rs.getString("USR_LOGIN"));
		// set REG_USER
		vo.setRegUser(rs.getString("REG_USER"));
		// set REG_STATUS
		if (rs.getString("REG_STATUS") != null) vo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
		// set REG_DATE
		vo.setRegDate(rs.getTimestamp("REG_DATE"));
		
		return vo;
	}
	/**
	 * Fills an existing object instead of creating one. Columns that are SQL NULL in ENV_ID,
	 * CMP_ID or REG_STATUS leave the object's previous values in place rather than clearing them.
	 */
	protected void createCmpUserVo(ResultSet rs,CmpUserVo vo) throws DAOException, SQLException {
		
		
		// set ENV_ID
		if (rs.getString("ENV_ID") != null) vo.setEnvId(new Integer(rs.getInt("ENV_ID")));
		// set CMP_ID
		if (rs.getString("CMP_ID") != null) vo.setCmpId(new Integer(rs.getInt("CMP_ID")));
		// set USR_LOGIN
		vo.setUsrLogin(rs.getString("USR_LOGIN"));
		// set REG_USER
		vo.setRegUser(rs.getString("REG_USER"));
		// set REG_STATUS
		if (rs.getString("REG_STATUS") != null) vo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
		// set REG_DATE
		vo.setRegDate(rs.getTimestamp("REG_DATE"));
		
	}
}
