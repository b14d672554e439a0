/*
 * Keeps form field entity binding rows in step with a FrmFldEntBindingVo, using SQL texts read
 * once from a resource bundle into static constants. synchronizeDB is the entry point: it reads
 * the object's sync type, dispatches to an insert, save, update, update-if-changed, physical
 * delete or logical delete routine, and then resets the type to 0, so a repeated call does
 * nothing. The insert, update and delete routines bind the object's identifiers to a prepared
 * statement, execute it, and then record the operation through insertLog, which writes only when
 * Parameters.mustLog() is true. getFrmFldEntBindingVo and the two createFrmFldEntBindingVo
 * variants read a stored row back into an object, which saveBinding uses to choose between insert
 * and update.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.FrmFldEntBindingVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
 * This class implements a way to interact with the database 
 * for form field entity bindings. The SQL statements are loaded 
 * from the FrmFldEntBindingDAO resource bundle.
 */
public abstract class AbstractFrmFldEntBindingDAO extends ConnectionDAO {

    /**
     * I18N sql loader.
     */
    private static I18N i18n =
        new I18N("com.talvalor.dao.gen.FrmFldEntBindingDAO");
 
	/**
	 * Statements for SQL operations.
	 */
    protected static final String  SQL_CREATE = i18n.getString("SQL_CREATE");	
    protected static final String  SQL_FINDBYPRIMARYKEY = i18n.getString("SQL_FINDBYPRIMARYKEY");	
    protected static final String  SQL_UPDATE = i18n.getString("SQL_UPDATE");	
	/**
	 * The physical delete text comes from the SQL_REMOVE key; its five placeholders take the key
	 * identifiers in the same order as the find-by-primary-key and update statements.
	 */
	protected static final String  SQL_DELETE = i18n.getString("SQL_REMOVE");
    /**
     * Logical delete reuses the SQL_UPDATE text, so deleteLogically must bind its nine parameters
     * in exactly the positions updateBinding uses, differing only in the status value it writes.
     */
    protected static final String  SQL_DELETE_LOGICAL = i18n.getString("SQL_UPDATE");
	/**
	 * Query used by updateIfChanged with all six identifiers plus the status; a returned row is
	 * taken to mean the stored record already matches, so no update is issued.
	 */
	protected static final String  SQL_UPDATE_CMP = i18n.getString("SQL_UPDATE_CMP"); 	
	/**
	 * Log insert with ten placeholders: the six identifiers, user, status, time and a one-letter
	 * operation code.
	 */
	protected static final String  SQL_CREATE_LOG=i18n.getString("SQL_CREATE_LOG"); 			
	
	/**
	 * Synchronize the Database according to the sync type of the binding.
	 * 
	 * @param DBConnection connection.
	 * @param FrmFldEntBindingVo frmFldEntBindingVo
	 * @param user
	 * @throws DAOException
	 */
	public void synchronizeDB(DBConnection connection, 
			FrmFldEntBindingVo frmFldEntBindingVo, String user) throws DAOException {
		// sync types: 1 create, 2 save, 3 update, 4 update if changed, 5 delete, 6 logical delete
		if(frmFldEntBindingVo.getEntitySyncType() == 1) {
			// Type 1 always inserts, with no check for an existing row; type 2 goes through
			// saveBinding, which looks first.
			insertBinding(connection, frmFldEntBindingVo, user);
		} else if (frmFldEntBindingVo.getEntitySyncType() == 2) {
			saveBinding(connection, frmFldEntBindingVo, user);
		} else if (frmFldEntBindingVo.getEntitySyncType() == 3) {
			updateBinding(connection, frmFldEntBindingVo, user);
		} else if (frmFldEntBindingVo.getEntitySyncType() == 4) {
			updateIfChanged(connection, frmFldEntBindingVo, user);
		}		
		// Delete types are tested in a separate chain, but the type holds one value at a time, so
		// at most one routine runs per call. Values outside 1 to 6, such as 0, match no test and
		// only the reset below takes effect.
		if(frmFldEntBindingVo.getEntitySyncType() == 5) {
			deleteBinding(connection, frmFldEntBindingVo, user);
	    } else if(frmFldEntBindingVo.getEntitySyncType() == 6){
	    	deleteLogically(connection, frmFldEntBindingVo, user);
	    } 
		// reset sync type
		frmFldEntBindingVo.setEntitySyncType(0);
	}

