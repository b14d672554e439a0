/*
 * Rebuilds one process's rows in a BI fact table. It reads a table name, a process id and an
 * optional environment id from the positional business-class parameters, then checks them and the
 * BI installation. It finds the process's latest version, deletes that process's existing BI data,
 * reloads it from the Apia connection and commits the BI connection. Any failure inside the try
 * block rolls back both connections and is rethrown as BusClassException, and the finally block
 * closes the BI connection before the Apia one. Progress and errors go to a daily log file through
 * doLog.
 */
package com.talvalor.automatic;

import com.tortezo.bi.BIFacade;
import com.tortezo.design.DesignFacade;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.bi.BIEngine;
import com.talvalor.busClass.ApiaAbstractClass;
import com.talvalor.busClass.BusClassException;
import com.talvalor.busClass.object.Parameter;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.ProcessVo;
import com.st.db.dataAccess.DBConnection;
import com.st.util.logger.FileLogger;
import com.st.util.logger.Logger;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class LoadProcessFactTable extends ApiaAbstractClass {

	/**
	 * Shared by every instance and created once when the class is loaded; doLog skips logging
	 * while it is null.
	 */
	private static Logger logger = null;

	static {
		Map parameters = new HashMap();
		parameters.put("directory", com.talvalor.Parameters.LOG_DIRECTORY);
		parameters.put("displayTime", com.talvalor.Parameters.LOG_SHOW_TIME);
		parameters.put("prefix", "LOG_APIA_DATAWARE_LOADER");
		parameters.put("suffix", ".log");
		parameters.put("periodicity", "Daily");
		logger = new FileLogger(true, parameters);		
	}
	
	protected final void doLog(String message) {
		if (logger != null) {
			logger.log(message);			
		}
	}

	/**
	 * PARAM_TABLE_NAME
	 */
	private final int tableNameIndex = 0;

	/**
	 * PARAM_PROCESS_ID
	 */
	private final int processIdIndex = 1;

	/**
	 * PARAM_ENV_ID
	 */
	private final int envIdIndex = 2;


	protected final void executeClass() throws BusClassException {

		doLog("\r\n\r\n");
		doLog("-> LoadProcessAuxiliarFactTable started");		

		String tableName = null;
		Integer proId   = null;
		Integer envId = null;
		DBConnection apiaConnection = null;
		DBConnection biConnection   = null;

		UserData uData = new UserData();
		uData.setUserId("busClass");

		Parameter param = null;

		// Parameters are positional: an index at or past getParameterCount() leaves the value
		// null, and the checks inside the try block later turn a null table name or process id
		// into an error. For example, values ["SALES_FACT", "42", null] give tableName SALES_FACT,
		// proId 42 and envId null.
		if (tableNameIndex < getParameterCount()) {
			param = getParameter(tableNameIndex);
			if (param != null) {
				tableName = (String)param.getValue();
				doLog("PARAM_TABLE_NAME loaded to: " + tableName);
			}
		}

		if (processIdIndex < getParameterCount()) {
			param = getParameter(processIdIndex);
			if (param != null) {
				// A non-numeric value throws NumberFormatException here, outside the try block, so
				// it escapes unwrapped before any connection is opened.
				proId = Integer.valueOf((String)param.getValue());
				doLog("PARAM_PROCESS_ID loaded to: " + proId.intValue());
			}
		}

		if (envIdIndex < getParameterCount()) {
			param = getParameter(envIdIndex);
			if (param != null) {
				// envId may stay null and is passed as is to the version lookup; the later calls
				// use the environment id of the returned ProcessVo instead.
				if (param.getValue() != null) {
					envId = Integer.valueOf((String)param.getValue());
					doLog("PARAM_ENV_ID loaded to: " + envId.intValue());
				} else {
					doLog("PARAM_ENV_ID loaded to null");
				}
			}
		}

		try {			
			// Opened before the parameter checks, so a missing parameter still goes through the
			// rollback and close of this connection.
			apiaConnection = DBManagerUtil.getApiaConnection();
			
			//valido que todos los argumentos hayan venido
			if(tableName==null) {
				throw new Exception("[ERROR]: Parameter TableName not found!");
			}
			if(proId==null) {
				throw new Exception("[ERROR]: Parameter ProId not found!");
			}
			
			//valido que BI este correctamente instalado
			checkBiInstalled();
			
			// Obtained only after checkBiInstalled passes; if that check throws, biConnection
			// stays null and the catch and finally blocks skip it.
			biConnection = DBManagerUtil.getBiConnection();
			
			//valido que exista la tabla ingresada como parametro
			if(BIFacade.getInstance().existSchemaTable(biConnection,tableName)==-1) {
				throw new Exception("[ERROR]: Table: '" + tableName + "' not found!");
			}

			//recupero la ultima version del proceso
			ProcessVo processVo = DesignFacade.getInstance().getProcessLastVersion(apiaConnection,envId,proId,null);
			// The -1 result of existSchemaTable above is the not-found case. The column read,
			// deletion and reload below all use the ids taken from processVo.
			if(processVo==null) {
				throw new Exception("[ERROR]: A process with the specified proId was not found!");
			}
			
			//recupero las columnas del proceso
			Collection readingDataVo = DesignFacade.getInstance().getProcessDwColumns(biConnection,processVo.getProId(),processVo.getEnvId());

			//borro los registro actuales del proceso
			BIFacade.getInstance().removeSchemaAllProcessData(biConnection,processVo.getEnvId(),processVo.getProId());
			
			//lo vuelve a cargar desde APIA a BI
			BIFacade.getInstance().loadSchemaProcessCubeDataByFirstTime(apiaConnection,biConnection,processVo.getProId(),readingDataVo,processVo.getEnvId(),uData);

			
			// Only the BI connection is committed, so the removal of the old rows and the reload
			// are committed together; an exception before this point rolls back both connections.
			doLog("-> Commiting data..");
			DBManagerUtil.commit(biConnection);

		} catch (Exception e) {
			
			doLog("[ERROR]: " + e.toString());
			
			// Each rollback has its own try, so a failing BI rollback still lets the Apia rollback
			// run before the original exception is wrapped.
			if (biConnection != null) {
				try {					
					doLog("Rollingback bi connection");	
					DBManagerUtil.rollback(biConnection);												
				} catch (Exception e2) {					
					doLog("Error rollingback BI connection: " + e2.toString());
				}
			}			

			if (apiaConnection != null) {
				try {
					doLog("Rollingback apia connection");
					DBManagerUtil.rollback(apiaConnection);													
				} catch (Exception e3) {
					doLog("Error rollingback Apia connection: " + e3.toString());
				}
			}

			throw new BusClassException(e);
			
		} finally {
			
			// The nested finally attempts the Apia close even if the BI close block ends abruptly.
			try {
				if (biConnection != null) {
					try {			
						doLog("Closing bi connection");								
						DBManagerUtil.close(biConnection);
					} catch (Exception e4) {					
						doLog("Error closing BI connection: " + e4.toString());
					}
				}			
			} finally {
			
				if (apiaConnection != null) {
					try {
						doLog("Closing apia connection");
						DBManagerUtil.close(apiaConnection);					
					} catch (Exception e5) {
						doLog("Error closing Apia connection: " + e5.toString());
					}			
				}				
			}

			doLog("-> LoadEntityFactTable ended correctly");
		}
	}

	//validar instalacion de BI
    private void checkBiInstalled() throws Exception {
        // The message from BIEngine is prefixed with [ERROR]: and reaches the catch block in
        // executeClass, which logs it, rolls back and wraps it.
        if(!BIEngine.biCorrectlyInstalled()) {
            String msg = BIEngine.getBIConfErrorMsg(null);
            throw new Exception("[ERROR]:" +msg);
        }
    }    
}
