/*
 * Backs the task-scheduler monitor screens, where a user picks a scheduler, lists the scheduled
 * process instances (its "numbers") or its rescheduling history, and reschedules one of them.
 * Request handlers load a scheduler into taskSchedulerVo, read date, hour, attribute and process
 * filters from request parameters into fields, and call CoreFacade for rows that are then grouped
 * and filtered in memory. The chosen row is copied into tskSchNumberVo, and the week, day and hour
 * last clicked are kept so the rescheduling grid can be rebuilt and confirmed. The bean keeps
 * state between requests, so a search needs a loaded scheduler and a reschedule needs a selected
 * row.
 */
package com.talvalor.bean.query;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.UserData;
import com.talvalor.bean.DogmaAbstractNavigationBean;
import com.talvalor.busClass.BusClassException;
import com.talvalor.controller.ThreadData;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.QueryVo;
import com.talvalor.vo.TaskSchedulerVo;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.TskSchAttributeVo;
import com.talvalor.vo.TskSchNumberVo;
import com.talvalor.vo.TskSchPrivilegeVo;
import com.talvalor.vo.custom.TaskSchedulerHistMonitorVo;
import com.talvalor.vo.custom.TaskSchedulerMonitorVo;
import com.talvalor.vo.filter.QryColumnFilterVo;
import com.st.util.ApiaTranslator;
import com.st.util.DateFormatException;
import com.st.util.DateUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

/**
 * Holds per-user monitor state between requests; the three init methods each clear a different
 * part of it, depending on which screen is being entered.
 */
public class TaskSchedulerMonitorBean  extends DogmaAbstractNavigationBean {

	/**
	 * Scheduler currently shown; both searches do nothing while it is null, and it is replaced by
	 * loadTaskScheduler, loadTaskSchedulerLog, setLastSel and confirmReschedule.
	 */
	private TaskSchedulerVo taskSchedulerVo = null;
	/**
	 * Rows found by the query search; getTskSchNumber reads the checkbox parameters by the
	 * position of each row in this collection.
	 */
	private Collection<TaskSchedulerMonitorVo> tskSchNumbers = new ArrayList();
	/**
	 * Schedulers offered for selection; on the query screen only those the user may consult, on
	 * the audit screen all of them.
	 */
	private Collection<TaskSchedulerVo> taskSchedulers = new ArrayList();
	/**
	 * Only reset by initEnv and initQuery and exposed through its accessors; no method shown here
	 * fills it.
	 */
	private HashMap tskSchAttValues = new HashMap();
	
	private String filterProTitle;
	private String filterProCreateUser;
	private Date filterProCreateDateFrom;
	private Date filterProCreateDateTo;
	private String filterProInstPre;
	private Integer filterProInstNum;
	private String filterProInstPos;
	
	private String filterDateFrom;
	private String filterDateTo;
	private String filterHourFrom;
	private String filterHourTo;
	private String filterUser;
	private String filterActDate;
	private String filterActHour;
	
	/**
	 * Last grid cell clicked, split out of the lastSel parameter by setLastSel and passed to the
	 * core when the execution grid is rebuilt.
	 */
	private Integer lastHorSelected = null;
	private Integer lastDaySelected = null; // 0 es Domingo = 0, lunes = 1, etc
	private String lastMonday = null;  // dd/mm/yyyy
	
	/**
	 * Process-instance row chosen for rescheduling; it stays null until getTskSchNumber runs, and
	 * buildScheduler, getGridTskSchedulerForExec, setLastSel and confirmReschedule dereference it.
	 */
	private TskSchNumberVo tskSchNumberVo = null;
	
	/**
	 * Reschedule history rows for the audit screen, already narrowed by filterHistoryByTime.
	 */
	private Collection<TaskSchedulerHistMonitorVo> taskSchedulerHistory = new ArrayList<TaskSchedulerHistMonitorVo>();

	/**
	 * Full reset on entering the module: clears both result sets, the selected scheduler, every
	 * filter and the last grid selection, and sets paging to 10 rows.
	 */
	@Override
    public void initEnv(HttpServletRequest request) {
		super.initEnv(request);
		taskSchedulers = new ArrayList();
		tskSchNumbers = new ArrayList();
		taskSchedulerVo = null;
		tskSchAttValues = new HashMap();
		rowsPerPage = 10;
		
		// Filtros
		lastHorSelected = null;
		lastDaySelected = null; // 0 es Domingo = 0, lunes = 1, etc
		lastMonday = null;  // dd/mm/yyyy
		filterDateFrom = null;
		filterDateTo = null;
		filterHourFrom = null;
		filterHourTo = null;
		filterProCreateDateFrom = null;
		filterProCreateDateTo = null;
		filterProCreateUser = null;
		filterProTitle = null;
		filterProInstPre = null;
		filterProInstNum = null;
		filterProInstPos = null;
		filterUser = null;
		filterActDate = null;
		filterActHour = null;
		
		// Auditoria reprogramación:
		taskSchedulerHistory = new ArrayList<TaskSchedulerHistMonitorVo>();
	}

	/**
	 * Reset for the query screen; unlike initEnv it keeps the scheduler list and the audit
	 * history, so the scheduler combo does not need reloading.
	 */
	public void initQuery(HttpServletRequest request) {
		// Query
		tskSchNumbers = new ArrayList();
		taskSchedulerVo = null;
		tskSchAttValues = new HashMap();
		
		// Filtros
		lastHorSelected = null;
		lastDaySelected = null; // 0 es Domingo = 0, lunes = 1, etc
		lastMonday = null;  // dd/mm/yyyy
		filterDateFrom = null;
		filterDateTo = null;
		filterHourFrom = null;
		filterHourTo = null;
		filterProCreateDateFrom = null;
		filterProCreateDateTo = null;
		filterProCreateUser = null;
		filterProTitle = null;
		filterProInstPre = null;
		filterProInstNum = null;
		filterProInstPos = null;
		filterUser = null;
		filterActDate = null;
		filterActHour = null;
	}

	/**
	 * Reset for the audit screen; it keeps the query rows and the last grid selection, and clears
	 * only the scheduler, the filters and the history.
	 */
	public void initAudit(HttpServletRequest request) {
		// Audit
		taskSchedulerVo = null;
		
		// Filtros
		filterDateFrom = null;
		filterDateTo = null;
		filterHourFrom = null;
		filterHourTo = null;
		filterUser = null;
		filterProCreateDateFrom = null;
		filterProCreateDateTo = null;
		filterProCreateUser = null;
		filterProTitle = null;
		filterProInstPre = null;
		filterProInstNum = null;
		filterProInstPos = null;
		filterActDate = null;
		filterActHour = null;
		
		// Auditoria reprogramación:
		taskSchedulerHistory = new ArrayList<TaskSchedulerHistMonitorVo>();
	}

