/*
 * Deletes old process and entity instance data after first making a database backup. executeClass
 * reads nine string parameters into fields, with null becoming an empty string, and derives host,
 * port and database name from Configuration.DB_URL according to Configuration.DB_IMPLEMENTATION.
 * If all eight filter parameters are non-empty, runCleanUp turns each one into a typed filter. It
 * then asks DataBaseCleanUpDAO for a backup and runs the deletes and the commit only when the
 * backup reports success. Exceptions are logged and the connection is rolled back, and the
 * connection is closed in every case.
 */
package com.talvalor.automatic.dbCleanUp;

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
import com.st.util.StringUtil;

import java.io.IOException;
import java.util.Date;

/**
 * Every result, including failure, is reported through LogDispatcher to the log file; executeClass
 * does not throw for bad parameters.
 */
public class DataBaseCleanUp extends ApiaAbstractClass {

	/**
	 * Raw parameter strings; executeClass sets each to "" when the parameter has no value, so
	 * runCleanUp can call equalsIgnoreCase on them without a null check.
	 */
	private String processNamesValue;
	private String processInstanceDateValue;
	private String processInstanceNumberFromToValue;
	private String processInstanceFilterListValue;
	private String deleteAssociatedEntitiesValue;
	private String entitiesNamesValue;
	private String entitiesInstanceNumberFromToValue;
	private String entitiesInstanceFilterListValue;
	// getted by the database connection.
	private String host;
	private String databaseName;
	/**
	 * Passed straight to createBackUp; unlike the filters, it is not checked for emptiness before
	 * the cleanup runs.
	 */
	private String outputFileValue;
	// getted from the database connection url.
	private String port;

	// parameters to manage
	private final String processNamesParamKey = "processNames";
	private final String processInstanceDateParamKey = "processInstanceDate";
	private final String processInstanceNumberFromToParamKey = "processInstanceNumberFromTo";
	private final String processInstanceFilterListParamKey = "processInstanceFilterList";
	/**
	 * The parameter must be defined under exactly this key string.
	 */
	private final String deleteAssociatedEntitiesParamKey = "deleteAsociatedEntities";
	private final String entitiesNamesParamKey = "entitiesNames";
	private final String entitiesInstanceNumberFromToParamKey = "entitiesInstanceNumberFromTo";
	private final String entitiesInstanceFilterListParamKey = "entitiesInstanceFilterList";
	private final String outputFileParamKey = "outputFile";

