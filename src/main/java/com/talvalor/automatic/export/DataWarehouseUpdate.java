/*
 * Copies process-instance data from the source database into a BI warehouse connection as a
 * business class. executeClass reads up to four positional parameters and stops early on disabled
 * flags or the time cutoff. It can wipe the warehouse, then syncs the pool, process, task and user
 * code tables plus any Codiguera from loadCodes. It then streams instances, rebuilds each with its
 * tasks and history, and inserts it under freshly numbered warehouse ids. Progress dates go to the
 * update table and are committed every COMMIT_ON_PROCESS_COUNT inserted instances. Subclasses hook
 * in through beforeProcess, processData, loadCustomColumns, afterProcess, processException and
 * loadCodes, and can read the instance being handled through getDwData.
 */
package com.talvalor.automatic.export;

import com.tortezo.bi.BIFacade;
import com.tortezo.core.ApiFacade;
import com.tortezo.design.DesignFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.automatic.export.dao.CodPoolDAO;
import com.talvalor.automatic.export.dao.CodProcessDAO;
import com.talvalor.automatic.export.dao.CodTaskDAO;
import com.talvalor.automatic.export.dao.CodUserDAO;
import com.talvalor.automatic.export.dao.DatawareInfoDAO;
import com.talvalor.automatic.export.dao.DatawareUpdateDAO;
import com.talvalor.automatic.export.dao.DwProTaskDAO;
import com.talvalor.automatic.export.dao.DwProTskHistoryDAO;
import com.talvalor.automatic.export.dao.DwProcessDAO;
import com.talvalor.automatic.export.vo.DatawareUpdateVo;
import com.talvalor.automatic.export.vo.DwProcessVo;
import com.talvalor.automatic.export.vo.custom.BuildOptionVo;
import com.talvalor.bi.BIConstants;
import com.talvalor.busClass.BusClassException;
import com.talvalor.busClass.DepecreatedApiaAbstractClass;
import com.talvalor.busClass.object.BusClaObjFactory;
import com.talvalor.busClass.object.Parameter;
import com.talvalor.dao.EnvDwAttributeDAO;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.CalendarVo;
import com.talvalor.vo.EnvDwAttributeVo;
import com.talvalor.vo.EnvironmentVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.logger.FileLogger;
import com.st.util.logger.Logger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Class used to manage the DataWareHouse information for reports and analysis.
 * You have a parameter to indicate if all the data must be deleted and process all information again.
 */
public class DataWarehouseUpdate extends DepecreatedApiaAbstractClass {
	private static Logger logger = null;
	/**
	 * Number of inserted instances between intermediate commits; it starts from the BI default and
	 * is overridden by parameter index 2, and a value of zero or less makes every inserted
	 * instance commit.
	 */
	protected int COMMIT_ON_PROCESS_COUNT = BIConstants.COMMIT_ON_PROCESS_COUNT;
	/**
	 * Cutoff time of day as hour*100+minute, e.g. 2230 for 22:30, compared in isMaxTimeReached; it
	 * is overridden by parameter index 3.
	 */
	protected int MAX_HOUR_TO_EXECUTE = BIConstants.MAX_HOUR_TO_EXECUTE_BI;
	/**
	 * Used only in the start-up log line to identify the running class.
	 */
	protected final String CLASS_VERSION = "2014.04.15";
	GregorianCalendar startTime = new GregorianCalendar();
	private final String syncObjectName = "SYNC_OBJ";
	private final String datawareUpdateName = "DATAWARE_UPDATE";

	static {
		// Builds a daily rolling file logger from the global log settings once, at class load, and
		// every instance writes through this shared static logger.
		Map parameters = new HashMap();
		
		parameters.put("directory", Parameters.LOG_DIRECTORY);
		parameters.put("displayTime", Parameters.LOG_SHOW_TIME);
		parameters.put("prefix", "LOG_APIA_DATAWARE"); 
		parameters.put("suffix", ".log");
		parameters.put("periodicity", "Daily");
		
		logger = new FileLogger(true, parameters);
	}

	/**
	 * All logging of this class goes through here, and messages are dropped when no logger exists.
	 */
	protected final void doLog(String message) {
		if (logger != null) {
			logger.log(message);
		}
	}
	
	public DataWarehouseUpdate() {
		super();
	}

	/**
	 * Method used for user defined processing for the instance data.
	 * You can implement this method in a user implementation to get all the 
	 * activities, values and information about the dynamic process.
	 * @param processData process instance data already loaded with its tasks and history.
	 * @return (true indicates that the data can be loaded; otherwise false).
	 * @throws Exception If an error occurs
	 */
	protected boolean processData(DwProcessVo processData) throws Exception {
		// The default accepts every instance. An override that returns false skips
		// prepareForInsert and synchronizeDB for that instance, but its cube data is still loaded
		// and the running/completed counters have already been increased.
		return true;
	}

