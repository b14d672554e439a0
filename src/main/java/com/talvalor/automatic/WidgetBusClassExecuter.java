/*
 * Runs the classes bound to a dashboard widget and to its value zones, or only checks that they
 * can be built, and reports each outcome as a short positional collection. To execute, the code
 * loads the widget's class record through BusClassDAO, binds its parameters, builds the class
 * through BusClassFactory and runs it. It then reads a named output parameter as the KPI value,
 * truncates and scales it, and runs the class of each zone whose range holds the value and whose
 * repeat rule is met. Verification first checks the BI engine, then builds and runs the widget
 * class and builds each zone class without running it. Failures are logged, sent to
 * notifyUsersOfError, and rolled back on the connection that the calling method owns.
 */
package com.talvalor.automatic;

import biz.lanrevik.sdk.util.StringUtil;

import com.tortezo.core.CoreFacade;
import com.tortezo.design.DesignFacade;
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

/**
 * Clase encargada de ejecutar las BusClasses de los Widgets y sus Zonas.
 */
public class WidgetBusClassExecuter
{
	/**
     * M&eacute;todo encargado de ejecutar las BusClasses de los Widgets y sus Zonas.
     * 
     * @param vo
     * @return <p>
     *         El resultado de la ejecuci&oacute;n se indica en el Collection de salida:
     *         valor, c&oacute;digo de error, mensaje de error y habilitaci&oacute;n de alarmas.
     */
    public Collection<Object> executeBusClass(WidgetVo vo)
    {
        // Assigned on both paths: by the delegate call on success, or by the catch block when a
        // connection or unexpected failure occurs.
        Collection<Object> colReturns;

        DBConnection conn = null;
        try
        {
            // This overload owns the connection: it opens it here and closes it in the finally
            // block, while the two-argument overload only borrows it.
            conn = DBManagerUtil.getApiaConnection();
            // The delegate commits only when the widget and all triggered zone classes succeed, so
            // rollback on failure is decided here by looking at the result.
            colReturns = this.executeBusClass(conn, vo);
            
            // Si hubo un error, elimino los cambios realizados sobre la base.
            if (colReturns != null && colReturns.size() > 0 && colReturns.iterator().next() == null){
                // Every error tuple from the delegate puts a null KPI value first, and its success
                // path only adds a non-null value, so a null first element marks failure. An empty
                // result, which comes back when the output value is neither null, Double nor
                // String, skips this rollback.
                try{
                    // A rollback failure is only logged, so the finally block still reaches close.
                    DBManagerUtil.rollback(conn);
                }catch (Exception ee){
                    LogDispatcher.log(ee.getMessage(), LogDispatcher.LOG_TYPE_FILE);
                }
            }
        }
        catch (Throwable e)
        {
            // Reached when opening the connection fails or when something escapes the delegate's
            // own catch blocks.
            Log.debug("[WIDGET BUSCLASS EXECUTION] <-- ERROR OCURRED IN  WIDGET BUSCLASS EXECUTER : "
                    + vo.getWidId());
            // Builds the same layout the delegate uses: null value, code 2, message, then the
            // alarm flag added further down.
            colReturns = new ArrayList<Object>(3);
            colReturns.add(null);//kpi value
            colReturns.add(new Integer(2));//error!
            String msg = "";
            // The cause's text is preferred; without a cause a fixed text is used, so the message
            // slot is never null.
            if (e.getCause() != null){
                msg = e.getCause().toString();
                colReturns.add(e.getCause().toString());//excepction message
            }else {
                msg = "ERROR CATCHED BY THROWABLE EXCEPTION";
                colReturns.add(msg);//excepction message
            }
            Log.error("\n\n_______________________________________________________________________________________________________");
            Log.error( "[WIDGET BUSCLASS EXECUTION] <-- ERROR OCURRED VERIFING WIDGET BUSCLASS LOADER");
            Log.error( "ERROR:" + msg);
            Log.error("_______________________________________________________________________________________________________\n\n");
            //send error mail
            String from = "";
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            String stackTrace = sw.toString();
            // A fresh UserData with no user id set is passed to the notifier here, unlike the
            // delegate, which always fills in a user id.
            UserData userData = new UserData();
            notifyUsersOfError(vo,e.getMessage(),stackTrace,userData);
            // Appended last so that this error tuple has the same four positions as the delegate's
            // tuples, with alarms disabled.
            colReturns.add("false");
            e.printStackTrace();
            
            try{
                DBManagerUtil.rollback(conn);
            }catch (Exception ee){
                LogDispatcher.log(ee.getMessage(), LogDispatcher.LOG_TYPE_FILE);
            }
            
        }
        finally{
            // Runs on every path, including after the rollback in the catch block.
            DBManagerUtil.close(conn);
        }

        return colReturns;
    }

