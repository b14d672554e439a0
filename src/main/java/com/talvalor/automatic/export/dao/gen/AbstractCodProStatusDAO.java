/*
 * Writes one process-status record to the database according to a pending sync code on the vo, and
 * reads a record back into a vo. synchronizeDB sends the vo to one private insert, update,
 * compare-then-update, delete or logical-delete method. Each one prepares a statement from the SQL
 * texts loaded at class initialisation, binds env id, status id and status text, executes it and
 * closes it. getCodProStatusVo maps the first row of the lookup through createCodProStatusVo, and
 * synchronizeIfChanged uses that result to decide between insert and update.
 */
package com.talvalor.automatic.export.dao.gen;

import com.talvalor.automatic.export.vo.CodProStatusVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public abstract class AbstractCodProStatusDAO extends ConnectionDAO {

    /**
     * Resource bundle holding the SQL statements of this DAO.
     */
    private static I18N messages = new I18N("com.talvalor.automatic.export.dao.gen.CodProStatusDAO");

    /**
     * Each SQL text is read from the bundle once, when the class is initialised, and shared by all
     * instances and subclasses.
     */
    protected static final String SQL_CREATE = messages.getString("SQL_CREATE");

    protected static final String SQL_FINDBYPRIMARYKEY = messages.getString(
            "SQL_FINDBYPRIMARYKEY");

    protected static final String SQL_UPDATE = messages.getString("SQL_UPDATE");

    protected static final String SQL_DELETE = messages.getString("SQL_REMOVE");
    protected static final String SQL_DELETE_LOGICAL = messages.getString("SQL_UPDATE");
    protected static final String SQL_UPDATE_CMP = messages.getString("SQL_UPDATE_CMP");
    protected static final String SQL_CREATE_LOG = messages.getString("SQL_CREATE_LOG");


	/**
	 * Applies the pending change of the vo according to its sync type
	 * (1 insert, 2 synchronize if changed, 3 update, 4 update if not matched,
	 * 5 delete, 6 logical delete) and then resets the sync type to 0.
	 */
	public void synchronizeDB(DBConnection con, CodProStatusVo vo , String regId) throws DAOException {
		
		// The second chain for codes 5 and 6 still gives at most one action per call, since the
		// first four paths leave the sync type unchanged.
		if(vo.getEntitySyncType() ==1){
			insert(con, vo);
		}else if(vo.getEntitySyncType() ==2){
			synchronizeIfChanged(con, vo , regId);
		}else if(vo.getEntitySyncType() ==3){
			update(con, vo , regId);
		}else if(vo.getEntitySyncType() ==4){
			updateIfNotMatched(con, vo , regId);
		}
		
		if(vo.getEntitySyncType() ==5){
			delete(con, vo , regId);
		}else if(vo.getEntitySyncType() ==6){
			logicalDelete(con, vo, regId);
		}

		// Skipped when an action throws, so the vo keeps its pending code for another attempt.
		vo.setEntitySyncType(0);
		
	}
	/**
	 * Inserts a new row.
	 */
	private void insert(DBConnection con, CodProStatusVo vo) throws DAOException {
		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.getStatement(ConnectionDAO
				.getDBConnection(con), SQL_CREATE, true);	
			// A null env id is bound as SQL NULL instead of being unboxed, which would throw a
			// NullPointerException.
			if(vo.getEnvId()!=null ){
				stmt.setInt(1, vo.getEnvId().intValue());
			}else{
				stmt.setNull(1, java.sql.Types.INTEGER);
			}
			// A null status id or status is passed straight to setString.
			stmt.setString(2, vo.getProStatusId());
			stmt.setString(3, vo.getProStatus());
			stmt.execute();
		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				if (stmt != null)
					stmt.close();
			} catch (SQLException e2) {
				throw new DAOException(e2);
			}

		}
	}
	
	/**
	 * Inserts the row if none exists, otherwise updates it when the data has changed.
	 */
	private void synchronizeIfChanged(DBConnection con, CodProStatusVo newVo , String updateBy) throws DAOException {

		// The lookup binds no parameters, so the comparison uses the first row
		// SQL_FINDBYPRIMARYKEY returns.
		CodProStatusVo oldVo = getCodProStatusVo(con);
		
		// With no row yet the vo is inserted; a row that isSame reports as equal leads to no
		// write.
		if( oldVo == null) {
			insert(con, newVo);
		}else if(!oldVo.isSame(newVo)){
					
			update(con, newVo, updateBy);
		}
	}


	/**
	 * Updates the row.
	 */
	private void update(DBConnection con, CodProStatusVo vo , String updateBy) throws DAOException {
		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.getStatement(ConnectionDAO
				.getDBConnection(con), SQL_UPDATE, true);

			// Unlike the pool update, this statement binds env id, status id and status in the
			// same 1, 2, 3 order as the insert.
			if(vo.getEnvId()!=null ){
				stmt.setInt(1, vo.getEnvId().intValue());
			}else{
				stmt.setNull(1, java.sql.Types.INTEGER);
			}
			stmt.setString(2, vo.getProStatusId());
			stmt.setString(3, vo.getProStatus());
			stmt.execute();
		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				if (stmt != null)
					stmt.close();
			} catch (SQLException e2) {
				throw new DAOException(e2);
			}

		}
	}
	
	/**
	 * Updates the row only if the compare query finds no matching data.
	 */
	private void updateIfNotMatched(DBConnection con, CodProStatusVo newVo , String updateBy) throws DAOException {

		PreparedStatement stmt = null;
		ResultSet rs = null;
		CodProStatusVo oldVo = null;
		try {
			stmt = StatementFactory.getStatement(ConnectionDAO
					.getDBConnection(con), SQL_UPDATE_CMP, true);

			if(newVo.getEnvId()!=null ){
				stmt.setInt(1, newVo.getEnvId().intValue());
			}else{
				stmt.setNull(1, java.sql.Types.INTEGER);
			}
			stmt.setString(2, newVo.getProStatusId());
			stmt.setString(3, newVo.getProStatus());
			
			// A matching row means nothing is written; only an empty result runs the update.
			rs = stmt.executeQuery();
			
			if(rs.next()){
				
			}else{				
				// The update prepares its own statement from the same con while this result set is
				// still open.
				update(con, newVo, updateBy);
			}
		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				// Closing the statement also closes rs, as JDBC closes a statement's current
				// result set along with it.
				if (stmt != null)
					stmt.close();
			} catch (SQLException e2) {
				throw new DAOException(e2);
			}

		}
		
		
	}
	
	/**
	 * delete
	 */
	private void delete(DBConnection con, CodProStatusVo vo , String updateBy) throws DAOException {
		PreparedStatement stmt = null;
		
		try {
			stmt = StatementFactory.getStatement(ConnectionDAO
				.getDBConnection(con), SQL_DELETE, true);

			// No parameters are bound, so SQL_DELETE's text alone selects the rows removed.
			stmt.execute();
		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				if (stmt != null)
					stmt.close();
			} catch (SQLException e2) {
				throw new DAOException(e2);
			}

		}
	}
	
	/**
	 * logicalDelete
	 */
	private void logicalDelete(DBConnection con, CodProStatusVo vo , String updateBy) throws DAOException {
		PreparedStatement stmt = null;
		
		try {
			stmt = StatementFactory.getStatement(ConnectionDAO
				.getDBConnection(con), SQL_DELETE_LOGICAL, true);

			// Binds the same three values in the same order as update.
			if(vo.getEnvId()!=null ){
				stmt.setInt(1, vo.getEnvId().intValue());
			}else{
				stmt.setNull(1, java.sql.Types.INTEGER);
			}
			stmt.setString(2, vo.getProStatusId());
			stmt.setString(3, vo.getProStatus());
			stmt.execute();
		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				if (stmt != null)
					stmt.close();
			} catch (SQLException e2) {
				throw new DAOException(e2);
			}

		}
	}

	
    /**
     * Returns the first row found by the SQL_FINDBYPRIMARYKEY statement,
     * or null if there is none.
     */
    public CodProStatusVo getCodProStatusVo(DBConnection con)
        throws DAOException {
        CodProStatusVo vo = null;        

        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(
                        con), SQL_FINDBYPRIMARYKEY, true);
            rs = stmt.executeQuery();

            // Only the first row is mapped; an empty result returns null.
            if (rs.next()) {
                //POPULATE THE VO's PROPERTIES USING THE ResultSet
                vo = createCodProStatusVo(con, rs);
            }
            
        } catch (SQLException e) {
            throw new DAOException(e, stmt.toString());
        } finally {
            try { if (stmt != null) stmt.close(); } catch (SQLException e2) {throw new DAOException(e2);}			
        }

        return vo;
    }


    /**
     * Helper method used by getCodProStatusVo(DBConnection con)
     *   Populates the properties of a new vo with the data in the
     *   specified ResultSet
     */
    protected CodProStatusVo createCodProStatusVo(DBConnection con,
        ResultSet rs) throws DAOException, SQLException {
        CodProStatusVo vo = new CodProStatusVo();

        // getInt returns 0 for SQL NULL, so the getString check keeps a NULL env id from being
        // stored as 0.
        if (rs.getString("ENV_ID") != null) {
            vo.setEnvId(rs.getInt("ENV_ID"));
        }

        // Both status columns are copied as they are, so a NULL column gives a null property with
        // no fallback.
        vo.setProStatusId(rs.getString("PRO_STATUS_ID"));

        vo.setProStatus(rs.getString("PRO_STATUS"));

        return vo;
    }

    /**
     * Populates the properties of the given vo with the data in the
     *   specified ResultSet
     */
    protected void createCodProStatusVo(ResultSet rs, CodProStatusVo vo)
        throws DAOException, SQLException {
        // Fills a vo the caller already has; a NULL env id leaves its previous env id in place.
        if (rs.getString("ENV_ID") != null) {
            vo.setEnvId(rs.getInt("ENV_ID"));
        }

        vo.setProStatusId(rs.getString("PRO_STATUS_ID"));

        vo.setProStatus(rs.getString("PRO_STATUS"));
    }
}
