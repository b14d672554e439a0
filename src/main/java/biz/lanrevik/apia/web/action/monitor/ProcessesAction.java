package biz.lanrevik.apia.web.action.monitor;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicLoggedListAction;
import biz.lanrevik.apia.web.action.DocumentAction;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.web.bean.monitor.ProcessesBean;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.xml.BaseXml;

import com.talvalor.vo.MonitorProcessVo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Proxy Struts Action class for the Admin module
 *
 */
public class ProcessesAction extends BasicLoggedListAction<MonitorProcessVo> {

	/**
	 * Each value must match a forward name in the Struts mapping, since findForward looks forwards
	 * up by name. PDF and Excel are shared by process and task downloads.
	 */
	public static final String FORWARD_DOWNLOAD_CSV = "csv";
	/**
	 * Used only by downloadTask, so a task CSV download goes to a different forward than a process
	 * CSV download.
	 */
	public static final String FORWARD_DOWNLOAD_TCSV = "tcsv";
	public static final String FORWARD_DOWNLOAD_PDF = "pdf";
	public static final String FORWARD_DOWNLOAD_EXCEL = "excel";

	/**
	 * Action mapping forward for task state
	 */
	public static final String	FORWARD_TASK_STATE = "state";

	/**
	 * Action mapping forward for task history
	 */
	public static final String	FORWARD_TASK_HISTORY = "history";

	/**
	 * Action mapping forward for task group
	 */
	public static final String	FORWARD_TASK_GROUP = "group";

	/**
	 * Action mapping forward for task Gantt
	 */
	public static final String	FORWARD_TASK_GANTT = "gantt";

	/**
	 * Action mapping forward for task visual
	 */
	public static final String	FORWARD_TASK_VISUAL = "visual";

	/**
	 * Action mapping forward for getting the labels
	 */
	public static final String	FORWARD_GET_LABEL = "labels";

	/**
	 * Action mapping forward for getting the processes definition
	 */
	public static final String	FORWARD_GET_PRO_DEFINITION = "pro_definition";

	/**
	 * Action mapping forward for task timeline
	 */
	public static final String	FORWARD_TASK_TIMELINE = "timeline";

	/**
	 * Action mapping forward for task details
	 */
	public static final String	FORWARD_TASK_DETAILS = "taskDetails";

	/**
	 * Action mapping forward for process or sub-process details
	 */
	public static final String FORWARD_PRO_DETAILS = "proDetails";

	/**
	 * The three back-to-monitor forwards are used only by back(), when the user returns to the
	 * monitor page they came from.
	 */
	private static final String	 FORWARD_BACK_TO_TASK_MONITOR = "backToTaskMonitor";

    private static final String	 FORWARD_BACK_TO_QUERY_PROCESS_MONITOR = "backToQueryProcessMonitor";

    private static final String FORWARD_BACK_TO_QUERY_TASK_MONITOR = "backToQueryTaskMonitor";

	/**
	 * Used only by init, when the fresh bean is in change-dates mode.
	 */
	private static final String FORWARD_LIST_CHANGE_DATES = "listChangeDates";

    public static final String FORWARD_VIEW_SIGNS = "viewSigns";

    public static final String FORWARD_DOWNLOAD_PKCS7 = "downloadPKCS7";


	/**
	 * Loads the {@link ProcessesBean} instance from the session (or creates a new instance if
	 * none exists in the session). Destroys all messages in the bean.
	 *
	 * @param response The Response object
	 * @return A {@link ProcessesBean} instance
	 */
    public static ProcessesBean staticRetrieveBean(final HttpServletRequestResponse response) {

    	// Reuses the session bean unless another bean type has taken the shared key.
    	return staticRetrieveBean(response, false);
    }

    /**
     * Loads the {@link ProcessesBean} instance from the session (or creates a new instance if
	 * none exists in the session). Destroys all messages in the bean.
	 *
	 * @param response The Response object
	 * @param forceNew If true, it forces the creation of a new instance
	 * @return A new {@link ProcessesBean} instance
     */
    public static ProcessesBean staticRetrieveBean(final HttpServletRequestResponse response, final boolean forceNew) {

		// The key "adminBean" is shared with SendBroadcastAction, so at most one of the two beans
		// is held at a time. Retrieving either one replaces the other and loses its state.
		BasicBean bookmarkBean = BasicAction.staticRetrieveBean(response, "adminBean");
		// check if there's no processes bean in session
		if (forceNew || bookmarkBean == null || !(bookmarkBean instanceof ProcessesBean)) {
			// The bean is created with this action class and initialised with the current
			// request/response before it is stored.
			bookmarkBean = new ProcessesBean(ProcessesAction.class);
			bookmarkBean.init(response);

			// The bean is saved only when it is new. A reused bean is already the session object
			// and is changed in place.
			BasicAction.staticSaveBean(response, "adminBean", bookmarkBean);
		}

		// Messages are cleared on every retrieval, new or reused, so messages from an earlier
		// request never reach this one.
		bookmarkBean.clearMessages();

		return ((ProcessesBean)bookmarkBean);
    }

