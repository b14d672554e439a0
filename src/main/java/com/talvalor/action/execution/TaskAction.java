/*
 * Routes task-execution requests to JSP pages, choosing the page from the "action" request
 * parameter and from the result codes that a task bean returns. When a windowId is sent, perform
 * keeps one bean per window in a session HashMap under "beansHash" and also stores the chosen bean
 * under the session attribute "dBean", where the pages read it. The getTask action and
 * startProcess with proAction "C" build a fresh bean. Other actions reuse the stored bean, or
 * create one, and clear its messages and exception first. initTask and initTaskAndRoute start a
 * process, flag the bean for creation, cancel or alter flows, and map its init code to a page.
 */
package com.talvalor.action.execution;

import com.talvalor.EnvParameters;
import com.talvalor.Parameters;
import com.talvalor.bean.execution.InitTaskBean;
import com.talvalor.bean.execution.ListTaskBean;
import com.talvalor.bean.execution.TaskBean;
import com.talvalor.bean.query.TaskListBean;
import com.st.mvc.action.AbstractAction;
import com.st.mvc.action.ActionRouter;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Action listener from task.jsp
 * 
 */
public class TaskAction extends AbstractAction {
	/**
	 * Values of the "action" request parameter that perform compares against. Each value selects
	 * one branch, and an unmatched value ends at noAction.jsp.
	 */
	private static final String ACTION_GET_TASK = "getTask";

	private static final String ACTION_SAVE_TASK = "saveTask";

	private static final String ACTION_NEXT_STEP = "nextStep";

	private static final String ACTION_LAST_STEP = "lastStep";

	private static final String ACTION_CONFIRM = "confirm";

	private static final String ACTION_CONFIRM_PATH = "confirmPath";

	private static final String ACTION_CONFIRM_POOL = "confirmPool";

	private static final String ACTION_START_PROCESS = "startProcess";

	private static final String ACTION_EXIT = "exit";

	private static final String ACTION_RELEASE = "release";

	private static final String ACTION_DELEGATE = "delegate";

	private static final String ACTION_CONFIRM_DELEGATE = "confirmDelegate";

	private static final String ACTION_RELOAD = "reload";

	private static final String ACTION_AUTOSAVE = "autosave";

	private static final String ACTION_SIGN_DATA = "signData";

	private static final String ACTION_GET_GRID_HTML = "getGridHTMLForExecution";

	/** URL that shows the current step of the user. */
	public static final String taskUrl = "/programs/execution/tasks/task.jsp";

	/** URL used when the process action is "Z". */
	private static final String PRO_ACTION_Z_URL = "/programs/execution/tasks/????";

	/**
	 * Page shown when startProcess arrives with proAction "A".
	 */
	private static final String PRO_START_LIST_ALTER_URL = "/programs/execution/proStart/listAlter.jsp";

	/** URL for automatic saving of the current task */
	public static final String autosaveUrl = "/programs/execution/tasks/autosave.jsp";

	/**
	 * Call the jsp which shows the message returned after the confirmation of a
	 * step
	 */
	private static final String RESULT_MESSAGE_URL = "/programs/execution/tasks/resultMessage.jsp";

	/**
	 * Call the jsp which shows a select list with the paths of a rule step
	 */
	private static final String RESULT_PATH_URL = "/programs/execution/tasks/resultPath.jsp";

	/**
	 * Call the jsp which shows a select list with the option of a group step
	 */
	private static final String RESULT_GROUP_URL = "/programs/execution/tasks/resultGroup.jsp";

	/**
	 * Call the jsp which shows a select list with the users where to delegate
	 */
	private static final String RESULT_DELEGATE_URL = "/programs/execution/tasks/resultDelegate.jsp";

	/**
	 * Splash page, used when the user leaves a task, when a save or release ends the work, or when
	 * initialisation fails.
	 */
	private static final String SPLASH_URL = "/FramesAction.do?action=splash";