	/**
	 * Inserts the binding in the database by using the values of frmFldEntBindingVo.
	 * 
	 * @param DBConnection connection
	 * @param FrmFldEntBindingVo frmFldEntBindingVo
	 * @param user
	 * @throws DAOException
	 */
	 private void insertBinding(DBConnection connection, FrmFldEntBindingVo frmFldEntBindingVo, 
			 String user) throws DAOException {
		PreparedStatement psFrmFldEntBinding = null;
		try {
			psFrmFldEntBinding = StatementFactory.getStatement(
					getDBConnection(connection), SQL_CREATE, true);

			// Null identifiers are bound as SQL NULL of integer type, since setInt would throw a
			// NullPointerException unboxing a null Integer. Here busEntId takes position 3 and
			// attIdBnd position 4, the reverse of the key order used by the find, update and
			// delete statements.
			if(frmFldEntBindingVo.getEnvId() != null){
				psFrmFldEntBinding.setInt(1, frmFldEntBindingVo.getEnvId());
			} else {
				psFrmFldEntBinding.setNull(1, Types.INTEGER);	
			}

			if(frmFldEntBindingVo.getFrmId() != null){
				psFrmFldEntBinding.setInt(2, frmFldEntBindingVo.getFrmId());
			} else {
				psFrmFldEntBinding.setNull(2, Types.INTEGER);	
			}

			if(frmFldEntBindingVo.getBusEntId() != null){
				psFrmFldEntBinding.setInt(3, frmFldEntBindingVo.getBusEntId());
			} else {
				psFrmFldEntBinding.setNull(3, Types.INTEGER);	
			}

			if(frmFldEntBindingVo.getAttIdBnd() != null){
				psFrmFldEntBinding.setInt(4, frmFldEntBindingVo.getAttIdBnd());
			} else {
				psFrmFldEntBinding.setNull(4, Types.INTEGER);	
			}

			if(frmFldEntBindingVo.getAttIdEnt() != null){
				psFrmFldEntBinding.setInt(5, frmFldEntBindingVo.getAttIdEnt());
			} else {
				psFrmFldEntBinding.setNull(5, Types.INTEGER);	
			}

			if(frmFldEntBindingVo.getAttIdFrm() != null){
				psFrmFldEntBinding.setInt(6, frmFldEntBindingVo.getAttIdFrm());
			} else {
				psFrmFldEntBinding.setNull(6, Types.INTEGER);	
			}

			// The audit fields are written into the caller's object before binding, so after the
			// call the object holds the user, status 0 and time that went to the row.
			frmFldEntBindingVo.setRegUser(user);				
			psFrmFldEntBinding.setString(7, frmFldEntBindingVo.getRegUser());

			frmFldEntBindingVo.setRegStatus(0);				
			psFrmFldEntBinding.setInt(8, frmFldEntBindingVo.getRegStatus());

			// One Date feeds both the object and the Timestamp, so the stored value and the
			// object's regDate agree to the millisecond.
			frmFldEntBindingVo.setRegDate(new java.util.Date());
			psFrmFldEntBinding.setTimestamp(9, 
					new java.sql.Timestamp(frmFldEntBindingVo.getRegDate().getTime()));
			
			psFrmFldEntBinding.execute();
			
			// Reached only after execute returns; a failed insert throws first, so no log row is
			// written for it.
			insertLog(connection, frmFldEntBindingVo, user, "I");
			
		} catch(SQLException sqE) {
			// The wrapped exception carries the statement's text representation alongside the SQL
			// cause.
			throw new DAOException(sqE, psFrmFldEntBinding.toString());
		} finally {	
			try {
				// Closing in finally releases the statement on both the success and the failure
				// path.
				psFrmFldEntBinding.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}								
		}

	}

