/*
 * Backs the scheduler administration screens: it edits, lists, deletes, enables or disables, and
 * runs schedulers, reports live run status, and controls the dispatcher. canCreate or canUpdate
 * first puts the edited scheduler and the create/update mode into fields. loadParameters,
 * loadPools and the getters read those fields, and confirm fills them from the request through
 * readSchedulerFromRequest before inserting or updating. getDataList keeps the current page of
 * schedulers, and delete, run-now, enable/disable and the additional-info row resolve their
 * "envId_schId" keys only against that page. Results either return as AjaxXml or are written to
 * the request attribute "ajaxXml".
 */
package biz.lanrevik.apia.web.bean.administration;

import biz.lanrevik.apia.vo.DeleteResultVo;
import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxButton;
import biz.lanrevik.apia.xml.ajax.AjaxCell;
import biz.lanrevik.apia.xml.ajax.AjaxElementFactory;
import biz.lanrevik.apia.xml.ajax.AjaxForm;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxRow;
import biz.lanrevik.apia.xml.ajax.AjaxText;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.DateUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.util.StringUtil;

import com.tortezo.core.CoreFacade;
import com.tortezo.execution.ExecutionFacade;
import com.talvalor.Configuration;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.automatic.BusClassProcess;
import com.talvalor.controller.DispatcherStarter;
import com.talvalor.controller.ThreadData;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.BusClaParBindingVo;
import com.talvalor.vo.BusClaParameterVo;
import com.talvalor.vo.BusClassVo;
import com.talvalor.vo.EnvironmentVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.SchBusClaActivityVo;
import com.talvalor.vo.SchErrNotificationVo;
import com.talvalor.vo.ValueNameShowVo;
import com.talvalor.vo.WidgetVo;
import com.talvalor.vo.filter.SchedulerFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.automatic.dispatcher.Dispatcher;
import com.st.automatic.dispatcher.DispatcherMain;
import com.st.automatic.dispatcher.FIFOElement;
import com.st.util.ApiaTranslator;
import com.st.util.labels.LabelManager;
import com.st.util.translator.TranslationManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Bean used for process scheduler requests
 * 
 */
public class SchedulerBean extends BasicAdminBean<SchBusClaActivityVo> {

	/**
	 * Tag and attribute names below build the XML that loadParameters and loadPools write to the
	 * request.
	 */
	private static final long serialVersionUID = -3565536536684373092L;
	private static final String PARAMETERS_TAG = "parameters";
	private static final String PARAMETER_TAG = "parameter";
	private static final String NOTIFICATIONS_TAG = "notifications";
	private static final String MAIL_TAG = "mail";
	private static final String MESSAGE_TAG = "message";
	private static final String POOL_TAG = "pool";
	private static final String NAME_ATTR = "name";
	private static final String TYPE_ATTR = "type";
	private static final String DESCRIPTION_ATTR = "description";
	private static final String VALUE_ATTR = "value";

	/**
	 * Filled in init from every environment and searched by id to show an environment title; it
	 * stays an empty list if that load fails before reaching it.
	 */
	private Collection<EnvironmentVo> environments= new ArrayList<EnvironmentVo>();

	//Platform business class ids whose schedulers may be repeated in other environments.
	private static final Collection<Integer> globalBusClassIds = new ArrayList<Integer>(8);	
	static{
		// Only confirm reads this set, in create mode: a new scheduler whose business class id is
		// listed here triggers a search for same-class schedulers elsewhere, and their names are
		// shown after the insert.
		globalBusClassIds.add(4);
		globalBusClassIds.add(12);
		globalBusClassIds.add(13);
		globalBusClassIds.add(14);
		globalBusClassIds.add(15);
		globalBusClassIds.add(16);
		globalBusClassIds.add(17);
		globalBusClassIds.add(20);
		globalBusClassIds.add(21);
		globalBusClassIds.add(24);
	}
	

	/**
	 * The scheduler being edited, shared by canCreate/canUpdate, readSchedulerFromRequest,
	 * confirm, loadParameters, loadPools and the date getters.
	 */
	private SchBusClaActivityVo scheduler;
	/**
	 * Business class of the edited scheduler: loaded by canUpdate, or by loadParameters in create
	 * mode once a class is picked; getBusClaName returns "" while it is null.
	 */
	private BusClassVo busClass = null;
	/**
	 * Business class of type "Q" from init; list rows whose class id matches it are made
	 * unselectable.
	 */
	private BusClassVo queueBusClass = null;
	/**
	 * True from canCreate, false from canUpdate; it decides whether name, class and environment
	 * are read, and whether confirm inserts or updates.
	 */
	private boolean modeCreate = true;
	/**
	 * Scheduler VOs of the page last returned by getDataList, the only pool that key lookups
	 * search.
	 */
	private Collection<SchBusClaActivityVo> schedulers;
	/**
	 * When true, the list gets a leading environment column and a new scheduler takes its
	 * environment from the "cmbEnv" field.
	 */
	private boolean global = false;
	/**
	 * Captured in init and used by getters that receive no request, so init must run before them.
	 */
	private UserData userData;
	private String environmentName;
	/**
	 * Root and child tags of the status XML built by adtInformation and liveData.
	 */
	private static final String DATA_TAG = "data";
	private static final String SCHEDULER_TAG = "scheduler";
	
	/**
	 * The word is passed unchanged to BasicAdminBean.
	 */
	public SchedulerBean(String word) {
		super(word);
	}

