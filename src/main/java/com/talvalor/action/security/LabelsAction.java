/*
 * Routes label requests, chosen by the action parameter, to a LabelBean that keeps list, filter,
 * order and paging state between requests. The bean is resolved as in the other security actions.
 * init builds a new one. Otherwise the code takes the bean mapped to windowId in the session map
 * beansHash or, without a windowId, the session dBean. The JSPs read that bean. Each branch calls
 * bean methods and then forwards to the list, update, dependency or download page, and branches
 * ending on the list reload it with refresh or first.
 */
package com.talvalor.action.security;

import com.talvalor.Parameters;
import com.talvalor.bean.security.LabelBean;
import com.st.mvc.action.AbstractAction;
import com.st.mvc.action.ActionRouter;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * LabelsAction represents an action that begin a HttpRequest from a
 * user.
 */
public class LabelsAction extends AbstractAction {
	
	//ACTIONS
	private static final String ACTION_INIT  = "init";                 
	private static final String ACTION_NEW = "new";
	private static final String ACTION_UPDATE = "update";
	private static final String ACTION_REMOVE = "remove";
	private static final String ACTION_CONFIRM = "confirm";
	private static final String ACTION_BACK_TO_LIST = "backToList";
	private static final String ACTION_SEARCH = "search";
	private static final String ACTION_DOWNLOAD_TXT = "downloadTxt";
	private static final String ACTION_DOWNLOAD_XLS = "downloadXls";
	private static final String ACTION_VIEW_DEPS = "viewDeps";
	private static final String ACTION_DOWN_DEPS_TXT = "downDepsTxt";
	private static final String ACTION_ORDER = "order";
	private static final String ACTION_IMPORT = "import";
	
	//PAGES
	private static final String PAGE_LIST = "/programs/security/labels/list.jsp";
	private static final String PAGE_UPDATE = "/programs/security/labels/update.jsp";
	private static final String PAGE_DEPENDENCIES = "/programs/security/labels/dependencies.jsp";
	private static final String PAGE_DOWNLOAD_TXT = "/programs/security/labels/downloadTxt.jsp";
	private static final String PAGE_DOWNLOAD_XLS = "/programs/security/labels/downloadXls.jsp";	
	private static final String PAGE_DOWNLOAD_DEPS_TXT = "/programs/security/labels/downloadDepsTxt.jsp";	
	