	/**
	 * Returns four elements: KPI value, error code, message, and alarm flag ("true" or "false" as
	 * a String). On success the code and message are null. Code 1 means the widget class was not
	 * found, failed to create or execute, or gave no value. Code 2 means a zone class failed to
	 * create or execute, or a DAO, Dogma or other exception escaped.
	 */
	public Collection<Object> executeBusClass( DBConnection conn, WidgetVo widgetVo)
	{
	    // Created classes always get a user: the widget's current user when set and non-empty,
	    // otherwise the fixed id "widgetBusClaExecuter".
	    UserData actualUser = new UserData();
		
		if (widgetVo.getActualUser() != null && !"".equals(widgetVo.getActualUser()))
		    actualUser.setUserId(widgetVo.getActualUser());
		else
		    actualUser.setUserId("widgetBusClaExecuter");
		
		BusClassVo busClaVo = null;
		long datetime = 0;
		Collection<Object> colReturns = new ArrayList<Object>();
		Double val = null;
		boolean error = false;
		String from = "";
		ApiaAbstractClass busClass = null;
		String parameter = widgetVo.getWidParOutName(); //nombre del parametro que devuelve el valor
		String alarmEnable = "false";//"false": no se deb&eacute; ejecutar ninguna alarma; sino, &eacute;stas deber&iacute;an habilitarse.
		
		String widName = widgetVo.getWidName();
		
		// The output parameter name falls back to "value" when the widget names none.
		if (parameter == null)
			parameter = "value";
		
			// Retrieve widget class data.
			try
			{			    
				// Finds the widget's class by environment, source id and parameter-binding id; a
				// null result means no class is configured and is handled below instead of
				// throwing.
				busClaVo = BusClassDAO.getInstance().getBusClassWithBinding(conn, widgetVo.getEnvId(), widgetVo.getWidSrcId(), widgetVo.getWidParId());
	
				// Widget busclass not found.
				if (busClaVo == null)
				{
					// The label's <TOK1> placeholder is filled with the widget name to build the
					// message.
					String msg = LabelManager.getName("msgWidBusClaNotFound");
					msg = msg.replace("<TOK1>", widName);
					colReturns.add(null); //kpi value
					colReturns.add(Integer.valueOf(1));
					colReturns.add(msg);//excepction message
					colReturns.add(alarmEnable);
					// The flag makes each later stage skip instead of returning early, so the
					// method still reaches its single return and the finally log.
					error = true;
					
					//notify error
                    notifyUsersOfError(widgetVo,msg,null,actualUser);
				}
	
				if (!error)
				{	
					// busClaVo is non-null here, because a missing record set the error flag
					// above.
					Log.debug("[WIDGET BUSCLASS EXECUTION] <--START WIDGET BUSCLASS EXECUTER FOR WIDGET: "+ widName + " (" + busClaVo.getBusClaName() + ")---->");
					ExecutionVo executionVo = new ExecutionVo();
					
					// Bindings are loaded only when the widget has a parameter-binding id;
					// otherwise the class is built with an ExecutionVo whose parameters were never
					// set.
					if(widgetVo.getWidParId() != null)
					{
						executionVo.setParameters(DesignFacade.getInstance().getBusClaParBindings(conn, widgetVo.getEnvId(), widgetVo.getWidSrcId(), widgetVo.getWidParId()));
					}	
		
					try
	                {
	                    // Only DogmaException from creation is caught by the handler after this
	                    // block; failures while running are caught inside, so the two get
	                    // different messages.
	                    busClass = BusClassFactory.createNewClass(conn, null, busClaVo, null, executionVo, actualUser);
						
						// execute busclass
	                    try
	                    {
	                        // Any Throwable from the class itself becomes code 1 here and never
	                        // reaches the outer handlers, so no rollback happens in this method;
	                        // the one-argument overload rolls back when it sees the null first
	                        // element.
	                        busClass.execute();
	                    }
	                    // error on execution
	                    catch (Throwable e)
	                    {
	                        String msg = "";
	                        StringWriter sw = new StringWriter();
							e.printStackTrace(new PrintWriter(sw));
							String stackTrace = sw.toString();
							
							// <TOK1> takes the class name and <TOK2> the full stack trace, so this
							// message can be long.
							msg = LabelManager.getName("msgErrWidUsrBusCla");
							msg = msg.replace("<TOK1>", busClaVo.getBusClaName()).replace("<TOK2>",stackTrace);
							colReturns.add(null);												//kpi value																										
							colReturns.add(Integer.valueOf(1));									//error!
							colReturns.add(msg);//excepction message
							colReturns.add(alarmEnable);
							error = true;
							Log.error("\n\n_______________________________________________________________________________________________________");
							Log.error( "[WIDGET BUSCLASS EXECUTION] <-- ERROR OCURRED VERIFING WIDGET BUSCLASS LOADER");
							Log.error( "WIDGETNAME:" + widName);
							Log.error( "ERROR:" + msg);
							Log.error("_______________________________________________________________________________________________________\n\n");
							//send error mail
							notifyUsersOfError(widgetVo,msg,stackTrace,actualUser);
	                    }
	                }
	                // error on creation
	                catch (DogmaException e)
	                {
	                    // A creation failure becomes code 1 with the class and widget names;
	                    // <TOK2> is filled through StringUtil.replaceAll rather than
	                    // String.replace.
	                    String msg = LabelManager.getName("msgWidBusClaNameNotFound");
						msg = msg.replace("<TOK1>", busClaVo.getBusClaName());
						msg = StringUtil.replaceAll(msg, "<TOK2>", widgetVo.getWidName());
						colReturns.add(null);								//kpi value
						colReturns.add(Integer.valueOf(1));				//error!
						colReturns.add(msg);	//exception message
						colReturns.add(alarmEnable);
						error = true;
						Log.error("\n\n_______________________________________________________________________________________________________");
						Log.error( "[WIDGET BUSCLASS EXECUTION] <-- ERROR OCURRED VERIFING WIDGET BUSCLASS LOADER");
						Log.error( "WIDGETNAME:" + widName);
						Log.error( "ERROR:" + msg);
						Log.error("_______________________________________________________________________________________________________\n\n");
						//send error mail
						notifyUsersOfError(widgetVo,msg,null,actualUser);
	                }
				}
				
				// Reached only when the class was found, created and ran without error, so
				// busClass is non-null.
				if (!error)
				{					
					// The out value of the named output parameter is the KPI. A Double is
					// truncated to two decimals and a String is parsed. Any other type leaves val
					// null, so nothing at all is added to the result.
					Object value = busClass.getParameter(parameter).getOutValue();
					
					if(value == null)
					{	    						    				
						colReturns.add(null);										//kpi value								
						colReturns.add(Integer.valueOf(1));						//error!
						String msg = LabelManager.getName("msgNotParValue");						
						colReturns.add(msg);			//exception message
						colReturns.add(alarmEnable);
						error = true;
						Log.error("\n\n_______________________________________________________________________________________________________");
						Log.error( "[WIDGET BUSCLASS EXECUTION] <-- ERROR OCURRED VERIFING WIDGET BUSCLASS LOADER");
						Log.error( "WIDGETNAME:" + widName);
						Log.error( "ERROR:" + msg);
						Log.error("_______________________________________________________________________________________________________\n\n");
						//send error mail
						notifyUsersOfError(widgetVo,msg,null,actualUser);
					}
					else if(value instanceof Double)
						val = new Double(truncar(((Double)value).doubleValue(),2));
					else if(value instanceof String)
						val = Double.valueOf((String)value);
				
					// The multiplier is matched as an exact string, and any other string leaves
					// val unchanged. Scaling runs after truncation, so 12.34 with "0.001" gives
					// about 0.01234 and 12.34 with "1K" gives about 12340.0. getWidValMultiplier
					// must return non-null here because equals is called on it.
					if (val != null && !error) 
					{	
						// apply the widget's value multiplier
						if (widgetVo.getWidValMultiplier().equals("0.001"))
							val = new Double(val.doubleValue()*0.001);
						else if (widgetVo.getWidValMultiplier().equals("0.01"))
							val = new Double(val.doubleValue()*0.01);
						else if (widgetVo.getWidValMultiplier().equals("0.1"))
							val = new Double(val.doubleValue()*0.1);
						else if (widgetVo.getWidValMultiplier().equals("10"))
							val = new Double(val.doubleValue()*10);
						else if (widgetVo.getWidValMultiplier().equals("100"))
							val = new Double(val.doubleValue()*100);
						else if (widgetVo.getWidValMultiplier().equals("1K"))
							val = new Double(val.doubleValue()*1000);
						else if (widgetVo.getWidValMultiplier().equals("10K"))
							val = new Double(val.doubleValue()*10000);
						
						//zonas	
						Collection<WidKpiZoneVo> zones = widgetVo.getZones();
						// The loop stops at the first zone whose class cannot be created.
						// Execution failures inside a zone also stop it.
						boolean zoneBusClaError = false;
						// Zones are checked in the collection's iteration order, and overlapping
						// zones can each fire for the same value.
						if(zones != null && zones.size() > 0){
							Iterator<WidKpiZoneVo> itZones = zones.iterator();
							while(itZones.hasNext() && !zoneBusClaError){
								WidKpiZoneVo zone = itZones.next();
								// Zones without a class id, or with id 0, are skipped and never
								// affect the alarm flag.
								if(zone.getWidZneBusClaId() != null && zone.getWidZneBusClaId().intValue() != 0)
								{
									// Both bounds are inclusive and use the scaled value: 50
									// matches [50,100] and also [0,50]. getWidZneMin and
									// getWidZneMax must be non-null.
									if (val.doubleValue() >= zone.getWidZneMin().doubleValue() && val.doubleValue() <= zone.getWidZneMax().doubleValue()){								
										// The repeat count must be non-null, because intValue is
										// called on it below.
										Integer repTimes = zone.getWidZneRepTimes();
										//TIMES
										Integer consecTimes = WidValueDAO.getInstance().getConsecTimesInZone(conn, zone);										
										
										// Example with repTimes 3: a count of 2 does not fire the
										// zone, a count of 3 or more does, and a count of 0 always
										// fires. A repTimes of 1 fires on every in-range value
										// whatever the count.
										boolean behaviourFulfilled = ( (repTimes.intValue() == 1) ||	//behaviour = once
																		consecTimes.intValue() == 0 ||	//does'nt have consecutive times, only 1 time
																		consecTimes.intValue() >= repTimes.intValue());									
						
										if(behaviourFulfilled)
										{
											// The flag turns "true" as soon as a zone's rule is
											// met, before its class is even loaded, so error
											// tuples added later for this zone also carry "true".
											alarmEnable = "true";
											
											// The zone's class is loaded with the zone's own class
											// id and binding id, not the widget's.
											BusClassVo zoneBusClass = BusClassDAO.getInstance().getBusClassWithBinding(conn, widgetVo.getEnvId(), zone.getWidZneBusClaId(), zone.getWidZneParBndId());																			
																																											
											// The start time is only written to the debug logs.
											long busClaStartTime = System.currentTimeMillis();
	                                        Log.debug("[WIDGET ZONE BUSCLASS EXECUTION] <--START WIDGET ZONE BUSCLASS ACTION FOR ZONE: ["+zone.getWidZneMin().doubleValue() +"," +zone.getWidZneMax().doubleValue() +"] in time: " + busClaStartTime + " executing busClass: "+ zoneBusClass.getBusClaName() + " because value was: "+ val.doubleValue() + " ---->");
											try
	                                        {
	                                            // The zone class gets a fresh ExecutionVo without
	                                            // the widget's bindings; the values it needs are
	                                            // pushed in afterwards through setParamValue.
	                                            ApiaAbstractClass apiaAbstractClass = BusClassFactory.createNewClass(conn,null, zoneBusClass, null, new ExecutionVo(), actualUser);	
												
												// The scaled value is passed under the zone's
												// configured parameter name, only when that name is
												// set and non-empty.
												if (zone.getWidZneParName() != null && !"".equals(zone.getWidZneParName()))
													apiaAbstractClass.setParamValue(zone.getWidZneParName(), val);
												
												
												// Only these three class ids receive the extra
												// fixed-name parameters "Value", "WidName" and
												// "WidZneName"; any other zone class gets at most
												// the one named parameter above.
												if(apiaAbstractClass.getBusClaVo().getBusClaId().intValue()== 652 
														|| apiaAbstractClass.getBusClaVo().getBusClaId().intValue()== 653 
														|| apiaAbstractClass.getBusClaVo().getBusClaId().intValue()== 654){
													
													apiaAbstractClass.setParamValue("Value", val);
													apiaAbstractClass.setParamValue("WidName", widgetVo.getWidName());
													apiaAbstractClass.setParamValue("WidZneName", zone.getWidZneName());
												}																	
	
												// execute zone's busclass												
												try
												{
												    // Only DogmaException from the zone run is handled
												    // here. Other Throwables leave the loop and reach
												    // the final Throwable handler, which adds a code 2
												    // tuple and rolls back.
												    apiaAbstractClass.execute();
													Log.debug("[WIDGET ZONE BUSCLASS EXECUTION] <--END WIDGET ZONE BUSCLASS ACTION FOR ZONE: ["+zone.getWidZneMin().doubleValue() +"," +zone.getWidZneMax().doubleValue() +"] in time: " + busClaStartTime + " executing busClass: "+ zoneBusClass.getBusClaName() + "---->");
												}
												catch (DogmaException e)
												{
													// The message is the cause's text when there is one,
													// otherwise the first 100 characters of the complete
													// stack trace.
													String msg = "";
													if (e.getCause() != null)
														msg = e.getCause().toString();
													else
														msg = e.getCompleteStackTrace().substring(0,100);
										
													Log.error("\n\n_______________________________________________________________________________________________________");
													Log.error( "[WIDGET BUSCLASS EXECUTION] <-- ERROR OCURRED IN WIDGET ZONE BUSCLASS EXECUTER");
													Log.error( "WIDGETNAME:" + widName);
													Log.error( "ZONE: ["+ zone.getWidZneMin().doubleValue() +","+ zone.getWidZneMax().doubleValue() +"]");
													Log.error( "BUSCLASS NAME:" + busClaVo.getBusClaName());								
													Log.error( "ERROR:" + msg);
													Log.error("_______________________________________________________________________________________________________\n\n");
													//send error mail
													from = "";
													StringWriter sw = new StringWriter();
													e.printStackTrace(new PrintWriter(sw));
													String stackTrace = sw.toString();
													notifyUsersOfError(widgetVo,e.getMessage(),stackTrace,actualUser);
													// A zone failure yields code 2, so callers can tell
													// it from widget-level failures, which use code 1.
													colReturns.add(null);							//kpi value
													colReturns.add(Integer.valueOf(2));	            //error!
													colReturns.add(msg);	//exception message
													colReturns.add(alarmEnable);
													// Ends the while loop so later zones do not run, and
													// also blocks the success tuple and the commit
													// below.
													zoneBusClaError = true;
	                                        	try{
	                                        		// Rolls back the uncommitted work on this
	                                        		// connection, including what the widget class and
	                                        		// earlier zones did in this run.
	                                        		DBManagerUtil.rollback(conn);
	                                        	}catch (Exception ee){
	                                        		LogDispatcher.log(ee.getMessage(), LogDispatcher.LOG_TYPE_FILE);
	                                        	}
												}
	                                        }
											catch (DogmaException e)
	                                        {
												// Fills three placeholders: zone class name, zone
												// name and widget name.
												String msg = LabelManager.getName("msgWidZneBusClaNameNotFound");
												msg = msg.replace("<TOK1>", zoneBusClass.getBusClaName());
												msg = msg.replace("<TOK2>", zone.getWidZneName());
												msg = msg.replace("<TOK3>", widgetVo.getWidName());
												colReturns.add(null);							//kpi value
												colReturns.add(Integer.valueOf(2));	            //error!
												colReturns.add(msg);	//exception message
												colReturns.add(alarmEnable);
												// Same effect as a run failure: the loop stops and
												// nothing is committed.
												zoneBusClaError = true;
												Log.error("\n\n_______________________________________________________________________________________________________");
												Log.error( "[WIDGET BUSCLASS EXECUTION] <-- ERROR OCURRED IN WIDGET ZONE BUSCLASS EXECUTER");
												Log.error( "WIDGETNAME:" + widName);
												Log.error( "ZONE: ["+ zone.getWidZneMin().doubleValue() +","+ zone.getWidZneMax().doubleValue() +"]");
												Log.error( "BUSCLASS NAME:" + busClaVo.getBusClaName());								
												Log.error( "ERROR:" + msg);
												Log.error("_______________________________________________________________________________________________________\n\n");
												//send error mail
												notifyUsersOfError(widgetVo,msg,null,actualUser);
	                                        	try{
	                                        		DBManagerUtil.rollback(conn);
	                                        	}catch (Exception ee){
	                                        		LogDispatcher.log(ee.getMessage(), LogDispatcher.LOG_TYPE_FILE);
	                                        	}
	                                        }
										}//behaviourFulfilled
									}//zone in range
								}
							}//while zones
						}//exists zones
						
						Log.debug("[WIDGET BUSCLASS EXECUTION] <--END WIDGET BUSCLASS EXECUTER : " + datetime + ": " + widgetVo.getWidName() + " (" + ((busClaVo != null) ? busClaVo.getBusClaName() : "") + "), CURRENT STATUS: OK  ----> (" + (System.currentTimeMillis() - datetime) + ")");
						
						// The success tuple and the commit happen together only when no zone
						// failed, so one commit covers the widget class and every zone class that
						// ran.
						if (!zoneBusClaError)
						{
							colReturns.add(val);								//kpi value
							colReturns.add(null);								//ok!
							colReturns.add(null);		//empty error message
							colReturns.add(alarmEnable);						
							
							DBManagerUtil.commit(conn);						
						}
	         		
					} 		
				}			
			}
			catch (DAOException e)
			{
				// DAO failures from the class lookups, bindings or repeat counts land here with
				// code 2. This handler does not roll back itself; the owning overload does, on the
				// null first element.
				Log.debug("[WIDGET BUSCLASS EXECUTION] <-- ERROR OCURRED IN  WIDGET BUSCLASS EXECUTER : " + datetime + " : " + widgetVo.getWidName() + " (" + ((busClaVo != null) ? busClaVo.getBusClaName() : "") + "), CURRENT STATUS: ERROR  ----> (" + (System.currentTimeMillis() - datetime) + ")");
				colReturns.add(null);
				colReturns.add(Integer.valueOf(2));			//error!
				String msg = "";
				StringWriter sw = new StringWriter();
				e.printStackTrace(new PrintWriter(sw));
				String stackTrace = sw.toString();
				// The message is the cause's text when present, otherwise the whole stack trace.
				if (e.getCause() != null){
					msg = e.getCause().toString();
					colReturns.add(msg);
				}else{
					msg = stackTrace;
					colReturns.add(msg);
				}					
				Log.error("\n\n_______________________________________________________________________________________________________");
				Log.error( "[WIDGET BUSCLASS EXECUTION] <-- ERROR OCURRED VERIFING WIDGET BUSCLASS LOADER");
				Log.error( "WIDGETNAME:" + widName);
				Log.error( "ERROR:" + msg);
				Log.error("_______________________________________________________________________________________________________\n\n");
					
				//send error mail
				notifyUsersOfError(widgetVo,e.getMessage(),stackTrace,actualUser);			
				// May already be "true" if a zone matched before the failure.
				colReturns.add(alarmEnable);
			}
			catch (DogmaException e)
			{
				// Unlike the DAO handler, this one rolls back the connection itself after building
				// its tuple.
				Log.debug("[WIDGET BUSCLASS EXECUTION] <-- ERROR OCURRED IN  WIDGET BUSCLASS EXECUTER : " + datetime + " : " + widgetVo.getWidName() + " (" + ((busClaVo != null) ? busClaVo.getBusClaName() : "") + "), CURRENT STATUS: ERROR  ----> (" + (System.currentTimeMillis() - datetime) + ")");
				colReturns.add(null);
				colReturns.add(Integer.valueOf(2));			//error!
				String msg = "";
				if (e.getCause() != null){
					msg = e.getCause().toString();
					colReturns.add(msg);
				}else	{
					// Without a cause, only the first 100 characters of the complete stack trace
					// are kept.
					msg = e.getCompleteStackTrace().substring(0,100);
					colReturns.add(msg);
				}						
				Log.error("\n\n_______________________________________________________________________________________________________");
				Log.error( "[WIDGET BUSCLASS EXECUTION] <-- ERROR OCURRED VERIFING WIDGET BUSCLASS LOADER");
				Log.error( "WIDGETNAME:" + widName);
				Log.error( "ERROR:" + msg);
				Log.error("_______________________________________________________________________________________________________\n\n");
				
				//send error mail
				String stackTrace = "";
				StringWriter sw = new StringWriter();
				e.printStackTrace(new PrintWriter(sw));
				stackTrace = sw.toString();			
				notifyUsersOfError(widgetVo,e.getMessage(),stackTrace,actualUser);			
				colReturns.add(alarmEnable);
	            
	            try{
	            	DBManagerUtil.rollback(conn);
	            }catch (Exception ee){
	            	LogDispatcher.log(ee.getMessage(), LogDispatcher.LOG_TYPE_FILE);
	            }
			}
			catch (Throwable e)
			{
				// Catches everything else, such as runtime failures from parsing or from a zone
				// class.
				Log.debug("[WIDGET BUSCLASS EXECUTION] <-- ERROR OCURRED IN  WIDGET BUSCLASS EXECUTER : " + datetime + " : " + widgetVo.getWidName() + " (" + ((busClaVo != null) ? busClaVo.getBusClaName() : "") + "), CURRENT STATUS: ERROR  ----> (" + (System.currentTimeMillis() - datetime) + ")");
				colReturns.add(null);
				colReturns.add(Integer.valueOf(2));			//error! 
				String msg = "";
				if (e.getCause() != null){
				    msg = e.getCause().toString();
				    colReturns.add(e.getCause().toString());//excepction message
				}else{
					msg = "ERROR CATCHED BY THROWABLE EXCEPTION";
					colReturns.add(msg);//excepction message
				}
				Log.error("\n\n_______________________________________________________________________________________________________");
				Log.error( "[WIDGET BUSCLASS EXECUTION] <-- ERROR OCURRED VERIFING WIDGET BUSCLASS LOADER");
				Log.error( "WIDGETNAME:" + widName);
				Log.error( "ERROR:" + msg);
				Log.error("_______________________________________________________________________________________________________\n\n");
				//send error mail
				String stackTrace = "";
				StringWriter sw = new StringWriter();
				e.printStackTrace(new PrintWriter(sw));
				stackTrace = sw.toString();			
				notifyUsersOfError(widgetVo,e.getMessage(),stackTrace,actualUser);							
				colReturns.add(alarmEnable);
				// Also prints to standard error, in addition to the logged banner and the
				// notification.
				e.printStackTrace();
				try{
            		DBManagerUtil.rollback(conn);
            	}catch (Exception ee){
            		LogDispatcher.log(ee.getMessage(), LogDispatcher.LOG_TYPE_FILE);
            	}				
			}
			finally	{						
				// Only logs: the connection is left open because the caller passed it in and must
				// close it.
				Log.debug("[WIDGET BUSCLASS EXECUTION] <--END WIDGET BUSCLASS EXECUTER : " + widgetVo.getWidName() + "---->");
			}
		
		// On success this holds the value, null code, null message and alarm flag; on the paths
		// above it holds a null value first.
		return colReturns;
	}
	
	
	/**
	 * @param num n&uacute;mero.
	 * @param numberCount cantidad de precisi&oacute;n.
	 * 
	 * Obtiene el truncamiento de un n&uacute;mero.
	 */
	public double truncar ( double num, int numberCount )
	{
		double result;
	
		// Scales by 10^numberCount, cuts toward zero and scales back. Example with 3.14159 and 2:
		// 314.159 floors to 314, giving 3.14. With -3.14159, -314.159 ceils to -314, giving -3.14.
		// Zero takes the ceil branch and stays 0.
		if ( num > 0 )
		{
			result = Math.floor ( num * Math.pow ( 10, numberCount ) ) / Math.pow ( 10, numberCount );
		}
		else
		{
			result = Math.ceil ( num * Math.pow ( 10, numberCount ) ) / Math.pow ( 10, numberCount );
		}
		return result;
	}
	
	
	/**
	 * Puts val into colParams under the zone's parameter name. An existing binding with that name
	 * is updated in place; otherwise a new value binding is added, built from the zone and the
	 * parameter record found by name. colParams must be non-null.
	 */
	public void addParamToCollection(DBConnection conn,Collection<BusClaParBindingVo> colParams , Integer envId, WidKpiZoneVo zoneVo, Double val) 
	throws DAOException
	{
		// The lookup runs before the duplicate check, so the DAO is queried even when an existing
		// binding is only updated; parVo is used only when a new binding is added.
		BusClaParameterVo parVo =  BusClaParameterDAO.getInstance().getBusClaParameterByName(conn, envId, zoneVo.getWidZneBusClaId(), zoneVo.getWidZneParName());
		BusClaParBindingVo parBndVo = new BusClaParBindingVo();
		
		//si ya existe el parametro en la misma zona le cambio el valor y salgo de la funci&oacute;n.
		if (colParams.size() > 0)
		{
			for (BusClaParBindingVo ssBndVo : colParams)
			{
				// Bindings are matched by name only, and the first match ends the method, so
				// repeated calls for one zone parameter never add a second binding.
				if (ssBndVo.getBusClaParName().equals(zoneVo.getWidZneParName()))
				{
					ssBndVo.setBusClaParBndValue(val);
					return;					
				}
			}
		}
		
		parBndVo.setEnvId(envId);
		parBndVo.setBusClaId(zoneVo.getWidZneBusClaId());
		parBndVo.setBusClaParId(parVo.getBusClaParId());
		parBndVo.setBusClaParBndId(zoneVo.getWidZneParBndId());
		parBndVo.setBusClaParName(zoneVo.getWidZneParName());
		parBndVo.setAttId(null);
		parBndVo.setBusClaParBndType("V");
		// The new binding stores the value's string form, for example 12.34 becomes "12.34".
		parBndVo.setBusClaParBndValue(val.toString());	
		colParams.add(parBndVo);		
	}
	
	
	 /**
     * Dado un widget verifica que su BusClass y las de sus Zonas se puedan compilar.
     * 
     * @param widgetVo
     * @return <p>
     *         El resultado de la verificaci&oacute;n se indica en el Collection de salida:
     *         valor, c&oacute;digo de error y mensaje de error.
     */
    public Collection<Object> verifyWidBusClasses(WidgetVo widgetVo)
    {
        // The fallback user id differs from the execute path ("widgetBusClaExecuterVerifie"), so
        // the two runs can be told apart by user.
        UserData actualUser = new UserData();
		
		if (widgetVo.getActualUser() != null && !"".equals(widgetVo.getActualUser()))
		    actualUser.setUserId(widgetVo.getActualUser());
		else
		    actualUser.setUserId("widgetBusClaExecuterVerifie");
		
    	BusClassVo busClaVo = null;
        DBConnection conn = null;
        DBConnection conn1 = null;
		long datetime = 0;
		Collection<Object> colReturns = new ArrayList<Object>();
		boolean error = false;
		String from = "";
		ApiaAbstractClass busClass = null;
		String parameter = widgetVo.getWidParOutName(); //nombre del parametro que devuelve el valor		
		
		String widName = widgetVo.getWidName();
		
        // verify BI engine status
        if (!BIEngine.biCorrectlyInstalled())
        {
            // Returns before any connection is opened. Verification tuples have three positions
            // (value, code, message) and no alarm flag; code 3 here uses the tooltip text of the
            // status label.
            Collection<Object> colBIEngineStatus = new ArrayList<Object>();
            colBIEngineStatus.add(null);//kpi value
            colBIEngineStatus.add(Integer.valueOf(3)); //error!
            String msg = LabelManager.getToolTip("lblBIStatusNOk");
            colBIEngineStatus.add(msg);
            return colBIEngineStatus;
        }
		
		if (parameter == null)
			parameter = "value";
		
		try
		{
		    // Two connections are taken together, and both reach the factory here, while the
		    // execute path passes null for the second.
		    DBConnection[] bothConn = DBManagerUtil.getBothConnection();
		    conn = bothConn[0];
		    conn1 = bothConn[1];
		    
				busClaVo = BusClassDAO.getInstance().getBusClassWithBinding(conn, widgetVo.getEnvId(), widgetVo.getWidSrcId(), widgetVo.getWidParId());
	
				// Widget busclass not found.
				if (busClaVo == null)
				{
					String msg = LabelManager.getName("msgWidBusClaNotFound");
					// Unlike the execute path, names in verification messages are wrapped in
					// single quotes.
					msg = msg.replace("<TOK1>", "'" + widgetVo.getWidName() + "'");
					colReturns.add(null); //kpi value
					colReturns.add(Integer.valueOf(1));
					colReturns.add(msg);//excepction message
					error = true;
					
					Log.error("\n\n_______________________________________________________________________________________________________");
					Log.error( "[WIDGET BUSCLASS EXECUTION] <-- ERROR OCURRED VERIFING WIDGET BUSCLASS LOADER");
					Log.error( "WIDGETNAME:" + widName);
					Log.error( "ERROR:" + msg);
					Log.error("_______________________________________________________________________________________________________\n\n");
				}
	
				if (!error)
				{	
					ExecutionVo executionVo = new ExecutionVo();
					if(widgetVo.getWidParId() != null)
					{
						executionVo.setParameters(DesignFacade.getInstance().getBusClaParBindings(conn, widgetVo.getEnvId(), widgetVo.getWidSrcId(), widgetVo.getWidParId()));	
					}		
					
					try
	                {
						// Only creation errors are caught here; running the class happens in the
						// next block, so the two failures give different codes (1 here, 3 there).
						busClass = BusClassFactory.createNewClass(conn, conn1, busClaVo, null, executionVo, actualUser);	
	                }
	                // error on creation
	                catch (DogmaException e)
	                {
	                    String msg = LabelManager.getName("msgWidBusClaNameNotFound");
						msg = msg.replace("<TOK1>", "'" + busClaVo.getBusClaName() + "'");
						msg = msg.replace("<TOK2>", "'" + widgetVo.getWidName() + "'");
						colReturns.add(null);								//kpi value, xmlAccount
						colReturns.add(Integer.valueOf(1));				//error!
						colReturns.add(msg);							//exception message
						error = true;
						Log.error("\n\n_______________________________________________________________________________________________________");
						Log.error( "[WIDGET BUSCLASS EXECUTION] <-- ERROR OCURRED VERIFING WIDGET BUSCLASS LOADER");
						Log.error( "WIDGETNAME:" + widName);
		                Log.error( "BUSCLASS NAME:" + busClaVo.getBusClaName());
						Log.error( "ERROR:" + msg);
						Log.error("_______________________________________________________________________________________________________\n\n");
	                }
				}
				
				if (!error)
				{					
		             
	                try
	                {
	                    // Verification really runs the widget class and reads its output
	                    // parameter, but the value is discarded; only whether these calls throw
	                    // matters.
	                    busClass.execute();
	                    
						busClass.getParameter(parameter).getOutValue();
						
					}
	                // error on execution
	                catch (DogmaException e)
	                {
	                    String msg = "";
	                    String errorDetail;
	                    // The detail is the cause's text, or else the first 100 characters of the
	                    // complete stack trace.
	                    if (e.getCause() != null)
	                        errorDetail = e.getCause().toString();
	                    else
	                        errorDetail = e.getCompleteStackTrace().substring(0,100);
	                    
	                    msg = LabelManager.getName("msgErrWidUsrBusCla");
						msg = msg.replace("<TOK1>", "'" + busClaVo.getBusClaName() + "'").replace("<TOK2>",errorDetail);
						colReturns.add(null);												//xmlAccount,kpi value
						colReturns.add(Integer.valueOf(3));									//error!
						colReturns.add(msg);			//exception message
						error = true;
						Log.error("\n\n_______________________________________________________________________________________________________");
						Log.error( "[WIDGET BUSCLASS EXECUTION] <-- ERROR OCURRED VERIFING WIDGET BUSCLASS LOADER");
						Log.error( "WIDGETNAME:" + widName);
		                Log.error( "BUSCLASS NAME:" + busClaVo.getBusClaName());
						Log.error( "ERROR:" + msg);
						Log.error("_______________________________________________________________________________________________________\n\n");
	                }
	                catch(DAOException e)
	                {
	                    String msg = "";
	                    String errorDetail;
	                    if (e.getCause() != null)
	                        errorDetail = e.getCause().toString();
	                    else
	                        errorDetail = e.getCompleteStackTrace().substring(0,100);
	                    
	                    msg = LabelManager.getName("msgErrWidUsrBusCla");
						msg = msg.replace("<TOK1>", "'" + busClaVo.getBusClaName() + "'").replace("<TOK2>",errorDetail);
						colReturns.add(null);												//xmlAccount,kpi value
						colReturns.add(Integer.valueOf(3));									//error!
						colReturns.add(msg);			//exception message
						error = true;

						Log.error("\n\n_______________________________________________________________________________________________________");
						Log.error( "[WIDGET BUSCLASS EXECUTION] <-- ERROR OCURRED VERIFING WIDGET BUSCLASS LOADER");
						Log.error( "WIDGETNAME:" + widName);
		                Log.error( "BUSCLASS NAME:" + busClaVo.getBusClaName());
						Log.error( "ERROR:" + msg);
						Log.error("_______________________________________________________________________________________________________\n\n");
	                }
	                
	                // When the widget class passes, the whole result is replaced by the zone
	                // check, which reuses both connections and leaves them open.
	                if (!error)
	                {
	                    colReturns = this.verifyWidZoneBusClasses(conn, conn1, widgetVo);	                    	                   
	                }
				}			
			}
		catch (DAOException e)
		{
			// DAO failures in verification use code 4, unlike code 2 on the execute path.
			Log.debug("[WIDGET BUSCLASS EXECUTION] <-- ERROR OCURRED IN  WIDGET BUSCLASS VERIFIER : " + datetime + " : " + widgetVo.getWidName() + " (" + ((busClaVo != null) ? busClaVo.getBusClaName() : "") + "), CURRENT STATUS: ERROR  ----> (" + (System.currentTimeMillis() - datetime) + ")");
			colReturns.add(null);
			colReturns.add(Integer.valueOf(4));			//error!
			String msg = "";
			if (e.getCause() != null){
				msg = e.getCause().toString();
				colReturns.add(msg);
			}else{
				msg = e.getCompleteStackTrace().substring(0,100);
				colReturns.add(msg);
			}					
			Log.error("\n\n_______________________________________________________________________________________________________");
			Log.error( "[WIDGET BUSCLASS EXECUTION] <-- ERROR OCURRED VERIFING WIDGET BUSCLASS LOADER");
			Log.error( "WIDGETNAME:" + widName);
            Log.error( "BUSCLASS NAME:" + ((busClaVo != null) ? busClaVo.getBusClaName() : ""));

			Log.error( "ERROR:" + msg);
			Log.error("_______________________________________________________________________________________________________\n\n");
			// Rollback failure is only logged, so the finally block still runs.
			try{
				DBManagerUtil.rollback(conn);
			}catch (Exception ee){
				LogDispatcher.log(ee.getMessage(), LogDispatcher.LOG_TYPE_FILE);
			}
		}
		catch (DogmaException e)
		{
			Log.debug("[WIDGET BUSCLASS EXECUTION] <-- ERROR OCURRED IN  WIDGET BUSCLASS VERIFIER : " + datetime + " : " + widgetVo.getWidName() + " (" + ((busClaVo != null) ? busClaVo.getBusClaName() : "") + "), CURRENT STATUS: ERROR  ----> (" + (System.currentTimeMillis() - datetime) + ")");
			colReturns.add(null);
			colReturns.add(Integer.valueOf(4));			//error!
			String msg = "";
			if (e.getCause() != null)
			{
				msg = e.getCause().toString();
				colReturns.add(msg);				
			}
			else
			{
				msg = e.getCompleteStackTrace().substring(0,100);
				colReturns.add(e.getCompleteStackTrace().substring(0,100));
			}					
			Log.error("\n\n_______________________________________________________________________________________________________");
			Log.error( "[WIDGET BUSCLASS EXECUTION] <-- ERROR OCURRED VERIFING WIDGET BUSCLASS LOADER");
			Log.error( "WIDGETNAME:" + widName);
            Log.error( "BUSCLASS NAME:" + busClaVo.getBusClaName());

			Log.error( "ERROR:" + msg);
			Log.error("_______________________________________________________________________________________________________\n\n");
			try
			{
				DBManagerUtil.rollback(conn);
			}
			catch (Exception ee)
			{
				LogDispatcher.log(ee.getMessage(), LogDispatcher.LOG_TYPE_FILE);
			}
		}
		catch (Throwable e)
		{
			// Anything else uses code 2. The message is the cause's text, else the label filled
			// with the class name and the exception message, else StringUtil.toString of the
			// exception for the log.
			Log.debug("[WIDGET BUSCLASS EXECUTION] <-- ERROR OCURRED IN  WIDGET BUSCLASS VERIFIER : " + datetime + " : " + widgetVo.getWidName() + " (" + ((busClaVo != null) ? busClaVo.getBusClaName() : "") + "), CURRENT STATUS: ERROR  ----> (" + (System.currentTimeMillis() - datetime) + ")");
			colReturns.add(null);
			colReturns.add(Integer.valueOf(2));	            //error! 
			String msg = "";
			if (e.getCause() != null){
			    msg = e.getCause().toString();
			    // When there is a cause, the result gets its text directly instead of the label
			    // used on the next branch.
			    colReturns.add(e.getCause().toString());//excepction message
			}else if (e.getMessage() != null){
			    msg = LabelManager.getName("msgErrWidUsrBusCla");
				msg = msg.replace("<TOK1>", busClaVo.getBusClaName()).replace("<TOK2>",e.getMessage());
				colReturns.add(msg);
			}else{
				msg = StringUtil.toString(e);
				colReturns.add(e.getStackTrace());//excepction message
			}
			Log.error("\n\n_______________________________________________________________________________________________________");
			Log.error( "[WIDGET BUSCLASS EXECUTION] <-- ERROR OCURRED VERIFING WIDGET BUSCLASS LOADER");
			Log.error( "WIDGETNAME:" + widName);
            Log.error( "BUSCLASS NAME:" + busClaVo.getBusClaName());

			Log.error( "ERROR:" + msg);
			Log.error("_______________________________________________________________________________________________________\n\n");
			e.printStackTrace();
			try
			{
				DBManagerUtil.rollback(conn);
			}
			catch (Exception ee)
			{
				LogDispatcher.log(ee.getMessage(), LogDispatcher.LOG_TYPE_FILE);
			}

		}
		finally
		{			
		    DBManagerUtil.close();
			Log.debug("[WIDGET BUSCLASS EXECUTION] <--END WIDGET BUSCLASS VERIFIER : " + widgetVo.getWidName() + "---->");
		}
		// Either the three-element tuple built here or the one returned by the zone check.
		return colReturns;
    }                                       
	