	/**
	 * Formats or applies the time borders
	 * @param bean The {@link ProcessesBean} instance to use
	 * @param response The Response object
	 * @throws Exception If the format operation fails
	 */
	private void applyTimeBorders(final ProcessesBean bean, final HttpServletRequestResponse response) throws Exception {
		// The bean's time borders are set from the current request/response. Timeline loading
		// calls this after the tasks are loaded.
		bean.setTimeBorders(response);
	}

	/**
	 * Keeps the session state across calls. Only init, initTaskProcess and initDetails pass true
	 * to discard it.
	 */
	protected ProcessesBean retrieveBean(final HttpServletRequestResponse response) {
    	return  retrieveBean(response, false);
    }

    protected ProcessesBean retrieveBean(final HttpServletRequestResponse response, final boolean forceNew) {

		return staticRetrieveBean(response, forceNew);
    }

	/**
	 * Retrieves the {@link ProcessesBean} instance that will be used.
	 *
	 * @param mapping The ActionMapping used to select this instance
	 * @param response The Response object
	 * @return A {@link ProcessesBean} instance
	 */
	@Override
	public BasicListBean<MonitorProcessVo> getListBean(final ActionMapping mapping, final HttpServletRequestResponse response) {

		// The list framework gets the same session bean as the other actions, so filters and
		// paging set here apply to it.
		return retrieveBean(response);
	}

	/**
	 * Prepares the {@link ProcessesBean} instance and
	 * forwards the MonitorProcessVo search list page.
	 *
	 * @param mapping The ActionMapping used to select this instance
	 * @param form The ActionForm we are processing (ignored)
	 * @param request The Request object
	 * @param response The Response object
	 *
	 * @return a forward to the list page
	 *
	 * @throws Exception If the operation fails
	 */
	@Override
	public ActionForward init(final ActionMapping mapping, final ActionForm form,
			final HttpServletRequest request,
			final HttpServletResponse response) throws Exception {
		// Entry point: forcing a new bean drops state left over from an earlier visit. The
		// change-dates check reads the fresh bean.
		ProcessesBean bean = retrieveBean( new HttpServletRequestResponse(request,response) , true);
		if(bean.isModeChangeDates()){
			return mapping.findForward( FORWARD_LIST_CHANGE_DATES );
		}
		return mapping.findForward( "list" );
	}

	/**
	 * Loads the task data and forwards the Task state page.
	 *
	 * @param mapping The ActionMapping used to select this instance
	 * @param form The ActionForm we are processing (ignored)
	 * @param request The Request object
	 * @param response The Response object
	 *
	 * @return a forward to the task state page
	 *
	 * @throws Exception If the operation fails
	 */
	public ActionForward initTaskProcess(final ActionMapping mapping, final ActionForm form,
			final HttpServletRequest request,
			final HttpServletResponse response) throws Exception {

		HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(request,response);

		// Called from outside the monitor, so the bean starts fresh. It must be initialised from
		// the request before loadTask reads it.
		ProcessesBean bean = retrieveBean(httpServletRequestResponse, true);
		bean.initFromExternal(httpServletRequestResponse);

		// loadTask returns the view code, where 1 is history. Options are hidden only when that
		// code is 1 and the user came from the query task monitor. Every other case shows them.
		boolean isSubProcess = (bean.loadTask(httpServletRequestResponse) == 1) && bean.isFromQueryTaskMonitor();
		bean.setCanShowOptions(!isSubProcess);

		return mapping.findForward( FORWARD_TASK_STATE );
	}

	/**
	 * Prepares the {@link ProcessesBean} instance, loads the details and forwards to the details page.
	 *
	 * @param mapping The ActionMapping used to select this instance
	 * @param form The ActionForm we are processing (ignored)
	 * @param request The Request object
	 * @param response The Response object
	 *
	 * @return a forward to the details page or to the list page
	 *
	 * @throws Exception If the operation fails
	 */
	public ActionForward initDetails(final ActionMapping mapping, final ActionForm form,
			final HttpServletRequest request,
			final HttpServletResponse response) throws Exception {

		HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(request,response);

		ProcessesBean bean = retrieveBean(httpServletRequestResponse, true);
		bean.initFromExternal(httpServletRequestResponse);


		// Returns to the list when the details cannot be prepared. Otherwise the request parameter
		// named like FORWARD_PRO_DETAILS chooses the page.
		if(bean.prepareProcessDetails(httpServletRequestResponse, true)) {
			// Only the exact string "true" selects process details. A missing parameter or any
			// other value goes to task details.
			if ("true".equals(request.getParameter(FORWARD_PRO_DETAILS))) {
				return mapping.findForward( FORWARD_PRO_DETAILS );
			}
			return mapping.findForward( FORWARD_TASK_DETAILS );
		}
		return mapping.findForward( "list" );
	}

