package com.talvalor.dao.gen;

import com.talvalor.DogmaException;
import com.talvalor.vo.ProXpdlMapVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
 * <p><b>Title:</b> AbstractProXpdlMapDAO</p> 
 * <p><b>Description:</b> It is the abstract DAO Class that contains the methods to perform CRUD operations
 * on ProXpdlMapVo entities.</p>
 */
public abstract class AbstractProXpdlMapDAO extends ConnectionDAO {

	/**
	 * SQL text is read from the ProXpdlMapDAO resource bundle. Only SQL_FINDBYPRIMARYKEY is used
	 * in this class; the other statements are left to the subclass that implements the abstract
	 * operations.
	 */
	private static I18N i18n = new I18N("com.talvalor.dao.gen.ProXpdlMapDAO");

    protected static final String SQL_CREATE = i18n.getString("SQL_CREATE");
    protected static final String SQL_FINDBYPRIMARYKEY = i18n.getString("SQL_FINDBYPRIMARYKEY");
    protected static final String SQL_UPDATE = i18n.getString("SQL_UPDATE");
    /**
     * Read from the SQL_REMOVE key; the constant name and the bundle key differ.
     */
    protected static final String SQL_DELETE = i18n.getString("SQL_REMOVE");
    /**
     * Shares the SQL_UPDATE key, so it holds the same statement text as SQL_UPDATE. Binding it
     * needs the update parameter layout.
     */
    protected static final String SQL_DELETE_LOGICAL = i18n.getString("SQL_UPDATE");
    protected static final String SQL_UPDATE_CMP = i18n.getString("SQL_UPDATE_CMP");
    protected static final String SQL_CREATE_LOG = i18n.getString("SQL_CREATE_LOG");
    
	/** 
	 * Synchronizes the DataBase creating, removing or updating depending on the value of the ProXpdlMapVo Entity Sync Type
	 * @throws DAOException If a SQLException occurs
	 * @throws DogmaException If a DogmaException occurs
	 * @param conn Connection to DataBase
	 * @param proXpdlMapVo ProXpdlMapVo
     * @param userName User where this operation makes modifications
	 */
	public void synchronizeDB(DBConnection conn, ProXpdlMapVo proXpdlMapVo, String userName) throws DAOException, DogmaException {

		// Types 1 to 4 dispatch to the subclass operations here, and 5 and 6 in the next chain.
		// Any other value, including 0, runs nothing but still resets the type.
		if (proXpdlMapVo.getEntitySyncType() == 1) 
			insert(conn, proXpdlMapVo, userName);
		else if (proXpdlMapVo.getEntitySyncType() == 2) 
			insertRelation(conn, proXpdlMapVo, userName);
		else if (proXpdlMapVo.getEntitySyncType() == 3) 
			update(conn, proXpdlMapVo, userName);
		else if (proXpdlMapVo.getEntitySyncType() == 4) 
			updateCmp(conn, proXpdlMapVo, userName);
		
		if (proXpdlMapVo.getEntitySyncType() == 5) 
			delete(conn, proXpdlMapVo, userName);
		else if (proXpdlMapVo.getEntitySyncType() == 6) 
				deleteLogical(conn, proXpdlMapVo, userName);
		// Reached only when the operation returned normally. A DAOException or DogmaException
		// leaves the sync type as it was, so the same operation would run again on the next call.
		proXpdlMapVo.setEntitySyncType(0);
	}

	/**
	 * Inserts an object into the database.
	 * @param conn DataBase connection
	 * @param proXpdlMapVo ProXpdlMapVo to persist
     * @param userName User where this operation makes modifications
	 * @throws DAOException if an exception happens
	 * @throws DogmaException if an exception happens
	 */
	protected abstract void insert(DBConnection conn, ProXpdlMapVo proXpdlMapVo, String userName) throws DAOException, DogmaException;

	/**
	 * Inserts or updates the relation object in the DataBase 
     * @param conn DataBase connection
	 * @param proXpdlMapVo ProXpdlMapVo to persist
     * @param userName User where this operation makes modifications
	 * @throws DAOException if an exception happens
	 * @throws DogmaException if an exception happens
	 */
	protected abstract void insertRelation(DBConnection conn, ProXpdlMapVo proXpdlMapVo, String userName) throws DAOException, DogmaException;

	/**
	 * Inserts a log row into the DataBase for the made operation.
     * @param conn DataBase connection
	 * @param proXpdlMapVo ProXpdlMapVo to persist
     * @param userName User where this operation makes modifications
     * @param action Action that has been performed on table
	 * @throws DAOException if an exception happens
	 * @throws DogmaException if an exception happens
	 */
	protected abstract void insertLog(DBConnection conn, ProXpdlMapVo proXpdlMapVo, String userName, String action) throws DAOException, DogmaException;

