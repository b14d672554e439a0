/*
 * Dispatches the task list screen's requests, keeping two ListTaskBean lists per session, one for
 * ready tasks and one for tasks in process. Both are stored as session attributes "lBeanReady" and
 * "lBeanInproc". When a windowId is sent, they are also stored in the session "beansHash" map as a
 * two-element ArrayList under that id. The "init" action builds fresh beans and either routes to
 * the list page or carries on with the action named in "after". Every other request first restores
 * both beans, from the window map or else the session, and clears their messages. It then applies
 * the requested filter, column, order, paging, acquire or release step to the bean chosen by
 * "workMode". Most list actions then route to the tasks XML page when an "xml" parameter is
 * present, or to the client list page otherwise.
 */
package com.talvalor.action.execution;

import com.talvalor.Parameters;
import com.talvalor.bean.execution.ListTaskBean;
import com.st.mvc.action.AbstractAction;
import com.st.mvc.action.ActionRouter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class TasksListAction extends AbstractAction{
	
	/**
	 * Values of the "action" request parameter; the paging actions "first", "prev", "next", "page"
	 * and "last" are matched as string literals in perform instead.
	 */
	private static final String INIT_ACTION = "init";
	private static final String ORDER_ACTION = "order";
	private static final String FILTER_AUTO_ACTION = "filterAuto";
	private static final String REMOVE_FILTER_ACTION = "removeFilter";
	private static final String REMOVE_ALL_FILTERS_ACTION = "removeAllFilters";
	private static final String FILTER_MODAL_ACTION = "filterModal";
	private static final String COLUMN_MODAL_ACTION = "columnModal";
	private static final String SET_FILTER_ACTION = "setFilter";
	private static final String SET_COLUMN_ACTION = "setColumn";
	private static final String WORK_ACTION = "work";
	private static final String RELEASE_ACTION = "release";
	private static final String ACQUIRE_ACTION = "acquire";
	private static final String REFRESH_ACTION = "refresh";
	private static final String EXPORT_CSV_ACTION = "exportCsv";
	private static final String EXPORT_EXCEL_ACTION = "exportExcel";
	private static final String EXPORT_PDF_ACTION = "exportPDF";
	/**
	 * JSP paths, each prefixed with Parameters.WEB_ROOT_PATH when an ActionRouter is built.
	 */
	private String LIST_PAGE = "/programs/execution/tasksList/list.jsp";
	private String CLIENT_LIST_PAGE = "/programs/execution/tasksList/clientList.jsp";
	private String TASKS_XML_PAGE = "/programs/ApiaDesk/jsps/tasksXML.jsp";
	private String FILTER_MODAL_PAGE = "/programs/execution/tasksList/filterModal.jsp";
	private String COLUMN_MODAL_PAGE = "/programs/execution/tasksList/columnModal.jsp";
	private String MODAL_TARGET_PAGE = "/components/scripts/server/modalTarget.jsp";
	/**
	 * Target for the work action; a windowId, when given, is appended with a "_W" suffix.
	 */
	public static final String workUrl="/execution.TaskAction.do?action=getTask";
	private String MODAL_TARGET_CLOSE_PAGE = "/components/scripts/server/modalTargetClose.jsp";
	private String SPLASH_PAGE = "/frames/splash.jsp";
	private final String GENERATE_CSV_PAGE = "/programs/execution/tasksList/generateCsv.jsp";
	private final String GENERATE_PDF_PAGE = "/programs/execution/tasksList/generatePdf.jsp";
	private final String GENERATE_EXCEL_PAGE = "/programs/execution/tasksList/generateExcel.jsp";
	/**
	 * A workMode of exactly "R" selects the ready bean; any other value, including a missing
	 * parameter, selects the in-process bean, so workMode "I" or null both act on inprocBean.
	 */
	private String READY_WORK_MODE = "R";
	
	@Override
	public ActionRouter perform(HttpServlet servlet,
            HttpServletRequest request,
            HttpServletResponse response)
     throws IOException, ServletException {
		String action = request.getParameter("action");
		String workMode = request.getParameter("workMode");
		String orderBy = request.getParameter("orderBy");
		String windowId = request.getParameter("windowId");
		// Stays null when no windowId is sent; every later use of the map is guarded by a windowId
		// != null check.
		HashMap beansHash = null;
	        // The map is created lazily and kept in the session under "beansHash", the same
	        // attribute the other actions in this package read and write.
	        if (windowId!=null){
	            if (request.getSession().getAttribute("beansHash")!=null)
	               beansHash = (HashMap)request.getSession().getAttribute("beansHash");
	            else{
	               beansHash = new HashMap();
	               request.getSession().setAttribute("beansHash",beansHash);
	            }
	        }
        if (INIT_ACTION.equals(action)){
           // The ready bean is initialised with mode "R" and the in-process bean with mode "I";
           // initEnv is called on each before init.
           ListTaskBean bean = new ListTaskBean();
           ListTaskBean bean1 = new ListTaskBean();
           bean.initEnv(request);
           bean1.initEnv(request);
           bean.init(request,"R");
           bean1.init(request,"I");
           if (windowId!=null){
               // Index 0 holds the ready bean and index 1 the in-process bean; the lookups further
               // down fetch by these positions, so the order must not change.
               ArrayList beans = new ArrayList();
               beans.add(0,bean);
               beans.add(1,bean1);
               beansHash.put(windowId, beans);
           }
           // The beans are also placed directly in the session so requests without a windowId
           // still find them.
           request.getSession().setAttribute("lBeanReady",bean);
           request.getSession().setAttribute("lBeanInproc",bean1);
           // Default order is set on both beans before any of the first(...) calls below.
           bean.setDefaultOrder();
           bean1.setDefaultOrder();
           // With preFilter=true the request's filter goes only to the bean matching workMode, and
           // then both beans call first; otherwise the in-process bean always calls first, and the
           // ready bean does so only when Parameters.READY_TASKS_FIRST is set.
           if ("true".equals(request.getParameter("preFilter"))){
        	   if (READY_WORK_MODE.equals(workMode)){
        		   bean.setFilter(request);
        	   }else{
        		   bean1.setFilter(request);  
        	   }
        	   bean1.first(request);
        	   bean.first(request);
           }else{
        	   bean1.first(request);
        	   if (Parameters.READY_TASKS_FIRST)
        		   bean.first(request);
           }
	       // Without an "after" parameter, init ends here. An "xml" request reapplies the filter
	       // to the workMode bean and reloads it before routing to the XML page. Otherwise the
	       // list page gets preFilter and workMode echoed back; a missing value is concatenated as
	       // the text null, e.g. "?preFilter=null&workMode=R".
	       if (request.getParameter("after")==null){
	    	   if (request.getParameter("xml")!=null){
	    		   if (READY_WORK_MODE.equals(workMode)){
	    			   bean.setFilter(request);
	    			   bean.first(request);
	    		   }else{
	    			   bean1.setFilter(request);
		    		   bean1.first(request);
	    		   }
	    		   return new ActionRouter(Parameters.WEB_ROOT_PATH + TASKS_XML_PAGE +"?listType="+workMode);
				}else{ 
					return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE+"?preFilter="+request.getParameter("preFilter")+"&workMode="+workMode);
				}
	       }else
	           action = request.getParameter("after");
        }
        ListTaskBean readyBean = null;
        ListTaskBean inprocBean = null;
        // The window map's entry wins over the session value and is written back to "lBeanReady",
        // so a later request without a windowId sees this window's bean; the map is consulted only
        // when the session already holds a ListTaskBean.
        if (request.getSession().getAttribute("lBeanReady") instanceof ListTaskBean){
            if (windowId!=null && beansHash.containsKey(windowId)){
               readyBean = (ListTaskBean)((ArrayList)beansHash.get(windowId)).get(0);
               request.getSession().setAttribute("lBeanReady",readyBean);
            }else
                readyBean = (ListTaskBean)request.getSession().getAttribute("lBeanReady");
        }
        // When nothing was found, a new ready-mode bean goes into the session only, not the window
        // map; an existing bean has the previous request's messages and exception cleared.
        if (readyBean==null){
	       readyBean = new ListTaskBean();
	       readyBean.setWorkMode(ListTaskBean.WORKING_MODE_READY);
	       request.getSession().setAttribute("lBeanReady",readyBean);
        }else{
            readyBean.clearMessages();
            readyBean.clearException();
        }
        // Same restore rule as for the ready bean, reading index 1 of the window's list.
        if (request.getSession().getAttribute("lBeanInproc") instanceof ListTaskBean){
            if (windowId!=null && beansHash.containsKey(windowId)){
               inprocBean = (ListTaskBean)((ArrayList)beansHash.get(windowId)).get(1);
               request.getSession().setAttribute("lBeanInproc",inprocBean);
            }else
               inprocBean = (ListTaskBean)request.getSession().getAttribute("lBeanInproc");
        }
        if (inprocBean==null){
	       inprocBean = new ListTaskBean();
	       inprocBean.setWorkMode(ListTaskBean.WORKING_MODE_INPROCESS);
	       request.getSession().setAttribute("lBeanInproc",inprocBean);
        }else{
            inprocBean.clearMessages();
            inprocBean.clearException();
        }
        // Filter and column changes come from the modal dialogs, so the bean is updated without
        // reloading and the modal close page is returned.
        if (SET_FILTER_ACTION.equals(action)){
        	if (READY_WORK_MODE.equals(workMode)){
        		readyBean.setFilter(request);
        	}else{
        		inprocBean.setFilter(request);
        	}
        	return new ActionRouter(Parameters.WEB_ROOT_PATH + MODAL_TARGET_CLOSE_PAGE);
        }else if (SET_COLUMN_ACTION.equals(action)){
        	if (READY_WORK_MODE.equals(workMode)){
        		readyBean.setColumn(request);
        	}else{
        		inprocBean.setColumn(request);
        	}
        	return new ActionRouter(Parameters.WEB_ROOT_PATH + MODAL_TARGET_CLOSE_PAGE);
        }else if (ACQUIRE_ACTION.equals(action)){
        	if (READY_WORK_MODE.equals(workMode)){
        		readyBean.acquire(request,true);
        		readyBean.refresh(request);
        	}else{
        		inprocBean.acquire(request,true);
        		inprocBean.refresh(request);
        	}
        	if (request.getParameter("xml")!=null)
    			return new ActionRouter(Parameters.WEB_ROOT_PATH + TASKS_XML_PAGE +"?listType="+workMode);
    		else
    			return new ActionRouter(Parameters.WEB_ROOT_PATH + CLIENT_LIST_PAGE +"?listType="+workMode);
        }else if (RELEASE_ACTION.equals(action)){
        	if (READY_WORK_MODE.equals(workMode)){
        		readyBean.release(request);
        		readyBean.refresh(request);
        	}else{
        		inprocBean.release(request);
        		inprocBean.refresh(request);
        	}
        	if (request.getParameter("xml")!=null)
    			return new ActionRouter(Parameters.WEB_ROOT_PATH + TASKS_XML_PAGE +"?listType="+workMode);
    		else
    			return new ActionRouter(Parameters.WEB_ROOT_PATH + CLIENT_LIST_PAGE +"?listType="+workMode);
        }else if (FILTER_MODAL_ACTION.equals(action)){
        	return new ActionRouter(Parameters.WEB_ROOT_PATH + FILTER_MODAL_PAGE);
	    }else if (COLUMN_MODAL_ACTION.equals(action)){
	    	return new ActionRouter(Parameters.WEB_ROOT_PATH + COLUMN_MODAL_PAGE);
	    }else if (WORK_ACTION.equals(action)){
	    	// Only ready mode attempts acquire(request,false); if it returns false the splash page
	    	// is shown. In-process mode always proceeds to the work URL.
	    	boolean workable = false;
	    	if (READY_WORK_MODE.equals(workMode)){
	    		workable = readyBean.acquire(request,false);
	    	}
	    	if (READY_WORK_MODE.equals(workMode) && !workable){
	    		return new ActionRouter(Parameters.WEB_ROOT_PATH + SPLASH_PAGE);
	    	}else{
	    		String url = workUrl;
	    		// An empty windowId is not appended; e.g. windowId "5" yields
	    		// "/execution.TaskAction.do?action=getTask&windowId=5_W".
	    		if(request.getParameter("windowId")!=null && request.getParameter("windowId").length()>0)
	    			url += "&windowId="+request.getParameter("windowId") + "_W";
	    		return new ActionRouter(Parameters.WEB_ROOT_PATH + url);
	    	}
        }else{
        	// orderBy is parsed with Integer.parseInt, so a missing or non-numeric value throws
        	// NumberFormatException out of perform; after reordering, the bean reloads from its
        	// first page.
        	if (ORDER_ACTION.equals(action)){
	        	if (READY_WORK_MODE.equals(workMode)){
	        		readyBean.setOrder(Integer.parseInt(orderBy));
	        		readyBean.first(request);
	        	}else{
	        		inprocBean.setOrder(Integer.parseInt(orderBy));
	        		inprocBean.first(request);
	        	}
        		if (request.getParameter("xml")!=null)
        			return new ActionRouter(Parameters.WEB_ROOT_PATH + TASKS_XML_PAGE +"?listType="+workMode);
        		else
        			return new ActionRouter(Parameters.WEB_ROOT_PATH + CLIENT_LIST_PAGE +"?listType="+workMode);
            }else if (FILTER_AUTO_ACTION.equals(action)){
            	if (READY_WORK_MODE.equals(workMode)){
	        		readyBean.filterAuto(request);
	        		readyBean.first(request);
	        	}else{
	        		inprocBean.filterAuto(request);
	        		inprocBean.first(request);
	        	}
        		if (request.getParameter("xml")!=null)
        			return new ActionRouter(Parameters.WEB_ROOT_PATH + TASKS_XML_PAGE +"?listType="+workMode);
        		else
        			return new ActionRouter(Parameters.WEB_ROOT_PATH + CLIENT_LIST_PAGE +"?listType="+workMode);
            }else if (REMOVE_FILTER_ACTION.equals(action)){
            	if (READY_WORK_MODE.equals(workMode)){
	        		readyBean.removeFilter(request);
	        		readyBean.first(request);
	        	}else{
	        		inprocBean.removeFilter(request);
	        		inprocBean.first(request);
	        	}
        		if (request.getParameter("xml")!=null)
        			return new ActionRouter(Parameters.WEB_ROOT_PATH + TASKS_XML_PAGE +"?listType="+workMode);
        		else
        			return new ActionRouter(Parameters.WEB_ROOT_PATH + CLIENT_LIST_PAGE +"?listType="+workMode);
            }else if (REMOVE_ALL_FILTERS_ACTION.equals(action)){
            	if (READY_WORK_MODE.equals(workMode)){
	        		readyBean.removeAllFilters(request);
	        		readyBean.first(request);
	        	}else{
	        		inprocBean.removeAllFilters(request);
	        		inprocBean.first(request);
	        	}
        		if (request.getParameter("xml")!=null)
        			return new ActionRouter(Parameters.WEB_ROOT_PATH + TASKS_XML_PAGE +"?listType="+workMode);
        		else
        			return new ActionRouter(Parameters.WEB_ROOT_PATH + CLIENT_LIST_PAGE +"?listType="+workMode);
            }else if ("first".equals(action)){
        		if (READY_WORK_MODE.equals(workMode))
        			readyBean.first(request);
        		else
        			inprocBean.first(request);
        		if (request.getParameter("xml")!=null)
        			return new ActionRouter(Parameters.WEB_ROOT_PATH + TASKS_XML_PAGE +"?listType="+workMode);
        		else        		
        			return new ActionRouter(Parameters.WEB_ROOT_PATH + CLIENT_LIST_PAGE +"?listType="+workMode);
        	}else if ("prev".equals(action)){
        		int page = Integer.parseInt(request.getParameter("page"));
        		if (READY_WORK_MODE.equals(workMode))
        			readyBean.prev(request,page);
        		else
        			inprocBean.prev(request,page);
        		if (request.getParameter("xml")!=null)
        			return new ActionRouter(Parameters.WEB_ROOT_PATH + TASKS_XML_PAGE +"?listType="+workMode);
        		else
        			return new ActionRouter(Parameters.WEB_ROOT_PATH + CLIENT_LIST_PAGE +"?listType="+workMode);
        	}else if ("next".equals(action)){
        		int page = Integer.parseInt(request.getParameter("page"));
        		if (READY_WORK_MODE.equals(workMode))
        			readyBean.next(request,page);
        		else
        			inprocBean.next(request,page);
        		if (request.getParameter("xml")!=null)
        			return new ActionRouter(Parameters.WEB_ROOT_PATH + TASKS_XML_PAGE +"?listType="+workMode);
        		else
        			return new ActionRouter(Parameters.WEB_ROOT_PATH + CLIENT_LIST_PAGE +"?listType="+workMode);
        	}else if ("page".equals(action)){
        		// "page" must parse, while a numeric "goToPage" overrides it and a bad one is
        		// ignored: page=3 with goToPage="x" goes to 3, and page=3 with goToPage=7 goes to
        		// 7.
        		int page = Integer.parseInt(request.getParameter("page"));
        		try{
        			page = Integer.parseInt(request.getParameter("goToPage"));
        		}catch(NumberFormatException e){}
        			
        		// A NumberFormatException thrown by gotoPageNumber is swallowed, and the list is
        		// still routed as usual.
        		try{
        			if (READY_WORK_MODE.equals(workMode))
	        			readyBean.gotoPageNumber(page,request);
	        		else
	        			inprocBean.gotoPageNumber(page,request);
        		}catch(NumberFormatException e){}
        		if (request.getParameter("xml")!=null)
        			return new ActionRouter(Parameters.WEB_ROOT_PATH + TASKS_XML_PAGE +"?listType="+workMode);
        		else
        			return new ActionRouter(Parameters.WEB_ROOT_PATH + CLIENT_LIST_PAGE +"?listType="+workMode);
        	}else if ("last".equals(action)){
        		if (READY_WORK_MODE.equals(workMode))
        			readyBean.last(request);
        		else
        			inprocBean.last(request);
        		if (request.getParameter("xml")!=null)
        			return new ActionRouter(Parameters.WEB_ROOT_PATH + TASKS_XML_PAGE +"?listType="+workMode);
        		else
        			return new ActionRouter(Parameters.WEB_ROOT_PATH + CLIENT_LIST_PAGE +"?listType="+workMode);
        	}else if (REFRESH_ACTION.equals(action)){
        		int page = Integer.parseInt(request.getParameter("page"));
        		if (READY_WORK_MODE.equals(workMode))
        			readyBean.refresh(request,page);
        		else
        			inprocBean.refresh(request,page);
        		if (request.getParameter("xml")!=null)
        			return new ActionRouter(Parameters.WEB_ROOT_PATH + TASKS_XML_PAGE +"?listType="+workMode);
        		else
        			return new ActionRouter(Parameters.WEB_ROOT_PATH + CLIENT_LIST_PAGE +"?listType="+workMode);
        	}else if (EXPORT_CSV_ACTION.equals(action)){
        		return new ActionRouter(Parameters.WEB_ROOT_PATH + GENERATE_CSV_PAGE+"?WORK_MODE="+workMode);
        	}else if (EXPORT_EXCEL_ACTION.equals(action)){
        		return new ActionRouter(Parameters.WEB_ROOT_PATH + GENERATE_EXCEL_PAGE+"?WORK_MODE="+workMode);
        	}else if (EXPORT_PDF_ACTION.equals(action)){
        		return new ActionRouter(Parameters.WEB_ROOT_PATH + GENERATE_PDF_PAGE+"?WORK_MODE="+workMode);
        	}
         	// Any unmatched action, including a missing one, ends on noAction.jsp.
         	ActionRouter router = new ActionRouter(Parameters.WEB_ROOT_PATH + "/noAction.jsp");
         	return router;
       }
    }
}
