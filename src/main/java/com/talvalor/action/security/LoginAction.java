/*
 * Routes every login-related request by reading the "action" parameter and returning an
 * ActionRouter that names the next page or action URL. A LoginBean kept in the session under
 * "bLogin" is created or reused on each call, and it does the actual login, logout, password
 * change and password reminder work. The redirect actions first authenticate the caller (with
 * posted credentials, with the existing session user, or by trusting a logged flag) and then open
 * an entity, a process task, a query or a BI cube or dashboard. Task redirects use
 * findMatchingTask to choose one task from a list. Every path that returns nothing of its own, and
 * every exception, ends at noAction.jsp.
 */
package com.talvalor.action.security;

import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicBeanStatic;

import com.talvalor.EnvParameters;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.bean.execution.EntInstanceBean;
import com.talvalor.bean.execution.InitTaskBean;
import com.talvalor.bean.execution.ListTaskBean;
import com.talvalor.bean.execution.TaskBean;
import com.talvalor.bean.security.LoginBean;
import com.talvalor.vo.TasksListVo;
import com.st.mvc.action.AbstractAction;
import com.st.mvc.action.ActionRouter;
import com.st.util.StringUtil;
import com.st.util.log.Log;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** 
 * Action Class to manage User's Login Information.
 */
public class LoginAction extends AbstractAction
{
	/**
	 * Page paths are relative to the web root, and each is prefixed with Parameters.WEB_ROOT_PATH
	 * when a router is built.
	 */
	private String loginPagePath = "/programs/login/login.jsp";
	private String rememberPwdPagePath = "/programs/login/rememberPwd.jsp";
	private String logoutPagePath = "/programs/login/logout.jsp";
	private String framesPagePath = "/frames/frames.jsp";
	/**
	 * Each action name is compared as constant.equals(action), so a request with no action
	 * parameter matches none of them and ends at noAction.jsp.
	 */
	private static String loginActionName = "login";	
	private static String logoutActionName = "logout";
	private static String redirectActionName = "redirect";
	private static String redirectToTaskActionName = "redirectToTask";
    private static String redirectToQueryActionName = "redirectToQuery";
    private static String redirectToBIActionName = "redirectToBI";
	private static String pwdChangeActionName = "pwdChange";
	private static String remPasswordActionName = "remPassword";
	private static String confRemPasswordActionName = "confRemPassword";
	private static String continueLoginActionName = "continueLogin";
	/**
	 * Page for updating an entity instance, opened by the redirect action when txtBusEntAdm is
	 * "F".
	 */
	private static String entityUpdatePagePath = "/programs/execution/entities/update.jsp";
	private static final String taskPagePath = "/programs/execution/tasks/task.jsp";
	private static final String genMessagePagePath = "/programs/gen/genMessage.jsp";
	private static final String proDoesNotExistPagePath = "/programs/execution/tasks/proDoesNotExist.jsp";
	
	//Apia Desk
	private static final String apiaDeskPagePath = "/programs/ApiaDesk/desk.jsp";
	/**
	 * The two desk variants replace the normal login and reminder pages whenever the request
	 * carries an apiaDesk parameter, whatever its value.
	 */
	private static final String apiaDeskLoginPagePath = "/programs/ApiaDesk/deskLogin.jsp";
	private static final String apiaDeskRememberPwdPagePath = "/programs/ApiaDesk/rememberPwd.jsp";
	
