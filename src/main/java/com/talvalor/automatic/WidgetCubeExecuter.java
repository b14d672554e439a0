/*
 * Computes one KPI value for a widget from a BI cube view and runs business-class actions for the
 * value zones it falls in. executeKPICubeView opens an application connection and a warehouse
 * connection and runs the widget's MDX view on the warehouse one. It reads the first cell,
 * truncates it to two decimals with truncar and scales it by the widget multiplier. Each matching
 * zone whose repetition rule is met gets its business class built, given the value and executed.
 * Errors are logged, reported through notifyUsersOfError and rolled back on the application
 * connection.
 */
package com.talvalor.automatic;

import com.tortezo.bi.BIFacade;
import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.bi.BIEngine;
import com.talvalor.busClass.ApiaAbstractClass;
import com.talvalor.busClass.BusClassFactory;
import com.talvalor.dao.BusClaParameterDAO;
import com.talvalor.dao.BusClassDAO;
import com.talvalor.dao.WidValueDAO;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.BusClaParBindingVo;
import com.talvalor.vo.BusClaParameterVo;
import com.talvalor.vo.BusClassVo;
import com.talvalor.vo.ExecutionVo;
import com.talvalor.vo.WidKpiZoneVo;
import com.talvalor.vo.WidgetVo;
import com.st.automatic.dispatcher.LogDispatcher;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.labels.LabelManager;
import com.st.util.log.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import mondrian.olap.Cell;
import mondrian.olap.Result;

public class WidgetCubeExecuter {