	/**
	 * Builds the scheduler list for the query screen from every scheduler of the environment,
	 * keeping those for which checkUserPerm grants the query permission; this costs one privilege
	 * lookup per scheduler.
	 */
	public void getAllSchedulersForQuery(HttpServletRequest request){
		try {
			Collection<TaskSchedulerVo> tskSchsAux = CoreFacade.getInstance().getAllTaskSchedulers(getEnvId(request),false);
			taskSchedulers = new ArrayList<TaskSchedulerVo>();
			// On a core failure the previous list was already replaced by an empty one, so the
			// combo shows nothing and the error is queued as a message.
			for(TaskSchedulerVo tskSchVo : tskSchsAux){
				// 2: permiso de consulta
				if(checkUserPerm(request,tskSchVo.getTskSchId(),2)){
					taskSchedulers.add(tskSchVo);
				}
			}
		} catch (DogmaException e) {
			addMessage(e);
		}
	}

	/**
	 * Audit list: every scheduler of the environment, with no per-user permission check.
	 */
	public void getAllSchedulersForAudit(HttpServletRequest request){
		try {
			taskSchedulers = CoreFacade.getInstance().getAllTaskSchedulers(getEnvId(request),false);
		} catch (DogmaException e) {
			addMessage(e);
		}
	}

	/**
	 * Loads the full scheduler chosen in the cmbTskSch combo, including its attributes, which the
	 * query search later iterates to read attribute filters.
	 */
	public void loadTaskScheduler(HttpServletRequest request){
		try {
			Integer tskSchIdAux=Integer.valueOf(request.getParameter("cmbTskSch"));
			// A zero or negative id leaves the previously selected scheduler in place.
			if(tskSchIdAux.intValue() > 0){
				// Para completar template y ordEje ordobl pro:
				taskSchedulerVo = CoreFacade.getInstance().getFullTskSchedulerVo(getEnvId(request),tskSchIdAux);
				if (taskSchedulerVo != null){
				}
			}
		} catch (DogmaException e) {
			addMessage(e);
		}		
	}	


	/**
	 * Same selection as loadTaskScheduler but loads the scheduler through the log variant used by
	 * the audit screen.
	 */
	public void loadTaskSchedulerLog(HttpServletRequest request){
		try {
			Integer tskSchIdAux=Integer.valueOf(request.getParameter("cmbTskSch"));
			if(tskSchIdAux.intValue() > 0){
				// Para cargar log
				taskSchedulerVo = CoreFacade.getInstance().getTskSchedulerLogVo(getEnvId(request),tskSchIdAux);
			}
		} catch (DogmaException e) {
			addMessage(e);
		}		
	}	


	/**
	 * Reads which result row was ticked and copies its hidden fields (scheduler, process, version,
	 * task, instance, hour, day, date) into a new tskSchNumberVo for the reschedule flow.
	 */
	public void getTskSchNumber(HttpServletRequest request){
		// Busca el tskSch seleccionado:
		tskSchNumberVo = new TskSchNumberVo();
		// Row indexes match the rendered table only if tskSchNumbers has not changed since the
		// page was drawn.
		for(int i=0; i< getTskSchNumbers().size();i++){
			String seleccionado=request.getParameter("chkSel"+i);
			// Each ticked row writes into the same object, so with several rows ticked the last
			// one wins; with none ticked tskSchNumberVo stays empty.
			if(seleccionado!= null && seleccionado.equals("on")){
				tskSchNumberVo.setEnvId(getEnvId(request));
				tskSchNumberVo.setTskSchId(Integer.valueOf(request.getParameter("hidTskSchId"+i))); 
				tskSchNumberVo.setProId(Integer.valueOf(request.getParameter("hidProId"+i))); 
				tskSchNumberVo.setProVerId(Integer.valueOf(request.getParameter("hidProVerId"+i))); 
				tskSchNumberVo.setTskId(Integer.valueOf(request.getParameter("hidTskId"+i))); 
				tskSchNumberVo.setProInstId(Integer.valueOf(request.getParameter("hidProInstId"+i))); 
				tskSchNumberVo.setTskSchNumHor(Integer.valueOf(request.getParameter("hidTskSchNumHor"+i))); 
				tskSchNumberVo.setTskSchNumDay(Integer.valueOf(request.getParameter("hidTskSchNumDay"+i))); 
				tskSchNumberVo.setTskSchNumDte(request.getParameter("hidTskSchNumDte"+i)); 
				// para dogma time cuando hace el submit
				this.setId(new String(request.getParameter("hidProInstId"+i)));
			}
		}

	}	

    /**
     * Reads the process-level filters (title, creating user, creation date range, instance name
     * prefix, number and suffix) that loadTskSchNumbers passes to CoreFacade.filterTskSchNumbers.
     */
    public void loadProcessFilters(HttpServletRequest request){
        filterProTitle=this.getParString(request,"txtProTitle");
        filterProCreateUser=this.getParString(request,"txtInstUser");
        filterProCreateDateFrom=this.getParDate(request,"txtStaSta");
        filterProCreateDateTo=this.getParDate(request,"txtStaEnd");
        filterProInstPre=this.getParString(request,"txtNamPre");
        filterProInstNum=this.getParInt(request,"txtNamNum");
        filterProInstPos=this.getParString(request,"txtNamPos");
    }

	/**
	 * Copies the date, hour, user and action date/hour filters from the request into fields,
	 * storing null for any blank one so that later null checks decide which filters apply.
	 */
	public void loadTskSchedulerFilters(HttpServletRequest request){
		// A time field still showing this underscore pattern, or a date field containing "_/_",
		// counts as not filled in.
		String emptyTime = "__:__";
	    if (request.getParameter("txtFchFrom")!=null && !"".equals(request.getParameter("txtFchFrom")) &&
	    	!request.getParameter("txtFchFrom").contains("_/_")){
	        filterDateFrom=request.getParameter("txtFchFrom");
	    } else {
	    	filterDateFrom = null;
	    }
	    if (request.getParameter("txtHorFrom")!=null && !"".equals(request.getParameter("txtHorFrom")) &&
	    	!emptyTime.equals(request.getParameter("txtHorFrom"))){
	        filterHourFrom=request.getParameter("txtHorFrom");
	    } else {
	    	filterHourFrom = null;
	    }
	    if (request.getParameter("txtFchTo")!=null && !"".equals(request.getParameter("txtFchTo")) &&
	        !request.getParameter("txtFchTo").contains("_/_")){
	        filterDateTo=request.getParameter("txtFchTo");
	    } else {
	    	filterDateTo = null;
	    }
	    if (request.getParameter("txtHorTo")!=null && !"".equals(request.getParameter("txtHorTo")) &&
	    	!emptyTime.equals(request.getParameter("txtHorTo"))){
	        filterHourTo=request.getParameter("txtHorTo");
	    } else {
	    	filterHourTo = null;
	    }
	    if (request.getParameter("txtUsr")!=null && !"".equals(request.getParameter("txtUsr"))){
	        filterUser=request.getParameter("txtUsr");
	    } else {
	    	filterUser = null;
	    }
	    if (request.getParameter("txtFch")!=null && !"".equals(request.getParameter("txtFch"))){
	        filterActDate=request.getParameter("txtFch");
	    } else {
	    	filterActDate = null;
	    }
	    if (request.getParameter("txtHor")!=null && !"".equals(request.getParameter("txtHor"))){
	        filterActHour=request.getParameter("txtHor");
	    } else {
	    	filterActHour = null;
	    }
	}