	/**
	 * Prepares the bean, loads the appropriate data and forwards the appropriate page.
	 *
	 * @param mapping The ActionMapping used to select this instance
	 * @param form The ActionForm we are processing (ignored)
	 * @param request The Request object
	 * @param response The Response object
	 *
	 * @return a forward to an appropriate page
	 *
	 * @throws Exception If the operation fails
	 */
	public ActionForward back(final ActionMapping mapping, final ActionForm form,
			final HttpServletRequest request,
			final HttpServletResponse response) throws Exception {

		HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(request,response);

		// Uses the existing session bean, because the flags that decide where to go back were set
		// by earlier requests.
		ProcessesBean bean = retrieveBean(httpServletRequestResponse);

		// Kept when no branch below applies, or when the show code has no case in the switch.
		String forward = "list"; // Default Value.

		// Returns to the task view being shown if the user came from task details or sub-process
		// details, or is backing out of a task and not to the list.
		if (bean.isFromViewTaskDetails() || bean.isFromSubProcessDetails() ||
				(bean.isBackFromTask(httpServletRequestResponse) && !bean.isBackToList()))	{
			// Goes back to the task view that was being shown.
			switch (bean.getShow()) {
				// Show codes map to views: 0 state, 1 history, 2 group, 3 Gantt, 4 visual, 6
				// timeline. Code 5 and any other value keep "list".
				case 0:
					forward = FORWARD_TASK_STATE;
					break;
				case 1:
					forward = FORWARD_TASK_HISTORY;
					break;
				case 2:
					forward = FORWARD_TASK_GROUP;
					break;
				case 3:
					forward = FORWARD_TASK_GANTT;
					break;
				case 4:
					forward = FORWARD_TASK_VISUAL;
					break;
				case 6:
					forward = FORWARD_TASK_TIMELINE;
					break;
			}

			// These one-shot flags are cleared once used, so a later back does not return to the
			// task view again.
			if(bean.isFromViewTaskDetails()){
				bean.setFromViewTaskDetails(false);
			}
			if(bean.isFromSubProcessDetails()) {
				bean.setFromSubProcessDetails(false);
			}
		} else if (bean.isBackFromTask(httpServletRequestResponse) && !bean.isBackToList()) {
			if (bean.isFromTaskMonitor()) {
				return mapping.findForward( FORWARD_BACK_TO_TASK_MONITOR );
			}
			if (bean.isFromQueryProcessMonitor()) {
				return mapping.findForward( FORWARD_BACK_TO_QUERY_PROCESS_MONITOR );
			}
			if (bean.isFromQueryTaskMonitor()) {
				return mapping.findForward( FORWARD_BACK_TO_QUERY_TASK_MONITOR );
			}
		} else if (!bean.isBackFromTask(httpServletRequestResponse) && !bean.isBackToList() && bean.isFromQueryProcessMonitor()) {
			return mapping.findForward( FORWARD_BACK_TO_QUERY_PROCESS_MONITOR );
		}

		// Every result except task state resets the show code to -1. The early returns above skip
		// this reset and leave the show code unchanged.
		if (!FORWARD_TASK_STATE.equals(forward)) {
			bean.setShow(-1);
		}

        return mapping.findForward( forward );
	}

	/**
	 * Prepares the bean, and create an appropriate table.
	 *
	 * @param mapping The ActionMapping used to select this instance
	 * @param form The ActionForm we are processing (ignored)
	 * @param request The Request object
	 * @param response The Response object
	 *
	 * @return A forward to the data page
	 *
	 * @throws Exception If the operation fails
	 */
	public ActionForward prepareModalDownload(final ActionMapping mapping, final ActionForm form,
			final HttpServletRequest request,
			final HttpServletResponse response) throws Exception {

		HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(request,response);

		ProcessesBean bean = retrieveBean(httpServletRequestResponse);

		// false marks a process download. prepareModalDownloadTask passes true for tasks.
		AjaxXml ajaxXml = bean.prepareModalDownload(httpServletRequestResponse, false);

		// The generated XML string is stored under the request attribute "ajaxXml", the key every
		// data-returning action in this class uses.
		httpServletRequestResponse.getRequest().setAttribute("ajaxXml", ajaxXml.generate());

		return mapping.findForward( "data" );
	}

	/**
	 * Prepares the bean, and create an appropriate table.
	 *
	 * @param mapping The ActionMapping used to select this instance
	 * @param form The ActionForm we are processing (ignored)
	 * @param request The Request object
	 * @param response The Response object
	 *
	 * @return A forward to the data page
	 *
	 * @throws Exception If the operation fails
	 */
	public ActionForward prepareModalDownloadTask(final ActionMapping mapping, final ActionForm form,
			final HttpServletRequest request,
			final HttpServletResponse response) throws Exception {

		HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(request,response);

		ProcessesBean bean = retrieveBean(httpServletRequestResponse);

		AjaxXml ajaxXml = bean.prepareModalDownload(httpServletRequestResponse, true);

		httpServletRequestResponse.getRequest().setAttribute("ajaxXml", ajaxXml.generate());

		return mapping.findForward( "data" );
	}

