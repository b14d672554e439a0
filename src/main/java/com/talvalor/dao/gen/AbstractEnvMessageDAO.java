package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.EnvMessageVo;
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
 * Class that defines the DAO base methods for ENVMESSAGEVO
 * @generated
 */
public abstract class AbstractEnvMessageDAO extends ConnectionDAO {
	
	
	private static I18N resources = new I18N("com.talvalor.dao.gen.EnvMessageDAO");
	
	protected static final String SQL_CREATE	= resources.getString("SQL_CREATE");

	protected static final String SQL_FINDBYPRIMARYKEY  = resources.getString("SQL_FINDBYPRIMARYKEY");

	protected static final String SQL_UPDATE  = resources.getString("SQL_UPDATE");

	protected static final String SQL_DELETE  = resources.getString("SQL_REMOVE");

	protected static final String SQL_DELETE_LOGICAL  = resources.getString("SQL_UPDATE");

	protected static final String SQL_UPDATE_CMP = resources.getString("SQL_UPDATE_CMP");
	
	protected static final String SQL_CREATE_LOG  = resources.getString("SQL_CREATE_LOG");
	
	/**
	 * Constructor
	 * @generated
	 */
	public AbstractEnvMessageDAO() 
	{
		super();
	}
	
	/**
	 * @generated
	 */
	public void synchronizeDB(DBConnection cnx , EnvMessageVo vo, String user) throws DAOException 
	{
		if (vo.getEntitySyncType() == 1) {
			insertRecord(cnx, vo, user);
		} 
		else if (vo.getEntitySyncType() == 2) {
			insertOrUpdateRecord(cnx, vo, user);
		}
		else if (vo.getEntitySyncType() == 3) {
			updateRecord(cnx, vo, user);
		}
		else if (vo.getEntitySyncType() == 4) {
			updateRecordIfChanged(cnx, vo, user);
		}
		
		if (vo.getEntitySyncType() == 5) {
			deleteRecord(cnx, vo, user);
		}
		else if (vo.getEntitySyncType() == 6) {
			deleteRecordLogically(cnx, vo, user);
		}
		
		//reset sync type.
		vo.setEntitySyncType(0);
		return;
	}
	
	/**
	 * @generated
	 */
	private void insertRecord(DBConnection cnx, EnvMessageVo vo, String user) throws DAOException  
	{
		PreparedStatement pstmt = null;
		try {
			pstmt = StatementFactory.getStatement(getDBConnection( cnx ), SQL_CREATE, true);


			if(vo.getEnvId() != null){
				pstmt.setInt(1, vo.getEnvId());
			} else {
				pstmt.setNull(1, Types.INTEGER);
			}
			
			
			vo.setEnvMsgId(com.talvalor.dao.gen.ObjectIDGenerator.getObjectId(cnx, "EnvMessageVo"));
			if(vo.getEnvMsgId() != null){	
				pstmt.setInt(2, vo.getEnvMsgId());
			} else {
				pstmt.setNull(2, Types.INTEGER);
			}

			pstmt.setString(3, vo.getEnvMsgText());



			if(vo.getEnvMsgDateFrom() != null){
				pstmt.setTimestamp(4, new Timestamp(vo.getEnvMsgDateFrom().getTime()));
			}else{
				pstmt.setNull(4, Types.DATE);
			}

			vo.setRegUser(user);
			pstmt.setString(5, vo.getRegUser());
						
			// 0 = active record
			vo.setRegStatus(0);
			pstmt.setInt(6, vo.getRegStatus());

			vo.setRegDate(new Date());
			pstmt.setTimestamp(7, new Timestamp(vo.getRegDate().getTime()));

			if(vo.getEnvMsgAllPools() != null){
				pstmt.setInt(8, vo.getEnvMsgAllPools());
			} else {
				pstmt.setNull(8, Types.INTEGER);
			}


			if(vo.getEnvMsgDateTo() != null){
				pstmt.setTimestamp(9, new Timestamp(vo.getEnvMsgDateTo().getTime()));
			}else{
				pstmt.setNull(9, Types.DATE);
			}


			pstmt.execute();			
			insertLog(cnx, vo, user, "I");
			
			return;

		} catch (SQLException se) {
			throw new DAOException(se, pstmt.toString());
		} finally {
			try {
				pstmt.close(); 
			} catch( SQLException e ) {
				throw new DAOException(e);
			}
		}
	}
	