	/**
	 * Runs the query search: it builds date and hour bounds and a list of attribute filters, then
	 * delegates to loadTskSchNumbers, which replaces tskSchNumbers.
	 */
	public void searchTaskSchedulerForQuery(HttpServletRequest request, boolean useStoredFitlers){
		try {
			
			if(taskSchedulerVo !=null){ // Si existe el task scheduler
				Date dteFrom = null;
				Date dteTo = null;
				String attIds = null;
				String attTypes = null;
				String attValues = null;
				Integer horFrom = null;
				Integer horTo = null;

                // Both loaders must run before the conversions below, because those read the
                // filter fields that these calls set.
                this.loadProcessFilters(request); // filtros de procesos
				this.loadTskSchedulerFilters(request); // filtros de programaciones template
				// Dates are parsed with the environment's configured date format, so the text must
				// follow that pattern.
				if(this.getFilterDateFrom()!=null){
					dteFrom = ApiaTranslator.strToDate(this.getFilterDateFrom(),EnvParameters.getEnvParameter(this.getEnvId(request), "prmtEnvFmtDate"));
				}
				// The upper date bound is parsed here; when no upper hour is given it is then
				// widened to the whole day.
				if(this.getFilterDateTo()!=null){
					dteTo = ApiaTranslator.strToDate(this.getFilterDateTo(),EnvParameters.getEnvParameter(this.getEnvId(request), "prmtEnvFmtDate"));
					// Sin hora: incluye todo el día final
					if (this.getFilterHourTo()==null && dteTo != null) {
						// Adding one day and subtracting one millisecond moves a midnight date to
						// 23:59:59.999 of the same day, so rows on the last day are included.
						GregorianCalendar gc = new GregorianCalendar();
						gc.setTime(dteTo);
						gc.add(GregorianCalendar.DATE, 1);
						gc.add(GregorianCalendar.MILLISECOND, -1);
						dteTo = gc.getTime();
					}
				}
				// The hour becomes both an integer such as 930 for "09:30" and, when a start date
				// exists, the time of day on dteFrom; the integer is used only when no date bound
				// exists, because filterTskSchNumbersByDate checks dates first.
				if(this.getFilterHourFrom()!=null){
					horFrom = transformStrTimeToInt(this.getFilterHourFrom());
					String[] horArr = this.getFilterHourFrom().split(":");
					int h = Integer.valueOf(horArr[0]);
					int m = Integer.valueOf(horArr[1]);
					// Means that inclousive
					if (dteFrom != null) {
						GregorianCalendar gc = new GregorianCalendar();
						gc.setTime(dteFrom);
						gc.set(GregorianCalendar.HOUR_OF_DAY, h);
						gc.set(GregorianCalendar.MINUTE, m);
						dteFrom = gc.getTime();
					}
				}
				// Same as the start hour: when an end date exists it replaces the end-of-day
				// adjustment, so "18:00" caps the range at 18:00 of that date.
				if(this.getFilterHourTo()!=null){
					horTo = transformStrTimeToInt(this.getFilterHourTo());
					String[] horArr = this.getFilterHourTo().split(":");
					int h = Integer.valueOf(horArr[0]);
					int m = Integer.valueOf(horArr[1]);
					// Means that inclousive
					if (dteTo != null) {
						GregorianCalendar gc = new GregorianCalendar();
						gc.setTime(dteTo);
						gc.set(GregorianCalendar.HOUR_OF_DAY, h);
						gc.set(GregorianCalendar.MINUTE, m);
						dteTo = gc.getTime();
					}
				}
				// With fresh filters, each attribute's txtAtt_<attId> parameter is read and saved
				// on the attribute; with stored filters those saved values are reused, so a
				// refresh repeats the last search without the form.
				if(!useStoredFitlers){
					// Obtiene filtros de atributos
					Iterator iTskSchAtts = taskSchedulerVo.getTskSchAttributes().iterator();
					while(iTskSchAtts.hasNext()){
						TskSchAttributeVo auxTskSchAttr = (TskSchAttributeVo)iTskSchAtts.next();
						if(request.getParameter("txtAtt_" + auxTskSchAttr.getAttId().toString())!=null && !"".equals(request.getParameter("txtAtt_" + auxTskSchAttr.getAttId().toString())) &&
								   !request.getParameter("txtAtt_" + auxTskSchAttr.getAttId().toString()).contains("_/_") ){

							// Ids, types and values are joined with ";" in the same order, e.g.
							// ids "3;8", types "S;N", values "abc;12", and matchesAttributes
							// splits them back by position.
							if ( attIds == null){
								attIds = auxTskSchAttr.getAttId().toString();
								attTypes = auxTskSchAttr.getAttType();
								attValues = request.getParameter("txtAtt_" + auxTskSchAttr.getAttId().toString());
							} else{
								attIds += ";" +  auxTskSchAttr.getAttId().toString();
								attTypes += ";" +  auxTskSchAttr.getAttType();
								attValues += ";" +  request.getParameter("txtAtt_" + auxTskSchAttr.getAttId().toString());
							}
							// Saving the value on the attribute is what lets a later call with
							// stored filters rebuild the same criteria.
							auxTskSchAttr.setFilterValue(request.getParameter("txtAtt_" + auxTskSchAttr.getAttId().toString()));
						} else {
							auxTskSchAttr.setFilterValue(null);
						}
					}
				} else {
					// Obtiene filtros de atributos
					Iterator iTskSchAtts = taskSchedulerVo.getTskSchAttributes().iterator();
					while(iTskSchAtts.hasNext()){
						TskSchAttributeVo auxTskSchAttr = (TskSchAttributeVo)iTskSchAtts.next();
						if(auxTskSchAttr.getFilterValue()!=null){
							if ( attIds == null){
								attIds = auxTskSchAttr.getAttId().toString();
								attTypes = auxTskSchAttr.getAttType();
								attValues = auxTskSchAttr.getFilterValue();
							} else{
								attIds += ";" +  auxTskSchAttr.getAttId().toString();
								attTypes += ";" +  auxTskSchAttr.getAttType();
								attValues += ";" +  auxTskSchAttr.getFilterValue();
							}
						}
					}
				}
				
				// Carga programaciones
				loadTskSchNumbers(getEnvId(request),dteFrom,dteTo,horFrom,horTo,attIds,attTypes,attValues);
			}
		} catch (DogmaException e) {
			addMessage(e);
		}
	}

