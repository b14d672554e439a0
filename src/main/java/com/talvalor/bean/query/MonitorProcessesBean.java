/*
 * Backs the process monitor screens. It pages through monitored process instances under a
 * request-bound filter and opens one instance with its entity, forms and monitor events for a
 * detail view. It also loads an instance's task list and exports the lists as PDF data, Excel
 * sheets, CSV text or a Gantt chart. The shared filter feeds every query and export, and its
 * showTask mode (0, 3 or another value) picks the task columns. getTasks stores proInstTasks,
 * monProInstanceVo and proMaxDur, which the task exports and charts read, so it must run before
 * them. In mode 3 and the two-series chart, each task's expected dates chain from the predecessor
 * chosen by findPreviousTask and are written back onto the task objects.
 */
package com.talvalor.bean.query;

import com.tortezo.core.CoreFacade;
import com.talvalor.Configuration;
import com.talvalor.DogmaConstants;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.bean.DocumentBean;
import com.talvalor.bean.DogmaAbstractNavigationBean;
import com.talvalor.bean.execution.EntInstanceBean;
import com.talvalor.bean.execution.EventExecuter;
import com.talvalor.bean.execution.FormBean;
import com.talvalor.bean.execution.ProInstanceBean;
import com.talvalor.business.execution.EntityFormService;
import com.talvalor.business.execution.EventExecutor;
import com.talvalor.business.execution.ProcessExecutionService;
import com.talvalor.business.execution.ProcessInstanceService;
import com.talvalor.controller.ThreadData;
import com.talvalor.util.MonitorPDFGenerator;
import com.talvalor.vo.CalendarVo;
import com.talvalor.vo.EventVo;
import com.talvalor.vo.ExecutionVo;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.MonitorProcessVo;
import com.talvalor.vo.MonitorTaskVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ProEleInstHistoryVo;
import com.talvalor.vo.ProEleInstanceVo;
import com.talvalor.vo.ProElementVo;
import com.talvalor.vo.ProInstanceVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.TaskVo;
import com.talvalor.vo.custom.CompleteEntityVo;
import com.talvalor.vo.custom.CompleteProcessVo;
import com.talvalor.vo.custom.ExtProEleInstanceVo;
import com.talvalor.vo.filter.MonitorProcessFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.DateUtil;
import com.st.util.DownloadUtil;
import com.st.util.labels.LabelManager;

import java.awt.Color;
import java.awt.FontFormatException;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import jxl.format.Alignment;
import jxl.format.Colour;
import jxl.format.UnderlineStyle;
import jxl.write.DateFormat;
import jxl.write.DateFormats;
import jxl.write.DateTime;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.renderer.category.GanttRenderer;
import org.jfree.data.gantt.Task;
import org.jfree.data.gantt.TaskSeries;
import org.jfree.data.gantt.TaskSeriesCollection;
import org.jfree.data.time.SimpleTimePeriod;

/**
 * Session-scoped state for one monitor user: the paging list comes from the navigation superclass,
 * and the detail view comes from the two instance beans it owns. It also implements EventExecuter,
 * so it can fire monitor events itself and receive the forms those events add.
 */
public class MonitorProcessesBean extends DogmaAbstractNavigationBean implements EventExecuter {
    /**
     * Only GANTT_REAL is compared in generateGantt, so this value, like any other type parameter,
     * selects the two-series expected-versus-actual chart.
     */
    public static final String GANTT_REAL_HOPED = "RH";
    /**
     * Request value of the type parameter that selects the single-series chart built by
     * buildGanttReal.
     */
    public static final String GANTT_REAL = "R";
    
    private boolean formHasBeenDrawed = false;
     
	/**
	 * Event context handed to the event executor. prepareProcess nulls it so that getEventData
	 * builds a fresh one for each opened instance, and fireEvent reads the forms that executed
	 * events leave on it.
	 */
	ExecutionVo executionVo;
	/**
	 * Element instance being monitored. It is null for a process-level view, and setEntityForms,
	 * setProcessForms and fireEvent use that null to pick the pool-level forms and to skip
	 * multiplied-index handling.
	 */
	ExtProEleInstanceVo currentElement;
	
	EntInstanceBean entInstanceBean;
    ProInstanceBean proInstanceBean;
    TaskVo taskVo;
    /**
     * Entity forms gathered by setEntityForms without duplicates. getEventData later attaches them
     * to the entity event data.
     */
    Collection completeEntityForms;
    /**
     * Process forms gathered by setProcessForms without duplicates. getEventData later attaches
     * them to the process event data.
     */
    Collection completeProcessForms;
    private String proNameDetails;
    /**
     * MonitorTaskVo rows of the instance loaded by getTasks. Every task export, findPreviousTask
     * and both chart builders iterate this collection in its stored order.
     */
    private Collection proInstTasks; 
    private boolean fromTask;
    private boolean fromQueryProcessMonitor;
    private boolean fromEntityMonitor;
    private boolean fromQueryTaskMonitor;
    /**
     * Navigation history for drilling into nested instances. Each entry is an Object[] of
     * {proInstId, proMaxDur}; getTasks pushes the current pair on refresh and pops one on back.
     */
    private LinkedList processStack; 
    private MonitorTasksBean parent; 
    /**
     * Export scope set by setExportCount. Only the literal "all" makes getListToExport query
     * beyond the current page.
     */
    private String exportCount;
    private boolean visMonDebug;
    private boolean visMonShuffle;
    private boolean visMonOrder;
    
    /**
     * Search and display criteria shared by paging, the task queries and every export. Its
     * showTask value also drives the task column layouts.
     */
    private MonitorProcessFilterVo filter = new MonitorProcessFilterVo();
    private Integer proInstId;
    /**
     * Maximum process duration in hours, kept with proInstId. When it is positive, the mode-3
     * exports and the single-series chart project the process end as the first task's ready date
     * plus this many hours.
     */
    private Integer proMaxDur;
    private MonitorProcessVo monProInstanceVo = null;
    /**
     * Output of generateListPdf and generateTasksPdf: label texts under fixed keys plus a flat
     * "datos" list whose values are read in groups of the column count.
     */
    private Map properties;
    private boolean fromList;

    public void setFilter(HttpServletRequest request){
		this.filter.setFilter(request);
	}
	
	/**
	 * Lets the superclass set up the environment first, then lets the filter read its initial
	 * values from the same request.
	 */
	@Override
	public void initEnv(HttpServletRequest request){
		super.initEnv(request);
		this.filter.init(request);
	}
    
	/**
	 * Computes an inclusive one-based row window for the requested page and asks the core facade
	 * for that slice. The total count and the reached-max flag are copied onto the paging state.
	 * On a DogmaException the message is queued and an empty list is returned, so the page renders
	 * with no rows.
	 */
	@Override
	public Collection gotoPage(int currentPage, HttpServletRequest request){
		try{
			Integer startRow = null;
			Integer endRow = null;
			Collection data = null;
			NavigationVo nav = null;
			rowsPerPage = Parameters.ROWS_PER_PAGE;
			// Example: page 3 with 20 rows per page gives endRow 60 and startRow 41, so rows 41 to
			// 60 are requested.
			endRow = currentPage * rowsPerPage;
			startRow = endRow - rowsPerPage + 1;
			nav = CoreFacade.getInstance().getMonitorProcessesList(startRow, endRow, this.filter);
			this.setReachedMax(nav.hasReachedMax());
			this.totalRecords = nav.getMaxCount();
			this.fakedPage = false;
			data = nav.getData();
			return data;
		}catch(DogmaException e){
			addMessage(e);
			return new ArrayList();
		}
	}
	
	
	/**
	 * Opens one process instance for the detail view. The order matters: the process bean goes
	 * first, because the entity bean needs its business entity id. currentElement must be settled
	 * before the form gathering, since both form methods branch on it. The events fire last,
	 * because fireEvent packages the beans and forms built above. It returns false when the
	 * instance is missing or a DogmaException occurs; the exception's message is queued.
	 */
	public boolean prepareProcess(HttpServletRequest request, boolean withNegativeProInstance){
			try{
				this.setEnvironmentId(getEnvId(request));
				
				// Clears the previous instance's event context so that getEventData creates a new
				// ExecutionVo for this instance.
				this.executionVo = null;
								
				 proInstanceBean = new ProInstanceBean(this);
				 
				 Date time = null;
				 // htyDate carries milliseconds since the epoch and selects a historical snapshot.
				 // It is parsed only when present and is ignored when withNegativeProInstance is
				 // set, so that path loads current data. A non-numeric value would throw
				 // NumberFormatException, which is not caught here.
				 if(getParStr(request, "htyDate")!=null)
					 time = withNegativeProInstance?null:new Date(Long.parseLong(getParStr(request, "htyDate")));

				 if(withNegativeProInstance){
					 // si es origen desde el proceso no cargo uno positivo, ya tengo uno negativo
					 proInstanceBean.initBean(request);
				 }else{
					 proInstanceBean.initBean(request, time);
				 }
				 
				 // si no encontro la instancia regresando a listado
				 if(proInstanceBean.getProcInstance()==null){
					 // With no instance found, control goes back to the list through
					 // first(request), and the caller gets false.
					 first(request);
					 return false;
				 }
				 
				 // The bean id joins three request parameters with dashes, for example "12-3-456"
				 // for process 12, version 3, instance 456.
				 setId(this.getParString(request, "txtProId") + "-" + this.getParString(request, "txtProVerId") + "-"
							+ this.getParString(request,"proInstId"));
		
				 
				 // The entity bean is bound to the business entity instance recorded on the
				 // process instance. It uses the same snapshot time as the process bean when one
				 // was given.
				 entInstanceBean = new EntInstanceBean(this);
				 
				 if(withNegativeProInstance){
					 entInstanceBean.initBean(request, proInstanceBean.getProcInstance().getBusEntInstId(),false);
				 }else{
					 entInstanceBean.initBean(request, proInstanceBean.getProcInstance().getBusEntInstId(), false, time);
				 }
				 
				 // me llegó una instancia de elemento de proceso?
				 if (withNegativeProInstance){
						// The negative-instance path shows the whole process, so no element is set
						// and the pool-level forms are used.
						currentElement = null;
				 }else{
						currentElement = ProcessExecutionService.getInstance().findExtProEleInstance(
										this.getEnvironmentId(), 
										proInstanceBean.getProInstId(), 
										getParInt(request, "proEleInstId"));
				 }
				 
				// The forms come from the opened process and all its nested sub-processes, so
				// forms defined on a sub-process also appear in the monitor.
				Collection allProcesses = this.getSubProcesses(proInstanceBean.getProcess());
				setEntityForms(allProcesses, getUserData(request));
				setProcessForms(allProcesses, getUserData(request));

				// One EventVo is reused for two firings. The first is the process-view or
				// task-view event, depending on the path; the second is the entity-details event
				// with the entity instance as its source.
				EventVo eventVo = new EventVo();
				if(withNegativeProInstance){
					//tengo un proceso negativo
					eventVo.setEvtId(EventVo.EVENT_MONITOR_PROCESS_VIEW_DETAILS);
					eventVo.setEvtSource(proInstanceBean.getProcInstance()); 
				}else{
					//tengo una instancia de elemento negativa
					eventVo.setEvtId(EventVo.EVENT_MONITOR_TASK_VIEW_DETAILS);
					eventVo.setEvtSource(currentElement);
				}
				fireEvent(eventVo, getUserData(request));
				eventVo.setEvtId(EventVo.EVENT_MONITOR_VIEW_ENTITY_DETAILS);
				eventVo.setEvtSource(entInstanceBean.getCompleteEntity().getEntInstanceVo());
				fireEvent(eventVo, getUserData(request));
				
				//SET PRO INSTANCE NAME
				proNameDetails = proInstanceBean.getProcess().getProTitle() + " - " + proInstanceBean.getProcInstance().getIdentification();
				
				
				// The display title is the process title and the instance identification joined by
				// " - ".
				return true;
			}catch(DogmaException e){
				addMessage(e);
			}
		return false;
	}
	
	
	/**
	 * Routes document requests: a docBean of "process" or "docGridprocess" goes to the process
	 * bean. Any other value, or a missing one, goes to the entity bean.
	 */
	@Override
	public DocumentBean getDocumentBean(HttpServletRequest request){
		if(request.getParameter("docBean")!=null){
			if(request.getParameter("docBean").equals("process")||request.getParameter("docBean").equals("docGridprocess")){
				return proInstanceBean.getDocumentBean(request);
			}else{
				return entInstanceBean.getDocumentBean(request);
			}
		}else{
			return entInstanceBean.getDocumentBean(request);
		}	
	}
	
    
    /**
     * Se obtienen todos los sub-procesos que se ejecutan a partir del proceso recibido
     * @param process
     * @return
     * @throws DogmaException
     */
	protected Collection<ProcessVo> getSubProcesses(ProcessVo process) throws DogmaException  {
		// Breadth-first expansion: the list grows while it is walked by index, so each newly found
		// sub-process is visited in turn. The contains check relies on ProcessVo.equals; it skips
		// processes already listed, which keeps a repeated or circular reference from being
		// expanded twice. The starting process is the first element.
		Collection<ProcessVo> allProcesses = new ArrayList<ProcessVo>();
		allProcesses.add(process);
		// The size is re-read on every pass, which is what lets appended sub-processes be visited
		// within the same loop.
		for (int i = 0; i < allProcesses.size(); i++){
			ProcessVo prc = (ProcessVo)((ArrayList)allProcesses).get(i);
			
			Collection subProcesses = CoreFacade.getInstance().getProcessSubProcesses(getEnvironmentId(), prc.getProId(), prc.getProVerId());
			if (subProcesses != null) 
				for (Iterator iterator = subProcesses.iterator(); iterator.hasNext();) {
					ProcessVo proc = (ProcessVo) iterator.next();
					if (!allProcesses.contains(proc))
						allProcesses.add(proc);
				}
		}
		return allProcesses;
	}	
	