	/**
	 * Inserts the binding if not present in the database; if already 
	 * there, updates it only when it differs or is logically deleted.
	 *  
	 *  @param DBConnection connection
	 *  @param frmFldEntBindingVo
	 *  @param user
	 *  @throws DAOException
	 */
	private void saveBinding(DBConnection connection, 
			FrmFldEntBindingVo frmFldEntBindingVo, String user) throws DAOException {

		// Looks up the stored row by its five key identifiers; attIdEnt is not part of the lookup,
		// so a changed attIdEnt finds the existing row and leads to an update rather than a second
		// insert.
		FrmFldEntBindingVo frmFldEntBindingVoDb = getFrmFldEntBindingVo(connection, 
				frmFldEntBindingVo.getEnvId(), frmFldEntBindingVo.getFrmId(), 
				frmFldEntBindingVo.getAttIdBnd(), frmFldEntBindingVo.getBusEntId(), 
				frmFldEntBindingVo.getAttIdFrm());
		
		if(frmFldEntBindingVoDb == null) {			
			insertBinding(connection, frmFldEntBindingVo, user);		
		} else {
			// An update runs when isSame reports a difference, or when the stored status is 1, the
			// value deleteLogically writes. Because updateBinding sets status 0, a stored row
			// identical to the object but with status 1 is revived instead of left deleted.
			if((!frmFldEntBindingVoDb.isSame(frmFldEntBindingVo))||
				frmFldEntBindingVoDb.getRegStatus().intValue() == 1){
				updateBinding(connection, frmFldEntBindingVo, user);
			}
		}
		
	}
	
	
	/**
	 * Insert a frmFldEntBinding into the corresponding log table.
	 * 
	 * @param connection
	 * @param frmFldEntBindingVo
	 * @param user
	 * @param operation
	 * @throws DAOException
	 */
	protected void insertLog(DBConnection connection, 
			FrmFldEntBindingVo frmFldEntBindingVo, String user, 
			String operation) throws DAOException {
		// When logging is off, the method returns before preparing any statement, so the calling
		// routine's write stands alone.
		if( !Parameters.mustLog() ){
			return;
		}
		PreparedStatement psFrmFldEntBinding = null;
		try {
			psFrmFldEntBinding = StatementFactory.getStatement(
					getDBConnection(connection), SQL_CREATE_LOG, true);

			if(frmFldEntBindingVo.getEnvId() != null){
				psFrmFldEntBinding.setInt(1, frmFldEntBindingVo.getEnvId());
			} else {
				psFrmFldEntBinding.setNull(1, Types.INTEGER);	
			}

			if(frmFldEntBindingVo.getFrmId() != null){
				psFrmFldEntBinding.setInt(2, frmFldEntBindingVo.getFrmId());
			} else {
				psFrmFldEntBinding.setNull(2, Types.INTEGER);	
			}

			if(frmFldEntBindingVo.getBusEntId() != null){
				psFrmFldEntBinding.setInt(3, frmFldEntBindingVo.getBusEntId());
			} else {
				psFrmFldEntBinding.setNull(3, Types.INTEGER);	
			}

			if(frmFldEntBindingVo.getAttIdBnd() != null){
				psFrmFldEntBinding.setInt(4, frmFldEntBindingVo.getAttIdBnd());
			} else {
				psFrmFldEntBinding.setNull(4, Types.INTEGER);	
			}

			if(frmFldEntBindingVo.getAttIdEnt() != null){
				psFrmFldEntBinding.setInt(5, frmFldEntBindingVo.getAttIdEnt());
			} else {
				psFrmFldEntBinding.setNull(5, Types.INTEGER);	
			}

			if(frmFldEntBindingVo.getAttIdFrm() != null){
				psFrmFldEntBinding.setInt(6, frmFldEntBindingVo.getAttIdFrm());
			} else {
				psFrmFldEntBinding.setNull(6, Types.INTEGER);	
			}
				
			// The log records the user argument rather than the object's regUser; after insert and
			// update the two are equal, because those routines copy user into regUser first.
			psFrmFldEntBinding.setString(7, user);
			
			// A null status is logged as 0, whereas updateIfChanged binds a null status as SQL
			// NULL.
			if(frmFldEntBindingVo.getRegStatus() != null){
				psFrmFldEntBinding.setInt(8, frmFldEntBindingVo.getRegStatus());
			} else {
				psFrmFldEntBinding.setInt(8, 0);	
			}
			
			// The log time is taken fresh here, so it can trail the regDate stamped on the row by
			// the time the row statement took.
			psFrmFldEntBinding.setTimestamp(9, new java.sql.Timestamp(
					new java.util.Date().getTime()));
			
			// Operation codes passed in: "I" from insertBinding, "U" from updateBinding, and "D"
			// from both delete routines.
			psFrmFldEntBinding.setString(10, operation);
			psFrmFldEntBinding.execute();
		} catch(SQLException sqE) {
			throw new DAOException(sqE, psFrmFldEntBinding.toString());
		} finally {	
			try {
				psFrmFldEntBinding.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}								
		}			
	}
	
	
		
	
	/**
	 * Update Binding using frmFldEntBindingVo as source of the data.
	 * 
	 * @param DBConnection connection
	 * @param FrmFldEntBindingVo frmFldEntBindingVo
	 * @param user
	 * @throws DAOException
	 */
	private void updateBinding(DBConnection connection, 
			FrmFldEntBindingVo frmFldEntBindingVo, String user) throws DAOException{
		PreparedStatement psFrmFldEntBinding = null;
		try {
			psFrmFldEntBinding = StatementFactory.getStatement(
					getDBConnection(connection), SQL_UPDATE, true);  
			
			// Positions 1 to 4 take the values being written (attIdEnt, user, status, time) and
			// positions 5 to 9 the key identifiers in the order env, frm, attIdBnd, busEnt,
			// attIdFrm.
			if(frmFldEntBindingVo.getAttIdEnt() != null){
				psFrmFldEntBinding.setInt(1, frmFldEntBindingVo.getAttIdEnt());
			} else {
				psFrmFldEntBinding.setNull(1, Types.INTEGER);	
			}

			frmFldEntBindingVo.setRegUser(user);				
			psFrmFldEntBinding.setString(2, frmFldEntBindingVo.getRegUser());

			// Writing status 0 clears any logical delete mark, which is how saveBinding revives a
			// row stored with status 1.
			frmFldEntBindingVo.setRegStatus(0);				
			psFrmFldEntBinding.setInt(3, frmFldEntBindingVo.getRegStatus());

			frmFldEntBindingVo.setRegDate(new java.util.Date());
			psFrmFldEntBinding.setTimestamp(4, 
					new java.sql.Timestamp(frmFldEntBindingVo.getRegDate().getTime()));

			if(frmFldEntBindingVo.getEnvId() != null){
				psFrmFldEntBinding.setInt(5, frmFldEntBindingVo.getEnvId());
			} else {
				psFrmFldEntBinding.setNull(5, Types.INTEGER);	
			}

			if(frmFldEntBindingVo.getFrmId() != null){
				psFrmFldEntBinding.setInt(6, frmFldEntBindingVo.getFrmId());
			} else {
				psFrmFldEntBinding.setNull(6, Types.INTEGER);	
			}

			if(frmFldEntBindingVo.getAttIdBnd() != null){
				psFrmFldEntBinding.setInt(7, frmFldEntBindingVo.getAttIdBnd());
			} else {
				psFrmFldEntBinding.setNull(7, Types.INTEGER);	
			}

			if(frmFldEntBindingVo.getBusEntId() != null){
				psFrmFldEntBinding.setInt(8, frmFldEntBindingVo.getBusEntId());
			} else {
				psFrmFldEntBinding.setNull(8, Types.INTEGER);	
			}

			if(frmFldEntBindingVo.getAttIdFrm() != null){
				psFrmFldEntBinding.setInt(9, frmFldEntBindingVo.getAttIdFrm());
			} else {
				psFrmFldEntBinding.setNull(9, Types.INTEGER);	
			}
			psFrmFldEntBinding.execute();		
			
			// Only reached after a successful execute, so the "U" entry follows the row change.
			insertLog(connection, frmFldEntBindingVo, user, "U");
					
		} catch(SQLException sqE) {
			throw new DAOException(sqE, psFrmFldEntBinding.toString());
		} finally {	
			try {
				psFrmFldEntBinding.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}								
		}

	}

