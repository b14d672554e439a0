/*
 * Routes group requests, chosen by the action parameter, to a GroupBean that keeps list, filter,
 * order and paging state between requests. The bean is resolved as in the other security actions.
 * init and initAmbGro build a new one. Otherwise the code uses the bean mapped to windowId in the
 * session map beansHash or, without a windowId, the session dBean. Each branch calls bean methods
 * and then picks list.jsp, update.jsp or a dependency page. Branches that show the list call
 * refresh or first beforehand so it is reloaded.
 */
package com.talvalor.action.security;

import com.talvalor.Parameters;
import com.talvalor.bean.security.GroupBean;
import com.st.mvc.action.AbstractAction;
import com.st.mvc.action.ActionRouter;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * GroupsAction represents an action that begin a HttpRequest from a
 * user.
 */
public class GroupsAction extends AbstractAction {
	
	//ACTIONS
	private static final String ACTION_INIT  = "init";                 
	private static final String ACTION_INIT_AMB_GRO  = "initAmbGro";
	private static final String ACTION_NEW = "new";
	private static final String ACTION_UPDATE = "update";
	private static final String ACTION_REMOVE = "remove";
	private static final String ACTION_CONFIRM = "confirm";
	private static final String ACTION_BACK_TO_LIST = "backToList";
	private static final String ACTION_VIEW_DEPS = "viewDeps";
	private static final String ACTION_DOWN_DEPS_TXT = "downDepsTxt";
	private static final String ACTION_SEARCH = "search";
	private static final String ACTION_ORDER = "order";
	
	//PAGES
	private static final String PAGE_LIST = "/programs/security/groups/list.jsp";
	private static final String PAGE_UPDATE = "/programs/security/groups/update.jsp";
	private static final String PAGE_DEPENDENCIES = "/programs/security/groups/dependencies.jsp";
	private static final String PAGE_DOWNLOAD_DEPS_TXT  = "/programs/security/groups/downloadDepsTxt.jsp";

	
	public GroupsAction() {
		super();
	}