	/**
	 * Runs the audit search: the action date and hour select history records through the core, and
	 * the date/hour range then filters them in memory by registration date.
	 */
	public void searchTaskSchedulerForAudit(HttpServletRequest request){
		try {
			if(taskSchedulerVo !=null){ // Si existe el task scheduler
				String monday = null;
				Integer day = null;
				Integer hor = null;
				Date dteFrom = null;
				Date dteTo = null;
				Integer horFrom = null;
				Integer horTo = null;
				String emptyTime = "__:__";
				
				this.loadTskSchedulerFilters(request); // filtros de programaciones
				// TO audit reschedule filter by date uses hour & day:
				if(this.getFilterActDate() != null && !"".equals(this.getFilterActDate()) &&
				   !this.getFilterActDate().contains("_/_")){
					// Busca componentes del date (hor, día, lunes semana)
					Date tmpDte = ApiaTranslator.strToDate(this.getFilterActDate(),EnvParameters.getEnvParameter(this.getEnvId(request), "prmtEnvFmtDate"));
					// The action date is reduced to the Monday of its week and a day index, the
					// keys the core history query takes.
					monday = DateUtil.dateToString(getThisWeekMondayAsDate(tmpDte));
					// Obtiene numero de día de la semana
				    GregorianCalendar gc = new GregorianCalendar();
				    gc.setTime(tmpDte);	
					// Calendar counts Sunday as 1 and Saturday as 7, so subtracting 1 gives Sunday
					// 0 through Saturday 6.
					day = gc.get(GregorianCalendar.DAY_OF_WEEK)-1;// en audit se usa 0 = domingo.
				}
				if(this.getFilterActHour() != null && !"".equals(this.getFilterActHour()) &&
				   !emptyTime.equals(this.getFilterActHour())){
					// Reads txtHor straight from the request; after loadTskSchedulerFilters this
					// holds the same text as filterActHour, e.g. "14:30" becomes 1430.
					hor = transformStrTimeToInt(request.getParameter("txtHor"));
				} 
				
				// Now filter by date-time
				if(this.getFilterDateFrom()!=null){
					dteFrom = ApiaTranslator.strToDate(this.getFilterDateFrom(),EnvParameters.getEnvParameter(this.getEnvId(request), "prmtEnvFmtDate"));
				}
				// The date range conversion repeats the one in the query search, so both screens
				// interpret the range fields the same way.
				if(this.getFilterDateTo()!=null){
					dteTo = ApiaTranslator.strToDate(this.getFilterDateTo(),EnvParameters.getEnvParameter(this.getEnvId(request), "prmtEnvFmtDate"));
					// Sin hora: incluye todo el día final
					if (this.getFilterHourTo()==null && dteTo != null) {
						GregorianCalendar gc = new GregorianCalendar();
						gc.setTime(dteTo);
						gc.add(GregorianCalendar.DATE, 1);
						gc.add(GregorianCalendar.MILLISECOND, -1);
						dteTo = gc.getTime();
					}
				}
				if(this.getFilterHourFrom()!=null){
					horFrom = transformStrTimeToInt(this.getFilterHourFrom());
					String[] horArr = this.getFilterHourFrom().split(":");
					int h = Integer.valueOf(horArr[0]);
					int m = Integer.valueOf(horArr[1]);
					// Means that inclousive
					if (dteFrom != null) {
						GregorianCalendar gc = new GregorianCalendar();
						gc.setTime(dteFrom);
						gc.set(GregorianCalendar.HOUR_OF_DAY, h);
						gc.set(GregorianCalendar.MINUTE, m);
						dteFrom = gc.getTime();
					}
				}
				if(this.getFilterHourTo()!=null){
					horTo = transformStrTimeToInt(this.getFilterHourTo());
					String[] horArr = this.getFilterHourTo().split(":");
					int h = Integer.valueOf(horArr[0]);
					int m = Integer.valueOf(horArr[1]);
					// Means that inclousive
					if (dteTo != null) {
						GregorianCalendar gc = new GregorianCalendar();
						gc.setTime(dteTo);
						gc.set(GregorianCalendar.HOUR_OF_DAY, h);
						gc.set(GregorianCalendar.MINUTE, m);
						dteTo = gc.getTime();
					}
				}
				// Carga historial
				taskSchedulerHistory = CoreFacade.getInstance().getTaskSchedulerHistory(taskSchedulerVo, monday, day, hor, filterUser);
				// The core returns history for the week, day, hour and user criteria; the date and
				// hour range is applied afterwards here.
				taskSchedulerHistory = this.filterHistoryByTime(taskSchedulerHistory,dteFrom,dteTo,horFrom,horTo);
			}
		} catch (DogmaException e) {
			addMessage(e);
		}
	}

	/**
	 * Fetches rows that the core returns one per attribute value, groups them into one row per
	 * process instance holding all its attribute values, keeps groups matching every attribute
	 * filter, then applies the process filters and the date/hour range.
	 */
	private void loadTskSchNumbers(Integer envId, Date dteFrom, Date dteTo, Integer horFrom, Integer horTo, String attIds, String attTypes, String attValues)throws DogmaException{
		Collection tmpTskSchNumbers = CoreFacade.getInstance().getTskSchedNumbersByTskSch(taskSchedulerVo, attIds, attTypes, attValues);
		
		// Groups the rows of the same process instance, one row per attribute, collecting all attributes
		HashMap tskSchNumsGrp = new HashMap();
		// Each returned row carries a single attribute, which is turned into a TskSchAttributeVo
		// keyed by attribute id.
		Iterator tskSchNumIter = tmpTskSchNumbers.iterator();
		while(tskSchNumIter.hasNext()){
			TaskSchedulerMonitorVo tmpTSN = (TaskSchedulerMonitorVo) tskSchNumIter.next();
			// Extract attribute for current row
			TskSchAttributeVo tmpAtt = new TskSchAttributeVo();
			tmpAtt.setEnvId(tmpTSN.getEnvId());
			tmpAtt.setTskSchId(tmpTSN.getTskSchId());
			tmpAtt.setAttId(tmpTSN.getAttId());
			tmpAtt.setAttLabel(tmpTSN.getAttLabel());
			tmpAtt.setAttType(tmpTSN.getAttType());
			if(tmpTSN.getNumValue()!=null){
				tmpAtt.setAttNumValue(tmpTSN.getNumValue());
			} 
			if(tmpTSN.getStrValue()!=null){
				tmpAtt.setAttStrValue(tmpTSN.getStrValue());
			} 
			if(tmpTSN.getDteValue()!=null){
				tmpAtt.setAttDteValue(tmpTSN.getDteValue());
			} 
			// The row stores its own attribute first, so the first row of each group already holds
			// one value when it becomes the group's representative.
			tmpTSN.getAttValuesHash().put(tmpAtt.getAttId(), tmpAtt);
			// Key example: env 1, scheduler 5, process 7, instance 42 gives "1_5_7_42"; rows with
			// equal keys merge into one.
			String key = tmpTSN.getEnvId().toString() +"_"+
			             tmpTSN.getTskSchId().toString() +"_"+
			             tmpTSN.getProId().toString() +"_"+
			             tmpTSN.getProInstId().toString();
			// The first row seen for a key becomes the group; later rows only add their attribute
			// to it, and their other fields are dropped.
			if(tskSchNumsGrp.get(key) == null){
				tskSchNumsGrp.put(key, tmpTSN);
			} else {
				TaskSchedulerMonitorVo tmpTSNFrGrp = (TaskSchedulerMonitorVo) tskSchNumsGrp.get(key);
				tmpTSNFrGrp.getAttValuesHash().put(tmpAtt.getAttId(), tmpAtt);
			}
		}
		
		// The result order follows the HashMap key order, not the order the core returned.
		tskSchNumbers = new ArrayList();
		// Filter by atts:
		if (tskSchNumsGrp.size() > 0){
			Set key = tskSchNumsGrp.keySet();
			Object [] keysObjs = key.toArray();
			String strKey = null; 
			// Rows are dropped here unless every requested attribute value matches; with no
			// attribute filters matchesAttributes accepts all.
			for(int i=0; i<keysObjs.length; i++){
				strKey = (String) keysObjs[i];
				TaskSchedulerMonitorVo tmpTSN = (TaskSchedulerMonitorVo) tskSchNumsGrp.get(strKey);
				// Filter by att values:
				if(matchesAttributes(tmpTSN.getAttValuesHash(), attIds,attTypes,attValues)){
					tskSchNumbers.add(tmpTSN);
				}
			}
		}
		
		// Now filter by process filters
		tskSchNumbers = CoreFacade.getInstance().filterTskSchNumbers(envId,tskSchNumbers, filterProTitle, filterProCreateUser, filterProCreateDateFrom, filterProCreateDateTo, filterProInstPre, filterProInstNum, filterProInstPos);

		// Now filter by date-time
		tskSchNumbers = filterTskSchNumbersByDate(tskSchNumbers,dteFrom,dteTo,horFrom,horTo);
	}

