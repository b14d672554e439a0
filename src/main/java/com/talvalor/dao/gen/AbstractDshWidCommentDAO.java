/*
 * Maps DshWidCommentVo objects to and from rows using SQL text read from a resource bundle.
 * synchronizeDB reads the object's entity sync type and picks one write path. Codes 1 to 4 insert,
 * upsert, update, or update only when no stored row matches. Codes 5 and 6 delete physically or
 * logically, and the code is then reset to 0. Reads go through getDshWidCommentVo, which builds
 * objects with createDshWidCommentVo. Each write method opens its own statement, closes it in
 * finally, and wraps any SQLException in a DAOException carrying the statement text.
 */
package com.talvalor.dao.gen;

import com.talvalor.vo.DshWidCommentVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Date;

/**
 * Abstract generated superclass of the dashboard widget comment DAO.
 */
public abstract class AbstractDshWidCommentDAO extends ConnectionDAO {

	/**
	 * The SQL lives in this bundle rather than in code, so every parameter index bound below must
	 * match the placeholder order of the matching bundle entry.
	 */
	private static I18N bundle = new I18N(
			"com.talvalor.dao.gen.DshWidCommentDAO");

	protected static final String SQL_CREATE = bundle.getString("SQL_CREATE");
	protected static final String SQL_FINDBYPRIMARYKEY = bundle.getString("SQL_FINDBYPRIMARYKEY");
	protected static final String SQL_UPDATE = bundle.getString("SQL_UPDATE");
	protected static final String SQL_DELETE = bundle.getString("SQL_REMOVE");
	/**
	 * SQL_DELETE_LOGICAL reads the same bundle key as SQL_UPDATE, so markDeleted binds the same
	 * eight parameters in the same order as updateRow.
	 */
	protected static final String SQL_DELETE_LOGICAL = bundle.getString("SQL_UPDATE");
	protected static final String SQL_UPDATE_CMP = bundle.getString("SQL_UPDATE_CMP");
	protected static final String SQL_CREATE_LOG = bundle.getString("SQL_CREATE_LOG");
	
	/**
	 * Synchronizes the DB with data from the value object
	 */
	public void synchronizeDB(DBConnection conn, DshWidCommentVo o, String authenticatedName) throws DAOException {
		
		/* insert, update sync type options */
		
		if (o.getEntitySyncType() == 1)
			insertRow(conn, o, authenticatedName);
		else if (o.getEntitySyncType() == 2)
			saveIfChanged(conn, o, authenticatedName);
		else if (o.getEntitySyncType() == 3)
			updateRow(conn, o, authenticatedName);
		else if (o.getEntitySyncType() == 4)
			updateIfDiffers(conn, o, authenticatedName);
		
		/* delete sync type options */
		
		if (o.getEntitySyncType() == 5)
			deleteRow(conn, o, authenticatedName);
		else if (o.getEntitySyncType() == 6)
			markDeleted(conn, o, authenticatedName);
	
		/* always reset the entity sync type to 0 */
		o.setEntitySyncType(0);
		
	}
	
	/** 
	 * inserts the value object into the data store 
	 */
	private void insertRow(DBConnection conn, DshWidCommentVo o, String authenticatedName) throws DAOException {
		
		// Declared outside the try so that both the catch, for its message, and the finally, for
		// closing, can reach it.
		PreparedStatement insertStmt = null;
		
		try {
			/* build, prepare & execute the insertStmt statement */
			insertStmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn), SQL_CREATE, true);
			
			// Each nullable Integer is bound as SQL NULL of type INTEGER, because intValue() on a
			// null would throw.
			if (o.getEnvId() != null) 
				insertStmt.setInt(1, o.getEnvId().intValue());
			else 
				insertStmt.setNull(1, Types.INTEGER);
			/* obtain a unique key for this record */
			o.setDshWidComId(ObjectIDGenerator.getObjectId("DshWidCommentVo"));
			
			// The key was generated just above, so any dshWidComId the caller set is overwritten,
			// and the caller's object carries the new key afterwards.
			if (o.getDshWidComId() != null) 
				insertStmt.setInt(2, o.getDshWidComId().intValue());
			else 
				insertStmt.setNull(2, Types.INTEGER);
			if (o.getDshId() != null) 
				insertStmt.setInt(3, o.getDshId().intValue());
			else 
				insertStmt.setNull(3, Types.INTEGER);
			if (o.getWidId() != null) 
				insertStmt.setInt(4, o.getWidId().intValue());
			else 
				insertStmt.setNull(4, Types.INTEGER);
			insertStmt.setString(5, o.getDshWidComment());
			
