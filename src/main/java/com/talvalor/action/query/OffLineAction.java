/*
 * Routes the off-line query screens. perform reads the action parameter and finds or builds an
 * OffLineBean kept under the session key dBean. It then lets the bean load the query list or find
 * a stored result, and returns an ActionRouter to the list, open, download or splash page. A
 * viewOff request always builds a fresh bean. Every other action reuses the session bean, else the
 * one in the session map beansHash under the request's windowId, else a new one.
 * getApia3RedirectUrl stands apart and only builds a redirect URL from the request's query, tabId
 * and tokenId parameters.
 */
package com.talvalor.action.query;

import com.talvalor.Parameters;
import com.talvalor.bean.query.OffLineBean;
import com.st.mvc.action.AbstractAction;
import com.st.mvc.action.ActionRouter;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class OffLineAction extends AbstractAction{

	public static final String ACTION_VIEW_QUERY_OFF = "viewOff";
	
	private static final String BACK_TO_OFF_ACTION = "backToOff";
	private static final String OPEN_RESULT_ACTION = "openResult";
	private static final String OPEN_RESULT_PAGE_ACTION = "openResultPage";
	private static final String DOWNLOAD_RESULT_ACTION = "downloadResult";
	
	/**
	 * Page paths are relative to Parameters.WEB_ROOT_PATH, which each return prepends.
	 */
	private String listPageUrl = "/programs/query/administration/offLine/list.jsp"; 
	private String openPageUrl = "/programs/query/administration/offLine/open.jsp";
	private String downloadPageUrl="/programs/query/administration/offLine/download.jsp";
	private String splashPageUrl="/frames/splash.jsp";
	
	/**
	 * Builds WEB_ROOT_PATH plus /apia.query.OffLineAction.run with action=init and copies query,
	 * tabId and tokenId as given, without encoding; a missing parameter is appended by
	 * StringBuilder as the text null.
	 */
	public ActionRouter getApia3RedirectUrl(HttpServletRequest request) {
		String action = "init";
		StringBuilder url = new StringBuilder();
		url.append(Parameters.WEB_ROOT_PATH).append("/apia.query.OffLineAction.run?");
		url.append("action").append("=").append(action).append("&");
		url.append("query").append("=").append(request.getParameter("query")).append("&");
		url.append("tabId").append("=").append(request.getParameter("tabId")).append("&");
		url.append("tokenId").append("=").append(request.getParameter("tokenId"));
		return new ActionRouter(url.toString());
	}	
	
	public ActionRouter perform(HttpServlet servlet, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		String action = request.getParameter("action");
		String windowId = request.getParameter("windowId");
		HashMap beansHash = null;
		// beansHash is only fetched or created when windowId is present, and the later read of it
		// sits behind the same windowId check, so it is never used while null.
		if (windowId!=null) {
			if (request.getSession().getAttribute("beansHash")!=null) {
				beansHash = (HashMap)request.getSession().getAttribute("beansHash");
			}
			else {
				beansHash = new HashMap();
				request.getSession().setAttribute("beansHash", beansHash);
			}
		}		
	    
		// viewOff replaces any session bean with a new one and shows the list page whatever
		// getQueryForOff returns.
		if (OffLineAction.ACTION_VIEW_QUERY_OFF.equals(action)){
			OffLineBean dBean = new OffLineBean();
			dBean.initEnv(request);			
			dBean.getQueryForOff(request);			
			request.getSession().setAttribute("dBean",dBean);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + this.listPageUrl);
		}
			
		OffLineBean dBean = null;
		// Other actions store other bean types under the same dBean key, so the instanceof check
		// ignores them instead of failing on the cast.
		if (request.getSession().getAttribute("dBean") instanceof OffLineBean) {
			dBean = (OffLineBean)request.getSession().getAttribute("dBean");
		}
		else if (windowId!=null && beansHash.get(windowId) instanceof OffLineBean){
			// A miss in beansHash, or an entry of another type, falls through to building a new bean.
			dBean = (OffLineBean)beansHash.get(windowId);			
			// Copying the window's bean into the session lets later requests find it through the
			// first check.
			request.getSession().setAttribute("dBean",dBean);
		}
		if (dBean==null) {
			dBean = new OffLineBean();
			dBean.initEnv(request);
			request.getSession().setAttribute("dBean",dBean);
		}else {
			// A reused bean keeps its query state but drops the previous request's messages and
			// exception.
			dBean.clearMessages();
			dBean.clearException();
		}
		
		if (OPEN_RESULT_ACTION.equals(action)) {
			// findResult gets false here and true in the download branch; a false result sends the
			// user back to the list page.
			boolean flag = dBean.findResult(request, false);
			if(flag){
				return new ActionRouter(Parameters.WEB_ROOT_PATH + this.openPageUrl);
			}
			else{
				return new ActionRouter(Parameters.WEB_ROOT_PATH + this.listPageUrl);
			}
		}else if (OPEN_RESULT_PAGE_ACTION.equals(action)){
			boolean flag = dBean.findResultPage(request);
			if(flag){
				return new ActionRouter(Parameters.WEB_ROOT_PATH + this.openPageUrl);
			}			
			return new ActionRouter(Parameters.WEB_ROOT_PATH + this.listPageUrl);
		}else if(DOWNLOAD_RESULT_ACTION.equals(action)){
			boolean flag = dBean.findResult(request, true);
			if(flag){
				return new ActionRouter(Parameters.WEB_ROOT_PATH + this.downloadPageUrl);
			}
			else{
				return new ActionRouter(Parameters.WEB_ROOT_PATH + this.listPageUrl);
			}
		}else if(ACTION_VIEW_QUERY_OFF.equals(action)){
			boolean flag = dBean.getQueryForOff(request);
			if(flag){
				return new ActionRouter(Parameters.WEB_ROOT_PATH + this.listPageUrl);
			}
			else{
				return new ActionRouter(Parameters.WEB_ROOT_PATH + this.splashPageUrl);
			}
		}else if(BACK_TO_OFF_ACTION.equals(action)){
			// backToOff ignores the boolean from getQueryForOff and always shows the list.
			dBean.getQueryForOff(request);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + this.listPageUrl);
		}else{
			// A null or unknown action lands on noAction.jsp.
			return new ActionRouter(Parameters.WEB_ROOT_PATH + "/noAction.jsp");
		}
	}
}