	/**
	 * This method updates the frmFldEntBindingVo in the database 
	 * only if there are some changes in the binding.
	 * 
	 * @param conn
	 * @param frmFldEntBindingVo
	 * @param user
	 * @throws DAOException
	 */ 
	private void updateIfChanged(DBConnection connection, 
			FrmFldEntBindingVo frmFldEntBindingVo, String user) throws DAOException {
		/* 
		 * does a select in order to get the result and if not there, 
		 * updates the binding
		 */
		PreparedStatement psFrmFldEntBinding = null;
		ResultSet result = null;
		try {
			// Here the comparison happens in the database query itself, not through isSame on a
			// loaded object as in saveBinding.
			psFrmFldEntBinding = StatementFactory.getStatement(
					getDBConnection(connection), SQL_UPDATE_CMP, true);

			if(frmFldEntBindingVo.getEnvId() != null){
				psFrmFldEntBinding.setInt(1, frmFldEntBindingVo.getEnvId());
			} else {
				psFrmFldEntBinding.setNull(1, Types.INTEGER);	
			}

			if(frmFldEntBindingVo.getFrmId() != null){
				psFrmFldEntBinding.setInt(2, frmFldEntBindingVo.getFrmId());
			} else {
				psFrmFldEntBinding.setNull(2, Types.INTEGER);	
			}

			if(frmFldEntBindingVo.getBusEntId() != null){
				psFrmFldEntBinding.setInt(3, frmFldEntBindingVo.getBusEntId());
			} else {
				psFrmFldEntBinding.setNull(3, Types.INTEGER);	
			}

			if(frmFldEntBindingVo.getAttIdBnd() != null){
				psFrmFldEntBinding.setInt(4, frmFldEntBindingVo.getAttIdBnd());
			} else {
				psFrmFldEntBinding.setNull(4, Types.INTEGER);	
			}

			if(frmFldEntBindingVo.getAttIdEnt() != null){
				psFrmFldEntBinding.setInt(5, frmFldEntBindingVo.getAttIdEnt());
			} else {
				psFrmFldEntBinding.setNull(5, Types.INTEGER);	
			}

			if(frmFldEntBindingVo.getAttIdFrm() != null){
				psFrmFldEntBinding.setInt(6, frmFldEntBindingVo.getAttIdFrm());
			} else {
				psFrmFldEntBinding.setNull(6, Types.INTEGER);	
			}

			// A null status is bound as SQL NULL, so the comparison query receives the object's
			// status as it stands.
			if(frmFldEntBindingVo.getRegStatus() != null){
				psFrmFldEntBinding.setInt(7, frmFldEntBindingVo.getRegStatus());
			} else {
				psFrmFldEntBinding.setNull(7, Types.INTEGER);	
			}

			result = psFrmFldEntBinding.executeQuery();	
			// No returned row means the stored record differs from the object or is absent; in
			// both cases an update is issued, and this path never falls back to an insert.
			if(!result.next()){
				// The nested update runs while this routine's query statement is still open on the
				// same connection.
				updateBinding(connection, frmFldEntBindingVo, user);
			} 

		} catch(SQLException sqE) {
			throw new DAOException(sqE, psFrmFldEntBinding.toString());
		} finally {	
			try {
				psFrmFldEntBinding.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}								
		}
	}