	/**
     * Method used to initialize data before process instances data
     */
	
	protected void beforeProcess() throws Exception {
	}

	/**
	 * Runs after the final commit, including when the loop stopped at the time cutoff; it is
	 * skipped when an exception aborts the run or when the cutoff was already reached before
	 * beforeProcess.
	 */
	protected void afterProcess() throws Exception {
	}
	
	/**
	 * Receives the failure after the warehouse rollback and just before it is rethrown as a
	 * BusClassException; it can't prevent the rethrow.
	 */
	protected void processException(Exception e) {		
	}
	
	/**
	 * Extra code tables synced after the four built-in ones; null or an empty collection means
	 * none, and null entries are skipped.
	 */
	protected Collection<Codiguera> loadCodes() {
		return null;
	}	
	
	/**
	 * Called once per instance, after procesInformation succeeds and before processData.
	 */
	protected void loadCustomColumns() {
	}
	
	protected Collection<BuildOptionVo> getUserBuildOptions() {
		return null;
	}
	
	/* typeZero = delete all [true, false] */
	private final int typeZero 	= 0;
	/* typeOne = load general info for current environment or all environments [true, false] */
	private final int typeOne 	= 1;
	/* typeTwo = count for cyclic commit */	
	private final int typeTwo 	= 2;	
	/* typeThree = max hour for execution */
	private final int typeThree 	= 3;	
	
	/**
	 * Parameters are compared to this text ignoring case, so any other value, including empty,
	 * reads as false.
	 */
	private final String trueValue 	= "true";
	
	/**
	 * Reset to the current time before each instance is converted and after each dimension load;
	 * it is the reference time passed to procesInformation.
	 */
	private Date runDate = new Date();
	/**
	 * Instance being converted in the main loop; after the loop it still holds the last one read,
	 * and getDwData returns it.
	 */
	private DwProcessVo currentProcess = null;

