package biz.lanrevik.apia.customUpdates;

import biz.lanrevik.apia.customUpdates.CustomFix.FixResult;
import biz.lanrevik.apia.log.LogHelper;
import biz.lanrevik.apia.transaction.DbTransactions;
import biz.lanrevik.sdk.db.StatementFactory;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.StringUtil;

import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DBConnection;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

/**
 * This Class is responsible for running the custom Fixes recorded as pending in the database, loading each one from the 'fixes' package
 *
 */
public class FixUpdateManager
{

    // Package of the Fix classes
    private static final String  FIXES_PACKAGE         = "biz.lanrevik.apia.customUpdates.fixes";

    // SQL constants
    private static final String  SELECT_PENDING_FIXES_SQL = "SELECT * FROM custom_fixes WHERE cus_fix_status IN ('NO_EXEC','EXEC_NO_OK') ORDER BY cus_fix_name ASC";
    /**
     * Rows are matched by name. When no row has that name, zero rows are updated and no error is
     * raised.
     */
    private static final String  UPDATE_FIX_SQL           = "UPDATE custom_fixes set cus_fix_status = ?, cus_fix_date = ?, cus_fix_desc = ? WHERE cus_fix_name = ?";

    // ---------------------------------------------
    // -------------- C O N S T R U C T O R S ----------------
    // ---------------------------------------------

    private FixUpdateManager()
    {
    }

    // ---------------------------------------------
    // ------------ P U B L I C      M E T H O D S ------------
    // ---------------------------------------------

    /**
     * Scans the DataBase for skipped custom Fixes OR Custom Fixes marked in error and executes them
     * 
     * @throws DogmaException
     */
    public static void runUpdates() throws DogmaException
    {
        // Pending fixes are read on their own connection, which is closed before this one opens.
        // Rows come back ordered by name, so fixes run in name order.
        LogHelper.logNoticeForUser("Starting up UpdateManager", null);

        // Load custom Fixes
        Collection fixRecords = loadPendingFixes();

        // Create a connection to execute the Fixes
        DBConnection dbc = DbTransactions.getInstance().openApiaConnection();
        Connection conn = ConnectionAccess.toConnection(dbc);

        try
        {
            // An empty pending list still sets CUSTOM_FIXES_LOADED_CORRECTLY to true below.
            if (CollectionUtil.notEmpty(fixRecords))
            {
                // Initialize some variables
                CustomFix fix = null;
                CustomFix.FixResult fixResult = null;
                String fixName = null;
                boolean executeFix = false;

                // Loop on the custom Fixes list
                for (Iterator iter = fixRecords.iterator(); iter.hasNext();)
                {
                    // Get the current custom Fix
                    FixRecord fixRecord = (FixRecord) iter.next();
                    fixName = fixRecord.getName();

                    // The class is loaded and instantiated even when the fix will not run, because
                    // reexecuteOnError needs an instance. A name with no matching class aborts the
                    // whole run and leaves the flag false.
                    LogHelper.logDebug("Checking execution of fix: " + fixName);

                    // Get the Class for the custom Fix name
                    Class clazz = Class.forName(FIXES_PACKAGE + "." + fixName);

                    // Instantiate the Fix class
                    fix = (CustomFix) clazz.newInstance();

                    // Check if we should run the custom Fix
                    executeFix = FixResult.STATUS_NO_EXEC.equals(fixRecord.getStatus())
                            || FixResult.STATUS_EXEC_NO_OK.equals(fixRecord.getStatus())
                            && fix.reexecuteOnError();

                    // && binds tighter than ||. A NO_EXEC fix therefore always runs, while an
                    // EXEC_NO_OK fix runs only if reexecuteOnError returns true.
                    LogHelper.logDebug("Fix " + fixName + " will be executed: " + executeFix);

                    // Every check ok. Execute it!
                    if (executeFix)
                    {
                        Exception execException = null;
                        try
                        {
                            // Set the custom Fix connection
                            fix.setConnection(conn);

                            // Execute the custom Fix
                            LogHelper.logDebug("Execution of " + fixName + " started.");

                            // Any exception thrown by the fix is turned into an EXEC_NO_OK result,
                            // so its status row is still saved below.
                            fixResult = fix.executeFix();
                        }
                        catch (Exception e)
                        {
                            // The exception text becomes the description, cut to the length limit
                            // in FixResult.
                            fixResult = new FixResult(FixResult.STATUS_EXEC_NO_OK, StringUtil.toString(e));
                        }

                        // Set time for the fix execution
                        fixRecord.setDate(new Date());
                        // Set the result status of the execution
                        fixRecord.setStatus(fixResult.getStatus());
                        // Set the result description of the execution (in case of error, the error description)
                        fixRecord.setDescription(fixResult.getDescription());

                        LogHelper.logDebug("Execution of " + fixName + " ended with result: " + fixResult.getStatus()
                                + " - description: " + StringUtil.noNull(fixResult.getDescription()));

                        // Mark the custom Fix as executed (OK || No OK)
                        saveFix(conn, fixRecord);
                        // The fix's work on conn and its status row are committed together before
                        // the next fix starts. Earlier successes therefore stay recorded even when
                        // a later fix fails.
                        DbTransactions.getInstance().commit(dbc);

                        // The first failed fix stops the loop, and the fixes after it stay
                        // pending. The exception is not one of the caught types, so the flag
                        // assignment below is skipped and the flag keeps its previous value.
                        if (FixResult.STATUS_EXEC_NO_OK.equals(fixResult.getStatus()))
                        {
                            throw new DogmaException("Error while updating system, see previous log");
                        }
                    }
                }
            }
            // Mark Fixes as correctly loaded
            Parameters.CUSTOM_FIXES_LOADED_CORRECTLY = true;
        }
        catch (InstantiationException e)
        {
            // Only class lookup or instantiation failures end up here; a failed fix execution does
            // not.
            Parameters.CUSTOM_FIXES_LOADED_CORRECTLY = false;
            throw new DogmaException(e);
        }
        catch (IllegalAccessException e)
        {
            Parameters.CUSTOM_FIXES_LOADED_CORRECTLY = false;
            throw new DogmaException(e);
        }
        catch (ClassNotFoundException e)
        {
            Parameters.CUSTOM_FIXES_LOADED_CORRECTLY = false;
            throw new DogmaException(e);
        }
        finally
        {
            // Closed on every path, including the one where an exception propagates.
            DbTransactions.getInstance().close(dbc);
        }
        LogHelper.logNoticeForUser("End of UpdateManager", null);
    }