	/**
	 * Rebuilds the entity form list and attaches one FormBean per visible form to the entity bean.
	 * Forms are fetched per process at pool level, or for currentElement's own element when one is
	 * set. Each form's SQL condition is evaluated, and forms that fail it are skipped. Forms tied
	 * to a multiplied element get that element's index, or its father's index when the form itself
	 * is not multiplied.
	 */
	protected void setEntityForms(Collection subprocess, UserData userData) throws DogmaException{
		completeEntityForms = new LinkedList();
		Collection forms = null;
		if(subprocess !=null){
			for (Iterator iter = subprocess.iterator(); iter.hasNext();) {
				ProcessVo process = (ProcessVo) iter.next();

				
				// The pool-level query passes the entity type id both as the entity and as the
				// element id, with the MON_BUS_ENT_FRM kind.
				if(currentElement==null){
					//POOL LEVEL
					forms = EntityFormService.getInstance()
					.getCompleteFormsByIds(getEnvironmentId(), entInstanceBean.getEntityType().getBusEntId(), process.getProId(), process.getProVerId(), entInstanceBean.getEntityType().getBusEntId(), "MON_BUS_ENT_FRM");
				}else{
					// When an element is set, every iteration asks for that element's forms
					// whatever the loop process is. The contains check below keeps one copy of
					// each.
					forms = EntityFormService.getInstance()
					.getCompleteFormsByIds(getEnvironmentId(), entInstanceBean.getEntityType().getBusEntId(), currentElement.getProId(), currentElement.getProVerId(), currentElement.getProEleId(), "ENT_ELE");
				}
				if(forms !=null && forms.size() >0){
					//*****************agrego formularios
					for (Iterator frms = forms.iterator(); frms.hasNext();) {
						Object frm = frms.next();
						// Deduplication uses FormVo.equals through contains, so the first
						// occurrence fixes each form's position in the list.
						if(!completeEntityForms.contains(frm)){
							completeEntityForms.add(frm);
						}
					}
				}
			}
		}
		//CLEAR FORMS			
		entInstanceBean.clearForms();
		//get entity forms for current element.
		if(completeEntityForms!=null){
			Collection entityForms = null;
			FormBean formBean = null;
			// Earlier FormBeans were dropped by clearForms just above, so after this loop the
			// entity bean holds only the forms that passed their conditions.
			for (Iterator entForms = completeEntityForms.iterator(); entForms.hasNext();) {
				FormVo form = (FormVo) entForms.next();
				boolean showForm = true;
				//EVALUATING CONDITIONS WHEN IS PROCESS EN PROCESS MONITOR OBTENGO LAS VARIABLES DEL PROCESO
		   		if(form.getFrmCondSql() != null){//check if the element has an exec cond.
		   			// The condition is evaluated against the element's instance when one is set,
		   			// otherwise against the process instance, with the complete entity and process
		   			// data as variables.
		   			showForm = CoreFacade.getInstance().executeCondition(userData.getEnvironmentId(), 
		   					form.getFrmCond(), form.getFrmCondSql(), 
		   					currentElement!=null?currentElement.getProInstId():proInstanceBean.getProInstId(), userData.getUserId(), "", "", 
		   					entInstanceBean.getCompEntityVo(), proInstanceBean.getCompleteProcess());
		   		}
				if (!showForm) {
					continue;}//show next form
				
				// The FormBean is created and registered before its multiplied index is decided,
				// so the index set below changes the registered bean.
				formBean = new FormBean(entInstanceBean,form, entInstanceBean.getEntityAttributes(), true, userData);
				entInstanceBean.addForm(formBean);

				// A multiplied form on an indexed element uses that element's index directly.
				if(form.isMultiplied() && currentElement!=null && currentElement.getProEleInstIndex()!=null){
					formBean.setMultipliedIndex(currentElement.getProEleInstIndex());
				}else{// busco en el extendido el id instance del padre
					// Otherwise, the father element instance is looked up. If it has an index, the
					// form hangs from it and is flagged as having been multiplied. Without a
					// father, or with an unindexed one, no index is set.
					if(currentElement!=null && currentElement.getProEleInstFather()!=null){ // buscame tu padre
						ExtProEleInstanceVo parent = ProcessExecutionService.getInstance().findExtProEleInstance(currentElement.getEnvId(), currentElement.getProInstId(), currentElement.getProEleInstFather());
						if(parent !=null && parent.getProEleInstIndex()!=null){ //tenes padre?
							formBean.setMultipliedIndex(parent.getProEleInstIndex()); //colgame de tu indice
							formBean.setHasBeenMultiplied(true); // aclarame que tengo padre
						}
					}
					
					
				}
				
			}
		}		
	}

	
	/**
	 * Mirrors setEntityForms for process forms: it collects MON_PRO_FRM forms per process at pool
	 * level, or cached PRO_ELE forms for the current element, without duplicates. It clears and
	 * refills the process bean's FormBeans after condition filtering and applies the same
	 * multiplied-index rules.
	 */
	protected void setProcessForms(Collection subprocess, UserData userData) throws DogmaException{
		completeProcessForms = new ArrayList();

		Collection formsSub = null;
		if(subprocess !=null){
			for (Iterator iter = subprocess.iterator(); iter.hasNext();) {
				ProcessVo process = (ProcessVo) iter.next();

				if(currentElement==null){
					//POOL LEVEL
					formsSub = EntityFormService.getInstance().getCompleteFormsByEntity(this.getEnvironmentId(), process.getProId(), process.getProVerId(), "MON_PRO_FRM");					
				}else{
					// This query goes through the cached variant, so repeated loads of the same
					// element may be served without a new lookup.
					formsSub = EntityFormService.getInstance().getCompleteFormsByIdsCached(getEnvironmentId(), currentElement.getProId(), currentElement.getProVerId(), currentElement.getProEleId(), "PRO_ELE");
				}
				
				//*****************agrego formularios
				if(formsSub !=null){
					for (Iterator iterator = formsSub.iterator(); iterator
							.hasNext();) {
						Object frm = iterator.next();
						// FormVo.equals drives the duplicate check, as in the entity list.
						if(!completeProcessForms.contains(frm)){
							completeProcessForms.add(frm);
						}
					}					
				}	
			}
		}
		//CLEAR FORMS			
		proInstanceBean.clearForms();
		//get process forms for current element.
		Collection entityForms = null;
		FormBean formBean = null;
		// completeProcessForms is assigned at the top, so this check holds whenever this method
		// runs.
		if(completeProcessForms!=null){
			for (Iterator forms = completeProcessForms.iterator(); forms.hasNext();) {
				FormVo form = (FormVo) forms.next();

				boolean showForm = true;
				//EVALUATING CONDITIONS WHEN IS PROCESS EN PROCESS MONITOR OBTENGO LAS VARIABLES DEL PROCESO
				if(form.getFrmCondSql() != null){//check if the element has an exec cond.
			   			// The condition takes the same arguments as in the entity form method: the
			   			// element's instance id when an element is set, otherwise the process
			   			// instance id.
			   			showForm = CoreFacade.getInstance().executeCondition(userData.getEnvironmentId(), 
			   					form.getFrmCond(), form.getFrmCondSql(), 
			   					currentElement!=null?currentElement.getProInstId():proInstanceBean.getProInstId(),userData.getUserId(), "", "", 
			   					entInstanceBean.getCompEntityVo(), proInstanceBean.getCompleteProcess());
				}
		   		if(!showForm){
		   			continue;}//show next form
		   		
				// Process forms are bound to the process bean and its attributes, never to the
				// entity bean.
				formBean = new FormBean(proInstanceBean,form,proInstanceBean.getProcessAttributes(), true, userData);
				proInstanceBean.addForm(formBean);

				// The same index rule as for entity forms: the element's own index for multiplied
				// forms, else the father's index if it has one.
				if(form.isMultiplied() && currentElement!=null && currentElement.getProEleInstIndex()!=null){
					formBean.setMultipliedIndex(currentElement.getProEleInstIndex());
				}else{// busco en el extendido el id instance del padre
					if(currentElement!=null && currentElement.getProEleInstFather()!=null){ // busco tu padre
						ExtProEleInstanceVo parent = ProcessExecutionService.getInstance().findExtProEleInstance(currentElement.getEnvId(), currentElement.getProInstId(), currentElement.getProEleInstFather());
						if(parent !=null && parent.getProEleInstIndex()!=null){ //tenes padre?
							formBean.setMultipliedIndex(parent.getProEleInstIndex());
							formBean.setHasBeenMultiplied(true); // aclarame que tengo padre
						}
					}
				}
				
			}
		}		
	}	
	
	/**
	 * Stores the requested task display mode on the filter. The three visualization flags are true
	 * when their parameter is present at all, whatever its value.
	 */
	public void showTask(HttpServletRequest request){
		this.filter.setShowTask(request);
		this.visMonDebug = request.getParameter("visMonDebug")!=null;
		this.visMonShuffle = request.getParameter("visMonShuffle")!=null;
		this.visMonOrder = request.getParameter("visMonOrder")!=null;
	}
	
	
	/**
	 * Loads the task list of one process instance and keeps a back-navigation stack. resetProcess
	 * starts over with mode 0 and an empty stack. Without back, a refresh pushes the current pair
	 * before new ids are read from the request; a parameter that is absent keeps the old value.
	 * With back, the last pair is popped. Example: viewing instance 10 with max 8, a refresh with
	 * proInstId=20 leaves stack [(10,8)], and back restores 10 and 8. It returns false on a
	 * DogmaException.
	 */
	public boolean getTasks(HttpServletRequest request, boolean resetProcess, boolean back, boolean refresh){
		try{
			// Resetting clears the instance id, so a later refresh pushes nothing until a new id
			// arrives.
			if(resetProcess){
				this.filter.setShowTask(0);
				processStack = new LinkedList();
				proInstId = null;
			}
			if(!back){
				// The pair is pushed only when an instance is already loaded and refresh is
				// requested. Plain loads replace the current pair without keeping history.
				if(this.proInstId!=null && refresh){
					Object[] pack = {proInstId, proMaxDur};
					
					if(processStack == null){
						processStack = new LinkedList();
					}	
					processStack.add(pack);
				}
				// The local proInstId shadows the field; only a non-null request value replaces
				// the stored one.
				Integer proInstId = getParInt(request, "proInstId");
				if(proInstId!=null){
					this.proInstId = proInstId;
				}
				
				Integer proMaxDur = getParInt(request, "proMaxDur");
				if(proMaxDur!=null){
					this.proMaxDur = proMaxDur;
				}
			}else{
				// Popping from an empty stack is skipped, so the current instance is reloaded as
				// it is. processStack must not be null here; it is created by a reset or by the
				// first refresh push.
				if(processStack.size() > 0){
					Object[] pack = (Object[])processStack.getLast();
					processStack.removeLast();
					proInstId = (Integer)pack[0];
					proMaxDur = (Integer)pack[1];
				}			
			}
			//trae la instancia de proceso, para confirmar
			this.monProInstanceVo = CoreFacade.getInstance().getMonitorProcessesProcessInstance(getEnvId(request), this.proInstId);
			
			//get tasks from process instance
			proInstTasks = CoreFacade.getInstance().getMonitorTasksProcessInstanceTasks(getEnvId(request), this.proInstId, this.filter.getShowTask());
			
			// Same dash-joined id as in prepareProcess, built from this request's parameters.
			setId(this.getParString(request, "txtProId") + "-" + this.getParString(request, "txtProVerId") + "-"
							+ this.getParString(request,"proInstId"));
			
			return true;
		}catch (DogmaException e){
			addMessage(e);
		}
		return false;
	}

	public void setOrderBy(HttpServletRequest request){
		this.filter.setOrderBy(request);
	}
	
	/**
	 * Builds one filter row for the exports: "nombre" holds the label and "valor" holds the value.
	 * A null value becomes "" so that the writers can always read a value.
	 */
	private Map nameValue(Object name, Object value){
		Map map = new HashMap();
		map.put("nombre", name);
		if(value!=null){
			map.put("valor", value);
		}else{
			map.put("valor", "");
		}
		
		return map;
	}

	/**
	 * Picks the user's label set and language, or the defaults when no user is bound. It renders
	 * the export list to PDF bytes and returns null when the export query fails, after queuing the
	 * error text.
	 */
	public ByteArrayOutputStream generateMonitorProcessesPdf(HttpServletRequest request) {
			Integer labelSetId = Parameters.DEFAULT_LABEL_SET;
			Integer langId = Parameters.DEFAULT_LANG;
			
			UserData user = getUserData(request);
			if(user != null){
				labelSetId = user.getLabelSetId();
				langId = user.getLangId(); 
			}		
		
			MonitorPDFGenerator pdfGen = new MonitorPDFGenerator(labelSetId, langId);
			
			ByteArrayOutputStream baos = null;
			try {
				// getListToExport honours exportCount, so this PDF holds either the current page
				// or the all-rows query.
				baos = pdfGen.generatePDFMonitorProcesses(this.getListToExport(), this.getFilter(), true);
			} catch (DogmaException e) {
				addMessage(e.toString());
			}
			return baos;
	}
	
	
	/**
	 * Renders the loaded task list and process instance to PDF bytes. It relies on getTasks having
	 * filled proInstTasks and monProInstanceVo.
	 */
	public ByteArrayOutputStream generateMonitorTaskPdf(HttpServletRequest request) {
		Integer labelSetId = Parameters.DEFAULT_LABEL_SET;
		Integer langId = Parameters.DEFAULT_LANG;
		
		UserData user = getUserData(request);
		if(user != null){
			labelSetId = user.getLabelSetId();
			langId = user.getLangId(); 
		}		
	
		MonitorPDFGenerator pdfGen = new MonitorPDFGenerator(labelSetId, langId);
		
		ByteArrayOutputStream baos = null;
		baos = pdfGen.generatePDFProcessTasks(this.getProInstTasks(), this.getMonProInstanceVo() , this.getFilter(), true);
		return baos;
	}	
	

	/**
	 * Fills properties for a report view rather than producing bytes. It sets the header labels,
	 * the filter rows from filterRows and a flat "datos" list with seven values per process:
	 * identification, title, action label, status label, creator, create date and end date. Any
	 * exception is turned into a queued message and a false result.
	 */
	public boolean generateListPdf(HttpServletRequest request) {
		try{
			Integer labelSetId = Parameters.DEFAULT_LABEL_SET;
			Integer langId = Parameters.DEFAULT_LANG;
			
			UserData user = getUserData(request);
			if(user != null){
				labelSetId = user.getLabelSetId();
				langId = user.getLangId(); 
			}		
			
			//GENERO LOS TITULOS DEL ENCABEZADO PPAL
			properties = new HashMap();
			properties.put("titMon", LabelManager.getName(labelSetId, langId, "titMon"));			
			properties.put("sbtFil", LabelManager.getName(labelSetId, langId, "sbtFil"));
			properties.put("sbtRes", LabelManager.getName(labelSetId, langId, "sbtRes"));

			// The filter rows are stored as the list of name/value maps built by nameValue, not as
			// text.
			properties.put("filtros", this.filterRows(labelSetId, langId));

			properties.put("lblMonInstProNroReg", LabelManager.getName(labelSetId, langId, "lblMonInstProNroReg"));
			properties.put("lblProTit", LabelManager.getName(labelSetId, langId, "lblProTit"));
			properties.put("lblMonProAct", LabelManager.getName(labelSetId, langId, "lblMonProAct"));
			properties.put("lblMonInstProSta", LabelManager.getName(labelSetId, langId, "lblMonInstProSta"));
			properties.put("lblMonInstProCreUsu", LabelManager.getName(labelSetId, langId, "lblMonInstProCreUsu"));
			properties.put("lblMonInstProCreDat", LabelManager.getName(labelSetId, langId, "lblMonInstProCreDat"));
			properties.put("lblMonInstProEndDat", LabelManager.getName(labelSetId, langId, "lblMonInstProEndDat"));
			
			// Values are appended in column order, so readers must take them seven at a time.
			Collection c = new ArrayList();
			Collection<MonitorProcessVo> listToExport = this.getListToExport();

			if(listToExport != null){
				MonitorProcessVo vo = null;
				for (Iterator iter = listToExport.iterator(); iter.hasNext();) {
					vo = (MonitorProcessVo) iter.next();
					c.add(vo.getProcessIdentification());
					c.add(vo.getProTitle());
					// Action codes map C, A and Z to their labels; any other code, null included,
					// gives an empty cell.
					c.add("C".equals(vo.getProAction())?LabelManager.getName(labelSetId, langId, "lblMonProActCre"):
								"A".equals(vo.getProAction())?LabelManager.getName(labelSetId, langId, "lblMonProActAlt"):
								"Z".equals(vo.getProAction())?LabelManager.getName(labelSetId, langId, "lblMonProActCan"):"");
					// Status codes map R to running, N to cancelled and C to completed; unknown
					// codes give an empty string.
					c.add("R".equals(vo.getProInstStatus())?LabelManager.getName(labelSetId, langId, "lblMonInstProStaRun"):
						"N".equals(vo.getProInstStatus())?LabelManager.getName(labelSetId, langId, "lblMonInstProStaCan"):
						"C".equals(vo.getProInstStatus())?	LabelManager.getName(labelSetId, langId, "lblMonInstProStaCom"):"");
					c.add(vo.getProUserName());
					c.add(vo.getProInstCreateDate());
					c.add(vo.getProInstEndDate());
				}
			}
			properties.put("datos", c);
			
		}catch (Exception e) {
			this.addMessage(e.toString());
			return false;
		}
		return true;
	}