	/**
	 * Keeps rows whose activation date lies inside the given bounds; the hour bounds, compared
	 * with the row's hour as an hhmm integer, are checked only when both dates are null.
	 */
	private Collection<TaskSchedulerMonitorVo> filterTskSchNumbersByDate(Collection<TaskSchedulerMonitorVo> tskSchNums, Date dteFrom, Date dteTo, Integer horaFrom, Integer horaTo){
		Collection<TaskSchedulerMonitorVo> out = new ArrayList();
		if(tskSchNums != null){
			Iterator tskSchNumIter = tskSchNums.iterator();
			while(tskSchNumIter.hasNext()){
				TaskSchedulerMonitorVo tmpTSN = (TaskSchedulerMonitorVo) tskSchNumIter.next();
				// Both bounds are inclusive because only strictly earlier or strictly later dates
				// are skipped.
				if (dteFrom!=null && dteTo!=null){
					if( tmpTSN.getTskSchNumActDte().before(dteFrom) || tmpTSN.getTskSchNumActDte().after(dteTo)){
						continue;
					}
				} else if (dteFrom!=null){
					if( tmpTSN.getTskSchNumActDte().before(dteFrom)){
						continue;
					}
				} else if (dteTo!=null){
					if( tmpTSN.getTskSchNumActDte().after(dteTo)){
						continue;
					}
				} else  if (horaFrom!=null && horaTo!=null){
					if( tmpTSN.getTskSchNumHor().intValue() < horaFrom.intValue() || tmpTSN.getTskSchNumHor().intValue() > horaTo.intValue()){
						continue;
					}
				} else if (horaFrom!=null){
					if( tmpTSN.getTskSchNumHor().intValue() < horaFrom.intValue()){
						continue;
					}
				} else if (horaTo!=null){
					if( tmpTSN.getTskSchNumHor().intValue() > horaTo.intValue()){
						continue;
					}
				}
				out.add(tmpTSN);
			}
		}
		return out;
	}
	
	/**
	 * Same selection as filterTskSchNumbersByDate, applied to history records by their
	 * registration date.
	 */
	private Collection<TaskSchedulerHistMonitorVo> filterHistoryByTime(Collection<TaskSchedulerHistMonitorVo> schHist, Date dteFrom, Date dteTo, Integer horaFrom, Integer horaTo){
		Collection<TaskSchedulerHistMonitorVo> out = new ArrayList();
		if(schHist != null){
			Iterator schHistIter = schHist.iterator();
			while(schHistIter.hasNext()){
				TaskSchedulerHistMonitorVo tmpTSN = (TaskSchedulerHistMonitorVo) schHistIter.next();
				GregorianCalendar gc = new GregorianCalendar();
				gc.setTime(tmpTSN.getRegDate());
				// Hour and minute are packed as hour*100+minute, e.g. 14:05 gives 1405, the same
				// scale transformStrTimeToInt produces for the bounds.
				int time = gc.get(GregorianCalendar.HOUR_OF_DAY) * 100 + gc.get(GregorianCalendar.MINUTE);
				if (dteFrom!=null && dteTo!=null){
					if( tmpTSN.getRegDate().before(dteFrom) || tmpTSN.getRegDate().after(dteTo)){
						continue;
					}
				} else if (dteFrom!=null){
					if( tmpTSN.getRegDate().before(dteFrom)){
						continue;
					}
				} else if (dteTo!=null){
					if( tmpTSN.getRegDate().after(dteTo)){
						continue;
					}
				} else  if (horaFrom!=null && horaTo!=null){
					if( time < horaFrom.intValue() || time > horaTo.intValue()){
						continue;
					}
				} else if (horaFrom!=null){
					if( time < horaFrom.intValue()){
						continue;
					}
				} else if (horaTo!=null){
					if( time > horaTo.intValue()){
						continue;
					}
				}
				out.add(tmpTSN);
			}
		}
		return out;
	}
	