			// The registration user and date are stamped on the value object itself, so the caller
			// sees exactly what was written.
			o.setRegUser(authenticatedName);
			
			insertStmt.setString(6, o.getRegUser());
			
			o.setRegDate(new Date());
			
			// java.util.Date is converted to java.sql.Timestamp through its millisecond value.
			insertStmt.setTimestamp(7, new java.sql.Timestamp(o.getRegDate().getTime()));
			if (o.getDshPnlId() != null) 
				insertStmt.setInt(8, o.getDshPnlId().intValue());
			else 
				insertStmt.setNull(8, Types.INTEGER);
			
			insertStmt.execute();
			
		} catch (SQLException e) {
			// String.valueOf yields "null" when statement creation failed before assignment.
			throw new DAOException(e, String.valueOf(insertStmt)); 
		} finally {
			try {
				/* clean up resources */ 
				if (insertStmt != null) insertStmt.close();
				
			} catch (SQLException e) {
				// An exception thrown here replaces any exception already leaving the try block.
				throw new DAOException(e); 
			}
		}
	}

	/** 
	 * inserts the row if it is missing, or updates it if the values differ from what is there 
	 */
	private void saveIfChanged(DBConnection conn, DshWidCommentVo o, String authenticatedName) throws DAOException {
		/* get the existing value and compare to it */
		DshWidCommentVo oldVo = getDshWidCommentVo(conn, o.getEnvId(),o.getDshWidComId());
		// A null result means no row has this envId and dshWidComId.
		if (oldVo == null) {
			// insertRow generates a fresh dshWidComId, so the stored row gets a new key rather
			// than the one looked up.
			insertRow(conn, o, authenticatedName);
		}
		else if (!oldVo.isSame(o))
		{
			// Rows that isSame reports as equal are left untouched, so their registration user and
			// date are not restamped.
			updateRow(conn, o, authenticatedName);
		}
	}

	/** 
	 * updates the data store row with the data in the value object 
	 */
	private void updateRow(DBConnection conn, DshWidCommentVo o, String authenticatedName) throws DAOException 
	{
		PreparedStatement updateStmt = null;
		
		try 
		{
			
			/* build the prepared statement */ 
			updateStmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn), SQL_UPDATE, true);
			
			// Positions 1 to 6 carry the column values and positions 7 and 8 carry the key (envId,
			// dshWidComId).
			if (o.getDshId() != null) 
				updateStmt.setInt(1, o.getDshId().intValue());
			else 
				updateStmt.setNull(1, Types.INTEGER);
			if (o.getWidId() != null) 
				updateStmt.setInt(2, o.getWidId().intValue());
			else 
				updateStmt.setNull(2, Types.INTEGER);
			updateStmt.setString(3, o.getDshWidComment());
			// Every update also overwrites the registration user and date with the current user
			// and time.
			o.setRegUser(authenticatedName);
			updateStmt.setString(4, o.getRegUser());
			o.setRegDate(new Date());
			updateStmt.setTimestamp(5, new java.sql.Timestamp(o.getRegDate().getTime()));
			if (o.getDshPnlId() != null) 
				updateStmt.setInt(6, o.getDshPnlId().intValue());
			else 
				updateStmt.setNull(6, Types.INTEGER);
			if (o.getEnvId() != null) 
				updateStmt.setInt(7, o.getEnvId().intValue());
			else 
				updateStmt.setNull(7, Types.INTEGER);
			if (o.getDshWidComId() != null) 
				updateStmt.setInt(8, o.getDshWidComId().intValue());
			else 
				updateStmt.setNull(8, Types.INTEGER);
			
			// No check is made on how many rows matched, so an update that hits no row ends
			// without error.
			updateStmt.execute();
			
		} 
		catch (SQLException e) 
		{
			throw new DAOException(e, String.valueOf(updateStmt)); 
		} 
		finally 
		{
			try 
			{
				/* clean up resources */ 
				if (updateStmt != null) updateStmt.close();
			} 
			catch (SQLException e) 
			{
				throw new DAOException(e); 
			}
		}
		
	}

	/** 
	 * updates the data store row if no row matches the data in the value object 
	 */
	private void updateIfDiffers(DBConnection conn, DshWidCommentVo o, String authenticatedName) throws DAOException {
		
		
		PreparedStatement cmpStmt = null;
		
		try 
		{
			// build the comparison statement
			
			cmpStmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn), SQL_UPDATE_CMP, true);
			
			// Only the key and the four content columns are bound here; regUser and regDate take
			// no part in the comparison.
			if (o.getEnvId() != null) 
				cmpStmt.setInt(1, o.getEnvId().intValue());
			else 
				cmpStmt.setNull(1, Types.INTEGER);
			if (o.getDshWidComId() != null) 
				cmpStmt.setInt(2, o.getDshWidComId().intValue());
			else 
				cmpStmt.setNull(2, Types.INTEGER);
			if (o.getDshId() != null) 
				cmpStmt.setInt(3, o.getDshId().intValue());
			else 
				cmpStmt.setNull(3, Types.INTEGER);
			if (o.getWidId() != null) 
				cmpStmt.setInt(4, o.getWidId().intValue());
			else 
				cmpStmt.setNull(4, Types.INTEGER);
			cmpStmt.setString(5, o.getDshWidComment());
			if (o.getDshPnlId() != null) 
				cmpStmt.setInt(6, o.getDshPnlId().intValue());
			else 
				cmpStmt.setNull(6, Types.INTEGER);
			
			ResultSet rs = cmpStmt.executeQuery();
			// An empty result runs updateRow, and any returned row skips the write. For example,
			// stored comment "a" against object comment "b" returns no row, so the update runs.
			if (!rs.next()) 
				updateRow(conn, o, authenticatedName);
		} 
		catch (SQLException e) 
		{
			throw new DAOException(e, String.valueOf(cmpStmt)); 
		} 
		finally 
		{
			try 
			{
				/* clean up resources */ 
				if (cmpStmt != null) cmpStmt.close();
			} 
			catch (SQLException e) 
			{
				throw new DAOException(e); 
			}
		}
		

	}

	/** 
	 * removes the data store row with the data in the value object 
	 */
	private void deleteRow(DBConnection conn, DshWidCommentVo o, String authenticatedName) throws DAOException {
		
		
		PreparedStatement deleteStmt = null;
		
		try 
		{
			deleteStmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn), SQL_DELETE, true);
			// Deletes by the two key columns only; the other fields of the object are ignored.
			if (o.getEnvId() != null) 
				deleteStmt.setInt(1, o.getEnvId().intValue());
			else 
				deleteStmt.setNull(1, Types.INTEGER);
			if (o.getDshWidComId() != null) 
				deleteStmt.setInt(2, o.getDshWidComId().intValue());
			else 
				deleteStmt.setNull(2, Types.INTEGER);
			
			deleteStmt.execute();
		} 
		catch (SQLException e) 
		{
			throw new DAOException(e, String.valueOf(deleteStmt)); 
		} 
		finally 
		{
			try 
			{
				/* clean up resources */ 
				if (deleteStmt != null) deleteStmt.close();
			} 
			catch (SQLException e) 
			{
				throw new DAOException(e); 
			}
		}
		

	}
			
	/** 
	 * logically deletes the data store row with the data in the value object 
	 */
	private void markDeleted(DBConnection conn, DshWidCommentVo o, String authenticatedName) throws DAOException {

		PreparedStatement logicalDeleteStmt = null;
		
		try 
		{
			logicalDeleteStmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn), SQL_DELETE_LOGICAL, true);
			
			if (o.getDshId() != null) 
				logicalDeleteStmt.setInt(1, o.getDshId().intValue());
			else 
				logicalDeleteStmt.setNull(1, Types.INTEGER);
			if (o.getWidId() != null) 
				logicalDeleteStmt.setInt(2, o.getWidId().intValue());
			else 
				logicalDeleteStmt.setNull(2, Types.INTEGER);
			logicalDeleteStmt.setString(3, o.getDshWidComment());
			// The user and time are bound directly, so unlike updateRow, the object's regUser and
			// regDate are not changed.
			logicalDeleteStmt.setString(4, authenticatedName);
			logicalDeleteStmt.setTimestamp(5, new java.sql.Timestamp((new Date()).getTime()));
			if (o.getDshPnlId() != null) 
				logicalDeleteStmt.setInt(6, o.getDshPnlId().intValue());
			else 
				logicalDeleteStmt.setNull(6, Types.INTEGER);
			if (o.getEnvId() != null) 
				logicalDeleteStmt.setInt(7, o.getEnvId().intValue());
			else 
				logicalDeleteStmt.setNull(7, Types.INTEGER);
			if (o.getDshWidComId() != null) 
				logicalDeleteStmt.setInt(8, o.getDshWidComId().intValue());
			else 
				logicalDeleteStmt.setNull(8, Types.INTEGER);
			
			logicalDeleteStmt.execute();
		} 
		catch (SQLException e) 
		{
			throw new DAOException(e, String.valueOf(logicalDeleteStmt)); 
		} 
		finally 
		{
			try 
			{
				/* clean up resources */ 
				if (logicalDeleteStmt != null) logicalDeleteStmt.close();
			} 
			catch (SQLException e) 
			{
				throw new DAOException(e); 
			}
		}
		
	}
			

	/** 
	 * gets a value object by its unique identifier 
	 */
	public DshWidCommentVo getDshWidCommentVo(DBConnection conn, Integer envId,Integer dshWidComId) throws DAOException {
		
		DshWidCommentVo o = null;
		PreparedStatement selStmt = null;
		
		try {
			ResultSet rs = null;
			selStmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn), SQL_FINDBYPRIMARYKEY, true);
			
			if (envId != null) 
				selStmt.setInt(1, envId.intValue());
			else 
				selStmt.setNull(1, Types.INTEGER);
			if (dshWidComId != null) 
				selStmt.setInt(2, dshWidComId.intValue());
			else 
				selStmt.setNull(2, Types.INTEGER);
			
			rs = selStmt.executeQuery();
			// Only the first returned row is used.
			if (rs.next()) {
				/* create the vo using data from the ResultSet */
				o = createDshWidCommentVo(conn, rs);
			}
		} catch (SQLException e) 
		{
			throw new DAOException(e, String.valueOf(selStmt)); 
		} finally 
		{
			try 
			{
				/* clean up resources */ 
				if (selStmt != null) selStmt.close();
			} catch (SQLException e) 
			{
				throw new DAOException(e); 
			}
		}
		
		// Returns null when no row matched.
		return o;
		
	}


	/**
	 * creates the value object using the active row from the resultset
	 */
	protected DshWidCommentVo createDshWidCommentVo(DBConnection conn, ResultSet rs) throws DAOException, SQLException {

		DshWidCommentVo vo = new DshWidCommentVo();
		
		// The string is checked for null because getInt returns 0 for SQL NULL, so a NULL column
		// leaves the field null instead of 0.
		if (rs.getString("ENV_ID") != null) 
			vo.setEnvId(new Integer(rs.getInt("ENV_ID")));
		
		// The key column read back is DSH_WID_COM_ID_AUTO, which is filled into dshWidComId.
		if (rs.getString("DSH_WID_COM_ID_AUTO") != null) 
			vo.setDshWidComId(new Integer(rs.getInt("DSH_WID_COM_ID_AUTO")));
		
		if (rs.getString("DSH_ID") != null) 
			vo.setDshId(new Integer(rs.getInt("DSH_ID")));
		
		if (rs.getString("WID_ID") != null) 
			vo.setWidId(new Integer(rs.getInt("WID_ID")));
		
		vo.setDshWidComment(rs.getString("DSH_WID_COMMENT"));
		
		vo.setRegUser(rs.getString("REG_USER"));
		
		// getTimestamp returns null for SQL NULL, so regDate may be null.
		vo.setRegDate(rs.getTimestamp("REG_DATE"));
		
		if (rs.getString("DSH_PNL_ID") != null) 
			vo.setDshPnlId(new Integer(rs.getInt("DSH_PNL_ID")));

		return vo;
	}
	
	/**
	 * populates the given value object using the active row from the resultset
	 */
	protected void createDshWidCommentVo(ResultSet rs, DshWidCommentVo vo) throws DAOException, SQLException {

		// A NULL integer column leaves the caller's existing field unchanged, while the comment,
		// regUser and regDate are always overwritten, with null when the column is NULL.
		if (rs.getString("ENV_ID") != null) 
			vo.setEnvId(new Integer(rs.getInt("ENV_ID")));
		
		if (rs.getString("DSH_WID_COM_ID_AUTO") != null) 
			vo.setDshWidComId(new Integer(rs.getInt("DSH_WID_COM_ID_AUTO")));
		
		if (rs.getString("DSH_ID") != null) 
			vo.setDshId(new Integer(rs.getInt("DSH_ID")));
		
		if (rs.getString("WID_ID") != null) 
			vo.setWidId(new Integer(rs.getInt("WID_ID")));
		
		vo.setDshWidComment(rs.getString("DSH_WID_COMMENT"));
		
		vo.setRegUser(rs.getString("REG_USER"));
		
		vo.setRegDate(rs.getTimestamp("REG_DATE"));
		
		if (rs.getString("DSH_PNL_ID") != null) 
			vo.setDshPnlId(new Integer(rs.getInt("DSH_PNL_ID")));
		
	}
}
