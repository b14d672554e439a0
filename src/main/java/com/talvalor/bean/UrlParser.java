package com.talvalor.bean;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.chat.web.external.websocket.configuration.ApiaConfiguration;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.FlagUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.util.StringUtil;

import chat.client.Comunicator;
import chat.commands.engine.Status;
import chat.core.ServerEngine;
import chat.gui.server.apia.Server;

import com.tortezo.chat.ApiaChatAgentFace;
import com.talvalor.Configuration;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.Parameters;
import com.talvalor.busClass.chat.IChatGroup;
import com.talvalor.busClass.chat.IChatUserGroupRegistration;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.security.business.SessionEntry;
import com.talvalor.security.client.SecurityClient;
import com.talvalor.security.exception.SecurityServerException;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.PoolVo;
import com.st.db.dataAccess.DBConnection;
import com.st.util.log.Log;

import java.io.IOException;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class UrlParser extends HttpServlet
{
//----------------------------------------------------------------------------------------------------------------//
//----------------------------------------------------------------------------------------------------------------//
//---------------------------------------- bean session managment ------------------------------------------------//
//----------------------------------------------------------------------------------------------------------------//
//----------------------------------------------------------------------------------------------------------------//

	// variable on httpSession

	public static final String BEAN_SESSION_NAME = "beanChat";

	/**
	 * One instance for the whole JVM, created lazily by getBeanComunicatorForApiaUser and never
	 * replaced, so every caller shares the connection of the first user id passed in.
	 */
	private static ComunicatorBean sharedComunicator;

	// init variable
	static
	{
		sharedComunicator = null;
	}

	/**
	 * clear bean from session
	 * @param request
	 */
	private static void clearBeanSession(HttpServletRequest request)
	{
		request.getSession().removeAttribute(BEAN_SESSION_NAME);
	}

	/**
	 * Returns null when the parameter is null or empty, and also when the class cannot be loaded,
	 * instantiated or does not implement the interface. The failure is only logged, so callers
	 * fall back to plain pool names instead of failing the connection.
	 */
	private static IChatUserGroupRegistration createRegistration(String groupsRegEntryClass)
	{
		if (null == groupsRegEntryClass) return null;
		if (groupsRegEntryClass.length() == 0) return null;

		IChatUserGroupRegistration registration = null;
		try
		{
			// The class is instantiated through its public no-argument constructor, so a
			// configured class must provide one.
			Object regObj = Class.forName(groupsRegEntryClass).newInstance();
			if (!(regObj instanceof IChatUserGroupRegistration))
				throw new Exception("Class " + groupsRegEntryClass + " must implement "
													+ IChatUserGroupRegistration.class.toString());

			registration = (IChatUserGroupRegistration) regObj;
		}
		catch (Throwable t)
		{
			Log.error(StringUtil.toString(t));
		}

		return registration;
	}

	@SuppressWarnings("unchecked")
	private static String[] resolveGroupNames(com.talvalor.UserData user)
	{
		// user already has all groups parsed (coded from Biz DB)
		Collection groups = user.getPools();

		// on apia's standard POOLS are used also as roles, so the pool whose name
		// is the same as the user name is skipped
		if (null != groups)
		{
			// At most one pool is removed: the one named exactly like the user id. The break right
			// after remove stops the for-each before its iterator advances again over the changed
			// collection.
			for (PoolVo group : (Collection<PoolVo>) groups)
			{
				if (user.getUserId().equals(group.getPoolName()))
				{
					// This removes from the collection returned by getPools, not from a local
					// copy.
					groups.remove(group);
					break;
				}
			}
		}

		// if the client is providing his own user-group registration class to
		// match the users to groups, it will be used on the user connection
		IChatUserGroupRegistration registration = createRegistration(
				EnvParameters.getEnvParameterNull(user.getEnvironmentId(), "prmtEnvChatGrpClass"));
		String[] userGroups = null;
		
		if (null == registration)
		{
			// if there is no registration object, groups are resolved to
			// a list of pool names, skipping flagged pools
			if (null != groups)
			{
				userGroups = new String[groups.size()];
				int i = 0;
				for (PoolVo group : (Collection<PoolVo>) groups)
				{
					if (FlagUtil.getFlagValue(group, PoolVo.FLAG_AVOID_CHAT_REGISTRATION))
						continue;
					
					userGroups[i++] = group.getPoolName();
				}
			}
		}
		else
		{
			// the grouping strategy will be done by the client code
			try
			{
				// a fixed array is given so the registration strategy works on a copy
				// of the collection
				IChatGroup[] innerGroups = new IChatGroup[((null == groups) ? 0 : groups.size())];
				// Replaces the presized array. The presized empty array is kept only when there
				// are no pools, so the registration class always receives a non-null array.
				if (null != groups) innerGroups = (IChatGroup[]) groups.toArray(new IChatGroup[0]);
				userGroups = registration.getGroups(user.getUserId(), innerGroups);
			}
			catch (Throwable t)
			{
				Log.error(StringUtil.toString(t));
			}
		}
		
		return userGroups;
	}


	/**
	 * True when no chat node is configured, when this node has no name, or when the names match. A
	 * node is treated as remote only if both names are set and differ.
	 */
	private static boolean isLocalServerNode()
	{ 
		//no server node mapping, apia to apiaChat connection forced by param
		if ((null == Parameters.APIACHAT_SERVER_NODE) ||
			 (Parameters.APIACHAT_SERVER_NODE.length() == 0))
			return true;

		// environment is the same that chat node
		if ((null == Configuration.NODE_NAME) ||
			 (Configuration.NODE_NAME.length() == 0) ||
			 (Configuration.NODE_NAME.equals(Parameters.APIACHAT_SERVER_NODE)))
			return true;

		// environment is not the same that chat node
		// server must be a remote
		return false;
	}

	/**
	 * Always false outside client mode. Any failure reaching the server, such as an unreachable
	 * host or a port of -1, also counts as inactive.
	 */
	private static boolean isCommandServerActive()
	{
		if (!Parameters.APIACHAT_MODE_CLIENT)
			return false;
		
		try
		{
			Status status = (Status)Comunicator.send(new Status(),
																							 decodeUrlServer(Parameters.APIACHAT_URL),
																							 decodeUrlPortCommand(Parameters.APIACHAT_URL));
			
			return status.active;
		}
		catch (Exception e)
		{ 
			return false; 
		}
	}

	private static boolean isTransferServerActive()
	{
		if (!Parameters.APIACHAT_MODE_CLIENT)
			return false;
		
		try
		{
			// Status is queried on the command port. The transfer port is only read from the
			// reply.
			Status status = (Status)Comunicator.send(new Status(),
																							 decodeUrlServer(Parameters.APIACHAT_URL),
																							 decodeUrlPortCommand(Parameters.APIACHAT_URL));

			if ((null == status.portTransfer) || (status.portTransfer.intValue() == -1))
				return false;
			// The server must report the same transfer port this node was configured with. A
			// mismatch counts as inactive.
			if (status.portTransfer.intValue() != decodeUrlPortTransfer(Parameters.APIACHAT_URL))
				return false;
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}


	/**
	 * Check if Dogma user session is active in local DB.
	 * 
	 * @param user
	 * @return true - if user session is active and user
	 *                refference exists in DB
	 */
	private static boolean isUserSessionActive(com.talvalor.UserData user)
	{
		// if security is not enforced no session check is done
		if (!SecurityClient.isEnforceSecurity()) return true;

		DBConnection connect = null;

		try
		{
			connect = DBManagerUtil.getApiaConnection();
			SecurityClient securityClient = DogmaUtil.getSecurityClient(connect, user.getSession());
			// get entire list of sessions and check if a session of the user exists
			@SuppressWarnings("unchecked")
			Collection<SessionEntry> sessions = securityClient.getSessions(null,
																																		 null,
																																		 -1,
																																		 null,
																																		 null,
																																		 null,
																																		 null);
			
			if (CollectionUtil.notEmpty(sessions))
			{
				for (SessionEntry session : sessions)
					if (session.getLogin().equalsIgnoreCase(user.getUserId()))
						return true;
			}
		}
		catch (SecurityServerException e)
		{
			return false;
		}
		catch (DogmaException e)
		{
			return false;
		}
		finally
		{
			// Runs on every path, including the early returns inside the loop, so the connection
			// is always handed back.
			DBManagerUtil.close(connect);
		}
		
		return false;
	}

	
//----------------------------------------------------------------------------------------------------------------//
//----------------------------------------------------------------------------------------------------------------//
//---------------------------------------- url parser management  ------------------------------------------------//
//----------------------------------------------------------------------------------------------------------------//
//----------------------------------------------------------------------------------------------------------------//
  // variables from web

		public static final String PARAM_ACTION = "action";

		public static final String ACTION_REGISTER = "register";
		public static final String ACTION_UNREGISTER = "unregister";
		public static final String ACTION_BROADCAST = "broadcast";
		public static final String ACTION_SEND_MESSAGE = "sendMessage";

		public static final String ACTION_START_CONVERSATION = "startConversation";
		public static final String ACTION_SEND_CONVERSATION_REQUEST = "sendConversationRequest";
		public static final String ACTION_ACCEPT_CONVERSATION_REQUEST = "acceptConversationRequest";
		public static final String ACTION_CANCEL_CONVERSATION_REQUEST = "cancelConversationRequest";
		public static final String ACTION_JOIN_TO_CONVERSATION = "joinToConversation";
		public static final String ACTION_TRANSFER_CONVERSATION ="transferConversation";
		public static final String ACTION_QUIT_CONVERSATION ="quitConversation";

		public static final String ACTION_NEW_TRANSFER = "newTransfer";
		public static final String ACTION_START_TRANSFER = "startTransfer";
		public static final String ACTION_ACEPT_TRANSFER = "aceptTransfer";
		public static final String ACTION_CANCEL_TRANSFER = "cancelTransfer";

		public static final String ACTION_CALLBACK = "callback";
		public static final String ACTION_COMMAND = "command";
		public static final String ACTION_ACCEPT_COMMAND = "acceptCommand";
		public static final String ACTION_CANCEL_COMMAND = "cancelCommand";
		
		public static final String ACTION_CONVERSATION_STARTED = "conversationStarted";

		/**
		 * Every bean lookup and save in this class uses this tab key.
		 */
		private static final String tabKey = "0"; // we have only tab 0 in tabset
		private static final long serialVersionUID = 4206262558051123007L;
	
	
	/**
	 * delegates to doPost
	 */
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		doPost(request, response);
	}
	
	/**
	 * do process client application messages
	 */
	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		String action = request.getParameter(PARAM_ACTION);
		// An unknown or missing action leaves result null, and then nothing is written to the
		// response.
		String result = doProcess(request, response, action);
		
		if (null != result)
		{
			response.setContentType("text/xml");
			response.setCharacterEncoding("utf-8");
			response.getWriter().println(result);
		}
	}

	/**
	 * returns the shared comunicator, creating and connecting it for the given user on first use
	 * 
	 * @return
	 */
	public static ComunicatorBean getBeanComunicatorForApiaUser(String userId)
	{
		if (null == sharedComunicator)
		{
			sharedComunicator = new ComunicatorBean(decodeUrlServer(Parameters.APIACHAT_URL),
																						 decodeUrlPortCommand(Parameters.APIACHAT_URL),
																						 decodeUrlPortTransfer(Parameters.APIACHAT_URL),
																						 Parameters.APIACHAT_CLIENT_NAME);

			String[] groups = new String[] {};			
			// The id is built from the current time and the user id, so it never matches the
			// request-session ids built in getBeanComunicator.
			String sessionId = (new Date()).getTime() + userId;
			sharedComunicator.connectUser(userId, userId, true, groups);
			sharedComunicator.setSessionId(sessionId);
		}

		return sharedComunicator;
	}

	
	/**
	 * 
	 * @param request - servlet request used only to get session ( take correct bean on session)
	 * @param response
	 * @param createNewIfNotExist - if true the bean is created when missing and the user is (re)connected
	 * @return ComunicatorBean
	 */
	public static ComunicatorBean getBeanComunicator(HttpServletRequest request,
																									 HttpServletResponse response,
																									 boolean createNewIfNotExist)
	{
		ComunicatorBean bean = null;
		BasicBean basicBean  = null;

		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
		HashMap<String, BasicBean> tab = BasicAction.getTabContainer(requestResponse).get(tabKey);

		if (null == tab)
		{
			if (!createNewIfNotExist)
				return null;

			basicBean = new ComunicatorBean(decodeUrlServer(Parameters.APIACHAT_URL),
																      decodeUrlPortCommand(Parameters.APIACHAT_URL),
																			decodeUrlPortTransfer(Parameters.APIACHAT_URL),
																			Parameters.APIACHAT_CLIENT_NAME);

			BasicAction.staticSaveBean(requestResponse, BEAN_SESSION_NAME, basicBean, tabKey);
		}
		else
		{
			basicBean = tab.get(BEAN_SESSION_NAME);

			// Any other object stored under the name is replaced by a new bean, as long as
			// creation is allowed.
			if ( (null == basicBean) || !(basicBean instanceof ComunicatorBean))
			{

				if (!createNewIfNotExist)
					return null;

				basicBean = new ComunicatorBean(decodeUrlServer(Parameters.APIACHAT_URL),
																				decodeUrlPortCommand(Parameters.APIACHAT_URL),
																				decodeUrlPortTransfer(Parameters.APIACHAT_URL),
																				Parameters.APIACHAT_CLIENT_NAME);

				BasicAction.staticSaveBean(requestResponse, BEAN_SESSION_NAME, basicBean, tabKey);
			}
		}

		com.talvalor.UserData user = DogmaAbstractBean.getStaticUserData(request);
		bean = (ComunicatorBean) basicBean;
		
		if (null == user)
		{
			// A request with no logged user still gets the bean back, but disconnected.
			bean.disconnect(request);
		}
		else
		{
			// Example: HTTP session "ab12" and user "jdoe" give "ab12jdoe". The callback action
			// builds the same string so a reconnect there does not trigger another one here.
			String sessionId = request.getSession().getId() + user.getUserId();
			String currentBeanSessionId = bean.getSessionId();
			//refresh/reconnect if new user
			//or refresh/reconnect if old sessionId and it's empty current (old) connection userName
			//or refresh/reconnect if new sessionId
			if ( ((null == currentBeanSessionId) || ! currentBeanSessionId.equals(sessionId) || (!bean.hasUserId())) && createNewIfNotExist)
			{
				String []groups = resolveGroupNames(user);
				bean.connectUser(user.getUserId(), user.getUserName(), true, groups);
				bean.setSessionId(sessionId);
			}
		}

		return (ComunicatorBean) basicBean;
	}

	/**
	 * decode url from params and take value before the first :
	 */
	public static String decodeUrlServer(String url)
	{
		if ((null == url) || (url.length() == 0))
			return "localhost";

		return ((url.indexOf(":") == -1) ? url : url.substring(0, url.indexOf(":")));
	}

	/**
	 * decode url from params and take value between : and : or
	 * if only one occurence take rest of url
	 */
	public static int decodeUrlPortCommand(String url)
	{
		if ((null == url) || (url.length() == 0))
			return -1;

		int pos1 = url.indexOf(":");

		if (pos1 == -1)
			return -1;

		int pos2 = url.lastIndexOf(":");

		try
		{
			if (pos2 == pos1)
				return Integer.parseInt(url.substring(pos1 + 1));
			else
				return Integer.parseInt(url.substring(pos1 + 1, pos2));
		} catch (Exception e)
		{
			return -1;
		}
	}

	/**
	 * decode url from params and take value after the last : (only if there are two)
	 */
	public static int decodeUrlPortTransfer(String url)
	{
		if ((null == url) || (url.length() == 0))
			return -1;

		int pos1 = url.indexOf(":");

		if (pos1 == -1)
			return -1;

		int pos2 = url.lastIndexOf(":");

		if (pos2 == pos1)
			return -1;

		try
		{
			return Integer.parseInt(url.substring(pos2 + 1));
		} catch (Exception e)
		{
			return -1;
		}
	}


	/**
	 * proces action under bean for following request if action return string its string must be sent as responce
	 *
	 * @param request
	 * @param responce
	 * @param action - must be correct action (this method not check correctness of action)
	 * @return - return string to send as responce- XML all messages
	 */
	public static String doProcess(HttpServletRequest  request,
	                               HttpServletResponse responce,
													       String               action)
	{
		// Outside client mode the session bean is dropped and no chat server is contacted.
		if (!Parameters.APIACHAT_MODE_CLIENT)
		{
			clearBeanSession(request);
			return ComunicatorBean.noConnectionXml();
		}

		// Always creates or reconnects the bean, so bean is never null below.
		ComunicatorBean bean = getBeanComunicator(request, responce, true);
		String result = null;

		// The checks are independent ifs, not else-ifs. The action names are distinct, so at most
		// one branch runs.
		if (ACTION_REGISTER.equals(action))
		{
			// Dropping any existing registration first keeps a repeated register from leaving the
			// user connected twice.
			bean.disconnect(request);
			result = bean.connect(request);
		}

		if (ACTION_UNREGISTER.equals(action))
		{
			result = bean.disconnect(request);
		}

		if (ACTION_SEND_MESSAGE.equals(action))
		{
			result = bean.sendMessage(request);
		}

		if (ACTION_START_CONVERSATION.equals(action))
		{
			result = bean.startConversation(request);
		}

		if (ACTION_SEND_CONVERSATION_REQUEST.equals(action))
		{
			result = bean.sendConversationRequest(request);
		}

		if (ACTION_ACCEPT_CONVERSATION_REQUEST.equals(action))
		{
			result = bean.acceptConversationRequest(request);
		}
		
		if (ACTION_JOIN_TO_CONVERSATION.equals(action))
		{
			result = bean.joinToConversation(request);
		}

		if (ACTION_TRANSFER_CONVERSATION.equals(action))
		{
			result = bean.transferConversation(request);
		}

		if (ACTION_QUIT_CONVERSATION.equals(action))
		{
			result = bean.quitConversation(request);
		}

		if (ACTION_NEW_TRANSFER.equals(action))
		{
			result = bean.newTransfer(request);
		}

		if (ACTION_START_TRANSFER.equals(action))
		{
			result = bean.startTransfer(request);
		}

		if (ACTION_ACEPT_TRANSFER.equals(action))
	  {
			// This action writes to the response itself, so result stays null and doPost adds no
			// XML after it.
			result = null;
			bean.aceptTransfer(request, responce);
		}

		if (ACTION_CANCEL_TRANSFER.equals(action))
		{
			result = bean.cancelTransfer(request);
		}
		
		if (ACTION_CALLBACK.equals(action))
		{
			com.talvalor.UserData user = DogmaAbstractBean.getStaticUserData(request);
			//check dogma session valid
			if ((null == user) || !isUserSessionActive(user))
			 result = bean.disconnect(request);
			else
			{
				// updateStatus runs first because it is what reveals whether the chat server has
				// dropped this user.
				result = bean.updateStatus(request, Parameters.APIACHAT_CLIENT_COUNT_USERS);
				//check is performanced by getBeanComunicator() for all but need check flag for doCallback()
				if (!bean.hasUserId()) //callback but disconnected from chat server
				{
					//destroy the bean and all allocated resources
					bean.disconnect();
					
					//reconnect the user
					String []groups = resolveGroupNames(user);
					// Must use the same format as getBeanComunicator, or the next request would
					// see a different id and reconnect again.
					String sessionId = request.getSession().getId() + user.getUserId();

					bean.connectUser(user.getUserId(), user.getUserName(), true, groups);
					bean.setSessionId(sessionId);
					result = bean.updateStatus(request, Parameters.APIACHAT_CLIENT_COUNT_USERS);
				}
			}
		}
		
		if (ACTION_CONVERSATION_STARTED.equals(action))
		{
			result = bean.sendConversatioStarted(request);
		}

		if (ACTION_COMMAND.equals(action))
		{
			result = bean.sendCommand(request);
		}
		
		if (ACTION_ACCEPT_COMMAND.equals(action))
		{
			result = bean.acceptCommand(request);
		}
		
		if (ACTION_CANCEL_COMMAND.equals(action))
		{
			result = bean.cancelCommand(request);
		}

		return result;
	}


  /**
	 * 
	 * @throws Exception
	 */
	public static void startServer() throws Exception
	{
		// The embedded server starts only when chat is active and this node is the chat node. The
		// agent and external configuration are applied either way.
		startServer(Parameters.APIACHAT_ACTIVE && isLocalServerNode());
	}
		
	/**
	 * 
	 * @throws Exception
	 */
	public static void startServer(boolean start) throws Exception
	{
		if (start)
		{
			HashMap<String,Object> paramters = new HashMap<String, Object>();
			
			paramters.put("saveChats", Parameters.APIACHAT_SAVE_CHATS);
			paramters.put("logConversationsAt", Parameters.APIACHAT_SAVE_CHATS_AT);
			paramters.put("logToConsole", Configuration.LOG_TO_CONSOLE);
			paramters.put("logger", Log.getDebugLogger());
			paramters.put("indexChats", Parameters.APIACHAT_INDEX_CHATS);
			paramters.put("indexChatsAt", Parameters.APIACHAT_INDEX_CHATS_AT);
			// valueOf throws IllegalArgumentException for a parameter that names no enum constant,
			// and that aborts startServer before Server.startup.
			paramters.put("ringAlgorithm",
										ServerEngine.RingAlgorithmType.valueOf(Parameters.APIACHAT_RING_ALGORITHM));
			// Seconds are converted to milliseconds. For example, 30 becomes 30000.
			paramters.put("ringTime", Parameters.APIACHAT_RING_TIME * 1000);

			paramters.put("userTimeForInactive",
										((long)(Parameters.APIACHAT_TIME_INACTIVE_USER * 1000)));

			paramters.put("forbiddenWordsFilterType",
										ServerEngine.ForbiddenWordsFilterType.valueOf(Parameters.APIACHAT_FORBIDDEN_FILTER));
			
			paramters.put("forbiddenWordsPath", Parameters.APIACHAT_FORBIDDEN_FILTER_FILE);
			paramters.put("forbiddenWordsToken", Parameters.APIACHAT_FORBIDDEN_FILTER_TOKEN);
			paramters.put("forbiddenRegExp", Parameters.APIACHAT_FORBIDDEN_REG_EXP);
			paramters.put("noAnswerActionType", ServerEngine.NoAnswerActionType.valueOf(Parameters.APIACHAT_NO_ANSWER_ACTION));
			paramters.put("noAnswerTime", Parameters.APIACHAT_NO_ANSWER_TIME * 1000);
			
			paramters.put("noAnswerActionMessage", Parameters.APIACHAT_NO_ANSWER_MSG);
			paramters.put("noAnswerActionGroup", Parameters.APIACHAT_NO_ANSWER_TRANS_GROUP);
			
			paramters.put("conversationInactivityTime", Parameters.APIACHAT_INACTIVITY_TIME * 1000);
			paramters.put("conversationInactivityWarningTime", Parameters.APIACHAT_INACTIVITY_WARN_TIME * 1000);
			
			// Without the restriction, both limit keys are left out of the map entirely.
			if (Parameters.APIACHAT_RESTRICT_GROUP_CHAT_COUNT) 
			{
				paramters.put("maxConcurrentGroupConversationPerUser", Parameters.APIACHAT_MAX_GROUP_CHATS);
				paramters.put("maxUnattendedGroupConversationPerUser", Parameters.APIACHAT_MAX_UNATTENDED_REQUESTS);
			}
			
			paramters.put("doUnattendedRequestsLog", Parameters.APIACHAT_DO_UNATTENDED_REQUESTS_LOG);
			paramters.put("unattendedRequestsLogPath", Parameters.APIACHAT_UNATTENDED_REQ_LOG_PATH);

			// A missing or unparsable port reaches the server as -1.
			Server.startup(decodeUrlPortCommand(Parameters.APIACHAT_URL), decodeUrlPortTransfer(Parameters.APIACHAT_URL),
										 paramters);
		}
			
		ApiaChatAgentFace.activateAgent();

		applyExternalChatConfiguration();
	}
	
	public static void updateContext()
	{
		if (Parameters.APIACHAT_ENABLE_EXTERNAL)
			ApiaConfiguration.getInstance().setContext(Configuration.ROOT_PATH);
	}
	
	public static void applyExternalChatConfiguration()
	{
		ApiaConfiguration.getInstance().setActive(Parameters.APIACHAT_ENABLE_EXTERNAL);
		
		// apply alternate solution to translate chat server labels
		biz.lanrevik.chat.web.external.websocket.Configuration.useApiaConfiguration(true);
		
		if (Parameters.APIACHAT_ENABLE_EXTERNAL)
		{
			ApiaConfiguration.getInstance().setServer(decodeUrlServer(Parameters.APIACHAT_URL));
			ApiaConfiguration.getInstance().setPortCommand(decodeUrlPortCommand(Parameters.APIACHAT_URL));
			ApiaConfiguration.getInstance().setPortTransfer(decodeUrlPortTransfer(Parameters.APIACHAT_URL));
			ApiaConfiguration.getInstance().setContext(Configuration.ROOT_PATH);
			
			ApiaConfiguration.getInstance().setLabelManager(UrlParserConfigurationLabelManager.getInstance());
			
			// The verification frequency and the callback refresh time both take the same
			// parameter.
			ApiaConfiguration.getInstance().setVerifiationFrequency(Parameters.APIACHAT_CORE_CLIENT_FREQ_CALLBACK); // apply new value of callback connection refresh
			ApiaConfiguration.getInstance().setCallbackRefreshTime(Parameters.APIACHAT_CORE_CLIENT_FREQ_CALLBACK);
			ApiaConfiguration.getInstance().setClientMaxTimeInactive(Parameters.APIACHAT_INACTIVITY_TIME * 1000);
			ApiaConfiguration.getInstance().setClientMaxTimeInactiveWarning(Parameters.APIACHAT_INACTIVITY_WARN_TIME * 1000);
			
			biz.lanrevik.chat.web.external.websocket.Configuration.getInstance().apply();
		}
		else
			biz.lanrevik.chat.web.external.websocket.Configuration.getInstance().shutdown();
	}
	
	public static void shutdownExternalChatConfiguration()
	{
		ApiaConfiguration.getInstance().setActive(Parameters.APIACHAT_ENABLE_EXTERNAL);
		
		biz.lanrevik.chat.web.external.websocket.Configuration.getInstance().shutdown();
	}
	
	/**
	 * Does nothing unless chat is active and the command server answers. Only the keys below are
	 * sent. The ring algorithm, filter type and path, no-answer action type, group limits and
	 * logger are not part of an update.
	 */
	public static void updateParameters()
	{
		if (!Parameters.APIACHAT_ACTIVE)
			return;
		
		if (!isActiveServerCommand())
			return;

		HashMap<String,Object> paramters = new HashMap<String, Object>();

		paramters.put("saveChats", Parameters.APIACHAT_SAVE_CHATS);
		paramters.put("logConversationsAt", Parameters.APIACHAT_SAVE_CHATS_AT);
		paramters.put("logToConsole", Configuration.LOG_TO_CONSOLE);
		paramters.put("indexChats", Parameters.APIACHAT_INDEX_CHATS);
		paramters.put("indexChatsAt", Parameters.APIACHAT_INDEX_CHATS_AT);

		paramters.put("ringTime", Parameters.APIACHAT_RING_TIME * 1000);

		paramters.put("forbiddenWordsToken", Parameters.APIACHAT_FORBIDDEN_FILTER_TOKEN);
		
		paramters.put("forbiddenRegExp", Parameters.APIACHAT_FORBIDDEN_REG_EXP);
		
		paramters.put("noAnswerTime", Parameters.APIACHAT_NO_ANSWER_TIME * 1000);	
		paramters.put("noAnswerActionMessage", Parameters.APIACHAT_NO_ANSWER_MSG);
		paramters.put("noAnswerActionGroup", Parameters.APIACHAT_NO_ANSWER_TRANS_GROUP);
		
		paramters.put("conversationInactivityTime", Parameters.APIACHAT_INACTIVITY_TIME * 1000);
		paramters.put("conversationInactivityWarningTime", Parameters.APIACHAT_INACTIVITY_WARN_TIME * 1000);
		
		Server.updateParameters(paramters);
	}
	
	public static void stopServer()
	{
		// Remote chat nodes are left running. Only the node hosting the server deactivates the
		// agent and shuts it down.
		if (isLocalServerNode())
		{

			ApiaChatAgentFace.deactivateAgent();

			ApiaChatAgentFace.clearInstance();

			//if already stop exception occured ( from Server.shutdown() )
			try { Server.shutdown(); } catch (Exception e) { /* ignore stopped server */ }
		}
	}

	/**
	 * 
	 * @return true if the chat command server is active
	 */
	public static boolean isActiveServerCommand()
	{
		// On the chat node, the embedded server's state decides. Any other local case is inactive.
		// A remote node is probed over the network.
		if (Parameters.APIACHAT_ACTIVE && isLocalServerNode())
			return Server.isActiveCommand();

		if (isLocalServerNode())
			return false; // local node without an active chat server
																							
		return isCommandServerActive();
	}

	/**
	 * 
	 * @return true if the chat transfer server is active
	 */
	public static boolean isActiveServerTransfer()
	{
		if (Parameters.APIACHAT_ACTIVE && isLocalServerNode())
			return Server.isActiveTransfer();

		if (isLocalServerNode())
			return false; // local node without an active chat server
																							
		return isTransferServerActive();
	}
	
}