	/**
     * Verifica el compilado de las Zonas del Widget.
     * 
     * @param conn
     * @param conn1
     * @param widgetVo
     * @return valor, c&oacute;digo de error y mensaje de error.
     */
    public Collection<Object> verifyWidZoneBusClasses( DBConnection conn, DBConnection conn1, WidgetVo widgetVo)
    {
		// Zones are checked in iteration order; checking stops at the first zone whose class is
		// missing or fails to build.
		Collection<WidKpiZoneVo> zones = widgetVo.getZones();
		UserData actualUser = new UserData();
		
		if (widgetVo.getActualUser() != null && !"".equals(widgetVo.getActualUser()))
		    actualUser.setUserId(widgetVo.getActualUser());
		else
		    actualUser.setUserId("widgetBusClaExecuter");
		   
		boolean error = false;
		String msg = "";
		Collection<Object> colReturns = new ArrayList<Object>();
		boolean connOpened = false;
		String widName = widgetVo.getWidName();
		
		try
 		{
			// Opens its own pair of connections only when none was passed. connOpened then limits
			// rollback and close to connections opened here, so borrowed ones stay open.
			if (conn == null)
 			{
				connOpened = true;
				DBConnection[] bothCon = DBManagerUtil.getBothConnection();
				conn = bothCon[0];
				conn1 = bothCon[1];
 			}
			if(zones != null  && zones.size() > 0)
			{
			    BusClassVo busClaVo = null;
				Iterator<WidKpiZoneVo> itZones = zones.iterator();
				while(itZones.hasNext() && !error)
				{	
					WidKpiZoneVo zone = itZones.next();
					
					// Zones without a class id, or with id 0, are skipped, as on the execute path.
					if(zone.getWidZneBusClaId() != null && zone.getWidZneBusClaId().intValue() != 0)
					{						
						 busClaVo = BusClassDAO.getInstance().getBusClassWithBinding(conn, widgetVo.getEnvId(), zone.getWidZneBusClaId(), zone.getWidZneParBndId());
						
						 // A missing zone class gives code 2, and creation below is skipped
						 // through the error flag, though the widget's bindings are still fetched
						 // for this zone.
						 if (busClaVo == null)
						 {
						     error = true;
						     msg = LabelManager.getName("msgWidZneBusClaNotFound");
						     msg = msg.replace("<TOK1>", zone.getWidZneName());
						     msg = msg.replace("<TOK2>", widgetVo.getWidName());
						     Log.debug("[WIDGET BUSCLASS EXECUTION] <-- ERROR OCURRED IN WIDGET ZONE BUSCLASS VERIFIER : " + widgetVo.getWidName() + " (" + ((busClaVo != null) ? busClaVo.getBusClaName() : "") + "), NOT FOUND");
						     colReturns.add(null);
						     colReturns.add(Integer.valueOf(2));//error!
						     colReturns.add(msg);//exception message
						     
						     Log.error("\n\n_______________________________________________________________________________________________________");
						     Log.error( "[WIDGET BUSCLASS EXECUTION] <-- ERROR OCURRED IN WIDGET ZONE BUSCLASS EXECUTER");
						     Log.error( "WIDGETNAME:" + widName);
						     Log.error( "ZONE: [" + zone.getWidZneMin().doubleValue() + "," + zone.getWidZneMax().doubleValue() + "]");
						     Log.error( "ERROR:" + msg);
						     Log.error("_______________________________________________________________________________________________________\n\n");
						 }
						 
							 // Unlike the execute path, zone classes here are built with the
							 // widget's bindings whenever the widget has a binding id.
							 ExecutionVo execution = new ExecutionVo();
							 
		    				if(widgetVo.getWidParId() != null)
		    				{
		    					execution.setParameters(DesignFacade.getInstance().getBusClaParBindings(conn, widgetVo.getEnvId(), widgetVo.getWidSrcId(), widgetVo.getWidParId()));		    	
		    				}		        						
						
                             try
				            {						            
                                // Zone classes are only created, never run, during verification.
                                if (!error)
                                    BusClassFactory.createNewClass(conn, conn1, busClaVo, null, execution, actualUser);
				            }
				            // error on creation
				            catch (DogmaException e)
				            {
				            	msg = LabelManager.getName("msgWidZneBusClaNameNotFound");
				    			msg = msg.replace("<TOK1>", busClaVo.getBusClaName());
				    			msg = msg.replace("<TOK2>", zone.getWidZneName());
				    			msg = msg.replace("<TOK3>", widgetVo.getWidName());
				    			colReturns.add(null);								//kpi value
				    			colReturns.add(Integer.valueOf(2));				//error!
				    			colReturns.add(msg);							//exception message
				            	// Stops the zone loop and keeps the success tuple below from being
				            	// added.
				            	error = true;
				    			Log.error("\n\n_______________________________________________________________________________________________________");
								Log.error( "[WIDGET BUSCLASS EXECUTION] <-- ERROR OCURRED IN WIDGET ZONE BUSCLASS EXECUTER");
								Log.error( "WIDGETNAME:" + widName);
								Log.error( "ZONE: [" + zone.getWidZneMin().doubleValue() + "," + zone.getWidZneMax().doubleValue() + "]");
								Log.error( "BUSCLASS NAME:" + busClaVo.getBusClaName());
				    			Log.error( "ERROR:" + msg);
				    			Log.error("_______________________________________________________________________________________________________\n\n");
				            }
					}
				}
			}
	
			if(!error)
			{
				// Success reports 0.0 as the value, because verification computes no KPI.
				colReturns.add(Double.valueOf(0));											//value, xmlAccount
				colReturns.add(null);											//ok!
				colReturns.add(null);											//empty error message
			}
		}
		catch (DAOException e)
		{
			// DAO failures use code 4; the rollback below happens only when this method opened the
			// connection.
			colReturns.add(null);
			colReturns.add(Integer.valueOf(4));			//error!
			String msgErr = "";
			if(e.getCause() != null)
			{
				msgErr = e.getCause().toString();
				colReturns.add(msgErr);				
			}
			else
			{
				msgErr = e.getCompleteStackTrace().substring(0,100);
				colReturns.add(msgErr);
			}					
			Log.error("\n\n_______________________________________________________________________________________________________");
			Log.error( "[WIDGET BUSCLASS EXECUTION] <-- ERROR OCURRED IN WIDGET ZONE BUSCLASS EXECUTER");
			Log.error( "WIDGETNAME:" + widName);
			Log.error( "ERROR:" + msgErr);
			Log.error("_______________________________________________________________________________________________________\n\n");
			if (connOpened)
			{
				try
				{
					DBManagerUtil.rollback(conn);
				}
				catch (Exception ee)
				{
					LogDispatcher.log(ee.getMessage(), LogDispatcher.LOG_TYPE_FILE);
				}
			}
		}
		catch (DogmaException e)
		{
			// Same handling as the DAO case: code 4, and a rollback only for connections opened
			// here.
			colReturns.add(null);
			colReturns.add(Integer.valueOf(4));			//error!
			String msgErr = "";
			if(e.getCause() != null)
			{
				msgErr = e.getCause().toString();
				colReturns.add(msgErr);				
			}
			else
			{
				msgErr = e.getCompleteStackTrace().substring(0,100);
				colReturns.add(msgErr);
			}
			
			Log.error("\n\n_______________________________________________________________________________________________________");
			Log.error( "[WIDGET BUSCLASS EXECUTION] <-- ERROR OCURRED IN WIDGET ZONE BUSCLASS EXECUTER");
			Log.error( "WIDGETNAME:" + widName);
			Log.error( "ERROR:" + msgErr);
			Log.error("_______________________________________________________________________________________________________\n\n");
			if (connOpened)
			{
				try
				{
					DBManagerUtil.rollback(conn);
				}
				catch (Exception ee)
				{
					LogDispatcher.log(ee.getMessage(), LogDispatcher.LOG_TYPE_FILE);
				}
			}
		}
		catch(Throwable e)
		{
			colReturns.add(null);					
			colReturns.add(Integer.valueOf(2));	            //error!
			// The result message is the cause's text, else the exception message, else
			// StringUtil.toString of the exception.
			if (e.getCause() != null)
			{
			    colReturns.add(e.getCause().toString());//excepction message
			}
			else if (e.getMessage() != null)
			{
			    msg = e.getMessage();
			    colReturns.add(msg);
			}
			else
			{
				msg = StringUtil.toString(e);
				colReturns.add(msg);
			}
			
			Log.error("\n\n_______________________________________________________________________________________________________");
			Log.error( "[WIDGET BUSCLASS EXECUTION] <-- ERROR OCURRED IN WIDGET ZONE BUSCLASS EXECUTER");
			Log.error( "WIDGETNAME:" + widName);
			Log.error( "ERROR:" + msg);
			Log.error("_______________________________________________________________________________________________________\n\n");
			e.printStackTrace();
			if (connOpened)
			{
				try
				{
					DBManagerUtil.rollback(conn);
				}
				catch (Exception ee)
				{
					LogDispatcher.log(ee.getMessage(), LogDispatcher.LOG_TYPE_FILE);
				}
			}
		}
		finally
		{
			// Closes both connections only when this method opened them, so a caller's connections
			// outlive the call.
			if (connOpened)
			{
				DBManagerUtil.close(conn, conn1);
			}
			
			Log.debug("[WIDGET BUSCLASS EXECUTION] <--END WIDGET BUSCLASS VERIFIER : " + widgetVo.getWidName() + "---->");
		}
		
		return colReturns;
    }
    
    /**
     * Notifica los errores.
     * 
     * @param widgetVo
     * @param msg
     * @param stackTrace
     * @param userData
     */
    public void notifyUsersOfError(WidgetVo widgetVo, String msg, String stackTrace, UserData userData)
    {
        try
		{
            // Notification happens only for a non-null widget whose getWidFlags(0) is true;
            // callers may pass a null stack trace or message.
            if (widgetVo != null && widgetVo.getWidFlags(0))
            	CoreFacade.getInstance().widgetErrorNotification(widgetVo, msg, stackTrace, userData);
		}
		catch (DogmaException e)
		{
			// Only DogmaException is caught and logged at debug level, with the widget's mail
			// list, so a failed notification never changes the caller's result tuple.
			Log.debug("<--" + "WIDGET UPDATE NOTICE : " + "Error sending email to ':" + widgetVo.getWidMails() + "'.");
			Log.debug("<--Error: " + e.getMessage());
		}
    }
    
}
