/*
 * Reads every usr_dashboard row and, for each, calls DshPnlParameterDAO.chekcMissingDshPnlParams
 * and UsrDshPnlParameterDAO.chekcMissingUsrDshPnlParams with its environment, dashboard and user
 * login. Rows are read through the inherited conn, while the DAO calls go through a separate
 * DBConnection that this method opens and commits once after the loop. Any SQL, DAO or Dogma
 * exception yields EXEC_NO_OK, and the finally block rolls back and closes that separate
 * connection if it was not closed.
 */
package biz.lanrevik.apia.customUpdates.fixes;

import biz.lanrevik.apia.customUpdates.CustomFix;
import biz.lanrevik.apia.log.LogHelper;
import biz.lanrevik.apia.transaction.DbTransactions;
import biz.lanrevik.sdk.db.StatementFactory;

import com.talvalor.DogmaException;
import com.talvalor.dao.DshPnlParameterDAO;
import com.talvalor.dao.UsrDshPnlParameterDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class FIX_0185 extends CustomFix
{
    private static final String SQL_GET_ALL_USR_DASHBOARDS = "SELECT * FROM usr_dashboard";

    @Override
    public CustomFix.FixResult executeFix()
    {
        PreparedStatement ps = null;
        ResultSet rs = null;
        DBConnection dbc = null;
        
        try
        {
            // The DAO calls in the loop all share this connection; it is separate from conn, which
            // the runner commits on its own.
            dbc = DbTransactions.getInstance().openApiaConnection();
            ps = StatementFactory.getStatement(conn, SQL_GET_ALL_USR_DASHBOARDS, false);
            rs = ps.executeQuery();

            while( rs.next() )
            {
                String usrLogin = rs.getString("usr_login");
                // getInt gives 0 for a NULL env_id or dsh_id.
                Integer envId = rs.getInt("env_id");
                Integer dshId = rs.getInt("dsh_id");

                // "admin" is passed as the fixed last argument to both DAO calls.
                DshPnlParameterDAO.getInstance().chekcMissingDshPnlParams(dbc, envId, dshId, "admin");
                UsrDshPnlParameterDAO.getInstance().chekcMissingUsrDshPnlParams(dbc, usrLogin, envId, dshId, "admin");
            }
            // There is one commit for all rows, so a failure on any row leaves none of this
            // connection's work committed, because finally rolls it back.
            DbTransactions.getInstance().commit(dbc);
            dbc.close();
            // Clearing dbc after closing it stops the finally block from rolling back or closing
            // it again.
            dbc = null;
            
            return new CustomFix.FixResult(CustomFix.FixResult.STATUS_EXEC_OK);
        }
        catch (SQLException e)
        {
            // Exceptions are only logged at debug level and carry no description, so cus_fix_desc
            // is stored as NULL.
            LogHelper.logDebug(e.getMessage());
            return new CustomFix.FixResult(CustomFix.FixResult.STATUS_EXEC_NO_OK);
        }
        catch (DAOException e) {
            LogHelper.logDebug(e.getMessage());
            return new CustomFix.FixResult(CustomFix.FixResult.STATUS_EXEC_NO_OK);
        }
        catch (DogmaException e) {
            LogHelper.logDebug(e.getMessage());
            return new CustomFix.FixResult(CustomFix.FixResult.STATUS_EXEC_NO_OK);
        }
        finally
        {
            if( rs != null )
            {
                try
                {
                    rs.close();
                }
                catch (SQLException e)
                { /* Nothing to do */
                }
            }
            if( ps != null )
            {
                try
                {
                    ps.close();
                }
                catch (SQLException e)
                { /* Nothing to do */
                }
            }
            // dbc is still set only if the method left before the commit-and-close steps finished;
            // the rollback and the close each have their own try, so a failed rollback still
            // closes the connection.
            if( dbc != null )
            {
                try
                {
                    dbc.rollback();
                }
                catch (Exception e)
                { /* Nothing to do */
                }
                try
                {
                    dbc.close();
                }
                catch (Exception e)
                { /* Nothing to do */
                }
            }
        }
    }

    @Override
    public boolean reexecuteOnError()
    {
        // Returning true lets FixUpdateManager retry this fix after an EXEC_NO_OK run.
        return true;
    }
}
