/*
 * Front controller that wraps each routed action with gatekeeping and session housekeeping.
 * beforeAction rejects the request when the database manager is inactive, when a non-public action
 * has no session user, or when the action is missing from the allowed list. It then asks the
 * security client for permission and promotes temporary beans in the session. Failures are raised
 * as ServletExceptions with fixed message codes, which handleException maps to JSP pages, while
 * onError routes other exceptions to a splash or error page. The static maps turn an action class
 * name into the category and title sent with each permission request.
 */
package com.talvalor.controller;

import biz.lanrevik.apia.web.bean.BasicBeanStatic;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.bean.DogmaAbstractBean;
import com.talvalor.bean.administration.RolBean;
import com.talvalor.business.SecurityServerService;
import com.talvalor.business.SessionAccessListener;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.security.client.SecurityClient;
import com.talvalor.security.exception.SecurityServerException;
import com.talvalor.util.DogmaUtil;
import com.st.db.dataAccess.DBConnection;
import com.st.mvc.action.ActionRouter;
import com.st.mvc.controller.ActionServlet;
import com.st.util.labels.LabelManager;
import com.st.util.log.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DogmaActionServlet extends ActionServlet {
	private static final long serialVersionUID200 = 2557517443943800435L;
	
	/**
	 * Maps the module prefix of an action class name (the text before the first dot) to the
	 * category used in the permission span. For example, configuration, query, security and
	 * scheduler all map to execution. A prefix that is not a key gives null, which is concatenated
	 * into the span as the text null.
	 */
	private static HashMap<String,String> moduleCategories = new HashMap<String,String>();
	/**
	 * Readable titles keyed by full action class name, used only to build the reference text of a
	 * permission request. An action that is not listed gets the title null.
	 */
	private static HashMap<String,String> actionTitles = new HashMap<String,String>();
	static {
	    moduleCategories.put("administration", "administration");
	    moduleCategories.put("analitic", "analitic"); 
	    moduleCategories.put("configuration", "execution");
	    moduleCategories.put("query", "execution");
	    moduleCategories.put("security", "execution");
	    moduleCategories.put("scheduler", "execution");
	    moduleCategories.put("query", "execution");
	    moduleCategories.put("execution", "execution");
	    moduleCategories.put("base", "execution");
	    moduleCategories.put("biDesigner", "biDesigner");
        moduleCategories.put("biExecution", "biExecution");
        
        
        actionTitles.put("execution.TasksListAction", "Tasks List");
        actionTitles.put("execution.EntInstanceAction", "Entity Execution");
        actionTitles.put("execution.FormAction", "Form Execution");
        actionTitles.put("execution.NotificationAction", "Notifications");
        actionTitles.put("execution.ProPriorityAction", "Process Priority");
        actionTitles.put("execution.ProRollbackAction", "Process Rollback");
        actionTitles.put("execution.ProStartAction", "Process Creation");
        actionTitles.put("execution.ProSuspendAction", "Process Suspension");        
        actionTitles.put("execution.TaskAction", "Task Execution");
        actionTitles.put("execution.TaskReleaseAction", "Task Release");
        
        actionTitles.put("administration.BusinessClassesAction", "Business Classes Design");
        actionTitles.put("administration.ClasificationsAction", "Clasifications Design");
        actionTitles.put("administration.ConnectionsAction", "Connections Design");
        actionTitles.put("administration.DataDictionaryAction", "Data Dictionary Design");
        actionTitles.put("administration.DocumentationAction", "Documentation");
        actionTitles.put("administration.EntitiesAction", "Entities Design");
        actionTitles.put("administration.EntitiesStatusAction", "Entities Status Design");
        actionTitles.put("administration.FormAction", "Forms Design");
        actionTitles.put("administration.ProcessAction", "Processes Design");
        actionTitles.put("administration.RolAction", "Roles Design");
        actionTitles.put("administration.TasksAction", "Tasks Design");
        actionTitles.put("administration.SimScenarioAction", "Scenario Design");
        
        actionTitles.put("security.ChangePwdAction", "Password Change");
        actionTitles.put("security.EnvironmentsAction", "Environments");
        actionTitles.put("security.FunctionalityAction", "Functionalities");
        actionTitles.put("security.GroupHierarchyAction", "Group Hierarchy");
        actionTitles.put("security.GroupsAction", "Groups");
        actionTitles.put("security.LabelsAction", "Labels");
        actionTitles.put("security.LanguageAction", "Language");
        actionTitles.put("security.MessagesAction", "Messages");
        actionTitles.put("security.MigrationAction", "Migration");
        actionTitles.put("security.ProfilesAction", "Profiles");
        actionTitles.put("security.ResetPwdAction", "Password Reset");
        actionTitles.put("security.UserAction", "Users");

        actionTitles.put("analitic.DatawareAction", "DataWarehouse");
        
        actionTitles.put("configuration.EnvParametersAction", "Environment Parameters");
        actionTitles.put("configuration.ParametersAction", "Global Parameters");
        
        actionTitles.put("query.AdministrationAction", "Query Administration");
        actionTitles.put("query.EntInstanceAction", "Entities Execution");
        actionTitles.put("query.ModalAction", "Modal");        
        actionTitles.put("query.MonitorDocumentsAction", "Documents Monitor");
        actionTitles.put("query.MonitorProcessesAction", "Processes Monitor");
        actionTitles.put("query.MonitorTasksAction", "Tasks Monitor");
        actionTitles.put("query.OffLineAction", "OfLine Queries");
        actionTitles.put("query.ProcessMonitorAction", "Process Monitor");
        actionTitles.put("query.QryProAlterAction", "Alteration Processes Query");
        actionTitles.put("query.QryProCancelAction", "Cancel Processes Query");
        actionTitles.put("query.QueryAction", "Query Execution");
        actionTitles.put("query.TaskListAction", "Task List Query");
        actionTitles.put("query.TaskmonitorAction", "Task Monitor Query");
        actionTitles.put("query.TaskSchedulerMonitorAction", "Task Scheduler Monitor Query");
        
        actionTitles.put("scheduler.SchedulerAction", "Scheduler");
        
        
        actionTitles.put("ViewEntityFormsAction", "Form");
        
        
	}
	

	/**
	 * Starts the security server at servlet start-up when querying it returns null. A
	 * DogmaException from either call is only logged, so initialisation still completes without
	 * the server.
	 */
	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		try {
			SecurityServerService ss = SecurityServerService.getInstance();
			if (ss.queryServer() == null) {
				ss.startServer();
			}	
		} catch (DogmaException e) {
			Log.error(e.getCompleteStackTrace());
		}
	}
	
	/**
	 * Each failed check throws a ServletException whose message is one of the codes that
	 * handleException maps to a page. Several checks also set status 403 first.
	 */
	@Override
	public void beforeAction(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		HttpServletRequestResponse httpa = new HttpServletRequestResponse(request,response);
		if(!DBManagerUtil.isActive()){
			throw new ServletException("SYSTEM DISABLED DURING INACTIVITY PERIOD");
		}
		
		ThreadData.set("WFWarning", null);
		String classname = getClassname(request);
		request.setAttribute("currentModule", classname);
		// Only the login, setup, WAP and tester actions may run without user data in the session,
		// and the presence of an xml parameter selects the XML variant of the code. After that, a
		// logout with no user gets its own code. The migration-only and restart flags from
		// Parameters then allow only actions whose names contain MigrationAction, LoginAction or
		// FramesAction (or only LoginAction or FramesAction during a restart), matched by
		// substring.
		if (!"security.LoginAction".equals(classname) && !"setup.SetupAction".equals(classname) && !"WapAction".equals(classname) && !"TesterAction".equals(classname) && !BasicBeanStatic.existsUserData(httpa)) 
		{
			response.setStatus(403);
			if (request.getParameter("xml")!=null)
				throw new ServletException("NOT_LOGGED_XML");
			else
				throw new ServletException("NOT_LOGGED");
		} else if ("security.LoginAction".equals(classname) && "logout".equals(request.getParameter("action")) && !BasicBeanStatic.existsUserData(httpa))
			throw new ServletException("NOT_LOGGED_LOGOUT");
		else if (Parameters.SEC_ONLY_ALLOW_MIGRATION_ACTIONS && classname.indexOf("MigrationAction")==-1 && classname.indexOf("LoginAction")==-1 && classname.indexOf("FramesAction")==-1)
			throw new ServletException("ONLY_MIGRATION_ACTIONS");
		else if (Parameters.RESTART_IN_PROGRESS && classname.indexOf("LoginAction")==-1 && classname.indexOf("FramesAction")==-1)
			throw new ServletException("RESTART_IN_PROGRESS");
		// May be null here, because the public actions above pass without user data.
		UserData user = BasicBeanStatic.getUserDataStatic(httpa);
		synchronized (request.getSession().getId()){
			// Starts from the user's own allowed actions. When there is no user, or the user has
			// no list, only the login action is allowed before the fixed entries below are added.
			Collection actionsAllow;
			if(user!=null) {
				actionsAllow = user.getActionsAllow(); 
				if(actionsAllow==null) {
					actionsAllow = new ArrayList();
					actionsAllow.add("security.LoginAction");
				}
			} else {
				actionsAllow = new ArrayList();
				actionsAllow.add("security.LoginAction");
			}
			// Actions open to any caller that got past the login check, appended to the collection
			// before the membership test.
			actionsAllow.add("installer.InstallAction");
			actionsAllow.add("execution.TaskAction");
			actionsAllow.add("execution.ProStartAction");
			actionsAllow.add("execution.EntInstanceAction");
			actionsAllow.add("ReportAction");
			actionsAllow.add("FramesAction");
			actionsAllow.add("InformationAction");
			actionsAllow.add("ViewEntityFormsAction");
			actionsAllow.add("query.ModalAction");
			actionsAllow.add("query.QueryAction");
			actionsAllow.add("query.QryProCancelAction");
			actionsAllow.add("query.QryProAlterAction");
			actionsAllow.add("query.AltEntInstanceAction");
			actionsAllow.add("query.MonitorBusinessAction");
			actionsAllow.add("execution.UsrNotificationReadAction");
			actionsAllow.add("biExecution.DashboardAction");
			actionsAllow.add("WapAction");
			actionsAllow.add("ApiaDeskAction");
			actionsAllow.add("administration.ImagesAction");
			actionsAllow.add("TesterAction");
			actionsAllow.add("DownloadReportAction");
			actionsAllow.add("DownloadDocumentAction");
			actionsAllow.add("query.MonitorEntityAction");
			actionsAllow.add("query.MonitorProcessesAction");
			actionsAllow.add("administration.BIAction");
			// Linear search that stops at the first exact match of classname. A miss is logged as
			// AccessNotAllow through SessionAccessListener and fails with NOT_ALLOWED and status
			// 403.
			boolean esta = false;
			for(Iterator it=actionsAllow.iterator(); it.hasNext() && !esta; ) 
				esta = ((String)it.next()).equals(classname);
			if (!esta) {
	    		SessionAccessListener.doLog(request.getSession(), "AccessNotAllow", classname, user);
				response.setStatus(403);
				throw new ServletException("NOT_ALLOWED");
			}
		}
		// Frames, document, report, information, tester and WAP actions, and ImagesAction when its
		// action is addFooter, skip both the security-server permission request and the session
		// bean handling below.
		if (!"FramesAction".equals(classname) && !"DocumentAction".equals(classname) && !"ReportAction".equals(classname) && !"InformationAction".equals(classname) &&
			!"TesterAction".equals(classname) && !"WapAction".equals(classname) && !("ImagesAction".equals(classname) && "addFooter".equals(request.getParameter("action"))))
		{		
			// The connection is needed only to obtain the security client and is closed in the
			// finally block on every path.
			DBConnection db = null;
			try {
				db = DBManagerUtil.getApiaConnection();
				SecurityClient sec = DogmaUtil.getSecurityClient(db, request.getSession());
				// The host name of this server is sent with the permission request. If the local
				// host cannot be resolved, the request's server name is used instead.
				String ip = "";
				try {
					ip = InetAddress.getLocalHost().getHostName();
				} catch (UnknownHostException e) {
					ip = request.getServerName();
				}
				// Security-module actions whose action parameter is login, redirect,
				// redirectToTask, redirectToQuery, remPassword, redirectToBI or confRemPassword
				// make no permission request. Every other action does.
				if (!classname.startsWith("security.") || (!"login".equals(request.getParameter("action")) &&
															!"redirect".equals(request.getParameter("action")) &&
															!"redirectToTask".equals(request.getParameter("action")) &&
															!"redirectToQuery".equals(request.getParameter("action")) &&
															!"remPassword".equals(request.getParameter("action")) &&
															!"redirectToBI".equals(request.getParameter("action")) &&
															!"confRemPassword".equals(request.getParameter("action")))) 
				{
					// The user id and the secUNIQUEID session attribute both default to empty
					// strings when absent.
					String usr = "";
					
					if (user != null)
						usr = user.getUserId();
					
					String session = "";
					
					if (request.getSession().getAttribute("secUNIQUEID") != null)
						session = (String) request.getSession().getAttribute("secUNIQUEID");
					
					// The span is category plus the rest of the name. For query.QueryAction the
					// prefix query maps to execution, giving execution.QueryAction. A name without
					// a dot, such as ReportAction, becomes base.ReportAction.
					String span = "";
					if (classname.indexOf(".") >0)
						span = moduleCategories.get(classname.substring(0, classname.indexOf("."))) + "." + classname.substring(classname.indexOf(".")+1);
					else
						span = "base." + classname;
					// BI actions are all checked against the data warehouse permission
					span=span.replace("administration.BIAction", "analitic.DatawareAction").replace("biDesigner.CubeAction", "analitic.DatawareAction").
							replace("biDesigner.DashboardAction", "analitic.DatawareAction").replace("biDesigner.WidgetAction", "analitic.DatawareAction").replace("biExecution.WidgetAction", "analitic.DatawareAction").
							replace("biExecution.DashboardAction", "analitic.DatawareAction");
					// For query.QueryAction called with no action parameter this gives "Query
					// Execution - null".
					String ref = actionTitles.get(classname) + " - " + request.getParameter("action");
					
					// A SecurityServerException from this call skips cleanConnection and is
					// handled by the first catch below.
					sec.requestPermission("APIA", usr, session, ip, request.getServerPort(), request.getSession().getId(), span, ref);
					sec.cleanConnection();
				}
			} 
			catch (SecurityServerException ex){
				// The security failure is dropped only for a logout in a security-module action,
				// so logging out still proceeds. Every other case becomes SECURITY_EXCEPTION,
				// keeping the cause whose message handleException puts in the page URL.
				if (!classname.startsWith("security.") || !"logout".equals(request.getParameter("action"))) {
					throw new ServletException("SECURITY_EXCEPTION", ex);
				}
			}
			catch (DogmaException e) {
				// onError routes the response itself, but beforeAction still continues with the
				// session handling below.
				onError(request, response, new DogmaException(e));
			}
			finally {
				DBManagerUtil.close(db);
			}
			
			// Unless the request is modal, a bean parked as tmpBean becomes the current dBean.
			// Failing that, with a windowId, the beansHash entry windowId_tmp replaces the entry
			// for that window. For example, window 7 takes the bean stored under 7_tmp, and 7_tmp
			// is removed.
			String wId = request.getParameter("windowId");
			// Only the exact value true marks a modal request here.
			boolean inModal = (request.getParameter("inModal") != null && "true".equals(request.getParameter("inModal")))?true:false;
			if (!inModal && request.getSession().getAttribute("tmpBean") != null)
			{
				request.getSession().setAttribute("dBean", request.getSession().getAttribute("tmpBean"));
				request.getSession().removeAttribute("tmpBean");
			}
			else if (!inModal && wId != null && request.getSession().getAttribute("beansHash") != null && ((HashMap<String, Object>) request.getSession().getAttribute("beansHash")).containsKey(wId + "_tmp"))
			{
				((HashMap<String, Object>) request.getSession().getAttribute("beansHash")).put(wId, ((HashMap<String, Object>) request.getSession().getAttribute("beansHash")).get(wId + "_tmp"));
				((HashMap<String, Object>) request.getSession().getAttribute("beansHash")).remove(wId + "_tmp");
			}
		
			// xBean is removed on non-modal requests other than ApiaDeskAction. Here only a
			// missing inModal or the value false counts as non-modal.
			if (!classname.equals("ApiaDeskAction") && (request.getParameter("inModal") == null || "false".equals(request.getParameter("inModal"))) && request.getSession().getAttribute("xBean") != null)
				request.getSession().removeAttribute("xBean");
		}
		
		// Runs for every action that passed the checks, including those that skipped the
		// permission request.
		clearToolbarState(request);
		
		if (!"FramesAction".equals(classname))
		{
			// Except for frames requests, resets LabelManager's per-user label keys and labels,
			// keyed by user id or the empty string when there is no user.
			LabelManager.userAccessKeys.put(user != null ? user.getUserId() : "", new ArrayList());
			LabelManager.userAccessLabels.put(user != null ? user.getUserId() : "", new HashMap());
		}
		
		BPMNTimerStarter.checkThread();
	}

	/**
	 * Stores the CMP_HEIGHT and TL_HEIGHT parameters in the session when present, so the session
	 * keeps the last values sent.
	 */
	@Override
	public void afterAction(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		if (request.getParameter("CMP_HEIGHT")!=null)
			request.getSession().setAttribute("CMP_HEIGHT",request.getParameter("CMP_HEIGHT"));
		if (request.getParameter("TL_HEIGHT")!=null)
			request.getSession().setAttribute("TL_HEIGHT",request.getParameter("TL_HEIGHT"));

		// getSession(false) avoids creating a session just to clear status. For non-frames
		// requests with a user, the status message is cleared and progress is reset to 0.
		if (!"FramesAction".equals(getClassname(request)) && request.getSession(false)!=null){
			UserData user = BasicBeanStatic.getUserDataStatic(request);
			if(user != null) {
				user.setStatusMessage(null);
				user.setStatusProgress(0);
			}
		}
	}

	/**
	 * Logs any non-null exception, then chooses a route. A DogmaException wrapping a
	 * SecurityServerException adds its message to the session's dBean, creating a RolBean if none
	 * exists, and goes to the frames splash page. All other cases, including a null exception, go
	 * to the error page with status code 500 and the request URI stored as request attributes.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onError(HttpServletRequest request, HttpServletResponse response, Exception exception) throws IOException, ServletException {
		if(exception!=null){
			DogmaException dogmaException = new DogmaException(exception);
			Log.debug(dogmaException.getCompleteStackTrace());
			Log.error(dogmaException.getCompleteStackTrace());
		}else{
			Log.debug("ERROR NULL");
		}
		if (exception instanceof DogmaException) {
			DogmaException dex = (DogmaException)exception;
			Log.error(dex.getCompleteStackTrace());
			if(dex.getNativeException()!=null && dex.getNativeException() instanceof SecurityServerException){
				DogmaAbstractBean bean = (DogmaAbstractBean)request.getSession().getAttribute("dBean");
				if(bean==null){
					bean = new RolBean();
					request.getSession().setAttribute("dBean", bean);
				}
				bean.addMessage(dex);
				new ActionRouter("/FramesAction.do?action=splash").route(this, request, response);
				request.setAttribute("javax.servlet.jsp.jspException", exception);
				return;
			}
		}
				
		request.setAttribute("javax.servlet.jsp.jspException", exception);
		request.setAttribute("apia.original.url",request.getRequestURI());	
		request.setAttribute("javax.servlet.error.status_code",500);
		
		new ActionRouter("/components/dogmaErrorPage.jsp").route(this, request, response);
	}
	
	/**
	 * Maps each message code thrown by beforeAction to a page under WEB_ROOT_PATH. For
	 * SECURITY_EXCEPTION, the root cause's message is appended as the message query parameter. Any
	 * other message returns null.
	 */
	@Override
	public ActionRouter handleException(ServletException e) throws ServletException {
		if ("NOT_LOGGED".equals(e.getMessage()))
			return new ActionRouter(Parameters.WEB_ROOT_PATH + "/notLogged.jsp");
		else if ("NOT_LOGGED_LOGOUT".equals(e.getMessage()))
			return new ActionRouter(Parameters.WEB_ROOT_PATH + "/frames/expiredTopFrame.jsp");
		else if ("NOT_LOGGED_XML".equals(e.getMessage()))
			return new ActionRouter(Parameters.WEB_ROOT_PATH + "/notLoggedXML.jsp");
		else if ("NOT_ALLOWED".equals(e.getMessage()))
			return new ActionRouter(Parameters.WEB_ROOT_PATH + "/notAllowed.jsp");
		else if ("SECURITY_EXCEPTION".equals(e.getMessage()))
			return new ActionRouter(Parameters.WEB_ROOT_PATH + "/securityMessage.jsp?message=" + e.getRootCause().getMessage());
		else if ("ONLY_MIGRATION_ACTIONS".equals(e.getMessage()))
			return new ActionRouter(Parameters.WEB_ROOT_PATH + "/onlyMigration.jsp");
		else if ("RESTART_IN_PROGRESS".equals(e.getMessage()))
			return new ActionRouter(Parameters.WEB_ROOT_PATH + "/restartInProgress.jsp");
		
		return null;
	}
	
	/**
	 * Removes toolbar, browser-save, chart, print, navigation and drill-through state from the
	 * session only when three conditions hold: the request has no usable windowId (missing, empty
	 * or the text null), is not ApiaDeskAction, and is not a keepActive call. Requests tied to a
	 * window keep this state.
	 */
	private void clearToolbarState(HttpServletRequest request)
	{
		String classname = getClassname(request);
		
		if ((request.getParameter("action") == null || (request.getParameter("action") != null && !request.getParameter("action").toString().equals("keepActive"))) && !classname.equals("ApiaDeskAction") && (request.getParameter("windowId") == null || "null".equals(request.getParameter("windowId")) || "".equals(request.getParameter("windowId"))))
		{
			request.getSession().removeAttribute("toolbar01");
			request.getSession().removeAttribute("savebrowser01");
			request.getSession().removeAttribute("chartform01");
			request.getSession().removeAttribute("printform01");
			request.getSession().removeAttribute("navi01");
			request.getSession().removeAttribute("query01.drillthroughtable");
		}
	}
}
