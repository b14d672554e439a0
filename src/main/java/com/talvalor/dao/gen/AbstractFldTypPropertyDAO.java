/*
 * Writes one FldTypPropertyVo row, keyed by the integers FldTypId and PrpId and holding an integer
 * FldPrpRequired, as directed by the sync flag on the value object, and reads such a row back by
 * its two keys. All SQL text is loaded once from a resource bundle when the class initialises, so
 * each routine only binds parameters in the order its statement expects. synchronizeDB is the
 * entry point: it routes the flag to one private insert, update or delete routine. The conditional
 * variants first run a lookup or comparison query and then delegate to the plain routine, and the
 * createFldTypPropertyVo methods map result rows back into value objects.
 */
package com.talvalor.dao.gen;

import com.talvalor.vo.FldTypPropertyVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Subclasses inherit the bundle-loaded SQL constants and the row mappers as protected members,
 * while the write routines are reachable only through synchronizeDB.
 */
public abstract class AbstractFldTypPropertyDAO extends ConnectionDAO
{
	// Providing ResourceBundle for internationalization.
	private static I18N messages = new I18N("com.talvalor.dao.gen.FldTypPropertyDAO");

	// SQL statement to create a new FldTypPropertyVo
	protected static final String SQL_CREATE = messages.getString("SQL_CREATE");
	// SQL statement to find a FldTypPropertyVo
	protected static final String SQL_FINDBYPRIMARYKEY = messages.getString("SQL_FINDBYPRIMARYKEY");
	// SQL statement to update a FldTypPropertyVo
	protected static final String SQL_UPDATE = messages.getString("SQL_UPDATE");
	// SQL statement to delete a FldTypPropertyVo
	protected static final String SQL_DELETE = messages.getString("SQL_REMOVE");
	// SQL statement to delete a FldTypPropertyVo logically
	protected static final String SQL_DELETE_LOGICAL = messages.getString("SQL_UPDATE");
	// SQL statement to find a stored FldTypPropertyVo with unchanged values
	protected static final String SQL_UPDATE_CMP = messages.getString("SQL_UPDATE_CMP");
	// SQL statement to create a log entry
	protected static final String SQL_CREATE_LOG = messages.getString("SQL_CREATE_LOG");

	/**
	 * Flag values 1 to 4 select insert, insert-if-absent, update or update-if-changed, and 5 or 6
	 * select delete or logical delete. Any other value writes nothing. The two chains test
	 * disjoint values, so at most one routine runs per call. The flag is reset to 0 only after
	 * that routine returns, so when it throws a DAOException the vo keeps its flag.
	 */
	public void synchronizeDB(DBConnection conn, FldTypPropertyVo vo, String parentId) throws DAOException 
	{
		if (vo.getEntitySyncType() == 1)
		{
			this.insertProperty(conn, vo, parentId);
		} else if (vo.getEntitySyncType() == 2)
		{
			this.insertPropertyIfAbsent(conn, vo, parentId);
		} else if (vo.getEntitySyncType() == 3)
		{
			this.updateProperty(conn, vo, parentId);
		} else if (vo.getEntitySyncType() == 4)
		{
			this.updatePropertyIfChanged(conn, vo, parentId);
		} 

		if (vo.getEntitySyncType() == 5)
		{
			this.deleteProperty(conn, vo, parentId);
		} else if (vo.getEntitySyncType() == 6)
		{
			this.deletePropertyLogical(conn, vo, parentId);
		}
		
		//setting the sync type back to 0
		vo.setEntitySyncType(0);
	}

