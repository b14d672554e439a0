package com.talvalor.automatic;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.InactivityPeriod;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.bi.BIEngine;
import com.talvalor.bi.queue.BIQueueService;
import com.talvalor.busClass.ApiaAbstractClass;
import com.talvalor.busClass.BusClassException;
import com.talvalor.busClass.BusClassFactory;
import com.talvalor.busClass.BusClassRunner;
import com.talvalor.business.execution.ProcessInstanceService;
import com.talvalor.business.execution.EntityInstanceService;
import com.talvalor.controller.ThreadData;
import com.talvalor.dao.BusClassDAO;
import com.talvalor.dao.NotPoolDAO;
import com.talvalor.dao.NotificationDAO;
import com.talvalor.dao.SchBusClaActivityDAO;
import com.talvalor.dao.UserDAO;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.BusClaParameterVo;
import com.talvalor.vo.BusClassVo;
import com.talvalor.vo.EventVo;
import com.talvalor.vo.ExecutionVo;
import com.talvalor.vo.NotPoolVo;
import com.talvalor.vo.NotificationVo;
import com.talvalor.vo.SchBusClaActivityVo;
import com.talvalor.vo.SchErrNotificationVo;
import com.talvalor.vo.UserVo;
import com.st.automatic.dispatcher.ControlProcess;
import com.st.automatic.dispatcher.Dispatcher;
import com.st.automatic.dispatcher.FIFOElement;
import com.st.automatic.dispatcher.LogDispatcher;
import com.st.automatic.processes.GenericProcess;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.DateUtil;
import com.st.util.StringUtil;
import com.st.util.email.EmailData;
import com.st.util.email.EmailQueueSender;
import com.st.util.email.EmailSender;
import com.st.util.labels.Label;
import com.st.util.labels.LabelManager;
import com.st.util.log.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

/**
 * Runs one scheduled business class on its own thread. An always-active schedule repeats the run
 * in a loop. The schedule's status is moved to 1 when a run starts, 3 when it succeeds, and -2 or
 * 4 when it fails.
 */
public class BusClassProcess extends GenericProcess {
	
	/**
	 * Currently running Scheduler objects
	 */
	public static Collection<BusClassProcess> CURRENTLY_RUNNING = new ArrayList<BusClassProcess>();
	
	/**
	 * Replaced at the start of each active execution and null before the first one.
	 */
	private UserData userData;
	
