/*
 * Holds one scheduled business-class activity: its periodicity, execution status, flag string,
 * parameter bindings and error notifications, on top of the generated persistent fields it
 * inherits. Status codes and periodicity strings are compared with the inherited getters and
 * mapped to label keys, which LabelManager turns into display text for the default context or for
 * a given UserData. The parameter bindings are shared state: setEnvIdForInsert stamps them with
 * the environment, getParameter finds one by name, and setParameterValue converts a typed value
 * and stores it in each matching binding. Flag accessors read and write positions of schFlags
 * through FlagUtil. The max-exec-time subject and message builders need the status and busClassVo
 * set before they are called.
 */
package com.talvalor.vo;

import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.busClass.BusClassException;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.gen.AbstractSchBusClaActivityVo;
import com.st.util.FlagUtil;
import com.st.util.labels.LabelManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

public class SchBusClaActivityVo extends AbstractSchBusClaActivityVo implements IScheduler {

	// --------------------------------------------------------
	// Constants
	// --------------------------------------------------------
	private static final long 			serialVersionUID 					= 118376119059394423L;
	
	/**
	 * Periodicity codes compared with getPeriodicity(). getPeriodicityName maps all thirteen codes
	 * to label keys, while getPeriodicityLabel maps every code except PERIODICITY_MANUALLY.
	 */
	public static final String PERIODICITY_AT_START 			= "at_start";
	public static final String PERIODICITY_ONCE 				= "once";
	public static final String PERIODICITY_EVERY_MINUTE 		= "every_minute";
	public static final String PERIODICITY_EVERY_QUARTER 		= "every_quarter";
	public static final String PERIODICITY_EVERY_HALF_HOUR 	= "every_half_hour";
	public static final String PERIODICITY_EVERY_HOUR 			= "every_hour";
	public static final String PERIODICITY_EVERY_DAY 			= "every_day";
	public static final String PERIODICITY_EVERY_WEEK 			= "every_week";
	public static final String PERIODICITY_EVERY_MONTH 		= "every_month";
	public static final String PERIODICITY_EVERY_YEAR 			= "every_year";
	public static final String PERIODICITY_ALWAYS_ACTIVE 		= "always_active";
	public static final String PERIODICITY_AFTER_SCHEDULER 	= "after_scheduler";
	public static final String PERIODICITY_MANUALLY			= "manually";
	
	/**
	 * Execution status codes kept in schActStatus. Negative codes are the disabled states. The
	 * max-exec-time message and isActive both treat them as disabled.
	 */
	public static final int STATUS_ERROR_DISABLED 				= -2;
	public static final int STATUS_DISABLED 					= -1;
	/**
	 * getLblStatus and getStatusName map each of these eight codes to its own label key. A code
	 * outside -2..5 yields no key.
	 */
	public static final int STATUS_NONE 						=  0;
	public static final int STATUS_IN_EXECUTION 				=  1;
	public static final int STATUS_CANCEL 						=  2;
	public static final int STATUS_FINISH_OK 					=  3;
	public static final int STATUS_FINISH_ERROR 				=  4;
	public static final int STATUS_FOR_EXECUTION 				=  5;
	
	/**
	 * Character positions in the schFlags string, read and written through getFlag and setFlag.
	 * Each getFlag... wrapper below reads one position.
	 */
	public static final int FLAG_ON_ERROR_DISABLED 			= 0; // Desactivar scheduler en caso de error
	public static final int FLAG_ON_ERROR_CREATE_MSG 			= 1; // Generar mensaje en caso de error
	public static final int FLAG_ON_ERROR_SEND_EMAIL 			= 2; // Enviar e-mail en caso de error
	public static final int FLAG_ON_MAX_EXEC_SEND_EMAIL 			= 3; // Enviar e-mail sí se excede el schMaxExecTime
	public static final int FLAG_GLOBAL_WIDGET_SCH_EXEC 			= 4; // Scheduler global lanzador de Widgets
	
	
	/**
	 * Fixed business class ids. The *_PREFIX strings below end in a space or a " - " separator, so
	 * an identifier appended to them is kept apart from the text.
	 */
	public static final Integer LOAD_ENTITY_DATA_CUBE_BUS_CLASS_ID 		= 601;
	public static final Integer LOAD_PROCESS_DATA_CUBE_BUS_CLASS_ID 	= 602;
	public static final Integer CUBE_DASHBOARD_LOADER_ID 				= 603;
	