	/**
	 * Writes the process list into the workbook with a filter block, column titles and one row per
	 * process. A new sheet starts once the row counter passes 65000, and each sheet repeats the
	 * header. Each row's font reflects whether the instance is late or in alert. Column widths
	 * grow to the longest content seen. WriteException is wrapped in DogmaException.
	 */
	public void generateListExcel(HttpServletRequest request, WritableWorkbook workbook) throws DogmaException {
		try {
			Integer labelSetId = this.getUserData(request).getLabelSetId();
			Integer langId = this.getUserData(request).getLangId(); 
			
			//FUENTES
			WritableFont arial10ptFont = new WritableFont(WritableFont.ARIAL, 10);	
			
			WritableFont arial10ptBoldUnderline = new WritableFont(WritableFont.ARIAL, 10);
			arial10ptBoldUnderline.setBoldStyle(WritableFont.BOLD);
			arial10ptBoldUnderline.setUnderlineStyle(UnderlineStyle.SINGLE);
			WritableCellFormat times10ptBoldUnderline = new WritableCellFormat(arial10ptBoldUnderline);
			
			WritableFont arial10ptBoldFontRigth = new WritableFont(WritableFont.ARIAL, 10);	
			WritableCellFormat times10ptBoldRight = new WritableCellFormat(arial10ptBoldFontRigth);
			times10ptBoldRight.setAlignment(Alignment.RIGHT); 
			
			WritableFont arial10ptBoldRed = new WritableFont(WritableFont.ARIAL, 10);
			arial10ptBoldRed.setBoldStyle(WritableFont.BOLD);
			arial10ptBoldRed.setColour(Colour.RED);
			
			WritableFont arial10ptOrange = new WritableFont(WritableFont.ARIAL, 10);
			arial10ptOrange.setColour(Colour.ORANGE);
			
			WritableCellFormat times10ptBoldWrite = new WritableCellFormat();
			// A black background for the column title cells.
			times10ptBoldWrite.setBackground(Colour.BLACK);	
			
			WritableSheet sheet = null;
			
			Collection<MonitorProcessVo> listToExport = this.getListToExport();

			// An empty or missing list goes to the else branch, which writes a single header-only
			// sheet.
			if(listToExport != null && listToExport.size() > 0){
				// Ten width slots cover the seven data columns and the filter block's label and
				// value columns.
				int[] maxLengthPerCol = new int[10];
				int rowNumber = 0;
				int sheetNumber = 0; // comienza en 0
				WritableFont actualFont = null;
				int currentCol = 0;				
				// Dates show down to milliseconds, for example 05/03/2021 14:07:09.000 style, with
				// day first.
				DateFormat custom =new DateFormat("dd/MM/yyyy HH:mm:ss.000"); 

				
				// rowNumber is the next free row. It is bumped after each data row and reset by
				// every new sheet's header.
				for (Iterator iter = listToExport.iterator(); iter.hasNext();  ) {
					MonitorProcessVo fstVo = (MonitorProcessVo) iter.next();
					Label label = null;
					// imprimo los titulos
					if(sheet==null || rowNumber > 65000){
					
						// currentCol is 0 here, and it is passed as the header's starting row, so
						// each sheet's header begins at row 0.
						currentCol = 0;
						// The first sheet uses the bare label; later sheets add _1, _2 and so on,
						// at the same position as sheetNumber.
						String sheetName = LabelManager.getName(labelSetId, langId, "titMonTsk");
						if(sheetNumber!=0){
							sheetName=sheetName+"_"+Integer.toString(sheetNumber);
						}
						sheet = workbook.createSheet(sheetName, sheetNumber);

						// The header returns the row holding the column titles; the increment
						// after it makes data start one row lower.
						rowNumber = writeExcelListHeader(request, labelSetId, langId, times10ptBoldUnderline, times10ptBoldRight, times10ptBoldWrite, currentCol, sheet);
						maxLengthPerCol = this.updateColumnWidths(maxLengthPerCol, sheet, rowNumber);
						
						rowNumber++;
						// Freezing above the first data row keeps the titles visible while
						// scrolling.
						sheet.getSettings().setVerticalFreeze(rowNumber);
						sheetNumber++;
					} 
					currentCol = 0;
					actualFont = null;
					// Late takes precedence over alert: a row that is both shows in bold red.
					if(fstVo.isLate()){
						actualFont = arial10ptBoldRed;
					}else{
						if(fstVo.isInAlert()){
							actualFont = arial10ptOrange;
						}else{
							actualFont = arial10ptFont;
						}	
					}
					
					//****************ESCRIBO LA LINEA 
					
					sheet.addCell(new Label(currentCol, rowNumber, fstVo.getProcessIdentification(),new WritableCellFormat(actualFont)));
					currentCol++; //1
					
					sheet.addCell(new Label(currentCol, rowNumber, fstVo.getProTitle(),new WritableCellFormat(actualFont)));
					currentCol++; //2
					
					
					// Same action-code mapping as in the PDF list.
					String proAction="C".equals(fstVo.getProAction())?LabelManager.getName(labelSetId, langId, "lblMonProActCre"):
									  "A".equals(fstVo.getProAction())?LabelManager.getName(labelSetId, langId, "lblMonProActAlt"):
									  "Z".equals(fstVo.getProAction())?LabelManager.getName(labelSetId, langId, "lblMonProActCan"):"";
									 
					sheet.addCell(new Label(currentCol, rowNumber, proAction,new WritableCellFormat(actualFont)));
					currentCol++; //3
					
					String status = "R".equals(fstVo.getProInstStatus())?LabelManager.getName(labelSetId, langId, "lblMonInstProStaRun"):
									"N".equals(fstVo.getProInstStatus())?LabelManager.getName(labelSetId, langId, "lblMonInstProStaCan"):
									"C".equals(fstVo.getProInstStatus())?LabelManager.getName(labelSetId, langId, "lblMonInstProStaCom"):"";
									
									
					sheet.addCell(new Label(currentCol, rowNumber, status,new WritableCellFormat(actualFont)));
					currentCol++; //4
					
					sheet.addCell(new Label(currentCol, rowNumber, fstVo.getProUserName(),new WritableCellFormat(actualFont)));
					currentCol++; //5
					
					//FORMAT THE DATES
					sheet.addCell(new DateTime(currentCol, rowNumber, fstVo.getProInstCreateDate(),new WritableCellFormat(actualFont, custom)));
					currentCol++; //6
					
					// The end date is the last column, so skipping it when absent leaves a blank
					// cell without shifting anything.
					if(fstVo.getProInstEndDate()!=null){
						sheet.addCell(new DateTime(currentCol, rowNumber, fstVo.getProInstEndDate(),new WritableCellFormat(actualFont, custom)));
						currentCol++; //7
					}

					
					// Widths are tracked per written row: each call compares this row's cell text
					// lengths with the running maximum.
					maxLengthPerCol = this.updateColumnWidths(maxLengthPerCol, sheet, rowNumber);
					rowNumber++;
				}
				// Widths are applied once, after all rows, and only to the last sheet created.
				for(int i2=0; i2 < maxLengthPerCol.length; i2++){
					sheet.setColumnView(i2, maxLengthPerCol[i2]);
				}
			}else{
				// With no list or an empty one, a single sheet holds only the filter block and the column titles.
				sheet = workbook.createSheet(LabelManager.getName(labelSetId, langId, "titMonTsk"), 0);
				int rowNumber = writeExcelListHeader(request, labelSetId, langId, times10ptBoldUnderline, times10ptBoldRight, times10ptBoldWrite, 0, sheet);		
				int[] maxLengthPerCol = new int[10];
				maxLengthPerCol = this.updateColumnWidths(maxLengthPerCol, sheet, rowNumber);
			}
		} catch (WriteException e) {
			throw new DogmaException(e);

		}
	}
	
	/**
	 * Writes the filter block and then the column titles. It returns the row index of the titles,
	 * so callers place data after it. Filter values that are Dates become date cells and Strings
	 * become text cells; other types leave the value cell empty. The rowNumber parameter is the
	 * starting row.
	 */
	private int writeExcelListHeader(HttpServletRequest request, Integer labelSetId, Integer langId, WritableCellFormat times10ptBoldUnderline, WritableCellFormat times10ptBoldRight, WritableCellFormat times10ptBoldWrite, int rowNumber, WritableSheet sheet) throws WriteException, RowsExceededException {
		int currentCol = 0;
		
		//*****************************FILTROS
		//Titulo FILTROS
		sheet.addCell(new Label(currentCol, rowNumber, LabelManager.getName(this.getUserData(request).getLabelSetId(), this.getUserData(request).getLangId(), "sbtFil"),times10ptBoldUnderline));
		currentCol=0;
		rowNumber++;
	
		// The filter rows use the request's user settings directly, so a request without user data
		// cannot reach this point.
		Collection filterCol = this.filterRows(this.getUserData(request).getLabelSetId(), this.getUserData(request).getLangId());
		for (Iterator iterator = filterCol.iterator(); iterator.hasNext();) {
			Map tipo = (Map) iterator.next();
			
			sheet.addCell(new Label(currentCol+1, rowNumber, (String)tipo.get("nombre")+":", times10ptBoldRight));
			// filterRows yields Dates for single bounds and Strings for ranges, which is why both
			// cell types are handled here.
			if(tipo.get("valor") instanceof String){
				sheet.addCell(new Label(currentCol+2, rowNumber, (String)tipo.get("valor")));
			}else if(tipo.get("valor") instanceof Date){
				sheet.addCell(new DateTime(currentCol+2, rowNumber, (Date)tipo.get("valor")));
			}
			rowNumber++;
		}
		
		// One blank row separates the filter block from the results title.
		rowNumber++;		
		sheet.addCell(new Label(currentCol, rowNumber, LabelManager.getName(labelSetId, langId, "sbtRes"),times10ptBoldUnderline));

		//********************ATRIBUTOS		
		rowNumber++;
		
		
		// The seven titles share this row, and its index is what the caller gets back.
		int rowIndex = rowNumber;

		
		//****************ATRIBUTOS DE PROCESO
		sheet.addCell(new Label(currentCol, rowIndex, LabelManager.getName(labelSetId, langId, "lblMonInstProNroReg"),times10ptBoldWrite));
		currentCol++;
		
		sheet.addCell(new Label(currentCol, rowIndex, LabelManager.getName(labelSetId, langId, "lblProTit"),times10ptBoldWrite));
		currentCol++;
		
		//lblMonProAct
		sheet.addCell(new Label(currentCol, rowIndex, LabelManager.getName(labelSetId, langId, "lblMonProAct"),times10ptBoldWrite));
		currentCol++;
		
		//lblMonInstProSta
		sheet.addCell(new Label(currentCol, rowIndex, LabelManager.getName(labelSetId, langId, "lblMonInstProSta"),times10ptBoldWrite));
		currentCol++;
		
		//lblMonInstProCreUsu
		sheet.addCell(new Label(currentCol, rowIndex, LabelManager.getName(labelSetId, langId, "lblMonInstProCreUsu"),times10ptBoldWrite));
		currentCol++;
		
		//lblMonInstProCreDat
		sheet.addCell(new Label(currentCol, rowIndex, LabelManager.getName(labelSetId, langId, "lblMonInstProCreDat"),times10ptBoldWrite));
		currentCol++;
		
		//lblMonInstProEndDat
		sheet.addCell(new Label(currentCol, rowIndex, LabelManager.getName(labelSetId, langId, "lblMonInstProEndDat"),times10ptBoldWrite));

		// Columns 0 to 6 are filled; the returned value is the titles row, not a count.
		return rowNumber;
	}

	/**
	 * Updates the running maximum text length for each tracked column from one row. Example: with
	 * maxima {5, 12} and a row whose cells read "Order 1234" and "Done", the result is {10, 12}.
	 * The array is changed in place and also returned.
	 */
	private int[] updateColumnWidths(int[] maxLengthPerCol, WritableSheet sheet, int rowNumber){
		for (int i = 0; i < maxLengthPerCol.length; i++) {
			if(sheet.getCell(i, rowNumber)!=null && sheet.getCell(i, rowNumber).getContents()!=null && sheet.getCell(i, rowNumber).getContents().length() > maxLengthPerCol[i]){
				maxLengthPerCol[i] = sheet.getCell(i, rowNumber).getContents().length();
			}
		}
		return maxLengthPerCol;
	}
	