	/**
	 * Prepares the bean, get all data and download the processes.
	 *
	 * @param mapping The ActionMapping used to select this instance
	 * @param form The ActionForm we are processing (ignored)
	 * @param request The Request object
	 * @param response The Response object
	 *
	 * @return A Forward to the data
	 *
	 * @throws Exception If the operation fails
	 */
	public ActionForward download(final ActionMapping mapping, final ActionForm form,
			final HttpServletRequest request,
			final HttpServletResponse response) throws Exception {

		ProcessesBean bean = retrieveBean(new HttpServletRequestResponse(request,response));

		// Only "csv" and "pdf" select their own forward. Any other format value, unknown ones
		// included, falls through to Excel.
		String format = request.getParameter("format");

		String count = request.getParameter("count");

		String  forward = "";

		if (format.equals("csv")) {
			forward = ProcessesAction.FORWARD_DOWNLOAD_CSV;
		} else if (format.equals("pdf")) {
			forward = ProcessesAction.FORWARD_DOWNLOAD_PDF;
		} else {
			forward = ProcessesAction.FORWARD_DOWNLOAD_EXCEL;
		}

		// The row count from the request and the from-list flag are stored in the bean. The
		// forwarded download reads its parameters from the bean.
		bean.setCount(count);
		bean.setFromList(true);

		return mapping.findForward(forward);
	}

	/**
	 * Prepares the bean, get all data and download the Tasks.
	 *
	 * @param mapping The ActionMapping used to select this instance
	 * @param form The ActionForm we are processing (ignored)
	 * @param request The Request object
	 * @param response The Response object
	 *
	 * @return A Forward to the data
	 *
	 * @throws Exception If the operation fails
	 */
	public ActionForward downloadTask(final ActionMapping mapping, final ActionForm form,final HttpServletRequest request,
			final HttpServletResponse response) throws Exception {

		ProcessesBean bean = retrieveBean(new HttpServletRequestResponse(request,response));

		String format = request.getParameter("format");

		String  forward = "";

		// Same mapping as download, except that CSV uses the task-specific "tcsv" forward.
		if (format.equals("csv")) {
			forward = FORWARD_DOWNLOAD_TCSV;
		} else if (format.equals("pdf")) {
			forward = FORWARD_DOWNLOAD_PDF;
		} else {
			forward = FORWARD_DOWNLOAD_EXCEL;
		}

		// Marks the download as not coming from the process list. No count is stored for task
		// downloads.
		bean.setFromList(false);

		return mapping.findForward(forward);
	}

	/**
	 * Prepares the bean, and forwards the to the action to load the appropriate data.
	 *
	 * @param mapping The ActionMapping used to select this instance
	 * @param form The ActionForm we are processing (ignored)
	 * @param request The Request object
	 * @param response The Response object
	 *
	 * @return a forward to the appropriate action
	 *
	 * @throws Exception If the operation fails
	 */
	public ActionForward task(final ActionMapping mapping, final ActionForm form,
			final HttpServletRequest request,
			final HttpServletResponse response) throws Exception {

		HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(request,response);

		ProcessesBean bean = retrieveBean(httpServletRequestResponse);

		String  forward = "";

		// loadTask returns the view code that picks the page. Unknown codes, 5 among them, fall
		// back to the task state page.
		switch (bean.loadTask(httpServletRequestResponse)) {
			case 0:
				forward = FORWARD_TASK_STATE; break;
			case 1:
				forward = FORWARD_TASK_HISTORY; break;
			case 2:
				forward = FORWARD_TASK_GROUP; break;
			case 3:
				forward = FORWARD_TASK_GANTT; break;
			case 4:
				forward = FORWARD_TASK_VISUAL; break;
			case 6:
				forward = FORWARD_TASK_TIMELINE; break;
			default:
				forward = FORWARD_TASK_STATE;
		}

		return mapping.findForward(forward);
	}

	/**
	 * Prepares the bean, loads the data of the shown task view and forwards to the data page.
	 *
	 * @param mapping The ActionMapping used to select this instance
	 * @param form The ActionForm we are processing (ignored)
	 * @param request The Request object
	 * @param response The Response object
	 *
	 * @return a forward to the data page
	 *
	 * @throws Exception If the operation fails
	 */
	public ActionForward loadTable(final ActionMapping mapping, final ActionForm form,
			final HttpServletRequest request,
			final HttpServletResponse response) throws Exception {


		HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(request,response);

		ProcessesBean bean = retrieveBean(httpServletRequestResponse);

		// Picks the loader for the view the bean is currently showing. Codes 1 and 2 use their own
		// loaders.
		switch (bean.getShow()) {
			case 1:
				loadTableHistory(httpServletRequestResponse, bean); break;
			case 2:
				loadTableGroup(httpServletRequestResponse, bean); break;
			case 6:
				loadTableTimeline(httpServletRequestResponse, bean); break;
			default:
				loadTableState(httpServletRequestResponse, bean); break;
		}

		return mapping.findForward("data");
	}