	/**
	 * The returned list holds value, error code, message and zone flag: [value, null, null,
	 * zoneExec] on success, [null, 3, label, "false"] when BI is not installed and [null, 2,
	 * message, zoneExec] when an outer catch handles an error.
	 */
	public Collection<Object> executeKPICubeView(WidgetVo vo, Integer envId) {
		Log.debug("[WIDGET KPI CUBE VIEW EXECUTION] -> Comienzo de la ejecución..");
		// This UserData carries only a fixed user id and is handed to notifyUsersOfError on each
		// failure path.
		UserData ud = new UserData();
		ud.setUserId("widgetCubeExecuter");
		
	    DBConnection dbCon 		= null;
	    long srtTime 			= 0;
	    Object cV 				= null;
	    DBConnection warehouseConn 	= null;
	    Collection<Object> result = new ArrayList<Object>();
		// Kept as the text "false" or "true" rather than a boolean, and always added as the fourth
		// list entry.
		String zoneExec = "false";
		
		
		Log.debug("[WIDGET KPI CUBE VIEW EXECUTION] -> Obteniendo el nombre del Widget..");
		String widName = vo.getWidName();
		Log.debug("[WIDGET KPI CUBE VIEW EXECUTION] -> Nombre del Widget: " + widName);
		
		//We verify if the BI module is correctly installed.
		Log.debug("[WIDGET KPI CUBE VIEW EXECUTION] -> Verificando si el BI esta correctamente instalado..");
		// The check runs before the try block, so on this early return no connection has been
		// opened and the finally block does not run.
		if (!BIEngine.biCorrectlyInstalled()) {
			// We add null because there is no value obtained.
			result.add(null);
			// Error code for the BI not being correctly installed.
			result.add(3);
			//Error message returned represent the problems to verify db. 
			result.add(LabelManager.getToolTip("lblBIStatusNOk"));
			//We add the zoneExec flag for each widget execution.
			result.add(zoneExec);
			return result;
		}

		try {

			Log.debug("[WIDGET KPI CUBE VIEW EXECUTION] -> Abriendo conexiones..");
			// Index 0 is the application connection, used for the business class lookup, commit
			// and rollback; index 1 is the warehouse connection, used for the cube query, the zone
			// counts and the business classes.
			DBConnection[] c = DBManagerUtil.getBothConnection();
			warehouseConn = c[1];
			dbCon = c[0];

			srtTime = System.currentTimeMillis();
			
			Log.debug("[WIDGET KPI CUBE VIEW EXECUTION] <--START WIDGET CUBE EXECUTER : " + srtTime + " : " + vo.getWidName() + "---->");
			Log.debug("[WIDGET KPI CUBE VIEW EXECUTION] -> Ejecutando la vista..");
			// The view is chosen by the widget's source id and parameter id; the second argument
			// is passed as null.
			Result resultSet = BIFacade.getInstance().executeCubeViewMdxQuery(warehouseConn, null, vo.getWidSrcId(), vo.getWidParId());
			Log.debug("[WIDGET KPI CUBE VIEW EXECUTION] -> Vista ejecutada con exito!");
			// Coordinates {0, 0} address the first column of the first row of the Mondrian result;
			// only that cell is read.
			int[] cellCoordenates = new int[2];
			cellCoordenates[0] = 0;
			cellCoordenates[1] = 0;
			Cell cellResult = resultSet.getCell(cellCoordenates);
			Double valor = new Double(0);;
			// A missing cell or an empty formatted value yields 0 instead of an error.
			if( cellResult == null || "".equals(cellResult.getFormattedValue())) {
				valor = new Double(0);
			} else {
				// Thousands separators are stripped before parsing: "1,234.567" becomes 1234.567,
				// and truncar(…, 2) gives 1234.56. Any other non-numeric character, such as a
				// percent sign, makes Double.valueOf throw, and the Throwable branch handles it.
				valor = truncar(Double.valueOf(resultSet.getCell(cellCoordenates).getFormattedValue().replace(",", "")), 2);
			}
			Log.debug("[WIDGET KPI CUBE VIEW EXECUTION] -> Valor obtenido: " + valor);
			
			// The multiplier is matched as an exact string, and any other text, such as "1",
			// leaves the value as is. Scaling happens after truncation: 1234.56 with "1K" gives
			// 1234560.0, and with "0.001" it gives about 1.23456, which has more than two
			// decimals.
			if (vo.getWidValMultiplier().equals("0.001")) {
				valor = valor * 0.001;			
			} else if (vo.getWidValMultiplier().equals("0.01")) {
				valor = valor * 0.01;			
			} else if (vo.getWidValMultiplier().equals("0.1")) {
				valor = valor * 0.1;			
			} else if (vo.getWidValMultiplier().equals("10")) {
				valor = valor * 10;			
			} else if (vo.getWidValMultiplier().equals("100")) {
				valor = valor * 100;			
			} else if (vo.getWidValMultiplier().equals("1K")) {
				valor = valor * 1000;			
			} else if (vo.getWidValMultiplier().equals("10K")) {
				valor = valor * 10000;			
			}

			Log.debug("[WIDGET KPI CUBE VIEW EXECUTION] -> Valor obtenido luego de aplicar el multiplicador del widget: " + valor);
			//------------- EXECUTE ACTIONS IN ZONES ACCORDING WIDGET VALUE ------------------------------
			Collection<?> zones = vo.getZones();
			
			// With no zones the code goes straight to the success result, and zoneExec stays
			// "false".
			if (zones != null && zones.size() > 0) {
				for (Iterator<?> iter = zones.iterator(); iter.hasNext();) {
					WidKpiZoneVo zVo = (WidKpiZoneVo)iter.next();
		
					// A zone without a business class (null or 0) is skipped even when the value
					// lies inside its range.
					if (zVo.getWidZneBusClaId() != null && zVo.getWidZneBusClaId().intValue() != 0) {
				
						// Both bounds are inclusive: a zone [10, 20] matches 10 and 20. The loop
						// does not stop at the first match, so overlapping zones each run in the
						// collection's iteration order.
						if ((zVo.getWidZneMin().doubleValue() <= valor.doubleValue()) && (zVo.getWidZneMax().doubleValue() >= valor.doubleValue())) {
							Integer zVoRepTimes = zVo.getWidZneRepTimes();
							Integer huboZona = WidValueDAO.getInstance().getConsecTimesInZone(warehouseConn, zVo);
		
							// The action runs when the zone repeats once, when the count is 0, or
							// when the count has reached the repetition setting. With repetitions
							// 3, counts 1 and 2 skip, while 0 and 3 or more run.
							if (zVoRepTimes.intValue() == 1 || huboZona.intValue() == 0 || huboZona.intValue() >= zVoRepTimes.intValue()) {
								// The flag is set before the business class is loaded, so it stays
								// "true" even if loading or executing the class then fails.
								zoneExec = "true"; 
								
		//						Si encontramos en esta zona se ejecuta el busClass			
									BusClassVo busClaVo = BusClassDAO.getInstance().getBusClassWithBinding(dbCon, vo.getEnvId(), zVo.getWidZneBusClaId(), zVo.getWidZneParBndId());
									long startTime = System.currentTimeMillis();
									Log.debug("[WIDGET KPI CUBE VIEW EXECUTION] <--START WIDGET ZONE CUBE ACTION FOR ZONE: [" + zVo.getWidZneMin().doubleValue() + "," + zVo.getWidZneMax().doubleValue() + "] in time: " + startTime + " executing busClass: " + busClaVo.getBusClaName() + " because value was: " + valor.doubleValue() + " ---->");
		
									// The business class was looked up with the widget's own
									// environment id (vo.getEnvId()) and the zone's parameter
									// binding. It is built against both connections with a fresh
									// ExecutionVo.
									ApiaAbstractClass apiaBusClass = BusClassFactory.createNewClass(dbCon, warehouseConn, busClaVo, null, new ExecutionVo(), null);
		
									// Se setea el parámetro especificado en la zona con el valor obtenido.
									if (zVo.getWidZneParName() != null && !"".equals(zVo.getWidZneParName())) {
										// The computed value, as a Double, is set only when the
										// zone names a target parameter; a null or empty name
										// leaves the class parameters untouched.
										apiaBusClass.setParamValue(zVo.getWidZneParName(), valor);
									}
								
									// Only a DogmaException from execute is caught here, so the
									// loop goes on with the next zone. Any other exception leaves
									// the loop and reaches the outer catches.
									try {
										apiaBusClass.execute();
										Log.debug("[WIDGET ZONE KPI CUBE EXECUTION] <--END WIDGET ZONE BUSCLASS ACTION FOR ZONE: [" + zVo.getWidZneMin().doubleValue() + "," + zVo.getWidZneMax().doubleValue() + "] in time: " + startTime + " executing busClass: " + busClaVo.getBusClaName() + "---->");
									} catch (DogmaException de) {
										String message = "";
										
										// The logged message is the cause's text when there is a
										// cause, otherwise the first 100 characters of the
										// complete stack trace.
										if(de.getCause() != null){
											message = de.getCause().toString();
										}else{
											message = de.getCompleteStackTrace().substring(0, 100);
										}
										 
										Log.debug("[WIDGET KPI CUBE EXECUTION] <-- ERROR OCURRED IN WIDGET ZONE BUSCLASS EXECUTER : " + message);
										Log.error("\n\n_______________________________________________________________________________________________________");
										Log.error("[WIDGET KPI CUBE EXECUTION] <-- ERROR OCURRED IN WIDGET ZONE CUBE EXECUTER");
										Log.error("WIDGETNAME:" + widName);
										Log.error("ZONE: [" + zVo.getWidZneMin().doubleValue() + "," + zVo.getWidZneMax().doubleValue() + "]");
										Log.error("BUSCLASS NAME:" + busClaVo.getBusClaName());
										Log.error("ERROR:" + message);
										Log.error("_______________________________________________________________________________________________________\n\n");
										
										String stackTrace = "";
						                StringWriter sw = new StringWriter();
						                de.printStackTrace(new PrintWriter(sw));
						                stackTrace = sw.toString();
						                
						                // Users get the exception message plus the full stack
						                // trace text built just above.
						                notifyUsersOfError(vo, de.getMessage(), stackTrace, ud);
						                
						                try	{
											// The application connection is rolled back before the
											// next zone; a rollback failure only goes to the file
											// log.
											DBManagerUtil.rollback(dbCon);
						                } catch (Exception e)  {
						                	LogDispatcher.log(e.getMessage(), LogDispatcher.LOG_TYPE_FILE);
										}
								        
									}
									
									// This end line is logged whether the zone's action succeeded
									// or failed.
									Log.debug("[WIDGET KPI CUBE VIEW EXECUTION] <--END WIDGET ZONE CUBE ACTION FOR ZONE: [" + zVo.getWidZneMin().doubleValue() + "," + zVo.getWidZneMax().doubleValue() + "] in time: " + startTime + " executing busClass: " + busClaVo.getBusClaName() + "---->");
								
							}
		
						}
					}
				}
			}
			//------------- FIN  ------------------------------
			
			Log.debug("[WIDGET KPI CUBE VIEW EXECUTION] <--END WIDGET CUBE EXECUTER : " + srtTime + ": " + vo.getWidName() + ", CURRENT STATUS: OK  ----> (" + (System.currentTimeMillis()-srtTime) + ")");
			//--add Widget Value to result list
			result.add(valor);
			//--add Error code to result list
			result.add(null);
			result.add(null);
			result.add(zoneExec);
			// The commit comes after the four success entries are added. If it throws, a catch
			// below appends its own four entries to the same list.
			DBManagerUtil.commit(dbCon);
			
		} catch (ClassCastException e){
			// A ClassCastException, such as a zone entry that is not a WidKpiZoneVo, is handled
			// like the branches below. The result gets error code 2 and a message that prefers the
			// cause's text over the exception's own.
			Log.debug("[WIDGET KPI CUBE VIEW EXECUTION] <-- ERROR OCURRED IN  WIDGET CUBE EXECUTER : " + srtTime + " : " + vo.getWidName() + ", CURRENT STATUS: ERROR  ----> (" + (System.currentTimeMillis()-srtTime) + ")");
			//--add Widget Value to result list
			result.add(null);
			//--add Error code to result list
			result.add(2);
			// Get error message from the exception and add it to the result list
			String message = e.getCause() != null ? e.getCause().toString() : e.toString();
			//Error message returned represent the problems to verify db
			result.add(message);
			//We add the zoneExec flag for each widget execution.
			result.add(zoneExec);
			
			
			Log.error("\n\n_______________________________________________________________________________________________________");
			Log.error("[WIDGET KPI CUBE EXECUTION] <-- ERROR OCURRED VERIFING WIDGET CUBE EXECUTER");
			Log.error("WIDGETNAME:" + widName);
			Log.error("ERROR:" + message);
			Log.error("_______________________________________________________________________________________________________\n\n");
	
			String stackTrace = "";
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            stackTrace = sw.toString();
            
            notifyUsersOfError(vo, e.getMessage(), stackTrace, ud);
            
            try	{
				DBManagerUtil.rollback(dbCon);
            } catch (Exception et)  {
            	LogDispatcher.log(et.getMessage(), LogDispatcher.LOG_TYPE_FILE);
			}
            
            
		} catch (DAOException e) {
			// A DAOException from the data layer gets the same result entries, logging,
			// notification and rollback as the branch above.
			Log.debug("[WIDGET KPI CUBE VIEW EXECUTION] <-- ERROR OCURRED IN  WIDGET CUBE EXECUTER : " + srtTime + " : " + vo.getWidName() + ", CURRENT STATUS: ERROR  ----> (" + (System.currentTimeMillis()-srtTime) + ")");
			//--add Widget Value to result list
			result.add(null);
			//--add Error code to result list
			result.add(2);
			// Get error message from the exception and add it to the result list
			String message = e.getCause() != null ? e.getCause().toString() : e.toString();
			//Error message returned represent the problems to verify db
			result.add(message);
			//We add the zoneExec flag for each widget execution.
			result.add(zoneExec);
			
			Log.error("\n\n_______________________________________________________________________________________________________");
			Log.error("[WIDGET KPI CUBE EXECUTION] <-- ERROR OCURRED VERIFING WIDGET CUBE EXECUTER");
			Log.error("WIDGETNAME:" + widName);
			Log.error("ERROR:" + message);
			Log.error("_______________________________________________________________________________________________________\n\n");
	
			String stackTrace = "";
	        StringWriter sw = new StringWriter();
	        e.printStackTrace(new PrintWriter(sw));
	        stackTrace = sw.toString();
	        
	        notifyUsersOfError(vo, e.getMessage(), stackTrace, ud);
	       try	{
				DBManagerUtil.rollback(dbCon);
	       } catch (Exception et)  {
	    	   LogDispatcher.log(et.getMessage(), LogDispatcher.LOG_TYPE_FILE);
			}
	    } catch (DogmaException e) {
			// A DogmaException raised outside the per-zone execute call, for example while loading
			// or creating a business class, gets the same handling.
			Log.debug("[WIDGET KPI CUBE VIEW EXECUTION] <-- ERROR OCURRED IN  WIDGET CUBE EXECUTER : " + srtTime + " : " + vo.getWidName() + ", CURRENT STATUS: ERROR  ----> (" + (System.currentTimeMillis()-srtTime) + ")");
			//--add Widget Value to result list
			result.add(null);
			//--add Error code to result list
			result.add(2);
			// Get error message from the exception and add it to the result list
			String message = e.getCause() != null ? e.getCause().toString() : e.toString();
			//Error message returned represent the problems to verify db
			result.add(message);
			//We add the zoneExec flag for each widget execution.
			result.add(zoneExec);
			
			Log.error("\n\n_______________________________________________________________________________________________________");
			Log.error("[WIDGET KPI CUBE EXECUTION] <-- ERROR OCURRED VERIFING WIDGET CUBE EXECUTER");
			Log.error("WIDGETNAME:" + widName);
			Log.error("ERROR:" + message);
			Log.error("_______________________________________________________________________________________________________\n\n");
	
			String stackTrace = "";
	        StringWriter sw = new StringWriter();
	        e.printStackTrace(new PrintWriter(sw));
	        stackTrace = sw.toString();
	        
	        notifyUsersOfError(vo, e.getMessage(), stackTrace, ud);
	       try	{
				DBManagerUtil.rollback(dbCon);
	       } catch (Exception et)  {
	    	   LogDispatcher.log(et.getMessage(), LogDispatcher.LOG_TYPE_FILE);
			}
	    } catch (Throwable e) {
			// Catches every other Throwable, including parsing failures of the cell value. Unlike
			// the branches above, it also writes the throwable itself to the debug log.
			Log.debug("[WIDGET KPI CUBE VIEW EXECUTION] <-- ERROR OCURRED IN  WIDGET CUBE EXECUTER : " + srtTime + " : " + vo.getWidName() + ", CURRENT STATUS: ERROR  ----> (" + (System.currentTimeMillis()-srtTime) + ")");
	        Log.debug(e);
			//--add Widget Value to result list
			result.add(null);
			//--add Error code to result list
			result.add(2);
			// Get error message from the exception and add it to the result list
			String message = e.getCause() != null ? e.getCause().toString() : e.toString();
			//Error message returned represent the problems to verify db
			result.add(message);
			//We add the zoneExec flag for each widget execution.
			result.add(zoneExec);

			Log.error("\n\n_______________________________________________________________________________________________________");
			Log.error("[WIDGET KPI CUBE EXECUTION] <-- ERROR OCURRED IN WIDGET CUBE EXECUTER");
			Log.error("WIDGETNAME:" + widName);
			Log.error("ERROR:" + message);
			Log.error("_______________________________________________________________________________________________________\n\n");

			String stackTrace = "";
	        StringWriter sw = new StringWriter();
	        e.printStackTrace(new PrintWriter(sw));
	        stackTrace = sw.toString();
	        
	        notifyUsersOfError(vo, e.getMessage(), stackTrace, ud);
	       try	{
				DBManagerUtil.rollback(dbCon);
	       } catch (Exception et)  {
	    	   LogDispatcher.log(et.getMessage(), LogDispatcher.LOG_TYPE_FILE);
			}
	    } finally {
			// Runs after success and after every catch branch, so both connections are released
			// however the try block ended.
			DBManagerUtil.close(dbCon, warehouseConn);
			Log.debug("[WIDGET KPI CUBE VIEW EXECUTION] <--END WIDGET CUBE EXECUTER : " + vo.getWidName() + "---->");
		}		

		return result;
	}
		