	/**
	 * Returns either the rows loaded for the current page or a fresh query over the same filter.
	 * That query covers rows 1 to MAX_EXPORT_QUERY+1 when exportCount is "all".
	 */
	public Collection getListToExport() throws DogmaException {
		Collection<?> listToExport;
		// The upper bound is one past the export limit, which lets the result show whether the
		// limit was exceeded.
		if("all".equals(exportCount)){//EXPORT ALL
			listToExport = CoreFacade.getInstance().getMonitorProcessesList(1, Parameters.MAX_EXPORT_QUERY+1, filter).getData();
		}else{
			listToExport = this.getList();
		}
		return listToExport;
	}	
	
	
	/**
	 * Turns the active filter into label/value rows for the exports, in fixed order: title,
	 * action, status, backlog, record number, creator, start dates and end dates. Coded values
	 * become localized labels, and unknown codes give an empty value through nameValue.
	 */
	private Collection filterRows(Integer labelSetId, Integer langId){
		Collection out = new ArrayList();
		
		String txtValue = null;

		//filter.proTitle
		out.add(nameValue(LabelManager.getName(labelSetId, langId, "lblProTit"), this.getFilter().getProTitle()));
		//filter.proAction
		if("C".equals(this.getFilter().getProAction())){
			txtValue = LabelManager.getName(labelSetId, langId, "lblMonProActCre");
		}else if("A".equals(this.getFilter().getProAction())){
			txtValue = LabelManager.getName(labelSetId, langId, "lblMonProActAlt");
		}else if("Z".equals(this.getFilter().getProAction())){
			txtValue = LabelManager.getName(labelSetId, langId, "lblMonProActCan");
		}
		// txtValue stays null for an unknown action, and nameValue turns that into "".
		out.add(nameValue(LabelManager.getName(labelSetId, langId, "lblMonProAct"), txtValue));
		
		//filter.proInstStatus
		txtValue = null;
		if("R".equals(this.getFilter().getProInstStatus())){
			txtValue = LabelManager.getName(labelSetId, langId, "lblMonInstProStaRun");
		}else if("N".equals(this.getFilter().getProInstStatus())){
			txtValue = LabelManager.getName(labelSetId, langId, "lblMonInstProStaCan");
		}else if("C".equals(this.getFilter().getProInstStatus())){
			txtValue = LabelManager.getName(labelSetId, langId, "lblMonInstProStaCom");
		}
		out.add(nameValue(LabelManager.getName(labelSetId, langId, "lblMonInstProSta"), txtValue));

		//filter.proInstBackLog
		txtValue = null;
		// Backlog states are compared with the filter's constants for late, alarm and on-date.
		if(MonitorProcessFilterVo.ESTADO_ACTIVIDAD_ATRASADO.equals(this.getFilter().getProInstBackLog())){
			txtValue = LabelManager.getName(labelSetId, langId, "lblMonInstProActAtr");
		}else if(MonitorProcessFilterVo.ESTADO_ACTIVIDAD_ALARMA.equals(this.getFilter().getProInstBackLog())){
			txtValue = LabelManager.getName(labelSetId, langId, "lblMonInstProActAla");
		}else if(MonitorProcessFilterVo.ESTADO_ACTIVIDAD_EN_FECHA.equals(this.getFilter().getProInstBackLog())){
			txtValue = LabelManager.getName(labelSetId, langId, "lblMonInstProActEnFec");
		}
		out.add(nameValue(LabelManager.getName(labelSetId, langId, "lblMonInstProAct"), txtValue));
	
		//filter.proInstNamePre
		//filter.proInstNameNum
		//filter.proInstNamePos
		out.add(nameValue(LabelManager.getName(labelSetId, langId, "lblMonInstProNroReg"), ProInstanceVo.getEntityIdentification(this.getFilter().getProInstNamePre(), this.getFilter().getProInstNameNum(), this.getFilter().getProInstNamePos())));
		
		//filter.proUser
		out.add(nameValue(LabelManager.getName(labelSetId, langId, "lblMonInstProCreUsu"), this.getFilter().getProUser()));
		//filter.dateStartFrom
		//filter.dateStartTo
		Object dateStartValue;
		// Date bounds: a single bound is kept as its own object, so the Excel header writes it as
		// a date cell. Both bounds are concatenated into text joined by " - ", and neither bound
		// gives "".
		if(this.getFilter().getDateStartFrom()!=null){
			if(this.getFilter().getDateStartTo()==null){
				dateStartValue=this.getFilter().getDateStartFrom();
			}else{
				dateStartValue=this.getFilter().getDateStartFrom() + " - " + this.getFilter().getDateStartTo();
			}
		}else if(this.getFilter().getDateStartTo()!=null){
			dateStartValue=this.getFilter().getDateStartTo();
		}else{
			dateStartValue="";
		}
		out.add(nameValue(LabelManager.getName(labelSetId, langId, "lblMonInstProCreDatEnt"), dateStartValue));
		
		
		//filter.dateEndFrom
		//filter.dateEndTo
		Object dateEndValue;
		// End-date bounds follow the same rule as the start dates.
		if(this.getFilter().getDateEndFrom()!=null){
			if(this.getFilter().getDateEndTo()==null){
				dateEndValue=this.getFilter().getDateEndFrom();
			}else{
				dateEndValue=this.getFilter().getDateEndFrom() + " - " + this.getFilter().getDateEndTo();
			}
		}else if(this.getFilter().getDateEndTo()!=null){
			dateEndValue=this.getFilter().getDateEndTo();
		}else{
			dateEndValue="";
		}
		out.add(nameValue(LabelManager.getName(labelSetId, langId, "lblMonInstProEndDatEnt"), dateEndValue));
		
		
		
		return out;
	}
	
	
	
/**
 * Builds report properties for the task view of the loaded instance. Instance details are added
 * only when monProInstanceVo exists. The columnCount is 6 for mode 0, 8 for other non-3 modes and
 * 12 for mode 3, and "datos" holds exactly that many values per task. Mode 3 also computes the
 * expected timeline and appends a process summary row. Any exception becomes a queued message and
 * a false result.
 */
public boolean generateTasksPdf(HttpServletRequest request) {
	try{
		Integer labelSetId = Parameters.DEFAULT_LABEL_SET;
		Integer langId = Parameters.DEFAULT_LANG;
		
		UserData user = getUserData(request);
		if(user != null){
			labelSetId = user.getLabelSetId();
			langId = user.getLangId(); 
		}	

		properties = new HashMap();
		properties.put("titMon", LabelManager.getName(labelSetId, langId, "titMon"));
		// Expected duration is added only for a positive maximum duration; the other details are
		// added whenever the instance is loaded.
		if(this.monProInstanceVo!=null){
			properties.put("sbtInfo", LabelManager.getName(labelSetId, langId, "sbtInfo"));
			properties.put("lblProInstIdent", LabelManager.getName(labelSetId, langId, "lblMonInstProNroReg"));
			properties.put("lblProTit", LabelManager.getName(labelSetId, langId, "lblProTit"));
			properties.put("lblMonInstProCreDat", LabelManager.getName(labelSetId, langId, "lblMonInstProCreDat"));
			properties.put("lblMonInstProEndDat", LabelManager.getName(labelSetId, langId, "lblMonInstProEndDat"));
			properties.put("lblMonProDur", LabelManager.getName(labelSetId, langId, "lblMonProDur"));
			properties.put("lblMonProDurEst", LabelManager.getName(labelSetId, langId, "lblMonProDurEst"));
			properties.put("lblMonProFecFinEsp", LabelManager.getName(labelSetId, langId, "lblMonProFecFinEsp"));
			properties.put("lblMonProDesEje", LabelManager.getName(labelSetId, langId, "lblMonProDesEje"));

			properties.put("proInstIdent", this.monProInstanceVo.getProcessIdentification());
			properties.put("proTitle", this.monProInstanceVo.getProTitle());
			properties.put("proInstFecIni", this.monProInstanceVo.getProInstCreateDate());
			properties.put("proInstFecFin", this.monProInstanceVo.getProInstEndDate());
			properties.put("proDur", this.monProInstanceVo.getDuration());
			if(this.monProInstanceVo.getProMaxDuration()!=null&&this.monProInstanceVo.getProMaxDuration().intValue() >0){
				properties.put("proInstDurEsp", this.monProInstanceVo.getDurationExpected());
			}
			properties.put("proInstFecFinEsp", this.monProInstanceVo.getProInstEndDateExpected());
			properties.put("proInstDes", this.monProInstanceVo.getDesvio());
		}
		
		properties.put("sbtRes", LabelManager.getName(labelSetId, langId, "sbtMonTsk"));
		properties.put("lblTskTit", LabelManager.getName(labelSetId, langId, "lblTskTit"));
		properties.put("lblMonPoolNom", LabelManager.getName(labelSetId, langId, "lblMonPoolNom"));
		properties.put("lblMonProEleInstSta", LabelManager.getName(labelSetId, langId, "lblMonProEleInstSta"));
		properties.put("lblMonProEleInstDatRea", LabelManager.getName(labelSetId, langId, "lblMonProEleInstDatRea"));
		properties.put("lblMonProEleInstDatEnd", LabelManager.getName(labelSetId, langId, "lblMonProEleInstDatEnd"));
		// Column layouts by mode: 0 gives title, pool, status, ready, end and user (6). Other
		// non-3 modes insert the history event and date before the user (8). Mode 3 replaces both
		// with duration, expected duration, execution deviation, expected start, initial
		// deviation, expected end and total deviation (12).
		if(this.getFilter().getShowTask() != 3){
			if(this.getFilter().getShowTask() != 0){
				properties.put("columnCount", "8");
				properties.put("lblMonProEleInstHtyEve", LabelManager.getName(labelSetId, langId, "lblMonProEleInstHtyEve"));
				properties.put("lblMonProEleInstHtyDay", LabelManager.getName(labelSetId, langId, "lblMonProEleInstHtyDay"));
			}else{
				properties.put("columnCount", "6");
			}
			properties.put("lblMonUsrLog", LabelManager.getName(labelSetId, langId, "lblMonUsrLog"));
				
		}else{// Muestra los datos del PERT, DETALLE REAL
			// The mode-3 labels are stored under their own keys, alongside the five common column
			// labels set above.
			properties.put("lblMonProDur", LabelManager.getName(labelSetId, langId, "lblMonProDur"));
			properties.put("lblMonProDurEst", LabelManager.getName(labelSetId, langId, "lblMonProDurEst"));
			properties.put("lblMonProDesEje", LabelManager.getName(labelSetId, langId, "lblMonProDesEje"));
			properties.put("lblMonProFecIniEsp", LabelManager.getName(labelSetId, langId, "lblMonProFecIniEsp"));
			properties.put("lblMonProDesIni", LabelManager.getName(labelSetId, langId, "lblMonProDesIni"));
			properties.put("lblMonProFecFinEsp", LabelManager.getName(labelSetId, langId, "lblMonProFecFinEsp"));
			properties.put("lblMonProDesTot", LabelManager.getName(labelSetId, langId, "lblMonProDesTot"));
			properties.put("columnCount", "12");

		}
		// Flat value list read in groups of columnCount.
		Collection c = new ArrayList();
		Collection<MonitorTaskVo> tasks = this.getProInstTasks();
		
		if(tasks != null){	
			MonitorTaskVo vo = null;
			MonitorTaskVo prev = null;
			
			//campos auxiliares para monitor de proceso
			Date proInstStart = null; //me guardo la cota inferior de las tareas								
			long proInstDurAli = 0; //me guardo lo que duro despues de la desviacion
			Date proInstFin = null; //me guardo la cota superior de las tareas
		
			// Tasks are processed in stored order. This matters in mode 3, because each task's
			// expected start reads the expected end written onto an earlier task in this same
			// loop.
			for (Iterator iter = tasks.iterator(); iter.hasNext();) {
				vo = (MonitorTaskVo) iter.next();
				// The predecessor is searched among tasks listed before this one, so its expected
				// end is already computed when mode 3 needs it.
				prev = this.findPreviousTask(vo);
				
			//campos auxiliares para monitor de proceso
				if(this.getFilter().getShowTask() == 3){
					
					// The first task's ready date anchors the process start and the running
					// maximum end.
					if(proInstStart == null ){
						proInstStart =  vo.getProEleInstDateReady();
						proInstFin = proInstStart;
					}
					
										
										
					//ARMA LO CORRIDO SIN DESVIACION
					//Armo y seteo duracion estimada de la actividad a partir del fin esperado (o real) de la previa
					if(prev!=null){
						// The expected start chains from the predecessor's expected end, or from
						// its real end if none was computed. Without a predecessor it is the
						// task's own ready date.
						if(prev.getExpectedEnd()!=null){
							vo.setExpectedStart(prev.getExpectedEnd());
						}else{
							vo.setExpectedStart(prev.getProEleInstDateEnd());
						}
					}else{
						vo.setExpectedStart(vo.getProEleInstDateReady());
					}
					// le asigno limite(expected.end) o vencimiento agresivo por la totalidad(expected.end) o el hoy momento (que no concluyo) (prev.end)
					if(vo.getTskMaxDuration() != null && vo.getTskMaxDuration().intValue() != 0){//con limite o vencimiento agresivo asignado
						 // With a maximum duration, the expected end is the expected start plus
						 // that many hours; for example, start 10:00 with 5 hours gives 15:00.
						 // Without one, an unfinished task ends now. A finished task keeps its
						 // real length shifted to the expected start: ready 11:00, ended 14:00 and
						 // start 10:00 give 13:00.
						 vo.setExpectedEnd(DateUtil.addHour(vo.getExpectedStart(), vo.getTskMaxDuration().intValue()));
					}else{
						if(vo.getProEleInstDateEnd() == null){ //no esta terminada
							vo.setExpectedEnd(new Date());
						}else{//resolvio
							vo.setExpectedEnd(new Date(vo.getExpectedStart().getTime()  + (vo.getProEleInstDateEnd().getTime() - vo.getProEleInstDateReady().getTime())));
						}					
					}
					
					//HallaR MAX
					// fin real de la tarea o el hoy si no esta resuelta
					Date toCompare = vo.getProEleInstDateEnd() != null?vo.getProEleInstDateEnd():new Date();
					// The process end is the latest real end, or now for open tasks, ignoring
					// tasks marked as asynchronous to the process.
					if(proInstFin.before(toCompare) && !MonitorTaskVo.FOR_PROCESS_ASYNC.equals(vo.getMonFor())){
						proInstFin = toCompare;
					}
									
					// Mode-3 rows report the status label as completed for every task, whatever
					// its real status.
					c.add(vo.getTskTitle());
					c.add(vo.getPoolName());
					c.add(LabelManager.getName(labelSetId, langId, "lblMonProEleInstStaCom"));
					c.add(vo.getProEleInstDateReady());
					c.add(vo.getProEleInstDateEnd());
					c.add(vo.getDuration().toString());//real
					c.add(vo.hourToString(vo.getTskMaxDuration()));//esp
					c.add(vo.getDesvioEjecucion());
					c.add(vo.getExpectedStart());
					c.add(vo.getDesvioInicial());
					c.add(vo.getExpectedEnd());
					c.add(vo.getDesvioTotal());									
									
				}else{
				 
// Non-gantt rows start with title, pool, mapped status, ready date and end date.
c.add(this.getFilter().getShowTask()==3?"":vo.getTskTitle());
c.add(vo.getPoolName());

//lblMonProEleInstStaWai
String status = ProEleInstanceVo.ELE_STATUS_WAITING.equals(vo.getProEleInstStatus())?LabelManager.getName(labelSetId, langId, "lblMonProEleInstStaWai"):
				ProEleInstanceVo.ELE_STATUS_READY.equals(vo.getProEleInstStatus())?LabelManager.getName(labelSetId, langId, "lblMonProEleInstStaRea"):
				ProEleInstanceVo.ELE_STATUS_ACQUIRED.equals(vo.getProEleInstStatus())?LabelManager.getName(labelSetId, langId, "lblMonProEleInstStaAcq"):
				ProEleInstanceVo.ELE_STATUS_COMPLETED.equals(vo.getProEleInstStatus())?LabelManager.getName(labelSetId, langId, "lblMonProEleInstStaCom"):
				ProEleInstanceVo.ELE_STATUS_UNDO.equals(vo.getProEleInstStatus())?LabelManager.getName(labelSetId, langId, "lblMonProEleInstStaCom"):
				ProEleInstanceVo.ELE_STATUS_CANCELLED.equals(vo.getProEleInstStatus())?LabelManager.getName(labelSetId, langId, "lblMonProEleInstStaCan"):
				ProEleInstanceVo.ELE_STATUS_SKIPPED.equals(vo.getProEleInstStatus())?LabelManager.getName(labelSetId, langId, "lblMonProEleInstStaSki"):"";
// Element statuses map to labels; UNDO shares the completed label, and unknown statuses give "".
c.add(status);
c.add(vo.getProEleInstDateReady());
c.add(vo.getProEleInstDateEnd());

// The history columns appear only in modes other than 0 and 3; the user login closes every non-3
// row.
if(this.getFilter().getShowTask() != 3){
	if(this.getFilter().getShowTask() != 0){
		String hty = ProEleInstHistoryVo.HTY_EVENT_CREATED.equals(vo.getHtyEvent())?LabelManager.getName(labelSetId, langId, "lblMonProEleInstHtyEveCre"):
				ProEleInstHistoryVo.HTY_EVENT_WAITING.equals(vo.getHtyEvent())?LabelManager.getName(labelSetId, langId, "lblMonProEleInstHtyEveWai"):
				ProEleInstHistoryVo.HTY_EVENT_READY.equals(vo.getHtyEvent())?LabelManager.getName(labelSetId, langId, "lblMonProEleInstHtyEveRea"):
				ProEleInstHistoryVo.HTY_EVENT_ACQUIRED.equals(vo.getHtyEvent())?LabelManager.getName(labelSetId, langId, "lblMonProEleInstHtyEveAcq"):
				ProEleInstHistoryVo.HTY_EVENT_COMPLETED.equals(vo.getHtyEvent())?LabelManager.getName(labelSetId, langId, "lblMonProEleInstHtyEveCom"):
				ProEleInstHistoryVo.HTY_EVENT_UNDO.equals(vo.getHtyEvent())?LabelManager.getName(labelSetId, langId, "lblMonProEleInstHtyEveCom"):
				ProEleInstHistoryVo.HTY_EVENT_CANCELLED.equals(vo.getHtyEvent())?LabelManager.getName(labelSetId, langId, "lblMonProEleInstHtyEveCan"):
				ProEleInstHistoryVo.HTY_EVENT_RELEASE.equals(vo.getHtyEvent())?LabelManager.getName(labelSetId, langId, "lblMonProEleInstHtyEveRel"):
				ProEleInstHistoryVo.HTY_EVENT_SKIPPED.equals(vo.getHtyEvent())?LabelManager.getName(labelSetId, langId, "lblMonProEleInstHtyEveSki"):
				ProEleInstHistoryVo.HTY_EVENT_REASIGNED.equals(vo.getHtyEvent())?LabelManager.getName(labelSetId, langId, "lblMonProEleInstHtyEveReg"):
				ProEleInstHistoryVo.HTY_EVENT_ELEVATED.equals(vo.getHtyEvent())?LabelManager.getName(labelSetId, langId, "lblMonProEleInstHtyEveEle"):
				ProEleInstHistoryVo.HTY_EVENT_DELEGATED.equals(vo.getHtyEvent())?LabelManager.getName(labelSetId, langId, "lblMonProEleInstHtyEveDel"):
				ProEleInstHistoryVo.HTY_EVENT_DEALLOCATE.equals(vo.getHtyEvent())?LabelManager.getName(labelSetId, langId, "lblMonProEleInstHtyEveDea"):"";
					
		c.add(hty);
		c.add(vo.getHtyDate());
	}
	c.add(vo.getUsrLogin());
	}
				}													
			}				
			
			// After the tasks, mode 3 appends one summary row for the whole process, with 12
			// values matching the task rows. Its status comes from monProInstanceVo, which must be
			// loaded.
			if(this.getFilter().getShowTask() == 3){
				Date finIniProyExp;
				// With a positive maximum duration, the projected process end is the first task's
				// ready date plus that many hours.
				if(this.getProMaxDur() != null && this.getProMaxDur().intValue() > 0){
					finIniProyExp = DateUtil.addHour(proInstStart, this.getProMaxDur().intValue());
				}else{
					finIniProyExp = new Date(proInstStart.getTime() + proInstDurAli);
				}
				
				// The summary row reuses the start date for both the start and expected-start
				// columns and leaves the deviation columns empty.
				c.add(LabelManager.getName(labelSetId, langId, "lblPro"));
				c.add("");//pool name (vacio)
				String status = "R".equals(this.monProInstanceVo.getProInstStatus())?LabelManager.getName(labelSetId, langId, "lblMonInstProStaRun"):
								"N".equals(this.monProInstanceVo.getProInstStatus())?LabelManager.getName(labelSetId, langId, "lblMonInstProStaCan"):
								"C".equals(this.monProInstanceVo.getProInstStatus())?LabelManager.getName(labelSetId, langId, "lblMonInstProStaCom"):"";
				c.add(status);//Proceso instance status_id
				c.add(proInstStart);
				c.add(finIniProyExp);
				c.add(this.monProInstanceVo.getDuration());//real
				// The expected duration appears only for a positive maximum; otherwise the cell is
				// "".
				if(this.monProInstanceVo.getProMaxDuration()!=null&&this.monProInstanceVo.getProMaxDuration().intValue() > 0){
					c.add(this.monProInstanceVo.getDurationExpected());
				}else{
					c.add("");//sin duracion maxima del proceso
				}
				c.add(this.monProInstanceVo.getDesvio());
				c.add(proInstStart);
				c.add("");
				c.add(this.monProInstanceVo.getProInstEndDateExpected());
				c.add("");
				
			}	
		}							
		properties.put("datos", c);
	}catch (Exception e) {
		this.addMessage(e.toString());
		return false;
	}
	return true;
}
	
	
	/**
	 * Writes the loaded task list into the workbook using the same mode-dependent layouts as the
	 * task PDF. It rolls over to a new sheet once the row counter passes 65000, and in mode 3 it
	 * appends the process summary row. Column widths grow to fit the content, never shrinking
	 * below a width already set. WriteException is wrapped in DogmaException.
	 */
	public void generateTasksExcel(HttpServletRequest request, WritableWorkbook workbook) throws DogmaException {
		try {
			Integer labelSetId = this.getUserData(request).getLabelSetId();
			Integer langId = this.getUserData(request).getLangId(); 
			
			//FUENTES
			WritableFont arial10ptFont = new WritableFont(WritableFont.ARIAL, 10);	
			
			WritableFont arial10ptBoldUnderline = new WritableFont(WritableFont.ARIAL, 10);
			arial10ptBoldUnderline.setBoldStyle(WritableFont.BOLD);
			arial10ptBoldUnderline.setUnderlineStyle(UnderlineStyle.SINGLE);
			WritableCellFormat times10ptBoldUnderline = new WritableCellFormat(arial10ptBoldUnderline);
			
			WritableFont arial10ptBoldFontRigth = new WritableFont(WritableFont.ARIAL, 10);	
			WritableCellFormat times10ptBoldRight = new WritableCellFormat(arial10ptBoldFontRigth);
			times10ptBoldRight.setAlignment(Alignment.RIGHT); 
			
			WritableFont arial10ptBoldRed = new WritableFont(WritableFont.ARIAL, 10);
			arial10ptBoldRed.setBoldStyle(WritableFont.BOLD);
			arial10ptBoldRed.setColour(Colour.RED);
			
			WritableFont arial10ptOrange = new WritableFont(WritableFont.ARIAL, 10);
			arial10ptOrange.setColour(Colour.ORANGE);
			
			WritableCellFormat times10ptBoldWrite = new WritableCellFormat();
			times10ptBoldWrite.setBackground(Colour.BLACK);	
			
			
			// These three locals carry state across all rows; fstVo is not used by the code below.
			WritableSheet sheet = null;
			MonitorProcessVo fstVo =null;
			int[] maxLengthPerCol = null;
			
			// campos auxiliares para monitor de proceso
			Date proInstStart = null; // me guardo la cota inferior de las tareas
			// proInstStart and proInstFin accumulate across sheets, so the summary row covers
			// every task even after a sheet rollover.
			long proInstDurAli = 0; // me guardo lo que duro despues de la desviacion
			Date proInstFin = null; // me guardo la cota superior de las tareas
						
			
			Collection tasks = this.getProInstTasks();
			// An empty or missing task list goes to the else branch, which writes one header-only
			// sheet.
			if(tasks != null && tasks.size()>0){
				MonitorTaskVo vo;
				MonitorTaskVo prev;
				prev = null;
				vo = null;
								
				// One width slot per column of the chosen layout: 8, 6 or 12.
				if(this.getFilter().getShowTask() != 3){
					if(this.getFilter().getShowTask() != 0){
						maxLengthPerCol = new int[8];
					}else{
						maxLengthPerCol = new int[6];
					}
				}else{// Muestra los datos del PERT, DETALLE REAL					
					maxLengthPerCol = new int[12];
				}
				
				int currentCol = 0;
				int rowNumber = 0;
				int sheetNumber = 0;
				WritableFont actualFont = null;
				DateFormat custom =new DateFormat("dd/MM/yyyy HH:mm:ss.000"); 
				// Rows follow the stored task order, which the expected-date chaining in mode 3
				// depends on.
				for (Iterator iter = tasks.iterator(); iter.hasNext();  ) {
					vo = (MonitorTaskVo) iter.next();
					// The predecessor is looked up for every row, though only mode 3 reads it.
					prev = this.findPreviousTask(vo);
					// A new sheet gets the instance header and the titles again; data resumes on
					// the row after the titles, which is then frozen.
					if(sheet==null || rowNumber > 65000){
						currentCol = 0;
						String sheetName = LabelManager.getName(labelSetId, langId, "titMonTsk");
						if(sheetNumber!=0){
							sheetName=sheetName+"_"+Integer.toString(sheetNumber);
						}
						sheet = workbook.createSheet(sheetName, sheetNumber);

						rowNumber = writeTaskExcelHeader(labelSetId, langId, currentCol, sheet, arial10ptFont, times10ptBoldUnderline, times10ptBoldRight, times10ptBoldWrite);
						maxLengthPerCol = this.updateColumnWidths(maxLengthPerCol, sheet, rowNumber);
						
						rowNumber++;
						sheet.getSettings().setVerticalFreeze(rowNumber);
						sheetNumber++;
					}

					
					// Mode 3 writes twelve cells per task in the order of the PERT titles.
					if(this.getFilter().getShowTask() == 3){
						currentCol = 0;
						
						// The first task anchors the start and the running end, as in the PDF
						// builder.
						if(proInstStart == null ){
							proInstStart =  vo.getProEleInstDateReady();
							proInstFin = proInstStart;
						}
						
												
						//ARMA LO CORRIDO SIN DESVIACION
						//Armo y seteo duracion estimada de la actividad a partir del fin esperado (o real) de la previa
						if(prev!=null){
							// The predecessor's computed expected end wins over its real end.
							if(prev.getExpectedEnd()!=null){
								vo.setExpectedStart(prev.getExpectedEnd());
							}else{
								vo.setExpectedStart(prev.getProEleInstDateEnd());
							}
						}else{
							vo.setExpectedStart(vo.getProEleInstDateReady());
						}
						// le asigno limite(expected.end) o vencimiento agresivo por la totalidad(expected.end) o el hoy momento (que no concluyo) (prev.end)
						if(vo.getTskMaxDuration() != null && vo.getTskMaxDuration().intValue() != 0){//con limite o vencimiento agresivo asignado
							 // The expected end follows the same rules as the PDF builder.
							 vo.setExpectedEnd(DateUtil.addHour(vo.getExpectedStart(),vo.getTskMaxDuration().intValue()));
						}else{
							if(vo.getProEleInstDateEnd() == null){ //no esta terminada
								vo.setExpectedEnd(new Date());
							}else{//resolvio
								vo.setExpectedEnd(new Date(vo.getExpectedStart().getTime()  + (vo.getProEleInstDateEnd().getTime() - vo.getProEleInstDateReady().getTime())));
							}					
						}
						
						//HallaR MAX
						// fin real de la tarea o el hoy si no esta resuelta
						Date toCompare = vo.getProEleInstDateEnd() != null?vo.getProEleInstDateEnd():new Date();
						// Asynchronous tasks do not extend the process end.
						if(proInstFin.before(toCompare) && !MonitorTaskVo.FOR_PROCESS_ASYNC.equals(vo.getMonFor())){
							proInstFin = toCompare;
						}
						
						sheet.addCell(new Label(currentCol, rowNumber, vo.getTskTitle(),new WritableCellFormat(arial10ptFont)));
						currentCol++; //0																					
						sheet.addCell(new Label(currentCol, rowNumber, vo.getPoolName(),new WritableCellFormat(arial10ptFont)));
						currentCol++; //1

											
						sheet.addCell(new Label(currentCol, rowNumber, LabelManager.getName(labelSetId, langId, "lblMonProEleInstStaCom"),new WritableCellFormat(arial10ptFont)));
						currentCol++; //2
						
						// FORMAT9 is one of the library's built-in date formats, used for all the
						// mode-3 dates.
						sheet.addCell(new DateTime(currentCol, rowNumber, vo.getProEleInstDateReady(),new WritableCellFormat(DateFormats.FORMAT9)));
						currentCol++; //3
						
						// The column counter moves past the end-date slot even when no date is
						// written, so later cells keep their columns.
						if(vo.getProEleInstDateEnd() !=null){
							sheet.addCell(new DateTime(currentCol, rowNumber, vo.getProEleInstDateEnd(),new WritableCellFormat(DateFormats.FORMAT9)));
							// NO INCREMENTO POR QUE DEBE ESTAR UNA COLUMNA CORRIDA
						}
						currentCol++; //4																	
						
						sheet.addCell(new Label(currentCol, rowNumber, vo.getDuration().toString(),new WritableCellFormat(arial10ptFont)));//real
						currentCol++; //5																		
						sheet.addCell(new Label(currentCol, rowNumber, vo.hourToString(vo.getTskMaxDuration()),new WritableCellFormat(arial10ptFont)));//esp
						currentCol++; //6																	

						// The deviation values must be non-null here, since toString is called on
						// them.
						sheet.addCell(new Label(currentCol, rowNumber, vo.getDesvioEjecucion().toString(),new WritableCellFormat(arial10ptFont)));
						currentCol++; //7																			
						
						sheet.addCell(new DateTime(currentCol, rowNumber, vo.getExpectedStart(),new WritableCellFormat(DateFormats.FORMAT9)));
						currentCol++; //8																				
						sheet.addCell(new Label(currentCol, rowNumber, vo.getDesvioInicial().toString(),new WritableCellFormat(arial10ptFont)));
						currentCol++; //9
						
						sheet.addCell(new DateTime(currentCol, rowNumber, vo.getExpectedEnd(),new WritableCellFormat(DateFormats.FORMAT9)));
						currentCol++; //10
						
						sheet.addCell(new Label(currentCol, rowNumber, vo.getDesvioTotal().toString(),new WritableCellFormat(arial10ptFont)));
						
						
						maxLengthPerCol = this.updateColumnWidths(maxLengthPerCol, sheet, rowNumber);											
						
					}else{
						currentCol=0;
						
						
						// Non-gantt rows are colored like the process list: bold red when late,
						// orange when in alert, plain otherwise.
						actualFont = null;
						if(vo.isLate()){
							actualFont = arial10ptBoldRed;
						}else{
							if(vo.isInAlert()){
								actualFont = arial10ptOrange;
							}else{
								actualFont = arial10ptFont;
							}	
						}
						

						// This branch is reached only outside mode 3, so the title cell receives
						// the task title.
						sheet.addCell(new Label(currentCol, rowNumber, this.getFilter().getShowTask()==3?"":vo.getTskTitle(),new WritableCellFormat(actualFont)));
						currentCol++;
						sheet.addCell(new Label(currentCol, rowNumber, vo.getPoolName(),new WritableCellFormat(actualFont)));
						currentCol++;
						//lblMonProEleInstStaWai
						String status = ProEleInstanceVo.ELE_STATUS_WAITING.equals(vo.getProEleInstStatus())?LabelManager.getName(labelSetId, langId, "lblMonProEleInstStaWai"):
										ProEleInstanceVo.ELE_STATUS_READY.equals(vo.getProEleInstStatus())?LabelManager.getName(labelSetId, langId, "lblMonProEleInstStaRea"):
										ProEleInstanceVo.ELE_STATUS_ACQUIRED.equals(vo.getProEleInstStatus())?LabelManager.getName(labelSetId, langId, "lblMonProEleInstStaAcq"):
										ProEleInstanceVo.ELE_STATUS_COMPLETED.equals(vo.getProEleInstStatus())?LabelManager.getName(labelSetId, langId, "lblMonProEleInstStaCom"):
										ProEleInstanceVo.ELE_STATUS_UNDO.equals(vo.getProEleInstStatus())?LabelManager.getName(labelSetId, langId, "lblMonProEleInstStaCom"):
										ProEleInstanceVo.ELE_STATUS_CANCELLED.equals(vo.getProEleInstStatus())?LabelManager.getName(labelSetId, langId, "lblMonProEleInstStaCan"):
										ProEleInstanceVo.ELE_STATUS_SKIPPED.equals(vo.getProEleInstStatus())?LabelManager.getName(labelSetId, langId, "lblMonProEleInstStaSki"):"";
						sheet.addCell(new Label(currentCol, rowNumber, status,new WritableCellFormat(actualFont)));
						currentCol++;						
					
						// Ready and end dates use the millisecond date format, without the row's
						// color font.
						sheet.addCell(new DateTime(currentCol, rowNumber, vo.getProEleInstDateReady(),new WritableCellFormat(custom)));
						currentCol++;
						
						if(vo.getProEleInstDateEnd() !=null){
							sheet.addCell(new DateTime(currentCol, rowNumber, vo.getProEleInstDateEnd(),new WritableCellFormat(custom)));
							// NO INCREMENTO POR QUE DEBE ESTAR UNA COLUMNA CORRIDA
						}
						currentCol++;
						
						
						// Modes other than 0 add the history event label and date before the user;
						// mode 0 writes the user right after the end date.
						if(this.getFilter().getShowTask() != 3){
							if(this.getFilter().getShowTask() != 0){
								String hty = ProEleInstHistoryVo.HTY_EVENT_CREATED.equals(vo.getHtyEvent())?LabelManager.getName(labelSetId, langId, "lblMonProEleInstHtyEveCre"):
										ProEleInstHistoryVo.HTY_EVENT_WAITING.equals(vo.getHtyEvent())?LabelManager.getName(labelSetId, langId, "lblMonProEleInstHtyEveWai"):
										ProEleInstHistoryVo.HTY_EVENT_READY.equals(vo.getHtyEvent())?LabelManager.getName(labelSetId, langId, "lblMonProEleInstHtyEveRea"):
										ProEleInstHistoryVo.HTY_EVENT_ACQUIRED.equals(vo.getHtyEvent())?LabelManager.getName(labelSetId, langId, "lblMonProEleInstHtyEveAcq"):
										ProEleInstHistoryVo.HTY_EVENT_COMPLETED.equals(vo.getHtyEvent())?LabelManager.getName(labelSetId, langId, "lblMonProEleInstHtyEveCom"):
										ProEleInstHistoryVo.HTY_EVENT_UNDO.equals(vo.getHtyEvent())?LabelManager.getName(labelSetId, langId, "lblMonProEleInstHtyEveCom"):
										ProEleInstHistoryVo.HTY_EVENT_CANCELLED.equals(vo.getHtyEvent())?LabelManager.getName(labelSetId, langId, "lblMonProEleInstHtyEveCan"):
										ProEleInstHistoryVo.HTY_EVENT_RELEASE.equals(vo.getHtyEvent())?LabelManager.getName(labelSetId, langId, "lblMonProEleInstHtyEveRel"):
										ProEleInstHistoryVo.HTY_EVENT_SKIPPED.equals(vo.getHtyEvent())?LabelManager.getName(labelSetId, langId, "lblMonProEleInstHtyEveSki"):
										ProEleInstHistoryVo.HTY_EVENT_REASIGNED.equals(vo.getHtyEvent())?LabelManager.getName(labelSetId, langId, "lblMonProEleInstHtyEveReg"):
										ProEleInstHistoryVo.HTY_EVENT_ELEVATED.equals(vo.getHtyEvent())?LabelManager.getName(labelSetId, langId, "lblMonProEleInstHtyEveEle"):
										ProEleInstHistoryVo.HTY_EVENT_DELEGATED.equals(vo.getHtyEvent())?LabelManager.getName(labelSetId, langId, "lblMonProEleInstHtyEveDel"):
										ProEleInstHistoryVo.HTY_EVENT_DEALLOCATE.equals(vo.getHtyEvent())?LabelManager.getName(labelSetId, langId, "lblMonProEleInstHtyEveDea"):"";
									
								sheet.addCell(new Label(currentCol, rowNumber, hty,new WritableCellFormat(actualFont)));
								currentCol++;
								// A missing history date leaves its cell blank, while the user
								// still lands in the next column.
								if(vo.getHtyDate() !=null){
									sheet.addCell(new DateTime(currentCol, rowNumber, vo.getHtyDate(),new WritableCellFormat(DateFormats.FORMAT9)));
								}
								currentCol++;
								sheet.addCell(new Label(currentCol, rowNumber, vo.getUsrLogin(),new WritableCellFormat(actualFont)));
							}else{
								sheet.addCell(new Label(currentCol, rowNumber, vo.getUsrLogin(),new WritableCellFormat(actualFont)));
							}
						}										
						
						maxLengthPerCol = this.updateColumnWidths(maxLengthPerCol, sheet, rowNumber);
					}
						
					// rowNumber advances once per task in every mode.
					rowNumber++;
				}
				
				
				//SOLO EN GANTT COLOCAR EL RESULTADO APARTE DESPUES DE TODAS LAS ACTIVIDADES
				if(this.getFilter().getShowTask() == 3){
					// The summary row uses the same projected end rule as the PDF: the start plus
					// proMaxDur hours when positive.
					Date finIniProyExp;
					if(this.getProMaxDur() != null && this.getProMaxDur().intValue() > 0){
						finIniProyExp = DateUtil.addHour(proInstStart, this.getProMaxDur().intValue());
					}else{
						finIniProyExp = new Date(proInstStart.getTime() + proInstDurAli);
					}
					
					// The summary row fills all twelve columns, with blanks for pool and the
					// deviation slots.
					currentCol = 0;
					sheet.addCell(new Label(currentCol, rowNumber, LabelManager.getName(labelSetId, langId, "lblPro"),new WritableCellFormat(arial10ptFont)));
					currentCol++; //0																													
					
					sheet.addCell(new Label(currentCol, rowNumber, "",new WritableCellFormat(arial10ptFont)));//pool name (vacio)
					currentCol++; //1


					String status = "R".equals(this.monProInstanceVo.getProInstStatus())?LabelManager.getName(labelSetId, langId, "lblMonInstProStaRun"):
						"N".equals(this.monProInstanceVo.getProInstStatus())?LabelManager.getName(labelSetId, langId, "lblMonInstProStaCan"):
						"C".equals(this.monProInstanceVo.getProInstStatus())?LabelManager.getName(labelSetId, langId, "lblMonInstProStaCom"):"";

					sheet.addCell(new Label(currentCol, rowNumber, status,new WritableCellFormat(arial10ptFont)));//Proceso instance status_id
					currentCol++; //2

					sheet.addCell(new DateTime(currentCol, rowNumber, proInstStart,new WritableCellFormat(DateFormats.FORMAT9)));
					currentCol++; //3
					sheet.addCell(new DateTime(currentCol, rowNumber, finIniProyExp,new WritableCellFormat(DateFormats.FORMAT9)));
					currentCol++; //4
					
					// The duration text comes from the process instance, not from a sum over the
					// tasks.
					sheet.addCell(new Label(currentCol, rowNumber, this.monProInstanceVo.getDuration(),new WritableCellFormat(arial10ptFont)));//real
					currentCol++; //5																		
					if(this.monProInstanceVo.getProMaxDuration()!=null&&this.monProInstanceVo.getProMaxDuration().intValue() > 0){
						sheet.addCell(new Label(currentCol, rowNumber, this.monProInstanceVo.getDurationExpected(),new WritableCellFormat(arial10ptFont)));
					}else{
						sheet.addCell(new Label(currentCol, rowNumber, "",new WritableCellFormat(arial10ptFont)));//sin duracion maxima del proceso
					}
					currentCol++; //6																	


					sheet.addCell(new Label(currentCol, rowNumber, this.monProInstanceVo.getDesvio(),new WritableCellFormat(arial10ptFont)));
					currentCol++; //7																			
						
					sheet.addCell(new DateTime(currentCol, rowNumber, proInstStart,new WritableCellFormat(DateFormats.FORMAT9)));
					currentCol++; //8																				
					
					
					sheet.addCell(new Label(currentCol, rowNumber, "",new WritableCellFormat(arial10ptFont)));
					currentCol++; //9
					

					// A missing expected end leaves its cell blank, and the column counter still
					// advances.
					if(this.monProInstanceVo.getProInstEndDateExpected() !=null){
						sheet.addCell(new DateTime(currentCol, rowNumber, this.monProInstanceVo.getProInstEndDateExpected(),new WritableCellFormat(DateFormats.FORMAT9)));
					}	
					currentCol++; //10
					
					sheet.addCell(new Label(currentCol, rowNumber, "",new WritableCellFormat(arial10ptFont)));
					currentCol++; //11
					
					maxLengthPerCol = this.updateColumnWidths(maxLengthPerCol, sheet, rowNumber);	
					rowNumber++;
				}
				
				
				
				// SETEO EL ANCHO DE LAS COLUMNAS
				sheet.setColumnView(2, 16);
				
				// Column 2 starts at width 16, then each column is widened to its longest content
				// but never narrowed. Only the last sheet is adjusted.
				for(int i2=0; i2 < maxLengthPerCol.length; i2++){
					if(sheet.getColumnView(i2).getSize()<maxLengthPerCol[i2]){
						sheet.setColumnView(i2, maxLengthPerCol[i2]);
					}
				}
				
			}else{ // esta vacio
				// Empty case: a single sheet named with the bare label holds only the header and
				// titles.
				sheet = workbook.createSheet(LabelManager.getName(labelSetId, langId, "titMonTsk"), 0);
				int rowNumber = writeTaskExcelHeader(labelSetId, langId, 0, sheet, arial10ptFont, times10ptBoldUnderline, times10ptBoldRight, times10ptBoldWrite);		
				maxLengthPerCol = new int[10];
				maxLengthPerCol = this.updateColumnWidths(maxLengthPerCol, sheet, rowNumber);
			}
		} catch (WriteException e) {
			throw new DogmaException(e);

		}
	}
	
