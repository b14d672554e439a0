package com.talvalor.automatic;

import com.tortezo.bi.BIFacade;
import com.tortezo.core.CoreFacade;
import com.tortezo.query.QueryFacade;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.bi.BIEngine;
import com.talvalor.busClass.ApiaAbstractClass;
import com.talvalor.busClass.BusClassFactory;
import com.talvalor.controller.ThreadData;
import com.talvalor.dao.BusClaParameterDAO;
import com.talvalor.dao.BusClassDAO;
import com.talvalor.dao.WidValueDAO;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.BusClaParBindingVo;
import com.talvalor.vo.BusClaParameterVo;
import com.talvalor.vo.BusClassVo;
import com.talvalor.vo.ExecutionVo;
import com.talvalor.vo.QryChartVo;
import com.talvalor.vo.QryColumnVo;
import com.talvalor.vo.QryRowShowVo;
import com.talvalor.vo.QueryVo;
import com.talvalor.vo.WidKpiZoneVo;
import com.talvalor.vo.WidQryFilterVo;
import com.talvalor.vo.WidgetVo;
import com.talvalor.vo.filter.QryColumnFilterVo;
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

public class WidgetUserQueryExecuter {
	
	/**
	 * Ejecuta la query de usuario definida en el widget y devuelve el valor de consulta: el valor de la columna que
	 * ha sido definida como valor en el widget.
	 * 
	 * @param widget widget cuya query se ejecuta
	 * @return valor, categoría de mensaje, mensaje de error y si se ejecutó algún negocio de zona
	 */
	public Collection<Object> executeUserQuery(WidgetVo widget) {
		// Without a user on the current thread, a placeholder user is built so that query loading
		// and notifications still get a UserData.
		UserData userData = ThreadData.getUserData();
		if (userData == null) {
			userData = new UserData();
			userData.setUserId("widgetUserQueryExecuter");
		}
		DBConnection connection = null;
		DBConnection connection2 = null;
		BusClassVo currentClass = null;
		long ini = 0;
		Double value = null;
		// Result layout, always four elements: value, message category (null on success, 2 on
		// error, 3 when BI is not installed), message, and whether a zone business class was
		// started ("true"/"false" as a string).
		Collection <Object> output = new ArrayList<Object> ();
		String widParName = widget.getWidParOutName();
		
		String executeZoneBusClass = "false";
		String widName = widget.getWidName();
		boolean executionSuccessful=true;
		if(BIEngine.biCorrectlyInstalled()){
		
			try {
				// The first connection is used for filters, bindings, commit and rollback. The
				// second is passed to query execution and to the consecutive-times lookup, and is
				// never committed or rolled back here.
				DBConnection[] bothConnection = DBManagerUtil.getBothConnection();
				connection = bothConnection[0];
				connection2 = bothConnection[1];
				
				//Obtenemos la query del widget
				QueryVo queryVo = CoreFacade.getInstance().getQueryFor(8, null, null, widget.getEnvId(), widget.getWidSrcId(), userData);
				if(queryVo != null) {
					//Obtenemos los filtros para el widget
					Collection <WidQryFilterVo> filters = BIFacade.getInstance().getWidgetQueryFilters(connection, widget.getEnvId(), widget.getWidId());
					// A widget filter replaces the matching query filter's values with its single
					// stored value. Query filters with no widget filter keep their values, and
					// widget filters with no matching column are ignored.
					for (WidQryFilterVo filterQry : filters) {
						QryColumnFilterVo qryColumnFilterVo = findFilterByColumnId(filterQry.getQryColId(), queryVo.getFilters());
						if (qryColumnFilterVo != null) {
							qryColumnFilterVo.setValues(new ArrayList<Object>());
							qryColumnFilterVo.getValues().add(filterQry.getQryColValue());
						}
					}
					queryVo.setData(null);
					//Ejecutamos la query
					QueryFacade.getInstance().getQueryExecutionData(connection, connection2, null, queryVo.getFilters(), queryVo, queryVo.getEnvId(), null, userData);
					// Charts are built only for query-type widgets, and only after execution,
					// because they read the rows just produced.
					if(widget.getWidType().intValue() == WidgetVo.WIDGET_TYPE_QUERY_ID.intValue()) {
						//Calculamos la información gráfica definida en la query para poder visualizarla
						Collection<QryChartVo> charts = queryVo.getCharts();
						//Una vez obtenida la información de los filtros populamos los gráficos
						if(charts != null) {
							for(QryChartVo chart : charts) {
								chart.setChart(QueryFacade.getInstance().getQueryExecutionChartData(chart, queryVo.getData(), queryVo.getColumns()));
							}
						}
					}
					Collection <QryRowShowVo> rows = queryVo.getData();
					Collection<QryColumnVo> columns = queryVo.getShowColumns();
					// With no rows, no value is extracted and no zone runs. The call still ends as
					// a success, with a null value.
					if(rows != null && rows.size() > 0){
						//Obtenemos las columnas y filas del resultado de la query para buscar el que queremos poner en el widget
						Iterator <QryRowShowVo> itRows =rows.iterator();
						Iterator <QryColumnVo> itColumns =columns.iterator();
						boolean resultsFound = false;
						// Only one row is read for the widget value. The remaining rows are
						// ignored.
						QryRowShowVo row = itRows.next();
						//Comprobamos si en la query se han dejado solo columnas ocultas
						if (queryVo.getShowColumns().size()==0){
							//Si la query tiene solo columnas ocultas se descarta la primera fila
							row = itRows.next();
						}
						//Obtenemos el valor de la query a insertar en el widget
						int counterColumn = 0;
						while(itColumns.hasNext() && resultsFound == false) {
							QryColumnVo column = itColumns.next();
							try {
								if(widParName == null) {
									value = truncar(Double.valueOf(row.getValueStr(0, true)), 2);
									resultsFound = true;
								} else if(widParName.equals(column.getQryColName())) {
									value = truncar(Double.valueOf(row.getValueStr(counterColumn, true)), 2);
									resultsFound = true;
								} else {
									counterColumn++;
								}
							} catch (Exception ex) {
								//Debug con el mensaje de error generado al obtener el valor de la query
								Log.debug("[WIDGET BUSCLASS EXECUTION] <--ERROR OCURRED IN WIDGET BUSCLASS EXECUTER : "+ widget.getWidName() + " (" + (currentClass!=null?currentClass.getBusClaName():"") + "), CURRENT STATUS: ERROR");
								output.add(null); 
								output.add(2);
								String errorStr = ex.getCause()!=null?ex.getCause().toString():ex.getMessage();
								output.add(errorStr);
								output.add(executeZoneBusClass);
								//Mensaje de error personalizado
								Log.error("\n\n_______________________________________________________________________________________________________");
								Log.error("[WIDGET USER QUERY EXECUTION] <-- ERROR OCURRED RETRIEVING QUERY VALUE");
								Log.error("WIDGETNAME:"+widName);
								Log.error("ERROR:"+errorStr);
								Log.error("_______________________________________________________________________________________________________\n\n");
								errorStr = "";
								StringWriter errors = new StringWriter();
								ex.printStackTrace(new PrintWriter(errors));
								String backTrace = errors.toString();
								//Enviamos el email de la excepción
								notifyUsersOfError( widget, ex.getMessage(), backTrace, userData);
								// Returning here skips the commit below and the zone classes. The
								// finally block still closes both connections.
								return output;
							} 
						}
						//Realizamos el cálculo del multiplicador si está activo
						if(widget.getWidValMultiplier().equals("0.001")) {
							value = value * 0.001;
						} else if(widget.getWidValMultiplier().equals("0.01")) {
							value = value * 0.01;
						} else if(widget.getWidValMultiplier().equals("0.1")) {
							value = value * 0.1;
						} else if(widget.getWidValMultiplier().equals("10")) {
							value = value * 10;
						} else if(widget.getWidValMultiplier().equals("100")) {
							value = value * 100;
						} else if(widget.getWidValMultiplier().equals("1K")) {
							value = value * 1000;
						} else if(widget.getWidValMultiplier().equals("10K")) {
							value = value * 10000;
						}
						//Si la ejecución ha sido satisfactoria ejecutamos los busclass asociados a ese widget
						if(executionSuccessful) {
							//Primero hay que comprobar que se debe ejecutar el negocio correspondiente para el valor capturado
							Collection<WidKpiZoneVo> zones = widget.getZones();
							
							if(executionSuccessful) {
								if(value != null && zones != null && zones.size()>0) {
									//Ejecutamos los negocios que se deban ejecutar según el resultado de la query de usuario
									for (WidKpiZoneVo v : zones){
										// Both zone bounds are inclusive. Zones with no business
										// class are skipped.
										if(v.getWidZneBusClaId() != null && v.getWidZneMin() <= value && v.getWidZneMax() >= value){
											Integer repeticiones = v.getWidZneRepTimes();
											Integer consecutivas = WidValueDAO.getInstance().getConsecTimesInZone(connection2, v);
											// Zone business class rule, with R = repetitions and C
											// = consecutive times in zone: it runs when R is 1,
											// when C is 0, or when C >= R. For example, with R = 3
											// it runs at C = 0, skips at C = 1 or 2, and runs
											// again from C = 3 on.
											boolean ejecutaNegocio = (repeticiones == 1);
											if(consecutivas == 0){
												ejecutaNegocio = true;
											} else if(consecutivas >= repeticiones){
												ejecutaNegocio = true;
											}
											if(ejecutaNegocio){	//-----> ejecuta NEGOCIO BusClass
												// This is set before the class is loaded or
												// executed, so "true" is returned even when the zone
												// class then fails.
												executeZoneBusClass = "true";
												BusClassVo zoneClass = BusClassDAO.getInstance().getBusClassWithBinding(connection, widget.getEnvId(), v.getWidZneBusClaId(), v.getWidZneParBndId());
												long iniBus = System.currentTimeMillis();
												Log.debug("[WIDGET ZONE BUSCLASS EXECUTION] <--START WIDGET ZONE BUSCLASS ACTION FOR ZONE: ["+v.getWidZneMin()+","+v.getWidZneMax()+"] in time: "+iniBus+" executing busClass: "+zoneClass.getBusClaName()+" because value was: "+value+" ---->");
												ApiaAbstractClass aac = BusClassFactory.createNewClass(connection, connection2, zoneClass, null, new ExecutionVo(), null);
												//Añadimos el parametro al busclass si fuese necesario
												if(v.getWidZneParName() != null && !"".equals(v.getWidZneParName())){
													// The zone value is passed as a Double, and only
													// when the zone names a parameter.
													aac.setParamValue(v.getWidZneParName(), value);
												}
												
												try{
													aac.execute();
													Log.debug("[WIDGET ZONE BUSCLASS EXECUTION] <--END WIDGET ZONE BUSCLASS ACTION FOR ZONE: ["+v.getWidZneMin()+","+v.getWidZneMax()+"] in time: "+iniBus+" executing busClass: "+zoneClass.getBusClaName()+"---->");
												}catch(DogmaException e){
													String message = "";
													String backTrace = "";
													StringWriter errors = new StringWriter();
													e.printStackTrace(new PrintWriter(errors));						
													String catchedException = errors.toString();			
													if (e.getCause() != null){
														message = e.getCause().toString();
													} else {
														message = catchedException;
													}
													Log.debug("[WIDGET BUSCLASS EXECUTION] <-- ERROR OCURRED IN WIDGET ZONE BUSCLASS EXECUTER : " + message);
													Log.error("\n\n_______________________________________________________________________________________________________");
													Log.error("[WIDGET USER QUERY EXECUTION] <-- ERROR OCURRED RETRIEVING QUERY VALUE");
													Log.error("WIDGETNAME:" + widName);
													Log.error("ERROR:" + message);
													Log.error("_______________________________________________________________________________________________________\n\n");
													backTrace = catchedException;
													notifyUsersOfError( widget, e.getMessage(), backTrace, userData);
													try {
														DBManagerUtil.rollback(connection);
													} catch (Exception e2) {
														LogDispatcher.log(e2.getMessage(),LogDispatcher.LOG_TYPE_FILE);
													}
												}
											}
										}
									}
								}
							}
						}
					} 
				} else {
					Log.debug("[WIDGET BUSCLASS EXECUTION] <--ERROR OCURRED IN WIDGET BUSCLASS EXECUTER : "+ widget.getWidName() + " (" + (currentClass!=null?currentClass.getBusClaName():"") + "), CURRENT STATUS: ERROR");
					output.add(null);
					output.add(2);
					String errorStr = "Query not found";
					output.add(errorStr);
					output.add(executeZoneBusClass);
					
					Log.error("\n\n_______________________________________________________________________________________________________");
					Log.error("[WIDGET USER QUERY EXECUTION] <-- ERROR OCURRED RETRIEVING QUERY VALUE");
					Log.error("WIDGETNAME:"+widName);
					Log.error("ERROR: QUERY NOT FOUND!");
					Log.error("_______________________________________________________________________________________________________\n\n");
					notifyUsersOfError( widget, errorStr, null, userData);
					return output;
				}
				if(executionSuccessful){
					Log.debug("[WIDGET BUSCLASS EXECUTION] <--END WIDGET BUSCLASS EXECUTER : "+ ini + ": " + widget.getWidName() + " (" + (currentClass!=null?currentClass.getBusClaName():"") + "), CURRENT STATUS: OK"+"  ----> ("+(System.currentTimeMillis()-ini)+")");
					output.add(value);
					output.add(null);
					output.add(null);
					output.add(executeZoneBusClass);
				} 
				// This is reached only when no exception escaped. Every catch below rolls back the
				// main connection instead.
				DBManagerUtil.commit(connection);
			} catch (DAOException e) {
				//Debug con el mensaje de error generado al obtener el valor de la query
				Log.debug("[WIDGET BUSCLASS EXECUTION] <--ERROR OCURRED IN WIDGET BUSCLASS EXECUTER : "+ ini + " : " + widget.getWidName() + " (" + (currentClass!=null?currentClass.getBusClaName():"") + "), CURRENT STATUS: ERROR" +"  ----> ("+(System.currentTimeMillis()-ini)+")");
				output.add(null);
				output.add(2);
				String message = e.getCause()!=null?e.getCause().toString():e.getMessage();
				output.add(message);
				output.add(executeZoneBusClass);
				Log.error("\n\n_______________________________________________________________________________________________________");
				Log.error("[WIDGET USER QUERY EXECUTION] <-- ERROR OCURRED RETRIEVING QUERY VALUE");
				Log.error("WIDGETNAME:"+widName);
				Log.error("ERROR:"+message);
				Log.error("_______________________________________________________________________________________________________\n\n");
				String backTrace = "";
				StringWriter errors = new StringWriter();
				e.printStackTrace(new PrintWriter(errors));
				backTrace = errors.toString();
				//Enviamos el email de la excepción
				notifyUsersOfError( widget, e.getMessage(), backTrace, userData);
				try {
					DBManagerUtil.rollback(connection);
				} catch (Exception e1) {
					LogDispatcher.log(e1.getMessage(),LogDispatcher.LOG_TYPE_FILE);
				}
				
			} catch (DogmaException e) {
				//Debug con el mensaje de error generado al obtener el valor de la query
				Log.debug("[WIDGET BUSCLASS EXECUTION] <--ERROR OCURRED IN WIDGET BUSCLASS EXECUTER : "+ ini + " : " + widget.getWidName() + " (" + (currentClass!=null?currentClass.getBusClaName():"") + "), CURRENT STATUS: ERROR" +"  ----> ("+(System.currentTimeMillis()-ini)+")");
				output.add(null);
				output.add(2);
				String message = e.getCause()!=null?e.getCause().toString():e.getMessage();
				output.add(message);
				output.add(executeZoneBusClass);
				Log.error("\n\n_______________________________________________________________________________________________________");
				Log.error("[WIDGET USER QUERY EXECUTION] <-- ERROR OCURRED RETRIEVING QUERY VALUE");
				Log.error("WIDGETNAME:"+widName);
				Log.error("ERROR:"+message);
				Log.error("_______________________________________________________________________________________________________\n\n");
				String backTrace = "";
				StringWriter errors = new StringWriter();
				e.printStackTrace(new PrintWriter(errors));
				backTrace = errors.toString();
				//Enviamos el email de la excepción
				notifyUsersOfError( widget, e.getMessage(), backTrace, userData);
				try {
					DBManagerUtil.rollback(connection);
				} catch (Exception e1) {
					LogDispatcher.log(e1.getMessage(),LogDispatcher.LOG_TYPE_FILE);
				}
			} catch (Throwable e){
				//Debug con el mensaje de error generado al obtener el valor de la query
				Log.debug("[WIDGET BUSCLASS EXECUTION] <--ERROR OCURRED IN WIDGET BUSCLASS EXECUTER : "+ ini + " : " + widget.getWidName() + " (" + (currentClass!=null?currentClass.getBusClaName():"") + "), CURRENT STATUS: ERROR" +"  ----> ("+(System.currentTimeMillis()-ini)+")");
				output.add(null);
				output.add(2);
				String message = e.getCause()!=null?e.getCause().toString():e.getMessage();
				output.add(message);
				output.add(executeZoneBusClass);
				Log.error("\n\n_______________________________________________________________________________________________________");
				Log.error("[WIDGET USER QUERY EXECUTION] <-- ERROR OCURRED RETRIEVING QUERY VALUE");
				Log.error("WIDGETNAME:"+widName);
				Log.error("ERROR:"+message);
				Log.error("_______________________________________________________________________________________________________\n\n");
				String backTrace = "";
				StringWriter errors = new StringWriter();
				e.printStackTrace(new PrintWriter(errors));
				backTrace = errors.toString();
				//Enviamos el email de la excepción
				notifyUsersOfError( widget, e.getMessage(), backTrace, userData);
				
				e.printStackTrace();
				
				try {
					DBManagerUtil.rollback(connection);
				} catch (Exception e1) {
					LogDispatcher.log(e1.getMessage(),LogDispatcher.LOG_TYPE_FILE);
				}
			} finally {
				// Runs on every path, including the early returns, so both connections are always
				// closed once opened.
				DBManagerUtil.close(connection, connection2);
				Log.debug("[WIDGET BUSCLASS EXECUTION] <--END WIDGET BUSCLASS EXECUTER : "+ widget.getWidName() + "---->");
			}
		} else {
			//Devolvemos una categoría de mensaje específica para indicar al usuario que el widget no ha podido ser actualizado por que es
			//necesario configurar los motores de BI
			output.add(null);
			// Category 3 tells the caller that BI is not configured. No connection is opened in
			// this case.
			output.add(3);
			String errorStr = LabelManager.getToolTip("lblBIStatusNOk");
			output.add(errorStr);
			output.add(executeZoneBusClass);
		}
		return output;
	}
	