	/* (non-Javadoc)
	 * @see com.st.mvc.action.AbstractAction#perform(javax.servlet.http.HttpServlet, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	@Override
	public ActionRouter perform(HttpServlet servlet, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		String action =  request.getParameter("action");
			
		String windowId = request.getParameter("windowId");
		
		HashMap map =  null;
		
		// The map lives in the session under beansHash, which other actions also use, so a
		// windowId passed here must map to a GroupBean or the cast below throws
		// ClassCastException.
		if(windowId!=null){
			if (request.getSession().getAttribute("beansHash")!=null){
				map = (HashMap)request.getSession().getAttribute("beansHash");	
			}else{
				map = new HashMap();
				request.getSession().setAttribute("beansHash",map);
			}
		}
		
		// init turns global mode on and initAmbGro turns it off; first then loads the list's
		// opening page before the JSP renders.
		if(ACTION_INIT.equals(action)|| ACTION_INIT_AMB_GRO.equals(action)){
			
			GroupBean dBean = new GroupBean();
			dBean.initEnv(request);
			
			if(ACTION_INIT.equals(action)){
				dBean.setModeGlobal(true);
			}else{
				dBean.setModeGlobal(false);
			}
			
			dBean.first(request);
			
			if(windowId!=null) map.put(windowId, dBean);
			
			request.getSession().setAttribute("dBean",dBean);
			return new ActionRouter(Parameters.WEB_ROOT_PATH+ PAGE_LIST);
		}
		
		GroupBean dBean = null;
		
		if(windowId!=null){
			dBean = (GroupBean)map.get(windowId); 
			// The JSPs read the session dBean, so it is replaced with this window's bean, or with
			// null when the window has none.
			request.getSession().setAttribute("dBean",dBean);
		}else{
			if(request.getSession().getAttribute("dBean") instanceof GroupBean){				
				dBean = (GroupBean)request.getSession().getAttribute("dBean");
			}
		}
	
		// Unlike the init path, a bean created here gets no initEnv call and is stored only as the
		// session dBean. An existing bean has its old messages and exception cleared.
		if(dBean==null){
			dBean = new GroupBean();
			request.getSession().setAttribute("dBean",dBean);
		}else{
			dBean.clearMessages();
			dBean.clearException();
		}
		 
		if(ACTION_NEW.equals(action)){
			dBean.clearGroup();
			return new ActionRouter(Parameters.WEB_ROOT_PATH+ PAGE_UPDATE);
		}else if(ACTION_REMOVE.equals(action)){
			dBean.remove(request);
			dBean.refresh(request);
			return new ActionRouter(Parameters.WEB_ROOT_PATH+ PAGE_LIST);
		}else if(ACTION_UPDATE.equals(action)){
			// When getGroup returns false, the user gets a refreshed list instead of the edit
			// page.
			if(dBean.getGroup(request)){
				return new ActionRouter(Parameters.WEB_ROOT_PATH+ PAGE_UPDATE);
			}else{
				dBean.refresh(request);
				return new ActionRouter(Parameters.WEB_ROOT_PATH+ PAGE_LIST);
			}
		}else if(ACTION_CONFIRM.equals(action)){
			// When confirm returns false, the update page is shown again with the bean's messages.
			// When it returns true, the list is refreshed before it is shown.
			if(dBean.confirm(request)){
				dBean.refresh(request);
				return new ActionRouter(Parameters.WEB_ROOT_PATH+ PAGE_LIST);
			}else{
				return new ActionRouter(Parameters.WEB_ROOT_PATH+ PAGE_UPDATE);
			}
		}else if(ACTION_BACK_TO_LIST.equals(action)){
			dBean.refresh(request);
			return new ActionRouter(Parameters.WEB_ROOT_PATH+ PAGE_LIST);				
		}else if(ACTION_VIEW_DEPS.equals(action)){
			// Dependencies and the extra information are computed before the page renders;
			// downDepsTxt only forwards and reads what the bean holds.
			dBean.calculateDependencies(request);
			dBean.calculateAdInformation(request);
			return new ActionRouter(Parameters.WEB_ROOT_PATH+ PAGE_DEPENDENCIES);				
		}else if(ACTION_DOWN_DEPS_TXT.equals(action)){
			return new ActionRouter(Parameters.WEB_ROOT_PATH+ PAGE_DOWNLOAD_DEPS_TXT);
		}else if(ACTION_SEARCH.equals(action)){
			// Setting a filter or an order is followed by first, so the list restarts from its
			// opening page under the new criteria.
			dBean.setFilter(request);
			dBean.first(request);
			return new ActionRouter(Parameters.WEB_ROOT_PATH+ PAGE_LIST);
		}else if(ACTION_ORDER.equals(action)){
			dBean.setOrderBy(request);
			dBean.first(request);
			return new ActionRouter(Parameters.WEB_ROOT_PATH+ PAGE_LIST);
		}else{
			if("first".equals(action)){
				dBean.first(request);
				return new ActionRouter(Parameters.WEB_ROOT_PATH+ PAGE_LIST);
			}else if ("prev".equals(action)) {
				// The page parameter goes through Integer.parseInt, so a missing or non-numeric
				// value throws NumberFormatException before the bean is called.
				dBean.prev(request,Integer.parseInt(request.getParameter("page")));
				return new ActionRouter(Parameters.WEB_ROOT_PATH+ PAGE_LIST);
			}else if ("next".equals(action)) {
				dBean.next(request,Integer.parseInt(request.getParameter("page")));				
				return new ActionRouter(Parameters.WEB_ROOT_PATH+ PAGE_LIST);
			}else if ("page".equals(action)) {
				// goToPage is parsed the same way; note gotoPageNumber takes the number before the
				// request, unlike prev and next.
				dBean.gotoPageNumber(Integer.parseInt(request.getParameter("goToPage")),request);				
				return new ActionRouter(Parameters.WEB_ROOT_PATH+ PAGE_LIST);
			}else if ("last".equals(action)) {
				dBean.last(request);	
				return new ActionRouter(Parameters.WEB_ROOT_PATH+ PAGE_LIST);
			}else									
				return new ActionRouter(Parameters.WEB_ROOT_PATH + "/noAction.jsp");
		}
	}
}