	@Override
	protected void executeClass() throws BusClassException {

		/*
		 * Filling parameters from getParameter method.
		 */

		this.processNamesValue = getParameter(processNamesParamKey)
				.getValueAsString() != null ? getParameter(processNamesParamKey)
				.getValueAsString() : "";

		// Each parameter is read twice: once for the null test and once for the value.
		this.processInstanceDateValue = getParameter(
				processInstanceDateParamKey).getValueAsString() != null ? getParameter(
				processInstanceDateParamKey).getValueAsString() : "";

		this.processInstanceNumberFromToValue = getParameter(
				processInstanceNumberFromToParamKey).getValueAsString() != null ? getParameter(
				processInstanceNumberFromToParamKey).getValueAsString() : "";

		this.processInstanceFilterListValue = getParameter(
				processInstanceFilterListParamKey).getValueAsString() != null ? getParameter(
				processInstanceFilterListParamKey).getValueAsString() : "";

		this.deleteAssociatedEntitiesValue = getParameter(
				deleteAssociatedEntitiesParamKey).getValueAsString() != null ? getParameter(
				deleteAssociatedEntitiesParamKey).getValueAsString() : "";

		this.entitiesNamesValue = getParameter(entitiesNamesParamKey)
				.getValueAsString() != null ? getParameter(
				entitiesNamesParamKey).getValueAsString() : "";

		this.entitiesInstanceNumberFromToValue = getParameter(
				entitiesInstanceNumberFromToParamKey).getValueAsString() != null ? getParameter(
				entitiesInstanceNumberFromToParamKey).getValueAsString() : "";

		this.entitiesInstanceFilterListValue = getParameter(
				entitiesInstanceFilterListParamKey).getValueAsString() != null ? getParameter(
				entitiesInstanceFilterListParamKey).getValueAsString() : "";

		// Host, database name and port come from the configured URL rather than from parameters,
		// and each is null when DB_IMPLEMENTATION is not ORACLE, POSTGRES, SQLSERVER or DB2.
		this.host = getHost();

		this.databaseName = getDatabaseName();

		this.outputFileValue = getParameter(outputFileParamKey)
				.getValueAsString() != null ? getParameter(outputFileParamKey)
				.getValueAsString() : "";

		this.port = getPort();

		// "<ALL>" and "<NONE>" count as filled in here, so a caller must give all eight filters
		// explicitly, even when it means no restriction.
		if (!"".equals(processNamesValue) && !"".equals(processInstanceDateValue)
				&& !"".equals(processInstanceNumberFromToValue) && !"".equals(processInstanceFilterListValue)
				&& !"".equals(deleteAssociatedEntitiesValue) && !"".equals(entitiesNamesValue)
				&& !"".equals(entitiesInstanceNumberFromToValue) && !"".equals(entitiesInstanceFilterListValue)
				)
			runCleanUp();
		else {
			// Only a log entry is written, so the automatic class still ends normally.
			LogDispatcher
				.log(
					"DataBaseCleanUp - Database clean up was not done because the filters were not filled in. "
							+ "The filters process instances, process instance date, process instance numbers from to, "
							+ "process instance filter list, delete associated entities, entities instances, "
							+ "entities instances numbers from to and entities instances filter list are required."
					,LogDispatcher.LOG_TYPE_FILE
				);
		}

	}

	/*
	 * 
	 * @return: the database port
	 */
	private String getPort() {
		// Example: "jdbc:oracle:thin:@dbhost:1521:ORCL" gives "@dbhost:1521:ORCL", then
		// "1521:ORCL", then "1521".
		if ("ORACLE".equals(com.talvalor.Configuration.DB_IMPLEMENTATION)) {
			String port = Configuration.DB_URL.substring(Configuration.DB_URL
					.indexOf("@"));
			port = port.substring(port.indexOf(":") + 1);
			return port.substring(0, port.indexOf(":"));
		} else if ("POSTGRES".equals(Configuration.DB_IMPLEMENTATION)) {
			String port = Configuration.DB_URL.substring(Configuration.DB_URL
					.indexOf("//"));
			port = port.substring(port.indexOf(":"));
			return port.substring(1, port.indexOf("/"));
		} else if ("SQLSERVER".equals(Configuration.DB_IMPLEMENTATION)) {
			String port = Configuration.DB_URL.substring(Configuration.DB_URL
					.indexOf("//"));
			return port.substring(port.indexOf(":") + 1, port.indexOf(";"));
		} else if ("DB2".equals(Configuration.DB_IMPLEMENTATION)) {
			// For DB2, the port sits between the first ':' and the next '/' after "//".
			String port = Configuration.DB_URL.substring(Configuration.DB_URL
					.indexOf("//"));
			port = port.substring(port.indexOf(":"));
			return port.substring(1, port.indexOf("/"));
		}
		// With any other implementation the port is null; it then shows up as "null" in the backup
		// log message and is passed to createBackUp as null.
		return null;
	}