	/**
	 * Truncates toward zero rather than rounding. For example, 2.567 gives 2.56 and -2.567 gives
	 * -2.56. Zero takes the ceil branch and stays 0.
	 */
	public double truncar(double numero, int cantidaddecimales)
	{
		double resultado;
		
		if (numero > 0) 
			resultado = Math.floor (numero*Math.pow(10,cantidaddecimales))/Math.pow(10,cantidaddecimales);
		else 
			resultado = Math.ceil(numero*Math.pow(10,cantidaddecimales))/Math.pow(10,cantidaddecimales);
		
		return resultado;
	}
	
	/**
	 * Obtiene el QueryVo de un widget seleccionado con toda la información cargada desde el usuario y la base de datos a demanda.
	 * 
	 * @param widget widget cuya query se ejecuta
	 * @return QueryVo, categoría de mensaje y mensaje de error
	 */
	public Collection<Object> getNextQueryVo(WidgetVo widget) {
		try {
			DBConnection[] bothConnection = DBManagerUtil.getBothConnection();
			DBConnection connection = bothConnection[0];
			DBConnection connection2 = bothConnection[1];
			try {
				Collection <Object> output = getNextQueryVo(connection, connection2, widget);
				if (output.size() > 0 && output.iterator().next() == null) {
					try {
						DBManagerUtil.rollback(connection);
					} catch (Exception e) {
						LogDispatcher.log(e.getMessage(),LogDispatcher.LOG_TYPE_FILE);
					} finally {
						try {
							if (connection2 != null) {
								DBManagerUtil.rollback(connection2);
							} 
						} catch (Exception e) {
							LogDispatcher.log(e.getMessage(),LogDispatcher.LOG_TYPE_FILE);
						}
					}
				}
				return output;
			} finally {
				DBManagerUtil.close(connection, connection2);
			}			
		} catch (DogmaException e) {
			//Debug con el mensaje de error generado al obtener el valor de la query
			Log.debug("[WIDGET BUSCLASS EXECUTION] <--ERROR OCURRED IN WIDGET BUSCLASS EXECUTER : "+ widget.getWidId());
			Collection <Object> output = new ArrayList<Object>();
			output.add(null);
			output.add(2);
			String message = "";
			if (e.getCause() != null) {
				message = e.getCause().toString();
				output.add(message);
			} else {
				message = "ERROR CATCHED BY THROWABLE EXCEPTION";
				output.add(message);
			}
			
			Log.error("\n\n_______________________________________________________________________________________________________");
			Log.error("[WIDGET USER QUERY EXECUTION] <-- ERROR OCURRED RETRIEVING QUERY VALUE");
			Log.error("ERROR:"+message);
			Log.error("_______________________________________________________________________________________________________\n\n");
			String backTrace = "";
			StringWriter errors = new StringWriter();
			e.printStackTrace(new PrintWriter(errors));
			backTrace = errors.toString();
			//Enviamos el email de la excepción
			UserData userData = ThreadData.getUserData();
			notifyUsersOfError( widget, e.getMessage(), backTrace, userData);
			return output;
		}
	}
	