	public static final String LOAD_ENTITY_DATA_CUBE_SCHED_PREFIX 	= "BI ENTITY LOADER ";
	public static final String LOAD_PROCESS_DATA_CUBE_SCHED_PREFIX 	= "BI PROCESS LOADER ";
	
	public static final int		EXECUTE_GLOBAL_WIDGET_SCH_ID			= 5;
	public static final int		EXECUTE_GLOBAL_WIDGET_BUS_CLASS_ID 		= 649;
	public static final Integer EXECUTE_WIDGET_BUS_CLASS_ID 				= 650;
	public static final String  EXECUTE_WIDGET_SCHED_PREFIX 				= "WIDGET EXECUTER FOR WIDGET ";
	
	public static final Integer UPDATE_ATT_TRANS_COLUMN_ID 			= 202;
	public static final String  UPDATE_ATT_TRANS_COLUMN_PREFIX 		= "UPDATE TRANSLATION COLUMN - ";
	public static final int CLEAN_TEMP_DIRECTORIES						= 0;	
	
	private String className;
	
	/**
	 * Bindings that getParameter searches and setParameterValue rewrites. When this is null, both
	 * methods do nothing, and setEnvIdForInsert skips the bindings.
	 */
	private Collection<BusClaParBindingVo> params;
	
	/**
	 * Filtered by type in getNotificationsFor. When this is null, that method returns an empty
	 * list.
	 */
	private Collection<SchErrNotificationVo> notifications;
	
	/**
	 * Read by generateMessageMaxExecTime without a null check, so it must be set before that
	 * method is called.
	 */
	private BusClassVo busClassVo;
	
	private Throwable runException;
	
	private String envName;
	
	/**
	 * Accessed only through mustSinc and setMustSYnc.
	 */
	private boolean mustSync;
	
	// --------------------------------------------------------
	// Instance
	// --------------------------------------------------------
	public SchBusClaActivityVo()
	{
		
	}

	public boolean isAlwaysActive()
	{
		// Calling equals on the constant means a null periodicity gives false rather than
		// throwing.
		return PERIODICITY_ALWAYS_ACTIVE.equals(this.getPeriodicity());
	}
	
	public boolean isActive()
	{
		// A null status counts as active. STATUS_DISABLED (-1) and STATUS_ERROR_DISABLED (-2)
		// make this false.
		return this.getSchActStatus() == null || 
					 (STATUS_DISABLED != this.getSchActStatus().intValue() &&
					  STATUS_ERROR_DISABLED != this.getSchActStatus().intValue());
	}
	
	/**
	 * Stamps the same envId and sync type 1 on this object and on every binding in params, so the
	 * children match the parent. Bindings supplied through setParams after this call are not
	 * stamped.
	 */
	public void setEnvIdForInsert(Integer envId)
	{
		this.setEnvId(envId);
		this.setEntitySyncType(1);
		
		if (params != null)
		{
			for (BusClaParBindingVo param: params)
			{
				param.setEnvId(envId);
				param.setEntitySyncType(1);
			}
		}
	}
	
	/**
	 * Formats the time as zero-padded 24-hour HH and mm, joined by Parameters.TIME_SEPARATOR, in
	 * the default time zone that Calendar.getInstance uses. For example, 9:05 gives "09", the
	 * separator, then "05". A null date gives "".
	 */
	public String getHourMinute(Date date)
	{
		String hourMinute = "";

		if(date != null)
		{
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			String hour = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
			String minute = String.valueOf(calendar.get(Calendar.MINUTE));
			
			if(hour.length() == 1)
				hour = "0"+hour;

			if(minute.length() == 1)
				minute = "0"+minute;

			hourMinute = hour + Parameters.TIME_SEPARATOR + minute;
		}
		return hourMinute;
	}
	