	/**
	 * Add a scheduller process that has been started and is not finished<br>
	 * Synchronized to avoid concurrent modification
	 * @param process
	 */
	public static void addRunning(BusClassProcess process) {
		synchronized (CURRENTLY_RUNNING) {
			CURRENTLY_RUNNING.add(process);
		}
	}
	/**
	 * remove a scheduller process that has been started and is not finished<br>
	 * Synchronized to avoid concurrent modification
	 */
	public static void removeRunning(BusClassProcess process) {
		synchronized (CURRENTLY_RUNNING) {
			CURRENTLY_RUNNING.remove(process);
		}
	}
	/**
	 * @return the running schedullers
	 */
	public static Collection<BusClassProcess> getRunning() {
		synchronized (CURRENTLY_RUNNING) {
			// Returns a copy taken under the lock, so callers can iterate it while other threads
			// add or remove entries.
			Collection<BusClassProcess> result = new ArrayList<BusClassProcess>(
					CURRENTLY_RUNNING.size());
			result.addAll(CURRENTLY_RUNNING);
			return result;
		}
	}
	
	
	
	
	/**
	 * Updates the activity status fo a scheduler<br>
	 * Executed on a separated connection and transaction<br>
	 * Changes the actual activity vo
	 * @param activity, the activity to be updated
	 * @param newStatus, the new status
	 * @return true if the activity status was changed
	 */
	private boolean updateSchedulerStatus(SchBusClaActivityVo activity,
		int newStatus) {
		//open a separated connection
		DBConnection connection = null;
		boolean changed = false;
		try {
			connection = DBManagerUtil.getApiaConnection();
			//lock the activity object
			SchBusClaActivityDAO.getInstance()
				.blockSchBusClaActivityVo(connection, 
					activity.getSchBusClaId(), activity.getEnvId());
			
			//get the activity again
			SchBusClaActivityVo actual = 
				SchBusClaActivityDAO.getInstance().getFullSchBusClaActivityVo(
						connection, activity.getEnvId(), 
						activity.getSchBusClaId());
			//if the status already is the requested one, exit
			if (actual.getSchActStatus().intValue() == 
				newStatus) {
				// Leaving here skips the notification block, so a status already at -2 or 4 does
				// not notify again. The finally block still closes the connection.
				return false;
			}
			
			//only change the status if the activity is not disabled
			if (actual.getSchActStatus().intValue() != 
				SchBusClaActivityVo.STATUS_DISABLED && 
				actual.getSchActStatus().intValue() != 
				SchBusClaActivityVo.STATUS_ERROR_DISABLED) {
				//change the output
				actual.setSchActStatus(newStatus);
				actual.setRegDate(new Date());
				actual.setRegUser("busClass");
				actual.setEntitySyncType(3);
				// The last-execution time is stamped only on the move to 1 (running).
				if (SchBusClaActivityVo.STATUS_IN_EXECUTION == newStatus) {
					actual.setLastExecution(new Date());
				}
				SchBusClaActivityDAO.getInstance()
					.synchronizeDB(connection, actual, "busClass");
				changed = true;
			}
			//copy the database data to the activity
			activity.setEnvId(actual.getEnvId());
			activity.setSchBusClaId(actual.getSchBusClaId());
			activity.setSchName(actual.getSchName());
			//database last execution
			activity.setLastExecution(actual.getLastExecution());
			activity.setExecuteOk(actual.getExecuteOk());
			activity.setPeriodicity(actual.getPeriodicity());
			activity.setFirstExecution(
					actual.getFirstExecution());
			activity.setBusClaId(actual.getBusClaId());
			activity.setBusClaParBndId(
					actual.getBusClaParBndId());
			activity.setSchActStatus(
					actual.getSchActStatus());
			activity.setRegUser(actual.getRegUser());
			activity.setRegStatus(actual.getRegStatus());
			activity.setRegDate(actual.getRegDate());
			activity.setSchFlags(actual.getSchFlags());
			activity.setNotifications(
					actual.getNotifications());
			activity.setParams(actual.getParams());
			activity.setEndExecution(
					actual.getEndExecution());
			// The status change is committed before any notification work, so a failure while
			// notifying cannot roll it back.
			DBManagerUtil.commit(connection);
			
			//if the activity ended with an error, send the notifications
			if (activity.getSchActStatus().intValue() == 
				SchBusClaActivityVo.STATUS_ERROR_DISABLED ||
				activity.getSchActStatus().intValue() == 
				SchBusClaActivityVo.STATUS_FINISH_ERROR) {
				Collection messageNotifications = 
					activity.getNotificationsFor(
							"M");
				Collection emailNotifications = 
					activity.getNotificationsFor(
							"E");
				
				//system notifications have been configured
				if (activity.getFlag(
						SchBusClaActivityVo.FLAG_ON_ERROR_CREATE_MSG) && 
						messageNotifications.size() > 0) {
					NotificationVo notification = new NotificationVo();
					notification.setEntitySyncType(
							1);
					notification.setEnvId(activity.getEnvId());
					notification.setNotDate(new Date());
					notification.setNotFrom(
							NotificationVo.NOTIFICATION_FROM_SCHEDULER);
					notification.setNotEvent(
							NotificationVo.EVENT_SCHEDULER_ERROR);
					notification.setSchBusClaId(
							activity.getSchBusClaId());
					//add the error message
					notification.setNotMessage(
							buildErrorMessage(activity));
					
					NotificationDAO.getInstance()
						.synchronizeDB(connection, 
							notification, "busClass");
					//link the notification to each configured pool
					for (Iterator i = messageNotifications.
						iterator(); i.hasNext();) {
						SchErrNotificationVo child = 
							(SchErrNotificationVo) i.next();
						//send the notification
						NotPoolVo poolNotification = 
							new NotPoolVo();
						poolNotification.setEntitySyncType(
								1);
						poolNotification.setEnvId(
								notification.getEnvId());
						poolNotification.setNotId(
								notification.getNotId());
						poolNotification.setPoolId(
								child.getPoolId());
						NotPoolDAO.getInstance().synchronizeDB(
										connection, 
										poolNotification,
										"busClass");
					}
					// The pool notifications are committed before the email is built, so an email
					// failure leaves them stored.
					DBManagerUtil.commit(connection);
				}
				//send email notifications - users are taken from notification pools
				if (activity.getFlag(
						SchBusClaActivityVo.FLAG_ON_ERROR_SEND_EMAIL) && 
						emailNotifications.size() > 0) {
					EmailData email = new EmailData();
					DogmaUtil.setEmailData(email);
					email.setSubject(buildErrorMessage(activity));
					email.setMessage(buildErrorReport(activity));
					//collect the pools used to fill the recipients
					Set poolIds  = new TreeSet();
					for (Iterator i = emailNotifications.iterator(); i.hasNext();) {
						SchErrNotificationVo element = (SchErrNotificationVo) i.next();
						poolIds.add(element.getPoolId());
					}
					Collection users = UserDAO.getInstance()
							.getUsers(connection, poolIds);
					//add all users' recipients
					boolean sent = false;
					for (Iterator i = users.iterator(); i.hasNext();) {
						UserVo user = (UserVo) i.next();
						// Users without an email address, or with only blanks, are skipped. No
						// email is sent unless at least one recipient was added.
						if (user.getUsrEmail() != null && 
								user.getUsrEmail().trim().length() > 0) {
							//add to recipients
							email.addReciber(
									user.getUsrEmail(), 
									user.getUsrName());
							sent = true;
						}
					}
					if (sent) {
						//if there is some user
						if (Parameters.USE_MAIL_QUEUE) {
							EmailQueueSender.sendMesage(email, false, null);
						} else {
							EmailSender.send(email);
						}
					}
				}
				DBManagerUtil.commit(connection);
			}
		} catch (DAOException e) {
			LogDispatcher.log(e.getCompleteStackTrace(), 
					LogDispatcher.LOG_TYPE_FILE);
			try {
				DBManagerUtil.rollback(connection);
			} catch (DogmaException e1) {
			    LogDispatcher.log(e.getCompleteStackTrace(), 
			    		LogDispatcher.LOG_TYPE_FILE);
			}
		} catch (DogmaException e) {
			LogDispatcher.log(e.getCompleteStackTrace(), 
					LogDispatcher.LOG_TYPE_FILE);
			//rollback	
			try {
				DBManagerUtil.rollback(connection);
			} catch (DogmaException e1) {
			    LogDispatcher.log(e.getCompleteStackTrace(), 
			    		LogDispatcher.LOG_TYPE_FILE);
			}
		} catch (Exception e) {
			LogDispatcher.log(StringUtil.toString(e), 
					LogDispatcher.LOG_TYPE_FILE);
			//rollback	
			try {
				DBManagerUtil.rollback(connection);
			} catch (DogmaException e1) {
			    LogDispatcher.log(StringUtil.toString(e), 
			    		LogDispatcher.LOG_TYPE_FILE);
			}
		} finally {
			DBManagerUtil.close(connection);
		}
		return changed;
	}
	/**
	 * @param activity
	 * @return the error message
	 */
	private String buildErrorMessage(
			SchBusClaActivityVo activity) {
		StringBuffer sb = new StringBuffer();
		sb.append(
				"Scheduler " + activity.getSchName() + 
				" executed with error at " + new Date());
		if (activity.getRunException() != null) {
			sb.append(" error: ");
			sb.append(activity.getRunException().getMessage());
		}
		return sb.toString();
	}
	/**
	 * @param activity
	 * @return the notification error report
	 */
	private String buildErrorReport(
			SchBusClaActivityVo activity) {
		StringBuffer sb = new StringBuffer();
		BusClassVo busClass = activity.getBusClassVo();
		boolean disabled = 
			SchBusClaActivityVo.STATUS_DISABLED == activity.getSchActStatus().intValue() ||  
			SchBusClaActivityVo.STATUS_ERROR_DISABLED == 
			activity.getSchActStatus().intValue();
		sb.append("Scheduler ran with error on: " + new Date() + " (system time).\r\n");
		sb.append("\r\nScheduler data:\r\n");
		sb.append("Name: " + activity.getSchName() + "\r\n");
		sb.append("Disabled: " + disabled + "\r\n");
		sb.append("Last execution: " + activity.getLastExecution() + "\r\n");
		sb.append("Periodicity: " + activity.getPeriodicity() + "\r\n");
		if (busClass != null) {
		sb.append("Business class: " + busClass.getBusClaName() + "\r\n");
		sb.append("Business class executable: " + 
				busClass.getBusClaExecutable() + "\r\n");
		if (busClass.getBusClaParams() != null && 
				busClass.getBusClaParams().size() > 0) {
			sb.append("\r\nBusiness class parameters\r\n");
			for (BusClaParameterVo param : busClass.getBusClaParams()) {
				String value = "";
				if (param.getBusClaParBinding() != null) {
					value = param.getBusClaParBinding().getBusClaParBndValue();
				} 
				if (value == null) {
					value = "{null}";
				}
				sb.append(param.getBusClaParName() + ": " + value + "\r\n");
			}
		}
		}
		Throwable ex = activity.getRunException();
		sb.append("\r\nError: " + ex.getMessage() + "\r\n");
		sb.append(StringUtil.toString(ex));
		return sb.toString();
	}
	/**
	 * Builds a log message
	 * @param activity
	 * @param executionStart - is this logging the start of execution?
	 * @param fullLog - should I include extended info?
	 * @param status - null, OK or ERROR
	 * @param execStartTime
	 * @param logTime - should the elapsed time be included?
	 */
	private String buildLogMessage(SchBusClaActivityVo activity, boolean executionStart,
			boolean fullLog, String status, Long execStartTime, boolean logTime) {
		BusClassVo busClass = activity.getBusClassVo();
		StringBuffer sb = new StringBuffer();
		sb.append((executionStart ? "<startSchedulerExecute> " : "<endSchedulerExecute> ") 
				+ (execStartTime != null ? execStartTime + ": " : "" ));
		sb.append(" (SCHEDULER NAME: " + activity.getSchName() + ")");
		sb.append(!executionStart && status != null ? " (STATUS: " + status + ")": "");
		sb.append(!executionStart && fullLog && busClass != null ? " (BUSINESS CLASS DISABLED: " + busClass.getFlagValue(BusClassVo.FLAG_DISABLED) + ")" : "");
		sb.append(busClass != null ? " (BUSINESS CLASS: " + busClass.getBusClaName() + ")" : "");
		try {
			sb.append(activity.getEnvName() != null && activity.getEnvName().length() != 0 ? 
					" (ENVIRONMENT: " + activity.getEnvName() + ")" : 
					(activity.getEnvId() != null ? " (ENVIRONMENT: " + CoreFacade.getInstance().getEnvironment(activity.getEnvId()).getEnvName() + ")" : ""));
		} catch (DogmaException e) {
			//ignore
		}
		sb.append(activity.getNodeName() != null && activity.getNodeName().length() > 0 ? " (SCHEDULER NODE: " + activity.getNodeName() + ")" : "");
		sb.append(activity.getLastExecution() != null ? " (SCHEDULER LAST EXECUTION: " + DateUtil.dateToString(activity.getLastExecution()) + ")" : "");
		sb.append(activity.getNextExecution() != null ? " (SCHEDULER NEXT EXECUTION: " + DateUtil.dateToString(activity.getNextExecution()) + ")" : "");
		sb.append(" (SCHEDULER PERIODICITY: " + activity.getPeriodicity() + ")"); 
		sb.append(!executionStart && logTime ? " (TIME: " + (System.currentTimeMillis() - execStartTime.longValue()) + ")" : "");
		sb.append(executionStart ? " </startSchedulerExecute>" : " </endSchedulerExecute>");
		return sb.toString();
	}
	/**
	 * Executes the scheduled business class
	 */
	@Override
	public void run(){
		UserData userData1 = new UserData();
		userData1.setUserId("busClass");
		ThreadData.set("uData", userData1);
		
		SchBusClaActivityVo schBusClALive = (SchBusClaActivityVo) getObjectSource();
		ThreadData.set("busThreadName", schBusClALive.getSchName());
		
		long startExecution = System.currentTimeMillis();
		long startTime = 0;
		
		boolean secure = DBManagerUtil.isBiSecure();
		boolean error = false;
		boolean always = true;
		
		while (Dispatcher.getSystemActive() && ((schBusClALive.isAlwaysActive() && schBusClALive.isActive()) || always) && InactivityPeriod.getInstance().isActive() && !error) {
			always = false;
			
			//business class execution timer
			String id = Log.startTimer(301007, schBusClALive.getSchName(), schBusClALive.getSchName());
			
			// The BI collections are created once per thread and reused across passes.
			if (secure) {
				if ((Collection<?>) ThreadData.get("BIActionObject") == null) {
					ThreadData.set("BIActionObject", new ArrayList<Object>());
				}
				
				if ((Collection<?>) ThreadData.get("biQueueColData") == null) {
					ThreadData.set("biQueueColData", new ArrayList<Object>());
				}
			}
			
			DBConnection apiaAndSt[] = null;
			try {
				apiaAndSt = DBManagerUtil.getBothConnection();
				DBConnection apia = apiaAndSt[0];
				DBConnection st = apiaAndSt[1];
				
				BusClassVo busClassWithBind = 
					BusClassDAO.getInstance().getBusClassWithBinding(
						apia,
						schBusClALive.getEnvId(), 
						schBusClALive.getBusClaId(),
						schBusClALive.getBusClaParBndId());
				//store the complete bus Class vo
				schBusClALive.setBusClassVo(
						busClassWithBind);
				
				//if the activity is always active, activity can change
				if (schBusClALive.isAlwaysActive()) {
					// Reloads the schedule so changes stored between passes take effect. The
					// business class above was loaded with the previous object's ids.
					schBusClALive = SchBusClaActivityDAO.getInstance().getSchBusClaActivityVo(apia, schBusClALive.getSchBusClaId(), schBusClALive.getEnvId());
				}
				
				//only continue if the activity is active
				if (schBusClALive.isActive()) {
				
					//take the execution start time
					startTime = System.currentTimeMillis();
					//build log message with some configurations
					//log the scheduler start to the debug, and always to the file
					LogDispatcher.log(buildLogMessage(schBusClALive, true, false, null, null, false), 
							LogDispatcher.LOG_TYPE_FILE);
					Log.debug(buildLogMessage(schBusClALive, true, false, null, startTime, false));
					// Already cleared at the start of the pass.
					always = false;
					
					ExecutionVo execVo = new ExecutionVo();
					execVo.setParameters(schBusClALive.getParams());
					execVo.setSchedulerVo(schBusClALive);
					
					userData = new UserData();
					userData.setUserId("busClass");
					userData.setEnvironmentId(schBusClALive.getEnvId());
					userData.setStatusProgress(-1);
					
					EventVo evt= new EventVo();
					evt.setEvtId(EventVo.EVENT_SCHEDULER);
					
					ApiaAbstractClass busClass = BusClassFactory.createNewClass(apia, st, busClassWithBind, evt, execVo, userData);
					// The "always_active" periodicity stamps its last execution in memory before
					// the status change.
					if (schBusClALive.getPeriodicity().equals(SchBusClaActivityVo.PERIODICITY_ALWAYS_ACTIVE)) {
						schBusClALive.setLastExecution(new Date());
					}
					
					//change status to active
					if (!updateSchedulerStatus(schBusClALive, 
							SchBusClaActivityVo.STATUS_IN_EXECUTION)) {
						throw new DogmaException(
							"Can't start running a scheduler that is already running");
					}
					//execute the class
					ExecutionVo outVo = null;
					try {
						//add to the currently running schedullers
						addRunning(this);
						// A timeout of 0 runs the class inline on this thread. Any other value
						// runs it on a separate thread and waits up to that timeout.
						if (busClass.getExecutionTimeOut() == 0){
							outVo = busClass.execute();
						}else{
							//create an execution runner
							BusClassRunner runner = new BusClassRunner();
							runner.setAbstractClass(busClass);
							//start the expirer thread
							Thread t = new Thread(runner, "(Scheduler) Thread for busClass:" + busClass.getBusClaVo().getBusClaName());
							// A non-daemon thread keeps the JVM alive while it runs, including
							// after the interrupt below.
							t.setDaemon(false);
							t.start();
							//wait for the expiration
							try {
								outVo = runner.waitExecution(busClass.getExecutionTimeOut());
							} catch (Throwable ex){
								//timeout
								if ("MAX_BUS_CLASS".equals(ex.getMessage())) {
									t.interrupt();
									busClass.onTimeout();
									throw new DogmaException(
											new BusClassException(
													"TIMEOUT EXECUTING : " + 
													busClass.getBusClaVo().getBusClaName()));
								} else {
									throw new DogmaException(ex);
								}
							}
						}
					} finally {
						//remove from the currently running schedullers
						removeRunning(this);
					}
					
					//persist the outVo (with process / entity data)
					persistExecutionData(
							apia, 
							st, outVo);
					
					// In BI-secure mode, apia is committed only when the BI actions succeed and is
					// rolled back otherwise. The queue update also needs all three BI parameters.
					if (secure) {

						if (BIEngine.processBIActions(apia,(Collection)ThreadData.get("BIActionObject"))) {
							
							if (Parameters.BI_GENERAL_UPDATE && Parameters.BI_PROCESS_UPDATE && "1".equals(Parameters.BI_UPD_PRO_METHOD)){
								BIQueueService.chkUpdBIWithQueue((Collection<?>)ThreadData.get("biQueueColData"));
							}
							
							DBManagerUtil.commit(apia);
							
						} else {
							DBManagerUtil.rollback(apia);
							LogDispatcher.log("Error saving BI data!", LogDispatcher.LOG_TYPE_FILE);
						}
						
					} else {
							DBManagerUtil.commit(apia);
					}
					
					//change status to waiting
					updateSchedulerStatus(schBusClALive, 
							SchBusClaActivityVo.STATUS_FINISH_OK);
					//build log message with some configurations
					//log the scheduler end to the debug, and always to the file
					LogDispatcher.log(buildLogMessage(schBusClALive, false, true, "OK", null, false), 
							LogDispatcher.LOG_TYPE_FILE);
					Log.debug(buildLogMessage(schBusClALive, false, true, "OK", startTime, true));
				} 	
				
				// Also reached when the schedule is inactive, so both connections end their
				// transaction on every pass without an exception.
				DBManagerUtil.commit(apiaAndSt);
				
				//prepare dependent executions (others that is dependent on me)
				Collection children = CoreFacade.getInstance().getScheduledClasses(
						schBusClALive.getEnvId(),
						schBusClALive.getSchBusClaId());
				if (children != null) {
					for (Iterator iter = children.iterator(); iter
							.hasNext();) {
						SchBusClaActivityVo element = (SchBusClaActivityVo) iter.next();
						BusClassVerifier.prepareForExecution(
								element, getMaxThreads());
					}	
				}
				
			} catch (DAOException e1) {
				//scheduler execution error (probably DB error for some reason), just register error 
				//and wait for next execution
				schBusClALive.setRunException(e1);
				// With flag 0 set the failure status is -2. updateSchedulerStatus then treats that
				// status as disabled and never overwrites it.
				if (schBusClALive.getFlag(SchBusClaActivityVo.FLAG_ON_ERROR_DISABLED)) {
					updateSchedulerStatus(schBusClALive, SchBusClaActivityVo.STATUS_ERROR_DISABLED);
				} else {
					updateSchedulerStatus(schBusClALive, SchBusClaActivityVo.STATUS_FINISH_ERROR);
				}
				//build log message with some configurations
				//log the scheduler end to the debug, and always to the file
				LogDispatcher.log(buildLogMessage(schBusClALive, false, false, "ERROR", null, false), 
						LogDispatcher.LOG_TYPE_FILE);
				Log.debug(buildLogMessage(schBusClALive, false, false, "ERROR", startTime, true));
				LogDispatcher.log(e1.getCompleteStackTrace(), LogDispatcher.LOG_TYPE_FILE);
				
				try {
					DBManagerUtil.rollback(apiaAndSt);
				} catch (Exception e) {
					LogDispatcher.log(e.getMessage(), LogDispatcher.LOG_TYPE_FILE);
				}
				
			} catch (DogmaException e) {
				// dogma error, register the error and stop looping
				error = true;
				schBusClALive.setRunException(e);
				if (schBusClALive.getFlag(SchBusClaActivityVo.FLAG_ON_ERROR_DISABLED)) {
					updateSchedulerStatus(schBusClALive, SchBusClaActivityVo.STATUS_ERROR_DISABLED);
				} else {
					updateSchedulerStatus(schBusClALive, SchBusClaActivityVo.STATUS_FINISH_ERROR);
				}
				//build log message with some configurations
				//log the scheduler end to the debug, and always to the file
				LogDispatcher.log(buildLogMessage(schBusClALive, false, false, "ERROR", null, false), 
						LogDispatcher.LOG_TYPE_FILE);
				Log.debug(buildLogMessage(schBusClALive, false, false, "ERROR", startTime, true));
				
				e.printStackTrace();
				// The message is looked up as a label key. Label parameters are resolved through
				// the same label set, and any other parameter is cast to String.
				String message = LabelManager.getName(Parameters.DEFAULT_LABEL_SET, Parameters.DEFAULT_LANG, e.getMessage());
				
				Collection<String> msgParams = new ArrayList<String>();
				if (e.getParams() != null){
					for (Object o : e.getParams()) {
						if (o instanceof Label) {
							Label label = (Label) o;
							msgParams.add(LabelManager.getName(Parameters.DEFAULT_LABEL_SET, Parameters.DEFAULT_LANG, label.getId()));
						} else {
							msgParams.add((String)o); 
						}
					}
				}
				
				message = StringUtil.parseMessage(message, msgParams);
				// An unresolved label falls back to the raw message. A generic error is replaced
				// by the last stack trace.
				if (message != null && message.indexOf("LBL_NOT_FOUND") != -1){
					message =  e.getMessage();
				}
				
				if (message != null && message.indexOf("GENERIC ERROR") != -1){
					message = e.getLastStackTrace();
				}
				
				LogDispatcher.log("Error message: " + message, LogDispatcher.LOG_TYPE_FILE);
				LogDispatcher.log(e.getCompleteStackTrace(), LogDispatcher.LOG_TYPE_FILE);
				try {
					DBManagerUtil.rollback(apiaAndSt);
				} catch (Exception ex) {
					LogDispatcher.log(ex.getMessage(), LogDispatcher.LOG_TYPE_FILE);
				}
				
			} catch (Throwable e2) {
				//any other exception, just register error and wait for next execution
				e2.printStackTrace();
				// The rollback runs first. The status update and logging are in finally so they
				// happen even if the rollback fails.
				try {
					DBManagerUtil.rollback(apiaAndSt);
				} catch (Exception ex) {
					LogDispatcher.log(ex.getMessage(), LogDispatcher.LOG_TYPE_FILE);
				} finally {
					schBusClALive.setRunException(e2);
					if (schBusClALive.getFlag(SchBusClaActivityVo.FLAG_ON_ERROR_DISABLED)) {
						updateSchedulerStatus(schBusClALive, SchBusClaActivityVo.STATUS_ERROR_DISABLED);
					} else {
						updateSchedulerStatus(schBusClALive, SchBusClaActivityVo.STATUS_FINISH_ERROR);
					}
					//build log message with some configurations
					//log the scheduler end to the debug, and always to the file
					LogDispatcher.log(buildLogMessage(schBusClALive, false, false, "ERROR", null, false), 
							LogDispatcher.LOG_TYPE_FILE);
					Log.debug(buildLogMessage(schBusClALive, false, false, "ERROR", startTime, true));
					
					//stack trace
					LogDispatcher.log(e2.getMessage(), LogDispatcher.LOG_TYPE_FILE);
					LogDispatcher.log(StringUtil.toString(e2), LogDispatcher.LOG_TYPE_FILE);
				}
			} finally {
				// Runs on every pass: it closes the connections, stops the timer and reports the
				// pass as done to ControlProcess.
				DBManagerUtil.close(apiaAndSt);
				Log.stopTimer(301007, id);
				Log.perfDebug(System.currentTimeMillis() - startExecution, "SCH" + "," + schBusClALive.getSchName());

				//stop debug
				Log.debug(buildLogMessage(schBusClALive, false, false, null, null, false));
				
				//update active processes
				ControlProcess.updListProcess(this, "D");
			}
		}
	}
	
