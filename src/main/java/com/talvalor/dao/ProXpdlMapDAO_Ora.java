/*
 * Stores and reads rows on an Oracle database that map an environment id, a process id and a
 * process version id to two XPDL text values held as CLOBs. Each write method binds its values to
 * a prepared statement from the named SQL constants, passes the text through temporary CLOBs made
 * by createTempClob, and releases them in its finally block with freeTempClob. Insert, update and
 * both deletes then call insertLog with a one-letter type. insertRelation and updateCmp read
 * before writing and call insert or update only when needed. Rows carry status 0 after insert or
 * update and 1 after a logical delete.
 */
package com.talvalor.dao;

import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.vo.ProXpdlMapVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;

import java.io.Writer;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

import oracle.sql.CLOB;

public class ProXpdlMapDAO_Ora extends ProXpdlMapDAO {
	
	/**
	 * The only instance; the private constructor stops other code from making more, and the class
	 * holds no other state, so all callers can share it.
	 */
	private static final ProXpdlMapDAO_Ora instance = new ProXpdlMapDAO_Ora();
	
	private ProXpdlMapDAO_Ora() {}
	
	public static ProXpdlMapDAO getInstance() {
		return instance;
	}

	/**
	 * Parameters 1 to 3 are the key ids, bound as SQL NULL when absent; 4 and 5 are the CLOBs; 6
	 * to 8 are user, status and time. It also writes those last three back into vo, so the caller
	 * sees exactly what was stored.
	 */
	@Override
	protected void insert(DBConnection dbConnection, ProXpdlMapVo vo, String userId)
		throws DAOException, DogmaException {
		
		PreparedStatement stmt = null;
		oracle.sql.CLOB clobFull = null;
		oracle.sql.CLOB clobData = null;
		
		try {
			Connection con = getDBConnection(dbConnection);
			stmt = StatementFactory.getStatement(con, SQL_CREATE, true);
			
			if (vo.getEnvId() != null) 
				stmt.setInt(1, vo.getEnvId().intValue());
			else 
				stmt.setNull(1, Types.INTEGER);
			if (vo.getProId() != null) 
				stmt.setInt(2, vo.getProId().intValue());
			else 
				stmt.setNull(2, Types.INTEGER);
			
			if (vo.getProVerId() != null) 
				stmt.setInt(3, vo.getProVerId().intValue());
			else 
				stmt.setNull(3, Types.INTEGER);
			
			// The temporary CLOB must stay alive until execute has run, so it is freed in the
			// finally block rather than here.
			clobFull = createTempClob(vo.getProXpdlDataFull(), con);
			stmt.setClob(4, clobFull);
			
			clobData = createTempClob(vo.getProXpdlData(), con);
			stmt.setClob(5, clobData);
			
			vo.setRegUser(userId);
			stmt.setString(6, vo.getRegUser());
			
			vo.setRegStatus(0);
			stmt.setInt(7, vo.getRegStatus().intValue());
			
			vo.setRegDate(new Date());
			stmt.setTimestamp(8, new Timestamp(vo.getRegDate().getTime()));
			
			stmt.execute();
			
			// The log row goes through the same DBConnection, after the main row, and is written
			// only when logging is switched on.
			insertLog(dbConnection, vo, userId, "I");
		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} catch (DogmaException e) {
			throw new DogmaException(e);
		} finally {
			freeTempClob(clobFull);
			freeTempClob(clobData);
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Chooses between insert and update from the stored row. No stored row leads to insert. A
	 * stored row that isSame reports equal and has status 0 leads to no write. A different row, or
	 * a logically deleted one with status 1, leads to update, which sets the status back to 0.
	 */
	@Override
	protected void insertRelation(DBConnection dbConnection, ProXpdlMapVo vo, String userId)
		throws DAOException, DogmaException {
		
		ProXpdlMapVo oldVo = getProXpdlMapVo(dbConnection, vo.getEnvId(), vo.getProId(), vo.getProVerId());
		
		if (oldVo == null) 
			insert(dbConnection, vo, userId);
		else if (!oldVo.isSame(vo) || oldVo.getRegStatus().intValue() == 1) 
			update(dbConnection, vo, userId);
	}

	@Override
	protected void insertLog(DBConnection dbConnection, ProXpdlMapVo vo, String userId, String logType)
		throws DAOException, DogmaException {
		
		if (!Parameters.mustLog()) {
			return ;
		}
		
		PreparedStatement stmt = null;
		oracle.sql.CLOB clobFull = null;
		oracle.sql.CLOB clobData = null;
		
		try {
			Connection con = getDBConnection(dbConnection);
			stmt = StatementFactory.getStatement(con, SQL_CREATE_LOG, true);
			
			if (vo.getEnvId() != null) 
				stmt.setInt(1, vo.getEnvId().intValue());
			else 
				stmt.setNull(1, Types.INTEGER);
			if (vo.getProId() != null) 
				stmt.setInt(2, vo.getProId().intValue());
			else 
				stmt.setNull(2, Types.INTEGER);
			
			if (vo.getProVerId() != null) 
				stmt.setInt(3, vo.getProVerId().intValue());
			else 
				stmt.setNull(3, Types.INTEGER);
			
			clobFull = createTempClob(vo.getProXpdlDataFull(), con);
			stmt.setClob(4, clobFull);
			clobData = createTempClob(vo.getProXpdlData(), con);
			stmt.setClob(5, clobData);
			stmt.setString(6, userId);
			
			if (vo.getRegStatus() != null) 
				stmt.setInt(7, vo.getRegStatus().intValue());
			else 
				stmt.setInt(7, 0);
			
			stmt.setTimestamp(8, new Timestamp((new Date()).getTime()));
			stmt.setString(9, logType);
			stmt.execute();
		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} catch (DogmaException e) {
			throw new DogmaException(e);
		} finally {
			freeTempClob(clobFull);
			freeTempClob(clobData);
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Unlike insert, the CLOBs and user, status and time come first at 1 to 5 and the keys last at
	 * 6 to 8. This order must match the placeholders in SQL_UPDATE.
	 */
	@Override
	protected void update(DBConnection dbConnection, ProXpdlMapVo vo, String userId)
		throws DAOException, DogmaException {
		
		PreparedStatement stmt = null;
		oracle.sql.CLOB clobFull = null;
		oracle.sql.CLOB clobData = null;
		
		try {
			Connection con = getDBConnection(dbConnection);
			stmt = StatementFactory.getStatement(con, SQL_UPDATE, true);
			
			clobFull = createTempClob(vo.getProXpdlDataFull(), con);
			stmt.setClob(1, clobFull);
			clobData = createTempClob(vo.getProXpdlData(), con);
			stmt.setClob(2, clobData);
			
			vo.setRegUser(userId);
			stmt.setString(3, vo.getRegUser());
			
			// Setting status 0 here is what revives a logically deleted row when insertRelation or
			// updateCmp falls through to update.
			vo.setRegStatus(0);
			stmt.setInt(4, vo.getRegStatus().intValue());
			vo.setRegDate(new Date());
			stmt.setTimestamp(5, new Timestamp(vo.getRegDate().getTime()));
			
			if (vo.getEnvId() != null) 
				stmt.setInt(6, vo.getEnvId().intValue());
			else 
				stmt.setNull(6, Types.INTEGER);
			if (vo.getProId() != null) 
				stmt.setInt(7, vo.getProId().intValue());
			else 
				stmt.setNull(7, Types.INTEGER);
			
			if (vo.getProVerId() != null) 
				stmt.setInt(8, vo.getProVerId().intValue());
			else 
				stmt.setNull(8, Types.INTEGER);
			
			stmt.execute();
			
			insertLog(dbConnection, vo, userId, "U");
		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} catch (DogmaException e) {
			throw new DogmaException(e);
		} finally {
			freeTempClob(clobFull);
			freeTempClob(clobData);
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Binds all six values into a query that compares them with the stored row. A null status is
	 * bound as SQL NULL here, whereas insertLog turns it into 0.
	 */
	@Override
	protected void updateCmp(DBConnection dbConnection, ProXpdlMapVo vo, String userId)
		throws DAOException, DogmaException {
		
		PreparedStatement stmt = null;
		oracle.sql.CLOB clobFull = null;
		oracle.sql.CLOB clobData = null;
		
		try {
			Connection con = getDBConnection(dbConnection);
			stmt = StatementFactory.getStatement(con, SQL_UPDATE_CMP, true);
			
			if (vo.getEnvId() != null) 
				stmt.setInt(1, vo.getEnvId().intValue());
			else 
				stmt.setNull(1, Types.INTEGER);
			
			if (vo.getProId() != null) 
				stmt.setInt(2, vo.getProId().intValue());
			else 
				stmt.setNull(2, Types.INTEGER);
			
			if (vo.getProVerId() != null) 
				stmt.setInt(3, vo.getProVerId().intValue());
			else 
				stmt.setNull(3, Types.INTEGER);
			
			clobFull = createTempClob(vo.getProXpdlDataFull(), con);
			stmt.setClob(4, clobFull);
			clobData = createTempClob(vo.getProXpdlData(), con);
			stmt.setClob(5, clobData);
			
			if (vo.getRegStatus() != null) 
				stmt.setInt(6, vo.getRegStatus().intValue());
			else 
				stmt.setNull(6, Types.INTEGER);
			
			// The call to update opens its own statement and CLOBs while this statement and its
			// CLOBs are still open. All of them are released in the finally blocks.
			ResultSet rs = stmt.executeQuery();
			
			// only update when the stored row differs from the given values
			if (!rs.next()) 
				update(dbConnection, vo, userId);
		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} catch (DogmaException e) {
			throw new DogmaException(e);
		} finally {
			freeTempClob(clobFull);
			freeTempClob(clobData);
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Physical delete by the three key ids. No CLOBs are made, so nothing needs freeing. The log
	 * row records the content vo holds at the time of the call.
	 */
	@Override
	protected void delete(DBConnection dbConnection, ProXpdlMapVo vo, String userId)
		throws DAOException, DogmaException {
		
		PreparedStatement stmt = null;
		try {
			Connection con = getDBConnection(dbConnection);
			stmt = StatementFactory.getStatement(con, SQL_DELETE, true);
			
			if (vo.getEnvId() != null) 
				stmt.setInt(1, vo.getEnvId().intValue());
			else 
				stmt.setNull(1, Types.INTEGER);
			if (vo.getProId() != null) 
				stmt.setInt(2, vo.getProId().intValue());
			else 
				stmt.setNull(2, Types.INTEGER);
			
			if (vo.getProVerId() != null) 
				stmt.setInt(3, vo.getProVerId().intValue());
			else 
				stmt.setNull(3, Types.INTEGER);
			
			stmt.execute();
			
			insertLog(dbConnection, vo, userId, "D");
		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} catch (DogmaException e) {
			throw new DogmaException(e);
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Rewrites the text, user, time and status 1 rather than removing the row. Only vo's status is
	 * updated; its regUser and regDate keep their old values.
	 */
	@Override
	protected void deleteLogical(DBConnection dbConnection, ProXpdlMapVo vo, String userId)
		throws DAOException, DogmaException {
		
		PreparedStatement stmt = null;
		oracle.sql.CLOB clobFull = null;
		oracle.sql.CLOB clobData = null;
		
		try {
			Connection con = getDBConnection(dbConnection);
			stmt = StatementFactory.getStatement(con, SQL_DELETE_LOGICAL, true);
			
			clobFull = createTempClob(vo.getProXpdlDataFull(), con);
			stmt.setClob(1, clobFull);
			clobData = createTempClob(vo.getProXpdlData(), con);
			stmt.setClob(2, clobData);
			
			stmt.setString(3, userId);
			vo.setRegStatus(1);
			stmt.setInt(4, vo.getRegStatus().intValue());
			stmt.setTimestamp(5, new Timestamp((new Date()).getTime()));
			
			if (vo.getEnvId() != null) 
				stmt.setInt(6, vo.getEnvId().intValue());
			else 
				stmt.setNull(6, Types.INTEGER);
			if (vo.getProId() != null) 
				stmt.setInt(7, vo.getProId().intValue());
			else 
				stmt.setNull(7, Types.INTEGER);
			
			if (vo.getProVerId() != null) 
				stmt.setInt(8, vo.getProVerId().intValue());
			else 
				stmt.setNull(8, Types.INTEGER);
			
			stmt.execute();
			
			// Uses the same D type as delete. The log rows differ only by status: 1 here, and
			// whatever vo held for a physical delete.
			insertLog(dbConnection, vo, userId, "D");
		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} catch (DogmaException e) {
			throw new DogmaException(e);
		} finally {
			freeTempClob(clobFull);
			freeTempClob(clobData);
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Builds a new value object from the current row. The numeric columns are checked with
	 * getString first because getInt returns 0 for SQL NULL, so a NULL id stays null in vo instead
	 * of becoming 0.
	 */
	@Override
	protected ProXpdlMapVo createProXpdlMapVo(DBConnection dbConnection, ResultSet rs)
		throws DAOException, java.sql.SQLException {
		ProXpdlMapVo vo = new ProXpdlMapVo();
		
		if (rs.getString("ENV_ID") != null) 
			vo.setEnvId(rs.getInt("ENV_ID"));
		if (rs.getString("PRO_ID") != null) 
			vo.setProId(rs.getInt("PRO_ID"));
		
		if (rs.getString("PRO_VER_ID") != null) 
			vo.setProVerId(rs.getInt("PRO_VER_ID"));
		java.sql.Clob clob = rs.getClob("PRO_XPDL_DATA_FULL");
		// CLOB positions start at 1, so getSubString(1, length) reads the whole text. The cast to
		// int limits the result to Integer.MAX_VALUE characters.
		vo.setProXpdlDataFull(clob.getSubString(1L, (int) clob.length()));
		clob = rs.getClob("PRO_XPDL_DATA");
		vo.setProXpdlData(clob.getSubString(1L, (int) clob.length()));
		
		vo.setRegUser(rs.getString("REG_USER"));
	
		if (rs.getString("REG_STATUS") != null) 
			vo.setRegStatus(rs.getInt("REG_STATUS"));
		vo.setRegDate(rs.getTimestamp("REG_DATE"));
		return vo;
	}

	/**
	 * Fills a vo the caller supplies. When a numeric column is NULL its setter is skipped, so the
	 * vo keeps its earlier value. REG_USER and REG_DATE are always overwritten, even with null.
	 */
	@Override
	protected void createProXpdlMapVo(ResultSet rs, ProXpdlMapVo vo)
		throws DAOException, java.sql.SQLException {
	
		if (rs.getString("ENV_ID") != null) 
			vo.setEnvId(rs.getInt("ENV_ID"));
		if (rs.getString("PRO_ID") != null) 
			vo.setProId(rs.getInt("PRO_ID"));
		
		if (rs.getString("PRO_VER_ID") != null) 
			vo.setProVerId(rs.getInt("PRO_VER_ID"));
		Clob clob = rs.getClob("PRO_XPDL_DATA_FULL");
		vo.setProXpdlDataFull(clob.getSubString(1L, (int)clob.length()));
		clob = rs.getClob("PRO_XPDL_DATA");
		vo.setProXpdlData(clob.getSubString(1L, (int)clob.length()));
		
		vo.setRegUser(rs.getString("REG_USER"));
		
		if (rs.getString("REG_STATUS") != null) 
			vo.setRegStatus(rs.getInt("REG_STATUS"));
		vo.setRegDate(rs.getTimestamp("REG_DATE"));
	}
	
	// Releases a temporary CLOB made by createTempClob; a null CLOB is skipped.
	private void freeTempClob(oracle.sql.CLOB clob) {
		if (clob != null) {
			try {
				// A failure to free is ignored so that the second CLOB and the statement still get
				// closed.
				clob.freeTemporary();
			} catch (SQLException ignore) {
			}
		}
	}
	
	// Creates a temporary Oracle CLOB on the connection and writes the given text into it.
	private oracle.sql.CLOB createTempClob(String text, Connection connectionOracle) throws DAOException, DogmaException {
		
		oracle.sql.CLOB temporary_clob = null;
		
		try {
			CallableStatement callableStatement = null;
			try {
		    	// Oracle's DBMS_LOB.CREATETEMPORARY, with caching on, returns the new LOB locator
		    	// in the OUT parameter. The locator stays valid after the call statement is
		    	// closed, until freeTemporary runs.
		    	callableStatement = connectionOracle.prepareCall("{ call DBMS_LOB.CREATETEMPORARY(?, TRUE)}");
		    	callableStatement.registerOutParameter(1, Types.CLOB);
		    	callableStatement.execute();
		    	temporary_clob = (oracle.sql.CLOB) callableStatement.getObject(1);
			} finally {
				if (callableStatement != null) {
					try {
						callableStatement.close();
					} catch (Throwable ignore) {
					}
				}
			}
			
	    	// The whole text is written through a character stream. The writer is closed before
	    	// the CLOB so that every buffered character reaches it.
	    	temporary_clob.open(oracle.sql.CLOB.MODE_READWRITE);
	    	java.io.Writer writer = temporary_clob.getCharacterOutputStream();
	    	writer.write(text);
	    	writer.flush();
	    	writer.close();
	    	temporary_clob.close();
	    	
	    	return temporary_clob;
		} catch (SQLException e) {
			if(temporary_clob != null) {
				try {
					temporary_clob.freeTemporary();
				} catch (SQLException e1) {
					throw new DAOException(e1);
				}
			}
			e.printStackTrace();
			throw new DAOException(e);
		} catch (Exception e) {
			if(temporary_clob != null) {
				try {
					temporary_clob.freeTemporary();
				} catch (SQLException e1) {
					throw new DAOException(e1);
				}
			}
			e.printStackTrace();
			throw new DogmaException(e);
		}
	}
}