	/**
	 * Delete a binding with some keys.
	 * 
	 * @param DBConnection connection
	 * @param FrmFldEntBindingVo frmFldEntBindingVo
	 * @param user
	 * @throws DAOException
	 */
	private void deleteBinding(DBConnection connection, 
			FrmFldEntBindingVo frmFldEntBindingVo, String user) throws DAOException {
		PreparedStatement psFrmFldEntBinding = null;
		try {
			// Only the five key identifiers are bound, so attIdEnt and the audit fields play no
			// part in choosing the row to remove.
			psFrmFldEntBinding = StatementFactory.getStatement(
					getDBConnection(connection), SQL_DELETE, true);
			
			if(frmFldEntBindingVo.getEnvId() != null){
				psFrmFldEntBinding.setInt(1, frmFldEntBindingVo.getEnvId());
			} else {
				psFrmFldEntBinding.setNull(1, Types.INTEGER);	
			}

			if(frmFldEntBindingVo.getFrmId() != null){
				psFrmFldEntBinding.setInt(2, frmFldEntBindingVo.getFrmId());
			} else {
				psFrmFldEntBinding.setNull(2, Types.INTEGER);	
			}

			if(frmFldEntBindingVo.getAttIdBnd() != null){
				psFrmFldEntBinding.setInt(3, frmFldEntBindingVo.getAttIdBnd());
			} else {
				psFrmFldEntBinding.setNull(3, Types.INTEGER);	
			}

			if(frmFldEntBindingVo.getBusEntId() != null){
				psFrmFldEntBinding.setInt(4, frmFldEntBindingVo.getBusEntId());
			} else {
				psFrmFldEntBinding.setNull(4, Types.INTEGER);	
			}

			if(frmFldEntBindingVo.getAttIdFrm() != null){
				psFrmFldEntBinding.setInt(5, frmFldEntBindingVo.getAttIdFrm());
			} else {
				psFrmFldEntBinding.setNull(5, Types.INTEGER);	
			}
			psFrmFldEntBinding.execute();
			
			// The log row is built from the object's values, not from the removed row, so it
			// records whatever the caller passed in.
			insertLog(connection, frmFldEntBindingVo, user, "D");
			
		} catch(SQLException sqE) {
			throw new DAOException(sqE, psFrmFldEntBinding.toString());
		} finally {	
			try {
				psFrmFldEntBinding.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}								
		}

	}