	/**
	 * Checks one grouped row against the ";"-joined filters by position; any mismatch returns
	 * false, and a null filter string accepts the row.
	 */
	private boolean matchesAttributes(HashMap attValues, String attIds, String attTypes, String attValues2) throws DogmaException{
		if (attIds == null || attTypes == null || attValues2 == null){
			return true;
		}
		// Split arrays
		String[] attIdsSpt = attIds.split(";");
		// Positions line up only while no id, type or value itself contains a ";".
		String[] attTypesSpt = attTypes.split(";");
		String[] attValuesSpt = attValues2.split(";");
		for(int i=0; i<attIdsSpt.length;i++){
			// The id is parsed as an Integer to match the keys that loadTskSchNumbers put into the
			// hash.
			Integer attId = Integer.valueOf(attIdsSpt[i]);
			String attType = attTypesSpt[i];
			// The row's value for this attribute is looked up in the grouped hash, so a match
			// needs the core to have returned that attribute for the instance.
			TskSchAttributeVo att = (TskSchAttributeVo)attValues.get(attId);
			Integer numVal = null;
			// Numeric and integer attributes are compared as whole numbers; a filter text that is
			// not an integer is rethrown as DogmaException and aborts the search.
			if(AttributeVo.TYPE_NUMERIC.equals(attType) || AttributeVo.TYPE_INT.equals(attType)){
				try{
					numVal = Integer.valueOf(attValuesSpt[i]);
				} catch (NumberFormatException e){
					throw new DogmaException(e);
				}
				// A row without a numeric value never matches a numeric filter.
				if(att.getAttNumValue() == null || !(numVal.intValue() == att.getAttNumValue().intValue())){
					return false;
				}
			} else if(AttributeVo.TYPE_STRING.equals(attType)){
				// String comparison is exact and case-sensitive.
				if(!attValuesSpt[i].equals(att.getAttStrValue())){
					return false;
				}
			} else if(AttributeVo.TYPE_DATE.equals(attType)){
				// Dates are compared as the text DateUtil.dateToString gives, so the filter text
				// must follow that same format.
				if(att.getAttDteValue() == null || !attValuesSpt[i].equals(DateUtil.dateToString(att.getAttDteValue()))){
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * Turns an hhmm integer into "hh:mm" text, e.g. 930 gives "09:30" and 45 gives "00:45"; adding
	 * 100 and taking two characters pads with a leading zero.
	 */
	private String formatMinutesAsTime(int minutes){
		int hor = 0;
		if(minutes < 60){
			hor = 0;
		} else {
			hor = minutes/100;
		}
		int min = minutes % 100;
		String horStr = String.valueOf(100 + hor).substring(1,3);
		String minStr = String.valueOf(100 + min).substring(1,3);
		return horStr + ":" + minStr;
	}

	/**
	 * Turns "hh:mm" into hour*100+minute, e.g. "09:30" gives 930; text without a ":" or with
	 * non-digits throws.
	 */
	public int transformStrTimeToInt(String strTime){
		int out = 0;
		String[] hor = strTime.split(":");
		out = Integer.valueOf(hor[0]).intValue() * 100 + Integer.valueOf(hor[1]).intValue();
		return out;
	}
	
	/**
	 * Returns the Monday of the week holding the date, or of the current week when given null; a
	 * Sunday belongs to the week that ends on it.
	 */
	public Date getThisWeekMondayAsDate (Date dateInWeek){
		Date refDate = new Date();
		if(dateInWeek != null){
			refDate = dateInWeek;
		}
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(refDate);
		// First day of week = Monday
		int pos = 2 - gc.get(GregorianCalendar.DAY_OF_WEEK);
		// Calendar counts Sunday as 1, so 2 minus the day gives the offset back to Monday; e.g.
		// Wednesday (4) gives -2, and Sunday gives +1, which is changed to -6 to step back to the
		// previous Monday.
		if(pos == 1){
			pos = -6;
		}
		gc.add(GregorianCalendar.DATE, pos);
		return gc.getTime();	
	}


    /**
     * Ignora la operación de cargar una página
     */
    @Override
	public Collection gotoPage(int page, HttpServletRequest request){
    	// No hace nada.
    	return new ArrayList();
    }

    
    /**
     * Fills each filter of the query from request parameters named after its id, e.g. id X reads
     * X, Xh, Xi, Xih and Xt, or every value of X for a multiple-selection column.
     */
    protected void setQueryFilter(HttpServletRequest request, QueryVo query){
         for(QryColumnFilterVo filter: query.getFilters()){
            //loads normal filter
            String value = this.getParStr(request,filter.getFilterId());
            //loads filter for dates from
            String valueH = this.getParStr(request,filter.getFilterId()+"h");
            //loads filter for numbers from
            String valueI = this.getParStr(request,filter.getFilterId()+"i");
            //loads filter for numbers from
            String valueIh = this.getParStr(request,filter.getFilterId()+"ih");
            //loads filter if Spl Character is used or not
            Integer valueT = this.getParInt(request,filter.getFilterId()+"t");
            // 10: multiple selection flag
	        if (!filter.getQryColumnVo().getFlagValue(10)){
	            filter.setFilterValue(value, valueH, valueI, valueIh, valueT);
	        } else {
				filter.setFilterValues(request.getParameterValues(filter.getFilterId()));
	        }
       }
	}

	/**
	 * Decides a permission by precedence: the "admin" login passes, then a privilege row for the
	 * user's login decides, then the first pool of the user that has a privilege row decides, and
	 * finally the scheduler's permission for everyone decides.
	 */
	public boolean checkUserPerm(HttpServletRequest request, Integer tskSchId, Integer tskSchPerm){
		String usrId = this.getUserId(request);
		if("admin".equals(usrId)){
			// Para que siempre pueda seleccionar.
			return true;
		}
		
		try {
			// The same privilege list is scanned for the user and again for each pool, so it is
			// fetched once.
			Collection tskSchPrivs = CoreFacade.getInstance().getTskSchPrivileges(this.getEnvId(request),tskSchId);
			Iterator tskSchPrivsIter = tskSchPrivs.iterator();
			// Busca permisos de usuario en task scheduler:
			while(tskSchPrivsIter.hasNext()){
				TskSchPrivilegeVo tskSchPrivVo = (TskSchPrivilegeVo)tskSchPrivsIter.next();
				// A matching user row returns its answer even when it is false, so a user-level
				// denial is not overridden by pool or global permissions.
				if(tskSchPrivVo.getUsrLogin() != null && tskSchPrivVo.getUsrLogin().equals(usrId)){
					return tskSchPrivVo.getTskSchPrivPerm(tskSchPerm.intValue());
				}
			}
			// No tiene permisos el usuario.. Buscar si tiene permiso en alguna piscina 
			Collection pools = CoreFacade.getInstance().getTskSchPools(usrId);
			// Pools are tried in the order the core returns them, and the first pool with a
			// privilege row decides.
			Iterator poolsIter = pools.iterator();
			// Busca permisos de usuario en task scheduler:
			while(poolsIter.hasNext()){
				PoolVo poolVo = (PoolVo)poolsIter.next();
				tskSchPrivsIter = tskSchPrivs.iterator();
				while(tskSchPrivsIter.hasNext()){
					TskSchPrivilegeVo tskSchPrivVo = (TskSchPrivilegeVo)tskSchPrivsIter.next();
					// Pool ids are compared as int values, since Integer objects outside the small
					// cache would not be equal by reference.
					if(tskSchPrivVo.getPoolId() != null && tskSchPrivVo.getPoolId().intValue() == poolVo.getPoolId().intValue()){
						return tskSchPrivVo.getTskSchPrivPerm(tskSchPerm.intValue());
					}
				}
			}
			// No tiene permiso en tsk scheduler. Algún permiso para todos ?:
			TaskSchedulerVo tskSchVo = CoreFacade.getInstance().getTskSchedulerVo(this.getEnvId(request),tskSchId,false);
			// Only reached when neither the user nor any of the user's pools has a privilege row
			// on this scheduler.
			return tskSchVo.getTskSchAllPerm(tskSchPerm.intValue());
		} catch (DogmaException e) {
			this.addMessage(e.getMessage());
		}
		// Any core failure denies the permission after queueing the error message.
		return false;
	}
	
	
	/**
	 * Builds the reschedule view from the stored scheduler and the selected row, so
	 * loadTaskScheduler and getTskSchNumber must have run first; on a core error the message comes
	 * back wrapped in an error element instead of an exception.
	 */
	public String buildScheduler(HttpServletRequest request,String floatTemplate, String fmadFilPrm) throws BusClassException{
		try {
			return CoreFacade.getInstance().getTskSchedulerForResched(this.taskSchedulerVo,this.tskSchNumberVo, floatTemplate, fmadFilPrm, 
					                                                  this.tskSchNumberVo.getProId(), tskSchNumberVo.getProVerId(), tskSchNumberVo.getTskId(),this.getUserData(request));	
		} catch (DogmaException e) {
			this.addMessage(e.getMessage());
			return "<error>" + e.getMessage() + "</error>";
		} 
	}
	
	/**
	 * Reloads the scheduler by id and asks the core for the execution grid, passing the last
	 * Monday, day and hour selected so the grid can mark them; a core error yields an empty
	 * string.
	 */
	public String getGridTskSchedulerForExec(HttpServletRequest request,String floatTemplate, String fmadFilPrm, Integer tskSchId, Integer tskSchNumDay, Integer tskSchNumHor, Integer tskSchNumber){
		try {
			TaskSchedulerVo tskSch = CoreFacade.getInstance().getTskSchedulerVo(this.getEnvId(request), tskSchId, false);
			return CoreFacade.getInstance().getGridTskSchedulerForExec(tskSch,this.tskSchNumberVo, floatTemplate, fmadFilPrm, 
					this.tskSchNumberVo.getProId(), tskSchNumberVo.getProVerId(), tskSchNumberVo.getTskId(),false,this.getLastMonday(),
					this.getLastDaySelected(),this.getLastHorSelected(),this.getUserData(request));	
		} catch (DogmaException e) {
			this.addMessage(e.getMessage());
			return "";
		} 
	}
	
	/**
	 * Shifts a date given in day/month/year text by a week for "next" or "prev" and returns it in
	 * the same text form; it does not move the date to a Monday itself, so a Monday in gives the
	 * neighbouring Monday.
	 */
	public String getMonday(HttpServletRequest request, String dateStr, String direction){
		Date dateObj = null;
		try {
			dateObj = DateUtil.stringToDate(dateStr, '/', ':', false);
		} catch (DateFormatException e) {
			this.addMessage(e.getMessage());
			return null;
		}
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(dateObj);
		// Any other direction returns the parsed date unchanged, reformatted.
		if("next".equals(direction)){
			gc.add(GregorianCalendar.DATE,7);
		} else if ("prev".equals(direction)){
			gc.add(GregorianCalendar.DATE,-7);
		}
		dateObj = gc.getTime();
		try {
			return DateUtil.dateToString(dateObj,'/',false);
		} catch (DateFormatException e) {
		}		
		return "";
	}

	
	/**
	 * Formats the Monday of the given date's week; a formatting failure gives an empty string.
	 */
	public String getMonday(Date dateObjIn){
		Date dateObj = getMondayOfWeek(dateObjIn);
		try {
			return DateUtil.dateToString(dateObj,'/',false);
		} catch (DateFormatException e) {
		}		
		return "";
	}
	
	/**
	 * Parses the text, moves it to its week's Monday and formats it; unreadable text queues a
	 * message and returns null, while a formatting failure returns an empty string.
	 */
	public String getMonday(String dateStr){
		Date dateObj = null;
		try {
			dateObj = DateUtil.stringToDate(dateStr, '/', ':', false);
		} catch (DateFormatException e) {
			this.addMessage(e.getMessage());
			return null;
		}
		dateObj = getMondayOfWeek(dateObj);
		try {
			return DateUtil.dateToString(dateObj,'/',false);
		} catch (DateFormatException e) {
		}		
		return "";
	}

	/**
	 * Same Monday calculation as getThisWeekMondayAsDate, without the default to today, so a null
	 * date is not handled.
	 */
	private Date getMondayOfWeek(Date dateObj){
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(dateObj);
		// First day of week = Monday
		int pos = 2 - gc.get(GregorianCalendar.DAY_OF_WEEK);
		// Sunday yields +1, which would move forward, so it becomes -6 to reach the Monday before
		// it.
		if(pos == 1){
			pos = -6;
		}
		gc.add(GregorianCalendar.DATE, pos);
		dateObj = gc.getTime();
		return dateObj;
	}

	/**
	 * Records the grid cell the user clicked and, for the changeTskSch action, switches the
	 * reschedule to another scheduler.
	 */
	public void setLastSel(HttpServletRequest request){
		// Si se selccionó un día para este usuario lo guarda para
		// después refrescar seleccionado.
		String lastSel = request.getParameter("lastSel");
		if(lastSel != null && !"".equals(lastSel)){
			// Only a value with exactly four "_" parts is used; part 1 is the Monday, part 2 the
			// hour and part 3 the day.
			String[] lastSelArr = lastSel.split("_");
			if (lastSelArr.length == 4){  // prefijo_lunes_hora_dia
				this.setLastDaySelected(Integer.valueOf(lastSelArr[3]));
				this.setLastHorSelected(Integer.valueOf(lastSelArr[2]));
				this.setLastMonday(lastSelArr[1].toString());
			}
		}
		// The target scheduler is loaded in full and its id stored on the selected row so
		// confirmReschedule moves the instance to it; a core error leaves both unchanged.
		if(request.getParameter("act").equals("changeTskSch")){
			try {
				if(request.getParameter("newTskSchId") != null) {
					Integer id = Integer.valueOf(request.getParameter("newTskSchId"));
					this.taskSchedulerVo = CoreFacade.getInstance().getFullTskSchedulerVo(this.getEnvId(request),id);
					this.tskSchNumberVo.setNewTskSchId(id);
				}
			} catch (DogmaException e) {
			}
		}
	}
	
	/**
	 * Completes a reschedule from session data: it applies an alternative scheduler if one was
	 * stored, writes the chosen date, day and hour onto the selected row and calls the core;
	 * returns false on a missing session, bad data or a negative core result.
	 */
	public boolean confirmReschedule(HttpServletRequest request){
		try {
			UserData userData = this.getUserData(request);
			// The parameters live in the HTTP session, so without one nothing can be rescheduled.
			if(userData.getSession() == null){
				return false;
			}
			// Si el flujo es alternativo guarda tsksch seleccionado
			String tmpNewTskSchId = null;
			// A non-empty newSchId in the session means the instance moves to another scheduler,
			// whose full definition replaces the current one.
			tmpNewTskSchId = (String)userData.getSession().getAttribute("newSchId");
			if( tmpNewTskSchId != null && !"".equals(tmpNewTskSchId)){
				try{
					this.taskSchedulerVo = CoreFacade.getInstance().getFullTskSchedulerVo(this.getEnvId(request),Integer.valueOf(tmpNewTskSchId));
				} catch (DogmaException e){
					tmpNewTskSchId = null;
					tmpNewTskSchId = (String)userData.getSession().getAttribute("newSchId");
				}
				tskSchNumberVo.setNewTskSchId(Integer.valueOf(tmpNewTskSchId));
			}

			// Carga parametros:
			String scheduler = (String)userData.getSession().getAttribute("schDate"+ThreadData.get("tabId"));
			// The session value is keyed per browser tab and has the form date_day_hour; with no
			// value nothing is rescheduled but the operation is still marked complete and true
			// returned.
			if(scheduler != null){
				String[] sch = scheduler.split("_");
				// Fewer than three parts cannot fill the date, day and hour, so the reschedule is
				// refused.
				if(sch.length < 3){
					return false;
				}
				String sDate = sch[0];
				Integer iDay = Integer.valueOf(sch[1]);
				Integer iHor = Integer.valueOf(sch[2]);
				tskSchNumberVo.setTskSchNumDte(sDate);
				tskSchNumberVo.setTskSchNumDay(iDay);
				tskSchNumberVo.setTskSchNumHor(iHor);

				// Llama a la reprogramación.
				Integer inPar = CoreFacade.getInstance().reschedule(tskSchNumberVo,this.getUserData(request));
				// A negative result means failure; -1, -2 and -6 map to their own message keys,
				// while other negative codes return false with no message.
				if(inPar.intValue() < 0){
					if(inPar.intValue() == -1){
						this.addMessage("msgSchNoNumError");
					} else if(inPar.intValue() == -2){
						this.addMessage("msgSchNoFndError");
					} else if(inPar.intValue() == -6){
						this.addMessage("msgSchDispNoFndError");
					}
					return false;
				} 
			}
			// Reached after a successful reschedule or when no schedule date was stored in the
			// session.
			this.setOperationComplete();
		} catch (DogmaException e) {
			this.addMessage(e);
			return false;
		}
		return true;
	}
	
	/**
	 * Returns every process of the environment, or null after queueing a message when the core
	 * fails.
	 */
	public Collection getAllProcess(Integer envId) {
		Collection procs = null;
		try {
			procs = CoreFacade.getInstance().getProcessAll(envId);
		} catch (DogmaException e) {
			this.addMessage(e);
		}
		return procs;
	}
    
	/**
	 * Returns the live result collection, so callers that change it change the bean's state.
	 */
	public Collection<TaskSchedulerMonitorVo> getTskSchNumbers() {
		return tskSchNumbers;
	}

	public void setTskSchNumbers(Collection<TaskSchedulerMonitorVo> tskSchNumbers) {
		this.tskSchNumbers = tskSchNumbers;
	}

	public TaskSchedulerVo getTaskSchedulerVo() {
		return taskSchedulerVo;
	}

	public void setTaskSchedulerVo(TaskSchedulerVo taskSchedulerVo) {
		this.taskSchedulerVo = taskSchedulerVo;
	}

	public Collection<TaskSchedulerVo> getTaskSchedulers() {
		return taskSchedulers;
	}

	public void setTaskSchedulers(Collection<TaskSchedulerVo> taskSchedulers) {
		this.taskSchedulers = taskSchedulers;
	}

	public HashMap getTskSchAttValues() {
		return tskSchAttValues;
	}

	public void setTskSchAttValues(HashMap tskSchAttValues) {
		this.tskSchAttValues = tskSchAttValues;
	}

	public String getFilterDateFrom() {
		return filterDateFrom;
	}

	public String getFilterDateTo() {
		return filterDateTo;
	}

	public void setFilterDateFrom(String filterDateFrom) {
		this.filterDateFrom = filterDateFrom;
	}

	public void setFilterDateTo(String filterDateTo) {
		this.filterDateTo = filterDateTo;
	}

	public String getFilterHourFrom() {
		return filterHourFrom;
	}

	public String getFilterHourTo() {
		return filterHourTo;
	}

	public void setFilterHourFrom(String filterHourFrom) {
		this.filterHourFrom = filterHourFrom;
	}

	public void setFilterHourTo(String filterHourTo) {
		this.filterHourTo = filterHourTo;
	}

	public TskSchNumberVo getTskSchNumberVo() {
		return tskSchNumberVo;
	}

	public void setTskSchNumberVo(TskSchNumberVo tskSchNumberVo) {
		this.tskSchNumberVo = tskSchNumberVo;
	}

	public Integer getLastDaySelected() {
		return lastDaySelected;
	}

	public void setLastDaySelected(Integer lastDaySelected) {
		this.lastDaySelected = lastDaySelected;
	}

	public Integer getLastHorSelected() {
		return lastHorSelected;
	}

	public void setLastHorSelected(Integer lastHorSelected) {
		this.lastHorSelected = lastHorSelected;
	}

	public String getLastMonday() {
		return lastMonday;
	}

	public void setLastMonday(String lastMonday) {
		this.lastMonday = lastMonday;
	}

	public String getFilterUser() {
		return filterUser;
	}

	public void setFilterUser(String filterUser) {
		this.filterUser = filterUser;
	}

	public Collection<TaskSchedulerHistMonitorVo> getTaskSchedulerHistory() {
		return taskSchedulerHistory;
	}

	public void setTaskSchedulerHistory(
			Collection<TaskSchedulerHistMonitorVo> taskSchedulerHistory) {
		this.taskSchedulerHistory = taskSchedulerHistory;
	}

	public String getFilterProCreateUser() {
		return filterProCreateUser;
	}

	public void setFilterProCreateUser(String filterProCreateUser) {
		this.filterProCreateUser = filterProCreateUser;
	}

	public Integer getFilterProInstNum() {
		return filterProInstNum;
	}

	public void setFilterProInstNum(Integer filterProInstNum) {
		this.filterProInstNum = filterProInstNum;
	}

	public String getFilterProInstPos() {
		return filterProInstPos;
	}

	public void setFilterProInstPos(String filterProInstPos) {
		this.filterProInstPos = filterProInstPos;
	}

	public String getFilterProInstPre() {
		return filterProInstPre;
	}

	public void setFilterProInstPre(String filterProInstPre) {
		this.filterProInstPre = filterProInstPre;
	}

	public String getFilterProTitle() {
		return filterProTitle;
	}

	/**
	 * Sets the title filter read by getFilterProTitle and passed to the process filtering.
	 */
	public void setFilterProName(String filterProTitle) {
		this.filterProTitle = filterProTitle;
	}

	public Date getFilterProCreateDateFrom() {
		return filterProCreateDateFrom;
	}

	public void setFilterProCreateDateFrom(Date filterProCreateDateFrom) {
		this.filterProCreateDateFrom = filterProCreateDateFrom;
	}

	public Date getFilterProCreateDateTo() {
		return filterProCreateDateTo;
	}

	public void setFilterProCreateDateTo(Date filterProCreateDateTo) {
		this.filterProCreateDateTo = filterProCreateDateTo;
	}

	public String getFilterActDate() {
		return filterActDate;
	}

	public void setFilterActDate(String filterActDate) {
		this.filterActDate = filterActDate;
	}

	public String getFilterActHour() {
		return filterActHour;
	}

	public void setFilterActHour(String filterActHour) {
		this.filterActHour = filterActHour;
	}

}