	/**
	 * Linear search by getBusClaParName. The loop condition stops at the first match, so with
	 * duplicate names the earliest binding wins. A null code, null params or no match returns
	 * null.
	 */
	public BusClaParBindingVo getParameter(String paramCode)
	{
		BusClaParBindingVo paramBinding = null;
		
		if (params != null && paramCode != null) {
			for (Iterator iter = params.iterator(); iter.hasNext() && paramBinding == null;) {
				BusClaParBindingVo param = (BusClaParBindingVo) iter.next();
				if (paramCode.equals(param.getBusClaParName())) paramBinding = param;
			}
		}
		return paramBinding;
	}
	
	/**
	 * Every binding whose name matches is updated in place, not only the first. The collection is
	 * then replaced by a new ArrayList that holds the same objects in the same order. If a value
	 * has the wrong type, BusClassException 18 is thrown with errorCode as its only argument. In
	 * that case params is not replaced, but any bindings already updated keep their new values.
	 */
	public void setParameterValue(String errorCode, String paramCode, Object value)
		throws BusClassException
	{
		if (params != null && paramCode != null) {
			Object bindValue = null;
			Iterator iter = params.iterator();
			Collection<BusClaParBindingVo> newParams = new ArrayList<BusClaParBindingVo>();
			while (iter.hasNext()) {
				BusClaParBindingVo param = (BusClaParBindingVo) iter.next();
				if (paramCode.equals(param.getBusClaParName())) {
					// A matching binding must have a non-null type here. A type other than N, S or
					// D leaves the binding unchanged.
					String type = param.getBusClaParType();
					if (type.equals("N")) {
						// Numeric bindings store a Double, so an Integer 5 is stored as 5.0.
						if (value instanceof Integer) bindValue = Double.valueOf(((Integer) value).doubleValue());
						else if (value instanceof Double) bindValue = (Double) value;
						else {
							Collection args = new ArrayList();
							args.add(errorCode);
							throw new BusClassException(18, args);
						}
						param.setBusClaParBndValue((Double) bindValue);
					} else if (type.equals("S")) {
						if (value instanceof String) bindValue = (String) value;
						else {
							Collection args = new ArrayList();
							args.add(errorCode);
							throw new BusClassException(18, args);
						}
						param.setBusClaParBndValue((String) bindValue);
					} else if (type.equals("D")) {
						// A date is stored as its epoch-millisecond count in string form, for
						// example new Date(0) becomes "0".
						if (value instanceof Date) bindValue = Long.toString(((Date) value).getTime());
						else {
							Collection args = new ArrayList();
							args.add(errorCode);
							throw new BusClassException(18, args);
						}
						param.setBusClaParBndValue((String) bindValue);
					}
				}
				// Non-matching bindings are copied unchanged, so the new collection keeps the same
				// size.
				newParams.add(param);
			}
			this.setParams(newParams);
		}
	}
	
	/**
	 * FlagUtil builds the new flag string from the current schFlags, and the result replaces the
	 * old one. Pass one of the FLAG_* positions.
	 */
	public void setFlag(int position, boolean value)
	{
		setSchFlags(FlagUtil.setFlagValue(this.getSchFlags(), position, value));
	}
	
	public boolean getFlag(int position)
	{
		return FlagUtil.getFlagValue(this.getSchFlags(), position);
	}
	
	/**
	 * Builds a new list on each call, so callers may change it freely. getSchErrNotType() must be
	 * non-null on every notification, because equals is called on it. Codes such as
	 * SchErrNotificationVo.NOTIFICATION_MESSAGE ("M") or NOTIFICATION_EMAIL ("E") select the
	 * entries.
	 */
	public Collection<SchErrNotificationVo> getNotificationsFor(String schErrNotType)
	{
		Collection<SchErrNotificationVo> nots = new ArrayList<SchErrNotificationVo>();
		if (notifications != null) {
			Iterator iterator = notifications.iterator();
			while (iterator.hasNext()) {
				SchErrNotificationVo not = (SchErrNotificationVo) iterator.next();
				if (not.getSchErrNotType().equals(schErrNotType)) {
					nots.add(not);
				}
			}
		}
		return nots;
	}
	
	public Collection<BusClaParBindingVo> getParams()
	{
		return this.params;
	}
	
