package biz.lanrevik.apia.customUpdates.fixes;

import biz.lanrevik.apia.customUpdates.CustomFix;
import biz.lanrevik.apia.exception.ApiaException;
import biz.lanrevik.apia.log.LogHelper;
import biz.lanrevik.apia.transaction.DbTransactions;
import biz.lanrevik.sdk.db.StatementFactory;

import com.talvalor.vo.DashboardVo;
import com.st.db.dataAccess.DBConnection;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Permite a los usuarios modificar y borrar los dashboard default (que no hayan sido grabados por ellos).
 */
public class FIX_0214 extends CustomFix {
    /**
     * Query to get all the dashboards with id lower than 1000 
     */
    private final static String SQL_GET_ALL_DEFAULT_DASHS = "SELECT * FROM dashboard WHERE dashboard_id_auto < 1000";
    /**
     * Query to modify de dashboards constraints
     */
    private final static String SQL_UPDATE_DASH_FLAGS = "UPDATE dashboard SET dsh_flags = ? WHERE env_id = ? AND dashboard_id_auto = ?";
    

    /**
     * Set the flag 6 on every default dashboard.
     */
    @Override
    public FixResult executeFix() {
        PreparedStatement ps = null;
        PreparedStatement ps2 = null;
        ResultSet rs = null;
        DBConnection connection = null;
        // One DashboardVo is reused; env id, dashboard id and flags are overwritten on every row.
        DashboardVo dsh = new DashboardVo();
        int count = 0;

        try {
            // Open a Transaction with the database 
            connection = DbTransactions.getInstance().openApiaConnection();
            
            // The update is prepared before the query runs and only collects batch entries inside
            // the loop.
            ps2 = StatementFactory.getStatement(conn, SQL_UPDATE_DASH_FLAGS, false);

            ps = StatementFactory.getStatement(conn, SQL_GET_ALL_DEFAULT_DASHS, false);
            rs = ps.executeQuery();

            while(rs.next()) {
                dsh.setEnvId(rs.getInt("env_id"));
                dsh.setDashboardId(rs.getInt("dashboard_id_auto"));
                dsh.setDshFlags(rs.getString("dsh_flags"));
                // Only position 6 changes; the other positions keep the stored values. Setting it
                // again on a rerun leaves the row the same.
                dsh.setFlagValue(DashboardVo.FLAG_CREATE_FUNCTIONALITY, true);

                ps2.setString(1, dsh.getDshFlags());
                ps2.setInt(2, dsh.getEnvId());
                ps2.setInt(3, dsh.getDashboardId());

                ps2.addBatch();
                count++;
            }
            
            // The batch is sent only when at least one dashboard with an id below 1000 was found.
            if (count > 0)
                ps2.executeBatch();

            // The commit comes after the batch. Any failure before it returns EXEC_NO_OK without
            // committing.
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
            try { if (ps2 != null) ps2.close(); } catch (SQLException e) {}
            try { if (rs != null) rs.close(); } catch (SQLException e) {}
            try { if (connection != null) connection.close(); } catch (Exception e) {}
        }
    }


    /**
     * Return if the fix need to be reexecuted if any problem occurs.    
     * @return If the fix can be reexecuted or not
     */
    @Override
    public boolean reexecuteOnError() {
        return true;
    }
}