	/**
	 * Drops decimals toward zero instead of rounding. With 2 decimals, 12.349 becomes
	 * floor(1234.9) / 100 = 12.34, and -12.349 becomes ceil(-1234.9) / 100 = -12.34.
	 */
	public double truncar (double x,int numeroDecimales) {
		  double result;
		  if (x > 0) {
		    result = (Math.floor(x * Math.pow(10, numeroDecimales))) / Math.pow(10, numeroDecimales);
		  } else  { 
		    result = (Math.ceil(x * Math.pow(10, numeroDecimales))) / Math.pow(10, numeroDecimales);
		  }
		  return result;    
	}	
	
	/**
	 * Keeps a list of parameter bindings that has at most one entry per zone parameter name: an
	 * entry with that name is updated, otherwise a new value binding is appended.
	 */
	public void addParamToCollection(DBConnection dbCon, Collection<BusClaParBindingVo> dwParameterCollection, Integer envId, WidKpiZoneVo zVo, Double val) throws com.st.db.dataAccess.DAOException {
		// The parameter metadata is looked up before the duplicate check, so the DAO call also
		// happens when an existing entry is only updated.
		BusClaParameterVo busClaParVo = BusClaParameterDAO.getInstance().getBusClaParameterByName(dbCon, envId, zVo.getWidZneBusClaId(), zVo.getWidZneParName());
		BusClaParBindingVo vo = new BusClaParBindingVo();
	
	
		// The first binding whose name equals the zone's parameter name gets the new value, and
		// the method returns without adding anything.
		if (dwParameterCollection.size() > 0) {
			for (Iterator<BusClaParBindingVo> iter = dwParameterCollection.iterator(); iter.hasNext();) {
				BusClaParBindingVo element = iter.next();
				if (element.getBusClaParName().equals(zVo.getWidZneParName())) {
					element.setBusClaParBndValue(val);
					return;
				}
			}
		}
	
		vo.setEnvId(envId);
		vo.setBusClaId(zVo.getWidZneBusClaId());
		vo.setBusClaParId(busClaParVo.getBusClaParId());
		vo.setBusClaParBndId(zVo.getWidZneParBndId());
		vo.setBusClaParName(zVo.getWidZneParName());
		vo.setAttId(null);
		// A new binding has type "V", no attribute, and holds the value as text, e.g. 12.5 becomes
		// "12.5".
		vo.setBusClaParBndType("V");
		vo.setBusClaParBndValue(val.toString());
		dwParameterCollection.add(vo);
	}	
	
		
	/**
	 * Sends an e-mail notice only when the widget's error alert flag (flag 0) is set.
	 * @param vo 
	 * @param systemException 
	 * @param causeException 
	 * @param ud
	 */
	public void notifyUsersOfError(WidgetVo vo, String systemException, String causeException, UserData ud) {
		
		// A DogmaException from sending is only written to the debug log with the widget's mail
		// addresses, so the caller's own error handling carries on.
		try {
			if ((vo != null) && (vo.getWidFlags(0))) {
					
				CoreFacade.getInstance().widgetErrorNotification(vo, systemException, causeException, ud);
				
			} 
			
		} catch (DogmaException e) {
			Log.debug("<--WIDGET UPDATE NOTICE : Error sending email to ':" + vo.getWidMails() + "'.");
			Log.debug("<--Error: " + e.getMessage());
		}
		
	}
	
}