	/**
	 * @generated
	 */
	private void insertOrUpdateRecord(DBConnection cnx, EnvMessageVo vo, String user) throws DAOException
	{
		EnvMessageVo oldVo = getEnvMessageVo(cnx, vo.getEnvId(), vo.getEnvMsgId());
		if(oldVo == null)
			insertRecord(cnx, vo, user);
		// only a logically deleted record is overwritten
		else if(oldVo.getRegStatus().intValue() == 1)
			updateRecord(cnx, vo, user);
	}
	
	/**
	 * @generated
	 */
	protected void insertLog(DBConnection cnx, EnvMessageVo vo, String user, String dmlType) throws DAOException 
	{
		if (!Parameters.mustLog())
			return;
		PreparedStatement pstmt = null;
		try {
			pstmt = StatementFactory.getStatement(getDBConnection( cnx ), SQL_CREATE_LOG, true);


			if(vo.getEnvId() != null){
				pstmt.setInt(1, vo.getEnvId());
			} else {
				pstmt.setNull(1, Types.INTEGER);
			}
			
			if(vo.getEnvMsgId() != null){	
				pstmt.setInt(2, vo.getEnvMsgId());
			} else {
				pstmt.setNull(2, Types.INTEGER);
			}

			pstmt.setString(3, vo.getEnvMsgText());



			if(vo.getEnvMsgDateFrom() != null){
				pstmt.setTimestamp(4, new Timestamp(vo.getEnvMsgDateFrom().getTime()));
			}else{
				pstmt.setNull(4, Types.DATE);
			}

			pstmt.setString(5, user);
									
			if(vo.getRegStatus() != null){
				pstmt.setInt(6, vo.getRegStatus());
			} else{
				pstmt.setInt(6, 0);
			}

			pstmt.setTimestamp(7, new Timestamp(new Date().getTime()));

			if(vo.getEnvMsgAllPools() != null){
				pstmt.setInt(8, vo.getEnvMsgAllPools());
			} else {
				pstmt.setNull(8, Types.INTEGER);
			}


			if(vo.getEnvMsgDateTo() != null){
				pstmt.setTimestamp(9, new Timestamp(vo.getEnvMsgDateTo().getTime()));
			}else{
				pstmt.setNull(9, Types.DATE);
			}

			pstmt.setString(10, dmlType);
						
			pstmt.execute();

			return;

		} catch (SQLException se) {
			throw new DAOException(se, pstmt.toString());
		} finally {
			try {
				pstmt.close(); 
			} catch( SQLException e ) {
				throw new DAOException(e);
			}
		}
	}
	
	/**
	 * @generated
	 */
	private void updateRecord(DBConnection cnx, EnvMessageVo vo, String user) throws DAOException  
	{
		PreparedStatement pstmt = null;
		try {
			pstmt = StatementFactory.getStatement(getDBConnection( cnx ), SQL_UPDATE, true);


			pstmt.setString(1, vo.getEnvMsgText());
			if(vo.getEnvMsgDateFrom() != null){	
				pstmt.setTimestamp(2, new Timestamp(vo.getEnvMsgDateFrom().getTime()));
			} else { 
				pstmt.setNull(2, Types.DATE);					
			}

			vo.setRegUser(user);
			pstmt.setString(3, vo.getRegUser());
			
			vo.setRegStatus(0);
			pstmt.setInt(4, vo.getRegStatus());

			vo.setRegDate(new Date());
			pstmt.setTimestamp(5, new Timestamp(vo.getRegDate().getTime()));

			if(vo.getEnvMsgAllPools() != null){
				pstmt.setInt(6, vo.getEnvMsgAllPools());
			} else { 
				pstmt.setNull(6, Types.INTEGER);
			}

			if(vo.getEnvMsgDateTo() != null){	
				pstmt.setTimestamp(7, new Timestamp(vo.getEnvMsgDateTo().getTime()));
			} else { 
				pstmt.setNull(7, Types.DATE);					
			}

			if(vo.getEnvId() != null){
				pstmt.setInt(8, vo.getEnvId());
			} else {
				pstmt.setNull(8, Types.INTEGER);
			}

			if(vo.getEnvMsgId() != null){
				pstmt.setInt(9, vo.getEnvMsgId());
			} else {
				pstmt.setNull(9, Types.INTEGER);
			}

			pstmt.execute();
			insertLog(cnx, vo, user, "U");
			
			return;

		} catch (SQLException se) {
			throw new DAOException(se, pstmt.toString());
		} finally {
			try {
				pstmt.close(); 
			} catch( SQLException e ) {
				throw new DAOException(e);
			}
		}
	}			
	