	/**
	 * Reads the scheduler data entered through a request.
	 * 
	 * @param req
	 * @throws DogmaException
	 */
	private void readSchedulerFromRequest(HttpServletRequestResponse req)
			throws DogmaException {
		// Copies the form fields into the edited scheduler, so canCreate or canUpdate must have
		// set it. Dates are rebuilt from separate date and hour fields, periodicity "manually"
		// overrides them, pool notifications are parsed from ";" lists, and parameter bindings
		// from "·" triples. A DogmaException while computing the next execution stops the copy
		// part way, leaving earlier fields already changed.
		UserData ud = getUserData(req);

		//only update when creating
		if (modeCreate) {
			// Name, business class and environment are read only when creating, so an update keeps
			// the stored values even if the form posts them.
			scheduler.setSchName(getParameterAsString(req, "schName", false));
			scheduler.setBusClaId(getParameterAsInteger(req, "schBusClass"));
			
			if(global)
				scheduler.setEnvId(getParameterAsInteger(req, "cmbEnv"));
		}
		
		// Periodicity is read before the date block because the next-execution call and the
		// "manually" check below both use it.
		scheduler.setPeriodicity(getParameterAsString(req, "schPeriodicity",
				false));
		// A scheduler id here also supplies the start date when the start date field does not
		// parse.
		scheduler.setSchAfterSchId(getParameterAsInteger(req, "schPerAfterSch"));
		scheduler.setSchBusClaPriority(getParameterAsInteger(req, "txtPriority"));
		scheduler.setNodeName(getParameterAsString(req, "schNodeName", false));
				
		// Scheduler first execution date
		String firstDate = getParameterAsString(req, "schDteStart", false);
		// The hour text is split on Parameters.TIME_SEPARATOR; if that were ':' then "14:30" gives
		// hour 14 and minute 30, while any input that does not split into exactly two parts keeps
		// 00:00.
		String firstHour = getParameterAsString(req, "schHrStart", false);

		if (firstDate != null){
			String[] fHour = (StringUtil.notEmpty(firstHour)) ? firstHour
					.split("" + Parameters.TIME_SEPARATOR) : null;
					// The date is parsed in the user's environment format; only its year, month
					// and day are kept and joined with the parsed hour.
					Date d = DogmaUtil.stringToDate(ud.getEnvironmentId(), firstDate);
					
					if (d != null){
						GregorianCalendar y = new GregorianCalendar();
						y.setTime(d);

						int year = y.get(GregorianCalendar.YEAR);
						int month = y.get(GregorianCalendar.MONTH);
						int day = y.get(GregorianCalendar.DAY_OF_MONTH);
						int hour = 0;
						int min = 0;

						// Non-numeric hour or minute parts make Integer.parseInt throw
						// NumberFormatException.
						if ((fHour != null) && (2 == fHour.length)) {
							hour = Integer.parseInt(fHour[0]);
							min = Integer.parseInt(fHour[1]);
						}

						// A fresh calendar is filled field by field so that the day comes from the
						// parsed date and the time from the hour field, with seconds forced to 0.
						GregorianCalendar gc = new GregorianCalendar();
						gc.set(year, month, day, hour, min, 0);

						// The first execution is set before the call below, which reads it back
						// through getFirstExecution.
						scheduler.setFirstExecution(gc.getTime());

						// nextExecution is recalculated only if the scheduler
						// already has a next and a last execution
						if ((scheduler.getNextExecution() != null)
								&& (scheduler.getLastExecution() != null)) {
							// Both dates present means the scheduler has already run; the next
							// date is computed from first, last and periodicity, so a changed
							// start does not reset the schedule.
							Date nextExecution = null;
							// If the next date cannot be computed, the method throws at once. End
							// date, run hours, flags, notifications and parameters from this
							// request are then not read into the scheduler.
							try {
								nextExecution = ExecutionFacade.getInstance().getNextExecutionDate(
										scheduler.getFirstExecution(),
										scheduler.getLastExecution(),
										scheduler.getPeriodicity());
							} catch (DogmaException e) {
								// If the next execution cannot be calculated,
								// pass the error to the caller.
								throw e;
							}
							// For a scheduler that has never run, the else branch below makes the
							// next execution equal the new first execution.
							scheduler.setNextExecution(nextExecution);
						} else // otherwise set nextexecution = first
							// execution
							scheduler.setNextExecution(gc.getTime());

					}else{
						// Without a valid start date, take it from the preceding scheduler.
						SchBusClaActivityVo sch = CoreFacade.getInstance().getScheduler(
								ud.getEnvironmentId(),
								scheduler.getSchAfterSchId());
						// Chaining fallback: the predecessor's next execution becomes this start,
						// the current time is used if the predecessor has none, and first stays
						// null if no predecessor is found.
						if (sch != null) {
							if (sch.getNextExecution() != null)
								scheduler.setFirstExecution(sch.getNextExecution());
							else {
								scheduler.setFirstExecution(new Date());
							}
						} else {
							scheduler.setFirstExecution(null);
						}
						// On this path the next execution is cleared.
						scheduler.setNextExecution(null);
					}
		}else {
			// No start date field at all clears both first and next execution.
			scheduler.setFirstExecution(null);
			scheduler.setNextExecution(null);
		}
		
		// Manual scheduling discards the dates computed above: first becomes now and next null.
		if(scheduler.getPeriodicity().equals("manually")) {
			scheduler.setFirstExecution(new Date());
			scheduler.setNextExecution(null);
		}

		//Scheduler last execution date
		String lastDate = getParameterAsString(req, "schDteEnd");
		String lastHour = getParameterAsString(req, "schHrEnd");

		// The end date uses the same date-plus-hour rebuild as the start date; a missing or
		// unparseable date clears it.
		if (lastDate != null) {
			String[] fHour = (StringUtil.notEmpty(lastHour)) ? lastHour
					.split("" + Parameters.TIME_SEPARATOR) : null;

					Date d = DogmaUtil.stringToDate(ud.getEnvironmentId(), lastDate);
					if (d != null) {
						GregorianCalendar f = new GregorianCalendar();
						f.setTime(d);

						int year = f.get(GregorianCalendar.YEAR);
						int month = f.get(GregorianCalendar.MONTH);
						int day = f.get(GregorianCalendar.DAY_OF_MONTH);
						int hour = 0;
						int min = 0;

						if ((fHour != null) && (2 == fHour.length)) {
							hour = Integer.parseInt(fHour[0]);
							min = Integer.parseInt(fHour[1]);
						}

						GregorianCalendar gc = new GregorianCalendar();
						gc.set(year, month, day, hour, min, 0);

						scheduler.setEndExecution(gc.getTime());
					} else {
						scheduler.setEndExecution(null);
					}
		} else {
			scheduler.setEndExecution(null);
		}
		// The run-window hours are stored as the raw strings, with empty input turned into null.
		String runStartHourParam = getParameterAsString(req, "schBtwHrStart");
		String runEndHourParam = getParameterAsString(req, "schBtwHrEnd");
		scheduler.setSchRunStartHour((runStartHourParam != null && runStartHourParam.length() > 0) ? runStartHourParam : null);
		scheduler.setSchRunEndHour((runEndHourParam != null && runEndHourParam.length() > 0)? runEndHourParam : null);
		// Flag 3 follows the schNotMaxExe checkbox, and the max execution time and mail list are
		// kept only while it is set; otherwise both are cleared.
		boolean notMaxExe = getParameterAsBoolean(req, "schNotMaxExe");
		scheduler.setFlag(3, notMaxExe);
		
		if (notMaxExe) {
			scheduler.setSchMaxExecTime(getParameterAsInteger(req,
					"schMaxExeTime"));
			scheduler.setSchMaxExecMails(getParameterAsString(req,
			"schMaxExeMails"));
		} else{
			scheduler.setSchMaxExecTime(null);
			scheduler.setSchMaxExecMails(null);
		}

		//Error handling and notification flags
		scheduler.setFlag(0, getParameterAsBoolean(req,
		"schErrDis"));
		// Flags 0, 2 and 1 follow the schErrDis, schErrSndMail and schErrSndMsg checkboxes, in
		// that order.
		scheduler.setFlag(2, getParameterAsBoolean(req,
		"schErrSndMail"));
		scheduler.setFlag(1, getParameterAsBoolean(req,
		"schErrSndMsg"));
		


		//Pools's notification configuration
		scheduler.setNotifications(new ArrayList<SchErrNotificationVo>());

		// Notifications are rebuilt from scratch. Pools are separated by ";" and each is "id·name"
		// or "id·name·description". For example "12·Admins;15·Ops·Operators" yields two mail
		// notifications with pool ids 12 and 15, the first without a description.
		String[] strPoolsAMail = com.st.util.StringUtil.split(getParameterAsString(req, "strPoolsMail"), ";");
		String[] strPoolAMail = null;
		SchErrNotificationVo schErrNotification = null;
		PoolVo pool = null;
		if(strPoolsAMail != null && strPoolsAMail.length > 0){
			for(int i = 0; i < strPoolsAMail.length; i++){
				strPoolAMail = StringUtil.split(strPoolsAMail[i], "·");
				schErrNotification = new SchErrNotificationVo();
				schErrNotification.setEnvId(scheduler.getEnvId());
				schErrNotification.setSchBusClaId(scheduler.getSchBusClaId());
				// A non-numeric pool id makes Integer.valueOf throw NumberFormatException.
				schErrNotification.setPoolId(Integer.valueOf(strPoolAMail[0]));
				schErrNotification.setSchErrNotType("E");
				pool = new PoolVo();
				pool.setPoolId(schErrNotification.getPoolId());
				pool.setPoolName(strPoolAMail[1]);
				pool.setPoolDesc(strPoolAMail.length == 3 ? strPoolAMail[2] : null);
				schErrNotification.setPoolVo(pool);
				scheduler.getNotifications().add(schErrNotification);
			}
		}
		
		// Message pools use the same format as mail pools and are appended to the same list, told
		// apart by type "M" instead of "E"; loadPools reads them back by these types.
		String[] strPoolsAMsg = com.st.util.StringUtil.split(getParameterAsString(req, "strPoolsMsg"), ";");
		String[] strPoolAMsg = null;
		if(strPoolsAMsg != null && strPoolsAMsg.length > 0){
			for(int i = 0; i < strPoolsAMsg.length; i++){
				strPoolAMsg = StringUtil.split(strPoolsAMsg[i], "·");
				schErrNotification = new SchErrNotificationVo();
				schErrNotification.setEnvId(scheduler.getEnvId());
				schErrNotification.setSchBusClaId(scheduler.getSchBusClaId());
				schErrNotification.setPoolId(Integer.valueOf(strPoolAMsg[0]));
				schErrNotification.setSchErrNotType("M");
				pool = new PoolVo();
				pool.setPoolId(schErrNotification.getPoolId());
				pool.setPoolName(strPoolAMsg[1]);
				pool.setPoolDesc(strPoolAMsg.length == 3 ? strPoolAMsg[2] : null);
				schErrNotification.setPoolVo(pool);
				scheduler.getNotifications().add(schErrNotification);
			}
		}
		
		// Populate the scheduler configuration parameters from the request.
		if (!modeCreate) {
			// When updating, the stored bindings are loaded first, so the comparison at the end of
			// this method runs against what is persisted rather than whatever the VO held.
			scheduler.setParams(
				CoreFacade.getInstance().getSchedulerExecutionBindings(scheduler.getEnvId(), scheduler.getBusClaId(), scheduler.getBusClaParBndId())
			);
		} 
		// The request carries all bindings as one "·" list of id, value and type triples, all tied
		// to the scheduler's current binding id with binding type "V".
		String strParameters = getParameterAsString(req, "strParameters");
		Collection<BusClaParBindingVo> newParams = new ArrayList<BusClaParBindingVo>();
		if(StringUtil.notEmpty(strParameters)){
			Integer bindingId = scheduler.getBusClaParBndId();
			String[] params = StringUtil.split(strParameters, "·");
			// Each parameter comes as three values: id, value and type
			String[] param = new String[3];
			BusClaParBindingVo busClaParBndVo = null;
			// i advances only while a triple is being filled, and a binding is built when j
			// reaches 3. For example, tokens [5, abc, S, 9, <date text>, D, 7] give binding 5 with
			// "abc" and binding 9 with the date's epoch milliseconds, and the lone trailing 7
			// never completes a triple, so it is dropped.
			for(int i = 0, j = 0; i < params.length;){
				if(j < 3){
					param[j++] = params[i++];
				}
				if(j == 3){
					j = 0;
					busClaParBndVo = new BusClaParBindingVo();
					busClaParBndVo.setEnvId(scheduler.getEnvId());
					busClaParBndVo.setBusClaId(scheduler.getBusClaId());
					busClaParBndVo.setBusClaParId(Integer.valueOf(param[0]));
					busClaParBndVo.setBusClaParBndId(bindingId);
					busClaParBndVo.setBusClaParBndType("V");
					// An empty value leaves the binding value unset.
					if(StringUtil.notEmpty(param[1])){
						// Type "D" values are stored as epoch milliseconds in text form; a date
						// that does not parse in the environment format leaves the value unset.
						if("D".equals(param[2])){
							if(DogmaUtil.stringToDate(ud.getEnvironmentId(), param[1]) != null){
								busClaParBndVo.setBusClaParBndValue(Long.toString(DogmaUtil.stringToDate(ud.getEnvironmentId(), param[1]).getTime()));
							}
						}else{
							busClaParBndVo.setBusClaParBndValue(param[1]);
						}
					}
					newParams.add(busClaParBndVo);
				}
			}
		}
		// The bindings from the request and the current ones go through
		// DogmaUtil.compareCollections, and its result becomes the scheduler's parameter set.
		scheduler.setParams(DogmaUtil.compareCollections(newParams, scheduler.getParams()));
	}

