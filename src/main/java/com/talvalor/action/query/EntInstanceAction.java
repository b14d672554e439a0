/*
 * Handles the entity query list screen, picking a branch by the "action" request parameter and
 * returning an ActionRouter to the JSP that shows the result. Two beans are shared through the
 * session: the query bean under "qBean", which runs the search and paging, and the execution
 * entity bean under "dBean", which removes, confirms and clones rows. "viewEntity" builds both
 * afresh; every other action first finds or creates them and clears their messages and exceptions,
 * then acts. A per-session map under "beansHash", keyed by the "windowId" parameter, holds beans
 * per browser window.
 */
package com.talvalor.action.query;

import com.talvalor.Parameters;
import com.talvalor.bean.execution.EntInstanceBean;
import com.st.mvc.action.AbstractAction;
import com.st.mvc.action.ActionRouter;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class EntInstanceAction extends AbstractAction {
	
	public static final String ACTION_VIEW_ENTITY = "viewEntity";

	private static final String ACTION_REMOVE = "remove";
	private static final String ACTION_CONFIRM = "confirm";
	private static final String ACTION_CLONE = "clone";
	private static final String ACTION_BACK_TO_LIST = "backToList";
	private static final String ACTION_GENERATE_PDF = "generatePdf";
	private static final String ACTION_GENERATE_CSV = "generateCsv";
	private static final String ACTION_GENERATE_TXT = "generateTxt";
	private static final String ACTION_GENERATE_EXCEL = "generateExcel";
	private static final String ACTION_EVENT_ON_CHANGE = "eventOnChange";
	private static final String ACTION_SEARCH_ENTITY = "searchEntity";
	
	/**
	 * Static but not final, so assigning any of these three paths changes the target for every
	 * instance of this action and its subclasses.
	 */
	protected static String entityUrl = "/programs/query/administration/entity/list.jsp";
	protected static String updateEntityUrl = "/programs/execution/entities/update.jsp";
	private String generateCsvUrl = "/programs/query/administration/entity/generateCSV.jsp";
	private String generateTxtUrl = "/programs/query/administration/entity/generateTXT.jsp";
	private String generatePdfUrl = "/programs/query/administration/entity/generatePdf.jsp";
	private String generateExcelUrl = "/programs/query/administration/entity/generateExcel.jsp";	
	
	protected static String splashUrl = "/frames/splash.jsp";
	
	@Override
	public ActionRouter getApia3RedirectUrl(HttpServletRequest request) {
		
	    // Builds the query string for the init action; with query=Q1, tabId=3 and tokenId=t9 the
	    // URL ends in ?action=init&query=Q1&tabId=3&tokenId=t9. A missing parameter is
	    // concatenated as the text null.
	    String redirectUrl = "";
		
        redirectUrl += "&query=" + request.getParameter("query");
        redirectUrl += "&tabId=" + request.getParameter("tabId");
        redirectUrl += "&tokenId=" + request.getParameter("tokenId");
        
        return new ActionRouter(Parameters.WEB_ROOT_PATH + "/apia.query.EntityInstanceAction.run?action=init" + redirectUrl);	
	}
	
	@Override
	public ActionRouter perform(HttpServlet servlet, HttpServletRequest request,  HttpServletResponse response) throws IOException, ServletException	{
		
		String action = request.getParameter("action");
		String windowId = request.getParameter("windowId");
		// beansHash stays null when no windowId is sent and is non-null whenever windowId is,
		// which the later lookups by windowId rely on.
		HashMap beansHash = null;
		if(windowId != null) {
			if(request.getSession().getAttribute("beansHash") != null) {
				beansHash = (HashMap) request.getSession().getAttribute("beansHash");
			}
			else {
				beansHash = new HashMap();
				request.getSession().setAttribute("beansHash", beansHash);
			}
		}
		
		
		if(ACTION_VIEW_ENTITY.equals(action)) {
			// A fresh entity bean on every viewEntity call, built with a null argument and put in
			// query-administration mode, replaces any earlier dBean in the session.
			EntInstanceBean dBean = new EntInstanceBean(null);			
			dBean.setQueryAdministration(true);
			request.getSession().setAttribute("dBean", dBean);
			
			if(windowId != null) {
				beansHash.put(windowId, dBean);
			}
			
			// Both beans reach the session before the query is loaded, so they stay there even
			// when loading fails and the splash page is returned.
			com.talvalor.bean.query.EntInstanceBean qBean = new com.talvalor.bean.query.EntInstanceBean();
			request.getSession().setAttribute("qBean", qBean);
			
			// getQueryForEntity receives the entity bean and returns false when no query can be
			// set up. The first page is loaded at once only when no required filter is empty and
			// flag 9 of the query value object is off; otherwise the list opens without rows.
			if(qBean.getQueryForEntity(request, dBean)) {
				if (!qBean.queryHasEmptyRequieredFilters() && !qBean.getQueryVo().getFlagValue(9)) {
					qBean.first(request);
				}
				return new ActionRouter(Parameters.WEB_ROOT_PATH + entityUrl);
			}
			else {
		     	return new ActionRouter( Parameters.WEB_ROOT_PATH + splashUrl);
			}
		}
		else {
			com.talvalor.bean.query.EntInstanceBean qBean = null;
			// Lookup order: the session's qBean, then the window's entry in beansHash, which is
			// also copied into the session. An object of another type under either key is ignored.
			if(request.getSession().getAttribute("qBean") instanceof com.talvalor.bean.query.EntInstanceBean) {
				qBean = (com.talvalor.bean.query.EntInstanceBean) request.getSession().getAttribute("qBean");
			}
			else if(windowId != null && beansHash.get(windowId) instanceof com.talvalor.bean.query.EntInstanceBean) {
				qBean = (com.talvalor.bean.query.EntInstanceBean) beansHash.get(windowId);
				request.getSession().setAttribute("qBean", qBean);
			}
			
			if(qBean == null) {
				qBean = new com.talvalor.bean.query.EntInstanceBean();	
				qBean.initEnv(request);
				request.getSession().setAttribute("qBean", qBean);
			}
			else {
				qBean.clearMessages();
				qBean.clearException();
			}
						
			EntInstanceBean dBean = null;
			if(request.getSession().getAttribute("dBean") instanceof EntInstanceBean) {
				dBean = (EntInstanceBean) request.getSession().getAttribute("dBean");
			}			
			// Only a newly created entity bean is linked to the query bean here; an existing
			// session bean is used without re-linking.
			if(dBean == null) {
				dBean = new EntInstanceBean();				
				dBean.setRowsPerPage();
				qBean.setEntityBean(dBean);
				request.getSession().setAttribute("dBean", dBean);
			}
			else {
				// set rows per page
				dBean.setRowsPerPage();
				dBean.clearMessages();
				dBean.clearException();
			}
			
			if(ACTION_EVENT_ON_CHANGE.equals(action)) {
				// Filter values are taken from the request first, then the change event runs
				// against them.
				qBean.setQueryFilter(request);
				qBean.executeOnChange(request);
				return new ActionRouter( Parameters.WEB_ROOT_PATH + entityUrl);
			}
			else if (ACTION_REMOVE.equals(action)) {
				// The remove result's userConfirm value is copied onto the query bean before the
				// list reloads from the first page.
				dBean.remove(request, qBean.isForceDeleteRelation(), qBean.isDontDeleteOnRelation());
				qBean.userConfirm = dBean.userConfirm;
				qBean.first(request);
				return new ActionRouter( Parameters.WEB_ROOT_PATH + entityUrl);
			}
			else if (ACTION_CONFIRM.equals(action)) {
				// When confirm returns false the update form is shown again instead of the list.
				// On success the list is refreshed, except when a required filter is empty, where
				// no query runs.
				if(dBean.confirm(request)) {
					if (!qBean.queryHasEmptyRequieredFilters()) {
						qBean.refresh(request);
					}
					
					return new ActionRouter( Parameters.WEB_ROOT_PATH + entityUrl);
				}
				else {
					return new ActionRouter( Parameters.WEB_ROOT_PATH + updateEntityUrl);
				}
			}
			else if (ACTION_CLONE.equals(action)) {
				dBean.clone(request);
				if (!qBean.queryHasEmptyRequieredFilters()) {
					qBean.refresh(request);
				}
				
				return new ActionRouter( Parameters.WEB_ROOT_PATH + entityUrl);
			}
			else if(ACTION_SEARCH_ENTITY.equals(action)) {
				qBean.setQueryFilter(request);
				qBean.first(request);
		     	return new ActionRouter( Parameters.WEB_ROOT_PATH + entityUrl);
			}
			else if (ACTION_GENERATE_PDF.equals(action)) {
				return new ActionRouter( Parameters.WEB_ROOT_PATH + generatePdfUrl);
			}
			else if (ACTION_GENERATE_CSV.equals(action)) {
				return new ActionRouter( Parameters.WEB_ROOT_PATH + generateCsvUrl);
			}
			else if (ACTION_GENERATE_TXT.equals(action)) {
				return new ActionRouter( Parameters.WEB_ROOT_PATH + generateTxtUrl);
			}
			else if (ACTION_GENERATE_EXCEL.equals(action)) {
				return new ActionRouter( Parameters.WEB_ROOT_PATH + generateExcelUrl);
			}
			else if (ACTION_BACK_TO_LIST.equals(action)) {
				qBean.refresh(request);
		     	return new ActionRouter( Parameters.WEB_ROOT_PATH + entityUrl);
			}
			else if ("first".equals(action)) {
				qBean.first(request);
		     	return new ActionRouter( Parameters.WEB_ROOT_PATH + entityUrl);

			}
			else if ("prev".equals(action)){
				// prev and next need a numeric page parameter and page needs goToPage; a missing
				// or non-numeric value makes Integer.parseInt throw NumberFormatException out of
				// perform.
				qBean.prev(request, Integer.parseInt(request.getParameter("page")));
		     	return new ActionRouter( Parameters.WEB_ROOT_PATH + entityUrl);

			}
			else if ("next".equals(action)){
				qBean.next(request, Integer.parseInt(request.getParameter("page")));
		     	return new ActionRouter( Parameters.WEB_ROOT_PATH + entityUrl);

			}
			else if ("page".equals(action)){
				qBean.gotoPageNumber(Integer.parseInt(request.getParameter("goToPage")), request);
		     	return new ActionRouter( Parameters.WEB_ROOT_PATH + entityUrl);

			}
			else if ("last".equals(action)){
				qBean.last(request);
		     	return new ActionRouter( Parameters.WEB_ROOT_PATH + entityUrl);

			}
			else {
				// Any other or missing action value ends on the noAction page.
				return new ActionRouter( Parameters.WEB_ROOT_PATH + "/noAction.jsp");
			}
		}
	}
}
