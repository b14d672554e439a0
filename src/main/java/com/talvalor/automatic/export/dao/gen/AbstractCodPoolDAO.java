/*
 * Writes one pool record to the database according to a pending sync code on the vo, and reads a
 * record back into a vo. synchronizeDB is the public entry point. It sends the vo to one private
 * insert, update, compare-then-update, delete or logical-delete method. Each of these prepares one
 * statement from the SQL texts loaded at class initialisation, binds the vo's env id, pool id and
 * pool name, executes it and closes it. getCodPoolVo runs the lookup statement and maps its first
 * row through createCodPoolVo; synchronizeIfChanged uses that result to choose between insert and
 * update. Each SQLException is rethrown as a DAOException.
 */
package com.talvalor.automatic.export.dao.gen;

import com.talvalor.automatic.export.vo.CodPoolVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public abstract class AbstractCodPoolDAO extends ConnectionDAO {

    /**
     * Resource bundle holding the SQL statements of this DAO.
     */
    private static I18N messages = new I18N(
        "com.talvalor.automatic.export.dao.gen.CodPoolDAO");

    /**
     * Each SQL text is read from the bundle once, at class initialisation, and shared by all
     * instances and subclasses.
     */
    protected static final String SQL_CREATE = messages.getString("SQL_CREATE");

    protected static final String SQL_FINDBYPRIMARYKEY = messages.getString(
            "SQL_FINDBYPRIMARYKEY");

    protected static final String SQL_UPDATE = messages.getString("SQL_UPDATE");

    /**
     * Read from the bundle key SQL_REMOVE.
     */
    protected static final String SQL_DELETE = messages.getString("SQL_REMOVE");
    protected static final String SQL_DELETE_LOGICAL = messages.getString("SQL_UPDATE");
    protected static final String SQL_UPDATE_CMP = messages.getString("SQL_UPDATE_CMP");
    protected static final String SQL_CREATE_LOG = messages.getString("SQL_CREATE_LOG");


	/**
	 * Applies the pending change of the vo according to its sync type
	 * (1 insert, 2 synchronize if changed, 3 update, 4 update if not matched,
	 * 5 delete, 6 logical delete) and then resets the sync type to 0.
	 */
	public void synchronizeDB(DBConnection con, CodPoolVo vo , String regId) throws DAOException {
		
		// Codes 1 to 4 form one chain and codes 5 and 6 a second. None of the first four paths
		// changes the sync type, so a single code still triggers at most one action. Any other
		// code, such as 0, triggers none and is only reset.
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

		// Reached only when the chosen action finished without a DAOException. A vo whose write
		// failed keeps its code and would repeat the same action on the next call.
		vo.setEntitySyncType(0);
		
	}
	/**
	 * Inserts a new row.
	 */
	private void insert(DBConnection con, CodPoolVo vo) throws DAOException {
		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.getStatement(ConnectionDAO
				.getDBConnection(con), SQL_CREATE, true);	
			// A null Integer is bound as SQL NULL, because unboxing it with intValue would throw a
			// NullPointerException.
			if(vo.getEnvId()!=null ){
				stmt.setInt(1, vo.getEnvId().intValue());
			}else{
				stmt.setNull(1, java.sql.Types.INTEGER);
			}
			if(vo.getPoolId()!=null ){
				stmt.setInt(2, vo.getPoolId().intValue());
			}else{
				stmt.setNull(2, java.sql.Types.INTEGER);
			}
			// The parameter order here is env id, pool id, name, and the placeholders in
			// SQL_CREATE must follow it.
			stmt.setString(3, vo.getPoolName());
			stmt.execute();
		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				// Closing in finally releases the statement on success and on failure; a failure
				// to close is itself wrapped in a DAOException.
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
	private void synchronizeIfChanged(DBConnection con, CodPoolVo newVo , String updateBy) throws DAOException {

		// The lookup binds no parameters, so the row compared is whichever first row
		// SQL_FINDBYPRIMARYKEY returns.
		CodPoolVo oldVo = getCodPoolVo(con);
		
		// With no row yet the vo is inserted. An existing row that isSame reports as equal leads
		// to no write at all.
		if( oldVo == null) {
			insert(con, newVo);
		}else if(!oldVo.isSame(newVo)){
					
			update(con, newVo, updateBy);
		}
	}


	/**
	 * Updates the row.
	 */
	private void update(DBConnection con, CodPoolVo vo , String updateBy) throws DAOException {
		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.getStatement(ConnectionDAO
				.getDBConnection(con), SQL_UPDATE, true);

			// SQL_UPDATE takes the name first and the two ids second and third, an order that
			// differs from the insert.
			stmt.setString(1, vo.getPoolName());
			if(vo.getEnvId()!=null ){
				stmt.setInt(2, vo.getEnvId().intValue());
			}else{
				stmt.setNull(2, java.sql.Types.INTEGER);
			}
			if(vo.getPoolId()!=null ){
				stmt.setInt(3, vo.getPoolId().intValue());
			}else{
				stmt.setNull(3, java.sql.Types.INTEGER);
			}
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
	private void updateIfNotMatched(DBConnection con, CodPoolVo newVo , String updateBy) throws DAOException {

		PreparedStatement stmt = null;
		ResultSet rs = null;
		CodPoolVo oldVo = null;
		try {
			stmt = StatementFactory.getStatement(ConnectionDAO
					.getDBConnection(con), SQL_UPDATE_CMP, true);

			if(newVo.getEnvId()!=null ){
				stmt.setInt(1, newVo.getEnvId().intValue());
			}else{
				stmt.setNull(1, java.sql.Types.INTEGER);
			}
			if(newVo.getPoolId()!=null ){
				stmt.setInt(2, newVo.getPoolId().intValue());
			}else{
				stmt.setNull(2, java.sql.Types.INTEGER);
			}
			stmt.setString(3, newVo.getPoolName());
			
			// Any row returned by the compare query means the data already matches and nothing is
			// written; only an empty result leads to the update.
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
				// Closing the statement also closes rs, since JDBC closes a statement's current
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
	private void delete(DBConnection con, CodPoolVo vo , String updateBy) throws DAOException {
		PreparedStatement stmt = null;
		
		try {
			stmt = StatementFactory.getStatement(ConnectionDAO
				.getDBConnection(con), SQL_DELETE, true);

			// No parameters are bound, so the text of SQL_DELETE alone decides which rows are
			// removed.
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
	private void logicalDelete(DBConnection con, CodPoolVo vo , String updateBy) throws DAOException {
		PreparedStatement stmt = null;
		
		try {
			stmt = StatementFactory.getStatement(ConnectionDAO
				.getDBConnection(con), SQL_DELETE_LOGICAL, true);

			// Binds in the same order as update: name at 1, env id at 2, pool id at 3. Only the
			// indexes matter, not the order of the setter calls.
			if(vo.getEnvId()!=null ){
				stmt.setInt(2, vo.getEnvId().intValue());
			}else{
				stmt.setNull(2, java.sql.Types.INTEGER);
			}
			if(vo.getPoolId()!=null ){
				stmt.setInt(3, vo.getPoolId().intValue());
			}else{
				stmt.setNull(3, java.sql.Types.INTEGER);
			}
			stmt.setString(1, vo.getPoolName());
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
    public CodPoolVo getCodPoolVo(DBConnection con) throws DAOException {
        CodPoolVo vo = null;        

        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(
                        con), SQL_FINDBYPRIMARYKEY, true);
            rs = stmt.executeQuery();

            // Only the first row is mapped; further rows are ignored, and an empty result returns
            // null.
            if (rs.next()) {
                //POPULATE THE VO's PROPERTIES USING THE ResultSet
                vo = createCodPoolVo(con, rs);
            }
            
        } catch (SQLException e) {
            throw new DAOException(e, stmt.toString());
        } finally {
            try { if (stmt != null) stmt.close(); } catch (SQLException e2) {throw new DAOException(e2);}
			
        }

        return vo;
    }


    /**
     * Helper method used by getCodPoolVo(DBConnection con)
     *   Populates the properties of a new vo with the data in the
     *   specified ResultSet
     */
    protected CodPoolVo createCodPoolVo(DBConnection con, ResultSet rs)
        throws DAOException, SQLException {
        CodPoolVo vo = new CodPoolVo();

        // getString is checked first because getInt returns 0 for SQL NULL, so a NULL column
        // leaves the id unset instead of storing 0.
        if (rs.getString("ENV_ID") != null) {
            vo.setEnvId(rs.getInt("ENV_ID"));
        }

        if (rs.getString("POOL_ID") != null) {
            vo.setPoolId(rs.getInt("POOL_ID"));
        }

        // POOL_DESC is used when it is non-null and non-empty. For POOL_DESC "" and POOL_NAME
        // "Main" the name becomes "Main", and a null POOL_DESC falls back the same way.
        if ((rs.getString("POOL_DESC") != null)
				&& !"".equals(rs.getString("POOL_DESC"))) {
			vo.setPoolName(rs
					.getString("POOL_DESC"));
		} else {
			vo.setPoolName(rs.getString("POOL_NAME"));
		}

        vo.setRegDate(rs.getTimestamp("REG_DATE"));

        return vo;
    }

    /**
     * Populates the properties of the given vo with the data in the
     *   specified ResultSet
     */
    protected void createCodPoolVo(ResultSet rs, CodPoolVo vo)
        throws DAOException, SQLException {
        // Fills an existing vo instead of creating one, so a NULL id column leaves whatever id the
        // vo already held.
        if (rs.getString("ENV_ID") != null) {
            vo.setEnvId(rs.getInt("ENV_ID"));
        }

        if (rs.getString("POOL_ID") != null) {
            vo.setPoolId(rs.getInt("POOL_ID"));
        }

		if ((rs.getString("POOL_DESC") != null)
				&& !"".equals(rs.getString("POOL_DESC"))) {
			vo.setPoolName(rs
					.getString("POOL_DESC"));
		} else {
			vo.setPoolName(rs.getString("POOL_NAME"));
		}


        vo.setRegDate(rs.getTimestamp("REG_DATE"));
    }
}
