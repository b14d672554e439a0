package biz.lanrevik.apia.customUpdates;

import biz.lanrevik.sdk.util.StringUtil;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Base class for the fixes FixUpdateManager runs. A subclass must live in its fixes package under
 * the exact name stored in custom_fixes. It also needs a public no-argument constructor, because
 * it is created with Class.newInstance.
 */
public abstract class CustomFix
{

    /**
     * Stays null until the manager calls setConnection. The manager owns this connection and does
     * the commit and close, not the fix.
     */
    protected Connection conn;

    /**
     * Execute the current Fix and returns a FixResult with the stats from this execution.
     * 
     * @return the result of executing the Fix
     */
    public abstract FixResult executeFix();

    /**
     * Indicates if we should try to re-execute the Fix when previous executions were in error
     * 
     * @return true if we should retry to run the Fix when it previously ended in error. False otherwise
     */
    public abstract boolean reexecuteOnError();

    /**
     * Set the connection on which the Fix should operate
     * 
     * @param conn a Connection
     */
    void setConnection(Connection conn)
    {
        // Package-private, so only classes in this package can hand a fix its connection.
        this.conn = conn;
    }

    // -----------------------------------
    // ----------- H E L P E R S ---------
    // -----------------------------------

    /**
     * Helper method to execute DDL Alter Table
     * 
     * @param changes Alter Table modifications
     * @throws SQLException
     */
    public void alterTable(String tableName, String changes) throws SQLException
    {
        // tableName and changes are pasted into the SQL text as given, so together they must
        // already form valid SQL.
        execute("alter table " + tableName + " " + changes);
    }

    /**
     * Helpper method to remove a table
     * 
     * @param tableName
     * @throws SQLException
     */
    public void dropTable(String tableName) throws SQLException
    {
        execute("drop table " + tableName);
    }

    /**
     * Helper method execute a Sql operation and close the Statement after use
     * 
     * @param sql query
     * @throws SQLException
     */
    public void execute(String sql) throws SQLException
    {
        // Needs setConnection to have been called first, because conn is null before that.
        Statement st = conn.createStatement();
        try
        {
            st.execute(sql);
        }
        finally
        {
            st.close();
        }
    }

    // -----------------------------------
    // ---------- I N N E R      -----------
    // ----------- F I X      R E S U L T-----------
    // -----------------------------------

    /**
     * Class to represent the result of a Fix execution
     * 
     */
    public static class FixResult
    {

        public static final String STATUS_EXEC_OK    = "EXEC_OK";
        public static final String STATUS_EXEC_NO_OK = "EXEC_NO_OK";
        public static final String STATUS_NO_EXEC    = "NO_EXEC";

        // Status field must have any of the values defined above
        private String             status;

        // Appliction specific description. Should contain error messages in case of error
        private String             description;

        public FixResult(String status)
        {
            // A status outside the three constants leaves status null without any error.
            if (STATUS_EXEC_OK.equals(status) || STATUS_EXEC_NO_OK.equals(status) || STATUS_NO_EXEC.equals(status))
                this.status = status;

            this.description = null;
        }

        public FixResult(String status, String description)
        {
            // Only this constructor shortens the description; setDescription stores any length.
            if (STATUS_EXEC_OK.equals(status) || STATUS_EXEC_NO_OK.equals(status) || STATUS_NO_EXEC.equals(status))
                this.status = status;

            // Only keep the first 2900 characters of the description
            this.description = StringUtil.sizeLimite(description, 2900, true);
        }

        public String getStatus()
        {
            return status;
        }

        /**
         * Unlike the constructors, this setter stores any status string.
         */
        public void setStatus(String status)
        {
            this.status = status;
        }

        public String getDescription()
        {
            return description;
        }

        public void setDescription(String description)
        {
            this.description = description;
        }

    }

}
