package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.SimScePoolVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

public abstract class AbstractSimScePoolDAO extends ConnectionDAO {
	private static I18N messages = new I18N("com.talvalor.dao.gen.SimScePoolDAO");

	/**
	 * SQL String statement "sql_create"
	 */
	protected final static String SQL_CREATE = messages.getString("SQL_CREATE");
    
	/**
	 * SQL String Statement "sql_findbyprimarykey" 
	 */
	protected final static String SQL_FINDBYPRIMARYKEY = messages.getString("SQL_FINDBYPRIMARYKEY");

	/**
	 * SQL String Statement "sql_update" 
	 */
	protected final static String SQL_UPDATE = messages.getString("SQL_UPDATE");

	/**
	 * SQL String Statement "sql_remove"
	 */
	protected final static String SQL_DELETE = messages.getString("SQL_REMOVE");

	/**
	 * SQL String Statement "sql_update" (logical delete is an update with the deleted status)
	 */
	protected final static String SQL_DELETE_LOGICAL = messages.getString("SQL_UPDATE");

	/**
	 * SQL String Statement "sql_update_cmp"
	 */
	protected final static String SQL_UPDATE_CMP = messages.getString("SQL_UPDATE_CMP");

	/**
	 * SQL String Statement "sql_create_log"
	 */
	protected final static String SQL_CREATE_LOG = messages.getString("SQL_CREATE_LOG");

	/**
	 * @param conn
	 * @param std_SimScePool
	 * @param user Usuario
	 */
	public void synchronizeDB(DBConnection conn, SimScePoolVo std_SimScePool, String user) throws DAOException{
		// sync types: 1 create, 2 save, 3 update, 4 update if changed, 5 delete, 6 delete logically
		if (std_SimScePool.getEntitySyncType() == 1) {
			createRecord(conn, std_SimScePool, user);
		 }
		else if (std_SimScePool.getEntitySyncType() == 2){
			saveRecord(conn, std_SimScePool, user);
		}
		else if (std_SimScePool.getEntitySyncType() == 3){
			updateRecord(conn, std_SimScePool, user);
		}
		else if (std_SimScePool.getEntitySyncType() == 4){
			updateIfChanged(conn, std_SimScePool, user);
		}
		if (std_SimScePool.getEntitySyncType() == 5){
			deleteRecord(conn, std_SimScePool, user);
		}
		else if (std_SimScePool.getEntitySyncType() == 6){
			deleteLogically(conn, std_SimScePool, user);
		}
		    
		std_SimScePool.setEntitySyncType(0);

	}

	/**
	 * @generated
	 * 
	 * @param std_SimScePool
	 */
	private void createRecord(DBConnection conn, SimScePoolVo std_SimScePool, String user) throws DAOException{
		PreparedStatement statement = null;
		try {
			statement =
				StatementFactory.getStatement(
					ConnectionDAO.getDBConnection(conn),
					SQL_CREATE,
					true);
			if (std_SimScePool.getEnvId() != null) {
				statement.setInt(1, std_SimScePool.getEnvId().intValue());
			}
			else {
				statement.setNull(1, java.sql.Types.INTEGER);
			}
			if (std_SimScePool.getSimSceId() != null) {
				statement.setInt(2, std_SimScePool.getSimSceId().intValue());
			}
			else {
				statement.setNull(2, java.sql.Types.INTEGER);
			}
			if (std_SimScePool.getPoolId() != null) {
				statement.setInt(3, std_SimScePool.getPoolId().intValue());
			}
			else {
				statement.setNull(3, java.sql.Types.INTEGER);
			}
			if (std_SimScePool.getSspResCant() != null) {
				statement.setInt(4, std_SimScePool.getSspResCant().intValue());
			}
			else {
				statement.setNull(4, java.sql.Types.INTEGER);
			}
			if (std_SimScePool.getSspResQueueType() != null) {
				statement.setInt(5, std_SimScePool.getSspResQueueType().intValue());
			}
			else {
				statement.setNull(5, java.sql.Types.INTEGER);
			}

			std_SimScePool.setRegUser(user);
			statement.setString(6, std_SimScePool.getRegUser());
			std_SimScePool.setRegStatus(0);
			statement.setInt(7, std_SimScePool.getRegStatus().intValue());
			std_SimScePool.setRegDate(new Date());
			statement.setTimestamp(8, new java.sql.Timestamp(std_SimScePool.getRegDate().getTime()));
			statement.execute();
			insertLog(conn, std_SimScePool, user, "I");
		}catch (SQLException e) {
			throw new DAOException(e, statement.toString());
		}
		finally{
			try{
				statement.close();
			}catch (SQLException e) {
				throw new DAOException(e);
			}
		}


	}