	/**
	 * Loads the task state data in the bean.
	 *
	 * @param response The Response object
	 * @param bean The {@link ProcessesBean} instance to use
	 * @throws Exception If the operation fails
	 */
	public void loadTableState(final HttpServletRequestResponse response, final ProcessesBean bean) throws Exception {
		// Three cases: not from a sub-process, from a sub-process on a back navigation, and from a
		// sub-process otherwise. In the last case the bean's add flag is passed on.
		if (!bean.isFromSub()) {
			bean.getTasks(response, true, false, true);
		} else {
			if (bean.isBack()) {
				bean.getTasks(response, true, true, true);
			} else {
				bean.getTasks(response, false, false, bean.isAdd());
			}

		}
	}

	/**
	 * Loads the history task data in the bean.
	 *
	 * @param response The Response object
	 * @param bean The {@link ProcessesBean} instance to use
	 * @throws Exception If the operation fails
	 */
	public void loadTableHistory(final HttpServletRequestResponse response, final ProcessesBean bean) throws Exception {

		// The filter's show-task value must be set before getTasks runs, so the query uses the
		// history mode.
		bean.getuFilter().setShowTask(1);

		if (!bean.isFromSub()) {
			bean.getTasks(response, false, false, false);
		} else {
			if (bean.isBack()) {
				bean.getTasks(response, false, true, true);
			} else {
				bean.getTasks(response, false, false, bean.isAdd());
			}
		}
	}

	/**
	 * Loads the group task data in the bean.
	 *
	 * @param response The Response object
	 * @param bean The {@link ProcessesBean} instance to use
	 * @throws Exception If the operation fails
	 */
	public void loadTableGroup(final HttpServletRequestResponse response, final ProcessesBean bean)	throws Exception {

		// Group mode is set on the filter before loading, for the same reason as in history.
		bean.getuFilter().setShowTask(2);

		if (!bean.isFromSub()) {
			bean.getTasks(response, false, false, false);
		} else {
			if (bean.isBack()) {
				bean.getTasks(response, false, true, true);
			} else {
				bean.getTasks(response, false, false,bean.isAdd());
			}
		}
	}

	/**
	 * Loads the timeline task data in the bean.
	 *
	 * @param response The Response object
	 * @param bean The {@link ProcessesBean} instance to use
	 * @throws Exception If the operation fails
	 */
	public void loadTableTimeline(final HttpServletRequestResponse response, final ProcessesBean bean)	throws Exception {
		// Same three cases as the other loaders. Only the not-from-sub case passes true as the
		// first argument here.
		if (!bean.isFromSub()) {
			bean.getTasks(response, true, false, true);
		} else {
			if (bean.isBack()) {
				bean.getTasks(response, false, true, true);
			} else {
				bean.getTasks(response, false, false,	bean.isAdd());
			}
		}

		// Must run after the tasks are loaded and before the script below reads
		// getStrStartTimeline.
		applyTimeBorders(bean, response);

		// Builds a client script. Example: with 2 processes, instance id 15 and start S it reads
		// setBack(true,15);timeline('S',Timeline.DateTime.MONTH,Timeline.DateTime.YEAR).
		AjaxFunction ajaxFunction = new AjaxFunction("setBack(" + (bean.getProcesses().size() > 0) + ","
				+ bean.getProInstId() + ");timeline('" + bean.getStrStartTimeline()
				+ "',Timeline.DateTime.MONTH,Timeline.DateTime.YEAR)");
		AjaxXml ajaxXml = new AjaxXml(new AjaxLoad(ajaxFunction));

		// Generates the XML Messages
		bean.generateXmlMessages(response, ajaxXml);

		// Stores the XML outcome in the request
		response.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
	}


	/**
	 * Forwards to the labels page
	 * @param mapping The ActionMapping used to select this instance
	 * @param form The ActionForm we are processing (ignored)
	 * @param request The Request object
	 * @param response The Response object
	 *
	 * @return a forward to the labels page
	 *
	 * @throws Exception If the operation fails
	 */
	public ActionForward getLabels(final ActionMapping mapping, final ActionForm form,
			final HttpServletRequest request,
			final HttpServletResponse response) throws Exception {

		return mapping.findForward( FORWARD_GET_LABEL );
	}