	/**
	 * Execute the class logic, search the modified process and create a dataWareHouse of
	 * information to create reports and analysis.
	 * @throws BusClassException If an error occurs
	 */
	@Override
	protected final void executeClass() throws BusClassException {
		// Defaults used when the matching positional parameter is absent or null.
		boolean deleteAll = false;
		boolean fullLoad = false;
		
		int cont = 1;
		int applyCount = cont;
		int maxHourToExecuteCont = cont;
		
		doLog("\r\n\r\n");
		doLog("DataWarehouse Update started (" + CLASS_VERSION + ")");

		GregorianCalendar start = new GregorianCalendar();
		// Newest reg date among counted instances; each commit saves it as the export's progress
		// date.
		Date lastProcessedProcess = null;
		// Both global switches must be on; if either is off the run ends before the warehouse
		// connection is opened.
		if (!Parameters.BI_GENERAL_UPDATE){
			doLog("--> Leaving Datawarehouse update because the parameter BI_GENERAL_UPDATE is false");
			doLog("DataWarehouse Update end");
			return;
		}
		if (!Parameters.BI_PROCESS_UPDATE){
			doLog("--> Leaving Datawarehouse update because the parameter BI_PROCESS_UPDATE is false");
			doLog("DataWarehouse Update end");
			return;
		}
		PreparedStatement updateProcess = null;
		PreparedStatement updateInstance = null;
		ResultSet rsInstance = null;
		doLog("Getting Apia current connection");
		// Two handles to the source database: the DBConnection goes to the facade and calendar
		// lookups, and the raw Connection goes to the DAO queries and is closed in the finally
		// block.
		DBConnection apiaConn = getApiaConn();
		Connection appiaConn = getCurrentConnection();
		runDate = new Date(System.currentTimeMillis());

		DBConnection dataWare = null;	
						
		// ***************************************************
		// *   variable declaration
		// ***************************************************		

		String result = null;

		int processed = 0;
		// Starting values only; the real next ids are read from the warehouse tables before any
		// insert.
		int newProInstId = 1;
		int newTaskHistId = 1;		
		int newTskInstId = newProInstId;
		
		// Cache of generic attributes per environment id, filled by loadEnvAttributes.
		HashMap dwAttributes = new HashMap();

		// ***************************************************
		// *   parameters recovery
		// ***************************************************
		
		if (typeZero < getParameterCount()) {
			// Parameter index 0 turns on delete-and-reload when its value is "true" in any case.
			Parameter parameter = getParameter(typeZero);
			if (parameter != null) {
				deleteAll = trueValue.equalsIgnoreCase((String)parameter.getValue());
				doLog("PARAM_DELETE_ALL loaded to: " + Boolean.toString(deleteAll));
			}
		}		
		
		if (typeOne < getParameterCount()) {
			Parameter parameter = getParameter(typeOne);
			if (parameter != null) {
				// Parameter index 1 turns on the load of all environments under the synthetic id
				// -1.
				fullLoad = trueValue.equalsIgnoreCase(parameter.getValueAsString());
				doLog("PARAM_LOAD_ALL_ENV loaded to: " + Boolean.toString(fullLoad));
			}
		}	
		
		if (typeTwo < getParameterCount()) {
			Parameter parameter = getParameter(typeTwo);
			// Parameter index 2 sets the commit interval and an empty value keeps the default.
			// Non-numeric text throws NumberFormatException here, which is outside the try block
			// below.
			if (parameter != null && !"".equals(parameter.getValueAsString())) {
				COMMIT_ON_PROCESS_COUNT = Integer.valueOf(parameter.getValueAsString());
				doLog("COMMIT_ON_PROCESS_COUNT loaded to: " + COMMIT_ON_PROCESS_COUNT);
			}
		}
		
		if (typeThree < getParameterCount()) {
			Parameter parameter = getParameter(typeThree);
			if (parameter != null && !"".equals(parameter.getValueAsString())) {
				String intraday = parameter.getValueAsString();
				// Parameter index 3 must have at least three characters, so "900" (09:00) is taken
				// while "90" keeps the default; the number uses the hour*100+minute format.
				if( intraday!= null && intraday.length() >= 3){
					MAX_HOUR_TO_EXECUTE = Integer.valueOf(intraday);
					doLog("MAX_HOUR_TO_EXECUTE loaded to: " + MAX_HOUR_TO_EXECUTE);
				}
				else {
					doLog("PARAM MAX_HOUR_TO_EXECUTE INVALID, DEFAULT VALUE LOADED: " + MAX_HOUR_TO_EXECUTE);
				}
			}	
		}	

		try {
			// Checked before any warehouse work, so a run started after the cutoff does nothing,
			// not even beforeProcess; the finally block still closes the source connection.
			if( isMaxTimeReached()){
				doLog("Se abandona la ejecución de la CN ya que se llegó al horario limite para su ejecución");
				return;
			}
			
			doLog("Processing beforeProcess()");
			beforeProcess();
			doLog("End processing beforeProcess()");

			// ***************************************************
			// *   data recovery from apia
			// ***************************************************
			
			doLog("Creating Dataware Data Base connection");
			dataWare = DBManagerUtil.getBiConnection();
			
			// Records a sync marker before loading; any error in it is only logged.
			markSyncStatus(dataWare);
			
			// ***************************************************
			// *   environment information loading
			// ***************************************************
			
			doLog("Loading all environments");

			// Map of all source environments by id, used to find the current environment by name
			// and to repeat per-environment work when fullLoad is on.
			Collection apiaEnvironments = DatawareInfoDAO.getInstance().getApiaEnvironments(appiaConn);
			HashMap allEnvironments = new HashMap();
			Iterator it = apiaEnvironments.iterator();
			while (it.hasNext()) {
				EnvironmentVo vo = (EnvironmentVo)it.next();
				
				allEnvironments.put(vo.getEnvId(), vo);
			}

			EnvironmentVo env = null;
			
			// *************************************************************
			// *  data for current environment or for all environments
			// *************************************************************
			if (!fullLoad) {
				doLog("Building dataware for environment: " + getCurrentEnvironment());
				
				// No id is passed, so the lookup is by the current environment's name.
				env = findEnvironment(allEnvironments, getCurrentEnvironment(), null); 
				
				if (env == null) {
					doLog("Error: can't find environment");
					throw new BusClassException("[Dataware ERROR] Can't find environment: " + getCurrentEnvironment());
				}
			} else {
				doLog("Build dataware for all environments");
				
				// Synthetic environment with id -1 stands for all environments; loadDimension and
				// commitDataware test for -1 and loop over allEnvironments instead.
				env = new EnvironmentVo();
				env.setEnvId(-1);
				env.setEnvName("All environments");
				env.setLangId(Parameters.DEFAULT_LANG);
				env.setLblSetId(Parameters.DEFAULT_LABEL_SET);
				env.setRegDate(new Date(System.currentTimeMillis()));
			}

			int typeProcess = typeZero;
			int typeRunning = typeZero;
			
			String lastEntityName = "DataWarehouse Update";
			doLog("Get last dataware update date");

			// Progress record of the main export under its fixed entity name; with fullLoad it is
			// looked up under id -1.
			DatawareUpdateVo datawareUpdate = DatawareUpdateDAO.getInstance().getLastUpdate(dataWare, env.getEnvId(), lastEntityName);
			
			// No record means no earlier run committed the main export, so the whole warehouse for
			// this environment is rebuilt.
			if (datawareUpdate == null) {
				deleteAll = true;
				doLog("Last reg_date from pro_instance processed: NULL -> All will be deleted and reloaded!"); 
			}else {
				doLog("Last reg_date from pro_instance processed: " + datawareUpdate.getDatawareUpdateDate().toString());
			}
			
			// On a reload the attribute fact tables are cleared first, then the dimension data,
			// then this environment's update records through the update DAO.
			if (deleteAll) {
				doLog("Deleting all dataware information [forceLoad = true]");
				
				// Clearing the record means the instance query gets null instead of an earlier
				// progress date.
				datawareUpdate = null;
				
				// delete all att info
				DatawareInfoDAO.getBIInstance().deleteAllAttsFactTables(appiaConn,
													   dataWare, 
													   env.getEnvId());
				
				// delete all dimension info for sync current scenerio
				result = DatawareInfoDAO.getBIInstance().deleteAllDataware(dataWare, env.getEnvId());				
				doLog("Delete of all dataware information affected: " + result);
				
				DatawareUpdateDAO.getInstance().deleteAllDataware(dataWare, env.getEnvId());
			} 

			// ***************************************************
			// *   table synchronization
			// ***************************************************			

			doLog("Find new dataware Id");
			// Next ids are read once and then advanced in memory; processBase, taskBase and
			// historyBase let the final log report how many ids this run handed out.
			newProInstId = DwProcessDAO.getInstance().getNextId(dataWare);
			newTskInstId = DwProTaskDAO.getInstance().getNextId(dataWare);
			newTaskHistId = DwProTskHistoryDAO.getInstance().getNextId(dataWare);

			int processBase = newProInstId;
			int taskBase = newTskInstId;
			int historyBase = newTaskHistId;

			// ***************************************************
			// *   dimensions synchronization
			// ***************************************************

			// synchronize static tables
			loadDimension(dataWare, appiaConn, env, allEnvironments, CodPoolDAO.getInstance(), deleteAll);
			// Each built-in table is loaded and committed on its own, before any instance is read.
			loadDimension(dataWare, appiaConn, env, allEnvironments, CodProcessDAO.getInstance(), deleteAll);
			loadDimension(dataWare, appiaConn, env, allEnvironments, CodTaskDAO.getInstance(), deleteAll);
			loadDimension(dataWare, appiaConn, env, allEnvironments, CodUserDAO.getInstance(), deleteAll);
			
			// synchronize user codes			
			doLog("Loading user codes");			
			// User tables from the subclass hook; null or empty skips this step.
			Collection codes = loadCodes();
			
			if (codes != null && codes.size() > 0) {
				doLog("Processing user codes: " + codes.size());
				it = codes.iterator();
				while (it.hasNext()) {
					Codiguera dimension = (Codiguera)it.next();
					
					if (dimension == null) {
						continue;
					}
					
					// User tables go straight to loadCodiguera with the chosen environment, so
					// with fullLoad they are loaded once under id -1 and are committed only by a
					// later commit.
					loadCodiguera(dataWare, appiaConn, env, dimension, deleteAll);
				}
			}else{
				doLog("No user codes to load");
			}
			
			// check generic attributes, if we are exporting all environments i will take attributes for each
			// environment
			
			doLog("Getting generic attributes");
			
			// With fullLoad nothing is cached here; only the single-environment path fills
			// dwAttributes.
			if (fullLoad) {
				doLog("Generic attributes must be loaded for each environment");
			}else{
				loadEnvAttributes(dwAttributes, appiaConn, env);
			}
			
			// *************************************************************
			// *  PROCESS
			// *************************************************************
			
			processed = 0;
			ResultSet resultSet = null;
			Object[] updateInfo = null;

			// get all process information to process
			doLog("Loading Apia process information");
			
			// The DAO returns the open statement and its result set as a pair, and it receives the
			// progress record read above, null after a wipe. The statement is kept in
			// updateProcess so the finally block can close it.
			updateInfo = DatawareInfoDAO.getInstance().getApiaProcessInformation(appiaConn, env.getEnvId(), datawareUpdate);
			updateProcess = (PreparedStatement)updateInfo[0];
			resultSet = (ResultSet)updateInfo[1];

			doLog("Sql used to retrieve new data: " + updateProcess.toString());			
			
			// loop to convert all process information to dwProcess
			int typePendProcess = typeZero;
			// typePendProcess counts instances inserted since the last commit and triggers the
			// intermediate commits.
			doLog("Start Apia information convertion");
			DwProcessDAO dwProcessDao = DwProcessDAO.getInstance();
			while (resultSet.next()) {
				// create object with data
				currentProcess = dwProcessDao.createVo(resultSet);

				// An instance whose process has no definition is logged and skipped without being
				// counted in processed.
				ProcessVo processLastVersion = DesignFacade.getInstance().getProcessLastVersion(apiaConn, currentProcess.getEnvId(), currentProcess.getProId(), null);
				// si el ultimo proceso es nulo, damos error y se continua con la siguiente instancia
				if (processLastVersion == null) {
					doLog("Error - Cannot find process with proId: " + currentProcess.getProId() + " in environment with envId:" + currentProcess.getEnvId());
					continue;
				}
				
				// Counted before conversion, so instances that later fail in procesInformation are
				// still included.
				processed++;
				
				// Keeps the newest reg date seen; instances dated 10:00, 09:00 and 11:00 leave
				// 11:00.
				if (lastProcessedProcess == null || lastProcessedProcess.before(currentProcess.getRegDate())) {
					lastProcessedProcess = currentProcess.getRegDate();
				}					
				
				// In incremental mode the instance's earlier warehouse rows are removed before the
				// reinsert, and attribute rows only for processes linked to a cube; after a wipe
				// there is nothing to remove.
				if (!deleteAll) {
					if (processLastVersion.getCubeId() != null) {
						// borrado normal
						DatawareInfoDAO.getBIInstance().deleteOldProAttsData(dataWare, currentProcess);
					}
					DatawareInfoDAO.getBIInstance().deleteOldProTaskData(dataWare, currentProcess);
					DatawareInfoDAO.getBIInstance().deleteOldProcessData(dataWare, currentProcess);
				} 	
				
				// prepare control variables
				currentProcess.setDwProId(newProInstId++);
				currentProcess.setNextDwProTskId(newTskInstId);
				currentProcess.setNextDwProTskHisId(newTaskHistId);

				// Loads the instance's tasks together with their history from the source.
				currentProcess.addTasks(DatawareInfoDAO.getInstance().getAllProTasksWithHistory(appiaConn, currentProcess.getProInstId()));					
				
				runDate = new Date(System.currentTimeMillis());
				
				// get data from instance using process definition from apia
				
				try {
					com.talvalor.busClass.object.Calendar calendar = null;
					
					// If the calendar can't be found this is logged and conversion goes on with a
					// null calendar.
					if (processLastVersion.getCalendarId() != null) {
						CalendarVo calendarVo = ApiFacade.getInstance().getCalendarById(apiaConn, processLastVersion.getCalendarId());
						if (calendarVo != null) {
							calendar = BusClaObjFactory.getCalendar(apiaConn, calendarVo);
							
						} else {
							doLog("[ERROR] Processing instance: " + currentProcess.getProInstId() + " Error: No se encontro el calendario asociado al proceso "+processLastVersion.getProId());
						}
					}
					
					// Any exception from calendar loading or conversion is logged and skips this
					// instance, so one bad instance doesn't stop the export.
					currentProcess.procesInformation(runDate, calendar);
				} catch(Exception e) {
					doLog("[ERROR] Processing instance: " + currentProcess.getProInstId() + " Error: " + e.toString());
					
					// to avoid an error in a process means a break in the export
					continue;
				}
				
				// An instance with no end date counts as running, otherwise as completed.
				if (currentProcess.getProEndDate() == null) {
					typeRunning++;
				} else {
					typeProcess++;
				}
				
				// update connection information
				loadCustomColumns();
				
				// fill process information with user data
				if (processData(currentProcess)) {					
					// get values to update control ids				
					currentProcess.prepareForInsert();
			
					// update connection for process information
					dwProcessDao.synchronizeDB(dataWare, currentProcess);
					
					// Only inserted instances count toward the commit interval.
					typePendProcess++;
					
					// Carries forward the counters the VO advanced while numbering its tasks and
					// history, so the next instance continues after them.
					newTskInstId = currentProcess.getNextDwProTskId();
					newTaskHistId = currentProcess.getNextDwProTskHisId();
				}
				
				// Cube data is loaded whenever the process has a cube, even if processData
				// rejected the instance; a DogmaException here is only logged.
				if (processLastVersion.getCubeId() != null) {
					try{
						BIFacade.getInstance().loadSchemaProcessCubeDataFromSched(apiaConn, dataWare, processLastVersion, currentProcess);
					} catch (DogmaException e) {
						// no error here, es suficiente con no mostrar el checked exception 
						doLog("Exception - Cannot update data for cube of process " + processLastVersion.getProName());
					}
				}
				
				// commit control
				if (typePendProcess >= COMMIT_ON_PROCESS_COUNT) {
					doLog("Processed items: " + (processed - COMMIT_ON_PROCESS_COUNT) + " a " + processed);
					doLog("Last date processed: " + lastProcessedProcess.toString());
					
					// Saves lastProcessedProcess as progress and commits; with an interval of 100,
					// the 100th inserted instance since the last commit triggers it and the
					// counter restarts at zero.
					commitDataware(dataWare, lastProcessedProcess, env, allEnvironments, lastEntityName);
					typePendProcess = typeZero;
					
					// verificar si se llegó al horario máximo de ejecución
					if (isMaxTimeReached()) {
						// The break comes right after a commit, so nothing is left pending when
						// the loop ends early.
						doLog("-> Ending execution because max time for execution reeached. No data lost. Will continue tomorrow from this point.");
						break;
					}
				}
			}
			
			// end loop
			
			// update column ACQ_USER "null" with data from source instance
			DwProTaskDAO.getInstance().updateNullAcqUsers(dataWare);
			doLog("End Apia information convertion");

			// Each figure is the difference between the final counter and the id read at the
			// start.
			doLog("Updated process (" + (newProInstId - processBase) + "), tasks (" + (newTskInstId - taskBase) + ") and history " +	"(" + (newTaskHistId - historyBase) + ")");
			doLog("Completed processes (" + typeProcess + ") and running processes (" + typeRunning + ") updated");
			
			// ***************************************************
			// *   final operations
			// ***************************************************
			
			if (processed > 0) {				

				// lastProcessedProcess is non-null whenever processed is above zero, because it is
				// set right after processed is incremented.
				doLog("Last date processed: " + lastProcessedProcess.toString());
				// commit before export data for reindex
				commitDataware(dataWare, lastProcessedProcess, env, allEnvironments, lastEntityName);
			}						
			
			// ***************************************************
			// *   final operations
			// ***************************************************
			
			doLog("Processing afterProcess()");
			
			// Subclass hook, run only on the success path.
			afterProcess();
			
			doLog("End processing afterProcess()");
		} catch(SQLException e) {
			// Each failure path rolls back the uncommitted warehouse changes, calls
			// processException and throws a BusClassException; work saved by earlier intermediate
			// commits stays in place.
			doLog("[ERROR] SQL error: " + e.toString());
			rollbackDataware(dataWare, appiaConn);
			processException(e);
			throw new BusClassException(e);
		} catch(DAOException e) {
			doLog("[ERROR] DAO error: " + e.toString());
			rollbackDataware(dataWare, appiaConn);
			processException(e);
			throw new BusClassException(e);
		} catch(BusClassException e) {
			// A BusClassException is rethrown as it is, without wrapping.
			doLog("[ERROR] Error: " + e.toString());
			rollbackDataware(dataWare, appiaConn);
			processException(e);
			throw e;
		} catch(Exception e) {
			doLog("[ERROR] General error: " + e.toString());
			rollbackDataware(dataWare, appiaConn);
			processException(e);
			throw new BusClassException(e);
		} finally {
			// ***************************************************
			// *   connection closing
			// ***************************************************

			if (updateProcess != null) {
				doLog("Closing data open statement");
				
				try {
					// Only the instance statement from the DAO pair is closed here; a close
					// failure is logged so the remaining closes still run.
					updateProcess.close();
				}
				catch(SQLException e) {
					doLog("Error closing statement: " + e.toString());
				}
			}	
			
			if (updateInstance != null) {
				doLog("Closing attribute open statement");
				
				try {
					updateInstance.close();
				}
				catch(SQLException e) {
					doLog("Error closing statement: " + e.toString());
				}
			}	
			
			// The nested finally attempts to close the source connection even if closing the
			// warehouse connection throws.
			try {
				if (dataWare != null) {
					try {
						doLog("Closing dataware connection");
						DBManagerUtil.close(dataWare);	
					}
					catch(Exception e) {
						doLog("Error closing BI dataware connection: " + e.toString());
					}
				}
			} finally {
				if (appiaConn != null) {
					try {
						doLog("Closing dataware connection");
						// Closes the raw source connection obtained from getCurrentConnection.
						appiaConn.close();		
					}
					catch(Exception e) {
						doLog("Error closing Apia dataware connection: " + e.toString());
					}
				}
			}
			
			doLog("DataWarehouse Update end");	
			
		}		
	}

