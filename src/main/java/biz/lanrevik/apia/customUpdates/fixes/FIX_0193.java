package biz.lanrevik.apia.customUpdates.fixes;

import biz.lanrevik.apia.customUpdates.CustomFix;
import biz.lanrevik.apia.exception.ApiaException;
import biz.lanrevik.apia.log.LogHelper;
import biz.lanrevik.apia.transaction.DbTransactions;
import biz.lanrevik.sdk.db.StatementFactory;

import com.talvalor.vo.QryColumnVo;
import com.st.db.dataAccess.DBConnection;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Fix que ajusta las banderas de la columna REG_DATE de los queries de tipo 5, haciendo que utilice por defecto
 * la fecha actual.
 */
public class FIX_0193 extends CustomFix {
	/**
	 * Query to get the REG_DATE date columns of the queries of type 5
	 */
	private final static String SQL_GET_ALL_QRY_COL_MON_ENT = "SELECT qc.* FROM query q, qry_column qc WHERE q.env_id=qc.env_id AND q.qry_id_auto=qc.qry_id AND q.qry_type = '5' AND qc.qry_col_data_type='D' AND qc.qry_col_type='U' AND qc.qry_col_name='REG_DATE'";
	/**
	 * Query to modify a qry_column row
	 */
	private final static String SQL_UPDATE_QRY_COL_MON_ENT = "UPDATE qry_column SET qry_col_flags = ? WHERE env_id = ? AND qry_id = ? AND qry_col_id_auto = ?";

	
	/**
	 * The single QryColumnVo built here is shared by every row in executeFix, so each row must
	 * overwrite all four of its fields before persistFlags runs.
	 */
	public FIX_0193() {
		qryColVo = new QryColumnVo();
	}
	

	/**
	 * Persist the qry_col row in the database
	 * @param pConn The opened connection (the statement is created on the fix's own connection)
	 * @throws SQLException Throws an SQLException error if any problem persisting the row occurs
	 */
	private void persistFlags(final DBConnection pConn) throws SQLException {
	    PreparedStatement ps = null;
	    
	    try {
	        ps = StatementFactory.getStatement(conn, SQL_UPDATE_QRY_COL_MON_ENT, false);
	        // The three bound keys identify one qry_column row, so each call updates at most that
	        // row.
	        ps.setString(1, qryColVo.getQryColFlags());
	        ps.setInt(2, qryColVo.getEnvId());
	        ps.setInt(3, qryColVo.getQryId());
	        ps.setInt(4, qryColVo.getQryColId());
	        
            ps.execute();
	    } catch (SQLException e) {
            // The exception is rethrown unchanged so executeFix returns EXEC_NO_OK, and the
            // finally block still closes the statement.
            throw e;
        } finally {
            try { if (ps != null) ps.close(); } catch (SQLException e) {}
        }
	}

	
	
	/**
	 * Fix the column for each query to update the date attribute with the current date by default.
	 */
	@Override
	public FixResult executeFix() {
		PreparedStatement ps = null;
		ResultSet rs = null;
		DBConnection connection = null;

		try {
		    // Open a Transaction with the database 
			connection = DbTransactions.getInstance().openApiaConnection();

			ps = StatementFactory.getStatement(conn, SQL_GET_ALL_QRY_COL_MON_ENT, false);
			rs = ps.executeQuery();

			while(rs.next()) {
			    // Each row overwrites env, query, column id and flags before its flags are changed
			    // and written.
			    qryColVo.setEnvId(rs.getInt("env_id"));
			    qryColVo.setQryId(rs.getInt("qry_id"));
			    qryColVo.setQryColId(rs.getInt("qry_col_id_auto"));
			    qryColVo.setQryColFlags(rs.getString("qry_col_flags"));
			    // Flags
			    qryColVo.setFlagValue(QryColumnVo.FLAG_IS_REQUIERED, false);
                qryColVo.setFlagValue(21, false);
                qryColVo.setFlagValue(QryColumnVo.FLAG_IS_REQUIERED_TO_DATE, false);
                qryColVo.setFlagValue(QryColumnVo.FLAG_NOT_REQUIERED_DATE, false);
                qryColVo.setFlagValue(QryColumnVo.FLAG_IS_REQUIERED_FROM_DATE, true);
			    
			    persistFlags(connection);
			}
			
			// The commit runs only after every row has been updated. An exception on any row skips
			// it and returns EXEC_NO_OK.
			DbTransactions.getInstance().commit(connection);
			connection.close();
			connection = null;

			return new FixResult("EXEC_OK");
		} catch (Exception e) {
		    if (e instanceof ApiaException) {
	            LogHelper.logDebug(e.getMessage());
	            return new FixResult("EXEC_NO_OK");
	        } else if (e instanceof SQLException) {
	            LogHelper.logDebug(e.getMessage());
	            return new FixResult("EXEC_NO_OK");
	        } else {
	            LogHelper.logDebug(e.getMessage());
	            return new FixResult("EXEC_NO_OK");
	        }
        } finally {
            try { if (ps != null) ps.close(); } catch (SQLException e) {}
            try { if (rs != null) rs.close(); } catch (SQLException e) {}
            try { if (connection != null) connection.rollback(); } catch (Exception e) {}
            try { if (connection != null) connection.close(); } catch (Exception e) {}
        }
	}
	

	/**
	 * Return if the fix need to be reexecuted if any problem occurs.    
	 * @return If the fix can be reexecuted or not
	 */
	@Override
	public boolean reexecuteOnError() {
		// Re-running is harmless because the flag writes do not depend on the stored values.
		return true;
	}
	

    /**********************************************************************
     * ATTRIBUTES
     ***********************************************************************/
    
    private QryColumnVo qryColVo;
}