	public void setParams(Collection<BusClaParBindingVo> params)
	{
		this.params = params;
	}
	
	public String getClassName() 
	{
		return className;
	}

	public void setClassName(String className)
	{
		this.className = className;
	}
	
	public boolean mustSinc()
	{
		return mustSync;
	}
	
	public void setMustSYnc(boolean mustSync)
	{
		this.mustSync = mustSync;
	}
	
	public Collection<SchErrNotificationVo> getNotifications() {
		return notifications;
	}

	public void setNotifications(Collection<SchErrNotificationVo> notifications) {
		this.notifications = notifications;
	}

	public BusClassVo getBusClassVo() {
		return busClassVo;
	}

	public void setBusClassVo(BusClassVo busClassVo) {
		this.busClassVo = busClassVo;
	}

	public Throwable getRunException() {
		return runException;
	}

	public void setRunException(Throwable runException) {
		this.runException = runException;
	}
	
	@Override
	public String toString() {
		// Joins the name, the periodicity label resolved through LabelManager without a UserData,
		// and the first execution formatted for this object's environment, with " - " between
		// them.
		String string = getSchName();
		string += " - " + LabelManager.getName(this.getPeriodicityLabel());
		string += " - " + DogmaUtil.dateToString(this.getEnvId(), this.getFirstExecution());
		return string;
	}
	
	/**
	 * Tests the codes in order and returns the label key, not the text. It returns "" when no code
	 * matches, and that includes PERIODICITY_MANUALLY.
	 */
	private String getPeriodicityLabel() {
		String label = "";
		
	    if (PERIODICITY_AT_START.equals(this.getPeriodicity()))
			label = "lblPerAtStart";
		else
			if (PERIODICITY_ONCE.equals(this.getPeriodicity()))
				label ="lblPerOnc";
			else
				if (PERIODICITY_EVERY_MINUTE.equals(this.getPeriodicity()))
					label= "lblPerEveMin";
				else
					if (PERIODICITY_EVERY_QUARTER.equals(this.getPeriodicity()))
						label= "lblPerEveQua";
					else
						if (PERIODICITY_EVERY_HALF_HOUR.equals(this.getPeriodicity()))
							label= "lblPerEveHal";
						else
							if (PERIODICITY_EVERY_HOUR.equals(this.getPeriodicity()))
								label= "lblPerEveHou";
							else
								if (PERIODICITY_EVERY_DAY.equals(this.getPeriodicity()))
									label= "lblPerEveDay";
								else
									if (PERIODICITY_EVERY_WEEK.equals(this.getPeriodicity()))
										label= "lblPerEveWee";
									else
										if(PERIODICITY_EVERY_MONTH.equals(this.getPeriodicity()))
											label = "lblPerEveMon";
										else
											if (PERIODICITY_EVERY_YEAR.equals(this.getPeriodicity()))
												label= "lblPerEveYea";
											else
												if (PERIODICITY_ALWAYS_ACTIVE.equals(this.getPeriodicity()))
													label = "lblPerAllways";
												else
													if (PERIODICITY_AFTER_SCHEDULER.equals(this.getPeriodicity()))
														label = "lblPerAfterSch";
		return label;
	}

	@Override
	public String getLblDeps() {
		return "sbtDepSch";
	}
	
	// Método para mapear el estatus de la ejecución a través de los labels.
	public String getLblStatus() {
		String name = "";
		
		// A null status returns "" without any lookup. LabelManager is called only when a case
		// matches, so an unknown code also returns "".
		if (this.getSchActStatus() != null) {
			switch (this.getSchActStatus()) {
				case STATUS_ERROR_DISABLED: name = LabelManager.getName("lblSchStaErrDis"); break;
				case STATUS_DISABLED: name = LabelManager.getName("lblSchStaDis"); break;
				case STATUS_NONE: name = LabelManager.getName("lblSchStaNoRun"); break;
				case STATUS_IN_EXECUTION: name = LabelManager.getName("lblSchStaRun"); break;
				case STATUS_CANCEL: name = LabelManager.getName("lblSchStaCancel"); break;
				case STATUS_FINISH_OK: name = LabelManager.getName("lblSchStaOk"); break;
				case STATUS_FINISH_ERROR: name = LabelManager.getName("lblSchStaError"); break;
				case STATUS_FOR_EXECUTION: name = LabelManager.getName("lblSchStaForRun"); break;
			}
		}
		
		return name;
	}
	
