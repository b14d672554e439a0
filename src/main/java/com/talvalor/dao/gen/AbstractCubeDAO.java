/*
 * Writes one cube row, keyed by a generated cube id, according to the sync type on a CubeVo, and
 * reads such rows back. synchronizeDB picks one write: insert with a new id,
 * compare-then-insert-or-update, update, conditional update or physical delete. It then resets the
 * sync type to 0. SQL text comes from a message bundle read once into static fields. No audit log
 * is written. Each statement comes from StatementFactory on the caller's connection and is closed
 * in a finally block guarded against null.
 */
package com.talvalor.dao.gen;

import com.talvalor.vo.CubeVo;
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
public abstract class AbstractCubeDAO extends ConnectionDAO {
	
	private static I18N cubeMessages = new I18N("com.talvalor.dao.gen.CubeDAO");

	protected static final String SQL_CREATE = cubeMessages.getString("SQL_CREATE");
	protected static final String SQL_FINDBYPRIMARYKEY = cubeMessages.getString("SQL_FINDBYPRIMARYKEY");
	protected static final String SQL_UPDATE = cubeMessages.getString("SQL_UPDATE");;
	protected static final String SQL_DELETE = cubeMessages.getString("SQL_REMOVE");
	protected static final String SQL_UPDATE_CMP = cubeMessages.getString("SQL_UPDATE_CMP");
	
	
	/**
	 * Handles sync types 1 to 5; any other value, 6 included, runs no SQL and only resets the type
	 * to 0.
	 */
	public void synchronizeDB(DBConnection connection, CubeVo vo, String requestor) throws DAOException {
		if (vo.getEntitySyncType() == 1) {
			insert(connection, vo, requestor);
		} else if (vo.getEntitySyncType() == 2) {
			saveIfChanged(connection, vo, requestor);
		} else if (vo.getEntitySyncType() == 3) {
			update(connection, vo, requestor);
		} else if (vo.getEntitySyncType() == 4) {
			updateCmp(connection, vo, requestor);
		}

		if (vo.getEntitySyncType() == 5)
			delete(connection, vo, requestor);
		
		vo.setEntitySyncType(0);
		
	}
	
	/**
	 * The object's cube id is always replaced by a newly generated id before binding, so any id
	 * the caller had set is discarded and the caller sees the new one. Parameters 1 to 9 are the
	 * id, name, title, description, ENV_ID, N_FNC_ID, V_FNC_ID, REG_DATE and REG_USER.
	 */
	private void insert(DBConnection connection, CubeVo vo, String requestor) throws DAOException {
	
		java.sql.PreparedStatement stmt = null;
		try {
				stmt = StatementFactory.getStatement(getDBConnection(connection), SQL_CREATE, true);
		
		// set CUBE_ID_AUTO
		vo.setCubeId(ObjectIDGenerator.getBIObjectId("CubesVo"));
		if (vo.getCubeId() != null) 
			stmt.setInt(1, vo.getCubeId().intValue()); 
		else 
			stmt.setNull(1, java.sql.Types.INTEGER);
		
		// set CUBE_NAME
		stmt.setString(2, vo.getCubeName());
		
		// set CUBE_TITLE
		stmt.setString(3, vo.getCubeTitle());
		
		// set CUBE_DESC
		stmt.setString(4, vo.getCubeDesc());
		
		// set ENV_ID
		if (vo.getEnvId() != null) 
			stmt.setInt(5, vo.getEnvId().intValue());
		else 
			stmt.setNull(5, java.sql.Types.INTEGER);
		
		// set N_FNC_ID
		if (vo.getNFncId() != null)
			stmt.setInt(6, vo.getNFncId().intValue()); 
		else 
			stmt.setNull(6, java.sql.Types.INTEGER);
		
		// set V_FNC_ID
		if (vo.getVFncId() != null)
			stmt.setInt(7, vo.getVFncId().intValue()); 
		else 
			stmt.setNull(7, java.sql.Types.INTEGER);
		
		// set REG_DATE
		vo.setRegDate(new java.util.Date());
		stmt.setTimestamp(8, new java.sql.Timestamp(vo.getRegDate().getTime()));
		
		// set REG_USER
		vo.setRegUser(requestor);
		stmt.setString(9, vo.getRegUser());
		
		
		stmt.execute();
		
		} catch (SQLException e) {
			// Uses the raw SQL text as the error context when the statement was never created.
			throw new DAOException(e, stmt != null ? stmt.toString() : SQL_CREATE);
		} finally {
			try {
				if (stmt != null) stmt.close();
			} catch (SQLException e) { 
				throw new DAOException(e);
			}
		}
	}
	
