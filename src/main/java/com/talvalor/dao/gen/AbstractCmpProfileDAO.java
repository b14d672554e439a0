/*
 * Persists CmpProfileVo records keyed by the three ids envId, cmpId and prfId, with SQL text read
 * from a resource bundle when the class loads. Callers set a sync type on the vo and call
 * synchronizeDB, which routes to a private insert, upsert, update, conditional update, hard delete
 * or soft delete and then clears the sync type. Each write binds its parameters, runs a prepared
 * statement, and then calls insertLog. insertLog writes an audit row tagged I, U or D, but only
 * when logging is enabled. getCmpProfileVo and the createCmpProfileVo mappers read rows back into
 * vos, and createOrUpdate relies on that lookup to choose between insert and update.
 */
package com.talvalor.dao.gen;

import com.talvalor.vo.CmpProfileVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;

import java.sql.Timestamp;
import java.util.Date;

public abstract class AbstractCmpProfileDAO extends com.st.db.dataAccess.ConnectionDAO{
	
    /**
     * Resource bundle holding every SQL statement below; it is read once, when the class is
     * initialised, so the statement constants stay fixed for the life of the class.
     */
    private static com.st.util.i18n.I18N bundle = new com.st.util.i18n.I18N("com.talvalor.dao.gen.CmpProfileDAO");

    protected static final String SQL_CREATE = bundle.getString("SQL_CREATE");
    protected static final String SQL_FINDBYPRIMARYKEY = bundle.getString("SQL_FINDBYPRIMARYKEY");
	protected static final String SQL_UPDATE = bundle.getString("SQL_UPDATE");
	protected static final String SQL_DELETE = bundle.getString("SQL_REMOVE");
	/**
	 * Reads the same bundle entry as SQL_UPDATE, so deleteLogical runs that statement text with
	 * its six parameters in the same order as update, but with status 1 instead of 0.
	 */
	protected static final String SQL_DELETE_LOGICAL = bundle.getString("SQL_UPDATE");
    protected static final String SQL_UPDATE_CMP = bundle.getString("SQL_UPDATE_CMP");
	protected static final String SQL_CREATE_LOG = bundle.getString("SQL_CREATE_LOG");

	/**
	 * This method will synchronize the State of the specified CmpProfileVo with
	 * the Data Repository Server.
	 * The operation performed depends upon the vo's sync type; afterwards
	 * the sync type is reset to 0.
	 * @param connection
	 * @param vo
	 * @param user
	 * @throws DAOException
	 */
	public void synchronizeDB(DBConnection connection, CmpProfileVo vo, String user) 
			throws DAOException{

        /////////////////create or update/////////////////////////////////
		if (vo.getEntitySyncType() == 1){
			// Types 1 to 4 are exclusive with 5 and 6, so at most one operation runs per call; any
			// other value, 0 included, goes straight to the reset.
			create(connection, vo, user);
		}else if (vo.getEntitySyncType() == 2){
			createOrUpdate(connection, vo, user);
        }else if (vo.getEntitySyncType() == 3){
			update(connection, vo, user);
		}else if (vo.getEntitySyncType() == 4){
			updateIfChanged(connection, vo, user);
		}

		///////////////Delete/////////////////////////////////////////////
		if (vo.getEntitySyncType() == 5){
			deleteRow(connection, vo, user);
		}else if (vo.getEntitySyncType() == 6){
			deleteLogical(connection, vo, user);
        } 

		// Reached only when the chosen operation did not throw, so a failed sync leaves the type
		// set and a retry repeats the same operation; after success a second call is a no-op, e.g.
		// type 3 updates once and a repeat call does nothing.
		vo.setEntitySyncType(0);
	}

	////////////////Create///////////////////////////
	/**
	 * This routine creates a new Record into the Data Repository Server. 
	 * @param connection
	 * @param vo
	 * @throws DAOException
	 */
	private void create(DBConnection connection, CmpProfileVo vo, String user)
			throws DAOException{
		// Binding order is the three keys first (1-3), then user, status and date (4-6); update
		// uses the reverse grouping, so each method must stay in step with its own SQL text.
		java.sql.PreparedStatement statement = null;
		try{
			statement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), 
					SQL_CREATE, true);