	/**
	 * Forwards to the process definition page
	 * @param mapping The ActionMapping used to select this instance
	 * @param form The ActionForm we are processing (ignored)
	 * @param request The Request object
	 * @param response The Response object
	 *
	 * @return a forward to the process definition page
	 *
	 * @throws Exception If the operation fails
	 */
	public ActionForward xmlProDefinition(final ActionMapping mapping, final ActionForm form,
			final HttpServletRequest request,
			final HttpServletResponse response) throws Exception {

		return mapping.findForward( FORWARD_GET_PRO_DEFINITION );
	}

	/**
	 * Prepares the bean, support the organize functionality
	 * and forwards to the visual page.
	 *
	 * @param mapping The ActionMapping used to select this instance
	 * @param form The ActionForm we are processing (ignored)
	 * @param request The Request object
	 * @param response The Response object
	 *
	 * @return A forward to the visual page
	 *
	 * @throws Exception If the operation fails
	 */
	public ActionForward organize(final ActionMapping mapping, final ActionForm form,
			final HttpServletRequest request,final HttpServletResponse response) throws Exception {

		HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(request,response);

		ProcessesBean bean = retrieveBean(httpServletRequestResponse);

		bean.organize(httpServletRequestResponse);

		return mapping.findForward(FORWARD_TASK_VISUAL);
	}

	/**
	 * Prepares the bean and loads the timeline events.
	 *
	 * @param mapping The ActionMapping used to select this instance
	 * @param form The ActionForm we are processing (ignored)
	 * @param request The Request object
	 * @param response The Response object
	 *
	 * @return A forward to the data page
	 *
	 * @throws Exception If the operation fails
	 */
	public ActionForward getTimelineEvents(final ActionMapping mapping, final ActionForm form,
			final HttpServletRequest request,
			final HttpServletResponse response) throws Exception {

		HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(request,response);

		ProcessesBean bean = retrieveBean(httpServletRequestResponse);

		bean.getTimelineEvents(httpServletRequestResponse);

		return mapping.findForward("data");
	}

	/**
	 * Prepares the bean, and filters the data.
	 *
	 * @param mapping The ActionMapping used to select this instance
	 * @param form The ActionForm we are processing
	 * @param request The Request object
	 * @param response The Response object
	 *
	 * @return A forward to the data
	 *
	 * @throws Exception If the operation fails
	 */
	public ActionForward filterProcesses(final ActionMapping mapping, final ActionForm form, final HttpServletRequest request,	final HttpServletResponse response) throws Exception {

		HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(request,response);

		ProcessesBean bean = retrieveBean(httpServletRequestResponse);

		// Only the exact value "true" counts. A missing parameter or any other value means false.
		boolean back =  request.getParameter("back") != null ? request.getParameter("back").equals("true") : false;

		// The back flag is set before initFilter so filter initialisation can see it.
		bean.setBack(back);
		bean.initFilter(httpServletRequestResponse);

		// On a back navigation the filters are not read from the request again, so the bean's
		// current filters are used.
		if (!back) {
			bean.setFilters(httpServletRequestResponse);
		}

		// Runs the list query with whatever filters the bean holds at this point.
		bean.getList(httpServletRequestResponse);

		return mapping.findForward("data");
	}

	/**
	 * Prepares the bean and generates the task information.
	 *
	 * @param mapping The ActionMapping used to select this instance
	 * @param form The ActionForm we are processing
	 * @param request The Request object
	 * @param response The Response object
	 *
	 * @return A forward to data
	 *
	 * @throws Exception If the operation fails
	 */
	public ActionForward taskInfo(final ActionMapping mapping, final ActionForm form,
			final HttpServletRequest request,final HttpServletResponse response) throws Exception {

		HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(request,response);

		ProcessesBean bean = retrieveBean(httpServletRequestResponse);

		bean.taskInfo(httpServletRequestResponse);

		return mapping.findForward("data");
	}

	/**
	 * Prepares the bean, loads the task or sub-process details and forwards to the details page.
	 *
	 * @param mapping The ActionMapping used to select this instance
	 * @param form The ActionForm we are processing
	 * @param request The Request object
	 * @param response The Response object
	 *
	 * @return A forward to the details page, the list page or the previous page
	 *
	 * @throws Exception If the operation fails
	 */
	public ActionForward taskDetails(final ActionMapping mapping, final ActionForm form,
			final HttpServletRequest request,
			final HttpServletResponse response) throws Exception {

		HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(request,response);

		ProcessesBean bean = retrieveBean(httpServletRequestResponse);

		// A selected sub-process shows process details and falls back to the list on failure. A
		// task shows task details and falls back to back().
		if(bean.isSubProcessSelected(httpServletRequestResponse)) {
			return bean.prepareProcessDetails(httpServletRequestResponse, false) ? mapping.findForward(FORWARD_PRO_DETAILS) : mapping.findForward("list");
		} else {
			// Failure here is handled by running back() with the same request, which also applies
			// back()'s flag resets.
			return bean.prepareTaksDetails(httpServletRequestResponse) ? mapping.findForward(FORWARD_TASK_DETAILS) : back(mapping, form,request, response);
		}
	}

