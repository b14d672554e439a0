/*
 * Chooses the concrete cleanup DAO from the configured database type and declares the backup and
 * cleanup operations that each concrete DAO must supply. getInstance compares
 * Configuration.DB_IMPLEMENTATION with five fixed names and returns the getInstance result of the
 * matching class.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;

import java.io.IOException;
import java.util.Date;

public abstract class DataBaseCleanUpDAO extends ConnectionDAO
{
	public static DataBaseCleanUpDAO getInstance()
	{
                DataBaseCleanUpDAO result=null;

		// Putting the constant first in equals means a null setting falls through every branch
		// without throwing; matching is exact and case-sensitive.
		if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION))
                { result=DataBaseCleanUpDAO_Ora.getInstance(); }
                else
		if ("POSTGRES".equals(Configuration.DB_IMPLEMENTATION))
                { result=DataBaseCleanUpDAO_Pgr.getInstance(); }
                else
		if ("SQLSERVER".equals(Configuration.DB_IMPLEMENTATION))
                { result=DataBaseCleanUpDAO_Msq.getInstance(); }
                else
		if ("MYSQL".equals(Configuration.DB_IMPLEMENTATION))
                { result=DataBaseCleanUpDAO_MySql.getInstance(); }
                else
		if ("DB2".equals(Configuration.DB_IMPLEMENTATION))
                { result=DataBaseCleanUpDAO_DB2.getInstance(); }
		// Null when the setting matches none of ORACLE, POSTGRES, SQLSERVER, MYSQL or DB2, so
		// callers must check the result before using it.
		return result;
	}
	
	/**
	 * Besides DAOException, this method declares IOException and InterruptedException, which
	 * callers must catch or declare; what the boolean result means is left to each implementation.
	 */
	abstract public boolean createBackUp(DBConnection conn, String dbName, String dbUser, String dbPass, String backUpLocation, String backUpName, String backUpLog) throws DAOException, IOException, InterruptedException;


        /**
         * cleanUpDatabase and cleanUpLogs share this exact parameter list, so a caller can pass
         * the same settings to either; the boxed Integer and Boolean arguments allow null to reach
         * the implementation.
         */
        abstract public void cleanUpDatabase(DBConnection conn,
                                             String[] tableList,
                                             Date olderThan,
                                             Integer lowEstTableRowCount,
                                             Integer topEstTableRowCount,
                                             String[] tableNotList,
                                             String[] tableForcedList,
                                             Integer rowCountThresholdForCommitAndYield,
                                             Integer historicRecordsOlderThanDays,
                                             String[] historicTableNameFilterList,
                                             Boolean executePhysicalDelete,
                                             Integer deleteHistoricRecordsOlderThanMonths) throws DAOException;


        /**
         * Unlike createBackUp, this method declares only DAOException, so implementations must
         * wrap any other checked failure in that type.
         */
        abstract public void cleanUpLogs(DBConnection conn,
                                             String[] tableList,
                                             Date olderThan,
                                             Integer lowEstTableRowCount,
                                             Integer topEstTableRowCount,
                                             String[] tableNotList,
                                             String[] tableForcedList,
                                             Integer rowCountThresholdForCommitAndYield,
                                             Integer historicRecordsOlderThanDays,
                                             String[] historicTableNameFilterList,
                                             Boolean executePhysicalDelete,
                                             Integer deleteHistoricRecordsOlderThanMonths) throws DAOException;
}