	/**
	 * Generic message page; initTaskAndRoute passes it the label set, language and label ids when
	 * init returns -1.
	 */
	private static final String GEN_MESSAGE_URL = "/programs/gen/genMessage.jsp";

	/**
	 * Page shown when initTask returns -2.
	 */
	private static final String PRO_DOES_NOT_EXIST_URL = "/programs/execution/tasks/proDoesNotExist.jsp";

	/**
	 * Rebuilds the request as a query string on a run path under the web root, carrying action,
	 * proId, busEntId, tabId and tokenId. Missing parameters appear as the text "null", because
	 * Java string concatenation turns a null into "null".
	 */
	public ActionRouter getApia3RedirectUrl(HttpServletRequest request) {
		String url = "";

		String actionName = request.getParameter("action");
		if (ACTION_START_PROCESS.equals(actionName))
			actionName = "startCreationProcess";
		// For example, action=startProcess and txtProId=5 give
		// "?action=startCreationProcess&proId=5&busEntId=..." with the remaining ids appended.
		url += "?action=" + actionName;
		url += "&proId=" + request.getParameter("txtProId");
		url += "&busEntId=" + request.getParameter("txtBusEntId");
		url += "&tabId=" + request.getParameter("tabId");

		url += "&tokenId=" + request.getParameter("tokenId");

		return new ActionRouter((Parameters.WEB_ROOT_PATH
				+ "/apia.execution.TaskAction.run" + url));
	}

