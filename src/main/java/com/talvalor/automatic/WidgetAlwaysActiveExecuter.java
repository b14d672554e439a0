/*
 * Business class that recomputes one widget's value. It reads widget id, environment id and an
 * optional latest hour from positional parameters, and stops early when the id is blank or the
 * hour has been reached. It then loads the widget through BIFacade, calls getWidgetNextValue with
 * true and commits. Any Throwable inside the try is logged, reported through notifyUsersOfError
 * with its stack trace, rolled back and rethrown as BusClassException. The connection comes from
 * the base class's getApiaConn and this method does not close it.
 */
package com.talvalor.automatic;

import com.tortezo.bi.BIFacade;
import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.bi.BIEngine;
import com.talvalor.busClass.BusClassException;
import com.talvalor.busClass.DepecreatedApiaAbstractClass;
import com.talvalor.busClass.object.Parameter;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.WidgetVo;
import com.st.db.dataAccess.DBConnection;
import com.st.util.log.Log;
import com.st.util.logger.FileLogger;
import com.st.util.logger.Logger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

public class WidgetAlwaysActiveExecuter extends DepecreatedApiaAbstractClass {
	
	private static Logger logger = null;
	static {
		HashMap config = new HashMap();
		config.put("directory", 	Parameters.LOG_DIRECTORY	);
		config.put("displayTime", 	Parameters.LOG_SHOW_TIME	);
		config.put("prefix",		"LOG_APIA_WIDGET_ALWAYS_ACTIVE_EXECUTER"			);
		config.put("suffix",		".log"							);
		config.put("periodicity",	"Daily"							);
		logger = new FileLogger(true, config);
	}

	protected final void doLog(String msg) {
		if (logger != null) logger.log(msg);
	}

	/**
	 * Each parameter is read only if the parameter count reaches its position, so missing trailing
	 * parameters are skipped.
	 */
	private final int widIdIndex = 0;
	private final int envIdIndex = 1;
	private final int maxHourIndex = 2;
	
	protected final void executeClass() throws BusClassException {
		doLog("\r\n\r\n");
		doLog("-> WidgetAlwaysActiveExecuter started");
		Integer idWid = null;  
		Integer idEnv = null;
		Double value = null;
		DBConnection apiaConn = null;
		WidgetVo widgetVo = null;
		
		// A blank widget id ends the run with only a warning; a missing parameter leaves idWid
		// null, which is reported as an error inside the try.
		if ((this.widIdIndex) < this.getParameterCount()) { 
			Parameter schIdParam = this.getParameter(this.widIdIndex); 
			if (schIdParam != null) {
				if ( "".equals(schIdParam.getValueAsString())){
					doLog("[WARNING] -> No se especificó valor para el parámetro widId."); return;
				}else {
					// This runs before the try, so a non-numeric id throws NumberFormatException
					// with no notification and no rollback.
					idWid = Integer.valueOf((String)schIdParam.getValue());
					doLog("PARAM_WID_ID loaded to: " + idWid);
				}
			}
		}
		if ((this.envIdIndex) < this.getParameterCount()) {
			Parameter envIdParam = this.getParameter(this.envIdIndex);
			if (envIdParam != null) {
				// There is no blank check here, so an empty environment id throws
				// NumberFormatException.
				idEnv = Integer.valueOf((String)envIdParam.getValue());
				doLog("PARAM_ENV_ID loaded to: " + idEnv);
			}
		}
		
		if ((this.maxHourIndex) < this.getParameterCount()) {
			Parameter maxHourParam = this.getParameter(this.maxHourIndex);
			if (maxHourParam != null){
 				if ( "".equals(maxHourParam.getValueAsString())){
					doLog("[WARNING] -> No se especificó valor para el parámetro maxHourToExecute.");
				}else{
					// maxHour is read as HHmm, matching the hour*100+minute form that
					// isPastMaxHour computes.
					Integer maxHour = Integer.valueOf(maxHourParam.getValueAsString());
					doLog("El parámetro  MAX_HOUR_TO_EXECUTE se cargo con: " + maxHour);
					if (isPastMaxHour(maxHour)){
						doLog("Se abandona la ejecución de la CN ya que se llegó al horario limite para su ejecución");
						return;
					}
				}
			}
		}

		UserData userData = new UserData();
		userData.setUserId("busClass");
		
		try {
			/* obtenemos las conexiones */
			apiaConn = this.getApiaConn();

			if (idWid == null) {
				String msg = "[ERROR]: Parameter SchemaId not found";
				// widgetVo is still null at this point, so notifyUsersOfError sends nothing here
				// or in the catch that the thrown exception reaches.
				notifyUsersOfError(widgetVo, msg, null, userData);
				throw new Exception(msg);
			}

			/* Obtenemos a quien vamos a actualizar */
			widgetVo = BIFacade.getInstance().getWidget(apiaConn,idEnv,idWid, false);
			if(widgetVo == null){
				String msg = "[ERROR]: Widget with widId:"+idWid.intValue()+" not found!";
				notifyUsersOfError(widgetVo, msg, null, userData);
				throw new Exception(msg);
			}

			//Actualizamos el widget a la base de datos
			BIFacade.getInstance().getWidgetNextValue(apiaConn, null, widgetVo, true, userData); 

		  doLog("-> Commiting data..");
		  DBManagerUtil.commit(apiaConn);

		  doLog("-> WidgetAlwaysActiveExecuter ended correctly");
			
		} catch (Throwable e) {
		  doLog("[ERROR]: " + e.toString());
		  String errorLogMsg= "";
		  
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			String errStack = sw.toString();
			notifyUsersOfError(widgetVo, e.getMessage(), errStack, userData);
			try {
				DBManagerUtil.rollback(apiaConn);
			} catch (Exception rollException) {
				doLog("[ERROR rollingback connection]: " + rollException.getMessage());
			}
			throw new BusClassException(e);
		}
	}
	
	/**
	 * Sends only when the widget exists and its flag 0 is set. A DogmaException from sending is
	 * logged at debug level and swallowed, so the caller goes on to roll back and rethrow.
	 */
	public void notifyUsersOfError(WidgetVo wid, String messageError, String stackError, UserData userData) {
		try {
			if(wid != null &&  wid.getWidFlags(0)){ 
				CoreFacade.getInstance().widgetErrorNotification(wid, messageError,stackError, userData);
			}
		} catch (DogmaException e1) {
			Log.debug("<--WIDGET UPDATE NOTICE : Error sending email to ':" + wid.getWidMails() +"'.");
			Log.debug("<--Error: " + e1.getMessage());
		}		
	}
	
	/**
	 * Verifica si bi está correctamente instalado
	 * @throws Exception
	 */
	private void checkBiInstalled() throws Exception{
		if (!BIEngine.biCorrectlyInstalled()){
			throw new Exception("[ERROR]:" + BIEngine.getBIConfErrorMsg(null)); 
		}
	}
	
	/**
	 * Encodes now as hour*100+minute, so 14:05 gives 1405. With maxHour 1400 that counts as past,
	 * while 13:59 (1359) does not. Equality also counts, so 1405 against 1405 stops the run.
	 */
	private boolean isPastMaxHour(Integer maxHour){
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTime(new Date());
		int hour= calendar.get(GregorianCalendar.HOUR_OF_DAY);
		int min=calendar.get(GregorianCalendar.MINUTE);
		Integer currentHour = (hour*100)+(min);
		
		if(currentHour >= maxHour) return true;
		else return false;
	}
		
}