	/*
	 * 
	 * @return: the default database name
	 */
	private String getDatabaseName() {
		if ("ORACLE".equals(com.talvalor.Configuration.DB_IMPLEMENTATION)) {
			// For "jdbc:oracle:thin:@dbhost:1521:ORCL" this cuts twice after ':' and returns
			// "ORCL", the text after the port.
			String databaseName = Configuration.DB_URL.substring(Configuration.DB_URL
					.indexOf("@"));
			databaseName = databaseName.substring(databaseName.indexOf(":") + 1);
			return databaseName.substring(databaseName.indexOf(":") + 1);
		} else if ("POSTGRES".equals(Configuration.DB_IMPLEMENTATION)) {
			String databaseName = Configuration.DB_URL.substring(Configuration.DB_URL
					.indexOf("//"));
			databaseName = databaseName.substring(databaseName.indexOf(":"));
			return databaseName.substring(databaseName.indexOf("/") + 1);
		} else if ("SQLSERVER".equals(Configuration.DB_IMPLEMENTATION)) {
			// Takes everything after the first '=' in the whole URL; for "...;databaseName=mydb"
			// that is "mydb".
			return Configuration.DB_URL.substring(Configuration.DB_URL
					.indexOf("=") + 1);
		} else if ("DB2".equals(Configuration.DB_IMPLEMENTATION)) {
			String databaseName = Configuration.DB_URL.substring(Configuration.DB_URL
					.indexOf("//"));
			databaseName = databaseName.substring(databaseName.indexOf(":"));
			return databaseName.substring(databaseName.indexOf("/") + 1);
		}
		return null;
	}

	/*
	 * 
	 * @return: the database server
	 */
	private String getHost() {
		if ("ORACLE".equals(com.talvalor.Configuration.DB_IMPLEMENTATION)) {
			String host = Configuration.DB_URL.substring(Configuration.DB_URL
					.indexOf("@"));
			// Skips the leading '@', so "@dbhost:1521:ORCL" gives "dbhost".
			return host.substring(1, host.indexOf(":"));
		} else if ("POSTGRES".equals(Configuration.DB_IMPLEMENTATION)) {
			String host = Configuration.DB_URL.substring(Configuration.DB_URL
					.indexOf("//"));
			// Skips the leading "//", so "//dbhost:5432/mydb" gives "dbhost".
			return host.substring(2, host.indexOf(":"));
		} else if ("SQLSERVER".equals(Configuration.DB_IMPLEMENTATION)) {
			String host = Configuration.DB_URL.substring(Configuration.DB_URL
					.indexOf("//"));
			return host.substring(2, host.indexOf(":"));
		} else if ("DB2".equals(Configuration.DB_IMPLEMENTATION)) {
			String host = Configuration.DB_URL.substring(Configuration.DB_URL
					.indexOf("//"));
			return host.substring(2, host.indexOf(":"));
		}
		return null;
	}

