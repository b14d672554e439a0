/*
 * Fills widget.sch_bus_cla_id for widgets bound to the business class EXECUTE_WIDGET_BUS_CLASS_ID
 * through parameter id 1. For each, it uses the sch_bus_cla_activity row that shares the same
 * binding and environment. One select joins widget, bus_cla_par_binding and sch_bus_cla_activity,
 * and a single prepared update is rebound and executed for each returned row. Nothing is committed
 * here: FixUpdateManager commits the shared connection after it records the result, whether the
 * result is OK or not.
 */
package biz.lanrevik.apia.customUpdates.fixes;

import biz.lanrevik.apia.customUpdates.CustomFix;
import biz.lanrevik.apia.log.LogHelper;
import biz.lanrevik.sdk.db.StatementFactory;

import com.talvalor.Configuration;
import com.talvalor.vo.SchBusClaActivityVo;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class FIX_0152 extends CustomFix
{
    /**
     * wid_id_auto is compared with the binding value exactly as stored; the PostgreSQL variant
     * below differs only by casting that value to INTEGER.
     */
    private static final String SQL_GET_WIDGET_SCH_BUS_CLA = 
        "SELECT s.sch_bus_cla_id_auto,w.wid_id_auto, w.env_id " +
          "FROM widget w, bus_cla_par_binding bcpb, sch_bus_cla_activity s " +
         "WHERE w.env_id=bcpb.env_id AND w.wid_id_auto = bcpb.bus_cla_par_bnd_value " + 
           "AND bcpb.bus_cla_id = s.bus_cla_id AND s.bus_cla_id = ? " +
           " AND bcpb.bus_cla_par_id = ? AND s.env_id = w.env_id " + 
           "AND s.bus_cla_par_bnd_id = bcpb.bus_cla_par_bnd_id";
    
    /**
     * On PostgreSQL, a binding value that is not numeric makes the cast fail, so the whole select
     * throws and the fix returns EXEC_NO_OK.
     */
    private static final String SQL_GET_WIDGET_SCH_BUS_CLA_PGR = 
    	"SELECT s.sch_bus_cla_id_auto,w.wid_id_auto, w.env_id " +
        "FROM widget w, bus_cla_par_binding bcpb, sch_bus_cla_activity s " +
        "WHERE w.env_id=bcpb.env_id AND w.wid_id_auto = CAST(bcpb.bus_cla_par_bnd_value AS INTEGER) " +
        "AND bcpb.bus_cla_id = s.bus_cla_id AND s.bus_cla_id = ? " +
		" AND bcpb.bus_cla_par_id = ? AND s.env_id = w.env_id " + 
		"AND s.bus_cla_par_bnd_id = bcpb.bus_cla_par_bnd_id";
    
    /**
     * Both wid_id_auto and env_id are matched, the same pair the select returns, so only that
     * environment's widget row changes.
     */
    private static final String SQL_UPDATE_WIDGET_SCH_BUS_CLA     = "UPDATE widget SET sch_bus_cla_id=? WHERE wid_id_auto=? and env_id=?";
    
    /**
     * This is an exact, case-sensitive match on "POSTGRES"; any other value, including null,
     * selects the plain query.
     */
    private static String buildSelectQuery() {
    	if("POSTGRES".equals(Configuration.DB_IMPLEMENTATION)) {
    		return FIX_0152.SQL_GET_WIDGET_SCH_BUS_CLA_PGR;
		} else {
			return FIX_0152.SQL_GET_WIDGET_SCH_BUS_CLA;
		}
    }
    
    @Override
    public CustomFix.FixResult executeFix()
    {
        PreparedStatement ps = null;
        PreparedStatement psUpd = null;
        ResultSet rs = null;
        
        try
        {
            ps = StatementFactory.getStatement(conn, buildSelectQuery(), false);
            // The parameter order follows the placeholders: first s.bus_cla_id, then
            // bcpb.bus_cla_par_id.
            ps.setInt(1, SchBusClaActivityVo.EXECUTE_WIDGET_BUS_CLASS_ID);
            ps.setInt(2, 1); // bus_cla_par_id
            rs = ps.executeQuery();
            
            // Update every result from the Select but putting the correct sch_bus_cla_id for that record
            psUpd = StatementFactory.getStatement(conn, SQL_UPDATE_WIDGET_SCH_BUS_CLA, false);
            // Each row immediately rebinds and executes the update statement, which is prepared
            // once before the loop.
            while( rs.next() )
            {
                // getInt returns 0 for SQL NULL, so a null id would be written as 0.
                Integer schBusClaId = rs.getInt("sch_bus_cla_id_auto");
                Integer widId = rs.getInt("wid_id_auto");
                Integer envId = rs.getInt("env_id");
                
                psUpd.setInt(1, schBusClaId);
                psUpd.setInt(2, widId);
                psUpd.setInt(3, envId);
                
                // If a later update fails, the updates already executed stay on the connection,
                // and the runner still commits it after saving EXEC_NO_OK.
                psUpd.execute();
            }
            // Zero matching rows still returns EXEC_OK.
            return new CustomFix.FixResult(CustomFix.FixResult.STATUS_EXEC_OK);
        }
        catch (SQLException e)
        {
            LogHelper.logDebug(e.getMessage());
            return new CustomFix.FixResult(CustomFix.FixResult.STATUS_EXEC_NO_OK);
        }
        finally
        {
            // The three closes are made independently, and their failures are ignored so the
            // returned result stands.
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
            if( psUpd != null )
            {
                try
                {
                    psUpd.close();
                }
                catch (SQLException e)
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