	/**
	 * Executes synchronously the process
	 */
	protected static void executeSchedulerSync(FIFOElement fElement)	{
		try {
			LogDispatcher.log(LogDispatcher.replace(
					LogDispatcher.MSG_START_PROCESS,
					fElement.getClassName()),
					LogDispatcher.LOG_TYPE_FILE_SOCKET);

			String className = fElement.getClassName();
			Thread p = (Thread) Class.forName(className).newInstance();
			p.setName("SCHEDULER - Generic Process - " + className);
			if (p instanceof GenericProcess) {
				((GenericProcess)p).setObjectSource(fElement.getObjectSource());
				((GenericProcess)p).setVerifier(fElement.getVerifier());
			}
			p.start();
	
			try {
				p.join();
			} catch (InterruptedException e) {
				
			}
	
		} catch(Exception e) {
			LogDispatcher.log("BusClassProcess.executeSchedulerSync - Exception: %",e.toString(),LogDispatcher.LOG_TYPE_FILE_SOCKET);
		}
	} 

	/**
	 * A null result is skipped. A process is synced when it has an instance or attributes, and an
	 * entity is synced on the same rule. Both use a fresh "busClass" user rather than the userData
	 * field.
	 */
	private void persistExecutionData(
			DBConnection apia, DBConnection st, ExecutionVo out) throws DAOException, DogmaException {
		UserData userData = new UserData();
		userData.setUserId("busClass");
		//if there is a process, move data to it's parent
		if (out != null && 
				out.getProcessVo() != null && 
				out.getProcessVo().getProcInstance() != null 
				|| 
					out != null && 
					out.getProcessVo() != null && 
					out.getProcessVo().getAttributes() != null) {
			//call process persistence
			ProcessInstanceService.getInstance().syncProcess(
					apia, st, out.getProcessVo(), null,userData);
		}
		if (out != null && 
				out.getEntityVo() != null &&
				out.getEntityVo().getEntInstanceVo() != null
				||
				out != null && 
				out.getEntityVo() != null &&
				out.getEntityVo().getAttributes() != null) {
			//call the entity dao
			EntityInstanceService.getInstance().syncEntity(
						apia, st, out.getEntityVo(),userData);
		}
	}
	public UserData getUserData() {
		return userData;
	}
	
}
