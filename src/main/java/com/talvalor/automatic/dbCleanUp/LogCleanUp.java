/*
 * Reads the cleanup filters and an output file from the class parameters, derives host, database
 * name and port from the configured database URL, and, only when all eight filters are filled in,
 * deletes matching log data through DataBaseCleanUpDAO. executeClass fills the instance fields,
 * and performCleanUp then reads them, so the two must run in that order. Each filter accepts
 * "<NONE>", "<ALL>" (any case) or an explicit value, and performCleanUp turns them into arrays, a
 * date and integer ranges. A backup is requested first, and the deletes run and are committed only
 * when it reports success. Any caught failure rolls back the connection, which is always closed at
 * the end.
 */
package com.talvalor.automatic.dbCleanUp;

import biz.lanrevik.sdk.util.StringUtil;

import com.talvalor.Configuration;
import com.talvalor.DogmaException;
import com.talvalor.busClass.ApiaAbstractClass;
import com.talvalor.busClass.BusClassException;
import com.talvalor.dao.DataBaseCleanUpDAO;
import com.talvalor.dataAccess.DBManagerUtil;
import com.st.automatic.dispatcher.LogDispatcher;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.DateUtil;

import java.io.IOException;
import java.util.Date;

/**
 *
 * @ApiaClass LogCleanUp
 * @Description Allows to execute a log clean up
 *
 */
public class LogCleanUp extends ApiaAbstractClass {

    /**
     * Raw parameter strings as read in executeClass; performCleanUp parses them again on every run
     * and never writes them back.
     */
    private String processNames;
    private String processInstanceDate;
    private String processInstanceNumberFromTo;
    private String processInstanceFilterList;
    private String deleteAssociatedEntities;
    private String entitiesNames;
    private String entitiesInstanceNumberFromTo;
    private String entitiesInstanceFilterList;
    /**
     * Host, name and port are derived from Configuration.DB_URL rather than read from parameters,
     * and are passed to the backup call.
     */
    private String dbHost;
    private String dbName;
    private String outputFile;
    private String dbPort;

    /**
     * Parameter names looked up through getParameter; changing one changes which class parameter
     * feeds the matching field.
     */
    private final String PROCESS_NAMES_KEY = "processNames";
    private final String PROCESS_INSTANCE_DATE_KEY = "processInstanceDate";
    private final String PROCESS_INSTANCE_NUMBER_FROM_TO_KEY = "processInstanceNumberFromTo";
    private final String PROCESS_INSTANCE_FILTER_LIST_KEY = "processInstanceFilterList";
    private final String DELETE_ASSOCIATED_ENTITIES_KEY = "deleteAsociatedEntities";
    private final String ENTITIES_NAMES_KEY = "entitiesNames";
    private final String ENTITIES_INSTANCE_NUMBER_FROM_TO_KEY = "entitiesInstanceNumberFromTo";
    private final String ENTITIES_INSTANCE_FILTER_LIST_KEY = "entitiesInstanceFilterList";
    private final String OUTPUT_FILE_KEY = "outputFile";

    @Override
    protected void executeClass() throws BusClassException {
        // Get params
        processNames = getParameter(PROCESS_NAMES_KEY).getValueAsString();
        // Every value here is read before any validation, so a parameter that is not defined on
        // the class fails at this point, not in the emptiness check.
        processInstanceDate = getParameter(PROCESS_INSTANCE_DATE_KEY).getValueAsString();
        processInstanceNumberFromTo = getParameter(PROCESS_INSTANCE_NUMBER_FROM_TO_KEY).getValueAsString();
        processInstanceFilterList = getParameter(PROCESS_INSTANCE_FILTER_LIST_KEY).getValueAsString();
        deleteAssociatedEntities = getParameter(DELETE_ASSOCIATED_ENTITIES_KEY).getValueAsString();
        entitiesNames = getParameter(ENTITIES_NAMES_KEY).getValueAsString();
        entitiesInstanceNumberFromTo = getParameter(ENTITIES_INSTANCE_NUMBER_FROM_TO_KEY).getValueAsString();
        entitiesInstanceFilterList = getParameter(ENTITIES_INSTANCE_FILTER_LIST_KEY).getValueAsString();
        // The URL slicing runs even when cleanup is later skipped, so an unexpected URL shape
        // throws here before the filters are checked.
        dbHost = getDbHost();
        dbName = getDbName();
        outputFile = getParameter(OUTPUT_FILE_KEY).getValueAsString();
        dbPort = getDbPort();
        // Each of the eight filters must be non-empty; "<ALL>" is the way to express "no
        // restriction". outputFile and the derived connection values are not checked.
        if(StringUtil.notEmpty(processNames) &&  StringUtil.notEmpty(processInstanceDate) && StringUtil.notEmpty(processInstanceNumberFromTo) && StringUtil.notEmpty(processInstanceFilterList)
                && StringUtil.notEmpty(deleteAssociatedEntities) && StringUtil.notEmpty(entitiesNames) && StringUtil.notEmpty(entitiesInstanceNumberFromTo) && StringUtil.notEmpty (entitiesInstanceFilterList) ) {
            // Execute log cleanup
            performCleanUp();
        } else {
            // Nothing is deleted or backed up on this path; the run only leaves this line in the
            // file log.
            LogDispatcher.log("LogCleanUp - Log clean up was not done because the filters were not filled in. The filters process instances, process instance date, process instance numbers from to, process instance filter list, delete associated entities, entities instances, entities instances numbers from to and entities instances filter list are required.", LogDispatcher.LOG_TYPE_FILE);
        }

    }

