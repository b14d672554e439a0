package com.talvalor.dao.gen;

import com.talvalor.vo.DocLockVo;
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

public abstract class AbstractDocLockDAO extends ConnectionDAO {
	/**
	 * All SQL text comes from this bundle, so changing a query or its parameter order there
	 * requires the same change to the bind indexes below.
	 */
	private static I18N messages = new I18N("com.talvalor.dao.gen.DocLockDAO");
	/**
	 * SQL query to create a new row in the DOC_LOCK table.
	 */
	protected final static String SQL_CREATE = messages.getString("SQL_CREATE");
	/**
	 * SQL query to find all fields of a row of the DOC_LOCK table by its identifier.
	 */
	protected final static String SQL_FINDBYPRIMARYKEY = messages.getString("SQL_FINDBYPRIMARYKEY");
	/**
	 * SQL query to update a row in the DOC_LOCK database table.
	 */
	protected final static String SQL_UPDATE = messages.getString("SQL_UPDATE");
	/**
	 * SQL query to delete a row in the DOC_LOCK database table.
	 */
	protected final static String SQL_DELETE = messages.getString("SQL_REMOVE");
	/**
	 * SQL query to logical delete a row in the DOC_LOCK database table.
	 */
	protected final static String SQL_DELETE_LOGICAL = messages.getString("SQL_UPDATE");
	/**
	 * SQL query to compare the values present in the database with the updated values.
	 */
	protected final static String SQL_UPDATE_CMP = messages.getString("SQL_UPDATE_CMP");
	/**
	 * SQL query to create the log context in the log database table.
	 */
	protected final static String SQL_CREATE_LOG = messages.getString("SQL_CREATE_LOG");
	/**
	 * Allows to propagate the changes in the database for a value object.
	 */
	public void synchronizeDB(DBConnection con, DocLockVo vo, String logContextId) throws DAOException {
		// The sync type is a one-shot instruction: 1 inserts, 2 inserts only when no row has the
		// same env and doc ids, 3 updates, 4 updates only when the stored row differs, 5 deletes
		// and 6 logically deletes. A single value can match only one branch across both chains.
		if (vo.getEntitySyncType() == 1)
			this.createDocLock(con, vo, logContextId);
		else if (vo.getEntitySyncType() == 2)
			this.createDocLockIfAbsent(con, vo, logContextId);
		else if (vo.getEntitySyncType() == 3)
			this.updateDocLock(con, vo, logContextId);
		else if (vo.getEntitySyncType() == 4)
			this.updateDocLockIfChanged(con, vo, logContextId);
		
		if (vo.getEntitySyncType() == 5)
			this.deleteDocLock(con, vo, logContextId);
		else if (vo.getEntitySyncType() == 6)
			this.logicalDeleteDocLock(con, vo, logContextId);
		// Resetting to 0 makes a second call with the same object do nothing, because 0 matches no
		// branch. Unknown values are also cleared without touching the database.
		vo.setEntitySyncType(0);
	}
	 /**
     * Insert the passed value object in the database.
     *
     * @param vo : value object representing the database row to insert.
     */
    private void createDocLock(DBConnection con, DocLockVo vo, String logContextId) throws DAOException {
        PreparedStatement stmt = null;
        try {
            stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con), AbstractDocLockDAO.SQL_CREATE, true);
            if (vo.getEnvId() != null) {
                stmt.setInt(1, vo.getEnvId());
            } else {
                stmt.setNull(1, Types.INTEGER);
            }
            if (vo.getDocId() != null) {
                stmt.setInt(2, vo.getDocId());
            } else {
                stmt.setNull(2, Types.INTEGER);
            }
            stmt.setString(3, vo.getUsrLogin());
            if (vo.getDocLockDate() != null) {
                // Converting through getTime() keeps the full millisecond value of the lock date.
                stmt.setTimestamp(4, new Timestamp(vo.getDocLockDate().getTime()));
            } else {
                stmt.setNull(4, Types.DATE);
            }
            stmt.execute();
        } catch (SQLException e) {
            // The statement text is added to the exception to show which SQL and bound values
            // failed.
            throw new DAOException(e, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }
    /**
     * Create a docLockVo if it does not exist.
     */
    private void createDocLockIfAbsent(DBConnection con, DocLockVo vo, String logContextId) throws DAOException {
			// The lookup and the insert are separate statements, so the absence check only
			// reflects the table at the moment of the lookup.
			DocLockVo fromDb = getDocLockVo(con, vo.getEnvId(), vo.getDocId());				
			if (fromDb == null) {
				createDocLock(con, vo, logContextId);
			}
    }
    
    
    /**
     * Update a DocLockVo in the database from the passed value object.
     *
     * @param vo : value object representing the database row to update.
     */
    private void updateDocLock(DBConnection con, DocLockVo vo, String logContextId) throws DAOException {
        PreparedStatement stmt = null;
        try {
            // Login and date are bound first and the key columns last (3, 4), so the key columns
            // identify the row in the statement's condition while the first two parameters carry
            // the new values.
            stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con), AbstractDocLockDAO.SQL_UPDATE, true);
            stmt.setString(1, vo.getUsrLogin());
            if (vo.getDocLockDate() != null) {
                stmt.setTimestamp(2, new Timestamp(vo.getDocLockDate().getTime()));
            } else {
                stmt.setNull(2, Types.DATE);
            }
            if (vo.getEnvId() != null) {
                stmt.setInt(3, vo.getEnvId());
            } else {
                stmt.setNull(3, Types.INTEGER);
            }
            if (vo.getDocId() != null) {
                stmt.setInt(4, vo.getDocId());
            } else {
                stmt.setNull(4, Types.INTEGER);
            }
            stmt.execute();
        } catch (SQLException e) {
            throw new DAOException(e, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }
    /**
     * Update a DocLockVo in the database from the passed value object.
     *
     * @param vo : value object representing the database row to update.
     */
    private void updateDocLockIfChanged(DBConnection con, DocLockVo vo, String logContextId) throws DAOException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // Unlike SQL_UPDATE, this query binds the key columns first (1, 2) and then login and
            // date (3, 4). Each bind order must match the placeholder order of its statement in
            // the resource bundle.
            stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con), AbstractDocLockDAO.SQL_UPDATE_CMP, true);
            if (vo.getEnvId() != null) {
                stmt.setInt(1, vo.getEnvId());
            } else {
                stmt.setNull(1, Types.INTEGER);
            }
            if (vo.getDocId() != null) {
                stmt.setInt(2, vo.getDocId());
            } else {
                stmt.setNull(2, Types.INTEGER);
            }
            stmt.setString(3, vo.getUsrLogin());
            if (vo.getDocLockDate() != null) {
                stmt.setTimestamp(4, new Timestamp(vo.getDocLockDate().getTime()));
            } else {
                stmt.setNull(4, Types.DATE);
            }
            rs = stmt.executeQuery();
            // A returned row means the database already holds exactly these four values, so the
            // update is skipped. An empty result, including no row at all, always triggers
            // updateDocLock.
            if (!rs.next()) {
                this.updateDocLock(con, vo, logContextId);
            }
        } catch (SQLException e) {
            throw new DAOException(e, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }
    /**
     * Delete a DocLockVo in the database using the passed value object.
     *
     * @param vo : value object representing the database row to delete.
     */
    private void deleteDocLock(DBConnection con, DocLockVo vo, String logContextId) throws DAOException {        
        PreparedStatement stmt = null;
        try {
            stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con), AbstractDocLockDAO.SQL_DELETE, true);
            if (vo.getEnvId() != null) {
                stmt.setInt(1, vo.getEnvId());
            } else {
                stmt.setNull(1, Types.INTEGER);
            }
            if (vo.getDocId() != null) {
                stmt.setInt(2, vo.getDocId());
            } else {
                stmt.setNull(2, Types.INTEGER);
            }
            stmt.execute();
        } catch (SQLException e) {
           throw new DAOException(e,stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }
    /**
     * Logical delete a DocLockVo in the database using the passed value object.
     *
     * @param vo : value object representing the database row to delete.
     */
    private void logicalDeleteDocLock(DBConnection con, DocLockVo vo, String logContextId) throws DAOException {
        PreparedStatement stmt = null;
        try {
            stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con), AbstractDocLockDAO.SQL_DELETE_LOGICAL, true);
            stmt.setString(1, vo.getUsrLogin());
            if (vo.getDocLockDate() != null) {
                stmt.setTimestamp(2, new Timestamp(vo.getDocLockDate().getTime()));
            } else {
                stmt.setNull(2, Types.DATE);
            }
            if (vo.getEnvId() != null) {
                stmt.setInt(3, vo.getEnvId());
            } else {
                stmt.setNull(3, Types.INTEGER);
            }
            if (vo.getDocId() != null) {
                stmt.setInt(4, vo.getDocId());
            } else {
                stmt.setNull(4, Types.INTEGER);
            }
            stmt.execute();
        } catch (SQLException e) {
            throw new DAOException(e, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }
    
    
    /**
     * Find a DocLockVo in the database.
     *
     * @return a DocLockVo made of the fields of the database row whose primary key corresponds to the passed parameters.
     */
    public DocLockVo getDocLockVo(DBConnection con, Integer pEnvId, Integer pDocId) throws DAOException {
        DocLockVo vo = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con), AbstractDocLockDAO.SQL_FINDBYPRIMARYKEY, true);
            // A null id is bound as SQL NULL rather than unboxed, since unboxing a null Integer
            // would throw.
            if (pEnvId != null) {
                stmt.setInt(1, pEnvId);
            } else {
                stmt.setNull(1, Types.INTEGER);
            }
            if (pDocId != null) {
                stmt.setInt(2, pDocId);
            } else {
                stmt.setNull(2, Types.INTEGER);
            }
            rs = stmt.executeQuery();
            // Only the first row is read. When nothing matches, the method returns null, which
            // createDocLockIfAbsent relies on.
            if (rs.next()) {
                vo = createDocLockVo(con, rs);
            }
        } catch (SQLException e) {
            throw new DAOException(e, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return vo;
    }
     /**
     * Create a DocLockVo from a ResultSet row.
     *
     * @return a DocLockVo based on the passed ResultSet row.
     */
    protected DocLockVo createDocLockVo(DBConnection con, ResultSet rs) throws DAOException, SQLException {
        DocLockVo vo = new DocLockVo();
        // getInt returns 0 for SQL NULL, so the column is read as a string first. A NULL id is
        // then left unset instead of becoming 0.
        if (rs.getString("ENV_ID") != null) {
            vo.setEnvId(rs.getInt("ENV_ID"));
        }
        if (rs.getString("DOC_ID") != null) {
            vo.setDocId(rs.getInt("DOC_ID"));
        }
        vo.setUsrLogin(rs.getString("USR_LOGIN"));
        vo.setDocLockDate(rs.getTimestamp("DOC_LOCK_DATE"));
        return vo;
    }
    /**
     * Retrieve Value Object fields from a ResultSet into the passed DocLockVo.
     */
    protected void createDocLockVo(ResultSet rs, DocLockVo vo) throws DAOException, SQLException {
        // Here the object is supplied by the caller, so a NULL id column keeps whatever id the
        // object already holds.
        if (rs.getString("ENV_ID") != null) {
            vo.setEnvId(rs.getInt("ENV_ID"));
        }
        if (rs.getString("DOC_ID") != null) {
            vo.setDocId(rs.getInt("DOC_ID"));
        }
        vo.setUsrLogin(rs.getString("USR_LOGIN"));
        vo.setDocLockDate(rs.getTimestamp("DOC_LOCK_DATE"));
    }
}