	/* insert the record when it does not exist; otherwise update it only when
	 * there are changes in non primary key fields, or if it was marked as deleted
	 */
	private void saveRecord(DBConnection conn, SimScePoolVo std_SimScePool, String user) throws DAOException{
		SimScePoolVo currentVo;
		currentVo = getSimScePoolVo(conn, std_SimScePool.getEnvId(),std_SimScePool.getSimSceId(),std_SimScePool.getPoolId());
		if (currentVo == null){
			createRecord(conn, std_SimScePool, user);
		}
		else {
			if (!currentVo.isSame(std_SimScePool) || currentVo.getRegStatus().intValue() == 1) {
				updateRecord(conn, std_SimScePool, user);
			}
		}
	}

	/**
	 * @param conn, std_SimScePool, user, operation
	 * 
	 * @generated
	 * @throws DAOException
	 */
	protected void insertLog(DBConnection conn, SimScePoolVo std_SimScePool, String user, String operation) throws DAOException {
		// 	only when Parameters.mustLog() is true, a log is generated
		if (!Parameters.mustLog()) return;

		PreparedStatement statement = null;
			try{
					statement =
						StatementFactory.getStatement(
							ConnectionDAO.getDBConnection(conn),
							SQL_CREATE_LOG,
							true);
					if (std_SimScePool.getEnvId() != null) {
						statement.setInt(1, std_SimScePool.getEnvId().intValue());
					}
					else {
						statement.setNull(1, java.sql.Types.INTEGER);
					}
					if (std_SimScePool.getSimSceId() != null) {
						statement.setInt(2, std_SimScePool.getSimSceId().intValue());
					}
					else {
						statement.setNull(2, java.sql.Types.INTEGER);
					}
					if (std_SimScePool.getPoolId() != null) {
						statement.setInt(3, std_SimScePool.getPoolId().intValue());
					}
					else {
						statement.setNull(3, java.sql.Types.INTEGER);
					}
					if (std_SimScePool.getSspResCant() != null) {
						statement.setInt(4, std_SimScePool.getSspResCant().intValue());
					}
					else {
						statement.setNull(4, java.sql.Types.INTEGER);
					}
					if (std_SimScePool.getSspResQueueType() != null) {
						statement.setInt(5, std_SimScePool.getSspResQueueType().intValue());
					}
					else {
						statement.setNull(5, java.sql.Types.INTEGER);
					}

					statement.setString(6, user);
					if (std_SimScePool.getRegStatus() != null) {
						statement.setInt(7, std_SimScePool.getRegStatus().intValue());
					}
					else{
						statement.setInt(7, 0);
					}
					statement.setTimestamp(8, new java.sql.Timestamp(new Date().getTime()));
					statement.setString(9, operation);
					statement.execute();
				}
				catch (SQLException e) {
					throw new DAOException(e, statement.toString());
				}
				finally{
					try{
						statement.close();
					}catch (SQLException e) {
						throw new DAOException(e);
					}
				}
	}