	/**
	 * Task action gets the requests to change the current workflow step of the
	 * bean if there is no current bean, it is created
	 *
	 * Also detects the requests to start a process and creates a bean to show
	 * its task
	 */
	public ActionRouter perform(HttpServlet servlet,
								HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException {

		// The bean this request works on; it stays null until a branch below creates it or looks
		// it up.
		TaskBean dBean = null;

		String actionName = request.getParameter("action");

		String windowId = request.getParameter("windowId");
		HashMap map = null;
		// The window map is fetched or created only when windowId is present; in perform, each
		// later map access sits behind the same windowId check.
		if (windowId != null) {
			if (request.getSession().getAttribute("beansHash") != null)
				map = (HashMap) request.getSession().getAttribute("beansHash");
			else {
				map = new HashMap();
				request.getSession().setAttribute("beansHash", map);
			}
		}
		// getTask always builds a new bean and registers it for the window and the session before
		// initTask runs. It then goes to the task page only when initTask returns 1, and to the
		// splash page for any other code.
		if (ACTION_GET_TASK.equals(actionName)) {
			dBean = new TaskBean();
			dBean.initEnv(request);
			if (windowId != null)
				map.put(windowId, dBean);

			request.getSession().setAttribute("dBean", dBean);

			int ret = dBean.initTask(request);
			if (ret == 1)
				return new ActionRouter(Parameters.WEB_ROOT_PATH+taskUrl);
			else
				return new ActionRouter(Parameters.WEB_ROOT_PATH+SPLASH_URL);
		}
		// proAction "C" starts the process through initTaskAndRoute with fromMenu true, and "A"
		// and "Z" go to their fixed pages. Any other value falls through to the generic handling
		// below.
		if (ACTION_START_PROCESS.equals(actionName)) {
			String proAction = request.getParameter("proAction");
			if (proAction.equals("C"))
				return initTaskAndRoute(servlet, request, response, true);
			else if (proAction.equals("A"))
				return new ActionRouter(Parameters.WEB_ROOT_PATH+PRO_START_LIST_ALTER_URL);
			else if (proAction.equals("Z"))
				return new ActionRouter(Parameters.WEB_ROOT_PATH+PRO_ACTION_Z_URL);
		}

		if (dBean != null) {
			dBean.clearMessages();
			dBean.clearException();
		}

		// With a windowId, the window map decides the bean and overwrites the session "dBean" so
		// the pages show this window's bean. Without a windowId, the session bean is reused only
		// if it is a TaskBean.
		if (windowId != null) {
			dBean = (TaskBean) map.get(windowId);
			request.getSession().setAttribute("dBean", dBean);
		} else {
			if (request.getSession().getAttribute("dBean") instanceof TaskBean) {
				dBean = (TaskBean) request.getSession().getAttribute("dBean");
			}
		}

		// A new bean is created when none was found, so the action branches below always have a
		// bean to call.
		if (dBean == null) {
			dBean = new TaskBean();
			request.getSession().setAttribute("dBean", dBean);
		} else {
			dBean.clearMessages();
			dBean.clearException();
		}

		// Call the confirm method of the selected step

		if (ACTION_CONFIRM.equals(actionName)) {
			// The confirm return code picks the page: 0 shows the message, 1 shows the message
			// with error=true, 2 shows path selection and 3 shows group selection. fromUrl becomes
			// 1 whenever the fromUrl parameter is present, whatever its value; any other code ends
			// at noAction.jsp.
			int retu = dBean.confirm(request);
			int fromUrl = 0;
			if (request.getParameter("fromUrl") != null)
				fromUrl =  1;
			switch (retu) {
				case 0:
					return new ActionRouter(Parameters.WEB_ROOT_PATH+RESULT_MESSAGE_URL
							+ "?fromUrl=" + fromUrl);
				case 1:
					return new ActionRouter(Parameters.WEB_ROOT_PATH+RESULT_MESSAGE_URL
							+ "?error=true&fromUrl=" + fromUrl);
				case 2:
					return new ActionRouter(Parameters.WEB_ROOT_PATH+RESULT_PATH_URL
							+ "?fromUrl=" + fromUrl);
				case 3:
					return new ActionRouter(Parameters.WEB_ROOT_PATH+RESULT_GROUP_URL
							+ "?fromUrl=" + fromUrl);
			}
		}

		// confirmPath routes codes 0, 1 and 3 like confirm, but without fromUrl; other codes end
		// at noAction.jsp.
		if (ACTION_CONFIRM_PATH.equals(actionName)) {
			switch (dBean.confirmPath(request)) {
				case 0:
					return new ActionRouter(Parameters.WEB_ROOT_PATH+RESULT_MESSAGE_URL);
				case 1:
					return new ActionRouter(Parameters.WEB_ROOT_PATH+RESULT_MESSAGE_URL
							+ "?error=true");
				case 3:
					return new ActionRouter(Parameters.WEB_ROOT_PATH+RESULT_GROUP_URL);
			}
		}

		if (ACTION_CONFIRM_POOL.equals(actionName)) {
			// confirmPools maps 0 to the message page and 1 to the message page with error=true.
			switch (dBean.confirmPools(request)) {
				case 0:
					return new ActionRouter(Parameters.WEB_ROOT_PATH+RESULT_MESSAGE_URL);
				case 1:
					return new ActionRouter(Parameters.WEB_ROOT_PATH+RESULT_MESSAGE_URL
							+ "?error=true");
			}
		}

		if (ACTION_CONFIRM_DELEGATE.equals(actionName)) {
			// When delegate returns 4, the user goes back to the delegate list; any other code
			// shows the result message.
			if (dBean.delegate(request) == 4)
				return new ActionRouter(Parameters.WEB_ROOT_PATH+RESULT_DELEGATE_URL);
			else
				return new ActionRouter(Parameters.WEB_ROOT_PATH+RESULT_MESSAGE_URL);
		}

		// Only opens the list of users to delegate to; the delegation itself happens under
		// confirmDelegate.
		if (ACTION_DELEGATE.equals(actionName)) {
			return new ActionRouter(Parameters.WEB_ROOT_PATH+RESULT_DELEGATE_URL);
		}

		if (ACTION_SAVE_TASK.equals(actionName)) {
			// After a successful save, the environment parameter prmtEnvBtnSavExit decides the
			// next page: "true" in any letter case leaves to the splash page, other values stay on
			// the task. A failed save always stays on the task page.
			boolean ret = dBean.saveTask(request);
			if (ret) {
				String rel = EnvParameters.getEnvParameter(
						dBean.getEnvId(request), "prmtEnvBtnSavExit");
				if ("true".equalsIgnoreCase(rel))
					return new ActionRouter(Parameters.WEB_ROOT_PATH+SPLASH_URL);
				else
					return new ActionRouter(Parameters.WEB_ROOT_PATH+taskUrl);
			} else
				return new ActionRouter(Parameters.WEB_ROOT_PATH+taskUrl);

		}

		// Answers the autosave page with result=OK or result=ERROR. The save runs only when user
		// data is present, so a request without user data reports ERROR without calling saveTask.
		if (ACTION_AUTOSAVE.equals(actionName)) {
			String strm = "";
			boolean ret = false;
			if (dBean.getUserData(request) != null)
				ret = dBean.saveTask(request, false);
			if (ret) {
				strm = "OK";
			} else {
				strm = "ERROR";
			}

			return new ActionRouter(Parameters.WEB_ROOT_PATH+autosaveUrl + "?result=" + strm);
		}

		if (ACTION_GET_GRID_HTML.equals(actionName)) {
			// Records the last selection on the bean, then passes the scheduling-grid parameters
			// unchanged to the grid page. Unlike the other routes, this path is not prefixed with
			// WEB_ROOT_PATH.
			dBean.setLastSel(request);
			return new ActionRouter("/programs/execution/tasks/tskSchedGridXML.jsp"
					+ "?fracc="
					+ request.getParameter("fracc")
					+ "&calId="
					+ request.getParameter("calId")
					+ "&monday="
					+ request.getParameter("monday")
					+ "&act="
					+ request.getParameter("act")
					+ "&from=execution"
					+ "&tskSchId="
					+ request.getParameter("tskSchId")
					+ "&proId="
					+ request.getParameter("proId")
					+ "&proVerId="
					+ request.getParameter("proVerId")
					+ "&tskId="
					+ request.getParameter("tskId")
					+ "&actualMonday="
					+ request.getParameter("actualMonday"));
		}

		if (ACTION_SIGN_DATA.equals(actionName)) {

			// After signing, the task page is reloaded with signApplet=true.
			dBean.signData(request);

			return new ActionRouter(Parameters.WEB_ROOT_PATH+taskUrl + "?signApplet=true");
		}

		// CHANGE STEPS OF THE WORKFLOW

		// Change to the next step
		if (ACTION_NEXT_STEP.equals(actionName)) {
			// Requests the step after the bean's current one, for example step 2 leads to step 3;
			// no bound is checked here.
			dBean.changeStep(request, dBean.getCurrentStep() + 1);
			return new ActionRouter(Parameters.WEB_ROOT_PATH+taskUrl);
		}

		// Change to the last step
		if (ACTION_LAST_STEP.equals(actionName)) {
			// Requests the step before the current one, for example step 2 leads to step 1.
			dBean.changeStep(request, dBean.getCurrentStep() - 1);
			return new ActionRouter(Parameters.WEB_ROOT_PATH+taskUrl);
		}

		// Release uses the first holder found, in this order: the list bean "lBeanInproc", then
		// the query bean "qBeanInproc", then a TaskBean in "dBean". A true result goes to the
		// splash page; otherwise, including when no holder exists, the task page is shown.
		if (ACTION_RELEASE.equals(actionName)) {
			boolean re = false;
			ListTaskBean lb = (ListTaskBean) request.getSession().getAttribute(
					"lBeanInproc");
			if (lb == null) {
				TaskListBean qb = (TaskListBean) request.getSession()
						.getAttribute("qBeanInproc");
				if (qb != null) {
					re = qb.release(request);
				} else {
					if (request.getSession().getAttribute("dBean") instanceof TaskBean) {
						dBean = (TaskBean) request.getSession().getAttribute(
								"dBean");
						re = dBean.release(request);
					}
				}
			} else {
				re = lb.release(request);
			}
			if (re) {
				return new ActionRouter(Parameters.WEB_ROOT_PATH+SPLASH_URL);
			}
			return new ActionRouter(Parameters.WEB_ROOT_PATH+taskUrl);
		}

		if (ACTION_EXIT.equals(actionName)) {
			return new ActionRouter(Parameters.WEB_ROOT_PATH+SPLASH_URL);
		}

		if (ACTION_RELOAD.equals(actionName)) {
			return new ActionRouter(Parameters.WEB_ROOT_PATH+taskUrl);
		}

		// The user was not directed to the correct jsp
		return new ActionRouter(Parameters.WEB_ROOT_PATH+"/noAction.jsp");
	}

	/**
	 * Start a new process
	 *
	 * @param servlet
	 * @param response
	 * @throws IOException
	 * @throws ServletException
	 */
	public ActionRouter initTask(HttpServlet servlet,
								 HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException {

		// Same start as startProcess with proAction "C", except that fromMenu is false.
		return initTaskAndRoute(servlet, request, response, false);
	}

	/**
	 * initializes the bean
	 *
	 * @param servlet
	 * @param request
	 * @param response
	 * @param fromMenu
	 * @return
	 * @throws IOException
	 * @throws ServletException
	 */
	private ActionRouter initTaskAndRoute(HttpServlet servlet,
										  HttpServletRequest request, HttpServletResponse response,
										  boolean fromMenu) throws IOException, ServletException {
		// err keeps the initTask code: 1 shows the task, -1 shows the msgEntNotFound message, -2
		// shows the process-missing page, and any other code goes to the splash page.
		int err = 0;
		InitTaskBean dBean = new InitTaskBean();
		String exit = taskUrl;

		dBean.initEnv(request);

		// The bean is registered for the window and the session before initTask runs. The window
		// registration expects "beansHash" to be in the session already.
		if (request.getParameter("windowId") != null)
			((HashMap) request.getSession().getAttribute("beansHash")).put(
					request.getParameter("windowId"), dBean);
		request.getSession().setAttribute("dBean", dBean);
		if ((err = dBean.initTask(request)) == 1) {
			// The mode flags are set only after a successful init, and each depends on the
			// incoming action value.
			dBean.setFromMenu(fromMenu);
			if ("startCreation".equals(request.getParameter("action")))
				dBean.setAlterEntity(true);

			// Cancel and alter flows store a back URL to ProStartAction that carries the process
			// and business entity ids, plus filProAct for alter flows.
			if ("startCancel".equals(request.getParameter("action"))) {
				dBean.setCancelProcess(true);
				dBean.setCancelBackURL("execution.ProStartAction.do?action=initCancel&txtProId="
						+ request.getParameter("txtProId")
						+ "&txtBusEntId="
						+ request.getParameter("txtBusEntId"));
			}

			if ("initAlter".equals(request.getParameter("action"))
					|| "startAlter".equals(request.getParameter("action"))) {
				dBean.setAlterProcess(true);
				dBean.setAlterBackURL("execution.ProStartAction.do?action=initAlter&txtProId="
						+ request.getParameter("txtProId")
						+ "&filProAct="
						+ request.getParameter("filProAct")
						+ "&txtBusEntId="
						+ request.getParameter("txtBusEntId"));
			}
			return new ActionRouter(Parameters.WEB_ROOT_PATH+exit);
		} else if (err == -1) {
			// Label set and language come from the bean's user data, so the message is shown in
			// the user's labels.
			return new ActionRouter( Parameters.WEB_ROOT_PATH
					+ GEN_MESSAGE_URL
					+ "?labelSetId="
					+ dBean.getUserData(request).getLabelSetId()
					+ "&labelLangId=" + dBean.getUserData(request).getLangId()
					+ "&labelId=msgEntNotFound");
		} else if (err == -2) {
			return new ActionRouter(Parameters.WEB_ROOT_PATH
					+ PRO_DOES_NOT_EXIST_URL);
		} else {
			return new ActionRouter(Parameters.WEB_ROOT_PATH+SPLASH_URL);
		}
	}
}