	/**
	 * Marks the binding as logically deleted (status 1), using 
	 * frmFldEntBindingVo as source for the keys.
	 *  
	 * @param connection
	 * @param frmFldEntBindingVo
	 * @param user
	 * @throws DAOException
	 */
	private void deleteLogically(DBConnection connection, 
			FrmFldEntBindingVo frmFldEntBindingVo, String user) throws DAOException {
		PreparedStatement psFrmFldEntBinding = null;
		try {
			psFrmFldEntBinding = StatementFactory.getStatement(
					getDBConnection(connection), SQL_DELETE_LOGICAL, true);

			if(frmFldEntBindingVo.getAttIdEnt() != null){
				psFrmFldEntBinding.setInt(1, frmFldEntBindingVo.getAttIdEnt());
			} else {
				psFrmFldEntBinding.setNull(1, Types.INTEGER);	
			}
			
			// Unlike updateBinding, user, status 1 and time are bound directly and not copied into
			// the object, so the caller's object keeps its previous audit fields.
			psFrmFldEntBinding.setString(2, user);
			psFrmFldEntBinding.setInt(3, 1);

			psFrmFldEntBinding.setTimestamp(4, new java.sql.Timestamp(
					new java.util.Date().getTime()));
			
			if(frmFldEntBindingVo.getEnvId() != null){
				psFrmFldEntBinding.setInt(5, frmFldEntBindingVo.getEnvId());
			} else {
				psFrmFldEntBinding.setNull(5, Types.INTEGER);	
			}

			if(frmFldEntBindingVo.getFrmId() != null){
				psFrmFldEntBinding.setInt(6, frmFldEntBindingVo.getFrmId());
			} else {
				psFrmFldEntBinding.setNull(6, Types.INTEGER);	
			}

			if(frmFldEntBindingVo.getAttIdBnd() != null){
				psFrmFldEntBinding.setInt(7, frmFldEntBindingVo.getAttIdBnd());
			} else {
				psFrmFldEntBinding.setNull(7, Types.INTEGER);	
			}

			if(frmFldEntBindingVo.getBusEntId() != null){
				psFrmFldEntBinding.setInt(8, frmFldEntBindingVo.getBusEntId());
			} else {
				psFrmFldEntBinding.setNull(8, Types.INTEGER);	
			}

			if(frmFldEntBindingVo.getAttIdFrm() != null){
				psFrmFldEntBinding.setInt(9, frmFldEntBindingVo.getAttIdFrm());
			} else {
				psFrmFldEntBinding.setNull(9, Types.INTEGER);	
			}

			psFrmFldEntBinding.execute();
			
			// Logged as "D", the same code a physical delete uses, so the log alone does not tell
			// the two apart.
			insertLog(connection, frmFldEntBindingVo, user, "D");
			
		} catch(SQLException sqE) {
			throw new DAOException(sqE, psFrmFldEntBinding.toString());
		} finally {	
			try {
				psFrmFldEntBinding.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}								
		}

	}

