/*
 * Routes each request of the query module to a JSP page by the "action" request parameter and
 * returns the choice as an ActionRouter. The QueryBean that holds the query and its results is
 * kept in the session under "qBean". The viewQuery action always builds a new bean, and every
 * other action reuses the session bean or builds one if none is found. Detail views opened from a
 * result row get their own bean, stored under "dBean". When such an action fails, the request is
 * handled again as returnAction in the same call.
 */
package com.talvalor.action.query;

import com.talvalor.Parameters;
import com.talvalor.bean.DocumentBean;
import com.talvalor.bean.execution.EntInstanceBean;
import com.talvalor.bean.execution.TaskBean;
import com.talvalor.bean.query.MonitorProcessesBean;
import com.talvalor.bean.query.MonitorTasksBean;
import com.talvalor.bean.query.QueryBean;
import com.st.mvc.action.AbstractAction;
import com.st.mvc.action.ActionRouter;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class QueryAction extends AbstractAction {
	public static final String	ACTION_VIEW_QUERY			= "viewQuery";

	/**
	 * Action names are compared as constant.equals(action), so a missing "action" parameter
	 * matches none of them and ends at noAction.jsp.
	 */
	private static final String	DOWNLOAD_ACTION				= "download";
	private static final String	PROCESS_QUERY_ACTION		= "processQuery";
	private static final String	BACK_TO_QUERY_ACTION		= "backToQuery";
	private static final String	GENERATE_PDF_ACTION			= "generatePdf";
	private static final String	GENERATE_CSV_ACTION			= "generateCsv";
	private static final String	GENERATE_TXT_ACTION			= "generateTxt";
	private static final String	GENERATE_EXCEL_ACTION		= "generateExcel";
	private static final String	GENERATE_HTML_ACTION		= "generateHtml";
	private static final String	EXECUTE_ACTION				= "executeAction";
	private static final String	RETURN_ACTION				= "returnAction";
	private static final String	EVENT_ON_CHANGE_ACTION		= "eventOnChange";
	private static final String	REFRESH_ACTION				= "refresh";

	/**
	 * Page paths are relative to the web root; each is prefixed with Parameters.WEB_ROOT_PATH when
	 * a router is built.
	 */
	private String				dataQueryPage				= "/programs/query/administration/query/dataQuery.jsp";
	private String				filterQueryPage				= "/programs/query/administration/query/filterQuery.jsp";
	private String				generateCsvPage				= "/programs/query/administration/query/generateCSV.jsp";
	private String				generateTxtPage				= "/programs/query/administration/query/generateTXT.jsp";
	private String				generatePdfPage				= "/programs/query/administration/query/generatePdf.jsp";
	private String				generateExcelPage			= "/programs/query/administration/query/generateExcel.jsp";
	private String				generateHtmlPage			= "/programs/query/administration/query/generateHtml.jsp";
	private String				downloadDocumentPage		= "/programs/query/administration/query/downloadDocument.jsp";

	/**
	 * Points back at this action with returnAction, which restores the query and regenerates its
	 * data.
	 */
	public static String		actionGoBack				= "/programs/query.QueryAction.do?action=returnAction";

	private String				splashPage					= "/frames/splash.jsp";

	public QueryAction() {
		super();
	}

	/**
	 * @see com.st.mvc.action.AbstractAction#getApia3RedirectUrl(javax.servlet.http.HttpServletRequest)
	 */
	public ActionRouter getApia3RedirectUrl(HttpServletRequest request) {
		// Copies seven request parameters unchanged onto the init URL of UserAction.run, so that
		// page sees the same widget, grid, chart, query, tab and token values.
		String params = "";
		params += "&fromWidget=" + request.getParameter("fromWidget");
		params += "&fromQryUrl=" + request.getParameter("fromQryUrl");
		params += "&onlyGrid=" + request.getParameter("onlyGrid");
		params += "&onlyChart=" + request.getParameter("onlyChart");
		params += "&query=" + request.getParameter("query");
		params += "&tabId=" + request.getParameter("tabId");
		params += "&tokenId=" + request.getParameter("tokenId");
		return new ActionRouter(Parameters.WEB_ROOT_PATH + "/apia.query.UserAction.run?action=init" + params);
	}

	public ActionRouter perform(HttpServlet servlet, HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException {
		QueryBean bean;
		ActionRouter ar;
		String action = request.getParameter("action");
		// The map is shared in the session under "beansHash" and keyed by windowId. It is created
		// only when windowId is present, and case 5 below also puts EntInstanceBean values into
		// it.
		HashMap beanHash = null;
		String windowId = request.getParameter("windowId");
		if (windowId != null) {
			if (request.getSession().getAttribute("beansHash") != null) {
				beanHash = (HashMap) request.getSession().getAttribute("beansHash");
			} else {
				beanHash = new HashMap();
				request.getSession().setAttribute("beansHash", beanHash);
			}
		}

		// Primera pasada por el modulo de Query
		if (ACTION_VIEW_QUERY.equals(action)) {
			bean = new QueryBean();
			bean.initEnv(request);
			request.getSession().setAttribute("qBean", bean);

			// Each flag is true only for the exact text "true"; any other value or an absent
			// parameter gives false.
			boolean fromWidget = "true".equals(request.getParameter("fromWidget"));
			boolean fromQryUrl = "true".equals(request.getParameter("fromQryUrl"));
			boolean onlyGrid = "true".equals(request.getParameter("onlyGrid"));
			boolean onlyChart = "true".equals(request.getParameter("onlyChart"));
			if (fromWidget) {
				// The query id is parsed with Integer.valueOf, so a missing or non-numeric "query"
				// parameter throws NumberFormatException.
				bean.setWidgetQueryFilter(request, Integer.valueOf(request.getParameter("query")).intValue());
				if (bean.generateQueryData(request)) {
					// The first page is loaded only when the data was generated; otherwise the
					// data page opens without rows.
					bean.first(request);
				}

				return new ActionRouter(Parameters.WEB_ROOT_PATH + dataQueryPage + "?fromWidget=true&onlyGrid="
						+ onlyGrid + "&onlyChart=" + onlyChart);
			} else if (fromQryUrl) {
				// If the query cannot be loaded for viewing, the splash page is shown and no
				// filter is applied.
				if (bean.getQueryForView(request)) {
					bean.setUrlQueryFilter(request, bean.getQueryVo());
					bean.generateQueryData(request);
				} else {
					return new ActionRouter(Parameters.WEB_ROOT_PATH + splashPage);
				}

				return new ActionRouter(Parameters.WEB_ROOT_PATH + dataQueryPage + "?fromQryUrl=" + fromQryUrl
						+ "&fromWidget=false&onlyGrid=" + onlyGrid + "&onlyChart=" + onlyChart + "&onFinish="
						+ request.getParameter("onFinish"));
			}

			else if (bean.getQueryForView(request)) {
				// Visible filters with flag 16 off open the data page in filter-only mode, without
				// running the query.
				if (bean.hasVisibleFilters() && (!bean.getQueryVo().getFlagValue(16))) {
					request.setAttribute("onlyFilter", "true");
					return new ActionRouter(Parameters.WEB_ROOT_PATH + dataQueryPage);
				}

				// With flag 9 off the query runs at once; with it on, only the filters are shown,
				// but the grid and chart parameters are still passed.
				if (!bean.getQueryVo().getFlagValue(9)) {
					if (bean.generateQueryData(request)) {
						bean.first(request);
					}
				} else {
					request.setAttribute("onlyFilter", "true");
				}

				return new ActionRouter(Parameters.WEB_ROOT_PATH + dataQueryPage + "?fromWidget=false&onlyGrid="
						+ onlyGrid + "&onlyChart=" + onlyChart);

			}

			// The query could not be loaded for viewing.
			return new ActionRouter(Parameters.WEB_ROOT_PATH + splashPage);

		}

		bean = null;

		// The session bean takes priority over the per-window map. A bean is copied from the map
		// into the session only when the session holds none.
		if (request.getSession().getAttribute("qBean") instanceof QueryBean) {
			bean = (QueryBean) request.getSession().getAttribute("qBean");
		} else if (windowId != null && beanHash.get(windowId) instanceof QueryBean) {
			// beanHash is non-null here because it is created above whenever windowId is present.
			// A missing entry, or one of another type, is skipped and a fresh bean is built below.
			bean = (QueryBean) beanHash.get(windowId);
			request.getSession().setAttribute("qBean", bean);
		}

		// A reused bean has its messages and exception cleared, so output from an earlier request
		// is not shown again.
		if (bean == null) {
			bean = new QueryBean();
			bean.initEnv(request);
			request.getSession().setAttribute("qBean", bean);
		} else {
			bean.clearMessages();
			bean.clearException();
		}

		// No se debe desplegar el panel de filtros ni los links al principio.
		bean.resetOpenFilter();

		// Applies the submitted filter values, runs the change event and keeps the filter panel
		// open. The data page is chosen only once the query has been executed; otherwise the
		// filter page is chosen.
		if (EVENT_ON_CHANGE_ACTION.equals(action)) {
			bean.setQueryFilter(request, response);
			bean.executeOnChange(request);

			bean.setOpenFilter(true);
			if (bean.hasVisibleFilters()) {
				if (bean.hasQueryHasBeenExecuted()) {
					ar = new ActionRouter(Parameters.WEB_ROOT_PATH + dataQueryPage);
				} else {
					ar = new ActionRouter(Parameters.WEB_ROOT_PATH + filterQueryPage);
				}

			} else {
				// Without visible filters the data is regenerated first, and a failed generation
				// always falls back to the filter page.
				if (bean.generateQueryData(request)) {
					if (bean.hasQueryHasBeenExecuted()) {
						ar = new ActionRouter(Parameters.WEB_ROOT_PATH + dataQueryPage);
					} else {
						ar = new ActionRouter(Parameters.WEB_ROOT_PATH + filterQueryPage);
					}
				} else {
					ar = new ActionRouter(Parameters.WEB_ROOT_PATH + filterQueryPage);
				}
			}

			return ar;
		}

		ar = null;

		if (EXECUTE_ACTION.equals(action)) {
			// error sends the request on to returnAction below; viewErr is the page used when
			// there is no error.
			boolean error = false;
			String viewErr = "";

			// The integer from executeAction selects the follow-up. Each case either returns a
			// router, sets error, or leaves a page in viewErr.
			switch (bean.executeAction(request)) {
				case 0:
					// Data is regenerated only when no required filter is empty. The data page is
					// returned either way.
					if (!bean.queryHasEmptyRequieredFilters() && bean.generateQueryData(request)) {
						bean.first(request);
					}
					return new ActionRouter(Parameters.WEB_ROOT_PATH + dataQueryPage);

				case 1:
					// Leaves viewErr empty and error false, so the router is the bare
					// WEB_ROOT_PATH.
					break;

				case 2:
					EntInstanceBean entBean = new EntInstanceBean();
					entBean.initEnv(request);
					entBean.setNewEntity(false);
					entBean.setProAction("A");
					// The entity view opens only when setSpecificEntityFromQuery returns 1 and an
					// entity was set. The print permission comes from button 1 of the query.
					if (entBean.setSpecificEntityFromQuery(request) == 1 && entBean.getSpecificEntity() != null) {
						entBean.initBeanFromQuery(request, true);
						entBean.setQueryGoBack(true);
						entBean.setCanPrint((bean.getQueryVo().getButtonValue(1)));
						entBean.setCanConfirmUpdate(false);
						request.getSession().setAttribute("dBean", entBean);
						ar = new ActionRouter(Parameters.WEB_ROOT_PATH + "/programs/execution/entities/update.jsp");
						return ar;
					}
					error = true;
					bean.addBeanMessages(entBean);
					break;

				case 5:
					// Unlike case 2, the return value of setSpecificEntityFromQuery is ignored and
					// only a non-null entity is checked. The bean is also stored per window, and
					// the lookup above skips it because it is not a QueryBean.
					entBean = new EntInstanceBean();
					entBean.initEnv(request);
					entBean.setProAction("A");
					entBean.setSpecificEntityFromQuery(request);
					entBean.mustSetSpecificEntity(false);
					if (entBean.getSpecificEntity() != null) {
						entBean.initBeanFromQuery(request, false);
						entBean.setQueryGoBack(true);
						request.getSession().setAttribute("dBean", entBean);
						if (windowId != null)
							beanHash.put(windowId, entBean);
						ar = new ActionRouter(Parameters.WEB_ROOT_PATH
								+ "/programs/execution.EntInstanceAction.do?action=" + "update");
						return ar;
					}
					error = true;
					bean.addBeanMessages(entBean);
					break;

				case 6:
					TaskBean taskBean = new TaskBean();
					taskBean.initEnv(request);
					// A missing or empty element-instance id or process-instance id returns to the
					// data page without setting error, so no task messages are added.
					if (request.getParameter("proEleInstId") == null
							|| request.getParameter("proEleInstId").equals("") || request.getParameter("proInstId") == null
							|| request.getParameter("proInstId").equals("")) {
						viewErr = dataQueryPage;
						break;
					}
					// The task opens only if the action is acquired and initTask returns 1; any
					// other outcome is an error.
					if (bean.acquireAction(request)) {
						if (taskBean.initTask(request) == 1) {
							taskBean.setQueryGoBack(true);
							request.getSession().setAttribute("dBean", taskBean);
							ar = new ActionRouter(Parameters.WEB_ROOT_PATH + "/programs/execution/tasks/task.jsp");
							return ar;
						}
					}

					error = true;
					bean.addBeanMessages(taskBean);
					break;

				case 4:
					MonitorTasksBean taskMonitorBean = new MonitorTasksBean();
					taskMonitorBean.initEnv(request);
					// The same id check as case 6, but it returns directly to the data page.
					if (request.getParameter("proEleInstId") == null
							|| request.getParameter("proEleInstId").equals("") || request.getParameter("proInstId") == null
							|| request.getParameter("proInstId").equals("")) {
						return new ActionRouter(Parameters.WEB_ROOT_PATH + dataQueryPage);
					}

					if (taskMonitorBean.prepareTask(request)) {
						taskMonitorBean.setQueryGoBack(true);
						request.getSession().setAttribute("dBean", taskMonitorBean);
						ar = new ActionRouter(Parameters.WEB_ROOT_PATH
								+ "/programs/query/monitor/task/details.jsp?readOnly=true");
						return ar;
					}
					error = true;
					bean.addBeanMessages(taskMonitorBean);
					break;

				case 3:
					MonitorProcessesBean procBean = new MonitorProcessesBean();

					// Here the ids checked are txtProId and proInstId. A missing one adds the
					// message "msqQryErrPro" before returning.
					if (request.getParameter("txtProId") == null || request.getParameter("txtProId").equals("")
							|| request.getParameter("proInstId") == null || request.getParameter("proInstId").equals("")) {
						bean.addMessage("msqQryErrPro");
						return new ActionRouter(Parameters.WEB_ROOT_PATH + dataQueryPage);
					}
					procBean.initEnv(request);
					if (procBean.prepareProcess(request, true)) {
						procBean.setQueryGoBack(true);
						request.getSession().setAttribute("dBean", procBean);
						ar = new ActionRouter(Parameters.WEB_ROOT_PATH
								+ "/programs/query/monitor/process/details.jsp?readOnly=true");
						return ar;
					}
					error = true;
					bean.addBeanMessages(procBean);
					break;

				case 7:
					// This case reads upper-case parameter names. A successful acquisition
					// regenerates the data, while a failed one is an error.
					if (request.getParameter("PRO_INST_ID") != null
							&& !request.getParameter("PRO_INST_ID").equals("")
							&& request.getParameter("PRO_ELE_INST_ID") != null
							&& !request.getParameter("PRO_ELE_INST_ID").equals("")) {
						if (bean.acquireAction(request)) {
							bean.generateQueryData(request);
							viewErr = dataQueryPage;
						} else {
							error = true;
						}
					} else {
						return new ActionRouter(Parameters.WEB_ROOT_PATH + dataQueryPage);
					}
					break;

				case 8:
					if (request.getParameter("proEleInstId") == null
							|| request.getParameter("proEleInstId").equals("") || request.getParameter("proInstId") == null
							|| request.getParameter("proInstId").equals("")) {
						return new ActionRouter(Parameters.WEB_ROOT_PATH + dataQueryPage);
					}
					// A failed completeAction is an error; success returns to the data page.
					if (bean.completeAction(request)) {
						viewErr = dataQueryPage;
					} else {
						error = true;
					}
					break;

				default:
					viewErr = dataQueryPage;
					break;
			}

			// Error-free cases return viewErr, which is empty only for case 1.
			if (!error) {
				return new ActionRouter(Parameters.WEB_ROOT_PATH + viewErr);

			}
			// Rewriting the action makes the returnAction block below run in this same call, with
			// the messages that the failed detail bean added to the query bean.
			action = "returnAction";

		}

		if (RETURN_ACTION.equals(action)) {
			// Whether the data can be generated decides between the data page and the filter page.
			bean.returnAction(request);
			if (bean.generateQueryData(request)) {
				return new ActionRouter(Parameters.WEB_ROOT_PATH + dataQueryPage);
			}
			return new ActionRouter(Parameters.WEB_ROOT_PATH + filterQueryPage);
		}

		// The export actions only route to their pages; no bean method is called here.
		if (GENERATE_PDF_ACTION.equals(action)) {
			return new ActionRouter(Parameters.WEB_ROOT_PATH + generatePdfPage);
		}

		if (GENERATE_CSV_ACTION.equals(action)) {
			return new ActionRouter(Parameters.WEB_ROOT_PATH + generateCsvPage);
		}

		if (GENERATE_TXT_ACTION.equals(action)) {
			return new ActionRouter(Parameters.WEB_ROOT_PATH + generateTxtPage);
		}

		if (GENERATE_EXCEL_ACTION.equals(action)) {
			return new ActionRouter(Parameters.WEB_ROOT_PATH + generateExcelPage);
		}

		if (GENERATE_HTML_ACTION.equals(action)) {
			return new ActionRouter(Parameters.WEB_ROOT_PATH + generateHtmlPage);
		}

		if (DOWNLOAD_ACTION.equals(action)) {
			// A DocumentBean is created only when none exists, so repeated downloads reuse the
			// same one.
			if (bean.getDocumentBean(request) == null) {
				bean.setDocumentBean(new DocumentBean(bean, request, null));
			}
			return new ActionRouter(Parameters.WEB_ROOT_PATH + downloadDocumentPage);
		}

		if (BACK_TO_QUERY_ACTION.equals(action)) {
			return new ActionRouter(Parameters.WEB_ROOT_PATH + filterQueryPage);
		}

		if (PROCESS_QUERY_ACTION.equals(action)) {
			// Applies the submitted filters, then shows the first page only if generation
			// succeeds.
			bean.setQueryFilter(request, response);
			if (bean.generateQueryData(request)) {
				bean.first(request);
				return new ActionRouter(Parameters.WEB_ROOT_PATH + dataQueryPage);
			}
			return new ActionRouter(Parameters.WEB_ROOT_PATH + filterQueryPage);
		}

		if ("showRegs".equals(action)) {
			bean.setShowRegs(request);
			bean.first(request);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + dataQueryPage);
		}

		if ("first".equals(action)) {
			bean.first(request);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + dataQueryPage);
		}

		if ("prev".equals(action)) {
			// The current page is read from "page" with Integer.parseInt, so a missing or
			// non-numeric value throws NumberFormatException. The same holds for "next" and for
			// "goToPage".
			bean.prev(request, Integer.parseInt(request.getParameter("page")));
			return new ActionRouter(Parameters.WEB_ROOT_PATH + dataQueryPage);
		}

		if ("next".equals(action)) {
			bean.next(request, Integer.parseInt(request.getParameter("page")));
			return new ActionRouter(Parameters.WEB_ROOT_PATH + dataQueryPage);
		}

		if ("page".equals(action)) {
			bean.gotoPageNumber(Integer.parseInt(request.getParameter("goToPage")), request);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + dataQueryPage);
		}

		if ("last".equals(action)) {
			bean.last(request);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + dataQueryPage);
		}

		// Reruns the query with the filters already in the bean, because setQueryFilter is not
		// called here.
		if (REFRESH_ACTION.equals(action)) {
			if (bean.generateQueryData(request)) {
				bean.first(request);
				return new ActionRouter(Parameters.WEB_ROOT_PATH + dataQueryPage);
			}
			return new ActionRouter(Parameters.WEB_ROOT_PATH + filterQueryPage);
		}
		// Reached by any unknown action, and also when the "action" parameter is absent.
		return new ActionRouter(Parameters.WEB_ROOT_PATH + "/noAction.jsp");
	}
}