	/**
	 * Writes the instance block when monProInstanceVo is loaded, then the results title and the
	 * mode-dependent column titles. It returns the index of the titles row. Instance labels go to
	 * column 1 and values to column 2. Missing end dates and a non-positive maximum duration leave
	 * their value cells empty.
	 */
	private int writeTaskExcelHeader(Integer labelSetId, Integer langId , int rowNumber, WritableSheet sheet, WritableFont arial10ptFont, WritableCellFormat times10ptBoldUnderline, WritableCellFormat times10ptBoldRight, WritableCellFormat times10ptBoldWrite) throws WriteException, RowsExceededException {
		int currentCol = 0;
		
		// Without a loaded instance, the header starts directly with the results title at the
		// given row.
		if(this.monProInstanceVo != null){
			
//***********************************INFORMACION
			//GENERO LOS TITULOS DEL ENCABEZADO PPAL
			sheet.addCell(new Label(currentCol, rowNumber, LabelManager.getName(labelSetId, langId, "sbtInfo"),times10ptBoldUnderline));

			rowNumber++;
			
			// lbl nro de instancia de proceso
			sheet.addCell(new Label(1, rowNumber, LabelManager.getName(labelSetId, langId, "lblMonInstProNroReg"),new WritableCellFormat(times10ptBoldRight)));
			sheet.addCell(new Label(2,rowNumber, this.monProInstanceVo.getProcessIdentification(),new WritableCellFormat(arial10ptFont)));
			rowNumber++;

			//Nombre proceso
			sheet.addCell(new Label(1, rowNumber, LabelManager.getName(labelSetId, langId, "lblProTit"),new WritableCellFormat(times10ptBoldRight)));
			sheet.addCell(new Label(2,rowNumber, this.monProInstanceVo.getProTitle(), new WritableCellFormat(arial10ptFont)));
			rowNumber++;
			
			//lblMonInstProCreDat
			sheet.addCell(new Label(1,rowNumber,LabelManager.getName(labelSetId, langId, "lblMonInstProCreDat"),new WritableCellFormat(times10ptBoldRight)));
			sheet.addCell(new DateTime(2, rowNumber, this.monProInstanceVo.getProInstCreateDate(),new WritableCellFormat(DateFormats.FORMAT9)));
			rowNumber++;
			
			sheet.addCell(new Label(1,rowNumber,LabelManager.getName(labelSetId, langId, "lblMonInstProEndDat"),new WritableCellFormat(times10ptBoldRight)));
			if(this.monProInstanceVo.getProInstEndDate()!=null){
				sheet.addCell(new DateTime(2, rowNumber, this.monProInstanceVo.getProInstEndDate(),new WritableCellFormat(DateFormats.FORMAT9)));
			}
			rowNumber++;
			
			sheet.addCell(new Label(1,rowNumber,LabelManager.getName(labelSetId, langId, "lblMonProDur"),new WritableCellFormat(times10ptBoldRight)));
			sheet.addCell(new Label(2,rowNumber, this.monProInstanceVo.getDuration(),new WritableCellFormat(arial10ptFont)));
			rowNumber++;	
			
			sheet.addCell(new Label(1,rowNumber,LabelManager.getName(labelSetId, langId, "lblMonProDurEst"),new WritableCellFormat(times10ptBoldRight)));
			// The expected duration is written only for a positive maximum duration.
			if(this.monProInstanceVo.getProMaxDuration()!=null&&this.monProInstanceVo.getProMaxDuration().intValue() >0)			
				sheet.addCell(new Label(2,rowNumber, this.monProInstanceVo.getDurationExpected(), new WritableCellFormat(arial10ptFont)));			
			rowNumber++;	

			sheet.addCell(new Label(1,rowNumber,LabelManager.getName(labelSetId, langId, "lblMonProFecFinEsp"),new WritableCellFormat(times10ptBoldRight)));
			if(this.monProInstanceVo.getProInstEndDateExpected()!=null){
				sheet.addCell(new DateTime(2, rowNumber, this.monProInstanceVo.getProInstEndDateExpected(),new WritableCellFormat(DateFormats.FORMAT9)));
			}
			rowNumber++;	

			sheet.addCell(new Label(1,rowNumber,LabelManager.getName(labelSetId, langId, "lblMonProDesEje"),new WritableCellFormat(times10ptBoldRight)));
			sheet.addCell(new Label(2, rowNumber, this.monProInstanceVo.getDesvio(),new WritableCellFormat(arial10ptFont)));
						
			// Two increments leave one blank row between the instance block and the results title.
			rowNumber++;
			rowNumber++;
		}

		//***********************************RESULTADOS				
		sheet.addCell(new Label(currentCol, rowNumber, LabelManager.getName(labelSetId, langId, "sbtRes"),times10ptBoldUnderline));
		//********************ATRIBUTOS		
		rowNumber++;
				
		// All titles are written on this row, which is also the value returned.
		int rowIndex = rowNumber;

		sheet.addCell(new Label(currentCol, rowIndex, LabelManager.getName(labelSetId, langId, "lblTskTit"),times10ptBoldWrite));
		currentCol++;
		
		sheet.addCell(new Label(currentCol, rowIndex, LabelManager.getName(labelSetId, langId, "lblMonPoolNom"),times10ptBoldWrite));
		currentCol++;
		
		sheet.addCell(new Label(currentCol, rowIndex, LabelManager.getName(labelSetId, langId, "lblMonProEleInstSta"),times10ptBoldWrite));
		currentCol++;
		
		sheet.addCell(new Label(currentCol, rowIndex, LabelManager.getName(labelSetId, langId, "lblMonProEleInstDatRea"),times10ptBoldWrite));
		currentCol++;//4												
		
		sheet.addCell(new Label(currentCol, rowIndex, LabelManager.getName(labelSetId, langId, "lblMonProEleInstDatEnd"),times10ptBoldWrite));
		
		// The titles mirror the data layouts: 6 for mode 0, 8 for other non-3 modes and 12 for
		// mode 3.
		if(this.getFilter().getShowTask() != 3){
			if(this.getFilter().getShowTask() != 0){
				currentCol++;
				sheet.addCell(new Label(currentCol, rowIndex, LabelManager.getName(labelSetId, langId, "lblMonProEleInstHtyEve"),times10ptBoldWrite));
				currentCol++;
				sheet.addCell(new Label(currentCol, rowIndex, LabelManager.getName(labelSetId, langId, "lblMonProEleInstHtyDay"),times10ptBoldWrite));	
				currentCol++;
				sheet.addCell(new Label(currentCol, rowIndex, LabelManager.getName(labelSetId, langId, "lblMonUsrLog"),times10ptBoldWrite));
			}else{
				currentCol++;	
				sheet.addCell(new Label(currentCol, rowIndex, LabelManager.getName(labelSetId, langId, "lblMonUsrLog"),times10ptBoldWrite));
			}
		}else{// Muestra los datos del PERT, DETALLE REAL
			
			// In mode 3 the seven PERT titles follow the end-date title.
			currentCol++;
			sheet.addCell(new Label(currentCol, rowIndex, LabelManager.getName(labelSetId, langId, "lblMonProDur"),times10ptBoldWrite));
			currentCol++;
			sheet.addCell(new Label(currentCol, rowIndex, LabelManager.getName(labelSetId, langId, "lblMonProDurEst"),times10ptBoldWrite));
			currentCol++;
			sheet.addCell(new Label(currentCol, rowIndex, LabelManager.getName(labelSetId, langId, "lblMonProDesEje"),times10ptBoldWrite));
			currentCol++;
			sheet.addCell(new Label(currentCol, rowIndex, LabelManager.getName(labelSetId, langId, "lblMonProFecIniEsp"),times10ptBoldWrite));
			currentCol++;
			sheet.addCell(new Label(currentCol, rowIndex, LabelManager.getName(labelSetId, langId, "lblMonProDesIni"),times10ptBoldWrite));
			currentCol++;
			sheet.addCell(new Label(currentCol, rowIndex, LabelManager.getName(labelSetId, langId, "lblMonProFecFinEsp"),times10ptBoldWrite));
			currentCol++;
			sheet.addCell(new Label(currentCol, rowIndex, LabelManager.getName(labelSetId, langId, "lblMonProDesTot"),times10ptBoldWrite));
		
		}
											
		// Callers add one to this value to get the first data row.
		return rowNumber;
	}
	
	
	/**
	 * Builds the task list as CSV text using the configured field separator. It writes a header
	 * row with the mode-dependent titles, one row per task and, in mode 3, a process summary row.
	 * Every field, the last included, is followed by the separator, and rows end with CRLF. Values
	 * go through DownloadUtil formatting for text and dates.
	 */
	public StringBuffer generateTasksCsv(HttpServletRequest request) throws DogmaException{
		String sep = Parameters.CSV_FIELD_SEPARATOR;
		// CRLF line ends are used whatever the server platform.
		String newline = "\r\n";

		Integer labelSetId = Parameters.DEFAULT_LABEL_SET;
		Integer langId = Parameters.DEFAULT_LANG;
		UserData user = this.getUserData(request);
		if(user != null){
			labelSetId = user.getLabelSetId();
			langId = user.getLangId(); 
		}		
		
		StringBuffer sb = new StringBuffer();
		MonitorTaskVo vo = null;
		MonitorTaskVo prev = null;
		
		//campos auxiliares para monitor de proceso
		Date proInstStart = null; //me guardo la cota inferior de las tareas								
		long proInstDurAli = 0; //me guardo lo que duro despues de la desviacion
		Date proInstFin = null; //me guardo la cota superior de las tareas

		// The five common titles come first; the mode decides what follows, matching the Excel and
		// PDF layouts.
		sb.append(LabelManager.getName(labelSetId, langId, "lblTskTit"));
		sb.append(sep);
		sb.append(LabelManager.getName(labelSetId, langId, "lblMonPoolNom"));
		sb.append(sep);
		sb.append(LabelManager.getName(labelSetId, langId, "lblMonProEleInstSta"));
		sb.append(sep);
		sb.append(LabelManager.getName(labelSetId, langId, "lblMonProEleInstDatRea"));
		sb.append(sep);
		sb.append(LabelManager.getName(labelSetId, langId, "lblMonProEleInstDatEnd"));
		sb.append(sep);
		
		if(this.getFilter().getShowTask() != 3){
			if(this.getFilter().getShowTask() != 0){
				sb.append(LabelManager.getName(labelSetId, langId, "lblMonProEleInstHtyEve"));
				sb.append(sep);
				sb.append(LabelManager.getName(labelSetId, langId, "lblMonProEleInstHtyDay"));
				sb.append(sep);
			}
			sb.append(LabelManager.getName(labelSetId, langId, "lblMonUsrLog"));
			sb.append(sep);
		}else{// Muestra los datos del PERT, DETALLE REAL
			sb.append(LabelManager.getName(labelSetId, langId, "lblMonProDur"));
			sb.append(sep);
			sb.append(LabelManager.getName(labelSetId, langId, "lblMonProDurEst"));
			sb.append(sep);
			sb.append(LabelManager.getName(labelSetId, langId, "lblMonProDesEje"));
			sb.append(sep);
			sb.append(LabelManager.getName(labelSetId, langId, "lblMonProFecIniEsp"));
			sb.append(sep);
			sb.append(LabelManager.getName(labelSetId, langId, "lblMonProDesIni"));
			sb.append(sep);
			sb.append(LabelManager.getName(labelSetId, langId, "lblMonProFecFinEsp"));
			sb.append(sep);
			sb.append(LabelManager.getName(labelSetId, langId, "lblMonProDesTot"));
			sb.append(sep);
		}
		
		// The header row ends after its trailing separator.
		sb.append(newline);
		
		Collection tasks = this.getProInstTasks();
		// A null task list yields only the header row.
		if(tasks != null){	

			for (Iterator iter = tasks.iterator(); iter.hasNext();) {
				vo = (MonitorTaskVo) iter.next();
				prev = this.findPreviousTask(vo);

				// Mode 3 computes the same expected timeline as the other exports and writes the
				// twelve PERT fields.
				if(this.getFilter().getShowTask() == 3){
					
					if(proInstStart == null ){
						proInstStart =  vo.getProEleInstDateReady();
						proInstFin = proInstStart;
					}
					
					//ARMA LO CORRIDO SIN DESVIACION
					//Armo y seteo duracion estimada de la actividad a partir del fin esperado (o real) de la previa
					if(prev!=null){
						if(prev.getExpectedEnd()!=null){
							vo.setExpectedStart(prev.getExpectedEnd());
						}else{
							vo.setExpectedStart(prev.getProEleInstDateEnd());
						}
					}else{
						vo.setExpectedStart(vo.getProEleInstDateReady());
					}
					// le asigno limite(expected.end) o vencimiento agresivo por la totalidad(expected.end) o el hoy momento (que no concluyo) (prev.end)
					if(vo.getTskMaxDuration() != null && vo.getTskMaxDuration().intValue() != 0){//con limite o vencimiento agresivo asignado
						 vo.setExpectedEnd(DateUtil.addHour(vo.getExpectedStart(), vo.getTskMaxDuration().intValue()));
					}else{
						if(vo.getProEleInstDateEnd() == null){ //no esta terminada
							vo.setExpectedEnd(new Date());
						}else{//resolvio
							vo.setExpectedEnd(new Date(vo.getExpectedStart().getTime()  + (vo.getProEleInstDateEnd().getTime() - vo.getProEleInstDateReady().getTime())));
						}					
					}
					
					//HallaR MAX
					// fin real de la tarea o el hoy si no esta resuelta
					Date toCompare = vo.getProEleInstDateEnd() != null?vo.getProEleInstDateEnd():new Date();
					if(proInstFin.before(toCompare) && !MonitorTaskVo.FOR_PROCESS_ASYNC.equals(vo.getMonFor())){
						proInstFin = toCompare;
					}
													
					// Status is written as the completed label for every mode-3 task, as in the
					// other exports.
					sb.append(DownloadUtil.fmtStr(vo.getTskTitle()));
					sb.append(sep);
					sb.append(DownloadUtil.fmtStr(vo.getPoolName()));
					sb.append(sep);

					sb.append(DownloadUtil.fmtStr(LabelManager.getName(labelSetId, langId, "lblMonProEleInstStaCom")));
					sb.append(sep);
					sb.append(DownloadUtil.fmtDateAMPM(vo.getProEleInstDateReady()));
					sb.append(sep);
					sb.append(DownloadUtil.fmtDateAMPM(vo.getProEleInstDateEnd()));
					sb.append(sep);

					// duracion real
					sb.append(DownloadUtil.fmtStr(vo.getDuration().toString()));
					sb.append(sep);
					// duracion esperada 
					sb.append(DownloadUtil.fmtStr(vo.hourToString(vo.getTskMaxDuration())));
					sb.append(sep);
					sb.append(DownloadUtil.fmtStr(vo.getDesvioEjecucion()));
					sb.append(sep);
					// inicio esperado
					sb.append(DownloadUtil.fmtDateAMPM(vo.getExpectedStart()));
					sb.append(sep);
					sb.append(DownloadUtil.fmtStr(vo.getDesvioInicial()));
					sb.append(sep);
					// fin esperado
					sb.append(DownloadUtil.fmtDateAMPM(vo.getExpectedEnd()));
					sb.append(sep);
					sb.append(DownloadUtil.fmtStr(vo.getDesvioTotal()));
					sb.append(sep);
					
				}else{

					// Non-3 rows: title, pool, mapped status, ready date and end date, then
					// history fields outside mode 0, then the user.
					sb.append(DownloadUtil.fmtStr(this.getFilter().getShowTask()==3?"":vo.getTskTitle()));
					sb.append(sep);
					sb.append(DownloadUtil.fmtStr(vo.getPoolName()));
					sb.append(sep);
					String status = ProEleInstanceVo.ELE_STATUS_WAITING.equals(vo.getProEleInstStatus())?LabelManager.getName(labelSetId, langId, "lblMonProEleInstStaWai"):
									ProEleInstanceVo.ELE_STATUS_READY.equals(vo.getProEleInstStatus())?LabelManager.getName(labelSetId, langId, "lblMonProEleInstStaRea"):
									ProEleInstanceVo.ELE_STATUS_ACQUIRED.equals(vo.getProEleInstStatus())?LabelManager.getName(labelSetId, langId, "lblMonProEleInstStaAcq"):
									ProEleInstanceVo.ELE_STATUS_COMPLETED.equals(vo.getProEleInstStatus())?LabelManager.getName(labelSetId, langId, "lblMonProEleInstStaCom"):
									ProEleInstanceVo.ELE_STATUS_UNDO.equals(vo.getProEleInstStatus())?LabelManager.getName(labelSetId, langId, "lblMonProEleInstStaCom"):
									ProEleInstanceVo.ELE_STATUS_CANCELLED.equals(vo.getProEleInstStatus())?LabelManager.getName(labelSetId, langId, "lblMonProEleInstStaCan"):
									ProEleInstanceVo.ELE_STATUS_SKIPPED.equals(vo.getProEleInstStatus())?LabelManager.getName(labelSetId, langId, "lblMonProEleInstStaSki"):"";
					sb.append(DownloadUtil.fmtStr(status));
					sb.append(sep);
					sb.append(DownloadUtil.fmtDateAMPM(vo.getProEleInstDateReady()));
					sb.append(sep);
					sb.append(DownloadUtil.fmtDateAMPM(vo.getProEleInstDateEnd()));
					sb.append(sep);
                    
					if(this.getFilter().getShowTask() != 3){
						if(this.getFilter().getShowTask() != 0){
							String item =  ProEleInstHistoryVo.HTY_EVENT_CREATED.equals(vo.getHtyEvent())?LabelManager.getName(labelSetId, langId, "lblMonProEleInstHtyEveCre"):
										ProEleInstHistoryVo.HTY_EVENT_WAITING.equals(vo.getHtyEvent())?LabelManager.getName(labelSetId, langId, "lblMonProEleInstHtyEveWai"):
										ProEleInstHistoryVo.HTY_EVENT_READY.equals(vo.getHtyEvent())?LabelManager.getName(labelSetId, langId, "lblMonProEleInstHtyEveRea"):
										ProEleInstHistoryVo.HTY_EVENT_ACQUIRED.equals(vo.getHtyEvent())?LabelManager.getName(labelSetId, langId, "lblMonProEleInstHtyEveAcq"):
										ProEleInstHistoryVo.HTY_EVENT_COMPLETED.equals(vo.getHtyEvent())?LabelManager.getName(labelSetId, langId, "lblMonProEleInstHtyEveCom"):
										ProEleInstHistoryVo.HTY_EVENT_UNDO.equals(vo.getHtyEvent())?LabelManager.getName(labelSetId, langId, "lblMonProEleInstHtyEveCom"):
										ProEleInstHistoryVo.HTY_EVENT_CANCELLED.equals(vo.getHtyEvent())?LabelManager.getName(labelSetId, langId, "lblMonProEleInstHtyEveCan"):
										ProEleInstHistoryVo.HTY_EVENT_RELEASE.equals(vo.getHtyEvent())?LabelManager.getName(labelSetId, langId, "lblMonProEleInstHtyEveRel"):
										ProEleInstHistoryVo.HTY_EVENT_SKIPPED.equals(vo.getHtyEvent())?LabelManager.getName(labelSetId, langId, "lblMonProEleInstHtyEveSki"):
										ProEleInstHistoryVo.HTY_EVENT_REASIGNED.equals(vo.getHtyEvent())?LabelManager.getName(labelSetId, langId, "lblMonProEleInstHtyEveReg"):
										ProEleInstHistoryVo.HTY_EVENT_ELEVATED.equals(vo.getHtyEvent())?LabelManager.getName(labelSetId, langId, "lblMonProEleInstHtyEveEle"):
										ProEleInstHistoryVo.HTY_EVENT_DELEGATED.equals(vo.getHtyEvent())?LabelManager.getName(labelSetId, langId, "lblMonProEleInstHtyEveDel"):
										ProEleInstHistoryVo.HTY_EVENT_DEALLOCATE.equals(vo.getHtyEvent())?LabelManager.getName(labelSetId, langId, "lblMonProEleInstHtyEveDea"):"";
							sb.append(DownloadUtil.fmtStr(item));
							sb.append(sep);
														
							sb.append(DownloadUtil.fmtDateAMPM(vo.getHtyDate()));
							sb.append(sep);
						}
						sb.append(DownloadUtil.fmtStr(vo.getUsrLogin()));
						sb.append(sep);
					}
				}														
				// Each task row ends here, in every mode.
				sb.append(newline);
			}
			
			
			
			// The mode-3 summary row has the same twelve fields as the PDF and Excel summaries.
			if(this.getFilter().getShowTask() == 3){
				Date finIniProyExp;
				if(this.getProMaxDur() != null && this.getProMaxDur().intValue() > 0){
					finIniProyExp = DateUtil.addHour(proInstStart, this.getProMaxDur().intValue());
				}else{
					finIniProyExp = new Date(proInstStart.getTime() + proInstDurAli);
				}
				
				sb.append(DownloadUtil.fmtStr(LabelManager.getName(labelSetId, langId, "lblPro")));
				sb.append(sep);
				sb.append(DownloadUtil.fmtStr(""));
				sb.append(sep);
				String status = "R".equals(this.monProInstanceVo.getProInstStatus())?LabelManager.getName(labelSetId, langId, "lblMonInstProStaRun"):
								"N".equals(this.monProInstanceVo.getProInstStatus())?LabelManager.getName(labelSetId, langId, "lblMonInstProStaCan"):
								"C".equals(this.monProInstanceVo.getProInstStatus())?LabelManager.getName(labelSetId, langId, "lblMonInstProStaCom"):"";
				sb.append(DownloadUtil.fmtStr(status));
				sb.append(sep);				
				sb.append(DownloadUtil.fmtDateAMPM(proInstStart));
				sb.append(sep);						
				sb.append(DownloadUtil.fmtDateAMPM(finIniProyExp));
				sb.append(sep);						
				sb.append(DownloadUtil.fmtStr(this.monProInstanceVo.getDuration()));
				sb.append(sep);						

				if(this.monProInstanceVo.getProMaxDuration()!=null&&this.monProInstanceVo.getProMaxDuration().intValue() >0){
					sb.append(DownloadUtil.fmtStr(this.monProInstanceVo.getDurationExpected()));
					sb.append(sep);
				}else{
					sb.append(DownloadUtil.fmtStr(""));//sin duracion maxima del proceso
					sb.append(sep);
				}

				sb.append(DownloadUtil.fmtStr(this.monProInstanceVo.getDesvio()));
				sb.append(sep);
				sb.append(DownloadUtil.fmtDateAMPM(proInstStart));
				sb.append(sep);												
				sb.append(DownloadUtil.fmtStr(""));
				sb.append(sep);						
				sb.append(DownloadUtil.fmtDateAMPM(this.monProInstanceVo.getProInstEndDateExpected()));
				sb.append(sep);						
				sb.append(DownloadUtil.fmtStr(""));
				sb.append(sep);						
				
				sb.append(newline);
			}	
	
		}
      return sb;
	}
	
