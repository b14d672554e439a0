/*
 * Same operations and flow as the other ProXpdlMapDAO variant, keyed by environment id, process id
 * and process-version id, with one shared instance. The only difference in binding is that the two
 * XPDL data columns are bound with setObject instead of setString, which leaves the SQL type to
 * the driver's mapping for the Java value. Writes go through insert, update, delete or
 * deleteLogical, each of which calls insertLog after executing when Parameters.mustLog() is true.
 * insertRelation and updateCmp choose between insert, update or doing nothing, and the
 * createProXpdlMapVo methods convert result rows into value objects.
 */
package com.talvalor.dao;

import com.talvalor.Parameters;
import com.talvalor.vo.ProXpdlMapVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

public class ProXpdlMapDAO_MySql extends ProXpdlMapDAO
{
	/**
	 * Built when the class loads; the private constructor blocks further instances.
	 */
	private static final ProXpdlMapDAO_MySql instance= new ProXpdlMapDAO_MySql();
	private ProXpdlMapDAO_MySql() {}	
	public static ProXpdlMapDAO getInstance()
	{
		return instance;
	}

	/**
	 * 새로운 ProXpdlMapVo를 생성한다.
	 */
	@Override
	protected void insert(DBConnection conn, ProXpdlMapVo ProXpdlMapVo, String user) throws DAOException 
	{
		PreparedStatement ps = null;
		try {
	
			ps = StatementFactory.getStatement(getDBConnection(conn), SQL_CREATE, true);


			// Nullable Integer ids are bound with setNull when null, since setInt would unbox null
			// and throw. The eight placeholders must follow SQL_CREATE's order.
			if(ProXpdlMapVo.getEnvId() != null)
				ps.setInt(1, ProXpdlMapVo.getEnvId());
			else
				ps.setNull(1, java.sql.Types.INTEGER);
			
			if(ProXpdlMapVo.getProId() != null)
				ps.setInt(2, ProXpdlMapVo.getProId());
			else
				ps.setNull(2, java.sql.Types.INTEGER);
			
			if(ProXpdlMapVo.getProVerId() != null)
				ps.setInt(3, ProXpdlMapVo.getProVerId());
			else
				ps.setNull(3, java.sql.Types.INTEGER);
			
			// setObject lets the driver pick the SQL type from the Java value for the XPDL
			// columns.
			ps.setObject(4, ProXpdlMapVo.getProXpdlDataFull());
			ps.setObject(5, ProXpdlMapVo.getProXpdlData());
			// User, status 0 and current date are stored on the caller's object first, so the
			// bound values and the later log row agree.
			ProXpdlMapVo.setRegUser(user);
			ps.setString(6, ProXpdlMapVo.getRegUser());
			ProXpdlMapVo.setRegStatus(0);
			ps.setInt(7, ProXpdlMapVo.getRegStatus());
			ProXpdlMapVo.setRegDate(new Date());
			ps.setTimestamp(8, new java.sql.Timestamp(ProXpdlMapVo.getRegDate().getTime()));

			ps.execute();

			// Logged only after the insert executed without throwing.
			insertLog(conn, ProXpdlMapVo, user, "I");
			
		}
		catch (SQLException e) {
			throw new DAOException(e, ps.toString());
		}	
		finally {
			try {
				ps.close();
			}
			catch (SQLException e) { throw new DAOException(e); }
		}
	}	