	/**
	 * Method designed to process the different posibilities that could
	 * act during the users request, could be login, remember password,
	 * change password, etc.
	 *
	 * @param 		servlet HttpServlet handling the request
	 * @param 		request HttpServletRequest with the request data
	 * @param 		response HttpServletResponse with the response data
	 *
	 * @return 		ActionRouter with the path to forward to
	 *
	 */
	@Override
	public ActionRouter perform(HttpServlet servlet, HttpServletRequest request, HttpServletResponse response)
	throws IOException, ServletException
	{
		// One try covers the whole dispatch, so a failure anywhere, such as a non-numeric
		// hidLangId, is logged and the user lands on noAction.jsp.
		try
		{
			String action = request.getParameter("action");
			LoginBean bean = null;
			// The instanceof test also covers a missing attribute, because null is never an
			// instance, and a session attribute of another type, which is then overwritten by a
			// new bean.
			if(request.getSession().getAttribute("bLogin") instanceof LoginBean)
				bean = (LoginBean) request.getSession().getAttribute("bLogin");
			
			if(bean==null)
			{
				bean = new LoginBean();
				request.getSession().setAttribute("bLogin", bean);
			}
			else
			{
				// A reused bean is cleared of earlier messages and exceptions so the page only
				// shows results from this request.
				bean.clearMessages();
				bean.clearException();
			}
			
			// Failure paths of the login, continueLogin and pwdChange actions return to this page,
			// which is the desk login page when apiaDesk is present.
			String page = loginPagePath;
			if (request.getParameter("apiaDesk") != null)
			{
				page = apiaDeskLoginPagePath;
			}
			
			// Until the system flags itself ready, every action is refused: the bean gets the
			// msgStartInProcess message and the user is sent back to the login page.
			if(!Parameters.READY_FOR_LOGIN){
				
				Integer langId = Parameters.DEFAULT_LANG;
				// Integer.valueOf throws NumberFormatException on text such as "es", which the
				// outer catch turns into noAction.jsp.
				if (request.getParameter("hidLangId") != null)
					langId = Integer.valueOf(request.getParameter("hidLangId"));
				// The session user's language always overrides hidLangId when present; for
				// example, hidLangId=2 with a session user on language 3 yields langId=3.
				if(bean.getUserData(request)!= null && bean.getUserData(request).getLangId() != null){
					langId = bean.getUserData(request).getLangId();

				}
				bean.addMessage("msgStartInProcess");
				return new ActionRouter(Parameters.WEB_ROOT_PATH + page+"?langId="+langId);
			}
		
			//LOGIN
			if(loginActionName.equals(action))
			{

				Integer langId = Parameters.DEFAULT_LANG;
				if (request.getParameter("hidLangId") != null)
					langId = Integer.valueOf(request.getParameter("hidLangId"));
				if(bean.getUserData(request)!= null && bean.getUserData(request).getLangId() != null){
					langId = bean.getUserData(request).getLangId();
				}

				// bean.login returns a status code. 0 continues below, 2 reopens the login page
				// with changePwd=true, and 1, 3 and 4 reopen it plainly. Any other code matches
				// none of the later action names, so the request ends at noAction.jsp.
				int login = bean.login(request);
				if(login==0)
				{
					//from OpenURL.jsp
					if(request.getParameter("fromOpenUrl")!=null && !request.getParameter("fromOpenUrl").equals(""))
						return new ActionRouter(Parameters.WEB_ROOT_PATH+"/programs/login/open.jsp?fromLogin=true&" +
								"user="+request.getParameter("txtUser") +
								"&logFromSession="+request.getParameter("logFromSession")+
								"&lang="+langId +"&env="+bean.getEnvId(request) +
								"&type="+request.getParameter("type")+"&entCode="+request.getParameter("entCode") +
								"&proCode="+request.getParameter("proCode") +
								"&proCancelCode="+request.getParameter("proCancelCode")+
								"&sessionAtts="+request.getParameter("sessionAtts")+
								"&onFinish="+request.getParameter("onFinish")+
								"&attParams="+request.getParameter("attParams")+
								"&logged=true");
					
					else if(request.getParameter("fromTskUrl")!=null && !request.getParameter("fromTskUrl").equals(""))
						return new ActionRouter(Parameters.WEB_ROOT_PATH+"/programs/login/workTask.jsp?fromLogin=true&" +
								"user="+request.getParameter("txtUser") +
								"&logFromSession="+request.getParameter("logFromSession")+
								"&lang="+langId +"&env="+bean.getEnvId(request) +
								"&nomTsk="+request.getParameter("nomTsk")+
								"&numInst="+request.getParameter("numInst") +
								"&sessionAtts="+request.getParameter("sessionAtts")+
								"&onFinish="+request.getParameter("onFinish")+
								"&logged=true");
					
					else if(request.getParameter("fromQryUrl")!=null && !request.getParameter("fromQryUrl").equals(""))
					{
						// Only parameters whose names start with "filter_" are forwarded, with
						// each name and value URL-encoded; for example filter_a=x y becomes
						// "&filter_a=x+y".
						String extraParams = "";
						
						Enumeration parameterNames = request.getParameterNames();
						while (parameterNames.hasMoreElements())
						{
							String paramName = parameterNames.nextElement().toString();
							if (paramName.startsWith("filter_"))
							{
								String paramValue = request.getParameter(paramName);
								extraParams += "&" + enc(paramName) + "=" + enc(paramValue);
							}
						}
						
						// Every free-text value in this URL passes through enc, so a missing
						// parameter is sent as the encoded text "null".
						return new ActionRouter(Parameters.WEB_ROOT_PATH+"/programs/login/query.jsp?fromLogin=true&" +
								"user="+enc(request.getParameter("txtUser")) +
								"&logFromSession="+enc(request.getParameter("logFromSession"))+
								"&lang="+langId +"&env="+bean.getEnvId(request) +
								"&qryId="+enc(request.getParameter("qryId")) +
								"&onlyGrid="+enc(request.getParameter("onlyGrid"))+
								"&onlyChart="+enc(request.getParameter("onlyChart")) +
								"&sessionAtts="+enc(request.getParameter("sessionAtts"))+
								"&onFinish="+enc(request.getParameter("onFinish"))+
								extraParams +
								"&logged=true");
					}
					//regular login
					else
					{
						// An enabled init process with a non-empty JSP takes priority over the
						// home page. The apiaDesk flag is kept in the session so that
						// continueLogin can later send the user to the desk page.
						if (Parameters.USE_INIT_PROCESS && !"".equals(Parameters.INIT_PROCESS_JSP))
						{
							if(request.getParameter("apiaDesk") != null)
								request.getSession().setAttribute("apiaDesk", true);
							return new ActionRouter(Parameters.INIT_PROCESS_JSP);
						}
						
						if (request.getParameter("apiaDesk") != null)
							return new ActionRouter(Parameters.WEB_ROOT_PATH + apiaDeskPagePath);
						
						// The style folder comes from the environment parameter prmtEnvStyle; a
						// value of "blue" gives WEB_ROOT_PATH + "/styles/blue/frames/frames.jsp".
						return new ActionRouter(Parameters.WEB_ROOT_PATH + "/styles/"+
								EnvParameters.getEnvParameter(bean.getEnvironmentId(), "prmtEnvStyle")+framesPagePath);
					}
				}
				else if(login==1)
					return new ActionRouter(Parameters.WEB_ROOT_PATH+page+"?langId="+langId);
				else if(login==2)
					return new ActionRouter(Parameters.WEB_ROOT_PATH+page+"?changePwd=true&langId="+langId);
				else if(login==3)
					return new ActionRouter(Parameters.WEB_ROOT_PATH+page+"?langId="+langId);
				else if(login==4)
					return new ActionRouter(Parameters.WEB_ROOT_PATH+page+"?langId="+langId);
			}
			
			//CONTINUE LOGIN
			if(continueLoginActionName.equals(action))
			{
				// Same language rule as the login action, with the session user's language winning
				// over hidLangId.
				Integer langId = Parameters.DEFAULT_LANG;
				if (request.getParameter("hidLangId") != null)
					langId = Integer.valueOf(request.getParameter("hidLangId"));
				if(bean.getUserData(request)!= null && bean.getUserData(request).getLangId() != null){
					langId = bean.getUserData(request).getLangId();

				}

				// Continuing is only allowed when user data is already in the session; otherwise
				// the user is sent back to the login page.
				if (BasicBeanStatic.getUserDataStatic(request) != null)
				{
					if (request.getSession().getAttribute("apiaDesk") != null)
					{
						// The attribute is removed on first use, so a later continueLogin without
						// a new init process goes to the normal frames page.
						request.getSession().removeAttribute("apiaDesk");
						//Apia Desk login
						return new ActionRouter(Parameters.WEB_ROOT_PATH + apiaDeskPagePath);
						
					}
					else
						//Normal Apia login
						return new ActionRouter(Parameters.WEB_ROOT_PATH +"/styles/"+
							EnvParameters.getEnvParameter(bean.getEnvironmentId(), "prmtEnvStyle")+framesPagePath);
				}
				else
					return new ActionRouter(Parameters.WEB_ROOT_PATH+page+"?langId="+langId);
			}
			
			//REDIRECT TO ENTITY INSTANCE
			if(redirectActionName.equals(action))
			{				
				// The language is resolved from hidLangId or the session user here, and the check
				// below then always lets the session user's language win when it exists.
				Integer langId = Parameters.DEFAULT_LANG;
				
				
				if (request.getParameter("hidLangId") != null)
					langId = Integer.valueOf(request.getParameter("hidLangId").toString());
				else if(bean.getUserData(request)!= null && bean.getUserData(request).getLangId() != null) 
					langId = bean.getUserData(request).getLangId();
				
				if(bean.getUserData(request)!= null && bean.getUserData(request).getLangId() != null){
					langId = bean.getUserData(request).getLangId();

				}
				
				// Authentication is attempted only when a user name or password is given, with the
				// literal text "null" counting as absent, or when logFromSession is "true".
				// Otherwise the login page is shown with the deep-link data so the user can sign
				// in.
				if((request.getParameter("txtUser")!=null && !"null".equals(request.getParameter("txtUser"))) ||
						(request.getParameter("txtPwd")!=null && !"null".equals(request.getParameter("txtPwd")))
						||"true".equals(request.getParameter("logFromSession")))
				{
							
					// login starts at the failure code 1 and only becomes 0 through one of the
					// checks below.
					int login = 1;
					
					// Only logged="false" triggers authentication. Any other value, including an
					// absent parameter, is treated as already logged in and sets login to 0.
					if("false".equals(request.getParameter("logged")))
					{
						if("true".equals(request.getParameter("logFromSession")))
						{
							// A session login needs user data with a user id, name and
							// environment; if any of these is missing, open.jsp is shown with
							// error=6.
							UserData userData = BasicBean.getUserDataStatic(request);
							if ((userData!=null) &&
									(userData.getUserId()!=null) &&
									(userData.getUserName()!=null) &&
									(userData.getEnvironmentId()!=null))
								login = 0; 
							else
								return new ActionRouter(Parameters.WEB_ROOT_PATH +
										"/programs/login/open.jsp?error=6&lang="+langId);
						}
						else
							login = bean.login(request);
					}
					else
						login = 0;
					
					if(login ==0)
					{
						// txtBusEntAdm "F" opens an entity instance and any other value starts a
						// task. If the parameter is absent, equals is called on null and the outer
						// catch leads to noAction.jsp.
						if(request.getParameter("txtBusEntAdm").equals("F"))
						{
							// The bean is stored in the session as dBean before it is filled, and
							// the update page reads it from there.
							EntInstanceBean eBean = new EntInstanceBean(null);
							eBean.initEnv(request);	
							eBean.setUrlData(request);
							request.getSession().setAttribute("dBean",eBean);	
							// Exit code 1 means the entity was found and the bean is loaded from
							// the URL; any other code shows open.jsp with error=5.
							int exitCode = eBean.setSpecificEntity(request);
							
							if(exitCode==1)
							{
								eBean.initBean(request,true);
								eBean.initBeanFromUrl(request);		
								return new ActionRouter(Parameters.WEB_ROOT_PATH+entityUpdatePagePath+"?fromUrl=true");
							}
							else
								return new ActionRouter(Parameters.WEB_ROOT_PATH +"/programs/login/open.jsp?error=5&lang="+langId);
						}
						else
						{
							// The task bean takes the same dBean session slot as the entity bean
							// above.
							InitTaskBean itBean = new InitTaskBean();
							itBean.initEnv(request);	
							itBean.setUrlData(request);
							request.getSession().setAttribute("dBean",itBean);	
							// Exit code 1 opens the task page, -1 shows the msgEntNotFound message
							// in the user's label set and language, -2 shows the process-not-found
							// page, and other codes go to noAction.jsp.
							int exitCode = itBean.initTask(request);

							if(exitCode==1)
							{
								itBean.setFromMenu(true);
								if("startCreation".equals(request.getParameter("action")))
									itBean.setAlterEntity(true);
								
								itBean.initTaskFromUrl(request);
								return new ActionRouter(Parameters.WEB_ROOT_PATH+taskPagePath+"?fromUrl=true");
							}
							else if(exitCode==-1)
								return new ActionRouter(Parameters.WEB_ROOT_PATH+genMessagePagePath +
										"?labelSetId="+itBean.getUserData(request).getLabelSetId()+
										"&labelLangId="+itBean.getUserData(request).getLangId()+
										"&labelId=msgEntNotFound");
							else if(exitCode==-2)
								return new ActionRouter(Parameters.WEB_ROOT_PATH+proDoesNotExistPagePath);
							else
								return new ActionRouter(Parameters.WEB_ROOT_PATH+"/noAction.jsp");
						}
					}
					else if(login ==1)
						return new ActionRouter(Parameters.WEB_ROOT_PATH +
								"/programs/login/open.jsp?error=1&lang="+langId);
					else if(login ==2)
						return new ActionRouter(Parameters.WEB_ROOT_PATH +
								"/programs/login/open.jsp?error=2&lang="+langId);
					else if(login ==3)
						return new ActionRouter(Parameters.WEB_ROOT_PATH +
								"/programs/login/open.jsp?error=3&lang="+langId);
					else if(login ==4)
						return new ActionRouter(Parameters.WEB_ROOT_PATH +
								"/programs/login/open.jsp?error=4&lang="+langId);
				}
				else
					return new ActionRouter(Parameters.WEB_ROOT_PATH+loginPagePath+"?langId="+langId+"&fromOpenUrl=true" +
							"&logFromSession=false&type="+request.getParameter("txtBusEntAdm")+
							"&entCode="+request.getParameter("txtBusEntId")+
							"&proCode="+request.getParameter("txtProId") +
							"&proCancelCode="+request.getParameter("proInstCancelId")+
							"&sessionAtts="+request.getParameter("sessionAtts")+
							"&onFinish="+request.getParameter("onFinish")+
							"&attParams="+request.getParameter("attParams"));
			}
			
			//REDIRECT TO TASK INSTANCE
			if(redirectToTaskActionName.equals(action))
			{
				// No override follows here, so hidLangId wins over the session user's language
				// when both are present.
				Integer langId = Parameters.DEFAULT_LANG;
				if (request.getParameter("hidLangId") != null)
					langId = Integer.valueOf(request.getParameter("hidLangId").toString());
				else if(bean.getUserData(request)!= null && bean.getUserData(request).getLangId() != null) 
					langId = bean.getUserData(request).getLangId();
				
				if((request.getParameter("txtUser")!=null && !"null".equals(request.getParameter("txtUser"))) ||
						(request.getParameter("txtPwd")!=null && !"null".equals(request.getParameter("txtPwd"))) ||
						"true".equals(request.getParameter("logFromSession")))
				{
					// Same authentication rule as the entity redirect, but a session user missing
					// an id, name or environment leaves login at 1 and produces error=1 instead of
					// error=6.
					int login = 1;
					
					if("false".equals(request.getParameter("logged")))
					{
						if("true".equals(request.getParameter("logFromSession")))
						{
							UserData userData = BasicBean.getUserDataStatic(request);
				
							if ((userData.getUserId()!=null) &&
									(userData.getUserName()!=null) &&
									(userData.getEnvironmentId()!=null))
								login = 0; 
						}
						else
							login = bean.login(request);
					}
					else
						login = 0;
					
					if(login ==0)
					{
						// An empty or "null" nomTsk or numInst stays null, which makes
						// findMatchingTask match on fewer criteria.
						String taskName=null;
						Integer instanceNum=null;
						
						if(request.getParameter("nomTsk")!=null && request.getParameter("nomTsk").length()>0 &&
							!"null".equals(request.getParameter("nomTsk"))){
							taskName=request.getParameter("nomTsk");}
						
						if(request.getParameter("numInst")!=null && request.getParameter("numInst").length()>0 &&
							!"null".equals(request.getParameter("numInst")))
							instanceNum=Integer.valueOf(request.getParameter("numInst"));
						
						// The first search runs on the list initialised with "R", and its bean is
						// kept in the session as lBeanReady.
						ListTaskBean lBean=new ListTaskBean();
						lBean.initEnv(request);
						lBean.init(request,"R");		
						request.getSession().setAttribute("lBeanReady",lBean);
						// getAllTasks receives the same name and number filters that
						// findMatchingTask applies again to the result.
						Collection taskList=lBean.getAllTasks(request,taskName,instanceNum);
																		
						TasksListVo tsk = null;
						boolean inprocList=false;
						// findMatchingTask is only called on a non-empty list, which its no-filter
						// branch needs because it calls next() without checking.
						if(taskList!=null && taskList.size()>0)
							tsk=findMatchingTask(taskList.iterator(),taskName,instanceNum);
						
						//Looks for the task in the list of in-process tasks
						if(tsk==null)
						{
							// The in-process list is the fallback and is only searched when the
							// first list gave no match; its bean is kept as lBeanInproc.
							ListTaskBean lBean2=new ListTaskBean();
							lBean2.initEnv(request);
							lBean2.init(request,"I");		
							request.getSession().setAttribute("lBeanInproc",lBean2);
							taskList=lBean2.getAllTasks(request,taskName,instanceNum);
							if(taskList!=null && taskList.size()>0)
							{
								inprocList=true;
								tsk=findMatchingTask(taskList.iterator(),taskName,instanceNum);
							}
						}																			

						int exitCode;
						
						// No match in either list shows workTask.jsp with error=5.
						if(tsk==null)
							return new ActionRouter(Parameters.WEB_ROOT_PATH+"/programs/login/" +
									"workTask.jsp?error=5&lang="+langId);
						// acquireFromUrl is only called for a task found in the first list, using
						// that task's process instance and element instance ids.
						if(!inprocList)
							lBean.acquireFromUrl(request,tsk.getProcInstId(),tsk.getProEleInstId(), false);
						
						TaskBean tBean = new TaskBean();
						tBean.initEnv(request);	
						tBean.setUrlData(request);
						request.getSession().setAttribute("dBean",tBean);	
						// Exit code 1 opens the task page and -1 shows msgEntNotFound; any other
						// code is passed through as the error, so -2 gives workTask.jsp?error=-2.
						exitCode = tBean.initTaskFromUrl(request,tsk);


						if(exitCode==1)
							return new ActionRouter(Parameters.WEB_ROOT_PATH+taskPagePath+"?fromUrl=true");
						if(exitCode==-1)
							return new ActionRouter(Parameters.WEB_ROOT_PATH+genMessagePagePath +
									"?labelSetId="+tBean.getUserData(request).getLabelSetId()+
									"&labelLangId="+tBean.getUserData(request).getLangId()+
									"&labelId=msgEntNotFound");
						else
							return new ActionRouter(Parameters.WEB_ROOT_PATH+
									"/programs/login/workTask.jsp?error="+exitCode+"&lang="+langId);
					}
					else if(login ==1)
						return new ActionRouter(Parameters.WEB_ROOT_PATH+
								"/programs/login/workTask.jsp?error=1&lang="+langId);
					else if(login ==2)
						return new ActionRouter(Parameters.WEB_ROOT_PATH+
								"/programs/login/workTask.jsp?error=2&lang="+langId);
					else if(login ==3)
						return new ActionRouter(Parameters.WEB_ROOT_PATH+
								"/programs/login/workTask.jsp?error=3&lang="+langId);
					else if(login ==4)
						return new ActionRouter(Parameters.WEB_ROOT_PATH+
								"/programs/login/workTask.jsp?error=4&lang="+langId);
				}
				else
					return new ActionRouter(Parameters.WEB_ROOT_PATH+loginPagePath+"?langId="+langId+"&fromTskUrl=true" +
							"&logFromSession=false&nomTsk="+request.getParameter("nomTsk") +
							"&numInst="+request.getParameter("numInst") +
							"&onFinish="+request.getParameter("onFinish")+
							"&sessionAtts="+request.getParameter("sessionAtts")+
							"&hiddeEnvSel="+request.getParameter("hiddeEnvSel")
							);
			}
			
			
			//REDIRECT TO QUERY
			if(redirectToQueryActionName.equals(action))
			{
				
				// As in the task redirect, hidLangId takes priority over the session user's
				// language.
				Integer langId = Parameters.DEFAULT_LANG;
				if (request.getParameter("hidLangId") != null)
					langId = Integer.valueOf(request.getParameter("hidLangId").toString());
				else if(bean.getUserData(request)!= null && bean.getUserData(request).getLangId() != null) 
					langId = bean.getUserData(request).getLangId();
				
				// filter_ parameters are collected before the credential check so that both the
				// login page and the query action receive them. Unlike the login action, names and
				// values are appended without encoding.
				String extraParams = "";				
				Enumeration parameterNames = request.getParameterNames();
				while (parameterNames.hasMoreElements())
				{
					String paramName = parameterNames.nextElement().toString();
					if (paramName.startsWith("filter_"))
					{
						String paramValue = request.getParameter(paramName);
						extraParams += "&" + paramName + "=" + paramValue;
					}
				}
										
				
				// Same authentication rule and session check as the task redirect.
				if((request.getParameter("txtUser")!=null && !"null".equals(request.getParameter("txtUser"))) ||
						(request.getParameter("txtPwd")!=null && !"null".equals(request.getParameter("txtPwd"))) ||
						"true".equals(request.getParameter("logFromSession")))
				{
					int login = 1;
					
					if("false".equals(request.getParameter("logged")))
					{
						if("true".equals(request.getParameter("logFromSession")))
						{
							UserData userData = BasicBean.getUserDataStatic(request);
				
							if ((userData.getUserId()!=null) &&
									(userData.getUserName()!=null) &&
									(userData.getEnvironmentId()!=null))
								login = 0; 
						}
						else
							login = bean.login(request);
					}
					else
						login = 0;
					
					if(login ==0)
					{												
						// A missing, empty or "null" qryId stays null and is sent as "query=null".
						Integer qryId = null;
						if(request.getParameter("qryId")!=null && request.getParameter("qryId").length()>0 &&
								!"null".equals(request.getParameter("qryId")))
								qryId = Integer.valueOf(request.getParameter("qryId"));
																					
						// On success the request is passed on to QueryAction's viewQuery, with
						// fromQryUrl=true and the filter parameters added.
						return new ActionRouter(Parameters.WEB_ROOT_PATH+"/query.QueryAction.do?action=viewQuery" +
																"&query="+qryId+
																"&fromQryUrl=true" +
																"&onlyGrid="+request.getParameter("onlyGrid")+
																"&onlyChart="+request.getParameter("onlyChart")+
																"&onFinish="+request.getParameter("onFinish")+
																extraParams);

					}
					else if(login ==1)
						return new ActionRouter(Parameters.WEB_ROOT_PATH+
								"/programs/login/query.jsp?error=1&lang="+langId);
					else if(login ==2)
						return new ActionRouter(Parameters.WEB_ROOT_PATH+
								"/programs/login/query.jsp?error=2&lang="+langId);
					else if(login ==3)
						return new ActionRouter(Parameters.WEB_ROOT_PATH+
								"/programs/login/query.jsp?error=3&lang="+langId);
					else if(login ==4)
						return new ActionRouter(Parameters.WEB_ROOT_PATH+
								"/programs/login/query.jsp?error=4&lang="+langId);
				}
				else
					return new ActionRouter(Parameters.WEB_ROOT_PATH+loginPagePath+"?langId="+langId+"&fromQryUrl=true" +
							"&logFromSession=false"+
							"&qryId="+request.getParameter("qryId") +
							"&onlyGrid="+request.getParameter("onlyGrid")+
							"&onlyChart="+request.getParameter("onlyChart")+
							"&onFinish="+request.getParameter("onFinish")+
							"&sessionAtts="+request.getParameter("sessionAtts")+
							extraParams);
			}
			
			
			//REDIRECT TO BI
			if(redirectToBIActionName.equals(action))
			{
				
				// serverTest="true" only checks the credentials and reports the result through
				// loginError: codes 0 to 4 map to themselves and any other code maps to 5.
				String serverTest = request.getParameter("serverTest");
				int login = 1;
			
				// The environment defaults to 1 unless cmbEnv is present and not "null"; only the
				// cube URL uses it.
				Integer envId = Integer.valueOf(1);
				if(request.getParameter("cmbEnv")!=null && !"null".equals(request.getParameter("cmbEnv")))
					envId = Integer.valueOf(request.getParameter("cmbEnv"));
								
				// hidLangId takes priority over the session user's language, and a non-numeric
				// value throws and ends at noAction.jsp.
				Integer langId = Parameters.DEFAULT_LANG;
				if (request.getParameter("hidLangId") != null)
					langId = new Integer(request.getParameter("hidLangId").toString());
				else if(bean.getUserData(request)!= null && bean.getUserData(request).getLangId() != null) 
					langId = bean.getUserData(request).getLangId();
				
				if("true".equals(serverTest))
				{
					
					login = bean.login(request);
					if (login==0)
						return new ActionRouter(Parameters.WEB_ROOT_PATH +
								"/programs/login/biRemoteExecuter.jsp?serverTest=false&loginError=0&lang="+langId);
					else if (login==1)
						return new ActionRouter(Parameters.WEB_ROOT_PATH +
								"/programs/login/biRemoteExecuter.jsp?serverTest=false&loginError=1&lang="+langId);
					else if (login==2)
						return new ActionRouter(Parameters.WEB_ROOT_PATH +
								"/programs/login/biRemoteExecuter.jsp?serverTest=false&loginError=2&lang="+langId);
					else if (login==3)
						return new ActionRouter(Parameters.WEB_ROOT_PATH +
								"/programs/login/biRemoteExecuter.jsp?serverTest=false&loginError=3&lang="+langId);
					else if (login==4)
						return new ActionRouter(Parameters.WEB_ROOT_PATH +
								"/programs/login/biRemoteExecuter.jsp?serverTest=false&loginError=4&lang="+langId);
					else
						return new ActionRouter(Parameters.WEB_ROOT_PATH +
								"/programs/login/biRemoteExecuter.jsp?serverTest=false&loginError=5&lang="+langId);
				}
				
				// This action does not require credentials first, so the logged and logFromSession
				// flags alone decide the login status. A code outside 0 to 4 skips the else-if
				// chain below, which belongs to this action, and ends at noAction.jsp.
				if("false".equals(request.getParameter("logged")))
				{
					if("true".equals(request.getParameter("logFromSession")))
					{
						UserData userData = BasicBean.getUserDataStatic(request);
			
						if ((userData.getUserId()!=null) &&
								(userData.getUserName()!=null) &&
								(userData.getEnvironmentId()!=null))
							login = 0; 
					}
					else
						login = bean.login(request);
				}
				else
					login = 0;
				
				// A successful login forwards to BIAction for a cube or to DashboardAction for a
				// dashboard, with executeHere=true and fromBIUrl=true added.
				if(login ==0)
				{
					//redirect to a cube or dashboard
					
					//params to a Cube
					Integer schemaId = null;
					Integer cubeId = null;
					Integer viewId = null;
					boolean entityCube = false;
					boolean processCube = false;
					boolean envApiaGenCube = false;
					boolean allEnvApiaGenCube = false;
					
					//param to execute a Dashboard
					Integer dshId = null;
					// origAction becomes the action parameter of the forwarded BI request, so the
					// caller chooses what runs there.
					String origAction = request.getParameter("origAction");
					String from = request.getParameter("from");
					
					// Only from="cube" selects the cube path; any other value, or none, runs a
					// dashboard.
					if("cube".equals(from))
					{
						// Empty or "null" ids stay null and are written as the text "null" in the
						// forwarded URL.
						if(request.getParameter("schemaId")!=null && request.getParameter("schemaId").length()>0 &&
								!"null".equals(request.getParameter("schemaId")))
								schemaId = new Integer(request.getParameter("schemaId"));
					
						if(request.getParameter("cubeId")!=null && request.getParameter("cubeId").length()>0 &&
								!"null".equals(request.getParameter("cubeId")))
							cubeId = new Integer(request.getParameter("cubeId"));
					
						if(request.getParameter("viewId")!=null && request.getParameter("viewId").length()>0 &&
								!"null".equals(request.getParameter("viewId")))
							viewId = new Integer(request.getParameter("viewId"));
					
						// Each cube flag is true only when its parameter is exactly "true"; "TRUE"
						// or "1" give false.
						if(request.getParameter("entityCube")!=null && request.getParameter("entityCube").length()>0 &&
								!"null".equals(request.getParameter("entityCube")))
							entityCube = ("true".equals(request.getParameter("entityCube")))?true:false;
						
						if(request.getParameter("processCube")!=null && request.getParameter("processCube").length()>0 &&
								!"null".equals(request.getParameter("processCube")))
							processCube = ("true".equals(request.getParameter("processCube")))?true:false;
						
						if(request.getParameter("envApiaGenCube")!=null && request.getParameter("envApiaGenCube").length()>0 &&
								!"null".equals(request.getParameter("envApiaGenCube")))
							envApiaGenCube = ("true".equals(request.getParameter("envApiaGenCube")))?true:false;
						
						if(request.getParameter("allEnvApiaGenCube")!=null && request.getParameter("allEnvApiaGenCube").length()>0 &&
								!"null".equals(request.getParameter("allEnvApiaGenCube")))
							allEnvApiaGenCube = ("true".equals(request.getParameter("allEnvApiaGenCube")))?true:false;
						
						return new ActionRouter(Parameters.WEB_ROOT_PATH + "/administration.BIAction.do?action="+origAction+
							"&executeHere=true" +
							"&schemaId="+schemaId+
							"&cubeId="+cubeId+
							"&viewId="+viewId +
							"&envId="+envId+
							"&entityCube="+entityCube +
							"&processCube="+processCube +
							"&envApiaGenCube="+envApiaGenCube+
							"&allEnvApiaGenCube="+allEnvApiaGenCube+
							"&fromBIUrl=true");
					}
					else
					{
						//redirect to dashboard
						
						if(request.getParameter("dshId")!=null && request.getParameter("dshId").length()>0 &&
								!"null".equals(request.getParameter("dshId")))
								dshId = Integer.valueOf(request.getParameter("dshId"));
						
						// dshId follows the same null rule as the cube ids.
						return new ActionRouter(Parameters.WEB_ROOT_PATH + "/biExecution.DashboardAction.do?action="+origAction+
								"&executeHere=true" +
								"&dshId="+dshId+
								"&fromBIUrl=true");
						
					}					
				}
				else if(login ==1)
					return new ActionRouter(Parameters.WEB_ROOT_PATH +
							"/programs/login/biRemoteExecuter.jsp?error=1&lang="+langId);
				else if(login ==2)
					return new ActionRouter(Parameters.WEB_ROOT_PATH +
							"/programs/login/biRemoteExecuter.jsp?error=2&lang="+langId);
				else if(login ==3)
					return new ActionRouter(Parameters.WEB_ROOT_PATH +
							"/programs/login/biRemoteExecuter.jsp?error=3&lang="+langId);
				else if(login ==4)
					return new ActionRouter(Parameters.WEB_ROOT_PATH +
							"/programs/login/biRemoteExecuter.jsp?error=4&lang="+langId);
			}
			
			//LOGOUT
			else if(logoutActionName.equals(action))
			{
				// The language is read before logout, and a null language from the user data drops
				// the langId query part from the target URL.
				Integer langId = Parameters.DEFAULT_LANG;
				if(bean.getUserData(request) != null)
					langId = bean.getUserData(request).getLangId();
				bean.logout(request);
				if (request.getParameter("apiaDesk") != null)
					return new ActionRouter(Parameters.WEB_ROOT_PATH + apiaDeskLoginPagePath + (langId != null ? ("?langId=" + langId.toString()) : "") );
				else
					return new ActionRouter(Parameters.WEB_ROOT_PATH + logoutPagePath + (langId != null ? ("?langId=" + langId.toString()) : "") );
			}
			
			//CHANGE FROM PASSWORD
			else if(pwdChangeActionName.equals(action))
			{
				// changePwd returning 0 goes to the desk or frames home page; any other result
				// reopens the login page with changePwd=true.
				if(bean.changePwd(request)==0)
				{
					if (request.getParameter("apiaDesk") != null)
						return new ActionRouter(Parameters.WEB_ROOT_PATH +apiaDeskPagePath);
					else
						return new ActionRouter(Parameters.WEB_ROOT_PATH +"/styles/"+
								EnvParameters.getEnvParameter(bean.getEnvironmentId(), "prmtEnvStyle")+framesPagePath);
				}
				else
				{
					Integer langId = Parameters.DEFAULT_LANG;
					if(bean.getUserData(request)!= null && bean.getUserData(request).getLangId() != null){
						langId = bean.getUserData(request).getLangId();

					}
					return new ActionRouter(Parameters.WEB_ROOT_PATH+page+"?changePwd=true&langId="+langId);	
				}
			}
			
			//REMEMBER PASSWORD
			else if(remPasswordActionName.equals(action))
			{
				// Only shows the reminder form. hidLangId is forwarded as received, so an absent
				// value becomes "langId=null".
				if (request.getParameter("apiaDesk") != null)
									return new ActionRouter(Parameters.WEB_ROOT_PATH +apiaDeskRememberPwdPagePath +
											"?langId="+request.getParameter("hidLangId"));
				
				return new ActionRouter(Parameters.WEB_ROOT_PATH+rememberPwdPagePath+
											"?langId="+request.getParameter("hidLangId"));
			}
			
			//CONFIRMATION OF PASSWORD REMEMBERING
			else if(confRemPasswordActionName.equals(action))
			{
				// A successful reminder returns to the login page without a language. On failure
				// the reminder form is shown again.
				if(bean.rememberPassword(request))
				{
					if (request.getParameter("apiaDesk") != null)
						return new ActionRouter(Parameters.WEB_ROOT_PATH + apiaDeskLoginPagePath);
					else
						return new ActionRouter(Parameters.WEB_ROOT_PATH+loginPagePath);
				}
				else
				{
					if (request.getParameter("apiaDesk") != null)
						return new ActionRouter(Parameters.WEB_ROOT_PATH +apiaDeskRememberPwdPagePath +
								"?langId="+request.getParameter("hidLangId"));
					
					return new ActionRouter(Parameters.WEB_ROOT_PATH+rememberPwdPagePath+
							"?langId="+request.getParameter("hidLangId"));
				}
			}
		}
		catch(Exception e)
		{
			// The exception is logged and not rethrown, so control falls through to the
			// noAction.jsp router below.
			Log.error("Error ar LoginAction\r\n" + StringUtil.toString(e));
		}
		// Reached for an unknown or missing action, for login codes that no branch maps, and after
		// any caught exception.
		return new ActionRouter(Parameters.WEB_ROOT_PATH+"/noAction.jsp");	
	}

