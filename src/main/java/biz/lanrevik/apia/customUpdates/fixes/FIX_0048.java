/*
 * Lists every environment with reg_status 0 other than the one whose env_id_auto equals
 * EnvironmentVo.DEFAULT_ENV, and writes one JavaScript file per environment into
 * APP_PATH/customScripts. Each file defines a function that sets the user-modal flags and opens
 * the users modal with processUsersModalReturnForLDAP. The query runs on the conn inherited from
 * CustomFix, which FixUpdateManager sets before calling executeFix. An IOException or SQLException
 * yields EXEC_NO_OK, and reexecuteOnError lets that outcome be retried.
 */
package biz.lanrevik.apia.customUpdates.fixes;

import biz.lanrevik.apia.customUpdates.CustomFix;
import biz.lanrevik.apia.log.LogHelper;
import biz.lanrevik.sdk.db.StatementFactory;

import com.talvalor.Parameters;
import com.talvalor.vo.EnvironmentVo;
import com.st.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Fix script to generate a JS script for every environment with reg_status 0 except default. Each script defines a function that opens the users modal with the LDAP return handler.
 * 
 *
 */
public class FIX_0048 extends CustomFix
{
    /**
     * DEFAULT_ENV is concatenated into the SQL text, so the excluded environment is fixed when the
     * class loads and is not bound as a parameter.
     */
    private static final String SQL_GET_ENVIRONMENTS =
        "SELECT env_name FROM " + "environment " + "WHERE " + "reg_status = " + 0 +
            " AND " + "env_id_auto <> " + EnvironmentVo.DEFAULT_ENV;

    private void writeScript(String script, String fileName) throws IOException
    {
        // The buffer only copies the script, so the saved content is the script string unchanged.
        StringBuffer sb = new StringBuffer();
        sb.append(script);

        // Create customScripts folder if it doesn't exists
        File customScriptFolder = new File(Parameters.APP_PATH + "/customScripts/");
        // mkdirs also creates missing parent folders; after the first file, later calls find the
        // folder and skip this step.
        if( !customScriptFolder.exists() )
        {
            customScriptFolder.mkdirs();
        }
        // Save JS file
        FileUtil.saveFile(sb.toString(), customScriptFolder + "/" + fileName + ".js");
    }

    @Override
    public CustomFix.FixResult executeFix()
    {
        PreparedStatement ps = null;
        ResultSet rs = null;

        try
        {
            // conn must already have been set through setConnection, as FixUpdateManager does
            // before executeFix.
            ps = StatementFactory.getStatement(conn, SQL_GET_ENVIRONMENTS, false);
            rs = ps.executeQuery();

            // Fetch every non default environment and inject the new script
            while ( rs.next() )
            {
                String envName = rs.getString("env_name");
                // For an environment named SALES, this gives the file SALES_USR_SHOW_MODAL.js,
                // which defines the function SALES_USR_SHOW_MODAL.
                String scriptName = envName + "_" + "USR_SHOW_MODAL";

                String script = "function " + envName + "_" + "USR_SHOW_MODAL" + "(){ " +
                     "initUsrMdlPage(); " + "USERMODAL_EXTERNAL = true; "  +
                     "USERMODAL_SELECTONLYONE\t= true; " + "showUsersModal(processUsersModalReturnForLDAP);\t" +
                     "return true; " + "} ";

                // If one write throws, the loop stops, but files already written for earlier
                // environments remain on disk.
                writeScript(script, scriptName);
            }

            // With no matching environments, nothing is written and the result is still EXEC_OK.
            return new CustomFix.FixResult(CustomFix.FixResult.STATUS_EXEC_OK);
        }
        catch (IOException e)
        {
            // No description is attached, so the runner stores NULL in cus_fix_desc for this
            // failure.
            return new CustomFix.FixResult(CustomFix.FixResult.STATUS_EXEC_NO_OK);
        }
        catch (SQLException e)
        {
            LogHelper.logDebug(e.getMessage());
            return new CustomFix.FixResult(CustomFix.FixResult.STATUS_EXEC_NO_OK);
        }
        finally
        {
            // Close failures are swallowed so that they cannot replace the result already returned
            // by the try or catch block.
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
        }
    }

    @Override
    public boolean reexecuteOnError()
    {
        // Returning true makes FixUpdateManager run this fix again when its stored status is
        // EXEC_NO_OK.
        return true;
    }
}