    // ---------------------------------------------
    // ----------- P R I V A T E      M E T H O D S ------------
    // ---------------------------------------------

    /**
     * Try to load the custom Fixes that should be executed
     * 
     * @return collection with FixRecords
     * @throws DogmaException if cannot query the database
     */
    private static Collection loadPendingFixes() throws DogmaException
    {
        DBConnection dbc = DbTransactions.getInstance().openApiaConnection();
        Connection conn = ConnectionAccess.toConnection(dbc);

        PreparedStatement ps = null;
        try
        {
            ps = StatementFactory.getStatement(conn, SELECT_PENDING_FIXES_SQL, false);

            ResultSet rs = ps.executeQuery();

            Collection fixRecords = new ArrayList();
            // FixRecord is a non-static inner class, so building one needs an enclosing instance.
            // The private constructor is used here for that.
            FixUpdateManager fum = new FixUpdateManager();
            while (rs.next())
            {
                FixRecord record = fum.new FixRecord();
                record.setName(rs.getString(FixRecord.COL_NAME));
                record.setStatus(rs.getString(FixRecord.COL_STATUS));
                // This date is replaced when the fix runs, and saveFix writes its own timestamp
                // anyway.
                record.setDate(rs.getTimestamp(FixRecord.COL_DATE));
                record.setDescription(rs.getString(FixRecord.COL_DESCRIPTION));
                fixRecords.add(record);
            }

            LogHelper.logNotice("Found " + fixRecords.size() + " fixes.");
            return fixRecords;
        }
        catch (SQLException e)
        {
            throw new DogmaException(e);
        }
        finally
        {
            if (ps != null)
            {
                try
                {
                    // Closing the statement also closes its ResultSet, which is why rs is not
                    // closed on its own.
                    ps.close();
                }
                catch (SQLException e)
                {
                }
            }
            DbTransactions.getInstance().close(dbc);
        }
    }

    /**
     * Updates the stored status, date and description of this Fix in the database
     * 
     * @param conn a Connection
     * @param fix the Fix record to be stored
     * @throws DogmaException if cannot update in database
     */
    private static void saveFix(Connection conn, FixRecord fix) throws DogmaException
    {
        try
        {
            // Only update the fix
            PreparedStatement psUpd = null;
            try
            {
                psUpd = StatementFactory.getStatement(conn, UPDATE_FIX_SQL, false);
                psUpd.setString(1, fix.getStatus());
                // The stored date is the time of saving; the date held in the FixRecord is not
                // used.
                psUpd.setTimestamp(2, new Timestamp(new Date().getTime()));
                if (fix.getDescription() != null)
                {
                    psUpd.setString(3, fix.getDescription());
                }
                else
                {
                    // setNull with an explicit SQL type is the JDBC way to bind a null parameter.
                    psUpd.setNull(3, Types.VARCHAR);
                }
                psUpd.setString(4, fix.getName());
                psUpd.executeUpdate();
            }
            finally
            {
                if (psUpd != null)
                {
                    psUpd.close();
                }
            }
        }
        catch (SQLException e)
        {
            // Logs the error, then rethrows. runUpdates does not catch this, so the run ends
            // without committing this fix.
            LogHelper.logError("Error while saveing fix: " + fix.getName());
            LogHelper.logError(StringUtil.toString(e));
            throw new DogmaException(e);
        }
    }

    // ---------------------------------------------
    // -------- I N N E R      C L A S S E S ---------
    // ---------------------------------------------

    /**
     * Helper class to access Connection on Dao
     * 
     */
    private static class ConnectionAccess extends ConnectionDAO
    {

        /**
         * Subclassing ConnectionDAO gives this class access to getDBConnection.
         */
        public static Connection toConnection(DBConnection dbc)
        {
            return ConnectionDAO.getDBConnection(dbc);
        }

    }

    /**
     * Class to represent a Fix execution instance
     * 
     */
    protected class FixRecord
    {

        /**
         * Must match the column names used in SELECT_PENDING_FIXES_SQL and UPDATE_FIX_SQL.
         */
        public static final String COL_NAME        = "cus_fix_name";
        public static final String COL_STATUS      = "cus_fix_status";
        public static final String COL_DATE        = "cus_fix_date";
        public static final String COL_DESCRIPTION = "cus_fix_desc";

        private String             name;
        private String             status;
        private Date               date;
        private String             description;

        public FixRecord()
        {
        }

        public String getName()
        {
            return name;
        }

        public void setName(String name)
        {
            this.name = name;
        }

        public String getStatus()
        {
            return status;
        }

        public void setStatus(String status)
        {
            this.status = status;
        }

        public Date getDate()
        {
            return date;
        }

        public void setDate(Date date)
        {
            this.date = date;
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