	/**
	 * Picks the task that most plausibly precedes actual among the tasks listed before it. Only
	 * finished tasks qualify. The first finished one is taken as is; a later finished,
	 * non-asynchronous candidate replaces it when both end before actual becomes ready and the
	 * candidate ends closer. Example: actual ready at 12:00, A ended 9:00, B ended 11:00; A is
	 * taken first, then B replaces it because 1h is less than 3h. It returns null when none
	 * qualifies.
	 */
	private MonitorTaskVo findPreviousTask(MonitorTaskVo actual){
		MonitorTaskVo prev = null;
		
		Collection t = this.getProInstTasks();
		MonitorTaskVo nro1 = null;
		MonitorTaskVo nro2 = null;
		
		// The scan stops at actual, found by equals, so only earlier tasks are candidates. If
		// actual is not in the list, all tasks are considered.
		for(Iterator iter2 = t.iterator(); iter2.hasNext();){//itero hasta que llegue a la actual que estoy buscando la antecesora
			nro2 = (MonitorTaskVo) iter2.next();
			if(actual.equals(nro2)){//si encontre el actual no tengo mas nada que buscar
				break;
			}
			
			//Si el predecesor NO esta resuelto NO califica
			
			if(nro1 == null && nro2.getProEleInstDateEnd() != null){
				// The first finished task is accepted without the timing or asynchronous checks.
				prev = nro2;
				nro1 = nro2;
			}else{
				// Later candidates must be finished and not asynchronous to the process before
				// their timing is compared.
				if(nro2.getProEleInstDateEnd() != null 
					&& !MonitorTaskVo.FOR_PROCESS_ASYNC.equals(nro2.getMonFor()) ){
					Date nro1Fin = nro2.getProEleInstDateEnd();
					Date nro2Fin = nro1.getProEleInstDateEnd();
					
					//tiempo entre el final de la tarea candidata (nro2) y el inicio de la tarea actual
					long i1 = actual.getProEleInstDateReady().getTime() - nro1Fin.getTime();
					//tiempo entre el final del predecesor elegido hasta ahora (nro1) y el inicio de la tarea actual
					long i2 = actual.getProEleInstDateReady().getTime() - nro2Fin.getTime();
					
					// si ambas terminan antes del inicio de la actual y la candidata termina mas cerca, pasa a ser la predecesora
					if(i1 > 0 && i2 > 0 && i1 < i2){
						// Ties keep the earlier choice, since the gap must be strictly smaller.
						nro1 = nro2;
						prev = nro2;
					}				
				}			
			}
		}
		
		return prev;
	}
	
	
	