	/**
	 * String.valueOf turns null into "null" before UTF-8 form encoding, so enc never throws on a
	 * null value; for example "a b&c" becomes "a+b%26c".
	 */
	private static String enc(String value) throws IOException
	{
		return URLEncoder.encode(String.valueOf(value), "UTF-8");
	}

	/**
	 * Search in the iterator the task with a specific instance number and name
	 * or instance number
	 */
	private TasksListVo findMatchingTask(Iterator taskListIterator,String taskName,Integer instanceNum)
	{
		// The flag stays true while no match has been seen and is set to false on a match, which
		// ends the loop; true after the search means nothing matched.
		boolean found=true;
		TasksListVo matchingTask = null;
		
		// With no filters the first element is taken without hasNext, so callers must pass a
		// non-empty iterator.
		if(taskName==null && instanceNum==null)
		{
			//Return the first task in the list
			matchingTask=(TasksListVo)taskListIterator.next();
			found=false;
		}
		else if(taskName!=null && instanceNum!=null)
		{
			//Return the first task in the list that matches the task name and task instnace num
			while(taskListIterator.hasNext() && found)
			{
				// Both the task name and the process instance number must match; Integer values
				// are compared through intValue.
				matchingTask=(TasksListVo) taskListIterator.next();
				if(matchingTask.getTaskName().equals(taskName) &&
				   matchingTask.getProcInstIdNum().intValue()==instanceNum.intValue())
					found=false;
			}
		}
		else if(taskName!=null && instanceNum==null)
		{
			//Return the first task in the list that matches the task name
			while(taskListIterator.hasNext() && found)
			{
				// Only the name is compared, so the first task with that name wins whatever its
				// instance.
				matchingTask=(TasksListVo) taskListIterator.next();
				if(matchingTask.getTaskName().equals(taskName))
					found=false;
			}
		}
		else if(taskName==null && instanceNum!=null)
		{
			//Return the first task in the list that matches the task instance num
			while(taskListIterator.hasNext() && found)
			{
				matchingTask=(TasksListVo) taskListIterator.next();
				// With only a number given, it is compared against the entity instance number
				// through getEntInstIdNum.
				if(matchingTask.getEntInstIdNum().intValue()==instanceNum.intValue())
					found=false;
			}
		}
		
		// If the iterator runs out with no match, null is returned even though matchingTask still
		// holds the last element read; for example, searching a two-task list for a third name
		// returns null.
		if(found)
			return null;
		else
			return matchingTask;	
	}
}