	/** 
	 * insert FldTypPropertyVo
	 */
	private void insertProperty(DBConnection conn, FldTypPropertyVo vo, String parentId) throws DAOException 
	{
		PreparedStatement prStmt = null;

		// code to insert object       
		try
		{
			// SQL_CREATE is bound in the order FldTypId, PrpId, FldPrpRequired.
			prStmt = StatementFactory.getStatement(getDBConnection(conn), SQL_CREATE, true);

			// A null Integer is bound as an SQL NULL of type INTEGER, because passing it to setInt
			// would unbox it and throw NullPointerException.
			if (vo.getFldTypId() != null) prStmt.setInt(1, vo.getFldTypId());
			else prStmt.setNull(1, Types.INTEGER);

			if (vo.getPrpId() != null) prStmt.setInt(2, vo.getPrpId());
			else prStmt.setNull(2, Types.INTEGER);

			if (vo.getFldPrpRequired() != null) prStmt.setInt(3, vo.getFldPrpRequired());
			else prStmt.setNull(3, Types.INTEGER);

			prStmt.execute();
		} catch (SQLException ex)
		{
			// The statement's toString is attached to the DAOException as context for the failed
			// SQL.
			throw new DAOException(ex, prStmt.toString());
		}finally {
			try {
				// The statement is closed whether execution succeeded or failed, and an
				// SQLException from close is also wrapped as a DAOException.
				prStmt.close();
			} catch (SQLException ex) {
				throw new DAOException(ex);
			}
		}
			
	}

	/** 
	 * insert FldTypPropertyVo if entry is absent
	 */
	private void insertPropertyIfAbsent(DBConnection conn, FldTypPropertyVo vo, String parentId) throws DAOException 
	{
		// Presence is judged by the primary-key lookup on FldTypId and PrpId. When a row is found,
		// nothing is written.
		if (getFldTypPropertyVo(conn, vo.getFldTypId(), vo.getPrpId()) == null)
		{
			this.insertProperty(conn, vo, parentId);
		}
	}