	/**
	 * Resolves an "envId_schId" key to a scheduler of the last loaded page, returning null if it
	 * is not there.
	 */
	private SchBusClaActivityVo getSchedulerByKey(String key) {
		Integer[] ids = splitKey(key);
		if (ids == null || ids.length != 2) {
			return null;
		}
		return findLoadedScheduler(ids[0], ids[1]);
	}

	/**
	 * Linear search by environment id and scheduler id; it returns null when the page is empty or
	 * holds no match.
	 */
	private SchBusClaActivityVo findLoadedScheduler(Integer envId, Integer schId) {
		if (CollectionUtil.notEmpty(this.schedulers)) {
			for (SchBusClaActivityVo sch : this.schedulers) {
				if (sch.getEnvId().equals(envId)
						&& sch.getSchBusClaId().equals(schId)) {
					return sch;
				}
			}
		}
		return null;
	}

	/**
	 * Maps a periodicity id to its user-language label; an unknown or null id gives "".
	 */
	private String getPeriodicityLabel(String id, UserData ud) {
		if ("at_start".equals(id)) {
			return LabelManager.getName(ud, "lblPerAtStart");
		} else if ("once".equals(id)) {
			return LabelManager.getName(ud, "lblPerOnc");
		} else if ("every_minute".equals(id)) {
			return LabelManager.getName(ud, "lblPerEveMin");
		} else if ("every_quarter".equals(id)) {
			return LabelManager.getName(ud, "lblPerEveQua");
		} else if ("every_half_hour".equals(id)) {
			return LabelManager.getName(ud, "lblPerEveHal");
		} else if ("every_hour".equals(id)) {
			return LabelManager.getName(ud, "lblPerEveHou");
		} else if ("every_day".equals(id)) {
			return LabelManager.getName(ud, "lblPerEveDay");
		} else if ("every_week".equals(id)) {
			return LabelManager.getName(ud, "lblPerEveWee");
		} else if ("every_month".equals(id)) {
			return LabelManager.getName(ud, "lblPerEveMon");
		} else if ("every_year".equals(id)) {
			return LabelManager.getName(ud, "lblPerEveYea");
		} else if ("always_active".equals(id)) {
			return LabelManager.getName(ud, "lblPerAllways");
		} else if ("after_scheduler".equals(id)) {
			return LabelManager.getName(ud, "lblPerAfterSch");
		} else if ("manually".equals(id)) {
			return LabelManager.getName(ud, "lblExSchMan");
		} 
		return "";
	}

	/**
	 * Maps a status code to a label key, from -1 through 5, and translates it. A null code returns
	 * "" untranslated, while an unlisted code passes the empty key to LabelManager.
	 */
	private String getStatusLabel(Integer id, UserData ud) {
		String label = "";
		if (id != null) {
			switch (id) {
			case -1:
				label = "lblSchStaDis";
				break;
			case -2:
				label = "lblSchStaErrDis";
				break;
			case 0:
				label = "lblSchStaNoRun";
				break;
			case 1:
				label = "lblSchStaRun";
				break;
			case 2:
				label = "lblSchStaCancel";
				break;
			case 3:
				label = "lblSchStaOk";
				break;
			case 4:
				label = "lblSchStaError";
				break;
			case 5:
				label = "lblSchStaForRun";
				break;
			}
			return LabelManager.getName(ud, label);
		}
		return label;
	}
	
	
	/**
	 * Transforms a scheduler notification pool in an XML node.
	 * @param schErrNotVo
	 * @return
	 */
	private Xml toPoolXml(SchErrNotificationVo schErrNotVo) {
		// The pool node's id, name and description come from the notification, so the notification
		// must carry a PoolVo as readSchedulerFromRequest builds it.
		Xml poolNode = new Xml(POOL_TAG);
		poolNode.addProperty("id", schErrNotVo.getPoolId());
		poolNode.addProperty(NAME_ATTR, (Object) schErrNotVo.getPoolVo().getPoolName());
		poolNode.addProperty(DESCRIPTION_ATTR, (Object) schErrNotVo.getPoolVo().getPoolDesc());
		return poolNode;
	}

	/**
	 * Builds the list row key "envId_schId", e.g. environment 1 and scheduler 42 give "1_42";
	 * splitKey reverses it.
	 */
	private String toKey(SchBusClaActivityVo scheduler) {
		StringBuffer key = new StringBuffer();
		key.append(scheduler.getEnvId()).append("_")
				.append(scheduler.getSchBusClaId());
		return key.toString();
	}