	/**
	 * Gets a binding from the database 
	 * 
	 * @param DBConnection connection
	 * @param Integer envId
	 * @param Integer frmId
	 * @param Integer attIdBnd
	 * @param Integer busEntId
	 * @param Integer attIdFrm
	 * @return frmFldEntBindingVo
	 * @throws DAOException
	 */
	public FrmFldEntBindingVo getFrmFldEntBindingVo(DBConnection connection, 
			Integer envId, Integer frmId, Integer attIdBnd, Integer busEntId, 
			Integer attIdFrm) throws DAOException {
		FrmFldEntBindingVo frmFldEntBindingVo = null;
		PreparedStatement psFrmFldEntBinding = null;
		ResultSet result = null;
		try {
			psFrmFldEntBinding = StatementFactory.getStatement(
					getDBConnection(connection), SQL_FINDBYPRIMARYKEY, true);

			// Each null key argument is bound as SQL NULL instead of being skipped, keeping all
			// five placeholder positions filled.
			if(envId != null){
				psFrmFldEntBinding.setInt(1, envId);
			} else {
				psFrmFldEntBinding.setNull(1, Types.INTEGER);	
			}

			if(frmId != null){
				psFrmFldEntBinding.setInt(2, frmId);
			} else {
				psFrmFldEntBinding.setNull(2, Types.INTEGER);	
			}

			if(attIdBnd != null){
				psFrmFldEntBinding.setInt(3, attIdBnd);
			} else {
				psFrmFldEntBinding.setNull(3, Types.INTEGER);	
			}

			if(busEntId != null){
				psFrmFldEntBinding.setInt(4, busEntId);
			} else {
				psFrmFldEntBinding.setNull(4, Types.INTEGER);	
			}

			if(attIdFrm != null){
				psFrmFldEntBinding.setInt(5, attIdFrm);
			} else {
				psFrmFldEntBinding.setNull(5, Types.INTEGER);	
			}
			
			result = psFrmFldEntBinding.executeQuery();	
			// Only the first row is read; when none is found the method returns null, which
			// saveBinding treats as the signal to insert.
			if(result.next()){
				frmFldEntBindingVo = createFrmFldEntBindingVo(connection, result);
			} 

		} catch(SQLException sqE) {
			throw new DAOException(sqE, psFrmFldEntBinding.toString());
		} finally {	
			try {
				psFrmFldEntBinding.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}								
		}

		return frmFldEntBindingVo;
	}