	/**
	 * Writes a marker into the update table: a row returned by getAnyDatawareUpdateVo is set to
	 * sync type 3, or else a new row named after the pool table is created with sync type 2.
	 * Errors are only logged and never stop the run.
	 */
	private void markSyncStatus(DBConnection dataWare) {
		try {
			DatawareUpdateVo vo = DatawareUpdateDAO.getInstance().getAnyDatawareUpdateVo(dataWare);
			
			if (vo != null) {
				vo.setEntitySyncType(3);
			}else{
				vo = new DatawareUpdateVo();
				
				vo.setDatawareUpdateDate(null);
				vo.setEnvId(null);
				vo.setDatawareObject(CodPoolDAO.getInstance().getClassName());
				vo.setEntitySyncType(2);
			}
			
			DatawareUpdateDAO.getInstance().synchronizeDB(dataWare, vo, null);
		} catch (Exception e) {
			doLog("Synchronization error: " + e.toString());
		}
	}

	/**
	 * Rolls back the warehouse connection if one was opened; a rollback failure is only logged, so
	 * the original exception still propagates.
	 */
	private final void rollbackDataware(DBConnection dataWare, Connection appiaConn) {
		try {
			doLog("Rollback Dataware connection");
			if (dataWare != null) {
				dataWare.rollback();
			}

		}
		catch(Exception e) {
			doLog("Rollback error: " + e.toString());
		}
	}	

