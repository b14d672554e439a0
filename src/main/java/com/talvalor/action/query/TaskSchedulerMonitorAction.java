/*
 * Routes task-scheduler monitoring requests, chosen by the "action" parameter, to one
 * TaskSchedulerMonitorBean and answers with a router to the query, reschedule, audit or grid page.
 * The bean comes from the session attribute "dBean" first, then from the per-window "beansHash"
 * map by windowId, and is otherwise created, so the same object carries loaded scheduler data
 * across requests. The query flow runs query, then selTaskSched, then querySearch, with reschedule
 * and confirmResched editing one scheduled entry; audit, selTaskSchedForAudit and auditSearch
 * follow the same pattern.
 */
package com.talvalor.action.query;

import com.talvalor.Parameters;
import com.talvalor.bean.query.TaskSchedulerMonitorBean;
import com.st.mvc.action.AbstractAction;
import com.st.mvc.action.ActionRouter;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class TaskSchedulerMonitorAction extends AbstractAction{
	/**
	 * Accepted values of the "action" request parameter; any other value ends at noAction.jsp.
	 */
	private static final String QUERY_ACTION = "query";	
	private static final String SEL_TASK_SCHED_ACTION = "selTaskSched";	
	private static final String QUERY_SEARCH_ACTION = "querySearch";	
	private static final String RESCHEDULE_ACTION = "reschedule";	
	private static final String BACK_TO_FILTER_ACTION = "backToFilter";
	private static final String GET_GRID_HTML_ACTION = "getGridHTML";
	private static final String CONFIRM_RESCHED_ACTION = "confirmResched";
	
	private static final String AUDIT_ACTION = "audit";	
	private static final String SEL_TASK_SCHED_FOR_AUDIT_ACTION = "selTaskSchedForAudit";	
	private static final String AUDIT_SEARCH_ACTION = "auditSearch";	
	private static final String ORDER_ACTION = "order";

	
	/**
	 * Paths are relative to Parameters.WEB_ROOT_PATH, which every return prefixes except the grid
	 * route.
	 */
	private static final String QUERY_PAGE = "/programs/query/monitor/taskScheduler/taskSchQuery.jsp";
	private static final String RESCHED_PAGE = "/programs/query/monitor/taskScheduler/taskSchResched.jsp";
	private static final String AUDIT_PAGE = "/programs/query/monitor/taskScheduler/taskSchAudit.jsp";

	
	public TaskSchedulerMonitorAction(){
		super();
	}

	@Override
	public ActionRouter perform(HttpServlet servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException {
	
		//extrae la accion a realizar
		String action = request.getParameter("action");
		String windowId = request.getParameter("windowId");
		HashMap beansMap = null;

		// Se obtiene el hashmap donde estan los beans
		if (windowId != null)	{
			// One map per session is shared by every window; beansMap stays null when no windowId
			// is sent.
			if(request.getSession().getAttribute("beansHash") != null){
				beansMap = (HashMap) request.getSession().getAttribute("beansHash");
			}
			else{
				beansMap = new HashMap();
				request.getSession().setAttribute("beansHash", beansMap);
			}
		}
		
		//******obtener el bean del formulario con el que trabajara actualmente la accion******
		TaskSchedulerMonitorBean bean = null;
		// A dBean of another type, such as the SchedulerBean stored by the admin action, fails
		// this test and the window map is used instead.
		if (request.getSession().getAttribute("dBean") instanceof TaskSchedulerMonitorBean)	{
			bean = (TaskSchedulerMonitorBean)request.getSession().getAttribute("dBean");
		}
		else {
			if(windowId != null){
				// The lookup may give null, and the new bean created below then replaces dBean.
				bean = (TaskSchedulerMonitorBean)beansMap.get(windowId);
				request.getSession().setAttribute("dBean", bean);
			}
		}
		if(bean == null)
		{
			bean = new TaskSchedulerMonitorBean();
			request.getSession().setAttribute("dBean", bean);
		}
		else
		{
			// A reused bean drops the previous request's messages and exception so the page shows
			// only this request's outcome.
			bean.clearMessages();
			bean.clearException();
		}
		
		//invoca la acción
		if(QUERY_ACTION.equals(action)) {
			bean.initEnv(request);
			bean.getAllSchedulersForQuery(request);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + QUERY_PAGE);
		}
		else if(SEL_TASK_SCHED_ACTION.equals(action)){
			bean.initQuery(request);
			// A missing or non-numeric cmbTskSch throws NumberFormatException; a value of 0 or
			// less skips the check and the load and just re-renders the query page.
			Integer schedulerId = Integer.valueOf(request.getParameter("cmbTskSch"));

			if(schedulerId.intValue() > 0){
				//verifica el permiso del usuario
				if (bean.checkUserPerm(request, schedulerId, 2)) {
					bean.loadTaskScheduler(request);
				}
				else {
					// On denial nothing is loaded, and the query page still renders with this
					// message.
					bean.addMessage("No tiene permisos para consultar la agenda seleccionada");
				}
			}
			return new ActionRouter(Parameters.WEB_ROOT_PATH + QUERY_PAGE);
		}
		else if(QUERY_SEARCH_ACTION.equals(action)){
			//verifica el permiso de reprogramacion del scheduler
			boolean canResched = bean.checkUserPerm(request, Integer.valueOf(request.getParameter("cmbTskSch")), 3);
			// The search runs whatever the check returned; the flag only reaches the page, e.g.
			// taskSchQuery.jsp?canResched=false.
			bean.searchTaskSchedulerForQuery(request, false);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + QUERY_PAGE + "?canResched=" + canResched);
		}
		else if(RESCHEDULE_ACTION.equals(action)){
			bean.getTskSchNumber(request);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + RESCHED_PAGE);
		}
		else if(GET_GRID_HTML_ACTION.equals(action)){
			//se mantiene el último grid consultado
			bean.setLastSel(request);
			
            // The values come from the scheduler loaded by an earlier request plus request
            // parameters copied unencoded; an absent parameter becomes the text "null", e.g.
            // "&proId=null".
            return new ActionRouter ("/programs/query/monitor/taskScheduler/tskSchedGridXML.jsp?fracc=" + bean.getTaskSchedulerVo().getTimeFraction() +
            						 "&calId=" + bean.getTaskSchedulerVo().getCalId() +
            		                 "&monday=" + request.getParameter("monday") +
				                     "&act=" + request.getParameter("act") + 
				                     "&tskSchId=" + bean.getTaskSchedulerVo().getTskSchId() + 
				                     "&proId=" + request.getParameter("proId") + 
				                     "&proVerId=" + request.getParameter("proVerId") + 
				                     "&tskId=" + request.getParameter("tskId") + 
				                     "&actualMonday=" + request.getParameter("actualMonday"));            
		}
		else if(CONFIRM_RESCHED_ACTION.equals(action)){
			//se mantiene la fecha original programada
			String tskSchNumDte = bean.getTskSchNumberVo().getTskSchNumDte();
			// The date, day and hour are copied before confirmReschedule so they can be put back
			// if it fails.
			Integer tskSchNumDay = bean.getTskSchNumberVo().getTskSchNumDay(); 
			Integer tskSchNumHor = bean.getTskSchNumberVo().getTskSchNumHor();
			
			if(bean.confirmReschedule(request)){
				// On success the search reruns with the true flag and the page is told
				// rescheduling is allowed.
				bean.searchTaskSchedulerForQuery(request, true);
				return new ActionRouter(Parameters.WEB_ROOT_PATH + QUERY_PAGE + "?canResched=true");
			}
			else{
				//se recupera la fecha original
				bean.getTskSchNumberVo().setTskSchNumDte(tskSchNumDte);
				bean.getTskSchNumberVo().setTskSchNumDay(tskSchNumDay);
				bean.getTskSchNumberVo().setTskSchNumHor(tskSchNumHor);
				
				// Clearing the last selection makes the reschedule page, opened with onError=true,
				// start its choice again.
				bean.setLastDaySelected(null);
				bean.setLastHorSelected(null);
				bean.setLastMonday(null);
				
				return new ActionRouter(Parameters.WEB_ROOT_PATH + RESCHED_PAGE + "?onError=true");
			}
		}
		else if(AUDIT_ACTION.equals(action)){
			bean.initEnv(request);
			bean.getAllSchedulersForAudit(request);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + AUDIT_PAGE);
		}
		else if(SEL_TASK_SCHED_FOR_AUDIT_ACTION.equals(action)){
			bean.initAudit(request);
			// The log is loaded right after initAudit on the same bean, so the order of these two
			// calls matters.
			bean.loadTaskSchedulerLog(request);
			
			return new ActionRouter(Parameters.WEB_ROOT_PATH + AUDIT_PAGE);
		}
		else if(AUDIT_SEARCH_ACTION.equals(action)){
			bean.searchTaskSchedulerForAudit(request);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + AUDIT_PAGE);
		}
		else if(ORDER_ACTION.equals(action)){
			
		}
		else if(BACK_TO_FILTER_ACTION.equals(action)){
			// No search reruns; the page is told rescheduling is allowed without a permission
			// check.
			return new ActionRouter(Parameters.WEB_ROOT_PATH + QUERY_PAGE + "?canResched=true");
		}
		
		// Reached for a missing or unknown action and for "order".
		return new ActionRouter(Parameters.WEB_ROOT_PATH + "/noAction.jsp");		
	}

}
