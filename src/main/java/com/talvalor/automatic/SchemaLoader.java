/*
 * Starts a background load of a BI schema cube by reading positional parameters, checking that the
 * load can run, and then sending an HTTP GET to a JSP page on the local server. executeClass first
 * reads each parameter by its index into a local variable. Inside one try block it then checks, in
 * order, that the schema and cube ids are set, that BI is installed, that the fact tables hold
 * data and that a port is configured, before it builds the URL. Every step writes to a shared
 * daily file logger, which the static initializer creates once.
 */
package com.talvalor.automatic;

import com.tortezo.core.CoreFacade;
import com.talvalor.Configuration;
import com.talvalor.Parameters;
import com.talvalor.bi.BIEngine;
import com.talvalor.busClass.ApiaAbstractClass;
import com.talvalor.busClass.BusClassException;
import com.talvalor.busClass.object.Parameter;
import com.st.util.logger.FileLogger;
import com.st.util.logger.Logger;

import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class SchemaLoader extends ApiaAbstractClass {

	/**
	 * Shared by every instance and assigned once by the static block below.
	 */
	private static Logger logger = null;

    private final int schemaIdParamIndex = 0; 
    private final int cubeIdParamIndex = 1; 
    private final int viewIdParamIndex = 2; 
    private final int entityCubeParamIndex = 3; 
    /**
     * The process-cube flag is read from index 5 and the environment id from index 4, so the
     * parameter order is not the order of these fields.
     */
    private final int processCubeParamIndex = 5; 
    private final int envIdParamIndex = 4;
    private final String trueValue = "true";
    
    static{
    	// Builds a daily log file whose name starts with the given prefix and ends in ".log",
    	// written under the configured log directory.
    	Map parameters = new HashMap();
		parameters.put("directory", Parameters.LOG_DIRECTORY);
		parameters.put("displayTime", Parameters.LOG_SHOW_TIME);	
    	parameters.put("prefix", "LOG_APIA_DATAWARE_LOADER");
    	parameters.put("suffix", ".log");
    	parameters.put("periodicity", "Daily");  	
    	logger = new FileLogger(true, parameters);
    }

	protected final void doLog(String msg) {
		// Logging is skipped silently whenever the logger is null.
		if (logger != null)
			logger.log(msg);

	}
	
	@Override
	protected final void executeClass() throws BusClassException {
		
		doLog("\r\n\r\n");
		doLog("-> SchemaLoader started");
		Integer schemaId = null;
		Integer cubeId = null;
		// Defaults to the four-letter text "null", so the query string carries viewId=null when no
		// view is given.
		String viewId = "null";
		boolean entityCube = false;
		boolean processCube = false;		 
		Integer envId = null;
		Parameter parameter;
		String urlDirection = null;
		URL url = null;
		
		// Each read first checks the index against getParameterCount, so a shorter parameter list
		// leaves the default value in place. A value that is not numeric text makes the Integer
		// constructor throw NumberFormatException here, outside the try block, so it is not
		// wrapped in BusClassException.
		if (schemaIdParamIndex < getParameterCount()) {
			
			parameter = getParameter(schemaIdParamIndex);
			if (parameter != null) {
				schemaId = new Integer((String)parameter.getValue());
				doLog("PARAM_SCHEMA_ID loaded to: " + schemaId.intValue());
			}
		}
		
		if (cubeIdParamIndex < getParameterCount()) {
			
			parameter = getParameter(cubeIdParamIndex);
			if (parameter != null) {
				cubeId = new Integer ((String)parameter.getValue());				
				doLog("PARAM_CUBE_ID loaded to: " + cubeId.intValue());
			}
		}
		
		if (viewIdParamIndex < getParameterCount()) {
			
			parameter = getParameter(viewIdParamIndex);
			if (parameter != null) {
				if (parameter.getValue() != null){
					viewId = (String)parameter.getValue();				
					doLog("PARAM_VIEW_ID loaded to: " + viewId);
				}
				else{
					doLog("PARAM_VIEW_ID loaded to null");
				}
			}
		}
		
		if (entityCubeParamIndex < getParameterCount()) {
			
			parameter = getParameter(entityCubeParamIndex);
			if (parameter != null) {
				// Because trueValue is the receiver, a null value gives false, and "TRUE" or
				// "True" gives true.
				entityCube = trueValue.equalsIgnoreCase((String)parameter.getValue());
				doLog("PARAM_ENTITY_CUBE loaded to: " + Boolean.toString(entityCube));
			}
		}

		if (envIdParamIndex < getParameterCount()) {
			
			parameter = getParameter(envIdParamIndex);
			if (parameter != null) {
				if(parameter.getValue() != null){
					envId = new Integer((String)parameter.getValue());
					doLog("PARAM_ENV_ID loaded to: " + envId.intValue());
				}
				else{
					doLog("PARAM_ENV_ID loaded to null");
				}
			}
		}
		
		if (processCubeParamIndex < getParameterCount()) {
			
			parameter = getParameter(processCubeParamIndex);
			if (parameter != null) {
				processCube = trueValue.equalsIgnoreCase((String)parameter.getValue());
				doLog("PARAM_PROCESS_CUBE loaded to: " + Boolean.toString(processCube));
			}
		}
		
		try {
			
			if(schemaId == null){
				throw new Exception("[ERROR]: Parameter SchemaId not found");
			}
			
			if(cubeId == null){
				throw new Exception("[ERROR]: Parameter CubeId not found");
			}
			
			checkBiInstalled();
			
			// Schema id 1 also needs the dw_process fact table to be loaded.
			if (schemaId.intValue() == 1 && !CoreFacade.getInstance().isDwProcessLoaded()){
				throw new Exception("[ERROR]: Fact table (dw_process) is empty");
			}
			
			if(entityCube){
				
				// envId may still be null here. Any return value other than -1, -2 or 0 lets the
				// load go on.
				int errorCode = CoreFacade.getInstance().hasSchemaDataLoadedForEntCube(envId, cubeId);
				
				// -1: table does not exist, -2: table is empty, 0: unexpected error
				if (errorCode == -1){
					throw new Exception("[ERROR]: Entity fact table does not exist");
				}else if(errorCode == -2){
					throw new Exception("[ERROR]: Entity fact table is empty");
				}else if(errorCode == 0){
					throw new Exception("[ERROR]: Unexpected error in line 238 of SchemaLoader.java");
				}
			}
			
			if(processCube){
				
				int errorCode = CoreFacade.getInstance().hasSchemaDataLoadedForProCube(envId, cubeId);
				
				// -1: table does not exist, -2: table is empty, 0: unexpected error
				if (errorCode == -1){
					throw new Exception("[ERROR]: Process fact table does not exist");
				}
				else if(errorCode == -2){
					throw new Exception("[ERROR]: Process fact table is empty");
				}else if(errorCode == 0){
					throw new Exception("[ERROR]: Unexpected error in line 250 of SchemaLoader.java");
				}
			}

			String port = Configuration.PORT;
			
			// If the configured port is the literal text "port", the load stops here.
			if("port".equals(port))
				throw new Exception("[ERROR]: Port not defined in config.properties");


			if (Configuration.SSL)
				urlDirection = "https://localhost:" + port + Configuration.ROOT_PATH;
			else
				urlDirection = "http://localhost:" + port + Configuration.ROOT_PATH;
			urlDirection=urlDirection+"/jpivot/bckGrndSchLoader.jsp?schemaId="+schemaId.intValue()+ "&cubeId="+cubeId.intValue()+ "&viewId="+viewId+"&entityCube="+entityCube+ "&envId="+envId;
			
			url = new URL(urlDirection);
			HttpURLConnection connection = (HttpURLConnection)url.openConnection();
			// Calling getInputStream is what sends the request. The response body is never read,
			// and the stream is closed at once to free the connection. An HTTP error status makes
			// this call throw an IOException, which the generic catch handles.
			java.io.InputStream input = connection.getInputStream(); 
			input.close();
			if(connection.getErrorStream() != null)
				connection.getErrorStream().close();
			doLog("-> SchemaLoader ended correctly");
	
		}catch(ConnectException ce){
			// A refused connection is only logged, and the method returns normally without
			// throwing.
			doLog("[ERROR]: Connect Exception, could not connect to:"+urlDirection);
		}catch(Exception e) {			
			// Validation failures and any other errors are logged, then rethrown wrapped in
			// BusClassException.
			doLog("[ERROR]: " + e.toString());			
			throw new BusClassException(e);
		}	
	}
	
	private void checkBiInstalled() throws Exception{
		// The exception text comes from the BI engine's configuration error message.
		if(!BIEngine.biCorrectlyInstalled()){
			throw new Exception("[ERROR]:" + BIEngine.getBIConfErrorMsg(null));			
		}		
	}
	
}