	/**
	 * ProXpdlMapVo가 없으면 생성하고, 변경되었거나 논리삭제된 경우 업데이트 한다.
	 */
	@Override
	protected void insertRelation(DBConnection conn, ProXpdlMapVo ProXpdlMapVo, String user) throws DAOException 
	{
		// Reads the stored row for this three-id key; null means none exists and an insert
		// follows.
		ProXpdlMapVo beforeProXpdlMapVo = getProXpdlMapVo(conn, ProXpdlMapVo.getEnvId(), ProXpdlMapVo.getProId(), ProXpdlMapVo.getProVerId());
		if (beforeProXpdlMapVo == null)
		{
			insert(conn,ProXpdlMapVo,user);
		}
		else
		{
			// A changed record or one with status 1 (logically deleted) is updated; update sets
			// status back to 0. An unchanged record with status 0 is left alone and no log row is
			// written.
			if (beforeProXpdlMapVo.isSame(ProXpdlMapVo) == false || beforeProXpdlMapVo.getRegStatus() == 1)
			{
				update(conn,ProXpdlMapVo,user);
			}
		}
		
	}	
	
	
	/**
	 * 새로운 ProXpdlMapVo Log를 생성한다.
	 */
	@Override
	protected void insertLog(DBConnection conn, ProXpdlMapVo ProXpdlMapVo, String user, String regType) throws DAOException 
	{
		// Logging off means no statement is prepared and nothing is written.
		if (!Parameters.mustLog()) return;

		PreparedStatement ps = null;
		try {
			ps = StatementFactory.getStatement(getDBConnection(conn), SQL_CREATE_LOG, true);
			if(ProXpdlMapVo.getEnvId() != null)
				ps.setInt(1, ProXpdlMapVo.getEnvId());
			else
				ps.setNull(1, java.sql.Types.INTEGER);
			
			if(ProXpdlMapVo.getProId() != null)
				ps.setInt(2, ProXpdlMapVo.getProId());
			else
				ps.setNull(2, java.sql.Types.INTEGER);
			
			if(ProXpdlMapVo.getProVerId() != null)
				ps.setInt(3, ProXpdlMapVo.getProVerId());
			else
				ps.setNull(3, java.sql.Types.INTEGER);
			
			ps.setObject(4, ProXpdlMapVo.getProXpdlDataFull());
			ps.setObject(5, ProXpdlMapVo.getProXpdlData());
			ps.setString(6, user);
			// Null status is recorded as 0 in the log.
			if(ProXpdlMapVo.getRegStatus() != null)
				ps.setInt(7, ProXpdlMapVo.getRegStatus());
			else
				ps.setInt(7, 0);
				
			// The log row gets the current time, not the value object's regDate; regType fills
			// placeholder 9.
			ps.setTimestamp(8, new java.sql.Timestamp(new Date().getTime()));
			ps.setString(9, regType);
			ps.execute();
			
		}
		catch (SQLException e) {
			throw new DAOException(e, ps.toString());
		}	
		finally {
			try {
				ps.close();
			}
			catch (SQLException e) { throw new DAOException(e); }
		}
		
	}	
	
	/**
	 * ProXpdlMapVo를 업데이트 한다.
	 */
	@Override
	protected void update(DBConnection conn, ProXpdlMapVo ProXpdlMapVo, String user) throws DAOException 
	{
		PreparedStatement ps = null;

		try {
	
			// Data columns bind to 1 to 5 and the key to 6 to 8, matching SQL_UPDATE's placeholder
			// order.
			ps = StatementFactory.getStatement(getDBConnection(conn), SQL_UPDATE, true); 
			
			ps.setObject(1, ProXpdlMapVo.getProXpdlDataFull());
			ps.setObject(2, ProXpdlMapVo.getProXpdlData());
			ProXpdlMapVo.setRegUser(user);
			ps.setString(3, ProXpdlMapVo.getRegUser());
			// Resetting status to 0 undoes a logical deletion.
			ProXpdlMapVo.setRegStatus(0);
			ps.setInt(4, ProXpdlMapVo.getRegStatus());
			ProXpdlMapVo.setRegDate(new Date());
			ps.setTimestamp(5, new java.sql.Timestamp(ProXpdlMapVo.getRegDate().getTime()));

			if(ProXpdlMapVo.getEnvId() != null)
				ps.setInt(6, ProXpdlMapVo.getEnvId());
			else
				ps.setNull(6, java.sql.Types.INTEGER);
			
			if(ProXpdlMapVo.getProId() != null)
				ps.setInt(7, ProXpdlMapVo.getProId());
			else
				ps.setNull(7, java.sql.Types.INTEGER);
			
			if(ProXpdlMapVo.getProVerId() != null)
				ps.setInt(8, ProXpdlMapVo.getProVerId());
			else
				ps.setNull(8, java.sql.Types.INTEGER);
				
			ps.execute();

			insertLog(conn, ProXpdlMapVo, user, "U");
		}
		catch (SQLException e) {
			throw new DAOException(e, ps.toString());
		}	
		finally {
			try 
			{
				ps.close();
			}
			catch (SQLException e) { throw new DAOException(e); }
		}
		
	}	
	
