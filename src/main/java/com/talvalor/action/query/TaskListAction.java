/*
 * Dispatches task-list requests on the request's action parameter and forwards to a JSP through an
 * ActionRouter. It keeps two TaskListBean instances in the HTTP session, one for the ready working
 * mode and one for the in-process working mode. The viewList action builds and initialises both
 * beans and stores them under qBeanReady and qBeanInproc. Every other action reuses the stored
 * pair, or recreates missing beans empty, so viewList is expected to run first. When a windowId
 * parameter is sent, the pair is also kept in a session-wide beansHash map keyed by that id. Most
 * actions compare workMode with the ready mode; any other value, including null, selects the
 * in-process bean.
 */
package com.talvalor.action.query;

import com.talvalor.Parameters;
import com.talvalor.bean.query.TaskListBean;
import com.st.mvc.action.AbstractAction;
import com.st.mvc.action.ActionRouter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class TaskListAction extends AbstractAction{
	
	public final static String ACTION_VIEW_TASK_LIST = "viewList";
	
	private final static String ACTION_FILTER_MODAL = "filterModal";
	
	private final static String ACTION_FILTER_SET = "filterSet";
	
	private final static String ACTION_RELEASE = "release";
	
	private final static String ACTION_REFRESH = "refresh";
	
	private final static String ACTION_CHANGE_ONLY_MY_TASK = "changeOnlyMyTaskValue";
	
	private final static String ACTION_WORK = "work";
	
	private final static String ACTION_ACQUIRE = "acquire";
	
	private final static String ACTION_COLUMN_MODAL = "columnModal";
	
	private final static String ACTION_SET_COLUMN = "setColumn";
	
	private final static String ACTION_ORDER = "order";
	
	private final static String ACTION_REMOVE_FILTER = "removeFilter";
	
	private final static String ACTION_REMOVE_ALL_FILTERS = "removeAllFilters";
	
	private final static String ACTION_GENERATE_PDF = "generatePdf";
	
	private final static String ACTION_GENERATE_CSV = "generateCsv";
		
	private final static String ACTION_GENERATE_TXT = "generateTxt";
	
	private final static String ACTION_GENERATE_EXCEL = "generateExcel";
	
	private final static String ACTION_EVENT_ON_CHANGE = "eventOnChange";
	
	/**
	 * The paths below are relative and are always prefixed with Parameters.WEB_ROOT_PATH when
	 * routed.
	 */
	private String modalTargetCloseUrl = "/components/scripts/server/modalTargetClose.jsp";
	
	private String columnModalUrl = "/programs/query/administration/list/columnModal.jsp";
	
	private String containerUrl = "/programs/query/administration/list/container.jsp";
	
	private String clientUrl = "/programs/query/administration/list/client.jsp";
	
	/**
	 * Ends with workMode= so that the caller appends the mode value directly after it.
	 */
	private String filterModalUrl = "/programs/query/administration/list/filterModal.jsp?workMode=";
	
	private String filterUrl = "/programs/query/administration/list/filter.jsp?workMode=";
	
	private String generateCsvUrl = "/programs/query/administration/list/generateCSV.jsp";
	
	private String generateTxtUrl = "/programs/query/administration/list/generateTXT.jsp";
	
	private String generatePdfUrl = "/programs/query/administration/list/generatePdf.jsp";
	
	private String generateExcelUrl = "/programs/query/administration/list/generateExcel.jsp";
	
	private String splashUrl = "/frames/splash.jsp";
	
		
	/**
	 * Builds a redirect to the run endpoint with action=init, copying query, tabId and tokenId
	 * from the request. A missing parameter is concatenated as the text null; for example, no
	 * tabId gives &tabId=null.
	 */
	@Override
	public ActionRouter getApia3RedirectUrl(HttpServletRequest request) {
		String newUrl = "";		
		newUrl+="&query="+request.getParameter("query");
		newUrl+="&tabId="+request.getParameter("tabId");
		newUrl+="&tokenId="+request.getParameter("tokenId");
		
		return new ActionRouter(Parameters.WEB_ROOT_PATH +
				"/apia.query.TaskListAction.run?action=init"	+newUrl);
		
	}
	
	@Override
	public ActionRouter perform(HttpServlet servlet, HttpServletRequest request,
			HttpServletResponse response) throws IOException, ServletException {
		
		String action = request.getParameter("action");
		
		String workMode = request.getParameter("workMode");	
		
		String windowId = request.getParameter("windowId");
		// Stays null when no windowId is sent; every later use of the map is guarded by a windowId
		// null check.
		HashMap beansHash = null;
		
		// Created on first need and put back in the session, so every window of the session shares
		// one map.
		if(windowId != null){	
			if(request.getSession().getAttribute("beansHash") != null)
				beansHash = (HashMap) request.getSession().getAttribute("beansHash");
			else{
				beansHash = new HashMap();
				request.getSession().setAttribute("beansHash", beansHash);
			}	
		}
		
		if (ACTION_VIEW_TASK_LIST.equals(action)) {
			
			TaskListBean qBeanReady = new TaskListBean();
			TaskListBean qBeanInproc = new TaskListBean();
			
			boolean ready = qBeanReady.getQuery(request, TaskListBean.WORKING_MODE_READY);  
			// The && short-circuits, so the in-process query is loaded only when the ready one
			// succeeded. If either fails, the splash page is shown and nothing is stored in the
			// session.
			boolean inproc = ready && qBeanInproc.getQuery(request, TaskListBean.WORKING_MODE_INPROCESS);
			
			if(ready && inproc){

				// init runs only after both getQuery calls returned true.
				qBeanReady.init(request, TaskListBean.WORKING_MODE_READY);
				qBeanInproc.init(request, TaskListBean.WORKING_MODE_INPROCESS);
				
				request.getSession().setAttribute("qBeanReady", qBeanReady);
				request.getSession().setAttribute("qBeanInproc", qBeanInproc);
						
				// With preFilter=true, the request's filters go to the bean of the requested mode,
				// and then first is called on both beans, in-process before ready.
				if("true".equals(request.getParameter("preFilter"))){						
					if(TaskListBean.WORKING_MODE_READY.equals(workMode))
						qBeanReady.setFilterByReq(request);
					else
						qBeanInproc.setFilterByReq(request);						
					qBeanInproc.first(request); 
					qBeanReady.first(request);
				}else{
					// Without a prefilter, the in-process bean calls first unless flag 9 of its
					// query is set, and the ready bean also does only when
					// Parameters.READY_TASKS_FIRST is true. With flag 9 set and flag 16 clear,
					// first is skipped and the in-process bean is marked to show the filter modal.
					if(!qBeanInproc.getQueryVo().getFlagValue(9)){
						qBeanInproc.first(request);
						if(Parameters.READY_TASKS_FIRST)
							qBeanReady.first(request);
					}
					else{
						if(qBeanInproc.getQueryVo().getFlagValue(9) &&
					      !qBeanInproc.getQueryVo().getFlagValue(16)){
							qBeanInproc.setShowFilterModal(true);
						}
					}
				} 
				
				// Index 0 holds the ready bean and index 1 the in-process bean, and the later
				// lookups read them back by these positions. A repeated viewList for the same
				// windowId replaces the earlier pair.
				if(windowId != null){	
					ArrayList beansList = new ArrayList();
					beansList.add(0, qBeanReady);
					beansList.add(1, qBeanInproc);
					
					beansHash.put(windowId, beansList);
				}
				 				
				return new ActionRouter(Parameters.WEB_ROOT_PATH + containerUrl);
			}
			else{
				
				return new ActionRouter(Parameters.WEB_ROOT_PATH + splashUrl);
			}	
			
		} else{
			
			TaskListBean qBeanReady = null;
			TaskListBean qBeanInproc = null;	
						    
			// With a registered windowId, the bean comes from that window's list, not from the session. It is
			// then written back, so the session attribute always holds the bean of the last window
			// used.
			if(request.getSession().getAttribute("qBeanReady") instanceof TaskListBean){
				if(windowId != null && beansHash.get(windowId) instanceof ArrayList){
					qBeanReady = (TaskListBean) ((ArrayList) beansHash.get(windowId)).get(0);
					request.getSession().setAttribute("qBeanReady", qBeanReady);
				}else
					qBeanReady =(TaskListBean) request.getSession().getAttribute("qBeanReady");
			}
			// When no bean was found, a new empty bean in ready mode is stored. An existing bean
			// has its messages and exception cleared before this request's action runs. The window
			// list is consulted only when a session bean already exists.
			if(qBeanReady== null){
				qBeanReady = new TaskListBean();
				qBeanReady.setWorkMode(TaskListBean.WORKING_MODE_READY);
				request.getSession().setAttribute("qBeanReady", qBeanReady);
			}else{
				qBeanReady.clearMessages();
				qBeanReady.clearException();
			}
			
			// Same lookup as for the ready bean, but reading index 1 of the window's list.
			if(request.getSession().getAttribute("qBeanInproc") instanceof TaskListBean){
				if(windowId != null && beansHash.get(windowId) instanceof ArrayList){
					qBeanInproc = (TaskListBean) ((ArrayList) beansHash.get(windowId)).get(1);
					request.getSession().setAttribute("qBeanInproc", qBeanInproc);	
				}else
					qBeanInproc =(TaskListBean) request.getSession().getAttribute("qBeanInproc");
			}
			if(qBeanInproc== null){	
				qBeanInproc = new TaskListBean();
				qBeanInproc.setWorkMode(TaskListBean.WORKING_MODE_INPROCESS);
				request.getSession().setAttribute("qBeanInproc", qBeanInproc);
			}else{
				qBeanInproc.clearMessages();
				qBeanInproc.clearException();
			}
			
			// The request's filter values are applied with setFilter before executeOnChange is
			// called. The filter page is then reloaded with the same workMode.
			if (ACTION_EVENT_ON_CHANGE.equals(action)) {
				if(TaskListBean.WORKING_MODE_READY.equals(workMode)){
					qBeanReady.setFilter(request);
					qBeanReady.executeOnChange(request);
				}
				else{
					qBeanInproc.setFilter(request);
					qBeanInproc.executeOnChange(request);
				}
				return new ActionRouter(Parameters.WEB_ROOT_PATH + filterUrl+workMode);
			
				
			}	
			
			else if (ACTION_GENERATE_PDF.equals(action)) {	
				// Export actions only route to the generating JSP, passing workMode as listType;
				// no bean method is called here.
				return new ActionRouter(Parameters.WEB_ROOT_PATH + generatePdfUrl+"?listType="+workMode);
			}	
			
			else if (ACTION_GENERATE_CSV.equals(action)) {	
				return new ActionRouter(Parameters.WEB_ROOT_PATH + generateCsvUrl+"?listType="+workMode);				
			}	
			
			else if (ACTION_GENERATE_EXCEL.equals(action)){
				return new ActionRouter(Parameters.WEB_ROOT_PATH + generateExcelUrl+"?listType="+workMode);
			}
			
			else if (ACTION_GENERATE_TXT.equals(action)){
				return new ActionRouter(Parameters.WEB_ROOT_PATH + generateTxtUrl+"?listType="+workMode);
			}
			
			else if (ACTION_FILTER_MODAL.equals(action)) {
				// workMode is appended twice: once to complete the workMode= parameter already in
				// filterModalUrl, and once as listType.
				return new ActionRouter(Parameters.WEB_ROOT_PATH + filterModalUrl+workMode+"&listType="+workMode);
			}
			
			else if (ACTION_COLUMN_MODAL.equals(action)) {
				return new ActionRouter(Parameters.WEB_ROOT_PATH + columnModalUrl);
			}
			
			else if (ACTION_ORDER.equals(action)) {	
				// orderBy is passed as given and may be null. first is called after the order
				// column changes.
				String orderBy = request.getParameter("orderBy");		
				if(TaskListBean.WORKING_MODE_READY.equals(workMode)){
					qBeanReady.setOrderColumn(orderBy);
					qBeanReady.first(request);
				}
				else{
					qBeanInproc.setOrderColumn(orderBy);
					qBeanInproc.first(request);
				}
				
				return new ActionRouter(Parameters.WEB_ROOT_PATH + clientUrl+"?listType="+workMode);	
								
			}
			
			else if (ACTION_SET_COLUMN.equals(action)) {	
				// Column and filter settings change the bean and then route to the modal-closing
				// script without calling first.
				if(TaskListBean.WORKING_MODE_READY.equals(workMode))
					qBeanReady.setMustShowColumn(request);
				else
					qBeanInproc.setMustShowColumn(request);
				return new ActionRouter(Parameters.WEB_ROOT_PATH + modalTargetCloseUrl);
			}
			
			else if (ACTION_FILTER_SET.equals(action)) {	
				
				if(TaskListBean.WORKING_MODE_READY.equals(workMode))
					qBeanReady.setFilter(request);
				else
					qBeanInproc.setFilter(request);
					
				return new ActionRouter(Parameters.WEB_ROOT_PATH + modalTargetCloseUrl);
			}
			
			else if (ACTION_REMOVE_FILTER.equals(action)) {	
				if(TaskListBean.WORKING_MODE_READY.equals(workMode)){
					qBeanReady.removeFilter(request);
					qBeanReady.first(request);
				}
				else{	
					qBeanInproc.removeFilter(request);
					qBeanInproc.first(request);
				}	
				
				return new ActionRouter(Parameters.WEB_ROOT_PATH + clientUrl+"?listType="+workMode);
				
			}
			
			else if (ACTION_REMOVE_ALL_FILTERS.equals(action)) {
				if(TaskListBean.WORKING_MODE_READY.equals(workMode)){
					qBeanReady.removeAllFilters(request);
					qBeanReady.first(request);
				}
				else{
					qBeanInproc.removeAllFilters(request);
					qBeanInproc.first(request);
				}
					
				return new ActionRouter(Parameters.WEB_ROOT_PATH + clientUrl+"?listType="+workMode);				
			}
			
			
			
			else if (ACTION_REFRESH.equals(action)) {	
				if(TaskListBean.WORKING_MODE_READY.equals(workMode))
					qBeanReady.refresh(request);
				else
					qBeanInproc.refresh(request);
				
				return new ActionRouter(Parameters.WEB_ROOT_PATH + clientUrl+"?listType="+workMode);
				
			}
			else if (ACTION_CHANGE_ONLY_MY_TASK.equals(action)) {	
				// Only the in-process bean changes the only-my-tasks value; in ready mode this
				// action behaves like refresh.
				if(TaskListBean.WORKING_MODE_READY.equals(workMode))
					qBeanReady.refresh(request);
				else{
					qBeanInproc.changeOnlyMyTaskValue(request);
					qBeanInproc.refresh(request);
				}
				
				return new ActionRouter(Parameters.WEB_ROOT_PATH + clientUrl+"?listType="+workMode);
				
			}
			else if (ACTION_ACQUIRE.equals(action)) {	
				// acquire is called with true here and its result is ignored, whereas work calls
				// it with false and checks the result.
				if(TaskListBean.WORKING_MODE_READY.equals(workMode)){
					qBeanReady.acquire(request,true);
					qBeanReady.refresh(request);
				}else{
					qBeanInproc.acquire(request,true);		
					qBeanInproc.refresh(request);	
				}							
				
				return new ActionRouter(Parameters.WEB_ROOT_PATH + clientUrl+"?listType="+workMode);
			}
			else if (ACTION_WORK.equals(action)) {	
				// A relative task URL. A non-empty windowId is appended with a _W suffix; for
				// example, windowId=7 gives &windowId=7_W.
				String url = "/execution.TaskAction.do?action=getTask&fromQuery=true";
				
				if(TaskListBean.WORKING_MODE_READY.equals(workMode)){
					// In ready mode the task must be acquired first, and a false result routes to
					// splash. In-process mode skips acquire.
					if(!qBeanReady.acquire(request,false)){
						return new ActionRouter(Parameters.WEB_ROOT_PATH + splashUrl);
					}
					else
						if((request.getParameter("windowId") != null) &&
						   (request.getParameter("windowId").length() > 0))
							url += "&windowId="+request.getParameter("windowId")+"_W";
						return new ActionRouter(Parameters.WEB_ROOT_PATH + url);
				}
				else{
					if((request.getParameter("windowId") != null) &&
							   (request.getParameter("windowId").length() > 0))
						url += "&windowId="+request.getParameter("windowId")+"_W";
					return new ActionRouter(Parameters.WEB_ROOT_PATH + url);
				}
				
			}
			else if (ACTION_RELEASE.equals(action)) {	
				
				// Release applies only in in-process mode; any other workMode just refreshes the
				// ready bean.
				if(TaskListBean.WORKING_MODE_INPROCESS.equals(workMode)){
					qBeanInproc.release(request);
					qBeanInproc.refresh(request);
				}
				else
					qBeanReady.refresh(request);
				
				return new ActionRouter(Parameters.WEB_ROOT_PATH + clientUrl+"?listType="+workMode);
				
			}
					
			else if ("first".equals(action)) {	
				if(TaskListBean.WORKING_MODE_READY.equals(workMode))
					qBeanReady.first(request);
				else
					qBeanInproc.first(request);
				return new ActionRouter(Parameters.WEB_ROOT_PATH + clientUrl+"?listType="+workMode);
				
			}
			
			else if ("prev".equals(action)) {					
				// Integer.parseInt throws NumberFormatException when page is missing or not a
				// number, and the exception propagates out of perform.
				int page = Integer.parseInt(request.getParameter("page")) ;
				if(TaskListBean.WORKING_MODE_READY.equals(workMode))
					qBeanReady.prev(request,page);
				else
					qBeanInproc.prev(request,page);					
				
				return new ActionRouter(Parameters.WEB_ROOT_PATH + clientUrl+"?listType="+workMode);
				
			}
			
			else if ("next".equals(action)) {					
				int page = Integer.parseInt(request.getParameter("page")) ;
				if(TaskListBean.WORKING_MODE_READY.equals(workMode))
					qBeanReady.next(request,page);
				else
					qBeanInproc.next(request,page);
				return new ActionRouter(Parameters.WEB_ROOT_PATH + clientUrl+"?listType="+workMode);
				
			}
			
			else if ("page".equals(action)) {					
				
				// Same parsing rule as for page: a missing or non-numeric goToPage throws
				// NumberFormatException.
				int goTo = Integer.parseInt(request.getParameter("goToPage")) ;
				
				if(TaskListBean.WORKING_MODE_READY.equals(workMode))
					qBeanReady.gotoPageNumber( goTo, request);
				else
					qBeanInproc.gotoPageNumber( goTo, request);
				
				return new ActionRouter(Parameters.WEB_ROOT_PATH + clientUrl+"?listType="+workMode);
				
			}
			
			else if ("last".equals(action)) {	
				if(TaskListBean.WORKING_MODE_READY.equals(workMode)){
					qBeanReady.last(request);
				}
				else{
					qBeanInproc.last(request);
				}
				
				return new ActionRouter(Parameters.WEB_ROOT_PATH + clientUrl+"?listType="+workMode);
				
			}
			// Any unrecognised or missing action ends here, after the beans have already been
			// looked up or created above.
			return new ActionRouter(Parameters.WEB_ROOT_PATH
					+ "/noAction.jsp");
		}
	}	
}