    /**
     * Method that gets the db port
     *
     * @return dbPort
     */
    private String getDbPort() {

        // Slices the port out of DB_URL by delimiter positions. Oracle example:
        // "jdbc:oracle:thin:@dbhost:1521:ORCL" becomes "@dbhost:1521:ORCL", then "1521:ORCL", then
        // "1521".
        String dbPortAux;

        if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION)) {
            dbPortAux = Configuration.DB_URL.substring(Configuration.DB_URL.indexOf("@"));
            dbPortAux = dbPortAux.substring((dbPortAux.indexOf(":") + 1));
            dbPortAux = dbPortAux.substring(0, dbPortAux.indexOf(":"));
            return dbPortAux;
        } else if ("POSTGRES".equals(Configuration.DB_IMPLEMENTATION)) {
            dbPortAux = Configuration.DB_URL.substring(Configuration.DB_URL.indexOf("//"));
            dbPortAux = dbPortAux.substring(dbPortAux.indexOf(":"));
            dbPortAux = dbPortAux.substring(1, dbPortAux.indexOf("/"));
            return dbPortAux;
        }else if ("SQLSERVER".equals(Configuration.DB_IMPLEMENTATION)) {
             dbPortAux = Configuration.DB_URL.substring(Configuration.DB_URL.indexOf("//"));
             dbPortAux = dbPortAux.substring(dbPortAux.indexOf(":"));
             dbPortAux = dbPortAux.substring(1, dbPortAux.indexOf(";"));
             return dbPortAux;
         }else if ("DB2".equals(Configuration.DB_IMPLEMENTATION)) {
             dbPortAux = Configuration.DB_URL.substring(Configuration.DB_URL.indexOf("//"));
             dbPortAux = dbPortAux.substring(dbPortAux.indexOf(":"));
             dbPortAux = dbPortAux.substring(1, dbPortAux.indexOf("/"));
             return dbPortAux;
         }
        // Any other DB_IMPLEMENTATION value yields null. A missing delimiter makes indexOf return
        // -1, and substring then throws StringIndexOutOfBoundsException.
        return null;
    }

    /**
     * Method that gets the db name
     *
     * @return dbName
     */
    private String getDbName() {
        // Oracle example: "@dbhost:1521:ORCL" drops everything up to each of the next two colons,
        // leaving "ORCL"; any text after the SID would stay in the name.
        String dbNameAux;

        if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION)) {
            dbNameAux = Configuration.DB_URL.substring(Configuration.DB_URL.indexOf("@"));
            dbNameAux = dbNameAux.substring((dbNameAux.indexOf(":") + 1));
            dbNameAux = dbNameAux.substring((dbNameAux.indexOf(":") + 1));
            return dbNameAux;
        } else if ("POSTGRES".equals(Configuration.DB_IMPLEMENTATION)) {
            // Postgres and DB2 keep everything after the first "/" that follows the port, so
            // "//dbhost:5432/apia" gives "apia"; URL options after the name would remain attached.
            dbNameAux = Configuration.DB_URL.substring(Configuration.DB_URL.indexOf("//"));
            dbNameAux = dbNameAux.substring(dbNameAux.indexOf(":"));
            dbNameAux = dbNameAux.substring((dbNameAux.indexOf("/") + 1));
            return dbNameAux;
        }else if ("SQLSERVER".equals(Configuration.DB_IMPLEMENTATION)) {
             // The name is whatever follows the first "=" in the whole URL, so databaseName must
             // be the first property; "…;databaseName=apia" gives "apia".
             dbNameAux = Configuration.DB_URL.substring(Configuration.DB_URL.indexOf("=") + 1);
             return dbNameAux;
         }else if ("DB2".equals(Configuration.DB_IMPLEMENTATION)) {
             dbNameAux = Configuration.DB_URL.substring(Configuration.DB_URL.indexOf("//"));
             dbNameAux = dbNameAux.substring(dbNameAux.indexOf(":"));
             dbNameAux = dbNameAux.substring((dbNameAux.indexOf("/") + 1));
             return dbNameAux;
         }
        return null;

    }

    /**
     * Method that gest the db host
     *
     * @return dbHost
     */
    private String getDbHost() {

        String dbHostAux;

        if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION)) {
            dbHostAux = Configuration.DB_URL.substring(Configuration.DB_URL.indexOf("@"));
            dbHostAux = dbHostAux.substring(1, dbHostAux.indexOf(":"));
            return dbHostAux;
        } else if ("POSTGRES".equals(Configuration.DB_IMPLEMENTATION)) {
            dbHostAux = Configuration.DB_URL.substring(Configuration.DB_URL.indexOf("//"));
            dbHostAux = dbHostAux.substring(2, dbHostAux.indexOf(":"));
            return dbHostAux;
        }else if ("SQLSERVER".equals(Configuration.DB_IMPLEMENTATION)) {
            dbHostAux = Configuration.DB_URL.substring(Configuration.DB_URL.indexOf("//"));
            dbHostAux = dbHostAux.substring(2, dbHostAux.indexOf(":"));
            return dbHostAux;
        }else if ("DB2".equals(Configuration.DB_IMPLEMENTATION)) {
            dbHostAux = Configuration.DB_URL.substring(Configuration.DB_URL.indexOf("//"));
            dbHostAux = dbHostAux.substring(2, dbHostAux.indexOf(":"));
            return dbHostAux;
        }
        return null;
    }

    /**
     * Execute a log clean up
     *
     */
    private void performCleanUp() {


        //define procces filtes:
        String[] processNamesArray = null;
        // A null filter is what "<ALL>" produces, since those branches leave the value untouched;
        // DataBaseCleanUpDAO receives null for unrestricted filters.
        Date processInstanceDateAux = null;
        Integer processInstanceNumberFromAux = null;
        Integer processInstanceNumberToAux = null;
        String[] processInstanceFilterListArray = null;
        String[] entitiesNamesArray = null;
        Integer entitiesInstanceNumberFromAux = null;
        Integer entitiesInstanceNumberToAux = null;
        String[] entitiesInstanceFilterListArray = null;
        // Becomes true when the date or a number range cannot be split into the expected part
        // count; it stops both the backup and the deletes.
        Boolean processInstanceFlag = false;
        // Set from the parameter text through Boolean.valueOf, so only "true" in any case enables
        // it and every other value means false.
        Boolean deleteAssociatedEntitiesFlag = null;
        DBConnection con = null;

        try {
            // The connection is opened before parsing, so a later parse exception still reaches
            // the finally block that closes it.
            con = DBManagerUtil.getApiaConnection();

            // PROCESS INSTANCE
            // 0) PROCESS NAMES
            if (processNames.equalsIgnoreCase("<NONE>")) {
                // "<NONE>" is forwarded as a literal one-element array marker, unlike "<ALL>",
                // which leaves the array null.
                processNamesArray = new String[1];
                processNamesArray[0] = "<NONE>";
            } else if (!processNames.equalsIgnoreCase("<ALL>")) {
                // "a,b" becomes {"a","b"}; values are passed on as split, with no trimming done
                // here.
                processNamesArray = com.st.util.StringUtil.split(processNames, ",");
            }
            // 1) PROCESS INSTANCE DATE
            if (processInstanceDate.equalsIgnoreCase("<NONE>")) {
                //Desde:
                processInstanceDateAux = DateUtil.stringToDate(01, 01, 1900);
            } else if (!processInstanceDate.equalsIgnoreCase("<ALL>")) {
                // Expects exactly three "/"-separated parts, passed to DateUtil.stringToDate in
                // the order written; "<NONE>" instead uses the fixed 1900 date built just above.
                String auxNumArray[] = com.st.util.StringUtil.split(processInstanceDate, "/");
                if (auxNumArray.length == 3) {
                    processInstanceDateAux = DateUtil.stringToDate(auxNumArray[0], auxNumArray[1], auxNumArray[2]);
                } else {
                    // A date with any other part count, such as "2020-01-01" (one part), flags the
                    // run as invalid instead of throwing.
                    processInstanceFlag = true;
                    processInstanceDateAux = null;
                }
            }
            // 2) PROCESS INSTANCE NUMBER FROM TO
            if (processInstanceNumberFromTo.equalsIgnoreCase("<NONE>")) {
                // "<NONE>" sends -1 for both ends of the range, while "<ALL>" sends null for both.
                processInstanceNumberFromAux = -1;
                processInstanceNumberToAux = -1;
            } else if (!processInstanceNumberFromTo.equalsIgnoreCase("<ALL>")) {
                // "10,25" gives from 10 and to 25. A part that is not an integer makes
                // Integer.valueOf throw NumberFormatException, which none of the catch clauses
                // here names, so it propagates after finally closes the connection.
                String auxNumArray[] = com.st.util.StringUtil.split(processInstanceNumberFromTo, ",");
                if (auxNumArray.length == 2) {
                    processInstanceNumberFromAux = Integer.valueOf(auxNumArray[0]);
                    processInstanceNumberToAux = Integer.valueOf(auxNumArray[1]);
                } else {
                    // "10" or "1,2,3" has the wrong part count, so both ends become null and the
                    // run is flagged invalid.
                    processInstanceFlag = true;
                    processInstanceNumberFromAux = null;
                    processInstanceNumberToAux = null;
                }
            }

            // 3) PROCESS INSTANCE FILTER LIST
            if (processInstanceFilterList.equalsIgnoreCase("<NONE>")) {
                processInstanceFilterListArray = new String[1];
                processInstanceFilterListArray[0] = "<NONE>";

            } else if (!processInstanceFilterList.equalsIgnoreCase("<ALL>")) {
                // Same rules as the process names: "<NONE>" becomes a one-element marker array,
                // "<ALL>" becomes null, and any other value is split on commas.
                processInstanceFilterListArray = com.st.util.StringUtil.split(processInstanceFilterList, ",");
            }

            // 4) ENTITIES INSTANCES NAME
            if (entitiesNames.equalsIgnoreCase("<NONE>")) {
                entitiesNamesArray = new String[1];
                entitiesNamesArray[0] = "<NONE>";
            } else if (!entitiesNames.equalsIgnoreCase("<ALL>")) {
                entitiesNamesArray = com.st.util.StringUtil.split(entitiesNames, ",");
            }

            // 5) ENTITIES INSTANCES NUMBER FROM TO
            if (entitiesInstanceNumberFromTo.equalsIgnoreCase("<NONE>")) {
                // Mirrors the process range: "<NONE>" becomes -1 and -1, and "<ALL>" becomes null
                // and null.
                entitiesInstanceNumberFromAux = -1;
                entitiesInstanceNumberToAux = -1;
            } else if (!entitiesInstanceNumberFromTo.equalsIgnoreCase("<ALL>")) {
                String auxNumArray[] = com.st.util.StringUtil.split(entitiesInstanceNumberFromTo, ",");
                if (auxNumArray.length == 2) {
                    entitiesInstanceNumberFromAux = Integer.valueOf(auxNumArray[0]);
                    entitiesInstanceNumberToAux = Integer.valueOf(auxNumArray[1]);
                } else {
                    // A malformed entity range sets the same flag as the process filters, so it
                    // also blocks the whole run.
                    processInstanceFlag = true;
                    entitiesInstanceNumberFromAux = null;
                    entitiesInstanceNumberToAux = null;
                }
            }

            // 6) ENTITIES INSTANCES FILTER LIST
            if (entitiesInstanceFilterList.equalsIgnoreCase("<NONE>")) {
                // Same "<NONE>"/"<ALL>"/comma-list handling as the other list filters.
                entitiesInstanceFilterListArray = new String[1];
                entitiesInstanceFilterListArray[0] = "<NONE>";
            } else if (!entitiesInstanceFilterList.equalsIgnoreCase("<ALL>")) {
                entitiesInstanceFilterListArray = com.st.util.StringUtil.split(entitiesInstanceFilterList, ",");
            }

            // 7) DELETE ASSOCIATED ENTITIES BY ENTITY DEFINITION
            deleteAssociatedEntitiesFlag = Boolean.valueOf(deleteAssociatedEntities);

            // The backup must report success before anything is deleted, so a failed backup leaves
            // the data untouched.
            if (!processInstanceFlag) {
                //Do back up
                if(DataBaseCleanUpDAO.getInstance().createBackUp(con,dbHost, Configuration.DB_INSTALLER_PWD, Configuration.DB_INSTALLER_PWD, dbName, outputFile, dbPort) ){
                    // The message embeds dbPort in the database position of its text.
                    LogDispatcher.log("LogCleanUp - Backup successfully done over the database "+ dbPort +" in the server "+ dbHost, LogDispatcher.LOG_TYPE_FILE);

                     //Do Clean Up
                    DataBaseCleanUpDAO.getInstance().cleanUpLogs(con, processNamesArray, processInstanceDateAux, processInstanceNumberFromAux, processInstanceNumberToAux, processInstanceFilterListArray, entitiesNamesArray, entitiesInstanceNumberFromAux, entitiesInstanceNumberToAux, entitiesInstanceFilterListArray, deleteAssociatedEntitiesFlag, getEnvId());
                    // The commit runs only after cleanUpLogs returns without an exception; if it
                    // throws, control goes to a catch that rolls back instead.
                    DBManagerUtil.commit(con);
                    // The "\\n" sequences write a literal backslash and "n" into the log text, not
                    // line breaks.
                    LogDispatcher.log("LogCleanUp - Deletes successfully done over the database "+ Configuration.DB_URL +" with the following filters: \\n "
                        + "processNames = " + processNames
                        + "\\n processInstanceDate = " + processInstanceDate
                        + "\\n processInstanceNumberFromTo = " + processInstanceNumberFromTo
                        + "\\n processInstanceFilterList = " + processInstanceFilterList
                        + "\\n entitiesInstances = " + entitiesNames
                        + "\\n entitiesInstanceNumberFromTo = " + entitiesInstanceNumberFromTo
                        + "\\n entitiesInstanceFilterList = " + entitiesInstanceFilterList, LogDispatcher.LOG_TYPE_FILE);

                }else{
                    // Nothing is committed on this path; the connection is just closed in finally.
                    LogDispatcher.log("LogCleanUp - Data was not deleted because the backup failed", LogDispatcher.LOG_TYPE_FILE);
                }

            } else {
                // Reached when the date or either number range had the wrong part count; no backup
                // is attempted.
                LogDispatcher.log("LogCleanUp - There were errors while parsing the pameters", LogDispatcher.LOG_TYPE_FILE);
            }
        } catch (DAOException ex) {

            // Each handler logs, then rolls back whatever the connection did so partial deletes
            // are not kept; the null check covers a failure inside getApiaConnection itself.
            LogDispatcher.log(ex.getCompleteStackTrace(), LogDispatcher.LOG_TYPE_FILE);
            try {
                if(con != null){
                    con.rollback();
                }
            } catch (DAOException ex1) {
                // The rollback failure is logged but not rethrown, so the method still ends
                // normally.
                LogDispatcher.log(ex.getCompleteStackTrace(), LogDispatcher.LOG_TYPE_FILE);
            }

        } catch (DogmaException ex) {
            LogDispatcher.log(ex.getCompleteStackTrace(), LogDispatcher.LOG_TYPE_FILE);
            try {
                if(con != null){
                    con.rollback();
                }
            } catch (DAOException ex1) {
                LogDispatcher.log(ex.getCompleteStackTrace(), LogDispatcher.LOG_TYPE_FILE);
            }
        } catch (InterruptedException ex) {
            // InterruptedException and IOException are logged by message only, then handled with
            // the same rollback as the other failures.
            LogDispatcher.log((ex.getMessage() + " - " + ex.getLocalizedMessage()), LogDispatcher.LOG_TYPE_FILE);
            try {
                if(con != null){
                    con.rollback();
                }
            } catch (DAOException ex1) {
                LogDispatcher.log(ex1.getCompleteStackTrace(), LogDispatcher.LOG_TYPE_FILE);
            }
        } catch (IOException ex) {
            LogDispatcher.log((ex.getMessage() + " - " + ex.getLocalizedMessage()), LogDispatcher.LOG_TYPE_FILE);
            try {
                if(con != null){
                    con.rollback();
                }
            } catch (DAOException ex1) {
                LogDispatcher.log(ex1.getCompleteStackTrace(), LogDispatcher.LOG_TYPE_FILE);
            }
        } finally {
            // Runs on success, on every caught exception and on uncaught ones such as
            // NumberFormatException, so the connection is never left open by this method.
            DBManagerUtil.close(con);
        }

    }

}
