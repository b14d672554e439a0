/*
 * Keeps one table row, keyed by environment, business entity and form ids, in step with a
 * MonBusEntFormVo object, using SQL text read from a message bundle when the class loads.
 * synchronizeDB is the public entry point: it reads the object's sync type, sends it to a create,
 * update, compare, physical-delete or logical-delete routine, and then sets the type back to 0.
 * Each writing routine stamps registration status, user and date, and when logging is enabled it
 * then writes a row through insertLog with an action code. getMonBusEntFormVo and the two row
 * mappers read a row back and turn SQL NULLs into unset fields.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.MonBusEntFormVo;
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

public abstract class AbstractMonBusEntFormDAO extends ConnectionDAO{
	
	/**
	 * The SQL statements below are looked up by key in this bundle once, during static
	 * initialisation, so a missing key is seen as soon as the class loads.
	 */
	private static I18N i18n = new I18N("com.talvalor.dao.gen.MonBusEntFormDAO");
	
	protected static final String SQL_CREATE = i18n.getString("SQL_CREATE");
	
	protected static final String SQL_FINDBYPRIMARYKEY = i18n.getString("SQL_FINDBYPRIMARYKEY");
	
	protected static final String SQL_UPDATE = i18n.getString("SQL_UPDATE");
	
	
	protected static final String SQL_DELETE = i18n.getString("SQL_REMOVE");
	
	/**
	 * Reads the same bundle key as SQL_UPDATE, so a logical delete runs the update statement;
	 * deleteLogical therefore binds the same seven parameters in the same order, with status 1 in
	 * place of 0.
	 */
	protected static final String SQL_DELETE_LOGICAL = i18n.getString("SQL_UPDATE");
	
	
	protected static final String SQL_UPDATE_CMP =  i18n.getString("SQL_UPDATE_CMP");
	
	protected static final String SQL_CREATE_LOG = i18n.getString("SQL_CREATE_LOG");
	
	
	/**
	 * Applies the pending synchronization action of the given object to the database
	 * and resets its synchronization type afterwards.
	 * @param dbc the connection to database
	 * @param syncVo
	 * @param regUser submiter of this operation
	 * @throws DAOException if an sql error ocurs
	 */
	public void synchronizeDB(DBConnection dbc, MonBusEntFormVo syncVo, String regUser) throws DAOException{
		// sync types: 1 create, 2 create or update, 3 update, 4 update if changed, 5 delete, 6 logical delete
		if (syncVo.getEntitySyncType()==1) {
			create(dbc, syncVo,regUser);			
		}
		else if (syncVo.getEntitySyncType() == 2) {
			
			createOrUpdate(dbc, syncVo,regUser);
		}
		else if (syncVo.getEntitySyncType() == 3) {
			
			update(dbc, syncVo,regUser);
		}
		else if (syncVo.getEntitySyncType() == 4) {
			
			updateIfChanged(dbc,syncVo,regUser);
		}
	
		if (syncVo.getEntitySyncType() == 5) {
			
			delete(dbc, syncVo,regUser);
		}
		else if (syncVo.getEntitySyncType() == 6) {
			
			deleteLogical(dbc, syncVo,regUser);
		}
		// Setting the type to 0 marks the object as handled, so calling this method again with the
		// same object does nothing. The reset is skipped if a routine throws.
		syncVo.setEntitySyncType(0);
	}
	
	/**
	 * Persists a manageable object into the database
	 * @param dbc the connection to database
	 * @param syncVo
	 * @param regUser submiter of this operation
	 * @throws DAOException if an sql error ocurs
	 */
	private void create(DBConnection dbc, MonBusEntFormVo syncVo, String regUser) throws DAOException {
		PreparedStatement statement = null;
				
		try {
			statement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(dbc),SQL_CREATE,true);
			
			if (syncVo.getEnvId() != null) {
				statement.setInt(1, syncVo.getEnvId());
			}else {
				statement.setNull(1,Types.INTEGER);
			}
			
			if (syncVo.getBusEntId() != null) {
				statement.setInt(2, syncVo.getBusEntId());
			}else {
				statement.setNull(2,Types.INTEGER);
			}
			
			if (syncVo.getBusEntFrmOrder() != null) {
				statement.setInt(3, syncVo.getBusEntFrmOrder());
			}else {
				statement.setNull(3,Types.INTEGER);
			}
			
			if (syncVo.getFrmId() != null) {
				statement.setInt(4, syncVo.getFrmId());
			}else {
				statement.setNull(4,Types.INTEGER);
			}
					

			syncVo.setRegStatus(0);
			statement.setInt(5, syncVo.getRegStatus().intValue());
			
			syncVo.setRegUser(regUser);
			statement.setString(6, syncVo.getRegUser());
			
			syncVo.setRegDate(new Date());
			statement.setTimestamp(7, new Timestamp(syncVo.getRegDate().getTime()));
			
			
			statement.execute();
			insertLog(dbc, syncVo, regUser, "I");
			
		}
		catch (SQLException e) {
			// Passing the statement's text into the exception shows which SQL and bound values
			// failed.
			throw new DAOException(e,statement.toString());
		}finally{
			try {			
				statement.close();								
			} catch (SQLException e) {							
				throw new DAOException(e);												
			}
		}
	}
	
	
	
	/**
	 * The lookup uses only the three key ids, so a changed form order still finds the existing
	 * row. Example: the stored row has status 1 and the same data, so isSame is true but the
	 * status test sends it to update, which writes status 0 back.
	 */
	private void createOrUpdate(DBConnection dbc, MonBusEntFormVo syncVo, String regUser)throws DAOException {
		
		MonBusEntFormVo oldVo = null;
		oldVo = getMonBusEntFormVo(dbc,syncVo.getEnvId(),syncVo.getBusEntId(),syncVo.getFrmId());
		if (oldVo == null) {
			create(dbc,syncVo,regUser);
		}else {
			
			if (!oldVo.isSame(syncVo)  || oldVo.getRegStatus().intValue() == 1) {
				update(dbc,syncVo,regUser);
			}
		}
	}
	
	/**
	 * Does nothing unless Parameters.mustLog() is true. The log row copies the key and order
	 * values from syncVo, and action is the code passed by the caller: "I" for create, "U" for
	 * update, "D" for both deletes.
	 */
	protected void insertLog(DBConnection dbc, MonBusEntFormVo syncVo, String regUser, String action) throws DAOException {
		
		if (!Parameters.mustLog()) {
			return;
		}
		
		PreparedStatement statement = null;
		try {
			statement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(dbc),SQL_CREATE_LOG,true);
			
			if (syncVo.getEnvId() != null) {
				statement.setInt(1, syncVo.getEnvId());
			}else {
				statement.setNull(1,Types.INTEGER);
			}
			
			if (syncVo.getBusEntId() != null) {
				statement.setInt(2, syncVo.getBusEntId());
			}else {
				statement.setNull(2,Types.INTEGER);
			}
			
			if (syncVo.getBusEntFrmOrder() != null) {
				statement.setInt(3, syncVo.getBusEntFrmOrder());
			}else {
				statement.setNull(3,Types.INTEGER);
			}
			
			if (syncVo.getFrmId() != null) {
				statement.setInt(4, syncVo.getFrmId());
			}else {
				statement.setNull(4,Types.INTEGER);
			}
					

			// A null status is logged as 0, not as SQL NULL.
			if (syncVo.getRegStatus() !=null) {
				statement.setInt(5, syncVo.getRegStatus().intValue());
			}else {
				statement.setInt(5,0);
			}
			
			statement.setString(6, regUser);
			
			// The log uses its own current time, so it can differ slightly from the regDate set on
			// syncVo.
			statement.setTimestamp(7, new Timestamp(new Date().getTime()));
			
			statement.setString(8, action);
			
			statement.execute();
			
		}catch (SQLException e) {
			throw new DAOException(e,statement.toString());
		}finally{
			try {			
				statement.close();								
			} catch (SQLException e) {							
				throw new DAOException(e);												
			}
		}

			
	}
	
	
	/**
	 * Parameters 1 to 4 are the new order, status, user and date. The three key ids come after
	 * them at 5 to 7. deleteLogical relies on this same order because it runs the same SQL text.
	 */
	private void update(DBConnection dbc, MonBusEntFormVo syncVo, String regUser) throws DAOException {
		PreparedStatement statement = null;
		try {
			statement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(dbc),SQL_UPDATE,true);

			
			
			
			if (syncVo.getBusEntFrmOrder() != null) {
				statement.setInt(1, syncVo.getBusEntFrmOrder());
			}else {
				statement.setNull(1,Types.INTEGER);
			}
				
			// Status is always reset to 0 here, which is how createOrUpdate restores a row that
			// was stored with status 1.
			syncVo.setRegStatus(0);
			statement.setInt(2, syncVo.getRegStatus().intValue());
			
			syncVo.setRegUser(regUser);
			statement.setString(3, syncVo.getRegUser());
			
			syncVo.setRegDate(new Date());
			statement.setTimestamp(4, new Timestamp(syncVo.getRegDate().getTime()));
			
			
			if (syncVo.getEnvId() != null) {
				statement.setInt(5, syncVo.getEnvId());
			}else {
				statement.setNull(5,Types.INTEGER);
			}
			
			if (syncVo.getBusEntId() != null) {
				statement.setInt(6, syncVo.getBusEntId());
			}else {
				statement.setNull(6,Types.INTEGER);
			}
			
			if (syncVo.getFrmId() != null) {
				statement.setInt(7, syncVo.getFrmId());
			}else {
				statement.setNull(7,Types.INTEGER);
			}

			
			statement.execute();	
			insertLog(dbc, syncVo, regUser, "U");
						
		}
		catch (SQLException e) {
			throw new DAOException(e,statement.toString());
		}finally{
			try {			
				statement.close();								
			} catch (SQLException e) {							
				throw new DAOException(e);												
			}
		}	
	}

	/**
	 * Runs SQL_UPDATE_CMP as a query with all five values, so update runs only when the stored row
	 * differs in one of them. The registration user and date are not compared.
	 */
	private void updateIfChanged(DBConnection dbc, MonBusEntFormVo syncVo,
			String regUser) throws DAOException {
		
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		try {
			statement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(dbc),SQL_UPDATE_CMP,true);


			if (syncVo.getEnvId() != null) {
				statement.setInt(1, syncVo.getEnvId());
			}else {
				statement.setNull(1,Types.INTEGER);
			}
			
			if (syncVo.getBusEntId() != null) {
				statement.setInt(2, syncVo.getBusEntId());
			}else {
				statement.setNull(2,Types.INTEGER);
			}
			
			if (syncVo.getBusEntFrmOrder() != null) {
				statement.setInt(3, syncVo.getBusEntFrmOrder());
			}else {
				statement.setNull(3,Types.INTEGER);
			}
			
			if (syncVo.getFrmId() != null) {
				statement.setInt(4, syncVo.getFrmId());
			}else {
				statement.setNull(4,Types.INTEGER);
			}
			
			if (syncVo.getRegStatus() != null) {
				// Unlike the other routines, a null status is bound as SQL NULL here instead of 0.
				statement.setInt(5, syncVo.getRegStatus());
			}else {
				statement.setNull(5,Types.INTEGER);
			}
			
			resultSet = statement.executeQuery();

			// no identical row found: the stored data differs
			if (!resultSet.next()){
				update(dbc, syncVo, regUser);
			}

		}
		catch (SQLException e) {
			throw new DAOException(e,statement.toString());
		}finally{
			try {			
				statement.close();								
			} catch (SQLException e) {							
				throw new DAOException(e);												
			}
		}
	}
	

	
	/**
	 * Only the three key ids are bound. The order value and status play no part in choosing which
	 * row to remove.
	 */
	private void delete(DBConnection dbc, MonBusEntFormVo syncVo, String regUser) throws DAOException {
		PreparedStatement statement = null;
		try {
			statement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(dbc),SQL_DELETE,true);

			if (syncVo.getEnvId() != null) {
				statement.setInt(1, syncVo.getEnvId());
			}else {
				statement.setNull(1,Types.INTEGER);
			}
			
			if (syncVo.getBusEntId() != null) {
				statement.setInt(2, syncVo.getBusEntId());
			}else {
				statement.setNull(2,Types.INTEGER);
			}
			
			if (syncVo.getFrmId() != null) {
				statement.setInt(3, syncVo.getFrmId());
			}else {
				statement.setNull(3,Types.INTEGER);
			}

			statement.execute();		
			// The log row records the object's values as they were before the delete, which are
			// still held in syncVo.
			insertLog(dbc, syncVo, regUser, "D");
			
		}
		catch (SQLException e) {
			throw new DAOException(e,statement.toString());
		}finally{
			try {			
				statement.close();								
			} catch (SQLException e) {							
				throw new DAOException(e);												
			}
		}	
	}
	
	
	/**
	 * Writes status 1 with the given user and the current time, and leaves syncVo's own fields as
	 * they were. The log call that follows therefore takes its status from syncVo.
	 */
	private void deleteLogical(DBConnection dbc, MonBusEntFormVo syncVo, String regUser) throws DAOException {
		PreparedStatement statement = null;
		try {
			statement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(dbc),SQL_DELETE_LOGICAL,true);

			if (syncVo.getBusEntFrmOrder() != null) {
				statement.setInt(1, syncVo.getBusEntFrmOrder());
			}else {
				statement.setNull(1,Types.INTEGER);
			}
			// Status 1 marks the row as logically deleted. createOrUpdate checks for this value
			// when it decides whether to update.
			statement.setInt(2, 1);
			statement.setString(3, regUser);
			statement.setTimestamp(4, new Timestamp(new Date().getTime()));
			if (syncVo.getEnvId() != null) {
				statement.setInt(5, syncVo.getEnvId());
			}else {
				statement.setNull(5,Types.INTEGER);
			}
			
			if (syncVo.getBusEntId() != null) {
				statement.setInt(6, syncVo.getBusEntId());
			}else {
				statement.setNull(6,Types.INTEGER);
			}
			
			if (syncVo.getFrmId() != null) {
				statement.setInt(7, syncVo.getFrmId());
			}else {
				statement.setNull(7,Types.INTEGER);
			}
			
			statement.execute();	
			insertLog(dbc, syncVo, regUser, "D");
		}
		catch (SQLException e) {
			throw new DAOException(e,statement.toString());
		}finally{
			try {			
				statement.close();								
			} catch (SQLException e) {							
				throw new DAOException(e);												
			}
		}	
	}
	

	
	
	
	
	/**
	 * Returns the object wich pk is given.
	 * @param dbc the connection to database
	 * @param envId
	 * @param busEntId
	 * @param frmId
	 * @return finded object
	 * @throws DAOException if an sql error ocurs
	 */
	public MonBusEntFormVo getMonBusEntFormVo(DBConnection dbc,
			Integer envId,
			Integer busEntId,
			Integer frmId) throws DAOException {
		// Stays null when no row matches, and createOrUpdate uses that null to choose create.
		MonBusEntFormVo foundVo = null;
		
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		try {
			statement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(dbc),SQL_FINDBYPRIMARYKEY,true);
			
			if (envId != null) {
				statement.setInt(1, envId);
			}else {
				statement.setNull(1,Types.INTEGER);
			}
			
			if (busEntId != null) {
				statement.setInt(2, busEntId);
			}else {
				statement.setNull(2,Types.INTEGER);
			}
			
			if (frmId != null) {
				statement.setInt(3, frmId);
			}else {
				statement.setNull(3,Types.INTEGER);
			}
					
					
			
			resultSet = statement.executeQuery();

			// Only the first row is read. Any further rows for the same key are ignored.
			if (resultSet.next()) {
				foundVo = createMonBusEntFormVo(dbc, resultSet);
			}
			
			
		}
		catch (SQLException e) {
			throw new DAOException(e,statement.toString());
		}
		finally{
			try {
				
					statement.close();
				
			} catch (SQLException e) {
				
				throw new DAOException(e);
				
			}
		}

		return foundVo;
	}
	
	/**
	 * Returns a <code>MonBusEntFormVo</code> created with data contained in the given resultSet.
	 * @param dbc the connection to database
	 * @param resultSet
	 * @return MonBusEntFormVo to be loaded with resultSet data.
	 * @throws DAOException
	 */
	protected MonBusEntFormVo createMonBusEntFormVo(DBConnection dbc, ResultSet resultSet) throws DAOException, SQLException {
		// getInt returns 0 for SQL NULL, so each column is first read with getString to find out
		// whether it is NULL. Example: a NULL REG_STATUS leaves the new object's status unset
		// instead of storing 0.
		MonBusEntFormVo vo = new MonBusEntFormVo();
		
		if (resultSet.getString("ENV_ID") != null) {
			vo.setEnvId(resultSet.getInt("ENV_ID"));
		} 	 
		if (resultSet.getString("BUS_ENT_ID") != null) {
			vo.setBusEntId(resultSet.getInt("BUS_ENT_ID"));
		} 	 
		if (resultSet.getString("BUS_ENT_FRM_ORDER") != null) {
			vo.setBusEntFrmOrder(resultSet.getInt("BUS_ENT_FRM_ORDER"));
		} 	 
		if (resultSet.getString("FRM_ID") != null) {
			vo.setFrmId(resultSet.getInt("FRM_ID"));
		} 	 
		if (resultSet.getString("REG_STATUS") != null) {
			vo.setRegStatus(resultSet.getInt("REG_STATUS"));
		} 	 
		// User and date are set without a check, since getString and getTimestamp already return
		// null for SQL NULL.
		vo.setRegUser(resultSet.getString("REG_USER"));
		vo.setRegDate(resultSet.getTimestamp("REG_DATE"));


		
		return vo;
	}
	
	/**
	 * Set a <code>MonBusEntFormVo</code> used data contained in the given result set.
	 * @param resultSet
	 * @param vo
	 * @throws DAOException
	 */
	protected void createMonBusEntFormVo(ResultSet resultSet,MonBusEntFormVo vo) throws DAOException, SQLException {
		
		
		if (resultSet.getString("ENV_ID") != null) {
			vo.setEnvId(resultSet.getInt("ENV_ID"));
		} 	 
		if (resultSet.getString("BUS_ENT_ID") != null) {
			vo.setBusEntId(resultSet.getInt("BUS_ENT_ID"));
		} 	 
		if (resultSet.getString("BUS_ENT_FRM_ORDER") != null) {
			vo.setBusEntFrmOrder(resultSet.getInt("BUS_ENT_FRM_ORDER"));
		} 	 
		if (resultSet.getString("FRM_ID") != null) {
			vo.setFrmId(resultSet.getInt("FRM_ID"));
		} 	 
		if (resultSet.getString("REG_STATUS") != null) {
			vo.setRegStatus(resultSet.getInt("REG_STATUS"));
		} 	 
		// REG_USER and REG_DATE always overwrite the object's values, even with null.
		vo.setRegUser(resultSet.getString("REG_USER"));
		vo.setRegDate(resultSet.getTimestamp("REG_DATE"));


		
		
	}
}