	/**
	 * ProXpdlMapVo를 변경된 경우만 업데이트 한다.
	 */
	@Override
	protected void updateCmp(DBConnection conn, ProXpdlMapVo ProXpdlMapVo, String user) throws DAOException 
	{
		PreparedStatement ps = null;
		ResultSet rs =null;
		try 
		{
			// Queries with all identifying and data values to test whether an identical row is
			// already stored.
			ps = StatementFactory.getStatement(getDBConnection(conn), SQL_UPDATE_CMP, true);
			
			if(ProXpdlMapVo.getEnvId() != null)
				ps.setInt(1, ProXpdlMapVo.getEnvId());
			else
				ps.setNull(1, java.sql.Types.INTEGER);
			
			if(ProXpdlMapVo.getProId() != null)
				ps.setInt(2, ProXpdlMapVo.getProId());
			else
				ps.setNull(2, java.sql.Types.INTEGER);
			
			if(ProXpdlMapVo.getProVerId() != null)
				ps.setInt(3, ProXpdlMapVo.getProVerId());
			else
				ps.setNull(3, java.sql.Types.INTEGER);
				
			ps.setObject(4, ProXpdlMapVo.getProXpdlDataFull());
			ps.setObject(5, ProXpdlMapVo.getProXpdlData());
			
			// Null status is sent as SQL NULL here, unlike in insertLog.
			if(ProXpdlMapVo.getRegStatus() != null)
				ps.setInt(6, ProXpdlMapVo.getRegStatus());
			else
				ps.setNull(6, java.sql.Types.INTEGER);
				
			rs = ps.executeQuery();

			// An empty result calls update; any row means no write and no log.
			if (!rs.next()) {
				update(conn, ProXpdlMapVo, user);
			}	
	    }	
		catch (SQLException e) {
			throw new DAOException(e, ps.toString());
		}
		finally {
			try {
				ps.close();
			}
			catch (SQLException e) { throw new DAOException(e); }
		}
				
	}	
	
	/**
	 * ProXpdlMapVo를 삭제 한다.
	 */
	@Override
	protected void delete(DBConnection conn, ProXpdlMapVo ProXpdlMapVo, String user) throws DAOException 
	{
		PreparedStatement ps = null;

		try {
	
			// Physical delete binds only the key.
			ps = StatementFactory.getStatement(getDBConnection(conn), SQL_DELETE, true); 
			
			if(ProXpdlMapVo.getEnvId() != null)
				ps.setInt(1, ProXpdlMapVo.getEnvId());
			else
				ps.setNull(1, java.sql.Types.INTEGER);
			
			if(ProXpdlMapVo.getProId() != null)
				ps.setInt(2, ProXpdlMapVo.getProId());
			else
				ps.setNull(2, java.sql.Types.INTEGER);
			
			if(ProXpdlMapVo.getProVerId() != null)
				ps.setInt(3, ProXpdlMapVo.getProVerId());
			else
				ps.setNull(3, java.sql.Types.INTEGER);
				
			ps.execute();

			// Uses "D", shared with deleteLogical.
			insertLog(conn, ProXpdlMapVo, user, "D");
		}
		catch (SQLException e) {
			throw new DAOException(e, ps.toString());
		}	
		finally {
			try {
				ps.close();
			}
			catch (SQLException e) { throw new DAOException(e); }
		}
		
	}	
	
	
	/**
	 * ProXpdlMapVo를 논리삭제 한다.
	 */
	@Override
	protected void deleteLogical(DBConnection conn, ProXpdlMapVo ProXpdlMapVo, String user) throws DAOException 
	{
		PreparedStatement ps = null;

		try {
	
			// Placeholders 1 to 5 take data, user, status and time; 6 to 8 take the key.
			ps = StatementFactory.getStatement(getDBConnection(conn), SQL_DELETE_LOGICAL, true); 
			
			ps.setObject(1, ProXpdlMapVo.getProXpdlDataFull());
			ps.setObject(2, ProXpdlMapVo.getProXpdlData());
			ps.setString(3, user);
			// Status 1 on the object carries through to the log row; user and date on the object
			// are not changed.
			ProXpdlMapVo.setRegStatus(1);
			ps.setInt(4, 1);
			ps.setTimestamp(5, new java.sql.Timestamp(new Date().getTime()));

			if(ProXpdlMapVo.getEnvId() != null)
				ps.setInt(6, ProXpdlMapVo.getEnvId());
			else
				ps.setNull(6, java.sql.Types.INTEGER);
			
			if(ProXpdlMapVo.getProId() != null)
				ps.setInt(7, ProXpdlMapVo.getProId());
			else
				ps.setNull(7, java.sql.Types.INTEGER);
			
			if(ProXpdlMapVo.getProVerId() != null)
				ps.setInt(8, ProXpdlMapVo.getProVerId());
			else
				ps.setNull(8, java.sql.Types.INTEGER);
			
			ps.execute();

			insertLog(conn, ProXpdlMapVo, user, "D");
		}
		catch (SQLException e) {
			throw new DAOException(e, ps.toString());
		}	
		finally {
			try {
				ps.close();
			}
			catch (SQLException e) { throw new DAOException(e); }
		}
		
	}	
	
	
	