	/**
	 * Progress rows are written only for the main export's entity name; for dimension names it
	 * only commits. With the id -1 environment, one row with the same date is saved for each real
	 * environment. Any failure, including the commit itself, becomes a BusClassException.
	 */
	private final void commitDataware(DBConnection dataWare,
									  Date lastUpdate,
									  EnvironmentVo env,
									  HashMap allEnvironments,
									  String entity) throws BusClassException {
		try {

			// save last identity for date task control
			doLog("Commit data: " + entity + ", for environment: " + env.getEnvName());
			
			if ("DataWarehouse Update".equals(entity)) {
				if (env.getEnvId() != -1) {
					saveDatawareUpdate(dataWare, lastUpdate, env, entity);
				} else {
					if (allEnvironments != null) {
						Iterator it = allEnvironments.values().iterator();
						
						while (it.hasNext()) {
							EnvironmentVo vo = (EnvironmentVo)it.next();
							saveDatawareUpdate(dataWare, lastUpdate, vo, entity);						
						}						
					}
				}
			}
			
			DBManagerUtil.commit(dataWare);	
		}
		catch(Exception e) {
			throw new BusClassException(e);
		}
	}	
	
	/**
	 * Builds a sync-type-2 progress record for one environment and stores it through synchronizeDB
	 * with the same marker argument that loadCodiguera uses.
	 */
	private final void saveDatawareUpdate(DBConnection dataWare,
										  Date lastUpdate,
										  EnvironmentVo env,
										  String entity) throws BusClassException {
		try {
			DatawareUpdateVo vo = new DatawareUpdateVo();
			
			vo.setEnvId(env.getEnvId());
			vo.setDatawareUpdateDate(lastUpdate);
			vo.setDatawareObject(entity);
			vo.setEntitySyncType(2);
			
			DatawareUpdateDAO.getInstance().synchronizeDB(dataWare, vo, "busClass");
		}
		catch(DAOException e) {
			throw new BusClassException(e);
		}
	}		
	