	/**
	 * Prepares the bean, loads the process details and forwards to the details page.
	 *
	 * @param mapping The ActionMapping used to select this instance
	 * @param form The ActionForm we are processing
	 * @param request The Request object
	 * @param response The Response object
	 *
	 * @return A forward to the process details page or the list page
	 *
	 * @throws Exception If the operation fails
	 */
	public ActionForward details(final ActionMapping mapping, final ActionForm form,
			final HttpServletRequest request,
			final HttpServletResponse response) throws Exception {

		HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(request,response);

		ProcessesBean bean = retrieveBean(httpServletRequestResponse);

			// true is passed here. The sub-process paths pass false.
			return bean.prepareProcessDetails(httpServletRequestResponse, true) ? mapping.findForward(FORWARD_PRO_DETAILS) : mapping.findForward("list");

	}

	/**
	 * Prepares the bean, loads the sub-process details and forwards to the details page.
	 *
	 * @param mapping The ActionMapping used to select this instance
	 * @param form The ActionForm we are processing
	 * @param request The Request object
	 * @param response The Response object
	 *
	 * @return A forward to the task details page or the previous page
	 *
	 * @throws Exception If the operation fails
	 */
	public ActionForward detailsSubProcess(final ActionMapping mapping, final ActionForm form,
			final HttpServletRequest request,
			final HttpServletResponse response) throws Exception {

		HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(request,response);

		ProcessesBean bean = retrieveBean(httpServletRequestResponse);

		// Sub-process details go to the task details page. On failure back() runs with the same
		// request.
		return bean.prepareProcessDetails(httpServletRequestResponse, false) ? mapping.findForward(FORWARD_TASK_DETAILS) : back(mapping, form,request, response);

	}

	/**
	 * Prepares the bean, creates the modal and forwards the appropriate page.
	 *
	 * @param mapping The ActionMapping used to select this instance
	 * @param form The ActionForm we are processing
	 * @param request The Request object
	 * @param response The Response object
	 *
	 * @return A forward to the data page
	 *
	 * @throws Exception If the operation fails
	 */
	public ActionForward startChangeDateModal(final ActionMapping mapping, final ActionForm form,
			final HttpServletRequest request,
			final HttpServletResponse response) throws Exception {

		HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(request,response);

		ProcessesBean bean = retrieveBean(httpServletRequestResponse);

		bean.startChangeDateModal(httpServletRequestResponse);

		return mapping.findForward("data");
	}

	/**
	 * Prepares the bean, and confirm the change of the date to the new one.
	 *
	 * @param mapping The ActionMapping used to select this instance
	 * @param form The ActionForm we are processing
	 * @param request The Request object
	 * @param response The Response object
	 *
	 * @return A forward to the data page
	 *
	 * @throws Exception If the operation fails
	 */
	public ActionForward confirmChangeDateModal(final ActionMapping mapping, final ActionForm form,
			final HttpServletRequest request,
			final HttpServletResponse response) throws Exception {

		HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(request,response);

		ProcessesBean bean = retrieveBean(httpServletRequestResponse);

		AjaxXml ajaxXml = bean.confirmChangeDateModal(httpServletRequestResponse);

		httpServletRequestResponse.getRequest().setAttribute("ajaxXml", ajaxXml.generate());

		return mapping.findForward("data");
	}

	/**
	 * Loads the current ProInstance or EntInstance and generates the {@link AjaxXml} instance for the response.
	 * Forwards to the data page.
	 *
	 * @param mapping The ActionMapping used to select this instance
	 * @param form The ActionForm we are processing
	 * @param request The Request object
	 * @param response The Response object
	 *
	 * @return A forward to the data page
	 *
	 * @throws Exception If the operation fails
	 */
	public ActionForward ajaxLoadCurrent(final ActionMapping mapping, final ActionForm form,
			final HttpServletRequest request,
			final HttpServletResponse response) throws Exception {


		HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(request, response);
		DocumentAction action;
		// Only the exact prefix "E" selects the entity instance bean. Any other value, or none,
		// selects the process instance bean.
		if ("E".equals(request.getParameter("prefix"))) {
			action = new DocumentAction(retrieveBean(httpServletRequestResponse).getEntInstanceBean());
		} else {
			action = new DocumentAction(retrieveBean(httpServletRequestResponse).getProInstanceBean());
		}

		// The wrapped DocumentAction handles the request with the chosen instance bean.
		return action.ajaxLoadCurrent(mapping, form, request, response);
	}