	/**
	 * Parses "1_42" into {1, 42}; a key without "_" or with non-numeric parts throws instead of
	 * returning null.
	 */
	private Integer[] splitKey(String key) {
		String[] ids = StringUtil.split(key, "_");
		return new Integer[] { Integer.parseInt(ids[0]),
				Integer.parseInt(ids[1]) };
	}	

	/**
	 * Combo options in this fixed order, labelled in the user's label set and language.
	 */
	public static Collection<ValueNameShowVo> getPeriodicities(UserData userData){
		Collection<ValueNameShowVo> result = new ArrayList<ValueNameShowVo>();
		result.add(new ValueNameShowVo("at_start", LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblPerAtStart")));			
		result.add(new ValueNameShowVo("once", LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblPerOnc")));				
		result.add(new ValueNameShowVo("every_minute", LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblPerEveMin")));
		result.add(new ValueNameShowVo("every_quarter", LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblPerEveQua")));
		result.add(new ValueNameShowVo("every_half_hour", LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblPerEveHal")));
		result.add(new ValueNameShowVo("every_hour", LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblPerEveHou")));
		result.add(new ValueNameShowVo("every_day", LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblPerEveDay")));
		result.add(new ValueNameShowVo("every_week", LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblPerEveWee")));
		result.add(new ValueNameShowVo("every_month", LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblPerEveMon")));
		result.add(new ValueNameShowVo("every_year", LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblPerEveYea")));
		result.add(new ValueNameShowVo("always_active", LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblPerAllways")));
		result.add(new ValueNameShowVo("after_scheduler", LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblSchAfterSch")));
		result.add(new ValueNameShowVo("manually", LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblExSchMan")));
		
		return result;	
	}

	/**
	 * The order is that of the status combo, not numeric, so code 5 sits between 1 and 2.
	 */
	public static Collection<ValueNameShowVo> getStatus(UserData userData){
		Collection<ValueNameShowVo> result = new ArrayList<ValueNameShowVo>();
		result.add(new ValueNameShowVo(String.valueOf(-1), LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblSchStaDis")));		
		result.add(new ValueNameShowVo(String.valueOf(-2), LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblSchStaErrDis")));
		result.add(new ValueNameShowVo(String.valueOf(0), LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblSchStaNoRun")));
		result.add(new ValueNameShowVo(String.valueOf(1), LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblSchStaRun")));
		result.add(new ValueNameShowVo(String.valueOf(5), LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblSchStaForRun")));	
		result.add(new ValueNameShowVo(String.valueOf(2), LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblSchStaCancel")));
		result.add(new ValueNameShowVo(String.valueOf(3), LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblSchStaOk")));
		result.add(new ValueNameShowVo(String.valueOf(4), LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblSchStaError")));
		return result;
	}
	
	/**
	 * Sets up the user data, the queue business class and the environment list once per bean.
	 */
	@Override
	public void init(HttpServletRequestResponse req){
		super.init(req);
		userData = getUserData(req);
		try{
		// On a DogmaException the queue class is reset to null, so no row is locked for being a
		// queue scheduler.
		queueBusClass = CoreFacade.getInstance().getBusinessClassByType(getUserData(req).getEnvironmentId(), "Q");		
		environments = CoreFacade.getInstance().getAllEnvironments();
		}catch(DogmaException e){
			processException(req, e);
			queueBusClass = null;
		}
	}

	@Override
	public SchBusClaActivityVo getEditionObject() {
		return scheduler;
	}

	/**
	 * Returns the dependencies of the scheduler named by the "id" key, or null after reporting a
	 * DogmaException.
	 */
	@Override
	public Collection<?> getDependencies(HttpServletRequestResponse req,
			boolean translateName) {
		try {
			Integer[] ids = splitKey(getParameterAsString(req, "id"));
			Integer envId = ids[0];
			Integer schedulerId = ids[1];
			return CoreFacade.getInstance().getSchedulerDependencies(envId,
					schedulerId);
		} catch (DogmaException e) {
			processException(req, e);
			return null;
		}
	}

	/**
	 * Starts a new edit by replacing the scheduler and business class and entering create mode in
	 * the user's environment; it always allows creation.
	 */
	@Override
	public boolean canCreate(HttpServletRequestResponse req) {
		scheduler = new SchBusClaActivityVo();
		scheduler.setEnvId(getUserData(req).getEnvironmentId());
		//A null id marks the scheduler as new
		scheduler.setSchBusClaId(null);
		busClass = null;
		modeCreate = true;
		return true;
	}

	@Override
	public boolean canClone(HttpServletRequestResponse req) {
		// Not supported
		return false;
	}

	/**
	 * Create mode is left before the lookup, so a failed load still leaves the bean in update
	 * mode.
	 */
	@Override
	public boolean canUpdate(HttpServletRequestResponse req) {
		modeCreate = false;
		try {
			String key = getParameterAsString(req, "id");
			Integer[] ids = splitKey(key);
			Integer envId = ids[0];
			Integer schedulerId = ids[1];
			// The scheduler is reloaded from the key rather than taken from the page list, so the
			// form shows stored values.
			scheduler = CoreFacade.getInstance().getScheduler(envId, schedulerId);
			if (scheduler == null) {
				return false;
			}
			busClass = CoreFacade.getInstance().getBusinessClass(envId,
					scheduler.getBusClaId());
			// The selection is reduced to the edited row so that the list highlights it when the
			// user goes back.
			resetSelected();
			addSelected(key);
			return true;
		} catch (DogmaException e) {
			processException(req, e);
			return false;
		}
	}

	/**
	 * Saves the edited scheduler: it reads the form, inserts or updates it, and builds the
	 * response; any DogmaException becomes a message and the plain AjaxXml is returned.
	 */
	@Override
	public AjaxXml confirm(HttpServletRequestResponse req) {
		UserData ud = getUserData(req);
		AjaxXml ajax = new AjaxXml();
		try {
			// The node name is captured before the form is read, so the update branch can tell
			// whether it changed.
			String oldNodeName = scheduler.getNodeName();
			readSchedulerFromRequest(req);
			
			// A scheduler chained after another runs on that scheduler's node, whatever node the
			// form sent.
			if(SchBusClaActivityVo.PERIODICITY_AFTER_SCHEDULER.equals(scheduler.getPeriodicity())){
				SchBusClaActivityVo sch = CoreFacade.getInstance().getScheduler(ud.getEnvironmentId(), scheduler.getSchAfterSchId());
				if(sch != null)
					scheduler.setNodeName(sch.getNodeName());
			}

			Collection<String> repeteadSchNames = null;
			if (this.modeCreate) {
				resetSelected();
				// The selection key is built after the insert, from the id the scheduler holds at
				// that point.
				CoreFacade.getInstance().insertScheduler(scheduler, ud);
				addSelected(toKey(scheduler));
				// For business classes in globalBusClassIds, the names of the schedulers found by
				// the search are passed on and shown in a confirmation form.
				if(globalBusClassIds.contains(scheduler.getBusClaId()))
					repeteadSchNames = CoreFacade.getInstance().findSchedulersWithBusClassExceptFor(
							scheduler.getBusClaId(),
							scheduler.getEnvId(),
							scheduler.getSchBusClaId(),
							ud);
			} else {			
				CoreFacade.getInstance().updateScheduler(scheduler, ud);
				// A changed node name is pushed down the whole chain of schedulers that run after
				// this one; this scheduler itself was saved on the line above.
				if(!scheduler.getNodeName().equals(oldNodeName)){
					propagateNodeName(scheduler, ud, true);
				}
			}
			ajax = generateResultGoBack(req, repeteadSchNames, ud);
		} catch (DogmaException e) {
			processException(req, e);
		}
		// Messages are added to whichever AjaxXml exists, including the empty one left when the
		// save failed.
		this.generateXmlMessages(req, ajax);
		return ajax;
	}
	

	/**
	 * With no repeated names this falls back to the base go-back response; otherwise it builds a
	 * confirmation form that lists the names and whose close URL reloads the list action in the
	 * same tab.
	 */
	public AjaxXml generateResultGoBack(HttpServletRequestResponse req, Collection<String> repeteadSchNames, UserData ud) {		
		
		if (CollectionUtil.isEmpty(repeteadSchNames)) {
			return super.generateResultGoBack(req);
		} else {
			String urlClosingModal = Configuration.ROOT_PATH + "/"
					+ BasicAction.getLastUrlCalled(req) + ".run?action=list&tabId="
					+ getTabId(req);
	
			AjaxForm ajaxForm = new AjaxForm(LabelManager.getName(ud, "titConfirm"), urlClosingModal);
			ajaxForm.addButton(new AjaxButton("submit", LabelManager.getName(ud, "btnCon"), ""));
			ajaxForm.addElement(AjaxElementFactory
					.columnText(LabelManager.getName(getUserData(req), "msgOpOk")));
			ajaxForm.addElement(AjaxElementFactory
					.columnText(LabelManager.getName(ud, "lblSchRepeatedIn")+": "));
			for (String repeteadName : repeteadSchNames) {
				ajaxForm.addElement(AjaxElementFactory
						.columnText(repeteadName));
			}
			ajaxForm.addElement(AjaxElementFactory.empty());
			ajaxForm.addElement(AjaxElementFactory
					.columnText(LabelManager.getName(getUserData(req), "msgShcNoNeedToRepeat")));
			return new AjaxXml(new AjaxLoad(ajaxForm, false));
		}
	}

	/**
	 * Deletes every scheduler in the ";" list of "id" keys, all of which are first marked
	 * selected.
	 */
	@Override
	public DeleteResultVo processDelete(HttpServletRequestResponse req) {
		UserData ud = getUserData(req);
		resetSelected();
		try {
			String[] keys = StringUtil.split(getParameterAsString(req, "id"), ";");
			Collection<SchBusClaActivityVo> schedulers = new ArrayList<SchBusClaActivityVo>();
			for (int i = 0; i < keys.length; i++) {
				addSelected(keys[i]);
				schedulers.add(getSchedulerByKey(keys[i]));
			}
			Collection<String> programSchedulers = CoreFacade
					.getInstance().removeScheduler(schedulers, ud.getUserId());
			DeleteResultVo result = new DeleteResultVo();
			result.addCantDeleteDeps(programSchedulers);
			// Names returned by removeScheduler count as not deleted, e.g. 5 keys with 2 names
			// returned reports 3 deleted.
			result.setAmountDeleted(schedulers.size() - programSchedulers.size());
			result.setDoneOk(true);
			return result;
		} catch (DogmaException e) {
			processException(req, e);
			return new DeleteResultVo();
		}
	}

	/**
	 * Loads one page of schedulers for the current filter and keeps its data for later key
	 * lookups.
	 */
	@Override
	public NavigationVo getDataList(HttpServletRequestResponse req) {
		try {
			if (this.currentPage <= 0) {
				this.currentPage = 1;
			}

			// Row bounds are 1-based and inclusive; with ROWS_PER_PAGE set to 20, page 3 asks for
			// rows 41 to 60.
			int maxX = Parameters.ROWS_PER_PAGE;
			Integer last = (this.currentPage * maxX);
			Integer first = (last - maxX) + 1;

			NavigationVo n = CoreFacade.getInstance().getSchedulersList(first,
					last, (SchedulerFilterVo) this.filter);
			this.schedulers = ((Collection) n.getData());
			return n;
		} catch (DogmaException e) {
			processException(req, e);
		}
		return new NavigationVo();
	}

	/**
	 * Builds the filter from the request parameters and sorts it by scheduler name.
	 */
	@Override
	public void initFilter(HttpServletRequestResponse req) {
		SchedulerFilterVo filter = new SchedulerFilterVo();
		filter.init(req.getRequest());
		filter.setOrderBy(SchedulerFilterVo.ORDER_SCH_NAME);
		this.filter = filter;
	}
	
	/**
	 * The matching cached environment gets the user's language before translation, so the title
	 * comes out in that language; no match gives "".
	 */
	private String getEnvTitleById(Integer eid, HttpServletRequestResponse req){
		for(EnvironmentVo x : environments){
			if(x.getEnvId().equals(eid)){
				x.setLangId(getUserData(req).getLangId());
				TranslationManager.setTranslationByNumber(x);
				return x.getEnvTitle();
			}
		}
		
		return "";		
	}
	
	/**
	 * Same lookup for the edited scheduler's environment, taking the language from the thread's
	 * user data; it returns "" with no scheduler or no match.
	 */
	public String getEnvironmentName(){
		if (scheduler != null){
			for(EnvironmentVo x : environments){
				if(x.getEnvId().equals(scheduler.getEnvId())){
					x.setLangId(ThreadData.getUserData().getLangId());
					TranslationManager.setTranslationByNumber(x);
					return x.getEnvTitle();
				}
			}
		}	
		return "";
	}

	public void setEnvironmentName(String environmentName){
		this.environmentName = environmentName;
	}
	
	/**
	 * @return AjaxRow con las columas del grilla.
	 */
	@Override
	public AjaxRow getListColumns(BasicVo basicVo, HttpServletRequestResponse req){
		// Builds one list row: an environment column only in global mode, then name, class,
		// periodicity, last run, next run and status.
		UserData ud = getUserData(req);
		SchBusClaActivityVo scheduler = (SchBusClaActivityVo) basicVo;
		Collection<AjaxCell> cells = new ArrayList<AjaxCell>();
		
		if (isGlobal()) {
			cells.add(new AjaxCell(getEnvTitleById(scheduler.getEnvId(), req)));
		}
		
		cells.add(new AjaxCell(scheduler.getSchName()));
		cells.add(new AjaxCell(scheduler.getClassName()));
		cells.add(new AjaxCell(getPeriodicityLabel(scheduler.getPeriodicity(), ud)));
		
		// The format joins the environment's date and time formats with a space.
		String dateFormat = EnvParameters.getEnvParameter(getUserData(req).getEnvironmentId(), "prmtEnvFmtDate")
		+ " " + EnvParameters.getEnvParameter(getUserData(req).getEnvironmentId(), "prmtEnvFmtTime");
		
		String lastExecutionStr = ApiaTranslator.getDate(scheduler.getLastExecution(), dateFormat);
		cells.add(new AjaxCell(lastExecutionStr));
		String nextExecutionStr = ApiaTranslator.getDate(scheduler.getNextExecution(), dateFormat);
		// These periodicities show an empty next-run cell instead of the stored date.
		if (SchBusClaActivityVo.PERIODICITY_AFTER_SCHEDULER.equals(scheduler.getPeriodicity()) || SchBusClaActivityVo.PERIODICITY_AT_START.equals(scheduler.getPeriodicity())
				|| SchBusClaActivityVo.PERIODICITY_ONCE.equals(scheduler.getPeriodicity()) || SchBusClaActivityVo.PERIODICITY_MANUALLY.equals(scheduler.getPeriodicity()))
			cells.add(new AjaxCell(""));
		else
			cells.add(new AjaxCell(nextExecutionStr));
		cells.add(new AjaxCell(getStatusLabel(scheduler.getSchActStatus(), ud)));
		
		// Rows of the queue business class or with the global widget execution flag are shown
		// disabled and cannot be selected.
		boolean queueScheduler = (queueBusClass != null && queueBusClass.getBusClaId().equals(scheduler.getBusClaId()))
				 || scheduler.getFlagGlobalWidgetSchExec();
		
		AjaxRow row = new AjaxRow(cells);
		row.addProperty("id", (Object) toKey(scheduler));
		row.addProperty("selected", (Object) BooleanUtils.toString(isSelected(toKey(scheduler))));
		
		if (queueScheduler) {
			row.addProperty("unselectableTR", (Object) "true");
			row.addProperty("classToAdd", (Object) "tdDisable");
		}
		
		if(scheduler.getSchBusClaId() == 5){ // Scheduler 5 is locked to prevent changes.
			row.addProperty("unselectableTR", (Object) "true");
			row.addProperty("classToAdd", (Object) "tdDisable");
		}
		
		return row;
	}
	
	
	
	@Override
	public AjaxRow getAdditionalInfoColumns(HttpServletRequestResponse req){
		Collection<AjaxCell> cells = new ArrayList<AjaxCell>();
		
		try{
			UserData ud = getUserData(req);

			Integer[] ids = splitKey(getParameterAsString(req, "id"));
			Integer envId = ids[0];
			Integer schedulerId = ids[1];
			SchBusClaActivityVo sch = this.findLoadedScheduler(envId, schedulerId);
			cells.add((new AjaxCell(DogmaUtil.datetimeToString(envId, sch.getFirstExecution()))).addAProperty("name", LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "lblFchIni")));
			cells.add((new AjaxCell(DogmaUtil.datetimeToString(envId, sch.getEndExecution()))).addAProperty("name", LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "lblFchFin")));
			WidgetVo w = CoreFacade.getInstance().getWidgetBySchedulerId(envId, schedulerId);
			if(w != null){
				AjaxCell cell = new AjaxCell(w.getWidName());
				cell.addAProperty("name", LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "lblWidget"));
				cell.addProperty("addClass" ,"extended-container");
				cells.add(cell);
			}
		} catch(DogmaException e){
			this.processException(req, e);
		}

		return new AjaxRow(cells);
	}
	
	@Override
	public AjaxXml prepareCloneModal(HttpServletRequestResponse req) {
		// Not supported
		return null;
	}

	@Override
	public AjaxXml confirmClone(HttpServletRequestResponse req) {
		// Not supported
		return null;
	}
	
	/**
	 * Runs the selected schedulers now.
	 * 
	 * @param req
	 * @return the result to go back to the list
	 */
	public AjaxXml runNow(HttpServletRequestResponse req) {
		// Runs each keyed scheduler in turn; a DogmaException on one key is reported and the loop
		// goes on to the next key.
		UserData ud = getUserData(req);
		AjaxXml ajax = new AjaxXml();
		String[] keys = StringUtil.split(getParameterAsString(req, "id"), ";");
		SchBusClaActivityVo scheduler = null;
		resetSelected();
		
		for (String key : keys){
			try{
				addSelected(key);
				scheduler = getSchedulerByKey(key);
				CoreFacade.getInstance().runSchedulerNow(scheduler.getEnvId(), scheduler.getSchBusClaId());
				// The go-back response is rebuilt after each successful run, so any success leaves
				// a go-back result even if other keys fail.
				ajax = generateResultGoBack(req);
			}catch(DogmaException e){
				processException(req, e);
			}
		}
		this.generateXmlMessages(req, ajax);
		return ajax;
	}
	
	/**
	 * Enables or disables the selected schedulers.
	 * 
	 * @param req
	 * @return the result to go back to the list
	 */
	public AjaxXml enableDisable(HttpServletRequestResponse req){
		// Hands all keyed schedulers to enableDisableScheduler in one call, so one DogmaException
		// reports for the whole batch.
		AjaxXml ajax = new AjaxXml();
		String[] keys = StringUtil.split(getParameterAsString(req, "id"), ";");
		Collection<SchBusClaActivityVo> schedulers = new ArrayList<SchBusClaActivityVo>(keys.length);
		try {
			resetSelected();
			for(String key : keys) {
				addSelected(key);
				schedulers.add(getSchedulerByKey(key));
			}
			CoreFacade.getInstance().enableDisableScheduler(schedulers, getUserData(req));
			ajax = this.generateResultGoBack(req);
		} catch(DogmaException e) {
			processException(req, e);
		}
		this.generateXmlMessages(req, ajax);
		return ajax;
	}

	/**
	 * Loads the parameters to binding for the interface.
	 * 
	 * @param req
	 */
	public void loadParameters(HttpServletRequestResponse req) {
		// Writes the parameter list XML to the request. In update mode the values come from the
		// scheduler's stored bindings and are escaped; in create mode they come from the business
		// class chosen in "id" with empty values.
		Xml parametersNode = new Xml(PARAMETERS_TAG);
		parametersNode.setMainTag(true);
		if (!modeCreate) {
			//In update mode, load the scheduler's bound parameters.
			Integer busClaId = busClass.getBusClaId();
			Collection<BusClaParBindingVo> params = scheduler.getParams();
			if (CollectionUtil.notEmpty(params)) {
				Xml parameterNode = null;
				for (BusClaParBindingVo busClaParBnd : params) {
					parameterNode = new Xml(PARAMETER_TAG);
					parameterNode.addProperty("id", busClaParBnd.getBusClaParId());
					parameterNode.addProperty(NAME_ATTR, (Object) busClaParBnd.getBusClaParName());
					parameterNode.addProperty(VALUE_ATTR, 
											(busClaParBnd.getValueAsString() != null) ? (Object) com.st.util.StringUtil.escapeStr(busClaParBnd.getValueAsString()) : "");
					parameterNode.addProperty(TYPE_ATTR, (Object) busClaParBnd.getBusClaParType());
					parametersNode.addChild(parameterNode);
				}
			}
		} else {
			//Load the parameters of the new business class
			Integer busClaId = getParameterAsInteger(req, "id");
			Collection<BusClaParameterVo> parameters = null;
			try{
				// Loading the class here also sets the busClass field, so getBusClaName shows the
				// chosen class afterwards.
				busClass = CoreFacade.getInstance().getBusinessClass(getUserData(req).getEnvironmentId(), busClaId);
				parameters = busClass.getBusClaParams();
			}catch(DogmaException e){
				processException(req, e);
			}
			
			// After a load failure parameters stays null and only the empty parameters node is
			// returned.
			if (CollectionUtil.notEmpty(parameters)) {
				Xml parameterNode = null;
				for (BusClaParameterVo busClaPar : parameters) {
					parameterNode = new Xml(PARAMETER_TAG);
					parameterNode.addProperty("id", busClaPar.getBusClaParId());
					parameterNode.addProperty(NAME_ATTR, (Object) busClaPar.getBusClaParName());
					parameterNode.addProperty(VALUE_ATTR, (Object) "");
					parameterNode.addProperty(TYPE_ATTR, (Object) busClaPar.getBusClaParType());
					parametersNode.addChild(parameterNode);
				}
			}
		}

		req.getRequest().setAttribute("ajaxXml", parametersNode.generate());
	}

	/**
	 * Loads the pools notification to binding for the interface.
	 * 
	 * @param req
	 */
	public void loadPools(HttpServletRequestResponse req) {
		// Writes a notifications node whose mail child holds pools of type "E" and whose message
		// child holds pools of type "M", the two types readSchedulerFromRequest assigns; both
		// children are present even when empty.
		Xml notificationsNode = new Xml(NOTIFICATIONS_TAG);
		notificationsNode.setMainTag(true);
		Xml mailNode = new Xml(MAIL_TAG);
		notificationsNode.addChild(mailNode);
		Collection<SchErrNotificationVo> pools = scheduler.getNotificationsFor("E");
		if (CollectionUtil.notEmpty(pools)) {
			for (SchErrNotificationVo pool : pools) {
				mailNode.addChild(toPoolXml(pool));
			}
		}
		
		Xml messageNode = new Xml(MESSAGE_TAG);
		notificationsNode.addChild(messageNode);
		pools = scheduler.getNotificationsFor("M");
		if (CollectionUtil.notEmpty(pools)) {
			for (SchErrNotificationVo pool : pools) {
				messageNode.addChild(toPoolXml(pool));
			}
		}

		req.getRequest().setAttribute("ajaxXml", notificationsNode.generate());
	}

	public void prepareForLiveView(HttpServletRequestResponse req) {
	}

	/**
	 * Show scheduler parameters binding
	 * 
	 * @param req
	 */
	public void showBinding(HttpServletRequestResponse req) {
		// Shows a read-only form with the stored bindings of the scheduler given by "id" in the
		// user's environment, or a no-parameters label when it has none or could not be loaded.
		UserData ud = getUserData(req);
		Integer id = getParameterAsInteger(req, "id");

		SchBusClaActivityVo h = null;
		try {
			h = CoreFacade.getInstance()
					.getScheduler(ud.getEnvironmentId(), id);
		} catch (DogmaException e) {
			AjaxXml ajax = new AjaxXml(new AjaxLoad(new AjaxText(e.getMessage(), true)));
			req.getRequest().setAttribute("ajaxXml", ajax.generate());
		}

		AjaxForm ajaxForm = new AjaxForm(LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "sbtDatPar"));
		ajaxForm.setAutoExpand(true);
		ajaxForm.setCloseAll(false);
		ajaxForm.setShowErrors(false);
		if (h != null) {
			Collection<BusClaParBindingVo> params = h.getParams();
			if (CollectionUtil.notEmpty(params)) {
				for (BusClaParBindingVo param : params) {
					ajaxForm.addElement(AjaxElementFactory.columnText(param.getBusClaParName() + ": " + ((param.getValueAsString() != null) ? com.st.util.StringUtil.escapeStr(param.getValueAsString()) : "")));
				}
			} else {
				ajaxForm.addElement(AjaxElementFactory.columnText(LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "lblBusClaNoPar")));
			}
		} else {
			ajaxForm.addElement(AjaxElementFactory
					.columnText(LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "lblBusClaNoPar")));
		}
		
		AjaxXml ajax = new AjaxXml(new AjaxLoad(ajaxForm));
		req.getRequest().setAttribute("ajaxXml", ajax.generate());
	}
	
	/**
	 * For each scheduler id in the user's environment it writes its end and next dates and a
	 * progress text; ids that are not found are skipped and lookup errors are reported per id.
	 */
	public void adtInformation(HttpServletRequestResponse req){
		Integer[] ids = getParameterAsArrayInt(req, "id");
		Xml infoNodes = new Xml(DATA_TAG);
		UserData ud = getUserData(req);
		
		for(Integer id : ids){
			try {
				SchBusClaActivityVo scheduler = CoreFacade.getInstance().getScheduler(ud.getEnvironmentId(), id);
				if(scheduler != null){
					Xml node = new Xml(SCHEDULER_TAG);
					node.addProperty("id", scheduler.getSchBusClaId());
					
					if(scheduler.getEndExecution() != null)	node.addProperty("end", (Object) DateUtil.formatDateTime(scheduler.getEndExecution(), "dd'/'MM'/'yyyy HH':'mm':'ss"));
					if(scheduler.getNextExecution() != null) node.addProperty("next", (Object) DateUtil.formatDateTime(scheduler.getNextExecution(), "dd'/'MM'/'yyyy HH':'mm':'ss"));
					// Status 4, the one getStatusLabel maps to the error label, shows the error
					// text; any other status shows "100 %".
					node.addProperty("progress", 4 == scheduler.getSchActStatus().intValue() ? (Object) LabelManager.getName(userData, "lblError") : "100 %");
					
					infoNodes.addChild(node);
				}
			} catch (DogmaException e) {
				processException(req, e);
			}
		}
		req.getRequest().setAttribute("ajaxXml", infoNodes.generate());
	}

	/**
	 * Describes each running business-class process from the scheduler it was started for: names,
	 * start/end/next dates, progress unless it is -1, and user messages followed by the status
	 * message, joined with "<br>".
	 */
	public void liveData(HttpServletRequestResponse req) {
		
		Xml infoNodes = new Xml(DATA_TAG);
		for (BusClassProcess process : BusClassProcess.getRunning()) {
			SchBusClaActivityVo scheduler = (SchBusClaActivityVo) process.getObjectSource();
			
			Xml node = new Xml(SCHEDULER_TAG);
			node.addProperty("id", scheduler.getSchBusClaId());
			node.addProperty("schBusClaName", (Object) scheduler.getSchName());
			node.addProperty("busClaName", (Object) scheduler.getBusClassVo().getBusClaName());
			
			if(scheduler.getLastExecution() != null) 
				node.addProperty("start", (Object) DateUtil.formatDateTime(scheduler.getLastExecution(), "dd'/'MM'/'yyyy HH':'mm':'ss"));
			
			if(scheduler.getEndExecution() != null)	
				node.addProperty("end", (Object) DateUtil.formatDateTime(scheduler.getEndExecution(), "dd'/'MM'/'yyyy HH':'mm':'ss"));
			
			if(scheduler.getNextExecution() != null) 
				node.addProperty("next", (Object) DateUtil.formatDateTime(scheduler.getNextExecution(), "dd'/'MM'/'yyyy HH':'mm':'ss"));
			
			if(process.getUserData().getStatusProgress() != -1)
				node.addProperty("progress", (Object) (process.getUserData().getStatusProgress() + " %"));
			
			Collection<String> messages = new ArrayList<String>();
			
			if(CollectionUtil.notEmpty(process.getUserData().getUserMessages())) 
				messages.addAll(process.getUserData().getUserMessages());
			
			if(StringUtil.notEmpty(process.getUserData().getStatusMessage()))
				messages.add(process.getUserData().getStatusMessage());
			
			if(CollectionUtil.notEmpty(messages)){
				StringBuffer buffer = new StringBuffer();
				for(String message : messages){
					if(buffer.length() > 0) 
						buffer.append("<br>");
					buffer.append(message);
				}
				node.setContent(buffer.toString());
			}
			
			infoNodes.addChild(node);
		}
		req.getRequest().setAttribute("ajaxXml", infoNodes.generate());
	}

	/**
	 * Returns null while no scheduler is edited or while it has no id, as after canCreate.
	 */
	public Integer getSchId() {
		if (scheduler != null && scheduler.getSchBusClaId() != null) {
			return scheduler.getSchBusClaId();
		}
		return null;
	}

	public String getBusClaName() {
		if (busClass == null) {
			return "";
		} else {
			return busClass.getBusClaName();
		}
	}

	/**
	 * Uses the userData captured in init, in the environment's date format.
	 */
	public String getFirstExecutionDate() {
		if (scheduler == null) {
			return "";
		} else {
			return DogmaUtil.dateToString(userData.getEnvironmentId(), scheduler
					.getFirstExecution());
		}
	}

	public String getEndExecutionDate() {
		if (scheduler == null) {
			return "";
		} else {
			return DogmaUtil.dateToString(userData.getEnvironmentId(), scheduler
					.getEndExecution());
		}
	}

	public String getFirstExecutionHrMin() {
		if (scheduler == null) {
			return "";
		} else {
			// Hour and minute text of the first execution as given by the scheduler VO itself.
			return scheduler.getHourMinute(scheduler
					.getFirstExecution());
		}
	}

	public String getEndExecutionHrMin() {
		if (scheduler == null) {
			return "";
		} else {
			return scheduler.getHourMinute(scheduler
					.getEndExecution());
		}
	}

	public String getTimeSeparator() {
		return String.valueOf(Parameters.TIME_SEPARATOR);
	}

	public boolean isModeCreate() {
		return modeCreate;
	}

	public void setModeCreate(boolean modeCreate) {
		this.modeCreate = modeCreate;
	}
	
	public boolean isUserAdmin() {
		// True only for the user id "admin".
		return userData.getUserId().equals("admin");
	};

	/**
	 * Reports whether the dispatcher is active, the monitor XML directory, and whether that
	 * directory exists and can be read; the values are wrapped in HTML strong tags.
	 */
	public AjaxXml showSchInfo(HttpServletRequestResponse req) {
		AjaxForm ajaxForm = new AjaxForm("");
		
		ajaxForm.addElement(
			AjaxElementFactory.columnText(
					LabelManager.getName(userData, "lblActiveDisp") + 
					": <strong>" + 
					Dispatcher.getSystemActive() + 
					"</strong>", true));
			
		ajaxForm.addElement(
			AjaxElementFactory.columnText(
					LabelManager.getName(userData, "lblXmlDisp") +
					": <br> <span style=\"white-space: nowrap\"> <strong>"+ Parameters.MONITOR_XML_DIR + "</strong> </span>", true));
		
		ajaxForm.addElement(
			AjaxElementFactory.columnText(
					LabelManager.getName(userData, "lblExXmlDisp") + 
					": <strong>" + 
					new File(Configuration.MONITOR_XML_DIR).exists() + 
					"</strong>", true));
		
		ajaxForm.addElement(
			AjaxElementFactory.columnText(
					LabelManager.getName(userData, "lblCanReadXmlDisp") + 
					": <strong>" + 
					new File(Configuration.MONITOR_XML_DIR).canRead() + 
					"</strong>", true));
		
		
		return new AjaxXml(new AjaxLoad(ajaxForm));
	}

	/**
	 * Lists each element waiting in the dispatcher FIFO as six labelled lines followed by a break,
	 * or a single message when the list is empty.
	 */
	public AjaxXml showWaitingSchedulers(HttpServletRequestResponse req) {
		UserData ud = getUserData(req);
		AjaxForm ajaxForm = new AjaxForm("");
		
		Collection<FIFOElement> fifo = Dispatcher.getFIFOListInfo();
		
		if(CollectionUtil.isEmpty(fifo)){			
			ajaxForm.addElement(
					AjaxElementFactory.columnText(
							LabelManager.getName(ud, "msgNoSchWaiting")));
			
		}else{
			
			for(FIFOElement f : fifo)
			{
				ajaxForm.addElement(
						AjaxElementFactory.columnText(
								LabelManager.getName(ud, "lblBusClass")+
								": <strong>" + 
								f.getClassName() + 
								"</strong>", true));
					
				ajaxForm.addElement(
						AjaxElementFactory.columnText(
								LabelManager.getName(ud, "lblVerifier") +
								": <strong>" + 
								f.getVerifier() + 
								"</strong>", true));
				
				ajaxForm.addElement(
						AjaxElementFactory.columnText(
								LabelManager.getName(ud, "lblCantMaxThread") + 
								": <strong>" + 
								f.getMaxThread() + 
								"</strong>", true));
				
				ajaxForm.addElement(
						AjaxElementFactory.columnText(
								LabelManager.getName(ud, "lblTipPro") + 
								": <strong>" + 
								(f.getProcType() == null? "-" : f.getProcType()) + 
								"</strong>", true));
				
				ajaxForm.addElement(
						AjaxElementFactory.columnText(
								LabelManager.getName(ud, "lblOri") + 
								": <strong>" + 
								f.getObjectSource() + 
								"</strong>", true));
				
				// addedAt is read as epoch milliseconds.
				ajaxForm.addElement(
						AjaxElementFactory.columnText(
								LabelManager.getName(ud, "lblStaFec") + 
								": <strong>" + 
								new Date(f.getAddedAt()) + 
								"</strong>", true));
				
				ajaxForm.addElement(AjaxElementFactory.columnText("<br>", true));
			}
			
		}
		return new AjaxXml(new AjaxLoad(ajaxForm));
	}

	/**
	 * Replaces the shared static dispatcher: the running one is closed first, then a new one over
	 * the monitor XML directory is created and opened.
	 */
	public AjaxXml reloadSchedulers(HttpServletRequestResponse req) {
		UserData ud = getUserData(req);
		AjaxForm ajaxForm = new AjaxForm("");
		
		DispatcherStarter.dispatcher.closeDispatcher();
		DispatcherStarter.dispatcher = new DispatcherMain(Parameters.MONITOR_XML_DIR);
		DispatcherStarter.dispatcher.openDispatcher();
		
		ajaxForm.addElement(
				AjaxElementFactory.columnText(
						LabelManager.getName(ud, "msgDispRelOk")));
		
		ajaxForm.setCloseAll(true);		

		return new AjaxXml(new AjaxLoad(ajaxForm));
	}

	/**
	 * First step of the reload: a warning form whose submit posts, through Ajax, to
	 * reloadSchedulers in the same tab.
	 */
	public AjaxXml reloadSchWarning(HttpServletRequestResponse req) {
		UserData ud = getUserData(req);
		AjaxForm ajaxForm = new AjaxForm("",
				"/apia.administration.SchedulerAction.run?tabId="+this.getTabId(req)+"&action=reloadSchedulers&isAjax=true");
		ajaxForm.setAjaxSumbit(true);
		
		ajaxForm.addElement(
				AjaxElementFactory.columnText(
						LabelManager.getName(ud, "msgSchWrnReload")));
		
		ajaxForm.setProperty("addClass", "modalWarning");
		ajaxForm.addButton(new AjaxButton(LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "btnCont"), ""));

		return new AjaxXml(new AjaxLoad(ajaxForm));
	}
	
	/**
	 * Returns the run-window start text as readSchedulerFromRequest stored it, null when the field
	 * was left empty.
	 */
	public String getStartExecutionTime() {
		return scheduler.getSchRunStartHour();
	}
	
	public String getEndExecutionTime(){
		return scheduler.getSchRunEndHour();
	}
	
	public boolean isGlobal(){
		return global;
	}
	
	/**
	 * Also switches the current filter to global, so initFilter must have set a SchedulerFilterVo
	 * first.
	 */
	public void setGlobal(boolean global){
		this.global = global;
		((SchedulerFilterVo) filter).setGlobal();
	}
	
	/**
	 * Sends the node name of the scheduler "id" to the client function processNodeSch; on a lookup
	 * error the stack trace is printed and the function goes without a message.
	 */
	public AjaxXml getSchNode(HttpServletRequestResponse req){
		Integer schId = getParameterAsInt(req, "id");
		AjaxFunction f = new AjaxFunction("processNodeSch");
		UserData userData = getUserData(req);
		SchBusClaActivityVo scheduler = null;
		try {
			scheduler = CoreFacade.getInstance().getScheduler(userData.getEnvironmentId(), schId);
			if(scheduler != null)
				f.addMessage(scheduler.getNodeName());
		} catch (DogmaException e) {			
			e.printStackTrace();
		}
		return new AjaxXml(new AjaxLoad(f));
	}
	
	/**
	 * Update all the schedulers after the current that they have the same node name
	 * 
	 * @param scheduler
	 * @param userData
	 * @param firstCall
	 * @throws DogmaException 
	 */
	private void propagateNodeName(SchBusClaActivityVo scheduler, UserData userData, boolean firstCall) throws DogmaException{
		// Depth-first walk over the schedulers set to run after this one: each gets the new node
		// name, passes it to its own followers, and is saved after them. The top call skips the
		// save because confirm has already updated that scheduler.
		Collection<SchBusClaActivityVo> afterSchedulers = CoreFacade.getInstance().getAllSchsWithAfterSch(scheduler.getEnvId(), scheduler.getSchBusClaId());
		if(CollectionUtil.notEmpty(afterSchedulers)){
			for(SchBusClaActivityVo sch : afterSchedulers){
				sch.setNodeName(scheduler.getNodeName());
				
				propagateNodeName(sch, userData, false);
			}
		}
		//Do not update the first one because it will be done before call this method.
		if(!firstCall)
			CoreFacade.getInstance().updateScheduler(scheduler, userData);
	}

	@Override
	public Integer getObjectId() {
		// Id of the edited scheduler, so canCreate or canUpdate must have set it.
		return this.scheduler.getSchBusClaId();
	}

	@Override
	public Integer getObjectId(BasicVo vo) {
		//not implemented
		return null;
	}

	@Override
	public String getObjectName(BasicVo vo) {
		//not implemented
		return null;
	}
}