	// Flag que indica si se desactiva el scheduler en caso de error
	public boolean getFlagErrorDisabled() {
		boolean flag = this.getFlag(FLAG_ON_ERROR_DISABLED);
		return flag;
	}
	
	// Flag que indica si se genera un mensaje en caso de error
	public boolean getFlagOnErrorCreateMsg() {
		boolean flag = this.getFlag(FLAG_ON_ERROR_CREATE_MSG);
		return flag;
	}
	
	// Flag que indica si se envia un e-mail en caso de error
	public boolean getFlagOnErrorSendEmail() {
		boolean flag = this.getFlag(FLAG_ON_ERROR_SEND_EMAIL);
		return flag;
	}
	
	// Flag que indica si se envia un e-mail en caso de que se exceda el schMaxExecTime.
	public boolean getFlagOnMaxExecTimeSendMail() {
		boolean flag = this.getFlag(FLAG_ON_MAX_EXEC_SEND_EMAIL);
		return flag;
	}
	
	public boolean getFlagGlobalWidgetSchExec() {
		boolean flag = this.getFlag(FLAG_GLOBAL_WIDGET_SCH_EXEC);
		return flag;
	}
	
	public int getNodeValue() { // 1=DistribuidoNodoTrabajo, 0=Otros casos
		int schedNodeVal = 0;
		// Gives 1 only when distributed scheduling is on and a non-empty node name is set.
		// Otherwise it gives 0.
		if (Parameters.SCHED_DISTRIBUTED && 
			this.getNodeName() != null && !"".equals(this.getNodeName())) {
			schedNodeVal = 1;
		}
		return schedNodeVal;
	}
	
	// Servicios miscelaneos.
	
	public static String getPeriodicityName(String periodicity, UserData userData) {
		
		// Follows the same order as getPeriodicityLabel and adds PERIODICITY_MANUALLY. Each key is
		// resolved for the given userData, and when nothing matches it returns "" without a
		// lookup.
		String name = "";
		
	    if (PERIODICITY_AT_START.equals(periodicity))
	    	name = LabelManager.getName(userData, "lblPerAtStart");
		else
			if (PERIODICITY_ONCE.equals(periodicity))
				name = LabelManager.getName(userData, "lblPerOnc");
			else
				if (PERIODICITY_EVERY_MINUTE.equals(periodicity))
					name = LabelManager.getName(userData, "lblPerEveMin");
				else
					if (PERIODICITY_EVERY_QUARTER.equals(periodicity))
						name = LabelManager.getName(userData, "lblPerEveQua");
					else
						if (PERIODICITY_EVERY_HALF_HOUR.equals(periodicity))
							name = LabelManager.getName(userData, "lblPerEveHal");
						else
							if (PERIODICITY_EVERY_HOUR.equals(periodicity))
								name = LabelManager.getName(userData, "lblPerEveHou");
							else
								if (PERIODICITY_EVERY_DAY.equals(periodicity))
									name = LabelManager.getName(userData, "lblPerEveDay");
								else
									if (PERIODICITY_EVERY_WEEK.equals(periodicity))
										name = LabelManager.getName(userData, "lblPerEveWee");
									else
										if(PERIODICITY_EVERY_MONTH.equals(periodicity))
											name = LabelManager.getName(userData, "lblPerEveMon");
										else
											if (PERIODICITY_EVERY_YEAR.equals(periodicity))
												name = LabelManager.getName(userData, "lblPerEveYea");
											else
												if (PERIODICITY_ALWAYS_ACTIVE.equals(periodicity))
													name = LabelManager.getName(userData, "lblPerAllways");
												else
													if (PERIODICITY_AFTER_SCHEDULER.equals(periodicity))
														name = LabelManager.getName(userData, "lblPerAfterSch");
													else
														if (PERIODICITY_MANUALLY.equals(periodicity))
															name = LabelManager.getName(userData, "lblPerManually");
		return name;
	}
	