	/**
	 * Updates an object into the DataBase  
     * @param conn DataBase connection
	 * @param proXpdlMapVo ProXpdlMapVo to update
     * @param userName User where this operation makes modifications	 
	 * @throws DAOException if an exception happens
	 * @throws DogmaException if an exception happens
	 */
	protected abstract void update(DBConnection conn, ProXpdlMapVo proXpdlMapVo, String userName) throws DAOException, DogmaException;

	/**
	 * Updates an object into the DB after comparing it with the stored one
     * @param conn DataBase connection
	 * @param proXpdlMapVo ProXpdlMapVo to update
     * @param userName User where this operation makes modifications
	 * @throws DAOException if an exception happens
	 * @throws DogmaException if an exception happens
	 */
	protected abstract void updateCmp(DBConnection conn, ProXpdlMapVo proXpdlMapVo, String userName) throws DAOException, DogmaException;

	/**
	 * Destroys the ProXpdlMapVo Entity making a real remove of the DB record. 
     * @param conn DataBase connection
	 * @param proXpdlMapVo ProXpdlMapVo to delete
     * @param userName User where this operation makes modifications
	 * @throws DAOException If a SQLException occurs
	 * @throws DogmaException If a DogmaException occurs
	 */
	protected abstract void delete(DBConnection conn, ProXpdlMapVo proXpdlMapVo, String userName) throws DAOException, DogmaException;

	/**
	 * Destroys logically the ProXpdlMapVo Entity.
	 * @param conn DataBase connection
	 * @param proXpdlMapVo ProXpdlMapVo
	 * @param userName User where this operation makes modifications
	 * @throws DAOException If a SQLException occurs
	 * @throws DogmaException If a DogmaException occurs
	 */
	protected abstract void deleteLogical(DBConnection conn, ProXpdlMapVo proXpdlMapVo, String userName) throws DAOException, DogmaException;

	/**
	 * Loads a ProXpdlMapVo from the DataBase   
     * @param dbConn DataBase connection
     * @param proId proId
	 * @param proVerId proVerId
	 * @param envId envId
	 * @return Instance of the Entity if exists
	 * @throws DAOException if an exception occurs
	 */
	public ProXpdlMapVo getProXpdlMapVo(DBConnection dbConn, Integer proId, Integer proVerId, Integer envId) throws DAOException {
		ProXpdlMapVo proXpdlMapVo = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			Connection conn = ConnectionDAO.getDBConnection(dbConn);
			stmt = StatementFactory.getStatement(conn, SQL_FINDBYPRIMARYKEY, true);
			// The key is three integers. A null part binds SQL NULL rather than being left out.
			if (proId != null)
				stmt.setInt(1, proId.intValue());
			else stmt.setNull(1, Types.INTEGER);
			if (proVerId != null)
				stmt.setInt(2, proVerId.intValue());
			else stmt.setNull(2, Types.INTEGER);
			if (envId != null)
				stmt.setInt(3, envId.intValue());
			else stmt.setNull(3, Types.INTEGER);
			// The statement must use exactly three placeholders, in the order process, version,
			// environment.
			rs = stmt.executeQuery();
			// Only the first row is used, and mapping it is left to the subclass's
			// createProXpdlMapVo. The result stays null when no row matches.
			if (rs.next()) 
				proXpdlMapVo = this.createProXpdlMapVo(dbConn, rs);
		} catch (SQLException e) {
			throw new DAOException(e, stmt != null ? stmt.toString() : SQL_FINDBYPRIMARYKEY);
		} finally {
			try {
				if (stmt != null)
					stmt.close(); 
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return proXpdlMapVo;
	}

	/**
	 * Loads a ProXpdlMapVo from the ResultSet  
     * @param conn DataBase connection
     * @param rs ResultSet
     * @throws DAOException if an exception occurs
     * @throws SQLException if an exception occurs     
	 * @return Instance of the Entity
	 */
	protected abstract ProXpdlMapVo createProXpdlMapVo(DBConnection conn, ResultSet rs) throws DAOException, SQLException;

/**
 * Loads a ProXpdlMapVo from the ResultSet  
     * @param rs ResultSet
	 * @param proXpdlMapVo ProXpdlMapVo
	 */
	protected abstract void createProXpdlMapVo(ResultSet rs, ProXpdlMapVo proXpdlMapVo) throws DAOException, SQLException;
}