	/**
	 * Obtiene el QueryVo de un widget seleccionado con toda la información cargada desde el usuario y la base de datos a demanda.
	 * 
	 * @param connection conexión principal
	 * @param connection2 segunda conexión
	 * @param widget widget cuya query se ejecuta
	 * @return QueryVo, categoría de mensaje y mensaje de error
	 */
	public Collection<Object> getNextQueryVo(DBConnection connection, DBConnection connection2, WidgetVo widget) {
		UserData userData = ThreadData.getUserData();
		if (userData == null) {
			userData = new UserData();
			userData.setUserId("widgetUserQueryExecuter");
		}
		long ini = 0;
		QueryVo queryVo = null;
		// Result layout: QueryVo (null on failure), message category (null on success, 1 when the
		// query is not found, 2 on error), and message. Unlike executeUserQuery, there is no zone
		// flag.
		Collection <Object> output = new ArrayList<Object> ();
		boolean executionSuccessful=true;
		String executeZoneBusClass = "";
		String widName = widget.getWidName();
		try {				
			//Obtenemos la query del widget
			queryVo = CoreFacade.getInstance().getQueryFor(8, null, null, widget.getEnvId(), widget.getWidSrcId(), userData);
			if(queryVo != null) {
				//Obtenemos los filtros para el widget
				Collection <WidQryFilterVo> filters = BIFacade.getInstance().getWidgetQueryFilters(connection, widget.getEnvId(), widget.getWidId());
				for (WidQryFilterVo filterQry : filters) {
					QryColumnFilterVo qryColumnFilterVo = findFilterByColumnId(filterQry.getQryColId(), queryVo.getFilters());
					if (qryColumnFilterVo != null) {
						qryColumnFilterVo.setValues(new ArrayList<Object>());
						qryColumnFilterVo.getValues().add(filterQry.getQryColValue());
					}
				}
				queryVo.setData(null);
				//Ejecutamos la query con las conexiones pasadas como parámetro
				QueryFacade.getInstance().getQueryExecutionData(connection, connection2, null, queryVo.getFilters(), queryVo, queryVo.getEnvId(), null, userData);
				if(widget.getWidType().intValue() == WidgetVo.WIDGET_TYPE_QUERY_ID.intValue()) {
					//Calculamos la información gráfica definida en la query para poder visualizarla
					Collection<QryChartVo> charts = queryVo.getCharts();
					//Una vez obtenida la información de los filtros populamos los gráficos
					if(charts != null) {
						for(QryChartVo chart : charts) {
							chart.setChart(QueryFacade.getInstance().getQueryExecutionChartData(chart, queryVo.getData(), queryVo.getColumns()));
						}
					}
				}
			} else {
				// Not-found is category 1 here, while executeUserQuery reports it as category 2.
				String errorStr = LabelManager.getName("msgWidQryNotFound").replace("<TOK1>", widget.getWidName());
				output.add(null);
				output.add(1);
				output.add(errorStr);
				executionSuccessful = false;
			}
			if(executionSuccessful) {
				Log.debug("[WIDGET BUSCLASS EXECUTION] <--END WIDGET BUSCLASS EXECUTER : "+ ini + ": " + widget.getWidName() + " (" + (queryVo!=null?queryVo.getQryName():"") + "), CURRENT STATUS: OK"+"  ----> ("+(System.currentTimeMillis()-ini)+")");
				output.add(queryVo);
				output.add(null);
				output.add(null);
			} 
		} catch (DogmaException e) {
			//Debug con el mensaje de error generado al obtener el valor de la query
			Log.debug("[WIDGET BUSCLASS EXECUTION] <--ERROR OCURRED IN WIDGET BUSCLASS EXECUTER : "+ ini + " : " + widget.getWidName() + " (" + (queryVo!=null?queryVo.getQryName():"") + "), CURRENT STATUS: ERROR" +"  ----> ("+(System.currentTimeMillis()-ini)+")");
			output.add(null);
			output.add(2);
			String message = "";
			if (e.getCause() != null) {
				message = e.getCause().toString();
				output.add(message);
			} else {
				// Without a cause, the message is the first 100 characters of the full stack
				// trace, with the section header text removed.
				message = e.getCompleteStackTrace().substring(0, 100);
				message = message.replace("-------- MESSAGE -----------------", "");
				output.add(message);
			}
			Log.error("\n\n_______________________________________________________________________________________________________");
			Log.error("[WIDGET USER QUERY EXECUTION] <-- ERROR OCURRED RETRIEVING QUERY VALUE");
			Log.error("WIDGETNAME:"+widName);
			Log.error("ERROR:"+message);
			Log.error("_______________________________________________________________________________________________________\n\n");
			String backTrace = "";
			StringWriter errors = new StringWriter();
			e.printStackTrace(new PrintWriter(errors));
			backTrace = errors.toString();
			//Enviamos el email de la excepción
			notifyUsersOfError( widget, e.getMessage(), backTrace, userData);
		} catch (Throwable e){
			//Debug con el mensaje de error generado al obtener el valor de la query
			Log.debug("[WIDGET BUSCLASS EXECUTION] <--ERROR OCURRED IN WIDGET BUSCLASS EXECUTER : "+ ini + " : " + widget.getWidName() + " (" + (queryVo!=null?queryVo.getQryName():"") + "), CURRENT STATUS: ERROR" +"  ----> ("+(System.currentTimeMillis()-ini)+")");
			output.add(null);
			output.add(2);
			String backTrace = "";
			String message = "";
			if (e.getCause() != null) {
				message = e.getCause().toString();
				output.add(message);
			} else {
				message = "ERROR CATCHED BY THROWABLE EXCEPTION";
				output.add(message);
			}
			
			Log.error("\n\n_______________________________________________________________________________________________________");
			Log.error("[WIDGET USER QUERY EXECUTION] <-- ERROR OCURRED RETRIEVING QUERY VALUE");
			Log.error("WIDGETNAME:"+widName);
			Log.error("ERROR:"+message);
			Log.error("_______________________________________________________________________________________________________\n\n");
			message = "";
			StringWriter errors = new StringWriter();
			e.printStackTrace(new PrintWriter(errors));
			backTrace = errors.toString();
			//Enviamos el email de la excepción
			notifyUsersOfError( widget, e.getMessage(), backTrace, userData);
			
			e.printStackTrace();
		} finally {
			Log.debug("[WIDGET BUSCLASS EXECUTION] <--END WIDGET BUSCLASS EXECUTER : "+ widget.getWidName() + "---->");
		}
		return output;
	}
	/**
	 * Busca en la coleccion un QryColumnFilterVo con el id de columna que se pasa como parámetro 
	 * @param columnId
	 * @param filters
	 * @return el filtro encontrado o null
	 */
	private QryColumnFilterVo findFilterByColumnId(Integer columnId, Collection<QryColumnFilterVo> filters) {
		QryColumnFilterVo filterVo = null;
		if(filters != null && filters.size() > 0) {
			for(QryColumnFilterVo filter : filters) {
				if(filter.getQryColumnVo().getQryColId().intValue() == columnId.intValue()) {
					return filter;
				}
			}
		}
		return filterVo;
	}
	/**
	 * Busca en la collecion el ParamName pasado como parametro y actualiza su parValue. En el caso de que no lo encuentre, crea uno nuevo.
	 * @param collection
	 * @param zoneVo
	 */
	public void addParamToCollection(DBConnection connection, Collection<BusClaParBindingVo> collection, Integer envId, WidKpiZoneVo zoneVo, Double value) 
			throws DAOException {
		
		BusClaParameterVo paramVo = BusClaParameterDAO.getInstance().getBusClaParameterByName(connection, envId, zoneVo.getWidZneBusClaId(), zoneVo.getWidZneParName());
		BusClaParBindingVo newBusClaParBindingVo = new BusClaParBindingVo();
		
		if(collection.size() > 0){
			Iterator<BusClaParBindingVo> i = collection.iterator();
			while(i.hasNext()){
				BusClaParBindingVo parVo = i.next();
				if(parVo.getBusClaParName().equals(zoneVo.getWidZneParName())){
					parVo.setBusClaParBndValue(value);
					return;
				}
			}
		}
		// A new binding stores the value as a string, while an existing one is given the Double
		// itself. It has no attribute and is of type "V".
		newBusClaParBindingVo.setEnvId(envId);
		newBusClaParBindingVo.setBusClaId(zoneVo.getWidZneBusClaId());
		newBusClaParBindingVo.setBusClaParId(paramVo.getBusClaParId());
		newBusClaParBindingVo.setBusClaParBndId(zoneVo.getWidZneParBndId());
		newBusClaParBindingVo.setBusClaParName(zoneVo.getWidZneParName());
		newBusClaParBindingVo.setAttId(null);
		newBusClaParBindingVo.setBusClaParBndType("V");
		newBusClaParBindingVo.setBusClaParBndValue(value.toString());
		collection.add(newBusClaParBindingVo);
	}
	
	/**
	 * Mail goes out only when widget flag 0 is set, and a null widget is ignored. A DogmaException
	 * while sending is logged and not rethrown, so reporting an error does not raise one to the
	 * caller.
	 */
	public void notifyUsersOfError(WidgetVo wVo, String message, String backTrace, UserData userData) {		
		if (wVo != null) {
			try {
			boolean sendMail = wVo.getWidFlags(0);
				if (sendMail) {
					CoreFacade.getInstance().widgetErrorNotification(wVo, message, backTrace, userData);
				}				
			} catch(DogmaException e) {
				Log.debug("<--WIDGET UPDATE NOTICE : Error sending email to ':"+wVo.getWidMails()+"'.");
				Log.debug("<--Error: "+e.getMessage());
			}
		}
		
	}	
}