	/**
	 * ResultSet의 현재 행을 ProXpdlMapVo 객체 형태로 리턴
	 */
	@Override
	protected ProXpdlMapVo createProXpdlMapVo(DBConnection conn, ResultSet rs) throws DAOException, SQLException 
	{
		
		ProXpdlMapVo ProXpdlMapVo = new ProXpdlMapVo();

		// getInt yields 0 for SQL NULL, so the string check keeps NULL ids and status as null
		// rather than 0.
		if(rs.getString("ENV_ID") != null)
			ProXpdlMapVo.setEnvId(rs.getInt("ENV_ID"));
		
		if(rs.getString("PRO_ID") != null)
			ProXpdlMapVo.setProId(rs.getInt("PRO_ID"));
		
		if(rs.getString("PRO_VER_ID") != null)
			ProXpdlMapVo.setProVerId(rs.getInt("PRO_VER_ID"));
		
		ProXpdlMapVo.setProXpdlDataFull(rs.getString("PRO_XPDL_DATA_FULL"));
		ProXpdlMapVo.setProXpdlData(rs.getString("PRO_XPDL_DATA"));
		ProXpdlMapVo.setRegUser(rs.getString("REG_USER"));
		
		if(rs.getString("REG_STATUS") != null)
			ProXpdlMapVo.setRegStatus(rs.getInt("REG_STATUS"));
		
		ProXpdlMapVo.setRegDate(rs.getTimestamp("REG_DATE"));
		
		return ProXpdlMapVo;
	}
	
	
	/**
	 * Copies the current row into a given object; a NULL id or status column leaves the existing
	 * field as it was, while text fields and the date are always overwritten.
	 */
	@Override
	protected void createProXpdlMapVo(ResultSet rs, ProXpdlMapVo ProXpdlMapVo) throws DAOException, SQLException 
	{
		if(rs.getString("ENV_ID") != null)
			ProXpdlMapVo.setEnvId(rs.getInt("ENV_ID"));
		
		if(rs.getString("PRO_ID") != null)
			ProXpdlMapVo.setProId(rs.getInt("PRO_ID"));
		
		if(rs.getString("PRO_VER_ID") != null)
			ProXpdlMapVo.setProVerId(rs.getInt("PRO_VER_ID"));
		
		ProXpdlMapVo.setProXpdlDataFull(rs.getString("PRO_XPDL_DATA_FULL"));
		ProXpdlMapVo.setProXpdlData(rs.getString("PRO_XPDL_DATA"));
		ProXpdlMapVo.setRegUser(rs.getString("REG_USER"));
		
		if(rs.getString("REG_STATUS") != null)
			ProXpdlMapVo.setRegStatus(rs.getInt("REG_STATUS"));
		
		ProXpdlMapVo.setRegDate(rs.getTimestamp("REG_DATE"));
	}
	
	
}