	/**
	 * Looks the row up by cube id alone. If no row is found, insert assigns a new id, so a caller
	 * whose id was not found ends up holding a different id.
	 */
	private void saveIfChanged (DBConnection connection, CubeVo vo, String requestor) throws DAOException {
		
		
	    	CubeVo myVo = getCubeVo(connection,vo.getCubeId());
			if (myVo == null) {
	    		insert(connection, vo, requestor);
			} else {    	
				if (! myVo.isSame(vo)){
				    	 update(connection, vo, requestor);
				}
			}
	}
	
	/**
	 * Data columns come first as parameters 1 to 8, and the cube id is last as parameter 9.
	 * REG_DATE and REG_USER are refreshed on the object as they are bound.
	 */
	private void update(DBConnection connection, CubeVo vo, String requestor) throws DAOException {
	
		java.sql.PreparedStatement stmt = null;
		try {
				stmt = StatementFactory.getStatement(getDBConnection(connection), SQL_UPDATE, true);
		
		// set CUBE_NAME
		stmt.setString(1, vo.getCubeName());
		
		// set CUBE_TITLE
		stmt.setString(2, vo.getCubeTitle());
		
		// set CUBE_DESC
		stmt.setString(3, vo.getCubeDesc());
		
		// set ENV_ID
		if (vo.getEnvId() != null) 
			stmt.setInt(4, vo.getEnvId().intValue());
		else 
			stmt.setNull(4, java.sql.Types.INTEGER);
		
		// set N_FNC_ID
		if (vo.getNFncId() != null)
			stmt.setInt(5, vo.getNFncId().intValue()); 
		else 
			stmt.setNull(5, java.sql.Types.INTEGER);
		
		// set V_FNC_ID
		if (vo.getVFncId() != null)
			stmt.setInt(6, vo.getVFncId().intValue()); 
		else 
			stmt.setNull(6, java.sql.Types.INTEGER);
		
		// set REG_DATE
		vo.setRegDate(new java.util.Date());
		stmt.setTimestamp(7, new java.sql.Timestamp(vo.getRegDate().getTime()));
		
		// set REG_USER
		vo.setRegUser(requestor);
		stmt.setString(8, vo.getRegUser());
		
		// set CUBE_ID_AUTO
		if (vo.getCubeId() != null) 
			stmt.setInt(9, vo.getCubeId().intValue()); 
		else 
			stmt.setNull(9, java.sql.Types.INTEGER);
		
		stmt.execute();
		
		} catch (SQLException e) {
			throw new DAOException(e, stmt != null ? stmt.toString() : SQL_UPDATE);
		} finally {
			try {
				if (stmt != null) stmt.close();
			} catch (SQLException e) { 
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Queries for a row matching the id and all six data columns. update runs only when none
	 * matches, so identical rows keep their REG_DATE and REG_USER.
	 */
	private void updateCmp(DBConnection connection, CubeVo vo, String requestor) throws DAOException {
		ResultSet rs = null;
		java.sql.PreparedStatement stmt = null;
		try {
				stmt = StatementFactory.getStatement(getDBConnection(connection), SQL_UPDATE_CMP, true);
		
		// set CUBE_ID_AUTO
		if (vo.getCubeId() != null) 
			stmt.setInt(1, vo.getCubeId().intValue()); 
		else 
			stmt.setNull(1, java.sql.Types.INTEGER);
		
		// set CUBE_NAME
		stmt.setString(2, vo.getCubeName());
		
		// set CUBE_TITLE
		stmt.setString(3, vo.getCubeTitle());
		
		// set CUBE_DESC
		stmt.setString(4, vo.getCubeDesc());
		
		// set ENV_ID
		if (vo.getEnvId() != null) 
			stmt.setInt(5, vo.getEnvId().intValue());
		else 
			stmt.setNull(5, java.sql.Types.INTEGER);
		
		// set N_FNC_ID
		if (vo.getNFncId() != null)
			stmt.setInt(6, vo.getNFncId().intValue()); 
		else 
			stmt.setNull(6, java.sql.Types.INTEGER);
		
		// set V_FNC_ID
		if (vo.getVFncId() != null)
			stmt.setInt(7, vo.getVFncId().intValue()); 
		else 
			stmt.setNull(7, java.sql.Types.INTEGER);
		
		rs = stmt.executeQuery();
		
		if (! rs.next()) {
			update(connection, vo, requestor);
		}

		} catch (SQLException e) {
			throw new DAOException(e, stmt != null ? stmt.toString() : SQL_UPDATE_CMP);
		} finally {
			try {
				if (stmt != null) stmt.close();
			} catch (SQLException e) { 
				throw new DAOException(e);
			}
		}
	
	}
	
	
	/**
	 * Physical delete by cube id only; no log row is written.
	 */
	private void delete(DBConnection connection, CubeVo vo, String requestor) throws DAOException {
	
		java.sql.PreparedStatement stmt = null;
		try {
				stmt = StatementFactory.getStatement(getDBConnection(connection), SQL_DELETE, true);
		
		// set CUBE_ID_AUTO
		if (vo.getCubeId() != null) 
			stmt.setInt(1, vo.getCubeId().intValue()); 
		else 
			stmt.setNull(1, java.sql.Types.INTEGER);
		
		
		stmt.execute();

		} catch (SQLException e) {
			throw new DAOException(e, stmt != null ? stmt.toString() : SQL_DELETE);
		} finally {
			try {
				if (stmt != null) stmt.close();
			} catch (SQLException e) { 
				throw new DAOException(e);
			}
		}
	
	}
	
	
	/**
	 * Returns null when no row has this id; a null id is bound as SQL NULL.
	 */
	public CubeVo getCubeVo(DBConnection connection, Integer pCubeId) throws DAOException {
		CubeVo vo = null;
		ResultSet rs = null;
		java.sql.PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.getStatement(getDBConnection(connection), SQL_FINDBYPRIMARYKEY, true);
		
		// set CUBE_ID_AUTO
		if (pCubeId != null) 
			stmt.setInt(1, pCubeId.intValue()); 
		else 
			stmt.setNull(1, java.sql.Types.INTEGER);
		
		
		rs = stmt.executeQuery();
			
		if (rs.next()) 
			vo = createCubeVo(connection, rs);
			
		} catch (SQLException e) {
			throw new DAOException(e, stmt != null ? stmt.toString() : SQL_FINDBYPRIMARYKEY);
		} finally {
			try {
				if (stmt != null) stmt.close();
			} catch (SQLException e) { 
				throw new DAOException(e);
			}
		}
		return vo;
	}
	
	/**
	 * Nullable integer columns are checked with getString before being read, so SQL NULL stays
	 * null. ENV_ID and the two function ids are parsed from their text with Integer.valueOf.
	 */
	protected CubeVo createCubeVo(DBConnection connection, ResultSet rs) throws DAOException, SQLException {
		
		CubeVo vo = new CubeVo();
		
		// set CUBE_ID_AUTO
		if (rs.getString("CUBE_ID_AUTO") != null) vo.setCubeId(rs.getInt("CUBE_ID_AUTO"));
		// set CUBE_NAME
		vo.setCubeName(rs.getString("CUBE_NAME"));
		// set CUBE_TITLE
		vo.setCubeTitle(rs.getString("CUBE_TITLE"));
		/// set CUBE_DESC
		vo.setCubeDesc(rs.getString("CUBE_DESC"));
		// set ENV_ID
		if (rs.getString("ENV_ID") != null) vo.setEnvId(Integer.valueOf(rs.getString("ENV_ID")));
		// set N_FNC_ID
		if (rs.getString("N_FNC_ID") != null) vo.setNFncId(Integer.valueOf(rs.getString("N_FNC_ID")));
		// set V_FNC_ID
		if (rs.getString("V_FNC_ID") != null) vo.setVFncId(Integer.valueOf(rs.getString("V_FNC_ID")));
		// set REG_DATE
		vo.setRegDate(rs.getTimestamp("REG_DATE"));
		// set REG_USER
		vo.setRegUser(rs.getString("REG_USER"));
		
		return vo;
	}
	/**
	 * Fills an existing object; columns that are SQL NULL in the id or the integer fields leave
	 * that field unchanged. Here ENV_ID is read with getInt rather than parsed from text.
	 */
	protected void createCubeVo(ResultSet rs,CubeVo vo) throws DAOException, SQLException {
		
		// set CUBE_ID_AUTO
		if (rs.getString("CUBE_ID_AUTO") != null) vo.setCubeId(rs.getInt("CUBE_ID_AUTO"));
		// set CUBE_NAME
		vo.setCubeName(rs.getString("CUBE_NAME"));
		// set CUBE_TITLE
		vo.setCubeTitle(rs.getString("CUBE_TITLE"));
		/// set CUBE_DESC
		vo.setCubeDesc(rs.getString("CUBE_DESC"));
		// set ENV_ID
		if (rs.getString("ENV_ID") != null) vo.setEnvId(rs.getInt("ENV_ID"));
		// set N_FNC_ID
		if (rs.getString("N_FNC_ID") != null) vo.setNFncId(Integer.valueOf(rs.getString("N_FNC_ID")));
		// set V_FNC_ID
		if (rs.getString("V_FNC_ID") != null) vo.setVFncId(Integer.valueOf(rs.getString("V_FNC_ID")));
		// set REG_DATE
		vo.setRegDate(rs.getTimestamp("REG_DATE"));
		// set REG_USER
		vo.setRegUser(rs.getString("REG_USER"));
		
	}
}
