/*
 * Keeps one row per (env id, cmp id, start date) in step with a CmpDateVo, choosing an insert,
 * conditional update, physical delete or status-only delete from the value object's sync type.
 * synchronizeDB is the public write entry point. It dispatches to private methods that bind the
 * VO's fields to statements read once from a message bundle and run them on the connection
 * resolved from the DBConnection. Each executed write then adds an audit row through insertLog.
 * The insert and update paths also write the user, status 0 and the current time back into the
 * passed VO.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.CmpDateVo;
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

public abstract class AbstractCmpDateDAO extends ConnectionDAO
{
	
	/**
	 * SQL text lives in the bundle under these keys and is read once when the class loads, so
	 * changing a statement means editing the bundle, not this class; SQL_DELETE is read from the
	 * key SQL_REMOVE.
	 */
	private static I18N messages = new I18N("com.talvalor.dao.gen.CmpDateDAO");
	protected static final String SQL_CREATE = messages.getString("SQL_CREATE");
	protected static final String SQL_FINDBYPRIMARYKEY = messages.getString("SQL_FINDBYPRIMARYKEY");
	protected static final String SQL_UPDATE = messages.getString("SQL_UPDATE");
	
	
	protected static final String SQL_DELETE = messages.getString("SQL_REMOVE");
	protected static final String SQL_DELETE_LOGICAL = messages.getString("SQL_UPDATE"); //ver como rescatar esta propiedad del archivo properties 
	protected static final String SQL_UPDATE_CMP = messages.getString("SQL_UPDATE_CMP");
	protected static final String SQL_CREATE_LOG = messages.getString("SQL_CREATE_LOG");
	
	
	/**
	 * Dispatch on the sync type: 1 inserts, 2 inserts or updates only when needed, 3 updates, 4
	 * updates only when no row matches all fields, 5 deletes the row, and 6 writes status 1
	 * through the update statement. Any other value runs nothing. The type is reset to 0
	 * afterwards, so calling again with the same VO does nothing until the caller sets a new type.
	 * If a step throws, the reset is skipped and the type stays set.
	 */
	public void synchronizeDB(DBConnection dbc, CmpDateVo cmpDate, String regUser) throws DAOException{
		if(cmpDate.getEntitySyncType() == 1){
			createRecord(dbc, cmpDate, regUser);
		}else if(cmpDate.getEntitySyncType() == 2){
			saveIfChanged(dbc, cmpDate, regUser);
		}else if(cmpDate.getEntitySyncType() == 3){
			updateRecord(dbc, cmpDate, regUser);
		}else if(cmpDate.getEntitySyncType() == 4){
			updateCmp(dbc, cmpDate, regUser);
		}
		if(cmpDate.getEntitySyncType()==5){
			deleteRecord(dbc, cmpDate, regUser);
		}else if(cmpDate.getEntitySyncType()==6){
			deleteLogical(dbc, cmpDate, regUser);
		}
		cmpDate.setEntitySyncType(0);	
	}
	
	/**
	 * Binds the seven insert parameters in the order env id, cmp id, from, to, user, status, date;
	 * a null id is bound as SQL NULL of INTEGER and a null date as NULL of DATE.
	 */
	private void createRecord(DBConnection dbc, CmpDateVo cmpDate, String regUser) throws DAOException{
		PreparedStatement ps=null;
		try {
			ps = StatementFactory.getStatement(this.getDBConnection(dbc), SQL_CREATE, true);
			if(cmpDate.getEnvId()!=null){
				ps.setInt(1, cmpDate.getEnvId().intValue());
			}else{
				ps.setNull(1, Types.INTEGER);
			}
			if(cmpDate.getCmpId()!=null){
				ps.setInt(2, cmpDate.getCmpId().intValue());
			}else{
				ps.setNull(2, Types.INTEGER);
			}
			if(cmpDate.getCmpDateFrom()!=null){
				ps.setTimestamp(3, new Timestamp(cmpDate.getCmpDateFrom().getTime()));
			}
			else{
				ps.setNull(3, Types.DATE);
			}
			if(cmpDate.getCmpDateTo()!=null){
				ps.setTimestamp(4, new Timestamp(cmpDate.getCmpDateTo().getTime()));
			}
			else{
				ps.setNull(4, Types.DATE);
			}
			// The VO is updated before binding so the caller sees the same user, status 0 and time
			// that were stored.
			cmpDate.setRegUser(regUser);
			ps.setString(5,cmpDate.getRegUser());
			cmpDate.setRegStatus(new Integer(0));
			ps.setInt(6,cmpDate.getRegStatus().intValue());
			cmpDate.setRegDate(new Date());
			ps.setTimestamp(7, new Timestamp(cmpDate.getRegDate().getTime()));
			ps.execute();
			// Audit runs after the insert succeeds, with action "I"; a failing insert throws
			// before any log row is written.
			insertLog(dbc, cmpDate, regUser, "I");
			
		}catch (SQLException e) {
			throw new DAOException(e, ps.toString());
		}finally{
			try{
				ps.close();
			}catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}
	
	private void saveIfChanged(DBConnection dbc, CmpDateVo cmpDate, String regUser) throws DAOException{
		
		// Looks up the stored row by the three key fields. Because cmpDateFrom is part of the key,
		// changing it in the VO leads to a new row rather than an update.
		CmpDateVo cmpDateDB = getCmpDateVo(dbc, cmpDate.getEnvId(), cmpDate.getCmpId(), cmpDate.getCmpDateFrom());
		if (cmpDateDB==null){
			createRecord(dbc, cmpDate, regUser);
		}
		else if (cmpDateDB.isSame(cmpDate)==false || cmpDateDB.getRegStatus().intValue()==1){
			updateRecord(dbc, cmpDate, regUser);
		}
	}
	
	
	protected void insertLog(DBConnection dbc, CmpDateVo cmpDate, String regUser, String logAction) throws DAOException{
		// When Parameters.mustLog() is false, every write path skips its audit row without any
		// error.
		if(!Parameters.mustLog())
			return;
		PreparedStatement ps=null;
		try {
  			ps = StatementFactory.getStatement(this.getDBConnection(dbc), SQL_CREATE_LOG, true);
  			if(cmpDate.getEnvId()!=null){
				ps.setInt(1, cmpDate.getEnvId().intValue());
			}else{
				ps.setNull(1, Types.INTEGER);
			}
			if(cmpDate.getCmpId()!=null){
				ps.setInt(2, cmpDate.getCmpId().intValue());
			}else{
				ps.setNull(2, Types.INTEGER);
			}
			if(cmpDate.getCmpDateFrom()!=null){
				ps.setTimestamp(3, new Timestamp(cmpDate.getCmpDateFrom().getTime()));
			}
			else{
				ps.setNull(3, Types.DATE);
			}
			if(cmpDate.getCmpDateTo()!=null){
				ps.setTimestamp(4, new Timestamp(cmpDate.getCmpDateTo().getTime()));
			}
			else{
				ps.setNull(4, Types.DATE);
			}
			// The log takes the caller's user and a fresh timestamp rather than the VO's regUser
			// and regDate, and a null status is written as 0.
			ps.setString(5,regUser);
			if(cmpDate.getRegStatus()!=null){
				ps.setInt(6,cmpDate.getRegStatus().intValue());
			}
			else{
				ps.setInt(6,0);
			}
			ps.setTimestamp(7, new Timestamp(new Date().getTime()));
			ps.setString(8, logAction);
			ps.execute();
		}catch (SQLException e) {
			throw new DAOException(e, ps.toString());
		}finally{
			try{
				ps.close();
			}catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}
	
	private void updateRecord(DBConnection dbc, CmpDateVo cmpDate, String regUser) throws DAOException{
		PreparedStatement ps=null;
		
		try {
  			// Parameters 1 to 4 are the changed values (to, user, status, date) and 5 to 7 the key
  			// (env id, cmp id, from), so the key itself is never changed here.
  			ps = StatementFactory.getStatement(this.getDBConnection(dbc), SQL_UPDATE, true);
  			if(cmpDate.getCmpDateTo()!=null){
  				ps.setTimestamp(1, new Timestamp(cmpDate.getCmpDateTo().getTime()));	
  			}else{
  				ps.setNull(1, Types.DATE);
  			}
  			cmpDate.setRegUser(regUser);
  			ps.setString(2, cmpDate.getRegUser());
  			cmpDate.setRegStatus(new Integer(0));
  			ps.setInt(3,cmpDate.getRegStatus().intValue());
  			cmpDate.setRegDate(new Date());
  			ps.setTimestamp(4, new Timestamp(cmpDate.getRegDate().getTime()));
  			if(cmpDate.getEnvId()!=null){
				ps.setInt(5, cmpDate.getEnvId().intValue());
			}else{
				ps.setNull(5, Types.INTEGER);
			}
  			if(cmpDate.getCmpId()!=null){
				ps.setInt(6, cmpDate.getCmpId().intValue());
			}else{
				ps.setNull(6, Types.INTEGER);
			}
  			if(cmpDate.getCmpDateFrom()!=null){
				ps.setTimestamp(7, new Timestamp(cmpDate.getCmpDateFrom().getTime()));
			}
			else{
				ps.setNull(7, Types.DATE);
			}
			ps.execute();
			insertLog(dbc, cmpDate, regUser, "U");
  		}catch (SQLException e) {
			throw new DAOException(e, ps.toString());
		}finally{
			try{
				ps.close();
			}catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}
	
	private void updateCmp(DBConnection dbc, CmpDateVo cmpDate, String regUser) throws DAOException{
		PreparedStatement ps=null;
		ResultSet rs=null;
		
		try {
  			// The query matches all five bound fields including status, so any difference in end
  			// date or status, or a missing row, falls through to updateRecord.
  			ps = StatementFactory.getStatement(this.getDBConnection(dbc), SQL_UPDATE_CMP, true);
  			if(cmpDate.getEnvId()!=null){
				ps.setInt(1, cmpDate.getEnvId().intValue());
			}else{
				ps.setNull(1, Types.INTEGER);
			}
  			if(cmpDate.getCmpId()!=null){
				ps.setInt(2, cmpDate.getCmpId().intValue());
			}else{
				ps.setNull(2, Types.INTEGER);
			}
  			if(cmpDate.getCmpDateFrom()!=null){
				ps.setTimestamp(3, new Timestamp(cmpDate.getCmpDateFrom().getTime()));
			}
			else{
				ps.setNull(3, Types.DATE);
			}
  			if(cmpDate.getCmpDateTo()!=null){
  				ps.setTimestamp(4, new Timestamp(cmpDate.getCmpDateTo().getTime()));	
  			}else{
  				ps.setNull(4, Types.DATE);
  			}
  			if(cmpDate.getRegStatus()!=null){
				ps.setInt(5, cmpDate.getRegStatus().intValue());
			}else{
				ps.setNull(5, Types.INTEGER);
			}
			rs=ps.executeQuery();
			// an identical row already exists: nothing to update
			if (rs.next()){
				
			}
			else{
				updateRecord(dbc, cmpDate, regUser);
			}
  		}catch (SQLException e) {
			throw new DAOException(e, ps.toString());
		}finally{
			try{
				ps.close();
			}catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}
	
	private void deleteRecord(DBConnection dbc, CmpDateVo cmpDate, String regUser) throws DAOException{
		PreparedStatement ps=null;
		
		try {
  			// Removes the row matched by the three key fields and logs with action "D", the same
  			// code the logical delete uses.
  			ps = StatementFactory.getStatement(this.getDBConnection(dbc), SQL_DELETE, true);
  			if(cmpDate.getEnvId()!=null){
				ps.setInt(1, cmpDate.getEnvId().intValue());
			}else{
				ps.setNull(1, Types.INTEGER);
			}
  			if(cmpDate.getCmpId()!=null){
				ps.setInt(2, cmpDate.getCmpId().intValue());
			}else{
				ps.setNull(2, Types.INTEGER);
			}
  			if(cmpDate.getCmpDateFrom()!=null){
				ps.setTimestamp(3, new Timestamp(cmpDate.getCmpDateFrom().getTime()));
			}
			else{
				ps.setNull(3, Types.DATE);
			}
			ps.execute();
			insertLog(dbc, cmpDate, regUser, "D");
  		}catch (SQLException e) {
			throw new DAOException(e, ps.toString());
		}finally{
			try{
				ps.close();
			}catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}
	
	private void deleteLogical(DBConnection dbc, CmpDateVo cmpDate, String regUser) throws DAOException{
		PreparedStatement ps=null;
		
		try {
  			// Reuses the update statement with status bound to 1 and the current time, so the row
  			// stays in the table. The VO's own status is left untouched, so its log row records
  			// the status the VO already held.
  			ps = StatementFactory.getStatement(this.getDBConnection(dbc), SQL_DELETE_LOGICAL, true);
  			if(cmpDate.getCmpDateTo()!=null){
  				ps.setTimestamp(1, new Timestamp(cmpDate.getCmpDateTo().getTime()));	
  			}else{
  				ps.setNull(1, Types.DATE);
  			}
  			ps.setString(2, regUser);
  			ps.setInt(3,1);
  			ps.setTimestamp(4, new Timestamp(new Date().getTime()));
  			if(cmpDate.getEnvId()!=null){
				ps.setInt(5, cmpDate.getEnvId().intValue());
			}else{
				ps.setNull(5, Types.INTEGER);
			}
  			if(cmpDate.getCmpId()!=null){
				ps.setInt(6, cmpDate.getCmpId().intValue());
			}else{
				ps.setNull(6, Types.INTEGER);
			}
  			if(cmpDate.getCmpDateFrom()!=null){
				ps.setTimestamp(7, new Timestamp(cmpDate.getCmpDateFrom().getTime()));
			}
			else{
				ps.setNull(7, Types.DATE);
			}
			ps.execute();
			insertLog(dbc, cmpDate, regUser, "D");
  		}catch (SQLException e) {
			throw new DAOException(e, ps.toString());
		}finally{
			try{
				ps.close();
			}catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}
	
	
    /**
     * Returns null when no row matches; if several match, only the first one read is turned into a
     * VO.
     */
    public CmpDateVo getCmpDateVo(DBConnection dbc, Integer envId, Integer cmpId, Date cmpDateFrom) throws DAOException{
		CmpDateVo cmpDate=null;
		PreparedStatement ps=null;
		ResultSet rs=null;
		try {
			ps = StatementFactory.getStatement(this.getDBConnection(dbc), SQL_FINDBYPRIMARYKEY, true);
			if(envId!=null){
				ps.setInt(1, envId.intValue());
			}else{
				ps.setNull(1, Types.INTEGER);
			}
			if(cmpId!=null){
				ps.setInt(2, cmpId.intValue());
			}else{
				ps.setNull(2, Types.INTEGER);
			}
			if(cmpDateFrom!=null){
				ps.setTimestamp(3, new Timestamp(cmpDateFrom.getTime()));
			}
			else{
				ps.setNull(3, Types.DATE);
			}
			rs=ps.executeQuery();
			if (rs.next()){
				cmpDate=createCmpDateVo(dbc, rs);
			}
			
		}catch (SQLException e) {
			throw new DAOException(e, ps.toString());
		}finally{
			try{
				ps.close();
			}catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return cmpDate;
     }
    
    
    protected CmpDateVo createCmpDateVo ( DBConnection dbc, ResultSet rs ) throws DAOException, SQLException
    {
    	CmpDateVo cmpDateVo = new CmpDateVo();
    
    	// getInt returns 0 for SQL NULL, so the column is first read as a string to leave the
    	// Integer null instead of 0.
    	if(rs.getString("ENV_ID")!=null){
    		cmpDateVo.setEnvId( new Integer(rs.getInt("ENV_ID" )) );
    	}
    	if(rs.getString("CMP_ID")!=null){
    		cmpDateVo.setCmpId( new Integer(rs.getInt("CMP_ID" )) );
    	}
    	// Timestamps come back as java.sql.Timestamp, a Date subclass, and NULL columns give null.
    	cmpDateVo.setCmpDateFrom( rs.getTimestamp("CMP_DATE_FROM" ) );
    	cmpDateVo.setCmpDateTo( rs.getTimestamp("CMP_DATE_TO" ) );
    	cmpDateVo.setRegUser( rs.getString("REG_USER" ) );
    	if(rs.getString("REG_STATUS")!=null){
    		cmpDateVo.setRegStatus( new Integer(rs.getInt("REG_STATUS" )) );
    	}
    	cmpDateVo.setRegDate( rs.getTimestamp("REG_DATE" ) );
    	
    	return cmpDateVo;
    }
    
    // fills an existing value object from the current row
    protected void createCmpDateVo ( ResultSet rs, CmpDateVo cmpDateVo ) throws DAOException, SQLException
    {
    	// Integer fields whose column is NULL keep whatever value the VO already had, while the
    	// date and user fields are always overwritten, with null when the column is NULL.
    	if(rs.getString("ENV_ID")!=null){
    		cmpDateVo.setEnvId( new Integer(rs.getInt("ENV_ID" )) );
    	}
    	if(rs.getString("CMP_ID")!=null){
    		cmpDateVo.setCmpId( new Integer(rs.getInt("CMP_ID" )) );
    	}
    	cmpDateVo.setCmpDateFrom( rs.getTimestamp("CMP_DATE_FROM" ) );
    	cmpDateVo.setCmpDateTo( rs.getTimestamp("CMP_DATE_TO" ) );
    	cmpDateVo.setRegUser( rs.getString("REG_USER" ) );
    	if(rs.getString("REG_STATUS")!=null){
    		cmpDateVo.setRegStatus( new Integer(rs.getInt("REG_STATUS" )) );
    	}
    	cmpDateVo.setRegDate( rs.getTimestamp("REG_DATE" ) );
    }
	
}