	/******************************GANTT ******************************/
	/**
	 * Devuelve el objeto a mostrar en el gantt.
	 * @throws FontFormatException 
	 * 
	 */
	public Object[] generateGantt(HttpServletRequest request) throws IOException, FontFormatException {
		// Only the GANTT_REAL type chooses the single-series chart; any other value, or none,
		// builds the expected-versus-actual chart.
		if(GANTT_REAL.equals(getParStr(request, "type"))){
			return this.buildGanttReal(request);
		}else{
			return this.buildGanttTasks(request);
		}
	}
	
	
	
	/**
	 * Builds a one-series chart where each task bar spans its ready date to its expected end. The
	 * fill fraction is the real elapsed time over the bar length, and a final process bar spans
	 * the start to the projected end. It returns {chart, days, longest title length, task count},
	 * where days sizes the time axis and the count excludes the process bar.
	 */
	private Object[] buildGanttReal(HttpServletRequest request) throws IOException,	FontFormatException {
		MonitorTaskVo vo = null;
		
		int maxLocutor = 0;
		int quantRow = 0;
		
		Integer labelSetId = Parameters.DEFAULT_LABEL_SET;
		Integer langId = Parameters.DEFAULT_LANG;
		UserData user = this.getUserData(request);
		if(user != null){
			labelSetId = user.getLabelSetId();
			langId = user.getLangId(); 
		}		
		
		// Single series, labelled with the scheduled-time text.
		final TaskSeries expected = new TaskSeries(LabelManager.getName(labelSetId, langId, "lblSchTime"));
		Task exp = null;
		
		
		//campos auxiliares para monitor de proceso
		Date proInstStart = null; //me guardo la cota inferior de las tareas								
		Date proInstFin = null; //me guardo la cota superior de las tareas
		long proInstDurAccTsk = 0; //acumulados de las tareas reales
		long proInstDurAccTskPro = 0; //acumulados de las tareas esperadas
		
		Date expectedStart;
		Date expectedEnd;
		Date proEleInstDateEnd;
		Collection tasks = this.getProInstTasks();
		
		if(tasks != null){
			
			quantRow = tasks.size();
			
			for (Iterator iter = tasks.iterator(); iter.hasNext();) {
				vo = (MonitorTaskVo) iter.next();
				
				// Here the expected start is the task's own ready date; no predecessor chaining is
				// used.
				expectedStart = vo.getProEleInstDateReady();
				if(proInstStart == null ){
					proInstStart =  expectedStart;
					proInstFin = proInstStart;
				}					
													
				// le asigno limite(expected.end) o vencimiento agresivo por la totalidad(expected.end) o el hoy momento (que no concluyo) (prev.end)
				if(vo.getTskMaxDuration() != null && vo.getTskMaxDuration().intValue() != 0){//con limite o vencimiento agresivo asignado
					// The bar end is ready plus the maximum hours, or now for unfinished tasks, or
					// the real end.
					expectedEnd = DateUtil.addHour(expectedStart,vo.getTskMaxDuration().intValue());
				}else{
					if(vo.getProEleInstDateEnd() == null){ //no esta terminada
						expectedEnd = new Date();
					}else{//resolvio
						expectedEnd = vo.getProEleInstDateEnd();
					}					
				}
				
				//HallaR MAX
				// fin real de la tarea o el hoy si no esta resuelta
				proEleInstDateEnd =  vo.getProEleInstDateEnd() != null?vo.getProEleInstDateEnd():new Date();
				// Asynchronous tasks do not move the process end, which takes the later of the bar
				// end and the real end or now.
				if(!MonitorTaskVo.FOR_PROCESS_ASYNC.equals(vo.getMonFor())){
					if(proInstFin.before(expectedEnd) ){
						proInstFin = expectedEnd;
					}
					if(proInstFin.before(proEleInstDateEnd)){
						proInstFin = proEleInstDateEnd;
					}
				}
				
				exp = new Task(vo.getTskTitle(), new SimpleTimePeriod(expectedStart, expectedEnd));
				// Percent complete is real elapsed time over bar length: ready 08:00, ended 11:00
				// and a 4-hour bar give 0.75. An unfinished task measures up to now, and an
				// overrun gives a value above 1.
				exp.setPercentComplete((proEleInstDateEnd.getTime() - vo.getProEleInstDateReady().getTime()) * 1.0 / (expectedEnd.getTime() - expectedStart.getTime()) * 1.0);
				
				// ACUMULO LOS DATOS
				if(!MonitorTaskVo.FOR_PROCESS_ASYNC.equals(vo.getMonFor())){
					// Only non-asynchronous tasks add to the real and expected totals; the real
					// total feeds the process bar's fill.
					proInstDurAccTsk += proEleInstDateEnd.getTime() - vo.getProEleInstDateReady().getTime();
					proInstDurAccTskPro += expectedEnd.getTime() - expectedStart.getTime();
				}
				
				expected.add(exp);	
				

				//CALCULA EL TAMAÑO DEL TEXTO MAS LARGO
				if(maxLocutor < vo.getTskTitle().length()){
					// The longest title length is tracked for the caller to size the label area.
					maxLocutor = vo.getTskTitle().length();
				}			
			}			
			
			Date finIniProyExp;
			// With a positive proMaxDur, the process bar ends that many hours after the start;
			// otherwise it ends at the latest task end.
			if(this.getProMaxDur() != null && this.getProMaxDur().intValue() > 0){
				finIniProyExp = DateUtil.addHour(proInstStart, this.getProMaxDur().intValue());
			}else{
				finIniProyExp = proInstFin;
			}
			
			// The axis end is pushed out to the projected end when that is later, so the process
			// bar fits.
			if(proInstFin.before(finIniProyExp) ){// me aseguro si el proceso ya termino cual es su fecha
				proInstFin = finIniProyExp;
			}
			exp = new Task(LabelManager.getName(labelSetId, langId, "lblPro"), new SimpleTimePeriod(proInstStart, finIniProyExp));
			// The process fill is the summed real task time over the process bar length.
			exp.setPercentComplete(proInstDurAccTsk * 1.0 / (finIniProyExp.getTime() - proInstStart.getTime()) * 1.0);
			expected.add(exp);	
			
		}

		
		final TaskSeriesCollection collection = new TaskSeriesCollection();
		collection.add(expected);		
		
		// ASIGNO EL VALOR DE LAS UNIDADES
		GregorianCalendar gg = new GregorianCalendar();
		// A millisecond span wrapped in a Date is read as a day of the year in the default
		// calendar. For spans under a year it is about one more than the whole days elapsed, and
		// callers use it as the axis size.
		gg.setTime(new Date(proInstFin.getTime() - proInstStart.getTime()));
		int days = gg.get(Calendar.DAY_OF_YEAR);
		
		// CREO EL OBJETO
		final JFreeChart chart = ChartFactory.createGanttChart("",  // chart title
				"",              // domain axis label
				LabelManager.getName(labelSetId, langId, "lblDate"),   // range axis label
				collection,             // data
				true, 					// include legend
				true,                   // tooltips
				false                   // urls
		);		
		
		//SETEO EL FORMATO
		chart.setBackgroundPaint(new Color(234,234,234));
		final CategoryPlot plot = chart.getCategoryPlot();
		plot.setDomainGridlinesVisible(true);
		final GanttRenderer renderer = (GanttRenderer) plot.getRenderer();
		// The configured TrueType font, when one is set, is used for item labels.
		if(Configuration.APIA_TTF_FONT!=null){
			renderer.setBaseItemLabelFont(Configuration.APIA_TTF_FONT);
		}
		renderer.setSeriesPaint(0, new Color(54,105,204));//AZUL
		renderer.setCompletePaint(new Color(255,0,0));
		renderer.setIncompletePaint(new Color(0,255,0));
		renderer.setOutlinePaint(new Color(255,255,255));
		// The array order is fixed: chart, days, maxLocutor, quantRow.
		return new Object[]{chart, days, maxLocutor, quantRow};
	}
	