	/**
	 * @generated
	 */
	private void updateRecordIfChanged(DBConnection cnx, EnvMessageVo vo, String user) throws DAOException
	{
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try{
			pstmt = StatementFactory.getStatement(getDBConnection( cnx ), SQL_UPDATE_CMP, true);
			if(vo.getEnvId() != null) {
				pstmt.setInt(1, vo.getEnvId());
			}else { 
				pstmt.setNull(1, Types.INTEGER);					
			}
			if(vo.getEnvMsgId() != null) {
				pstmt.setInt(2, vo.getEnvMsgId());
			}else { 
				pstmt.setNull(2, Types.INTEGER);					
			}
			pstmt.setString(3, vo.getEnvMsgText());
			if(vo.getEnvMsgDateFrom() != null) {
				pstmt.setTimestamp(4, new Timestamp(vo.getEnvMsgDateFrom().getTime()));
			}else { 
				pstmt.setNull(4, Types.DATE);					
			}
			if(vo.getRegStatus() != null) {
				pstmt.setInt(5, vo.getRegStatus());
			}else { 
				pstmt.setNull(5, Types.INTEGER);					
			}
			if(vo.getEnvMsgAllPools() != null) {
				pstmt.setInt(6, vo.getEnvMsgAllPools());
			}else { 
				pstmt.setNull(6, Types.INTEGER);					
			}
			if(vo.getEnvMsgDateTo() != null) {
				pstmt.setTimestamp(7, new Timestamp(vo.getEnvMsgDateTo().getTime()));
			}else { 
				pstmt.setNull(7, Types.DATE);					
			}
			rs = pstmt.executeQuery();
			if (!rs.next()){
				updateRecord(cnx, vo, user);
			}
			return;

		}catch(SQLException se){
			throw new DAOException(se, pstmt.toString());
		}finally{
			try{
				pstmt.close();
			}catch(SQLException e){
				throw new DAOException(e);
			}
		}
	}						
	
	/**
	 * @generated
	 */
	private void deleteRecord(DBConnection cnx, EnvMessageVo vo, String user) throws DAOException 
	{
		PreparedStatement pstmt = null;
		try {
			pstmt = StatementFactory.getStatement(getDBConnection( cnx ), SQL_DELETE, true);

			if(vo.getEnvId() != null){
				pstmt.setInt(1, vo.getEnvId());
			} else { 
				pstmt.setNull(1, Types.INTEGER);					
			}

			if(vo.getEnvMsgId() != null){
				pstmt.setInt(2, vo.getEnvMsgId());
			} else { 
				pstmt.setNull(2, Types.INTEGER);					
			}

			pstmt.execute();
			insertLog(cnx, vo, user, "D");
			
			return;

		} catch (SQLException se) {
			throw new DAOException(se, pstmt.toString());
		} finally {
			try {
				pstmt.close(); 
			} catch( SQLException e ) {
				throw new DAOException(e);
			}
		}
	}			
	
	/**
	 * @generated
	 */
	private void deleteRecordLogically(DBConnection cnx, EnvMessageVo vo, String user) throws DAOException 
	{
		PreparedStatement pstmt = null;
		try {
			pstmt = StatementFactory.getStatement(getDBConnection( cnx ), SQL_DELETE_LOGICAL, true);


			pstmt.setString(1, vo.getEnvMsgText());



			if(vo.getEnvMsgDateFrom() != null){
				pstmt.setTimestamp(2, new Timestamp(vo.getEnvMsgDateFrom().getTime()));
			}else{
				pstmt.setNull(2, Types.DATE);
			}

			pstmt.setString(3, user);

			// 1 = logically deleted record
			pstmt.setInt(4, 1);

			pstmt.setTimestamp(5, new Timestamp(new Date().getTime()));

			if(vo.getEnvMsgAllPools() != null){
				pstmt.setInt(6, vo.getEnvMsgAllPools());
			} else {
				pstmt.setNull(6, Types.INTEGER);
			}


			if(vo.getEnvMsgDateTo() != null){
				pstmt.setTimestamp(7, new Timestamp(vo.getEnvMsgDateTo().getTime()));
			}else{
				pstmt.setNull(7, Types.DATE);
			}



			if(vo.getEnvId() != null){
				pstmt.setInt(8, vo.getEnvId());
			} else { 
				pstmt.setNull(8, Types.INTEGER);					
			}

			if(vo.getEnvMsgId() != null){
				pstmt.setInt(9, vo.getEnvMsgId());
			} else { 
				pstmt.setNull(9, Types.INTEGER);					
			}

			pstmt.execute();
			insertLog(cnx, vo, user, "D");
			
			return;

		} catch (SQLException se) {
			throw new DAOException(se, pstmt.toString());
		} finally {
			try {
				pstmt.close(); 
			} catch( SQLException e ) {
				throw new DAOException(e);
			}
		}
	}			
	