	// Método para mapear el estatus de la ejecución a través de los labels.
	public static String getStatusName(Integer schActStatus, UserData userData) {
		String name = "";
		
		// A null status returns "" with no lookup.
		if (schActStatus != null) {
			switch (schActStatus) {
				case STATUS_ERROR_DISABLED: name = "lblSchStaErrDis"; break;
				case STATUS_DISABLED:		name = "lblSchStaDis"; break;
				case STATUS_NONE:			name = "lblSchStaNoRun"; break;
				case STATUS_IN_EXECUTION: 	name = "lblSchStaRun"; break;
				case STATUS_CANCEL: 		name = "lblSchStaCancel"; break;
				case STATUS_FINISH_OK: 		name = "lblSchStaOk"; break;
				case STATUS_FINISH_ERROR: 	name = "lblSchStaError"; break;
				case STATUS_FOR_EXECUTION: 	name = "lblSchStaForRun"; break;
			}
			// Runs for every non-null status, so an unmatched code still passes the empty key to
			// LabelManager.getName.
			name = LabelManager.getName(userData, name);
		}
		
		return name;
	}
	
	public String getEnvName() 
	{
		return envName;
	}

	public void setEnvName(String envName)
	{
		this.envName = envName;
	}
	
	/**
	 * Genera el asunto para la notificación por Sistema/Email
	 */
	public String generateSubjectMaxExecTime() {
	    StringBuffer sb = new StringBuffer();
	    // The timestamp is the current time in Date.toString form, in the default time zone.
	    sb.append("Scheduler " + this.getSchName() +
	    		  " exceeded maximum execution time at " + new Date());
		return sb.toString();
	}

	/**
	 * Genera el mensaje para la notificación por Sistema/Email
	 */
	public String generateMessageMaxExecTime() {
	    StringBuffer sb = new StringBuffer();
	    // Mensaje con los datos del Scheduler que ha excedido el tiempo máximo de ejecución.
	    BusClassVo busClassVo = this.getBusClassVo();
	    // Comparing with an int unboxes schActStatus, so the status must be non-null before this
	    // message is built.
	    boolean disabled = (STATUS_DISABLED == this.getSchActStatus()) || (STATUS_ERROR_DISABLED == this.getSchActStatus());
	    // Lines end with CRLF, and the whole text is one block ready for a mail or message body.
	    sb.append("Scheduler exceeded maximum execution time on: " + new Date() + " (system time).\r\n");
	    sb.append("\r\nScheduler data:\r\n");
	    sb.append("Name: " + this.getSchName() + "\r\n");
	    sb.append("Maximum execution time: " + this.getSchMaxExecTime() + " minutes\r\n");
	    sb.append("Disabled: " + disabled + "\r\n");        
	    sb.append("Last execution: " + this.getLastExecution() + "\r\n");
	    // Periodicidad del scheduler
	    sb.append("Periodicity: " + this.getPeriodicity() + "\r\n");
	    // Clase de negocio asociada al scheduler
	    sb.append("Business class: " + busClassVo.getBusClaName() + "\r\n");
	    // Ejecutable de la clase de negocio asociada al scheduler
	    sb.append("Business class executable: " + busClassVo.getBusClaExecutable() + "\r\n");
	    // Parámetros de la clase de negocio asociada al scheduler
	    if (busClassVo.getBusClaParams() != null &&
	    		busClassVo.getBusClaParams().size() > 0) {
		    // This section appears only when the business class has at least one parameter.
		    sb.append("\r\nBusiness class parameters\r\n");
		    for (BusClaParameterVo bclaParVo : busClassVo.getBusClaParams()) {
		    	String bindValue = "";
		    	// A parameter with no binding prints "", while a binding whose value is null
		    	// prints "{null}".
		    	if (bclaParVo.getBusClaParBinding() != null) {
		    		bindValue = bclaParVo.getBusClaParBinding().getBusClaParBndValue();
		    	}
		    	if (bindValue == null) bindValue = "{null}";
		    	sb.append(bclaParVo.getBusClaParName() + ": " + bindValue + "\r\n");
		    }
	    }
	    
		return sb.toString();
	}

}
