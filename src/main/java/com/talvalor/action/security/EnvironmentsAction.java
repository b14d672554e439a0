/*
 * Controls the environment maintenance screens: list, edit, clone, parameters and dependency
 * views. Each request first resolves an EnvironmentsBean. On "init" this is a new bean loaded with
 * first and initEnv; otherwise it is the one stored under windowId in the session's "beansHash"
 * map or under "dBean", or else a blank one. The rest of perform is a single chain of action
 * tests, where each branch calls bean methods in a fixed order and returns the ActionRouter for
 * the JSP to show. Any action not matched, null included, goes to noAction.jsp, and confirm-style
 * actions return to the list only when the bean reports success.
 */
package com.talvalor.action.security;

import com.talvalor.Parameters;
import com.talvalor.bean.DocumentBean;
import com.talvalor.bean.security.EnvironmentsBean;
import com.st.mvc.action.AbstractAction;
import com.st.mvc.action.ActionRouter;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class EnvironmentsAction extends AbstractAction{

	private static final String initAction = "init";
	private static final String newAction = "new";
	private static final String updateAction = "update";
	private static final String removeAction = "remove";
	private static final String confirmAction = "confirm";
	private static final String backToListAction = "backToList";
	private static final String viewDepsAction = "viewDeps";
	private static final String downDepsTxtAction = "downDepsTxt";
	
	private static final String searchAction = "search";
	private static final String cloneAction = "clone";
	private static final String confCloneAction = "confClone";
	private static final String initDataAction = "initData";
	private static final String reloadLangsAction = "reloadLangs";
	private static final String orderAction = "order";
	private static final String paramsAction = "params";
	private static final String confParamsAction = "confParams";

	
	private static final String listPage = "/programs/security/environments/list.jsp";
	private static final String parametersPage = "/programs/security/environments/parameters.jsp";
	private static final String updatePage = "/programs/security/environments/update.jsp";
	private static final String dependenciesPage = "/programs/security/environments/dependencies.jsp";
	private static final String clonePage = "/programs/security/environments/clone.jsp";
	/**
	 * This is the target of "downDepsTxt", which forwards here without calling any bean method
	 * first.
	 */
	private String downloadDepsTxtPage = "/programs/security/environments/downloadDepsTxt.jsp";
	

    public ActionRouter perform(HttpServlet servlet,
                                HttpServletRequest request,
                                HttpServletResponse response) throws IOException,
        ServletException {
		
		String action = request.getParameter("action");
		String windowId = request.getParameter("windowId");
		EnvironmentsBean bean;
		
		HashMap map = null;
		if (windowId!=null){
			if (request.getSession().getAttribute("beansHash") != null){
				map = (HashMap)(request.getSession().getAttribute("beansHash"));
			}else{
				map = new HashMap();
				request.getSession().setAttribute("beansHash",map);
			}
		}
		
		// Bean is created
		if((action != null) && initAction.equals(action)){
			bean = new EnvironmentsBean();
			// Both first and initEnv receive the request before the bean is stored, so later
			// requests only ever find a bean that has been through both.
			bean.first(request);
			bean.initEnv(request);
			if (windowId!=null){
				map.put(windowId,bean);
			}
			request.getSession().setAttribute("dBean", bean);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
		}
		
		bean = null;
		if (windowId!=null){
			bean = (EnvironmentsBean)(map.get(windowId));
			request.getSession().setAttribute("dBean", bean);
		}else{
			if (request.getSession().getAttribute("dBean") instanceof EnvironmentsBean) {
				bean = (EnvironmentsBean) request.getSession().getAttribute("dBean");
			}
		}
		if(bean == null){
			bean = new EnvironmentsBean();
			request.getSession().setAttribute("dBean", bean);
		} else {
			bean.clearMessages();
			bean.clearException();
		}
		
		
		// These tests need no null check because a constant's equals returns false for a null
		// action, which then reaches the final else.
		if (newAction.equals(action)){
			// A new record starts from clearEnv and a DocumentBean built with null where "update"
			// passes the bean's getEnvVo().
			bean.clearEnv();						
			bean.setDocumentBean(new DocumentBean(bean, request, null));
			
			return new ActionRouter(Parameters.WEB_ROOT_PATH + updatePage);
		}else if (removeAction.equals(action)){	
			bean.remove(request);
			// refresh runs after remove so the list page is rebuilt after the removal.
			bean.refresh(request);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
		}else if (updateAction.equals(action)){
			// When getEnvironment returns false, the edit form is skipped and the refreshed list
			// is shown.
			if(bean.getEnvironment(request)){				
				bean.setDocumentBean(new DocumentBean(bean, request, bean.getEnvVo()));
				
				return new ActionRouter(Parameters.WEB_ROOT_PATH + updatePage);
			}else{
				bean.refresh(request);
				return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
			}
		}else if (confirmAction.equals(action)){		 
			// For example, confirm returning true refreshes and shows the list, while false keeps
			// the user on update.jsp.
			if (bean.confirm(request)){	
				bean.refresh(request);
				return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
			}else{
				return new ActionRouter(Parameters.WEB_ROOT_PATH + updatePage);
			}
		}else if (backToListAction.equals(action)){	
			bean.refresh(request);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
		}else if (reloadLangsAction.equals(action)){	
			bean.reloadLangs(request);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + updatePage);
		}else if (viewDepsAction.equals(action)){
			// Both calculations run before the dependencies page is shown, dependencies first.
			bean.calculateDependencies(request);
			bean.calculateAdInformation(request);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + dependenciesPage);
		}else if (downDepsTxtAction.equals(action)){
			return new ActionRouter(Parameters.WEB_ROOT_PATH + downloadDepsTxtPage);
		}else if (cloneAction.equals(action)){
			if (bean.getEnvironment(request)){				
				return new ActionRouter(Parameters.WEB_ROOT_PATH + clonePage);
			}else{
				bean.refresh(request);
				return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
			}
		}else if (confCloneAction.equals(action)){
			// This follows the same pattern as confirm: success refreshes and returns to the list,
			// and failure stays on the clone page.
			if (bean.clone(request)){	
				bean.refresh(request);
				return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
			}else{
				return new ActionRouter(Parameters.WEB_ROOT_PATH + clonePage);
			}
		}else if (initDataAction.equals(action)){
			// The boolean from getEnvironment is not checked in this branch or in the params
			// branch, so initData and loadParameters run in any case.
			bean.getEnvironment(request);	
			bean.initData(request);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
		}else if (paramsAction.equals(action)){
			bean.getEnvironment(request);
			bean.loadParameters(request);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + parametersPage);
		}else if (confParamsAction.equals(action)){	
			if (bean.confirmParameters(request)){	
				bean.refresh(request);
				return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
			}else{
				return new ActionRouter(Parameters.WEB_ROOT_PATH + parametersPage);
			}
		}else if((action != null) && searchAction.equals(action)){	
			bean.setFilter(request);
			// Changing the filter or the sort order calls first afterwards, so paging restarts
			// from the first page.
			bean.first(request);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
		}else if((action != null) && orderAction.equals(action)){	
			bean.setOrderBy(request);
			bean.first(request);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
		} //Nav	
		else if((action != null) && "first".equals(action)){
			bean.first(request);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);		
		} else if((action != null) && "prev".equals(action)){
			// prev and next need an integer "page" parameter; for example, page=3 gives
			// next(request, 3). A missing or non-numeric value makes Integer.parseInt throw
			// NumberFormatException out of perform.
			bean.prev(request,Integer.parseInt(request.getParameter("page")));
			return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);		
		}else if((action != null) && "next".equals(action)){
			bean.next(request,Integer.parseInt(request.getParameter("page")));
			return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
		}else if((action != null) && "page".equals(action)){	
			// The page number comes from "goToPage" and is passed before the request, the reverse
			// argument order of prev and next.
			bean.gotoPageNumber(Integer.parseInt(request.getParameter("goToPage")),request);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);					
		}else if((action != null) && "last".equals(action)){		
			bean.last(request);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);					
		}else {
			return new ActionRouter(Parameters.WEB_ROOT_PATH + "/noAction.jsp");
		}
	
    }

}