	/**
	 * Downloads the requested document. Depending on the prefix ("E" for the entity instance,
	 * otherwise the process instance) the document is looked up through the matching instance bean.
	 *
	 * @param mapping The ActionMapping used to select this instance
	 * @param form The ActionForm we are processing
	 * @param request The Request object
	 * @param response The Response object
	 *
	 * @return A forward to the download forward
	 *
	 * @throws Exception If the operation fails
	 */
	public ActionForward downloadDocument(final ActionMapping mapping, final ActionForm form,
			final HttpServletRequest request,
			final HttpServletResponse response) throws Exception {


		HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(request, response);
		DocumentAction action;
		// Uses the same prefix rule as ajaxLoadCurrent.
		if ("E".equals(request.getParameter("prefix"))) {
			action = new DocumentAction(retrieveBean(httpServletRequestResponse).getEntInstanceBean());
		} else {
			action = new DocumentAction(retrieveBean(httpServletRequestResponse).getProInstanceBean());
		}
		return action.downloadDocument(mapping, form, request, response);
	}

	/**
	 * Prepares the bean and generates the Document information.
	 *
	 * @param mapping The ActionMapping used to select this instance
	 * @param form The ActionForm we are processing
	 * @param request The Request object
	 * @param response The Response object
	 *
	 * @return A forward to the data page, which in return shows the Document information
	 *
	 * @throws Exception If the operation fails
	 */
	public ActionForward getDocumentInfo(final ActionMapping mapping, final ActionForm form,
			final HttpServletRequest request,
			final HttpServletResponse response) throws Exception {

		HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(request, response);

		DocumentAction action;
		// Uses the same prefix rule as ajaxLoadCurrent.
		if ("E".equals(request.getParameter("prefix"))) {
			action = new DocumentAction(retrieveBean(httpServletRequestResponse).getEntInstanceBean());
		} else {
			action = new DocumentAction(retrieveBean(httpServletRequestResponse).getProInstanceBean());
		}

		return action.getDocumentInfo(mapping, form, request, response);
	}

	/**
	 * Gets the information of the process(ProInstance or EntInstance) in order to be able to download a document.
	 * Does not perform any actual download but generates an {@link AjaxXml} instance which represents the information
	 * of the process.
	 *
	 * @param mapping The ActionMapping used to select this instance
	 * @param form The ActionForm we are processing
	 * @param request The Request object
	 * @param response The Response object
	 *
	 * @return A forward to the data page
	 *
	 * @throws Exception If the operation fails
	 */
	public ActionForward getProcessInfoForMonDocument(final ActionMapping mapping, final ActionForm form,
			final HttpServletRequest request,
			final HttpServletResponse response) throws Exception {


		HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(request, response);

		ProcessesBean bean = retrieveBean(httpServletRequestResponse);

		AjaxXml ajaxXml = bean.getProcessInfoForMonDocument(httpServletRequestResponse);

		httpServletRequestResponse.getRequest().setAttribute("ajaxXml", ajaxXml.generate());

		return mapping.findForward("data");
	}

	/**
	 * Forwards to the document signatures page
	 * @param mapping The ActionMapping used to select this instance
	 * @param form The ActionForm we are processing (ignored)
	 * @param request The Request object
	 * @param response The Response object
	 *
	 * @return a forward to the signatures page
	 *
	 * @throws Exception If the operation fails
	 */
	public ActionForward viewDocSigns(final ActionMapping mapping, final ActionForm form,
			final HttpServletRequest request,
			final HttpServletResponse response) throws Exception {

		return mapping.findForward( FORWARD_VIEW_SIGNS );
	}


	/**
	 * Prepares the bean, triggers the verification and generates the verification result.
	 *
	 * @param mapping The ActionMapping used to select this instance
	 * @param form The ActionForm we are processing
	 * @param request The Request object
	 * @param response The Response object
	 *
	 * @return A forward to the data page, which in return shows the verification result
	 *
	 * @throws Exception If the operation fails
	 */
	public ActionForward verifySignature(final ActionMapping mapping, final ActionForm form,
			final HttpServletRequest request,
			final HttpServletResponse response) throws Exception {

		HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(request, response);

		ProcessesBean bean = retrieveBean(httpServletRequestResponse);

		BaseXml baseXml = bean.verifySignature(httpServletRequestResponse);

		// The verification result is stored under the shared "ajaxXml" attribute like the other
		// data actions.
		httpServletRequestResponse.getRequest().setAttribute("ajaxXml", baseXml.generate());

		return mapping.findForward("data");
	}

	/**
	 * Downloads the PKCS7 digital signature of a document
	 * @param mapping The ActionMapping used to select this instance
	 * @param form The ActionForm we are processing (ignored)
	 * @param request The Request object
	 * @param response The Response object
	 *
	 * @return A forward to the download page
	 *
	 * @throws Exception If the operation fails
	 */
	public ActionForward downloadPKCS7(final ActionMapping mapping, final ActionForm form,
			final HttpServletRequest request,
			final HttpServletResponse response) throws Exception {

		HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(request, response);

		ProcessesBean bean = retrieveBean(httpServletRequestResponse);

		// The bean prepares the PKCS7 signature before the download forward is taken.
		bean.downloadPKCS7(httpServletRequestResponse);

		return mapping.findForward(FORWARD_DOWNLOAD_PKCS7);
	}

}