	/**
	 * Updates the record using the SQL String Statement "sql_update"
	 */
	private void updateRecord(DBConnection conn, SimScePoolVo std_SimScePool, String user) throws DAOException{
		PreparedStatement statement = null;
		try {
			statement = StatementFactory.getStatement(
				ConnectionDAO.getDBConnection(conn),
				SQL_UPDATE,
				true);

			if (std_SimScePool.getSspResCant() != null) {
				statement.setInt(1, std_SimScePool.getSspResCant().intValue());
			}
			else {
				statement.setNull(1, java.sql.Types.INTEGER);
			}
			if (std_SimScePool.getSspResQueueType() != null) {
				statement.setInt(2, std_SimScePool.getSspResQueueType().intValue());
			}
			else {
				statement.setNull(2, java.sql.Types.INTEGER);
			}
			

			std_SimScePool.setRegUser(user);
			statement.setString(3, std_SimScePool.getRegUser());
			std_SimScePool.setRegStatus(0);
			statement.setInt(4, std_SimScePool.getRegStatus().intValue());
			std_SimScePool.setRegDate(new Date());
			statement.setTimestamp(5, new java.sql.Timestamp(std_SimScePool.getRegDate().getTime()));

			if (std_SimScePool.getEnvId() != null) {
				statement.setInt(6, std_SimScePool.getEnvId().intValue());
			}
			else {
				statement.setNull(6, java.sql.Types.INTEGER);
			}
			if (std_SimScePool.getSimSceId() != null) {
				statement.setInt(7, std_SimScePool.getSimSceId().intValue());
			}
			else {
				statement.setNull(7, java.sql.Types.INTEGER);
			}
			if (std_SimScePool.getPoolId() != null) {
				statement.setInt(8, std_SimScePool.getPoolId().intValue());
			}
			else {
				statement.setNull(8, java.sql.Types.INTEGER);
			}
			statement.execute();
			insertLog(conn, std_SimScePool, user, "U");
		}catch (SQLException e) {
			throw new DAOException(e, statement.toString());
		}
		finally{
			try{
				statement.close();
			}catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	private void updateIfChanged(DBConnection conn, SimScePoolVo std_SimScePool, String user) throws DAOException{
		PreparedStatement statement = null;
		ResultSet aResultSet = null;
		try {
			statement = StatementFactory.getStatement(
				ConnectionDAO.getDBConnection(conn),
				SQL_UPDATE_CMP,
				true);

			if (std_SimScePool.getEnvId() != null) {
				statement.setInt(1, std_SimScePool.getEnvId().intValue());
			}
			else {
				statement.setNull(1, java.sql.Types.INTEGER);
			}
			if (std_SimScePool.getSimSceId() != null) {
				statement.setInt(2, std_SimScePool.getSimSceId().intValue());
			}
			else {
				statement.setNull(2, java.sql.Types.INTEGER);
			}
			if (std_SimScePool.getPoolId() != null) {
				statement.setInt(3, std_SimScePool.getPoolId().intValue());
			}
			else {
				statement.setNull(3, java.sql.Types.INTEGER);
			}
			if (std_SimScePool.getSspResCant() != null) {
				statement.setInt(4, std_SimScePool.getSspResCant().intValue());
			}
			else {
				statement.setNull(4, java.sql.Types.INTEGER);
			}
			if (std_SimScePool.getSspResQueueType() != null) {
				statement.setInt(5, std_SimScePool.getSspResQueueType().intValue());
			}
			else {
				statement.setNull(5, java.sql.Types.INTEGER);
			}
			if (std_SimScePool.getRegStatus() != null) {
				statement.setInt(6, std_SimScePool.getRegStatus().intValue());
			}
			else {
				statement.setNull(6, java.sql.Types.INTEGER);
			}
			aResultSet = statement.executeQuery();
			if (aResultSet.next()){
				return;
			}
			else{
				updateRecord(conn, std_SimScePool, user);
			}
		}catch (SQLException e) {
			throw new DAOException(e, statement.toString());
		}
		finally{
			try{
				statement.close();
			}catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Delete the object from the relational database. 
	 * 
	 * @param std_SimScePool
	 * 
	 * @generated
	 * @throws DAOException
	 */
	private void deleteRecord(DBConnection conn, SimScePoolVo std_SimScePool, String user) throws DAOException{
		PreparedStatement statement = null;
		try {
			statement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn), SQL_DELETE, true);
			if (std_SimScePool.getEnvId() != null) {
				statement.setInt(1, std_SimScePool.getEnvId().intValue());
			}
			else {
				statement.setNull(1, java.sql.Types.INTEGER);
			}
			if (std_SimScePool.getSimSceId() != null) {
				statement.setInt(2, std_SimScePool.getSimSceId().intValue());
			}
			else {
				statement.setNull(2, java.sql.Types.INTEGER);
			}
			if (std_SimScePool.getPoolId() != null) {
				statement.setInt(3, std_SimScePool.getPoolId().intValue());
			}
			else {
				statement.setNull(3, java.sql.Types.INTEGER);
			}
			statement.execute();
			insertLog(conn, std_SimScePool, user, "D");
		}catch (SQLException e) {
			throw new DAOException(e, statement.toString());
		}
		finally{
			try{
				statement.close();
			}catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}
	
	private void deleteLogically(DBConnection conn, SimScePoolVo std_SimScePool, String user) throws DAOException{
		PreparedStatement statement = null;
		try {
			statement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn), SQL_DELETE_LOGICAL, true);
						if (std_SimScePool.getSspResCant() != null) {
				statement.setInt(1, std_SimScePool.getSspResCant().intValue());
			}
			else {
				statement.setNull(1, java.sql.Types.INTEGER);
			}
			if (std_SimScePool.getSspResQueueType() != null) {
				statement.setInt(2, std_SimScePool.getSspResQueueType().intValue());
			}
			else {
				statement.setNull(2, java.sql.Types.INTEGER);
			}
			statement.setString(3, user);
			// status 1 marks the record as deleted
			statement.setInt(4, 1);
			statement.setTimestamp(5, new java.sql.Timestamp(new Date().getTime()));

			if (std_SimScePool.getEnvId() != null) {
				statement.setInt(6, std_SimScePool.getEnvId().intValue());
			}
			else {
				statement.setNull(6, java.sql.Types.INTEGER);
			}
			if (std_SimScePool.getSimSceId() != null) {
				statement.setInt(7, std_SimScePool.getSimSceId().intValue());
			}
			else {
				statement.setNull(7, java.sql.Types.INTEGER);
			}
			if (std_SimScePool.getPoolId() != null) {
				statement.setInt(8, std_SimScePool.getPoolId().intValue());
			}
			else {
				statement.setNull(8, java.sql.Types.INTEGER);
			}
			
			statement.execute();
			insertLog(conn, std_SimScePool, user, "D");
		}catch (SQLException e) {
			throw new DAOException(e, statement.toString());
		}
		finally{
			try{
				statement.close();
			}catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}	
	    

	/**
	 * @generated
	 * 
	 * find the object in the relational database
	 * 
	 * @param conn
	 * @param envId
	 * @param simSceId
	 * @param poolId
	 * @throws DAOException
	 */
	public SimScePoolVo getSimScePoolVo(DBConnection conn, Integer envId , Integer simSceId , Integer poolId) throws DAOException {
		SimScePoolVo result = null;
		PreparedStatement statement = null;
		try {
			statement =
				StatementFactory.getStatement(
					ConnectionDAO.getDBConnection(conn),
					SQL_FINDBYPRIMARYKEY,
					true);
			if (envId != null) {
				statement.setInt(1, envId.intValue());
			}
			else {
				statement.setNull(1, java.sql.Types.INTEGER);
			}
					
			if (simSceId != null) {
				statement.setInt(2, simSceId.intValue());
			}
			else {
				statement.setNull(2, java.sql.Types.INTEGER);
			}
					
			if (poolId != null) {
				statement.setInt(3, poolId.intValue());
			}
			else {
				statement.setNull(3, java.sql.Types.INTEGER);
			}
					
			ResultSet rs = statement.executeQuery();
			if (rs.next()) {
				result = createSimScePoolVo(conn, rs);				
			}
		}catch (SQLException e) {
			throw new DAOException(e, statement.toString());
		}
		finally{
			try{
				statement.close();
			}catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return result;
	}

	
	/**
	 * @param aResultSet
	 * @return a new Vo, initialized with the fields in the current record of aResultSet
	 * @throws SQLException
	 */
	protected SimScePoolVo createSimScePoolVo(DBConnection conn, ResultSet aResultSet) throws DAOException, SQLException{

		SimScePoolVo result = new SimScePoolVo();

		if (aResultSet.getString("ENV_ID") != null){
			result.setEnvId(new Integer(aResultSet.getInt("ENV_ID")));
		}

		if (aResultSet.getString("SIM_SCE_ID") != null){
			result.setSimSceId(new Integer(aResultSet.getInt("SIM_SCE_ID")));
		}

		if (aResultSet.getString("POOL_ID") != null){
			result.setPoolId(new Integer(aResultSet.getInt("POOL_ID")));
		}

		if (aResultSet.getString("SSP_RES_CANT") != null){
			result.setSspResCant(new Integer(aResultSet.getInt("SSP_RES_CANT")));
		}

		if (aResultSet.getString("SSP_RES_QUEUE_TYPE") != null){
			result.setSspResQueueType(new Integer(aResultSet.getInt("SSP_RES_QUEUE_TYPE")));
		}


		result.setRegUser(aResultSet.getString("REG_USER"));

		if (aResultSet.getString("REG_STATUS") != null){
			result.setRegStatus(new Integer(aResultSet.getInt("REG_STATUS")));
		}


		result.setRegDate(aResultSet.getTimestamp("REG_DATE"));


		return result;
	}

	protected void createSimScePoolVo(ResultSet aResultSet, SimScePoolVo result) throws DAOException, SQLException{

		if (aResultSet.getString("ENV_ID") != null){
			result.setEnvId(new Integer(aResultSet.getInt("ENV_ID")));
		}

		if (aResultSet.getString("SIM_SCE_ID") != null){
			result.setSimSceId(new Integer(aResultSet.getInt("SIM_SCE_ID")));
		}

		if (aResultSet.getString("POOL_ID") != null){
			result.setPoolId(new Integer(aResultSet.getInt("POOL_ID")));
		}

		if (aResultSet.getString("SSP_RES_CANT") != null){
			result.setSspResCant(new Integer(aResultSet.getInt("SSP_RES_CANT")));
		}

		if (aResultSet.getString("SSP_RES_QUEUE_TYPE") != null){
			result.setSspResQueueType(new Integer(aResultSet.getInt("SSP_RES_QUEUE_TYPE")));
		}

		result.setRegUser(aResultSet.getString("REG_USER"));

		if (aResultSet.getString("REG_STATUS") != null){
			result.setRegStatus(new Integer(aResultSet.getInt("REG_STATUS")));
		}

		result.setRegDate(aResultSet.getTimestamp("REG_DATE"));

	}

}
