package biz.lanrevik.apia.web.action;

import biz.lanrevik.apia.log.LogHelper;
import biz.lanrevik.apia.web.action.security.LoginAction;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicBeanStatic;
import biz.lanrevik.apia.web.tag.TagUtils;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.ClassUtil;
import biz.lanrevik.sdk.util.HttpRequestUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.util.StringUtil;

import com.talvalor.Configuration;
import com.talvalor.DogmaException;
import com.talvalor.InactivityPeriod;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.business.SessionAccessListener;
import com.talvalor.controller.BPMNTimerStarter;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.security.client.SecurityClient;
import com.talvalor.security.exception.SecurityServerException;
import com.talvalor.security.exception.SessionExpiredException;
import com.talvalor.util.DogmaUtil;
import com.st.automatic.dispatcher.Dispatcher;
import com.st.db.dataAccess.DBConnection;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.DispatchAction;

	public abstract class BasicAction extends DispatchAction
	{
		public static final String ACTION_PARAM_START = "?";
		public static final String ACTION_PARAM_EQUALS = "=";
		public static final String ACTION_PARAM_AND = "&";
		public static final String ACTION_POSTFIX = ".run";
	
	
		public static final String PARAM_ACTION = "action";
	
	
		//names for the mapping of the jsps with the actions
		public static final String BEAN_VIEW_NAME = "viewBean";
		public static final String BEAN_SELECTED_NAME = "selectedBean";
		public static final String BEAN_DOWNLOAD_NAME = "downloadBean";
		public static final String BEAN_ADMIN_NAME = "adminBean";
		public static final String BEAN_MONITOR_TASK = "monitorTask";
		public static final String BEAN_QUERY_NAME = "queryBean";
		public static final String BEAN_QUERY_MODAL_NAME = "queryModalBean";
		public static final String BEAN_MODAL_NAME = "modalBean";
		public static final String BEAN_EXEC_NAME = "execBean";
		public static final String BEAN_SPLASH_NAME = "splashBean";
		public static final String BEAN_PORTAL_NAME = "portalBean";
		public static final String BEAN_AUTOCOMPLETE_NAME = "autoCompleteBean";
		public static final String BEAN_DOCUMENT_MONITOR = "docMonitor";
	
		public static final String SESSION_PARAM_LAST_CALL = "sessionLastAction";
		public static final String SESSION_PARAM_ERR_404_URL = "sessionErr404Url";
		
		public static final String ACTION_DEFAULT = "init";  //default action for all the actions
		public static final String TAB_ID = "tabId"; //param for the current tab
		public static final String TOKEN_ID = "tokenId"; //param for the session token 
		public static final String BEAN_LISTENER = "sysListener";
	
		//names of the struts forwards
		private static final String STARTUP_IN_PROGRESS_FORWARD = "startupInProgress";
		private static final String SITE_NOT_AVAILABLE_FORWARD = "siteNotAvailable";
		private static final String ERROR_LOADING_PARAMS_FORWARD = "errorLoadingParams";
		private static final String ERROR_LOADING_CUSTOM_FIXES_FORWARD = "errorLoadingCustomFixes";
		private static final String MASTER_INIT_FORWARD = "masterInit";
		private static final String MASTER_INVALID_TOKEN_FORWARD = "masterInvalidToken";
		private static final String MASTER_INVALID_SESSION_FORWARD = "masterInvalidSession";
		private static final String MASTER_NOT_LOGGED_AJAX_FORWARD = "masterNotLoggedAjax";
		private static final String MASTER_INVALID_TOKEN_AJAX_FORWARD = "masterInvalidTokenAjax";
		private static final String MASTER_INVALID_SESSION_AJAX_FORWARD = "masterInvalidSessionAjax";
	
		private static final String TAB_CONTAINER_NAME = "tabContainer";
	
		protected static final String FORWARD_DATA = "data";
		protected static final String FORWARD_DOC_DOWNLOAD = "downloadDocument";
		protected static final String FORWARD_ERROR_MESSAGE = "errorMessage";
	

		// security application group of each action package, and the description of the ACTIONS
		private static HashMap<String, String> APP_GROUP_BY_PACKAGE = new HashMap<String, String>();
		private static HashMap<String, String> ACTION_DESCRIPTIONS = new HashMap<String, String>();
	
	
		static
		{
			APP_GROUP_BY_PACKAGE.put("apia.design", "administration");
			APP_GROUP_BY_PACKAGE.put("apia.administration", "administration");
		
			APP_GROUP_BY_PACKAGE.put("apia.control", "execution");
			APP_GROUP_BY_PACKAGE.put("apia.monitor", "execution");
			APP_GROUP_BY_PACKAGE.put("apia.query", "execution");
			APP_GROUP_BY_PACKAGE.put("apia.security", "execution");
			APP_GROUP_BY_PACKAGE.put("apia.tasklist", "execution");
			APP_GROUP_BY_PACKAGE.put("apia.modals", "execution");
			APP_GROUP_BY_PACKAGE.put("apia.execution", "execution");
			APP_GROUP_BY_PACKAGE.put("apia.autocomplete", "execution");
			
			ACTION_DESCRIPTIONS.put("apia.tasklist.TasksListAction", "Tasks List");
			ACTION_DESCRIPTIONS.put("apia.execution.EntInstanceListAction", "Entity Execution");
			ACTION_DESCRIPTIONS.put("apia.execution.FormAction", "Form Execution");
			ACTION_DESCRIPTIONS.put("apia.execution.TaskAction", "Task Execution");
			ACTION_DESCRIPTIONS.put("apia.control.ProcessesPriorityAction", "Process Priority");
			ACTION_DESCRIPTIONS.put("apia.control.ProcessesRollbackAction", "Process Rollback");
			ACTION_DESCRIPTIONS.put("apia.control.ProcessesAdhocAction", "Process Adhoc");
			ACTION_DESCRIPTIONS.put("apia.control.ProSuspendAction", "Process Suspension");
			ACTION_DESCRIPTIONS.put("apia.control.ReasignTasksAction", "Reasign Tasks");
			ACTION_DESCRIPTIONS.put("apia.control.ReleaseTasksAction", "Release Tasks");
			ACTION_DESCRIPTIONS.put("apia.control.UsersSubstituteAction", "User Substitutes");
			
			ACTION_DESCRIPTIONS.put("apia.design.AttributesAction", "Data Dictionary Design");
			ACTION_DESCRIPTIONS.put("apia.design.BPMNProcessAction", "Processes Design");
			ACTION_DESCRIPTIONS.put("apia.design.BusinessClassesAction", "Business Classes Design");
			ACTION_DESCRIPTIONS.put("apia.design.BusinessEntitiesAction", "Entities Design");
			ACTION_DESCRIPTIONS.put("apia.design.ClasificationsAction", "Clasifications Design");
			ACTION_DESCRIPTIONS.put("apia.design.ConnectionsAction", "Connections Design");
			ACTION_DESCRIPTIONS.put("apia.design.CubeAction", "Cubes Design");
			ACTION_DESCRIPTIONS.put("apia.design.DocumentationAction", "Documentation");
			ACTION_DESCRIPTIONS.put("apia.design.FormsAction", "Forms Design");
			ACTION_DESCRIPTIONS.put("apia.design.MonitorBusinessAction", "Monitor Business Design");
			ACTION_DESCRIPTIONS.put("apia.design.QueryAction", "Queries Design");
			ACTION_DESCRIPTIONS.put("apia.design.ReportAction", "Reports Design");
			ACTION_DESCRIPTIONS.put("apia.design.RolesAction", "Roles Design");
			ACTION_DESCRIPTIONS.put("apia.design.ScenarioAction", "Scenario Design");
			ACTION_DESCRIPTIONS.put("apia.design.StatesAction", "Entities Status Design");
			ACTION_DESCRIPTIONS.put("apia.design.TasksAction", "Tasks Design");
			ACTION_DESCRIPTIONS.put("apia.design.TaskSchedulerAction", "Task Scheduler Design");
			ACTION_DESCRIPTIONS.put("apia.design.TranslationsAction", "Translations Design");
			ACTION_DESCRIPTIONS.put("apia.design.WidgetAction", "Widgets Design");
			
			ACTION_DESCRIPTIONS.put("apia.administration.CalendarsAction", "Calendars Administration");
			ACTION_DESCRIPTIONS.put("apia.administration.CampaignsAction", "Campaigns Administration");
			ACTION_DESCRIPTIONS.put("apia.administration.DigitalCertificatesAction", "Certificates Administration");
			ACTION_DESCRIPTIONS.put("apia.administration.EnvironmentParametersAction", "Environment Parameters Administration");
			ACTION_DESCRIPTIONS.put("apia.administration.EnvironmentProjectsAction", "Environment Projects Administration");
			ACTION_DESCRIPTIONS.put("apia.administration.EnvironmentsAction", "Environments");
			ACTION_DESCRIPTIONS.put("apia.administration.FunctionalitiesAction", "Functionalities Administration");
			ACTION_DESCRIPTIONS.put("apia.administration.GlobalParametersAction", "Global Parameters Administration");
			ACTION_DESCRIPTIONS.put("apia.administration.GroupsAction", "Groups Administration");
			ACTION_DESCRIPTIONS.put("apia.administration.ImagesAction", "Images Administration");
			ACTION_DESCRIPTIONS.put("apia.administration.LabelsAction", "Labels Administration");
			ACTION_DESCRIPTIONS.put("apia.administration.LanguageAction", "Languages Administration");
			ACTION_DESCRIPTIONS.put("apia.administration.MessagesAction", "Messages Administration");
			ACTION_DESCRIPTIONS.put("apia.administration.ProfilesAction", "Profiles Administration");
			ACTION_DESCRIPTIONS.put("apia.administration.ResetPasswordAction", "Password Reset");
			ACTION_DESCRIPTIONS.put("apia.administration.SchedulerAction", "Scheduler Administration");
			ACTION_DESCRIPTIONS.put("apia.administration.StylesAction", "Styles Administration");
			ACTION_DESCRIPTIONS.put("apia.administration.UsersAction", "Users Administration");
			ACTION_DESCRIPTIONS.put("apia.administration.WebServicesAction", "Web Services Administration");
	
			
			ACTION_DESCRIPTIONS.put("apia.query.EntInstanceAction", "Entities Execution");
			ACTION_DESCRIPTIONS.put("apia.query.ModalAction", "Modal Execution");
			ACTION_DESCRIPTIONS.put("apia.query.MonitorEntityAction", "Monitor Entity Execution");
			ACTION_DESCRIPTIONS.put("apia.query.MonitorProcessAction", "Processes Monitor");
			ACTION_DESCRIPTIONS.put("apia.query.MonitorTasksAction", "Tasks Monitor");
			ACTION_DESCRIPTIONS.put("apia.query.OffLineAction", "OfLine Queries");
			ACTION_DESCRIPTIONS.put("apia.query.ProcessAlteraionAction", "Alteration Processes Query");
			ACTION_DESCRIPTIONS.put("apia.query.ProcessCancelationAction", "Cancel Processes Query");
			ACTION_DESCRIPTIONS.put("apia.query.QueryExecutionAction", "Query Execution");
			ACTION_DESCRIPTIONS.put("apia.query.TaskListAction", "Task List Query");
			ACTION_DESCRIPTIONS.put("apia.query.UserAction", "Query Execution");
			
			
			ACTION_DESCRIPTIONS.put("analitic.DatawareAction", "DataWarehouse");
			
		}

	
		private void checkSecurityPermission(HttpServletRequest req, HttpServletResponse res, String actionClass) throws Exception
		{			
			UserData userData = BasicBeanStatic.getUserDataStatic(req);
			
			if ("guest".equals(userData.getUserId()))
				return;
						
			if (actionClass.equals("apia.splash.MenuAction") ||
				actionClass.equals("apia.splash.SplashAction") ||
		     	(actionClass.equals("apia.security.LoginAction") && (req.getParameter(PARAM_ACTION) != null) && (req.getParameter(PARAM_ACTION).equals("language"))) ||
				(actionClass.equals("apia.security.LoginAction") && (req.getParameter(PARAM_ACTION) != null) && (req.getParameter(PARAM_ACTION).equals("languageMinisite"))) ||
				actionClass.equals("apia.portal.PortalAction") ||
				(actionClass.equals("apia.security.LoginAction") && (req.getParameter(PARAM_ACTION) != null) && (req.getParameter(PARAM_ACTION).equals("init"))) ||
				(actionClass.equals("apia.security.LoginAction") && (req.getParameter(PARAM_ACTION) != null) && (req.getParameter(PARAM_ACTION).equals("logout"))) ||
				(actionClass.equals("apia.security.LoginAction") && (req.getParameter(PARAM_ACTION) != null) && (req.getParameter(PARAM_ACTION).equals("remember"))) ||
				(actionClass.equals("apia.security.LoginAction") && (req.getParameter(PARAM_ACTION) != null) && (req.getParameter(PARAM_ACTION).startsWith("redirect"))) ||
				(actionClass.equals("apia.security.LoginAction") && (req.getParameter(PARAM_ACTION) != null) && (req.getParameter(PARAM_ACTION).equals("initExternal"))) ||
				(actionClass.equals("apia.security.LoginAction") && (req.getParameter(PARAM_ACTION) != null) && (req.getParameter(PARAM_ACTION).equals("changePasswordFromExternal"))) ||
				(actionClass.equals("apia.security.LoginAction") && (req.getParameter(PARAM_ACTION) != null) && (req.getParameter(PARAM_ACTION).equals("languagePsswdChng"))) ||
				actionClass.equals("DocumentAction") ||
				actionClass.equals("ReportAction") ||
				(actionClass.equals("ImagesAction") && (req.getParameter(PARAM_ACTION) != null) && (req.getParameter(PARAM_ACTION).equals("addFooter"))) ||
				!InactivityPeriod.getInstance().isActive())
				return;

			DBConnection con = null;
			
			try
			{
				con = DBManagerUtil.getApiaConnection();
				SecurityClient securityClient = DogmaUtil.getSecurityClient(con,req.getSession());
				
				String serverName = "";
				
				try
		        {
		        	serverName = InetAddress.getLocalHost().getHostName();
		        }
		        catch (UnknownHostException e)
		        {
		        	serverName = req.getServerName();
		        }
				
				
				String action = req.getParameter(PARAM_ACTION);
				
				if ((!actionClass.startsWith("apia.security.")) ||
					(!StringUtil.isEmpty(action) &&
					!action.equals("login") &&
					!action.equals("gotoSplash") &&
					!action.equals("redirect")))
				{
					String userId = "";
					if (userData != null)
						userId = userData.getUserId(); 					
					
					String uniqueId = "";
					if (req.getSession().getAttribute("secUNIQUEID") != null)
						uniqueId = (String)req.getSession().getAttribute("secUNIQUEID"); 					
					
					String secFuncId = "";
					String group = "";   
					
					if (actionClass.indexOf(".") > 0)
					{					
						group = actionClass.substring(0, actionClass.lastIndexOf(".")); 
						group = APP_GROUP_BY_PACKAGE.get(group);
					}
					else
						group = "base." + actionClass;
					
					if (group == null)
						group = "";
					
					group = group.replace("administration.BIAction", "analitic.DatawareAction");
					group = group.replace("biDesigner.CubeAction", "analitic.DatawareAction");
					group = group.replace("biDesigner.DashboardAction", "analitic.DatawareAction");
					group = group.replace("biDesigner.WidgetAction", "analitic.DatawareAction");
					group = group.replace("biExecution.WidgetAction", "analitic.DatawareAction");
					group = group.replace("biExecution.DashboardAction", "analitic.DatawareAction");
	
					secFuncId = ACTION_DESCRIPTIONS.get(actionClass) + " - " + req.getParameter(PARAM_ACTION);
				
					securityClient.requestPermission("APIA", userId, uniqueId, serverName, req.getServerPort(), req.getSession().getId(), group, secFuncId);
					securityClient.cleanConnection();				
				}
			}
			catch(SecurityServerException ex)
			{
				if ((actionClass.startsWith("security.")) && req.getParameter(PARAM_ACTION).equals("logout"))
					return;
				
				throw new Exception(ex);
			}
			catch (DogmaException e)
			{
				throw new Exception(e);
			}
			finally
			{
				DBManagerUtil.close(con);
			}
		}
				
		private boolean isAjaxRequest(HttpServletRequestResponse reqResp)
		{
			return BooleanUtils.isTrue(reqResp.getRequest().getParameter("isAjax"));
		}

		/**
		 * Retrieve the whole tab container (for the session) if does not exits then is created.
		 * @param reqResp request and response
		 */
		public static HashMap<String, HashMap<String, BasicBean>> getTabContainer(HttpServletRequestResponse reqResp)
		{
			Object tCont = reqResp.getSession().getAttribute(TAB_CONTAINER_NAME);
	           if (!(tCont instanceof HashMap<?,?>))
	        	   tCont = null;
			if (tCont == null)
	           {
				   tCont = new HashMap<String, HashMap<String, HashMap<String,BasicBean>>>();
				   reqResp.getSession().setAttribute(TAB_CONTAINER_NAME, tCont);
	           }
			
			@SuppressWarnings("unchecked") //check the HashMap using insanceof
			HashMap<String, HashMap<String, HashMap<String, BasicBean>>> tabContainer = (HashMap<String, HashMap<String, HashMap<String, BasicBean>>>)tCont;

			//there is no existing info for the tokenId
			String tokenId = reqResp.getRequest().getParameter(TOKEN_ID);
			if (!tabContainer.containsKey(tokenId))
			{
				tabContainer.put(tokenId, new HashMap<String, HashMap<String, BasicBean>>());
			}

			return tabContainer.get(tokenId);
		}
		
		public static void removeTabContainer(HttpServletRequest req, String tokenId)
		{
			Object tCont = req.getSession().getAttribute(TAB_CONTAINER_NAME);
	           if (!(tCont instanceof HashMap<?,?>))
	        	   return;
			if (tCont == null)
	           {
				   tCont = new HashMap<String, HashMap<String,BasicBean>>();
				   req.getSession().setAttribute(TAB_CONTAINER_NAME, tCont);
	           }
			
			@SuppressWarnings("unchecked") //check the HashMap using insanceof
			HashMap<String, HashMap<String, BasicBean>> tabContainer = (HashMap<String, HashMap<String, BasicBean>>)tCont;

			//there is no existing info for the tokenId
			if (!tabContainer.containsKey(tokenId))
				return;

			tabContainer.remove(tokenId);
			
			BasicBeanStatic.removeTabIdLastUrlCalledStatic(req);
		}
		
		public static String getLastUrlCalled(HttpServletRequestResponse reqRep)
		{
			String lastUrlCalledStatic = BasicBeanStatic.getLastUrlCalledStatic(reqRep);
			
			if (lastUrlCalledStatic == null)
				lastUrlCalledStatic = ClassUtil.getClassName(LoginAction.class);
			
			return lastUrlCalledStatic;
		}
		
		/**
		 * A bean = set of information needed to show some information in a call to a jsp
		 * Different calles to the same jsp require diferent beans, a bean is used for few jsps.
		 * Each bean is part of a tab, when the tab is closed any bean related to it is destroyed.
		 * Each tab has several beans
		 * Each next call form a tab call to the jsp, the same bean is returned.
		 */
		// this method allows to externalize the saves of bean by calling directly to the static method 
		protected void saveBean(HttpServletRequestResponse reqResp, String beanID, BasicBean bean)
		{
			staticSaveBean(reqResp, beanID, bean);
		}
	
		protected void removeTab(HttpServletRequestResponse reqResp)
		{
			staticRemoveTab(reqResp);
		}

		/**
		 * A bean = set of information needed to show some information in a call to a jsp
		 * Different calles to the same jsp require diferent beans, a bean is used for few jsps.
		 * Each bean is part of a tab, when the tab is closed any bean related to it is destroyed.
		 * Each tab has several beans
		 * Each next call form a tab call to the jsp, the same bean is returned.
		 */
		public static synchronized void staticSaveBean(HttpServletRequestResponse reqResp, String beanID, BasicBean bean)
		{
			String tabId = HttpRequestUtil.getStaticParameterAsString(reqResp, TAB_ID);
			
			HashMap<String, HashMap<String, BasicBean>> tabContainer = getTabContainer(reqResp);
			
			if (!tabContainer.containsKey(tabId))
				//first call from the tabId to the container
				tabContainer.put(tabId, new HashMap<String, BasicBean>(1));

			HashMap<String, BasicBean> tabBeans = tabContainer.get(tabId);
			

			//store the bean
			tabBeans.put(beanID, bean); //replaces a previous bean with the same id
		}
		
		/**
		 * A bean = set of information needed to show some information in a call to a jsp
		 * Different calles to the same jsp require diferent beans, a bean is used for few jsps.
		 * Each bean is part of a tab, when the tab is closed any bean related to it is destroyed.
		 * Each tab has several beans
		 * Each next call form a tab call to the jsp, the same bean is returned.
		 * 
		 * This method is invoked when the id of the tab is already known.
		 */
		public static synchronized void staticSaveBean(HttpServletRequestResponse reqResp, String beanID, BasicBean bean, String tabId)
		{
			HashMap<String, HashMap<String, BasicBean>> tabContainer = getTabContainer(reqResp);
			
			if (!tabContainer.containsKey(tabId))
				//first call from the tabId to the container
				tabContainer.put(tabId, new HashMap<String, BasicBean>(1));

			HashMap<String, BasicBean> tabBeans = tabContainer.get(tabId);
			

			//store the bean
			tabBeans.put(beanID, bean); //replaces a previous bean with the same id
		}
		
		/**
		 * A bean = set of information needed to show some information in a call to a jsp
		 * Different calles to the same jsp require diferent beans, a bean is used for few jsps.
		 * Each bean is part of a tab, when the tab is closed any bean related to it is destroyed.
		 * Each tab has several beans
		 * Each next call form a tab call to the jsp, the same bean is returned.
		 */
		public static void staticRemoveTab(HttpServletRequestResponse reqResp)
		{	
			String tabId = HttpRequestUtil.getStaticParameterAsString(reqResp, TAB_ID);
			
			//there is no tabId do nothing
			if (StringUtil.isEmpty(tabId))
				return;
			
			HashMap<String, HashMap<String, BasicBean>> tabContainer = getTabContainer(reqResp);

			//there is no existing info for the tabId
			if (!tabContainer.containsKey(tabId))
				return;

			//retrieve all the beans but since the tab is being removed, it is deleted from the tabContainer
			HashMap<String, BasicBean> tabBeans = tabContainer.remove(tabId);
			//destroy the beans of the tab
			for (BasicBean bean : tabBeans.values())
			{
				bean.destroy(reqResp);
				bean = null;
			}
		}
	
		/**
		 * A bean = set of information needed to show some information in a call to a jsp
		 * Different calles to the same jsp require diferent beans, a bean is used for few jsps.
		 * Each bean is part of a tab, when the tab is closed any bean related to it is destroyed.
		 * Each tab has several beans
		 * Each next call form a tab call to the jsp, the same bean is returned.
		 */
		protected BasicBean retrieveBean(HttpServletRequestResponse reqResp, String beanID)
		{
			return staticRetrieveBean(reqResp, beanID);
		}
		
		/**
		 * A bean = set of information needed to show some information in a call to a jsp
		 * Different calles to the same jsp require diferent beans, a bean is used for few jsps.
		 * Each bean is part of a tab, when the tab is closed any bean related to it is destroyed.
		 * Each tab has several beans
		 * Each next call form a tab call to the jsp, the same bean is returned.
		 */
		protected static void clearBeanStatic(HttpServletRequest req, String beanID)
		{
			req.removeAttribute(beanID);
		}	

		protected boolean actionAllowed(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest req, HttpServletResponse resp, String action)
		{
			UserData userData = BasicBeanStatic.getUserDataStatic(new HttpServletRequestResponse(req,resp)); 
			
			//the tabId and the tokenId must be numbers
			String tabId = req.getParameter(BasicAction.TAB_ID);
			String tokenId = req.getParameter(BasicAction.TOKEN_ID);
			
			boolean correctTabAndToken = true;
			if (tabId != null)
				try{
					Long.valueOf(tabId);
				} catch (NumberFormatException nfe)
				{
					System.out.println("******** invalid tabId : "+tabId);
					correctTabAndToken = false;
				}
			
			if (tokenId != null)
				try{
					Long.valueOf(tokenId);
				} catch (NumberFormatException nfe)
				{
					System.out.println("******** invalid tokenId : "+tokenId);
					correctTabAndToken = false;
				}
			
			if (!correctTabAndToken)
			{
				//if the tabId or the tokenId are not corrects return a 403
				resp.setStatus(HttpServletResponse.SC_FORBIDDEN);
				return false;
			}
			
			
			String uri = req.getRequestURI();
			String actionClass = uri.substring(uri.lastIndexOf("/") + 1, uri.lastIndexOf("."));
			
			
			//without an allow list no action is allowed
			if (userData.getActionsAllow() != null)
			{
				//check if the action class asked is between the ones allowed
				boolean actionOK = false; 
				for (Iterator<String> iter = userData.getActionsAllow().iterator(); iter.hasNext() && !actionOK; )
				{
					String allowedAction = iter.next();
					String allowedActionParam = "";
					if (allowedAction.indexOf("monDocId") > 0)
						allowedActionParam = allowedAction.substring(allowedAction.indexOf("monDocId"), allowedAction.length());
					if (allowedAction.indexOf(ACTION_POSTFIX) > 0)
						allowedAction = (allowedAction.substring(0, allowedAction.lastIndexOf(".")));
					
					actionOK = allowedAction.equals(actionClass);
					
					/* If the action is EntityInstanceAction.run, then execution must be allowed */
					if (allowedAction.startsWith("apia.query.EntityInstanceAction") &&
						"apia.execution.EntInstanceListAction".equals(actionClass))
					{
						actionOK = true;
						break;						
					}
					
					if ("apia.modals".equals(allowedAction) && actionClass.startsWith("apia.modals"))
					{
						actionOK = true;
						break;						
					}
					
					if ("apia.execution.EntInstanceListAction".equals(actionClass) && "true".equals(req.getParameter("kb")))
					{
						actionOK = true;
						break;						
					}
					
					if ("apia.execution.EntInstanceListAction".equals(actionClass) && "listAlt".equals(req.getParameter(PARAM_ACTION)))
					{
						actionOK = true;
						break;						
					}
					
					if ("apia.design.TaskSchedulerAction".equals(actionClass) && ("getExecutionSchedulerSelectedDay".equals(req.getParameter(PARAM_ACTION)) ||
																	"setExecutionSchedulerSelectedDay".equals(req.getParameter(PARAM_ACTION)) ||
																	"getExecutionSchedulerWeek".equals(req.getParameter(PARAM_ACTION))))
					{
						actionOK = true;
						break;						
					}
					
					if ("apia.query.ProcessAlterationAction".equals(actionClass) ||
						"apia.query.ProcessCancelationAction".equals(actionClass) ||
						"apia.execution.ProCancelAction".equals(actionClass) ||
						"apia.query.EntityInstanceAction".equals(actionClass))
					{
						actionOK = true;
						break;						
					}

					if ("apia.execution.CustMonDocumentAction".equals(allowedAction))
					{
						String monDoc = allowedActionParam.substring(allowedActionParam.indexOf("=") + 1, allowedActionParam.length());
						if (req.getParameter("monDocId") != null &&
							monDoc != null &&
							Integer.valueOf(req.getParameter("monDocId")).equals(Integer.valueOf(monDoc)))
						{
							actionOK = true;
							break;						
						}
					}
					
					for (String forbiddenKey : com.talvalor.Configuration.FORBIDDEN_FUNCTIONALITIES)
					{
						if (forbiddenKey.indexOf("*") != -1)
							forbiddenKey = forbiddenKey.substring(0, forbiddenKey.indexOf("*") - 1);
						if (allowedAction.contains(forbiddenKey))
						{
							actionOK = false;
							break;						
						}
					}
					
				}
				
				
				if (!actionOK)
				{
					System.out.println("****************************************");
					System.out.println("****************************************");
					System.out.println("AccessNotAllow " + actionClass);
					System.out.println("****************************************");
					System.out.println("****************************************");

					SessionAccessListener.doLog(req.getSession(),"AccessNotAllow", actionClass, userData);
					//if not allow return 403 forbidden
					resp.setStatus(HttpServletResponse.SC_FORBIDDEN);
					return false;
				}
				
				return true;
			}
			else
				return false;
		}
		
		protected boolean doLogoutOnActionNotAllowed()
		{
			return true;
		}
		
		
		protected ActionForward getForwardOnNotAllowed(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest req, HttpServletResponse resp)
		{
			return actionMapping.findForward(MASTER_INIT_FORWARD);
		}

		protected ActionForward getForwardOnInvalidToken(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest req, HttpServletResponse resp)
		{
			return actionMapping.findForward(MASTER_INVALID_TOKEN_FORWARD);
		}
		
		protected ActionForward getForwardOnInvalidSession(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest req, HttpServletResponse resp)
		{
			return actionMapping.findForward(MASTER_INVALID_SESSION_FORWARD);
		}
		
		public ActionForward getStatusProgress(ActionMapping mapping, ActionForm form,
				HttpServletRequest req, HttpServletResponse resp) throws Exception
		{
			HttpServletRequestResponse reqRes = new HttpServletRequestResponse(req, resp);
			UserData ud = BasicBean.getUserDataStatic(reqRes);
			Xml xml = new Xml("result");
			xml.addProperty("progress", Integer.valueOf(ud.getStatusProgress()));
			reqRes.getRequest().setAttribute("ajaxXml", xml.generate());

			return mapping.findForward(FORWARD_DATA);
		}
		
		//real execution of the action
		public ActionForward executeReal(ActionMapping mapping, ActionForm form,
				HttpServletRequest req, HttpServletResponse resp) throws Exception 
		{
			HttpServletRequestResponse reqRes = new HttpServletRequestResponse(req, resp);
			String uri = req.getRequestURI();
			String actionClass = uri.substring(uri.lastIndexOf("/") + 1, uri.lastIndexOf("."));
			
			if (!Parameters.READY_FOR_LOGIN){
				return mapping.findForward(STARTUP_IN_PROGRESS_FORWARD);		
			}
			
			if (!Parameters.PARAMETERS_LOADED_CORRECTLY)		
				return mapping.findForward(ERROR_LOADING_PARAMS_FORWARD);
			
			if (!Parameters.CUSTOM_FIXES_LOADED_CORRECTLY)		
				return mapping.findForward(ERROR_LOADING_CUSTOM_FIXES_FORWARD);

			if (!InactivityPeriod.getInstance().isActive())
			{
				return mapping.findForward(SITE_NOT_AVAILABLE_FORWARD);
			}
			
			String action = req.getParameter(PARAM_ACTION);

			UserData userData = BasicBeanStatic.getUserDataStatic(reqRes);
			
			if ((!"apia.security.LoginAction".equals(actionClass)) && (!"apia.portal.PortalAction".equals(actionClass)))
				//the action is not allowed for the user
				if(!actionAllowed(mapping, form, req, resp, action))
				{
					if (isAjaxRequest(reqRes))
						return mapping.findForward(MASTER_NOT_LOGGED_AJAX_FORWARD);
					else
						return mapping.findForward(MASTER_INVALID_SESSION_FORWARD);
				}
			
			if ((!"apia.security.LoginAction".equals(actionClass)) &&
			    (!"apia.portal.PortalAction".equals(actionClass)) &&  
				(!"apia.splash.MenuAction".equals(actionClass)) && 
			    (!"apia.splash.SplashAction".equals(actionClass)) &&
			    (!"apia.design.BusinessEntitiesAction".equals(actionClass)) &&
			    (!"getLabels".equals(action)) &&
				(!"xmlEventsDefinition".equals(action)) &&
				(!"xmlClasses".equals(action)) &&
				(!"xmlEvents".equals(action)) &&
				(!"xmlBindings".equals(action)) &&
				(!"xmlAttributes".equals(action)) &&
				(!"xmlValCondition".equals(action)) &&
				(!"xmlStates".equals(action)) &&
				(!"xmlStaEventsDefinition".equals(action)) &&
				((userData.getTokenId() == null) || 
				 (!userData.getTokenId().equals(req.getParameter(BasicAction.TOKEN_ID)))) &&
				 (action != null) &&  			 
				 !"startCreationProcess".equals(action))
			{
				if (isAjaxRequest(reqRes))
					return mapping.findForward(MASTER_INVALID_TOKEN_AJAX_FORWARD);
				else
					return getForwardOnInvalidToken(mapping, form, req, resp);
			}
			
			/* Check the security server */ 
			try
			{
				checkSecurityPermission(req, resp, actionClass);
			}
			catch (Exception e)
			{
				if((e.getCause() != null) && e.getCause() instanceof SessionExpiredException)
				{
					LogHelper.logNoticeForUser("Security server: session expired.", userData);					
				}
				else
				{
					LogHelper.logExceptionForUser(e, userData);
				}
				
				if (isAjaxRequest(reqRes))
					return mapping.findForward(MASTER_INVALID_SESSION_AJAX_FORWARD);
				else
					return getForwardOnInvalidSession(mapping, form, req, resp);
			}
			
			BPMNTimerStarter.checkThread();
			//this call the bpmn central process controller 
			Dispatcher.checkControlProcess();
			
			try
			{
				ActionForward actionForward = super.execute(mapping, form, req, resp);
				//avoid cache for all the actions
                TagUtils.avoidCache(reqRes);
	
				return actionForward;
			} catch (Exception e)
			{
				LogHelper.logExceptionForUser(e, userData);
				throw e;
			}
		}

		//static methods for the retrieve of the beans (when they are not saved in the action itself but part of it is processed in another action)
		public static BasicBean staticRetrieveBean(HttpServletRequest req, HttpServletResponse resp,
				   									String beanID)
		{
			return staticRetrieveBean(new HttpServletRequestResponse(req, resp), beanID);
		}
		
		//static method
		public static synchronized BasicBean staticRetrieveBean(HttpServletRequestResponse reqResp,
				  									String beanID)
		{
			Object bean = null;
			//if the beanID is null then it is of course not found
			if (beanID != null)
			{
				String tabId = HttpRequestUtil.getStaticParameterAsString(reqResp, TAB_ID);
				HashMap<String, HashMap<String, BasicBean>> tabContainer = getTabContainer(reqResp);
				HashMap<String, BasicBean> tabBeans = tabContainer.get(tabId);
				if (tabBeans != null)
					bean = tabBeans.get(beanID);
			}
			if (bean == null || !(bean instanceof BasicBean))
				return null;
			return (BasicBean)bean;
		}
		
		@Override
		public ActionForward execute(ActionMapping mapping, ActionForm form,
				HttpServletRequest req, HttpServletResponse resp) throws Exception 
		{
			String uri = req.getRequestURI();
			String actionClass = uri.substring(uri.lastIndexOf("/") + 1, uri.lastIndexOf("."));
			String action = req.getParameter(PARAM_ACTION);

			BasicBeanStatic.saveLastUrlCalledStatic(req, actionClass);
			
			HttpServletRequestResponse reqResp = new HttpServletRequestResponse(req,resp);
		
			UserData ud = BasicBeanStatic.getUserDataStatic(reqResp);

			LogHelper.logDebugForUser(LogHelper.formatWithPrefix(
					"ACTION_EXECUTION", 
					"Execution of action: "+ actionClass + "." + action + " started"), 
					ud);
			
			long start = System.currentTimeMillis();
			Exception e=null;
			ActionForward aux=null;
			try{
				aux=executeReal(mapping, form, req, resp);
			} catch(Exception ex){
				e=ex;
			}
			long end = System.currentTimeMillis();
			
			if (e==null && aux !=null){
				LogHelper.logTimedDebugForUser((end - start), 
						LogHelper.formatWithPrefix(
								"ACTION_EXECUTION", "Execution " +
								 "of action: "+ actionClass + "." + action + 
								 " resulted in: " +aux.getName() +" ("+aux.getPath()+")"), 
								BasicBeanStatic.getUserDataStatic(reqResp));
			} else if(e != null || aux != null){
				LogHelper.logErrorForUser(LogHelper.formatWithPrefix(
						"ACTION_EXECUTION", "Execution of action: "+ actionClass + "." + action +
						" resulted in error: " + StringUtil.toString(e)), 
						BasicBeanStatic.getUserDataStatic(reqResp));
				throw e;
			} else{
				LogHelper.logErrorForUser(LogHelper.formatWithPrefix(
						"ACTION_EXECUTION", 
						"Execution of action: "+ actionClass + "." + action +
						" has no result."), 
						BasicBeanStatic.getUserDataStatic(reqResp));
			}
			
			return aux;
		}
		
		protected ActionForward unspecified(ActionMapping mapping, ActionForm form,
				HttpServletRequest req, HttpServletResponse resp) throws Exception 
		{
            return init(mapping, form, req, resp);
		}
		
		@Override
		protected ActionForward dispatchMethod(ActionMapping mapping, ActionForm form,
				HttpServletRequest req, HttpServletResponse resp, String name) 
				throws Exception 
		{
			HttpServletRequestResponse reqRes = new HttpServletRequestResponse(req, resp);
			try
			{
				return super.dispatchMethod(mapping, form, req, resp, name);
			}
			catch (NoSuchMethodException ex)
			{
				LogHelper.logWarningForUser("No code found for method: " + this.getClass().getModifiers() + "." + name + 
											". Useing \"init\" method. Exception: " + ex.getMessage(), BasicBeanStatic.getUserDataStatic(reqRes));
				return init(mapping, form, req, resp);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				//in case there is an exception
				UserData ud = BasicBeanStatic.getUserDataStatic(reqRes);
				LogHelper.logWarningForUser("Error for method: " + this.getClass().getModifiers() + "." + name + 
						". Calling init method. Exception: " + e.getMessage(), ud);
				
				//process the exception
				BasicBean.processExceptionStatic(reqRes, e, true);
				
				if (isAjaxRequest(reqRes))
				{
					AjaxXml xml = new AjaxXml();
					BasicBean.generateXmlExceptionStatic(reqRes, xml);
					reqRes.getRequest().setAttribute("ajaxXml", xml.generate());
					
					return mapping.findForward(FORWARD_DATA);
				}
				else
				{
					return init(mapping, form, req, resp);
				}
			}
			
		}
		
		public final void writeWaitingCookie(HttpServletRequestResponse reqResp) throws Exception
		{
			Cookie cookie = new Cookie(reqResp.getRequest().getParameter(BasicAction.TAB_ID), null);

			cookie.setValue("true");
			cookie.setMaxAge(1000);

			if (Configuration.SSL)
				cookie.setSecure(true);

			reqResp.getResponse().addCookie(cookie);
		}		
		
		public abstract ActionForward init(ActionMapping mapping, ActionForm form,
				HttpServletRequest req, HttpServletResponse resp) throws Exception;
	}