	/**
	 * Checks the cache first. On a miss it queries the source and caches the result, storing an
	 * empty list when the DAO returns null so the same environment isn't queried again.
	 */
	private final Collection<EnvDwAttributeVo> loadEnvAttributes(HashMap<Integer, Collection<EnvDwAttributeVo>> dwAttributes, 
														 Connection appiaConn, 
														 EnvironmentVo env) throws DAOException {
		Collection<EnvDwAttributeVo> attributes = dwAttributes.get(env.getEnvId());
		
		if (attributes == null) {
			doLog("Loading generic attributes for environment: " + env.getEnvName());
			
			attributes = EnvDwAttributeDAO.getInstance().getEnvAttributes(appiaConn, env.getEnvId());
			
			if (attributes == null) {
				attributes = new ArrayList<EnvDwAttributeVo>();
				doLog("No attributes found for environment");
			} else {
				doLog("Generic attributes loaded: " + attributes.size());
			}
			
			dwAttributes.put(env.getEnvId(), attributes);
		}
		
		return attributes;
	}
	
	/**
	 * With an id this is a direct map lookup. With only a name it scans the values and stops at
	 * the first match, so duplicate names resolve to whichever comes first in iteration. A null
	 * map or a null name gives null.
	 */
	private final EnvironmentVo findEnvironment(HashMap<Integer, EnvironmentVo> allEnvironments, String environment, Integer envId) {
		EnvironmentVo envFound = null;
		Iterator it = null;
		if (allEnvironments != null) {
			EnvironmentVo vo = null;
			
			if (envId != null) {
				envFound = allEnvironments.get(envId);
			} else {
				it = allEnvironments.values().iterator();	
			
				while (it.hasNext()&& envFound == null) {
					vo = (EnvironmentVo)it.next();
					
					if (environment != null && environment.equals(vo.getEnvName())){ 
						envFound = vo;
					}
				}
			}
		}		
		
		return envFound;
	}	
	