	/**
	 * @generated
	 */
	public EnvMessageVo getEnvMessageVo(DBConnection cnx, Integer envId, 	Integer envMsgId) throws DAOException
	{
		PreparedStatement pstmt = null;
		try {
			EnvMessageVo dataVo = null;
			pstmt = StatementFactory.getStatement(getDBConnection( cnx ), SQL_FINDBYPRIMARYKEY, true);


			if(envId != null){
				pstmt.setInt(1, envId);					
			} else {
				pstmt.setNull(1, Types.INTEGER);
			}
			if(envMsgId != null){
				pstmt.setInt(2, envMsgId);					
			} else {
				pstmt.setNull(2, Types.INTEGER);
			}

			ResultSet rs = pstmt.executeQuery();
			
			if(rs.next()){
				dataVo = createEnvMessageVo(cnx, rs);
			}
			
			return dataVo;
		} catch (SQLException e) {
			throw new DAOException(e, pstmt.toString());
		} finally {
			try {
				pstmt.close(); 
			} catch( SQLException e ) {
				throw new DAOException(e);
			}
		}
	}
	



	/**
	 * Create a data value object from a resultset
	 * @generated
	 */
	protected EnvMessageVo createEnvMessageVo(DBConnection cnx, ResultSet rs) 
		throws DAOException, SQLException
	{
		EnvMessageVo vo = new EnvMessageVo();

				
		if (rs.getString("ENV_ID") != null) { 
			vo.setEnvId(rs.getInt("ENV_ID"));
		}
		
		
		
		if (rs.getString("ENV_MSG_ID_AUTO") != null) { 
			vo.setEnvMsgId(rs.getInt("ENV_MSG_ID_AUTO"));
		}
		
		
		vo.setEnvMsgText(rs.getString("ENV_MSG_TEXT"));
		
		
		vo.setEnvMsgDateFrom(rs.getTimestamp("ENV_MSG_DATE_FROM"));
		vo.setRegUser(rs.getString("REG_USER"));
		
		
		if (rs.getString("REG_STATUS") != null) { 
			vo.setRegStatus(rs.getInt("REG_STATUS"));
		}
		
		
		vo.setRegDate(rs.getTimestamp("REG_DATE"));
		
		
		if (rs.getString("ENV_MSG_ALL_POOLS") != null) { 
			vo.setEnvMsgAllPools(rs.getInt("ENV_MSG_ALL_POOLS"));
		}
		
		
		vo.setEnvMsgDateTo(rs.getTimestamp("ENV_MSG_DATE_TO"));
		
		
		
		
		return vo;
	}

	/**
	 * Fill an existing data value object from a resultset
	 * @generated
	 */
	protected void createEnvMessageVo(ResultSet rs, EnvMessageVo vo) 
		throws DAOException, SQLException
	{
				
		if (rs.getString("ENV_ID") != null) { 
			vo.setEnvId(rs.getInt("ENV_ID"));
		}
		
		
		
		if (rs.getString("ENV_MSG_ID_AUTO") != null) { 
			vo.setEnvMsgId(rs.getInt("ENV_MSG_ID_AUTO"));
		}
		
		
		vo.setEnvMsgText(rs.getString("ENV_MSG_TEXT"));
		
		
		vo.setEnvMsgDateFrom(rs.getTimestamp("ENV_MSG_DATE_FROM"));
		vo.setRegUser(rs.getString("REG_USER"));
		
		
		if (rs.getString("REG_STATUS") != null) { 
			vo.setRegStatus(rs.getInt("REG_STATUS"));
		}
		
		
		vo.setRegDate(rs.getTimestamp("REG_DATE"));
		
		
		if (rs.getString("ENV_MSG_ALL_POOLS") != null) { 
			vo.setEnvMsgAllPools(rs.getInt("ENV_MSG_ALL_POOLS"));
		}
		
		
		vo.setEnvMsgDateTo(rs.getTimestamp("ENV_MSG_DATE_TO"));
		
		
		
		return;	
	}
	
}
