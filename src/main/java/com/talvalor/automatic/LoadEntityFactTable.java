/*
 * Reloads the BI fact data of one business entity. It reads the table name, entity id and
 * environment id from positional parameters 0 to 2, then checks that BI is installed and that the
 * table and the entity exist. It then deletes all of that entity's BI data and loads it again from
 * the main database. Only the BI connection is committed. On failure both connections are rolled
 * back and the error is rethrown as BusClassException. Progress goes to a daily file logger that
 * is built once, when the class loads.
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
import com.talvalor.vo.BusEntityVo;
import com.st.db.dataAccess.DBConnection;
import com.st.util.logger.FileLogger;
import com.st.util.logger.Logger;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class LoadEntityFactTable extends ApiaAbstractClass {
	
	private static Logger logger=null;
	static {
		Map logConf = new HashMap();
		logConf.put("directory", Parameters.LOG_DIRECTORY);
		logConf.put("displayTime", Parameters.LOG_SHOW_TIME);
		logConf.put("prefix", "LOG_APIA_DATAWARE_LOADER");
		logConf.put("suffix", ".log");
		logConf.put("periodicity", "Daily");
		logger = new FileLogger(true, logConf);
	}

	/**
	 * These are positional indexes into the parameters, and each one is read only when the
	 * parameter count is larger than it, so a missing trailing parameter leaves its value null.
	 */
	private final int tableNameIndex = 0;
	private final int entityIdIndex = 1;
	private final int envIdIndex = 2;
	
	protected final void doLog(String message) {
		if (logger != null) {
			logger.log(message);
		}
	}
	
	protected final void executeClass() throws BusClassException {
		doLog("\r\n\r\n");
		doLog("-> LoadEntityFactTable started");
		String tableName = null;
		Integer entityId = null;
		Integer envId = null;
		DBConnection conn = null;
		DBConnection bidb = null;
		UserData userData =new UserData();
		userData.setUserId("busClass");
		String errorMessage = "";
		if(tableNameIndex < getParameterCount()) 
		{
			Parameter param = getParameter(tableNameIndex);
			if(param!=null) 
			{
				tableName = (String)param.getValue();
				doLog("PARAM_TABLE_NAME loaded to: " + tableName);
			}
		}
		if(entityIdIndex < getParameterCount()) 
		{
			Parameter param = getParameter(entityIdIndex);
			if(param!=null) 
			{
				// The value must be a numeric string. A null or non-numeric value throws here,
				// before the try block, so no connection has been opened yet.
				entityId = Integer.valueOf((String)param.getValue());
				doLog("PARAM_ENTITY_ID loaded to: " + entityId.intValue());
			}
		}
		if(envIdIndex < getParameterCount()) 
		{
			Parameter param = getParameter(envIdIndex);
			if(param!=null) 
			{
				// Unlike the entity id, a null environment id is accepted and passed on to the
				// entity lookup.
				if(param.getValue() != null)
				{
					envId = Integer.valueOf((String)param.getValue());
					doLog("PARAM_ENV_ID loaded to: " + envId.intValue());
				}else{
					doLog("PARAM_ENV_ID loaded to null");
				}
			}
		}
		try{
			// This connection is opened before the parameter checks, so a missing table name or
			// entity id still goes through the rollback and close of this connection.
			conn = DBManagerUtil.getApiaConnection();
			if (tableName == null) {
				errorMessage = "[ERROR]: Parameter TableName not found!";
				throw new Exception(errorMessage);
			}
			if (entityId == null) {
				errorMessage = "[ERROR]: Parameter EntityId not found!";
				throw new Exception(errorMessage);
			}
			
			checkBiInstalled();
			bidb = DBManagerUtil.getBiConnection();
			
			if (BIFacade.getInstance().existSchemaTable(bidb, tableName) == -1) {
				errorMessage = "[ERROR]: Table: '" + tableName + "' not found!";
				throw new Exception(errorMessage);
			}
			BusEntityVo bev = DesignFacade.getInstance().getBusEntity(conn, envId, entityId, true);
			if (bev == null) {
				errorMessage = "[ERROR]: An entity with the specified entityId was not found!";
				throw new Exception(errorMessage);
			}
			// The column lookup, the delete and the reload all use the ids held by the loaded
			// entity, not the raw parameters.
			Collection cols = BIEngine.getDwColumns(bidb, bev.getBusEntId(), bev.getEnvId());

			// Remuevo current data
			BIFacade.getInstance().removeSchemaAllEntityData(bidb, bev.getEnvId(), bev.getBusEntId());
			
			// Realizo la carga
			BIFacade.getInstance().loadSchemaEntityCubeDataByFirstTime(conn, bidb, bev.getBusEntId(), cols, bev.getEnvId(), userData);

			doLog("-> Commiting data..");
			// Committeo los cambios 
			DBManagerUtil.commit(bidb);
			
		} catch (Exception e) {
			// Hago rollback
			doLog("[ERROR]: " + e.toString());
			
			if (bidb != null) {
				try {
					doLog("Rollingback bi connection");
					DBManagerUtil.rollback(bidb);
				} catch (Exception e1) {
					doLog("Error rollingback BI connection: " + e1.toString());
				}
			}
			if (conn != null) {
				try {
					doLog("Rollingback apia connection");
					DBManagerUtil.rollback(conn);
				} catch (Exception e1) {
					doLog("Error rollingback Apia connection: " + e1.toString());
				}
			}
			
			// Wraps the original exception as the cause after both rollbacks, and each rollback
			// only logs its own failure.
			throw new BusClassException(e);
		} finally {
			try {
				if (bidb != null) {
					try {
						doLog("Closing bi connection");
						DBManagerUtil.close(bidb);
					} catch (Exception e2) {
						doLog("Error closing BI connection: " + e2.toString());
					}
				}
			} finally {
				if (conn != null) {
					try {
						doLog("Closing apia connection");
						DBManagerUtil.close(conn);
					} catch (Exception e3) {
						doLog("Error closing Apia connection: " + e3.toString());
					}
				}
			}
			// This line runs in the finally block, so it is also logged when the load failed and
			// the exception is rethrown.
			doLog("-> LoadEntityFactTable ended correctly");
		}
	}
	
	/**
	 * Throws with the BI configuration error text when BIEngine reports that BI is not correctly
	 * installed. It runs before the BI connection is requested.
	 */
	private void checkBiInstalled() throws Exception {
		if(!BIEngine.biCorrectlyInstalled()){ 
			String errorMsg = BIEngine.getBIConfErrorMsg(null);
			throw new Exception("[ERROR]:" + errorMsg);
		}
	}

}