	/** 
	 * update FldTypPropertyVo
	 */
	private void updateProperty(DBConnection conn, FldTypPropertyVo vo, String parentId) throws DAOException 
	{
		PreparedStatement prStmt = null;

		// code to update object       
		try
		{
			prStmt = StatementFactory.getStatement(getDBConnection(conn), SQL_UPDATE, true);

			// SQL_UPDATE takes the new FldPrpRequired first and the two keys after it, which
			// differs from the insert order.
			if (vo.getFldPrpRequired() != null) prStmt.setInt(1, vo.getFldPrpRequired());
			else prStmt.setNull(1, Types.INTEGER);

			if (vo.getFldTypId() != null) prStmt.setInt(2, vo.getFldTypId());
			else prStmt.setNull(2, Types.INTEGER);
			if (vo.getPrpId() != null) prStmt.setInt(3, vo.getPrpId());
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
	 * update FldTypPropertyVo if entry has changed
	 */
	private void updatePropertyIfChanged(DBConnection conn, FldTypPropertyVo vo, String parentId) throws DAOException 
	{
		PreparedStatement prStmt = null;
		ResultSet rs = null;

		// code to update object       
		try
		{
			// SQL_UPDATE_CMP is bound with both keys and the vo's current FldPrpRequired.
			prStmt = StatementFactory.getStatement(getDBConnection(conn), SQL_UPDATE_CMP, true);

			if (vo.getFldTypId() != null) prStmt.setInt(1, vo.getFldTypId());
			else prStmt.setNull(1, Types.INTEGER);
			if (vo.getPrpId() != null) prStmt.setInt(2, vo.getPrpId());
			else prStmt.setNull(2, Types.INTEGER);

			if (vo.getFldPrpRequired() != null) prStmt.setInt(3, vo.getFldPrpRequired());
			else prStmt.setNull(3, Types.INTEGER);

			rs = prStmt.executeQuery();
			// If the comparison query returns a row, the update is skipped. For example, with a
			// stored FldPrpRequired of 0 and a vo value of 1, the query returns no row when it
			// matches on all three values, and the plain update then runs.
			if (!rs.next())
			{
				this.updateProperty(conn, vo, parentId);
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
	 * delete FldTypPropertyVo
	 */
	private void deleteProperty(DBConnection conn, FldTypPropertyVo vo, String parentId) throws DAOException 
	{
		PreparedStatement prStmt = null;

		// code to remove object       
		try
		{
			// Only the two key columns are bound, since FldPrpRequired is not needed to pick the
			// row.
			prStmt = StatementFactory.getStatement(getDBConnection(conn), SQL_DELETE, true);

			if (vo.getFldTypId() != null) prStmt.setInt(1, vo.getFldTypId());
			else prStmt.setNull(1, Types.INTEGER);

			if (vo.getPrpId() != null) prStmt.setInt(2, vo.getPrpId());
			else prStmt.setNull(2, Types.INTEGER);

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
	 * delete FldTypPropertyVo logically
	 */
	private void deletePropertyLogical(DBConnection conn, FldTypPropertyVo vo, String parentId) throws DAOException 
	{
		PreparedStatement prStmt = null;

		// code to remove logical object
		try
		{
			// SQL_DELETE_LOGICAL comes from the same bundle key as SQL_UPDATE, so its parameters
			// follow the update order: FldPrpRequired, FldTypId, PrpId.
			prStmt = StatementFactory.getStatement(getDBConnection(conn), SQL_DELETE_LOGICAL, true);
			if (vo.getFldPrpRequired() != null) prStmt.setInt(1, vo.getFldPrpRequired());
			else prStmt.setNull(1, Types.INTEGER);

			if (vo.getFldTypId() != null) prStmt.setInt(2, vo.getFldTypId());
			else prStmt.setNull(2, Types.INTEGER);

			if (vo.getPrpId() != null) prStmt.setInt(3, vo.getPrpId());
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
	 * get FldTypPropertyVo
	 * 
	 */
	public FldTypPropertyVo getFldTypPropertyVo(DBConnection conn, Integer fldTypId, Integer prpId) throws DAOException 
	{
		FldTypPropertyVo vo = null;

		PreparedStatement prStmt = null;
		ResultSet rs = null;

		// code to find by primary key object       
		try
		{
			prStmt = StatementFactory.getStatement(getDBConnection(conn), SQL_FINDBYPRIMARYKEY, true);

			// A null key binds SQL NULL.
			if (fldTypId != null) prStmt.setInt(1, fldTypId);
			else prStmt.setNull(1, Types.INTEGER);
			if (prpId != null) prStmt.setInt(2, prpId);
			else prStmt.setNull(2, Types.INTEGER);

			rs = prStmt.executeQuery();
			// Only the first row is mapped. When there is no row the method returns null, and
			// insertPropertyIfAbsent uses that null as its signal to insert.
			if (rs.next())
			{
				vo = createFldTypPropertyVo(conn, rs);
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
	 * creates the FldTypPropertyVo
	 */
	protected FldTypPropertyVo createFldTypPropertyVo(DBConnection conn, ResultSet rs) throws DAOException, SQLException
	{
		FldTypPropertyVo vo = new FldTypPropertyVo();

		// getString is checked first because getInt returns 0 for an SQL NULL. A NULL column
		// therefore leaves the vo field untouched instead of setting it to 0.
		if (rs.getString("FLD_TYP_ID") != null)
		{
			vo.setFldTypId(rs.getInt("FLD_TYP_ID"));
		}

		if (rs.getString("PRP_ID") != null)
		{
			vo.setPrpId(rs.getInt("PRP_ID"));
		}

		if (rs.getString("FLD_PRP_REQUIRED") != null)
		{
			vo.setFldPrpRequired(rs.getInt("FLD_PRP_REQUIRED"));
		}

		return vo;    
	}

	/**
	 * creates the FldTypPropertyVo
	 */
	protected void createFldTypPropertyVo(ResultSet rs, FldTypPropertyVo vo) throws DAOException, SQLException
	{
		// This overload fills a vo supplied by the caller from the row under the cursor, using the
		// same NULL rule. The cursor must already be positioned on a row.
		if (rs.getString("FLD_TYP_ID") != null)
		{
			vo.setFldTypId(rs.getInt("FLD_TYP_ID"));
		}

		if (rs.getString("PRP_ID") != null)
		{
			vo.setPrpId(rs.getInt("PRP_ID"));
		}

		if (rs.getString("FLD_PRP_REQUIRED") != null)
		{
			vo.setFldPrpRequired(rs.getInt("FLD_PRP_REQUIRED"));
		}

	}

}
