/*
 * Routes report administration requests to a ReportBean and returns an ActionRouter naming the
 * page to show. The bean is kept in the session as "dBean" and, when a "windowId" is sent, in the
 * session HashMap "beansHash" under that id. Only "initReport" creates a new bean and loads its
 * first page; other actions reuse the stored bean after clearing its messages and exception.
 * Besides the list, edit, clone and dependency flows, the class opens a report on the execution
 * page and serves the report file. It also answers three small requests (connections, SQL test,
 * download finished) through a "result" query parameter on a bare page. Unmatched actions end at
 * noAction.jsp.
 */
package com.talvalor.action.administration;

import com.talvalor.Parameters;
import com.talvalor.bean.DocumentBean;
import com.talvalor.bean.administration.ReportBean;
import com.st.mvc.action.AbstractAction;
import com.st.mvc.action.ActionRouter;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ReportAction extends AbstractAction {

    /**
     * Codes are matched case-sensitively with constant.equals(action); a null action matches none.
     */
    private static final String initReportAction = "initReport";

	private static final String listAction = "list";

	private static final String updateAction = "update";

	private static final String backToListAction = "backToList";

	private static final String searchAction = "search";

	private static final String newAction = "new";

	private static final String confirmAction = "confirm";

	private static final String removeAction = "remove";

	private static final String viewDepsAction = "viewDeps";

	private static final String downDepsTxtAction = "downDepsTxt";

	private static final String cloneAction = "clone";

	private static final String confCloneAction = "confClone";

	private static final String orderAction = "order";

	private static final String openAction = "open";

	private static final String downloadAction = "download";

	private static final String sourceAction = "source";

	private static final String sqlTestAction = "sqlTest";

	private static final String checkDownloadFinishAction = "checkDownloadFinish";

	/**
	 * Paths are relative to Parameters.WEB_ROOT_PATH, except emptyPage, which is routed without
	 * that prefix. reportPage lies under the execution area rather than administration.
	 */
	private String listPage = "/programs/administration/report/list.jsp";

	private String updatePage = "/programs/administration/report/update.jsp";

	private String depsPage = "/programs/administration/report/dependencies.jsp";

	private String clonePage = "/programs/administration/report/clone.jsp";

	private String downloadDepsPage = "/programs/administration/report/downloadDepsTxt.jsp";

	private String downloadReportPage = "/programs/administration/report/downloadReport.jsp";

	private String reportPage = "/programs/execution/report/report.jsp";

	private String emptyPage = "/programs/execution/empty.jsp";

	@Override
	@SuppressWarnings("unchecked")
	public ActionRouter perform(HttpServlet servlet, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		String action = request.getParameter("action");
		String windowId = request.getParameter("windowId");
		HashMap beanMap = null;
		// beanMap is fetched or created for any non-null windowId, including "" and "null".
		if (windowId != null) {
			if (request.getSession().getAttribute("beansHash") != null) {
				beanMap = (HashMap) request.getSession().getAttribute("beansHash");
			} else {
				beanMap = new HashMap();
				request.getSession().setAttribute("beansHash", beanMap);
			}
		}
		if (initReportAction.equals(action)) {
			ReportBean bean = new ReportBean();
			bean.initEnv(request);
			bean.first(request);
			if (windowId != null) {
				beanMap.put(windowId, bean);
			}
			request.getSession().setAttribute("dBean", bean);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
		} else {
			ReportBean bean =null;
			// The text "null" and "" do not count as window ids; they fall back to a "dBean" that
			// is a ReportBean.
			if (windowId != null && !"null".equals(windowId) && !"".equals(windowId)) {
				bean = (ReportBean) beanMap.get(windowId);
				request.getSession().setAttribute("dBean", bean);
			} else if (request.getSession().getAttribute("dBean") instanceof ReportBean) {
				bean = (ReportBean) request.getSession().getAttribute("dBean");
			}

			if (bean == null) {
				bean = new ReportBean();
				request.getSession().setAttribute("dBean", bean);
			} else {
				// Messages and errors from the previous request are cleared before this action
				// runs.
				bean.clearMessages();
				bean.clearException();
			}

			if (listAction.equals(action)) {
				// "list" redisplays the list without refreshing it.
				return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
			} else if (updateAction.equals(action)) {
				bean.getReport(request);
				// Report ids below 1000 cannot be edited. For example, id 999 adds the message key
				// msgCantUpdNativeReport and shows the list, while id 1000 goes on to the edit
				// page. If getReport left no VO, the check is skipped.
				if ((bean.getReportVo() != null) && (bean.getReportVo().getRepId().intValue() < 1000)) {
					bean.addMessage("msgCantUpdNativeReport");
					return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
				}
				// Both edit routes, update and new, call loadDbConnections before opening the edit
				// page.
				bean.loadDbConnections(request);
				return new ActionRouter(Parameters.WEB_ROOT_PATH + updatePage);
			} else if (newAction.equals(action)) {
				bean.clearReportVo();
				bean.loadDbConnections(request);
				// A new report gets a fresh DocumentBean bound to this bean and request.
				bean.setDocumentBean(new DocumentBean(bean,request,null));
				return new ActionRouter(Parameters.WEB_ROOT_PATH + updatePage);
			} else if (viewDepsAction.equals(action)) {
				bean.calculateDependencies(request);
				return new ActionRouter(Parameters.WEB_ROOT_PATH + depsPage);
			} else if (downDepsTxtAction.equals(action))  {
				// No bean call; the download page receives the bean as earlier actions left it.
				return new ActionRouter(Parameters.WEB_ROOT_PATH + downloadDepsPage);
			} else if (removeAction.equals(action)) {
				bean.remove(request);
				// Refresh follows remove so the list is reloaded.
				bean.refresh(request);
				return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
			} else if (cloneAction.equals(action)) {
				bean.getReport(request);
				// "clone" always opens the clone page after loading the report. "confClone" then
				// returns to the list only if clone succeeds; otherwise it reopens the clone page.
				return new ActionRouter(Parameters.WEB_ROOT_PATH + clonePage);
			} else if (confCloneAction.equals(action)) {
				if (bean.clone(request)) {
					bean.refresh(request);
					return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
				} else {
					return new ActionRouter(Parameters.WEB_ROOT_PATH + clonePage);
				}
			} else if (searchAction.equals(action)) {
				bean.setFilter(request);
				// A new filter or sort order restarts the listing at its first page.
				bean.first(request);
				return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
			} else if (confirmAction.equals(action))  {
				// confirm true refreshes and shows the list; false reopens the edit page with the
				// same bean.
				if (bean.confirm(request)) {
					bean.refresh(request);
					return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
				} else {
					return new ActionRouter(Parameters.WEB_ROOT_PATH + updatePage);
				}
			} else if (openAction.equals(action)) {
				// Loads the selected report and opens it on the execution report page.
				bean.getReport(request);
				return new ActionRouter(Parameters.WEB_ROOT_PATH + reportPage);
			} else if (backToListAction.equals(action)) {
				bean.refresh(request);
				return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);

		    } else if (orderAction.equals(action)) {
				bean.setOrderBy(request);
				bean.first(request);
				return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
            } else if ("first".equals(action)) {
				bean.first(request);
				return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
			} else if ("prev".equals(action)) {
				// The page number comes from "page"; Integer.parseInt throws NumberFormatException
				// if it is absent or not numeric.
				bean.prev(request, Integer.parseInt(request.getParameter("page")));
				return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
			} else if ("next".equals(action)) {
				bean.next(request, Integer.parseInt(request.getParameter("page")));
				return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
			} else if ("last".equals(action)) {
				bean.last(request);
				return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
			} else if (downloadAction.equals(action)) {
				// getReportFile runs before the download page is routed, so that page sees the
				// bean after the call.
				bean.getReportFile();
				return new ActionRouter(Parameters.WEB_ROOT_PATH + downloadReportPage);
            } else if (sourceAction.equals(action)) {
				// The string returned by loadDbConnections is passed back as the "result"
				// parameter of the unprefixed empty page.
				String result = bean.loadDbConnections(request);
				return new ActionRouter(emptyPage + "?result=" + result);
            } else if (sqlTestAction.equals(action)) {
				String result = bean.testSQL(request);
				// A null return from testSQL means success and is sent as "OK"; any other returned
				// text is sent as the result.
				if (result != null)
					return new ActionRouter(emptyPage + "?result=" + result);
				else
					return new ActionRouter(emptyPage + "?result=OK");
            } else if (checkDownloadFinishAction.equals(action)) {
    			// isEndProcess is turned into "true" or "false" in the query for resultXML.jsp,
    			// which is also routed without WEB_ROOT_PATH.
    			return new ActionRouter("/programs/administration/report/resultXML.jsp?result=" + String.valueOf(bean.isEndProcess()));
			}
		}
		// Reached for a null action or any code not listed.
		return new ActionRouter(Parameters.WEB_ROOT_PATH + "/noAction.jsp");
	}
}
