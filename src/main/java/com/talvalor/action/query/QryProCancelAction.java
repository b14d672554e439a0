/*
 * Drives the list of process instances for cancellation, in the same shape as the alteration list.
 * A QryProCancelBean under the session key qBean wraps a ProStartBean, and each action becomes a
 * filter, paging, export or redisplay step followed by a forward. The ProStartBean is taken first
 * from the session map beansHash under windowId and copied into the session as dBean; only
 * otherwise is it read from dBean. viewProcesses always builds a new list bean. Other actions
 * reuse a session qBean of the right type or build one with initEnv, never looking in beansHash
 * for it.
 */
package com.talvalor.action.query;

import com.talvalor.Parameters;
import com.talvalor.bean.execution.ProStartBean;
import com.talvalor.bean.query.QryProCancelBean;
import com.st.mvc.action.AbstractAction;
import com.st.mvc.action.ActionRouter;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class QryProCancelAction extends AbstractAction { 

	public static final String ACTION_VIEW_PROCESSES = "viewProcesses";
	
	private static final String SEARCH_ACTION = "search";
	private static final String BACK_TO_LIST_ACTION = "backToList";
	private static final String GENERATE_PDF_ACTION = "generatePdf";
	private static final String GENERATE_CSV_ACTION = "generateCsv";
	private static final String GENERATE_TXT_ACTION = "generateTxt";
	private static final String GENERATE_EXCEL_ACTION = "generateExcel";
	private static final String EVENT_ON_CHANGE_ACTION = "eventOnChange";
	
	private String generateCsvPageUrl = "/programs/query/administration/cancelation/generateCSV.jsp";
	private String generateTxtPageUrl = "/programs/query/administration/cancelation/generateTXT.jsp";
	private String generatePdfPageUrl = "/programs/query/administration/cancelation/generatePdf.jsp";
	private String generateExcelPageUrl = "/programs/query/administration/cancelation/generateExcel.jsp";
	
	
	protected static String processesUrl = "/programs/query/administration/cancelation/list.jsp";
	protected static String splashUrl = "/frames/splash.jsp";

	
	/**
	 * Targets apia.query.ProcessCancelationAction.run with action=init and takes the query id from
	 * qryId, sending it as query=. tabId and tokenId follow unencoded, and a missing value appears
	 * as null.
	 */
	public ActionRouter getApia3RedirectUrl(HttpServletRequest request) {
		String action = "init";
		StringBuilder url = new StringBuilder();
		url.append(Parameters.WEB_ROOT_PATH).append("/apia.query.ProcessCancelationAction.run?");
		url.append("action").append("=").append(action);
		url.append("&query").append("=").append(request.getParameter("qryId"));
		url.append("&tabId").append("=").append(request.getParameter("tabId"));
		url.append("&tokenId").append("=").append(request.getParameter("tokenId"));		
		return new ActionRouter(url.toString());
	}	
	
	public ActionRouter perform(HttpServlet servlet, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		String action = request.getParameter("action");
		String windowId = request.getParameter("windowId");
		HashMap beansHash = null;
		// beansHash is created only with a windowId, and the lookup below repeats that check
		// before using it.
		if (windowId!=null) {
			if (request.getSession().getAttribute("beansHash")!=null) {
				beansHash = (HashMap)request.getSession().getAttribute("beansHash");
			}
			else {
				beansHash = new HashMap();
				request.getSession().setAttribute("beansHash", beansHash);
			}
		}		
		ProStartBean bean = null;
		
		// The window's ProStartBean is checked before the session's dBean and overwrites that
		// session entry. This is the reverse of QryProAlterAction, which only reads dBean.
		if(windowId!=null && beansHash.get(windowId) instanceof ProStartBean){
			bean = (ProStartBean)beansHash.get(windowId);			
			request.getSession().setAttribute("dBean",bean);
		}else if (request.getSession().getAttribute("dBean") instanceof ProStartBean) {
			bean  = (ProStartBean)request.getSession().getAttribute("dBean");
		}
		
		if (QryProCancelAction.ACTION_VIEW_PROCESSES.equals(action)){
			// bean may be null here. The new list bean is stored before getQueryForProCancel runs,
			// so a failed load still replaces the previous qBean before the splash page is shown.
			QryProCancelBean qryBean = new QryProCancelBean(bean);
			request.getSession().setAttribute("qBean",qryBean);

			if (qryBean.getQueryForProCancel(request)) {
				
				//validar si todas las querys tienen los filtros requeridos ingresados para pasar a ejecutar
				if (!qryBean.queryHasEmptyRequieredFilters() && !qryBean.getQueryVo().getFlagValue(9)) {
					// Flag 9 of the query value object must also be false; otherwise the list page
					// opens without calling first.
					qryBean.first(request);
				}
				
				return new ActionRouter(Parameters.WEB_ROOT_PATH + processesUrl);
			}
			return new ActionRouter(Parameters.WEB_ROOT_PATH + this.splashUrl);
		}
			
		QryProCancelBean qryBean = null;
		// Only the session is searched for the list bean; a qBean of another type, such as a
		// ProcessMonitorBean, is ignored and replaced by a new one.
		if(request.getSession().getAttribute("qBean") instanceof QryProCancelBean) {
			qryBean = (QryProCancelBean)request.getSession().getAttribute("qBean");
		}

		if (qryBean==null) {//se usan los filtros default de la querys que esta en el frame de control
			qryBean = new QryProCancelBean(bean);
			// A bean built here gets only initEnv, not the query load that viewProcesses does, and
			// wraps the ProStartBean found above.
			qryBean.initEnv(request);
			request.getSession().setAttribute("qBean",qryBean);
		}else {
			// A reused bean keeps its filters and paging but drops the last request's messages and
			// exception.
			qryBean.clearMessages();
			qryBean.clearException();			
		}
		
		if(QryProCancelAction.SEARCH_ACTION.equals(action)){
			qryBean.setQueryFilter(request);
			qryBean.first(request);//para reiniciar toda la paginacion
			return new ActionRouter(Parameters.WEB_ROOT_PATH + processesUrl);
		}else if(QryProCancelAction.EVENT_ON_CHANGE_ACTION.equals(action)) {
			// Unlike search, an on-change event does not restart paging with first.
			qryBean.setQueryFilter(request);
			qryBean.executeOnChange(request);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + processesUrl);
		}else if(QryProCancelAction.GENERATE_PDF_ACTION.equals(action)) return new ActionRouter(Parameters.WEB_ROOT_PATH + this.generatePdfPageUrl);
		else if(QryProCancelAction.GENERATE_CSV_ACTION.equals(action)) return new ActionRouter(Parameters.WEB_ROOT_PATH + this.generateCsvPageUrl);
		else if(QryProCancelAction.GENERATE_TXT_ACTION.equals(action)) return new ActionRouter(Parameters.WEB_ROOT_PATH + this.generateTxtPageUrl);
		else if(QryProCancelAction.GENERATE_EXCEL_ACTION.equals(action)) return new ActionRouter(Parameters.WEB_ROOT_PATH + this.generateExcelPageUrl);
		else if(QryProCancelAction.BACK_TO_LIST_ACTION.equals(action)) {
			// backToList calls refresh on the stored bean instead of first.
			qryBean.refresh(request);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + this.processesUrl);
			
		}else if("first".equals(action)) {
            qryBean.first(request);
            return new ActionRouter(Parameters.WEB_ROOT_PATH + this.processesUrl);
        }else if("prev".equals(action)) {
            // prev and next read the current page from page; a missing or non-numeric value makes
            // Integer.parseInt throw NumberFormatException out of perform.
            qryBean.prev(request,Integer.parseInt(request.getParameter("page")));
            return new ActionRouter(Parameters.WEB_ROOT_PATH + this.processesUrl);
        }else if("next".equals(action)) {
            qryBean.next(request,Integer.parseInt(request.getParameter("page")));
            return new ActionRouter(Parameters.WEB_ROOT_PATH + this.processesUrl);
        }else if("page".equals(action)) {
            // goToPage follows the same parse rule, and gotoPageNumber takes the number before the
            // request.
            qryBean.gotoPageNumber(Integer.parseInt(request.getParameter("goToPage")),request);
            return new ActionRouter(Parameters.WEB_ROOT_PATH + this.processesUrl);
        }else if("last".equals(action)) {
            // Any other action, null included, falls through to noAction.jsp.
            qryBean.last(request);
            return new ActionRouter(Parameters.WEB_ROOT_PATH + this.processesUrl);
        }else return new ActionRouter(Parameters.WEB_ROOT_PATH + "/noAction.jsp");
		
	}	

}