			if (vo.getEnvId() != null){
				statement.setInt(1, vo.getEnvId().intValue());
			}else{
				statement.setNull(1, java.sql.Types.INTEGER);
			}
			if (vo.getCmpId() != null){
				statement.setInt(2, vo.getCmpId().intValue());
			}else{
				statement.setNull(2, java.sql.Types.INTEGER);
			}
			if (vo.getPrfId() != null){
				statement.setInt(3, vo.getPrfId().intValue());
			}else{
				statement.setNull(3, java.sql.Types.INTEGER);
			}            
            
            // The vo is stamped with the audit values before binding, so after the insert it
            // mirrors what was written: the caller's user, status 0 and the current time.
            vo.setRegUser(user);
			statement.setString(4, vo.getRegUser());
            
            vo.setRegStatus(new Integer(0));
			statement.setInt(5, vo.getRegStatus().intValue());

            vo.setRegDate(new Date());
			statement.setTimestamp(6, new Timestamp(vo.getRegDate().getTime()));
			statement.execute();
			
			// Runs only after execute succeeds, so a failed insert writes no audit row.
			insertLog(connection, vo, user, "I");

		}catch(java.sql.SQLException sex){
			// Reports the bound statement text when one was prepared, otherwise the raw SQL, so
			// the exception shows which statement failed.
			throw new DAOException(sex, statement == null ? SQL_CREATE : statement.toString());
		}finally{
			try{
				if (statement != null){
					statement.close();
				}
			} catch (java.sql.SQLException sql) {
				// A close failure is rethrown from finally, and in Java that replaces any
				// exception already leaving the try block.
				throw new DAOException(sql);
			}
		}
	}
    
    
    
    /**
     * This routine is to create or update a CmpProfileVo to the Data Repository Server.  
     *
     * Logic:
     * Checks if vo already exists
     *	Y: is the stored vo different, or does it have a status of 1 ?
     *      Y: call UPDATE
     *      N: do nothing
     *  N: call CREATE
     *          
     * @param connection
     * @param vo
     * @throws DAOException
     */

    private void createOrUpdate(DBConnection connection, CmpProfileVo vo, String user) 
    throws DAOException {

        // Looks up the stored row by the vo's three keys; a null result means no row matched.
        CmpProfileVo existingCmpProfileVo = getCmpProfileVo(connection,vo.getEnvId(), vo.getCmpId(), vo.getPrfId());
        if (existingCmpProfileVo == null){
            create(connection, vo, user);
        }else if (!existingCmpProfileVo.isSame(vo) || existingCmpProfileVo.getRegStatus().intValue() == 1 ){
            update(connection, vo, user);
        }
    }

    
	
	/**
	 * Writes a log record for the given operation when logging is enabled.
	 * @param connection
	 * @param vo
	 * @param user
	 * @param operation
	 * @throws DAOException
	 */
	protected void insertLog(DBConnection connection, CmpProfileVo vo, String user, String operation) 
			throws DAOException{
			
		// When logging is off this returns before preparing anything, so callers never need to
		// check the flag themselves.
		if (!com.talvalor.Parameters.mustLog()){
			return;
		}

		java.sql.PreparedStatement statement = null;
		try{
			statement =
				StatementFactory.getStatement(
					ConnectionDAO.getDBConnection(connection),
					SQL_CREATE_LOG, true);
			if (vo.getEnvId() != null){
				statement.setInt(1, vo.getEnvId().intValue());
			}else{
				statement.setNull(1, java.sql.Types.INTEGER);
			}
			if (vo.getCmpId() != null){
				statement.setInt(2, vo.getCmpId().intValue());
			}else{
				statement.setNull(2, java.sql.Types.INTEGER);
			}
			if (vo.getPrfId() != null){
				statement.setInt(3, vo.getPrfId().intValue());
			}else{
				statement.setNull(3, java.sql.Types.INTEGER);
			}            
            
            // Logs the user passed in rather than vo.getRegUser(); for create and update these
            // match because both set the vo's user first, while deleteRow and deleteLogical do not
            // touch the vo.
            statement.setString(4, user);
                
			// A null status is logged as 0, unlike the key columns, which are logged as SQL NULL.
			if (vo.getRegStatus() != null){
				statement.setInt(5, vo.getRegStatus().intValue());
			}else{
				statement.setInt(5, 0);
			}
			// Takes a fresh time, so the log date can differ slightly from the REG_DATE just
			// written.
			statement.setTimestamp(6, new Timestamp(new Date().getTime()));
			statement.setString(7, operation);
			statement.execute();
		} catch (java.sql.SQLException sex) {
			throw new DAOException(sex, statement == null ? SQL_CREATE_LOG : statement.toString());
		} finally {
			try {
				if (statement != null) statement.close();
			} catch (java.sql.SQLException sql) {
				throw new DAOException(sql);
			}
		}
	}    


   	/////////////Update///////////////////////////////////
	/**
	 * This routine updates a specific vo as specified by its 
	 * "primary key". 
	 * @param connection
	 * @param vo
	 * @throws DAOException
	 */
	private void update(DBConnection connection, CmpProfileVo vo, String user) 
			throws DAOException {
		// Audit fields fill parameters 1-3 and the keys fill 4-6; the vo is stamped with user,
		// status and date the same way as in create.
		java.sql.PreparedStatement statement = null;
		try {
			statement =
				StatementFactory.getStatement(
					ConnectionDAO.getDBConnection(connection),
					SQL_UPDATE, true);
            
            vo.setRegUser(user);
			statement.setString(1, vo.getRegUser());
            
            // Status 0 is written on every update, which is how createOrUpdate brings back a row
            // that deleteLogical had set to 1.
            vo.setRegStatus(new Integer(0));
			statement.setInt(2, vo.getRegStatus().intValue());

            vo.setRegDate(new Date());
			statement.setTimestamp(3, new Timestamp(vo.getRegDate().getTime()));
			if (vo.getEnvId() != null){
				statement.setInt(4, vo.getEnvId().intValue());
			}else{
				statement.setNull(4, java.sql.Types.INTEGER);
			}
			if (vo.getCmpId() != null){
				statement.setInt(5, vo.getCmpId().intValue());
			}else{
				statement.setNull(5, java.sql.Types.INTEGER);
			}
			if (vo.getPrfId() != null){
				statement.setInt(6, vo.getPrfId().intValue());
			}else{
				statement.setNull(6, java.sql.Types.INTEGER);
			}            
                    
			statement.execute();
			
			insertLog(connection, vo, user, "U");
		}catch(java.sql.SQLException sex) {
			throw new DAOException(sex, statement == null ? SQL_UPDATE : statement.toString());
		}finally{
			try{
				if (statement != null) statement.close();
			}catch(java.sql.SQLException sql) {
				throw new DAOException(sql);
			}
		}
	}
	
	
	/**
	 * This routine updates a Cmp Profile unless a matching row is found,
	 * i.e. only when it has changed.
	 * @param connection
	 * @param vo
	 * @throws DAOException
	 */
	private void updateIfChanged(DBConnection connection, CmpProfileVo vo, String user) 
			throws DAOException{
		// SQL_UPDATE_CMP is run as a query with the keys and the current status; any returned row
		// counts as a match and skips the update.
		java.sql.PreparedStatement statement = null;
		try{
			statement =
				StatementFactory.getStatement(
					ConnectionDAO.getDBConnection(connection),
					SQL_UPDATE_CMP, true);
					
			if (vo.getEnvId() != null){
				statement.setInt(1, vo.getEnvId().intValue());
			}else{
				statement.setNull(1, java.sql.Types.INTEGER);
			}
			if (vo.getCmpId() != null){
				statement.setInt(2, vo.getCmpId().intValue());
			}else{
				statement.setNull(2, java.sql.Types.INTEGER);
			}
			if (vo.getPrfId() != null){
				statement.setInt(3, vo.getPrfId().intValue());
			}else{
				statement.setNull(3, java.sql.Types.INTEGER);
			}
                            
			if (vo.getRegStatus() != null){
				statement.setInt(4, vo.getRegStatus().intValue());
			}else{
				// Unlike insertLog, a null status here is bound as SQL NULL rather than 0.
				statement.setNull(4, java.sql.Types.INTEGER);
			}
             
			java.sql.ResultSet result = statement.executeQuery();
			if (!result.next()){
				// Calls update on the same connection while this query's statement is still open;
				// update prepares its own statement and logs U.
				update(connection, vo, user);
			}

		} catch (java.sql.SQLException sex) {
			throw new DAOException(sex, statement == null ? SQL_UPDATE_CMP : statement.toString());
		} finally {
			try {
				if (statement != null) statement.close();
			} catch (java.sql.SQLException sql) {
				throw new DAOException(sql);
			}
		}
	}
	
	
	/**
	 * This routine completely deletes this vo from the Data Repository Server. 
	 * @param connection
	 * @param vo
	 * @throws DAOException
	 */
	private void deleteRow(DBConnection connection, CmpProfileVo vo, String user) 
			throws DAOException{
		java.sql.PreparedStatement statement = null;
		try{
			// The vo is not modified here, so its audit fields keep whatever values it carried in.
			statement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection), SQL_DELETE, true);
			if (vo.getEnvId() != null){
				statement.setInt(1, vo.getEnvId().intValue());
			}else{
				statement.setNull(1, java.sql.Types.INTEGER);
			}
			if (vo.getCmpId() != null){
				statement.setInt(2, vo.getCmpId().intValue());
			}else{
				statement.setNull(2, java.sql.Types.INTEGER);
			}
			if (vo.getPrfId() != null){
				statement.setInt(3, vo.getPrfId().intValue());
			}else{
				statement.setNull(3, java.sql.Types.INTEGER);
			}
			statement.execute();
 
			// The log row takes the vo's status, which this method leaves unchanged.
			insertLog(connection, vo, user, "D");
		}catch(java.sql.SQLException sex){
			throw new DAOException(sex, statement == null ? SQL_DELETE : statement.toString());
		}finally{
			try{
				if (statement != null) statement.close();
			} catch (java.sql.SQLException sql) {
				throw new DAOException(sql);
			}
		}
	}

	/**
	 * This routine sets the Status of this record in the Data Repository Server to 1. 
	 * @param connection
	 * @param vo
	 * @throws DAOException
	 */	
	private void deleteLogical(DBConnection connection, CmpProfileVo vo, String user) 
			throws DAOException{
		
		java.sql.PreparedStatement statement = null;
		try{
			statement =
				StatementFactory.getStatement(
					ConnectionDAO.getDBConnection(connection),
					SQL_DELETE_LOGICAL, true);
			// Parameters 1-3 are the deleting user, status 1 and the current time; none are copied
			// into the vo, so insertLog records the vo's old status, e.g. 0 for a live row, rather
			// than 1.
			statement.setString(1, user);
			statement.setInt(2, 1);

            statement.setTimestamp(3, new Timestamp((new Date()).getTime()));

    	
			if (vo.getEnvId() != null){
				statement.setInt(4, vo.getEnvId().intValue());
			}else{
				statement.setNull(4, java.sql.Types.INTEGER);
			}
			if (vo.getCmpId() != null){
				statement.setInt(5, vo.getCmpId().intValue());
			}else{
				statement.setNull(5, java.sql.Types.INTEGER);
			}
			if (vo.getPrfId() != null){
				statement.setInt(6, vo.getPrfId().intValue());
			}else{
				statement.setNull(6, java.sql.Types.INTEGER);
			}            
    		
			statement.execute();
 
			insertLog(connection, vo, user, "D");
		}catch(java.sql.SQLException sex){
			throw new DAOException(sex, statement == null ? SQL_DELETE_LOGICAL : statement.toString());
		}finally{
			try{
				if (statement != null) statement.close();
			} catch (java.sql.SQLException sql) {
				throw new DAOException(sql);
			}
		}
	}


	//////////////////////////Selects///////////////////////////////////////////
	/**
	 * This routine performs a select statement based upon
	 * the specified primary key for this entity.  
	 * @param connection
	 * @param envId
	 * @param cmpId
	 * @param prfId
	 * @throws DAOException
	 */
	public CmpProfileVo getCmpProfileVo(DBConnection connection, 
			Integer envId, Integer cmpId, Integer prfId) 
			throws DAOException{

		java.sql.PreparedStatement statement = null;
		CmpProfileVo vo = null;
		
		try{
			statement = 
					StatementFactory.getStatement(
							ConnectionDAO.getDBConnection(connection),
							SQL_FINDBYPRIMARYKEY, true);
			if (envId != null){
				statement.setInt(1, envId.intValue());
			}else{
				statement.setNull(1, java.sql.Types.INTEGER);
			}
			if (cmpId != null){
				statement.setInt(2, cmpId.intValue());
			}else{
				statement.setNull(2, java.sql.Types.INTEGER);
			}
			if (prfId != null){
				statement.setInt(3, prfId.intValue());
			}else{
				statement.setNull(3, java.sql.Types.INTEGER);
			}            
                        
			java.sql.ResultSet rs = statement.executeQuery();
			// Only the first row is mapped; if none match, vo stays null, which createOrUpdate
			// treats as the signal to insert.
			if (rs.next()){
				vo = createCmpProfileVo(connection, rs);
			}
		}catch(java.sql.SQLException sex){
			throw new DAOException(sex, statement == null ? SQL_FINDBYPRIMARYKEY : statement.toString());
		}finally{
			try{
				if (statement != null) statement.close();
			} catch (java.sql.SQLException sql) {
				throw new DAOException(sql);
			}
		}
		return vo;
	}
	
	/**
	 * This method provides a generic implementation creation
	 * of a specific cmp profile vo based upon the data contents of the
	 * specified result set.
	 * @param connection
	 * @param rs
	 * @return CmpProfileVo
	 * @throws DAOException
	 * @throws java.sql.SQLException
	 */
	protected CmpProfileVo createCmpProfileVo(DBConnection connection, java.sql.ResultSet rs)
		throws DAOException, java.sql.SQLException{
		CmpProfileVo cmpProfileVo = new CmpProfileVo();
		// getString is checked first because getInt returns 0 for SQL NULL; this way a NULL column
		// leaves the field null instead of 0.
		if (rs.getString("ENV_ID") != null){
			cmpProfileVo.setEnvId(new Integer(rs.getInt("ENV_ID")));
		}
		if (rs.getString("CMP_ID") != null){
			cmpProfileVo.setCmpId(new Integer(rs.getInt("CMP_ID")));
		}
		if (rs.getString("PRF_ID") != null){
			cmpProfileVo.setPrfId(new Integer(rs.getInt("PRF_ID")));
		}
		cmpProfileVo.setRegUser(rs.getString("REG_USER"));
		if (rs.getString("REG_STATUS") != null){
			cmpProfileVo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
		}
		// getTimestamp returns null for SQL NULL, and the Timestamp is stored directly as the vo's
		// Date.
		cmpProfileVo.setRegDate(rs.getTimestamp("REG_DATE"));
		return cmpProfileVo;
	}

	/**
	 * Same mapping as above but fills a caller-supplied vo; a NULL numeric column leaves that
	 * field's previous value in place rather than clearing it.
	 */
	protected void createCmpProfileVo(java.sql.ResultSet rs, CmpProfileVo cmpProfileVo)
		throws DAOException, java.sql.SQLException{
		if (rs.getString("ENV_ID") != null){
			cmpProfileVo.setEnvId(new Integer(rs.getInt("ENV_ID")));
		}
		if (rs.getString("CMP_ID") != null){
			cmpProfileVo.setCmpId(new Integer(rs.getInt("CMP_ID")));
		}
		if (rs.getString("PRF_ID") != null){
			cmpProfileVo.setPrfId(new Integer(rs.getInt("PRF_ID")));
		}
		cmpProfileVo.setRegUser(rs.getString("REG_USER"));
		if (rs.getString("REG_STATUS") != null){
			cmpProfileVo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
		}
		cmpProfileVo.setRegDate(rs.getTimestamp("REG_DATE"));
	}
}