	private final void loadDimension(DBConnection dataWare, 
									 Connection appiaConn,
									 EnvironmentVo env,
									 HashMap allEnvironments,
									 Codiguera dimension,
									 boolean deleteAll) throws BusClassException {
		
		doLog("Loading dimension: " + dimension.getClassName() + ", for environment: " + env.getEnvName());
		
		// Id -1 means all environments, so each real environment is loaded in turn.
		if (env.getEnvId().byteValue() != -1) {
			loadCodiguera(dataWare, appiaConn, env, dimension, deleteAll);	
		} else {
			if (allEnvironments != null) {
				Iterator it = allEnvironments.values().iterator();
				
				while (it.hasNext()) {
					EnvironmentVo vo = (EnvironmentVo)it.next();					
					
					loadCodiguera(dataWare, appiaConn, vo, dimension, deleteAll);	
				}		
			}
		}					
		
		runDate = new Date(System.currentTimeMillis());
		// This commit ends the dimension's work; its dates were already saved inside
		// loadCodiguera, since commitDataware writes no progress row for dimension names.
		commitDataware(dataWare, runDate, env, allEnvironments, dimension.getClassName());
	}	
		
	private final void loadCodiguera(DBConnection dataWare,
									 Connection appiaConn,
									 EnvironmentVo env,
									 Codiguera dimension,
									 boolean deleteAll) throws BusClassException {
		try {
    		// Reads this dimension's last saved date for the environment; on a reload, or when
    		// there is no record, the dimension's warehouse rows are deleted and everything is
    		// fetched.
    		DatawareUpdateVo datawareUpdate = DatawareUpdateDAO.getInstance().getLastUpdate(dataWare, env.getEnvId(), dimension.getClassName());
			Date lastUpdate = null;
			
			if (!deleteAll && datawareUpdate != null) {
				lastUpdate = datawareUpdate != null ? datawareUpdate.getDatawareUpdateDate() : null;
			} else {		
				// delete all info
				dimension.deleteAllDataware(dataWare, env.getEnvId());		
				lastUpdate = null;
			}
			
			Date lastDate = null;
			
			Collection codList = null;
			
			// Uses the raw Connection overload; a null list inserts nothing.
			codList = dimension.getFromApia(appiaConn, env.getEnvId(), lastUpdate);
			
			if (codList != null) {
				Iterator it = codList.iterator();
				
				while (it.hasNext()) {
					BasicVo vo = (BasicVo)it.next();
					
					dimension.insertDataware(dataWare, vo);
					
					// Tracks the newest reg date among inserted rows, e.g. rows from the 3rd, 7th
					// and 5th leave the 7th; getRegDate must not return null for any row after the
					// first.
					if (lastDate == null || dimension.getRegDate(vo).after(lastDate)) {
						lastDate = dimension.getRegDate(vo);
					}
				}
			}
			
			// When no rows came back, the saved date is left as it was.
			if (lastDate != null) {		
			
				// save last update for last update control
				DatawareUpdateVo vo = new DatawareUpdateVo();
				
				vo.setDatawareUpdateDate(lastDate);
				vo.setEnvId(env.getEnvId());
				vo.setDatawareObject(dimension.getClassName());
				vo.setEntitySyncType(2);
				
				DatawareUpdateDAO.getInstance().synchronizeDB(dataWare, vo, "busClass");
			}
		} catch(Exception e) {
			// Every failure, checked or not, is wrapped so executeClass rolls back through its
			// BusClassException path.
			throw new BusClassException(e);
		}
	}		
	
	/**
	 * Returns the instance being converted, or the last one after the loop; it is null before the
	 * first instance is read.
	 */
	public DwProcessVo getDwData() {
		return currentProcess;
	}
	
	private boolean isMaxTimeReached(){
		GregorianCalendar gc = new GregorianCalendar();
		Date date = new Date();
		gc.setTime(date);
		
		// Current time as hour*100+minute, e.g. 14:05 becomes 1405; at or past MAX_HOUR_TO_EXECUTE
		// the method returns true.
		int hour = gc.get(java.util.Calendar.HOUR_OF_DAY)*100;
		int minute = gc.get(java.util.Calendar.MINUTE);
		
		int actualTime = hour+minute;
		
		if( actualTime >= MAX_HOUR_TO_EXECUTE ){
			return true;
		}
			
		return false;
	}
}