	/**
	 * Devuelve el objeto a mostrar en el gantt.
	 * @throws FontFormatException 
	 * 
	 */
	private Object[] buildGanttTasks(HttpServletRequest request)	throws IOException, FontFormatException {
		// Builds a two-series chart with expected bars chained from each task's predecessor and
		// actual bars from ready to the real end or now. A final process row is added to both
		// series. The return array has the same layout as the single-series builder.
		MonitorTaskVo vo = null;
		MonitorTaskVo prev = null;
		
		int maxLocutor = 0;
		int quantRow = 0;
		
		Integer labelSetId = Parameters.DEFAULT_LABEL_SET;
		Integer langId = Parameters.DEFAULT_LANG;
		UserData user = this.getUserData(request);
		if(user != null){
			labelSetId = user.getLabelSetId();
			langId = user.getLangId(); 
		}		
		
		// Series 0 holds the expected bars and series 1 the actual bars; the renderer colors them
		// blue and red.
		final TaskSeries expected = new TaskSeries(LabelManager.getName(labelSetId, langId, "lblSchTime"));
		final TaskSeries actual = new TaskSeries(LabelManager.getName(labelSetId, langId, "lblActTime"));
		Task exp = null;
		Task act = null;
		
		//campos auxiliares para monitor de proceso
		Date proInstStart = null; //me guardo la cota inferior de las tareas								
		Date proInstFin = null; //me guardo la cota superior de las tareas
	
		
		Collection tasks = this.getProInstTasks();
		if(tasks != null){
			quantRow = tasks.size();
			for (Iterator iter = tasks.iterator(); iter.hasNext();) {
				vo = (MonitorTaskVo) iter.next();
				// The stored task order again matters, because each expected start reads the
				// expected end written onto an earlier task in this loop.
				prev = this.findPreviousTask(vo);
				
				if(proInstStart == null ){
					proInstStart =  vo.getProEleInstDateReady();
					proInstFin = proInstStart;
				}
				
				//ARMA LO CORRIDO SIN DESVIACION
				//Armo y seteo duracion estimada de la actividad a partir del fin esperado (o real) de la previa
				if(prev!=null){
					if(prev.getExpectedEnd()!=null){
						vo.setExpectedStart(prev.getExpectedEnd());
					}else{
						vo.setExpectedStart(prev.getProEleInstDateEnd());
					}
				}else{
					vo.setExpectedStart(vo.getProEleInstDateReady());
				}
				// le asigno limite(expected.end) o vencimiento agresivo por la totalidad(expected.end) o el hoy momento (que no concluyo) (prev.end)
				if(vo.getTskMaxDuration() != null && vo.getTskMaxDuration().intValue() != 0){//con limite o vencimiento agresivo asignado
					 vo.setExpectedEnd(DateUtil.addHour(vo.getExpectedStart(),vo.getTskMaxDuration().intValue()));
				}else{
					if(vo.getProEleInstDateEnd() == null){ //no esta terminada
						vo.setExpectedEnd(new Date());
					}else{//resolvio
						vo.setExpectedEnd(new Date(vo.getExpectedStart().getTime()  + (vo.getProEleInstDateEnd().getTime() - vo.getProEleInstDateReady().getTime())));
					}					
				}
				
				//HallaR MAX
				// fin real de la tarea o el hoy si no esta resuelta
				Date toCompare = vo.getProEleInstDateEnd() != null?vo.getProEleInstDateEnd():new Date();
				if(proInstFin.before(toCompare) && !MonitorTaskVo.FOR_PROCESS_ASYNC.equals(vo.getMonFor())){
					proInstFin = toCompare;
				}
				
				// esperado vs real
				exp = new Task(vo.getTskTitle(), new SimpleTimePeriod(vo.getExpectedStart(), vo.getExpectedEnd()));
				// The actual bar ends at the real end, or now for open tasks.
				act = new Task(vo.getTskTitle(), new SimpleTimePeriod(vo.getProEleInstDateReady(), toCompare));
								
				expected.add(exp);		
				actual.add(act);
				

				if(maxLocutor < vo.getTskTitle().length()){
					maxLocutor = vo.getTskTitle().length();
				}			
			}
			// vo is the last task here. Its process maximum duration sets the expected process
			// bar, which is empty (start to start) when the maximum is not positive.
			if(vo!=null){
				// punto final
				if(vo.getProMaxDuration() != null && vo.getProMaxDuration().intValue() > 0){
					exp = new Task(LabelManager.getName(labelSetId, langId, "lblPro"), new SimpleTimePeriod(proInstStart, DateUtil.addHour(proInstStart, vo.getProMaxDuration().intValue())));
				}else{
					exp = new Task(LabelManager.getName(labelSetId, langId, "lblPro"), new SimpleTimePeriod(proInstStart, proInstStart));
					
				}
				// The actual process bar runs from the first ready date to the latest
				// non-asynchronous end.
				act = new Task(LabelManager.getName(labelSetId, langId, "lblPro"), new SimpleTimePeriod(proInstStart, proInstFin));
				expected.add(exp);		
				actual.add(act);				
			}		
		}

		
		final TaskSeriesCollection collection = new TaskSeriesCollection();
		collection.add(expected);
		collection.add(actual);
		
		// ASIGNO EL VALOR DE LAS UNIDADES
		GregorianCalendar gg = new GregorianCalendar();
		// Same day count as the single-series chart, from the real process span.
		gg.setTime(new Date(proInstFin.getTime() - proInstStart.getTime()));
		int days = gg.get(Calendar.DAY_OF_YEAR);
		
		// CREO EL OBJETO
		final JFreeChart chart = ChartFactory.createGanttChart("",  // chart title
				"",              // domain axis label
				LabelManager.getName(labelSetId, langId, "lblDate"),   // range axis label
				collection,             // data
				true, 					// include legend
				true,                   // tooltips
				false                   // urls
		);		
		
		//SETEO EL FORMATO
		chart.setBackgroundPaint(new Color(234,234,234));
		final CategoryPlot plot = chart.getCategoryPlot();
		plot.setDomainGridlinesVisible(true);
		final GanttRenderer renderer = (GanttRenderer) plot.getRenderer();
		if(Configuration.APIA_TTF_FONT!=null){
			renderer.setBaseItemLabelFont(Configuration.APIA_TTF_FONT);
		}
		renderer.setSeriesPaint(0, new Color(54,105,204));//AZUL
		renderer.setSeriesPaint(1, new Color(255,0,0));
		renderer.setOutlinePaint(new Color(255,255,255));
		return new Object[]{chart, days, maxLocutor, quantRow};
	}

     
   
    /**
     * Missing or literal "null" counts become "actual"; only "all" widens the export in
     * getListToExport.
     */
    public void setExportCount(HttpServletRequest request){
    	this.exportCount = this.getParStr(request, "count");
		if(exportCount==null || "null".equals(exportCount)){
			exportCount = "actual";//x defecto actual
		}
    }

    /**
     * The cache argument is not used; firing goes through the two-argument version.
     */
    @Override
    public void fireEvent(EventVo vo, UserData userData, HashMap cache) throws DogmaException{
  	  fireEvent(vo, userData);
    }        
  	  
    /**
     * Runs a monitor event inside a transaction on a freshly packaged ExecutionVo. Forms the event
     * asks to add are moved onto the beans: entity forms go to this bean and the entity bean,
     * process forms to this bean and the process bean. Each group is sorted by step, then order,
     * and is cleared from the event data afterwards so that a later firing does not add them
     * again.
     */
    @Override
    public void fireEvent(EventVo vo, UserData userData) throws DogmaException{
  	  // Repackages the current beans, forms and element into executionVo before execution.
  	  this.getEventData();//lo carga de los elementos
  	  vo.setFromMonitor(true);
  	  // The OnEntityDetail thread flag is set while the event runs and reset to "false"
  	  // afterwards.
  	  ThreadData.set("OnEntityDetail", String.valueOf(Boolean.TRUE));
  	  
  	  EventExecutor.getInstance().executeWithTransaction(vo, executionVo, userData);
	
  		ThreadData.set("OnEntityDetail", String.valueOf(Boolean.FALSE));
  		
  		// muevo la lista de formas a agregar de los eventos en caso de que el evento haya sido capturado en el proceso
  		if(executionVo.getEntityVo()!=null &&executionVo.getEntityVo().getFrmToAdd()!=null){
  			// ordeno por paso y orden
  			Collection frmAdd = executionVo.getEntityVo().getFrmToAdd();
  	  		// The sort casts to ArrayList, so frmToAdd must be an ArrayList for this to work.
  	  		Collections.sort((ArrayList)frmAdd, new FormOrderComparator());
  			FormBean frmBean= null;
  			
  			for (Iterator iterator = frmAdd.iterator(); iterator.hasNext();) {
  				FormVo generatedForm = (FormVo) iterator.next();
  				// The readonly flag comes from the form's entity-form setting compared with the
  				// database true value.
  				frmBean = new FormBean(entInstanceBean,generatedForm, entInstanceBean.getEntityAttributes(),
  						DogmaConstants.DB_TRUE_INT.equals(generatedForm.getProEleBusEntFrmReadonly()), userData);
  				// indico si tengo que colgarlo del indice del elemento multiplicado
  				if(this.currentElement!=null && this.currentElement.getProEleInstIndex()!=null){
  					frmBean.setMultipliedIndex(this.currentElement.getProEleInstIndex());
  				}
  				
  				// Entity forms are inserted at their own order position in this bean and the
  				// entity bean.
  				this.addForm(frmBean, generatedForm.getFrmOrder());
  				entInstanceBean.addForm(frmBean, generatedForm.getFrmOrder());
  			}
  			// Clearing the list keeps the next firing from adding the same forms again.
  			executionVo.getEntityVo().setFrmToAdd(null); // dejo libre las forms
  		}
  		
  		// muevo la lista de formas a agregar de los eventos en caso de que el evento haya sido capturado en el proceso
  		if(executionVo.getProcessVo()!=null && executionVo.getProcessVo().getFrmToAdd()!=null){
  			// ordeno por paso y orden
  			Collection frmAdd = executionVo.getProcessVo().getFrmToAdd();
  	  		// Process forms are sorted with the same comparator.
  	  		Collections.sort((ArrayList)frmAdd, new FormOrderComparator());
  	  		
  			FormBean frmBean= null;
  			for (Iterator iterator = frmAdd.iterator(); iterator.hasNext();) {
  				FormVo generatedForm = (FormVo) iterator.next();
  				// The readonly flag comes from the process-element form setting.
  				frmBean = new FormBean(proInstanceBean,generatedForm, proInstanceBean.getProcessAttributes(),
  						DogmaConstants.DB_TRUE_INT.equals(generatedForm.getProEleFrmReadonly()), userData);
  				// indico si tengo que colgarlo del indice del elemento multiplicado
  				if(this.currentElement!=null && this.currentElement.getProEleInstIndex()!=null){
  					frmBean.setMultipliedIndex(this.currentElement.getProEleInstIndex());
  				}
  				
  				// Process forms are appended rather than inserted at their order position.
  				this.addForm(frmBean);
  				proInstanceBean.addForm(frmBean);
  			}
  			// The process form list is cleared for the same reason as the entity one.
  			executionVo.getProcessVo().setFrmToAdd(null); // dejo libre las forms
  		}
  		
    }	    
  	  
  	  
  	  /**
  	   * Creates executionVo on first use and refreshes its entity, process and current-element
  	   * parts from the beans. It then attaches the gathered form lists to the entity and process
  	   * event data. Both instance beans must exist, so prepareProcess has to run first.
  	   */
  	  @Override
  	  public BasicVo getEventData() {
      
      if(executionVo == null){
      	executionVo = new ExecutionVo();
      }
      // The entity and process parts are replaced on every call; the element part is replaced only
      // when an element is set.
      executionVo.setEntityVo((CompleteEntityVo)(entInstanceBean.getEventData()));
      executionVo.setProcessVo((CompleteProcessVo)(proInstanceBean.getEventData()));
      if(this.currentElement!=null){
    	  executionVo.setExtProEleInstVo(currentElement);
      }
      
      ((CompleteEntityVo)(entInstanceBean.getEventData())).setEntityFormsVo(completeEntityForms);
      ((CompleteProcessVo)(proInstanceBean.getEventData())).setProcessForms(completeProcessForms);
      
      return executionVo;
    }
        

	@Override
	public void setEventData(BasicVo vo) {
	}

    
    /**
     * Orders generated forms by step id, then by form order, for fireEvent.
     */
    public class FormOrderComparator implements Comparator<FormVo>{

			/**
			 * A missing step id counts as step 1. Example: step 2 against null compares 2 with 1
			 * and puts the null-step form first. Equal steps fall back to frmOrder, which must be
			 * non-null.
			 */
			@Override
			public int compare(FormVo vo, FormVo vo1) {
				// ordena por el id de paso seguido del orden del formulario
				int paso1 = vo.getFrmStepId()!=null?vo.getFrmStepId().intValue():1;
				int paso2 = vo1.getFrmStepId()!=null?vo1.getFrmStepId().intValue():1;
				
				// A negative value puts vo first.
				return paso1 != paso2 ? (paso1 < paso2 ? -1 : 1) : vo.getFrmOrder().compareTo(vo1.getFrmOrder());
			}
    }       
    
   
   
    
    /** Auxiliary methods GetXXXBean */
    public Integer getProInstId(){
    	return proInstId;
    }

    public EntInstanceBean getEntInstanceBean(){
    	return entInstanceBean;
    }    
    
    public ProInstanceBean getProInstanceBean(){
    	return proInstanceBean;
    }
    
    public void setEntInstanceBean(EntInstanceBean entInstBean){
    	entInstanceBean = entInstBean;
    }    

    public void setProInstanceBean(ProInstanceBean proInstBean){
    	proInstanceBean = proInstBean;
    }    
	
	
    public String getProNameDetails(){
    	return proNameDetails;
    }

	public void setProNameDetails(String proNameDetails) {
		this.proNameDetails = proNameDetails;
	}
    
	public Collection getProInstTasks(){
		return this.proInstTasks;
	}
	
	public MonitorProcessFilterVo getFilter() {
		return filter;
	}

	public boolean isFromTask() {
		return fromTask;
	}

	public void setFromTask(boolean fromTask) {
		this.fromTask = fromTask;
	}
	

	public Map getProperties() {
		return properties;
	}

	public boolean isFromList() {
		return fromList;
	}

	public void setFromList(boolean fromList) {
		this.fromList = fromList;
	}

	/**
	 * Exposes the back-navigation stack of {proInstId, proMaxDur} pairs kept by getTasks.
	 */
	public LinkedList getProcesses() {
		return processStack;
	}

	public Integer getProMaxDur() {
		return proMaxDur;
	}

	public MonitorTasksBean getParent() {
		return parent;
	}

	public void setParent(MonitorTasksBean parent) {
		this.parent = parent;
	}

	public MonitorProcessVo getMonProInstanceVo() {
		return monProInstanceVo;
	}

	public boolean isFromQueryProcessMonitor() {
		return fromQueryProcessMonitor;
	}

	public void setFromQueryProcessMonitor(boolean fromQueryProcessMonitor) {
		this.fromQueryProcessMonitor = fromQueryProcessMonitor;
	}

	public boolean isFromQueryTaskMonitor() {
		return fromQueryTaskMonitor;
	}

	public void setFromQueryTaskMonitor(boolean fromQueryTaskMonitor) {
		this.fromQueryTaskMonitor = fromQueryTaskMonitor;
	}

	public boolean isVisMonDebug() {
		return visMonDebug;
	}

	public void setVisMonDebug(boolean visMonDebug) {
		this.visMonDebug = visMonDebug;
	}

	public boolean isVisMonOrder() {
		return visMonOrder;
	}

	public void setVisMonOrder(boolean visMonOrder) {
		this.visMonOrder = visMonOrder;
	}

	public boolean isVisMonShuffle() {
		return visMonShuffle;
	}

	public void setVisMonShuffle(boolean visMonShuffle) {
		this.visMonShuffle = visMonShuffle;
	}

	/**
	 * Delegates to the process instance service to export the instance's monitor tasks in the
	 * given format, with the visualization flags as given.
	 */
	public String getProInstXML(Integer envId, Integer proInstId, String format, Collection tasksToShow, boolean visMonDebug, boolean visMonShuffle, boolean visMonOrder) throws DogmaException {
		String doc = "";
		ProcessInstanceService pis = ProcessInstanceService.getInstance();
		doc = pis.exportMonitorTasks(envId, proInstId, format, tasksToShow, visMonDebug, visMonShuffle, visMonOrder);
		return doc;
	}



	/**
	 * Returns null after queuing the message when the core query fails.
	 */
	public Collection<TaskVo> getAllTasks(Integer envId){
		try{
			return CoreFacade.getInstance().getAllTasks(envId, null);
		}catch(DogmaException de){
			addMessage(de);
		}
		return null;
	}	
	
	/**
	 * Returns null after queuing the message when the query fails.
	 */
	public Collection getAllProcess(Integer envId){
		try{
			return CoreFacade.getInstance().getProcessAll(envId);
		}catch(DogmaException de){
			addMessage(de);
		}
		return null;
	}
	
	public boolean isFormHasBeenDrawed() {
		return formHasBeenDrawed;
	}

	public void setFormHasBeenDrawed(boolean formHasBeenDrawed) {
		this.formHasBeenDrawed = formHasBeenDrawed;
	}
	
	/**
	 * Without a current element, a new empty ProElementVo is returned instead of null.
	 */
	public ProElementVo getProElement(){
		if(currentElement!=null){
			return currentElement.getProElement();
		}
		return new ProElementVo();
		
	}
	
	
	
	public boolean isFromEntityMonitor() {
		return fromEntityMonitor;
	}

	public void setFromEntityMonitor(boolean fromEntityMonitor) {
		this.fromEntityMonitor = fromEntityMonitor;
	}


	/**
	 * Method for get all the calendars.
	 * return Collection<CalendarVo>
	 */
	public Collection<CalendarVo> getCalendars(){
		// When the query fails, the message is queued and the empty list created here is returned.
		Collection<CalendarVo> out = new ArrayList<CalendarVo>();
		try {
			out = CoreFacade.getInstance().getAllCalendars();
		} catch (DogmaException e) {
			addMessage(e.getMessage());
		}
		return out;
	}
	
	/**
	 * Method that returns the current selected calendar for the process instance; if the calendar is null and
	 * 		the process instance has no id then it takes the calendar from the process definition.
	 */
	public Integer getSelectedCalendar(){
		// The instance's own calendar wins. For an instance without an id, the process
		// definition's calendar is used; otherwise the result is null.
		Integer out = proInstanceBean.getProcInstance().getCalId();
		
		Integer prcCalId = proInstanceBean.getCompleteProcess().getProcess().getCalendarId();
		Integer proInstId = proInstanceBean.getProcInstance().getProInstId();
		
		if(out !=null){
			return out;
		}else if(proInstId ==null){
			if(prcCalId!=null){
				return prcCalId;
			}
		}
		
		return null;
		
		
	}
}
