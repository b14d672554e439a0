/*
 * Writes one FldTypeVo row, keyed by a single integer FldTypId and holding a name and an integer
 * FldTypAttReq, as directed by the sync flag on the value object, and reads such a row back by
 * that key. SQL text is loaded once from a resource bundle at class initialisation, and each
 * routine binds parameters in the order its statement expects. synchronizeDB routes the flag to
 * one private insert, update or delete routine, and the conditional variants run a lookup or
 * comparison query before delegating to the plain routine. Inserts take their key from
 * ObjectIDGenerator, and rows are read back through the createFldTypeVo mappers.
 */
package com.talvalor.dao.gen;

import com.talvalor.vo.FldTypeVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public abstract class AbstractFldTypeDAO extends ConnectionDAO
{
	// Providing ResourceBundle for internationalization.
	private static I18N messages = new I18N("com.talvalor.dao.gen.FldTypeDAO");

	// SQL statement to create a new FldTypeVo
	protected static final String SQL_CREATE = messages.getString("SQL_CREATE");
	// SQL statement to find a FldTypeVo
	protected static final String SQL_FINDBYPRIMARYKEY = messages.getString("SQL_FINDBYPRIMARYKEY");
	// SQL statement to update a FldTypeVo
	protected static final String SQL_UPDATE = messages.getString("SQL_UPDATE");
	// SQL statement to delete a FldTypeVo
	protected static final String SQL_DELETE = messages.getString("SQL_REMOVE");
	// SQL statement to delete a FldTypeVo logically
	protected static final String SQL_DELETE_LOGICAL = messages.getString("SQL_UPDATE");
	// SQL statement to find a stored FldTypeVo with unchanged values
	protected static final String SQL_UPDATE_CMP = messages.getString("SQL_UPDATE_CMP");
	// SQL statement to create a log entry
	protected static final String SQL_CREATE_LOG = messages.getString("SQL_CREATE_LOG");

	/**
	 * Values 1 to 4 select insert, insert-if-absent, update or update-if-changed, and 5 or 6
	 * select delete or logical delete. Other values write nothing, and at most one routine runs.
	 * The flag returns to 0 only if that routine completes without throwing.
	 */
	public void synchronizeDB(DBConnection conn, FldTypeVo vo, String parentId) throws DAOException 
	{
		if (vo.getEntitySyncType() == 1)
		{
			this.insertType(conn, vo, parentId);
		} else if (vo.getEntitySyncType() == 2)
		{
			this.insertTypeIfAbsent(conn, vo, parentId);
		} else if (vo.getEntitySyncType() == 3)
		{
			this.updateType(conn, vo, parentId);
		} else if (vo.getEntitySyncType() == 4)
		{
			this.updateTypeIfChanged(conn, vo, parentId);
		} 

		if (vo.getEntitySyncType() == 5)
		{
			this.deleteType(conn, vo, parentId);
		} else if (vo.getEntitySyncType() == 6)
		{
			this.deleteTypeLogical(conn, vo, parentId);
		}
		
		//setting the sync type back to 0
		vo.setEntitySyncType(0);
	}

	/** 
	 * insert FldTypeVo
	 */
	private void insertType(DBConnection conn, FldTypeVo vo, String parentId) throws DAOException 
	{
		PreparedStatement prStmt = null;

		// code to insert object       
		try
		{
			prStmt = StatementFactory.getStatement(getDBConnection(conn), SQL_CREATE, true);

			// The id from ObjectIDGenerator replaces any FldTypId already on the vo before
			// binding, so after the call the vo carries the key that was inserted.
			vo.setFldTypId(ObjectIDGenerator.getObjectId(conn, "FldTypeVo"));
			if (vo.getFldTypId() != null) prStmt.setInt(1, vo.getFldTypId());
			else prStmt.setNull(1, Types.INTEGER);
			prStmt.setString(2, vo.getFldTypName());
			if (vo.getFldTypAttReq() != null) prStmt.setInt(3, vo.getFldTypAttReq());
			else prStmt.setNull(3, Types.INTEGER);

			prStmt.execute();
		} catch (SQLException ex)
		{
			throw new DAOException(ex, prStmt.toString());
		}finally {
			try {
				prStmt.close();
			} catch (SQLException ex) {
				throw new DAOException(ex);
			}
		}
			
	}

	/** 
	 * insert FldTypeVo if entry is absent
	 */
	private void insertTypeIfAbsent(DBConnection conn, FldTypeVo vo, String parentId) throws DAOException 
	{
		// The lookup uses the vo's current FldTypId, and a null id binds SQL NULL. If no row is
		// found, insertType then assigns a fresh id, so the inserted key can differ from the one
		// that was looked up.
		if (getFldTypeVo(conn, vo.getFldTypId()) == null)
		{
			this.insertType(conn, vo, parentId);
		}
	}

	/** 
	 * update FldTypeVo
	 */
	private void updateType(DBConnection conn, FldTypeVo vo, String parentId) throws DAOException 
	{
		PreparedStatement prStmt = null;

		// code to update object       
		try
		{
			prStmt = StatementFactory.getStatement(getDBConnection(conn), SQL_UPDATE, true);

			// SQL_UPDATE binds name, FldTypAttReq, then the FldTypId key last.
			prStmt.setString(1, vo.getFldTypName());
			if (vo.getFldTypAttReq() != null) prStmt.setInt(2, vo.getFldTypAttReq());
			else prStmt.setNull(2, Types.INTEGER);

			if (vo.getFldTypId() != null) prStmt.setInt(3, vo.getFldTypId());
			else prStmt.setNull(3, Types.INTEGER);

			prStmt.execute();
		} catch (SQLException ex)
		{
			throw new DAOException(ex, prStmt.toString());
		}finally {
			try {
				prStmt.close();
			} catch (SQLException ex) {
				throw new DAOException(ex);
			}
		}
			
	}

	/** 
	 * update FldTypeVo if entry has changed
	 */
	private void updateTypeIfChanged(DBConnection conn, FldTypeVo vo, String parentId) throws DAOException 
	{
		PreparedStatement prStmt = null;
		ResultSet rs = null;

		// code to update object       
		try
		{
			// SQL_UPDATE_CMP is bound with the key, the name and FldTypAttReq, in that order.
			prStmt = StatementFactory.getStatement(getDBConnection(conn), SQL_UPDATE_CMP, true);

			if (vo.getFldTypId() != null) prStmt.setInt(1, vo.getFldTypId());
			else prStmt.setNull(1, Types.INTEGER);
			prStmt.setString(2, vo.getFldTypName());
			if (vo.getFldTypAttReq() != null) prStmt.setInt(3, vo.getFldTypAttReq());
			else prStmt.setNull(3, Types.INTEGER);

			rs = prStmt.executeQuery();
			// If the comparison query returns a row, no update is issued. When no row comes back,
			// the plain update runs with the vo's values.
			if (!rs.next())
			{
				this.updateType(conn, vo, parentId);
			}
		} catch (SQLException ex)
		{
			throw new DAOException(ex, prStmt.toString());
		}finally {
			try {
				prStmt.close();
			} catch (SQLException ex) {
				throw new DAOException(ex);
			}
		}
			
	}

	/** 
	 * delete FldTypeVo
	 */
	private void deleteType(DBConnection conn, FldTypeVo vo, String parentId) throws DAOException 
	{
		PreparedStatement prStmt = null;

		// code to remove object       
		try
		{
			prStmt = StatementFactory.getStatement(getDBConnection(conn), SQL_DELETE, true);

			// The delete identifies the row by FldTypId alone.
			if (vo.getFldTypId() != null) prStmt.setInt(1, vo.getFldTypId());
			else prStmt.setNull(1, Types.INTEGER);

			prStmt.execute();
		} catch (SQLException ex)
		{
			throw new DAOException(ex, prStmt.toString());
		}finally {
			try {
				prStmt.close();
			} catch (SQLException ex) {
				throw new DAOException(ex);
			}
		}
			
	}    

	/** 
	 * delete FldTypeVo logically
	 */
	private void deleteTypeLogical(DBConnection conn, FldTypeVo vo, String parentId) throws DAOException 
	{
		PreparedStatement prStmt = null;

		// code to remove logical object
		try
		{
			// SQL_DELETE_LOGICAL is read from the SQL_UPDATE bundle key, so it is bound in the
			// same order as the update: name, FldTypAttReq, FldTypId.
			prStmt = StatementFactory.getStatement(getDBConnection(conn), SQL_DELETE_LOGICAL, true);
			prStmt.setString(1, vo.getFldTypName());
			if (vo.getFldTypAttReq() != null) prStmt.setInt(2, vo.getFldTypAttReq());
			else prStmt.setNull(2, Types.INTEGER);

			if (vo.getFldTypId() != null) prStmt.setInt(3, vo.getFldTypId());
			else prStmt.setNull(3, Types.INTEGER);
						
			prStmt.execute();
		} catch (SQLException ex)
		{
			throw new DAOException(ex, prStmt.toString());
		}finally {
			try {
				prStmt.close();
			} catch (SQLException ex) {
				throw new DAOException(ex);
			}
		}
			
	}

	/** 
	 * get FldTypeVo
	 * 
	 */
	public FldTypeVo getFldTypeVo(DBConnection conn, Integer fldTypId) throws DAOException 
	{
		FldTypeVo vo = null;

		PreparedStatement prStmt = null;
		ResultSet rs = null;

		// code to find by primary key object       
		try
		{
			prStmt = StatementFactory.getStatement(getDBConnection(conn), SQL_FINDBYPRIMARYKEY, true);

			if (fldTypId != null) prStmt.setInt(1, fldTypId);
			else prStmt.setNull(1, Types.INTEGER);

			rs = prStmt.executeQuery();
			// Only the first matching row is mapped. When there is none the method returns null,
			// which insertTypeIfAbsent relies on.
			if (rs.next())
			{
				vo = createFldTypeVo(conn, rs);
			}

		} catch (SQLException ex)
		{
			throw new DAOException(ex, prStmt.toString());
		}finally {
			try {
				prStmt.close();
			} catch (SQLException ex) {
				throw new DAOException(ex);
			}
		}
			
		return vo;
	}
	
	/**
	 * creates the FldTypeVo
	 */
	protected FldTypeVo createFldTypeVo(DBConnection conn, ResultSet rs) throws DAOException, SQLException
	{
		FldTypeVo vo = new FldTypeVo();

		// The key is read from the column FLD_TYP_ID_AUTO, so the find query's result must expose
		// that column name. getString is checked before getInt so that an SQL NULL leaves the id
		// unset instead of becoming 0.
		if (rs.getString("FLD_TYP_ID_AUTO") != null)
		{
			vo.setFldTypId(rs.getInt("FLD_TYP_ID_AUTO"));
		}

		// getString returns null for an SQL NULL, so the name needs no separate check.
		vo.setFldTypName(rs.getString("FLD_TYP_NAME"));

		if (rs.getString("FLD_TYP_ATT_REQ") != null)
		{
			vo.setFldTypAttReq(rs.getInt("FLD_TYP_ATT_REQ"));
		}

		return vo;    
	}

	/**
	 * creates the FldTypeVo
	 */
	protected void createFldTypeVo(ResultSet rs, FldTypeVo vo) throws DAOException, SQLException
	{
		// This overload fills a vo supplied by the caller from the current row, with the same
		// column names and NULL rules. The cursor must already be positioned on a row.
		if (rs.getString("FLD_TYP_ID_AUTO") != null)
		{
			vo.setFldTypId(rs.getInt("FLD_TYP_ID_AUTO"));
		}

		vo.setFldTypName(rs.getString("FLD_TYP_NAME"));

		if (rs.getString("FLD_TYP_ATT_REQ") != null)
		{
			vo.setFldTypAttReq(rs.getInt("FLD_TYP_ATT_REQ"));
		}

	}

}