	/**
	 * Creates frmFldEntBindingVo using the resultSet.
	 *
     * @param DBConnection connection
     * @param ResultSet rs
	 * @return frmFldEntBindingVo
     * @throws DAOException
     * @throws SQLException
	 */
	protected FrmFldEntBindingVo createFrmFldEntBindingVo(
			DBConnection connection, ResultSet rs) throws DAOException, SQLException {

		FrmFldEntBindingVo frmFldEntBindingVo = new FrmFldEntBindingVo();

		// getString is tested first because getInt returns 0 for SQL NULL; the test leaves the
		// field as the new object holds it instead of storing a misleading 0.
		if(rs.getString("ENV_ID") != null){
			frmFldEntBindingVo.setEnvId(rs.getInt("ENV_ID"));
		}

		if(rs.getString("FRM_ID") != null){
			frmFldEntBindingVo.setFrmId(rs.getInt("FRM_ID"));
		}

		if(rs.getString("BUS_ENT_ID") != null){
			frmFldEntBindingVo.setBusEntId(rs.getInt("BUS_ENT_ID"));
		}

		if(rs.getString("ATT_ID_BND") != null){
			frmFldEntBindingVo.setAttIdBnd(rs.getInt("ATT_ID_BND"));
		}

		if(rs.getString("ATT_ID_ENT") != null){
			frmFldEntBindingVo.setAttIdEnt(rs.getInt("ATT_ID_ENT"));
		}

		if(rs.getString("ATT_ID_FRM") != null){
			frmFldEntBindingVo.setAttIdFrm(rs.getInt("ATT_ID_FRM"));
		}

		// regUser and regDate need no null test, since getString and getTimestamp already return
		// null for a SQL NULL column.
		frmFldEntBindingVo.setRegUser(rs.getString("REG_USER"));

		if(rs.getString("REG_STATUS") != null){
			frmFldEntBindingVo.setRegStatus(rs.getInt("REG_STATUS"));
		}

		frmFldEntBindingVo.setRegDate(rs.getTimestamp("REG_DATE"));

		return frmFldEntBindingVo;
	}

	/**
	 * Fills frmFldEntBindingVo using the resultSet.
	 *
     * @param ResultSet rs
     * @param frmFldEntBindingVo
     * @throws DAOException
     * @throws SQLException
	 */
	protected void createFrmFldEntBindingVo(
			ResultSet rs, FrmFldEntBindingVo frmFldEntBindingVo) throws DAOException, SQLException {


		// This overload fills an object the caller supplies: for a NULL column the setter is
		// skipped, so any value already in that field remains, while regUser and regDate are
		// always overwritten.
		if(rs.getString("ENV_ID") != null){
			frmFldEntBindingVo.setEnvId(rs.getInt("ENV_ID"));
		}

		if(rs.getString("FRM_ID") != null){
			frmFldEntBindingVo.setFrmId(rs.getInt("FRM_ID"));
		}

		if(rs.getString("BUS_ENT_ID") != null){
			frmFldEntBindingVo.setBusEntId(rs.getInt("BUS_ENT_ID"));
		}

		if(rs.getString("ATT_ID_BND") != null){
			frmFldEntBindingVo.setAttIdBnd(rs.getInt("ATT_ID_BND"));
		}

		if(rs.getString("ATT_ID_ENT") != null){
			frmFldEntBindingVo.setAttIdEnt(rs.getInt("ATT_ID_ENT"));
		}

		if(rs.getString("ATT_ID_FRM") != null){
			frmFldEntBindingVo.setAttIdFrm(rs.getInt("ATT_ID_FRM"));
		}

		frmFldEntBindingVo.setRegUser(rs.getString("REG_USER"));

		if(rs.getString("REG_STATUS") != null){
			frmFldEntBindingVo.setRegStatus(rs.getInt("REG_STATUS"));
		}

		frmFldEntBindingVo.setRegDate(rs.getTimestamp("REG_DATE"));
	}

}