	public LabelsAction() {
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
		
		// beansHash is shared in the session with other actions, so a windowId passed here must
		// map to a LabelBean or the cast below throws ClassCastException.
		if(windowId!=null){
			if (request.getSession().getAttribute("beansHash")!=null){
				map = (HashMap)request.getSession().getAttribute("beansHash");	
			}else{
				map = new HashMap();
				request.getSession().setAttribute("beansHash",map);
			}
		}
		
		// init sets no mode flag and calls first before initEnv, the reverse of the order in the
		// other init paths.
		if(ACTION_INIT.equals(action)){
			LabelBean dBean = new LabelBean();
			dBean.first(request);
			dBean.initEnv(request);
			if(windowId!=null) map.put(windowId, dBean);
			
			request.getSession().setAttribute("dBean",dBean);
			return new ActionRouter(Parameters.WEB_ROOT_PATH+ PAGE_LIST);
		}
		
		LabelBean dBean = null;
		
		if(windowId!=null){
			// If the window has no entry, the session dBean is set to null here and replaced just
			// below.
			dBean = (LabelBean)map.get(windowId); 
			request.getSession().setAttribute("dBean",dBean);
		}else{
			if(request.getSession().getAttribute("dBean") instanceof LabelBean){				
				dBean = (LabelBean)request.getSession().getAttribute("dBean");
			}
		}
	
		// A bean created here gets no initEnv call and is not added to the window map. An existing
		// bean has its previous messages and exception cleared.
		if(dBean==null){
			dBean = new LabelBean();
			request.getSession().setAttribute("dBean",dBean);
		}else{
			dBean.clearMessages();
			dBean.clearException();
		}
		 
		if(ACTION_NEW.equals(action)){
			// new clears the bean's label set so the update page starts empty.
			dBean.clearLabelsSet();
			return new ActionRouter(Parameters.WEB_ROOT_PATH+ PAGE_UPDATE);
		}else if(ACTION_DOWNLOAD_TXT.equals(action)){
			// Both downloads store the language taken from the request in the bean before
			// forwarding, and the download JSPs read it from the session dBean.
			dBean.setLangToDownload(request);
			return new ActionRouter(Parameters.WEB_ROOT_PATH+ PAGE_DOWNLOAD_TXT);
		}else if(ACTION_DOWNLOAD_XLS.equals(action)){
			dBean.setLangToDownload(request);
			return new ActionRouter(Parameters.WEB_ROOT_PATH+ PAGE_DOWNLOAD_XLS);	
		}else if(ACTION_REMOVE.equals(action)){
			dBean.remove(request);
			dBean.refresh(request);
			return new ActionRouter(Parameters.WEB_ROOT_PATH+ PAGE_LIST);
		}else if(ACTION_UPDATE.equals(action)){
			// When getLabelsSet returns false, a refreshed list is shown instead of the edit page.
			if(dBean.getLabelsSet(request)){
				return new ActionRouter(Parameters.WEB_ROOT_PATH+ PAGE_UPDATE);
			}else{
				dBean.refresh(request);
				return new ActionRouter(Parameters.WEB_ROOT_PATH+ PAGE_LIST);
			}
		}else if(ACTION_CONFIRM.equals(action)){
			// When confirm returns false, the update page is shown again with the bean's messages.
			// When it returns true, the list is refreshed first.
			if(dBean.confirm(request)){
				dBean.refresh(request);
				return new ActionRouter(Parameters.WEB_ROOT_PATH+ PAGE_LIST);
			}else{
				return new ActionRouter(Parameters.WEB_ROOT_PATH+ PAGE_UPDATE);
			}
		}else if(ACTION_BACK_TO_LIST.equals(action)){
			dBean.refresh(request);
			return new ActionRouter(Parameters.WEB_ROOT_PATH+ PAGE_LIST);			
		}else if(ACTION_IMPORT.equals(action)){
			// The import result stays on the update page, and the list is not refreshed.
			dBean.importLanguage(request);
			return new ActionRouter(Parameters.WEB_ROOT_PATH+ PAGE_UPDATE);
		}else if(ACTION_SEARCH.equals(action)){
			dBean.setFilter(request);
			dBean.first(request);
			return new ActionRouter(Parameters.WEB_ROOT_PATH+ PAGE_LIST);
		}else if(ACTION_VIEW_DEPS.equals(action)){
			// Dependencies are computed into the bean here; downDepsTxt only forwards and uses
			// what the bean already holds.
			dBean.calculateDependencies(request);
			return new ActionRouter(Parameters.WEB_ROOT_PATH+ PAGE_DEPENDENCIES);
		}else if(ACTION_DOWN_DEPS_TXT.equals(action)){
			return new ActionRouter(Parameters.WEB_ROOT_PATH+ PAGE_DOWNLOAD_DEPS_TXT);		
		}else if(ACTION_ORDER.equals(action)){
			// A new order, like a new filter, is followed by first so paging restarts at the
			// opening page.
			dBean.setOrderBy(request);
			dBean.first(request);
			return new ActionRouter(Parameters.WEB_ROOT_PATH+ PAGE_LIST);
		}else{
			if("first".equals(action)){
				dBean.first(request);
				return new ActionRouter(Parameters.WEB_ROOT_PATH+ PAGE_LIST);
			}else if ("prev".equals(action)) {
				// Integer.parseInt on the page parameter throws NumberFormatException when it is
				// missing or not numeric.
				dBean.prev(request,Integer.parseInt(request.getParameter("page")));
				return new ActionRouter(Parameters.WEB_ROOT_PATH+ PAGE_LIST);
			}else if ("next".equals(action)) {
				dBean.next(request,Integer.parseInt(request.getParameter("page")));				
				return new ActionRouter(Parameters.WEB_ROOT_PATH+ PAGE_LIST);
			}else if ("page".equals(action)) {
				// goToPage is parsed the same way and passed before the request.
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