	/**
	 * Turns the string fields into DAO arguments, where "<NONE>" becomes a marker value and
	 * "<ALL>" becomes null, then runs the backup, the deletes and the commit on a single
	 * connection.
	 */
	private void runCleanUp() {

		DBConnection connection = null;

		try {

			// The connection is taken before any parsing, so the finally block closes it on every
			// path, including a parse error.
			connection = DBManagerUtil.getApiaConnection();
			
			// Set only by a malformed date or from-to value; when it is set, neither the backup
			// nor the deletes run.
			boolean errors = false;

			String[] processNames = null;
			// Same pattern for every list filter below: "<NONE>" (any case) gives a one-element
			// array holding "<NONE>", "<ALL>" leaves null, and anything else is split on commas,
			// so "a,b" becomes {"a","b"}.
			if(processNamesValue.equalsIgnoreCase("<NONE>")){
				processNames = new String[1];
				processNames[0] = "<NONE>";
			} else if(!processNamesValue.equalsIgnoreCase("<ALL>")){
				processNames = StringUtil.split(this.processNamesValue, ",");
			}
						
			Date date = null;
			if(processInstanceDateValue.equalsIgnoreCase("<NONE>")){
				// "<NONE>" for the date becomes the fixed date 1/1/1900 rather than null; null is
				// kept for "<ALL>".
				date = DateUtil.stringToDate(1, 1, 1900);
			} else if(!processInstanceDateValue.equalsIgnoreCase("<ALL>")){			
				String dateString = this.processInstanceDateValue;
				// The date must have exactly three '/'-separated parts, which are passed in the
				// order given; "31/12/2020" gives "31", "12", "2020", while "2020-12-31" sets
				// errors.
				String[] dateStringArray = StringUtil.split(dateString, "/");
				if (dateStringArray.length == 3) {
					date = DateUtil.stringToDate(dateStringArray[0],
							dateStringArray[1], dateStringArray[2]);
				} else
					errors = true;
			}
			
			Integer processInstanceNumberFrom = null;
			Integer processInstanceNumberTo = null;
			if(processInstanceNumberFromToValue.equalsIgnoreCase("<NONE>")){
				// "<NONE>" gives the range -1 to -1, and "<ALL>" leaves both ends null.
				processInstanceNumberFrom = -1;
				processInstanceNumberTo = -1;
			} else if(!processInstanceNumberFromToValue.equalsIgnoreCase("<ALL>")){	
				String[] processInstanceNumberFromToStringArray = StringUtil.split(this.processInstanceNumberFromToValue, ",");
				if(processInstanceNumberFromToStringArray.length == 2) {
					// "10,50" gives from 10 to 50; a single number such as "10" sets errors. A
					// non-numeric part throws NumberFormatException, which none of the catch
					// blocks below handle.
					processInstanceNumberFrom = Integer.valueOf(processInstanceNumberFromToStringArray[0]);
					processInstanceNumberTo = Integer.valueOf(processInstanceNumberFromToStringArray[1]); 
				} else 
					errors = true;
			}
			
			String[] processInstanceFilters = null;
			if(processInstanceFilterListValue.equalsIgnoreCase("<NONE>")){
				processInstanceFilters = new String[1];
				processInstanceFilters[0] = "<NONE>";
			} else if(!processInstanceFilterListValue.equalsIgnoreCase("<ALL>")){
				processInstanceFilters = StringUtil.split(this.processInstanceFilterListValue, ",");
			}

			String[] entitiesNames = null;
			if(entitiesNamesValue.equalsIgnoreCase("<NONE>")){
				entitiesNames = new String[1];
				entitiesNames[0] = "<NONE>";
			} else if(!entitiesNamesValue.equalsIgnoreCase("<ALL>")){
				entitiesNames = StringUtil.split(this.entitiesNamesValue, ",");
			}
						
			Integer entitiesNumberFrom = null;
			Integer entitiesNumberTo = null;
			if(entitiesInstanceNumberFromToValue.equalsIgnoreCase("<NONE>")) {
				entitiesNumberFrom = -1;
				entitiesNumberTo = -1;
			} else if(!entitiesInstanceNumberFromToValue.equalsIgnoreCase("<ALL>")) {
				String[] entitiesNumberFromToStringArray = StringUtil.split(this.entitiesInstanceNumberFromToValue, ",");
				if(entitiesNumberFromToStringArray.length == 2) {
					entitiesNumberFrom = Integer.valueOf(entitiesNumberFromToStringArray[0]);
					entitiesNumberTo = Integer.valueOf(entitiesNumberFromToStringArray[1]);
				} else
					errors = true;
			}
			
			String[] entitiesInstanceFilters = null; 
			if(entitiesInstanceFilterListValue.equalsIgnoreCase("<NONE>")){
				entitiesInstanceFilters = new String[1];
				entitiesInstanceFilters[0] = "<NONE>";
			} else if(!entitiesInstanceFilterListValue.equalsIgnoreCase("<ALL>")){
				entitiesInstanceFilters = StringUtil.split(this.entitiesInstanceFilterListValue, ",");
			}
			
			// Boolean.valueOf is true only for "true" in any case; any other text, including
			// "<ALL>" or "<NONE>", gives false.
			Boolean deleteAssociatedEntities = Boolean.valueOf(this.deleteAssociatedEntitiesValue);
		
			if(!errors){
				// The backup uses the installer credentials from Configuration, and its boolean
				// result alone decides whether anything is deleted.
				if (DataBaseCleanUpDAO.getInstance().createBackUp(connection, host, Configuration.DB_INSTALLER_USR,
						Configuration.DB_INSTALLER_PWD, databaseName, outputFileValue, port)) {
					LogDispatcher.log("DataBaseCleanUp - Backup successfully done over the database "
									+ port + " in the server " + host, LogDispatcher.LOG_TYPE_FILE);
	
					// Receives the parsed filters plus the environment id from getEnvId(); the
					// null values mean "<ALL>" as set above.
					DataBaseCleanUpDAO.getInstance().cleanUpDatabase(connection, processNames, date, 
							processInstanceNumberFrom, processInstanceNumberTo, processInstanceFilters, entitiesNames,
							entitiesNumberFrom, entitiesNumberTo, entitiesInstanceFilters, deleteAssociatedEntities, getEnvId());
	
					// The commit runs only after cleanUpDatabase returns; an exception thrown
					// before it reaches a catch block below, which rolls back.
					DBManagerUtil.commit(connection);
	
					// The "\\n" sequences in this message are literal backslash-n characters, not
					// line breaks.
					LogDispatcher.log("DataBaseCleanUp - Deletes successfully done over the database "
								+ Configuration.DB_URL
								+ " with the following filters: \\n processNames = " + this.processNamesValue
								+ "\\n processInstanceDate = " + this.processInstanceDateValue 
								+ "\\n processInstanceNumberFromTo = " + this.processInstanceNumberFromToValue
								+ "\\n processInstanceFilterList = " + this.processInstanceFilterListValue
								+ "\\n entitiesInstances = " + this.entitiesNamesValue 
								+ "\\n entitiesInstanceNumberFromTo = " + this.entitiesInstanceNumberFromToValue
								+ "\\n entitiesInstanceFilterList = " + this.entitiesInstanceFilterListValue
								,LogDispatcher.LOG_TYPE_FILE
					);				
	
				} else LogDispatcher.log("DataBaseCleanUp - Data was not deleted because the backup failed",
											LogDispatcher.LOG_TYPE_FILE);
			} else LogDispatcher.log("DataBaseCleanUp - There were errors while parsing the pameters",
										LogDispatcher.LOG_TYPE_FILE);
			

		} catch (DAOException e) {
			// Each handler logs the error and then rolls back. If the rollback fails it logs again
			// and returns, and the finally block still closes the connection.
			LogDispatcher.log(e.getCompleteStackTrace(),
					LogDispatcher.LOG_TYPE_FILE);
			try {
				if (connection != null) {
					connection.rollback();
				}
			} catch (DAOException e1) {
				LogDispatcher.log(e.getCompleteStackTrace(),
						LogDispatcher.LOG_TYPE_FILE);
				return;
			}
		} catch (DogmaException e) {
			LogDispatcher.log(e.getCompleteStackTrace(),
					LogDispatcher.LOG_TYPE_FILE);
			try {
				if (connection != null) {
					connection.rollback();
				}
			} catch (DAOException e1) {
				LogDispatcher.log(e.getCompleteStackTrace(),
						LogDispatcher.LOG_TYPE_FILE);
				return;
			}
		} catch (InterruptedException e) {
			// These exceptions have no complete stack trace method, so the handler logs their
			// message and localized message instead.
			LogDispatcher.log(e.getMessage() + " - "
					+ e.getLocalizedMessage(), LogDispatcher.LOG_TYPE_FILE);
			try {
				if (connection != null) {
					connection.rollback();
				}
			} catch (DAOException e1) {
				LogDispatcher.log(e1.getCompleteStackTrace(),
						LogDispatcher.LOG_TYPE_FILE);
				return;
			}
		} catch (IOException e) {
			LogDispatcher.log(e.getMessage() + " - "
					+ e.getLocalizedMessage(), LogDispatcher.LOG_TYPE_FILE);
			try {
				if (connection != null) {
					connection.rollback();
				}
			} catch (DAOException e1) {
				LogDispatcher.log(e1.getCompleteStackTrace(),
						LogDispatcher.LOG_TYPE_FILE);
				return;
			}
		} finally {
			// Runs after every path, including the early returns in the catch blocks and the case
			// where the connection was never obtained.
			DBManagerUtil.close(connection);
		}

	}

}
